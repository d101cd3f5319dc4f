package wfc.facility.util;

import wfc.facility.org.persistent.OrgDAOHelper;
import zentefen.platform.component.dao.DAOException;

/**
 * String helpers.
 */
public class StringTool {
	private StringTool() {
	}

	/**
	 * MD5 of s as lower-case hex, exactly as passwords are stored (OrgDAOHelper.encrypt).
	 */
	public static String encrypt(String s) {
		try {
			return OrgDAOHelper.getInstance().encrypt(s);
		} catch (DAOException e) {
			throw new IllegalStateException(e.toString());
		}
	}
}
