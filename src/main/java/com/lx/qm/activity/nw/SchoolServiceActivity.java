/*
 * Shows a school's services, fetched from the server one page at a time, in a list inside a
 * PullDownRefreshView that supports pull-to-refresh and load-more. processBiz reads the school id,
 * name and ordered service ids from the launching intent and sends the first request. The reply
 * comes back to handler, which stores the HomeBean, pic_server and total_page and calls onSuccess
 * to merge that page into homeServiceList. The refresh, load-more, retry and failure paths all
 * share mCurrentPage and isLoading: refresh resets the page to 1, load-more advances it, and a
 * failed reply steps it back. Tapping a row opens WebDetailActivity with that row's content
 * fields.
 */
package com.lx.qm.activity.nw;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.frame.utils.yIOUitls;
import com.lx.qm.R;
import com.lx.qm.adapter.nw.HomeFramentAdapter;
import com.lx.qm.base.LoadingHelper;
import com.lx.qm.base.LoadingListener;
import com.lx.qm.base.PullDownRefreshView;
import com.lx.qm.base.QmBaseActivity;
import com.lx.qm.bean.HomeBean;
import com.lx.qm.bean.HomeServiceBean;
import com.lx.qm.exception.UEHandler;
import com.lx.qm.net.QmNetUtils;
import com.lx.qm.net.RequestBeanForQm;
import com.lx.qm.net.RequestDataSingleUitlsForQm;
import com.lx.qm.utils.zViewBox;

import java.util.ArrayList;

public class SchoolServiceActivity extends QmBaseActivity implements
        LoadingListener {

	private LoadingHelper loadingHelper;
	private PullDownRefreshView refreshView;
	public ListView listView;
	private HomeBean homeBean;
	private HomeFramentAdapter homeFramentAdapter;
	/**
	 * Tags each request so the handler can tell this reply apart by mUrlType.
	 */
	private final int REQUEST_HOME = 100;
	private PageViewList pageViewaList;
	private String order_serviceids;
	private ArrayList<HomeServiceBean> homeServiceList;
	/**
	 * Sent as the page size with every request.
	 */
	private String pagesize = "10";
	private int mCurrentPage = 1;
	private int mTotalPages = 1;
	/**
	 * doLoadMore sets this, and onSuccess or onFail clears it; refresh and load-more send no
	 * request while it is true. The first request from processBiz calls requestHomeData directly,
	 * so it does not set this flag.
	 */
	private boolean isLoading;
	private String pic_server;
	private String school_name;
	private String school_id;
	/**
	 * Comes from the server reply and is compared with mCurrentPage to decide whether more pages
	 * exist.
	 */
	private int total_page = 1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Thread.setDefaultUncaughtExceptionHandler applies process-wide, to every thread that has
		// no handler of its own.
		Thread.setDefaultUncaughtExceptionHandler(new UEHandler());
		// Views must be bound first, because processBiz writes the title and setListener attaches
		// listeners to them.
		findViewById();
		processBiz();
		setListener();
	}
	
	@Override
	protected void findViewById() {
		super.findViewById();
		pageViewaList = new PageViewList();
		zViewBox.viewBox(this, pageViewaList);
		loadingHelper = new LoadingHelper(this, findViewById(R.id.loading_prompt_linear),
				findViewById(R.id.loading_empty_prompt_linear));
		refreshView = (PullDownRefreshView) findViewById(R.id.pulldown_refreshview);
		// The list is taken as child index 1 of the refresh view, so the layout must keep it in
		// that position.
		listView = (ListView) refreshView.getChildAt(1);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void setListener() {
		super.setListener();
		pageViewaList.imgtopback.setOnClickListener(this);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent();
				// The position indexes homeServiceList directly, so the adapter rows must stay in
				// the same order as this list.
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
		refreshView.setOnRefreshListener(new PullDownRefreshView.pullToRefreshListener() {
			@Override
			public void onRefresh() {
				// Posting to the view's queue runs the reset on the UI thread after the current
				// refresh callback returns.
				refreshView.post(new Runnable() {
					@Override
					public void run() {
						if (!isLoading) {
							mCurrentPage = 1;
							doLoadMore();
						}
					}
				});
			}

			@Override
			public void pullOnTouch(View v,MotionEvent event) {
			}
			
			@Override
			public void pullScrollChanged() {
				
			}
		}, 0);
		
		refreshView.setOnLoadMoreListener(new PullDownRefreshView.onLoadMoreListener() {
			
			@Override
			public void onLoadMore() {
				refreshView.setOnLoadState(false, true);
				if (!isLoading) {
					// The page is raised before the request is sent; the handler's failure branch
					// lowers it again.
					mCurrentPage++;
					doLoadMore();
				}
			}
		});
	}
	
	
    public void doLoadMore() {
		isLoading = true;
		requestHomeData();
	}

	@Override
	protected void processBiz() {
		super.processBiz();
		// getExtras() is used without a null check, so every caller must launch this screen with
		// these extras.
		school_id = yIOUitls.getEmptyString(getIntent().getExtras().getString("school_id"));
		school_name = yIOUitls.getEmptyString(getIntent().getExtras().getString("school_name"));
		pageViewaList.txtTop.setText(school_name);
		order_serviceids = yIOUitls.getEmptyString(getIntent().getExtras().getString("order_serviceids"));
		requestHomeData();
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch(v.getId()){
		case R.id.txtServiceName:
			// This cast assumes the clicked view's tag holds a HomeServiceBean.
			HomeServiceBean homeServiceBean = (HomeServiceBean) v.getTag();
			intent.putExtra("order_serviceids",homeServiceBean.service_id);
			startActivity(ServiceDetailActivity.class, intent, false);
			break;
		case R.id.imgtopback:
			finish();
			break;
		}
	}

	@Override
	protected View loadTopLayout() {
		View view = LayoutInflater.from(this).inflate(R.layout.new_top_layout,
				null);
		return view;
	}

	@Override
	protected View loadBottomLayout() {
		return null;
	}

	@Override
	protected View loadContentLayout() {
		return getLayoutInflater().inflate(R.layout.new_school_service, null);
	}

	private void requestHomeData() {
		// The progress bar is shown only for the first page; later pages load without it.
		if (mCurrentPage == 1) {
			showProgressBar();
		}
		mRequestDataSingleUitls = RequestDataSingleUitlsForQm
				.getInstanceOfRequestDataSingle();
		RequestBeanForQm pRequestBean = QmNetUtils.getRequestBean(this,
				mShareFileUtils, pagesize, mCurrentPage + "", order_serviceids, R.string.method_indexV3);
		pRequestBean.mHandler = handler;
		pRequestBean.mRequestDataMap.put("school_id", school_id);
		pRequestBean.mUrlType = REQUEST_HOME;
		pRequestBean.dialogType = 0;
		pRequestBean.dataType = R.string.method_indexV3;
		// The framework does not handle failures here, so they reach the handler's default branch.
		pRequestBean.isProcessExceptionByFrame = false;
		mRequestDataSingleUitls.requestDataFromServer(pRequestBean);
	}

	public void onSuccess() {
		isLoading = false;
		loadingHelper.HideLoading(8);
		// The list and adapter are created on the first success only, so the adapter keeps sharing
		// this same list afterwards.
		if (null == homeServiceList) {
			homeServiceList = new ArrayList<HomeServiceBean>();
		}
		if (null == homeFramentAdapter) {
			homeFramentAdapter = new HomeFramentAdapter(this,
					homeServiceList, pic_server);
			listView.setAdapter(homeFramentAdapter);
		}
		
		if (refreshView.getRefreshState()) {
			// Page 1 replaces the rows and later pages append. For example, a load-more for page 2
			// keeps the first 10 rows and adds the next ones.
			if (null != homeFramentAdapter&&mCurrentPage == 1) {
				homeFramentAdapter.clear();
				homeServiceList.clear();
			}
			refreshView.finishRefreshing();
			if (homeBean.homeServiceList != null) {
				homeServiceList.addAll(homeBean.homeServiceList);
			}
		}else{
			if (null != homeFramentAdapter&&mCurrentPage == 1) {
				homeFramentAdapter.clear();
				homeServiceList.clear();
			}
			if (homeBean.homeServiceList != null) {
				homeServiceList.addAll(homeBean.homeServiceList);
			}
		}
		// The first argument becomes true once the last page is loaded. With total_page 3, pages 1
		// and 2 pass false and page 3 passes true.
		refreshView.setOnLoadState(mCurrentPage >= total_page, false);
		refreshView.initListFootView(homeFramentAdapter);
		homeFramentAdapter.notifyDataSetChanged();
		// The empty prompt appears only when page 1 has no rows; an empty later page leaves the
		// existing rows in place.
		if ((null == homeBean.homeServiceList || homeBean.homeServiceList
				.size() == 0)&&mCurrentPage == 1) {
			loadingHelper.ShowEmptyData();
			refreshView.removeListFootView();
		}
	}

	public void onFail() {
		isLoading = false; 
		loadingHelper.ShowError("显示网络出错信息!");
	}

	@Override
	public void OnRetryClick() {
		loadingHelper.ShowLoading();
		// This empties only the adapter; homeServiceList is cleared in onSuccess when page 1
		// arrives.
		if (null != homeFramentAdapter) {
			homeFramentAdapter.clear();
		}
		refreshView.setOnLoadState(false, false);
		mCurrentPage = 1;
		// Returns to page 1, hides the loading prompt after 1500 ms and requests page 1 again.
		new Handler().postDelayed(new Runnable() {@Override public void run() {loadingHelper.HideLoading(8);}},1500);
		doLoadMore();
	}

	@SuppressWarnings("unchecked")
	final Handler handler = new Handler() {
		
		@Override
		public void handleMessage(Message msg) {
			RequestBeanForQm pRequestBean = (RequestBeanForQm) msg.obj;
			switch (msg.what) {
			// 8000: request succeeded
			case 8000:
				hideLoading();
				switch (pRequestBean.mUrlType) {
				case REQUEST_HOME:
					homeBean = (HomeBean) pRequestBean.returnObj;
					if(null!=homeBean){
						pic_server = homeBean.pic_server;
						// Saved under the key "pic_server" and also passed to the adapter and to
						// the detail screen.
						mShareFileUtils.setString("pic_server", pic_server);
						// Integer.valueOf throws NumberFormatException if total_page is null or
						// not a decimal integer string.
						total_page = Integer.valueOf(homeBean.total_page);
						onSuccess();
					}
					break;
				}
				break;
			default:
				// Any other result means the request did not succeed.
				hideLoading();
				if (refreshView.getRefreshState()) refreshView.finishRefreshing();
				refreshView.setOnLoadState(false, false);
				// This undoes the load-more increment. If page 3 fails, the page returns to 2, so
				// the next load-more asks for page 3 again; page 1 stays at 1.
				if (mCurrentPage > 1) mCurrentPage--;
				onFail();
				break;
			}

		}

	};
	
	
	/**
	 * Passed to zViewBox.viewBox in findViewById before any of its fields are used.
	 */
	class PageViewList {
		public ImageView imgtopback;
		public TextView txtTop;
	}
}
