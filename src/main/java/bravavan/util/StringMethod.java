package bravavan.util;

/**
 * String helpers.
 */
public class StringMethod {
	private StringMethod() {
	}

	/**
	 * The first len characters of s; s itself when it is not longer, null for null.
	 */
	public static String truncate(String s, int len) {
		if (s == null || s.length() <= len)
			return s;
		return s.substring(0, len);
	}
}
