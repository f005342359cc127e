package com.mirezo.unit;

import android.content.Context;
import android.provider.Settings;

public class Device {

	/**
	 * The device's ANDROID_ID, the last part of NetUtil's User-Agent.
	 */
	public static String getDeviceId(Context context) {
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}
}
