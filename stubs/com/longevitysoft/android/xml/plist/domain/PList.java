/*
 * Stand-in for the plist reader library's parsed document.
 */
package com.longevitysoft.android.xml.plist.domain;

import com.dd.plist.NSObject;

public class PList {

	private final PListObject root;

	public PList(NSObject root) {
		this.root = PListObject.wrap(root);
	}

	public PListObject getRootElement() {
		return root;
	}
}
