package wfc.facility.util;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Small list tools.
 */
public class CommonTools {

	/**
	 * @return a new list with the elements of list in the order of comparator (stable); null for
	 *         null
	 */
	public static ArrayList sort(ArrayList list, CommonComparator comparator) {
		if (list == null) {
			return null;
		}
		ArrayList sorted = new ArrayList(list);
		Collections.sort(sorted, comparator);
		return sorted;
	}
}
