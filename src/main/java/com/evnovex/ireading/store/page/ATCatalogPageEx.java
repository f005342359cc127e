/*
 * Builds a table-of-contents page from the page's plist config, with a text image plus a list
 * whose rows show an entry name padded with dots up to its page number. Tapping a row asks the
 * BookPageListener to flip to that page, and playPage stops store audio and plays the catalog
 * voice. setPageConfig must come before any build, because the build reads the config and
 * language. setPageSize must also come first, because the list is sized and placed only once, when
 * the view is inflated. The view is reused, and every build re-reads the config and reloads the
 * image.
 */
package com.evnovex.ireading.store.page;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.evnovex.ireading.store.R;
import com.evnovex.ireading.store.bean.BookConfig;
import com.evnovex.ireading.store.ui.adapter.ATCatalogPageAdapter;
import com.evnovex.ireading.store.ui.even.BookPageListener;
import com.evnovex.ireading.store.ui.holder.ATCatalogPageItem;
import com.evnovex.ireading.store.unit.EnvironmentShare;
import com.evnovex.ireading.store.unit.ScreenScaleResult;
import com.evnovex.ireading.store.unit.ScreenScaleUtil;
import com.evnovex.ireading.store.unit.StoreAudioPlay;
import com.longevitysoft.android.xml.plist.domain.Array;
import com.longevitysoft.android.xml.plist.domain.Dict;
import com.mirezo.unit.BitmapManager;
import com.mirezo.unit.StringUtils;

import java.util.ArrayList;

public class ATCatalogPageEx implements Page {
	private BookPageListener bookPageListener;

	/**
	 * Stays -1 until setPageIndex is called; the index is formatted into the text-image resource
	 * name.
	 */
	private int index = -1;

	private String language;
	private String pageType;
	private String voice;
	private String bookID;
	private Dict pageConfig;
	private BookConfig bookConfig;
	private RelativeLayout mainLayout;
	private LayoutInflater mInflater;
	private BitmapManager bitmapManager;
	private float pageWidth, pageHeight;
	private ImageView txtImage;

	private ListView listView;
	private ATCatalogPageAdapter adapter;
	private ArrayList<ATCatalogPageItem> capArrayList = new ArrayList<ATCatalogPageItem>();

	private String voiceLanguage;

	private RelativeLayout.LayoutParams listViewParams;

	private int textColor;

	/**
	 * Target character width of a catalog row, covering name, dots and page number together.
	 */
	private final int NAME_COUNT = 45;

	public ATCatalogPageEx() {
		super();
		bitmapManager = new BitmapManager(EnvironmentShare.CACHE_PATH);
	}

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
		language = bookConfig.getLanguage();
		// Both "cn" and "sn" use the "cn" voice, and any other language uses its own code. A null
		// language throws here.
		if (language.equals("cn") || language.equals("sn")) {
			voiceLanguage = "cn";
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
		// The layout is inflated once, and later builds only refresh the list and the image.
		if (mainLayout == null) {
			initView(context);
		}
		readConfig();
		String text = EnvironmentShare.getBookPageBg(bookID, context.getString(
				R.string.bg_text, index, 0, language));

		// Here the voice name is formatted with 0 in the index slot, while buildPageViewSingle
		// uses the page index; both variants use the voice language.
		voice = EnvironmentShare.getBookPageBg(bookID, context.getString(
				R.string.bg_voice, 0, 0, voiceLanguage));

		bitmapManager.loadBitmapOfBook(text, txtImage);
		return mainLayout;
	}

	@Override
	public View buildPageViewSingle(Context context) {
		if (mainLayout == null) {
			initView(context);
		}
		readConfig();
		// The single-page variant formats bg_text2 and loads the image from app resources instead
		// of a path under the book id.
		String text = context.getString(R.string.bg_text2, index, 0, language);
		voice = context.getString(R.string.bg_voice, index, 0, voiceLanguage);
		bitmapManager.loadBitmapOfBookFromRes(context, text, txtImage, 1);
		return mainLayout;
	}

	@SuppressLint("NewApi")
	private void readConfig() {
		// textColor holds three comma-separated colour components
		String colors[] = pageConfig.getConfiguration("textColor").getValue()
				.split(",");
		// Each colour part is trimmed before parsing: the first and third lose their first two
		// characters, and the middle loses its first and last. Fewer than three parts, or parts
		// too short to trim, throw.
		int r = StringUtils.toInt(colors[0].substring(2));
		int g = StringUtils.toInt(colors[1]
				.substring(1, colors[1].length() - 1));
		int b = StringUtils.toInt(colors[2].substring(2));
		textColor = Color.rgb(r, g, b);

		Array objArray = pageConfig.getConfigurationArray("sn");
		Dict dict;
		ATCatalogPageItem item;
		String name, page;
		// Cleared first, so rebuilding the same page does not append duplicate rows.
		capArrayList.clear();
		for (int i = 0; i < objArray.size(); i++) {
			dict = (Dict) objArray.get(i);
			item = new ATCatalogPageItem();
			// The "· " prefix counts toward the 45-character width used by formatName.
			name = "· " + dict.getConfiguration("name").getValue();
			page = dict.getConfiguration("page").getValue();
			name = formatName(name, page);
			item.setName(name);
			item.setPageIndex(page);
			capArrayList.add(item);
		}
		adapter.setData(capArrayList);
		adapter.setTextColor(textColor);
		adapter.notifyDataSetChanged();
	}

	private String formatName(String name, String page) {
		// For example, "· Intro" (7 chars) with page "12" (2 chars) gives 45 - 7 - 2 = 36 dots.
		// When name plus page reach 45 or more, count is zero or negative, no dots are added, and
		// the row is longer than 45.
		int count = NAME_COUNT - name.length() - page.length();
		StringBuffer sBuffer = new StringBuffer();
		sBuffer.append(name);
		for (int i = 0; i < count; i++) {
			sBuffer.append(".");
		}
		sBuffer.append(page);
		return sBuffer.toString();
	}

	private void initView(Context context) {
		// Size (400×490) and offset (536×130) are scaled against the current page size. Because
		// initView runs only once, a later setPageSize does not resize the list.
		ScreenScaleResult Sizeresult = ScreenScaleUtil.bookScaleLocation(400,
				490, pageWidth, pageHeight);
		ScreenScaleResult locationResult = ScreenScaleUtil.bookScaleLocation(
				536, 130, pageWidth, pageHeight);

		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mainLayout = (RelativeLayout) mInflater.inflate(
				R.layout.page_atcatalogex_layout, null);
		txtImage = (ImageView) mainLayout.findViewById(R.id.text_img);

		listView = (ListView) mainLayout.findViewById(R.id.catalogue);
		adapter = new ATCatalogPageAdapter(context, context.getResources()
				.getDimensionPixelOffset(R.dimen.ATCatalogPage_TextSize));
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				ATCatalogPageItem item = (ATCatalogPageItem) adapter
						.getItem(position);
				// Catalog page numbers are one-based, and filpTo is given the zero-based index, so
				// "12" flips to 11.
				bookPageListener.filpTo(StringUtils.toInt(item.getPageIndex()) - 1);
			}
		});
		// A transparent selector keeps a tapped row from showing a highlight.
		listView.setSelector(new ColorDrawable(context.getResources().getColor(
				R.color.full_transparent)));
		listViewParams = (RelativeLayout.LayoutParams) listView.getLayoutParams();
		listViewParams.width = (int) Sizeresult.scaleWidth;
		listViewParams.height = (int) Sizeresult.scaleHeight;

		listViewParams.leftMargin = (int) locationResult.scaleWidth;
		listViewParams.topMargin = (int) locationResult.scaleHeight;

	}

	@Override
	public void clear() {

	}

	@Override
	public void playPage(PagePlayListener listener) {
		// Any playing store audio is stopped first so it does not overlap the catalog voice. voice
		// is set only by a build, so before a build a null voice is passed on.
		if (StoreAudioPlay.getStoreAudioPaly().isPlayingStore()) {
			StoreAudioPlay.getStoreAudioPaly().stopStoreAudio();
		}
		bookPageListener.playVoice(voice);
	}

	@Override
	public Page clonePage() {
		// The clone shares the config and listener but has no view of its own; it inflates a fresh
		// layout on its first build.
		Page page = new ATCatalogPageEx();
		page.setPageConfig(pageConfig, bookConfig);
		page.setPageType(pageType);
		page.setPageIndex(index);
		page.setPageId(bookID);
		page.setPageSize(pageWidth, pageHeight);
		page.setBookPageListener(bookPageListener);
		return page;
	}

	@Override
	public void setPageSize(float pageWidth, float pageHeight) {
		this.pageWidth = pageWidth;
		this.pageHeight = pageHeight;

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
