/*
 * Shows a book page whose text image animates in while a voice clip plays, and reports completion
 * only after both have finished. setPageConfig chooses the text and voice languages, and a build
 * call creates the view once and resolves the image and voice paths. setBookPageListener must
 * provide the voice player before playPage is called. playPage clears two flags, starts the
 * animation, attaches this page's completion listener to the shared StoreAudioPlay and asks the
 * book listener to play the voice. Whichever of the two ends last calls pagePlayCompleted.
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
import android.widget.RelativeLayout;

import com.evnovex.ireading.store.R;
import com.evnovex.ireading.store.bean.BookConfig;
import com.evnovex.ireading.store.ui.even.BookPageListener;
import com.evnovex.ireading.store.unit.EnvironmentShare;
import com.evnovex.ireading.store.unit.StoreAudioPlay;
import com.longevitysoft.android.xml.plist.domain.Dict;
import com.mirezo.unit.BitmapManager;

public class ATIReadingIdiomPage implements Page {
	
	private LayoutInflater mInflater;
	private RelativeLayout mainLayout;
	private ImageView txtImage;
	private Animation animation;
	private int index = -1;
	private String bookID;
	private String pageType;
	private Dict pageConfig;
	private BookConfig bookConfig;
	private String language;
	private String voiceLanguage;
	private String voice;
	
	private BitmapManager bitmapManager = new BitmapManager(EnvironmentShare.CACHE_PATH);
	
	private MediaPlayer.OnCompletionListener onCompletionListener;
	private Animation.AnimationListener animationListener;
	
	private PagePlayListener pagePlayListener;
	private BookPageListener bookPageListener;
	
	private float pageWidth;
	private float pageHeight;
	
	// Playback completes only once both the animation and the voice have finished
	private boolean animationFlag = false;
	private boolean voiceFlag = false;

	@Override
	public void setPageId(String id) {
		bookID = id;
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
	public void setPageConfig(Dict config, BookConfig bConfig) {
		pageConfig = config;
		bookConfig = bConfig;
		language = bookConfig.getLanguage();
		
		// "cn" and "sn" share the "cn" voice clips. For example, language "sn" loads an "sn" text
		// image but a "cn" voice, and any other language uses its own voice.
		if(language.equals("cn") || language.equals("sn")) {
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
		if (mainLayout == null) {
			initView(context);
		}
		
		String path = EnvironmentShare.getBookPageBg(bookID, context.getString(R.string.bg_text, Integer.valueOf(index),Integer.valueOf(0), language));
		// The image name uses language but the voice name uses voiceLanguage, so the two can
		// differ for the same page.
		voice = EnvironmentShare.getBookPageBg(bookID, context.getString(R.string.bg_voice, Integer.valueOf(index),Integer.valueOf(0), voiceLanguage));
		bitmapManager.loadBitmapOfBook(path, txtImage);
		return mainLayout;
	}

	@Override
	public View buildPageViewSingle(Context context) {
		if (mainLayout == null) {
			initView(context);
		}
		
		String path = context.getString(R.string.bg_text2, Integer.valueOf(index),Integer.valueOf(0), language);
		voice = context.getString(R.string.bg_voice2, Integer.valueOf(index),Integer.valueOf(0), voiceLanguage);
		// Both names are prefixed with "book/" so they point into the assets book folder. The
		// voice path keeps that form for playPage.
		path = "book/" + path;
		voice = "book/" + voice;
		
		bitmapManager.loadBitmapOfBookFromAssets(context, path, txtImage, 1);
		return mainLayout;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		return false;
	}

	private void initView(Context context) {
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated without a parent, and the caller attaches the returned layout.
		mainLayout = (RelativeLayout) mInflater.inflate(R.layout.page_atireadingidiom_layout, null);
		
		txtImage = (ImageView) mainLayout.findViewById(R.id.text_img);
		
		// One Animation is loaded here and reused by every playPage call.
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
				// The flag is set before the other one is checked. If the voice ended first,
				// voiceFlag is already true, so this end completes the page.
				animationFlag = true;
				if(voiceFlag && pagePlayListener != null) {
					pagePlayListener.pagePlayCompleted();
				}
			}
		};
		
		animation.setAnimationListener(animationListener);
		
		onCompletionListener = new MediaPlayer.OnCompletionListener() {
			
			@Override
			public void onCompletion(MediaPlayer mp) {
				// Mirrors onAnimationEnd. For example, if the animation ends and then the voice
				// ends, this call finds animationFlag true and reports completion exactly once.
				voiceFlag = true;
				if(animationFlag && pagePlayListener != null) {
					pagePlayListener.pagePlayCompleted();
				}
			}
		};
	}
	
	@Override
	public void clear() {

	}
	
	@Override
	public void playPage(PagePlayListener pagePlayListener) {
		// Both flags are reset so a replay waits for both parts again instead of completing on
		// flags left from the previous run.
		animationFlag = false;
		voiceFlag = false;
		this.pagePlayListener = pagePlayListener;
		
		txtImage.startAnimation(animation);
		
		StoreAudioPlay.getStoreAudioPaly().setOnCompletionListener(onCompletionListener);
		// The completion listener is set on the shared player before the voice is requested, so
		// the end of this clip reaches this page. bookPageListener must already be set, or this
		// call throws NullPointerException.
		bookPageListener.playVoice(voice);
	}

	@Override
	public Page clonePage() {
		Page page = new ATIReadingIdiomPage();
		page.setPageConfig(pageConfig, bookConfig);
		page.setPageType(pageType);
		page.setPageIndex(index);
		page.setPageId(bookID);
		// Unlike the single-image pages, the copy also receives the size and the book listener, so
		// it can play without further setup.
		page.setPageSize(pageWidth, pageHeight);
		page.setBookPageListener(bookPageListener);
		return page;
	}

	@Override
	public void setPageSize(float width, float height) {
		pageWidth = width;
		pageHeight = height;
	}

	@Override
	public void setBookPageListener(BookPageListener bookPageListener) {
		this.bookPageListener = bookPageListener;
	}
}
