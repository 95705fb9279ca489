/*
 * Shows activities grouped under four date sections, loaded page by page, first from a cached file
 * and then from the server. processBiz shows any cache it can parse and always requests the
 * current page. Replies arrive on handler, which resets the sections for page 1 and calls
 * adapterActivityData; that method has precessActivityListData rebuild activityList from the four
 * bucket lists. onScroll asks for further pages while total_page allows, with shouldRefresh gating
 * each scroll-triggered request. A failure either shows the error panel or rolls the page number
 * back. The bucket lists, activityList and mCurrentPage are shared by all of these paths.
 */
package com.lx.qm.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.frame.utils.yLog;
import com.frame.utils.ySysInfoUtils;
import com.lx.qm.R;
import com.lx.qm.adapter.ActivityCalendarAdapter;
import com.lx.qm.base.HorizontalSlideListView;
import com.lx.qm.base.QmBaseActivity;
import com.lx.qm.bean.ActivityBean;
import com.lx.qm.bean.ActivityListBean;
import com.lx.qm.handler.ActivityListHandler;
import com.lx.qm.info.Constant;
import com.lx.qm.net.QmNetUtils;
import com.lx.qm.net.RequestBeanForQm;
import com.lx.qm.net.RequestDataMoreFromQm;
import com.lx.qm.utils.BussinessUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * 速趣活动日历
 *
 */
public class ActivityCalendarActivity extends QmBaseActivity implements AbsListView.OnScrollListener{
	private HorizontalSlideListView activityListView;
	private TextView txtTop;
	private ImageView imgTopBack,imgEmpty;
	private Button btnRefresh;
	/**
	 * Tags this screen's list request, so the handler acts only on replies whose mUrlType matches.
	 */
	private final int REQUEST_SUQU_ONFO = 202;
	private ActivityListBean activityListBean;
	/**
	 * activityList is what the adapter shows. The four bucket lists collect items by date_tag 0 to
	 * 3, each headed by a date bean, and they keep growing across pages until page 1 is reloaded.
	 */
	private ArrayList<ActivityBean> activityList = new ArrayList<ActivityBean>(),
			todayList = new ArrayList<ActivityBean>(),
			tomorrowList = new ArrayList<ActivityBean>(),
			acquiredList = new ArrayList<ActivityBean>(),
			otherList = new ArrayList<ActivityBean>();
	private String serviceId,pagesize="10";
	private int mCurrentPage=1;
	/**
	 * shouldRefresh allows the next scroll-triggered page load and is false while such a load is
	 * in flight. isShowCache records that cached data is on screen, which suppresses the error
	 * panel.
	 */
	private boolean shouldRefresh=false,isFromPush=false,isShowCache=false;
	private ActivityCalendarAdapter activityCalendarAdapter;
	private LinearLayout linEmpty,linError;
	/**
	 * loadingActivityBean (beanType 2) is appended at the bottom while a page loads.
	 * nullActivityBean (beanType 3) fills a date section that has no items.
	 */
	private ActivityBean loadingActivityBean,nullActivityBean;
	/**
	 * Makes sure the calendar footer view is added only once.
	 */
	private int addBottomFlag=1;
	private ProgressBar progressBar;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		findViewById();
		processBiz();
		setListener();
	}

	@Override
	protected void findViewById() {
		txtTop=(TextView) findViewById(R.id.txtTop);
		txtTop.setText("活动日历");
		activityListView = (HorizontalSlideListView) findViewById(R.id.activityListView);
		imgTopBack = (ImageView) findViewById(R.id.imgtopback);
		btnRefresh = (Button) findViewById(R.id.btnRefresh);
		linError = (LinearLayout) findViewById(R.id.linError);
		linEmpty = (LinearLayout) findViewById(R.id.linEmpty);
		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		imgEmpty = (ImageView) findViewById(R.id.imgEmpty);
		
		loadingActivityBean=new ActivityBean();
		loadingActivityBean.beanType=2;
	}

	@Override
	protected void setListener() {
		imgTopBack.setOnClickListener(this);
		btnRefresh.setOnClickListener(this);
		activityListView.setOnScrollListener(this);
		activityListView.setonSlideLisener(new HorizontalSlideListView.onSlideLisener() {
			
			@Override
			public void onSlide(boolean isSlide) {
				isSlidingForChild=isSlide;
			}
		});
		activityListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				MobclickAgent.onEvent(ActivityCalendarActivity.this, "CalendarToActivity");
				ActivityBean activityBean=activityList.get(position);
				// Loading rows, empty-section rows and date headers are not activities, so tapping
				// them does nothing. The position indexes activityList directly, and the footer is
				// added as non-selectable.
				if(activityBean.beanType!=2 && activityBean.beanType!=3 && !activityBean.isDate){
					Intent intent = new Intent();
					intent.putExtra("s_content_id", activityBean.s_content_id);
					intent.putExtra("service_id", serviceId);
					intent.putExtra("s_content_id", activityBean.s_content_id);
					intent.putExtra("service_id", serviceId);
					intent.putExtra("content_type", activityBean.content_type);
					startActivity(WebViewDetailActivity.class,intent,true);
				}
			}
		});
	}

	@Override
	protected void processBiz() {
		serviceId=getIntent().getStringExtra("serviceId");
		isFromPush=getIntent().getBooleanExtra("isFromPush", false);
		linEmpty.setVisibility(View.VISIBLE);
		progressBar.setVisibility(View.VISIBLE);
		// The cache file name is page 1's cacheName plus a .data suffix. When the file parses, it
		// is shown at once, and the server is still asked for fresh data.
		String activityContent=BussinessUtils.readFileByLines(ySysInfoUtils.getSDPath()+Constant.C_DATA_CACHE_PATH, "activity_calendar1.data");
		if(activityContent!=null && activityContent.length()>0){
			ActivityListHandler activityListHandler=new ActivityListHandler();
			try {
				activityListBean=(ActivityListBean)activityListHandler.parseJSON(activityContent);
				initDateData();
				adapterActivityData();
				isShowCache=true;
				requestActivityListDataByBackgroud();
			} catch (Exception e) {
				e.printStackTrace();
				requestActivityListDataByBackgroud();
			}
		}else{
			requestActivityListDataByBackgroud();
		}
	}
	
	/**
	 * Resets the four sections so that each holds only its date header. precessActivityListData
	 * relies on this, treating a section of size 1 as empty.
	 */
	private void initDateData(){
		todayList.clear();
		tomorrowList.clear();
		acquiredList.clear();
		otherList.clear();
		ActivityBean tBean=new ActivityBean();
		tBean.date_tag="0";
		tBean.isDate=true;
		todayList.add(tBean);
		ActivityBean tBean1=new ActivityBean();
		tBean1.date_tag="1";
		tBean1.isDate=true;
		tomorrowList.add(tBean1);
		ActivityBean tBean2=new ActivityBean();
		tBean2.date_tag="2";
		tBean2.isDate=true;
		acquiredList.add(tBean2);
		ActivityBean tBean3=new ActivityBean();
		tBean3.date_tag="3";
		tBean3.isDate=true;
		otherList.add(tBean3);
	}
	
	/**
	 * Rebuilds the shown list from the current activityListBean. When activityList is non-empty,
	 * the existing adapter is only notified. Otherwise, as after a page-1 reply sets activityList
	 * to null, a new list and a new ActivityCalendarAdapter are created. Either way the empty
	 * panel is hidden.
	 */
	private void adapterActivityData() {
		if(activityListBean.activityList!=null){
			if(activityList!=null && activityList.size()!=0){
				if(activityList.contains(loadingActivityBean)){
					activityList.remove(loadingActivityBean);
				}
				precessActivityListData(activityListBean.activityList);
				refresh();
			}else{
				activityList=new ArrayList<ActivityBean>();
				precessActivityListData(activityListBean.activityList);
				activityCalendarAdapter=new ActivityCalendarAdapter(ActivityCalendarActivity.this, activityList, activityListBean.pic_server);
				activityListView.setAdapter(activityCalendarAdapter);
			}
		}else{
			if(activityList==null){
				activityList=new ArrayList<ActivityBean>();
			}
			precessActivityListData(activityListBean.activityList);
			activityCalendarAdapter=new ActivityCalendarAdapter(ActivityCalendarActivity.this, activityList, activityListBean.pic_server);
			activityListView.setAdapter(activityCalendarAdapter);
		}
		
		activityListView.setVisibility(View.VISIBLE);
		linEmpty.setVisibility(View.GONE);
	}
	
	/**
	 * Adds the new items to their date sections, dropping any tag other than 0 to 3. It then
	 * rebuilds activityList in the fixed order todayList, tomorrowList, acquiredList, otherList,
	 * putting a beanType 3 row under any header that has no items. Example: two today items and
	 * nothing else gives header0, a, b, header1, empty, header2, empty, header3, empty, which is
	 * nine rows.
	 */
	private void precessActivityListData(ArrayList<ActivityBean> tActivityList ){
		if(tActivityList!=null){
			for (int i = 0; i < tActivityList.size(); i++) {
				ActivityBean activityBean=tActivityList.get(i);
				if("0".equals(activityBean.date_tag)){
					todayList.add(activityBean);
				}else if("1".equals(activityBean.date_tag)){
					tomorrowList.add(activityBean);
				}else if("2".equals(activityBean.date_tag)){
					acquiredList.add(activityBean);
				}else if("3".equals(activityBean.date_tag)){
					otherList.add(activityBean);
				}
			}
		}
		// Clearing here also drops any loading row, since the list is rebuilt whole from the
		// sections.
		activityList.clear();
		if(todayList.size()==1){
			nullActivityBean=new ActivityBean();
			nullActivityBean.beanType=3;
			activityList.addAll(todayList);
			activityList.add(nullActivityBean);
		}else{
			activityList.addAll(todayList);
		}
		if(tomorrowList.size()==1){
			nullActivityBean=new ActivityBean();
			nullActivityBean.beanType=3;
			activityList.addAll(tomorrowList);
			activityList.add(nullActivityBean);
		}else{
			activityList.addAll(tomorrowList);
		}
		if(acquiredList.size()==1){
			nullActivityBean=new ActivityBean();
			nullActivityBean.beanType=3;
			activityList.addAll(acquiredList);
			activityList.add(nullActivityBean);
		}else{
			activityList.addAll(acquiredList);
		}
		if(otherList.size()==1){
			nullActivityBean=new ActivityBean();
			nullActivityBean.beanType=3;
			activityList.addAll(otherList);
			activityList.add(nullActivityBean);
		}else{
			activityList.addAll(otherList);
		}
		yLog.i("report_ids", "todayList.size():"+todayList.size()+"\ntomorrowList.size():"+tomorrowList.size()+
				"\nacquiredList.size():"+acquiredList.size()+"\notherList.size():"+otherList.size());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imgtopback:
			// When the screen was opened from a push, back finishes it and starts IndexActivity
			// instead of calling backPage.
			if(isFromPush){
				finish();
				startActivity(IndexActivity.class, new Intent(), true);
			}else{
				backPage();
			}
			break;
		case R.id.btnRefresh:
			// Retries with the current mCurrentPage after hiding the error panel.
			linError.setVisibility(View.GONE);
			progressBar.setVisibility(View.VISIBLE);
			requestActivityListDataByBackgroud();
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
		return  getLayoutInflater().inflate(R.layout.calendar, null);
	}
	
	/**
	 * Builds a request for page mCurrentPage with pagesize items, and the reply arrives on
	 * handler. The local etag stored under the same cacheName is sent along with it.
	 */
	private void requestActivityListDataByBackgroud(){
		RequestDataMoreFromQm requestDataMoreFromQm=RequestDataMoreFromQm.getInstanceOfRequestDataSingle();
		RequestBeanForQm bean=QmNetUtils.getRequestBean(this,mShareFileUtils, serviceId, pagesize, mCurrentPage+"", R.string.method_suqu_info);
		bean.mHandler = handler;
		bean.cacheName = "activity_calendar"+mCurrentPage;
		bean.mRequestDataMap.put("etag", BussinessUtils.getLocalEtagValue(bean.cacheName));
		bean.mUrlType= REQUEST_SUQU_ONFO;
		bean.isProcessExceptionByFrame=false;
		requestDataMoreFromQm.requestDataFromServer(bean);
	}
	
	@SuppressLint("HandlerLeak")
	final Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			RequestBeanForQm mRequestBean=(RequestBeanForQm)msg.obj;
			switch (msg.what) {
			// On 8000 the returned object becomes activityListBean. A page-1 reply first discards
			// the shown list and resets the sections, so items are not doubled.
			case 8000:
				if (mRequestBean.mUrlType == REQUEST_SUQU_ONFO) {
					// Re-enables paging now that the requested page has arrived.
					shouldRefresh=true;
					activityListBean=(ActivityListBean) mRequestBean.returnObj;
					if(mCurrentPage==1){
						activityList=null;
						initDateData();
					}
					adapterActivityData();
				}
				break;
			// Codes 8002 to 8005 share one path, which first removes the loading row.
			case 8002:
			case 8003:
			case 8004:
			case 8005:
				if (mRequestBean.mUrlType == REQUEST_SUQU_ONFO) {
					if (activityList != null && activityList.contains(loadingActivityBean)) {
						activityList.remove(loadingActivityBean);
						refresh();
					}
					// A failed first load shows the error panel unless cached data is already on
					// screen. A failed later page rolls mCurrentPage back and re-enables paging.
					// For example, if page 3 fails, mCurrentPage returns to 2, so the next scroll
					// to the bottom asks for page 3 again.
					if(shouldRefresh || mCurrentPage<=1){
						if(!isShowCache){
							linError.setVisibility(View.VISIBLE);
							progressBar.setVisibility(View.GONE);
						}
					}else{
						mCurrentPage-=1;
						shouldRefresh=true;
					}
				}
				break;
			}
		}
	};

	public void onScroll(AbsListView view, int firstVisibleItem,int visibleItemCount, int totalItemCount) {
		// Loads the next page only when the last row is visible and paging is enabled. total_page
		// sets the limit: with total_page "3", reaching the bottom at pages 1 and 2 each triggers
		// a request, and at page 3 nothing does. shouldRefresh is cleared before the request, so
		// further scroll events cannot start a second one.
		if((firstVisibleItem+visibleItemCount)==totalItemCount && shouldRefresh){
			if(activityListBean.total_page!=null && activityListBean.total_page.length()>0
					&& mCurrentPage<Integer.parseInt(activityListBean.total_page)){
				shouldRefresh=false;
				mCurrentPage++;
				activityList.add(loadingActivityBean);
				if(activityCalendarAdapter!=null){
					activityCalendarAdapter.notifyDataSetChanged();
				}
				requestActivityListDataByBackgroud();
			}
		}else{
			// The first scroll event that does not take the paging path adds the calendar footer.
			// After that, totalItemCount includes the footer, so the bottom test needs the footer
			// in view.
			if(addBottomFlag==1){
				activityListView.addFooterView(getLayoutInflater().inflate(R.layout.calendar_bottom, null), null, false);
				addBottomFlag++;
			}
		}
	}

	public void onScrollStateChanged(AbsListView arg0, int arg1) {
		switch (arg1) {
			// Image loading is paused during a fling and resumed when the list is idle or being
			// dragged.
			case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
			case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
				mImageLoader.resume();
				break;
			case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
				mImageLoader.pause();
				break;
			default:
				break;
		}
	}
	
	/**
	 * The adapter is null until the first data is shown, so notification is skipped before then.
	 */
	public void refresh() {
		if(activityCalendarAdapter!=null){
			activityCalendarAdapter.notifyDataSetChanged();
		}
	}
	
	@Override
	public void slideRight(boolean isBack) {
		if(isFromPush){
			finish();
			startActivity(IndexActivity.class, new Intent(), true);
		}else{
			backPage();
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true consumes the back key, so the base handling does not also run.
		if(keyCode==KeyEvent.KEYCODE_BACK && isFromPush){
			finish();
			startActivity(IndexActivity.class, new Intent(), true);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
}
