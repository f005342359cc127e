/*
 * Holds a scaled width, height and ratio; ScreenScaleUtil also uses the first two fields for x and
 * y coordinates, with a ratio of 1.
 */
package com.evnovex.ireading.store.unit;

public class ScreenScaleResult {

	public float scaleWidth;
	public float scaleHeight;
	public float ratio;
	
	public ScreenScaleResult(float sW,float sH,float ratio){
		scaleWidth=sW;
		scaleHeight=sH;
		this.ratio=ratio;
	}

	@Override
	public String toString() {
		return "ScreenScaleResult [scaleWidth=" + scaleWidth + ", scaleHeight="
				+ scaleHeight + ", ratio=" + ratio + "]";
	}
	
}
