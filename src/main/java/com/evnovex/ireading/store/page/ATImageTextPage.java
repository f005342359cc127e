/*
 * Shows a picture page with speech-bubble talks read from the plist page config for the current
 * language. setPageConfig must run before a build, because it fixes the text language and the
 * voice language used in file names. Each build method lazily inflates one reused view tree,
 * resets the read button and bubble, places the first talk and loads the background image.
 * playPage starts the slide-in animation and the page voice together, and it reports completion to
 * the PagePlayListener only after both have finished. Tapping the read button plays one talk's
 * audio and shows its bubble, then on completion moves the button to the next talk, wrapping
 * round.
 */
package com.evnovex.ireading.store.page;

import android.content.Context;
import android.media.MediaPlayer;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evnovex.ireading.store.R;
import com.evnovex.ireading.store.bean.BookConfig;
import com.evnovex.ireading.store.ui.even.BookPageListener;
import com.evnovex.ireading.store.unit.EnvironmentShare;
import com.evnovex.ireading.store.unit.StoreAudioPlay;
import com.longevitysoft.android.xml.plist.domain.Array;
import com.longevitysoft.android.xml.plist.domain.Dict;
import com.mirezo.unit.BitmapManager;

public class ATImageTextPage implements Page {
	private static final String KEY_ORIENTATION = "orientation";
	private static final String KEY_CENTER = "center";
	private static final String KEY_TEXT = "text";
	private static final String KEY_WIDTH = "width";
	private static final String VALUE_RIGHT_UP = "right_up";
	private static final String KEY_TALKS = "talks";
	private LayoutInflater mInflater;
	private RelativeLayout mainLayout;
	private ImageView txtImage;
	private String bookID;
	private String pageType;
	/**
	 * Stays -1 until setPageIndex is called; it is formatted into every image and audio file name.
	 */
	private int index = -1;
	private Dict pageConfig;
	private String language;
	private Button readBtn;
	private Array talks;
	/**
	 * Both parameter objects are shared for the life of the view; setButton mutates them in place
	 * for each talk and reapplies them.
	 */
	private RelativeLayout.LayoutParams readBtnParams = new RelativeLayout.LayoutParams(
			RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
	private RelativeLayout.LayoutParams txtParams = new RelativeLayout.LayoutParams(
			RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
	private TextView talksTxtView;
	private Animation animation;
	private Animation.AnimationListener animationListener;
	private String voice;
	private MediaPlayer.OnCompletionListener onCompletionListener;
	private PagePlayListener pagePlayListener;
	/**
	 * playPage resets animationFlag and voiceFlag, and the two completion callbacks set them;
	 * whichever finishes second sees the other flag true and reports the page as played, provided
	 * a listener was given.
	 */
	private boolean animationFlag = false;
	private boolean voiceFlag = false;
	private BookPageListener bookPageListener;
	private BitmapManager bitmapManager = new BitmapManager(
			EnvironmentShare.CACHE_PATH);
	private String voiceLanguage;
	private BookConfig bookConfig;
	private float pageWidth;
	private float pageHeight;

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
		// Text images use the language as is, but "cn" and "sn" share the "cn" voice files, so for
		// "sn" the image name gets "sn" and the voice name gets "cn".
		this.language = bookConfig.getLanguage();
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
		// Views are created once per instance; later builds reuse them and only refresh
		// visibility, talk placement and file paths.
		if (mainLayout == null) {
			initView(context);
		}
		// The button and the bubble are hidden first, so readConfig shows only the first talk's
		// button, and a page without talks for its language shows neither.
		readBtn.setVisibility(View.GONE);
		talksTxtView.setVisibility(View.GONE);
		// 读取配置
		readConfig();
		// Paths are formatted from the page index, 0 and a language, then resolved against the
		// book's downloaded files by book ID.
		String imagePath = EnvironmentShare.getBookPageBg(this.bookID, context
				.getString(R.string.bg_text, index, 0, language));
		voice = EnvironmentShare.getBookPageBg(this.bookID, context.getString(
				R.string.bg_voice, index, 0, voiceLanguage));

		bitmapManager.loadBitmapOfBook(imagePath, txtImage);
		return mainLayout;
	}

	@Override
	public View buildPageViewSingle(Context context) {
		if (mainLayout == null) {
			initView(context);
		}
		readBtn.setVisibility(View.GONE);
		talksTxtView.setVisibility(View.GONE);
		// 读取配置
		readConfig();
		// The single variant loads the same kind of files from the app's assets under "book/"
		// rather than from the downloaded book.
		String imagePath = "book/"
				+ context.getString(R.string.bg_text2, index, 0, language);
		voice = "book/"
				+ context.getString(R.string.bg_voice2, index, 0, voiceLanguage);

		bitmapManager.loadBitmapOfBookFromAssets(context, imagePath, txtImage,
				1);

		return mainLayout;
	}

	private void readConfig() {
		// 设置读按钮
		Dict value = (Dict) pageConfig.getConfigurationObject(language);
		// A page without an entry for the current language keeps both views hidden; otherwise the
		// button is placed for the first talk.
		if (value != null) {
			talks = value.getConfigurationArray(KEY_TALKS);
			Dict talk = (Dict) talks.get(0);
			setButton(talk, 0);
		}

	}

	private void setButton(Dict talk, final int postion) {
		readBtn.setVisibility(View.VISIBLE);
		// The orientation, center and text entries must all be present in the talk dict.
		String orientation = talk.getConfiguration(KEY_ORIENTATION).getValue();
		String center = talk.getConfiguration(KEY_CENTER).getValue();
		String talksTxt = talk.getConfiguration(KEY_TEXT).getValue();

		// 获取文本宽度
		int width = RelativeLayout.LayoutParams.WRAP_CONTENT;
		// Any exception, including a missing or non-integer width, leaves the bubble at
		// WRAP_CONTENT.
		try {
			width = talk.getConfigurationInteger(KEY_WIDTH).getValue();
		} catch (Exception e) {
			width = RelativeLayout.LayoutParams.WRAP_CONTENT;
		}
		// 右上
		if (VALUE_RIGHT_UP.equals(orientation)) {
			readBtn.setBackgroundResource(R.drawable.talk_right_up);
			talksTxtView.setBackgroundResource(R.drawable.talkbg_right_up);
		}
		// The center entry holds two integers wrapped in one leading and one trailing character;
		// for "{120,340}" the split gives "{120" and "340}", the trims give 120 and 340, and both
		// the button and the bubble get left 120, top 340.
		String[] locations = center.split(",");

		locations[0] = locations[0].substring(1);
		locations[1] = locations[1].substring(0, locations[1].length() - 1);
		// 动态设置位置
		readBtnParams.leftMargin = Integer.valueOf(locations[0]);
		readBtnParams.topMargin = Integer.valueOf(locations[1]);
		txtParams.leftMargin = Integer.valueOf(locations[0]);
		txtParams.topMargin = Integer.valueOf(locations[1]);
		txtParams.width = width;
		readBtn.setLayoutParams(readBtnParams);
		talksTxtView.setLayoutParams(txtParams);
		talksTxtView.setText(talksTxt);

		readBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Talk audio files are numbered from 1, so the talk at position 0 plays file 1.
				String talkPath = EnvironmentShare.getBookPageBg(bookID, v
						.getContext().getString(R.string.page_pix, index,
								(postion + 1), language));
				// Stopping first keeps a previous talk or page voice from overlapping the new one.
				if (StoreAudioPlay.getStoreAudioPaly().isPlayingStore()) {
					StoreAudioPlay.getStoreAudioPaly().stopStoreAudio();
				}
				// This replaces whatever completion listener the player held, including the one
				// playPage installs, for as long as the talk plays.
				StoreAudioPlay.getStoreAudioPaly().setOnCompletionListener(
						new MediaPlayer.OnCompletionListener() {

							@Override
							public void onCompletion(MediaPlayer mp) {
								talksTxtView.setVisibility(View.GONE);
								readBtn.setVisibility(View.VISIBLE);
								// The next talk wraps to 0 past the end; with three talks,
								// finishing position 2 gives i = 3, which is reset to 0. With a
								// single talk i equals postion, so the button stays where it is.
								int i = postion + 1;
								// 说完后
								if (i >= talks.size()) {
									i = 0;
								}
								if (i != postion) {
									setButton((Dict) talks.get(i), i);
								}
							}
						});
				StoreAudioPlay.getStoreAudioPaly().playStoreAudio(talkPath);
				talksTxtView.setVisibility(View.VISIBLE);
				readBtn.setVisibility(View.GONE);

			}
		});

	}

	private void initView(Context context) {
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The layout is inflated with no parent, so the caller attaches the returned layout.
		mainLayout = (RelativeLayout) mInflater.inflate(
				R.layout.page_atimagetext_layout, null);
		txtImage = (ImageView) mainLayout.findViewById(R.id.text_img);
		readBtn = new Button(context);
		talksTxtView = new TextView(context);
		// The button and the bubble are created in code and added after the inflated children, so
		// they draw on top of the image.
		mainLayout.addView(readBtn, readBtnParams);
		mainLayout.addView(talksTxtView, txtParams);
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
				if (ATImageTextPage.this.voiceFlag
						&& null != pagePlayListener) {
					pagePlayListener.pagePlayCompleted();
				}
			}
		};
		animation.setAnimationListener(animationListener);
		onCompletionListener = new MediaPlayer.OnCompletionListener() {

			@Override
			public void onCompletion(MediaPlayer mp) {
				voiceFlag = true;
				if (ATImageTextPage.this.animationFlag
						&& null != pagePlayListener) {
					pagePlayListener.pagePlayCompleted();
				}
			}
		};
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
		this.animationFlag = false;
		this.voiceFlag = false;
		this.pagePlayListener = listener;
		// 开始播放动画
		this.txtImage.startAnimation(animation);
		// 播放语音
		StoreAudioPlay.getStoreAudioPaly().setOnCompletionListener(
				onCompletionListener);
		// The completion listener is registered before the voice starts so that the end of this
		// audio reaches it; bookPageListener must have been set before this call.
		bookPageListener.playVoice(this.voice);

	}

	@Override
	public Page clonePage() {
		// Only configuration, size and listener are copied; the clone inflates its own views on
		// its first build.
		ATImageTextPage page = new ATImageTextPage();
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
	public void setBookPageListener(BookPageListener listener) {
		this.bookPageListener = listener;

	}

}
