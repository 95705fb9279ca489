/*
 * Shows a paged list of posts for one label taken from the intent, and lets the user like, comment
 * on, reply to and delete posts and comments, or open details, the editor and user pages.
 * processBiz draws page 1 from a disk cache if there is one, then requests page 1. Every server
 * reply comes back to the single handler field, which branches on the request's mUrlType.
 * adapterFindListUI builds or extends allFindNewsList, onScroll asks for the next page, and
 * onPause undoes a page load still running. Taps store the target post and comment in fields that
 * the request methods and the handler read later, and sendflag blocks a second comment until the
 * first is answered.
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
 * Item clicks open a post's details, scroll callbacks drive paging and image-loader pausing, and
 * AttitudeClickInterface lets the adapter report taps on users who liked a post.
 */
@SuppressLint("NewApi")
public class LostFindListLabelActivity extends QmBaseActivity implements AdapterView.OnItemClickListener,
		AbsListView.OnScrollListener, AttitudeClickInterface {

	/**
	 * The list gets a header holding the total count and a footer holding the loading state. Both
	 * are added in findViewById, so adapter positions are one higher than indexes in
	 * allFindNewsList.
	 */
	private ListView listViewFindNews;
	private TextView txtFindNewsNum,txtTop;
	private EditText editComment;
	private ImageView btnTopFindEdit,imgFindCommentExpre,imgtopback;
	private Button btnCommentSend;

	private FindNewsListBean findNewsListBean;
	private FindNewsListAdapter findNewsListAdapter;
	
	/**
	 * Holds every post loaded so far and backs the adapter, so changes made here appear after
	 * refresh(). It is null until the first page arrives or a post is published, and posts
	 * published here are inserted at index 0.
	 */
	private ArrayList<FindNewsBean> allFindNewsList;
	/**
	 * currentCommendFindNewsBean is the post of the last comment, like or reply tap.
	 * preDelFindNewsBean is the post waiting for the delete dialog.
	 */
	private FindNewsBean currentCommendFindNewsBean,preDelFindNewsBean;
	/**
	 * Set from a tapped comment. It is deleted if it is the user's own and replied to otherwise.
	 * Null means the next comment goes to the post itself.
	 */
	private CommendBean deleteFindCommentBean;
	private RelativeLayout relatCommentEdit;
	/**
	 * currentShowMoreView is the action panel of the row the user last opened. imgMore closes a
	 * different open panel before toggling the tapped one.
	 */
	private View findFooterView, currentShowMoreView, findHeaderView;

	/**
	 * The handler tells replies apart by these codes, which are stored in each request's mUrlType.
	 */
	private final int REQUEST_FIND_NEWS_LIST = 100; // 实事快报
	private final int REQUEST_DEL_COMMEND = 101; // 删除回复
	private final int REQUEST_SEND_COMMEND = 102; // 发送回复
	private final int REQUEST_DEL_FINDNEWS = 1003; // 删除信息

	/**
	 * REQUEST_FIND_EDIT_PAGE_FLAG is the request code for the editor screen. The other two tag
	 * like and unlike requests.
	 */
	private final int REQUEST_FIND_EDIT_PAGE_FLAG = 1004,
			REQUEST_ATTITUDE_YES=1005,REQUEST_ATTITUDE_NO=1006;
	/**
	 * Sent with the list, comment and delete requests.
	 */
	private String content_type = "4";
	
	
	private LinearLayout linFindNewLabel,linRefresh;
	// 服务器查询标签
		private String publishLabel = "";
		/**
		 * Page size, sent as text. Together with mCurrentPage it picks the rows the server
		 * returns.
		 */
		private String pagesize = "10";

		/**
		 * The 1-based number of the last page requested. onScroll raises it, onPause lowers it
		 * when a load is abandoned, and the refresh actions reset it to 1.
		 */
		private int mCurrentPage = 1;
		// 最近一次列表请求，和离开页面时被放弃的列表请求
		private RequestBeanForQm listRequestBean, staleListRequestBean;
		/**
		 * totalPage is the server's page count as text, parsed in onScroll; while it is empty,
		 * paging never starts. pic_server comes from the list reply and is passed to the adapter
		 * and to the detail and zoom screens.
		 */
		private String totalPage = "",pic_server;
		/**
		 * shouldRefresh lets onScroll start only one next-page request at a time. isReFreshPage
		 * makes the next list reply replace the list instead of appending to it. isShowCache
		 * records that some list is on screen, so a failed list request then shows no error
		 * layout.
		 */
		private boolean shouldRefresh = false, isReFreshPage = true, isShowCache = false;
		private ProgressBar progressBarLoading,topProgress;
		private TextView txtLoadingMsg,txtTipsNum;
		/**
		 * While true, a comment is in flight and the send button only shows a toast. It is cleared
		 * on success in the handler or on failure in informPageFailed.
		 */
		private boolean sendflag = false;
		/**
		 * These fields hold the post, the reply target and the text as they were at send time. The
		 * reply handler therefore updates the right post even if the user taps another comment
		 * before the answer arrives.
		 */
		private FindNewsBean sendCommendFindNewsBean;
		private CommendBean sendReplyCommendBean;
		private String sendCommentContent;
		
		private InputMethodManager imm;
		private GridView gridViewCommentExpre;
		/**
		 * Index in allFindNewsList of the post opened in the detail screen. onActivityResult
		 * writes the returned post back to this index.
		 */
		private int detailsposition;
		private String serviceId;
		/**
		 * Header count shown as "一共N条". It is read from content_total and adjusted by one when
		 * posts are published or deleted.
		 */
		private int report_total;
		/**
		 * Sent with like requests and handed to the detail screen.
		 */
		private String attitude_type ="3";
		/**
		 * Label list from the intent, passed on unchanged to the detail and editor screens.
		 */
		private ArrayList<String> labelList;
	
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);

			// Views must be found before setListener and processBiz run, because both use them
			// right away.
			findViewById();
			setListener();

			processBiz();
		}

		@Override
		protected void findViewById() {
			listViewFindNews = (ListView) findViewById(R.id.listViewFindNews);
			relatCommentEdit = (RelativeLayout) findViewById(R.id.relatCommentEdit);
			editComment = (EditText) findViewById(R.id.editComment);
			btnTopFindEdit = (ImageView) findViewById(R.id.btnTopRight);
			btnCommentSend = (Button) findViewById(R.id.btnCommentSend);
			imgtopback = (ImageView) findViewById(R.id.imgtopback);
			imgFindCommentExpre = (ImageView) findViewById(R.id.imgFindCommentExpre);
			gridViewCommentExpre = (GridView) findViewById(R.id.gridViewCommentExpre);

			// Header and footer are inflated without a parent and attached to the list further
			// down.
			findFooterView = getLayoutInflater().inflate(R.layout.find_news_footer,
					null);
			findHeaderView = getLayoutInflater().inflate(R.layout.find_news_header,
					null);

			progressBarLoading = (ProgressBar) findFooterView
					.findViewById(R.id.progressBarLoading);
			txtLoadingMsg = (TextView) findFooterView.findViewById(R.id.txtLoadingMsg);

			txtFindNewsNum = (TextView) findHeaderView.findViewById(R.id.txtFindNewsNum);
			linFindNewLabel =(LinearLayout) findHeaderView.findViewById(R.id.linFindNewLabel);
			linFindNewLabel.setVisibility(View.GONE);
			// Both are added with isSelectable false. The header takes list position 0, which is
			// why onItemClick subtracts 1.
			listViewFindNews.addHeaderView(findHeaderView, null, false);
			// The footer is present from the start. adapterFindListUI removes it once a page is
			// shown, and onScroll adds it back while the next page loads.
			listViewFindNews.addFooterView(findFooterView, null, false);

			btnTopFindEdit.setVisibility(View.VISIBLE);
			txtTop = (TextView) findViewById(R.id.txtTop);
			txtTop.setVisibility(View.VISIBLE);
			btnTopFindEdit.setImageResource(R.anim.btn_find);
			
			topProgress = (ProgressBar) findViewById(R.id.topProgress);
			
			linRefresh = (LinearLayout) findViewById(R.id.linRefresh);
			txtTipsNum=(TextView) findViewById(  R.id.txtTipsNum );
		}

		@Override
		protected void setListener() {
			btnTopFindEdit.setOnClickListener(this);
			btnCommentSend.setOnClickListener(this);
			imgtopback.setOnClickListener(this);
			listViewFindNews.setOnItemClickListener(this);
			listViewFindNews.setOnScrollListener(this);
			findFooterView.setOnClickListener(this);
			topProgress = (ProgressBar) findViewById(R.id.topProgress);

			linRefresh = (LinearLayout) findViewById(R.id.linRefresh);

			imgFindCommentExpre.setOnClickListener(this);

			editComment.setOnClickListener(this);
			// A hardware Enter key event is consumed, so it inserts nothing. Other editor actions
			// are left to the default handling.
			editComment.setOnEditorActionListener(new TextView.OnEditorActionListener() {
				@Override
				public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
					if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
						return true;
					}
					return false;
				}
			});
			
			// Grid cells insert an expression code at the end of the text, except the delete cell,
			// which removes text before the cursor.
			gridViewCommentExpre.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// 第14个表情位置为删除键
					if(position==13){
						int iCursorEnd = editComment.getSelectionStart();
						String strEdit= editComment.getText().toString();
						
						if(iCursorEnd > 0){
							// Expression codes are four characters ("f" plus three digits), so
							// when the four characters just before the cursor form such a code,
							// all four are deleted as one unit. Example: in "hif003" with
							// the cursor at 6, characters 2 to 6 go and "hi" is left. Otherwise a
							// single character before the cursor is removed.
							if(iCursorEnd >= 4 && strEdit.substring(iCursorEnd-4, iCursorEnd).matches("f[0-9]{3}")){
								final int tEnd_temp = iCursorEnd;
								iCursorEnd -= 4;
								editComment.getText().delete(iCursorEnd, tEnd_temp);
							}else{
								editComment.getText().delete(iCursorEnd - 1, iCursorEnd);
							}
						}
					}else{
						// imageIds is filled by createGridView, which processBiz calls at the end
						// of setup, so the grid is usable only after that.
						Bitmap bmp = BitmapFactory.decodeResource(getResources(), imageIds[position % imageIds.length]);
						ImageSpan imageSpan = new ImageSpan(LostFindListLabelActivity.this,bmp);
						// SpannableString对象
						String expressionCode="";
						// The code is always the letter f plus three digits: position 7 gives
						// f007, and position 12 gives f012.
						if(position<10){
							expressionCode="f00"+position;
						}else if(position<100){
							expressionCode="f0"+position;
						}else{
							expressionCode="f"+position;
						}
						// The pattern accepts f000 to f099 and f100 to f107, which covers every
						// code the grid can produce.
						String zhengze = "f0[0-9]{2}|f10[0-7]";
						SpannableString spannableString = ExpressionUtil.getExpressionString(LostFindListLabelActivity.this, expressionCode, zhengze);
						
						// The length is checked before appending. At 136 characters a
						// four-character code is still added, making 140. At 137 or more the toast
						// is shown instead.
						if(editComment.getText().toString().length()>136){
							showToast("字数超过限制", 0, true);
						}else{
							editComment.append(spannableString);
						}
					}
				}
			});
		}

		@Override
		protected void processBiz() {

			// Progress shows until the cache or the first reply calls hideLoading.
			showProgressBar();
			// 获取传过来的标签和服务ID
			if (getIntent() != null) {
				labelList =  getIntent().getStringArrayListExtra("labelList");
				this.publishLabel = yIOUitls.getEmptyString(getIntent().getStringExtra(
						"label"));
				serviceId = yIOUitls.getEmptyString(getIntent().getStringExtra("serviceId"));
				txtTop.setText(publishLabel);
				serviceId = yIOUitls.getEmptyString(getIntent().getStringExtra("serviceId"));
			}

			// 读取缓存
			String cacheName = "lostfind" + publishLabel+"1";
			String findNewsContent = BussinessUtils.readFileByLines(
					ySysInfoUtils.getSDPath() + Constant.C_DATA_CACHE_PATH, cacheName
							+ ".data");
			// With cached text, page 1 is drawn at once and a fresh page 1 is still requested.
			// isReFreshPage makes that reply replace the cached rows, and topProgress stays
			// visible until it arrives.
			if (findNewsContent != null && findNewsContent.length() > 0) {

				FindNewsListHandler handler = new FindNewsListHandler();
				try {
					FindNewsListBean tempBean = (FindNewsListBean) handler
							.parseJSON(findNewsContent);
					pic_server =tempBean.pic_server;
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
				// 第一个请求实事快报
				requestFindNewsList();
			}

			// imm is kept for the expression toggle. createGridView fills imageIds, which the grid
			// click handler reads.
			imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			createGridView();
		}
		
	

		@Override
		protected void onRestart() {
			super.onRestart();
		}

		@Override
		protected void onResume() {
			super.onResume();
			// Restarts polling for new posts each time the screen shows. onPause closes the same
			// service.
			openTimerRefresh();
		}

		@Override
		public void onClick(View v) {

			// Row controls are tagged with their FindNewsBean, CommendBean, user id or panel view.
			// Each case casts the tag to the type it expects.
			switch (v.getId()) {
			case R.id.baseBtnRefresh:// 重试
				this.baseRelException.setVisibility(View.GONE);
				showProgressBar();

				// Retry asks again for mCurrentPage, the page that failed.
				requestFindNewsList();
				break;
			case R.id.btnCommentSend:
				// Guarded actions here and below go on only when checkUserState() returns false.
				if (!checkUserState()) {
					if (!sendflag) {
						String commentContent = editComment.getText().toString()
								.trim();
						if (commentContent.length() > 0) {
							// The input box, the grid and the keyboard are closed before sending.
							// sendComment then reads the post and reply target saved by the last
							// tap.
							relatCommentEdit.setVisibility(View.GONE);
							gridViewCommentExpre.setVisibility(View.GONE);
							imgFindCommentExpre.setBackgroundResource(R.drawable.img_find_comment_expre);
							// 表情 关闭软键盘
							InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
							imm.hideSoftInputFromWindow(getCurrentFocus()
									.getWindowToken(),
									InputMethodManager.HIDE_NOT_ALWAYS);

							sendComment(commentContent);
						} else {
							showToast("沉默是银，评论是金", 1, false);
						}
					} else {
						showToast("上条评论正在发送", 0, false);
					}
				}
				break;
			case R.id.editComment:
				// 评论 表情
				if (View.VISIBLE == gridViewCommentExpre.getVisibility()) {
					gridViewCommentExpre.setVisibility(View.GONE);
					imgFindCommentExpre.setBackgroundResource(R.drawable.img_find_comment_expre);
				}
				break;
			case R.id.txtCommentName:
			case R.id.txtReplyName:
				// The name views carry the user id as a plain string tag.
				String userId = (String) v.getTag();

				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putString("userid", userId);
				intent.putExtras(bundle);
				startActivity(UserSuquListActivity.class, intent, true);

				break;
			case R.id.txtFindDelete: // 删除信息
				// The post is stored before the dialog opens, because the dialog's delete button
				// reads preDelFindNewsBean.
				preDelFindNewsBean = (FindNewsBean) v.getTag();
				showDelFindNewsDialog();
				break;
			case R.id.findCommentItem:// 回复或删除评论
				if (!checkUserState()) {
					// A comment row carries two tags keyed by view ids: the comment under
					// txtCommentName and its post under imgFindNews.
					deleteFindCommentBean = (CommendBean) v
							.getTag(R.id.txtCommentName);
					currentCommendFindNewsBean = (FindNewsBean) v
							.getTag(R.id.imgFindNews);

					// Matching the stored user id means the comment is the user's own, so a delete
					// is offered. Any other comment opens the reply box.
					if (mShareFileUtils.getString("u_user_id_3", "").equals(
							deleteFindCommentBean.cuser_id)) {
						// 删除自已的回复
						showDelCommentDialog();
					} else {
						relatCommentEdit.setVisibility(View.VISIBLE);
						editComment.requestFocus();
						((InputMethodManager) editComment.getContext()
								.getSystemService(Context.INPUT_METHOD_SERVICE))
								.toggleSoftInput(0,
										InputMethodManager.SHOW_FORCED);

						// deleteFindCommentBean stays set, so sendComment sends the text as a
						// reply to this user.
						editComment.setHint("回复" + deleteFindCommentBean.user_name
								+ ":");
						editComment.setHintTextColor(Color.parseColor("#B9B9B9"));
					}
				}
				break;
			case R.id.txtMore: {
				Intent intentMore = new Intent();
				Bundle bundleMore = new Bundle();
				FindNewsBean tFindNewsBean = (FindNewsBean) v.getTag();
				bundleMore.putSerializable("findNewsBean", tFindNewsBean);
				bundleMore.putString("picServer", pic_server);
				bundleMore.putString("contentType", tFindNewsBean.report_type);
				bundleMore.putString("serviceId",serviceId);
				bundleMore.putStringArrayList("labelList", labelList);
				bundleMore.putString("attitude_type", attitude_type);
				// The row's index is saved so that the result from the detail screen replaces the
				// same entry.
				detailsposition = allFindNewsList.indexOf(tFindNewsBean);

				intentMore.putExtras(bundleMore);
				startActivityForResult(FindDetailsActivity.class, intentMore,
						3001, true);
			}
				break;
			case R.id.imgMore:
				if (!checkUserState()) {
					// The more button's tag is the action panel of its own row.
					View tempShowMoreView = (View) v.getTag();

					if (currentShowMoreView != null) {
						if (tempShowMoreView.hashCode() != currentShowMoreView
								.hashCode()) {
							hideMoreView();
						}
					}

					currentShowMoreView = tempShowMoreView;
					if (currentShowMoreView.getVisibility() == View.VISIBLE) {
						hideMoreView();
					} else {
						showMoreView();
					}
				}
				break;
			case R.id.imgUserPicPress:
			case R.id.txtUserName:
				FindNewsBean tFindNewsBean = (FindNewsBean) v.getTag();

				Intent intent2 = new Intent();
				Bundle bundle2 = new Bundle();
				bundle2.putString("userid", tFindNewsBean.cuser_id);
				intent2.putExtras(bundle2);
				startActivity(UserSuquListActivity.class, intent2, true);

				break;
			case R.id.imgFindNews:
			case R.id.imgLocalFindNews: {
				Intent imgIntent = new Intent();
				FindNewsBean tFindNewsBean1 = (FindNewsBean) v.getTag();
				ArrayList<String> picList = new ArrayList<String>();
				picList.add(tFindNewsBean1.report_pic);
				imgIntent.putExtra("imageList", picList);
				imgIntent.putExtra("serverPic", pic_server);
				startActivity(PicListZoomActivity.class, imgIntent, true);
				overridePendingTransition(R.anim.fade_scale_in,
						R.anim.fade_alpha_out);
				break;
			}
			// Like and unlike update the row at once and then send the request. The handler takes
			// no action on the like replies.
			case R.id.btnORZ: // 动态标题处赞按钮
				hideMoreView();
				// Clearing the reply target keeps a later comment from going out as a reply to an
				// older tap.
				deleteFindCommentBean = null;
				currentCommendFindNewsBean = (FindNewsBean) v.getTag();

				// orzState 1 means liked, so this tap unlikes: the state becomes 2 and status "0"
				// is sent. Any other state takes the like branch below.
				if (currentCommendFindNewsBean.orzState == 1) {
					if (currentCommendFindNewsBean != null)
						currentCommendFindNewsBean.orzState = 2;
					refresh();

					requestAttitude("0", currentCommendFindNewsBean.report_id);
				} else {
					// Liking sets state 1, puts the user's own AttitudeBean at index 0 of
					// attitudeList and sends status "1".
					currentCommendFindNewsBean.orzState = 1;
					if (currentCommendFindNewsBean.attitudeList == null)
						currentCommendFindNewsBean.attitudeList = new ArrayList<AttitudeBean>();
					if (!currentCommendFindNewsBean.isAttitudeListContansMe) { // 赞列表中没有我
						AttitudeBean tAttitudeBean = new AttitudeBean();
						tAttitudeBean.user_name = mShareFileUtils.getString(
								"u_user_name", "");
						tAttitudeBean.cuser_id = mShareFileUtils.getString(
								"u_user_id_3", "");
						tAttitudeBean.user_pic = "myself";
						currentCommendFindNewsBean.attitudeList.add(0,
								tAttitudeBean);
						currentCommendFindNewsBean.isAttitudeListContansMe = true; // 自已已经赞过
						currentCommendFindNewsBean.myAttitudeBean = tAttitudeBean;
					} else {
						// 赞列表中有我
						if (currentCommendFindNewsBean.myAttitudeBean != null) {
							currentCommendFindNewsBean.attitudeList
									.remove(currentCommendFindNewsBean.myAttitudeBean);

							// 把我自已放到首位上
							currentCommendFindNewsBean.attitudeList
									.add(0,
											currentCommendFindNewsBean.myAttitudeBean);
						}
					}
					refresh();

					requestAttitude("1", currentCommendFindNewsBean.report_id);
				}
				break;
			case R.id.btnComment:// 评论按钮
				hideMoreView();

				deleteFindCommentBean = null;
				currentCommendFindNewsBean = (FindNewsBean) v.getTag();

				// Opens the box with an empty hint for a plain comment on the tapped post.
				relatCommentEdit.setVisibility(View.VISIBLE);
				editComment.requestFocus();
				editComment.setHint("");
				((InputMethodManager) editComment.getContext().getSystemService(
						Context.INPUT_METHOD_SERVICE)).toggleSoftInput(0,
						InputMethodManager.SHOW_FORCED);
				break;
			case R.id.imgFindCommentExpre:
				// Switches between the expression grid and the keyboard, and the icon changes to
				// match the mode that is shown.
				if (View.GONE == gridViewCommentExpre.getVisibility()) {

					// 先隐藏键盘
					imm.hideSoftInputFromWindow(getCurrentFocus()
							.getWindowToken(), 0);
					imgFindCommentExpre.setBackgroundResource(R.drawable.img_find_comment_input);
					gridViewCommentExpre.setVisibility(View.VISIBLE);
				} 
				else {
					imm.toggleSoftInput(0, InputMethodManager.SHOW_FORCED);
					imgFindCommentExpre.setBackgroundResource(R.drawable.img_find_comment_expre);
					gridViewCommentExpre.setVisibility(View.GONE);
				}
				
				break;
			// The footer retries only when its spinner is hidden, which is the failure state set
			// in the handler.
			case R.id.findListFootView:
				if (progressBarLoading.getVisibility() == View.GONE) {
					progressBarLoading.setVisibility(View.VISIBLE);
					txtLoadingMsg.setText("小菊花转啊转…");

					requestFindNewsList();
				}
				break;
			case R.id.imgtopback:
				backPage();
				break;
			// The editor is opened for a result. A published post comes back in onActivityResult
			// under REQUEST_FIND_EDIT_PAGE_FLAG.
			case R.id.btnTopRight: {
				Intent intent3 = new Intent();
				Bundle bundle3 = new Bundle();
				if(!checkUserState()){
					bundle3.putStringArrayList("labelList", labelList);
					bundle3.putString("serviceId", serviceId);
					bundle3.putString("label", this.publishLabel);
					bundle3.putInt("pageFrom", 2002);
					intent3.putExtras(bundle3);
					startActivityForResult(FindEditNewsActivity.class, intent3, REQUEST_FIND_EDIT_PAGE_FLAG, true);
				}
				break;
			}
			// Full reload: page 1 is requested and, through isReFreshPage, replaces the whole
			// list.
			case R.id.linRefresh:
				isReFreshPage = true;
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

		/**
		 * Expression drawable ids indexed by grid position. createGridView sets entries 0 to 13
		 * and the rest stay 0.
		 */
		private int[] imageIds = new int[107];
		
		// 请求实事快报
		private void requestFindNewsList() {

			// Requests page mCurrentPage for publishLabel. The reply reaches the handler with
			// mUrlType REQUEST_FIND_NEWS_LIST, and isProcessExceptionByFrame false sends failures
			// to the handler's error cases.
			mRequestDataSingleUitls = RequestDataSingleUitlsForQm
					.getInstanceOfRequestDataSingle();

			RequestBeanForQm requestBean = QmNetUtils.getRequestBean(this,
					mShareFileUtils, serviceId,content_type,
					publishLabel, pagesize, mCurrentPage + "",
					R.string.method_suqu_info );

			requestBean.mHandler = handler;
			requestBean.cacheName = "lostfind" + publishLabel + mCurrentPage;
			requestBean.mUrlType = REQUEST_FIND_NEWS_LIST;
			requestBean.isProcessExceptionByFrame = false;
			// Remembered so onPause can mark this exact request stale if it is abandoned.
			listRequestBean = requestBean;
			mRequestDataSingleUitls.requestDataFromServer(requestBean);
		}

		// 显示列表UI
		private void adapterFindListUI(ArrayList<FindNewsBean> list) {
			// After a refresh the old rows are discarded so the reply replaces them. The flag is
			// cleared so that later pages append.
			if (isReFreshPage) {
				allFindNewsList = null;
				isReFreshPage = false;
			}

			// Reopens paging for onScroll once a page has arrived.
			shouldRefresh = true;
			
			// With no rows, a new adapter is built. Otherwise the rows are appended: page 1 with
			// 10 rows followed by page 2 with 10 rows gives 20 rows under the same adapter.
			if (allFindNewsList == null || allFindNewsList.size() == 0) {

				txtFindNewsNum.setText("一共" + report_total + "条");
				allFindNewsList = new ArrayList<FindNewsBean>();
				allFindNewsList.addAll(list);
				
				findNewsListAdapter = new FindNewsListAdapter(allFindNewsList, this,
						pic_server);
				findNewsListAdapter.setShowLabel(false);
				findNewsListAdapter.setAttitudeClickInterface(this);
				listViewFindNews.setAdapter(findNewsListAdapter);
				// The newest post may have changed, so polling restarts with it.
				openTimerRefresh();
			} else {

				allFindNewsList.addAll(list);
				refresh();
			}

			// A page has arrived, so the loading footer goes until onScroll needs it again.
			if (listViewFindNews.getFooterViewsCount() > 0) {
				listViewFindNews.removeFooterView(findFooterView);
			}

			isShowCache = true;
		}

		// 请求评论
		private void sendComment(String commentContent) {

			// Blocks a second send until the response clears it.
			sendflag = true;
			sendCommendFindNewsBean = currentCommendFindNewsBean;
			sendReplyCommendBean = deleteFindCommentBean;
			sendCommentContent = commentContent;

			// The values "0" and "" mean a comment on the post. A tapped comment whose user id is
			// non-empty makes it a reply to that user.
			String toUserId = "0", toUserName = "";

			if (deleteFindCommentBean != null
					&& deleteFindCommentBean.cuser_id.length() > 0) {
				toUserId = deleteFindCommentBean.cuser_id;
				toUserName = deleteFindCommentBean.user_name;
			}

			mRequestDataSingleUitls = RequestDataSingleUitlsForQm
					.getInstanceOfRequestDataSingle();

			RequestBeanForQm requestBean = QmNetUtils.getRequestBean(this,
					mShareFileUtils, currentCommendFindNewsBean.report_id,
					commentContent, toUserId, toUserName, content_type,R.string.method_addcomment);

			requestBean.mHandler = handler;
			requestBean.dialogType = 3;
			requestBean.mUrlType = REQUEST_SEND_COMMEND;
			// The framework handles failures for this request. informPageFailed then clears
			// sendflag.
			requestBean.isProcessExceptionByFrame = true;
			mRequestDataSingleUitls.requestDataFromServer(requestBean);
		}

		/**
		 * 删除信息
		 */
		private void showDelFindNewsDialog() {

			// A confirmation dialog. Only the delete button sends the request, for
			// preDelFindNewsBean.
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
		 * 删除某个评论
		 */
		private void showDelCommentDialog() {
			// The same dialog as for posts. Confirming deletes deleteFindCommentBean from
			// currentCommendFindNewsBean, both set by the comment tap.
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

		// 删除回复 请求
		private void delFindComment(String commentId, String reportId) {
			// Without a tapped comment nothing is sent.
			if (deleteFindCommentBean != null) {
				showLoadingAndStay("正在删除...");

				mRequestDataSingleUitls = RequestDataSingleUitlsForQm
						.getInstanceOfRequestDataSingle();

				RequestBeanForQm requestBean = QmNetUtils.getRequestBean(this,
						mShareFileUtils, reportId , deleteFindCommentBean.comment_id ,content_type,
						"2",R.string.method_checkcomments );

				requestBean.mHandler = handler;
				requestBean.dialogType = 3;
				requestBean.dialogContent = "正在删除...";
				requestBean.mUrlType = REQUEST_DEL_COMMEND;
				requestBean.isProcessExceptionByFrame = true;
				mRequestDataSingleUitls.requestDataFromServer(requestBean);
			}
		}

		/**
		 * Built with the no-argument constructor while the activity is created, so every reply is
		 * handled on that thread's looper. All request methods share this one handler.
		 */
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				RequestBeanForQm requestBean = (RequestBeanForQm) msg.obj;
				// A page request given up in onPause is requested again later, so its late reply
				// is dropped.
				if (requestBean == staleListRequestBean) {
					return;
				}

				switch (msg.what) {
				// Code 8000 is treated as a reply whose parsed result is in returnObj. The result
				// type depends on mUrlType.
				case 8000:
					if (requestBean.mUrlType == REQUEST_FIND_NEWS_LIST) {
						findNewsListBean = (FindNewsListBean) requestBean.returnObj;
						pic_server = findNewsListBean.pic_server;
						// 标题
						totalPage = findNewsListBean.total_page;
						if (findNewsListBean.content_total.length() > 0)
							report_total = Integer
									.valueOf(findNewsListBean.content_total);
						// A null list on page 1 clears any rows and shows the empty layout. On
						// later pages a null list leaves the current rows as they are.
						if (findNewsListBean.findNewsList != null) {

							adapterFindListUI(findNewsListBean.findNewsList);
							hideLoading();
						} else {
							if (mCurrentPage == 1) {
								if (allFindNewsList != null) {
									allFindNewsList.clear();
									refresh();
								}
								
								
								baeEmptyBg.setVisibility(View.VISIBLE);
								baseTxtEmpty.setVisibility(View.VISIBLE);
								hideLoading();
							}
						}
						topProgress.setVisibility(View.GONE);
					} else if (requestBean.mUrlType == REQUEST_SEND_COMMEND) {
						// Builds a local copy of the new comment from the text and target saved at
						// send time. Only the comment id comes from the server.
						SendCommentBean sendCommentBean = (SendCommentBean) requestBean.returnObj;
						CommendBean commendBean = new CommendBean();
						// The new comment's text and target are those saved when it was sent.
						commendBean.comments = sendCommentContent;
						commendBean.user_name = mShareFileUtils.getString(
								"u_user_name", "");
						commendBean.cuser_id = mShareFileUtils.getString(
								"u_user_id_3", "");
						commendBean.comment_id = sendCommentBean.comment_id;
						commendBean.comments_time = "刚刚";

						if (sendReplyCommendBean != null) { // 回复
							commendBean.to_userid = sendReplyCommendBean.cuser_id;
							commendBean.to_username = sendReplyCommendBean.user_name;
						}
						commendBean.user_pic = "myself";

						// The new comment is shown first, ahead of older ones.
						if (sendCommendFindNewsBean.commendList == null)
							sendCommendFindNewsBean.commendList = new ArrayList<CommendBean>();
						sendCommendFindNewsBean.commendList.add(0, commendBean);

						editComment.setText("");
						// Reopens sending for the next comment.
						sendflag = false;

						showToast("评论成功", 1, true);

						refresh();
					} else if (requestBean.mUrlType == REQUEST_DEL_COMMEND) {
						// The comment is flagged isDeled rather than removed from its post's list.
						if (deleteFindCommentBean != null) {
							deleteFindCommentBean.isDeled = true;

							refresh();
						}

						showToast("删除成功", 1, true);
					} else if (requestBean.mUrlType == REQUEST_DEL_FINDNEWS) {
						// The post is removed from allFindNewsList by object, and the header count
						// drops by one.
						report_total -=1;
						allFindNewsList.remove(preDelFindNewsBean);
						refresh();
						showToast("删除成功!", 1, true);
					} else if(requestBean.mUrlType ==REQUEST_ATTITUDE_YES){
					}else if(requestBean.mUrlType ==REQUEST_ATTITUDE_NO){
					}

					hideLoading();
					break;
				// These codes take the failure path.
				case 8002:
				case 8003:
				case 8004:
				case 8005:
					// A footer means a page was loading, so it switches to the tap-to-retry text
					// that the footer click checks for.
					if (listViewFindNews.getFooterViewsCount() > 0) {
						progressBarLoading.setVisibility(View.GONE);
						txtLoadingMsg.setText("加载失败，点击重试");
					}

					if (requestBean.mUrlType == REQUEST_FIND_NEWS_LIST) {
						// If some list is already shown, from the cache or earlier pages, it stays
						// and no error layout covers it.
						if (!isShowCache) {
							baseRelException.setVisibility(View.VISIBLE);
						}

						hideLoading();
						topProgress.setVisibility(View.GONE);
					} 
					break;
				default:
					break;
				}
			};
		};

		@Override
		public void refresh(Object... args) {
			if (findNewsListAdapter != null) {
				txtFindNewsNum.setText("一共" + report_total + "条");
				findNewsListAdapter.notifyDataSetChanged();
			}
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			Intent intent = new Intent();
			Bundle bundle = new Bundle();

			// 减去列表头部
			detailsposition = position - 1;
			FindNewsBean sFindNewsBean = allFindNewsList.get(detailsposition);

			// Posts just published here have an empty report_id, so tapping them opens nothing.
			if (sFindNewsBean.report_id.length() > 0) {
				bundle.putSerializable("findNewsBean", sFindNewsBean);
				bundle.putString("picServer", pic_server);
				bundle.putString("contentType", sFindNewsBean.report_type);
				bundle.putString("serviceId",serviceId);
				bundle.putStringArrayList("labelList", labelList);
				bundle.putString("attitude_type", attitude_type);
				intent.putExtras(bundle);

				startActivityForResult(FindDetailsActivity.class, intent, 3001,
						true);
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			// This triggers when the last list row, footer included, is on screen. Example: with
			// totalPage "3", page 2 leads to a request for page 3, and on page 3 nothing more is
			// requested.
			if ((firstVisibleItem + visibleItemCount == totalItemCount)
					&& shouldRefresh == true && totalPage != null
					&& totalPage.length() > 0) {
				if (mCurrentPage < Integer.parseInt(totalPage)) {
					// Cleared so the repeated scroll callbacks before the reply arrives start no
					// second request. adapterFindListUI sets it again.
					shouldRefresh = false;
					mCurrentPage++;

					// The footer shows the loading state during the page load. onPause and the
					// reply both look for it.
					listViewFindNews.addFooterView(findFooterView);

					requestFindNewsList();
				}
			}
		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// Any scroll closes the comment box, the grid, the keyboard and the open action panel.
			if (scrollState != SCROLL_STATE_IDLE) {
				if (relatCommentEdit.getVisibility() == View.VISIBLE) { // 隐藏回复区域
					relatCommentEdit.setVisibility(View.GONE);
					gridViewCommentExpre.setVisibility(View.GONE);
					imgFindCommentExpre.setBackgroundResource(R.drawable.img_find_comment_expre);
					// 表情 关闭软键盘
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(getCurrentFocus()
							.getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);

				}

				hideMoreView();
			}

			// Images are paused only during a fling and resumed in the other two states.
			switch (scrollState) {
			// 当屏幕停止滚动时
			case SCROLL_STATE_IDLE:
				mImageLoader.resume();
				break;
			// 当屏幕滚动且用户使用的触碰或手指还在屏幕上时
			case SCROLL_STATE_TOUCH_SCROLL:
				mImageLoader.resume();
				break;
			// 由于用户的操作，屏幕产生惯性滑动时
			case SCROLL_STATE_FLING:
				mImageLoader.pause();
				break;
			}
		}

		@Override
		protected void onPause() {
			super.onPause();

			if (findNewsListAdapter != null) {
				// A page load still running when the screen pauses is undone and its late reply
				// dropped. The footer goes, the page number steps back, and paging reopens so the
				// next scroll asks for that page again.
				if (listViewFindNews.getFooterViewsCount() > 0
						&& progressBarLoading.getVisibility() == View.VISIBLE) {
					listViewFindNews.removeFooterView(findFooterView);

					mCurrentPage--;
					staleListRequestBean = listRequestBean;
					shouldRefresh = true;
				}
			}
			// Polling stops while the screen is hidden. onResume restarts it.
			ServicesManager.closeMsgService(this);
		}

		/**
		 * 删除信息
		 */
		private void delFindNews(String findNewsId) {
			// Without a pending post nothing is sent.
			if (preDelFindNewsBean != null) {
				showLoadingAndStay("正在删除...");

				mRequestDataSingleUitls = RequestDataSingleUitlsForQm
						.getInstanceOfRequestDataSingle();

				RequestBeanForQm requestBean = QmNetUtils.getRequestBean(this,
						mShareFileUtils, content_type,
						findNewsId,"2",R.string.method_checkreport);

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
			// A published post is added locally as a FindNewsBean with an empty report_id at index
			// 0, and the header count rises by one.
			if (requestCode == REQUEST_FIND_EDIT_PAGE_FLAG) {
				if (resultCode == RESULT_OK) {
					FindNewsBean rFindNewsBean;
					if (data != null) {
						PublishMsgBean publishFindBean = (PublishMsgBean) data
								.getSerializableExtra("publishFindBean");
						rFindNewsBean = new FindNewsBean();
						rFindNewsBean.report_id = "";
						rFindNewsBean.content = publishFindBean.content;
						rFindNewsBean.location = publishFindBean.location;
						rFindNewsBean.lable = publishFindBean.report_lable;
						// Example: published at 14:05, it shows "今天14:05".
						rFindNewsBean.show_date = "今天"
								+ yTimeUtils.formatDateStr(new Date(), "HH:mm");

						rFindNewsBean.user_name = mShareFileUtils.getString(
								"u_user_name", "");
						rFindNewsBean.report_pic = publishFindBean.pic;
						// The server picture path is used by default. The local header file
						// replaces it when it decodes.
						rFindNewsBean.user_pic = mShareFileUtils.getString(
								"u_user_picserver", "")
								+ mShareFileUtils.getString("u_user_pic", "");
						String userLocalHeader = mShareFileUtils.getString(
								"u_user_local_pic", "");
						if (BussinessUtils.decodeFile(userLocalHeader, 20) != null)
							rFindNewsBean.user_pic = userLocalHeader;

						// Hides the empty background, which a page-1 reply with no posts may have
						// shown.
						baeEmptyBg.setVisibility(View.GONE);
						// With no list yet, a list and adapter are built around this single post
						// and the footer is removed.
						if (allFindNewsList == null) {
							allFindNewsList = new ArrayList<FindNewsBean>();
							allFindNewsList.add(rFindNewsBean);

							findNewsListAdapter = new FindNewsListAdapter(
									allFindNewsList, this, pic_server);
							report_total++;
							findNewsListAdapter
							.setAttitudeClickInterface(this);
							listViewFindNews.setAdapter(findNewsListAdapter);
							openTimerRefresh();

							if (listViewFindNews.getFooterViewsCount() > 0) {
								listViewFindNews.removeFooterView(findFooterView);
							}
						} else {
							allFindNewsList.add(0, rFindNewsBean);

							report_total++;
							refresh();
						}
					}
				}
			} else if (requestCode == 3001) { // 详情返回值
				if (resultCode == RESULT_OK) {
					if (data != null) {
						FindNewsBean findNewsBean = (FindNewsBean) data
								.getSerializableExtra("findNewsBean");
						// Writes back at detailsposition, which is set in onItemClick or by the
						// more link before the details screen is opened.
						allFindNewsList.set(detailsposition, findNewsBean);
						refresh();
					}
				}
			}
		}
		
		private void openTimerRefresh() {
			// With no rows, nothing happens, and any running service is left as it is.
			if (allFindNewsList != null && allFindNewsList.size() > 0) {

				ServicesManager.closeMsgService(this);
				// Polls from the newest post that has a server id. For the list [local post, "88",
				// ...] index 0 has an empty id, so "88" is used. A lone local post starts no
				// polling.
				if(allFindNewsList.get(0).report_id.length()>0){
				ServicesManager.openMsgService(this, 4,
						allFindNewsList.get(0).report_id, publishLabel);
				}else{
					if(allFindNewsList.size()>1){
						ServicesManager.openMsgService(this, 4,
								allFindNewsList.get(1).report_id, publishLabel);
					}
				}
			}
		}
		
		
		/* 
		 * 轮询返回值
		 */
		@Override
		public void setMsgInfo(String count, String info, String new_report_count) {
			// The badge shows only for a non-empty count other than "0", and only while no top
			// reload is running. "3" shows 3, and "0" hides it.
			if(count.length()>0&&!"0".equals(count)&&topProgress.getVisibility() == View.GONE){
				txtTipsNum.setVisibility(View.VISIBLE);
				txtTipsNum.setText(count);
			}else{
				txtTipsNum.setVisibility(View.GONE);
			}
		}

		@Override
		public void reLoadData() {
			// Hides the badge and reloads from page 1, replacing the list.
			txtTipsNum.setVisibility(View.GONE);
			isReFreshPage = true;
			mCurrentPage = 1;

			requestFindNewsList();
		}
		
		// 显示 more 动画
		private void showMoreView() {
			// The panel slides in and then becomes visible.
			if (currentShowMoreView != null) {
				currentShowMoreView.startAnimation(AnimationUtils.loadAnimation(this,
						R.anim.push_left_in_find));
				currentShowMoreView.setVisibility(View.VISIBLE);
			}

		}

		private void hideMoreView() {
			if (currentShowMoreView != null
					&& currentShowMoreView.getVisibility() == View.VISIBLE) {
				currentShowMoreView.startAnimation(AnimationUtils.loadAnimation(this,
						R.anim.push_right_out_find));
				// The panel is set to INVISIBLE, so the row keeps its space. The imgMore toggle
				// checks only for VISIBLE.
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
		 * 请求动态赞接口
		 */
		private void requestAttitude(String attitude_status, String findNewsId) {
			// Likes use RequestDataMoreFromQm instead of the single-request helper. The post
			// travels in objbak1, and status "1" is tagged REQUEST_ATTITUDE_YES while any other
			// status is tagged NO.
			RequestDataMoreFromQm requestDataMoreFromQm = RequestDataMoreFromQm
					.getInstanceOfRequestDataSingle();

			RequestBeanForQm requestBean = QmNetUtils.getRequestBean(this,
					mShareFileUtils, findNewsId, attitude_type,
					attitude_status,R.string.method_Attitude);

			requestBean.mHandler = handler;
			requestBean.objbak1 = currentCommendFindNewsBean;

			if (attitude_status.equals("1"))
				requestBean.mUrlType = REQUEST_ATTITUDE_YES;
			else
				requestBean.mUrlType = REQUEST_ATTITUDE_NO;
			// Failures are left to the page, but the handler's failure branch acts only on list
			// requests.
			requestBean.isProcessExceptionByFrame = false;
			requestDataMoreFromQm.requestDataFromServer(requestBean);
		}
		private void createGridView()
		{
			//生成动态数组，并且转入数据
			List<Map<String, Object>> listItems = new ArrayList<Map<String, Object>>();
			// Drawables are found by name through reflection on R.drawable: i = 3 looks up f003
			// and i = 12 looks up f012. A failed lookup is logged and leaves the entry at 0.
			for(int i=0;i<14;i++)
			{
				try{
					// 通过反射按名称取表情资源ID
					if(i<10){
						imageIds[i]= Integer.parseInt(R.drawable.class.getDeclaredField("f00"+i).get(null).toString());
					}else if(i<14){
						imageIds[i]= Integer.parseInt(R.drawable.class.getDeclaredField("f0"+i).get(null).toString());
					}
					
				}catch(NumberFormatException e){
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
				Bitmap bmp = BitmapFactory.decodeResource(getResources(), imageIds[i]);
				// Only ids that decode to a bitmap get a grid cell.
				if(bmp!=null){
					yLog.i("report_ids", bmp.toString()+"adsfasdf");
					listItem.put("image", imageIds[i]);
					listItems.add(listItem);
				}
			}
			
			//生成适配器，数组===》ImageItem
			SimpleAdapter saImageItems = new SimpleAdapter(this, 
												    listItems,//数据来源   
						                            R.layout.expre_gridview_item,
						                            
						                            //动态数组与ImageItem对应的子项        
						                            new String[] {"image"},         
						                            
						                            //表情项里的ImageView ID
						                            new int[] {R.id.imgExpre});
			//添加并且显示
			gridViewCommentExpre.setAdapter(saImageItems);
	}
		
	

	/** The comment is sent with the frame handling its failures, which reach the page only here. */
	@Override
	public void informPageFailed(RequestBeanForQm requestBean) {
		// Only a failed comment send changes state here. sendflag is cleared so the user can send
		// again.
		if (requestBean.mUrlType == REQUEST_SEND_COMMEND) {
			sendflag = false;
		}
	}
}
