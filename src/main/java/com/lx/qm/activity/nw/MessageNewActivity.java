/*
 * Lists the comments returned for the user id stored in shared preferences, with comment type "1"
 * and ten per page, and adds a page each time the list is scrolled to its end. onCreate binds the
 * views, sends the page-1 request and then attaches the listeners. Every reply comes back through
 * handler, which either appends the page via adapterCommentData or rolls the page counter back via
 * restorePagingAfterFailedRequest. shouldRefresh, mCurrentPage and totalPage are the shared paging
 * state: onScroll closes paging and advances the page before each request, and reply handling
 * reopens it.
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

/***
 * 消息activity
 * 
 */
public class MessageNewActivity extends QmBaseActivity implements
		AbsListView.OnScrollListener, AttitudeClickInterface {

	/**
	 * Paging gate. It is false before the first page arrives and while a later page is loading, so
	 * onScroll has at most one page request out at a time.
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
	 * 1-based page number sent with each request. onScroll raises it before the request, and a
	 * failed later page lowers it again.
	 */
	private int mCurrentPage = 1;
	/**
	 * Page count from the server, kept as text. It stays null until the first page arrives, which
	 * keeps onScroll from paging before then.
	 */
	private String totalPage;
	private String comm_type = "1";
	private String pagesize = "10";
	private String cuser_id;
	private String pic_server;
	/**
	 * Put in mUrlType of each request so handler acts only on replies to the comment-list request.
	 */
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

	@Override
	protected void findViewById() {
		super.findViewById();
		pageViewaList = new PageViewList();
		zViewBox.viewBox(this, pageViewaList);

		// The footer is added unselectable before any data, so its progress bar shows under the
		// list during the first request. adapterCommentData removes it once the page arrives.
		findFooterView = getLayoutInflater().inflate(R.layout.find_news_footer,
				null);
		progressBarLoading = (ProgressBar) findFooterView
				.findViewById(R.id.progressBarLoading);
		pageViewaList.listViewMyPL.addFooterView(findFooterView, null, false);

		// pic_server is still null here, so a missing key yields null. processBiz reads the key
		// again with "" as the default before the first request.
		pic_server = mShareFileUtils.getString("pic_server", pic_server);

	}

	/**
	 * Shows the page held in commentListBean and removes the loading footer. Setting shouldRefresh
	 * first reopens paging for onScroll.
	 */
	protected void adapterCommentData() {
		shouldRefresh = true;
		if (commentDetailList == null) {
			commentDetailList = new ArrayList<CommentDetailBean>();
			// On the first page, the reply's own list becomes the backing list handed to the
			// adapter. Later pages are appended to that same list and shown with
			// notifyDataSetChanged, so the adapter is created only once.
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

	/**
	 * Lets a page request that brought no page be made again: steps back the page number taken by
	 * onScroll, reopens paging and hides the loading footer.
	 */
	private void restorePagingAfterFailedRequest() {
		// Both checks are needed. shouldRefresh is also false before the first page, when
		// mCurrentPage is 1 and must stay 1. Example: pages 1–2 are shown, a scroll raises the
		// page to 3, and the reply fails. The counter returns to 2, and the next scroll asks for
		// page 3 again.
		if (!shouldRefresh && mCurrentPage > 1) {
			mCurrentPage--;
		}
		shouldRefresh = true;
		if (pageViewaList.listViewMyPL.getFooterViewsCount() > 0) {
			pageViewaList.listViewMyPL.removeFooterView(findFooterView);
		}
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
		// First request, for page 1. The user id and image server address must be read before this
		// call.
		requestCommentsList4User();
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.linWenZhang:// 点击学校资讯的文章
			// The clicked view's tag must hold a ContentBean. Its fields go as extras to
			// WebDetailActivity, together with the current pic_server.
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
		// Each page has its own cache name, so the etag sent is the one stored for that page
		// number, e.g. "otherpinglun2" for page 2.
		requestBeanForPinglun.cacheName = "otherpinglun" + mCurrentPage;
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
			// Message 8000 carries a page; any other code for this request reopens paging so the
			// page can be requested again.
			case 8000:
				// hideLoading runs for every 8000 reply, before the request type is checked.
				hideLoading();
				if (REQUEST_PINGLUN == requestBean.mUrlType) {

					commentListBean = (CommentListBean) requestBean.returnObj;
					// A null result reopens paging so the page can be requested again.
					if (commentListBean != null) {

						totalPage = commentListBean.total_page;
						// The reply's pic_server replaces the stored one. The adapter receives it
						// when it is created on the first page, and onClick passes it on later.
						pic_server = commentListBean.pic_server;
						adapterCommentData();
					} else {
						restorePagingAfterFailedRequest();
					}
				}

				break;
			default:
				if (requestBean != null
						&& REQUEST_PINGLUN == requestBean.mUrlType) {
					restorePagingAfterFailedRequest();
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
			// Image loading resumes on touch scrolling and on idle, and is paused only while the
			// list flings.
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

		// True when the last row, footer included, is on screen. Example: rows 5–14 visible out of
		// 15 gives 5 + 10 == 15.
		if (firstVisibleItem + visibleItemCount == totalItemCount) {
			if (shouldRefresh && totalPage != null && totalPage.length() > 0) {
				// With total_page "3", scrolling fetches pages 2 and 3. After that, 3 < 3 fails
				// and paging stops. A non-numeric total_page makes parseInt throw.
				if (mCurrentPage < Integer.parseInt(totalPage)) {
					shouldRefresh = false;
					mCurrentPage++;
					// The footer is shown again while the next page loads. The reply handling
					// removes it.
					pageViewaList.listViewMyPL.addFooterView(findFooterView);
					requestCommentsList4User();
				}
			}
		}

	}

}
