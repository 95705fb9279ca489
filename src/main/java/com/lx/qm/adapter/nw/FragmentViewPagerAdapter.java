/*
 * Pages a fixed list of Fragments in a ViewPager. Each fragment is added once to the container,
 * after which only its view is attached or detached as pages come and go. The constructor
 * registers the adapter as the pager's page listener and passes page selections on to an optional
 * OnExtraPageChangeListener.
 */
package com.lx.qm.adapter.nw;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * 按页显示 Fragment，翻出去的页只移除视图，Fragment 保留；
 * 监听 ViewPager 的翻页，把选中页转给 OnExtraPageChangeListener
 */
public class FragmentViewPagerAdapter extends PagerAdapter implements ViewPager.OnPageChangeListener {

	public interface OnExtraPageChangeListener {
		void onExtraPageSelected(int position);
	}

	private FragmentManager mFragmentManager;
	private ArrayList<Fragment> mFragments;
	private OnExtraPageChangeListener mExtraPageChangeListener;

	public FragmentViewPagerAdapter(FragmentManager fragmentManager, ViewPager viewPager, ArrayList<Fragment> fragments) {
		mFragmentManager = fragmentManager;
		mFragments = fragments;
		// This replaces any listener set earlier on the pager, so other code should receive page
		// selections through setOnExtraPageChangeListener.
		viewPager.setOnPageChangeListener(this);
	}

	public void setOnExtraPageChangeListener(OnExtraPageChangeListener listener) {
		mExtraPageChangeListener = listener;
	}

	@Override
	public int getCount() {
		return mFragments.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Pages are keyed by the Fragment, so a view matches when it is that fragment's root view.
		return view == ((Fragment) object).getView();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		Fragment fragment = mFragments.get(position);
		if (!fragment.isAdded()) {
			// commitAllowingStateLoss avoids an exception after state is saved, and
			// executePendingTransactions runs the add at once so the fragment's view exists below.
			mFragmentManager.beginTransaction().add(container.getId(), fragment).commitAllowingStateLoss();
			mFragmentManager.executePendingTransactions();
		}
		// The transaction places the view in the container itself, so it is added by hand only
		// after an earlier destroyItem removed it.
		if (fragment.getView().getParent() == null) {
			container.addView(fragment.getView());
		}
		return fragment;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Only the view leaves the container; the fragment stays added to the FragmentManager and
		// keeps its state.
		container.removeView(((Fragment) object).getView());
	}

	@Override
	public void onPageSelected(int position) {
		if (mExtraPageChangeListener != null) {
			mExtraPageChangeListener.onExtraPageSelected(position);
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
