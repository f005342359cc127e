/*
 * Holds the settings of a text page and displays the same fixed layout that ATComicPage uses. That
 * layout is inflated on the first build and reused afterwards. readConfig is empty, so the config
 * has no effect on what is shown, and the single and normal build paths behave the same. Playing
 * the page only stops any store audio. Cloning copies all settings into a fresh instance.
 */
package com.evnovex.ireading.store.page;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.evnovex.ireading.store.R;
import com.evnovex.ireading.store.bean.BookConfig;
import com.evnovex.ireading.store.ui.even.BookPageListener;
import com.evnovex.ireading.store.unit.StoreAudioPlay;
import com.longevitysoft.android.xml.plist.domain.Dict;

public class ATDisneyTextPage implements Page {
	private BookPageListener bookPageListener;

	/**
	 * Stays -1 until setPageIndex is called, and is copied as-is by clonePage.
	 */
	private int index = -1;

	private String language;
	private String pageType;
	private String bookID;
	private Dict pageConfig;
	private BookConfig bookConfig;
	private RelativeLayout mainLayout;
	private LayoutInflater mInflater;
	private float pageWidth, pageHeight;

	@Override
	public void setPageId(String bookId) {
		this.bookID = bookId;
	}

	@Override
	public String getPageId() {
		return bookID;
	}

	@Override
	public void setPageIndex(int index) {
		this.index = index;
	}

	@Override
	public int getPageIndex() {
		return index;
	}

	@Override
	public void setPageType(String type) {
		this.pageType = type;
	}

	@Override
	public String getPageType() {
		return pageType;
	}

	@Override
	public void setPageConfig(Dict page, BookConfig bookConfig) {
		this.pageConfig = page;
		this.bookConfig = bookConfig;
		// Language is read at config time, so a null bookConfig fails here rather than at build.
		this.language = bookConfig.getLanguage();
	}

	@Override
	public Object getPage() {
		return pageConfig;
	}

	@Override
	public View buildPageView(Context context) {
		// Layout creation happens only on the first call; later calls just run the empty
		// readConfig and return the cached view.
		if (mainLayout == null) {
			initView(context);
		}
		readConfig();
		return mainLayout;
	}

	@Override
	public View buildPageViewSingle(Context context) {
		if (mainLayout == null) {
			initView(context);
		}
		readConfig();
		return mainLayout;
	}

	@SuppressLint("NewApi")
	private void readConfig() {

	}

	private void initView(Context context) {
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// A null parent is passed, so the root's parent-dependent layout attributes apply only
		// once the caller attaches the view.
		mainLayout = (RelativeLayout) mInflater.inflate(
				R.layout.page_atunknow_layout, null);

	}

	@Override
	public void clear() {

	}

	@Override
	public void playPage(PagePlayListener listener) {
		// The page has no voice of its own; it only silences store audio, and the passed listener
		// is never called.
		if (StoreAudioPlay.getStoreAudioPaly().isPlayingStore()) {
			StoreAudioPlay.getStoreAudioPaly().stopStoreAudio();
		}

	}

	@Override
	public Page clonePage() {
		// The new instance has no view yet, so it inflates its own on first build and never shares
		// this page's view.
		Page page = new ATDisneyTextPage();
		page.setPageConfig(pageConfig, bookConfig);
		page.setPageType(pageType);
		page.setPageIndex(index);
		page.setPageId(bookID);
		page.setPageSize(pageWidth, pageHeight);
		page.setBookPageListener(bookPageListener);
		return page;
	}

	@Override
	public void setPageSize(float pageWidth, float pageHeight) {
		this.pageWidth = pageWidth;
		this.pageHeight = pageHeight;
	}

	@Override
	public void setBookPageListener(BookPageListener bookPageListener) {
		this.bookPageListener = bookPageListener;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		return false;
	}

}
