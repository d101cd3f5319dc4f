package bravavan.sql;

import java.lang.reflect.Field;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import bravavan.util.ResultSetMethod;

import wfc.facility.org.persistent.ConversionRule;

/**
 * Runs statements on one connection: SQLComment selects, and inserts, updates and deletes built
 * from info objects. Values are always bound as parameters. The connection's commit mode is left
 * as it was given.
 */
public class DBTrans {
	private Connection _con;
	private String _sql = "";

	public DBTrans(Connection con) {
		_con = con;
	}

	public Connection toConnection() {
		return _con;
	}

	/** The last statement run (or being run), with its parameter values, for logging. */
	public String getSQLSyntax() {
		return _sql;
	}

	/** Runs a query given as text; the caller closes the result set. */
	public ResultSet execSQLWithReturn(String sql) throws SQLException {
		_sql = sql;
		return _con.createStatement().executeQuery(sql);
	}

	/** Runs the select; each row becomes an object of the comment's info class. */
	public ArrayList select(SQLComment sc) throws SQLException {
		List params = new ArrayList();
		String sql = sc.toSelectSQL(params);
		PreparedStatement ps = prepare(sql, params);
		try {
			return ResultSetMethod.createArrayList(ps.executeQuery(), sc.getInfoClass());
		} catch (IllegalAccessException e) {
			throw new SQLException(e.toString(), e);
		} catch (InstantiationException e) {
			throw new SQLException(e.toString(), e);
		} finally {
			ps.close();
		}
	}

	/** Inserts a row of the info object's table from its non-null column fields. */
	public int insert(Object info, ConversionRule rule) throws SQLException {
		List params = new ArrayList();
		StringBuffer cols = new StringBuffer();
		StringBuffer marks = new StringBuffer();
		for (Iterator it = rule.getColumnFields(info.getClass()).iterator(); it.hasNext();) {
			Field f = (Field) it.next();
			Object v = value(f, info);
			if (v == null)
				continue;
			cols.append(params.isEmpty() ? "" : ", ").append(rule.getColumnName(f));
			marks.append(params.isEmpty() ? "?" : ", ?");
			params.add(v);
		}
		if (params.isEmpty())
			throw new SQLException("insert into " + rule.getTableName(info.getClass()) + " without values");
		return execute("INSERT INTO " + rule.getTableName(info.getClass()) + " (" + cols + ") VALUES (" + marks
				+ ")", params);
	}

	/**
	 * Sets the non-null column fields of value on the rows cnd selects; returns the row count, 0
	 * when value has nothing to set.
	 */
	public int update(SQLComment cnd, Object value) throws SQLException {
		ConversionRule rule = cnd.getConversionRule();
		List params = new ArrayList();
		StringBuffer set = new StringBuffer();
		for (Iterator it = rule.getColumnFields(value.getClass()).iterator(); it.hasNext();) {
			Field f = (Field) it.next();
			Object v = value(f, value);
			if (v == null)
				continue;
			set.append(params.isEmpty() ? "" : ", ").append(rule.getColumnName(f)).append(" = ?");
			params.add(v);
		}
		if (params.isEmpty())
			return 0;
		String where = cnd.toWhereSQL(params);
		if (where.length() == 0)
			throw new SQLException("update of " + cnd.getTableName() + " without condition");
		return execute("UPDATE " + cnd.getTableName() + " SET " + set + " WHERE " + where, params);
	}

	/** Deletes the rows cnd selects; returns the row count. */
	public int delete(SQLComment cnd) throws SQLException {
		List params = new ArrayList();
		String where = cnd.toWhereSQL(params);
		if (where.length() == 0)
			throw new SQLException("delete from " + cnd.getTableName() + " without condition");
		return execute("DELETE FROM " + cnd.getTableName() + " WHERE " + where, params);
	}

	private int execute(String sql, List params) throws SQLException {
		PreparedStatement ps = prepare(sql, params);
		try {
			return ps.executeUpdate();
		} finally {
			ps.close();
		}
	}

	private PreparedStatement prepare(String sql, List params) throws SQLException {
		_sql = sql + (params.isEmpty() ? "" : " " + params);
		PreparedStatement ps = _con.prepareStatement(sql);
		try {
			for (int i = 0; i < params.size(); i++) {
				Object v = params.get(i);
				if (v instanceof Date && !(v instanceof java.sql.Date))
					ps.setTimestamp(i + 1, new Timestamp(((Date) v).getTime()));
				else
					ps.setObject(i + 1, v);
			}
		} catch (SQLException e) {
			ps.close();
			throw e;
		}
		return ps;
	}

	private static Object value(Field f, Object info) throws SQLException {
		try {
			return f.get(info);
		} catch (IllegalAccessException e) {
			throw new SQLException(e.toString(), e);
		}
	}
}
