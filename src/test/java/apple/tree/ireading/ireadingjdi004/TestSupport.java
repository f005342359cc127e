/*
 * Clears the app's static state between Robolectric tests and provides small helpers for them: a
 * fixed play length for every media source, running the main looper for a span of time, reading
 * the bitmap an image view shows, writing files under external storage and building plist XML.
 * reset nulls singletons, empties queues and caches left by earlier tests, and finally sets the
 * media length.
 */
package apple.tree.ireading.ireadingjdi004;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.widget.ImageView;

import com.evnovex.ireading.store.IReadingGobal;
import com.evnovex.ireading.store.db.DataBaseHelper;
import com.evnovex.ireading.store.unit.StoreAudioPlay;
import com.mirezo.unit.BitmapManager;
import com.mirezo.unit.NetUtil;
import com.talnerex.unit.Constant;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.Collection;
import java.util.Map;

import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import zalbenor.net.downloadroid.DownLoadManager;
import zalbenor.net.downloadroid.DownLoadService;
import zalbenor.net.downloadroid.database.DownloadDatabaseHelper;

/** Host set-up shared by the tests: Robolectric keeps the app's statics from test to test. */
final class TestSupport {

	static void reset(int mediaMillis) {
		// Each pair is a class and the name of one of its static fields, which is set to null;
		// fields are looked up by name through reflection, so each name must match the declared
		// field exactly as spelled.
		for (Object[] f : new Object[][] { { DataBaseHelper.class, "instance" },
				{ DownloadDatabaseHelper.class, "instance" }, { DownLoadManager.class, "instance" },
				{ NetUtil.class, "util" }, { StoreAudioPlay.class, "intance" }, { IReadingGobal.class, "AppId" },
				{ DownLoadService.class, "currenThread" } }) {
			ReflectionHelpers.setStaticField((Class<?>) f[0], (String) f[1], null);
		}
		((Collection<?>) ReflectionHelpers.getStaticField(DownLoadService.class, "DOWNLOAD_QUEUE")).clear();
		((Map<?, ?>) ReflectionHelpers.getStaticField(BitmapManager.class, "viewCacheMap")).clear();
		((Map<?, ?>) ReflectionHelpers.getStaticField(BitmapManager.class, "imageViews")).clear();
		((Map<?, ?>) ReflectionHelpers.getStaticField(BitmapManager.class, "cache")).clear();
		IReadingGobal.LocalLanguage = null;
		Constant.BOOK_BK_RESULT = null;
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		media(mediaMillis);
	}

	/** The host's media: every data source plays for the given time. */
	static void media(int millis) {
		// The provider ignores the data source, so every source reports a length of millis and a
		// preparation delay of zero.
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(millis, 0));
	}

	static void idle(long millis) {
		// Runs the main-looper tasks that fall due within the span and advances the clock:
		// idle(500) runs a task posted with a 300 ms delay but leaves one posted with a 600 ms
		// delay.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** The bitmap an image view shows; setImageBitmap(null) leaves a drawable without one. */
	static Bitmap bitmap(ImageView view) {
		// Throws ClassCastException if the view's drawable is not a BitmapDrawable.
		return ((BitmapDrawable) view.getDrawable()).getBitmap();
	}

	/** A pixel near the corner of the bitmap an image view shows. */
	static int pixel(ImageView view) {
		return bitmap(view).getPixel(1, 1);
	}

	static File card(String path) {
		return new File(Environment.getExternalStorageDirectory(), path);
	}

	static File write(File file, byte[] data) throws IOException {
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		out.write(data);
		out.close();
		return file;
	}

	/** A plist document around the given body. */
	static byte[] plist(String body) {
		return ("<?xml version=\"1.0\" encoding=\"UTF-8\"?><plist version=\"1.0\">" + body + "</plist>").getBytes();
	}

	static String dict(String... keysAndValues) {
		StringBuilder sb = new StringBuilder("<dict>");
		// Arguments alternate key and value; an odd count throws ArrayIndexOutOfBoundsException
		// when the last key has no value.
		for (int i = 0; i < keysAndValues.length; i += 2) {
			sb.append("<key>").append(keysAndValues[i]).append("</key>");
			String v = keysAndValues[i + 1];
			// A value starting with < is used as ready markup: dict("n", "a", "l", "<array/>")
			// gives <dict><key>n</key><string>a</string><key>l</key><array/></dict>.
			sb.append(v.startsWith("<") ? v : "<string>" + v + "</string>");
		}
		return sb.append("</dict>").toString();
	}
}
