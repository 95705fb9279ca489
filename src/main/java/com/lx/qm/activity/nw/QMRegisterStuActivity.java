/*
 * Collects a name, a student number, a gender and an optional round avatar, then sends them with
 * the phone number from the launching intent as one multipart register request. Tapping the avatar
 * opens a camera/gallery popup. The chosen image passes through cropPhoto, then
 * RotateImgAcitivity, then CropImage, and each step returns through onActivityResult until
 * headPicPath is set. The field headPicName links a camera launch to its result. On success the
 * handler saves the returned user info, the avatar path and the gender to shared preferences, then
 * opens QMNewLoginActivity.
 */
package com.lx.qm.activity.nw;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.frame.utils.yIOUitls;
import com.frame.utils.ySysInfoUtils;
import com.lx.crop.CropImage;
import com.lx.crop.CropUtil;
import com.lx.qm.R;
import com.lx.qm.activity.RotateImgAcitivity;
import com.lx.qm.base.CircleImageView;
import com.lx.qm.base.QmBaseActivity;
import com.lx.qm.bean.UserInfoBean;
import com.lx.qm.exception.UEHandler;
import com.lx.qm.info.Constant;
import com.lx.qm.net.QmNetUtils;
import com.lx.qm.net.RequestBeanForQm;
import com.lx.qm.net.RequestDataSingleUitlsForQm;
import com.lx.qm.utils.BussinessUtils;
import com.lx.qm.utils.PhonePhotoUtils;
import com.lx.qm.utils.RequestForFile;
import com.lx.qm.utils.zViewBox;

import java.io.File;

public class QMRegisterStuActivity extends QmBaseActivity {
	private PageViewList pageViewaList;
	private String pagefrom;
	private String user_phone;
	private String user_password;

	private String service_ids;
	private String is_update_service;

	private String user_name;
	private String user_num;

	/**
	 * These four request codes are distinct, so onActivityResult can tell the camera, gallery,
	 * crop and rotate results apart.
	 */
	private final static int CAMERA_WITH_DATA = 30000;
	private final static int PHOTO_PICKED_WITH_DATA = 30001;
	private final static int PHOTO_CROP_DATA = 30002;
	private final static int PHOTO_ROTATE = 30003;

	private String headPicName, headPicPath;
	private PopupWindow mPopupWindow;
	private Button btnCamera, btnPicture, btnCancle;
	private RequestForFile mRequestForFile;
	private CircleImageView imgheadPic;
	/**
	 * Set to 1 by imgNan and 0 by imgNv. It is sent as a string in the register request and saved
	 * as "u_user_gender" on success.
	 */
	private int sexId = 1;

	/**
	 * For what == 8000, requestBean.returnObj is cast to UserInfoBean. Every other what value is
	 * treated as a failure: the loading indicator is hidden and a network-failure toast is shown.
	 */
	final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			RequestBeanForQm requestBean = (RequestBeanForQm) msg.obj;

			switch (msg.what) {
			case 8000:
				Intent intent = new Intent();
				hideLoading();
				UserInfoBean userInfoBean=(UserInfoBean) requestBean.returnObj;
				BussinessUtils.saveUserInfo(userInfoBean, mShareFileUtils);
				// The local avatar path is written only when a crop produced one. Otherwise any
				// earlier "u_user_local_pic" value stays.
				if (headPicPath != null && headPicPath.length() > 0) {
					mShareFileUtils.setString("u_user_local_pic", headPicPath);
				}
				mShareFileUtils.setInt("u_user_gender", sexId);
				startActivity(QMNewLoginActivity.class, intent, false);
				QMRegisterStuActivity.this.finish();
				break;
			default:
				hideLoading();
				showToast("网络请求失败，请稍后重试", 0, false);
				break;
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Thread.setDefaultUncaughtExceptionHandler(new UEHandler());
		findViewById();
		processBiz();
		setListener();
	}

	@Override
	protected void findViewById() {
		super.findViewById();
		pageViewaList = new PageViewList();
		zViewBox.viewBox(this, pageViewaList);

		imgheadPic = (CircleImageView) findViewById(R.id.imgheadPic);
		
	}

	@Override
	protected void setListener() {
		super.setListener();
		imgheadPic.setOnClickListener(this);

		pageViewaList.imgtopback.setOnClickListener(this);
		pageViewaList.imgNan.setOnClickListener(this);
		pageViewaList.imgNv.setOnClickListener(this);
		pageViewaList.imgLingQu.setOnClickListener(this);
	}

	@Override
	protected void processBiz() {
		super.processBiz();
		pageViewaList.txtTop.setText("领取学生证");
		pageViewaList.txtSchoolName.setText(mShareFileUtils.getString(
				Constant.SCHOOLID_NAME_KEY, ""));

		// getExtras() is dereferenced directly, so this activity must be started with an intent
		// that carries extras.
		pagefrom = yIOUitls.getEmptyString(getIntent().getExtras().getString(
				"pagefrom"));
		user_password = yIOUitls.getEmptyString(getIntent().getExtras()
				.getString("user_password"));
		user_phone = yIOUitls.getEmptyString(getIntent().getExtras()
				.getString("user_phone"));

		// Both service values are sent as fixed parts of the register request.
		is_update_service = "1";
		service_ids = getOrderRelations();

	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.btnCamera:
			// Every path that closes the popup also hides shadeBg, which showBottoPopupWindow made
			// visible.
			shadeBg.setVisibility(View.GONE);
			mPopupWindow.dismiss();
			getPicByTakePhoto();
			break;
		case R.id.btnPicture:
			shadeBg.setVisibility(View.GONE);
			mPopupWindow.dismiss();
			pickPhotoFromGallery();
			break;
		case R.id.btnDismiss:
			shadeBg.setVisibility(View.GONE);
			if (mPopupWindow != null && mPopupWindow.isShowing()) {
				mPopupWindow.dismiss(); // 关闭拍照窗口
			}
			break;
		case R.id.imgheadPic:
			// The keyboard is hidden using the name field's window token before the popup opens.
			hideInput(pageViewaList.editLogInName.getWindowToken());
			showBottoPopupWindow();
			break;
		case R.id.imgtopback:
	        finish();
			break;

		case R.id.imgNan:
			sexId = 1;
			pageViewaList.imgNan.setImageResource(R.drawable.img_register_nan_sel);
			pageViewaList.imgNv.setImageResource(R.drawable.img_register_nv);

			break;
		case R.id.imgNv:
			sexId = 0;
			pageViewaList.imgNan.setImageResource(R.drawable.img_register_nan);
			pageViewaList.imgNv.setImageResource(R.drawable.img_register_nv_sel);
			break;
		case R.id.imgLingQu:
			user_name = pageViewaList.editLogInName.getText().toString().trim();
			user_num = pageViewaList.editStuNum
					.getText().toString().trim();
			// Both values are trimmed first, so input made only of spaces counts as empty and
			// blocks the request.
			if (user_name.length() <= 0 || user_num.length() <= 0) {
				showToast("姓名与密码不能为空", 0, false);
			} else {
				registerUser();
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected View loadTopLayout() {
		View view = LayoutInflater.from(this).inflate(R.layout.new_top_layout,
				null);
		return view;
	}

	@Override
	protected View loadBottomLayout() {
		return null;
	}

	@Override
	protected View loadContentLayout() {
		View view = LayoutInflater.from(this)
				.inflate(R.layout.register_new, null);
		return view;
	}

	/**
	 * A new popup is built on every avatar tap and anchored to the bottom of R.id.lineuser. Its
	 * three buttons route to onClick in this activity.
	 */
	private void showBottoPopupWindow() {
		LayoutInflater inflater = (LayoutInflater) this
				.getSystemService(LAYOUT_INFLATER_SERVICE);
		View menuView = inflater.inflate(R.layout.choice_pic, null);
		mPopupWindow = new PopupWindow(menuView,
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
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

	// 调用系统相机，并产生文件
	protected void getPicByTakePhoto() {
		try {
			// 用于保存调用相机拍照后所生成的文件
			headPicName = System.currentTimeMillis() + ".jpg";
			String cameraPath = BussinessUtils.getCacheImagePath(this);
			File file = new File(cameraPath);
			if (!file.exists()) {
				file.mkdirs();
			}
			// 指定调用相机拍照后照片的储存路径
			File mImageFile = new File(cameraPath, headPicName);
			Uri mImageUri = Uri.fromFile(mImageFile);
			Intent intent = new Intent(
					MediaStore.ACTION_IMAGE_CAPTURE);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, mImageUri);
			startActivityForResult(intent, CAMERA_WITH_DATA);
		} catch (ActivityNotFoundException e) {
			showToast("镜头盖开了吗？", 0, false);
		}
	}

	protected void pickPhotoFromGallery() {
		try {
			Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null);
			intent.setType("image/*");
			startActivityForResult(intent, PHOTO_PICKED_WITH_DATA);
		} catch (ActivityNotFoundException e) {
			showToast("没有找到相册", 0, false);
		}
	}

	// 裁剪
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
				Toast.makeText(this, "获取失败请重新选择!", 0).show();
			}
		} else {
			Toast.makeText(this, "请检查SD卡!", 0).show();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK && requestCode == CAMERA_WITH_DATA) {
			String picPath = BussinessUtils.getCacheImagePath(this);
			// The camera image is cropped with isRoate true. The path is rebuilt from the cache
			// directory plus the headPicName saved when the camera was launched.
			String cachePath = picPath + headPicName;
			cropPhoto(Uri.fromFile(new File(cachePath)), cachePath, true);
		} else if (resultCode == Activity.RESULT_OK
				&& requestCode == PHOTO_PICKED_WITH_DATA) {
			// A gallery URI that PhonePhotoUtils.getPath cannot resolve ends in a toast. A
			// resolved URI gets a fresh timestamped cache name, and the original file is passed as
			// the source with isRoate false.
			Uri uri = data.getData();
			String path = PhonePhotoUtils.getPath(this, uri);
			if (path != null) {
				String picPath = BussinessUtils.getCacheImagePath(this);
				headPicName = System.currentTimeMillis() + ".jpg";
				String cachePath = picPath + headPicName;
				cropPhoto(Uri.fromFile(new File(path)), cachePath, false);
			} else {
				showToast("获取失败请重新选择!", 0, false);
			}
		} else if (resultCode == Activity.RESULT_OK
				&& requestCode == PHOTO_CROP_DATA) {
			try {
				// This is the final step of the chain. Setting headPicPath here is what makes
				// registerUser attach the image as "user_pic".
				String photoPath = data.getExtras().getString("cachePath");
				Bitmap bmp = BitmapFactory.decodeFile(photoPath);
				headPicPath = photoPath;
				imgheadPic.setImageBitmap(bmp);
			} catch (Exception e) {
				e.printStackTrace();
				showToast("获取失败请重新选择!", 0, false);
			}
		} else if (resultCode == Activity.RESULT_OK
				&& requestCode == PHOTO_ROTATE) {
			String cachePath = data.getStringExtra("cachePath");
			File file = new File(cachePath);
			if (file != null && file.exists()) {
				Intent intent = new Intent(this, CropImage.class);
				Bundle extras = new Bundle();
				extras.putString("circleCrop", "true");// 圆形裁剪
				extras.putInt("aspectX", 1);// x方向上的比例
				extras.putString("cachePath", cachePath);
				extras.putInt("aspectY", 1);// y方向上的比例
				// Output size is 320 times the screen density, so a density of 2.0 asks for 640.0
				// by 640.0. Because the multiplication is done in float, these extras are floats.
				intent.putExtra("outputX",
						320 * ySysInfoUtils.getDisplayMetrics(this).density);// 设置裁切后生成图片的宽
				intent.putExtra("outputY",
						320 * ySysInfoUtils.getDisplayMetrics(this).density);// 设置裁切后生成图片的高
				intent.setDataAndType(Uri.fromFile(file), "image/*");// 设置要裁剪的图片
				intent.putExtras(extras);
				startActivityForResult(intent, PHOTO_CROP_DATA);
			} else {
				showToast("请检查SD卡", 0, false);
			}
		}
	}

	/**
	 * Back while the popup is showing only closes it, and super is skipped. Any other back press
	 * finishes the activity before reaching super.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		Intent intent = new Intent();
		if (keyCode == KeyEvent.KEYCODE_BACK && mPopupWindow != null
				&& mPopupWindow.isShowing()) {
			shadeBg.setVisibility(View.GONE);
			mPopupWindow.dismiss();
			return false;
		} else if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	// 注册
	private void registerUser() {
		showProgressBar();
		mRequestDataSingleUitls = RequestDataSingleUitlsForQm
				.getInstanceOfRequestDataSingle();
		BussinessUtils.clearNewStudent(mShareFileUtils);
		RequestBeanForQm requestBean = QmNetUtils.getRequestBean(this,
				mShareFileUtils, user_name, user_num,"","",sexId+"","","",
				user_phone, "","","","","","","","",is_update_service,service_ids,
				R.string.method_register);
		requestBean.mHandler = handler;
       
		// With an avatar, the file part "user_pic" is added before the map fields. Without one,
		// only the map fields are sent. Both branches send through RequestForFile.
		if (headPicPath != null && headPicPath.length() > 0) {
			mRequestForFile = new RequestForFile(requestBean,
					R.string.method_register, this);
			mRequestForFile.setMultipartEntiryFile("user_pic",
					headPicPath);
			mRequestForFile
					.setMultipartEntity(requestBean.mRequestDataMap);
			mRequestForFile.execute();
		} else {
			mRequestForFile = new RequestForFile(requestBean,
					R.string.method_register, this);
			mRequestForFile
					.setMultipartEntity(requestBean.mRequestDataMap);
			mRequestForFile.execute();
		}

	}

	/**
	 * View holder whose public fields are read by processBiz, setListener and onClick.
	 */
	class PageViewList {
		public TextView txtTop, txtSchoolName;
		public ImageView imgtopback, imgNan, imgNv, imgLingQu;
		public EditText editLogInName, editStuNum;

	}

}
