/*
 * Shows the comments of comment type "0" for the user id stored in shared preferences, ten per
 * page, and appends a page each time the list is scrolled to its end. onCreate binds the views and
 * sends the page-1 request. Replies reach handler, which appends a page through adapterCommentData
 * only when the reply's cache name still matches mCurrentPage. mCurrentPage, shouldRefresh,
 * totalPage and the footer form the paging state: onScroll advances the page, adds the footer and
 * closes paging before each request. A failed reply or onPause undoes those three steps, so
 * replies for a page rolled back meanwhile are ignored.
 */
package com.lx.qm.activity.nw;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lx.qm.R;
import com.lx.qm.adapter.nw.MyPinglunAdapter;
import com.lx.qm.base.AttitudeClickInterface;
import com.lx.qm.base.QmBaseActivity;
import com.lx.qm.bean.CommentListBean;
import com.lx.qm.bean.ContentBean;
import com.lx.qm.bean.nw.CommentDetailBean;
import com.lx.qm.exception.UEHandler;
import com.lx.qm.net.QmNetUtils;
import com.lx.qm.net.RequestBeanForQm;
import com.lx.qm.net.RequestDataMoreFromQm;
import com.lx.qm.utils.BussinessUtils;
import com.lx.qm.utils.zViewBox;

import java.util.ArrayList;

public class MyPingLunActivity extends QmBaseActivity implements
		AbsListView.OnScrollListener, AttitudeClickInterface {

	/**
	 * Paging gate. It is false before the first page arrives and while a later page is loading, so
	 * onScroll never starts a second page request while one is out.
	 */
	private boolean shouldRefresh = false;

	class PageViewList {
		public ImageView imgtopback;
		public TextView txtTop;
		public ListView listViewMyPL;
	}

	private PageViewList pageViewaList;

	private CommentListBean commentListBean;
	private ArrayList<CommentDetailBean> commentDetailList;
	private MyPinglunAdapter myPinglunAdapter;

	/**
	 * 1-based page number. It is also part of the cache name "pinglun" + page that handler
	 * compares replies against, so changing it makes an earlier reply stale.
	 */
	private int mCurrentPage = 1;
	/**
	 * Page count from the server as text. It stays null until the first page arrives, which blocks
	 * onScroll until then.
	 */
	private String totalPage;
	private String comm_type = "0";
	private String pagesize = "10";
	private String cuser_id;
	private String pic_server;
	private final int REQUEST_PINGLUN = 1005;

	private ProgressBar progressBarLoading;
	private View findFooterView;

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
		zViewBox.viewBox(this, pageViewaList);

		findFooterView = getLayoutInflater().inflate(R.layout.find_news_footer,
				null);
		progressBarLoading = (ProgressBar) findFooterView
				.findViewById(R.id.progressBarLoading);
		// Added unselectable before any data so the loading indicator shows during the first
		// request. adapterCommentData removes it.
		pageViewaList.listViewMyPL.addFooterView(findFooterView, null, false);

		pic_server = mShareFileUtils.getString("pic_server", pic_server);

	}

	/**
	 * Shows the page in commentListBean, reopens paging and removes the loading footer.
	 */
	protected void adapterCommentData() {
		shouldRefresh = true;
		if (commentDetailList == null) {
			commentDetailList = new ArrayList<CommentDetailBean>();
			// The first page's own list becomes the adapter's backing list. Later pages are
			// appended to it with addAll and redrawn with notifyDataSetChanged, so only one
			// adapter is ever built.
			commentDetailList = commentListBean.commentDetailList;
		} else {
			commentDetailList.addAll(commentListBean.commentDetailList);
		}
		if (myPinglunAdapter == null) {
			myPinglunAdapter = new MyPinglunAdapter(this, commentDetailList,
					pic_server, cuser_id);
			pageViewaList.listViewMyPL.setAdapter(myPinglunAdapter);
		} else {
			myPinglunAdapter.notifyDataSetChanged();
		}
		if (pageViewaList.listViewMyPL.getFooterViewsCount() > 0) {
			pageViewaList.listViewMyPL.removeFooterView(findFooterView);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void setListener() {
		super.setListener();
		pageViewaList.imgtopback.setOnClickListener(this);
		pageViewaList.listViewMyPL.setOnScrollListener(this);
	}

	@Override
	protected void processBiz() {
		super.processBiz();
		pageViewaList.txtTop.setText("我的评论");
		// 用户ID
		cuser_id = mShareFileUtils.getString("u_user_id_3", "");
		pic_server = mShareFileUtils.getString("pic_server", "");
		// First request, for page 1. cuser_id and pic_server must be read before it.
		requestCommentsList4User();
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.linWenZhang:// 点击学校资讯的文章
			ContentBean contentBean = (ContentBean) v.getTag();
			// 获取id跳转到webview继续加载

			intent.putExtra("service_name", "");
			intent.putExtra("s_content_id", contentBean.s_content_id);
			intent.putExtra("content_type", contentBean.content_type);
			intent.putExtra("page_view", contentBean.page_view);
			intent.putExtra("news_content", contentBean.news_content);
			intent.putExtra("is_my_attitude", contentBean.is_my_attitude);
			intent.putExtra("pic_server", pic_server);

			startActivity(WebDetailActivity.class, intent, false);

			break;
		case R.id.imgtopback:
			finish();
			break;
		default:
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
		View view = getLayoutInflater().inflate(R.layout.new_my_pinglun, null);
		return view;
	}

	/**
	 * 请求评论列表
	 */
	private void requestCommentsList4User() {
		RequestDataMoreFromQm requestDataMoreFromQm = RequestDataMoreFromQm
				.getInstanceOfRequestDataSingle();
		RequestBeanForQm requestBeanForPinglun = QmNetUtils.getRequestBean(
				this, mShareFileUtils, cuser_id, mCurrentPage + "", pagesize,
				comm_type, R.string.CommentsList4User);

		requestBeanForPinglun.mHandler = this.handler;
		// A per-page cache name, so the etag sent is the one stored for that page, and handler can
		// tell which page a reply belongs to.
		requestBeanForPinglun.cacheName = "pinglun" + mCurrentPage;
		requestBeanForPinglun.mRequestDataMap.put("etag",
				BussinessUtils.getLocalEtagValue(requestBeanForPinglun.cacheName));
		requestBeanForPinglun.mUrlType = REQUEST_PINGLUN;
		requestBeanForPinglun.isProcessExceptionByFrame = false;

		requestDataMoreFromQm.requestDataFromServer(requestBeanForPinglun);
	}

	final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			RequestBeanForQm requestBean = (RequestBeanForQm) msg.obj;
			switch (msg.what) {
			// Message 8000 shows the page; other codes for the page being loaded roll that page load
			// back. Replies for a page that was rolled back are ignored.
			case 8000:
				hideLoading();
				if (REQUEST_PINGLUN == requestBean.mUrlType
						&& ("pinglun" + mCurrentPage).equals(requestBean.cacheName)) {

					commentListBean = (CommentListBean) requestBean.returnObj;
					if (commentListBean != null) {

						// total_page is parsed later in onScroll. The reply's pic_server is what
						// the adapter gets when it is first built and what onClick passes on.
						totalPage = commentListBean.total_page;
						pic_server = commentListBean.pic_server;
						adapterCommentData();
					}
				}

				break;
			default:
				if (requestBean != null && REQUEST_PINGLUN == requestBean.mUrlType
						&& myPinglunAdapter != null
						&& ("pinglun" + mCurrentPage).equals(requestBean.cacheName)
						&& pageViewaList.listViewMyPL.getFooterViewsCount() > 0) {
					pageViewaList.listViewMyPL.removeFooterView(findFooterView);
					mCurrentPage--;
					shouldRefresh = true;
				}
				break;
			}
		};
	};

	@Override
	public void onClickAttitudeUser(String userId, String contentType) {

	}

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

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// True when the last row, footer included, is visible. Example: first visible 5, 10
		// visible, 15 in total.
		if (firstVisibleItem + visibleItemCount == totalItemCount) {
			if (shouldRefresh && totalPage != null && totalPage.length() > 0) {
				// With total_page "3", pages 2 and 3 are fetched, then 3 < 3 fails and paging
				// stops. parseInt throws on non-numeric text.
				if (mCurrentPage < Integer.parseInt(totalPage)) {
					shouldRefresh = false;
					mCurrentPage++;
					// The footer is re-added and the page raised before the request, so handler's
					// cache-name check and rollback both see the new page number.
					pageViewaList.listViewMyPL.addFooterView(findFooterView);
					requestCommentsList4User();
				}
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Roll back a page load still in progress when leaving
		if (myPinglunAdapter != null
				&& pageViewaList.listViewMyPL.getFooterViewsCount() > 0) {
			// The rollback also requires the footer's progress bar to be visible. It then undoes
			// the same three steps as a failed reply, so the later reply for that page is treated
			// as stale.
			if (progressBarLoading.getVisibility() == View.VISIBLE) {
				pageViewaList.listViewMyPL.removeFooterView(findFooterView);
				mCurrentPage--;
				shouldRefresh = true;
			}
		}
	}

}
