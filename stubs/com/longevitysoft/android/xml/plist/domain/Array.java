/*
 * Stand-in for the plist reader library's array type.
 */
package com.longevitysoft.android.xml.plist.domain;

import com.dd.plist.NSArray;

public class Array extends PListObject {

	private final NSArray array;

	Array(NSArray array) {
		this.array = array;
	}

	public int size() {
		return array.count();
	}

	public PListObject get(int index) {
		return wrap(array.objectAtIndex(index));
	}
}
