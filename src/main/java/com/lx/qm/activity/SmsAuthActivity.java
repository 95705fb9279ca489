/*
 * Runs a single-screen phone flow in which the user enters a phone number, then an SMS code, then
 * either a registration password or a new password, with one LinearLayout visible per step. The
 * current step is never stored as a value; both onClick and the handler read it from which layout
 * is visible. Each server call goes through the shared request singleton with this activity's
 * handler attached, and replies come back tagged with mUrlType so the handler can tell them apart.
 * The pageFrom intent extra chooses the checksum type, the texts shown, how back behaves and the
 * screen opened at the end.
 */
package com.lx.qm.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.frame.utils.yLog;
import com.lx.qm.R;
import com.lx.qm.base.CustomDialog;
import com.lx.qm.base.QmBaseActivity;
import com.lx.qm.bean.ResultBean;
import com.lx.qm.bean.SmsResultBean;
import com.lx.qm.bean.UserInfoBean;
import com.lx.qm.db.QMOrderDbHelper;
import com.lx.qm.net.QmNetUtils;
import com.lx.qm.net.RequestBeanForQm;
import com.lx.qm.net.RequestDataSingleUitlsForQm;
import com.lx.qm.utils.BussinessUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Holds the step state in fields shared by the click handlers, the reply handler and the
 * countdown; a step change is a set of visibility changes, so any new step must hide the other
 * layouts or later branches will match the wrong step.
 */
public class SmsAuthActivity extends QmBaseActivity {

	public static final int PAGE_FROM_FORGET_PASS = 2000;//忘记密码

	public static final int PAGE_FROM_SMS_REGISTER = 2001;//短信验证

	public static final int PAGE_FROM_REL_PHONE = 2002;//签到小伙伴

	/**
	 * With this origin the caller must also pass a serializable "userInfoBean" extra, because it
	 * is read and used without a null check.
	 */
	public static final int PAGE_FROM_OLD_USER = 2003;

	private InputMethodManager imm;
	private Button btnNext;
	private EditText editSmsPhone;//手机号输入
	private EditText editSmsAuthNum;//验证码输入
	private EditText editRegisterPass;//注册密码
	private EditText editNewPass;// 设置登录新密码
	private EditText editVerifyPass;//重复新密码
	private TextView txtSmsReSend;//重新获取验证码
	private TextView txtSmsTop;//顶部显示信息
	private TextView txtInputPhone;//签到小伙伴手机号
	private ImageButton imgBtnBack;
	private LinearLayout linSmsPhone, linOldUser,linOldLogin;//输入手机号
	private LinearLayout linRegisterPass;//注册密码布局
	private LinearLayout linSmsAuthNum;//输入验证码
	private LinearLayout linNewPass;// 设置登录新密码
	private ImageView imgtopback;

	/**
	 * Stays empty while asking for a code to be sent and holds the typed code when verifying; it
	 * is also sent with the register and change-password requests.
	 */
	private String checksum;//验证码
	private String school_id = "";//学校id
	
	/**
	 * Set true when Next is tapped on the code step and false when resend is tapped; a successful
	 * code reply with the code layout showing advances to the password step only when it is true,
	 * and otherwise just restarts the countdown.
	 */
	private boolean reSendFlag;
	private int pageFrom;
	private String user_type;
	/**
	 * Phone number used in the last code request; Next compares the input with it to decide
	 * between sending a new request and going straight to the code step.
	 */
	private String user_phone;
	/**
	 * "1" asks the server to send a code, "2" asks it to verify checksum.
	 */
	private String oper_type;
	private String checksum_type;//验证类型
	private String user_pass;// 登录密码
	private UserInfoBean userInfoBean;
	private SmsResultBean smsResultBean;
	private ResultBean resultBean;

	/**
	 * Values copied into mUrlType so the handler can route each reply; the code request uses 100.
	 */
	private final static int REQUEST_USER_PHONE_REGIST = 101;
	private final static int REQUEST_USER_RELT_PASS = 102;
	private final int REQUEST_CHECK_SUM = 100;

	private int mUrlType;
	/**
	 * Created on first need and then reused for every later start and cancel.
	 */
	private countDown cDown;

	/**
	 * Runs on the main thread, so its view updates are allowed; each request below sets this
	 * handler on its request object.
	 */
	final Handler handler = new Handler() {
		public void handleMessage(Message msg) { // 处理Message
			// Every message must carry a RequestBeanForQm, because the check after the switch
			// reads mUrlType for every code.
			RequestBeanForQm requestObj = (RequestBeanForQm) msg.obj;// 接收msg传递过来的参数
			smsResultBean = new SmsResultBean();
			switch (msg.what) {
			// 8000 is the only code whose returnObj is read; the other codes only hide the loading
			// view.
			case 8000:

				hideLoading();
				yLog.i("imageUrl", requestObj.mUrlType + "");

				// The same request both sends and verifies codes, so its reply is interpreted by
				// the step currently visible.
				if (requestObj.mUrlType == REQUEST_CHECK_SUM) {
					smsResultBean = (SmsResultBean) requestObj.returnObj;
					// Only "0" and "1" are handled; any other status leaves the screen unchanged.
					if ("0".equals(smsResultBean.status)) {//请求成功

						// Phone layout visible means this was a send request: move to the code
						// step and start the 60 s countdown.
						if (linSmsPhone.getVisibility() == View.VISIBLE) {//输入手机号

							if (cDown == null) {
								// 60000 ms ticking every 1000 ms; each tick shows the remaining
								// whole seconds.
								cDown = new countDown(60000, 1000);
							}
							cDown.start();

							if (PAGE_FROM_OLD_USER == pageFrom) {
								MobclickAgent.onEvent(SmsAuthActivity.this, "BtnOldUserPhoneSucNum");
							} else {
								if (pageFrom == PAGE_FROM_SMS_REGISTER) {
									MobclickAgent.onEvent(SmsAuthActivity.this, "BtnPhoneNextScuNum");
								}
							}
							showToast(smsResultBean.message, 0, true);

							txtSmsTop.setText("我们已发送验证码短信到你手机\n"+user_phone);
							linSmsPhone.setVisibility(View.GONE);
							linRegisterPass.setVisibility(View.GONE);

							linSmsAuthNum.setVisibility(View.VISIBLE);
							editSmsAuthNum.requestFocus();
							editSmsAuthNum.setText("");
							txtSmsReSend.setVisibility(View.VISIBLE);
							// Placeholder text that the first countdown tick replaces.
							txtSmsReSend.setText("还没有收到验证码吗？重新获取（60）");

						} else if (linSmsAuthNum.getVisibility() == View.VISIBLE ) {//输入验证码
							if (reSendFlag) {
								// Forgot-password goes on to the new-password layout; register and
								// old-user go on to the registration password layout.
								if (PAGE_FROM_FORGET_PASS == pageFrom) {
									txtSmsTop.setText("请输入密码");
									txtSmsReSend.setVisibility(View.GONE);

									linSmsPhone.setVisibility(View.GONE);
									linRegisterPass.setVisibility(View.GONE);
									linNewPass.setVisibility(View.VISIBLE);
									editNewPass.requestFocus();
									imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 1);

									linSmsAuthNum.setVisibility(View.GONE);
								} else if (PAGE_FROM_SMS_REGISTER == pageFrom) {
									MobclickAgent.onEvent(SmsAuthActivity.this, "BtnSMSCodeNextScuNum");
									txtSmsTop.setText("请输入密码");
									txtSmsReSend.setVisibility(View.GONE);

									linSmsPhone.setVisibility(View.GONE);
									linRegisterPass.setVisibility(View.VISIBLE);
									editRegisterPass.requestFocus();
									imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 1);

									linSmsAuthNum.setVisibility(View.GONE);
								} else if (PAGE_FROM_OLD_USER == pageFrom) {

									MobclickAgent.onEvent(SmsAuthActivity.this, "BtnOldUserSMSCodeScuNum");
									txtSmsTop.setText("请输入密码");
									txtSmsReSend.setVisibility(View.GONE);

									linSmsPhone.setVisibility(View.GONE);
									linRegisterPass.setVisibility(View.VISIBLE);
									editRegisterPass.requestFocus();
									imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 1);

									linSmsAuthNum.setVisibility(View.GONE);
								}
								showToast(smsResultBean.message, 0, true);
								// Restored to "下一步" only by the two cancel dialogs.
								btnNext.setText("提交");
							} else {
								if (cDown == null) {
									cDown = new countDown(60000, 1000);
								}

								cDown.start();

							}
						} else if (linRegisterPass.getVisibility() == View.VISIBLE) {//设置密码布局显示
							yLog.i("WebViewDetailActivity", "设置密码布局显示" + pageFrom);

							imm.hideSoftInputFromWindow(editNewPass.getWindowToken(), 0);

							if (PAGE_FROM_OLD_USER == pageFrom) {
								MobclickAgent.onEvent(SmsAuthActivity.this, "BtnOldUserPassScuNum");
							} else {
								if (pageFrom == PAGE_FROM_SMS_REGISTER) {
									MobclickAgent.onEvent(SmsAuthActivity.this, "BtnPassWordScuNum");
								}
							}
							showToast(smsResultBean.message, 0, true);

							if (PAGE_FROM_OLD_USER == pageFrom) {
								BussinessUtils.saveUserInfo(userInfoBean, mShareFileUtils);
								yLog.i("imageUrl", userInfoBean.order_services);
								// Comma-separated ids, each stored on its own; for example "3,7"
								// inserts "3" and then "7".
								String[] serviceId = userInfoBean.order_services.split(",");
								for (int x = 0; x < serviceId.length; x++) {
									yLog.i("imageUrl", serviceId[x]);
									QMOrderDbHelper.inserOrderedServiceId(serviceId[x]);
								}

								Intent intent = new Intent();
								startActivity(Welcome.class, intent, true);
							} else {
								imm.hideSoftInputFromWindow(editNewPass.getWindowToken(), 0);
								Intent intent = new Intent();
								startActivity(SelectSchoolActivity.class, intent, true);
							}
						} else if (linNewPass.getVisibility() == View.VISIBLE) {//设置登录密码
							showToast(smsResultBean.message, 0, true);
						}
					} else if ("1".equals(smsResultBean.status)) {//请求失败
						// Failure branch: hide the keyboard and show the server message for
						// whichever step is visible.
						imm.hideSoftInputFromWindow(btnNext.getWindowToken(), 0);

						if (linSmsPhone.getVisibility() == View.VISIBLE) {//输入手机号
							// Clearing the number makes the next Next tap with the same input send
							// a fresh request instead of skipping to the code step.
							user_phone = "";
							showToast(smsResultBean.message, 0, true);
							if (cDown == null) {
								cDown = new countDown(60000, 1000);
							}
							// Stops any running countdown and hides the resend link, so the phone
							// step starts over.
							cDown.cancel();
							txtSmsReSend.setVisibility(View.GONE);
							txtSmsReSend.setText("还没有收到验证码吗？重新获取（60）");
						} else if (linSmsAuthNum.getVisibility() == View.VISIBLE) {//输入验证码
							showToast(smsResultBean.message, 0, true);
						} else if (linRegisterPass.getVisibility() == View.VISIBLE) {//注册密码
							showToast(smsResultBean.message, 0, true);
						} else if (linNewPass.getVisibility() == View.VISIBLE) {//设置密码
							showToast(smsResultBean.message, 0, true);
						}

					}
				} else if (REQUEST_USER_PHONE_REGIST == requestObj.mUrlType) {
					imm.hideSoftInputFromWindow(editNewPass.getWindowToken(), 0);
					smsResultBean = new SmsResultBean();
					smsResultBean = (SmsResultBean) requestObj.returnObj;
					yLog.i("WebViewDetailActivity", "linRegisterPass:" + smsResultBean.status);
					if ("0".equals(smsResultBean.status)) {
						yLog.i("imageUrl", "设置密码布局显示" + pageFrom);
						showToast(smsResultBean.message, 0, true);
						mShareFileUtils.setString("user_phone", user_phone);

						if ( PAGE_FROM_OLD_USER == pageFrom) {

							BussinessUtils.saveUserInfo(userInfoBean, mShareFileUtils);
							yLog.i("imageUrl", userInfoBean.order_services);
							// An empty list is skipped; otherwise the ids are split and stored as
							// in the branch above.
							if (!"".equals(userInfoBean.order_services)) {
								String[] serviceId = userInfoBean.order_services.split(",");
								for (int x = 0; x < serviceId.length; x++) {
									yLog.i("imageUrl", serviceId[x]);
									QMOrderDbHelper.inserOrderedServiceId(serviceId[x]);
								}
							}
							Intent intent = new Intent();
							//尚无订阅关系时指定目标页
							if(!QMOrderDbHelper.isExistOrderRelationBean()){
								intent.putExtra("targetPage", 1);
								intent.putExtra("isFirst", true);
							}
							startActivity(IndexActivity.class, intent, true);
						} else {
							Intent intent = new Intent();
							startActivity(SelectSchoolActivity.class, intent, true);
						}
					} else {
						showToast(smsResultBean.message, 0, true);
					}

				} else if (REQUEST_USER_RELT_PASS == requestObj.mUrlType) {
					new SmsResultBean();
					userInfoBean = new UserInfoBean();
					// Uses a local bean here, so the smsResultBean field keeps the fresh instance
					// created at the top of the handler.
					SmsResultBean resultBean = (SmsResultBean) requestObj.returnObj;
					if ("0".equals(resultBean.status)) {
						userInfoBean = resultBean.userInfoBean;
						yLog.i("WebViewDetailActivity", userInfoBean.user_code);
						showToast(resultBean.message, 0, true);
						Intent intent = new Intent();
						BussinessUtils.saveUserInfo(userInfoBean, mShareFileUtils);
						if (!"".equals(userInfoBean.order_services)) {
							String[] serviceId = userInfoBean.order_services.split(",");
							for (int x = 0; x < serviceId.length; x++) {
								yLog.i("imageUrl", serviceId[x]);
								QMOrderDbHelper.inserOrderedServiceId(serviceId[x]);
								yLog.i("WebViewDetailActivity", serviceId[x]);
							}
						}
						
						//尚无订阅关系时指定目标页
						if(!QMOrderDbHelper.isExistOrderRelationBean()){
							intent.putExtra("targetPage", 1);
							intent.putExtra("isFirst", true);
						}
						startActivity(IndexActivity.class, intent, true);
					} else {
						showToast(resultBean.message, 0, true);
					}
				}
				break;
			// No reply object to read; the UI only loses its loading state, and the block after
			// the switch may clear the number.
			case 8002:
			case 8003:
				hideLoading();
				yLog.i("imageUrl", "其它错误");
				break;
			case 8005:

				hideLoading();
				showToast("业务异常的情况!", 0, true);
				yLog.i("imageUrl", "Y_BUSINESS_ERROR");
				break;
			case 8004:
				hideLoading();
				yLog.i("imageUrl", "Y_NONET_ERROR");
				break;
			}
			// A first code request that got no reply is forgotten, so the same number can be
			// requested again.
			if (msg.what != 8000 && requestObj.mUrlType == REQUEST_CHECK_SUM && linSmsPhone.getVisibility() == View.VISIBLE) {
				user_phone = "";
			}
		}
	};

	/**
	 * Cancelling first keeps onTick and onFinish from writing to views after the activity is gone.
	 */
	@Override
	protected void onDestroy() {
		if (cDown != null) {
			cDown.cancel();
		}
		super.onDestroy();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Order matters: views must be bound before processBiz sets texts and visibility, and
		// listeners need the bound views.
		super.onCreate(savedInstanceState);

		findViewById();
		processBiz();
		setListener();
	}

	@Override
	protected void findViewById() {
		btnNext = (Button) findViewById(R.id.btnNext);
		editSmsPhone = (EditText) findViewById(R.id.editSmsPhone);
		editSmsAuthNum = (EditText) findViewById(R.id.editSmsAuthNum);
		editRegisterPass = (EditText) findViewById(R.id.editRegisterPass);
		editNewPass = (EditText) findViewById(R.id.editNewPass);
		editVerifyPass = (EditText) findViewById(R.id.editVerifyPass);
		txtSmsReSend = (TextView) findViewById(R.id.txtSmsReSend);
		txtSmsTop = (TextView) findViewById(R.id.txtSmsTop);
		txtInputPhone = (TextView) findViewById(R.id.txtInputPhone);
		linSmsPhone = (LinearLayout) findViewById(R.id.linSmsPhone);
		linRegisterPass = (LinearLayout) findViewById(R.id.linRegisterPass);
		linSmsAuthNum = (LinearLayout) findViewById(R.id.linSmsAuthNum);
		linNewPass = (LinearLayout) findViewById(R.id.linNewPass);
		linOldUser = (LinearLayout) findViewById(R.id.linOldUser);
		linOldLogin = (LinearLayout) findViewById(R.id.linOldLogin);
		imgBtnBack = (ImageButton) findViewById(R.id.imgBtnBack);
	}

	@Override
	protected void processBiz() {
		// Defaults for a fresh send request.
		oper_type = "1";
		checksum = "";
		school_id = "";
		user_type = "1";
		reSendFlag = true;
		// "1" can never equal an 11-digit input, so the first Next tap always sends a request.
		user_phone = "1";

		imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		if (getIntent() != null) {
			// Defaults to registration when the extra is absent.
			pageFrom = getIntent().getIntExtra("pageFrom", PAGE_FROM_SMS_REGISTER);
		}
		if (PAGE_FROM_FORGET_PASS == pageFrom) {			//忘记密码
			checksum_type = "2";
			txtSmsTop.setText("请输入你的手机号");
			linSmsPhone.setVisibility(View.VISIBLE);
		} else if (PAGE_FROM_SMS_REGISTER == pageFrom) {	//注册
			checksum_type = "1";
			txtSmsTop.setText("请输入你的手机号");
			linSmsPhone.setVisibility(View.VISIBLE);
		} else if (PAGE_FROM_REL_PHONE == pageFrom) {//签到小伙伴

		} else if (PAGE_FROM_OLD_USER == pageFrom) {//老品用户
			txtSmsTop.setText("Hi~亲爱的青梅小伙伴，青梅账号系统上线了，为了更好的使用青梅，快来注册账号吧");
			linSmsPhone.setVisibility(View.VISIBLE);
			linOldUser.setVisibility(View.VISIBLE);
			linOldLogin.setVisibility(View.VISIBLE);
			oper_type = "1";
			checksum = "";
			school_id = "";
			// Kept for the final save in the registration reply branch.
			userInfoBean = (UserInfoBean) getIntent().getSerializableExtra("userInfoBean");
			if(!"".equals(userInfoBean)){
				editSmsPhone.setText(userInfoBean.user_phone);
			}
			yLog.i("imageUrl", userInfoBean.school_name);
		}

		// One-shot timer: after 500 ms it toggles the soft keyboard on the timer's thread, then
		// cancels itself so that thread ends.
		final Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			public void run() {
				imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
				timer.cancel();
			}
		}, 500);

	}

	@Override
	protected void setListener() {
		btnNext.setOnClickListener(this);
		txtSmsReSend.setOnClickListener(this);
		imgBtnBack.setOnClickListener(this);
		linOldLogin.setOnClickListener(this);
	}

	@Override
	protected View loadTopLayout() {
		return null;
	}

	@Override
	protected View loadBottomLayout() {
		return null;
	}

	@Override
	protected View loadContentLayout() {
		return getLayoutInflater().inflate(R.layout.sms_auth, null);
	}

	/**
	 * Next does different work depending on which step layout is visible; back mirrors the
	 * hardware back key in onKeyDown.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imgBtnBack:
			imm.hideSoftInputFromWindow(imgBtnBack.getWindowToken(), 0);
			if (linSmsAuthNum.getVisibility() == View.VISIBLE) {								//输入验证码
				showCancelSmsDialog();
			} else if (linRegisterPass.getVisibility() == View.VISIBLE) {   				//设置密码
				showCancelOassDialog();
			} else if (linSmsPhone.getVisibility() == View.VISIBLE) {		//输入手机号
				if (PAGE_FROM_FORGET_PASS == pageFrom) {
					backPage();
				} else if (PAGE_FROM_SMS_REGISTER == pageFrom) {
					backPage();
				} else if (PAGE_FROM_OLD_USER == pageFrom) {//老品用户，退出程序
					exitAppTimer();
				}
			} else if (linNewPass.getVisibility() == View.VISIBLE) {		//设置新密码
				backPage();
			}
			break;

		case R.id.btnNext:

			// Recomputed on every tap: "2" for forgot-password, "1" for register and old-user.
			if (PAGE_FROM_FORGET_PASS == pageFrom) {			//忘记密码
				checksum_type = "2";
			} else if (PAGE_FROM_SMS_REGISTER == pageFrom) {	//注册
				checksum_type = "1";
			} else if (PAGE_FROM_OLD_USER == pageFrom) {//老品用户
				checksum_type = "1";
			}

			if (linSmsPhone.getVisibility() == View.VISIBLE) {		//输入手机号
				// 输入验证码
				if (PAGE_FROM_SMS_REGISTER == pageFrom) {					//新用户
					MobclickAgent.onEvent(SmsAuthActivity.this, "BtnPhoneNextNum");
				} else if (PAGE_FROM_OLD_USER == pageFrom) {
					MobclickAgent.onEvent(SmsAuthActivity.this, "BtnOldUserPhoneNum");
				}
				oper_type = "1";
				checksum = "";
				// The trimmed input must be exactly 11 characters; " 13800000000 " passes after
				// trimming, while 10 digits shows the error toast.
				if (11 == editSmsPhone.getText().toString().trim().length()) {
					yLog.i("TestShareSdk", "user_phone:" + user_phone);
					// 已发送成功
					if (editSmsPhone.getText().toString().trim().equals(user_phone)) {

						if (cDown == null) {
							cDown = new countDown(60000, 1000);
						}

						cDown.start();

						txtSmsTop.setText("我们已发送验证码短信到您手机\n"+user_phone);
						linSmsPhone.setVisibility(View.GONE);
						linRegisterPass.setVisibility(View.GONE);
						editSmsAuthNum.setText("");
						linSmsAuthNum.setVisibility(View.VISIBLE);
						txtSmsReSend.setVisibility(View.VISIBLE);
						txtSmsReSend.setText("还没有收到验证码吗？重新获取（60）");
					} else {

						MobclickAgent.onEvent(SmsAuthActivity.this, "BtnSMSCodeNextNum");

						// Stored before the request so that the request and the later register or
						// change-password calls use this number.
						user_phone = editSmsPhone.getText().toString().trim();
						yLog.i("TestShareSdk", user_phone + "");
						requestCheckSum();
					}
				} else {
					showToast("手机号输入有误", 0, true);
				}
			} else if (linSmsAuthNum.getVisibility() == View.VISIBLE) {		//输入验证码
				// 注册密码
				MobclickAgent.onEvent(SmsAuthActivity.this, "BtnOldUserSMSCodeNum");
				// True so that the reply moves on to the password step instead of only restarting
				// the countdown.
				reSendFlag = true;
				oper_type = "2";
				checksum = editSmsAuthNum.getText().toString().trim();

				// An empty code sends nothing and shows no message.
				if (!"".equals(checksum)) {
					requestCheckSum();
				}

			} else if (linRegisterPass.getVisibility() == View.VISIBLE) {			//设置密码布局显示

				if (PAGE_FROM_SMS_REGISTER == pageFrom) {
					MobclickAgent.onEvent(SmsAuthActivity.this, "BtnPassWordNum");
				} else if (PAGE_FROM_OLD_USER == pageFrom) {
					MobclickAgent.onEvent(SmsAuthActivity.this, "BtnOldUserPassNum");
				}

				String pWord = editRegisterPass.getText().toString().trim();
				// At least 6 characters after trimming; the password is MD5-hashed by
				// BussinessUtils before it is sent.
				int pLeng = 6;
				if (pLeng <= pWord.length()) {
					user_pass = BussinessUtils.strMd5(pWord);
					requestUserPhoneRegist();
				} else {
					showToast("密码不符合要求", 0, true);
				}
			} else if (linNewPass.getVisibility() == View.VISIBLE) {// 设置新密码

				String strNewPass = editNewPass.getText().toString().trim();
				String strVerifyPass = editVerifyPass.getText().toString().trim();

				// Both fields must be non-empty and equal; unlike registration, no minimum length
				// is checked here.
				if (strNewPass.length() > 0 && strVerifyPass.length() > 0) {

					if (strNewPass.equals(strVerifyPass)) {
						user_pass = BussinessUtils.strMd5(strNewPass);

						requestUserChangePass();
					} else {
						showToast("两次输入密码不同", 0, true);

					}

				} else {
					showToast("密码不能为空", 0, true);
				}
			}
			break;

		case R.id.txtSmsReSend://重新发送

			// False so that the reply only restarts the countdown; the toast appears at once,
			// before any reply arrives.
			reSendFlag = false;
			oper_type = "1";
			if (PAGE_FROM_FORGET_PASS == pageFrom) {		//忘记密码
				checksum_type = "2";
			} else if (PAGE_FROM_SMS_REGISTER == pageFrom) {	//注册
				checksum_type = "1";
			} 

			requestCheckSum();

			showToast("已经重新发送，请查收", 0, true);
			break;
		// Passes the same origin on to login; control then falls into default, which does nothing
		// more.
		case R.id.linOldLogin:
			Intent intent = new Intent();
			intent.putExtra("pageFrom", pageFrom);
			startActivity(LogInActicity.class, intent, true);

		default:
			break;
		}
	}

	/**
	 * Sends the phone, the verified code, the hashed new password and school_id; the reply is
	 * routed by REQUEST_USER_RELT_PASS.
	 */
	private void requestUserChangePass() {
		showProgressBar();
		mRequestDataSingleUitls = RequestDataSingleUitlsForQm.getInstanceOfRequestDataSingle();

		RequestBeanForQm requestObj = QmNetUtils.getRequestBean(SmsAuthActivity.this, mShareFileUtils,
				user_phone, checksum, user_pass, school_id, 
				R.string.method_UserChangePass);
		requestObj.mHandler = handler;
		requestObj.mUrlType = REQUEST_USER_RELT_PASS;
		requestObj.isProcessExceptionByFrame = false;
		mRequestDataSingleUitls.requestDataFromServer(requestObj);
	}

	/**
	 * Sends the phone, user type, code, hashed password and school_id; the reply is routed by
	 * REQUEST_USER_PHONE_REGIST.
	 */
	private void requestUserPhoneRegist() {
		showProgressBar();
		mRequestDataSingleUitls = RequestDataSingleUitlsForQm.getInstanceOfRequestDataSingle();
		RequestBeanForQm requestObj = QmNetUtils.getRequestBean(SmsAuthActivity.this, mShareFileUtils,
				user_phone, user_type, checksum, user_pass, school_id, 
				R.string.method_UserPhoneRegist);
		requestObj.mHandler = handler;
		requestObj.mUrlType = REQUEST_USER_PHONE_REGIST;
		requestObj.isProcessExceptionByFrame = false;
		mRequestDataSingleUitls.requestDataFromServer(requestObj);
	}

	/**
	 * Used for both sending (oper_type "1") and verifying (oper_type "2") a code; checksum_type
	 * picks register or forgot-password.
	 */
	private void requestCheckSum() {
		showProgressBar();
		mRequestDataSingleUitls = RequestDataSingleUitlsForQm.getInstanceOfRequestDataSingle();
		RequestBeanForQm requestObj = QmNetUtils.getRequestBean(SmsAuthActivity.this, mShareFileUtils,
				user_phone, oper_type, checksum, checksum_type, 
				R.string.method_CheckSum);
		requestObj.mHandler = handler;
		requestObj.mUrlType = REQUEST_CHECK_SUM;
		requestObj.isProcessExceptionByFrame = false;
		mRequestDataSingleUitls.requestDataFromServer(requestObj);
	}

	/**
	 * The resend link is unclickable while the timer runs and becomes clickable again when it
	 * finishes.
	 */
	private class countDown extends CountDownTimer {
		public countDown(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			txtSmsReSend.setClickable(true);
			txtSmsReSend.setText("还没有收到验证码？重新获取验证码");
		}

		@Override
		public void onTick(long millisUntilFinished) {
			txtSmsReSend.setClickable(false);
			// Integer division truncates; for example, 42300 ms left shows 42.
			txtSmsReSend.setText("还没有收到验证码？重新获取(" + millisUntilFinished / 1000 + ")");
		}

	}

	/**
	 * 返回键按当前步骤处理
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key never reaches super, so what happens on back is decided only by the step
		// checks below.
		boolean ret;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			ret = false;
			if (linSmsAuthNum.getVisibility() == View.VISIBLE) {								//输入验证码
				showCancelSmsDialog();
			} else if (linRegisterPass.getVisibility() == View.VISIBLE) {   				//设置密码
				showCancelOassDialog();
			} else if (linSmsPhone.getVisibility() == View.VISIBLE) {		//输入手机号
				if (PAGE_FROM_FORGET_PASS == pageFrom) {
					backPage();
				} else if (PAGE_FROM_SMS_REGISTER == pageFrom) {
					backPage();
				} else if (PAGE_FROM_OLD_USER == pageFrom) {//老品用户，退出程序
					exitAppTimer();
				}
			} else if (linNewPass.getVisibility() == View.VISIBLE) {		//设置新密码
				backPage();
			}
		} else {
			ret = super.onKeyDown(keyCode, event);
		}
		return ret;
	}

	/**
	 * 
	 * 设置密码时的返回确认对话框
	 */
	private void showCancelOassDialog() {
		// On confirm it returns from the password step to the phone step, clears "user_regphone"
		// and stops the countdown.
		final CustomDialog customDialog = new CustomDialog(SmsAuthActivity.this, R.style.dialog);
		customDialog.setContentView(R.layout.dialog_no_icon);
		TextView mText = (TextView) customDialog.findViewById(R.id.txtMsg);
		mText.setText("真的要返回吗？");
		Button btSure = (Button) customDialog.findViewById(R.id.btnSure);
		btSure.setText("确定");
		Button btCancel = (Button) customDialog.findViewById(R.id.btnCancel);
		btCancel.setText("取消");

		btSure.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				hideLoading();
				customDialog.cancel();

				txtSmsTop.setText("请输入你的手机号");
				txtSmsTop.setVisibility(View.VISIBLE);
				linSmsPhone.setVisibility(View.VISIBLE);
				editSmsPhone.requestFocus();
				imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 1);

				txtSmsReSend.setVisibility(View.GONE);
				linRegisterPass.setVisibility(View.GONE);
				linSmsAuthNum.setVisibility(View.GONE);

				btnNext.setText("下一步");
				txtSmsReSend.setText("还没有收到验证码吗？重新获取（60）");

				mShareFileUtils.setString("user_regphone", "");

				cDown.cancel();
			}
		});
		btCancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				customDialog.cancel();
			}
		});
		customDialog.show();
	}

	/**
	 * 
	 * 输入验证码时的取消确认对话框
	 */
	protected void showCancelSmsDialog() {

		// Same return to the phone step as the password dialog, but it keeps "user_regphone";
		// user_phone is kept too, so Next with the same number skips the request.
		final CustomDialog customDialog = new CustomDialog(SmsAuthActivity.this, R.style.dialog);
		customDialog.setContentView(R.layout.dialog_no_icon);
		TextView mText = (TextView) customDialog.findViewById(R.id.txtMsg);
		mText.setText("验证码短信正在路上，你确定取消并重新注册吗？");
		Button btSure = (Button) customDialog.findViewById(R.id.btnSure);
		btSure.setText("确定");
		Button btCancel = (Button) customDialog.findViewById(R.id.btnCancel);
		btCancel.setText("取消");

		btSure.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				hideLoading();
				customDialog.cancel();
				txtSmsTop.setText("请输入你的手机号");
				linSmsPhone.setVisibility(View.VISIBLE);
				editSmsPhone.requestFocus();
				imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 1);
				linRegisterPass.setVisibility(View.GONE);

				txtSmsReSend.setVisibility(View.GONE);

				linSmsAuthNum.setVisibility(View.GONE);

				btnNext.setText("下一步");
				txtSmsReSend.setText("还没有收到验证码吗？重新获取（60）");
				cDown.cancel();

			}
		});
		btCancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				customDialog.cancel();
			}
		});
		customDialog.show();

	}

	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Any touch that reaches the activity hides the keyboard; move and up do nothing, and
			// super still receives every event.
			imm.hideSoftInputFromWindow(btnNext.getWindowToken(), 0);
			break;
		case MotionEvent.ACTION_MOVE:
			break;
		case MotionEvent.ACTION_UP:
			break;
		}
		return super.onTouchEvent(ev);
	}
}
