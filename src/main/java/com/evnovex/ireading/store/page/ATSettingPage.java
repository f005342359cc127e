/*
 * Builds and runs a book's settings page: a text image, a category name field, radio groups for
 * voice reading and page flipping, an optional language group, and a full-size overlay image. The
 * caller sets the page id, index, size, config and listener first, then calls buildPageView or
 * buildPageViewSingle; these inflate the layout once and load the text image from the book's
 * folder or from app resources. Each radio change writes into the BookConfig, refreshes the cached
 * language and saves the config under the page id through DataBaseHelper. A language change also
 * swaps the overlay and reloads the text image. playPage plays the voice path chosen by the last
 * build call.
 */
package com.evnovex.ireading.store.page;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.evnovex.ireading.store.R;
import com.evnovex.ireading.store.bean.BookConfig;
import com.evnovex.ireading.store.db.DataBaseHelper;
import com.evnovex.ireading.store.ui.even.BookPageListener;
import com.evnovex.ireading.store.unit.EnvironmentShare;
import com.evnovex.ireading.store.unit.ScreenScaleResult;
import com.evnovex.ireading.store.unit.ScreenScaleUtil;
import com.evnovex.ireading.store.unit.StoreAudioPlay;
import com.longevitysoft.android.xml.plist.domain.Dict;
import com.mirezo.unit.BitmapManager;

/**
 * One instance owns one inflated view tree, and all three radio listeners read and write the same
 * bookConfig reference.
 */
public class ATSettingPage implements Page {

	private RelativeLayout mainLayout;
	private LayoutInflater mInflater;
	private ImageView txtImage, configImage;
	private RadioGroup autoFilpSetting,autoVioceSetting, languageSetting;
	private RadioButton vioceOn, vioceOff, filpOn, filpOff, languageRadioButton1,languageRadioButton2,languageRadioButton3;
	/**
	 * voice holds the audio path from the last build call. language copies bookConfig's language
	 * on every setPageConfig call and is used to build the resource names.
	 */
	private String voice, language;
	/**
	 * Scratch variable, reassigned to each button's own params before that button is resized.
	 */
	private RadioGroup.LayoutParams radioLayoutParams;
	/**
	 * Overlay shown in configImage. initView picks it from the view type and language, and
	 * languageChangeListener replaces it.
	 */
	private Bitmap configBitmap;
	private MediaPlayer.OnCompletionListener onCompletionListener;
	private Dict pageConfig;
	private BookConfig bookConfig;
	private String bookID, pageType;
	private BookPageListener bookPageListener;
	private float pageWidth, pageHeight;
	/**
	 * Passed as the first format argument to R.string.bg_text, so the text image depends on the
	 * page index while the voice does not.
	 */
	private int index = -1;
	private EditText bookCategoryEditText;
	/** Set by buildPageViewSingle: the text image then comes from app resources. */
	private boolean single;

	@Override
	public void setPageId(String pageID) {
		this.bookID = pageID;
	}

	@Override
	public String getPageId() {
		return this.bookID;
	}

	@Override
	public void setPageIndex(int pageIndex) {
		this.index = pageIndex;
	}

	@Override
	public int getPageIndex() {
		return this.index;
	}

	@Override
	public void setPageType(String pageType) {
		this.pageType = pageType;
	}

	@Override
	public String getPageType() {
		return this.pageType;
	}

	@Override
	public void setPageConfig(Dict pageConfig, BookConfig configInstance) {
		// The radio listeners call this again after changing bookConfig so that the cached
		// language follows the new choice.
		this.pageConfig = pageConfig;
		this.bookConfig = configInstance;
		language = configInstance.getLanguage();
	}

	@Override
	public Object getPage() {
		return this.pageConfig;
	}

	@Override
	public View buildPageView(Context context) {
		// Records the image source so that languageChangeListener reloads the text image from the
		// same place.
		single = false;
		// The layout is inflated only on the first build. initView reads pageWidth, pageHeight and
		// bookConfig, so setPageSize and setPageConfig must come before the first build call.
		// Later calls only reload the text image and recompute the voice path.
		if (mainLayout == null) {
			initView(context);
		}
		// The resource name is formatted with (index, 0, language) and resolved inside the book's
		// folder. The voice uses (0, 0, language), so every index gets the same voice for a given
		// language.
		String txtPath = EnvironmentShare.getBookPageBg(bookID, context.getString(R.string.bg_text, index, 0, language));
		this.voice = EnvironmentShare.getBookPageBg(bookID, context.getString(R.string.bg_voice, 0, 0, language));

		bitmapManager.loadBitmapOfBook(txtPath, txtImage);
		return mainLayout;
	}
	
	@Override
	public View buildPageViewSingle(Context context) {
		single = true;
		if (mainLayout == null) {
			initView(context);
		}
		// Same names as buildPageView, but without the book folder: here they are resolved as app
		// resources.
		String txtPath = context.getString(R.string.bg_text, index, 0, language);
		this.voice = context.getString(R.string.bg_voice, 0, 0, language);
		
		bitmapManager.loadBitmapOfBookFromRes(context, txtPath, txtImage, 1);
		return mainLayout;
	}

	private void initView(Context context) {
		
		// Design size 372 by 60, scaled to the page. Its scaleWidth and scaleHeight become the
		// field's width and height.
		ScreenScaleResult editResult = ScreenScaleUtil.bookScaleLocation(372,60, pageWidth, pageHeight);
		
		// Design point (60, 142). Its scaleWidth becomes the left margin and its scaleHeight the
		// top margin.
		ScreenScaleResult editlocationResult = ScreenScaleUtil.bookScaleLocation( 60,142, pageWidth, pageHeight);

		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mainLayout = (RelativeLayout) mInflater.inflate(R.layout.page_atsetting_layout, null);

		txtImage = (ImageView) mainLayout.findViewById(R.id.text_img);
		
		bookCategoryEditText = (EditText) mainLayout.findViewById(R.id.book_category_name_edit);
		
		RelativeLayout.LayoutParams bookCategoryEditTextlayoutParams = (RelativeLayout.LayoutParams) bookCategoryEditText.getLayoutParams();
		bookCategoryEditTextlayoutParams.height = (int)editResult.scaleHeight;
		bookCategoryEditTextlayoutParams.width = (int)editResult.scaleWidth;
		bookCategoryEditTextlayoutParams.topMargin = (int)editlocationResult.scaleHeight;
		bookCategoryEditTextlayoutParams.leftMargin = (int)editlocationResult.scaleWidth;
		
		bookCategoryEditText.setLayoutParams(bookCategoryEditTextlayoutParams);

		// Created in code and added after every other child (see the addView near the end), so it
		// is drawn above them all and stretched to fill the page.
		configImage = new ImageView(context);
		configImage.setScaleType(ImageView.ScaleType.FIT_XY);

		// Size for buttons in two-choice groups. The 15-unit gap separates two-choice buttons and
		// the 5-unit gap separates the three language buttons.
		ScreenScaleResult radioResult = ScreenScaleUtil.bookScaleRadio2(pageWidth, pageHeight);
		
		ScreenScaleResult radio1MarginLeft = ScreenScaleUtil.bookScaleLocation(15, 0, pageWidth, pageHeight);
		ScreenScaleResult radio2MarginLeft = ScreenScaleUtil.bookScaleLocation(5, 0, pageWidth, pageHeight);
		

		// 语音设置
		autoVioceSetting = (RadioGroup) mainLayout.findViewById(R.id.setting_vioce);
		// The listener is attached before the initial setChecked below. That check therefore fires
		// it, and the unchanged autoreading value is written back to the database.
		autoVioceSetting.setOnCheckedChangeListener(readChangeListener);

		// Relies on layout order: child 0 means "on" and child 1 means "off".
		this.vioceOn = (RadioButton) autoVioceSetting.getChildAt(0);

		radioLayoutParams = (RadioGroup.LayoutParams) vioceOn.getLayoutParams();
		radioLayoutParams.width = (int) radioResult.scaleWidth;
		radioLayoutParams.height = (int) radioResult.scaleHeight;
		radioLayoutParams.rightMargin = (int) radio1MarginLeft.scaleWidth;
		
		vioceOn.setLayoutParams(radioLayoutParams);

		this.vioceOff = (RadioButton) autoVioceSetting.getChildAt(1);
		radioLayoutParams = (RadioGroup.LayoutParams) vioceOff.getLayoutParams();
		radioLayoutParams.width = (int) radioResult.scaleWidth;
		radioLayoutParams.height = (int) radioResult.scaleHeight;

		vioceOff.setLayoutParams(radioLayoutParams);

		// autoreading 1 checks "on" and 0 checks "off". Any other value leaves neither button
		// checked.
		switch (bookConfig.getAutoreading()) {
		case 0:
			vioceOff.setChecked(true);
			break;
		case 1:
			vioceOn.setChecked(true);
			break;
		}
		
		// Design point (202, 342). The flip group sits at y 398 and the language group at y 454,
		// so the rows are 56 units apart.
		ScreenScaleResult autoVioceSettinglocationResult = ScreenScaleUtil.bookScaleLocation(202, 342, pageWidth, pageHeight);
		
		RelativeLayout.LayoutParams autoVioceSettingLayoutParams = (RelativeLayout.LayoutParams) autoVioceSetting
				.getLayoutParams();
		autoVioceSettingLayoutParams.topMargin = (int) (autoVioceSettinglocationResult.scaleHeight);
		autoVioceSettingLayoutParams.leftMargin = (int) (autoVioceSettinglocationResult.scaleWidth);
		autoVioceSetting.setLayoutParams(autoVioceSettingLayoutParams);

		// 翻页方式设置
		autoFilpSetting = (RadioGroup) mainLayout.findViewById(R.id.setting_autofilp);
		autoFilpSetting.setOnCheckedChangeListener(autoFilpChangeListener);

		RelativeLayout.LayoutParams autoFilpLayoutParams = (RelativeLayout.LayoutParams) autoFilpSetting
				.getLayoutParams();
		
		ScreenScaleResult autoFilplocationResult = ScreenScaleUtil.bookScaleLocation(202, 398, pageWidth, pageHeight);
		
		autoFilpLayoutParams.topMargin = (int) autoFilplocationResult.scaleHeight;
		autoFilpLayoutParams.leftMargin = (int) autoFilplocationResult.scaleWidth;
		autoFilpSetting.setLayoutParams(autoFilpLayoutParams);

		this.filpOn = (RadioButton) autoFilpSetting.getChildAt(0);
		this.filpOff = (RadioButton) autoFilpSetting.getChildAt(1);
		
		radioLayoutParams = (RadioGroup.LayoutParams) filpOn.getLayoutParams();
		radioLayoutParams.width = (int) radioResult.scaleWidth;
		radioLayoutParams.height = (int) radioResult.scaleHeight;
		radioLayoutParams.rightMargin = (int) radio1MarginLeft.scaleWidth;

		filpOn.setLayoutParams(radioLayoutParams);
		
		radioLayoutParams = (RadioGroup.LayoutParams) filpOff.getLayoutParams();
		radioLayoutParams.width = (int) radioResult.scaleWidth;
		radioLayoutParams.height = (int) radioResult.scaleHeight;

		filpOff.setLayoutParams(radioLayoutParams);
		
		// Inverted compared with voice: autoflip 0 checks filpOn and 1 checks filpOff.
		// autoFilpChangeListener writes the same mapping back, so the two must change together.
		switch (bookConfig.getAutoflip()) {
		case 0:
			filpOn.setChecked(true);
			break;
		case 1:
			filpOff.setChecked(true);
			break;
		}
		
		// Picks the language UI. Type 0 has three buttons (sn, cn, en), type 2 has two (sn, cn)
		// and type 4 has two (sn, en). Types 1 and 3 only set a fixed overlay. For any other value
		// configBitmap keeps its field value, which is null on this first and only initView call.
		switch (bookConfig.getSettingViewType()) {
			case 0:
				ScreenScaleResult radio3Result = ScreenScaleUtil.bookScaleRadio3(pageWidth, pageHeight);	
				//设置语言
				ScreenScaleResult languagelocationResult = ScreenScaleUtil.bookScaleLocation(197, 454, pageWidth, pageHeight);
				RelativeLayout.LayoutParams languageSettingLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
						
				// Inflated without a parent, so its position comes only from the params given to
				// addView.
				languageSetting = (RadioGroup) mInflater.inflate(R.layout.include_setting_page_radio3_layout, null);
				languageSetting.setOnCheckedChangeListener(languageChangeListener);
				
				languageSettingLayoutParams.topMargin = (int) languagelocationResult.scaleHeight;
				languageSettingLayoutParams.leftMargin = (int) languagelocationResult.scaleWidth;
				mainLayout.addView(languageSetting, languageSettingLayoutParams);
				
				// Child 0 stands for "sn", child 1 for "cn" and child 2 for "en", matching the
				// checks below and languageChangeListener.
				languageRadioButton1 = (RadioButton) languageSetting.getChildAt(0);
				
				radioLayoutParams = (RadioGroup.LayoutParams) languageRadioButton1.getLayoutParams();
				radioLayoutParams.width = (int) radio3Result.scaleWidth;
				radioLayoutParams.height = (int) radio3Result.scaleHeight;
				radioLayoutParams.rightMargin = (int) radio2MarginLeft.scaleWidth;
				languageRadioButton1.setLayoutParams(radioLayoutParams);
				
				languageRadioButton2 = (RadioButton) languageSetting.getChildAt(1);
				
				radioLayoutParams = (RadioGroup.LayoutParams) languageRadioButton2.getLayoutParams();
				radioLayoutParams.width = (int) radio3Result.scaleWidth;
				radioLayoutParams.height = (int) radio3Result.scaleHeight;
				radioLayoutParams.rightMargin = (int) radio2MarginLeft.scaleWidth;
				languageRadioButton2.setLayoutParams(radioLayoutParams);
				
				languageRadioButton3 = (RadioButton) languageSetting.getChildAt(2);
				
				radioLayoutParams = (RadioGroup.LayoutParams) languageRadioButton3.getLayoutParams();
				radioLayoutParams.width = (int) radio3Result.scaleWidth;
				radioLayoutParams.height = (int) radio3Result.scaleHeight;
				radioLayoutParams.rightMargin = (int) radio2MarginLeft.scaleWidth;
				languageRadioButton3.setLayoutParams(radioLayoutParams);
				// The listener is already attached, so these setChecked calls also run
				// languageChangeListener. A language other than the three listed checks no button
				// and leaves the overlay unset.
				if(language.equals("cn")){
					configBitmap = BitmapManager.getBitmapFromId(context, R.drawable.set_language_cn_0_record_off, 1);
					languageRadioButton2.setChecked(true);
				}else if(language.equals("en")){
					languageRadioButton3.setChecked(true);
					configBitmap = BitmapManager.getBitmapFromId(context, R.drawable.set_language_en_0_record_off, 1);
				}else if(language.equals("sn")){
					configBitmap = BitmapManager.getBitmapFromId(context, R.drawable.set_language_sn_0_record_off, 1);
					languageRadioButton1.setChecked(true);
				}
				break;
			case 1:
				configBitmap = BitmapManager.getBitmapFromId(context, R.drawable.set_language_en_1_record_off, 1);
				break;
			case 2:
				//设置语言
				languagelocationResult = ScreenScaleUtil.bookScaleLocation(202, 454, pageWidth, pageHeight);
				languageSettingLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
						
				// Two-button layout. Its buttons use the two-choice size and the 15-unit gap, not
				// the radio3 sizes.
				languageSetting = (RadioGroup) mInflater.inflate(R.layout.include_setting_page_radio2_layout, null);
				languageSetting.setOnCheckedChangeListener(languageChangeListener);
				
				languageSettingLayoutParams.topMargin = (int) languagelocationResult.scaleHeight;
				languageSettingLayoutParams.leftMargin = (int) languagelocationResult.scaleWidth;
				mainLayout.addView(languageSetting, languageSettingLayoutParams);
				
				languageRadioButton1 = (RadioButton) languageSetting.getChildAt(0);
				
				radioLayoutParams = (RadioGroup.LayoutParams) languageRadioButton1.getLayoutParams();
				radioLayoutParams.width = (int) radioResult.scaleWidth;
				radioLayoutParams.height = (int) radioResult.scaleHeight;
				radioLayoutParams.rightMargin = (int) radio1MarginLeft.scaleWidth;
				languageRadioButton1.setLayoutParams(radioLayoutParams);
				
				languageRadioButton2 = (RadioButton) languageSetting.getChildAt(1);
				
				radioLayoutParams = (RadioGroup.LayoutParams) languageRadioButton2.getLayoutParams();
				radioLayoutParams.width = (int) radioResult.scaleWidth;
				radioLayoutParams.height = (int) radioResult.scaleHeight;
				radioLayoutParams.rightMargin = (int) radio1MarginLeft.scaleWidth;
				languageRadioButton2.setLayoutParams(radioLayoutParams);
				
				if(language.equals("cn")){
					configBitmap = BitmapManager.getBitmapFromId(context, R.drawable.set_language_cn_2_record_off, 1);
					languageRadioButton2.setChecked(true);
				}else if(language.equals("sn")){
					configBitmap = BitmapManager.getBitmapFromId(context, R.drawable.set_language_sn_2_record_off, 1);
					languageRadioButton1.setChecked(true);
				}
				break;
			case 3:
				configBitmap = BitmapManager.getBitmapFromId(context, R.drawable.set_language_sn_3_record_off, 1);
				break;
			case 4:
				//设置语言
				languagelocationResult = ScreenScaleUtil.bookScaleLocation(202, 454, pageWidth, pageHeight);
				languageSettingLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
						
				languageSetting = (RadioGroup) mInflater.inflate(R.layout.include_setting_page_radio2_layout, null);
				languageSetting.setOnCheckedChangeListener(languageChangeListener);
				
				languageSettingLayoutParams.topMargin = (int) languagelocationResult.scaleHeight;
				languageSettingLayoutParams.leftMargin = (int) languagelocationResult.scaleWidth;
				mainLayout.addView(languageSetting, languageSettingLayoutParams);
				
				languageRadioButton1 = (RadioButton) languageSetting.getChildAt(0);
				
				radioLayoutParams = (RadioGroup.LayoutParams) languageRadioButton1.getLayoutParams();
				radioLayoutParams.width = (int) radioResult.scaleWidth;
				radioLayoutParams.height = (int) radioResult.scaleHeight;
				radioLayoutParams.rightMargin = (int) radio1MarginLeft.scaleWidth;
				languageRadioButton1.setLayoutParams(radioLayoutParams);
				
				languageRadioButton2 = (RadioButton) languageSetting.getChildAt(1);
				
				radioLayoutParams = (RadioGroup.LayoutParams) languageRadioButton2.getLayoutParams();
				radioLayoutParams.width = (int) radioResult.scaleWidth;
				radioLayoutParams.height = (int) radioResult.scaleHeight;
				radioLayoutParams.rightMargin = (int) radio1MarginLeft.scaleWidth;
				languageRadioButton2.setLayoutParams(radioLayoutParams);
				
				// In type 4 the second button stands for "en", not "cn". languageChangeListener
				// uses the same mapping.
				if(language.equals("en")){
					configBitmap = BitmapManager.getBitmapFromId(context, R.drawable.set_language_en_4_record_off, 1);
					languageRadioButton2.setChecked(true);
				}else if(language.equals("sn")){
					configBitmap = BitmapManager.getBitmapFromId(context, R.drawable.set_language_sn_4_record_off, 1);
					languageRadioButton1.setChecked(true);
				}
				break;
		}
		configImage.setImageBitmap(configBitmap);
		
		// Added last with MATCH_PARENT so the overlay covers the whole page above the controls.
		mainLayout.addView(configImage, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT));

		// Handed to StoreAudioPlay in playPage. Its callback takes no action when playback
		// completes.
		onCompletionListener = new MediaPlayer.OnCompletionListener() {
			
			@Override
			public void onCompletion(MediaPlayer mp) {
				
			}
		};
	}

	@Override
	public void clear() {

	}

	/**
	 * Installs this page's completion listener on the StoreAudioPlay instance, then asks
	 * bookPageListener to play the voice path set by the last build call.
	 */
	@Override
	public void playPage(PagePlayListener playListener) {
		StoreAudioPlay.getStoreAudioPaly().setOnCompletionListener(onCompletionListener);
		bookPageListener.playVoice(voice);
	}

	/**
	 * Copies configuration but not the view, so the clone inflates its own layout on its first
	 * build. The clone shares the same bookConfig and listener objects, so a setting changed on
	 * one page is seen by the other.
	 */
	@Override
	public Page clonePage() {
		Page newPage = new ATSettingPage();
		newPage.setPageConfig(this.pageConfig, this.bookConfig);
		newPage.setPageType(this.pageType);
		newPage.setPageIndex(this.index);
		newPage.setPageId(this.bookID);
		newPage.setPageSize(this.pageWidth, this.pageHeight);
		newPage.setBookPageListener(this.bookPageListener);
		return newPage;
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

		// Returning false leaves every key event unhandled here.
		return false;
	}
	
	/**
	 * Field initializer, so the cache rooted at EnvironmentShare.CACHE_PATH exists before any
	 * build call uses it.
	 */
	private BitmapManager bitmapManager = new BitmapManager(EnvironmentShare.CACHE_PATH);
	
	/**
	 * Finds the checked button by comparing the view for checkedId with the stored buttons by
	 * identity. It then saves the whole bookConfig under bookID.
	 */
	RadioGroup.OnCheckedChangeListener readChangeListener = new RadioGroup.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			if (group.findViewById(checkedId) == vioceOn) {
				bookConfig.setAutoreading(1);
			} else if (group.findViewById(checkedId) == vioceOff) {
				bookConfig.setAutoreading(0);
			}

			// Refreshes the cached language field from bookConfig before the config is saved.
			setPageConfig(pageConfig, bookConfig);
			DataBaseHelper dataBaseHelper = DataBaseHelper.getDataBaseHelper(group.getContext());
			dataBaseHelper.updateBookConfig(bookID, bookConfig);
		}

	};

	RadioGroup.OnCheckedChangeListener autoFilpChangeListener = new RadioGroup.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			if (group.findViewById(checkedId) == filpOn) {
				// filpOn stores 0 and filpOff stores 1, mirroring the switch in initView.
				bookConfig.setAutoflip(0);
			} else if (group.findViewById(checkedId) == filpOff) {
				bookConfig.setAutoflip(1);
			}

			setPageConfig(pageConfig, bookConfig);
			DataBaseHelper dataBaseHelper = DataBaseHelper.getDataBaseHelper(group.getContext());
			dataBaseHelper.updateBookConfig(bookID, bookConfig);
		}

	};

	/**
	 * The meaning of each button depends on the view type. For example, with type 4 and button 2
	 * checked, the en_4 overlay is chosen, language becomes "en", setPageConfig copies it into the
	 * field, and the text image reloads with bg_text formatted as (index, 0, "en").
	 */
	RadioGroup.OnCheckedChangeListener languageChangeListener = new RadioGroup.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			if (group.findViewById(checkedId) == languageRadioButton1) {
				switch (bookConfig.getSettingViewType()) {
					case 0:
						configBitmap = BitmapManager.getBitmapFromId(group.getContext(), R.drawable.set_language_sn_0_record_off, 1);
						bookConfig.setLanguage("sn");
						break;
					case 2:
						configBitmap = BitmapManager.getBitmapFromId(group.getContext(), R.drawable.set_language_sn_2_record_off, 1);
						bookConfig.setLanguage("sn");
						break;
					case 4:
						configBitmap = BitmapManager.getBitmapFromId(group.getContext(), R.drawable.set_language_sn_4_record_off, 1);
						bookConfig.setLanguage("sn");
						break;
				}
			} else if (group.findViewById(checkedId) == languageRadioButton2) {
				switch (bookConfig.getSettingViewType()) {
					case 0:
						configBitmap = BitmapManager.getBitmapFromId(group.getContext(), R.drawable.set_language_cn_0_record_off, 1);
						bookConfig.setLanguage("cn");
						break;
					case 2:
						configBitmap = BitmapManager.getBitmapFromId(group.getContext(), R.drawable.set_language_cn_2_record_off, 1);
						bookConfig.setLanguage("cn");
						break;
					case 4:
						configBitmap = BitmapManager.getBitmapFromId(group.getContext(), R.drawable.set_language_en_4_record_off, 1);
						bookConfig.setLanguage("en");
						break;
				}
			} else if (group.findViewById(checkedId) == languageRadioButton3) {
				// Only view type 0 has a third button.
				switch (bookConfig.getSettingViewType()) {
					case 0:
						configBitmap = BitmapManager.getBitmapFromId(group.getContext(), R.drawable.set_language_en_0_record_off, 1);
						bookConfig.setLanguage("en");
						break;
				}
			}
			// Must run before the reload below, because the reload reads the language field that
			// this call refreshes.
			setPageConfig(pageConfig, bookConfig);
			DataBaseHelper dataBaseHelper = DataBaseHelper.getDataBaseHelper(group.getContext());
			dataBaseHelper.updateBookConfig(bookID, bookConfig);
			// Shows the overlay chosen above. If no case matched, configBitmap keeps its previous
			// value.
			configImage.setImageBitmap(configBitmap);
			// The text image comes from where the page was built: app resources or the book's folder.
			if (single) {
				bitmapManager.loadBitmapOfBookFromRes(group.getContext(), group.getContext().getString(R.string.bg_text, index, 0, language), txtImage, 1);
			} else {
				String txtPath = EnvironmentShare.getBookPageBg(bookID, group.getContext().getString(R.string.bg_text, index, 0, language));
				bitmapManager.loadBitmapOfBook(txtPath, txtImage);
			}
		}
	};

}
