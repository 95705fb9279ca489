/*
 * Runs once per process at startup. It keeps the application instance in a static field for code
 * that has no Context of its own, sets the yLog debug flag, and configures the shared Universal
 * Image Loader singleton so that later ImageLoader calls use one cache setup.
 */
package com.lx.qm.base;

import android.app.Application;
import android.content.Context;

import com.frame.utils.yLog;
import com.frame.utils.ySysInfoUtils;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.UsingFreqLimitedMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.File;

/**
 * 应用程序入口
 *
 */
public class QmApplication extends Application{
	
	//全局的Context
	public static Context mGloabalContext = null;
	
	@Override
	public void onCreate() {
		super.onCreate();

		yLog.isDebug = true;
		// This static reference lasts as long as the process and stays null until onCreate runs,
		// so code that reads it earlier gets null.
		mGloabalContext = this;

		// 初始化图片加载配置
		initImageLoadConfig();
	}
	
	/**
	 * 配置图片加载参数
	 */
	private void initImageLoadConfig() {
		// Cached image files go under the path returned by ySysInfoUtils.getSDPath().
		File cacheDir = new File(ySysInfoUtils.getSDPath(),"/qm3.0/imagecache/");
		
		DisplayImageOptions options = new DisplayImageOptions.Builder()
            .cacheInMemory()
            .cacheOnDisc()
            .build();
		
		// The memory cache limit is 2 * 1024 * 1024 = 2,097,152 bytes and evicts the least
		// frequently used images, while the disc cache is never trimmed by size.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext())
        .threadPoolSize(3)
        .threadPriority(4)
		.denyCacheImageMultipleSizesInMemory()
		.memoryCache(new UsingFreqLimitedMemoryCache(2 * 1024 * 1024))
        .discCache(new UnlimitedDiscCache(cacheDir))//自定义缓存路径
        .discCacheFileNameGenerator(new HashCodeFileNameGenerator())//自定义文件名
        .defaultDisplayImageOptions(options)
        .build();
		// ImageLoader must be initialised before any display call, and Application.onCreate runs
		// before any activity.
		ImageLoader.getInstance().init(config);
	}
	
}
