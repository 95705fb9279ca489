/*
 * Adds pull-to-refresh at both ends of a ListView. A header above the first row and a footer below
 * the last are hidden by negative padding equal to their measured height, and onTouchEvent reveals
 * them as the finger drags. Each drag adds a damped distance to slideDistance and moves one shared
 * state through DONE, PULL_To_REFRESH and RELEASE_To_REFRESH. Lifting in the last state enters
 * REFRESHING and calls the listener, while lifting earlier animates the padding back through the
 * Scroller and computeScroll. The caller must call onRefreshComplete to hide both views and leave
 * REFRESHING.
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
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Scroller;

import com.frame.utils.yLog;
import com.lx.qm.R;

/**
 * Scrolling itself is left to ListView: every touch event still reaches super.onTouchEvent, and
 * this class only changes the padding of its own header and footer rows.
 */
public class UpDownSlideListView extends ListView implements AbsListView.OnScrollListener {

    // -- header view
    private LinearLayout headView;

    private LayoutInflater inflater;

    private final String TAG = "UpDownSlideListView";

    // -- footer view
    private LinearLayout footView;

    // pull states
    private final static int PULL_To_REFRESH = 1;

    /**
     * Every call site checks for null, so with no listener the states and padding still change but
     * no callback fires.
     */
    private OnRefreshListener refreshListener;

    /**
     * DONE is idle with both views hidden, PULL_To_REFRESH is a partial pull, RELEASE_To_REFRESH
     * means lifting now will refresh, and REFRESHING lasts until onRefreshComplete.
     */
    private final static int DONE = 3;

    /**
     * Off by default; without it a bottom pull never changes state, so only the header can
     * refresh.
     */
    private boolean isRefreshForFooter;

    // divisor applied to the finger movement while pulling
    private static float OFFSET_RADIO = 1.7f;

    private final static int RELEASE_To_REFRESH = 0;

    private final static int REFRESHING = 2;

    // which view is currently scrolling back
    private int mScrollBack;

    // currently pulling the footer
    private boolean isRecoredForFooter;
    /**
     * Set on touch-down at the top and decided again on every move; after any move at most one of
     * the two flags is true.
     */
    private boolean isRecoredForHeader;

    // refresh footer height
    private int footContentHetght;

    // scroll-back targets
    private final static int SCROLLBACK_FOOTER = 1;

    /**
     * Animates only the scroll-back of a partial pull; computeScroll turns its values into
     * padding, not into a scroll position of the list.
     */
    private Scroller mScroller;

    /**
     * Compared with getLastVisiblePosition, so it must count header and footer rows as ListView
     * positions do.
     */
    private int totalItemCount;

    /**
     * Gates all pull handling in onTouchEvent; false until setAdapter or setRefreshable(true).
     */
    private boolean isRefreshable;

    private int mCurrentState;

    // last raw Y of the touch, -1 when not yet recorded
    private float mLastY = -1;

    /**
     * Equal to the default of mScrollBack, so before any scroll-back computeScroll would pick the
     * header, though it acts only while the Scroller runs.
     */
    private static final int SCROLLBACK_HEADER = 0;

    // refresh header height
    private int headContentHeight;

    private RelativeLayout spaceLayout;

    // accumulated pull distance
    private int slideDistance = 0;

    private int viewHeight = 0;

    public UpDownSlideListView(Context context) {
        super(context);

        init(context);
    }

    public UpDownSlideListView(Context context, AttributeSet attrs) {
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

        // DecelerateInterpolator makes the scroll-back start fast and slow down toward the hidden
        // position.
        mScroller = new Scroller(context, new DecelerateInterpolator());

        // transparent cache color hint
        setCacheColorHint(context.getResources().getColor(R.color.transparent));

        inflater = LayoutInflater.from(context);

        // -- header view
        headView = (LinearLayout) inflater.inflate(R.layout.home_list_header, null);

        // -- footer view
        footView = (LinearLayout) inflater.inflate(R.layout.home_list_footer, null);

        // - measureView
        measureView(headView);
        measureView(footView);

        // - getMeasuredHeight
        headContentHeight = headView.getMeasuredHeight();
        // Measured once here; these heights are both the hiding offset and the scale for the pull
        // thresholds, so measuring must come before the padding below.
        footContentHetght = footView.getMeasuredHeight();

        // - hide header and footer
        headView.setPadding(0, -1 * headContentHeight, 0, 0);
        // With a 100 px header, top padding -100 pushes all its content above the row, so it takes
        // no visible space until a pull raises the padding.
        footView.setPadding(0, 0, 0, -1 * footContentHetght);

        // - invalidate
        headView.invalidate();
        footView.invalidate();

        // - addHeaderView
        addHeaderView(headView, null, false);

        // - addFooterView
        addFooterView(footView, null, false);

        // - current state
        mCurrentState = DONE;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        // The gap between the height given to setViewHeight and the measured height is only
        // logged, here and in initLayout.
        int spaceHeght = viewHeight - this.getMeasuredHeight();

        yLog.i("changed", "getMeasuredHeight():" + this.getMeasuredHeight());
        yLog.i("changed", "spaceHeght:" + spaceHeght);
    }

    public void initLayout() {
        int spaceHeght = viewHeight - this.getMeasuredHeight();

        yLog.i("changed", "spaceHeght:" + spaceHeght);
    }

    /**
     * main 触摸监测
     **/
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        yLog.i("onTouch", "2222");

        if (isRefreshable) {
            // -1 before the first event and after each lift or cancel.
            if (mLastY == -1) {
                mLastY = event.getRawY();
            }

            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:

                    // The footer check runs first, so when a short list shows both ends and footer
                    // refresh is on, touch-down arms the footer; ACTION_MOVE decides again anyway.
                    if ((this.getLastVisiblePosition() == totalItemCount - 1)
                            && (!isRecoredForFooter) &&
                            isRefreshForFooter) {
                        isRecoredForFooter = true;

                        // 当初始下拉(ACTION_DOWN)时记录Y值，避免每次出现跳跃
                        mLastY = event.getRawY();
                    } else if ((this.getFirstVisiblePosition() == 0) && (!isRecoredForHeader)) {
                        isRecoredForHeader = true;

                        // 当初始下拉(ACTION_DOWN)时记录Y值，避免每次出现跳跃
                        mLastY = event.getRawY();
                    }

                    break;

                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:

                    // Only the armed side acts on lift: PULL_To_REFRESH animates back,
                    // RELEASE_To_REFRESH starts the refresh, and REFRESHING is left untouched.
                    if (isRecoredForFooter && isRefreshForFooter) {
                        if (mCurrentState != REFRESHING) {
                            if (mCurrentState == PULL_To_REFRESH) {
                                // not pulled far enough: scroll the footer back
                                mCurrentState = DONE;
                                mScrollBack = SCROLLBACK_FOOTER;
                                // Footer pulls keep slideDistance negative, so the Scroller runs
                                // from its size down to 0; slideDistance -40 scrolls 40 to 0 over
                                // 200 ms. startScroll must run before slideDistance is reset
                                // below.
                                mScroller.startScroll(0, -slideDistance, 0, slideDistance, 200);
                                invalidate();
                            }

                            if (mCurrentState == RELEASE_To_REFRESH) {
                                mCurrentState = REFRESHING;
                                // Zero padding shows the whole footer while its refresh runs.
                                footView.setPadding(0, 0, 0, 0);

                                if (refreshListener != null) {
                                    refreshListener.onDownRefresh();
                                }
                            }
                        }
                    } else if (isRecoredForHeader) {
                        if (mCurrentState != REFRESHING) {
                            if (mCurrentState == PULL_To_REFRESH) {
                                // not pulled far enough: scroll the header back
                                mCurrentState = DONE;
                                mScrollBack = SCROLLBACK_HEADER;
                                // With a 100 px header and slideDistance 40, top padding animates
                                // from -60 back to -100.
                                mScroller.startScroll(0, slideDistance, 0, -slideDistance, 200);
                                invalidate();
                            }

                            if (mCurrentState == RELEASE_To_REFRESH) {
                                mCurrentState = REFRESHING;
                                headView.setPadding(0, 0, 0, 0);

                                if (refreshListener != null) {
                                    // The header fires onUpRefresh and the footer onDownRefresh; a
                                    // scroll-back tells the listener nothing.
                                    refreshListener.onUpRefresh();
                                }
                            }
                        }
                    }

                    isRecoredForHeader = false;

                    isRecoredForFooter = false;

                    // Reset on every lift or cancel, so each gesture measures its pull from zero.
                    slideDistance = 0;

                    OFFSET_RADIO = 1.7f;

                    mLastY = -1;

                    break;

                case MotionEvent.ACTION_MOVE:

                    // Raw coordinates do not shift as the list moves; a positive delta is a
                    // downward finger move.
                    float deltaY = event.getRawY() - mLastY;

                    mLastY = event.getRawY();

                    yLog.i("ACTION_MOVE", "headView.getPaddingTop():" + headView.getPaddingTop());
                    yLog.i("ACTION_MOVE", "footView.getPaddingBottom():" + footView.getPaddingBottom());

                    yLog.i("ACTION_MOVE", "isRecoredForHeader:" + isRecoredForHeader + "\nisRecoredForFooter:" + isRecoredForFooter);

                    yLog.i("ACTION_MOVE", "getFirstVisiblePosition():" + getFirstVisiblePosition());
                    yLog.i("ACTION_MOVE", "getLastVisiblePosition():" + getLastVisiblePosition());

                    yLog.i("ACTION_MOVE", "totalItemCount:" + totalItemCount);

                    // decide whether the header or the footer is being pulled
                    if (getFirstVisiblePosition() == 0
                            && (headView.getPaddingTop() > -1 * headContentHeight
                            || (deltaY > 0.0f && footView.getPaddingBottom() <= -1 * footContentHetght))) {
                        // The header wins while it is partly shown, or on a downward move with the
                        // footer fully hidden; the footer needs the last row visible and must be
                        // partly shown or moving up.
                        isRecoredForHeader = true;
                        isRecoredForFooter = false;
                    } else if (getLastVisiblePosition() == totalItemCount - 1
                            && (footView.getPaddingBottom() > -1 * footContentHetght || deltaY < 0.0f)) {
                        isRecoredForHeader = false;
                        isRecoredForFooter = true;
                    } else {
                        // Away from both edges the pull is dropped and its distance cleared, so
                        // returning to an edge counts from zero.
                        isRecoredForHeader = false;
                        isRecoredForFooter = false;
                        slideDistance = 0;
                    }

                    // Finger travel is damped: with OFFSET_RADIO at 1.7, a 34 px move adds 20. A
                    // positive total means a header pull and a negative one a footer pull. The int
                    // cast truncates toward zero, so moves shorter than the ratio add nothing.
                    // The value of OFFSET_RADIO set below lasts until the finger lifts.
                    if (isRecoredForHeader || isRecoredForFooter) {
                        slideDistance += (int) (deltaY / OFFSET_RADIO);
                    }

                    // One move can pass several states in turn: RELEASE may fall to PULL, which is
                    // checked in the same event, while DONE to PULL is checked last, so the first
                    // move only sets the state and the footer starts showing on the next.
                    if (mCurrentState != REFRESHING && isRecoredForFooter && isRefreshForFooter) {
                        // pulling gets harder the further the footer is pulled
                        if (-slideDistance > footContentHetght * 5 / 6) {
                            // Thresholds use int division; an 80 px footer gives 66, 53, 40, 26
                            // and 13 px, raising the divisor from 2.0 to 2.8. Below 13 px the
                            // current divisor is kept, so it returns to 1.7 only on lift.
                            OFFSET_RADIO = 2.8f;
                        } else if (-slideDistance > footContentHetght * 4 / 6) {
                            OFFSET_RADIO = 2.6f;
                        } else if (-slideDistance > footContentHetght * 3 / 6) {
                            OFFSET_RADIO = 2.4f;
                        } else if (-slideDistance > footContentHetght * 2 / 6) {
                            OFFSET_RADIO = 2.2f;
                        } else if (-slideDistance > footContentHetght * 1 / 6) {
                            OFFSET_RADIO = 2.0f;
                        }

                        if (mCurrentState == RELEASE_To_REFRESH) {
                            // Keeps the last row in view so the footer stays on screen while
                            // pulled.
                            setSelection(totalItemCount - 1);

                            // Leaving RELEASE needs the pull to drop below the full footer height,
                            // while entering needs only 9/10; between the two each move goes to
                            // PULL and straight back, calling onKiss again.
                            if (-slideDistance < footContentHetght && -slideDistance > 0) {
                                // 由于下拉数据过小 返回拉下状态
                                mCurrentState = PULL_To_REFRESH;
                            } else if (-slideDistance <= 0) {
                                // 恢复数据值初始状态
                                mCurrentState = DONE;

                                footView.setPadding(0, 0, 0, -1 * footContentHetght);
                            }
                        }

                        if (mCurrentState == PULL_To_REFRESH) {
                            setSelection(totalItemCount - 1);

                            // pulled far enough: releasing will refresh
                            if (-slideDistance >= footContentHetght * 9 / 10) {
                                // With an 80 px footer this is reached at slideDistance -72 or
                                // less.
                                mCurrentState = RELEASE_To_REFRESH;

                                footView.setPadding(0, 0, 0, 0);
                                if (refreshListener != null) {
                                    refreshListener.onKiss(2);
                                }
                            } else if (-slideDistance <= 0) {
                                // 恢复数据值初始状态
                                mCurrentState = DONE;

                                footView.setPadding(0, 0, 0, -1 * footContentHetght);
                            } else {
                                // Called on every move of a partial pull, not only on change. Then
                                // slideDistance -30 with an 80 px footer gives bottom padding -50,
                                // showing 30 px.
                                if (refreshListener != null) {
                                    refreshListener.onNoKiss(2);
                                }

                                // show the pulled part of the footer
                                footView.setPadding(0, 0, 0, -1 * footContentHetght + -slideDistance);
                            }
                        }

                        if (mCurrentState == DONE) {
                            // Only a negative total, a pull in the footer's direction, starts a
                            // footer pull.
                            if (slideDistance < 0) {
                                mCurrentState = PULL_To_REFRESH;
                            }
                        }
                    } else if (mCurrentState != REFRESHING && isRecoredForHeader) {
                        // pulling gets harder the further the header is pulled
                        if (slideDistance > headContentHeight * 5 / 6) {
                            // A 100 px header gives thresholds 83, 66, 50, 33 and 16 px, with
                            // divisors from 2.0 to 3.6, steeper than the footer.
                            OFFSET_RADIO = 3.6f;
                        } else if (slideDistance > headContentHeight * 4 / 6) {
                            OFFSET_RADIO = 3.2f;
                        } else if (slideDistance > headContentHeight * 3 / 6) {
                            OFFSET_RADIO = 2.8f;
                        } else if (slideDistance > headContentHeight * 2 / 6) {
                            OFFSET_RADIO = 2.4f;
                        } else if (slideDistance > headContentHeight * 1 / 6) {
                            OFFSET_RADIO = 2.0f;
                        }

                        if (mCurrentState == RELEASE_To_REFRESH) {
                            setSelection(0);

                            // Same band as the footer: between 9/10 and full height, onKiss(1)
                            // fires on each move.
                            if (slideDistance < headContentHeight && slideDistance > 0) {
                                // 由于下拉数据过小 返回拉下状态
                                mCurrentState = PULL_To_REFRESH;
                            } else if (slideDistance <= 0) {
                                // 恢复数据值初始状态
                                mCurrentState = DONE;
                                headView.setPadding(0, -1 * headContentHeight, 0, 0);
                            }
                        }

                        if (mCurrentState == PULL_To_REFRESH) {
                            setSelection(0);

                            // pulled far enough: releasing will refresh
                            if (slideDistance >= headContentHeight * 9 / 10) {
                                // With a 100 px header this is reached at slideDistance 90.
                                mCurrentState = RELEASE_To_REFRESH;

                                headView.setPadding(0, 0, 0, 0);
                                if (refreshListener != null) {
                                    refreshListener.onKiss(1);
                                }
                            } else if (slideDistance <= 0) {
                                // 恢复数据值初始状态
                                mCurrentState = DONE;

                                headView.setPadding(0, -1 * headContentHeight, 0, 0);
                            } else {
                                if (refreshListener != null) {
                                    refreshListener.onNoKiss(1);
                                }

                                // show the pulled part of the header
                                headView.setPadding(0, -1 * headContentHeight + slideDistance, 0, 0);
                            }
                        }

                        if (mCurrentState == DONE) {
                            if (slideDistance > 0) {
                                // The header only starts showing on the following move, once the
                                // PULL branch runs.
                                mCurrentState = PULL_To_REFRESH;
                            }
                        }
                    }

                    break;
            }
        }

        // Always passed on, so the list keeps scrolling under the pull; the setSelection calls
        // above hold the edge row in view.
        return super.onTouchEvent(event);
    }

    public void setonRefreshListener(OnRefreshListener refreshListener) {
        this.refreshListener = refreshListener;
    }

    /**
     * Hides header and footer again after a refresh.
     **/
    public void onRefreshComplete() {
        // The only way out of REFRESHING, which blocks state changes on both ends until then.
        mCurrentState = DONE;

        headView.setPadding(0, -1 * headContentHeight, 0, 0);
        footView.setPadding(0, 0, 0, -1 * footContentHetght);

        isRecoredForHeader = false;
        isRecoredForFooter = false;
    }

    @Override
    public void computeScroll() {
        // The last frame reports the end value 0, leaving the padding at its hidden value; after
        // that computeScrollOffset returns false.
        if (mScroller.computeScrollOffset()) {
            if (mScrollBack == SCROLLBACK_HEADER) {
                headView.setPadding(0, -1 * headContentHeight + mScroller.getCurrY(), 0, 0);
            } else if (mScrollBack == SCROLLBACK_FOOTER) {
                footView.setPadding(0, 0, 0, -1 * footContentHetght + mScroller.getCurrY());
            }

            // Asks for another frame, which calls computeScroll again until the scroll ends.
            postInvalidate();
        }

        super.computeScroll();
    }

    /**
     * Measures a view that is not yet attached, so its natural height is known before any layout
     * pass.
     */
    private void measureView(View child) {
        ViewGroup.LayoutParams p = child.getLayoutParams();
        // Views inflated without a parent may have no layout params; the default fills width and
        // wraps height.
        if (p == null) {
            p = new ViewGroup.LayoutParams(

                    ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        // A parent spec of 0 sets no size limit on the width.
        int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0 + 0, p.width);
        int lpHeight = p.height;

        int childHeightSpec;
        // Height is exact only for a positive fixed layout height; otherwise it is unspecified so
        // the view reports what its content needs.
        if (lpHeight > 0) {
            childHeightSpec = MeasureSpec.makeMeasureSpec(lpHeight, MeasureSpec.EXACTLY);
        } else {
            childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        }

        child.measure(childWidthSpec, childHeightSpec);
    }

    /**
     * An overload for BaseAdapter rather than an override, so only calls typed with BaseAdapter
     * reach it and turn pull handling on.
     */
    public void setAdapter(BaseAdapter adapter) {
        super.setAdapter(adapter);

        isRefreshable = true;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Stores the count in ListView positions, header and footer rows included, for the edge
        // checks in onTouchEvent.
        setTotalItemCount(totalItemCount);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    public void setViewHeight(int viewHeight) {
        this.viewHeight = viewHeight;
    }

    /**
     * Turns pull handling off or on apart from setAdapter.
     */
    public void setRefreshable(boolean isRefreshable) {
        this.isRefreshable = isRefreshable;
    }

    /**
     * onKiss and onNoKiss get 1 for the header and 2 for the footer: onKiss when a pull reaches
     * the refresh threshold, onNoKiss on each move of a shorter pull.
     */
    public interface OnRefreshListener {
        public void onDownRefresh();

        public void onUpRefresh();

        public void onKiss(int index);

        public void onNoKiss(int index);
    }
}
