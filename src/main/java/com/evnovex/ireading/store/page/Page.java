/*
 * Defines the contract each book page type follows: configuration setters, building a view from
 * the book's files or from bundled content, playback with a completion callback, and cloning. The
 * string constants name the language codes and the page type values.
 */
package com.evnovex.ireading.store.page;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;

import com.evnovex.ireading.store.bean.BookConfig;
import com.evnovex.ireading.store.ui.even.BookPageListener;
import com.longevitysoft.android.xml.plist.domain.Dict;

public interface Page {
	/**
	 * page类型
	 */
	String KEY_TYPE = "type";
	/**
	 * page支持3种语言
	 */
	String KEY_PAGE_LANGUAGE_EN = "en";
	/**
	 * ATWhyPage maps both "cn" and "sn" to "cn" when it picks its voice file.
	 */
	String KEY_PAGE_LANGUAGE_CN = "cn";
	String KEY_PAGE_LANGUAGE_SN = "sn";
	/**
	 * page type
	 */
	String TYPE_ATPage = "ATPage";
	String TYPE_ATXueWawaView = "ATXueWawaView";
	String TYPE_ATToyaPage = "ATToyaPage";
	String TYPE_ATCatalogPage = "ATCatalogPage";
	String TYPE_ATPDFPage = "ATPDFPage";
	String TYPE_ATTextPage = "ATTextPage";
	String TYPE_ATIReadingIdiomOfCharPage = "ATIReadingIdiomOfCharPage";
	String TYPE_ATIMAGETEXTPAGE = "ATImageTextPage";
	String TYPE_ATSETTINGPAGE = "ATSettingPage";
	String TYPE_ATWebPage = "ATWebPage";
	String TYPE_ATENDPAGE = "ATEndPage";
	String TYPE_ATIReadingIdiomPage = "ATIReadingIdiomPage";
	String TYPE_ATNewEndPage = "ATNewEndPage";
	String TYPE_ATCatalogPageEx = "ATCatalogPageEx";
	String TYPE_ATWhyPage = "ATWhyPage";
	String TYPE_ATWSCollectionPage = "ATWSCollectionPage";
	String TYPE_ATWSPuzzlePage = "ATWSPuzzlePage";
	String TYPE_ATFindYePage = "ATFindYePage";
	String TYPE_ATNEWSTARTPAGE = "ATNewStartPage";
	String TYPE_ATWeaveStoriesPage = "ATWeaveStoriesPage";
	String TYPE_ATComicPage = "ATComicPage";
	String TYPE_ATMotherKnowPage = "ATMotherKnowPage";
	String TYPE_ATDisneyTextPage = "ATDisneyTextPage";
	String TYPE_ATGoodHabitsPage = "ATGoodHabitsPage";


	void setBookPageListener(BookPageListener listener);
	
	void setPageSize(float pageWidth, float pageHeight);

	void setPageId(String bookid);

	String getPageId();

	void setPageType(String type);

	String getPageType();

	/**
	 * 当前页对应book的config
	 * 
	 * @param page
	 */
	void setPageConfig(Dict page, BookConfig bookConfig);

	Object getPage();


	/**
	 * Builds from the book's files, while buildPageViewSingle reads bundled resources or assets;
	 * ATWhyPage, ATWebPage and ATXueWawaView create their view once and reuse it.
	 */
	View buildPageView(Context context);

	View buildPageViewSingle(Context context);

	void setPageIndex(int index);

	int getPageIndex();

	void clear();

	/**
	 * Pages that play content call pagePlayCompleted when playback ends; others may never call it.
	 */
	void playPage(final PagePlayListener pagePlayListener);

	/**
	 * Returns a new page with the same settings and no view built yet.
	 */
	Page clonePage();

	boolean onKeyUp(int keyCode, KeyEvent event);

}
