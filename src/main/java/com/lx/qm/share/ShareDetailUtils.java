/*
 * Shares content to Sina Weibo, Tencent Weibo, Renren and QQ Zone through ShareSDK, then
 * broadcasts each platform's outcome. Callers set the content, image path or URL and page link
 * through the setters, then call sharePic, which runs on a new thread. That thread sends each
 * chosen platform's post, and marks each platform that was not chosen with -1 in its own result
 * bean. Every post reports back to the one shared paListener. On success, paListener sets that
 * platform's bean to 1 and calls setMessageShare, which sends a "share_ok" broadcast carrying that
 * bean.
 */
package com.lx.qm.share;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.renren.Renren;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.tencent.weibo.TencentWeibo;

import com.frame.utils.yLog;
import com.frame.utils.yShareFileUtils;
import com.lx.qm.bean.UpLoadBean;
import com.lx.qm.bean.UpLoadResultBean;
import com.lx.qm.info.Constant;
import com.tencent.weibo.api.TAPI;
import com.tencent.weibo.oauthv2.OAuthV2;

import java.util.HashMap;

public class ShareDetailUtils {
	private String mContent;
	
	private String pageView;
	private String renrenPath;
	
	private String bimapPath;
	private String imgUrl;
	
	private UpLoadBean upLoadBean;
	
	private Handler mHandler;
	
	private TAPI qqAPI;
	private OAuthV2 oAuth;
	
	private yShareFileUtils mShareFileUtils;
	
	private Context mContext;
	/**
	 * A single listener instance is handed to every platform call, so all callbacks land in the
	 * same paListener and update the beans of this object.
	 */
	private paListener pListener;  
	
	public static final int SINA=1;
	public static final int QQ=2; 

	public static final int RENREN=3;
	public static final int SHARE_OVER=200;
	
	/**
	 * Each bean tracks one platform. Only its matching field is written here, so a broadcast bean
	 * has -1 in the other platform fields.
	 */
	private ShareResultBean shareSinaResultBean,renrenResultBean,qqResultBean,qZoneResultBean;
	
    @SuppressWarnings("static-access")
	public ShareDetailUtils(Context context) {
         this.mContext=context;
         pListener = new paListener();
         shareSinaResultBean = new ShareResultBean();
         renrenResultBean = new ShareResultBean();
         qqResultBean = new ShareResultBean();
         qZoneResultBean = new ShareResultBean();
    }
    
	/**
	 * 分享到新浪、腾讯、人人、QQ空间
	 * @param context
	 * @param mHandler
	 * @param platformOne  新浪
	 * @param platformTwo  腾讯
	 * @param platformThree  人人
	 * @param platformFore  QQ空间
	 * @param mShareFileUtils
	 */
	public void sharePic(final Context context, Handler mHandler, final Boolean platformOne, final Boolean platformTwo,
			final Boolean platformThree, final Boolean platformFore,yShareFileUtils mShareFileUtils) {
		
		this.mShareFileUtils=mShareFileUtils;
		this.mHandler=mHandler;
		// sharePic returns at once. The posts run on this new thread, and their results only
		// arrive later through pListener callbacks.
		new Thread(new Runnable() {
			public void run() {
				//分享到新浪
				if(platformOne){
					
					// Passing true makes OnekeyShare post directly to the named platform without
					// showing its edit page.
					showShare(true,"SinaWeibo");
					
				}else{
					
					// -1 means "not shared". It lets a receiver tell an unchosen platform from a
					// failed one (0) or a successful one (1).
					shareSinaResultBean.sina_share=-1;
				}
				
				//分享到腾讯
				if(platformTwo){
					showShare(true,"TencentWeibo");
				}else{
					
					qqResultBean.qq_share=-1;
				}
				
				//分享到人人网
				if(platformThree){
					showShare(true,"Renren");
				}else{
					renrenResultBean.renren_share=-1;
				}
				
				//分享到QQ空间
				if(platformFore){
					
					// QZone is posted through sharePicQzone rather than showShare. That method
					// reads the site name from the mShareFileUtils stored above, so that
					// assignment must come first.
					sharePicQzone(context);
				}else{
					
					qZoneResultBean.qzone_share=-1;
				}
			}
		}).start();
	
	}
	
	/**
	 * A local bimapPath wins over imgUrl here. Both go into imagePath, and if both are null no
	 * image is attached.
	 */
	protected void sharePicRenRen(Context context){
		
		Platform.ShareParams sp = new Renren.ShareParams();
		sp.text = mContent;
		
		if(bimapPath!=null){
			
			sp.imagePath = bimapPath;
			
		}else if(imgUrl!=null){
			yLog.i("ShareDetailUtils", "sharePicRenRen:"+imgUrl);
			sp.imagePath = imgUrl;
		}
		
		Platform weibo = ShareSDK.getPlatform(context, Renren.NAME);
		weibo.setPlatformActionListener(pListener);
		weibo.share(sp);
	}
	
protected void sharePicTwb(Context context){
		
		Platform.ShareParams sp = new TencentWeibo.ShareParams();
		sp.text = mContent;
		
		 if(bimapPath!=null){
			
			sp.imagePath = bimapPath;
		}else if(imgUrl!=null){
			yLog.i("ShareDetailUtils", "sharePicTwb:"+imgUrl);
			sp.imagePath = imgUrl;
		}
		
		Platform weibo = ShareSDK.getPlatform(context, TencentWeibo.NAME);
		weibo.setPlatformActionListener(pListener); 
		weibo.share(sp);
	}	
	
	
	protected void sharePicSina(Context context){
		
		Platform.ShareParams sp = new SinaWeibo.ShareParams();
		sp.text =  mContent;
		// Only imgUrl is used for Sina, so the image is null whenever only a local bitmap path was
		// set.
		sp.imagePath = imgUrl;

		Platform weibo = ShareSDK.getPlatform(context, SinaWeibo.NAME);
		weibo.setPlatformActionListener(pListener); 
		weibo.share(sp);
		
	}
	
	/**
	 * 分享到qq空间
	 */
	protected void sharePicQzone(Context context){
		
		QZone.ShareParams sp = new QZone.ShareParams();
		sp.title = "发现";
		
		// QZone prefers the network URL (imageUrl) and falls back to the local path (imagePath),
		// the reverse of the Renren and Tencent methods above.
		if(imgUrl!=null){
			
			sp.imageUrl = imgUrl;
		}else if(bimapPath!=null){
			
			sp.imagePath = bimapPath;
		}

		sp.comment = mContent;
		// The site name comes from the shared preferences store and becomes "" when no school name
		// is saved.
		sp.site = mShareFileUtils.getString(Constant.SCHOOLID_NAME_KEY, "");
		sp.siteUrl = "www.share-site.example";
		Platform qzone = ShareSDK.getPlatform(context, QZone.NAME);
		qzone.setPlatformActionListener(pListener);
		qzone.share(sp);
	}
	
	 /**
	  * platform must be a ShareSDK platform name such as "SinaWeibo". With silent true the post
	  * goes straight to that platform, and its result comes back through pListener.
	  */
	 private void showShare(boolean silent, String platform) {
		 
			OnekeyShare oks = new OnekeyShare();

			// 标题
			oks.setTitle("示例");
			
			// titleUrl是标题的网络链接
			if(pageView!=null){
				 // pageView sets both the title link and the site link. When it is null, both fall
				 // back to the same fixed address.
				 oks.setTitleUrl(pageView);

			}else{
				oks.setTitleUrl("http://www.share-site.example");
			}
			  
			yLog.i("user", "imgUrl:" +imgUrl);
			// text是分享文本
			oks.setText(mContent);

			// 优先使用网络图片，其次使用本地图片
			if(imgUrl!=null){
				
				oks.setImageUrl(imgUrl);
			}else if(bimapPath!=null){
				
				oks.setImagePath(bimapPath);
			}
			
			oks.setComment(mContent);

			// site是分享此内容的网站名称
			oks.setSite("示例");
			
			 // siteUrl是分享此内容的网站地址
			if(pageView!=null){
				 oks.setSiteUrl(pageView);

			}else{
				oks.setSiteUrl("http://www.share-site.example");
			}
		
			
			// 是否直接分享，不显示编辑页面
			oks.setSilent(silent);
		
			// 指定分享平台
			if (platform != null) {
				oks.setPlatform(platform);
			}
			
			// 设置平台分享回调接口
			oks.setCallback(pListener);
			
	     	// show is given the constructor's context, not the context passed to sharePic.
	     	oks.show(mContext);
		}
	  
   class paListener implements PlatformActionListener{

	
		public void onCancel(Platform platform, int action) {
			yLog.i("WebViewDetailActivity", "分享到QQ空间"+platform.toString());
		}

		/**
		 * The platform is found by splitting its toString at "@". For example,
		 * "cn.sharesdk.renren.Renren@41a2" splits into "cn.sharesdk.renren.Renren" and "41a2". The
		 * first part matches the Renren branch, which sets renren_share to 1 and broadcasts
		 * renrenResultBean.
		 */
		public void onComplete(Platform platform, int action,
				HashMap<String, Object> res) {
			//分享成功后，发送广播
			String platFormName[]=platform.toString().split("@");
			if("cn.sharesdk.tencent.weibo.TencentWeibo".equals(platFormName[0])){
				//腾讯微博
				qqResultBean.qq_share=1;
				
				setMessageShare("share",QQ);
				
			}else if("cn.sharesdk.tencent.qzone.QZone".equals(platFormName[0])){
				qZoneResultBean.qzone_share=1;
				// 4 stands for QQ Zone and must match the literal 4 branch in setMessageShare,
				// since there is no named constant for it.
				setMessageShare("share",4);
			}else if("cn.sharesdk.renren.Renren".equals(platFormName[0])){
				
				yLog.i("WebViewDetailActivity", "分享到QQ空间"+platform.toString());
				renrenResultBean.renren_share=1;
				setMessageShare("share",RENREN);
				
			}else if("cn.sharesdk.sina.weibo.SinaWeibo".equals(platFormName[0])){
				
				shareSinaResultBean.sina_share=1;
				setMessageShare("share",SINA);
				
			}
		}

		  
		/**
		 * A failed post leaves the platform's bean at its earlier value and sends no broadcast, so
		 * a receiver hears nothing for that platform.
		 */
		public void onError(Platform platform, int action, Throwable throwable) {
			
		}
   }
	
   /**
    * type picks which platform bean to send: SINA, QQ, RENREN or the literal 4 for QQ Zone.
    */
   private void setMessageShare(String sharetype,int type) {
	   
	   UpLoadResultBean upLoadResultBean = new UpLoadResultBean();
		upLoadResultBean.upLoadBean=upLoadBean;
		
		if(type==SINA){
			// 发送广播
			yLog.i("WebViewDetailActivity", "发送成功广播"+shareSinaResultBean.sina_share);
			upLoadResultBean.shareResultBean=shareSinaResultBean;
		}else if(type==QQ){			
			upLoadResultBean.shareResultBean=qqResultBean;
		}else if(type==RENREN){			
			upLoadResultBean.shareResultBean=renrenResultBean;
		}else if(type==4){		
			// qq空间
			upLoadResultBean.shareResultBean=qZoneResultBean;
		}
		
		yLog.i("WebViewDetailActivity", "发送成功广播"+type);
 		Intent i = new Intent("share_ok");
 		Bundle bundle = new Bundle();  
        bundle.putString("sharetype", sharetype);
 		// Only the chosen bean goes into the broadcast. upLoadBean is attached to the
 		// UpLoadResultBean but is not put into the bundle.
 		bundle.putSerializable("sharesultbean", upLoadResultBean.shareResultBean);
 		i.putExtras(bundle);
 		mContext.sendBroadcast(i); 
 		
	}


	/**
	 * These setters feed fields that the sharing thread reads, so they must be called before
	 * sharePic.
	 */
	public void setUpLoadBean(UpLoadBean upLoadBean) {
		this.upLoadBean = upLoadBean;
	}

	public void setmContent(String content) {
		this.mContent = content;
	}


	public void setBimapPath(String path) {
		this.bimapPath = path;
	}

	public String getmContent(){
			return this.mContent;
	}
	
	public String getBimapPath(){
			return this.bimapPath;
	}
	
	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	
	public String getRenrenPath() {
		return renrenPath;
	}

	public void setRenrenPath(String renrenPath) {
		this.renrenPath = renrenPath;
	}

	public void setPageView(String pageView) {
		this.pageView = pageView;
	}
    
	public String getPageView(){
		
		return this.pageView;
	}
}
