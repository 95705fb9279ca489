/*
 * Pages through a list of image paths in a ViewPager, building a zoomable PhotoView page for each
 * one on demand and removing it when the pager releases it. Each image URL is the server prefix
 * followed by the path, loaded through the image loader of the hosting PicListZoomActivity. That
 * activity also receives the long-click and tap events of every page.
 */
package com.lx.qm.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.frame.utils.yLog;
import com.lx.qm.R;
import com.lx.qm.activity.PicListZoomActivity;
import com.lx.qm.base.PhotoView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;

public class PicListZoomAdapter extends PagerAdapter{

	private ArrayList<String> imgs;  
    private LayoutInflater mInflater;  
    private DisplayImageOptions options;  
    private PicListZoomActivity picListZoomActivity;  
    private String serverPic;  
    private int postion;
	public PicListZoomAdapter(ArrayList<String> imgs,Context mContext,String serverPic,int postion) {
		super();
		this.imgs = imgs;
		// The context must be a PicListZoomActivity; any other type fails this cast as soon as the
		// adapter is built.
		this.picListZoomActivity=(PicListZoomActivity) mContext;
		this.serverPic=serverPic;
		this.postion=postion;
		yLog.i("WebViewDetailActivity", "adapter:"+postion);
		mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		options = new DisplayImageOptions.Builder()
		.showStubImage(R.drawable.img_pic_load)
		.showImageForEmptyUri(R.drawable.img_pic_load_fail)
		.showImageOnFail(R.drawable.img_pic_load_fail) 
		.cacheInMemory()
		.cacheOnDisc()
		.build();
	}
	@Override
	public int getCount() {
		return imgs.size();
	}
	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the page view itself as the key object, so an identity
		// comparison is enough.
		return view == (View)object;
	}
	
	private void loading(){
		
	}

	@SuppressLint("UseValueOf")
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View convertView = mInflater.inflate(R.layout.product_zoom_pic, null, false);
		PhotoView imgProduct=(PhotoView)convertView.findViewById(R.id.imgBigPic);
		imgProduct.setOnLongClickListener(picListZoomActivity);
		// One pair of listeners serves every page, so the position tag is how the activity tells
		// which image was pressed or tapped.
		imgProduct.setTag(new Integer(position));
		imgProduct.setOnViewTapListener(picListZoomActivity);
		
		picListZoomActivity.mImageLoader.displayImage(serverPic+imgs.get(position), imgProduct,
				options,null);
		
		((ViewPager)container).addView(convertView,0);
		
		return convertView;
	}
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		((ViewPager)container).removeView((View)object);
	}
	@Override
	public int getItemPosition(Object object) {
		// The base PagerAdapter returns POSITION_UNCHANGED whatever object it is given, so
		// existing pages are kept, not rebuilt, on notifyDataSetChanged.
		return super.getItemPosition(imgs);
	}

}
