/*
 * Shows a paged list of services for one stype taken from the launching intent, and loads further
 * pages as the user scrolls to the end. processBiz fills order_serviceids from getOrderRelations
 * and, when that string is non-empty, requests page 1. Each reply arrives on handler, which
 * appends the page through adpterServiceData. mCurrentPage, shouldRefresh and the footer view
 * together track a single page request in flight: onScroll advances the page and shows the footer,
 * a reply or failure removes the footer, and a failure or onPause rolls the page back. Tapping a
 * row's order icon toggles that service id in QMOrderDbHelper.
 */
package com.lx.qm.activity.nw;

import android.content.Intent;
import android.graphics.Color;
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

public class PinDaoActivity extends QmBaseActivity implements
		AbsListView.OnScrollListener, AttitudeClickInterface {

	private PageViewList pageViewaList;
	private String pageindex = "";
	/**
	 * Sent as the page size of every request, so each page holds up to 10 items.
	 */
	private String pagesize = "10";
	/**
	 * 1-based number of the page last requested; it also forms the cacheName "service" + page that
	 * handler compares against to drop stale replies.
	 */
	private int mCurrentPage = 1;
	private int mTotalPages = 1;
	// 请求服务列表
	private final int REQUEST_SERVICE = 101;
	/**
	 * Page count from the last reply, kept as a string; onScroll parses it and requests more only
	 * while mCurrentPage is below it.
	 */
	private String total_page;
	private String pic_server;
	// 已订阅服务id集合
	private String order_serviceids;
	private ServiceBean serviceBean;
	// 服务列表
	private ArrayList<ServiceListBean> serviceList;
	private ServiceOrderAdapter serviceOrderAdapter;
	private ProgressBar progressBarLoading;
	/**
	 * Loading row shown while a page request is pending; it is added in findViewById and onScroll,
	 * and removed on a reply, a failure or in onPause.
	 */
	private View findFooterView;
	/**
	 * Replaced in processBiz by the intent's value, where "2", "1" and "3" each choose a title.
	 */
	private String stype = "2";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 设置异常捕获
		Thread.setDefaultUncaughtExceptionHandler(new UEHandler());
		// Views must be bound before processBiz sets the title and before setListener attaches
		// listeners to them.
		findViewById();
		processBiz();
		setListener();
	}

	final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			RequestBeanForQm requestBean = (RequestBeanForQm) msg.obj;
			switch (msg.what) {
			case 8000:
				hideLoading();
				// A reply for a page that onPause rolled back is ignored.
				if (requestBean.mUrlType == REQUEST_SERVICE
						&& ("service" + mCurrentPage).equals(requestBean.cacheName)) {
					// Example: if onPause rolled page 3 back to 2, a late reply named "service3"
					// no longer matches "service2" and never reaches this point.
					serviceBean = (ServiceBean) (requestBean.returnObj);
					total_page = serviceBean.total_page;
					adpterServiceData();
				}
				break;
			default:
				// Any code other than 8000 counts as a failure, and only failures of the service
				// request are handled here.
				if (requestBean != null
						&& requestBean.mUrlType == REQUEST_SERVICE) {
					hideLoading();
					if (pageViewaList.listViewServiceOrder.getFooterViewsCount() > 0) {
						pageViewaList.listViewServiceOrder
								.removeFooterView(findFooterView);
					}
					// Undoes the increment made in onScroll, so a failed page 3 leaves
					// mCurrentPage at 2 and the next scroll to the end asks for page 3 again; page
					// 1 is never decremented.
					if (mCurrentPage > 1) {
						mCurrentPage--;
						shouldRefresh = true;
					}
				}
				break;
			}
		}

	};

	@Override
	protected void findViewById() {
		super.findViewById();
		pageViewaList = new PageViewList();
		zViewBox.viewBox(this, pageViewaList);

		findFooterView = getLayoutInflater().inflate(R.layout.find_news_footer,
				null);
		progressBarLoading = (ProgressBar) findFooterView
				.findViewById(R.id.progressBarLoading);
		// The footer is added before adpterServiceData sets the adapter, so its progress bar shows
		// while page 1 loads.
		pageViewaList.listViewServiceOrder.addFooterView(findFooterView, null,
				false);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 重新刷新订阅按钮的状态
		if (serviceOrderAdapter != null) {
			serviceOrderAdapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void setListener() {
		super.setListener();
		pageViewaList.listViewServiceOrder.setOnScrollListener(this);
		pageViewaList.imgtopback.setOnClickListener(this);
		pageViewaList.listViewServiceOrder
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						Intent intent = new Intent();
						// Tints the tapped row to mark it as visited.
						view.setBackgroundColor(Color.parseColor("#F5F6F6"));
						// position indexes serviceList directly, which holds because there is no
						// header and the footer sits after the items and is not selectable.
						intent.putExtra("order_serviceids",
								serviceList.get(position).service_id);
						startActivity(ServiceDetailActivity.class, intent,
								false);
					}
				});
	}

	@Override
	protected void processBiz() {
		super.processBiz();
		order_serviceids = getOrderRelations();
		// getExtras() is dereferenced, so this screen must be started with extras.
		stype = yIOUitls.getEmptyString(this.getIntent().getExtras()
				.getString("stype"));
		if ("2".equals(stype)) {
			pageViewaList.txtTop.setText("本校频道");
		} else if ("1".equals(stype)) {
			pageViewaList.txtTop.setText("推荐频道");
		} else if ("3".equals(stype)) {
			pageViewaList.txtTop.setText("全部频道");
		}
		// With no ordered ids, no request is made.
		if (order_serviceids.length() > 0) {
			requestServiceData();
		}
	}

	/**
	 * Appends one page of items. The first non-empty page creates the adapter over the same
	 * serviceList, so later pages only need notifyDataSetChanged. A null bean or an empty list
	 * changes nothing, leaving shouldRefresh and the footer as they were.
	 */
	protected void adpterServiceData() {
		if (serviceBean != null) {
			pic_server = serviceBean.pic_server;
			if (null != serviceBean.serviceList
					&& serviceBean.serviceList.size() > 0) {
				// Allows onScroll to ask for the next page.
				shouldRefresh = true;
				if (serviceList == null) {
					serviceList = new ArrayList<ServiceListBean>();
				}
				serviceList.addAll(serviceBean.serviceList);
				if (serviceOrderAdapter == null) {
					serviceOrderAdapter = new ServiceOrderAdapter(this,
							serviceList, pic_server, order_serviceids);
					pageViewaList.listViewServiceOrder
							.setAdapter(serviceOrderAdapter);
				} else {
					serviceOrderAdapter.notifyDataSetChanged();
				}
				if (pageViewaList.listViewServiceOrder.getFooterViewsCount() > 0) {
					pageViewaList.listViewServiceOrder
							.removeFooterView(findFooterView);
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.imgtopback:
			intent.putExtra("pagefrom", "PinDaoActivity");
			// Same route as the back key in onKeyDown: back to HomeFragmentActivity, tagged with
			// this screen's name.
			startActivityRight(HomeFragmentActivity.class, intent, false);
			finish();
			break;
		case R.id.imgOrderStatus:
			// 服务订阅｜取消订阅
			ServiceListBean serviceListBean = (ServiceListBean) v.getTag();
			ImageView imgOrderStatus = (ImageView) v
					.findViewById(R.id.imgOrderStatus);
			// Wrapping both sides in commas matches whole ids only: for "3,12" and id "2",
			// ",3,12,".contains(",2,") is false, while a bare contains would match.
			if (("," + getOrderRelations() + ",").contains("," + serviceListBean.service_id + ",")) {
				imgOrderStatus.setImageResource(R.drawable.img_new_unorder);
				// 删除本地订阅服务id
				QMOrderDbHelper.delService(serviceListBean.service_id);
			} else {
				imgOrderStatus.setImageResource(R.drawable.img_new_order);
				// 存储本地订阅服务id
				QMOrderDbHelper
						.inserOrderedServiceId(serviceListBean.service_id);
			}
			break;

		default:
			break;
		}
	}

	@Override
	protected View loadTopLayout() {
		View mTopView = LayoutInflater.from(this).inflate(
				R.layout.new_top_layout, null);
		return null;
	}

	@Override
	protected View loadBottomLayout() {
		return null;
	}

	@Override
	protected View loadContentLayout() {
		View mContentView = LayoutInflater.from(this).inflate(
				R.layout.new_service_order, null);
		return mContentView;
	}

	@Override
	public void onClickAttitudeUser(String userId, String contentType) {
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		switch (scrollState) {
		case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
		case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
			// Image loading pauses during a fling and resumes when scrolling slows or stops.
			mImageLoader.resume();
			break;
		case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
			mImageLoader.pause();
			break;
		default:
			break;
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Fires while the last row, counting the footer, is visible; shouldRefresh keeps the
		// repeated scroll callbacks from sending a second request while one is pending.
		if (firstVisibleItem + visibleItemCount == totalItemCount
				&& shouldRefresh) {
			// Example: with total_page "3" and mCurrentPage 3, no further request is sent.
			if (total_page != null && total_page.length() > 0
					&& mCurrentPage < Integer.parseInt(total_page)) {
				shouldRefresh = false;
				mCurrentPage++;
				pageViewaList.listViewServiceOrder
						.addFooterView(findFooterView, null, false);
				requestServiceData();
			}
		}
	}

	/**
	 * Builds the request for the current mCurrentPage and the stype and order ids, tags it with a
	 * per-page cacheName and that name's locally stored etag, and sends it. The reply comes back
	 * to handler.
	 */
	private void requestServiceData() {
		RequestDataSingleUitlsForQm mRequestDataSingleUitls = RequestDataSingleUitlsForQm
				.getInstanceOfRequestDataSingle();
		RequestBeanForQm requestBean = QmNetUtils.getRequestBean(this,
				mShareFileUtils, pagesize, mCurrentPage + "",
				order_serviceids, stype, R.string.method_service4OrderList);
		requestBean.mHandler = handler;
		requestBean.cacheName = "service" + mCurrentPage;
		requestBean.mRequestDataMap.put("etag",
				BussinessUtils.getLocalEtagValue(requestBean.cacheName));
		requestBean.mUrlType = REQUEST_SERVICE;
		requestBean.isProcessExceptionByFrame = false;
		mRequestDataSingleUitls.requestDataFromServer(requestBean);
	}

	/**
	 * True when the next page may be requested; cleared in onScroll and set again after a reply, a
	 * failure rollback or onPause.
	 */
	private boolean shouldRefresh = false;

	class PageViewList {
		public ImageView imgtopback;
		public TextView txtTop;
		public ListView listViewServiceOrder;
	}

	@Override
	protected void onPause() {
		super.onPause();

		// A visible progress bar on the attached footer means a page request is treated as
		// pending; rolling it back lets handler drop its reply and lets the page be requested
		// again after resume.
		if (serviceOrderAdapter != null
				&& pageViewaList.listViewServiceOrder.getFooterViewsCount() > 0) {
			if (progressBarLoading.getVisibility() == View.VISIBLE) {
				pageViewaList.listViewServiceOrder
						.removeFooterView(findFooterView);
				mCurrentPage--;
				shouldRefresh = true;
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isDownUp = false;
		Intent intent = new Intent();
		// The back key routes the same way as the top back button and returns false.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			intent.putExtra("pagefrom", "PinDaoActivity");
			startActivityRight(HomeFragmentActivity.class, intent, false);
			finish();
		} else {
			isDownUp = super.onKeyDown(keyCode, event);
		}
		return isDownUp;
	}
}
