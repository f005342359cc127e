/*
 * Checks the shared network, image, cache, settings and progress code against a Loopback server
 * started afresh for each test on a free port of 127.0.0.1. setUp routes by path: /loop redirects
 * to itself, /img.png serves a bundled page image, /json, /json/error and /json/bad serve good,
 * rejected and malformed JSON, and any other path gets 404. The server logs each request with its
 * User-Agent, and setUp adds each body to bodies, so for requests made one at a time the two lists
 * line up by index.
 */
package apple.tree.ireading.ireadingjdi004;

import static apple.tree.ireading.ireadingjdi004.TestSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.evnovex.ireading.store.IReadingGobal;
import com.evnovex.ireading.store.bean.Book;
import com.evnovex.ireading.store.bean.BookList;
import com.evnovex.ireading.store.ui.StoreProgress;
import com.evnovex.ireading.store.unit.EnvironmentShare;
import com.evnovex.ireading.store.unit.IReadingConfig;
import com.mirezo.exception.AppException;
import com.mirezo.json.BaseParser;
import com.mirezo.unit.BitmapManager;
import com.mirezo.unit.MD5Util;
import com.mirezo.unit.NetUtil;
import com.mirezo.unit.RequestVo;

import java.io.ByteArrayOutputStream;
import java.net.ServerSocket;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** JSON over HTTP, network images, object cache, settings and the progress view. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LibraryTest {

	private Application context;
	private Loopback server;
	private final List<String> bodies = new ArrayList<String>();

	/** The caller's parser: the "response" field, then the count. */
	private final BaseParser<String> parser = new BaseParser<String>() {
		// Example: {"response":"ok","n":3} gives "ok" plus 3, that is "ok3"; when checkResponse
		// returns null, as the tests expect for /json/error, the result is null, and malformed
		// text ends in a JSONException.
		public String parseJSON(String json) throws JSONException {
			String response = checkResponse(json);
			return response == null ? null : response + new JSONObject(json).getInt("n");
		}
	};

	@Before
	public void setUp() throws Exception {
		TestSupport.reset(1000);
		context = RuntimeEnvironment.getApplication();
		server = new Loopback("User-Agent", exchange -> {
			String path = exchange.getRequestURI().getPath();
			bodies.add(new String(exchange.getRequestBody().readAllBytes(), "UTF-8"));
			if (path.equals("/loop")) {
				// The redirect points back at the same path, so a client that follows it never
				// reaches a 200 reply.
				exchange.getResponseHeaders().add("Location", "/loop");
				Loopback.send(exchange, 302, new byte[0], 0);
			} else if (path.equals("/img.png")) {
				Loopback.send(exchange, 200, context.getAssets().open("book/page_3.png").readAllBytes(), 0);
			} else if (path.startsWith("/json")) {
				String body = path.equals("/json/error") ? "{\"response\":\"error\"}"
						: path.equals("/json/bad") ? "{oops" : "{\"response\":\"ok\",\"n\":3}";
				Loopback.send(exchange, 200, body.getBytes(), 0);
			} else {
				Loopback.send(exchange, 404, "no".getBytes(), 0);
			}
		});
	}

	@After
	public void tearDown() {
		server.close();
	}

	private RequestVo request(String path, HashMap<String, String> map) {
		return new RequestVo(server.url(path), map, parser);
	}

	@Test
	public void getAndPostCarryTheMapAndReturnTheParserResult() throws Exception {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("id", "7");
		NetUtil net = NetUtil.getNetUtil(context);
		assertEquals("ok3", net.get(request("/json", map)));
		assertEquals("ok3", net.post(request("/json", map)));
		assertNull(net.get(request("/json/error", null)));
		// Index 0 is the first GET; its first 14 characters are exactly "GET /json?id=7", so the
		// map travelled in the query string.
		assertEquals("GET /json?id=7", server.requests.get(0).substring(0, 14));
		assertTrue(server.requests.get(0), server.requests.get(0).contains(" OSChina.NET/1.0_1/Android/"));
		assertTrue(server.requests.get(1).startsWith("POST /json "));
		// Index 1 is the POST, whose form body decodes to the same pair.
		assertEquals("id=7", URLDecoder.decode(bodies.get(1), "UTF-8"));
		HashMap<String, String> text = new HashMap<String, String>();
		text.put("q", "a b&书");
		assertEquals("ok3", net.get(request("/json", text)));
		// Index 3, since /json/error was index 2: the test expects the space as %20, the ampersand
		// as %26 and the Chinese character as its three UTF-8 bytes, each percent-escaped.
		assertTrue(server.requests.get(3), server.requests.get(3).startsWith("GET /json?q=a%20b%26%E4%B9%A6 "));
	}

	/**
	 * Returns the kind of the AppException the call throws; any other exception passes through,
	 * and fail throws an AssertionError when nothing is thrown, so the final return is never
	 * reached.
	 */
	private static byte kind(ThrowingRunnable call) {
		try {
			call.run();
		} catch (AppException e) {
			return e.getType();
		}
		fail("no AppException");
		return 0;
	}

	/**
	 * A call that may throw the checked AppException, which a plain Runnable lambda may not.
	 */
	interface ThrowingRunnable {
		void run() throws AppException;
	}

	@Test
	public void failuresBecomeAppExceptionsOfTheirKindAfterThreeTries() throws Exception {
		NetUtil net = NetUtil.getNetUtil(context);
		assertEquals(AppException.TYPE_JSON, kind(() -> net.get(request("/json/bad", null))));
		// A single request shows that malformed JSON is not tried again.
		assertEquals(1, server.requests.size());
		int port;
		// Binding port 0 and closing the socket again leaves a port with nothing listening, so the
		// connection is refused.
		try (ServerSocket socket = new ServerSocket(0)) {
			port = socket.getLocalPort();
		}
		RequestVo refused = new RequestVo("http://127.0.0.1:" + port + "/json", null, parser);
		long start = System.currentTimeMillis();
		assertEquals(AppException.TYPE_IO, kind(() -> net.get(refused)));
		// Three tries have two pauses between them, hence at least 2000 ms.
		assertTrue(System.currentTimeMillis() - start >= 2000); // a second's pause before each retry
		assertEquals(AppException.TYPE_IO, kind(() -> net.post(refused)));
		// Clearing here makes the counts below start from zero.
		server.requests.clear();
		assertEquals(AppException.TYPE_NETWORK, kind(() -> net.get(request("/loop", null))));
		assertEquals(6, server.requests.size()); // three tries, each following the redirect once
		server.requests.clear();
		assertEquals(AppException.TYPE_NETWORK, kind(() -> net.get(request("/missing", null))));
		assertEquals(AppException.TYPE_NETWORK, kind(() -> net.post(request("/missing", null))));
		assertEquals(6, server.requests.size()); // a status other than 200: three tries each
	}

	/**
	 * The view's drawable must be a BitmapDrawable; anything else fails with ClassCastException,
	 * and no drawable with NullPointerException.
	 */
	private static Bitmap shown(ImageView view) {
		return ((BitmapDrawable) view.getDrawable()).getBitmap();
	}

	/**
	 * Polls until the view shows a bitmap other than the placeholder, at most 500 rounds of 10 ms
	 * real sleep plus 10 ms of idle; it does not fail on timeout but leaves that to the caller's
	 * next assertion.
	 */
	private void waitForImage(ImageView view, Bitmap placeholder) throws InterruptedException {
		for (int i = 0; i < 500 && shown(view) == placeholder; i++) {
			Thread.sleep(10);
			idle(10);
		}
	}

	@Test
	public void networkImageIsFetchedOnceThenServedFromMemoryAndDisk() throws Exception {
		// The placeholder is compared by identity, so any distinct bitmap counts as the loaded
		// image.
		Bitmap placeholder = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
		String url = server.url("/img.png");
		BitmapManager manager = new BitmapManager(placeholder, EnvironmentShare.CACHE_PATH);
		ImageView first = new ImageView(context);
		manager.loadBitmap(context, url, first, 1, false);
		assertSame(placeholder, shown(first));
		waitForImage(first, placeholder);
		assertEquals(96, shown(first).getWidth());
		// The disk copy is named by the MD5 of the URL under CACHE_PATH.
		assertTrue(TestSupport.card(EnvironmentShare.CACHE_PATH + "/" + MD5Util.MD5Encode(url)).exists());

		ImageView second = new ImageView(context);
		manager.loadBitmap(context, url, second, 1, false);
		assertSame(shown(first), shown(second)); // memory
		// After BitmapManager.reyAllCache a new manager is expected to read the image from disk,
		// as the single server request at the end of this block shows.
		BitmapManager.reyAllCache();
		ImageView third = new ImageView(context);
		new BitmapManager(placeholder, EnvironmentShare.CACHE_PATH).loadBitmapToRound(context, url, third, 1, false);
		Bitmap round = shown(third); // disk, then cut round
		// A 72-pixel square from an image 96 wide agrees with ImageUtils.toRoundBitmap's rule of
		// the shorter side; the corner lies outside the circle of radius 36 and the centre (36,
		// 36) inside it.
		assertEquals(72, round.getWidth());
		assertEquals(72, round.getHeight());
		assertEquals(0, Color.alpha(round.getPixel(0, 0)));
		assertEquals(255, Color.alpha(round.getPixel(36, 36)));
		assertEquals(1, server.requests.size());

		ImageView failing = new ImageView(context);
		manager.loadBitmap(context, server.url("/none.png"), failing, 1, false);
		Thread.sleep(300);
		idle(100);
		assertSame(placeholder, shown(failing));
		manager.loadBitmap(context, server.url("/none.png"), new ImageView(context), 1, false);
		Thread.sleep(300);
		idle(100);
		// One request for the good image plus one for each of the two failed loads gives 3.
		assertEquals(3, server.requests.size()); // a failed image is fetched again

		ImageView page = new ImageView(context), again = new ImageView(context);
		manager.loadBitmapOfBookFromAssets(context, "book/page_3.png", page, 1);
		manager.loadBitmapOfBookFromAssets(context, "book/page_3.png", again, 1);
		assertSame(shown(page), shown(again)); // book images are kept in memory too
	}

	@Test
	public void objectCacheSavesReadsDeletesAndTimesOut() {
		BookList list = new BookList();
		list.setTotal("1");
		Book book = new Book();
		book.settitle_en("Tin soldier");
		list.getBooks().add(book);
		for (boolean card : new boolean[] { true, false }) {
			// isCacheTimeout below is given the full name and the 9-character length of booklist_,
			// so the saved time is expected right after that prefix.
			String key = "_" + System.currentTimeMillis();
			assertTrue(EnvironmentShare.saveObject(context, list, "booklist", key, card));
			assertTrue(EnvironmentShare.isExistDataCache(context, "booklist", card));
			BookList read = (BookList) EnvironmentShare.readObject(context, "booklist", key, card);
			assertNotSame(list, read);
			assertEquals("Tin soldier", read.getBooks().get(0).gettitle_en());
			assertTrue(EnvironmentShare.deleteObject(context, "booklist", key, card));
			assertNull(EnvironmentShare.readObject(context, "booklist", key, card));
		}
		int keyLength = "booklist_".length();
		EnvironmentShare.saveObject(context, list, "booklist", "_" + System.currentTimeMillis(), true);
		assertTrue(EnvironmentShare.checkExistDataCache(context, "booklist", keyLength));
		// A null key is passed to clear the saved card entries, so the checks below see only the
		// stale one.
		EnvironmentShare.deleteObject(context, "booklist", null, true);
		// One second past the allowed age IReadingGobal.timeUp, so the entry counts as stale.
		long old = System.currentTimeMillis() - IReadingGobal.timeUp - 1000;
		EnvironmentShare.saveObject(context, list, "booklist", "_" + old, true);
		assertTrue(EnvironmentShare.isCacheTimeout("booklist_" + old, keyLength));
		assertFalse(EnvironmentShare.checkExistDataCache(context, "booklist", keyLength));
		assertNull(EnvironmentShare.readObject(context, "booklist", "_" + old, true));

		// a cache file holding another type, as another app may leave on shared storage
		EnvironmentShare.saveObject(context, new HashMap<String, String>(), "booklist", "_1", true);
		// readObject is expected to return null rather than an object of the wrong type.
		assertNull(EnvironmentShare.readObject(context, "booklist", "_1", true));

		Calendar sunday = Calendar.getInstance();
		// A do-while always steps back at least one day, so on a Sunday this reaches the Sunday a
		// week earlier.
		do {
			sunday.add(Calendar.DATE, -1);
		} while (sunday.get(Calendar.DAY_OF_WEEK) != Calendar.SUNDAY);
		assertTrue(EnvironmentShare.isDayOut(sunday.getTimeInMillis())); // an earlier day
		assertFalse(EnvironmentShare.isDayOut(System.currentTimeMillis()));
	}

	@Test
	public void settingsLanguageAndDeviceId() {
		assertTrue(IReadingConfig.isFirstSetup());
		IReadingConfig.setNotFirstSetup();
		assertFalse(IReadingConfig.isFirstSetup());
		IReadingConfig.setAdvertTimeOut(3);
		// Set in seconds, read back in milliseconds: 3 becomes 3000.
		assertEquals(3000, IReadingConfig.getAdvertTimeOut());
		IReadingConfig.setStartPicPath("/a.png");
		assertEquals("/a.png", IReadingConfig.getStartPicPath());

		Locale locale = Locale.getDefault();
		Locale.setDefault(Locale.CHINA);
		assertEquals("cn", IReadingGobal.getLocalLanguage());
		// Clearing LocalLanguage makes the next call work out the language again from the new
		// default locale.
		IReadingGobal.LocalLanguage = null;
		Locale.setDefault(Locale.ENGLISH);
		assertEquals("en", IReadingGobal.getLocalLanguage());
		Locale.setDefault(locale);

		// The permission is granted before getAppId; the id must round-trip through
		// UUID.fromString unchanged, so it is in canonical lower-case form, and a second call
		// returns the same id.
		shadowOf(context).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		String id = IReadingGobal.getAppId();
		assertEquals(id, UUID.fromString(id).toString());
		assertEquals(id, IReadingGobal.getAppId());
	}

	/** The texts the view draws. */
	private static List<String> drawn(StoreProgress progress) {
		List<String> texts = new ArrayList<String>();
		// The view is laid out 200 by 20 before drawing, and only the drawText(String, float,
		// float, Paint) overload is recorded; text drawn through other overloads is missed.
		progress.layout(0, 0, 200, 20);
		progress.draw(new Canvas(Bitmap.createBitmap(200, 20, Bitmap.Config.ARGB_8888)) {
			@Override
			public void drawText(String text, float x, float y, Paint paint) {
				texts.add(text);
			}
		});
		return texts;
	}

	@Test
	public void progressDrawsPercentAndUnpackingAtFull() {
		StoreProgress progress = new StoreProgress(context, null, android.R.attr.progressBarStyleHorizontal);
		progress.setMax(200);
		progress.setProgress(199);
		// 199 of 200 is 99.5 percent, shown as 99%, so the figure is cut down rather than rounded.
		assertEquals(List.of("99%"), drawn(progress));
		progress.setProgress(200);
		assertEquals(List.of("解压数据中"), drawn(progress));
	}
}
