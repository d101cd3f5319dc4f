/*
 * Builds .xls workbooks with POI in temporary files, runs InitTeamTool and InitUserTool on them,
 * and reads the imported rows back with plain SQL. row writes a sparse row, and save writes the
 * workbook to a temp file removed when the JVM exits. rows flattens a result set into one string
 * for a single comparison. The first test also logs an imported user in. The second checks a gap
 * between rows and blank cells.
 */
package zentefen.initTool;

import static org.junit.Assert.*;

import java.io.File;
import java.io.FileOutputStream;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.junit.Test;

import testsupport.TestDatabase;
import zentefen.platform.OrgQHelper;

/** Teams and users imported from a workbook built here (two header rows on each sheet). */
public class InitToolTest {

	/** Puts values in one row; a String is a text cell, a Number a numeric cell, null no cell. */
	private static void row(HSSFSheet sheet, int index, Object[] values) {
		HSSFRow row = sheet.createRow(index);
		for (int i = 0; i < values.length; i++) {
			// Every Number becomes a double cell. The import turns whole values back into digit
			// strings, as the phone 84001234 in the assertions shows.
			if (values[i] instanceof Number) {
				row.createCell(i).setCellValue(((Number) values[i]).doubleValue());
			} else if (values[i] != null) {
				row.createCell(i).setCellValue((String) values[i]);
			}
		}
	}

	private static File workbook() throws Exception {
		HSSFWorkbook wb = new HSSFWorkbook();
		HSSFSheet teams = wb.createSheet("teams");
		row(teams, 0, new Object[] { "单位" });
		row(teams, 1, new Object[] { "ID", "名称" });
		// id, name, abbr, -, description, phone, address, fax, liaison, liaison mobile, -, entity, parent, ancestors, xzqh
		row(teams, 2, new Object[] { "IT901", "导入局", "导入", null, null, Long.valueOf(84001234L), null, null, null, null, null, "1" });
		row(teams, 3, new Object[] { "IT902", "导入处", "处", null, "二级", null, null, null, null, null, null, "1", "IT901", null, "320102" });
		// IT903 names IT901 as ancestor besides parent IT902. The containment assertion expects it
		// under IT901, IT902 and itself.
		row(teams, 4, new Object[] { "IT903", "导入科", "科", null, null, null, null, null, null, null, null, "0", "IT902", "IT901" });
		HSSFSheet users = wb.createSheet("users");
		row(users, 0, new Object[] { "用户" });
		row(users, 1, new Object[] { "单位ID" });
		// team id, team name, -, user id, name, account, sex, -, mobile, email, -, work no., -, -, hr id, pinyin abbr, full pinyin
		row(users, 2, new Object[] { "IT902", "导入处", null, "IU901", "张三", "it_zhang", "男", null, Long.valueOf(13800138000L), "z@example.org" });
		row(users, 3, new Object[] { "IT903", "导入科", null, "IU902", "李四", "it_li", "女", null, null, null, null, Integer.valueOf(7) });
		// Index 5 leaves row 4 empty. This row repeats user id IU902 with another account, and
		// only it is reported, as row 6 (第6行), while rows 3 and 4 import cleanly.
		row(users, 5, new Object[] { "IT903", "导入科", null, "IU902", "王五", "it_wang" });
		return save(wb);
	}

	private static File save(HSSFWorkbook wb) throws Exception {
		File file = File.createTempFile("init", ".xls");
		file.deleteOnExit();
		FileOutputStream out = new FileOutputStream(file);
		wb.write(out);
		out.close();
		return file;
	}

	private static String rows(Connection con, String sql) throws Exception {
		PreparedStatement ps = con.prepareStatement(sql);
		ResultSet rs = ps.executeQuery();
		StringBuffer sb = new StringBuffer();
		while (rs.next()) {
			for (int i = 1; i <= rs.getMetaData().getColumnCount(); i++) {
				// Columns are joined with ',' and rows with ';', with no separator before the
				// first value. rows appends getString directly, so a SQL NULL would show as the
				// text null.
				sb.append(i > 1 ? "," : sb.length() > 0 ? ";" : "").append(rs.getString(i));
			}
		}
		ps.close();
		return sb.toString();
	}

	@Test
	public void importsTeamsAndUsersThenUserLogsIn() throws Exception {
		TestDatabase.init();
		File file = workbook();
		// An empty message means every team row imported.
		assertEquals("", new InitTeamTool().initTeam(file.getPath()));
		String msg = new InitUserTool().initUser(file.getPath());
		assertTrue(msg, msg.startsWith("第6行IU902(王五)") && msg.indexOf("第3行") < 0 && msg.indexOf("第4行") < 0);

		Connection con = TestDatabase.connect();
		try {
			// The teams get orders 1, 2 and 3 in sheet order and are not deleted. IT902 has no
			// phone cell and its phone reads back as empty.
			assertEquals("IT901,导入局,84001234,0,1;IT902,导入处,,0,2;IT903,导入科,,0,3", rows(con, "select ST_TEAM_ID, ST_TEAM_NAME,"
					+ " ST_TEAM_PHONE, ST_IS_DELETED, NM_TEAM_ORDER from ZENTEFEN_ORG_TEAM where ST_TEAM_ID like 'IT9%' order by 1"));
			// IT901 has no parent, so it becomes a member of team 0.
			assertEquals("0,IT901;IT901,IT902;IT902,IT903", rows(con, "select ST_TEAM_ID, ST_MEMBER_ID from ZENTEFEN_ORG_MEMBER_TEAM"
					+ " where ST_MEMBER_ID like 'IT9%' order by 2"));
			// Each team contains itself and is contained by every ancestor, which gives 1 + 2 + 3
			// = 6 rows.
			assertEquals("IT901,IT901;IT901,IT902;IT902,IT902;IT901,IT903;IT902,IT903;IT903,IT903", rows(con, "select ST_TEAM_ID, ST_CT_ID"
					+ " from ZENTEFEN_ORG_TEAM_CONTAIN where ST_CT_ID like 'IT9%' order by 2, 1"));
			// Only IU901 and IU902 (李四) are imported, not it_wang. Neither row has a password
			// column, yet both get the same stored password value.
			assertEquals("IU901,it_zhang,张三,IT902,13800138000,c4ca4238a0b923820dcc509a6f75849b;IU902,it_li,李四,IT903,,c4ca4238a0b923820dcc509a6f75849b",
					rows(con, "select ST_USER_ID, ST_ACCOUNT, ST_NAME, ST_TEAM_ID, ST_MOBILE, ST_PASSWORD from ZENTEFEN_ORG_USER"
					+ " where ST_USER_ID like 'IU9%' order by 1"));
			assertEquals("IT902,IU901;IT903,IU902", rows(con, "select ST_TEAM_ID, ST_MEMBER_ID from ZENTEFEN_ORG_MEMBER_USER"
					+ " where ST_MEMBER_ID like 'IU9%' order by 2"));
		} finally {
			con.close();
		}
		// The imported account it_zhang can log in through OrgQHelper from the loopback address.
		assertEquals("IU901", new OrgQHelper().login("it_zhang", "127.0.0.1", "localhost", "1").userId);
	}

	@Test
	public void teamImportSkipsAnEmptyRowAndReadsBlankCellsAsEmpty() throws Exception {
		TestDatabase.init();
		HSSFWorkbook wb = new HSSFWorkbook();
		HSSFSheet teams = wb.createSheet("teams");
		row(teams, 2, new Object[] { "IT911", "空行前", "前" });
		// Team rows sit at indexes 2 and 4, leaving row 3 absent, and IT912 hangs under IT911.
		row(teams, 4, new Object[] { "IT912", "空行后", "后", null, null, null, null, null, null, null, null, "1", "IT911" });
		assertEquals("", new InitTeamTool().initTeam(save(wb).getPath()));

		Connection con = TestDatabase.connect();
		try {
			// Orders follow the row index minus one (index 2 gives 1, index 4 gives 3), so the
			// skipped row still uses up an order. Description and fax print as empty text, not
			// null, so blank cells are stored as empty strings.
			assertEquals("IT911,,,1;IT912,,,3", rows(con, "select ST_TEAM_ID, ST_DESCRIPTION, ST_TEAM_FAX, NM_TEAM_ORDER"
					+ " from ZENTEFEN_ORG_TEAM where ST_TEAM_ID like 'IT91%' order by 1"));
			assertEquals("0,IT911;IT911,IT912", rows(con, "select ST_TEAM_ID, ST_MEMBER_ID from ZENTEFEN_ORG_MEMBER_TEAM"
					+ " where ST_MEMBER_ID like 'IT91%' order by 2"));
		} finally {
			con.close();
		}
	}
}
