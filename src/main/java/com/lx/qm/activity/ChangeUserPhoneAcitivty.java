/*
 * Runs a screen that changes the bound phone number in stages, keyed on btnNext's label: "我要修改"
 * shows the new-number field, "下一步" asks for an SMS code for an 11-character number, and "提交"
 * sends the old number, new number and code. Both requests go through the singleton request
 * utility and come back to the shared handler. The handler tells them apart by mUrlType and either
 * moves the screen to code entry or saves the new number and leaves. A 60-second countDown locks
 * the resend link between sends.
 */
package com.lx.qm.activity;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.frame.utils.yLog;
import com.lx.qm.R;
import com.lx.qm.base.CustomDialog;
import com.lx.qm.base.QmBaseActivity;
import com.lx.qm.bean.SmsResultBean;
import com.lx.qm.net.QmNetUtils;
import com.lx.qm.net.RequestBeanForQm;
import com.lx.qm.net.RequestDataSingleUitlsForQm;

public class ChangeUserPhoneAcitivty extends QmBaseActivity
{
	public static final int CHANGE_USER_PHONE = 3000;
	/**
	 * These tags are written into each request's mUrlType so the handler can tell a code reply
	 * from a change-number reply.
	 */
	public static final int REQUEST_CHECK_SUM = 200;
	public static final int REQUEST_USER_CHANGE_PHONE = 201;


	private ImageButton imgBtnBack;

	private TextView txtSmsTop;


	private EditText editSmsPhone;

	private LinearLayout linSmsPhone;
	private LinearLayout linSmsAuthNum;
	private EditText editSmsAuthNum;

	private Button btnNext;

	private TextView txtSmsReSend;

	/**
	 * Holds the number the last code was requested for, and it is cleared when that request fails.
	 * A later "下一步" with the same number skips the network and reuses the code already sent.
	 */
	private String user_phone;

	private String oper_type;

	private String checksum_type;

	private String checksum;
	
	/**
	 * Is true after "下一步" and false after a resend. It lets the handler restart the timer only for
	 * resend replies that arrive while code entry is showing.
	 */
	private boolean reSendFlag;
	/**
	 * This is the number read from the shared "user_phone" key at start, or "" if none is stored.
	 * It is sent as the old number in the change request.
	 */
	private String old_user_phone;

	private SmsResultBean smsResultBean;

	
	private InputMethodManager imm;//软件盘

	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		findViewById();
		processBiz();
		setListener();
	}

	@Override
	protected void onDestroy()
	{
		// Cancelling stops further onTick and onFinish calls from updating the views of an
		// activity that is going away.
		if (cDown != null)
		{
			cDown.cancel();
		}
		super.onDestroy();
	}

	@Override
	protected void findViewById()
	{
		txtSmsTop = (TextView) findViewById(R.id.txtSmsTop);
		editSmsPhone = (EditText) findViewById(R.id.editSmsPhone);
		linSmsPhone = (LinearLayout) findViewById(R.id.linSmsPhone);
		linSmsAuthNum = (LinearLayout) findViewById(R.id.linSmsAuthNum);
		editSmsAuthNum = (EditText) findViewById(R.id.editSmsAuthNum);
		btnNext = (Button) findViewById(R.id.btnNext);
		imgBtnBack = (ImageButton) findViewById(R.id.imgBtnBack);
		txtSmsReSend = (TextView) findViewById(R.id.txtSmsReSend);
	}

	@Override
	protected void processBiz()
	{
		old_user_phone = mShareFileUtils.getString("user_phone", "");
		txtSmsTop.setText("绑定号码：" + old_user_phone);
		btnNext.setText("我要修改");
		checksum_type = "1";
		checksum = "";
		reSendFlag = true;
		imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);	


	}

	@Override
	protected void setListener()
	{
		btnNext.setOnClickListener(this);
		imgBtnBack.setOnClickListener(this);
		txtSmsReSend.setOnClickListener(this);
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{

		case R.id.imgBtnBack:
			// Only the code-entry stage asks for confirmation before leaving. The other two
			// branches both just leave the page.
			if (linSmsAuthNum.getVisibility() == View.VISIBLE)
			{
				showCancelSmsDialog();
			}
			else if (linSmsPhone.getVisibility() == View.VISIBLE)
			{
				backPage();
			}
			else
			{
				backPage();
			}
			break;

		case R.id.btnNext:
			if ("我要修改".equals(btnNext.getText()))
			{
				txtSmsTop.setText("输入新手机号码获取短信验证码，通过短信验证码来修改你的手机号");
				btnNext.setText("下一步");
				linSmsPhone.setVisibility(View.VISIBLE);
				editSmsPhone.requestFocus();
				if (imm.isActive()) {  
					imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, InputMethodManager.HIDE_NOT_ALWAYS); 
				}
				
			}
			else if ("下一步".equals(btnNext.getText()))
			{
				reSendFlag = true;
				oper_type = "1";
				// Only the trimmed length is checked. For example, "13800000000" passes with 11
				// characters, while a 10-character number gets the error toast.
				if (11 == editSmsPhone.getText().toString().trim().length())
				{
					// If the number matches the one a code was already requested for, no new
					// request is sent. The screen goes straight to code entry and the 60-second
					// timer restarts.
					if(editSmsPhone.getText().toString().trim().equals(user_phone)){
						if (cDown == null)
						{
							cDown = new countDown(60000, 1000);
						}
						cDown.start();
						txtSmsTop.setText("我们已发送验证码短信到你的手机\n" + user_phone);
						linSmsPhone.setVisibility(View.GONE);
						editSmsAuthNum.setText("");
						linSmsAuthNum.setVisibility(View.VISIBLE);
						txtSmsReSend.setVisibility(View.VISIBLE);
						txtSmsReSend.setText("还没有收到验证码吗？重新获取（" + 60 + "）");
						btnNext.setText("提交");
					}else{
						// The number is stored before the request because the handler shows it and
						// later sends it as the new number.
						user_phone = editSmsPhone.getText().toString().trim();
						requestCheckSum();
					}

				}
				else
				{
					showToast("请输入正确的手机号", 0, true);
				}
			}
			else if ("提交".equals(btnNext.getText()))
			{
				checksum = editSmsAuthNum.getText().toString().trim();
				// An empty code sends nothing and shows no message.
				if (!"".equals(checksum))
				{
					requestUserChangePhone();

				}

			}

			break;

		case R.id.txtSmsReSend:
			oper_type = "1";
			checksum = "";
			checksum_type = "1";
			// Setting this to false marks the request as a resend. On success the handler then
			// takes the timer-restart branch instead of the first-send branch.
			reSendFlag = false;
			requestCheckSum();
			// This toast appears as soon as the request is queued, before any reply arrives.
			showToast("已经重新发送，请查收", 0, true);
			break;

		}

	}

	//修改手机号
	private void requestUserChangePhone()
	{

		showProgressBar();
		mRequestDataSingleUitls = RequestDataSingleUitlsForQm.getInstanceOfRequestDataSingle();
		RequestBeanForQm requestBeanForQm = QmNetUtils.getRequestBean(this, mShareFileUtils, old_user_phone, user_phone, checksum, R.string.method_UserChangePhone);
		requestBeanForQm.mHandler = handler;
		requestBeanForQm.mUrlType = REQUEST_USER_CHANGE_PHONE;
		requestBeanForQm.isProcessExceptionByFrame = false;
		mRequestDataSingleUitls.requestDataFromServer(requestBeanForQm);
	}

	private void requestCheckSum()
	{

		showProgressBar();
		mRequestDataSingleUitls = RequestDataSingleUitlsForQm.getInstanceOfRequestDataSingle();
		RequestBeanForQm requestBeanForQm = QmNetUtils.getRequestBean(this, mShareFileUtils, user_phone, oper_type, checksum, checksum_type, R.string.method_CheckSum);
		requestBeanForQm.mHandler = handler;
		requestBeanForQm.mUrlType = REQUEST_CHECK_SUM;
		requestBeanForQm.isProcessExceptionByFrame = false;
		mRequestDataSingleUitls.requestDataFromServer(requestBeanForQm);
	}



	/**
	 * This is the single callback for both requests, and it runs on the thread that created the
	 * activity. Message 8000 carries the reply bean in msg.obj, with the parsed SmsResultBean in
	 * returnObj.
	 */
	final Handler handler = new Handler()
	{

		@Override
		public void handleMessage(Message msg)
		{

			final RequestBeanForQm requestBeanForQm = (RequestBeanForQm) msg.obj;

			switch (msg.what)
			{
			// Only what == 8000 is handled as a reply; any other message hides the loading view and
			// clears a first code request that got no reply, so the same number can be requested again.
			default:
				hideLoading();
				if (requestBeanForQm != null && requestBeanForQm.mUrlType == REQUEST_CHECK_SUM && linSmsPhone.getVisibility() == View.VISIBLE)
				{
					user_phone = "";
				}
				break;
			case 8000:

				hideLoading();
				if (requestBeanForQm.mUrlType == REQUEST_CHECK_SUM)
				{
					smsResultBean = (SmsResultBean) requestBeanForQm.returnObj;
					if ("0".equals(smsResultBean.status))
					{
						// When the number-entry section is visible, this is a reply to a first
						// send from "下一步". The screen switches to code entry and the countdown
						// starts.
						if(linSmsPhone.getVisibility()==View.VISIBLE){
							showToast("验证码短信已发送", 0, true);
							if (cDown == null)
							{
								cDown = new countDown(60000, 1000);
							}
							cDown.start();
							txtSmsTop.setText("我们已发送验证码短信到你手机\n" + user_phone);
							linSmsPhone.setVisibility(View.GONE);
							linSmsAuthNum.setVisibility(View.VISIBLE);
							editSmsAuthNum.requestFocus();
							txtSmsReSend.setVisibility(View.VISIBLE);
							txtSmsReSend.setText("还没有收到短信验证码吗？重新获取（60）");
							btnNext.setText("提交");							
						}
						else if(linSmsAuthNum.getVisibility() == View.VISIBLE&&!reSendFlag){
							if (cDown == null)
							{
								cDown = new countDown(60000, 1000);
							}
							cDown.start();
						}
					}
					else if ("1".equals(smsResultBean.status))
					{
						// Clearing the number after a refused code request makes a retry with the
						// same number send a new request instead of taking the reuse path.
						user_phone="";
						showToast(smsResultBean.message, 0, true);

					}

				}
				else if (requestBeanForQm.mUrlType == REQUEST_USER_CHANGE_PHONE)
				{
					smsResultBean = (SmsResultBean) requestBeanForQm.returnObj;
					if ("0".equals(smsResultBean.status))
					{
						yLog.i("imageUrl", "old_user_phone:"+old_user_phone+"user_phone:"+user_phone);
						// Only a status "0" reply overwrites the stored number, so the next visit
						// shows the new number as the bound one.
						mShareFileUtils.setString("user_phone", user_phone);
						backPage();
					}
					else if ("1".equals(smsResultBean.status))
					{
						showToast(smsResultBean.message, 0, true);

					}
					else if ("2".equals(smsResultBean.status))
					{
						showToast(smsResultBean.message, 0, true);
					}
				}

				break;
			}

		}

	};

	@Override
	protected View loadBottomLayout()
	{
		return null;
	}

	@Override
	protected View loadContentLayout()
	{
		return getLayoutInflater().inflate(R.layout.sms_auth, null);
	}

	@Override
	protected View loadTopLayout()
	{
		return null;
	}

	/**
	 * The timer is created lazily with 60000 ms and 1000 ms steps, then reused and restarted for
	 * each send.
	 */
	private class countDown extends CountDownTimer
	{
		public countDown(long millisInFuture, long countDownInterval)
		{
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish()
		{
			txtSmsReSend.setClickable(true);
			txtSmsReSend.setText("还没有收到短信验证码吗？重新获取(0)");

		}

		@Override
		public void onTick(long millisUntilFinished)
		{
			// The resend link stays unclickable while ticking. The label shows whole seconds left:
			// for example, 59500 ms / 1000 gives 59.
			txtSmsReSend.setClickable(false);
			txtSmsReSend.setText("还没有收到短信验证码吗？重新获取(" + (millisUntilFinished / 1000) + ")");

		}
	}

	/**
	 * The field is null until the first send, and onDestroy checks for that.
	 */
	private countDown cDown;

	protected void showCancelSmsDialog()
	{
		final CustomDialog customDialog = new CustomDialog(this, R.style.dialog);
		customDialog.setContentView(R.layout.dialog_no_icon);
		TextView txtMsg = (TextView) customDialog.findViewById(R.id.txtMsg);
		txtMsg.setText("验证码短信正在路上，你确定取消并重新填写手机号吗？");

		Button btnSure = (Button) customDialog.findViewById(R.id.btnSure);
		btnSure.setText("确定");
		Button btnCancel = (Button) customDialog.findViewById(R.id.btnCancel);
		btnCancel.setText("取消");

		btnSure.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Confirming returns to number entry but keeps user_phone. Entering the same
				// number again therefore takes the reuse path without requesting a new code.
				customDialog.cancel();
				txtSmsTop.setText("输入新手机号码获取短信验证码，通过短信验证码来修改你的手机号");
				btnNext.setText("下一步");
				linSmsPhone.setVisibility(View.VISIBLE);
				txtSmsReSend.setVisibility(View.GONE);
				linSmsAuthNum.setVisibility(View.GONE);
				txtSmsReSend.setText("还没有收到短信验证码吗？重新获取（" + 60 + "）");
				cDown.cancel();

			}
		});

		btnCancel.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				customDialog.cancel();

			}
		});
		customDialog.show();

	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		//点击空白区域 自动隐藏软键盘
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Hides the keyboard when a touch reaches the activity without being consumed by a
			// view. The event is still passed on to the base class.
			imm.hideSoftInputFromWindow(btnNext.getWindowToken(), 0);
		}

		return super.onTouchEvent(event);
	}


}
