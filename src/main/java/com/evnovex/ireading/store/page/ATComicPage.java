/*
 * Holds the settings of a comic page and shows one fixed layout. The layout is inflated on the
 * first build and returned unchanged by every build, because readConfig does nothing.
 * buildPageView and buildPageViewSingle therefore return the same view whatever the config holds.
 * playPage only stops store audio and plays nothing itself. clonePage copies settings into a new
 * instance, which inflates its own layout.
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

public class ATComicPage implements Page {
	private BookPageListener bookPageListener;

	/**
	 * Stays -1 until setPageIndex is called; nothing in this class reads it apart from the getter
	 * and clonePage.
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
		// A null bookConfig or language is not checked here; bookConfig.getLanguage() throws on a
		// null bookConfig.
		language = bookConfig.getLanguage();
	}

	@Override
	public Object getPage() {
		return pageConfig;
	}

	@Override
	public View buildPageView(Context context) {
		// The view is created only once, so repeated builds hand back the same view instance.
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

	/**
	 * Inflating with a null parent means attributes on the layout root that depend on a parent are
	 * not applied until the caller adds the view to a container.
	 */
	private void initView(Context context) {
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mainLayout = (RelativeLayout) mInflater.inflate(
				R.layout.page_atunknow_layout, null);
	}

	@Override
	public void clear() {

	}

	@Override
	public void playPage(PagePlayListener listener) {
		// The listener argument and bookPageListener are unused here, so the page stays silent
		// after stopping audio.
		if (StoreAudioPlay.getStoreAudioPaly().isPlayingStore()) {
			StoreAudioPlay.getStoreAudioPaly().stopStoreAudio();
		}
	}

	@Override
	public Page clonePage() {
		// The copy carries no view, so both instances can be shown at the same time without
		// sharing one view.
		Page page = new ATComicPage();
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
