/*
 * Reads and writes the app's settings in the default SharedPreferences of
 * IReadingGobal.appContext, which must be set before any call. Each setter commits synchronously
 * and returns whether the write succeeded, and each getter supplies its own default when the key
 * was never written.
 */
package com.evnovex.ireading.store.unit;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.evnovex.ireading.store.IReadingGobal;

public class IReadingConfig {

	public static final String KEY_3G_WIFI_CONFIG = "wifi_3g_network_config";
	public static final String KEY_FIRST_SETUP = "first_setup_key";
	public static final String KEY_START_PIC = "key_start_pic";
	public static final String KEY_START_PIC_PATH = "key_start_pic_path";
	public static final String KEY_USER_CENTER_SKIN = "key_user_center_skin";
	public static final String KEY_PAY_FUNCTION = "key_pay_function";
	public static final String KEY_ADVERT_TIMEOUT = "key_advert_timeout";
	
	public static final String KEY_DATE_TIME="key_date_time";

	public static SharedPreferences getSharedPreferences() {
		return PreferenceManager.getDefaultSharedPreferences(IReadingGobal.appContext);
	}

	/**
	 * Reports true until setNotFirstSetup has been committed once.
	 */
	public static boolean isFirstSetup() {
		return getSharedPreferences().getBoolean(KEY_FIRST_SETUP, true);
	}

	public static boolean setNotFirstSetup() {
		return getSharedPreferences().edit().putBoolean(KEY_FIRST_SETUP, false).commit();
	}

	public static boolean setAlreadyStartPic(boolean flag) {
		return getSharedPreferences().edit().putBoolean(KEY_START_PIC, flag).commit();
	}
	
	/**
	 * The value is stored in milliseconds: passing 3 saves 3000. getAdvertTimeOut returns 1000
	 * when nothing was saved.
	 */
	public static boolean setAdvertTimeOut(int second){
		return getSharedPreferences().edit().putInt(KEY_ADVERT_TIMEOUT, second * 1000).commit();
	}
	
	public static int getAdvertTimeOut(){
		return getSharedPreferences().getInt(KEY_ADVERT_TIMEOUT, 1 * 1000);
	}

	public static boolean isAlreadyStartPic() {
		return getSharedPreferences().getBoolean(KEY_START_PIC, false);
	}

	public static boolean setStartPicPath(String path) {
		return getSharedPreferences().edit().putString(KEY_START_PIC_PATH, path).commit();
	}

	public static String getStartPicPath() {
		return getSharedPreferences().getString(KEY_START_PIC_PATH, "");
	}

	/**
	 * No setter for this key appears in this class, so unless it is written elsewhere it reads as
	 * the default, true.
	 */
	public static boolean get3G_WIFIConfig() {
		return getSharedPreferences().getBoolean(KEY_3G_WIFI_CONFIG, true);
	}
	
	public static boolean setUserCenterSkin(int skin){
		return getSharedPreferences().edit().putInt(KEY_USER_CENTER_SKIN, skin).commit();
	}
	
	public static int getUserCenterSkinConfig(){
		return getSharedPreferences().getInt(KEY_USER_CENTER_SKIN, 1);
	}
	
	public static boolean setPayFunctionEnable(boolean enable){
		return getSharedPreferences().edit().putBoolean(KEY_PAY_FUNCTION, enable).commit();
	}
	
	public static boolean getPayFunctionEnable(){
		return getSharedPreferences().getBoolean(KEY_PAY_FUNCTION, true);
	}
	
	public static boolean setDateTime(long theTime){
		return getSharedPreferences().edit().putLong(KEY_DATE_TIME, theTime).commit();
	}

	/**
	 * Returns 0 when setDateTime has never run.
	 */
	public static long getDateTime(){
		return getSharedPreferences().getLong(KEY_DATE_TIME, 0);
	}
}
