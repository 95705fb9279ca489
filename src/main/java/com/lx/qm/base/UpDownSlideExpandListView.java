/*
 * An expandable list with a pull-down header and a pull-up footer that both trigger refreshes.
 * Both start hidden by negative padding equal to their measured height. onTouchEvent turns drags
 * into slideDistance, scaled down by OFFSET_RADIO, and moves through DONE, PULL_To_REFRESH,
 * RELEASE_To_REFRESH and REFRESHING. On release, a partial pull is animated back through mScroller
 * and computeScroll, while a full one enters REFRESHING and calls the listener. onRefreshComplete
 * must then be called to hide both again. Touch handling only works after
 * setAdapter(BaseExpandableListAdapter). The footer also needs setRefreshForFooter(true) and an
 * up-to-date totalItemCount.
 */
package com.lx.qm.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.Scroller;

import com.frame.utils.yLog;
import com.lx.qm.R;

public class UpDownSlideExpandListView extends ExpandableListView implements
		AbsListView.OnScrollListener {
	private final String TAG="UpDownSlideExpandListView";
	/**
	 * Static, so a ratio set during one instance's drag applies to every instance. It is only
	 * raised during a drag and restored to 1.7 when the gesture ends. At 1.7, a 17 px drag adds 10.
	 */
	private static float OFFSET_RADIO = 1.7f;
	/**
	 * Header and footer heights measured in init, used both as hiding padding and as the pull
	 * thresholds.
	 */
	private int headContentHeight;
	private int footContentHetght;
	private OnRefreshListener refreshListener;

	private LinearLayout headView;
	private LinearLayout footView;
	private LayoutInflater inflater;

	private boolean isRefreshForFooter;
	/**
	 * Compared with getLastVisiblePosition to tell whether the list's end is showing.
	 */
	private int totalItemCount;
	/**
	 * Tells which end the current gesture is pulling. Only one of the two is set by a move.
	 */
	private boolean isRecoredForFooter;
	private boolean isRecoredForHeader;

	private static final int SCROLLBACK_HEADER = 0;
	private static final int SCROLLBACK_FOOTER = 1;

	private static final int RELEASE_To_REFRESH = 0;
	private static final int PULL_To_REFRESH = 1;
	private static final int REFRESHING = 2;
	private static final int DONE = 3;

	private int mCurrentState;
	/**
	 * Tells computeScroll whether the running animation pads the header or the footer.
	 */
	private int mScrollBack;
	private Scroller mScroller;

	/**
	 * -1 means no previous Y yet. It is reset after every release, so the next event starts a new
	 * baseline.
	 */
	private float mLastY = -1;
	/**
	 * Set only by setAdapter(BaseExpandableListAdapter). Until then onTouchEvent just forwards.
	 */
	private boolean isRefreshable;
	
	/**
	 * Scaled drag distance in pixels. It is positive for a header pull and negative for a footer
	 * pull.
	 */
	private int slideDistance=0;
	/**
	 * Read only by onLayout, for its log output.
	 */
	private int viewHeight=0;
	
	public UpDownSlideExpandListView(Context context) {
		super(context);
		init(context);
	}

	public UpDownSlideExpandListView(Context context, AttributeSet attrs) {
		super(context, attrs);

		init(context);
	}

	
	public void setRefreshForFooter(boolean isRefreshForFooter) {
		this.isRefreshForFooter = isRefreshForFooter;

	}

	public void setTotalItemCount(int totalItemCount) {
		this.totalItemCount = totalItemCount;
	}

	private void init(Context context) {
		mScroller = new Scroller(context, new DecelerateInterpolator());

		setCacheColorHint(context.getResources()
				.getColor(R.color.transparent));
		inflater = LayoutInflater.from(context);

		headView = (LinearLayout) inflater.inflate(R.layout.home_list_header,
				null);
		footView = (LinearLayout) inflater.inflate(R.layout.home_list_footer,
				null);

		// The views are measured before they are attached, so their heights exist here. A 120 px
		// header gets a top padding of -120, which hides it.
		measureView(headView);
		measureView(footView);
		headContentHeight = headView.getMeasuredHeight();
		footContentHetght = footView.getMeasuredHeight();

		headView.setPadding(0, -1 * headContentHeight, 0, 0);
		footView.setPadding(0, 0, 0, -1 * footContentHetght);

		headView.invalidate();
		footView.invalidate();

		addHeaderView(headView, null, false);
		View bottomView=inflater.inflate(R.layout.home_bottom, null);
		// bottomView is added first, so the pull footer stays the last row.
		addFooterView(bottomView, null, false);
		addFooterView(footView, null, false);

		mCurrentState = DONE;

	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (isRefreshable) {
			// Gives a baseline when no down event was seen, for example when a child handled it.
			if (mLastY == -1) {
				mLastY = ev.getRawY();
			}
			switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:

				// If both ends are visible at once, the footer wins on the down event.
				if (getLastVisiblePosition() == totalItemCount - 1
						&& !isRecoredForFooter && isRefreshForFooter) {
					isRecoredForFooter = true;
					mLastY = ev.getRawY();
				} else if (getFirstVisiblePosition() == 0 && !isRecoredForHeader) {
					isRecoredForHeader = true;
					mLastY = ev.getRawY();
				}
				break;
			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_UP:
				if (isRecoredForFooter && isRefreshForFooter) {
					if (mCurrentState != REFRESHING) {
						if (mCurrentState == PULL_To_REFRESH) {
							mCurrentState = DONE;
							mScrollBack = SCROLLBACK_FOOTER;
							// slideDistance is negative here. At -60 the run goes from 60 to 0,
							// and computeScroll turns that into bottom padding going from
							// -footer+60 down to -footer.
							mScroller.startScroll(0, -slideDistance, 0, slideDistance, 200);
							invalidate();
						} 
						// Runs after the PULL check, so a pull that was just reset to DONE is not
						// refreshed as well.
						if (mCurrentState == RELEASE_To_REFRESH) {

							mCurrentState = REFRESHING;
							footView.setPadding(0, 0, 0, 0);

							if (refreshListener != null) {
								refreshListener.onDownRefresh();
							}

						}

					}
					isRecoredForFooter = false;
				} 
				else if (isRecoredForHeader) {
					if (mCurrentState != REFRESHING) {
						if (mCurrentState == PULL_To_REFRESH) {
							mCurrentState = DONE;
							mScrollBack = SCROLLBACK_HEADER;
							
							// At slideDistance 50 the top padding animates from -header+50 back to
							// -header.
							mScroller.startScroll(0, slideDistance, 0, -slideDistance, 200);
							invalidate();
						}
						if (mCurrentState == RELEASE_To_REFRESH) {

							mCurrentState = REFRESHING;
							headView.setPadding(0, 0, 0, 0);

							if (refreshListener != null) {
								refreshListener.onUpRefresh();
							}

						}

					}
					isRecoredForHeader = false;

				}
				slideDistance=0;
				OFFSET_RADIO = 1.7f;
				mLastY = -1;
				break;

			case MotionEvent.ACTION_MOVE:

				float deltaY = ev.getRawY() - mLastY;
				mLastY = ev.getRawY();
				// This is the header if the first row shows and either the header is partly
				// revealed or the drag is downward with the footer hidden. Otherwise it is the
				// footer if the last row shows and it is revealed or the drag is upward. Any other
				// position drops the pull.
				if (getFirstVisiblePosition() == 0
						&& (headView.getPaddingTop() > -1 * headContentHeight
						|| (deltaY > 0 && footView.getPaddingBottom() <= -1 * footContentHetght))) {
					isRecoredForHeader = true;
					isRecoredForFooter=false;
				} 
				else if(getLastVisiblePosition() == totalItemCount - 1 && (footView.getPaddingBottom() > -1
						* footContentHetght || deltaY < 0)){
					isRecoredForHeader =false;
					isRecoredForFooter=true;
				}
				else {
					isRecoredForHeader = false;
					isRecoredForFooter = false;
					slideDistance = 0;
				}

				if (isRecoredForHeader || isRecoredForFooter) {
					// At the default ratio 1.7 a 34 px move adds 20. The ratio chosen below only
					// applies to the next move.
					slideDistance += (int) (deltaY / OFFSET_RADIO);
				}

				if (mCurrentState != REFRESHING && isRecoredForFooter
						&& isRefreshForFooter) {

					// Resistance grows as the footer is revealed. For a 120 px footer, more than
					// 100 px sets 2.8 and more than 20 px sets 2.0, with integer division giving
					// these limits.
					if (-slideDistance > footContentHetght * 5 / 6)
						OFFSET_RADIO = 2.8f;
					else if (-slideDistance > footContentHetght * 4 / 6)
						OFFSET_RADIO = 2.6f;

					else if (-slideDistance > footContentHetght * 3 / 6)
						OFFSET_RADIO = 2.4f;

					else if (-slideDistance > footContentHetght * 2 / 6)
						OFFSET_RADIO = 2.2f;

					else if (-slideDistance > footContentHetght * 1 / 6)
						OFFSET_RADIO = 2.0f;

					if (mCurrentState == RELEASE_To_REFRESH) {
						// Keeps the last row selected, so the footer stays in view while padding
						// changes.
						setSelection(totalItemCount - 1);
						if (-slideDistance < footContentHetght
								&& -slideDistance > 0) {
							mCurrentState = PULL_To_REFRESH;

						} else if (-slideDistance <= 0) {
							mCurrentState = DONE;

							footView.setPadding(0, 0, 0, -1
									* footContentHetght);
						}
					}
					if (mCurrentState == PULL_To_REFRESH) {
						setSelection(totalItemCount - 1);
						// The footer becomes releasable at nine tenths of its height, 108 px for a
						// 120 px footer. It is then shown fully and onKiss(2) fires.
						if (-slideDistance >= footContentHetght * 9 / 10) {
							mCurrentState = RELEASE_To_REFRESH;
							footView.setPadding(0, 0, 0, 0);
							if (refreshListener != null) {
								refreshListener.onKiss(2);
							}
						} else if (-slideDistance <= 0) {
							mCurrentState = DONE;
							footView.setPadding(0, 0, 0, -1
									* footContentHetght);
						} else {
							if (refreshListener != null) {
								refreshListener.onNoKiss(2);
							}
							// Reveals exactly -slideDistance pixels of the footer.
							footView.setPadding(0,
									0,
									0,
									-1
											* footContentHetght
											+ (-slideDistance));
						}
					}
					// A first upward move only switches state. The padding follows on the next
					// move.
					if (mCurrentState == DONE && slideDistance < 0) {
						mCurrentState = PULL_To_REFRESH;
					}
				} 
				else if (mCurrentState != REFRESHING && isRecoredForHeader) {

					// Header resistance climbs from 2.0 up to 3.6 as more of it shows.
					if (slideDistance > headContentHeight * 5 / 6)
						OFFSET_RADIO = 3.6f;

					else if (slideDistance > headContentHeight * 4 / 6)
						OFFSET_RADIO = 3.2f;

					else if (slideDistance > headContentHeight * 3 / 6)
						OFFSET_RADIO = 2.8f;

					else if (slideDistance > headContentHeight * 2 / 6)
						OFFSET_RADIO = 2.4f;

					else if (slideDistance > headContentHeight * 1 / 6)
						OFFSET_RADIO = 2.0f;

					if (mCurrentState == RELEASE_To_REFRESH) {
						setSelection(0);
						if (slideDistance < headContentHeight
								&& slideDistance > 0) {
							mCurrentState = PULL_To_REFRESH;

						} else if (slideDistance <= 0) {
							mCurrentState = DONE;

							headView.setPadding(0, -1 * headContentHeight, 0,
									0);
						}
					}
					if (mCurrentState == PULL_To_REFRESH) {
						setSelection(0);
						// Same nine-tenths rule for the header, which reports onKiss(1).
						if (slideDistance >= headContentHeight * 9 / 10) {
							mCurrentState = RELEASE_To_REFRESH;
							headView.setPadding(0, 0, 0, 0);
							if (refreshListener != null) {
								refreshListener.onKiss(1);
							}
						}
						else if (slideDistance <= 0) {
							mCurrentState = DONE;
							headView.setPadding(0, -1 * headContentHeight, 0,
									0);

						}

						else {
							if (refreshListener != null) {
								refreshListener.onNoKiss(1);
							}
							headView.setPadding(0, -1 * headContentHeight + slideDistance, 0, 0);
						}
					}
					// As with the footer, the header starts a pull here and is revealed from the
					// next move.
					if (mCurrentState == DONE && slideDistance > 0) {
						mCurrentState = PULL_To_REFRESH;
					}

				}

				break;
			default:
				break;
			}
		}
		// The event always reaches the list as well, so normal scrolling goes on during a pull.
		return super.onTouchEvent(ev);
	}

	public interface OnRefreshListener {
		public void onUpRefresh();
		
		public void onDownRefresh();

		public void onKiss(int direction);
		
		public void onNoKiss(int direction);
	}

	public void setonRefreshListener(OnRefreshListener refreshListener) {
		this.refreshListener = refreshListener;
	}

	/**
	 * Leaves REFRESHING. Until this is called, releases and moves skip both refresh branches.
	 */
	public void onRefreshComplete() {

		mCurrentState = DONE;
		headView.setPadding(0, -1 * headContentHeight, 0, 0);
		footView.setPadding(0, 0, 0, -1 * footContentHetght);
		isRecoredForFooter = false;
		isRecoredForHeader = false;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Keeps totalItemCount in step when this view gets scroll callbacks.
		setTotalItemCount(totalItemCount);
	}

	@Override
	public void computeScroll() {
		if (mScroller.computeScrollOffset()) {
			if (mScrollBack == SCROLLBACK_HEADER) {
				// getCurrY is the pixels still to reveal, added to the hiding padding.
				headView.setPadding(0, -1 * headContentHeight + mScroller.getCurrY(), 0, 0);
			} 
			else if(mScrollBack == SCROLLBACK_FOOTER){
				footView.setPadding(0, 0, 0, -1 * footContentHetght + mScroller.getCurrY());
			}
			postInvalidate();

		}
		// Always chained, so ListView's own scroll animations keep running.
		super.computeScroll();
	}

	private void measureView(View child) {
		ViewGroup.LayoutParams p = child.getLayoutParams();
		if (p == null) {
			p = new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		// Parent spec 0 is UNSPECIFIED with size 0. Height is exact when the layout asks for a
		// positive size, and otherwise unconstrained, so the view takes its content height.
		int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0, p.width);
		int lpHeight = p.height;
		int childHeightSpec;
		if (lpHeight > 0) {
			childHeightSpec = MeasureSpec.makeMeasureSpec(lpHeight,
					MeasureSpec.EXACTLY);
		} else {
			childHeightSpec = MeasureSpec.makeMeasureSpec(0,
					MeasureSpec.UNSPECIFIED);
		}
		child.measure(childWidthSpec, childHeightSpec);
	}

	
	/**
	 * Java picks this overload only when the argument's static type is BaseExpandableListAdapter
	 * or a subclass. With an ExpandableListAdapter reference the inherited setAdapter runs and
	 * refresh stays off.
	 */
	public void setAdapter(BaseExpandableListAdapter adapter) {
		super.setAdapter(adapter);
		isRefreshable = true;
	}

	
	public void setViewHeight(int viewHeight) {
		this.viewHeight = viewHeight;
	}
	
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		yLog.i("onLayout", "getMeasuredHeight():"+getMeasuredHeight()+changed);
		
		// Free height left between viewHeight and the list's measured height. It is only logged.
		int spaceHeght=viewHeight-getMeasuredHeight();
		yLog.i("onLayout", "spaceHeght:"+spaceHeght);
	}
}
