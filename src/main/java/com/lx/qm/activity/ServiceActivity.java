/*
 * Shows the service list screen: a paged, pull-gesture list of "sudi" services plus a horizontal
 * pager of "suqu" services in groups of three, with subscribe and unsubscribe toggles per row.
 * Startup reads the cached first page and fills the screen from it before a background request
 * refreshes it; with no usable cache it sends a foreground request instead. Each response reaches
 * the handler, which stores it in serviceBean and calls adpterServiceData to build or extend the
 * list. Scrolling to the bottom asks for the next page and shows a loading row until the reply or
 * failure arrives. Subscription changes go to the database, orderedServiceList and HomeDataBridge
 * together.
 */
package com.lx.qm.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.frame.page.yActivityStack;
import com.frame.utils.yIOUitls;
import com.frame.utils.yLog;
import com.frame.utils.ySysInfoUtils;
import com.lx.qm.R;
import com.lx.qm.adapter.SudiServiceListAdapter;
import com.lx.qm.adapter.SuquPagerAdapter;
import com.lx.qm.base.QmBaseActivity;
import com.lx.qm.base.UpDownSlideListView;
import com.lx.qm.bean.ServiceBean;
import com.lx.qm.bean.SudiServiceBean;
import com.lx.qm.bean.SuquServiceBean;
import com.lx.qm.db.QMOrderDbHelper;
import com.lx.qm.handler.ServiceHandler;
import com.lx.qm.info.Constant;
import com.lx.qm.info.HomeDataBridge;
import com.lx.qm.net.QmNetUtils;
import com.lx.qm.net.RequestBeanForQm;
import com.lx.qm.net.RequestDataMoreFromQm;
import com.lx.qm.net.RequestDataSingleUitlsForQm;
import com.lx.qm.utils.BussinessUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * Activity whose layout comes from loadContentLayout; mFromType, mPageState, mShareFileUtils and
 * isExceOnCreate are inherited from QmBaseActivity and steer which controls show and how responses
 * are handled.
 */
@SuppressLint({ "HandlerLeak", "NewApi" })
public class ServiceActivity extends QmBaseActivity{
	
	/** 服务列表 */
	private ServiceBean serviceBean;
	private UpDownSlideListView serviceListView;
	/** 速迪服务 */
	public ArrayList<SudiServiceBean> sudiServiceList; 
	// Created only once the first page of sudi data arrives; later pages reuse it through
	// notifyDataSetChanged, so code that touches it checks for null first.
	private SudiServiceListAdapter sudiServiceListAdapter;
	/** 所有订阅的服务的id */
	public ArrayList<String> orderedServiceList = null;
	/** 速趣服务 */
	private SuquPagerAdapter suquPagerAdapter;
	private ViewPager suquSerPage;
	private ArrayList<SuquServiceBean> suquServiceList;
	// Suqu services split into pages of three, one entry per ViewPager page; filled only once,
	// while suquServiceList is still null.
	private ArrayList<ArrayList<SuquServiceBean>> suquPageList = new ArrayList<ArrayList<SuquServiceBean>>();
	// Blank filler rows (beanType 3) added by fillSpace; they are kept here so the next fillSpace
	// can remove exactly these objects from sudiServiceList.
	private ArrayList<SudiServiceBean> spaceServiceList = new ArrayList<SudiServiceBean>();	//保存填充用空白对象，最后去掉此类对象

	// Paging gate: set true when a response is applied and false when a next-page request starts,
	// so only one page request is in flight at a time.
	private boolean shouldRefresh = false;
	
	// Request type tag; the handler and the error paths act only on responses that carry this
	// mUrlType.
	private final int REQUEST_SERVICE = 101;
	
	private ProgressBar serviceProgress;
	// Page size sent with every list request, as text because the request builder takes strings.
	private String pagesize = "10";
	
	/** 当前页 */
	private int mCurrentPage = 1;
	private RelativeLayout reloadLayout;
	private LinearLayout linError;
	private Button btnRefresh;
	private LinearLayout linServiceTop,linOkBottom;
	private ImageView linNextBottom;
	private TextView txtMagneHeadertInfo,txtMagneFooterInfo,txtServiceTop;
	
	// Single shared "loading" row (beanType 2), appended while a next page loads; reusing the same
	// object lets contains/remove find it again.
	private SudiServiceBean loadingServiceBean;
	
	// One inflated page view per suquPageList entry, in the same order, handed to
	// SuquPagerAdapter.
	private ArrayList<View> suquViewList = new ArrayList<View>();
	
	//滑动
	private int mCurrentListViewState = 0;
	/** 刷新过程中新增订阅，是否立即刷新列表 */
	private boolean isRefreshListView = false;
	/** 是否在可以吸附的范围内 */
	private boolean isTouch = false;
	/** 是否从推送打开 ,isFromPush为true,按返回键，都直接到首页，同时finish自己 */
	private boolean isFromPush = false;
	
	/** 因为有些高分辨率手机，一屏显示得下的内容较多，要填充空白 */
	private int mScreenHeight = 0;
	// Display density from DisplayMetrics, used by fillSpace to turn dp sizes into pixels.
	private float mDensity = 1.f;
	// Set by the down-slide exit so the scroll-idle handler stops showing linNextBottom while the
	// screen is closing.
	private boolean isExit = false;
	
				
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);

		// The order matters: views must be found before processBiz reads cache and adapts data
		// into them, and listeners are attached last.
		findViewById();
		processBiz();
		setListener();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// On every resume after the first, the list's pull gesture state is reset via
		// onRefreshComplete, matching onStop.
		if(!isExceOnCreate && serviceListView != null) {
			serviceListView.onRefreshComplete();
		}
	}
	

	/** 填充服务列表到全屏 */
	private void fillSpace() {
		int contentHeight;
		// Old filler rows are removed first, so after a page is appended the fillers are rebuilt
		// at the end, below the real rows.
		for(int i=0;i<spaceServiceList.size();i++) {
			sudiServiceList.remove(spaceServiceList.get(i));
		}
		spaceServiceList.clear();
		// Estimates content height as 72.5dp per row plus a fixed part: 7dp in mode 0 and 240dp
		// otherwise.
		if(mFromType == 0) {
			contentHeight = (int) (sudiServiceList.size()*72.5*mDensity)+(int) (7*mDensity);
		} else {
			contentHeight = (int) (sudiServiceList.size()*72.5*mDensity)+(int) (240*mDensity);
		}
		yLog.i("contentHeight", "contentHeight:"+contentHeight);
		// Fillers are added only when the content falls short of the screen minus 25dp. Example
		// with density 2, screen 1280px, mode 1, 4 rows: content = 580+480 = 1060 < 1230,
		// spaceHeight = 170, spaceCount = 170/80+1 = 3 rows.
		if(contentHeight < mScreenHeight-(int) (25*mDensity)) {
			int spaceHeight = mScreenHeight -contentHeight - (int) (25*mDensity);
			// Each filler counts as 40dp; the +1 rounds up so the blank area is fully covered.
			int spaceCount = spaceHeight/((int) (40*mDensity)) + 1;
			for(int i=0;i<spaceCount;i++) {
				SudiServiceBean tsudiServiceBean = new SudiServiceBean();
				tsudiServiceBean.beanType = 3;	//空白填充项
				sudiServiceList.add(tsudiServiceBean);
				spaceServiceList.add(tsudiServiceBean);	//为了最后清除
			}
			yLog.i("contentHeight", "spaceHeight:"+spaceHeight);
			yLog.i("contentHeight", "spaceCount:"+spaceCount);
		}
	}
	
	/** 
	 * 适配服务列表 
	 */
	private void adpterServiceData() {
		// An empty first page, with no sudi and no suqu items, leaves reloadLayout shown; on later
		// pages an empty reply still goes through the else branch.
		if((serviceBean.sudiList == null || serviceBean.sudiList.size() == 0) 
				&& (serviceBean.suquList == null || serviceBean.suquList.size() == 0) 
			&&  mCurrentPage == 1) {
			try {
				//若拿到数据为空，则删除缓存文件
				String fileDataPath = ySysInfoUtils.getSDPath()+Constant.C_DATA_CACHE_PATH+"service1"+".data";
				String fileEtagPath = ySysInfoUtils.getSDPath()+Constant.C_DATA_CACHE_PATH+"service1"+".etag";
				yIOUitls.deleteFile(fileDataPath);
				yIOUitls.deleteFile(fileEtagPath);
			} catch (Exception e) {
				e.printStackTrace();
			}
			reloadLayout.setVisibility(View.VISIBLE);
		} else {
			reloadLayout.setVisibility(View.GONE);
			
			if(serviceBean.sudiList != null) {
				// A null or empty list means a fresh first page: the handler nulls sudiServiceList
				// when mCurrentPage is 1, so a new adapter is built around a new list.
				if(sudiServiceList == null || sudiServiceList.size() == 0) {
					sudiServiceList = new ArrayList<SudiServiceBean>();
					sudiServiceList.addAll(serviceBean.sudiList);
					//填充到全屏
					fillSpace();
					sudiServiceListAdapter = new SudiServiceListAdapter(this, sudiServiceList, orderedServiceList,serviceBean.pic_server);
					serviceListView.setAdapter(sudiServiceListAdapter);
				} else {
					// Appending a later page: the loading row added by onScroll is removed first
					// so it does not stay between the pages.
					if(sudiServiceList.contains(loadingServiceBean)) {
						sudiServiceList.remove(loadingServiceBean);
					}
					sudiServiceList.addAll(serviceBean.sudiList);
					//滚动分页的时候去掉旧的空白填充并重新填充
					fillSpace();
					if(sudiServiceListAdapter != null) {
						sudiServiceListAdapter.notifyDataSetChanged();
					}
				}
			}
			
			// Suqu data is taken only from the first response that has it; later responses,
			// including the network refresh after cached data, leave the pager as it is.
			if(serviceBean.suquList != null && suquServiceList == null) {
				//若已经有了，就不再去填充速趣列表
				suquServiceList = serviceBean.suquList;
				if(suquServiceList.size() > 0 ) {
					int suqListSize = suquServiceList.size();
					ArrayList<SuquServiceBean> tSuquServiceList = null;
					// Starts a new page at each index divisible by 3; for 7 services this gives
					// pages [0,1,2], [3,4,5], [6].
					for(int i=0;i<suqListSize;i++) {
						//每三个服务为一页
						if(i%3 == 0) {
							tSuquServiceList = new ArrayList<SuquServiceBean>();
							suquPageList.add(tSuquServiceList);
						}
						tSuquServiceList.add(suquServiceList.get(i));
					}
					int viewSize = suquPageList.size();
					for(int i=0;i<viewSize;i++) {
						View view = getLayoutInflater().inflate(R.layout.home_suquservice_list, null);
						suquViewList.add(view);
						adapterSuquServiceList(view, suquPageList.get(i));
					}
					suquPagerAdapter= new SuquPagerAdapter(suquViewList);
					suquSerPage.setAdapter(suquPagerAdapter);
					suquSerPage.setVisibility(View.VISIBLE);
				} else {
					suquSerPage.setVisibility(View.GONE);
				}
			}

			// total_page must be numeric text when present; once mCurrentPage reaches it,
			// setRefreshForFooter(true) is called, after findViewById set it to false.
			if (serviceBean.total_page != null && serviceBean.total_page.length() > 0 &&
					mCurrentPage >= Integer.parseInt(serviceBean.total_page)) {
				serviceListView.setRefreshForFooter(true);
			}
			// Mode 0 hides the suqu pager and turns off the list's pull refresh on every adapt,
			// whatever the data.
			if(mFromType == 0) {
				suquSerPage.setVisibility(View.GONE);
				serviceListView.setRefreshable(false);
			}
		}
	}
	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Retry from the error panel: hides the error, keeps the reload area visible and sends a
		// foreground request for the current page.
		case R.id.btnRefresh:
			reloadLayout.setVisibility(View.VISIBLE);
			linError.setVisibility(View.GONE);
			requestServiceData();
			break;
		case R.id.linOkBottom:
			// At least one subscription is required before leaving through the OK bar.
			if(orderedServiceList == null || orderedServiceList.size() == 0) {
				showToast("无订阅，不精彩", 0,false);
			} else {
				if(mFromType == 1) {
					finish();
					if(BussinessUtils.hasEclair()) {
						overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);
					}
				} else {
					// Outside mode 1 the number of stored subscriptions is sent as an analytics
					// event before opening the home screen.
					int count = QMOrderDbHelper.getServiceCount();
					MobclickAgent.onEvent(this, "FirstOrderCount",String.valueOf(count));
					startActivityForUp(HomeActivity.class, new Intent(), true);
					finish();
				}
			}
			break;
		case R.id.linNextBottom:
			// With another activity on yActivityStack this screen just closes to return to it;
			// otherwise it opens the home screen first.
			if(yActivityStack.mContextList.size() > 1) {
				finish();
				if(BussinessUtils.hasEclair()) {
					overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);
				}
			}else {
				startActivityForUp(HomeActivity.class, new Intent(), true);
				finish();
			}
			break;
		case R.id.imgOrder:
			// The clicked view must carry the row's bean and its order ImageView as tags under
			// these ids; without both the click is ignored.
			if(v.getTag(R.id.imgServiceIcon) == null || v.getTag(R.id.imgOrder) == null) {
				return;
			}
			SudiServiceBean sudiServiceBean = (SudiServiceBean) v.getTag(R.id.imgServiceIcon);
			final ImageView imgOrder = (ImageView) v.getTag(R.id.imgOrder);
			// orderedServiceList must be non-null here; processBiz loads it from the database
			// before any row can be clicked.
			if(orderedServiceList.contains(sudiServiceBean.service_id)) {
				//订阅变取消订阅
				orderedServiceList.remove(sudiServiceBean.service_id);
				HomeDataBridge.servicePic = serviceBean.pic_server;
				// HomeDataBridge.sudiServiceList holds pending changes for the home screen: if the
				// bean is already there, toggling back cancels that entry; if not, it is stored
				// with isOrder=false.
				if(HomeDataBridge.sudiServiceList.contains(sudiServiceBean)) {
					//在首页定制数据中已存过，直接删除
					HomeDataBridge.sudiServiceList.remove(sudiServiceBean);
				} else {
					//未存过，标为取消订阅后存入集合中
					sudiServiceBean.isOrder = false;
					HomeDataBridge.sudiServiceList.add(sudiServiceBean);
				}
				QMOrderDbHelper.delService(sudiServiceBean.service_id);
				imgOrder.setImageResource(R.drawable.img_home_service_order);
			} else {
				//未订阅变订阅
				orderedServiceList.add(sudiServiceBean.service_id);
				HomeDataBridge.servicePic = serviceBean.pic_server;
				// Same cancel-or-record rule for subscribing; the bean is added with isOrder=true
				// only when no opposite change is pending.
				if(HomeDataBridge.sudiServiceList.contains(sudiServiceBean)) {
					HomeDataBridge.sudiServiceList.remove(sudiServiceBean);
				}else {
					sudiServiceBean.isOrder = true;
					HomeDataBridge.sudiServiceList.add(sudiServiceBean);
				}
				QMOrderDbHelper.inserOrderedServiceId(sudiServiceBean.service_id);
				imgOrder.setImageResource(R.drawable.img_home_service_cancel_order);
			}
		default:
			break;
		}
	}
	
	/** 加载头部布局view */
	@Override
	protected View loadTopLayout() {
		return null;
	}

	/** 加载底部布局view */
	@Override
	protected View loadBottomLayout() {
		return null;
	}
	
	/** 加载内容布局view */
	@Override
	protected View loadContentLayout() {
		// Only the content view is supplied; the top and bottom loaders return null.
		return getLayoutInflater().inflate(R.layout.home_service, null);
	}

	/** 找到需要所有view对象 */
	@SuppressLint("NewApi")
	@Override
	protected void findViewById() {
		//业务判断手机高分辨率
		mScreenHeight = BussinessUtils.getDisplayMetrics(this).heightPixels;
		// Screen height and density are read here, before fillSpace needs them.
		mDensity = BussinessUtils.getDisplayMetrics(this).density;
		serviceListView = (UpDownSlideListView) findViewById(R.id.serviceListView);
    	if(BussinessUtils.hasGingerbread()) {
    		serviceListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
    	}
		linNextBottom = (ImageView) findViewById(R.id.linNextBottom);
		reloadLayout = (RelativeLayout) findViewById(R.id.reloadLayout);
		linError = (LinearLayout) findViewById(R.id.linError);
		btnRefresh = (Button) findViewById(R.id.btnRefresh);
		
		serviceListView.setRefreshForFooter(false);
		// A stored state_height of 0 means screen metrics have not been saved yet: the list gets a
		// height of 1230 and getScreenInfo is called; otherwise the height is window_height minus
		// state_height.
		if(mShareFileUtils.getInt("state_height", 0) == 0) {
			serviceListView.setViewHeight(1230);
			getScreenInfo();
		} else {
			serviceListView.setViewHeight(mShareFileUtils.getInt("window_height", 0)-mShareFileUtils.getInt("state_height", 0));
		}
		//添加header对象
		View viewTop = LayoutInflater.from(this).inflate(R.layout.home_service_top, null);
		serviceListView.addHeaderView(viewTop,null,false);	//列表头不可点击
		View viewHeader = LayoutInflater.from(this).inflate(R.layout.home_service_header, null);
		// Two header views are added, so data rows start after them in the list's positions;
		// onItemClick's offset depends on this.
		serviceListView.addHeaderView(viewHeader);
		suquSerPage = (ViewPager) findViewById(R.id.suquSerPage);
		serviceProgress = (ProgressBar) findViewById(R.id.serviceProgress);
		
		txtServiceTop = (TextView) findViewById(R.id.txtServiceTop);
		linServiceTop = (LinearLayout) findViewById(R.id.linServiceTop);
		linOkBottom = (LinearLayout) findViewById(R.id.linOkBottom);
		
		txtMagneHeadertInfo = (TextView) findViewById(R.id.txtMagneHeadertInfo);
		txtMagneFooterInfo = (TextView) findViewById(R.id.txtMagneFooterInfo);
		txtMagneFooterInfo.setText("青梅首页");
		txtMagneHeadertInfo.setText("学生证");

		// Created here, before processBiz, so the handler and onScroll always have the loading row
		// object.
		loadingServiceBean = new SudiServiceBean();
		loadingServiceBean.beanType = 2;	//加载中项
	}
	
	/** 业务流程处理 */
	@Override
	protected void processBiz() {
		// isFromPush changes what the back key does in onKeyDown.
		isFromPush = getIntent().getBooleanExtra("isFromPush", false);
		// Subscribed ids are loaded before any data is adapted, because the adapter is built with
		// this list.
		orderedServiceList = QMOrderDbHelper.getAllOrderedServiceIds();
		reloadLayout.setVisibility(View.VISIBLE);
		linError.setVisibility(View.GONE);
		
		preProcessServicePage();
		// Mode 0 shows the subscribe prompt bars and hides the suqu pager; other modes show the
		// "next" button.
		if(mFromType == 0) {
			isOrderService();
			suquSerPage.setVisibility(View.GONE);
		} else {
			linNextBottom.setVisibility(View.VISIBLE);
		}
	}
	
	/** 是否订阅服务，决定订阅条是否显示 */
	private void isOrderService() {
		// With no subscriptions the top hint and OK bar are shown and the next button hidden;
		// otherwise only the next button is shown.
		if(orderedServiceList == null || orderedServiceList.size() == 0) {
			txtServiceTop.setVisibility(View.VISIBLE);
			linServiceTop.setVisibility(View.GONE);
			linOkBottom.setVisibility(View.VISIBLE);
			linNextBottom.setVisibility(View.GONE);
		} else {
			linNextBottom.setVisibility(View.VISIBLE);
		}
	}
	
	/** 
	 * 打开页面，先显示本地服务列表数据 
	 */
	private void preProcessServicePage() {
			// Reads the cached page-1 response; the background request that follows refreshes it
			// without blocking the cached view.
			String serviceContent = BussinessUtils.readFileByLines(ySysInfoUtils.getSDPath()+Constant.C_DATA_CACHE_PATH, "service1.data");
			if (serviceContent != null && serviceContent.length() > 0) {
				ServiceHandler serviceHandler = new ServiceHandler();
				try {
					// If the cached JSON fails to parse, it falls back to a foreground request, as
					// when there is no cache.
					serviceBean = (ServiceBean) serviceHandler.parseJSON(serviceContent);
					serviceProgress.setVisibility(View.VISIBLE);
					adpterServiceData();//适配服务数据
					requestServiceDataByBackgroud();//从网络加载服务列表数据（后台）
				} catch (Exception e) {
					e.printStackTrace();
					requestServiceData();//从网络加载服务列表数据
				}
			} else {
				requestServiceData();//从网络加载服务列表数据
			}
	}
	
	@Override
	public void refresh(Object... arg0) {
		// States 1 and 2 are touch-scroll and fling in AbsListView; the redraw waits until the
		// list returns to idle (0), where onScrollStateChanged calls refresh again.
		if((mCurrentListViewState == 1 || mCurrentListViewState == 2)) {
			isRefreshListView = true;
		} else {
			if(sudiServiceListAdapter != null) {
				sudiServiceListAdapter.notifyDataSetChanged();
				isRefreshListView = false;
			}
		}
	}

	
	@Override
	protected void setListener() {
		btnRefresh.setOnClickListener(this);
		linNextBottom.setOnClickListener(this);
		serviceListView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Saved so refresh can tell whether the list is moving.
				mCurrentListViewState = scrollState;
				if(scrollState == 0 && isRefreshListView) {
					refresh();
				}
				// At idle the next button comes back only outside mode 0 and while not exiting;
				// during any scroll it is hidden.
				if(scrollState == 0) {
					yLog.i("linNextBottom", "linNextBottom:"+linNextBottom.getVisibility());
					if(mFromType != 0 && !isExit) {
						linNextBottom.setVisibility(View.VISIBLE);
					} else {
						linNextBottom.setVisibility(View.GONE);
					}
				} else {
					if(linNextBottom.getVisibility() == View.VISIBLE) {
						linNextBottom.setVisibility(View.GONE);
					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				//获得总记录数
				serviceListView.setTotalItemCount(totalItemCount);
				//是否到了最后一条数据
				if (firstVisibleItem+visibleItemCount == totalItemCount) {
					
					// The next page is requested only when the last row is visible, no request is
					// pending and pages remain. total_page must be numeric text.
					if ((shouldRefresh && serviceBean.total_page != null &&
							serviceBean.total_page.length() > 0 && 
							mCurrentPage < Integer.parseInt(serviceBean.total_page))) {
						shouldRefresh = false;	//创建好后要禁止刷新，直至拿到数据
						mCurrentPage++;
						// The loading row shows at the bottom until adpterServiceData or the
						// handler's failure path removes it.
						sudiServiceList.add(loadingServiceBean);
						if(sudiServiceListAdapter != null) {
							sudiServiceListAdapter.notifyDataSetChanged();
						}
						//后台加载下一页数据
						requestServiceDataByBackgroud();
					}
				}
			}
		});
		
		serviceListView.setonRefreshListener(new UpDownSlideListView.OnRefreshListener() {
			
			@Override
			public void onUpRefresh() {
				// Upward pull opens the student card screen with from_type_key 1 and closes this
				// one.
				Intent i = new Intent();
				i.putExtra("from_type_key", 1);	//1为学生证
				startActivityForDown(StuCardActivity.class, i, true);
				finish();
			}
			
			@Override
			public void onKiss(int kissType) {
				// isTouch keeps the highlight and sound to once per entry into the snap zone;
				// kissType 1 is the header label, 2 the footer label.
				if(!isTouch) {
					isTouch = true;
					if(kissType == 1) {
						txtMagneHeadertInfo.setBackgroundResource(R.drawable.img_magnet_blue_touch_bg);
						txtMagneHeadertInfo.setTextColor(Color.parseColor("#ABC722"));
					} else if(kissType == 2){
						txtMagneFooterInfo.setBackgroundResource(R.drawable.img_magnet_white_touch_bg);
						txtMagneFooterInfo.setTextColor(Color.parseColor("#ffffff"));
					}
					playMiusic();
				}
			}
			
			@Override
			public void onNoKiss(int noKissType) {
				// Restores the label only if a highlight is active, resetting isTouch for the next
				// entry.
				if(isTouch) {
					isTouch = false;
					if(noKissType == 1) {
						txtMagneHeadertInfo.setBackgroundResource(R.drawable.img_magnet_blue_bg);
						txtMagneHeadertInfo.setTextColor(Color.parseColor("#ffffff"));
					} else if(noKissType == 2) {
						txtMagneFooterInfo.setBackgroundResource(R.drawable.img_magnet_blue_bg);
						txtMagneFooterInfo.setTextColor(Color.parseColor("#ffffff"));
					}
				}
			}
			
			@Override
			public void onDownRefresh() {
				// Downward pull closes the screen: mode 1 just finishes, other modes open home
				// with from_type_key 2.
				isExit = true;	//下滑退出
				if(mFromType == 1) {
					finish();
					if(BussinessUtils.hasEclair()) {
						overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);
					}
				}else {
					Intent i = new Intent();
					i.putExtra("from_type_key", 2);
					startActivityForUp(HomeActivity.class, i, true);
					finish();
				}
			}
		});
		serviceListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long arg3) {
				//减去头布局
				SudiServiceBean sudiServiceBean = sudiServiceList.get(position-3);
				// Loading rows (beanType 2) and fillers (beanType 3) are not clickable, and in
				// mode 0 rows open nothing.
				if(sudiServiceBean.beanType != 2 && mFromType != 0 
						&& sudiServiceBean.beanType != 3) {
					MobclickAgent.onEvent(ServiceActivity.this,"SudiserviceList");
					Intent i_service = new Intent();
					i_service.putExtra("service_id", sudiServiceBean.service_id);
					// Request code 100 matches onActivityResult, which reloads the subscriptions
					// after the detail screen closes.
					startActivityForResult(ServiceDetailsActivity.class, i_service, 100, true);
				}
			}
		});
		linOkBottom.setOnClickListener(this);
		suquSerPage.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// The listener returns false for every action, so the pager keeps all touch
				// handling.
				boolean isSuquScroll = false;//默认事件不被消费
				switch (event.getAction()) {  
			        // ACTION_MOVE is not consumed, so move events reach the pager's own touch
			        // handling. All other actions pass through as well.
			        case MotionEvent.ACTION_MOVE:  
			        	isSuquScroll = false;
			            break;   
				}
				return isSuquScroll;
			}
		});
	}

	///////////////////////////////////////////////////////// 私有方法 start  /////////////////////////////////////
	private void requestServiceData() {
		// Foreground request: uses the single-request helper and stores it in the inherited field.
		mRequestDataSingleUitls = RequestDataSingleUitlsForQm.getInstanceOfRequestDataSingle();
		// The page number goes in as text; cacheName "service"+page ties the response cache and
		// etag to that page.
		RequestBeanForQm mRequestBean = QmNetUtils.getRequestBean(this, mShareFileUtils, pagesize,new StringBuilder(String.valueOf(mCurrentPage)).toString(),"0","1",R.string.method_serviceslist);
		mRequestBean.mHandler = handler;
		mRequestBean.cacheName = "service"+mCurrentPage;
		mRequestBean.isShowExcepDialog = false;
		mRequestBean.mRequestDataMap.put("etag",BussinessUtils.getLocalEtagValue(mRequestBean.cacheName));//传服务端
		mRequestBean.mUrlType = REQUEST_SERVICE;
		// Errors are left to the frame, which reports them through the informPage callbacks below;
		// the exception dialog is turned off.
		mRequestBean.isProcessExceptionByFrame = true;
		mRequestDataSingleUitls.requestDataFromServer(mRequestBean);
	}
	
	private void requestServiceDataByBackgroud() {
		// Background request uses RequestDataMoreFromQm and leaves the dialog and frame error
		// flags at their defaults; failures reach the handler's 8002-8005 branch.
		RequestDataMoreFromQm mRequestDataSingleUitls = RequestDataMoreFromQm.getInstanceOfRequestDataSingle();
		RequestBeanForQm mRequestBean = QmNetUtils.getRequestBean(this, mShareFileUtils, pagesize,new StringBuilder(String.valueOf(mCurrentPage)).toString(),"0","1",R.string.method_serviceslist);
		mRequestBean.mHandler = handler;
		mRequestBean.cacheName = "service"+mCurrentPage;
		mRequestBean.mRequestDataMap.put("etag",BussinessUtils.getLocalEtagValue(mRequestBean.cacheName));//传服务端
		mRequestBean.mUrlType = REQUEST_SERVICE;
		mRequestDataSingleUitls.requestDataFromServer(mRequestBean);
	}

///////////////////////////////////////////////////////// 异常处理 start ///////////////////////////////////////////
	@Override
	public void informPageNoNet(RequestBeanForQm mRequestBean) {
		// Each of the four error callbacks hides loading and shows the reload area with the error
		// panel, whose button retries.
		hideLoading();
		reloadLayout.setVisibility(View.VISIBLE);
		linError.setVisibility(View.VISIBLE);
	}

	/** 请求时异常*/
	@Override
	public void informPageTimeOut(RequestBeanForQm mRequestBean) {
		hideLoading();
		reloadLayout.setVisibility(View.VISIBLE);
		linError.setVisibility(View.VISIBLE);
	}

	/** 业务异常*/
	@Override
	public void informPageBuzExcp(RequestBeanForQm mRequestBean) {
		hideLoading();
		reloadLayout.setVisibility(View.VISIBLE);
		linError.setVisibility(View.VISIBLE);
	}

	/** 其他异常*/
	@Override
	public void informPageOtherError(RequestBeanForQm mRequestBean) {
		hideLoading();
		reloadLayout.setVisibility(View.VISIBLE);
		linError.setVisibility(View.VISIBLE);
	}
////////////////////////////////////////////////////////// 异常处理　end////////////////////////////////////////////////////////

	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		// Resets the list's pull gesture when the screen stops, so it does not come back
		// half-pulled.
		if(serviceListView != null) {
			serviceListView.onRefreshComplete();
		}
	}

	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent arg2) {
		super.onActivityResult(requestCode, resultCode, arg2);
		switch (requestCode) {
		// The ids are refilled in place when the list exists, keeping the same list object that
		// was passed to the adapter, then the rows are redrawn.
		case 100:
			yLog.i("ServiceActivity", "onActivityResult");
			if(orderedServiceList == null) {
				orderedServiceList = QMOrderDbHelper.getAllOrderedServiceIds();
			} else {
				orderedServiceList.clear();
				orderedServiceList.addAll(QMOrderDbHelper.getAllOrderedServiceIds());
			}
			if(sudiServiceListAdapter != null) {
				sudiServiceListAdapter.notifyDataSetChanged();
			}
			break;
		default:
			break;
		}
	}
		
	/** 从推送打开 ,isFromPush为true,按返回键，都直接到首页 */
	@Override  
	public boolean onKeyDown(int keyCode, KeyEvent event) {  
		// When opened from a push, back goes to the home screen and closes this one; otherwise the
		// default back handling runs.
		if (keyCode == KeyEvent.KEYCODE_BACK && isFromPush) {  
			startActivityForUp(HomeActivity.class, new Intent(), true);
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	} 
	
	///////////////////////////////////////// handler ////////////////////////////////////////////
	@SuppressLint("HandlerLeak")
	final Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// Every message carries the RequestBeanForQm it answers; msg.what is the result code.
			RequestBeanForQm mRequestBean = (RequestBeanForQm) msg.obj;
			switch(msg.what) {
			case 8000:	//请求返回数据
				if(mRequestBean.mUrlType == REQUEST_SERVICE){
					// mPageState at most 4 applies the data and reopens paging; values 5 and 6
					// only clear the loading state and undo the page step.
					if(mPageState <= 4) {
						shouldRefresh = true;
						serviceBean = (ServiceBean) mRequestBean.returnObj;
						// Page 1 drops the old list so adpterServiceData builds a fresh list and
						// adapter instead of appending a duplicate first page.
						if(mCurrentPage == 1) {
							sudiServiceList = null;
						}
						adpterServiceData();
						serviceProgress.setVisibility(View.GONE);
						hideLoading();
					} else if(mPageState <= 6) {
						serviceProgress.setVisibility(View.GONE);
						if(sudiServiceList != null && sudiServiceList.contains(loadingServiceBean)) {
							sudiServiceList.remove(loadingServiceBean);
						}
						if(sudiServiceListAdapter != null) {
							sudiServiceListAdapter.notifyDataSetChanged();
						}
						//滑动加载,错误处理，显示一次后继续加载，直到数据为空。
						if(!shouldRefresh && mCurrentPage>1) {	//当前页不是第一页，不是刷新
							mCurrentPage--;
							shouldRefresh = true;
						}
					}
				}
				break;
			case 8002:	//请求失败
			case 8003:
			case 8004:
			case 8005:
				// Failure codes get the same loading-row removal and page rollback; for a
				// first-page or refresh failure only the progress bar is hidden.
				if(mRequestBean.mUrlType == REQUEST_SERVICE) {
					if(sudiServiceList != null && sudiServiceList.contains(loadingServiceBean)) {
						sudiServiceList.remove(loadingServiceBean);
					}
					if(sudiServiceListAdapter != null) {
						sudiServiceListAdapter.notifyDataSetChanged();
					}
					//滑动加载,错误处理，显示一次后继续加载，直到数据为空。
					if(!shouldRefresh && mCurrentPage>1) {	//当前页不是第一页，不是刷新
						mCurrentPage--;
						shouldRefresh = true;
					} else {
						serviceProgress.setVisibility(View.GONE);
					}
				}
				break;
			default:
				break;
			}
		}
	};
	
	/** 适配速趣服务列表 */
	@SuppressWarnings("deprecation")
	private void adapterSuquServiceList(View view,final ArrayList<SuquServiceBean> nSuquServiceList) {
		LinearLayout linSuquServiceItem1 = (LinearLayout) view.findViewById(R.id.linSuquServiceItem1);
		linSuquServiceItem1.setVisibility(View.VISIBLE);
		ImageView imgSuquServiceIcon1 = (ImageView) view.findViewById(R.id.imgSuquServiceIcon1);
		TextView txtSuquServiceName1 = (TextView) view.findViewById(R.id.txtSuquServiceName1);
		// Each of the three slots is made visible, but its text, icon and click are set only when
		// the page has an item at that index; the last page can have one or two.
		if(nSuquServiceList.size() > 0) {
			final SuquServiceBean suquServiceBean = nSuquServiceList.get(0);
			// Icons and targets depend on the slot, not on the bean: slot 1 opens the calendar
			// screen, slot 2 the find screen and slot 3 lost-and-found, each with the bean's
			// service_id.
			imgSuquServiceIcon1.setImageResource(R.drawable.img_suqu_service_activity_icon);
			txtSuquServiceName1.setText(suquServiceBean.service_name);
			linSuquServiceItem1.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					MobclickAgent.onEvent(ServiceActivity.this,"SuquCount");
					Intent i_activity = new Intent();
					i_activity.putExtra("serviceId", suquServiceBean.service_id);
					startActivity(ActivityCalendarActivity.class,i_activity,true);
				}
			});
		}
		
		LinearLayout linSuquServiceItem2 = (LinearLayout) view.findViewById(R.id.linSuquServiceItem2);
		linSuquServiceItem2.setVisibility(View.VISIBLE);
		ImageView imgSuquServiceIcon2 = (ImageView) view.findViewById(R.id.imgSuquServiceIcon2);
		TextView txtSuquServiceName2 = (TextView) view.findViewById(R.id.txtSuquServiceName2);
		if(nSuquServiceList.size() > 1) {
			final SuquServiceBean suquServiceBean = nSuquServiceList.get(1);
			imgSuquServiceIcon2.setImageResource(R.drawable.img_suqu_service_discovery_icon);
			txtSuquServiceName2.setText(suquServiceBean.service_name);
			linSuquServiceItem2.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					MobclickAgent.onEvent(ServiceActivity.this,"ServiceToFind");
					Intent i_find_news = new Intent();
					i_find_news.putExtra("serviceName", "发现");
					i_find_news.putExtra("serviceId", suquServiceBean.service_id);
					startActivity(FindNewsListActivity.class,i_find_news,true);
				}
			});
		}
		
		LinearLayout linSuquServiceItem3 = (LinearLayout) view.findViewById(R.id.linSuquServiceItem3);
		linSuquServiceItem3.setVisibility(View.VISIBLE);
		ImageView imgSuquServiceIcon3 = (ImageView) view.findViewById(R.id.imgSuquServiceIcon3);
		TextView txtSuquServiceName3 = (TextView) view.findViewById(R.id.txtSuquServiceName3);
		if(nSuquServiceList.size() > 2) {
			final SuquServiceBean suquServiceBean = nSuquServiceList.get(2);
			imgSuquServiceIcon3.setImageResource(R.drawable.img_suqu_service_lost_icon);
			txtSuquServiceName3.setText(suquServiceBean.service_name);
			linSuquServiceItem3.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					MobclickAgent.onEvent(ServiceActivity.this,"ServiceToLost");
					Intent i_lost_found = new Intent();
					i_lost_found.putExtra("serviceName", "失物招领");
					i_lost_found.putExtra("serviceId", suquServiceBean.service_id);
					startActivity(LostFindListActivity.class,i_lost_found,true);
				}
			});
		}
	}
	
}
