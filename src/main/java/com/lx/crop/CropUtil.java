/*
 * Decodes an image Uri with power-of-two down-sampling, optionally rotates it by EXIF orientation,
 * and writes JPEG files for the crop screen. makeTempFile wraps decodeUri and turns any failure
 * into null, while CropImage calls decodeUri directly and handles its exceptions itself.
 */
package com.lx.crop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * 裁剪前的图片准备
 */
public class CropUtil {

	/** 图片长边的最大像素，超过时缩小 */
	static final int MAX_SIZE = 1024;

	/**
	 * 把 src 指向的图片缩到合适大小后存为 destPath(JPEG)。
	 * isRotate 为 true(拍照所得)时按照片的 EXIF 方向转正。
	 * @return 写好的文件，失败时返回 null
	 */
	public static File makeTempFile(Context context, Uri src, String destPath, boolean isRotate) {
		try {
			Bitmap bitmap = decodeUri(context, src);
			if (bitmap == null) {
				return null;
			}
			// EXIF is read from a file path, so only file: Uris can be rotated; content: Uris are
			// saved as decoded.
			if (isRotate && "file".equals(src.getScheme())) {
				int orientation = new ExifInterface(src.getPath()).getAttributeInt(ExifInterface.TAG_ORIENTATION,
						ExifInterface.ORIENTATION_NORMAL);
				// Only the three pure rotations are handled; any other orientation value,
				// including mirrored ones, counts as 0 and is left as is.
				int degree = orientation == ExifInterface.ORIENTATION_ROTATE_90 ? 90
						: orientation == ExifInterface.ORIENTATION_ROTATE_180 ? 180
						: orientation == ExifInterface.ORIENTATION_ROTATE_270 ? 270 : 0;
				if (degree != 0) {
					Matrix matrix = new Matrix();
					matrix.postRotate(degree);
					bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
				}
			}
			File file = new File(destPath);
			// getParentFile is null for a bare file name, and then no directory is made.
			if (file.getParentFile() != null) {
				file.getParentFile().mkdirs();
			}
			FileOutputStream out = new FileOutputStream(file);
			try {
				bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
			} finally {
				out.close();
			}
			return file;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 按 MAX_SIZE 缩小解码，失败返回 null
	 */
	static Bitmap decodeUri(Context context, Uri uri) throws Exception {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The first pass reads only the image size and allocates no pixels.
		options.inJustDecodeBounds = true;
		InputStream in = context.getContentResolver().openInputStream(uri);
		try {
			BitmapFactory.decodeStream(in, null, options);
		} finally {
			in.close();
		}
		// A stream the decoder cannot read leaves no positive size, so null is returned before a
		// second pass.
		if (options.outWidth <= 0 || options.outHeight <= 0) {
			return null;
		}
		int scale = 1;
		// Example: 4000x3000 needs scale 4, since 4000/2 = 2000 > 1024 but 4000/4 = 1000 is not;
		// with integer division a 2049 px side stops at scale 2.
		while (Math.max(options.outWidth, options.outHeight) / scale > MAX_SIZE) {
			scale *= 2;
		}
		// A fresh Options clears inJustDecodeBounds, and the stream is reopened because the first
		// pass consumed it.
		options = new BitmapFactory.Options();
		options.inSampleSize = scale;
		in = context.getContentResolver().openInputStream(uri);
		try {
			return BitmapFactory.decodeStream(in, null, options);
		} finally {
			in.close();
		}
	}
}
