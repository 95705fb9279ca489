/*
 * Shares text or a picture to Tencent Weibo through the Tencent API, and to Renren through the
 * Renren async API, then broadcasts the outcome. sharePic and shareText run on a new thread. Each
 * one marks unchosen platforms with -1, posts to Tencent synchronously, and starts the Renren post
 * asynchronously. After that it sends one "share_ok" broadcast carrying the Tencent bean. Renren
 * callbacks record their result in a separate bean, and they send their own broadcast only on
 * error or fault. The Tencent calls rely on initQQWeiBo building oAuth from credentials in
 * mShareFileUtils, so sharePic or shareText must set that field first.
 */
package com.lx.qm.share;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.frame.utils.yShareFileUtils;
import com.frame.utils.ySysInfoUtils;
import com.lx.qm.bean.UpLoadBean;
import com.lx.qm.bean.UpLoadResultBean;
import com.lx.qm.utils.BussinessUtils;
import com.renren.api.connect.android.AsyncRenren;
import com.renren.api.connect.android.Renren;
import com.renren.api.connect.android.common.AbstractRequestListener;
import com.renren.api.connect.android.exception.RenrenError;
import com.renren.api.connect.android.photos.PhotoUploadRequestParam;
import com.renren.api.connect.android.photos.PhotoUploadResponseBean;
import com.renren.api.connect.android.status.StatusSetRequestParam;
import com.renren.api.connect.android.status.StatusSetResponseBean;
import com.tencent.weibo.api.TAPI;
import com.tencent.weibo.oauthv2.OAuthV2;

import java.io.File;

import org.json.JSONObject;

public class ShareUtils {
	private String mContent;
	
	private String renrenPath;
	
	private String bimapPath;
	private String imgUrl;
	
	private UpLoadBean upLoadBean;
	
	private Handler mHandler;
	
	/**
	 * Both fields are rebuilt on every Tencent post: oAuth by initQQWeiBo and qqAPI right after
	 * it.
	 */
	private TAPI qqAPI;
	private OAuthV2 oAuth;
	
	private yShareFileUtils mShareFileUtils;
	
	private Context mContext;
	
	public static final int SINA=1;
	public static final int QQ=2; 

	public static final int RENREN=3;
	public static final int SHARE_OVER=200;
	
	/**
	 * There is one bean per platform. The Renren bean is filled by async callbacks and may change
	 * after the QQ broadcast has gone out.
	 */
	private ShareResultBean shareSinaResultBean,renrenResultBean,qqResultBean;
	
    @SuppressWarnings("static-access")
	public ShareUtils(Context context) {
         this.mContext=context;
         shareSinaResultBean = new ShareResultBean();
         renrenResultBean = new ShareResultBean();
         qqResultBean = new ShareResultBean();
    }
    
	/**
	 * 分享图片到人人、腾讯
	 * @param context
	 * @param mHandler
	 * @param sinaShare  
	 * @param qqShare
	 * @param renRShare
	 * @param mShareFileUtils
	 */
	public void sharePic(final Context context, Handler mHandler, final Boolean sinaShare, final Boolean qqShare,
			final Boolean renRShare,yShareFileUtils mShareFileUtils) {
		
		this.mShareFileUtils=mShareFileUtils;
		this.mHandler=mHandler;
		// Order on this thread: mark Sina, start the Renren upload (async), post to Tencent
		// (blocking), then broadcast the Tencent bean.
		new Thread(new Runnable() {
			public void run() {
				//不分享到新浪时标记为未分享
				if(!sinaShare){
					shareSinaResultBean.sina_share=-1;
				}
				
				//分享到人人网
				if(renRShare){
					sharePicRenRen(context);
				}else{
					renrenResultBean.renren_share=-1;
				}
				
				//分享到qq
				if(qqShare){
					sharePicQQ();
				}else{
					qqResultBean.qq_share=-1;
				}
				
				// This broadcast always carries qqResultBean, even when only Renren was chosen, in
				// which case qq_share is -1.
				setMessageShare("share",QQ);
			}
		}).start();
	
	}
	
	/**
	 * 分享文字
	 * @param context
	 * @param mHandler
	 * @param sinaShare  
	 * @param qqShare
	 * @param renrenShare
	 * @param mShareFileUtils
	 */
	public void shareText(final Context context, Handler mHandler, final Boolean sinaShare, final Boolean qqShare,
			final Boolean renrenShare,yShareFileUtils mShareFileUtils) {
		// Unlike sharePic, mHandler is not stored here. Only mShareFileUtils is needed, for the
		// Tencent credentials.
		this.mShareFileUtils=mShareFileUtils;
		new Thread(new Runnable() {
			public void run() {
				
				if(!sinaShare){
					shareSinaResultBean.sina_share=-1;
				}
					
				if(qqShare){
					shareTextQQ();
				}else{
					qqResultBean.qq_share=-1;
				}
				
				if(renrenShare){
					updateRenRenState(context);
				}else{
					renrenResultBean.renren_share=-1;
				}
				
			  setMessageShare("share",QQ);
			}
		}).start();
		
	}
	
	/**
	 * Builds a "share_ok" broadcast whose "sharetype" extra is the given string and whose
	 * "sharesultbean" extra is the bean picked by type.
	 */
	private void setMessageShare(String sharetype,int type) {
	   
	   UpLoadResultBean upLoadResultBean = new UpLoadResultBean();
		upLoadResultBean.upLoadBean=upLoadBean;
		
		if(type==SINA){
			// 发送广播
			upLoadResultBean.shareResultBean=shareSinaResultBean;
		}else if(type==QQ){			
			upLoadResultBean.shareResultBean=qqResultBean;
		}else if(type==RENREN){			
			upLoadResultBean.shareResultBean=renrenResultBean;
		}
		
 		Intent i = new Intent("share_ok");
 		Bundle bundle = new Bundle();  
        bundle.putString("sharetype", sharetype);
 		bundle.putSerializable("sharesultbean", upLoadResultBean.shareResultBean);
 		i.putExtras(bundle);
 		mContext.sendBroadcast(i); 
 		
	}

	//腾讯微博分享本地图片
	private void sharePicQQ() {
		
		// This rebuilds oAuth from the stored credentials and needs mShareFileUtils to be set
		// already.
		initQQWeiBo();
		
		qqAPI= new TAPI("2.a");
		try{
			
			// This uploads the local file at bimapPath with mContent as its text. The response is
			// a JSON string.
			String response = qqAPI.addPic(oAuth, "json", mContent, "127.0.0.1", bimapPath);//分享本地图片
			
			JSONObject jsonObject= new JSONObject(response);
			
			// If the response has no "ret" key, qqResultBean is left unchanged, so its status
			// keeps its earlier value.
			if(jsonObject!=null&&response.contains("ret")){
				
				String ret = jsonObject.getString("ret");
				
				if(ret!=null&&ret.equals("0")){
					
					qqResultBean.setQq_share(1, "@ok@");
				}else if(ret!=null&&ret.equals("3")){
					
					// ret "3" marks the share as failed and also clears the three stored Tencent
					// credentials, so the next initQQWeiBo does not reuse them.
					qqResultBean.setQq_share(0, "response:"+response);
					
					mShareFileUtils.setString(ShareConstant.qq_token, null);
					mShareFileUtils.setString(ShareConstant.qq_tokenSecret, null);
					mShareFileUtils.setString(ShareConstant.qq_openId, null);
				}else{
					
					qqResultBean.setQq_share(0, "response:"+response);
				}
			}
			
		}catch(Exception e){
			
			// Any failure during the post or JSON parsing is recorded as status 0, with the
			// exception text after "error:".
			qqResultBean.setQq_share(0, "error:"+BussinessUtils.getExceptionStr(e));
		}
		
		// The connection is closed after the try block, so it runs whether the post succeeded or
		// threw.
		qqAPI.shutdownConnection();
	}
	
	 /**
	  * This follows the same flow as sharePicQQ but posts mContent as text only, with no image.
	  */
	 private void shareTextQQ() {
		
			initQQWeiBo();
			
			qqAPI= new TAPI("2.a");
			try{

				String response = qqAPI.add(oAuth, "json", mContent, "127.0.0.1" );
				JSONObject jsonObject= new JSONObject(response);
				
				if(jsonObject!=null&&response.contains("ret")){
					
					String ret = jsonObject.getString("ret");
					
					if(ret!=null&&ret.equals("0")){
						
						qqResultBean.setQq_share(1, "@ok@");
					}else if(ret!=null&&ret.equals("3")){
						
						qqResultBean.setQq_share(0, "response:"+response);
						mShareFileUtils.setString(ShareConstant.qq_token, null);
						mShareFileUtils.setString(ShareConstant.qq_tokenSecret, null);
						mShareFileUtils.setString(ShareConstant.qq_openId, null);
					}else{
						qqResultBean.setQq_share(0,"response:"+response);
					}
				}
			}catch(Exception e){ 
				
				qqResultBean.setQq_share(0, "error:"+BussinessUtils.getExceptionStr(e));
			}
			qqAPI.shutdownConnection();
		}
	
	/**
	 * Access token, open id and open key come from the shared preferences store, with "" as the
	 * default for each one that is missing.
	 */
	private void initQQWeiBo() {
		 
		oAuth= new OAuthV2("http://share-site.example");
		oAuth.setClientId(ShareConstant.qq_App_Key); 
		oAuth.setClientSecret(ShareConstant.qq_App_Secret);
		oAuth.setAccessToken(mShareFileUtils.getString(ShareConstant.qq_token, ""));
		oAuth.setOpenid(mShareFileUtils.getString(ShareConstant.qq_openId, ""));
		oAuth.setOpenkey(mShareFileUtils.getString(ShareConstant.qq_tokenSecret, ""));
		
	}
	
	private void sharePicRenRen(Context context){
		PhotoUploadRequestParam photoParam = new PhotoUploadRequestParam();
		photoParam.setCaption(mContent);//描述
		
		// The Renren photo is always read from this fixed cache file under the SD card path, not
		// from bimapPath.
		String imglocalPath = ySysInfoUtils.getSDPath()+"/qm3.0/imagecache/"+"share.jpg";
		
		File file = null;
		try{
			file = new File(imglocalPath);
		}catch(Exception e){
			e.printStackTrace();
		}

		// If the file is missing, nothing is posted and no callback runs, so renren_share keeps
		// its earlier value.
		if(file!=null&&file.exists()){
			
			photoParam.setFile(file);
			Renren renren = new Renren(ShareConstant.renren_App_Key,ShareConstant.renren_App_Secret, 
					ShareConstant.renren_App_Id,context);
			 AsyncRenren asyncRenren = new AsyncRenren(renren);
			 // The upload runs asynchronously, so sharePic goes on to the QQ step without waiting,
			 // and the result arrives in RenRenPicShareCallBackListener.
			 asyncRenren.publishPhoto(photoParam,new  RenRenPicShareCallBackListener(context));
			
		}

	}
	
	private void updateRenRenState(Context context) {
		
		 StatusSetRequestParam status = new StatusSetRequestParam(mContent);
		 Renren renren = new Renren(ShareConstant.renren_App_Key,ShareConstant.renren_App_Secret, 
				 ShareConstant.renren_App_Id,context);
		 AsyncRenren asyncRenren = new AsyncRenren(renren);
		 asyncRenren.publishStatus(status, new RenRenTextShareCallBackListener(context), true);
	}
	
	/**
	 * 人人图片分享
	 */
	 class RenRenPicShareCallBackListener extends AbstractRequestListener<PhotoUploadResponseBean>{

		 private Context rContext;
		 
		 public RenRenPicShareCallBackListener(Context context){
			 
			 this.rContext=context;
		 }
		 
		 
		    public void onComplete(final PhotoUploadResponseBean bean) {
		        //success 
		    	renrenResultBean.setRenren_share(1, "@ok@");
		    }
		    
		    public void onRenrenError(RenrenError renrenError) {
		    	if(rContext!=null){
		    		renrenError.getErrorCode();
		    	}
		    	renrenResultBean.setRenren_share(0, 
		    			"error:"+renrenError.toString());
		    	// This broadcast uses the sharetype "人人" instead of "share", so a receiver can
		    	// tell a Renren failure from the main result broadcast.
		    	setMessageShare("人人",RENREN);
		    }
		    
		    public void onFault(Throwable fault) {
		    	renrenResultBean.setRenren_share(0, 
		    			"error:"+fault.getMessage());
		    	setMessageShare("人人",RENREN);
		    }
	    }
	 
	 /**
	 * 人人文字分享
	 */
	class RenRenTextShareCallBackListener extends AbstractRequestListener<StatusSetResponseBean>{
		 
		 private Context rContext;
		 
		 public RenRenTextShareCallBackListener(Context context){
			 
			 this.rContext=context;
		 }
		 
	
		    /**
		     * Success only records status 1. Any broadcast of that result comes only from the QQ
		     * broadcast in shareText, and only if it is sent after this point.
		     */
		    public void onComplete(final StatusSetResponseBean bean) {
		        //success 
		    	renrenResultBean.setRenren_share(1, "@ok@");
		    }
		    
		    public void onRenrenError(RenrenError renrenError) {
		    	if(rContext!=null){
		    		renrenError.getErrorCode();
		    	}
		        //error
		    	renrenResultBean.setRenren_share(0, 
		    			"error:"+renrenError.toString());
		    	setMessageShare("人人",RENREN);
		    }
		    
		    /**
		     * A transport fault is recorded as status 0 with the fault message, then broadcast as
		     * a Renren result.
		     */
		    public void onFault(Throwable fault) {
		       //handler exception
		    	renrenResultBean.setRenren_share(0, 
		    			"error:"+fault.getMessage());
		    	setMessageShare("人人",RENREN);
		    }
	}
	
    /**
     * These setters fill fields that the sharing thread reads, so they must be called before
     * sharePic or shareText.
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
	
}
