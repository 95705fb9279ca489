/*
 * Shows a paged list of feedback entries and lets the user publish entries, comment on them, reply
 * to or delete comments, delete entries, toggle an attitude mark and open an entry's details.
 * onCreate looks up the views, then processBiz shows cached page 1 and requests a fresh copy, then
 * the listeners are set. Every network reply comes back to the single handler, which tells replies
 * apart by mUrlType; list pages go through adapterSuggestListUI, which either rebuilds
 * allFeedBackList or appends to it. Clicks save the entry or comment they act on in fields, and
 * the send, delete and attitude requests and their replies read those fields later. onScroll loads
 * the next page while pages remain, and onPause can abandon a page load so it is asked for again.
 */
package com.lx.qm.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.frame.utils.yLog;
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
import com.lx.qm.bean.PublishMsgBean;
import com.lx.qm.bean.SendCommentBean;
import com.lx.qm.bean.SuggestBean;
import com.lx.qm.handler.SuggestHandler;
import com.lx.qm.info.Constant;
import com.lx.qm.net.QmNetUtils;
import com.lx.qm.net.RequestBeanForQm;
import com.lx.qm.net.RequestDataMoreFromQm;
import com.lx.qm.net.RequestDataSingleUitlsForQm;
import com.lx.qm.services.ServicesManager;
import com.lx.qm.utils.BussinessUtils;

import java.util.ArrayList;
import java.util.Date;

/**
 * Handles clicks from its own views and from the list rows' views; a row view carries its entry,
 * comment, user id or panel in its tag, and onClick casts it by view id.
 */
public class SuggestActivity extends QmBaseActivity implements
		OnItemClickListener, OnScrollListener, AttitudeClickInterface {

	/**
	 * Has one header, which shows the total count, and a footer that appears while a page loads.
	 */
	private ListView listViewSuggest;

	// 意见反馈适配器
	private FindNewsListAdapter suggestListAdapter;
	// 意见反馈数据集合
	private ArrayList<FindNewsBean> allFeedBackList;

	// 顶部编辑发现
	private ImageView btnTopFindEdit;

	// 标题
	private TextView txtTop;

	// 返回
	private ImageView imgTopBack;

	private EditText editComment;

	private RelativeLayout relatCommentEdit;

	private Button btnCommentSend;

	/**
	 * mUrlType values set on each request, so the handler can tell which call a reply belongs to.
	 */
	private final int REQUEST_SUGGEST_LIST = 200;
	private final int REQUEST_SEND_COMMEND = 202;
	private final int REQUEST_DEL_COMMEND = 201;
	/**
	 * Activity request code for the publish screen; 205 is used for the detail screen.
	 */
	private final int REQUEST_FIND_EDIT_PAGE_FLAG = 203;

	private final int REQUEST_DEL_FEAD_BACK = 204;
	
	private final int REQUEST_ATTITUDE_YES = 1005;

	private final int REQUEST_ATTITUDE_NO = 1006;
	
	/**
	 * The footer is added in findViewById and again before each further page in onScroll. It is
	 * removed when a page arrives and in onPause.
	 */
	private View findFooterView, findHeaderView;

	private ProgressBar progressBarLoading, topProgress;
	private LinearLayout linRefresh;
	private TextView txtLoadingMsg, txtSuggestNum, txtTipsNum;
	/**
	 * The footer's initial text from the layout, kept so a retry can replace the failure text with
	 * it.
	 */
	private CharSequence footerLoadingMsg;

	// 正在发送状态
	private boolean sendflag;
	// 发送时的评论内容、意见反馈实体和回复对象
	private String sendCommentContent;
	private FindNewsBean sendCommendFeadBackBean;
	private CommendBean sendReplyCommendBean;

	/**
	 * Picture server prefix taken from each list reply. It is handed to the adapter and to the
	 * detail and zoom screens.
	 */
	private String pic_server;

	/**
	 * Total count from the server, adjusted locally on delete and publish and shown in the header
	 * by refresh.
	 */
	private int feedback_total;

	/**
	 * Sent as the page size with every list request.
	 */
	private String pagesize = "10";

	/**
	 * One-based page number. requestSuggestList sends it and also builds the cache name from it.
	 */
	private int mCurrentPage = 1;;
	// 最近一次列表请求，和离开页面时被放弃的列表请求
	private RequestBeanForQm listRequestBean, staleListRequestBean;

	// 列表选中位置
	private int detailsposition;
	// 内容类型 发现内容类型
	private String content_type = "5";
	/**
	 * Set from each list reply (and the cached one in processBiz). While it is empty, onScroll never
	 * loads further pages.
	 */
	private String totalPage = "";
	/**
	 * While true, the next list reply replaces allFeedBackList instead of being appended. It is
	 * set again by processBiz after the cached page, by the linRefresh click and by reLoadData.
	 */
	private boolean isReFreshPage = true;
	/**
	 * Becomes true once any list has been shown. After that, a failed list request leaves the
	 * shown list in place instead of showing the exception panel.
	 */
	private boolean isShowCache = false;
	/**
	 * Gate for onScroll's load-more. It is cleared while a page loads and set again when the page
	 * arrives or is abandoned in onPause.
	 */
	private boolean shouldRefresh = false;
	// 删除评论Bean
	private CommendBean deleteFindCommentBean;
	// 点击A事件attitude_type
	private String attitude_type = "4";
	// 点击评论时缓存的意见反馈实体
	private FindNewsBean currentCommendFeadBackBean;

	// 删除意见反馈实体
	private FindNewsBean preDelFeadBackBean;
	
	/**
	 * The action panel of the row last toggled through imgMore. Most row clicks first close this
	 * panel when it is visible, instead of acting.
	 */
	private View currentShowMoreView;



	/**
	 * Created on the activity's thread without an explicit looper, so replies are handled on the
	 * UI thread. what 8000 carries a reply in returnObj; 8002 to 8005 take the failure path.
	 */
	@SuppressLint("HandlerLeak")
	final Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			RequestBeanForQm requestBean = (RequestBeanForQm) msg.obj;
			// A page request given up in onPause is requested again later, so its late reply is
			// dropped.
			if (requestBean == staleListRequestBean) {
				return;
			}
			switch (msg.what) {
			case 8002:
			case 8003:
			case 8004:
			case 8005:
				// The footer only shows while a page loads. Hiding its spinner makes the next
				// footer tap retry, because onClick only requests when the spinner is not visible.
				if (listViewSuggest.getFooterViewsCount() > 0) {
					progressBarLoading.setVisibility(View.GONE);
					txtLoadingMsg.setText("加载失败，点击重试");
				}
				// Only list failures end the loading state here. Requests built with
				// isProcessExceptionByFrame true report to informPageFailed instead.
				if (requestBean.mUrlType == REQUEST_SUGGEST_LIST) {
					if (!isShowCache)
						baseRelException.setVisibility(View.VISIBLE);
					hideLoading();
					topProgress.setVisibility(View.GONE);
				}
				break;
			case 8000:
				if (requestBean.mUrlType == REQUEST_SUGGEST_LIST) {
					SuggestBean suggestBean = (SuggestBean) requestBean.returnObj;
					pic_server = suggestBean.pic_server;
					totalPage = suggestBean.total_page;
					// An empty count leaves the previous total unchanged. Integer.valueOf throws
					// on a value that is not a number.
					if (suggestBean.feedback_total.length() > 0)
						feedback_total = Integer
								.valueOf(suggestBean.feedback_total);
					// A null list from the server shows the empty background and leaves any
					// current list untouched.
					if (suggestBean.feadBacklist != null) {
						adapterSuggestListUI(suggestBean.feadBacklist);
						hideLoading();
					} else {
						hideLoading();
						baeEmptyBg.setVisibility(View.VISIBLE);
						baseTxtEmpty.setVisibility(View.VISIBLE);
					}
					topProgress.setVisibility(View.GONE);
				} else if (requestBean.mUrlType == REQUEST_DEL_COMMEND) {
					// 删除发现评论
					if (deleteFindCommentBean != null) {
						// The comment is flagged, not removed from its entry's list. refresh then
						// redraws the rows from the flagged data.
						deleteFindCommentBean.isDeled = true;
						// 刷新页面
						refresh();
					}
					showToast("删除成功", 1, true);
				} else if (requestBean.mUrlType == REQUEST_SEND_COMMEND) {
					SendCommentBean sendCommentBean = (SendCommentBean) requestBean.returnObj;
					// The new comment is built locally from the reply's comment_id, so it appears
					// without reloading the list.
					CommendBean commendBean = new CommendBean();
					// The text, reply target and entry are those saved when the comment was sent.
					commendBean.comments = sendCommentContent;
					commendBean.user_name = mShareFileUtils.getString(
							"u_user_name", "");
					commendBean.cuser_id = mShareFileUtils.getString(
							"u_user_id_3", "");
					commendBean.comment_id = sendCommentBean.comment_id;
					commendBean.comments_time = "刚刚";
					// When a reply target was saved, the new comment is shown as a reply to that
					// user.
					if (sendReplyCommendBean != null) {
						commendBean.to_userid = sendReplyCommendBean.cuser_id;
						commendBean.to_username = sendReplyCommendBean.user_name;
					}
					// The same "myself" marker is given to the local attitude entry built in
					// onClick.
					commendBean.user_pic = "myself";
					// Needed for an entry that had no comments yet.
					if (sendCommendFeadBackBean.commendList == null)
						sendCommendFeadBackBean.commendList = new ArrayList<CommendBean>();
					// Inserted at index 0, so the new comment is listed first.
					sendCommendFeadBackBean.commendList
							.add(0, commendBean);
					// Only a successful send clears the text and the busy flag. A failed send
					// keeps the text, and informPageFailed clears the flag.
					editComment.setText("");
					sendflag = false;
					showToast("评论成功", 1, true);
					// 刷新页面
					refresh();
				} else if (requestBean.mUrlType == REQUEST_DEL_FEAD_BACK) {
					// The entry is removed by the object saved when its delete button was tapped,
					// so the list need not be reloaded.
					feedback_total--;
					allFeedBackList.remove(preDelFeadBackBean);
					refresh();
					showToast("删除成功", 1, true);
				} else if (requestBean.mUrlType == REQUEST_ATTITUDE_YES) {
					
				} else if (requestBean.mUrlType == REQUEST_ATTITUDE_NO) {

				}
				// Runs after every success branch, including the attitude replies, which need no
				// other handling here.
				hideLoading();
				break;
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The layout is resized when the keyboard opens, so the comment box stays visible, and the
		// keyboard starts hidden.
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
						| WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

		
		// The views must be looked up before processBiz, which may already fill the list and
		// header from the cache; listeners are set last.
		findViewById();
		processBiz();
		setListener();
	}
	
	/**
	 * Fills the list from one page. With isReFreshPage set, the old list is dropped and a new list
	 * and adapter are built, as for the first page; otherwise the page is appended. For example,
	 * page 1 with 10 entries builds a 10-entry list, and page 2 with 10 more grows the same list
	 * to 20 and calls notifyDataSetChanged. shouldRefresh is set again so onScroll can ask for the
	 * next page.
	 */
	protected void adapterSuggestListUI(ArrayList<FindNewsBean> list) {
		if (isReFreshPage) {
			allFeedBackList = null;
			isReFreshPage = false;
		}
		shouldRefresh = true;
		// An existing but empty list also takes the rebuild path, so a new adapter is set on the
		// list view.
		if (null == allFeedBackList || allFeedBackList.size() == 0) {
			txtSuggestNum.setText("一共" + feedback_total + "条");
			allFeedBackList = new ArrayList<FindNewsBean>();
			allFeedBackList.addAll(list);
			suggestListAdapter = new FindNewsListAdapter(allFeedBackList,
					SuggestActivity.this, pic_server);
			suggestListAdapter.setAttitudeClickInterface(this);
			listViewSuggest.setAdapter(suggestListAdapter);
			// 发现消息轮询接口
			openTimerRefresh();
		} else {
			allFeedBackList.addAll(list);
			refresh();
		}
		// Removing the footer here ends the load-more state. onScroll adds it back for the next
		// page.
		if (listViewSuggest.getFooterViewsCount() > 0)
			listViewSuggest.removeFooterView(findFooterView);
		isShowCache = true;
	}
	@Override
	protected void findViewById() {
		// 标题
		txtTop = (TextView) findViewById(R.id.txtTop);
		txtTop.setText("意见反馈");
		txtTop.setVisibility(View.VISIBLE);

		// 返回按钮
		imgTopBack = (ImageView) findViewById(R.id.imgtopback);

		// 编辑发现

		btnTopFindEdit = (ImageView) findViewById(R.id.btnTopRight);
		// The top-right button opens the publish screen in onClick.
		btnTopFindEdit.setImageResource(R.anim.btn_find);
		btnTopFindEdit.setVisibility(View.VISIBLE);


		// Both are inflated without a parent, because the list view attaches them below.
		findHeaderView = getLayoutInflater().inflate(R.layout.suggest_header,
				null);
		findFooterView = getLayoutInflater().inflate(R.layout.find_news_footer,
				null);
		txtSuggestNum = (TextView) findHeaderView
				.findViewById(R.id.txtSuggestNum);

		// 内容
		listViewSuggest = (ListView) findViewById(R.id.listViewSuggest);

		progressBarLoading = (ProgressBar) findFooterView
				.findViewById(R.id.progressBarLoading);
		txtLoadingMsg = (TextView) findFooterView
				.findViewById(R.id.txtLoadingMsg);
		// Read before any failure text replaces it.
		footerLoadingMsg = txtLoadingMsg.getText();

		// The header is row 0, which is why onItemClick subtracts one. The footer is added as not
		// selectable, and onClick handles its taps.
		listViewSuggest.addHeaderView(findHeaderView);
		listViewSuggest.addFooterView(findFooterView, null, false);

		// 发现评论编辑框
		relatCommentEdit = (RelativeLayout) findViewById(R.id.relatCommentEdit);
		btnCommentSend = (Button) findViewById(R.id.btnCommentSend);
		editComment = (EditText) findViewById(R.id.editComment);
		topProgress = (ProgressBar) findViewById(R.id.topProgress);
		linRefresh = (LinearLayout) findViewById(R.id.linRefresh);
		txtTipsNum = (TextView) findViewById(R.id.txtTipsNum);
	}
	
	/**
	 * Shows cached page 1 at once if there is one, then still requests page 1 from the server with
	 * isReFreshPage set, so the reply replaces the cached rows. If the cache cannot be parsed, it
	 * falls back to a plain request.
	 */
	@Override
	protected void processBiz() {
		showProgressBar();
		// 读取本地缓存
		String cacheName = "feedback" + 1;
		String feedbackContent = BussinessUtils.readFileByLines(ySysInfoUtils
				.getSDPath() + Constant.C_DATA_CACHE_PATH, cacheName + ".data");
		if (feedbackContent != null && feedbackContent.length() > 0) {
			SuggestHandler handler = new SuggestHandler();
			try {
				SuggestBean tempBean = (SuggestBean) handler
						.parseJSON(feedbackContent);
				pic_server = tempBean.pic_server;
				totalPage = tempBean.total_page;
				if (tempBean.feedback_total.length() > 0)
					feedback_total = Integer.valueOf(tempBean.feedback_total);
				if (tempBean.feadBacklist != null) {
					adapterSuggestListUI(tempBean.feadBacklist);
					hideLoading();
				}
				// Must come after adapterSuggestListUI, which clears the flag when it shows the
				// cached page.
				isReFreshPage = true;
				// The top spinner marks the background reload. The handler hides it, and
				// setMsgInfo shows no count while it is visible.
				topProgress.setVisibility(View.VISIBLE);
				requestSuggestList();

			} catch (Exception e) {
				e.printStackTrace();
				requestSuggestList();
			}
		} else
			requestSuggestList();

	}

	
	@Override
	protected void setListener() {
		imgTopBack.setOnClickListener(this);
		btnCommentSend.setOnClickListener(this);
		btnTopFindEdit.setOnClickListener(this);
		listViewSuggest.setOnItemClickListener(this);
		listViewSuggest.setOnScrollListener(this);
		findFooterView.setOnClickListener(this);
		baseBtnRefresh.setOnClickListener(this);
		linRefresh.setOnClickListener(this);
	}
	@Override
	protected void onResume() {
		// 打开发现消息轮询接口
		super.onResume();
		// Polling is restarted here because onPause closes the message service.
		openTimerRefresh();
	}

	@SuppressLint("NewApi")
	public void onClick(View v) {
		// Checked before the switch, because the footer is matched by reference, not by id.
		if (v == findFooterView) {
			// A failed page is requested again.
			if (progressBarLoading.getVisibility() != View.VISIBLE) {
				progressBarLoading.setVisibility(View.VISIBLE);
				txtLoadingMsg.setText(footerLoadingMsg);
				requestSuggestList();
			}
			return;
		}
		switch (v.getId()) {
		// Retries the current mCurrentPage after a failure has shown the exception panel.
		case R.id.baseBtnRefresh:
			baseRelException.setVisibility(View.GONE);
			showProgressBar();
			requestSuggestList();
			break;
		case R.id.btnCommentSend: // 发送评论
			// A second send is refused until the first reply arrives or informPageFailed clears
			// the flag.
			if (sendflag) {
				showToast("上条评论正在发送", 0, false);
				return;
			}
			String commentContent = editComment.getText().toString().trim();
			if (commentContent.length() > 0) {
				// The edit box and keyboard are closed before sending. sendComment then reads the
				// entry and reply target saved by the earlier click.
				relatCommentEdit.setVisibility(View.GONE);
				((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
						.hideSoftInputFromWindow(getCurrentFocus()
								.getWindowToken(),
								InputMethodManager.HIDE_NOT_ALWAYS);
				sendComment(commentContent);
			} else {
				showToast("沉默是银，评论是金", 1, false);
			}
			break;
		case R.id.imgtopback:
			((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
					.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);
			backPage();
			break;
		case R.id.btnTopRight:// 编辑发现
			startActivityForResult(SuggestEditActivity.class, new Intent(),
					REQUEST_FIND_EDIT_PAGE_FLAG, true);
			break;
		case R.id.linRefresh:
			// Goes back to page 1 and replaces the whole list when the reply arrives.
			isReFreshPage = true;
			mCurrentPage = 1;
			showProgressBar();
			requestSuggestList();
			break;
		case R.id.txtMore:
			// A tap while a panel is open only closes the panel. The imgFindNews, txtFindDelete,
			// findCommentItem and user-name cases below do the same.
			if (currentShowMoreView != null
					&& currentShowMoreView.getVisibility() == View.VISIBLE) {
				hideMoreView();
			} else {
				Intent intentMore = new Intent();
				Bundle bundleMore = new Bundle();
				bundleMore
						.putSerializable("findNewsBean", (FindNewsBean) v.getTag());
				bundleMore.putString("contentType", ((FindNewsBean) v.getTag()).report_type);
				bundleMore.putString("attitude_type", attitude_type);
				bundleMore.putString("picServer", pic_server);
				intentMore.putExtras(bundleMore);
				// Saved so onActivityResult for request code 205 can put the returned entry back
				// at the same index.
				detailsposition = allFeedBackList.indexOf(v.getTag());
				startActivityForResult(FindDetailsActivity.class, intentMore,
						205, true);
			}
			break;
		case R.id.imgLocalFindNews:
		case R.id.imgFindNews:// 点击大图
			if (currentShowMoreView != null
					&& currentShowMoreView.getVisibility() == View.VISIBLE) {
				hideMoreView();
			} else {
				Intent imgIntent = new Intent();
				FindNewsBean tFeadBackBean = (FindNewsBean) v.getTag();
				ArrayList<String> picList = new ArrayList<String>();
				// The zoom screen gets a single picture: this entry's report_pic.
				picList.add(tFeadBackBean.report_pic);
				imgIntent.putExtra("imageList", picList);
				imgIntent.putExtra("serverPic", pic_server);
				startActivity(PicListZoomActivity.class, imgIntent, true);
				overridePendingTransition(R.anim.fade_scale_in,
						R.anim.fade_alpha_out);
			}
			break;
		case R.id.txtFindDelete:// 删除发现
			if (currentShowMoreView != null
					&& currentShowMoreView.getVisibility() == View.VISIBLE) {
				hideMoreView();
				break;
			}
			// Kept for the dialog's confirm button and for the handler, which removes this object
			// after the server confirms.
			preDelFeadBackBean = (FindNewsBean) v.getTag();
			yLog.i("report_ids", preDelFeadBackBean.report_id);
			showDelFeadBackDialog();
			break;
		case R.id.btnComment:// 评论
			hideMoreView();
			// Clearing the reply target makes sendComment post a top-level comment, with toUserId
			// "0".
			deleteFindCommentBean = null;
			currentCommendFeadBackBean = (FindNewsBean) v.getTag();
			relatCommentEdit.setVisibility(View.VISIBLE);
			editComment.requestFocus();
			editComment.setHint("");
			InputMethodManager m = (InputMethodManager) editComment
					.getContext().getSystemService(
							Context.INPUT_METHOD_SERVICE);
			m.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
			break;
		case R.id.btnORZ: // 点击A
			hideMoreView();
			deleteFindCommentBean = null;
			currentCommendFeadBackBean = (FindNewsBean) v.getTag();
			// orzState 1 means marked. Unmarking sets 2 and redraws before the request is sent, so
			// the row changes without waiting for the server.
			if (currentCommendFeadBackBean.orzState == 1) {// 取消点赞
				if (currentCommendFeadBackBean != null)
					currentCommendFeadBackBean.orzState = 2;
				refresh();
				requestAttitude("0", currentCommendFeadBackBean.report_id);
				return;
			} else {
				currentCommendFeadBackBean.orzState = 1;
				if (currentCommendFeadBackBean.attitudeList == null)
					currentCommendFeadBackBean.attitudeList = new ArrayList<AttitudeBean>();
				// The first mark adds the user's own attitude entry at the front. Later marks move
				// that saved entry back to the front instead of adding a duplicate.
				if (!currentCommendFeadBackBean.isAttitudeListContansMe) {
					AttitudeBean tAttitudeBean = new AttitudeBean();
					tAttitudeBean.user_name = mShareFileUtils.getString(
							"u_user_name", "");
					tAttitudeBean.cuser_id = mShareFileUtils.getString(
							"u_user_id_3", "");
					tAttitudeBean.user_pic = "myself";
					currentCommendFeadBackBean.attitudeList.add(0,
							tAttitudeBean);
					currentCommendFeadBackBean.isAttitudeListContansMe = true;
					currentCommendFeadBackBean.myAttitudeBean = tAttitudeBean;
				} else if (currentCommendFeadBackBean.myAttitudeBean != null) {
					currentCommendFeadBackBean.attitudeList
							.remove(currentCommendFeadBackBean.myAttitudeBean);
					currentCommendFeadBackBean.attitudeList.add(0,
							currentCommendFeadBackBean.myAttitudeBean);
				}
				refresh();
				requestAttitude("1", currentCommendFeadBackBean.report_id);
			}
			break;
		case R.id.findCommentItem: // 回复评论
		{
			if (currentShowMoreView != null
					&& currentShowMoreView.getVisibility() == View.VISIBLE) {
				hideMoreView();
				break;
			}
			// A comment row carries two tags, keyed by view ids: the comment under txtCommentName
			// and its entry under imgFindNews. The comment doubles as the reply target.
			deleteFindCommentBean = (CommendBean) v.getTag(R.id.txtCommentName);
			currentCommendFeadBackBean = (FindNewsBean) v
					.getTag(R.id.imgFindNews);
			// Tapping one's own comment, matched by user id from shared preferences, offers
			// deletion instead of a reply.
			if (mShareFileUtils.getString("u_user_id_3", "").equals(
					deleteFindCommentBean.cuser_id)) {// 判断是否删除本人评论
				showDelCommentDialog();
				break;
			}
			relatCommentEdit.setVisibility(View.VISIBLE);
			editComment.requestFocus();
			InputMethodManager m1 = (InputMethodManager) editComment
					.getContext()
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			m1.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);

			// The hint names the user being replied to. The same bean becomes sendReplyCommendBean
			// when the comment is sent.
			editComment.setHint("回复" + deleteFindCommentBean.user_name + ":");
			editComment.setHintTextColor(Color.parseColor("#B9B9B9"));
			break;
		}
		case R.id.txtCommentName:
		case R.id.txtReplyName:
		{
			// Name views in comment rows carry the user id itself as their tag.
			String userId = (String) v.getTag();
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putString("userid", userId);
			intent.putExtras(bundle);
			startActivity(UserSuquListActivity.class, intent, true);
			break;
		}
		case R.id.imgUserPicPress:
		case R.id.txtUserName: {
			if (currentShowMoreView != null
					&& currentShowMoreView.getVisibility() == View.VISIBLE) {
				hideMoreView();
				break;
			}
			FindNewsBean tFindNewsBean = (FindNewsBean) v.getTag();
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putString("userid", tFindNewsBean.cuser_id);
			intent.putExtras(bundle);
			startActivity(UserSuquListActivity.class, intent, true);
			break;
		}
		case R.id.imgMore:
			// The imgMore button's tag is its row's panel view. If a different row's panel is
			// tracked, it is closed first, so at most one panel is open.
			View tempShowMoreView = (View) v.getTag();
			if (currentShowMoreView != null
					&& tempShowMoreView.hashCode() != currentShowMoreView
							.hashCode()) {
				hideMoreView();
			}
			currentShowMoreView = tempShowMoreView;
			if (currentShowMoreView.getVisibility() == View.VISIBLE) {
				hideMoreView();
			} else {
				showMoreView();
			}
			break;
		default:
			break;
		}
	}
	/**
	 * Base-class hooks that supply the top bar and content layouts; this screen has no bottom
	 * layout.
	 */
	@Override
	protected View loadTopLayout() {

		return getLayoutInflater().inflate(R.layout.top_layout, null);
	}

	@Override
	protected View loadBottomLayout() {
		return null;
	}

	@Override
	protected View loadContentLayout() {

		return getLayoutInflater().inflate(R.layout.suggest, null);
	}
	

	/**
	 * 显示删除评论操作对话框
	 */
	private void showDelCommentDialog() {
		// The confirm button deletes the comment and entry saved by the findCommentItem click.
		final CustomDialog customDialog = new CustomDialog(this, R.style.dialog);
		customDialog.setContentView(R.layout.dialog_no_icon);
		TextView content = (TextView) customDialog.findViewById(R.id.txtMsg);
		content.setText("轻轻的我走了");
		Button btnSure = (Button) customDialog.findViewById(R.id.btnSure);
		btnSure.setText("删除");
		Button btnCancel = (Button) customDialog.findViewById(R.id.btnCancel);
		btnCancel.setText("取消");
		btnSure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				customDialog.cancel();
				delFindComment(deleteFindCommentBean.comment_id,
						currentCommendFeadBackBean.report_id);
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
	 * 删除意见评论
	 * 
	 * @param comment_id
	 * @param findnews_id
	 */
	private void delFindComment(String comment_id, String findnews_id) {
		// Uses the saved comment's id, not the comment_id argument. Failures go to the frame, and
		// the handler only acts on success.
		if (deleteFindCommentBean != null) {
			showLoadingAndStay("正在删除...");
			mRequestDataSingleUitls = RequestDataSingleUitlsForQm
					.getInstanceOfRequestDataSingle();
			RequestBeanForQm requestBean = QmNetUtils.getRequestBean(
					SuggestActivity.this, mShareFileUtils, findnews_id,
					deleteFindCommentBean.comment_id, content_type, "2",
					R.string.method_checkcomments);
			requestBean.mHandler = handler;
			requestBean.dialogType = 3;
			requestBean.dialogContent = "正在删除...";
			requestBean.mUrlType = REQUEST_DEL_COMMEND;
			requestBean.isProcessExceptionByFrame = true;
			mRequestDataSingleUitls.requestDataFromServer(requestBean);
		}
	}

	/**
	 * 显示删除意见发现
	 */
	private void showDelFeadBackDialog() {
		// The confirm button deletes the entry saved by the txtFindDelete click.
		final CustomDialog customDialog = new CustomDialog(this, R.style.dialog);
		customDialog.setContentView(R.layout.dialog_no_icon);
		TextView content = (TextView) customDialog.findViewById(R.id.txtMsg);
		content.setText("轻轻的我走了");
		Button btnSure = (Button) customDialog.findViewById(R.id.btnSure);
		btnSure.setText("删除");
		Button btnCancel = (Button) customDialog.findViewById(R.id.btnCancel);
		btnCancel.setText("取消");
		btnSure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				customDialog.cancel();
				delFeadBack(preDelFeadBackBean.report_id);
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
	 * 删除意见反馈
	 * 
	 * @param findnews_id
	 */
	private void delFeadBack(String findnews_id) {
		// On success the handler decrements the total and removes preDelFeadBackBean from the
		// list.
		if (preDelFeadBackBean != null) {
			showLoadingAndStay("正在删除...");
			mRequestDataSingleUitls = RequestDataSingleUitlsForQm
					.getInstanceOfRequestDataSingle();
			RequestBeanForQm requestBean = QmNetUtils.getRequestBean(
					SuggestActivity.this, mShareFileUtils, findnews_id, "2",
					R.string.method_checkfeedback);
			requestBean.mHandler = handler;
			requestBean.dialogType = 3;
			requestBean.dialogContent = "正在删除...";
			requestBean.mUrlType = REQUEST_DEL_FEAD_BACK;
			requestBean.isProcessExceptionByFrame = true;
			mRequestDataSingleUitls.requestDataFromServer(requestBean);
		}
	}

	/**
	 * 请求意见反馈
	 */
	private void requestSuggestList() {
		// Failures here come back to the handler, because isProcessExceptionByFrame is false; that
		// is what drives the footer retry and exception panel. listRequestBean is kept so onPause
		// can mark this request stale.
		mRequestDataSingleUitls = RequestDataSingleUitlsForQm
				.getInstanceOfRequestDataSingle();
		RequestBeanForQm requestBean = QmNetUtils.getRequestBean(
				SuggestActivity.this, mShareFileUtils, mCurrentPage + "",
				pagesize, R.string.method_feedbacklist);
		requestBean.mHandler = handler;
		// Page 1's cacheName matches the file processBiz reads.
		requestBean.cacheName = "feedback" + mCurrentPage;
		requestBean.mUrlType = REQUEST_SUGGEST_LIST;
		requestBean.isProcessExceptionByFrame = false;
		listRequestBean = requestBean;
		mRequestDataSingleUitls.requestDataFromServer(requestBean);
	}

	/**
	 * 发布评论
	 * 
	 * @param commentContent
	 *            评论内容
	 */
	private void sendComment(String commentContent) {
		// Set before sending, and onClick refuses further sends while it is true. It is cleared when
		// the reply arrives.
		sendflag = true;
		// Copies of the click state are kept, because another click can replace
		// currentCommendFeadBackBean or deleteFindCommentBean before the reply arrives; the
		// handler reads only these copies.
		sendCommentContent = commentContent;
		sendCommendFeadBackBean = currentCommendFeadBackBean;
		sendReplyCommendBean = deleteFindCommentBean;
		String toUserId = "0", toUserName = "";
		// A comment becomes a reply only when the saved target has a non-empty user id. Otherwise
		// toUserId stays "0" and the name stays empty.
		if (deleteFindCommentBean != null
				&& deleteFindCommentBean.cuser_id.length() > 0) {
			toUserId = deleteFindCommentBean.cuser_id;
			toUserName = deleteFindCommentBean.user_name;
		}
		mRequestDataSingleUitls = RequestDataSingleUitlsForQm
				.getInstanceOfRequestDataSingle();
		RequestBeanForQm requestBean = QmNetUtils.getRequestBean(
				SuggestActivity.this, mShareFileUtils,
				currentCommendFeadBackBean.report_id, commentContent,
				toUserId, toUserName, content_type, R.string.method_addcomment);
		requestBean.mHandler = handler;
		requestBean.dialogType = 3;
		requestBean.mUrlType = REQUEST_SEND_COMMEND;
		requestBean.isProcessExceptionByFrame = true;
		mRequestDataSingleUitls.requestDataFromServer(requestBean);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Fires when the last row, counting the header and footer, is visible and more pages
		// remain. For example, with totalPage "3" and mCurrentPage 1, reaching the end loads page
		// 2, then page 3, and then stops. parseInt throws on a page count that is not a number.
		if ((firstVisibleItem + visibleItemCount == totalItemCount)
				&& shouldRefresh && totalPage != null
				&& totalPage.length() > 0
				&& mCurrentPage < Integer.parseInt(totalPage)) {
			// Cleared at once because onScroll fires repeatedly at the end of the list; only the
			// page arriving, or onPause, sets it again.
			shouldRefresh = false;
			mCurrentPage++;
			listViewSuggest.addFooterView(findFooterView);
			requestSuggestList();
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// 滚动时收起评论框
		if (scrollState != OnScrollListener.SCROLL_STATE_IDLE) {
			if (relatCommentEdit.getVisibility() == View.VISIBLE) {
				relatCommentEdit.setVisibility(View.GONE);
				((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
						.hideSoftInputFromWindow(getCurrentFocus()
								.getWindowToken(),
								InputMethodManager.HIDE_NOT_ALWAYS);
			}
			hideMoreView();
		}
		// Image loading is paused during a fling and resumed when the list is idle or dragged.
		switch (scrollState) {
		case OnScrollListener.SCROLL_STATE_IDLE:
		case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:

			mImageLoader.resume();
			break;
		case OnScrollListener.SCROLL_STATE_FLING:
			mImageLoader.pause();
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long arg3) {
		if (currentShowMoreView != null
				&& currentShowMoreView.getVisibility() == View.VISIBLE) {
			hideMoreView();
		} else {
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			// The header is position 0, so row n maps to list index n-1. For example, position 3
			// opens allFeedBackList.get(2), and a header tap gives -1 and is ignored.
			detailsposition = position - 1;
			if (detailsposition >= 0) {
				FindNewsBean feadBackBean = new FindNewsBean();
				feadBackBean = (FindNewsBean) allFeedBackList
						.get(detailsposition);
				yLog.i("detailsposition", "detailsposition:"
						+ feadBackBean.report_id);
				// Locally published entries have an empty report_id, set in onActivityResult, and
				// are not opened.
				if (feadBackBean.report_id.length() > 0) {
					bundle.putSerializable("findNewsBean", feadBackBean);
					bundle.putString("contentType", feadBackBean.report_type);
					bundle.putString("attitude_type", attitude_type);
					bundle.putString("picServer", pic_server);
					bundle.putString("serviceId", feadBackBean.report_id);
					intent.putExtras(bundle);
					startActivityForResult(FindDetailsActivity.class, intent,
							205, true);
				}
			}
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// If a page load was still showing its spinner when the screen pauses, that load is
		// abandoned and its late reply dropped. The footer is removed, the page counter steps back
		// and load-more is enabled again, so the same page is requested on the next scroll. For
		// example, leaving while page 3 loads sets mCurrentPage back to 2.
		if (suggestListAdapter != null && listViewSuggest.getFooterViewsCount() > 0 
				&& progressBarLoading.getVisibility() == View.VISIBLE) {
			listViewSuggest.removeFooterView(findFooterView);
			mCurrentPage--;
			staleListRequestBean = listRequestBean;
			shouldRefresh = true;
		}
		// Polling stops whenever the screen pauses. onResume opens it again.
		ServicesManager.closeMsgService(this);
	}


	@Override
	public void refresh(Object... arg0) {
		// Does nothing until an adapter exists. Otherwise it rewrites the header total and redraws
		// the rows from allFeedBackList.
		if (suggestListAdapter != null) {
			txtSuggestNum.setText("一共" + feedback_total + "条");
			suggestListAdapter.notifyDataSetChanged();
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A new entry from the publish screen is added locally with an empty report_id, today's
		// time and the user's name and picture from shared preferences, so it shows without
		// reloading.
		if (requestCode == REQUEST_FIND_EDIT_PAGE_FLAG && resultCode == RESULT_OK) {
			if (data != null) {
				PublishMsgBean publishFindBean = (PublishMsgBean) data
						.getSerializableExtra("publishFindBean");
				FindNewsBean rFeadBackBean = new FindNewsBean();
				rFeadBackBean.report_id = "";
				rFeadBackBean.content = publishFindBean.content;
				rFeadBackBean.show_date = ("今天" + yTimeUtils.formatDateStr(new Date(),
						"HH:mm"));
				rFeadBackBean.user_name = mShareFileUtils.getString(
						"u_user_name", "");
				rFeadBackBean.report_ico = publishFindBean.pic;
				rFeadBackBean.user_pic = mShareFileUtils.getString(
						"u_user_picserver", "")
						+ mShareFileUtils.getString("u_user_pic", "");
				String userLocalHeader = mShareFileUtils.getString(
						"u_user_local_pic", "");
				// The local picture is used instead when BussinessUtils.decodeFile returns a
				// non-null result for it.
				if (BussinessUtils.decodeFile(userLocalHeader, 20) != null) {
					rFeadBackBean.user_pic = userLocalHeader;
				}
				// 第一次发布意见反馈
				if (allFeedBackList == null) {
					allFeedBackList = new ArrayList<FindNewsBean>();
					allFeedBackList.add(rFeadBackBean);
					suggestListAdapter = new FindNewsListAdapter(
							allFeedBackList, SuggestActivity.this, pic_server);
					feedback_total++;
					suggestListAdapter.setAttitudeClickInterface(this);
					listViewSuggest.setAdapter(suggestListAdapter);
					// 发现消息轮询接口
					openTimerRefresh();
					baeEmptyBg.setVisibility(View.GONE);
					if (listViewSuggest.getFooterViewsCount() > 0)
						listViewSuggest.removeFooterView(findFooterView);
				} else {
					allFeedBackList.add(0, rFeadBackBean);
					feedback_total++;
					refresh();						
				}
			}
		} else if (requestCode == 205
				&& resultCode == RESULT_OK) {
			if (data != null) {
				FindNewsBean feadBackBean = (FindNewsBean) data
						.getSerializableExtra("findNewsBean");

				// detailsposition is the row last opened in detail. The returned copy
				// replaces that row.
				allFeedBackList.set(detailsposition, feadBackBean);
				refresh();
			}
		}
	}
	
	/**
	 * 开启刷新轮询接口
	 */
	private void openTimerRefresh() {
		// Restarts the message service keyed on the newest entry id. A locally published first
		// entry has an empty id, so the second entry is used; if it is the only entry, the service
		// stays closed.
		if (allFeedBackList != null && allFeedBackList.size() > 0) {
			ServicesManager.closeMsgService(this);
			if (allFeedBackList.get(0).report_id.length() > 0)
				ServicesManager.openMsgService(this, 5,
						allFeedBackList.get(0).report_id, "");
			else if (allFeedBackList.size()>1){
				ServicesManager.openMsgService(this, 5,
						allFeedBackList.get(1).report_id, "");
			}
		}
	}
	@Override
	public void setMsgInfo(String count, String info, String new_report_count) {
		// The count badge shows only for a non-empty count other than "0", and only while no top
		// reload is running.
		if (count.length() > 0 && !"0".equals(count) && topProgress.getVisibility() == View.GONE) {
			txtTipsNum.setVisibility(View.VISIBLE);
			txtTipsNum.setText(count);
		} else {
			txtTipsNum.setVisibility(View.GONE);
		}
		
	}
	@Override
	public void reLoadData() {
		txtTipsNum.setVisibility(View.GONE);
		isReFreshPage = true;
		mCurrentPage = 1;
		requestSuggestList();	
	}
	@Override
	public void slideRight(boolean isBack) {
		((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
				.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
		backPage();
	}
	
	/**
	 * 显示编辑发现区域
	 */
	private void showMoreView() {
		// The panel is animated in, and hideMoreView animates it out.
		if (currentShowMoreView != null) {
			currentShowMoreView.startAnimation(AnimationUtils.loadAnimation(SuggestActivity.this, R.anim.push_left_in_find));
			currentShowMoreView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 隐藏编辑发现区域
	 */
	private void hideMoreView() {
		if (currentShowMoreView != null
				&& currentShowMoreView.getVisibility() == View.VISIBLE) {
			currentShowMoreView.startAnimation(AnimationUtils.loadAnimation(SuggestActivity.this, R.anim.push_right_out_find));
			// Set to INVISIBLE, not GONE, and the visibility checks throughout look only for
			// VISIBLE.
			currentShowMoreView.setVisibility(View.INVISIBLE);
		}
	}
	@Override
	public void onClickAttitudeUser(String userId, String contentType) {
		if (currentShowMoreView != null
				&& currentShowMoreView.getVisibility() == View.VISIBLE) {
			hideMoreView();
		} else {
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putString("userid", userId);
			intent.putExtras(bundle);
			startActivity(UserSuquListActivity.class, intent, true);
		}
		
	}
	
	/**
	 * 发球触球
	 * 
	 * @param attitude_status
	 *            触球状态（1：点A，0:取消A）
	 * @param findNewsId
	 *            发球ID
	 */
	private void requestAttitude(String attitude_status, String findNewsId) {
		
		RequestDataMoreFromQm requestDataMoreFromQm = RequestDataMoreFromQm.getInstanceOfRequestDataSingle();
		RequestBeanForQm requestBean = QmNetUtils.getRequestBean(
				SuggestActivity.this, mShareFileUtils, findNewsId,
				attitude_type, attitude_status, R.string.method_Attitude);
		requestBean.mHandler = handler;
		// The entry travels with the request in objbak1. mUrlType records whether this was a mark
		// ("1") or an unmark.
		requestBean.objbak1 = currentCommendFeadBackBean;
		if (attitude_status.equals("1")) {
			requestBean.mUrlType = REQUEST_ATTITUDE_YES;
		} else {
			requestBean.mUrlType = REQUEST_ATTITUDE_NO;
		}
		requestBean.isProcessExceptionByFrame = false;
		requestDataMoreFromQm.requestDataFromServer(requestBean);
		}



		

	/** The comment is sent with the frame handling its failures, which reach the page only here. */
	@Override
	public void informPageFailed(RequestBeanForQm requestBean) {
		// Clearing the flag lets the user send again. The text is still in the edit box, because
		// only a successful reply clears it.
		if (requestBean.mUrlType == REQUEST_SEND_COMMEND) {
			sendflag = false;
		}
	}
}
