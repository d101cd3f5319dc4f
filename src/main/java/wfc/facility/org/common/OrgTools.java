package wfc.facility.org.common;

import java.util.ArrayList;

/**
 * Helpers for org data.
 */
public class OrgTools {
	private OrgTools() {
	}

	/**
	 * 0 when the list holds the id, -1 when it does not.
	 */
	public static int isNodeInList(ArrayList list, String id) {
		return (list != null && list.contains(id)) ? 0 : -1;
	}
}
