/*
 * Login screen for a phone number and password. The first screen offers login and register
 * buttons, and tapping login animates to a second screen with the input box, then raises the
 * keyboard after a delay. The second-screen login button checks the fields, passes the password
 * through BussinessUtils.strMd5 and sends a request whose response returns through handler, tagged
 * with REQUEST_USER_LOGIN. On success the handler stores the phone and user data, then picks the
 * next activity from the returned user name, the saved school id and the ordered services.
 * Register and forgotten-password taps open SmsAuthActivity with different pageFrom codes.
 */
package com.lx.qm.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.frame.utils.yLog;
import com.lx.qm.R;
import com.lx.qm.base.QmBaseActivity;
import com.lx.qm.bean.SmsResultBean;
import com.lx.qm.bean.UserInfoBean;
import com.lx.qm.db.QMOrderDbHelper;
import com.lx.qm.info.Constant;
import com.lx.qm.net.QmNetUtils;
import com.lx.qm.net.RequestBeanForQm;
import com.lx.qm.net.RequestDataSingleUitlsForQm;
import com.lx.qm.utils.BussinessUtils;
import com.lx.qm.utils.UIConfig;
import com.umeng.analytics.MobclickAgent;

import java.util.Timer;
import java.util.TimerTask;

public class LogInActicity extends QmBaseActivity {
	
	/**
	 * Written into the request's mUrlType; the handler only parses a result whose mUrlType equals
	 * this value.
	 */
	private final int REQUEST_USER_LOGIN = 100;
	/** 主界面的账号密码登陆 */
	private Button btnLogIn;
	
	private Button btnLogInSecond;
	
	private TextView txtForgetPass;
	
	private EditText editLogInName;
	
	private EditText editLogInPassWord;
	
	private Button btnRegister;
	
	private Button btnRegisterBottom;
	
	private Button btnRegisterSecond;
	
	private LinearLayout linQmImg;
	
	/** 底部手机番号+密码的框 */
	private RelativeLayout linLoginPut;
	
	private LinearLayout linLoginTop;
	
	/** 登陆页面top */
	private RelativeLayout relLoginTop;
	
	/** 第一屏 */
	private RelativeLayout relLoginFirst;
	
	/** 第二屏 */
	private RelativeLayout relLoginSecond;
	
	private RelativeLayout relLoginBg;
	
	private InputMethodManager imm;
	
	/**
	 * Read from the launching intent in processBiz and defaults to 0; onKeyDown checks it for 2003
	 * to choose between finishing and the exit timer.
	 */
	private int pageFrom;
	/**
	 * Set when the second-screen login is tapped, and read again by the handler to save the phone
	 * after a successful login.
	 */
	private String user_phone;			// 手机号
	/**
	 * Holds the strMd5 output of the typed password rather than the raw text; requestUserLogin
	 * sends this value.
	 */
	private String user_pass;			// 密码
	private Button btnLoginBottom;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Views are looked up first because setListener attaches to them, and processBiz creates
		// imm, which later clicks and touches use.
		findViewById();
		processBiz();
		setListener();
	}

	@Override
	protected void findViewById() {
		btnRegister = (Button) findViewById(R.id.btnRegister);
		btnRegisterSecond = (Button) findViewById(R.id.btnRegisterSecond);
		btnLogIn = (Button) findViewById(R.id.btnLogIn);
		btnLogInSecond = (Button) findViewById(R.id.btnLogInSecond);
		txtForgetPass = (TextView) findViewById(R.id.txtForgetPass);
		editLogInName = (EditText) findViewById(R.id.editLogInName);
		editLogInPassWord = (EditText) findViewById(R.id.editLogInPassWord);
		linQmImg = (LinearLayout) findViewById(R.id.linQmImg);
		linLoginPut = (RelativeLayout) findViewById(R.id.linLoginPut);
		linLoginTop = (LinearLayout) findViewById(R.id.linLoginTop);
		shadeBg = (LinearLayout) findViewById(R.id.shadeBg);
		relLoginTop = (RelativeLayout) findViewById(R.id.relLoginTop);
		relLoginFirst = (RelativeLayout) findViewById(R.id.relLoginFirst);
		relLoginSecond = (RelativeLayout) findViewById(R.id.relLoginSecond);
		relLoginBg = (RelativeLayout) findViewById(R.id.relLoginBg);
	}

	@Override
	protected void processBiz() {
		super.processBiz();
		if (getIntent() != null) {
			pageFrom = getIntent().getIntExtra("pageFrom", 0);
		}
		// imm is used by the delayed keyboard toggle and by onTouchEvent, so it must exist before
		// any click or touch arrives.
		imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		// Keeps the keyboard down on entry; it is raised later only by the login button's timer.
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
	}
	
	@Override
	protected void setListener() {
				btnRegister.setOnClickListener(this);
				btnRegisterSecond.setOnClickListener(this);
				btnLogIn.setOnClickListener(this);
				btnLogInSecond.setOnClickListener(this);
                txtForgetPass.setOnClickListener(this);
		}
	
	/**
	 * @Description 内部监听
	 */
	private TextWatcher commentwatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// Reads the name field itself rather than the s argument. Non-empty text enables
			// btnLogIn with its drawable and dark text. Empty text disables it with grey colours
			// and shows the account prompt on every change that leaves the field empty.
			String textContent = editLogInName.getText().toString();

			if (textContent.length() > 0) {
				if (!btnLogIn.isEnabled()) {
					btnLogIn.setEnabled(true);
					btnLogIn.setBackground(getResources().getDrawable(
							R.anim.login_button));
					btnLogIn.setTextColor(Color.parseColor("#333333"));
				}
			} else {
				if (btnLogIn.isEnabled()) {
					btnLogIn.setEnabled(false);
					btnLogIn.setBackgroundColor(Color.parseColor("#D3D3D3"));
					btnLogIn.setTextColor(Color.parseColor("#7F7F7F"));
				}
				showToast("请输入账号", 0, true);
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {

		}
	};
	
	@Override
	public void onClick(View v) {
		Intent intent;
		Bundle bundle;
		switch (v.getId()) {
		// First-screen login fades out the first screen, slides in the input box and the second
		// screen, dims the background and focuses the name field.
		case R.id.btnLogIn:
			MobclickAgent
					.onEvent(LogInActicity.this, "BtnLogInFirstNum");

			relLoginFirst.setVisibility(View.GONE);
			relLoginFirst.setAnimation(AnimationUtils.loadAnimation(
					LogInActicity.this, R.anim.fade_alpha_out));

			linLoginPut.setVisibility(View.VISIBLE);
			relLoginSecond.setVisibility(View.VISIBLE);
			linLoginPut.setAnimation(AnimationUtils.loadAnimation(
					LogInActicity.this, R.anim.push_down_login));
			relLoginSecond.setAnimation(AnimationUtils.loadAnimation(
					LogInActicity.this, R.anim.push_up_login));
			relLoginBg.setBackgroundDrawable(getApplication()
					.getResources().getDrawable(R.drawable.login_bg_dim));

			editLogInName.requestFocus();
			// One-shot timer: after 1000 ms it toggles the soft keyboard if the input manager is
			// active, then cancels the Timer so its background thread does not keep running.
			final Timer timer = new Timer();
			timer.schedule(new TimerTask() {
				public void run() {
					if (imm.isActive()) {
						imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT,
								InputMethodManager.HIDE_NOT_ALWAYS);
					}
					timer.cancel();
				}
			}, 1000);

			break;

		case R.id.btnRegister:
			MobclickAgent.onEvent(LogInActicity.this,
					"BtnRegisterFirstNum");
			intent = new Intent();
			bundle = new Bundle();
			// 2001 is the registration code sent to SmsAuthActivity, while the forgotten-password
			// branch sends 2000; the second-screen register button builds this same intent.
			bundle.putInt("pageFrom", 2001);
			intent.putExtras(bundle);
			startActivity(SmsAuthActivity.class, intent,true);
			break;
		case R.id.txtForgetPass:
			Intent forgetPass = new Intent();
			Bundle bundlePass = new Bundle();
			bundlePass.putInt("pageFrom", 2000);
			forgetPass.putExtras(bundlePass);
			startActivity(SmsAuthActivity.class, forgetPass, true);
			break;
			
		case R.id.btnLogInSecond:
			MobclickAgent.onEvent(LogInActicity.this, "BtnLogInSecondNum");

			// Both fields are trimmed, so input made only of spaces counts as empty.
			user_phone = editLogInName.getText().toString().trim();
			String logInPass = editLogInPassWord.getText().toString().trim();
			if (("".equals(user_phone)) || ("".equals(logInPass))) {
				showToast("账号和密码不能为空", 0, true);
			} else {
				// Only an 11-character phone goes on to the request; any other length gets the
				// same wrong account-or-password toast without contacting the server. For example,
				// "1380013800" has 10 characters and is rejected here.
				if (user_phone.length()==11) {
					user_pass = BussinessUtils.strMd5(logInPass);
					requestUserLogin();
				} else {
					Log.i("sendMsg", "账号或密码错误");
					showToast("账号或密码错误", 0, true);
				}
			}
			break;
		case R.id.btnRegisterSecond:
			MobclickAgent.onEvent(LogInActicity.this,
					"BtnRegisterSecondNum");
			intent = new Intent();
			bundle = new Bundle();
			bundle.putInt("pageFrom", 2001);
			intent.putExtras(bundle);
			startActivity(SmsAuthActivity.class, intent,true);
			break;
		default:
			break;
		}

	}
	
	
	/**
	 * Shows progress, builds the request from the stored phone and processed password, and hands
	 * it to the shared request singleton; the result is not returned but delivered later to
	 * handler.
	 */
	private void requestUserLogin() {
		showProgressBar();
		mRequestDataSingleUitls = RequestDataSingleUitlsForQm
				.getInstanceOfRequestDataSingle();
		RequestBeanForQm tRequestBean = QmNetUtils.getRequestBean(this,
				mShareFileUtils, user_phone, user_pass, R.string.method_UserLogin);
		tRequestBean.mHandler = handler;
		tRequestBean.mUrlType = REQUEST_USER_LOGIN;
		tRequestBean.isProcessExceptionByFrame = false;
		mRequestDataSingleUitls.requestDataFromServer(tRequestBean);
	}

	final Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// msg.obj is the request bean sent in requestUserLogin, now carrying its mUrlType and
			// the parsed returnObj.
			RequestBeanForQm tRequestBean = (RequestBeanForQm) msg.obj;

			switch (msg.what) {
			// Code 8000 is the only case that reads a response; every other what value hides
			// loading and shows the network failure toast.
			case 8000:
				hideLoading();
				SmsResultBean smsResultBean = new SmsResultBean();
				UserInfoBean userInfo = new UserInfoBean();
				if (tRequestBean.mUrlType == REQUEST_USER_LOGIN) {
					smsResultBean = (SmsResultBean) tRequestBean.returnObj;
					// Status "0" takes the success path and "1" shows the server message; any
					// other status only hides the loading indicator.
					if ("0".equals(smsResultBean.status)) { // 成功
						userInfo = smsResultBean.userInfoBean;
						mShareFileUtils.setString("user_phone", user_phone);
						
						// The cache paths are written into static fields on Constant, so the
						// change applies to the whole process, not just this screen.
						String cachePath = "/qm3.0/file/data/qm360/";
						String filePath = "/qm3.0/filecache/";
						Constant.C_DATA_CACHE_PATH = cachePath;
						Constant.C_FILE_CACHE_PATH = filePath;
						
						// An empty user name skips saving the profile: without a saved school_id
						// it opens SelectSchoolActivity, otherwise IndexActivity on page 1.
						if ("".equals(userInfo.user_name)) {
							String changeSchoolId = mShareFileUtils.getString("school_id", "");
							if ("".equals(changeSchoolId)) { // 如果账号是没有完成注册就退出
								Intent intent = new Intent();
								startActivity(SelectSchoolActivity.class, intent, true);
							} else {			 		// 账号完成注册后切换学校后登录
								Intent intent = new Intent();
								// Resets the fragment index list to the single entry 1 before
								// opening IndexActivity with targetPage 1.
								UIConfig.FragmentIndexList.clear();
								UIConfig.FragmentIndexList.add(1);
								intent.putExtra("targetPage", 1);
								intent.putExtra("isFirst", true);
								startActivityForDown(IndexActivity.class, intent, true);
							}
						}else {
							// With a user name, the profile is saved and each comma-separated id
							// in order_services is inserted into the order database. For example,
							// "3,7" inserts "3" then "7" and opens IndexActivity plainly, while an
							// empty string opens it on page 1 with isFirst.
							BussinessUtils.saveUserInfo(userInfo, mShareFileUtils);	
							String orderService = userInfo.order_services;
							yLog.i("imageUrl", userInfo.order_services);
							if(!"".equals(orderService)){
								String[] serviceId = userInfo.order_services.split(",");
								for (int x = 0; x < serviceId.length; x++) {
									yLog.i("imageUrl", serviceId[x]);
									QMOrderDbHelper.inserOrderedServiceId(serviceId[x]);
								}
								Intent intent = new Intent();
								startActivity(IndexActivity.class, intent, true);
							}else{
								Intent intent = new Intent();
								intent.putExtra("targetPage", 1);
								intent.putExtra("isFirst", true);
								startActivityForDown(IndexActivity.class, intent, true);
							}
						}
						// Which success event is logged depends on whether linQmImg is visible
						// when the response arrives.
						if (linQmImg.getVisibility()==View.VISIBLE) {
							MobclickAgent.onEvent(LogInActicity.this, "BtnLogInFirstSCuNum");
						}else {
							MobclickAgent.onEvent(LogInActicity.this, "BtnLogInSecondScuNum");
						}
						showToast(smsResultBean.message, 0,true);
					}else if ("1".equals(smsResultBean.status)) {
						showToast(smsResultBean.message, 0,true);
					}
				}

				break;
			default:
				hideLoading();
				showToast("登录失败，请检查网络后重试", 0, false);
				break;
			}
		}
	};
	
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
		return getLayoutInflater().inflate(R.layout.login_bk, null);
	}

	/**
	 * Any touch-down on the activity hides the keyboard, using btnLogIn's window token to identify
	 * the window.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			imm.hideSoftInputFromWindow(btnLogIn.getWindowToken(), 0);
			break;
		}
		return super.onTouchEvent(event);
	}

	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back never reaches super: pageFrom 2003 just closes this screen, and any other source
		// goes through exitAppTimer.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (pageFrom==2003) {
				finish();
			}else {
				exitAppTimer();
			}
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}
	
}
