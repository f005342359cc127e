/*
 * Supplies a reader page that shows page_atunknow_layout whichever build method is used, and
 * otherwise just stores the id, index, size, type, listener and plist config it is given. The view
 * is inflated on the first build and reused after that. Playing the page only stops store audio
 * that is running, and cloning gives an unbuilt page with the same settings.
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

public class ATPage implements Page {

	private View mainLayout;
	private LayoutInflater mInflater;
	private String bookID;//book的id
	/**
	 * The value -1 means no position has been assigned yet.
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
	 * A new manager on the shared cache path is made for each instance, clones included.
	 */
	private BitmapManager bitmapManager = new BitmapManager(EnvironmentShare.CACHE_PATH);

	@Override
	public void setPageId(String bookId) {
		this.bookID = bookId;
	}
	
	@Override
	public void setPageSize(float width, float height) {
		this.pageWidth = width;
		this.pageHeight = height;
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
		// A null book config throws NullPointerException here, including when called from
		// clonePage.
		this.language = this.bookConfig.getLanguage();
	}

	@Override
	public Object getPage() {
		return this.pageConfig;
	}

	@Override
	public View buildPageViewSingle(Context context) {
		// The view is inflated on the first call only; after that, the same view is returned and
		// the context argument is unused.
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
	
	private void readConfig() {

	}
	
	private void initView(Context context) {
		mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// A null root gives back the view without attaching it, leaving placement to the caller.
		mainLayout = mInflater.inflate(R.layout.page_atunknow_layout, null);
	}
	
	private void initViewSingle(Context context) {
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mainLayout = mInflater.inflate(R.layout.page_atunknow_layout, null);
	}
	
	public void clear() {
		
	}

	@Override
	public void playPage(PagePlayListener listener) {
		// The listener is not called here; only store audio that is already playing gets stopped.
		if(StoreAudioPlay.getStoreAudioPaly().isPlayingStore()) {
			StoreAudioPlay.getStoreAudioPaly().stopStoreAudio();
		}
	}

	@Override
	public Page clonePage() {
		// The copy has no view until it is built, and it shares the same config, book config and
		// listener objects rather than copies.
		Page page = new ATPage();
		
		page.setPageConfig(this.pageConfig, this.bookConfig);
		page.setPageType(this.pageType);
		page.setPageIndex(this.index);
		page.setPageId(this.bookID);
		page.setPageSize(this.pageWidth, this.pageHeight);
		page.setBookPageListener(this.bookPageListener);
		
		return page;
	}
	
	@Override
	public void setBookPageListener(BookPageListener bookPageListener) {
		this.bookPageListener = bookPageListener;
	}
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Returning false leaves the key event for other handlers.
		return false;
	}

}
