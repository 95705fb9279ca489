/*
 * Shows a paged list of home-screen service items, first from a cached file on external storage
 * and then from the server. processBiz reads the stored school name and image server, then
 * preProcessHomePage parses the cache if one exists and in every branch sends a network request
 * for page mCurrentPage. Replies arrive on the handler, which stores homeBean and total_page and
 * calls onSuccess to merge that page into homeServiceList. The adapter displays that list, and
 * item clicks index into it. Pull-to-refresh resets mCurrentPage to 1 and load-more increments it;
 * isLoading blocks a new request while one is pending.
 */
package com.lx.qm.activity.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.frame.utils.yLog;
import com.frame.utils.ySysInfoUtils;
import com.igexin.slavesdk.MessageManager;
import com.lx.qm.R;
import com.lx.qm.activity.FindNewsListActivity;
import com.lx.qm.activity.nw.QMLoginInActivity;
import com.lx.qm.activity.nw.ServiceDetailActivity;
import com.lx.qm.activity.nw.ServiceOrderActivity;
import com.lx.qm.activity.nw.WebDetailActivity;
import com.lx.qm.adapter.nw.HomeFramentAdapter;
import com.lx.qm.base.BaseFragment;
import com.lx.qm.base.LoadingHelper;
import com.lx.qm.base.LoadingListener;
import com.lx.qm.base.PullDownRefreshView;
import com.lx.qm.bean.HomeBean;
import com.lx.qm.bean.HomeServiceBean;
import com.lx.qm.bean.ServiceOrderRelationBean;
import com.lx.qm.db.QMOrderDbHelper;
import com.lx.qm.handler.nw.HomeNewHandler;
import com.lx.qm.info.Constant;
import com.lx.qm.net.QmNetUtils;
import com.lx.qm.net.RequestBeanForQm;
import com.lx.qm.net.RequestDataMoreFromQm;
import com.lx.qm.net.RequestDataSingleUitlsForQm;
import com.lx.qm.utils.BussinessUtils;

import java.util.ArrayList;

public class HomeNewFragment extends BaseFragment implements LoadingListener{

	private TextView tx_changeschool,txtTop;
	private ImageView imgtopback, btnTopRight;
	private View homeView;
	/**
	 * Image server prefix, read from shared preferences at start and replaced by each successful
	 * server reply; it is passed to the adapter and to the web detail screen.
	 */
	private String pic_server;
	private HomeFramentAdapter homeFramentAdapter;
	private LoadingHelper loadingHelper;
	
	private HomeBean homeBean;
	/**
	 * Items accumulated across pages; the field adapter is built over this same list, so clearing
	 * and appending here is what changes the display once notifyDataSetChanged runs.
	 */
	private ArrayList<HomeServiceBean> homeServiceList;
	/**
	 * Tag stored in mUrlType so the handler acts only on replies to the home request.
	 */
	private final int REQUEST_HOME = 100;
	private PullDownRefreshView refreshView;
	public ListView listView;
	private String pagesize = "10";//每页10条
	/**
	 * 1-based page number sent to the server; the handler's failure branch rolls it back when a
	 * later page fails.
	 */
	private int mCurrentPage = 1;// 当前页
	private int mTotalPages = 1;// 总页数
	/**
	 * Set from homeBean.total_page in the handler and compared with mCurrentPage to set the
	 * footer's load state.
	 */
	private int total_page = 1;// 总页数
	/**
	 * Set in doLoadMore and cleared by onSuccess, onFail or the handler's failure branch; while
	 * true, pull and load-more requests are skipped.
	 */
	private boolean isLoading =false;
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	/**
	 * Builds a separate adapter over only the current homeBean's items, not over homeServiceList,
	 * and binds it to the list.
	 */
	protected void adpterHomeData(boolean isCache) {

		HomeFramentAdapter homeFramentAdapter = new HomeFramentAdapter(mCurrentActivity, homeBean.homeServiceList,pic_server);
		homeFramentAdapter.setBaseFragment(this);
		listView.setAdapter(homeFramentAdapter);
	}
	
	/**
	 * Precondition: homeBean is non-null, which the handler checks and the cache path gets from
	 * parsing. The adapter is created lazily on the first call, so the cached page and later
	 * network pages share one adapter.
	 */
	public void onSuccess() {
		isLoading = false;
		loadingHelper.HideLoading(View.GONE);
		if(homeServiceList == null){
			homeServiceList = new ArrayList<HomeServiceBean>();
		}
		if(homeFramentAdapter == null){
			homeFramentAdapter = new HomeFramentAdapter(mCurrentActivity, homeServiceList, pic_server);
			homeFramentAdapter.setBaseFragment(this);
			listView.setAdapter(homeFramentAdapter);
		}

		if (refreshView.getRefreshState()) {
			System.out.println("刷新");
			// Page 1 empties the adapter and the list before appending. Without this, the cached
			// page followed by the network copy of page 1 would show every item twice.
			if (homeFramentAdapter != null && mCurrentPage == 1) {
				homeFramentAdapter.clear();
				homeServiceList.clear();
			}
			refreshView.finishRefreshing();
			if (homeBean.homeServiceList != null) {
				homeServiceList.addAll(homeBean.homeServiceList);
			}
		} else {
			System.out.println("未刷新");
			if (homeFramentAdapter != null && mCurrentPage == 1) {
				homeFramentAdapter.clear();
				homeServiceList.clear();
			}
			refreshView.finishRefreshing();
			if (homeBean.homeServiceList != null) {
				homeServiceList.addAll(homeBean.homeServiceList);
			}
		}
		
		// The first argument becomes true once mCurrentPage reaches total_page; with total_page 3,
		// pages 1 and 2 pass false and page 3 passes true.
		refreshView.setOnLoadState(mCurrentPage >= total_page, false);
		refreshView.initListFootView(homeFramentAdapter);
		homeFramentAdapter.notifyDataSetChanged();		
		
		// Only an empty first page shows the empty-data prompt and removes the footer; an empty
		// later page keeps the items already shown.
		if (( homeBean.homeServiceList == null ||  homeBean.homeServiceList.size() == 0) && mCurrentPage == 1) {
			loadingHelper.ShowEmptyData();
			refreshView.removeListFootView();
		} 
	}
	/**
	 * Clearing isLoading lets a later pull or load-more issue a new request.
	 */
	public void onFail(){
		isLoading = false;
		loadingHelper.ShowError("显示网络出错信息!");
	}
	
	/**
	 * Restarts from page 1. The loading overlay is hidden after 1500 ms whether or not the reply
	 * has arrived.
	 */
	public void OnRetryClick(){
		loadingHelper.ShowLoading();
		if(homeFramentAdapter != null){
			homeFramentAdapter.clear();
		}
		refreshView.setOnLoadState(false, false);
		mCurrentPage = 1;
		doLoadMore();
		new Handler().postDelayed(new Runnable(){
			@Override
			public void run() {
				loadingHelper.HideLoading(View.GONE);	
			}
		}, 1500);
	}
	
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Views must be bound here, before onActivityCreated runs setListener and processBiz,
		// which use these fields.
		homeView = inflater.inflate(R.layout.new_home_fragment, container, false);
		findViewById();
		yLog.i("fregment", "onCreateView");
		return homeView;
	}
	
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setListener();
		processBiz();
		yLog.i("fregment", "onActivityCreated");
	}

	protected void findViewById() {
		tx_changeschool = (TextView) homeView.findViewById(R.id.tx_changeschool);
		tx_changeschool.setVisibility(View.VISIBLE);

		imgtopback = (ImageView) homeView.findViewById(R.id.imgtopback);
		btnTopRight = (ImageView) homeView.findViewById(R.id.btnTopRight);
		btnTopRight.setVisibility(View.VISIBLE);
		txtTop = (TextView) homeView.findViewById(R.id.txtTop);
		loadingHelper = new LoadingHelper(mCurrentActivity,homeView.findViewById(R.id.loading_prompt_linear),
				homeView.findViewById(R.id.loading_empty_prompt_linear));
		refreshView = (PullDownRefreshView) homeView.findViewById(R.id.pulldown_refreshview);
		// The list is taken as the refresh view's second child, so the layout must keep it at
		// index 1.
		listView = (ListView)refreshView.getChildAt(1);
	}

	protected void setListener() {
		imgtopback.setOnClickListener(this);
		btnTopRight.setOnClickListener(this);
		tx_changeschool.setOnClickListener(this);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
				Intent intent = new Intent();
				// The click position is used directly as an index into homeServiceList, so it
				// relies on the adapter showing that list in the same order.
				HomeServiceBean homeServiceBean = homeServiceList.get(position);
				intent.putExtra("service_name", homeServiceBean.service_name);
				intent.putExtra("s_content_id", homeServiceBean.contentBean.s_content_id);
				intent.putExtra("content_type",  homeServiceBean.contentBean.content_type);
				intent.putExtra("page_view",  homeServiceBean.contentBean.page_view);
				intent.putExtra("news_content", homeServiceBean.contentBean.news_content);
				intent.putExtra("is_my_attitude", homeServiceBean.contentBean.is_my_attitude);
				intent.putExtra("pic_server", pic_server);
				mCurrentActivity.startActivity(WebDetailActivity.class, intent, false);
			}
		});
		
		refreshView.setOnRefreshListener(new PullDownRefreshView.pullToRefreshListener() {
			@Override
			public void onRefresh() {
				// The page check runs from the view's message queue rather than inside the
				// callback.
				refreshView.post(new Runnable() {
					@Override
					public void run() {
						// A pull made while a request is in flight is ignored, so mCurrentPage is
						// not reset mid-request.
						if(!isLoading){
							mCurrentPage = 1;
							doLoadMore();
						}
					}
				});
			}

			@Override
			public void pullOnTouch(View v, MotionEvent event) {
			}

			@Override
			public void pullScrollChanged() {
			}
		}, 0);
		refreshView.setOnLoadMoreListener(new PullDownRefreshView.onLoadMoreListener() {
			@Override
			public void onLoadMore() {
				refreshView.setOnLoadState(false, true);
				if(!isLoading){
					// The page is advanced before the request; if the request fails, the handler
					// decrements it again.
					mCurrentPage += 1;
					doLoadMore();
				}
			}
		});
	}

	public void doLoadMore(){
		isLoading = true;
		requestHomeData();
	}
	@Override
	protected void processBiz() {
		imgtopback.setImageResource(R.drawable.img_new_home_menu);
		btnTopRight.setImageResource(R.drawable.img_new_edit_sel);
		imgtopback.setVisibility(View.GONE);
		btnTopRight.setVisibility(View.GONE);
		txtTop.setText(mCurrentActivity.mShareFileUtils.getString(Constant.SCHOOLID_NAME_KEY, ""));
		pic_server = mCurrentActivity.mShareFileUtils.getString("pic_server", "");
		preProcessHomePage();
	}

	private void preProcessHomePage() {
		// The cache name is fixed to page 1 ("home1.data"), so only the first page is ever read
		// from cache.
		String filePrefix = "home" + 1;
		String home = BussinessUtils.readFileByLines(ySysInfoUtils.getSDPath() + Constant.C_DATA_CACHE_PATH, filePrefix + ".data");
		if (home != null && home.length() > 0) {
			HomeNewHandler homeNewHandler = new HomeNewHandler();
			try {
				homeBean = (HomeBean) homeNewHandler.parseJSON(home);
				// Cached data is shown at once and then refreshed from the network; if parsing
				// throws, the network request is still sent.
				onSuccess();
				requestHomeData();
			} catch (Exception e) {
				e.printStackTrace();
				requestHomeData();
			}
		} else {
			mCurrentActivity.showProgressBar();
			// 请求网络数据，刷新目录缓存
			requestHomeData();
		}
	}

	@SuppressLint("HandlerLeak")
	final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			mCurrentActivity.hideLoading();
			RequestBeanForQm requestBean = (RequestBeanForQm) msg.obj;
			switch (msg.what) {
			case 8000: {
				yLog.i("imageUrl", "HomeFragment:" + requestBean.mUrlType);
				if (requestBean.mUrlType == REQUEST_HOME) {
					homeBean = (HomeBean) requestBean.returnObj;
					if(homeBean != null ){
						pic_server = homeBean.pic_server;
						mCurrentActivity.mShareFileUtils.setString("pic_server", pic_server);
						total_page = Integer.valueOf(homeBean.total_page);
						onSuccess();
					}
				} 
				break;
			}
			case 8002:
			case 8003:
			case 8004:
			case 8005:{
				mCurrentActivity.hideLoading();
				if (requestBean.mUrlType == REQUEST_HOME) {
					isLoading = false;
					// This undoes the load-more increment: if page 3 fails, mCurrentPage returns
					// to 2, so the next load-more asks for page 3 again.
					if (mCurrentPage > 1) {
						mCurrentPage--;
						refreshView.setOnLoadState(false, false);
					}
					refreshView.finishRefreshing();
				}
                break;
            }
			}
		}
	};
	
	/**
	 * Sends page size 10, the current page and the comma-joined ordered service ids, plus the
	 * locally stored etag for this request's cache name. Framework exception handling is turned
	 * off so that errors reach this handler.
	 */
	private void requestHomeData() {
		mCurrentActivity.mRequestDataSingleUitls = RequestDataSingleUitlsForQm.getInstanceOfRequestDataSingle();
		RequestBeanForQm requestBean = QmNetUtils.getRequestBean(mCurrentActivity,mCurrentActivity.mShareFileUtils,pagesize,mCurrentPage+"",getOrderRelations(), R.string.method_indexV3);
		requestBean.mHandler = handler;
		requestBean.mRequestDataMap.put("etag",BussinessUtils.getLocalEtagValue(requestBean.cacheName));
		requestBean.mUrlType = REQUEST_HOME;
		requestBean.dialogType = 0;
		requestBean.dataType = R.string.method_indexV3;
		requestBean.isProcessExceptionByFrame = false;
		mCurrentActivity.mRequestDataSingleUitls.requestDataFromServer(requestBean);
	}

	/**
	 * Joins the service ids without a trailing comma; for example, ids 3, 7 and 9 give "3,7,9",
	 * and an empty table gives "".
	 */
	private String getOrderRelations() {
		ArrayList<ServiceOrderRelationBean> orderRelationList = QMOrderDbHelper.getAllOrderRelationBeans();
		String orderReleations = "";
		for(int i=0;i<orderRelationList.size();i++){
			ServiceOrderRelationBean serviceOrderRelationBean = orderRelationList.get(i);
			if(i != orderRelationList.size() - 1){
				orderReleations += serviceOrderRelationBean.serviceId +",";
			}else{
				orderReleations += serviceOrderRelationBean.serviceId;
			}
		}
		return orderReleations;
	}

	public void onResumePage(Object... params) {

	}

	public void onPausePage(Object... params) {

	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.txtServiceName:
			// The tag must hold a HomeServiceBean; the adapter receives this fragment through
			// setBaseFragment to route such clicks here.
			HomeServiceBean homeServiceBean = (HomeServiceBean) v.getTag();
			intent.putExtra("order_serviceids", homeServiceBean.service_id);
			mCurrentActivity.startActivity(ServiceDetailActivity.class, intent, false);
			break;
		case R.id.imgtopback:
			mCurrentActivity.startActivity(ServiceOrderActivity.class, intent, false);
			break;
		case R.id.btnTopRight:
			mCurrentActivity.startActivity(FindNewsListActivity.class, intent, false);
			break;
		case R.id.tx_changeschool:
			// Changing school clears the stored user info, the binding and the ordered services,
			// stops the push service, and then opens login.
			BussinessUtils.clearUserInfo(mCurrentActivity.mShareFileUtils);
			BussinessUtils.clearBangDing(mCurrentActivity);
			QMOrderDbHelper.delOrder();
			MessageManager.getInstance().stopService(mCurrentActivity);
			mCurrentActivity.startActivity(QMLoginInActivity.class, intent, true);
			break;
		}
	}
	
	private final int REQUEST_ATTITUDE_YES = 1005;
	private final int REQUEST_ATTITUDE_NO = 1006;
	private String attitude_type = "10";
	/**
	 * Status "1" tags the request as YES and any other value as NO. The handler's 8000 branch only
	 * matches REQUEST_HOME, so these replies only hide loading.
	 */
	private void requestAttitude(String attitude_status,String target_id) {
		RequestDataMoreFromQm requestDataMoreFromQm = RequestDataMoreFromQm.getInstanceOfRequestDataSingle();
		RequestBeanForQm requestBean = QmNetUtils.getRequestBean(mCurrentActivity,mCurrentActivity.mShareFileUtils,target_id,attitude_type,attitude_status, R.string.method_Attitude);
		requestBean.mHandler = handler;
		if(attitude_status.equals("1")){
			requestBean.mUrlType = REQUEST_ATTITUDE_YES;
		}else{
			requestBean.mUrlType = REQUEST_ATTITUDE_NO;
		}
		requestBean.isProcessExceptionByFrame = false;
		requestDataMoreFromQm.requestDataFromServer(requestBean);
	}
	
}
