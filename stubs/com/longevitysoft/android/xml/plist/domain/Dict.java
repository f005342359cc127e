/*
 * Stand-in for the plist reader library's dictionary type.
 */
package com.longevitysoft.android.xml.plist.domain;

import com.dd.plist.NSDictionary;

public class Dict extends PListObject {

	private final NSDictionary dict;

	Dict(NSDictionary dict) {
		this.dict = dict;
	}

	public PListObject getConfigurationObject(java.lang.String key) {
		return wrap(dict.objectForKey(key));
	}

	public String getConfiguration(java.lang.String key) {
		return (String) getConfigurationObject(key);
	}

	public Array getConfigurationArray(java.lang.String key) {
		return (Array) getConfigurationObject(key);
	}

	/** Throws for a missing key or a value that is not an integer. */
	public Integer getConfigurationInteger(java.lang.String key) {
		PListObject value = getConfigurationObject(key);
		if (!(value instanceof Integer)) {
			throw new IllegalArgumentException("no integer under " + key);
		}
		return (Integer) value;
	}
}
