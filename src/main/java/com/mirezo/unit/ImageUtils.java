package com.mirezo.unit;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Bitmap helpers. DisplayWidth and DisplayHeight are set by IReadingApplication and read by
 * BitmapManager's sample-size rule.
 */
public class ImageUtils {

	public static int DisplayWidth;
	public static int DisplayHeight;

	/**
	 * Decodes the file, or returns null when it is missing or not an image.
	 */
	public static Bitmap getBitmapFromFile(String path, int inSampleSize) {
		if (path == null || !new File(path).exists()) {
			return null;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = inSampleSize;
		return BitmapFactory.decodeFile(path, options);
	}

	/**
	 * Decodes a file of the app's files dir, or returns null.
	 */
	public static Bitmap getBitmap(Context context, String fileName) {
		try {
			FileInputStream fis = context.openFileInput(fileName);
			try {
				return BitmapFactory.decodeStream(fis);
			} finally {
				fis.close();
			}
		} catch (IOException e) {
			return null;
		}
	}

	/**
	 * Saves the stream as external/dir/name and returns the file, or null when it cannot be
	 * written.
	 */
	public static File saveImage2(String dir, String name, InputStream is) {
		File folder = new File(Environment.getExternalStorageDirectory(), dir);
		folder.mkdirs();
		File file = new File(folder, name);
		try {
			FileOutputStream os = new FileOutputStream(file);
			try {
				byte[] buf = new byte[8192];
				for (int n; (n = is.read(buf)) > 0;) {
					os.write(buf, 0, n);
				}
			} finally {
				os.close();
			}
			return file;
		} catch (IOException e) {
			e.printStackTrace();
			file.delete();
			return null;
		}
	}

	/**
	 * A circle of the shorter side, cut from the middle of the bitmap.
	 */
	public static Bitmap toRoundBitmap(Bitmap bitmap) {
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		int side = Math.min(width, height);
		Bitmap output = Bitmap.createBitmap(side, side, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		canvas.drawARGB(0, 0, 0, 0);
		canvas.drawCircle(side / 2f, side / 2f, side / 2f, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		int left = (width - side) / 2;
		int top = (height - side) / 2;
		canvas.drawBitmap(bitmap, new Rect(left, top, left + side, top + side), new Rect(0, 0, side, side), paint);
		return output;
	}
}
