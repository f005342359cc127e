/*
 * Declares one no-argument callback for reacting to changes in the set of downloaded books.
 */
package com.evnovex.ireading.store.ui.even;

public interface IUpdateBookStauts {
	/**
	 * 当已经下载的书籍状态改变时调用
	 */
	public void BookStatusSetChange();
}
