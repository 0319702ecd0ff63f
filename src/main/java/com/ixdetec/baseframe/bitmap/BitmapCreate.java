package com.ixdetec.baseframe.bitmap;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Decodes bitmaps from local files.
 */
public class BitmapCreate {

	/**
	 * Decodes the file, subsampled towards reqWidth x reqHeight (0, 0: full size). Null if the
	 * file cannot be decoded.
	 */
	public static Bitmap bitmapFromFile(String path, int reqWidth, int reqHeight) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		if (reqWidth > 0 && reqHeight > 0) {
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(path, options);
			options.inSampleSize = Math.max(1,
					Math.min(options.outWidth / reqWidth, options.outHeight / reqHeight));
			options.inJustDecodeBounds = false;
		}
		return BitmapFactory.decodeFile(path, options);
	}

	public static Bitmap getLocalBitmap(String path) {
		return bitmapFromFile(path, 0, 0);
	}
}
