/*
 * Shows the picture at the path passed in the "imagePath" extra and lets the user turn it a
 * quarter turn at a time. On confirm it writes the picture back over that same path as a JPEG.
 * processBiz decodes the file into currentBmp, and each rotate button replaces currentBmp with a
 * rotated copy. btnOk compresses currentBmp and returns the path with RESULT_OK, while cancel
 * returns the same path with RESULT_CANCELED and writes nothing; onDestroy recycles whatever
 * bitmap is still held.
 */
package com.lx.qm.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.lx.qm.R;
import com.lx.qm.base.QmBaseActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 
 * 类描述： 图片旋转
 */
public class RotateImgAcitivity extends QmBaseActivity {

	private ImageView rorateImg;
	private ImageView btnCancel;
	private ImageView btnLeftRotate;
	private ImageView btnRightRotate;
	private ImageView btnOk;
	
	private String imgFullPath = "";
	
	/**
	 * This is the one bitmap that is shown, rotated and saved. It stays null when the path is
	 * empty, missing or cannot be decoded, and then the rotate and confirm buttons do nothing.
	 */
	private Bitmap currentBmp=null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.rotateimage);

		// Views are looked up before processBiz because processBiz sets the decoded bitmap on
		// rorateImg.
		findViewById();
		
		processBiz();
		
		setListener();
	}
	
	@Override
	protected View loadTopLayout() {
		return null;
	}


	@Override
	protected View loadBottomLayout() {
		return null;
	}

	@Override
	protected View loadContentLayout() {
		return null;
	}
	
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btnCancel) {//取消
			Bundle paramBundle = new Bundle();
			paramBundle.putString("cachePath", this.imgFullPath);
			Intent paramIntent = new Intent();
			paramIntent.putExtras(paramBundle);
			setResult(Activity.RESULT_CANCELED, paramIntent);
			finish();
		} else if (v.getId() == R.id.btnLeftRotate && this.currentBmp != null) {//左旋转
			// The rotated copy is made before the old bitmap is recycled, because createBitmap
			// reads its pixels from the source; recycling first would leave nothing to copy.
			Bitmap tempBmp = rotetePhoto(this.currentBmp, -90);
			this.currentBmp.recycle();
			this.currentBmp = tempBmp;
			this.rorateImg.setImageBitmap(this.currentBmp);
		} else if (v.getId() == R.id.btnRightRotate && this.currentBmp != null) {//右旋转
			Bitmap tempBmp = rotetePhoto(this.currentBmp, 90);
			this.currentBmp.recycle();
			this.currentBmp = tempBmp;
			this.rorateImg.setImageBitmap(this.currentBmp);
		} else if (v.getId() == R.id.btnOk) {
			if (this.currentBmp != null) {
				File bFile = new File(this.imgFullPath);
				FileOutputStream fos = null;
				try {
					// Opening the stream truncates the file at once, so the old image is already
					// gone by the time compression runs.
					fos = new FileOutputStream(bFile);
					// 将有图片数据，保存到本地指定路径
					ByteArrayOutputStream baos = new ByteArrayOutputStream();
					this.currentBmp.compress(Bitmap.CompressFormat.JPEG, 80, baos);
					
					// 逐步降低质量直到不超过100KB，质量不低于0
					int temp = 0;
					// Quality drops by 5 from 80 while the JPEG is larger than 102400 bytes, so
					// there are at most 16 retries and the last one uses quality 0. For example, a
					// 150 KB result at 80 is retried at 75, then 70, and so on until it fits.
					while (baos.size() > 1024 * 100 && temp < 80) {
						temp += 5;
						baos.reset();
						baos = new ByteArrayOutputStream();
						
						this.currentBmp.compress(Bitmap.CompressFormat.JPEG, 80-temp, baos);
					}
					
					fos.write(baos.toByteArray());
					fos.flush();
				} catch (Exception e) {
					e.printStackTrace();
					// On failure the activity stays open and no result is set.
					return;
				} finally {
					if (fos != null) {
						try {
							fos.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
				
				Bundle paramBundle = new Bundle();
				paramBundle.putString("cachePath", this.imgFullPath);
				Intent paramIntent = new Intent();
				paramIntent.putExtras(paramBundle);
				setResult(Activity.RESULT_OK, paramIntent);
				finish();
			}
		}
	}

	@Override
	protected void findViewById() {
		this.rorateImg = (ImageView)findViewById(R.id.image);
		this.btnCancel = (ImageView)findViewById(R.id.btnCancel);
		this.btnLeftRotate = (ImageView)findViewById(R.id.btnLeftRotate);
		this.btnRightRotate = (ImageView)findViewById(R.id.btnRightRotate);
		this.btnOk = (ImageView)findViewById(R.id.btnOk);
		super.findViewById();
	}

	@Override
	protected void setListener() {
		this.btnCancel.setOnClickListener(this);
		this.btnLeftRotate.setOnClickListener(this);
		this.btnRightRotate.setOnClickListener(this);
		this.btnOk.setOnClickListener(this);
		super.setListener();
	}

	@Override
	protected void processBiz() {
		this.imgFullPath = getIntent().getStringExtra("imagePath");
		if (this.imgFullPath != null && this.imgFullPath.length() > 0) {
			File imgFile = new File(this.imgFullPath);
			
			if (imgFile != null && imgFile.exists()) {
				this.currentBmp = BitmapFactory.decodeFile(this.imgFullPath);
				this.rorateImg.setImageBitmap(this.currentBmp);
			}
		}
		super.processBiz();
	}

	@Override
	public void refresh(Object... param) {
	}

	public Bitmap rotetePhoto(Bitmap sBmp, int degree) {
		int w = sBmp.getWidth();
		int h = sBmp.getHeight();
		Matrix matrix = new Matrix();
		matrix.postRotate(degree); //旋转degree度
		// Passing the full width and height with the matrix gives a bitmap with swapped sides for
		// 90 or -90 degrees, so 800x600 becomes 600x800; false turns off filtering.
		Bitmap newB = Bitmap.createBitmap(sBmp, 0, 0, w, h, matrix, false);

		return newB;
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The isRecycled check keeps the same bitmap from being recycled twice.
		if (this.currentBmp != null && !this.currentBmp.isRecycled()) {
			this.currentBmp.recycle();
			this.currentBmp = null;
		}
	}
	
}
