package zentefen.platform;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import javax.naming.Context;

import wfc.facility.sys.DB;

/**
 * Reads the applications registered with the platform (table zentefen_p_app).
 */
public class AppMngHelper {

	public AppMngHelper() {
	}

	/**
	 * @return the application appId, null when there is none
	 * @throws PlatformException when the table cannot be read
	 */
	public StrucApp getApp(String appId) throws PlatformException {
		if (appId == null) {
			return null;
		}
		DB db = null;
		Connection con = null;
		try {
			db = new DB((Context) null);
			con = db.get_connection();
			PreparedStatement stmt = con.prepareStatement("select app_id, app_name from zentefen_p_app where app_id = ?");
			try {
				stmt.setString(1, appId);
				ResultSet rs = stmt.executeQuery();
				if (!rs.next()) {
					return null;
				}
				StrucApp app = new StrucApp();
				app.app_id = rs.getString(1);
				app.app_name = rs.getString(2);
				return app;
			} finally {
				stmt.close();
			}
		} catch (Exception e) {
			throw new PlatformException(e);
		} finally {
			if (con != null) {
				try {
					db.close_connection(con);
				} catch (Exception e) {
					// the answer is complete; a failed close only loses the connection
				}
			}
		}
	}
}
