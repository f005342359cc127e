/*
 * Supplies a book-reader page that shows a fixed inflated layout. Setters store the page's id,
 * index, type, size, listener and plist config. Both build methods inflate the layout once and
 * return that same view afterwards. Playing the page only stops store audio that is still running,
 * and cloning makes a fresh, unbuilt page with the same settings.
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

public class ATNewStartPage implements Page {
	private View mainLayout;
	private LayoutInflater mInflater;
	private TextView introduction;
	private String bookID;//book的id
	/**
	 * The value -1 marks a page whose position has not been set, and it stays so until
	 * setPageIndex runs.
	 */
	private int index = -1;
	private String pageType;//page类型
	private Dict pageConfig;//page的数据信息
	private BookConfig bookConfig;//book配置信息
	private float pageWidth;//page的宽度
	private float pageHeight;//page的高度
	private BookPageListener bookPageListener;//监听回调接口
	private String language;
	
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
		this.language = this.bookConfig.getLanguage();
	}

	@Override
	public Object getPage() {
		return this.pageConfig;
	}

	@Override
	public View buildPageViewSingle(Context context) {
		// The view is inflated only once per instance, so the context passed on later calls is
		// unused. Whichever build method runs first decides the view: calling buildPageViewSingle
		// and then buildPageView returns the view whose introduction field was looked up both
		// times.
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
		// Passing a null root returns the inflated view unattached, so the caller must add it to a
		// parent.
		mainLayout = mInflater.inflate(R.layout.page_atnew_end_layout, null);
	}
	
	private void initViewSingle(Context context) {
		mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mainLayout = mInflater.inflate(R.layout.page_atnew_end_layout, null);
		// Only the single-page path looks up the introduction text view; after buildPageView the
		// field stays null.
		introduction = (TextView) mainLayout.findViewById(R.id.introduction);
	}
	
	public void clear() {
		
	}

	@Override
	public void playPage(PagePlayListener listener) {
		// The listener is not called; the method only halts store audio that is already playing.
		if(StoreAudioPlay.getStoreAudioPaly().isPlayingStore()) {
			StoreAudioPlay.getStoreAudioPaly().stopStoreAudio();
		}
	}

	@Override
	public Page clonePage() {
		// The copy starts with no view, so it inflates its own on first build. It receives the
		// same config, book config and listener references as this page.
		Page page = new ATNewStartPage();
		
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
		
		
		// Returning false leaves the key event unconsumed for other handlers.
		return false;
	}
}
