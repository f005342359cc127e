/*
 * Shows a picture page with an optional panel whose button slides an extra picture up while
 * playing a separate voice, and slides it away again. The build methods lazily inflate one reused
 * view tree and load the page picture; they hide the whole panel when the extra picture file or
 * asset is absent. playPage runs the slide-in animation and the page voice and reports to the
 * PagePlayListener once both have ended. The two voices share one player and are told apart by
 * which completion listener is installed. stopMother swaps back to the page listener and restarts
 * the page voice only when that listener is not already in place.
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
import com.evnovex.ireading.store.unit.ScreenScaleResult;
import com.evnovex.ireading.store.unit.ScreenScaleUtil;
import com.evnovex.ireading.store.unit.StoreAudioPlay;
import com.longevitysoft.android.xml.plist.domain.Dict;
import com.mirezo.unit.BitmapManager;
import com.mirezo.unit.FileUtils;

import java.io.IOException;
import java.io.InputStream;

public class ATMotherKnowPage implements Page {

	private LayoutInflater mInflater;
	private RelativeLayout mainLayout;
	private ImageView txtImage;
	private String bookID;
	private String pageType;
	private int index = -1;
	private Dict pageConfig;
	private String language;
	private Animation.AnimationListener animationListener;
	private Animation animation;
	private String voice;
	private MediaPlayer.OnCompletionListener onCompletionListener;
	private PagePlayListener pagePlayListener;
	private boolean animationFlag = false;
	private boolean voiceFlag = false;
	private BookPageListener bookPageListener;
	private BitmapManager bitmapManager = new BitmapManager(
			EnvironmentShare.CACHE_PATH);
	private String voiceLanguage;
	private BookConfig bookConfig;
	private float pageWidth;
	private float pageHeight;
	private ImageView knowBtn;
	private View knowView;
	private ImageView knowImageView;
	private Animation knowImg_up;
	private Animation knowImg_down;
	private MediaPlayer.OnCompletionListener onMotherCompletionListener;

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
		this.language = bookConfig.getLanguage();
		// As in the image-text page, "sn" reuses the "cn" voice files while images keep the book
		// language.
		if (language.equals("cn") || language.equals("sn")) {
			voiceLanguage = "cn";
		} else {
			voiceLanguage = language;
		}
	}

	@Override
	public Object getPage() {
		return this.pageConfig;
	}

	@Override
	public View buildPageView(Context context) {
		// initView reads bookID, pageWidth and pageHeight, so setPageId and setPageSize must be
		// called before the first build.
		if (mainLayout == null) {
			initView(context);
		}
		// 设置Mother按钮
		knowView.setVisibility(View.VISIBLE);
		knowImageView.setVisibility(View.GONE);

		String imagePath = EnvironmentShare.getBookPageBg(this.bookID, context
				.getString(R.string.bg_text, index, 0, language));
		String motherPix = EnvironmentShare.getBookPageBg(this.bookID, context
				.getString(R.string.mother_know_text, index));
		voice = EnvironmentShare.getBookPageBg(this.bookID, context.getString(
				R.string.bg_voice, index, 0, voiceLanguage));

		bitmapManager.loadBitmapOfBook(imagePath, txtImage);
		// When the picture is missing, the whole panel, button included, is hidden.
		if (FileUtils.checkFileExistsFromPath(motherPix)) {
			bitmapManager.loadBitmapOfBook(motherPix, knowImageView);
		} else {
			knowView.setVisibility(View.GONE);
		}
		return mainLayout;
	}

	@Override
	public View buildPageViewSingle(Context context) {
		if (mainLayout == null) {
			initView(context);
		}
		// 设置Mother按钮
		knowView.setVisibility(View.VISIBLE);
		knowImageView.setVisibility(View.GONE);

		String imagePath = "book/"
				+ context.getString(R.string.bg_text2, index, 0, language);
		voice = "book/"
				+ context.getString(R.string.bg_voice2, index, 0, voiceLanguage);
		String motherPix = "book/"
				+ context.getString(R.string.mother_know_text_single, index);

		bitmapManager.loadBitmapOfBookFromAssets(context, imagePath, txtImage,
				1);
		// The asset stream is opened only to test that the file exists and is closed at once; the
		// bitmap manager reads the asset by name itself.
		InputStream in = FileUtils.getAssetByName(context, motherPix);
		if (in != null) {
			try {
				in.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			bitmapManager.loadBitmapOfBookFromAssets(context, motherPix,
					knowImageView, 1);
		} else {
			knowView.setVisibility(View.GONE);
		}
		return mainLayout;
	}

	private void initView(Context context) {
		// The picture's top margin comes from the scaleHeight of ScreenScaleUtil's result for the
		// current page size, truncated to int.
		ScreenScaleResult locationResult = ScreenScaleUtil.bookScaleLocation(1f,
				30f, pageWidth, pageHeight);
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mainLayout = (RelativeLayout) mInflater.inflate(
				R.layout.page_atmotherknow_layout, null);
		txtImage = (ImageView) mainLayout.findViewById(R.id.text_img);
		knowView = mainLayout.findViewById(R.id.mother_area);
		knowBtn = (ImageView) mainLayout.findViewById(R.id.motherknow_btn);
		// The button image is loaded from the book's own files, so each book supplies its own.
		String motherBtnPath = EnvironmentShare.getBookPageBg(bookID,
				"motherKnow_default.lio");
		bitmapManager.loadBitmapOfBook(motherBtnPath, knowBtn);
		knowImageView = (ImageView) mainLayout.findViewById(R.id.motherknow_img);
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) knowImageView
				.getLayoutParams();
		layoutParams.topMargin = (int) locationResult.scaleHeight;

		onCompletionListener = new MediaPlayer.OnCompletionListener() {

			@Override
			public void onCompletion(MediaPlayer mp) {
				voiceFlag = true;
				if (ATMotherKnowPage.this.animationFlag
						&& null != pagePlayListener) {
					pagePlayListener.pagePlayCompleted();
				}
			}
		};
		// When the mother voice ends, stopMother hands the player back to the page voice and
		// restarts it from the beginning; the picture stays up.
		onMotherCompletionListener =new MediaPlayer.OnCompletionListener(){

			@Override
			public void onCompletion(MediaPlayer mp) {
				//停止播放妈妈说
				stopMother();
			}
			
		};

		// 动画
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
				if (ATMotherKnowPage.this.voiceFlag
						&& null != pagePlayListener) {
					pagePlayListener.pagePlayCompleted();
				}
			}
		};

		animation.setAnimationListener(animationListener);
		knowImg_up = AnimationUtils.loadAnimation(context,
				R.anim.mother_page_push_up_in);
		// Visibility is set again when the slide-up starts; only the end of the slide-down hides
		// the picture, so isShown stays true while it slides away.
		knowImg_up.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
				knowImageView.setVisibility(View.VISIBLE);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {

			}
		});
		knowImg_down = AnimationUtils.loadAnimation(context,
				R.anim.mother_page_push_down_in);
		knowImg_down.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				knowImageView.setVisibility(View.GONE);
			}
		});

		// The tap toggles on isShown: if the picture is visible, it slides down and the page voice
		// returns; if it is hidden, it is made visible, slides up and the mother voice plays.
		knowBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (knowImageView.isShown()) {
					knowImageView.startAnimation(knowImg_down);
					stopMother();
				} else {
					knowImageView.setVisibility(View.VISIBLE);
					knowImageView.startAnimation(knowImg_up);
					playMother(v.getContext());
				}
			}
		});

	}

	private void playMother(Context context) {
		String voice = EnvironmentShare.getBookPageBg(bookID,context
				.getString(R.string.mother_know_voice, index));
		// Installing the mother listener is what later tells stopMother that the mother voice is
		// active.
		StoreAudioPlay.getStoreAudioPaly().setOnCompletionListener(onMotherCompletionListener);
		bookPageListener.playVoice(voice);
	}
	
	private void stopMother(){
		// If the page listener is already installed nothing is replayed, so a second call does not
		// restart the page voice again.
		if(StoreAudioPlay.getStoreAudioPaly().getOnCompletionListener()!=onCompletionListener){
			//激活播放文本语音
			StoreAudioPlay.getStoreAudioPaly().setOnCompletionListener(onCompletionListener);
			bookPageListener.playVoice(voice);
		}
	}

	@Override
	public void clear() {

	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		return false;
	}

	@Override
	public void playPage(PagePlayListener listener) {
		// Resetting both flags makes each play report completion once, after the later of the
		// animation and the voice.
		this.animationFlag = false;
		this.voiceFlag = false;
		this.pagePlayListener = listener;
		// 开始播放动画
		this.txtImage.startAnimation(animation);
		// 播放语音
		StoreAudioPlay.getStoreAudioPaly().setOnCompletionListener(
				onCompletionListener);
		bookPageListener.playVoice(this.voice);

	}

	@Override
	public Page clonePage() {
		// Only configuration, size and listener are copied; the clone builds its own views, panel
		// and animations.
		Page activity = new ATMotherKnowPage();
		activity.setPageConfig(pageConfig, bookConfig);
		activity.setPageType(pageType);
		activity.setPageIndex(index);
		activity.setPageId(bookID);
		activity.setPageSize(pageWidth, pageHeight);
		activity.setBookPageListener(bookPageListener);
		return activity;
	}

	@Override
	public void setPageSize(float width, float height) {
		this.pageWidth = width;
		this.pageHeight = height;

	}

	@Override
	public void setBookPageListener(BookPageListener listener) {
		this.bookPageListener = listener;

	}

}
