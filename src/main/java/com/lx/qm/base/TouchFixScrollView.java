/*
 * A ScrollView that passes touch interception and handling to the base class but catches any
 * exception it throws. In that case it returns false, meaning not intercepted and not consumed.
 * The three constructors forward to ScrollView for code and XML creation.
 */
package com.lx.qm.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class TouchFixScrollView extends ScrollView {

	public TouchFixScrollView(Context context,final AttributeSet attrs, final int defStyle) {
		super(context,attrs, defStyle);
	}

	public TouchFixScrollView(Context context,final AttributeSet attrs) {
		super(context,attrs);
	}

	public TouchFixScrollView(Context context) {
		super(context);
	}
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Stays false if super throws, so the event goes on to the child views.
		boolean flag = false;
		try {
			flag = super.onInterceptTouchEvent(ev);
		} catch (Exception e) {

		}
		return flag;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		boolean flag = false;
		try {
			flag = super.onTouchEvent(ev);
		} catch (Exception e) {

		}
		return flag;
	}
}
