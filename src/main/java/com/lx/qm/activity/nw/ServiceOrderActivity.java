/*
 * Lists the services the user is subscribed to, page by page, under a header with
 * unsubscribed-channel counts and links to channel lists. processBiz takes the stored subscription
 * ids and requests page 1 only if there are any. handler accepts the response whose cache name
 * matches the current page, and adpterServiceData fills the header and the list. Tapping a row
 * opens ServiceDetailActivity, and onResume drops that row if it was unsubscribed there; a row's
 * status image unsubscribes in place. onScroll loads further pages; shouldRefresh, mCurrentPage
 * and the footer are shared with handler and onPause to stop repeat requests and roll back failed
 * or abandoned pages.
 */
package com.lx.qm.activity.nw;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lx.qm.R;
import com.lx.qm.adapter.nw.ServiceOrderAdapter;
import com.lx.qm.base.AttitudeClickInterface;
import com.lx.qm.base.QmBaseActivity;
import com.lx.qm.bean.ServiceBean;
import com.lx.qm.bean.nw.ServiceListBean;
import com.lx.qm.db.QMOrderDbHelper;
import com.lx.qm.exception.UEHandler;
import com.lx.qm.net.QmNetUtils;
import com.lx.qm.net.RequestBeanForQm;
import com.lx.qm.net.RequestDataSingleUitlsForQm;
import com.lx.qm.utils.BussinessUtils;
import com.lx.qm.utils.zViewBox;

import java.util.ArrayList;

/**列表Activity**/
public class ServiceOrderActivity extends QmBaseActivity implements AbsListView.OnScrollListener,AttitudeClickInterface{
	
	private PageViewList pageViewaList;
	private View headView;
	private View findFooterView;//底部页面
	private ProgressBar progressBarLoading;
	private LinearLayout linBenXiao,linKuaXiao,linTuiJian;
	private TextView txtBxPdnum;
	private TextView txtTjPdnum;
	private TextView txtQbPdnum;
	private final int REQUEST_SCHOOL_LIST = 100;
	private String pageindex = "";//当前页
	private String pagesize = "10";//每页数量
	private int mCurrentPage = 1;// 标识当前是第几页
	private int mTotalPages = 1;// 标识总共有多少页
	private ServiceBean serviceBean;//服务解析返回对象
	private ArrayList<ServiceListBean> serviceList;//服务列表
	private ServiceOrderAdapter serviceOrderAdapter;//订阅列表适配器
	private final int REQUEST_SERVICE =101;
	private String pic_server;//服务列表图片参数
	private String stype="0";
	private String totalPage;//服务总页数
	private boolean shouldRefresh = false;//分页
	/**
	 * The row last opened; onResume checks its id against the stored subscriptions.
	 */
	private ServiceListBean serviceListBean;
	/**
	 * Comma-separated subscribed ids, read once in processBiz and sent with every page request.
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
		headView = getLayoutInflater().inflate(R.layout.new_service_order_header, null);
		linBenXiao = (LinearLayout)headView.findViewById(R.id.linBenXiao);
		linKuaXiao = (LinearLayout)headView.findViewById(R.id.linKuaXiao);
		linTuiJian = (LinearLayout)headView.findViewById(R.id.linTuiJian);
		txtBxPdnum = (TextView)headView.findViewById(R.id.txtBxPdnum);
		txtTjPdnum = (TextView)headView.findViewById(R.id.txtTjPdnum);
		txtQbPdnum = (TextView)headView.findViewById(R.id.txtQbPdnum);
		findFooterView = getLayoutInflater().inflate(R.layout.find_news_footer, null);
		progressBarLoading = (ProgressBar) findFooterView.findViewById(R.id.progressBarLoading);
		// With the header at position 0, item clicks must subtract one to index serviceList.
		// Header and footer are not selectable.
		pageViewaList.listViewServiceOrder.addHeaderView(headView,null,false);
		pageViewaList.listViewServiceOrder.addFooterView(findFooterView,null,false);
	}
	/**服务分类数据*/
	protected void adpterServiceData() {
		if(serviceBean!=null){
			shouldRefresh = true;
			pic_server= serviceBean.pic_server;
			// Each count is appended after the label text.
			txtBxPdnum.setText("未订阅栏目  "+serviceBean.unschool_channel);
			txtTjPdnum.setText("未订阅栏目  "+serviceBean.unrecommend_channel);
			txtQbPdnum.setText("未订阅栏目  "+serviceBean.unall_channel);
			if(serviceBean.serviceList!=null&&serviceBean.serviceList.size()>0){
				if (serviceList == null)
					serviceList = new ArrayList<ServiceListBean>();
				// Page 1 takes the response's own list; later pages append to it.
				if (mCurrentPage == 1)
					serviceList = serviceBean.serviceList;
				else
					serviceList.addAll(serviceBean.serviceList);
				if (serviceOrderAdapter == null) {
					serviceOrderAdapter = new ServiceOrderAdapter(this,serviceList,pic_server,order_serviceids);
					pageViewaList.listViewServiceOrder.setAdapter(serviceOrderAdapter);
				} else {
					serviceOrderAdapter.notifyDataSetChanged();
				}
				 if(pageViewaList.listViewServiceOrder.getFooterViewsCount()>0)pageViewaList.listViewServiceOrder.removeFooterView(findFooterView);
			}
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		if (null != serviceListBean) {
			// Same whole-id comma test as elsewhere. A row whose id is still stored stays; one
			// unsubscribed in the detail screen is removed.
			if (("," + getOrderRelations() + ",").contains(
					"," + serviceListBean.service_id + ",")) {
			} else {
				serviceList.remove(serviceListBean);
			}
		}
		if (null != serviceOrderAdapter) {
			serviceOrderAdapter.notifyDataSetChanged();
		}
	}
	
	@Override
	protected void setListener() {
		super.setListener();
		linBenXiao.setOnClickListener(this);
		linKuaXiao.setOnClickListener(this);
		linTuiJian.setOnClickListener(this);
		pageViewaList.imgtopback.setOnClickListener(this);
		pageViewaList.listViewServiceOrder.setOnScrollListener(this);
		pageViewaList.listViewServiceOrder.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent();
				view.setBackgroundColor(Color.parseColor("#F5F6F6"));
				// position - 1 skips the header row.
				serviceListBean = serviceList.get(position-1);
				intent.putExtra("order_serviceids",serviceList.get(position-1).service_id);
				startActivity(ServiceDetailActivity.class, intent, false);
			}
		});
	}
	@Override
	protected void processBiz() {
		super.processBiz();
		order_serviceids = getOrderRelations();
		pageViewaList.txtTop.setText("订阅管理");
		// With no subscriptions no request is sent, so only the header and footer show.
		if(order_serviceids.length()>0){
			requestServiceData();
		}
	}

	@Override
	public void onClickAttitudeUser(String s_content_id, String attitude_type) {
		
	}
	//监听快速滑动加载图片
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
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
			shouldRefresh = false;
			mCurrentPage = mCurrentPage+1;
				pageViewaList.listViewServiceOrder.addFooterView(findFooterView,null,false);
				requestServiceData();
		}
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.linBenXiao:
			// PinDaoActivity gets stype "2" from linBenXiao and "1" from linTuiJian.
			intent.putExtra("stype", "2");
			startActivity(PinDaoActivity.class, intent, false);
			break;
		case R.id.linTuiJian:
			intent.putExtra("stype", "1");
			startActivity(PinDaoActivity.class, intent, false);
			break;
		case R.id.imgOrderStatus:
			// Acts only when checkUserState() returns false and at least one service is stored.
			if (!checkUserState()) {
				if(QMOrderDbHelper.getServiceCount()>0){
					// The clicked view's tag is read as its row's ServiceListBean.
					ServiceListBean serviceListBean = (ServiceListBean)v.getTag();
					String orderRelationsStr = getOrderRelations();
					// Only unsubscribing is done here: a subscribed row loses its stored id and
					// leaves the list.
					if(("," + orderRelationsStr + ",").contains("," + serviceListBean.service_id + ",")){
						ImageView imgOrderStatus = (ImageView) v.findViewById(R.id.imgOrderStatus);
						imgOrderStatus.setImageResource(R.drawable.img_new_unorder);
						QMOrderDbHelper.delService(serviceListBean.service_id);
						serviceList.remove(serviceListBean);
						serviceOrderAdapter.notifyDataSetChanged();
					}
				}
			}
			break;
		case R.id.imgtopback:
			finish();
			break;
		default:
			break;
		}
	}
	private void requestServiceData() {
		// The progress bar shown here is hidden by hideLoading in handler for every answer.
		showProgressBar();
		RequestDataSingleUitlsForQm mRequestDataSingleUitls = RequestDataSingleUitlsForQm.getInstanceOfRequestDataSingle();
		RequestBeanForQm requestBean = QmNetUtils.getRequestBean(this,mShareFileUtils,pagesize, mCurrentPage+"",order_serviceids,stype,R.string.method_service4OrderList);
		requestBean.mHandler = handler;
		// The page number in the cache name selects the stored etag and lets handler ignore
		// answers for other pages.
		requestBean.cacheName = "service"+mCurrentPage;
		requestBean.mRequestDataMap.put("etag", BussinessUtils.getLocalEtagValue(requestBean.cacheName));
		requestBean.mUrlType = REQUEST_SERVICE;
		requestBean.isProcessExceptionByFrame = false;// 不处理异常
		mRequestDataSingleUitls.requestDataFromServer(requestBean);
	}
	
	final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			RequestBeanForQm requestBean = (RequestBeanForQm) msg.obj;
				switch (msg.what) {
				case 8000:
					hideLoading();
					// Only the service request for the page now current is taken.
					if (requestBean.mUrlType == REQUEST_SERVICE && ("service"+mCurrentPage).equals(requestBean.cacheName)) {
						serviceBean = (ServiceBean) requestBean.returnObj;
						totalPage =serviceBean.total_page;
						adpterServiceData();
					} 
					break;
				default:
					// A failed page is rolled back, so the next scroll to the end asks for it again.
					hideLoading();
					if (requestBean.mUrlType == REQUEST_SERVICE && ("service"+mCurrentPage).equals(requestBean.cacheName)
							&& mCurrentPage > 1) {
						// The footer was added by onScroll for this page; going back one page lets
						// the next scroll to the end request it again.
						pageViewaList.listViewServiceOrder.removeFooterView(findFooterView);
						mCurrentPage--;
						shouldRefresh = true;
					}
					break;
				}
		}
	};
	

	/**页面列表类*/
	class PageViewList {
		/**
		 * These view fields are filled by zViewBox.viewBox in findViewById.
		 */
		public ListView listViewServiceOrder;
		public ImageView imgtopback;
		public TextView txtTop;
	}
	@Override
	protected View loadTopLayout() {
		LayoutInflater.from(this).inflate(R.layout.new_top_layout,null);
		return null;
	}
	@Override
	protected View loadBottomLayout() {
		return null;
	}
	@Override
	protected View loadContentLayout() {
		View view = LayoutInflater.from(this).inflate(R.layout.new_service_order,null);
		return view;
	}
	@Override
	protected void onPause() {
		super.onPause();
		if (null != serviceOrderAdapter) {
			// A present footer with a visible progress bar means a page request is pending.
			// Rolling back the page makes its late answer fail handler's cache-name test, and the
			// next scroll to the end asks for it again.
			if (pageViewaList.listViewServiceOrder.getFooterViewsCount() > 0 && progressBarLoading.getVisibility() == View.VISIBLE){
				pageViewaList.listViewServiceOrder
						.removeFooterView(findFooterView);
				mCurrentPage--;
				shouldRefresh = true;
			}

		}
	}
}
