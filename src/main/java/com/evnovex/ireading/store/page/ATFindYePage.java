/*
 * Shows one book page as a single image, with no audio or interaction of its own. The caller first
 * sets the id, index, type and config. setPageConfig reads the book's language, so its BookConfig
 * must be non-null. The caller then calls buildPageView to load the image from the book's files,
 * or buildPageViewSingle to load it from packaged resources. Both build the view on first use and
 * load the image named from the index and language. clonePage returns an unbuilt copy with the
 * same settings.
 */
package com.evnovex.ireading.store.page;

import android.content.Context;
import android.media.MediaPlayer;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.evnovex.ireading.store.R;
import com.evnovex.ireading.store.bean.BookConfig;
import com.evnovex.ireading.store.ui.even.BookPageListener;
import com.evnovex.ireading.store.unit.EnvironmentShare;
import com.evnovex.ireading.store.unit.StoreAudioPlay;
import com.longevitysoft.android.xml.plist.domain.Dict;
import com.mirezo.unit.BitmapManager;

public class ATFindYePage implements Page {
	
	private RelativeLayout mainLayout;
	private ImageView txtImage;
	
	/**
	 * Stays -1 until setPageIndex is called, and whatever value it holds is formatted into the
	 * image name.
	 */
	private int index = -1;
	private String bookID;
	private String pageType;
	private Dict pageConfig;
	private BookConfig bookConfig;
	private String language;
	private String voice;
	
	private BitmapManager bitmapManager = new BitmapManager(EnvironmentShare.CACHE_PATH);
	
	private MediaPlayer.OnCompletionListener onCompletionListener;

	@Override
	public void setPageId(String id) {
		bookID = id;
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
		pageType = type;
	}

	@Override
	public String getPageType() {
		return pageType;
	}

	@Override
	public void setPageConfig(Dict config, BookConfig bConfig) {
		pageConfig = config;
		bookConfig = bConfig;
		language = bookConfig.getLanguage();
	}

	@Override
	public Object getPage() {
		return pageConfig;
	}

	@Override
	public View buildPageView(Context context) {
		// The layout is created once and reused, so later calls only reload the image into the
		// same ImageView.
		if (mainLayout == null) {
			initView(context);
		}
		
		// The name comes from the bg_text format with the page index, a fixed 0 and the language,
		// e.g. index 3 gives bg_text(3, 0, language). getBookPageBg then resolves that name under
		// this book's id.
		String path = EnvironmentShare.getBookPageBg(bookID, context.getString(R.string.bg_text, Integer.valueOf(index),Integer.valueOf(0), language));
		voice = EnvironmentShare.getBookPageBg(bookID, context.getString(R.string.bg_voice, Integer.valueOf(0),Integer.valueOf(0), language));
		bitmapManager.loadBitmapOfBook(path, txtImage);
		return mainLayout;
	}

	@Override
	public View buildPageViewSingle(Context context) {
		if (mainLayout == null) {
			initView(context);
		}
		
		// Uses the same name as buildPageView, but loads it by name from packaged resources, so
		// bookID plays no part here.
		String path = context.getString(R.string.bg_text, Integer.valueOf(index),Integer.valueOf(0), language);
		bitmapManager.loadBitmapOfBookFromRes(context, path, txtImage, 1);
		return mainLayout;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Returning false leaves every key unhandled for the caller.
		return false;
	}

	private void initView(Context context) {
		mainLayout = new RelativeLayout(context);
		
		txtImage = new ImageView(context);
		mainLayout.addView(txtImage);
		onCompletionListener = new MediaPlayer.OnCompletionListener() {
			
			@Override
			public void onCompletion(MediaPlayer mp) {

			}
		};
	}
	
	@Override
	public void clear() {

	}
	
	@Override
	public void playPage(PagePlayListener pagePlayListener) {
		// This page has no audio of its own; stop any store audio still playing
		if (StoreAudioPlay.getStoreAudioPaly().isPlayingStore()) {
			StoreAudioPlay.getStoreAudioPaly().stopStoreAudio();
		}
	}

	@Override
	public Page clonePage() {
		// The copy has no view until its first build call. setPageConfig runs first because it
		// also fills in the language.
		Page page = new ATFindYePage();
		page.setPageConfig(pageConfig, bookConfig);
		page.setPageType(pageType);
		page.setPageIndex(index);
		page.setPageId(bookID);
		return page;
	}

	@Override
	public void setPageSize(float width, float height) {

	}

	@Override
	public void setBookPageListener(BookPageListener bookPageListener) {

	}

}
