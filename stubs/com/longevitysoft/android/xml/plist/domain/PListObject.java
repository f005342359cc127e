/*
 * Stand-in for the plist reader library's value types: wraps one dd-plist node as the domain type
 * that callers cast to (Dict, Array, String, Integer).
 */
package com.longevitysoft.android.xml.plist.domain;

import com.dd.plist.NSArray;
import com.dd.plist.NSDictionary;
import com.dd.plist.NSNumber;
import com.dd.plist.NSObject;
import com.dd.plist.NSString;

public abstract class PListObject {

	static PListObject wrap(NSObject node) {
		if (node instanceof NSDictionary) {
			return new Dict((NSDictionary) node);
		} else if (node instanceof NSArray) {
			return new Array((NSArray) node);
		} else if (node instanceof NSNumber && ((NSNumber) node).type() == NSNumber.INTEGER) {
			return new Integer(((NSNumber) node).intValue());
		} else if (node == null) {
			return null;
		}
		return new String(node instanceof NSString ? ((NSString) node).getContent() : node.toJavaObject().toString());
	}
}
