/*
 * Lets the user write a short message and share a news item or an event to one or more of four
 * ShareSDK platforms: Tencent Weibo, QZone, Renren and Sina Weibo. onCreate reads the item's
 * fields from the launching Intent and looks up the four Platform objects. For the platform named
 * in the "platform" extra, it either selects that platform if it is already authorized or starts
 * authorization. Four boolean flags record which platforms are selected: icon clicks toggle them,
 * and the authorization listener sets them, posting to a UI-thread Handler to update the icons.
 * The send button builds text capped at 140 characters and hands it, the image URL and the flags
 * to ShareDetailUtils.
 */
package com.lx.qm.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.renren.Renren;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.tencent.weibo.TencentWeibo;

import com.frame.utils.yIOUitls;
import com.frame.utils.yLog;
import com.frame.utils.ySysInfoUtils;
import com.lx.qm.R;
import com.lx.qm.base.QmBaseActivity;
import com.lx.qm.share.ShareDetailUtils;
import com.lx.qm.utils.ExpressionUtil;

import java.util.HashMap;

/**
 * 
 * @描述:分享详情页
 */
public class ShareDetailActivity extends QmBaseActivity{

	private ImageView imgTopBack;
	private ImageView btnTopFindSend;
	private ImageView imgRenRenShare;
	private ImageView imgTengXunShare;
	private ImageView imgSinaShare;
	private ImageView imgQzone;
	private EditText editShare;
	private TextView txtTop;
	/**
	 * These are filled from Intent extras in processBiz. News items set news_title, and events set
	 * activity_title, start_time and activity_addr, while both set the id, image URLs and
	 * pageView.
	 */
	private String service_id;
	private String s_content_id;
	private String activity_title;
	private String start_time;
	private String activity_addr;
	private String news_title;
	private String pageView;
	private String imgUrl;
	private String picUrl;
	private String platform;//分享类型qq空间等
	private String content_type;//0是新闻1是活动
	/**
	 * These are looked up once in processBiz and reused by onClick, shareBind and the
	 * authorization listener.
	 */
	private Platform sinaWeibo, renren, tWeiboShare,qzone;
	
	/**
	 * There is one selection flag per platform, and all four are passed to sharePic in
	 * shareContent. At least one must be true for the send button to share. They are set by
	 * processBiz, by icon clicks and by paListener.onComplete.
	 */
	private boolean sina_share_flag = false;
	private boolean renren_share_flag = false;
	private boolean qq_wb_flag = false;
	private boolean qq_zone_flag = false;
	/**
	 * A single listener is shared by every authorize call on the four platforms, and it tells them
	 * apart by the Platform passed to each callback.
	 */
	private paListener pListener;
	/**
	 * It is created in processBiz on the UI thread, so the messages paListener posts to it are
	 * handled on that thread.
	 */
	private BindResultHandler handler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The keyboard starts hidden, and when it is shown the content area is resized to make
		// room for it.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		// Views must be bound first, because processBiz writes to txtTop and the icons and
		// setListener attaches to them.
		findViewById();
		processBiz();
		setListener();
	}
	
	@Override
	protected void findViewById() {
		txtTop = (TextView) findViewById(R.id.txtTop);
		txtTop.setVisibility(View.VISIBLE);
		imgTopBack = (ImageView) findViewById(R.id.imgtopback);
		imgRenRenShare = (ImageView) findViewById(R.id.imgRenRenShare);
		imgTengXunShare = (ImageView) findViewById(R.id.imgTengXunShare);
		imgSinaShare = (ImageView) findViewById(R.id.imgSinaShare);
		imgQzone = (ImageView) findViewById(R.id.imgQzone);
		editShare = (EditText) findViewById(R.id.editShare);
		btnTopFindSend = (ImageView) findViewById(R.id.btnTopRight);
		btnTopFindSend.setVisibility(View.VISIBLE);
		btnTopFindSend.setImageResource(R.anim.btn_find_send);
	}

	@Override
	protected void processBiz() {
		platform = yIOUitls.getEmptyString(getIntent().getStringExtra("platform"));
		content_type = yIOUitls.getEmptyString(getIntent().getStringExtra("content_type"));
		// Only "0" (news) and "1" (event) fill the content fields. Any other value leaves them
		// null, and shareContent then takes its event branch.
		if("0".equals(content_type)) {
			s_content_id = yIOUitls.getEmptyString(getIntent().getStringExtra("s_content_id"));
			news_title = yIOUitls.getEmptyString(getIntent().getStringExtra("news_title"));
			imgUrl = yIOUitls.getEmptyString(getIntent().getStringExtra("imgUrl"));
			picUrl = yIOUitls.getEmptyString(getIntent().getStringExtra("picUrl"));
			pageView = yIOUitls.getEmptyString(getIntent().getStringExtra("pageView"));
		}else if("1".equals(content_type)){
			s_content_id = yIOUitls.getEmptyString(getIntent().getStringExtra("s_content_id"));
			activity_title = yIOUitls.getEmptyString(getIntent().getStringExtra("activity_title"));
			start_time = yIOUitls.getEmptyString(getIntent().getStringExtra("activity_time"));
			activity_addr = yIOUitls.getEmptyString(getIntent().getStringExtra("activity_addr"));
			imgUrl = yIOUitls.getEmptyString(getIntent().getStringExtra("imgUrl"));
			picUrl = yIOUitls.getEmptyString(getIntent().getStringExtra("picUrl"));
			pageView = yIOUitls.getEmptyString(getIntent().getStringExtra("pageView"));
		}
		// All four platforms are fetched whichever one was requested, because onClick and
		// paListener can act on any of them.
		qzone = ShareSDK.getPlatform(this, QZone.NAME);
		tWeiboShare = ShareSDK.getPlatform(this, TencentWeibo.NAME);
		renren = ShareSDK.getPlatform(this, Renren.NAME);
		sinaWeibo = ShareSDK.getPlatform(this, SinaWeibo.NAME);
		
		pListener = new paListener();
		handler = new BindResultHandler();
		// Only the requested platform's icon is made visible here. If it is already authorized, it
		// is selected and highlighted at once. Otherwise authorization starts with SSO enabled,
		// and the result comes back through pListener. An unmatched platform string shows no icon
		// and selects nothing, so sending then reports that nothing is bound.
		if ("tWeiboShare".equals(platform)) {
			txtTop.setText("分享到腾讯微博");
			imgTengXunShare.setVisibility(View.VISIBLE);
			if (tWeiboShare.isValid()) {
				qq_wb_flag = true;
				imgTengXunShare.setImageResource(R.drawable.tecent_highlighter);
			}else{
				tWeiboShare.setPlatformActionListener(pListener);
				tWeiboShare.SSOSetting(true);
				tWeiboShare.authorize();
			}
		}else if("qzone".equals(platform)) {
			//绑定QQ空间
			imgQzone.setVisibility(View.VISIBLE);
			txtTop.setText("分享到QQ空间");
			if(qzone.isValid()){
				qq_zone_flag = true;
				imgQzone.setImageResource(R.drawable.qqzone_highlighter);
			}else{
				qzone.setPlatformActionListener(pListener);
				qzone.SSOSetting(true);
				qzone.authorize();
			}
		}else if("renren".equals(platform)) {
			imgRenRenShare.setVisibility(View.VISIBLE);
			//绑定人人网
			txtTop.setText("分享到人人网");
			if( renren.isValid()){
				renren_share_flag = true;
				imgRenRenShare.setImageResource(R.drawable.renren_highlighted);
			}else{
				renren.setPlatformActionListener(pListener);
				renren.SSOSetting(true);
				renren.authorize();
			}
		}else if("sinaWeibo".equals(platform)) {
			//绑定新浪微博
			imgSinaShare.setVisibility(View.VISIBLE);
			txtTop.setText("分享到新浪微博");
			if (sinaWeibo.isValid()) {
				sina_share_flag = true;
				imgSinaShare.setImageResource(R.drawable.sina_highlighter);
			}else{
				sinaWeibo.setPlatformActionListener(pListener);
				sinaWeibo.SSOSetting(true);
				sinaWeibo.authorize();
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void setListener() {
		// Every click routes to onClick in this activity, which switches on the view id.
		imgTengXunShare.setOnClickListener(this);
		imgQzone.setOnClickListener(this);
		imgRenRenShare.setOnClickListener(this);
		imgSinaShare.setOnClickListener(this);
		imgTopBack.setOnClickListener(this);
		btnTopFindSend.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imgtopback:
			backPage();
			break;
		case R.id.btnTopRight:
			// With no platform selected, nothing is sent, and this check runs before the length
			// check.
			if(!qq_wb_flag && !qq_zone_flag && !sina_share_flag && !renren_share_flag){
				showToast("尚未绑定",0, false);
			}else{
				String s = editShare.getText().toString().trim();
				// The limit is checked on the trimmed text, and shareContent cuts it further so
				// that it fits alongside the fixed parts within 140 characters.
				if(s.length() <=140){
					shareContent(s);
					// The keyboard is hidden before leaving the page, using the token of the
					// window that currently has focus.
					InputMethodManager manager = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
					manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
					backPage();
				}else{
					showToast("字数不能超过140字哦",0, false);
				}
			}
			break;
		// All four icon clicks work the same way. An authorized platform toggles its flag and
		// swaps between the normal and highlighted image. An unauthorized one starts authorization
		// without changing the flag, which becomes true only later in paListener.onComplete.
		case R.id.imgSinaShare:
			if(sinaWeibo.isValid()){
				if(sina_share_flag ){
					sina_share_flag = false;
					imgSinaShare.setImageResource(R.drawable.sina);
				}else{
					sina_share_flag = true;
					imgSinaShare.setImageResource(R.drawable.sina_highlighter);
				}
				
			}else{
				sinaWeibo.setPlatformActionListener(pListener);
				sinaWeibo.authorize();
			}
			break;
		case R.id.imgRenRenShare:
			if(renren.isValid()){
				if(renren_share_flag){
					renren_share_flag = false;
					imgRenRenShare.setImageResource(R.drawable.renren);
				}else{
					renren_share_flag = true;
					imgRenRenShare.setImageResource(R.drawable.renren_highlighted);
				}
			}else{
				renren.setPlatformActionListener(pListener);
				renren.authorize();
			}
			break;

		case R.id.imgTengXunShare:
			if(tWeiboShare.isValid()){
				if(qq_wb_flag){
					qq_wb_flag = false;
					imgTengXunShare.setImageResource(R.drawable.tecent);
				}else{
					qq_wb_flag = true;
					imgTengXunShare.setImageResource(R.drawable.tecent_highlighter);
				}
			}else{
				tWeiboShare.setPlatformActionListener(pListener);
				tWeiboShare.authorize();
			}
			break;
			
		case R.id.imgQzone:
			if(qzone.isValid()){
				if(qq_zone_flag){
					qq_zone_flag = false;
					imgQzone.setImageResource(R.drawable.qqzone);
				}else{
					qq_zone_flag = true;
					imgQzone.setImageResource(R.drawable.qqzone_highlighter);
				}
			}else{
				qzone.setPlatformActionListener(pListener);
				qzone.authorize();
			}
			break;
		
		default:
			break;
		}
	}

	/**
	 * It only updates the icon and shows a toast, because the matching flag was already set in
	 * paListener.onComplete. Code 1 is Tencent Weibo, 2 is QZone, 3 is Renren and 4 is Sina Weibo,
	 * and any other code is ignored.
	 */
	class BindResultHandler extends Handler{
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1: //qq微博
				imgTengXunShare.setImageResource(R.drawable.tecent_highlighter);
				showToast("绑定成功",0,true);
				break;
			case 2:
				imgQzone.setImageResource(R.drawable.qqzone_highlighter);
				showToast("绑定成功",0,true);
				break;
			case 3: 
				imgRenRenShare.setImageResource(R.drawable.renren_highlighted);
				showToast("绑定成功",0,true);
				break;
			case 4:
				imgSinaShare.setImageResource(R.drawable.sina_highlighter);
				showToast("绑定成功",0,true);
				break;
			}
		}
		
	}
	
	/**
	 * Cancel and error only show a toast, so the platform's flag stays false and its icon stays
	 * unhighlighted.
	 */
	class paListener implements PlatformActionListener{
		@Override
		public void onCancel(Platform platform, int action) {
			showToast("取消绑定",0,true);
		}

		@Override
		public void onComplete(Platform platform, int action,	HashMap<String, Object> data) {
			// 每次回调用新的消息, 已发送的消息不能再次发送
			Message msg = new Message();
			// The platform is identified by the part of toString() before the first '@', compared
			// with each platform class's full name. An unmatched platform sets no flag and posts
			// nothing. The flag is set here, while the icon change is routed through handler.
			String[] s = platform.toString().split("@");
			if ("cn.sharesdk.tencent.weibo.TencentWeibo".equals(s[0])) {
				qq_wb_flag = true;
				msg.what = 1;
				handler.sendMessage(msg);
			}else if("cn.sharesdk.tencent.qzone.QZone".equals(s[0])){
				qq_zone_flag = true;
				msg.what = 2;
				handler.sendMessage(msg);
			}else if("cn.sharesdk.renren.Renren".equals(s[0])){
				renren_share_flag = true;
				msg.what = 3;
				handler.sendMessage(msg);
			}else if("cn.sharesdk.sina.weibo.SinaWeibo".equals(s[0])){
				sina_share_flag = true;
				msg.what = 4;
				handler.sendMessage(msg);
			}
		}

		@Override
		public void onError(Platform platform, int action, Throwable t) {
			showToast("绑定失败",0,true);
		}
		
	}
	
	/**
	 * It repeats the platform branch of processBiz without setting the title. It returns true only
	 * when the platform is already authorized and has now been selected. It returns false when
	 * authorization was started, whose outcome arrives later through pListener, or when the
	 * platform string matched none.
	 */
	private boolean shareBind() {
		if ("tWeiboShare".equals(platform)) {
			imgTengXunShare.setVisibility(View.VISIBLE);
			if (tWeiboShare.isValid()) {
				qq_wb_flag = true;
				imgTengXunShare.setImageResource(R.drawable.tecent_highlighter);
				return true;
			}else{
				tWeiboShare.setPlatformActionListener(pListener);
				tWeiboShare.SSOSetting(true);
				tWeiboShare.authorize();
			}
		}else if("qzone".equals(platform)) {
			//绑定QQ空间
			imgQzone.setVisibility(View.VISIBLE);
			if(qzone.isValid()){
				qq_zone_flag = true;
				imgQzone.setImageResource(R.drawable.qqzone_highlighter);
				return true;
			}else{
				qzone.setPlatformActionListener(pListener);
				qzone.SSOSetting(true);
				qzone.authorize();
			}
		}else if("renren".equals(platform)) {
			imgRenRenShare.setVisibility(View.VISIBLE);
			//绑定人人网
			if( renren.isValid()){
				renren_share_flag = true;
				imgRenRenShare.setImageResource(R.drawable.renren_highlighted);
				return true;
			}else{
				renren.setPlatformActionListener(pListener);
				renren.SSOSetting(true);
				renren.authorize();
			}
		}else if("sinaWeibo".equals(platform)) {
			//绑定新浪微博
			imgSinaShare.setVisibility(View.VISIBLE);
			if (sinaWeibo.isValid()) {
				sina_share_flag = true;
				imgSinaShare.setImageResource(R.drawable.sina_highlighter);
				return true;
			}else{
				sinaWeibo.setPlatformActionListener(pListener);
				sinaWeibo.SSOSetting(true);
				sinaWeibo.authorize();
			}
		}
		return false;
	}
	
	/**
	 * @功能描述 :加载标题布局
	 * @return  标题布局View
	 */
	@Override
	protected View loadTopLayout() {
		return getLayoutInflater().inflate(R.layout.top_layout, null);
	}

	/**
	 * @功能描述 :加载底部布局
	 * @return 底部布局View
	 */
	@Override
	protected View loadBottomLayout() {
		return null;
	}

	/**
	 * @功能描述 :加载内容布局
	 * @return 内容布局View
	 */
	@Override
	protected View loadContentLayout() {
		return getLayoutInflater().inflate(R.layout.share, null);
	}
	
	private void shareContent(String s){
		// A new ShareDetailUtils is built on every send, and it collects the content, page view
		// and image URL before sharePic is called.
		ShareDetailUtils shareDetailUtils = new ShareDetailUtils(this);
		String temp = "";
		// Build the fixed part first, then measure the room left in 140 characters for the user's
		// text. Example: a fixed part of 100 characters leaves 40. Text of 50 characters is cut to
		// 36, then "... " (4 characters) is added, so the total is 140. If the fixed part is
		// over 140, or leaves under 4 characters for text that must be cut, the user's text is left out.
		if("0".equals(content_type)){
			temp = "「" + news_title  + "」"  +pageView + " #" + getString(R.string.app_name) + "#";
			int temp_words = 140 - temp.length();

			if(temp_words >= 4 || (temp_words >= 0 && s.length() <= temp_words)){
				if(s.length() > temp_words)
					temp = "「" + news_title  + "」" + s.substring(0, temp_words - 4) + "... " + pageView + " #" + getString(R.string.app_name) + "#";
				else
					temp = "“" + news_title  + "”" + s + " " + pageView + " #" + getString(R.string.app_name) + "#";
			}
		}else{
			temp = "“"+  activity_title +"” 时间:" + start_time + " 地点:" + activity_addr + "  " + pageView + " #" + getString(R.string.app_name) + "#";
			int temp_words = 140 - temp.length();
			if(temp_words >= 4 || (temp_words >= 0 && s.length() <= temp_words)){
				if(s.length() > temp_words)
					temp = "“"+  activity_title +"” 时间:" + start_time + " 地点:" + activity_addr + " " + s.substring(0, temp_words - 4)  + "... " + pageView + " #" + getString(R.string.app_name) + "#";
				else
					temp = "“"+  activity_title +"” 时间:" + start_time + " 地点:" + activity_addr + " " + s + " " + pageView + " #" + getString(R.string.app_name) + "#";
			}
		}
		// The pattern matches the tokens f000 through f099 and f100 through f107, and
		// ExpressionUtil.getString processes the composed text with it before it is set as
		// content.
		String zhengze = "f0[0-9]{2}|f10[0-7]";
		temp = ExpressionUtil.getString(this,temp, zhengze);
		shareDetailUtils.setmContent(temp);
		
		// imgUrl must contain "@@@" with a segment after it, and that second segment is the image
		// to share. Without "@@@", index 1 is out of bounds and an ArrayIndexOutOfBoundsException
		// is thrown.
		String imgShareUrl = imgUrl.split("@@@")[1];
		shareDetailUtils.setPageView(pageView);
		// The image URL is set only when it differs from picUrl. When the two are equal, no image
		// URL is set from here. localPath is built from the SD path plus the URL's hashCode and is
		// used only in the log line.
		if(!imgShareUrl.equals(picUrl)){
			String localPath = ySysInfoUtils.getSDPath() + "/qm3.0/imagecache/" +imgShareUrl.hashCode();
			if(localPath != null){
				yLog.i("WebViewDetailActivity", "imgShareUrl:" + imgShareUrl + "localPath:" + localPath.toString());
				shareDetailUtils.setImgUrl(imgShareUrl);
			}
		}
		// The flags go in the order Sina, Tencent Weibo, Renren, QZone, and a new Handler is
		// created on the calling UI thread for sharePic.
		shareDetailUtils.sharePic(getApplicationContext(),new Handler(),sina_share_flag,qq_wb_flag,renren_share_flag,qq_zone_flag,mShareFileUtils);
	}
	
	
	
}
