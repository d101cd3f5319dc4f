package wfc.facility.sys;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

import javax.naming.Context;
import javax.naming.NamingException;
import javax.sql.DataSource;

import com.lanrelio.security.spi.handler.PropertyUtil;

import wfc.service.log.Log;

/**
 * Hands out database connections, in auto-commit mode. With a naming context they come from the
 * DataSource "zentefenDataSource" bound there; without one (ctx null) from the JDBC driver, using
 * the settings jdbc.driver, jdbc.url, jdbc.user and jdbc.password.
 */
public class DB {
	static final String DATASOURCE_NAME = "zentefenDataSource";

	private DataSource _dataSource = null;

	public DB(Context ctx) throws NamingException {
		this(ctx, DATASOURCE_NAME);
	}

	DB(Context ctx, String dataSourceName) throws NamingException {
		if (ctx != null)
			_dataSource = (DataSource) ctx.lookup(dataSourceName);
	}

	public Connection get_connection() throws SQLException {
		Connection con;
		if (_dataSource != null) {
			con = _dataSource.getConnection();
		} else {
			String url = PropertyUtil.getStrProperty("jdbc.url");
			if (url == null || url.length() == 0)
				throw new SQLException("setting jdbc.url is missing");
			String driver = PropertyUtil.getStrProperty("jdbc.driver");
			if (driver != null && driver.length() > 0) {
				try {
					Class.forName(driver);
				} catch (ClassNotFoundException e) {
					throw new SQLException("JDBC driver not found: " + driver, e);
				}
			}
			con = DriverManager.getConnection(url, PropertyUtil.getStrProperty("jdbc.user"),
					PropertyUtil.getStrProperty("jdbc.password"));
		}
		con.setAutoCommit(true);
		return con;
	}

	public void close_connection(Connection con) throws SQLException {
		if (con != null && !con.isClosed())
			con.close();
	}

	/**
	 * Closes con if it is open; a failure is only logged.
	 */
	public static void closeConnection(Connection con) {
		try {
			if (con != null && !con.isClosed())
				con.close();
		} catch (SQLException e) {
			Log.error("closeConnection failed: " + e);
		}
	}
}
