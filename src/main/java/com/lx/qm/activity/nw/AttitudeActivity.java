/*
 * Lists the contents the current user has liked, paging through them from the server 10 per
 * request. processBiz reads the user and school ids from shared preferences and requests the first
 * page. The handler saves pic_server and total_page and hands the reply to adpterAttitudeData,
 * which appends rows and removes the footer spinner. onScroll asks for the next page once the last
 * row shows, and restorePaging rolls back a failed or empty reply. Tapping a row opens
 * WebDetailActivity with that content's fields.
 */
package com.lx.qm.activity.nw;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.frame.utils.yLog;
import com.lx.qm.R;
import com.lx.qm.adapter.nw.HomeFramentAdapter;
import com.lx.qm.base.AttitudeClickInterface;
import com.lx.qm.base.QmBaseActivity;
import com.lx.qm.bean.HomeBean;
import com.lx.qm.bean.HomeServiceBean;
import com.lx.qm.exception.UEHandler;
import com.lx.qm.net.QmNetUtils;
import com.lx.qm.net.RequestBeanForQm;
import com.lx.qm.net.RequestDataSingleUitlsForQm;
import com.lx.qm.utils.zViewBox;

import java.util.ArrayList;

public class AttitudeActivity extends QmBaseActivity implements
		AbsListView.OnScrollListener, AttitudeClickInterface {

	/**
	 * The views in this holder are used only after zViewBox.viewBox(this, pageViewaList) has run
	 * in findViewById.
	 */
	private PageViewList pageViewaList;
	private final int REQUEST_ATTITUDE = 100;
	protected HomeBean homeBean;
	private ArrayList<HomeServiceBean> homeServiceList;
	/**
	 * pic_server starts from shared preferences and is replaced and saved again from each reply.
	 */
	private String pic_server, pagesize = "10", cuser_id, school_id;
	private int mCurrentPage = 1;
	private HomeFramentAdapter homeFramentAdapter;
	protected String total_page;
	private View findFooterView;
	private ProgressBar progressBarLoading;
	/**
	 * shouldRefresh is true only when no page request is pending; onScroll clears it before
	 * requesting.
	 */
	private boolean shouldRefresh = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Sets the process-wide default handler for uncaught exceptions on threads that have none
		// of their own.
		Thread.setDefaultUncaughtExceptionHandler(new UEHandler());
		// The order matters: views must be bound before processBiz sets the title and setListener
		// attaches to them.
		findViewById();
		processBiz();
		setListener();
	}

	@Override
	protected void findViewById() {
		super.findViewById();

		pageViewaList = new PageViewList();
		zViewBox.viewBox(this, pageViewaList);
		findFooterView = getLayoutInflater().inflate(R.layout.find_news_footer,
				null);
		progressBarLoading = (ProgressBar) findFooterView
				.findViewById(R.id.progressBarLoading);
		// The footer spinner is present before the first request, so the initial load shows it.
		pageViewaList.listViewMyPL.addFooterView(findFooterView, null, false);
		// The current pic_server, which is still null here, serves as the default when nothing is
		// stored.
		pic_server = mShareFileUtils.getString("pic_server", pic_server);
	}

	class PageViewList {
		public TextView txtTop;
		public ImageView imgtopback;
		public ListView listViewMyPL;

	}

	protected void adpterAttitudeData() {
		// Each reply re-arms paging for the next scroll to the end.
		shouldRefresh = true;
		if (homeServiceList == null) {
			homeServiceList = new ArrayList<HomeServiceBean>();
			// The first page adopts the response's list directly; a reply without items has none, and
			// then the empty list created above stays.
			if (homeBean.homeServiceList != null) {
				homeServiceList = homeBean.homeServiceList;
			}
		} else {
			if (homeBean.homeServiceList != null) {
				// Later pages are appended to the list that the adapter already holds.
				homeServiceList.addAll(homeBean.homeServiceList);
			}

		}
		if (homeFramentAdapter == null) {
			homeFramentAdapter = new HomeFramentAdapter(this, homeServiceList,
					pic_server);
			pageViewaList.listViewMyPL.setAdapter(homeFramentAdapter);
		} else {
			homeFramentAdapter.notifyDataSetChanged();
		}
		// Removes the spinner once the page's rows are in place.
		if (pageViewaList.listViewMyPL.getFooterViewsCount() > 0) {
			pageViewaList.listViewMyPL.removeFooterView(findFooterView);
		}
	}

	@Override
	protected void setListener() {
		super.setListener();
		pageViewaList.imgtopback.setOnClickListener(this);
		pageViewaList.listViewMyPL.setOnScrollListener(this);
		pageViewaList.listViewMyPL.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent();
				// The list has only a footer and no header, so a clicked position indexes
				// homeServiceList directly.
				HomeServiceBean homeServiceBean = homeServiceList.get(position);
				intent.putExtra("service_name", homeServiceBean.service_name);
				intent.putExtra("s_content_id",
						homeServiceBean.contentBean.s_content_id);
				intent.putExtra("content_type",
						homeServiceBean.contentBean.content_type);
				intent.putExtra("page_view",
						homeServiceBean.contentBean.page_view);
				intent.putExtra("news_content",
						homeServiceBean.contentBean.news_content);
				intent.putExtra("is_my_attitude",
						homeServiceBean.contentBean.is_my_attitude);
				intent.putExtra("pic_server", pic_server);
				startActivity(WebDetailActivity.class, intent, false);
			}
		});
	}

	@Override
	protected void processBiz() {
		super.processBiz();
		pageViewaList.txtTop.setText("我赞过的");
		// With an empty user id no request is made, and the list stays empty.
		cuser_id = mShareFileUtils.getString("u_user_id_3", "");
		school_id = mShareFileUtils.getString("school_id", "");
		if (!"".equals(cuser_id)) {
			requestAttitudeData();
		}
	}

	private void requestAttitudeData() {
		mRequestDataSingleUitls = RequestDataSingleUitlsForQm
				.getInstanceOfRequestDataSingle();
		// The page number comes before the page size in this call.
		RequestBeanForQm requestBean = QmNetUtils.getRequestBean(this,
				mShareFileUtils, cuser_id, school_id, mCurrentPage + "",
				pagesize, R.string.AttitudeContentList);
		requestBean.mHandler = handler;
		requestBean.mUrlType = REQUEST_ATTITUDE;
		requestBean.isProcessExceptionByFrame = false;
		mRequestDataSingleUitls.requestDataFromServer(requestBean);

	}

	final Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			RequestBeanForQm requestBean = (RequestBeanForQm) msg.obj;
			hideLoading();
			switch (msg.what) {
			case 8000:

				if (requestBean.mUrlType == REQUEST_ATTITUDE) {

					homeBean = (HomeBean) requestBean.returnObj;
					// A successful message code without a body is rolled back like a failure.
					if (homeBean != null) {

						pic_server = homeBean.pic_server;
						mShareFileUtils.setString("pic_server", pic_server);
						total_page = homeBean.total_page;
						adpterAttitudeData();

					} else {
						restorePaging();
					}
				}

				break;

			default:
				restorePaging();
				break;
			}

		}

	};

	/**
	 * Acts only while the footer is showing: it removes the footer, steps back the page number,
	 * and re-arms scrolling, so the next scroll to the end requests that page again.
	 */
	private void restorePaging() {
		if (pageViewaList.listViewMyPL.getFooterViewsCount() > 0) {
			pageViewaList.listViewMyPL.removeFooterView(findFooterView);
			mCurrentPage--;
			shouldRefresh = true;
		}
	}

	@Override
	public void onClickAttitudeUser(String userId, String contentType) {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imgtopback:
			finish();
			break;
		default:
			break;
		}

	}

	@Override
	protected View loadTopLayout() {
		View view = (View) LayoutInflater.from(this).inflate(
				R.layout.new_top_layout, null);
		return view;
	}

	@Override
	protected View loadBottomLayout() {
		return null;
	}

	@Override
	protected View loadContentLayout() {
		View view = getLayoutInflater().inflate(R.layout.new_my_pinglun, null);
		return view;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		switch (scrollState) {
		// Image loading pauses during a fling and resumes once the list is idle or dragged.
		case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
		case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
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
		yLog.i("test",shouldRefresh+":shouldRefresh");
		yLog.i("test",firstVisibleItem+":firstVisibleItem");
		yLog.i("test",visibleItemCount+":visibleItemCount");
		yLog.i("test",totalItemCount+":totalItemCount");
		// The footer counts in totalItemCount. Example: with total_page "4", pages 2 to 4 are
		// requested one per scroll to the end; at page 4 the condition fails and nothing more is
		// requested.
		if ((firstVisibleItem + visibleItemCount == totalItemCount)
				&& shouldRefresh) {
			yLog.i("test",total_page);
			yLog.i("test",total_page+"");
			if (total_page != null) {
				if (mCurrentPage < Integer.valueOf(total_page)) {
					shouldRefresh = false;
					mCurrentPage++;
					pageViewaList.listViewMyPL.addFooterView(findFooterView, null, false);
					requestAttitudeData();
				}
			}
		}
	}
}
