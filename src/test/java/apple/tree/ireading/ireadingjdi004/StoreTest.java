/*
 * Exercises book download end to end against a Loopback HTTP server on 127.0.0.1.
 * BookDownloadManager fetches a zip, reports through Handler messages, resumes with a RANGE
 * header, unpacks into the book folder and marks the book downloaded in DataBaseHelper. The
 * server's replies depend on the path and on gated and gate: the gated path stops after 30000
 * bytes until the gate opens, /missing waits for it and answers 404, and /whole/ ignores the
 * range. waitFor alternates main-looper idling with real sleeps so download threads and handler
 * deliveries both progress. The last tests read downloaded books and use the book database
 * directly.
 */
package apple.tree.ireading.ireadingjdi004;

import static apple.tree.ireading.ireadingjdi004.TestSupport.card;
import static apple.tree.ireading.ireadingjdi004.TestSupport.dict;
import static apple.tree.ireading.ireadingjdi004.TestSupport.idle;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.evnovex.ireading.store.bean.Book;
import com.evnovex.ireading.store.bean.BookConfig;
import com.evnovex.ireading.store.db.DataBaseHelper;
import com.evnovex.ireading.store.net.BookDownloadManager;
import com.evnovex.ireading.store.page.PageList;
import com.evnovex.ireading.store.unit.BookManager;
import com.evnovex.ireading.store.unit.EnvironmentShare;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import zalbenor.net.downloadroid.DownLoadManager;
import zalbenor.net.downloadroid.DownLoadThread;
import zalbenor.net.downloadroid.bean.DownLoad;
import zalbenor.net.downloadroid.database.DownloadDatabaseHelper;

/** Book download, downloaded books and the book database, against a server on 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
public class StoreTest {

	/**
	 * Message codes from DownLoadManager, named short for comparisons with kinds().
	 */
	private static final int TOTAL = DownLoadManager.CODE_GETFILE_SIZE, PROGRESS = DownLoadManager.CODE_DOWNLOAD_PROGRESS,
			FINISH = DownLoadManager.CODE_DOWNLOAD_FINISH, ERROR = DownLoadManager.CODE_DOWNLOAD_ERROR;
	private Application context;
	private final List<Message> messages = new ArrayList<Message>();
	/**
	 * Bound to the main looper, so messages arrive only while idle runs, as waitFor does.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper()) {
		public void handleMessage(Message msg) {
			// A copy is kept because the looper recycles the original Message once handleMessage
			// returns.
			messages.add(Message.obtain(msg));
		}
	};
	/**
	 * Opened once, by a test or at the latest in tearDown, releasing every server handler waiting
	 * on it.
	 */
	private final CountDownLatch gate = new CountDownLatch(1);
	private String gated = "";
	private byte[] zip;
	private Loopback server;
	private final String local = EnvironmentShare.getBookDownLoadPath();

	@Before
	public void setUp() throws Exception {
		TestSupport.reset(1000);
		context = RuntimeEnvironment.getApplication();
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		// The zip holds config.plist (language en, autoflip 1, autoreading 0, view type 2),
		// page.plist with ATPage and ATWebPage, and 100000 random bytes from seed 1; random data
		// barely compresses, so the archive is larger than the 30000-byte split and the same on
		// every run.
		ZipOutputStream out = new ZipOutputStream(bytes);
		out.putNextEntry(new ZipEntry("config.plist"));
		out.write(TestSupport.plist(dict("language", "en", "autoflip", "1", "autoreading", "0", "settingViewType", "2")));
		out.putNextEntry(new ZipEntry("page.plist"));
		out.write(TestSupport.plist("<array>" + dict("type", "ATPage") + dict("type", "ATWebPage") + "</array>"));
		out.putNextEntry(new ZipEntry("img/pad.bin"));
		byte[] pad = new byte[100000];
		new Random(1).nextBytes(pad);
		out.write(pad);
		out.close();
		zip = bytes.toByteArray();
		// As the assertions show, each request is recorded as method, path and RANGE header, like
		// GET /7.zip bytes=0-.
		server = new Loopback("RANGE", exchange -> {
			String path = exchange.getRequestURI().getPath();
			if (path.startsWith("/missing")) {
				gate.await(10, TimeUnit.SECONDS);
				Loopback.send(exchange, 404, new byte[0], 0);
				return;
			}
			if (path.startsWith("/whole/")) { // ignores the range; no length given
				exchange.sendResponseHeaders(200, 0);
				exchange.getResponseBody().write(zip);
				exchange.getResponseBody().close();
				return;
			}
			// All non-digits are stripped from the header, so bytes=40000- gives 40000.
			int from = Integer.parseInt(exchange.getRequestHeaders().getFirst("RANGE").replaceAll("\\D", ""));
			// The full remaining length is declared even when the gated body pauses midway.
			exchange.sendResponseHeaders(206, zip.length - from);
			// The gated path sends 30000 bytes and flushes so the client sees progress, then waits
			// for the gate before sending the rest.
			int half = path.equals(gated) ? 30000 : zip.length - from;
			exchange.getResponseBody().write(zip, from, half);
			exchange.getResponseBody().flush();
			if (half < zip.length - from) {
				gate.await(10, TimeUnit.SECONDS);
				exchange.getResponseBody().write(zip, from + half, zip.length - from - half);
			}
			exchange.getResponseBody().close();
		});
	}

	@After
	public void tearDown() {
		// The gate opens before the server closes, so no handler stays blocked on it.
		gate.countDown();
		server.close();
	}

	/**
	 * The id also serves as in-app product id; the file URL points at the local server.
	 */
	private Book book(String id, String path) {
		Book book = new Book();
		book.setid(id);
		book.setInAppProID(id);
		book.settitle_en("Book " + id);
		book.setInAppFile(server.url(path));
		return book;
	}

	/**
	 * Each round runs 10 ms of main-looper time, checks, then sleeps 10 ms of real time for the
	 * download threads; after 1000 rounds, about 10 seconds of sleep, the test fails.
	 */
	private void waitFor(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 1000; i++) {
			idle(10);
			if (done.getAsBoolean()) {
				return;
			}
			Thread.sleep(10);
		}
		fail("timed out");
	}

	/**
	 * Collapses runs of equal codes, so TOTAL, PROGRESS, PROGRESS, FINISH gives TOTAL, PROGRESS,
	 * FINISH.
	 */
	private List<Integer> kinds() {
		List<Integer> kinds = new ArrayList<Integer>();
		for (Message m : messages) {
			if (kinds.isEmpty() || kinds.get(kinds.size() - 1) != m.what) {
				kinds.add(m.what);
			}
		}
		return kinds;
	}

	private boolean downloaded(String id) {
		return DataBaseHelper.getDataBaseHelper(context).queryBookIsDownloaded(id);
	}

	@Test
	public void downloadFetchesUnpacksIntoBookFolderAndMarksBook() throws Exception {
		BookDownloadManager.downloadBook(context, book("7", "/7.zip"), local, false, handler);
		// The book counts as downloading as soon as it is queued.
		assertTrue(BookDownloadManager.checkBookIsDownloading(context, "7"));
		waitFor(() -> kinds().contains(FINISH));
		assertEquals(Arrays.asList(TOTAL, PROGRESS, FINISH), kinds());
		// The message before FINISH is the last progress report, with both arguments equal to the
		// zip length.
		Message last = messages.get(messages.size() - 2);
		assertEquals(zip.length, last.arg1);
		assertEquals(zip.length, last.arg2);
		assertEquals(List.of("GET /7.zip bytes=0-"), server.requests);
		assertTrue(downloaded("7"));
		// After unpacking, the zip is gone from the download folder and the padding file sits in
		// the book folder at full size.
		assertFalse(new File(local, "7.zip").exists());
		assertEquals(100000, card(EnvironmentShare.getBookPath("7") + "/img/pad.bin").length());
		assertFalse(BookDownloadManager.checkBookIsDownloading(context, "7"));
		assertArrayEquals(new String[] { "" + zip.length, "" + zip.length },
				BookDownloadManager.getBookDownloadProgress(context, "7"));
		BookConfig config = BookManager.getBookConfig("7");
		assertEquals("en", config.getLanguage());
		// The unpacked book loads: page 1 is ATWebPage, since the leading ATPage entry is skipped.
		assertEquals("ATWebPage", BookManager.getPageList(null, "7", config, 960, 720).getPage(1).getPageType());
	}

	@Test
	public void secondBookWaitsInQueueAndRunsAfterFirst() throws Exception {
		gated = "/1.zip";
		BookDownloadManager.downloadBooks(context, local, false, book("1", "/1.zip"), book("2", "/2.zip"));
		// The handler is attached to book 2 after both are queued; book 1 has none.
		BookDownloadManager.updateBookThreadUi(context, "2", handler);
		assertTrue(BookDownloadManager.checkBookIsDownloading(context, "2"));
		waitFor(() -> server.requests.size() == 1);
		// Another 200 ms with still one request shows book 2 waits instead of starting alongside
		// book 1.
		Thread.sleep(200);
		assertEquals(1, server.requests.size());
		assertFalse(downloaded("1"));
		gate.countDown();
		waitFor(() -> kinds().contains(FINISH));
		assertTrue(downloaded("1") && downloaded("2"));
		assertEquals(List.of("GET /1.zip bytes=0-", "GET /2.zip bytes=0-"), server.requests);
	}

	@Test
	public void notFoundReportsErrorAndMovesQueueOn() throws Exception {
		BookDownloadManager.downloadBook(context, book("3", "/missing.zip"), local, false, handler);
		// Book 4 gets no handler, so every recorded message comes from book 3 and must be ERROR
		// alone.
		BookDownloadManager.downloadBook(context, book("4", "/4.zip"), local, false);
		// Opening the gate releases the /missing reply, a 404.
		gate.countDown();
		waitFor(() -> downloaded("4"));
		assertEquals(List.of(ERROR), kinds());
		assertFalse(downloaded("3"));
	}

	private void network(NetworkInfo.State state) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		boolean up = state == NetworkInfo.State.CONNECTED;
		NetworkInfo.DetailedState detail = up ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED;
		// Wi-Fi is reported down and mobile set to the wanted state, then the connectivity
		// broadcast is sent and delivered by idle(0).
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI,
				ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, false, NetworkInfo.State.DISCONNECTED));
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE,
				ShadowNetworkInfo.newInstance(detail, ConnectivityManager.TYPE_MOBILE, 0, up, state));
		context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		idle(0);
	}

	@Test
	public void lostConnectionPausesDownloadAndNewOneResumesIt() throws Exception {
		gated = "/8.zip";
		BookDownloadManager.downloadBook(context, book("8", "/8.zip"), local, false, handler);
		// Waits until part of the gated body has arrived, then drops the connection.
		waitFor(() -> kinds().contains(PROGRESS));
		network(NetworkInfo.State.DISCONNECTED);
		BookDownloadManager.downloadBook(context, book("10", "/10.zip"), local, false); // queued behind the paused one
		gate.countDown();
		// With the gate open the server sends the rest, yet after 500 ms no FINISH has come and
		// stored progress is below the zip length, so the download stopped.
		Thread.sleep(500);
		idle(0);
		assertFalse(kinds().contains(FINISH));
		String[] sizes = BookDownloadManager.getBookDownloadProgress(context, "8");
		assertTrue(Integer.parseInt(sizes[1]) < zip.length);
		network(NetworkInfo.State.CONNECTED);
		network(NetworkInfo.State.CONNECTED); // the same connection reported again leaves the download running
		waitFor(() -> kinds().contains(FINISH));
		assertTrue(downloaded("8"));
		// Book 10 follows once book 8 is done.
		waitFor(() -> downloaded("10"));
	}

	@Test
	public void noNetworkReportsErrorAndWapGoesThroughItsProxy() throws Exception {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network the download fails with ERROR before any request and is no longer
		// listed as downloading.
		shadowOf(cm).setActiveNetworkInfo(null);
		BookDownloadManager.downloadBook(context, book("13", "/13.zip"), local, false, handler);
		waitFor(() -> kinds().contains(ERROR));
		assertFalse(BookDownloadManager.checkBookIsDownloading(context, "13"));
		assertTrue(server.requests.isEmpty());

		NetworkInfo wap = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED);
		shadowOf(wap).setExtraInfo("cmwap");
		shadowOf(cm).setActiveNetworkInfo(wap);
		// The proxy settings are static fields on DownLoadThread, set here before the download
		// starts.
		DownLoadThread.proxyHost = "127.0.0.1"; // the gateway, here the test's server
		DownLoadThread.proxyPort = new java.net.URL(server.url("/")).getPort();
		Book book = book("14", "/14.zip");
		book.setInAppFile("http://127.0.0.1:1/14.zip"); // nothing listens there
		BookDownloadManager.downloadBook(context, book, local, false);
		waitFor(() -> downloaded("14"));
		// The server received the absolute URL in the request line, so the request went through
		// the proxy.
		assertEquals(List.of("GET http://127.0.0.1:1/14.zip bytes=0-"), server.requests);
	}

	/** A download stopped after 40000 bytes, as its row and its file keep it. */
	private void interrupted(String id, String path, byte[] part) throws Exception {
		// The row is keyed book_ plus the id and records 40000 bytes done of the full zip length;
		// the partial file sits where the download writes it.
		DownLoad row = new DownLoad();
		row.setKeyId("book_" + id);
		row.setDownloadUrl(server.url(path));
		row.setSdcardPath(local + "/" + id + ".zip");
		row.setPlanSize("40000");
		row.setTotalSize("" + zip.length);
		DownloadDatabaseHelper.getDownloadDatabaseHelper(context).insertDownload(row);
		TestSupport.write(new File(local, id + ".zip"), part);
	}

	@Test
	public void interruptedDownloadContinuesFromStoredPlanSize() throws Exception {
		interrupted("9", "/9.zip", Arrays.copyOf(zip, 40000));
		DownloadDatabaseHelper.getDownloadDatabaseHelper(context).close(); // used again after a close
		BookDownloadManager.downloadBook(context, book("9", "/9.zip"), local, false, handler);
		waitFor(() -> kinds().contains(FINISH));
		// The resumed request asks from byte 40000, and the joined file unpacks to a readable
		// config.
		assertEquals(List.of("GET /9.zip bytes=40000-"), server.requests);
		assertEquals("en", BookManager.getBookConfig("9").getLanguage());

		interrupted("16", "/whole/16.zip", new byte[40000]); // the server sends the whole file again
		BookDownloadManager.downloadBook(context, book("16", "/whole/16.zip"), local, false);
		// Although the part is all zeros and the server answers 200 with the full body, the book
		// still unpacks with a readable config.
		waitFor(() -> downloaded("16"));
		assertEquals("en", BookManager.getBookConfig("16").getLanguage());
	}

	@Test
	public void downloadedBookIsReadFromItsFolderOrRawResources() throws Exception {
		String dir = EnvironmentShare.getBookPath("5");
		// With no page.plist, the page list is read from 1q_1.u3d.
		TestSupport.write(card(dir + "/config.plist"),
				TestSupport.plist(dict("language", "cn", "autoflip", "1", "autoreading", "0", "settingViewType", "4")));
		TestSupport.write(card(dir + "/1q_1.u3d"), TestSupport.plist(
				"<array>" + dict("type", "ATPage") + dict("type", "ATEndPage") + dict("type", "ATPDFPage") + "</array>"));
		BookConfig config = BookManager.getBookConfig("5");
		assertEquals("cn", config.getLanguage());
		assertEquals(1, config.getAutoflip());
		assertEquals(0, config.getAutoreading());
		assertEquals(4, config.getSettingViewType());
		PageList pages = BookManager.getPageList(null, "5", config, 960, 720);
		// Three entries with the first skipped give 2 pages, numbered 1 and 2.
		assertEquals(2, pages.getPageCount());
		assertEquals("ATEndPage", pages.getPage(1).getPageType());
		assertEquals(2, pages.getPage(2).getPageIndex());
		TestSupport.write(card(dir + "/page.plist"), TestSupport.plist("<array>" + dict("type", "ATPage") + "</array>"));
		assertEquals(0, BookManager.getPageList(null, "5", config, 960, 720).getPageCount()); // page.plist first

		// A book with no folder gives null for both config and page list.
		assertNull(BookManager.getBookConfig("404"));
		assertNull(BookManager.getPageList(null, "404", config, 960, 720));

		// The overloads taking a Context read the bundled book from raw resources: language sn and
		// 7 pages.
		BookConfig raw = BookManager.getBookConfig(context);
		assertEquals("sn", raw.getLanguage());
		PageList single = BookManager.getPageListSingle(context, null, raw, 960, 720);
		assertEquals(7, single.getPageCount());
		assertEquals("ATPage", single.getPage(1).getPageType());
	}

	@Test
	public void bookDatabaseKeepsBooksAndConfigs() throws Exception {
		DataBaseHelper db = DataBaseHelper.getDataBaseHelper(context);
		Book book = book("11", "/11.zip");
		// insertBook returns a positive row id, and -1 when the same book is inserted again.
		assertTrue(db.insertBook(book) > 0);
		assertEquals(-1, db.insertBook(book));
		db.insertBook(book("12", "/12.zip"));
		assertEquals(2, db.queryAllBooks().size());
		assertEquals("Book 11", db.getBookById("11").gettitle_en());
		assertFalse(db.getBookById("11").isDownload());
		// The update returns the number of rows changed, here 1.
		assertEquals(1, db.setBookDownloadState("11", true));
		assertTrue(db.getBookById("11").isDownload());
		assertTrue(db.queryBookIsDownloaded("11"));
		db.setBookTryReadState("11", true);
		assertTrue(db.queryBookIsTryRead("11"));
		db.setBookBoughtState("11", "1");
		assertEquals("1", db.getBookById("11").getHasBought());

		BookConfig config = new BookConfig();
		config.setLanguage("cn");
		config.setAutoreading(1);
		assertTrue(db.insertBookConfig("11", config) > 0);
		config.setLanguage("en");
		config.setBookPageIndex(3);
		assertEquals(1, db.updateBookConfig("11", config));
		assertEquals("en", db.getBookConfigbyId("11").getLanguage());
		assertEquals(3, db.getBookConfigbyId("11").getBookPageIndex());
		assertTrue(db.deleteBookConfig("11"));
		assertNull(db.getBookConfigbyId("11"));

		TestSupport.write(card(EnvironmentShare.getBookPath("11") + "/page.plist"), new byte[] { 1 });
		// deleteBook removes the row and the folder; deleting again returns false.
		assertTrue(EnvironmentShare.deleteBook(context, book));
		assertNull(db.getBookById("11"));
		assertFalse(EnvironmentShare.checkBookExists("11"));
		assertFalse(db.deleteBook(book));

		db.close(); // used again after a close, here after an upgrade that makes both tables anew
		DataBaseHelper.DatabaseHelper file = new DataBaseHelper.DatabaseHelper(context);
		file.onUpgrade(file.getWritableDatabase(), 1, 2);
		file.close();
		assertTrue(db.queryAllBooks().isEmpty());
	}
}
