/*
 * Walks the app from splash to home to reader under Robolectric, printing what each screen shows
 * and drawing each window to a PNG. Each screen is built from the intent that the previous one
 * started, read off the application's shadow, so the steps must run in this order. Idle calls let
 * timed work run before each check, and reader pages are turned by key-up events sent straight to
 * the activity.
 */
package apple.tree.ireading.ireadingjdi004;

import static apple.tree.ireading.ireadingjdi004.TestSupport.idle;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.talnerex.activity.AppStart;
import com.talnerex.activity.BookPage;
import com.talnerex.activity.IndexActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

/**
 * Starts the app in its host: Robolectric, landscape. Run on its own with
 * mvn -q test -Dtest=AppLaunch; it prints each screen and saves target/screens/*.png.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "land")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLaunch {

	@Test
	public void launch() throws Exception {
		// The host's media: every data source plays for one second.
		TestSupport.media(1000);
		AppStart splash = Robolectric.buildActivity(AppStart.class).setup().get();
		idle(0);
		System.out.println("[splash] start image shown: " + (splash.findViewById(R.id.root_view).getBackground() != null));
		save(splash, "1-splash");
		// After 2.5 seconds the splash is expected to have started the home screen; if it has not,
		// getNextStartedActivity returns null and toIndex.getComponent() throws.
		idle(2500);
		// getNextStartedActivity removes the intent it returns, so the later call for the Read
		// button sees only newer starts.
		Intent toIndex = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		System.out.println("[splash] finished: " + splash.isFinishing() + ", opens " + toIndex.getComponent().getShortClassName());

		IndexActivity index = Robolectric.buildActivity(IndexActivity.class, toIndex).setup().get();
		idle(0);
		System.out.println("[home] excerpt: " + ((TextView) index.findViewById(R.id.book_content)).getText());
		save(index, "2-home");
		// A click only records the start request; Robolectric does not open the reader, so it is
		// built by hand from that intent.
		index.findViewById(R.id.read_btn).performClick();
		Intent toReader = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		System.out.println("[home] Read opens " + toReader.getComponent().getShortClassName());

		// Clearing the log first leaves only what the reader logs under BookPage's class name for
		// the loop below.
		ShadowLog.clear();
		BookPage reader = Robolectric.buildActivity(BookPage.class, toReader).setup().get();
		idle(300);
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(BookPage.class.getName())) {
			System.out.println("[reader] " + item.msg);
		}
		save(reader, "3-reader-1");

		// The image-text page: its talk button shows at once, a tap shows the bubble in the page.
		flip(reader, KeyEvent.KEYCODE_DPAD_RIGHT);
		// The current page is child 0 of page_layout, and the talk button and bubble are taken by
		// position as its children 1 and 2, so a change to the page's child order breaks these
		// lookups.
		ViewGroup pageLayout = reader.findViewById(R.id.page_layout);
		ViewGroup page = (ViewGroup) pageLayout.getChildAt(0);
		View talk = page.getChildAt(1);
		TextView bubble = (TextView) page.getChildAt(2);
		System.out.println("[reader] talk button shown: " + (talk.getVisibility() == View.VISIBLE));
		talk.performClick();
		idle(50);
		// getRight and getBottom are relative to the page view and are compared with page_layout's
		// size.
		System.out.println("[reader] bubble \"" + bubble.getText() + "\" inside the page: "
				+ (bubble.getVisibility() == View.VISIBLE && bubble.getRight() <= pageLayout.getWidth()
						&& bubble.getBottom() <= pageLayout.getHeight()));
		save(reader, "3-reader-2");
		// The catalog page, shown again after the why page, lists its entries once.
		flip(reader, KeyEvent.KEYCODE_DPAD_RIGHT);
		System.out.println("[reader] catalog entries: " + catalogEntries(reader));
		save(reader, "3-reader-3");
		// Right then left returns to the catalog page, so the next count can be compared with the
		// first.
		flip(reader, KeyEvent.KEYCODE_DPAD_RIGHT);
		flip(reader, KeyEvent.KEYCODE_DPAD_LEFT);
		System.out.println("[reader] catalog entries, shown again: " + catalogEntries(reader));
		for (int position = 4; position <= 5; position++) {
			flip(reader, KeyEvent.KEYCODE_DPAD_RIGHT);
			save(reader, "3-reader-" + position);
		}
	}

	private static int catalogEntries(Activity reader) {
		return ((ListView) reader.findViewById(R.id.catalogue)).getAdapter().getCount();
	}

	/**
	 * Only key-up is sent, and it goes straight to onKeyUp rather than through the window; 300 ms
	 * of idle follows before anything is read.
	 */
	private static void flip(Activity reader, int key) {
		reader.onKeyUp(key, new KeyEvent(KeyEvent.ACTION_UP, key));
		idle(300);
	}

	/**
	 * The decor view must already be laid out, since a zero width or height makes
	 * Bitmap.createBitmap throw IllegalArgumentException.
	 */
	private static void save(Activity activity, String name) throws Exception {
		View root = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File dir = new File("target/screens");
		dir.mkdirs();
		File file = new File(dir, name + ".png");
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("[" + name + "] saved " + file.getPath());
	}
}
