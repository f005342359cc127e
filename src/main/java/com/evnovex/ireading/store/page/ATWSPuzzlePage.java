/*
 * Shows a single page image inside a RelativeLayout created in code. buildPageView fills the
 * bg_text pattern with the page index and language, resolves it through
 * EnvironmentShare.getBookPageBg, and loads it into the ImageView through BitmapManager. It also
 * stores a voice path. buildPageViewSingle loads the same-named image from app resources. playPage
 * only stops book audio that is already playing. setPageSize and setBookPageListener do nothing,
 * so a clone carries only config, type, index and id.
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

public class ATWSPuzzlePage implements Page {
	private String bookID;
	/**
	 * Defaults to -1, which reaches the image name if no index was set before building.
	 */
	private int index = -1;
	private String pageType;
	private Dict pageConfig;
	private BookConfig bookConfig;

	private String language;

	private MediaPlayer.OnCompletionListener onCompletionListener;

	private BitmapManager bitmapManager = new BitmapManager(
			EnvironmentShare.CACHE_PATH);

	private RelativeLayout mainLayout;

	private ImageView txtImage;

	private String voice; // 书籍声音文件路径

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
		if (mainLayout == null) {
			// The view is created on the first build only, and the same instance is returned from
			// then on.
			initView(context);
		}
		String text = EnvironmentShare.getBookPageBg(bookID, context.getString(
				R.string.bg_text, index, 0, language));

		// The page index is not used here; 0 is passed, so this path is the same for all pages of
		// this type.
		voice = EnvironmentShare.getBookPageBg(bookID, context.getString(
				R.string.bg_voice, 0, 0, language));

		bitmapManager.loadBitmapOfBook(text, txtImage);

		return mainLayout;
	}

	@Override
	public View buildPageViewSingle(Context context) {
		if (mainLayout == null) {
			initView(context);
		}
		// The resource name is the formatted pattern itself, not a book storage path.
		String text = context.getString(R.string.bg_text, index, 0, language);

		bitmapManager.loadBitmapOfBookFromRes(context, text, txtImage, 1);

		return mainLayout;
	}

	private void initView(Context context) {
		// No layout file is inflated; the container and its single ImageView are made directly.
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
	public void playPage(PagePlayListener playListener) {
		// 如果正在播放书籍音频则停止播放
		if (StoreAudioPlay.getStoreAudioPaly().isPlayingStore()) {
			StoreAudioPlay.getStoreAudioPaly().stopStoreAudio();

		}
	}

	@Override
	public Page clonePage() {
		// Size and listener are not set on the copy, since this class keeps neither.
		Page page = new ATWSPuzzlePage();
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

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		return false;
	}
}
