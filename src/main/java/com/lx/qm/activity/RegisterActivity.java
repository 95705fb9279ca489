/*
 * Runs a two-step sign-up screen. With no stored user id, the user fills in a name plus a student
 * number (or, after switching to the new-student form, a name plus a department), can pick a
 * gender and an avatar, and submits. A stored id without "user_regphone" reopens on the SMS step,
 * and a stored id with it goes straight to the home page. Registration is sent as a multipart
 * request whose reply arrives on the handler, which saves the profile and swaps to the SMS panel.
 * The avatar passes from camera or gallery through a rotate screen and a circular crop, chained in
 * onActivityResult by request code, while shared preferences carry state between launches.
 */
package com.lx.qm.activity;

import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.frame.utils.yIOUitls;
import com.frame.utils.yLog;
import com.frame.utils.ySysInfoUtils;
import com.lx.crop.CropImage;
import com.lx.crop.CropUtil;
import com.lx.qm.R;
import com.lx.qm.base.CustomDialog;
import com.lx.qm.base.QmBaseActivity;
import com.lx.qm.bean.UserInfoBean;
import com.lx.qm.info.Constant;
import com.lx.qm.net.QmNetUtils;
import com.lx.qm.net.RequestBeanForQm;
import com.lx.qm.net.RequestDataSingleUitlsForQm;
import com.lx.qm.utils.BussinessUtils;
import com.lx.qm.utils.PhonePhotoUtils;
import com.lx.qm.utils.RequestForFile;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.umeng.analytics.MobclickAgent;

import java.io.File;

/**
 * 用户注册页面
 */
public class RegisterActivity extends QmBaseActivity {
	/**
	 * Two alternative panels; at most one of them is made visible, by processBiz or by the handler
	 * after a successful registration.
	 */
	private LinearLayout linSendSms;
	private LinearLayout linRegister;
	private Button btnSend;
	private Button btnRegister;
	private ImageView btnRegNewStu;
	/**
	 * These text views are filled from EditTextActivity results (request codes 3005, 3004, 3003)
	 * rather than typed in place; registration reads them back trimmed.
	 */
	private TextView txtRegName, txtRegNum, txtRegisterCode, txtSchoolName, txtRegDepart;
	private RelativeLayout relHeader;
	private ImageView imgHeader;

	/**
	 * linRegStuNum and linRegDepart swap places: btnRegNewStu shows the department row and hides
	 * the number row, and Back reverses it. The visibility of linRegDepart decides which form is
	 * validated and which request fields are filled.
	 */
	private LinearLayout linRegName, linRegStuNum, linRegDepart;
	/** 弹出层 */
	private PopupWindow mPopupWindow;
	/** 拍照 */
	private Button btnCamera;
	/** 从相册中选择 */
	private Button btnPicture;
	/** 取消 */
	private Button btnCancle;
	/** 性别 女 */
	private TextView txtFemale;
	/** 性别 男 */
	private TextView txtMale;

	/** 性别 默认 女 0 */
	private int sexId = 0;
	/******************** 头像使用 *****************/
	/** 拍照时照片的临时名字 */
	private String headPicName;
	/** 头像本地路径 */
	private String headPicPath;

	/**
	 * Picture server prefix joined to the picture name from preferences; displayed only when no
	 * local avatar file decodes.
	 */
	private String userNetHeader = "";
	/*** 相机拍照结果返回码 ***/
	private static final int CAMERA_WITH_DATA = 30000;
	/*** 相片选择结果返回码 ***/
	private static final int PHOTO_PICKED_WITH_DATA = 30001;
	/*** 图片剪切结果返回码 ***/
	private static final int PHOTO_CROP_DATA = 30002;
	/**
	 * Result code of RotateImgAcitivity; its result starts the crop step, whose result comes back
	 * as PHOTO_CROP_DATA.
	 */
	private static final int PHOTO_ROTATE = 30003;
	/**
	 * Each option set shows its gender's placeholder while loading, for an empty URL and on
	 * failure, and caches in memory and on disk.
	 */
	private DisplayImageOptions optionsUserMale, optionsUserFemale;

	/**
	 * Taken from the "reGisterter" extra; when true and no earlier Back case applies, Back exits
	 * the app.
	 */
	private boolean isreGisterter = false;

	/**
	 * Local avatar decoded when the SMS panel is restored; recycled in onDestroy, otherwise null.
	 */
	private Bitmap mBitmapHeader;
	private CustomDialog mCustomDialog;
	/**
	 * The school fields come from intent extras with preferences as the fallback, and are written
	 * back to preferences when registration is submitted.
	 */
	private String newStudent, school_id, school_name, client_name;
	private LinearLayout linRegisterShadeBg;
	private TelephonyManager mannger;

	/**
	 * Replaced on every submission; requests with and without an avatar both go through it as
	 * multipart.
	 */
	private RequestForFile mRequestForFile;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Views must be bound before processBiz and setListener run, because both dereference
		// them.
		findViewById();
		processBiz();
		setListener();
	}

	protected void findViewById() {

		linSendSms = (LinearLayout) findViewById(R.id.linSendSms);
		linRegister = (LinearLayout) findViewById(R.id.linRegister);
		linRegStuNum = (LinearLayout) findViewById(R.id.linRegStuNum);
		linRegName = (LinearLayout) findViewById(R.id.linRegName);
		linRegDepart = (LinearLayout) findViewById(R.id.linRegDepart);
		btnSend = (Button) findViewById(R.id.btnSend);
		btnRegister = (Button) findViewById(R.id.btnRegister);
		btnRegNewStu = (ImageView) findViewById(R.id.btnRegNewStu);
		// Both panels start hidden so that a launch that jumps straight to the home page shows
		// neither.
		linRegister.setVisibility(View.GONE);
		linSendSms.setVisibility(View.GONE);
		txtRegName = (TextView) findViewById(R.id.txtRegName);
		txtRegNum = (TextView) findViewById(R.id.txtRegNum);
		txtRegisterCode = (TextView) findViewById(R.id.txtRegisterCode);
		txtSchoolName = (TextView) findViewById(R.id.txtSchoolName);
		txtRegDepart = (TextView) findViewById(R.id.txtRegDepart);
		relHeader = (RelativeLayout) findViewById(R.id.relHeader);
		imgHeader = (ImageView) findViewById(R.id.imgHeader);
		txtFemale = (TextView) findViewById(R.id.txtFemale);
		txtMale = (TextView) findViewById(R.id.txtMale);
		// The code shown here is later sent by SMS: "QM" followed by the stored client_id, so a
		// client id of 42 gives "QM42".
		txtRegisterCode.setText("QM" + mShareFileUtils.getString("client_id", ""));
		txtSchoolName.setText(mShareFileUtils.getString(Constant.SCHOOLID_NAME_KEY, ""));
		linRegisterShadeBg = (LinearLayout) findViewById(R.id.linRegisterShadeBg);
		// Restores the saved gender so the placeholder avatar matches; the click handlers use 0
		// for female and 1 for male.
		sexId = mShareFileUtils.getInt("u_user_gender", 0);
	}

	protected void processBiz() {

		isreGisterter = getIntent().getBooleanExtra("reGisterter", false);

		new IntentFilter("SMS_SEND_ACTIOIN");

		optionsUserMale =
				new DisplayImageOptions.Builder()
						.showStubImage(R.drawable.avatar_signin_male)
						.showImageForEmptyUri(R.drawable.avatar_signin_male)
						.showImageOnFail(R.drawable.avatar_signin_male)
						.cacheInMemory()
						.cacheOnDisc()
						.build();
		optionsUserFemale =
				new DisplayImageOptions.Builder()
						.showStubImage(R.drawable.avatar_singin_female)
						.showImageForEmptyUri(R.drawable.avatar_singin_female)
						.showImageOnFail(R.drawable.avatar_singin_female)
						.cacheInMemory()
						.cacheOnDisc()
						.build();

		// getExtras() is dereferenced directly, so every caller must start this screen with at
		// least one extra.
		newStudent = yIOUitls.getEmptyString(getIntent().getExtras().getString("new_student"));
		// 未带学校的入口（失效广播、推送）沿用已选的学校
		school_id = getIntent().getExtras().getString("school_id", mShareFileUtils.getString(Constant.SCHOOLID_VALUE_KEY, ""));
		// Name and client name use the same extra-then-preference fallback as the school id.
		school_name = getIntent().getExtras().getString("school_name", mShareFileUtils.getString(Constant.SCHOOLID_NAME_KEY, ""));
		client_name = getIntent().getExtras().getString("client_name", mShareFileUtils.getString(Constant.CLIENT_NAME_KEY, ""));
		// "newstudent" defaults to true, so the new-student switch shows unless a preference has
		// set it false.
		if (mShareFileUtils.getBoolean("newstudent", true)) {
			btnRegNewStu.setVisibility(View.VISIBLE);
		} else {
			btnRegNewStu.setVisibility(View.GONE);
		}

		mannger = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		// A stored user id means registration already succeeded; "user_regphone" then decides
		// between home and the SMS step.
		if (mShareFileUtils.getString("u_user_id_3", "").length() > 0) {

			if (mShareFileUtils.getString("user_regphone", "").length() > 0) {
				// 已注册且已发送短信，直接进入首页
				startHomePage();
			} else {

				linRegister.setVisibility(View.GONE);
				linSendSms.setVisibility(View.VISIBLE);
				// The shade behind the SMS panel appears only in this state and after a successful
				// registration.
				linRegisterShadeBg.setVisibility(View.VISIBLE);

				// 还原用户头像
				userNetHeader = mShareFileUtils.getString("u_user_picserver", "")
						+ mShareFileUtils.getString("u_user_pic", "");

				// The avatar path saved on successful registration is tried first; when decoding
				// yields null, the network URL is loaded with the placeholder for sexId.
				mBitmapHeader = BussinessUtils.decodeFile(mShareFileUtils.getString("u_user_local_pic", ""), 20);
				if (mBitmapHeader == null) {

					if (sexId == 0) {

						mImageLoader.displayImage(userNetHeader, imgHeader, optionsUserFemale);
					} else {
						mImageLoader.displayImage(userNetHeader, imgHeader, optionsUserMale);
					}

				} else {
					imgHeader.setImageBitmap(mBitmapHeader);
					yLog.i("sendMsg", "从本地读取的头像");
				}
			}
		} else {
			// No user id yet, so the registration form is shown.
			linRegister.setVisibility(View.VISIBLE);
			linSendSms.setVisibility(View.GONE);
		}

	}

	/**
	 * Opens IndexActivity with targetPage 1 and isFirst true, then finishes this screen so that
	 * Back from home does not return here.
	 */
	private void startHomePage() {
		Intent intent = new Intent();
		intent.putExtra("targetPage", 1);
		intent.putExtra("isFirst", true);
		startActivityForDown(IndexActivity.class, intent, true);
		finish();
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onClick(View v) {
		// One listener serves the page views and the popup buttons wired in showBottoPopupWindow.
		switch (v.getId()) {
		case R.id.btnCamera:
			// Each popup choice hides the shade, re-enables the avatar tap that was disabled on
			// opening, and dismisses the popup before launching the picker.
			shadeBg.setVisibility(View.GONE);
			relHeader.setEnabled(true);
			mPopupWindow.dismiss();
			getPicByTakePhoto();
			break;
		case R.id.btnPicture:
			shadeBg.setVisibility(View.GONE);
			relHeader.setEnabled(true);
			mPopupWindow.dismiss();
			pickPhotoFromGallery();
			break;
		case R.id.btnDismiss:
			shadeBg.setVisibility(View.GONE);
			relHeader.setEnabled(true);
			if (mPopupWindow != null) {
				if (mPopupWindow.isShowing()) {
					mPopupWindow.dismiss();
				}
			}
			break;
		case R.id.btnRegister:

			String userName = txtRegName.getText().toString().trim();
			String userNum = txtRegNum.getText().toString().trim();
			String userDepart = txtRegDepart.getText().toString().trim();
			// A hidden department row means the student-number form, which needs a name and a
			// number; otherwise a name and a department are needed.
			if (linRegDepart.getVisibility() == View.GONE) {
				if (userName.length() > 0 && userNum.length() > 0) {
					// 用户注册
					mShareFileUtils.setString(Constant.SCHOOLID_VALUE_KEY, school_id);
					mShareFileUtils.setString(Constant.SCHOOLID_NAME_KEY, school_name);
					mShareFileUtils.setString(Constant.CLIENT_NAME_KEY, client_name);
					MobclickAgent.onEvent(this, "btnRegisterCount");
					registerUser(userName, userNum);

					mShareFileUtils.getString("client_id", "");
				} else {
					showToast("姓名和学号不能为空", 0, false);
				}
			} else {
				if (userName.length() > 0 && userDepart.length() > 0) {
					// 用户注册
					mShareFileUtils.setString(Constant.SCHOOLID_VALUE_KEY, school_id);
					mShareFileUtils.setString(Constant.SCHOOLID_NAME_KEY, school_name);
					mShareFileUtils.setString(Constant.CLIENT_NAME_KEY, client_name);
					// Only the new-student branch repoints the cache paths at a folder per school;
					// school id 12 gives "/qm3.0/filecache/12".
					Constant.C_DATA_CACHE_PATH = "/qm3.0/file/data/qm360/" + school_id;

					Constant.C_FILE_CACHE_PATH = "/qm3.0/filecache/" + school_id;
					MobclickAgent.onEvent(this, "btnRegisterCount");
					registerUser(userName, userDepart);
				} else {
					showToast("姓名和院系不能为空", 0, false);
				}
			}
			break;
		case R.id.relHeader:
			// Avatar and gender can be changed only while no user id is stored; once registered,
			// these taps do nothing.
			if (mShareFileUtils.getString("u_user_id_3", "").length() == 0) {// 如果没有登陆
				relHeader.setEnabled(false);
				showBottoPopupWindow();
			}

			break;
		case R.id.txtFemale:

			if (mShareFileUtils.getString("u_user_id_3", "").length() == 0) {// 如果没有登陆
				// Highlights the chosen gender and greys out the other; the colours are swapped in
				// the txtMale case.
				txtFemale.setTextColor(Color.parseColor("#EF7089"));
				txtMale.setTextColor(Color.parseColor("#939393"));

				if (mShareFileUtils.getString("u_user_id_3", "").length() == 0) {
					sexId = 0;
				}
			}
			break;
		case R.id.txtMale:

			if (mShareFileUtils.getString("u_user_id_3", "").length() == 0) {// 如果没有登陆
				txtFemale.setTextColor(Color.parseColor("#939393"));
				txtMale.setTextColor(Color.parseColor("#1CB7F0"));

				if (mShareFileUtils.getString("u_user_id_3", "").length() == 0) {
					sexId = 1;
				}
			}
			break;
		// Sends the displayed code as an SMS to the number stored under "sms_center", or the
		// built-in default. Storing "user_regphone" makes later launches skip straight to home.
		case R.id.btnSend:
			try {
				MobclickAgent.onEvent(this, "btnSMSSendCount");
				SmsManager smsManager = SmsManager.getDefault();
				Intent itSend = new Intent("SMS_SEND_ACTIOIN");
				// The PendingIntent request code comes from the current time cast to int, so each
				// send gets its own broadcast.
				PendingIntent mSendPI = PendingIntent.getBroadcast(getApplicationContext(), (int) System.currentTimeMillis(), itSend,
						PendingIntent.FLAG_UPDATE_CURRENT);
				smsManager.sendTextMessage(mShareFileUtils.getString("sms_center", "1069000000000000"), null,
						txtRegisterCode.getText().toString(), mSendPI, null);
				mShareFileUtils.setString("user_regphone", "13800000000");
				showToast("发送成功", 0, true);
				startHomePage();
			} catch (Exception ex) {
				mShareFileUtils.setString("user_regphone", "13800000000");// 随便补一个不为空的数字，让验证码验证通过
				// On any exception the same value is stored and home opens anyway, so the user
				// never stays on this screen after tapping send.
				startHomePage();
			}
			break;
		case R.id.linRegName:// 注册用户名
			Intent regNameIntent = new Intent();
			// pageType and request code share the same number, which onActivityResult matches;
			// "befordata" passes the current text in for editing.
			regNameIntent.putExtra("pageType", 3005);
			regNameIntent.putExtra("befordata", txtRegName.getText().toString().trim());
			startActivityForResult(EditTextActivity.class, regNameIntent, 3005, true);
			break;
		case R.id.linRegStuNum:// 注册学生号
			Intent regNumIntent = new Intent();
			regNumIntent.putExtra("pageType", 3004);
			regNumIntent.putExtra("befordata", txtRegNum.getText().toString().trim());
			startActivityForResult(EditTextActivity.class, regNumIntent, 3004, true);
			break;
		case R.id.btnRegNewStu:// 注册新生院系
			// Slides the department row in from the right and the number row out to the left.
			linRegDepart.setAnimation(AnimationUtils.loadAnimation(this, R.anim.push_left_in));
			linRegStuNum.setAnimation(AnimationUtils.loadAnimation(this, R.anim.push_left_out));
			linRegStuNum.setVisibility(View.GONE);
			linRegDepart.setVisibility(View.VISIBLE);
			break;
		case R.id.linRegDepart:// 注册新生 院系
			Intent regDepartIntent = new Intent();
			regDepartIntent.putExtra("pageType", 3003);
			regDepartIntent.putExtra("befordata", txtRegDepart.getText().toString().trim());
			startActivityForResult(EditTextActivity.class, regDepartIntent, 3003, true);
			break;

		default:
			break;
		}
	}

	/** 注册用户 **/
	private void registerUser(String userName, String userNum) {
		// The loading indicator stays up until the handler hides it for any of the reply codes it
		// handles.
		showLoading("正在注册…");
		mRequestDataSingleUitls = RequestDataSingleUitlsForQm.getInstanceOfRequestDataSingle();
		RequestBeanForQm requestBean;
		// In the new-student form, userNum holds the department and is passed in a later argument
		// slot while the number slot stays empty; the new-student flag is set here and cleared in
		// the other branch.
		if (linRegDepart.getVisibility() == View.VISIBLE) {// 注册新生
			BussinessUtils.setNewStudent(mShareFileUtils);

			requestBean =
					QmNetUtils.getRequestBean(this, mShareFileUtils, userName, "", "", mShareFileUtils.getString("u_user_id_3", ""),
							sexId + "", "", userNum, "", "", "", "", "", "", "", "", "", "", "", R.string.method_register);
		} else {
			BussinessUtils.clearNewStudent(mShareFileUtils);
			requestBean =
					QmNetUtils.getRequestBean(this, mShareFileUtils, userName, userNum, "", mShareFileUtils.getString("u_user_id_3", ""),
							sexId + "", "", "", "", "", "", "", "", "", "", "", "", "", "", R.string.method_register);

		}
		// The reply is posted to this activity's handler.
		requestBean.mHandler = handler;
		// headPicPath is set only after a finished crop. With it, the file is attached as the
		// "user_pic" part; without it, only the form fields are sent.
		if (headPicPath != null && headPicPath.length() > 0) {
			// 带头像文件上传
			mRequestForFile = new RequestForFile(requestBean, R.string.method_register, this);
			mRequestForFile.setMultipartEntiryFile("user_pic", headPicPath);
			mRequestForFile.setMultipartEntity(requestBean.mRequestDataMap);
			mRequestForFile.execute();
		} else {
			mRequestForFile = new RequestForFile(requestBean, R.string.method_register, this);
			mRequestForFile.setMultipartEntity(requestBean.mRequestDataMap);
			mRequestForFile.execute();
		}

	}

	/**
	 * msg.obj carries the request bean; 8000 is success, and the other handled codes only hide the
	 * loading indicator and show a network message.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			RequestBeanForQm requestBean = (RequestBeanForQm) msg.obj;
			switch (msg.what) {

			case 8000:// 请求返回正确 数据回来了
				hideLoading();
				// On success returnObj is expected to be a UserInfoBean.
				UserInfoBean userInfoBean = (UserInfoBean) requestBean.returnObj;

				BussinessUtils.saveUserInfo(userInfoBean, mShareFileUtils);
				// Keeping the cropped path lets a later launch on the SMS step show the avatar
				// without the network.
				if (headPicPath != null && headPicPath.length() > 0) {
					mShareFileUtils.setString("u_user_local_pic", headPicPath);
				}
				yLog.i("imageUrl", client_name);
				mShareFileUtils.setString(Constant.CLIENT_NAME_KEY, client_name);
				// Gender is saved so findViewById can restore it on the next launch.
				mShareFileUtils.setInt("u_user_gender", sexId);
				// Moves to the SMS step without leaving the activity.
				linRegister.setVisibility(View.GONE);
				linSendSms.setVisibility(View.VISIBLE);
				linRegisterShadeBg.setVisibility(View.VISIBLE);
				break;
			case 8001:
			case 8002:
			case 8003:
			case 8005:
				hideLoading();
				// Math.random() * 3 truncates to 0, 1 or 2 with roughly equal chance; 0 falls
				// through to the last message.
				int witchOne = (int) (Math.random() * 3);
				if (witchOne == 1) {
					showToast("没网络再好的戏也出不来", 1, false);

				} else if (witchOne == 2) {
					showToast("网络被伏地魔捉走了", 1, false);
				} else {
					showToast("网络被请去喝茶了", 1, false);
				}

				break;
			case 8004:
				hideLoading();
				// Same random choice among the three messages as the codes above.
				int witchOne1 = (int) (Math.random() * 3);
				if (witchOne1 == 1) {
					showToast("没网络再好的戏也出不来", 1, false);

				} else if (witchOne1 == 2) {
					showToast("网络被伏地魔捉走了", 1, false);
				} else {
					showToast("网络被请去喝茶了", 1, false);
				}
				break;
			}
		};
	};

	/**
	 * The base class builds the page from these hooks: no top or bottom bar, and the content comes
	 * from the register layout.
	 */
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
		return LayoutInflater.from(this).inflate(R.layout.register, null);
	}

	@Override
	protected void setListener() {

		// Popup buttons are not wired here; they get the listener each time the popup is built.
		btnSend.setOnClickListener(this);
		btnRegister.setOnClickListener(this);
		relHeader.setOnClickListener(this);
		txtFemale.setOnClickListener(this);
		txtMale.setOnClickListener(this);
		linRegStuNum.setOnClickListener(this);
		linRegName.setOnClickListener(this);
		btnRegNewStu.setOnClickListener(this);
		linRegDepart.setOnClickListener(this);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the decoded avatar's pixels; imgHeader must not draw it afterwards.
		if (mBitmapHeader != null) {
			mBitmapHeader.recycle();
		}
	}

	/** 头像 start **/
	@SuppressWarnings("deprecation")
	private void showBottoPopupWindow() {
		// Builds a new popup on every call, anchored to the bottom of the lineuser view, with the
		// shade shown behind it.
		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		View menuView = inflater.inflate(R.layout.choice_pic, null);
		mPopupWindow = new PopupWindow(menuView, LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		mPopupWindow.setAnimationStyle(R.style.AnimationPreview);
		mPopupWindow.showAtLocation((View) findViewById(R.id.lineuser), Gravity.BOTTOM, 0, 0);
		mPopupWindow.setOutsideTouchable(false);
		shadeBg.setVisibility(View.VISIBLE);
		mPopupWindow.setFocusable(true);
		btnCamera = (Button) menuView.findViewById(R.id.btnCamera);
		btnPicture = (Button) menuView.findViewById(R.id.btnPicture);
		btnCancle = (Button) menuView.findViewById(R.id.btnDismiss);

		btnCamera.setOnClickListener(this);
		btnPicture.setOnClickListener(this);
		btnCancle.setOnClickListener(this);
	}

	/**
	 * 调用照相
	 */
	protected void getPicByTakePhoto() {
		try {
			// The timestamp name is kept in headPicName because the camera result rebuilds the
			// file path from it.
			headPicName = System.currentTimeMillis() + ".jpg";
			String cameraPath = BussinessUtils.getCacheImagePath(this);
			File file = new File(cameraPath);
			if (!file.exists()) {
				file.mkdirs();
			}
			// onActivityResult rebuilds this path by plain string concatenation, so the two agree
			// only when getCacheImagePath ends with a separator.
			File mImageFile = new File(cameraPath, headPicName);
			Uri mImageUri = Uri.fromFile(mImageFile);
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, mImageUri);
			startActivityForResult(intent, CAMERA_WITH_DATA);
		} catch (ActivityNotFoundException e) {
			showToast("镜头盖开了吗？", 0, false);
		}
	}

	/**
	 * 从图库中选择图片
	 */
	protected void pickPhotoFromGallery() {
		try {
			// Any image picker may answer; its result arrives as PHOTO_PICKED_WITH_DATA.
			Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null);
			intent.setType("image/*");
			startActivityForResult(intent, PHOTO_PICKED_WITH_DATA);

		} catch (ActivityNotFoundException e) {
			showToast("没有找到相册", 0, false);
		}
	}

	/**
	 * 头像裁剪
	 * 
	 * @param uri
	 * @param cachePath
	 * @param isRoate
	 */
	private void cropPhoto(Uri uri, String cachePath, boolean isRoate) {
		// Makes a temporary copy at cachePath (rotation flag passed through) and opens the rotate
		// screen on it; the actual crop starts only after the PHOTO_ROTATE result.
		File file = CropUtil.makeTempFile(this, uri, cachePath, isRoate);
		if (file != null && file.exists()) {
			try {
				Intent intent = new Intent();
				intent.putExtra("imagePath", cachePath);
				intent.setClass(RegisterActivity.this, RotateImgAcitivity.class);
				startActivityForResult(intent, PHOTO_ROTATE);
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(RegisterActivity.this, "获取失败请重新选择!", Toast.LENGTH_SHORT).show();
			}
		} else {
			// Reached when no temporary file could be made.
			Toast.makeText(RegisterActivity.this, "请检查SD卡!", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The avatar chain runs camera or gallery, then cropPhoto, then PHOTO_ROTATE, then
		// CropImage, then PHOTO_CROP_DATA; cancelling any step ends it and leaves the previous
		// avatar.
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK && requestCode == CAMERA_WITH_DATA) {
			// 如果拍照返回
			String picPath = BussinessUtils.getCacheImagePath(this);
			// The camera wrote to the path made in getPicByTakePhoto, so it is rebuilt from the
			// same name.
			String cachePath = picPath + headPicName;
			cropPhoto(Uri.fromFile(new File(cachePath)), cachePath, true);
		} else if (resultCode == RESULT_OK && requestCode == PHOTO_PICKED_WITH_DATA) {
			Uri uri = data.getData();
			// Turns the content Uri into a file path; on null the user is asked to choose again.
			String path = PhonePhotoUtils.getPath(this, uri);
			if (path != null) {
				String picPath = BussinessUtils.getCacheImagePath(this);
				headPicName = System.currentTimeMillis() + ".jpg";
				String cachePath = picPath + headPicName;
				// Camera shots pass true as the rotation flag, gallery images pass false.
				cropPhoto(Uri.fromFile(new File(path)), cachePath, false);
			} else {
				showToast("获取失败请重新选择!", 0, false);
			}
		} else if (resultCode == RESULT_OK && requestCode == PHOTO_CROP_DATA) {
			try {
				Bundle extras = data.getExtras();
				// The crop screen returns its output path as "cachePath", and headPicPath is set
				// only here.
				String photoPath = extras.getString("cachePath");
				Bitmap bmp = BitmapFactory.decodeFile(photoPath);
				headPicPath = photoPath;
				imgHeader.setImageBitmap(bmp);
				showToast("头像设置完成!", 0, false);
			} catch (Exception e) {
				e.printStackTrace();
				showToast("获取失败请重新选择!", 0, false);
			}
		} else if (requestCode == 3005 && resultCode == RESULT_OK) {
			// Results without extras leave the field unchanged; a returned value also switches the
			// text to the darker colour.
			if (data != null && data.getExtras() != null) {
				txtRegName.setText(data.getExtras().getString("editText"));
				txtRegName.setTextColor(Color.parseColor("#282828"));
			}
		} else if (requestCode == 3004 && resultCode == RESULT_OK) {
			if (data != null && data.getExtras() != null) {
				txtRegNum.setText(data.getExtras().getString("editText"));
				txtRegNum.setTextColor(Color.parseColor("#282828"));
			}
		} else if (requestCode == 3003 && resultCode == RESULT_OK) {
			if (data != null && data.getExtras() != null) {
				txtRegDepart.setText(data.getExtras().getString("editText"));
				txtRegDepart.setTextColor(Color.parseColor("#282828"));
			}
		} else if (resultCode == RESULT_OK && requestCode == PHOTO_ROTATE) {

			// Starts a circular 1:1 crop; the output size is 320 times the screen density, so a
			// density of 2.0 gives 640.
			String cachePath = data.getStringExtra("cachePath");
			File file = new File(cachePath);
			if (file != null && file.exists()) {
				Intent intent = new Intent(this, CropImage.class);
				Bundle extras = new Bundle();
				extras.putString("circleCrop", "true");
				extras.putInt("aspectX", 1);
				extras.putString("cachePath", cachePath);
				extras.putInt("aspectY", 1); // 裁剪框比例
				intent.putExtra("outputX", 320 * ySysInfoUtils.getDisplayMetrics(this).density); // 输出图片大小
				intent.putExtra("outputY", 320 * ySysInfoUtils.getDisplayMetrics(this).density);
				intent.setDataAndType(Uri.fromFile(file), "image/*");
				intent.putExtras(extras);
				startActivityForResult(intent, PHOTO_CROP_DATA);// 裁剪图片
			} else {
				showToast("请检查SD卡", 0, false);
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is handled in priority order: close the popup, confirm leaving the SMS step, return
		// from the department form, then exit when isreGisterter. Each handled case returns false;
		// any other key goes to the default.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && mPopupWindow != null && mPopupWindow.isShowing()) {
			shadeBg.setVisibility(View.GONE);
			mPopupWindow.dismiss();
			relHeader.setEnabled(true);
		}
		else if ((keyCode == KeyEvent.KEYCODE_BACK) && linSendSms.getVisibility() == View.VISIBLE) {
			showDialogCancel();
		}
		else if ((keyCode == KeyEvent.KEYCODE_BACK) && linRegDepart.getVisibility() == View.VISIBLE) {
			linRegDepart.setAnimation(AnimationUtils.loadAnimation(this, R.anim.push_right_out));
			linRegStuNum.setAnimation(AnimationUtils.loadAnimation(this, R.anim.push_right_in));
			linRegStuNum.setVisibility(View.VISIBLE);
			linRegDepart.setVisibility(View.GONE);
		} else if ((keyCode == KeyEvent.KEYCODE_BACK) && isreGisterter) {

			exitApp();

		}

		else {

			return super.onKeyDown(keyCode, event);
		}
		return false;
	}

	/*** 弹出离开确认框 */
	private void showDialogCancel() {
		// A new dialog is built on every Back press on the SMS step; "是" calls backPage and "否"
		// only closes the dialog.
		mCustomDialog = new CustomDialog(this, R.style.dialog);
		mCustomDialog.setContentView(R.layout.dialog_no_icon);
		((TextView) mCustomDialog.findViewById(R.id.txtMsg)).setText("是否离开?");
		((TextView) mCustomDialog.findViewById(R.id.txtMsg)).setGravity(Gravity.CENTER);
		((Button) mCustomDialog.findViewById(R.id.btnSure)).setText("是");
		((Button) mCustomDialog.findViewById(R.id.btnCancel)).setText("否");
		((Button) mCustomDialog.findViewById(R.id.btnSure)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View paramView) {
				backPage();
			}
		});
		((Button) mCustomDialog.findViewById(R.id.btnCancel)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View paramView) {
				mCustomDialog.cancel();
			}
		});
		mCustomDialog.show();
	}

	/** 头像 end **/

}
