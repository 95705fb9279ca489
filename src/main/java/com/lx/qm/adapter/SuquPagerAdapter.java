/*
 * PagerAdapter over a fixed list of ready-made views, where each page's key object is the View
 * itself.
 */
package com.lx.qm.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * 按页显示给定的 View
 */
public class SuquPagerAdapter extends PagerAdapter {

	private ArrayList<View> mViewList;

	public SuquPagerAdapter(ArrayList<View> viewList) {
		mViewList = viewList;
	}

	@Override
	public int getCount() {
		return mViewList.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Matches because instantiateItem returns the view itself as the page key.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = mViewList.get(position);
		// The same View instance is added each time, so it must have no parent when its page is
		// created again; destroyItem removes it for that reason.
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
