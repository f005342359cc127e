/*
 * Static helpers used by the activities. They start IndexActivity or BookPage, load a bitmap
 * through BitmapManager from an asset path or a resource id and put it on an ImageView or behind a
 * view, recycle bitmaps, and read the screen size once and cache it. Each setBackground overload
 * overwrites its bitmap argument. The caller therefore holds the loaded bitmap only through the
 * return value, which it needs for a later recycleImage.
 */
package com.talnerex;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;

import com.talnerex.activity.BookPage;
import com.talnerex.activity.IndexActivity;
import com.mirezo.unit.BitmapManager;

import java.io.IOException;

public class UIHelper {
	/**
	 * Screen size in pixels. Both fields stay 0 until getScreen first fills them.
	 */
	private static float SCREEN_HEIGHT;
	private static float SCREEN_WIDTH;

	public static void showIndex(Context context) {
		Intent intent = new Intent(context, IndexActivity.class);
		context.startActivity(intent);
	}

	public static void showBookPage(Context context) {
		Intent intent = new Intent(context, BookPage.class);
		context.startActivity(intent);
	}

	/**
	 * The bitmap parameter is replaced before use, and asset read errors are not caught here.
	 */
	public static Bitmap setBackground(Context mContext, ImageView imageView, Bitmap bitmap, String resPath) throws IOException {
		bitmap = BitmapManager.getBitmapFromAssets(mContext, resPath, 1);
		imageView.setImageBitmap(bitmap);
		return bitmap;
	}

	public static Bitmap setBackground(Context mContext, ImageView imageView, Bitmap bitmap, int resId) {
		bitmap = BitmapManager.getBitmapFromId(mContext, resId, 1);
		imageView.setImageBitmap(bitmap);
		return bitmap;
	}
	
	public static Bitmap setBackground(Context mContext, View view, Bitmap bitmap, String resPath) throws IOException {
		bitmap = BitmapManager.getBitmapFromAssets(mContext, resPath, 1);
		// The drawable is built with the context's resources, so its density follows the screen.
		view.setBackgroundDrawable(new BitmapDrawable(mContext.getResources(), bitmap));
		return bitmap;
	}

	public static Bitmap setBackground(Context mContext, View view, Bitmap bitmap, int resId) {
		bitmap = BitmapManager.getBitmapFromId(mContext, resId, 1);
		view.setBackgroundDrawable(new BitmapDrawable(mContext.getResources(), bitmap));
		return bitmap;
	}
	
	
	public static Bitmap setBitmapImageSrc(Context mContext, ImageView imageView, int resId) {
		Bitmap bitmap = BitmapManager.getBitmapFromId(mContext, resId, 1);
		imageView.setImageBitmap(bitmap);
		return bitmap;
	}

	
	public static void recycleImage(Bitmap bitmap) {
		// Null and already recycled bitmaps are skipped, so a field that was never set, or one
		// passed a second time, can be handed in.
		if (bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
		}
	}

	public static float getScreenHeight(Activity mContext) {
		// The test for less than 1 also covers 0, so the size is read again until a value of at
		// least one pixel is cached.
		if (SCREEN_HEIGHT == 0 || SCREEN_HEIGHT < 1) {
			getScreen(mContext);
		}
		return SCREEN_HEIGHT;
	}

	public static float getScreenWidth(Activity mContext) {
		if (SCREEN_WIDTH == 0 || SCREEN_WIDTH < 1) {
			getScreen(mContext);
		}
		return SCREEN_WIDTH;
	}

	private static void getScreen(Activity mContext) {
		DisplayMetrics dm = new DisplayMetrics();
		// One read fills both fields, so whichever getter runs first also sets the other size.
		mContext.getWindowManager().getDefaultDisplay().getMetrics(dm);
		SCREEN_WIDTH = dm.widthPixels;
		SCREEN_HEIGHT = dm.heightPixels;
	}
}
