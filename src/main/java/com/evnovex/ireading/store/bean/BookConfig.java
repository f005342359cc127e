/*
 * Holds reading settings for a book: a language String, autoreading, autoflip and a settings view
 * type as ints, and a page index, each with a plain getter and setter. The KEY_ constants give key
 * names for these values, and unlike the other beans it does not extend BaseSerializable.
 */
package com.evnovex.ireading.store.bean;

public class BookConfig {
	/**
	 * Starts at 0, and the setter stores any int, with no bounds check against a page count.
	 */
	private int bookPageIndex=0;
	
	public static final String  KEY_LANGUAGE = "language";
	public static final String  KEY_AUTOREADING = "autoreading";
	public static final String  KEY_AUTOFILP = "autoflip";
	public static final String  KEY_BOOK_PAGE_INDEX = "page_indxe";
	public static final String  KEY_SETTING_VIEW_TYPE = "settingViewType";
	
	private String language;
	/**
	 * These ints default to 0 and language to null until set.
	 */
	private int autoreading;
	private int autoflip;
	private int settingViewType;
	

	public String getLanguage() {
		return language;
	}

	public void setLanguage(String language) {
		this.language = language;
	}

	public int getAutoreading() {
		return autoreading;
	}

	public void setAutoreading(int autoreading) {
		this.autoreading = autoreading;
	}

	public int getAutoflip() {
		return autoflip;
	}

	public void setAutoflip(int autoflip) {
		this.autoflip = autoflip;
	}

	public int getSettingViewType() {
		return settingViewType;
	}

	public void setSettingViewType(int settingViewType) {
		this.settingViewType = settingViewType;
	}

	public int getBookPageIndex() {
		return bookPageIndex;
	}

	public void setBookPageIndex(int bookPageIndex) {
		this.bookPageIndex = bookPageIndex;
	}
}
