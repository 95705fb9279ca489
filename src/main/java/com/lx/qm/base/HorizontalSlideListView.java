/*
 * ListView that tells a listener about vertical drags while keeping its normal scrolling. A move
 * farther than one twelfth of the screen width from the touch-down point calls onSlide(false), and
 * lifting the finger calls onSlide(true).
 */
package com.lx.qm.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

public class HorizontalSlideListView extends ListView {

	private onSlideLisener slideLisener;

	public HorizontalSlideListView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		// Example: a screen 1080 pixels wide gives 90. This replaces the 40 initializer, which
		// runs before the constructor body.
		verticalMinDistance = context.getResources().getDisplayMetrics().widthPixels / 12;
	}
    private int verticalMinDistance = 40;
	private int startY = 0;

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		int tempY = 0;
		switch (event.getAction())
		{
		case MotionEvent.ACTION_DOWN:
			startY = (int) event.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			tempY = (int) event.getY();
    		int space = Math.abs(tempY - startY);
			 // Fires on every move event past the threshold, not once per gesture.
			 if (space > verticalMinDistance &&slideLisener!=null)
			 {
			 	slideLisener.onSlide(false);
			 }
			break;
		case MotionEvent.ACTION_UP:
			// Fires on each lift, whether or not any move crossed the threshold.
			if(slideLisener!=null){
				slideLisener.onSlide(true);
			}
			break;
		}
		return super.onTouchEvent(event);
	}

	public void setonSlideLisener(onSlideLisener slideLisener){
		this.slideLisener = slideLisener;
	}
	
	public interface onSlideLisener{
		void onSlide(boolean isToTop);
	}
}
