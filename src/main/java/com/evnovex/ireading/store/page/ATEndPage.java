/*
 * Holds the settings of the closing page of a book and shows one fixed end layout. There are two
 * inflate paths: the single-page build also looks up the introduction text view, and the normal
 * build does not. Both store the result in the same mainLayout, so whichever build method runs
 * first decides whether introduction is found. readConfig is empty, playPage only stops store
 * audio, and clonePage copies settings into a fresh instance.
 */
package com.evnovex.ireading.store.page;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.evnovex.ireading.store.R;
import com.evnovex.ireading.store.bean.BookConfig;
import com.evnovex.ireading.store.ui.even.BookPageListener;
import com.evnovex.ireading.store.unit.StoreAudioPlay;
import com.longevitysoft.android.xml.plist.domain.Dict;

public class ATEndPage implements Page {
	private BookPageListener bookPageListener;

	private int index = -1;

	private String language;
	private String pageType;
	private String bookID;
	private Dict pageConfig;
	private BookConfig bookConfig;
	/**
	 * Typed as a plain View because the end layout is used as inflated, with no cast to a
	 * container type.
	 */
	private View mainLayout;
	private LayoutInflater mInflater;
	private float pageWidth, pageHeight;
	/**
	 * Set only by initViewSingle. If buildPageView ran first, initViewSingle is never reached and
	 * this stays null.
	 */
	private TextView introduction;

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
		language = bookConfig.getLanguage();
	}

	@Override
	public Object getPage() {
		return pageConfig;
	}

	@Override
	public View buildPageView(Context context) {
		// The view is created once, and later calls reuse it regardless of which build method made
		// it.
		if (mainLayout == null) {
			initView(context);
		}
		readConfig();
		return mainLayout;
	}

	@Override
	public View buildPageViewSingle(Context context) {
		if (mainLayout == null) {
			// Runs only when no view exists yet; after a buildPageView call, this branch is
			// skipped and the introduction lookup does not happen.
			initViewSingle(context);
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
		mainLayout = mInflater.inflate(R.layout.page_atnew_end_layout, null);
	}
	
	/**
	 * Inflates the same layout as initView and additionally keeps a reference to the introduction
	 * text view.
	 */
	private void initViewSingle(Context context) {
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mainLayout = mInflater.inflate(R.layout.page_atnew_end_layout, null);
		introduction = (TextView)mainLayout.findViewById(R.id.introduction);
	}

	@Override
	public void clear() {

	}

	@Override
	public void playPage(PagePlayListener listener) {
		// Stops any playing store audio and plays nothing else; the passed listener is not used.
		if (StoreAudioPlay.getStoreAudioPaly().isPlayingStore()) {
			StoreAudioPlay.getStoreAudioPaly().stopStoreAudio();
		}
	}

	@Override
	public Page clonePage() {
		// The clone starts without a view, so its introduction field is filled only if its own
		// first build is the single-page variant.
		Page page = new ATEndPage();
		page.setPageConfig(pageConfig,bookConfig);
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
