/*
 * Shows one user's posts under a profile header and lets the viewer like, comment, reply, delete,
 * open details or images, and publish a new post. onCreate runs findViewById, setListener and
 * processBiz in that order; processBiz first shows a cached first page if it parses, then asks the
 * server for the same page. Every server reply comes back to the handler field, which dispatches
 * on msg.what and the request bean's mUrlType, and list pages are merged into allFindNewsList by
 * adapterFindListUI. Clicks save the tapped post and comment in fields that the dialogs,
 * sendComment and the reply handling read later. Scrolling to the bottom requests the next page,
 * and onResume/onPause start and stop a polling service keyed on the newest post id.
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
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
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
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import com.frame.utils.yIOUitls;
import com.frame.utils.yLog;
import com.frame.utils.ySysInfoUtils;
import com.frame.utils.yTimeUtils;
import com.lx.qm.R;
import com.lx.qm.adapter.UserSuquListAdapter;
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
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * 某人的苏区界面
 * */
@SuppressLint("NewApi")
public class UserSuquListActivity extends QmBaseActivity implements
		OnItemClickListener, OnScrollListener, AttitudeClickInterface {
	/**
	 * Log tag passed to yLog from adapterFindListUI.
	 */
	private static final String TAG = "UserSuquListActivity";
	// 发布标签
	private String publishLabel = "全部";
	// 顶部编辑按钮、表情按钮、返回按钮
	private ImageView btnTopFindEdit, imgFindCommentExpre, imgtopback;
	// 发送按钮
	private Button btnCommentSend, btnUserSend;
	// 刷新提示+表情选择面板+评论列表
	private LinearLayout linRefresh;
	/**
	 * Emoticon panel toggled by imgFindCommentExpre; the soft keyboard is hidden while it is
	 * visible and shown again when it closes.
	 */
	private GridView gridViewCommentExpre;

	/**
	 * Comment input bar, shown by btnComment or by tapping someone else's comment, and hidden
	 * after sending or as soon as the list scrolls.
	 */
	private RelativeLayout relatCommentEdit;
	/**
	 * Holds the profile header, and emptyView as a second header once a load comes back empty;
	 * findFooterView is attached only while a next page is loading, so adapter positions include
	 * the headers.
	 */
	private ListView listViewFindNews;
	// 评论编辑框
	private EditText editComment;
	// 列表底部的加载布局
	private View findFooterView;
	// 顶部的ProgressBar
	private ProgressBar topProgress;
	// 查询结果(最新数据，最近一次刷新的数据)
	private FindNewsListBean findNewsListBean;
	

	// 查询结果集合
	private ArrayList<FindNewsBean> allFindNewsList;
	/**
	 * Rebuilt whenever allFindNewsList is created anew; refresh() only notifies the existing
	 * instance.
	 */
	private UserSuquListAdapter findNewsListAdapter;

	// 当前点击的评论:代表回复评论者和看见评论者信息
	private CommendBean deleteFindCommentBean;
	// 当前点击了赞每条赞的信息
	private FindNewsBean currentCommendFindNewsBean;
	// 发送评论时的内容、回复对象和所属发现
	private String sendCommentContent;
	/**
	 * Copy of deleteFindCommentBean taken when a comment is sent; when it is null the reply
	 * handler leaves to_userid and to_username unset.
	 */
	private CommendBean sendReplyCommendBean;
	/**
	 * Post that the pending comment belongs to, copied at send time so later clicks that overwrite
	 * currentCommendFindNewsBean do not move the new comment to another post.
	 */
	private FindNewsBean sendCommendFindNewsBean;
	// 当前点击的更多布局
	private View currentShowMoreView;
	// 输入法管理
	private InputMethodManager inputMethodManager;
	// 服务器路径
	private String pic_server;
	// 头像配置
	private DisplayImageOptions optionsUserMale, optionsUserFemale;
	/**
	 * Codes stored in requestBean.mUrlType and matched in the handler; REQUEST_FIND_EDIT_PAGE_FLAG
	 * is also the request code for the editor screen, while details use the literal 3001.
	 */
	private final int REQUEST_FIND_NEWS_LIST = 100,
			REQUEST_DEL_COMMEND = 101, REQUEST_SEND_COMMEND = 102,
			REQUEST_DEL_FINDNEWS = 1003,
			REQUEST_FIND_EDIT_PAGE_FLAG = 1004, REQUEST_ATTITUDE_YES = 1005,
			REQUEST_ATTITUDE_NO = 1006;
	// 底部空布局
	private View emptyView;
	// 空Label
	private TextView txtEmpty;
	// 当前要删除的我的发现
	private FindNewsBean preDelFindNewsBean;
	// 数据类型、每页条数
	private String content_type = "3", pagesize = "10";
	// 当前页
	private int mCurrentPage = 1;
	// 总页数
	private String totalPage = "1";
	// 是否可以刷新
	private boolean shouldRefresh = false;
	// 是否刷新页面
	private boolean isReFreshPage = true;
	// 是否首次显示数据
	private boolean isShowCache = false;
	// 指定进入显示的学生
	private String userid = "";
	//定义当前请求点赞的操作
	private String attitude_type = "1";
	/**
	 * Top title plus the profile header texts filled in adapterFindListUI.
	 */
	private TextView txtTop, txtSuquName, txtSuquDepart, txtSuquYear, txtSuquNum;
	/**
	 * Hidden each time reLoadData reloads the list.
	 */
	private TextView txtTipsNum;
	private ImageView imgLabelIcon, imgSuquHeader, imgSuquSex, imgSuquSet;
	/**
	 * Profile header view and the divider inside it, which is hidden when the user has no posts.
	 */
	private View findHeaderView, userSuquHeaderLine;
	/**
	 * Made visible only when a load returns zero posts, and hidden again when posts arrive.
	 */
	private View emptyContentLayout;
	/**
	 * Appended to the user's name for the top title.
	 */
	private String endTitle = "的发现";
	/**
	 * Parsed from content_total and lowered by one on each deletion; for example "12" shows
	 * "共12条发现" and becomes 11 after one delete.
	 */
	private int report_total;// 发现总条数
	/**
	 * Passed into the details screen with each detail intent.
	 */
	private ArrayList<String> labelList;

	/**
	 * The order matters: views must exist before listeners attach, and processBiz uses txtEmpty,
	 * topProgress and editComment.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.findViewById();
		this.setListener();
		this.processBiz();
	}

	@Override
	protected void findViewById() {
		// The top bar is a shared layout, so the title and the label icon are made visible here.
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
		// The top-right edit button is hidden on this screen; posting goes through btnUserSend
		// inside emptyView instead.
		btnTopFindEdit.setVisibility(View.GONE);
		btnCommentSend = (Button) findViewById(R.id.btnCommentSend);
		imgtopback = (ImageView) findViewById(R.id.imgtopback);
		// Footer, header and empty views are inflated with no parent because the ListView attaches
		// them itself.
		findFooterView = this.getLayoutInflater().inflate(
				R.layout.find_news_footer, null);
		findHeaderView = this.getLayoutInflater().inflate(
				R.layout.user_suqulist_header, null);
		emptyView = this.getLayoutInflater().inflate(R.layout.user_suqu_empty,
				null);
		// Lives in emptyView, so it can only be tapped after emptyView is added as a header.
		btnUserSend = (Button) emptyView.findViewById(R.id.butUserSend);
		txtEmpty = (TextView) emptyView.findViewById(R.id.txtEmpty);
		imgSuquHeader = (ImageView) findHeaderView
				.findViewById(R.id.imgSuquHeader);
		txtSuquName = (TextView) findHeaderView.findViewById(R.id.txtSuquName);
		txtSuquDepart = (TextView) findHeaderView
				.findViewById(R.id.txtSuquDepart);
		txtSuquYear = (TextView) findHeaderView.findViewById(R.id.txtSuquYear);
		txtSuquNum = (TextView) findHeaderView.findViewById(R.id.txtSuquNum);
		imgSuquSex = (ImageView) findHeaderView
				.findViewById(R.id.imgSuquGender);
		imgSuquSet = (ImageView) findHeaderView.findViewById(R.id.imgSuquSet);
		userSuquHeaderLine = (View) findHeaderView
				.findViewById(R.id.userSuquHeaderLine);

		// Passing false makes the profile header non-selectable, so taps on it never reach
		// onItemClick; the avatar and settings icon have their own listeners.
		listViewFindNews.addHeaderView(findHeaderView, null, false);
		listViewFindNews.addFooterView(findFooterView, null, false);
		btnTopFindEdit.setImageResource(R.anim.btn_find);

		topProgress = (ProgressBar) findViewById(R.id.topProgress);
		linRefresh = (LinearLayout) findViewById(R.id.linRefresh);
		txtTipsNum = (TextView) findViewById(R.id.txtTipsNum);
		emptyContentLayout = findViewById(R.id.emptyContentLayout);
	}

	@Override
	protected void setListener() {
		// Every view registered here goes to this activity's onClick, which dispatches on the view
		// id.
		btnTopFindEdit.setOnClickListener(this);
		btnCommentSend.setOnClickListener(this);
		imgtopback.setOnClickListener(this);
		listViewFindNews.setOnItemClickListener(this);
		listViewFindNews.setOnScrollListener(this);
		findFooterView.setOnClickListener(this);
		baseBtnRefresh.setOnClickListener(this);
		linRefresh.setOnClickListener(this);
		editComment.setOnClickListener(this);
		imgSuquSet.setOnClickListener(this);
		btnUserSend.setOnClickListener(this);
		imgSuquHeader.setOnClickListener(this);
		imgFindCommentExpre.setOnClickListener(this);
		// Returns true for Enter key events so the key is consumed; any other editor action falls
		// through to default handling.
		editComment.setOnEditorActionListener(new OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
					// 判断是否是“Enter”键
					return true;
				} else {
					return false;
				}
			}
		});

		gridViewCommentExpre
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(
							android.widget.AdapterView<?> parent, View view,
							int position, long id) {
						// createGridView fills 14 cells, positions 0 to 13, and the last cell acts
						// as backspace.
						if (position == 13) {
							// 光标位置
							int selection = editComment
									.getSelectionStart();
							// 获取输入的内容
							String text = editComment.getText()
									.toString();
							// With the cursor at 0 there is nothing before it to delete.
							if (selection > 0) {
								// 光标前是表情代码时一次删除四个字符，否则删除一个字符
								if (selection >= 4
										&& text.substring(selection - 4, selection).matches("f[0-9]{3}")) {
									// For example, with text "hif005" and the cursor at 6, the
									// last four characters "f005" match, so four are removed and
									// "hi" remains.
									editComment.getText().delete(
											selection - 4, selection);
								} else {
									// Any other character before the cursor is removed singly.
									editComment.getText().delete(
											selection - 1, selection);
								}
							}
						} else {
							Bitmap bitmap = null;
							// imageIds has 107 slots, so for grid positions 0 to 12 the modulo
							// leaves the index unchanged.
							bitmap = BitmapFactory.decodeResource(
									getResources(),
									imageIds[position % imageIds.length]);
							new ImageSpan(UserSuquListActivity.this,
									bitmap);
							// Builds a three-digit code: position 5 gives "f005" and position 12
							// gives "f012".
							String str = "f";
							if (position < 10) {
								str += "00" + position;
							} else if (position < 100) {
								str += "0" + position;
							} else {
								str += position;
							}

							// The pattern accepts f000 to f099 and f100 to f107, so every code the
							// grid can build matches it.
							String zhengze = "f0[0-9]{2}|f10[0-7]";
							/*
							 * 通过上面匹配得到的字符串来生成图片
							 */
							SpannableString spannableString = ExpressionUtil
									.getExpressionString(
											UserSuquListActivity.this, str,
											zhengze);
							// Once the text is longer than 136 characters no more emoticons are
							// appended; each code counts as four characters.
							if (editComment.getText().toString()
									.length() > 136) {
								showToast("字数超过限制", Toast.LENGTH_SHORT,
										true);
							} else {
								editComment.append(spannableString);
							}
						}
					}
				});
	}

	/**
	 * Paired with onPause, which closes the same service; openTimerRefresh does nothing while the
	 * list is empty.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// 打开轮询刷新功能
		openTimerRefresh();
	}

	@Override
	protected void processBiz() {

		// The progress bar is shown before the cache is read; hideLoading removes it once rows are
		// shown.
		showProgressBar();
		// 获得数据
		publishLabel = yIOUitls.getEmptyString(this.getIntent()
				.getStringExtra("label"));
		// The intent extras "label" and "userid" select which user's posts are requested.
		userid = yIOUitls.getEmptyString(this.getIntent()
				.getStringExtra("userid"));

		// Compares against the signed-in user's stored id to pick the empty-list message for one's
		// own page or someone else's.
		if (mShareFileUtils.getString("u_user_id_3", "").equals(userid)) {
			txtEmpty.setText("什么都木有，快去发现里来一发");
		} else {
			txtEmpty.setText("{这家伙太懒，没留下什么}");
		}

		// 创建要读取缓存的名称
		String cacheName = "userFindNewsList" + content_type
				+ publishLabel + "1";
		// 读取缓存
		String findNewsContent = BussinessUtils.readFileByLines(
				ySysInfoUtils.getSDPath() + Constant.C_DATA_CACHE_PATH, cacheName
						+ ".data");
		// 验证文件信息是否正确
		if (findNewsContent != null && findNewsContent.length() > 0) {
			// Parsed with the same FindNewsListHandler type; any exception falls through to the
			// catch, which just requests from the server.
			FindNewsListHandler handler = new FindNewsListHandler();
			try {
				// 解析协议信息
				FindNewsListBean tempBean = (FindNewsListBean) handler
						.parseJSON(findNewsContent);
				pic_server = tempBean.pic_server;
				totalPage = tempBean.total_page;
				// An empty content_total leaves report_total at its previous value.
				if (tempBean.content_total.length() > 0) {
					report_total = Integer
							.valueOf(tempBean.content_total);
				}
				// 读取缓存数据
				if (tempBean.findNewsList != null) {
					// findNewsListBean is still null here, so adapterFindListUI shows the cached
					// rows but leaves the profile header unfilled until the server replies.
					this.adapterFindListUI(tempBean.findNewsList);
					this.hideLoading();
				}
				// Setting this makes the server's page 1 replace the cached rows instead of being
				// appended after them.
				isReFreshPage = true;
				// The small top indicator marks that cached rows are showing while fresh data
				// loads; the handler hides it.
				topProgress.setVisibility(View.VISIBLE);
				requestFindNewsList();
			} catch (Exception e) {
				e.printStackTrace();
				requestFindNewsList();
			}
		} else {
			requestFindNewsList();
		}

		// Avatar placeholders by gender, used for the stub, for an empty URI and on failure.
		optionsUserMale = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.profile_male)
				.showImageForEmptyUri(R.drawable.profile_male)
				.showImageOnFail(R.drawable.profile_male).cacheInMemory()
				.cacheOnDisc().build();
		optionsUserFemale = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.profile_female)
				.showImageForEmptyUri(R.drawable.profile_female)
				.showImageOnFail(R.drawable.profile_female).cacheInMemory()
				.cacheOnDisc().build();

		inputMethodManager = (InputMethodManager) editComment.getContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);

		// Builds the emoticon grid last; the grid click handler reads imageIds, which this fills.
		this.createGridView();
	}

	// 访问数据
	// ------------------weibo部分-----------------

	/**
	 * 取发现列表 REQUEST_FIND_NEWS_LIST = 100;
	 * */
	private void requestFindNewsList() {
		// -----------------------weibo:取发现列表--------------------------------
		mRequestDataSingleUitls = RequestDataSingleUitlsForQm
				.getInstanceOfRequestDataSingle();
		// 构造请求对象
		RequestBeanForQm requestBean = QmNetUtils.getRequestBean(
				UserSuquListActivity.this, mShareFileUtils, "", // report_ids
				content_type, // filter_report_type
				"", // coordinate_y
				"", // coordinate_x
				publishLabel, // 标签
				"2", // web_method
				mCurrentPage + "", // page_show当前页
				pagesize + "", // page_size每页条数

				userid,

				R.string.method_reportlist);
		// Replies are delivered to this activity's handler field.
		requestBean.mHandler = handler;
		// The cache name carries the page number, so each page is cached under its own name;
		// processBiz only reads page 1.
		requestBean.cacheName = "userFindNewsList" + content_type
				+ publishLabel + mCurrentPage;
		requestBean.mUrlType = REQUEST_FIND_NEWS_LIST;
		// False here, unlike the delete and comment requests; the handler's 8002–8005 branch only
		// reacts to REQUEST_FIND_NEWS_LIST replies.
		requestBean.isProcessExceptionByFrame = false;
		mRequestDataSingleUitls.requestDataFromServer(requestBean);
	}

	// --------------------------------事件处理------------------------
	@Override
	public void onClick(View v) {
		// List rows, headers and the top bar all dispatch here by view id; the tags on row views
		// carry the beans or ids each case needs.
		switch (v.getId()) {
		// Retry button on the error layout: hides it and requests the current page again.
		case R.id.baseBtnRefresh:
			baseRelException.setVisibility(View.GONE);
			showProgressBar();
			requestFindNewsList();
			break;
		case R.id.btnCommentSend:
			// Like the other guarded actions here, sending only runs when checkUserState returns
			// false.
			if (!this.checkUserState()) {
				// 发表一条隙言评论。
				String commentContent = editComment.getText().toString()
						.trim();
				// Text that is empty after trimming shows a toast and sends nothing.
				if (commentContent.length() > 0) {
					gridViewCommentExpre.setVisibility(View.GONE);
					imgFindCommentExpre
							.setBackgroundResource(R.drawable.img_find_comment_expre);

					relatCommentEdit.setVisibility(View.GONE);
					gridViewCommentExpre.setVisibility(View.GONE);
					// 隐藏键盘
					InputMethodManager imm = (InputMethodManager) this
							.getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(getCurrentFocus()
							.getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);
					// 发送评论
					this.sendComment(commentContent);
				} else {
					showToast("沉默是银，评论是金", Toast.LENGTH_LONG, false);
				}
			}
			break;
		case R.id.editComment:
			// Tapping the input closes the emoticon panel so the keyboard can take its place.
			if (gridViewCommentExpre.getVisibility() == View.VISIBLE) {
				gridViewCommentExpre.setVisibility(View.GONE);
				imgFindCommentExpre
						.setBackgroundResource(R.drawable.img_find_comment_expre);
			}

			break;
		// The tag holds the user id; another user's page opens and this one finishes, so only one
		// such page stays on the stack.
		case R.id.txtCommentName:
		case R.id.txtReplyName:
			// 点击评论者或被回复者姓名
			String userId = (String) v.getTag();

			if (!userId.equals(findNewsListBean.usersBean.cuser_id)) {
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putString("userid", userId);
				intent.putExtras(bundle);
				startActivity(UserSuquListActivity.class, intent, true);

				finish();
			}

			break;
		case R.id.txtFindDelete:
			// The tag holds the post to delete; the confirm dialog's delete button reads
			// preDelFindNewsBean.
			preDelFindNewsBean = (FindNewsBean) v.getTag();
			showDelFindNewsDialog();
			break;
		// Comment rows carry two tags keyed by view ids: the comment and the post it belongs to.
		case R.id.findCommentItem:

			// 点击某一行的回复项目
			this.deleteFindCommentBean = (CommendBean) v
					.getTag(R.id.txtCommentName);// 被删除的评论
			this.currentCommendFindNewsBean = (FindNewsBean) v
					.getTag(R.id.imgFindNews);// 是哪条我的发现的评论

			// A tap on one's own comment offers deletion; anyone else's opens the input in reply
			// mode with the hint "回复name:".
			if (mShareFileUtils.getString("u_user_id_3", "").equals(
					deleteFindCommentBean.cuser_id)) {
				// 我发表的评论
				this.showDelCommentDialog();
			} else {

				relatCommentEdit.setVisibility(View.VISIBLE);
				editComment.requestFocus();
				InputMethodManager m = (InputMethodManager) editComment
						.getContext().getSystemService(
								Context.INPUT_METHOD_SERVICE);
				// toggleSoftInput brings up the keyboard for the input that just received focus.
				m.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
				editComment.setHint("回复" + deleteFindCommentBean.user_name
						+ ":");
				editComment.setHintTextColor(Color.parseColor("#B9B9B9"));
			}
			break;
		case R.id.txtMore:
			Intent intentMore = new Intent();
			Bundle bundleMore = new Bundle();
			FindNewsBean tFindNewsBean = (FindNewsBean) v.getTag();
			// The index is saved so the 3001 result replaces the same row in onActivityResult.
			detailsposition = allFindNewsList.indexOf(tFindNewsBean);
			bundleMore.putSerializable("findNewsBean", tFindNewsBean);
			bundleMore.putString("picServer", pic_server);
			bundleMore.putString("contentType", tFindNewsBean.report_type);
			bundleMore.putStringArrayList("labelList", labelList);
			bundleMore.putString("attitude_type", attitude_type);
			intentMore.putExtras(bundleMore);
			// 进入详情
			startActivityForResult(FindDetailsActivity.class, intentMore,
					3001, true);
			break;
		case R.id.imgMore:
			if (!this.checkUserState()) {
				// The tag holds this row's more-panel; a different open panel is closed first, and
				// tapping the same one toggles it.
				View tempShowMoreView = (View) v.getTag();
				if (currentShowMoreView != null
						&& tempShowMoreView.hashCode() != currentShowMoreView
								.hashCode()) {
					hideMoreView();
				}
				currentShowMoreView = tempShowMoreView;
				// 显示更多操作
				if (currentShowMoreView.getVisibility() == View.VISIBLE) {
					hideMoreView();
				} else {
					showMoreView();
				}
			}
			break;
		case R.id.imgFindNews:
		case R.id.imgLocalFindNews:
			// 打开用户图片
			Intent imgIntent = new Intent();
			FindNewsBean tempFindNewsBean = (FindNewsBean) v.getTag();
			ArrayList<String> picList = new ArrayList<String>();
			picList.add(tempFindNewsBean.report_pic);
			imgIntent.putExtra("imageList", picList);
			imgIntent.putExtra("serverPic", pic_server);
			this.startActivity(PicListZoomActivity.class, imgIntent, true);
			// 加入动画
			overridePendingTransition(R.anim.fade_scale_in,
					R.anim.fade_alpha_out);
			break;
		// orzState 1 counts as liked: a tap sets it to 2 and sends "0", otherwise it sets 1 and
		// sends "1"; the list refreshes before the request goes out.
		case R.id.btnORZ:
			if (!this.checkUserState()) {
				// 赞操作
				hideMoreView();
				deleteFindCommentBean = null;
				currentCommendFindNewsBean = (FindNewsBean) v.getTag();
				if (currentCommendFindNewsBean.orzState == 1) {
					// 取消赞
					if (currentCommendFindNewsBean != null) {
						currentCommendFindNewsBean.orzState = 2;
					}
					// 刷新UI
					this.refresh();
					// 提交操作请求
					this.requestAttitude("0",
							currentCommendFindNewsBean.report_id);
				} else {
					// 点赞
					currentCommendFindNewsBean.orzState = 1;
					if (currentCommendFindNewsBean.attitudeList == null) {
						currentCommendFindNewsBean.attitudeList = new ArrayList<AttitudeBean>();
					}
					// 刷新UI并提交操作请求
					if (!currentCommendFindNewsBean.isAttitudeListContansMe) {
						AttitudeBean tAttitudeBean = new AttitudeBean();
						tAttitudeBean.user_name = mShareFileUtils
								.getString("u_user_name", "");
						tAttitudeBean.cuser_id = mShareFileUtils.getString(
								"u_user_id_3", "");
						tAttitudeBean.user_pic = "myself";
						currentCommendFindNewsBean.attitudeList.add(0,
								tAttitudeBean);
						currentCommendFindNewsBean.isAttitudeListContansMe = true;
						currentCommendFindNewsBean.myAttitudeBean = tAttitudeBean;
					} else if (currentCommendFindNewsBean.myAttitudeBean != null) {
						currentCommendFindNewsBean.attitudeList
								.remove(currentCommendFindNewsBean.myAttitudeBean);
						currentCommendFindNewsBean.attitudeList.add(0,
								currentCommendFindNewsBean.myAttitudeBean);
					}
					// 刷新UI
					this.refresh();
					// 提交操作请求
					this.requestAttitude("1",
							currentCommendFindNewsBean.report_id);
				}
			}
			break;
		// Opens the input for a new top-level comment on the tapped post.
		case R.id.btnComment:
			InputMethodManager m = (InputMethodManager) editComment
					.getContext().getSystemService(
							Context.INPUT_METHOD_SERVICE);
			if (!this.checkUserState()) {
				// 评论操作
				hideMoreView();
				// A null target marks the comment as top-level. sendComment reads this to set
				// toUserId.
				deleteFindCommentBean = null;
				currentCommendFindNewsBean = (FindNewsBean) v.getTag();

				relatCommentEdit.setVisibility(View.VISIBLE);
				editComment.requestFocus();
				editComment.setHint("");
				m.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
			}
			break;
		case R.id.imgFindCommentExpre:
			// Shows the emoticons with the keyboard hidden, or hides them and brings the keyboard
			// back.
			if (View.GONE == gridViewCommentExpre.getVisibility()) {
				gridViewCommentExpre.setVisibility(View.VISIBLE);
				imgFindCommentExpre
						.setBackgroundResource(R.drawable.img_find_comment_input);

				// 隐藏键盘+弹出表情
				inputMethodManager.hideSoftInputFromWindow(getCurrentFocus()
						.getWindowToken(), 0);
			} else {
				gridViewCommentExpre.setVisibility(View.GONE);
				imgFindCommentExpre
						.setBackgroundResource(R.drawable.img_find_comment_expre);
				// 隐藏表情+弹出键盘
				inputMethodManager.toggleSoftInput(0,
						InputMethodManager.HIDE_NOT_ALWAYS);
			}
			break;

		// ----------------------------------------------------------------------------

		case R.id.imgtopback:
			// Back arrow; slideRight leads to the same backPage.
			backPage();
			break;
		// 点击刷新提示
		case R.id.linRefresh:
			// 刷新页面
			isReFreshPage = true;
			// Page 1 with isReFreshPage set makes the next reply replace the whole list.
			mCurrentPage = 1;
			showProgressBar();

			requestFindNewsList();
			break;

		case R.id.imgSuquHeader:
			String bigPic = findNewsListBean.usersBean.user_big_pic;
			// An empty big-picture path shows a toast instead of opening the viewer.
			if(bigPic.equals("")){
				showToast("无颜见江东父老", Toast.LENGTH_SHORT, true);
			}else{
				Intent imgIntent2 = new Intent();
				ArrayList<String> picList2 = new ArrayList<String>();
				picList2.add(findNewsListBean.usersBean.user_big_pic);
				imgIntent2.putExtra("imageList", picList2);
				imgIntent2.putExtra("serverPic", pic_server);
				this.startActivity(PicListZoomActivity.class, imgIntent2, true);
				// 加入动画
				overridePendingTransition(R.anim.fade_scale_in,R.anim.fade_alpha_out);
			}
			break;
		case R.id.imgSuquSet:
			// Settings icon, visible only on one's own page, opens UserInfoActivity for a result.
			Intent intentSet = new Intent();
			this.startActivityForResult(UserInfoActivity.class, intentSet,
					100, true);
			break;
		case R.id.butUserSend:
			Intent intentSend = new Intent();
			// pageFrom tells the editor where it was opened from; its result arrives under
			// REQUEST_FIND_EDIT_PAGE_FLAG.
			intentSend.putExtra("pageFrom", FindEditNewsActivity.PAGE_FROM_USER_SUQU_LIST);
			this.startActivityForResult(FindEditNewsActivity.class, intentSend,
					REQUEST_FIND_EDIT_PAGE_FLAG, true);
			break;
		default:
			break;
		}
	}

	/**
	 * The base activity inflates the top bar from this layout.
	 */
	@Override
	protected View loadTopLayout() {
		// 顶部布局文件
		return this.getLayoutInflater().inflate(R.layout.top_layout, null);
	}

	/**
	 * Returning null means the screen has no bottom bar.
	 */
	@Override
	protected View loadBottomLayout() {
		// qm不需要底部栏，故先设置为null
		return null;
	}

	/**
	 * The content layout holds the list, the comment bar and the emoticon grid found in
	 * findViewById.
	 */
	@Override
	protected View loadContentLayout() {
		// 显示的页面内容，可以加到Content里面
		return this.getLayoutInflater().inflate(R.layout.find_news, null);
	}

	/**
	 * 响应退出处理
	 */
	@Override
	public void slideRight(boolean isBack) {
		// A right swipe leaves the page the same way the back arrow does.
		super.slideRight(isBack);
		this.backPage();
	}

	// -----------以下为业务实现方法---------------
	/**
	 * 显示发现列表
	 * */
	private void adapterFindListUI(ArrayList<FindNewsBean> list) {
		yLog.i(TAG, "adapterFindListUI");
		// The header is only filled once a server reply has set findNewsListBean; cached rows skip
		// it.
		if (findNewsListBean != null && findNewsListBean.usersBean != null) {
			txtTop.setText(findNewsListBean.usersBean.user_name + endTitle);
			txtSuquName.setText(findNewsListBean.usersBean.user_name);

			// An empty department or an empty enrolment time gets fixed fallback text.
			if (findNewsListBean.usersBean.department.equals("")) {
				txtSuquDepart.setText("院系：不知何门何派");
			} else {
				txtSuquDepart.setText("院系：" + findNewsListBean.usersBean.department);
			}
			if (findNewsListBean.usersBean.school_time.equals("")) {
				txtSuquYear.setText("入学：不知何年何月");
			} else {
				txtSuquYear.setText("入学：" + findNewsListBean.usersBean.school_time);
			}
			// The avatar URL is the server prefix plus the relative picture path.
			String userNetHeader = findNewsListBean.pic_server
					+ findNewsListBean.usersBean.user_pic;

			// 判断是否为自己
			if (mShareFileUtils.getString("u_user_id_3", "").equals(
					findNewsListBean.usersBean.cuser_id)) {
				// INVISIBLE rather than GONE keeps the header layout the same on other users'
				// pages.
				imgSuquSet.setVisibility(View.VISIBLE);
			} else {
				imgSuquSet.setVisibility(View.INVISIBLE);
			}

			yLog.i(TAG, findNewsListBean.usersBean.user_gender);

			final String userSex = findNewsListBean.usersBean.user_gender;
			yLog.i(TAG, userSex);
				// "男" selects the male icon and placeholder; any other value, including empty,
				// selects the female ones.
				if (userSex.equals("男")) {
					imgSuquSex.setImageResource(R.drawable.signin_male_highlighted);
					mImageLoader.displayImage(userNetHeader,
							imgSuquHeader, optionsUserMale);
				} else {
					imgSuquSex.setImageResource(R.drawable.signin_female_highlighed);
					mImageLoader.displayImage(userNetHeader,
							imgSuquHeader, optionsUserFemale);
				}
			
		}

		// Drops the old rows so the list below is built fresh, then clears the flag so later pages
		// append.
		if (isReFreshPage) {
			// 刷新页面
			allFindNewsList = null;
			isReFreshPage = false;
		}

		// Re-enables onScroll paging, which is switched off while a page request is pending.
		shouldRefresh = true;

		// 没有数据时按空列表处理
		if (list == null) {
			list = new ArrayList<FindNewsBean>();
		}
		// A first non-empty load builds the adapter; later ones append. For example, page 1 with
		// 10 rows builds it, and page 2 with 10 more grows the list to 20 and notifies.
		if (list.size() > 0) {
			emptyContentLayout.setVisibility(View.GONE);
			if (allFindNewsList == null || allFindNewsList.size() == 0) {
				txtSuquNum.setText("共" + report_total + "条发现");
				allFindNewsList = new ArrayList<FindNewsBean>();
				allFindNewsList.addAll(list);

				findNewsListAdapter = new UserSuquListAdapter(allFindNewsList,
						UserSuquListActivity.this, pic_server);
				findNewsListAdapter.setShowLabel(false);
				findNewsListAdapter.setAttitudeClickInterface(this);
				listViewFindNews.setAdapter(findNewsListAdapter);
				// Polling starts once there is a newest post id to watch.
				openTimerRefresh();
			} else {
				allFindNewsList.addAll(list);
				refresh();
			}
		} else {
			// A header count of 1 means only the profile header is present, so emptyView is added
			// once at most.
			if (listViewFindNews.getHeaderViewsCount() == 1) {
				listViewFindNews.addHeaderView(emptyView);
			}
			txtSuquNum.setText("共0条发现");
			emptyContentLayout.setVisibility(View.VISIBLE);

			// An adapter is still set on the empty list so the headers keep rendering.
			allFindNewsList = new ArrayList<FindNewsBean>();
			allFindNewsList.addAll(list);

			findNewsListAdapter = new UserSuquListAdapter(allFindNewsList,
					UserSuquListActivity.this, pic_server);
			findNewsListAdapter.setShowLabel(false);
			findNewsListAdapter.setAttitudeClickInterface(this);
			listViewFindNews.setAdapter(findNewsListAdapter);
			userSuquHeaderLine.setVisibility(View.GONE);

		}

		// The footer is removed after every load; onScroll adds it again when it requests the next
		// page.
		if (listViewFindNews.getFooterViewsCount() > 0) {
			listViewFindNews.removeFooterView(findFooterView);
		}
		// After any list has been shown, later list failures no longer bring up the error layout.
		isShowCache = true;
	}

	// handler更新UI
	final Handler handler = new Handler() {
		// msg.obj is the request bean that started the call; msg.what is 8000 on the success path
		// and 8002–8005 on failure, and mUrlType says which request replied.
		public void handleMessage(Message msg) {
			// 获取请求对象
			RequestBeanForQm requestBean = (RequestBeanForQm) msg.obj;
			switch (msg.what) {
			// 请求成功
			case 8000:
				if (requestBean.mUrlType == REQUEST_FIND_NEWS_LIST) {
					// 取得发现列表Bean
					findNewsListBean = (FindNewsListBean) requestBean.returnObj;
					// 显示哪个（最新或缓存）
					if (findNewsListBean != null) {
						// The page count and picture server are refreshed on every list reply, so
						// paging uses the latest totals.
						pic_server = findNewsListBean.pic_server;
						totalPage = findNewsListBean.total_page;
						if (findNewsListBean.content_total.length() > 0) {
							report_total = Integer
									.valueOf(findNewsListBean.content_total);
						}
						// 显示发现列表
						adapterFindListUI(findNewsListBean.findNewsList);
						// 隐藏加载进度条
						hideLoading();// 隐藏progressbar
					} else {
						// A null bean on page 1 empties the list and shows the base empty
						// background; on later pages it is ignored.
						if (mCurrentPage == 1) {// 为第一页
							if (allFindNewsList != null) {
								allFindNewsList.clear();
								refresh();
							}
							baeEmptyBg.setVisibility(View.VISIBLE);
							baseTxtEmpty.setVisibility(View.VISIBLE);
							hideLoading();// 隐藏progressbar
						}
					}
					// Hides the small indicator that processBiz showed while the cache was
					// visible.
					topProgress.setVisibility(View.GONE);
				} else if(requestBean.mUrlType==REQUEST_SEND_COMMEND) {//发送评论
					// Only comment_id comes from the reply; the rest of the new comment is built
					// locally, with "刚刚" as its time.
					SendCommentBean sendCommentBean = (SendCommentBean) requestBean.returnObj;
					// 添加评论
					CommendBean commendBean = new CommendBean();
					// The text, reply target and post are those saved when the comment was sent.
					commendBean.comments = sendCommentContent;
					commendBean.user_name = mShareFileUtils.getString(
							"u_user_name", "");
					commendBean.cuser_id = mShareFileUtils.getString(
							"u_user_id_3", "");
					commendBean.comment_id = sendCommentBean.comment_id;
					commendBean.comments_time = "刚刚";
					// Reply fields are set only when the comment was sent as a reply.
					if (sendReplyCommendBean != null) {
						commendBean.to_userid = sendReplyCommendBean.cuser_id;
						commendBean.to_username = sendReplyCommendBean.user_name;
					}

					commendBean.user_pic = "myself";
					// 刷新整个评论列表
					if (sendCommendFindNewsBean.commendList == null) {
						sendCommendFindNewsBean.commendList = new ArrayList<CommendBean>();
					}
					// The new comment goes to the front of the post's comment list.
					sendCommendFindNewsBean.commendList.add(0, commendBean);

					editComment.setText("");
					showToast("评论完成!", Toast.LENGTH_LONG, true);
					// 刷新
					refresh();
				}else if (requestBean.mUrlType == REQUEST_DEL_COMMEND) {
					// 删除评论
					if (deleteFindCommentBean != null) {
						deleteFindCommentBean.isDeled = true;
						// 刷新
						refresh();
					}
					showToast("删除完成!", Toast.LENGTH_LONG, true);
				} else if (requestBean.mUrlType == REQUEST_DEL_FINDNEWS) {
					// 删除我的发现
					report_total = report_total - 1;
					allFindNewsList.remove(preDelFindNewsBean);
					yLog.i("report_ids", String.valueOf(allFindNewsList.size()));
					if (allFindNewsList.size() > 0) {
						refresh();
					} else {
						adapterFindListUI(allFindNewsList);
					}
					showToast("删除成功!", Toast.LENGTH_LONG, true);
				}
				// Runs for every success type; like replies match no branch above, so the state
				// set in onClick stays.
				hideLoading();// 隐藏progressbar
				break;
			case 8002:
			case 8003:
			case 8004:
			case 8005:
				// Failures are only acted on here for list requests; other request types reach
				// this branch and do nothing.
				if (requestBean.mUrlType == REQUEST_FIND_NEWS_LIST) {
					// 显示错误布局
					if (!isShowCache) {
						baseRelException.setVisibility(View.VISIBLE);
					}

					hideLoading();// 隐藏progressbar
					topProgress.setVisibility(View.GONE);
				}
				break;
			}
		}
	};

	// ------------------------------------------------
	// 业务实现部分
	// 删除评论
	private void showDelCommentDialog() {
		// 删除评论确认对话框
		final CustomDialog customDialog = new CustomDialog(
				UserSuquListActivity.this, R.style.dialog);
		// Both confirm dialogs share this layout and message and differ only in the action wired
		// to the delete button.
		customDialog.setContentView(R.layout.dialog_no_icon);
		TextView txtMsg = (TextView) customDialog.findViewById(R.id.txtMsg);
		txtMsg.setText("轻轻的我走了");

		Button btnSure = (Button) customDialog.findViewById(R.id.btnSure);
		btnSure.setText("删除");

		Button btnCancel = (Button) customDialog.findViewById(R.id.btnCancel);
		btnCancel.setText("取消");
		// 删除按钮点击
		btnSure.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// The dialog closes before the delete request starts.
				customDialog.cancel();
				// 删除评论api调用
				delFindComment(
						UserSuquListActivity.this.deleteFindCommentBean.comment_id,
						UserSuquListActivity.this.currentCommendFindNewsBean.report_id);
			}
		});
		// 取消按钮点击
		btnCancel.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				customDialog.cancel();
			}
		});
		customDialog.show();
	}

	/**
	 * Asks for confirmation before deleting preDelFindNewsBean; on confirm it passes that post's
	 * id and type to delFindNews.
	 */
	private void showDelFindNewsDialog() {
		final CustomDialog customDialog = new CustomDialog(
				UserSuquListActivity.this, R.style.dialog);
		customDialog.setContentView(R.layout.dialog_no_icon);
		TextView txtMsg = (TextView) customDialog.findViewById(R.id.txtMsg);
		txtMsg.setText("轻轻的我走了");

		Button btnSure = (Button) customDialog.findViewById(R.id.btnSure);
		btnSure.setText("删除");

		Button btnCancel = (Button) customDialog.findViewById(R.id.btnCancel);
		btnCancel.setText("取消");

		// 删除按钮点击
		btnSure.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				customDialog.cancel();
				// 删除我的发现API调用
				delFindNews(
						UserSuquListActivity.this.preDelFindNewsBean.report_id,
						UserSuquListActivity.this.preDelFindNewsBean.report_type);

			}
		});
		// 取消按钮点击
		btnCancel.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				customDialog.cancel();
			}
		});
		customDialog.show();
	}

	/**
	 * 删除评论 REQUEST_DEL_COMMEND = 101;
	 * */
	private void delFindComment(String comment_id, String report_id) {
		// Runs only while a comment is selected; the id sent is read from deleteFindCommentBean.
		if (deleteFindCommentBean != null) {

			this.showLoadingAndStay("正在删除...");

			// -----------------------weibo:删除评论----------------------
			mRequestDataSingleUitls = RequestDataSingleUitlsForQm
					.getInstanceOfRequestDataSingle();
			// 构造请求对象
			RequestBeanForQm requestBean = QmNetUtils.getRequestBean(
					UserSuquListActivity.this, mShareFileUtils, report_id,
					deleteFindCommentBean.comment_id, // 评论被删除的id
					content_type, "2",
					R.string.method_checkcomments);
			requestBean.mHandler = handler;
			// dialogType 3 with dialogContent sets the progress dialog shown during the request.
			requestBean.dialogType = 3;// 显示圆型进度条
			requestBean.dialogContent = "正在删除...";
			requestBean.mUrlType = REQUEST_DEL_COMMEND;
			requestBean.isProcessExceptionByFrame = true;
			mRequestDataSingleUitls.requestDataFromServer(requestBean);
		}
	}

	/** 发表评论 */
	private void sendComment(String commentContent) {
		// Saves the text, reply target and post, because these fields can change before the reply
		// arrives in the handler.
		sendCommentContent = commentContent;
		sendReplyCommendBean = deleteFindCommentBean;
		sendCommendFindNewsBean = currentCommendFindNewsBean;
		// "0" and an empty name mark a top-level comment.
		String toUserId = "0";
		String toUserName = "";
		// A reply is sent only when the target comment has a non-empty user id; for example,
		// replying to a comment by user "42" sends toUserId "42".
		if (deleteFindCommentBean != null && deleteFindCommentBean.cuser_id.length() > 0) {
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
		// dialogType 3 matches the setting used by the delete requests.
		requestBean.dialogType = 3;
		requestBean.mUrlType = REQUEST_SEND_COMMEND;
		requestBean.isProcessExceptionByFrame = true;
		mRequestDataSingleUitls.requestDataFromServer(requestBean);
	}

	/**
	 * Also rewrites the post counter; it does nothing before the first adapter exists, and args
	 * are ignored.
	 */
	@Override
	public void refresh(Object... args) {
		if (findNewsListAdapter != null) {
			txtSuquNum.setText("共" + report_total + "条发现");
			findNewsListAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// 点击进入详情
		if (allFindNewsList == null || allFindNewsList.size() == 0) {
			return;
		}
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		// The list has header views in front of the data, so the header count is subtracted.
		// The index is kept so the 3001 result can replace the same row.
		detailsposition = position - listViewFindNews.getHeaderViewsCount();
		// Footer taps and any position outside the data give an index that fails this check and
		// are ignored.
		if (detailsposition < 0 || detailsposition >= allFindNewsList.size()) {
			return;
		}
		FindNewsBean sFindNewsBean = allFindNewsList.get(detailsposition);

		// Posts added locally after publishing have an empty report_id and do not open details.
		if (sFindNewsBean.report_id.length() > 0) {
			bundle.putSerializable("findNewsBean", sFindNewsBean);
			bundle.putString("picServer", pic_server);
			bundle.putString("contentType", sFindNewsBean.report_type);
			bundle.putStringArrayList("labelList", labelList);
			bundle.putString("attitude_type", attitude_type);
			intent.putExtras(bundle);
			// 执行跳转
			startActivityForResult(FindDetailsActivity.class, intent,
					3001, true);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

		// True when the last row is visible; for example, first 5 plus 6 visible equals 11 total.
		if (firstVisibleItem + visibleItemCount == totalItemCount) {
			// Stays false from the moment a page is requested until adapterFindListUI handles its
			// reply, so repeated scroll events send one request.
			if (shouldRefresh) {
				if (totalPage == null || totalPage.length() == 0) {
					return;
				}
				// For example, with totalPage "3" and page 1 shown, page 2 is requested; at page 3
				// nothing more is sent.
				if (mCurrentPage < Integer.parseInt(totalPage)) {
					shouldRefresh = false;
					mCurrentPage++;
					// The footer acts as the loading row for the next page.
					listViewFindNews.addFooterView(findFooterView);
					// 加入请求
					requestFindNewsList();
				}
			}
		}
	}

	/**
	 * 滚动侦听
	 * */
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Image loading pauses during a fling and resumes when scrolling stops or follows a
		// finger.
		switch (scrollState) {
		// 当不滚动时
		case OnScrollListener.SCROLL_STATE_IDLE:
		case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
			mImageLoader.resume();
			break;
		case OnScrollListener.SCROLL_STATE_FLING:
			mImageLoader.pause();
			break;
		default:
			break;
		}

		// Any scroll movement closes the comment bar, its keyboard and the open more-panel.
		if (scrollState != SCROLL_STATE_IDLE) {
			// 隐藏评论modle
			if (relatCommentEdit.getVisibility() == View.VISIBLE) {
				relatCommentEdit.setVisibility(View.GONE);
				gridViewCommentExpre.setVisibility(View.GONE);
				InputMethodManager imm = (InputMethodManager) this
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(getCurrentFocus()
						.getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
			}
			// 隐藏更多操作
			this.hideMoreView();
		}
	}

	/**
	 * Stops the polling that onResume and openTimerRefresh start.
	 */
	protected void onPause() {
		super.onPause();
		// 停止轮询刷新功能
		ServicesManager.closeMsgService(this);
	}

	/**
	 * 删除我的发现
	 * */
	private void delFindNews(String report_id, String report_type) {
		// Runs only while a post is selected for deletion.
		if (preDelFindNewsBean != null) {

			this.showLoadingAndStay("正在删除...");

			// -----------------------weibo:删除我的发现----------------------
			mRequestDataSingleUitls = RequestDataSingleUitlsForQm
					.getInstanceOfRequestDataSingle();
			// 构造请求对象
			RequestBeanForQm requestBean = QmNetUtils.getRequestBean(
					UserSuquListActivity.this, mShareFileUtils, report_type, // 要删除的我的发现报告类型
					report_id, // 要删除的我的发现id
					"2", // web_method
					R.string.method_checkreport);
			requestBean.mHandler = handler;
			requestBean.dialogType = 3;// 显示圆型进度条
			requestBean.dialogContent = "正在删除...";
			requestBean.mUrlType = REQUEST_DEL_FINDNEWS;
			requestBean.isProcessExceptionByFrame = true;
			mRequestDataSingleUitls.requestDataFromServer(requestBean);
		}
	}

	/**
	 * 给Activity结果返回
	 * */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Handles results from the editor and from the details screen; other request codes are
		// ignored.
		super.onActivityResult(requestCode, resultCode, data);
		// A new post from the editor is shown at once as a local row with an empty report_id.
		if (requestCode == REQUEST_FIND_EDIT_PAGE_FLAG
				&& resultCode == RESULT_OK) {
			if (data != null) {
				PublishMsgBean publishFindBean = (PublishMsgBean) data
						.getSerializableExtra("publishFindBean");
				// 发表新反馈
				FindNewsBean rFindNewsBean = new FindNewsBean();
				rFindNewsBean.report_id = "";
				rFindNewsBean.content = publishFindBean.content;
				rFindNewsBean.location = publishFindBean.coordinate_x;
				rFindNewsBean.lable = publishFindBean.report_lable;
				// For example, posting at 9:30 shows "今天09:30".
				rFindNewsBean.show_date = "今天"
						+ yTimeUtils.formatDateStr(new Date(), "HH:mm");
				rFindNewsBean.user_name = mShareFileUtils.getString(
						"u_user_name", "");
				rFindNewsBean.report_pic = publishFindBean.pic;
				// The avatar defaults to the stored server prefix plus picture path.
				rFindNewsBean.user_pic = mShareFileUtils.getString(
						"u_user_picserver", "")
						+ mShareFileUtils.getString("u_user_pic", "");
				// - - - - - - - - - - - - - - 判断本地头相是否存在- - - - - - - - - - - - - -
				String userLocalHeader = mShareFileUtils.getString(
						"u_user_local_pic", "");
				// A local avatar that decodes replaces the server URL.
				if (BussinessUtils.decodeFile(userLocalHeader, 20) != null) {
					rFindNewsBean.user_pic = userLocalHeader;
				}
				// - - - - - - - - - - - - - - 判断本地头相是否存在- - - - - - - - - - - - - -

				if (allFindNewsList == null) {
					// The first post on an empty page builds the list and adapter, starts polling
					// and hides the empty background.
					allFindNewsList = new ArrayList<FindNewsBean>();
					allFindNewsList.add(rFindNewsBean);
					findNewsListAdapter = new UserSuquListAdapter(
							allFindNewsList, UserSuquListActivity.this,
							pic_server);
					findNewsListAdapter.setAttitudeClickInterface(this);
					listViewFindNews.setAdapter(findNewsListAdapter);
					// 打开轮询刷新功能
					this.openTimerRefresh();
					// 隐藏异常布局
					baeEmptyBg.setVisibility(View.GONE);

					if (listViewFindNews.getFooterViewsCount() > 0) {
						listViewFindNews.removeFooterView(findFooterView);
					}

				} else {
					// Later posts are inserted at the top.
					allFindNewsList.add(0, rFindNewsBean);
					refresh();
				}
			}
		} else if (requestCode == 3001
				&& resultCode == RESULT_OK) {
			// Result from the details screen, opened with code 3001 from a row or txtMore.
			FindNewsBean findNewsBean = null;
			// 从详情页面返回
			// 第一步：取得从详情修改数据中返回的对象
			if (data != null) {
				findNewsBean = (FindNewsBean) data
						.getSerializableExtra("findNewsBean");
				// Replaces the row whose position was saved in detailsposition before
				// opening details.
				allFindNewsList.set(detailsposition, findNewsBean);
				// 第二步：刷新页面
				refresh();
			}
		}
	}

	/**
	 * 打开查询服务客户端
	 * */
	private void openTimerRefresh() {
		// Closes the service before opening it again, so only one runs at a time.
		if (allFindNewsList != null && allFindNewsList.size() > 0) {
			// 避免开启重复服务
			ServicesManager.closeMsgService(this);
			// Uses the newest post id; when the first row is a locally added post with an empty
			// id, the second row's id is used, and with only that local row nothing is opened.
			if (allFindNewsList.get(0).report_id.length() > 0) {
				ServicesManager.openMsgService(this, 3,
						allFindNewsList.get(0).report_id, publishLabel);
			} else {
				if (allFindNewsList.size() > 1) {
					ServicesManager.openMsgService(this, 3,
							allFindNewsList.get(1).report_id, publishLabel);
				}
			}
		}
	}

	/**
	 * Reloads page 1 and replaces the whole list.
	 */
	@Override
	public void reLoadData() {
		txtTipsNum.setVisibility(View.GONE);
		isReFreshPage = true;
		mCurrentPage = 1;
		this.requestFindNewsList();
	}

	/**
	 * 显示更多内容
	 */
	private void showMoreView() {
		// Slides the selected more-panel in with an animation.
		if (currentShowMoreView != null) {
			currentShowMoreView.startAnimation(AnimationUtils.loadAnimation(
					this, R.anim.push_left_in_find));
			currentShowMoreView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 隐藏更多界面
	 * */
	private void hideMoreView() {
		// INVISIBLE keeps the row's layout in place, and onClick checks this visibility to decide
		// whether to toggle.
		if (currentShowMoreView != null) {
			if (currentShowMoreView.getVisibility() == View.VISIBLE) {
				currentShowMoreView.startAnimation(AnimationUtils.loadAnimation(
						this, R.anim.push_right_out_find));
				currentShowMoreView.setVisibility(View.INVISIBLE);
			}
		}
	}

	/**
	 * Tapping a liker's name follows the same rule as tapping a commenter's name.
	 */
	@Override
	public void onClickAttitudeUser(String userId, String contentType) {
		if (!userId.equals(findNewsListBean.usersBean.cuser_id)) {
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putString("userid", userId);
			intent.putExtras(bundle);
			startActivity(UserSuquListActivity.class, intent, true);

			finish();
		}

	}

	/**
	 * 完成点赞或取消
	 * 
	 * @param i
	 *            1是点赞，0是取消
	 * */
	private void requestAttitude(String i, String report_id) {
		// Like requests go through RequestDataMoreFromQm rather than the single-request helper
		// used elsewhere.
		RequestDataMoreFromQm requestDataMoreFromQm = RequestDataMoreFromQm
				.getInstanceOfRequestDataSingle();
		// 构造请求对象
		RequestBeanForQm requestBean = QmNetUtils.getRequestBean(
				UserSuquListActivity.this, mShareFileUtils, report_id,
				attitude_type, i, R.string.method_Attitude);
		requestBean.mHandler = handler;
		// The post is attached to the request in objbak1.
		requestBean.objbak1 = currentCommendFindNewsBean;
		// "1" chooses the like code and anything else the unlike code.
		if (i.equals("1")) {
			requestBean.mUrlType = REQUEST_ATTITUDE_YES;
		} else {
			requestBean.mUrlType = REQUEST_ATTITUDE_NO;
		}

		requestBean.isProcessExceptionByFrame = false;
		requestDataMoreFromQm.requestDataFromServer(requestBean);
	}

	// 表情部分
	private int[] imageIds = new int[107];
	/**
	 * One map per grid cell, each with an "image" resource id for the SimpleAdapter.
	 */
	private ArrayList<Map<String, Object>> listItems;
	private HashMap<String, Object> listItem;
	/**
	 * Row index saved before opening details, so the 3001 result can replace the same row.
	 */
	private int detailsposition;//进入详情时的位置

	/**
	 * Looks up drawables f000 to f013 by reflection and shows the ones that exist in the emoticon
	 * grid.
	 */
	private void createGridView() {
		listItems = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < 14; i++) {
			try {
				// For example, i = 3 looks up "f003" and i = 12 looks up "f012".
				if (i < 10) {
					Field field = R.drawable.class.getDeclaredField("f00" + i);
					int resourceId = Integer.parseInt(field.get(null)
							.toString());
					imageIds[i] = resourceId;
				} else if (i < 14) {
					Field field = R.drawable.class.getDeclaredField("f0"
							+ i);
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
			// Only cells whose bitmap decodes are added to the grid.
			listItem = new HashMap<String, Object>();
			Bitmap bitmap = BitmapFactory.decodeResource(getResources(),
					imageIds[i]);
			if (bitmap != null) {
				listItem.put("image", imageIds[i]);
				listItems.add(listItem);
			}

		}

		// Maps each cell's "image" value onto imgExpre in the item layout.
		SimpleAdapter simpleAdapter = new SimpleAdapter(this, listItems,
				R.layout.expre_gridview_item, new String[] { "image" },
				new int[] { R.id.imgExpre });
		gridViewCommentExpre.setAdapter(simpleAdapter);
	}

}
