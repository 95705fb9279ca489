/*
 * Shows one content item in a WebView placed as the header of a comment list, and lets the user
 * like the item or single comments, write or reply to comments with emoji codes, and share the
 * item. processBiz reads the item from the launching Intent, loads its page and asks for the first
 * comment page; onScroll asks for later pages. Every network reply comes back to the shared
 * handler, which tells requests apart by mUrlType. Paging state lives in mCurrentPage,
 * shouldRefresh and pendingListRequest, which onScroll, onPause and the handler change together.
 * The like and reply targets sit in fields that must be set before the request methods read them.
 */
package com.lx.qm.activity.nw;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.ImageSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import com.frame.utils.yIOUitls;
import com.frame.utils.yLog;
import com.lx.qm.R;
import com.lx.qm.adapter.nw.WebCommentAdapter;
import com.lx.qm.base.AttitudeClickInterface;
import com.lx.qm.base.QmBaseActivity;
import com.lx.qm.bean.CommendBean;
import com.lx.qm.bean.CommentListBean;
import com.lx.qm.bean.ResultBean;
import com.lx.qm.exception.UEHandler;
import com.lx.qm.info.Constant;
import com.lx.qm.net.QmNetUtils;
import com.lx.qm.net.RequestBeanForQm;
import com.lx.qm.net.RequestDataMoreFromQm;
import com.lx.qm.net.RequestDataSingleUitlsForQm;
import com.lx.qm.utils.BussinessUtils;
import com.lx.qm.utils.ExpressionUtil;
import com.lx.qm.utils.zViewBox;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WebDetailActivity extends QmBaseActivity implements
		OnScrollListener, AttitudeClickInterface {
	/**
	 * Lives inside headerView, so the article scrolls together with the comments below it.
	 */
	private WebView webDetailView;
	private PageViewList pageViewaList;
	private ProgressBar progressBarLoading;
	private View headerView, findFooterView;
	/**
	 * One-based number of the comment page most recently requested; it is stepped back when a
	 * pending page is abandoned or fails.
	 */
	private int mCurrentPage = 1;
	private InputMethodManager imm;
	private CommentListBean commentListBean;
	private ArrayList<CommendBean> commentList;
	private WebCommentAdapter webCommentAdapter;
	/**
	 * Comment last tapped in the list, used to fill the reply hint and the reply target.
	 */
	private CommendBean pingLunCommendBean;
	private String service_name, news_content, pic_server, contentId = "",
			page_view;

	/**
	 * These constants tag requests through mUrlType so the handler can pick the matching branch.
	 */
	private final int REQUEST_GETLIST = 1;
	private String totalPage, contentType = "0", pagesize = "10",
			sortype = "0";
	private final int REQUEST_ATTITUDE_YES = 1005;
	private final int REQUEST_ATTITUDE_NO = 1006;
	/**
	 * Indexed by emoji grid position; createGridView fills only slots 0 to 13, and the rest stay
	 * 0.
	 */
	private int[] imageIds = new int[107];
	/**
	 * True from the moment a comment is sent until the send succeeds or fails, so a second tap on
	 * send only shows a toast.
	 */
	private boolean sendflag = false;
	private final int REQUEST_SENDCOMMEND = 303;
	private boolean shouldRefresh = false;// 是否可以再次获取下一页数据
	/**
	 * Newest comment list request; replies are compared with it by identity, so a reply to an
	 * older request is ignored.
	 */
	private RequestBeanForQm pendingListRequest;
	/**
	 * A to_userid equal to cuser_id together with an empty to_username means the comment is not a
	 * reply to anyone.
	 */
	private String to_userid = "", to_username = "";
	private String is_my_attitude, commentContent;
	/**
	 * Shared by requestAttitude and sendComment: attitude_type is "10" for the content item and
	 * "99" for a single comment, and target_id is the matching id.
	 */
	private String attitude_type, target_id, cuser_id;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Replaces the default handler for uncaught exceptions on every thread of the process, not
		// just this screen.
		Thread.setDefaultUncaughtExceptionHandler(new UEHandler());
		// Views must be found first because processBiz and setListener both use pageViewaList and
		// webDetailView.
		findViewById();
		processBiz();
		setListener();
	}

	@Override
	protected void findViewById() {
		super.findViewById();
		pageViewaList = new PageViewList();
		// Fills the public fields of PageViewList; every later use of pageViewaList depends on
		// this call.
		zViewBox.viewBox(this, pageViewaList);
		headerView = getLayoutInflater()
				.inflate(R.layout.new_detail_header, null);
		webDetailView = (WebView) headerView.findViewById(R.id.webDetailView);
		// With the header in place, list position 0 is the article, so comment n sits at position
		// n + 1.
		pageViewaList.listViewDetail.addHeaderView(headerView);
		findFooterView = getLayoutInflater().inflate(
				R.layout.find_news_footer, null);
		progressBarLoading = (ProgressBar) findFooterView
				.findViewById(R.id.progressBarLoading);
		pageViewaList.listViewDetail
				.addFooterView(findFooterView, null, false);
		pic_server = mShareFileUtils.getString("pic_server", pic_server);
		if (commentList == null) {
			commentList = new ArrayList<CommendBean>();
		}
		if (webCommentAdapter == null) {
			// The adapter keeps the same commentList instance, so appending to that list and
			// calling notifyDataSetChanged is enough to show new rows.
			webCommentAdapter = new WebCommentAdapter(this, commentList,
					pic_server);
		}
		pageViewaList.listViewDetail.setAdapter(webCommentAdapter);
	}

	/**
	 * Called only for a non-empty page: it allows paging again, appends the page after the
	 * comments already shown and hides the loading footer.
	 */
	protected void adapterCommentData() {
		shouldRefresh = true;
		commentList.addAll(commentListBean.commentList);
		webCommentAdapter.notifyDataSetChanged();
		if (pageViewaList.listViewDetail.getFooterViewsCount() > 0) {
			pageViewaList.listViewDetail.removeFooterView(findFooterView);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void setListener() {
		super.setListener();
		pageViewaList.imgtopback.setOnClickListener(this);
		pageViewaList.imgZan.setOnClickListener(this);
		pageViewaList.imgEditPinglun.setOnClickListener(this);
		pageViewaList.imgPinglun.setOnClickListener(this);
		pageViewaList.imgShare.setOnClickListener(this);
		pageViewaList.imgDetailExpre.setOnClickListener(this);
		pageViewaList.btnDetailSend.setOnClickListener(this);
		pageViewaList.editDetailComment.addTextChangedListener(commentwatcher);
		pageViewaList.listViewDetail.setOnScrollListener(this);
		pageViewaList.listViewDetail
				.setOnItemClickListener(new OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// Position 0 is the header and positions past the list size belong to the
						// footer, so only real comments go on.
						if (position < 1 || position > commentList.size()) {
							return;
						}
						// Subtracting one for the header maps list position to comment index, e.g.
						// position 3 to commentList index 2.
						pingLunCommendBean = commentList.get(position - 1);
						// The reply box opens only when checkUserState() returns false.
						if (!checkUserState()) {
							// A user can't reply to their own comment; that case shows a toast
							// instead.
							if (!cuser_id
									.equals(pingLunCommendBean.cuser_id)) {
								pageViewaList.linBottom.setVisibility(View.GONE);
								pageViewaList.relatDetailEdit
										.setVisibility(View.VISIBLE);
								showInput();
								pageViewaList.editDetailComment
										.setHint("评论"
												+ pingLunCommendBean.user_name);
								pageViewaList.editDetailComment
										.requestFocus();
								// These two fields are read later by sendComment and by the
								// success branch for the sent comment.
								to_userid = pingLunCommendBean.cuser_id;
								to_username = pingLunCommendBean.user_name;
							} else {
								showToast("不要自己做任何解释", Toast.LENGTH_SHORT,
										false);
							}
						}
					}
				});

		pageViewaList.editDetailComment
				.setOnEditorActionListener(new OnEditorActionListener() {
					@Override
					public boolean onEditorAction(TextView v, int actionId,
							KeyEvent event) {
						// Swallows the Enter key so the single-line box does not act on it; other
						// editor actions are left to the default.
						if (event != null
								&& event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
							return true;
						}
						return false;
					}
				});
		// 点击表情时加载到文本框上
		pageViewaList.gridViewCommentExpre
				.setOnItemClickListener(new OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> arg0, View view,
							int arg2, long arg3) {
						// 第13项为删除键
						if (arg2 == 13) {
							// Cursor position decides what the delete key removes.
							int selection = pageViewaList.editDetailComment
									.getSelectionStart();
							String text = pageViewaList.editDetailComment
									.getText().toString();
							if (selection > 0) {
								// Emoji are stored as four-character codes, so if the four
								// characters before the cursor form one, all four go; e.g. text
								// "hif003" with the cursor at 6 gives substring(2, 6) = "f003",
								// and characters 2 to 6 are removed.
								if (selection >= 4
										&& text.substring(selection - 4, selection)
												.matches("f0[0-9]{2}|f10[0-7]")) {
									int start = selection - 4;
									int end = selection;
									pageViewaList.editDetailComment.getText()
											.delete(start, end);

								} else {
									// Otherwise one character before the cursor is removed; at
									// position 0 nothing happens.
									pageViewaList.editDetailComment
											.getText()
											.delete(selection - 1, selection);
								}
							}
						} else {
							Bitmap bitmap = BitmapFactory.decodeResource(
									getResources(), imageIds[arg2
											% imageIds.length]);
							@SuppressWarnings("unused")
							ImageSpan imageSpan = new ImageSpan(
									WebDetailActivity.this, bitmap);
							String str;

							// Position is padded to three digits behind "f": position 5 gives
							// "f005", position 12 gives "f012".
							if (arg2 < 10) {
								str = "f00" + arg2;
							} else if (arg2 < 100) {
								str = "f0" + arg2;
							} else {
								str = "f" + arg2;
							}

							String zhengze = "f0[0-9]{2}|f10[0-7]";
							// Turns the code into text that ExpressionUtil renders with the
							// matching emoji picture.
							SpannableString spannableString = ExpressionUtil
									.getExpressionString(
											WebDetailActivity.this, str,
											zhengze);
							// An emoji adds four characters, so 136 is the last length that still
							// fits under 140 after appending.
							if (pageViewaList.editDetailComment.getText()
									.toString().length() > 136) {// 限制140
								showToast("字数超过限制", Toast.LENGTH_SHORT, true);
							} else {
								pageViewaList.editDetailComment
										.append(spannableString);
							}
						}
					}
				});
		webDetailView.setWebViewClient(new WebViewClient() {

			/*
			 * 如果返回 true，说明由我接手，WebView 会停止
			 * 如果返回 false，说明由系统接手，WebView 会全权掌控
			 */

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning true keeps link taps inside the page from navigating the WebView away
				// from the item.
				return true;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				// Page load drives the base class loading indicator: shown when loading starts and
				// hidden when it ends.
				hideLoading();
				super.onPageFinished(view, url);
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				showProgressBar();
				super.onPageStarted(view, url, favicon);
			}
		});
	}

	@Override
	protected void processBiz() {
		super.processBiz();
		// 启用JavaScript
		webDetailView.getSettings().setJavaScriptEnabled(true);
		// 加载时不使用缓存：LOAD_NO_CACHE
		webDetailView.getSettings().setCacheMode(
				WebSettings.LOAD_NO_CACHE);
		// Every extra is passed through yIOUitls.getEmptyString before use.
		page_view = yIOUitls.getEmptyString(getIntent().getExtras().getString(
				"page_view"));
		service_name = yIOUitls.getEmptyString(getIntent().getExtras()
				.getString("service_name"));
		contentType = yIOUitls.getEmptyString(getIntent().getStringExtra(
				"content_type"));
		contentId = yIOUitls.getEmptyString(getIntent().getStringExtra(
				"s_content_id"));
		is_my_attitude = yIOUitls.getEmptyString(getIntent().getStringExtra(
				"is_my_attitude"));
		pic_server = yIOUitls.getEmptyString(getIntent().getStringExtra(
				"pic_server"));
		news_content = yIOUitls.getEmptyString(getIntent().getStringExtra(
				"news_content"));
		// One particular server prefix coming from the Intent is swapped for another before the
		// URL is built.
		if ("http://203.0.113.39/".equals(pic_server)) {
			pic_server = "http://files.example/";
		}
		// Page URL is the server prefix followed by the content path; if both are empty the length
		// check below skips loading.
		String url = pic_server + news_content;
		pageViewaList.txtTop.setText(service_name);
		attitude_type = "10";
		target_id = contentId;
		// Current user id from preferences; to_userid starts equal to it, meaning no reply target
		// yet.
		cuser_id = mShareFileUtils.getString("u_user_id_3", "");
		to_userid = cuser_id;
		if (url != null && url.length() > 0) {
			loadUrl(url);
		}
		// Only "1" shows the liked icon; any other value, including an empty string from a missing
		// extra, shows the plain one.
		if ("1".equals(is_my_attitude)) {
			pageViewaList.imgZan.setImageResource(R.drawable.img_new_home_zan_sel);// 已点赞
		} else {
			pageViewaList.imgZan.setImageResource(R.drawable.img_new_home_zan);// 未点赞
		}
		// First comment page request; mCurrentPage is still 1 here and shouldRefresh is false, so
		// paging starts only once a non-empty page arrives.
		requestCommentListByBackgroud();
		imm = (InputMethodManager) getSystemService(this.INPUT_METHOD_SERVICE);
		// Must run before the emoji grid is used, because it fills imageIds that the grid click
		// reads.
		createGridView();
	}

	private void loadUrl(String url) {
		webDetailView.loadUrl(url);
		System.out.println("这个是内容页的URL：" + url);
	}

	@Override
	public void onClick(View v) {
		Intent intentShare = new Intent();
		switch (v.getId()) {
		case R.id.imgtopback:
			finish();
			break;
		case R.id.imgZan:
			// Like toggle is optimistic: the icon and is_my_attitude change before the request
			// goes out, and a value that is neither "1" nor "0" changes nothing.
			if (!checkUserState()) {
				attitude_type = "10";
				target_id = contentId;

				if ("1".equals(is_my_attitude)) {
					is_my_attitude = "0";
					pageViewaList.imgZan
							.setImageResource(R.drawable.img_new_home_zan);// 取消点赞
					requestAttitude("0");
				} else if ("0".equals(is_my_attitude)) {
					is_my_attitude = "1";
					pageViewaList.imgZan
							.setImageResource(R.drawable.img_new_home_zan_sel);// 已点赞
					requestAttitude("1");
				}
			}
			break;
		case R.id.linZan:
			if (!checkUserState()) {
				// Each comment row carries its CommendBean as the view tag.
				CommendBean commendBean = (CommendBean) v.getTag();
				if ("1".equals(commendBean.is_my_attitude)) {
					target_id = commendBean.comment_id;
					attitude_type = "99";
					commendBean.is_my_attitude = "0";
					// Count is a numeric string changed in place for the row, e.g. "4" becomes "3"
					// on unlike and "5" on like, before the server replies.
					commendBean.attitude_content = String
							.valueOf(Integer
									.valueOf(commendBean.attitude_content) - 1);
					webCommentAdapter.notifyDataSetChanged();
					requestAttitude("0");
				} else if ("0".equals(commendBean.is_my_attitude)) {
					target_id = commendBean.comment_id;
					attitude_type = "99";
					commendBean.attitude_content = String
							.valueOf(Integer
									.valueOf(commendBean.attitude_content) + 1);
					commendBean.is_my_attitude = "1";
					webCommentAdapter.notifyDataSetChanged();
					requestAttitude("1");
				}
			}
			break;
		case R.id.imgPinglun:
			// Position 1 is the first comment, just below the article header.
			pageViewaList.listViewDetail.setSelection(1);
			break;
		case R.id.imgShare:
			String shareText = service_name;
			intentShare = new Intent(Intent.ACTION_SEND);// 启动分享发送的属性
			intentShare.setType("text/plain");// 分享发送的数据类型
			intentShare.putExtra(Intent.EXTRA_SUBJECT, "分享");
			// Shared text is the item name followed directly by page_view.
			intentShare.putExtra(Intent.EXTRA_TEXT, shareText + page_view);
			intentShare.putExtra(Intent.EXTRA_INTENT, page_view);
			intentShare.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);// 设置新的Activity方式
			startActivity(Intent.createChooser(intentShare, getTitle()));// 目标应用选择对话框的标题
			break;
		case R.id.imgEditPinglun:// 评论图标
			if (!checkUserState()) {
				pageViewaList.linBottom.setVisibility(View.GONE);
				pageViewaList.relatDetailEdit.setVisibility(View.VISIBLE);
				showInput();
				pageViewaList.editDetailComment.requestFocus();
			}
			break;
		case R.id.btnDetailSend:// 发送
			// Sendflag blocks a second send until the send succeeds or fails.
			if (!sendflag) {
				// Trimmed text is kept in commentContent because the success branch reads it again
				// to build the new row.
				commentContent = pageViewaList.editDetailComment.getText()
						.toString().trim();
				if (pageViewaList.editDetailComment.getText().toString().trim()
						.length() == 0) {
					showToast("沉默是银，评论是金", Toast.LENGTH_LONG, false);
				} else {
					// Emoji grid and input bar are closed and the bottom bar restored before the
					// send, so the screen does not wait for the reply.
					pageViewaList.gridViewCommentExpre
							.setVisibility(View.GONE);
					pageViewaList.imgDetailExpre
							.setBackgroundResource(R.drawable.img_find_comment_expre);
					pageViewaList.linBottom.setVisibility(View.VISIBLE);
					pageViewaList.relatDetailEdit.setVisibility(View.GONE);
					pageViewaList.gridViewCommentExpre
							.setVisibility(View.GONE);
					// Comment targets the content item itself; a reply target, if chosen, travels
					// in to_userid and to_username.
					attitude_type = "10";
					target_id = contentId;
					sendComment(commentContent);
					hideInput(pageViewaList.editDetailComment.getWindowToken());
				}
			} else {
				showToast("上条评论正在发送", Toast.LENGTH_SHORT, false);
			}
			break;
		case R.id.imgDetailExpre:// 表情
			// Grid and soft keyboard are swapped: opening the grid hides the keyboard, and closing
			// it shows the keyboard again.
			if (View.GONE == pageViewaList.gridViewCommentExpre.getVisibility()) {
				hideInput(pageViewaList.editDetailComment.getWindowToken());
				pageViewaList.gridViewCommentExpre.setVisibility(View.VISIBLE);
				pageViewaList.imgDetailExpre
						.setBackgroundResource(R.drawable.img_find_comment_input);
			} else {
				showInput();
				pageViewaList.gridViewCommentExpre.setVisibility(View.GONE);
				pageViewaList.imgDetailExpre
						.setBackgroundResource(R.drawable.img_find_comment_expre);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Runs on the main thread; every request here passes this handler, and msg.obj is always the
	 * RequestBeanForQm that was sent.
	 */
	final Handler handler = new Handler() {
		@SuppressWarnings("deprecation")
		@Override
		public void handleMessage(Message msg) {
			RequestBeanForQm requestBean = (RequestBeanForQm) msg.obj;
			switch (msg.what) {
			// 8000 marks a successful reply; every other what value falls to the default branch.
			case 8000:// 请求成功返回
				hideLoading();
				if (REQUEST_ATTITUDE_YES == requestBean.mUrlType) {// 点赞成功
					// Toast appears only when the result code is "200"; a removed like gets no
					// message.
					if ("200".equals(((ResultBean) requestBean.returnObj).code)) {
						showToast("点赞成功", Toast.LENGTH_SHORT, false);
					}
				} else if (REQUEST_ATTITUDE_NO == requestBean.mUrlType) {// 取消赞

				} else if (requestBean.mUrlType == REQUEST_SENDCOMMEND) {// 提交评论
					// Sent comment is built locally from the stored user details and put at the
					// top of the list, without fetching the list again.
					CommendBean commendBean = new CommendBean();
					commendBean.cuser_id = cuser_id;
					commendBean.user_name = mShareFileUtils.getString(
							"u_user_name", "");
					commendBean.school_name = mShareFileUtils.getString(
							Constant.SCHOOLID_NAME_KEY, "");
					commendBean.comments_time = BussinessUtils.getSysTime();
					commendBean.attitude_content = "0";
					commendBean.comments = commentContent;
					commendBean.user_pic = mShareFileUtils.getString(
							"u_user_pic", "");
					// Reply fields are set only when a reply target other than the user was
					// chosen; both are reset afterwards so the next comment is not a reply.
					if (!to_userid.equals(cuser_id)
							&& !"".equals(to_username)) {
						commendBean.to_userid = to_userid;
						commendBean.to_username = to_username;
					}
					to_userid = cuser_id;
					to_username = "";
					commentList.add(0, commendBean);
					webCommentAdapter.notifyDataSetChanged();
					if (pageViewaList.listViewDetail.getFooterViewsCount() > 0) {
						pageViewaList.listViewDetail
								.removeFooterView(findFooterView);
					}
					pageViewaList.editDetailComment.setText("");
					showToast("评论完成!", Toast.LENGTH_SHORT, true);
					sendflag = false;
				} else if (REQUEST_GETLIST == requestBean.mUrlType) {
					// A response replaced by a newer list request is skipped. If the page was
					// stepped back in onPause, the counter moves forward again.
					if (requestBean != pendingListRequest) {
						break;
					}
					// True here only when onPause stepped the counter back while this request was
					// pending, so moving it forward again matches the page that arrived.
					if (shouldRefresh) {
						mCurrentPage += 1;
					}
					commentListBean = (CommentListBean) requestBean.returnObj;
					// Later requests and the success branch use the server prefix and page total
					// from the latest page.
					pic_server = commentListBean.pic_server;
					totalPage = commentListBean.total_page;
					if (commentListBean.commentList != null
							&& commentListBean.commentList.size() > 0) {
						adapterCommentData();
					}
					if (pageViewaList.listViewDetail.getFooterViewsCount() > 0) {
						pageViewaList.listViewDetail
								.removeFooterView(findFooterView);
					}
				}
				break;
			default:
				// A failed comment page is rolled back, so the next scroll to the end asks for it
				// again.
				if (REQUEST_GETLIST == requestBean.mUrlType && requestBean == pendingListRequest
						&& !shouldRefresh && mCurrentPage > 1) {
					if (pageViewaList.listViewDetail.getFooterViewsCount() > 0) {
						pageViewaList.listViewDetail.removeFooterView(findFooterView);
					}
					mCurrentPage -= 1;
					shouldRefresh = true;
				}
				break;
			}
		}
	};

	/**
	 * Builds the comment list request for contentId at mCurrentPage with a page size of 10, using
	 * an etag saved under a cache key per content item.
	 */
	private void requestCommentListByBackgroud() {
		RequestDataMoreFromQm requestDataMoreFromQm = RequestDataMoreFromQm
				.getInstanceOfRequestDataSingle();
		// 封装请求参数信息
		RequestBeanForQm requestBean = QmNetUtils.getRequestBean(this,
				mShareFileUtils, contentId, mCurrentPage + "", pagesize,
				contentType + "", sortype, R.string.method_commentsList);
		requestBean.mHandler = handler;// 主线程中的handler作为参数传入
		requestBean.cacheName = "contentDetail" + contentId;// 缓存Key值
		requestBean.mRequestDataMap.put("etag",
				BussinessUtils.getLocalEtagValue(requestBean.cacheName));// 根据缓存Key读取data数据缓存的头标识符
		requestBean.mUrlType = REQUEST_GETLIST; // 根据不同的URL类型来标识回调
		requestBean.isProcessExceptionByFrame = false;
		// Recorded before sending so the handler can drop replies that no longer match the newest
		// request.
		pendingListRequest = requestBean;
		requestDataMoreFromQm.requestDataFromServer(requestBean);
	}

	/**
	 * Holds the screen's views; zViewBox.viewBox fills these fields in findViewById.
	 */
	class PageViewList {
		public TextView txtTop;
		public ImageView imgtopback, imgPinglun, imgZan, imgShare,
				imgEditPinglun, imgDetailExpre;
		public ListView listViewDetail;
		public EditText editDetailComment;
		public RelativeLayout relatDetailEdit, linBottom;
		public Button btnDetailSend;
		public GridView gridViewCommentExpre;
	}

	@Override
	protected View loadTopLayout() {
		View view = LayoutInflater.from(this)
				.inflate(R.layout.new_top_layout, null);
		return view;
	}

	@Override
	protected View loadBottomLayout() {
		// No bottom layout is supplied for this screen.
		return null;
	}

	@Override
	protected View loadContentLayout() {
		return getLayoutInflater().inflate(R.layout.new_web_view, null);
	}

	/**
	 * 点赞
	 * 
	 * @param attitude_status
	 */
	private void requestAttitude(String attitude_status) {
		RequestDataMoreFromQm requestDataMoreFromQm = RequestDataMoreFromQm
				.getInstanceOfRequestDataSingle();

		// 封装评论请求参数信息
		RequestBeanForQm requestBean = QmNetUtils.getRequestBean(this,
				mShareFileUtils, cuser_id, target_id, attitude_type,
				attitude_status, R.string.method_Attitude);
		requestBean.mHandler = handler;// 主线程中的handler作为参数传入
		// 根据不同的URL类型来标识回调
		if (attitude_status.equals("1")) {
			requestBean.mUrlType = REQUEST_ATTITUDE_YES;
		} else {
			requestBean.mUrlType = REQUEST_ATTITUDE_NO;
		}

		// Failures come back to the handler's default branch, which does nothing for like
		// requests, so the optimistic state in the UI stays.
		requestBean.isProcessExceptionByFrame = false;
		// 获取网络请求数据
		requestDataMoreFromQm.requestDataFromServer(requestBean);
	}

	private void createGridView() {
		List<Map<String, Object>> listItems = new ArrayList<Map<String, Object>>();
		// Looks up drawables f000 to f013 by field name through reflection, so the grid shows 14
		// entries at most.
		for (int i = 0; i < 14; i++) {
			try {
				if (i < 10) {
					Field field = R.drawable.class.getDeclaredField("f00" + i);// 通过类得到该文件的资源ID
					int resourceId = Integer.parseInt(field.get(null)
							.toString());
					imageIds[i] = resourceId;

				} else if (i < 14 && i >= 10) {
					Field field = R.drawable.class.getDeclaredField("f0" + i);
					int resourceId = Integer.parseInt(field.get(null)
							.toString());
					imageIds[i] = resourceId;
				}

			} catch (NumberFormatException e) {
				e.printStackTrace();
			} catch (SecurityException e) {
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (NoSuchFieldException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
			Map<String, Object> listItem = new HashMap<String, Object>();
			Bitmap bitmap = BitmapFactory.decodeResource(getResources(),
					imageIds[i]);
			// An entry whose picture can't be decoded is left out of the grid.
			if (bitmap != null) {
				yLog.i("report_ids", bitmap.toString() + "adsfasdf");
				listItem.put("image", imageIds[i]);
				listItems.add(listItem);
			}
		}
		SimpleAdapter simpleAdapter = new SimpleAdapter(WebDetailActivity.this,
				listItems, R.layout.expre_gridview_item, new String[] { "image" },
				new int[] { R.id.imgExpre });
		pageViewaList.gridViewCommentExpre.setAdapter(simpleAdapter);
	}

	/**
	 * Sends through the single-request utility with dialogType 1, and the frame handles errors;
	 * failures come back through informPageFailed.
	 */
	private void sendComment(String commentContent) {
		// Set before the request goes out and cleared when the send succeeds or fails.
		sendflag = true;
		showToast("开始评论", Toast.LENGTH_SHORT, true);
		mRequestDataSingleUitls = RequestDataSingleUitlsForQm
				.getInstanceOfRequestDataSingle();
		RequestBeanForQm requestBean = QmNetUtils.getRequestBean(this,
				mShareFileUtils, target_id, commentContent, to_userid,
				to_username, "0", R.string.method_addcomment);
		requestBean.mHandler = handler;// 主线程中的handler作为参数传入
		requestBean.dialogType = 1;
		requestBean.mUrlType = REQUEST_SENDCOMMEND; // 根据不同的URL类型来标识回调
		requestBean.isProcessExceptionByFrame = true;
		// 获取网络请求数据
		mRequestDataSingleUitls.requestDataFromServer(requestBean);
	}

	@Override
	public void onClickAttitudeUser(String userId, String contentType) {

	}

	/**
	 * edittext监听事件
	 */
	private TextWatcher commentwatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// Length counts ASCII characters from 1 to 126 as half and all others as one, e.g.
			// "abc" counts 1.5 and 140 Chinese characters count 140.
			String textContent = pageViewaList.editDetailComment.getText()
					.toString();
			double len = 0.0;
			for (int i = 0; i < textContent.length(); i++) {
				int temp = textContent.charAt(i);
				if (temp > 0 && temp < 127) {
					len = len + 0.5;
				} else {
					len = len + 1;
				}
			}
			// Send is enabled for a counted length above 0 and up to 140, disabled with a toast
			// above 140, and disabled when empty.
			if (len > 0 && len <= 140) {
				double rlen = 140 - len;
				if (!pageViewaList.btnDetailSend.isEnabled()) {
					pageViewaList.btnDetailSend.setEnabled(true);
					pageViewaList.btnDetailSend
							.setBackgroundColor(Color.parseColor("#40B6DE"));
					pageViewaList.btnDetailSend.setTextColor(Color
							.parseColor("#FFFFFD"));
				}
			} else if (len != 0) {
				double rlen = len - 140;
				if (pageViewaList.btnDetailSend.isEnabled()) {
					pageViewaList.btnDetailSend.setEnabled(false);
					pageViewaList.btnDetailSend.setBackgroundColor(Color
							.parseColor("#D3D3D3"));
					pageViewaList.btnDetailSend.setTextColor(Color
							.parseColor("#7F7F7F"));
				}
				showToast("字数超过140！", Toast.LENGTH_SHORT, true);
			} else if (len == 0) {
				pageViewaList.btnDetailSend.setEnabled(false);
				pageViewaList.btnDetailSend.setBackgroundColor(Color
						.parseColor("#D3D3D3"));
				pageViewaList.btnDetailSend.setTextColor(Color
						.parseColor("#7F7F7F"));
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	};

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		switch (scrollState) {
		// Image loading pauses only during a fling and resumes when the user drags or the list
		// stops.
		case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
			// 手指拖动
			mImageLoader.resume();
			break;
		case OnScrollListener.SCROLL_STATE_IDLE:
			// 滚动停止
			mImageLoader.resume();
			break;
		case OnScrollListener.SCROLL_STATE_FLING:
			// 惯性滚动

			mImageLoader.pause();
			break;
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// 滚动到最低部
		if (firstVisibleItem + visibleItemCount == totalItemCount
				&& shouldRefresh && totalPage != null && totalPage.length() > 0) {
			// e.g. with totalPage "3" and mCurrentPage 2, page 3 is requested; at 3 nothing more
			// is fetched.
			if (mCurrentPage < Integer.parseInt(totalPage)) {
				// Paging is blocked until the reply arrives, so further scroll events don't
				// request the same page twice.
				shouldRefresh = false;
				mCurrentPage += 1;
				// Footer shows the loading bar; onPause checks for it when deciding to abandon the
				// page.
				pageViewaList.listViewDetail.addFooterView(findFooterView);
				requestCommentListByBackgroud();
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// If paused while the loading footer is showing, the footer is dropped and the page
		// counter stepped back, so the same page is requested again on the next scroll to the
		// bottom unless the pending response arrives first.
		if ((webCommentAdapter != null)
				&& (pageViewaList.listViewDetail.getFooterViewsCount() > 0)
				&& (progressBarLoading.getVisibility() == View.VISIBLE)) {
			pageViewaList.listViewDetail.removeFooterView(findFooterView);
			mCurrentPage -= 1;
			shouldRefresh = true;
		}
	}

	/** The comment is sent with the frame handling its failures, which reach the page only here. */
	@Override
	public void informPageFailed(RequestBeanForQm requestBean) {
		// Only the comment send is handled here; clearing sendflag lets the user try again.
		if (requestBean.mUrlType == REQUEST_SENDCOMMEND) {
			sendflag = false;
		}
	}
}
