/*
 * Each lifecycle callback records a numeric code in mPageState and logs it with the activity's
 * short class name. The activity adds itself to yActivityStack.mContextList in onCreate and
 * removes itself in onDestroy. onCreate calls initShareUtils after mLog and mPageState are set.
 */
package com.frame.page;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.frame.utils.yLog;
import com.frame.utils.yShareFileUtils;

public abstract class yBaseActivity extends FragmentActivity{
	private static final String T="yBaseActivity";
	/*
	 * 生命周期状态：1 onCreate，2 onStart，3 onRestart，4 onResume，5 onPause，6 onStop，7 onDestroy
	 */
	public int mPageState = 0;
	public String mLog = "";
	/*
	 * SharedPreferences 工具
	 */
	public yShareFileUtils mShareFileUtils = new yShareFileUtils();
	
	/*
	 * 加载layout，初始化view和事件，初始化数据 
	 */
	protected abstract void loadGlobalLayout();
	
	protected abstract void findGlobalViewById();
	
	protected abstract void findViewById();
	
	protected abstract void setListener();
	
	protected abstract void processBiz();
	
	public abstract void initShareUtils();
	
	/*
	 * 刷新
	 */
	public abstract void refresh(Object... param);
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mLog=getLocalClassNameBySelf();
		boolean isRepeat=yActivityStack.mContextList.add(this);
		yLog.i(T, mLog+":-------------onCreate------------"+isRepeat);
		mPageState=1;
		// mShareFileUtils.mPreference starts null, so this hook must call initSharePre before any
		// get or set on mShareFileUtils.
		initShareUtils();
	}

	@Override
	protected void onStart() {
		super.onStart();
		yLog.i(T, mLog+":-------------onStart------------");
		mPageState=2;
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		yLog.i(T, mLog+":-------------onRestart------------");
		mPageState=3;
	}

	@Override
	protected void onResume() {
		super.onResume();
		yLog.i(T, mLog+":-------------onResume------------");
		mPageState=4;
	}

	@Override
	protected void onPause() {
		super.onPause();
		yLog.i(T, mLog+":-------------onPause------------");
		mPageState=5;
	}

	@Override
	protected void onStop() {
		super.onStop();
		yLog.i(T, mLog+":-------------onStop------------");
		mPageState=6;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the add in onCreate.
		boolean isRepeat=yActivityStack.mContextList.remove(this);
		yLog.i(T, mLog+":-------------onDestroy------------"+isRepeat);
		mPageState=7;
	}
	
	public String getLocalClassNameBySelf(){
		String name=getLocalClassName();
		// split takes a regex, where "." would match any character, so dots become "@@" first. For
		// example, "ui.MainActivity" gives "MainActivity"; a name without a dot is returned
		// unchanged.
		if(name.contains(".")){
			String tmp=name.replace(".", "@@");
			String[] mArray=tmp.split("@@");
			name=mArray[mArray.length-1];
		}
		return name;
	}
}
