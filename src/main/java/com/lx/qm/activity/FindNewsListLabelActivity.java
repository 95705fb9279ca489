/*
 * Shows a paged list of discovery posts for one label, which arrives in the launching intent, and
 * lets the user comment, reply, delete, react and open details or images. processBiz draws page 1
 * from a cached file and then asks the server for it; every reply comes back through handler,
 * which branches on mUrlType and feeds allFindNewsList through adapterFindListUI and refresh.
 * Scrolling to the end requests the next page while mCurrentPage is below totalPage, and onPause
 * abandons a page still loading and marks its request stale so its late reply is dropped. A
 * comment's text, post and reply target are saved in fields before sending, and sendflag blocks
 * another send until success or informPageFailed clears it. A background message service is
 * started with the newest post id, and its counts arrive in setMsgInfo.
 */
package com.lx.qm.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.frame.utils.yIOUitls;
import com.frame.utils.ySysInfoUtils;
import com.frame.utils.yTimeUtils;
import com.lx.qm.R;
import com.lx.qm.adapter.FindNewsListAdapter;
import com.lx.qm.base.AttitudeClickInterface;
import com.lx.qm.base.CustomDialog;
import com.lx.qm.base.QmBaseActivity;
import com.lx.qm.bean.AttitudeBean;
import com.lx.qm.bean.CommendBean;
import com.lx.qm.bean.FindNewsBean;
import com.lx.qm.bean.FindNewsListBean;
import com.lx.qm.bean.PublishMsgBean;
import com.lx.qm.bean.SendCommentBean;
import com.lx.qm.handler.FindNewsListHandler;
import com.lx.qm.info.Constant;
import com.lx.qm.net.QmNetUtils;
import com.lx.qm.net.RequestBeanForQm;
import com.lx.qm.net.RequestDataMoreFromQm;
import com.lx.qm.net.RequestDataSingleUitlsForQm;
import com.lx.qm.services.ServicesManager;
import com.lx.qm.utils.BussinessUtils;
import com.lx.qm.utils.ExpressionUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 
 * 标签发现帖列表
 * 
 */
@SuppressLint("NewApi")
public class FindNewsListLabelActivity extends QmBaseActivity implements
		AdapterView.OnItemClickListener, AbsListView.OnScrollListener, AttitudeClickInterface {
	/**
	 * 页面公共控件
	 */
	private TextView txtTop;//标题
	private ImageView imgLabelIcon;//标签图标
	private ImageView btnTopFindEdit;//编写发现贴按钮
	private ImageView imgtopback;//返回按钮
	private ListView listViewFindNews;//列表
	private RelativeLayout relatCommentEdit;//评论输入框父容器
	private EditText editComment;//点击评论输入框
	private Button btnCommentSend;//点击发送
	private View findFooterView;//列表尾部更多
	private View findHeaderView;//列表头部

	private ProgressBar progressBarLoading;//列表尾部滚动加载进度
	private TextView txtLoadingMsg,txtFindNewsNum;//列表尾部滚动加载提示信息、帖子总数
	private ProgressBar topProgress;//顶部加载进度
	private LinearLayout linFindNewLabel;//标签

	// 标签
	private ArrayList<String> labelList;
	private String publishLabel = "";//从列表页传递来的标签名称
	private String serviceId;//从列表页传递来的标签id
	private ImageView imgFindCommentExpre;//评论表情
	private GridView gridViewCommentExpre;//评论表情
	private InputMethodManager inputMethodManager;//控制输入法的显示与隐藏
	
	/**
	 * 是否已显示列表数据
	 */
	private boolean isShowCache;
	/**
	 * 发帖列表数据处理
	 */
	private FindNewsListAdapter findNewsListAdapter;
	/**
	 * 发现帖列表
	 */
	private ArrayList<FindNewsBean> allFindNewsList;
	/**
	 * 发帖列表的实体
	 */
	private FindNewsListBean findNewsListBean;
	/**
	 * 请求发现帖列表
	 */
	private final int REQUEST_FIND_NEWS_LIST = 100;
	/**
	 * 删除评论
	 */
	private final int REQUEST_DEL_COMMEND = 101;
	/**
	 * 发表评论
	 */
	private final int REQUEST_SEND_COMMEND = 102;
	/**
	 * 删除发现帖
	 */
	private final int REQUEST_DEL_FINDNEWS = 1003;
	/** 编写发现帖发表页面返回的请求参数 */
	private final int REQUEST_FIND_EDIT_PAGE_FLAG = 1004;
	/** 加OR */
	private final int REQUEST_ATTITUDE_YES = 1005;
	/** 删除OR */
	private final int REQUEST_ATTITUDE_NO = 1006;
	/** 请求类型 */
	private String content_type = "3";
	/**
	 * 请求的每页条数
	 */
	private String pagesize = "10";
	/**
	 * 刷新列表数据页数
	 */
	private int mCurrentPage = 1;
	/**
	 * 总页数，根据接口返回的值去控制请求
	 */
	private String totalPage = "1";
	/**
	 * 是否滚动加载标识
	 */
	private boolean shouldRefresh = false;
	/**
	 * 下拉刷新标识
	 */
	private boolean isReFreshPage = true;
	/**
	 * 帖子总数
	 */
	private int report_total;
	/**
	 * Image server prefix from the latest list reply or cache; it is handed to the adapter, the
	 * detail page and the zoom page so relative picture paths can be resolved.
	 */
	private String pic_server;
	// 表情
	private final int[] imageIds = new int[107];
	/** 当前要进行评论的帖子 */
	private FindNewsBean currentCommendFindNewsBean;
	/** 能删除的评论 */
	private CommendBean deleteFindCommentBean;
	/**
	 * 当前被删除的帖
	 */
	private FindNewsBean preDelFindNewsBean;
	/**
	 * 溢出更多面板View
	 */
	private View currentShowMoreView;
	/**
	 * 要进详情的position
	 */
	private int detailsposition;

	/**
	 * 评论是否正在发送
	 */
	private boolean sendflag = false;
	/** 发送时的评论内容、帖子和回复对象 */
	private String sendCommentContent;
	/**
	 * The post being commented on when the send started, kept apart from
	 * currentCommendFindNewsBean, which later taps can change before the reply arrives.
	 */
	private FindNewsBean sendCommendFindNewsBean;
	/**
	 * The comment being replied to at send time, or null for a plain comment on the post.
	 */
	private CommendBean sendReplyCommendBean;
	/**
	 * Tapping this reloads from page 1.
	 */
	private LinearLayout linRefresh;
	/**
	 * Badge showing the count of new posts reported by the background service.
	 */
	private TextView txtTipsNum;
	/** 请求态度的type */
	private String attitude_type = "1";
	/**
	 * 最近一次列表请求
	 */
	private RequestBeanForQm listRequestBean;
	/**
	 * 离开页面时被放弃的列表请求
	 */
	private RequestBeanForQm staleListRequestBean;

	/**
	 * UI线程句柄
	 */
	final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Every request this page sends puts its RequestBeanForQm in msg.obj, so the cast
			// holds for all replies routed here.
			RequestBeanForQm requestBean = (RequestBeanForQm) msg.obj;
			// A page request given up in onPause is requested again later, so its late reply is dropped.
			if (requestBean == staleListRequestBean) {
				return;
			}

			// The existing comments mark 8000 as success and 8002 to 8005 as failure; any other
			// code falls through both cases and is ignored.
			switch (msg.what) {
			case 8000:// 请求成功
				// 逻辑处理:
				if (requestBean.mUrlType == REQUEST_FIND_NEWS_LIST) {
					// 设置列表数据
					findNewsListBean = (FindNewsListBean) requestBean.returnObj;
					// pic_server and totalPage are overwritten on every list reply, so the last
					// page fetched decides the page limit used by onScroll.
					pic_server = findNewsListBean.pic_server;
					totalPage = findNewsListBean.total_page;
					// An empty content_total leaves report_total at its previous value instead of
					// parsing an empty string.
					if (findNewsListBean.content_total.length() > 0) {
						report_total = Integer
								.valueOf(findNewsListBean.content_total);
					}
					if (findNewsListBean.findNewsList != null) {
						// adapterFindListUI either replaces the list (refresh mode) or appends
						// this page, then removes the footer.
						adapterFindListUI(findNewsListBean.findNewsList);
						hideLoading();
					} else {
						// A reply without posts is shown as empty only for page 1; a later page
						// with no posts leaves the already loaded rows alone.
						if (mCurrentPage == 1) {
							// The list is cleared in place rather than set to null, so the
							// existing adapter stays bound and refresh redraws an empty list and a
							// zero count.
							if(allFindNewsList != null){
								allFindNewsList.clear();
								refresh();
							}
							baeEmptyBg.setVisibility(View.VISIBLE);
							baseTxtEmpty.setVisibility(View.VISIBLE);
							hideLoading();
						}
					}
					// Hides the top spinner shown while a cached list is being refreshed in the
					// background; setMsgInfo shows its badge only while this spinner is gone.
					topProgress.setVisibility(View.GONE);
				} else if (requestBean.mUrlType == REQUEST_SEND_COMMEND) {
					SendCommentBean sendCommentBean = (SendCommentBean) requestBean.returnObj;
					CommendBean commendBean = new CommendBean();
					// The text, reply target and post are those saved when the comment was sent.
					commendBean.comments = sendCommentContent;
					// The author fields come from the stored login values, so the new row shows
					// the current user without waiting for a reload.
					commendBean.user_name = mShareFileUtils.getString(
							"u_user_name", "");
					commendBean.cuser_id = mShareFileUtils.getString(
							"u_user_id_3", "");
					commendBean.comment_id = sendCommentBean.comment_id;
					// The time text is fixed for the local row; the server's own time for it
					// appears only after a reload.
					commendBean.comments_time = "刚刚";

					// A non-null sendReplyCommendBean means this was a reply to another comment,
					// so the reply target is copied from it.
					if (sendReplyCommendBean != null) {
						commendBean.to_userid = sendReplyCommendBean.cuser_id;
						commendBean.to_username = sendReplyCommendBean.user_name;
					}
					// "myself" is written as the picture value for a comment the user just made,
					// the same marker btnORZ uses for the user's own reaction.
					commendBean.user_pic = "myself";

					// A post that had no comments yet gets a fresh list so the new comment can be
					// inserted.
					if (sendCommendFindNewsBean.commendList == null) {
						sendCommendFindNewsBean.commendList = new ArrayList<CommendBean>();
					}

					// Inserted at index 0 so the new comment appears first under its post.
					sendCommendFindNewsBean.commendList.add(0, commendBean);

					editComment.setText("");
					// Clearing sendflag here is the success half of the send lock;
					// informPageFailed clears it on failure.
					sendflag = false;
					showToast("评论完成!", Toast.LENGTH_LONG, true);
					refresh();
				} else if (requestBean.mUrlType == REQUEST_DEL_COMMEND) {
					// 删除评论成功
					if (deleteFindCommentBean != null) {
						// The comment is marked deleted rather than removed, so it stays in the
						// post's commendList and only its flag changes.
						deleteFindCommentBean.isDeled = true;
						refresh();
					}
					showToast("删除完成!", Toast.LENGTH_LONG, true);
				} else if (requestBean.mUrlType == REQUEST_DEL_FINDNEWS) {
					// Decrementing before refresh keeps the header count in step with the removed
					// row, since refresh rewrites that text from report_total.
					report_total--;
					// Removes by identity the post chosen in the txtFindDelete click; remove
					// leaves the list unchanged if that object is no longer in it.
					allFindNewsList.remove(preDelFindNewsBean);
					refresh();
					showToast("删除成功!", Toast.LENGTH_LONG, true);
				}else if(requestBean.mUrlType == REQUEST_ATTITUDE_YES){
					// 态度请求结果无需处理
				}else if(requestBean.mUrlType == REQUEST_ATTITUDE_NO){
					// 态度请求结果无需处理
				}
				
				// Runs for every successful reply, including the two reaction replies that need no
				// other handling.
				hideLoading();
				break;

			case 8002:
			case 8003:
			case 8004:
			case 8005:// 请求失败
				// A footer is present only while a further page is being loaded, so this turns it
				// into a tap-to-retry row; the findListFootView click then requests the same page
				// again.
				if (listViewFindNews.getFooterViewsCount() > 0) {
					progressBarLoading.setVisibility(View.GONE);
					txtLoadingMsg.setText("加载失败，点击重试");
				}
				if (requestBean.mUrlType == REQUEST_FIND_NEWS_LIST) {
					// Once any rows are on screen, from cache or server, a failed list load keeps
					// them instead of covering them with the error view.
					if (!isShowCache) {
						baseRelException.setVisibility(View.VISIBLE);
					}
					hideLoading();
					topProgress.setVisibility(View.GONE);
				}
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Views must be bound before setListener and processBiz, which both use the fields set
		// here.
		findViewById();
		setListener();
		processBiz();
	}

	@Override
	protected void findViewById() {
		txtTop = (TextView) this.findViewById(R.id.txtTop);
		imgLabelIcon = (ImageView) this.findViewById(R.id.imgTopLabelIcon);
		txtTop.setVisibility(View.VISIBLE);
		imgLabelIcon.setVisibility(View.VISIBLE);
		imgtopback = (ImageView) this.findViewById(R.id.imgtopback);
		imgFindCommentExpre = (ImageView) this
				.findViewById(R.id.imgFindCommentExpre);
		gridViewCommentExpre = (GridView) this
				.findViewById(R.id.gridViewCommentExpre);
		listViewFindNews = (ListView) this.findViewById(R.id.listViewFindNews);
		relatCommentEdit = (RelativeLayout) this
				.findViewById(R.id.relatCommentEdit);
		editComment = (EditText) this.findViewById(R.id.editComment);
		btnTopFindEdit = (ImageView) this.findViewById(R.id.btnTopRight);
		btnCommentSend = (Button) this.findViewById(R.id.btnCommentSend);
		// imgtopback is looked up twice; both calls return the same view.
		imgtopback = (ImageView) this.findViewById(R.id.imgtopback);
		// Footer and header are inflated without a parent because ListView attaches them through
		// addFooterView and addHeaderView.
		findFooterView = getLayoutInflater().inflate(
				R.layout.find_news_footer, null);
		findHeaderView = getLayoutInflater().inflate(R.layout.find_news_header,
				null);
		progressBarLoading = (ProgressBar) findFooterView
				.findViewById(R.id.progressBarLoading);
		txtLoadingMsg = (TextView) findFooterView
				.findViewById(R.id.txtLoadingMsg);
		txtFindNewsNum = (TextView) findHeaderView
				.findViewById(R.id.txtFindNewsNum);
		linFindNewLabel = (LinearLayout) findHeaderView
				.findViewById(R.id.linFindNewLabel);
		linFindNewLabel.setVisibility(View.GONE);//隐藏列表头部标签
		// Passing false makes the header unselectable, but it still takes adapter position 0,
		// which is why onItemClick subtracts one.
		listViewFindNews.addHeaderView(findHeaderView, null, false);
		// The footer is added up front to show loading for the first page and is removed by
		// adapterFindListUI once rows are bound.
		listViewFindNews.addFooterView(findFooterView, null, false);
		btnTopFindEdit.setVisibility(View.VISIBLE);
		btnTopFindEdit.setImageResource(R.anim.btn_find);
		topProgress = (ProgressBar) this.findViewById(R.id.topProgress);
		linRefresh = (LinearLayout) this.findViewById(R.id.linRefresh);
		txtTipsNum = (TextView) this.findViewById(R.id.txtTipsNum);
	}

	@Override
	protected void setListener() {
		btnTopFindEdit.setOnClickListener(this);
		btnCommentSend.setOnClickListener(this);
		editComment.setOnClickListener(this);
		imgtopback.setOnClickListener(this);
		listViewFindNews.setOnItemClickListener(this);
		listViewFindNews.setOnScrollListener(this);
		findFooterView.setOnClickListener(this);
		baseBtnRefresh.setOnClickListener(this);
		linRefresh.setOnClickListener(this);
		imgFindCommentExpre.setOnClickListener(this);//点击显示表情
		// Returning true for an Enter key event consumes it, so no line break or editor action
		// reaches the comment text.
		editComment.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// 屏蔽回车键
				if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)
					return true;
				else
					return false;
			}
		});
		gridViewCommentExpre.setOnItemClickListener(new AdapterView.OnItemClickListener() {// 表情点击事件

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// Position 13 of the grid is handled as the backspace key rather than as an
				// expression.
				if (arg2 == 13) {
					// 如果点击了最后一个回退按钮,则调用删除键事件
					int selection = editComment.getSelectionStart();
					String text = editComment.getText().toString();
					// With the cursor at position 0 there is nothing before it to delete, so the
					// tap does nothing.
					if (selection > 0) {
						// Expression codes are "f" followed by three digits, so four characters
						// are removed when the four characters just before the cursor form an
						// expression code. For example, "hif005" with the cursor at 6 checks "f005"
						// and deletes characters 2 to 6. Otherwise one character is deleted.
						if (selection >= 4) {
							// The regex accepts f000 to f099 and f100 to f107, the same range
							// imageIds covers.
							String text2 = text.substring(selection - 4, selection);
							if (text2.matches("f0[0-9]{2}|f10[0-7]")) {
								final int start = selection - 4;
								final int end = selection;
								// Returning here stops the single-character delete below from
								// removing one more character.
								editComment.getText().delete(start, end);
								return;
							}
						}
						editComment.getText().delete(selection - 1, selection);
					}
				} else {
					Bitmap bitmap = null;
					// The modulo keeps the index inside imageIds; for grid positions 0 to 12 it is
					// the position itself.
					bitmap = BitmapFactory.decodeResource(getResources(),
							imageIds[arg2 % imageIds.length]);
					ImageSpan imageSpan = new ImageSpan(
							FindNewsListLabelActivity.this, bitmap);
					String str = null;
					// The code is padded to three digits: position 5 gives "f005" and position 12
					// gives "f012", both matching the regex passed next.
					if (arg2 < 10)
						str = "f00" + arg2;
					else if (arg2 < 100)
						str = "f0" + arg2;
					else
						str = "f" + arg2;
					String zhengze = "f0[0-9]{2}|f10[0-7]";
					SpannableString spannableString = ExpressionUtil
							.getExpressionString(FindNewsListLabelActivity.this,
									str, zhengze);

					// A new expression is appended only while the text has at most 136 characters;
					// past that a length warning is shown instead.
					if (editComment.getText().toString().length() > 136) {
						showToast("字数超过限制", Toast.LENGTH_SHORT, true);
					} else {
						editComment.append(spannableString);
					}

				}

			}

		});
	}

	
	@Override
	protected void onResume() {
		super.onResume();
		// Restarts the new-post service on each return to the page; onPause closes it, so the two
		// calls are paired.
		openTimerRefresh();
	}
	@Override
	protected void processBiz() {
		// The progress view stays up until a reply arrives or until the cache is drawn and
		// hideLoading runs.
		showProgressBar();
		if (getIntent() != null) {
			labelList = getIntent().getStringArrayListExtra(
					"labelList");
			// getEmptyString is applied to both extras before use, so label and id are strings for
			// the requests and cache names built below.
			publishLabel = yIOUitls.getEmptyString(getIntent()
					.getStringExtra("label"));
			serviceId = yIOUitls.getEmptyString(getIntent().getStringExtra(
					"serviceId"));
			txtTop.setText(publishLabel);
		}

		// 先读缓存
		String cacheName = "findnews" + publishLabel+ 1;
		String findNewsContent = BussinessUtils
				.readFileByLines(
						ySysInfoUtils.getSDPath()
								+ Constant.C_DATA_CACHE_PATH,
						cacheName + ".data");
		if (findNewsContent != null && findNewsContent.length() > 0) {
			FindNewsListHandler handler = new FindNewsListHandler();
			FindNewsListBean tempBean;
			try {
				tempBean = (FindNewsListBean) handler.parseJSON(findNewsContent);
				pic_server = tempBean.pic_server;
				totalPage = tempBean.total_page;
				if (tempBean.content_total.length() > 0) {
					report_total = Integer.valueOf(tempBean.content_total);
				}
				// A cached reply without posts draws nothing and the progress view stays until the
				// server replies.
				if (tempBean.findNewsList != null) {
					adapterFindListUI(tempBean.findNewsList);
					hideLoading();
				}
				// Refresh mode makes the server's page 1 replace the cached rows instead of being
				// appended after them.
				isReFreshPage = true;
				// 有缓存,后台取新的值
				topProgress.setVisibility(View.VISIBLE);
				requestFindNewsList();
			} catch (Exception e) {
				e.printStackTrace();
				requestFindNewsList();
			}
		} else {
			// 无缓存
			requestFindNewsList();
		}
		// Kept in a field for the expression button, which hides or toggles the keyboard with it.
		inputMethodManager = (InputMethodManager) editComment.getContext()
				.getSystemService(INPUT_METHOD_SERVICE);
		// The expression grid is built after the first request has been sent.
		createGridView();
	}

	/**
	 * 请求发现贴列表 分页
	 */
	private void requestFindNewsList() {
		mRequestDataSingleUitls = RequestDataSingleUitlsForQm
				.getInstanceOfRequestDataSingle();
		// The page number and page size are sent as strings; content_type "3" and the label select
		// the posts of this label.
		RequestBeanForQm requestBean = QmNetUtils.getRequestBean(this,
				mShareFileUtils, "", content_type, "", "", publishLabel, "",
				mCurrentPage + "", pagesize, "", R.string.method_reportlist);
		requestBean.mHandler = handler;
		// The cache name carries the page number, so each page is cached under its own file and
		// processBiz reads only page 1.
		requestBean.cacheName = "findnews"
				+ publishLabel + mCurrentPage;
		requestBean.mUrlType = REQUEST_FIND_NEWS_LIST;
		// Failures of the list request are not handled by the frame; they come to this handler as
		// 8002 to 8005 and drive the footer retry and error view.
		requestBean.isProcessExceptionByFrame = false;
		// Kept so onPause can mark this exact request as stale if it is abandoned.
		listRequestBean = requestBean;
		mRequestDataSingleUitls.requestDataFromServer(requestBean);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		// The error view's retry button reloads mCurrentPage, which may be a later page if that
		// was the one that failed.
		case R.id.baseBtnRefresh:
			baseRelException.setVisibility(View.GONE);
			showProgressBar();
			requestFindNewsList();
			break;
		case R.id.btnCommentSend:
			// Here and below, a true result from checkUserState stops the action, so the block
			// runs only when it returns false.
			if (!checkUserState()) {
				if (!sendflag) {
					// 评论
					final String commentContent = editComment.getText()
							.toString().trim();
					// The text is trimmed first, so a comment of only spaces gets the prompt toast
					// and is not sent.
					if (commentContent.length() > 0) {
						// 关闭键盘
						gridViewCommentExpre.setVisibility(View.GONE);
						imgFindCommentExpre
								.setBackgroundResource(R.drawable.img_find_comment_expre);
						relatCommentEdit.setVisibility(View.GONE);
						gridViewCommentExpre.setVisibility(View.GONE);
						InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
						// getCurrentFocus supplies the window token for hiding the keyboard.
						imm.hideSoftInputFromWindow(getCurrentFocus()
								.getWindowToken(),
								InputMethodManager.HIDE_NOT_ALWAYS);
						sendComment(commentContent);
					}else{
						showToast("沉默是银，评论是金", Toast.LENGTH_LONG, false);
					}
				} else {
					showToast("上条评论正在发送", Toast.LENGTH_SHORT, false);
				}
			}
			break;
		case R.id.editComment:
			// 点击输入框关闭表情界面
			if (View.VISIBLE == gridViewCommentExpre.getVisibility()) {
				gridViewCommentExpre.setVisibility(View.GONE);
				imgFindCommentExpre.setBackgroundResource(R.drawable.img_find_comment_expre);
			}
			break;
		case R.id.txtCommentName:
		case R.id.txtReplyName: {
			// 点击用户名,进入个人主页
			String userId = (String) v.getTag();
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putString("userid", userId);
			intent.putExtras(bundle);
			startActivity(UserSuquListActivity.class, intent, true);
			break;
		}

		case R.id.txtFindDelete:
			// 删除发现帖
			if (!checkUserState()) {
				// The delete button carries its post as the tag; it is kept in a field because the
				// dialog's confirm button deletes it later.
				preDelFindNewsBean = (FindNewsBean) v.getTag();
				showDelFindNewsDialog();
			}
			break;
		case R.id.findCommentItem:
			// 评论
			if (!checkUserState()) {
				// The comment row holds two tags under view-id keys: the comment under
				// txtCommentName and its post under imgFindNews.
				deleteFindCommentBean = (CommendBean) v.getTag(R.id.txtCommentName);
				currentCommendFindNewsBean = (FindNewsBean) v.getTag(R.id.imgFindNews);
				// 判断自己
				if (mShareFileUtils
						.getString("u_user_id_3", "")
						.equals(deleteFindCommentBean.cuser_id)) {
					showDelCommentDialog();
				} else {
					relatCommentEdit.setVisibility(View.VISIBLE);
					editComment.requestFocus();
					InputMethodManager m = (InputMethodManager) editComment
							.getContext().getSystemService(
									INPUT_METHOD_SERVICE);
					m.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
					editComment.setHint("回复" + deleteFindCommentBean.user_name
							+ ":");
					editComment.setHintTextColor(Color.parseColor("#B9B9B9"));
				}
			}
			break;
		case R.id.txtMore: {
			// 更多,进详情
			Intent intentMore = new Intent();
			Bundle bundleMore = new Bundle();
			FindNewsBean tFindNewsBean = (FindNewsBean) v.getTag();
			// indexOf gives the row's position so the result of the detail page, request code
			// 3001, can replace the same entry.
			detailsposition = allFindNewsList.indexOf(tFindNewsBean);
			bundleMore.putSerializable("findNewsBean", tFindNewsBean);
			bundleMore.putString("picServer",
					pic_server);
			bundleMore.putString(
					"contentType",
					tFindNewsBean.report_type);
			bundleMore.putString("serviceId", serviceId);
			bundleMore.putStringArrayList(
					"labelList", labelList);
			bundleMore.putString(
					"attitude_type",
					attitude_type);
			intentMore.putExtras(bundleMore);
			// onActivityResult uses request code 3001 to put the post returned by the detail page
			// back into the list.
			startActivityForResult(FindDetailsActivity.class, intentMore,
					3001, true);
			break;
		}
		case R.id.imgMore:
			if (!checkUserState()) {
				// The button's tag is the row's panel view; tapping the button of another row
				// first hides the panel that was open.
				View tempShowMoreView = (View) v.getTag();
				if (null != currentShowMoreView && tempShowMoreView.hashCode() != currentShowMoreView.hashCode()) {
					hideMoreView();
				}
				currentShowMoreView = tempShowMoreView;
				// The same button opens and closes its own panel.
				if (currentShowMoreView.getVisibility() == View.VISIBLE) {
					hideMoreView();
				} else {
					showMoreView();
				}
			}
			break;
		case R.id.imgUserPicPress:
		case R.id.txtUserName: {
			// 用户头像
			FindNewsBean tFindNewsBean = (FindNewsBean) v.getTag();
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putString("userid",
					tFindNewsBean.cuser_id);
			intent.putExtras(bundle);
			startActivity(UserSuquListActivity.class, intent, true);
			break;
		}
		case R.id.imgFindNews:
		case R.id.imgLocalFindNews: {
			Intent imgIntent = new Intent();
			FindNewsBean mFindNewsBean = (FindNewsBean) v.getTag();
			ArrayList<String> picList = new ArrayList<String>();
			// Only the post's single picture is passed; the zoom page joins it with serverPic.
			picList.add(mFindNewsBean.report_pic);
			imgIntent.putExtra(
					"imageList",
					picList);
			imgIntent.putExtra("serverPic",
					pic_server);
			this.startActivity(PicListZoomActivity.class, imgIntent, true);
			overridePendingTransition(R.anim.fade_scale_in,
					R.anim.fade_alpha_out);
			break;
		}
		case R.id.btnORZ:
			if (!checkUserState()) {
				hideMoreView();
				// Clearing the reply target makes a later send a plain comment on the post.
				deleteFindCommentBean = null;
				currentCommendFindNewsBean = (FindNewsBean) v.getTag();
				// orzState 1 is taken as reacted, so the tap removes the reaction and sends status
				// "0"; any other state adds it and sends "1".
				if (currentCommendFindNewsBean.orzState == 1) {
					if(currentCommendFindNewsBean != null){
						currentCommendFindNewsBean.orzState = 2;
					}
					// The list is updated before the request, and the handler does nothing with
					// the reply, so the screen shows the new state whatever the server answers.
					refresh();
					requestAttitude("0",
							currentCommendFindNewsBean.report_id);
				} else {
					currentCommendFindNewsBean.orzState = 1;
					if (currentCommendFindNewsBean.attitudeList == null) {
						currentCommendFindNewsBean.attitudeList = new ArrayList<AttitudeBean>();
					}
					// 添加自己, 关注自己刷新
					if (!currentCommendFindNewsBean.isAttitudeListContansMe) {
						AttitudeBean tAttitudeBean = new AttitudeBean();
						tAttitudeBean.user_name = mShareFileUtils
								.getString(
										"u_user_name",
										"");
						tAttitudeBean.cuser_id = mShareFileUtils.getString(
								"u_user_id_3", "");
						tAttitudeBean.user_pic = "myself"; // local
						currentCommendFindNewsBean.attitudeList.add(0,
								tAttitudeBean);
						currentCommendFindNewsBean.isAttitudeListContansMe = true;
						currentCommendFindNewsBean.myAttitudeBean = tAttitudeBean;
					} else if (currentCommendFindNewsBean.myAttitudeBean != null) {
						currentCommendFindNewsBean.attitudeList
								.remove(currentCommendFindNewsBean.myAttitudeBean);
						// 提到最前
						currentCommendFindNewsBean.attitudeList.add(0,
								currentCommendFindNewsBean.myAttitudeBean);
					}
					refresh();
					requestAttitude("1", currentCommendFindNewsBean.report_id);
				}
			}
			break;
		case R.id.btnComment: {
			// 用户状态
			String user_state = mShareFileUtils.getString("u_user_status", "");
			// A status of "2" is treated as muted, so the comment box is not opened.
			if("2".equals(user_state)){
				showToast("亲 你被禁言了哦", Toast.LENGTH_LONG, false);
			}else{
				if (!checkUserState()) {
					hideMoreView();
					// Clearing the reply target and hint makes the next send a plain comment on
					// the tapped post.
					deleteFindCommentBean = null;
					currentCommendFindNewsBean = (FindNewsBean) v.getTag();
					relatCommentEdit.setVisibility(View.VISIBLE);
					editComment.requestFocus();
					editComment.setHint("");
				}
			}
			// The keyboard is toggled after the muted and user-state checks, whatever their
			// result.
			InputMethodManager m = (InputMethodManager) editComment.getContext()
					.getSystemService(
							INPUT_METHOD_SERVICE);
			m.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);

			break;
		}
		case R.id.imgFindCommentExpre:
			/**
			 * 收起键盘并显示表情
			 */
			if (8 == gridViewCommentExpre.getVisibility()) {
				gridViewCommentExpre.setVisibility(View.VISIBLE);
				imgFindCommentExpre.setBackgroundResource(R.drawable.img_find_comment_input);

				inputMethodManager.hideSoftInputFromWindow(getCurrentFocus()
						.getWindowToken(), 0);
			} else {
				// 点击关闭表情
				gridViewCommentExpre.setVisibility(View.GONE);
				imgFindCommentExpre
						.setBackgroundResource(R.drawable.img_find_comment_expre);
				inputMethodManager.toggleSoftInput(0,
						InputMethodManager.HIDE_NOT_ALWAYS);
			}
			break;
		case R.id.findListFootView:
			// 刷新
			if (progressBarLoading.getVisibility() == View.GONE) {
				progressBarLoading.setVisibility(View.VISIBLE);
				txtLoadingMsg.setText("小菊花转啊转…");
				requestFindNewsList();
			}
			break;
		case R.id.imgtopback:
			backPage();
			break;
		case R.id.btnTopRight:
			// The editor's result comes back under REQUEST_FIND_EDIT_PAGE_FLAG and is inserted at
			// the top of the list in onActivityResult.
			Intent intent1 = new Intent();
			Bundle bundle1 = new Bundle();
			if (!checkUserState()) {
			// 判断用户状态
			bundle1.putStringArrayList(
					"labelList", labelList);
			bundle1.putString("serviceId", serviceId);
			bundle1.putString("label", publishLabel);
			// The edit page receives the label list, label id, label name and a pageFrom value of
			// 2001.
			bundle1.putInt("pageFrom", 2001);
			intent1.putExtras(bundle1);
			startActivityForResult(FindEditNewsActivity.class, intent1,
					REQUEST_FIND_EDIT_PAGE_FLAG, true);
			}
			break;
		case R.id.linRefresh:
			// 刷新
			isReFreshPage = true;
			// Refresh mode with page 1 makes the next reply replace the whole list.
			mCurrentPage = 1;
			showProgressBar();
			requestFindNewsList();
			break;
		default:
			break;
		}

	}

	@Override
	protected View loadTopLayout() {
		// The base activity builds the page from these three layouts; this page has no bottom bar.
		return getLayoutInflater().inflate(R.layout.top_layout, null);
	}

	@Override
	protected View loadBottomLayout() {
		return null;
	}

	@Override
	protected View loadContentLayout() {
		return getLayoutInflater().inflate(R.layout.find_news, null);
	}

	@Override
	public void slideRight(boolean isBack) {
		super.slideRight(isBack);
		// Swiping right leaves the page the same way as the back button.
		backPage();
	}

	/**
	 * 适配数据
	 * 
	 * @param findList
	 */
	private void adapterFindListUI(ArrayList<FindNewsBean> findList) {
		// In refresh mode the list is dropped so the branch below builds a new list and adapter
		// from this page alone.
		if (isReFreshPage) {
			allFindNewsList = null;
			isReFreshPage = false;
		}
		// Re-enables scroll loading, which onScroll turns off while a page request is running.
		shouldRefresh = true;
		// A list with no rows is rebuilt with a new adapter, which also happens when a post was
		// added to an empty list.
		if (allFindNewsList == null || allFindNewsList.size() == 0) {
			txtFindNewsNum.setText("一共"+report_total+"条");
			allFindNewsList = new ArrayList<FindNewsBean>();
			allFindNewsList.addAll(findList);
			findNewsListAdapter = new FindNewsListAdapter(allFindNewsList,
					this, pic_server);
			findNewsListAdapter.setShowLabel(false);//不显示标签
			findNewsListAdapter.setAttitudeClickInterface(this);//or 或用户点击
			listViewFindNews.setAdapter(findNewsListAdapter);
			// With the first page bound, the message service is restarted from the newest post id.
			openTimerRefresh();
		} else {
			allFindNewsList.addAll(findList);
			refresh();
		}
		if (listViewFindNews.getFooterViewsCount() > 0) {
			listViewFindNews.removeFooterView(findFooterView);
		}
		// From here on, a failed list load keeps these rows instead of showing the error view.
		isShowCache = true;
	}

	/** 发表评论 */
	private void sendComment(String commentContent) {
		// This flag blocks a second send until the first one has succeeded or failed.
		sendflag = true;
		// The text, post and reply target are stored so the success handler builds the local
		// comment from what was actually sent.
		sendCommentContent = commentContent;
		sendCommendFindNewsBean = currentCommendFindNewsBean;
		sendReplyCommendBean = deleteFindCommentBean;
		showLoadingAndStay("正在发表...");
		// Without a reply target, or when its user id is empty, the comment is sent with user id
		// "0" and an empty name, as a plain comment on the post.
		String toUserId = "0";
		String toUserName = "";
		if (deleteFindCommentBean != null) {
			if (deleteFindCommentBean.cuser_id.length() > 0) {
				toUserId = deleteFindCommentBean.cuser_id;
				toUserName = deleteFindCommentBean.user_name;
			}
		}
		mRequestDataSingleUitls = RequestDataSingleUitlsForQm
				.getInstanceOfRequestDataSingle();
		RequestBeanForQm requestBean = QmNetUtils.getRequestBean(this,
				mShareFileUtils, currentCommendFindNewsBean.report_id,
				commentContent, toUserId, toUserName, content_type,
				R.string.method_addcomment);
		requestBean.mHandler = handler;
		requestBean.dialogType = 3;
		requestBean.dialogContent = "正在发表...";
		requestBean.mUrlType = REQUEST_SEND_COMMEND;
		// The frame handles failures of this request and reports them through informPageFailed,
		// which clears sendflag.
		requestBean.isProcessExceptionByFrame = true;
		mRequestDataSingleUitls.requestDataFromServer(requestBean);
	}

	/**
	 * 显示删除发现帖、取消对话框
	 */
	private void showDelFindNewsDialog() {
		// The dialog uses the shared no-icon layout with its buttons relabelled; confirming
		// deletes the post saved in preDelFindNewsBean.
		final CustomDialog customDialog = new CustomDialog(this, R.style.dialog);
		customDialog.setContentView(R.layout.dialog_no_icon);
		TextView txtMsg = (TextView) customDialog.findViewById(R.id.txtMsg);
		txtMsg.setText("轻轻的我走了");
		Button btnSure = (Button) customDialog.findViewById(R.id.btnSure);
		btnSure.setText("删除");
		Button btnCancel = (Button) customDialog.findViewById(R.id.btnCancel);
		btnCancel.setText("取消");
		btnSure.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				customDialog.cancel();
				// 删除
				delFindNews(preDelFindNewsBean.report_id);
			}
		});
		btnCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				customDialog.cancel();
			}
		});
		customDialog.show();
	}

	/**
	 * 显示删除评论、取消对话框
	 */
	private void showDelCommentDialog() {
		// Confirming deletes deleteFindCommentBean, which the findCommentItem click set to the
		// user's own comment.
		final CustomDialog customDialog = new CustomDialog(this, R.style.dialog);
		customDialog.setContentView(R.layout.dialog_no_icon);
		TextView txtMsg = (TextView) customDialog.findViewById(R.id.txtMsg);
		txtMsg.setText("轻轻的我走了");
		Button btnSure = (Button) customDialog.findViewById(R.id.btnSure);
		btnSure.setText("删除");
		Button btnCancel = (Button) customDialog.findViewById(R.id.btnCancel);
		btnCancel.setText("取消");
		btnSure.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				customDialog.cancel();
				// 删除
				delFindComment(deleteFindCommentBean.comment_id,
						currentCommendFindNewsBean.report_id);
			}
		});
		btnCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				customDialog.cancel();
			}
		});
		customDialog.show();
	}

	/**
	 * 删除评论
	 * 
	 * @param commentId
	 *            评论id
	 * @param reportId
	 *            发现帖id
	 */
	private void delFindComment(String commentId, String reportId) {
		// The commentId parameter is not used; the request takes comment_id from
		// deleteFindCommentBean.
		if (deleteFindCommentBean != null) {
			showLoadingAndStay("正在删除...");
			mRequestDataSingleUitls = RequestDataSingleUitlsForQm
					.getInstanceOfRequestDataSingle();
			// The fixed value "2" is sent together with the post id, comment id and content type
			// to the check-comments method.
			RequestBeanForQm requestBean = QmNetUtils.getRequestBean(this,
					mShareFileUtils, reportId,
					deleteFindCommentBean.comment_id, content_type,
					"2",
					R.string.method_checkcomments);
			requestBean.mHandler = handler;
			requestBean.dialogType = 3;
			requestBean.dialogContent = "正在删除...";
			requestBean.mUrlType = REQUEST_DEL_COMMEND;
			requestBean.isProcessExceptionByFrame = true;
			mRequestDataSingleUitls.requestDataFromServer(requestBean);
		}
	}

	/** listview通知刷新 */
	@Override
	public void refresh(Object... arg0) {
		// Does nothing until an adapter exists; the header count is rewritten on each call so it
		// follows report_total.
		if (findNewsListAdapter != null) {
			txtFindNewsNum.setText("一共"+report_total+"条");
			findNewsListAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		// Position 0 is the header view, so list position 1 maps to allFindNewsList index 0.
		detailsposition = position - 1;
		FindNewsBean sFindNewsBean = allFindNewsList.get(detailsposition);
		// Posts added locally after publishing have an empty report_id and do not open the detail
		// page.
		if (sFindNewsBean.report_id.length() > 0) {
			bundle.putSerializable("findNewsBean",
					sFindNewsBean);
			bundle.putString("picServer",
					pic_server);
			bundle.putString(
					"contentType",
					sFindNewsBean.report_type);
			//标签id
			bundle.putString("serviceId", serviceId);
			//标签
			bundle.putStringArrayList(
					"labelList", labelList);
			//attitude_type
			bundle.putString(
					"attitude_type",
					attitude_type);
			intent.putExtras(bundle);
			startActivityForResult(FindDetailsActivity.class, intent,
					3001, true);
		}
	}

	/**
	 * 监听
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

		// The condition holds when the last item, which may be the footer, is on screen;
		// shouldRefresh stops it from firing again while a page is loading.
		if ((firstVisibleItem + visibleItemCount == totalItemCount)
				&& shouldRefresh) {
			if (totalPage != null && totalPage.length() > 0) {
				// With totalPage "3" the list goes to page 2 and then 3, and stops once
				// mCurrentPage reaches 3.
				if (mCurrentPage < Integer.parseInt(totalPage)) {
					shouldRefresh = false;
					mCurrentPage++;
					// The footer shows the loading spinner until adapterFindListUI removes it or a
					// failure turns it into the retry row.
					listViewFindNews.addFooterView(findFooterView);
					requestFindNewsList();
				}
			}
		}
	}

	// 拖动状态监听
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Any drag or fling closes the comment box, its expression grid, the keyboard and any open
		// more panel.
		if (scrollState != AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
			if (relatCommentEdit.getVisibility() == View.VISIBLE) {
				relatCommentEdit.setVisibility(View.GONE);
				gridViewCommentExpre.setVisibility(View.GONE);
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(getCurrentFocus()
						.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			}

			hideMoreView();
		}

		switch (scrollState) {
		case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
			// Image loading pauses only during a fling and resumes when scrolling stops or follows
			// the finger.
			mImageLoader.resume();
			break;
		case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
			mImageLoader
					.pause();
			break;
		case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
			mImageLoader.resume();
			break;
		}
	}
	@Override
	protected void onPause() {
		super.onPause();
		// A showing footer with a visible spinner means a page is still loading, so that page is
		// given up when the user leaves.
		if (findNewsListAdapter != null && listViewFindNews.getFooterViewsCount() > 0
				&& progressBarLoading.getVisibility() == View.VISIBLE) {
			listViewFindNews.removeFooterView(findFooterView);
			// Rolling the page back and re-enabling scroll loading lets the next scroll to the end
			// request the same page again; the abandoned reply is dropped in handler because its
			// request is now stale.
			mCurrentPage--;
			staleListRequestBean = listRequestBean;
			shouldRefresh = true;
		}
		// Pairs with openTimerRefresh in onResume, so the service runs only while the page is in
		// the foreground.
		ServicesManager.closeMsgService(this);
	}
	/**
	 * 删除发现帖
	 * 
	 * @param findNewsId
	 *            发现帖id
	 */
	private void delFindNews(String findNewsId) {
		if (preDelFindNewsBean != null) {
			showLoadingAndStay("正在删除...");
			mRequestDataSingleUitls = RequestDataSingleUitlsForQm
					.getInstanceOfRequestDataSingle();
			// The request sends the content type, post id and a fixed "2" to the check-report
			// method.
			RequestBeanForQm requestBean = QmNetUtils.getRequestBean(this,
					mShareFileUtils, content_type, findNewsId,
					"2",
					R.string.method_checkreport);
			requestBean.mHandler = handler;
			requestBean.dialogType = 3;
			requestBean.dialogContent = "正在删除...";
			requestBean.mUrlType = REQUEST_DEL_FINDNEWS;
			requestBean.isProcessExceptionByFrame = true;
			mRequestDataSingleUitls.requestDataFromServer(requestBean);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		if (requestCode == REQUEST_FIND_EDIT_PAGE_FLAG
				&& resultCode == RESULT_OK) {
			if (data != null) {
				PublishMsgBean publishFindBean = (PublishMsgBean) data
						.getSerializableExtra("publishFindBean");
				// The new post has an empty report_id, which onItemClick uses to block opening it
				// and openTimerRefresh uses to skip it for the service id.
				FindNewsBean rFindNewsBean = new FindNewsBean();
				rFindNewsBean.report_id = "";
				rFindNewsBean.content = publishFindBean.content;
				rFindNewsBean.location = publishFindBean.location;
				rFindNewsBean.lable = publishFindBean.report_lable;
				rFindNewsBean.show_date = "今天"
						+ yTimeUtils.formatDateStr(new Date(), "HH:mm");
				rFindNewsBean.user_name = mShareFileUtils.getString(
						"u_user_name", "");
				rFindNewsBean.report_pic = publishFindBean.pic;
				
				// The picture is built as server prefix plus path, then replaced by the local
				// header file when that file can be decoded.
				rFindNewsBean.user_pic = mShareFileUtils.getString(
						"u_user_picserver", "")
						+ mShareFileUtils.getString(
								"u_user_pic", "");
				
				String userLocalHeader = mShareFileUtils
						.getString(
								"u_user_local_pic", "");
				Bitmap localheader = BussinessUtils.decodeFile(
						userLocalHeader, 20);
				if (localheader != null) {
					rFindNewsBean.user_pic = userLocalHeader;
				}
				
				baeEmptyBg.setVisibility(View.GONE);
				// No list yet, as when nothing has loaded, so a new list and adapter are built
				// around the new post and the loading footer is removed.
				if (allFindNewsList == null) {
					allFindNewsList = new ArrayList<FindNewsBean>();
					allFindNewsList.add(rFindNewsBean);
					findNewsListAdapter = new FindNewsListAdapter(
							allFindNewsList, this, pic_server);
					findNewsListAdapter.setShowLabel(false);//不显示标签
					findNewsListAdapter.setAttitudeClickInterface(this);
					listViewFindNews.setAdapter(findNewsListAdapter);
					openTimerRefresh();
					if (listViewFindNews.getFooterViewsCount() > 0) {
						listViewFindNews.removeFooterView(findFooterView);
					}
				} else {
					// Added at index 0 so it shows above the server posts.
					allFindNewsList.add(0, rFindNewsBean);
					refresh();
				}
			}
			
		} else if (requestCode == 3001 && resultCode == RESULT_OK) {//刷新那条进行的详情
			if (data != null) {
				FindNewsBean findNewsBean = (FindNewsBean) data.getSerializableExtra("findNewsBean");
				// detailsposition was set when the detail page was opened, from onItemClick or the
				// txtMore click.
				allFindNewsList.set(detailsposition, findNewsBean);
				refresh();
			}
		}
	}
	/**
	 * 开启刷新服务
	 */
	private void openTimerRefresh() {
		// 开启后台服务发现列表
		if (allFindNewsList != null && allFindNewsList.size() > 0) {
			// The service is closed first so a restart never leaves two running.
			ServicesManager.closeMsgService(this);
			// Uses the newest post that has a server id; a locally added post at the top has none,
			// so the second post is used, and with only that post nothing is started.
			if (allFindNewsList.get(0).report_id.length() > 0) {
				ServicesManager
						.openMsgService(this,
								3,
								allFindNewsList.get(0).report_id, publishLabel);
			} else {
				if (allFindNewsList.size() > 1) {
					ServicesManager
							.openMsgService(
									this,
									3,
									allFindNewsList.get(1).report_id,
									publishLabel);
				}
			}
		}
		
	}
	/**
	 * 定时刷新到了，请求消息
	 */
	@Override
	public void setMsgInfo(String count, String info, String new_report_count) {
		// The badge shows only for a non-empty count other than "0" and only when no background
		// list refresh is running.
		if (count.length() > 0 && 
				!"0".equals(count) && 
				topProgress.getVisibility() == View.GONE) {
			// 有新消息
			txtTipsNum.setVisibility(View.VISIBLE);
			txtTipsNum.setText(count);
		} else {
			// 无新消息
			txtTipsNum.setVisibility(View.GONE);
		}
	}

	/**
	 * 刷新当前页面
	 */
	@Override
	public void reLoadData() {
		txtTipsNum.setVisibility(View.GONE);
		// Reloads from page 1 in refresh mode so the reply replaces the list and the badge is
		// cleared.
		isReFreshPage = true;
		mCurrentPage = 1;
		// 请求服务器数据
		requestFindNewsList();
	}
	// 请求态度
	private void requestAttitude(String attitude_status, String findNewsId) {//attitude_status：0.删除 1.加  or
		RequestDataMoreFromQm requestDataMoreFromQm = RequestDataMoreFromQm
				.getInstanceOfRequestDataSingle();
		// attitude_type "1" and the status choose the reaction request; status "1" adds a reaction
		// and anything else removes it.
		RequestBeanForQm requestBean = QmNetUtils.getRequestBean(this,
				mShareFileUtils, // 用户属性
				findNewsId, // 发现贴id
				attitude_type, // 请求类型
				attitude_status, // 态度状态：
				R.string.method_Attitude
				);
		requestBean.mHandler = handler;
		// The post is attached to the request, but the handler does nothing with reaction replies.
		requestBean.objbak1 = currentCommendFindNewsBean;
		if (attitude_status.equals("1")) {
			requestBean.mUrlType = REQUEST_ATTITUDE_YES;
		} else {
			requestBean.mUrlType = REQUEST_ATTITUDE_NO;
		}
		requestBean.isProcessExceptionByFrame = false;
		// Reaction requests go through RequestDataMoreFromQm, unlike the other requests on this
		// page.
		requestDataMoreFromQm.requestDataFromServer(requestBean);

	}

	/////////////////////////////////////////or start
	
	/**
	 * 显示"更多"面板
	 */
	private void showMoreView() {
		if (null != currentShowMoreView) {
			currentShowMoreView.startAnimation(AnimationUtils.loadAnimation(this, R.anim.push_left_in_find));
			currentShowMoreView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 隐藏"更多"面板
	 */
	private void hideMoreView() {
		// A panel that is not visible is left alone, so calling this with nothing open is
		// harmless.
		if (null != currentShowMoreView && currentShowMoreView.getVisibility() == View.VISIBLE) {
			currentShowMoreView.startAnimation(AnimationUtils.loadAnimation(this, R.anim.push_right_out_find));
			// The panel is made INVISIBLE rather than GONE, so the row keeps its layout.
			currentShowMoreView.setVisibility(View.INVISIBLE);
		}
	}
	@Override
	public void onClickAttitudeUser(String userId, String contentType) {
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putString("userid",userId);
		intent.putExtras(bundle);
		// Reached through AttitudeClickInterface when a user in a post's reaction list is tapped,
		// and opens that user's page.
		startActivity(UserSuquListActivity.class, intent, true);
	}
	

	/////////////////////////////////////////or end
	
	/**
	 * 显示表情
	 */
	private void createGridView() {


        List<Map<String, Object>> listItems = new ArrayList<Map<String, Object>>();
        // The grid gets 14 cells at most, positions 0 to 13, and position 13 is taken by the
        // backspace handling in the grid click listener.
        for (int i = 0; i < 14; i++) {
            try {
            	if(i< 10){
            		// Each drawable id is read by reflection from R.drawable by field name, f000
            		// to f009 for i below 10 and f010 to f013 for the rest.
            		int resourceId = Integer.parseInt(R.drawable.class.getDeclaredField("f00"+i).get(null).toString());
                	imageIds[i] = resourceId;
            	}else if(i<14 && i>=10){
            		int resourceId = Integer.parseInt(R.drawable.class.getDeclaredField("f0"+i).get(null).toString());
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
            Bitmap bitmap = BitmapFactory.decodeResource(getResources(),imageIds[i]);
            // An entry whose bitmap cannot be decoded is skipped, so it gets no cell in the grid.
            if (bitmap != null) {
            	listItem.put("image", imageIds[i]);
            }else{
            	continue;
            }
            listItems.add(listItem);
        }
        // SimpleAdapter binds each map's "image" value to the imgExpre view of an item layout.
        SimpleAdapter simpleAdapter = new SimpleAdapter(this, listItems,
                R.layout.expre_gridview_item, new String[] { "image" },
                new int[] { R.id.imgExpre });
        gridViewCommentExpre.setAdapter(simpleAdapter);
	}

	/** The comment is sent with the frame handling its failures, which reach the page only here. */
	@Override
	public void informPageFailed(RequestBeanForQm requestBean) {
		// Only the comment send needs cleanup here; clearing sendflag allows the user to send
		// again after a failure.
		if (requestBean.mUrlType == REQUEST_SEND_COMMEND) {
			sendflag = false;
		}
	}
}
