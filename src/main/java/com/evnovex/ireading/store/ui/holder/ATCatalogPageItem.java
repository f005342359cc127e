package com.evnovex.ireading.store.ui.holder;

/**
 * One catalog entry: its shown name and the page it jumps to, as the plist gives it.
 */
public class ATCatalogPageItem {
	private String name;
	private String pageIndex;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPageIndex() {
		return pageIndex;
	}

	public void setPageIndex(String pageIndex) {
		this.pageIndex = pageIndex;
	}
}
