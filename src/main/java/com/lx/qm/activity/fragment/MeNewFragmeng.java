/*
 * Shows the signed-in user's profile page. On attach it builds image options with a fallback
 * avatar. On create it inflates new_me_fragment and looks up its views. Once the activity exists,
 * it wires the click listeners and fills the header from values in
 * mCurrentActivity.mShareFileUtils. The avatar comes from a locally saved file if that decodes,
 * and otherwise from a server URL. Four of the row clicks act only when
 * mCurrentActivity.checkUserState() returns false, and the exit row asks for confirmation before
 * clearing stored user data and returning to Welcome.
 */
package com.lx.qm.activity.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.frame.utils.yLog;
import com.igexin.slavesdk.MessageManager;
import com.lx.qm.R;
import com.lx.qm.activity.UserInfoActivity;
import com.lx.qm.activity.Welcome;
import com.lx.qm.activity.nw.AttitudeActivity;
import com.lx.qm.activity.nw.MessageNewActivity;
import com.lx.qm.activity.nw.MyPingLunActivity;
import com.lx.qm.base.BaseFragment;
import com.lx.qm.base.CustomDialog;
import com.lx.qm.db.QMOrderDbHelper;
import com.lx.qm.info.Constant;
import com.lx.qm.utils.BussinessUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

/**
 * 我的界面
 */
public class MeNewFragmeng extends BaseFragment {
	private RelativeLayout relZan;
	private RelativeLayout relPingLun;
	private RelativeLayout relApp;
	private RelativeLayout relYhj;
	private RelativeLayout relSetting;
	private RelativeLayout relAbout;
	private RelativeLayout relExit;
	private RelativeLayout relMessage;
	private ImageView imgtopback;
	private TextView txtTop;
	private ImageView imgUserHead;
	private ImageView imgUserGender;
	private Bitmap mBitmapHeader;
	private TextView txtUserName;
	private TextView txtSchoolName;
	private RelativeLayout relUserInfo;
	private CustomDialog mCustomDialog;
	private View meView;
	/**
	 * Built in onAttach, so it exists before processBiz needs it; profile_male serves as the
	 * placeholder, the empty-URI image and the failure image, and loaded images are cached in
	 * memory and on disk.
	 */
	private DisplayImageOptions optionsMaleUserHeader;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		LOG = "StuCardFragment";
		optionsMaleUserHeader = new DisplayImageOptions.Builder().showStubImage(R.drawable.profile_male)
				.showImageForEmptyUri(R.drawable.profile_male)
				.showImageOnFail(R.drawable.profile_male)
				.cacheInMemory().cacheOnDisc().build();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to container
		// itself; meView must be assigned before findViewById runs, since every lookup there reads
		// from it.
		meView = inflater.inflate(R.layout.new_me_fragment, container, false);
		findViewById();

		yLog.i("fregment", "MeNewFragmeng");
		return meView;
	}

	@Override
	protected void findViewById() {
		// All lookups go through meView, so this works only after onCreateView has inflated the
		// layout.
		imgtopback = (ImageView) meView.findViewById(R.id.imgtopback);
		txtTop = (TextView) meView.findViewById(R.id.txtTop);

		imgUserHead = (ImageView) meView.findViewById(R.id.imgUserHead);
		imgUserGender = (ImageView) meView.findViewById(R.id.imgUserGender);
		txtUserName = (TextView) meView.findViewById(R.id.txtUserName);
		txtSchoolName = (TextView) meView.findViewById(R.id.txtSchoolName);
		relZan = (RelativeLayout) meView.findViewById(R.id.relZan);
		relPingLun = (RelativeLayout) meView.findViewById(R.id.relPingLun);
		relApp = (RelativeLayout) meView.findViewById(R.id.relApp);
		relYhj = (RelativeLayout) meView.findViewById(R.id.relYhj);
		relSetting = (RelativeLayout) meView.findViewById(R.id.relSetting);
		relAbout = (RelativeLayout) meView.findViewById(R.id.relAbout);
		relExit = (RelativeLayout) meView.findViewById(R.id.relExit);
		relMessage = (RelativeLayout) meView.findViewById(R.id.relMessage);
		relUserInfo = (RelativeLayout) meView.findViewById(R.id.relUserInfo);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// setListener needs the fields that findViewById filled in onCreateView, which runs before
		// this callback; without them the setOnClickListener calls would hit null.
		setListener();
		processBiz();
	}

	@Override
	protected void setListener() {
		// The fragment itself is the listener and onClick dispatches on the view id; relApp,
		// relYhj and relAbout are registered but reach the default case, so tapping them does
		// nothing.
		relZan.setOnClickListener(this);
		relPingLun.setOnClickListener(this);
		relApp.setOnClickListener(this);
		relYhj.setOnClickListener(this);
		relSetting.setOnClickListener(this);
		relAbout.setOnClickListener(this);
		relExit.setOnClickListener(this);
		relMessage.setOnClickListener(this);
		relUserInfo.setOnClickListener(this);

	}

	@Override
	protected void processBiz() {
		imgtopback.setVisibility(View.GONE);
		txtTop.setText("我的青梅");

		// The network URL is the picture-server prefix followed by the picture path, each
		// defaulting to empty; if both are missing the loader gets an empty string and shows the
		// showImageForEmptyUri drawable.
		String userNetHeader = mCurrentActivity.mShareFileUtils.getString("u_user_picserver", "") + mCurrentActivity.mShareFileUtils.getString("u_user_pic", "");
		// The locally stored avatar is tried first, with 20 passed through to
		// BussinessUtils.decodeFile; a null result sends the code to the network branch below.
		mBitmapHeader = BussinessUtils.decodeFile(mCurrentActivity.mShareFileUtils.getString("u_user_local_pic", ""), 20);
		if (mBitmapHeader == null) {
			if (mCurrentActivity.mShareFileUtils.getInt("u_user_gender", 1) == 0) {
				mCurrentActivity.mImageLoader.displayImage(userNetHeader, imgUserHead, optionsMaleUserHeader);
			} else {
				mCurrentActivity.mImageLoader.displayImage(userNetHeader, imgUserHead, optionsMaleUserHeader);
			}
			yLog.i("sendMsg", "开始从网络读取头像" + userNetHeader);
		} else {
			imgUserHead.setImageBitmap(mBitmapHeader);
		}

		if (mCurrentActivity.mShareFileUtils.getString("u_user_name", "") != null) {
			txtUserName.setText(mCurrentActivity.mShareFileUtils.getString("u_user_name", ""));
		} else {
			txtUserName.setText("");
		}
		if (mCurrentActivity.mShareFileUtils.getString(Constant.SCHOOLID_NAME_KEY, "") != null) {
			txtSchoolName.setText(mCurrentActivity.mShareFileUtils.getString(Constant.SCHOOLID_NAME_KEY, ""));
		}
		// Gender defaults to 1 when nothing is stored, so a missing value shows the boy icon; any
		// value other than 1 shows the girl icon.
		int sex = mCurrentActivity.mShareFileUtils.getInt("u_user_gender", 1);
		if (sex == 1) {
			imgUserGender.setImageResource(R.drawable.img_new_me_boy);
		} else {
			imgUserGender.setImageResource(R.drawable.img_new_me_girl);
		}
	}

	@Override
	public void onClick(View v) {
		// A single empty Intent serves every branch; no extras are added before it is passed on.
		Intent intent = new Intent();
		switch (v.getId()) {
		// The profile and settings rows both open UserInfoActivity, and unlike the rows below they
		// skip the checkUserState() test.
		case R.id.relUserInfo:
		case R.id.relSetting:
			mCurrentActivity.startActivity(UserInfoActivity.class, intent, false);
			break;
		case R.id.relZan:
			// Each gated row goes ahead only when checkUserState() returns false; when it returns
			// true nothing is opened from here.
			if (!mCurrentActivity.checkUserState()) {
				mCurrentActivity.startActivity(AttitudeActivity.class, intent, false);
			}
			break;
		case R.id.relPingLun:
			if (!mCurrentActivity.checkUserState()) {
				mCurrentActivity.startActivity(MyPingLunActivity.class, intent, false);
			}
			break;
		case R.id.relMessage:// 消息中心
			if (!mCurrentActivity.checkUserState()) {
				mCurrentActivity.startActivity(MessageNewActivity.class, intent, false);
			}
			break;
		case R.id.relExit:
			if (!mCurrentActivity.checkUserState()) {
				showExitDialog();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onResumePage(Object... params) {

	}

	@Override
	public void onPausePage(Object... params) {

	}

	/**
	 * 显示退出登录dialog
	 */
	private void showExitDialog() {
		// A new dialog is built on every call and kept in mCustomDialog so that both button
		// listeners can cancel it.
		mCustomDialog = new CustomDialog(mCurrentActivity, R.style.dialog);
		mCustomDialog.setContentView(R.layout.dialog_no_icon);
		((TextView) mCustomDialog.findViewById(R.id.txtMsg)).setText("确定退出吗?");
		((Button) mCustomDialog.findViewById(R.id.btnSure)).setText("是");
		((Button) mCustomDialog.findViewById(R.id.btnCancel)).setText("否");
		((Button) mCustomDialog.findViewById(R.id.btnSure)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// On confirmation the dialog closes first. Then stored user info, bindings and
				// saved orders are cleared and MessageManager's service is stopped. After that,
				// Welcome is started and the host activity finished, so pressing back cannot
				// return to this logged-in screen.
				mCustomDialog.cancel();
				BussinessUtils.clearUserInfo(mCurrentActivity.mShareFileUtils);
				BussinessUtils.clearBangDing(mCurrentActivity);
				QMOrderDbHelper.delOrder();
				MessageManager.getInstance().stopService(mCurrentActivity);
				Intent WelIntent = new Intent();
				mCurrentActivity.startActivityForDown(Welcome.class, WelIntent, true);
				mCurrentActivity.finish();
			}
		});
		((Button) mCustomDialog.findViewById(R.id.btnCancel)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mCustomDialog.cancel();
			}
		});
		mCustomDialog.show();
	}
}
