/*
 * Shows one of four fragments at a time in the R.id.content container, driven by a bottom bar of
 * four tabs. setTabSelection clears every tab highlight and hides all fragments created so far. It
 * then creates the chosen fragment on first use, or shows the existing one, and commits everything
 * as one transaction. A fragment therefore keeps its state when the user switches away and back.
 * The starting tab comes from the "pagefrom" intent extra.
 */
package com.lx.qm.activity.nw;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.frame.utils.yIOUitls;
import com.lx.qm.R;
import com.lx.qm.activity.fragment.FindNewFragment;
import com.lx.qm.activity.fragment.HomeNewFragment;
import com.lx.qm.activity.fragment.MeNewFragmeng;
import com.lx.qm.activity.fragment.ServiceOrderFragment;
import com.lx.qm.base.QmBaseActivity;
import com.lx.qm.exception.UEHandler;
import com.lx.qm.net.RequestBeanForQm;
import com.lx.qm.utils.zViewBox;

public class HomeNewActivity extends QmBaseActivity {

	private static final String TAG = "LoginActivity";

	private PageViewList pageViewaList;
	
	private String pagefrom = "";
	/**
	 * These are created lazily, and null means a tab has never been opened. hideAllFragment relies
	 * on that to skip tabs never created.
	 */
	public HomeNewFragment homeNewFragment;
	public ServiceOrderFragment serviceOrderFragment;
	public FindNewFragment findNewFragment;
	public MeNewFragmeng meNewFragmeng;
	private FragmentManager fragmentManage;
	
    private Toast toast;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		 // 设置该CrashHandler为程序的默认处理器
        Thread.setDefaultUncaughtExceptionHandler(new UEHandler());
		
		findViewById();
		processBiz();
		setListener();
	}
	
	@Override
	protected void findViewById() {
		super.findViewById();
		pageViewaList = new PageViewList();
		zViewBox.viewBox(this, pageViewaList);
	}

	@Override
	protected void setListener() {
		super.setListener();
		pageViewaList.linNewHome.setOnClickListener(this);
		pageViewaList.linNewFind.setOnClickListener(this);
		pageViewaList.linNewMe.setOnClickListener(this);
		pageViewaList.linNewMessage.setOnClickListener(this);
	}

	@Override
	protected void processBiz() {
		super.processBiz();

		fragmentManage = getSupportFragmentManager();
		if (getIntent() != null) {
			pagefrom = yIOUitls.getEmptyString(getIntent().getStringExtra(
					"pagefrom"));
		}
		// Arriving from PinDaoActivity opens tab 2, the service order. Any other or missing
		// pagefrom opens home.
		if ("PinDaoActivity".equals(pagefrom)) {
			setTabSelection(2);
		} else {
			setTabSelection(0);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.linNewHome:
			setTabSelection(0);
			break;
		case R.id.linNewMessage:
			// Tap targets map to indices that differ from the bar layout: the message row opens
			// index 2 (service order) and the find row opens index 1.
			setTabSelection(2);
			break;
		case R.id.linNewFind:
			setTabSelection(1);
			break;
		case R.id.linNewMe:
			// The me tab switches only when checkUserState() returns false. Otherwise the current
			// tab stays as it is.
			if (!checkUserState()) {
				setTabSelection(3);
			}
			break;
		}
	}

	/**
	 * Index 0 is home, 1 find, 2 service order and 3 me. For example, the first find tap hides
	 * home and adds a new FindNewFragment. A later home tap hides find and shows the existing home
	 * fragment. An unmatched index still commits, which leaves every fragment hidden.
	 */
	private void setTabSelection(int index) {
		clearAllSelection();
		FragmentTransaction transaction = fragmentManage.beginTransaction();
		// Hiding everything first is what lets exactly one fragment be visible after the commit.
		hideAllFragment(transaction);
		switch (index) {
		case 0:
			pageViewaList.imgNewHome.setImageResource(R.drawable.img_home_sel);
			pageViewaList.txtNewHome
					.setTextColor(Color.parseColor("#8DC11F"));
			if (homeNewFragment == null) {
				homeNewFragment = new HomeNewFragment();
				transaction.add(R.id.content, homeNewFragment);
			} else {
				transaction.show(homeNewFragment);
			}
			break;
		case 1:
			pageViewaList.imgNewFind.setImageResource(R.drawable.img_new_find_sel);
			pageViewaList.txtNewFind
					.setTextColor(Color.parseColor("#8DC11F"));
			if (findNewFragment == null) {
				findNewFragment = new FindNewFragment();
				transaction.add(R.id.content, findNewFragment);
			} else {
				transaction.show(findNewFragment);
			}
			break;
		case 2:
			pageViewaList.imgNewMessage.setImageResource(R.drawable.img_new_message_sel);
			pageViewaList.txtNewMessage
					.setTextColor(Color.parseColor("#8DC11F"));
			if (serviceOrderFragment == null) {
				serviceOrderFragment = new ServiceOrderFragment();
				transaction.add(R.id.content, serviceOrderFragment);
			} else {
				transaction.show(serviceOrderFragment);
			}
			break;
		case 3:
			pageViewaList.imgNewMe.setImageResource(R.drawable.img_new_me_sel);
			pageViewaList.txtNewMe
					.setTextColor(Color.parseColor("#8DC11F"));
			if (meNewFragmeng == null) {
				meNewFragmeng = new MeNewFragmeng();
				transaction.add(R.id.content, meNewFragmeng);
			} else {
				transaction.show(meNewFragmeng);
			}
			break;
		}
		// A single commit applies the hides and the add or show together.
		transaction.commit();
	}

	private void hideAllFragment(FragmentTransaction transaction) {
		if (homeNewFragment != null) {
			transaction.hide(homeNewFragment);
		}
		if (findNewFragment != null) {
			transaction.hide(findNewFragment);
		}
		if (serviceOrderFragment != null) {
			transaction.hide(serviceOrderFragment);
		}
		if (meNewFragmeng != null) {
			transaction.hide(meNewFragmeng);
		}
	}

	/**
	 * Resets every tab to its normal icon and grey text before setTabSelection highlights one.
	 */
	private void clearAllSelection() {
		pageViewaList.imgNewHome.setImageResource(R.drawable.img_home);
		pageViewaList.txtNewHome.setTextColor(Color.parseColor("#727171"));

		pageViewaList.imgNewFind.setImageResource(R.drawable.img_new_find);
		pageViewaList.txtNewFind.setTextColor(Color.parseColor("#727171"));

		pageViewaList.imgNewMessage.setImageResource(R.drawable.img_new_message);
		pageViewaList.txtNewMessage.setTextColor(Color.parseColor("#727171"));

		pageViewaList.imgNewMe.setImageResource(R.drawable.img_new_me);
		pageViewaList.txtNewMe.setTextColor(Color.parseColor("#727171"));
	}

	@Override
	protected View loadTopLayout() {
		return null;
	}

	@Override
	protected View loadBottomLayout() {
		return null;
	}

	@Override
	protected View loadContentLayout() {
		View view = LayoutInflater.from(this).inflate(R.layout.home_new,
				null);
		return view;
	}
	
	/**
	 * No request in this activity posts to this handler, so messages fall into the empty default
	 * branch.
	 */
	final Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			RequestBeanForQm mRequestBeanForQm = (RequestBeanForQm) msg.obj;
			switch (msg.what) {
			default:
				break;
			}
		}

	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is always consumed. It either hides a visible loader or calls exitAppTimer
		// from the base class.
		boolean ret = false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			if (isShownLoading) {
				hideLoading();
				ret = false;
			} else {
				exitAppTimer();
				ret = false;
			}
			return ret;
			
		}

		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * zViewBox.viewBox fills these public fields from the layout by name, so renaming one breaks
	 * the binding.
	 */
	class PageViewList {
		public LinearLayout linNewHome;// 首页
		public LinearLayout linNewFind;// 发现
		public ImageView imgNewFind;
		public TextView txtNewFind;
		public LinearLayout linNewMessage;
		public ImageView imgNewMessage;
		public TextView txtNewMessage;
		public LinearLayout linNewMe;// 我的
		public ImageView imgNewMe;
		public TextView txtNewMe;
		public ImageView imgNewHome;
		public TextView txtNewHome;
		public ImageView imgCompanNew;
	}

}
