package wfc.facility.code.web;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;

import javax.naming.Context;

import wfc.facility.code.vo.CodeException;
import wfc.facility.code.vo.CodeItem;
import wfc.facility.sys.DB;

/**
 * Reads the code table ZENTEFEN_CODE_ITEM: single items by code, and the items listed under a
 * parent code (in their order), looked up by label or by application value.
 */
public class CodeManager {
	private static final CodeManager instance = new CodeManager();
	private static final String SELECT = "select ST_CODE_ID, ST_PARENT_ID, ST_NAME, ST_APP_NAME, NM_ORDER from ZENTEFEN_CODE_ITEM ";

	private CodeManager() {
	}

	public static CodeManager getInstance() {
		return instance;
	}

	/**
	 * @return the item with code codeId, null when there is none
	 */
	public CodeItem getCodeItem(String codeId) throws CodeException {
		ArrayList list = query("where ST_CODE_ID = ?", new String[] { codeId });
		return list.isEmpty() ? null : (CodeItem) list.get(0);
	}

	/**
	 * @return the items under parentCodeId ordered by nOrder (an empty list when it has none)
	 * @throws CodeException when parentCodeId is null (an unconfigured code base) or the table
	 *             cannot be read
	 */
	public ArrayList getChildItems(String parentCodeId) throws CodeException {
		return query("where ST_PARENT_ID = ? order by NM_ORDER, ST_CODE_ID", new String[] { parentCodeId });
	}

	/**
	 * @return the first item under parentCodeId labelled name, null when there is none
	 */
	public CodeItem getCodeItemByItemName(String parentCodeId, String name) throws CodeException {
		ArrayList list = query("where ST_PARENT_ID = ? and ST_NAME = ? order by NM_ORDER, ST_CODE_ID",
				new String[] { parentCodeId, name });
		return list.isEmpty() ? null : (CodeItem) list.get(0);
	}

	/**
	 * @return the first item under parentCodeId whose application value is appValue, null when
	 *         there is none
	 */
	public CodeItem getCodeItemByItemAppName(String parentCodeId, String appValue) throws CodeException {
		ArrayList list = query("where ST_PARENT_ID = ? and ST_APP_NAME = ? order by NM_ORDER, ST_CODE_ID",
				new String[] { parentCodeId, appValue });
		return list.isEmpty() ? null : (CodeItem) list.get(0);
	}

	private ArrayList query(String where, String[] params) throws CodeException {
		for (int i = 0; i < params.length; i++) {
			if (params[i] == null) {
				throw new CodeException("code lookup without a value: " + where);
			}
		}
		ArrayList list = new ArrayList();
		DB db = null;
		Connection con = null;
		try {
			db = new DB((Context) null);
			con = db.get_connection();
			PreparedStatement stmt = con.prepareStatement(SELECT + where);
			try {
				for (int i = 0; i < params.length; i++) {
					stmt.setString(i + 1, params[i]);
				}
				ResultSet rs = stmt.executeQuery();
				while (rs.next()) {
					CodeItem item = new CodeItem();
					item.stCodeId = rs.getString(1);
					item.stParentId = rs.getString(2);
					item.stName = rs.getString(3);
					item.stAppName = rs.getString(4);
					long order = rs.getLong(5);
					item.nOrder = rs.wasNull() ? null : new Long(order);
					list.add(item);
				}
			} finally {
				stmt.close();
			}
		} catch (Exception e) {
			throw new CodeException(e);
		} finally {
			if (con != null) {
				try {
					db.close_connection(con);
				} catch (Exception e) {
					// the result is complete; a failed close only loses the connection
				}
			}
		}
		return list;
	}
}
