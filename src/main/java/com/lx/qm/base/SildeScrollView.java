/*
 * A ScrollView that, on each press and drag, tells its parent SlidingDrawer which slide direction
 * value applies based on the scroll position: 2 at the top, 1 at the bottom, 0 in between, and 3
 * when the content fits without scrolling. Touches are otherwise handled by ScrollView as usual.
 * The direct parent must be a SlidingDrawer, or the cast on the first press throws
 * ClassCastException.
 */
package com.lx.qm.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class SildeScrollView extends ScrollView {
	
	private SlidingDrawer slidingDrawer;

	public SildeScrollView(Context context) {
		super(context);
	}

	public SildeScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		
		// 根据当前滚动位置告诉父SlidingDrawer可滑动的方向
		switch (ev.getAction()) {
	     case MotionEvent.ACTION_DOWN :
	    	 if(slidingDrawer == null) {
	    		 // The parent is looked up on the first press rather than in the constructor.
	    		 slidingDrawer = (SlidingDrawer) getParent();
	    	 }
	    	 
	    	 if(getScrollY() == 0) {
	    		 // Example: with height 800 and range 2000, scrollY 0 sends 2, scrollY 1200 (800 +
	    		 // 1200 >= 2000) sends 1, and scrollY 500 sends 0.
	    		 slidingDrawer.setSildeDirection(2);
	    	 }else if((getHeight() + getScrollY()) >= computeVerticalScrollRange()){
	    		 slidingDrawer.setSildeDirection(1);
	    	 }else {
	    		 slidingDrawer.setSildeDirection(0);
	    	 }
	    	 // Checked last so that it overrides 2 when the view is at the top and the bottom at
	    	 // once.
	    	 if(getScrollY() == 0 && (getScrollY() + getHeight()) >= computeVerticalScrollRange()) {
	    		 slidingDrawer.setSildeDirection(3);
	    	 }
	    	 break;
	     case MotionEvent.ACTION_MOVE :
	    	 if(slidingDrawer == null) {
	    		// A move with no earlier press in this view leaves the parent unknown, so the move
	    		// goes straight to ScrollView.
	    		return super.onTouchEvent(ev); 
	    	 }
	    	 if(getScrollY() == 0) {
	    		 slidingDrawer.setSildeDirection(2);
	    	 }else if(getScrollY() + getHeight() >= computeVerticalScrollRange()){
	    		 slidingDrawer.setSildeDirection(1);
	    	 }else {
	    		 slidingDrawer.setSildeDirection(0);
	    	 }
	    	 if(getScrollY() == 0 && (getScrollY() + getHeight()) >= computeVerticalScrollRange()) {
	    		 slidingDrawer.setSildeDirection(3);
	    	 }
	    	 break;
	    }
		
		return super.onTouchEvent(ev);
	}
	
	
}
