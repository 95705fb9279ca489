/*
 * Shows the about screen: a title, a link to the usage terms page, and a version button that acts
 * on an update URL kept in shared preferences. onCreate runs findViewById, processBiz and
 * setListener in that order, because processBiz and the listeners need the views to be bound
 * already. The new-version badge and the button both read the same verUrl key. A tap that starts
 * the update clears that key, so the badge and later taps then see no pending update.
 */
package com.lx.qm.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lx.qm.R;
import com.lx.qm.base.QmBaseActivity;
import com.lx.qm.services.ServicesManager;

public class AboutActivity extends QmBaseActivity {
	private TextView txtZqCm,txtTop,txtAboutService;
	private ImageView imgTopBack,imgAboutNew;
	private Button btnAbout;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		findViewById();
		processBiz();
		setListener();
	}
	@Override
	protected void findViewById() {
		imgAboutNew=(ImageView) findViewById(R.id.imgAboutNew);
		txtZqCm=(TextView) findViewById(R.id.txtZqCm);
		txtZqCm.setText("示例&样例"+" 出品");
		txtTop=(TextView) findViewById(R.id.txtTop);
		txtTop.setText("关于青梅");
		imgTopBack = (ImageView) findViewById(R.id.imgtopback);
		imgAboutNew=(ImageView) findViewById(R.id.imgAboutNew);
		txtAboutService=(TextView) findViewById(R.id.txtAboutService);
		btnAbout=(Button) findViewById(R.id.btnAbout);
	}

	@Override
	protected void processBiz() {
		// A non-empty verUrl means an update is pending, so the badge is shown. A missing key
		// returns the empty default and hides the badge.
		if(mShareFileUtils.getString("verUrl", "").length()>0){
			imgAboutNew.setVisibility(View.VISIBLE);
		}else{
			imgAboutNew.setVisibility(View.GONE);
		}
	}

	@Override
	protected void setListener() {
		imgTopBack.setOnClickListener(this);
		txtAboutService.setOnClickListener(this);
		btnAbout.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imgtopback:
			backPage();
			break;
		case R.id.txtAboutService:
			Intent intent=new Intent();
			intent.putExtra("serviceName", "青梅用户使用条款");
			intent.putExtra("webViewUrl", "http://mapi.app.example/readme.htm");
			startActivity(WebViewActivity.class, intent, true);
			break;
		case R.id.btnAbout:
			String verUrl=mShareFileUtils.getString("verUrl", "");
			if(verUrl.length()>0){
				ServicesManager.openUpdateVerService(this, verUrl);
				// Clearing verUrl and updateTime after starting the update makes a second tap fall
				// through to the already-up-to-date toast.
				mShareFileUtils.setString("verUrl", "");
				mShareFileUtils.setString("updateTime", "");
				imgAboutNew.setVisibility(View.GONE);
			}else{
				showToast("已经是最新版本了", 0, false);
			}
			break;
		}
	}
	@Override
	public void slideRight(boolean isBack) {
		backPage();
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
	protected View loadContentLayout() {
		return getLayoutInflater().inflate(R.layout.about, null);
	}
}
