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
		// that leaves map null.
		String path = "";
		
		try {
			int img_w, img_h, h_bf, h_af;
			
			Bitmap map = BitmapFactory.decodeFile(bitmapPath);
			img_h = map.getHeight();
			img_w = map.getWidth();
			Bitmap mIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.qm);
			int icon_h = mIcon.getHeight();
			int icon_w = mIcon.getWidth();
			
			TextUtil tBejie = new TextUtil(textTop,pading,30,img_w,0, 0, 255,textTopSize);
			tBejie.InitText(textTop,pading,30,img_w, 0, 0, 255,textTopSize);
			h_bf = tBejie.GetTextIfon();
			
			Paint mPaint = new Paint();
			mPaint.setTextSize(textTopSize);
			int textTopSize2 = (int) mPaint.measureText(textTop);
			// Narrower text is centred: a 400 px image with 300 px of text gives x = 50. Wider
			// text keeps the 10 px left padding.
			if(textTopSize2 < img_w){
				tBejie = new TextUtil(textTop,(img_w - textTopSize2)/2,30,img_w,0, 0, 255,textTopSize);
				tBejie.InitText(textTop,(img_w - textTopSize2)/2 ,30,img_w, 0, 0, 255,textTopSize);
				h_bf = tBejie.GetTextIfon();
			}
			
			// Positioned below the top text and the image, so h_bf must be settled before this.
			TextUtil tBejie2 = new TextUtil(textBottom,pading,60+img_h+h_bf,img_w,0, 0, 255,textBottomSize);
			tBejie2.InitText(textBottom,pading,60+img_h+h_bf,img_w,0, 0, 255,textBottomSize);
			h_af = tBejie2.GetTextIfon();
			
			// Static and overwritten on every call; a 400 px image gives a 420 px canvas.
			WIDTH = img_w+2*pading;
			
			Bitmap bitmap = Bitmap.createBitmap(WIDTH, h_bf+h_af+img_h+50+icon_h, Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(bitmap);
			//#FFFFFF
			canvas.drawRGB(255, 255, 255);
			tBejie.DrawText(canvas);
			canvas.drawBitmap(map, pading, h_bf+20,null);
			tBejie2.DrawText(canvas);
			
			// Placed 15 px from the right edge, with its bottom level with the picture's bottom at
			// h_bf + 20 + img_h.
			canvas.drawBitmap(mIcon,					//Bitmap bitmap ,
					WIDTH-15-icon_w,					//float left ,
					h_bf+img_h-icon_h+20,	//float top ,
					null);
			canvas.save(Canvas.ALL_SAVE_FLAG);
			canvas.restore();
			// Fixed name, so each call overwrites the previous output.
			path = Environment.getExternalStorageDirectory()+"/temp.jpg";
			
			FileOutputStream out2 = new FileOutputStream(new File(path));
			try {
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out2);
				out2.flush();
			} finally {
				out2.close();
			}
			map.recycle();
			bitmap.recycle();
		} catch (Exception e) {
			path = "";
		}
		
		return path;
	}
}
