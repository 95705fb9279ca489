/*
 * Shows a discovery screen with a header of up to three hot items above a paged list of school
 * entries. Start-up runs in a fixed order: processBiz requests the hot list, the shared handler
 * applies that reply and only then calls preProcessHomePage, which fills the list from a cached
 * file or else requests page 1. Further pages are requested when the list scrolls to its end.
 * mCurrentPage, total_page, shouldRefresh and the footer view together gate those loads, and some
 * handler codes undo a page step. pic_server is shared state, set from each reply and put in front
 * of image paths.
 */
package com.lx.qm.activity.fragment;

import android.annotation.SuppressLint;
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
import com.frame.utils.ySysInfoUtils;
import com.lx.qm.R;
import com.lx.qm.activity.nw.SchoolServiceActivity;
import com.lx.qm.activity.nw.WebDetailActivity;
import com.lx.qm.adapter.nw.FindFragmentNewAdapter;
import com.lx.qm.base.BaseFragment;
import com.lx.qm.bean.ContentBean;
import com.lx.qm.bean.nw.AttitudeNewBean;
import com.lx.qm.bean.nw.SchoolServiceBean;
import com.lx.qm.bean.nw.SchoolServiceListBean;
import com.lx.qm.handler.nw.SchoolListHandler;
import com.lx.qm.info.Constant;
import com.lx.qm.net.QmNetUtils;
import com.lx.qm.net.RequestBeanForQm;
import com.lx.qm.net.RequestDataSingleUitlsForQm;
import com.lx.qm.utils.BussinessUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;

/**
 * 发现
 * 
 */
public class FindNewFragment extends BaseFragment {
	/**
	 * Page size is sent with every list request as text. mCurrentPage is 1-based and names the
	 * page the next list reply belongs to.
	 */
	private String pagesize = "10";
	private int mCurrentPage = 1;
	private String cuser_id;

	/**
	 * These tags are stored in mUrlType so the shared handler can tell which request a reply
	 * answers.
	 */
	private final int REQUEST_ATTITUDE = 100;
	private final int REQUEST_COMMENT = 101;
	private final int REQUEST_FIND = 102;

	private ImageView imgtopback, btnTopRight;
	private View findView;
	private ListView listViewFind;

	protected AttitudeNewBean attitudeNewBean;
	private SchoolServiceBean schoolServiceBean;
	private ArrayList<SchoolServiceListBean> schoolServiceList;
	private FindFragmentNewAdapter findFragmentNewAdapter;
	private ProgressBar progressBarLoading;
	private DisplayImageOptions optionsUserHeader;
	private View headerView;
	private TextView txtOneNewsTitle, txtOneSchoolName, txtOneZanNum,
			txtTwoNewsTitle, txtTwoSchoolName, txtTwoZanNum, txtThreeNewsTitle,
			txtThreeSchoolName, txtThreeZanNum;
	private TextView txtTop;
	/**
	 * Guards paging. It is true once a list reply has been applied and false while a next-page
	 * request is running, so repeated bottom-of-list scroll callbacks start only one request.
	 */
	private boolean shouldRefresh = false;
	/**
	 * Stays null until a list reply or the cached file gives a page count. While it is null,
	 * onScroll never requests more pages.
	 */
	private Integer total_page;
	private String etag;
	private LinearLayout linHotNews, linAttit;
	private View findFooterView;
	/**
	 * Prefix for image paths. Each hot-list and list reply overwrites it, and it is passed to the
	 * adapter and the detail screen.
	 */
	private String pic_server;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	/**
	 * Inflates one row per hot item, stopping at three, and appends each row to linHotNews without
	 * removing rows already there. It needs attitudeNewList to be non-null, which the handler
	 * checks before calling. For example, five items give three rows, and zero items hide the
	 * header block.
	 */
	protected void adapterAttitudeData() {
		// 有热门数据时显示前三条
		if (attitudeNewBean.attitudeNewList.size() > 0) {
			linHotNews.setVisibility(View.VISIBLE);
			final int attitSize = attitudeNewBean.attitudeNewList.size();
			for (int i = 0; i < attitSize; i++) {
				// Items at index 3 and above are skipped, so at most three rows are added.
				if (i < 3) {
					View viewLabel = mCurrentActivity.getLayoutInflater()
							.inflate(R.layout.new_home_item, null);
					TextView txtServiceName = (TextView) viewLabel
							.findViewById(R.id.txtServiceName);
					TextView txtSchoolName = (TextView) viewLabel
							.findViewById(R.id.txtSchoolName);
					TextView txtNewsTitle = (TextView) viewLabel
							.findViewById(R.id.txtNewsTitle);
					TextView txtUserName = (TextView) viewLabel
							.findViewById(R.id.txtUserName);
					TextView txtTimes = (TextView) viewLabel
							.findViewById(R.id.txtTimes);
					TextView txtZanSum = (TextView) viewLabel
							.findViewById(R.id.txtZanSum);
					TextView txtPingLunSum = (TextView) viewLabel
							.findViewById(R.id.txtPingLunSum);
					ImageView imgPic = (ImageView) viewLabel
							.findViewById(R.id.imgPic);
					txtNewsTitle
							.setText(attitudeNewBean.attitudeNewList.get(i).contentBean.news_title);
					txtTimes.setText(attitudeNewBean.attitudeNewList.get(i).contentBean.publish_time_text);

					// A reply naming this one fixed host has its prefix replaced by another fixed
					// base before any image URL is built. The replaced value also stays in
					// pic_server for later rows and clicks.
					if ("http://203.0.113.39/".equals(pic_server)) {
						pic_server = "http://images.example/";
					}
					yLog.i("test",
							"service_ico:"
									+ pic_server);

					// The picture view is shown only when news_pic1_n is non-empty. The URL is
					// then pic_server followed by news_pic1.
					if (null != attitudeNewBean.attitudeNewList.get(i).contentBean.news_pic1_n
							&& attitudeNewBean.attitudeNewList.get(i).contentBean.news_pic1_n
									.length() > 0) {
						imgPic.setVisibility(View.VISIBLE);
						mCurrentActivity.mImageLoader.displayImage(pic_server
								+ attitudeNewBean.attitudeNewList.get(i).contentBean.news_pic1,
								imgPic, optionsUserHeader);
					} else {
						imgPic.setVisibility(View.GONE);
					}

					// Held in a final local so each row's click listener opens the detail screen
					// for that row's item.
					final ContentBean contentBean = attitudeNewBean.attitudeNewList.get(i).contentBean;
					viewLabel.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							Intent intent = new Intent();
							intent.putExtra("service_name", "");
							intent.putExtra("s_content_id", contentBean.s_content_id);
							intent.putExtra("content_type",
									contentBean.content_type);
							intent.putExtra("page_view",
									contentBean.page_view);
							intent.putExtra("news_content", contentBean.news_content);
							intent.putExtra("is_my_attitude",
									contentBean.is_my_attitude);
							intent.putExtra("pic_server", pic_server);
							mCurrentActivity.startActivity(
									WebDetailActivity.class, intent, false);
						}
					});
					linHotNews.addView(viewLabel);
				}
			}
		} else {
			linHotNews.setVisibility(View.GONE);
		}
	}

	/**
	 * Applies schoolServiceBean to the list: page 1 replaces the list reference, and later pages
	 * append to it. The adapter is created once, on the first non-empty reply, and is only
	 * notified after that. A non-null bean always re-enables paging and sets pic_server, even when
	 * its list is empty. Only a non-empty list changes rows or removes the footer.
	 */
	protected void adpterFindData() {
		if (schoolServiceBean != null) {
			shouldRefresh = true;
			pic_server = schoolServiceBean.pic_server;
			// 用于分页
			if (schoolServiceBean.schoolServiceList != null
					&& schoolServiceBean.schoolServiceList.size() > 0) {
				if (schoolServiceList == null) {
					schoolServiceList = new ArrayList<SchoolServiceListBean>();
				}
				// Example: a page 1 reply of 10 items becomes the list, and a page 2 reply of 10
				// more makes it 20.
				if (mCurrentPage == 1) {
					schoolServiceList = schoolServiceBean.schoolServiceList;
				} else {
					schoolServiceList.addAll(schoolServiceBean.schoolServiceList);
				}
				if (findFragmentNewAdapter == null) {
					findFragmentNewAdapter = new FindFragmentNewAdapter(mCurrentActivity, schoolServiceList, pic_server);
					listViewFind.setAdapter(findFragmentNewAdapter);
				} else {
					findFragmentNewAdapter.notifyDataSetChanged();
				}
				// The loading footer is removed once rows arrive. onScroll adds it again for each
				// next page.
				if (listViewFind.getFooterViewsCount() > 0) {
					listViewFind.removeFooterView(findFooterView);
				}

			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		findView = inflater.inflate(R.layout.new_find_fragment, container,
				false);

		// Views must be found here, because setListener and processBiz in onActivityCreated use
		// listViewFind, txtTop and the header layouts.
		findViewById();
		yLog.i("fregment", "FindNewFragment+onCreateView");
		return findView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setListener();
		processBiz();
	}

	@Override
	public void onResume() {

		super.onResume();
	}

	@Override
	public void onResumePage(Object... params) {
	}

	@Override
	public void onPausePage(Object... params) {
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		yLog.i("test",
				"getUserVisibleHint"
						+ this.getUserVisibleHint());
	}

	@Override
	protected void findViewById() {
		imgtopback = (ImageView) findView.findViewById(R.id.imgtopback);
		btnTopRight = (ImageView) findView.findViewById(R.id.btnTopRight);
		listViewFind = (ListView) findView.findViewById(R.id.listViewFind);
		btnTopRight.setVisibility(View.GONE);
		imgtopback.setVisibility(View.GONE);

		txtTop = (TextView) findView.findViewById(R.id.txtTop);

		// Header and footer are added here, before adpterFindData sets any adapter, because older
		// Android versions accept them on a ListView only before setAdapter. This first footer is
		// added as not selectable.
		headerView = mCurrentActivity.getLayoutInflater().inflate(
				R.layout.new_find_header, null);
		linHotNews = (LinearLayout) headerView.findViewById(R.id.linHotNews);
		linAttit = (LinearLayout) headerView.findViewById(R.id.linAttit);
		listViewFind.addHeaderView(headerView);
		findFooterView = mCurrentActivity.getLayoutInflater().inflate(
				R.layout.find_news_footer, null);
		progressBarLoading = (ProgressBar) findFooterView
				.findViewById(R.id.progressBarLoading);
		listViewFind.addFooterView(findFooterView, null, false);
	}

	@Override
	protected void setListener() {
		listViewFind.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Touch scrolling and idle both resume the image loader. The second switch handles
				// fling separately.
				switch (scrollState) {
				case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
					// 正在滚动时回调
					mCurrentActivity.mImageLoader.resume();
					break;
				case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
					mCurrentActivity.mImageLoader.resume();
					break;
				}
				switch (scrollState) {
				case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
					// 快速滑动时暂停加载图片
					mCurrentActivity.mImageLoader.pause();
					break;
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// 滑动到底部时加载下一页
				if ((firstVisibleItem + visibleItemCount == totalItemCount)) {
					if (shouldRefresh && total_page != null
							&& mCurrentPage < total_page) {
						// Cleared before the request, so further bottom callbacks wait until
						// adpterFindData or the handler's rollback sets it again.
						shouldRefresh = false;
						mCurrentPage++;
						listViewFind.addFooterView(findFooterView);
						requestFindData();
					}
				}
			}
		});

		listViewFind.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// 第0项为头部，底部为加载中视图
				if (schoolServiceList == null || position < 1
						|| position - 1 >= schoolServiceList.size()) {
					return;
				}
				Intent intent = new Intent();
				SchoolServiceListBean schoolServiceListBean = schoolServiceList
						.get(position - 1);
				intent.putExtra("school_id", schoolServiceListBean.school_id);
				intent.putExtra("school_name",
						schoolServiceListBean.school_name);
				// The entry's school_service_ids are passed to the next screen under the key
				// order_serviceids.
				intent.putExtra("order_serviceids",
						schoolServiceListBean.school_service_ids);
				mCurrentActivity
						.startActivity(SchoolServiceActivity.class, intent,
								false);
			}
		});
	}

	@Override
	protected void processBiz() {
		txtTop.setText("发现");
		// User id from shared preferences, or an empty string if none was stored. It is sent with
		// the hot-list and comment requests.
		cuser_id = mCurrentActivity.mShareFileUtils
				.getString("u_user_id_3", "");
		// One placeholder image covers loading, an empty URI and failure, and loaded images are
		// cached in memory and on disk.
		optionsUserHeader = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.default_find_pic_coment)
				.showImageForEmptyUri(R.drawable.default_find_pic_coment)
				.showImageOnFail(R.drawable.default_find_pic_coment)
				.cacheInMemory(true).cacheOnDisc(true).build();

		// 查询热门列表
		requestAttitudeEveryHotList();
	}

	/**
	 * Fills the list from find1.data under the SD cache path when that file has content, with no
	 * network call. If the file is empty, or if parsing, converting the page count or adapting
	 * throws, page 1 is requested from the network instead.
	 */
	private void preProcessHomePage() {
		// 首先取缓存
		String homeContent = BussinessUtils.readFileByLines(ySysInfoUtils
				.getSDPath()
				+ Constant.C_DATA_CACHE_PATH, "find1.data");

		if (homeContent != null && homeContent.length() > 0) {
			SchoolListHandler schoolListHandler = new SchoolListHandler();
			try {
				schoolServiceBean = (SchoolServiceBean) schoolListHandler
						.parseJSON(homeContent);
				total_page = Integer.valueOf(schoolServiceBean.total_page);
				// 适配数据
				adpterFindData();
			} catch (Exception e) {
				e.printStackTrace();
				requestFindData();
			}
		} else {
			requestFindData();
		}
	}

	/**
	 * One handler serves every request of this fragment. It calls hideLoading on each message,
	 * then branches on msg.what and, for 8000, on mUrlType.
	 */
	@SuppressLint("HandlerLeak")
	final Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			RequestBeanForQm requestBean = (RequestBeanForQm) msg.obj;
			mCurrentActivity.hideLoading();
			switch (msg.what) {
			case 8000:
				yLog.i("imageUrl",
						"HomeFragment:" + requestBean.mUrlType);
				// 热门列表
				if (requestBean.mUrlType == REQUEST_ATTITUDE) {
					attitudeNewBean = (AttitudeNewBean) requestBean.returnObj;
					if (attitudeNewBean != null
							&& attitudeNewBean.attitudeNewList != null) {
						// The hot list's own reply names the picture server.
						pic_server = attitudeNewBean.pic_server;
						adapterAttitudeData();
					}
					// 首先加载发现界面信息
					preProcessHomePage();
				}
				// 适配发现列表
				if (requestBean.mUrlType == REQUEST_FIND) {
					schoolServiceBean = (SchoolServiceBean) requestBean.returnObj;
					if (schoolServiceBean != null) {
						pic_server = schoolServiceBean.pic_server;
						// total_page arrives in the bean as text and is converted here so onScroll
						// can compare it with mCurrentPage.
						total_page = Integer.valueOf(schoolServiceBean.total_page);
						adpterFindData();
					}
				}
				break;
			case 8002:
			case 8003:
			case 8004:
			case 8005:
				mCurrentActivity.hideLoading();
				// Only a list request past page 1 is undone. Example: after scrolling moved to
				// page 3, code 8003 for REQUEST_FIND sets the page back to 2, re-enables paging
				// and drops the footer, so the next bottom scroll asks for page 3 again.
				if (requestBean != null && requestBean.mUrlType == REQUEST_FIND
						&& mCurrentPage > 1) {
					mCurrentPage--;
					shouldRefresh = true;
					listViewFind.removeFooterView(findFooterView);
				}
				break;
			}
		}

	};

	/**
	 * 请求发现列表数据
	 */
	private void requestFindData() {
		// Each request fetches the shared request singleton into the activity field before using
		// it.
		mCurrentActivity.mRequestDataSingleUitls = RequestDataSingleUitlsForQm
				.getInstanceOfRequestDataSingle();
		RequestBeanForQm requestBean = QmNetUtils.getRequestBean(
				mCurrentActivity, mCurrentActivity.mShareFileUtils, pagesize,
				mCurrentPage + "", R.string.SchooSorlListByContent);
		requestBean.mHandler = handler;
		// This method sets no cacheName, so the etag is looked up under whatever name
		// getRequestBean assigned. The comment and hot-list requests set their own per-page names.
		requestBean.mRequestDataMap.put("etag",
				BussinessUtils.getLocalEtagValue(requestBean.cacheName));
		requestBean.mUrlType = REQUEST_FIND;
		requestBean.isProcessExceptionByFrame = false;
		mCurrentActivity.mRequestDataSingleUitls.requestDataFromServer(requestBean);
	}

	/**
	 * 请求评论数据
	 */
	private void requestCommentData() {
		// Built like the list request, but with cuser_id and the etag field as extra arguments and
		// a per-page cacheName such as comment2.
		mCurrentActivity.mRequestDataSingleUitls = RequestDataSingleUitlsForQm
				.getInstanceOfRequestDataSingle();
		RequestBeanForQm requestBean = QmNetUtils.getRequestBean(
				mCurrentActivity, mCurrentActivity.mShareFileUtils, cuser_id,
				pagesize, mCurrentPage + "", etag,
				R.string.CommentsList4User);
		requestBean.mHandler = handler;
		requestBean.cacheName = "comment" + mCurrentPage;
		requestBean.mRequestDataMap.put("etag",
				BussinessUtils.getLocalEtagValue(requestBean.cacheName));
		requestBean.mUrlType = REQUEST_COMMENT;
		requestBean.isProcessExceptionByFrame = false;
		mCurrentActivity.mRequestDataSingleUitls.requestDataFromServer(requestBean);
	}

	/**
	 * Shows the activity's progress bar, and the handler calls hideLoading on each message it
	 * gets. The cacheName is per page, for example attitude1 at start-up, and the etag stored
	 * under it is sent with the request.
	 */
	private void requestAttitudeEveryHotList() {
		// 等待框
		mCurrentActivity.showProgressBar();
		mCurrentActivity.mRequestDataSingleUitls = RequestDataSingleUitlsForQm
				.getInstanceOfRequestDataSingle();
		RequestBeanForQm requestBean = QmNetUtils.getRequestBean(
				mCurrentActivity, mCurrentActivity.mShareFileUtils, cuser_id,
				pagesize, mCurrentPage + "", R.string.AttitudeEveryHotList);
		requestBean.mHandler = handler;
		requestBean.cacheName = "attitude" + mCurrentPage;
		requestBean.mRequestDataMap.put("etag",
				BussinessUtils.getLocalEtagValue(requestBean.cacheName));
		requestBean.mUrlType = REQUEST_ATTITUDE;

		requestBean.isProcessExceptionByFrame = false;
		mCurrentActivity.mRequestDataSingleUitls.requestDataFromServer(requestBean);
	}

	@Override
	public void onClick(View v) {
		new Intent();
		v.getId();
	}
}
