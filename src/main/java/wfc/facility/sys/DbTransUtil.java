package wfc.facility.sys;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;

import com.lanrelio.security.spi.handler.PropertyUtil;

import bravavan.sql.DBTrans;

/**
 * Opens DBTrans objects on new connections.
 */
public class DbTransUtil {
	private DbTransUtil() {
	}

	/**
	 * A DBTrans on a new connection with the given auto-commit mode. When the setting factoryKey
	 * names an initial-context factory, the connection comes from the DataSource dataSourceName
	 * looked up through JNDI (provider URL: the setting urlKey); otherwise from the JDBC settings,
	 * as DB does without a context.
	 */
	public static DBTrans getDBTrans(String dataSourceName, boolean autoCommit, String urlKey, String factoryKey)
			throws SQLException {
		Context ctx = null;
		String factory = PropertyUtil.getStrProperty(factoryKey);
		try {
			if (factory != null && factory.length() > 0) {
				Hashtable env = new Hashtable();
				env.put(Context.INITIAL_CONTEXT_FACTORY, factory);
				String url = PropertyUtil.getStrProperty(urlKey);
				if (url != null && url.length() > 0)
					env.put(Context.PROVIDER_URL, url);
				ctx = new InitialContext(env);
			}
			Connection con = new DB(ctx, dataSourceName).get_connection();
			con.setAutoCommit(autoCommit);
			return new DBTrans(con);
		} catch (NamingException e) {
			throw new SQLException("data source " + dataSourceName + " not found: " + e, e);
		}
	}
}
