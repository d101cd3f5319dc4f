package zentefen.platform.action;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import testsupport.TestDatabase;

/** Test data through JDBC: users and teams of the organisation tables, single values. */
public final class Db {
	private Db() {
	}

	public static String md5(String s) throws Exception {
		return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"))));
	}

	/** a live user with password "secret", member of teamId, rank and duty level as given */
	public static void user(String id, String account, String teamId, int rank, int duty) throws Exception {
		exec("INSERT INTO ZENTEFEN_ORG_USER (ST_USER_ID, ST_ACCOUNT, ST_NAME, ST_SEX, ST_IS_VAILD, ST_IS_DELETED, ST_PASSWORD,"
				+ " NM_RANK, NM_RANK_ORDER, NM_DUTY_LEVEL, ST_TEAM_ID, ST_LOGIN_STATUS, ST_IP_RANGE, NM_LAST_FAIL_TIME, ST_STATE,"
				+ " DT_LAST_PASSWORD) VALUES (?, ?, ?, '1', '1', '0', ?, ?, 1, ?, ?, '0', '', 0, '0', CURRENT_TIMESTAMP)",
				id, account, "name_" + account, md5("secret"), rank, duty, teamId);
		exec("INSERT INTO ZENTEFEN_ORG_MEMBER_USER (ST_TEAM_ID, ST_MEMBER_ID) VALUES (?, ?)", teamId, id);
	}

	/** a live team under parent (which lies under T1) */
	public static void team(String id, String name, String parent) throws Exception {
		exec("INSERT INTO ZENTEFEN_ORG_TEAM (ST_TEAM_ID, ST_TEAM_NAME, ST_TEAM_ABBR_NAME, ST_IS_DELETED, NM_TOP_TEAM) VALUES (?, ?, ?, '0', 0)",
				id, name, name);
		exec("INSERT INTO ZENTEFEN_ORG_MEMBER_TEAM (ST_TEAM_ID, ST_MEMBER_ID) VALUES (?, ?)", parent, id);
		exec("INSERT INTO ZENTEFEN_ORG_TEAM_CONTAIN (ST_TEAM_ID, ST_CT_ID) SELECT ST_TEAM_ID, ? FROM ZENTEFEN_ORG_TEAM_CONTAIN"
				+ " WHERE ST_CT_ID = ? UNION SELECT ?, ?", id, parent, id, id);
	}

	public static int exec(String sql, Object... args) throws Exception {
		try (Connection con = TestDatabase.connect(); PreparedStatement ps = con.prepareStatement(sql)) {
			for (int i = 0; i < args.length; i++) {
				ps.setObject(i + 1, args[i]);
			}
			return ps.executeUpdate();
		}
	}

	/** first column of the first row as text, null when there is none */
	public static String one(String sql, Object... args) throws Exception {
		try (Connection con = TestDatabase.connect(); PreparedStatement ps = con.prepareStatement(sql)) {
			for (int i = 0; i < args.length; i++) {
				ps.setObject(i + 1, args[i]);
			}
			try (ResultSet rs = ps.executeQuery()) {
				return rs.next() ? rs.getString(1) : null;
			}
		}
	}
}
