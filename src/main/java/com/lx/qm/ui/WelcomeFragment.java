/*
 * Shows the welcome screen: it picks a background image from cached files or a bundled drawable,
 * moves two draggable strips in response to SlidingDrawer callbacks, and asks the server for the
 * startup image list so that new images are cached for later launches. onCreateView calls
 * findViewById, which binds the views, sets up the drawer and runs processInit; onActivityCreated
 * then attaches listeners and sends the request. The server reply reaches handler, which calls
 * getImage; getImage picks list items and passes each one to loadByteFromUrl. Each download runs
 * on its own thread chained to the one before it, and the results go into string keys in
 * mShareFileUtils that processInit reads the next time the view is created.
 */
package com.lx.qm.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.frame.bean.yNetBean;
import com.frame.net.yNetDownLoad;
import com.frame.net.yNetManager;
import com.frame.utils.yIOUitls;
import com.frame.utils.yLog;
import com.frame.utils.ySysInfoUtils;
import com.frame.utils.yTimeUtils;
import com.lx.qm.R;
import com.lx.qm.activity.IndexActivity;
import com.lx.qm.activity.SelectSchoolActivity;
import com.lx.qm.base.BaseFragment;
import com.lx.qm.base.SlidingDrawer;
import com.lx.qm.bean.StartUpImageBean;
import com.lx.qm.bean.StartUpImageItemBean;
import com.lx.qm.info.Constant;
import com.lx.qm.net.QmNetUtils;
import com.lx.qm.net.RequestBeanForQm;
import com.lx.qm.net.RequestDataMoreFromQm;
import com.lx.qm.utils.BussinessUtils;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;

/**
 * 应用说明：欢迎页面，加载本地启动屏幕图片，
 * 如果有后台推送图片，则用后台推送图片
 * */
public class WelcomeFragment extends BaseFragment implements SlidingDrawer.OnSlideOkListener {

	///////页面显示相关//////////////
	private View mainView;
	private SlidingDrawer sildeWelcomePage;//欢迎页面的滑动对象
	private LinearLayout linSelectSchool;//选择学校的画面
	private Button btnLookAround;//进去看看按钮
	private TextView txtMagnetHeadertInfo;//欢迎画面导航条（Header）
	private TextView txtMagnetFooterInfo;//欢迎画面导航条（Footer）
	private RelativeLayout relWelcomeImg;//最下边的图片画面

	/////选择学校画面/////////////
	private ListView listSelectCity;//城市列表
	private ListView listSelectSchool;//学校列表
	private RelativeLayout relSelectBack;//右侧画面的返回

	////////滑动参数///////////////////
	private int txtMagnetHeight = 0;//磁条的高度
	private int txtMagnetMarg = 0;//磁条负margin值
	private int magnetTxtSpace = 0;//磁条之间的距离
	/**
	 * A single flag for both strips: after onKiss sets it, neither strip changes its touch styling
	 * again until onNoKiss clears it.
	 */
	private boolean isTouch = false;//是否在touch
	
	
	/**
	 * Tag stored in the request's mUrlType so that handler can send the matching reply to
	 * getImage.
	 */
	private final int REQUEST_STARTIMAGE = 101;//本地启动图片

	///////////初始化//////////////
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		LOG = "WelcomeFragment";
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// mainView has to exist before findViewById runs, because every lookup there goes through
		// it.
		mainView = inflater.inflate(R.layout.home_welcome_fragment, container, false);
		findViewById();
		return mainView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// findViewById already ran in onCreateView, so the views that setListener and processBiz
		// use are bound by this point.
		setListener();
		processBiz();
	}

	@Override
	public void onClick(View v) {
		// Only the look-around button is handled here; any other view id reaches the default
		// branch and does nothing.
		switch (v.getId()) {
		case R.id.btnLookAround:
			// Records an analytics event for the button press, then opens the school picker with
			// an empty intent and stores the IS_LOOK flag as true.
			MobclickAgent.onEvent(mCurrentActivity, "BtnLookAroundNum");
			Intent intent =new Intent();
			mCurrentActivity.startActivityForDown(SelectSchoolActivity.class, intent, false);
			mCurrentActivity.mShareFileUtils.setBoolean(Constant.IS_LOOK, true);//是否随便看看（接口权限识别）
			break;
		default:
			break;
		}
	}

	@Override
	protected void findViewById() {
		//////磁条//////
		sildeWelcomePage=(SlidingDrawer)mainView.findViewById(R.id.sildeWelcomePage);
		sildeWelcomePage.setSildeDirection(3);
		txtMagnetHeadertInfo=(TextView)mainView.findViewById(R.id.txtMagnetHeadertInfo);
		txtMagnetFooterInfo=(TextView)mainView.findViewById(R.id.txtMagnetFooterInfo);
		txtMagnetMarg=(int) mCurrentActivity.getResources().getDimension(R.dimen.magnet_txt_marging);
		magnetTxtSpace=(int) mCurrentActivity.getResources().getDimension(R.dimen.magnet_txt_space);
		txtMagnetHeight=(int) mCurrentActivity.getResources().getDimension(R.dimen.magnet_txt_height);
		// Sets the drag limit that the existing comment describes; for example, a space of 100, a
		// margin of 20 and a height of 40 give 100 + 20 - 40 - 1 = 79.
		sildeWelcomePage.setMaxMoveSpace(magnetTxtSpace+txtMagnetMarg-txtMagnetHeight-1);//超过间接就算没有吸住
		///////上方内容////////
		btnLookAround=(Button)mainView.findViewById(R.id.btnLookAround);
		linSelectSchool=(LinearLayout)mainView.findViewById(R.id.linSelectSchool);
		listSelectCity=(ListView)mainView.findViewById(R.id.listSelectCity);
		listSelectSchool=(ListView)mainView.findViewById(R.id.listSelectSchool);
		// The back row is inflated with no parent and added as a header of the school list; in
		// this class that happens before any adapter is set on the list.
		View backView = mCurrentActivity.getLayoutInflater().inflate(R.layout.select_schoollist_back, null);
		relSelectBack=(RelativeLayout)backView.findViewById(R.id.relSelectBack);
		listSelectSchool.addHeaderView(backView);
		relWelcomeImg=(RelativeLayout)mainView.findViewById(R.id.relWelcomeImg);
		// processInit runs here, while the view is being created and before processBiz sends the
		// request, so an image downloaded during this launch is only shown on a later one.
		processInit();
	}

	@Override
	protected void setListener() {
		sildeWelcomePage.setOnSlideOkListener(this);
		btnLookAround.setOnClickListener(this);
		relSelectBack.setOnClickListener(this);
	}

	@Override
	protected void processBiz() {
		requestStartUpImageList();//本地启动图片请求
	}

	/*************************************************************************
	 * 函数名          :   onSlideUpOk()
	 * 参数   	          :   无
	 * 返回值        :   无
	 * 函数说明     :   滑动成功后执行的事件
	 *************************************************************************/
	@Override
	public void onSlideUpOk() {
		// The page switch is requested right away, and the footer strip is put back 500 ms later
		// by the timer.
		startCountDown(2);
		((IndexActivity) mCurrentActivity).gotoPage(8, false);
	}

	/*************************************************************************
	 * 函数名          :   onSlideDownOk()
	 * 参数   	          :   无
	 * 返回值        :   无
	 * 函数说明     :   滑动成功后执行的事件
	 *************************************************************************/
	@Override
	public void onSlideDownOk() {
		// Mirror of onSlideUpOk: the header strip is reset after the delay, while the page switch
		// is requested immediately.
		startCountDown(1);
		((IndexActivity) mCurrentActivity).gotoPage(4, false);
	}

	/*************************************************************************
	 * 函数名          :   onSlideUpError()
	 * 参数   	          :   无
	 * 返回值        :   无
	 * 函数说明     :   滑动失败后执行的事件
	 *************************************************************************/
	@Override
	public void onSlideUpError() {
		// Unlike a successful slide, a failed one resets the strip at once with no timer.
		startReSetView(2);
	}

	/*************************************************************************
	 * 函数名          :   onSlideDownError()
	 * 参数   	          :   无
	 * 返回值        :   无
	 * 函数说明     :   滑动失败后执行的事件
	 *************************************************************************/
	@Override
	public void onSlideDownError() {
		startReSetView(1);
	}

	/*************************************************************************
	 * 函数名          :   onSildeMoveY(int y, int moveType)
	 * 参数   	          :   int y,磁条移动的距离; int moveType,移动的磁条
	 * 返回值        :   无
	 * 函数说明     :   磁条的滑动的距离
	 *************************************************************************/
	@Override
	public void onSildeMoveY(int y,int moveType) {
		Log.d("onSildeMoveY", "onSildeMoveY:" + y);
		// With moveType 1 the header's top margin becomes -txtMagnetMarg + y; for example, a
		// margin of 20 and y = 30 give 10. With moveType 2 the footer's bottom margin becomes
		// -txtMagnetMarg - y. Any other value moves nothing.
		if (moveType == 1) {
			LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) txtMagnetHeadertInfo.getLayoutParams();
			layoutParams.setMargins(0, -txtMagnetMarg + y, 0, 0);
			txtMagnetHeadertInfo.setLayoutParams(layoutParams);
		} else if (moveType == 2) {
			LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) txtMagnetFooterInfo.getLayoutParams();
			layoutParams.setMargins(0, 0, 0, -txtMagnetMarg - y);
			txtMagnetFooterInfo.setLayoutParams(layoutParams);
		}
	}

	/*************************************************************************
	 * 函数名          :   onResumePage()
	 * 参数   	          :   无
	 * 返回值        :   无
	 * 函数说明     :   画面在栈顶执行的动作
	 *************************************************************************/
	@Override
	public void onResumePage(Object... params) {

	}

	/*************************************************************************
	 * 函数名          :   onPausePage()
	 * 参数   	          :   无
	 * 返回值        :   无
	 * 函数说明     :   画面不在栈顶执行的动作
	 *************************************************************************/
	@Override
	public void onPausePage(Object... params) {

	}

	/*************************************************************************
	 * 函数名          :   processInit()
	 * 参数   	             :   无
	 * 返回值        :   无
	 * 函数说明     :   初始化
	 *************************************************************************/
	private void processInit() {
		//设置默认欢迎页面图片
		String welcomeImgName=mCurrentActivity.mShareFileUtils.getString("welcome_img_name", "");
		// When the stored name is empty this path is just the cache directory, so the checks below
		// test the name length as well as whether the file exists.
		String welcomeImgUrl=ySysInfoUtils.getSDPath()+Constant.C_FILE_CACHE_PATH+welcomeImgName;
		
		String welcomeImgNameDef=mCurrentActivity.mShareFileUtils.getString("welcome_img_name_default", "");
		String welcomeImgUrlDef=ySysInfoUtils.getSDPath()+Constant.C_FILE_CACHE_PATH+welcomeImgNameDef;
		
		yLog.i("GeTuiReceiver", "welcomeImgName:"+welcomeImgName+"welcomeImgUrl:"+welcomeImgUrl);
		File file = new File(welcomeImgUrl);
		File fileDef = new File(welcomeImgUrlDef);
		
		
		//如果是服务器的资源，则进行判断，是否在服务器的有效时间之内
		String startTime=mCurrentActivity.mShareFileUtils.getString("welcome_img_name_start_time", "");
		String endTime=mCurrentActivity.mShareFileUtils.getString("welcome_img_name_end_time", "");
		boolean isShowNetImg=false;
		// The pushed image needs both window bounds; if either one is empty, isShowNetImg stays
		// false and the pushed file is ignored.
		if(startTime.length()>0&&endTime.length()>0){
			isShowNetImg=yTimeUtils.isBetweenTime(BussinessUtils.getSysTime(), startTime, endTime);
		}
		// Three-level fallback: the pushed image only if it is named, present and inside its
		// window at the current time; then the cached default image; then the bundled welcome
		// drawable.
		if ((welcomeImgName.length() > 0) && file.exists()&&isShowNetImg) {
			relWelcomeImg.setBackgroundDrawable(Drawable.createFromPath(welcomeImgUrl));
		} else if (welcomeImgNameDef.length() > 0&&fileDef.exists()) {
			relWelcomeImg.setBackgroundDrawable(Drawable.createFromPath(welcomeImgUrlDef));
		} else {
			relWelcomeImg.setBackgroundResource(R.drawable.welcome);
		}
		
	}

	/*************************************************************************
	 * 函数名         :   startCountDown()
	 * 参数   	             :   direction
	 * 返回值        :   无
	 * 函数说明     :   开启计数器，
	 *************************************************************************/
	private void startCountDown(final int direction) {
		// A single 500 ms interval with an empty onTick, so the timer only delays onFinish once.
		CountDownTimer countDownTimer = new CountDownTimer(500, 500) {
			@Override
			public void onTick(long millisUntilFinished) {
			}

			@Override
			public void onFinish() {
				// Same reset as startReSetView, done after the delay: direction 1 closes the
				// header side and sets its top margin back to -txtMagnetMarg, and direction 2 does
				// the same for the footer's bottom margin.
				if (direction == 1) {
					sildeWelcomePage.closeUp();
					LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) txtMagnetHeadertInfo.getLayoutParams();
					layoutParams.setMargins(0, -txtMagnetMarg, 0, 0);
					txtMagnetHeadertInfo.setLayoutParams(layoutParams);
				} else if (direction == 2) {
					sildeWelcomePage.closeDown();
					LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) txtMagnetFooterInfo
							.getLayoutParams();
					layoutParams.setMargins(0, 0, 0, -txtMagnetMarg);
					txtMagnetFooterInfo.setLayoutParams(layoutParams);
				}
			}
		};
		countDownTimer.start();
	}

	/*************************************************************************
	 * 函数名         :   startReSetView()
	 * 参数   	             :   type
	 * 返回值        :   无
	 * 函数说明     :   恢复视图
	 *************************************************************************/
	private void startReSetView(int type) {
		// Undoes what onSildeMoveY did by putting the margin back to its resting negative value;
		// any type other than 1 or 2 does nothing.
		if (type == 1) {
			sildeWelcomePage.closeUp();
			LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) txtMagnetHeadertInfo.getLayoutParams();
			layoutParams.setMargins(0, -txtMagnetMarg, 0, 0);
			txtMagnetHeadertInfo.setLayoutParams(layoutParams);
		} else if (type == 2) {
			sildeWelcomePage.closeDown();
			LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) txtMagnetFooterInfo.getLayoutParams();
			layoutParams.setMargins(0, 0, 0, -txtMagnetMarg);
			txtMagnetFooterInfo.setLayoutParams(layoutParams);
		}
	}

	/*************************************************************************
	 * 函数名          :   onKiss(int kissType)
	 * 参数   	          :   kissType
	 * 返回值        :   无
	 * 函数说明     :   Touch事件
	 *************************************************************************/
	@Override
	public void onKiss(int kissType) {
		if (!isTouch) {
			// The flag is set even if kissType is neither 1 nor 2, so an unknown type still blocks
			// styling until onNoKiss runs.
			isTouch = true;
			if (kissType == 1) {
				txtMagnetHeadertInfo.setBackgroundResource(R.drawable.img_magnet_white_touch_bg);
				txtMagnetHeadertInfo.setTextColor(Color.parseColor("#ffffff"));
			} else if (kissType == 2) {
				txtMagnetFooterInfo.setBackgroundResource(R.drawable.img_magnet_blue_touch_bg);
				txtMagnetFooterInfo.setTextColor(Color.parseColor("#ABC722"));
			}
		}
	}

	/*************************************************************************
	 * 函数名        :   onNoKiss(int noKissType)
	 * 参数   	          :   noKissType
	 * 返回值        :   无
	 * 函数说明     :   非touch事件
	 *************************************************************************/
	@Override
	public void onNoKiss(int noKissType) {
		if (isTouch) {
			// The flag is cleared whatever the type, but only the strip named by noKissType gets
			// its resting background and text color back.
			isTouch = false;
			if (noKissType == 1) {
				txtMagnetHeadertInfo.setBackgroundResource(R.drawable.img_magnet_white_bg);
				txtMagnetHeadertInfo.setTextColor(Color.parseColor("#3eb4e2"));
			} else if (noKissType == 2) {
				txtMagnetFooterInfo.setBackgroundResource(R.drawable.img_magnet_blue_bg);
				txtMagnetFooterInfo.setTextColor(Color.parseColor("#ffffff"));
			}
		}
	}
	
	
	
	
//		本地启动图片相关
	//Handler消息处理
	@SuppressLint("HandlerLeak")
	final Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
				// msg.obj is cast before what is checked, so every message sent to this handler
				// must carry a RequestBeanForQm.
				RequestBeanForQm vo = (RequestBeanForQm)msg.obj;
				switch(msg.what)
				{
				case 8000://请求成功
					yLog.i("imageUrl", "WelcomeFragment:" + vo.mUrlType);
					// Only a reply tagged REQUEST_STARTIMAGE reaches getImage; other tags, and
					// other what values, are dropped.
					switch(vo.mUrlType)
					{
					case REQUEST_STARTIMAGE:
						getImage((StartUpImageBean)vo.returnObj);
						break;
					default:break;
					}
				}
		}
	};
	
	/**
	 * 获取启动图片列表
	 * */
	private void requestStartUpImageList()
	{
		//请求
		RequestDataMoreFromQm requestDataMoreFromQm = RequestDataMoreFromQm.getInstanceOfRequestDataSingle();
		RequestBeanForQm vo = QmNetUtils.getRequestBean(mCurrentActivity, mCurrentActivity.mShareFileUtils, R.string.method_startupimglist);
		vo.mHandler=handler;
		// cacheName must be set before the etag lookup on the next lines, because that lookup is
		// keyed by vo.cacheName.
		vo.cacheName = "startimage";
		vo.mUrlType = REQUEST_STARTIMAGE;
		vo.mRequestDataMap.put("etag", BussinessUtils.getLocalEtagValue(vo.cacheName));
		// The reply is returned to handler, which was created without a Looper argument, so it
		// runs on the looper of the thread that constructed the fragment.
		vo.isProcessExceptionByFrame = false;
		requestDataMoreFromQm.requestDataFromServer(vo);
	}
	
	private void getImage(StartUpImageBean startUpImageBean){
		//应该根据系统时间来判断，如果时间段为之间事件，则选举这张图片
		String pic_server=startUpImageBean.pic_server;
		ArrayList<StartUpImageItemBean> startupList=startUpImageBean.startupList;
		// The window checks below use the systime sent with the reply, not the device clock that
		// processInit uses.
		String systemTime=startUpImageBean.systime;
		//如果后台有设置启动图片
		String imageUrl="";
		if(startupList!=null){
			int attchImageSize=startupList.size();
			// Example: for [untimed A, timed B outside its window, timed C inside its window,
			// untimed D], A is queued as the default, B is skipped, C is queued as the timed
			// image, and the loop stops before D.
			for(int i=0;i<attchImageSize;i++){
				String starTime=startupList.get(i).starttime;
				String endTime=startupList.get(i).endtime;
				String picID = startupList.get(i).pic_id;
				if(starTime.length()>0&&endTime.length()>0){
					boolean isLoadImage=false;
					try {
						// If the time strings fail to parse, the exception is printed and the item
						// counts as outside its window.
						isLoadImage=yTimeUtils.isBetweenTime(systemTime, starTime, endTime);
					} catch (Exception e) {
						e.printStackTrace();
					}
					if(isLoadImage){
						// A density above 1 (for example 1.5) picks hsrc; 1.0 or lower picks vsrc.
						if(BussinessUtils.getDisplayMetrics(mCurrentActivity).density>1){
							imageUrl=pic_server+startupList.get(i).hsrc;
						}else{
							imageUrl=pic_server+startupList.get(i).vsrc;
						}
						// showType 2 marks this as the timed image; sysTime and the window travel
						// with it so they can be stored next to the file name.
						loadByteFromUrl(yIOUitls.getEmptyString(imageUrl),systemTime,starTime,endTime,2,picID);
						yLog.i("imageUrl", "imageUrl:" + imageUrl);
						// Only the first item whose window contains systime is used; later items,
						// untimed ones included, are never looked at.
						break;
					}
				}else{
					// An item missing either bound counts as an untimed default image. Every such
					// item before the first timed match is queued, so the last one saved becomes
					// the default.
					if(BussinessUtils.getDisplayMetrics(mCurrentActivity).density>1){
						imageUrl=pic_server+startupList.get(i).hsrc;
					}else{
						imageUrl=pic_server+startupList.get(i).vsrc;
					}
					yLog.i("imageUrl", "picID:" + picID);
					// pic_id holds the id of whichever image was saved last, so this skip only
					// applies when the same untimed item was also the last one saved.
					if(!mCurrentActivity.mShareFileUtils.getString("pic_id", "").equals(picID)) {
						//为了防止已经加载本地图片和服务器图片一样的时候，过一次判断
						loadByteFromUrl(yIOUitls.getEmptyString(imageUrl),"","","",1,picID);
					}
				}
			}
		}
		if(BussinessUtils.getDisplayMetrics(mCurrentActivity).density>1){
			imageUrl=pic_server+startUpImageBean.hsrc;
		}else{
			imageUrl=pic_server+startUpImageBean.vsrc;
		}
		
	}

	// 上一个保存启动图的线程：后一个线程等它写完再写，各项按列表顺序保存
	private Thread lastLoadThread;

	private void loadByteFromUrl(final String imgUrl,final String sysTime,final String startTime,final String endTime,final int showType,final String picID){
		
		// lastLoadThread is read and written only on the thread that runs getImage. Each new
		// thread keeps a reference to the one started just before it.
		final Thread previous = lastLoadThread;
		Thread thread= new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					if (previous != null) {
						// Waiting for the previous thread on this background thread makes the
						// preference writes happen in the same order as the calls, without
						// blocking the caller.
						previous.join();
					}
					// A URL that contains neither "http" nor "jpg"/"png" is ignored; nothing is
					// downloaded and no key changes.
					if(imgUrl.contains("http")&&(imgUrl.contains("jpg")||imgUrl.contains("png"))){
						// The file name comes from the URL's hashCode, so the same URL always maps
						// to the same cached file; this lets the branch below skip the download
						// and only update the keys.
						final String fileName=imgUrl.hashCode()+".welcome";
						final String imageLocalUrl=ySysInfoUtils.getSDPath()+Constant.C_FILE_CACHE_PATH+fileName;
						yLog.i("imageUrl", "imgUrl:"+imgUrl+"fileName:"+fileName);
						yLog.i("imageUrl", "imageLocalUrl:" + imageLocalUrl);
						File file = new File(imageLocalUrl);
			            //是否启动新的图片显示
						if (!file.exists()) {
							yNetManager netManager = yNetManager.getInstanceOfNetManager();
							yNetDownLoad netImageLoad = yNetDownLoad.getInstanceOfNetDownLoad();
							yNetBean bean = new yNetBean();
							bean.mUrl = imgUrl;
							byte[] bmpData = netImageLoad.loadDataByByte(netManager.loadByteByGet(bean));
							// The bytes are saved only if they are non-null and non-empty and
							// their length is not exactly 1024; if any check fails, the file and
							// the keys are left as they were.
							if (null != bmpData && bmpData.length > 0&&bmpData.length!=1024) {
								yIOUitls.saveBytes(bmpData, ySysInfoUtils.getSDPath()+Constant.C_FILE_CACHE_PATH, imageLocalUrl);
								// showType 1 records the file as the default and clears the window
								// keys. Those keys are shared with the timed image, so a default
								// saved after a timed one stops processInit from showing the timed
								// image.
								if(showType==1){
									mCurrentActivity.mShareFileUtils.setString("welcome_img_name_default", fileName);
									mCurrentActivity.mShareFileUtils.setString("pic_id", picID);
									mCurrentActivity.mShareFileUtils.setString("welcome_img_name_start_time", "");
									mCurrentActivity.mShareFileUtils.setString("welcome_img_name_end_time", "");
									mCurrentActivity.mShareFileUtils.setString("welcome_img_name_sys_time", "");
								}else{
									// Timed path: the file name, the window and the server time
									// are stored together with pic_id, and processInit checks that
									// window on the next launch.
									mCurrentActivity.mShareFileUtils.setString("welcome_img_name", fileName);
									mCurrentActivity.mShareFileUtils.setString("welcome_img_name_start_time", startTime);
									mCurrentActivity.mShareFileUtils.setString("pic_id", picID);
									mCurrentActivity.mShareFileUtils.setString("welcome_img_name_end_time", endTime);
									mCurrentActivity.mShareFileUtils.setString("welcome_img_name_sys_time", sysTime);
								}
							}
						}else{
							
							// The file is already cached, so the keys are updated the same way as
							// after a successful download, without fetching it again.
							if(showType==1){
								mCurrentActivity.mShareFileUtils.setString("welcome_img_name_default", fileName);
								mCurrentActivity.mShareFileUtils.setString("pic_id", picID);
								mCurrentActivity.mShareFileUtils.setString("welcome_img_name_start_time", "");
								mCurrentActivity.mShareFileUtils.setString("welcome_img_name_end_time", "");
								mCurrentActivity.mShareFileUtils.setString("welcome_img_name_sys_time", "");
							}else{
								mCurrentActivity.mShareFileUtils.setString("welcome_img_name", fileName);
								mCurrentActivity.mShareFileUtils.setString("pic_id", picID);
								mCurrentActivity.mShareFileUtils.setString("welcome_img_name_start_time", startTime);
								mCurrentActivity.mShareFileUtils.setString("welcome_img_name_end_time", endTime);
								mCurrentActivity.mShareFileUtils.setString("welcome_img_name_sys_time", sysTime);
							}
						}
					}
				} catch (Exception e) {
					// Any failure, including an interrupted join, is printed and the thread ends
					// without changing any keys; the next chained thread then continues after the
					// join.
					e.printStackTrace();
				}
			}
		});
		// The field is updated before start so that the next call chains to this thread even if
		// this one has not begun running yet.
		lastLoadThread = thread;
		thread.start();
	}
}
