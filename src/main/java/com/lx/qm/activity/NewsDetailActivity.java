/*
 * Shows one news item's detail page: title, source, body, publish time, view count, lead picture,
 * picture count and comment count. processBiz first reads the item's JSON cache file and, if it
 * parses, shows it at once, then always asks the server for fresh data. The answer comes back on
 * the handler, which stores it in newsDetailBean and redraws through adapterNewsDetailData. The
 * picture, share and comment controls open other screens with extras taken from newsDetailBean.
 * When the page was opened from a push, going back finishes it and opens IndexActivity instead of
 * calling backPage.
 */
package com.lx.qm.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.frame.utils.yIOUitls;
import com.frame.utils.ySysInfoUtils;
import com.lx.qm.R;
import com.lx.qm.base.HorizontalSlideScrollView;
import com.lx.qm.base.QmBaseActivity;
import com.lx.qm.bean.NewsDetailBean;
import com.lx.qm.handler.NewsDetailHandler;
import com.lx.qm.info.Constant;
import com.lx.qm.net.QmNetUtils;
import com.lx.qm.net.RequestBeanForQm;
import com.lx.qm.net.RequestDataSingleUitlsForQm;
import com.lx.qm.utils.BussinessUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

@SuppressLint("NewApi")
public class NewsDetailActivity extends QmBaseActivity {
	private NewsDetailBean newsDetailBean;
	private HorizontalSlideScrollView referSlideScrollView; 
	private TextView txtTopNum;
	private RelativeLayout RelatTopNum;
	private ImageView btnTopShare;
	
	private ImageView imgNewsPic;
	private TextView txtReferTitle,txtReferFrom,txtReferContent,txtReferReportTime,txtReferReview;
	private ImageView imgTopBack;
	private Button imgNewsPicNum;
	private TextView txtTop;
	private RelativeLayout relNewsPic;
	private String s_content_id;
	private String service_id;
	private DisplayImageOptions optionsFindImage;
	/* 请求码 */
	private final int REQUEST_NEWDETAILSLIST = 0x012c;
	//判断是否使用的缓存数据 
	private boolean isShowCache = false;
	//判断是否通过推送进来的
	private boolean isFromPush = false;
	private String fromPage;
	@SuppressLint("HandlerLeak")
	final Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			RequestBeanForQm bean = (RequestBeanForQm) msg.obj;
			
			switch (msg.what) {
			
			/*请求成功的标识*/
			case 8000:
				// Only responses tagged with this page's request code replace the bean, so other
				// results that reach this handler are ignored.
				if(bean.mUrlType == REQUEST_NEWDETAILSLIST){
					newsDetailBean = (NewsDetailBean)bean.returnObj;
					adapterNewsDetailData();
				}
				break;
			/*请求异常的标识*/
			case 8002:
			case 8003:
			case 8004:
			case 8005:
				/*如果没有数据显示在服务器请求界面,否则显示缓存数据*/
					if(!isShowCache){
						baseRelException.setVisibility(View.VISIBLE);
						hideLoading();
					} 
				break;
			}
		};
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		findViewById();
		processBiz();
		setListener();
	}
	
	@Override
	protected void findViewById() {
		txtTop	= (TextView)findViewById(R.id.txtTop);
		
		txtTop.setVisibility(View.INVISIBLE);
		imgTopBack = (ImageView)findViewById(R.id.imgtopback);
		
		btnTopShare = (ImageView)findViewById(R.id.btnTopShare);
		btnTopShare.setVisibility(View.VISIBLE);
		txtTopNum = (TextView)findViewById(R.id.txtTopNum);
		RelatTopNum = (RelativeLayout)findViewById(R.id.relTopNum);
		txtReferTitle = (TextView)findViewById(R.id.txtReferTitle);
		txtReferReview = (TextView)findViewById(R.id.txtReferReview);
		txtReferFrom = (TextView)findViewById(R.id.txtReferFrom);
		imgNewsPic = (ImageView)findViewById(R.id.imgNewsPic);
		txtReferContent = (TextView)findViewById(R.id.txtReferContent);
		txtReferReportTime = (TextView)findViewById(R.id.txtReferReportTime);
		imgNewsPicNum = (Button)findViewById(R.id.imgNewsPicNum);
		relNewsPic = (RelativeLayout)findViewById(R.id.relNewsPic);
		referSlideScrollView = (HorizontalSlideScrollView) findViewById(R.id.referSlideScrollView);
		
	}
	@Override
	protected void processBiz() {
		
		// Both ids are sent with the request, and s_content_id also names the cache file and the
		// etag key.
		s_content_id = getIntent().getStringExtra("s_content_id");
		service_id = getIntent().getStringExtra("service_id");
		
		isFromPush = getIntent().getBooleanExtra("isFromPush", false);
		fromPage = getIntent().getStringExtra("fromPage");
		
		// The content view stays hidden until adapterNewsDetailData has filled it, so the user
		// never sees empty fields.
		referSlideScrollView.setVisibility(View.GONE);
		
		
		showProgressBar();
		
		//初始化图片控件
		optionsFindImage = new DisplayImageOptions.Builder()  
		.showStubImage(R.drawable.default_detail)
		.showImageForEmptyUri(R.drawable.default_detail)
		.showImageOnFail(R.drawable.default_detail)
		.cacheInMemory()
		.cacheOnDisc()
		.build(); 
		
		// The file name "contentDetail"+s_content_id matches bean.cacheName set in
		// requestNewsDetailData, so this reads the copy stored under that request's cache name.
		String contentCache = BussinessUtils.readFileByLines(ySysInfoUtils.getSDPath()+Constant.C_DATA_CACHE_PATH,"contentDetail"+s_content_id+".data");

		if(contentCache != null  && contentCache.length() > 0){
			 NewsDetailHandler newsDetailHandler = new NewsDetailHandler();
			try {
				newsDetailBean = (NewsDetailBean)newsDetailHandler.parseJSON(contentCache);
				adapterNewsDetailData();
				// This is set only after adapterNewsDetailData returns. If parsing or drawing
				// throws, the catch still sends the request, and errors then show the exception
				// panel.
				isShowCache = true;
				
				//请求数据的操作
				requestNewsDetailData();
			} catch (Exception e) {
				e.printStackTrace();
				requestNewsDetailData();
			}
		}else{
			//请求数据的操作
			requestNewsDetailData();
		}
	}
	/**
	 * 将详情数据显示到界面
	 */
	private void adapterNewsDetailData() {
		//判断是否可以评论 
		if("1".equals(newsDetailBean.comment_permiss) && !"MessageActivity".equals(fromPage)){
			RelatTopNum.setVisibility(View.VISIBLE);
		}else{
			RelatTopNum.setVisibility(View.GONE);
		}
		
		txtReferTitle.setText(newsDetailBean.news_title);
		txtReferFrom.setText(newsDetailBean.service_name);
		
		if(yIOUitls.getEmptyString(newsDetailBean.news_content)!=null){
			
			txtReferContent.setText(newsDetailBean.news_content);
		}else{
			txtReferContent.setVisibility(View.GONE);
		}
		txtReferReportTime.setText(newsDetailBean.publish_time);
		txtReferReview.setText(newsDetailBean.view_count+"人看过");
		// A list of one picture hides the count badge, and a list of three shows "3". A null list
		// leaves the badge as it was.
		if(newsDetailBean.picList!=null &&  newsDetailBean.picList.size()==1){
			
			imgNewsPicNum.setVisibility(View.GONE);
		} else if(newsDetailBean.picList!=null){
			
			imgNewsPicNum.setText(newsDetailBean.picList.size()+"");
			imgNewsPicNum.setVisibility(View.VISIBLE);
		}
		
		//设置回复的数据
		if(newsDetailBean.comments_count.length() > 0 && Integer.valueOf(newsDetailBean.comments_count) < 99){
			txtTopNum.setText(newsDetailBean.comments_count);
		}else{
			txtTopNum.setText("99+");
		}
		
		// refresh uses optionsFindImage, which processBiz builds before it can reach this method.
		refresh();
		//获取数据显示
		referSlideScrollView.setVisibility(View.VISIBLE);
		hideLoading();
		
	}
	
	private void requestNewsDetailData() {
		
		// The same method serves the first load, the reload after cached data and the refresh
		// button.
		mRequestDataSingleUitls = RequestDataSingleUitlsForQm.getInstanceOfRequestDataSingle();
		//获取请求的bean
		RequestBeanForQm bean = QmNetUtils.getRequestBean(this, mShareFileUtils, "0", service_id,s_content_id, R.string.method_contentDetail);
		bean.mHandler = handler;
		
		bean.cacheName = "contentDetail"+s_content_id;
		// The stored etag for this cache name goes with the request, so the server can tell
		// whether the local copy is still current.
		bean.mRequestDataMap.put("etag",BussinessUtils.getLocalEtagValue(bean.cacheName));
		bean.mUrlType = REQUEST_NEWDETAILSLIST;
		// With this flag false, the handler's error cases show the exception panel and hide the
		// loading view themselves.
		bean.isProcessExceptionByFrame = false;
		
		mRequestDataSingleUitls.requestDataFromServer(bean);
	}
	@Override
	protected void setListener() {
		// 返回按钮绑定监听事件
		imgTopBack.setOnClickListener(this);
		//点击大图
		imgNewsPic.setOnClickListener(this);
		RelatTopNum.setOnClickListener(this);
		baseBtnRefresh.setOnClickListener(this);
		
		btnTopShare.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		case R.id.baseBtnRefresh:
			// The exception panel is hidden and the progress bar shown before a new request, and
			// the handler shows the panel again if that request fails.
			baseRelException.setVisibility(View.GONE);
			showProgressBar();
			
			//请求数据的操作
			requestNewsDetailData();
			
			break;
		case R.id.imgNewsPic:
			Intent intent = new Intent();
			// Passes the whole picture list and server prefix. No "postion" extra is added, so the
			// zoom screen starts on its first picture.
			intent.putExtra("imageList", newsDetailBean.picList);
			intent.putExtra("serverPic", newsDetailBean.pic_server);
			
			startActivity(PicListZoomActivity.class, intent, true);
			overridePendingTransition(R.anim.fade_scale_in, R.anim.fade_alpha_out);
			break;
		case R.id.imgtopback:
			// A page opened from a push finishes and opens IndexActivity instead of calling
			// backPage. slideRight and onKeyDown follow the same rule.
			if(isFromPush){
				finish();
				startActivity(IndexActivity.class, new Intent(), true);
			}else{
				backPage();
			}
			break;
		case R.id.btnTopShare:
			// Sharing runs only when checkUserState() returns false and data has arrived, so a tap
			// before the first load does nothing.
			if(!checkUserState() && newsDetailBean != null){
				Intent shareIntent = new Intent();
				shareIntent.putExtra("news_title", newsDetailBean.news_title);
				// The picture URL is pic_server + news_pic1, with the literal
				// "NewsDetailActivity@@@" put in front.
				shareIntent.putExtra("imgUrl", "NewsDetailActivity@@@"+newsDetailBean.pic_server+newsDetailBean.news_pic1);
				shareIntent.putExtra("picUrl",newsDetailBean.pic_server);
				shareIntent.putExtra("pageView", newsDetailBean.pic_server+newsDetailBean.page_view);
				shareIntent.putExtra("s_content_id", s_content_id);
				shareIntent.putExtra("content_type", "0");
				shareIntent.putExtra("comments_count", newsDetailBean.comments_count);
				
				startActivity(ShareActivity.class, shareIntent, true);
			}
			break;
		case R.id.relTopNum:
			if(!checkUserState()){
				if(newsDetailBean != null){
					Intent mIntent = new Intent();
					mIntent.putExtra("news_title", newsDetailBean.news_title);
					mIntent.putExtra("imgUrl", "NewsDetailActivity@@@"+newsDetailBean.pic_server+newsDetailBean.news_pic1);
					mIntent.putExtra("picUrl",newsDetailBean.pic_server);
					mIntent.putExtra("pageView", newsDetailBean.pic_server+newsDetailBean.page_view);
					mIntent.putExtra("s_content_id", s_content_id);
					mIntent.putExtra("content_type", "0");
					mIntent.putExtra("comments_count", newsDetailBean.comments_count);
					// Request code 3010 is the one onActivityResult checks to update the comment
					// badge.
					startActivityForResult(CommentActivity.class, mIntent,3010, true);
				}
			}
			break;
		default:
			break;
		}
	}
	@Override
	public void refresh(Object... arg0) {
		// The picture block is shown only when news_pic1 is non-empty. The image URL is pic_server
		// followed by news_pic1.
		if (newsDetailBean != null && newsDetailBean.news_pic1 != null && newsDetailBean.news_pic1.length() > 0) {
			relNewsPic.setVisibility(View.VISIBLE);
			String imgUrl = newsDetailBean.pic_server+newsDetailBean.news_pic1;
			mImageLoader.displayImage(imgUrl, imgNewsPic, optionsFindImage);	
		} else {
			relNewsPic.setVisibility(View.GONE);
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
	/**
	 * 加载自定义的头文件
	 * 
	 * @return
	 */
	@Override
	protected View loadTopLayout() {
		return this.getLayoutInflater().inflate(R.layout.top_layout, null);
	}

	/**
	 * 加载Bottom文件
	 */
	@Override
	protected View loadBottomLayout() {
		
		return null;
	}

	/**
	 * 加载自定义的文件布局
	 */
	@Override
	protected View loadContentLayout() {
		return this.getLayoutInflater().inflate(R.layout.news_detail, null);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only results from the comment screen with extras change the badge. Zero to 98 show the
		// number, and 99 or more, or a negative value, show "99+".
		if(requestCode == 3010 && data != null){
			if(data.getExtras() != null){
				int mCommentCount = data.getExtras().getInt("mCommentCount");
				if(mCommentCount >=0 && mCommentCount<99){
					txtTopNum.setText(mCommentCount+"");
				}else{
					txtTopNum.setText("99+");
				}
			}
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = true;
		// Returning true here consumes the back key for push launches, so the base class never
		// handles it.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && isFromPush) {
			finish();
			startActivity(IndexActivity.class, new Intent(), true);
		}else{
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}
	
}
