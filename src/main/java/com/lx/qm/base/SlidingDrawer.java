/*
 * Drags its children vertically by a clamped offset, animates them back, and tells listeners how
 * the drag went. The offset moveY is kept between -maxMoveSpace and maxMoveSpace and shown through
 * scrollTo(0, -moveY), so a positive value moves the content down. dispatchTouchEvent updates
 * moveY on moves, according to the chosen slide direction, and reports success or failure on
 * release. slideDown, slideUp and restoreView let callers drive the same offset from code. closeUp
 * and closeDown start a Scroller run, and computeScroll replays it frame by frame back to zero.
 */
package com.lx.qm.base;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;
import android.widget.Scroller;

import com.frame.utils.yLog;
import com.frame.utils.ySysInfoUtils;

public class SlidingDrawer extends RelativeLayout {

	/**
	 * A horizontal swipe on release must go past this distance. The constructor replaces it with a
	 * quarter of the screen width, so a 1080 px wide display gives 270.
	 */
	private int horizontalMinDistance = 100;
	/**
	 * downY and downX are the raw position where the gesture began. Moves compare against downY to
	 * tell the overall drag direction.
	 */
	private float downY = 0;
	private float downX = 0;
	/**
	 * The current drag offset in pixels. It is positive when pulled down and negative when pulled
	 * up.
	 */
	private int moveY;
	/**
	 * The raw Y of the previous event, so each move adds only the new increment.
	 */
	private float lastY = 0;
	/**
	 * The offset is clamped to this many pixels in both directions, and reaching it counts as a
	 * completed slide.
	 */
	private int maxMoveSpace = 100;
	/**
	 * While this is SLIDE_DIRECTION_NONE, touches only record positions and pass straight to the
	 * children.
	 */
	private int sildeDirection = SLIDE_DIRECTION_NONE;

	public final static int SLIDE_DIRECTION_NONE = 0;

	public final static int SLIDE_DIRECTION_UP = 1;

	public final static int SLIDE_DIRECTION_DOWN = 2;
	
	public final static int SLIDE_DIRECTION_AUTO = 3;
	

	private Scroller mScroller;

	/**
	 * Duration in milliseconds of the scroll back to zero.
	 */
	private int rollBackTime = 100;

	public SlidingDrawer(Context context, AttributeSet attrs) {
		super(context, attrs);
		mScroller = new Scroller(context);
		// The context must be an Activity, because it is cast to one to read the display width.
		this.horizontalMinDistance = ySysInfoUtils.getDisplayMetrics(
				(Activity) context).widthPixels / 4;
	}

	public void closeUp() {
		// Starts at the shown position -moveY and moves by moveY, so it always ends at 0. With
		// moveY 100 it runs from -100 to 0 over rollBackTime ms.
		mScroller.startScroll(0, -moveY, 0, moveY, rollBackTime);
		invalidate();
		// The offset is cleared at once, while the visible scroll follows the animation.
		moveY = 0;
	}

	public void closeDown() {
		// Same scroll as closeUp, and it also ends at 0 whatever the sign of moveY.
		mScroller.startScroll(0, -moveY, 0, moveY, rollBackTime);
		invalidate();
		moveY = 0;
	}

	@Override
	public void computeScroll() {
		yLog.i("SlidingDrawer", "computeScroll:" + mScroller.getCurrY());
		// Returns false once the run is over or aborted, which ends the chain of postInvalidate
		// redraws.
		if (mScroller.computeScrollOffset()) {
			yLog.i("SlidingDrawer", "----------");
			scrollTo(0, mScroller.getCurrY());
			postInvalidate();
		}
	}

	/** Returns true when the offset had to be clamped to either end. */
	public boolean slideDown(int moveY) {
		this.moveY = moveY;
		// Clamps into 0 to maxMoveSpace. With maxMoveSpace 100, an input of 150 shows 100 and
		// returns true, 40 shows 40 and returns false, and exactly 0 also returns true.
		boolean isKiss = true;
		if (this.moveY >= maxMoveSpace) {
			this.moveY = maxMoveSpace;
			scrollTo(0, -this.moveY);
		} else if (this.moveY <= 0) {
			this.moveY = 0;
			scrollTo(0, -this.moveY);
		} else {
			scrollTo(0, -this.moveY);
			isKiss = false;
		}
		return isKiss;
	}

	/** Returns true when the offset had to be clamped to either end. */
	public boolean slideUp(int moveY) {
		this.moveY = moveY;
		// Mirror of slideDown over -maxMoveSpace to 0. An input of -150 becomes -100 and returns
		// true.
		boolean isKiss = true;
		if (this.moveY <= -maxMoveSpace) {
			this.moveY = -maxMoveSpace;
			scrollTo(0, -this.moveY);
		} else if (this.moveY >= 0) {
			this.moveY = 0;
			scrollTo(0, -this.moveY);
		} else {
			scrollTo(0, -this.moveY);
			isKiss = false;
		}
		return isKiss;
	}

	public void restoreView() {
		// A full upward slide scrolls back and reports success. A partial one only scrolls back,
		// and an offset of 0 does nothing.
		if (this.moveY == -maxMoveSpace) {
			closeDown();
			if (onSlideOkListener != null) {
				onSlideOkListener.onSlideUpOk();
			}
		} else if (this.moveY < 0 && moveY > -maxMoveSpace) {
			closeDown();
		} else if (this.moveY == maxMoveSpace) {
			closeUp();
			if (onSlideOkListener != null) {
				onSlideOkListener.onSlideDownOk();
			}
		} else if (this.moveY > 0 && this.moveY < maxMoveSpace) {
			closeUp();
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		boolean flag = false;
		float deltaY, tDeltay;
		if (sildeDirection == SLIDE_DIRECTION_NONE) {
			// lastY is refreshed on every event, so a later switch away from NONE starts from the
			// latest position.
			lastY = ev.getRawY();
			if (ev.getAction() == MotionEvent.ACTION_DOWN) {
				downY = ev.getRawY();
				downX = ev.getRawX();
			}
			flag = super.dispatchTouchEvent(ev);
		} else {
			switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				lastY = ev.getRawY();
				downY = ev.getRawY();
				// A touch during the return animation stops it where it is.
				if (mScroller.computeScrollOffset()) {
					mScroller.abortAnimation();
				}
				downX = ev.getRawX();
				// While an offset is still showing, the down event is kept from the children and
				// false is returned.
				if (moveY != 0) {
					return flag;
				}
				break;
			case MotionEvent.ACTION_UP:
				float lastX = ev.getRawX();
				// A horizontal swipe is judged by the raw X distance from the down point to the
				// release point, and it is checked whatever the vertical offset is.
				float tX = lastX - downX;
				yLog.i("tX", "tX:" + tX);
				if (tX > horizontalMinDistance) {
					if (this.onHorizontalSlideListener != null) {
						this.onHorizontalSlideListener.OnSlideRightOk((int) ev
								.getRawY());
					}
				}
				else if (tX < -horizontalMinDistance) {
					if (this.onHorizontalSlideListener != null) {
						this.onHorizontalSlideListener.OnSlideLeftOk((int) ev
								.getRawY());
					}
				}

				yLog.i("SlidingDrawer", "ACTION_UP" + moveY);
				// ACTION_UP neither resets moveY nor scrolls back; restoreView does that. A full
				// slide reports Ok and a partial one reports Error.
				if (moveY == -maxMoveSpace) {
					if (onSlideOkListener != null) {
						onSlideOkListener.onSlideUpOk();
					}
					if (moveY != 0) {
						// Children get a cancel instead of the up event, so a drag that moved the
						// content is not taken as a tap on them.
						ev.setAction(MotionEvent.ACTION_CANCEL);
					}
					flag = super.dispatchTouchEvent(ev);
					return flag;
				} else if (moveY < 0 && moveY > -maxMoveSpace) {
					if (onSlideOkListener != null) {
						onSlideOkListener.onSlideUpError();
					}
					if (moveY != 0) {
						ev.setAction(MotionEvent.ACTION_CANCEL);
					}
					flag = super.dispatchTouchEvent(ev);
					return flag;
				} else if (moveY == maxMoveSpace) {
					if (onSlideOkListener != null) {
						onSlideOkListener.onSlideDownOk();
					}
					if (moveY != 0) {
						ev.setAction(MotionEvent.ACTION_CANCEL);
					}
					flag = super.dispatchTouchEvent(ev);
					return flag;
				} else if (moveY > 0 && moveY < maxMoveSpace) {
					if (onSlideOkListener != null) {
						onSlideOkListener.onSlideDownError();
					}
					if (moveY != 0) {
						ev.setAction(MotionEvent.ACTION_CANCEL);
					}
					flag = super.dispatchTouchEvent(ev);
					return flag;
				}
				break;
			case MotionEvent.ACTION_MOVE:
				// deltaY is the step since the previous event. tDeltay is the total since the down
				// point and chooses whether this mode reacts.
				deltaY = ev.getRawY() - lastY;
				tDeltay = ev.getRawY() - downY;
				lastY = ev.getRawY();

				// Listener callbacks report 1 for a downward slide and 2 for an upward one
				if (sildeDirection == SLIDE_DIRECTION_DOWN && tDeltay > 5) {
					// Only 0.6 of the finger travel is applied. From moveY 10 a 20 px step gives
					// 22, and the result is then clamped into 0 to maxMoveSpace.
					moveY = calculateMoveYByRatio(moveY, deltaY);
					boolean isKiss = false;
					if (moveY >= maxMoveSpace) {
						moveY = maxMoveSpace;
						isKiss = true;
					} else if (moveY <= 0) {
						moveY = 0;
					}
					if (onSlideOkListener != null) {
						if (isKiss) {
							onSlideOkListener.onKiss(1);
						} else {
							onSlideOkListener.onNoKiss(1);
						}
						onSlideOkListener.onSildeMoveY(moveY, 1);
					}
					scrollTo(0, -moveY);
					// Moves that leave an offset are kept from the children. Once the offset is
					// back at 0 they reach the children again.
					if (moveY != 0) {
						return flag;
					}
				} else if (sildeDirection == SLIDE_DIRECTION_UP
						&& tDeltay < 5) {
					moveY = calculateMoveYByRatio(moveY, deltaY);
					boolean isKiss = false;
					if (moveY <= -maxMoveSpace) {
						moveY = -maxMoveSpace;
						isKiss = true;
					} else if (moveY >= 0) {
						moveY = 0;
					}
					if (onSlideOkListener != null) {
						if (isKiss) {
							onSlideOkListener.onKiss(2);
						} else {
							onSlideOkListener.onNoKiss(2);
						}
						onSlideOkListener.onSildeMoveY(moveY, 2);
					}
					scrollTo(0, -moveY);
					if (moveY != 0) {
						return flag;
					}
				}
				else if(sildeDirection== SLIDE_DIRECTION_AUTO)
				{
					// AUTO follows the sign of the total drag, using the down rules when it is
					// positive and the up rules when it is negative. A total of exactly 0 leaves
					// moveY unchanged.
					if(tDeltay>0)
					{
						boolean isKiss = false;
						moveY = calculateMoveYByRatio(moveY, deltaY);
						if(moveY>=maxMoveSpace)
						{
							moveY = maxMoveSpace;
							isKiss = true;
						}
						else if(moveY<=0)
						{
							moveY=0;
						}
						if (onSlideOkListener != null) {
							if (isKiss) {
								onSlideOkListener.onKiss(1);
							} else {
								onSlideOkListener.onNoKiss(1);
							}
							onSlideOkListener.onSildeMoveY(moveY, 1);
						}
					}
					else if(tDeltay<0)
					{
						boolean isKiss = false;
						moveY = calculateMoveYByRatio(moveY, deltaY);
						if(moveY<=-maxMoveSpace)
						{
							moveY = -maxMoveSpace;
							isKiss = true;
						}
						else if(moveY>=0)
						{
							moveY=0;
						}
						if (onSlideOkListener != null) {
							if (isKiss) {
								onSlideOkListener.onKiss(2);
							} else {
								onSlideOkListener.onNoKiss(2);
							}
							onSlideOkListener.onSildeMoveY(moveY, 2);
						}
					}
					scrollTo(0, -moveY);
					if (moveY != 0) {
						return flag;
					}
				}
				break;
			default:
				break;
			}
			flag = super.dispatchTouchEvent(ev);
		}
		return flag;
	}

	private int calculateMoveYByRatio(int moveY, float deltaY) {
		int tY = moveY;
		float OFFSET_RATIO = 0.6f;
		// The cast truncates toward zero, so a 1 px step adds nothing: 1 times 0.6 gives 0.
		tY += (int) (deltaY * OFFSET_RATIO);
		return tY;
	}

	public int getSildeDirection() {
		return sildeDirection;
	}

	public void setSildeDirection(int sildeDirection) {
		// NONE turns off all vertical drag handling in dispatchTouchEvent.
		this.sildeDirection = sildeDirection;
	}

	public int getMaxMoveSpace() {
		return maxMoveSpace;
	}

	public void setMaxMoveSpace(int maxMoveSpace) {
		this.maxMoveSpace = maxMoveSpace;
	}

	public int getRollBackTime() {
		return rollBackTime;
	}

	public void setRollBackTime(int rollBackTime) {
		this.rollBackTime = rollBackTime;
	}

	private OnHorizontalSlideListener onHorizontalSlideListener;

	public void setOnHorizontalSlideListener(
			OnHorizontalSlideListener onHorizontalSlideListener) {
		this.onHorizontalSlideListener = onHorizontalSlideListener;
	}

	/**
	 * Each callback gets the raw Y of the release event that finished the swipe.
	 */
	public interface OnHorizontalSlideListener {
		public void OnSlideLeftOk(int y);

		public void OnSlideRightOk(int y);
	}

	private OnSlideOkListener onSlideOkListener;

	public void setOnSlideOkListener(OnSlideOkListener onSlideOkListener) {
		this.onSlideOkListener = onSlideOkListener;

	}

	public int getMoveY() {
		return moveY;
	}

	/**
	 * The Ok and Error callbacks fire on release for a full or partial slide. onKiss fires on a
	 * move that hits the limit, onNoKiss on any other handled move, and onSildeMoveY reports every
	 * offset handled during a move.
	 */
	public interface OnSlideOkListener {
		public void onSlideDownOk();

		public void onSlideDownError();

		public void onSlideUpOk();

		public void onSlideUpError();

		public void onKiss(int direction);

		public void onNoKiss(int direction);

		public void onSildeMoveY(int moveY, int slideDirection);

	}
}
