/*
 * Base fragment that logs every lifecycle callback tagged with LOG and turns resume, pause and
 * hide/show changes into onResumePage and onPausePage calls for subclasses. The flags
 * isExceOnAttach and isHidePage gate resumes. The first onResume after onAttach does not call
 * onResumePage. Later resumes do call it, unless the fragment is hidden. isShowingPage tracks
 * whether the page is currently shown, and the host activity must be a QmBaseActivity.
 */
package com.lx.qm.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.frame.utils.yLog;

public abstract class BaseFragment extends Fragment implements View.OnClickListener
{
	
	public String LOG = "";
	/**
	 * True from onAttach until the next onPause. While it is set, onResume skips onResumePage.
	 */
	private boolean isExceOnAttach = false;
	/**
	 * Last value passed to onHiddenChanged. A hidden fragment gets no onResumePage from onResume.
	 */
	private boolean isHidePage = false;
	/**
	 * Extra arguments passed in through setBundle and read back with getBundle. They are kept
	 * apart from Fragment's own arguments.
	 */
	private Bundle bundle;
	public boolean isShowingPage = true;
	
	@Override
	public void onAttach(Activity activity)
	{
		super.onAttach(activity);
		isExceOnAttach = true;
		// Throws ClassCastException if the host activity is not a QmBaseActivity.
		mCurrentActivity = (QmBaseActivity)activity;
		yLog.i("BaseFragment", LOG+":onAttach");
	}
	
    @Override  
    public void onCreate(Bundle savedInstanceState)  
    {  
        super.onCreate(savedInstanceState);
        yLog.i("BaseFragment", LOG+":onCreate");
    }
    @Override  
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)  
    {  
    	yLog.i("BaseFragment", LOG+":onCreateView");
        return super.onCreateView(inflater, container, savedInstanceState); 
    } 
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
    	super.onActivityCreated(savedInstanceState);
        yLog.i("BaseFragment", LOG+":onActivityCreated");
    }
    
    @Override
    public void onStart()
    {
    	super.onStart();
        yLog.i("BaseFragment", LOG+":onStart");
    }
    
    @Override
    public void onResume()
    {
    	super.onResume();
        yLog.i("BaseFragment", LOG+":onResume");
        // Example: attach followed by resume gives no onResumePage call. Pause followed by resume
        // does call it, because onPause cleared isExceOnAttach.
        if(!isExceOnAttach && !isHidePage)
        {
        	isShowingPage = true;
        	onResumePage();
        }
    }
    
    @Override
    public void onPause()
    {
    	super.onPause();
    	// Clearing the flag lets the next onResume call onResumePage. onPausePage runs on every
    	// pause, whether or not the fragment is hidden.
    	isExceOnAttach = false;
    	isShowingPage = false;
    	onPausePage();
        yLog.i("BaseFragment", LOG+":onPause");
    }
    
    @Override
    public void onStop()
    {
    	super.onStop();
        yLog.i("BaseFragment", LOG+":onStop");
    }
    
    @Override
    public void onDestroyView()
    {
    	super.onDestroyView();
        yLog.i("BaseFragment", LOG+":onDestroyView");
    }
    
    @Override
    public void onDestroy()
    {
    	super.onDestroy();
        yLog.i("BaseFragment", LOG+":onDestroy");
    }
    
    @Override
    public void onDetach()
    {
    	super.onDetach();
        yLog.i("BaseFragment", LOG+":onDetach");
    }
    
    
    
    @Override
    public void onHiddenChanged(boolean hidden)
    {
    	super.onHiddenChanged(hidden);
    	yLog.i("BaseFragment", hidden+":hidden:"+LOG);
    	// Hide and show go straight to the page callbacks, regardless of isExceOnAttach.
    	isHidePage = hidden;
    	isShowingPage = !hidden;
    	if(!hidden)
    	{
    		onResumePage();
    	}
    	else
    	{
    		onPausePage();
    	}
    }
	
	/**
	 * 当被加载时执行的操作
	 * @param params
	 */
	public abstract void onResumePage(Object ...params);
	/**
	 * 当被暂停时执行的操作
	 * @param params
	 */
	public abstract void onPausePage(Object ...params);
	
	protected abstract void findViewById();
	
	protected abstract void setListener();

    protected abstract void processBiz();
    
    public QmBaseActivity mCurrentActivity;
    
    public View topLayout;
    
    /**
     * The default returns false. Subclasses override it to report their own handling.
     */
    public boolean onBack()
    {
    	return false;
    }
    
    public void setTopLayout(View topLayout)
    {
    	this.topLayout = topLayout;
    }
    
    public void setBundle(Bundle bundle)
    {
    	this.bundle = bundle;
    }
    public Bundle getBundle()
    {
    	return this.bundle;
    }
    /**
     * Empty body with no super call, so results only reach subclasses that override this method.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
    	
    }
}
