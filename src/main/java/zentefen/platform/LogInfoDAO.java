/*
 * Stores and reads the event rows of zentefen_p_log; each call takes a connection with
 * get_connection and gives it back through close in a finally block. getLogs builds a where clause
 * from the set fields of a condition plus a time window, binding values in the order they were
 * appended. addLog first draws an id from the sequence on one connection, then inserts through
 * execute on another. updateLog also goes through execute, so both statements list their columns
 * in the order execute binds them, with seq_id last.
 */
package zentefen.platform;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.naming.Context;

import wfc.facility.sys.DB;

/**
 * Reads and writes the log table zentefen_p_log.
 */
public class LogInfoDAO {
	/**
	 * read looks columns up by name, so this list decides only which columns are selected, not
	 * their order.
	 */
	private static final String COLUMNS = "seq_id, app_id, event, priority, log_type, user_id, account, info, ip, host, log_time, out_time";

	public LogInfoDAO() {
	}

	/**
	 * The rows matching every set field of cond (see StrucLog) whose time lies in [from, to),
	 * newest first. from and to may be null (no bound).
	 */
	public List getLogs(StrucLog cond, Date from, Date to) throws PlatformException {
		// The always-true start lets every optional condition below begin with " and".
		StringBuffer sql = new StringBuffer("select " + COLUMNS + " from zentefen_p_log where 1 = 1");
		List params = new ArrayList();
		if (cond != null) {
			if (cond.seq_id != null) {
				sql.append(" and seq_id = ?");
				// seq_id is bound as a number; an id such as "abc" makes toId throw
				// PlatformException before any connection is opened.
				params.add(new Long(toId(cond.seq_id)));
			}
			addCnd(sql, params, "app_id", cond.app_id);
			addCnd(sql, params, "event", cond.event);
			addCnd(sql, params, "user_id", cond.user_id);
			addCnd(sql, params, "account", cond.account);
			addCnd(sql, params, "info", cond.info);
			addCnd(sql, params, "ip", cond.ip);
			addCnd(sql, params, "host", cond.host);
			// A negative priority or log_type means "no condition", while 0 is a real value and
			// does filter.
			if (cond.priority >= 0) {
				sql.append(" and priority = ?");
				params.add(new Integer(cond.priority));
			}
			if (cond.log_type >= 0) {
				sql.append(" and log_type = ?");
				params.add(new Integer(cond.log_type));
			}
			if (cond.time != null) {
				sql.append(" and log_time = ?");
				params.add(new Timestamp(cond.time.getTime()));
			}
			if (cond.out_time != null) {
				sql.append(" and out_time = ?");
				params.add(new Timestamp(cond.out_time.getTime()));
			}
		}
		// The window is half-open: with from 10:00 and to 11:00, a row at 11:00 falls into the
		// next window, not this one.
		if (from != null) {
			sql.append(" and log_time >= ?");
			params.add(new Timestamp(from.getTime()));
		}
		if (to != null) {
			sql.append(" and log_time < ?");
			params.add(new Timestamp(to.getTime()));
		}
		// seq_id breaks ties between rows that share a log_time, so the order stays stable.
		sql.append(" order by log_time desc, seq_id desc");

		ArrayList list = new ArrayList();
		DB db = null;
		Connection con = null;
		try {
			db = new DB((Context) null);
			con = db.get_connection();
			PreparedStatement stmt = con.prepareStatement(sql.toString());
			try {
				// JDBC parameters count from 1; params holds the values in the order their "?"
				// were appended.
				for (int i = 0; i < params.size(); i++) {
					stmt.setObject(i + 1, params.get(i));
				}
				ResultSet rs = stmt.executeQuery();
				while (rs.next()) {
					list.add(read(rs));
				}
			} finally {
				stmt.close();
			}
		} catch (Exception e) {
			throw new PlatformException(e);
		} finally {
			close(db, con);
		}
		return list;
	}

	/**
	 * Rewrites every column of the row log.seq_id with the fields of log.
	 * @throws PlatformException when there is no such row or the write fails
	 */
	public void updateLog(StrucLog log) throws PlatformException {
		if (log.seq_id == null) {
			throw new PlatformException("updateLog without seq_id");
		}
		String sql = "update zentefen_p_log set app_id = ?, event = ?, priority = ?, log_type = ?, user_id = ?, account = ?,"
				+ " info = ?, ip = ?, host = ?, log_time = ?, out_time = ? where seq_id = ?";
		// execute binds the id as parameter 12, which matches the final "where seq_id = ?".
		int rows = execute(sql, log, toId(log.seq_id));
		// executeUpdate returns 0 when no row has that id.
		if (rows == 0) {
			throw new PlatformException("updateLog: no log " + log.seq_id);
		}
	}

	/**
	 * Inserts log as a new row; its id comes from the sequence SEQ_PLA_LOG.
	 * @return the new row's id, also put into log.seq_id
	 */
	String addLog(StrucLog log) throws PlatformException {
		DB db = null;
		Connection con = null;
		long id;
		try {
			db = new DB((Context) null);
			con = db.get_connection();
			PreparedStatement stmt = con.prepareStatement("select nextval('SEQ_PLA_LOG')");
			try {
				ResultSet rs = stmt.executeQuery();
				rs.next();
				id = rs.getLong(1);
			} finally {
				stmt.close();
			}
		} catch (Exception e) {
			throw new PlatformException(e);
		} finally {
			close(db, con);
		}
		// seq_id comes last in the column list so that execute's binding order fits both the
		// insert and the update.
		String sql = "insert into zentefen_p_log (app_id, event, priority, log_type, user_id, account, info, ip, host,"
				+ " log_time, out_time, seq_id) values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
		execute(sql, log, id);
		// The id is put into log only after the insert succeeded; when execute throws, log.seq_id
		// keeps its old value.
		log.seq_id = String.valueOf(id);
		return log.seq_id;
	}

	/** runs sql with the fields of log, in column order, then id as the last parameter */
	private int execute(String sql, StrucLog log, long id) throws PlatformException {
		DB db = null;
		Connection con = null;
		try {
			db = new DB((Context) null);
			con = db.get_connection();
			PreparedStatement stmt = con.prepareStatement(sql);
			try {
				stmt.setString(1, log.app_id);
				stmt.setString(2, log.event);
				stmt.setInt(3, log.priority);
				stmt.setInt(4, log.log_type);
				stmt.setString(5, log.user_id);
				stmt.setString(6, log.account);
				stmt.setString(7, log.info);
				stmt.setString(8, log.ip);
				stmt.setString(9, log.host);
				// A null date is written as SQL NULL, not as epoch zero.
				setDate(stmt, 10, log.time);
				setDate(stmt, 11, log.out_time);
				stmt.setLong(12, id);
				return stmt.executeUpdate();
			} finally {
				stmt.close();
			}
		} catch (Exception e) {
			throw new PlatformException(e);
		} finally {
			close(db, con);
		}
	}

	private static void setDate(PreparedStatement stmt, int i, Date d) throws Exception {
		if (d == null) {
			stmt.setNull(i, Types.TIMESTAMP);
		} else {
			stmt.setTimestamp(i, new Timestamp(d.getTime()));
		}
	}

	private static void addCnd(StringBuffer sql, List params, String column, String value) {
		if (value != null) {
			sql.append(" and ").append(column).append(" = ?");
			params.add(value);
		}
	}

	/**
	 * trim accepts padded ids: " 42 " gives 42.
	 */
	private static long toId(String seqId) throws PlatformException {
		try {
			return Long.parseLong(seqId.trim());
		} catch (NumberFormatException e) {
			throw new PlatformException("not a log id: " + seqId);
		}
	}

	private static StrucLog read(ResultSet rs) throws Exception {
		StrucLog log = new StrucLog();
		// A NULL seq_id would be read by getLong as 0 and become "0".
		log.seq_id = String.valueOf(rs.getLong("seq_id"));
		log.app_id = rs.getString("app_id");
		log.event = rs.getString("event");
		log.priority = rs.getInt("priority");
		log.log_type = rs.getInt("log_type");
		log.user_id = rs.getString("user_id");
		log.account = rs.getString("account");
		log.info = rs.getString("info");
		log.ip = rs.getString("ip");
		log.host = rs.getString("host");
		Timestamp t = rs.getTimestamp("log_time");
		log.time = t == null ? null : new Date(t.getTime());
		t = rs.getTimestamp("out_time");
		log.out_time = t == null ? null : new Date(t.getTime());
		return log;
	}

	/**
	 * When con is null no connection was opened, so there is nothing to give back.
	 */
	private static void close(DB db, Connection con) {
		if (con != null) {
			try {
				db.close_connection(con);
			} catch (Exception e) {
				// the work is done; a failed close only loses the connection
			}
		}
	}
}
