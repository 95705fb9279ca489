/*
 * Runs the password-recovery screen in two stages. First it requests an SMS code for the entered
 * phone, then verifies that code. On success it swaps the code panel for a new-password panel and
 * submits the MD5 of the new password. Every request goes through requestCheckSum or
 * requestUserChangePass, which tag it with an mUrlType. handler reads that tag to route the reply.
 * The fields user_phone, checksum, oper_type and checksum_type carry values between clicks, so the
 * code request has to come before verification and the password change.
 */
package com.lx.qm.activity.nw;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lx.qm.R;
import com.lx.qm.base.QmBaseActivity;
import com.lx.qm.bean.SmsResultBean;
import com.lx.qm.net.QmNetUtils;
import com.lx.qm.net.RequestBeanForQm;
import com.lx.qm.net.RequestDataSingleUitlsForQm;
import com.lx.qm.utils.BussinessUtils;
import com.lx.qm.utils.zViewBox;

public class ForgetPassActivity extends QmBaseActivity {

	private static final String TAG = "LoginActivity";
	
	/**
	 * Reply tags for the shared handler: 100 marks a code request, 101 a code verification and 102
	 * the password change.
	 */
	private final int REQUEST_CHECK_SUM = 100;
	private final int REQUEST_REGISTER = 101;
	private static final int REQUEST_USER_RELT_PASS = 102;
	
	private PageViewList pageViewaList;
	
	private String user_phone;
	private String checksum_type;
	private String oper_type;
	
	private SmsResultBean smsResultBean;
	/**
	 * A single timer reused for every code request, created on first use and cancelled in
	 * onDestroy.
	 */
	private countDown cDown;
	private String checksum;
	private String user_pass;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		findViewById();
		processBiz();
		setListener();
	}
	
	
	
	@Override
	protected void setListener() {
		super.setListener();
		pageViewaList.imgtopback.setOnClickListener(this);
		pageViewaList.txtHqYzm.setOnClickListener(this);
		pageViewaList.txtNext.setOnClickListener(this);
		pageViewaList.txtVerPass.setOnClickListener(this);
	}
	
	@Override
	protected void findViewById() {
		pageViewaList=new PageViewList();
		zViewBox.viewBox(ForgetPassActivity.this, pageViewaList);
	}
	
	@Override
	protected void processBiz() {
		super.processBiz();
		
		pageViewaList.txtTop.setText("找回密码");
		// The screen opens on the code stage, and the password panel stays hidden until the server
		// accepts the code.
		pageViewaList.linChangePass.setVisibility(View.GONE);
		pageViewaList.linHqYzM.setVisibility(View.VISIBLE);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imgtopback:
			finish();
			break;
		case R.id.txtNext:
			// Sends oper_type "2" with the typed code. It reuses user_phone and checksum_type from
			// an earlier tap on the code button, and nothing is sent while the code field is
			// blank.
			checksum=pageViewaList.editCheckSum.getText().toString().trim();
			if(checksum.length()>0){
				oper_type="2";
				requestCheckSum();
			}
			break;
		case R.id.txtHqYzm:
			user_phone=pageViewaList.editUserPhone.getText().toString().trim();
			if(user_phone.length()>0){
				checksum_type="2";
				oper_type="1";
				// Clearing checksum makes requestCheckSum tag this call as REQUEST_CHECK_SUM
				// rather than a verification.
				checksum="";
				if(cDown==null)
					cDown=new countDown(60000, 1000);
				// Starts the 60-second lockout before the request leaves, so the button is
				// disabled even if the reply is slow.
				cDown.start();
				requestCheckSum();
			}
			break;
		case R.id.txtVerPass:
			String strNewPass=pageViewaList.editPassWord.getText().toString().trim();
			String strVerifyPass=pageViewaList.editVerPassWord.getText().toString().trim();
			// Both fields must be non-empty and equal. Only then is the new password hashed and
			// sent, and either failure shows its own toast.
			if(strNewPass.length() > 0 && strVerifyPass.length() > 0){
				if(strNewPass.equals(strVerifyPass)){
					user_pass=BussinessUtils.strMd5(strNewPass);
					requestUserChangePass();
				}else{
					showToast("两次输入密码不同", 0, true);
				}
			}else{
				showToast("密码不能为空", 0, true);
			}
			break;

		default:
			break;
		}
	}
	
	@Override
	protected View loadTopLayout() {
		View view=LayoutInflater.from(this).inflate(R.layout.new_top_layout, null);
		return view;
	}
	
	@Override
	protected View loadBottomLayout() {
		return null;
	}
	
	@Override
	protected View loadContentLayout() {
		View view=LayoutInflater.from(this).inflate(R.layout.new_forget_pass, null);
		return view;
	}
	
	/**
	 * Sends the phone, the verified code and the hashed password. Its reply is routed by
	 * REQUEST_USER_RELT_PASS.
	 */
	private void requestUserChangePass() {// 请求修改密码

		showProgressBar();
		mRequestDataSingleUitls = RequestDataSingleUitlsForQm
				.getInstanceOfRequestDataSingle();

		RequestBeanForQm requestBean = QmNetUtils.getRequestBean(
				ForgetPassActivity.this, mShareFileUtils,
				user_phone, checksum,user_pass,"",R.string.method_UserChangePass);
		requestBean.mHandler = handler;
		requestBean.mUrlType = REQUEST_USER_RELT_PASS;
		requestBean.isProcessExceptionByFrame = false;
		mRequestDataSingleUitls.requestDataFromServer(requestBean);
	}
	
	private void requestCheckSum() {// 请求或校验验证码

		showProgressBar();
		mRequestDataSingleUitls = RequestDataSingleUitlsForQm
				.getInstanceOfRequestDataSingle();

		RequestBeanForQm requestBean = QmNetUtils.getRequestBean(
				ForgetPassActivity.this, mShareFileUtils,
				user_phone, oper_type,checksum,checksum_type,R.string.method_CheckSum);
		requestBean.mHandler = handler;
		// The tag is chosen from checksum alone. A non-empty code, such as "1234", is tagged
		// REQUEST_REGISTER (verify), while "" is tagged REQUEST_CHECK_SUM (send code).
		if(checksum.length()>0)
			requestBean.mUrlType = REQUEST_REGISTER;
		else if("".equals(checksum))
			requestBean.mUrlType = REQUEST_CHECK_SUM;
		
		requestBean.isProcessExceptionByFrame = false;
		mRequestDataSingleUitls.requestDataFromServer(requestBean);
	}
	
	
	final Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			RequestBeanForQm mRequestBeanForQm = (RequestBeanForQm) msg.obj;
			switch (msg.what) {
			// 8000 is the success code. Any other what falls to the default branch, which hides
			// the loader and shows a generic failure toast.
			case 8000:// 网络请求成功在这里处理UI事务
				hideLoading();

				if (mRequestBeanForQm.mUrlType == REQUEST_CHECK_SUM) {
					smsResultBean=(SmsResultBean) mRequestBeanForQm.returnObj;
					// Status "0" restarts the countdown on the reused timer, and "1" shows the
					// server's message. Other statuses change nothing.
					if("0".equals(smsResultBean.status)){
						if(cDown==null)
							cDown=new countDown(60000, 1000);
						cDown.start();
					}else if("1".equals(smsResultBean.status)){
						showToast(smsResultBean.message, 0, false);
					}
					
				} else if (mRequestBeanForQm.mUrlType == REQUEST_REGISTER) {
					smsResultBean=(SmsResultBean) mRequestBeanForQm.returnObj;
					if("0".equals(smsResultBean.status)){
						// A verified code reveals the password panel and hides the code panel,
						// which moves the flow to its second stage.
						pageViewaList.linChangePass.setVisibility(View.VISIBLE);
						pageViewaList.linHqYzM.setVisibility(View.GONE);
					}else if("1".equals(smsResultBean.status)){
						showToast(smsResultBean.message, 0, false);
					}
				}else if(REQUEST_USER_RELT_PASS==mRequestBeanForQm.mUrlType){
					smsResultBean=(SmsResultBean) mRequestBeanForQm.returnObj;
					// On success the server's message is shown and the screen closes. On any other
					// status the message is shown and the user stays to retry.
					if("0".equals(smsResultBean.status)){
						showToast(smsResultBean.message, 0, true);
						finish();
					}else{
						showToast(smsResultBean.message, 0, true);
					}
				}

				break;

			default:
				hideLoading();
				showToast("网络请求失败，请稍后重试", 0, true);
				break;
			}
		}

	};

	@Override
	protected void onDestroy() {
		// Cancelling stops further onTick and onFinish calls from touching views of a destroyed
		// activity.
		if (cDown != null)
			cDown.cancel();
		super.onDestroy();
	}
	
	/**
	 * Holder whose public fields zViewBox.viewBox fills from the layout, so field names must match
	 * view ids.
	 */
	class PageViewList{
		public ImageView imgtopback;
		public TextView txtTop;
		
		public TextView txtHqYzm;
		public LinearLayout linHqYzM;
		public TextView txtNext;
		public EditText editUserPhone;
		public EditText editCheckSum;
		
		public LinearLayout linChangePass;
		
		public EditText editPassWord;
		public EditText editVerPassWord;
		
		public TextView txtVerPass;
	}
	
	private class countDown extends CountDownTimer {
        public countDown(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
        	pageViewaList.txtHqYzm.setClickable(true);
        	pageViewaList.txtHqYzm.setText("重新获取");
        }

        @Override
        public void onTick(long millisUntilFinished) {
        	// The button stays unclickable while counting. Integer division turns 59400 ms left
        	// into "59s".
        	pageViewaList.txtHqYzm.setClickable(false);
        	pageViewaList.txtHqYzm.setText(millisUntilFinished / 1000 + "s");
        }
    }

}
