package bravavan.util;

/**
 * Array helpers.
 */
public class ArrayMethod {
	private ArrayMethod() {
	}

	/**
	 * Index of the first item equal to item ignoring case, or -1 when there is none.
	 */
	public static int findItemIgnoreCase(String[] items, String item) {
		if (items == null)
			return -1;
		for (int i = 0; i < items.length; i++) {
			if (items[i] == null ? item == null : items[i].equalsIgnoreCase(item))
				return i;
		}
		return -1;
	}
}
