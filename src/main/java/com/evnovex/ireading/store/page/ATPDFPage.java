/*
 * Provides a reader page that shows an inflated layout and holds the id, index, type, size,
 * listener and plist config given by the caller. The two build paths inflate different layouts:
 * page_atunknow_layout for buildPageView and page_atnew_end_layout for buildPageViewSingle. The
 * first build call fixes the view for the instance. Playing the page only stops running store
 * audio, and cloning yields an unbuilt copy.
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
import com.evnovex.ireading.store.unit.EnvironmentShare;
import com.evnovex.ireading.store.unit.StoreAudioPlay;
import com.longevitysoft.android.xml.plist.domain.Dict;
import com.mirezo.unit.BitmapManager;

public class ATPDFPage implements Page {

	private View mainLayout;
	private LayoutInflater mInflater;
	private TextView introduction;
	private String bookID;//book的id
	/**
	 * The value -1 means the position has not been set yet.
	 */
	private int index = -1;
	private String pageType;//page类型
	private Dict pageConfig;//page的数据信息
	private BookConfig bookConfig;//book配置信息
	private float pageWidth;//page的宽度
	private float pageHeight;//page的高度
	private BookPageListener bookPageListener;//监听回调接口
	private String language;
	/**
	 * Built when the instance is created, so each page, clones included, gets its own manager on
	 * the shared cache path.
	 */
	private BitmapManager bitmapManager = new BitmapManager(EnvironmentShare.CACHE_PATH);
	
	@Override
	public void setPageId(String bookId) {
		this.bookID = bookId;
	}

	@Override
	public String getPageId() {
		return this.bookID;
	}
	
	@Override
	public void setPageIndex(int index) {
		this.index = index;
	}

	@Override
	public int getPageIndex() {
		return this.index;
	}

	@Override
	public void setPageType(String type) {
		this.pageType = type;
	}

	@Override
	public String getPageType() {
		return this.pageType;
	}

	@Override
	public void setPageConfig(Dict page, BookConfig bookConfig) {
		this.pageConfig = page;
		this.bookConfig = bookConfig;
		// The language is read straight away, so a null book config throws NullPointerException.
		this.language = this.bookConfig.getLanguage();
	}

	@Override
	public Object getPage() {
		return this.pageConfig;
	}

	@Override
	public View buildPageViewSingle(Context context) {
		// The view is built lazily: after the first call, the stored view is returned as it is,
		// whichever build method asks, and later contexts go unused. For example, calling
		// buildPageView first means a later buildPageViewSingle still returns the
		// page_atunknow_layout view.
		if(mainLayout == null) {
			initViewSingle(context);
		}
		
		readConfig();
		
		return mainLayout;
	}
	
	@Override
	public View buildPageView(Context context) {
		if(mainLayout == null) {
			initView(context);
		}
		
		readConfig();
		
		return mainLayout;
	}

	@SuppressLint("NewApi")
	private void readConfig() {

	}



	private void initView(Context context) {
		mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// With a null root, the view comes back unattached, and the caller places it in a parent.
		mainLayout = mInflater.inflate(R.layout.page_atunknow_layout, null);
	}
	
	private void initViewSingle(Context context) {
		mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mainLayout = mInflater.inflate(R.layout.page_atnew_end_layout, null);
		// The introduction text view is only looked up on this path.
		introduction = (TextView) mainLayout.findViewById(R.id.introduction);
	}
	
	public void clear() {
		
	}

	@Override
	public void playPage(PagePlayListener listener) {
		// The listener is not invoked; the only effect is stopping store audio that is playing.
		if(StoreAudioPlay.getStoreAudioPaly().isPlayingStore()) {
			StoreAudioPlay.getStoreAudioPaly().stopStoreAudio();
		}
	}

	@Override
	public Page clonePage() {
		// The copy has no view yet and a fresh bitmap manager, but it shares the config, book
		// config and listener objects with this page.
		Page page = new ATPDFPage();
		
		page.setPageConfig(this.pageConfig, this.bookConfig);
		page.setPageType(this.pageType);
		page.setPageIndex(this.index);
		page.setPageId(this.bookID);
		page.setPageSize(this.pageWidth, this.pageHeight);
		page.setBookPageListener(this.bookPageListener);
		
		return page;
	}
	
	@Override
	public void setPageSize(float width, float height) {
		this.pageWidth = width;
		this.pageHeight = height;
	}
	
	public void setBookPageListener(BookPageListener bookPageListener) {
		this.bookPageListener = bookPageListener;
	}
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		
		// Returning false tells the caller the key was not handled.
		return false;
	}
}
