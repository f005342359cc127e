/*
 * A progress bar that draws its own progress as white text centred over the bar. Each setProgress
 * call rebuilds the label before the bar updates, and onDraw measures that label to centre it.
 * Once the label reaches 100% it is replaced by a fixed Chinese status text.
 */
package com.evnovex.ireading.store.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ProgressBar;

public class StoreProgress extends ProgressBar {
	private Paint mPaint;
	private String percent;

	public StoreProgress(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public StoreProgress(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public StoreProgress(Context context) {
		super(context);
		init();
	}

	@Override
	public synchronized void setProgress(int progress) {
		setText(progress);
		super.setProgress(progress);
	}
	
	public void init() {
		mPaint = new Paint();
		mPaint.setColor(Color.WHITE);
	}

	@Override
	protected synchronized void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		Rect mRect = new Rect();
		mPaint.getTextBounds(percent, 0, percent.length(), mRect);
		// The bounds centre is subtracted so the text centre, not its left edge, lands mid-view;
		// for example, width 200 with a bounds centre of 30 gives x = 70.
		int x = getWidth() / 2 - mRect.centerX();
		// Text bounds are measured from the baseline, so centerY is normally negative; for
		// example, height 40 with centerY -7 gives a baseline at 27.
		int y = getHeight() / 2 - mRect.centerY();
		canvas.drawText(this.percent, x, y, this.mPaint);
	}
	
	private void setText() {
		setText(getProgress());
	}

	private void setText(int progress) {
		int max = getMax();
		if (max > 0) {
			// The 100L makes the multiply a long so large values cannot overflow an int; for
			// example, 37 of 50 gives 3700 / 50 = 74%. Integer division floors, so 99.9% shows as
			// 99%. When max is 0 the label is left unchanged.
			percent =  String.valueOf(progress * 100L / max) + "%";
			if("100%".equals(percent)){
				percent ="解压数据中";
			}
		}
	}

}
