package wfc.facility.util;

import java.sql.Connection;
import java.sql.SQLException;

/**
 * SQL that differs between database products, chosen from the connection's metadata.
 */
public class DBType {
	private DBType() {
	}

	/**
	 * A query whose single row and column is the next value of the sequence: Oracle, PostgreSQL
	 * and MariaDB/MySQL are known.
	 */
	public static String getSequenceNextValueSql(Connection con, String sequence) throws SQLException {
		if (!sequence.matches("[A-Za-z_][A-Za-z0-9_$.]*"))
			throw new SQLException("bad sequence name: " + sequence);
		String product = con.getMetaData().getDatabaseProductName().toLowerCase();
		if (product.indexOf("oracle") >= 0)
			return "select " + sequence + ".nextval from dual";
		if (product.indexOf("postgres") >= 0)
			return "select nextval('" + sequence + "')";
		if (product.indexOf("mariadb") >= 0 || product.indexOf("mysql") >= 0)
			return "select nextval(" + sequence + ")";
		throw new SQLException("no sequence syntax known for " + product);
	}
}
