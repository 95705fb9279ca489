/*
 * Lets the user write a short message and post it, with details taken from the launching intent,
 * to up to three social platforms. onCreate binds the views, then processBiz reads the intent,
 * schedules the soft keyboard, creates the Renren client and calls initShareState to restore the
 * Tencent and Renren bindings. Each platform has a bound state and a selected flag. Clicking a
 * bound platform toggles whether it is selected, and clicking an unbound Renren or Tencent icon
 * starts binding. The send button checks the selection and the length, builds the post in
 * shareContent, reports the chosen platforms, hides the keyboard and leaves.
 */
package com.lx.qm.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.frame.utils.yIOUitls;
import com.frame.utils.yLog;
import com.frame.utils.ySysInfoUtils;
import com.lx.qm.R;
import com.lx.qm.base.QmBaseActivity;
import com.lx.qm.share.QQ_WeiBo_OAuthAuthorize;
import com.lx.qm.share.ShareConstant;
import com.lx.qm.share.ShareUtils;
import com.renren.api.connect.android.Renren;
import com.renren.api.connect.android.exception.RenrenAuthError;
import com.renren.api.connect.android.view.RenrenAuthListener;
import com.tencent.weibo.oauthv2.OAuthV2;
import com.tencent.weibo.oauthv2.OAuthV2Client;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Timer;
import java.util.TimerTask;

/**
 * @Description 微博页面
 *
 */
public class ShareActivity extends QmBaseActivity {
	/**
	 * Created in processBiz before initShareState, which asks it whether the session key is valid;
	 * onActivityResult also forwards every non-Tencent result to it.
	 */
	private Renren mRenren;
	/** 是否已经新浪微薄鉴权 */
	private boolean sina_share_state = false;
	/** 是否已经人人网鉴权 */
	private boolean renren_share_state = false;
	/** 是否已经腾讯微薄鉴权 */
	private boolean qq_share_state = false;
	/** 是否新浪微薄分享 */
	private boolean sina_share_flag = false;
	/** 是否人人网分享 */
	private boolean renren_share_flag = false;
	/** 是否腾讯微薄分享 */
	private boolean qq_share_flag = false;

	/**
	 * Request codes. RENREN is passed to mRenren.authorize and QQ to startActivityForResult;
	 * onActivityResult checks for QQ first and hands every other result to Renren.
	 */
	private final int RENREN = 1;
	private final int QQ = 3;

	private TextView txtTop;
	private ImageView imgTopBack;
	private ImageView btnTopFindSend;
	private TextView txtShareCommentNum;
	private EditText editShare;
	private ImageView imgRenRenShare;
	private ImageView imgTengXunShare;
	private ImageView imgSinaShare;

	/**
	 * processBiz overwrites contentType from the intent, so it is null when the extra is absent;
	 * contentId keeps "110" unless contentType is "0" or "1".
	 */
	private String contentType = "0";
	private String contentId = "110";
	/**
	 * News fields are filled for type "0" and activity fields for type "1"; the rest stay null.
	 */
	private String news_title, imgUrl, pageView, activity_title, start_time,
			activity_addr, picUrl;
	private OAuthV2 oAuth;
	private InputMethodManager inputMethodManager;
	/**
	 * Cancelled in onDestroy so the delayed keyboard task cannot fire after the screen is gone.
	 */
	private Timer softFocustimer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// ADJUST_RESIZE shrinks the layout above the keyboard, and STATE_HIDDEN keeps the keyboard
		// closed at start until the timer in processBiz opens it.
		this.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
						| WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		// Views must be bound first, because processBiz sets icons through initShareState and the
		// timer task reads editShare.
		findViewById();
		processBiz();
		setListener();
	}

	@Override
	protected void findViewById() {
		txtTop = (TextView) findViewById(R.id.txtTop);
		txtTop.setText("分享");
		txtTop.setVisibility(View.VISIBLE);
		imgTopBack = (ImageView) findViewById(R.id.imgtopback);
		btnTopFindSend = (ImageView) findViewById(R.id.btnTopRight);
		btnTopFindSend.setVisibility(View.VISIBLE);
		btnTopFindSend.setImageResource(R.anim.btn_find_send);
		txtShareCommentNum = (TextView) findViewById(R.id.txtShareCommentNum);
		editShare = (EditText) findViewById(R.id.editShare);

		imgRenRenShare = (ImageView) findViewById(R.id.imgRenRenShare);
		imgTengXunShare = (ImageView) findViewById(R.id.imgTengXunShare);
		imgSinaShare = (ImageView) findViewById(R.id.imgSinaShare);
	}

	@Override
	protected void setListener() {
		imgTopBack.setOnClickListener(this);
		btnTopFindSend.setOnClickListener(this);
		editShare.addTextChangedListener(commentwatcher);

		imgRenRenShare.setOnClickListener(this);
		imgTengXunShare.setOnClickListener(this);
		imgSinaShare.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		InputMethodManager imm;
		switch (view.getId()) {

		case R.id.imgtopback:
			// Relies on a focused view; getCurrentFocus returning null would throw here.
			inputMethodManager.hideSoftInputFromWindow(ShareActivity.this
					.getCurrentFocus().getWindowToken(), 0);
			backPage();
			break;

		case R.id.imgRenRenShare:
			// When the platform is bound, each click flips its selection and swaps between the
			// plain and highlighted icon. When it is unbound, the icon is reset and binding
			// starts; only a successful bind sets both the state and the flag.
			if (renren_share_state) {
				if (renren_share_flag) {
					imgRenRenShare.setImageResource(R.drawable.renren);
					renren_share_flag = false;
				} else {
					imgRenRenShare
							.setImageResource(R.drawable.renren_highlighted);
					renren_share_flag = true;
				}
			} else {
				imgRenRenShare.setImageResource(R.drawable.renren);
				shareBindRenRen();
			}
			break;

		case R.id.imgTengXunShare:
			if (qq_share_state) {
				if (qq_share_flag) {
					imgTengXunShare.setImageResource(R.drawable.tecent);
					qq_share_flag = false;
				} else {
					imgTengXunShare
							.setImageResource(R.drawable.tecent_highlighter);
					qq_share_flag = true;
				}
			} else {
				imgTengXunShare.setImageResource(R.drawable.tecent);
				shareBindTengXun();
			}
			break;

		case R.id.imgSinaShare:
			// Sina has no binding step here, so when it is unbound the click only resets the icon.
			if (sina_share_state) {
				if (sina_share_flag) {
					imgSinaShare.setImageResource(R.drawable.sina);
					sina_share_flag = false;
				} else {
					imgSinaShare
							.setImageResource(R.drawable.sina_highlighter);
					sina_share_flag = true;
				}
			} else {
				imgSinaShare.setImageResource(R.drawable.sina);
			}
			break;

		case R.id.btnTopRight:
			String shareCount = editShare.getText().toString().trim();
			// The platform check runs before the length check. This length counts every char as
			// one, unlike commentwatcher, which counts ASCII as half.
			if (!sina_share_flag && !renren_share_flag && !qq_share_flag) {
				showToast("请选择一个分享平台", 1, false);
				break;
			}
			if (shareCount.length() > 140) {
				showToast("字数不能超过140字哦~~", 0, false);
			} else {
				shareContent(shareCount);
				// Codes are sina=1, qq=2, renren=3, each followed by a comma; selecting Sina and
				// Renren gives "1,3,".
				if (renren_share_flag || qq_share_flag || sina_share_flag) {
					String share_org = "";
					if (sina_share_flag) {
						share_org += "1,";
					}
					if (qq_share_flag) {
						share_org += "2,";
					}
					if (renren_share_flag) {
						share_org += "3,";
					}
					callBackShareResult(contentId, share_org, contentType);
				}

				// HIDE_NOT_ALWAYS hides the keyboard unless it was forced open, and it is hidden
				// before backPage closes the screen.
				imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(ShareActivity.this.getCurrentFocus()
						.getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
				backPage();
			}
			break;

		default:
			break;
		}
	}

	private void initShareState() {
		// Tencent counts as bound when all three values written by onActivityResult are non-null.
		// Renren counts as bound when its session key is valid. A bound platform starts out
		// selected, and Sina is left untouched.
		if ((mShareFileUtils.getString(ShareConstant.qq_token, null) != null)
				&& (mShareFileUtils.getString(ShareConstant.qq_tokenSecret,
						null) != null)
				&& mShareFileUtils.getString(ShareConstant.qq_openId, null) != null) {
			qq_share_state = true;
			qq_share_flag = true;
			imgTengXunShare
					.setImageResource(R.drawable.tecent_highlighter);
		} else {
			qq_share_state = false;
			qq_share_flag = false;
			imgTengXunShare.setImageResource(R.drawable.tecent);
		}
		if (mRenren.isSessionKeyValid()){
			renren_share_state = true;
			renren_share_flag = true;
			imgRenRenShare
					.setImageResource(R.drawable.renren_highlighted);
		}
		else{
			renren_share_state = false;
			renren_share_flag = false;
			imgRenRenShare.setImageResource(R.drawable.renren);
		}
	}

	private void shareBindRenRen() {
		// The result returns through onActivityResult, then authorizeCallback, then
		// RenrenCallBackAuthListener.
		mRenren.authorize(ShareActivity.this, null,
				new RenrenCallBackAuthListener(), RENREN);
	}

	private void shareBindTengXun() {
		Intent intent = new Intent();
		intent.setClass(ShareActivity.this, QQ_WeiBo_OAuthAuthorize.class);
		// The authorize screen must return an OAuthV2 under the "oauth" extra, which
		// onActivityResult reads.
		startActivityForResult(intent, QQ);
	}

	/**
	 * Only onComplete changes state; cancel and error just show a toast, leaving the flags false
	 * and the icon plain as onClick set it.
	 */
	class RenrenCallBackAuthListener implements RenrenAuthListener {

		@Override
		public void onCancelAuth(Bundle values) {
			Toast.makeText(ShareActivity.this.getApplicationContext(), "取消绑定",
					Toast.LENGTH_LONG).show();
		}

		@Override
		public void onCancelLogin() {
			Toast.makeText(ShareActivity.this.getApplicationContext(), "取消绑定",
					Toast.LENGTH_LONG).show();
		}

		@Override
		public void onComplete(Bundle values) {
			renren_share_state = true;
			renren_share_flag = true;
			imgRenRenShare.setImageResource(R.drawable.renren_highlighted);
			Toast.makeText(ShareActivity.this.getApplicationContext(),
					"人人网绑定成功", Toast.LENGTH_LONG).show();
		}

		@Override
		public void onRenrenAuthError(RenrenAuthError error) {
			Toast.makeText(ShareActivity.this.getApplicationContext(),
					"绑定失败", Toast.LENGTH_LONG).show();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The token exchange must succeed before anything is stored: on an exception it shows a
		// toast and returns, so the stored keys and flags stay as they were.
		if (resultCode == RESULT_OK && requestCode == QQ) {
			oAuth = (OAuthV2) data.getExtras().getSerializable("oauth");
			try {
				OAuthV2Client.accessToken(oAuth);
			} catch (Exception e) {
				Toast.makeText(getApplicationContext(), "绑定失败",
						Toast.LENGTH_LONG).show();
				return;
			}
			mShareFileUtils.setString(ShareConstant.qq_token,
					oAuth.getAccessToken());
			// The open key is stored under qq_tokenSecret; initShareState requires this key along
			// with the other two.
			mShareFileUtils.setString(ShareConstant.qq_tokenSecret,
					oAuth.getOpenkey());
			mShareFileUtils.setString(ShareConstant.qq_openId,
					oAuth.getOpenid());
			qq_share_state = true;
			qq_share_flag = true;
			imgTengXunShare
					.setImageResource(R.drawable.tecent_highlighter);
			Toast.makeText(getApplicationContext(), "绑定成功", Toast.LENGTH_LONG)
					.show();
		} else if (mRenren != null) {
			// Every result other than a successful QQ request goes here, including a cancelled
			// Tencent login.
			mRenren.authorizeCallback(requestCode, resultCode, data);
		}
	}

	@Override
	public void slideRight(boolean isBack) {
		inputMethodManager.hideSoftInputFromWindow(ShareActivity.this
				.getCurrentFocus().getWindowToken(), 0);
		backPage();
	}

	@Override
	protected void processBiz() {
		// "0" means news fields and "1" means activity fields; each extra passes through
		// yIOUitls.getEmptyString.
		contentType = getIntent().getStringExtra("content_type");
		if ("0".equals(contentType)) {
			contentId = yIOUitls.getEmptyString(getIntent().getStringExtra(
					"s_content_id"));
			news_title = yIOUitls.getEmptyString(getIntent().getStringExtra(
					"news_title"));
			imgUrl = yIOUitls.getEmptyString(getIntent().getStringExtra(
					"imgUrl"));
			picUrl = yIOUitls.getEmptyString(getIntent().getStringExtra(
					"picUrl"));
			pageView = yIOUitls.getEmptyString(getIntent().getStringExtra(
					"pageView"));
		} else if ("1".equals(contentType)) {
			contentId = yIOUitls.getEmptyString(getIntent().getStringExtra(
					"s_content_id"));
			activity_title = yIOUitls.getEmptyString(getIntent().getStringExtra(
					"activity_title"));
			start_time = yIOUitls.getEmptyString(getIntent().getStringExtra(
					"activity_time"));
			activity_addr = yIOUitls.getEmptyString(getIntent().getStringExtra(
					"activity_addr"));
			imgUrl = yIOUitls.getEmptyString(getIntent().getStringExtra(
					"imgUrl"));
			picUrl = yIOUitls.getEmptyString(getIntent().getStringExtra(
					"picUrl"));
			pageView = yIOUitls.getEmptyString(getIntent().getStringExtra(
					"pageView"));
		}

		// 延时弹出软键盘
		inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		softFocustimer = new Timer();
		// The TimerTask runs on the timer's thread 500 ms later. inputMethodManager is set
		// before it, so the back handlers can use it.
		softFocustimer.schedule(new TimerTask() {
			@Override
			public void run() {
				// Fetched again from editShare's context inside the task, then toggled 500 ms
				// after creation.
				inputMethodManager = (InputMethodManager) editShare
						.getContext().getSystemService(
								Context.INPUT_METHOD_SERVICE);
				inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}, 500);

		// Must exist before initShareState, which queries its session.
		mRenren = new Renren(ShareConstant.renren_App_Key,
				ShareConstant.renren_App_Secret,
				ShareConstant.renren_App_Id, this);
		initShareState();
	}

	private TextWatcher commentwatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// Reads editShare directly rather than s. Chars with codes 1 to 126 weigh 0.5 and all
			// others weigh 1, so "ab中" weighs 2 and shows 138.
			String textContent = editShare.getText().toString();
			double len = 0;
			for (int i = 0; i < textContent.length(); i++) {
				int temp = (int) textContent.charAt(i);
				if (temp > 0 && temp < 127) {
					len = len + 0.5;
				} else {
					len++;
				}
			}
			double number = 0;
			// Remaining count is 140 minus the weight, rounded: a single "a" weighs 0.5, leaves
			// 139.5 and displays 140. Over the limit, a weight of 141.5 displays "-2" in red.
			if (len > 0 && len <= 140) {
				number = 140 - len;
				txtShareCommentNum.setTextColor(Color.parseColor("#b9b9b9"));
				txtShareCommentNum.setText(new StringBuilder(
						String.valueOf(Math.round(number))).toString());
			} else if (len != 0) {
				number = len - 140;
				txtShareCommentNum.setTextColor(Color.RED);
				txtShareCommentNum.setText("-" + Math.round(number));
			} else if (len == 0) {
				txtShareCommentNum.setText("140");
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

	private void shareContent(String content) {
		ShareUtils util = new ShareUtils(ShareActivity.this);
		String shareContent = "";
		// The room for the user's text is 140 minus the fixed frame length. For example, a 40-char
		// frame leaves 100, so a 120-char comment is cut to 96 chars plus "... ". If the frame
		// alone exceeds 140, shareContent stays empty.
		if ("0".equals(contentType)) {
			String otherContent = "「" + news_title + "」" + pageView + " #"
					+ getString(R.string.app_name) + "#";
			int otherWordNum = 140 - otherContent.length();
			if (otherWordNum >= 0) {
				if (content.length() > otherWordNum) {
					shareContent = "「" + news_title + "」"
							+ content.substring(0, Math.max(0, otherWordNum - 4)) + "... "
							+ pageView + " #" + getString(R.string.app_name)
							+ "#";
				} else {
					// When the comment fits, the title uses curly quotes and the comment is
					// followed by a space.
					shareContent = "“" + news_title + "”" + content + " "
							+ pageView + " #" + getString(R.string.app_name)
							+ "#";
				}
			}
		} else {
			// Same budget rule as the news branch, with the time and place in the frame; every
			// contentType other than "0" lands here.
			String otherContent = "“" + activity_title + "” 时间:" + start_time
					+ " 地点:" + activity_addr + "  " + pageView + " #"
					+ getString(R.string.app_name) + "#";
			int otherWordNum = 140 - otherContent.length();
			if (otherWordNum >= 0) {
				if (content.length() > otherWordNum) {
					shareContent = ("“" + activity_title + "” 时间:" + start_time
							+ " 地点:" + activity_addr + " " + content.substring(
							0, Math.max(0, otherWordNum - 4)) + "... " + pageView + " #" + getString(R.string.app_name) + "#");
				} else {
					shareContent = "“" + activity_title + "” 时间:" + start_time
							+ " 地点:" + activity_addr + " " + content + " "
							+ pageView + " #" + getString(R.string.app_name)
							+ "#";
				}
			}
		}
		util.setmContent(shareContent);
		// 如果缓存图片存在，那么就使用分享本地图片的方法
		String imgShareUrl = imgUrl.split("@@@")[1];
		if (!imgShareUrl.equals(picUrl)) {
			File file = null;
			// The cache file is named by the URL's hashCode, for example
			// "…/qm3.0/imagecache/12345".
			String localPath = ySysInfoUtils.getSDPath()
					+ "/qm3.0/imagecache/" + new StringBuilder().append(imgShareUrl.hashCode()).toString();
			try {
				file = new File(localPath);
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (file != null && file.exists()) {
				yLog.i("serviceId", "分享图片");

				// Copies the cached image to share.jpg, but util still gets the original cache
				// path, and the copy's return code is ignored.
				CopySdcardFile(localPath, ySysInfoUtils.getSDPath()
						+ "/qm3.0/imagecache/" + "share.jpg");
				util.setBimapPath(localPath);
				util.setImgUrl(imgShareUrl);
				// new Handler() is created on the UI thread inside onClick, so it posts to the
				// main looper.
				util.sharePic(getApplicationContext(), new Handler(),
						sina_share_flag, qq_share_flag, renren_share_flag,
						mShareFileUtils);
			} else {
				util.shareText(getApplicationContext(), new Handler(),
						sina_share_flag, qq_share_flag, renren_share_flag,
						mShareFileUtils);
			}
		} else {
			util.shareText(getApplicationContext(), new Handler(),
					sina_share_flag, qq_share_flag, renren_share_flag,
					mShareFileUtils);
		}

	}

	/**
	 * Copies in 3 KB chunks until read returns -1. It returns 0 on success and -1 on any
	 * exception, possibly leaving a partial target file. try-with-resources closes both streams,
	 * even after the explicit closes.
	 */
	public int CopySdcardFile(String fromFile, String toFile) {
		try (InputStream fosfrom = new FileInputStream(fromFile);
				OutputStream fosto = new FileOutputStream(toFile)) {
			byte bt[] = new byte[1024 * 3];
			int c;
			while ((c = fosfrom.read(bt)) > 0) {
				fosto.write(bt, 0, c); // 将内容写到新文件
			}
			fosfrom.close();
			fosto.close();
			return 0;

		} catch (Exception ex) {
			return -1;
		}
	}

	@Override
	protected void onDestroy() {
		// Stops the pending keyboard task if the screen closes within 500 ms.
		softFocustimer.cancel();
		super.onDestroy();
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
		return getLayoutInflater().inflate(R.layout.share, null);
	}

}
