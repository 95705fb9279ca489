/*
 * Shows one interactive content item whose content id and service id arrive as Intent extras. A
 * cached JSON copy is read from the SD card first, and if it parses it is shown at once. A fresh
 * server request, carrying the stored etag, is always sent afterwards. Server replies come back
 * through the Handler, which rebinds the views on success and shows the exception layout only when
 * no cached copy is on screen. Clicks open the picture viewer, the interactive list, sharing or
 * comments, and back navigation returns to IndexActivity when the screen was opened from a push.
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

import com.frame.utils.ySysInfoUtils;
import com.lx.qm.R;
import com.lx.qm.base.HorizontalSlideScrollView;
import com.lx.qm.base.QmBaseActivity;
import com.lx.qm.bean.InteractivityDetailBean;
import com.lx.qm.handler.InteractivityDetailHandler;
import com.lx.qm.info.Constant;
import com.lx.qm.net.QmNetUtils;
import com.lx.qm.net.RequestBeanForQm;
import com.lx.qm.net.RequestDataSingleUitlsForQm;
import com.lx.qm.utils.BussinessUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

/**
 *  活动详情
 */
@SuppressLint("NewApi")
public class InteractiveDetailActivity extends QmBaseActivity {

	 /**top标题**/
	private TextView txtTop;
	/**top返回**/
	private ImageView imgTopBack;
	
	
	private TextView txtReferTitle;
	private TextView txtReferReview;
	private ImageView imgNewsPic;
	private TextView txtReferContent;
	private TextView txtReferFrom;
	private TextView txtReferReportTime;
	private Button imgNewsPicNum;
	private TextView txtInteractiveReport;
	private RelativeLayout relNewsPic;
	/**评论数量RelativeLayout**/
	private RelativeLayout relatTopNum;
	private TextView txtTopNum;
	private ImageView btnTopShare;
	private HorizontalSlideScrollView referSlideScrollView;
	private Button btnInteractive;
	
	/**
	 * Built in processBiz and used by refresh, so processBiz must run before any image is
	 * displayed.
	 */
	private DisplayImageOptions optionsFindImage;
	
	/**
	 * Stays null until the cache parses or the server succeeds; the share and comment clicks check
	 * for null before using it.
	 */
	private InteractivityDetailBean interactivityDetailBean;

	/**
	 * Set as the request's mUrlType so handleMessage can send this reply to adapterNewsDetailData.
	 */
	private final int REQUEST_NEWDETAILSLIST = 300;
	/**
	 * Used for the cache file name, the request cache key and the request itself, so all three
	 * refer to the same item.
	 */
	private String s_content_id;
	private String service_id;
	
	/**是否显示缓存**/
	private boolean isShowCache = false;
	private boolean isFromPush = false;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// findViewById must run first because processBiz hides referSlideScrollView and binds
		// views.
		findViewById();
		processBiz();
		setListener();
	}

	@Override
	protected View loadContentLayout() {
		return getLayoutInflater().inflate(R.layout.interactive_detail, null);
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
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// 3010 is the request code used when CommentActivity is started from the comment-count
		// area.
		if (requestCode == 3010 && data != null && data.getExtras() != null) {
			
			// getInt returns 0 when the key is missing, so the count then shows "0".
			int mCommentCount = data.getExtras().getInt("mCommentCount");
			
			// Counts from 0 to 98 are shown as they are, for example 42 shows "42", while 120
			// falls to the else branch and shows "99+".
			if (mCommentCount >= 0 && mCommentCount < 99) {
				
				txtTopNum.setText(mCommentCount+"");
			}
			else {
				
				txtTopNum.setText("99+");
			}
		}
	}
	
	@Override
	protected void findViewById() {
		txtTop=(TextView) findViewById(R.id.txtTop);
		// The title text is hidden and the share button shown, so the top bar has only the back,
		// count and share controls.
		txtTop.setVisibility(View.GONE);
		imgTopBack=(ImageView) findViewById(R.id.imgtopback);
		txtTopNum=(TextView) findViewById(R.id.txtTopNum);
		relatTopNum=(RelativeLayout) findViewById(R.id.relTopNum);
		btnTopShare=(ImageView) findViewById(R.id.btnTopShare);
		btnTopShare.setVisibility(View.VISIBLE);
		
		txtReferTitle=(TextView) findViewById(R.id.txtReferTitle);
		txtReferReview=(TextView) findViewById(R.id.txtReferReview);
		txtReferFrom=(TextView) findViewById(R.id.txtReferFrom);
		
		imgNewsPic=(ImageView) findViewById(R.id.imgNewsPic);
		txtReferContent=(TextView) findViewById(R.id.txtReferContent);
		txtReferReportTime=(TextView) findViewById(R.id.txtReferReportTime);
		imgNewsPicNum=(Button) findViewById(R.id.imgNewsPicNum);
		relNewsPic=(RelativeLayout) findViewById(R.id.relNewsPic);
		
		referSlideScrollView = (HorizontalSlideScrollView) findViewById(R.id.referSlideScrollView);
		
		btnInteractive=(Button) findViewById(R.id.btnInteractive);
		
		txtInteractiveReport=(TextView) findViewById(R.id.txtInteractiveReport);
	}

	@Override
	protected void processBiz() {
		
		// When an extra is missing, getStringExtra returns null, and the cache name becomes
		// "contentDetailnull".
		if (getIntent()!=null) {
			
			s_content_id = getIntent().getStringExtra("s_content_id");
			service_id = getIntent().getStringExtra("service_id");
			isFromPush = getIntent().getBooleanExtra("isFromPush",false);
			
		}
		
		// The stub, empty-URI and failure cases all show the same default_detail drawable, and
		// images are cached in memory and on disk.
		optionsFindImage = new DisplayImageOptions.Builder()
		.showStubImage(R.drawable.default_detail)
		.showImageForEmptyUri(R.drawable.default_detail)
		.showImageOnFail(R.drawable.default_detail)
		.cacheInMemory()
		.cacheOnDisc()
		.build();
		
		// The content stays hidden behind the progress bar until adapterNewsDetailData makes it
		// visible again.
		referSlideScrollView.setVisibility(View.GONE);
		showProgressBar();
		// The file name is the request cacheName ("contentDetail" plus the id) with ".data" added.
		String detailContent = BussinessUtils.readFileByLines(ySysInfoUtils.getSDPath() + Constant.C_DATA_CACHE_PATH, "contentDetail" + s_content_id + ".data");
		
		if (detailContent != null && detailContent.length() > 0) {
			
			InteractivityDetailHandler interactivityDetailHandler = new InteractivityDetailHandler();
			
			try {
				
				interactivityDetailBean = (InteractivityDetailBean) interactivityDetailHandler.parseJSON(detailContent);
				
				adapterNewsDetailData();
				
				// Set only after binding succeeds, so later network errors leave the cached view
				// in place instead of showing the exception layout.
				isShowCache = true;
				
				requestNewsDetailData();
				
			} catch (Exception e) {
				e.printStackTrace();
				requestNewsDetailData();
			}
		}
		else {
		
			requestNewsDetailData();
		}
	}

	/**
	 * Copies the bean into the views and then calls refresh for the main picture, so it must run
	 * on the UI thread after optionsFindImage exists.
	 */
	private void adapterNewsDetailData() {
		
		txtReferTitle.setText(interactivityDetailBean.title);
		txtReferFrom.setText(interactivityDetailBean.service_name);
		
		// An empty description hides the content text view rather than leaving a blank gap.
		if (interactivityDetailBean.interactive_desc.length() > 0) {
			
			txtReferContent.setText(interactivityDetailBean.interactive_desc);
			txtReferContent.setVisibility(View.VISIBLE);
		}
		else {
			
			txtReferContent.setVisibility(View.GONE);
		}
		
		txtReferReportTime.setText(interactivityDetailBean.publish_time);
		txtReferReview.setText(interactivityDetailBean.view_count+"人看过");
		
		// With exactly one picture the count badge is hidden; with three it shows "3"; with a null
		// list the badge keeps its layout state.
		if(interactivityDetailBean.picList!=null&&interactivityDetailBean.picList.size()==1){
			
			imgNewsPicNum.setVisibility(View.GONE);
		}else if(interactivityDetailBean.picList!=null){
			
			imgNewsPicNum.setText(interactivityDetailBean.picList.size()+"");
			imgNewsPicNum.setVisibility(View.VISIBLE);
		}
		
		
		txtInteractiveReport.setText("已有"+interactivityDetailBean.report_count+"人参与互动");
		
		// The scroll view is revealed and loading hidden only after every field and the picture
		// are bound.
		refresh();
		referSlideScrollView.setVisibility(View.VISIBLE);
		hideLoading();
	}
	
	private void requestNewsDetailData() {
		
		// The singleton is stored in the inherited field on each call, so refresh clicks reuse the
		// same request helper.
		mRequestDataSingleUitls = RequestDataSingleUitlsForQm.getInstanceOfRequestDataSingle();
		
		RequestBeanForQm requestBean = QmNetUtils.getRequestBean(this,mShareFileUtils,"2",service_id,s_content_id, R.string.method_contentDetail);
		
		requestBean.mHandler = handler;
		requestBean.cacheName = "contentDetail"+s_content_id;
		
		// The etag is looked up under the same cacheName key, so it matches the cached file read
		// in processBiz.
		String etag = BussinessUtils.getLocalEtagValue(requestBean.cacheName);
		
		requestBean.mRequestDataMap.put("etag", etag);
		
		requestBean.mUrlType = REQUEST_NEWDETAILSLIST;
		// Set to false; handleMessage shows the exception layout itself for the codes 8002 to
		// 8005.
		requestBean.isProcessExceptionByFrame = false;
		mRequestDataSingleUitls.requestDataFromServer(requestBean);
	}

	@Override
	protected void setListener() {
		imgTopBack.setOnClickListener(this);
		imgNewsPic.setOnClickListener(this);
		relatTopNum.setOnClickListener(this);
		btnInteractive.setOnClickListener(this);
		// baseBtnRefresh comes from the base activity; every listener here is this activity, and
		// onClick picks the action by view id.
		baseBtnRefresh.setOnClickListener(this);
		btnTopShare.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
	
		Intent intent = null;
		
		switch (v.getId()) {
		case R.id.baseBtnRefresh:
			// Hides the error view and shows progress again before retrying with the same ids.
			baseRelException.setVisibility(View.GONE);
			showProgressBar();
			requestNewsDetailData();
			
			break;
		case R.id.imgNewsPic:
			intent = new Intent();
			// The viewer receives the picture list and the server prefix separately.
			intent.putExtra("imageList", interactivityDetailBean.picList);
			intent.putExtra("serverPic", interactivityDetailBean.pic_server);
			startActivity(PicListZoomActivity.class, intent, true);
			overridePendingTransition(R.anim.fade_scale_in, R.anim.fade_alpha_out);
			break;
		case R.id.btnInteractive:
			intent = new Intent();
			intent.putExtra("label", interactivityDetailBean.interactive_lable);
			intent.putExtra("serviceId", service_id);
			startActivity(InteractiveListActivity.class, intent, true);
			break;
			
		case R.id.imgtopback:
			
			// When opened from a push, this screen finishes and starts IndexActivity; slideRight
			// and onKeyDown apply the same rule.
			if (isFromPush) {
				finish();
				startActivity(IndexActivity.class, new Intent(), true);
			}
			else {
				backPage();
			}
			
			break;
		case R.id.btnTopShare:

			// Sharing proceeds only when checkUserState returns false and the bean has loaded.
			if (!checkUserState() && interactivityDetailBean != null) {
				
				intent = new Intent();
				
				intent.putExtra("news_title", interactivityDetailBean.interactive_lable);
				// The image extra is the marker "NewsDetailActivity@@@" followed by pic_server
				// joined directly to interactive_pic.
				intent.putExtra("imgUrl", "NewsDetailActivity@@@" + interactivityDetailBean.pic_server + interactivityDetailBean.interactive_pic);
				intent.putExtra("picUrl", interactivityDetailBean.pic_server);
				intent.putExtra("pageView", interactivityDetailBean.pic_server + interactivityDetailBean.page_view);
				intent.putExtra("s_content_id", s_content_id);
				intent.putExtra("content_type", "0");
				intent.putExtra("comments_count", interactivityDetailBean.report_count);
				startActivity(ShareActivity.class, intent, true);
			}

			break;

		// Sends the same extras as sharing, but waits for a result so that onActivityResult can
		// update the comment count.
		case R.id.relTopNum:

			if (!checkUserState() && interactivityDetailBean != null) {
				
				intent = new Intent();
				
				intent.putExtra("news_title", interactivityDetailBean.interactive_lable);
				intent.putExtra("imgUrl", "NewsDetailActivity@@@" + interactivityDetailBean.pic_server + interactivityDetailBean.interactive_pic);
				intent.putExtra("picUrl", interactivityDetailBean.pic_server);
				intent.putExtra("pageView", interactivityDetailBean.pic_server + interactivityDetailBean.page_view);
				intent.putExtra("s_content_id", s_content_id);
				intent.putExtra("content_type", "0");
				intent.putExtra("comments_count", interactivityDetailBean.report_count);
				
				startActivityForResult(CommentActivity.class, intent, 3010, true);
			}

			break;
		default:
			break;
		}
		
	}
	
	/**
	 * 处理数据请求结果
	 */
	@SuppressLint("HandlerLeak")
	final Handler handler=new Handler(){

		@Override
		public void handleMessage(Message msg) {
			// msg.obj is always cast to the request bean, which carries mUrlType and the parsed
			// returnObj.
			RequestBeanForQm requestBean=(RequestBeanForQm) msg.obj;
			switch (msg.what) {
			/**数据请求成功**/
			case 8000:
				switch (requestBean.mUrlType) {
				case REQUEST_NEWDETAILSLIST:
					
					// The server result replaces any cached bean, and rebinding also hides the
					// loading view.
					interactivityDetailBean = (InteractivityDetailBean) requestBean.returnObj;
					adapterNewsDetailData();
					break;
				default:
					
					break;
				}
				break;
				
			case 8002:
				// Codes 8002 to 8005 share the same branch: with a cached copy on screen nothing
				// changes; otherwise the exception layout with its refresh button appears.
				if (!isShowCache){
					baseRelException.setVisibility(View.VISIBLE);
					hideLoading();
				}
				break;
				
			case 8003:
				if (!isShowCache){
					baseRelException.setVisibility(View.VISIBLE);
					hideLoading();
				}
				break;
			case 8004:
				if (!isShowCache){
					baseRelException.setVisibility(View.VISIBLE);
					hideLoading();
				}
				break;
			case 8005:
				if (!isShowCache){
					baseRelException.setVisibility(View.VISIBLE);
					hideLoading();
				}
				break;
			default:
				break;
			}
		}
		
	};
	
	
	@Override
	public void slideRight(boolean isBack) {
		if (isFromPush) {
			finish();
			startActivity(IndexActivity.class, new Intent(), true);
		}
		else {
			backPage();
		}
	}
	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		// Returning true consumes the back key, so the base class never handles it for push
		// launches.
		if (keyCode == KeyEvent.KEYCODE_BACK && isFromPush) {
			finish();
			startActivity(IndexActivity.class, new Intent(), true);
			return true;
		}
		
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public void refresh(Object... arg0) {
		// The picture area appears only when interactive_pic is non-empty; the URL is pic_server
		// joined to it, so "p/" and "x.jpg" give "p/x.jpg".
		if(interactivityDetailBean!=null&&interactivityDetailBean.interactive_pic!=null&&interactivityDetailBean.interactive_pic.length()>0){
			relNewsPic.setVisibility(View.VISIBLE);
			String imgUrl=interactivityDetailBean.pic_server+interactivityDetailBean.interactive_pic;
			mImageLoader.displayImage(imgUrl, imgNewsPic, optionsFindImage);
		}else{
			relNewsPic.setVisibility(View.GONE);
		}
	}

}
