/*
 * Shows a book. It reads the book config and page list from assets, sizes the book frame to the
 * screen, fills a flip view with page images, and for the current page builds that page's view
 * into pageLayout and plays it. When a page finishes playing, a delayed message turns to the next
 * page. Every page turn from keys or from completion is a fake touch swipe that pageHandler feeds
 * into the flip view. Page audio goes through the StoreAudioPlay singleton, which is stopped on
 * pause, and resume plays the current page again from its start.
 */
package com.talnerex.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import apple.tree.ireading.ireadingjdi004.R;

import com.veldalin.event.IViewFlipListener;
import com.veldalin.flip.FlipViewController;
import com.evnovex.ireading.store.bean.BookConfig;
import com.evnovex.ireading.store.page.Page;
import com.evnovex.ireading.store.page.PageList;
import com.evnovex.ireading.store.page.PagePlayListener;
import com.evnovex.ireading.store.ui.even.BookPageListener;
import com.evnovex.ireading.store.unit.BookManager;
import com.evnovex.ireading.store.unit.ScreenScaleUtil;
import com.evnovex.ireading.store.unit.StoreAudioPlay;
import com.talnerex.IReadingApplication;
import com.talnerex.UIHelper;
import com.talnerex.ui.adapter.BookPageAdatper;
import com.talnerex.unit.Constant;
import com.longevitysoft.android.xml.plist.domain.Dict;
import com.mirezo.unit.BitmapManager;
import com.mirezo.unit.FileUtils;
import com.mirezo.unit.Logger;
import com.mirezo.unit.StringUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class BookPage extends BaseActivity implements BookPageListener, IViewFlipListener {
	private BookConfig bookConfig;
	private PageList bookPageList;
	private int page_count;
	private RelativeLayout mainLayout;
	private RelativeLayout pageLayout;
	private View pageView;
	private Bitmap backgroundBitmap;
	Context mContext;
	private FlipViewController flipView;
	private ImageView bookBkImageView;
	private BookPageAdatper bookAdapger;
	/**
	 * Index of the page last passed to playPage, or -1 before the first one; onResume replays it.
	 */
	private int current_page = -1;
	private AudioManager audioManager = null;
	private RelativeLayout volumeArea;
	private Button volumeUpBtn;
	private Button volumeDownBtn;
	private ImageView text;
	private ImageView vulumeValue;
	/**
	 * True from toNext or toPre until the simulated up event is sent, so turn requests made during
	 * a running swipe are dropped.
	 */
	private boolean isFliping = false;
	/**
	 * Starts true so that the onResume following onCreate does not play a page a second time,
	 * since init already posts page 0.
	 */
	private boolean isPlaying = true;

	/**
	 * Direction tags carried in msg.obj through every swipe step.
	 */
	private final int forword = 1;
	private final int forback = 2;
	/**
	 * Message code for a page turn requested after a page finishes playing. It must not clash with
	 * the swipe step codes 0 to 3 or with PLAY_PAGE.
	 */
	private final int toNext = 74019;

	// Simulates a swipe on the flip view: down, then move, then up
	@SuppressLint("HandlerLeak")
	private Handler pageHandler = new Handler() {
		@SuppressLint("Recycle")
		public void handleMessage(Message msg) {
			MotionEvent e = null;
			switch (msg.what) {
			case 0:
				// Step 0 presses at 0,0 and schedules the move 50 ms later with the same
				// direction. A toNext call therefore gives down, move and up about 50 ms apart,
				// roughly 150 ms in all.
				e = MotionEvent.obtain(1, 1, MotionEvent.ACTION_DOWN, 0, 0, 1, 1, 1, 0, 0, 1, 1);
				flipView.onTouchEvent(e);
				sendMessageDelayed(obtainMessage(2, msg.obj), 50);
				break;
			case 1:
			case 3:
				// Step 1 releases at the moved position, which ends the swipe and lets the next
				// turn start.
				int upDirection = StringUtils.toInt(msg.obj);
				if (upDirection == forword) {
					// A forward swipe releases to the left of the press, at -30, and a back swipe
					// releases to the right, at 30.
					e = MotionEvent.obtain(1, 1, MotionEvent.ACTION_UP, -30, -30, 1, 1, 1, -30, -30, 1, 1);
				} else if (upDirection == forback) {
					e = MotionEvent.obtain(1, 1, MotionEvent.ACTION_UP, 30, 30, 1, 1, 1, 30, 30, 1, 1);
				}
				flipView.onTouchEvent(e);
				isFliping = false;
				break;
			case 2:
				int moveDirection = StringUtils.toInt(msg.obj);
				// Step 2 drags 30 pixels left for forward or right for back, then schedules the
				// release 50 ms later.
				if (moveDirection == forword) {
					e = MotionEvent.obtain(1, 1, MotionEvent.ACTION_MOVE, -30, -30, 1, 1, 1, -30, -30, 1, 1);
				} else if (moveDirection == forback) {
					e = MotionEvent.obtain(1, 1, MotionEvent.ACTION_MOVE, 30, 30, 1, 1, 1, 30, 30, 1, 1);
				}
				flipView.onTouchEvent(e);
				sendMessageDelayed(obtainMessage(1, msg.obj), 50);
				break;
			case toNext:
				toNext();
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		init();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// onPause cleared the flag and stopped the audio, so the current page is played again from
		// its start through mHandler.
		if (!isPlaying) {
			isPlaying = true;
			mHandler.obtainMessage(PLAY_PAGE, current_page, current_page).sendToTarget();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Audio is stopped rather than paused, because resume replays the whole page.
		if (StoreAudioPlay.getStoreAudioPaly().isPlayingStore()) {
			StoreAudioPlay.getStoreAudioPaly().stopStoreAudio();
		}
		isPlaying = false;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// pending swipe steps and page plays must not reach the destroyed screen
		pageHandler.removeCallbacksAndMessages(null);
		mHandler.removeCallbacksAndMessages(null);
		clearBitmapCache();
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_VOLUME_UP:
		case KeyEvent.KEYCODE_VOLUME_DOWN:
			// Only the level bar is redrawn here; the key still goes to default handling.
			setVolum();
			return super.onKeyUp(keyCode, event);
		case KeyEvent.KEYCODE_DPAD_RIGHT:
			toNext();
			return true;
		case KeyEvent.KEYCODE_DPAD_LEFT:
			toPre();
			return true;
		// Up and down are consumed so that they do nothing.
		case KeyEvent.KEYCODE_DPAD_UP:
			return true;
		case KeyEvent.KEYCODE_DPAD_DOWN:
			return true;
		}
		return super.onKeyUp(keyCode, event);
	}

	@Override
	protected void onMyClick(View v) {
		switch (v.getId()) {
		case R.id.volume_up_btn:
			volumeUP();
			break;
		case R.id.volume_down_btn:
			volumeDown();
			break;
		}
	}

	@Override
	public void onPageChange(int index) {
		// Posted rather than called, so the page plays after the flip view's callback returns.
		mHandler.obtainMessage(PLAY_PAGE, index, index).sendToTarget();
	}

	@Override
	public void filpTo(int index) {
		// Moves the flip view and plays the page at once, not through mHandler.
		flipView.setSelection(index);
		playPage(index);
	}

	@Override
	public void playVoice(String voice) {
		// Any clip that is playing is stopped first, then the asset is loaded into the same shared
		// player.
		if (StoreAudioPlay.getStoreAudioPaly().isPlayingStore()) {
			StoreAudioPlay.getStoreAudioPaly().stopStoreAudio();
		}
		StoreAudioPlay.getStoreAudioPaly().playStoreAudioFromAsset(mContext, voice);
	}

	private void init() {
		setContentView(R.layout.activity_book_page);
		mainLayout = (RelativeLayout) findViewById(R.id.main_layout);
		bookBkImageView = (ImageView) mainLayout.findViewById(R.id.book_bk);
		flipView = (FlipViewController) findViewById(R.id.page_controller);
		pageLayout = (RelativeLayout) findViewById(R.id.page_layout);
		// initBookFrame must run before readBookPlist, which scales the pages with
		// Constant.BOOK_BK_RESULT. readBookPlist must in turn fill imageBgList before the adapter
		// is built.
		initBookFrame();
		readBookPlist();
		setBackground();
		bookAdapger = new BookPageAdatper(mContext, imageBgList);
		flipView.setAdapter(bookAdapger);
		flipView.setViewFilelistener(this);
		// Posted to the main looper, so page 0 plays only after onCreate, including the volume
		// setup below, has finished.
		mHandler.obtainMessage(PLAY_PAGE, 0, 0).sendToTarget();

		volumeArea = (RelativeLayout) findViewById(R.id.volumeArea);
		volumeUpBtn = (Button) findViewById(R.id.volume_up_btn);
		addViewListener(volumeUpBtn);
		volumeDownBtn = (Button) findViewById(R.id.volume_down_btn);
		addViewListener(volumeDownBtn);
		vulumeValue = (ImageView) findViewById(R.id.progress_value);
		audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		// Needs audioManager and vulumeValue, which are set just above.
		setVolum();
	}

	private void initBookFrame() {
		// Computed once per process and kept in Constant, so later BookPage instances reuse the
		// same size and the same layout params object.
		if (Constant.BOOK_BK_RESULT == null) {
			Constant.BOOK_BK_RESULT = ScreenScaleUtil.bookScaleBk(UIHelper.getScreenWidth(this), UIHelper.getScreenHeight(this));
			Constant.book_bkParams = new RelativeLayout.LayoutParams((int) Constant.BOOK_BK_RESULT.scaleWidth, (int) Constant.BOOK_BK_RESULT.scaleHeight);
			Constant.book_bkParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		}
		bookBkImageView.setLayoutParams(Constant.book_bkParams);
		Logger.w(TAG, "Constant.BOOK_BK_RESULT=" + Constant.BOOK_BK_RESULT.toString());
	}

	private void setBackground() {
		UIHelper.setBackground(mContext, mainLayout, backgroundBitmap, R.drawable.book_house_bg);
		// The frame image comes from an asset named book plus Constant.BOOK_BG. If that asset
		// cannot be opened, the frame view is left as it is.
		InputStream is = FileUtils.getAssetByName(mContext, "book" + Constant.BOOK_BG);
		if (is != null) {
			Bitmap background = BitmapManager.getBitmapByStream(is, 1);
			bookBkImageView.setImageBitmap(background);
			try {
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	private void readBookPlist() {
		try {
			bookConfig = BookManager.getBookConfigSingle(mContext);
			bookConfig.setLanguage("sn");
			bookPageList = BookManager.getPageListSingleAsset(mContext, this, bookConfig, Constant.BOOK_BK_RESULT.scaleWidth, Constant.BOOK_BK_RESULT.scaleHeight);
		} catch (IOException e) {
			e.printStackTrace();
		}
		page_count = bookPageList.getPageCount();
		Logger.w(TAG, "bookPageList size =" + page_count);
		// Runs for pages 2 to page_count, giving page_count - 1 entries. For example, 5 pages give
		// i = 2 to 5, and the voice names use i - 1, so 1 to 4, plus the local language. With 0 or
		// 1 pages both lists stay empty.
		for (int i = 2; i < page_count + 1; i++) {
			String image = "book/" + getString(com.evnovex.ireading.store.R.string.bg_page2, i);
			imageBgList.add(image);
			String voice = getString(R.string.bg_voice2, (i - 1), 0, IReadingApplication.getLocalLanguage());
			voiceList.add(voice);
		}
	}

	private void toNext() {
		if (!isFliping) {
			isFliping = true;
			// The swipe starts 50 ms later as step 0 of pageHandler.
			pageHandler.sendMessageDelayed(pageHandler.obtainMessage(0, forword), 50);
		}
	}

	private void toPre() {
		if (!isFliping) {
			isFliping = true;
			pageHandler.sendMessageDelayed(pageHandler.obtainMessage(0, forback), 50);
		}
	}

	private void volumeUP() {
		// FLAG_SHOW_UI also shows the system volume panel, and the level bar is redrawn
		// afterwards.
		audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);
		setVolum();
	}

	private void volumeDown() {
		audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
		setVolum();
	}

	private void setVolum() {
		int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		int currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		// The integer math happens before the float multiply, so the height is truncated. For
		// example, a 200 pixel bar at volume 7 of 15 gives 1400 / 15 = 93 pixels. Volume 0 gives
		// 0, and full volume gives the whole bar.
		float currentHeight = mContext.getResources().getDimensionPixelOffset(R.dimen.volume_seek_bg_height) * currentVolume / maxVolume * 1.0f;
		RelativeLayout.LayoutParams layoutParams = (android.widget.RelativeLayout.LayoutParams) vulumeValue.getLayoutParams();
		layoutParams.height = (int) currentHeight;
		vulumeValue.setLayoutParams(layoutParams);
	}

	/**
	 * Message code for mHandler; arg1 carries the page index.
	 */
	private static final int PLAY_PAGE = 8;

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case PLAY_PAGE:
				int index = msg.arg1;
				playPage(index);
				break;
			}
		}
	};

	private Map<String, Page> pageMap = new HashMap<String, Page>();
	int currentPage = -1;

	private void playPage(int index) {
		current_page = index;
		// The page list is 1-based, so index 0 is page 1.
		Page page = bookPageList.getPage(index + 1);
		Page tp = null;
		String pageType = page.getPageType();
		Logger.w(TAG, "page：" + pageType);
		// One Page object is kept per page type. A type seen before is reused by loading this
		// page's id, index and config into it, while a new type is cloned and stored.
		if (pageMap.containsKey(pageType)) {
			tp = pageMap.get(pageType);
			tp.setPageId(page.getPageId());
			tp.setPageIndex(page.getPageIndex());
			tp.setPageConfig((Dict) page.getPage(), bookConfig);
		} else {
			tp = page.clonePage();
			pageMap.put(pageType, tp);
		}

		// The previous page view is removed before the new one is added, so only the newest page
		// view placed from here stays in pageLayout.
		if (pageView != null) {
			pageLayout.removeView(pageView);
		}
		if (tp != null) {
			// The view is rebuilt on every play, even for a reused Page.
			pageView = tp.buildPageViewSingle(mContext);
			if (pageView != null) {
				pageLayout.addView(pageView);
			}
			tp.playPage(new PagePlayListener() {

				@Override
				public void pagePlayCompleted() {
					// 150 ms after the page finishes, a page turn is requested, and toNext drops
					// it if a swipe is still running.
					pageHandler.sendMessageDelayed(pageHandler.obtainMessage(toNext), 150);
				}
			});
		}
	}

	/**
	 * Page image asset paths for the flip view adapter, built in readBookPlist and used again in
	 * clearBitmapCache.
	 */
	private ArrayList<String> imageBgList = new ArrayList<String>();
	private ArrayList<String> voiceList = new ArrayList<String>();
	private ArrayList<String> flowList = new ArrayList<String>();

	private void clearBitmapCache() {
		for (String img : imageBgList) {
			// Each page image path is passed to BitmapManager.reyCache, then backgroundBitmap is
			// recycled.
			BitmapManager.reyCache(img);
		}
		UIHelper.recycleImage(backgroundBitmap);
	}
}
