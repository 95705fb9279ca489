/*
 * Shows the details of one activity, chosen by the s_content_id and service_id intent extras.
 * processBiz first reads a cached JSON file from the SD card, parses it and binds it through
 * adapterActivityDetailData, then always asks the server for fresh data, sending the stored etag.
 * The server's reply comes back to the handler field: code 8000 rebinds the views, and codes 8002
 * to 8005 show the exception page only when no cached copy was shown. Clicks lead to the picture
 * viewer, a retry, back navigation, sharing or commenting. When the screen was opened from a push,
 * every back path opens IndexActivity instead.
 */
package com.lx.qm.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.frame.utils.yIOUitls;
import com.frame.utils.ySysInfoUtils;
import com.lx.qm.R;
import com.lx.qm.base.HorizontalSlideScrollView;
import com.lx.qm.base.QmBaseActivity;
import com.lx.qm.bean.ActivityDetailBean;
import com.lx.qm.handler.ActivityDetailHandler;
import com.lx.qm.info.Constant;
import com.lx.qm.net.QmNetUtils;
import com.lx.qm.net.RequestBeanForQm;
import com.lx.qm.net.RequestDataSingleUitlsForQm;
import com.lx.qm.utils.BussinessUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

/**
 * 活动详情
 */
@SuppressLint("NewApi")
public class ActivityDetailActivity extends QmBaseActivity {
	/**
	 * 控件
	 */
	private TextView txtDetilsTitle, txtDetilsReview, txtDetilsFrom,txtTopNum,
			txtDetilsLocat, txtDetilsContent, txtDetilsReportTime,
			txtDetilsStartTime, txtDetilsEndTime,txtTop;
	/**
	 * relTopNum is the comment entry; adapterActivityDetailData shows or hides it, and clicking it
	 * opens CommentActivity.
	 */
	private RelativeLayout relTopNum, relCalendar;
	private ImageView imgDetilsContent,imgTopBack,btnTopShare;

	/**
	 * Shows how many attached pictures there are, and is hidden when there is exactly one.
	 */
	private Button imgClendarNum;

	/**
	 * processBiz hides this before any data arrives, and adapterActivityDetailData shows it once
	 * data is bound.
	 */
	private HorizontalSlideScrollView calendarSlideScrollView;
	/**
	 * 数据
	 */
	private DisplayImageOptions optionsFindImage;
	/**
	 * Stays null until the cached file parses or the server answers, so the share and comment
	 * clicks check it for null first.
	 */
	private ActivityDetailBean activityDetailBean;
	/**
	 * 请求码
	 */
	protected int REQUEST_ACTIVITYDETAILSLIST = 208;

	/**
	 * 是否展示缓存
	 */
	private boolean isShowCache = false;

	/**
	 * 是否从推送跳转过来，返回时打开IndexActivity
	 */
	private boolean isFromPush = false;

	/**
	 * Forms the cache file name "activityDetail" + id + ".data" and the request cacheName, and is
	 * passed on to the share and comment screens.
	 */
	private String s_content_id;// 内容id

	/**
	 * Passed to QmNetUtils.getRequestBean to build the detail request.
	 */
	private String service_id;
	
	private String fromPage;// 值为MessageActivity时不显示评论入口

	@SuppressLint("HandlerLeak")
	final Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// msg.obj is cast before the switch, so every message sent here is expected to carry a
			// RequestBeanForQm.
			RequestBeanForQm requestBean = (RequestBeanForQm) msg.obj;

			switch (msg.what) {
			// The four codes 8002 to 8005 share one branch.
			case 8002:
			case 8003:
			case 8004:
			case 8005:
				// 请求异常，没有缓存时显示异常页面
				if (!isShowCache) {
					// When cached content is already on screen, a failed request changes nothing
					// and the cached data stays visible.
					baseRelException.setVisibility(View.VISIBLE);
					hideLoading();
				}
				break;
			// Only the detail request type is bound; any other mUrlType with code 8000 is ignored.
			case 8000:
				// 请求网络成功
				if (requestBean.mUrlType == REQUEST_ACTIVITYDETAILSLIST) {
					// 活动详情
					activityDetailBean = (ActivityDetailBean) requestBean.returnObj;
					adapterActivityDetailData();
					/**
					 * 隐藏进度条
					 */
					hideLoading();
				}
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// findViewById must run before processBiz, because processBiz touches
		// calendarSlideScrollView and may bind cached data into the views.
		super.onCreate(savedInstanceState);
		// 隐藏虚拟键盘
		this.getWindow()
				.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		// 初始化控件
		findViewById();

		// 业务处理
		processBiz();

		// 添加监听
		setListener();

	}

	/**
	 * 把数据放入控件中
	 */
	private void adapterActivityDetailData() {
		/**
		 * 判断是否可以进行评论
		 */
		if (("1").equals(activityDetailBean.comment_permiss)&&!"MessageActivity".equals(fromPage)) {
			// The entry is shown only when comment_permiss is "1" and fromPage is not
			// "MessageActivity"; for example, "1" with a null fromPage shows it.
			relTopNum.setVisibility(View.VISIBLE);
		} else {
			relTopNum.setVisibility(View.GONE);
		}

		txtDetilsTitle.setText(activityDetailBean.activity_name);// 活动标题

		txtDetilsReview.setText(activityDetailBean.view_count + "人看过");// 阅读量

		txtDetilsFrom.setText(activityDetailBean.service_name);// 来源

		txtDetilsStartTime.setText(activityDetailBean.start_time);// 活动开始时间

		txtDetilsEndTime.setText(activityDetailBean.end_time);// 结束时间

		txtDetilsLocat.setText(activityDetailBean.activity_addr);// 活动地点

		// When getEmptyString returns null the content view is hidden; otherwise the original
		// activity_desc, not the returned value, is displayed.
		String activity_desc = yIOUitls
				.getEmptyString(activityDetailBean.activity_desc);
		if (activity_desc != null) {
			txtDetilsContent.setText(activityDetailBean.activity_desc);// 活动内容
		} else {
			txtDetilsContent.setVisibility(View.GONE);
		}
		txtDetilsReportTime.setText(activityDetailBean.publish_time);// 发布时间
		// A non-empty count under 99 is shown as is, and anything else shows "99＋", as after a
		// comment. For example, "42" gives 42, "99" gives 99＋, and "" gives 99＋.
		if(activityDetailBean.comments_count.length()>0&&Integer.valueOf(activityDetailBean.comments_count)<99){
			txtTopNum.setText(activityDetailBean.comments_count);// 评论
		}else{
			txtTopNum.setText("99＋");//评论
		}

		// A null picList leaves the count untouched; for example, three pictures set the text to
		// "3" and make it visible.
		if (activityDetailBean.picList != null && activityDetailBean.picList.size()==1) {// 只有一张图时不显示图片个数
			imgClendarNum.setVisibility(View.GONE);
		} else if (activityDetailBean.picList != null) {
			imgClendarNum.setText(activityDetailBean.picList.size() + "");// 设置附图个数
			imgClendarNum.setVisibility(View.VISIBLE);
		}

		// refresh decides whether the main image area is shown and loads the image.
		refresh();

		// 显示日历下方的内容
		calendarSlideScrollView.setVisibility(View.VISIBLE);

		/**
		 * 隐藏进度条
		 */
		hideLoading();
	}

	/*
	 * 初始化控件
	 */
	@Override
	protected void findViewById() {
		// 标题
		txtTop = (TextView) findViewById(R.id.txtTop);
		//标题隐藏
		txtTop.setVisibility(View.GONE);
		// 评论个数
		txtTopNum = (TextView) findViewById(R.id.txtTopNum);
		// 评论
		relTopNum = (RelativeLayout) findViewById(R.id.relTopNum);
		//评论显示
		relTopNum.setVisibility(View.VISIBLE);
		// 顶部返回
		imgTopBack = (ImageView) findViewById(R.id.imgtopback);
		// 顶部分享
		btnTopShare = (ImageView) findViewById(R.id.btnTopShare);
		//顶部分享显示
		btnTopShare.setVisibility(View.VISIBLE);
		
		
		/**
		 * activity_details.xml
		 */
		// 标题
		txtDetilsTitle = (TextView) findViewById(R.id.txtDetilsTitle);

		// 浏览量
		txtDetilsReview = (TextView) findViewById(R.id.txtDetilsReview);

		// 来源
		txtDetilsFrom = (TextView) findViewById(R.id.txtDetilsFrom);

		// 活动开始时间
		txtDetilsStartTime = (TextView) findViewById(R.id.txtDetilsStartTime);

		// 活动结束时间
		txtDetilsEndTime = (TextView) findViewById(R.id.txtDetilsEndTime);

		// 活动地点
		txtDetilsLocat = (TextView) findViewById(R.id.txtDetilsLocat);

		// 内容
		txtDetilsContent = (TextView) findViewById(R.id.txtDetilsContent);

		// 发布时间
		txtDetilsReportTime = (TextView) findViewById(R.id.txtDetilsReportTime);

		// 内容图片
		imgDetilsContent = (ImageView) findViewById(R.id.imgDetilsContent);

		// 日历
		relCalendar = (RelativeLayout) findViewById(R.id.relCalendar);
		// 日历上面的数字
		imgClendarNum = (Button) findViewById(R.id.imgClendarNum);

		// 初始化日历下面的滑动scrollview
		calendarSlideScrollView = (HorizontalSlideScrollView) findViewById(R.id.calendarSlideScrollView);
	}

	@Override
	protected void processBiz() {
		isFromPush = getIntent().getBooleanExtra("isFromPush", false);
		s_content_id=getIntent().getStringExtra("s_content_id");
		service_id=getIntent().getStringExtra("service_id");
		// The area is kept hidden until adapterActivityDetailData shows it with real data.
		calendarSlideScrollView.setVisibility(View.GONE);
		fromPage=getIntent().getStringExtra("fromPage");
		showProgressBar();
		// default_detail is shown while loading, for an empty URI and on failure, and images are
		// cached in memory and on disk.
		optionsFindImage = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.default_detail)
				.showImageForEmptyUri(R.drawable.default_detail)
				.showImageOnFail(R.drawable.default_detail).cacheInMemory()
				.cacheOnDisc().build();
		// The file name matches requestBean.cacheName plus ".data", so the cache file and the etag
		// lookup share one key.
		String detailContent = BussinessUtils.readFileByLines(
				ySysInfoUtils.getSDPath() + Constant.C_DATA_CACHE_PATH,
				"activityDetail" + s_content_id + ".data");
		// isShowCache is set only after binding succeeds; if parsing or binding throws, it stays
		// false and a later network error still shows the exception page.
		if (detailContent != null && detailContent.length() > 0) {
			ActivityDetailHandler activityDetailHandler = new ActivityDetailHandler();
			try {
				activityDetailBean = (ActivityDetailBean) activityDetailHandler
						.parseJSON(detailContent);
				adapterActivityDetailData();
				isShowCache = true;
				requestActivityDetailData();

			} catch (Exception e) {
				// A cache that cannot be parsed falls back to a plain network request.
				e.printStackTrace();
				requestActivityDetailData();
			}
		} else {
			requestActivityDetailData();
		}
	}

	private void requestActivityDetailData() {
		mRequestDataSingleUitls = RequestDataSingleUitlsForQm
				.getInstanceOfRequestDataSingle();
		// The "1" argument matches the content_type "1" passed to the share and comment screens.
		RequestBeanForQm requestBean = QmNetUtils.getRequestBean(
				ActivityDetailActivity.this, mShareFileUtils, "1",
				service_id, s_content_id,
				R.string.method_contentDetail);
		requestBean.mHandler = handler;
		requestBean.cacheName = "activityDetail" + s_content_id;
		// The stored etag for this cache name is sent with the request.
		requestBean.mRequestDataMap.put("etag",
				BussinessUtils.getLocalEtagValue(requestBean.cacheName));
		requestBean.mUrlType = REQUEST_ACTIVITYDETAILSLIST;
		// Turns off the frame's own exception handling for this request; the handler's 8002 to
		// 8005 branch decides what is shown.
		requestBean.isProcessExceptionByFrame = false;
		mRequestDataSingleUitls.requestDataFromServer(requestBean);
	}

	/*
	 * 监听
	 */
	@Override
	protected void setListener() {
		// Every listener is this activity, so all clicks go through onClick.
		baseBtnRefresh.setOnClickListener(this);
		imgTopBack.setOnClickListener(this);
		relTopNum.setOnClickListener(this);
		imgDetilsContent.setOnClickListener(this);
		btnTopShare.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imgDetilsContent://点击图片查看所有图片
			Class<?> cz1 = PicListZoomActivity.class;
			Intent mIntent = new Intent();
			// The viewer gets the picture list and the server prefix that its entries are joined
			// with.
			mIntent.putExtra("imageList", activityDetailBean.picList);
			mIntent.putExtra("serverPic", activityDetailBean.pic_server);
			startActivity(cz1, mIntent, true);
			overridePendingTransition(R.anim.fade_scale_in, R.anim.fade_alpha_out);
			break;
		case R.id.baseBtnRefresh:// //数据加载失败时点击刷新
			// A retry hides the exception page and shows the progress bar before asking again.
			baseRelException.setVisibility(View.GONE);
			showProgressBar();
			requestActivityDetailData();
			break;
		case R.id.imgtopback://返回
			// The same push check appears in slideRight and onKeyDown.
			if (isFromPush) {// 从推送跳转过来时返回首页
				finish();
				Class<?> cz = IndexActivity.class;
				Intent intent = new Intent();
				startActivity(cz, intent, true);
			} else {
				backPage();
			}
			break;
		case R.id.btnTopShare://分享时判断是否已经登录，未登录则去登录页面
			// Runs only when checkUserState() returns false and data is loaded; otherwise the
			// click does nothing.
			if(!checkUserState()&&(activityDetailBean != null)){
				Intent shareIntent = new Intent();
				shareIntent.putExtra("s_content_id", s_content_id);
				shareIntent.putExtra("activity_name", activityDetailBean.activity_name);
				shareIntent.putExtra("start_time", activityDetailBean.start_time);
				shareIntent.putExtra("activity_addr", activityDetailBean.activity_addr);
				shareIntent.putExtra("activity_title",activityDetailBean.activity_name);
				shareIntent.putExtra("activity_time", activityDetailBean.start_time);
				// pageView joins pic_server and page_view, and imgUrl puts the fixed
				// "ActivityDetailActivity@@@" prefix before the full picture URL.
				shareIntent.putExtra("pageView", activityDetailBean.pic_server+activityDetailBean.page_view);
				shareIntent.putExtra("imgUrl","ActivityDetailActivity@@@"+activityDetailBean.pic_server+activityDetailBean.activity_pic);
				shareIntent.putExtra("picUrl",activityDetailBean.pic_server);
				shareIntent.putExtra("content_type","1");
				shareIntent.putExtra("comments_count", activityDetailBean.comments_count);
				startActivity(ShareActivity.class, shareIntent, true);
			}
			break;
		case R.id.relTopNum://去评价的时候也要判断时候已经登录，未登录则去登录页面
			// Sends the same extras as the share click, but starts CommentActivity for result with
			// code 3011, which onActivityResult reads back.
			if (!checkUserState()&&(activityDetailBean != null)) {
				Intent intent = new Intent();
				intent.putExtra("s_content_id", s_content_id);
				intent.putExtra("activity_name", activityDetailBean.activity_name);
				intent.putExtra("start_time", activityDetailBean.start_time);
				intent.putExtra("activity_addr", activityDetailBean.activity_addr);
				intent.putExtra("activity_title",activityDetailBean.activity_name);
				intent.putExtra("activity_time", activityDetailBean.start_time);
				intent.putExtra("pageView", activityDetailBean.pic_server+activityDetailBean.page_view);
				intent.putExtra("imgUrl","ActivityDetailActivity@@@"+activityDetailBean.pic_server+activityDetailBean.activity_pic);
				intent.putExtra("picUrl",activityDetailBean.pic_server);
				intent.putExtra("content_type","1");
				intent.putExtra("comments_count", activityDetailBean.comments_count);
				startActivityForResult(CommentActivity.class,intent,3011,true);
			}
			break;
		}
	}

	@Override
	protected View loadTopLayout() {
		// Inflated without a parent view.
		View top_layout = getLayoutInflater().inflate(R.layout.top_layout, null);

		return top_layout;
	}

	@Override
	protected View loadBottomLayout() {
		// This screen has no bottom layout.
		return null;
	}

	@Override
	protected View loadContentLayout() {
		View content_layout = getLayoutInflater().inflate(
				R.layout.activity_details, null);
		return content_layout;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A missing mCommentCount reads as 0 from the Bundle, giving "0"; 5 gives "5"; 120 or -1
		// give "99+", with an ASCII plus, unlike the full-width one used when binding.
		if (requestCode == 3011) {
			if (data != null && data.getExtras() != null) {
				int mCommentCount = data.getExtras().getInt("mCommentCount");
				if(mCommentCount<0||mCommentCount>=99){
					txtTopNum.setText("99+");
				}else{
					txtTopNum.setText(mCommentCount + "");
				}
			}

		}
	}

	@Override
	public void refresh(Object... arg0) {
		// The image area is shown only when the bean and picList are non-null and activity_pic is
		// non-empty, and the URL is pic_server + activity_pic.
		if (activityDetailBean != null && activityDetailBean.picList != null && activityDetailBean.activity_pic.length()>0) {
			relCalendar.setVisibility(View.VISIBLE);
			String imgUrl = activityDetailBean.pic_server + activityDetailBean.activity_pic;
			mImageLoader.displayImage(imgUrl, imgDetilsContent,optionsFindImage);
		} else {
			relCalendar.setVisibility(View.GONE);

		}

	}
	@Override
	public void slideRight(boolean isBack) {
		if (isFromPush) {// 从推送跳转过来时返回首页
			finish();
			Class<?> cz = IndexActivity.class;
			Intent intent = new Intent();
			startActivity(cz, intent, true);
		} else {
			backPage();
		}
	}
	

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the back key is caught, and only after a push launch; returning true consumes the
		// key so the base class does not handle it.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && isFromPush) {
			finish();
			Class<?> cz = IndexActivity.class;
			Intent intent = new Intent();
			startActivity(cz, intent, true);
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

}
