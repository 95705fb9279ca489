/*
 * Shows one post with its author header, a row of liker avatars and a paged comment list, and lets
 * the user comment, reply, delete their own comment or post, and toggle a like. onCreate binds
 * views, wires listeners and then runs processBiz, which fills the header from the bean passed in
 * the intent and requests page 1 of the comments. Every server reply returns to the single
 * handler, which dispatches on mUrlType; list pages go through adapterFindData, and onScroll asks
 * for the next page once the end of the list is visible. deleteFindCommentBean is shared by the
 * delete and reply flows. currentCommendFindNewsBean is updated in place and handed back as the
 * activity result on back, slide-back and after the post is deleted.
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
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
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
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.frame.utils.yIOUitls;
import com.frame.utils.yLog;
import com.frame.utils.ySysInfoUtils;
import com.lx.qm.R;
import com.lx.qm.adapter.FindDetailCommentAdapter;
import com.lx.qm.base.CustomDialog;
import com.lx.qm.base.QmBaseActivity;
import com.lx.qm.bean.AttitudeBean;
import com.lx.qm.bean.CommendBean;
import com.lx.qm.bean.CommentListBean;
import com.lx.qm.bean.FindNewsBean;
import com.lx.qm.bean.SendCommentBean;
import com.lx.qm.net.QmNetUtils;
import com.lx.qm.net.RequestBeanForQm;
import com.lx.qm.net.RequestDataMoreFromQm;
import com.lx.qm.net.RequestDataSingleUitlsForQm;
import com.lx.qm.utils.BussinessUtils;
import com.lx.qm.utils.ExpressionUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 发现评论界面
 */
@SuppressLint("NewApi")
public class FindDetailsActivity extends QmBaseActivity implements
		AdapterView.OnItemClickListener, AbsListView.OnScrollListener {
	/**
	 * Public result codes; none of them is read inside this class.
	 */
	public static final int FIND_DETAILS = 3001;
	public static final int SUGGEST_DETAILS = 205;
	public static final int EDIT_LOST = 3007;

	/**
	 * mUrlType values that tag each request so handler and informPageFailed can tell replies
	 * apart; the two attitude types have no branch in handler, so their success replies only reach
	 * hideLoading.
	 */
	private final int REQUEST_DEL_FINDNEWS = 1003;// 删除发现
	private final int REQUEST_FIND_DETAILS_LIST = 200;// 获取评论列表
	private final int REQUEST_SEND_FINDDETAILS = 202;// 提交评论
	private final int REQUEST_FINDDELCOMMEND = 204;// 删除评论
	private final int REQUEST_ATTITUDE_YES = 1005;// 赞
	private final int REQUEST_ATTITUDE_NO = 1006;// 不赞

	/**
	 * Filled from the intent's "contentType" extra and forwarded unchanged in the list, comment
	 * and delete requests.
	 */
	private String contentType = "0";
	/**
	 * Page count from the latest list reply; onScroll stops asking for pages once mCurrentPage
	 * reaches it.
	 */
	private int totalPage = 0;
	/**
	 * 1-based page of the latest list request; onScroll increments it, the handler overwrites it
	 * with the page the reply carries, and informPageFailed steps it back.
	 */
	private int mCurrentPage = 1;
	private int pageSize = 20;
	/**
	 * Latest list reply; adapterFindData reads its total_page and commentList from this field
	 * rather than from its argument, which is the same object.
	 */
	private CommentListBean commentListBean;
	/**
	 * Paging gate: set after a page is shown and cleared when the next page is requested, so
	 * reaching the end starts at most one request at a time.
	 */
	private boolean shouldRefresh = false;
	/**
	 * True from sendFindComment until the send succeeds in handler or fails in informPageFailed.
	 */
	private boolean sendCommenting = false;
	/**
	 * Text of the comment in flight; the success branch builds the local entry from it because the
	 * edit field may have changed meanwhile.
	 */
	private String sendingComment;
	/**
	 * Fetched at the end of processBiz; the send and expression buttons use this field, while the
	 * other handlers look up their own instance.
	 */
	private InputMethodManager inputMethodManager;

	private TextView txtTop;
	private LinearLayout btnComment;
	private LinearLayout btnORZ;
	private RelativeLayout relatComment;
	private RelativeLayout relatCommentEdit;
	private ListView commentListView;
	private TextView txtFindTime;
	private TextView txtFindLabel;
	private TextView txtFindDelete;
	private ImageView imgORZ;
	private ImageView imgtopback;
	private ImageView imgUserPic;
	private ImageView imgUserPicPress;
	private ImageView imgFindNews;
	private TextView txtORZ;
	private TextView txtUserName;
	private TextView txtFindContent;
	private ImageView imgLocation;

	private LinearLayout LinLabelComment;
	private ImageView imgFindCommentExpre;
	
	private Bitmap mBitmapHeader;

	private View findTopView;

	private EditText editFindDetailsComment;

	private LinearLayout moreView;
	private RelativeLayout imgMore;

	private Button btnFindDetailsSend;

	/**
	 * The post being shown; processBiz replaces the placeholder with the intent's bean, and like
	 * toggles, comment changes and deletion then modify it in place before it is returned as the
	 * result.
	 */
	private FindNewsBean currentCommendFindNewsBean;
	/**
	 * Backs the comment adapter; created on the first list reply and mutated in place afterwards,
	 * so refresh only has to notify the adapter.
	 */
	private ArrayList<CommendBean> commentList;
	private FindDetailCommentAdapter findDetailCommentAdapter;

	/**
	 * Prefix joined to every relative image path from the server.
	 */
	private String pic_server;// 服务器地址
	/**
	 * Post id copied from the bean; used by the list, comment and delete-comment requests and by
	 * the likers screen.
	 */
	private String report_id;
	/**
	 * Comment last tapped: delete target when it is the user's own, reply target otherwise; null
	 * means a plain comment.
	 */
	private CommendBean deleteFindCommentBean;// 删除评论
	private LinearLayout attitudeLayout;
	/**
	 * Replaced in processBiz by the intent's "attitude_type" extra, so the default only matters
	 * until then; sent with like requests and to the likers screen.
	 */
	private String attitude_type = "1";

	/**
	 * Header avatar uses optionsUserHeader and liker avatars use optionsUserMale; both fall back
	 * to the same profile drawable.
	 */
	private DisplayImageOptions optionsUserHeader;// 用户头像
	private DisplayImageOptions optionsUserMale;// 用户头像
	private DisplayImageOptions optionsFindImage; // 发现图片

	private GridView gridViewCommentExpre;
	private String serviceId;

	/**
	 * Resource ids of the expression drawables, indexed by grid position; createGridView fills
	 * only indices 0 to 13 and the rest stay 0.
	 */
	private int[] imageIds = new int[107];

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Resize mode keeps the comment bar above the keyboard, and the keyboard starts hidden.
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
						| WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		// Views must be bound first because both setListener and processBiz use them.
		findViewById();
		setListener();
		processBiz();
	}

	/**
	 * Applies one list reply: while attitudeLayout is still empty it copies header fields from the
	 * reply's findNewsBean and works out whether the user has liked the post, then it creates the
	 * comment adapter on the first page or appends later pages.
	 */
	private void adapterFindData(CommentListBean tCommentListBean) {
		// Integer.valueOf throws if total_page is not a decimal number.
		totalPage = Integer.valueOf(commentListBean.total_page);
		// Header data from the reply is used only while no avatar rows exist; once processBiz or
		// an earlier reply laid them out, this block is skipped.
		if (attitudeLayout.getChildCount() == 0) {
			if (tCommentListBean.findNewsBean != null) {
				currentCommendFindNewsBean.attitudeList = tCommentListBean.findNewsBean.attitudeList;
				currentCommendFindNewsBean.lable = tCommentListBean.findNewsBean.lable;
				currentCommendFindNewsBean.content = tCommentListBean.findNewsBean.content;
				currentCommendFindNewsBean.user_pic = tCommentListBean.findNewsBean.user_pic;
				currentCommendFindNewsBean.user_name = tCommentListBean.findNewsBean.user_name;
				currentCommendFindNewsBean.report_ico = tCommentListBean.findNewsBean.report_ico;
				currentCommendFindNewsBean.report_pic = tCommentListBean.findNewsBean.report_pic;
				yLog.i("CropUtil", pic_server + tCommentListBean.findNewsBean.user_pic);
				txtUserName.setText(currentCommendFindNewsBean.user_name);
				mImageLoader.displayImage(pic_server
						+ currentCommendFindNewsBean.user_pic, imgUserPic,
						optionsUserHeader);
				mImageLoader.displayImage(pic_server
						+ currentCommendFindNewsBean.report_ico, imgFindNews,
						optionsFindImage);
				// The label is shown unless it is "全部" or empty; lable must be non-null for the
				// length check.
				if (("全部".equals(currentCommendFindNewsBean.lable) || currentCommendFindNewsBean.lable
						.length() == 0) == false) {
					txtFindLabel.setText(currentCommendFindNewsBean.lable);
					LinLabelComment.setVisibility(View.VISIBLE);
				} else {
					LinLabelComment.setVisibility(View.GONE);
				}

				// Matches four-character codes f000 to f099 and f100 to f107, such as "f012",
				// which ExpressionUtil turns into image spans; if it throws one of the caught
				// exceptions, the text set earlier stays.
				String zhengze = "f0[0-9]{2}|f10[0-7]";
				try {
					SpannableString spannableString = ExpressionUtil
							.getExpressionString(this,currentCommendFindNewsBean.content, zhengze);
					txtFindContent.setText(spannableString);
				} catch (NumberFormatException e) {
					e.printStackTrace();
				} catch (SecurityException e) {
					e.printStackTrace();
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				}
			}

			// orzState 0 means not yet known: the list is scanned for the stored user id, giving 1
			// and remembering that entry when found. Example: three likers with the user at index
			// 1 gives orzState 1 and myAttitudeBean set to entry 1.
			if (currentCommendFindNewsBean.attitudeList != null
					&& currentCommendFindNewsBean.attitudeList.size() != 0) {
				yLog.d("attitudeList", "赞的个数:" + currentCommendFindNewsBean.attitudeList.size());
				if (currentCommendFindNewsBean.orzState == 0) {
					int attitudeListSize = currentCommendFindNewsBean.attitudeList
							.size();
					for (int i = 0; i < attitudeListSize; i++) {
						AttitudeBean attitudeBean = currentCommendFindNewsBean.attitudeList
								.get(i);
						if (mShareFileUtils.getString("u_user_id_3", "")
								.equals(attitudeBean.cuser_id)) {
							// 我发现有没~
							currentCommendFindNewsBean.orzState = 1;
							currentCommendFindNewsBean.isAttitudeListContansMe = true;
							currentCommendFindNewsBean.myAttitudeBean = attitudeBean;

						}
					}

				}
				// Not found in a non-empty list, so the user has not liked the post.
				if (currentCommendFindNewsBean.orzState == 0) {// 我没~
					currentCommendFindNewsBean.orzState = 2;
				}
				attitudeLayout.setVisibility(View.VISIBLE);
				addAttitudes();
			} else {
				yLog.d("attitudeList", "没有赞");
				// No likers at all also means not liked.
				currentCommendFindNewsBean.orzState = 2;
			}
			// Button text and icon follow orzState: 1 offers cancel, 2 offers like.
			if (currentCommendFindNewsBean.orzState == 1) {
				txtORZ.setText("取消");
				imgORZ.setImageResource(R.drawable.guile_quxiao);
			} else {
				txtORZ.setText("跪了");
				imgORZ.setImageResource(R.drawable.guile);
			}
		}
		// First reply, or no comments yet: build the list and adapter. Later replies append only
		// when mCurrentPage is above 1, so a repeated page-1 reply adds nothing.
		if (commentList == null || commentList.size() == 0) {
			commentList = new ArrayList<CommendBean>();
			commentList.addAll(commentListBean.commentList);
			findDetailCommentAdapter = new FindDetailCommentAdapter(
					commentList, this, pic_server);
			commentListView.setAdapter(findDetailCommentAdapter);
		} else {
			if (mCurrentPage > 1) {
				commentList.addAll(commentListBean.commentList);
				refresh();
			}
		}
		// Any comment in this page makes attitudeLayout visible even when there are no likers.
		if (commentListBean.commentList != null
				&& commentListBean.commentList.size() > 0) {
			attitudeLayout.setVisibility(View.VISIBLE);
		}

		// Reopens the paging gate so onScroll may request the next page.
		shouldRefresh = true;
	}

	/**
	 * Header views come from find_detail_content, inflated as the ListView header so they scroll
	 * with the comments; header and footer also count in onScroll's totalItemCount.
	 */
	protected void findViewById() {
		txtTop = (TextView) findViewById(R.id.txtTop);
		txtTop.setText("详情");
		txtTop.setVisibility(View.VISIBLE);
		imgtopback = (ImageView) findViewById(R.id.imgtopback);
		relatComment = (RelativeLayout) findViewById(R.id.relatComment);
		relatCommentEdit = (RelativeLayout) findViewById(R.id.relatCommentEdit);

		findTopView = getLayoutInflater().inflate(R.layout.find_detail_content,
				null);

		imgUserPic = (ImageView) findTopView.findViewById(R.id.imgUserPic);
		imgUserPicPress = (ImageView) findTopView
				.findViewById(R.id.imgUserPicPress);
		txtUserName = (TextView) findTopView.findViewById(R.id.txtUserName);
		txtFindContent = (TextView) findTopView
				.findViewById(R.id.txtFindContent);
		imgFindNews = (ImageView) findTopView.findViewById(R.id.imgFindNews);
		txtFindTime = (TextView) findTopView.findViewById(R.id.txtFindTime);
		txtFindDelete = (TextView) findTopView
				.findViewById(R.id.txtFindDelete);
		txtFindLabel = (TextView) findTopView.findViewById(R.id.txtFindLabel);
		moreView = (LinearLayout) findTopView.findViewById(R.id.moreView);
		imgMore = (RelativeLayout) findTopView.findViewById(R.id.imgMore);
		imgLocation = (ImageView) findTopView.findViewById(R.id.imgLocation);
		LinLabelComment = (LinearLayout) findTopView
				.findViewById(R.id.LinLabelComment);

		attitudeLayout = (LinearLayout) findTopView
				.findViewById(R.id.attitudeLayout);
		btnORZ = (LinearLayout) findTopView.findViewById(R.id.btnORZ);
		btnComment = (LinearLayout) findTopView.findViewById(R.id.btnComment);
		imgORZ = (ImageView) findTopView.findViewById(R.id.imgORZ);
		txtORZ = (TextView) findTopView.findViewById(R.id.txtORZ);

		commentListView = (ListView) findViewById(R.id.commentListView);
		// Added before adapterFindData sets the adapter, which older ListView versions require for
		// header views.
		commentListView.addHeaderView(findTopView);
		commentListView.addFooterView(getLayoutInflater().inflate(
				R.layout.find_detail_bottom, null));
		editFindDetailsComment = (EditText) findViewById(R.id.editFindDetailsComment);
		btnFindDetailsSend = (Button) findViewById(R.id.btnFindDetailsSend);
		imgFindCommentExpre=(ImageView)findViewById(R.id.imgFindCommentExpre);
		gridViewCommentExpre=(GridView)findViewById(R.id.gridViewCommentExpre);
	}

	@Override
	protected void setListener() {
		imgtopback.setOnClickListener(this);
		relatComment.setOnClickListener(this);
		editFindDetailsComment.setOnClickListener(this);
		btnFindDetailsSend.setOnClickListener(this);
		imgFindNews.setOnClickListener(this);
		imgUserPicPress.setOnClickListener(this);
		txtUserName.setOnClickListener(this);
		txtFindDelete.setOnClickListener(this);

		imgMore.setOnClickListener(this);
		btnORZ.setOnClickListener(this);
		btnComment.setOnClickListener(this);
		imgFindCommentExpre.setOnClickListener(this);
		
		commentListView.setOnScrollListener(this);
		// Returning true only for an Enter key event marks that event handled; other editor
		// actions get the default handling.
		editFindDetailsComment.setOnEditorActionListener(new TextView.OnEditorActionListener() {
					@Override
					public boolean onEditorAction(TextView v, int actionId,
							KeyEvent event) {
						return event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER;
					}
				});
		// Same handling as the listener above; this registration is the one the field keeps.
		editFindDetailsComment
				.setOnEditorActionListener(new TextView.OnEditorActionListener() {
					@Override
					public boolean onEditorAction(TextView v, int actionId,
							KeyEvent event) {
						return event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER;
					}
				});
		
		gridViewCommentExpre.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
			
				// Position 13 is the delete key rather than an insert of f013.
				if(position==13){//最后一项删除
					int selection=editFindDetailsComment.getSelectionStart();
					String text=editFindDetailsComment.getText().toString();
					
					// At the start of the text, or with a selection at 0, nothing is deleted.
					// Example: text "hif005" with the cursor at 6 removes "f005"; text "hello"
					// with the cursor at 5 removes "o".
					if(selection>0){
						// An expression code is four characters, f plus three digits. If the four
						// characters before the cursor are a code, they are deleted as one code;
						// otherwise one character is deleted.
						if(selection>=4&&text.substring(selection-4, selection).matches("f0[0-9]{2}|f10[0-7]")){
							int start=selection-4;
							int end=selection;
							editFindDetailsComment.getText().delete(start, end);
						}else{
							editFindDetailsComment.getText().delete(selection-1, selection);
						}
					}
				
				}else{
					// Builds a three-digit code from the grid position: 5 gives "f005", 42 gives
					// "f042", 105 gives "f105".
					Bitmap bitmap=BitmapFactory.decodeResource(getResources(), imageIds[position % imageIds.length]);
					ImageSpan imageSpan=new ImageSpan(FindDetailsActivity.this, bitmap);	
					String str=null;
					if(position<10){
						str="f00"+position;
					}else if(position<100){
						str="f0"+position;
					}else{
						str="f"+position;
					}
					String zhengze = "f0[0-9]{2}|f10[0-7]";
					SpannableString spannableString = ExpressionUtil
							.getExpressionString(FindDetailsActivity.this, str,zhengze);
					// 编辑框设置数据
					if(editFindDetailsComment.getText().toString().length()>136){
						showToast("字数超过限制", Toast.LENGTH_SHORT, true);
					}else{
						editFindDetailsComment.append(spannableString);
					}
				}
				
			}
		});
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.relatComment:
			// When checkUserState() returns true the tap is ignored; the same pattern guards the
			// other actions that change data.
			if (checkUserState()) {

			} else {
				if (relatComment.getVisibility() == View.VISIBLE) {
					relatComment.setVisibility(View.GONE);
					relatCommentEdit.setVisibility(View.VISIBLE);
					editFindDetailsComment.requestFocus();
					InputMethodManager inputMethodManager = (InputMethodManager) editFindDetailsComment
							.getContext().getSystemService(
									Context.INPUT_METHOD_SERVICE);
					// Toggling shows the keyboard here because the edit bar was just revealed with
					// the keyboard hidden.
					inputMethodManager.toggleSoftInput(0,
							InputMethodManager.HIDE_NOT_ALWAYS);
					editFindDetailsComment.setHint("");
				} else {

				}
			}
			break;
		case R.id.txtCommentName:
		case R.id.txtReplyName:
			// The tag of these views carries the user id whose post list is opened.
			String userId = (String) v.getTag();
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putString("userid", userId);
			intent.putExtras(bundle);
			startActivity(UserSuquListActivity.class, intent, true);
			break;
		case R.id.txtFindDelete:// 删除
			showDelFindNewsDialog();
			break;
		case R.id.relCommend:
			if (checkUserState()) {

			} else {
				if (moreView != null && moreView.getVisibility() == View.VISIBLE) {
					hideMoreView();
					return;
				}
				// The tapped comment row carries its CommendBean as the tag.
				deleteFindCommentBean = (CommendBean) v.getTag();
				// The user's own comment opens the delete dialog; anyone else's switches to reply
				// mode, and the stored bean becomes the reply target that sendFindComment reads.
				if (mShareFileUtils.getString("u_user_id_3", "").equals(
						deleteFindCommentBean.cuser_id)) {
					showDelCommentDialog();
				} else {
					relatCommentEdit.setVisibility(View.VISIBLE);
					editFindDetailsComment.requestFocus();
					InputMethodManager inputMethodManager = (InputMethodManager) editFindDetailsComment
							.getContext().getSystemService(
									Context.INPUT_METHOD_SERVICE);
					inputMethodManager.toggleSoftInput(0,
							InputMethodManager.HIDE_NOT_ALWAYS);

					editFindDetailsComment.setHint("回复"
							+ deleteFindCommentBean.user_name + ":");
					editFindDetailsComment
							.setHintTextColor(Color.parseColor("#B9B9B9"));
				}
			}
			break;
		case R.id.imgMore:
			if (checkUserState()) {
			} else {
				if (moreView != null && moreView.getVisibility() == View.VISIBLE) {
					hideMoreView();
					return;
				}

				// Toggles the more menu with its slide animation.
				if (moreView.getVisibility() == View.VISIBLE) {
					hideMoreView();
				} else {
					showMoreView();
				}
			}

			break;
		case R.id.imgUserPicPress:
		case R.id.txtUserName:
			if (moreView != null && moreView.getVisibility() == View.VISIBLE) {
				hideMoreView();
				return;
			}
			intent = new Intent();
			bundle = new Bundle();
			// Opens the post author's list.
			bundle.putString("userid", currentCommendFindNewsBean.cuser_id);
			intent.putExtras(bundle);
			startActivity(UserSuquListActivity.class, intent, true);
			break;
		case R.id.imgFindNews:
			if (moreView != null && moreView.getVisibility() == View.VISIBLE) {
				hideMoreView();
				return;
			}
			intent = new Intent();
			// The zoom screen gets a one-item list holding the full picture path, plus the server
			// prefix.
			ArrayList<String> picList = new ArrayList<String>();
			picList.add(currentCommendFindNewsBean.report_pic);
			intent.putExtra("imageList", picList);
			intent.putExtra("serverPic", pic_server);
			startActivity(PicListZoomActivity.class, intent, true);
			overridePendingTransition(R.anim.fade_scale_in,
					R.anim.fade_alpha_out);
			break;
		case R.id.btnORZ:
			hideMoreView();
			if (checkUserState()) {
			} else {
				deleteFindCommentBean = null;
				// Cancel like. The user's entry stays in attitudeList and addAttitudes skips it
				// while orzState is 2. If the user was the only liker, the avatar row is hidden
				// instead, unless undeleted comments keep it visible. The UI changes before the
				// "0" request is sent.
				if (currentCommendFindNewsBean.orzState == 1) {// 取消
					if (currentCommendFindNewsBean != null) {
						currentCommendFindNewsBean.orzState = 2;
					}
					attitudeLayout.removeAllViews();
					if (currentCommendFindNewsBean.attitudeList.size() == 1
							&& currentCommendFindNewsBean.attitudeList.get(0).cuser_id
									.equals(mShareFileUtils.getString("u_user_id_3", ""))) {
						attitudeLayout.setVisibility(View.GONE);
					} else {
						addAttitudes();
					}
					if (isShowComment()) {
						attitudeLayout.setVisibility(View.VISIBLE);
					}
					txtORZ.setText("跪了");
					imgORZ.setImageResource(R.drawable.guile);
					requestAttitude("0", currentCommendFindNewsBean.report_id);
				} else {// 跪了
					// Like: the user is put first with the "myself" picture marker so addAttitudes
					// draws the avatar from local preferences; an entry kept from an earlier
					// cancel is moved to the front instead of being added twice.
					currentCommendFindNewsBean.orzState = 1;
					if (currentCommendFindNewsBean.attitudeList == null) {
						currentCommendFindNewsBean.attitudeList = new ArrayList<AttitudeBean>();
					}
					if (currentCommendFindNewsBean.isAttitudeListContansMe == false) {
						final AttitudeBean tAttitudeBean = new AttitudeBean();
						tAttitudeBean.user_name = mShareFileUtils.getString("u_user_name", "");
						tAttitudeBean.cuser_id = mShareFileUtils.getString("u_user_id_3", "");
						tAttitudeBean.user_pic = "myself";
						currentCommendFindNewsBean.attitudeList.add(0, tAttitudeBean);
						currentCommendFindNewsBean.isAttitudeListContansMe = true;
						currentCommendFindNewsBean.myAttitudeBean = tAttitudeBean;
					} else {
						if (currentCommendFindNewsBean.myAttitudeBean != null) {
							currentCommendFindNewsBean.attitudeList.remove(currentCommendFindNewsBean.myAttitudeBean);
							currentCommendFindNewsBean.attitudeList.add(0,currentCommendFindNewsBean.myAttitudeBean);
						}
					}

					txtORZ.setText("取消");
					imgORZ.setImageResource(R.drawable.guile_quxiao);
					attitudeLayout.removeAllViews();
					attitudeLayout.setVisibility(View.VISIBLE);
					addAttitudes();
					requestAttitude("1", currentCommendFindNewsBean.report_id);
				}
			}
			break;
		case R.id.btnComment:
			hideMoreView();
			if (checkUserState()) {

			} else {
				// Clearing the reply target makes the next send a plain comment.
				deleteFindCommentBean = null;
				// 展开软键盘+编辑框
				relatCommentEdit.setVisibility(View.VISIBLE);
				relatComment.setVisibility(View.GONE);
				editFindDetailsComment.requestFocus();
				editFindDetailsComment.setHint("");
				InputMethodManager inputMethodManager = (InputMethodManager) editFindDetailsComment
						.getContext().getSystemService(
								Context.INPUT_METHOD_SERVICE);
				inputMethodManager.toggleSoftInput(0,
						InputMethodManager.HIDE_NOT_ALWAYS);
			}
			break;
		case R.id.btnFindDetailsSend:
			// sendCommenting blocks a second send until the send succeeds or fails.
			if (sendCommenting) {
				showToast("上条评论正在发送", Toast.LENGTH_SHORT, false);
			} else {
				String commentContent = editFindDetailsComment.getText()
						.toString().trim();
				// Only non-blank text is sent; the bar, grid and keyboard are closed first, which
				// needs a focused view for getCurrentFocus.
				if (commentContent.length() > 0) {
					relatComment.setVisibility(View.VISIBLE);
					relatCommentEdit.setVisibility(View.GONE);

					gridViewCommentExpre.setVisibility(View.GONE);
					imgFindCommentExpre.setBackgroundResource(R.drawable.img_find_comment_expre);
					inputMethodManager.hideSoftInputFromWindow(
							getCurrentFocus().getWindowToken(), 0);
					sendFindComment(commentContent);
				} else {
					showToast("沉默是银，评论是金", Toast.LENGTH_LONG, false);
				}
			}
			break;

		case R.id.imgFindCommentExpre:
			// 8 is View.GONE: a hidden grid is shown with the keyboard hidden; otherwise the grid
			// is hidden and the keyboard is toggled back.
			if(8==gridViewCommentExpre.getVisibility()){
				inputMethodManager.hideSoftInputFromWindow(
						getCurrentFocus().getWindowToken(), 0);
				gridViewCommentExpre.setVisibility(View.VISIBLE);
				imgFindCommentExpre.setBackgroundResource(R.drawable.img_find_comment_input);
			}else{
				gridViewCommentExpre.setVisibility(View.GONE);
				imgFindCommentExpre.setBackgroundResource(R.drawable.img_find_comment_expre);
				inputMethodManager.toggleSoftInput(0,
						InputMethodManager.HIDE_NOT_ALWAYS);
			}
			break;
		case R.id.editFindDetailsComment:
			// Tapping the field closes the expression grid so it is not shown together with the
			// keyboard.
			if(gridViewCommentExpre.getVisibility()==View.VISIBLE){
				gridViewCommentExpre.setVisibility(View.GONE);
				imgFindCommentExpre.setBackgroundResource(R.drawable.img_find_comment_expre);
			}
			
			
			break;
		case R.id.imgtopback:// 返回键
			// Returns the possibly modified bean so the caller can update its copy.
			Intent intentBack = new Intent();
			Bundle bundleBack = new Bundle();
			bundleBack.putSerializable("findNewsBean", currentCommendFindNewsBean);
			intentBack.putExtras(bundleBack);
			setResult(RESULT_OK, intentBack);
			backPage();
			break;
		default:
			break;
		}
	}

	/**
	 * 滑动返回
	 */
	@Override
	public void slideRight(boolean isBack) {
		// Same result as the top back button.
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putSerializable("findNewsBean", currentCommendFindNewsBean);
		intent.putExtras(bundle);
		setResult(RESULT_OK, intent);
		backPage();
	}

	@Override
	protected void processBiz() {
		// Placeholder; replaced a few lines below by the intent's bean, which may be null if the
		// extra is missing, in which case the header block is skipped.
		currentCommendFindNewsBean = new FindNewsBean();
		attitude_type = getIntent().getStringExtra("attitude_type");

		optionsUserMale = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.profile_male)
				.showImageForEmptyUri(R.drawable.profile_male)
				.showImageOnFail(R.drawable.profile_male)
				.cacheInMemory()
				.cacheOnDisc()
				.build();
		optionsUserHeader = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.profile_male)
				.showImageForEmptyUri(R.drawable.profile_male)
				.showImageOnFail(R.drawable.profile_male)
				.cacheInMemory()
				.cacheOnDisc()
				.build();
		optionsFindImage = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.default_find_pic_coment)
				.showImageForEmptyUri(R.drawable.default_find_pic_coment)
				.showImageOnFail(R.drawable.default_find_pic_coment)
				.cacheInMemory()
				.cacheOnDisc()
				.build();
		if (getIntent() != null) {
			currentCommendFindNewsBean = (FindNewsBean) getIntent()
					.getSerializableExtra("findNewsBean");
			pic_server = yIOUitls.getEmptyString(getIntent().getStringExtra(
					"picServer"));
			contentType = yIOUitls.getEmptyString(getIntent().getStringExtra(
					"contentType"));
			serviceId = yIOUitls.getEmptyString(getIntent().getStringExtra(
					"serviceId"));
			yLog.i("CropUtil", contentType);
		}
		if (currentCommendFindNewsBean != null) {
			currentCommendFindNewsBean.attitudeList = currentCommendFindNewsBean.attitudeList;
			report_id = currentCommendFindNewsBean.report_id;
			// The reply arrives later through handler, so the header is drawn from the passed bean
			// first.
			requestFindDetailsCommentList();// 动态详情列表页面
			yLog.i("CropUtil", "finddtrail:" + pic_server
					+ currentCommendFindNewsBean.user_pic);
			mImageLoader.displayImage(pic_server
					+ currentCommendFindNewsBean.user_pic, imgUserPic,
					optionsUserHeader);
			if (currentCommendFindNewsBean.report_ico == null
					|| currentCommendFindNewsBean.report_ico.length() == 0) {
				imgFindNews.setVisibility(View.GONE);
			} else {
				imgFindNews.setVisibility(View.VISIBLE);
				mImageLoader.displayImage(pic_server
						+ currentCommendFindNewsBean.report_ico, imgFindNews,
						optionsFindImage);
			}
			// Only the author of the post sees the delete action.
			if (mShareFileUtils.getString("u_user_id_3", "").equals(
					currentCommendFindNewsBean.cuser_id)) {
				txtFindDelete.setVisibility(View.VISIBLE);
			} else {
				txtFindDelete.setVisibility(View.GONE);
			}
			if (("全部".equals(currentCommendFindNewsBean.lable) || currentCommendFindNewsBean.lable
					.length() == 0) == false) {
				txtFindLabel.setText(currentCommendFindNewsBean.lable);
				LinLabelComment.setVisibility(View.VISIBLE);
			} else {
				LinLabelComment.setVisibility(View.GONE);
			}

			// Exactly this coordinate string hides the location icon; any other value shows it.
			// location must be non-null.
			if (currentCommendFindNewsBean.location.equals("0.000000,0.000000")) {
				imgLocation.setVisibility(View.GONE);
			} else {
				imgLocation.setVisibility(View.VISIBLE);
			}

			if (currentCommendFindNewsBean.orzState == 1) {
				txtORZ.setText("取消");
				imgORZ.setImageResource(R.drawable.guile_quxiao);
			} else {
				txtORZ.setText("跪了");
				imgORZ.setImageResource(R.drawable.guile);
			}
			txtUserName.setText(currentCommendFindNewsBean.user_name);
			// Plain text for now; adapterFindData replaces it with expression spans when it
			// updates the header.
			txtFindContent.setText(currentCommendFindNewsBean.content);
			txtFindTime.setText(currentCommendFindNewsBean.show_date);
			if (currentCommendFindNewsBean.attitudeList == null
					|| currentCommendFindNewsBean.attitudeList.size() == 0) {
				attitudeLayout.setVisibility(View.GONE);
			} else {
				// With the author as the current user, a single liker and orzState 2, the avatar
				// row is hidden.
				if (currentCommendFindNewsBean.attitudeList.size() == 1
						&& currentCommendFindNewsBean.cuser_id.equals(mShareFileUtils.getString("u_user_id_3", ""))
						&& currentCommendFindNewsBean.orzState == 2) {
					attitudeLayout.setVisibility(View.GONE);
				} else {
					addAttitudes();
				}
			}
			if (isShowComment()) {
				attitudeLayout.setVisibility(View.VISIBLE);
			}
		}
		// Must be set before the send or expression buttons are tapped, since those cases use this
		// field directly.
		inputMethodManager = (InputMethodManager) editFindDetailsComment
				.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		
		createGridView();
	}

	private void showDelFindNewsDialog() {
		// Confirmation dialog for deleting the post; confirming closes it and starts delFindNews.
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
				delFindNews(currentCommendFindNewsBean.report_id);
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
	 * Sends the post removal with the "2" flag under method_checkreport; the success branch in
	 * handler marks the bean and leaves the screen.
	 */
	private void delFindNews(final String findNewsId) {
		if (currentCommendFindNewsBean != null) {
			showLoadingAndStay("正在删除...");
			mRequestDataSingleUitls = RequestDataSingleUitlsForQm
					.getInstanceOfRequestDataSingle();
			RequestBeanForQm requestBean = QmNetUtils.getRequestBean(this,mShareFileUtils, contentType,
					findNewsId, "2",R.string.method_checkreport);
			requestBean.mHandler = handler;
			requestBean.dialogType = 3;
			requestBean.dialogContent = "正在删除...";
			requestBean.mUrlType = REQUEST_DEL_FINDNEWS;
			requestBean.isProcessExceptionByFrame = true;
			mRequestDataSingleUitls.requestDataFromServer(requestBean);
		}
	}

	/**
	 * 发送评论
	 */
	private void sendFindComment(String commentContent) {
		// Marks the send in progress and keeps its text for the success branch.
		sendCommenting = true;
		sendingComment = commentContent;
		yLog.i("imageUrl",currentCommendFindNewsBean.report_id);
		String toUserId = "0";
		String toUserName = "";
		// Without a reply target the request names user "0" with an empty name.
		if (deleteFindCommentBean != null
				&& deleteFindCommentBean.cuser_id.length() > 0) {
			toUserId = deleteFindCommentBean.cuser_id;
			toUserName = deleteFindCommentBean.user_name;
		}
		mRequestDataSingleUitls = RequestDataSingleUitlsForQm
				.getInstanceOfRequestDataSingle();
		// The post id is the one the comment list is requested with.
		RequestBeanForQm requestBean = QmNetUtils.getRequestBean(this, mShareFileUtils,
				report_id, commentContent,
				toUserId, toUserName, contentType,
				R.string.method_addcomment);
		requestBean.mHandler = handler;
		requestBean.dialogType = 3;
		requestBean.mUrlType = REQUEST_SEND_FINDDETAILS;
		requestBean.isProcessExceptionByFrame = true;
		mRequestDataSingleUitls.requestDataFromServer(requestBean);
	}

	/**
	 * Receives request results on the main thread; 8000 means success, and each branch is chosen
	 * by the request's mUrlType.
	 */
	final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			RequestBeanForQm requestBean = (RequestBeanForQm) msg.obj;
			switch (msg.what) {
			case 8000:// 请求成功
				if (requestBean.mUrlType == REQUEST_FIND_DETAILS_LIST) {
					commentListBean = (CommentListBean) requestBean.returnObj;
					// The page this reply holds: a page given up after a failure may still come back
					// through the frame's retry dialog.
					mCurrentPage = (Integer) requestBean.objbak1;
					adapterFindData(commentListBean);
				} else if (requestBean.mUrlType == REQUEST_SEND_FINDDETAILS) {// 评论成功
					SendCommentBean sendCommentBean = (SendCommentBean) requestBean.returnObj;
					// The new comment is built locally and shown at the top instead of reloading
					// the list.
					CommendBean commendBean = new CommendBean();
					// The text is the one kept when the request was sent.
					commendBean.comments = sendingComment;
					commendBean.user_name = mShareFileUtils.getString("u_user_name", "");
					commendBean.cuser_id = mShareFileUtils.getString("u_user_id_3", "");
					commendBean.comment_id = sendCommentBean.comment_id;
					commendBean.comments_time = "刚刚";
					// Shares the adapter's list, so the returned bean sees the added comment.
					currentCommendFindNewsBean.commendList = commentList;
					editFindDetailsComment.setText("");
					// The reply fields are filled only when the target is someone other than the
					// user.
					if (deleteFindCommentBean != null
							&& mShareFileUtils.getString("u_user_id_3", "").equals(
									deleteFindCommentBean.cuser_id) == false) {
						commendBean.to_userid = deleteFindCommentBean.cuser_id;
						commendBean.to_username = deleteFindCommentBean.user_name;
					}
					commendBean.user_pic = "myself";
					commentList.add(0, commendBean);
					sendCommenting = false;
					deleteFindCommentBean = null;
					showToast("评论成功", Toast.LENGTH_LONG, true);
					refresh();
				} else if (requestBean.mUrlType == REQUEST_FINDDELCOMMEND) {// 删除评论
					// Removes the entry stored when the comment was tapped and updates the
					// returned bean.
					commentList.remove(deleteFindCommentBean);
					currentCommendFindNewsBean.commendList = commentList;
					refresh();
					showToast("删除成功", Toast.LENGTH_LONG, true);
				} else if (requestBean.mUrlType == REQUEST_DEL_FINDNEWS) {// 删除
					// delFlag 2 marks the post as removed in the result before the screen closes.
					currentCommendFindNewsBean.delFlag = 2;
					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					bundle.putSerializable("findNewsBean",
							currentCommendFindNewsBean);
					intent.putExtras(bundle);
					setResult(RESULT_OK, intent);
					showToast("删除成功!", Toast.LENGTH_LONG, true);
					backPage();
				}
				// Runs for every successful type, including those with no branch.
				hideLoading();
				break;

			default:
				break;
			}
		}
	};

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
		return getLayoutInflater().inflate(R.layout.find_details, null);
	}

	/**
	 * 请求评论列表
	 */
	private void requestFindDetailsCommentList() {
		// The requested page travels in objbak1 so the handler knows which page a reply holds.
		showProgressBar();
		mRequestDataSingleUitls = RequestDataSingleUitlsForQm
				.getInstanceOfRequestDataSingle();
		RequestBeanForQm requestBean = QmNetUtils.getRequestBean(this, mShareFileUtils,
				report_id, mCurrentPage + "", pageSize + "", contentType,
				R.string.method_commentlist);
		requestBean.mHandler = handler;
		requestBean.dialogType = 5;
		requestBean.mUrlType = REQUEST_FIND_DETAILS_LIST;
		requestBean.objbak1 = mCurrentPage;
		requestBean.isProcessExceptionByFrame = true;
		mRequestDataSingleUitls.requestDataFromServer(requestBean);
	}

	/**
	 * 删除评论
	 */
	private void delFindComment(final String reportId) {
		// Uses the stored comment's id and the post's report_id with the "2" flag; nothing is sent
		// when no comment was tapped.
		if (deleteFindCommentBean != null) {
			mRequestDataSingleUitls = RequestDataSingleUitlsForQm.getInstanceOfRequestDataSingle();
			RequestBeanForQm requestBean = QmNetUtils.getRequestBean(this,mShareFileUtils, report_id, deleteFindCommentBean.comment_id, contentType, "2",
					 R.string.method_checkcomments);
			requestBean.mHandler = handler;
			requestBean.dialogType = 1;
			requestBean.mUrlType = REQUEST_FINDDELCOMMEND;
			requestBean.isProcessExceptionByFrame = true;
			mRequestDataSingleUitls.requestDataFromServer(requestBean);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		// The back key sets the same result as the back button, then lets the base class handle
		// the key.
		case KeyEvent.KEYCODE_BACK:
			hideLoading();
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putSerializable("findNewsBean", currentCommendFindNewsBean);
			intent.putExtras(bundle);
			setResult(RESULT_OK, intent);
			break;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 删除评论对话框
	 */
	private void showDelCommentDialog() {
		// Same dialog as the post deletion, but confirming starts delFindComment.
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
				delFindComment(currentCommendFindNewsBean.report_id);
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
	 * 显示更多view
	 */
	private void showMoreView() {
		// Slides the menu in from the right edge.
		if (moreView != null) {
			moreView.startAnimation(AnimationUtils.loadAnimation(this,R.anim.push_left_in_find));
			moreView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 隐藏更多Menu
	 */
	private void hideMoreView() {
		// Hides with INVISIBLE, not GONE, so later checks compare against VISIBLE only.
		if (moreView != null && moreView.getVisibility() == View.VISIBLE) {
			moreView.startAnimation(AnimationUtils.loadAnimation(this,R.anim.push_right_out_find));
			moreView.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Status "1" likes and "0" cancels; the request goes through RequestDataMoreFromQm, and with
	 * isProcessExceptionByFrame false the frame does not handle its failures.
	 */
	private void requestAttitude(String attitude_status,String findNewsId) {
		RequestDataMoreFromQm requestDataMoreFromQm = RequestDataMoreFromQm.getInstanceOfRequestDataSingle();
		RequestBeanForQm requestBean = QmNetUtils.getRequestBean(this, mShareFileUtils,findNewsId, attitude_type, attitude_status,R.string.method_Attitude);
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

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
	}

	@Override
	public void refresh(Object... params) {
		// The adapter keeps a reference to commentList, so notifying is enough after changes to
		// it.
		if (findDetailCommentAdapter != null) {
			findDetailCommentAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Fires when the footer is in view; totalItemCount includes the header and footer.
		// Example: totalPage 3 with page 1 shown requests page 2 and closes the gate until that
		// reply arrives.
		if (firstVisibleItem + visibleItemCount == totalItemCount) {
			if (shouldRefresh) {
				if (mCurrentPage < totalPage) {
					shouldRefresh = false;
					mCurrentPage++;
					requestFindDetailsCommentList();
				}
			}
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Any scroll collapses the edit bar and expression grid, hides the keyboard and closes the
		// more menu.
		if (scrollState != SCROLL_STATE_IDLE) {
			if (relatCommentEdit.getVisibility() == View.VISIBLE) {
				relatCommentEdit.setVisibility(View.GONE);
				
				gridViewCommentExpre.setVisibility(View.GONE);
				
				relatComment.setVisibility(View.VISIBLE);
				InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				inputMethodManager.hideSoftInputFromWindow(
						getCurrentFocus().getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
			}
			hideMoreView();
		}
		// Image loading pauses during a fling and resumes on touch scroll or idle.
		switch (scrollState) {
		// 滚动停止且手指离开屏幕
		case SCROLL_STATE_IDLE:
			mImageLoader.resume();
			break;
		case SCROLL_STATE_TOUCH_SCROLL:
			mImageLoader.resume();
			break;
		case SCROLL_STATE_FLING:
			mImageLoader.pause();
			break;
		}
		
	}

	/**
	 * 添加赞头像
	 */
	private void addAttitudes() {
		// Lays out liker avatars in one row sized to the screen: the row width is the screen minus
		// four margins, and each avatar takes its size plus one margin. The first row starts with
		// the like icon and wires the more link to the full likers list.
		DisplayMetrics displayMetrics = ySysInfoUtils.getDisplayMetrics(this);
		int screenWidth = displayMetrics.widthPixels;
		int leftOrzMargin = (int) getResources().getDimension(R.dimen.find_header_img_width);
		int rightOrzMargin = (int) getResources().getDimension(R.dimen.find_orz_right_width);
		int marginOrz = (int) getResources().getDimension(R.dimen.find_orz_icon_marging);// 照片
		int imgHeaderSize = (int) getResources().getDimension(R.dimen.service_attitude_img_height);// 照片
		int leftIconMargin = (int) getResources().getDimension(R.dimen.find_orz_icon_left_marging);// leftMargin
		int rightIconMargin = (int) getResources().getDimension(R.dimen.find_orz_icon_right_marging);// rightMargin
		int listSize = currentCommendFindNewsBean.attitudeList.size();
		int rowWidth = screenWidth - leftOrzMargin - rightOrzMargin - leftIconMargin - rightIconMargin;
		int itemWidth = imgHeaderSize + marginOrz;
		int countRow = 0;
		View row = LayoutInflater.from(this).inflate(
				R.layout.find_detail_attitude_item,null);
		LinearLayout linChildRow = null;
		int strRowWidth = 0; // 一行图片的宽度
		LinearLayout.LayoutParams lp;
		View moreLayout = null;
		for (int i = 0; i < listSize; i++) {
			final String userId = currentCommendFindNewsBean.attitudeList.get(i).cuser_id;
			// The user's own entry is skipped while orzState is 2; if it is the last entry, the
			// row built so far is still attached so it is not lost.
			if (currentCommendFindNewsBean.orzState == 2
					&& mShareFileUtils.getString("u_user_id_3", "").equals(userId)) {
				if (i == listSize - 1) {
					if (strRowWidth < rowWidth) {
						attitudeLayout.addView(row);
					}
				}
			} else {
				String usrPic = pic_server
						+ currentCommendFindNewsBean.attitudeList.get(i).user_pic;
				// The first avatar of a row finds the row container; only the first row gets the
				// like icon and the more link.
				if (strRowWidth == 0) {
					linChildRow = (LinearLayout) row.findViewById(R.id.linAttitudeRow);
					if (countRow == 0) {
						ImageView imageORZ = new ImageView(this);
						lp = new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.WRAP_CONTENT,
								LinearLayout.LayoutParams.WRAP_CONTENT);
						imageORZ.setLayoutParams(lp);
						lp.leftMargin = marginOrz;
						lp.topMargin = marginOrz;
						lp.bottomMargin = marginOrz;
						if (currentCommendFindNewsBean.orzState == 1) {
							imageORZ.setImageResource(R.drawable.img_detail_guile_icon_done);
						} else {
							imageORZ.setImageResource(R.drawable.img_detail_guile_icon);
						}
						linChildRow.addView(imageORZ);
						// 更多图标
						moreLayout = row.findViewById(R.id.moreLayout);
						moreLayout.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								if (moreView != null && moreView.getVisibility() == View.VISIBLE) {
									hideMoreView();
								} else {
									Intent intent = new Intent();
									intent.putExtra("target_id",report_id);
									intent.putExtra("attitude_type",attitude_type);
									startActivity(UserListActivity.class,intent, true);
								}
							}
						});
					}
					countRow++;// 行数
				}
				strRowWidth += itemWidth;
				// Once the row is full it is attached with the more link shown and the method
				// returns, so at most one row is displayed. Example: row width 600 and item width
				// 60 place 9 avatars (540), and the tenth reaches 600 and stops.
				if (strRowWidth >= rowWidth) {
					yLog.i("attitudes", "strRowWidth：" + strRowWidth+ "rowWidth:" + rowWidth);
					yLog.i("attitudes", "该换行了~~");
					attitudeLayout.addView(row);
					moreLayout.setVisibility(View.VISIBLE);
					i--;
					row = LayoutInflater.from(this).inflate(
							R.layout.find_detail_attitude_item, null);
					return;
				} else {
					final ImageView imgViewItem = new ImageView(this);
					imgViewItem.setPressed(true);
					imgViewItem.setBackgroundResource(R.anim.btn_img);
					lp = new LinearLayout.LayoutParams(imgHeaderSize, imgHeaderSize);
					imgViewItem.setLayoutParams(lp);
					lp.leftMargin = marginOrz;
					lp.topMargin = marginOrz;
					lp.bottomMargin = marginOrz;
					
					// The "myself" marker draws the user's own avatar from the local file, falling
					// back to the stored server path when there is no local file or it fails to
					// decode.
					if ("myself".equals(currentCommendFindNewsBean.attitudeList.get(i).user_pic)) {
						String userLocalHeader = mShareFileUtils.getString("u_user_local_pic", "");
						if (userLocalHeader.length() == 0) {
							String userNetHeader = mShareFileUtils.getString("u_user_picserver", "")
									+ mShareFileUtils.getString("u_user_pic", "");
							mImageLoader.displayImage(userNetHeader, imgViewItem,optionsUserMale);
						} else {
							mBitmapHeader = BussinessUtils.decodeFile(userLocalHeader, 20);
							if (mBitmapHeader != null) {
								imgViewItem.setImageBitmap(mBitmapHeader);
							} else {
								mImageLoader.displayImage(mShareFileUtils.getString("u_user_picserver", "")
										+ mShareFileUtils.getString("u_user_pic", ""), imgViewItem,optionsUserMale);
							}
						}
					} else {
						mImageLoader.displayImage(usrPic, imgViewItem,optionsUserMale);
					}
					imgViewItem.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {

							Intent intent = new Intent();
							Bundle bundle = new Bundle();
							bundle.putString("userid", userId);
							intent.putExtras(bundle);
							startActivity(UserSuquListActivity.class,
									intent, true);
						}
					});
					linChildRow.addView(imgViewItem);
					// The last entry attaches the row when it never filled up.
					if (i == listSize - 1) {
						attitudeLayout.addView(row);
					}
				}
			}
		}
	}
	private boolean isShowComment() {
		// True when the post's comment list holds at least one entry not marked isDeled; an empty
		// or null list gives false.
		boolean isHideCommentLayout = true;
		if (currentCommendFindNewsBean.commendList != null
				&& currentCommendFindNewsBean.commendList.size() > 0) {
			int commendListSize = currentCommendFindNewsBean.commendList.size();
			if (commendListSize > 0) {
				for (int i = 0; i < commendListSize; i++) {
					if (!currentCommendFindNewsBean.commendList.get(i).isDeled) {
						isHideCommentLayout = false;
						break;
					}
				}
			}
		}
		return !isHideCommentLayout;
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the last decoded own avatar; each addAttitudes call replaces it.
		if(mBitmapHeader!=null){
			mBitmapHeader.recycle();
		}
	}

	private void createGridView() {
		// Looks up drawables f000 to f013 by reflection on R.drawable and lists those that decode
		// as grid items; a failed lookup leaves that id at 0.
		List<Map<String, Object>> listItems=new ArrayList<Map<String,Object>>();
		// 构建图片资源数组
		for(int i=0;i<14;i++){
			try {
				if(i<10){
					imageIds[i]=Integer.parseInt(R.drawable.class.getDeclaredField("f00"+i).get(null).toString());
				}else if(i<14){
					imageIds[i]=Integer.parseInt(R.drawable.class.getDeclaredField("f0"+i).get(null).toString());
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
			Map<String, Object> listItem=new HashMap<String, Object>();
			Bitmap bitmap =BitmapFactory.decodeResource(getResources(), imageIds[i]);

			if (bitmap != null) {
				yLog.i("report_ids",bitmap.toString()+"adsfasdf");
				listItem.put("image", imageIds[i]);
				listItems.add(listItem);
			
			}
			
		}
		SimpleAdapter simpleAdapter = new SimpleAdapter(this, listItems,R.layout.expre_gridview_item, 
				new String[] { "image" }, new int[] { R.id.imgExpre });
		gridViewCommentExpre.setAdapter(simpleAdapter);
		
	}

	/**
	 * The frame reports failed requests only here: a failed comment may be sent again, and a failed
	 * later page is given up, so the next scroll to the end asks for it again.
	 */
	@Override
	public void informPageFailed(RequestBeanForQm requestBean) {
		// A failed send may be tapped again; a failed later page is rolled back one step and the
		// gate reopens.
		if (requestBean.mUrlType == REQUEST_SEND_FINDDETAILS) {
			sendCommenting = false;
		} else if (requestBean.mUrlType == REQUEST_FIND_DETAILS_LIST && mCurrentPage > 1) {
			mCurrentPage--;
			shouldRefresh = true;
		}
	}
}
