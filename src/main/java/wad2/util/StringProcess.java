package wad2.util;

import java.util.ArrayList;

import wfc.facility.util.string.StringUtil;

/**
 * Text processing for the pages.
 */
public class StringProcess {

	/**
	 * Splits a list typed or posted by a page, such as "P1, P2,", at sep: each piece is trimmed and
	 * empty pieces are left out.
	 */
	public ArrayList String2ArrayList(String s, String sep) {
		ArrayList pieces = StringUtil.getString2ArrayList(s, sep);
		ArrayList list = new ArrayList();
		for (int i = 0; i < pieces.size(); i++) {
			String piece = ((String) pieces.get(i)).trim();
			if (piece.length() > 0) {
				list.add(piece);
			}
		}
		return list;
	}
}
