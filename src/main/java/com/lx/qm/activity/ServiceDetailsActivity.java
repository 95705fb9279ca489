/*
 * Shows one service's detail screen: a header with its name, provider, description, subscriber
 * count and a grid of avatars of users who tapped "Orz", followed by a paged list of content
 * items. Start-up renders a cached detail file if one parses, then always requests page 1 from the
 * server. Every request carries a mUrlType tag and reports back through the handler, which applies
 * or rolls back the result. Scrolling to the bottom appends a shared loading placeholder and
 * requests the next page, and shouldRefresh allows one page request at a time. Subscribe and
 * unsubscribe results update the local id list, the shared HomeDataBridge list and the database
 * together.
 */
package com.lx.qm.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.frame.utils.yLog;
import com.frame.utils.ySysInfoUtils;
import com.lx.qm.R;
import com.lx.qm.adapter.ServiceDetailAdapter;
import com.lx.qm.base.QmBaseActivity;
import com.lx.qm.bean.AttitudeBean;
import com.lx.qm.bean.ContentBean;
import com.lx.qm.bean.NewsListBean;
import com.lx.qm.bean.SudiServiceBean;
import com.lx.qm.db.QMOrderDbHelper;
import com.lx.qm.handler.NewsListHandler;
import com.lx.qm.info.Constant;
import com.lx.qm.info.HomeDataBridge;
import com.lx.qm.net.QmNetUtils;
import com.lx.qm.net.RequestBeanForQm;
import com.lx.qm.net.RequestDataMoreFromQm;
import com.lx.qm.utils.BussinessUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ServiceDetailsActivity extends QmBaseActivity {
	/**
	 * The REQUEST_* constants are stored in each request's mUrlType, and the handler switches on
	 * that tag to tell the replies apart.
	 */
	private final int REQUEST_NEWSLIST = 100;
	private TextView txtTop;
	private ImageView imgTopBack;
	private Button btnRefresh;
	private LinearLayout linError;
	private LinearLayout linEmpty;
	private ProgressBar progressBar;
	protected NewsListBean newsListBean;
	/**
	 * One-based page number sent with each list request; it is raised before a request and lowered
	 * again if that request is rolled back.
	 */
	private int mCurrentPage = 1;
	private ListView serviceSlideListView;
	private ServiceDetailAdapter serviceDetailAdapter;
	private ImageView imgServiceHead;
	private TextView txtServiceTitle;
	private TextView txtServiceFrom;
	private TextView txtServiceDesc;
	private TextView txtServiceOrderNum;
	private LinearLayout lineAttitudes;
	private ImageView imgServiceOrder;
	private RelativeLayout relZanIconLayout;
	private ImageView imgZanIcon;
	private TextView txtAttitudes;
	private DisplayImageOptions optionsFindImage;
	private DisplayImageOptions optionsUserMale;
	private int addBottomFlag = 1;// 用于判断是否是第一个到底部
	private ContentBean loadingContentBean;// 用于判断刷新的加载数据
	private final int REQUEST_ORDER = 102;
	private final int REQUEST_CANCEL_ORDER = 103;

	/**
	 * Static, so it outlives this activity; adapterServiceDetailData replaces it with a fresh bean
	 * built from every detail response.
	 */
	public static SudiServiceBean sudiServiceBean = null;

	/**
	 * Ids of subscribed services loaded from the database; whether serviceId is in it decides
	 * between the order and cancel paths on tap.
	 */
	private ArrayList<String> orderedServiceList = null;
	/**
	 * Guards paging: it is false while a page request is in flight and becomes true once a page
	 * has been applied or rolled back.
	 */
	private boolean shouldRefresh = false;
	/**
	 * Set once a cached copy has been rendered, so a failed first request leaves that copy visible
	 * instead of showing the error layout.
	 */
	private boolean isShowCache = false;
	private boolean isFromPush = false;
	private String serviceId;
	private Bitmap mBitmapHeader;
	private final int REQUEST_ATTITUDE_YES = 1005;
	private String contentType = "3";
	/**
	 * Stays null until a non-empty order_count is parsed; the order handlers treat null as 0.
	 */
	private Integer orderNum;
	private String attitude_type = "2";
	private int orzState = 2;// 1 是 2 不是
	/**
	 * The avatar inserted early on an Orz tap; the handler removes this exact instance if the
	 * attitude request fails.
	 */
	private AttitudeBean myselfAttitudeBeanYes = null;
	private ArrayList<ContentBean> contentList;
	ArrayList<AttitudeBean> attitudesList;
	Map<String, String> serviceListClick;

	@SuppressLint("HandlerLeak")
	final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			RequestBeanForQm req_bridge = (RequestBeanForQm) msg.obj;
			switch (msg.what) {
			case 8000:
				if (req_bridge.mUrlType == REQUEST_NEWSLIST) {// 获取服务详情
					// When the base-class mPageState is at most 4 the returned bean is applied;
					// otherwise the request is rolled back in the same way as the error codes
					// below.
					if (mPageState <= 4) {
						shouldRefresh = true;

						newsListBean = (NewsListBean) req_bridge.returnObj;
						yLog.i("imageUrl", newsListBean.attitudeList.size()
								+ "");

						// A page-1 reply discards any list built from the cache, so the adapter is
						// rebuilt rather than appended to; 10 cached items plus 10 fresh ones give
						// 10 rows, not 20.
						if (mCurrentPage == 1) {
							contentList = null;
						}
						adapterServiceDetailData();

					} else {
						// Rollback drops the loading row, and if no page was accepted the page
						// number steps back; a failed page 2 returns mCurrentPage to 1, so the
						// next scroll to the bottom asks for page 2 again.
						if (contentList != null
								&& contentList.contains(loadingContentBean)) {
							contentList.remove(loadingContentBean);
							refresh();
						}

						if (!shouldRefresh && mCurrentPage > 1) {
							mCurrentPage--;
							shouldRefresh = true;
						}
					}

				} else if (req_bridge.mUrlType == REQUEST_ORDER) {
					if (sudiServiceBean == null) {
						return;
					}
					// Recording the id here sends the next tap on the order icon down the cancel
					// path.
					orderedServiceList.add(sudiServiceBean.service_id);
					HomeDataBridge.servicePic = newsListBean.pic_server;
					// 订阅次数
					if (orderNum == null) {
						orderNum = 0;
					}
					// Pre-increment: a count that was never parsed starts at 0 and shows 1.
					txtServiceOrderNum.setText(String.valueOf(++orderNum));

					// 更新我的服务列表
					if (HomeDataBridge.sudiServiceList
							.contains(sudiServiceBean)) {
						HomeDataBridge.sudiServiceList.remove(sudiServiceBean);
					} else {
						sudiServiceBean.isOrder = true;
						HomeDataBridge.sudiServiceList.add(sudiServiceBean);
					}
					// 更新数据库
					QMOrderDbHelper
							.inserOrderedServiceId(sudiServiceBean.service_id);

					// Clearing ordering lets onClick accept the next tap; disorder is the icon
					// processBiz also uses for a subscribed service.
					sudiServiceBean.ordering = false;
					imgServiceOrder.setImageResource(R.drawable.disorder);

				}else if (req_bridge.mUrlType == REQUEST_CANCEL_ORDER) {
					if (sudiServiceBean == null) {
						return;
					}
					orderedServiceList.remove(sudiServiceBean.service_id);
					HomeDataBridge.servicePic = newsListBean.pic_server;
					// 订阅次数
					if (orderNum == null) {
						orderNum = 0;
					}
					// The displayed count is clamped at zero; for example, orderNum 0 becomes -1
					// and the view shows "0".
					int ordercount=--orderNum;
					if (ordercount >= 0) {
						txtServiceOrderNum.setText(String.valueOf(ordercount));
					} else {
						txtServiceOrderNum.setText("0");

					}

					// 更新我的服务列表
					if (HomeDataBridge.sudiServiceList
							.contains(sudiServiceBean)) {
						HomeDataBridge.sudiServiceList.remove(sudiServiceBean);
					} else {
						sudiServiceBean.isOrder = false;
						HomeDataBridge.sudiServiceList.add(sudiServiceBean);
					}
					// 更新数据库
					QMOrderDbHelper.delService(sudiServiceBean.service_id);

					sudiServiceBean.ordering = false;
					imgServiceOrder.setImageResource(R.drawable.order);

				}
				break;
			case 8002:
			case 8003:
			case 8004:
			case 8005:
				if (req_bridge.mUrlType == REQUEST_NEWSLIST) {
					if (contentList != null
							&& contentList.contains(loadingContentBean)) {
						contentList.remove(loadingContentBean);
						refresh();
					}

					if (!shouldRefresh && mCurrentPage > 1) {
						mCurrentPage--;
						shouldRefresh = true;
					}
				} else if (req_bridge.mUrlType == REQUEST_ORDER) {
					if (sudiServiceBean != null) {
						sudiServiceBean.ordering = false;
						showToast("订阅失败!", 0, false);
					}
				} else if (req_bridge.mUrlType == REQUEST_CANCEL_ORDER) {
					// This local shadows the static field and is the bean the request was sent
					// for, taken from objbak1 as set in OrderOrCancelOrderService.
					SudiServiceBean sudiServiceBean = (SudiServiceBean) req_bridge.objbak1;
					if (sudiServiceBean != null) {
						sudiServiceBean.ordering = false;
						showToast("取消订阅失败!", 0, false);
					}
				} else if (req_bridge.mUrlType == REQUEST_ATTITUDE_YES
						&& myselfAttitudeBeanYes != null
						&& attitudesList.contains(myselfAttitudeBeanYes)) {
					attitudesList.remove(myselfAttitudeBeanYes);
					lineAttitudes.removeAllViews();
					txtAttitudes.setVisibility(View.GONE);
					lineAttitudes.setVisibility(View.VISIBLE);
					addAttitudes(attitudesList);
				}
				// The error layout covers the screen only when the detail request fails and neither a
				// cached copy nor loaded content is being shown.
				if (!isShowCache && req_bridge.mUrlType == REQUEST_NEWSLIST
						&& contentList == null) {
					linError.setVisibility(View.VISIBLE);
					progressBar.setVisibility(View.GONE);
					break;
				}
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Views must be bound before processBiz sets icons and text on them, and the list must
		// exist before setListener attaches listeners to it.
		findViewById();
		processBiz();
		setListener();
	}

	@Override
	protected void findViewById() {
		txtTop = (TextView) findViewById(R.id.txtTop);
		txtTop.setText("服务详情");
		imgTopBack = (ImageView) findViewById(R.id.imgtopback);
		btnRefresh = (Button) findViewById(R.id.btnRefresh);
		linError = (LinearLayout) findViewById(R.id.linError);
		linEmpty = (LinearLayout) findViewById(R.id.linEmpty);
		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		serviceSlideListView = (ListView) findViewById(R.id.serviceSlideListView);
		View headerView = LayoutInflater.from(ServiceDetailsActivity.this)
				.inflate(R.layout.service_details_header, null);
		View middleView = LayoutInflater.from(ServiceDetailsActivity.this)
				.inflate(R.layout.service_details_middle, null);
		// Both header views are added as non-selectable, so adapter positions begin after them.
		serviceSlideListView
				.addHeaderView(headerView, null, false);
		serviceSlideListView
				.addHeaderView(middleView, null, false);
		imgServiceHead = (ImageView) findViewById(R.id.imgServiceHead);
		txtServiceTitle = (TextView) findViewById(R.id.txtServiceTitle);
		txtServiceFrom = (TextView) findViewById(R.id.txtServiceFrom);
		txtServiceDesc = (TextView) findViewById(R.id.txtServiceDesc);
		txtServiceOrderNum = (TextView) findViewById(R.id.txtServiceOrderNum);
		relZanIconLayout = (RelativeLayout) findViewById(R.id.relZanIconLayout);
		imgZanIcon = (ImageView) findViewById(R.id.imgZanIcon);
		lineAttitudes = (LinearLayout) findViewById(R.id.lineAttitudes);
		txtAttitudes = (TextView) findViewById(R.id.txtAttitudes);
		imgServiceOrder = (ImageView) findViewById(R.id.imgServiceOrder);
		// A single shared placeholder instance, so contains and remove find the loading row by
		// identity; beanType 2 also makes item clicks ignore it.
		loadingContentBean = new ContentBean();
		loadingContentBean.beanType = 2;// 用来定义数据为 loading状态

	}

	@Override
	protected void processBiz() {
		serviceId = getIntent().getStringExtra("service_id");
		isFromPush = getIntent().getBooleanExtra("isFromPush", false);
		attitudesList = new ArrayList<AttitudeBean>();
		// The subscription state saved in the database picks the initial icon before any server
		// data arrives.
		orderedServiceList = QMOrderDbHelper.getAllOrderedServiceIds();
		if (orderedServiceList.contains(serviceId)) {
			imgServiceOrder.setImageResource(R.drawable.disorder);
		} else {
			imgServiceOrder.setImageResource(R.drawable.order);
		}
		optionsFindImage = new DisplayImageOptions.Builder().showStubImage(
				R.drawable.default_service_item).showImageForEmptyUri(
				R.drawable.default_service_item).showImageOnFail(
				R.drawable.default_service_item).cacheInMemory().cacheOnDisc()
				.build();
		optionsUserMale = new DisplayImageOptions.Builder().showStubImage(
				R.drawable.profile_male).showImageForEmptyUri(
				R.drawable.profile_male).showImageOnFail(
				R.drawable.profile_male).cacheInMemory().cacheOnDisc().build();

		// Until data arrives the list is hidden and the empty layout is shown with a spinner.
		serviceSlideListView.setVisibility(View.GONE);
		linEmpty.setVisibility(View.VISIBLE);
		progressBar.setVisibility(View.VISIBLE);
		linError.setVisibility(View.GONE);
		// The cache file name matches the cacheName a page-1 request gets in
		// requestServiceDetailData.
		String serviceDetailContent = BussinessUtils
				.readFileByLines(ySysInfoUtils.getSDPath()
						+ Constant.C_DATA_CACHE_PATH,
						"serviceDetail1" + serviceId + ".data");
		// A cached copy that parses is shown at once and a fresh request still follows; if parsing
		// throws, the cache is ignored and only the request is sent.
		if (serviceDetailContent != null && serviceDetailContent.length() > 0) {
			NewsListHandler newsListHandler = new NewsListHandler();
			try {
				newsListBean = (NewsListBean) newsListHandler
						.parseJSON(serviceDetailContent);
				isShowCache = true;
				adapterServiceDetailData();
				requestServiceDetailData();
			} catch (Exception e) {
				e.printStackTrace();
				requestServiceDetailData();
			}
		} else {
			requestServiceDetailData();
		}
	}

	/**
	 * 填充数据
	 */
	private void adapterServiceDetailData() {
		// Rebuilt on every response, so onClick and the order handlers use the bean from the
		// latest detail data.
		sudiServiceBean = new SudiServiceBean();
		sudiServiceBean.service_id = newsListBean.service_id;
		sudiServiceBean.service_ico = newsListBean.service_ico;
		sudiServiceBean.service_name = newsListBean.service_name;

		txtServiceTitle.setText(newsListBean.service_name);
		txtServiceFrom.setText(newsListBean.provider_name);
		txtServiceDesc.setText(newsListBean.service_desc);
		txtServiceOrderNum.setText(newsListBean.order_count);
		// 要根据userid判断是否点过“赞”
		String imgUrl = newsListBean.pic_server + newsListBean.service_ico;
		attitudesList = newsListBean.attitudeList;

		// The current user counts as having tapped Orz if their stored id appears in the list;
		// when nothing matches, orzState keeps its previous value.
		if (attitudesList != null && attitudesList.size() > 0) {
			for (int i = 0; i != attitudesList.size(); i++) {

				String userId = attitudesList.get(i).cuser_id;
				yLog.i("report_ids", userId);
				if (mShareFileUtils.getString("u_user_id_3", "").equals(userId)) {
					orzState = 1;
					break;
				}
			}
			lineAttitudes.removeAllViews();
			txtAttitudes.setVisibility(View.GONE);
			lineAttitudes.setVisibility(View.VISIBLE);
			addAttitudes(attitudesList);

		} else {
			orzState = 2;

			txtAttitudes.setVisibility(View.VISIBLE);
			lineAttitudes.setVisibility(View.GONE);

		}
		if (orzState == 1) {
			imgZanIcon.setImageResource(R.drawable.buton_guile_icon);// 已经赞过
			relZanIconLayout.setBackgroundResource(R.drawable.button_guile_done);
		} else if (orzState == 2) {
			imgZanIcon.setImageResource(R.drawable.guile);// 没有赞过
			relZanIconLayout.setBackgroundResource(R.anim.btn_service_zan);
		}

		mImageLoader.displayImage(imgUrl, imgServiceHead, optionsFindImage);

		// The first page, or a list that is empty, gets a new list and adapter; later pages drop
		// the loading row and append, so 10 items plus a placeholder plus 10 new items give 20
		// rows.
		if (newsListBean.contentList != null) {
			if (contentList == null || contentList.size() == 0) {
				contentList = new ArrayList<ContentBean>();
				contentList.addAll(newsListBean.contentList);
				serviceDetailAdapter = new ServiceDetailAdapter(
						ServiceDetailsActivity.this, contentList,
						newsListBean.pic_server);
				serviceSlideListView.setAdapter(serviceDetailAdapter);
			} else {
				if (contentList.contains(loadingContentBean)) {
					contentList.remove(loadingContentBean);
				}
				contentList.addAll(newsListBean.contentList);
				if (serviceDetailAdapter != null) {
					serviceDetailAdapter.notifyDataSetChanged();
				}
			}
			// orderNum is updated only when the server sends a non-empty count; otherwise the
			// previous value is kept.
			if (newsListBean.order_count.length() > 0) {
				orderNum = Integer.valueOf(newsListBean.order_count);
			}
			// The list replaces the empty layout only when the response carried a content list.
			serviceSlideListView.setVisibility(View.VISIBLE);
			linEmpty.setVisibility(View.GONE);
		}
	}

	@Override
	protected void setListener() {
		btnRefresh.setOnClickListener(this);
		imgTopBack.setOnClickListener(this);
		imgServiceOrder.setOnClickListener(this);
		relZanIconLayout.setOnClickListener(this);
		serviceSlideListView.setOnScrollListener(new downRefresh());
		serviceListClick = new HashMap<String, String>();
		serviceSlideListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {



			@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long arg3) {
				yLog.i("adapterService","position:"+position);
				// 列表前有两个头部视图
				ContentBean conBean=contentList.get(position-2);
				// Content types 0 and 1 also log an analytics event and record a key in
				// serviceListClick; type 2 also passes interactive_lable; any other type does
				// nothing.
				if (conBean.beanType != 2){
					if ("0".equals(conBean.content_type)) {
						MobclickAgent.onEvent(ServiceDetailsActivity.this, "serviceDetailsList");	
						serviceListClick.put("NewsDetail", "NewsDetail");	
						Intent intent=new Intent();
						intent.putExtra("s_content_id", conBean.s_content_id);
						intent.putExtra("service_id", newsListBean.service_id);
						intent.putExtra("content_type", conBean.content_type);
						startActivity(WebViewDetailActivity.class, intent, true);
					} else if ("1".equals(conBean.content_type)) {
						MobclickAgent.onEvent(ServiceDetailsActivity.this, "serviceDetailsActivity");	
						serviceListClick.put("ActivityDetail","ActivityDetail" );	
						Intent intent=new Intent();
						intent.putExtra("s_content_id", conBean.s_content_id);
						intent.putExtra("service_id", newsListBean.service_id);
						intent.putExtra("content_type", conBean.content_type);
						startActivity(WebViewDetailActivity.class, intent, true);
					} else if ("2".equals(conBean.content_type)) {
						Intent intent=new Intent();
						intent.putExtra("s_content_id", conBean.s_content_id);
						intent.putExtra("service_id", newsListBean.service_id);
						intent.putExtra("interactive_lable", conBean.interactive_lable);
						intent.putExtra("content_type", conBean.content_type);
						
						startActivity(WebViewDetailActivity.class, intent, true);
					}
				}
			}
		});
	}

	/**
	 * Loads the next page when the last row is visible, and pauses image loading while the list
	 * flings.
	 */
	class downRefresh implements AbsListView.OnScrollListener {

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			// shouldRefresh is set true only by the handler after newsListBean has been assigned,
			// so newsListBean is present when this block runs.
			if (firstVisibleItem + visibleItemCount == totalItemCount
					&& shouldRefresh) {
				// For example, with total_page "3" and mCurrentPage 1, the page becomes 2 and a
				// loading row is appended before the request is sent.
				if (newsListBean.total_page != null
						&& newsListBean.total_page.length() > 0
						&& mCurrentPage < Integer
								.valueOf(newsListBean.total_page)) {
					shouldRefresh = false;
					mCurrentPage++;
					contentList.add(loadingContentBean);
					if (serviceDetailAdapter != null) {
						serviceDetailAdapter.notifyDataSetChanged();
					}
					requestServiceDetailData();
				} else if (addBottomFlag == 1 && contentList != null) {// ListView已经拉到了最底部。
					serviceSlideListView.addFooterView(getLayoutInflater()
							.inflate(R.layout.service_details_bottom, null),
							null, false);
					addBottomFlag++;
				}
			}
		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			switch (scrollState) {
			// Images load while the list is idle or being dragged and pause during a fling, then
			// resume when it settles.
			case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
			case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:

				mImageLoader.resume();
				break;
			case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
				mImageLoader.pause();
				break;
			}
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imgtopback:
			// A screen opened from a push also starts IndexActivity when the user leaves it.
			if (isFromPush) {
				backPage();
				startActivity(IndexActivity.class, new Intent(), true);
			} else {
				backPage();
			}
			break;
		case R.id.btnRefresh:
			linError.setVisibility(View.GONE);
			progressBar.setVisibility(View.VISIBLE);
			requestServiceDetailData();
			break;
		case R.id.imgServiceOrder:// 订阅
			// The tap is ignored when checkUserState returns true.
			if (checkUserState()) {
				return;
			}
			// Blocks a second order request while one is in flight; the handler clears the flag on
			// every reply.
			if (sudiServiceBean.ordering) {
				return;
			}
			// Membership of serviceId picks the status: 0 cancels an existing subscription and 1
			// subscribes.
			if (orderedServiceList.contains(serviceId)) {
				MobclickAgent.onEvent(ServiceDetailsActivity.this,
						"imgServiceDetailsDisOrder");
				sudiServiceBean.ordering=true;
				OrderOrCancelOrderService(sudiServiceBean, 0);
			} else {
				MobclickAgent.onEvent(ServiceDetailsActivity.this,
						"imgServiceDetailsOrder");
				sudiServiceBean.ordering=true;
				OrderOrCancelOrderService(sudiServiceBean, 1);

			}
			break;
		case R.id.relZanIconLayout:
			
			if (checkUserState()) {
				return;
			}
			// The icon and the user's own avatar update before the server replies; the avatar is
			// marked with user_pic "myself" and put first in the list.
			if (orzState == 2) {// 只能点一次
				orzState = 1;
				imgZanIcon.setImageResource(R.drawable.buton_guile_icon);// 已经赞过
				relZanIconLayout
						.setBackgroundResource(R.drawable.button_guile_done);
				requestAttitude("1");
				myselfAttitudeBeanYes = new AttitudeBean();
				myselfAttitudeBeanYes.cuser_id = mShareFileUtils.getString(
						"u_user_id_3", "");
				myselfAttitudeBeanYes.user_name = mShareFileUtils.getString(
						"u_user_name", "");
				myselfAttitudeBeanYes.user_pic = "myself";

				if (attitudesList == null) {

					attitudesList = new ArrayList<AttitudeBean>();

				}
				attitudesList.add(0, myselfAttitudeBeanYes);
				lineAttitudes.removeAllViews();
				txtAttitudes.setVisibility(View.GONE);
				lineAttitudes.setVisibility(View.VISIBLE);
				addAttitudes(attitudesList);
			} else {
				showToast("即跪之则安之", 0, false);
			}
			break;
		default:
			break;
		}

	}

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
		return getLayoutInflater().inflate(R.layout.service_details_index,
				null);
	}

	@Override
	public void slideLeft() {

	}

	@Override
	public void slideRight(boolean isBack) {
		backPage();
	}

	/**
	 * 请求服务详情
	 */
	private void requestServiceDetailData() {
		RequestDataMoreFromQm requestDataMoreFromQm = RequestDataMoreFromQm
				.getInstanceOfRequestDataSingle();
		// Asks for 10 items of mCurrentPage; the cache name and its stored etag are keyed by page
		// and service id.
		RequestBeanForQm req = QmNetUtils.getRequestBean(
				ServiceDetailsActivity.this, mShareFileUtils, serviceId,
				"10", mCurrentPage + "",
				R.string.method_newslist);
		yLog.i("serviceId", serviceId);
		req.mHandler = handler;
		req.cacheName = "serviceDetail" + mCurrentPage
				+ serviceId;
		req.mRequestDataMap.put(
				"etag",
				BussinessUtils.getLocalEtagValue(req.cacheName));
		req.mUrlType = REQUEST_NEWSLIST;
		req.isProcessExceptionByFrame = false;
		requestDataMoreFromQm.requestDataFromServer(req);
	}

	@Override
	public void refresh(Object... param) {
		// Redraws the rows after the content list has changed in place, such as when the loading
		// placeholder is removed.
		if (serviceDetailAdapter != null) {
			serviceDetailAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// From a push, Back closes this screen and opens IndexActivity instead of returning to a
		// previous screen.
		if (keyCode == KeyEvent.KEYCODE_BACK && isFromPush) {
			finish();
			startActivity(IndexActivity.class, new Intent(), true);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 订阅或是取消订阅服务
	 */
	private void OrderOrCancelOrderService(SudiServiceBean sudiServiceBean,
			int order_status) {
		RequestDataMoreFromQm mRequestDataMoreFromQm = RequestDataMoreFromQm
				.getInstanceOfRequestDataSingle();
		RequestBeanForQm req = QmNetUtils.getRequestBean(
				ServiceDetailsActivity.this, mShareFileUtils,
				sudiServiceBean.service_id, order_status + "",
				R.string.method_OrderService);
		req.mHandler = handler;
		// Only 0 and 1 set a tag; 0 maps to cancel and 1 to order.
		if (order_status == 0) {
			req.mUrlType = REQUEST_CANCEL_ORDER;
		} else if (order_status == 1) {
			req.mUrlType = REQUEST_ORDER;
		}
		req.isProcessExceptionByFrame = false;
		// The bean travels with the request so a failure reply can clear its ordering flag.
		req.objbak1 = sudiServiceBean;
		mRequestDataMoreFromQm.requestDataFromServer(req);
	}

	/**
	 * 点击 Orz
	 */
	private void requestAttitude(String attitude_status) {
		yLog.i("attitudes", "requestAttitude" + attitude_status);
		RequestDataMoreFromQm mRequestDataMoreFromQm = RequestDataMoreFromQm
				.getInstanceOfRequestDataSingle();
		// The attitude type fixed by attitude_type ("2") is sent with the given status, "1" when
		// Orz is tapped.
		RequestBeanForQm req = QmNetUtils.getRequestBean(
				ServiceDetailsActivity.this, mShareFileUtils, serviceId,
				attitude_type, attitude_status, R.string.method_Attitude);
		req.mHandler = handler;
		req.mUrlType = REQUEST_ATTITUDE_YES;
		req.isProcessExceptionByFrame = false;
		mRequestDataMoreFromQm.requestDataFromServer(req);
	}

	/**
	 * 添加跪赞
	 * 
	 * @param attitudesList
	 */
	private void addAttitudes(ArrayList<AttitudeBean> attitudesList) {
		// Lays avatars out in rows that fit the usable width, with at most two rows; when the
		// second row fills, its last avatar is replaced by a "more" button.
		DisplayMetrics dm = ySysInfoUtils.getDisplayMetrics(this);
		int screenWidth = dm.widthPixels;// 屏幕的宽（分辨率）
		int imgHeaderSize = (int) (getResources()
				.getDimension(R.dimen.service_attitude_img_height));
		int imageMargin = (int) (getResources()
				.getDimension(R.dimen.service_attitude_img_margin));
		int margin = (int) (getResources()
				.getDimension(R.dimen.service_attitude_margin));
		int guiImgWidth = (int) (getResources()
				.getDimension(R.dimen.service_attitude_img_Width));
		int listSize = attitudesList.size();

		// Usable row width is the screen width minus both side margins and guiImgWidth.
		int rowWidth = screenWidth - margin * 2 - guiImgWidth;
		LinearLayout linChildRow = null;
		int countRow = 0;
		int strRowWidth = 0;
		for (int i = 0; i < listSize; i++) {
			String usrPic = newsListBean.pic_server
					+ attitudesList.get(i).user_pic;
			final AttitudeBean attitudeBean = attitudesList.get(i);
			if (strRowWidth == 0) {
				linChildRow = (LinearLayout) LayoutInflater.from(
						ServiceDetailsActivity.this).inflate(
						R.layout.service_attitude_item, null);
				countRow++;
			}

			// Each avatar takes imgHeaderSize + imageMargin; with a row width of 600 and a step of
			// 100, five avatars fit and the sixth reaches 600 and wraps.
			strRowWidth += imgHeaderSize + imageMargin;
			if (strRowWidth >= rowWidth) {
				yLog.i("attitudes", "strRowWidth：" + strRowWidth + "rowWidth:"
						+ rowWidth);
				yLog.i("attitudes", "该换行了~~");
				strRowWidth = 0;
				// The full row is attached, and i-- makes the same avatar start the next row.
				lineAttitudes.addView(linChildRow);
				i--;
				// With a five-per-row limit and 12 attitudes, the eleventh closes row 2; its fifth
				// avatar gives way to the more button and the loop returns, leaving 9 avatars and
				// the button.
				if (countRow == 2) {

					linChildRow.removeViewAt(linChildRow.getChildCount() - 1);
					ImageView moreView = new ImageView(
							ServiceDetailsActivity.this);
					moreView.setImageResource(R.anim.btn_orz_more);
					LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(imgHeaderSize,
							imgHeaderSize);
					moreView.setLayoutParams(lp);
					lp.leftMargin = imageMargin;
					lp.topMargin = imageMargin;
					lp.bottomMargin = imageMargin;

					moreView.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							Intent intent = new Intent();
							intent.putExtra("target_id", serviceId);
							intent.putExtra("attitude_type", attitude_type);
							startActivity(UserListActivity.class, intent, true);
						}
					});
					linChildRow.addView(moreView);
					return;
				}
			} else {
				ImageView imgViewItem = new ImageView(
						ServiceDetailsActivity.this);

				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(imgHeaderSize, imgHeaderSize);
				imgViewItem.setLayoutParams(lp);
				lp.leftMargin = imageMargin;
				lp.topMargin = imageMargin;
				lp.bottomMargin = imageMargin;

				// "myself" marks the entry added on tapping Orz. If no local header path is
				// stored, the network header is shown. If the local file decodes to null, the stored
				// network header is used instead.
				if ("myself".equals(attitudesList.get(i).user_pic)) {
					String userLocalHeader = mShareFileUtils.getString(
							"u_user_local_pic", "");

					if (userLocalHeader.length() == 0) {
						String userNetHeader = mShareFileUtils.getString(
								"u_user_picserver", "")
								+ mShareFileUtils.getString("u_user_pic", "");
						mImageLoader.displayImage(userNetHeader, imgViewItem,
								optionsUserMale);
					} else {
						// The decoded bitmap is held in a field so onDestroy can recycle it.
						mBitmapHeader = BussinessUtils.decodeFile(
								userLocalHeader, 20);
						if (mBitmapHeader != null) {
							imgViewItem.setImageBitmap(mBitmapHeader);
						} else {
							mImageLoader.displayImage(mShareFileUtils.getString(
									"u_user_picserver", "")
									+ mShareFileUtils.getString("u_user_pic", ""), imgViewItem,
									optionsUserMale);

						}
					}
				} else {
					mImageLoader.displayImage(usrPic, imgViewItem,
							optionsUserMale);
				}
				imgViewItem.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent();
						Bundle bundle = new Bundle();
						bundle.putString("userid", attitudeBean.cuser_id);
						intent.putExtras(bundle);
						startActivity(UserSuquListActivity.class, intent, true);
					}
				});
				linChildRow.addView(imgViewItem);
				// The last avatar attaches its partly filled row; a row closed by a wrap was
				// already attached above.
				if (i == listSize - 1) {
					lineAttitudes.addView(linChildRow);
				}
			}

		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Frees the decoded own-avatar bitmap when the screen is destroyed.
		if (mBitmapHeader != null) {
			mBitmapHeader.recycle();
		}
	}
}
