package com.lx.qm.base;

/**
 * Callback interface with a single method, triggered from the retry button.
 */
public interface LoadingListener 
{
	/**
	 * 点击重试按钮
	 * @return void
	 */
	public void OnRetryClick();
}
