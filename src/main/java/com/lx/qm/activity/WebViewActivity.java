/*
 * Shows a web page named by the intent extras inside a WebView with a title bar, keeps link
 * navigation inside the view and exposes a small JavaScript bridge. onCreate configures the
 * WebView, then attaches the clients and click handlers, and only then loads the URL, so
 * onPageStarted already records the host of the first page. That recorded host, shared with the
 * bridge, must equal the host of the starting URL before JavaScript may ask whether a package is
 * installed or launch it. Back actions step through page history before closing, and downloads are
 * handed to whatever app can view the URL.
 */
package com.lx.qm.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.frame.utils.yLog;
import com.lx.qm.R;
import com.lx.qm.base.QmBaseActivity;

public class WebViewActivity extends QmBaseActivity {
	private TextView txt_top;
	private String serviceName;
	private String webUrl;
	private WebView webView;
	private ImageView imgTopBack;
	private ImageView btnTopRight;
	// 当前页面的主机名，只有本服务的页面能调用 JavaScriptClient
	private volatile String pageHost;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
       
		findViewById();
		setListener();
		processBiz();
	}

	@Override
	protected View loadContentLayout() {
		return getLayoutInflater().inflate(R.layout.web_view, null);
	}

	@Override
	protected void findViewById() {
		webView = (WebView) findViewById(R.id.webView);
		// Caching is off, so every load goes to the network; JavaScript must be on for pages to
		// use the bridge added below.
		webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setDefaultTextEncodingName("UTF-8");
		txt_top = (TextView) findViewById(R.id.txtTop);
		imgTopBack = (ImageView) findViewById(R.id.imgtopback);
		btnTopRight = (ImageView) findViewById(R.id.btnTopRight);
		btnTopRight.setVisibility(View.VISIBLE);
		btnTopRight.setImageResource(R.anim.btn_webview_exit);
		
		// Pages reach the inner class as window.JavaScriptClient; its methods check the page host
		// themselves.
		webView.addJavascriptInterface(new DemoJavaScriptInterface(),
				"JavaScriptClient");
		
		webView.setDownloadListener(new MyWebViewDownLoadListener());
		
		
	}

	@Override
	protected void setListener() {
		
		imgTopBack.setOnClickListener(this);
		btnTopRight.setOnClickListener(this);
		

		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
				// The dialog is shown only when progress reports exactly 10 and is hidden at 100;
				// a load whose reports skip 10 shows nothing from here.
				if (newProgress == 100) {
					hideLoading();
				} else if (newProgress == 10) {
					showLoadingByRandomContent("正在加载...");
				}

			}

		});

		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				
				// Every link loads in this same view, and returning true tells the WebView the URL
				// is handled, so no external browser opens.
				view.loadUrl(url);
				return true;
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				// Runs on the UI thread for each page start, while the bridge reads this value on
				// the WebView's own bridge thread, hence the volatile field.
				pageHost = Uri.parse(url).getHost();
			}
		});

	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.imgtopback:

			// Steps back in page history first; the screen closes only when there is no history,
			// whereas the right-hand button closes at once.
			if (webView.canGoBack()) {

				webView.goBack();

			} else {

				backPage();

			}

			break;
		case R.id.btnTopRight:
			backPage();
			break;
		default:
			break;
		}
	}

	@Override
	protected void processBiz() {
		
		serviceName = getIntent().getStringExtra("serviceName");
		txt_top.setText(serviceName);
		webUrl = getIntent().getStringExtra("webViewUrl");
		showLoadingByRandomContent("正在加载...");
		webView.loadUrl(webUrl);

	}

	@Override
	public void refresh(Object... param) {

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
	public void slideRight(boolean isBack) {
		
		if (webView.canGoBack()) {
			
			webView.goBack();
			
		} else {
			
			backPage();
			
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean retValue;
		// Consumes the back key only when the page can go back; otherwise the base class handles
		// the key.
		if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {

			webView.goBack();
			retValue=true;
		}else{
			
			retValue=super.onKeyDown(keyCode, event);
		}
		return retValue;

	}

	
	private class MyWebViewDownLoadListener implements DownloadListener {  
	    @Override  
	    public void onDownloadStart(String url, String userAgent,  
	            String contentDisposition, String mimetype, long contentLength) {          
	    	
	    	
	    	// The download URL is opened through ACTION_VIEW; if no app can handle it, the
	    	// exception is caught and only logged.
	    	Uri uri = Uri.parse(url);  
	    	Intent intent = new Intent(Intent.ACTION_VIEW, uri);  
	    	
	    	try {
	    		startActivity(intent);
	    	} catch (ActivityNotFoundException e) {
	    		yLog.i("webview", "no activity for download");
	    	}
	    }  
	}
	

	
	final class DemoJavaScriptInterface {

		public DemoJavaScriptInterface() {
		}

		/**
		 * A null host, as before any page has started, counts as untrusted; after a link leads to
		 * another host, both bridge methods refuse until a page on the starting host loads.
		 */
		private boolean isTrustedPage() {
			String host = pageHost;
			return host != null && host.equals(Uri.parse(webUrl).getHost());
		}

		@JavascriptInterface
		public int isAppInstalled(String pageName) {
			int retValue = 0;
			yLog.i("webview", "pageName:" + pageName);
			if (!isTrustedPage()) {
				return retValue;
			}

			try {
				// Flags 0 asks for basic info only; an unknown name throws NameNotFoundException
				// rather than returning null.
				PackageInfo packageInfo = getPackageManager()
						.getPackageInfo(pageName, 0);

				if (packageInfo == null) {
					return retValue;
				}

			} catch (PackageManager.NameNotFoundException e) {
				yLog.i("webview", "not installed 0");
				System.out.println("not installed 0");
				return retValue;
			}

			retValue = 1;
			yLog.i("webview", "is installed 1");
			System.out.println("is installed 1");

			return retValue;
		}
		
		@JavascriptInterface 
	    public void startApp(String pageName){
			if (!isTrustedPage()) {
				return;
			}
			Intent i = null; 
	        PackageManager manager = getPackageManager(); 
	      
	            i = manager.getLaunchIntentForPackage(pageName); 
	            // A package with no launchable activity yields null, and then nothing is started.
	            if (i != null) { 
	                startActivity(i); 
	            } 
	    } 
	}
	
}
