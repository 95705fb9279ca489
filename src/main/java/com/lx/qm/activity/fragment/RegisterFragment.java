/*
 * Runs two-step phone registration inside QMRegisterActivity: the user enters a phone number and
 * password to ask for a code, then enters the code and taps finish. Both taps go through
 * requestCheckSum, which tags the request by whether checksum is empty. One Handler receives every
 * response and picks the next step from that tag: a sent code starts a 60-second countdown, a
 * verified code triggers requestUserPhoneRegist, and a finished registration opens
 * QMRegisterStuActivity. The fields user_phone, user_pass, checksum and oper_type are shared
 * across these steps, so the code request must come first for the later calls to carry a phone
 * number and password.
 */
package com.lx.qm.activity.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.lx.qm.R;
import com.lx.qm.activity.nw.HomeFragmentActivity;
import com.lx.qm.activity.nw.QMNewLoginActivity;
import com.lx.qm.activity.nw.QMRegisterActivity;
import com.lx.qm.activity.nw.QMRegisterStuActivity;
import com.lx.qm.bean.SchoolListBean;
import com.lx.qm.bean.SmsResultBean;
import com.lx.qm.net.QmNetUtils;
import com.lx.qm.net.RequestBeanForQm;
import com.lx.qm.net.RequestDataSingleUitlsForQm;
import com.lx.qm.utils.BussinessUtils;

public class RegisterFragment extends Fragment implements View.OnClickListener {
	private static final int REQUEST_USER_PHONE_REGIST = 102;
	public EditText editCheckSum;
	private TextView txtHqYzm;
	private TextView txtWanCheng;
	private String checksum;
	private String oper_type;
	private String checksum_type;
	private String user_phone;
	private String user_type = "1";// 注册来源
	private String user_pass;
	private EditText editRegisterName;
	private EditText editPassWord;
	/**
	 * Created on the first successful code send and reused afterwards; cancelled in onDestroyView
	 * so that ticks stop touching views once they are gone.
	 */
	private countDown cDown;
	private View registerView;
	public QMRegisterActivity mCurrentActivity;
	private String pagefrom;// 上统计来源
	private String school_id;// 学校 id
	private SmsResultBean smsResultBean;
	private SchoolListBean schoolListBean;
	/**
	 * These values are stored in mUrlType and compared by the handler to route each response to
	 * its branch.
	 */
	private final int REQUEST_CHECK_SUM = 100;
	private final int REQUEST_REGISTER = 101;
	private final int REQUEST_SCHOOL_LIST = 100;
	private String pagesize = "";
	private String pageindex = "";

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Casts the host, so this fragment works only inside QMRegisterActivity; any other host
		// throws ClassCastException.
		mCurrentActivity = (QMRegisterActivity) activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		registerView = inflater.inflate(R.layout.register_fragment, container, false);
		findViewById();
		return registerView;
	}

	private void findViewById() {
		editCheckSum = (EditText) registerView.findViewById(R.id.editCheckSum);
		editRegisterName = (EditText) registerView.findViewById(R.id.editRegisterName);
		editPassWord = (EditText) registerView.findViewById(R.id.editPassWord);
		txtHqYzm = (TextView) registerView.findViewById(R.id.txtHqYzm);

		txtWanCheng = (TextView) registerView.findViewById(R.id.txtWanCheng);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {

		super.onActivityCreated(savedInstanceState);
		setListener();
		processBiz();
	}

	private void processBiz() {
		// school_id is read once when the activity is created and sent later with the registration
		// request.
		school_id = mCurrentActivity.mShareFileUtils.getString("school_id", "");
	}

	private void setListener() {
		txtHqYzm.setOnClickListener(this);

		txtWanCheng.setOnClickListener(this);
	}

	@Override
	public void onResume() {

		super.onResume();
	}

	@Override
	public void onDestroyView() {
		// The timer exists only after a code has been sent, hence the null check.
		if (cDown != null) {
			cDown.cancel();
		}
		super.onDestroyView();
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.txtHqYzm:
		case R.id.txtDjS:// 获取验证码
			// Phone and password are trimmed and must both be non-empty; the password is then
			// replaced by its strMd5 hash, so from here on user_pass holds the hash that is later
			// sent and passed to the next screen.
			user_phone = editRegisterName.getText().toString().trim();
			user_pass = editPassWord.getText().toString().trim();
			if (user_phone.length() > 0 && user_pass.length() > 0) {
				user_pass = BussinessUtils.strMd5(user_pass);
				oper_type = "1";
				// Clearing checksum is what makes requestCheckSum tag this as a send request, sent
				// with oper_type "1" and checksum_type "1".
				checksum = "";
				checksum_type = "1";
				editCheckSum.requestFocus();
				requestCheckSum();
			} else {
				mCurrentActivity.showToast("输入手机号与密码", 0, false);
			}
			break;
		case R.id.imgtopback:
			if ("QMNewLoginActivity".equals(pagefrom)) {
				mCurrentActivity.startActivityRight(QMNewLoginActivity.class, intent, false);
				mCurrentActivity.finish();
			} else {
				mCurrentActivity.startActivityRight(HomeFragmentActivity.class, intent, false);
				mCurrentActivity.finish();
			}
			break;
		case R.id.txtWanCheng:// 完成验证码，提交注册信息
			// A non-empty code reuses requestCheckSum with oper_type "2", and because checksum is
			// now non-empty the request is tagged REQUEST_REGISTER; trim never returns null, so
			// the else branch covers just the empty case.
			checksum = editCheckSum.getText().toString().trim();
			if (checksum.length() > 0) {
				mCurrentActivity.hideInput(editCheckSum.getWindowToken());
				oper_type = "2";
				requestCheckSum();
			} else if ("".equals(checksum)) {
				mCurrentActivity.showToast("请输入验证码", 0, false);
			}
			break;

		}
	}

	/**
	 * 重新获取验证码
	 */
	private class countDown extends CountDownTimer {
		public countDown(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			// When the countdown ends the button is clickable again and shows the retry text.
			txtHqYzm.setClickable(true);
			txtHqYzm.setText("重新获取");

		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Each tick disables the button and shows the whole seconds left; for example, 59999
			// ms / 1000 gives 59, shown as "59s".
			txtHqYzm.setClickable(false);
			txtHqYzm.setText(millisUntilFinished / 1000 + "s");// 设置倒计时时间

		}
	}

	final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Built with the no-argument Handler constructor, so messages run on the looper of the
			// thread that creates the fragment; msg.obj must be a RequestBeanForQm.
			RequestBeanForQm requestBean = (RequestBeanForQm) msg.obj;
			switch (msg.what) {
			// For code 8000 a status of "0" moves to the next step, "1" shows the server's message
			// and any other status does nothing; every other code hides the loader and shows a
			// generic failure toast.
			case 8000:
				mCurrentActivity.hideLoading();
				if (requestBean.mUrlType == REQUEST_CHECK_SUM) {// 开始发送验证码
					smsResultBean = (SmsResultBean) requestBean.returnObj;
					if ("0".equals(smsResultBean.status)) {
						if (cDown == null) {
							// The 60000 ms total with a 1000 ms interval gives one tick per
							// second, and later sends restart the same timer.
							cDown = new countDown(60000, 1000);
						}
						cDown.start();
					} else if ("1".equals(smsResultBean.status)) {
						mCurrentActivity.showToast(smsResultBean.message, 0, false);
					}
				} else if (requestBean.mUrlType == REQUEST_REGISTER) { // 开始验证
					smsResultBean = (SmsResultBean) requestBean.returnObj;
					if ("0".equals(smsResultBean.status)) {
						// A verified code leads straight to the registration call, reusing
						// checksum, user_phone and user_pass from the earlier taps.
						requestUserPhoneRegist();
					} else if ("1".equals(smsResultBean.status)) {
						mCurrentActivity.showToast(smsResultBean.message, 0, false);
					}
				} else if (REQUEST_USER_PHONE_REGIST == requestBean.mUrlType) {
					smsResultBean = (SmsResultBean) requestBean.returnObj;
					if ("0".equals(smsResultBean.status)) {// 注册已经成功
						// Hands the phone number and hashed password to the next screen, then
						// finishes this activity.
						Intent intent = new Intent();
						intent.putExtra("pagefrom", "QMRegisterActivity");
						intent.putExtra("user_password", user_pass);
						intent.putExtra("user_phone", user_phone);
						mCurrentActivity.startActivity(QMRegisterStuActivity.class, intent, false);
						mCurrentActivity.finish();
					} else if ("1".equals(smsResultBean.status)) {
						mCurrentActivity.showToast(smsResultBean.message, 0, false);
					}
				}
				break;
			default:
				mCurrentActivity.hideLoading();
				mCurrentActivity.showToast("网络请求失败，请稍后重试", 0, false);
				break;
			}
		};
	};

	/**
	 * 获取验证码
	 */
	private void requestCheckSum() {
		mCurrentActivity.showProgressBar();
		mCurrentActivity.mRequestDataSingleUitls = RequestDataSingleUitlsForQm.getInstanceOfRequestDataSingle();
		RequestBeanForQm requestBean = QmNetUtils.getRequestBean(mCurrentActivity, mCurrentActivity.mShareFileUtils, user_phone, oper_type, checksum, checksum_type,
				R.string.method_CheckSum);
		requestBean.mHandler = handler;
		// The tag follows checksum: after the first tap checksum is "" and the tag becomes
		// REQUEST_CHECK_SUM, and after the finish tap a code such as "1234" makes it
		// REQUEST_REGISTER.
		if (checksum.length() > 0) {// 开始验证
			requestBean.mUrlType = REQUEST_REGISTER;
		} else if ("".equals(checksum)) {// 开始发送
			requestBean.mUrlType = REQUEST_CHECK_SUM;
		}
		requestBean.isProcessExceptionByFrame = false;
		mCurrentActivity.mRequestDataSingleUitls.requestDataFromServer(requestBean);
	}

	private void requestUserPhoneRegist() {
		mCurrentActivity.showProgressBar();
		mCurrentActivity.mRequestDataSingleUitls = RequestDataSingleUitlsForQm.getInstanceOfRequestDataSingle();
		// Sends the phone number, user_type "1", the code, the hashed password and school_id,
		// tagged REQUEST_USER_PHONE_REGIST so that its response reaches the branch that opens
		// QMRegisterStuActivity.
		RequestBeanForQm requestBean = QmNetUtils.getRequestBean(mCurrentActivity, mCurrentActivity.mShareFileUtils, user_phone, user_type, checksum, user_pass, school_id,
				R.string.method_UserPhoneRegist);
		requestBean.mHandler = handler;
		requestBean.mUrlType = REQUEST_USER_PHONE_REGIST;
		requestBean.isProcessExceptionByFrame = false;
		mCurrentActivity.mRequestDataSingleUitls.requestDataFromServer(requestBean);
	}
}
