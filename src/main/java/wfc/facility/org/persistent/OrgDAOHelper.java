/*
 * Supplies the organization persistence layer with info-bean class names, database transactions,
 * new record ids drawn from sequences, and MD5 hex digests. getId takes a transaction from
 * getDBTrans, runs the next-value SQL that DBType builds for the chosen sequence, prefixes the
 * number, and releases the statement and transaction in its finally block. encrypt hashes a string
 * with MD5 and turns the digest into lowercase hex through toString and hexToAscii. The relation,
 * member and contain class names can be replaced through the setters.
 */
package wfc.facility.org.persistent;

import com.lanrelio.security.model.zentefen.ext.ZentefenExtConfigUtil;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import bravavan.sql.DBTrans;

import zentefen.platform.component.dao.DAOException;
import zentefen.platform.component.dao.DAOHelperImp;

import wfc.facility.org.common.TeamInfo;
import wfc.facility.sys.DB;
import wfc.facility.sys.DbTransUtil;
import wfc.facility.util.DBType;

public class OrgDAOHelper extends DAOHelperImp {
	private static final Log log = LogFactory.getLog(OrgDAOHelper.class);
	
	private String _orgDAOHelplerClassName = "wfc.facility.org.persistent.OrgDAOHelper";
	private String _userInfoClassName = "wfc.facility.org.common.UserInfo";
	private String _teamInfoClassName = "wfc.facility.org.common.TeamInfo";
	private String _memberTeamInfoClassName = "wfc.facility.org.common.MemberTeamInfo";
	private String _memberUserInfoClassName = "wfc.facility.org.common.MemberUserInfo";
	private String _teamContainInfoClassName = "wfc.facility.org.common.TeamContainInfo";
	private String _teamRelationInfoClassName = "wfc.facility.org.common.TeamRelationInfo";
	private String _userRelationInfoClassName = "wfc.facility.org.common.UserRelationInfo";

	/**
	 * Private, so callers obtain instances through getInstance; every instance gets its own
	 * ConversionRule.
	 */
	private OrgDAOHelper() {
		setConversionRule(new ConversionRule());
	}

	public static OrgDAOHelper getInstance() throws DAOException {
		return new OrgDAOHelper();
	}

	/**
	 * Loads the named class reflectively and casts it; any reflection or cast failure comes back
	 * wrapped in a DAOException.
	 */
	public static OrgDAOHelper getInstance(String className) throws DAOException {
		try {
			return (OrgDAOHelper) Class.forName(className).newInstance();
		} catch (Exception e) {
			throw new DAOException(e);
		}
	}

	public String getUserInfoClassName() {
		return ZentefenExtConfigUtil.getExtUserInfoBeanName();
	}

	/**
	 * Each of these setters stores the name and returns 0 in every case.
	 */
	public int setUserInfoClassName(String className) {
		_userInfoClassName = className;
		return 0;
	}

	public String getTeamInfoClassName() {
		return ZentefenExtConfigUtil.getExtTeamInfoBeanName();
	}

	public int setTeamInfoClassName(String className) {
		_teamInfoClassName = className;
		return 0;
	}

	public String getMemberTeamInfoClassName() {
		return _memberTeamInfoClassName;
	}

	public int setMemberTeamInfoClassName(String className) {
		_memberTeamInfoClassName = className;
		return 0;
	}

	public String getMemberUserInfoClassName() {
		return _memberUserInfoClassName;
	}

	public int setMemberUserInfoClassName(String className) {
		_memberUserInfoClassName = className;
		return 0;
	}

	public String getTeamContainInfoClassName() {
		return _teamContainInfoClassName;
	}

	public int setTeamContainInfoClassName(String className) {
		_teamContainInfoClassName = className;
		return 0;
	}

	public String getTeamRelationInfoClassName() {
		return _teamRelationInfoClassName;
	}

	public int setTeamRelationInfoClassName(String className) {
		_teamRelationInfoClassName = className;
		return 0;
	}

	public String getUserRelationInfoClassName() {
		return _userRelationInfoClassName;
	}

	public int setUserRelationInfoClassName(String className) {
		_userRelationInfoClassName = className;
		return 0;
	}

	/**
	 * Turns a configured bean name into its Class, for example to build a UserDAO or TeamDAO; an
	 * unknown name becomes a DAOException.
	 */
	public Class getInfoClass(String infoClassName) throws DAOException {
		try {
			return Class.forName(infoClassName);
		} catch (ClassNotFoundException e) {
			throw new DAOException(e);
		}
	}

	public DBTrans getDBTrans() throws DAOException {
		DBTrans trans = null;
		try {
			// Draws the transaction from the data source and property keys named here; a
			// SQLException is rethrown wrapped as a DAOException.
			trans = DbTransUtil.getDBTrans("zentefenDataSource",true,"zentefen.pla.url","zentefen.pla.factory");
		} catch (SQLException e) {
			throw new DAOException(e);
		}
		return trans;
	}

	/**
	 * Releasing a transaction means closing its underlying connection through DB.closeConnection,
	 * so the trans must not be used afterwards.
	 */
	public void closeDBTrans(DBTrans trans) throws DAOException {

		Connection connection = trans.toConnection();
		DB.closeConnection(connection);
	}

	/**
	 * Team ids come from the team sequence with prefix "T", and all other classes use the user
	 * sequence with the configured user prefix; if the team sequence yields 42, the id is "T42".
	 */
	public String getId(Object infoClass) throws DAOException {
		String seqName = "SEQ_PLA_ORG_USER";
		String pre = ZentefenExtConfigUtil.getUserPre();
		if (TeamInfo.class.equals(infoClass)) {
			seqName = "SEQ_PLA_ORG_TEAM";
			pre = "T";
		}
		Statement stmt = null;
		Connection con = null;
		ResultSet rs = null;
		DBTrans trans = null;
		try {
			trans = getDBTrans();
			con = trans.toConnection();
			stmt = con.createStatement();

			String sql = DBType.getSequenceNextValueSql(con, seqName);
			rs = stmt.executeQuery(sql);
			// If the query returns no row the number falls back to 0, giving an id such as "T0".
			long result = rs.next() ? rs.getLong(1) : 0;
			return pre + String.valueOf(result);
		} catch (Exception e){
			throw new DAOException(e);
		}finally {
			try {
				if(stmt!=null){
					stmt.close();
				}
				if (trans != null) {
					closeDBTrans(trans);
				}
			} catch (SQLException e1) {
				throw new DAOException(e1);
			}
		}
	}

	/**
	 * A null code returns null; otherwise the platform-default bytes of the string are hashed and
	 * returned as 32 lowercase hex characters.
	 */
	public String encrypt(String code) {
		if (code == null)
			return null;
		MessageDigest md = null;
		try {
			md = MessageDigest.getInstance("MD5");
		} catch (NoSuchAlgorithmException e) {
			log.debug("encrypt failed for NoSuchAlgorithmException 'MD5'");
		}
		return toString(md.digest(code.getBytes()));
	}

	/**
	 * Writes each byte as two hex digits, high nibble first; the mask after the shift keeps
	 * negative bytes in range, so byte -1 (0xFF) gives "ff" and 0x3F gives "3f".
	 */
	private final String toString(byte[] buffer) {
		StringBuffer buf = new StringBuffer();

		int len = buffer.length;
		for (int pos = 0; pos < len; pos++) {
			buf.append(hexToAscii((buffer[pos] >>> 4) & 0x0F)).append(hexToAscii(buffer[pos] & 0x0F));
		}

		return buf.toString();
	}

	/**
	 * Maps 0 to 9 onto '0' to '9' and 10 to 15 onto 'a' to 'f', so 11 becomes 'b'; the callers
	 * mask with 0x0F, so the Error branch is not reached from toString.
	 */
	private char hexToAscii(int h) {
		if (h >= 10 && h <= 15)
			return (char) ('a' + (h - 10));
		else if (h >= 0 && h <= 9)
			return (char) ('0' + h);
		else {
			throw new Error("hex to ascii failed");
		}
	}
}
