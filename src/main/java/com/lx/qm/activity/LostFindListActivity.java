/*
 * Runs the lost-and-found list screen: it shows a cached first page at once, then fetches fresh
 * pages from the server, adds further pages as the user scrolls, and lets the user post, reply to,
 * like and delete entries and comments. onCreate binds the views, then wires listeners, then runs
 * processBiz; each step relies on the fields the one before it set. Every network request carries
 * the shared handler and an mUrlType code, and the handler's success branch picks its update from
 * that code. The selected post, the comment being deleted or replied to, the current page and the
 * refresh flag are fields shared between the click handlers, the dialogs and the handler. Pages
 * opened for a result (editor and details) return their changes through onActivityResult, which
 * patches the list in place.
 */
package com.lx.qm.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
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
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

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

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("NewApi") public class

LostFindListActivity

extends QmBaseActivity

implements

		OnItemClickListener,

		OnScrollListener,

		AttitudeClickInterface{

	/***************************** 请求编码 ***********************************/

	

	/**1、简单列表**/

	private final int REQUEST_FIND_NEWS_LIST = 100;

	/**2、删除评论 **/

	private final int REQUEST_DEL_COMMEND = 0x65;

	/**3、发表评论 **/

	private final int REQUEST_SEND_COMMEND = 0x66;

	/**4、删除失物招领信息 **/

	private final int REQUEST_DEL_FINDNEWS= 1003;

	

	

	/**5 编辑失物招领界面标志 **/

	private final int REQUEST_FIND_EDIT_PAGE_FLAG = 1004;

	

	/**6、态度 赞 **/

	private final int REQUEST_ATTITUDE_YES = 1005;

	

	/**7、态度 不赞 **/

	private final int REQUEST_ATTITUDE_NO = 1006;

	

	/**
	 * Sent as the content-type argument with the list, comment, comment-delete and post-delete
	 * requests.
	 */
	private String content_type = "4";

	/**
	 * Passed as the label argument to the list request and to the message service; nothing in this
	 * screen changes it, so both always receive the empty string.
	 */
	private String publishLabel = "";

	/**
	 * Page size, sent as a string with every list request.
	 */
	private String pagesize = "10";

	

	/**
	 * 1-based page index. onScroll increments it before asking for the next page, refresh actions
	 * reset it to 1, and onPause steps it back when a page load is abandoned. It also forms the
	 * request cache name "lostfind"+page.
	 */
	private int mCurrentPage = 1;

	/**
	 * Total page count as the server's string; onScroll parses it, and an empty value stops
	 * paging.
	 */
	private String totalPage = "";

	

	/**是否允许刷新**/

	private boolean shouldRefresh = false;

	

	/**
	 * When true, the next successful list reply replaces the list and label rows instead of
	 * appending, and is then cleared. While false, list replies whose cache name does not match
	 * the current page are dropped.
	 */
	private boolean isReFreshPage = true;

	

	/**是否显示了缓存数据**/

	private boolean isShowCache = false;

	

	/**列表**/

	private ListView listViewFindNews;

	

	/**发表评论编辑框**/

	private RelativeLayout relatCommentEdit; 

	

	/**发表评论 编辑框**/

	private EditText editComment;

	

	/**页尾自动加载**/

	private View findFooterView;

	/**
	 * Header holding the total count and the label rows; it is added as a non-selectable header,
	 * which shifts item positions in onItemClick by one.
	 */
	private View findHeaderView;

	

	/**顶端发布按钮**/

	private ImageView btnTopFindEdit;

	

	/**失物招领-表情**/

	private ImageView imgFindCommentExpre;

	

	/**发表评论按钮**/

	private Button btnCommentSend;

	

	/**页尾 刷新进度条**/

	private ProgressBar progressBarLoading;

	

	/**页尾 文字描述**/

	private TextView txtLoadingMsg;

	

	/**返回**/

	private ImageView imgtopback;

	

	/**失物招领-总数**/

	private TextView txtFindNewsNum;

	

	/**失物招领-标签布局**/

	private LinearLayout linFindNewLabel;

	

	/**失物招领 列表实体类集合**/

	private ArrayList<FindNewsBean> allFindNewsList;

	

	/**失物招领列表返回实体类**/

	private FindNewsListBean findNewsListBean;

	

	/**列表适配器**/

	private FindNewsListAdapter findNewsListAdapter;

	

	/**图片服务器地址**/

	private String pic_server;

	

	/**失物招领总数量**/

	private int report_total;

	

	/**用户点击的某条数据的位置 **/

	private int detailsposition;

	

	/**
	 * Sent with like requests and handed to the details page.
	 */
	private String attitude_type = "3";

	

	/**键盘管理**/

	private InputMethodManager imm;

	

	/**被删除的评论**/

	private CommendBean deleteFindCommentBean;

	

	/**需要添加评论的对应信息**/

	private FindNewsBean currentCommendFindNewsBean;

	

	/**要被删除的失物招领信息**/

	private FindNewsBean preDelFindNewsBean;

	

	/**失物招领---标签**/

	private ArrayList<String> labelList;

	

	/**
	 * Post whose label area was tapped; its label opens the label list screen.
	 */
	private FindNewsBean labelFindNewsBean;

	

	/**服务类型**/

	private String serviceId;

	

	/**
	 * Top refresh control; a tap reloads from page 1.
	 */
	private LinearLayout linRefresh;

	

	/**消息的显示**/

	private TextView txtTipsNum;

	

	/**头部旋转刷新***/

	private ProgressBar topProgress;

	

	/**屏幕宽度**/

	private int screenWidth;

	

	/**当前显示更多页面**/

	private View currentShowMoreView;

	

	/**
	 * Title bar text view, made visible and given the screen title in findViewById.
	 */
	private TextView txtTop;

	

	/**表情控件网格显示**/

	private GridView gridViewCommentExpre;

	

	/**
	 * True while a comment request is in flight. Further sends are refused until the
	 * response clears it.
	 */
	private boolean sendflag;

	/**发送时的评论内容、信息和回复对象**/
	private String sendCommentContent;
	/**
	 * Snapshot of the target post taken when a comment is sent, so the success handler adds the
	 * comment to that post even if the user picks another post before the reply arrives.
	 */
	private FindNewsBean sendCommendFindNewsBean;
	/**
	 * Snapshot of the comment being answered (null for a top-level comment), used to fill the
	 * reply target of the locally built comment.
	 */
	private CommendBean sendReplyCommendBean;

	

	

	@Override

	protected void onCreate(Bundle savedInstanceState) {

		
		super.onCreate(savedInstanceState);

		
		// Views must be bound first, because setListener and processBiz dereference them.
		findViewById();

		

		setListener();

		

		processBiz();

	}

	
	@Override

	protected void findViewById() {

		listViewFindNews = (ListView)findViewById(R.id.listViewFindNews);

		

		relatCommentEdit = (RelativeLayout)findViewById(R.id.relatCommentEdit);

		

		editComment = (EditText)findViewById(R.id.editComment);

		

		btnTopFindEdit = (ImageView)findViewById(R.id.btnTopRight);

	

		imgFindCommentExpre = (ImageView)findViewById(R.id.imgFindCommentExpre);



		gridViewCommentExpre = (GridView) findViewById(R.id.gridViewCommentExpre);

		

		btnCommentSend = (Button) findViewById(R.id.btnCommentSend);

		

		imgtopback = (ImageView)findViewById(R.id.imgtopback);

		

		//列表底部加载布局

		findFooterView = getLayoutInflater().inflate(R.layout.find_news_footer, null);

		//列表头部布局 

		findHeaderView = getLayoutInflater().inflate(R.layout.find_news_header, null);

		

		//底部 加载进度条

		progressBarLoading = (ProgressBar) findFooterView.findViewById(R.id.progressBarLoading);

		

		//底部 加载文本描述

		txtLoadingMsg = (TextView) findFooterView.findViewById(R.id.txtLoadingMsg);

		//列表头部 失物招领总数

		txtFindNewsNum = (TextView) findHeaderView.findViewById(R.id.txtFindNewsNum);

		

		//列表头部 动态生成标签

		linFindNewLabel = (LinearLayout) findHeaderView.findViewById(R.id.linFindNewLabel);

		

		//设置列表头部,底部布局

		listViewFindNews.addHeaderView(findHeaderView,null,false);

		// Added as non-selectable; it shows a loading state until the first page arrives, and
		// adapterFindListUI then removes it.
		listViewFindNews.addFooterView(findFooterView, null, false);

		

		//动态设置"发布"按钮属性

		btnTopFindEdit.setVisibility(View.VISIBLE);

		btnTopFindEdit.setImageResource(R.anim.btn_find);

		

		txtTop = (TextView)findViewById(R.id.txtTop);

		txtTop.setVisibility(View.VISIBLE);

		txtTop.setText("失物招领");

		

		//头部 刷新进度条

		topProgress = (ProgressBar) findViewById(R.id.topProgress);

		

		//头部刷新按钮

		linRefresh = (LinearLayout) findViewById(R.id.linRefresh);

		

		txtTipsNum = (TextView) findViewById(R.id.txtTipsNum);

	}

	

	@Override

	protected void setListener() {

		// The controls registered here with this activity as listener all go to onClick, which
		// dispatches on the view id.
		btnTopFindEdit.setOnClickListener(this);

		

		btnCommentSend.setOnClickListener(this);

		

		imgtopback.setOnClickListener(this);

		

		listViewFindNews.setOnItemClickListener(this);

		

		listViewFindNews.setOnScrollListener(this);

		

		findFooterView.setOnClickListener(this);

		

		baseBtnRefresh.setOnClickListener(this);

		

		linRefresh.setOnClickListener(this);

		

		imgFindCommentExpre.setOnClickListener(this);

		editComment.setOnClickListener(this);

		

		

		/**拦截回车键**/

		editComment.setOnEditorActionListener(new OnEditorActionListener(){



			// Consuming the Enter key event keeps the editor from acting on it; other actions
			// return false and keep their default handling.
			@Override

			public boolean onEditorAction(TextView v, int actionId,

					KeyEvent event) {

				if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER){

					return true;

				}

				return false;

			}

			

			

		});

		

		

				//设置表情点击监听

				gridViewCommentExpre.setOnItemClickListener(new OnItemClickListener() {



				@Override

				public void onItemClick(AdapterView<?> arg0, View arg1,

						int position, long arg3) {

					// Cell 13 is the delete cell. Emoji codes are four characters ("f" plus three
					// digits), so when the four characters before the cursor form an emoji code,
					// four characters are removed; otherwise one. A cursor at 0
					// deletes nothing.
					if (position == 13){//如果点的是删除按钮

					//- 获取删除文本的初始位置

					int selection = editComment.getSelectionStart();

					//- 取出String

					String delsecting = editComment.getText().toString();

					//- 判断selection是否为0，也就是初始位置，为零则无法删除，大于0，为可删除的一个字符

					if(selection > 0){

					//- 判断删除的末尾是否为表情，表情的表达式为 f000-f107，长度为4

					if(selection >= 4 && delsecting.substring(selection - 4, selection).matches("f0[0-9]{2}|f10[0-7]"))

					editComment.getText().delete(selection - 4,selection);

					else

					//- 不是删除表情字符

					editComment.getText().delete(selection - 1,selection);

					}

					}else{//点击的是表情

					//- 取出当前 表情资源的bitmap

					Bitmap bitmap = BitmapFactory.decodeResource(getResources(), imageIds[position%imageIds.length]) ;

					//- 初始化Span

					new ImageSpan(LostFindListActivity.this,bitmap);

					//- 生成表情标志

						String str = null;

					// Builds the four-character code from the grid position: 7 gives "f007", 12
					// gives "f012", and 100 or more would give "f"+position. These codes are what
					// the delete-cell check and the regex below recognise.
					if(position < 10)

					str = "f00" + position;

					else if( position   < 100)

					str = "f0" + position;

					else

					str = "f" + position;

					//- 生成 正则表达式

					String zhengze = "f0[0-9]{2}|f10[0-7]";

					//- 取出 SpannableString

					SpannableString spannableString = ExpressionUtil.getExpressionString(LostFindListActivity.this,str, zhengze);

					//- 在EditText中输入spannableString

					if(editComment.getText().toString().length()>136){

					// Once the text is already longer than 136 characters, further emoji are
					// refused with a toast instead of being appended.
					showToast("字数超过限制",0,true);

					}else{

					// ExpressionUtil turns the code into a span built from the same pattern, and
					// appending it adds the code text to the editor.
					editComment.append(spannableString);

					}

					}

					}

				});

	}

	

	@Override

	protected void processBiz() {

		//获取屏幕宽度

		screenWidth = ySysInfoUtils.getDisplayMetrics(this).widthPixels;

		showProgressBar();

		/**获取服务类型**/

		serviceId = yIOUitls.getEmptyString(this.getIntent().getStringExtra("serviceId"));

		// Same name the list request sets for page 1 ("lostfind"+1), so only the first page is
		// shown from the cache.
		String cacheName = "lostfind1";

		//读取缓存

		String findNewsContent = BussinessUtils.readFileByLines(ySysInfoUtils.getSDPath()+Constant.C_DATA_CACHE_PATH,

				cacheName + ".data");

		//解析缓存

			if(findNewsContent!=null&&findNewsContent.length()>0){

				FindNewsListHandler handler = new FindNewsListHandler();

				try {

					FindNewsListBean tempBean = (FindNewsListBean) handler.parseJSON(findNewsContent);

						pic_server = tempBean.pic_server;

						totalPage = tempBean.total_page;

						// An empty total leaves report_total unchanged; a non-numeric one throws
						// and falls to the catch below.
						if (tempBean.content_total.length()>0){					

							report_total = Integer.valueOf(tempBean.content_total); 

						}

						

						/**该页内容不为空**/

						if (tempBean.findNewsList!=null){

							

								adapterFindListUI(tempBean.findNewsList);

								/**拼接标签栏**/

								if (labelList == null){

									labelList = tempBean.labelList;

									adapterLabelistUI();

								}

								

							hideLoading();

						}

					

						// The fresh page-1 reply must replace the cached rows rather than append
						// after them, so the refresh flag is set and the top spinner shown.
						isReFreshPage = true;

						topProgress.setVisibility(View.VISIBLE);

						

					requestFindNewsList();

				} catch (Exception e) {

					
					// A cache that fails to parse falls back to the same page-1 request as the
					// no-cache path, so every path ends in a request.
					e.printStackTrace();

					requestFindNewsList();

				}

				

			}else{

				requestFindNewsList();

			}

		

		// Kept for the emoji toggle in onClick, which hides or toggles the keyboard through it.
		imm = (InputMethodManager) LostFindListActivity.this.getSystemService(INPUT_METHOD_SERVICE); 

		

		//生成表情网格

		createGridView();

	}

	

	@Override

	protected void onRestart() {
		super.onRestart();

	}

	@Override

	protected void onResume() {
		super.onResume();

		

		// Restarts the message service that onPause closed, if the list already has entries.
		openTimerRefresh();

	}

	

	@Override

	public void onClick(View v) {

		

		switch (v.getId()) {

		

		// Retry after a failed load: hides the exception layout and requests the current page
		// again.
		case R.id.baseBtnRefresh:

			/**启动动画**/

			baseRelException.setVisibility(View.GONE);

			showProgressBar();

			requestFindNewsList();

			break;

		case R.id.btnCommentSend:

			// The send goes ahead only when checkUserState returns false.
			if(!checkUserState()){

				// Only one comment request may be in flight; sendflag is cleared by the success
				// branch of the handler or by informPageFailed.
				if(sendflag){

					this.showToast("上条评论正在发送", 0, false);

				}else{

					String commentContent = editComment.getText().toString().trim();

					// Whitespace-only input is trimmed to empty and answered with a toast instead
					// of a request.
					if (commentContent.length()>0){

						gridViewCommentExpre.setVisibility(View.GONE);

						imgFindCommentExpre.setBackgroundResource(R.drawable.img_find_comment_expre);

						

						relatCommentEdit.setVisibility(View.GONE);

						InputMethodManager imm = (InputMethodManager) getSystemService(
							      Context.INPUT_METHOD_SERVICE);
								// 隐藏输入法
							imm.hideSoftInputFromWindow(getCurrentFocus()
								      .getWindowToken(),
								      InputMethodManager.HIDE_NOT_ALWAYS); 

				

						//发表评论

						sendComment(commentContent);

					}else{

						 

						this.showToast("沉默是银，评论是金", 1, false);

					}

					

				}

			}

			

			break;

		// Tapping the editor closes the emoji grid, so the grid and the keyboard are not both
		// shown.
		case R.id.editComment:

			if(gridViewCommentExpre.getVisibility() == View.VISIBLE){

				gridViewCommentExpre.setVisibility(View.GONE);

				imgFindCommentExpre.setBackgroundResource(R.drawable.img_find_comment_expre);

			}

			break;

		

		case R.id.txtCommentName:

		case R.id.txtReplyName:

		{

			// The tapped name view's tag holds the user id string passed to the profile screen.
			String userId = (String) v.getTag();

			/**跳转到 某个用户详情页面**/

			Intent intent = new Intent();

			Bundle bundle = new Bundle();

			bundle.putString("userid", userId);

			intent.putExtras(bundle);

			startActivity(UserSuquListActivity.class, intent, true);

			break;

		}

		// While a "more" panel is open, the first tap only closes it; otherwise the tagged post is
		// stored for the delete dialog.
		case R.id.txtFindDelete:

			if(currentShowMoreView!=null && currentShowMoreView.getVisibility() == View.VISIBLE){

				hideMoreView();

			}else{

				hideMoreView();

				

				preDelFindNewsBean = (FindNewsBean) v.getTag();

				//删除失物招领信息

				showDelFindNewsDialog();

			}

			break;

		case R.id.findCommentItem:

			if(!checkUserState()){

				if(currentShowMoreView!=null && currentShowMoreView.getVisibility() == View.VISIBLE){

					hideMoreView();

				}else{

					// The comment row carries two tags: the comment under R.id.txtCommentName and
					// its post under R.id.imgFindNews.
					deleteFindCommentBean = (CommendBean) v.getTag(R.id.txtCommentName);

					currentCommendFindNewsBean = (FindNewsBean) v.getTag(R.id.imgFindNews);

					// The user's own comment opens the delete dialog; anyone else's opens the
					// editor as a reply, with deleteFindCommentBean kept as the reply target that
					// sendComment reads.
					if(mShareFileUtils.getString("u_user_id_3","").equals(deleteFindCommentBean.cuser_id)){

						showDelCommentDialog();

					}else{

						relatCommentEdit.setVisibility(View.VISIBLE);

						editComment.requestFocus();

						InputMethodManager m = (InputMethodManager) editComment.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);

						m.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);   

						editComment.setHint("回复"+deleteFindCommentBean.user_name+":");

						editComment.setHintTextColor(Color.parseColor("#B9B9B9"));

					}

				}

			}

			break;

		case R.id.txtMore:

			if(currentShowMoreView!=null && currentShowMoreView.getVisibility() == View.VISIBLE){

				hideMoreView();

			}else{

			Intent intentMore = new Intent();

			Bundle bundleMore = new Bundle();

			FindNewsBean findNewsBean = (FindNewsBean) v.getTag();

			// The list index is stored so onActivityResult can write the edited post back at the
			// same position when details return with request code 3001.
			detailsposition = allFindNewsList.indexOf(findNewsBean);
			bundleMore.putSerializable("findNewsBean", findNewsBean);

			bundleMore.putString("picServer", pic_server);

			bundleMore.putString("contentType",findNewsBean.report_type);

			bundleMore.putInt("pageType", 3007);

			bundleMore.putString("attitude_type", attitude_type);

			bundleMore.putString("serviceId", serviceId);

			bundleMore.putStringArrayList("labelList", labelList);

			intentMore.putExtras(bundleMore);

			this.startActivityForResult(FindDetailsActivity.class, intentMore, 3001, true);

			}

			

			
			break;

		case R.id.imgMore:

			if(!checkUserState()){

				// The tag holds this post's "more" panel view.
				View tempShowMoreView= (View) v.getTag();

				// A panel other than the one tapped is closed first, so at most one panel is open;
				// the tapped panel is then toggled.
				if(currentShowMoreView!=null && tempShowMoreView.hashCode() != currentShowMoreView.hashCode()){

					hideMoreView();

				}

				currentShowMoreView = tempShowMoreView;

				if(currentShowMoreView.getVisibility() == View.VISIBLE){

					hideMoreView();

				}else{

					showMoreView();

				}

			}

			break;

		case R.id.imgUserPicPress:

		case R.id.txtUserName:

			if(currentShowMoreView!=null && currentShowMoreView.getVisibility() == View.VISIBLE){

				hideMoreView();

			}else{

			//跳转到用户主页

			FindNewsBean findNewsBean = (FindNewsBean) v.getTag();

			

			Intent intent = new Intent();

			Bundle bundle = new Bundle();

			bundle.putString("userid", findNewsBean.cuser_id);

			intent.putExtras(bundle);

			startActivity(UserSuquListActivity.class, intent, true);

			

			}

			break;

		case R.id.imgFindNews:

		case R.id.imgLocalFindNews:

			

			if(currentShowMoreView!=null && currentShowMoreView.getVisibility() == View.VISIBLE){

				hideMoreView();

			}else{

			

				Intent imgIntent=new Intent();

				FindNewsBean B_findNewsBean = (FindNewsBean) v.getTag();

				// 大图的地址集合

				ArrayList<String> picList = new ArrayList<String>();

				// The zoom screen gets a one-element image list plus the server prefix to build
				// the full URL.
				picList.add(B_findNewsBean.report_pic);

				imgIntent.putExtra("imageList", picList);

				// 每一个的图片地址前缀。

				imgIntent.putExtra("serverPic", pic_server);

				startActivity(PicListZoomActivity.class, imgIntent,true);

				this.overridePendingTransition(R.anim.fade_scale_in,R.anim.fade_alpha_out);

			}

			

			

			break;

		case R.id.LinLabelComment:

			/**隐藏更多操作**/

			hideMoreView();

			labelFindNewsBean = (FindNewsBean) v.getTag();

			Intent labelintent = new Intent();

			Bundle labelbundle = new Bundle();

			labelbundle.putString("label", labelFindNewsBean.lable);

			labelbundle.putString("serviceId", serviceId);

			labelbundle.putStringArrayList("labelList", labelList);

			labelintent.putExtras(labelbundle);

			// Opens the label list with the tapped post's label, the service id and the full label
			// list.
			startActivity(FindNewsListLabelActivity.class, labelintent, true);

			

			break;

		case R.id.btnORZ:

			hideMoreView();

			deleteFindCommentBean = null;

			currentCommendFindNewsBean = (FindNewsBean) v.getTag();

			// orzState 1 marks a post the user has liked: tapping again sets it to 2 and sends
			// "0"; any other state sets 1 and sends "1". The list is redrawn before the request,
			// without waiting for the reply.
			if (currentCommendFindNewsBean.orzState == 1){

				//取消赞

				if (currentCommendFindNewsBean!=null){

					currentCommendFindNewsBean.orzState = 2;

				}

				refresh();

				requestAttitude("0", currentCommendFindNewsBean.report_id);

			}else{

				//点赞

				currentCommendFindNewsBean.orzState = 1;

				if(currentCommendFindNewsBean.attitudeList == null){

					currentCommendFindNewsBean.attitudeList = new ArrayList<AttitudeBean>();

				}

				// The first like adds the user's own entry at the front and remembers it in
				// myAttitudeBean; a later like moves that entry back to the front instead of
				// adding a duplicate.
				if(!currentCommendFindNewsBean.isAttitudeListContansMe){

					AttitudeBean tAttitudeBean = new AttitudeBean();

					tAttitudeBean.user_name=mShareFileUtils.getString("u_user_name", "");

					tAttitudeBean.cuser_id=mShareFileUtils.getString("u_user_id_3", "");

					// Same "myself" marker used for the locally built comment's picture.
					tAttitudeBean.user_pic = "myself";

					currentCommendFindNewsBean.attitudeList.add(0, tAttitudeBean);

					currentCommendFindNewsBean.isAttitudeListContansMe = true;

					currentCommendFindNewsBean.myAttitudeBean = tAttitudeBean;

				}else{

					//把我的态度移到最前

					if(currentCommendFindNewsBean.myAttitudeBean!=null){

						currentCommendFindNewsBean.attitudeList.remove(currentCommendFindNewsBean.myAttitudeBean);

						currentCommendFindNewsBean.attitudeList.add(0, currentCommendFindNewsBean.myAttitudeBean);

					}

				}

				

				

				refresh();

				requestAttitude("1", currentCommendFindNewsBean.report_id);

			}

			break;

		case R.id.btnComment:

		{

			hideMoreView();

			// Clearing the reply target makes the next send a top-level comment on the tagged
			// post, with toUserId "0".
			deleteFindCommentBean = null;

			currentCommendFindNewsBean = (FindNewsBean) v.getTag();

			relatCommentEdit.setVisibility(View.VISIBLE);

			editComment.requestFocus();

			editComment.setHint("");

			InputMethodManager m = (InputMethodManager) editComment.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);

			m.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);   

			break;

		}

		case R.id.imgFindCommentExpre:

			// 8 is View.GONE: when the grid is hidden the keyboard is hidden and the grid shown;
			// otherwise the keyboard is toggled back and the grid hidden, swapping the icon each
			// time.
			if (8 == gridViewCommentExpre.getVisibility()) {
				imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);


				gridViewCommentExpre.setVisibility(View.VISIBLE);
				imgFindCommentExpre.setBackgroundResource(R.drawable.img_find_comment_input);

			} else {
				imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);   

				gridViewCommentExpre.setVisibility(View.GONE);
				imgFindCommentExpre.setBackgroundResource(R.drawable.img_find_comment_expre);

			}
			break;

		case R.id.findListFootView:
			if(currentShowMoreView!=null && currentShowMoreView.getVisibility() == View.VISIBLE){

				hideMoreView();

			}else{

			// The spinner is GONE only after a failure branch hid it, so a footer tap retries only
			// then and does not start a second request while one is loading.
			if(progressBarLoading.getVisibility() == View.GONE){

				progressBarLoading.setVisibility(View.VISIBLE);

				txtLoadingMsg.setText("小菊花转啊转…");

				requestFindNewsList();

			}

			

			}

			break;

			

		case R.id.imgtopback:

			backPage();

			break;

		case R.id.btnTopRight:

		{

			Intent intent = new Intent();

			Bundle bundle = new Bundle();

			if(!checkUserState()){

				bundle.putStringArrayList("labelList", labelList);

				bundle.putString("serviceId", serviceId);

				bundle.putInt("pageType", 3007);

				intent.putExtras(bundle);

				// The editor returns the new post under request code 3007; onActivityResult
				// inserts it at the top.
				startActivityForResult(EditTextActivity.class, intent, 3007, true);

			}

			break;

		}

		case R.id.linRefresh:

			// A full refresh: the next reply replaces the list and labels, starting again from
			// page 1.
			isReFreshPage = true;

			mCurrentPage=1;

			showProgressBar();

			requestFindNewsList();

			break;		

		default:

			break;

		}

	}

	

	@Override

	protected View loadTopLayout(){

		return getLayoutInflater().inflate(R.layout.top_layout, null);

	}

	

	@Override

	protected View loadBottomLayout(){

		return null;

	}

	

	@Override

	protected View loadContentLayout() {

		return getLayoutInflater().inflate(R.layout.find_news, null);

	}

	

	

	/**

	 * 取得失物招领信息列表

	 */

	private void requestFindNewsList(){

		mRequestDataSingleUitls= RequestDataSingleUitlsForQm.getInstanceOfRequestDataSingle();

		// Builds the list request for the current page; the arguments pass session data, service
		// id, content type, label, page size and page number.
		RequestBeanForQm requestBean = QmNetUtils.getRequestBean(LostFindListActivity.this,mShareFileUtils,serviceId,content_type,publishLabel,pagesize,mCurrentPage+"",R.string.method_suqu_info);

		requestBean.mHandler=handler;

		// The cache name carries the page number, which the handler compares to drop replies for a
		// page that is no longer current.
		requestBean.cacheName = "lostfind"+mCurrentPage;

		// Tags the reply so the handler's success branch takes the list path.
		requestBean.mUrlType=REQUEST_FIND_NEWS_LIST;

		requestBean.isProcessExceptionByFrame=false;

		mRequestDataSingleUitls.requestDataFromServer(requestBean);

		

	}

	

	/** 拼接标签栏 **/

	private void adapterLabelistUI(){

		// Lays the labels out as wrapped rows. Each label's width (text width plus spaceWidth) is
		// added to the running row width. When the total reaches the screen width minus both
		// margins and the row already holds a label, the row is committed and i is decremented, so the same label is measured again
		// as the first item of a new row. For example, with a 720px screen and a 20px margin the
		// limit is 680: labels of 300, 300 and 150 give 750 on the third, so the row keeps two
		// labels and the third starts the next row. An empty list adds no rows.
		if(labelList == null || labelList.size() == 0 ){

			// A null list is replaced by an empty one, so the handler's labelList == null check
			// fails on later pages and the rows are built only once per refresh.
			labelList = new ArrayList<String>();

		}

		int labelSize = labelList.size();

		int txtWrodSize = (int) this.getResources().getDimension(R.dimen.find_label_txt_sieze);

		int spaceWidth = (int) this.getResources().getDimension(R.dimen.find_label_icon_width);

		int horizontalMargning = (int) this.getResources().getDimension(R.dimen.find_label_icon_marging);

		yLog.e("txtWrodSize","txtWrodSize:"+txtWrodSize+"\nspaceWidth:"+spaceWidth);

		int strRowWidth = 0;

		LinearLayout linRow = null;

		for(int i = 0; i < labelSize; i++){

			if(strRowWidth == 0){

				linRow = new LinearLayout(this);

				linRow.removeAllViews();

				LayoutParams linLp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

				linRow.setOrientation(LinearLayout.HORIZONTAL);

				linRow.setLayoutParams(linLp);

			}

			// Width of a label in pixels at the label text size, plus the fixed spacing that goes
			// with each label.
			float strWidth = BussinessUtils.getStrWidth(labelList.get(i), txtWrodSize) + spaceWidth;

			yLog.e("txtWrodSize","strWidth:"+strWidth);

			strRowWidth += strWidth;

			//如果宽度大于等于屏幕宽度

			if(strRowWidth >= screenWidth-horizontalMargning*2 && linRow.getChildCount() > 0){

				//添加到Label 主框架，标记下一个标签过行

				yLog.e("txtWrodSize","strRowWidth:"+strRowWidth);

				strRowWidth = 0; 

				i--;					

				linFindNewLabel.addView(linRow);

			}else{

				View viewLabel = this.getLayoutInflater().inflate(R.layout.find_lable_item, null);

				TextView txtLabel = (TextView) viewLabel.findViewById(R.id.txtLabel);

				LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

				int marginSize = (int) this.getResources().getDimension(R.dimen.find_label_space_size);

				lp.setMargins(0, marginSize, 0, marginSize);

				lp.weight = 1;

				lp.height = (int) this.getResources().getDimension(R.dimen.find_label_height);

				txtLabel.setLayoutParams(lp);

				// Copied into a final local so the click listener opens the label list for this
				// label.
				final String label = labelList.get(i);

				txtLabel.setText(label);

				viewLabel.setOnClickListener(new View.OnClickListener() {

					

					@Override

					public void onClick(View v) {

						Intent intent = new Intent();

						Bundle bundle = new Bundle();

						bundle.putString("label", label);

						bundle.putString("serviceId", serviceId);

						bundle.putStringArrayList("labelList", labelList);

						intent.putExtras(bundle);

						LostFindListActivity.this.startActivity(LostFindListLabelActivity.class, intent, true);

					}

				});

				linRow.addView(viewLabel);

				//如果是最后行

				if(i == labelSize-1){

					// The row holding the final label is added here, since no later label will
					// push it out; a final label that wrapped is re-placed in a new row and lands
					// here too.
					linFindNewLabel.addView(linRow);

				}

			}

		}

		

	}

	

	

	/**

	 *     刷新列表

	 * **/

	private void adapterFindListUI(ArrayList<FindNewsBean> list){

		/**设置下一页可以刷新**/

		shouldRefresh = true;

		// An empty or null list means a first load or a refresh: a new adapter is built over the
		// new list and the service timer started. Otherwise the page is appended and the adapter
		// notified.
		if(allFindNewsList == null || allFindNewsList.size() == 0){

			txtFindNewsNum.setText("一共"+report_total+"条");

			allFindNewsList = new ArrayList<FindNewsBean>();

			allFindNewsList.addAll(list);

			findNewsListAdapter = new FindNewsListAdapter(allFindNewsList,LostFindListActivity.this,pic_server);

			findNewsListAdapter.setAttitudeClickInterface(this);

			listViewFindNews.setAdapter(findNewsListAdapter);

			openTimerRefresh();

		}else{

			allFindNewsList.addAll(list);

			refresh();

		}

		/**移除 底部正在加载**/

		if(listViewFindNews.getFooterViewsCount() > 0){

			// The footer is removed after each page; onScroll adds it again before the next page
			// request.
			listViewFindNews.removeFooterView(findFooterView);

		}

		//已显示本地缓存

		isShowCache = true;

	}

	

	/*****************************发表评论****************************/

	private void sendComment(String commentContent){

		// Snapshots the text, post and reply target so the success handler uses the values from
		// the moment of sending.
		sendflag= true;
		sendCommentContent = commentContent;
		sendCommendFindNewsBean = currentCommendFindNewsBean;
		sendReplyCommendBean = deleteFindCommentBean;

		

		// Without a reply target the request goes to user "0" with an empty name.
		String toUserId="0",toUserName = "";

		if( deleteFindCommentBean!=null && deleteFindCommentBean.cuser_id.length() > 0){

			toUserId = deleteFindCommentBean.cuser_id;

			toUserName = deleteFindCommentBean.user_name;

		}

		//请求服务器

		mRequestDataSingleUitls= RequestDataSingleUitlsForQm.getInstanceOfRequestDataSingle();

		// The request targets the post stored by the last comment or reply tap.
		RequestBeanForQm requestBean = QmNetUtils.getRequestBean(LostFindListActivity.this,mShareFileUtils,currentCommendFindNewsBean.report_id,commentContent,toUserId,toUserName,content_type,R.string.method_addcomment);

		requestBean.mHandler=handler;

		requestBean.dialogType=3;

		requestBean.mUrlType=REQUEST_SEND_COMMEND;

		requestBean.isProcessExceptionByFrame=true;

		mRequestDataSingleUitls.requestDataFromServer(requestBean);

		

	}

	

	/*****************************删除失物招领信息和评论****************************/

	private void showDelFindNewsDialog(){

		final CustomDialog customDialog = new CustomDialog(LostFindListActivity.this, R.style.dialog);

		customDialog.setContentView(R.layout.dialog_no_icon);

		TextView txtMsg = (TextView) customDialog.findViewById(R.id.txtMsg);

		txtMsg.setText("轻轻的我走了");

		Button btnSure = (Button) customDialog.findViewById(R.id.btnSure);

		btnSure.setText("删除");

		Button btnCancel = (Button) customDialog.findViewById(R.id.btnCancel);

		btnCancel.setText("取消");

		btnSure.setOnClickListener(new OnClickListener() {

			

			@Override

			public void onClick(View v) {

				customDialog.cancel();

				// Deletes the post stored by the delete tap; the list updates only after the
				// server confirms.
				delFindNews(preDelFindNewsBean.report_id);

			}

		});

		btnCancel.setOnClickListener(new OnClickListener() {

			

			@Override

			public void onClick(View v) {

				customDialog.cancel();

			}

		});

		customDialog.show();

	}

	

	/** 删除评论弹窗 */

	private void showDelCommentDialog(){

		final CustomDialog customDialog = new CustomDialog(LostFindListActivity.this, R.style.dialog);

		customDialog.setContentView(R.layout.dialog_no_icon);

		TextView txtMsg = (TextView) customDialog.findViewById(R.id.txtMsg);

		txtMsg.setText("轻轻的我走了");

		Button btnSure = (Button) customDialog.findViewById(R.id.btnSure);

		btnSure.setText("删除");

		Button btnCancel = (Button) customDialog.findViewById(R.id.btnCancel);

		btnCancel.setText("取消");

		btnSure.setOnClickListener(new OnClickListener() {

			

			@Override

			public void onClick(View v) {

				customDialog.cancel();

				// Uses the comment and post stored when the comment row was tapped.
				delFindComment(deleteFindCommentBean.comment_id,currentCommendFindNewsBean.report_id);

			}

		});

		btnCancel.setOnClickListener(new OnClickListener() {

			

			@Override

			public void onClick(View v) {

				customDialog.cancel();

			}

		});

		customDialog.show();

	}

	

	/** 删除评论*/

	private void delFindComment(String commentId,String reportId){

		// The request sends deleteFindCommentBean's comment id, the same value the dialog passes
		// as commentId.
		if(deleteFindCommentBean != null){

			showLoadingAndStay("正在删除...");

			//请求服务器

			mRequestDataSingleUitls= RequestDataSingleUitlsForQm.getInstanceOfRequestDataSingle();

			RequestBeanForQm requestBean = QmNetUtils.getRequestBean(LostFindListActivity.this,mShareFileUtils,reportId,deleteFindCommentBean.comment_id,content_type,"2",R.string.method_checkcomments);

			requestBean.mHandler=handler;

			requestBean.dialogType=3;

			requestBean.dialogContent="正在删除...";

			requestBean.mUrlType=REQUEST_DEL_COMMEND;

			requestBean.isProcessExceptionByFrame=true;

			mRequestDataSingleUitls.requestDataFromServer(requestBean);

		}

	}

	

	

	/**
	 * Emoji drawable ids by grid position, filled by createGridView through reflection; the emoji
	 * click reads it with position modulo its length.
	 */
	private final int[] imageIds = new int[107];



	

	/**

	 * handler 返回处理

	 */

	final Handler handler = new Handler() {

   		@Override

   		public void handleMessage(Message msg) {

		   		/**请求返回内容**/

		   		RequestBeanForQm requestBean = (RequestBeanForQm) msg.obj;

		   		// Case 8000 applies a returned result according to mUrlType; cases 8002 to 8005
		   		// share one failure path.
		   		switch (msg.what) {

				case 8000:

					if (requestBean.mUrlType == REQUEST_FIND_NEWS_LIST){

						// Example: after scrolling to page 3, a late reply named "lostfind2" is
						// dropped. During a refresh any list reply is accepted.
						if (!isReFreshPage && !("lostfind"+mCurrentPage).equals(requestBean.cacheName)){
							break;
						}
						//数据返回成功

						findNewsListBean = (FindNewsListBean)requestBean.returnObj;

						pic_server = findNewsListBean.pic_server;

						totalPage = findNewsListBean.total_page;

						if (findNewsListBean.content_total.length() > 0){					

							report_total = Integer.valueOf(findNewsListBean.content_total); 

						}

						/**该页内容不为空**/

						if (findNewsListBean.findNewsList!=null){

							

							// On refresh the old labels, label rows and rows are cleared, so
							// adapterFindListUI builds a new adapter and the label bar is rebuilt
							// from this reply.
							if (isReFreshPage){

								isReFreshPage = false;

								labelList = null;

								linFindNewLabel.removeAllViews();

								allFindNewsList = null;

							}

							

								adapterFindListUI(findNewsListBean.findNewsList);

								/**是否拼接标签**/

								if (labelList == null){

									labelList = findNewsListBean.labelList;

									adapterLabelistUI();

								}

						

								

							hideLoading();

						}else{

							// An empty first page clears the list and shows the empty background.
							// An empty later page changes nothing, and since adapterFindListUI is
							// not called shouldRefresh stays false, so onScroll asks for no more
							// pages.
							if(mCurrentPage == 1){

								if(allFindNewsList != null){

									allFindNewsList.clear();

									refresh();

								}

								baeEmptyBg.setVisibility(View.VISIBLE);

								baseTxtEmpty.setVisibility(View.VISIBLE);

								hideLoading();

							}

						}

						topProgress.setVisibility(View.GONE);

					}else if(requestBean.mUrlType == REQUEST_SEND_COMMEND ){

						//评论成功

						SendCommentBean sbean = (SendCommentBean) requestBean.returnObj;

						

						// The new comment is built locally and put at the top of the post's
						// comments instead of reloading the post.
						CommendBean newBean = new CommendBean();

						// The text, reply target and post are those saved when the comment was sent.
						newBean.comments =  sendCommentContent;

						newBean.user_name = mShareFileUtils.getString("u_user_name", "");

						newBean.cuser_id = mShareFileUtils.getString("u_user_id_3", "");

						newBean.comment_id = sbean.comment_id;

						newBean.comments_time = "刚刚";

						if(sendReplyCommendBean!=null){

							newBean.to_userid = sendReplyCommendBean.cuser_id;

							newBean.to_username = sendReplyCommendBean.user_name;

						}

						newBean.user_pic = "myself";

						if(sendCommendFindNewsBean.commendList == null) {

							sendCommendFindNewsBean.commendList =  new ArrayList<CommendBean>();

						}

						sendCommendFindNewsBean.commendList.add(0,newBean);

						editComment.setText("");

						sendflag = false;

						showToast("评论成功", 1, true);

						refresh();

					}else if(requestBean.mUrlType == REQUEST_DEL_COMMEND ){

						if (deleteFindCommentBean!=null){

							// The comment is only flagged as deleted and stays in the list; the
							// adapter is then redrawn.
							deleteFindCommentBean.isDeled = true;

							refresh();

						}

						showToast("删除成功", 1, true);

					}else if(requestBean.mUrlType == REQUEST_DEL_FINDNEWS){

						// Decrements the header count and removes the post object stored when the
						// delete was confirmed.
						report_total --;

						allFindNewsList.remove(preDelFindNewsBean);

						refresh();

						showToast("删除成功!", 1, true);

					}

					hideLoading();

					break;

		   			

		   		case 8002:

		   		case 8003:

				case 8004:

				case 8005:

					// The footer spinner is hidden and a retry message shown; a footer tap then
					// retries, because its handler checks for the hidden spinner.
					if(listViewFindNews.getFooterViewsCount() > 0){

						progressBarLoading.setVisibility(View.GONE);

						txtLoadingMsg.setText("加载失败，点击重试");

					}

					if (requestBean.mUrlType == REQUEST_FIND_NEWS_LIST){

						// The full exception layout appears only when no rows, cached or fresh,
						// have been shown yet.
						if(!isShowCache){

							baseRelException.setVisibility(View.VISIBLE);

						}

						hideLoading();

						topProgress.setVisibility(View.GONE);

					}

				}

			}

	};

	

		

	
		/**

		 * 刷新列表数据

		 */

		@Override

		public void refresh(Object... param) {

			// Does nothing before the first adapter exists; afterwards it updates the total count
			// text and redraws the rows.
			if (findNewsListAdapter != null) {

				txtFindNewsNum.setText("一共"+report_total+"条");

				findNewsListAdapter.notifyDataSetChanged();

			}

		}

		
	/**

	 * 列表项单项点击事件 跳转至详情界面

	 */
	@Override

	public void onItemClick(AdapterView<?> parent, View view, int position,

			long arg3) {

		if(currentShowMoreView!=null && currentShowMoreView.getVisibility() == View.VISIBLE){

			hideMoreView();

		}else{

			Intent intent = new Intent();

			Bundle bundle = new Bundle();

			

			/**因为第一行为列表头部 **/

			detailsposition = position - 1;

			

			// The header takes position 0, so position 1 is index 0 of allFindNewsList.
			FindNewsBean sFindNewsBean=allFindNewsList.get(detailsposition);

			// Posts inserted locally after publishing have an empty report_id, so they open no
			// details until a reload brings their server id.
			if (sFindNewsBean.report_id.length() > 0){

				bundle.putSerializable("findNewsBean", sFindNewsBean);

				bundle.putString("picServer", pic_server);

				bundle.putString("contentType",sFindNewsBean.report_type);

				bundle.putInt("pageType", 3007);

				bundle.putString("attitude_type", attitude_type);

				bundle.putString("serviceId", serviceId);

				bundle.putStringArrayList("labelList", labelList);

				intent.putExtras(bundle);

				//跳转详情界面

				this.startActivityForResult(FindDetailsActivity.class, intent, 3001, true);

			}

		}

		

	}

	

	/**

	 * 处理页面跳转返回

	 */

	@Override

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);

		

		yLog.i("report_ids", "requestCode:" + requestCode +"resultCode:" + resultCode);

		/**

		 * 列表跳转到发布界面

		 */

		if(requestCode == 3007 && resultCode == Activity.RESULT_OK){

			

			if (data != null){

				PublishMsgBean publishFindBean = (PublishMsgBean) data.getSerializableExtra("publishFindBean");

				//把新发布的信息插入列表第一项

				FindNewsBean rFindNewsBean = new FindNewsBean();

				// An empty id marks a post that exists only locally; openTimerRefresh and
				// onItemClick both check for it.
				rFindNewsBean.report_id = "";

				rFindNewsBean.content = publishFindBean.content;

				rFindNewsBean.location = publishFindBean.location;

				rFindNewsBean.lable = publishFindBean.report_lable;

				rFindNewsBean.show_date = "今天"+yTimeUtils.formatDateStr(new Date(),"HH:mm");

				rFindNewsBean.user_name = mShareFileUtils.getString("u_user_name", "");

				

				rFindNewsBean.report_pic = publishFindBean.pic;

				rFindNewsBean.user_pic = mShareFileUtils.getString("u_user_picserver", "")+mShareFileUtils.getString("u_user_pic", "");

				

				/**本地头像读取**/

				String userLocalHeader = mShareFileUtils.getString("u_user_local_pic", "");

				// Uses the locally stored avatar file when it decodes, otherwise the server avatar
				// URL built above.
				if (BussinessUtils.decodeFile(userLocalHeader,20) != null){

					rFindNewsBean.user_pic = userLocalHeader;

				}

				

				// With no list yet, an adapter is built over the single new post, the empty
				// background hidden and the loading footer removed; otherwise the post goes to
				// index 0 and the count rises by one.
				if (allFindNewsList == null){

					//列表为空

					allFindNewsList = new ArrayList<FindNewsBean>();

					allFindNewsList.add(rFindNewsBean);

					findNewsListAdapter = new FindNewsListAdapter(allFindNewsList,this,pic_server);

					report_total ++;

					findNewsListAdapter.setAttitudeClickInterface(this);

					listViewFindNews.setAdapter(findNewsListAdapter);

					openTimerRefresh();

					baeEmptyBg.setVisibility(View.GONE);

					if(listViewFindNews.getFooterViewsCount() > 0){

						listViewFindNews.removeFooterView(findFooterView);

					}

					

				}else{

					allFindNewsList.add(0, rFindNewsBean);

					report_total ++;

					refresh();

				}

			}

			

			

		}else if (requestCode == 3001 && resultCode == Activity.RESULT_OK){

			//详情页面回传了更新后的内容

			if(data != null){

				FindNewsBean findNewsBean = (FindNewsBean) data.getSerializableExtra("findNewsBean");

				// Written back at detailsposition, the list index recorded when details were opened.
				allFindNewsList.set(detailsposition, findNewsBean);

				refresh();

				

			}

			

		}

	}

	

	/** 开启定时器*/

	private void openTimerRefresh(){

		if (allFindNewsList !=null && allFindNewsList.size() > 0){

			// The service is closed before it is reopened, so only one runs, keyed by the newest
			// post that has a server id.
			ServicesManager.closeMsgService(LostFindListActivity.this);

			// A locally inserted first post has no id, so the second post's id is used: a list of
			// [local, "57"] passes "57". A list holding only the local post leaves the service
			// closed.
			if (allFindNewsList.get(0).report_id.length() > 0){

				ServicesManager.openMsgService(LostFindListActivity.this,4,allFindNewsList.get(0).report_id,publishLabel);

			}else{

				if (allFindNewsList.size() > 1){

					ServicesManager.openMsgService(LostFindListActivity.this,4,allFindNewsList.get(1).report_id,publishLabel);

				}

			}

			

		}

	}


	/*** * 滚动加载 */

	@Override

	public void onScroll(AbsListView view, int firstVisibleItem,

			int visibleItemCount, int totalItemCount) {

		// Fires when the last row, footer included, is visible.
		if(firstVisibleItem + visibleItemCount == totalItemCount){

			//可以自动刷新

			if(shouldRefresh){

				

				// shouldRefresh blocks repeat requests until adapterFindListUI sets it again.
				// Example: with totalPage "3" at page 2 the page becomes 3 and is requested; at
				// page 3 the check fails and paging stops.
				if (totalPage != null && totalPage.length() > 0 && mCurrentPage < Integer.parseInt(totalPage)){

					shouldRefresh = false;

					mCurrentPage = mCurrentPage+1;

					listViewFindNews.addFooterView(findFooterView);

					requestFindNewsList();

				}

				

			}

		}

	}

	

	
	/*** 

	 * 屏幕状态改变

	 */

	@Override

	public void onScrollStateChanged(AbsListView view, int scrollState) {

		// Any scroll closes the comment editor, emoji grid and keyboard and the open "more" panel.
		if(scrollState != OnScrollListener.SCROLL_STATE_IDLE){

			/**隐藏评论框**/

			

			if(relatCommentEdit.getVisibility() == View.VISIBLE){

				

				relatCommentEdit.setVisibility(View.GONE);

				gridViewCommentExpre.setVisibility(View.GONE);

				imgFindCommentExpre.setBackgroundResource(R.drawable.img_find_comment_expre);

				InputMethodManager imm = (InputMethodManager) getSystemService(

					      Context.INPUT_METHOD_SERVICE);

					// 隐藏输入法

				imm.hideSoftInputFromWindow(getCurrentFocus()

					      .getWindowToken(),

					      InputMethodManager.HIDE_NOT_ALWAYS);   

			}

			

			hideMoreView();

		}

		switch (scrollState) {

		case OnScrollListener.SCROLL_STATE_IDLE:

			// 处于停止状态

			mImageLoader.resume();

			break;

		case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:

			// Image loading is paused only while flinging and resumed on idle or touch scrolling.
			mImageLoader.resume();

			break;

		case OnScrollListener.SCROLL_STATE_FLING:

			// 快速滑动

			mImageLoader.pause();

			break;

		default:

			break;

		}

	}

	

	/***
	 * 取消时停止加载
	 */

	@Override

	protected void onPause() {

		super.onPause();

		// A visible footer spinner means a next-page request is pending; the footer is removed,
		// the page number stepped back and paging re-enabled, so scrolling requests the same page
		// again.
		if(findNewsListAdapter!=null && listViewFindNews.getFooterViewsCount()>0){//正在加载下一页时移除页尾并回退页码

			if(progressBarLoading.getVisibility() == View.VISIBLE){

				listViewFindNews.removeFooterView(findFooterView);

				mCurrentPage--;

				shouldRefresh = true;

			}

		}

		/** 关闭定时刷新服务**/

		ServicesManager.closeMsgService(this);

	}

	
	/** 删除失物招领信息*/

	private void delFindNews(String findNewsId){

		if(preDelFindNewsBean != null){

			showLoadingAndStay("正在删除...");

			//请求服务器

			mRequestDataSingleUitls= RequestDataSingleUitlsForQm.getInstanceOfRequestDataSingle();

			// Arguments are session data, content type, post id and a fixed "2" flag.
			RequestBeanForQm requestBean = QmNetUtils.getRequestBean(LostFindListActivity.this,mShareFileUtils,content_type,findNewsId,"2",R.string.method_checkreport);

			requestBean.mHandler=handler;

			requestBean.dialogType=3;

			requestBean.dialogContent="正在删除...";

			requestBean.mUrlType=REQUEST_DEL_FINDNEWS;

			requestBean.isProcessExceptionByFrame=true;

			mRequestDataSingleUitls.requestDataFromServer(requestBean);

		}

	}

	
	/** 手指滑动回退**/

	@Override

	public void slideRight(boolean isBack) {

		super.slideRight(isBack);

		// A right swipe leaves the screen the same way as the back button.
		this.backPage();

	}

	
	/**

	 * 

	 * 获取表情

	 */

	private void createGridView() {

		// Fills 14 grid cells: positions 0 to 12 are emoji and position 13 is the cell the emoji
		// click handler treats as delete.
		final int COLUMNS 			= 14;

		

		for(int i = 0; i < COLUMNS; i++) 

		{

		try 

		{

		Field field = null;

							

		if(i < 10)

		{

				// Looks up the R.drawable field by name, e.g. i = 3 gives "f003" and i = 12 gives
				// "f012", and stores its id value. A failed lookup is logged and leaves that entry
				// 0.
				field = R.drawable.class.getDeclaredField("f00" + i);

				imageIds[i]=Integer.parseInt(field.get(null).toString());

		}else if(i < COLUMNS && i >= 10)

		{

				field = R.drawable.class.getDeclaredField("f0" + i);

				imageIds[i]=Integer.parseInt(field.get(null).toString());

		}

		}catch (NumberFormatException e) {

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

		

		List<Map<String, Object>> listItems = new ArrayList<Map<String,Object>>();

		

		for(int i = 0; i < COLUMNS; i++) 

		{

		Map<String, Object> listItem = new HashMap<String, Object>();

		Bitmap bitmap =BitmapFactory.decodeResource(getResources(), imageIds[i]);

		// Cells whose drawable does not decode are left out of the grid.
		if (bitmap!=null){

			yLog.i("report_ids", bitmap.toString()+"adsfasdf");

			listItem.put("image", imageIds[i]);

			listItems.add(listItem);

		}

		}

		

		SimpleAdapter simpleAdapter = new SimpleAdapter(this,

				listItems, 

				R.layout.expre_gridview_item,

				new String[] { "image" }, 

				new int[] { R.id.imgExpre });

		

		gridViewCommentExpre.setAdapter(simpleAdapter);

	}

	/** 显示新消息数*/

	@Override

	public void setMsgInfo(String count, String info, String new_report_count) {

		// A count is shown only when it is non-empty and not "0", and only while the top spinner
		// is hidden; otherwise the badge is hidden.
		if(count.length()>0 && !"0".equals(count)){

			//有数据 并且头部刷新控件不显示

			if(topProgress.getVisibility() == View.GONE){

				txtTipsNum.setVisibility(View.VISIBLE);

				txtTipsNum.setText(count);

			}else{

				txtTipsNum.setVisibility(View.GONE);

			}

			

		}else{

			txtTipsNum.setVisibility(View.GONE);

		}

		

	}

	/** 重新加载数据**/

	@Override

	public void reLoadData() {

		//刷新页面数据

		txtTipsNum.setVisibility(View.GONE);

		// Clears the badge and reloads from page 1, replacing the list like the refresh button,
		// but without showing the progress bar.
		isReFreshPage = true;

		mCurrentPage=1;

		requestFindNewsList();

	}

	

	/** 显示更多内容*/

	private void showMoreView(){

		if(currentShowMoreView != null){

			currentShowMoreView.startAnimation(AnimationUtils.loadAnimation(this, R.anim.push_left_in_find));

			currentShowMoreView.setVisibility(View.VISIBLE);

		}

	}

	

	/** 隐藏更多内容*/

	private void hideMoreView(){

		if(currentShowMoreView != null && currentShowMoreView.getVisibility() == View.VISIBLE ){

			currentShowMoreView.startAnimation(AnimationUtils.loadAnimation(this, R.anim.push_right_out_find));

			// Set INVISIBLE, not GONE, so the panel keeps its space; showMoreView and the
			// open-panel checks only test for VISIBLE.
			currentShowMoreView.setVisibility(View.INVISIBLE);

		}

	}

	

	/**

	 * 显示点赞和评论用户

	 */

	@Override

	public void onClickAttitudeUser(String userId, String contentType) {

		//跳转到 某个用户详情页面

		Intent intent = new Intent();

		Bundle bundle = new Bundle();

		// Opens the profile of the user tapped in a like or comment list, reported through
		// AttitudeClickInterface.
		bundle.putString("userid", userId);

		intent.putExtras(bundle);

		LostFindListActivity.this.startActivity(UserSuquListActivity.class, intent, true);

	}



	/**

	 * 态度请求

	 * @param attitude_status 1:赞；0:取消赞

	 * @param findNewsId

	 */

	private void requestAttitude(String attitude_status,String findNewsId){

		RequestDataMoreFromQm requestDataMoreFromQm = RequestDataMoreFromQm.getInstanceOfRequestDataSingle();

		RequestBeanForQm rBean = QmNetUtils.getRequestBean(LostFindListActivity.this, mShareFileUtils,findNewsId,attitude_type,attitude_status,R.string.method_Attitude);

		rBean.mHandler = handler;

		// The post is attached to the request as objbak1 along with the like or unlike code.
		rBean.objbak1 = currentCommendFindNewsBean;

		if(attitude_status.equals("1")){

			rBean.mUrlType = REQUEST_ATTITUDE_YES;

		}else{

			rBean.mUrlType = REQUEST_ATTITUDE_NO;

		}

		rBean.isProcessExceptionByFrame = false;

		requestDataMoreFromQm.requestDataFromServer(rBean);

	}

	/** The comment is sent with the frame handling its failures, which reach the page only here. */
	@Override
	public void informPageFailed(RequestBeanForQm requestBean) {
		// Only comment sends are tracked here; clearing sendflag lets the user send again after a
		// failure.
		if (requestBean.mUrlType == REQUEST_SEND_COMMEND) {
			sendflag = false;
		}
	}
}
