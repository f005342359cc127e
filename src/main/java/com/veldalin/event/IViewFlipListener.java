/*
 * Callback that receives the new current page position after a page change.
 */
package com.veldalin.event;

public interface IViewFlipListener {
	
	public void onPageChange(final int currentPagePosition);
}
