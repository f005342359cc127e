/*
 * Shows a fixed end-of-book layout with no page-specific content, since readConfig does nothing.
 * Either build method inflates the layout once and reuses it. Whichever build method runs first
 * picks the init path, and only the single one looks up the introduction view. playPage stops any
 * audio still playing on the shared player and neither keeps nor calls the PagePlayListener.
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

public class ATNewEndPage implements Page {

	private LayoutInflater mInflater;
	private View mainLayout;
	private TextView introduction;
	private String bookID;
	private String pageType;
	private int index = -1;
	private Dict pageConfig;
	private String language;
	private BookConfig bookConfig;
	private float pageWidth;
	private float pageHeight;
	private BookPageListener bookPageListener;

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
		// Only the language is kept; this page derives no voice language because it plays no page
		// audio.
		this.language = bookConfig.getLanguage();
	}

	@Override
	public Object getPage() {
		return this.pageConfig;
	}

	@Override
	public View buildPageView(Context context) {
		if (mainLayout == null) {
			initView(context);
		}
		// 读取配置
		readConfig();
		return mainLayout;
	}

	@Override
	public View buildPageViewSingle(Context context) {
		// If buildPageView ran first, initViewSingle is skipped and introduction stays null.
		if (mainLayout == null) {
			initViewSingle(context);
		}
		// 读取配置
		readConfig();
		return mainLayout;
	}

	@SuppressLint("NewApi")
	private void readConfig() {

	}

	private void initView(Context context) {
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mainLayout = mInflater.inflate(R.layout.page_atnew_end_layout,
				null);
	}

	private void initViewSingle(Context context) {
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mainLayout = mInflater.inflate(R.layout.page_atnew_end_layout,
				null);
		introduction = (TextView) mainLayout.findViewById(R.id.introduction);
	}

	@Override
	public void clear() {

	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		return false;
	}

	@Override
	public void playPage(PagePlayListener listener) {
		// Stopping here keeps the previous page's voice from running over the end page.
		if (StoreAudioPlay.getStoreAudioPaly().isPlayingStore()) {
			StoreAudioPlay.getStoreAudioPaly().stopStoreAudio();
		}
	}

	@Override
	public Page clonePage() {
		// The clone shares config and listener but starts without views, so its first build
		// inflates its own layout.
		Page itro = new ATNewEndPage();
		itro.setPageConfig(pageConfig, bookConfig);
		itro.setPageType(pageType);
		itro.setPageIndex(index);
		itro.setPageId(bookID);
		itro.setPageSize(pageWidth, pageHeight);
		itro.setBookPageListener(bookPageListener);
		return itro;
	}

	@Override
	public void setPageSize(float width, float height) {
		this.pageWidth = width;
		this.pageHeight = height;

	}

	@Override
	public void setBookPageListener(BookPageListener listener) {
		this.bookPageListener = listener;

	}

}
