/*
 * A LinearLayout that only adds the constructor used when it is inflated from XML attributes.
 */
package com.lx.qm.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.widget.LinearLayout;

public class SuquLinearLayout extends LinearLayout {
	private GestureDetector mDetector;

	public SuquLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}


}
