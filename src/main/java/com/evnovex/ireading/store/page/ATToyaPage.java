/*
 * Placeholder page that inflates a fixed layout and shows no content from the page configuration.
 * Both build methods inflate page_atunknow_layout on first use and return the same view after
 * that. readConfig has an empty body, so a rebuild changes nothing. playPage only stops any book
 * audio playing on the shared StoreAudioPlay player. clonePage copies the stored metadata, size
 * and listener into a new instance.
 */
package com.evnovex.ireading.store.page;

import android.content.Context;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;

import com.evnovex.ireading.store.R;
import com.evnovex.ireading.store.bean.BookConfig;
import com.evnovex.ireading.store.ui.even.BookPageListener;
import com.evnovex.ireading.store.unit.EnvironmentShare;
import com.evnovex.ireading.store.unit.StoreAudioPlay;
import com.longevitysoft.android.xml.plist.domain.Dict;
import com.mirezo.unit.BitmapManager;

public class ATToyaPage implements Page {
	private String bookID;
	private int index = -1;
	private String pageType;
	private Dict pageConfig;
	private BookConfig bookConfig;

	private String language;

	private BookPageListener bookPageListener;
	private BitmapManager bitmapManager = new BitmapManager(
			EnvironmentShare.CACHE_PATH);

	private LayoutInflater mInflater;
	private View mainLayout;
	private float pageWidth;
	private float pageHeight;

	@Override
	public void setPageId(String bookID) {
		this.bookID = bookID;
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
	public void setPageType(String pageType) {
		this.pageType = pageType;
	}

	@Override
	public String getPageType() {
		return pageType;
	}

	@Override
	public void setPageConfig(Dict pageConfig, BookConfig bookConfig) {
		this.pageConfig = pageConfig;
		this.bookConfig = bookConfig;
		this.language = bookConfig.getLanguage();
	}

	@Override
	public Object getPage() {
		return pageConfig;
	}

	@Override
	public View buildPageView(Context context) {
		// Inflated once; later calls return the same view.
		if (mainLayout == null) {
			initView(context);
		}
		readConfig();
		return mainLayout;
	}

	@Override
	public View buildPageViewSingle(Context context) {
		if (mainLayout == null) {
			// Single mode inflates the same layout as buildPageView.
			initViewSingle(context);
		}
		readConfig();
		return mainLayout;
	}

	private void readConfig() {
	}

	private void initView(Context context) {
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mainLayout = mInflater.inflate(R.layout.page_atunknow_layout, null);
	}
	
	private void initViewSingle(Context context) {
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mainLayout = mInflater.inflate(R.layout.page_atunknow_layout, null);
	}

	@Override
	public void clear() {
	}

	/**
	 * playListener is neither stored nor called, so this page itself never reports that play has
	 * finished.
	 */
	@Override
	public void playPage(PagePlayListener playListener) {
		// 如果正在播放书籍音频则停止播放
		if (StoreAudioPlay.getStoreAudioPaly().isPlayingStore()) {
			StoreAudioPlay.getStoreAudioPaly().stopStoreAudio();
		}
	}

	@Override
	public Page clonePage() {
		// The clone has no view yet and inflates its own on its first build.
		Page page = new ATToyaPage();

		page.setPageConfig(pageConfig, bookConfig);
		page.setPageType(pageType);
		page.setPageIndex(index);
		page.setPageId(bookID);
		page.setPageSize(pageWidth, pageHeight);
		page.setBookPageListener(bookPageListener);
		return page;
	}

	@Override
	public void setPageSize(float width, float height) {
		this.pageWidth = width;
		this.pageHeight = height;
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
