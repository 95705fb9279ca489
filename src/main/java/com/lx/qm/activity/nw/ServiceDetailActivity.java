/*
 * Shows one service's paged article list and a top-right button that subscribes to or unsubscribes
 * from that service. processBiz reads the service id from the launching intent, picks the button
 * icon from the locally stored subscription ids and requests page 1. handler matches each response
 * to the current page by its cache name and passes it to adpterServiceData, which replaces or
 * extends the list. onScroll asks for the next page when the end of the list is visible;
 * shouldRefresh, mCurrentPage and the loading footer are shared by onScroll, handler and onPause
 * so a page is not requested again while it loads, and a failed or abandoned page is rolled back.
 */
package com.lx.qm.activity.nw;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.frame.utils.yIOUitls;
import com.lx.qm.R;
import com.lx.qm.adapter.nw.HomeFramentAdapter;
import com.lx.qm.base.AttitudeClickInterface;
import com.lx.qm.base.QmBaseActivity;
import com.lx.qm.bean.HomeBean;
import com.lx.qm.bean.HomeServiceBean;
import com.lx.qm.db.QMOrderDbHelper;
import com.lx.qm.exception.UEHandler;
import com.lx.qm.net.QmNetUtils;
import com.lx.qm.net.RequestBeanForQm;
import com.lx.qm.net.RequestDataSingleUitlsForQm;
import com.lx.qm.utils.BussinessUtils;
import com.lx.qm.utils.zViewBox;

import java.util.ArrayList;

public class ServiceDetailActivity extends QmBaseActivity implements AbsListView.OnScrollListener,AttitudeClickInterface {
	private PageViewList pageViewaList;
	private View headView;
	private View findFooterView;//底部页面
	private ProgressBar progressBarLoading;
	private final int REQUEST_SCHOOL_LIST = 100;
	
	private String pageindex = "";//当前页
	private String pagesize = "10";//每页数量
	private int mCurrentPage = 1;// 标识当前是第几页
	private int mTotalPages = 1;// 标识总共有多少页
	
	private HomeBean homeBean;//服务解析返回对象
	private ArrayList<HomeServiceBean> homeServiceList;//服务列表
	private HomeFramentAdapter homeFramentAdapter;//首页文章
	private final int REQUEST_SERVICE =101;
	private String pic_server;//服务列表图片参数
	private String stype="0";
	private String totalPage;//服务总页数
	/**
	 * False until the first result arrives. It is cleared when a next page is requested and set
	 * again when a result or a rollback lands, so it gates onScroll.
	 */
	private boolean shouldRefresh = false;//分页
   
	/**
	 * Service id from the intent. It is sent with every request and matched as a whole entry of
	 * the comma-separated subscription list.
	 */
	private String order_serviceids;
	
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
		zViewBox.viewBox(this,pageViewaList);

		findFooterView = getLayoutInflater().inflate(R.layout.find_news_footer, null);
		progressBarLoading = (ProgressBar) findFooterView.findViewById(R.id.progressBarLoading);
		// The footer is added before any data so the loading bar shows under the empty list.
		// adpterServiceData removes it once rows arrive, and onScroll adds it again for each
		// further page; the false flag keeps it from being selected.
		pageViewaList.listViewServiceDetail.addFooterView(findFooterView,null,false);
	}
	
	@Override
	protected void setListener() {
		super.setListener();
		pageViewaList.listViewServiceDetail.setOnScrollListener(this);
		pageViewaList.imgtopback.setOnClickListener(this);
		pageViewaList.btnTopRight.setOnClickListener(this);
		pageViewaList.listViewServiceDetail.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent();
				// This list has no header view, so position indexes homeServiceList directly.
				HomeServiceBean homeServiceBean = homeServiceList.get(position);
				intent.putExtra("service_name", homeServiceBean.service_name);
				intent.putExtra("s_content_id", homeServiceBean.contentBean.s_content_id);
				intent.putExtra("content_type", homeServiceBean.contentBean.content_type);
				intent.putExtra("page_view", homeServiceBean.contentBean.page_view);
				intent.putExtra("news_content", homeServiceBean.contentBean.news_content);
				intent.putExtra("is_my_attitude", homeServiceBean.contentBean.is_my_attitude);
				intent.putExtra("pic_server", pic_server);
				startActivity(WebDetailActivity.class, intent, false);
			}
		});
	}

	@Override
	protected void processBiz() {
		super.processBiz();
		pageViewaList.btnTopRight.setVisibility(View.VISIBLE);
		order_serviceids = getIntent().getStringExtra("order_serviceids");
		order_serviceids = yIOUitls.getEmptyString(order_serviceids);
		// Without an id no request is sent, and the button keeps the icon set in the layout.
		if(order_serviceids.length()>0){
			String orderRelationsStr = getOrderRelations();
			// Both sides are wrapped in commas so only a whole id matches. With stored "112,5", a
			// test for "12" searches ",112,5," for ",12," and fails, while "5" finds ",5,".
			if(("," + orderRelationsStr + ",").contains("," + order_serviceids + ",")){
				pageViewaList.btnTopRight.setImageResource(R.drawable.img_new_unorder);
			}else{
				pageViewaList.btnTopRight.setImageResource(R.drawable.img_new_order);
			}
			// mCurrentPage is still 1 here, so this fetches the first page.
			requestServiceData();
		}
	}
	
	protected void adpterServiceData() {
		if(homeBean!=null){
			// Paging is re-enabled for any non-null response, even one whose page holds no rows.
			shouldRefresh = true;
			pic_server = homeBean.pic_server;
			if(homeBean.homeServiceList!=null&&homeBean.homeServiceList.size()>0){
				// The screen title comes from the first row's service name.
				pageViewaList.txtTop.setText(homeBean.homeServiceList.get(0).service_name);
				if (homeServiceList == null)
					homeServiceList = new ArrayList<HomeServiceBean>();
				// Page 1 takes the response's own list; later pages append to it, so two pages of
				// 10 give 20 rows.
				if (mCurrentPage == 1)
					homeServiceList = homeBean.homeServiceList;
				else
					homeServiceList.addAll(homeBean.homeServiceList);
				if (homeFramentAdapter == null) {
					homeFramentAdapter = new HomeFramentAdapter(this,homeServiceList,pic_server);
					pageViewaList.listViewServiceDetail.setAdapter(homeFramentAdapter);
				} else {
					homeFramentAdapter.notifyDataSetChanged();
				}
				 // The footer is removed only when rows arrived; an empty page leaves it in place.
				 if(pageViewaList.listViewServiceDetail.getFooterViewsCount()>0)pageViewaList.listViewServiceDetail.removeFooterView(findFooterView);
			}
		}
	}
	@Override
	public void onClickAttitudeUser(String s_content_id, String attitude_type) {
		
	}
	//监听快速滑动加载图片
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Image loading pauses only during a fling and resumes on touch scroll or idle, so images
		// are not fetched for rows that pass by quickly.
		switch (scrollState) {
		case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
			mImageLoader.resume();
			break;
		case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
			mImageLoader.resume();
			break;
		case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
			mImageLoader.pause();
			break;
		default:
			break;
		}
	}
	/**
	 * 分页
	 * **/
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,int visibleItemCount, int totalItemCount) {
		//数据为空不分页
		if (firstVisibleItem + visibleItemCount == totalItemCount && shouldRefresh==true&&totalPage!=null&&totalPage.length()>0&&mCurrentPage < Integer.parseInt(totalPage)) {
			// Cleared before the request so further scroll callbacks during loading do not ask
			// again.
			shouldRefresh = false;
			mCurrentPage = mCurrentPage+1;
				pageViewaList.listViewServiceDetail.addFooterView(findFooterView,null,false);
				requestServiceData();
		}
	}
	
	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.imgtopback:
			finish();
			break;
		case R.id.btnTopRight:
			// When the order table is empty the service is simply subscribed. The
			// icon is switched before the database write.
			if(QMOrderDbHelper.getServiceCount()>0){
				String orderRelationsStr = getOrderRelations();
				// The same whole-id comma test as in processBiz decides whether this tap removes
				// or adds the subscription.
				if(("," + orderRelationsStr + ",").contains("," + order_serviceids + ",")){  	
					pageViewaList.btnTopRight.setImageResource(R.drawable.img_new_order);
					QMOrderDbHelper.delService(order_serviceids);
				}else{
					pageViewaList.btnTopRight.setImageResource(R.drawable.img_new_unorder);
					QMOrderDbHelper.inserOrderedServiceId(order_serviceids);
				}
			}else{
				pageViewaList.btnTopRight.setImageResource(R.drawable.img_new_unorder);
				QMOrderDbHelper.inserOrderedServiceId(order_serviceids);
			}
			break;
		default:
			break;
		}
	}
	final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			RequestBeanForQm requestBean = (RequestBeanForQm) msg.obj;
				// what == 8000 is a result; other results for the current page roll paging back.
				// Responses for a page other than the current one are ignored. homeBean is kept
				// even when null, but the list is only refreshed for a non-null result.
				switch (msg.what) {
				case 8000:
					hideLoading();
					// Only the service request for the page now current is taken; answers for a
					// page abandoned in onPause fail this test.
					if (requestBean.mUrlType == REQUEST_SERVICE && ("service_detail"+ mCurrentPage).equals(requestBean.cacheName)) {
						homeBean = (HomeBean) requestBean.returnObj;
						if(homeBean!=null){
							pic_server= homeBean.pic_server;
							// Kept as a string and parsed in onScroll.
							totalPage = homeBean.total_page;
							adpterServiceData();
						}
					} 
					break;
				default:
					if (requestBean != null && requestBean.mUrlType == REQUEST_SERVICE && mCurrentPage > 1
							&& ("service_detail"+ mCurrentPage).equals(requestBean.cacheName)) {
						hideLoading();
						// The footer is removed only if present, since onPause may already have
						// taken it off.
						if (pageViewaList.listViewServiceDetail.getFooterViewsCount() > 0)
							pageViewaList.listViewServiceDetail.removeFooterView(findFooterView);
						// Going back one page lets the next scroll to the end request the same
						// page again.
						mCurrentPage--;
						shouldRefresh = true;
					}
					break;
				}
		}
	};
	private void requestServiceData() {
		mRequestDataSingleUitls = RequestDataSingleUitlsForQm.getInstanceOfRequestDataSingle();
		RequestBeanForQm requestBean = QmNetUtils.getRequestBean(this,mShareFileUtils,pagesize, mCurrentPage+"",order_serviceids,R.string.method_indexV3);
		requestBean.mHandler = handler;
		// The page number in the cache name selects the stored etag and lets handler tell the
		// current page's response from stale ones.
		requestBean.cacheName = "service_detail"+ mCurrentPage;
		requestBean.mRequestDataMap.put("etag", BussinessUtils.getLocalEtagValue(requestBean.cacheName));
		requestBean.mUrlType = REQUEST_SERVICE;
		requestBean.dialogType = 0;
		requestBean.dataType = R.string.method_indexV3;// 解析返回对象
		requestBean.isProcessExceptionByFrame = false;// 不处理异常
		mRequestDataSingleUitls.requestDataFromServer(requestBean);
	}

	/**页面列表类*/
	class PageViewList {
		/**
		 * These view fields are filled by zViewBox.viewBox in findViewById.
		 */
		public ListView listViewServiceDetail;
		public ImageView imgtopback;
		public ImageView btnTopRight;
		public TextView txtTop;
	}
	@Override
	protected View loadTopLayout() {
		return null;
	}
	@Override
	protected View loadBottomLayout() {
		return null;
	}
	@Override
	protected View loadContentLayout() {
		View view = LayoutInflater.from(this).inflate(R.layout.new_service_detail,null);
		return view;
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		if (null != homeFramentAdapter) {
			// A present footer with a visible progress bar means a page request is pending.
			// Rolling back makes its late answer fail handler's cache-name test: page 2 pending
			// leaves mCurrentPage at 1, so "service_detail2" is ignored.
			if (pageViewaList.listViewServiceDetail.getFooterViewsCount() > 0 && progressBarLoading.getVisibility() == View.VISIBLE){
				pageViewaList.listViewServiceDetail
						.removeFooterView(findFooterView);
				mCurrentPage--;
				shouldRefresh = true;
			}

		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent();
			finish();
			// The back key finishes the screen and returns false rather than passing the event to
			// super.
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

}
