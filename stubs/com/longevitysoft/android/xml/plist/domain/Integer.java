/*
 * Stand-in for the plist reader library's integer type.
 */
package com.longevitysoft.android.xml.plist.domain;

public class Integer extends PListObject {

	private final int value;

	Integer(int value) {
		this.value = value;
	}

	public java.lang.Integer getValue() {
		return value;
	}
}
