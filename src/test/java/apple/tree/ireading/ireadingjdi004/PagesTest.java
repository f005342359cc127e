/*
 * Builds reader pages with BookManager, either from the bundled book in app assets (bundled) or
 * from a book written to external storage (downloaded). It then drives their views with clicks,
 * playPage calls and simulated time under Robolectric. Every page gets the same listener, which
 * records the page numbers it flips to and the voice ids it asks for, while completed counts the
 * callbacks that playPage is given. setUp resets the shared test support and creates a new host
 * Activity before each test. That host is the context for building and, through show, the parent
 * that lays views out.
 */
package apple.tree.ireading.ireadingjdi004;

import static apple.tree.ireading.ireadingjdi004.TestSupport.bitmap;
import static apple.tree.ireading.ireadingjdi004.TestSupport.dict;
import static apple.tree.ireading.ireadingjdi004.TestSupport.idle;
import static apple.tree.ireading.ireadingjdi004.TestSupport.pixel;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evnovex.ireading.store.bean.BookConfig;
import com.evnovex.ireading.store.db.DataBaseHelper;
import com.evnovex.ireading.store.page.Page;
import com.evnovex.ireading.store.page.PageList;
import com.evnovex.ireading.store.ui.even.BookPageListener;
import com.evnovex.ireading.store.unit.BookManager;
import com.evnovex.ireading.store.unit.EnvironmentShare;
import com.evnovex.ireading.store.unit.StoreAudioPlay;
import com.longevitysoft.android.xml.plist.domain.Dict;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** The page types, built by BookManager from plists as the reader and a downloaded book use them. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PagesTest {

	/**
	 * Page numbers passed to filpTo, in call order; the catalog tests compare this list with
	 * List.of.
	 */
	private final List<Integer> flips = new ArrayList<Integer>();
	/**
	 * Ids passed to playVoice, in call order; bundled pages report asset paths such as
	 * book/voice_2_0_cn.mp3, and the mother-know page also reports a path inside a book folder.
	 */
	private final List<String> voices = new ArrayList<String>();
	/**
	 * Incremented by the callbacks handed to playPage, so a test can see when and how often a page
	 * reports that it has finished.
	 */
	private int completed;
	private Activity host;

	/**
	 * Every page in these tests is built with this listener; it only records, so flips and voice
	 * requests have no further effect.
	 */
	private final BookPageListener listener = new BookPageListener() {
		public void filpTo(int page) {
			flips.add(page);
		}

		public void playVoice(String id) {
			voices.add(id);
		}
	};

	@Before
	public void setUp() {
		TestSupport.reset(500);
		// A new plain Activity per test, so views built by one test are not attached to another's.
		host = Robolectric.setupActivity(Activity.class);
	}

	/**
	 * Reads the bundled book's config and page list from app assets, sized for a width by height
	 * view, and returns the page with the given number; the view size changes the computed
	 * margins, as the text page at 480 by 360 shows.
	 */
	private Page bundled(int number, float width, float height) throws Exception {
		BookConfig config = BookManager.getBookConfigSingle(host);
		return BookManager.getPageListSingleAsset(host, listener, config, width, height).getPage(number);
	}

	/** A downloaded book written to external storage; entry 0 of the page list is skipped. */
	private PageList downloaded(String id, int viewType, String... entries) throws Exception {
		// Writes config.plist with language sn, autoflip 0, autoreading 1 and the given
		// settingViewType, then page.plist with a leading ATPage dict ahead of the given entries;
		// since that first entry is skipped, entries[k] becomes page k+1, so a single entry is
		// page 1.
		String dir = EnvironmentShare.getBookPath(id);
		TestSupport.write(TestSupport.card(dir + "/config.plist"), TestSupport.plist(
				dict("language", "sn", "autoflip", "0", "autoreading", "1", "settingViewType", "" + viewType)));
		TestSupport.write(TestSupport.card(dir + "/page.plist"),
				TestSupport.plist("<array>" + dict("type", "ATPage") + String.join("", entries) + "</array>"));
		// Config and page list are both read back from the folder just written, at 960 by 720.
		return BookManager.getPageList(listener, id, BookManager.getBookConfig(id), 960, 720);
	}

	/**
	 * Adds the view to the host's content with both dimensions MATCH_PARENT (-1), so it gets laid
	 * out; tests that read pixels or wait for animations call this first.
	 */
	private View show(View page) {
		host.addContentView(page, new ViewGroup.LayoutParams(-1, -1));
		return page;
	}

	/**
	 * Two catalog entries, for pages 2 and 5, used as the sn data of catalog pages; clicking the
	 * second one in an ATCatalogPageEx reports 4 to filpTo.
	 */
	private static final String CATALOG = "<array>" + dict("name", "一", "page", "2") + dict("name", "二", "page", "5") + "</array>";

	@Test
	public void everyTypeBuildsInBothPathsAndPlays() throws Exception {
		// The 25 page type names under test; the last is one the builder is expected not to know.
		String[] types = { "ATPage", "ATXueWawaView", "ATToyaPage", "ATCatalogPage", "ATPDFPage", "ATTextPage",
				"ATIReadingIdiomOfCharPage", "ATImageTextPage", "ATSettingPage", "ATWebPage", "ATEndPage",
				"ATIReadingIdiomPage", "ATNewEndPage", "ATCatalogPageEx", "ATWhyPage", "ATWSCollectionPage",
				"ATWSPuzzlePage", "ATFindYePage", "ATNewStartPage", "ATWeaveStoriesPage", "ATComicPage",
				"ATMotherKnowPage", "ATDisneyTextPage", "ATGoodHabitsPage", "ATFuturePage" };
		String[] entries = new String[types.length];
		for (int i = 0; i < types.length; i++) {
			// ATTextPage gets a lines array with one rect and its text, catalog types get CATALOG
			// and every other type gets one talk, so each type finds data under sn; all entries
			// also carry tabNumber 2 and the same textColor string.
			String sn = "ATTextPage".equals(types[i])
					? dict("lines", "<array>" + dict("rect", "{{10,20},{30,40}}", "texts", "a") + "</array>")
					: dict("talks", "<array>" + dict("orientation", "left", "center", "{1,2}", "text", "t") + "</array>");
			entries[i] = dict("type", types[i], "tabNumber", "2", "textColor", "{{1,{2},{{3", "sn",
					types[i].startsWith("ATCatalog") ? CATALOG : sn);
		}
		PageList pages = downloaded("21", 0, entries);
		// Each given entry becomes a page, the unknown type included, so the count equals
		// types.length, 25.
		assertEquals(types.length, pages.getPageCount());
		for (int i = 0; i < types.length; i++) {
			Page page = pages.getPage(i + 1);
			// Only the last type is expected to be built as ATUnKnowPage, while getPageType still
			// returns the name written in the plist.
			String expected = i == types.length - 1 ? "ATUnKnowPage" : types[i];
			assertEquals(expected, page.getClass().getSimpleName());
			assertEquals(types[i], page.getPageType());
			assertEquals(i + 1, page.getPageIndex());
			// The list view is built and played, then a clone is built through buildPageViewSingle
			// and played; the test requires non-null views and no exception, and does not check
			// completed.
			assertNotNull(types[i], page.buildPageView(host));
			page.playPage(() -> completed++);
			Page single = page.clonePage();
			assertEquals(expected, single.getClass().getSimpleName());
			assertNotNull(types[i], single.buildPageViewSingle(host));
			single.playPage(() -> completed++);
		}
	}

	@Test
	public void imageTextPlaysTalksInTurnAndCompletesAfterVoiceAndAnimation() throws Exception {
		// Bundled page 2 is an image-text page; at 960 by 720, child 1 is the talk button and
		// child 2 the speech bubble.
		Page page = bundled(2, 960, 720);
		RelativeLayout view = (RelativeLayout) show(page.buildPageViewSingle(host));
		Button talk = (Button) view.getChildAt(1);
		TextView bubble = (TextView) view.getChildAt(2);
		assertEquals(View.VISIBLE, talk.getVisibility()); // the first talk's button, as soon as it is built
		assertEquals(View.GONE, bubble.getVisibility());
		RelativeLayout.LayoutParams at = (RelativeLayout.LayoutParams) talk.getLayoutParams();
		// At this size the first talk's button sits at 60, 180 and the bubble is 200 wide.
		assertEquals(60, at.leftMargin);
		assertEquals(180, at.topMargin);
		assertEquals(200, bubble.getLayoutParams().width);

		page.playPage(() -> completed++);
		assertEquals(List.of("book/voice_2_0_cn.mp3"), voices);
		// Calling the player's completion listener ends the narration at once; completion still
		// waits for the page animation, which 600 ms of idle time lets finish.
		StoreAudioPlay.getStoreAudioPaly().getOnCompletionListener().onCompletion(null);
		assertEquals(0, completed); // the animation is still running
		idle(600);
		assertEquals(1, completed);

		// A click shows the bubble, hides the button and starts the talk's clip on the shared
		// player.
		talk.performClick();
		assertEquals(View.VISIBLE, bubble.getVisibility());
		assertEquals(View.GONE, talk.getVisibility());
		assertTrue(StoreAudioPlay.getStoreAudioPaly().isPlayingStore());
		idle(500); // the clip ends: the next talk's button
		assertEquals(View.GONE, bubble.getVisibility());
		assertEquals(View.VISIBLE, talk.getVisibility());
		// The button has moved to the second talk, at left margin 220, and the bubble already
		// holds that talk's text.
		assertEquals(220, ((RelativeLayout.LayoutParams) talk.getLayoutParams()).leftMargin);
		assertEquals("可我站得很稳！", bubble.getText().toString());
		talk.performClick();
		idle(500); // after the last talk, the first again
		assertEquals(60, ((RelativeLayout.LayoutParams) talk.getLayoutParams()).leftMargin);
		assertEquals("我只有一条腿。", bubble.getText().toString());
		// Talk clips do not call the page's completion callback, so completed stays at 1.
		assertEquals(1, completed);
	}

	@Test
	public void downloadedTalkPlaysItsClipFromTheBookFolder() throws Exception {
		List<DataSource> sources = new ArrayList<DataSource>();
		// Records every data source the shadowed player is given and reports each clip as 500 ms
		// long with no preparation delay.
		ShadowMediaPlayer.setMediaInfoProvider(source -> {
			sources.add(source);
			return new ShadowMediaPlayer.MediaInfo(500, 0);
		});
		// Two talks: the first is shown at once, the second after the first clip ends.
		String talks = "<array>" + dict("orientation", "right_up", "center", "{1,2}", "text", "a")
				+ dict("orientation", "left_down", "center", "{3,4}", "text", "b") + "</array>";
		ViewGroup view = (ViewGroup) downloaded("23", 0, dict("type", "ATImageTextPage", "sn", dict("talks", talks)))
				.getPage(1).buildPageView(host);
		View talk = view.getChildAt(1);
		assertEquals(View.VISIBLE, talk.getVisibility());
		talk.performClick();
		// The clip comes from the folder of book 23, named through getBookPageBg, not from the app
		// assets.
		assertEquals(DataSource.toDataSource(EnvironmentShare.getBookPageBg("23", "talk_1_1_sn.mp3")),
				sources.get(sources.size() - 1));
		// After the 500 ms clip the button is visible again, now for the second talk, whose text b
		// is in the bubble.
		idle(500);
		assertEquals(View.VISIBLE, talk.getVisibility());
		assertEquals("b", ((TextView) view.getChildAt(2)).getText().toString());
	}

	@Test
	public void textPageTurnsMarksAndPlacesTextAtScaledRect() throws Exception {
		Page page = bundled(1, 480, 360);
		TextView text = page.buildPageViewSingle(host).findViewById(R.id.at_text);
		assertEquals("小男孩收到了\n二十五个小锡兵。\t最后一个只有一条腿。", text.getText().toString());
		RelativeLayout.LayoutParams at = (RelativeLayout.LayoutParams) text.getLayoutParams();
		// At half the usual size, 480 by 360, the text is placed at 60, 45.
		assertEquals(60, at.leftMargin);
		assertEquals(45, at.topMargin);
		page.playPage(() -> completed++);
		assertEquals(List.of("book/voice_1_0_cn.mp3"), voices);
		// For this page the end of the narration alone completes it; no idle time is needed,
		// unlike the image-text and why pages.
		StoreAudioPlay.getStoreAudioPaly().getOnCompletionListener().onCompletion(null);
		assertEquals(1, completed);
	}

	@Test
	public void catalogListsEntriesAndJumps() throws Exception {
		Page catalog = bundled(3, 960, 720);
		View view = catalog.buildPageViewSingle(host);
		assertNotNull(bitmap((ImageView) view.findViewById(R.id.text_img))); // raw image
		ListView list = view.findViewById(R.id.catalogue);
		assertEquals(3, list.getAdapter().getCount());
		// Building again refills the same list adapter, which must not duplicate entries: the
		// count stays 3.
		catalog.buildPageViewSingle(host); // shown again: each entry once
		assertEquals(3, list.getAdapter().getCount());
		TextView first = (TextView) list.getAdapter().getView(0, null, list);
		assertEquals("· 小锡兵", first.getText().toString());
		// Entry text starts with a dot and uses the color 51, 102, 153.
		assertEquals(Color.rgb(51, 102, 153), first.getCurrentTextColor());
		// A click at position 1 reports page 3 to the listener.
		list.performItemClick(first, 1, 1);
		assertEquals(List.of(3), flips);

		ListView ex = downloaded("22", 0, dict("type", "ATCatalogPageEx", "textColor", "{{1,{2},{{3", "sn", CATALOG))
				.getPage(1).buildPageView(host).findViewById(R.id.catalogue);
		String name = ((TextView) ex.getAdapter().getView(1, null, ex)).getText().toString();
		// The second entry starts with its name followed by dots and ends with its page number 5.
		assertTrue(name, name.startsWith("· 二...") && name.endsWith(".5"));
		// Clicking it adds 4 after the earlier 3.
		ex.performItemClick(null, 1, 1);
		assertEquals(List.of(3, 4), flips);

		// reused for another catalog, as the reader reuses one page per type
		Page other = downloaded("24", 0, dict("type", "ATCatalogPage", "textColor", "{{1,{2},{{3", "sn", CATALOG)).getPage(1);
		// setPageConfig swaps in another page's plist Dict and book 24's config; the rebuild must
		// replace the three bundled entries with CATALOG's two, the first named 一.
		catalog.setPageConfig((Dict) other.getPage(), BookManager.getBookConfig("24"));
		catalog.buildPageViewSingle(host);
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("· 一", ((TextView) list.getAdapter().getView(0, null, list)).getText().toString());
	}

	@Test
	public void settingsWithoutCatalogDataAreSavedToBookDatabase() throws Exception {
		// Each case is a page type, the settingViewType written to the config, and the language
		// expected after picking the second language button: view types 0 and 2 give cn, 4 gives
		// en.
		String[][] cases = { { "ATCatalogPage", "0", "cn" }, { "ATCatalogPage", "2", "cn" },
				{ "ATCatalogPage", "4", "en" }, { "ATSettingPage", "0", "cn" }, { "ATSettingPage", "4", "en" } };
		DataBaseHelper db = DataBaseHelper.getDataBaseHelper(host);
		for (int i = 0; i < cases.length; i++) {
			// Book ids 30 to 34, one fresh folder per case.
			String id = "3" + i;
			PageList pages = downloaded(id, Integer.parseInt(cases[i][1]), dict("type", cases[i][0]));
			// The config row is inserted first because the settings page saves choices into the
			// book database, read back below with getBookConfigbyId.
			db.insertBookConfig(id, BookManager.getBookConfig(id));
			ViewGroup view = (ViewGroup) pages.getPage(1).buildPageView(host);
			assertEquals(View.VISIBLE, view.findViewById(R.id.book_category_name_edit).getVisibility());
			RadioGroup voice = view.findViewById(R.id.setting_vioce);
			assertEquals(View.VISIBLE, voice.getVisibility());
			((RadioButton) voice.getChildAt(1)).setChecked(true);
			((RadioButton) ((RadioGroup) view.findViewById(R.id.setting_autofilp)).getChildAt(1)).setChecked(true);
			RadioGroup language = languageGroup(view);
			((RadioButton) language.getChildAt(1)).setChecked(true);
			// Each checked button is saved at once: the second voice button turns autoreading from
			// the written 1 to 0, and the second autoflip button turns autoflip from 0 to 1.
			BookConfig saved = db.getBookConfigbyId(id);
			assertEquals(cases[i][0] + cases[i][1], cases[i][2], saved.getLanguage());
			assertEquals(0, saved.getAutoreading());
			assertEquals(1, saved.getAutoflip());
			((RadioButton) language.getChildAt(0)).setChecked(true);
			// Picking the first language button saves sn again.
			assertEquals("sn", db.getBookConfigbyId(id).getLanguage());
		}
		// built from app resources, as the reader builds: a language change reloads the text from there
		for (String type : new String[] { "ATSettingPage", "ATCatalogPage" }) {
			// Two ATPage entries fill pages 1 and 2 so the page under test is page 3, the number
			// in the raw resource text_3_0_sn.
			Page page = downloaded("39", 0, dict("type", "ATPage"), dict("type", "ATPage"), dict("type", type)).getPage(3);
			ViewGroup view = (ViewGroup) page.buildPageViewSingle(host);
			RadioGroup language = languageGroup(view);
			((RadioButton) language.getChildAt(1)).setChecked(true);
			((RadioButton) language.getChildAt(0)).setChecked(true); // sn: raw text_3_0_sn
			// Both page types must end with a bitmap in text_img after the round trip from the
			// second language back to sn.
			assertNotNull(type, bitmap((ImageView) view.findViewById(R.id.text_img)));
		}
	}

	/** The language radio group that a settings page adds, the one without an id. */
	private static RadioGroup languageGroup(ViewGroup view) {
		// Only direct children are scanned; if several id-less RadioGroups exist the last one
		// wins, and null comes back when there is none.
		RadioGroup language = null;
		for (int c = 0; c < view.getChildCount(); c++) {
			if (view.getChildAt(c) instanceof RadioGroup && view.getChildAt(c).getId() == View.NO_ID) {
				language = (RadioGroup) view.getChildAt(c);
			}
		}
		return language;
	}

	@Test
	public void whyPageShowsItsTabsAndEachTabLoadsItsImage() throws Exception {
		Page page = bundled(4, 960, 720);
		View view = show(page.buildPageViewSingle(host));
		RadioGroup tabs = view.findViewById(R.id.why_btn_group);
		assertEquals(View.VISIBLE, tabs.getChildAt(2).getVisibility());
		assertEquals(View.INVISIBLE, tabs.getChildAt(3).getVisibility());
		ImageView why = view.findViewById(R.id.why_img);
		// pixel samples the shown image: the first tab's image is mostly red and the second's
		// mostly green, so checking tab 1 must swap the bitmap.
		int red = pixel(why);
		assertTrue(Color.red(red) > Color.green(red));
		((RadioButton) tabs.getChildAt(1)).setChecked(true);
		int green = pixel(why);
		assertTrue(Color.green(green) > Color.red(green));
		page.playPage(() -> completed++);
		assertEquals(List.of("book/voice_4_0_cn.mp3"), voices);
		StoreAudioPlay.getStoreAudioPaly().getOnCompletionListener().onCompletion(null);
		// As on the image-text page, completion needs the narration end plus 600 ms for the
		// animation.
		idle(600);
		assertEquals(1, completed);
	}

	@Test
	public void motherKnowButtonTogglesImageAndSwapsVoices() throws Exception {
		Page page = bundled(5, 960, 720);
		View view = show(page.buildPageViewSingle(host));
		View image = view.findViewById(R.id.motherknow_img);
		assertEquals(View.VISIBLE, view.findViewById(R.id.mother_area).getVisibility());
		assertEquals(View.GONE, image.getVisibility());
		page.playPage(() -> completed++);
		// The completion listener installed by the page narration, compared below to see which
		// clip owns the shared player.
		Object pageVoice = StoreAudioPlay.getStoreAudioPaly().getOnCompletionListener();
		// The first click shows the image and starts a different clip, replacing the completion
		// listener.
		view.findViewById(R.id.motherknow_btn).performClick();
		assertEquals(View.VISIBLE, image.getVisibility());
		assertNotSame(pageVoice, StoreAudioPlay.getStoreAudioPaly().getOnCompletionListener());
		// The second click hides the image after 500 ms and restores the page narration with its
		// own listener.
		view.findViewById(R.id.motherknow_btn).performClick();
		idle(500);
		assertEquals(View.GONE, image.getVisibility());
		assertEquals(pageVoice, StoreAudioPlay.getStoreAudioPaly().getOnCompletionListener());
		// Narration, then the mother_know_5.mp3 clip from the folder of book id 0, then narration
		// again.
		assertEquals(List.of("book/voice_5_0_cn.mp3", EnvironmentShare.getBookPageBg("0", "mother_know_5.mp3"),
				"book/voice_5_0_cn.mp3"), voices);
	}

	@Test
	public void idiomAndImagePagesLoadTheirImage() throws Exception {
		String[] types = { "ATIReadingIdiomPage", "ATWebPage", "ATXueWawaView", "ATWSPuzzlePage",
				"ATWeaveStoriesPage", "ATWSCollectionPage", "ATFindYePage", "ATGoodHabitsPage",
				"ATIReadingIdiomOfCharPage" };
		String[] entries = new String[types.length];
		// The same bundled PNG bytes serve as every page's text image.
		byte[] png = host.getAssets().open("book/page_2.png").readAllBytes();
		for (int i = 0; i < types.length; i++) {
			entries[i] = dict("type", types[i]);
			// Page i+1 gets text_<i+1>_0_sn.png in book 40's folder, so the third type reads
			// text_3_0_sn.png.
			TestSupport.write(TestSupport.card(EnvironmentShare.getBookPath("40") + "/text_" + (i + 1) + "_0_sn.png"), png);
		}
		PageList pages = downloaded("40", 0, entries);
		for (int i = 0; i < types.length; i++) {
			View view = pages.getPage(i + 1).buildPageView(host);
			// Most types put the image under text_img; the others are expected to hold it as the
			// first child of the root view.
			ImageView image = view instanceof ViewGroup && view.findViewById(R.id.text_img) != null
					? (ImageView) view.findViewById(R.id.text_img) : (ImageView) ((ViewGroup) view).getChildAt(0);
			assertNotNull(types[i], bitmap(image));
		}
	}
}
