/*
 * Reads and writes per-application configuration rows (app_id, config_name, config_value) in the
 * zentefen_p_app_config table using parameterized JDBC statements. Each method takes a connection
 * from db, runs one query or update, and returns the connection in a finally block, so no
 * connection is kept between calls. Any failure is logged and rethrown as an SQLException carrying
 * the original exception's text, so callers handle a single checked exception type.
 */
package zentefen.platform;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

import javax.naming.Context;

import wfc.facility.sys.DB;
import wfc.service.log.Log;

/**
 * 从wegov_p_app_config表读取相关的配置信息
 */
public class AppConfigDAO implements AppConfig {
	private Context ic = null;
	private DB db=null;
	
	/**
	 * Failures while building db are logged rather than thrown, so construction itself never
	 * fails.
	 */
	public AppConfigDAO(){
		try{
			db=new DB(ic);
		}
		catch(Exception e){
			Log.error("Initial AppConfigDAO error:" + e.toString());
		}
	}
	
	/**
	 * Returns config_value of the first row matching both appId and name, or null when no row
	 * matches.
	 */
	public String getAppConfigItem(String appId,String name) throws SQLException{
		String selectSql="select * from zentefen_p_app_config where app_id = ? and config_name = ?";
        Connection con = null;
        ResultSet rs = null;
		try { 
          con = db.get_connection();
          PreparedStatement stmt = con.prepareStatement(selectSql);
          stmt.setString(1, appId);
          stmt.setString(2, name);
          rs = stmt.executeQuery();
          // Returning here still runs the finally block, so the connection is released on a hit as
          // well as on a miss.
          if (rs.next()){
          	return rs.getString("config_value");
          }
          stmt.close();
        } catch (Exception e) {
			Log.error("GetAppConfigItem error "+ e.toString());
			throw new SQLException(e.toString());
		} finally {
			db.close_connection(con);
		}
		return null;
	}
	
	/**
	 * Works as an upsert: the UPDATE runs first and the INSERT only when it touched no row; e.g.
	 * the first call for ("PLATFORM","DATASOURCE") inserts a row, and a second call updates that
	 * one row and inserts nothing.
	 */
	public void setAppConfigItem(String appId,String name,String value) throws SQLException{
		//新增该配置项
		String insertSql="insert into zentefen_p_app_config (app_id,config_name,config_value) values(?,?,?)";
		//更新该配置项
		String updateSql="update zentefen_p_app_config set config_value = ? where app_id = ? and config_name = ?";
        Connection con = null;
        ResultSet rs = null;
		try {
          con = db.get_connection();
          PreparedStatement stmt = con.prepareStatement(updateSql);
          stmt.setString(1, value);
          stmt.setString(2, appId);
          stmt.setString(3, name);
          // executeUpdate returns the affected row count, so 0 means no row exists yet for this
          // appId/name pair.
          if (stmt.executeUpdate()==0){
          	PreparedStatement insertStmt = con.prepareStatement(insertSql);
          	insertStmt.setString(1, appId);
          	insertStmt.setString(2, name);
          	insertStmt.setString(3, value);
          	insertStmt.executeUpdate();
          }
        } catch (Exception e) {
			Log.error("SetAppConfigItem error "+ e.toString());
			throw new SQLException(e.toString());
		} finally {
			db.close_connection(con);
		}
	}
	
	/**
	 * Removes every row matching the pair; when nothing matches, no rows change and no error is
	 * raised.
	 */
	public void deleteAppConfigItem(String appId,String name) throws SQLException{
		String deleteSql="delete from zentefen_p_app_config where app_id = ? and config_name = ?";
        Connection con = null;
        ResultSet rs = null;
		try {
          con = db.get_connection();
          PreparedStatement stmt = con.prepareStatement(deleteSql);
          stmt.setString(1, appId);
          stmt.setString(2, name);
          stmt.executeUpdate();
        } catch (Exception e) {
			Log.error("DeleteAppConfigItem error "+ e.toString());
			throw new SQLException(e.toString());
		} finally {
			db.close_connection(con);
		}
	}
	
	/**
	 * Returns a raw list of StrucConfigItem, empty when the app has no rows, so callers cast each
	 * element.
	 */
	public ArrayList getAppConfigItems(String appId) throws SQLException{
		ArrayList appConfigItemsList=new ArrayList(); 
		String selectSql="select * from zentefen_p_app_config where app_id = ?";
        Connection con = null;
        ResultSet rs = null;
		try {
          con = db.get_connection();
          PreparedStatement stmt = con.prepareStatement(selectSql);
          stmt.setString(1, appId);
          rs = stmt.executeQuery();
          
          // One StrucConfigItem per row, in the order the database returns the rows.
          while(rs.next()){
          	StrucConfigItem configItem = new StrucConfigItem();
          	configItem.str_m_name=rs.getString("config_name");
          	configItem.str_m_value=rs.getString("config_value");
          	appConfigItemsList.add(configItem);
          }
        } catch (Exception e) {
			Log.error("GetAppConfigItems error "+ e.toString());
			throw new SQLException(e.toString());
		} finally {
			db.close_connection(con);
		}
		return appConfigItemsList;
	}

}
