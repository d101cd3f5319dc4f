package wfc.facility.util.string;

import java.util.ArrayList;

/**
 * Splitting of delimited texts.
 */
public class StringUtil {

	/**
	 * Splits s at every occurrence of sep (taken literally, not as a pattern). Empty pieces, as
	 * from a trailing separator, are left out; a null or empty s gives an empty list.
	 */
	public static ArrayList getString2ArrayList(String s, String sep) {
		ArrayList list = new ArrayList();
		if (s == null || s.length() == 0) {
			return list;
		}
		if (sep == null || sep.length() == 0) {
			list.add(s);
			return list;
		}
		int from = 0;
		while (from <= s.length()) {
			int at = s.indexOf(sep, from);
			String piece = at < 0 ? s.substring(from) : s.substring(from, at);
			if (piece.length() > 0) {
				list.add(piece);
			}
			if (at < 0) {
				break;
			}
			from = at + sep.length();
		}
		return list;
	}

	/**
	 * As getString2ArrayList, as an array.
	 */
	public static String[] getString2StringArray(String s, String sep) {
		ArrayList list = getString2ArrayList(s, sep);
		return (String[]) list.toArray(new String[list.size()]);
	}
}
