/*
 * Checks small helpers directly: lenient number and flag parsing, network type detection from the
 * active connection, URL encoding, file names taken from URLs, and asset or raw resource lookups
 * that return null for a missing name. Robolectric supplies the Application context and the
 * shadowed ConnectivityManager.
 */
package apple.tree.ireading.ireadingjdi004;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.mirezo.unit.FileUtils;
import com.mirezo.unit.StringUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import zalbenor.net.downloadroid.Tools;

/** The small rules that pages, downloads and book loading rest on. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

	@Test
	public void numbersFromPlistTextAndFlags() {
		assertEquals(12, StringUtils.toInt("12"));
		assertEquals(7, StringUtils.toInt(Integer.valueOf(7)));
		// A value that is not a clean integer, like 34}, gives 0, as null does.
		assertEquals(0, StringUtils.toInt("34}"));
		assertEquals(0, StringUtils.toInt(null));
		assertTrue(StringUtils.toBool("1") && StringUtils.toBool("true"));
		assertFalse(StringUtils.toBool("0") || StringUtils.toBool(null));
		// The second argument of Tools.toInt is the default returned for null.
		assertEquals(40000, Tools.toInt("40000", 0));
		assertEquals(0, Tools.toInt(null, 0));
	}

	@Test
	public void networkTypeTellsNoneWapAndDirect() {
		Application context = RuntimeEnvironment.getApplication();
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo mobile = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED);
		shadowOf(cm).setActiveNetworkInfo(mobile);
		// A connected mobile network with no extra info must be neither -1 nor 3; extra info cmwap
		// then gives 3, and no active network gives -1.
		int direct = Tools.getNetworkType(context);
		assertNotEquals(-1, direct);
		assertNotEquals(3, direct);
		shadowOf(mobile).setExtraInfo("cmwap");
		assertEquals(3, Tools.getNetworkType(context));
		shadowOf(cm).setActiveNetworkInfo(null);
		assertEquals(-1, Tools.getNetworkType(context));
	}

	@Test
	public void urlsAreEncodedAndNamesTaken() {
		// The space becomes %20 and the Chinese character its UTF-8 percent escapes, while scheme,
		// host and slashes stay.
		assertEquals("http://127.0.0.1/a%20b/%E4%B9%A6.zip", Tools.ENCODEDINGURL("http://127.0.0.1/a b/书.zip"));
		assertEquals("12.zip", FileUtils.getFileName("http://127.0.0.1/books/12.zip"));
	}

	@Test
	public void missingAssetsAndRawResourcesAreNull() {
		Application context = RuntimeEnvironment.getApplication();
		assertNotNull(FileUtils.getAssetByName(context, "book/page.plist"));
		assertNull(FileUtils.getAssetByName(context, "book/none.plist"));
		// Raw resources are looked up by name without an extension, assets by their path under the
		// assets folder.
		assertNotNull(FileUtils.getRawResByName(context, "config"));
		assertNull(FileUtils.getRawResByName(context, "none"));
	}
}
