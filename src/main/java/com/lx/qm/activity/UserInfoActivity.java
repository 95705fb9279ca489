/*
 * Shows the signed-in user's profile page (name, code, gender, entry time, department, phone, head
 * picture) from values in mShareFileUtils, and lets the user edit it. onClick opens dialogs or
 * starts child pages for a result, and onActivityResult routes each request code back to the right
 * view or stored key. A new head picture passes through a chain of pages: camera or gallery, then
 * cropPhoto starts RotateImgAcitivity, whose result starts CropImage, whose result is decoded,
 * shown and stored as the local picture path. Gender, department and entry time are written back
 * in onPause, and showExitDialog clears stored user data and returns to Welcome.
 */
package com.lx.qm.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.frame.utils.yLog;
import com.frame.utils.ySysInfoUtils;
import com.igexin.slavesdk.MessageManager;
import com.lx.crop.CropImage;
import com.lx.crop.CropUtil;
import com.lx.qm.R;
import com.lx.qm.base.CustomDialog;
import com.lx.qm.base.QmBaseActivity;
import com.lx.qm.db.QMOrderDbHelper;
import com.lx.qm.net.RequestBeanForQm;
import com.lx.qm.services.ServicesManager;
import com.lx.qm.utils.BussinessUtils;
import com.lx.qm.utils.PhonePhotoUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.io.File;

@TargetApi(16)
public class UserInfoActivity extends QmBaseActivity {

	private ImageView imgTopBack, imgUserHead, imgUserNum;
	private TextView txtTop, txtUserName, txtUserNum, txtUserSex, txtUserTime,
			txtUserDepart, txtUserPhone;
	private RelativeLayout relatUserHead, relatUserSex,
			relatUserTime, relatUserDepart, relExit, relUserNum, relUserPhone;

	private Button btnExitLogin;// 退出按钮

	private Bitmap mBitmapHeader;// 用户头像
	private PopupWindow mPopupWindow;// 弹出PopupWindow
	private Button btnCamera, btnPicture, btnCancle;// 拍照，选择照片，取消按钮

	/**
	 * Request codes matched in onActivityResult; they differ from the literal codes 3000, 3003 and
	 * 3004 used for the edit pages, so each result reaches exactly one branch.
	 */
	private static final int CAMERA_WITH_DATA = 30000;
	private static final int PHOTO_PICKED_WITH_DATA = 30001;
	private static final int PHOTO_CROP_DATA = 30002;
	private static final int PHOTO_ROTATE = 30003;
	private static final int WRITE_TIME = 30004;
	/**
	 * Set only after CropImage returns, then saved as u_user_local_pic so later visits load this
	 * file instead of the network image.
	 */
	private String headPicPath;
	/**
	 * Timestamp file name such as 1234567890123.jpg, set before the camera launch or in the
	 * gallery branch; the camera branch of onActivityResult rebuilds the file path from it, so it
	 * must keep its value while the camera page is in front.
	 */
	private String headPicName;

	/**
	 * Index 0 is female and 1 is male; sexId is an index into this array and is the value stored
	 * as u_user_gender.
	 */
	private String[] sexChar = { "女", "男" };
	private int sexId = 0;
	private String userNetHeader = ""; // 网络头像地址
	private int mYear = 2013;

	/**
	 * One of these two is chosen by sexId, so the stub, empty-URL and failure placeholders match
	 * the user's gender.
	 */
	private DisplayImageOptions optionsUserMale;// 用户头像选项（男）
	private DisplayImageOptions optionsUserFemale;// 用户头像选项（女）

	/**
	 * Kept in a field so the anonymous button listeners in showExitDialog can cancel the dialog.
	 */
	private CustomDialog mCustomDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Views must be bound first, because processBiz and setListener both dereference these
		// fields.
		findViewById();
		processBiz();
		setListener();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Re-read on each resume, so a phone number stored while another page was in front is
		// shown on return.
		String userPhone = mShareFileUtils.getString("user_phone", "");
		txtUserPhone.setText(userPhone);

	}

	@Override
	protected void findViewById() {
		txtTop = (TextView) findViewById(R.id.txtTop);
		txtTop.setVisibility(View.VISIBLE);
		imgTopBack = (ImageView) findViewById(R.id.imgtopback);
		txtUserName = (TextView) findViewById(R.id.txtUserName);
		txtUserNum = (TextView) findViewById(R.id.txtUserNum);
		txtUserSex = (TextView) findViewById(R.id.txtUserSex);
		txtUserTime = (TextView) findViewById(R.id.txtUserTime);
		txtUserPhone = (TextView) findViewById(R.id.txtUserPhone);
		relatUserHead = (RelativeLayout) findViewById(R.id.relUserHead);
		relatUserSex = (RelativeLayout) findViewById(R.id.relUserSex);
		relatUserTime = (RelativeLayout) findViewById(R.id.relUserTime);
		relUserPhone = (RelativeLayout) findViewById(R.id.relUserPhone);
		relatUserDepart = (RelativeLayout) findViewById(R.id.relUserDepart);
		relUserNum = (RelativeLayout) findViewById(R.id.relUserNum);
		imgUserHead = (ImageView) findViewById(R.id.imgUserHead);
		imgUserNum = (ImageView) findViewById(R.id.imgUserNum);
		txtUserDepart = (TextView) findViewById(R.id.txtUserDepart);
		btnExitLogin = (Button) findViewById(R.id.btnExitLogin);
		relExit = (RelativeLayout) findViewById(R.id.relExit);
	}

	@Override
	protected void processBiz() {
		txtTop.setText("设置");
		String userName = mShareFileUtils.getString("u_user_name", "");
		String userNum = mShareFileUtils.getString("u_user_code", "");
		String userDepart = mShareFileUtils.getString("u_user_depart", "");
		String userTime = mShareFileUtils.getString("u_user_time", "");
		// Defaults to 1, so a user with no stored gender shows as male with the male placeholder.
		sexId = mShareFileUtils.getInt("u_user_gender", 1);
		yLog.i("WebViewDetailActivity", "sexId:" + sexId);
		txtUserName.setText(userName);
		// 显示男用户头像(头像选项)
		optionsUserMale = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.profile_male)
				.showImageForEmptyUri(R.drawable.profile_male)
				.showImageOnFail(R.drawable.profile_male).cacheInMemory()
				.cacheOnDisc().build();
		// 显示女用户头像（头像选项）
		optionsUserFemale = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.profile_female)
				.showImageForEmptyUri(R.drawable.profile_female)
				.showImageOnFail(R.drawable.profile_female).cacheInMemory()
				.cacheOnDisc().build();

		// The user code can be edited only while it is empty: only then does the row get an arrow
		// and a click listener, and setListener never registers relUserNum.
		if (userNum.length() > 0) {
			txtUserNum.setText(userNum);
		} else {
			imgUserNum.setImageDrawable(getResources().getDrawable(
					R.drawable.home_arrow));
			relUserNum.setOnClickListener(this);
		}
		txtUserTime.setText(userTime);
		txtUserDepart.setText(userDepart);
		// Relies on the stored gender being 0 or 1, the only indices of sexChar.
		txtUserSex.setText(sexChar[sexId]);
		// The network picture address is the stored server part followed by the stored picture
		// path.
		userNetHeader = mShareFileUtils.getString("u_user_picserver", "")
				+ mShareFileUtils.getString("u_user_pic", "");
		yLog.i("WebViewDetailActivity", userNetHeader);
		// A locally saved head picture takes precedence; when decodeFile yields null, the network
		// image is loaded with the gender-matching options instead.
		mBitmapHeader = BussinessUtils.decodeFile(
				mShareFileUtils.getString("u_user_local_pic", ""), 20);
		if (mBitmapHeader == null) {
			if (sexId == 0) {
				mImageLoader.displayImage(userNetHeader, imgUserHead,
						optionsUserFemale);
			} else {
				mImageLoader.displayImage(userNetHeader, imgUserHead,
						optionsUserMale);
			}
		} else {
			yLog.i("sendMsg", "从本地读取的头像");
			imgUserHead.setImageBitmap(mBitmapHeader);
		}
	}

	@Override
	protected void setListener() {
		// Both the page rows and the popup buttons created later share this activity as their
		// listener, so every tap goes through onClick.
		imgTopBack.setOnClickListener(this);
		relatUserSex.setOnClickListener(this);
		relatUserHead.setOnClickListener(this);
		relatUserTime.setOnClickListener(this);
		relatUserDepart.setOnClickListener(this);
		btnExitLogin.setOnClickListener(this);
		relExit.setOnClickListener(this);
		relUserPhone.setOnClickListener(this);
	}

	@Override
	public void slideLeft() {

	}

	@Override
	public void slideRight(boolean isBack) {
		// A right slide behaves like the top back arrow.
		backPage();
	}

	/**
	 * 选择性别
	 */
	private void showSexDialog() {
		// The dialog opens with the current sexId checked; a choice only updates the field and the
		// text, and storage happens later in onPause.
		new AlertDialog.Builder(this).setSingleChoiceItems(sexChar, sexId,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						sexId = which;
						txtUserSex.setText(sexChar[sexId]);
						dialog.dismiss();
					}
				}).show();
	}

	@Override
	protected View loadTopLayout() {
		return getLayoutInflater().inflate(R.layout.new_top_layout, null);
	}

	@Override
	protected View loadBottomLayout() {
		return null;
	}

	@Override
	protected View loadContentLayout() {
		return getLayoutInflater().inflate(R.layout.user_info, null);
	}

	@Override
	@SuppressLint("NewApi")
	public void onClick(View v) {
		// The popup cases hide the shade, dismiss the popup and re-enable the head row, which was
		// disabled when the popup opened so a second tap could not open another one.
		switch (v.getId()) {
		case R.id.btnCamera:
			shadeBg.setVisibility(View.GONE);
			mPopupWindow.dismiss();
			relatUserHead.setEnabled(true);
			getPicByTakePhoto();
			break;

		case R.id.btnPicture:
			shadeBg.setVisibility(View.GONE);
			mPopupWindow.dismiss();
			relatUserHead.setEnabled(true);
			pickPhotoFromGallery();
			break;

		case R.id.btnDismiss:
			shadeBg.setVisibility(View.GONE);
			relatUserHead.setEnabled(true);
			if (mPopupWindow != null && mPopupWindow.isShowing()) {
				mPopupWindow.dismiss();
			}
			break;
			
		// The exit row and the exit button both lead to the same confirmation dialog.
		case R.id.relExit:
		case R.id.btnExitLogin:
			showExitDialog();
			
			break;
			

		case R.id.imgtopback:
			backPage();
			break;

		case R.id.relUserHead: // 修改头像
			relatUserHead.setEnabled(false);
			showBottoPopupWindow();
			break;

		case R.id.relUserSex: // 修改性别
			showSexDialog();
			break;
			
			
		case R.id.relUserPhone:	//修改手机号码			
			Intent intentUserPhone=new Intent();
			// Request code 3000 has no branch in onActivityResult; the displayed number is
			// refreshed by onResume instead.
			startActivityForResult(ChangeUserPhoneAcitivty.class, intentUserPhone, 3000, true);
			
			
			break;
		
			

		case R.id.relUserNum: // 学号
			// EditTextActivity receives the request code as pageType and the current text as
			// befordata; its answer comes back under the key editText.
			Intent NumIntent = new Intent(this, EditTextActivity.class);
			NumIntent.putExtra("pageType", 3004);
			NumIntent.putExtra("befordata", txtUserNum.getText().toString()
					.trim());
			startActivityForResult(EditTextActivity.class, NumIntent, 3004,
					true);
			break;

		case R.id.relUserDepart: // 院系
			Intent intent1 = new Intent(this, EditTextActivity.class);
			intent1.putExtra("pageType", 3003);
			intent1.putExtra("befordata", txtUserDepart.getText().toString()
					.trim());
			startActivityForResult(EditTextActivity.class, intent1, 3003, true);
			break;

		case R.id.relUserTime: // 入学时间
			// StuYearActivity receives the current entry time as UserTime and answers under the
			// key stuTime with request code WRITE_TIME.
			Intent intentTime = new Intent();
			intentTime.putExtra("UserTime", txtUserTime.getText().toString()
					.trim());
			startActivityForResult(StuYearActivity.class, intentTime,
					WRITE_TIME, true);
			break;
		}
	}

	/**
	 * 弹出PopupWindow，选择获取头像的方式：拍照或者选择照片
	 */
	private void showBottoPopupWindow() {
		// A new popup and new button references are created on every open, and the popup is
		// anchored at the bottom of the view lineuser.
		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		// 引入窗口配置文件
		View menuView = inflater.inflate(R.layout.choice_pic, null);
		// 创建PopupWindow对象，指定宽度和高度
		mPopupWindow = new PopupWindow(menuView, LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		// 设置动画
		mPopupWindow.setAnimationStyle(R.style.AnimationPreview);
		// 在底部显示弹窗
		mPopupWindow.showAtLocation((View) findViewById(R.id.lineuser), Gravity.BOTTOM, 0, 0);
		// Outside taps do not close the popup; it closes through its three buttons or through the
		// back key handled in onKeyDown.
		mPopupWindow.setOutsideTouchable(false);
		// 设置阴影效果
		shadeBg.setVisibility(View.VISIBLE);
		// 设置可以获得焦点
		mPopupWindow.setFocusable(true);
		// =====================控件事件处理================================================
		btnCamera = (Button) menuView.findViewById(R.id.btnCamera); // 照相
		btnPicture = (Button) menuView.findViewById(R.id.btnPicture); // 选择照片
		btnCancle = (Button) menuView.findViewById(R.id.btnDismiss); // 取消
		btnCamera.setOnClickListener(this);
		btnPicture.setOnClickListener(this);
		btnCancle.setOnClickListener(this);
	}

	/**
	 * 通过拍照方式获取图片
	 */
	protected void getPicByTakePhoto() {
		// 利用系统自带的相机应用:拍照,并获取图片
		Intent intent;
		try {
			// The camera result carries no path, so the file name is chosen here and the full-size
			// image is written to that file through EXTRA_OUTPUT.
			headPicName = System.currentTimeMillis()+".jpg";
			String cameraPath = BussinessUtils.getCacheImagePath(this);
			File file = new File(cameraPath);
			// The cache directory is created first so the camera page has somewhere to write the
			// file.
			if (!file.exists()) {
				file.mkdirs();
			}
			File mImageFile = new File(cameraPath, headPicName);
			Uri mImageUri = Uri.fromFile(mImageFile);

			intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, mImageUri);
			startActivityForResult(intent, CAMERA_WITH_DATA);
		} catch (ActivityNotFoundException e) {
			// Thrown when no app handles ACTION_IMAGE_CAPTURE.
			showToast("镜头盖没开哦亲", 0, false);
		}

	}

	/**
	 * 调用系统相册选择图片
	 */
	protected void pickPhotoFromGallery() {
		Intent intent;
		try {
			// Any picker for image content may answer; its Uri is resolved to a file path in
			// onActivityResult.
			intent = new Intent(Intent.ACTION_GET_CONTENT, null);
			intent.setType("image/*");
			startActivityForResult(intent, PHOTO_PICKED_WITH_DATA);
		} catch (ActivityNotFoundException e) {
			showToast("没有找到相册", 0, false);
		}
	}

	/**
	 * 剪切照片
	 * 
	 * @param uri
	 *            要修改的照片路径的Uri
	 * @param cachePath
	 *            修改完图片设置的路径（注意这里的路径已经包含保存的图片名称，如"xxx/img_1230298754.jpg",
	 *            图片格式要设置）
	 * @param isRoate
	 *            是否需要旋转处理(拍照保存的图片是需要旋转处理的)
	 */
	private void cropPhoto(Uri uri, String cachePath, boolean isRoate) {
		// Prepares the image at cachePath from the source Uri, with isRoate true for camera shots;
		// the rotation page is started only when that file exists, otherwise the storage toast is
		// shown.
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

	@SuppressWarnings("deprecation")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The head picture chain runs CAMERA_WITH_DATA or PHOTO_PICKED_WITH_DATA, then cropPhoto,
		// then PHOTO_ROTATE, then CropImage, then PHOTO_CROP_DATA; each step is reached only with
		// RESULT_OK.
		String path = null;
		super.onActivityResult(requestCode, resultCode, data);
		if ((resultCode == RESULT_OK) && (requestCode == CAMERA_WITH_DATA)) {
			// 获取图片路径
			String picPath = BussinessUtils.getCacheImagePath(this);
			String cachePath = picPath + headPicName;
			Uri uri = Uri.fromFile(new File(cachePath));
			cropPhoto(uri, cachePath, true);

		} else if ((resultCode == RESULT_OK)
				&& (requestCode == PHOTO_PICKED_WITH_DATA)) {
			// The picked file is the source and a new timestamp name in the cache directory is the
			// target, so the work is done on a copy.
			Uri uri = data.getData();
			path = PhonePhotoUtils.getPath(this, uri);
			if (path != null) {
				String picPath = BussinessUtils.getCacheImagePath(this);
				headPicName = System.currentTimeMillis()+".jpg";
				String cachePath = picPath + headPicName;
				cropPhoto(Uri.fromFile(new File(path)), cachePath, false);

			} else {
				showToast("获取失败请重新选择!", 0, false);
			}

		} else if ((resultCode == RESULT_OK)
				&& (requestCode == PHOTO_CROP_DATA)) {
			try {
				// The decoded file replaces mBitmapHeader and its path is stored, so processBiz
				// shows this local picture on later visits.
				String photoPath = data.getExtras().getString("cachePath");
				mBitmapHeader = BitmapFactory.decodeFile(photoPath);
				this.headPicPath = photoPath;
				mShareFileUtils.setString("u_user_local_pic", headPicPath);
				imgUserHead.setImageBitmap(mBitmapHeader);
				showToast("头像设置完成!", 0, false);

			} catch (Exception e) {
				e.printStackTrace();
				showToast("获取失败请重新选择!", 0, false);
			}
		} else if (requestCode == 3003 && resultCode == RESULT_OK) {
			if (data != null && data.getExtras() != null) {
				// Only the text changes here; onPause stores the department.
				String txtDepart = data.getExtras().getString("editText");
				txtUserDepart.setText(txtDepart);
			}
		} else if (requestCode == 3004 && resultCode == RESULT_OK) {
			if (data != null && data.getExtras() != null) {
				// Unlike the department, the user code is stored at once and greyed with colour
				// B7B7B7.
				txtUserNum.setText(data.getExtras().getString("editText"));
				txtUserNum.setTextColor(Color.parseColor("#B7B7B7"));
				mShareFileUtils.setString("u_user_code",
						data.getExtras().getString("editText"));
			}
		} else if (requestCode == WRITE_TIME) {
			if (data != null && data.getExtras() != null) {
				// Only the text changes here; onPause stores the entry time.
				txtUserTime.setText(data.getExtras().getString("stuTime"));
			}
		} else if ((resultCode == RESULT_OK)
				&& (requestCode == PHOTO_ROTATE)) {
			//拍照后的图片旋转处理
			String cachePath = data.getStringExtra("cachePath");
			File file = new File(cachePath);
			
			if (file != null && file.exists()) {	
				Intent intent = new Intent(this ,CropImage.class);
				Bundle extras = new Bundle();
				extras.putString("circleCrop", "true");
				extras.putInt("aspectX", 1);
				extras.putString("cachePath", cachePath);
				extras.putInt("aspectY", 1);
				// The output size is 320 scaled by screen density, for example density 2.0 gives
				// 640.0 for both width and height.
				intent.putExtra("outputX", ySysInfoUtils.getDisplayMetrics(this).density * 320.0F);
				intent.putExtra("outputY", ySysInfoUtils.getDisplayMetrics(this).density * 320.0F);
				intent.setDataAndType(Uri.fromFile(file), "image/*");
				intent.putExtras(extras);
				startActivityForResult(intent, PHOTO_CROP_DATA);
			} else {
				showToast("请检查SD卡", 0, false);
			}
	
		}
	}

	/**
	 * 按back键让popWindow消失
	 * 
	 * @param keyCode
	 * @param event
	 * @return
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// When the popup is showing, back only closes it and re-enables the head row; super is
		// skipped, so the page itself stays open.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (mPopupWindow != null)
				&& mPopupWindow.isShowing()) {
			shadeBg.setVisibility(View.GONE);
			mPopupWindow.dismiss();
			relatUserHead.setEnabled(true);
			return false;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Gender, department and entry time are persisted only here, and the update service is
		// started on every pause. Edits made on this page reach storage and the server whenever it
		// leaves the foreground, not when each dialog closes. After a log-out nothing is stored again.
		if ("".equals(mShareFileUtils.getString("u_user_id_3", ""))) {
			return;
		}
		mShareFileUtils.setInt("u_user_gender", sexId);
		mShareFileUtils.setString("u_user_depart", txtUserDepart.getText()
				.toString());
		mShareFileUtils
				.setString("u_user_time", txtUserTime.getText().toString());
		ServicesManager.openUpdateUserInfoService(getApplication());
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Frees the pixel memory of the picture last shown in imgUserHead, since the page is gone.
		if (mBitmapHeader != null) {
			mBitmapHeader.recycle();
		}
	}

	/**
	 * Codes 8001 to 8005 all hide the loading view and show one of three network toasts picked at
	 * random.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			RequestBeanForQm obj = (RequestBeanForQm) msg.obj;
			switch (msg.what) {
			case 8001:
			case 8002:
			case 8003:
			case 8005:
				hideLoading();
				// The cast truncates a value in 0 to under 3, so tipIndex is 0, 1 or 2, for
				// example 0.5 * 3 = 1.5 gives 1; index 0 falls to the last toast.
				int tipIndex = (int) (Math.random() * 3);
				if (tipIndex == 1) {
					showToast("没网络再好的戏也出不来", 1, false);
				} else if (tipIndex == 2) {
					showToast("网络被伏地魔捉走了", 1, false);
				} else {
					showToast("网络被请去喝茶了", 1, false);
				}
				break;

			case 8004:
				hideLoading();
				int noNetTipIndex = (int) (Math.random() * 3);
				if (noNetTipIndex == 1) {
					showToast("没网络再好的戏也出不来", 1, false);
				} else if (noNetTipIndex == 2) {
					showToast("网络被伏地魔捉走了", 1, false);
				} else {
					showToast("网络被请去喝茶了", 1, false);
				}
				break;

			default:
				break;
			}
		};
	};
	
	private void showExitDialog() {
		// Confirming closes the dialog, then clears stored user info, the binding data and the
		// order table, stops the MessageManager service and goes to Welcome.
		mCustomDialog = new CustomDialog(this, R.style.dialog);
		mCustomDialog.setContentView(R.layout.dialog_no_icon);
		TextView txt = (TextView) mCustomDialog.findViewById(R.id.txtMsg);
		txt.setText("确定退出吗?");
		((Button) mCustomDialog.findViewById(R.id.btnSure)).setText("是");
		((Button) mCustomDialog.findViewById(R.id.btnCancel)).setText("否");

		((Button) mCustomDialog.findViewById(R.id.btnSure))
				.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						mCustomDialog.cancel();
						BussinessUtils.clearUserInfo(mShareFileUtils);
						BussinessUtils.clearBangDing(UserInfoActivity.this);
						QMOrderDbHelper.delOrder();
						MessageManager.getInstance().stopService(UserInfoActivity.this);
						Intent WelIntent = new Intent();
						startActivityForDown(Welcome.class, WelIntent, true);
					}
				});
		((Button) mCustomDialog.findViewById(R.id.btnCancel))
				.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						// Declining only closes the dialog and leaves all stored data in place.
						mCustomDialog.cancel();

					}
				});

		mCustomDialog.show();
	}
}
