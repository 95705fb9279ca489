/*
 * Runs a feedback screen where the user writes up to 140 characters, which may include emoticon
 * codes, adds an optional email, attaches an optional photo and sends the result. processBiz first
 * looks up a saved draft for the report type and offers to load it, then fills the emoticon grid
 * that appends codes to editSuggest. A photo comes from the camera or the gallery, passes through
 * CropUtil and RotateImgAcitivity, and ends up in publishPicFullPath. That field, the popup and
 * the mask view shadeBg are the shared state that onClick and onActivityResult coordinate. Sending
 * starts the upload service and returns the built bean to the caller as the activity result.
 */
package com.lx.qm.activity;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.InputType;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.ImageSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.frame.utils.yIOUitls;
import com.frame.utils.yLog;
import com.lx.crop.CropUtil;
import com.lx.qm.R;
import com.lx.qm.base.CustomDialog;
import com.lx.qm.base.QmBaseActivity;
import com.lx.qm.bean.PublishMsgBean;
import com.lx.qm.db.ULPublishMsgDbHelper;
import com.lx.qm.services.ServicesManager;
import com.lx.qm.utils.BussinessUtils;
import com.lx.qm.utils.ExpressionUtil;
import com.lx.qm.utils.PhonePhotoUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Pattern;

/**
 * 意见反馈界面
 */
public class SuggestEditActivity extends QmBaseActivity { // 图片路径
	/**
	 * Path of the attached, processed image, or null when none is attached. It is set by the
	 * PHOTO_ROTATE result or a loaded draft and cleared by the remove button. It decides whether
	 * that button appears and is copied into the sent bean.
	 */
	private String publishPicFullPath;

	/**
	 * Request codes that onActivityResult uses to tell camera, gallery and rotate results apart.
	 */
	private static final int CAMERA_WITH_DATA = 3000; // 拍摄照片
	private static final int PHOTO_PICKED_WITH_DATA = 3001; // 从相册中选择
	private static final int PHOTO_ROTATE = 3003; // 裁剪后进行保存

	// 声明类变量
	private ImageView imgTopBack;
	private ImageView btnTopFindSend;
	private TextView txtTop;

	private EditText editSuggest;
	private EditText editSuggestEmail;
	private TextView txtSuggestNum;
	private ImageView imgSuggestShare;
	private ImageView imgFindExpre;
	private GridView gridFindSendExpre;

	private Bitmap mBitmapPublish;

	private InputMethodManager inputMethodManager;

	// 弹出窗显示上传图片
	private PopupWindow mPopupWindow;
	private Button btnCamera;
	private Button btnPicture;
	private Button btnPicCancel;
	private Button btnCancle;
	/**
	 * Timestamp file name chosen before the camera starts, so the camera result handler can
	 * rebuild the path the camera wrote to.
	 */
	private String publicPicName; // 图片名称
	/**
	 * Key for the draft lookup in processBiz; replaced by the draft's own report_type when a draft
	 * is loaded.
	 */
	private String reportType = "5";
	private PublishMsgBean publishMsgBean;
	/**
	 * Emoticon drawable ids indexed by grid position; createGridView fills indices 0 to 13 and the
	 * rest stay 0.
	 */
	private int[] imageIds = new int[107];

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeps the keyboard hidden on entry and resizes the layout so the fields stay above the
		// keyboard when it opens.
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

		// Order matters: processBiz and setListener both use the views bound by findViewById.
		findViewById();
		processBiz();
		setListener();
	}

	@Override
	protected void findViewById() {
		txtTop = (TextView) findViewById(R.id.txtTop);
		txtTop.setText("意见反馈");
		txtTop.setVisibility(View.VISIBLE);

		imgTopBack = (ImageView) findViewById(R.id.imgtopback);

		btnTopFindSend = (ImageView) findViewById(R.id.btnTopRight);
		btnTopFindSend.setVisibility(View.VISIBLE);
		btnTopFindSend.setImageResource(R.anim.btn_find_send);

		editSuggest = (EditText) findViewById(R.id.editSuggest);
		editSuggestEmail = (EditText) findViewById(R.id.editSuggestEmail);
		editSuggestEmail.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
		txtSuggestNum = (TextView) findViewById(R.id.txtSuggestNum);

		imgSuggestShare = (ImageView) findViewById(R.id.imgSuggestShare);

		imgFindExpre = (ImageView) findViewById(R.id.imgFindExpre);
		gridFindSendExpre = (GridView) findViewById(R.id.gridFindSendExpre);

	}

	@Override
	protected void setListener() {
		imgTopBack.setOnClickListener(this);
		btnTopFindSend.setOnClickListener(this);
		editSuggest.setOnClickListener(this);
		editSuggestEmail.setOnClickListener(this);
		imgFindExpre.setOnClickListener(this);
		editSuggest.addTextChangedListener(commentwatcher);
		// editText添加字数限制监听，并进行处理
		imgSuggestShare.setOnClickListener(this);
		gridFindSendExpre.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				// The item at position 13 acts as backspace. It removes a whole four-character
				// emoticon code when one ends at the cursor, otherwise one character. Example:
				// text "hif012" with the cursor at 6 gives substring(2,6) = "f012", which matches,
				// so "hi" remains. The select >= 4 guard keeps the substring start from going
				// negative.
				if (position == 13) {
					int select = editSuggest.getSelectionStart();
					String patternString = editSuggest.getText().toString(); // 获取输入内容
					if (select > 0) {
						// 判断光标添加前面是不是[表情]
						if (select >= 4 && Pattern.matches("f0[0-9]{2}|f10[0-7]", patternString.substring(select - 4, select))) {
							editSuggest.getText().delete(select - 4, select);
						} else {
							// 否
							editSuggest.getText().delete(select - 1, select);
						}
					}
				} else {
					// The modulo keeps the index inside imageIds for any position.
					Bitmap bitmap = BitmapFactory.decodeResource(getResources(), imageIds[position % imageIds.length]);
					ImageSpan imageSpan = new ImageSpan(SuggestEditActivity.this, bitmap);
					String str = "f00";
					// Builds the code as "f" plus the position padded to three digits: 5 becomes
					// "f005", 12 becomes "f012", 105 becomes "f105". Each form matches regexStr.
					if (position < 10) {
						str = "f00" + position;
					} else if (position < 100) {
						str = "f0" + position;
					} else {
						str = "f" + position;
					}
					String regexStr = "f0[0-9]{2}|f10[0-7]";
					// content是[表情]，即自己定义的表情编号
					SpannableString spannableString = ExpressionUtil.getExpressionString(SuggestEditActivity.this, str,
							regexStr);
					// Each code adds four characters, so refusing above 136 keeps appends within
					// 140. At length 136 the append gives 140; at 137 a toast is shown and nothing
					// is added.
					if (editSuggest.getText().toString().length() > 136) {
						showToast("字数超过限制", Toast.LENGTH_SHORT, true);
					} else {
						editSuggest.append(spannableString);
					}
				}
			}
		});

	}

	@Override
	protected void processBiz() {
		// A non-null result means a draft exists for this report type with an empty label.
		publishMsgBean = ULPublishMsgDbHelper.getULMsg(reportType, "");
		inputMethodManager = (InputMethodManager) editSuggest.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		// Toggles the keyboard once after 500 ms, and the task cancels its own timer after that
		// one run. When a draft exists, the timer is cancelled before it fires, so the keyboard
		// does not pop up over the draft dialog.
		final Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
				timer.cancel();
			}
		}, 500);
		if (publishMsgBean != null) {
			timer.cancel();
			yLog.d("publishMsgBean", "publishMsgBean:" + publishMsgBean.toString());
			showSaveDraftDialog();

		}
		createGridView();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The camera and gallery buttons close the mask and popup before launching, because the
		// result comes back to this activity later.
		case R.id.btnCamera:
			gridFindSendExpre.setVisibility(View.GONE);
			shadeBg.setVisibility(View.GONE);
			mPopupWindow.dismiss();
			getPicByTakePhoto();

			break;
		case R.id.btnPicture:
			shadeBg.setVisibility(View.GONE);
			mPopupWindow.dismiss();
			pickPhotoFromGallery();
			break;
		case R.id.btnPicCancel:
			// 删除当前图片
			publishPicFullPath = null;
			imgSuggestShare.setImageDrawable(getResources().getDrawable(R.drawable.camare));
			shadeBg.setVisibility(View.GONE);
			mPopupWindow.dismiss();
			break;
		case R.id.btnDismiss:
			shadeBg.setVisibility(View.GONE);

			if (mPopupWindow != null && mPopupWindow.isShowing()) {
				mPopupWindow.dismiss();
			}

			break;
		case R.id.imgFindExpre:

			// Switches between the emoticon grid and the soft keyboard, and swaps the icon to
			// match.
			if (View.GONE == gridFindSendExpre.getVisibility()) {
				gridFindSendExpre.setVisibility(View.VISIBLE);
				imgFindExpre.setBackgroundResource(R.drawable.img_find_expre_input);

				inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
			} else {
				gridFindSendExpre.setVisibility(View.GONE);
				imgFindExpre.setBackgroundResource(R.drawable.img_find_expre);
				inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
			}
			break;
		case R.id.imgtopback:
			inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
			backPage();
			break;
		case R.id.btnTopRight:
			// 发表
			String sendContent = editSuggest.getText().toString().trim();
			if (sendContent.length() > 0) {
				String checkEmail = "[a-zA-Z0-9][a-zA-Z0-9._-]{2,16}[a-zA-Z0-9]@[a-zA-Z0-9-]+(\\.[a-zA-Z0-9-]+)+";//邮箱校验正则

				String contactString = editSuggestEmail.getText().toString().trim();
				// 判断字数是否超过140个字
				if (sendContent.length() <= 140) {
					if (contactString.length() > 0) { // 用户填写邮箱
						if (!Pattern.matches(checkEmail, contactString)) {// 判断邮箱正则表达式
							showToast("邮箱格式不正确", Toast.LENGTH_SHORT, true);
							return;
						} else {
							gridFindSendExpre.setVisibility(View.GONE);
							imgFindExpre.setBackgroundResource(R.drawable.img_find_expre);
							inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
							// Starts the upload, then returns the bean to the caller under
							// "publishFindBean" with RESULT_OK before leaving.
							PublishMsgBean publishFindBean = publishFindNews(sendContent, editSuggestEmail.getText().toString().trim());

							if (publishFindBean != null) {

								Intent intent = new Intent();
								intent.putExtra("publishFindBean", publishFindBean);
								setResult(RESULT_OK, intent);
								backPage();
							}
						}
					} else {
						gridFindSendExpre.setVisibility(View.GONE);
						inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
						PublishMsgBean publishFindBean = publishFindNews(sendContent, editSuggestEmail.getText().toString().trim());

						if (publishFindBean != null) {

							Intent intent = new Intent();
							intent.putExtra("publishFindBean", publishFindBean);
							setResult(RESULT_OK, intent);
							backPage();
						}
					}

				} else {
					showToast("字数超过140字", Toast.LENGTH_SHORT, false);
				}
			} else {
				showToast("贱人就是矫情(╯^╰〉", Toast.LENGTH_SHORT, false);
			}
			break;
		case R.id.imgSuggestShare:
			inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);

			// The share icon toggles the popup. If it is open, the icon closes it and brings the
			// keyboard back; otherwise showBottoPopupWindow builds a fresh popup.
			if (mPopupWindow != null && mPopupWindow.isShowing()) {
				shadeBg.setVisibility(View.GONE);
				mPopupWindow.dismiss();
				inputMethodManager.showSoftInput(editSuggest, InputMethodManager.SHOW_FORCED);
				inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);

			} else {
				showBottoPopupWindow();
			}
			break;
		// Tapping either text field hides the emoticon grid, the mask and the popup so they do not
		// cover the keyboard.
		case R.id.editSuggest:
			shadeBg.setVisibility(View.GONE);
			if (gridFindSendExpre.getVisibility() == View.VISIBLE) {
				gridFindSendExpre.setVisibility(View.GONE);
				imgFindExpre.setBackgroundResource(R.drawable.img_find_expre);
			}
			if (mPopupWindow != null && mPopupWindow.isShowing()) {
				mPopupWindow.dismiss();
			}
			break;
		case R.id.editSuggestEmail:
			if (gridFindSendExpre.getVisibility() == View.VISIBLE) {
				gridFindSendExpre.setVisibility(View.GONE);
				imgFindExpre.setBackgroundResource(R.drawable.img_find_expre);
			}
			shadeBg.setVisibility(View.GONE);
			if (mPopupWindow != null && mPopupWindow.isShowing()) {
				mPopupWindow.dismiss();
			}
			break;
		default:
			break;
		}

	}

	/**
	 * Always returns the new bean after handing it to the upload service. report_type is fixed at
	 * "5", and the image path goes through yIOUitls.getEmptyString, so a missing image is passed
	 * in that form.
	 */
	private PublishMsgBean publishFindNews(String sendContent, String sendContact) {
		PublishMsgBean publishFindBean = new PublishMsgBean();
		publishFindBean.report_type = "5";
		publishFindBean.content = sendContent;
		publishFindBean.contact = sendContact;
		publishFindBean.pic = yIOUitls.getEmptyString(publishPicFullPath);
		ServicesManager.openUpLoadFindService(SuggestEditActivity.this, publishFindBean);
		return publishFindBean;
	}

	/**
	 * 监听edittext内容改变事件
	 */
	private TextWatcher commentwatcher = new TextWatcher() {

		// Reads the field itself rather than s. It shows the characters left in grey, the overflow
		// as a negative number in red, and "140" when empty. Example: length 100 shows "40";
		// length 150 shows "-10".
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			String s1 = editSuggest.getText().toString();
			double len = s1.length();
			if (len > 0 && len <= 140) {
				len = 140 - len;
				txtSuggestNum.setTextColor(Color.parseColor("#b9b9b9"));
				txtSuggestNum.setText(String.valueOf(Math.round(len)));
			} else if (len != 0) {
				len = len - 140;
				txtSuggestNum.setTextColor(Color.RED);
				txtSuggestNum.setText("-" + Math.round(len));
			} else if (len == 0) {
				txtSuggestNum.setText("140");
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	};

	@Override
	protected View loadTopLayout() {
		return getLayoutInflater().inflate(R.layout.top_layout, null);
	}

	@Override
	protected View loadBottomLayout() {
		return null;
	}

	@Override
	protected View loadContentLayout() {
		return getLayoutInflater().inflate(R.layout.suggest_edit, null);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The camera returns no data here, so the photo path is rebuilt from the cache directory
		// plus publicPicName. The photo is processed with isDel true.
		if (resultCode == RESULT_OK && requestCode == CAMERA_WITH_DATA) {
			String picPath = BussinessUtils.getCacheImagePath(this);

			String cachePath = picPath + publicPicName;

			cropPhoto(Uri.fromFile(new File(cachePath)), cachePath, true);
		} else if (resultCode == RESULT_OK && requestCode == PHOTO_PICKED_WITH_DATA) {
			// A gallery Uri is resolved to a file path. The processed copy gets a new timestamp
			// name in the cache directory, and isDel is false so the source file is treated as not
			// camera-taken.
			Uri uri = data.getData();
			String absolutePath = PhonePhotoUtils.getPath(this, uri);
			if (absolutePath != null) {
				String picPath = BussinessUtils.getCacheImagePath(this);
				publicPicName = System.currentTimeMillis() + ".jpg";
				String cachePath = picPath + publicPicName;
				cropPhoto(Uri.fromFile(new File(absolutePath)), cachePath, false);
			} else {
				showToast("获取失败请重新选择!", Toast.LENGTH_SHORT, false);
			}
		} else if (resultCode == RESULT_OK && requestCode == PHOTO_ROTATE) {

			// 取得SDCard图片路径做显示
			String photoPath = data.getStringExtra("cachePath");
			// RotateImgAcitivity returns the final path as "cachePath". The preview is decoded
			// through BussinessUtils.decodeFile with 50, while the path itself is what gets sent.
			if (photoPath != null) {
				// File size is logged only in debug builds.
				if (yLog.isDebug) {
					File mTempFile2 = new File(photoPath);
					long fileSize2 = mTempFile2.length();
					yLog.i("imgSize", "fileSize:" + fileSize2);
				}
				publishPicFullPath = photoPath;
				mBitmapPublish = BussinessUtils.decodeFile(photoPath, 50);
				imgSuggestShare.setImageBitmap(mBitmapPublish);
			}

		}
	}

	/**
	 * Builds a new popup on each call, anchored to the bottom of findLineuser, with the mask
	 * behind it. The remove button appears only when an image is attached, and all four buttons
	 * route to onClick.
	 */
	private void showBottoPopupWindow() {
		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		View menuView = inflater.inflate(R.layout.choice_pic, null);
		mPopupWindow = new PopupWindow(menuView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		// 设置PopupWindow弹出窗体的动画效果
		mPopupWindow.setAnimationStyle(R.style.AnimationPreview);
		mPopupWindow.showAtLocation((View) findViewById(R.id.findLineuser), Gravity.BOTTOM, 0, 0);
		mPopupWindow.setOutsideTouchable(false);
		shadeBg.setVisibility(View.VISIBLE); // 显示蒙板
		mPopupWindow.setFocusable(true);
		// 控件初始化
		btnCamera = (Button) menuView.findViewById(R.id.btnCamera);
		btnPicture = (Button) menuView.findViewById(R.id.btnPicture);
		btnPicCancel = (Button) menuView.findViewById(R.id.btnPicCancel);
		btnCancle = (Button) menuView.findViewById(R.id.btnDismiss);
		if (publishPicFullPath != null) {
			btnPicCancel.setVisibility(View.VISIBLE);
		} else {
			btnPicCancel.setVisibility(View.GONE);
		}
		btnCamera.setOnClickListener(this);
		btnPicture.setOnClickListener(this);
		btnCancle.setOnClickListener(this);
		btnPicCancel.setOnClickListener(this);
	}

	/**
	 * 
	 * @Description: 裁剪图片方法实现
	 * 
	 * @param uri
	 *            图片路径
	 * @param cachePicPath
	 *            图片保存路径
	 * @param isDel
	 *            是否为拍摄图片
	 * 
	 */
	private void cropPhoto(Uri uri, String cachePicPath, boolean isDel) {
		// CropUtil prepares the file at cachePicPath from the source Uri. Only if that file exists
		// is RotateImgAcitivity started with it, and its answer comes back as PHOTO_ROTATE.
		// Otherwise the user is asked to check the SD card.
		File file = CropUtil.makeTempFile(this, uri, cachePicPath, isDel);
		if (file != null && file.exists()) {
			try {
				Intent i = new Intent();
				i.putExtra("imagePath", cachePicPath); // 设置图片路径

				i.setClass(this, RotateImgAcitivity.class);

				startActivityForResult(i, PHOTO_ROTATE);
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(this, "获取失败请重新选择!", Toast.LENGTH_SHORT).show();
			}
		} else {
			Toast.makeText(this, "请检查SD卡!", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 使用系统当前时间作为照片的名称
	 */
	protected void getPicByTakePhoto() {
		try {
			// The name is stored before launching so the result handler can find the file. The
			// directory is created if absent, and EXTRA_OUTPUT makes the camera write to that
			// file.
			publicPicName = System.currentTimeMillis() + ".jpg";

			String dir = BussinessUtils.getCacheImagePath(this);
			File dirFile = new File(dir); // 目录转化成文件夹
			if (!dirFile.exists()) { // 如果不存在，那就建立这个文件夹
				dirFile.mkdirs();
			}
			File mImageFile = new File(dir, publicPicName);
			Uri mImageUri = Uri.fromFile(mImageFile);
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, mImageUri);
			startActivityForResult(intent, CAMERA_WITH_DATA);
		} catch (ActivityNotFoundException e) {
			showToast("镜头盖没开哦亲", Toast.LENGTH_SHORT, false);
		}
	}

	/**
	 * 从相册中去取图片
	 */
	protected void pickPhotoFromGallery() {

		try {
			// Lets any app that offers image content return a Uri, which arrives as
			// PHOTO_PICKED_WITH_DATA.
			Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null);
			intent.setType("image/*");
			startActivityForResult(intent, PHOTO_PICKED_WITH_DATA);
		} catch (ActivityNotFoundException e) {
			showToast("没有找到相册", Toast.LENGTH_SHORT, false);
		}

	}

	/**
	 * 显示是否加载草稿对话框
	 */
	private void showSaveDraftDialog() {
		// Both buttons delete the draft from the database, so it is consumed either way. Only the
		// load button copies it into the form.
		final CustomDialog customDialog = new CustomDialog(this, R.style.dialog);
		customDialog.setContentView(R.layout.dialog_no_icon);
		TextView txtMsg = ((TextView) customDialog.findViewById(R.id.txtMsg));
		txtMsg.setText("发现草稿，是否加载");
		Button btnSure = (Button) customDialog.findViewById(R.id.btnSure);
		btnSure.setText("加载");
		Button btnCancel = (Button) customDialog.findViewById(R.id.btnCancel);
		btnCancel.setText("滚粗");
		btnSure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				customDialog.cancel();
				// 删除数据库中数据
				ULPublishMsgDbHelper.delLabel(publishMsgBean.report_type, publishMsgBean.report_lable);
				adapterFindEditData();
			}
		});
		btnCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				customDialog.cancel();
				// 删除数据库中数据
				ULPublishMsgDbHelper.delLabel(publishMsgBean.report_type, publishMsgBean.report_lable);
			}
		});

		customDialog.show();

	}

	/**
	 * 
	 * @Description: 用草稿更新界面数据
	 * 
	 * 
	 */
	private void adapterFindEditData() {

		// 设置内容
		String regexStr = "f0[0-9]{2}|f10[0-7]";
		// content是[表情]，即自己定义的表情编号
		try {
			// Turns stored emoticon codes back into images. If that conversion throws one of the
			// caught exceptions, the text stays unset, but the image, report type and contact are
			// still restored.
			SpannableString spannableString = ExpressionUtil.getExpressionString(SuggestEditActivity.this,
					publishMsgBean.content, regexStr);
			editSuggest.setText(spannableString);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}

		publishPicFullPath = publishMsgBean.pic;

		// An empty path means the draft had no image, so the camera placeholder stays.
		if (publishPicFullPath.length() > 0) {
			mBitmapPublish = BussinessUtils.decodeFile(publishPicFullPath, 50);
			imgSuggestShare.setImageBitmap(mBitmapPublish);
		}
		reportType = publishMsgBean.report_type;
		// 设置联系方式
		editSuggestEmail.setText(publishMsgBean.contact);
	}

	/**
	 * 
	 * @Description: 生成表情项
	 * 
	 * 
	 */
	private void createGridView() {
		// 生成动态数组，加入数据
		List<Map<String, Object>> listItems = new ArrayList<Map<String, Object>>();
		// 生成动态数组
		for (int i = 0; i < 14; i++) {
			try {
				if (i < 10) {
					int resId = Integer.parseInt(R.drawable.class.getDeclaredField("f00" + (i)).get(null).toString());
					imageIds[i] = resId;
				} else if (i < 14 && i >= 10) {
					int resId = Integer.parseInt(R.drawable.class.getDeclaredField("f0" + (i)).get(null).toString());
					imageIds[i] = resId;
				}

			} catch (NumberFormatException e) {
				e.printStackTrace();
			} catch (SecurityException e) {
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (NoSuchFieldException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}

			Map<String, Object> listItem = new HashMap<String, Object>();
			// 添加列表项
			Bitmap bitmap = BitmapFactory.decodeResource(getResources(), imageIds[i]);
			// Only ids whose bitmap decodes to non-null become grid items.
			if (bitmap != null) {
				yLog.i("report_ids", bitmap.toString() + "adsfasdf");
				listItem.put("image", imageIds[i]);

				listItems.add(listItem);
			}

		}

		// 生成适配器的Item和动态数组对应的元素
		SimpleAdapter adapter = new SimpleAdapter(this, listItems, R.layout.expre_gridview_item, new String[] { "image" },
				new int[] { R.id.imgExpre });
		// 添加并且显示

		gridFindSendExpre.setAdapter(adapter);
	}

}
