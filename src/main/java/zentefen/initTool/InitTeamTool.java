/*
 * Imports teams from the first sheet of an .xls workbook into three tables: team details, the
 * team's membership under its parent, and its containment links. initTeam reads each row from
 * index 2 on as display text and runs the three inserts in that order. It skips the later steps
 * for the row when an earlier insert does not report one row. Each insert opens and closes its own
 * JDBC connection built from the jdbc.* properties, and every failed insert adds one line to the
 * returned message.
 */
package zentefen.initTool;

import java.io.FileInputStream;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.SQLException;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.poifs.filesystem.POIFSFileSystem;
import org.apache.poi.ss.usermodel.DataFormatter;

import com.lanrelio.security.spi.handler.PropertyUtil;

public class InitTeamTool {
	public String initTeam(String file) throws Exception{
		StringBuffer msgBuffer = new StringBuffer();
		InputStream inputStream = new FileInputStream(file);
		//---------------------------获取sheet数据
		HSSFWorkbook wb = new HSSFWorkbook(new POIFSFileSystem(inputStream));
		HSSFSheet sheet = wb.getSheetAt(0);
		int lastRowNum = sheet.getLastRowNum();
		
		System.out.println("lastRowNum="+lastRowNum);
		// getLastRowNum is a zero-based index, so 0 means at most one row. The loop below starts
		// at 2 and does nothing then; this only prints a notice.
		if(lastRowNum==0){
			System.out.println("模板中无需要导入的单位数据！");
		}
		int teamContain=0;
		// Rows 0 and 1 are not read.
		for (int i = 2; i <= lastRowNum; i++) {
			HSSFRow row=sheet.getRow(i);
			if(row==null) continue;
			Object ST_TEAM_ID = text(row.getCell((short) 0));
			Object ST_TEAM_NAME = text(row.getCell((short) 1));
			Object ST_TEAM_ABBR_NAME = text(row.getCell((short) 2));
			// Order comes from the row position, not from a cell: index 2 gives 1 and index 5
			// gives 4. Cells 3 and 10 are not read, and the top-team flag is always 0.
			Object NM_TEAM_ORDER = i-1;
			Object ST_DESCRIPTION = text(row.getCell((short) 4));
			Object ST_TEAM_PHONE = text(row.getCell((short) 5));
			Object ST_TEAM_ADDRESS = text(row.getCell((short) 6));
			Object ST_TEAM_FAX = text(row.getCell((short) 7));
			Object ST_TEAM_LIAISON = text(row.getCell((short) 8));
			Object ST_LIAISON_MOBILE = text(row.getCell((short) 9));
			Object NM_TOP_TEAM = 0;
			Object ST_IS_ENTITY = text(row.getCell((short) 11));
			Object st_pTeamID = text(row.getCell((short) 12));
			Object st_pTeamIDs = text(row.getCell((short) 13));
			Object jz_xzqh = text(row.getCell((short) 14));
			// Rows whose id cell is blank are skipped without a message.
			if(ST_TEAM_ID==null||"".equals(ST_TEAM_ID.toString())){
				continue;
			}
			//---------------------------插入uump单位基本信息表
			int flag = insertTeamInfo(ST_TEAM_ID,
					ST_TEAM_NAME,
					ST_TEAM_ABBR_NAME,
					NM_TEAM_ORDER,
					ST_DESCRIPTION,
					ST_TEAM_PHONE,
					ST_TEAM_ADDRESS,
					ST_TEAM_FAX,
					ST_TEAM_LIAISON,
					ST_LIAISON_MOBILE,
					NM_TOP_TEAM,
					ST_IS_ENTITY, 
					jz_xzqh);
			// Messages use i+1, the one-based row number: index 2 is reported as row 3.
			if(flag!=1){
				msgBuffer.append("第"+(i+1)+"行"+ST_TEAM_ID.toString()+"("+ST_TEAM_NAME+")基本信息插入失败！\r\n");
				continue;
			}
			//---------------------------插入上下级长关系表
			
			flag = insertTeamMember( ST_TEAM_ID, st_pTeamID);
			if(flag!=1){
				msgBuffer.append("第"+(i+1)+"行"+ST_TEAM_ID.toString()+"("+ST_TEAM_NAME+")上下级关系("+st_pTeamID+")插入失败！\r\n");
				continue;
			}
			//---------------------------插入上下级包含关系表
			String teams = ST_TEAM_ID+","+st_pTeamID+","+st_pTeamIDs;
			String[] teamArr = teams.split(",");
			for (int j = 0; j < teamArr.length; j++) {
				if("".equals(teamArr[j])) continue;
				flag = insertTeamContain( ST_TEAM_ID, teamArr[j]);
				// A failed link is reported, but the remaining links and rows are still processed.
				if(flag!=1){
					msgBuffer.append("第"+(i+1)+"行"+ST_TEAM_ID.toString()+"("+ST_TEAM_NAME+")上下级包含关系:"+teamArr[j]+" 插入失败！\r\n");
				}
			}
		}
		return msgBuffer.toString();
	}
	
	//插入uump单位基本信息表
	private int insertTeamInfo(Object ST_TEAM_ID,
							   Object ST_TEAM_NAME, 
							   Object ST_TEAM_ABBR_NAME,
							   Object NM_TEAM_ORDER,
							   Object ST_DESCRIPTION,
							   Object ST_TEAM_PHONE,
							   Object ST_TEAM_ADDRESS,
							   Object ST_TEAM_FAX,
							   Object ST_TEAM_LIAISON,
							   Object ST_LIAISON_MOBILE,
							   Object NM_TOP_TEAM,
							   Object ST_IS_ENTITY,
							   Object ST_EXT_JZ_XZQH) throws SQLException, ClassNotFoundException{
		// Returns the update count, 1 on success, or 0 when the statement throws SQLException,
		// which is printed and not rethrown. Errors from opening the connection still reach
		// initTeam.
		int result=0;
		Connection conn = getConnection();
		PreparedStatement pst=null;
		String strSql_team="insert into ZENTEFEN_ORG_TEAM (ST_TEAM_ID, ST_TEAM_NAME, ST_TEAM_ABBR_NAME, ST_TEAM_GROUP, ST_TEAM_LEVEL, NM_TEAM_ORDER, ST_TEAM_TITLE, ST_IS_DELETED, ST_DESCRIPTION, NM_TOP_TEAM, ST_IS_ENTITY, ST_TEAM_LIAISON, ST_LIAISON_MOBILE, ST_TEAM_PHONE, ST_TEAM_ADDRESS, ST_TEAM_FAX, ST_EXT_JZ_XZQH)values (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
		try {
			pst=conn.prepareStatement(strSql_team);
			pst.setString(1, ST_TEAM_ID.toString());
			pst.setString(2, ST_TEAM_NAME.toString());
			pst.setString(3, ST_TEAM_ABBR_NAME.toString());
			// Group is stored as empty text, title as null and the deleted flag as "0"; the sheet
			// supplies none of these.
			pst.setString(4, "");
			pst.setString(5, "PLATFORM_TEAMLEVEL0");//最上级（0级）
			// Order and top-team flag are parsed back into ints from their string form.
			pst.setInt(6, Integer.parseInt(NM_TEAM_ORDER.toString()));
			pst.setString(7, null);
			pst.setString(8, "0");
			pst.setString(9, ST_DESCRIPTION.toString());
			pst.setInt(10, Integer.parseInt(NM_TOP_TEAM.toString()));
			pst.setString(11, ST_IS_ENTITY.toString());
			pst.setString(12, ST_TEAM_LIAISON.toString());
			pst.setString(13, ST_LIAISON_MOBILE.toString());
			pst.setString(14, ST_TEAM_PHONE.toString());
			pst.setString(15, ST_TEAM_ADDRESS.toString());
			pst.setString(16, ST_TEAM_FAX.toString());
			pst.setString(17, ST_EXT_JZ_XZQH.toString());
			result = pst.executeUpdate();
		} catch (SQLException e) {
			e.printStackTrace();
		} finally{
			if(pst!=null) pst.close();
			conn.close();
		}
		return result;
	}
	
	//插入上下级长关系表
	private int insertTeamMember(Object ST_TEAM_ID,Object st_pTeamID) throws SQLException, ClassNotFoundException{
		int result=0;
		Connection conn = getConnection();
		PreparedStatement pst=null;
		String strSql_member="insert into ZENTEFEN_ORG_MEMBER_TEAM (ST_TEAM_ID, ST_MEMBER_ID, ST_TM_NAME)  values (?,?,?)";
		try {
			pst=conn.prepareStatement(strSql_member);
			String s = st_pTeamID.toString();
			// A blank parent cell is stored as parent "0".
			if(null!=s&&!"".equals(s)){
				pst.setString(1, st_pTeamID.toString());
			}else
				pst.setString(1, "0");
			pst.setString(2, ST_TEAM_ID.toString());
			pst.setString(3, null);
			result = pst.executeUpdate();
		} catch (SQLException e) {
			// Prints both ids so the failing pair can be found in the console.
			System.out.println("st_pTeamID:"+st_pTeamID.toString()+"\tST_TEAM_ID:"+ST_TEAM_ID.toString());
			e.printStackTrace();
		}finally{
			if(pst!=null) pst.close();
			conn.close();
		}
		return result;
	}
	
	//插入上下级包含关系表
	private int insertTeamContain(Object ST_TEAM_ID,Object st_pTeamID) throws SQLException, ClassNotFoundException{
		int result=0;
		Connection conn = getConnection();
		PreparedStatement pst=null;
		String strSql_contain="insert into ZENTEFEN_ORG_TEAM_CONTAIN (ST_TEAM_ID, ST_CT_ID) values (?,?)";
		try {
			pst=conn.prepareStatement(strSql_contain);
			// The first column receives the containing id from the split list, and the second
			// receives the team's own id.
			pst.setString(1, st_pTeamID.toString());
			pst.setString(2, ST_TEAM_ID.toString());
			result = pst.executeUpdate();
		} catch (SQLException e) {
			e.printStackTrace();
		}finally{
			if(pst!=null) pst.close();
			conn.close();
		}
		return result;
	}
	
	//单元格的显示文字（数字单元格不带".0"，空单元格为""）
	private static String text(HSSFCell cell) {
		return new DataFormatter().formatCellValue(cell);
	}
	
	private Connection getConnection() throws ClassNotFoundException, SQLException  {
		// Loads the driver class named by jdbc.driver, then opens a new connection that the caller
		// closes.
		Class.forName(PropertyUtil.getStrProperty("jdbc.driver"));
		return DriverManager.getConnection(PropertyUtil.getStrProperty("jdbc.url"), PropertyUtil.getStrProperty("jdbc.user"), PropertyUtil.getStrProperty("jdbc.password"));
	}
}
