/*
 * Shows a two-page swipe screen: page 0 is a RegisterFragment and page 1 is a LoginFragment, with
 * two indicator lines recolored to match the selected page. onCreate must bind views before
 * processBiz fills the title and builds the pager, and before setListener attaches the back
 * listener. Both the back image and the hardware back key return to QMNewLoginActivity when the
 * "pagefrom" extra equals "QMNewLoginActivity", and to HomeFragmentActivity otherwise. The two
 * request builders send their results to the shared handler.
 */
package com.lx.qm.activity.nw;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.frame.utils.yIOUitls;
import com.frame.utils.yLog;
import com.lx.qm.R;
import com.lx.qm.activity.fragment.LoginFragment;
import com.lx.qm.activity.fragment.RegisterFragment;
import com.lx.qm.adapter.nw.NewsFragmentPagerAdapter;
import com.lx.qm.base.QmBaseActivity;
import com.lx.qm.bean.SchoolListBean;
import com.lx.qm.bean.SmsResultBean;
import com.lx.qm.exception.UEHandler;
import com.lx.qm.net.QmNetUtils;
import com.lx.qm.net.RequestBeanForQm;
import com.lx.qm.net.RequestDataSingleUitlsForQm;
import com.lx.qm.utils.zViewBox;

import java.util.ArrayList;

public class QMRegisterActivity extends QmBaseActivity {
	private final int REQUEST_CHECK_SUM = 100;
	private final int REQUEST_REGISTER = 101;
	private static final int REQUEST_USER_PHONE_REGIST = 102;
	private final int REQUEST_SCHOOL_LIST = 100;
	private String pagefrom;
	private String oper_type;
	private String checksum;
	private String checksum_type;
	private String pagesize = "";
	private String pageindex = "";
	private SchoolListBean schoolListBean;
	private SmsResultBean smsResultBean;
	private String user_type = "1";
	private String user_phone;
	private String user_pass;
	private String school_id;

	/**
	 * Holds every view this class touches, and both listeners and changeTextView read it. It must
	 * be created before any of them runs.
	 */
	private PageViewList pageViewaList;
	private ArrayList<Fragment> fragments = new ArrayList<Fragment>();
	
	/**
	 * Results from the request builders below arrive here because each request bean gets this
	 * handler as mHandler. Only what == 8000 does anything, which is to hide the loading
	 * indicator. Any other value, including a failure, is ignored.
	 */
	final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			RequestBeanForQm requestBean = (RequestBeanForQm) msg.obj;

			switch (msg.what) {
			case 8000:
				hideLoading();
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Thread.setDefaultUncaughtExceptionHandler applies to every thread in the process. Each
		// time this activity is created it replaces the previous handler with a new UEHandler.
		Thread.setDefaultUncaughtExceptionHandler(new UEHandler());
		findViewById();
		processBiz();
		setListener();
	}

	@Override
	protected void findViewById() {
		super.findViewById();
		// The holder is handed to zViewBox.viewBox before any field is read. setListener and
		// initFragment dereference its fields, so they must run after this.
		pageViewaList = new PageViewList();
		zViewBox.viewBox(this, pageViewaList);
	}

	@Override
	protected void setListener() {
		super.setListener();

		pageViewaList.imgtopback.setOnClickListener(this);
	}

	@Override
	protected void processBiz() {
		super.processBiz();
		pageViewaList.txtTop.setText("加入青梅");

		// Compared later only through "QMNewLoginActivity".equals(pagefrom), so a null or missing
		// extra leads to the HomeFragmentActivity branch.
		pagefrom=yIOUitls.getEmptyString(getIntent().getStringExtra("pagefrom"));
		
		// Stored for requestUserPhoneRegist. It falls back to "" when shared preferences hold no
		// school_id.
		school_id = mShareFileUtils.getString("school_id", "");

		initFragment();
	}

	private void initFragment() {
		
		RegisterFragment registerFragment = new RegisterFragment();
		LoginFragment loginFragment = new LoginFragment();

		fragments.add(registerFragment);
		fragments.add(loginFragment);

		NewsFragmentPagerAdapter mAdapetr = new NewsFragmentPagerAdapter(
				getSupportFragmentManager(), fragments);
		// With two pages, a limit of 1 keeps the neighbour of the current page alive, so both
		// fragments stay in memory while the user swipes.
		pageViewaList.mViewPager.setOffscreenPageLimit(1);
		pageViewaList.mViewPager.setAdapter(mAdapetr);
		pageViewaList.mViewPager.setOnPageChangeListener(pageListener);
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.imgtopback:
			// The constant is placed first so a null pagefrom still compares false.
			if ("QMNewLoginActivity".equals(pagefrom)) {
				startActivityRight(QMNewLoginActivity.class, intent, false);
				finish();
			}
			else{
				startActivityRight(HomeFragmentActivity.class, intent, false);
				finish();
			}
			break;
		}
	}

	@Override
	protected View loadTopLayout() {
		View view = LayoutInflater.from(this).inflate(R.layout.new_top_layout, null);
		return view;
	}

	@Override
	protected View loadBottomLayout() {
		return null;
	}

	@Override
	protected View loadContentLayout() {
		View view = LayoutInflater.from(this).inflate(R.layout.qm_new_register,
				null);
		return view;
	}
	
	public ViewPager.OnPageChangeListener pageListener=new ViewPager.OnPageChangeListener() {
		@Override
		public void onPageScrollStateChanged(int arg0) {
			
		}
		
		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
			
		}

		@Override
		public void onPageSelected(int position) {
			yLog.i("test", "mViewPager:"+position);
			pageViewaList.mViewPager.setCurrentItem(position);
			changeTextView(position);
		}
	};
	
	/**
	 * Position 0 draws the register line in #3FBDDB and the login line in white, and position 1
	 * swaps them. Any other position leaves both colors unchanged.
	 */
	protected void changeTextView(int position) {
		if (position==0) {
			pageViewaList.lineRegister.setBackgroundColor(Color.parseColor("#3FBDDB"));
			pageViewaList.lineLogin.setBackgroundColor(Color.parseColor("#ffffff"));
		}
		else if (position==1) {
			pageViewaList.lineRegister.setBackgroundColor(Color.parseColor("#ffffff"));
		    pageViewaList.lineLogin.setBackgroundColor(Color.parseColor("#3FBDDB"));
		}
	}
	
	// 请求短信验证码
		private void requestCheckSum() {
			showProgressBar();
			mRequestDataSingleUitls = RequestDataSingleUitlsForQm
					.getInstanceOfRequestDataSingle();
			RequestBeanForQm requestBean = QmNetUtils.getRequestBean(this,
					mShareFileUtils, user_phone, oper_type,checksum, checksum_type,
					R.string.method_CheckSum);
			requestBean.mHandler = handler;

			// The request kind depends on checksum. For example, "1234" gives mUrlType 101
			// (REQUEST_REGISTER), and "" gives 100 (REQUEST_CHECK_SUM).
			if (checksum.length() > 0) {
				requestBean.mUrlType = REQUEST_REGISTER;
			} else if ("".equals(checksum)) {
				requestBean.mUrlType = REQUEST_CHECK_SUM;
			}

			requestBean.isProcessExceptionByFrame = false;
			mRequestDataSingleUitls.requestDataFromServer(requestBean);
		}
		
		// 手机注册
		private void requestUserPhoneRegist() {
			showProgressBar();
			mRequestDataSingleUitls = RequestDataSingleUitlsForQm
					.getInstanceOfRequestDataSingle();
			RequestBeanForQm requestBean = QmNetUtils.getRequestBean(this,
					mShareFileUtils, user_phone, user_type,
					checksum,user_pass,school_id,
					R.string.method_UserPhoneRegist);
			requestBean.mHandler = handler;
			// The fixed kind 102 is sent with the phone, user_type "1", checksum, password and the
			// stored school_id.
			requestBean.mUrlType = REQUEST_USER_PHONE_REGIST;
			requestBean.isProcessExceptionByFrame = false;
			mRequestDataSingleUitls.requestDataFromServer(requestBean);
		}
		
		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {
			Intent intent = new Intent();
			// Back starts the target activity and finishes this one. The call to super below still
			// runs for back and for every other key.
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				hideLoading();
				if ("QMNewLoginActivity".equals(pagefrom)) {
					startActivityRight(QMNewLoginActivity.class, intent, false);
					finish();
				}
				else{
					startActivityRight(HomeFragmentActivity.class, intent, false);
					finish();	
				}
			}
			return super.onKeyDown(keyCode, event);
		}

		/**
		 * Plain view holder whose public fields are read across the activity.
		 */
		class PageViewList {
			public TextView txtTop;
			public ImageView imgtopback;

			public ViewPager mViewPager;
			public View lineRegister, lineLogin;
		}
}
