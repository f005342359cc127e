/*
 * Parses the plist asset 1q_1.u3d with the plist library when the activity starts, and logs the
 * "type" entry of each top-level item at warn level. The root must be an Array of Dict items, or
 * the casts below throw.
 */
package com.longevitysoft.android;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.longevitysoft.android.xml.plist.PListXMLHandler;
import com.longevitysoft.android.xml.plist.PListXMLParser;
import com.longevitysoft.android.xml.plist.domain.Array;
import com.longevitysoft.android.xml.plist.domain.Dict;
import com.longevitysoft.android.xml.plist.domain.PList;

import java.io.IOException;
import java.io.InputStream;

public class DumActivity extends Activity {
	PListXMLParser parser;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		parser = new PListXMLParser();
		PListXMLHandler handler = new  PListXMLHandler();
		parser.setHandler(handler);
		try {
			// An IOException from opening or parsing the asset is printed and ends the method.
			InputStream is = getAssets().open("1q_1.u3d");
			parser.parse(is);
			is.close();
			PListXMLHandler handler2 = (PListXMLHandler) parser.getHandler();
			PList list = handler2.getPlist();
			Array plistarray = (Array) list.getRootElement();
			for(int i = 0;i < plistarray.size();i++){
				Dict dict = (Dict) plistarray.get(i);
				Log.w("plist",dict.getConfiguration("type").getValue());
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

}
