/*
 * Hosts four fragments in a swipeable ViewPager behind a bottom bar of four tabs. Tapping a tab
 * moves the pager to that page, and changeView recolours the bar so only that tab looks selected.
 * The adapter's page-selected callback also feeds changeView, which keeps the bar in step when the
 * user swipes. findViewById must run before processBiz, because initFragment hands mViewPager to
 * the adapter. Back only hides a loader or starts the exit timer.
 */
package com.lx.qm.activity.nw;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.frame.utils.yIOUitls;
import com.lx.qm.R;
import com.lx.qm.activity.fragment.FindNewFragment;
import com.lx.qm.activity.fragment.HomeNewFragment;
import com.lx.qm.activity.fragment.MeNewFragmeng;
import com.lx.qm.activity.fragment.ServiceOrderFragment;
import com.lx.qm.adapter.nw.FragmentViewPagerAdapter;
import com.lx.qm.adapter.nw.NewsFragmentPagerAdapter;
import com.lx.qm.base.QmBaseActivity;
import com.lx.qm.exception.UEHandler;
import com.lx.qm.net.RequestBeanForQm;
import com.lx.qm.utils.zViewBox;

import java.util.ArrayList;

public class HomeFragmentActivity extends QmBaseActivity {

	private static final String TAG = "LoginActivity";

	private PageViewList pageViewaList;
	
	private String pagefrom = "";
	private HomeNewFragment homeNewFragment;
	private ServiceOrderFragment serviceOrderFragment;
	private FindNewFragment findNewFragment;
	private MeNewFragmeng meNewFragmeng;
	private FragmentManager fragmentManage;
	private FragmentViewPagerAdapter fragmentAdapter;
	
	private NewsFragmentPagerAdapter mAdapetr;
	/**
	 * The page order in this list sets the tab indices: home 0, service order 1, find 2, me 3.
	 */
	private ArrayList<Fragment> fragments = new ArrayList<Fragment>();
	
	private ViewPager mViewPager;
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
		// The pager is looked up here by id, apart from the zViewBox holder, and initFragment
		// needs it already assigned.
		mViewPager = (ViewPager) findViewById(R.id.mViewPager);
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
		
		initFragment();
	}

	private void initFragment(){
		homeNewFragment = new HomeNewFragment();
		serviceOrderFragment = new ServiceOrderFragment();
		findNewFragment = new FindNewFragment();
		meNewFragmeng = new MeNewFragmeng();
		
		fragments.add(homeNewFragment);
		fragments.add(serviceOrderFragment);
		fragments.add(findNewFragment);
		fragments.add(meNewFragmeng);
		
		// The adapter receives the pager itself as well as the fragment list.
		fragmentAdapter = new FragmentViewPagerAdapter(getSupportFragmentManager(), mViewPager, fragments);

		fragmentAdapter.setOnExtraPageChangeListener(new FragmentViewPagerAdapter.OnExtraPageChangeListener() {
			@Override
			public void onExtraPageSelected(int i) {
				// Swipes reach the tab bar through this callback, using the same index mapping as
				// onClick.
				changeView(i);
			}
		});
		
		// ViewPager raises any limit below 1 to 1, so neighbouring pages on each side stay
		// created.
		mViewPager.setOffscreenPageLimit(0);
		mViewPager.setAdapter(fragmentAdapter);
        // Highlights the home tab at start, since the pager opens on page 0.
        changeView(0);
	}
	
	/**
	 * ViewPager页面滚动监听
	 */
	public ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageScrollStateChanged(int state) {
		}

		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int position) {
			mViewPager.setCurrentItem(position);
			mViewPager.setOffscreenPageLimit(position+1);
			changeView(position);
		}
	};
	
	/**
	 * Resets every tab, then highlights just the one for position. The message-row views stand for
	 * page 1, the service order. A position outside 0–3 leaves all tabs unselected.
	 */
	protected void changeView(int position) {
		clearAllSelection();
		if (position == 0) {// 判断当前页加载不同
			pageViewaList.imgNewHome.setImageResource(R.drawable.img_home_sel);
			pageViewaList.txtNewHome
			.setTextColor(Color.parseColor("#8DC11F"));
		} else if (1 == position) {
			pageViewaList.imgNewMessage.setImageResource(R.drawable.img_new_service_order_sel);
			pageViewaList.txtNewMessage
			.setTextColor(Color.parseColor("#8DC11F"));
		} else if (2 == position) {
			pageViewaList.imgNewFind.setImageResource(R.drawable.img_new_find_sel);
			pageViewaList.txtNewFind
			.setTextColor(Color.parseColor("#8DC11F"));
		}else if (3 == position) {
			pageViewaList.imgNewMe.setImageResource(R.drawable.img_new_me_sel);
			pageViewaList.txtNewMe
			.setTextColor(Color.parseColor("#8DC11F"));
		}
	}

	/**
	 * Puts all four tabs back to their normal icon and grey text, so exactly one tab ends up
	 * highlighted after changeView.
	 */
	private void clearAllSelection() {
		pageViewaList.imgNewHome.setImageResource(R.drawable.img_home);
		pageViewaList.txtNewHome.setTextColor(Color.parseColor("#727171"));

		pageViewaList.imgNewFind.setImageResource(R.drawable.img_new_find);
		pageViewaList.txtNewFind.setTextColor(Color.parseColor("#727171"));

		pageViewaList.imgNewMessage.setImageResource(R.drawable.img_new_service_order);
		pageViewaList.txtNewMessage.setTextColor(Color.parseColor("#727171"));

		pageViewaList.imgNewMe.setImageResource(R.drawable.img_new_me);
		pageViewaList.txtNewMe.setTextColor(Color.parseColor("#727171"));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.linNewHome:
			// Each tab moves the pager and recolours the bar itself, so the highlight does not
			// depend on the page callback firing.
			mViewPager.setCurrentItem(0);
			changeView(0);
			break;
		case R.id.linNewMessage:
			mViewPager.setCurrentItem(1);
			changeView(1);
			break;
		case R.id.linNewFind:
			mViewPager.setCurrentItem(2);
			changeView(2);
			break;
		case R.id.linNewMe:
			mViewPager.setCurrentItem(3);
			changeView(3);
			break;
		}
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
		View view = LayoutInflater.from(this).inflate(R.layout.home_new_fragment,
				null);
		return view;
	}
	
	/**
	 * No request from this activity uses this handler, so every message falls into the empty
	 * default branch.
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
		// Back is consumed either way. With a loader showing it only closes the loader, and
		// otherwise exitAppTimer decides whether to leave.
		boolean ret = false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// isShownLoading and exitAppTimer belong to QmBaseActivity.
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
	 * Views filled by zViewBox.viewBox by matching field names to layout ids.
	 */
	class PageViewList {
		public RadioGroup radioGroup;
		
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
