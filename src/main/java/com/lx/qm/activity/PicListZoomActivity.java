/*
 * Shows a full-screen, swipeable pager of a news item's pictures and saves the one on screen to
 * the device gallery. processBiz reads the picture list, the server prefix and a start position
 * from the intent, then sets up the pager adapter and draws the dot indicator. The page-change
 * listener keeps mCurrentPosition and the dots in step with the visible page. Both the top-right
 * button and the popup's save button read that picture's cached file and pass the bitmap to
 * BussinessUtils.saveImageToMediaStore. shadeBg is shown and hidden together with the popup.
 */
package com.lx.qm.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.frame.utils.yLog;
import com.frame.utils.ySysInfoUtils;
import com.lx.qm.R;
import com.lx.qm.adapter.PicListZoomAdapter;
import com.lx.qm.base.PhotoViewAttacher;
import com.lx.qm.base.QmBaseActivity;
import com.lx.qm.utils.BussinessUtils;

import java.io.Serializable;
import java.util.ArrayList;

@SuppressLint("NewApi")
public class PicListZoomActivity extends QmBaseActivity implements
		View.OnLongClickListener, PhotoViewAttacher.OnViewTapListener {
	private PicListZoomAdapter picListZoomAdapter;
	/**
	 * Index into imageList of the picture on screen, used to choose which image gets saved.
	 */
	private int mCurrentPosition = 0;
	private RelativeLayout relatToplayout;
	private ViewPager gallery;
	private ImageView imgPoints;
	private ArrayList<String> imageList = null;
	private int picListSize;
	private Button btnSave, btnCancle;
	private PopupWindow mPopupWindow;
	public ImageView imgDefault;
	private String serverPic;
	private ImageView imgtopback,btnTopShare;
	private static final String TAG = "PicListZoomActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		findViewById();
		processBiz();
		setListener();
	}

	@Override
	protected void findViewById() {

		// 图片显示轮播图
		gallery = (ViewPager) findViewById(R.id.gallery);
		// Keeps two pages on each side of the current one alive, so a short swipe back does not
		// rebuild them.
		gallery.setOffscreenPageLimit(2);

		imgPoints = (ImageView) findViewById(R.id.imgPoints);
		imgDefault = (ImageView) findViewById(R.id.imgDefault);
		imgtopback = (ImageView) findViewById(R.id.imgtopback);
		btnTopShare = (ImageView) findViewById(R.id.btnTopShare);
		btnTopShare.setVisibility(View.VISIBLE);
		btnTopShare.setImageResource(R.drawable.img_top_down);
		relatToplayout = (RelativeLayout) findViewById(R.id.relatToplayout);
		relatToplayout.setBackgroundResource(R.drawable.img_top_bg);
	}
	
	

	@SuppressWarnings("unchecked")
	@Override
	protected void processBiz() {
		// 接收参数
		Intent intent = getIntent();
		Serializable obj = intent.getSerializableExtra("imageList");
		int postion = intent.getIntExtra("postion", 0);
		this.mCurrentPosition = postion;

		// With no list extra, no adapter is set. The pager then stays empty, refresh does nothing
		// and the save buttons skip their work.
		if (obj != null) {
			imageList = (ArrayList<String>) obj;
			serverPic = intent.getStringExtra("serverPic");
			picListSize = imageList.size();
			yLog.i("WebViewDetailActivity", "Pic_postion:" + postion);
			// A single picture hides the dot indicator, since there is nothing to page through.
			if (picListSize == 1) {
				imgPoints.setVisibility(View.GONE);
			}
			// 初始化列表
			picListZoomAdapter = new PicListZoomAdapter(imageList, this,
					serverPic, postion);
			gallery.setAdapter(picListZoomAdapter);
			gallery.setCurrentItem(postion);
			yLog.i("PicListZoomActivity", "大图~~");
			// Draws picListSize dots with the current one marked, using two drawables and a size
			// argument of 12, the same call as onPageSelected.
			imgPoints.setImageBitmap(BussinessUtils.drawPoint(picListSize,
					mCurrentPosition, this, R.drawable.pic_point2,
					R.drawable.pic_point1, 12));
		}
		
	}

	@Override
	public void refresh(Object... param) {

		if (picListZoomAdapter != null) {
			picListZoomAdapter.notifyDataSetChanged(); 
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnDismiss:
			if (mPopupWindow != null && mPopupWindow.isShowing()) {
				mPopupWindow.dismiss();
				shadeBg.setVisibility(View.GONE);
			}
			break;
		case R.id.imgtopback:
			backPage();
			break;
		case R.id.btnTopShare:
			// The bounds check stops a get past the end when the list is shorter than the stored
			// position.
			if(imageList != null && imageList.size()>mCurrentPosition){
				String imgUrl = imageList.get(mCurrentPosition);
				String imageUrl = serverPic + imgUrl;
				// The file is looked up in the image cache folder, named by the hashCode of the
				// full URL (serverPic + imgUrl). If nothing decodes from that path, getBitmap
				// returns null and the failure toast is shown.
				String saveImage = ySysInfoUtils.getSDPath() + "/qm3.0/imagecache/"
						+ imageUrl.hashCode();
				BitmapDrawable bd = new BitmapDrawable(saveImage);
	
				Bitmap bitmap = bd.getBitmap();

				if (bitmap != null) {

					Uri uri = BussinessUtils.saveImageToMediaStore(this, bitmap,
							imgUrl);
					// A null Uri from the save gives no message at all.
					if (uri != null) {
						showToast("保存图片成功", Toast.LENGTH_SHORT, false);
					}

				} else {
					showToast("没有图片失败!", Toast.LENGTH_SHORT, false);
				}
			}
			break;
		case R.id.btnSave:
			// The popup is closed and the shade hidden before saving. The save then runs the same
			// steps as the top-right button.
			mPopupWindow.dismiss();
			shadeBg.setVisibility(View.GONE);
			if(imageList != null && imageList.size()>mCurrentPosition){
				String imgUrl = imageList.get(mCurrentPosition);
				String imageUrl = serverPic + imgUrl;
				String saveImage = ySysInfoUtils.getSDPath() + "/qm3.0/imagecache/"
						+ imageUrl.hashCode();
				BitmapDrawable bd = new BitmapDrawable(saveImage);
	
				Bitmap bitmap = bd.getBitmap();

				if (bitmap != null) {

					Uri uri = BussinessUtils.saveImageToMediaStore(this, bitmap,
							imgUrl);
					if (uri != null) {
						showToast("保存图片成功", Toast.LENGTH_SHORT, false);
					}

				} else {
					showToast("没有图片失败!", Toast.LENGTH_SHORT, false);
				}
			}
			break;

		default:
			break;
		}
	}

	/**
	 * 加载自定义的头文件
	 * 
	 * @return
	 */
	@Override
	protected View loadTopLayout() {
		return LayoutInflater.from(this).inflate(R.layout.top_layout, null);
	}

	/**
	 * 加载Bottom文件
	 */
	@Override
	protected View loadBottomLayout() {
		return null;
	}

	/**
	 * 加载自定义的文件布局
	 */
	@Override
	protected View loadContentLayout() {
		return LayoutInflater.from(this).inflate(R.layout.piclist_zoom, null);
	}

	public void savePic() {
		yLog.i(TAG, "保存图片~~");
		// Saving from here goes through the popup, and the actual save happens in onClick when
		// btnSave is tapped.
		showBottoPopupWindow();
	}

	private void showBottoPopupWindow() {
		// A new popup and view are built on each call, and mPopupWindow is replaced. onClick and
		// onKeyDown dismiss it through that field.
		LayoutInflater mLayoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// assigning the layout to view
		View menuView = mLayoutInflater.inflate(R.layout.save_pic, null);

		// PopWindow对象
		mPopupWindow = new PopupWindow(menuView,
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);

		// 设置动画效果
		mPopupWindow.setAnimationStyle(R.style.AnimationPreview);

		// 设置显示的位置
		mPopupWindow.showAtLocation((View) findViewById(R.id.lineuser),
				Gravity.BOTTOM, 0, 0);

		// 设置其他触摸禁用
		mPopupWindow.setOutsideTouchable(false);
		shadeBg.setVisibility(View.VISIBLE);

		// 获得焦点
		mPopupWindow.setFocusable(true);

		btnSave = (Button) menuView.findViewById(R.id.btnSave);
		btnCancle = (Button) menuView.findViewById(R.id.btnDismiss);
		// Both popup buttons go to this activity's onClick, where btnDismiss closes the popup and
		// btnSave saves.
		btnSave.setOnClickListener(this);
		btnCancle.setOnClickListener(this);
	}

	/**
	 * 监听后退按钮
	 * 
	 * @return
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag;
		// Back while the popup is open only closes it. super.onKeyDown is skipped, so the base
		// back handling doesn't run for that key press.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && mPopupWindow != null
				&& mPopupWindow.isShowing()) {
			mPopupWindow.dismiss();
			shadeBg.setVisibility(View.GONE);
			flag = false;
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}

	@Override
	protected void setListener() {
		imgtopback.setOnClickListener(this);
		btnTopShare.setOnClickListener(this);
		gallery.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// Updating the position here is what makes both save paths use the picture now on
				// screen.
				mCurrentPosition = position;
				imgPoints.setImageBitmap(BussinessUtils.drawPoint(
						picListSize, position,
						PicListZoomActivity.this, R.drawable.pic_point2,
						R.drawable.pic_point1, 12));
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
	}

	@Override
	public boolean onLongClick(View v) {
		// Returning false leaves long presses unconsumed.
		return false;
	}

	@Override
	public void onViewTap(View view, float x, float y) {
		// A single tap on the picture leaves the page, just like the back button.
		backPage();
	}

}
