/*
 * Collects a student's name, student number, gender and optional avatar, and submits them as a
 * multipart registration request. Choosing an avatar runs a chain through onActivityResult: camera
 * or gallery, then cropPhoto, then the rotate screen (PHOTO_ROTATE), then CropImage
 * (PHOTO_CROP_DATA), which finally sets mBitmapHeader and headPicPath. registerUser sends the
 * request with the activity's handler attached, and the handler stores the returned user info or
 * shows a network toast. sexId starts as 2 (unset) and the register button refuses to submit until
 * the gender image has been tapped. headPicName is set before the camera launches and read back
 * when its result returns.
 */
package com.lx.qm.activity;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.frame.utils.yLog;
import com.frame.utils.ySysInfoUtils;
import com.lx.crop.CropImage;
import com.lx.crop.CropUtil;
import com.lx.qm.R;
import com.lx.qm.base.QmBaseActivity;
import com.lx.qm.bean.UserInfoBean;
import com.lx.qm.info.Constant;
import com.lx.qm.net.QmNetUtils;
import com.lx.qm.net.RequestBeanForQm;
import com.lx.qm.net.RequestDataSingleUitlsForQm;
import com.lx.qm.utils.BussinessUtils;
import com.lx.qm.utils.PhonePhotoUtils;
import com.lx.qm.utils.RequestForFile;
import com.umeng.analytics.MobclickAgent;

import java.io.File;

/**
 * 注册学生
 */
public class StuRegisterActivity extends QmBaseActivity {

	/**
	 * Views are bound once in findViewById; processBiz and setListener both rely on them being
	 * non-null.
	 */
	private ImageView imgHeader, imgRegisterGender, btnRegNewStu;// 头像图片,注册里面的性别,我是新学生
	private EditText editStuName, editStuNum;// 用户姓名、学号
	private TextView txtRandom, txtSchoolName;
	private LinearLayout linRegStuNum;// 学号
	private InputMethodManager imm;// 软键盘
	
	// 注册信息
	private String userName, userNum, user_phone,new_student;// 名字，学号，电话，是否新学生
	/**
	 * Request codes that route onActivityResult; the crop and rotate codes are only started from
	 * inside that method, never from a button.
	 */
	private static final int CAMERA_WITH_DATA = 30000;
	private static final int PHOTO_PICKED_WITH_DATA = 30001;
	private static final int PHOTO_CROP_DATA = 30002;
	private static final int PHOTO_ROTATE = 30003;
	/**
	 * processBiz resets this to 2, so the first tap on the gender image always selects male (1).
	 */
	private int sexId = 0;// 0 为女生 1 为男生 2 为未选择
	private PopupWindow mPopupWindow;
	private Button btnCamera, btnPicture, btnCancle, btnRegister;
	/**
	 * headPicName is a timestamp file name; headPicPath, once non-empty, makes registerUser upload
	 * it as the "user_pic" file part.
	 */
	private String headPicName, headPicPath;// 头像图片名
	private RequestForFile mRequestForFile;
	/**
	 * Held so it can be recycled in onDestroy.
	 */
	private Bitmap mBitmapHeader;// 头像图片

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The order matters: views must exist before processBiz writes to them and before
		// setListener attaches handlers.
		super.onCreate(savedInstanceState);
		this.findViewById();
		this.processBiz();
		this.setListener();
	}

	@Override
	protected void findViewById() {
		imgHeader = (ImageView) this.findViewById(R.id.imgHeader);
		imgRegisterGender = (ImageView) findViewById(R.id.imgRegisterGender);
		editStuName = (EditText) findViewById(R.id.editStuName);
		editStuNum = (EditText) findViewById(R.id.editStuNum);
		txtRandom = (TextView) findViewById(R.id.txtRandom);
		txtSchoolName = (TextView) findViewById(R.id.txtSchoolName);
		btnRegister = (Button) findViewById(R.id.btnRegister);
		btnRegNewStu = (ImageView) findViewById(R.id.btnRegNewStu);
		linRegStuNum = (LinearLayout) findViewById(R.id.linRegStuNum);
	}

	@Override
	protected void processBiz() {
		sexId=2;
		txtSchoolName.setText(mShareFileUtils.getString(
				Constant.SCHOOLID_NAME_KEY, ""));
		// Read once here and sent unchanged with the registration request.
		user_phone = mShareFileUtils.getString("user_phone", "");
		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// The new-student toggle is shown only when the stored flag is exactly "1"; any other
		// value, including missing, hides it.
		if("1".equals(mShareFileUtils.getString("open_new_student", ""))){
			btnRegNewStu.setVisibility(View.VISIBLE);
		}else{
			btnRegNewStu.setVisibility(View.GONE);
		}
	}

	@Override
	protected void setListener() {
		btnRegister.setOnClickListener(this);
		imgHeader.setOnClickListener(this);
		imgRegisterGender.setOnClickListener(this);
		txtRandom.setOnClickListener(this);
		btnRegNewStu.setOnClickListener(this);// 我是新学生

		// Validates the name on every keystroke with the same length rule as the register button.
		editStuName.addTextChangedListener(commentwatcher);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnCamera:
			// Each popup button hides the dimming shade and re-enables the avatar image before
			// acting, undoing what showBottoPopupWindow set up.
			shadeBg.setVisibility(View.GONE);
			imgHeader.setEnabled(true);
			mPopupWindow.dismiss();
			getPicByTakePhoto();
			break;
		case R.id.btnPicture:
			shadeBg.setVisibility(View.GONE);
			imgHeader.setEnabled(true);
			mPopupWindow.dismiss();
			pickPhotoFromGallery();
			break;
		case R.id.btnDismiss:
			shadeBg.setVisibility(View.GONE);
			imgHeader.setEnabled(true);
			// 将其隐藏
			if (mPopupWindow != null && mPopupWindow.isShowing()) {
				mPopupWindow.dismiss();
			}
			break;
		case R.id.btnRegister:// 注册按钮
			// Name length rule: characters with codes 1 to 126 count 0.5, all others count 1;
			// "Tom" gives 1.5, six Chinese characters give 6 and are rejected, ten ASCII letters
			// give 5 and pass.
			userName = editStuName.getText().toString().trim();
			userNum = editStuNum.getText().toString().trim();
			// ASCII字符算半个字，其他字符算一个字
			double len = 0;  
		    for (int i = 0; i < userName.length(); i++) {  
		        int temp = (int) userName.charAt(i);  
		        if (temp > 0 && temp < 127) {  
		            len += 0.5;  
		        } else {  
		            len++;  
		        }  
		    }  
		    // The gender check runs first, so an empty name is only reported once a gender is
		    // chosen; a name of only spaces trims to empty and gives length 0.
		    if (sexId==2) {
				showToast("请选择性别", Toast.LENGTH_SHORT, false);
			}
		    else if(len > 0){
		    	if(len <= 5){
		    		// Hides the keyboard from whatever view has focus before the request starts.
		    		imm.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(), 0);// 关闭软键盘
				    MobclickAgent.onEvent(this, "BtnRegisterNum");
					registerUser();
		    	}
		    	else{
		    		showToast("请输入5个汉字内的真实姓名", Toast.LENGTH_SHORT, true);
		    	}
		    }
		    else{
		    	showToast("姓名不能为空", Toast.LENGTH_SHORT, false);
		    }
			break;
		case R.id.imgHeader:// 设置头像
			showBottoPopupWindow();
			break;
		case R.id.txtMale:
			if (mShareFileUtils.getString("u_user_id_3", "").length() == 0) {
				sexId = 1;
			}
			break;
		case R.id.btnRegNewStu:// 我是新学生
			// Hiding the student-number row marks the user as new ("1"); showing it again sets
			// "0". new_student stays null until this button is first tapped.
			if (linRegStuNum.getVisibility() == View.VISIBLE) {
				userNum = "";
				linRegStuNum.setAnimation(AnimationUtils.loadAnimation(this,
						R.anim.push_left_in));
				linRegStuNum.setVisibility(View.GONE);
				new_student = "1";
			} else if (View.GONE == linRegStuNum.getVisibility()) {
				linRegStuNum.setAnimation(AnimationUtils.loadAnimation(this,
						R.anim.push_left_in));
				linRegStuNum.setVisibility(View.VISIBLE);
				new_student = "0";
			}
			break;

		case R.id.imgRegisterGender:// 设置性别
			// Toggles between male (1) and female (0); the drawable is swapped to match so the
			// image always shows the current value.
			if (sexId != 1) {
				sexId = 1;
				yLog.i("WebViewDetailActivity", "stu:"
						+ sexId);

				imgRegisterGender.setImageDrawable(getResources().getDrawable(
						R.drawable.img_gender_male));
			} else {
				sexId = 0;
				yLog.i("WebViewDetailActivity", "stu:"
						+ sexId);
				imgRegisterGender.setImageDrawable(getResources().getDrawable(
						R.drawable.img_gender_fmale));
			}
			break;
			
		case R.id.txtRandom:
			// Records an analytics event and leaves the page without registering.
			MobclickAgent.onEvent(this, "TxtRandomNum");
			backPage();
			break;

		default:
			break;
		}
	}

	/**
	 * A new popup is inflated on every tap, anchored to the bottom of the "lineuser" view with a
	 * dimming shade; its three buttons are routed back to onClick.
	 */
	private void showBottoPopupWindow() {
		View menuView = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE))
				.inflate(R.layout.choice_pic, null);
		mPopupWindow = new PopupWindow(menuView, LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);

		// 设置动画
		mPopupWindow.setAnimationStyle(R.style.AnimationPreview);
		mPopupWindow.showAtLocation((View) this.findViewById(R.id.lineuser),
				Gravity.BOTTOM, 0, 0);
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
	 * The camera writes the full image to cacheDir/headPicName through EXTRA_OUTPUT, so the result
	 * intent's data is never read; the directory is created first if needed.
	 */
	protected void getPicByTakePhoto() {
		try {
			// 调用系统相机
			headPicName = System.currentTimeMillis() + ".jpg";
			String catchPath = BussinessUtils.getCacheImagePath(this);
			File file = new File(catchPath);
			if (!file.exists()) {
				file.mkdirs();
			}
			File mImageFile = new File(catchPath, headPicName);
			Uri mImageUri = Uri.fromFile(mImageFile);
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, mImageUri);
			startActivityForResult(intent, CAMERA_WITH_DATA);
		} catch (ActivityNotFoundException e) {
			showToast("镜头盖开了吗？", Toast.LENGTH_SHORT, false);
		}
	}

	/**
	 * Any app that handles image GET_CONTENT may answer; the chosen URI comes back as
	 * PHOTO_PICKED_WITH_DATA.
	 */
	protected void pickPhotoFromGallery() {
		try {
			// 调用系统相册
			Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null);
			intent.setType("image/*");
			startActivityForResult(intent, PHOTO_PICKED_WITH_DATA);
		} catch (ActivityNotFoundException e) {
			showToast("没有找到相册", Toast.LENGTH_SHORT, false);
		}
	}

	/**
	 * The rotate screen is started only when CropUtil.makeTempFile returns a file that exists at
	 * cachePath; otherwise the user is asked to check the SD card.
	 */
	private void cropPhoto(Uri uri, String cachePath, boolean isRoate) {
		File file = CropUtil.makeTempFile(this, uri, cachePath, isRoate);
		if (file != null && file.exists()) {
			try {
				Intent intent = new Intent();
				intent.putExtra("imagePath", cachePath);
				intent.setClass(this, RotateImgAcitivity.class);
				startActivityForResult(intent, PHOTO_ROTATE);
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(this, "获取失败请重新选择!", Toast.LENGTH_SHORT).show();
			}

		} else {
			Toast.makeText(this, "请检查SD卡!", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Rebuilds the path from the cache directory and headPicName, so the camera output is both
		// source and target, with the rotation flag set to true.
		if (resultCode == RESULT_OK && requestCode == CAMERA_WITH_DATA) {// 相机返回
			String picPath = BussinessUtils.getCacheImagePath(this);
			String cachePath = picPath + headPicName;
			cropPhoto(Uri.fromFile(new File(cachePath)), cachePath, true);
		} else if (resultCode == RESULT_OK
				&& requestCode == PHOTO_PICKED_WITH_DATA) {// 相册返回
			// The gallery URI is resolved to a file path; a null path means it could not be
			// resolved and nothing is cropped.
			Uri uri = data.getData();
			String path = PhonePhotoUtils.getPath(this, uri);
			if (path != null) {
				String picPath = BussinessUtils.getCacheImagePath(this);
				headPicName = System.currentTimeMillis() + ".jpg";// 头像图片名
				String cachePath = picPath + headPicName;
				cropPhoto(Uri.fromFile(new File(path)), cachePath, false);
			} else {
				showToast("获取失败请重新选择!", Toast.LENGTH_SHORT, false);
			}
		} else if (resultCode == RESULT_OK && requestCode == PHOTO_CROP_DATA) {
			// The cropped file is decoded for display, remembered for upload, and stored under
			// "u_user_local_pic".
			try {
				String photoPath = data.getExtras().getString("cachePath");
				mBitmapHeader = BitmapFactory.decodeFile(photoPath);// Bitmap
																	// 类图片
				headPicPath = photoPath;
				mShareFileUtils.setString("u_user_local_pic",
						headPicPath);
				imgHeader.setImageBitmap(mBitmapHeader);
				showToast("头像设置完成!", Toast.LENGTH_SHORT, false);
			} catch (Exception e) {
				e.printStackTrace();
				showToast("获取失败请重新选择!", Toast.LENGTH_SHORT, false);
			}

		} else if (resultCode == RESULT_OK && requestCode == PHOTO_ROTATE) {
			// The rotated image goes to CropImage as a 1:1 circle crop whose output size is 320
			// times the screen density, e.g. 640 px at density 2.0.
			String cachePath = data.getStringExtra("cachePath");
			final File file = new File(cachePath);
			if (file != null && file.exists()) {
				Intent intent = new Intent(this, CropImage.class);
				Bundle extras = new Bundle();
				extras.putString("circleCrop", "true");
				extras.putInt("aspectX", 1);
				extras.putString("cachePath", cachePath);
				extras.putInt("aspectY", 1);
				// 输出尺寸
				intent.putExtra("outputX",
						ySysInfoUtils.getDisplayMetrics(this).density * 320);

				intent.putExtra("outputY",
						ySysInfoUtils.getDisplayMetrics(this).density * 320);

				intent.setDataAndType(Uri.fromFile(file), "image/*");
				intent.putExtras(extras);
				startActivityForResult(intent, PHOTO_CROP_DATA);
			} else {
				showToast("请检查SD卡", Toast.LENGTH_SHORT, false);
			}

		}
	}

	/**
	 * This screen has no top or bottom bar.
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
		return getLayoutInflater().inflate(R.layout.stu_register, null);
	}

	/**
	 * Receives registration responses, because registerUser sets this as the request bean's
	 * mHandler.
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			final RequestBeanForQm mRequestBean = (RequestBeanForQm) msg.obj;
			int witchOne;
			switch (msg.what) {
			// On success, name, number and gender are stored first, then saveUserInfo stores the
			// returned UserInfoBean, and the page closes.
			case 8000:// 注册成功
				MobclickAgent.onEvent(StuRegisterActivity.this,
						"BtnRegisterScuNum");
				imm.hideSoftInputFromWindow(
						StuRegisterActivity.this.btnRegister.getWindowToken(),
						0);// 关闭软键盘
				hideLoading();
				UserInfoBean userInfoBean = (UserInfoBean) mRequestBean.returnObj;
				yLog.i("WebViewDetailActivity",
						mRequestBean.toString());
				yLog.i("WebViewDetailActivity",
						userInfoBean.school_id);
				mShareFileUtils.setString("u_user_name", userName);
				mShareFileUtils.setString("u_user_code", userNum);
				mShareFileUtils.setInt("u_user_gender", sexId);
				BussinessUtils.saveUserInfo(userInfoBean, mShareFileUtils);// 保存用户信息到mShareFileUtils里。
				yLog.i("WebViewDetailActivity", "sexId:"
						+ sexId);
				showToast("学生证领取成功，快来订阅真实校园生活", Toast.LENGTH_SHORT, true);
				backPage();
			
				break;
			case 8001:
			case 8002:
			case 8003:
			case 8005:
				hideLoading();
				// (int)(Math.random() * 3) yields 0, 1 or 2; 1 and 2 pick their own message and 0
				// falls to the last one.
				witchOne = (int) (Math.random() * 3);
				if (witchOne == 1)
					showToast("没网络再好的戏也出不来", Toast.LENGTH_LONG, false);
				else if (witchOne == 2)
					showToast("网络被伏地魔捉走了", Toast.LENGTH_LONG, false);
				else
					showToast("网络被请去喝茶了", Toast.LENGTH_LONG, false);
				break;
			case 8004:
				hideLoading();
				witchOne = (int) (Math.random() * 3);
				if (witchOne == 1)
					showToast("没网络再好的戏也出不来", Toast.LENGTH_LONG, false);
				else if (witchOne == 2)
					showToast("网络被伏地魔捉走了", Toast.LENGTH_LONG, false);
				else
					showToast("网络被请去喝茶了", Toast.LENGTH_LONG, false);
				break;
			}
		};
	};

	/**
	 * Shows a loading indicator that the handler hides on every response code it handles.
	 */
	private void registerUser() {
		showLoading("正在注册…");
		mRequestDataSingleUitls = RequestDataSingleUitlsForQm
				.getInstanceOfRequestDataSingle();
		// The gender is sent as text ("0" or "1"), along with the stored third-party id, the phone
		// number and new_student; the other fields are sent empty.
		RequestBeanForQm mRequestBean = QmNetUtils.getRequestBean(
				StuRegisterActivity.this, mShareFileUtils, userName, userNum,
				"", mShareFileUtils.getString("u_user_id_3", ""), sexId
						+ "", "", "", user_phone, "", "", "", "", "", "", "",
						new_student, "", "", R.string.method_register);
		// The handler must be set before execute, otherwise the response has nowhere to go.
		mRequestBean.mHandler = handler;
		// Both branches send the form fields; only the first also attaches the avatar file as
		// "user_pic".
		if (headPicPath != null && headPicPath.length() > 0) {
			mRequestForFile = new RequestForFile(mRequestBean,
					R.string.method_register, this);
			mRequestForFile
					.setMultipartEntiryFile("user_pic", headPicPath);
			mRequestForFile.setMultipartEntity(mRequestBean.mRequestDataMap);
			mRequestForFile.execute();
		} else {
			mRequestForFile = new RequestForFile(mRequestBean,
					R.string.method_register, this);
			mRequestForFile.setMultipartEntity(mRequestBean.mRequestDataMap);
			mRequestForFile.execute();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Frees the avatar bitmap's pixel memory when the screen is destroyed.
		if (mBitmapHeader != null) {
			mBitmapHeader.recycle(); // 回收图片
		}
	}

	/**
	 * Uses the same half-width counting as the register button and shows a toast on each change
	 * that leaves the name empty or over 5.
	 */
	private TextWatcher commentwatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			String textContent = StuRegisterActivity.this.editStuName.getText().toString();
			double len = 0;  
		    for (int i = 0; i < textContent.length(); i++) {  
		        int temp = (int) textContent.charAt(i);  
		        if (temp > 0 && temp < 127) {  
		            len += 0.5;  
		        } else {  
		            len++;	      
		        }  
		    }  
		    
		    if (!(len > 0 && len <= 5)) {  
		    	showToast("请输入5个汉字内的真实姓名", Toast.LENGTH_SHORT, true);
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
	/**
	 * Touches that no child view consumes hide the keyboard on ACTION_DOWN, then fall through to
	 * the default handling.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			//输入框失去焦点 	隐藏虚拟键盘
			imm.hideSoftInputFromWindow(
					StuRegisterActivity.this.btnRegister.getWindowToken(),
					0);
			break;
		}

		return super.onTouchEvent(event);
	}
}
