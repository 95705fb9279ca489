/*
 * Shows one piece of content (news, an activity or an interactive item, chosen by content_type
 * "0", "1" or "2") in a WebView, and adds commenting and sharing around it. onCreate binds the
 * views, then processBiz reads the intent extras, sets up the WebView and share platforms, builds
 * the emoticon grid and sends the detail request. The response reaches handler, which stores the
 * matching bean and copies its fields into detailUrl, imageList, news_title, imgUrl, picUrl and
 * pageView; loadUrl then sets the bottom bars and loads the page. Links tapped in the page either
 * open the picture viewer or load in place behind a back, forward and refresh toolbar. Comments
 * are typed with optional emoticon codes and sent through sendComment, and the share buttons
 * either run a one-key share or open ShareDetailActivity with extras built from whichever bean has
 * loaded.
 */
package com.lx.qm.activity;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.ClipboardManager;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.ImageSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.webkit.DownloadListener;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.evernote.Evernote;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.renren.Renren;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.tencent.weibo.TencentWeibo;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.frame.utils.yIOUitls;
import com.frame.utils.yLog;
import com.lx.qm.R;
import com.lx.qm.base.QmBaseActivity;
import com.lx.qm.bean.ActivityDetailBean;
import com.lx.qm.bean.InteractivityDetailBean;
import com.lx.qm.bean.NewsDetailBean;
import com.lx.qm.bean.SendCommentBean;
import com.lx.qm.info.Constant;
import com.lx.qm.net.QmNetUtils;
import com.lx.qm.net.RequestBeanForQm;
import com.lx.qm.net.RequestDataSingleUitlsForQm;
import com.lx.qm.utils.BussinessUtils;
import com.lx.qm.utils.ExpressionUtil;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @功能描述: WebView详情页面
 */
public class WebViewDetailActivity extends QmBaseActivity {
	/**
	 * Log tag for most of this activity's log lines.
	 */
	public static final String TAG = "WebViewDetailActivity";
	private WebView webDetailView;
	private ImageView imgTopBack;
	private ImageView btnTopShare;
	private TextView txtTopNum;
	private RelativeLayout relDetailComment, relatComment, relBottom;
	private ImageView imgDetailShare, imgInteractShare;
	private RelativeLayout relatDetailEdit, relInteract;
	private EditText editDetailComment;
	private Button btnDetailSend;
	private TextView txtDetailCancel;
	private LinearLayout linDetailShare, linShare;
	/**
	 * Request type codes. handler and informPageFailed tell responses apart only by comparing
	 * mUrlType with these two values, so they must stay distinct.
	 */
	private final int REQUEST_NEWDETAILSLIST = 300;
	private final int REQUEST_SENDCOMMEND = 303;
	private ImageView imgWxFdShare, imgWxShare, imgQQShare, imgTWeiboShare, imgQzoneShare, imgSinaShare, imgRenRenhare, imgEverShare, imgPartIn;
	private ImageView imgLastPage, imgNextPage, imgRefreshPage;
	private RelativeLayout RelatTopNum, relWebPage;
	private ImageView imgDetailExpre;
	private GridView gridViewCommentExpre;
	private LinearLayout linDetailUrl, linInteract, linshadeBg;
	private TextView txtWebUrl, txtOpenBrow, txtCopyUrl, txtDetailUrlCancel, txtInteractNum;
	private String copyUrl;
	private ClipboardManager cmb;
	/**
	 * detailUrl stays null until a detail response with a non-null bean arrives, and loadUrl does
	 * nothing while it is null. comment_permiss and pageView also come from that response, not
	 * from the intent.
	 */
	private String detailUrl, s_content_id, service_id, fromPage, comment_permiss, pageView;
	/**
	 * news_title, serverPic, imgUrl and picUrl are filled by handler and read by showShare.
	 * share_img is the local picture path set by initImagePath, or null when writing that picture
	 * failed.
	 */
	private String share_img, news_title, serverPic, imgUrl, picUrl, content_type;
	/**
	 * Handed to PicListZoomActivity when an image link is tapped. It starts empty and is replaced
	 * by the loaded bean's picList.
	 */
	private ArrayList<String> imageList;
	/**
	 * Fetched in processBiz, which runs from onCreate before the first onResume, so initShareState
	 * always sees these set.
	 */
	private Platform wechat, wechatMoments, qzone, renren, sinaWeibo, tWeiboShare, qqShare, evernote;
	private InputMethodManager imm;
	/**
	 * When true, leaving the page with no web history finishes this activity and opens
	 * IndexActivity (see onKeyDown and slideRight).
	 */
	private boolean isFromPush = false;//判断是否从推送跳转
	/**
	 * One listener is shared by every authorize call. It learns which platform was meant only
	 * through the platform field below.
	 */
	private paListener pListener;
	/**
	 * Label written just before each authorize call and passed by paListener.onComplete to
	 * ShareDetailActivity. It must be set before authorize, or the wrong label goes out.
	 */
	private String platform;
	/**
	 * Counts bottom comment taps for the analytics event. It is post-incremented, so the first tap
	 * reports "0".
	 */
	private int detailButtomCommentNum;
	private boolean sendflag = false;
	private NewsDetailBean newsDetailBean;
	private ActivityDetailBean activityDetailBean;
	private InteractivityDetailBean interactivityDetailBean;
	/**
	 * Number shown in txtTopNum. It is parsed from the detail response and raised by one after
	 * each successful send.
	 */
	private int mCommentCount = 0;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		findViewById();
		processBiz();
		setListener();
	}

	@Override
	protected void findViewById() {
		webDetailView = (WebView) findViewById(R.id.webDetailView);
		imgTopBack = (ImageView) findViewById(R.id.imgtopback);
		btnTopShare = (ImageView) findViewById(R.id.btnTopShare);
		btnTopShare.setImageResource(R.drawable.img_open_browse);
		txtTopNum = (TextView) findViewById(R.id.txtTopNum);
		RelatTopNum = (RelativeLayout) findViewById(R.id.relTopNum);
		relDetailComment = (RelativeLayout) findViewById(R.id.relDetailComment);
		relatComment = (RelativeLayout) findViewById(R.id.relatComment);
		relBottom = (RelativeLayout) findViewById(R.id.relBottom);
		imgDetailShare = (ImageView) findViewById(R.id.imgDetailShare);
		imgInteractShare = (ImageView) findViewById(R.id.imgInteractShare);
		relatDetailEdit = (RelativeLayout) findViewById(R.id.relatDetailEdit);
		relInteract = (RelativeLayout) findViewById(R.id.relInteract);
		relWebPage = (RelativeLayout) findViewById(R.id.relWebPage);
		editDetailComment = (EditText) findViewById(R.id.editDetailComment);
		btnDetailSend = (Button) findViewById(R.id.btnDetailSend);
		txtDetailCancel = (TextView) findViewById(R.id.txtDetailCancel);
		linDetailShare = (LinearLayout) findViewById(R.id.linDetailShare);
		linShare = (LinearLayout) findViewById(R.id.linShare);
		imgWxFdShare = (ImageView) findViewById(R.id.imgWxFdShare);
		imgWxShare = (ImageView) findViewById(R.id.imgWxShare);
		imgQQShare = (ImageView) findViewById(R.id.imgQQShare);
		imgTWeiboShare = (ImageView) findViewById(R.id.imgTWeiboShare);
		imgQzoneShare = (ImageView) findViewById(R.id.imgQzoneShare);
		imgSinaShare = (ImageView) findViewById(R.id.imgSinaShare);
		imgRenRenhare = (ImageView) findViewById(R.id.imgRenRenhare);
		imgEverShare = (ImageView) findViewById(R.id.imgEverShare);
		imgPartIn = (ImageView) findViewById(R.id.imgPartIn);
		imgLastPage = (ImageView) findViewById(R.id.imgLastPage);
		imgNextPage = (ImageView) findViewById(R.id.imgNextPage);
		imgRefreshPage = (ImageView) findViewById(R.id.imgRefreshPage);
		imgDetailExpre = (ImageView) findViewById(R.id.imgDetailExpre);
		gridViewCommentExpre = (GridView) findViewById(R.id.gridViewCommentExpre);
		linDetailUrl = (LinearLayout) findViewById(R.id.linDetailUrl);
		linInteract = (LinearLayout) findViewById(R.id.linInteract);
		txtWebUrl = (TextView) findViewById(R.id.txtWebUrl);
		txtOpenBrow = (TextView) findViewById(R.id.txtOpenBrow);
		txtCopyUrl = (TextView) findViewById(R.id.txtCopyUrl);
		txtDetailUrlCancel = (TextView) findViewById(R.id.txtDetailUrlCancel);
		txtInteractNum = (TextView) findViewById(R.id.txtInteractNum);
		linshadeBg = (LinearLayout) findViewById(R.id.linshadeBg);
	}

	/**
	 * 加载页面
	 */
	
	protected void loadUrl() {
		if (detailUrl != null) {
			// Pages opened from MessageActivity never show the comment count or comment entry,
			// even when commenting is allowed.
			if ("1".equals(comment_permiss) && !"MessageActivity".equals(fromPage)) {
				RelatTopNum.setVisibility(View.VISIBLE);
				relDetailComment.setVisibility(View.VISIBLE);
			} else {
				RelatTopNum.setVisibility(View.GONE);
				if ("2".equals(content_type)) {
					relInteract.setVisibility(View.VISIBLE);
					relBottom.setVisibility(View.VISIBLE);
				} else {
					relBottom.setVisibility(View.GONE);
				}
			}
			yLog.i("imageUrl", "detailUrl:" + detailUrl);
			webDetailView.loadUrl(detailUrl);
		}
	}
	@Override
	protected void processBiz() {
		s_content_id = yIOUitls.getEmptyString(getIntent().getStringExtra("s_content_id"));
		service_id = yIOUitls.getEmptyString(getIntent().getStringExtra("service_id")); //服务id
		isFromPush = getIntent().getBooleanExtra("isFromPush", false);
		fromPage = yIOUitls.getEmptyString(getIntent().getStringExtra("fromPage"));
		yLog.i(TAG, isFromPush + "");
		content_type = yIOUitls.getEmptyString(getIntent().getStringExtra("content_type"));
		detailButtomCommentNum = 0;
		imageList = new ArrayList<String>();
		webDetailView.getSettings().setJavaScriptEnabled(true);// 让webview支持脚本
		// Mode 2 is WebSettings.LOAD_NO_CACHE.
		webDetailView.getSettings().setCacheMode(2);// 不使用缓存，只从网络获取数
		// Sets the first layout before the response. Types "0" and "1" show the comment bar, "2"
		// shows the interactive bar and hides the count, and any other value keeps the layout
		// defaults.
		if ("0".equals(content_type)) {
			relatComment.setVisibility(View.VISIBLE);
		} else if ("1".equals(content_type)) {
			relatComment.setVisibility(View.VISIBLE);
		} else if ("2".equals(content_type)) {
			relInteract.setVisibility(View.VISIBLE);
			RelatTopNum.setVisibility(View.GONE);
		}
		
		
		// Logs each registered share platform. Nothing else uses this list.
		Platform[] platformList = ShareSDK.getPlatformList(this);
		for (int i = 0 ; i < platformList.length; i++) {
			yLog.i(TAG, platformList[i].toString());
		}
		
		// 获取各挂载平台的实例
		qzone = ShareSDK.getPlatform(this, QZone.NAME);// QQ空间
		tWeiboShare = ShareSDK.getPlatform(this, TencentWeibo.NAME); // 腾讯微博
		qqShare = ShareSDK.getPlatform(this, QQ.NAME);// QQ
		wechat = ShareSDK.getPlatform(this, Wechat.NAME); // 微信
		wechatMoments = ShareSDK.getPlatform(this, WechatMoments.NAME); // 微信朋友圈
		renren = ShareSDK.getPlatform(this, Renren.NAME); // 人人网
		evernote = ShareSDK.getPlatform(this, Evernote.NAME); // 印象笔记
		sinaWeibo = ShareSDK.getPlatform(this, SinaWeibo.NAME); // 新浪微博

		pListener = new paListener();
		
		imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE); // 得到InputMethodManager的实例
		// 将内容复制到剪切板
		cmb = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
		
		// The grid must exist before the editor can be used. requestNewsDetailData only sends the
		// request, and its result arrives later in handler, so initImagePath still runs during
		// onCreate.
		createGridView();
		requestNewsDetailData();

		initImagePath();
		
	}
	@Override
	protected void onResume() {
		super.onResume();
		initShareState();
	}
	/**
	 * For each of the eight platforms, shows the highlighted icon when isValid reports it
	 * authorized and the plain icon otherwise.
	 */
	private void initShareState() {
		// 根据各平台的授权状态设置分享图标
		
		if (qzone.isValid()) {
			imgQzoneShare.setImageResource(R.drawable.img_qzone_highlight);
		} else {
			imgQzoneShare.setImageResource(R.drawable.img_qzone);
		}
		
		if (tWeiboShare.isValid()) {
			imgTWeiboShare.setImageResource(R.drawable.img_twb_highlight);
		} else {
			imgTWeiboShare.setImageResource(R.drawable.img_twb);
		}
		
		if (qqShare.isValid()) {
			imgQQShare.setImageResource(R.drawable.img_qq_highlight);
		} else {
			imgQQShare.setImageResource(R.drawable.img_qq);
		}
		
		if (wechat.isValid()) {
			imgWxShare.setImageResource(R.drawable.img_wx_highlight);
		} else {
			imgWxShare.setImageResource(R.drawable.img_wx);
		}
		
		if (wechatMoments.isValid()) {
			imgWxFdShare.setImageResource(R.drawable.img_wxfd_highlight);
		} else {
			imgWxFdShare.setImageResource(R.drawable.img_wxfd);
		}
		
		if (renren.isValid()) {
			imgRenRenhare.setImageResource(R.drawable.img_renren_highlight);
		} else {
			imgRenRenhare.setImageResource(R.drawable.img_renren);
		}
		
		if (evernote.isValid()) {
			imgEverShare.setImageResource(R.drawable.img_evernote_highlight);
		} else {
			imgEverShare.setImageResource(R.drawable.img_evernote);
		}
		
		if (sinaWeibo.isValid()) {
			imgSinaShare.setImageResource(R.drawable.img_sina_highlight);
		} else {
			imgSinaShare.setImageResource(R.drawable.img_sina);
		}
	}

	@Override
	protected void setListener() {
		imgTopBack.setOnClickListener(this);
		relDetailComment.setOnClickListener(this);
		imgDetailShare.setOnClickListener(this);
		imgInteractShare.setOnClickListener(this);
		btnDetailSend.setOnClickListener(this);
		RelatTopNum.setOnClickListener(this);
		txtDetailCancel.setOnClickListener(this);
		linInteract.setOnClickListener(this);
		imgPartIn.setOnClickListener(this);
		imgWxFdShare.setOnClickListener(this);
		imgWxShare.setOnClickListener(this);
		imgQQShare.setOnClickListener(this);
		imgTWeiboShare.setOnClickListener(this);
		imgQzoneShare.setOnClickListener(this);
		imgSinaShare.setOnClickListener(this);
		imgRenRenhare.setOnClickListener(this);
		imgEverShare.setOnClickListener(this);
		imgRefreshPage.setOnClickListener(this);
		imgNextPage.setOnClickListener(this);
		imgLastPage.setOnClickListener(this);
		btnTopShare.setOnClickListener(this);
		txtOpenBrow.setOnClickListener(this);
		txtCopyUrl.setOnClickListener(this);
		txtDetailUrlCancel.setOnClickListener(this);
		imgDetailExpre.setOnClickListener(this);
		editDetailComment.setOnClickListener(this);
		
		
		// 通过DownloadListener监听下载的事件
		webDetailView.setDownloadListener(new MyWebViewDownLoadListener());
		editDetailComment.addTextChangedListener(commentwatcher);
		
		// Enter key events are consumed, so Enter never runs the editor's default action. Editor
		// actions that carry no key event (event is null) return false and take the default path.
		editDetailComment.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
					return true;
				}
				return false;
			}
		});
		webDetailView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {

				yLog.i(TAG, "WebViewDetail_postion:" + url);
				if (!"".equals(verImageOrUrl(url))) {
					int postion = 0;
					Intent imgIntent = new Intent();
					// The -1 limit keeps trailing empty strings, so "qmimage=" splits into
					// ["qmimage", ""] and str[1] is "" rather than missing.
					String[] str = verImageOrUrl(url).split("[=]", -1);
					yLog.i("etag", str[1]);
					if (str[1].length() > 0 && !"undefined".equals(str[1])) {
						postion = Integer.valueOf(str[1]);
					}
					imgIntent.putExtra("imageList", imageList);
					imgIntent.putExtra("serverPic", serverPic);
					imgIntent.putExtra("postion", postion);
					startActivity(PicListZoomActivity.class, imgIntent, true);
					overridePendingTransition(R.anim.fade_scale_in, R.anim.fade_alpha_out);
				} else {
					// Any other link hides the comment, share and interactive bars and shows the
					// page toolbar before loading. onPageFinished later sets both arrows from the
					// real history.
					relatComment.setVisibility(View.GONE);
					linDetailShare.setVisibility(View.GONE);
					linShare.setVisibility(View.GONE);
					relInteract.setVisibility(View.GONE);
					relWebPage.setVisibility(View.VISIBLE);
					imgNextPage.setImageResource(R.drawable.img_next_step_un);
					view.loadUrl(url);
				}
				return true;
			}
			
			@Override
			public void onPageFinished(WebView view, String url) {
				// Closes the progress shown in onPageStarted for each load.
				hideLoading();
				if (url.equals(detailUrl)) {
					btnTopShare.setVisibility(View.GONE);
					relWebPage.setVisibility(View.GONE);
					if ("1".equals(comment_permiss) && !"MessageActivity".equals(fromPage)) {
						RelatTopNum.setVisibility(View.VISIBLE);
					} else {
						RelatTopNum.setVisibility(View.GONE);
					}
					if ("0".equals(content_type)) {
						if (relatDetailEdit.getVisibility() == View.VISIBLE) {
							relatComment.setVisibility(View.GONE);
						} else {
							relatComment.setVisibility(View.VISIBLE);
						}
					} else if ("1".equals(content_type)) {
						if (relatDetailEdit.getVisibility() == View.VISIBLE) {
							relatComment.setVisibility(View.GONE);
						} else {
							relatComment.setVisibility(View.VISIBLE);
						}
					} else if ("2".equals(content_type)) {
						if (linDetailShare.getVisibility() == View.VISIBLE) {
							relInteract.setVisibility(View.GONE);
						} else {
							relInteract.setVisibility(View.VISIBLE);
							relBottom.setVisibility(View.VISIBLE);
						}
						RelatTopNum.setVisibility(View.GONE);
					}
				} else {
					// copyUrl is what the open-in-browser and copy-link buttons act on, so it
					// always holds the last linked page that finished, never the detail page.
					copyUrl = url;
					txtWebUrl.setText(url);
					relatComment.setVisibility(View.GONE);
					relWebPage.setVisibility(View.VISIBLE);
					btnTopShare.setVisibility(View.VISIBLE);
					RelatTopNum.setVisibility(View.GONE);
					imgRefreshPage.setVisibility(View.VISIBLE);
					// The arrows are greyed or lit from canGoBack and canGoForward after each
					// linked page finishes.
					if (!webDetailView.canGoBack()) {
						imgLastPage.setImageResource(R.drawable.img_last_step_un);
					} else {
						imgLastPage.setImageResource(R.drawable.img_last_step);
					}
					if (!webDetailView.canGoForward()) {
						imgNextPage.setImageResource(R.drawable.img_next_step_un);
					} else {
						imgNextPage.setImageResource(R.drawable.img_next_step);
					}
				}
				super.onPageFinished(view, url);
			}
			
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				showProgressBar();
				super.onPageStarted(view, url, favicon);
			}
		});
		gridViewCommentExpre.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				
				// Grid position 13 acts as the delete key. Four characters are removed as one
				// emoticon code when the cursor is at 4 or more and the four characters before the
				// cursor are an expression code. Otherwise a single
				// character is removed. Example: "hi f012" with the cursor at 7 loses "f012", and
				// "hello" with the cursor at 5 loses "o". Nothing happens with the cursor at 0.
				if (position == 13) {
					int selection = editDetailComment.getSelectionStart();
					String text = editDetailComment.getText().toString();
					if (selection > 0) {
						if (selection >= 4 && text.substring(selection - 4, selection).matches("f0[0-9]{2}|f10[0-7]")) {
							editDetailComment.getText().delete(selection - 4, selection);
						} else {
							editDetailComment.getText().delete(selection - 1, selection);
						}
					}
				} else {
					// Builds the code for the tapped cell by zero-padding to three digits:
					// position 5 gives "f005", 12 gives "f012". Positions of 100 and above would
					// give "f" plus the number.
					Bitmap bitmap = BitmapFactory.decodeResource(getResources(), imageIds[position%imageIds.length]);
					ImageSpan imagespan = new ImageSpan(WebViewDetailActivity.this, bitmap);
					SpannableString spannableString;
					String expressionStr;
					if (position < 10) {
						expressionStr = "f00" + position;
					} else if (position < 100) {
						expressionStr = "f0" + position;  
                    } else {
                    	expressionStr = "f" + position;
                    }
					// Matches "f000" to "f099" and "f100" to "f107". ExpressionUtil uses it to
					// turn the code into an image span.
					String zhengze = "f0[0-9]{2}|f10[0-7]";
					spannableString = ExpressionUtil.getExpressionString(WebViewDetailActivity.this, expressionStr, zhengze);
					// The check runs on the raw text before the four-character code is added.
					// Example: 136 characters plus "f012" makes 140 and is allowed, while 137
					// characters is refused with a toast.
					if (editDetailComment.getText().toString().length() > 136) {
						showToast("字数超过限制", Toast.LENGTH_SHORT, true);
					} else {
						editDetailComment.append(spannableString);
					}
				}
			}
		});
	}
	
	/**
	 * Splits url at each '?' and returns the first segment containing "qmimage", or "" when none
	 * does. Example: "a.html?qmimage=2" gives "qmimage=2", and "a.html" gives "". A path that
	 * itself contains "qmimage" is returned as the first segment.
	 */
	protected String verImageOrUrl(String url) {
		String str2 = "";
		String[] str = url.split("[?]");
		for (int i = 0; i < str.length; i++) {
			if (str[i].indexOf("qmimage") != -1) {
				str2 = str[i];
				break;
			}
		}
		return str2;
	}
	@Override
	public void onClick(View v) {
		String sendContent;
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.imgtopback:
			backPage();
			break;
		case R.id.btnTopShare:
			// Swaps the page toolbar for the URL panel. Open, copy and cancel each swap back.
			relWebPage.setVisibility(View.GONE);
			linDetailUrl.setVisibility(View.VISIBLE);
			break;
		case R.id.relTopNum:
			// Opens CommentActivity with extras from the first loaded bean, checked in the order
			// news, activity, interactive, and requests result 3010. If no bean has loaded, it
			// starts with no extras.
			Intent intentComment = new Intent();
			MobclickAgent.onEvent(this, "DetailTopCommentNum");
			if (newsDetailBean != null) {
				intentComment = new Intent();
				intentComment.putExtra("news_title", newsDetailBean.news_title);
				// The imgUrl extra is a class name, then "@@@", then the full picture address.
				// Interactive content reuses the news prefix and is sent as content_type "0", with
				// report_count as its count.
				intentComment.putExtra("imgUrl", "NewsDetailActivity@@@" + newsDetailBean.pic_server + newsDetailBean.news_pic1);
				intentComment.putExtra("picUrl", newsDetailBean.pic_server);
				intentComment.putExtra("pageView", newsDetailBean.page_view);
				intentComment.putExtra("s_content_id", s_content_id);
				intentComment.putExtra("content_type", "0");
				intentComment.putExtra("comments_count", newsDetailBean.comments_count);
			} else if (activityDetailBean != null) {
				intentComment.putExtra("s_content_id", s_content_id);
				intentComment.putExtra("activity_name", activityDetailBean.activity_name);
				intentComment.putExtra("start_time", activityDetailBean.start_time);
				intentComment.putExtra("activity_addr", activityDetailBean.activity_addr);
				intentComment.putExtra("activity_title", activityDetailBean.activity_name);
				intentComment.putExtra("activity_time", activityDetailBean.start_time);
				intentComment.putExtra("pageView", activityDetailBean.page_view);
				intentComment.putExtra("imgUrl", "ActivityDetailActivity@@@" + activityDetailBean.pic_server + activityDetailBean.activity_pic);
				intentComment.putExtra("picUrl", activityDetailBean.pic_server);
				intentComment.putExtra("content_type", "1");
				intentComment.putExtra("comments_count", activityDetailBean.comments_count);
			} else if (interactivityDetailBean != null) {
				intentComment.putExtra("news_title", interactivityDetailBean.interactive_lable);
				intentComment.putExtra("imgUrl", "NewsDetailActivity@@@" + interactivityDetailBean.pic_server + interactivityDetailBean.interactive_pic);
				intentComment.putExtra("picUrl", interactivityDetailBean.pic_server);
				intentComment.putExtra("pageView", interactivityDetailBean.page_view);
				intentComment.putExtra("s_content_id", s_content_id);
				intentComment.putExtra("content_type", "0");
				intentComment.putExtra("comments_count", interactivityDetailBean.report_count);
			}
			startActivityForResult(CommentActivity.class, intentComment, 3010, true);
			break;
		case R.id.imgDetailShare:
			// When checkUserState returns true, the share panel does not open.
			if (checkUserState()) {
				return;
			}
			relatComment.setVisibility(View.GONE);
			relBottom.setVisibility(View.GONE);
			linShare.setVisibility(View.VISIBLE);
			linDetailShare.setVisibility(View.VISIBLE);
			linShare.setAnimation(AnimationUtils.loadAnimation(this, R.anim.push_up_in));
			break;
		case R.id.relDetailComment:
			if (checkUserState()) {
				return;
			}
			// The editor opens only when commenting is allowed and the page was not opened from
			// MessageActivity. Otherwise a toast says comments are off for this article.
			if ("1".equals(comment_permiss) && !"MessageActivity".equals(fromPage)) {
				MobclickAgent.onEvent(this, "DetailBottomCommentNum");
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("cuser_id", mShareFileUtils.getString("u_user_id_3", ""));
				map.put("detailComment", "" + (detailButtomCommentNum++));
				MobclickAgent.onEvent(this, "DetailBotomComment", map);
				RelatTopNum.setVisibility(View.VISIBLE);
				relatComment.setVisibility(View.GONE);
				relatDetailEdit.setVisibility(View.VISIBLE);
				editDetailComment.setHint("");
				// Clears any earlier draft, so each opening starts empty.
				editDetailComment.setText("");
				editDetailComment.requestFocus();
				// toggleSoftInput flips the keyboard, which here brings it up for the focused
				// field.
				imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS); // 显示或者隐藏输入法
			} else {
				RelatTopNum.setVisibility(View.GONE);
				showToast("此文章禁止评论", Toast.LENGTH_SHORT, true);
			}
			break;

		case R.id.btnDetailSend:
			if (checkUserState()) {
				return;
			}
			// sendflag refuses a second send while one is in flight. It is set in sendComment and
			// cleared by the reply or the failure.
			if (sendflag == false) {
				// The empty check below uses the same trimmed text. A whitespace-only draft counts
				// as non-empty in the text watcher, so this is where it gets refused.
				sendContent = editDetailComment.getText().toString().trim();
			} else {
				showToast("上条评论正在发送", Toast.LENGTH_SHORT, false);
				return;
			}
			if (editDetailComment.getText().toString().trim().length() == 0) {
				showToast("沉默是银，评论是金", Toast.LENGTH_LONG, false);
			} else {
				// Closes the editor and grid and restores the bars before the request goes out,
				// then hides the keyboard. The draft stays in the field until the next opening
				// clears it.
				gridViewCommentExpre.setVisibility(View.GONE);
				imgDetailExpre.setBackgroundResource(R.drawable.img_find_comment_expre);
				relatComment.setVisibility(View.VISIBLE);
				relBottom.setVisibility(View.VISIBLE);
				relatDetailEdit.setVisibility(View.GONE);
				gridViewCommentExpre.setVisibility(View.GONE);
				sendComment(sendContent);
				imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0); // 强制隐藏键盘
			}
			break;
		case R.id.imgDetailExpre:
			// Switches between emoticons and keyboard. When the grid is hidden, the keyboard goes
			// down, the grid shows and the icon becomes a keyboard; otherwise the reverse.
			if (View.GONE == gridViewCommentExpre.getVisibility()) {
				imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
				gridViewCommentExpre.setVisibility(View.VISIBLE);
				imgDetailExpre.setBackgroundResource(R.drawable.img_find_comment_input);
			} else {
				imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS); // 显示或者隐藏输入法
				gridViewCommentExpre.setVisibility(View.GONE);
				imgDetailExpre.setBackgroundResource(R.drawable.img_find_comment_expre);
			}
			break;
		case R.id.editDetailComment:
			// Tapping the text field closes the grid, so the keyboard and grid are not shown
			// together.
			if (gridViewCommentExpre.getVisibility() == View.VISIBLE) {
				gridViewCommentExpre.setVisibility(View.GONE);
				imgDetailExpre.setBackgroundResource(R.drawable.img_find_comment_expre);
			}
			break;
		case R.id.txtOpenBrow: // 打开浏览器
			// Opens copyUrl in whatever app handles VIEW for it, then returns to the toolbar. The
			// browse button is shown only on linked pages, where copyUrl has been set.
			yLog.i(TAG, copyUrl);
			Intent intentBrow = new Intent();
			intentBrow.setAction("android.intent.action.VIEW");
			Uri content_url = Uri.parse(copyUrl);
			intentBrow.setData(content_url);
			startActivity(intentBrow);
			relWebPage.setVisibility(View.VISIBLE);
			linDetailUrl.setVisibility(View.GONE);
			break;
		case R.id.txtCopyUrl:// 复制链接
			// Puts the current linked page's address on the clipboard.
			cmb.setText(copyUrl);
			showToast("以复制到剪切板", Toast.LENGTH_SHORT, true);
			relWebPage.setVisibility(View.VISIBLE);
			linDetailUrl.setVisibility(View.GONE);
			break;
		case R.id.txtDetailUrlCancel:// 取消
			relWebPage.setVisibility(View.VISIBLE);
			linDetailUrl.setVisibility(View.GONE);
			break;
		case R.id.imgInteractShare:
			if (checkUserState()) {
				return;
			}
			relInteract.setVisibility(View.GONE);
			relBottom.setVisibility(View.GONE);
			linShare.setVisibility(View.VISIBLE);
			linDetailShare.setVisibility(View.VISIBLE);
			linShare.setAnimation(AnimationUtils.loadAnimation(this, R.anim.push_up_in));
			break;
		case R.id.imgPartIn:
			// Opens the participation list with the interactive label and service id.
			// interactivityDetailBean must have loaded, or reading its label fails.
			if (checkUserState()) {
				return;
			}
			MobclickAgent.onEvent(this, "DetailInteractNum");
			Intent intentpartIn = new Intent();
			intentpartIn.putExtra("label", interactivityDetailBean.interactive_lable);
			intentpartIn.putExtra("serviceId", service_id);
			startActivity(InteractiveListActivity.class, intentpartIn, true);
			break;
		case R.id.linInteract:
			if (checkUserState()) {
				return;
			}
			MobclickAgent.onEvent(this, "DetailInteractNum");
			intent.putExtra("label", interactivityDetailBean.interactive_lable);
			intent.putExtra("serviceId", service_id);
			startActivity(InteractiveListActivity.class, intent, true);
			break;
		case R.id.imgLastPage:
			// With history, goes back a page. At the start of history, it restores the bottom bar
			// for content_type: the interactive bar for "2", the comment bar for all others.
			if (webDetailView.canGoBack()) {
				webDetailView.goBack();
				imgLastPage.setImageResource(R.drawable.img_last_step);
			} else {
				imgLastPage.setImageResource(R.drawable.img_last_step_un);
				relBottom.setVisibility(View.VISIBLE);
				yLog.i("Welcome", content_type);
				if ("2".equals(content_type)) {
					relInteract.setVisibility(View.VISIBLE);
				} else {
					relatComment.setVisibility(View.VISIBLE);
				}
			}
			break;
		case R.id.imgNextPage:
			// Goes forward when possible. Otherwise it only greys the arrow.
			if (webDetailView.canGoForward()) {
				webDetailView.goForward();
				imgNextPage.setImageResource(R.drawable.img_next_step);
			} else {
				imgNextPage.setImageResource(R.drawable.img_next_step_un);
			}
			break;
		case R.id.imgRefreshPage:
			webDetailView.reload();
			break;
		case R.id.imgWxFdShare:// 微信朋友圈分享
			// Closes the share panel first. An authorized platform gets a silent one-key share;
			// otherwise the platform label is stored and authorization starts, and paListener
			// continues on success.
			cancelBack();
			yLog.i(TAG, "微信朋友圈分享~~");
			if (wechatMoments.isValid()) {
				showShare(true, "WechatMoments");
				imgWxFdShare.setImageResource(R.drawable.img_wxfd_highlight);
			} else {
				showToast("你的爱机未安装微信", Toast.LENGTH_SHORT, true);
				platform = "wechatMoments";
				wechatMoments.setPlatformActionListener(pListener);
				wechatMoments.authorize();
			}
			break;
		case R.id.imgWxShare:// 微信分享
			cancelBack();
			yLog.i("etag", "pageView:" + pageView);
			yLog.i(TAG, "微信分享~~");
			if (wechat.isValid()) {
				showShare(true, "Wechat");
			} else {
				showToast("你的爱机未安装微信", Toast.LENGTH_SHORT, true);
				platform = "wechat";
				wechat.setPlatformActionListener(pListener);
				wechat.authorize();
			}
			break;
		case R.id.imgQQShare:
			cancelBack();
			yLog.i(TAG, "QQ分享");
			if (qqShare.isValid()) {
				cancelBack();
				showShare(true, "QQ");
			} else {
				showToast("你的爱机未安装QQ", Toast.LENGTH_SHORT, true);
				platform = "qqShare";
				// QQ is the only platform set up with SSOSetting before authorize.
				qqShare.SSOSetting(true); // 设置为true表示不用使用客户端登录
				qqShare.setPlatformActionListener(pListener);
				qqShare.authorize();
			}
			break;
		case R.id.imgTWeiboShare:
			cancelBack();
			// Tencent Weibo, Sina, Renren and Qzone skip the isValid check and always open
			// ShareDetailActivity with the platform label plus the content extras.
			platform = "tWeiboShare";
			intent.putExtra("platform", platform);
			// Interactive content is passed on as content_type "0", with interactive_lable as the
			// title and report_count as the comment count. The bean for the current content_type
			// must already be loaded.
			if ("0".equals(content_type)) {
				intent.putExtra("news_title", newsDetailBean.news_title);
				intent.putExtra("imgUrl", "NewsDetailActivity@@@" + newsDetailBean.pic_server + newsDetailBean.news_pic1);
				intent.putExtra("picUrl", newsDetailBean.pic_server);
				intent.putExtra("pageView", newsDetailBean.page_view);
				intent.putExtra("s_content_id", s_content_id);
				intent.putExtra("content_type", "0");
				intent.putExtra("comments_count", newsDetailBean.comments_count);
			} else if ("1".equals(content_type)) {
				intent.putExtra("s_content_id", s_content_id);
				intent.putExtra("activity_name", activityDetailBean.activity_name);
				intent.putExtra("start_time", activityDetailBean.start_time);
				intent.putExtra("activity_addr", activityDetailBean.activity_addr);
				intent.putExtra("activity_title", activityDetailBean.activity_name);
				intent.putExtra("activity_time", activityDetailBean.start_time);
				intent.putExtra("pageView", activityDetailBean.page_view);
				intent.putExtra("imgUrl", "ActivityDetailActivity@@@" + activityDetailBean.pic_server + activityDetailBean.activity_pic);
				intent.putExtra("picUrl", activityDetailBean.pic_server);
				intent.putExtra("content_type", "1");
				intent.putExtra("comments_count", activityDetailBean.comments_count);
			} else if ("2".equals(content_type)) {
				intent.putExtra("news_title", interactivityDetailBean.interactive_lable);
				intent.putExtra("imgUrl", "NewsDetailActivity@@@" + interactivityDetailBean.pic_server + interactivityDetailBean.interactive_pic);
				intent.putExtra("picUrl", interactivityDetailBean.pic_server);
				intent.putExtra("pageView", interactivityDetailBean.page_view);
				intent.putExtra("s_content_id", s_content_id);
				intent.putExtra("content_type", "0");
				intent.putExtra("comments_count", interactivityDetailBean.report_count);
			}
			startActivity(ShareDetailActivity.class, intent, true);
			break;
		case R.id.imgSinaShare:
			cancelBack();
			intent.putExtra("platform", "sinaWeibo");
			if ("0".equals(content_type)) {
				intent.putExtra("news_title", newsDetailBean.news_title);
				intent.putExtra("imgUrl", "NewsDetailActivity@@@" + newsDetailBean.pic_server + newsDetailBean.news_pic1);
				intent.putExtra("picUrl", newsDetailBean.pic_server);
				intent.putExtra("pageView", newsDetailBean.page_view);
				intent.putExtra("s_content_id", s_content_id);
				intent.putExtra("content_type", "0");
				intent.putExtra("comments_count", newsDetailBean.comments_count);
			} else if ("1".equals(content_type)) {
				intent.putExtra("s_content_id", s_content_id);
				intent.putExtra("activity_name", activityDetailBean.activity_name);
				intent.putExtra("start_time", activityDetailBean.start_time);
				intent.putExtra("activity_addr", activityDetailBean.activity_addr);
				intent.putExtra("activity_title", activityDetailBean.activity_name);
				intent.putExtra("activity_time", activityDetailBean.start_time);
				intent.putExtra("pageView", activityDetailBean.page_view);
				intent.putExtra("imgUrl", "ActivityDetailActivity@@@" + activityDetailBean.pic_server + activityDetailBean.activity_pic);
				intent.putExtra("picUrl", activityDetailBean.pic_server);
				intent.putExtra("content_type", "1");
				intent.putExtra("comments_count", activityDetailBean.comments_count);
			} else if ("2".equals(content_type)) {
				intent.putExtra("news_title", interactivityDetailBean.interactive_lable);
				intent.putExtra("imgUrl", "NewsDetailActivity@@@" + interactivityDetailBean.pic_server + interactivityDetailBean.interactive_pic);
				intent.putExtra("picUrl", interactivityDetailBean.pic_server);
				intent.putExtra("pageView", interactivityDetailBean.page_view);
				intent.putExtra("s_content_id", s_content_id);
				intent.putExtra("content_type", "0");
				intent.putExtra("comments_count", interactivityDetailBean.report_count);
			}
			startActivity(ShareDetailActivity.class, intent, true);
			break;

		case R.id.imgRenRenhare:
			cancelBack();
			intent.putExtra("platform", "renren");
			if ("0".equals(content_type)) {
				intent.putExtra("news_title", newsDetailBean.news_title);
				intent.putExtra("imgUrl", "NewsDetailActivity@@@" + newsDetailBean.pic_server + newsDetailBean.news_pic1);
				intent.putExtra("picUrl", newsDetailBean.pic_server);
				intent.putExtra("pageView", newsDetailBean.page_view);
				intent.putExtra("s_content_id", s_content_id);
				intent.putExtra("content_type", "0");
				intent.putExtra("comments_count", newsDetailBean.comments_count);
			} else if ("1".equals(content_type)) {
				intent.putExtra("s_content_id", s_content_id);
				intent.putExtra("activity_name", activityDetailBean.activity_name);
				intent.putExtra("start_time", activityDetailBean.start_time);
				intent.putExtra("activity_addr", activityDetailBean.activity_addr);
				intent.putExtra("activity_title", activityDetailBean.activity_name);
				intent.putExtra("activity_time", activityDetailBean.start_time);
				intent.putExtra("pageView", activityDetailBean.page_view);
				intent.putExtra("imgUrl", "ActivityDetailActivity@@@" + activityDetailBean.pic_server + activityDetailBean.activity_pic);
				intent.putExtra("picUrl", activityDetailBean.pic_server);
				intent.putExtra("content_type", "1");
				intent.putExtra("comments_count", activityDetailBean.comments_count);
			} else if ("2".equals(content_type)) {
				intent.putExtra("news_title", interactivityDetailBean.interactive_lable);
				intent.putExtra("imgUrl", "NewsDetailActivity@@@" + interactivityDetailBean.pic_server + interactivityDetailBean.interactive_pic);
				intent.putExtra("picUrl", interactivityDetailBean.pic_server);
				intent.putExtra("pageView", interactivityDetailBean.page_view);
				intent.putExtra("s_content_id", s_content_id);
				intent.putExtra("content_type", "0");
				intent.putExtra("comments_count", interactivityDetailBean.report_count);
			}
			startActivity(ShareDetailActivity.class, intent, true);
			break;
		case R.id.imgQzoneShare:
			cancelBack();
			intent.putExtra("platform", "qzone");
			if ("0".equals(content_type)) {
				intent.putExtra("news_title", newsDetailBean.news_title);
				intent.putExtra("imgUrl", "NewsDetailActivity@@@" + newsDetailBean.pic_server + newsDetailBean.news_pic1);
				intent.putExtra("picUrl", newsDetailBean.pic_server);
				intent.putExtra("pageView", newsDetailBean.page_view);
				intent.putExtra("s_content_id", s_content_id);
				intent.putExtra("content_type", "0");
				intent.putExtra("comments_count", newsDetailBean.comments_count);
			} else if ("1".equals(content_type)) {
				intent.putExtra("s_content_id", s_content_id);
				intent.putExtra("activity_name", activityDetailBean.activity_name);
				intent.putExtra("start_time", activityDetailBean.start_time);
				intent.putExtra("activity_addr", activityDetailBean.activity_addr);
				intent.putExtra("activity_title", activityDetailBean.activity_name);
				intent.putExtra("activity_time", activityDetailBean.start_time);
				intent.putExtra("pageView", activityDetailBean.page_view);
				intent.putExtra("imgUrl", "ActivityDetailActivity@@@" + activityDetailBean.pic_server + activityDetailBean.activity_pic);
				intent.putExtra("picUrl", activityDetailBean.pic_server);
				intent.putExtra("content_type", "1");
				intent.putExtra("comments_count", activityDetailBean.comments_count);
			} else if ("2".equals(content_type)) {
				intent.putExtra("news_title", interactivityDetailBean.interactive_lable);
				intent.putExtra("imgUrl", "NewsDetailActivity@@@" + interactivityDetailBean.pic_server + interactivityDetailBean.interactive_pic);
				intent.putExtra("picUrl", interactivityDetailBean.pic_server);
				intent.putExtra("pageView", interactivityDetailBean.page_view);
				intent.putExtra("s_content_id", s_content_id);
				intent.putExtra("content_type", "0");
				intent.putExtra("comments_count", interactivityDetailBean.report_count);
			}
			startActivity(ShareDetailActivity.class, intent, true);
			break;

		case R.id.imgEverShare:
			cancelBack();
			// Evernote, once authorized, opens ShareDetailActivity with only the platform label
			// and no content extras.
			if (evernote.isValid()) {
				Intent intent2 = new Intent();
				intent2.putExtra("platform", "evernote");
				startActivity(ShareDetailActivity.class, intent2, true);
				imgEverShare.setImageResource(R.drawable.img_evernote_highlight);
			} else {
				platform = "evernote";
				evernote.setPlatformActionListener(pListener);
				evernote.authorize();
			}
			
			break;
		case R.id.txtDetailCancel:
			cancelBack();
			break;
		default:
			break;
		}
	}
	/**
	 * Closes the share panel with a slide-down animation and restores the bar for content_type.
	 * For any value other than "0", "1" or "2" nothing changes.
	 */
	private void cancelBack() {
		if ("0".equals(content_type)) {
			relatComment.setVisibility(View.VISIBLE);
			relBottom.setVisibility(View.VISIBLE);
			linDetailShare.setVisibility(View.GONE);
			linShare.setVisibility(View.GONE);
			linShare.setAnimation(AnimationUtils.loadAnimation(this, R.anim.push_down_out));
		} else if ("1".equals(content_type)) {
			relatComment.setVisibility(View.VISIBLE);
			relBottom.setVisibility(View.VISIBLE);
			linDetailShare.setVisibility(View.GONE);
			linShare.setVisibility(View.GONE);
			linShare.setAnimation(AnimationUtils.loadAnimation(this, R.anim.push_down_out));
		} else if ("2".equals(content_type)) {
			relInteract.setVisibility(View.VISIBLE);
			relBottom.setVisibility(View.VISIBLE);
			linDetailShare.setVisibility(View.GONE);
			linShare.setVisibility(View.GONE);
			linShare.setAnimation(AnimationUtils.loadAnimation(this, R.anim.push_down_out));
		}
	}
	// 编辑框添加字数监听器
	private TextWatcher commentwatcher = new TextWatcher() {
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// Characters with codes 1 to 126 count as 0.5 and all others as 1. Example: "ab" plus
			// two non-ASCII characters counts 0.5+0.5+1+1 = 3; 280 ASCII characters reach exactly
			// 140, and the 281st gives 140.5 and disables the button. An emoticon code such as
			// "f012" counts 2.
			String textContent = editDetailComment.getText().toString();
			double len = 0; // 记录评论文字长度
			for (int i = 0; i < textContent.length(); i++) {
				int temp = (int) textContent.charAt(i);
				if (temp > 0 && temp < 127) {
					len = len + 0.5;
				} else {
					len = len + 1;
				}
			}
			if (len > 0 && len <= 140) {
				// The isEnabled checks recolor the button only when its state actually changes.
				// The over-limit toast still shows on every edit while the text stays too long.
				if (!btnDetailSend.isEnabled()) {
					btnDetailSend.setEnabled(true);
					btnDetailSend.setBackgroundColor(Color.parseColor("#40B6DE"));
					btnDetailSend.setTextColor(Color.parseColor("#FFFFFD"));
				}
			} else if (len != 0) {
				if (btnDetailSend.isEnabled()) {
					btnDetailSend.setEnabled(false);
					btnDetailSend.setBackgroundColor(Color.parseColor("#D3D3D3"));
					btnDetailSend.setTextColor(Color.parseColor("#7F7F7F"));
				}
				showToast("字数超过140！", Toast.LENGTH_SHORT, true);
			} else if (len == 0) {
				btnDetailSend.setEnabled(false);
				btnDetailSend.setBackgroundColor(Color.parseColor("#D3D3D3"));
				btnDetailSend.setTextColor(Color.parseColor("#7F7F7F"));
			}
		}
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}
		@Override
		public void afterTextChanged(Editable s) {
		}
	};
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
		return getLayoutInflater().inflate(R.layout.web_detail_view, null);
	}
	/**
	 * 获取头条详情
	 */
	private void requestNewsDetailData() {
		showProgressBar();
		mRequestDataSingleUitls = RequestDataSingleUitlsForQm.getInstanceOfRequestDataSingle();
		RequestBeanForQm requestBeanForNewsDetail = QmNetUtils.getRequestBean(WebViewDetailActivity.this, mShareFileUtils, content_type, service_id, s_content_id, R.string.method_contentDetail);
		requestBeanForNewsDetail.mHandler = handler;
		// Each content id has its own cache name, and the etag stored locally under that name goes
		// out with the request.
		requestBeanForNewsDetail.cacheName = "contentDetail" + s_content_id;
		requestBeanForNewsDetail.mRequestDataMap.put("etag", BussinessUtils.getLocalEtagValue(requestBeanForNewsDetail.cacheName));
		requestBeanForNewsDetail.mUrlType = REQUEST_NEWDETAILSLIST;
		// Failures of this request are not handled by the frame.
		requestBeanForNewsDetail.isProcessExceptionByFrame = false;
		mRequestDataSingleUitls.requestDataFromServer(requestBeanForNewsDetail);
	}
	/**
	 *  评论发送
	 * @param commentContent
	 */
	
	private void sendComment(String commentContent) {
		sendflag = true;
		showToast("开始评论", Toast.LENGTH_SHORT, true);
		mRequestDataSingleUitls = RequestDataSingleUitlsForQm.getInstanceOfRequestDataSingle();
		RequestBeanForQm requesBeanForSendComment = QmNetUtils.getRequestBean(WebViewDetailActivity.this, mShareFileUtils, s_content_id, commentContent, "", "", content_type, R.string.method_addcomment);
		requesBeanForSendComment.mHandler = handler;
		requesBeanForSendComment.dialogType = 1;
		requesBeanForSendComment.mUrlType = REQUEST_SENDCOMMEND;
		requesBeanForSendComment.isProcessExceptionByFrame = true;
		mRequestDataSingleUitls.requestDataFromServer(requesBeanForSendComment);
	}
	
	@SuppressLint("HandlerLeak")	
	final Handler handler = new Handler() {
		
		@Override
		public void handleMessage(Message msg) {
			RequestBeanForQm requesBean = (RequestBeanForQm) msg.obj;
			switch (msg.what) {
			case 8000:// 获取数据成功

				if (requesBean.mUrlType == REQUEST_NEWDETAILSLIST) {
					hideLoading();
					// Only the bean for the current content_type is read. Each branch builds
					// detailUrl as the server prefix plus the content path and copies the fields
					// that showShare and the share extras use.
					if ("0".equals(content_type)) {
						newsDetailBean = (NewsDetailBean) requesBean.returnObj;
						if (newsDetailBean != null) {
							// An empty count leaves mCommentCount unchanged, which is 0 on first
							// load. The interactive branch never touches the count, because its
							// count view is hidden.
							if (!"".equals(newsDetailBean.comments_count)) {
								mCommentCount = Integer.valueOf(newsDetailBean.comments_count);
							}
							detailUrl = newsDetailBean.pic_server + newsDetailBean.news_content;
							txtTopNum.setText(mCommentCount + "");
							
							detailUrl = newsDetailBean.pic_server + newsDetailBean.news_content;
							imageList = newsDetailBean.picList;
							serverPic = newsDetailBean.pic_server;
							news_title = newsDetailBean.news_title;
							comment_permiss = newsDetailBean.comment_permiss;
							imgUrl = newsDetailBean.pic_server + newsDetailBean.news_pic1;
							picUrl = newsDetailBean.news_pic1;
							pageView = newsDetailBean.page_view;
						}
					} else if ("1".equals(content_type)) {
						activityDetailBean = (ActivityDetailBean) requesBean.returnObj;
						if (activityDetailBean != null) {
							if (!"".equals(activityDetailBean.comments_count)) {
								mCommentCount = Integer.valueOf(activityDetailBean.comments_count);
							}
							txtTopNum.setText(mCommentCount + "");
							
							news_title = activityDetailBean.activity_name;
							imageList = activityDetailBean.picList;
							serverPic = activityDetailBean.pic_server;
							comment_permiss = activityDetailBean.comment_permiss;
							imgUrl = activityDetailBean.pic_server + activityDetailBean.activity_pic;
							picUrl = activityDetailBean.activity_pic;
							pageView = activityDetailBean.page_view;
							detailUrl = activityDetailBean.pic_server + activityDetailBean.activity_desc;
						}
					} else if ("2".equals(content_type)) {
						interactivityDetailBean = (InteractivityDetailBean) requesBean.returnObj;
						if (interactivityDetailBean != null) {
							
							news_title = interactivityDetailBean.title;
							imgUrl = interactivityDetailBean.pic_server + interactivityDetailBean.interactive_pic;
							picUrl = interactivityDetailBean.interactive_pic;
							imageList = interactivityDetailBean.picList;
							serverPic = interactivityDetailBean.pic_server;
							comment_permiss = interactivityDetailBean.comment_permiss;
							pageView = interactivityDetailBean.page_view;
							detailUrl = interactivityDetailBean.pic_server + interactivityDetailBean.interactive_desc;
							// The interactive bar shows the participant count instead of a comment
							// count.
							txtInteractNum.setText("已有" + interactivityDetailBean.report_count + "人参与");
						}
					}
					// Runs even when the bean is null. detailUrl then keeps its earlier value,
					// which on first load is null, so nothing loads.
					loadUrl();
				} else if (requesBean.mUrlType == REQUEST_SENDCOMMEND) {
					SendCommentBean returnObj = (SendCommentBean) requesBean.returnObj;
					
					relatComment.setVisibility(View.VISIBLE);
					relatDetailEdit.setVisibility(View.GONE);
					gridViewCommentExpre.setVisibility(View.GONE);
					// The count is raised locally after a successful send rather than by fetching
					// the detail again.
					mCommentCount = mCommentCount + 1;
					txtTopNum.setText(mCommentCount + "");
					showToast("评论完成!", Toast.LENGTH_SHORT, true);
					sendflag = false;
				}
				break;
			default:
				break;
			}
		}

	};
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			yLog.i("report_ids", relatDetailEdit.getVisibility() + "");
			if (relatDetailEdit.getVisibility() == View.VISIBLE) {
				yLog.i("report_ids", relatDetailEdit.getVisibility() + "123123");
				relatComment.setVisibility(View.VISIBLE);
				relatDetailEdit.setVisibility(View.GONE);
				gridViewCommentExpre.setVisibility(View.GONE);
				return false;
			} else if(linDetailShare.getVisibility() == View.VISIBLE && "1".equals(comment_permiss)){
				yLog.i("report_ids", "linDetailShare.getVisibility():"+linDetailShare.getVisibility() );
				if ("0".equals(content_type)) {
					relatComment.setVisibility(View.VISIBLE);
					relBottom.setVisibility(View.VISIBLE);
					linDetailShare.setVisibility(View.GONE);
					linShare.setVisibility(View.GONE);
					return false;
				} else if ("1".equals(content_type)) {
					relatComment.setVisibility(View.VISIBLE);
					relBottom.setVisibility(View.VISIBLE);
					linDetailShare.setVisibility(View.GONE);
					linShare.setVisibility(View.GONE);
					return false;
				} else if ("2".equals(content_type)) {
					relInteract.setVisibility(View.VISIBLE);
					relBottom.setVisibility(View.VISIBLE);
					linDetailShare.setVisibility(View.GONE);
					linShare.setVisibility(View.GONE);
					return false;
				} 
				return false;
			} else if (webDetailView.canGoBack()) {
				webDetailView.goBack();
				return false;
			} else if (isFromPush) {
				finish();
				startActivity(IndexActivity.class, new Intent(), true);
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}
	/**
	 * 调用一键分享
	 * @param silent
	 * @param platform
	 */
	private void showShare(boolean silent, String platform) {
		OnekeyShare oks = new OnekeyShare();
		if ("QQ".equals(platform)) {	
			yLog.i(TAG, "picUrl:" + picUrl);
			oks.setTitle(news_title);
			oks.setTitleUrl(pageView);
			oks.setText(news_title);
			oks.setUrl(pageView);
			yLog.i("etag", "pageView:" + pageView);
			
			if (serverPic.equals(imgUrl)) {
				oks.setImageUrl("http://www.share-site.example/logo.jpg");
			} else {
				oks.setImageUrl(imgUrl);
			}
			
		} else {
			// picUrl must be non-null here. It is set only by a detail response, so this needs the
			// data to have loaded.
			if (picUrl.length() > 0) {
				oks.setTitle(news_title);
				oks.setTitleUrl(pageView);
				oks.setText(news_title);
				oks.setUrl(pageView);
				yLog.i("etag", "serverPic:" + serverPic);
				yLog.i("etag", "imgUrl:" + imgUrl);
				
				if (serverPic.equals(imgUrl)) {
					oks.setImageUrl("http://www.share-site.example/logo.jpg");
				} else {
					oks.setImageUrl(imgUrl);
				}
			} else {
				oks.setTitle(news_title);
				oks.setTitleUrl(pageView);
				oks.setText(news_title);
				oks.setUrl(pageView);
				yLog.i("etag", "serverPic:" + serverPic);
				yLog.i("etag", "imgUrl:" + imgUrl);
				if (serverPic.equals(imgUrl)) {
					oks.setImageUrl("http://www.share-site.example/logo.jpg");
				} else {
					oks.setImageUrl(imgUrl);
				}
			}
		}
		
		oks.setSilent(silent);
		if (platform != null) {
			oks.setPlatform(platform);
		}
		oks.show(this);
	}
	/**
	 * Picks external storage when it is mounted, otherwise the app files folder plus the stored
	 * cache subpath. It writes the bundled qm drawable there as a quality-100 JPEG only if the
	 * file is absent. Any error, including createNewFile throwing when the folder does not exist,
	 * leaves share_img null.
	 */
	private void initImagePath() {
		try {
			if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) && Environment.getExternalStorageDirectory().exists()) {
				share_img = Environment.getExternalStorageDirectory().getAbsolutePath() + "/qm3.0/"
						+ "qm.jpg";
			} else {
				share_img = getApplication().getFilesDir().getAbsolutePath() + mShareFileUtils.getString(Constant.C_FILE_CACHE_PATH, "") + "qm.jpg";
			}

			File file = new File(share_img);
			if (!file.exists()) {
				file.createNewFile();
				Bitmap pic = BitmapFactory.decodeResource(getResources(), R.drawable.qm);
				try (FileOutputStream fos = new FileOutputStream(file)) {
					pic.compress(Bitmap.CompressFormat.JPEG, 100, fos);
					fos.flush();
				}
			}
		} catch (Throwable t) {
			t.printStackTrace();
			share_img = null;
		}
	}
	/**
	 * Receives authorization results for every platform that started authorize here.
	 */
	class paListener implements PlatformActionListener {
		
		@Override
		public void onComplete(Platform sharePlatform, int arg1, HashMap<String, Object> arg2) {
			yLog.i(TAG, "Platform:" + sharePlatform + "arg1:" + arg1);
			new Intent();
			Intent intent = new Intent();
			intent.putExtra("platform", platform);
			startActivity(ShareDetailActivity.class, intent, true);
			showToast("绑定成功", Toast.LENGTH_SHORT, true);
		}
		
		@Override
		public void onError(Platform sharePlatform, int arg1, Throwable arg2) {
			yLog.i(TAG, "Platform:" + sharePlatform);
			// Finds the platform by comparing the part of toString before '@' with fully qualified
			// class names. QQ zone and the two WeChat kinds get a not-installed toast; every other
			// failure gets a generic bind-failed toast.
			if ("cn.sharesdk.tencent.qzone.QZone".equals(sharePlatform.toString().split("@")[0])) {
				showToast("你的爱机没有安装QQ", Toast.LENGTH_SHORT, true);
			} else if ("cn.sharesdk.wechat.friends.Wechat".equals(sharePlatform.toString().split("@")[0])) {
				showToast("你的爱机没有安装微信", Toast.LENGTH_SHORT, true);
			} else if ("cn.sharesdk.wechat.moments.WechatMoments".equals(sharePlatform.toString().split("@")[0])) {
				showToast("你的爱机没有安装微信", Toast.LENGTH_SHORT, true);
			} else {
				showToast("绑定失败", Toast.LENGTH_SHORT, true);
			}
		}

		
		@Override
		public void onCancel(Platform sharePlatform, int arg1) {
			showToast("取消绑定", Toast.LENGTH_SHORT, true);
			
		}
	};
	@Override
	public void slideRight(boolean isBack) {
		if (isFromPush) {
			finish();
			startActivity(IndexActivity.class, new Intent(), true);
		} else {
			backPage();
		}
	}
	 /***
	  * 
	  * @功能描述: 自定义表情数组
	  */
	private int imageIds[] = new int[107];
	/**
	 * Looks up drawables f000 to f013 by name and adds each one that decodes to the adapter, in
	 * order. With all 14 present, grid position 13 is f013, which the click listener treats as the
	 * delete key.
	 */
	private void createGridView() {

		// 表情图标数组 f000-f106,一共107个;为了兼容正则匹配是方便找到图片，所以把图片放到数组里
		List<Map<String, Object>> listItems = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < 14; i++) {
			try {
				if (i < 10) {
					// Reads the static int field of R.drawable by reflection. A name that is
					// missing is logged and leaves that slot at 0.
					imageIds[i] = Integer.parseInt(R.drawable.class.getDeclaredField("f00" + i).get(null).toString());
				} else if (i < 14 && i >= 10) {
					imageIds[i] = Integer.parseInt(R.drawable.class.getDeclaredField("f0" + i).get(null).toString());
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

			Map<String, Object> listItem = new HashMap<String, Object>();
			Bitmap bitmap = BitmapFactory.decodeResource(getResources(), imageIds[i]);
			// Only drawables that decode become grid items, so one missing drawable would shift
			// every later position by one.
			if (bitmap != null) {
				yLog.i("report_ids", bitmap.toString() + "adsfasdf");
				listItem.put("image", imageIds[i]);
				listItems.add(listItem);
			}
		}
		SimpleAdapter simpleAdapter = new SimpleAdapter(this, listItems, R.layout.expre_gridview_item, new String[] { "image" }, new int[] { R.id.imgExpre });
		gridViewCommentExpre.setAdapter(simpleAdapter);
	}
	private class MyWebViewDownLoadListener implements DownloadListener {
		@Override
		public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
			// Hands the download URL to any app that can VIEW it. When no app can, only a log line
			// is written and the page stays as it was.
			Uri uri = Uri.parse(url);
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			try {
				startActivity(intent);
			} catch (ActivityNotFoundException e) {
				yLog.i(TAG, "no activity for download");
			}
		}
	}

	/** The comment is sent with the frame handling its failures, which reach the page only here. */
	@Override
	public void informPageFailed(RequestBeanForQm requestBean) {
		// Only a failed comment send clears sendflag, which allows the user to send again.
		if (requestBean.mUrlType == REQUEST_SENDCOMMEND) {
			sendflag = false;
		}
	}
}
