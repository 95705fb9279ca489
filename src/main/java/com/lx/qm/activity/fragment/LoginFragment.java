/*
 * Login form hosted by QMRegisterActivity. It checks that phone and password are non-empty, hashes
 * the password, and sends a login request whose reply comes back on the handler. On success it
 * stores the phone and switches the global cache paths. It then routes to student registration
 * when cuser_id is empty, or otherwise to the home screen after rebuilding the ordered-service
 * table from the comma list the server returns.
 */
package com.lx.qm.activity.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.frame.utils.yLog;
import com.lx.qm.R;
import com.lx.qm.activity.nw.ForgetPassActivity;
import com.lx.qm.activity.nw.HomeFragmentActivity;
import com.lx.qm.activity.nw.QMRegisterActivity;
import com.lx.qm.activity.nw.QMRegisterStuActivity;
import com.lx.qm.bean.SchoolListBean;
import com.lx.qm.bean.SmsResultBean;
import com.lx.qm.bean.UserInfoBean;
import com.lx.qm.db.QMOrderDbHelper;
import com.lx.qm.info.Constant;
import com.lx.qm.net.QmNetUtils;
import com.lx.qm.net.RequestBeanForQm;
import com.lx.qm.net.RequestDataSingleUitlsForQm;
import com.lx.qm.utils.BussinessUtils;

public class LoginFragment extends Fragment implements View.OnClickListener {

	private EditText editLogInName, editLogInPassWord;
	private TextView  txtLogin;
	/**
	 * Set by casting in onAttach, so attaching to any other host throws ClassCastException.
	 */
	public QMRegisterActivity mCurrentActivity;
	private String user_phone, user_pass;
	private View loginView;
	private String pagesize = "";
	private String pageindex = "";
	private SchoolListBean schoolListBean;
	private SmsResultBean smsResultBean;
	private final int REQUEST_USER_LOGIN = 100;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.mCurrentActivity = (QMRegisterActivity) activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		loginView = inflater.inflate(R.layout.login_fragment, container, false);
		findViewById();
		return loginView;
	}

	private void findViewById() {
		editLogInName = (EditText) loginView.findViewById(R.id.editLogInName);
		editLogInPassWord = (EditText) loginView.findViewById(R.id.editLogInPassWord);
		txtLogin = (TextView) loginView.findViewById(R.id.txtLogin);
	}

	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setListener();
		processBiz();
	}

	private void processBiz() {

	}

	private void setListener() {
		txtLogin.setOnClickListener(this);
		loginView.findViewById(R.id.txtForgetPass).setOnClickListener(this);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.txtForgetPass:
			mCurrentActivity.startActivity(ForgetPassActivity.class, intent, true);
			break;
		case R.id.txtLogin:
			// Both fields are trimmed, so whitespace-only input counts as empty. After hashing,
			// user_pass holds the hash, and that hash is also what is passed to student
			// registration.
			user_phone = editLogInName.getText().toString().trim();
			user_pass = editLogInPassWord.getText().toString().trim();
			if (user_phone.length() > 0 && user_pass.length() > 0) {
				user_pass = BussinessUtils.strMd5(user_pass);
				requestUserLogin();
			} else {
				mCurrentActivity.showToast("用户名与密码不能为空", Toast.LENGTH_SHORT, false);
			}
			break;
		case R.id.txtRegister:
			intent.putExtra("pagefrom", "QMNewLoginActivity");
			mCurrentActivity.startActivity(QMRegisterActivity.class, intent, true);
			mCurrentActivity.finish();
			break;
		case R.id.imgtopback:
			mCurrentActivity.hideLoading();
			break;
		}
	}
	
	/**
	 * Runs on the thread that created the fragment; every reply hides the progress bar shown by
	 * requestUserLogin.
	 */
	final Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			RequestBeanForQm requestBean = (RequestBeanForQm) msg.obj;
			switch (msg.what) {
			case 8000: {
				mCurrentActivity.hideLoading();
				UserInfoBean userInfoBean = new UserInfoBean();
				SmsResultBean smsResultBean = new SmsResultBean();
				if (requestBean.mUrlType == REQUEST_USER_LOGIN) {
					smsResultBean = (SmsResultBean) requestBean.returnObj;
					// Status "0" continues the login; "1" only shows the server's message; any
					// other status shows nothing.
					if ("0".equals(smsResultBean.status)) {
						userInfoBean = smsResultBean.userInfoBean;
						mCurrentActivity.mShareFileUtils.setString("user_phone", user_phone);
						// These are static fields, so every later cache read or write, including
						// HomeNewFragment's home1.data, uses these directories.
						Constant.C_DATA_CACHE_PATH = "/qm3.0/file/data/qm360/";
						Constant.C_FILE_CACHE_PATH = "/qm3.0/filecache/";
						// An empty cuser_id sends the user to student registration with the phone
						// and the hashed password.
						if("".equals(userInfoBean.cuser_id)){
							Intent intent = new Intent();
							intent.putExtra("pagefrom", "QMNewLoginActivity");
							intent.putExtra("user_password", user_pass);
							intent.putExtra("user_phone", user_phone);
							mCurrentActivity.startActivity(QMRegisterStuActivity.class, intent, true);
						}else{
							BussinessUtils.saveUserInfo(userInfoBean,mCurrentActivity.mShareFileUtils);
							
							yLog.i("imageUrl",
									userInfoBean.order_services);
							// The ordered-service table is rebuilt from the list; for example,
							// "4,12" deletes the old rows and inserts "4" and "12". With no
							// ordered services, home opens through startActivityForDown with
							// targetPage 1 and isFirst true.
							if(!"".equals(userInfoBean.order_services)){
								String [] serviceId = userInfoBean.order_services.split(",");
								QMOrderDbHelper.delOrder();
								for(int x=0;x<serviceId.length;x++){
									yLog.i("imageUrl",
											serviceId[x]);
									QMOrderDbHelper.inserOrderedServiceId(serviceId[x]);
								}
								Intent intent = new Intent();
								mCurrentActivity.startActivity(HomeFragmentActivity.class, intent, true);
							}else{
								Intent intent = new Intent();
								intent.putExtra("targetPage", 1);
								intent.putExtra("isFirst", true);
								mCurrentActivity.startActivityForDown(HomeFragmentActivity.class, intent, true);
							}
						}
						mCurrentActivity.showToast(smsResultBean.message, Toast.LENGTH_SHORT, true);
					} else if ("1".equals(smsResultBean.status)) {
						mCurrentActivity.showToast(smsResultBean.message, Toast.LENGTH_SHORT, true);
					}
				}
				break;
			}
			// Any other message code counts as a failed login and shows a generic retry toast.
			default:
				mCurrentActivity.hideLoading();
				mCurrentActivity.showToast("登录失败，请稍后重试", Toast.LENGTH_SHORT, false);
				break;
			}
		}
	};

	/**
	 * 用户登录
	 */
	private void requestUserLogin() {
		// The progress bar shown here is hidden by the handler on every reply.
		mCurrentActivity.showProgressBar();
		mCurrentActivity.mRequestDataSingleUitls = RequestDataSingleUitlsForQm.getInstanceOfRequestDataSingle();
		RequestBeanForQm requestBean = QmNetUtils.getRequestBean(mCurrentActivity, mCurrentActivity.mShareFileUtils,
				user_phone, user_pass, R.string.method_UserLogin);
		requestBean.mHandler = handler;
		requestBean.mUrlType = REQUEST_USER_LOGIN;
		requestBean.isProcessExceptionByFrame = false;
		mCurrentActivity.mRequestDataSingleUitls.requestDataFromServer(requestBean);
	}

}
