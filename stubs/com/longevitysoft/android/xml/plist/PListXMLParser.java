/*
 * Stand-in for the plist reader library's parser (com.longevitysoft.android.xml.plist), which no
 * registry serves. The XML is parsed by dd-plist; this class only hands its tree to the handler.
 */
package com.longevitysoft.android.xml.plist;

import com.dd.plist.NSObject;
import com.dd.plist.PropertyListParser;

import java.io.IOException;
import java.io.InputStream;

public class PListXMLParser {

	private PListXMLHandler handler;

	public void setHandler(PListXMLHandler handler) {
		this.handler = handler;
	}

	public PListXMLHandler getHandler() {
		return handler;
	}

	public void parse(InputStream is) throws IOException {
		if (is == null) {
			throw new IOException("no plist stream");
		}
		NSObject root;
		try {
			root = PropertyListParser.parse(is);
		} catch (IOException e) {
			throw e;
		} catch (Exception e) {
			throw new IOException("bad plist: " + e.getMessage(), e);
		}
		handler.setPlist(new com.longevitysoft.android.xml.plist.domain.PList(root));
	}
}
