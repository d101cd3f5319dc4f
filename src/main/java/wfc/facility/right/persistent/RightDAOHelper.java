package wfc.facility.right.persistent;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;

import bravavan.sql.DBTrans;

import zentefen.platform.component.dao.DAOException;
import zentefen.platform.component.dao.DAOHelperImp;

import wfc.facility.right.common.OpInfo;
import wfc.facility.util.DBType;

/**
 * DAO helper of the rights tables: the rights ConversionRule, and the role and operation classes
 * that queries return (the right info classes or subclasses of them). Each getInstance() gives
 * its own helper, so class names set on one do not leak to another.
 */
public class RightDAOHelper extends DAOHelperImp {
	private String _roleInfoClassName = "wfc.facility.right.common.RoleInfo";
	private String _opInfoClassName = "wfc.facility.right.common.OpInfo";

	private RightDAOHelper() {
		setConversionRule(new ConversionRule());
	}

	public static RightDAOHelper getInstance() {
		return new RightDAOHelper();
	}

	public String getRoleInfoClassName() {
		return _roleInfoClassName;
	}

	public void setRoleInfoClassName(String className) {
		_roleInfoClassName = className;
	}

	public String getOpInfoClassName() {
		return _opInfoClassName;
	}

	public void setOpInfoClassName(String className) {
		_opInfoClassName = className;
	}

	/**
	 * A new id from the sequence SEQ_PLA_RIGHT: "O" and the number for operations, "R" and the
	 * number for roles and anything else.
	 */
	public String getId(Object infoClass) throws DAOException {
		String pre = "R";
		if (infoClass instanceof Class && OpInfo.class.isAssignableFrom((Class) infoClass)) {
			pre = "O";
		}
		DBTrans trans = getDBTrans();
		Statement stmt = null;
		try {
			Connection con = trans.toConnection();
			stmt = con.createStatement();
			ResultSet rs = stmt.executeQuery(DBType.getSequenceNextValueSql(con, "SEQ_PLA_RIGHT"));
			rs.next();
			return pre + rs.getLong(1);
		} catch (Exception e) {
			throw new DAOException(e);
		} finally {
			try {
				if (stmt != null) {
					stmt.close();
				}
			} catch (Exception e) {
				// the id is read; a failed close of the statement changes nothing
			}
			closeDBTrans(trans);
		}
	}
}
