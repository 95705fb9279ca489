/*
 * Loads the image at the intent's data Uri into a CropView with a movable, pinch-resizable crop
 * frame, and on save writes the selected region as JPEG to cachePath. onCreate reads the extras
 * and builds the view tree in code. CropView maps touches onto a frame that is kept inside the
 * displayed image. onSaveClicked converts that frame back to bitmap pixels with
 * getCropRectInBitmap, optionally scales the result to outputX by outputY, and returns cachePath.
 * A failed decode or a missing cachePath ends with RESULT_CANCELED.
 */
package com.lx.crop;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.FileOutputStream;

/**
 * 裁剪图片。
 * 输入：data 为图片 Uri；extras：circleCrop("true" 时裁剪框画成圆形)、aspectX/aspectY(裁剪框比例)、
 * outputX/outputY(输出大小，int 或 float)、cachePath(输出文件)。
 * 保存后返回 RESULT_OK，extra "cachePath" 为裁剪结果文件。
 */
public class CropImage extends Activity {

	private CropView mCropView;
	/**
	 * Bitmap decoded by CropUtil.decodeUri, down-sampled by a power of two toward MAX_SIZE on its
	 * long side; crop coordinates refer to this bitmap, not to the original file.
	 */
	private Bitmap mBitmap;
	private String mCachePath;
	/**
	 * Output size in pixels; 0 on either axis means the crop is saved at its own bitmap size.
	 */
	private int mOutputX, mOutputY;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle extras = getIntent().getExtras();
		// Without extras an empty Bundle is used, which leads to the missing-cachePath exit below.
		if (extras == null) {
			extras = new Bundle();
		}
		mCachePath = extras.getString("cachePath");
		// getInt accepts any Number, so both int and float extras work (200.7f becomes 200); other
		// types give 0.
		mOutputX = getInt(extras.get("outputX"));
		mOutputY = getInt(extras.get("outputY"));
		// Aspect defaults to 1:1, and a non-positive value on either axis falls back to a square
		// frame below.
		int aspectX = extras.getInt("aspectX", 1);
		int aspectY = extras.getInt("aspectY", 1);
		try {
			// Decode errors are only printed; mBitmap stays null and the check below cancels.
			mBitmap = CropUtil.decodeUri(this, getIntent().getData());
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (mBitmap == null || mCachePath == null) {
			Toast.makeText(this, "获取图片失败", Toast.LENGTH_SHORT).show();
			setResult(RESULT_CANCELED);
			finish();
			return;
		}

		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(Color.BLACK);
		// Example: aspectX 4 and aspectY 3 give a frame 1.333 times as wide as tall; circleCrop
		// only changes how the frame is drawn, and the saved image is still the rectangle.
		mCropView = new CropView(this, mBitmap, aspectX > 0 && aspectY > 0 ? (float) aspectX / aspectY : 1f,
				"true".equals(extras.getString("circleCrop")));
		// Height 0 with weight 1 lets the crop view take all the space left after the button bar.
		root.addView(mCropView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
		LinearLayout bar = new LinearLayout(this);
		Button discard = new Button(this);
		discard.setText("取消");
		discard.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setResult(RESULT_CANCELED);
				finish();
			}
		});
		Button save = new Button(this);
		save.setText("保存");
		save.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onSaveClicked();
			}
		});
		bar.addView(discard, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		bar.addView(save, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		root.addView(bar);
		setContentView(root);
	}

	private static int getInt(Object value) {
		return value instanceof Number ? ((Number) value).intValue() : 0;
	}

	private void onSaveClicked() {
		// The rect is in bitmap pixels with float rounding; clamping keeps createBitmap inside the
		// bitmap and at least 1x1.
		RectF rect = mCropView.getCropRectInBitmap();
		int left = Math.max(0, (int) rect.left);
		int top = Math.max(0, (int) rect.top);
		// Example: bitmap width 800, left 700 and rect width 120.6 give min(100, 120) = 100.
		int width = Math.max(1, Math.min(mBitmap.getWidth() - left, (int) rect.width()));
		int height = Math.max(1, Math.min(mBitmap.getHeight() - top, (int) rect.height()));
		Bitmap cropped = Bitmap.createBitmap(mBitmap, left, top, width, height);
		// Scaling ignores the frame's aspect, so an outputX:outputY ratio different from the
		// frame's stretches the image.
		if (mOutputX > 0 && mOutputY > 0) {
			cropped = Bitmap.createScaledBitmap(cropped, mOutputX, mOutputY, true);
		}
		try {
			FileOutputStream out = new FileOutputStream(mCachePath);
			try {
				// Always JPEG at quality 90, whatever extension cachePath has.
				cropped.compress(Bitmap.CompressFormat.JPEG, 90, out);
			} finally {
				out.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(this, "保存失败", Toast.LENGTH_SHORT).show();
			return;
		}
		Intent intent = new Intent();
		intent.putExtra("cachePath", mCachePath);
		setResult(RESULT_OK, intent);
		finish();
	}

	/**
	 * 显示图片和裁剪框：单指拖动裁剪框，双指缩放裁剪框
	 */
	static class CropView extends View {
		private Bitmap mBitmap;
		private float mAspect;
		private boolean mCircle;
		/**
		 * Where the scaled bitmap is drawn in view coordinates, centred and letterboxed; set in
		 * onSizeChanged.
		 */
		private RectF mImageRect = new RectF();
		/**
		 * Crop frame in view coordinates; moveCropRect keeps it inside mImageRect.
		 */
		private RectF mCropRect = new RectF();
		private Paint mShadePaint = new Paint();
		private Paint mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		private ScaleGestureDetector mScaleDetector;
		/**
		 * Previous pointer position, used to turn each move event into a delta.
		 */
		private float mLastX, mLastY;

		CropView(Context context, Bitmap bitmap, float aspect, boolean circle) {
			super(context);
			mBitmap = bitmap;
			mAspect = aspect;
			mCircle = circle;
			mShadePaint.setColor(0x99000000);
			mLinePaint.setColor(Color.WHITE);
			mLinePaint.setStyle(Paint.Style.STROKE);
			mLinePaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
			mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
				@Override
				public boolean onScale(ScaleGestureDetector detector) {
					// Both sides get the same factor, so the frame keeps its aspect; if it would
					// outgrow the image, both sides shrink by the same fit ratio.
					float factor = detector.getScaleFactor();
					float w = mCropRect.width() * factor;
					float h = mCropRect.height() * factor;
					if (w > mImageRect.width() || h > mImageRect.height()) {
						// Example: image 600x400 and a frame growing to 700x350 give fit =
						// min(600/700, 400/350) = 0.857, so the frame becomes 600x300.
						float fit = Math.min(mImageRect.width() / w, mImageRect.height() / h);
						w *= fit;
						h *= fit;
					}
					float min = 40 * getResources().getDisplayMetrics().density;
					// Below 40 dp on either side the change is dropped and the frame keeps its
					// size.
					if (w >= min && h >= min) {
						float cx = mCropRect.centerX(), cy = mCropRect.centerY();
						mCropRect.set(cx - w / 2, cy - h / 2, cx + w / 2, cy + h / 2);
						// A zero move pushes a frame that grew past an image edge back inside and
						// redraws.
						moveCropRect(0, 0);
					}
					// Returning true marks the step as handled, so the detector measures the next
					// factor from this step.
					return true;
				}
			});
		}

		@Override
		protected void onSizeChanged(int w, int h, int oldw, int oldh) {
			super.onSizeChanged(w, h, oldw, oldh);
			// Example: view 1080x1500 and bitmap 800x1000 give scale min(1.35, 1.5) = 1.35, an
			// image of 1080x1350 with 75 px above and below.
			float scale = Math.min((float) w / mBitmap.getWidth(), (float) h / mBitmap.getHeight());
			float bw = mBitmap.getWidth() * scale, bh = mBitmap.getHeight() * scale;
			mImageRect.set((w - bw) / 2, (h - bh) / 2, (w + bw) / 2, (h + bh) / 2);
			// The frame starts at 80% of the image width at the wanted aspect, sized from 80% of
			// the height if too tall: width 1080 and aspect 0.5 give 864x1728, capped to 540x1080.
			float cw = bw * 0.8f, ch = cw / mAspect;
			if (ch > bh * 0.8f) {
				ch = bh * 0.8f;
				cw = ch * mAspect;
			}
			mCropRect.set(mImageRect.centerX() - cw / 2, mImageRect.centerY() - ch / 2,
					mImageRect.centerX() + cw / 2, mImageRect.centerY() + ch / 2);
		}

		@Override
		protected void onDraw(Canvas canvas) {
			canvas.drawBitmap(mBitmap, null, mImageRect, null);
			Path shade = new Path();
			// EVEN_ODD turns the inner frame shape into a hole, so the shade darkens only outside
			// the frame.
			shade.setFillType(Path.FillType.EVEN_ODD);
			shade.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
			if (mCircle) {
				shade.addOval(mCropRect, Path.Direction.CW);
			} else {
				shade.addRect(mCropRect, Path.Direction.CW);
			}
			canvas.drawPath(shade, mShadePaint);
			if (mCircle) {
				canvas.drawOval(mCropRect, mLinePaint);
			} else {
				canvas.drawRect(mCropRect, mLinePaint);
			}
		}

		@Override
		public boolean onTouchEvent(MotionEvent event) {
			// Every event goes to the scale detector first so it can track pinches even when the
			// switch below also handles the event.
			mScaleDetector.onTouchEvent(event);
			switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				mLastX = event.getX();
				mLastY = event.getY();
				break;
			case MotionEvent.ACTION_MOVE:
				// Drags only with one finger and no pinch running, so a pinch does not also move
				// the frame.
				if (event.getPointerCount() == 1 && !mScaleDetector.isInProgress()) {
					moveCropRect(event.getX() - mLastX, event.getY() - mLastY);
				}
				mLastX = event.getX();
				mLastY = event.getY();
				break;
			case MotionEvent.ACTION_POINTER_UP:
				// 抬起一指后从留下的那一指继续拖动
				int index = event.getActionIndex() == 0 ? 1 : 0;
				// Index 1 is chosen when index 0 lifted, otherwise index 0, so the chosen pointer
				// is always one still down.
				mLastX = event.getX(index);
				mLastY = event.getY(index);
				break;
			default:
				break;
			}
			// Always consumes the event so that move and up events keep arriving after the down.
			return true;
		}

		/**
		 * 移动裁剪框，并保持在图片范围内
		 */
		private void moveCropRect(float dx, float dy) {
			mCropRect.offset(dx, dy);
			// First shifts right or down past the left or top edge, then left or up past the right
			// or bottom edge; a frame larger than the image would end aligned right and bottom.
			mCropRect.offset(Math.max(0, mImageRect.left - mCropRect.left), Math.max(0, mImageRect.top - mCropRect.top));
			mCropRect.offset(Math.min(0, mImageRect.right - mCropRect.right), Math.min(0, mImageRect.bottom - mCropRect.bottom));
			invalidate();
		}

		/**
		 * 裁剪框在原图中的位置
		 */
		RectF getCropRectInBitmap() {
			// One factor serves both axes because mImageRect keeps the bitmap's aspect. Example: a
			// bitmap 800 wide shown 1080 wide gives 0.741, so a frame edge 100 px inside the image
			// maps to about 74 px.
			float scale = mBitmap.getWidth() / mImageRect.width();
			return new RectF((mCropRect.left - mImageRect.left) * scale, (mCropRect.top - mImageRect.top) * scale,
					(mCropRect.right - mImageRect.left) * scale, (mCropRect.bottom - mImageRect.top) * scale);
		}
	}
}
