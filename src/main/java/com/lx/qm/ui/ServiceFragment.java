/*
 * Shows a paged list of subscribable services below two fixed header rows, plus a strip of service
 * tiles grouped three per page that the user pages through with sideways swipes. Startup reads a
 * cached first page from storage and renders it, then requests page 1 from the server. Responses
 * reach the shared handler, which is keyed by each request's mUrlType; it appends pages, applies
 * subscribe and cancel results, and keeps the local ordered-id store in step. Reaching the list
 * bottom fetches the next page while mCurrentPage < mTotalPages, and shouldRefresh lets only one
 * page request run at a time. A SlidingDrawer around the list reports vertical pulls, which move a
 * top or bottom banner and switch IndexActivity pages.
 */
package com.lx.qm.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.frame.utils.yLog;
import com.frame.utils.ySysInfoUtils;
import com.lx.qm.R;
import com.lx.qm.activity.ActivityCalendarActivity;
import com.lx.qm.activity.FindNewsListActivity;
import com.lx.qm.activity.IndexActivity;
import com.lx.qm.activity.InteractiveListActivity;
import com.lx.qm.activity.LostFindListActivity;
import com.lx.qm.activity.SelectSchoolActivity;
import com.lx.qm.activity.ServiceDetailsActivity;
import com.lx.qm.activity.StuRegisterActivity;
import com.lx.qm.activity.WebViewActivity;
import com.lx.qm.activity.Welcome;
import com.lx.qm.adapter.SudiServiceListAdapter;
import com.lx.qm.base.BaseFragment;
import com.lx.qm.base.SlidingDrawer;
import com.lx.qm.bean.ServiceBean;
import com.lx.qm.bean.SudiServiceBean;
import com.lx.qm.bean.SuquServiceBean;
import com.lx.qm.db.QMOrderDbHelper;
import com.lx.qm.handler.ServiceHandler;
import com.lx.qm.info.Constant;
import com.lx.qm.info.HomeDataBridge;
import com.lx.qm.net.QmNetUtils;
import com.lx.qm.net.RequestBeanForQm;
import com.lx.qm.net.RequestDataMoreFromQm;
import com.lx.qm.net.RequestDataSingleUitlsForQm;
import com.lx.qm.utils.BussinessUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * Implements both drawer listener interfaces, so the drawer can report vertical pull results
 * (OnSlide...Ok/Error, onKiss, onSildeMoveY) and horizontal swipes (OnSlideLeftOk/OnSlideRightOk)
 * to this fragment. onClick also serves as the click listener that setListener registers with
 * this.
 */
public class ServiceFragment extends BaseFragment implements
		SlidingDrawer.OnSlideOkListener, SlidingDrawer.OnHorizontalSlideListener {
	
	/** 顶部青豆广告条高度 **/
	private int txtMagnetHeight = 0;
	/** 顶部青豆广告条顶部边距 **/
	private int txtMagnetMarg = 0;
	/** 顶部广告条开始滑动间隔 **/
	private int magnetTxtSpace = 0;
	/**
	 * True while a banner shows its touched look; onKiss and onNoKiss change drawables and colours
	 * only when this flag flips, so repeated callbacks in the same state do nothing.
	 */
	private boolean isTouch = false;
	
	private ListView serviceListView;
	private View serviceListFooterView;
	private ProgressBar progressBarLoading;
	private TextView txtLoadingMsg, txtMagnetHeadertInfo, txtMagnetFooterInfo, txtStatusTips, txtStatusClick;
	/**
	 * Upper bound of the raw screen y band in which horizontal swipes page the tile strip.
	 * onScroll sets it from the first visible row, and it becomes 0 once both header rows have
	 * scrolled away, which makes OnSlideLeftOk/OnSlideRightOk reject every swipe.
	 */
	private int suquHeight = 0;
	
	private SlidingDrawer sildeHomeServicePage;
	private LinearLayout suquSerPage;
	private RelativeLayout relSuquSerPage, relRegisterTips, relLoadBg;
	private ImageView imgExit, imgPoints, linNextBottom;
	private TextView txtSchoolName, txtServiceTop;
	private ProgressBar serviceProgress;
	
	private DisplayImageOptions optionsSuquServiceImage;
	
	/** 服务项集合JSON **/
	private ServiceBean serviceBean;
	/** 速递服务列表集合 **/
	public ArrayList<SudiServiceBean> sudiServiceList;
	/** 订阅项服务适配器 **/
	private SudiServiceListAdapter sudiServiceListAdapter;
	/** 已订阅服务ID列表 **/
	public ArrayList<String> orderedServiceList = new ArrayList<String>();
	/** 苏区服务列表集合 **/
	private ArrayList<SuquServiceBean> suquServiceList;
	/**
	 * Tiles split into consecutive groups of three, one group per strip page; for example, 7 tiles
	 * give groups of 3, 3 and 1, so mCurrentSudquPageIndex ranges 0..2.
	 */
	private ArrayList<ArrayList<SuquServiceBean>> suquPageList = new ArrayList<ArrayList<SuquServiceBean>>();
	/** 子项UI接口。 **/
	private View mainView;
	
	/** 一次请求需要更新的条数。 **/
	private String pagesize = "10";
	/** 当前请求页 **/
	private int mCurrentPage = 1;
	/** 总页数 **/
	private int mTotalPages = 1;
	/** 是否已经加载数据。 **/
	private boolean shouldRefresh = false;
	/**
	 * True from the moment a next-page request starts until its success message is handled; while
	 * it is set, an idle scroll does not take the branch that shows linNextBottom.
	 */
	private boolean isLoadingMoreData = false;
	/** 1:底部item未添加,>1:底部item已添加 **/
	private int addBottomFlag = 1;
	/** 是否缓存已经显示 **/
	private boolean isShowCache = false;
	
	/** 请求和处理类型常量 **/
	private final int REQUEST_SERVICE = 101;
	/**
	 * These type tags are stored in each request's mUrlType and switched on in handler; order and
	 * cancel requests also carry the tapped bean in objbak1 so the response can be tied back to
	 * its row.
	 */
	private final int REQUEST_ORDER = 102;
	private final int REQUEST_ORDER_LIST = 104;
	private final int REQUEST_CANCEL_ORDER = 103;
	/**
	 * Read from the fragment bundle in processBiz. When true, every scroll forces drawer direction
	 * 0, onBack returns true, adpterServiceData forces the tile strip visible, and the first
	 * service response stores and submits the server's ordered id list.
	 */
	private boolean isFirst = false;
	
	@Override
	public void onAttach(Activity activity) {
		// LOG is set here before any other callback, so later logging by the base class uses this
		// tag.
		super.onAttach(activity);
		LOG = "ServiceFragment";
		
		// One image option set is shared by all tile icons: loading, empty-URL and failure cases
		// all show the same default drawable, and images are cached in memory and on disc.
		optionsSuquServiceImage = new DisplayImageOptions.Builder().showStubImage(R.drawable.default_suqu_item)
				.showImageForEmptyUri(R.drawable.default_suqu_item)
				.showImageOnFail(R.drawable.default_suqu_item)
				.cacheInMemory()
				.cacheOnDisc()
				.build();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// findViewById reads mainView, so it must run after this inflate and before mainView is
		// returned.
		mainView = inflater.inflate(R.layout.home_service_fragment, container,
				false);
		
		findViewById();
		yLog.i("imageUrl", "onCreateView:"+mCurrentActivity.mShareFileUtils.getString("u_user_name", ""));
		// An empty stored user name is treated as an unregistered user: the register tip and the
		// exit-school button are shown; otherwise both are hidden.
		if("".equals(mCurrentActivity.mShareFileUtils.getString("u_user_name", ""))){
			relRegisterTips.setVisibility(View.VISIBLE);
			imgExit.setVisibility(View.VISIBLE);
		}else{
			relRegisterTips.setVisibility(View.GONE);
			imgExit.setVisibility(View.GONE);
		}
		return mainView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		// Listeners are attached before processBiz starts loading, so the footer, banners and list
		// are wired by the time cached data is rendered.
		setListener();
		processBiz();
		
	}

	/**
	 * @现象描述: 事件监听实现。.
	 * @无
	 * @return 无
	 **/
	@Override
	public void onClick(View v) {
		// Single click handler for the refresh button, exit button, list footer, bottom hint,
		// register tip and the per-row order buttons, told apart by view id.
		switch (v.getId()) {
		// Refresh runs only when checkUserState returns false; it re-requests mCurrentPage as it
		// stands and does not reset paging.
		case R.id.baseBtnRefresh:// 标题栏刷新按钮
			/**验证用户是否注册**/
			if(!mCurrentActivity.checkUserState()){
				mCurrentActivity.baseRelException.setVisibility(View.GONE);
				mCurrentActivity.showLoadingAndStayByRandomContent("正在速递...");
				requestServiceData();
			}
			break;
			
		case R.id.imgExit://点击退出学校
			//清空学校配置信息
			mCurrentActivity.mShareFileUtils.setString("school_id","");
			Intent exitIntent = new Intent();
			mCurrentActivity.startActivity(SelectSchoolActivity.class, exitIntent, true);
			break;
			
		case R.id.homeListFooterView://单击重新请求数据
			// The footer spinner is GONE only after the handler has reported a failed page
			// request, so a tap retries that same mCurrentPage; taps while the spinner is visible
			// are ignored.
			if (progressBarLoading.getVisibility() == View.GONE) {
				progressBarLoading.setVisibility(View.VISIBLE);
				txtLoadingMsg.setText("小菊花转啊转…");
				requestServiceData();
			}
			break;
		case R.id.linNextBottom:
			((IndexActivity) mCurrentActivity).gotoPage(6, false);
			break;
		// With no ordered ids a toast is shown; otherwise the count of services stored in the
		// order database is sent as an analytics event value.
		case R.id.linOkBottom:
			/**验证用户是否注册**/
			if(!mCurrentActivity.checkUserState()){
				if(orderedServiceList == null || orderedServiceList.size() == 0){
					mCurrentActivity.showToast("无订阅，不精彩", Toast.LENGTH_SHORT, false);
				}else{
					int count = QMOrderDbHelper.getServiceCount();
					
					MobclickAgent.onEvent(mCurrentActivity, "FirstOrderCount", count+"");
				}
			}
			break;
			
		case R.id.relRegisterTips:
			// IS_LOOK marks browsing another school. The flag is cleared, both cache path
			// constants are set back to fixed values, and the app restarts at Welcome; otherwise
			// registration opens and the tip is hidden.
			if(mCurrentActivity.mShareFileUtils.getBoolean(Constant.IS_LOOK, false)){
				mCurrentActivity.mShareFileUtils.setBoolean(Constant.IS_LOOK, false);
				Constant.C_DATA_CACHE_PATH = "/qm3.0/file/data/qm360/";
				Constant.C_FILE_CACHE_PATH = "/qm3.0/filecache/";
				
				Intent intent = new Intent();
				mCurrentActivity.startActivity(Welcome.class, intent, true);
			}else{
				Intent intent = new Intent();
				mCurrentActivity.startActivityForDown(StuRegisterActivity.class, intent, true);
				relRegisterTips.setVisibility(View.GONE);
			}
			break;
		case R.id.imgOrder:
			/**验证用户是否注册**/
			if(!mCurrentActivity.checkUserState()){
				// Order taps are ignored while the drawer is displaced (getMoveY not 0). The bean
				// comes from the button's tag stored under key imgServiceIcon.
				if(sildeHomeServicePage.getMoveY() == 0){
					if(v.getTag(R.id.imgServiceIcon) != null
						&&v.getTag(R.id.imgOrder) != null){
						SudiServiceBean sudiServiceBean = (SudiServiceBean)v.getTag(R.id.imgServiceIcon);
						// ordering is set before the request and cleared by handler on both
						// success and failure, so a second tap while a request is pending only
						// shows a toast.
						if(sudiServiceBean.ordering){
							mCurrentActivity.showToast("操作太频繁，休息会吧", Toast.LENGTH_SHORT, false);
						}else{
							ImageView tag = (ImageView)v.getTag(R.id.imgOrder);
							// An id already in orderedServiceList sends a cancel (status 0); any
							// other id sends a subscribe (status 1).
							if(orderedServiceList.contains(sudiServiceBean.service_id)){
								sudiServiceBean.ordering = true;
								OrderOrCancelOrderService(sudiServiceBean, 0);
							}else{
								sudiServiceBean.ordering = true;
								OrderOrCancelOrderService(sudiServiceBean, 1);
							}
						}
					}
				}
			}
			break;
		default:
			break;
		}
	}

	@SuppressLint("NewApi")
	@Override
	protected void findViewById() {
		serviceListView = (ListView) mainView.findViewById(R.id.serviceListView);
		//在listview中加入2个头部item
		View viewTop = LayoutInflater.from(mCurrentActivity).inflate(R.layout.home_service_top, null);
		// Two header views are added as non-selectable rows, so list positions 0 and 1 are headers
		// and data row n sits at position n + 2, which onItemClick relies on.
		serviceListView.addHeaderView(viewTop,null,false);
		// The first header is kept INVISIBLE, not GONE, so it still takes up its space at the top
		// of the list.
		viewTop.setVisibility(View.INVISIBLE);
		View viewHeader = LayoutInflater.from(mCurrentActivity).inflate(R.layout.home_service_header, null );
		imgExit = (ImageView) viewHeader.findViewById(R.id.imgExit);
		txtSchoolName = (TextView) viewHeader.findViewById(R.id.txtSchoolName);
		serviceListView.addHeaderView(viewHeader,null,false);
		
		serviceListFooterView = LayoutInflater.from(mCurrentActivity).inflate(R.layout.home_service_loading_footer, null);
		progressBarLoading = (ProgressBar) serviceListFooterView.findViewById(R.id.progressBarLoading);
		txtLoadingMsg = (TextView) serviceListFooterView.findViewById(R.id.txtLoadingMsg);
		imgPoints = (ImageView) viewHeader.findViewById(R.id.imgPoints);
		
		txtMagnetHeadertInfo = (TextView) mainView.findViewById(R.id.txtMagnetHeadertInfo);
		txtMagnetFooterInfo = (TextView) mainView.findViewById(R.id.txtMagnetFooterInfo);
		
		sildeHomeServicePage = (SlidingDrawer) mainView.findViewById(R.id.sildeHomeServicePage);
		txtMagnetMarg = (int)mCurrentActivity.getResources().getDimension(R.dimen.magnet_txt_marging);
		magnetTxtSpace = (int)mCurrentActivity.getResources().getDimension(R.dimen.magnet_txt_space);
		txtMagnetHeight = (int)mCurrentActivity.getResources().getDimension(R.dimen.magnet_txt_height);
		// Drawer travel limit comes from three dimensions: space + margin - height - 1; for
		// example, space 100, margin 60 and height 40 give 119 pixels.
		sildeHomeServicePage.setMaxMoveSpace(magnetTxtSpace + txtMagnetMarg - txtMagnetHeight - 1);
		
		serviceProgress = (ProgressBar)mainView.findViewById(R.id.serviceProgress);
		
		suquSerPage = (LinearLayout)mainView.findViewById(R.id.suquSerPage);
		relSuquSerPage = (RelativeLayout)mainView.findViewById(R.id.relSuquSerPage);
		linNextBottom = (ImageView) mainView.findViewById(R.id.linNextBottom);
		relRegisterTips = (RelativeLayout) mainView.findViewById(R.id.relRegisterTips);
		txtStatusTips = (TextView) mainView.findViewById(R.id.txtStatusTips);
		txtStatusClick = (TextView) mainView.findViewById(R.id.txtStatusClick);
		
		txtServiceTop = (TextView) viewHeader.findViewById(R.id.txtServiceTop);
		// linServiceTop lives in the header row and is toggled by adpterServiceData.
		linServiceTop = (LinearLayout) viewHeader.findViewById(R.id.linServiceTop);
		
		txtSchoolName = (TextView) viewHeader.findViewById(R.id.txtSchoolName);
		relLoadBg = (RelativeLayout) mainView.findViewById(R.id.relLoadBg);
		// Initial swipe band; onScroll recomputes it as the list moves.
		suquHeight = (int)getResources().getDimension(R.dimen.service_suqu_height);
		
	}

	@Override
	protected void setListener() {
		//给加载更多添加单击事件
		serviceListFooterView.setOnClickListener(this);
		imgExit.setOnClickListener(this);
		//给广告条添加拖动监听器
		sildeHomeServicePage.setOnSlideOkListener(this);
		sildeHomeServicePage.setOnHorizontalSlideListener(this);
		//刷新按钮添加事件监听
		mCurrentActivity.baseBtnRefresh.setOnClickListener(this);
		linNextBottom.setOnClickListener(this);
		relRegisterTips.setOnClickListener(this);
		
		// Records the raw x on press; on release, horizontal travel beyond horizontalMinDistance
		// (a quarter of the screen width once processBiz runs, e.g. 270 px on a 1080 px screen)
		// pages the tile strip, with rightward travel going back and leftward going forward.
		serviceListView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
	            switch(event.getAction()){
	            case MotionEvent.ACTION_DOWN:
	            	downX = event.getRawX();
	                break;
	            case MotionEvent.ACTION_UP:
	                float upX = event.getRawX();
	                if(upX - downX > horizontalMinDistance){
	                    //向右  
	                	OnSlideRightOk((int)event.getRawY());
	                } else if(upX - downX < -horizontalMinDistance){
	                    //向左  
	                	OnSlideLeftOk((int)event.getRawY());
	                }
	                break;
	            }
				// Returning false leaves the event to the ListView, so scrolling and row clicks
				// still work after a swipe is detected.
				return false;
			}
		});
		//监听listview滚动事件
		serviceListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				/**滚动停止且数据加载完成时显示服务订阅提示**/
				if(scrollState == 0 && !isFirst && !isLoadingMoreData
						&& !(mCurrentActivity.mShareFileUtils.getBoolean(Constant.IS_LOOK, false))){
					linNextBottom.setVisibility(View.VISIBLE);
				}else{
					yLog.i("WebViewDetailActivity", ""+QMOrderDbHelper.isExistOrderRelationBean());
					if(QMOrderDbHelper.isExistOrderRelationBean()
							&& !(mCurrentActivity.mShareFileUtils.getBoolean(Constant.IS_LOOK, false))){
						linNextBottom.setVisibility(View.VISIBLE);
					}else{
						linNextBottom.setVisibility(View.GONE);
					}
				}
				
				// Image loading is paused during a fling and resumed when the list is idle or
				// being dragged.
				switch (scrollState) {
					/*IDLE表示停止*/
					case AbsListView.OnScrollListener.SCROLL_STATE_IDLE: 
					/*TOUCH_SCROLL用户手指正晃动时*/
					case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
						mCurrentActivity.mImageLoader.resume();
					break;
					
					/*用户手指离开但是列表还在滑动*/
					case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
						mCurrentActivity.mImageLoader.pause();
					break;
					default:
					break;
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// The swipe band follows the header: first row 0 uses the full tile height
				// dimension, row 1 uses that dimension minus 50, and any later row uses 0, which
				// disables tile paging.
				if(firstVisibleItem == 0){
					suquHeight = (int)getResources().getDimension(R.dimen.service_suqu_height);
				}else if(firstVisibleItem == 1){
					suquHeight = (int)getResources().getDimension(R.dimen.service_suqu_height) - 50;
				}else{
					suquHeight = 0;
				}
				
				yLog.i("suquHeight", "firstVisibleItem:"+firstVisibleItem);
				// Direction codes passed to the drawer: 2 when the first row is visible, 1 when
				// the last row is visible and all pages are loaded, and 0 otherwise. Code 3 below
				// overrides these when everything fits on one screen, and isFirst forces 0 last of
				// all.
				if(firstVisibleItem == 0){//从顶部可以向下拉
					sildeHomeServicePage.setSildeDirection(2);
				}else if(firstVisibleItem + visibleItemCount == totalItemCount){
					if(mCurrentPage >= mTotalPages && shouldRefresh){//总页拖到底可以向上滑
						sildeHomeServicePage.setSildeDirection(1);
					}else{//不能上下拉
						sildeHomeServicePage.setSildeDirection(0);
					}
				}else{//滚动到中间不能上下拉
					sildeHomeServicePage.setSildeDirection(0);
					
				}
				
				//列表内容一屏可见时
				if((firstVisibleItem == 0)&&(firstVisibleItem+visibleItemCount == totalItemCount)){
					sildeHomeServicePage.setSildeDirection(3);
				}
				//如果已滚动到底部并且允许加载
				if (firstVisibleItem + visibleItemCount == totalItemCount) {
					if (shouldRefresh) {//服务器数据是分页,每次开始加载时shouldRefresh=false
						if (serviceBean.total_page!=null&&mCurrentPage < mTotalPages) {
							shouldRefresh = false;
							mCurrentPage++;
							serviceListView.addFooterView(serviceListFooterView);
							requestServiceData();
							isLoadingMoreData = true;
							//服务器端还有数据,那么服务规则提示就要隐藏
							linNextBottom.setVisibility(View.GONE);
						}else{//没数据时，把服务规则提示加入底部
							// Once no pages remain, the rules footer is added once, provided the
							// list has rows; addBottomFlag moving from 1 to 2 prevents a second
							// copy.
							QMOrderDbHelper.isExistOrderRelationBean();
							if(addBottomFlag == 1){
								if(sudiServiceList != null && sudiServiceList.size() > 0){
									serviceListView.addFooterView(mCurrentActivity.getLayoutInflater()
										.inflate(R.layout.service_bottom, null),null,false);
									addBottomFlag++;
								}
							}
						}
					}
				}
				
				if(isFirst){
					sildeHomeServicePage.setSildeDirection(0);
				}
			}
		});
	
		serviceListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The position is offset by the two header rows. The details screen is opened with
				// request code 1001, which onActivityResult answers by reloading ordered ids.
				SudiServiceBean sudiServiceBean = sudiServiceList.get(position - 2);
							
				MobclickAgent.onEvent(mCurrentActivity, "SudiserviceList");
				
				Intent intent = new Intent();
				intent.putExtra("service_id", sudiServiceBean.service_id);
				mCurrentActivity.startActivityForResult(ServiceDetailsActivity.class, intent,1001, true);
			}
		});
	}

	@Override
	protected void processBiz() {
		if(getBundle() != null){
			isFirst = getBundle().getBoolean("isFirst",false);
		}
		// The swipe threshold is a quarter of the display width and replaces the field's default
		// of 100.
		horizontalMinDistance = ySysInfoUtils.getDisplayMetrics(mCurrentActivity).widthPixels/4;
		// The loading background stays up until adpterServiceData hides it on the first rendered
		// data.
		relLoadBg.setVisibility(View.VISIBLE);
		preProcessServicePage();
		
		// Unregistered users see the home school name. While STU_CARD_ISSHOW is true (its
		// default), the registration screen opens after two seconds through showRegisterStu;
		// otherwise the tip and exit button are shown.
		if("".equals(mCurrentActivity.mShareFileUtils.getString("u_user_name", ""))){
			txtSchoolName.setText(mCurrentActivity.mShareFileUtils.getString(Constant.CLIENT_NAME_KEY,"") );
			if(mCurrentActivity.mShareFileUtils.getBoolean(Constant.STU_CARD_ISSHOW, true)){
				relRegisterTips.setVisibility(View.GONE);
				showRegisterStu();
			}else{
				relRegisterTips.setVisibility(View.VISIBLE);
				imgExit.setVisibility(View.VISIBLE);
				mCurrentActivity.mShareFileUtils.setBoolean(Constant.STU_CARD_ISSHOW, false);
			}
		}else{
			// A registered user browsing another school sees that school's name and a tip offering
			// the way back, handled by the relRegisterTips branch of onClick.
			if(mCurrentActivity.mShareFileUtils.getBoolean(Constant.IS_LOOK, false)){
				txtSchoolName.setText(mCurrentActivity.mShareFileUtils.getString(Constant.LOOK_CLIENT_NAME_KEY,"") );
				relRegisterTips.setVisibility(View.VISIBLE);
				txtStatusTips.setText("你正在其他学校流窜");
				txtStatusClick.setText("点击回本校>");
				imgExit.setVisibility(View.GONE);
			}else{
				imgExit.setVisibility(View.GONE);
				txtSchoolName.setText(mCurrentActivity.mShareFileUtils.getString(Constant.CLIENT_NAME_KEY,"") );
			}
		}
	}

	@Override
	public void onResumePage(Object... prams) {
		yLog.i("imageUrl", "onResumePage:"+mCurrentActivity.mShareFileUtils.getString("u_user_name", ""));
		// Re-checks registration on every return to this page; unlike processBiz, an unregistered
		// user always gets the tip here, with no delayed registration screen.
		if("".equals(mCurrentActivity.mShareFileUtils.getString("u_user_name", ""))){
			relRegisterTips.setVisibility(View.VISIBLE);
			imgExit.setVisibility(View.VISIBLE);
		}else{
			if(mCurrentActivity.mShareFileUtils.getBoolean(Constant.IS_LOOK, false)){
				txtSchoolName.setText(mCurrentActivity.mShareFileUtils.getString(Constant.LOOK_CLIENT_NAME_KEY,"") );
				relRegisterTips.setVisibility(View.VISIBLE);
				txtStatusTips.setText("你正在其他学校流窜");
				txtStatusClick.setText("点击回本校>");
				imgExit.setVisibility(View.GONE);
			}else{
				relRegisterTips.setVisibility(View.GONE);
				imgExit.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void onPausePage(Object... prams) {
		// Leaving while a next-page spinner is still showing removes the loading footer, steps
		// mCurrentPage back and re-enables paging, so that page is fetched again on the next
		// bottom hit. addBottomFlag == 1 limits this to when the rules footer has not been added.
		if(sudiServiceListAdapter != null 
				&& serviceListView.getFooterViewsCount() > 0 
				&& addBottomFlag == 1
				&& progressBarLoading.getVisibility() == View.VISIBLE){
			serviceListView.removeFooterView(serviceListFooterView);
			mCurrentPage--;
			shouldRefresh = true;
		}
	}
	
	/**
	 * 描述：在请求网络之前，先判断是否有本地缓存
	 */
	private void preProcessServicePage(){
		// The file name matches the cacheName that requestServiceData gives page-1 requests
		// ("service" + 1).
		String serviceContent =
				BussinessUtils.readFileByLines(ySysInfoUtils.getSDPath()+Constant.C_DATA_CACHE_PATH, "service1.data");
			
		//指定本地缓存,如果没有访问网络,那么使用本地缓存数据
		if(serviceContent != null && serviceContent.length() > 0){
			// With cached data, the parsed page is rendered at once with only the small progress
			// bar, and a fresh request follows. If parsing fails, the full loading screen is shown
			// and the request made as if there were no cache.
			ServiceHandler serviceHandler = new ServiceHandler();
			try {
				serviceBean = (ServiceBean)serviceHandler.parseJSON(serviceContent);
				serviceProgress.setVisibility(View.VISIBLE);
				//适配首页数据
				orderedServiceList.addAll(QMOrderDbHelper.getAllOrderedServiceIds());
				adpterServiceData();
				requestServiceData();
			} catch (Exception e) {
				e.printStackTrace();
				mCurrentActivity.showLoadingAndStayByRandomContent("正在速递...");
				requestServiceData();
			}
		}else{
			//向服务器请求数据
			mCurrentActivity.showLoadingAndStayByRandomContent("正在速递...");
			requestServiceData();
		}
	}
	
	/**
	 * 描述; 适配服务项数据。.
	 */
	private void adpterServiceData() {
		relLoadBg.setVisibility(View.GONE);
		// An empty total_page keeps the previous mTotalPages, which starts at 1, so paging stays
		// off.
		if(serviceBean.total_page.length() > 0){
			mTotalPages = Integer.parseInt(serviceBean.total_page);
		}
		if(serviceBean.suquList != null && serviceBean.suquList.size() > 0){
			yLog.e("imageUrl", "orderedServiceList:"+orderedServiceList.size());
			// When the page has tiles, the ordered id list is replaced with a fresh read from the
			// order database.
			orderedServiceList = QMOrderDbHelper.getAllOrderedServiceIds();
		}
		if(serviceBean.sudiList != null && serviceBean.sudiList.size() > 0){
			// A null or empty list means a first batch (the handler nulls the list for page 1), so
			// a new list and adapter are built. Later batches are appended, the adapter is
			// notified, and the loading footer is removed.
			if(sudiServiceList == null || sudiServiceList.size() == 0){
				sudiServiceList = new ArrayList<SudiServiceBean>();
				sudiServiceList.addAll(serviceBean.sudiList);
				sudiServiceListAdapter =
						new SudiServiceListAdapter(mCurrentActivity, sudiServiceList, orderedServiceList, serviceBean.pic_server);
				sudiServiceListAdapter.setBaseFragment(this);
				serviceListView.setAdapter(sudiServiceListAdapter);
			}else{
				sudiServiceList.addAll(serviceBean.sudiList);
				if(sudiServiceListAdapter != null){
					sudiServiceListAdapter.notifyDataSetChanged();
				}
				if(serviceListView.getFooterViewsCount() > 0){
					serviceListView.removeFooterView(serviceListFooterView);
				}
			}
			// Once any rows are shown, later request failures no longer raise the exception panel.
			isShowCache = true;
		}else{
			// An empty page 1 shows the activity's empty state; an empty later page only drops the
			// loading footer.
			if(mCurrentPage == 1){
				mCurrentActivity.baeEmptyBg.setVisibility(View.VISIBLE);
				mCurrentActivity.baseTxtEmpty.setVisibility(View.VISIBLE);
				mCurrentActivity.baseTxtEmpty.setText("暂无数据");
			}else{
				if(serviceListView.getFooterViewsCount() > 0){
					serviceListView.removeFooterView(serviceListFooterView);
				}
			}
		}
		
		if(serviceBean.suquList != null && serviceBean.suquList.size() > 0){
			suquSerPage.setVisibility(View.VISIBLE);
			// The strip is rebuilt only when suquServiceList is null, which holds at start and
			// after each page-1 success, so later pages leave the tiles alone.
			if(suquServiceList == null){
				suquSerPage.removeAllViews();
				suquPageList.clear();
				suquServiceList = serviceBean.suquList;
				
				int suqListSize = suquServiceList.size();
				ArrayList<SuquServiceBean> tSuquServiceList = null;
				for (int i = 0; i < suqListSize; i++) {
					// Every index divisible by three opens a new group; for example, 5 tiles run
					// i=0 (new), 1, 2, then i=3 (new), 4, giving two pages of 3 and 2.
					if(i%3 == 0){
						tSuquServiceList = new ArrayList<SuquServiceBean>();
						suquPageList.add(tSuquServiceList);
					}
					tSuquServiceList.add(suquServiceList.get(i));
				}
				
				int viewSize = suquPageList.size();
				if(viewSize > 0){
					mCurrentSudquPageIndex = 0;
					View view = mCurrentActivity.getLayoutInflater().inflate(R.layout.home_suquservice_list ,null);
					suquSerPage.addView(view);
					adapterSuquServiceList(view, suquPageList.get(mCurrentSudquPageIndex));
					if(viewSize > 1){
						imgPoints.setVisibility(View.VISIBLE);
						// Page dots are drawn only when there are at least two pages, with page 0
						// highlighted.
						imgPoints.setImageBitmap(BussinessUtils.drawPoint(suquPageList.size(), 0, mCurrentActivity, 
																	R.drawable.img_suqu_page,
																	R.drawable.img_suqu_page_highlighted,
																	20));
					}else{
						imgPoints.setVisibility(View.GONE);
					}
				}
			}
		}else{
			if(mCurrentPage == 1){
				suquSerPage.setVisibility(View.GONE);
			}
		}
		// First-run mode forces the header, tile strip, dots and strip container visible and hides
		// the bottom hint.
		if(isFirst){
			txtServiceTop.setVisibility(View.GONE);
			linServiceTop.setVisibility(View.VISIBLE);
			suquSerPage.setVisibility(View.VISIBLE);
			linNextBottom.setVisibility(View.GONE);
			imgPoints.setVisibility(View.VISIBLE);
			relSuquSerPage.setVisibility(View.VISIBLE);
		}else{
			txtServiceTop.setVisibility(View.GONE);
			linServiceTop.setVisibility(View.VISIBLE);
			//显示服务订阅提示
			if(QMOrderDbHelper.isExistOrderRelationBean()){
				linNextBottom.setVisibility(View.GONE);
			}else{
				if(!(mCurrentActivity.mShareFileUtils.getBoolean(Constant.IS_LOOK, false))){
					linNextBottom.setVisibility(View.VISIBLE);
				}
			}
		}
	}
	/**
	 * Index into suquPageList of the strip page on screen; reset to 0 whenever the strip is
	 * rebuilt.
	 */
	private int mCurrentSudquPageIndex = 0;
	/**
	 * Raw x of the last press on the list, compared with the release x in the touch listener.
	 */
	private float downX = 0.0F;
	private int horizontalMinDistance = 100;
	
	/**
	 * Fills up to three tile slots of a freshly inflated page view. Slot k reads suquServiceList
	 * at k + mCurrentSudquPageIndex*3, which is the same tile as nSuquServiceList.get(k), because
	 * pages are consecutive groups of three; for example, page 1, slot 2 reads index 5. Slots past
	 * the group size keep the inflated layout's state.
	 */
	private void adapterSuquServiceList(View view,
			ArrayList<SuquServiceBean> nSuquServiceList) {
		if(nSuquServiceList.size() > 0){
			LinearLayout linSuquServiceItem1 = (LinearLayout) view.findViewById(R.id.linSuquServiceItem1);
			linSuquServiceItem1.setVisibility(View.VISIBLE);
			
			ImageView imgSuquServiceIcon1 = (ImageView) view.findViewById(R.id.imgSuquServiceIcon1);
			TextView txtSuquServiceName1 = (TextView) view.findViewById(R.id.txtSuquServiceName1);
			final SuquServiceBean suquServiceBean = suquServiceList.get(0 + mCurrentSudquPageIndex*3);
			// target_type "0", "2" and "5" load pic_server + service_ico through the image loader,
			// while "1", "3" and "4" use fixed drawables; any other value leaves the layout's
			// icon.
			if("0".equals(suquServiceBean.target_type)){
				String imageUrl = serviceBean.pic_server+suquServiceBean.service_ico;
				mCurrentActivity.mImageLoader.displayImage(imageUrl, imgSuquServiceIcon1, optionsSuquServiceImage);
			}else if("1".equals(suquServiceBean.target_type)){
				imgSuquServiceIcon1.setImageResource(R.drawable.img_suqu_service_activity_icon);
			}else if("2".equals(suquServiceBean.target_type)){
				String imageUrl = serviceBean.pic_server+suquServiceBean.service_ico;
				mCurrentActivity.mImageLoader.displayImage(imageUrl, imgSuquServiceIcon1, optionsSuquServiceImage);
			}else if("3".equals(suquServiceBean.target_type)){
				imgSuquServiceIcon1.setImageResource(R.drawable.img_suqu_service_discovery_icon);
			}else if("4".equals(suquServiceBean.target_type)){
				imgSuquServiceIcon1.setImageResource(R.drawable.img_suqu_service_lost_icon);
			}else if("5".equals(suquServiceBean.target_type)){
				String imageUrl = serviceBean.pic_server+suquServiceBean.service_ico;
				yLog.i("SuquServiceAdapter", "imageUrl:"+imageUrl);
				mCurrentActivity.mImageLoader.displayImage(imageUrl, imgSuquServiceIcon1, optionsSuquServiceImage);
			}
			
			txtSuquServiceName1.setText(suquServiceBean.service_name);
			linSuquServiceItem1.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Taps are ignored while the drawer is displaced. Types 1 to 5 each open their
					// own screen with the service id or URL; type "0" and unknown types open
					// nothing.
					if(sildeHomeServicePage.getMoveY() == 0){
						if("1".equals(suquServiceBean.target_type)){
							MobclickAgent.onEvent(mCurrentActivity, "SuquCount");
							Intent intent = new Intent();
							intent.putExtra("serviceId", suquServiceBean.service_id);
							mCurrentActivity.startActivity(ActivityCalendarActivity.class,intent,true );
						}else if("2".equals(suquServiceBean.target_type)){
							Intent intent = new Intent();
							intent.putExtra("label",  suquServiceBean.service_label);
							intent.putExtra("serviceId", suquServiceBean.service_id);
							mCurrentActivity.startActivity(InteractiveListActivity.class, intent, true);
						}else if("3".equals(suquServiceBean.target_type)){
							/**发送发现点击率**/
							MobclickAgent.onEvent(mCurrentActivity, "ServiceToFind");
							Intent intent = new Intent();
							intent.putExtra("serviceName", "发现");
							intent.putExtra("serviceId", suquServiceBean.service_id);
							mCurrentActivity.startActivity(FindNewsListActivity.class, intent, true);
						}else if("4".equals(suquServiceBean.target_type)){
							/**发送失物点击率**/
							MobclickAgent.onEvent(mCurrentActivity, "ServiceToLost");
							Intent intent = new Intent();
							intent.putExtra("serviceName", "失物招领");
							intent.putExtra("serviceId", suquServiceBean.service_id);
							mCurrentActivity.startActivity(LostFindListActivity.class, intent, true);
						}else if("5".equals(suquServiceBean.target_type)){
							Intent intent = new Intent();
							intent.putExtra("webViewUrl", suquServiceBean.target_url);
							intent.putExtra("serviceName", suquServiceBean.service_name);
							mCurrentActivity.startActivity(WebViewActivity.class, intent,true);
						}
					}
				}
			});
		}
		// Second slot, filled and wired exactly as the first with offset 1.
		if(nSuquServiceList.size() > 1){
			LinearLayout linSuquServiceItem2 = (LinearLayout) view.findViewById(R.id.linSuquServiceItem2);
			linSuquServiceItem2.setVisibility(View.VISIBLE);
			
			ImageView imgSuquServiceIcon2 = (ImageView) view.findViewById(R.id.imgSuquServiceIcon2);
			TextView txtSuquServiceName2 = (TextView) view.findViewById(R.id.txtSuquServiceName2);
			final SuquServiceBean suquServiceBean = suquServiceList.get(1 + mCurrentSudquPageIndex*3);
			if("0".equals(suquServiceBean.target_type)){
				String imageUrl = serviceBean.pic_server+suquServiceBean.service_ico;
				mCurrentActivity.mImageLoader.displayImage(imageUrl, imgSuquServiceIcon2, optionsSuquServiceImage);
			}else if("1".equals(suquServiceBean.target_type)){
				imgSuquServiceIcon2.setImageResource(R.drawable.img_suqu_service_activity_icon);
			}else if("2".equals(suquServiceBean.target_type)){
				String imageUrl = serviceBean.pic_server+suquServiceBean.service_ico;
				mCurrentActivity.mImageLoader.displayImage(imageUrl, imgSuquServiceIcon2, optionsSuquServiceImage);
			}else if("3".equals(suquServiceBean.target_type)){
				imgSuquServiceIcon2.setImageResource(R.drawable.img_suqu_service_discovery_icon);
			}else if("4".equals(suquServiceBean.target_type)){
				imgSuquServiceIcon2.setImageResource(R.drawable.img_suqu_service_lost_icon);
			}else if("5".equals(suquServiceBean.target_type)){
				String imageUrl = serviceBean.pic_server+suquServiceBean.service_ico;
				yLog.i("SuquServiceAdapter", "imageUrl:"+imageUrl);
				mCurrentActivity.mImageLoader.displayImage(imageUrl, imgSuquServiceIcon2, optionsSuquServiceImage);
			}
			
			txtSuquServiceName2.setText(suquServiceBean.service_name);
			linSuquServiceItem2.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(sildeHomeServicePage.getMoveY() == 0){
						if("1".equals(suquServiceBean.target_type)){
							MobclickAgent.onEvent(mCurrentActivity, "SuquCount");
							Intent intent = new Intent();
							intent.putExtra("serviceId", suquServiceBean.service_id);
							mCurrentActivity.startActivity(ActivityCalendarActivity.class,intent,true );
						}else if("2".equals(suquServiceBean.target_type)){
							Intent intent = new Intent();
							intent.putExtra("label",  suquServiceBean.service_label);
							intent.putExtra("serviceId", suquServiceBean.service_id);
							mCurrentActivity.startActivity(InteractiveListActivity.class, intent, true);
						}else if("3".equals(suquServiceBean.target_type)){
							/**发送发现点击率**/
							MobclickAgent.onEvent(mCurrentActivity, "ServiceToFind");
							Intent intent = new Intent();
							intent.putExtra("serviceName", "发现");
							intent.putExtra("serviceId", suquServiceBean.service_id);
							mCurrentActivity.startActivity(FindNewsListActivity.class, intent, true);
						}else if("4".equals(suquServiceBean.target_type)){
							/**发送失物点击率**/
							MobclickAgent.onEvent(mCurrentActivity, "ServiceToLost");
							Intent intent = new Intent();
							intent.putExtra("serviceName", "失物招领");
							intent.putExtra("serviceId", suquServiceBean.service_id);
							mCurrentActivity.startActivity(LostFindListActivity.class, intent, true);
						}else if("5".equals(suquServiceBean.target_type)){
							Intent intent = new Intent();
							intent.putExtra("webViewUrl", suquServiceBean.target_url);
							intent.putExtra("serviceName", suquServiceBean.service_name);
							mCurrentActivity.startActivity(WebViewActivity.class, intent,true);
						}
					}
				}
			});
		}
		// Third slot, filled and wired exactly as the first with offset 2.
		if(nSuquServiceList.size() > 2){
			LinearLayout linSuquServiceItem3 = (LinearLayout) view.findViewById(R.id.linSuquServiceItem3);
			linSuquServiceItem3.setVisibility(View.VISIBLE);
			
			ImageView imgSuquServiceIcon3 = (ImageView) view.findViewById(R.id.imgSuquServiceIcon3);
			TextView txtSuquServiceName3 = (TextView) view.findViewById(R.id.txtSuquServiceName3);
			final SuquServiceBean suquServiceBean = suquServiceList.get(2 + mCurrentSudquPageIndex*3);
			if("0".equals(suquServiceBean.target_type)){
				String imageUrl = serviceBean.pic_server+suquServiceBean.service_ico;
				mCurrentActivity.mImageLoader.displayImage(imageUrl, imgSuquServiceIcon3, optionsSuquServiceImage);
			}else if("1".equals(suquServiceBean.target_type)){
				imgSuquServiceIcon3.setImageResource(R.drawable.img_suqu_service_activity_icon);
			}else if("2".equals(suquServiceBean.target_type)){
				String imageUrl = serviceBean.pic_server+suquServiceBean.service_ico;
				mCurrentActivity.mImageLoader.displayImage(imageUrl, imgSuquServiceIcon3, optionsSuquServiceImage);
			}else if("3".equals(suquServiceBean.target_type)){
				imgSuquServiceIcon3.setImageResource(R.drawable.img_suqu_service_discovery_icon);
			}else if("4".equals(suquServiceBean.target_type)){
				imgSuquServiceIcon3.setImageResource(R.drawable.img_suqu_service_lost_icon);
			}else if("5".equals(suquServiceBean.target_type)){
				String imageUrl = serviceBean.pic_server+suquServiceBean.service_ico;
				yLog.i("SuquServiceAdapter", "imageUrl:"+imageUrl);
				mCurrentActivity.mImageLoader.displayImage(imageUrl, imgSuquServiceIcon3, optionsSuquServiceImage);
			}
			
			txtSuquServiceName3.setText(suquServiceBean.service_name);
			linSuquServiceItem3.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(sildeHomeServicePage.getMoveY() == 0){
						if("1".equals(suquServiceBean.target_type)){
							MobclickAgent.onEvent(mCurrentActivity, "SuquCount");
							Intent intent = new Intent();
							intent.putExtra("serviceId", suquServiceBean.service_id);
							mCurrentActivity.startActivity(ActivityCalendarActivity.class,intent,true );
						}else if("2".equals(suquServiceBean.target_type)){
							Intent intent = new Intent();
							intent.putExtra("label",  suquServiceBean.service_label);
							intent.putExtra("serviceId", suquServiceBean.service_id);
							mCurrentActivity.startActivity(InteractiveListActivity.class, intent, true);
						}else if("3".equals(suquServiceBean.target_type)){
							/**发送发现点击率**/
							MobclickAgent.onEvent(mCurrentActivity, "ServiceToFind");
							Intent intent = new Intent();
							intent.putExtra("serviceName", "发现");
							intent.putExtra("serviceId", suquServiceBean.service_id);
							mCurrentActivity.startActivity(FindNewsListActivity.class, intent, true);
						}else if("4".equals(suquServiceBean.target_type)){
							/**发送失物点击率**/
							MobclickAgent.onEvent(mCurrentActivity, "ServiceToLost");
							Intent intent = new Intent();
							intent.putExtra("serviceName", "失物招领");
							intent.putExtra("serviceId", suquServiceBean.service_id);
							mCurrentActivity.startActivity(LostFindListActivity.class, intent, true);
						}else if("5".equals(suquServiceBean.target_type)){
							Intent intent = new Intent();
							intent.putExtra("webViewUrl", suquServiceBean.target_url);
							intent.putExtra("serviceName", suquServiceBean.service_name);
							mCurrentActivity.startActivity(WebViewActivity.class, intent,true);
						}
					}
				}
			});
		}
	}
	
	/**
	 * 描述：请求网络数据
	 */
	private void requestServiceData(){
		RequestDataSingleUitlsForQm mRequestDataSingleUitls 
						= RequestDataSingleUitlsForQm.getInstanceOfRequestDataSingle();
		RequestBeanForQm	requestBean = null;
		// The new-student flag selects which pair of extra arguments is sent; it stays set until a
		// submitted order list succeeds in handler.
		if(!BussinessUtils.isNewStudent(mCurrentActivity.mShareFileUtils)){
			requestBean = QmNetUtils.getRequestBean(mCurrentActivity,
					mCurrentActivity.mShareFileUtils,
					pagesize ,
					""+mCurrentPage,
					"0","1",R.string.method_serviceslist);
		}else{
			requestBean = QmNetUtils.getRequestBean(mCurrentActivity,
					mCurrentActivity.mShareFileUtils,
					pagesize ,
					""+mCurrentPage,
					"1","2",R.string.method_serviceslist);
		}
		requestBean.mHandler = handler;
		// Each page gets its own cache name, and the etag stored locally under that name is sent
		// with the request.
		requestBean.cacheName = "service" + mCurrentPage;
		requestBean.mRequestDataMap.put("etag", BussinessUtils.getLocalEtagValue(requestBean.cacheName));
		requestBean.mUrlType = REQUEST_SERVICE;
		// With framework error handling turned off, failures reach handler and are handled under
		// codes 8002–8005.
		requestBean.isProcessExceptionByFrame = false;
		
		mRequestDataSingleUitls.requestDataFromServer(requestBean);
	}
	
	/**
	 * 描述：订阅或取消订阅
	 */
	private void OrderOrCancelOrderService(SudiServiceBean sudiServiceBean, int order_status){
		RequestDataMoreFromQm mRequestDataMoreFromQm 
						= RequestDataMoreFromQm.getInstanceOfRequestDataSingle();
		// order_status is sent as a string: 1 tags the request REQUEST_ORDER and 0 tags it
		// REQUEST_CANCEL_ORDER.
		RequestBeanForQm requestBean = QmNetUtils.getRequestBean(mCurrentActivity,
				mCurrentActivity.mShareFileUtils, sudiServiceBean.service_id,
				""+order_status, R.string.method_OrderService);
		requestBean.mHandler = handler;
		if(order_status == 0){
			requestBean.mUrlType = REQUEST_CANCEL_ORDER;
		}else if(order_status == 1){
			requestBean.mUrlType = REQUEST_ORDER;
		}
		requestBean.isProcessExceptionByFrame = false;
		// The bean travels with the request, so the handler can clear its ordering flag and update
		// it on either outcome.
		requestBean.objbak1 = sudiServiceBean;
		mRequestDataMoreFromQm.requestDataFromServer(requestBean);
	}
	
	/**
	 * Submits a comma-joined id list with status "1" as one REQUEST_ORDER_LIST request; success
	 * clears the new-student flag, so later list requests use the other argument pair.
	 */
	private void submitOrderListServices(String orderServiceList){
		RequestDataMoreFromQm mRequestDataMoreFromQm 
						= RequestDataMoreFromQm.getInstanceOfRequestDataSingle();
		RequestBeanForQm requestBean = QmNetUtils.getRequestBean(mCurrentActivity,
				mCurrentActivity.mShareFileUtils, orderServiceList,
				"1", R.string.method_OrderService);
		requestBean.mHandler = handler;
		requestBean.mUrlType = REQUEST_ORDER_LIST;
		requestBean.isProcessExceptionByFrame = false;
		mRequestDataMoreFromQm.requestDataFromServer(requestBean);
	}

	@Override
	public void onSlideUpOk() {
		// The page switch happens immediately, while the banner and drawer are reset 500 ms later
		// by startCountDown.
		startCountDown(2);
		((IndexActivity) mCurrentActivity).gotoPage(6, false);
	}

	@Override
	public void onSlideDownOk() {
		startCountDown(1);
		((IndexActivity) mCurrentActivity).gotoPage(2, false);
	}
	
	@Override
	public void onSlideUpError() {
		// A pull that did not pass the threshold is undone at once, with no delay.
		startReSetView(2);
	}
	
	@Override
	public void onSlideDownError() {
		startReSetView(1);
	}
	
	@Override
	public void onKiss(int kissType) {
		// kissType 1 restyles the top banner and 2 the bottom one; the list also loses focus.
		if(!isTouch){
			isTouch = true;
			if(kissType == 1){
				txtMagnetHeadertInfo.setBackgroundResource(R.drawable.img_magnet_blue_touch_bg);
				txtMagnetHeadertInfo.setTextColor(Color.parseColor("#ABC722"));
			}else if(kissType == 2){
				txtMagnetFooterInfo.setBackgroundResource(R.drawable.img_magnet_white_touch_bg);
				txtMagnetFooterInfo.setTextColor(Color.parseColor("#ffffff"));
			}
			serviceListView.clearFocus();
		}
	}
	
	@Override
	public void onNoKiss(int noKissType) {
		if(isTouch){
			isTouch = false;
			if(noKissType == 1){
				txtMagnetHeadertInfo.setBackgroundResource(R.drawable.img_magnet_blue_bg);
				txtMagnetHeadertInfo.setTextColor(Color.parseColor("#ffffff"));
			}else if(noKissType == 2){
				txtMagnetFooterInfo.setBackgroundResource(R.drawable.img_magnet_white_bg);
				txtMagnetFooterInfo.setTextColor(Color.parseColor("#3eb4e2"));
			}
		}
	}

	@Override
	public void onSildeMoveY(int y, int moveType) {
		// moveType 1 sets the top banner's top margin to -txtMagnetMarg + y; for example, margin
		// 60 and y 20 give -40. moveType 2 sets the bottom banner's bottom margin to
		// -txtMagnetMarg - y.
		if(moveType == 1){
			LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) txtMagnetHeadertInfo.getLayoutParams();
			layoutParams.setMargins(0, -txtMagnetMarg + y, 0, 0);
			txtMagnetHeadertInfo.setLayoutParams(layoutParams);
		}else if(moveType == 2){
			// During a bottom pull, the hint is hidden if the order database reports an order
			// relation.
			if(linNextBottom.getVisibility() == View.VISIBLE
					&& QMOrderDbHelper.isExistOrderRelationBean()){
				linNextBottom.setVisibility(View.GONE);
			}
				
			LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) txtMagnetFooterInfo.getLayoutParams();
			layoutParams.setMargins(0, 0, 0, -txtMagnetMarg - y);
			txtMagnetFooterInfo.setLayoutParams(layoutParams);
		}
	}
	
	private void startCountDown(final int direction) {
		// Used as a one-shot 500 ms delay: the interval equals the total, and onTick does nothing.
		CountDownTimer countDownTimer = new CountDownTimer(500, 500){
			@Override
			public void onFinish() {// 倒计时结束
				if(direction == 1){
					sildeHomeServicePage.closeUp();// 关闭顶部层
					LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) txtMagnetHeadertInfo.getLayoutParams();
					// -txtMagnetMarg is the resting margin; startReSetView resets to the same
					// value.
					layoutParams.setMargins(0, -txtMagnetMarg, 0, 0);
					txtMagnetHeadertInfo.setLayoutParams(layoutParams);
					
				}else if(direction == 2){
					sildeHomeServicePage.closeDown();// 关闭底部层
					LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) txtMagnetFooterInfo.getLayoutParams();
					layoutParams.setMargins(0, 0, 0, -txtMagnetMarg);
					txtMagnetFooterInfo.setLayoutParams(layoutParams);
					
				}				
			}
			@Override
			public void onTick(long millisUntilFinished) {
			}
		};
		countDownTimer.start();
	}
	
	private void startReSetView(int direction) {
		if(direction == 1){
			sildeHomeServicePage.closeUp();// 关闭顶部层
			LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) txtMagnetHeadertInfo.getLayoutParams();
			layoutParams.setMargins(0, -txtMagnetMarg, 0, 0);
			txtMagnetHeadertInfo.setLayoutParams(layoutParams);
		}else if(direction == 2){
			sildeHomeServicePage.closeDown();// 关闭底部层
			LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) txtMagnetFooterInfo.getLayoutParams();
			layoutParams.setMargins(0, 0, 0, -txtMagnetMarg);
			txtMagnetFooterInfo.setLayoutParams(layoutParams);
		}
		
		// The rows are refreshed after a reset so they redraw with the drawer closed.
		if(sudiServiceListAdapter != null){
			sudiServiceListAdapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * msg.what values that handler treats as failures; 8000 is the success code.
	 */
	private final int REQUEST_SERVICE_DATA_TIMEOUT = 8002;
	private final int REQUEST_SERVICE_DATA_OTHER_ERROR = 8003;
	private final int REQUEST_SERVICE_DATA_NO_NET = 8004;
	private final int REQUEST_SERVICE_DATA_PARSE_ERROR = 8005;
	
	private LinearLayout linServiceTop;
	
	/**
	 * 声明Handler
	 */
	@SuppressLint("HandlerLeak")
	final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Every message carries the RequestBeanForQm it answers; mUrlType tells which request
			// it was.
			RequestBeanForQm requestBean = (RequestBeanForQm) msg.obj;
			switch (msg.what) {
				case 8000: //请求数据成功
					if (requestBean.mUrlType == REQUEST_SERVICE){//如果是请求服务项数据
						isLoadingMoreData = false;
						if(!isFirst){
							if(!(mCurrentActivity.mShareFileUtils.getBoolean(Constant.IS_LOOK, false))){
								linNextBottom.setVisibility(View.VISIBLE);
							}
						}
						//如果当前正在显示此页面
						if (isShowingPage) {
							//取出响应的Bean对象
							serviceBean = (ServiceBean) requestBean.returnObj;
							//如果是第一页,那么清空集合
							if(mCurrentPage == 1){
								sudiServiceList = null;
								suquServiceList = null;
							}
							// Re-enables paging now that this page has arrived.
							shouldRefresh = true;
							if(isFirst){
								if(serviceBean.orderServiceList.length() > 0){
									// The server id list is used only when it ends with a comma;
									// for example, "3,7," is trimmed to "3,7", split into "3" and
									// "7", each is stored, and "3,7" is submitted.
									if(serviceBean.orderServiceList.endsWith(",")){
										yLog.d("netdata", "serviceBean.orderServiceList:"+serviceBean.orderServiceList);
										serviceBean.orderServiceList = serviceBean.orderServiceList.substring(0, serviceBean.orderServiceList.length()-1);
										yLog.d("netdata", "serviceBean.orderServiceList:"+serviceBean.orderServiceList);
										
										String[] orderServices = serviceBean.orderServiceList.split(",");
										yLog.d("netdata", "orderServices.length:"+orderServices.length);
										for (int i = 0; i < orderServices.length; i++) {
											QMOrderDbHelper.inserOrderedServiceId(orderServices[i]);
										}
										submitOrderListServices(serviceBean.orderServiceList);
									}
								}
								orderedServiceList.addAll(QMOrderDbHelper.getAllOrderedServiceIds());
							}
							adpterServiceData();
							serviceProgress.setVisibility(View.GONE);
							mCurrentActivity.hideLoading();
						} else {
							// A dropped next-page response is undone by stepping mCurrentPage back
							// and re-enabling paging, mirroring onPausePage.
							if(shouldRefresh == false&&mCurrentPage>1){
								mCurrentPage--;
								shouldRefresh = true;
							}
						}
						//请求提交到服务器订阅数据
					}else if(requestBean.mUrlType == REQUEST_ORDER){
						SudiServiceBean sudiServiceBean = (SudiServiceBean)requestBean.objbak1;
						if(sudiServiceBean != null){
							linNextBottom.setVisibility(View.VISIBLE);
							// On subscribe success, the id goes into the in-memory list and the
							// order database, and the ordering lock is released.
							orderedServiceList.add(sudiServiceBean.service_id);
							HomeDataBridge.servicePic = serviceBean.pic_server;
							//订阅成功关联缓存数据, 变成已订阅
							if(!HomeDataBridge.sudiServiceList.contains(sudiServiceBean)){
								sudiServiceBean.isOrder = true;
								HomeDataBridge.sudiServiceList.add(sudiServiceBean);
							}else{
								HomeDataBridge.sudiServiceList.remove(sudiServiceBean);
							}
							QMOrderDbHelper.inserOrderedServiceId(sudiServiceBean.service_id);
							sudiServiceBean.ordering = false;
							if(sudiServiceListAdapter != null){
								sudiServiceListAdapter.notifyDataSetChanged();//进行适配
							}
						}
					}else if(requestBean.mUrlType == REQUEST_CANCEL_ORDER){
						SudiServiceBean sudiServiceBean = (SudiServiceBean)requestBean.objbak1;
						if(sudiServiceBean != null){
							orderedServiceList.remove(sudiServiceBean.service_id);
							HomeDataBridge.servicePic = serviceBean.pic_server;
							//取消订阅成功关联缓存数据, 变成未订阅
							if(!HomeDataBridge.sudiServiceList.contains(sudiServiceBean)){
								sudiServiceBean.isOrder = false;
								HomeDataBridge.sudiServiceList.add(sudiServiceBean);
							}else{
								HomeDataBridge.sudiServiceList.remove(sudiServiceBean);
							}
							QMOrderDbHelper.delService(sudiServiceBean.service_id);
							sudiServiceBean.ordering = false;
							//注意适配顺序
							if(sudiServiceListAdapter != null){
								sudiServiceListAdapter.notifyDataSetChanged();
							}
							// After a cancel, the hint follows whether the order database still
							// reports an order relation.
							if(!QMOrderDbHelper.isExistOrderRelationBean()){
								linNextBottom.setVisibility(View.GONE);
							}else{
								linNextBottom.setVisibility(View.VISIBLE);
							}
						}
					}else if(requestBean.mUrlType == REQUEST_ORDER_LIST){
						yLog.d("netdata", "新生提交订阅列表成功");
						BussinessUtils.clearNewStudent(mCurrentActivity.mShareFileUtils);
					}
					break;
					
				case REQUEST_SERVICE_DATA_TIMEOUT: //请求超时
				case REQUEST_SERVICE_DATA_OTHER_ERROR: //其它错误
				case REQUEST_SERVICE_DATA_NO_NET: //无网络
				case REQUEST_SERVICE_DATA_PARSE_ERROR: //业务解析异常
					if (requestBean.mUrlType == REQUEST_SERVICE){//如果是请求服务项数据 
						// When one footer is attached, its spinner is hidden and retry text shown,
						// so a footer tap in onClick retries the same page.
						if (serviceListView.getFooterViewsCount() == 1){
							progressBarLoading.setVisibility(View.GONE);
							txtLoadingMsg.setText("加载失败，点击重试");
						}
						if(isShowingPage){
							if(serviceListView.getFooterViewsCount() == 1){
								mCurrentActivity.hideLoading();
								mCurrentActivity.showToast("更新失败!", Toast.LENGTH_SHORT, false);
							}
						}
						// The exception panel is shown only if nothing has been displayed yet,
						// from cache or network.
						if(!isShowCache)
							mCurrentActivity.baseRelException.setVisibility(View.VISIBLE);
					}else if(requestBean.mUrlType == REQUEST_ORDER){
						SudiServiceBean sudiServiceBean = (SudiServiceBean)requestBean.objbak1;
						if(sudiServiceBean != null){
							// A failed subscribe or cancel only releases the ordering lock and
							// redraws, so the row keeps its previous state.
							sudiServiceBean.ordering = false;
							if(sudiServiceListAdapter != null){
								sudiServiceListAdapter.notifyDataSetChanged();//进行适配
							}
							mCurrentActivity.showToast("订阅失败!", Toast.LENGTH_SHORT, false);
						}
					}else if(requestBean.mUrlType == REQUEST_CANCEL_ORDER){
						SudiServiceBean sudiServiceBean = (SudiServiceBean)requestBean.objbak1;
						if(sudiServiceBean != null){
							sudiServiceBean.ordering = false;
							if(sudiServiceListAdapter != null){
								sudiServiceListAdapter.notifyDataSetChanged();//进行适配
							}
							mCurrentActivity.showToast("取消订阅失败!",Toast.LENGTH_SHORT,false);
						}
					}
					// Runs for every failure type, so the loading screen never stays up after an
					// error.
					mCurrentActivity.hideLoading();
					break;
			}
		}
	};
	
	/**
	 * 服务详情返回回调方法。.
	 * @param requestCode Activity请求码
	 * @param resultCode Activity返回码
	 * @param data 返回数据
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(requestCode == 1001){
			yLog.i("ServiceActivity", "onActivityResult");
			// The details screen may change subscriptions, so ids are reloaded from the order
			// database. An existing list is cleared and refilled in place because the adapter was
			// constructed with this list object.
			if(orderedServiceList == null){
				orderedServiceList = QMOrderDbHelper.getAllOrderedServiceIds();
			}else{
				orderedServiceList.clear();
				orderedServiceList.addAll(QMOrderDbHelper.getAllOrderedServiceIds());
			}
			if(sudiServiceListAdapter != null){
				sudiServiceListAdapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	public void OnSlideLeftOk(int y) {
		// Only swipes whose raw y is strictly between 30 and suquHeight count; for example, with
		// suquHeight 0 every swipe is rejected.
		if(y <= 30 || y >= suquHeight){
			return;
		}
		yLog.i("suquHeight", "left_y:"+y);
		// Moves forward unless on the last page. It inflates a new page view, fills it and redraws
		// the dots with the new index highlighted.
		if(mCurrentSudquPageIndex < suquPageList.size()-1){
			mCurrentSudquPageIndex++;
			View view = mCurrentActivity.getLayoutInflater().inflate(R.layout.home_suquservice_list ,null);
			suquSerPage.removeAllViews();
			suquSerPage.addView(view);
			adapterSuquServiceList(view, suquPageList.get(mCurrentSudquPageIndex));
			imgPoints.setImageBitmap(BussinessUtils.drawPoint(suquPageList.size(), mCurrentSudquPageIndex, mCurrentActivity, 
									R.drawable.img_suqu_page,
									R.drawable.img_suqu_page_highlighted,
									20));
		}
	}

	@Override
	public void OnSlideRightOk(int y) {
		if(y <= 30 || y >= suquHeight){
			return;
		}
		yLog.i("suquHeight", "right_y:"+y);
		// Moves back unless on page 0, rebuilding the view and dots the same way.
		if(mCurrentSudquPageIndex > 0){
			mCurrentSudquPageIndex--;
			View view = mCurrentActivity.getLayoutInflater().inflate(R.layout.home_suquservice_list ,null);
			suquSerPage.removeAllViews();
			suquSerPage.addView(view);
			adapterSuquServiceList(view, suquPageList.get(mCurrentSudquPageIndex));
			imgPoints.setImageBitmap(BussinessUtils.drawPoint(suquPageList.size(), mCurrentSudquPageIndex, mCurrentActivity, 
							R.drawable.img_suqu_page,
							R.drawable.img_suqu_page_highlighted,
							20));
			}
	}
	public void showRegisterStu(){
		// A two-second one-shot delay before opening registration; the one-second ticks do
		// nothing.
		CountDownTimer countDownTimer = new CountDownTimer(2000, 1000){
			@Override
			public void onFinish() {// 倒计时结束
				Intent intent = new Intent();
				mCurrentActivity.startActivityForDown(StuRegisterActivity.class, intent, true);
			}
			@Override
			public void onTick(long millisUntilFinished) {
			}
		};
		countDownTimer.start();
	}

	@Override
	public boolean onBack() {
		// Returns true only in first-run mode and false otherwise.
		if(isFirst){
			return true;
		}
		return false;
	}	
}
