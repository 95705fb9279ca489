/*
 * Renders a student profile card as the header rows of a list: name, number, department, year,
 * gender, avatar, a new-version badge and the size of the on-card cache folder, all read from the
 * activity's shared preference store. Taps open other screens, clear the cache, log out, or start
 * a chain of activity results that takes a camera or gallery picture through a rotate screen and a
 * circular crop. The result becomes the local avatar and sets the "updateUserInfo" flag. A
 * SlidingDrawer reports drags at the list's ends. The fragment moves the header or footer magnet
 * text with the drag, switches IndexActivity's page on success and springs the drawer back on
 * failure. A city-then-school picker, filled by a network reply through the shared Handler, saves
 * the chosen school and exits the app.
 */
package com.lx.qm.ui;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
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
import com.lx.qm.activity.AboutActivity;
import com.lx.qm.activity.IndexActivity;
import com.lx.qm.activity.MessageActivity;
import com.lx.qm.activity.RotateImgAcitivity;
import com.lx.qm.activity.ShareBindActivity;
import com.lx.qm.activity.SuggestActivity;
import com.lx.qm.activity.UserInfoActivity;
import com.lx.qm.activity.WebViewActivity;
import com.lx.qm.activity.Welcome;
import com.lx.qm.adapter.CityListAdapter;
import com.lx.qm.adapter.SchoolListAdapter;
import com.lx.qm.base.BaseFragment;
import com.lx.qm.base.CustomDialog;
import com.lx.qm.base.SlidingDrawer;
import com.lx.qm.bean.SchoolListBean;
import com.lx.qm.info.Constant;
import com.lx.qm.net.QmNetUtils;
import com.lx.qm.net.RequestBeanForQm;
import com.lx.qm.net.RequestDataSingleUitlsForQm;
import com.lx.qm.services.ServicesManager;
import com.lx.qm.utils.BussinessUtils;
import com.lx.qm.utils.PhonePhotoUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The move, slide, kiss and no-kiss overrides below are the drawer's callbacks, registered in
 * setListener. They share the margin values read in findViewById and the isTouch flag.
 */
public class StuCardFragment extends BaseFragment implements SlidingDrawer.OnSlideOkListener {

	/**
	 * Request codes for the avatar chain, handled in order in onActivityResult: camera or gallery
	 * result, then PHOTO_ROTATE, then PHOTO_CROP_DATA.
	 */
	private final static int CAMERA_WITH_DATA = 3000;
	private final static int PHOTO_PICKED_WITH_DATA = 3001;
	private final static int PHOTO_CROP_DATA = 3002;
	private final static int PHOTO_ROTATE = 3003;
	
	private View mainView;
	private ListView stuCardListView;
	private SlidingDrawer sildeStuCardPage;//磁铁抽屉
	private TextView txtMagnetHeadertInfo;//头部信息
	private TextView txtMagnetFooterInfo;//底部部分信息
	/**
	 * These three dimensions are read once in findViewById and used both for the drawer's maximum
	 * move and as the resting negative margin of the magnet texts.
	 */
	private int txtMagnetHeight = 0;//磁铁的高度
	private int txtMagnetMarg = 0;//负边距
	private int magnetTxtSpace = 0;
	/**
	 * Set by the first onKiss and cleared by onNoKiss, so each touch and release restyles a magnet
	 * only once.
	 */
	private boolean isTouch =false;
	
	private ImageView imgStuHeadIcon;
	private ImageView btnStuEdit;
	private ImageView imgStuAboutNew;
	private ImageView imgAboutArrow;
	private ImageView btnStuMessage;
	private RelativeLayout relBind,relatStuAbout,relatStuQmer,relatStuClearCache,relatStuSuggest;
	private TextView stuNum;
	private TextView txtStuName;
	private TextView stuDepart;
	private TextView stuYear;
	private ImageView imgStuSex;
	private Button btnCamera, btnPicture, btnCancle;
	/**
	 * Stays empty. The SimpleAdapter built on it only serves to make the ListView show its header
	 * and footer views.
	 */
	private List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
	private TextView txtCacheSize;
	private	SimpleAdapter simpleAdapter;
	private DisplayImageOptions optionsFemaleUserHeader;
	private DisplayImageOptions optionsMaleUserHeader;
	private CustomDialog mCustomDialog;
	private PopupWindow mPopupWindow;
	private LinearLayout linSelectSchoolLayout;
	private ListView listSelectCity;//选择的城市
	private ListView listSelectSchool;//选择的学校
	private CityListAdapter cityListAdapter;
	private SchoolListAdapter schoolListAdapter;
	/**
	 * Index of the tapped city. It is used as the outer index into schoolListBean.schoolList, so
	 * the city list's order must match that list.
	 */
	private	int citypostion;
	private	SchoolListBean schoolListBean;
	private Bitmap mBitmapHeader;//用于显示的bitmap
	/**
	 * Path of the cropped avatar, also stored under "u_user_local_pic" so processBiz can decode it
	 * next time.
	 */
	private String headPicPath;//头像的路径
	private LinearLayout linExit;
	/**
	 * Timestamp-based file name ("<millis>.jpg"). It is set before the camera or crop starts and
	 * read back in onActivityResult to rebuild the same path.
	 */
	private String headPicName;
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// LOG is inherited from BaseFragment. Both option sets are built here, before
		// onActivityCreated runs processBiz, which needs them to choose a gender placeholder.
		LOG = "StuCardFragment";
		optionsFemaleUserHeader = new DisplayImageOptions.Builder().showStubImage(R.drawable.profile_female) // 设置图片下载期间显示的图片
				.showImageForEmptyUri(R.drawable.profile_female) // 设置图片Uri为空或是错误的时候显示的图片
				.showImageOnFail(R.drawable.profile_female) // 设置图片加载或解码过程中发生错误显示的图片
				.cacheInMemory() // 设置下载的图片是否缓存在内存中
				.cacheOnDisc() // 设置下载的图片是否缓存在SD卡中
				.build();

		optionsMaleUserHeader = new DisplayImageOptions.Builder().showStubImage(R.drawable.profile_male) // 设置图片下载期间显示的图片
				.showImageForEmptyUri(R.drawable.profile_male) // 设置图片Uri为空或是错误的时候显示的图片
				.showImageOnFail(R.drawable.profile_male) // 设置图片加载或解码过程中发生错误显示的图片
				.cacheInMemory() // 设置下载的图片是否缓存在内存中
				.cacheOnDisc() // 设置下载的图片是否缓存在SD卡中
				.build();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// findViewById reads mainView, so it must run right after inflation. setListener and
		// processBiz then run later, in onActivityCreated.
		mainView = inflater.inflate(R.layout.home_stucard_main_fragment, container, false);
		findViewById();
		return mainView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setListener();
		processBiz();
	}

	@Override
	public void onClick(View v) {
		
		// The camera, gallery and cancel ids live in the popup built by showBottoPopupWindow, not
		// in mainView. They reach this method because that popup wires its buttons to this
		// fragment.
		switch (v.getId()) {
		case R.id.btnCamera://点击了相机则弹出选择头像框
			/**
			 * 通过拍照获取图片
			 */
				mCurrentActivity.shadeBg.setVisibility(View.GONE);
				// The popup is dismissed before the picker starts, so it does not remain over the
				// screen when the result returns.
				mPopupWindow.dismiss();
				getPicByTakePhoto();
			break;
		case R.id.btnPicture://点击了相册在弹出选择头像框
			/**
			 * 通过相册获取图片
			 */
			mCurrentActivity.shadeBg.setVisibility(View.GONE);
			mPopupWindow.dismiss();
			pickPhotoFromGallery();
			break;
		case R.id.btnDismiss://点击取消则取消选择头像框
			mCurrentActivity.shadeBg.setVisibility(View.GONE);
			// Only cancel checks isShowing. The camera and gallery cases assume the popup exists
			// because their buttons are inside it.
			if (mPopupWindow != null && mPopupWindow.isShowing()) {
				mPopupWindow.dismiss();
			}
			break;
			
		case R.id.linExit://点击了退出
			showExitDialog();
			break;

		case R.id.imgStuHeadIcon://点击了头像则弹出选择拍照还是相册的框框
			/**弹出选择头像的框**/
			showBottoPopupWindow();
			break;
			
		case R.id.btnStuEdit://点击了编辑则进入个人信息页面
			Intent intent = new Intent();
			// Request code 100 equals REQUEST_SCHOOL_LIST, so a result routed back to
			// onActivityResult with this code reruns processBiz and refreshes the card.
			mCurrentActivity.startActivityForResult(UserInfoActivity.class, intent, 100, true);
			break;
			
		case R.id.relBind://点击了绑定则进入绑定界面
			Intent intentBind = new Intent();
			mCurrentActivity.startActivity(ShareBindActivity.class, intentBind, true);
			break;
			
		case R.id.relatStuAbout://点击了关于则进入关于页面
			Intent aboutintent = new Intent();			
			mCurrentActivity.startActivityForResult(AboutActivity.class, aboutintent, 100, true);
			break;
			
		case R.id.relatStuSuggest: //点击了意见反馈页面
			Intent intentSuggest = new Intent();
			mCurrentActivity.startActivity(SuggestActivity.class, intentSuggest, true);
			break;
			
		case R.id.relatStuClearCache: //点击了清楚缓存,并且弹出dialog问你是否真的要删除缓存，点击是则清除，否则取消删除
			showCustomDialog();
			break;
			
		case R.id.btnStuMessage://进入消息中心页面
			
			MobclickAgent.onEvent(mCurrentActivity, "StuCardToMessage");
			Intent intentMsg = new Intent();			
			mCurrentActivity.startActivity(MessageActivity.class, intentMsg, true);
			break;

		
		case R.id.relatStuQmer://点击了Qmer申请则进入申请网页
			
			MobclickAgent.onEvent(mCurrentActivity, "QmerApplyFor");
			Intent qmerintent = new Intent();			
			qmerintent.putExtra("webViewUrl", "http://mapi.campus-app.example/qmer.htm");
			qmerintent.putExtra("serviceName", "Qmer申请");
			mCurrentActivity.startActivityForResult(WebViewActivity.class, qmerintent, 100, true);

			break;
		default:
			break;
		}
	}

	@Override
	protected void findViewById() {
		stuCardListView = (ListView) mainView.findViewById(R.id.stuCardListView);
		// Both headers and the footer are added before processBiz calls setAdapter, which older
		// Android versions require. Passing false for isSelectable keeps them from being clickable
		// list items.
		stuCardListView.addHeaderView(LayoutInflater.from(mCurrentActivity).inflate(R.layout.fake_line_up, null), null, false);
		stuCardListView.addHeaderView(LayoutInflater.from(mCurrentActivity).inflate(R.layout.home_stucard_fragment, null), null, false);
		stuCardListView.addFooterView(LayoutInflater.from(mCurrentActivity).inflate(R.layout.fake_line_down, null), null, false);

		sildeStuCardPage = (SlidingDrawer) mainView.findViewById(R.id.sildeStuCardPage);		
		sildeStuCardPage.setSildeDirection(2);//设置默认的滑动方向

		txtMagnetHeadertInfo = (TextView) mainView.findViewById(R.id.txtMagnetHeadertInfo);
		txtMagnetFooterInfo = (TextView) mainView.findViewById(R.id.txtMagnetFooterInfo);
		
		txtMagnetMarg = (int) mCurrentActivity.getResources().getDimension(R.dimen.magnet_txt_marging);//获取负边距
		magnetTxtSpace = (int) mCurrentActivity.getResources().getDimension(R.dimen.magnet_txt_space);//获取间隙	
		txtMagnetHeight = (int) mCurrentActivity.getResources().getDimension(R.dimen.magnet_txt_height);//获取高度
		// Caps the drawer's drag distance. Worked with sample values space 60, margin 40, height
		// 50: 60 + 40 - 50 - 1 = 49 pixels.
		sildeStuCardPage.setMaxMoveSpace(magnetTxtSpace + txtMagnetMarg - txtMagnetHeight-1);

		imgStuHeadIcon = (ImageView) mainView.findViewById(R.id.imgStuHeadIcon);
		
		btnStuEdit = (ImageView) mainView.findViewById(R.id.btnStuEdit);
		btnStuMessage = (ImageView) mainView.findViewById(R.id.btnStuMessage);
		relBind = (RelativeLayout) mainView.findViewById(R.id.relBind);
		relatStuAbout = (RelativeLayout) mainView.findViewById(R.id.relatStuAbout);
		relatStuQmer = (RelativeLayout) mainView.findViewById(R.id.relatStuQmer);
		relatStuSuggest = (RelativeLayout) mainView.findViewById(R.id.relatStuSuggest);
		relatStuClearCache = (RelativeLayout) mainView.findViewById(R.id.relatStuClearCache);
		stuNum = (TextView) mainView.findViewById(R.id.stuNum);
		txtStuName = (TextView) mainView.findViewById(R.id.txtStuName);
		stuDepart = (TextView) mainView.findViewById(R.id.stuDepart);
		stuYear = (TextView) mainView.findViewById(R.id.stuYear);
		imgStuSex = (ImageView) mainView.findViewById(R.id.imgStuSex);
		imgStuAboutNew = (ImageView) mainView.findViewById(R.id.imgStuAboutNew);
		imgAboutArrow = (ImageView) mainView.findViewById(R.id.imgAboutArrow);
		
		txtCacheSize = (TextView) mainView.findViewById(R.id.txtCacheSize);

		linExit = (LinearLayout) mainView.findViewById(R.id.linExit);
		// Logout starts hidden. Its click listener is still attached in setListener, so it works
		// only if the view is made visible.
		linExit.setVisibility(View.GONE);
		
		linSelectSchoolLayout = (LinearLayout) mainView.findViewById(R.id.linSelectSchoolLayout);
		listSelectCity = (ListView) mainView.findViewById(R.id.listSelectCity);
		listSelectSchool = (ListView) mainView.findViewById(R.id.listSelectSchool);
		linSelectSchoolLayout.setVisibility(View.GONE);
	}

	/**事件监听*/
	@Override
	protected void setListener() {

		sildeStuCardPage.setOnSlideOkListener(this);
		btnStuEdit.setOnClickListener(this);
		btnStuMessage.setOnClickListener(this);
		relBind.setOnClickListener(this);
		relatStuAbout.setOnClickListener(this);
		relatStuSuggest.setOnClickListener(this);
		relatStuClearCache.setOnClickListener(this);
		imgStuHeadIcon.setOnClickListener(this);
		relatStuQmer.setOnClickListener(this);
		linExit.setOnClickListener(this);
		/**滚动时监听**/
		stuCardListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(final AbsListView view, final int scrollState) {

			}

			@Override
			public void onScroll(final AbsListView view, final int firstVisibleItem, final int visibleItemCount, final int totalItemCount) {
								
				// Picks the drawer's direction from the scroll position: 2 when the first row is
				// at the top, 1 when the last row is visible, and 0 in between.
				if (firstVisibleItem == 0) {
					sildeStuCardPage.setSildeDirection(2);
				} else if (firstVisibleItem + visibleItemCount == totalItemCount) {
					sildeStuCardPage.setSildeDirection(1);			
				} else {
					sildeStuCardPage.setSildeDirection(0);
				}
				//首项和末项同时可见时使用另一种滑动方向
				if (firstVisibleItem == 0 && firstVisibleItem + visibleItemCount == totalItemCount) {
					sildeStuCardPage.setSildeDirection(3);
				}
			}
		});
		
		
		// 点击选择城市
		listSelectCity.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v, int postion, long id) {
				// Only the position is kept here. The school rows come from schoolListBean, which
				// the Handler filled before the city list was shown.
				citypostion = postion;
				// 选择完毕城市退出
				listSelectCity.setAnimation(AnimationUtils.loadAnimation(mCurrentActivity, R.anim.push_left_out));// 城市列表向左推出
				listSelectCity.setVisibility(View.GONE);
				listSelectSchool.setAnimation(AnimationUtils.loadAnimation(mCurrentActivity, R.anim.push_left_in));// 学校列表向左推进
				listSelectSchool.setVisibility(View.VISIBLE);
				adapterSchoolListData();
			}
		});

		// 点击选择学校
		listSelectSchool.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v, int postion, long id) {			
				// The user's data and client id are cleared before the new school is saved, so
				// nothing from the old school stays paired with the new school id.
				BussinessUtils.clearUserInfo(mCurrentActivity.mShareFileUtils);//切换学校后清除用户的信息
				mCurrentActivity.mShareFileUtils.setString("client_id", "");
				String client_name = schoolListBean.schoolList.get(citypostion).get(postion).client_name;
				String school_name = schoolListBean.schoolList.get(citypostion).get(postion).school_name;
				String school_id = schoolListBean.schoolList.get(citypostion).get(postion).school_id;
				mCurrentActivity.mShareFileUtils.setString(Constant.SCHOOLID_VALUE_KEY, school_id);// 保存选择的学校信息
				mCurrentActivity.mShareFileUtils.setString(Constant.SCHOOLID_NAME_KEY, school_name);
				mCurrentActivity.mShareFileUtils.setString(Constant.CLIENT_NAME_KEY, client_name);
				linSelectSchoolLayout.setVisibility(View.GONE);
				// The cache path constants are reset to their defaults and the app is exited,
				// because the new school takes effect only after a restart, as the toast says.
				Constant.C_DATA_CACHE_PATH = "/qm3.0/file/data/qm360/";
				Constant.C_FILE_CACHE_PATH = "/qm3.0/filecache/";
				mCurrentActivity.exitApp();
				mCurrentActivity.showToast("切换学校后，需要重新启动APP", Toast.LENGTH_LONG, false);
			}
		});
	}

	/**数据加载*/
	@Override
	protected void processBiz() {
		// Remote avatar URL, built by joining the picture server and picture name. Either can be
		// empty, in which case the image loader shows the placeholder from the chosen options.
		String userNetHeader = mCurrentActivity.mShareFileUtils.getString("u_user_picserver", "") + mCurrentActivity.mShareFileUtils.getString("u_user_pic", "");
		// A decodable local avatar, saved after a crop, takes priority over the network one. The
		// value 20 is passed to BussinessUtils.decodeFile as given.
		mBitmapHeader = BussinessUtils.decodeFile(mCurrentActivity.mShareFileUtils.getString("u_user_local_pic", ""), 20);
		
		/**从网络读取头像*/
		if (mBitmapHeader == null) {
			yLog.i("report_ids", "sex:" + mCurrentActivity.mShareFileUtils.getInt("u_user_gender", 0));
			// Gender 0 loads with the female placeholder options. Any other value, including a
			// missing key (default 1), uses the male ones.
			if (mCurrentActivity.mShareFileUtils.getInt("u_user_gender", 1) == 0) {
				mCurrentActivity.mImageLoader.displayImage(userNetHeader, imgStuHeadIcon, optionsFemaleUserHeader);
			} else {
				mCurrentActivity.mImageLoader.displayImage(userNetHeader, imgStuHeadIcon, optionsMaleUserHeader);
			}
			yLog.i("sendMsg", "开始从网络读取头像" + userNetHeader);
		} else {//本地bitmap
			imgStuHeadIcon.setImageBitmap(mBitmapHeader);
		}
		
		// Binding the adapter, even on empty data with blank keys, is what makes the ListView draw
		// the header and footer views added in findViewById.
		simpleAdapter = new SimpleAdapter(mCurrentActivity, data, R.layout.list_item, new String[] { "", "" }, new int[] { R.id.item, R.id.item2 });
		stuCardListView.setAdapter(simpleAdapter);
		
		if (mCurrentActivity.mShareFileUtils.getString("u_user_name", "") != null) {
			txtStuName.setText(mCurrentActivity.mShareFileUtils.getString("u_user_name", ""));
		}
		if (mCurrentActivity.mShareFileUtils.getString("u_user_code", "") != null) {
			stuNum.setText(mCurrentActivity.mShareFileUtils.getString("u_user_code", ""));
		}
		if (mCurrentActivity.mShareFileUtils.getString("u_user_depart", "") != null) {
			stuDepart.setText(mCurrentActivity.mShareFileUtils.getString("u_user_depart", ""));
		}
		if (mCurrentActivity.mShareFileUtils.getString("u_user_time", "") != null) {
			stuYear.setText(mCurrentActivity.mShareFileUtils.getString("u_user_time", ""));
		}
		int sex = mCurrentActivity.mShareFileUtils.getInt("u_user_gender", 1);//默认为male
		yLog.i("report_ids", "sex1:");

		// With no local bitmap and an empty "u_user_pic", the gender drawable is set directly,
		// replacing whatever displayImage above had started.
		if (sex == 1) {
			imgStuSex.setImageResource(R.drawable.signin_male_highlighted);
			if (mBitmapHeader == null && mCurrentActivity.mShareFileUtils.getString("u_user_pic", "").equals("")) {
				yLog.i("report_ids", "sex:" + mCurrentActivity.mShareFileUtils.getString("u_user_pic", ""));
				imgStuHeadIcon.setImageResource(R.drawable.profile_male);
			}
		} else {
			imgStuSex.setImageResource(R.drawable.signin_female_highlighed);
			if (mBitmapHeader == null && mCurrentActivity.mShareFileUtils.getString("u_user_pic", "").equals("")) {
				imgStuHeadIcon.setImageResource(R.drawable.profile_female);
			}
		}
		// A non-empty "verUrl" shows the new-version badge in place of the About arrow. Only one
		// of the two is visible at a time.
		if (mCurrentActivity.mShareFileUtils.getString("verUrl", "").length() > 0) {
			imgStuAboutNew.setVisibility(View.VISIBLE);
			imgAboutArrow.setVisibility(View.GONE);
		} else {
			imgStuAboutNew.setVisibility(View.GONE);
			imgAboutArrow.setVisibility(View.VISIBLE);			
		}
		
		// Starts the update service when a crop earlier set the flag. onPausePage does the same
		// check, so a pending avatar upload is retried on either event.
		if (mCurrentActivity.mShareFileUtils.getBoolean("updateUserInfo", false)) {
			// 开启后台服务UpdateUserInfoService更新用户信息服务	
			ServicesManager.openUpdateUserInfoService(mCurrentActivity.getApplication());
		}
		
		/**计算clearCache的大小**/
		File file = new File(ySysInfoUtils.getSDPath() + "/qm3.0/");
		float size = 0;
		try {
			// If the folder is missing, listFiles gives null and the caught exception leaves size
			// at 0, shown as "0.00M". Worked: 1,048,576 counted bytes / 1024 / 1024 = 1.0, shown
			// as "1.00M".
			size = getFileSize(file);
			size /= 1024;
		} catch (Exception e) {
			e.printStackTrace();
		}
		size /= 1024;
		// The size is formatted with two decimals and zero-padded to at least four characters.
		// Example: 12.345 becomes "12.35M", and 0.5 becomes "0.50M".
		txtCacheSize.setText(String.format("%1$04.2f", size) + "M");
	}

	@Override
	public void onSlideUpOk() {
		// The reset targets the footer (2), not the header, because an upward slide moves the
		// footer. gotoPage runs at once, while the drawer closes about 500 ms later.
		startCountDown(2);//向上滑动成功、则开始倒计时500ms后关闭抽屉
		((IndexActivity) mCurrentActivity).gotoPage(7, false);
	}

	@Override
	public void onSlideDownOk() {
		// Mirror of onSlideUpOk: a downward slide moved the header magnet, so direction 1 resets
		// the header and the page switches to index 3 right away.
		startCountDown(1);//向下滑动成功、则开始倒计时500ms后关闭抽屉
		((IndexActivity) mCurrentActivity).gotoPage(3, false);
	}

	@Override
	public void onSildeMoveY(int y, int moveType) {
		Log.d("onSildeMoveY", "onSildeMoveY:" + y);	
		// Type 1 offsets the header's top margin from its resting value: with margin 40 and y 15,
		// the top margin becomes -25. Type 2 offsets the footer's bottom margin: with y 15 it
		// becomes -55.
		if (moveType == 1) {
			LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) txtMagnetHeadertInfo.getLayoutParams();
			layoutParams.setMargins(0, -txtMagnetMarg + y, 0, 0);
			txtMagnetHeadertInfo.setLayoutParams(layoutParams);						
		} else if (moveType == 2) {
			LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) txtMagnetFooterInfo.getLayoutParams();
			layoutParams.setMargins(0, 0, 0, -txtMagnetMarg - y);
			txtMagnetFooterInfo.setLayoutParams(layoutParams);
		}
	}

	@Override
	public void onSlideUpError() {
		// A failed slide resets at once with the same directions as the success case, but without
		// the countdown or a page change.
		startReSetView(2);
	}

	@Override
	public void onSlideDownError() {
		startReSetView(1);
	}
	
	/** 延时500ms后关闭抽屉 */
	private void startCountDown(int direction) {
		// Interval and total are both 500 ms, so only onFinish does any work. The direction is
		// captured from the argument when the timer is created.
		new CountDownTimer(500, 500) {
			
			@Override
			public void onTick(long millisUntilFinished) {

			}

			@Override
			public void onFinish() {
				if (direction == 1) {
					sildeStuCardPage.closeUp();
					LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) txtMagnetHeadertInfo.getLayoutParams();
					// Restores the header's resting negative top margin, undoing the offsets
					// applied by onSildeMoveY.
					layoutParams.setMargins(0, -txtMagnetMarg, 0, 0);
					txtMagnetHeadertInfo.setLayoutParams(layoutParams);					
				} else if (direction == 2) {
					sildeStuCardPage.closeDown();
					LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) txtMagnetFooterInfo.getLayoutParams();
					layoutParams.setMargins(0, 0, 0, -txtMagnetMarg);
					txtMagnetFooterInfo.setLayoutParams(layoutParams);
				}
			}
		}.start();
	}
	
	/** 开始恢复原样 */
	private void startReSetView(int direction) {
		if (direction == 1) {
			sildeStuCardPage.closeUp();
			LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) txtMagnetHeadertInfo.getLayoutParams();
			layoutParams.setMargins(0, -txtMagnetMarg, 0, 0);
			txtMagnetHeadertInfo.setLayoutParams(layoutParams);
		} else if (direction == 2) {
			sildeStuCardPage.closeDown();
			LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) txtMagnetFooterInfo.getLayoutParams();
			layoutParams.setMargins(0, 0, 0, -txtMagnetMarg);
			txtMagnetFooterInfo.setLayoutParams(layoutParams);
		}
	}

	/**事件处理*/
	@Override
	public void onKiss(int kissType) {
		
		// Touch styling uses a white text color for the header and blue for the footer. onNoKiss
		// swaps these back, and its guard on isTouch keeps the two calls paired.
		if (!isTouch) {//只发送一次
			isTouch = true;
			if (kissType == 1) {
				txtMagnetHeadertInfo.setBackgroundResource(R.drawable.img_magnet_white_touch_bg);
				txtMagnetHeadertInfo.setTextColor(Color.parseColor("#ffffff"));//白色
			} else if (kissType == 2) {
				txtMagnetFooterInfo.setBackgroundResource(R.drawable.img_magnet_blue_touch_bg);	
				txtMagnetFooterInfo.setTextColor(Color.parseColor("#3eb4e2"));//蓝色

			}
		}
	}

	@Override
	public void onNoKiss(int noKissType) {
		
		if (isTouch) {
			isTouch = false;
			if (noKissType == 1) {
				txtMagnetHeadertInfo.setBackgroundResource(R.drawable.img_magnet_white_bg);
				txtMagnetHeadertInfo.setTextColor(Color.parseColor("#3eb4e2"));//松开了之后就立马一样
			} else if (noKissType == 2) {
				txtMagnetFooterInfo.setBackgroundResource(R.drawable.img_magnet_blue_bg);	
				txtMagnetFooterInfo.setTextColor(Color.parseColor("#ffffff"));//松开了之后就立马一样

			}
		}
		
	}
	@Override
	public void onResumePage(final Object... params) {

	}
	@Override
	public void onPausePage(Object... params) {
		// Same pending-upload check as in processBiz, so leaving the page also starts the service
		// when the avatar changed.
		if (mCurrentActivity.mShareFileUtils.getBoolean("updateUserInfo", false)) {
			// 开启后台服务UpdateUserInfoService更新用户信息服务	
			ServicesManager.openUpdateUserInfoService(mCurrentActivity.getApplication());
		}
	}
	/**显示选择拍照还是相册的框框**/
	private void showBottoPopupWindow() {
		View menuView = ((LayoutInflater) mCurrentActivity.getSystemService(mCurrentActivity.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.choice_pic, null);

		// A new PopupWindow is built on every avatar tap and stored in mPopupWindow, which onClick
		// and onBack later dismiss.
		mPopupWindow = new PopupWindow(menuView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		mPopupWindow.setAnimationStyle(R.style.AnimationPreview);
		// Anchored at the bottom of the lineuser view. The activity's shade view is shown behind
		// the popup and must be hidden again on every dismiss path.
		mPopupWindow.showAtLocation((View) mainView.findViewById(R.id.lineuser), Gravity.BOTTOM, 0, 0);//显示Popupwindow	
		mPopupWindow.setOutsideTouchable(false);
		mCurrentActivity.shadeBg.setVisibility(View.VISIBLE);
		mPopupWindow.setFocusable(true);

		btnCamera = (Button) menuView.findViewById(R.id.btnCamera);
		btnPicture = (Button) menuView.findViewById(R.id.btnPicture);
		btnCancle = (Button) menuView.findViewById(R.id.btnDismiss);
		btnCamera.setOnClickListener(this);
		btnPicture.setOnClickListener(this);
		btnCancle.setOnClickListener(this);

	}

	/**
	 * 通过拍照获取图片
	 */
	protected void getPicByTakePhoto() {
			
		try {
			// The name is stored in a field because the camera writes to this file and returns no
			// data. onActivityResult rebuilds the path from headPicName.
			headPicName = System.currentTimeMillis()+".jpg";
					
			String cameraPath = BussinessUtils.getCacheImagePath(mCurrentActivity);
			File file = new File(cameraPath);
			if (!file.exists()) {
				file.mkdirs();// 创建文件夹
			}
			//构建保存路径
			File mImageFile =  new File(cameraPath, headPicName);
			Uri mImageUri = Uri.fromFile(mImageFile);
			Intent intent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);// 启动照相
			// EXTRA_OUTPUT makes the camera save the full image to this file Uri, not return a
			// thumbnail in the result intent.
			intent.putExtra(android.provider.MediaStore.EXTRA_OUTPUT, mImageUri);//保存至相应路径
			startActivityForResult(intent, CAMERA_WITH_DATA);
		} catch (ActivityNotFoundException e) {
			mCurrentActivity.showToast("镜头盖没开哦亲", 0, false);
		}
	}
	/**
	 * 通过相册获取图片
	 */
	protected void pickPhotoFromGallery() {
		
		try {
			Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null);// 选择图片
			intent.setType("image/*");// 设置数据类型为图片类型
		
			startActivityForResult(intent, PHOTO_PICKED_WITH_DATA);
		} catch (ActivityNotFoundException e) {
			mCurrentActivity.showToast("没有找到相册", 0, false);
		}
	}
	
	/**
	 * 调用裁剪图片
	 * 
	 * @param fileUri
	 */

	private void cropPhoto(Uri fileUri, String cachePath, boolean isRoate) {
				
		// makeTempFile gets the source Uri, the target cachePath and the rotate flag (true for
		// camera shots). The rotate screen opens only when it returns an existing file.
		File file = CropUtil.makeTempFile(mCurrentActivity, fileUri, cachePath, isRoate);
		if (file != null && file.exists()) {
			try {
				// 启动旋转界面处理这个照片
				Intent intent = new Intent();
				intent.putExtra("imagePath", cachePath);	
				intent.setClass(mCurrentActivity, RotateImgAcitivity.class);// 发送至镜像旋转界面
				// RotateImgAcitivity answers with PHOTO_ROTATE. Its "cachePath" extra then feeds
				// the crop step.
				startActivityForResult(intent, PHOTO_ROTATE);
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(mCurrentActivity, "获取失败请重新选择!", Toast.LENGTH_SHORT).show();
			}
		} else {
			Toast.makeText(mCurrentActivity, "请检查SD卡!", Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * 显示清除缓存dialog
	 */
	private void showCustomDialog() {
				
		// Each call builds a new dialog into the shared mCustomDialog field, which showExitDialog
		// also reuses. The buttons' listeners refer to whichever dialog was built last.
		mCustomDialog = new CustomDialog(mCurrentActivity, R.style.dialog);
		mCustomDialog.setContentView(R.layout.dialog_no_icon);
		((TextView) mCustomDialog.findViewById(R.id.txtMsg)).setText("确定清理缓存吗?");
		((Button) mCustomDialog.findViewById(R.id.btnSure)).setText("是");
		((Button) mCustomDialog.findViewById(R.id.btnCancel)).setText("否");
			
    	((Button) mCustomDialog.findViewById(R.id.btnSure)).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				mCustomDialog.cancel();
				// The dialog is cancelled first. deleteAllCache then shows its own loading view
				// while files are deleted on a background thread.
				deleteAllCache();
			}
		});
    	((Button) mCustomDialog.findViewById(R.id.btnCancel)).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mCustomDialog.cancel();
			}
		});
		
		mCustomDialog.show();
		
	}
	/**
	 * 显示退出的dialog
	 */
	private void showExitDialog() {
				
		mCustomDialog = new CustomDialog(mCurrentActivity, R.style.dialog);
		mCustomDialog.setContentView(R.layout.dialog_no_icon);
		((TextView) mCustomDialog.findViewById(R.id.txtMsg)).setText("确定退出吗?");
		((Button) mCustomDialog.findViewById(R.id.btnSure)).setText("是");
		((Button) mCustomDialog.findViewById(R.id.btnCancel)).setText("否");
			
    	((Button) mCustomDialog.findViewById(R.id.btnSure)).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mCustomDialog.cancel();
				// Stored user data is cleared before going to Welcome, so the next screen starts
				// signed out.
				BussinessUtils.clearUserInfo(mCurrentActivity.mShareFileUtils);
				// 跳转到欢迎界面上
				Intent WelIntent = new Intent();
				mCurrentActivity.startActivityForDown(Welcome.class, WelIntent, true);
			}
		});
    	((Button) mCustomDialog.findViewById(R.id.btnCancel)).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mCustomDialog.cancel();
			}
		});
		
		mCustomDialog.show();
		
	}
	/**
	 * Adds up file lengths under f recursively in bytes, skipping files whose names end in
	 * ".welcome". Example: a.jpg of 300 bytes, b.welcome of 500, and a subfolder holding c.dat of
	 * 200 give 500.
	 */
	public long getFileSize(File f) throws Exception {
		long size = 0;

		File[] flist = f.listFiles();

		for (int i = 0; i < flist.length; i++) {
			if (flist[i].isDirectory()) {
				size = size + getFileSize(flist[i]);
			} else {
				yLog.i("name", "flist[i].getName():" + flist[i].getName());
				if (!flist[i].getName().endsWith(".welcome")) {// 闪屏页的闪屏图片不算在减小缓存里面
					size = size + flist[i].length();
					yLog.i("name", "flist[i].length():" + flist[i].length());

				} else {
					yLog.i("name", "flist[i].getName():" + "是闪屏幕图");
				}
			}
		}
		return size;
	}
	
	/**删除所有缓存**/
	private void deleteAllCache(){
		// The loading view stays up until the Handler gets CLEAR_DATA and hides it.
		mCurrentActivity.showLoadingAndStay("正在打扫寝室...");
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				yIOUitls.deleteAllFile(ySysInfoUtils.getSDPath() + "/qm3.0/");
				// The deletion runs off the main thread. The message is handled by the Handler
				// below on the looper of the thread that created it, where the views are updated.
				handler.sendEmptyMessage(CLEAR_DATA);
			}
		});
		thread.start();
	}

	private final int CLEAR_DATA = 1;//缓存清理完成
	/**
	 * Used both as the network request's mUrlType and in onActivityResult, where code 100 reloads
	 * the card.
	 */
	private final int REQUEST_SCHOOL_LIST = 100;//读取学校列表界面信息

	final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == CLEAR_DATA) {
				mCurrentActivity.hideLoading();
				mCurrentActivity.showToast("打扫完成", Toast.LENGTH_SHORT, false);
				// Shows "0KB" in place of the "M" format used by processBiz until the next
				// processBiz recomputes the size.
				txtCacheSize.setText("0KB");		
			} else if (msg.what == 8000 && msg.obj != null && msg.obj instanceof RequestBeanForQm) {
				mCurrentActivity.hideLoading();
				linSelectSchoolLayout.setVisibility(View.VISIBLE);
				RequestBeanForQm requestBean = (RequestBeanForQm) msg.obj;
				schoolListBean = (SchoolListBean) requestBean.returnObj;
				adapterCityListData();
			} else if (msg.what == 8005 || msg.what == 8004 || msg.what == 8002
					|| msg.what == 8003) {
				mCurrentActivity.hideLoading();
				mCurrentActivity.showToast("读取学校列表失败!", Toast.LENGTH_LONG, false);
			}
		}

	};
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// This is a separate if, not part of the chain below, so code 100 reloads the card
		// whatever the resultCode.
		if (requestCode == REQUEST_SCHOOL_LIST) {
			processBiz();
		}
		if (resultCode == Activity.RESULT_OK && requestCode == CAMERA_WITH_DATA) {
			// 将保存图片的路径转换为Uri
			String picPath = BussinessUtils.getCacheImagePath(mCurrentActivity);
			// The path is the cache folder string joined directly to headPicName, the same name
			// getPicByTakePhoto gave the camera.
			String cachePath = picPath + headPicName;
			cropPhoto( Uri.fromFile(new File(cachePath)), cachePath, true);	
		} else if (resultCode == Activity.RESULT_OK && requestCode == PHOTO_PICKED_WITH_DATA) {
			Uri uri = data.getData();
			String path = PhonePhotoUtils.getPath(mCurrentActivity, uri);
			if (path != null) {
				String picPath = BussinessUtils.getCacheImagePath(mCurrentActivity);
				headPicName = System.currentTimeMillis() + ".jpg";
				String cachePath = picPath + headPicName;
				// The gallery file is the crop source, and a new timestamp name in the cache
				// folder is the target. The rotate flag is false, unlike a camera shot.
				cropPhoto(Uri.fromFile(new File(path)), cachePath, false);

			} else {
				mCurrentActivity.showToast("获取失败请重新选择!", Toast.LENGTH_SHORT, false);
			}
		} else if (resultCode == Activity.RESULT_OK && requestCode == PHOTO_CROP_DATA) {
			
			try {
				// The path comes back from CropImage under "cachePath", the key the PHOTO_ROTATE
				// branch passed in. A missing extras bundle throws and is caught, showing the
				// retry toast.
				String photoPath = data.getExtras().getString("cachePath");
				mBitmapHeader = BitmapFactory.decodeFile(photoPath);//从cachePth这里获取图片			
				headPicPath = photoPath;
				mCurrentActivity.mShareFileUtils.setString("u_user_local_pic", headPicPath);//在本地设置新的头像地址
				imgStuHeadIcon.setImageBitmap(mBitmapHeader);							
				
				// Marks the new avatar for upload. processBiz and onPausePage start the update
				// service while this flag is true.
				mCurrentActivity.mShareFileUtils.setBoolean("updateUserInfo", true);	
				mCurrentActivity.showToast("头像设置完成!", Toast.LENGTH_SHORT, false);			
			} catch (Exception e) {
				e.printStackTrace();
				mCurrentActivity.showToast("获取失败请重新选择!", Toast.LENGTH_SHORT, false);
			}
		} else if (resultCode == Activity.RESULT_OK && requestCode == PHOTO_ROTATE) {
			String cachePath = data.getStringExtra("cachePath");
			File file = new File(cachePath);
			if (file != null && file.exists()) {
				Intent intent = new Intent(mCurrentActivity, CropImage.class);// 发送至调用剪裁
				Bundle extras = new Bundle();
				extras.putString("circleCrop", "true");
				extras.putInt("aspectX", 1);
				extras.putString("cachePath", cachePath);
				extras.putInt("aspectY", 1);	
				// The output size scales with screen density: 320 × 1.5 gives 480.0, and 320 × 3.0
				// gives 960.0. It is passed as a float extra.
				intent.putExtra("outputX", (320* ySysInfoUtils.getDisplayMetrics(mCurrentActivity).density));
				intent.putExtra("outputY", (320* ySysInfoUtils.getDisplayMetrics(mCurrentActivity).density));
				intent.setDataAndType(Uri.fromFile(file), "image/*");
				intent.putExtras(extras);
				startActivityForResult(intent, PHOTO_CROP_DATA);
			} else {
				mCurrentActivity.showToast("请检查SD卡", Toast.LENGTH_SHORT, false);
			}
		}
	}

	@Override
	public boolean onBack() {
		// The popup is checked before the school picker. Returning true consumes the back press,
		// and false lets the activity handle it.
		if (mPopupWindow != null && mPopupWindow.isShowing()) {
			mCurrentActivity.shadeBg.setVisibility(View.GONE);
			mPopupWindow.dismiss();
			return true;
		}
		if (linSelectSchoolLayout.getVisibility() == View.VISIBLE) {
			linSelectSchoolLayout.setVisibility(View.GONE);
			return true;
		}
		return false;
	}
	/**
	 * 读取学校列表
	 */
	private void requestSchoolList() {
		mCurrentActivity.showProgressBar();
		mCurrentActivity.mRequestDataSingleUitls = RequestDataSingleUitlsForQm.getInstanceOfRequestDataSingle();
		RequestBeanForQm requestBean = QmNetUtils.getRequestBean(mCurrentActivity, mCurrentActivity.mShareFileUtils, R.string.method_SchoolList);
		requestBean.mHandler = handler;
		requestBean.mUrlType = REQUEST_SCHOOL_LIST;// 请求码
		requestBean.isProcessExceptionByFrame = false;// 请求失败在handleMessage中处理
		mCurrentActivity.mRequestDataSingleUitls.requestDataFromServer(requestBean);
	}

	// 给所选城市下面的学校加数据
	protected void adapterSchoolListData() {
		// Fills the school list from the slice of schoolList at citypostion, so the city tap must
		// set citypostion before this runs.
		schoolListAdapter = new SchoolListAdapter(mCurrentActivity, schoolListBean.schoolList.get(citypostion));
		listSelectSchool.setAdapter(schoolListAdapter);
	}

	// 这个是加载城市的数据
	protected void adapterCityListData() {
		// The city rows come from provincelist. Their positions are later used as indexes into
		// schoolList.
		cityListAdapter = new CityListAdapter(mCurrentActivity, schoolListBean.provincelist);
		listSelectCity.setAdapter(cityListAdapter);

	}
}
