/*
 * Launch screen that either activates this device with the server or waits five seconds, then
 * opens the next screen and finishes itself. processBiz checks whether a client_id is stored:
 * without one it sends an activation request, otherwise runApp starts a timer. Every network
 * request carries the shared handler and a REQUEST_* tag in mUrlType, and the handler dispatches
 * on the message code and that tag. A successful activation is saved by processActiveInfo, which
 * calls startNextPage; startNextPage opens the home screen when a school_id is stored and the
 * login screen otherwise. If activation finds no network, a dialog can open wireless settings, and
 * processBiz runs again when that screen returns.
 */
package com.lx.qm.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.frame.utils.yLog;
import com.frame.utils.ySysInfoUtils;
import com.frame.utils.yTimeUtils;
import com.lx.qm.R;
import com.lx.qm.activity.nw.HomeFragmentActivity;
import com.lx.qm.activity.nw.QMLoginInActivity;
import com.lx.qm.adapter.CityListAdapter;
import com.lx.qm.adapter.WelcomeSchoolListAdapter;
import com.lx.qm.base.CustomDialog;
import com.lx.qm.base.QmBaseActivity;
import com.lx.qm.bean.ActiveBean;
import com.lx.qm.bean.SchoolListBean;
import com.lx.qm.bean.UserInfoBean;
import com.lx.qm.db.QMOrderDbHelper;
import com.lx.qm.info.Constant;
import com.lx.qm.net.QmNetUtils;
import com.lx.qm.net.RequestBeanForQm;
import com.lx.qm.net.RequestDataMoreFromQm;
import com.lx.qm.net.RequestDataSingleUitlsForQm;
import com.lx.qm.utils.BussinessUtils;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;

public class Welcome extends QmBaseActivity {
	
	/**
	 * Set only when an activation response succeeds; the school-list click listener reads its
	 * userInfoList, so that listener depends on activation having completed first.
	 */
	private ActiveBean activeBean;
	
    /**
     * Starts as "0" in processBiz and is replaced by the server's new_student value on activation;
     * startRegisterPage forwards it as the new_student extra.
     */
    private String newStudent;
    private UserInfoBean userInfoBean;
	private SchoolListBean schoolListBean;
	private String cuser_id;
	private String user_phone;
	
	/**
	 * Tags copied into each request's mUrlType so the single shared handler can tell which request
	 * a response belongs to.
	 */
	private final int REQUEST_SCHOOL_LIST = 100;
	private final int REQUEST_CHANGE_STATUS = 101;
	private final int REQUEST_ACTIVE = 103;
	private final int REQUEST_HOME = 104;
	private final int REQUEST_SERVICE = 105;

	private final String TAG = "Welcome";
	
	/**
	 * Set true only when runApp's five-second timer finishes; startRegisterPage and startHomePage
	 * then navigate at once instead of waiting another two seconds.
	 */
	private boolean isStartGotoPage = false;
	/**
	 * Both are sent as strings with the home request, so the request asks for page "1" with "10"
	 * items.
	 */
	private String pagesize = "10";
	private int mCurrentPage = 1;
	
	private String school_id;
	private String school_name;
	private String client_name;
	private String order_serviceids;
	
	private RelativeLayout relSelectBack;
	
    private  ImageView  imgQmSchool;
    
    private LinearLayout linSelectSchool;
    private ListView listSelectCity;
    private CityListAdapter cityListAdapter;
    private WelcomeSchoolListAdapter schoolListAdapter;
    private ListView listSelectSchool;
    
    private int citypostion;
    
	/**
	 * findViewById must run before processBiz and setListener, because both use the views it
	 * assigns.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		findViewById();
		processBiz();
		setListener();
	}
	
	/**
	 * 功能: 加载内容布局
	 */
	@Override
	protected View loadContentLayout() {
		View view = LayoutInflater.from(this).inflate(R.layout.welcome, null);
		return view;
	}
	
	/**
	 * 功能: 适配城市List数据
	 */
	protected void adapterCityListData() {
		// Needs schoolListBean to be filled first; the handler calls this only after the
		// school-list response has stored it.
		cityListAdapter = new CityListAdapter(this, schoolListBean.provincelist);
		listSelectCity.setAdapter(cityListAdapter);
	}
	
	/**
	 * 功能: 适配学校List数据
	 */
	protected void adapterSchoolListData(ArrayList<UserInfoBean> schoolList) {	
	}
	
	/**
	 * 功能: 加载顶部布局
	 */
	@Override
	protected View loadTopLayout() {
		return null;
	}
	
	/**
	 * 功能: 加载底部布局
	 */
	@Override
	protected View loadBottomLayout() {
		return null;
	}
	
	@Override
	protected void findViewById() {
		imgQmSchool =(ImageView)findViewById(R.id.imgQmSchool);
		linSelectSchool = (LinearLayout)findViewById(R.id.linSelectSchool);
		listSelectCity = (ListView)findViewById(R.id.listSelectCity);
		listSelectSchool = (ListView)findViewById(R.id.listSelectSchool);		
	}

	/**
	 * 功能: 页面业务初始化
	 */
	@Override
	protected void processBiz() {
		mShareFileUtils.setBoolean("isCanback", true);
		
		// These stored values are only forwarded later as intent extras by startRegisterPage.
		school_id = mShareFileUtils.getString("school_id", "");
		school_name = mShareFileUtils.getString(Constant.SCHOOLID_NAME_KEY, "");
		client_name = mShareFileUtils.getString(Constant.CLIENT_NAME_KEY, "");
		//获取CLIENT_ID，如果不存在就要进行激活
		newStudent = "0";			
		// The school picker panel starts hidden; only a click on imgSelectSchool shows it.
		linSelectSchool.setVisibility(View.GONE);
		imgQmSchool.setVisibility(View.VISIBLE);		

		// An empty stored client_id means the device has not been activated yet; the activation
		// result moves on through the handler without a timer. With a client_id stored, runApp is
		// used whether or not a school_id is stored, and startNextPage makes that choice later.
		if ("".equals(mShareFileUtils.getString("client_id", ""))) {// 需要进行激活
			requestActiveData();
		}else if("".equals(mShareFileUtils.getString("school_id", ""))){			
			runApp();			
		}else{						
			runApp();			
		}
	}
	
	/**
	 * onTick does nothing, so the 5000 ms timer with 1000 ms ticks acts only as a five-second
	 * delay before startNextPage; onActivityResult also calls this for request code 130.
	 */
	private void runApp(){
		// 关闭SplashScreen页面，启动主窗口
		CountDownTimer timer = new CountDownTimer(5000, 1000) {

			@Override
			public void onTick(long millisUntilFinished) {

			}

			@Override
			public void onFinish() {
				isStartGotoPage = true;
				startNextPage();
			}
		};
		timer.start();	
	}
	
	/**
	 * 功能: 请求激活数据<br>
	 * 方法：requestActiveData<br>
	 * 功能描述：1.用户手机进行网络激活<br>
	 * 参数：<br>
	 */
	private void requestActiveData() {
		// Builds the activation request from the MAC address, the device serial and an empty user
		// agent; the handler's REQUEST_ACTIVE branches deal with success, timeout, unknown error,
		// no network and business error.
		yLog.i(TAG, "还没有激活准备开始激活");
		String mac = BussinessUtils.getMacAddress(this);
		String imei = ySysInfoUtils.readTelephoneSerialNum(this);
		String ua = "";
		// An empty serial is replaced by a fixed sixteen-character fallback, so the request always
		// carries a value for that field.
		if(imei.length() == 0)
			imei = "0000000000000000";
		// 请求网络数据刷新;
		mRequestDataSingleUitls = RequestDataSingleUitlsForQm.getInstanceOfRequestDataSingle();
		// 发送请求
		RequestBeanForQm requestBean = QmNetUtils.getRequestBean(this,mShareFileUtils,mac,imei,ua,R.string.method_active);		
		// 请求后的回掉函数
		requestBean.mHandler = handler;
		requestBean.mUrlType = REQUEST_ACTIVE;
		requestBean.dialogType = 0;			
		requestBean.isProcessExceptionByFrame = false;
		mRequestDataSingleUitls.requestDataFromServer(requestBean);	
	}

	/**
	 * 功能: 请求首页相关数据<br>
	 * 方法：requestHomeData<br>
	 * 功能描述：1.无缓存时请求首页数据<br>
	 * 参数：<br>
	 */
	private void requestHomeData() {
		//缓存
		String homeContent = BussinessUtils.readFileByLines(ySysInfoUtils.getSDPath() + Constant.C_DATA_CACHE_PATH,"home1.data");
		// The network is asked only when home1.data is missing or empty; the request is cached
		// under "home1" and sends the locally stored etag and sys_time for that name, and the
		// handler only logs the REQUEST_HOME result.
		if(homeContent == null || homeContent.length() == 0){
			RequestDataMoreFromQm requestDataMoreFromQm = RequestDataMoreFromQm.getInstanceOfRequestDataSingle();
			RequestBeanForQm requestBean =  QmNetUtils.getRequestBean(this,mShareFileUtils,pagesize, mCurrentPage+"",getOrderRelations(),R.string.method_index);
			requestBean.mHandler = handler;
			requestBean.cacheName = "home1";
			requestBean.mRequestDataMap.put("etag", BussinessUtils.getLocalEtagValue(requestBean.cacheName));
		    requestBean.mRequestDataMap.put("sys_time", BussinessUtils.getLocalSysTimeValue(requestBean.cacheName));
			requestBean.mUrlType = REQUEST_HOME;
			requestDataMoreFromQm.requestDataFromServer(requestBean);	
		}else{
			yLog.i(TAG, "homeContent:" + homeContent);
		}		
	}
	
	/**
	 * 功能: 进行首页预加载<br>
	 * 方法：preQuestHomedata<br>
	 */
	private void preQuestHomedata() {
		// The home data is preloaded only if the order database holds at least one order relation;
		// otherwise only a log line is written.
		boolean isExist = QMOrderDbHelper.isExistOrderRelationBean();
		if(isExist){
			yLog.i(TAG, "用户订阅了相关服务 预加载首页数据");
			// 加载首页数据
			requestHomeData();			
		}else{// 没有订阅相关服务
			yLog.i(TAG, "用户没有订阅相关服务 预加载服务列表数据");
		}
	}
	
	/**
	 * 功能: 进行相关预加载操作<br>
	 * 方法：processInit<br>
	 * 功能描述：1.获取缓存图片信息 <br>
	 * 参数：<br>
	 */
	private void processInit() {
		// Each path is the SD path plus the file cache path plus a stored file name, so an empty
		// stored name yields just the cache directory path.
		String welcomeImgName = mShareFileUtils.getString("welcome_img_name", "");
		String welcomeImgUrl = ySysInfoUtils.getSDPath()+ Constant.C_FILE_CACHE_PATH + welcomeImgName;
		String welcomeImgNameDef = mShareFileUtils.getString("welcome_img_name_default", "");
		String welcomeImgUrlDef = ySysInfoUtils.getSDPath()+ Constant.C_FILE_CACHE_PATH + welcomeImgNameDef;
		
		yLog.i("GeTuiReceiver", "welcomeImgName:"+welcomeImgName+ "welcomeImgUrl:"+welcomeImgUrl);
		//欢迎页背景图
		File welcomeImg = new File(welcomeImgUrl);
		//默认背景图
		File welcomeImgDef = new File(welcomeImgUrlDef);
		//有效的时间段
		String startTime = mShareFileUtils.getString("welcome_img_name_start_time", "");
		String endTime = mShareFileUtils.getString("welcome_img_name_end_time", "");
		// The time-window check runs only when both a start and an end time are stored.
		if(startTime.length() > 0 && endTime.length() > 0){
			yTimeUtils.isBetweenTime(BussinessUtils.getSysTime(),startTime,endTime);
		}
	}

	/**
	 * Hides the loading indicator, then opens LogInActicity with the new_student, school_id,
	 * school_name and client_name extras; if runApp's timer has already finished this happens at
	 * once, otherwise after a further two-second timer. finish removes this screen either way.
	 */
	private void startRegisterPage() {

		hideLoading();
		if (isStartGotoPage) {
			Intent intent = new Intent();
			intent.putExtra("new_student", newStudent);
			intent.putExtra("school_id", school_id);
			intent.putExtra("school_name", school_name);
			intent.putExtra("client_name", client_name);
			startActivityForDown(LogInActicity.class, intent, true);
			finish();
		} else {
			// 关闭SplashScreen页面，启动主窗口
			CountDownTimer timer = new CountDownTimer(2000, 1000) {

				@Override
				public void onTick(long millisUntilFinished) {

				}

				@Override
				public void onFinish() {
					Intent intent = new Intent();
					intent.putExtra("new_student", newStudent);
					intent.putExtra("school_id", school_id);
					intent.putExtra("school_name", school_name);
					intent.putExtra("client_name", client_name);
					startActivityForDown(LogInActicity.class, intent, true);
					finish();
				}
			};
			timer.start();
		}
	}

	/**
	 * Logs the analytics event first, then opens IndexActivity with no extras, immediately or
	 * after two seconds under the same isStartGotoPage rule as startRegisterPage.
	 */
	private void startHomePage() {
		// 接受完首页数据之后 进入主页之前的日志
		MobclickAgent.onEvent(this, "WelcomeToHome");
		if (isStartGotoPage) {
			Intent intent = new Intent();
			startActivityForDown(IndexActivity.class, intent, true);
			finish();
		} else {
			// 关闭SplashScreen页面，启动主窗口
			CountDownTimer timer = new CountDownTimer(2000, 1000) {

				@Override
				public void onTick(long millisUntilFinished) {

				}

				@Override
				public void onFinish() {
					Intent intent = new Intent();
					startActivityForDown(IndexActivity.class, intent, true);
					finish();
				}
			};
			timer.start();
		}
	}
	
	/**
	 * 功能: 进入下一页<br>
	 * 方法：startNextPage<br>
	 * 功能描述：进入首页或者是登录页<br>
	 * 参数：<br>
	 */
	private void startNextPage(){
		// 跳转至主界面activity
		Intent intent = new Intent();	
		
		// The choice reads the stored school_id afresh: a non-empty value opens
		// HomeFragmentActivity, an empty one opens QMLoginInActivity, and finish runs in both
		// cases. For example, right after a first activation, which stores no school_id here, the
		// login screen opens unless a school_id was saved earlier.
		if (mShareFileUtils.getString("school_id", "").length() > 0) {
			startActivity(HomeFragmentActivity.class, intent, true);
		}else{
			startActivity(QMLoginInActivity.class, intent, true);
		}			
		finish();
	}

	/**
	 * 功能: 对激活接口返回的数据进行处理<br>
	 * 方法：processActiveInfo<br>
	 * 功能描述：对激活接口返回的数据进行处理,例如：存client_id到sharefileUtils中<br>
	 * 参数：activeBean对象<br>
	 */
	private void processActiveInfo(ActiveBean activeBean) {
		// Storing uid as client_id makes the next processBiz skip activation and go to runApp.
		String uid = activeBean.uid;
		newStudent = activeBean.new_student;
		// 设置当前用户ID,把当前用户ID写入到预设值里
		mShareFileUtils.setString("client_id", uid);
		mShareFileUtils.setString("client_id", uid);
		
		// Each activation stores the server's SMS centre (the old register screen texts it) and clears u_user_id_3.
		mShareFileUtils.setString("sms_center", activeBean.sms_center);
		mShareFileUtils.setString("u_user_id_3", "");
		//是否开放新生入学
		mShareFileUtils.setString("open_new_student", activeBean.open_new_student);		
		userInfoBean = new UserInfoBean();
		startNextPage();
	}

	@Override
	public void refresh(Object... param) {
	}

	/**
	 * The tapped row position is used directly as an index into activeBean.userInfoList, so the
	 * rows must follow that list's order.
	 */
	@Override
	protected void setListener() {
		listSelectSchool.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v, int postion,
					long id) {
				userInfoBean = activeBean.userInfoList.get(postion);
				yLog.i(TAG,"reg:"+userInfoBean.reg_status+"phone:"+userInfoBean.user_phone);
				showSchoolDialog();
			} 
		});
	}
	
	/**
	 * Asks for confirmation because the school cannot be changed later. On confirm, a user with
	 * reg_status "1" and a non-empty phone gets a status-change request and the login screen;
	 * anyone else is sent to SmsAuthActivity with the whole userInfoBean and pageFrom 2003.
	 */
	protected void showSchoolDialog(){
		final CustomDialog customDialog = new CustomDialog(this,
				 R.style.dialog);
		customDialog.setContentView(R.layout.dialog_no_icon);
		TextView txtMsg = (TextView) customDialog.findViewById(R.id.txtMsg);
		txtMsg.setText("学校一经选择无法更改，确定选择吗？");
		Button btnSure = (Button) customDialog.findViewById(R.id.btnSure);
		btnSure.setText("确定");
		Button btnCancel = (Button) customDialog.findViewById(R.id.btnCancel);
		btnCancel.setText("取消");
		btnSure.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				customDialog.cancel();
				//跳转短信认证界面
				Intent smsIntent = new Intent();
				yLog.i(TAG,"reg:"+userInfoBean.reg_status+"phone:"+userInfoBean.user_phone);
				if("1".equals(userInfoBean.reg_status) && !"".equals(userInfoBean.user_phone)){
					// cuser_id and user_phone must be set before requestUserChangeStatus, which
					// reads both fields; the handler has no branch for its REQUEST_CHANGE_STATUS
					// response.
					cuser_id = userInfoBean.cuser_id;
					user_phone = userInfoBean.user_phone;
					requestUserChangeStatus();	
					startActivity(LogInActicity.class, smsIntent, true);				
				}else{
					Bundle bundle = new Bundle();
					bundle.putInt("pageFrom", 2003);				
					bundle.putSerializable("userInfoBean", userInfoBean);
					smsIntent.putExtras(bundle);
					startActivity(SmsAuthActivity.class, smsIntent, true);				
				}			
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

	@Override
	public void onClick(View v) {
		// relSelectBack slides the school list out and the city list back in; imgSelectSchool logs
		// an analytics event, slides the picker panel up and requests the school list that fills
		// the city list.
		switch (v.getId()) {
		case R.id.relSelectBack:
			Animation animOut = AnimationUtils.loadAnimation(this,R.anim.push_right_out);
			listSelectSchool.setAnimation(animOut);
			listSelectSchool.setVisibility(View.GONE);
			Animation animIn = AnimationUtils.loadAnimation(this, R.anim.push_right_in);
			listSelectCity.setAnimation(animIn);
			listSelectCity.setVisibility(View.VISIBLE);
			break;
		case R.id.imgSelectSchool:
			MobclickAgent.onEvent(Welcome.this, "BtnSelectSchool");
			Animation anim = AnimationUtils.loadAnimation(this, R.anim.push_up_in);
			linSelectSchool.setAnimation(anim);		
			linSelectSchool.setVisibility(View.VISIBLE);	
			requestSchoolList();
			break;
			default:
				break;
		}
	}
	
	
	
	
	@Override
	public void setFullScreen() {
		// Applies the fullscreen window flag so the launch screen covers the status bar.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}
	
	@Override
	protected void onDestroy() {

		super.onDestroy();
	}
	
	/**
	 * Runs on the main thread for every request started here. When the base class's mPageState is
	 * above 4, the activity finishes without reading the message. For REQUEST_ACTIVE, success
	 * saves the result and navigates, no network opens the settings dialog, and the other three
	 * failures show a toast and finish. Home and service results are only logged, and a successful
	 * school list fills the city list.
	 */
	final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (mPageState > 4) {
				finish();
				return;
			}
			
			RequestBeanForQm requestBean;
			// Every message code is assumed to carry a RequestBeanForQm in msg.obj, because
			// mUrlType is read in every branch.
			requestBean = (RequestBeanForQm)msg.obj;
			switch(msg.what){
			case 8000:// 请求成功
				if(requestBean.mUrlType == REQUEST_ACTIVE){//激活
					yLog.i(TAG, "激活成功");
					activeBean = (ActiveBean)requestBean.returnObj;
					yLog.i(TAG, activeBean.new_student);	
					hideLoading();
					processActiveInfo(activeBean);
					return;
				} else if (requestBean.mUrlType == REQUEST_HOME) {// 首页数据
					yLog.i(TAG, "预加载首页数据成功");
					return;
				} else if (requestBean.mUrlType == REQUEST_SERVICE) {// 服务列表数据
					yLog.i(TAG, "预加载服务列表数据成功");
					return;
				}else if(requestBean.mUrlType == REQUEST_SCHOOL_LIST){
					// Unlike the other success branches this one ends with break rather than
					// return, which leads to the same exit from the method.
					hideLoading();
					schoolListBean = (SchoolListBean)requestBean.returnObj;
					adapterCityListData();				
				}
				break;
			case 8002:// 超时
				if(requestBean.mUrlType == REQUEST_ACTIVE){//激活
					yLog.i(TAG, "激活出现超时");	
					showToast("服务器跟程序员私奔了", 1,false);
					finish();
					return;
				} else if (requestBean.mUrlType == REQUEST_HOME) {// 首页数据
					yLog.i(TAG, "预加载首页数据超时");
					return;
				} else if (requestBean.mUrlType == REQUEST_SERVICE) {// 服务列表数据
					yLog.i(TAG, "预加载服务列表数据超时");
					return;
				}
				break;
			case 8003:// 未知异常
				if(requestBean.mUrlType == REQUEST_ACTIVE){//激活
					yLog.i(TAG, "激活出现未知异常");
					showToast("服务器跟程序员私奔了", 1,false);
					finish();
					return;
				} else if (requestBean.mUrlType == REQUEST_HOME) {// 首页数据
					yLog.i(TAG, "预加载首页数据未知异常");
					return;
				} else if (requestBean.mUrlType == REQUEST_SERVICE) {//服务列表数据
					yLog.i(TAG, "预加载服务列表数据未知异常");
					return;
				}
				break;
			case 8004:// 没有网络
				if(requestBean.mUrlType == REQUEST_ACTIVE){//激活
					yLog.i(TAG, "激活出现没有网络");
					showExitDialogBy();		
					return;
				} else if (requestBean.mUrlType == REQUEST_HOME) {// 首页数据
					yLog.i(TAG, "预加载首页数据无网络");
					return;
				} else if (requestBean.mUrlType == REQUEST_SERVICE) {// 服务列表数据
					yLog.i(TAG, "预加载服务列表数据无网络");
					return;
				}
				break;
			case 8005:// 业务异常
				if(requestBean.mUrlType == REQUEST_ACTIVE){//激活
					yLog.i(TAG, "激活出现业务异常");
					showToast("服务器跟程序员私奔了", 1,false);
					finish();
					return;
				} else if (requestBean.mUrlType == REQUEST_HOME) {// 首页数据
					yLog.i(TAG, "预加载首页数据业务异常");
					return;
				} else if (requestBean.mUrlType == REQUEST_SERVICE) {// 服务列表数据
					yLog.i(TAG, "预加载服务列表数据业务异常");
					return;
				}
				break;
				default:
					break;		
			}
		}
	};
	
	/**
	 * 功能: 显示没有网络时的弹窗<br>
	 * 方法：showExitDialogBy<br> 
	 * 功能描述：当前活动没有网络时显示的dialog<br>
	 * 参数：<br>
	 */
	@Override
	public void showExitDialogBy() {
		// Skipped when mPageState is above 4, the same cutoff the handler uses to finish.
		if(mPageState > 4)
			return;
		
		final CustomDialog dialog;
		dialog = new CustomDialog(this, R.style.dialog);
		// The dialog is shown before its content view is set; the buttons are looked up in the
		// inflated view, not through the dialog.
		dialog.show();
		View view = LayoutInflater.from(this).inflate(R.layout.dialog, null);
		dialog.setContentView(view);
		TextView txtMsg = (TextView) view.findViewById(R.id.txtMsg);
		Button btnSure = (Button) view.findViewById(R.id.btnSure);
		Button btnCancel = (Button) view.findViewById(R.id.btnCancel);
		RelativeLayout layoutSure = (RelativeLayout)view.findViewById(R.id.sureLayout);
		RelativeLayout layoutCance = (RelativeLayout)view.findViewById(R.id.cancelLayout);
		layoutSure.setVisibility(View.VISIBLE);
		layoutCance.setVisibility(View.VISIBLE);
		btnSure.setText(getString(R.string.btn_setting));
		btnCancel.setText(getString(R.string.btn_cancel));
		// Math.random() is below 1, so doubling and truncating gives 0 or 1 with equal chance; for
		// example 0.73 gives 1.46, which becomes 1 and selects tip_no_net1.
		int index = (int)(Math.random()*(2));
		if (index == 1) {
			txtMsg.setText(getString(R.string.tip_no_net1));
		}else {
			txtMsg.setText(getString(R.string.tip_no_net2));
		}
		btnSure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
				// Request code 120 makes onActivityResult run processBiz again when the settings
				// screen returns, which retries activation if client_id is still empty.
				startActivityForResult(new Intent(Settings.ACTION_WIRELESS_SETTINGS), 120);
			}

		});
		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
				//退出应用
				backPage();
				finish();		
			}

		});
	}
	
	/**
	 * 功能: 处理回调信息<br>
	 * 方法：onActivityResult<br>
	 * 功能描述：当REQ码是120的时候，是点击Dialog的设置按钮跳转出来的设置页面的回调<br>
	 * 参数：<br> 
	 * requestCode:int型<br>
	 * resultCode：int型<br>
	 * data：intent型<br>
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only codes 120 and 130 are handled; any other returning request code is ignored.
		if (requestCode == 120) {
			//重新检测网络
			processBiz();
		}else if(requestCode == 130){
			runApp();
		}
	}
	
	/**
	 * detail:请求招生学校列表
	 */
	private void requestSchoolList(){
		// The progress bar shown here is hidden by the handler's REQUEST_SCHOOL_LIST success
		// branch, which calls hideLoading.
		showProgressBar();
		// 请求网络数据刷新;
		mRequestDataSingleUitls = RequestDataSingleUitlsForQm.getInstanceOfRequestDataSingle();
		// 发送请求
		RequestBeanForQm requestBean = QmNetUtils.getRequestBean(this,mShareFileUtils,R.string.method_SchoolList);
		// 请求后的回掉函数
		requestBean.mHandler = handler;
		requestBean.mUrlType = REQUEST_SCHOOL_LIST;
		requestBean.isProcessExceptionByFrame = false;
		// 交给单例处理
		mRequestDataSingleUitls.requestDataFromServer(requestBean);		
	}
	
	/**
	 * detail:请求修改用户状态
	 */
	protected void requestUserChangeStatus(){
		// 请求网络数据刷新;
		mRequestDataSingleUitls = RequestDataSingleUitlsForQm.getInstanceOfRequestDataSingle();
		// 发送请求
		RequestBeanForQm requestBean = QmNetUtils.getRequestBean(this,mShareFileUtils,cuser_id,user_phone,"1",R.string.method_UserChangeStatus);
		// 请求后的回掉函数
		requestBean.mHandler = handler;
		// The request sends cuser_id, user_phone and the status "1"; showSchoolDialog sets both
		// fields just before calling this.
		requestBean.mUrlType = REQUEST_CHANGE_STATUS;
		requestBean.isProcessExceptionByFrame = false;
		// 交给单例处理
		mRequestDataSingleUitls.requestDataFromServer(requestBean);		
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back calls exitApp and returns false instead of the default back handling, so this
		// screen is never simply popped; all other keys get the default behaviour.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			exitApp();
			return false;			
		}
		return super.onKeyDown(keyCode, event);
	}
}
