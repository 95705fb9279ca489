/*
 * Adds zoom to an ImageView by switching it to matrix scaling and drawing it through two matrices:
 * a base matrix that fits the drawable into the view, and a supplementary matrix that holds the
 * user's zoom and pan, applied after the base. Each touch event goes first to a pinch detector and
 * then to a gesture detector. Each gesture edits the supplementary matrix and ends in
 * checkAndDisplayMatrix, which clamps the picture to the view and applies the result. update()
 * must run after the drawable or the view size changes, because it rebuilds the base matrix.
 */
package com.lx.qm.base;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewParent;
import android.widget.ImageView;

/**
 * 给 ImageView 加上缩放查看：双指缩放、双击放大/还原、放大后拖动、单击回调、长按转给控件的长按
 */
public class PhotoViewAttacher implements View.OnTouchListener {

	public interface OnViewTapListener {
		void onViewTap(View view, float x, float y);
	}

	private static final float MAX_SCALE = 3.0f;
	private static final float DOUBLE_TAP_SCALE = 2.0f;

	private ImageView mImageView;
	private Matrix mBaseMatrix = new Matrix();
	/**
	 * Scale here is relative to the fitted size: 1.0 means fitted, and getScale and the gesture
	 * handlers test against that value.
	 */
	private Matrix mSuppMatrix = new Matrix();
	private Matrix mDrawMatrix = new Matrix();
	/**
	 * Reused buffer for reading matrix values, so getScale allocates nothing per touch event.
	 */
	private float[] mValues = new float[9];
	private GestureDetector mGestureDetector;
	private ScaleGestureDetector mScaleDetector;
	private OnViewTapListener mViewTapListener;

	public PhotoViewAttacher(ImageView imageView) {
		mImageView = imageView;
		mImageView.setScaleType(ImageView.ScaleType.MATRIX);
		mImageView.setOnTouchListener(this);
		mGestureDetector = new GestureDetector(imageView.getContext(), new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				if (mViewTapListener != null) {
					mViewTapListener.onViewTap(mImageView, e.getX(), e.getY());
				}
				return true;
			}

			@Override
			public boolean onDoubleTap(MotionEvent e) {
				// Toggle: any zoom above fitted resets to fitted; otherwise the picture zooms 2x
				// around the tap, so the tapped point stays under the finger, e.g. a tap at (100,
				// 200) keeps that view point fixed.
				if (getScale() > 1.0f) {
					mSuppMatrix.reset();
				} else {
					mSuppMatrix.postScale(DOUBLE_TAP_SCALE, DOUBLE_TAP_SCALE, e.getX(), e.getY());
				}
				checkAndDisplayMatrix();
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				// The detector's distances are the previous position minus the current one, so
				// they are negated to move the picture with the finger.
				mSuppMatrix.postTranslate(-distanceX, -distanceY);
				checkAndDisplayMatrix();
				// 到了左右边缘或没有放大时，让外层(ViewPager)接手滑动
				RectF rect = getDisplayRect();
				// Traced for a rightward drag (distanceX < 0): once the picture's left edge sits
				// at 0 after clamping it cannot move further, so the parent is allowed to
				// intercept and take over the swipe.
				boolean atEdge = rect == null || getScale() <= 1.0f
						|| (distanceX < 0 && rect.left >= 0) || (distanceX > 0 && rect.right <= mImageView.getWidth());
				ViewParent parent = mImageView.getParent();
				if (parent != null) {
					parent.requestDisallowInterceptTouchEvent(!atEdge);
				}
				return true;
			}

			@Override
			public void onLongPress(MotionEvent e) {
				mImageView.performLongClick();
			}
		});
		mScaleDetector = new ScaleGestureDetector(imageView.getContext(), new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				float scale = getScale();
				float factor = detector.getScaleFactor();
				// Clamps so the resulting scale stays in [1, MAX_SCALE]: at scale 2.5 a factor of
				// 1.5 would give 3.75, so factor becomes 3 / 2.5 = 1.2; at scale 1.2 a factor of
				// 0.5 becomes 1 / 1.2, landing exactly on 1.
				if (scale * factor > MAX_SCALE) {
					factor = MAX_SCALE / scale;
				} else if (scale * factor < 1.0f) {
					factor = 1.0f / scale;
				}
				mSuppMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
				checkAndDisplayMatrix();
				return true;
			}
		});
	}

	public void setOnViewTapListener(OnViewTapListener listener) {
		mViewTapListener = listener;
	}

	/**
	 * 图片或控件大小变化后重新按控件大小居中显示
	 */
	public void update() {
		Drawable d = mImageView.getDrawable();
		int viewWidth = mImageView.getWidth();
		int viewHeight = mImageView.getHeight();
		// Both matrices reset, so any zoom is dropped; while the drawable or view has no size yet,
		// the base stays identity instead of mapping from an empty rectangle.
		mBaseMatrix.reset();
		mSuppMatrix.reset();
		if (d != null && viewWidth > 0 && viewHeight > 0 && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0) {
			mBaseMatrix.setRectToRect(new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()),
					new RectF(0, 0, viewWidth, viewHeight), Matrix.ScaleToFit.CENTER);
		}
		mImageView.setImageMatrix(getDrawMatrix());
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Decided once per gesture: when zoomed, the parent is told not to intercept, so drags pan
		// the picture; at fitted size the parent may claim the gesture, and onScroll revises this
		// on each move.
		if (event.getAction() == MotionEvent.ACTION_DOWN && v.getParent() != null) {
			v.getParent().requestDisallowInterceptTouchEvent(getScale() > 1.0f);
		}
		// The pinch detector sees each event first; returning true keeps the whole event stream
		// coming to this listener.
		mScaleDetector.onTouchEvent(event);
		mGestureDetector.onTouchEvent(event);
		return true;
	}

	private float getScale() {
		// Reads only the X scale of the supplementary matrix; only uniform postScale and
		// postTranslate are applied to that matrix here, so this value stands for the zoom.
		mSuppMatrix.getValues(mValues);
		return mValues[Matrix.MSCALE_X];
	}

	private Matrix getDrawMatrix() {
		// Returns the one shared mDrawMatrix instance, rewritten on each call; postConcat applies
		// the user matrix after the fit, in view coordinates.
		mDrawMatrix.set(mBaseMatrix);
		mDrawMatrix.postConcat(mSuppMatrix);
		return mDrawMatrix;
	}

	private RectF getDisplayRect() {
		Drawable d = mImageView.getDrawable();
		if (d == null) {
			return null;
		}
		// The drawable's intrinsic bounds mapped into view coordinates, which is where the picture
		// currently sits on screen.
		RectF rect = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
		getDrawMatrix().mapRect(rect);
		return rect;
	}

	/**
	 * 图片比控件小的方向居中，比控件大的方向不留空白
	 */
	private void checkAndDisplayMatrix() {
		RectF rect = getDisplayRect();
		if (rect != null) {
			int viewWidth = mImageView.getWidth();
			int viewHeight = mImageView.getHeight();
			float dx = 0, dy = 0;
			// Handled per axis: a picture no wider than the view is centered, e.g. view 1080 with
			// picture 800 at left 100 gives dx = 140 - 100 = 40; a wider picture is shifted just
			// enough to close a gap, e.g. left at 50 gives dx = -50.
			if (rect.width() <= viewWidth) {
				dx = (viewWidth - rect.width()) / 2 - rect.left;
			} else if (rect.left > 0) {
				dx = -rect.left;
			} else if (rect.right < viewWidth) {
				dx = viewWidth - rect.right;
			}
			if (rect.height() <= viewHeight) {
				dy = (viewHeight - rect.height()) / 2 - rect.top;
			} else if (rect.top > 0) {
				dy = -rect.top;
			} else if (rect.bottom < viewHeight) {
				dy = viewHeight - rect.bottom;
			}
			mSuppMatrix.postTranslate(dx, dy);
		}
		// Applied even when there is no drawable, so the view shows the current combined matrix.
		mImageView.setImageMatrix(getDrawMatrix());
	}
}
