/*
 * Shows the student's profile card, with avatar, name, number, department, year, gender icon and
 * cache size, all read from the shared preference store (mShareFileUtils). It also handles
 * settings taps. Tapping the avatar opens a bottom popup that starts either the camera or the
 * gallery. Either result is cropped by CropImage, then saved as a local path plus an
 * "updateUserInfo" flag, which processBiz and onPause turn into a start of the upload service. The
 * cache size is computed over the SD "/qm3.0/" folder, and clearing it runs on a worker thread
 * that reports back through handler. Pulling the list past its header or footer finishes this
 * screen and opens the welcome or service screen.
 */
package com.lx.qm.activity;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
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
import com.lx.qm.base.UpDownSlideListView;
import com.lx.qm.services.ServicesManager;
import com.lx.qm.utils.BussinessUtils;
import com.lx.qm.utils.PhonePhotoUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 首页名片
 * 
 */
@SuppressLint("HandlerLeak")
public class StuCardActivity extends QmBaseActivity {
	/**
	 * Request code for the camera capture; onActivityResult tells the three photo steps apart by
	 * these codes.
	 */
	private static final int CAMERA_WITH_DATA = 3000;
	private static final int PHOTO_PICKED_WITH_DATA = 3001;
	/**
	 * Request code for the CropImage step, whose result extras carry the cropped file path under
	 * "cachePath".
	 */
	private static final int PHOTO_CROP_DATA = 3002;

	private UpDownSlideListView stuCardListView;
	private ImageView imgStuHeadIcon;// 头像
	private ImageView btnStuEdit;// 编辑按钮
	private RelativeLayout relBind;// 绑定按钮
	private RelativeLayout relatStuAbout;// 关于QM
	private RelativeLayout relatStuSuggest;// 意见反馈
	private RelativeLayout relatStuClearCache;// 清楚缓存
	private TextView stuNum;// 学号
	private TextView txtStuName;
	private TextView stuDepart;// 院系
	private TextView stuYear;// 年级
	private ImageView imgStuSex;// 性别
	private ImageView imgStuAboutNew;// 新版本标识
	private ImageView imgAboutArrow;// 关于箭头
	private TextView txtCacheSize;// 缓存
	private TextView txtMagneHeadertInfo;// 头部磁铁
	private TextView txtMagneFooterInfo;// 底部磁铁

	private DisplayImageOptions optionsUserMale;
	private DisplayImageOptions optionsUserFemale;

	private SimpleAdapter simpleAdapter;

	/**
	 * Backing rows for simpleAdapter; nothing in this class adds to it, so the list shows only its
	 * header and footer views.
	 */
	private List<Map<String, Object>> data;
	{
		data = new ArrayList<Map<String, Object>>();
	}

	private CustomDialog mCustomDialog;

	/**
	 * Timestamped file name chosen when a capture or pick starts; onActivityResult rebuilds the
	 * full path from it, so it must still hold the same value when the result arrives.
	 */
	private String headPicName;
	private String headPicPath;// 裁剪后头像路径
	/**
	 * Decoded avatar owned by this activity; it is recycled in onDestroy.
	 */
	private Bitmap mBitmapHeader;
	private PopupWindow mPopupWindow;// 选择照片弹出框
	private Button btnPicture;
	private Button btnCancle;
	private Button btnCamera;

	/**
	 * Message code posted by the cache-clearing thread and matched in handler.
	 */
	private final int CLEAR_DATA = 1;

	/**
	 * Set while the list is in a kiss state, so the magnet restyle and sound run once per contact,
	 * not on every callback.
	 */
	private boolean isTouch = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		findViewById();
		processBiz();
		setListener();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// isExceOnCreate is an inherited flag; only when it is false is the list's pull state
		// reset on resume.
		if (!isExceOnCreate) {
			if (stuCardListView != null) {
				stuCardListView.onRefreshComplete();
			}
		}
	}

	@Override
	public void onClick(View v) {
		// Popup buttons and card rows all share this activity as their listener, so one switch on
		// view id dispatches every tap.
		switch (v.getId()) {
		case R.id.btnCamera:
			// The shade is hidden and the popup closed before the picker starts, so neither stays
			// on screen behind the external activity.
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
				mPopupWindow.dismiss();
			}
			break;
		case R.id.imgStuHeadIcon:
			showBottoPopupWindow();
			break;
		/* 编辑 */
		case R.id.btnStuEdit:
			Intent intent = new Intent();
			// Request code 100, like the About screen below, makes onActivityResult re-run
			// processBiz so edited profile data is shown on return.
			startActivityForResult(UserInfoActivity.class, intent, 100, true);
			break;
		/* 绑定 */
		case R.id.relBind:
			Intent intentBind = new Intent();
			startActivity(ShareBindActivity.class, intentBind, true);
			break;
		// 关于
		case R.id.relatStuAbout:
			Intent aboutintent = new Intent();
			startActivityForResult(AboutActivity.class, aboutintent, 100, true);
			break;
		// 意见与反馈
		case R.id.relatStuSuggest:
			Intent intentSuggest = new Intent();
			startActivity(SuggestActivity.class, intentSuggest, true);
			break;
		// 清理缓存
		case R.id.relatStuClearCache:
			showCustomDialog();
			break;
		default:
			break;
		}
	}

	/**
	 * Builds a new popup on each avatar tap, shows it at the bottom of the lineuser view with the
	 * shade behind it, and wires its three buttons back to onClick.
	 */
	private void showBottoPopupWindow() {
		LayoutInflater menuInflater = (LayoutInflater) this
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View menuView = menuInflater.inflate(R.layout.choice_pic, null);
		mPopupWindow = new PopupWindow(menuView, LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		mPopupWindow.setAnimationStyle(R.style.AnimationPreview);
		mPopupWindow.showAtLocation((View) findViewById(R.id.lineuser), Gravity.BOTTOM,
				0, 0);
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
	 * 弹出系统框调用摄像头拍照
	 */
	protected void getPicByTakePhoto() {
		try {
			// A millisecond timestamp names the capture, for example 1700000000000.jpg, so
			// successive shots do not overwrite each other.
			headPicName = System.currentTimeMillis() + ".jpg";
			String cameraPath = BussinessUtils.getCacheImagePath(this);
			File file = new File(cameraPath);
			// The cache folder is created if absent; otherwise the camera would have no place to
			// write the output file.
			if (!file.exists()) {
				file.mkdirs();
			}
			File mImageFile = new File(cameraPath, headPicName);
			Uri mImageUri = Uri.fromFile(mImageFile);
			Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
			// The "output" extra asks the camera app to write the full image to this file instead
			// of returning a thumbnail in the result intent.
			intent.putExtra("output", mImageUri);
			startActivityForResult(intent, CAMERA_WITH_DATA);
		} catch (ActivityNotFoundException e) {
			// Shown when no app on the device handles the capture intent.
			showToast("镜头盖没开哦亲", Toast.LENGTH_SHORT, false);
		}
	}

	/**
	 * 调用系统图库选择照片
	 */
	protected void pickPhotoFromGallery() {
		try {
			Intent intent = new Intent("android.intent.action.GET_CONTENT",
					null);
			intent.setType("image/*");
			startActivityForResult(intent, PHOTO_PICKED_WITH_DATA);
		} catch (ActivityNotFoundException e) {
			showToast("没有找到相册", Toast.LENGTH_SHORT, false);
		}
	}

	/**
	 * 切照片
	 * 
	 * @param uri 源图片
	 * @param cachePath 裁剪结果保存路径
	 * @param isRoate 是否为拍照所得 true 是 false 否
	 */
	private void cropPhoto(Uri uri, String cachePath, boolean isRoate) {
		// CropUtil prepares a temporary source file; isRoate tells it whether the image came from
		// the camera. A null or missing file ends the flow with an SD card toast.
		File file = CropUtil.makeTempFile(this, uri, cachePath, isRoate);
		if (file != null && file.exists()) {
			Intent intent = new Intent(this, CropImage.class);
			Bundle extras = new Bundle();
			extras.putString("circleCrop", "true");
			extras.putInt("aspectX", 1);
			extras.putString("cachePath", cachePath);
			extras.putInt("aspectY", 1);
			// Output side is 320 dp in pixels: at density 2.0 this is (int)(320 * 2.0) = 640, so
			// the crop is 640 x 640, matching the 1:1 aspect.
			intent.putExtra("outputX",
					(int) (320 * (ySysInfoUtils.getDisplayMetrics(this).density)));
			intent.putExtra("outputY",
					(int) (320 * (ySysInfoUtils.getDisplayMetrics(this).density)));
			intent.setDataAndType(Uri.fromFile(file), "image/*");
			intent.putExtras(extras);
			startActivityForResult(intent, PHOTO_CROP_DATA);
		} else {
			showToast("请检查SD卡", Toast.LENGTH_SHORT, false);
		}
	}

	/**
	 * 
	 * 自定义Dialog
	 */
	private void showCustomDialog() {
		// Confirmation dialog; only the sure button calls deleteAllCache, and both buttons cancel
		// the dialog first.
		mCustomDialog = new CustomDialog(StuCardActivity.this, R.style.dialog);
		mCustomDialog.setContentView(R.layout.dialog_no_icon);
		((TextView) mCustomDialog.findViewById(R.id.txtMsg)).setText("确定清理缓存吗?");
		((Button) mCustomDialog.findViewById(R.id.btnSure)).setText("确定");
		((Button) mCustomDialog.findViewById(R.id.btnCancel)).setText("取消");
		((Button) mCustomDialog.findViewById(R.id.btnSure))
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mCustomDialog.cancel();
						deleteAllCache();
					}
				});
		((Button) mCustomDialog.findViewById(R.id.btnCancel))
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mCustomDialog.cancel();
					}
				});
		mCustomDialog.show();
	}

	/**
	 * 
	 * 获取文件大小
	 */

	public long getFileSize(File f) throws Exception

	{

		// Sums file lengths under f recursively, skipping files whose names end in ".welcome". For
		// example, a.jpg of 2048 bytes, sub/b.png of 1024 bytes and s.welcome of 500 bytes give
		// 3072.
		long size = 0;

		File flist[] = f.listFiles();

		for (int i = 0; i < flist.length; i++)

		{
			if (flist[i].isDirectory()) {
				// Subfolders add their own recursive totals, so the result covers the whole tree.
				size = size + getFileSize(flist[i]);
			} else {
				yLog.i("name", "flist[i].getName():" + flist[i].getName());
				if (!flist[i].getName().endsWith(".welcome")) {
					size = size + flist[i].length();
					yLog.i("name",
							"flist[i].length():" + flist[i].length());
				} else {
					yLog.i("name", "flist[i].getName():" + "是闪屏图");
				}
			}

		}

		return size;

	}

	/**
	 * 
	 * 清理所有缓存
	 * 
	 */
	private void deleteAllCache() {
		// The loading overlay stays up until handler receives CLEAR_DATA and hides it.
		showLoadingAndStay("正在打扫寝室...");

		Thread thread = new Thread(new Runnable() {

			@Override
			public void run() {
				// Deletion runs off the main thread, on the same SD "/qm3.0/" folder that
				// processBiz measures.
				yIOUitls.deleteAllFile(ySysInfoUtils.getSDPath() + "/qm3.0/");
				// Views may only be touched on the main thread, so the worker posts a message
				// instead of updating the UI itself.
				handler.sendEmptyMessage(CLEAR_DATA);

			}
		});
		thread.start();
	}

	/**
	 * Created on the main thread, so handleMessage runs there; it hides the loading overlay, shows
	 * a toast and sets the size label to "0KB".
	 */
	final Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			if (msg.what == CLEAR_DATA) {
				hideLoading();
				showToast("打扫完成", Toast.LENGTH_SHORT, false);
				txtCacheSize.setText("0KB");
			}
		};
	};

	@Override
	protected View loadTopLayout() {
		// Returns no top or bottom layout, so this screen has only the content layout below.
		return null;
	}

	@Override
	protected View loadBottomLayout() {
		return null;
	}

	@Override
	protected View loadContentLayout() {
		return getLayoutInflater().inflate(R.layout.home_stucard_main, null);
	}

	@SuppressLint("NewApi")
	@Override
	protected void findViewById() {
		stuCardListView = (UpDownSlideListView) findViewById(R.id.stuCardListView);
		// The two headers and the footer are added with isSelectable false, so taps on them are
		// not treated as list item clicks.
		stuCardListView.addHeaderView(
				LayoutInflater.from(this).inflate(R.layout.fake_line_up, null),
				null, false);
		stuCardListView.addHeaderView(
				LayoutInflater.from(this).inflate(R.layout.home_stucard, null),
				null, false);
		stuCardListView.addFooterView(
				LayoutInflater.from(this).inflate(R.layout.fake_line_up, null),
				null, false);
		imgStuHeadIcon = (ImageView) findViewById(R.id.imgStuHeadIcon);
		// Built-in overscroll is turned off on API levels that have it, leaving pull gestures to
		// UpDownSlideListView.
		if (BussinessUtils.hasGingerbread()) {
			stuCardListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		}
		// Enables the pull gesture at the footer as well, which triggers onDownRefresh.
		stuCardListView.setRefreshForFooter(true);
		btnStuEdit = (ImageView) findViewById(R.id.btnStuEdit);
		relBind = (RelativeLayout) findViewById(R.id.relBind);
		relatStuAbout = (RelativeLayout) findViewById(R.id.relatStuAbout);
		relatStuSuggest = (RelativeLayout) findViewById(R.id.relatStuSuggest);
		relatStuClearCache = (RelativeLayout) findViewById(R.id.relatStuClearCache);
		stuNum = (TextView) findViewById(R.id.stuNum);
		txtStuName = (TextView) findViewById(R.id.txtStuName);
		stuDepart = (TextView) findViewById(R.id.stuDepart);
		stuYear = (TextView) findViewById(R.id.stuYear);
		imgStuSex = (ImageView) findViewById(R.id.imgStuSex);
		imgStuAboutNew = (ImageView) findViewById(R.id.imgStuAboutNew);
		imgAboutArrow = (ImageView) findViewById(R.id.imgAboutArrow);
		txtCacheSize = (TextView) findViewById(R.id.txtCacheSize);
		txtMagneHeadertInfo = (TextView) findViewById(R.id.txtMagneHeadertInfo);
		txtMagneFooterInfo = (TextView) findViewById(R.id.txtMagneFooterInfo);
		// The header magnet starts white with blue text and the footer magnet blue with white
		// text; onKiss and onNoKiss swap these styles.
		txtMagneFooterInfo.setText("QMer服务");
		txtMagneHeadertInfo.setText("青梅封面");
		txtMagneHeadertInfo.setBackgroundResource(R.drawable.img_magnet_white_bg);
		txtMagneHeadertInfo.setTextColor(Color.parseColor("#3eb4e2"));
		txtMagneFooterInfo
				.setBackgroundResource(R.drawable.img_magnet_blue_bg);
		txtMagneFooterInfo.setTextColor(Color.parseColor("#ffffff"));

	}

	@Override
	protected void processBiz() {
		// Network avatar URL is the server prefix plus the picture name, both from preferences; it
		// is used only when no local cropped avatar decodes.
		String userNetHeader = mShareFileUtils.getString(
				"u_user_picserver", "")
				+ mShareFileUtils
						.getString("u_user_pic", "");
		mBitmapHeader = BussinessUtils.decodeFile(mShareFileUtils.getString(
				"u_user_local_pic", ""), 20);
		optionsUserMale = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.profile_male)
				.showImageForEmptyUri(R.drawable.profile_male)
				.showImageOnFail(R.drawable.profile_male).cacheInMemory()
				.cacheOnDisc().build();
		optionsUserFemale = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.profile_female)
				.showImageForEmptyUri(R.drawable.profile_female)
				.showImageOnFail(R.drawable.profile_female).cacheInMemory()
				.cacheOnDisc().build();
		// Avatar priority: a decoded local crop wins; otherwise the network image loads, with a
		// female placeholder when gender is 0 and a male one for any other value (default 1).
		if (mBitmapHeader == null) {
			if (mShareFileUtils.getInt("u_user_gender", 1) == 0) {
				mImageLoader.displayImage(userNetHeader, imgStuHeadIcon,
						optionsUserFemale);
			} else {
				mImageLoader.displayImage(userNetHeader, imgStuHeadIcon,
						optionsUserMale);
			}
			yLog.i("sendMsg", "开始从网络读取头像" + userNetHeader);
		} else {
			imgStuHeadIcon.setImageBitmap(mBitmapHeader);
		}

		simpleAdapter = new SimpleAdapter(this, data, R.layout.list_item,
				new String[] { "", "" }, new int[] { R.id.item, R.id.item2 });
		stuCardListView.setAdapter(simpleAdapter);
		// Starts the upload service when a new avatar is waiting, so the upload is retried each
		// time this runs, not only on pause.
		if (mShareFileUtils.getBoolean("updateUserInfo", false)) {
			ServicesManager.openUpdateUserInfoService(getApplication());
		}
		if (mShareFileUtils.getString("u_user_name", "") != null) {
			txtStuName.setText(mShareFileUtils.getString(
					"u_user_name", ""));
		}
		if (mShareFileUtils.getString("u_user_code", "") != null) {
			stuNum.setText(mShareFileUtils.getString(
					"u_user_code", ""));
		}
		if (mShareFileUtils.getString("u_user_depart", "") != null) {
			stuDepart.setText(mShareFileUtils.getString(
					"u_user_depart", ""));
		}
		if (mShareFileUtils.getString("u_user_time", "") != null) {
			stuYear.setText(mShareFileUtils.getString(
					"u_user_time", ""));
		}
		if (mShareFileUtils.getInt("u_user_gender", 1) == 1) {
			imgStuSex.setImageResource(R.drawable.signin_male_highlighted);
			if (mBitmapHeader == null) {
				if (mShareFileUtils
						.getString("u_user_pic", "") == null) {
					imgStuHeadIcon.setImageResource(R.drawable.profile_male);
				}
			}
		} else {
			imgStuSex.setImageResource(R.drawable.signin_female_highlighed);
			if (mBitmapHeader == null) {
				if (mShareFileUtils
						.getString("u_user_pic", "") == null) {
					imgStuHeadIcon.setImageResource(R.drawable.profile_female);
				}
			}
		}
		// A non-empty "verUrl" shows the new-version badge in place of the About arrow.
		if (mShareFileUtils.getString("verUrl", "").length() > 0) {
			imgStuAboutNew.setVisibility(View.VISIBLE);
			imgAboutArrow.setVisibility(View.GONE);
		} else {
			imgStuAboutNew.setVisibility(View.GONE);
			imgAboutArrow.setVisibility(View.VISIBLE);
		}

		// 计算缓存大小

		File file = new File(ySysInfoUtils.getSDPath() + "/qm3.0/");
		float fileSize = 0.0F;
		try {
			// Bytes divided by 1024 give KB, then by 1024 again give MB. For example 3,145,728
			// bytes gives 3072, then 3.0, shown as "3.00M". If getFileSize throws, the value stays
			// 0 and the label reads "0.00M".
			fileSize = getFileSize(file) / 1024f;
		} catch (Exception e) {
			e.printStackTrace();
		}
		fileSize /= 1024f;

		txtCacheSize.setText(String.format("%1$04.2f", fileSize) + "M");

	}

	@Override
	protected void setListener() {
		btnStuEdit.setOnClickListener(this);
		relBind.setOnClickListener(this);
		relatStuAbout.setOnClickListener(this);
		relatStuSuggest.setOnClickListener(this);
		relatStuClearCache.setOnClickListener(this);
		imgStuHeadIcon.setOnClickListener(this);
		stuCardListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Passes the current item count to the list, which reads it when handling pulls.
				stuCardListView.setTotalItemCount(totalItemCount);
			}
		});
		stuCardListView
				.setonRefreshListener(new UpDownSlideListView.OnRefreshListener() {

					@Override
					public void onUpRefresh() {
						Intent intent = new Intent();
						intent.putExtra("from_type_key", 1);
						startActivityForDown(HomeWelcomeActivity.class, intent,
								true);
						finish();
					}

					@Override
					public void onDownRefresh() {
						Intent intent = new Intent();
						intent.putExtra("from_type_key", 2);
						startActivityForUp(ServiceActivity.class, intent, true);
						finish();
					}

					@Override
					public void onKiss(int kissType) {
						if (!isTouch) {
							isTouch = true;
							// kissType 1 restyles the header magnet and 2 the footer magnet; the
							// sound plays once whichever type arrives.
							if (1 == kissType) {
								txtMagneHeadertInfo
										.setBackgroundResource(R.drawable.img_magnet_white_touch_bg);
								txtMagneHeadertInfo.setTextColor(Color
										.parseColor("#ffffff"));
							} else if (2 == kissType) {
								txtMagneFooterInfo
										.setBackgroundResource(R.drawable.img_magnet_blue_touch_bg);
								txtMagneFooterInfo.setTextColor(Color
										.parseColor("#3eb4e2"));
							}
							playMiusic();
						}

					}

					@Override
					public void onNoKiss(int noKissType) {
						// Reverts the matching magnet to its starting colors and clears isTouch,
						// so the next contact can play the sound again.
						if (isTouch) {
							isTouch = false;
							if (1 == noKissType) {
								txtMagneHeadertInfo
										.setBackgroundResource(R.drawable.img_magnet_white_bg);
								txtMagneHeadertInfo.setTextColor(Color
										.parseColor("#3eb4e2"));
							} else if (2 == noKissType) {
								txtMagneFooterInfo
										.setBackgroundResource(R.drawable.img_magnet_blue_bg);
								txtMagneFooterInfo.setTextColor(Color
										.parseColor("#ffffff"));
							}
						}

					}
				});
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Resets the list's pull state when the screen stops, as onResume does.
		if (stuCardListView != null) {
			stuCardListView.onRefreshComplete();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mBitmapHeader != null) {
			mBitmapHeader.recycle();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Code 100 comes back from the edit and About screens; processBiz reloads every card field
		// and recomputes the cache size.
		if (requestCode == 100) {
			processBiz();
		}
		if (resultCode == RESULT_OK && requestCode == CAMERA_WITH_DATA) {
			String picPath = BussinessUtils.getCacheImagePath(this);
			// Rebuilds the camera output path from the folder and the headPicName chosen in
			// getPicByTakePhoto; the photo is then cropped with isRoate true.
			String cachePath = picPath + headPicName;
			cropPhoto(Uri.fromFile(new File(cachePath)), cachePath, true);
		} else if (resultCode == RESULT_OK
				&& requestCode == PHOTO_PICKED_WITH_DATA) {
			Uri uri = data.getData();
			// The gallery Uri is resolved to a file path; a null path ends the flow with a retry
			// toast.
			String path = PhonePhotoUtils.getPath(this, uri);
			if (path != null) {
				String picPath = BussinessUtils.getCacheImagePath(this);
				// A new timestamp names the crop output in the cache folder, while the crop source
				// is the picked file itself.
				headPicName = System.currentTimeMillis() + ".jpg";
				String cachePath = picPath + headPicName;
				cropPhoto(Uri.fromFile(new File(path)), cachePath, false);
			} else {
				showToast("获取失败请重新选择!", Toast.LENGTH_SHORT, false);
			}

		} else if (resultCode == RESULT_OK
				&& requestCode == PHOTO_CROP_DATA) {
			try {
				String photoPath = data.getExtras().getString("cachePath");
				// Stores the cropped path as the local avatar and sets "updateUserInfo", which
				// makes onPause or the next processBiz start the upload service.
				mBitmapHeader = BitmapFactory.decodeFile(photoPath);
				headPicPath = photoPath;
				mShareFileUtils.setString("u_user_local_pic",
						headPicPath);
				imgStuHeadIcon.setImageBitmap(mBitmapHeader);
				// 标记需要后台服务上传头像
				mShareFileUtils.setBoolean("updateUserInfo", true);
				showToast("头像设置完成!", Toast.LENGTH_SHORT, false);
			} catch (Exception e) {
				e.printStackTrace();
				showToast("获取失败请重新选择!", Toast.LENGTH_SHORT, false);
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// 启动后台服务上传头像
		if (mShareFileUtils.getBoolean("updateUserInfo", false)) {
			ServicesManager.openUpdateUserInfoService(getApplication());
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isDownResult = true;
		// 响应back键，并判断照片选择的PopWindow是否显示
		if (keyCode == KeyEvent.KEYCODE_BACK && mPopupWindow != null
				&& mPopupWindow.isShowing()) {
			shadeBg.setVisibility(View.GONE);
			mPopupWindow.dismiss();
			isDownResult = false;
		} else {
			isDownResult = super.onKeyDown(keyCode, event);
		}
		return isDownResult;
	}

}
