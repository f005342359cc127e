/*
 * Shows a question page made of a text image, a second image that switches among up to four answer
 * images as the user picks a radio tab, and a narrated voice. A build method inflates the layout
 * once, then reads the tab count from the page config and computes the answer image paths, either
 * from the book's files or from bundled assets. playPage starts the slide-in animation and the
 * voice together. It reports to its PagePlayListener only after both have finished, using two
 * flags shared by the animation and audio callbacks. setPageSize, setPageConfig and
 * setBookPageListener must be called before building and playing.
 */
package com.evnovex.ireading.store.page;

import android.content.Context;
import android.media.MediaPlayer;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.evnovex.ireading.store.R;
import com.evnovex.ireading.store.bean.BookConfig;
import com.evnovex.ireading.store.ui.even.BookPageListener;
import com.evnovex.ireading.store.unit.EnvironmentShare;
import com.evnovex.ireading.store.unit.ScreenScaleResult;
import com.evnovex.ireading.store.unit.ScreenScaleUtil;
import com.evnovex.ireading.store.unit.StoreAudioPlay;
import com.longevitysoft.android.xml.plist.domain.Dict;
import com.mirezo.unit.BitmapManager;
import com.mirezo.unit.StringUtils;

public class ATWhyPage implements Page {
	private String pageType;
	private Dict pageConfig;
	private BookConfig bookConfig;
	private String bookID;
	private int index = -1;
	private BookPageListener bookPageListener;
	private PagePlayListener pagePlayListener;
	private LayoutInflater mInflater;
	private RelativeLayout mainLayout;

	private ImageView txtImage;
	private ImageView whyImage;

	private RadioGroup whyGroup;
	/**
	 * Filled in initView from the group's first four children; indexes 0 to 3 match why1 to why4.
	 */
	private RadioButton[] whybButtons = new RadioButton[4];
	// 设备宽高
	private float pageWidth;
	private float pageHeight;

	private String language;

	private Animation animation;
	private Animation groupAnimation;
	/**
	 * Set when the shared slide animation ends; paired with voiceFlag so completion is reported
	 * only once both are true.
	 */
	private boolean animationFlag = false;
	private Animation.AnimationListener animationListener;
	private String voice;
	private String voiceLanguage;
	private boolean voiceFlag = false;
	private MediaPlayer.OnCompletionListener onCompletionListener;
	/**
	 * Fixed IDs given to the four buttons so the checked-change switch can tell them apart.
	 */
	private static final int RADIOBUTTON_ID1 = 30871;
	private static final int RADIOBUTTON_ID2 = 30872;
	private static final int RADIOBUTTON_ID3 = 30873;
	private static final int RADIOBUTTON_ID4 = 30874;

	private String why1;
	private String why2;
	private String why3;
	private String why4;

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
		language = bookConfig.getLanguage();
		// Voice language: "cn" and "sn" both map to "cn", and any other code is used as is, so
		// "en" stays "en". language must be non-null because equals is called on it.
		if(language.equals(Page.KEY_PAGE_LANGUAGE_CN)){
			voiceLanguage = Page.KEY_PAGE_LANGUAGE_CN;
		}else if(language.equals(Page.KEY_PAGE_LANGUAGE_SN)){
			voiceLanguage = Page.KEY_PAGE_LANGUAGE_CN;
		}else{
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
		// readConfig runs on every build because the buttons are reused while the tab count comes
		// from the current page config.
		readConfig();
		// The text and answer images always use the "sn" code; only the voice uses voiceLanguage.
		String path = EnvironmentShare.getBookPageBg(this.bookID, context.getString(
				R.string.bg_text, this.index, 0,Page.KEY_PAGE_LANGUAGE_SN));
		voice = EnvironmentShare.getBookPageBg(this.bookID, context.getString(
				R.string.bg_voice, this.index, 0, voiceLanguage));
		// The second format argument picks the answer from 0 to 3, so index 5 gives why1 to why4
		// from the pairs (5,0) through (5,3).
		why1 = EnvironmentShare.getBookPageBg(this.bookID, context.getString(
				R.string.why_text, this.index,0,Page.KEY_PAGE_LANGUAGE_SN));
		why2 = EnvironmentShare.getBookPageBg(this.bookID, context.getString(
				R.string.why_text, this.index, 1,Page.KEY_PAGE_LANGUAGE_SN));
		why3 = EnvironmentShare.getBookPageBg(this.bookID, context.getString(
				R.string.why_text, this.index, 2,Page.KEY_PAGE_LANGUAGE_SN));
		why4 = EnvironmentShare.getBookPageBg(this.bookID, context.getString(
				R.string.why_text, this.index, 3,Page.KEY_PAGE_LANGUAGE_SN));
		bitmapManager.loadBitmapOfBook(path, txtImage);
		bitmapManager.loadBitmapOfBook(why1, whyImage);
		// Checking the first tab resets the selection so that why1, which was just loaded, is the
		// selected answer.
		whybButtons[0].setChecked(true);
		return mainLayout;
	}

	@Override
	public View buildPageViewSingle(Context context) {
		if (mainLayout == null) {
			initView(context);
		}
		readConfig();
		// Same names from the "2" formats, prefixed with "book/" and read from assets instead of
		// the book's files.
		String path = "book/" + context.getString(
				R.string.bg_text2, this.index, 0,Page.KEY_PAGE_LANGUAGE_SN);
		voice = "book/" + context.getString(
				R.string.bg_voice2, this.index, 0, voiceLanguage);
		why1 = "book/" + context.getString(
				R.string.why_text2, this.index,0,Page.KEY_PAGE_LANGUAGE_SN);
		why2 = "book/" + context.getString(
				R.string.why_text2, this.index, 1,Page.KEY_PAGE_LANGUAGE_SN);
		why3 = "book/" + context.getString(
				R.string.why_text2, this.index, 2,Page.KEY_PAGE_LANGUAGE_SN);
		why4 = "book/" + context.getString(
				R.string.why_text2, this.index, 3,Page.KEY_PAGE_LANGUAGE_SN);
		bitmapManager.loadBitmapOfBookFromAssets(context, path, txtImage,1);
		bitmapManager.loadBitmapOfBookFromAssets(context, why1, whyImage,1);
		whybButtons[0].setChecked(true);
		return mainLayout;
	}

	private void readConfig() {
		// All four buttons are hidden first so tabs left over from a previous config do not stay
		// visible.
		for (int i = 0; i < whybButtons.length; i++) {
			whybButtons[i].setVisibility(View.INVISIBLE);
		}
		
		com.longevitysoft.android.xml.plist.domain.String tabNumberValue = pageConfig.getConfiguration("tabNumber");
		// tabNumber must be 0 to 4; for "2", buttons 0 and 1 show, while 2 and 3 stay invisible
		// but still take their space.
		int tabNum = StringUtils.toInt(tabNumberValue.getValue());
		
		for(int i=0;i<tabNum;i++){
			whybButtons[i].setVisibility(View.VISIBLE);
		}
	}

	private void initView(Context context) {
		// pageWidth and pageHeight must be set through setPageSize before the first build, or the
		// margins are scaled from a zero page size.
		ScreenScaleResult marginResult = ScreenScaleUtil.bookScaleLocation(
				35.0F,
				50.0F, pageWidth,
				pageHeight);
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mainLayout = (RelativeLayout) mInflater.inflate(
				R.layout.page_atwhy_layout, null);
		txtImage = (ImageView) mainLayout.findViewById(R.id.text_img);
		whyImage = (ImageView) mainLayout.findViewById(R.id.why_img);
		whyGroup = (RadioGroup) mainLayout.findViewById(R.id.why_btn_group);
		RelativeLayout.LayoutParams whyParams = (RelativeLayout.LayoutParams) whyGroup
				.getLayoutParams();
		// The params object is changed in place, and the scaled values become the group's bottom
		// and left margins.
		whyParams.bottomMargin = (int) marginResult.scaleHeight;
		whyParams.leftMargin = (int) marginResult.scaleWidth;

		whyGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// book id "0" is the book bundled in assets
				switch (checkedId) {
				case RADIOBUTTON_ID1:
					if (bookID.equals("0")) {
						bitmapManager.loadBitmapOfBookFromAssets(
								group.getContext(), why1, whyImage, 1);
					} else {
						bitmapManager.loadBitmapOfBook(why1, whyImage);
					}
					break;
				case RADIOBUTTON_ID2:
					if (bookID.equals("0")) {
						bitmapManager.loadBitmapOfBookFromAssets(
								group.getContext(), why2, whyImage, 1);
					} else {
						bitmapManager.loadBitmapOfBook(why2, whyImage);
					}
					break;
				case RADIOBUTTON_ID3:
					if (bookID.equals("0")) {
						bitmapManager.loadBitmapOfBookFromAssets(
								group.getContext(), why3, whyImage, 1);
					} else {
						bitmapManager.loadBitmapOfBook(why3, whyImage);
					}
					break;
				case RADIOBUTTON_ID4:
					if (bookID.equals("0")) {
						bitmapManager.loadBitmapOfBookFromAssets(
								group.getContext(), why4, whyImage, 1);
					} else {
						bitmapManager.loadBitmapOfBook(why4, whyImage);
					}
					break;
				default:
					break;
				}

				// The slide animation runs on every tab change, so its end also sets
				// animationFlag.
				whyImage.startAnimation(animation);
			}
		});
		// IDs are assigned after the listener is attached but before any button is checked, so
		// every check reaches a matching case.
		whybButtons[0] = (RadioButton) whyGroup.getChildAt(0);
		whybButtons[0].setId(RADIOBUTTON_ID1);
		whybButtons[1] = (RadioButton) whyGroup.getChildAt(1);
		whybButtons[1].setId(RADIOBUTTON_ID2);
		whybButtons[2] = (RadioButton) whyGroup.getChildAt(2);
		whybButtons[2].setId(RADIOBUTTON_ID3);
		whybButtons[3] = (RadioButton) whyGroup.getChildAt(3);
		whybButtons[3].setId(RADIOBUTTON_ID4);
		onCompletionListener = new MediaPlayer.OnCompletionListener() {

			@Override
			public void onCompletion(MediaPlayer mp) {
				// Whichever of the voice and the animation finishes second sees the other's flag
				// set and reports completion; onAnimationEnd below mirrors this.
				voiceFlag = true;
				if (animationFlag) {
					if (pagePlayListener != null) {
						pagePlayListener.pagePlayCompleted();
					}
				}
			}
		};

		animation = AnimationUtils.loadAnimation(context, R.anim.push_up_in);
		animationListener = new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				animationFlag = true;
				if (voiceFlag) {
					if (pagePlayListener != null) {
						pagePlayListener.pagePlayCompleted();
					}
				}
			}
		};
		animation.setAnimationListener(animationListener);
		groupAnimation = AnimationUtils.loadAnimation(context, R.anim.alpha_in);
	}

	@Override
	public void clear() {

	}

	@Override
	public void playPage(final PagePlayListener pagePlayListener) {
		// Both flags are cleared so a replay again waits for both the voice and the animation.
		animationFlag = false;
		voiceFlag = false;
		this.pagePlayListener = pagePlayListener;
		// The same Animation instance serves both images, and its listener runs the completion
		// check.
		txtImage.startAnimation(animation);
		whyImage.startAnimation(animation);
		whyGroup.startAnimation(groupAnimation);
		// The completion listener is registered on the shared player before playVoice so that the
		// end of this voice is caught; bookPageListener must already be set.
		StoreAudioPlay.getStoreAudioPaly().setOnCompletionListener(
				onCompletionListener);
		bookPageListener.playVoice(voice);
	}

	@Override
	public Page clonePage() {
		// Size and listener are carried over so the clone can lay out its tabs and play its voice;
		// its view is built anew on first use.
		Page page = new ATWhyPage();
		page.setPageConfig(pageConfig, bookConfig);
		page.setPageType(pageType);
		page.setPageIndex(index);
		page.setPageId(bookID);
		page.setPageSize(pageWidth, pageHeight);
		page.setBookPageListener(bookPageListener);
		return page;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		return false;
	}

	@Override
	public void setPageSize(float pageWidth, float pageHeight) {
		this.pageWidth = pageWidth;
		this.pageHeight = pageHeight;
	}

	@Override
	public void setBookPageListener(BookPageListener listener) {
		this.bookPageListener = listener;
	}
}
