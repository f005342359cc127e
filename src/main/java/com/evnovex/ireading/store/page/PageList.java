package com.evnovex.ireading.store.page;

import java.util.ArrayList;

/**
 * The pages of a book in plist order. Pages are counted from 1, so getPage(1) is the first.
 */
public class PageList {
	private final ArrayList<Page> pages = new ArrayList<Page>();

	public void addPage(Page page) {
		pages.add(page);
	}

	public int getPageCount() {
		return pages.size();
	}

	public Page getPage(int number) {
		return pages.get(number - 1);
	}
}
