/*
 * Forwards a warning message to Android's log under the caller's tag.
 */
package com.mirezo.unit;

import android.util.Log;

public class Logger {

	public static void w(String tag, String msg) {
		Log.w(tag, msg);
	}
}
