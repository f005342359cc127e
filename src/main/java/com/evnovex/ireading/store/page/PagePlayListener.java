/*
 * Callback a page invokes once its voice and animation playback has finished.
 */
package com.evnovex.ireading.store.page;

public interface PagePlayListener {
	void pagePlayCompleted();
}
