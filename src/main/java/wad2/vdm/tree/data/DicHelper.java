package wad2.vdm.tree.data;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import javax.naming.Context;

import wfc.facility.sys.DB;

/**
 * Reads the dictionary table ZENTEFEN_DIC_CODE (ST_TCODE, ST_CODE, ST_NAME, NM_LEVEL). The rows of
 * level 0 name the types (code = type code). A code of level n+1 lies under the code of level n of
 * the same type that it begins with (codes of level 1 lie directly under their type).
 */
public class DicHelper {
	private static final String COLUMNS = "select ST_TCODE, ST_CODE, ST_NAME, NM_LEVEL from ZENTEFEN_DIC_CODE ";

	/**
	 * @return the dictionary types (DicCode of level 0), by type code
	 */
	public static List getDicTypeList() throws SQLException {
		return query(COLUMNS + "where NM_LEVEL = 0 order by ST_TCODE", new Object[0]);
	}

	/**
	 * @param stTcode type code of the parent
	 * @param stCode code of the parent
	 * @param nmLevel level of the parent (0 for a type)
	 * @return the codes (DicCode) directly under the parent, by code
	 */
	public static List getSubDicCode(String stTcode, String stCode, int nmLevel) throws SQLException {
		if (nmLevel == 0) {
			return query(COLUMNS + "where ST_TCODE = ? and NM_LEVEL = 1 order by ST_CODE", new Object[] { stTcode });
		}
		return query(COLUMNS + "where ST_TCODE = ? and NM_LEVEL = ? and substr(ST_CODE, 1, ?) = ? order by ST_CODE",
				new Object[] { stTcode, new Integer(nmLevel + 1), new Integer(stCode.length()), stCode });
	}

	private static List query(String sql, Object[] params) throws SQLException {
		DB db;
		Connection con;
		try {
			db = new DB((Context) null);
			con = db.get_connection();
		} catch (Exception e) {
			throw new SQLException("no connection to the dictionary: " + e, e);
		}
		try {
			PreparedStatement ps = con.prepareStatement(sql);
			try {
				for (int i = 0; i < params.length; i++) {
					ps.setObject(i + 1, params[i]);
				}
				ResultSet rs = ps.executeQuery();
				List list = new ArrayList();
				while (rs.next()) {
					DicCode code = new DicCode();
					code.setStTcode(rs.getString(1));
					code.setStCode(rs.getString(2));
					code.setStName(rs.getString(3));
					code.setNmLevel(rs.getInt(4));
					list.add(code);
				}
				rs.close();
				return list;
			} finally {
				ps.close();
			}
		} finally {
			db.close_connection(con);
		}
	}
}
