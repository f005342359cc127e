package com.mirezo.unit;

/**
 * String helpers shared by the store and the reader.
 */
public class StringUtils {

	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}

	/**
	 * The decimal int of obj.toString(); 0 for null or text that is not a number.
	 */
	public static int toInt(Object obj) {
		if (obj == null) {
			return 0;
		}
		try {
			return Integer.parseInt(obj.toString());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/**
	 * "1" and "true" (any case) are true; everything else, null included, is false.
	 */
	public static boolean toBool(String b) {
		return "1".equals(b) || "true".equalsIgnoreCase(b);
	}
}
