/*
 * Dialog that dims the host activity behind it: show turns on its alpha background and cancel
 * turns it off.
 */
package com.lx.qm.base;

import android.app.Dialog;
import android.content.Context;

public class CustomDialog extends Dialog {

	
	private QmBaseActivity baseActivity;
	
	public CustomDialog(Context context, int theme) {
		super(context, theme);
		// Throws ClassCastException unless the context is a QmBaseActivity.
		baseActivity = (QmBaseActivity)context;
	}

	public CustomDialog(Context context) {
		super(context,0);
		baseActivity = (QmBaseActivity)context;
	}
	
	@Override
	public void show() {
		if(baseActivity!=null){
			baseActivity.showAlphaBg();
		}
		super.show();
		
		
	}
	
	@Override
	public void cancel() {
		if(baseActivity!=null){
			baseActivity.hidAlphaBg();
		}
		if(isShowing()){  //避免重复调用
			super.cancel();
		}
	}
}
