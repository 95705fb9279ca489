package com.lx.qm.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Environment;

import com.lx.qm.R;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Composes one image: top text, the picture at bitmapPath, bottom text, and the qm icon over the
 * picture's lower right corner.
 */
public class BitmapUtils {
	private static int WIDTH = 480;
	private final static int pading = 10;
	
	public static String createTextWithBitmap(Context context,String textTop ,int textTopSize,String textBottom ,int textBottomSize
			,String bitmapPath){
		// Returns the written file path, or "" when any step throws, including a failed decode
		// that leaves picture null.
		String path = "";
		
		try {
			int img_w, img_h, topTextHeight, bottomTextHeight;
			
			Bitmap picture = BitmapFactory.decodeFile(bitmapPath);
			img_h = picture.getHeight();
			img_w = picture.getWidth();
			Bitmap mIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.qm);
			int icon_h = mIcon.getHeight();
			int icon_w = mIcon.getWidth();
			
			TextUtil topText = new TextUtil(textTop,pading,30,img_w,0, 0, 255,textTopSize);
			topText.InitText(textTop,pading,30,img_w, 0, 0, 255,textTopSize);
			topTextHeight = topText.GetTextIfon();
			
			Paint mPaint = new Paint();
			mPaint.setTextSize(textTopSize);
			int topTextWidth = (int) mPaint.measureText(textTop);
			// Narrower text is centred: a 400 px image with 300 px of text gives x = 50. Wider
			// text keeps the 10 px left padding.
			if(topTextWidth < img_w){
				topText = new TextUtil(textTop,(img_w - topTextWidth)/2,30,img_w,0, 0, 255,textTopSize);
				topText.InitText(textTop,(img_w - topTextWidth)/2 ,30,img_w, 0, 0, 255,textTopSize);
				topTextHeight = topText.GetTextIfon();
			}
			
			// Positioned below the top text and the image, so topTextHeight must be settled before this.
			TextUtil bottomText = new TextUtil(textBottom,pading,60+img_h+topTextHeight,img_w,0, 0, 255,textBottomSize);
			bottomText.InitText(textBottom,pading,60+img_h+topTextHeight,img_w,0, 0, 255,textBottomSize);
			bottomTextHeight = bottomText.GetTextIfon();
			
			// Static and overwritten on every call; a 400 px image gives a 420 px canvas.
			WIDTH = img_w+2*pading;
			
			Bitmap bitmap = Bitmap.createBitmap(WIDTH, topTextHeight+bottomTextHeight+img_h+50+icon_h, Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(bitmap);
			//#FFFFFF
			canvas.drawRGB(255, 255, 255);
			topText.DrawText(canvas);
			canvas.drawBitmap(picture, pading, topTextHeight+20,null);
			bottomText.DrawText(canvas);
			
			// Placed 15 px from the right edge, with its bottom level with the picture's bottom at
			// topTextHeight + 20 + img_h.
			canvas.drawBitmap(mIcon,					//Bitmap bitmap ,
					WIDTH-15-icon_w,					//float left ,
					topTextHeight+img_h-icon_h+20,	//float top ,
					null);
			canvas.save(Canvas.ALL_SAVE_FLAG);
			canvas.restore();
			// Fixed name, so each call overwrites the previous output.
			path = Environment.getExternalStorageDirectory()+"/temp.jpg";
			
			FileOutputStream out = new FileOutputStream(new File(path));
			try {
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
				out.flush();
			} finally {
				out.close();
			}
			picture.recycle();
			bitmap.recycle();
		} catch (Exception e) {
			path = "";
		}
		
		return path;
	}
}
