/*
 * Composes a post from text with four-character expression codes, an optional cropped photo, a
 * label and an optional location, starts the upload service, and returns the built PublishMsgBean
 * to the caller with RESULT_OK. onCreate runs findViewById, setListener and processBiz in that
 * order. processBiz reads the intent extras, sets reportType and the header from pageFrom, starts
 * Baidu location and offers any saved draft. A photo goes from camera or gallery through cropPhoto
 * and RotateImgAcitivity, whose result sets publishPicFullPath. The location listener fills jingdu
 * and weidu, and four share flags decide which ShareSDK platforms also get the post.
 */
package com.lx.qm.activity;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.ImageSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.renren.Renren;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.tencent.weibo.TencentWeibo;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.frame.utils.yIOUitls;
import com.frame.utils.yLog;
import com.lx.crop.CropUtil;
import com.lx.qm.R;
import com.lx.qm.base.CustomDialog;
import com.lx.qm.base.QmBaseActivity;
import com.lx.qm.bean.PublishMsgBean;
import com.lx.qm.db.ULPublishMsgDbHelper;
import com.lx.qm.info.Constant;
import com.lx.qm.services.ServicesManager;
import com.lx.qm.share.ShareDetailUtils;
import com.lx.qm.utils.BussinessUtils;
import com.lx.qm.utils.ExpressionUtil;
import com.lx.qm.utils.PhonePhotoUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

@SuppressLint("NewApi")
public class FindEditNewsActivity extends QmBaseActivity {
	
	
	private final String TAG = "FindEditNewsActivity";
	
	/** 发现页面*/
	public static final int PAGE_FROM_FIND_LIST = 2000;
	/** 标签页面*/
	public static final int PAGE_FROM_FIND_LIST_LABEL = 2001;
	/** 失分页面*/
	public static final int PAGE_FROM_LOST_LIST = 2002;
	/** 活动页面*/
	public static final int PAGE_FROM_INTERACTIVE_LIST = 2003;
	/** 用户俗趣页面*/
	public static final int PAGE_FROM_USER_SUQU_LIST = 2006;
	/**
	 * Request codes for startActivityForResult, matched in onActivityResult; the label editor uses
	 * the literal 3006 instead of a constant.
	 */
	private static final int CAMERA_WITH_DATA = 3000;
	private static final int PHOTO_PICKED_WITH_DATA = 3001;
	private static final int PHOTO_ROTATE = 3003;
	/**
	 * Not a request code: the what value the location listener posts to handler so the coordinates
	 * are shown and the client stopped.
	 */
	private static final int LOCATION_DATA = 3004;

	/**
	 * Reused by both location callbacks; each callback replaces it with a fresh message from
	 * handler.obtainMessage() before sending.
	 */
	private Message msg;
	
	//报料共有，评论共有：编辑框，分享按钮，发布按钮，分享人人，分享新浪，分享腾讯，分享qq空间
    private EditText editFindNews;
    private ImageView imgFindShare,imgFindExpre,imgFindLocationIcon;
    private TextView txtFindCommentNum,txtFindLocation, txtLabel;
    private ImageView imgFindRenRenShare,imgFindTengXunShare,imgFindSinaShare,imgFindQzone;
    
    //title共有
    private TextView txtTop;
    
    //顶部发布标识
    private ImageView btnTopFindSend,imgTopBack,imgTopLabelIcon;

    private InputMethodManager inputMethodManager;
    
    //地理位置和添加标签
    private RelativeLayout relFindLocation, relatFindLable;
    
    private GridView gridFindSendExpre;
    
    //popWindow 图片
    private PopupWindow mPopupWindow,mLableWindow;
    //相机，图片，取消选择图片，取消
    private Button btnCamera,btnPicture,btnPicCancel,btnCancle;
    /**
     * 删除标签
     */
    private Button btnLableDel ,btnLableCancel;
    
    /**
     * 发布的消息
     */
    private PublishMsgBean publishMsgBean;
    /**发布的业务类型 recport_type*/
    private String reportType = "3";
    
    
    /**
     * One listener is shared by all four platforms' authorize calls, so onComplete tells them
     * apart by the platform's toString.
     */
    private paListener pListener;
   
    /**
     * 发布图片
     */
    private Bitmap mBitmapPublish;
    /**
     * 图片绝对路径
     */
    private String publishPicFullPath;
    /**
     * 图片名字
     */
    private String publicPicName;
    
    /**
     * 标签
     */
    private String publishLabel;
    
    /**
     * 人人分享平台获取
     */
    private Platform renren;
    /**
     * Each share flag, when true, means the post is also shared to that platform; initShareState,
     * the icon taps and paListener.onComplete all set them.
     */
    private boolean sina_share_flag = false;
    /**
     * 人人分享标识
     */
    private boolean renren_share_flag = false;
    /**
     * 腾讯分享标识
     */
    private boolean qq_wb_flag = false;
    /**
     * 人人网
     */
    private Renren mRenren;

    /**
     * 腾讯微博授权
     */
    private Platform tWeiboShare;
    /**
     * qq空间
     */
    private Platform qzone;
    /**
     * Passed to sharePic with the other flags, but it is not part of the share_org string built on
     * send.
     */
    private boolean qq_zone_flag = false;
    
    /**
     * 服务id
     */
    private String serviceId; 
    /**
     * map的GridView
     */
    private ArrayList<Map<String, Object>> listItems;
    /**
     * Holds one grid cell at a time in createGridView; each cell gets a new map before it is added
     * to listItems.
     */
    private HashMap<String, Object> listItem;
    
    /**
     * 百度地图经度，纬度
     */
    private BigDecimal jingdu = null,weidu = null;
    
    /**
     * 微博共享
     */
    private Platform sinaWeibo;
    /**
     * 内部handler发送管理
     */
    private BindResultHandler mhandler;
    
    /**
     * 标签是今全部页面传递
     */
    private ArrayList<String> labelList;
    
    /**
     * Created in processBiz and stopped after the first fix, when the user turns location off,
     * when a draft loads and in onDestroy.
     */
    public LocationClient mLocationClient = null;
    public MyLocationListenner myListener = new MyLocationListenner();
	/**
	 * True means the user switched location off; the next tap on the location row restarts the
	 * client and clears this flag.
	 */
	private boolean location_flag = false;
	/**
	 * Chooses the page setup in processBiz; read from the intent extra "pageFrom", with
	 * PAGE_FROM_FIND_LIST as the default.
	 */
	private int pageFrom = PAGE_FROM_FIND_LIST;
	
	
	
	/**
	 * Only indices 0 to 13 are filled, by createGridView; the rest stay 0, and the grid click
	 * reads position % 107.
	 */
	private int[] imageIds = new int[107];
	/**
	 * Pattern ".0" keeps one decimal and no required integer digit, so 116.404 formats as "116.4"
	 * and 0.0 as ".0".
	 */
	private DecimalFormat decimalFormat; 
	
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeps the keyboard hidden on entry and resizes the layout when it opens; processBiz
		// later toggles the keyboard on a timer.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN
				| WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);		
	    // Views must be bound before listeners are set, and processBiz writes into those views, so
	    // these three calls depend on this order.
	    findViewById();
	    setListener();
	    processBiz();
	}

	@Override
	protected void findViewById() {		
		txtTop = (TextView) findViewById(R.id.txtTop);
		txtTop.setVisibility(View.VISIBLE);
		imgTopBack = (ImageView) findViewById(R.id.imgtopback);
		
		imgTopLabelIcon = (ImageView) findViewById(R.id.imgTopLabelIcon);
		relFindLocation = (RelativeLayout) findViewById(R.id.relFindLocation);
		relatFindLable = (RelativeLayout) findViewById(R.id.relatFindLable);
		imgFindLocationIcon = (ImageView) findViewById(R.id.imgFindLocationIcon);
		txtFindLocation = (TextView) findViewById(R.id.txtFindLocation);
        
        txtFindCommentNum = (TextView) findViewById(R.id.txtFindCommentNum);
        editFindNews = (EditText) findViewById(R.id.editFindNews);
        
        btnTopFindSend = (ImageView) findViewById(R.id.btnTopRight);
        
        imgFindRenRenShare = (ImageView) findViewById(R.id.imgFindRenRenShare);
        imgFindTengXunShare = (ImageView) findViewById(R.id.imgFindTengXunShare);
        imgFindSinaShare = (ImageView) findViewById(R.id.imgFindSinaShare);
        imgFindQzone = (ImageView) findViewById(R.id.imgFindQzone);
        imgFindExpre = (ImageView) findViewById(R.id.imgFindExpre);
        gridFindSendExpre = (GridView) findViewById(R.id.gridFindSendExpre);
		
        btnTopFindSend.setVisibility(View.VISIBLE);
        // 换成动画
        btnTopFindSend.setImageResource(R.anim.btn_find_send);
        
        txtLabel = (TextView) findViewById(R.id.txtLabel);
        imgFindShare = (ImageView) findViewById(R.id.imgFindShare);
       
	}

	@Override
	protected void setListener() {
		imgTopBack.setOnClickListener(this);
		btnTopFindSend.setOnClickListener(this);
		imgFindShare.setOnClickListener(this);
		editFindNews.setOnClickListener(this);
        editFindNews.addTextChangedListener(commentwatcher);
        imgFindRenRenShare.setOnClickListener(this);
        imgFindTengXunShare.setOnClickListener(this);
        imgFindSinaShare.setOnClickListener(this);
        relFindLocation.setOnClickListener(this);
        relatFindLable.setOnClickListener(this);
        imgFindQzone.setOnClickListener(this);
        imgFindExpre.setOnClickListener(this);
        editFindNews.setOnEditorActionListener(new OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// An editor action that carries an Enter key event is consumed, so Enter adds no
				// line break; IME actions without an event fall through.
				if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
					return true;
				}
				return false;
			}
		});
        gridFindSendExpre.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Cell 13 is the delete key, not an expression. Codes are four characters, so when
				// at least four characters precede the cursor and the four before the cursor
				// are a code, four are removed; otherwise one. Nothing is deleted with
				// the cursor at 0.
				if(position == 13){
					int iCursorStart = editFindNews.getSelectionStart();
					String editStr = editFindNews.getText().toString();  
 
					if(iCursorStart > 0){
						// Example: text "abf012" with the cursor at 6 gives substring(2, 6) =
						// "f012", which matches, so the whole code is deleted.
						String str = editStr.substring(Math.max(0, iCursorStart - 4), iCursorStart);
						Log.i(TAG, str);
						if (iCursorStart >= 4 && str.matches("f0[0-9]{2}|f10[0-7]")) {
							editFindNews.getText().delete(iCursorStart - 4, iCursorStart);	
						}else{
							editFindNews.getText().delete(iCursorStart - 1, iCursorStart);	
						}
					}
				}
				else{
					Bitmap bitmap = null;  
					bitmap = BitmapFactory.decodeResource(getResources(),imageIds[position%imageIds.length]);   
					ImageSpan imageSpan = new ImageSpan(FindEditNewsActivity.this, bitmap);  
					String iconStr ="";
					// The cell position becomes a three-digit code: 5 gives "f005" and 12 gives
					// "f012", matching the pattern on the next lines.
					if (position < 10) {
						iconStr ="f00"+position;
					}else if (position <100) {
						iconStr = "f0"+position;		

					}else {
						iconStr = "f"+position;
					}
					String zhengze = "f0[0-9]{2}|f10[0-7]";  
					// 通过上面匹配得到的字符串来生成图片资源id  
					SpannableString  spannableString = ExpressionUtil.getExpressionString(FindEditNewsActivity.this, iconStr,zhengze);
					// At 136 characters or fewer, a four-character code still fits: 136 + 4 = 140,
					// the send limit.
					if (editFindNews.getText().toString().length()>136) {
						showToast("字数超过限制", 0, true);
					}else {
						
						yLog.i("netData", String.valueOf(spannableString.length()));
						yLog.i("netData", editFindNews.getSelectionEnd()+"end");
						yLog.i("netData", editFindNews.getSelectionStart()+"start");
						// The code is always appended at the end of the text, not at the cursor,
						// while deletion works at the cursor.
						editFindNews.append(spannableString);

					}
				}
			}
		});
        
	}

	@Override
	protected void processBiz() {
		// Must exist before any location fix arrives, since handler and adapterFindEditData format
		// coordinates with it.
		decimalFormat=new DecimalFormat(".0");
        mLocationClient = new LocationClient(this);
        mLocationClient.registerLocationListener(myListener); 
		mhandler = new BindResultHandler();
		pListener = new paListener();
 		// These platforms must be set here because onResume, which runs after onCreate, calls
 		// initShareState on them.
 		tWeiboShare = ShareSDK.getPlatform(this, TencentWeibo.NAME);
 		qzone = ShareSDK.getPlatform(this, QZone.NAME);
 		renren = ShareSDK.getPlatform(this, Renren.NAME);
		sinaWeibo =  ShareSDK.getPlatform(this, SinaWeibo.NAME);
 		
 	    if(getIntent() != null){
 	    	labelList = getIntent().getStringArrayListExtra("labelList");	
 	    	// getExtras() is dereferenced directly, so callers must pass an extras bundle;
 	    	// serviceId also becomes the post's s_content_id.
 	    	publishLabel = yIOUitls.getEmptyString(getIntent().getExtras().getString("label"));
 	    	serviceId = yIOUitls.getEmptyString(getIntent().getStringExtra("serviceId"));
 	    	pageFrom = getIntent().getIntExtra("pageFrom",PAGE_FROM_FIND_LIST);
 	    }		     
 	    
 	    // Find pages send reportType "3", the lost page "4" and the interactive page "2"; only the
 	    // find list resets the label to the all-labels value.
 	    if (pageFrom== PAGE_FROM_FIND_LIST) {
 	    	//开启地址位置
 	    	mLocationClient.start();
 	    	reportType = "3";
 	    	publishLabel = "全部";
 	    	txtLabel.setText("添加标签");
 	    	txtTop.setText("发现");
 	    	editFindNews.setHint("每日来一发");
 	    	imgTopLabelIcon.setVisibility(View.GONE);
 	    	relFindLocation.setVisibility(View.VISIBLE);
		}else
		if (pageFrom== PAGE_FROM_FIND_LIST_LABEL) {
			// Replaces the client built at the start of processBiz with a newly registered one
			// before starting it.
			mLocationClient = new LocationClient(this);
			mLocationClient.registerLocationListener(myListener); 
			mLocationClient.start();
			imgTopLabelIcon.setVisibility(View.VISIBLE);
 	    	relFindLocation.setVisibility(View.VISIBLE);
			txtLabel.setText(publishLabel);
	 	   	txtTop.setText(publishLabel);
	 	   	editFindNews.setHint("每日来一发");
			reportType = "3";
 		}else if(pageFrom== PAGE_FROM_LOST_LIST){
 			imgTopLabelIcon.setVisibility(View.VISIBLE);
 			// INVISIBLE hides the location row but keeps its space in the layout.
 			relFindLocation.setVisibility(View.INVISIBLE);
			editFindNews.setHint("听说我的节操被你捡走了？我和小伙伴们都惊呆了");
 			txtLabel.setText(publishLabel);
 			txtTop.setText(publishLabel);
 			reportType = "4";
 			
 		}
 		else if (pageFrom == PAGE_FROM_INTERACTIVE_LIST) {
 			mLocationClient = new LocationClient(this);
			mLocationClient.registerLocationListener(myListener); 
			mLocationClient.start();
 			imgTopLabelIcon.setVisibility(View.VISIBLE);
			editFindNews.setHint("我也说两句");
 			txtLabel.setText(publishLabel);
 			txtTop.setText(publishLabel);
 			reportType = "2";
 			relFindLocation.setVisibility(View.VISIBLE);
 		}
	    
        inputMethodManager = (InputMethodManager) editFindNews
                .getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Runs once on a timer thread after 500 ms, toggles the keyboard, then cancels itself.
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            public void run() {
                inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                timer.cancel();
            }
        }, 500);
		// Drafts are keyed by reportType and label, so both must be final before this lookup.
		publishMsgBean = ULPublishMsgDbHelper.getULMsg(reportType,publishLabel);
		if (publishMsgBean != null ) {
			// With a draft present the timer is cancelled, so the keyboard toggle does not run
			// while the draft dialog is shown.
			timer.cancel();
			yLog.d("publishMsgBean", "publishMsgBean:"+publishMsgBean.toString());
			showSaveDraftDialog();
		}
		createGridView();
	}
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so any authorized platform is switched back on even if the user
		// had switched it off before leaving.
		initShareState();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnCamera:
			// The camera and gallery buttons live in the photo popup, so the shade and popup are
			// removed before the next activity starts.
			shadeBg.setVisibility(View.GONE);
			mPopupWindow.dismiss();
			getPicByTakePhoto();
			break;
		case R.id.btnPicture:
			shadeBg.setVisibility(View.GONE);
			mPopupWindow.dismiss();
			pickPhotoFromGallery();
			break;
		case R.id.btnPicCancel:
			
			// Clearing the path makes the next popup hide this button and makes sharing go without
			// a picture.
			publishPicFullPath = null;
			imgFindShare.setImageDrawable(getResources().getDrawable(R.drawable.camare));
			shadeBg.setVisibility(View.GONE);
			mPopupWindow.dismiss();
			break;
		case R.id.btnDismiss:
			shadeBg.setVisibility(View.GONE);
			if (null != mPopupWindow && mPopupWindow.isShowing()) {
				
				mPopupWindow.dismiss();
			}
			break;
		case R.id.btnLableDel:
			shadeBg.setVisibility(View.GONE);
			if (null != mLableWindow && mLableWindow.isShowing()) {
				
				mLableWindow.dismiss();
			}
			// Deleting returns to the all-labels state that PAGE_FROM_FIND_LIST starts with, so
			// the next tap on the label row opens the editor again.
			publishLabel = "全部";
			txtLabel.setText("添加标签");
			txtTop.setText("发现");
			imgTopLabelIcon.setVisibility(View.GONE);
			showToast("删除标签", 1, false);
			break;
		case R.id.btnLableCancel:
			shadeBg.setVisibility(View.GONE);
			if (null != mLableWindow && mLableWindow.isShowing()) {
				
				mLableWindow.dismiss();
			}
			break;
		case R.id.relatFindLable://点击标签条跳转
			//判断如果逻辑是全部的话，跳转到添加标签编辑页面
			//如果是选中了，则点击按钮，是删除标签弹窗
			if (pageFrom== PAGE_FROM_FIND_LIST) {
				if (publishLabel.equals("全部")) {
					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					bundle.putStringArrayList("labelList", labelList);
					bundle.putInt("pageType", 3006);
					intent.putExtras(bundle);
					// Request code 3006 is handled in onActivityResult, which takes the chosen
					// label from the "editText" extra.
					startActivityForResult(EditTextActivity.class, intent, 3006, true);
				}else {
					showBottoLableWindow();
					
				}
			}
			
			break;
		case R.id.relFindLocation:
			// Toggles location: on restarts the client and shows the locating text; off stops it
			// and clears the coordinates, so the post is sent without them.
			if (location_flag) {
				mLocationClient.start();
				txtFindLocation.setText("正在定位");
				location_flag = false;
			}else {//关闭定位并清空经纬度
				mLocationClient.stop();
				jingdu = null;
				weidu = null;
				location_flag = true;
				imgFindLocationIcon.setImageDrawable(getResources().getDrawable(R.drawable.calendar_location_gray));
				txtFindLocation.setTextColor(Color.parseColor("#AFAFAF"));
			}

			break;
		case R.id.imgFindRenRenShare:
			// Same pattern for all four platforms: when authorized, a tap flips the flag and icon;
			// otherwise it resets the icon and starts authorization, and paListener sets the flag
			// on success.
			if (renren.isValid()) {
				if (renren_share_flag) {
					imgFindRenRenShare.setImageResource(R.drawable.renren);
					renren_share_flag = false;
				}
				else {
					imgFindRenRenShare.setImageResource(R.drawable.renren_highlighted);
					renren_share_flag = true;
				}

			}
			else {
				imgFindRenRenShare.setImageResource(R.drawable.renren);
				renren.setPlatformActionListener(pListener); // 设置分享事件回调
				renren.authorize();
			}


			break;
		case R.id.imgFindSinaShare:
			if (sinaWeibo.isValid()) {
				if (sina_share_flag) {
					imgFindSinaShare.setImageResource(R.drawable.sina);
					sina_share_flag = false;
				}
				else {
					imgFindSinaShare.setImageResource(R.drawable.sina_highlighter);
					sina_share_flag = true;
				}
			}
			else {
				imgFindSinaShare.setImageResource(R.drawable.sina);
				sinaWeibo.setPlatformActionListener(pListener); // 设置分享事件回调
				sinaWeibo.authorize();
			}

			break;
		case R.id.imgFindTengXunShare:
			if (tWeiboShare.isValid()) {
				if (qq_wb_flag) {
					imgFindTengXunShare.setImageResource(R.drawable.tecent);
					qq_wb_flag = false;
				}
				else {
					imgFindTengXunShare.setImageResource(R.drawable.tecent_highlighter);
					qq_wb_flag = true;
				}
			}
			else {
				imgFindTengXunShare.setImageResource(R.drawable.tecent);
				tWeiboShare.setPlatformActionListener(pListener); // 设置分享事件回调
				tWeiboShare.authorize();
			}


			break;
		case R.id.imgFindQzone:
			if (qzone.isValid()) {
				if (qq_zone_flag) {
					imgFindQzone.setImageResource(R.drawable.qqzone);
					qq_zone_flag = false;
				}
				else {
					imgFindQzone.setImageResource(R.drawable.qqzone_highlighter);
					qq_zone_flag = true;
				}

			}
			else {
				imgFindQzone.setImageResource(R.drawable.qqzone);
				qzone.SSOSetting(true);
				qzone.setPlatformActionListener(pListener); // 设置分享事件回调
				qzone.authorize();
			}


			break;
		case R.id.imgFindExpre://切换表情面板和键盘
			// 8 is the value of View.GONE, so a hidden panel is shown and the keyboard hidden, and
			// the other way round.
			if (8==gridFindSendExpre.getVisibility()) {
				inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
				gridFindSendExpre.setVisibility(View.VISIBLE);
				imgFindExpre.setBackgroundResource(R.drawable.img_find_expre_input);
			}
			else {
				gridFindSendExpre.setVisibility(View.GONE);
				imgFindExpre.setBackgroundResource(R.drawable.img_find_expre);
				inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
			}

			break;
		case R.id.imgFindShare:
			inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
			// The picture button toggles the photo popup; closing it from here brings the keyboard
			// back.
			if (null != mPopupWindow && mPopupWindow.isShowing()) {
				
				shadeBg.setVisibility(View.GONE);
				mPopupWindow.dismiss();
				inputMethodManager.showSoftInput(editFindNews, InputMethodManager.SHOW_FORCED);
				inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED,InputMethodManager.HIDE_IMPLICIT_ONLY);
			}else{
				showBottoPopupWindow();
			}
			
			break;
		case R.id.editFindNews://关闭及时编辑表情
			if (gridFindSendExpre.getVisibility()==View.VISIBLE) {
				gridFindSendExpre.setVisibility(View.GONE);
				imgFindExpre.setBackgroundResource(R.drawable.img_find_expre);
			}
			//点击加号，以及edittext时，消除上一层
			if (null != mPopupWindow && mPopupWindow.isShowing()) {
				
				shadeBg.setVisibility(View.GONE);
				mPopupWindow.dismiss();
			}
			if (null != mLableWindow && mLableWindow.isShowing()) {
				
				shadeBg.setVisibility(View.GONE);
				mLableWindow.dismiss();
			}
			break;
		case R.id.imgtopback:
			inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
			backPage();
			break;
		case R.id.btnTopRight:
			// Status "2" blocks sending before any check; publishFindNews tests the same value
			// again.
			String user_state = mShareFileUtils.getString("u_user_status", "");
			yLog.i("user_state:", user_state);
			if ("2".equals(user_state)) {
				showToast("亲 你被禁言了哦", 1, false);
				return;
			}
			// Length counts Java characters of the trimmed text, so each expression uses 4 of the
			// 140.
			String sendContent = editFindNews.getText().toString().trim();
			if (sendContent.length() > 0) {
				if (sendContent.length()<=140) {	
					gridFindSendExpre.setVisibility(View.GONE);
					imgFindExpre.setBackgroundResource(R.drawable.img_find_expre);
					inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
					// This already starts the upload service when checkContent passes, and returns
					// the bean so it can also be returned to the caller below.
					PublishMsgBean publishFindBean = publishFindNews(sendContent);
					// checkContent runs a second time here on the same bean, so a repeat both
					// skips the upload and shows the toast from each call.
					if (checkContent(publishFindBean)) {//如果内容不相同，直接发布；如果相同不能发布
						// Without a fix the bean gets empty coordinates and a zero location
						// string; with a fix it gets the stored longitude and latitude.
						if (jingdu==null && weidu==null) {
							publishFindBean.coordinate_x = "";
							publishFindBean.coordinate_y = "";
							publishFindBean.location = "0.000000,0.000000";
						}else {
							publishFindBean.coordinate_x = yIOUitls.getEmptyString(String.valueOf(jingdu));
							publishFindBean.coordinate_y = yIOUitls.getEmptyString(String.valueOf(weidu));
						}
						
						if (publishFindBean!=null) {
							Intent intent = new Intent();
							intent.putExtra("publishFindBean", publishFindBean);
							setResult(RESULT_OK, intent);
							// finish() does not end this method, so the sharing below still runs
							// after the result is set.
							finish();
						}
						if (renren_share_flag||qq_wb_flag||sina_share_flag) {
							
							// Codes are joined with a trailing comma, e.g. Sina and Renren on give
							// "1,3,".
							String share_org = "";
							if (sina_share_flag) {
								share_org += "1,";
							}
							if (qq_wb_flag) {
								share_org += "2,";
							}
							if (renren_share_flag) {
								share_org += "3,";
							}
							callBackShareResult(serviceId,share_org, reportType);
							shareContent(sendContent);
						}
					}
				}
				else {
					showToast("字数超过限制", 0, false);
				}
			}
			else {
				showToast("简单说两句", 0, false);
			}
			break;	
		default:
			break;
		}
	}

	/**
	 * Returns false only when content, label and pic all equal the values stored under the FIND_*
	 * keys; an empty stored value matches an empty field.
	 */
	private boolean checkContent(PublishMsgBean publishFindBean) {
		yLog.i("WebViewDetailActivity", "发现："+mShareFileUtils.getString(Constant.FIND_CONTACT, ""));
		yLog.i("WebViewDetailActivity", "发现："+publishFindBean.content);
		if (mShareFileUtils.getString(Constant.FIND_CONTACT, "").equals(publishFindBean.content)&&mShareFileUtils.getString(Constant.FIND_REPORT_LABLE, "").equals(publishFindBean.report_lable)&&mShareFileUtils.getString(Constant.FIND_PIC, "").equals(publishFindBean.pic)) {
			showToast("不要连续发送相同内容哦",0,true);
			return false;
		}
		return true;
	}

	private void shareContent(String sendContent) {
		ShareDetailUtils shareDetailUtils = new ShareDetailUtils(this);
		String shareContent = "";
		String otherContent = " #"+getString(R.string.app_name)+"#";
		// Example: with a four-letter app name the suffix " #name#" is 7 characters, leaving 133;
		// a 150-character text keeps its first 129 characters, then "... " and the suffix, 140 in
		// all.
		int otherWordNum = 140 - otherContent.length();
		// If the suffix alone exceeds 140, shareContent stays empty.
		if(otherWordNum >=0){
			if(sendContent.length()> otherWordNum){
				shareContent =  sendContent.substring(0, otherWordNum - 4) + "... "+otherContent;
			}
			else{
				shareContent =  sendContent + otherContent;
			}
		}
		String zhengze = "f0[0-9]{2}|f10[0-7]";  
		// Expression codes are converted through ExpressionUtil.getString before the text goes to
		// the platforms.
		shareContent = ExpressionUtil.getString(this,shareContent,zhengze);
		shareDetailUtils.setmContent(shareContent);
		// Without a picture sharePic gets this activity as context; with one it gets the path and
		// the application context.
		if (publishPicFullPath == null) {
			shareDetailUtils.sharePic(this, new Handler(), sina_share_flag, qq_wb_flag, renren_share_flag,qq_zone_flag,mShareFileUtils);
			
		}else {//正常应该放到子线程，目前直接放主线程的
			
			shareDetailUtils.setBimapPath(publishPicFullPath);
			shareDetailUtils.sharePic(getApplicationContext(), new Handler(), sina_share_flag, qq_wb_flag, renren_share_flag,qq_zone_flag,mShareFileUtils);
		}
		
	}

	/**
	 * Copies in 3 KB chunks until read reports no more bytes; returns 0 on success and -1 on any
	 * exception, and both streams are closed either way.
	 */
	public int CopySdcardFile(String fromFile, String toFile){

		try(InputStream fosfrom = new FileInputStream(fromFile);
				OutputStream fosto = new FileOutputStream(toFile)){
			byte bt[] = new byte[1024 * 3];
			int c;
			while((c = fosfrom.read(bt)) > 0){
				fosto.write(bt, 0, c); //将内容写到新文件当中
			}

			return 0;

		}catch(Exception ex){
			return -1;
		}
	}
	
	@Override
	protected View loadTopLayout() {
		// Supplies the header view, which holds txtTop, the back button and the send button bound
		// in findViewById.
		return getLayoutInflater().inflate(R.layout.top_layout,null);
	}

	@Override
	protected View loadBottomLayout() {
		// This screen supplies no bottom view.
		return null;
	}

	@Override
	protected View loadContentLayout() {
		return  getLayoutInflater().inflate(R.layout.find_edit_news, null);
	}
	/**
	 * Counter rule: 1 to 140 characters show the remaining count in grey (30 gives "110"); more
	 * show the excess in red with a toast (145 gives "-5"); empty shows "140".
	 */
	private TextWatcher commentwatcher = new TextWatcher() {  
        
        @Override  
        public void onTextChanged(CharSequence s, int start, int before, int count) {  
            
            String connString = editFindNews.getText().toString();
            double currentNum =  connString.length();
            if (currentNum > 0 && currentNum<=140) {
            	currentNum = (140-currentNum);
            	txtFindCommentNum.setTextColor(Color.parseColor("#b9b9b9"));
    			txtFindCommentNum.setText(""+Math.round(currentNum));
    	       	
    		}else if (currentNum != 0){
    			currentNum = (currentNum-140);
    			txtFindCommentNum.setTextColor(Color.RED);
    			showToast("字数超过限制", 0, true);
    			txtFindCommentNum.setText("-"+Math.round(currentNum));
    		}else if (currentNum ==0) {
    			txtFindCommentNum.setText("140");
			}
           
        }

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			
		}

		@Override
		public void afterTextChanged(Editable s) {
			
		}
        
    };  
	/**
	 * 有点逻辑混乱，判断输入框，整合前缀，判断
	 */
    private PublishMsgBean publishFindNews(String sendContent){
    	// Returns null for a muted user; otherwise builds the bean from the current text, type,
    	// service id, coordinates, label and picture path.
    	PublishMsgBean publishFindBean = null;
		//判断是否为禁言用户（2是禁言用户）
		String user_state = mShareFileUtils.getString("u_user_status", "");
		if ("2".equals(user_state)) {
			showToast("亲 你被禁言了哦", 1,false);
		}else {
			publishFindBean = new PublishMsgBean();
			publishFindBean.report_type = reportType;
			publishFindBean.content = sendContent;
			yLog.i("WebViewDetailActivity", "发现12："+sendContent);
			yLog.i("WebViewDetailActivity", "发现12："+publishFindBean.content);
			publishFindBean.s_content_id = serviceId;
			if (jingdu==null && weidu==null) {
				publishFindBean.coordinate_x = "";
				publishFindBean.coordinate_y = "";
			}else {
				publishFindBean.coordinate_x = yIOUitls.getEmptyString(String.valueOf(jingdu));
				publishFindBean.coordinate_y = yIOUitls.getEmptyString(String.valueOf(weidu));
			}
			/**位置预留*/
			publishFindBean.report_position = "";
			publishFindBean.report_lable = yIOUitls.getEmptyString(publishLabel);
			publishFindBean.pic = yIOUitls.getEmptyString(publishPicFullPath);
			// The upload starts only when the post differs from the last stored one.
			if (checkContent(publishFindBean)) {
				ServicesManager.openUpLoadFindService(this,publishFindBean);
			}
			
		}
		
		return publishFindBean;
	}

	/**
	 * 弹窗popwindow
	 * @Description:
	 */
	private void showBottoPopupWindow(){
		// A new popup is built on every call and shown at the bottom of findLineuser with the
		// shade; its buttons route back to onClick.
		LayoutInflater inflater = (LayoutInflater)this.getSystemService(this.LAYOUT_INFLATER_SERVICE);

		View menuView = inflater.inflate(R.layout.choice_pic, null);
		mPopupWindow = new PopupWindow(menuView, LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		mPopupWindow.setAnimationStyle(R.style.AnimationPreview);
		mPopupWindow.showAtLocation((View) findViewById(R.id.findLineuser), Gravity.BOTTOM, 0, 0);
		mPopupWindow.setOutsideTouchable(false);
		shadeBg.setVisibility(View.VISIBLE);
		mPopupWindow.setFocusable(true);
		btnCamera = (Button) menuView.findViewById(R.id.btnCamera);
		btnPicture = (Button) menuView.findViewById(R.id.btnPicture);
		btnPicCancel = (Button) menuView.findViewById(R.id.btnPicCancel);
		btnCancle = (Button) menuView.findViewById(R.id.btnDismiss);
		// The remove-picture button is shown only when a picture is set.
		if (publishPicFullPath!=null) {
			btnPicCancel.setVisibility(View.VISIBLE);
		}else {
			btnPicCancel.setVisibility(View.GONE);
		}
		
		btnCamera.setOnClickListener(this);
		btnPicture.setOnClickListener(this);
		btnCancle.setOnClickListener(this);
		btnPicCancel.setOnClickListener(this);
	}
	/**
	 * 弹窗popwindow
	 * @Description:
	 */
	private void showBottoLableWindow(){
		// Same construction as the photo popup, with delete and cancel buttons handled in onClick.
		LayoutInflater inflater = (LayoutInflater)this.getSystemService(this.LAYOUT_INFLATER_SERVICE);

		View menuView = inflater.inflate(R.layout.delete_lable, null);
		mLableWindow = new PopupWindow(menuView, LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		mLableWindow.setAnimationStyle(R.style.AnimationPreview);
		mLableWindow.showAtLocation((View) findViewById(R.id.findLineuser), Gravity.BOTTOM, 0, 0);
		mLableWindow.setOutsideTouchable(false);
		shadeBg.setVisibility(View.VISIBLE);
		mLableWindow.setFocusable(true);
		btnLableDel = (Button) menuView.findViewById(R.id.btnLableDel);
		btnLableCancel = (Button) menuView.findViewById(R.id.btnLableCancel);
		btnLableDel.setOnClickListener(this);
		btnLableCancel.setOnClickListener(this);
	}
	
	/**
	 * Turns on the flag and highlighted icon for each authorized platform; unauthorized ones keep
	 * their current state.
	 */
	private void initShareState() {
		if(tWeiboShare.isValid()){
			qq_wb_flag = true;
			imgFindTengXunShare.setImageResource(R.drawable.tecent_highlighter);
		}

		if(qzone.isValid()){
			qq_zone_flag = true;
			imgFindQzone.setImageResource(R.drawable.qqzone_highlighter);
		}
		
		if(renren.isValid()){
			renren_share_flag = true;
			imgFindRenRenShare.setImageResource(R.drawable.renren_highlighted);
		}
		if (sinaWeibo.isValid()) {
			sina_share_flag = true;
			imgFindSinaShare.setImageResource(R.drawable.sina_highlighter);
		}
	
		
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		// The camera wrote to the cache directory under publicPicName, so the name set in
		// getPicByTakePhoto must still hold; camera shots are cropped with rotation on.
		if (resultCode == RESULT_OK && requestCode == CAMERA_WITH_DATA) {
			String picPath = BussinessUtils.getCacheImagePath(this);
			String cachePath = picPath + publicPicName;
			cropPhoto(Uri.fromFile(new File(cachePath)), cachePath,true); // 剪切图片,上面的图片路径是图片实际路径
		} else if (resultCode == RESULT_OK && requestCode == PHOTO_PICKED_WITH_DATA) {
			// 从gallery中选取图片
			Uri uri = data.getData();
			String path = PhonePhotoUtils.getPath(this, uri);

			if (path!=null) {
				String picPath = BussinessUtils.getCacheImagePath(this);
				publicPicName = System.currentTimeMillis() + ".jpg";
				String cachePath = picPath + publicPicName;
				cropPhoto(Uri.fromFile(new File(path)), cachePath,false);
			}
			else {
				showToast("获取失败请重新选择!", 0, false);
			}
		}else if (resultCode == RESULT_OK && requestCode == PHOTO_ROTATE) {
			// RotateImgAcitivity returns the final image path in "cachePath"; it becomes the path
			// that is uploaded, shared and shown on the picture button.
			String photoPath = data.getStringExtra("cachePath");
				if (photoPath != null) {
				if (yLog.isDebug) {
					File f = new File(photoPath);
					long fileSize = f.length();
					yLog.i("imgSize", "fileSize:" + fileSize);
				}
				publishPicFullPath = photoPath;
				mBitmapPublish = BussinessUtils.decodeFile(photoPath, 50);
				imgFindShare.setImageBitmap(mBitmapPublish);
			}

		}else if (requestCode == 3006 && resultCode == RESULT_OK) {
			// The chosen label becomes both the label row text and the title, and the keyboard is
			// toggled back.
			if (data!=null && data.getExtras()!=null) {
				
				imgTopLabelIcon.setVisibility(View.VISIBLE);
				txtLabel.setText(data.getExtras().getString("editText"));
				txtTop.setText(data.getExtras().getString("editText"));
				publishLabel = data.getExtras().getString("editText");
				inputMethodManager = (InputMethodManager) editFindNews
				        .getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
				inputMethodManager.toggleSoftInput(0,
				        InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
		
	}
	/**
	 * CropUtil writes the image to cachePath; only when that file exists does RotateImgAcitivity
	 * open with it for PHOTO_ROTATE.
	 */
	private void cropPhoto(Uri t, String cachePath,boolean isRoate) {
		File mCameraFile = CropUtil.makeTempFile(this, t, cachePath,isRoate);
		if (mCameraFile != null && mCameraFile.exists()) {

			try {
				Intent intent = new Intent();
				intent.putExtra("imagePath", cachePath);
				intent.setClass(this, RotateImgAcitivity.class);
				startActivityForResult(intent, PHOTO_ROTATE);

			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(this, "获取失败请重新选择!",
						Toast.LENGTH_SHORT).show();
			}

		} else {
			Toast.makeText(this, "请检查SD卡!", Toast.LENGTH_SHORT).show();
		}
	}
	protected void getPicByTakePhoto() {
		try {

			// The millisecond timestamp names the file; onActivityResult rebuilds the path from
			// this field, since the camera writes to EXTRA_OUTPUT.
			publicPicName = System.currentTimeMillis()+".jpg";
			String cameraPath = BussinessUtils.getCacheImagePath(this);
			File cameraFile=new File(cameraPath);
			// The cache directory is created first so the camera app has somewhere to write the
			// file.
			if (!cameraFile.exists()) {
				cameraFile.mkdirs();
			}
			File mImageFile = new File(cameraPath,publicPicName);
			Uri mImageUri = Uri.fromFile(mImageFile);
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, mImageUri);
			startActivityForResult(intent, CAMERA_WITH_DATA);
		} catch (ActivityNotFoundException e) {
		
			showToast("镜头盖没开哦亲", 0,false);
		}
	}

	protected void pickPhotoFromGallery() {
		try {
			Intent intent1 = new Intent(Intent.ACTION_GET_CONTENT,null);
			intent1.setType("image/*");
			startActivityForResult(intent1, PHOTO_PICKED_WITH_DATA);
		} catch (ActivityNotFoundException t) {
			showToast("没有找到相册", 0,false);
		}
	}

	private void showSaveDraftDialog() {

		// Both buttons delete the draft from the database; only the load button copies it into the
		// screen first, so the draft is used up either way.
		final CustomDialog customDialog = new CustomDialog(this, R.style.dialog);
		customDialog.setContentView(R.layout.dialog_no_icon);
		TextView txtMsg = (TextView) customDialog.findViewById(R.id.txtMsg);
		txtMsg.setText("发现草稿，是否加载");
		Button btnSure = (Button) customDialog.findViewById(R.id.btnSure);
		btnSure.setText("加载");
		Button btnCancel = (Button) customDialog.findViewById(R.id.btnCancel);
		btnCancel.setText("滚粗");

		btnSure.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				customDialog.cancel();
				ULPublishMsgDbHelper.delLabel(publishMsgBean.report_type,publishMsgBean.report_lable);
				adapterFindEditData();
			}
		});
		btnCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				customDialog.cancel();
				ULPublishMsgDbHelper.delLabel(publishMsgBean.report_type,publishMsgBean.report_lable);
			}
		});
		
		customDialog.show();
	}
	/**
	 * 适配草稿数据
	 */
	private void adapterFindEditData() {
		//停止加载加载gps
		mLocationClient.stop();
		String zhengze = "f0[0-9]{2}|f10[0-7]";		
		// If the expression conversion throws one of these, the stack trace is printed and the
		// editor text is left as it was.
		try {
			SpannableString  spannableString = ExpressionUtil.getExpressionString(FindEditNewsActivity.this, publishMsgBean.content,zhengze);
			editFindNews.setText(spannableString);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}
		
		// An empty stored path means no picture, so the field stays null as it would without one.
		publishPicFullPath = publishMsgBean.pic.length() > 0 ? publishMsgBean.pic : null;
		if (publishPicFullPath != null) {
			mBitmapPublish = BussinessUtils.decodeFile(publishPicFullPath, 50);
			imgFindShare.setImageBitmap(mBitmapPublish);
		}
		// Coordinates default to 0.0 and are parsed only when stored, e.g. "116.404" and "39.915"
		// show as "116.4 39.9" and are restored to jingdu and weidu.
		BigDecimal rjingdu = new BigDecimal("0.0");
		if (publishMsgBean.coordinate_x!=null && publishMsgBean.coordinate_x.length()>0) {
			rjingdu = new BigDecimal(publishMsgBean.coordinate_x);
		}
		
		BigDecimal rweidu = new BigDecimal("0.0");
		if (publishMsgBean.coordinate_y!=null && publishMsgBean.coordinate_y.length()>0) {
			rweidu = new BigDecimal(publishMsgBean.coordinate_y);
		}
		// Coordinates are shown and restored only when both are stored; otherwise the location row
		// keeps its current look.
		if (publishMsgBean.coordinate_x.toString().length()>0 && publishMsgBean.coordinate_y.toString().length()>0) {
		 	imgFindLocationIcon.setImageDrawable(getResources().getDrawable(R.drawable.img_home_activity_addr));
			txtFindLocation.setTextColor(Color.parseColor("#4D4A45"));
			txtFindLocation.setText(decimalFormat.format(rjingdu)+" "+decimalFormat.format(rweidu));
			jingdu = rjingdu;
			weidu = rweidu;
		}
		
		reportType = publishMsgBean.report_type;
		publishLabel = publishMsgBean.report_lable;
		// Type "3" with an empty or all-labels label falls back to the plain find header and the
		// all-labels value; type "4" hides the location row; other types keep the setup from
		// processBiz.
		if ("3".equals(reportType)) {
			relFindLocation.setVisibility(View.VISIBLE);
			if (publishLabel.length()>0 && !"全部".equals(publishLabel)) {
				imgTopLabelIcon.setVisibility(View.VISIBLE);
				txtLabel.setText(publishLabel);
				txtTop.setText(publishLabel);
			}else {
				imgTopLabelIcon.setVisibility(View.GONE);
				txtLabel.setText("加标签");
				txtTop.setText("发现");
				publishLabel = "全部";
			}
		}else if ("4".equals(reportType)) {//失分
			imgTopLabelIcon.setVisibility(View.VISIBLE);
			txtLabel.setText(publishLabel);
			txtTop.setText(publishLabel);
			relFindLocation.setVisibility(View.INVISIBLE);
			
		}
		
	}
	
	   @Override  
	    public boolean onKeyDown(int keyCode, KeyEvent event) {  
		   boolean uri = false;
	        // Back while the photo popup is open only closes it and returns false; Enter is always
	        // consumed, matching the editor action listener.
	        if (keyCode == KeyEvent.KEYCODE_BACK  
	                && null != mPopupWindow&&mPopupWindow.isShowing()) {  
       		shadeBg.setVisibility(View.GONE);
       		mPopupWindow.dismiss();  
	            return uri;  
	        }else if (keyCode == KeyEvent.KEYCODE_ENTER) {
	        	yLog.i("imageUrl", "点击回车键！");
	        	return true;
			}
	        return super.onKeyDown(keyCode, event);  
	    }  
	   
	   @Override
		public void slideRight(boolean leftMenu) {
			super.slideRight(leftMenu);
			// A right slide leaves the page like the back button, hiding the keyboard first.
			inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
			backPage();
		}

		/**
	     * 实现百度地图sdk的LocationListener
	     */
	    public class MyLocationListenner implements BDLocationListener {
	    	
	        @Override
	        public void onReceiveLocation(BDLocation location) {
	            // A null fix is ignored; otherwise longitude goes to jingdu and latitude to weidu,
	            // and the UI work is posted to handler.
	            if (location == null)
	                return ;
	            jingdu = BigDecimal.valueOf(location.getLongitude());
	            weidu = BigDecimal.valueOf(location.getLatitude());
				msg = handler.obtainMessage();
				msg.what = LOCATION_DATA;
				handler.sendMessage(msg);

				yLog.i("label", "jingdu:"+String.valueOf(jingdu)+"weidu:"+String.valueOf(weidu));
	        }
	        
	        @Override
	        public void onReceivePoi(BDLocation poiLocation) {
	            if (poiLocation == null){
	                return ;
	            }
	            
	            // POI fixes are handled the same way as plain location fixes.
	            jingdu = BigDecimal.valueOf(poiLocation.getLongitude());
	            weidu = BigDecimal.valueOf(poiLocation.getLatitude());
				msg = handler.obtainMessage();
				msg.what = LOCATION_DATA;
				handler.sendMessage(msg);
	        }
	         

	    }
	    
	    @Override
	    protected void onDestroy() {
	    	super.onDestroy();
	    	// Stops location updates when the activity is destroyed.
	    	mLocationClient.stop();
	    }

		/**
		 * 显示发现表情
		 */
		private void createGridView() {
			listItems = new ArrayList<Map<String,Object>>();
			// Resolves drawables f000 to f013 by reflection on R.drawable: i = 7 looks up "f007",
			// i = 12 looks up "f012"; a failed lookup leaves imageIds[i] at 0.
			for(int i = 0;i < 14; i++){	
				
				
	            try {
	            	if (i<10) {
		            	imageIds[i] = Integer.parseInt(R.drawable.class.getDeclaredField("f00" + (i)).get(null).toString());
					}else if (i<14&&i>=10) {
						imageIds[i] = Integer.parseInt(R.drawable.class.getDeclaredField("f0" + (i)).get(null).toString());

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
	          listItem = new HashMap<String, Object>();			    
	          Bitmap bitmap = BitmapFactory.decodeResource(getResources(), imageIds[i]);			    
	          // Only resources that decode to a bitmap become grid cells.
	          if(bitmap != null){			         
	                listItem.put("image", imageIds[i]);			         
	                listItems.add(listItem);			    
	          }

			}			
			// Binds each map's "image" id to the imgExpre view of every cell.
			SimpleAdapter simpleAdapter = new SimpleAdapter(this,listItems,R.layout.expre_gridview_item,new String[] {"image"},new int[]{R.id.imgExpre});	
			gridFindSendExpre.setAdapter(simpleAdapter);			
		}
	    
		/**
		 * Built in processBiz; receives the codes that paListener sends after a successful
		 * authorization.
		 */
		class BindResultHandler extends Handler {
			
			@Override
			public void handleMessage(Message msg) {
				// This log line runs for every message, whatever its code.
				yLog.i("WebViewDetailActivity", "绑定成功");
				super.handleMessage(msg);
				switch (msg.what) {
				case 1:
					imgFindTengXunShare.setImageResource(R.drawable.tecent_highlighter);
					showToast("绑定成功",0,true);
					break;
				case 2:
					imgFindQzone.setImageResource(R.drawable.qqzone_highlighter);
					showToast("绑定成功", 0, true);
					break;
				case 3:
					imgFindRenRenShare.setImageResource(R.drawable.renren_highlighted);
					showToast("绑定成功",0,true);
					break;
				case 4:
					imgFindSinaShare.setImageResource(R.drawable.sina_highlighter);
					showToast("绑定成功",0,true);
					break;

				default:
					break;
				}
			}
		}
			class paListener implements PlatformActionListener{
				/**
				 * Replaced by a new message on each onComplete.
				 */
				Message msgUi = new Message();
				
				@Override
				public void onError(Platform platform, int action, Throwable throwable) {
					// Errors and cancels only show a toast; the flag and icon stay off.
					showToast("绑定失败",0,true);
				}
				
				
				@Override
				public void onComplete(Platform platform, int posint, HashMap<String, Object> result) {
					// 每次绑定都使用新的消息, 已发送的消息不能再次发送
					msgUi = Message.obtain();
				yLog.i("WebViewDetailActivity", platform.toString());
				// Identifies the platform by the text before "@" in its toString, e.g.
				// "cn.sharesdk.renren.Renren@41a2" gives "cn.sharesdk.renren.Renren". The share
				// flag is set here; BindResultHandler only updates the icon and shows the toast, with codes
				// 1 to 4 matching its cases.
				String[] tecent = platform.toString().split("@");
				if ("cn.sharesdk.tencent.weibo.TencentWeibo".equals(tecent[0])) {
					qq_wb_flag = true;
					msgUi.what = 1;
					mhandler.sendMessage(msgUi);

				}
				else  if ("cn.sharesdk.tencent.qzone.QZone".equals(tecent[0])) {
					qq_zone_flag = true;
					msgUi.what = 2;
					mhandler.sendMessage(msgUi);
				}
				else  if ("cn.sharesdk.renren.Renren".equals(tecent[0])) {
					renren_share_flag = true;
					msgUi.what = 3;
					mhandler.sendMessage(msgUi);

				}
				else  if ("cn.sharesdk.sina.weibo.SinaWeibo".equals(tecent[0])) {
					sina_share_flag = true;
					msgUi.what = 4;
					mhandler.sendMessage(msgUi);
				}
				
			}			
			@Override
			public void onCancel(Platform arg0, int arg1) {
				showToast("取消绑定",0,true);
			}
		};
		
	/**
	 * LOCATION_DATA shows the coordinates with one decimal and stops the client, so each start
	 * gives one fix; codes 1 to 4 only change icons, with no toast.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case LOCATION_DATA:
				editFindNews.setFocusable(true);
				imgFindLocationIcon.setImageDrawable(getResources().getDrawable(R.drawable.img_home_activity_addr));
				txtFindLocation.setTextColor(Color.parseColor("#4D4A45"));
				txtFindLocation.setText(decimalFormat.format(jingdu)+" "+decimalFormat.format(weidu));
				// After this the client stays stopped until the user taps the location row off and
				// then on again.
				mLocationClient.stop();
			break;
			case 1: 
				imgFindTengXunShare.setImageResource(R.drawable.tecent_highlighter);
				break;
			case 2: 
				imgFindQzone.setImageResource(R.drawable.qqzone_highlighter);
				break;
			case 3: 
				imgFindRenRenShare.setImageResource(R.drawable.renren_highlighted);
				break;
			case 4: 
				imgFindSinaShare.setImageResource(R.drawable.sina_highlighter);
				break;
			
			default:
				break;
			}
		}
	};	

	
}
