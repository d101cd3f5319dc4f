/*
 * Imports users from the second sheet of the same kind of workbook. For each row with a user id it
 * inserts a user record and then the user's membership in the team named in the first column. Rows
 * are read from index 2 on as display text, with a 300 ms pause before each row. A failed user
 * insert skips the membership insert for that row. Every failure adds one line to the returned
 * message, and each insert opens and closes its own JDBC connection from the jdbc.* properties.
 */
package zentefen.initTool;

import java.io.FileInputStream;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.poifs.filesystem.POIFSFileSystem;
import org.apache.poi.ss.usermodel.DataFormatter;

import com.lanrelio.security.spi.handler.PropertyUtil;

public class InitUserTool {
	public String initUser(String file) throws Exception{
		StringBuffer msgBuffer = new StringBuffer();
		InputStream inputStream = new FileInputStream(file);
		//---------------------------获取sheet数据
		HSSFWorkbook wb = new HSSFWorkbook(new POIFSFileSystem(inputStream));
		// Index 1 is the second sheet; the team import reads index 0 of the same file.
		HSSFSheet sheet = wb.getSheetAt(1);
		int lastRowNum = sheet.getLastRowNum();
		
		if(lastRowNum==0){
			System.out.println("模板中无需要导入的用户数据！");
		}
		for (int i = 2; i <= lastRowNum; i++) {
			// The pause is per row, so 1000 data rows take at least 300 s, five minutes.
			Thread.sleep(300);
			HSSFRow row=sheet.getRow(i);
			if(row==null) continue;
			Object ST_TEAM_ID = text(row.getCell((short) 0));
			Object ST_TEAM_NAME = text(row.getCell((short) 1));
			Object ST_USER_ID = text(row.getCell((short) 3));
			Object ST_NAME = text(row.getCell((short) 4));
			Object ST_ACCOUNT = text(row.getCell((short) 5));
			Object ST_SEX = text(row.getCell((short) 6));
			// Global order is the row index minus one: index 2 gives 1. Cells 2, 7, 10, 12 and 13
			// are not read.
			Object NM_GLOBAL_ORDER = i-1;
			Object ST_MOBILE = text(row.getCell((short) 8));
			Object ST_EMAIL = text(row.getCell((short) 9));
			Object ST_EXT_PEOPLE_WORK_NUM = text(row.getCell((short)11));
			Object ST_EXT_HR_PEOPLE_INFO_ID = text(row.getCell((short)14));
			Object ST_EXT_PINYIN_ABBR_NAME = text(row.getCell((short)15));
			Object ST_NAME_FULL_PY = text(row.getCell((short)16));
			
			// Printed for every non-null row, including rows skipped just below.
			System.out.println(i+"----"+ST_TEAM_ID+"----"+ST_NAME);
			// Only a blank user-id cell skips the row. Other blank cells are inserted as empty
			// strings.
			if("".equals(ST_USER_ID)){
				continue;
			}
			//---------------------------插入uump用户基本信息表
			int flag = insertUserInfo(ST_TEAM_ID,
					ST_TEAM_NAME,
					ST_USER_ID,
					ST_NAME,
					ST_ACCOUNT,
					ST_SEX,
					NM_GLOBAL_ORDER,
					ST_MOBILE,
					ST_EMAIL,
					ST_EXT_PEOPLE_WORK_NUM, 
					ST_EXT_HR_PEOPLE_INFO_ID,
					ST_EXT_PINYIN_ABBR_NAME,
					ST_NAME_FULL_PY);
			// One-based row number in messages: index 2 is reported as row 3.
			if(flag!=1){
				msgBuffer.append("第"+(i+1)+"行"+ST_USER_ID.toString()+"("+ST_NAME+")基本信息插入失败！\r\n");
				continue;
			}
				
			//---------------------------插入上下级长关系表
			flag = insertUserMember(ST_TEAM_ID, ST_USER_ID);
			if(flag!=1){
				msgBuffer.append("第"+(i+1)+"行"+ST_USER_ID.toString()+"("+ST_NAME+")上下级关系插入失败！\r\n");
			}
			
		}
		return msgBuffer.toString();
	}
	
	//插入uump用户基本信息表
	private int insertUserInfo(Object ST_TEAM_ID,
							   Object ST_TEAM_NAME,
							   Object ST_USER_ID,
							   Object ST_NAME,
							   Object ST_ACCOUNT,
							   Object ST_SEX,
							   Object NM_GLOBAL_ORDER,
							   Object ST_MOBILE,
							   Object ST_EMAIL,
							   Object ST_EXT_PEOPLE_WORK_NUM,
							   Object ST_EXT_HR_PEOPLE_INFO_ID,
							   Object ST_EXT_PINYIN_ABBR_NAME,
							   Object ST_NAME_FULL_PY) throws SQLException, ClassNotFoundException{
		// Returns 1 when the row is inserted, or 0 when the statement throws SQLException, which
		// is printed and not rethrown. Errors from opening the connection still reach initUser.
		int result=0;
		Connection conn = getConnection();
		PreparedStatement pst=null;
		// The 45 columns in this list match setter indexes 1 to 45 by position, so a column added
		// or removed here must shift every later index. The sixteenth value passes through
		// TO_DATE.
		String strSql_team="insert into ZENTEFEN_ORG_USER " +
				"(ST_USER_ID, ST_ACCOUNT, ST_NAME, ST_ABBR_NAME, ST_SEX, ST_IS_VAILD, ST_IS_DELETED, ST_PASSWORD, NM_RANK, NM_RANK_ORDER, ST_PLACE, ST_TEAM_ID, ST_EMAIL, ST_PHONE, ST_ADDRESS, DT_CREAT, DT_DELETE, ST_DESCRIPTION, ST_LOGIN_STATUS, ST_IP_RANGE, DT_LAST_LOGIN, ST_LAST_IP, ST_LAST_HOST, DT_LAST_LOGOUT, DT_LAST_FAIL_LOGIN, ST_LAST_FAIL_IP, ST_LAST_FAIL_HOST, NM_LAST_FAIL_TIME, ST_IP, ST_DUTY_LEVEL, ST_MOBILE, ST_RECFLAG, ST_TITLE, NM_GLOBAL_ORDER, ST_EMERGENT_PHONE, ST_NAME_FULL_PY, ST_NAME_PY, NM_DUTY_LEVEL, ST_STATE, ST_MACHINE_CODE, DT_LAST_PASSWORD, ST_SESSION_ID,ST_EXT_PEOPLE_WORK_NUM,ST_EXT_HR_PEOPLE_INFO_ID,ST_EXT_PINYIN_ABBR_NAME)" +
				"values " +
				"(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,TO_DATE(?,'YYYY-MM-DD'),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
		try {
			pst=conn.prepareStatement(strSql_team);
			pst.setString(1, ST_USER_ID.toString());
			pst.setString(2, ST_ACCOUNT.toString());
			pst.setString(3, ST_NAME.toString());
			// The abbreviated name repeats the full name.
			pst.setString(4, ST_NAME.toString());
			pst.setString(5, ST_SEX.toString());
			pst.setString(6, "1");//是否有效
			pst.setString(7, "0");//是否删除
			pst.setString(8, "c4ca4238a0b923820dcc509a6f75849b");//密码
			pst.setInt(9, Integer.parseInt("2"));//默认为2
			// The row-derived order fills both index 10 and index 34.
			pst.setInt(10, Integer.parseInt(NM_GLOBAL_ORDER.toString()));
			pst.setString(11, null);
			pst.setString(12, ST_TEAM_ID.toString());
			pst.setString(13, ST_EMAIL.toString());
			pst.setString(14, null);
			pst.setString(15, null);
			// Creation date is the day of the import.
			pst.setString(16, new SimpleDateFormat("yyyy/MM/dd").format(new Date()));
			pst.setString(17, null);
			pst.setString(18, null);
			pst.setString(19, "0");//是否登录
			pst.setString(20, "*");//默认*
			pst.setString(21, null);
			pst.setString(22, null);
			pst.setString(23, null);
			pst.setString(24, null);
			pst.setString(25, null);
			pst.setString(26, null);
			pst.setString(27, null);
			pst.setInt(28, Integer.parseInt("0"));//默认为0
			pst.setString(29, null);
			pst.setString(30, "0");//默认0
			pst.setString(31, ST_MOBILE.toString());
			pst.setString(32, "0");//默认为0
			pst.setString(33, null);
			pst.setInt(34, Integer.parseInt(NM_GLOBAL_ORDER.toString()));
			pst.setString(35, null);
			pst.setString(36, ST_NAME_FULL_PY.toString());
			pst.setString(37, null);
			pst.setInt(38, Integer.parseInt("0"));//默认为0
			pst.setString(39, "0");//默认为0
			pst.setString(40, null);
			pst.setString(41, null);
			pst.setString(42, null);
			pst.setString(43, ST_EXT_PEOPLE_WORK_NUM.toString());
			pst.setString(44, ST_EXT_HR_PEOPLE_INFO_ID.toString());
			pst.setString(45, ST_EXT_PINYIN_ABBR_NAME.toString());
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
	private int insertUserMember( Object ST_TEAM_ID, Object ST_USER_ID) throws SQLException, ClassNotFoundException{
		int result=0;
		Connection conn = getConnection();
		PreparedStatement pst=null;
		
		String strSql_member="insert into ZENTEFEN_ORG_MEMBER_USER (ST_TEAM_ID, ST_MEMBER_ID, ST_TM_NAME) values (?,?,?)";
		try {
			pst=conn.prepareStatement(strSql_member);
			// The team id goes in as read. Unlike the team import, a blank value is not replaced
			// with "0".
			pst.setString(1, ST_TEAM_ID.toString());
			pst.setString(2, ST_USER_ID.toString());
			pst.setString(3, null);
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
		Class.forName(PropertyUtil.getStrProperty("jdbc.driver"));
		// Loads the driver class named by jdbc.driver, then opens a new connection that the caller
		// closes.
		return DriverManager.getConnection(PropertyUtil.getStrProperty("jdbc.url"), PropertyUtil.getStrProperty("jdbc.user"), PropertyUtil.getStrProperty("jdbc.password"));
	}
}
