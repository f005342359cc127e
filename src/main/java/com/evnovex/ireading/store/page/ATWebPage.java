/*
 * Shows a single full-page text image for a book page, loading it either from the book's files
 * through EnvironmentShare or from app resources by name. setPageConfig, setPageId and
 * setPageIndex must be called before either build method, because the image name is formatted from
 * the index and the language. The view is created on the first build and reused by later ones.
 * Playback only stops any store audio that is already playing.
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

public class ATWebPage  implements Page {
	private String pageType;
	private Dict pageConfig;
	private BookConfig bookConfig;
	private String bookID;
	/**
	 * Stays -1 until setPageIndex is called, and that value would be formatted straight into the
	 * image name.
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
		// bookConfig must be non-null; the language it reports is the last argument of every
		// formatted resource name.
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
		// For index 3 the bg_text format receives 3, 0 and the language, and getBookPageBg
		// resolves that name under the book's ID.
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
		// Only the name is formatted here; loadBitmapOfBookFromRes looks it up among the app
		// resources rather than the book's files.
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
		// No audio or animation is started here, so nothing in this method calls pagePlayListener.
		if (StoreAudioPlay.getStoreAudioPaly().isPlayingStore()) {
			StoreAudioPlay.getStoreAudioPaly().stopStoreAudio();
		} 
	}

	@Override
	public Page clonePage() {
		// The copy shares the same config objects but gets its own view, which is built lazily on
		// its first build call.
		Page page = new ATWebPage();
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
