/*
 * Base screen for the app's activities. It builds a shared frame from the base layout and fills
 * its top, bottom and content regions with views that subclasses return, with loading, tip and
 * dim-shade overlays on top. It offers loading helpers, navigation helpers with slide animations,
 * a back-key router that picks behavior from the runtime class name and the from_type extra, and
 * an exit routine that shuts down SDKs and ages the file cache. While the screen is resumed, a
 * broadcast receiver turns publish, message-count, share and user-invalid actions into toasts and
 * calls to the overridable hooks reLoadData and setMsgInfo. Shared preferences hold the flags that
 * gate navigation: IS_LOOK for visitor mode and isCanback for back debouncing.
 */
package com.lx.qm.base;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;

import com.frame.info.yAppConfig;
import com.frame.utils.yIOUitls;
import com.frame.utils.yLog;
import com.frame.utils.ySysInfoUtils;
import com.lx.qm.R;
import com.lx.qm.activity.HomeWelcomeActivity;
import com.lx.qm.activity.RegisterActivity;
import com.lx.qm.activity.ServiceActivity;
import com.lx.qm.activity.StuCardActivity;
import com.lx.qm.activity.StuRegisterActivity;
import com.lx.qm.activity.Welcome;
import com.lx.qm.activity.nw.QMNewLoginActivity;
import com.lx.qm.activity.nw.QMRegisterActivity;
import com.lx.qm.bean.ServiceOrderRelationBean;
import com.lx.qm.db.ExceptionDbHelper;
import com.lx.qm.db.LabelDbHelper;
import com.lx.qm.db.NewsDbHelper;
import com.lx.qm.db.QMOrderDbHelper;
import com.lx.qm.db.SchoolDbHelper;
import com.lx.qm.db.ULPublishMsgDbHelper;
import com.lx.qm.info.Constant;
import com.lx.qm.net.QmNetUtils;
import com.lx.qm.net.RequestBeanForQm;
import com.lx.qm.net.RequestDataMoreFromQm;
import com.lx.qm.net.RequestDataSingleUitlsForQm;
import com.lx.qm.share.ShareResultBean;
import com.lx.qm.utils.BussinessUtils;
import com.lx.qm.utils.zHomeWatcher;
import com.lx.qm.utils.zHomeWatcher.OnHomePressedListener;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

@SuppressLint("NewApi")
public abstract class QmBaseActivity extends SlideBaseActivity implements OnClickListener{
	
	    public ImageLoader mImageLoader;
        public RelativeLayout loadingLayout, topLayout,contentLayout, bottomLayout,baeEmptyBg,baseRelException,baseProgressBarLayout,tipLayout,loadingBg;  
        public TextView  txtMsg,baseTxtEmpty,txtBaseTipMsg;
        public LinearLayout shadeBg,shadeBgNoListener;
        public ImageView baseImgEmpty,imgLoading,imgTipIcon;
        public Button baseBtnRefresh;
        public Toast toast ; 
        /**
         * Set by the showLoadingAndStay variants. The back key then only hides the loading overlay
         * and keeps the page open.
         */
        public boolean isShownLoadingSingle = false;
        /**
         * Set by showLoading, showLoadingByRandomContent and showProgressBar. The back key then
         * hides the overlay and also runs backPage.
         */
        public boolean isShownLoading = false;
        /**
         * True from onCreate until the first onPause. It is not set back to true on later resumes.
         */
        public boolean isExceOnCreate = false;
        /**
         * Counts back presses for the two-press exit in exitAppTimer. A 2-second timer started on
         * the first press resets it to 0.
         */
        public int exitCount =0 ; 
        public String  currentPageName = null;
        public int statusBarHeight = 0,windowsHeight = 0;
    	public BackGroudReceiver backGroudReceiver;
    	public RequestDataSingleUitlsForQm mRequestDataSingleUitls;
    	private LinearLayout linExit;
    	public PopupWindow exitPopWindow;
    	private View exitView;    
    	public Animation alphaAnimation;  
    	/**
    	 * Read from the FROM_TYPE_KEY extra and 0 when absent. backPage uses values 1 to 4 to
    	 * decide where the Service, StuCard and HomeWelcome screens go on back.
    	 */
    	public int mFromType=0;
    	public final String FROM_TYPE_KEY = "from_type_key";
    	public int mSoundId;
	    public zHomeWatcher zHomeWatcher;//返回home处理
	    private int isCheck = 0;
	    /**
	     * Any message posted here hides the tip overlay. The message's what and content are
	     * ignored.
	     */
	    final Handler tipsHandler = new Handler(){
	    	@Override
	    	public void handleMessage(Message msg) {
	    		hideTips();
	    	}
	    };
    	/**
    	 * Subclass loaders run inside this method, through findGlobalViewById, so they execute
    	 * before the code that follows super.onCreate in the subclass.
    	 */
    	@Override
    	protected void onCreate(final Bundle savedInstanceState) {
    		super.onCreate(savedInstanceState);
    		isExceOnCreate = true;
    		// Must come before loadGlobalLayout sets the content view, because the framework
    		// rejects window features requested after content is added.
    		requestWindowFeature(Window.FEATURE_NO_TITLE);
            mImageLoader=ImageLoader.getInstance();
            // The static DB helpers get the application context rather than this activity.
            // SchoolDbHelper below is the exception and receives the activity itself.
            QMOrderDbHelper.setmContext(getApplicationContext());
            NewsDbHelper.setmContext(getApplicationContext());
            LabelDbHelper.setmContext(getApplicationContext());
            ULPublishMsgDbHelper.setmContext(getApplicationContext());
            ExceptionDbHelper.setmContext(getApplicationContext()); 
    		// Stored as a decimal string of the pixel width, for example "1080".
    		Constant.S_SCREEN_WIDHT_VALUE = ySysInfoUtils.getDisplayMetrics(this).widthPixels+"";
    		setFullScreen();
    		mFromType = getIntent().getIntExtra(FROM_TYPE_KEY,0);
    		currentPageName = getLocalClassNameBySelf();
    		// Order matters: findGlobalViewById looks up ids that exist only after the base layout
    		// is set.
    		loadGlobalLayout();
    		findGlobalViewById();
		    MobclickAgent.updateOnlineConfig(this);
		    SchoolDbHelper.setmContext(this);
			ShareSDK.initSDK(this);			
		    zHomeWatcher = new zHomeWatcher(this);
		    // 设置广播监听
		    zHomeWatcher.startWatch();
	        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
	        
	        // Home presses end the app only in visitor (IS_LOOK) mode. Otherwise the app goes to
	        // the background untouched.
	        zHomeWatcher.setOnHomePressedListener(new OnHomePressedListener() {
				
				@Override
				public void onHomePressed() {
					if(mShareFileUtils.getBoolean(Constant.IS_LOOK, false)){
						exitApp();	
				}
				}
				
				@Override
				public void onHomeLongPressed() {
					if(mShareFileUtils.getBoolean(Constant.IS_LOOK, false)){
						exitApp();	
				}
				}
			});//返回Home处理
    }
    	/**
    	 * Each loader may return null, and findGlobalViewById then hides the matching region.
    	 */
    	protected abstract  View loadTopLayout();
    	protected abstract  View loadBottomLayout();
    	protected abstract  View loadContentLayout();
        /**
         * A fresh receiver is registered on every resume and unregistered in onPause, so
         * broadcasts reach only the screen in the foreground.
         */
        @Override
    	protected void onResume() {
    		super.onResume();
    		
    		IntentFilter filter = new IntentFilter();
    		backGroudReceiver = new BackGroudReceiver();

    		filter.addAction("publish_find_ok");
    		filter.addAction("publish_find_error");
    		filter.addAction("publish_find_error_code");
    		filter.addAction("publish_lost_ok");
    		filter.addAction("publish_lost_error");
    		filter.addAction("publish_interact_ok");
    		filter.addAction("publish_interact_error");
    		filter.addAction("publish_feedback_ok");
    		filter.addAction("publish_feedback_error");
    		filter.addAction("request_home_msg");
    		filter.addAction("request_interaction_msg");
    		filter.addAction("request_find_msg");
    		filter.addAction("request_lost_msg");
    		filter.addAction("request_feedback_msg");
    		filter.addAction("publish_user_invalid");
    		filter.addAction("share_ok");
    		filter.addAction("publish_unload");
    		filter.addAction(Intent.ACTION_DELETE);
    		// On Android 13 and later an export flag is passed. RECEIVER_NOT_EXPORTED keeps
    		// broadcasts from other apps out.
    		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU){
    			registerReceiver(backGroudReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
    		}else{
    			registerReceiver(backGroudReceiver, filter);
    		}
    		SchoolDbHelper.getAllSchoolName();
    		MobclickAgent.onResume(this);
    		refresh();
    		
    	}
        @Override
    	protected void onPause() {
    		super.onPause();
    		MobclickAgent.onPause(this);
    		// Unregistering here pairs with the registration in onResume. Skipping either side
    		// would leak or double-register the receiver.
    		isExceOnCreate = false;
    		// 注销广播
    		unregisterReceiver(backGroudReceiver);
    	}
        @Override
        public boolean onCreateOptionsMenu(Menu menu) {
            return super.onCreateOptionsMenu(menu);
        }    	
    	@Override
    	protected void onStop() {
    		super.onStop();

    	}

    
        @Override
    	protected void onDestroy() {
    		super.onDestroy();
    		// 停止返回home键的广播监听
    		zHomeWatcher.stopWatch();
    	}
        
    	@Override
    	protected void loadGlobalLayout() {
    		// R.layout.base must contain every id looked up in findGlobalViewById, including
    		// R.id.base, which the menu popup anchors to.
    		setContentView(R.layout.base);
    	
    	}
    	
    	/**
    	 * Inflated without a parent; the caller attaches it with explicit wrap-content params.
    	 */
    	private View loadLoadingLayout(){
    		View view = LayoutInflater.from(this).inflate(R.layout.loading, null);
    		return view;
    	}
    	private View loadTipLayout(){
    		View view = LayoutInflater.from(this).inflate(R.layout.tip, null);
    		return view;
    	}
     	/**
    	 * 帧架构下，需要进行复写
    	 */
    	public void informPageNoNet(RequestBeanForQm requestBean) {
    		// The four failure kinds all fall through to informPageFailed unless a subclass
    		// overrides one of them.
    		informPageFailed(requestBean);
    	}

    	/**
    	 * 帧架构下，需要进行复写
    	 */
    	public void informPageTimeOut(RequestBeanForQm requestBean) {
    		informPageFailed(requestBean);
    	}

    	/**
    	 * 帧架构下，需要进行复写
    	 */
    	public void informPageBuzExcp(RequestBeanForQm requestBean) {
    		informPageFailed(requestBean);
    	}

    	/**
    	 * 帧架构下，需要进行复写
    	 */
    	public void informPageOtherError(RequestBeanForQm requestBean) {
    		informPageFailed(requestBean);
    	}

    	/**
    	 * 以上四种失败默认都交给这里，只关心请求失败的页面复写这一个
    	 */
    	public void informPageFailed(RequestBeanForQm requestBean) {
    	}

        /**
         * Hook called in onCreate before the layout is set. It does nothing by default.
         */
        public void setFullScreen(){
        	
        }
    	
    	/**
    	 * Fills the frame in a fixed order: loading overlay, top, bottom, content, tip overlay.
    	 * Each region whose view is null is set GONE, so a page with no header simply returns null
    	 * from loadTopLayout.
    	 */
    	@Override
    	protected void findGlobalViewById() {
    		topLayout = (RelativeLayout) findViewById(R.id.topLayout);
    		bottomLayout = (RelativeLayout) findViewById(R.id.bottomLayout);
    		contentLayout = (RelativeLayout) findViewById(R.id.contentLayout);
    		shadeBg=(LinearLayout)findViewById(R.id.shadeBg);
    		loadingLayout = (RelativeLayout) findViewById(R.id.loadingLayout);
    		tipLayout = (RelativeLayout) findViewById(R.id.tipLayout);
    		loadingBg = (RelativeLayout) findViewById(R.id.loadingBg);
    		imgLoading = (ImageView) findViewById(R.id.imgLoading);
    		
    		RelativeLayout.LayoutParams layoutParamsContent = new RelativeLayout.LayoutParams(
				  LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
    		RelativeLayout.LayoutParams layoutParamsTop = new RelativeLayout.LayoutParams(
					  LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
    		
    		RelativeLayout.LayoutParams layoutParamsBottom = new RelativeLayout.LayoutParams(
					  LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
    		
    		View loadingView = loadLoadingLayout();
    		if(loadingView==null){
    			loadingLayout.setVisibility(View.GONE);
    		}else{
    			RelativeLayout.LayoutParams layoutParamsLoading = new RelativeLayout.LayoutParams(
    					  LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    			loadingLayout.addView(loadingView,layoutParamsLoading);
    		}
    		
    		View topView = loadTopLayout();
    		if(topView==null){
    			topLayout.setVisibility(View.GONE);
    		}else{
    			topLayout.setVisibility(View.VISIBLE);
    			topLayout.addView(topView,layoutParamsTop);
    		}
    		
    		View bottomView = loadBottomLayout();
    		if(bottomView==null){
    			bottomLayout.setVisibility(View.GONE);
    		}else{
    			bottomLayout.setVisibility(View.VISIBLE);
    			bottomLayout.addView(bottomView,layoutParamsBottom);
    		}
    		
    		
    		View contentView = loadContentLayout();
    		if(contentView==null){
    			contentLayout.setVisibility(View.GONE);
    		}else{
    			contentLayout.setVisibility(View.VISIBLE);
    			contentLayout.addView(contentView,layoutParamsContent);
    		}
    		
    		View tipView = loadTipLayout();
    		if(tipView==null){
    			tipLayout.setVisibility(View.GONE);
    		}else{
    			RelativeLayout.LayoutParams layoutParamsLoading = new RelativeLayout.LayoutParams(
    					  LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    			tipLayout.addView(tipView,layoutParamsLoading);
    		}
    		
    		imgTipIcon = (ImageView) findViewById(R.id.imgTipIcon);
    		txtBaseTipMsg = (TextView) findViewById(R.id.txtBaseTipMsg);
    		txtMsg=(TextView)findViewById(R.id.txtMsg);
    		alphaAnimation = AnimationUtils.loadAnimation(this, R.anim.shade_alpha);
    		baeEmptyBg = (RelativeLayout) findViewById(R.id.baeEmptyBg);
    		baseImgEmpty = (ImageView)findViewById(R.id.baseImgEmpty);
    		baseTxtEmpty = (TextView)findViewById(R.id.baseTxtEmpty);
    		baseRelException = (RelativeLayout) findViewById(R.id.baseRelException);
    		baseBtnRefresh = (Button) findViewById(R.id.baseBtnRefresh);
    		baseProgressBarLayout = (RelativeLayout) findViewById(R.id.baseProgressBarLayout);   		
    		// Inflated once and reused by every PopupWindow that onKeyDown creates later.
    		exitView = getLayoutInflater().inflate(R.layout.exit_menu, null);
    	     //生成PopupWindow
    		exitPopWindow = new PopupWindow(exitView, LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT );
    		
    		
    	}
    	@Override
    	public void initShareUtils(){
    		// All preference reads and writes in this class go to the private "qm3.0" file set up
    		// here.
    		mShareFileUtils.initSharePre(getApplicationContext(), "qm3.0", android.content.Context.MODE_PRIVATE);
    	}

    	/**
    	 * Only the first back event counts (repeat count 0), so holding the key does not run
    	 * backPage many times. Returning true stops the system from finishing the activity itself.
    	 */
    	@Override
    	public boolean onKeyDown(int keyCode, KeyEvent event) {
    		yLog.i("imageUrl", "keyCode:"+keyCode+"event:"+event.getRepeatCount());
    		if(keyCode ==  KeyEvent.KEYCODE_BACK && event.getRepeatCount()==0){						
    			if(isShownLoading){
    				hideLoading();
    				backPage();
    			}else if(isShownLoadingSingle){
    				hideLoading();
    			}else if(!isShownLoading){
    				backPage();
    			}   			
    			return true;
    		}
    		//菜单键监听
    		else if(keyCode ==  KeyEvent.KEYCODE_MENU){
    			// The menu key toggles the exit popup and the dim shade together. The popup is
    			// rebuilt each time it opens, around the same exitView.
    			if(exitPopWindow.isShowing()){
    				exitPopWindow.dismiss();
    				shadeBg.setVisibility(View.GONE);
    			}else{
    				//重新生成PopupWindow
            		exitPopWindow = new PopupWindow(exitView, LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT );
            		//设置显示和隐藏时动画
            		exitPopWindow.setAnimationStyle(R.style.AnimationPreview);
    				//显示在屏幕底部
    				exitPopWindow.showAtLocation((View) findViewById(R.id.base), Gravity.BOTTOM, 0, 0);
    				//设置PopupWindow外不可点击
    				exitPopWindow.setOutsideTouchable(false);
    				//设置阴影背景
    				shadeBg.setVisibility(View.VISIBLE);
    				//设置PopupWindow可获取焦点
    				exitPopWindow.setFocusable(true);
    				//监听按钮点击事件
    				linExit = (LinearLayout)exitView.findViewById(R.id.linExit);
    				linExit.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							exitApp();
						}
					});
    			}
    			// Returning false lets the menu event continue to default handling.
    			return false;
    		}else{
    			return super.onKeyDown(keyCode, event);
    		}
    	}
        //显示加载框
    	public void showLoading(String content){
    		if(loadingLayout.getVisibility()==View.GONE){
    			
    			showAlphaBg();
    			isShownLoading = true; 
    			txtMsg.setText(content);
    			loadingLayout.setVisibility(View.VISIBLE);    			
    		}
    	}
    	//显示加载框，点击返回键不消失
    	public void showLoadingAndStay(String content){
    		if(loadingLayout.getVisibility()==View.GONE){   			
    			showAlphaBg();
    			isShownLoadingSingle = true;
    			txtMsg.setText(content);
    			loadingLayout.setVisibility(View.VISIBLE);
    			
    		}
    	}  
    	/**
    	 * Behaves exactly like showLoading; the content is used as given.
    	 */
    	public void showLoadingByRandomContent(String content){
    		if(loadingLayout.getVisibility()==View.GONE){
    			
    			showAlphaBg();
    			isShownLoading = true;   		
    			txtMsg.setText(content);
    			loadingLayout.setVisibility(View.VISIBLE);    			
    		}
    	}
    	/**
    	 * Unlike showLoadingAndStay, there is no visibility check, so it replaces the text of an
    	 * overlay that is already showing.
    	 */
    	public void showLoadingAndStayByRandomContent(String content){
    			
    			showAlphaBg();
    			isShownLoadingSingle = true;   		
    			txtMsg.setText(content);
    			loadingLayout.setVisibility(View.VISIBLE);    			    		
    	}
    	/**
    	 * Shows the separate progress-bar layout but marks the state like showLoading, so the back
    	 * key hides it and leaves the page.
    	 */
    	public void showProgressBar(){
    		
    			
    			showAlphaBg();
    			isShownLoading = true; 
    			
        		baseProgressBarLayout.setVisibility(View.VISIBLE);  			
    		
    	}
    	/**
    	 * Clears both loading flags and hides both the text loader and the progress bar, whichever
    	 * one was shown.
    	 */
    	public void hideLoading(){
    		hidAlphaBg();
    		isShownLoading = false;
    		isShownLoadingSingle = false;
    		loadingLayout.setVisibility(View.GONE);
    		shadeBg.clearAnimation();
    		baseProgressBarLayout.setVisibility(View.GONE);
    		
    	}
    	public void hideTips(){
    		tipLayout.setVisibility(View.GONE);
    	}

    	/**
    	 * Taps on the shade go to this activity's onClick, which subclasses implement. The fade-in
    	 * comes from R.anim.shade_alpha.
    	 */
    	public void showAlphaBg(){
    		shadeBg.setOnClickListener(this);
    		shadeBg.setVisibility(View.VISIBLE);
    		shadeBg.startAnimation(alphaAnimation);
    	}
    	public void hidAlphaBg(){		
    		shadeBg.setVisibility(View.GONE);//-----------not animation
    	}
    	

    	@SuppressLint("NewApi")
    	public void backPage(){
    		
    		try {
            
        		if(exitPopWindow.isShowing()){
    				exitPopWindow.dismiss();
    				shadeBg.setVisibility(View.GONE);
            		return;
            	}
            	
                // On the home screens, a visitor is sent back to Welcome with visitor mode
                // cleared. A logged-in user or a user without a name gets the two-press exit; both
                // user-name branches call exitAppTimer.
                if(getLocalClassNameBySelf().contains("HomeActivity")||getLocalClassNameBySelf().contains("IndexActivity")){
                	//添加游客  
                	if(mShareFileUtils.getBoolean(Constant.IS_LOOK, false))
    				{ 
    					Intent intent = new Intent();
    					mShareFileUtils.setBoolean(Constant.IS_LOOK, false);
    					startActivity(Welcome.class, intent,true);
    				}
    				else {
                	if("".equals(mShareFileUtils.getString("u_user_name", ""))){
                		exitAppTimer();
                	}else{
                		
                        exitAppTimer();
                	}
    				}
                	
                }else if("ServiceActivity".contains(getLocalClassNameBySelf())){
                	if(mShareFileUtils.getBoolean("isCanback", true)){
                		backTimer();
                		// From types 1, 3 and 4 finish with the push-up animation. Type 2 opens
                		// StuCardActivity with from type 3 and slides down. Any other value starts
                		// backTimer and does nothing else.
                		if(mFromType==1){
                			finish();
                			if(BussinessUtils.hasEclair()){
            					overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);
                          }
                		}else if(mFromType==2){
                			Intent intent = new Intent();
                			intent.putExtra(FROM_TYPE_KEY, 3);
                			startActivityForDown(StuCardActivity.class, intent,true);
                			finish();
                		}else if(mFromType==3){
                			finish();
                			if(BussinessUtils.hasEclair()){
            					overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);
                          }
                		}else if(mFromType==4){
                			finish();
                			if(BussinessUtils.hasEclair()){
            					overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);
                          }
                		}
                	}
                	
                }else if("StuCardActivity".contains(getLocalClassNameBySelf())){
                	if(mShareFileUtils.getBoolean("isCanback", true)){
                		backTimer();
                		if(mFromType==1){
                			Intent intent = new Intent();
                			intent.putExtra(FROM_TYPE_KEY, 4);
                			startActivityForUp(ServiceActivity.class, intent,true);
                			finish();
                		}else if(mFromType==2){
                			Intent intent = new Intent();
                			intent.putExtra(FROM_TYPE_KEY, 3);
                			startActivityForDown(HomeWelcomeActivity.class, intent,true);
                			finish();
                		}else if(mFromType==3){
                			Intent intent = new Intent();
                			intent.putExtra(FROM_TYPE_KEY, 3);
                			startActivityForDown(HomeWelcomeActivity.class, intent,true);
                			finish();
                		}else if(mFromType==4){
                			Intent intent = new Intent();
                			intent.putExtra(FROM_TYPE_KEY, 4);
                			startActivityForUp(ServiceActivity.class, intent,true);
                			finish();
                		}                		
                	}
                	
                }else if("HomeWelcomeActivity".contains(getLocalClassNameBySelf())){
                	if(mShareFileUtils.getBoolean("isCanback", true)){
                		backTimer();
                		if(mFromType==1){
                			Intent intent = new Intent();
                			intent.putExtra(FROM_TYPE_KEY, 4);
                			startActivityForUp(StuCardActivity.class, intent,true);
                			finish();
                		}else if(mFromType==2){
                			finish();
                			if(BussinessUtils.hasEclair()){
            					overridePendingTransition(R.anim.push_down_in, R.anim.push_down_out);
                          }
                		}else if(mFromType==3){
                			finish();
                			if(BussinessUtils.hasEclair()){
            					overridePendingTransition(R.anim.push_down_in, R.anim.push_down_out);
                          }
                		}
                		
                	}
                	
                }else if("LogInActicity".contains(getLocalClassNameBySelf())){
                	exitAppTimer();
                	
                }else if("StuRegisterActivity".contains(getLocalClassNameBySelf())){
                	finish();
                	if(BussinessUtils.hasEclair()){
    					overridePendingTransition(R.anim.push_down_in, R.anim.push_up_out);
                  }
	            }else if("PicListZoomActivity".contains(getLocalClassNameBySelf())) {
    				finish();
    				if(BussinessUtils.hasEclair())
    				{
    				 overridePendingTransition(0, R.anim.fade_alpha_out);
    				}
	            }else if("SelectSchoolActivity".contains(getLocalClassNameBySelf())) {
	            	// A non-visitor on the school picker gets the two-press exit. A visitor just
	            	// closes it with a fade.
	            	if(!mShareFileUtils.getBoolean(Constant.IS_LOOK, false)){
	            		exitAppTimer();
	            	}else{
	            		finish();
	            		if(BussinessUtils.hasEclair())
	    				{
	    				 overridePendingTransition(0, R.anim.fade_alpha_out);
	    				}
	            		
	            	}
	            }
	            else if("ServiceFragment".contains(getLocalClassNameBySelf())){
                  showToast("ServiceFragment", 5, true);
                } else{
                  if(mShareFileUtils.getBoolean("isCanback", true)){
                	backTimer();
                    finish();
                    if(BussinessUtils.hasEclair()){
  					overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out); 
                    }
                 }
              }
		} catch (Exception e) {
			e.printStackTrace();
			exitApp();
		}       
    	}
    	
        /**
         * Assigned in onCreate, so hideInput and showInput work only after onCreate has run.
         */
        private InputMethodManager imm;    	
    	public void hideInput(IBinder wToken){//隐藏输入框

    		imm.hideSoftInputFromWindow(wToken, 0);

    		} 

    		//如果当前输入法是隐藏状态,就显示输入法;如果当前显示状态,则隐藏输入法

    		public void showInput(){
    			// The toggle runs 500 ms later on the Timer's background thread. Cancelling the
    			// timer inside the task lets that thread end after the single run.
    			final Timer timer = new Timer();
    			timer.schedule(new TimerTask(){
    	    			@Override
    	    			public void run() {
    	    				imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    	    				timer.cancel();
    	    			}
    	    		},500);
    		  

    		}
    	
    	/**
    	 * isNewActivity false replaces the intent's flags with BROUGHT_TO_FRONT. A null target
    	 * does nothing. The new screen slides in from the left.
    	 */
    	public void startActivity(Class<?> targetActivity, Intent intent,boolean isNewActivity){          
          if(!isNewActivity){
            intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
          }
          if(targetActivity!=null){
            intent.setClass(this, targetActivity);
            startActivity(intent);
            if(BussinessUtils.hasEclair()){
					overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
              }
          }
        }
    	
    	/**
    	 * Same as startActivity, but with the push-right animation.
    	 */
    	public void startActivityRight(Class<?> targetActivity, Intent intent,boolean isNewActivity){          
            if(!isNewActivity){
              intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
            }
            if(targetActivity!=null){
              intent.setClass(this, targetActivity);
              startActivity(intent);
              if(BussinessUtils.hasEclair()){
  					overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
                }
            }
          }
    	
    	/**
    	 * Unlike the other helpers, a non-new launch uses CLEAR_TOP, which closes the activities
    	 * above an existing instance of the target. The screen slides down.
    	 */
    	public void startActivityForDown(Class<?> targetActivity, Intent intent,boolean isNewActivity){          
            if(!isNewActivity){
              intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            }
            if(targetActivity!=null){
              intent.setClass(this, targetActivity);
              startActivity(intent);
              if(BussinessUtils.hasEclair()){
  					overridePendingTransition(R.anim.push_down_in, R.anim.push_down_out);
                }
            }
          }
    	
    	/**
    	 * Same as startActivity, but with the push-up animation.
    	 */
    	public void startActivityForUp(Class<?> targetActivity, Intent intent , boolean isNewActivity){
    	  if(!isNewActivity){
              intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
            }
          if(targetActivity!=null){
            intent.setClass(this, targetActivity);
            startActivity(intent);
            if(BussinessUtils.hasEclair()){
  					overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);
              }
          }
        }
        
        /**
         * Starts the target for a result with requestCode and plays the same left-push animation
         * as startActivity.
         */
        public void startActivityForResult(Class<?> targetActivity, Intent intent,int requestCode,boolean isNewActivity){
          if(!isNewActivity){
             intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
           }
          if(targetActivity!=null){
            intent.setClass(this, targetActivity);
            startActivityForResult(intent, requestCode);
            if(BussinessUtils.hasEclair()){
  					overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
              }
          }        
        }    	
    
    	
    	/**
    	 * Shuts down in order: stop ShareSDK, clear visitor mode, reset the static cache paths,
    	 * report the stored order count to analytics, age the cache, clear global data and finish.
    	 */
    	public void exitApp(){
    		ShareSDK.stopSDK(this);
    		mShareFileUtils.setBoolean(Constant.IS_LOOK, false);
    		//重置静态目录
    		Constant.C_DATA_CACHE_PATH = "/qm3.0/file/data/qm360/";
    		Constant.C_FILE_CACHE_PATH = "/qm3.0/filecache/";
    		int count=QMOrderDbHelper.getServiceCount();
    		MobclickAgent.onEvent(this, "OrderCount", count+"");
    		MobclickAgent.onKillProcess(this);
    		yLog.i("QmBaseActivity", "全局变量已经被清空.......");
    		
    		Long currentTime = System.currentTimeMillis();
    		yLog.d("QmBaseActivity", "currentTime:"+currentTime);
    		// Whole days since the stored cacheTime, in milliseconds, with integer division.
    		// Example: a timestamp from 8 days ago gives 691200000 / 86400000 = 8. A timestamp 6.9
    		// days old gives 6. With nothing stored, the default equals currentTime, so the result
    		// is 0.
    		int days = (int)((currentTime-Long.parseLong(mShareFileUtils.getString("cacheTime", currentTime+"")))/(24 * 60 * 60 * 1000));
    		yLog.d("QmBaseActivity", "shared time:"+mShareFileUtils.getString("cacheTime", currentTime+""));
    		yLog.d("QmBaseActivity", "days:"+days);
    		// Equal only when no cacheTime was stored, because the default is this same
    		// currentTime. The first exit therefore records the start of the cache age.
    		if(currentTime == Long.parseLong(mShareFileUtils.getString("cacheTime", currentTime+""))){
    			mShareFileUtils.setString("cacheTime", currentTime+"");
    		}
    		// At 7 days or more, the data cache directory is wiped and the clock restarts from
    		// now.
    		if(7<=days){//时间大于等于七天，清空缓存
    			yIOUitls.deleteAllFile(ySysInfoUtils.getSDPath()+Constant.C_DATA_CACHE_PATH);
    			mShareFileUtils.setString("cacheTime", currentTime+"");
    			yLog.d("QmBaseActivity", "delete cache---------save  time:"+currentTime);
    		}
    		yAppConfig.clearGlobalData();  		
    		finish();
    	}
    	
    	
    	/**
    	 * One Toast is reused, so a rapid call replaces the text instead of queuing a new toast.
    	 * length is applied only when the toast is first created.
    	 */
    	public void showToast(String arg,int length,boolean isCenter){	
    		if (toast == null) {
    			toast = Toast.makeText(getApplicationContext(), arg,
    					length);
    		} else {
    			toast.setText(arg);
    		}   		
    		toast.show();
    	}
    	
        /**
         * Empty hooks for subclasses: message counts arrive in setMsgInfo, and reLoadData runs
         * after a successful publish.
         */
        public void playMiusic(){}  //需要复写
    	/*
    	 *     消息推送数据回调，用到消息推送的Activity需要复写该方法
    	 */
    	public void setMsgInfo(String count,String info,String new_report_count){
    	 
    	}
    	
    	public void reLoadData(){
    		
    	}	

        /**
         * Waits 5 seconds on a background thread so the window is laid out. It then stores the top
         * of the visible display frame, which is the status bar height, as state_height, and the
         * display height as window_height.
         */
        public void getScreenInfo(){
    		
    		new AsyncTask<Void, Void, Void>(){

    			@Override
    			protected Void doInBackground(Void... params) {
    				try {
						Thread.sleep(5000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}//子线程等一会控制
    				 Rect frame = new Rect();
	    		     getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
	    		     mShareFileUtils.setInt("state_height", frame.top);
	    		     windowsHeight = getWindowManager().getDefaultDisplay().getHeight();
	    		     mShareFileUtils.setInt("window_height", windowsHeight);
	    		     yLog.i("mShareFileUtils", "windowsHeight:"+windowsHeight+"\nframe.top:"+frame.top);
				return null;
    			}

    			@Override
    			protected void onPostExecute(Void result) {
    				   		
    			}
    			
    		}.execute();
    		
    	}	
    	
    	
		/**
		 * Dispatches on the action string. Unlisted actions, including ACTION_DELETE, fall through
		 * without effect.
		 */
		public class BackGroudReceiver extends BroadcastReceiver
    	{
    		private String sharetype;
    		@Override
    		public void onReceive(Context context, Intent intent) {
    			
    			if(intent.getAction().equals("publish_find_ok"))
    			{
    				showToast("发布成功",Toast.LENGTH_SHORT, false);
    				// A successful find publish also starts a 60-second timer that clears the
    				// saved find drafts.
    				sendFindTimer();
    				reLoadData();
    			}else if(intent.getAction().equals("publish_find_error"))
    			{
    				showToast("发布失败，已保存至草稿箱", Toast.LENGTH_SHORT, false);
    			}else if(intent.getAction().equals("publish_find_error_code"))
    			{	
    				// This error code opens the muted-user dialog instead of a toast.
    				showExitDialogBy();
    				
    			}else if(intent.getAction().equals("publish_lost_ok"))
    			{
    				showToast("发布成功",Toast.LENGTH_SHORT, false);
    				reLoadData();
    			}else if(intent.getAction().equals("publish_lost_error"))
    			{
    				showToast("发布失败，已保存至草稿箱",Toast.LENGTH_SHORT, false);
    			}else if(intent.getAction().equals("publish_interact_ok"))
    			{
    				showToast("发布成功",Toast.LENGTH_SHORT, false);
    				reLoadData();
    			}else if(intent.getAction().equals("publish_interact_error"))
    			{
    				showToast("发布失败，已保存至草稿箱",Toast.LENGTH_SHORT, false);
    			}else if(intent.getAction().equals("publish_feedback_ok"))
    			{
    				showToast("发布成功",Toast.LENGTH_SHORT, false);
    				reLoadData();
    				
    			}else if(intent.getAction().equals("publish_feedback_error"))
    			{
    				showToast("反馈失败，已保存至草稿箱",Toast.LENGTH_SHORT, false);
    			}
    			else if(intent.getAction().equals("request_home_msg"))
        			{
        				// The home message carries three extras. The other count broadcasts pass
        				// only count and leave the last two arguments empty.
        				String count = yIOUitls.getEmptyString(intent.getStringExtra("count"));
        				String report_ids = yIOUitls.getEmptyString(intent.getStringExtra("report_ids"));
        				String new_report_count = yIOUitls.getEmptyString(intent.getStringExtra("new_report_count"));   				
        				setMsgInfo(count,report_ids,new_report_count);
        			}
        			else if(intent.getAction().equals("request_find_msg")||intent.getAction().equals("request_interaction_msg"))
        			{
        				String count = yIOUitls.getEmptyString(intent.getStringExtra("count"));
        				setMsgInfo(count,"","");
        			}
        			else if(intent.getAction().equals("request_lost_msg"))
        			{
        				String count = yIOUitls.getEmptyString(intent.getStringExtra("count"));
        				setMsgInfo(count,"","");
        			}
        			else if(intent.getAction().equals("request_feedback_msg"))
        			{
        				String count = yIOUitls.getEmptyString(intent.getStringExtra("count"));
        				setMsgInfo(count,"","");
        			}else if(intent.getAction().equals("share_ok")){
        				ShareResultBean shareResultBean = (ShareResultBean) intent.getSerializableExtra("sharesultbean");
        				sharetype = yIOUitls.getEmptyString(intent.getStringExtra("sharetype"));
        				// Failure is checked first: sina, qq or renren equal to 0 means failure
        				// even when another field is 1. Example: sina 1 and qq 0 shows the failure
        				// toast. qzone is looked at only in the success check.
        				if(shareResultBean.sina_share==0||shareResultBean.qq_share==0||shareResultBean.renren_share==0)
        				{
        					showToast(sharetype+"分享"+"失败",Toast.LENGTH_SHORT, true);
        				}
        				else if(shareResultBean.sina_share==1||shareResultBean.qq_share==1||shareResultBean.renren_share==1||shareResultBean.qzone_share==1)
        				{
        					showToast("分享成功",Toast.LENGTH_SHORT, true);	
        				}

        			}
    			else if(intent.getAction().equals("publish_user_invalid")){
    				showToast("用户失效，请重新注册",Toast.LENGTH_SHORT, false);
    				BussinessUtils.clearUserInfo(mShareFileUtils);
    				BussinessUtils.clearBangDing(QmBaseActivity.this);
    				QMOrderDbHelper.delOrder();
    				mShareFileUtils.setString("usertoken_3", "");
    				mShareFileUtils.setString("u_user_id_3", "");
                    Intent i = new Intent();
                    i.putExtra("reGisterter", true);
                    startActivity(RegisterActivity.class, i,true);
    			}
    		}
    	}
    	
    	/**
    	 * Debounces back navigation through the shared isCanback flag. Because the flag lives in
    	 * preferences, the 500 ms block also affects the screen that opens next.
    	 */
    	private void backTimer(){
    		mShareFileUtils.setBoolean("isCanback", false);
    		new CountDownTimer(500, 500){

    			@Override
    			public void onTick(long millisUntilFinished) {
    				
    				
    			}

    			@Override
    			public void onFinish() {
    				mShareFileUtils.setBoolean("isCanback", true);
    				
    				
    			}
    			 
    			 
    		}.start();
    	}
    	
    	/**
    	 * The first press shows a hint and starts a 2-second window. A second press inside that
    	 * window reaches a count of 2 and exits. After the window closes, the count is back at 0
    	 * and the hint shows again.
    	 */
    	protected void exitAppTimer()
    	{
    		exitCount++;
    		
    		if(exitCount==1)
    		{
    			Toast.makeText(this, "再按一下返回键可退出程序 ", Toast.LENGTH_SHORT).show();
    			new CountDownTimer(2000, 500){

        			@Override
        			public void onTick(long millisUntilFinished) {
        				
        				
        			}

        			@Override
        			public void onFinish() {
        				exitCount = 0;
        				
        			}
        			 
        			 
        		}.start();
    		}
    		if(exitCount==2)
    		{
	        	exitApp();
    		}
    	}

    	

    	/**
    	 * After one minute, the saved find contact, picture and label drafts are cleared. The
    	 * per-second ticks do nothing.
    	 */
    	private void sendFindTimer(){
    		
    		new CountDownTimer(1000 * 60, 1000) {
    			@Override
    			public void onTick(long millisUntilFinished) {

    			}
    			@Override
    			public void onFinish() {
    				mShareFileUtils.setString(Constant.FIND_CONTACT,"");
    				mShareFileUtils.setString(Constant.FIND_PIC,"");
    				mShareFileUtils.setString(Constant.FIND_REPORT_LABLE,"");
    				
    			}
    		}.start();
    	}
     
    	/**
    	 * Joins all stored service ids with commas and no trailing comma. Example: ids 3, 7 and 9
    	 * give "3,7,9". An empty list gives "".
    	 */
    	public String getOrderRelations(){
    		ArrayList<ServiceOrderRelationBean> orderRelationList = QMOrderDbHelper.getAllOrderRelationBeans();
    		String orderReleations ="";
    		for(int i=0;i<orderRelationList.size();i++)
    		{
    			ServiceOrderRelationBean serviceOrderRelationBean = orderRelationList.get(i);
    			if(i!=(orderRelationList.size()-1))
    			{
    				orderReleations = orderReleations+serviceOrderRelationBean.serviceId+",";
    			}
    			else
    			{
    				orderReleations = orderReleations+serviceOrderRelationBean.serviceId;
    			}
    		}
    		return orderReleations;
    		
    	}
    	
    	/**
    	 * The Handler is created on the calling thread, so this must be called from a thread with
    	 * a Looper, such as the main thread.
    	 */
    	public void callBackShareResult(String newsId,String share_org,String share_type)
    	{
    		RequestDataMoreFromQm requestDataMoreFromQm = RequestDataMoreFromQm.getInstanceOfRequestDataSingle();
    		RequestBeanForQm requestBean = QmNetUtils.getRequestBean(this, mShareFileUtils, newsId, share_org, share_type, R.string.method_NewsShareResult);
    		requestBean.mHandler=new Handler();
    		requestBean.isProcessExceptionByFrame = false;
    		requestDataMoreFromQm.requestDataFromServer(requestBean);
    	}
    	
    	/**
    	 * Returns true when the action must be blocked. With no user name it shows the register
    	 * dialog; in visitor mode it shows the school-permission dialog. False means the user may
    	 * go on.
    	 */
    	public boolean checkUserState()
    	{
    		
    		if("".equals(mShareFileUtils.getString("u_user_name", "")))
    		{
    			showRegisterDialog();
    			return true;
    		}
    		else if(mShareFileUtils.getBoolean(Constant.IS_LOOK, false)){
    			showSchoolDialog();
    			return true;
    		}
    		else {
    			return false;
    		}
  
    	}
    	/**
    	 * True when no user name is stored, or when the user's school_id matches the
    	 * look_school_id being viewed. False otherwise.
    	 */
    	public boolean checkUserSchool()
    	{
    		if("".equals(mShareFileUtils.getString("u_user_name", "")))
    		{
    			return true;
    		}
    		else if(mShareFileUtils.getString("school_id", "").equals(mShareFileUtils.getString("look_school_id", ""))){
    			return true;
    			
    		}
    		else {
    			return false;
    		}
    		  
    	}    	
    	
    	/**
    	 * Both the login and register buttons tag the launch with pagefrom HomeActivity and finish
    	 * this screen. Cancel only closes the dialog.
    	 */
    	private void showRegisterDialog()
    	{	
    		AlertDialog.Builder builder=new AlertDialog.Builder(this);
    		builder.setMessage("点击注册，领取"+mShareFileUtils.getString(Constant.SCHOOLID_NAME_KEY, "")+"学生证");
    		builder.setCancelable(true);
    		builder.setTitle("提示");
    		builder.setPositiveButton("登录",new DialogInterface.OnClickListener()
    		{
    			@Override
    			public void onClick(DialogInterface dialog, int which) {
    				MobclickAgent.onEvent(QmBaseActivity.this, "LogInButton");
    				Intent intent=new Intent();
		    		intent.putExtra("pagefrom", "HomeActivity");
		    		intent.setClass(QmBaseActivity.this, QMNewLoginActivity.class);
		    		startActivity(intent);
    				finish();
    			};
    		});
    		
    		builder.setNeutralButton("注册", new DialogInterface.OnClickListener() {
    		
    		@Override
    		public void onClick(DialogInterface dialog, int whichButton) {
    						MobclickAgent.onEvent(QmBaseActivity.this, "RegisterButton");
    						Intent intent=new Intent();
    					      intent.putExtra("pagefrom", "HomeActivity");
    					      intent.setClass(QmBaseActivity.this, QMRegisterActivity.class);
    					      startActivity(intent);
    					      finish();
    		}});
    		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
    		
    			@Override 
    			public void onClick(DialogInterface dialog, int which) { 
    						
    			}});
    		builder.create().show();

    	}
    	/**
    	 * Confirming closes the dialog and opens StuRegisterActivity with a slide-down. Cancel
    	 * only closes the dialog.
    	 */
    	private void showRegisterStuDialog()
    	{
    		final CustomDialog customDialog = new CustomDialog(this, R.style.dialog);
			customDialog.setContentView(R.layout.dialog_no_icon);
			
			TextView txtMsg = (TextView) customDialog.findViewById(R.id.txtMsg);
			txtMsg.setText("你还没有领取学生证，赶快领取学生证，享受真实学校生活吧");
			Button btnSure = (Button) customDialog.findViewById(R.id.btnSure);
			btnSure.setText("领取学生证");
			Button btnCancel = (Button) customDialog.findViewById(R.id.btnCancel);
			btnCancel.setText("取消");
			
			btnSure.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					customDialog.cancel();
					Intent intent = new Intent();
    				startActivityForDown(StuRegisterActivity.class,intent,true);
    				
					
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
    	
    	/**
    	 * Tells the user, by school name, that the action is not allowed at the school being
    	 * viewed. The cancel button is hidden, so the single confirm button closes it.
    	 */
    	private void showSchoolDialog()
    	{
    		final CustomDialog customDialog = new CustomDialog(this, R.style.dialog);
			customDialog.setContentView(R.layout.dialog_no_icon);
			
			TextView txtMsg = (TextView) customDialog.findViewById(R.id.txtMsg);
			
			txtMsg.setText("你是"+mShareFileUtils.getString(Constant.SCHOOLID_NAME_KEY, "")+"的学生，没有权限在"+mShareFileUtils.getString(Constant.LOOK_SCHOOL_NAME_KEY, "")+"进行该操作");
			Button btnSure = (Button) customDialog.findViewById(R.id.btnSure);
			btnSure.setText("好的呢");

			Button btnCancel = (Button) customDialog.findViewById(R.id.btnCancel);
			btnCancel.setText("取消");
			btnCancel.setVisibility(View.GONE);
			
			
			btnSure.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					customDialog.cancel();
					
				}
				
			});
			customDialog.show();			
		}  	
    	/**
    	 * Clears any loading overlay first so it does not stay behind the dialog. The dialog is
    	 * shown before its content is set, with the cancel button hidden and a fixed muted-user
    	 * message.
    	 */
    	public void showExitDialogBy(){
    		hideLoading();
    		final CustomDialog dialog = new CustomDialog(this, R.style.dialog);
    		dialog.show();
    		View view = LayoutInflater.from(this).inflate(R.layout.dialog, null);
    		dialog.setContentView(view);
    		ImageView imgIcon = (ImageView) view.findViewById(R.id.imgIcon);
    		imgIcon.setImageResource(R.drawable.img_tips_timeout);
    		TextView txtMsg = (TextView) view.findViewById(R.id.txtMsg);
    		View viewLine = (View) view.findViewById(R.id.viewLine);
    		Button btnSure = (Button) view.findViewById(R.id.btnSure);
    		Button btnCancel = (Button) view.findViewById(R.id.btnCancel);
    		RelativeLayout sureLayout = (RelativeLayout) view.findViewById(R.id.sureLayout); 
    		RelativeLayout cancelLayout = (RelativeLayout) view.findViewById(R.id.cancelLayout);
    		btnCancel.setVisibility(View.GONE);
    		txtMsg.setText("您已经被禁言，请联系学校青梅管理员！");
    		btnSure.setText("知道了");
    	    btnSure.setOnClickListener(new OnClickListener() { 
        	@Override
        	public void onClick(View v) { 
    		dialog.cancel();
    		
    		
        	} 
        	});
    	    btnCancel.setOnClickListener(new OnClickListener() { 
	    	@Override
	    	public void onClick(View v) { 
			dialog.cancel();
			} 
        	});   		
    	}
    
}
