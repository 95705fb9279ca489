/*
 * Logs a user in by phone and password. onClick requires both fields to be non-empty after
 * trimming, replaces the password with BussinessUtils.strMd5's result and sends a login request;
 * the reply returns on handler. On status "0" the phone and the Constant cache paths are stored
 * and the user is routed: an empty cuser_id leads to student registration, otherwise the user info
 * is saved, the local order table is rebuilt from order_services and HomeFragmentActivity opens.
 * Back navigation depends on pagefrom, read in processBiz.
 */
package com.lx.qm.activity.nw;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.frame.utils.yIOUitls;
import com.frame.utils.yLog;
import com.lx.qm.R;
import com.lx.qm.base.QmBaseActivity;
import com.lx.qm.bean.SchoolListBean;
import com.lx.qm.bean.SmsResultBean;
import com.lx.qm.bean.UserInfoBean;
import com.lx.qm.db.QMOrderDbHelper;
import com.lx.qm.exception.UEHandler;
import com.lx.qm.info.Constant;
import com.lx.qm.net.QmNetUtils;
import com.lx.qm.net.RequestBeanForQm;
import com.lx.qm.net.RequestDataSingleUitlsForQm;
import com.lx.qm.utils.BussinessUtils;
import com.lx.qm.utils.zViewBox;

/**
 * 登录
 */
public class QMNewLoginActivity extends QmBaseActivity {

	private PageViewList pageViewaList;
	private SmsResultBean smsResultBean;
	/**
	 * After onClick, user_pass holds the hashed value; this is what is sent and what is passed on
	 * to registration.
	 */
	private String user_phone, user_pass;
	private SchoolListBean schoolListBean;
	private String pagesize = "", pageindex = "";
	private String pagefrom;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The keyboard starts hidden, and the window resizes when it appears.
		getWindow()
				.setSoftInputMode(
						WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
								| WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

		// 设置异常捕获
		Thread.setDefaultUncaughtExceptionHandler(new UEHandler());
		findViewById();
		processBiz();
		setListener();

	}

	final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			RequestBeanForQm requestBean = (RequestBeanForQm) msg.obj;
			switch (msg.what) {
			case 8000:
				hideLoading();
				new SmsResultBean();
				UserInfoBean userInfoBean = new UserInfoBean();
				// Only login replies are handled; status "1" just shows the server's message.
				if (requestBean.mUrlType == REQUEST_USER_LOGIN) {
					SmsResultBean smsResultBean = (SmsResultBean) (requestBean.returnObj);
					if ("0".equals(smsResultBean.status)) {
						userInfoBean = smsResultBean.userInfoBean;
						mShareFileUtils.setString("user_phone", user_phone);
						// These cache paths are set globally on every successful login, before
						// routing.
						Constant.C_DATA_CACHE_PATH = "/qm3.0/file/data/qm360/";
						Constant.C_FILE_CACHE_PATH = "/qm3.0/filecache/";
						// An empty cuser_id sends the user to QMRegisterStuActivity with the phone
						// and hashed password so registration can continue.
						if ("".equals(userInfoBean.cuser_id)) {
							Intent intent = new Intent();
							intent.putExtra("pagefrom", "QMNewLoginActivity");
							intent.putExtra("user_password", user_pass);
							intent.putExtra("user_phone", user_phone);
							startActivity(QMRegisterStuActivity.class, intent,
									true);
						} else {
							BussinessUtils.saveUserInfo(userInfoBean,
									mShareFileUtils);
							yLog.i("imageUrl", userInfoBean.order_services);
							if (!"".equals(userInfoBean.order_services)) {
								// Example: "5,9" clears the order table through delOrder, then
								// inserts 5 and 9, so the server list replaces the local one
								// rather than merging with it.
								String[] serviceId = userInfoBean.order_services
										.split(",");

								QMOrderDbHelper.delOrder();
								for (int x = 0; x < serviceId.length; x++) {
									yLog.i("imageUrl", serviceId[x]);
									QMOrderDbHelper
											.inserOrderedServiceId(serviceId[x]);
								}

								Intent intent = new Intent();

								startActivity(HomeFragmentActivity.class,
										intent, true);
							} else {

								Intent intent = new Intent();
								// With no ordered services, home opens with targetPage 1 and
								// isFirst set.
								intent.putExtra("targetPage", 1);
								intent.putExtra("isFirst", true);
								startActivityForDown(HomeFragmentActivity.class,
										intent, true);

							}
						}
						// Shown for both routes on status "0".
						showToast(smsResultBean.message, 0, true);
					} else if ("1".equals(smsResultBean.status)) {
						showToast(smsResultBean.message, 0, true);
					}
				}
				break;
			default:
				// Any code other than 8000 is reported as a network failure.
				hideLoading();
				showToast("登录失败，请检查网络后重试", 0, false);
				break;
			}
		}
	};

	@Override
	protected void findViewById() {
		super.findViewById();
		pageViewaList = new PageViewList();
		zViewBox.viewBox(this, pageViewaList);

	}

	@Override
	protected void setListener() {
		super.setListener();
		pageViewaList.imgLogin.setOnClickListener(this);
		pageViewaList.txt_Register.setOnClickListener(this);
		pageViewaList.txtForgetPass.setOnClickListener(this);
	}

	@Override
	protected void processBiz() {
		super.processBiz();
		pagefrom = yIOUitls.getEmptyString(getIntent().getStringExtra(
				"pagefrom"));

	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.txtForgetPass:
			System.out.println("~~~~~~~~~~~");
			startActivity(ForgetPassActivity.class, intent, true);
			break;
		case R.id.imgLogin:
			user_phone = pageViewaList.editLogInName.getText().toString()
					.trim();
			user_pass = pageViewaList.editLogInPassWord.getText().toString()
					.trim();
			// If either field is empty after trimming, a toast is shown and no request is sent.
			if (user_phone.length() > 0 && user_pass.length() > 0) {
				user_pass = BussinessUtils.strMd5(user_pass);
				requestUserLogin();
			} else {
				showToast("用户名与密码不能为空", 0, false);
			}
			break;
		case R.id.txt_Register:
			System.out.println("点我点我点我~~~~~~~~~~~");
			intent.putExtra("pagefrom", "QMNewLoginActivity");
			startActivity(QMRegisterActivity.class, intent, true);
			finish();
			break;
		// "QMLoginInActivity" and any unknown pagefrom both lead back to QMLoginInActivity; only
		// "HomeActivity" leads to the home screen.
		case R.id.imgtopback:
			hideLoading();
			if ("QMLoginInActivity".equals(pagefrom)) {
				startActivityRight(QMLoginInActivity.class, intent, false);
				finish();
			} else if ("HomeActivity".equals(pagefrom)) {
				startActivityRight(HomeFragmentActivity.class, intent, false);
				finish();
			} else {
				startActivityRight(QMLoginInActivity.class, intent, false);
				finish();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Compared with mUrlType in handler to recognise the login reply.
	 */
	private final int REQUEST_USER_LOGIN = 100;

	private void requestUserLogin() {
		showProgressBar();
		mRequestDataSingleUitls = RequestDataSingleUitlsForQm
				.getInstanceOfRequestDataSingle();
		// Sends the phone and the already hashed password.
		RequestBeanForQm requestBean = QmNetUtils.getRequestBean(this,
				mShareFileUtils, user_phone, user_pass,
				R.string.method_UserLogin);
		requestBean.mHandler = handler;
		requestBean.mUrlType = REQUEST_USER_LOGIN;
		requestBean.isProcessExceptionByFrame = false;
		mRequestDataSingleUitls.requestDataFromServer(requestBean);
	}

	@Override
	protected View loadTopLayout() {

		View mTopView = LayoutInflater.from(this).inflate(
				R.layout.new_top_layout, null);
		return null;
	}

	@Override
	protected View loadBottomLayout() {
		return null;
	}

	@Override
	protected View loadContentLayout() {
		View mContentView = LayoutInflater.from(this).inflate(
				R.layout.new_login, null);
		return mContentView;
	}

	class PageViewList {
		public EditText editLogInName, editLogInPassWord;
		public TextView txt_Register;
		public ImageView imgLogin;
		public TextView txtForgetPass;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Uses the same pagefrom routing as the imgtopback case in onClick.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent();
			hideLoading();
			if ("QMLoginInActivity".equals(pagefrom)) {
				startActivityRight(QMLoginInActivity.class, intent, false);
				finish();
			} else if ("HomeActivity".equals(pagefrom)) {
				startActivityRight(HomeFragmentActivity.class, intent, false);
				finish();
			} else {
				startActivityRight(QMLoginInActivity.class, intent, false);
				finish();
			}

		}

		// The key is still passed to super after the back routing.
		return super.onKeyDown(keyCode, event);
	}

}
