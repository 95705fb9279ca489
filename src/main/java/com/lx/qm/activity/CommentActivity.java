/*
 * Shows the paged comment list for one article or video and lets the user post, reply to and
 * delete comments. processBiz reads the content id and type from the Intent and starts the first
 * list request. Each request bean carries the shared handler and a request-type tag, and the
 * handler routes each reply to adapterCommentData, the send path or the delete path. Scrolling to
 * the end loads further pages behind a placeholder row, with shouldRefresh keeping one page
 * request pending at a time. The bottom bar switches between a collapsed entry row and an editing
 * area with an emoji grid, and the comment count goes back to the caller through setResult when
 * leaving.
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
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.ImageSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager.LayoutParams;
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
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import com.frame.utils.yIOUitls;
import com.frame.utils.yLog;
import com.lx.qm.R;
import com.lx.qm.adapter.CommentAdapter;
import com.lx.qm.base.CustomDialog;
import com.lx.qm.base.HorizontalSlideListView;
import com.lx.qm.base.QmBaseActivity;
import com.lx.qm.bean.CommendBean;
import com.lx.qm.bean.CommentListBean;
import com.lx.qm.bean.SendCommentBean;
import com.lx.qm.net.QmNetUtils;
import com.lx.qm.net.RequestBeanForQm;
import com.lx.qm.net.RequestDataMoreFromQm;
import com.lx.qm.net.RequestDataSingleUitlsForQm;
import com.lx.qm.utils.ExpressionUtil;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 
 * @Description C-评论列表
 */

@SuppressLint("ResourceAsColor")
public class CommentActivity extends QmBaseActivity implements OnScrollListener {

	private TextView txtTop;// 标题
	private ImageView imgTopBack;// 返回

	private ImageView imgCommentExpre;// 表情入口
	private GridView gridViewCommentExpre;// 表情区域

	private Button btnLookDetail;// 点击查看新闻详情
	private RelativeLayout relatComment;// 点击评论
	private RelativeLayout relatEdit;// 评论区域
	private EditText editComment;// 评论输入框
	private Button btnCommentSend; // 评论发送按钮
	private HorizontalSlideListView commentListView;// 评论列表
	private Button btnRefresh;// 评论列表错误点击重新
	private LinearLayout linError, linEmpty;// 错误、空界面

	private ProgressBar progressBar;// loading进度条
	private LinearLayout linEmptyContent;// 提示无评论
	/**
	 * Backing list handed to CommentAdapter. Pages are appended to its end, newly sent comments
	 * are inserted at index 0, and the loading placeholder sits at its end while a next page is
	 * requested.
	 */
	private ArrayList<CommendBean> commentList;// 列表数据
	private RelativeLayout relBottom;// bottom

	private InputMethodManager inputMethodManager; // 隐藏底行软键盘

	/**
	 * Replaced in processBiz when the content type is "0" or "1"; for any other type this default
	 * is sent in every request.
	 */
	private String contentId = "110";// 默认内容id
	private String contentType = "0";// 0:新闻评论 1:视频评论
	private String serviceId; // 所属线路
	/**
	 * Sent as a string with every list request.
	 */
	private String pagesize = "15"; // 评论列表单页碎片数量

	/**
	 * One-based page number; onScroll increments it before asking for the next page, and the
	 * handler decrements it again if that page fails.
	 */
	private int mCurrentPage = 1; // 列表当前请求页数
	/**
	 * Set from total_comment on list responses, raised by one on a sent comment and lowered by one
	 * on a deletion. It returns to the caller as the mCommentCount extra.
	 */
	private int mCommentCount = 0;// 评论总数

	private CommentAdapter commentAdapter; // 适配器
	private String fromPage;// 跳转的来源界面

	// resquest
	private final int REQUEST_GETLIST = 1; // 获取碎片评论列表
	/**
	 * These tags are stored in the request bean's mUrlType and compared in the handler to tell
	 * which request a reply answers.
	 */
	private final int REQUEST_DELCOMMEND = 2; // 删除某条评论
	private final int REQUEST_SENDCOMMEND = 3; // 发布某条评论

	// bean
	private CommentListBean commentListBean;
	/**
	 * A single instance is reused as the placeholder row. onScroll appends it, and it is removed
	 * again when the next page arrives or fails; findViewById sets its beanType to 2.
	 */
	private CommendBean loadingCommendBean; // 用于“正在加载”显示
	private CommendBean commentBean; // 单条评论对象
	/**
	 * Reply target chosen from a list item or its comment icon. Opening the plain entry row clears
	 * it, and null means the next send is a top-level comment.
	 */
	private CommendBean currentCommend; // 回复的当前项评论对象
	private CommendBean deleteCommend; // 要删除的评论对象
	private CommendBean sendReplyCommendBean; // 发送时的回复对象
	private String sendCommentContent; // 发送时的评论内容

	// boolean
	private boolean shouldRefresh = false; // 刷新请求标志
	private boolean sendflag = false; // 发送评论进度标志

	// 表情图片索引
	private int[] imageIds = new int[107]; // 图片资源id 保存

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeps the keyboard hidden at start and resizes the window when it opens.
		getWindow().setSoftInputMode(
				LayoutParams.SOFT_INPUT_ADJUST_RESIZE
						| LayoutParams.SOFT_INPUT_STATE_HIDDEN);// 防止底部工具条上移
		// Views are bound first because processBiz and setListener both use them.
		findViewById();
		processBiz();
		setListener();

		// Restored after setListener, so the text watcher sees the restored text and enables the
		// send button for it.
		if (savedInstanceState != null) {
			String tempEdit = savedInstanceState.getString("editComment");
			editComment.setText(tempEdit);
		}
	}

	/**
	 * 状态保存
	 */
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The text is trimmed before saving, so leading and trailing spaces are not restored.
		String commentStr = editComment.getText().toString().trim();
		outState.putString("editComment", commentStr);
	}

	/**
	 * 
	 * @Description 设置评论列表数据
	 */
	private void adapterCommentData() {

		// Runs for each list response. The bottom bar stays hidden until the first response
		// arrives.
		relBottom.setVisibility(View.VISIBLE);

		// 新闻分页碎片列表
		if (commentListBean.commentList != null) {
			// A missing or empty list means no data has been shown yet, so a new adapter is built
			// with the response's pic_server. Later pages reuse the existing adapter and only
			// notify it.
			if (commentList == null || commentList.size() == 0) {
				commentList = new ArrayList<CommendBean>();
				commentList.addAll(commentListBean.commentList);
				commentAdapter = new CommentAdapter(commentList, this,
						commentListBean.pic_server);
				commentListView.setAdapter(commentAdapter);
			} else {
				// Drops the placeholder added by onScroll before appending, so it never ends up
				// between two pages.
				if (commentList.contains(loadingCommendBean)) {
					commentList.remove(loadingCommendBean);
				}
				commentList.addAll(commentListBean.commentList);
				this.refresh();
			}

			if ((commentList == null) || (commentList.size() == 0)) {
				linEmpty.setVisibility(View.VISIBLE);
				progressBar.setVisibility(View.GONE);
				linError.setVisibility(View.GONE);
				linEmptyContent.setVisibility(View.VISIBLE);
				txtTop.setText(commentListBean.total_comment + "条评论");
			} else {
				commentListView.setVisibility(View.VISIBLE);
				linEmpty.setVisibility(View.GONE);
				// mCommentCount changes only when total_comment is non-empty; parseInt throws on
				// non-numeric text.
				if (commentListBean.total_comment.length() > 0) {
					mCommentCount = Integer
							.parseInt(commentListBean.total_comment);
					txtTop.setText(commentListBean.total_comment
							+ "条评论");
				}
			}
		} else {
			// A response without a list shows the empty view and keeps the last known count in the
			// title.
			linEmpty.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.GONE);
			linError.setVisibility(View.GONE);
			linEmptyContent.setVisibility(View.VISIBLE);
			txtTop.setText(mCommentCount + "条评论");
		}
	}

	/**
	 * 
	 * @Description 控件初始化
	 */
	protected void findViewById() {

		// -----------------------------------top
		txtTop = (TextView) findViewById(R.id.txtTop);
		txtTop.setVisibility(View.VISIBLE);
		imgTopBack = (ImageView) findViewById(R.id.imgtopback);
		imgCommentExpre = (ImageView) findViewById(R.id.imgCommentExpre);
		gridViewCommentExpre = (GridView) findViewById(R.id.gridViewCommentExpre);
		btnLookDetail = (Button) findViewById(R.id.btnTopSave);
		// The top bar's save button is reused as the link to the original content.
		btnLookDetail.setText("原文");

		// -----------------------------------content
		relatComment = (RelativeLayout) findViewById(R.id.relatComment);
		relatEdit = (RelativeLayout) findViewById(R.id.relatEdit);
		editComment = (EditText) findViewById(R.id.editComment);
		btnCommentSend = (Button) findViewById(R.id.btnCommentSend);
		commentListView = (HorizontalSlideListView) findViewById(R.id.commentSlideListView);
		btnRefresh = (Button) findViewById(R.id.btnRefresh);
		linError = (LinearLayout) findViewById(R.id.linError);
		linEmpty = (LinearLayout) findViewById(R.id.linEmpty);
		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		linEmptyContent = (LinearLayout) findViewById(R.id.linEmptyContent);
		relBottom = (RelativeLayout) findViewById(R.id.relBottom);

		loadingCommendBean = new CommendBean();
		loadingCommendBean.beanType = 2;

		// 评论按钮默认灰色
		btnCommentSend.setEnabled(false);
		btnCommentSend.setBackgroundColor(Color.parseColor("#D3D3D3"));
		btnCommentSend.setTextColor(Color.parseColor("#7F7F7F"));
	}

	/**
	 * 
	 * @Description 点击监听
	 */
	protected void setListener() {

		// 非编辑状态时的区域
		relatComment.setOnClickListener(this);
		editComment.addTextChangedListener(commentwatcher);
		editComment.setOnClickListener(this);
		imgTopBack.setOnClickListener(this);
		btnLookDetail.setOnClickListener(this);
		btnCommentSend.setOnClickListener(this);
		commentListView.setOnScrollListener(this);
		btnRefresh.setOnClickListener(this);
		imgCommentExpre.setOnClickListener(this);

		// 软键盘 回车键
		editComment.setOnEditorActionListener(new OnEditorActionListener() {
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// Enter key events are reported as handled, so Enter does nothing in the field.
				// Other editor actions fall through as unhandled.
				if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
					return true;
				}
				return false;
			}
		});

		// 列表Item
		commentListView.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> arg0, final View arg1,
					int arg2, long arg3) {
				// Acts only when checkUserState() returns false. The position indexes commentList
				// directly.
				if (!CommentActivity.this.checkUserState()) {
					final CommendBean commendBean = commentList.get(arg2);
					int beanType = commendBean.beanType;
					String cuserid = mShareFileUtils.getString(
							"u_user_id_3", "");
					// 删除自己的评论
					if (cuserid.equals(commendBean.cuser_id)) {
						deleteCommend = commendBean; // 当前删除项
						CommentActivity.this.showDelCommentDialog();
					} else { // 回复别人的评论
						currentCommend = commendBean; // 当前回复对象
						if (relatComment.getVisibility() == View.VISIBLE) {
							relatComment.setVisibility(View.GONE);
							relatEdit.setVisibility(View.VISIBLE);
						}
						editComment.requestFocus();
						editComment.setHint("回复：" + commendBean.user_name);
						InputMethodManager inputMgr = (InputMethodManager) editComment
								.getContext().getSystemService(
										Context.INPUT_METHOD_SERVICE);
						// toggleSoftInput flips the keyboard state, here to bring it up for the
						// reply.
						inputMgr.toggleSoftInput(0,
								InputMethodManager.HIDE_NOT_ALWAYS);
					}
				}
			}
		});

		// 表情区域
		gridViewCommentExpre.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// Position 13 is the delete key. Emoji are stored as four-character codes, so when
				// the four characters before the cursor match the code pattern the whole code is
				// removed. For "abf005" with the cursor at 6, substring(2, 6) is "f005" and four
				// characters go; otherwise only one character is deleted.
				if (arg2 == 13) { // 删除键
					int iCursorStart = editComment.getSelectionStart();
					String editString = editComment.getText().toString();
					if (iCursorStart > 0) {
						// 光标前不足4个字符时只删除一个字符
						if (iCursorStart >= 4
								&& editString.substring(iCursorStart - 4, iCursorStart)
										.matches("f0[0-9]{2}|f10[0-7]")) {
							editComment.getText().delete(iCursorStart - 4,
									iCursorStart);
						} else {
							editComment.getText().delete(iCursorStart - 1,
									iCursorStart);
						}
					}
				} else {
					// 返回对应图片的资源ID
					Bitmap mBitmap = BitmapFactory.decodeResource(
							getResources(),
							imageIds[arg2 % (imageIds.length)]);
					ImageSpan imageSpan = new ImageSpan(
							CommentActivity.this, mBitmap);
					String name = null;
					// The code is "f" plus the position padded to three digits: 5 gives "f005", 12
					// gives "f012" and 105 gives "f105". It is passed to ExpressionUtil with the
					// same pattern the delete key checks.
					if (arg2 < 10) {
						name = "f" + "00" + arg2;
					} else if (arg2 < 100) {
						name = "f" + "0" + arg2;
					} else {
						name = "f" + arg2;
					}
					String zhengze = "f0[0-9]{2}|f10[0-7]";
					SpannableString spannableString = ExpressionUtil
							.getExpressionString(CommentActivity.this, name,
									zhengze);

					// 非软键盘形式输入 不应出现字数超过限制
					if (editComment.getText().toString().length() > 136) {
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
	 * 
	 * @Description 数据初始化
	 */
	protected void processBiz() {
		// 获取 从上一界面传递过来的参数
		contentType = getIntent().getStringExtra("content_type");// 区别文章跟视频的评论
		fromPage = getIntent().getStringExtra("fromPage");
		serviceId = yIOUitls.getEmptyString(getIntent().getStringExtra(
				"service_id"));
		if ("0".equals(contentType)) {
			contentId = yIOUitls.getEmptyString(getIntent().getStringExtra(
					"s_content_id"));
		} else if ("1".equals(contentType)) {
			contentId = yIOUitls.getEmptyString(getIntent().getStringExtra(
					"s_content_id"));
		}

		// Loading state until the first list response: the progress bar shows and the bottom bar
		// is hidden.
		linEmpty.setVisibility(View.VISIBLE);
		progressBar.setVisibility(View.VISIBLE);
		relBottom.setVisibility(View.GONE);

		// The link to the original content appears only when the page was opened from
		// MessageActivity.
		if ("MessageActivity".equals(fromPage)) {
			btnLookDetail.setVisibility(View.VISIBLE);
		} else {
			btnLookDetail.setVisibility(View.GONE);
		}

		// createGridView fills imageIds, which the emoji click handler reads.
		this.createGridView();// 创建表情区域
		this.requestCommentListByBackgroud();// 开始请求数据
		inputMethodManager = (InputMethodManager) editComment.getContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);

	}

	public void onClick(View v) {
		switch (v.getId()) {
		// Retries after a failed first load. mCurrentPage is unchanged, so the same page is
		// requested again.
		case R.id.btnRefresh:
			// List fromServer Error Refresh
			linError.setVisibility(View.GONE);
			progressBar.setVisibility(View.VISIBLE);
			this.requestCommentListByBackgroud();
			break;
		case R.id.relatComment: // listview点击回到编辑
			if (!this.checkUserState()) {
				String user_state = mShareFileUtils.getString(
						"u_user_status", "");
				// A stored u_user_status of "2" stops here with a toast, so the editor stays
				// closed.
				if ("2".equals(user_state)) {
					this.showToast("亲 你被禁言了哦", Toast.LENGTH_LONG,
							false);
					return;
				}
				// Clearing the reply target makes the next send a top-level comment.
				if (currentCommend != null) {
					currentCommend = null;
				}
				relatComment.setVisibility(View.GONE);
				relatEdit.setVisibility(View.VISIBLE);
				editComment.setHint("");
				editComment.requestFocus();
				InputMethodManager inputMgr = (InputMethodManager) editComment
						.getContext().getSystemService(
								Context.INPUT_METHOD_SERVICE);
				inputMgr.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
			}
			break;

		case R.id.btnCommentSend: // 发表评论
			if (!this.checkUserState()) {
				// sendflag blocks a second send until the send succeeds or fails.
				if (!sendflag) {
					String commentContent = editComment.getText().toString()
							.trim();

					// Whitespace-only text is rejected with a toast before any change to the
					// layout.
					if (editComment.getText().toString().trim().length() == 0) {
						showToast("沉默是银，评论是金", Toast.LENGTH_LONG,
								false);
						return;
					}

					gridViewCommentExpre.setVisibility(View.GONE); // 隐藏表情区域
					imgCommentExpre
							.setBackgroundResource(R.drawable.img_find_comment_expre); // 设置表情图片

					// 回到初始底行界面
					relatComment.setVisibility(View.VISIBLE);
					relatEdit.setVisibility(View.GONE);
					gridViewCommentExpre.setVisibility(View.GONE);
					sendComment(commentContent); // 请求发表评论接口

					// 隐藏软键盘
					InputMethodManager inputMgr = (InputMethodManager) editComment
							.getContext().getSystemService(
									Context.INPUT_METHOD_SERVICE);
					inputMgr.toggleSoftInput(0,
							InputMethodManager.HIDE_NOT_ALWAYS);
				} else {
					showToast("上条评论正在发送", Toast.LENGTH_SHORT,
							false);
				}
			}
			break;

		case R.id.imgCommentExpre: { // 表情入口
			if (!this.checkUserState()) {
				// Toggles between the emoji grid and the keyboard. Opening the grid hides the
				// keyboard and swaps the icon to a keyboard image; closing it brings the keyboard
				// back.
				if (View.GONE == gridViewCommentExpre.getVisibility()) {
					// 隐藏软键盘
					inputMethodManager.hideSoftInputFromWindow(
							getCurrentFocus().getWindowToken(), 0);// 隐藏键盘

					gridViewCommentExpre.setVisibility(View.VISIBLE);
					imgCommentExpre
							.setBackgroundResource(R.drawable.img_find_comment_input);// 设置键盘图片
				} else {
					gridViewCommentExpre.setVisibility(View.GONE);
					imgCommentExpre
							.setBackgroundResource(R.drawable.img_find_comment_expre);// 设置表情图标
					inputMethodManager.toggleSoftInput(0,
							InputMethodManager.HIDE_NOT_ALWAYS);
				}
			}
		}
			break;

		case R.id.editComment: { // 输入框点击时收起表情区域
			if (!this.checkUserState()) {
				if (gridViewCommentExpre.getVisibility() == View.VISIBLE) {
					gridViewCommentExpre.setVisibility(View.GONE);
					imgCommentExpre
							.setBackgroundResource(R.drawable.img_find_comment_expre);// 设置表情图标
				}
			}
		}
			break;

		// The head image carries its CommendBean in the view tag, and the name views carry a user
		// id string. Both open UserSuquListActivity with a userid extra.
		case R.id.imgCommentHead: { // 点击item头像item
			Intent intent = new Intent();
			commentBean = (CommendBean) v.getTag();
			Bundle bundle = new Bundle();
			bundle.putString("userid", commentBean.cuser_id);
			intent.putExtras(bundle);
			startActivity(UserSuquListActivity.class, intent, true);
		}
			break;

		case R.id.txtCommentName: // item名字item
		case R.id.txtReplyName: {
			Intent intent = new Intent();
			String userId = (String) v.getTag();
			Bundle bundle = new Bundle();
			bundle.putString("userid", userId);
			intent.putExtras(bundle);
			startActivity(UserSuquListActivity.class, intent, true);
		}
			break;

		case R.id.txtFindDelete: // 删除评论
			// The bean to delete is read from the clicked view's tag, and the confirmation dialog
			// sends the request.
			deleteCommend = (CommendBean) v.getTag();
			showDelCommentDialog();
			break;

		case R.id.imgComment: // 点击评论图标
			if (!this.checkUserState()) {
				currentCommend = (CommendBean) v.getTag();
				if (relatComment.getVisibility() == View.VISIBLE) {
					relatComment.setVisibility(View.GONE);
					relatEdit.setVisibility(View.VISIBLE);
				}
				editComment.requestFocus();
				editComment.setHint("回复：" + currentCommend.user_name);
				InputMethodManager inputMgr = (InputMethodManager) editComment
						.getContext().getSystemService(
								Context.INPUT_METHOD_SERVICE);
				inputMgr.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
			}
			break;

		case R.id.imgtopback: // 返回
			// Result code 3010 for type "0" and 3011 for type "1" both carry mCommentCount. Any
			// other type leaves without setting a result.
			if (contentType.equals("0")) {
				Intent contentintent = new Intent();
				contentintent.putExtra("mCommentCount", mCommentCount);
				setResult(3010, contentintent);
			} else if (contentType.equals("1")) {
				Intent videoIntent = new Intent();
				videoIntent.putExtra("mCommentCount", mCommentCount);
				setResult(3011, videoIntent);
			}
			backPage();
			break;
		case R.id.btnTopSave:
			// Reopens the detail page with the same extras this page received; only type "0"
			// passes service_id.
			if ("0".equals(contentType)) {
				Intent intent2 = new Intent();
				intent2.putExtra("s_content_id", contentId);
				intent2.putExtra("service_id", serviceId);
				intent2.putExtra("fromPage", fromPage);
				intent2.putExtra("content_type", contentType);
				this.startActivity(WebViewDetailActivity.class, intent2, true);
			} else if ("1".equals(contentType)) {
				Intent intent2 = new Intent();
				intent2.putExtra("s_content_id", contentId);
				intent2.putExtra("fromPage", fromPage);
				intent2.putExtra("content_type", contentType);
				this.startActivity(WebViewDetailActivity.class, intent2, true);
			}
			break;
		default:
			break;
		}
	}

	public void slideRight(boolean isBack) {
		// A horizontal slide leaves the page without setting a result, unlike the two back paths.
		backPage();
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
		return getLayoutInflater().inflate(R.layout.comment_list, null);
	}

	/* ***********************************网络访问************************************** */

	/**
	 * 
	 * @Description 后台请求评论列表
	 */
	private void requestCommentListByBackgroud() {
		// Asks for page mCurrentPage with pagesize items. Frame exception handling is turned off
		// for this request, and its failures are handled in the handler's 8002–8005 branch.
		RequestDataMoreFromQm request = RequestDataMoreFromQm
				.getInstanceOfRequestDataSingle();
		RequestBeanForQm bean = QmNetUtils.getRequestBean(this,
				mShareFileUtils, contentId, mCurrentPage + "", pagesize,
				contentType + "", R.string.method_commentlist);
		bean.mHandler = handler;
		bean.mUrlType = REQUEST_GETLIST;
		bean.isProcessExceptionByFrame = false;
		request.requestDataFromServer(bean);
	}

	/**
	 * 
	 * @Description 请求添加评论
	 */
	private void sendComment(String comments) {
		// Cleared when the send succeeds or fails.
		sendflag = true; // 发送标志中
		sendCommentContent = comments;
		sendReplyCommendBean = currentCommend;
		this.showToast("开始评论", Toast.LENGTH_SHORT, true);
		// Without a reply target, the recipient id is "0" and the name is empty. A target with an
		// empty cuser_id is sent the same way.
		String toUserId = "0";
		String toUserName = "";
		if (currentCommend != null && currentCommend.cuser_id.length() > 0) {
			toUserId = currentCommend.cuser_id;
			toUserName = currentCommend.user_name;
		}
		mRequestDataSingleUitls = RequestDataSingleUitlsForQm
				.getInstanceOfRequestDataSingle();
		RequestBeanForQm bean = QmNetUtils.getRequestBean(this,
				mShareFileUtils, contentId, comments, toUserId, toUserName,
				contentType, R.string.method_addcomment);
		bean.mHandler = handler;
		bean.dialogType = 1;
		bean.mUrlType = REQUEST_SENDCOMMEND;
		// Failures of this request are handled by the frame and reach the page through
		// informPageFailed.
		bean.isProcessExceptionByFrame = true;
		mRequestDataSingleUitls.requestDataFromServer(bean);
	}

	/**
	 * 列表滑动监听器
	 */
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Triggers when the last row is visible. shouldRefresh is false until the first list
		// response and while a page request is pending, so commentListBean is always set before it
		// is read here. With total_page "3", reaching the end at page 1 requests page 2, and at
		// page 3 nothing more is requested.
		if ((firstVisibleItem + visibleItemCount == totalItemCount)
				&& shouldRefresh) {
			if ((commentListBean.total_page != null)
					&& (commentListBean.total_page.length() > 0)
					&& (mCurrentPage < Integer
							.parseInt(commentListBean.total_page))) {
				// The whole bottom bar is hidden while the next page loads. A successful list
				// reply shows the entry row again.
				relatComment.setVisibility(View.GONE);
				relatEdit.setVisibility(View.GONE);
				gridViewCommentExpre.setVisibility(View.GONE);
				shouldRefresh = false;
				mCurrentPage++;
				commentList.add(loadingCommendBean);
				if (commentAdapter != null) {
					commentAdapter.notifyDataSetChanged();
				}
				this.requestCommentListByBackgroud();
			}
		}
	}

	/*
	 * 滑动状态监听 隐藏编辑区域 隐藏键盘 快速滑动时图片加载器暂停 其余状态图片继续加载
	 */
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// 正在滚动时
		if (0 != scrollState && relatComment.getVisibility() == View.GONE) {
			relatComment.setVisibility(View.VISIBLE);
			relatEdit.setVisibility(View.GONE);
			gridViewCommentExpre.setVisibility(View.GONE);
			((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
		// Image loading pauses only during a fling and resumes on touch scroll or idle.
		switch (scrollState) {
		case OnScrollListener.SCROLL_STATE_IDLE:
			mImageLoader.resume();
			break;
		case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
			mImageLoader.resume();
			break;
		case OnScrollListener.SCROLL_STATE_FLING:
			mImageLoader.pause();
			break;
		default:
			break;
		}
	}

	/**
	 * 
	 * @Description refresh
	 */
	public void refresh(Object... resultDataInputActivity) {
		// Ignores its arguments and only notifies the adapter when one exists.
		if (commentAdapter != null)
			commentAdapter.notifyDataSetChanged();
	}

	/* ******************************删除评论**************************************** */

	/**
	 * 
	 * @Description 删除弹出框
	 */
	private void showDelCommentDialog() {
		// Confirming closes the dialog and then sends the delete request for deleteCommend;
		// cancelling only closes it.
		final CustomDialog customDialog = new CustomDialog(this, R.style.dialog);
		customDialog.setContentView(R.layout.dialog_no_icon);
		TextView txtMsg = (TextView) customDialog.findViewById(R.id.txtMsg);
		txtMsg.setText("轻轻的我走了");
		Button BtnSure = (Button) customDialog.findViewById(R.id.btnSure);
		BtnSure.setText("删除");
		Button btnCancel = (Button) customDialog.findViewById(R.id.btnCancel);
		btnCancel.setText("取消");
		BtnSure.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {

				customDialog.cancel();
				delComment();
			}
		});
		btnCancel.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				customDialog.cancel();
			}
		});
		customDialog.show();
	}

	/**
	 * 
	 * @Description 删除评论
	 */
	private void delComment() {
		// deleteCommend stays set after the request, and the handler removes that same object from
		// the list on success.
		if (deleteCommend != null) {
			this.showLoadingAndStay("正在删除...");
			mRequestDataSingleUitls = RequestDataSingleUitlsForQm
					.getInstanceOfRequestDataSingle();
			RequestBeanForQm bean = QmNetUtils.getRequestBean(this,
					mShareFileUtils, contentId, deleteCommend.comment_id, "0",
					"2", R.string.method_checkcomments);
			bean.mHandler = handler;
			bean.dialogType = 1;
			bean.mUrlType = REQUEST_DELCOMMEND;
			bean.isProcessExceptionByFrame = true;
			mRequestDataSingleUitls.requestDataFromServer(bean);
		}
	}

	/**
	 * 
	 * <pre>
	 * 回退事件捕获
	 * </pre>
	 * 
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back sets the same result codes and count as the top back button and then calls
		// backPage. It returns false without passing the event to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if ("0".equals(contentType)) {
				// ---------------普通回显
				Intent contentIntent = new Intent(this,
						WebViewDetailActivity.class);
				contentIntent.putExtra("mCommentCount", mCommentCount);
				setResult(3010, contentIntent);
			} else if ("1".equals(contentType)) {
				// ---------------普通回显
				Intent videoIntent = new Intent(this,
						WebViewDetailActivity.class);
				videoIntent.putExtra("mCommentCount", mCommentCount);
				setResult(3011, videoIntent);
			}
			backPage();
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Receives the replies to all three requests. msg.obj is the request bean, whose mUrlType
	 * names the request. 8000 applies the returned data, and 8002 to 8005 share the failure
	 * branch.
	 */
	final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			RequestBeanForQm bean = (RequestBeanForQm) msg.obj;
			switch (msg.what) {
			case 8000:
				if (bean.mUrlType == REQUEST_GETLIST) {
					// Re-enables paging; adapterCommentData then drops the placeholder and appends
					// the page.
					shouldRefresh = true;
					relatComment.setVisibility(View.VISIBLE);
					commentListBean = (CommentListBean) bean.returnObj;
					adapterCommentData();
				} else if (bean.mUrlType == REQUEST_SENDCOMMEND) { // 发表评论
					SendCommentBean commentBean = (SendCommentBean) bean.returnObj;

					// 回到初始底行界面
					relatComment.setVisibility(View.VISIBLE);
					relatEdit.setVisibility(View.GONE);
					gridViewCommentExpre.setVisibility(View.GONE);

					mCommentCount++; // 评论数加一
					txtTop.setText(mCommentCount + "条评论"); // 评论数目设置

					// 组装评论CommendBean
					CommendBean commendBean = new CommendBean();
					// The text and reply target are those saved when the comment was sent.
					commendBean.comments = sendCommentContent;
					commendBean.user_name = mShareFileUtils
							.getString("u_user_name","");
					commendBean.cuser_id = mShareFileUtils
							.getString("u_user_id_3","");
					commendBean.comment_id = commentBean.comment_id;
					commendBean.comments_time = "刚刚";
					commendBean.user_pic = "myself";
					if (sendReplyCommendBean != null) {
						commendBean.to_userid = sendReplyCommendBean.cuser_id;
						commendBean.to_username = sendReplyCommendBean.user_name;
					}
					editComment.setText(""); // 清空评论
					if (commentList == null) {
						commentList = new ArrayList<CommendBean>();
					}
					// Inserted at the top. A new adapter with an empty pic server is needed when
					// no list has been shown yet.
					commentList.add(0, commendBean);

					showToast("评论完成!", Toast.LENGTH_SHORT,
							true);
					sendflag = false; // 发送结束标志

					if (commentAdapter == null) {
						commentAdapter = new CommentAdapter(commentList,
								CommentActivity.this, "");
						commentListView.setAdapter(commentAdapter);
						commentListView.setVisibility(View.VISIBLE);
						linEmpty.setVisibility(View.GONE);
					} else {
						commentAdapter.notifyDataSetChanged();
						commentListView.setVisibility(View.VISIBLE);
						linEmpty.setVisibility(View.GONE);
					}

				} else if (bean.mUrlType == REQUEST_DELCOMMEND) { // 删除评论
					if (deleteCommend != null) {
						if (commentList != null) {
							commentList.remove(deleteCommend);
							refresh();
							// The count drops by one, and the title is set from it after the empty
							// view is shown for a now-empty list.
							mCommentCount = mCommentCount - 1;

							// 刷新后无评论处理
							if (commentList.size() == 0) {
								linEmpty.setVisibility(View.VISIBLE);
								progressBar.setVisibility(View.GONE);
								linError.setVisibility(View.GONE);
								linEmptyContent
										.setVisibility(View.VISIBLE);
								txtTop.setText("0" + "条评论");
							}
							txtTop.setText(mCommentCount + "条评论"); // 评论数目设置
						}
					}
					Toast.makeText(CommentActivity.this, "删除成功!",
							Toast.LENGTH_SHORT).show();
				}
				// Runs after every success branch, including the delete that opened
				// showLoadingAndStay.
				hideLoading();
				break;

			case 8002:
			case 8003:
			case 8004:
			case 8005:
				if (bean.mUrlType == REQUEST_GETLIST) { // 分页请求异常
					// A failed page first removes the placeholder row.
					if (commentList != null
							&& commentList.contains(loadingCommendBean)) { // 移除正在加载
						commentList.remove(loadingCommendBean);
						CommentActivity.this.refresh();
					}

					// 分页加载时产生的异常
					if (!shouldRefresh) {
						if (mCurrentPage > 1) {
							mCurrentPage--;
							shouldRefresh = true;
							return;
						}
					}

					// 首次加载产生的异常
					txtTop.setText(mCommentCount + "条评论");
					linError.setVisibility(View.VISIBLE);
					progressBar.setVisibility(View.GONE);
					relBottom.setVisibility(View.GONE);
				}
				break;

			default:
				break;
			}
		}
	};

	// 判断是否超过评论上线
	private TextWatcher commentwatcher = new TextWatcher() {

		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// Counts characters with codes 1 to 126 as half a unit and all others as one, against
			// a limit of 140 units. "hi你" counts 0.5 + 0.5 + 1 = 2, and 280 ASCII letters reach
			// exactly 140.
			String textContent = editComment.getText().toString();
			double len = 0.0;
			for (int i = 0; i < textContent.length(); i++) {
				int temp = textContent.charAt(i);
				if (temp > 0 && temp < 127) {
					len += 0.5;
				} else {
					len++;
				}
			}

			// Within the limit the button is enabled and blue; the colours are repainted only when
			// the enabled state actually changes.
			if (len > 0 && len <= 140) {
				int xlen = (int) (140 - len);
				if (!btnCommentSend.isEnabled()) {
					btnCommentSend.setEnabled(true);
					btnCommentSend.setBackgroundColor(Color
							.parseColor("#40B6DE"));
					btnCommentSend.setTextColor(Color.parseColor("#FFFFFD"));
				}
			} else if (len != 0) {
				len = len - 140;
				// Over the limit the button is disabled and greyed, and a toast appears on every
				// further change.
				if (btnCommentSend.isEnabled()) {
					btnCommentSend.setEnabled(false);
					btnCommentSend.setBackgroundColor(Color
							.parseColor("#D3D3D3"));
					btnCommentSend.setTextColor(Color.parseColor("#7F7F7F"));
				}
				showToast("超过140字", Toast.LENGTH_SHORT, true);
			} else if (len == 0) {
				// Empty text disables the button again.
				btnCommentSend.setEnabled(false);
				btnCommentSend.setBackgroundColor(Color.parseColor("#D3D3D3"));
				btnCommentSend.setTextColor(Color.parseColor("#7F7F7F"));
			}

		}

		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		public void afterTextChanged(Editable s) {

		}
	};

	/**
	 * 
	 * @Description 表情图标gridview创建
	 */
	private void createGridView() {
		Field field;
		int resourceId;
		// Looks up the drawable fields f000 to f013 by name through reflection and stores their
		// ids in imageIds[0] to imageIds[13]. A missing field only prints its stack trace and
		// leaves that entry 0.
		for (int i = 0; i < 14; i++) {
			try {
				if (i < 10) {
					field = R.drawable.class.getDeclaredField("f" + "00" + i);
					resourceId = Integer
							.parseInt(field.get(null).toString());
					imageIds[i] = resourceId;
				} else if (i < 14) {
					field = R.drawable.class.getDeclaredField("f" + "0" + i);
					resourceId = Integer
							.parseInt(field.get(null).toString());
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

		}

		List<Map<String, Object>> listItems = new ArrayList<Map<String, Object>>();
		// The grid lists only ids that decode to a bitmap. Each one is mapped to the imgExpre view
		// of expre_gridview_item.
		for (int i = 0; i < 14; i++) {
			Map<String, Object> listItem = new HashMap<String, Object>();
			Bitmap mBitmap = BitmapFactory.decodeResource(getResources(),
					imageIds[i]);
			// 找不到资源时不加入表情列表
			if (mBitmap != null) {
				yLog.i("report_ids", mBitmap.toString() + "adsfasdf");
				listItem.put("image", imageIds[i]);
				listItems.add(listItem);
			}
		}
		SimpleAdapter simpleAdapter = new SimpleAdapter(this, listItems,
				R.layout.expre_gridview_item, new String[] { "image" },
				new int[] { R.id.imgExpre });
		gridViewCommentExpre.setAdapter(simpleAdapter);
	}

	/** The comment is sent with the frame handling its failures, which reach the page only here. */
	@Override
	public void informPageFailed(RequestBeanForQm requestBean) {
		// Only a failed send is acted on here, which frees sendflag so the user can send again.
		if (requestBean.mUrlType == REQUEST_SENDCOMMEND) {
			sendflag = false;
		}
	}
}
