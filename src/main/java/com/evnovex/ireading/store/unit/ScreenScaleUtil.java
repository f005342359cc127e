/*
 * Maps sizes and positions from fixed design dimensions to on-screen pixels. The page background
 * is designed at 960 by 720, and the option buttons are sized against a 1024 by 720 background.
 * Each method returns its scaled values in a ScreenScaleResult.
 */
package com.evnovex.ireading.store.unit;

public class ScreenScaleUtil {

	final static float BK_RATIO = 4 / 3F;

	public final static float BOOK_BG_WIDTH = 1024;
	public final static float BOOK_BG_HEIGHT = 720;

	public final static float BOOK_BK_WIDTH = 960;
	public final static float BOOK_BK_HEIGHT = 720;

	public final static float BOOK_RADIO_BTN_WIDTH = 104;
	public final static float BOOK_RADIO_BTN_HEIGHT = 32;

	public final static float BOOK_RADIO3_BTN_WIDTH = 74;
	public final static float BOOK_RADIO3_BTN_HEIGHT = 32;

	/**
	 * Fits the 960 by 720 background inside the target while keeping its shape by taking the
	 * smaller ratio. Example: 1920 by 1080 gives a width ratio of 2 and a height ratio of 1.5, so
	 * 1.5 wins and the result is 1440 by 1080. Equal ratios take the height branch with the same
	 * outcome.
	 */
	public static ScreenScaleResult bookScaleBk(float targetWidth, float targetHeight) {
		float heightRatio = targetHeight / BOOK_BK_HEIGHT;
		float widthRatio = targetWidth / BOOK_BK_WIDTH;
		ScreenScaleResult result = null;
		if (heightRatio > widthRatio) {
			float realTargeHeight = BOOK_BK_HEIGHT * widthRatio;
			float realTargetWidth = BOOK_BK_WIDTH * widthRatio;
			result = new ScreenScaleResult(realTargetWidth, realTargeHeight, widthRatio);
		} else {
			float realTargeHeight = BOOK_BK_HEIGHT * heightRatio;
			float realTargetWidth = BOOK_BK_WIDTH * heightRatio;
			result = new ScreenScaleResult(realTargetWidth, realTargeHeight, heightRatio);
		}
		return result;
	}

	/**
	 * Each axis scales on its own: an x of 480 on a page 1440 wide maps to 720.
	 */
	public static ScreenScaleResult bookScaleLocation(float targetX, float targetY, float pageWidth, float pageHeight) {
		float x = (targetX * pageWidth) / BOOK_BK_WIDTH;
		float y = (targetY * pageHeight) / BOOK_BK_HEIGHT;
		ScreenScaleResult result = new ScreenScaleResult(x, y, 1);
		return result;
	}

	/**
	 * Example: a page 2048 wide gives a button 104 times 2, which is 208 wide; the height scales
	 * by pageHeight over 720.
	 */
	public static ScreenScaleResult bookScaleRadio2(float pageWidth, float pageHeight) {
		float x = (BOOK_RADIO_BTN_WIDTH * pageWidth) / BOOK_BG_WIDTH;
		float y = (BOOK_RADIO_BTN_HEIGHT * pageHeight) / BOOK_BG_HEIGHT;
		ScreenScaleResult result = new ScreenScaleResult(x, y, 1);
		return result;
	}

	/**
	 * Uses the same scaling as bookScaleRadio2 with the narrower 74-wide design button, so a page
	 * 2048 wide gives 148.
	 */
	public static ScreenScaleResult bookScaleRadio3(float pageWidth, float pageHeight) {
		float x = (BOOK_RADIO3_BTN_WIDTH * pageWidth) / BOOK_BG_WIDTH;
		float y = (BOOK_RADIO3_BTN_HEIGHT * pageHeight) / BOOK_BG_HEIGHT;
		ScreenScaleResult result = new ScreenScaleResult(x, y, 1);
		return result;
	}
}
