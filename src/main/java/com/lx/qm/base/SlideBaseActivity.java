/*
 * Base activity that turns horizontal swipes into slideLeft or slideRight calls for subclasses to
 * override. dispatchTouchEvent passes every touch to a GestureDetector before normal dispatch.
 * Both onScroll and onFling compare the first and current events: the finger must travel more than
 * a sixth of the screen width horizontally and less than 50 pixels vertically. A one-second lock
 * keeps one swipe from firing several slides, and subclasses can set isSlidingForChild to false to
 * turn swiping off.
 */
package com.lx.qm.base;

import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.frame.page.yBaseActivity;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 包含左右滑动动画的Activity,子类左右滑动时需要实现它的左右滑动方法
 *
 */
public class SlideBaseActivity extends yBaseActivity implements View.OnTouchListener,GestureDetector.OnGestureListener {

	/*** 注册用于识别手势 */
	private GestureDetector mGestureDetector;

	/**
	 * Replaced in onCreate by screen width / 6, for example 1080 / 6 = 180 pixels.
	 */
	private int horizontalMinDistance = 100;

	/**
	 * Largest vertical drift, in pixels, that still counts as a horizontal swipe.
	 */
	private int verticalMinDistance = 50;

	/*** 软键盘管理类 */
	private InputMethodManager imm;
	
	//false代表能滑就滑
	private volatile boolean isSlidingForTime = false;
	//true表示允许左右滑动切换
	public boolean isSlidingForChild = true;
	
	@Override
	protected void processBiz() {
		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 初始化手势监听
		mGestureDetector = new GestureDetector(this, this);

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		horizontalMinDistance = dm.widthPixels / 6;
	}

	@Override
	public void initShareUtils() {

	}

	@Override
	public void refresh(Object... param) {
	}

	@Override
	protected void loadGlobalLayout() {
	}

	@Override
	protected void findGlobalViewById() {

	}
	
	@Override
	protected void findViewById() {
	}

	@Override
	protected void setListener() {
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return false;
	}

	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		if(isSlidingForChild) {
			// A leftward swipe, for example from x 600 to x 400, gives 200 > 180, and with a
			// vertical change of 20 < 50 it calls slideLeft.
			if ((e1.getX() - e2.getX()) > horizontalMinDistance
					&& Math.abs(e1.getY() - e2.getY()) < verticalMinDistance) {
				//解决滑动太快的问题
				if(!isSlidingForTime) {
					// The lock is set before sliding, so later onScroll and onFling callbacks
					// within one second do nothing.
					startSlide();
					slideLeft();
				}
				
			} else if ((e2.getX() - e1.getX()) > horizontalMinDistance
					&& Math.abs(e1.getY() - e2.getY()) < verticalMinDistance) {
				if(!isSlidingForTime) {
					startSlide();
					// This path always passes false.
					slideRight(false);
				}
			}
		}
		
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {

	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		
		if(isSlidingForChild) {
			// onScroll fires again and again during a drag, so a slide can start before the finger
			// lifts; the lock keeps the rest of the gesture from repeating it.
			if ((e1.getX() - e2.getX()) > horizontalMinDistance
					&& Math.abs(e1.getY() - e2.getY()) < verticalMinDistance) {
				if(!isSlidingForTime) {
					startSlide();
					slideLeft();
				}
				
			} else if ((e2.getX() - e1.getX()) > horizontalMinDistance
					&& Math.abs(e1.getY() - e2.getY()) < verticalMinDistance) {
				if(!isSlidingForTime) {
					startSlide();
					slideRight(false);
				}
			}
		}
		
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {

	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// The detector sees events before any child view, so swipes are caught even when a child
		// consumes the touch; its result is ignored and dispatch goes on normally.
		mGestureDetector.onTouchEvent(ev);
		return super.dispatchTouchEvent(ev);
	}

	/*** 向左滑动 */
	public void slideLeft() {
	}

	/*** 向右滑动 */
	public void slideRight(boolean isSliding) {
	}
	
	// 滑动后1秒内不再响应新的滑动
	private void startSlide() {
		// Set on the UI thread and cleared on the Timer thread.
		isSlidingForTime = true;
		final Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			
			@Override
			public void run() {
				isSlidingForTime = false;
				// Cancelling stops the Timer's thread, which was created just for this one task.
				timer.cancel();
			}
		},1000);
	}

}
