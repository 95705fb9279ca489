/*
 * Shows the services the user has subscribed to, loading them from the server 10 at a time.
 * processBiz reads the subscribed ids from the host activity and requests the current page. The
 * handler stores the page count and passes the reply to adpterServiceData, which fills the header
 * counts and the list. onScroll asks for the next page when the last row is visible. shouldRefresh
 * allows only one page request at a time, and the footer spinner is shown while it runs and
 * removed once it succeeds or fails. Header rows open channel screens, and the status image in a
 * row toggles the subscription in the local database.
 */
package com.lx.qm.activity.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.frame.utils.yLog;
import com.lx.qm.R;
import com.lx.qm.activity.nw.PinDaoActivity;
import com.lx.qm.activity.nw.ServiceDetailActivity;
import com.lx.qm.adapter.nw.ServiceOrderAdapter;
import com.lx.qm.base.AttitudeClickInterface;
import com.lx.qm.base.BaseFragment;
import com.lx.qm.bean.ServiceBean;
import com.lx.qm.bean.nw.ServiceListBean;
import com.lx.qm.db.QMOrderDbHelper;
import com.lx.qm.net.QmNetUtils;
import com.lx.qm.net.RequestBeanForQm;
import com.lx.qm.net.RequestDataSingleUitlsForQm;
import com.lx.qm.utils.BussinessUtils;

import java.util.ArrayList;

/**
 * 订阅列表管理
 */
public class ServiceOrderFragment extends BaseFragment implements
		AbsListView.OnScrollListener, AttitudeClickInterface {

	private LinearLayout linBenXiao, linTuiJian, linKuaXiao;
	private TextView txtBxPdnum, txtTjPdnum, txtQbPdnum;
	private final int REQUEST_SCHOOL_LIST = 100;
	/**
	 * pagesize is sent as the page size on every request. totalPage holds the server's total_page
	 * string; it is null until the first reply, which keeps onScroll from paging before then.
	 */
	private String pageindex = "", pagesize = "10", order_serviceids,totalPage;
	/**
	 * mCurrentPage is 1-based and counts the page being requested or last loaded.
	 */
	private int mCurrentPage = 1, mTotalPages = 1;
	private ArrayList<ServiceListBean> serviceList;
	private ServiceListBean serviceListBean;
	private ServiceBean serviceBean;
	private ServiceOrderAdapter serviceOrderAdapter;
	private View headView;
	private final int REQUEST_SERVICE = 101;
	/**
	 * stype is sent with every list request. pic_server is taken from each reply and handed to the
	 * adapter.
	 */
	private String stype = "0", pic_server;
	/**
	 * shouldRefresh is true only when no page request is in flight. It is set when a page arrives
	 * or a page is rolled back, and cleared when onScroll starts a request.
	 */
	private boolean shouldRefresh = false;
	private View findFooterView;
	private ProgressBar progressBarLoading;
	public ListView listViewServiceOrder;
	public TextView txtTop;
	public ImageView imgtopback;
	private View serviceOrderView;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

		

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		serviceOrderView = inflater.inflate(R.layout.new_service_order,
				container, false);
		imgtopback = (ImageView) serviceOrderView.findViewById(R.id.imgtopback);
		txtTop = (TextView) serviceOrderView.findViewById(R.id.txtTop);
		listViewServiceOrder = (ListView) serviceOrderView
				.findViewById(R.id.listViewServiceOrder);

		// Must run after listViewServiceOrder is found, because it adds the header and footer to
		// that list.
		findViewById();
		yLog.i("fregment", "ServiceOrderFragment+onCreateView");
		return serviceOrderView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Listeners are attached here because they need the views created in onCreateView.
		setListener();
		yLog.i("fregment", "ServiceOrderFragment+onActivityCreated");
	}


	@Override
	public void onResume() {
		super.onResume();

		// Runs on every resume, so page 1 is requested again each time the fragment comes
		// back.
		mCurrentPage = 1;
		processBiz();
	}

	@Override
	protected void findViewById() {
		// The header is added with isSelectable false, so it is not clickable as an item, but it
		// still shifts item positions by one.
		headView = mCurrentActivity.getLayoutInflater().inflate(
				R.layout.new_service_order_header, null);
		linBenXiao = (LinearLayout) headView.findViewById(R.id.linBenXiao);
		linTuiJian = (LinearLayout) headView.findViewById(R.id.linTuiJian);
		linKuaXiao = (LinearLayout) headView.findViewById(R.id.linKuaXiao);
		txtBxPdnum = (TextView) headView.findViewById(R.id.txtBxPdnum);
		txtTjPdnum = (TextView) headView.findViewById(R.id.txtTjPdnum);
		txtQbPdnum = (TextView) headView.findViewById(R.id.txtQbPdnum);
		
		findFooterView = mCurrentActivity.getLayoutInflater().inflate(
				R.layout.find_news_footer, null);
		progressBarLoading = (ProgressBar) findFooterView
				.findViewById(R.id.progressBarLoading);
		listViewServiceOrder.addHeaderView(headView, null, false);
		// The footer spinner is added before the first request, so it shows during the initial
		// load; adpterServiceData removes it when rows arrive.
		listViewServiceOrder.addFooterView(findFooterView, null, false);
	}

	@Override
	protected void setListener() {

		linBenXiao.setOnClickListener(this);
		linKuaXiao.setOnClickListener(this);
		linTuiJian.setOnClickListener(this);
		imgtopback.setOnClickListener(this);
		listViewServiceOrder.setOnScrollListener(this);
		listViewServiceOrder.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent();
				// position 0 is the header view
				serviceListBean = serviceList.get(position - 1);
				intent.putExtra("order_serviceids", serviceList
						.get(position - 1).service_id);
				mCurrentActivity.startActivity(ServiceDetailActivity.class,
						intent, false);
			}
		});
	}

	@Override
	protected void processBiz() {
		// The result is a comma-separated id string, as the contains test in onClick relies on.
		order_serviceids = mCurrentActivity.getOrderRelations();
		txtTop.setText("订阅管理");
		imgtopback.setVisibility(View.GONE);
		// With no subscriptions no request is made, and the list keeps whatever it showed before.
		if (order_serviceids.length() > 0)
			requestServiceData();

	}

	@Override
	public void onClick(View v) {

		// Header rows open PinDaoActivity with stype "2", "1" or "3". The "2" and "3" rows also
		// finish the host activity, but "1" leaves it open.
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.linBenXiao:
			intent.putExtra("stype", "2");
			mCurrentActivity.startActivity(PinDaoActivity.class, intent, false);
			mCurrentActivity.finish();
			break;
		case R.id.linTuiJian:
			intent.putExtra("stype", "1");
			mCurrentActivity.startActivity(PinDaoActivity.class, intent, false);
			break;
		case R.id.linKuaXiao:
			intent.putExtra("stype", "3");
			mCurrentActivity.startActivity(PinDaoActivity.class, intent, false);
			mCurrentActivity.finish();
			break;
		case R.id.imgOrderStatus:
			// The clicked view's tag must hold the row's ServiceListBean.
			ServiceListBean serviceListBean = (ServiceListBean) v.getTag();
			ImageView imgOrderStatus = (ImageView) v
					.findViewById(R.id.imgOrderStatus);
			// Commas on both sides make the id match exact: for the list "12,34", ",12,34,"
			// contains ",34," but not ",3,", so id 3 does not match 34.
			if (("," + mCurrentActivity.getOrderRelations() + ",").contains("," + serviceListBean.service_id + ",")) {
				imgOrderStatus.setImageResource(R.drawable.img_new_unorder);
				QMOrderDbHelper.delService(serviceListBean.service_id);
				// Redraws the rows so they reflect the changed database state.
				serviceOrderAdapter.notifyDataSetChanged();
			} else {
				imgOrderStatus.setImageResource(R.drawable.img_new_order);
				QMOrderDbHelper.inserOrderedServiceId(serviceListBean.service_id);
				serviceOrderAdapter.notifyDataSetChanged();
			}
			break;
		case R.id.imgtopback:
			mCurrentActivity.finish();
			break;


		default:
			break;
		}
	}

	@Override
	public void onResumePage(Object... params) {

	}

	@Override
	public void onPausePage(Object... params) {

		if (serviceOrderAdapter != null) {
			// A visibility of 0 is View.VISIBLE. If a page request is still showing its spinner,
			// the footer is dropped and the page number is stepped back, so the next scroll to the
			// end asks for that page again.
			if (listViewServiceOrder.getFooterViewsCount() > 0
					&& progressBarLoading.getVisibility() == 0) {
				listViewServiceOrder.removeFooterView(findFooterView);
				mCurrentPage--;
				shouldRefresh = true;
			}
		}
	}

	@Override
	public void onClickAttitudeUser(String userId, String contentType) {

	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		switch (scrollState) {
		// Image loading resumes while the list is idle or dragged and pauses during a fling, so
		// images are not fetched for rows flung past.
		case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
		case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
			mCurrentActivity.mImageLoader.resume();
			break;
		case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
			mCurrentActivity.mImageLoader.pause();
			break;
		default:
			break;
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// totalItemCount includes the header and footer. Example: with totalPage "3" and
		// mCurrentPage 1, page 2 is requested; once mCurrentPage reaches 3, nothing more is
		// requested.
		if ((firstVisibleItem + visibleItemCount == totalItemCount)
				&& shouldRefresh && totalPage != null && totalPage.length() > 0) {
			if (mCurrentPage < Integer.parseInt(totalPage)) {
				// Cleared before the request so repeated onScroll calls during loading do not
				// start the same page twice.
				shouldRefresh = false;
				mCurrentPage++;
				listViewServiceOrder.addFooterView(findFooterView, null, false);
				requestServiceData();
			}
		}
	}

	protected void adpterServiceData() {

		if (serviceBean != null) {
			shouldRefresh = true;
			pic_server = serviceBean.pic_server;
			// The three header counts are refreshed from every reply, including later pages.
			txtBxPdnum.setText("未订阅栏目  " + serviceBean.unschool_channel);
			txtTjPdnum.setText("未订阅栏目  " + serviceBean.unrecommend_channel);
			txtQbPdnum.setText("未订阅栏目  " + serviceBean.unall_channel);

			// A reply with no rows changes neither the list nor the footer.
			if (serviceBean.serviceList != null
					&& serviceBean.serviceList.size() > 0) {

				if (serviceList == null)
					serviceList = new ArrayList<ServiceListBean>();
				// Page 1 replaces the rows (in the list the adapter shows) with the response's;
				// later pages are appended to them.
				if (mCurrentPage == 1)
					serviceList.clear();
				serviceList.addAll(serviceBean.serviceList);

				if (serviceOrderAdapter == null) {
					// The adapter is created once and keeps a reference to serviceList, so later
					// pages only need notifyDataSetChanged. It receives order_serviceids as it
					// stood at that moment.
					serviceOrderAdapter = new ServiceOrderAdapter(
							mCurrentActivity, serviceList, pic_server,order_serviceids);
					serviceOrderAdapter.setBaseFragment(this);
					listViewServiceOrder.setAdapter(serviceOrderAdapter);
				} else {
					serviceOrderAdapter.notifyDataSetChanged();
				}
				if (listViewServiceOrder.getFooterViewsCount() > 0)
					listViewServiceOrder.removeFooterView(findFooterView);
			}
		}

	}

	/**
	 * Builds a request for mCurrentPage with the subscribed ids and stype, attaches the locally
	 * stored etag for the request's cache name, and routes the reply to handler.
	 */
	private void requestServiceData() {

		RequestDataSingleUitlsForQm mRequestDataSingleUitls = RequestDataSingleUitlsForQm
				.getInstanceOfRequestDataSingle();
		RequestBeanForQm requestBean = QmNetUtils.getRequestBean(
				mCurrentActivity, mCurrentActivity.mShareFileUtils, pagesize,
				mCurrentPage + "", order_serviceids, stype,
				R.string.method_service4OrderList);
		requestBean.mHandler = handler;
		requestBean.mRequestDataMap.put("etag",
				BussinessUtils.getLocalEtagValue(requestBean.cacheName));
		requestBean.mUrlType = REQUEST_SERVICE;
		requestBean.isProcessExceptionByFrame = false;
		mRequestDataSingleUitls.requestDataFromServer(requestBean);

	}

	/**
	 * Handler() binds to the looper of the thread creating the fragment, so handleMessage can
	 * update views directly.
	 */
	final Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			RequestBeanForQm requestBean = (RequestBeanForQm) msg.obj;
			mCurrentActivity.hideLoading();
			switch (msg.what) {
			// Message code 8000 carries a page; any other code rolls back a pending page. Every
			// message, handled or not, hides the loading indicator.
			case 8000:

				if (requestBean.mUrlType == REQUEST_SERVICE) {

					serviceBean = (ServiceBean) requestBean.returnObj;
					// totalPage is stored before adapting, so the next onScroll checks against the
					// new page count.
					totalPage = serviceBean.total_page;
					adpterServiceData();
				}

				break;

			default:
				// Only pages after the first are rolled back: the footer is removed and the page
				// number decremented, so the next scroll retries the same page. A failed first
				// page keeps its footer.
				if (requestBean != null && requestBean.mUrlType == REQUEST_SERVICE
						&& listViewServiceOrder.getFooterViewsCount() > 0
						&& mCurrentPage > 1) {
					listViewServiceOrder.removeFooterView(findFooterView);
					mCurrentPage--;
					shouldRefresh = true;
				}
				break;
			}

		}

	};
}
