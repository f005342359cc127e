/*
 * Runs when the process starts and stores the application context and the screen's pixel size,
 * density and dpi in static fields that other code reads. It also maps the device language to the
 * code used in voice names.
 */
package com.talnerex;

import android.app.Application;

import com.evnovex.ireading.store.IReadingGobal;
import com.mirezo.unit.ImageUtils;

import java.util.Locale;

public class IReadingApplication extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
		// Application.onCreate runs before any activity is created, so these statics are set by
		// the time screens read them.
		IReadingGobal.appContext = getApplicationContext();
		readDisplayMetrics();
	}

	private void readDisplayMetrics() {
		// Width and height are in pixels and are copied into both IReadingGobal and ImageUtils.
		IReadingGobal.DisplayWidth= ImageUtils.DisplayWidth = this.getApplicationContext().getResources().getDisplayMetrics().widthPixels;
		IReadingGobal.DisplayHeight = ImageUtils.DisplayHeight = this.getApplicationContext().getResources().getDisplayMetrics().heightPixels;
		IReadingGobal.DisplayDensity = this.getApplicationContext().getResources().getDisplayMetrics().density ;
		IReadingGobal.DisplayDensityDPI = this.getApplicationContext().getResources().getDisplayMetrics().densityDpi;
		IReadingGobal.DisplayXdpi = getApplicationContext().getResources().getDisplayMetrics().xdpi;
		IReadingGobal.DisplayYdpi = getApplicationContext().getResources().getDisplayMetrics().ydpi;
	}



	public static String getLocalLanguage(){
		String local= Locale.getDefault().getLanguage();
		// Only Chinese is remapped, from zh to cn. Any other code, such as en, is returned
		// unchanged.
		if (local.equals("zh")) {
			local="cn";
		}
		return local;
	}
	
	
	
	
}
