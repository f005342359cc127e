/*
 * Runs the app's activities in landscape on the bundled book: the splash opening home, home
 * opening the reader, and the reader flipping pages, changing volume and pausing narration. The
 * narration player and a plist dump screen are tested too. Time moves only through idle, and
 * started activities are read from the shadowed application. The pages the reader plays are taken
 * from log lines it writes under its class name; setUp clears ShadowLog, which played and the dump
 * test read.
 */
package apple.tree.ireading.ireadingjdi004;

import static apple.tree.ireading.ireadingjdi004.TestSupport.bitmap;
import static apple.tree.ireading.ireadingjdi004.TestSupport.idle;
import static apple.tree.ireading.ireadingjdi004.TestSupport.pixel;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evnovex.ireading.store.unit.StoreAudioPlay;
import com.longevitysoft.android.DumActivity;
import com.talnerex.activity.AppStart;
import com.talnerex.activity.BookPage;
import com.talnerex.activity.IndexActivity;
import com.talnerex.unit.Constant;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

/** Splash, home and reader as the app joins them, on the bundled book. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "land")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScreensTest {

	@Before
	public void setUp() {
		TestSupport.reset(60000);
		ShadowLog.clear();
	}

	/**
	 * Each call takes the next started intent off the shadow's queue and gives null when none is
	 * left, so one start is consumed per call.
	 */
	private static Intent nextStarted() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	@Test
	public void splashOpensHomeAfterTwoAndAHalfSeconds() {
		AppStart splash = Robolectric.buildActivity(AppStart.class).setup().get();
		assertNotNull(splash.findViewById(R.id.root_view).getBackground());
		// At 2400 ms nothing has started; 100 ms later home has been started and the splash is
		// finishing.
		idle(2400);
		assertNull(nextStarted());
		idle(100);
		assertEquals(IndexActivity.class.getName(), nextStarted().getComponent().getClassName());
		assertTrue(splash.isFinishing());
	}

	@Test
	public void splashDestroyedEarlyOpensNothing() {
		ActivityController<AppStart> splash = Robolectric.buildActivity(AppStart.class).setup();
		idle(1000);
		// Destroying the splash at 1000 ms must cancel the pending start, so nothing starts by
		// 4000 ms.
		splash.pause().stop().destroy();
		idle(3000);
		assertNull(nextStarted());
	}

	@Test
	public void homeShowsExcerptAndReadOpensReader() {
		IndexActivity home = Robolectric.buildActivity(IndexActivity.class).setup().get();
		// Running the main looper lets layout finish, so the bounds and the text layout height
		// below are real.
		idle(0);
		TextView content = home.findViewById(R.id.book_content);
		assertEquals(Constant.BookContent, content.getText().toString());
		// the whole excerpt stands above the Read button
		assertTrue(content.getBottom() <= home.findViewById(R.id.read_btn).getTop());
		assertTrue(content.getLayout().getHeight() <= content.getHeight());
		assertEquals(Constant.BookContent, ((TextView) home.findViewById(R.id.book_content_shade)).getText().toString());
		home.findViewById(R.id.read_btn).performClick();
		assertEquals(BookPage.class.getName(), nextStarted().getComponent().getClassName());
	}

	@Test
	public void backAsksAndOnlyConfirmFinishes() {
		IndexActivity home = Robolectric.buildActivity(IndexActivity.class).setup().get();
		// onKeyUp returns true for back and shows a confirmation dialog whose message names the
		// book.
		assertTrue(home.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK)));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertTrue(shadowOf(dialog).getMessage().toString().contains("小锡兵"));
		// The positive button keeps home open; only the negative one finishes it.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle(0);
		assertFalse(home.isFinishing());
		home.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		idle(0);
		assertTrue(home.isFinishing());
	}

	/** The page types BookPage reported playing, in order. */
	private static List<String> played() {
		List<String> types = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(BookPage.class.getName())) {
			// The prefix uses a full-width colon, so page： is five characters and substring(5)
			// leaves just the page type.
			if (item.msg.startsWith("page：")) {
				types.add(item.msg.substring(5));
			}
		}
		return types;
	}

	@Test
	public void readerFramesBookAndPlaysPageOneUntilItsVoiceEnds() {
		// The wait below adds 150 and 200 ms to the 1000 given here; by then the reader has moved
		// on to page 2 and shows a different image.
		TestSupport.media(1000);
		BookPage reader = Robolectric.buildActivity(BookPage.class).setup().get();
		idle(0);
		// The book frame has a bitmap, and page 1 is logged and narrating as soon as the reader
		// starts.
		assertNotNull(bitmap((ImageView) reader.findViewById(R.id.book_bk)));
		assertEquals(List.of("ATTextPage"), played());
		assertTrue(StoreAudioPlay.getStoreAudioPaly().isPlayingStore());
		ViewGroup flip = reader.findViewById(R.id.page_controller);
		ImageView shown = flip.findViewById(R.id.book_img_bg);
		int firstPage = pixel(shown);
		idle(1000 + 150 + 200);
		assertEquals(List.of("ATTextPage", "ATImageTextPage"), played());
		assertFalse(firstPage == pixel(shown));
	}

	@Test
	public void keysFlipOnePageAtATimeAndTheEndImageIsLast() {
		BookPage reader = Robolectric.buildActivity(BookPage.class).setup().get();
		idle(0);
		KeyEvent up = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_RIGHT);
		reader.onKeyUp(KeyEvent.KEYCODE_DPAD_RIGHT, up);
		reader.onKeyUp(KeyEvent.KEYCODE_DPAD_RIGHT, up); // dropped: a swipe is under way
		idle(300);
		assertEquals(List.of("ATTextPage", "ATImageTextPage"), played());
		// Left goes back to page 1, which becomes the third log entry.
		reader.onKeyUp(KeyEvent.KEYCODE_DPAD_LEFT, up);
		idle(300);
		assertEquals("ATTextPage", played().get(2));
		// Six more presses: the 3 entries so far plus 4 new ones make 7, and the remaining presses
		// add none.
		for (int i = 0; i < 6; i++) {
			reader.onKeyUp(KeyEvent.KEYCODE_DPAD_RIGHT, up);
			idle(300);
		}
		// page_count - 1 positions: the flip stops at the last, which shows the end image
		List<String> types = played();
		assertEquals("ATMotherKnowPage", types.get(types.size() - 1));
		assertEquals(7, types.size());
		ImageView shown = reader.findViewById(R.id.page_controller).findViewById(R.id.book_img_bg);
		int purple = pixel(shown);
		// pixel gives ARGB, so the low byte is blue and the next one green.
		assertTrue((purple & 0xFF) > ((purple >> 8) & 0xFF)); // endpage_bg: more blue than green
	}

	@Test
	public void volumeButtonsMoveMusicVolumeAndBar() {
		AudioManager audio = (AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE);
		audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
		BookPage reader = Robolectric.buildActivity(BookPage.class).setup().get();
		int max = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		int full = reader.getResources().getDimensionPixelOffset(R.dimen.volume_seek_bg_height);
		ImageView bar = reader.findViewById(R.id.progress_value);
		// The bar height is full * volume / max in integer arithmetic, starting from volume 5.
		assertEquals(full * 5 / max, bar.getLayoutParams().height);
		reader.findViewById(R.id.volume_up_btn).performClick();
		assertEquals(6, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		assertEquals(full * 6 / max, bar.getLayoutParams().height);
		reader.findViewById(R.id.volume_down_btn).performClick();
		reader.findViewById(R.id.volume_down_btn).performClick();
		// One press up then two down: 5, 6, 4.
		assertEquals(4, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		assertEquals(full * 4 / max, bar.getLayoutParams().height);
	}

	@Test
	public void pauseStopsNarrationAndResumeReplaysPage() {
		ActivityController<BookPage> reader = Robolectric.buildActivity(BookPage.class).setup();
		idle(0);
		assertTrue(StoreAudioPlay.getStoreAudioPaly().isPlayingStore());
		// Pausing the activity stops narration; resuming replays page 1, which is logged a second
		// time.
		reader.pause();
		assertFalse(StoreAudioPlay.getStoreAudioPaly().isPlayingStore());
		reader.resume();
		idle(0);
		assertTrue(StoreAudioPlay.getStoreAudioPaly().isPlayingStore());
		assertEquals(List.of("ATTextPage", "ATTextPage"), played());
	}

	@Test
	public void narrationPlayerContinuesAfterStopAndPlaysAfterDestroy() {
		Context context = RuntimeEnvironment.getApplication();
		StoreAudioPlay audio = StoreAudioPlay.getStoreAudioPaly();
		audio.playStoreAudioFromAsset(context, "book/voice_1_0_cn.mp3");
		// The private player field is read by reflection so its shadow can be told to throw on
		// calls made in the wrong state.
		MediaPlayer player = ReflectionHelpers.getField(audio, "storeVoicePlayer");
		// as on a device, a call in a state that does not allow it throws
		shadowOf(player).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.ASSERT);
		audio.stopStoreAudio();
		// Continue after stop must be a legal call and leave narration playing.
		audio.playStoreContinue();
		assertTrue(audio.isPlayingStore());
		audio.playStoreAudioFromResName(context, "text_3_0_sn.png"); // any raw resource plays in the host
		// Playing from a resource name replaces the player, and the old one must end up released,
		// in state END.
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState()); // the replaced player is released
		audio.destroyStoreAudio();
		// After destroy the singleton must still hand out a player that plays.
		StoreAudioPlay.getStoreAudioPaly().playStoreAudioFromAsset(context, "book/voice_1_0_cn.mp3");
		assertTrue(StoreAudioPlay.getStoreAudioPaly().isPlayingStore());
	}

	@Test
	public void dumpLogsTypeOfEachEntry() {
		// Building DumActivity logs each page type of the plist it reads under the tag plist;
		// three entries are expected, in order.
		Robolectric.buildActivity(DumActivity.class).setup();
		List<String> types = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("plist")) {
			types.add(item.msg);
		}
		assertEquals(List.of("ATPage", "ATTextPage", "ATNewEndPage"), types);
	}
}
