/*
 * Shows a paged list of posts for one label, first from a cached page-one file and then from the
 * server, and lets the user publish, comment, reply, like and delete. Each network request carries
 * the shared handler and an mUrlType code, and handleMessage picks its branch by that code before
 * updating allFindNewsList and redrawing through refresh. adapterFindListUI builds the adapter
 * when the first page arrives and appends the later pages that onScroll requests at the list end.
 * Several fields hold the post or comment that a click targeted, and the dialogs, the send path
 * and the reply handling read them later, so the order of clicks decides which item an action
 * applies to.
 */
package com.lx.qm.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.style.ImageSpan;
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

import com.frame.utils.yIOUitls;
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
 * 互动，发现列表<br/>
 * 
 */
@SuppressLint("NewApi")
public class InteractiveListActivity extends QmBaseActivity implements
		AdapterView.OnItemClickListener, AbsListView.OnScrollListener, AttitudeClickInterface {
	private TextView txtTop;
	private TextView txtFindNewsNum;
	private TextView txtLoadingMsg;
	private ImageView imgtopback;
	private ListView listViewFindNews;
	private GridView gridViewCommentExpre;
	private EditText editComment;
	private ImageView imgFindCommentExpre;
	private ImageView imgLabelIcon;
	private ImageView btnTopFindEdit;

	private Button btnCommentSend;

	/**
	 * Both are inflated in findViewById. The footer shows paging progress or the retry message and
	 * is removed and re-added as pages load; the header shows the post total.
	 */
	private View findFooterView;
	private View findHeaderView;

	// 发现新鲜事Adapter
	private FindNewsListAdapter findNewsListAdapter;

	private LinearLayout linFindNewLabel;
	private LinearLayout linRefresh;

	private ProgressBar progressBarLoading;
	private RelativeLayout relatCommentEdit;

	private InputMethodManager inputMethodManager;

	// 集合类
	private ArrayList<FindNewsBean> allFindNewsList;

	// 标签ID
	private String publishLabel = "";
	/**
	 * Read from the intent and only passed on to the details and edit screens.
	 */
	private String serviceId;
	/**
	 * Image base path from the last list reply or the cache, handed to the adapter and to the
	 * image and details screens.
	 */
	private String pic_server;

	/**
	 * Total shown in the header as 一共N条; set from content_total and decremented when a post is
	 * deleted.
	 */
	private int report_total;

	private FindNewsListBean findNewsListBean;

	/**
	 * Post chosen through txtFindDelete; the delete dialog reads it when confirmed, and the
	 * success branch removes it from the list.
	 */
	private FindNewsBean preDelFindNewsBean;
	/**
	 * Post that the last comment, like or comment-row click applied to; sendComment,
	 * requestAttitude and the comment delete dialog read it.
	 */
	private FindNewsBean currentCommendFindNewsBean;
	/**
	 * Tapped comment in a post's comment list, used both for deletion and as the reply target in
	 * sendComment; btnComment and btnORZ set it to null so a later send is a top-level comment.
	 */
	private CommendBean deleteFindCommentBean;
	// Comment text, post and reply target saved by sendComment for the send reply.
	private String sendCommentContent;
	private FindNewsBean sendCommendFindNewsBean;
	private CommendBean sendReplyCommendBean;
	/**
	 * Index in allFindNewsList of the post opened in the details screen; a result for request code
	 * 3001 overwrites that slot.
	 */
	private int detailsposition;

	/**
	 * mUrlType codes that let the shared handler tell replies apart; handleMessage has branches
	 * for the list, send, comment-delete and post-delete codes only.
	 */
	private final int REQUEST_FIND_NEWS_LIST = 100;
	private final int REQUEST_DEL_COMMEND = 101;
	private final int REQUEST_SEND_COMMEND = 102;

	private final int REQUEST_DEL_FINDNEWS = 1003;
	/**
	 * Request code for the edit screen, whose OK result adds a locally built post to the top of
	 * the list.
	 */
	private final int REQUEST_FIND_EDIT_PAGE_FLAG = 1004;

	/**
	 * Set by requestAttitude by like status; handleMessage has no branch for either value.
	 */
	private final int REQUEST_ATTITUDE_YES = 1005;
	private final int REQUEST_ATTITUDE_NO = 1006;

	/**
	 * Sent with the list, comment and comment-delete requests.
	 */
	private String content_type = "2";

	private String pagesize = "10";

	// 当前请求的页码
	private int mCurrentPage = 1;

	// 总页码
	private String totalPage = "1";

	/**
	 * Badge for the count passed to setMsgInfo.
	 */
	private TextView txtTipsNum;
	/**
	 * Visible while a cached list is being refreshed from the server; setMsgInfo shows no badge
	 * while it is visible.
	 */
	private ProgressBar topProgress;
	// 是否继续分页请求
	private boolean shouldRefresh = false;

	// 是否是刷新请求
	private boolean isReFreshPage = true;
	// 是否显示了有缓存
	private boolean isShowCache = false;

	// 赞的状态
	private String attitude_type = "1";
	// 当前显示的更多视图
	private View currentShowMoreView;
	// 最近一次列表请求，和离开页面时被放弃的列表请求
	private RequestBeanForQm listRequestBean, staleListRequestBean;

	/**
	 * A Handler built without a Looper binds to the thread that constructs it, here the main
	 * thread while the activity is created, so every branch may touch views. msg.obj is cast to
	 * the RequestBeanForQm the request was built with.
	 */
	@SuppressLint("HandlerLeak")
	final Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			RequestBeanForQm requestBean = (RequestBeanForQm) msg.obj;
			// A page request given up in onPause is requested again later, so its late reply is dropped.
			if (requestBean == staleListRequestBean) {
				return;
			}
			// The 8000 branch reads requestBean.returnObj as the reply body; 8002 to 8005 share
			// one branch.
			switch (msg.what) {
			case 8000:
				if (requestBean.mUrlType == REQUEST_FIND_NEWS_LIST) {
					findNewsListBean = (FindNewsListBean) requestBean.returnObj;
					pic_server = findNewsListBean.pic_server;
					totalPage = findNewsListBean.total_page;
					// An empty content_total leaves report_total at its previous value.
					if (findNewsListBean.content_total.length() > 0) {
						report_total = Integer
								.valueOf(findNewsListBean.content_total);
					}
					// A null list on page 1 means the label has no posts, so the old list is
					// cleared and redrawn and the empty background shown; a null list on a later
					// page only hides the progress views.
					if (findNewsListBean.findNewsList != null) {
						adapterFindListUI(findNewsListBean.findNewsList);
						hideLoading();
					} else if (mCurrentPage == 1) {

						if (allFindNewsList != null) {
							allFindNewsList.clear();
							refresh();
						}

						baeEmptyBg.setVisibility(View.VISIBLE);
						baseTxtEmpty.setVisibility(View.VISIBLE);

						hideLoading();
					}
					// Hides the spinner that processBiz shows while a cached list is refreshed.
					topProgress.setVisibility(View.GONE);

				} else if (requestBean.mUrlType == REQUEST_SEND_COMMEND) {

					SendCommentBean sendCommentBean = (SendCommentBean) requestBean.returnObj;

					// The reply body carries only comment_id, so the local comment is built from
					// the text, post and reply target saved when it was sent.
					CommendBean commendBean = new CommendBean();
					commendBean.comments = sendCommentContent;
					commendBean.user_name = mShareFileUtils.getString(
							"u_user_name", "");
					commendBean.cuser_id = mShareFileUtils.getString(
							"u_user_id_3", "");
					commendBean.comment_id = sendCommentBean.comment_id;
					commendBean.comments_time = "刚刚";
					// A non-null sendReplyCommendBean means this was a reply to that comment's
					// author.
					if (sendReplyCommendBean != null) {
						commendBean.to_userid = sendReplyCommendBean.cuser_id;
						commendBean.to_username = sendReplyCommendBean.user_name;
					}

					commendBean.user_pic = "myself";
					// The post may have had no comments yet; the new comment goes to index 0 so it
					// is listed first.
					if (sendCommendFindNewsBean.commendList == null) {
						sendCommendFindNewsBean.commendList = new ArrayList<CommendBean>();
					}
					sendCommendFindNewsBean.commendList.add(0, commendBean);
					editComment.setText("");
					showToast("评论完成!", 1, true);
					refresh();

				} else if (requestBean.mUrlType == REQUEST_DEL_COMMEND) {
					// The comment is flagged isDeled and left in commendList; refresh redraws the
					// rows with the flag set.
					if (deleteFindCommentBean != null) {
						deleteFindCommentBean.isDeled = true;
						refresh();
					}
					showToast("删除完成!", 1, true);
				} else if (requestBean.mUrlType == REQUEST_DEL_FINDNEWS) {
					// Decremented before refresh so the header total written by refresh drops
					// along with the removed row.
					report_total--;
					allFindNewsList.remove(preDelFindNewsBean);
					refresh();
					showToast("删除成功!", 1, true);
				}

				// Runs for every reply type that reaches this branch, including like replies that
				// match none of the branches above.
				hideLoading();

				break;
			case 8002:
			case 8003:
			case 8004:
			case 8005:
				// 要区分是哪一种失败类型，只有刷新的时候网络失败才显示异常重新加载的提示
				if (listViewFindNews.getFooterViewsCount() > 0) {
					progressBarLoading.setVisibility(View.GONE);
					txtLoadingMsg.setText("加载失败，点击重试");
				}
				if (requestBean.mUrlType == REQUEST_FIND_NEWS_LIST) {
					// isShowCache becomes true once adapterFindListUI has shown any list, so the
					// full-screen exception layer with its reload button appears only when nothing
					// is on screen.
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
		findViewById();
		setListener();
		processBiz();
	}

	@Override
	protected void findViewById() {
		txtTop = (TextView) findViewById(R.id.txtTop);
		imgLabelIcon = (ImageView) findViewById(R.id.imgTopLabelIcon);
		txtTop.setVisibility(View.VISIBLE);
		imgLabelIcon.setVisibility(View.VISIBLE);

		imgtopback = (ImageView) findViewById(R.id.imgtopback);

		imgFindCommentExpre = (ImageView) findViewById(R.id.imgFindCommentExpre);
		gridViewCommentExpre = (GridView) findViewById(R.id.gridViewCommentExpre);

		listViewFindNews = (ListView) findViewById(R.id.listViewFindNews);
		relatCommentEdit = (RelativeLayout) findViewById(R.id.relatCommentEdit);
		editComment = (EditText) findViewById(R.id.editComment);

		btnTopFindEdit = (ImageView) findViewById(R.id.btnTopRight);
		btnCommentSend = (Button) findViewById(R.id.btnCommentSend);
		imgtopback = (ImageView) findViewById(R.id.imgtopback);

		// Header and footer are inflated without a parent and attached to the ListView below, so
		// their children are looked up inside them rather than in the activity layout.
		findFooterView = getLayoutInflater().inflate(
				R.layout.find_news_footer, null);

		findHeaderView = getLayoutInflater().inflate(
				R.layout.find_news_header, null);

		progressBarLoading = (ProgressBar) findFooterView
				.findViewById(R.id.progressBarLoading);
		txtLoadingMsg = (TextView) findFooterView
				.findViewById(R.id.txtLoadingMsg);

		txtFindNewsNum = (TextView) findHeaderView
				.findViewById(R.id.txtFindNewsNum);

		linFindNewLabel = (LinearLayout) findHeaderView
				.findViewById(R.id.linFindNewLabel);
		linFindNewLabel.setVisibility(View.GONE);

		// Added as non-selectable before any adapter is set; the header takes position 0, which is
		// why onItemClick subtracts 1, and the footer starts attached so the first load shows its
		// spinner.
		listViewFindNews.addHeaderView(findHeaderView, null, false);
		listViewFindNews.addFooterView(findFooterView, null, false);

		btnTopFindEdit.setVisibility(View.VISIBLE);
		btnTopFindEdit.setImageResource(R.anim.btn_find);
		topProgress = (ProgressBar) findViewById(R.id.topProgress);
		linRefresh = (LinearLayout) findViewById(R.id.linRefresh);
		txtTipsNum = (TextView) findViewById(R.id.txtTipsNum);
	}

	@Override
	protected void setListener() {
		// The activity handles the clicks; onClick also has cases for ids such as txtMore, btnORZ
		// and txtFindDelete that are not registered here, and those views' tags carry the row's
		// beans.
		btnTopFindEdit.setOnClickListener(this);
		btnCommentSend.setOnClickListener(this);
		imgtopback.setOnClickListener(this);
		listViewFindNews.setOnItemClickListener(this);
		listViewFindNews.setOnScrollListener(this);
		findFooterView.setOnClickListener(this);
		baseBtnRefresh.setOnClickListener(this);
		linRefresh.setOnClickListener(this);
		editComment.setOnClickListener(this);// 编辑框点击
		imgFindCommentExpre.setOnClickListener(this);
		gridViewCommentExpre
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1,
							int arg2, long arg3) {

						// 最后一项是删除键
						if (arg2 == 13) {
							int selection = editComment
									.getSelectionStart();
							String text = editComment
									.getText().toString();
							// Backspace at the cursor: when the four characters before it form an
							// emoticon code they are removed together, otherwise one character
							// goes, and at position 0 nothing is deleted. Example: text abf012
							// with the cursor at 6 gives substring f012, which matches, so
							// characters 2 to 6 are removed.
							if (selection > 0) {
								// 表情编码占4个字符，整体删除
								if (selection >= 4 && text.substring(selection - 4, selection).matches("f0[0-9]{2}|f10[0-7]")){
									editComment.getText()
											.delete(selection - 4, selection);
								}
								else{
									editComment.getText()
									.delete(selection - 1, selection);
								}
							}
						} else {
							Bitmap bitmap = null;
							bitmap = BitmapFactory.decodeResource(
									getResources(), imageIds[arg2%imageIds.length]);
							ImageSpan imageSpan = new ImageSpan(
									InteractiveListActivity.this, bitmap);

							// Builds the four-character code for the tapped cell: 3 gives f003 and
							// 12 gives f012, both matched by the pattern below, which accepts f000
							// to f099 and f100 to f107.
							String tempString = "";
							if (arg2 < 10)
								tempString = "f00" + arg2;
							else if (arg2 < 100)
								tempString = "f0" + arg2;
							else
								tempString = "f" + arg2;

							String zhengze = "f0[0-9]{2}|f10[0-7]";
							// 通过上面匹配得到的字符串来生成图片资源id
							SpannableString spannableString = ExpressionUtil
									.getExpressionString(
											InteractiveListActivity.this,
											tempString, zhengze);
							// The limit is checked against the length before appending, and each
							// emoticon adds four characters, so text of 136 characters can grow to
							// 140.
							if(editComment.getText().toString().length()>136)
								showToast("字数超过限制", 0, true);
							else
							editComment.append(spannableString);
						}
					}
				});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Restarts the message polling that onPause stops, keyed on the newest post.
		openTimerRefresh();
	}

	@Override
	protected void processBiz() {

		showProgressBar();
		if (getIntent() != null) {
			publishLabel = yIOUitls.getEmptyString(getIntent().getStringExtra(
					"label"));
			serviceId = yIOUitls.getEmptyString(getIntent().getStringExtra(
					"serviceId"));
			txtTop.setText(publishLabel);
		}

		inputMethodManager = (InputMethodManager) editComment
				.getContext().getSystemService(
						Context.INPUT_METHOD_SERVICE);

		// Name of the page-1 cache file for this label, the same pattern requestFindNewsList sets
		// as cacheName when mCurrentPage is 1; label abc gives interactiveabc1 and the file
		// interactiveabc1.data.
		final String cacheName = "interactive" + publishLabel + 1;
		String cacheDataJson = BussinessUtils.readFileByLines(
				ySysInfoUtils.getSDPath() + Constant.C_DATA_CACHE_PATH,
				cacheName + ".data");

		// With cached data the list is shown at once and a fresh page-1 request follows;
		// isReFreshPage makes that reply replace the cached items instead of appending, and
		// topProgress marks the background refresh. A parse failure falls back to a plain request.
		if (cacheDataJson != null && cacheDataJson.length() > 0) {
			FindNewsListHandler handler = new FindNewsListHandler();
			try {
				FindNewsListBean tempBean = (FindNewsListBean) handler
						.parseJSON(cacheDataJson);
				pic_server = tempBean.pic_server;
				totalPage = tempBean.total_page;
				if (tempBean.content_total.length() > 0)
					report_total = Integer.valueOf(tempBean.content_total);
				if (tempBean.findNewsList != null) {
					adapterFindListUI(tempBean.findNewsList);
					hideLoading();
				}

				isReFreshPage = true;
				topProgress.setVisibility(View.VISIBLE);
				requestFindNewsList();
			} catch (Exception e) {
				e.printStackTrace();
				requestFindNewsList();
			}
		} else {
			requestFindNewsList();
		}
		// The emoticon grid is filled on every path, with or without cache.
		createGridView();
	}

	/**
	 * Requests page mCurrentPage, so callers set mCurrentPage and isReFreshPage first. The bean is
	 * kept in listRequestBean so onPause can mark it stale; isProcessExceptionByFrame is false
	 * here, while the send and delete requests set it true.
	 */
	private void requestFindNewsList() {

		mRequestDataSingleUitls = RequestDataSingleUitlsForQm
				.getInstanceOfRequestDataSingle();
		RequestBeanForQm requestBean = QmNetUtils.getRequestBean(this,
				mShareFileUtils, "", content_type, "", "", publishLabel, "",
				mCurrentPage + "", pagesize, "", R.string.method_reportlist);

		requestBean.mHandler = handler;
		requestBean.cacheName = "interactive" + publishLabel + mCurrentPage;
		requestBean.mUrlType = REQUEST_FIND_NEWS_LIST;
		requestBean.isProcessExceptionByFrame = false;
		listRequestBean = requestBean;
		mRequestDataSingleUitls.requestDataFromServer(requestBean);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.baseBtnRefresh:
			baseRelException.setVisibility(View.GONE);
			showProgressBar();
			requestFindNewsList();
			break;
		case R.id.btnCommentSend: {
			// Whitespace-only input counts as empty and only shows a toast.
			String commentContent = editComment.getText().toString().trim();
			if (commentContent.length() > 0) {
				relatCommentEdit.setVisibility(View.GONE);
				
				imgFindCommentExpre
				.setBackgroundResource(R.drawable.img_find_comment_expre);
				gridViewCommentExpre.setVisibility(View.GONE);
				// The editor, emoticon grid and keyboard are closed before the request, so the
				// loading dialog is not covered.
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(getCurrentFocus()
						.getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
				sendComment(commentContent);
			} else {
				showToast("沉默是银，评论是金", 1, false);
			}
			break;
		}
		case R.id.editComment:
			// Tapping the text box closes an open emoticon grid and restores the emoticon icon.
			if (View.VISIBLE == gridViewCommentExpre.getVisibility()) {
				
				gridViewCommentExpre.setVisibility(View.GONE);
				imgFindCommentExpre
				.setBackgroundResource(R.drawable.img_find_comment_expre);
				
			}
		
			break;
		case R.id.txtCommentName:// 评论楼主
		case R.id.txtReplyName: {// 回复谁
			// The tag of these name views is the user id string opened in UserSuquListActivity.
			String userId = (String) v.getTag();
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putString("userid", userId);
			intent.putExtras(bundle);
			startActivity(UserSuquListActivity.class, intent, true);
			break;
		}
		case R.id.txtFindDelete:
			preDelFindNewsBean = (FindNewsBean) v.getTag();
			showDelFindNewsDialog();
			break;
		case R.id.findCommentItem:// 点击评论列表
			// Row tags are keyed by view id: the comment under txtCommentName and its post under
			// imgFindNews. A comment whose cuser_id equals the stored u_user_id_3 opens the delete
			// dialog; anyone else's opens the reply editor with a 回复name: hint, and
			// deleteFindCommentBean then becomes the reply target in sendComment.
			deleteFindCommentBean = (CommendBean) v
					.getTag(R.id.txtCommentName);
			currentCommendFindNewsBean = (FindNewsBean) v
					.getTag(R.id.imgFindNews);
			if (mShareFileUtils.getString("u_user_id_3", "").equals(
					deleteFindCommentBean.cuser_id)) {
				// 删除评论窗口，是否要删除
				showDelCommentDialog();
			}

			else {
				relatCommentEdit.setVisibility(View.VISIBLE);
				editComment.requestFocus();
				// 得到InputMethodManager的实例
				InputMethodManager imm = (InputMethodManager) editComment
						.getContext().getSystemService(
								Context.INPUT_METHOD_SERVICE);
				imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
				editComment.setHint("回复" + deleteFindCommentBean.user_name + ":");
				editComment.setHintTextColor(Color.parseColor("#B9B9B9"));
			}
			break;
		case R.id.txtMore:// 更多查看
			Intent intentMore = new Intent();
			Bundle bundleMore = new Bundle();
			FindNewsBean tFindNewsBean = (FindNewsBean) v.getTag();
			// Saved so an edited post returned with request code 3001 replaces this entry.
			detailsposition = allFindNewsList.indexOf(tFindNewsBean);
			bundleMore.putSerializable("findNewsBean", tFindNewsBean);
			bundleMore.putString("picServer", pic_server);
			bundleMore.putString("contentType", tFindNewsBean.report_type);
			bundleMore.putString("serviceId", serviceId);
			bundleMore.putString("attitude_type", attitude_type);
			
			intentMore.putExtras(bundleMore);
			startActivityForResult(FindDetailsActivity.class, intentMore, 3001,
					true);
			break;
			case R.id.imgMore:// 点击更多按钮
				// The tag is the row's slide-out action view. A shown view belonging to another
				// row is hidden first, so the previous one closes before the tapped one toggles.
				View  tempShowMoreView =(View) v.getTag();
				if(currentShowMoreView!=null&&(tempShowMoreView.hashCode()!=currentShowMoreView.hashCode()))
				{
					hideMoreView();
				}
				currentShowMoreView = tempShowMoreView;
				if(currentShowMoreView.getVisibility()==View.VISIBLE){
				hideMoreView();}
				else{
				showMoreView();}
				
				break;
		case R.id.imgUserPicPress:// 进入用户圈子
		case R.id.txtUserName:
			FindNewsBean gFindNewsBean = (FindNewsBean) v.getTag();
			Intent intent5 = new Intent();
			Bundle bundle1 = new Bundle();
			bundle1.putString("label",publishLabel);
			bundle1.putString("userid", gFindNewsBean.cuser_id);
			intent5.putExtras(bundle1);
			startActivity(UserSuquListActivity.class, intent5, true);
			break;
		case R.id.imgFindNews:
		case R.id.imgLocalFindNews:
			Intent intent2 = new Intent();
			FindNewsBean tFindNewsBean2 = (FindNewsBean) v.getTag();
			ArrayList<String> picList = new ArrayList<String>();
			picList.add(tFindNewsBean2.report_pic);
			intent2.putExtra("imageList", picList);
			intent2.putExtra("serverPic", pic_server);

			startActivity(PicListZoomActivity.class, intent2, true);
			overridePendingTransition(R.anim.fade_scale_in,
					R.anim.fade_alpha_out);
			break;
		case R.id.btnORZ:
			hideMoreView();
		
			// Clearing the comment target here means a comment sent after a like is not a reply.
			deleteFindCommentBean = null;
			currentCommendFindNewsBean = (FindNewsBean) v.getTag();
	
			// orzState 1 is handled as already liked: tapping sets it to 2 and sends status 0. Any
			// other state sets 1, puts the user's AttitudeBean first in attitudeList and sends
			// status 1. In both cases the list is redrawn before the request goes out.
			if (currentCommendFindNewsBean.orzState == 1) {
				
				if (currentCommendFindNewsBean != null) {
					currentCommendFindNewsBean.orzState = 2;
				}
				
				refresh();
				requestAttitude("0", currentCommendFindNewsBean.report_id);
				
			} else {
				currentCommendFindNewsBean.orzState = 1;
				if (currentCommendFindNewsBean.attitudeList == null) {
					currentCommendFindNewsBean.attitudeList = new ArrayList<AttitudeBean>();
				}
				// isAttitudeListContansMe and myAttitudeBean keep a single entry for the user: the
				// first like adds one, and later likes move that same object to index 0.
				if (!currentCommendFindNewsBean.isAttitudeListContansMe) {
					AttitudeBean tAttitudeBean = new AttitudeBean();
					tAttitudeBean.user_name = mShareFileUtils.getString(
							"u_user_name", "");
					tAttitudeBean.cuser_id = mShareFileUtils.getString(
							"u_user_id_3", "");
					tAttitudeBean.user_pic = "myself";
					currentCommendFindNewsBean.attitudeList.add(0,
							tAttitudeBean);
					currentCommendFindNewsBean.isAttitudeListContansMe = true;
					currentCommendFindNewsBean.myAttitudeBean = tAttitudeBean;
				}

				else {
					// 已存在，则移到首位
					if (currentCommendFindNewsBean.myAttitudeBean != null) {
						currentCommendFindNewsBean.attitudeList
								.remove(currentCommendFindNewsBean.myAttitudeBean);
						currentCommendFindNewsBean.attitudeList.add(
								0,
								currentCommendFindNewsBean.myAttitudeBean);
					}
				}
				
				refresh();
				requestAttitude("1", currentCommendFindNewsBean.report_id);
			}

			break;
		case R.id.btnComment: {
			hideMoreView();
			// Clearing the comment target makes the next send a top-level comment on this post,
			// and the hint is emptied to match.
			deleteFindCommentBean = null;

			currentCommendFindNewsBean = (FindNewsBean) v.getTag();
			relatCommentEdit.setVisibility(View.VISIBLE);
			editComment.requestFocus();
			editComment.setHint("");
			// 得到InputMethodManager的实例
			InputMethodManager imm = (InputMethodManager) editComment
					.getContext().getSystemService(
							Context.INPUT_METHOD_SERVICE);
			imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
			break;
		}

		case R.id.imgFindCommentExpre:
			// 8 is View.GONE: a closed grid opens and the keyboard hides; an open grid closes and
			// the keyboard toggles back.
			if (8 == gridViewCommentExpre.getVisibility()) {
				gridViewCommentExpre.setVisibility(View.VISIBLE);
				imgFindCommentExpre
						.setBackgroundResource(R.drawable.img_find_comment_input);

				inputMethodManager
						.hideSoftInputFromWindow(
								InteractiveListActivity.this
										.getCurrentFocus().getWindowToken(),
								0);
			} else {
				gridViewCommentExpre.setVisibility(View.GONE);
				imgFindCommentExpre
						.setBackgroundResource(R.drawable.img_find_comment_expre);
				inputMethodManager.toggleSoftInput(0,
						InputMethodManager.HIDE_NOT_ALWAYS);
			}
			break;
		case R.id.findListFootView:
			// The handler hides progressBarLoading after a failed page load; this click then
			// retries the same mCurrentPage, and clicks while the spinner is visible are ignored.
			if (progressBarLoading.getVisibility() == View.GONE) {
				progressBarLoading.setVisibility(View.VISIBLE);
				txtLoadingMsg.setText("小菊花转啊转…");
				requestFindNewsList();
			}
			break;
		case R.id.imgtopback:
			backPage();
			break;
		case R.id.btnTopRight: {
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putString("serviceId", serviceId);
			bundle.putString("label", publishLabel);
			bundle.putInt("pageFrom", 2003);
			intent.putExtras(bundle);
			startActivityForResult(FindEditNewsActivity.class, intent,
					REQUEST_FIND_EDIT_PAGE_FLAG, true);
			break;
		}
		case R.id.linRefresh:
			// Full reload: page 1 with isReFreshPage set, so the reply replaces the whole list.
			isReFreshPage = true;
			mCurrentPage = 1;
			showProgressBar();
			requestFindNewsList();
			break;
		}
	}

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
		return getLayoutInflater().inflate(R.layout.find_news, null);
	}

	@Override
	public void slideRight(boolean isBack) {
		// A right swipe acts like the back button.
		super.slideRight(isBack);
		backPage();
	}

	/**
	 * Merges a reply page into allFindNewsList. On a refresh the list is dropped so the page
	 * rebuilds the adapter; a null or empty list also rebuilds and restarts message polling, while
	 * later pages append and redraw. shouldRefresh is re-armed so onScroll can fetch the next
	 * page, and the footer is removed because the page arrived.
	 */
	private void adapterFindListUI(ArrayList<FindNewsBean> list) {
		if (isReFreshPage) {
			allFindNewsList = null;
			isReFreshPage = false;
		}
		shouldRefresh = true;
		// 获取了第一页，
		if (allFindNewsList == null || allFindNewsList.size() == 0) {
			txtFindNewsNum.setText("一共" + report_total + "条");
			allFindNewsList = new ArrayList<FindNewsBean>();
			allFindNewsList.addAll(list);
			findNewsListAdapter = new FindNewsListAdapter(allFindNewsList,
					this, pic_server);
			findNewsListAdapter.setShowLabel(false);
			findNewsListAdapter.setAttitudeClickInterface(this);
			listViewFindNews.setAdapter(findNewsListAdapter);

			// 主动刷新调消息条数
			openTimerRefresh();

		} else {
			allFindNewsList.addAll(list);
			refresh();
		}

		if (listViewFindNews.getFooterViewsCount() > 0)
			listViewFindNews.removeFooterView(findFooterView);

		isShowCache = true;
	}

	/**
	 * Copies the text, post and reply target into the send fields, because the user can tap
	 * another post or comment before the reply comes back. A reply target with an empty cuser_id
	 * is sent as toUserId 0 with an empty name, like a top-level comment.
	 */
	private void sendComment(String commentContent) {
		showLoadingAndStay("正在发表...");
		sendCommentContent = commentContent;
		sendCommendFindNewsBean = currentCommendFindNewsBean;
		sendReplyCommendBean = deleteFindCommentBean;

		String toUserId = "0";
		String toUserName = "";
		if (deleteFindCommentBean != null
				&& deleteFindCommentBean.cuser_id.length() > 0) {
			toUserId = deleteFindCommentBean.cuser_id;
			toUserName = deleteFindCommentBean.user_name;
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
		requestBean.isProcessExceptionByFrame = true;
		mRequestDataSingleUitls.requestDataFromServer(requestBean);
	}

	/**
	 * The confirm button reads preDelFindNewsBean when it is pressed, not when the dialog opens.
	 */
	private void showDelFindNewsDialog() {
		final CustomDialog customDialog = new CustomDialog(this,
				R.style.dialog);
		// 加载布局
		customDialog.setContentView(R.layout.dialog_no_icon);
		TextView txtMgs = (TextView) customDialog.findViewById(R.id.txtMsg);
		txtMgs.setText("轻轻的我走了");
		Button btnSure = (Button) customDialog.findViewById(R.id.btnSure);
		btnSure.setText("删除");
		Button btnCancel = (Button) customDialog.findViewById(R.id.btnCancel);
		btnCancel.setText("取消");
		btnSure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				customDialog.cancel();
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
	 * On confirm, the request uses deleteFindCommentBean and currentCommendFindNewsBean as they
	 * are at the moment of the press.
	 */
	private void showDelCommentDialog() {
		final CustomDialog customDialog = new CustomDialog(this,
				R.style.dialog);
		// 加载布局
		customDialog.setContentView(R.layout.dialog_no_icon);
		TextView txtMgs = (TextView) customDialog.findViewById(R.id.txtMsg);
		txtMgs.setText("轻轻的我走了");
		Button btnSure = (Button) customDialog.findViewById(R.id.btnSure);
		btnSure.setText("删除");
		Button btnCancel = (Button) customDialog.findViewById(R.id.btnCancel);
		btnCancel.setText("取消");
		btnSure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				customDialog.cancel();
				// 要请求删除评论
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

	private void delFindComment(String commentId, String reportId) {
		// Does nothing when no comment is selected; the request takes its comment_id from
		// deleteFindCommentBean.
		if (deleteFindCommentBean != null) {
			mRequestDataSingleUitls = RequestDataSingleUitlsForQm
					.getInstanceOfRequestDataSingle();
			RequestBeanForQm requestBean = QmNetUtils.getRequestBean(this,
					mShareFileUtils,
					reportId,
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

	@Override
	public void refresh(Object... arg0) {
		// Redraws the rows and the header total; before any adapter exists it does nothing.
		if (findNewsListAdapter != null) {
			txtFindNewsNum.setText("一共" + report_total + "条");
			findNewsListAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long arg3) {
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		// 列表有一个头部视图
		detailsposition = position - 1;
		FindNewsBean sFindNewsBean = allFindNewsList.get(detailsposition);
		// Posts with an empty report_id, which onActivityResult gives to locally published posts,
		// do not open the details screen.
		if (sFindNewsBean.report_id.length() > 0) {
			bundle.putSerializable("findNewsBean", sFindNewsBean);
			bundle.putString("picServer", pic_server);
			bundle.putString("contentType", sFindNewsBean.report_type);
			bundle.putString("serviceId", serviceId);
			bundle.putString("attitude_type", attitude_type);
			intent.putExtras(bundle);
			startActivityForResult(FindDetailsActivity.class, intent, 3001,
					true);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

		// 滑动到底，且还有下一页时加载下一页
		if (firstVisibleItem + visibleItemCount == totalItemCount
				&& shouldRefresh && totalPage != null && totalPage.length() > 0
				&& mCurrentPage < Integer.parseInt(totalPage)) {

			shouldRefresh = false;
			mCurrentPage++;
			listViewFindNews.addFooterView(findFooterView);
			requestFindNewsList();
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// 这里来判断一下状态。。因为要实现快速滚动时不加载图片啊.
		if (scrollState != SCROLL_STATE_IDLE) {
			if (relatCommentEdit.getVisibility() == View.VISIBLE) {
				relatCommentEdit.setVisibility(View.GONE);
				gridViewCommentExpre.setVisibility(View.GONE);
				imgFindCommentExpre
						.setBackgroundResource(R.drawable.img_find_comment_expre);

				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(getCurrentFocus()
						.getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
			}
			
			hideMoreView();
		}
		// Image loading pauses only during a fling and resumes when idle or touch-scrolling.
		switch (scrollState) {
		case SCROLL_STATE_IDLE:
		case SCROLL_STATE_TOUCH_SCROLL:
			mImageLoader.resume();
			break;
		case SCROLL_STATE_FLING:
			mImageLoader.pause();
			break;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// A page request still loading, with the footer attached and its spinner showing, is
		// abandoned: the footer goes, the page number steps back, the request is marked stale so
		// the handler drops its reply, and shouldRefresh lets onScroll request that page again.
		if (findNewsListAdapter != null
				&& listViewFindNews.getFooterViewsCount() > 0
				&& progressBarLoading.getVisibility() == View.VISIBLE) {
			listViewFindNews.removeFooterView(findFooterView);
			mCurrentPage--;
			staleListRequestBean = listRequestBean;
			shouldRefresh = true;
		}
		// Message polling stays off until onResume or a new first page restarts it.
		ServicesManager.closeMsgService(this);

	}

	private void delFindNews(String findNewsId) {
		// Does nothing without a selected post; on success the handler removes preDelFindNewsBean
		// from the list.
		if (preDelFindNewsBean != null) {
			showLoadingAndStay("正在删除...");
			mRequestDataSingleUitls = RequestDataSingleUitlsForQm
					.getInstanceOfRequestDataSingle();
			RequestBeanForQm requestBean = QmNetUtils.getRequestBean(this,
					mShareFileUtils, "2", findNewsId, "2",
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
		// An OK result from the edit screen becomes a locally built post at the top of the list;
		// its empty report_id keeps it out of the details screen and out of the polling key.
		if (requestCode == REQUEST_FIND_EDIT_PAGE_FLAG && resultCode == RESULT_OK) {
			if (data != null) {
				PublishMsgBean publishFindBean = (PublishMsgBean) data
						.getSerializableExtra("publishFindBean");

				FindNewsBean rFindNewsBean = new FindNewsBean();
				rFindNewsBean.report_id = "";// 标示自己添加的
				rFindNewsBean.content = publishFindBean.content;
				rFindNewsBean.location = publishFindBean.location;
				rFindNewsBean.lable = publishFindBean.report_lable;
				rFindNewsBean.show_date = "今天"
						+ yTimeUtils.formatDateStr(new Date(), "HH:mm");
				rFindNewsBean.user_name = mShareFileUtils.getString(
						"u_user_name", "");
				rFindNewsBean.report_pic = publishFindBean.pic;// 本地图片只是一个标示
				rFindNewsBean.user_pic = mShareFileUtils.getString(
						"u_user_picserver", "")
						+ mShareFileUtils.getString("u_user_pic", "");
				String userLocalHeader = mShareFileUtils.getString(
						"u_user_local_pic", "");
				// The local header file is used when it decodes; otherwise the server path built
				// above stays.
				if (null != BussinessUtils.decodeFile(userLocalHeader, 20)) {
					rFindNewsBean.user_pic = userLocalHeader;
				}

				// With no list yet, the local post becomes the whole list with a new adapter, and
				// the empty background and footer are removed.
				if (allFindNewsList == null) {
					allFindNewsList = new ArrayList<FindNewsBean>();
					allFindNewsList.add(rFindNewsBean);
					findNewsListAdapter = new FindNewsListAdapter(
							allFindNewsList, this, pic_server);
					findNewsListAdapter.setShowLabel(false);
					findNewsListAdapter.setAttitudeClickInterface(this);
					listViewFindNews.setAdapter(findNewsListAdapter);

					openTimerRefresh();

					baeEmptyBg.setVisibility(View.GONE);

					if (listViewFindNews.getFooterViewsCount() > 0)
						listViewFindNews.removeFooterView(findFooterView);
				} else {
					allFindNewsList.add(0, rFindNewsBean);
					refresh();
				}
			}
		} else if (requestCode == 3001 && resultCode == RESULT_OK
				&& data != null) {
			FindNewsBean findNewsBean = (FindNewsBean) data
					.getSerializableExtra("findNewsBean");
			// Replaces the post at detailsposition, set when the details screen was opened from a
			// row or from txtMore.
			allFindNewsList.set(detailsposition, findNewsBean);
			refresh();
		}

	}

	/**
	 * Restarts message polling keyed on the newest server post: index 0, unless that is a locally
	 * added post with an empty report_id, then index 1. With an empty or null list nothing
	 * changes, and a list holding only a local post just stops polling.
	 */
	private void openTimerRefresh() {
		if (allFindNewsList != null && allFindNewsList.size() > 0) {
			ServicesManager.closeMsgService(this);
			if (allFindNewsList.get(0).report_id.length() > 0) {
				ServicesManager.openMsgService(this, 2,
						allFindNewsList.get(0).report_id, publishLabel);
			} else if (allFindNewsList.size() > 1) {
				ServicesManager.openMsgService(this, 2,
						allFindNewsList.get(1).report_id, publishLabel);
			}
		}
	}

	@Override
	public void setMsgInfo(String count, String info, String new_report_count) {
		// A nonzero count shows as the badge, but not while topProgress marks a refresh; an empty
		// or 0 count hides it.
		if ((count.length() > 0) && !"0".equals(count)
				&& topProgress.getVisibility() == View.GONE) {
			txtTipsNum.setVisibility(View.VISIBLE);
			txtTipsNum.setText(count);
		} else {
			txtTipsNum.setVisibility(View.GONE);
		}

	}

	@Override
	public void reLoadData() {
		// Hides the badge and reloads page 1, which replaces the list.
		txtTipsNum.setVisibility(View.GONE);
		isReFreshPage = true;
		mCurrentPage = 1;
		requestFindNewsList();
	}

	private void showMoreView() {
		if (currentShowMoreView != null) {
			currentShowMoreView.startAnimation(AnimationUtils.loadAnimation(
					this, R.anim.push_left_in_find));
			currentShowMoreView.setVisibility(View.VISIBLE);}
	}

	private void hideMoreView() {
		// Hides only a visible view; INVISIBLE keeps its layout space, and a later tap can slide
		// it back in.
		if (currentShowMoreView != null&&currentShowMoreView.getVisibility()==View.VISIBLE) {
			currentShowMoreView.startAnimation(AnimationUtils.loadAnimation(
					this, R.anim.push_right_out_find));
			currentShowMoreView.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public void onClickAttitudeUser(String userId, String contentType) {
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putString("userid", userId);
		intent.putExtras(bundle);
		startActivity(UserSuquListActivity.class, intent, true);
	}

	/**
	 * 赞的状态 1赞 0取消赞
	 */
	private void requestAttitude(String attitude_status, String findNewsId) {
		// Sent through RequestDataMoreFromQm, not the single-request helper used by the other
		// requests. handleMessage has no branch for either like code, so a success reply only
		// reaches hideLoading and a failure shows nothing.
		RequestDataMoreFromQm requestDataMoreFromQm = RequestDataMoreFromQm
				.getInstanceOfRequestDataSingle();
		RequestBeanForQm requestBean = QmNetUtils.getRequestBean(this,
				mShareFileUtils, findNewsId, attitude_type, attitude_status,
				R.string.method_Attitude);

		requestBean.mHandler = handler;
		requestBean.objbak1 = currentCommendFindNewsBean;
		
		if (attitude_status.equals("1")) {
			requestBean.mUrlType = REQUEST_ATTITUDE_YES;
		} else {
			requestBean.mUrlType = REQUEST_ATTITUDE_NO;
		}
		requestBean.isProcessExceptionByFrame = false;
		requestDataMoreFromQm.requestDataFromServer(requestBean);

	}
	// 存放Id表情
	private int[] imageIds = new int[107];

	/**
	 * Fills imageIds[0] to imageIds[13] with the drawable ids looked up by reflection; a missing
	 * field leaves 0 and only prints the exception. Grid cells are then created only for ids whose
	 * bitmap decodes.
	 */
	private void createGridView() {
		int i = 0;

		for (i = 0; i < 14; i++)

		{
			if (i < 10) {
				try {
					// f00 plus i gives f000 to f009, and the f0 branch below gives f010 to f013.
					imageIds[i] = Integer.parseInt(R.drawable.class
							.getDeclaredField("f00" + i).get(null).toString());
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
			} else if (i >= 14) {

			} else if (i < 10) {

			} else if (i < 100)
				try {
					imageIds[i] = Integer.parseInt(R.drawable.class
							.getDeclaredField("f0" + i).get(null).toString());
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
		}
		// 生成动态数组，并且转载数据
		List<Map<String, Object>> listItems = new ArrayList<Map<String, Object>>();
		for (i = 0; i < 14; i++) {
			Map<String, Object> listItem = new HashMap<String, Object>();
			Bitmap bitmap = null;
			bitmap = BitmapFactory.decodeResource(getResources(), imageIds[i]);
			if (bitmap != null) {
				yLog.i("report_ids", bitmap.toString() + "adsfasdf");
				listItem.put("image", imageIds[i]);
				listItems.add(listItem);
			}
		}

		// 生成适配器,表情的图像
		SimpleAdapter simpleAdapter = new SimpleAdapter(this, listItems,
				R.layout.expre_gridview_item, new String[] { "image" },
				new int[] { R.id.imgExpre });

		// 添加并且显示
		gridViewCommentExpre.setAdapter(simpleAdapter);
	}
}
