/*
 * Shows one block of text, taken from the page's plist configuration and placed on the page, and
 * plays a voice clip for it. setPageConfig stores the configuration and works out the voice
 * language. buildPageView or buildPageViewSingle inflates the layout once, fills and positions the
 * text view through readConfig, and sets the voice path. playPage hooks a completion listener onto
 * the shared StoreAudioPlay player, then asks the BookPageListener to play that path. Call
 * setPageConfig and setPageSize before building, and build and call setBookPageListener before
 * playPage.
 */
package com.evnovex.ireading.store.page;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.MediaPlayer;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evnovex.ireading.store.R;
import com.evnovex.ireading.store.bean.BookConfig;
import com.evnovex.ireading.store.ui.even.BookPageListener;
import com.evnovex.ireading.store.unit.EnvironmentShare;
import com.evnovex.ireading.store.unit.ScreenScaleResult;
import com.evnovex.ireading.store.unit.ScreenScaleUtil;
import com.evnovex.ireading.store.unit.StoreAudioPlay;
import com.longevitysoft.android.xml.plist.domain.Array;
import com.longevitysoft.android.xml.plist.domain.Dict;
import com.mirezo.unit.BitmapManager;
import com.mirezo.unit.StringUtils;

public class ATTextPage implements Page {
	private String bookID;
	private int index = -1;
	private String pageType;
	private Dict pageConfig;
	private BookConfig bookConfig;

	private String language;
	/**
	 * Language code used to name voice files; it can differ from language, as set in
	 * setPageConfig.
	 */
	private String voiceLanguage;
	private String voice;
	/**
	 * Set to false when playPage starts a clip and to true when the player reports that the clip
	 * has finished.
	 */
	private boolean voiceFlag = false;

	private TextView atTextView;

	private MediaPlayer.OnCompletionListener onCompletionListener;

	private PagePlayListener pagePlayListener;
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
		// Both "cn" and "sn" books use the "cn" voice files; any other code is used as is.
		// getLanguage() must not return null, or equals throws NullPointerException.
		if (language.equals("cn") || language.equals("sn")) {
			this.voiceLanguage = "cn";
		} else {
			voiceLanguage = language;
		}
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
		// Runs on every build, even when the layout is reused, so the text and margins always
		// match the current pageConfig.
		readConfig();
		// Voice path in book storage: the bg_voice pattern filled with this page's index, 0 and
		// the voice language.
		voice = EnvironmentShare.getBookPageBg(bookID, context.getString(
				R.string.bg_voice, index, 0, voiceLanguage));
		return mainLayout;
	}

	@Override
	public View buildPageViewSingle(Context context) {
		if (mainLayout == null) {
			initView(context);
		}
		readConfig();
		// Single mode uses a path relative to "book/" and the bg_voice2 pattern instead of a book
		// storage path.
		voice = "book/"
				+ context.getString(R.string.bg_voice2, index, 0, voiceLanguage);
		return mainLayout;
	}

	@SuppressLint("NewApi")
    private void readConfig() {
		// Reads the entry keyed by the book language, which must be a Dict holding a "lines"
		// array; only the first line is used.
		Array locArr = ((Dict) pageConfig.getConfigurationObject(language))
				.getConfigurationArray("lines");

		Dict locDict = (Dict) locArr.get(0);
		String locStr = locDict.getConfiguration("rect").getValue();
		// Parses a rect string; for example, "{{120,80},{300,40}}" splits into "{{120", "80}", …
		// so left becomes 120 (first two characters dropped) and top becomes 80 (last character
		// dropped).
		String[] loc = locStr.split(",");
		int left = StringUtils.toInt(loc[0].substring(2));
		int top = StringUtils.toInt(loc[1].substring(0, loc[1].length() - 1));

		// The scale depends on pageWidth and pageHeight, which stay 0 unless setPageSize was
		// called first.
		ScreenScaleResult res = ScreenScaleUtil.bookScaleLocation(left, top,
				pageWidth, pageHeight);

		// "#t" becomes a tab and "#n" a newline, then every space is removed; for example, "a
		// b#nc" becomes "ab\nc".
		String textConfig = locDict.getConfiguration("texts").getValue()
				.replaceAll("#t", "\t").replaceAll("#n", "\n")
				.replaceAll(" ", "");

		atTextView.setText(textConfig);

		// The cast requires at_text to sit directly inside a RelativeLayout in the layout, or it
		// throws ClassCastException.
		RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) atTextView
				.getLayoutParams();
		rlp.topMargin = (int) res.scaleHeight;
		rlp.leftMargin = (int) res.scaleWidth;

		atTextView.setLayoutParams(rlp);
	}

	private void initView(Context context) {
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mainLayout = mInflater.inflate(R.layout.page_at_text_layout, null);
		atTextView = (TextView) mainLayout.findViewById(R.id.at_text);
		// Created once with the view; it reports completion to whichever PagePlayListener the
		// latest playPage stored.
		onCompletionListener = new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				voiceFlag = true;
				pagePlayListener.pagePlayCompleted();
			}
		};
	}

	@Override
	public void clear() {
	}

	@Override
	public void playPage(PagePlayListener playListener) {
		voiceFlag = false;
		this.pagePlayListener = playListener;
		// The listener is set before playback starts so that this clip's completion reaches this
		// page; it is null if the page was never built.
		StoreAudioPlay.getStoreAudioPaly().setOnCompletionListener(
				onCompletionListener);
		bookPageListener.playVoice(voice);
	}

	@Override
	public Page clonePage() {
		// The copy shares config, type, index, id, size and listener but not the view or voice
		// path, so it must be built before playPage.
		Page page = new ATTextPage();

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
