/*
 * A Gallery that draws every child through its own matrix. Static transformations are turned on in
 * each constructor, and onSizeChanged records the horizontal centre. getChildStaticTransformation
 * then pushes each child back along the Z axis by its pixel distance from that centre, so items
 * look smaller toward the edges while an exactly centred child is drawn unchanged. All children
 * share one Camera, which is saved and restored around each use.
 */
package com.lx.qm.base;

import android.content.Context;
import android.graphics.Camera;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Transformation;
import android.widget.Gallery;

/**
 * 服务区gallery
 */
public class ServiceGallery extends Gallery {
	
	private Context context;

	public ServiceGallery(Context context) {
		super(context);
		this.init(context);
		// Without this flag Gallery never calls getChildStaticTransformation, and children are
		// drawn flat.
		setStaticTransformationsEnabled(true);
	}

	public ServiceGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.init(context);
		setStaticTransformationsEnabled(true);
	}

	public ServiceGallery(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.init(context);
		setStaticTransformationsEnabled(true);
	}
	
	private void init(Context context) {
		this.context = context;
	}

	private Camera mCamera = new Camera();
	/**
	 * Horizontal centre in this view's coordinates; it is 0 until the first onSizeChanged.
	 */
	private int mCoveflowCenter;

	private int getCenterOfCoverflow() {
		return getWidth() / 2 ;
	}

	private int getCenterOfView(View view) {
		return view.getLeft() + view.getWidth() / 2;
	}
	
	//改变子View是如何画的
	@Override
	protected boolean getChildStaticTransformation(View child, Transformation t) {
		final int childCenter = getCenterOfView(child);
		t.clear(); //清除Transformation
		t.setTransformationType(Transformation.TYPE_MATRIX); //设置为MATRIX类型
		// Example: a width of 480 gives a centre of 240; a child spanning 300..400 has centre 350,
		// so its offset is |240 - 350| = 110 and it is drawn 110 units deeper.
		if (childCenter != mCoveflowCenter) {//中央的View不作处理，因为正面面朝用户
			int offset = mCoveflowCenter - childCenter;
			if(offset < 0 ) {
				offset = -offset;
			}
			transformImageBitmap(child, t, offset);
		}
		// Returning true makes the framework apply t, including the cleared identity matrix for
		// the centred child.
		return true;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		mCoveflowCenter = getCenterOfCoverflow();
		super.onSizeChanged(w, h, oldw, oldh);
	}

	private void transformImageBitmap(View child, Transformation t, int rotationAngle) {
		mCamera.save(); //保存状态
		final Matrix imageMatrix = t.getMatrix(); 
		rotationAngle = Math.abs(rotationAngle);
		// 按离中心的距离沿Z轴推远
		mCamera.translate(0.0f,0.0f,rotationAngle);
		// The camera's projection is written into the Transformation's own matrix, so it takes
		// effect without any further assignment.
		mCamera.getMatrix(imageMatrix); //camera值映射到矩阵中
		// The pre and post translations make the child's center, (width / 2, height / 2), the
		// pivot of the camera transform.
		imageMatrix.preTranslate(-child.getWidth() / 2.0f, -child.getHeight() / 2.0f); //矩阵运算
		imageMatrix.postTranslate(child.getWidth() / 2.0f, child.getHeight() / 2.0f);
		// Restoring undoes the translate so the shared camera starts clean for the next child;
		// without it the depth would build up from child to child.
		mCamera.restore(); //恢复状态
	}

}
