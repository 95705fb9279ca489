/*
 * Vertical container that adds pull-to-refresh and load-more to the ListView inflated inside it.
 * The header built in the constructor is hidden by a negative top margin equal to its height,
 * which is measured on the first layout. Touches on the list drive that margin and a four-value
 * status, and on release the status decides whether onRefresh fires. The caller ends each refresh
 * with finishRefreshing, which stores a per-id timestamp shown in the header. Load-more is fired
 * from the list's idle scroll state and is gated by flags the caller sets through setOnLoadState.
 */
package com.lx.qm.base;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 下拉刷新、滑到底部加载更多的列表容器。
 * 下拉头在构造时作为第0个子控件加入，布局里放在本控件中的 ListView 即为第1个子控件(getChildAt(1))。
 */
public class PullDownRefreshView extends LinearLayout implements View.OnTouchListener, AbsListView.OnScrollListener {

	public interface pullToRefreshListener {
		void onRefresh();

		void pullOnTouch(View v, MotionEvent event);

		void pullScrollChanged();
	}

	public interface onLoadMoreListener {
		void onLoadMore();
	}

	/**
	 * Status values in the order of a pull: dragging but not far enough, far enough to refresh on
	 * release, refreshing, and idle.
	 */
	private static final int STATUS_PULL_TO_REFRESH = 0;
	private static final int STATUS_RELEASE_TO_REFRESH = 1;
	private static final int STATUS_REFRESHING = 2;
	private static final int STATUS_REFRESH_FINISHED = 3;
	private static final String UPDATED_AT = "pulldown_updated_at";

	private pullToRefreshListener mListener;
	private onLoadMoreListener mLoadMoreListener;
	private SharedPreferences mPreferences;
	private int mId;

	private LinearLayout mHeader;
	private ProgressBar mProgressBar;
	private TextView mDescription;
	private TextView mUpdateAt;
	/**
	 * The negative header height: a top margin of this value hides the header exactly, and a
	 * margin of 0 shows it fully.
	 */
	private int mHideHeaderHeight;
	/**
	 * Stays false until the header has a real height, and onTouch ignores pulls until then.
	 */
	private boolean mLoadOnce;

	private ListView mListView;
	private LinearLayout mFootView;
	private ProgressBar mFootProgress;
	private TextView mFootText;
	private boolean isLoadFull;
	private boolean isLoadingMore;

	private int mCurrentStatus = STATUS_REFRESH_FINISHED;
	private float mYDown;
	private int mTouchSlop;
	private boolean mAbleToPull;

	public PullDownRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mPreferences = PreferenceManager.getDefaultSharedPreferences(context);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

		mHeader = new LinearLayout(context);
		mHeader.setGravity(Gravity.CENTER);
		int padding = (int) (10 * getResources().getDisplayMetrics().density);
		mHeader.setPadding(0, padding, 0, padding);
		mProgressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
		mProgressBar.setVisibility(View.GONE);
		mHeader.addView(mProgressBar);
		LinearLayout texts = new LinearLayout(context);
		texts.setOrientation(VERTICAL);
		texts.setGravity(Gravity.CENTER_HORIZONTAL);
		texts.setPadding(padding, 0, 0, 0);
		mDescription = new TextView(context);
		mUpdateAt = new TextView(context);
		mUpdateAt.setTextSize(12);
		texts.addView(mDescription);
		texts.addView(mUpdateAt);
		mHeader.addView(texts);
		addView(mHeader, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		mListView = (ListView) getChildAt(1);
		mListView.setOnTouchListener(this);
		mListView.setOnScrollListener(this);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// Runs once: layout passes before the header is measured are skipped, and later passes
		// must not undo a visible header.
		if (changed && !mLoadOnce && mHeader.getHeight() > 0) {
			mHideHeaderHeight = -mHeader.getHeight();
			setHeaderTopMargin(mHideHeaderHeight);
			mLoadOnce = true;
		}
	}

	/**
	 * @param id 区分不同页面的上次更新时间
	 */
	public void setOnRefreshListener(pullToRefreshListener listener, int id) {
		mListener = listener;
		mId = id;
	}

	public void setOnLoadMoreListener(onLoadMoreListener listener) {
		mLoadMoreListener = listener;
	}

	/**
	 * @param loadFull 数据已全部加载 @param loading 正在加载更多
	 */
	public void setOnLoadState(boolean loadFull, boolean loading) {
		isLoadFull = loadFull;
		isLoadingMore = loading;
		updateFootView();
	}

	/**
	 * 正在下拉刷新时返回 true
	 */
	public boolean getRefreshState() {
		return mCurrentStatus == STATUS_REFRESHING;
	}

	/**
	 * 刷新结束，记录更新时间并收起下拉头
	 */
	public void finishRefreshing() {
		// Only a real refresh records a time; the key is UPDATED_AT plus the page id, e.g. id 3
		// stores under "pulldown_updated_at3".
		if (mCurrentStatus == STATUS_REFRESHING) {
			mPreferences.edit().putLong(UPDATED_AT + mId, System.currentTimeMillis()).commit();
		}
		mCurrentStatus = STATUS_REFRESH_FINISHED;
		setHeaderTopMargin(mHideHeaderHeight);
		updateHeaderView();
	}

	/**
	 * 给列表加上"加载更多"的底部视图
	 */
	public void initListFootView(BaseAdapter adapter) {
		if (mFootView == null) {
			Context context = getContext();
			mFootView = new LinearLayout(context);
			mFootView.setGravity(Gravity.CENTER);
			int padding = (int) (10 * getResources().getDisplayMetrics().density);
			mFootView.setPadding(0, padding, 0, padding);
			mFootProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
			mFootView.addView(mFootProgress);
			mFootText = new TextView(context);
			mFootText.setPadding(padding, 0, 0, 0);
			mFootView.addView(mFootText);
		}
		// Each step is guarded, so repeated calls neither stack footers nor replace an existing
		// adapter; the footer is added as non-selectable and goes in before the adapter, which
		// older ListView versions require.
		if (mListView.getFooterViewsCount() == 0) {
			mListView.addFooterView(mFootView, null, false);
		}
		if (mListView.getAdapter() == null) {
			mListView.setAdapter(adapter);
		}
		updateFootView();
	}

	public void removeListFootView() {
		if (mFootView != null) {
			mListView.removeFooterView(mFootView);
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (mListener != null) {
			mListener.pullOnTouch(v, event);
		}
		// Must run before the status checks, because it decides mAbleToPull and may reset mYDown.
		checkAbleToPull(event);
		if (!mAbleToPull || !mLoadOnce) {
			return false;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mYDown = event.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			// Raw Y is used because the list itself moves down as the header margin changes, which
			// would skew view-relative coordinates.
			int distance = (int) (event.getRawY() - mYDown);
			// An upward drag with the header already hidden belongs to the list, so the list
			// scrolls normally.
			if (distance <= 0 && getHeaderTopMargin() <= mHideHeaderHeight) {
				return false;
			}
			// Any drag shorter than the touch slop, including a negative one with the header
			// showing, is also left to the list.
			if (distance < mTouchSlop) {
				return false;
			}
			// While a refresh runs, moves leave the header where it is.
			if (mCurrentStatus != STATUS_REFRESHING) {
				// Status is read from the margin before this move's update, so it lags one move.
				// Example with a 120 px header: a 300 px drag sets margin 300/2 - 120 = 30, and
				// the next move sees a margin above 0 and reports release-to-refresh. The header
				// follows the finger at half speed.
				mCurrentStatus = getHeaderTopMargin() > 0 ? STATUS_RELEASE_TO_REFRESH : STATUS_PULL_TO_REFRESH;
				setHeaderTopMargin(distance / 2 + mHideHeaderHeight);
			}
			break;
		// Handles ACTION_UP, ACTION_CANCEL and any other action that is neither down nor move, so
		// a cancelled pull settles too.
		default:
			// 松手前在下拉时，这次抬起由本控件处理，不交给列表(避免当作点击)
			boolean pulling = mCurrentStatus == STATUS_PULL_TO_REFRESH || mCurrentStatus == STATUS_RELEASE_TO_REFRESH;
			// A release past the threshold shows the whole header (margin 0) and starts the
			// refresh; a short pull snaps back to hidden.
			if (mCurrentStatus == STATUS_RELEASE_TO_REFRESH) {
				mCurrentStatus = STATUS_REFRESHING;
				setHeaderTopMargin(0);
				updateHeaderView();
				if (mListener != null) {
					mListener.onRefresh();
				}
			} else if (mCurrentStatus == STATUS_PULL_TO_REFRESH) {
				mCurrentStatus = STATUS_REFRESH_FINISHED;
				setHeaderTopMargin(mHideHeaderHeight);
			}
			if (pulling) {
				updateHeaderView();
				return true;
			}
			break;
		}
		// Reached after a down or a move: while a pull is in progress, the header text is updated,
		// the list's press and focus are dropped so no item stays highlighted, and the event is
		// consumed.
		if (mCurrentStatus == STATUS_PULL_TO_REFRESH || mCurrentStatus == STATUS_RELEASE_TO_REFRESH) {
			updateHeaderView();
			mListView.setPressed(false);
			mListView.setFocusable(false);
			mListView.setFocusableInTouchMode(false);
			return true;
		}
		return false;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// All conditions must hold: idle, a listener set, not already loading or fully loaded, no
		// refresh running, footer attached, and the last visible position is the last item, which
		// counts the footer. isLoadingMore changes only through setOnLoadState, so the listener
		// should report loading there, or the next idle stop at the bottom fires again.
		if (scrollState == SCROLL_STATE_IDLE && mLoadMoreListener != null && !isLoadingMore && !isLoadFull
				&& mCurrentStatus != STATUS_REFRESHING && mListView.getFooterViewsCount() > 0
				&& view.getLastVisiblePosition() == view.getCount() - 1) {
			mLoadMoreListener.onLoadMore();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (mListener != null) {
			mListener.pullScrollChanged();
		}
	}

	/**
	 * 列表滚到顶部时才可以下拉
	 */
	private void checkAbleToPull(MotionEvent event) {
		View firstChild = mListView.getChildAt(0);
		// An empty list, or one whose first row sits at the very top, can be pulled.
		if (firstChild == null || (mListView.getFirstVisiblePosition() == 0 && firstChild.getTop() == 0)) {
			// When the list first becomes pullable, the drag start is reset here, so distance
			// counts from where the list reached its top, not from the original down.
			if (!mAbleToPull) {
				mYDown = event.getRawY();
			}
			mAbleToPull = true;
		} else {
			// Scrolling away from the top hides a partly pulled header, but not one showing a
			// refresh.
			if (mCurrentStatus != STATUS_REFRESHING && getHeaderTopMargin() != mHideHeaderHeight) {
				setHeaderTopMargin(mHideHeaderHeight);
			}
			mAbleToPull = false;
		}
	}

	private int getHeaderTopMargin() {
		return ((LayoutParams) mHeader.getLayoutParams()).topMargin;
	}

	private void setHeaderTopMargin(int topMargin) {
		LayoutParams params = (LayoutParams) mHeader.getLayoutParams();
		params.topMargin = topMargin;
		// Reassigning the params makes the layout run again with the new margin.
		mHeader.setLayoutParams(params);
	}

	private void updateHeaderView() {
		if (mCurrentStatus == STATUS_PULL_TO_REFRESH) {
			mDescription.setText("下拉可以刷新");
		} else if (mCurrentStatus == STATUS_RELEASE_TO_REFRESH) {
			mDescription.setText("释放立即刷新");
		} else if (mCurrentStatus == STATUS_REFRESHING) {
			mDescription.setText("正在刷新…");
		}
		// The finished status keeps the previous description text; only the spinner changes.
		mProgressBar.setVisibility(mCurrentStatus == STATUS_REFRESHING ? View.VISIBLE : View.GONE);
		mUpdateAt.setText(getUpdatedAtText());
	}

	private String getUpdatedAtText() {
		long lastUpdateTime = mPreferences.getLong(UPDATED_AT + mId, -1);
		if (lastUpdateTime == -1) {
			return "暂未更新过";
		}
		// Elapsed time is floored into one unit: 125 minutes gives 2 hours, and 3000 minutes gives
		// 3000/1440 = 2 days.
		long minutes = (System.currentTimeMillis() - lastUpdateTime) / 60000;
		if (minutes < 1) {
			return "刚刚更新";
		} else if (minutes < 60) {
			return "上次更新于" + minutes + "分钟前";
		} else if (minutes < 60 * 24) {
			return "上次更新于" + (minutes / 60) + "小时前";
		}
		return "上次更新于" + (minutes / 60 / 24) + "天前";
	}

	private void updateFootView() {
		// Nothing to update until initListFootView has built the footer.
		if (mFootView == null) {
			return;
		}
		if (isLoadingMore) {
			mFootProgress.setVisibility(View.VISIBLE);
			mFootText.setText("正在加载…");
		} else {
			mFootProgress.setVisibility(View.GONE);
			mFootText.setText(isLoadFull ? "已全部加载" : "上拉加载更多");
		}
	}
}
