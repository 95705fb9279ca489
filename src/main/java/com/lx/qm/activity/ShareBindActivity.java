/*
 * Lets the user bind or unbind four ShareSDK platforms (Tencent Weibo, Renren, Sina Weibo, QZone),
 * each through its own button. onCreate looks up the views, fetches the platform objects and
 * paints every button from the platform's isValid state, then registers this activity as the click
 * listener. A click either starts authorize() with the shared paListener or, when the platform is
 * already valid, opens a confirm dialog whose Yes button calls removeAccount() and resets the
 * button. A finished authorization posts a message to handler, which repaints the matching button
 * as bound.
 */
package com.lx.qm.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.renren.Renren;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.tencent.weibo.TencentWeibo;

import com.lx.qm.R;
import com.lx.qm.base.CustomDialog;
import com.lx.qm.base.QmBaseActivity;

import java.util.HashMap;

public class ShareBindActivity extends QmBaseActivity {

	private RelativeLayout relatShareTecent, relatShareRenRen, relatShareSina;
	private Button btnShareTecent, btnShareRenRen, btnShareSina, btnShareQzone;
	private ImageView imgTopBack;
	private TextView txtTop;
	private EditText editShare;
	@SuppressWarnings("unused")
	private boolean sina_share_state = false, renren_share_state = false,
			qq_share_state = false;
	private paListener pListener;
	private Intent mIntent;
	/**
	 * Codes passed to showCancleDialog to pick the account to remove. They are separate from the
	 * msg.what values used by paListener and handler, where 1 means Tencent Weibo, not Renren.
	 */
	private final int RENREN = 1;
	private final int SINA = 2;
	private final int QQ = 3;
	private final int QZONE = 4;

	// 第三方平台
	private Platform qzone;
	/**
	 * These and qzone stay null until processBiz fetches them, so any code that uses them must run
	 * after onCreate.
	 */
	private Platform tWeiboShare;
	private Platform sinaWeibo;
	private Platform renren;

	private CustomDialog mCustomDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The order matters: processBiz paints the buttons through initShareState, so the views
		// must be looked up first.
		findViewById();
		processBiz();
		setListener();
	}

	@Override
	protected void findViewById() {
		txtTop = (TextView) findViewById(R.id.txtTop);
		txtTop.setText("绑定平台");
		imgTopBack = (ImageView) findViewById(R.id.imgtopback);
		relatShareTecent = (RelativeLayout) findViewById(R.id.relatShareTecent);
		relatShareRenRen = (RelativeLayout) findViewById(R.id.relatShareRenRen);
		relatShareSina = (RelativeLayout) findViewById(R.id.relatShareSina);
		btnShareTecent = (Button) findViewById(R.id.btnShareTecent);
		btnShareRenRen = (Button) findViewById(R.id.btnShareRenRen);
		btnShareSina = (Button) findViewById(R.id.btnShareSina);
		btnShareQzone = (Button) findViewById(R.id.btnShareQzone);
	}

	@Override
	protected void setListener() {
		imgTopBack.setOnClickListener(this);
		btnShareTecent.setOnClickListener(this);
		btnShareRenRen.setOnClickListener(this);
		btnShareSina.setOnClickListener(this);
		btnShareQzone.setOnClickListener(this);
	}

	@Override
	protected void processBiz() {
		// 第三方平台
		qzone = ShareSDK.getPlatform(this, QZone.NAME);
		tWeiboShare = ShareSDK.getPlatform(this, TencentWeibo.NAME);
		renren = ShareSDK.getPlatform(this, Renren.NAME);
		sinaWeibo = ShareSDK.getPlatform(this, SinaWeibo.NAME);
		pListener = new paListener();
		initShareState();
		mIntent = new Intent();
	}

	/**
	 * A valid (authorized) platform gets the cancel background, dark text and the unbind label;
	 * otherwise it gets the bind background, white text and the bind label. handler and the
	 * dialog's Yes button repeat these two looks, so a change to one look must be made in all
	 * three places.
	 */
	private void initShareState() {
		if (tWeiboShare.isValid()) {
			btnShareTecent.setBackgroundResource(R.anim.btn_bangding_cancel);
			btnShareTecent.setTextColor(Color.parseColor("#4D4A45"));
			btnShareTecent.setText("取消绑定");
		} else {
			btnShareTecent.setBackgroundResource(R.anim.btn_bangding);
			btnShareTecent.setTextColor(Color.parseColor("#FFFFFF"));
			btnShareTecent.setText("绑定");
		}
		if (renren.isValid()) {
			btnShareRenRen.setBackgroundResource(R.anim.btn_bangding_cancel);
			btnShareRenRen.setTextColor(Color.parseColor("#4D4A45"));
			btnShareRenRen.setText("取消绑定");
		} else {
			btnShareRenRen.setBackgroundResource(R.anim.btn_bangding);
			btnShareRenRen.setTextColor(Color.parseColor("#FFFFFF"));
			btnShareRenRen.setText("绑定");
		}
		if (sinaWeibo.isValid()) {
			btnShareSina.setBackgroundResource(R.anim.btn_bangding_cancel);
			btnShareSina.setTextColor(Color.parseColor("#4D4A45"));
			btnShareSina.setText("取消绑定");
		} else {
			btnShareSina.setBackgroundResource(R.anim.btn_bangding);
			btnShareSina.setTextColor(Color.parseColor("#FFFFFF"));
			btnShareSina.setText("绑定");
		}
		if (qzone.isValid()) {
			btnShareQzone.setBackgroundResource(R.anim.btn_bangding_cancel);
			btnShareQzone.setTextColor(Color.parseColor("#4D4A45"));
			btnShareQzone.setText("取消绑定");
		} else {
			btnShareQzone.setBackgroundResource(R.anim.btn_bangding);
			btnShareQzone.setTextColor(Color.parseColor("#FFFFFF"));
			btnShareQzone.setText("绑定");
		}
	}

	@Override
	public void onClick(View v) {
		// Each platform button goes to a check that chooses between unbinding and authorizing.
		switch (v.getId()) {
		case R.id.imgtopback:
			backPage();
			break;
		case R.id.btnShareTecent:// 腾讯
			checkingTecentShare();
			break;
		case R.id.btnShareRenRen:// 人人
			checkingShareRenRen();
			break;
		case R.id.btnShareSina:// 新浪
			checkingShareSina();
			break;
		case R.id.btnShareQzone:// QQ空间
			checkingShareQzone();
			break;
		}
	}

	// 判断qq空间绑定
	private void checkingShareQzone() {
		// A valid platform is already bound, so the click asks to unbind instead of authorizing
		// again.
		if (qzone.isValid()) {
			showCancleDialog(QZONE);
		} else {
			// The listener is attached just before authorize so the result reaches paListener; one
			// instance serves all four platforms.
			qzone.setPlatformActionListener(pListener);
			// Only QZone gets SSOSetting(true); the other three call authorize() directly.
			qzone.SSOSetting(true);
			qzone.authorize();
		}
	}

	// 判断新浪微博
	private void checkingShareSina() {
		if (sinaWeibo.isValid()) {
			showCancleDialog(SINA);
		} else {
			sinaWeibo.setPlatformActionListener(pListener);
			sinaWeibo.authorize();
		}
	}

	// 判断人人微博是否绑定
	private void checkingShareRenRen() {
		if (renren.isValid()) {
			showCancleDialog(RENREN);
		} else {
			renren.setPlatformActionListener(pListener);
			renren.authorize();
		}
	}

	// 判断腾讯微博是否绑定
	private void checkingTecentShare() {
		if (tWeiboShare.isValid()) {
			showCancleDialog(QQ);
		} else {
			tWeiboShare.setPlatformActionListener(pListener);
			tWeiboShare.authorize();
		}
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
		return getLayoutInflater().inflate(R.layout.sharebind, null);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

	}

	// 第三方分享回调
	class paListener implements PlatformActionListener {

		/**
		 * onComplete replaces this with Message.obtain() before every send, so this first instance
		 * is never sent.
		 */
		Message msg = new Message();

		@Override
		public void onCancel(Platform arg0, int arg1) {
			showToast("取消绑定", 0, true);
		}

		@Override
		public void onComplete(Platform arg0, int arg1,
				HashMap<String, Object> arg2) {
			// 每次发送都使用新的消息, 已发送的消息不能再次发送
			msg = Message.obtain();
			// With the default Object.toString, the text before '@' is the class name, and it is
			// compared with the fully qualified ShareSDK class names. For a SinaWeibo instance it
			// is cn.sharesdk.sina.weibo.SinaWeibo, which gives msg.what 4.
			String[] platNames = arg0.toString().split("@");
			if ("cn.sharesdk.tencent.weibo.TencentWeibo".equals(platNames[0])) {// 腾讯微博
				msg.what = 1;
				handler.sendMessage(msg);
			} else if ("cn.sharesdk.tencent.qzone.QZone".equals(platNames[0])) {// qq空间
				msg.what = 2;
				handler.sendMessage(msg);
			} else if ("cn.sharesdk.renren.Renren".equals(platNames[0])) {// 人人
				msg.what = 3;
				handler.sendMessage(msg);
			} else if ("cn.sharesdk.sina.weibo.SinaWeibo".equals(platNames[0])) {// 新浪微博
				msg.what = 4;
				handler.sendMessage(msg);
			}
			// The success toast appears even when no name matched and no message was posted.
			showToast("绑定成功", 0, true);
		}

		@Override
		public void onError(Platform arg0, int arg1, Throwable arg2) {
			showToast("绑定失败", 0, true);
		}

	}

	/**
	 * Builds a new CustomDialog on each call and keeps it in mCustomDialog so both button handlers
	 * can close it. The platform code chooses the account Yes removes. For example, the Sina
	 * button passes SINA = 2, so Yes calls sinaWeibo.removeAccount() and resets btnShareSina.
	 */
	private void showCancleDialog(final int platform) {
		mCustomDialog = new CustomDialog(this, R.style.dialog);
		mCustomDialog.setContentView(R.layout.dialog_no_icon);
		((TextView) mCustomDialog.findViewById(R.id.txtMsg)).setText("确定取消绑定吗?");
		((Button) mCustomDialog.findViewById(R.id.btnSure)).setText("是");
		((Button) mCustomDialog.findViewById(R.id.btnCancel)).setText("否");
		((Button) mCustomDialog.findViewById(R.id.btnSure))
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The button is reset straight away rather than read again from isValid,
						// so its look follows the removeAccount call.
						mCustomDialog.cancel();
						if (platform == RENREN) {
							renren.removeAccount();
							btnShareRenRen
									.setBackgroundResource(R.anim.btn_bangding);
							btnShareRenRen.setTextColor(Color
									.parseColor("#FFFFFF"));
							btnShareRenRen.setText("绑定");
						} else if (platform == SINA) {
							sinaWeibo.removeAccount();
							btnShareSina
									.setBackgroundResource(R.anim.btn_bangding);
							btnShareSina.setTextColor(Color
									.parseColor("#FFFFFF"));
							btnShareSina.setText("绑定");
						} else if (platform == QQ) {
							tWeiboShare.removeAccount();
							btnShareTecent
									.setBackgroundResource(R.anim.btn_bangding);
							btnShareTecent.setTextColor(Color
									.parseColor("#FFFFFF"));
							btnShareTecent.setText("绑定");
						} else if (platform == QZONE) {
							qzone.removeAccount();
							btnShareQzone
							.setBackgroundResource(R.anim.btn_bangding);
							btnShareQzone.setTextColor(Color
									.parseColor("#FFFFFF"));
							btnShareQzone.setText("绑定");
						}
						Toast.makeText(getApplicationContext(), "取消成功",
								Toast.LENGTH_LONG).show();
					}
				});
		((Button) mCustomDialog.findViewById(R.id.btnCancel))
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// No only closes the dialog, and the binding stays as it was.
						mCustomDialog.cancel();
					}
				});
		mCustomDialog.show();
	}

	private final String TAG = "ShareBindActivity";
	/**
	 * Created as a field while the activity is being built, so it is tied to that thread's Looper
	 * and handleMessage runs there. paListener sends it messages instead of touching the buttons
	 * itself.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The codes come from paListener.onComplete: 1 Tencent Weibo, 2 QZone, 3 Renren, 4
			// Sina Weibo. Any other value does nothing.
			switch (msg.what) {
			case 1: // 腾讯微博绑定
				btnShareTecent.setBackgroundResource(R.anim.btn_bangding_cancel);
				btnShareTecent.setTextColor(Color.parseColor("#4D4A45"));
				btnShareTecent.setText("取消绑定");
				break;
			case 2: // QQ空间绑定
				btnShareQzone.setBackgroundResource(R.anim.btn_bangding_cancel);
				btnShareQzone.setTextColor(Color.parseColor("#4D4A45"));
				btnShareQzone.setText("取消绑定");
				break;
			case 3: // 人人微博绑定
				btnShareRenRen.setBackgroundResource(R.anim.btn_bangding_cancel);
				btnShareRenRen.setTextColor(Color.parseColor("#4D4A45"));
				btnShareRenRen.setText("取消绑定");
				break;
			case 4: // 新浪微博绑定
				btnShareSina.setBackgroundResource(R.anim.btn_bangding_cancel);
				btnShareSina.setTextColor(Color.parseColor("#4D4A45"));
				btnShareSina.setText("取消绑定");
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void slideLeft() {
		super.slideLeft();
	}

	/**
	 * isBack is ignored, and a right swipe always calls backPage, the same as the top back image.
	 */
	@Override
	public void slideRight(boolean isBack) {
		backPage();
	}

}
