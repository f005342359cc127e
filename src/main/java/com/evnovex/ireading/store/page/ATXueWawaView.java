/*
 * Presents a book page as one text image inside a plain RelativeLayout, fetched from the book's
 * downloaded files or, in single mode, from app resources. The configuration, ID and index setters
 * feed the image name, so they must run before buildPageView or buildPageViewSingle. The layout is
 * created on the first build and reused by later ones. playPage just halts store audio if some is
 * playing.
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

public class ATXueWawaView implements Page {
	private String pageType;
	private Dict pageConfig;
	private BookConfig bookConfig;
	private String bookID;
	/**
	 * Defaults to -1 until setPageIndex is called; it becomes the first argument of the bg_text
	 * format.
	 */
	private int index = -1;
	private RelativeLayout mainLayout;

	private ImageView txtImage;

	private String language;
	private String voice;
	
	private MediaPlayer.OnCompletionListener onCompletionListener;

	private BitmapManager bitmapManager = new BitmapManager(
			EnvironmentShare.CACHE_PATH);
	@Override
	public void setPageId(String bookid) {
		bookID = bookid;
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
	public void setBookPageListener(BookPageListener listener) {

	}

	@Override
	public void setPageSize(float pageWidth, float pageHeight) {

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
	public void setPageConfig(Dict page,BookConfig bookConfig) {
		pageConfig = page;
		this.bookConfig = bookConfig;
		// Calls getLanguage on bookConfig, so a null bookConfig fails here rather than at build
		// time.
		language = bookConfig.getLanguage();

	}

	@Override
	public Object getPage() {
		return pageConfig;
	}

	@Override
	public View buildPageView(Context context) {
		if (mainLayout == null) {
			initView(context);
		}
		// Index 2 with language "en" gives bg_text formatted with 2, 0 and "en", which
		// getBookPageBg resolves under bookID.
		String path = EnvironmentShare.getBookPageBg(this.bookID, context.getString(
				R.string.bg_text, this.index, 0,language));
		voice = EnvironmentShare.getBookPageBg(this.bookID, context.getString(
				R.string.bg_voice, 0, 0,language));
		
		bitmapManager.loadBitmapOfBook(path, txtImage);

		return mainLayout;
	}

	@Override
	public View buildPageViewSingle(Context context) {
		if (mainLayout == null) {
			initView(context);
		}
		// The formatted name is looked up among the app resources, not under bookID.
		String path = context.getString(
				R.string.bg_text, this.index, 0,language);
		bitmapManager.loadBitmapOfBookFromRes(context, path, txtImage,1);
		return mainLayout;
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
	public void playPage(final PagePlayListener pagePlayListener) {
		// Nothing is started, and pagePlayListener is never called from this method.
		if (StoreAudioPlay.getStoreAudioPaly().isPlayingStore()) {
			StoreAudioPlay.getStoreAudioPaly().stopStoreAudio();
		} 
	}

	@Override
	public Page clonePage() {
		// Copies only the config, type, index and ID; the clone builds its own layout on first
		// use.
		Page page = new ATXueWawaView();
		page.setPageConfig(pageConfig, bookConfig);
		page.setPageType(pageType);
		page.setPageIndex(index);
		page.setPageId(bookID);
		return page;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		return false;
	}

}
