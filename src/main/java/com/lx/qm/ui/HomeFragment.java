/*
 * Drives the home screen: an expandable list of services and their content items, paged from the
 * server with a cached first page shown first, plus a sliding drawer whose completed pull up or
 * down switches the host IndexActivity to another page. On start, processBiz shows cached data,
 * requests page 1, fetches the startup image list, opens the message service and may run a version
 * check; every response comes back to the shared handler, which routes it by mUrlType. Paging
 * state (mCurrentPage, mTotalPages, shouldRefresh) is shared by the scroll listener, the handler
 * and the pause logic, and is rolled back when a page load is abandoned. Subscription state lives
 * in QMOrderDbHelper, where preProcessOrderServices records each service's highest content id and
 * flags newer items as new.
 */
package com.lx.qm.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.frame.bean.yNetBean;
import com.frame.net.yNetDownLoad;
import com.frame.net.yNetManager;
import com.frame.utils.yIOUitls;
import com.frame.utils.yLog;
import com.frame.utils.ySysInfoUtils;
import com.frame.utils.yTimeUtils;
import com.lx.qm.R;
import com.lx.qm.activity.FindNewsListActivity;
import com.lx.qm.activity.IndexActivity;
import com.lx.qm.activity.MessageActivity;
import com.lx.qm.activity.ServiceDetailsActivity;
import com.lx.qm.activity.WebViewDetailActivity;
import com.lx.qm.adapter.HomeExpandableAdapter;
import com.lx.qm.base.BaseFragment;
import com.lx.qm.base.CustomDialog;
import com.lx.qm.base.SlidingDrawer;
import com.lx.qm.bean.ContentBean;
import com.lx.qm.bean.HomeBean;
import com.lx.qm.bean.HomeServiceBean;
import com.lx.qm.bean.ServiceOrderRelationBean;
import com.lx.qm.bean.StartUpImageBean;
import com.lx.qm.bean.StartUpImageItemBean;
import com.lx.qm.bean.VerUpdateBean;
import com.lx.qm.db.QMOrderDbHelper;
import com.lx.qm.handler.HomeHandler;
import com.lx.qm.info.Constant;
import com.lx.qm.info.HomeDataBridge;
import com.lx.qm.net.QmNetUtils;
import com.lx.qm.net.RequestBeanForQm;
import com.lx.qm.net.RequestDataMoreFromQm;
import com.lx.qm.net.RequestDataSingleUitlsForQm;
import com.lx.qm.services.ServicesManager;
import com.lx.qm.utils.BussinessUtils;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;

public class HomeFragment extends BaseFragment implements SlidingDrawer.OnSlideOkListener {

	/**
	 * Two header views and one or two footer views are attached in findViewById and the scroll
	 * listener, so list positions include these extra rows.
	 */
	private ExpandableListView homeServiceListView;
	private View mainView, homeListFooterView;
	private HomeExpandableAdapter homeExpandableAdapter;

	private ImageView imgHomeEmpty, imgHomeFindTip, btnHomeFind;
	private TextView txtSchoolName, txtMagnetHeadertInfo, txtMagnetFooterInfo, txtTSchoolName;
	/**
	 * Pixel sizes read from dimension resources in findViewById; they set the drawer's travel
	 * limit and the resting negative margins of the two magnet labels.
	 */
	private int txtMagnetHeight = 0, txtMagnetMarg = 0, magnetTxtSpace = 0;
	/**
	 * Set by onKiss and cleared by onNoKiss, so each highlight is applied once per touch and
	 * undone once on release.
	 */
	private boolean isTouch = false;
	private SlidingDrawer sildeHomePage;
	private RelativeLayout relLoadBg;

	private ProgressBar progressBarLoading;
	private TextView txtLoadingMsg;
	private RelativeLayout linMsg;
	private TextView txtMsgCount;

	private HomeBean homeBean;
	private ArrayList<HomeServiceBean> homeServiceList;

	/**
	 * Tags stored in RequestBeanForQm.mUrlType; the handler compares them to tell home, startup
	 * image and version responses apart.
	 */
	private final int REQUEST_HOME = 100, REQUEST_STARTIMAGE = 101, REQUEST_CHECKVER = 102;

	// 网络请求相关参数
	private String pagesize = "10";
	/**
	 * mCurrentPage is the page being requested or last shown; mTotalPages is replaced by
	 * homeBean.total_page on each home response and stays 1 until then.
	 */
	private int mCurrentPage = 1, mTotalPages = 1;
	/**
	 * shouldRefresh is true only after a home response has arrived and no further page is being
	 * requested; it gates load-more in onScroll. isShowCache turns true once a non-empty list has
	 * been shown, after which a failed request no longer shows the full exception view.
	 */
	private boolean shouldRefresh = false, isShowCache = false;
	/**
	 * Stays 1 until the end-of-list footer is added once in onScroll, then becomes 2 so that
	 * footer is never added twice.
	 */
	private int addBottomFlag = 1;
	/**
	 * Ids from the latest setMsgInfo call with a positive count, passed on to MessageActivity when
	 * the badge is tapped.
	 */
	private String report_ids = "";

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		LOG = "HomeFragment";
		// Drops any data held in HomeDataBridge from an earlier instance, so processOrderService
		// does not see stale subscription changes.
		HomeDataBridge.clearCacheData();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		mainView = inflater.inflate(R.layout.home_fragment, container, false);

		findViewById();
		return mainView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setListener();
		// setListener runs before processBiz so the refresh, footer and scroll handlers exist
		// before any request can return.
		processBiz();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	public void getScreenInfo() {
		// Waits 5 seconds on a background thread before measuring, then stores the visible frame's
		// top offset and the display height in shared preferences and on the activity.
		new AsyncTask<Void, Void, Void>() {

			@Override
			protected Void doInBackground(Void... params) {
				try {
					Thread.sleep(5000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				Rect frame = new Rect();
				mCurrentActivity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
				mCurrentActivity.mShareFileUtils.setInt("state_height", frame.top);

				mCurrentActivity.windowsHeight = mCurrentActivity.getWindowManager().getDefaultDisplay().getHeight();
				mCurrentActivity.mShareFileUtils.setInt("window_height", mCurrentActivity.windowsHeight);

				yLog.i("mShareFileUtils", "windowsHeight:" + mCurrentActivity.windowsHeight + "\nframe.top:" + frame.top);
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
			}
		}.execute();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId())
		{
		// Retry after a failure: hides the exception view, shows the loading overlay and
		// re-requests the current mCurrentPage.
		case R.id.baseBtnRefresh:
			mCurrentActivity.baseRelException.setVisibility(View.GONE);
			mCurrentActivity.showLoadingAndStayByRandomContent("正在速递...");
			requestHomeData();
			break;
		case R.id.linMsg: // 有消息时，就跳转到消息列表
			MobclickAgent.onEvent(mCurrentActivity, "HomeToMessage");
			// The badge is hidden straight away; setMsgInfo shows it again only when a later count
			// is positive.
			linMsg.setVisibility(View.GONE);
			Intent intent = new Intent();
			intent.putExtra("report_ids", report_ids);
			mCurrentActivity.startActivity(MessageActivity.class, intent, true);
			break;
		case R.id.btnHomeFind:
			// homeBean is null until cached or network data has been parsed, so the find button
			// does nothing before then.
			if (homeBean != null)
			{
				Intent find_intent = new Intent();
				find_intent.putExtra("serviceName", "发现");
				find_intent.putExtra("serviceId", homeBean.report_service_id);
				mCurrentActivity.startActivity(FindNewsListActivity.class, find_intent, true);
			}
			break;
		// The footer is clickable as a retry only when the handler's failure branch has hidden the
		// progress bar; while a load is running the tap is ignored.
		case R.id.homeListFooterView:
			if (progressBarLoading.getVisibility() == View.GONE)
			{
				progressBarLoading.setVisibility(View.VISIBLE);
				txtLoadingMsg.setText("小菊花转啊转…");
				requestHomeData();
			}
			break;
		}
	}

	@SuppressLint("NewApi")
	@Override
	protected void findViewById() {
		homeServiceListView = (ExpandableListView) mainView.findViewById(R.id.homeServiceListView);
		// The first header is inflated invisible and the second holds the empty image, school name
		// and find tip; both are added as non-selectable headers.
		View homeTopView = LayoutInflater.from(mCurrentActivity).inflate(R.layout.home_top, null);
		homeTopView.setVisibility(View.INVISIBLE);
		homeServiceListView.addHeaderView(homeTopView, null, false);
		View homeListHeaderView = LayoutInflater.from(mCurrentActivity).inflate(R.layout.home_header, null);
		homeServiceListView.addHeaderView(homeListHeaderView, null, false);

		// The loading footer keeps the progress bar and message that the failure branch and
		// onPausePage read and change.
		homeListFooterView = LayoutInflater.from(mCurrentActivity).inflate(R.layout.home_loading_footer, null);
		progressBarLoading = (ProgressBar) homeListFooterView.findViewById(R.id.progressBarLoading);
		txtLoadingMsg = (TextView) homeListFooterView.findViewById(R.id.txtLoadingMsg);
		homeServiceListView.addFooterView(homeListFooterView, null, false);
		imgHomeEmpty = (ImageView) homeListHeaderView.findViewById(R.id.imgHomeEmpty);
		txtSchoolName = (TextView) homeListHeaderView.findViewById(R.id.txtSchoolName);

		imgHomeFindTip = (ImageView) homeListHeaderView.findViewById(R.id.imgHomeFindTip);

		txtSchoolName.setText(mCurrentActivity.mShareFileUtils.getString(Constant.CLIENT_NAME_KEY, ""));
		txtMagnetHeadertInfo = (TextView) mainView.findViewById(R.id.txtMagnetHeadertInfo);
		txtMagnetFooterInfo = (TextView) mainView.findViewById(R.id.txtMagnetFooterInfo);
		sildeHomePage = (SlidingDrawer) mainView.findViewById(R.id.sildeHomePage);
		txtMagnetMarg = (int) mCurrentActivity.getResources().getDimension(R.dimen.magnet_txt_marging);
		magnetTxtSpace = (int) mCurrentActivity.getResources().getDimension(R.dimen.magnet_txt_space);
		txtMagnetHeight = (int) mCurrentActivity.getResources().getDimension(R.dimen.magnet_txt_height);
		// Limits drawer travel to space plus margin minus label height minus 1; with space 100,
		// margin 40 and height 60 that is 79 pixels.
		sildeHomePage.setMaxMoveSpace(magnetTxtSpace + txtMagnetMarg - txtMagnetHeight - 1);

		// The activity's exception view is shared across pages, so this sets its background for
		// the home page.
		mCurrentActivity.baseRelException.setBackgroundResource(R.drawable.home_big_bg);

		relLoadBg = (RelativeLayout) mainView.findViewById(R.id.relLoadBg);
		linMsg = (RelativeLayout) mainView.findViewById(R.id.linMsg);
		txtMsgCount = (TextView) mainView.findViewById(R.id.txtMsgCount);
		// Hidden until setMsgInfo reports a positive message count.
		linMsg.setVisibility(View.GONE);
		txtTSchoolName = (TextView) mainView.findViewById(R.id.txtTSchoolName);
		txtTSchoolName.setText(mCurrentActivity.mShareFileUtils.getString(Constant.CLIENT_NAME_KEY, ""));

		btnHomeFind = (ImageView) mainView.findViewById(R.id.btnHomeFind);
	}

	@Override
	protected void setListener() {
		mCurrentActivity.baseBtnRefresh.setOnClickListener(this);
		homeListFooterView.setOnClickListener(this);
		sildeHomePage.setOnSlideOkListener(this);
		linMsg.setOnClickListener(this);
		btnHomeFind.setOnClickListener(this);

		// Image loading pauses during a fling and resumes on touch scroll or idle, so rows skipped
		// in a fast fling do not start image loads.
		homeServiceListView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				switch (scrollState)
				{
				case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
					mCurrentActivity.mImageLoader.pause();
					break;
				case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
					mCurrentActivity.mImageLoader.resume();
					break;
				case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
					mCurrentActivity.mImageLoader.resume();
					break;

				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// 获取当前是否是第一个 listViewItem
				if (firstVisibleItem == 0)
				{
					sildeHomePage.setSildeDirection(2);
				} else if (firstVisibleItem + visibleItemCount == totalItemCount)
				{
					if (mCurrentPage >= mTotalPages && shouldRefresh)
					{
						sildeHomePage.setSildeDirection(1);
					} else
					{
						sildeHomePage.setSildeDirection(0);
					}
				} else
				{
					sildeHomePage.setSildeDirection(0);
				}
				if (firstVisibleItem == 0 && firstVisibleItem + visibleItemCount == totalItemCount)
				{
					sildeHomePage.setSildeDirection(3);
				}
				// 获取当前是否是最后一个 listViewItem

				if (firstVisibleItem + visibleItemCount == totalItemCount && shouldRefresh)
				{
					// 加载更多...
					if ((homeBean.total_page != null) && (mCurrentPage < mTotalPages))
					{
						shouldRefresh = false;
						mCurrentPage++;
						// The loading footer was removed when the previous page was shown, so it
						// is attached again for this load.
						homeServiceListView.addFooterView(homeListFooterView);
						requestHomeData();
					} else if (addBottomFlag == 1 && homeServiceList != null && homeServiceList.size() > 0)
					{
						homeServiceListView.addFooterView(mCurrentActivity.getLayoutInflater().inflate(R.layout.home_bottom, null), null, false);
						addBottomFlag++;
					}

				}
			}
		});

		homeServiceListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

			@Override
			public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
				// groupPosition indexes homeServiceList directly; header views are not counted in
				// group positions.
				HomeServiceBean selectServiceBean = homeServiceList.get(groupPosition);
				ContentBean selectContentBean = selectServiceBean.contentList.get(childPosition);
				// Clearing isNew takes effect in the adapter on the next notifyDataSetChanged, for
				// example from processOrderService on resume.
				selectContentBean.isNew = false;

				// Items with update_count above zero open the whole service instead of the single
				// content item, whatever their content_type.
				if (selectContentBean.update_count > 0) // 如果更新的条数大于0，直接进入服务详情界面
				{
					MobclickAgent.onEvent(mCurrentActivity, "HomeToService");
					Intent intent = new Intent();
					intent.putExtra("service_id", selectServiceBean.service_id);
					mCurrentActivity.startActivityForResult(ServiceDetailsActivity.class, intent, 120, true);
				} else
				{
					if ("0".equals(selectContentBean.content_type)) // webview
					{
						MobclickAgent.onEvent(mCurrentActivity, "HomeToServiceDetails");
						Intent intent = new Intent();
						intent.putExtra("s_content_id", selectContentBean.s_content_id);
						intent.putExtra("service_id", homeServiceList.get(groupPosition).service_id);
						intent.putExtra("content_type", selectContentBean.content_type);
						mCurrentActivity.startActivityForResult(WebViewDetailActivity.class, intent, 120, true);
					} else if ("1".equals(selectContentBean.content_type)) // webviewurl
					{
						MobclickAgent.onEvent(mCurrentActivity, "HomeToActivityDetails");
						Intent intent = new Intent();
						intent.putExtra("s_content_id", selectContentBean.s_content_id);
						intent.putExtra("service_id", homeServiceList.get(groupPosition).service_id);
						intent.putExtra("content_type", selectContentBean.content_type);
						mCurrentActivity.startActivityForResult(WebViewDetailActivity.class, intent, 120, true);
					} else if ("2".equals(selectContentBean.content_type)) // interactive
					{
						Intent intent = new Intent();
						intent.putExtra("s_content_id", selectContentBean.s_content_id);
						intent.putExtra("service_id", homeServiceList.get(groupPosition).service_id);
						intent.putExtra("content_type", selectContentBean.content_type);
						intent.putExtra("interactive_lable", selectContentBean.interactive_lable);
						mCurrentActivity.startActivity(WebViewDetailActivity.class, intent, true);
					}
				}

				// Returning false leaves the click to the list's default handling.
				return false;
			}
		});

		homeServiceListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

			@Override
			public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
				HomeServiceBean selectHomeServiceBean = homeServiceList.get(groupPosition);
				// Groups with beanType 1 or 2 open nothing; all other groups open their service
				// details with request code 120.
				if (selectHomeServiceBean.beanType != 1 && selectHomeServiceBean.beanType != 2)
				{
					MobclickAgent.onEvent(mCurrentActivity, "HomeToService");
					Intent intent = new Intent();
					intent.putExtra("service_id", selectHomeServiceBean.service_id);
					mCurrentActivity.startActivityForResult(ServiceDetailsActivity.class, intent, 120, true);
				}
				// Returning true consumes the group click, so groups are never expanded or
				// collapsed by a tap; expansion is set only in adpterHomeData.
				return true;
			}
		});

	}

	@Override
	protected void processBiz() {

		// The loading background stays up until adpterHomeData hides it on the first cached or
		// network data.
		relLoadBg.setVisibility(View.VISIBLE);
		preProcessHomePage();

		// 启动图片相关
		requestStartUpImageList();
		ServicesManager.openMsgService(mCurrentActivity, 1, mCurrentActivity.mShareFileUtils.getString("key_max_reprot_id", ""),"");
		// 5242880 bytes is 5 × 1024 × 1024. Seven days is 7 × 24 × 60 × 60 × 1000 = 604,800,000
		// ms, which still fits in an int; an updateTime stored 8 days ago gives 691,200,000 and
		// triggers the check, while one stored 2 days ago does not.
		if (ySysInfoUtils.getSDSize() > 5242880L) // SD卡空间大于5M时，距上次提示超过7天或从未提示则检查版本
		{
			String updateTime = mCurrentActivity.mShareFileUtils.getString("updateTime", "");
			if (updateTime.length() > 0 && System.currentTimeMillis() - Long.parseLong(updateTime) > (7 * 24 * 60 * 60 * 1000)) {
				requestCheckVer();
			} else if (updateTime.length() == 0) {
				requestCheckVer();
			}
		}
	}

	/**
	 * Requests page mCurrentPage with page size 10 and the comma-separated subscribed service ids;
	 * each page has its own cache name and etag, and the reply arrives in handler with mUrlType
	 * REQUEST_HOME.
	 */
	private void requestHomeData() {
		mCurrentActivity.mRequestDataSingleUitls = RequestDataSingleUitlsForQm.getInstanceOfRequestDataSingle();
		RequestBeanForQm requestBean = QmNetUtils.getRequestBean(mCurrentActivity,
				mCurrentActivity.mShareFileUtils,
				pagesize,
				mCurrentPage + "",
				getOrderRelations(),
				R.string.method_index);
		requestBean.mHandler = handler;
		requestBean.cacheName = "home" + mCurrentPage;
		requestBean.mRequestDataMap.put("etag", BussinessUtils.getLocalEtagValue(requestBean.cacheName));
		requestBean.mUrlType = REQUEST_HOME;
		requestBean.dialogType = 0;
		requestBean.dataType = R.string.method_index;

		requestBean.isProcessExceptionByFrame = false;
		mCurrentActivity.mRequestDataSingleUitls.requestDataFromServer(requestBean);
	}

	/**
	 * Renders homeBean: isCache true skips preProcessOrderServices so cached data does not write
	 * subscription state or re-flag items. An empty homeServiceList starts a new list and adapter;
	 * otherwise the new page's services are appended to the existing list.
	 */
	private void adpterHomeData(boolean isCache) {
		relLoadBg.setVisibility(View.GONE);
		// total_page "3" sets mTotalPages to 3; an empty string keeps the previous value.
		if (homeBean.total_page.length() > 0)
		{
			mTotalPages = Integer.parseInt(homeBean.total_page);
		}

		// report_tag "0" hides the find button and "1" shows it; any other value leaves it as it
		// was.
		if ("0".equals(homeBean.report_tag))
		{
			btnHomeFind.setVisibility(View.GONE);
		} else if ("1".equals(homeBean.report_tag))
		{
			btnHomeFind.setVisibility(View.VISIBLE);
		}

		if (homeBean.homeServiceList != null && homeBean.homeServiceList.size() > 0) // 有服务列表条目
		{
			imgHomeEmpty.setVisibility(View.GONE);
			// The handler sets homeServiceList to null before a network page 1, so page 1 always
			// rebuilds the list and adapter while later pages take the append branch.
			if (homeServiceList == null || homeServiceList.size() == 0)
			{
				homeServiceList = new ArrayList<HomeServiceBean>();
				if (!isCache)
				{
					preProcessOrderServices(homeBean.homeServiceList);
				}
				homeServiceList.addAll(homeBean.homeServiceList);
				homeExpandableAdapter = new HomeExpandableAdapter(mCurrentActivity, homeServiceList, homeBean.pic_server);
				homeServiceListView.setAdapter(homeExpandableAdapter);
			} else
			{
				if (!isCache)
				{
					preProcessOrderServices(homeBean.homeServiceList);
				}
				homeServiceList.addAll(homeBean.homeServiceList);
			}

			// Every group, old and new, is expanded when it has content and collapsed otherwise,
			// because group clicks are consumed and cannot toggle it.
			for (int i = 0; i < homeServiceList.size(); i++)
			{
				if (homeServiceList.get(i).contentList != null && homeServiceList.get(i).contentList.size() > 0)
				{
					homeServiceListView.expandGroup(i);
				} else
				{
					homeServiceListView.collapseGroup(i);
				}
			}

			// Removes the loading footer after a page is shown; onScroll adds it back for the next
			// page.
			if (homeServiceListView.getFooterViewsCount() > 0)
			{
				homeServiceListView.removeFooterView(homeListFooterView);
			}
			isShowCache = true;
		} else // 没有服务列表条目
		{
			// An empty response replaces the list with an empty one and shows the empty image,
			// dropping any rows from earlier pages.
			imgHomeEmpty.setVisibility(View.VISIBLE);
			homeServiceList = new ArrayList<HomeServiceBean>();
			homeExpandableAdapter = new HomeExpandableAdapter(mCurrentActivity, homeServiceList, "");
			homeServiceListView.setAdapter(homeExpandableAdapter);

			if (homeServiceListView.getFooterViewsCount() > 0)
			{
				homeServiceListView.removeFooterView(homeListFooterView);
			}
		}

	}

	@SuppressLint("HandlerLeak")
	final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			RequestBeanForQm requestBean = (RequestBeanForQm) msg.obj;
			switch (msg.what)
			{
			case 8000:
				mCurrentActivity.hideLoading();
				yLog.i("imageUrl", "HomeFragment:" + requestBean.mUrlType);
				if (requestBean.mUrlType == REQUEST_HOME)
				{
					// Only a page that is showing applies the result; otherwise homeBean is not
					// updated.
					if (isShowingPage)
					{
						homeBean = (HomeBean) requestBean.returnObj;
						shouldRefresh = true;

						// 第一页的缓存数据已在preProcessHomePage中显示，这里跳过
						if (!(mCurrentPage == 1 && requestBean.isFromCache)) {
							// A network page 1 clears homeServiceList so adpterHomeData rebuilds
							// it; later pages, cached or not, are appended.
							if (mCurrentPage == 1) {
								homeServiceList = null;
								adpterHomeData(requestBean.isFromCache);
							} else {
								adpterHomeData(requestBean.isFromCache);
							}
						}

						// 获取到日志配置标志位，开启异常日志上传服务
						if (mCurrentPage == 1 && "1".equals(homeBean.log_tag))
						{
							ServicesManager.openExceptionLogUpLoadService(mCurrentActivity);
						}

						mCurrentActivity.hideLoading();
					} else
					{
						// Applies only while a load-more is pending, shown by shouldRefresh being
						// false with mCurrentPage above 1.
						if (!shouldRefresh && mCurrentPage > 1)
						{
							// 页面不可见时回退页码，以便之后重新加载这一页
							mCurrentPage--;
							shouldRefresh = true;
						}
					}
				} else if (requestBean.mUrlType == REQUEST_STARTIMAGE) {
					StartUpImageBean startUpImageBean = (StartUpImageBean) requestBean.returnObj;
					// Startup image responses are handled whether or not the page is showing,
					// since they only write files and preferences.
					getImage(startUpImageBean);
				} else if (requestBean.mUrlType == REQUEST_CHECKVER) {
					// A version response arriving while the page is hidden is dropped;
					// upgrade_type "1" opens the dismissible dialog and "2" the one without a
					// cancel button, and other values do nothing.
					if (isShowingPage) {
						VerUpdateBean verUpdateBean = (VerUpdateBean) requestBean.returnObj;
						String upgrade_type = verUpdateBean.upgrade_type;
						if ("1".equals(upgrade_type)) { // 软升级
							processForSoftUpdate(verUpdateBean);
						} else if ("2".equals(upgrade_type)) { // 硬升级
							processForHardUpdate(verUpdateBean);
						}
					}
				}
				break;
			case 8002:
			case 8003:
			case 8004:
			case 8005:
				mCurrentActivity.hideLoading();
				if (requestBean.mUrlType == REQUEST_HOME)
				{
					// A single footer means the end-of-list footer has not been added, so the
					// loading footer is turned into a tap-to-retry message.
					if (homeServiceListView.getFooterViewsCount() == 1)
					{
						progressBarLoading.setVisibility(View.GONE);
						txtLoadingMsg.setText("加载失败，点击重试");
					}
					if (isShowingPage && homeServiceListView.getFooterViewsCount() == 1)
					{
						mCurrentActivity.hideLoading();
						mCurrentActivity.showToast("更新失败!", Toast.LENGTH_SHORT, false);
					}

					// The full exception view with the refresh button appears only if no list has
					// been shown yet.
					if (!isShowCache)
					{
						mCurrentActivity.baseRelException.setVisibility(View.VISIBLE);
					}
				}
				break;
			}
		}
	};

	/**
	 * Walks the startup list in order: an entry with both times set is loaded with showType 2 only
	 * when sysTime falls in its window, and the first such match ends the loop; an entry without
	 * times is loaded with showType 1 unless its pic_id equals the stored pic_id.
	 */
	private void getImage(StartUpImageBean startUpImageBean) {
		String pic_server = startUpImageBean.pic_server;
		ArrayList<StartUpImageItemBean> startupList = startUpImageBean.startupList;
		String sysTime = startUpImageBean.systime;
		if (startupList != null) {
			int attchImageSize = startupList.size();
			for (int i = 0; i < attchImageSize; i++) {
				String starTime = startupList.get(i).starttime;
				String endTime = startupList.get(i).endtime;
				String pic_id = startupList.get(i).pic_id;

				String imageUrl = "";
				// If isBetweenTime throws, isLoadImage stays false and the entry is skipped.
				if (starTime.length() > 0 && endTime.length() > 0) {
					boolean isLoadImage = false;
					try {
						isLoadImage = yTimeUtils.isBetweenTime(sysTime, starTime, endTime);
					} catch (Exception e1) {
						e1.printStackTrace();
					}
					if (isLoadImage) {
						// Density above 1.0 picks hsrc, otherwise vsrc; both are appended to
						// pic_server.
						if (BussinessUtils.getDisplayMetrics(mCurrentActivity).density > 1.0f) // hdpi
						{
							imageUrl = pic_server + startupList.get(i).hsrc;
						} else // mdpi ldpi
						{
							imageUrl = pic_server + startupList.get(i).vsrc;
						}
						loadByteFromUrl(yIOUitls.getEmptyString(imageUrl), sysTime, starTime, endTime, 2, pic_id);
						yLog.i("imageUrl", "imageUrl:" + imageUrl);
						break;
					}
				} else {
					if (BussinessUtils.getDisplayMetrics(mCurrentActivity).density > 1.0f) // hdpi
					{
						imageUrl = pic_server + startupList.get(i).hsrc;
					} else // mdpi ldpi
					{
						imageUrl = pic_server + startupList.get(i).vsrc;
					}
					yLog.i("imageUrl", "picID:" + pic_id);
					// Several untimed entries with new ids each start a load; the serial threads
					// write preferences in list order, so the last saved entry's values remain.
					if (!mCurrentActivity.mShareFileUtils.getString("pic_id", "").equals(pic_id)) {
						loadByteFromUrl(yIOUitls.getEmptyString(imageUrl), "", "", "", 1, pic_id);
					}
				}
			}
		}

		String imageUrl = "";
		if (BussinessUtils.getDisplayMetrics(mCurrentActivity).density > 1.0f) // hdpi
		{
			imageUrl = pic_server + startUpImageBean.hsrc;
		} else // mdpi ldpi
		{
			imageUrl = pic_server + startUpImageBean.vsrc;
		}
	}

	@Override
	public void onResumePage(Object... params) {
		// Refreshes the list on return to the page, then restarts the message service that
		// onPausePage closed.
		processOrderService();
		ServicesManager.openMsgService(mCurrentActivity, 1, mCurrentActivity.mShareFileUtils.getString("key_max_reprot_id", ""),"");
	}

	@Override
	public void onPausePage(Object... params) {
		// A load-more still running when the page is left is abandoned: its footer is removed, the
		// page number rolled back and shouldRefresh set so scrolling to the bottom requests it
		// again.
		if (homeExpandableAdapter != null && homeServiceListView.getFooterViewsCount() > 0)
		{
			if (addBottomFlag == 1)
			{
				if (progressBarLoading.getVisibility() == View.VISIBLE)
				{
					homeServiceListView.removeFooterView(homeListFooterView);
					mCurrentPage--;
					shouldRefresh = true;
				}
			}
		}
		ServicesManager.closeMsgService(mCurrentActivity);
	}

	@Override
	public void onSlideUpOk() {
		// Switches the host page at once; the drawer and label reset 500 ms later in
		// startCountDown.
		startCountDown(2);
		((IndexActivity) mCurrentActivity).gotoPage(5, false);

	}

	@Override
	public void onSlideDownOk() {
		startCountDown(1);
		((IndexActivity) mCurrentActivity).gotoPage(1, false);
	}

	@Override
	public void onKiss(int kissType) {
		// kissType 1 highlights the header label and 2 the footer label; isTouch keeps repeated
		// calls from reapplying it.
		if (!isTouch)
		{
			isTouch = true;
			if (kissType == 1)// 向下吸附代表向上滑动，就是点击第一个按钮，效果为蓝色0x3eb4e2
			{
				txtMagnetHeadertInfo.setBackgroundResource(R.drawable.img_magnet_blue_touch_bg);
				txtMagnetHeadertInfo.setTextColor(Color.parseColor("#3eb4e2"));
			} else if (kissType == 2)// 向上吸附代表向下滑动，就是点击第二个按钮，效果为白色
			{
				txtMagnetFooterInfo.setBackgroundResource(R.drawable.img_magnet_white_touch_bg);
				txtMagnetFooterInfo.setTextColor(Color.parseColor("#ffffff"));
			}
		}

	}

	@Override
	public void onNoKiss(int noKissType) {
		if (isTouch)
		{
			isTouch = false;
			// Restores the colors of whichever label noKissType names; the call does nothing
			// unless a highlight is active.
			if (noKissType == 1)// 第一个按钮恢复为蓝底白字
			{
				txtMagnetHeadertInfo.setBackgroundResource(R.drawable.img_magnet_blue_bg);
				txtMagnetHeadertInfo.setTextColor(Color.parseColor("#ffffff"));
			} else if (noKissType == 2)// 第二个按钮恢复为白底蓝字
			{
				txtMagnetFooterInfo.setBackgroundResource(R.drawable.img_magnet_white_bg);
				txtMagnetFooterInfo.setTextColor(Color.parseColor("#3eb4e2"));
			}
		}

	}

	@Override
	public void onSildeMoveY(int y, int moveType) {
		// Moves the label with the drag: with margin 40 and y 25 the header's top margin goes from
		// -40 to -15, and the footer's bottom margin goes from -40 to -65.
		if (moveType == 1)
		{
			LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) txtMagnetHeadertInfo.getLayoutParams();
			layoutParams.setMargins(0, -txtMagnetMarg + y, 0, 0);
			txtMagnetHeadertInfo.setLayoutParams(layoutParams);
		} else if (moveType == 2)
		{
			LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) txtMagnetFooterInfo.getLayoutParams();
			layoutParams.setMargins(0, 0, 0, -txtMagnetMarg - y);
			txtMagnetFooterInfo.setLayoutParams(layoutParams);
		}
	}

	private void startCountDown(final int direction) {
		// One 500 ms timer with a single tick; only onFinish does work, closing the drawer and
		// returning the label to its resting margin of -txtMagnetMarg.
		new CountDownTimer(500, 500) {
			@Override
			public void onTick(long millisUntilFinished) {
			}

			@Override
			public void onFinish() {
				if (direction == 1)
				{
					sildeHomePage.closeUp();
					LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) txtMagnetHeadertInfo.getLayoutParams();
					layoutParams.setMargins(0, -txtMagnetMarg, 0, 0);
					txtMagnetHeadertInfo.setLayoutParams(layoutParams);
				} else if (direction == 2)
				{
					sildeHomePage.closeDown();
					LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) txtMagnetFooterInfo.getLayoutParams();
					layoutParams.setMargins(0, 0, 0, -txtMagnetMarg);
					txtMagnetFooterInfo.setLayoutParams(layoutParams);
				}
			}
		}.start();
	}

	/**
	 * Same reset as startCountDown but immediate, used when a slide fails; it also refreshes the
	 * adapter.
	 */
	private void startReSetView(final int direction) {
		if (direction == 1)
		{
			sildeHomePage.closeUp();
			LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) txtMagnetHeadertInfo.getLayoutParams();
			layoutParams.setMargins(0, -txtMagnetMarg, 0, 0);
			txtMagnetHeadertInfo.setLayoutParams(layoutParams);
		} else if (direction == 2)
		{
			sildeHomePage.closeDown();
			LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) txtMagnetFooterInfo.getLayoutParams();
			layoutParams.setMargins(0, 0, 0, -txtMagnetMarg);
			txtMagnetFooterInfo.setLayoutParams(layoutParams);
		}

		if (homeExpandableAdapter != null)
		{
			homeExpandableAdapter.notifyDataSetChanged();
		}
	}

	// 上一个保存启动图的线程：后一个线程等它写完再写，各项按列表顺序保存
	private Thread lastLoadThread;

	private void loadByteFromUrl(final String imgUrl, final String sysTime, final String starTime, final String endTime, final int showType, final String pic_id) {
		// Captured before lastLoadThread is replaced, so each new thread joins the one started
		// before it.
		final Thread previous = lastLoadThread;
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					if (previous != null) {
						previous.join();
					}
					// Only URLs containing "http" and either "jpg" or "png" are handled; anything
					// else, including an empty URL, does nothing.
					if (imgUrl.contains("http") && (imgUrl.contains("jpg") || imgUrl.contains("png"))) {
						// The file name comes from the URL's hashCode, so the same URL maps to the
						// same file and is downloaded only once; the hash can be negative, giving
						// a name with a leading minus sign.
						String fileName = imgUrl.hashCode() + ".welcome";
						String imageLocalUrl = ySysInfoUtils.getSDPath() + Constant.C_FILE_CACHE_PATH + fileName;
						yLog.i("imageUrl", "imgUrl:" + imgUrl + "fileName:" + fileName);
						yLog.i("imageUrl", "imageLocalUrl:" + imageLocalUrl);

						File localImage = new File(imageLocalUrl);
						if (!localImage.exists()) {
							yNetManager mNetManager = yNetManager.getInstanceOfNetManager();
							yNetDownLoad mNetImageLoad = yNetDownLoad.getInstanceOfNetDownLoad();

							yNetBean mNetBean = new yNetBean();
							mNetBean.mUrl = imgUrl;
							byte[] imageData = mNetImageLoad.loadDataByByte(mNetManager.loadByteByGet(mNetBean));
							// Empty, null or exactly 1024-byte results are not saved and leave the
							// preferences unchanged.
							if (imageData != null && imageData.length > 0 && imageData.length != 1024) {
								yIOUitls.saveBytes(imageData, ySysInfoUtils.getSDPath() + Constant.C_FILE_CACHE_PATH, imageLocalUrl);

								// showType 1 writes the default image name and empties the time
								// keys; showType 2 writes the timed image name with its start, end
								// and system times.
								if (showType == 1) {
									mCurrentActivity.mShareFileUtils.setString("welcome_img_name_default", fileName);
									mCurrentActivity.mShareFileUtils.setString("pic_id", pic_id);
									mCurrentActivity.mShareFileUtils.setString("welcome_img_name_start_time", "");
									mCurrentActivity.mShareFileUtils.setString("welcome_img_name_end_time", "");
									mCurrentActivity.mShareFileUtils.setString("welcome_img_name_sys_time", "");
								} else {
									mCurrentActivity.mShareFileUtils.setString("welcome_img_name", fileName);
									mCurrentActivity.mShareFileUtils.setString("welcome_img_name_start_time", starTime);
									mCurrentActivity.mShareFileUtils.setString("pic_id", pic_id);
									mCurrentActivity.mShareFileUtils.setString("welcome_img_name_end_time", endTime);
									mCurrentActivity.mShareFileUtils.setString("welcome_img_name_sys_time", sysTime);
								}
							}
						} else {
							if (showType == 1) {
								mCurrentActivity.mShareFileUtils.setString("welcome_img_name_default", fileName);
								mCurrentActivity.mShareFileUtils.setString("pic_id", pic_id);
								mCurrentActivity.mShareFileUtils.setString("welcome_img_name_start_time", "");
								mCurrentActivity.mShareFileUtils.setString("welcome_img_name_end_time", "");
								mCurrentActivity.mShareFileUtils.setString("welcome_img_name_sys_time", "");
							} else {
								mCurrentActivity.mShareFileUtils.setString("welcome_img_name", fileName);
								mCurrentActivity.mShareFileUtils.setString("pic_id", pic_id);
								mCurrentActivity.mShareFileUtils.setString("welcome_img_name_start_time", starTime);
								mCurrentActivity.mShareFileUtils.setString("welcome_img_name_end_time", endTime);
								mCurrentActivity.mShareFileUtils.setString("welcome_img_name_sys_time", sysTime);
							}
						}

					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		lastLoadThread = thread;
		thread.start();
	}

	/**
	 * Dismissible upgrade dialog: confirm starts the update service and empties verUrl and
	 * updateTime so the next start checks again; cancel or any of the listed keys stores the URL
	 * and the current time, which holds off the next check for seven days.
	 */
	private void processForSoftUpdate(final VerUpdateBean verUpdateBean) {
		final CustomDialog dialog = new CustomDialog(mCurrentActivity, R.style.dialog);
		dialog.show();

		View contentView = LayoutInflater.from(mCurrentActivity).inflate(R.layout.dialog, null);
		dialog.setContentView(contentView);
		ImageView imgIcon = (ImageView) contentView.findViewById(R.id.imgIcon);
		imgIcon.setVisibility(View.GONE);
		TextView txtMsg = (TextView) contentView.findViewById(R.id.txtMsg);
		Button btnSure = (Button) contentView.findViewById(R.id.btnSure);
		Button btnCancel = (Button) contentView.findViewById(R.id.btnCancel);
		btnSure.setText("立即升级");
		btnCancel.setText("稍后再说");

		txtMsg.setText(verUpdateBean.upgrademess);

		dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface data, int keyCode, KeyEvent arg2) {
				if (keyCode == 4 || keyCode == 3 || keyCode == 84 || keyCode == 82) {
					data.cancel();
					mCurrentActivity.mShareFileUtils.setString("verUrl", verUpdateBean.file_server + verUpdateBean.download_url);
					mCurrentActivity.mShareFileUtils.setString("updateTime", System.currentTimeMillis() + "");
				}
				// Returning false lets the key event continue to its normal handling after the
				// dialog is cancelled.
				return false;
			}
		});

		btnSure.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.cancel();
				ServicesManager.openUpdateVerService(mCurrentActivity, verUpdateBean.file_server + verUpdateBean.download_url);
				mCurrentActivity.mShareFileUtils.setString("verUrl", "");
				mCurrentActivity.mShareFileUtils.setString("updateTime", "");
			}
		});

		btnCancel.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.cancel();
				mCurrentActivity.mShareFileUtils.setString("verUrl", verUpdateBean.file_server + verUpdateBean.download_url);
				mCurrentActivity.mShareFileUtils.setString("updateTime", System.currentTimeMillis() + "");
			}
		});
	}

	/**
	 * Upgrade dialog with its cancel area hidden: any of the listed keys empties verUrl and
	 * updateTime and exits the app, while confirm starts the update service and deletes the cache
	 * directory.
	 */
	private void processForHardUpdate(final VerUpdateBean verUpdateBean) {
		final CustomDialog dialog = new CustomDialog(mCurrentActivity, R.style.dialog);
		dialog.show();

		View contentView = LayoutInflater.from(mCurrentActivity).inflate(R.layout.dialog, null);
		dialog.setContentView(contentView);
		ImageView imgIcon = (ImageView) contentView.findViewById(R.id.imgIcon);
		imgIcon.setVisibility(View.GONE);
		TextView txtMsg = (TextView) contentView.findViewById(R.id.txtMsg);
		Button btnSure = (Button) contentView.findViewById(R.id.btnSure);
		RelativeLayout cancelLayout = (RelativeLayout) contentView.findViewById(R.id.cancelLayout);
		cancelLayout.setVisibility(View.GONE);
		btnSure.setText("确定");

		txtMsg.setText(verUpdateBean.upgrademess);

		dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface data, int keyCode, KeyEvent arg2) {
				if (keyCode == 4 || keyCode == 3 || keyCode == 84 || keyCode == 82) {
					data.cancel();
					mCurrentActivity.mShareFileUtils.setString("verUrl", "");
					mCurrentActivity.mShareFileUtils.setString("updateTime", "");
					mCurrentActivity.exitApp();
				}
				return false;
			}
		});

		btnSure.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.cancel();
				ServicesManager.openUpdateVerService(mCurrentActivity, verUpdateBean.file_server + verUpdateBean.download_url);
				deleteAllCache();
				mCurrentActivity.mShareFileUtils.setString("verUrl", "");
				mCurrentActivity.mShareFileUtils.setString("updateTime", "");
			}
		});
	}

	/**
	 * Deletes everything under the "/qm3.0/" folder on a background thread, then sends what 1,
	 * which matches no case in handler, so no further action follows.
	 */
	private void deleteAllCache() {
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				yIOUitls.deleteAllFile(ySysInfoUtils.getSDPath() + "/qm3.0/");
				handler.sendEmptyMessage(1);
			}
		});
		thread.start();
	}

	/**
	 * For each service, compares the highest content id in the response, taken from the first
	 * item, with the stored one. Subscribed services with newer content get the stored max raised
	 * and their list cut to at most five leading items newer than the stored max; new services are
	 * inserted with the first item's id, or "0", and all their items are flagged new.
	 */
	private void preProcessOrderServices(ArrayList<HomeServiceBean> serviceBeans) {
		int paramServiceSize = serviceBeans.size();
		for (int i = 0; i < paramServiceSize; i++)
		{
			HomeServiceBean selectServiceBean = serviceBeans.get(i);
			String tContentId = QMOrderDbHelper.getMaxContentIdByServiceId(selectServiceBean.service_id);
			if (tContentId.length() > 0) // 服务已订阅
			{
				// Ids are compared as integers; an empty s_content_id counts as 0.
				int localMaxContentId = Integer.parseInt(tContentId);
				int netMaxContentId = 0;
				if (selectServiceBean.contentList != null && selectServiceBean.contentList.size() > 0)
				{
					ContentBean selectContentBean = selectServiceBean.contentList.get(0);
					String netMaxContentIdStr = selectContentBean.s_content_id;
					if (netMaxContentIdStr.length() > 0)
					{
						netMaxContentId = Integer.parseInt(netMaxContentIdStr);
					}
				}

				if (netMaxContentId > localMaxContentId)
				{
					ServiceOrderRelationBean orderBean = new ServiceOrderRelationBean();
					orderBean.serviceId = selectServiceBean.service_id;
					orderBean.maxContentId = netMaxContentId + "";
					QMOrderDbHelper.updateOrderRelationBean(orderBean);

					// 整理contentList：只保留前5条比本地最大id新的内容
					ArrayList<ContentBean> tConentList = new ArrayList<ContentBean>();
					// The loop stops at the first item not newer than localMaxContentId or at the
					// sixth item: with stored max 40 and ids 45, 43, 41, 39, it keeps 45, 43 and
					// 41, flags them new and stops at 39.
					for (int m = 0; m < selectServiceBean.contentList.size(); m++)
					{
						ContentBean selectContentBean = selectServiceBean.contentList.get(m);
						int tContentIdInt = 0;

						String tContentIdStr = selectContentBean.s_content_id;
						if (tContentIdStr.length() > 0)
						{
							tContentIdInt = Integer.parseInt(tContentIdStr);
						}

						if (m < 5 && tContentIdInt > localMaxContentId)
						{
							selectContentBean.isNew = true;
							tConentList.add(selectContentBean);
						} else
						{
							break;
						}
					}
					// The list is changed in place, so the trimmed content is what adpterHomeData
					// adds to homeServiceList.
					selectServiceBean.contentList.clear();
					selectServiceBean.contentList.addAll(tConentList);

					yLog.i("preProcessOrderServices", selectServiceBean.service_name + ":" + "更新了" + selectServiceBean.contentList.size());
				} else
				{
					yLog.i("preProcessOrderServices", selectServiceBean.service_name + ":" + "没有更新");
				}
			} else
			// 服务未订阅
			{
				ServiceOrderRelationBean tOrderBean = new ServiceOrderRelationBean();
				tOrderBean.serviceId = selectServiceBean.service_id;

				tOrderBean.maxContentId = "0"; // 没有订阅默认写为0

				if (selectServiceBean.contentList != null && selectServiceBean.contentList.size() > 0) // 有服务内容
				{
					ContentBean contentBean = selectServiceBean.contentList.get(0);
					if (contentBean.s_content_id.length() > 0) // 取第一条内容的id作为最大id
					{
						tOrderBean.maxContentId = contentBean.s_content_id;
					}

					for (int m = 0; m < selectServiceBean.contentList.size(); m++)
					{
						ContentBean selectContentBean = selectServiceBean.contentList.get(m);
						selectContentBean.isNew = true;
					}
				}

				if (selectServiceBean.contentList != null)
				{
					yLog.i("preProcessOrderServices", selectServiceBean.service_name + ":" + "没有缓存,更新了" + selectServiceBean.contentList.size());
				}

				// 写入订阅关系表
				QMOrderDbHelper.insertOrderRelationBean(tOrderBean);
			}
		}
	}

	/**
	 * Joins the ids of all stored subscriptions with commas and no trailing comma: ids 3, 7 and 9
	 * give "3,7,9", and no rows give an empty string.
	 */
	private String getOrderRelations() {
		ArrayList<ServiceOrderRelationBean> orderRelationBeans = QMOrderDbHelper.getAllOrderRelationBeans();
		String orderRelations = "";
		for (int i = 0; i < orderRelationBeans.size(); i++)
		{
			ServiceOrderRelationBean orderServiceBean = orderRelationBeans.get(i);

			if (i != orderRelationBeans.size() - 1)
			{
				orderRelations += orderServiceBean.serviceId + ",";
			} else
			{
				orderRelations += orderServiceBean.serviceId;
			}
		}

		return orderRelations;
	}

	/**
	 * Shows the cached page 1 from home1.data before the network reply; on a missing file or a
	 * parse error it only shows the loading overlay. In every branch requestHomeData is called
	 * exactly once.
	 */
	private void preProcessHomePage() {
		String homeJson = BussinessUtils.readFileByLines(ySysInfoUtils.getSDPath() + Constant.C_DATA_CACHE_PATH, "home1.data");
		if (homeJson != null && homeJson.length() > 0)
		{
			HomeHandler mHandler = new HomeHandler();
			Object BeanObject = null;
			try {
				BeanObject = mHandler.parseJSON(homeJson);
				homeBean = (HomeBean) BeanObject;
				adpterHomeData(true);
				mCurrentActivity.showLoadingAndStayByRandomContent("正在速递...");
				requestHomeData();
			} catch (Exception e) {
				e.printStackTrace();

				mCurrentActivity.showLoadingAndStayByRandomContent("正在速递...");
				requestHomeData();
			}
		} else
		{
			mCurrentActivity.showLoadingAndStayByRandomContent("正在速递...");
			requestHomeData();
		}
	}

	/**
	 * Version check response returns to handler as REQUEST_CHECKVER; it sends no etag, unlike the
	 * other two requests.
	 */
	private void requestCheckVer() {
		RequestDataMoreFromQm requestDataSingle = RequestDataMoreFromQm.getInstanceOfRequestDataSingle();
		RequestBeanForQm requestBean = QmNetUtils.getRequestBean(mCurrentActivity,
				mCurrentActivity.mShareFileUtils,
				R.string.method_checkversion);
		requestBean.mHandler = handler;
		requestBean.mUrlType = REQUEST_CHECKVER;
		requestBean.isProcessExceptionByFrame = false;
		requestDataSingle.requestDataFromServer(requestBean);
	}

	/**
	 * The cache name and etag let an unchanged startup list be answered from cache; the reply
	 * reaches getImage through handler.
	 */
	private void requestStartUpImageList() {
		RequestDataMoreFromQm requestDataSingle = RequestDataMoreFromQm.getInstanceOfRequestDataSingle();
		RequestBeanForQm requestBean = QmNetUtils.getRequestBean(mCurrentActivity,
				mCurrentActivity.mShareFileUtils,
				R.string.method_startupimglist);
		requestBean.mHandler = handler;
		requestBean.cacheName = "startimage";
		requestBean.mUrlType = REQUEST_STARTIMAGE;
		requestBean.mRequestDataMap.put("etag", BussinessUtils.getLocalEtagValue(requestBean.cacheName));
		requestBean.isProcessExceptionByFrame = false;
		requestDataSingle.requestDataFromServer(requestBean);
	}

	/**
	 * A non-empty sudiServiceList means subscriptions changed elsewhere: it is cleared and the
	 * list reloaded from page 1, which rebuilds homeServiceList. Otherwise the adapter only
	 * redraws, picking up isNew flags cleared by child clicks.
	 */
	private void processOrderService() {
		if (HomeDataBridge.sudiServiceList != null && HomeDataBridge.sudiServiceList.size() > 0) // 有新订阅内容
		{
			HomeDataBridge.sudiServiceList.clear();
			mCurrentPage = 1;
			shouldRefresh = false;
			mCurrentActivity.showLoadingAndStayByRandomContent("正在速递...");
			requestHomeData();
		} else if (homeExpandableAdapter != null)
		{
			homeExpandableAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * report_count "3" shows the badge with 3 and keeps report_ids; an empty or zero count hides
	 * it and keeps the earlier ids. new_report_count shows the find tip unless it is empty or "0".
	 */
	public void setMsgInfo(String report_count, String report_ids, String new_report_count) {
		if (report_count.length() > 0 && Integer.parseInt(report_count) > 0)
		{
			linMsg.setVisibility(View.VISIBLE);
			txtMsgCount.setText(report_count);
			this.report_ids = report_ids;
		} else
		{
			linMsg.setVisibility(View.GONE);
		}

		if (new_report_count.length() > 0 && !"0".equals(new_report_count))
		{
			imgHomeFindTip.setVisibility(View.VISIBLE);
		} else
		{
			imgHomeFindTip.setVisibility(View.GONE);
		}

		yLog.e("new_report_count", "new_report_count:" + new_report_count);
	}

	@Override
	public void onSlideUpError() {
		// A failed upward slide resets the footer label, direction 2, at once.
		startReSetView(2);
	}

	@Override
	public void onSlideDownError() {
		// A failed downward slide resets the header label, direction 1, at once.
		startReSetView(1);
	}

}
