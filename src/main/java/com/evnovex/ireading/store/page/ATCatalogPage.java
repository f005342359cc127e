/*
 * Shows one book page that either lists catalog entries or, when the page config has no usable
 * catalog data, shows a settings panel for auto-reading, auto-flip and language. A build call
 * inflates the views once, then readConfig parses the text color and the "sn" entry array into the
 * list adapter; any exception there switches to the settings layout. The settings radio groups
 * write each choice into the shared BookConfig, refresh the cached language through setPageConfig
 * and save the config with DataBaseHelper. setPageConfig and setPageSize must be called before the
 * first build, because parsing reads pageConfig and bookConfig and the layout is scaled to the
 * page size.
 */
package com.evnovex.ireading.store.page;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.evnovex.ireading.store.R;
import com.evnovex.ireading.store.bean.BookConfig;
import com.evnovex.ireading.store.db.DataBaseHelper;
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

public class ATCatalogPage implements Page {

	private Dict pageConfig;// 所有page的配置信息
	private String bookID;
	private int index = -1;// 该页显示的是那部分信息
	private String pageType;

	/**
	 * Catalog rows handed to the adapter; readConfig clears it before refilling, so rebuilding the
	 * page does not duplicate entries.
	 */
	private ArrayList<ATCatalogPageItem> capArrayList = new ArrayList<ATCatalogPageItem>();
	/**
	 * Packed RGB color parsed from the "textColor" entry of pageConfig and passed to the adapter
	 * for the row text.
	 */
	private int textColor;

	// PAGE BACKGROUND
	private RelativeLayout mainLayout;
	/**
	 * Kept from initView because the settings layout inflates its language radio group with it
	 * later.
	 */
	private LayoutInflater mInflater;
	private ImageView txtImage;
	/**
	 * Created in the constructor with the cache path; it loads the text image either from the book
	 * folder or from app resources.
	 */
	private BitmapManager bitmapManager;
	private ListView listView;
	private ATCatalogPageAdapter adapter;
	
	/**
	 * Copy of bookConfig.getLanguage(), refreshed on every setPageConfig call; it selects the
	 * checked language button and fills the text image resource key.
	 */
	private String language;

	// EDIT VIEW
	private EditText bookCategoryEditText;
	/**
	 * Shared settings object: the radio listeners mutate it in place and then save it for bookID.
	 */
	private BookConfig bookConfig;
	private ImageView configImage;
	private Bitmap configBitmap;

	
	private RadioGroup autoVioceSetting;
	private RadioGroup autoFilpSetting;
	private RadioGroup languageSetting;

	private RadioGroup.LayoutParams radioLayoutParams;
	private RelativeLayout.LayoutParams listViewParams;

	private MediaPlayer.OnCompletionListener onCompletionListener;

	private RadioButton languageRadioButton1;
	private RadioButton languageRadioButton2;
	private RadioButton languageRadioButton3;
	private RadioButton vioceOn;
	private RadioButton vioceOff;

	private RadioButton filpOn;
	private RadioButton filpOff;

	/**
	 * Stored only on the first build, when mainLayout is still null; the catch in readConfig()
	 * passes this field to the settings layout.
	 */
	private Context context;

	/**
	 * Page size used by every ScreenScaleUtil call to turn design coordinates into pixels; both
	 * stay 0 until setPageSize is called.
	 */
	private float pageWidth;
	private float pageHeight;
	private BookPageListener bookPageListener;
	/** Set by buildPageViewSingle: the text image then comes from app resources. */
	private boolean single;
	
	
	/**
	 * Maps the two voice buttons to autoreading 1 (on) and 0 (off), then refreshes the cached
	 * language and saves the whole config under bookID.
	 */
	RadioGroup.OnCheckedChangeListener readChangeListener = new RadioGroup.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			if (group.findViewById(checkedId) == vioceOn) {
				bookConfig.setAutoreading(1);
			} else if (group.findViewById(checkedId) == vioceOff) {
				bookConfig.setAutoreading(0);
			}
			// Re-running setPageConfig with the same objects only refreshes the language field
			// from bookConfig.
			setPageConfig(pageConfig, bookConfig);
			DataBaseHelper.getDataBaseHelper(group.getContext())
					.updateBookConfig(bookID, bookConfig);
		}
	};

	/**
	 * Auto-flip uses the reverse encoding of auto-reading: filpOn stores 0 and filpOff stores 1,
	 * which matches the switch in readConfig(Context) that checks filpOn for 0.
	 */
	RadioGroup.OnCheckedChangeListener autoFilpChangeListener = new RadioGroup.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			if (group.findViewById(checkedId) == filpOn) {
				bookConfig.setAutoflip(0);
			} else if (group.findViewById(checkedId) == filpOff) {
				bookConfig.setAutoflip(1);
			}
			setPageConfig(pageConfig, bookConfig);
			DataBaseHelper.getDataBaseHelper(group.getContext())
					.updateBookConfig(bookID, bookConfig);
		}
	};
	/**
	 * Chooses the language code and the settings image from the checked button and the book's
	 * setting view type, then saves the config and reloads the text image for the new language.
	 * With view type 4, button 2 means "en"; with types 0 and 2 it means "cn". Button 3 exists
	 * only in the three-button group of type 0. A combination not matched leaves configBitmap and
	 * the language unchanged.
	 */
	RadioGroup.OnCheckedChangeListener languageChangeListener = new RadioGroup.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			if (group.findViewById(checkedId) == languageRadioButton1) {
				switch (bookConfig.getSettingViewType()) {
				case 0:
					configBitmap = BitmapManager.getBitmapFromId(
							group.getContext(),
							R.drawable.set_language_sn_0_record_off, 1);
					bookConfig.setLanguage("sn");
					break;
				case 4:
					configBitmap = BitmapManager.getBitmapFromId(
							group.getContext(),
							R.drawable.set_language_sn_4_record_off, 1);
					bookConfig.setLanguage("sn");

					break;
				case 2:
					configBitmap = BitmapManager.getBitmapFromId(
							group.getContext(),
							R.drawable.set_language_sn_2_record_off, 1);
					bookConfig.setLanguage("sn");

					break;
				}
			} else if (group.findViewById(checkedId) == languageRadioButton2) {
				switch (bookConfig.getSettingViewType()) {
				case 0:
					configBitmap = BitmapManager.getBitmapFromId(
							group.getContext(),
							R.drawable.set_language_cn_0_record_off, 1);
					bookConfig.setLanguage("cn");

					break;
				case 2:
					configBitmap = BitmapManager.getBitmapFromId(
							group.getContext(),
							R.drawable.set_language_cn_2_record_off, 1);
					bookConfig.setLanguage("cn");

					break;
				case 4:
					configBitmap = BitmapManager.getBitmapFromId(
							group.getContext(),
							R.drawable.set_language_en_4_record_off, 1);
					bookConfig.setLanguage("en");

					break;
				}

			} else if (group.findViewById(checkedId) == languageRadioButton3) {
				switch (bookConfig.getSettingViewType()) {
				case 0:
					configBitmap = BitmapManager.getBitmapFromId(
							group.getContext(),
							R.drawable.set_language_en_0_record_off, 1);
					bookConfig.setLanguage("en");

					break;
				}

			}
			// This must come before the text image key is built, because it copies the language
			// just set on bookConfig into the language field used below.
			setPageConfig(pageConfig, bookConfig);
			DataBaseHelper.getDataBaseHelper(group.getContext())
					.updateBookConfig(bookID, bookConfig);
			// configImage is the view created by the latest readConfig(Context) call, so the
			// settings image replaces the one shown on the page.
			configImage.setImageBitmap(configBitmap);
			// The text image comes from where the page was built: app resources or the book's folder.
			if (single) {
				bitmapManager.loadBitmapOfBookFromRes(group.getContext(),
						group.getContext().getString(R.string.bg_text2, index, 0, language), txtImage, 1);
			} else {
				String url = EnvironmentShare.getBookPageBg(
						bookID,
						group.getContext().getString(R.string.bg_text, index, 0,language));
				bitmapManager.loadBitmapOfBook(url, txtImage);
			}
		}
	};

	/**
	 * No views are created here; they are inflated on the first buildPageView or
	 * buildPageViewSingle call.
	 */
	public ATCatalogPage() {
		bitmapManager = new BitmapManager(EnvironmentShare.CACHE_PATH);

	}

	@Override
	public void setPageId(String id) {
		this.bookID = id;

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

	/**
	 * Stores both objects by reference and caches the language; a null config makes getLanguage
	 * throw here.
	 */
	@Override
	public void setPageConfig(Dict page, BookConfig config) {
		this.pageConfig = page;
		this.bookConfig = config;
		this.language = bookConfig.getLanguage();
	}

	@Override
	public Object getPage() {
		return pageConfig;
	}

	/**
	 * Builds the page with the text image loaded from the book's folder. The views are inflated
	 * only on the first call, so later calls reuse the same layout and only re-read the config.
	 */
	@Override
	public View buildPageView(Context context) {
		// Set before readConfig so that a language listener fired during the build loads the text
		// image from the matching source.
		single = false;
		if (mainLayout == null) {
			this.context = context;
			initView(context);
		}
		readConfig();
		// The bg_text string is formatted with the page index, 0 and the cached language to name
		// the text image file inside the book folder.
		String url = EnvironmentShare.getBookPageBg(
				bookID,
				context.getString(R.string.bg_text, index,0,language));
		bitmapManager.loadBitmapOfBook(url, txtImage);
		return mainLayout;
	}

	/**
	 * Same flow as buildPageView, but the text image comes from app resources through the bg_text2
	 * key.
	 */
	@Override
	public View buildPageViewSingle(Context context) {
		single = true;
		if (mainLayout == null) {
			this.context = context;
			initView(context);
		}
		readConfig();
		String url = context.getString(R.string.bg_text2, index, 0, language);
		bitmapManager.loadBitmapOfBookFromRes(context, url, txtImage, 1);
		return mainLayout;
	}

	/**
	 * Settings layout. It hides the catalog list and shows the category edit field and the setting
	 * radio groups, placed by coordinates scaled to the page size. Each call replaces configImage,
	 * and for types 0, 2 and 4 the language group, of an earlier call in mainLayout.
	 */
	private void readConfig(Context context) {
		listView.setVisibility(View.GONE);
		// Design sizes and offsets are scaled to the current page size: one pair gives the edit
		// field's width and height, the other its left and top margins.
		ScreenScaleResult sizeResult = ScreenScaleUtil.bookScaleLocation(372,
				60, pageWidth, pageHeight);
		ScreenScaleResult locationResult = ScreenScaleUtil.bookScaleLocation(
				60, 142, pageWidth, pageHeight);

		bookCategoryEditText = (EditText) mainLayout
				.findViewById(R.id.book_category_name_edit);
		bookCategoryEditText.setVisibility(View.VISIBLE);
		RelativeLayout.LayoutParams bookCategoryEditTextParams = (RelativeLayout.LayoutParams) bookCategoryEditText
				.getLayoutParams();
		bookCategoryEditTextParams.height = (int) sizeResult.scaleHeight;
		bookCategoryEditTextParams.width = (int) sizeResult.scaleWidth;
		bookCategoryEditTextParams.topMargin = (int) locationResult.scaleHeight;
		bookCategoryEditTextParams.leftMargin = (int) locationResult.scaleWidth;
		bookCategoryEditText.setLayoutParams(bookCategoryEditTextParams);

		mainLayout.removeView(configImage);
		mainLayout.removeView(languageSetting);
		configImage = new ImageView(context);
		configImage.setScaleType(ImageView.ScaleType.FIT_XY);

		// Button size for the two-button groups, plus two right-margin widths: the larger one
		// separates two-button rows, the smaller one separates the three language buttons of type
		// 0.
		ScreenScaleResult radioResult = ScreenScaleUtil.bookScaleRadio2(
				pageWidth, pageHeight);
		ScreenScaleResult radio1MarginLeft = ScreenScaleUtil.bookScaleLocation(
				15, 0, pageWidth, pageHeight);
		ScreenScaleResult radio2MarginLeft = ScreenScaleUtil.bookScaleLocation(
				5, 0, pageWidth, pageHeight);

		autoVioceSetting = (RadioGroup) mainLayout
				.findViewById(R.id.setting_vioce);
		autoVioceSetting.setVisibility(View.VISIBLE);
		// The listener is attached before setChecked below, so checking a button here can run
		// readChangeListener, which saves bookConfig.
		autoVioceSetting.setOnCheckedChangeListener(readChangeListener);

		vioceOn = (RadioButton) autoVioceSetting.getChildAt(0);
		radioLayoutParams = (android.widget.RadioGroup.LayoutParams) vioceOn
				.getLayoutParams();
		radioLayoutParams.width = (int) radioResult.scaleWidth;
		radioLayoutParams.height = (int) radioResult.scaleHeight;
		radioLayoutParams.rightMargin = (int) radio1MarginLeft.scaleWidth;
		vioceOn.setLayoutParams(radioLayoutParams);
		vioceOff = (RadioButton) autoVioceSetting.getChildAt(1);

		radioLayoutParams = (android.widget.RadioGroup.LayoutParams) vioceOff
				.getLayoutParams();
		radioLayoutParams.width = (int) radioResult.scaleWidth;
		radioLayoutParams.height = (int) radioResult.scaleHeight;

		vioceOff.setLayoutParams(radioLayoutParams);

		// An autoreading value other than 0 or 1 leaves the voice buttons as they are.
		switch (bookConfig.getAutoreading()) {
		case 0:
			vioceOff.setChecked(true);
			break;
		case 1:
			vioceOn.setChecked(true);
			break;

		}

		ScreenScaleResult autoVioceSettinglocationResult = ScreenScaleUtil
				.bookScaleLocation(202, 342, pageWidth, pageHeight);
		RelativeLayout.LayoutParams autoVioceParams = (RelativeLayout.LayoutParams) autoVioceSetting
				.getLayoutParams();
		autoVioceParams.topMargin = (int) autoVioceSettinglocationResult.scaleHeight;
		autoVioceParams.leftMargin = (int) autoVioceSettinglocationResult.scaleWidth;
		autoVioceSetting.setLayoutParams(autoVioceParams);

		// Auto-flip group: same sizing as the voice group, placed one row lower.
		autoFilpSetting = (RadioGroup) mainLayout
				.findViewById(R.id.setting_autofilp);
		autoFilpSetting.setVisibility(View.VISIBLE);
		autoFilpSetting.setOnCheckedChangeListener(autoFilpChangeListener);

		RelativeLayout.LayoutParams autoFilpParams = (RelativeLayout.LayoutParams) autoFilpSetting
				.getLayoutParams();
		ScreenScaleResult autoFilplocationResult = ScreenScaleUtil
				.bookScaleLocation(202, 398, pageWidth, pageHeight);
		autoFilpParams.topMargin = (int) autoFilplocationResult.scaleHeight;
		autoFilpParams.leftMargin = (int) autoFilplocationResult.scaleWidth;
		autoFilpSetting.setLayoutParams(autoFilpParams);

		filpOn = (RadioButton) autoFilpSetting.getChildAt(0);
		filpOff = (RadioButton) autoFilpSetting.getChildAt(1);

		radioLayoutParams = (android.widget.RadioGroup.LayoutParams) filpOn
				.getLayoutParams();
		radioLayoutParams.width = (int) radioResult.scaleWidth;
		radioLayoutParams.height = (int) radioResult.scaleHeight;
		radioLayoutParams.rightMargin = (int) radio1MarginLeft.scaleWidth;
		filpOn.setLayoutParams(radioLayoutParams);

		radioLayoutParams = (android.widget.RadioGroup.LayoutParams) filpOff
				.getLayoutParams();
		radioLayoutParams.width = (int) radioResult.scaleWidth;
		radioLayoutParams.height = (int) radioResult.scaleHeight;

		filpOff.setLayoutParams(radioLayoutParams);

		// 0 checks filpOn and 1 checks filpOff, the same encoding autoFilpChangeListener writes;
		// other values check nothing.
		switch (bookConfig.getAutoflip()) {
		case 0:
			filpOn.setChecked(true);
			break;
		case 1:
			filpOff.setChecked(true);
			break;

		}

		ScreenScaleResult languagelocationResult;
		// The setting view type decides the language control. Type 0 adds a three-button group
		// (sn, cn, en), types 2 and 4 add a two-button group, and types 1 and 3 add no group and
		// show only a fixed image. A type outside 0 to 4 keeps the previous configBitmap.
		switch (bookConfig.getSettingViewType()) {
		case 0:
			ScreenScaleResult radio3Result = ScreenScaleUtil
					.bookScaleRadio3(pageWidth, pageHeight);
			languagelocationResult = ScreenScaleUtil.bookScaleLocation(197,
					454, pageWidth, pageHeight);

			RelativeLayout.LayoutParams languageParams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);

			languageSetting = (RadioGroup) mInflater.inflate(
					R.layout.include_setting_page_radio3_layout, null);
			languageSetting.setOnCheckedChangeListener(languageChangeListener);
			languageParams.topMargin = (int) languagelocationResult.scaleHeight;
			languageParams.leftMargin = (int) languagelocationResult.scaleWidth;
			mainLayout.addView(languageSetting, languageParams);

			languageRadioButton1 = (RadioButton) languageSetting.getChildAt(0);
			radioLayoutParams = (android.widget.RadioGroup.LayoutParams) languageRadioButton1
					.getLayoutParams();
			radioLayoutParams.width = (int) radio3Result.scaleWidth;
			radioLayoutParams.height = (int) radio3Result.scaleHeight;
			radioLayoutParams.rightMargin = (int) radio2MarginLeft.scaleWidth;
			languageRadioButton1.setLayoutParams(radioLayoutParams);

			languageRadioButton2 = (RadioButton) languageSetting.getChildAt(1);
			radioLayoutParams = (android.widget.RadioGroup.LayoutParams) languageRadioButton2
					.getLayoutParams();
			radioLayoutParams.width = (int) radio3Result.scaleWidth;
			radioLayoutParams.height = (int) radio3Result.scaleHeight;
			radioLayoutParams.rightMargin = (int) radio2MarginLeft.scaleWidth;
			languageRadioButton2.setLayoutParams(radioLayoutParams);

			languageRadioButton3 = (RadioButton) languageSetting.getChildAt(2);
			radioLayoutParams = (android.widget.RadioGroup.LayoutParams) languageRadioButton3
					.getLayoutParams();
			radioLayoutParams.width = (int) radio3Result.scaleWidth;
			radioLayoutParams.height = (int) radio3Result.scaleHeight;
			radioLayoutParams.rightMargin = (int) radio2MarginLeft.scaleWidth;
			languageRadioButton3.setLayoutParams(radioLayoutParams);

			// The language group was just inflated, so checking a button here can fire
			// languageChangeListener, which sets configBitmap again, saves the config and loads
			// the text image.
			if (language.equals("cn")) {
				configBitmap = BitmapManager.getBitmapFromId(context,
						R.drawable.set_language_cn_0_record_off, 1);
				languageRadioButton2.setChecked(true);
				
			} else if(language.equals("en")) {
				languageRadioButton3.setChecked(true);
				configBitmap = BitmapManager
						.getBitmapFromId(context,
								R.drawable.set_language_en_0_record_off, 1);
				
			} else if(language.equals("sn")) {
				configBitmap = BitmapManager.getBitmapFromId(context,
						R.drawable.set_language_sn_0_record_off, 1);
				languageRadioButton1.setChecked(true);
				
			}

			break;
		// No language group for type 1; only the settings image is chosen.
		case 1:
			configBitmap = BitmapManager.getBitmapFromId(context,
					R.drawable.set_language_en_1_record_off, 1);
			break;
		case 2:
			languagelocationResult = ScreenScaleUtil.bookScaleLocation(202,
					454, pageWidth, pageHeight);

			languageParams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);

			languageSetting = (RadioGroup) mInflater.inflate(
					R.layout.include_setting_page_radio2_layout, null);
			languageSetting.setOnCheckedChangeListener(languageChangeListener);
			languageParams.topMargin = (int) languagelocationResult.scaleHeight;
			languageParams.leftMargin = (int) languagelocationResult.scaleWidth;
			mainLayout.addView(languageSetting, languageParams);

			languageRadioButton1 = (RadioButton) languageSetting.getChildAt(0);
			radioLayoutParams = (android.widget.RadioGroup.LayoutParams) languageRadioButton1
					.getLayoutParams();
			radioLayoutParams.width = (int) radioResult.scaleWidth;
			radioLayoutParams.height = (int) radioResult.scaleHeight;
			radioLayoutParams.rightMargin = (int) radio1MarginLeft.scaleWidth;
			languageRadioButton1.setLayoutParams(radioLayoutParams);

			languageRadioButton2 = (RadioButton) languageSetting.getChildAt(1);
			radioLayoutParams = (android.widget.RadioGroup.LayoutParams) languageRadioButton2
					.getLayoutParams();
			radioLayoutParams.width = (int) radioResult.scaleWidth;
			radioLayoutParams.height = (int) radioResult.scaleHeight;
			radioLayoutParams.rightMargin = (int) radio1MarginLeft.scaleWidth;
			languageRadioButton2.setLayoutParams(radioLayoutParams);
			// In type 2 the first button stands for "sn" and the second for "cn"; another language
			// checks neither button.
			if (language.equals("cn")) {
				configBitmap = BitmapManager.getBitmapFromId(context,
						R.drawable.set_language_cn_2_record_off, 1);
				languageRadioButton2.setChecked(true);
				
			} else if(language.equals("sn")){
				configBitmap = BitmapManager.getBitmapFromId(context,
						R.drawable.set_language_sn_2_record_off, 1);
				languageRadioButton1.setChecked(true);
				
			}

			break;
		// Like type 1, type 3 has a fixed image and no language buttons.
		case 3:
			configBitmap = BitmapManager.getBitmapFromId(context,
					R.drawable.set_language_sn_3_record_off, 1);
			break;
		case 4:
			languagelocationResult = ScreenScaleUtil.bookScaleLocation(202,
					454, pageWidth, pageHeight);

			languageParams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);

			languageSetting = (RadioGroup) mInflater.inflate(
					R.layout.include_setting_page_radio2_layout, null);
			languageSetting.setOnCheckedChangeListener(languageChangeListener);
			languageParams.topMargin = (int) languagelocationResult.scaleHeight;
			languageParams.leftMargin = (int) languagelocationResult.scaleWidth;
			mainLayout.addView(languageSetting, languageParams);

			languageRadioButton1 = (RadioButton) languageSetting.getChildAt(0);
			radioLayoutParams = (android.widget.RadioGroup.LayoutParams) languageRadioButton1
					.getLayoutParams();
			radioLayoutParams.width = (int) radioResult.scaleWidth;
			radioLayoutParams.height = (int) radioResult.scaleHeight;
			radioLayoutParams.rightMargin = (int) radio1MarginLeft.scaleWidth;
			languageRadioButton1.setLayoutParams(radioLayoutParams);

			languageRadioButton2 = (RadioButton) languageSetting.getChildAt(1);
			radioLayoutParams = (android.widget.RadioGroup.LayoutParams) languageRadioButton2
					.getLayoutParams();
			radioLayoutParams.width = (int) radioResult.scaleWidth;
			radioLayoutParams.height = (int) radioResult.scaleHeight;
			radioLayoutParams.rightMargin = (int) radio1MarginLeft.scaleWidth;
			languageRadioButton2.setLayoutParams(radioLayoutParams);
			// In type 4 the second button stands for "en" instead of "cn".
			if (language.equals("en")) {
				configBitmap = BitmapManager.getBitmapFromId(context,
						R.drawable.set_language_en_4_record_off, 1);
				languageRadioButton2.setChecked(true);
				
			} else if(language.equals("sn"))  {
				configBitmap = BitmapManager.getBitmapFromId(context,
						R.drawable.set_language_sn_4_record_off, 1);
				languageRadioButton1.setChecked(true);
				
			}
			break;
		}
		// The settings image is added after the other views with MATCH_PARENT size, so it covers
		// the whole page layout.
		configImage.setImageBitmap(configBitmap);
		mainLayout.addView(configImage, new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT));

		onCompletionListener = new MediaPlayer.OnCompletionListener() {

			@Override
			public void onCompletion(MediaPlayer mp) {
			}
		};
	}

	/**
	 * Fills the catalog list from pageConfig. Any exception here, such as a missing "textColor" or
	 * "sn" entry, a color with fewer than three parts, a substring out of range or a non-Dict
	 * array item, ends the parsing and switches the page to the settings layout.
	 */
	@SuppressLint("NewApi")
	private void readConfig() {
		try {
			// The color string is split on commas into three parts, one each for red, green and
			// blue.
			String[] color = pageConfig.getConfiguration("textColor").getValue()
					.split(",");
			
			// Red drops the first two characters of the first part, green drops the first and last
			// characters of the second part, and blue drops the first two characters of the third
			// part before conversion to int.
			int red = StringUtils.toInt(color[0].substring(2));
			int green = StringUtils.toInt(color[1].substring(1, color[1].length() -1 ));
			int blue = StringUtils.toInt(color[2].substring(2));
			textColor = Color.rgb(red, green, blue);
			// Entries are always read from the "sn" array, whatever language the book is set to.
			Array objArray = pageConfig.getConfigurationArray("sn");
			capArrayList.clear();
			for(int i= 0 ; i < objArray.size() ; i ++) {
				ATCatalogPageItem capItem = new ATCatalogPageItem();
				Dict tmpDict = (Dict) objArray.get(i);
				// Each row name gets a middle-dot prefix; the page value is kept as a string and
				// converted only on click.
				capItem.setName("· " + tmpDict.getConfiguration("name").getValue());
				capItem.setPageIndex(tmpDict.getConfiguration("page").getValue());
				capArrayList.add(capItem);
			}
			// The adapter is updated only after every entry parsed, so a failure midway leaves the
			// adapter's earlier data in place.
			adapter.setData(capArrayList);
			adapter.setTextColor(textColor);	
			adapter.notifyDataSetChanged();
			
		} catch (Exception e) {
			// no usable catalog data: show the settings layout instead
			readConfig(context);
		}
	}

	/**
	 * Inflates the page layout once and sizes the catalog list from design coordinates scaled to
	 * the page size, so setPageSize must come before the first build.
	 */
	private void initView(Context context) {
		ScreenScaleResult Sizeresult = ScreenScaleUtil.bookScaleLocation(400,
				490, pageWidth, pageHeight);
		ScreenScaleResult locationResult = ScreenScaleUtil.bookScaleLocation(
				536, 120, pageWidth, pageHeight);

		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mainLayout = (RelativeLayout) mInflater.inflate(R.layout.page_atcatalog_layout, null);
		txtImage = (ImageView) mainLayout.findViewById(R.id.text_img);
		listView = (ListView) mainLayout.findViewById(R.id.catalogue);
		adapter = new ATCatalogPageAdapter(context, context.getResources().getDimensionPixelOffset(R.dimen.ATCatalogPage_TextSize));
		listView.setAdapter(adapter);
		// Row clicks flip to the entry's page converted to a zero-based index: a page value of "5"
		// calls filpTo(4). bookPageListener must be set by then.
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				ATCatalogPageItem capItem = (ATCatalogPageItem) adapter.getItem(position);
				bookPageListener.filpTo(StringUtils.toInt(capItem.getPageIndex()) - 1);
			}
		});
		// A transparent selector keeps clicked rows from showing a highlight.
		listView.setSelector(new ColorDrawable(context.getResources().getColor(R.color.full_transparent)));
		// The list's existing layout params are changed in place with the scaled size and margins.
		listViewParams = (RelativeLayout.LayoutParams) listView.getLayoutParams();
		listViewParams.width = (int) Sizeresult.scaleWidth;
		listViewParams.height = (int) Sizeresult.scaleHeight;
		listViewParams.leftMargin = (int) locationResult.scaleWidth;
		listViewParams.topMargin = (int) locationResult.scaleHeight;
	}

	/**
	 * Holds nothing to release; views and bitmaps stay referenced by this page.
	 */
	@Override
	public void clear() {
	}

	/**
	 * Only stops store audio that is already playing; this page plays nothing and does not use
	 * pagePlayListener.
	 */
	@Override
	public void playPage(PagePlayListener pagePlayListener) {
		if(StoreAudioPlay.getStoreAudioPaly().isPlayingStore())
			StoreAudioPlay.getStoreAudioPaly().stopStoreAudio();
	}

	/**
	 * Copies the configuration, identity, size and listener into a new page but no views, so the
	 * copy inflates its own layout on its first build. The Dict and BookConfig objects are shared
	 * by reference, so settings changed on one page show up in the other.
	 */
	@Override
	public Page clonePage() {
		Page catalogPage = new ATCatalogPage();

		catalogPage.setPageConfig(pageConfig, bookConfig);
		catalogPage.setPageType(pageType);
		catalogPage.setPageIndex(index);
		catalogPage.setPageId(bookID);
		catalogPage.setPageSize(pageWidth, pageHeight);
		catalogPage.setBookPageListener(bookPageListener);
		return catalogPage;
	}

	/**
	 * Must be called before the first build, because initView scales the list size from these
	 * values only once.
	 */
	@Override
	public void setPageSize(float width, float height) {
		this.pageWidth = width;
		this.pageHeight = height;
	}

	@Override
	public void setBookPageListener(BookPageListener listener) {
		this.bookPageListener = listener;
	}

	/**
	 * Returns false, so this page never consumes key-up events.
	 */
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent keyEvent) {
		return false;
	}

}
