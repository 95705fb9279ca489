/*
 * Switches a list page between a loading view and an empty view that shows a message. ShowError
 * makes the empty view clickable only when the Context implements LoadingListener, whose
 * OnRetryClick then handles the tap. The message goes into the first non-button TextView found
 * inside the empty view.
 */
package com.lx.qm.base;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

/**
 * 列表页的加载提示：加载中、无数据、出错(点击重试，回调 Context 实现的 LoadingListener)
 */
public class LoadingHelper {

	private Context mContext;
	private View mLoadingView;
	private View mEmptyView;

	public LoadingHelper(Context context, View loadingView, View emptyView) {
		mContext = context;
		mLoadingView = loadingView;
		mEmptyView = emptyView;
	}

	public void ShowLoading() {
		mLoadingView.setVisibility(View.VISIBLE);
		mEmptyView.setVisibility(View.GONE);
	}

	/**
	 * The same visibility goes to both views, so View.GONE hides the loading and empty views
	 * together.
	 */
	public void HideLoading(int visibility) {
		mLoadingView.setVisibility(visibility);
		mEmptyView.setVisibility(visibility);
	}

	public void ShowEmptyData() {
		showEmptyView("暂无数据", null);
	}

	public void ShowError(String msg) {
		View.OnClickListener retry = null;
		if (mContext instanceof LoadingListener) {
			retry = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					((LoadingListener) mContext).OnRetryClick();
				}
			};
		}
		showEmptyView(msg, retry);
	}

	private void showEmptyView(String msg, View.OnClickListener listener) {
		mLoadingView.setVisibility(View.GONE);
		mEmptyView.setVisibility(View.VISIBLE);
		TextView textView = findTextView(mEmptyView);
		if (textView != null) {
			textView.setText(msg);
		}
		// Passing null clears a retry listener left from an earlier ShowError, and
		// setClickable(false) stops the empty-data view from reacting to taps.
		mEmptyView.setOnClickListener(listener);
		mEmptyView.setClickable(listener != null);
	}

	/**
	 * 提示文字所在的 TextView：view 本身或其中第一个非按钮的 TextView
	 */
	private TextView findTextView(View view) {
		// Buttons extend TextView, so they are skipped to keep the message off a retry button; the
		// search is depth-first in child order.
		if (view instanceof TextView && !(view instanceof Button)) {
			return (TextView) view;
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				TextView textView = findTextView(group.getChildAt(i));
				if (textView != null) {
					return textView;
				}
			}
		}
		return null;
	}
}
