/*
 * Drives the role-user, unit and application-config pages over HTTP as the admin, then checks each
 * outcome with SQL against the same database. One admin session, opened in setUp, is shared by
 * every test. setUp also hands unit TR1 and users PR1–PR4 to Db and inserts PLATFORM roles RR1–RR3
 * in state '0'. Each role test works on its own role so their assertions don't collide. Any test
 * that turns separation of duties on turns it off again in a finally block.
 */
package zentefen.platform.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.BeforeClass;
import org.junit.Test;

/** Issue 6: role users, units and application configuration, each through its page. */
public class RoleUnitAppWebTest {
	private static WebClient admin;

	@BeforeClass
	public static void setUp() throws Exception {
		admin = WebClient.admin();
		Db.team("TR1", "w_角色单位", "T1");
		for (int i = 1; i <= 4; i++) {
			Db.user("PR" + i, "w_r" + i, "TR1", 1, 10);
		}
		for (String r : new String[] { "RR1", "RR2", "RR3" }) {
			Db.exec("INSERT INTO ZENTEFEN_RIGHT_ROLE (ST_ROLE_ID, ST_ROLE_NAME, ST_APP_ID, ST_STATE, NM_DISPLAY_ORDER)"
					+ " VALUES (?, ?, 'PLATFORM', '0', 5)", r, "w." + r);
		}
	}

	/**
	 * Joins the role's PLATFORM holders in id order, so the result compares as a plain string.
	 * With no rows STRING_AGG yields NULL and COALESCE turns it into an empty string. For example,
	 * holders PR3 and PR2 give PR2,PR3.
	 */
	private static String holders(String role) throws Exception {
		return Db.one("SELECT COALESCE(STRING_AGG(ST_USER_ID, ',' ORDER BY ST_USER_ID), '') FROM ZENTEFEN_RIGHT_OP_RIGHT"
				+ " WHERE ST_APP_ID = 'PLATFORM' AND ST_ROLE_ID = ?", role);
	}

	private static String roleLogs() throws Exception {
		return Db.one("SELECT COUNT(*) FROM zentefen_p_log WHERE event = '修改角色定义'");
	}

	@Test
	public void roleUsersAreSetAndCleared() throws Exception {
		// Takes a baseline rather than an absolute count, because the RR2 and RR3 tests write the
		// same event and run in no fixed order relative to this one.
		int logs = Integer.parseInt(roleLogs());
		admin.post("roleSaveUser.action", "appId", "PLATFORM", "roleId", "RR1", "selUser", "PR1,PR2");
		assertEquals("PR1,PR2", holders("RR1"));
		assertTrue(admin.page.contains("<span id=\"selUser\">PR1,PR2</span>"));
		// The save replaces the holder set: PR1 drops out and PR3 joins.
		admin.post("roleSaveUser.action", "appId", "PLATFORM", "roleId", "RR1", "selUser", "PR2,PR3");
		assertEquals("PR2,PR3", holders("RR1"));
		admin.post("roleSaveUser.action", "appId", "PLATFORM", "roleId", "RR1", "selUser", "");
		assertEquals("", holders("RR1"));
		// Each save adds one log entry, the clearing save included, so the three saves add exactly
		// three.
		assertEquals(String.valueOf(logs + 3), roleLogs());
		// separation off: nobody is hung up
		assertEquals("0", Db.one("SELECT ST_STATE FROM ZENTEFEN_RIGHT_ROLE WHERE ST_ROLE_ID = 'RR1'"));
		assertEquals("0", Db.one("SELECT ST_STATE FROM ZENTEFEN_ORG_USER WHERE ST_USER_ID = 'PR3'"));
	}

	@Test
	public void withSeparationNewUsersAndTheRoleAwaitReview() throws Exception {
		// PR1 is assigned before separation is on, so in the next save only PR4 counts as a newly
		// added holder.
		admin.post("roleSaveUser.action", "appId", "PLATFORM", "roleId", "RR2", "selUser", "PR1");
		admin.separation(true);
		try {
			admin.post("roleSaveUser.action", "appId", "PLATFORM", "roleId", "RR2", "selUser", "PR1,PR4");
		} finally {
			admin.separation(false);
		}
		assertEquals("PR1,PR4", holders("RR2"));
		// Only the newly added PR4 moves to '1'. PR1, already a holder, keeps '0', and the role
		// itself also moves to '1'.
		assertEquals("1", Db.one("SELECT ST_STATE FROM ZENTEFEN_ORG_USER WHERE ST_USER_ID = 'PR4'"));
		assertEquals("0", Db.one("SELECT ST_STATE FROM ZENTEFEN_ORG_USER WHERE ST_USER_ID = 'PR1'"));
		assertEquals("1", Db.one("SELECT ST_STATE FROM ZENTEFEN_RIGHT_ROLE WHERE ST_ROLE_ID = 'RR2'"));
		assertTrue(Db.one("SELECT info FROM zentefen_p_log WHERE event = '修改角色定义' ORDER BY seq_id DESC LIMIT 1").contains("提交审核"));
	}

	@Test
	public void failedSaveLeavingNoUsersIsLogged() throws Exception {
		// the database refuses the assignment, so the role ends with no users (RoleSaveUserAction:146-158)
		Db.exec("CREATE FUNCTION w_refuse() RETURNS trigger AS $$ BEGIN RAISE EXCEPTION 'refused'; END $$ LANGUAGE plpgsql");
		// The WHEN clause limits the refusal to RR3, so inserts for the other roles still succeed.
		Db.exec("CREATE TRIGGER w_refuse BEFORE INSERT ON ZENTEFEN_RIGHT_OP_RIGHT FOR EACH ROW"
				+ " WHEN (NEW.ST_ROLE_ID = 'RR3') EXECUTE PROCEDURE w_refuse()");
		try {
			// The post must still come back with status 200, since WebClient throws on anything
			// else, so the action has to absorb the database error.
			admin.post("roleSaveUser.action", "appId", "PLATFORM", "roleId", "RR3", "selUser", "PR1");
		} finally {
			Db.exec("DROP TRIGGER w_refuse ON ZENTEFEN_RIGHT_OP_RIGHT");
		}
		assertEquals("", holders("RR3"));
		assertEquals("2", Db.one("SELECT priority FROM zentefen_p_log WHERE event = '修改角色定义' ORDER BY seq_id DESC LIMIT 1"));
	}

	/**
	 * Pulls the unit id that the save page prints in its teamId span. The capture stops at the
	 * next '<', so <span id="teamId">X9</span> yields X9. The page becomes the failure message
	 * when no span is found.
	 */
	private static String newTeam(String page) {
		Matcher m = Pattern.compile("<span id=\"teamId\">([^<]+)</span>").matcher(page);
		assertTrue(page, m.find());
		return m.group(1);
	}

	@Test
	public void unitsAreAddedEditedAndRefusedWhenDuplicate() throws Exception {
		admin.post("unitSave.action", "pTeamId", "TR1", "isTop", "0", "teamInfo.teamName", "w_新单位", "teamInfo.teamAbbrName", "新");
		String id = newTeam(admin.page);
		assertEquals("TR1", Db.one("SELECT ST_TEAM_ID FROM ZENTEFEN_ORG_MEMBER_TEAM WHERE ST_MEMBER_ID = ?", id));
		assertEquals("w_新单位", Db.one("SELECT ST_TEAM_NAME FROM ZENTEFEN_ORG_TEAM WHERE ST_TEAM_ID = ?", id));
		// With teamInfo.teamId set, the save renames the existing unit instead of adding one.
		admin.post("unitSave.action", "teamInfo.teamId", id, "teamInfo.teamName", "w_改名单位");
		assertEquals("w_改名单位", Db.one("SELECT ST_TEAM_NAME FROM ZENTEFEN_ORG_TEAM WHERE ST_TEAM_ID = ?", id));
		// Adding another unit under TR1 with the name just taken must be refused with the
		// duplicate-name message, leaving a single row with that name.
		admin.post("unitSave.action", "pTeamId", "TR1", "teamInfo.teamName", "w_改名单位");
		assertTrue(admin.page, admin.page.contains("已有同名单位"));
		assertEquals("1", Db.one("SELECT COUNT(*) FROM ZENTEFEN_ORG_TEAM WHERE ST_TEAM_NAME = 'w_改名单位'"));
	}

	@Test
	public void onlyEmptyUnitsAreDeleted() throws Exception {
		Db.team("TR2", "w_空单位", "T1");
		Db.team("TR3", "w_父单位", "T1");
		Db.team("TR4", "w_子单位", "TR3");
		// TR1 is the unit passed with PR1–PR4 in setUp, and TR3 has the child TR4, so both
		// deletions must be refused.
		admin.post("unitDelect.action", "delTeamId", "TR1");
		assertTrue(admin.page.contains("不可删除"));
		admin.post("unitDelect.action", "delTeamId", "TR3");
		assertTrue(admin.page.contains("不可删除"));
		assertEquals("0", Db.one("SELECT ST_IS_DELETED FROM ZENTEFEN_ORG_TEAM WHERE ST_TEAM_ID = 'TR3'"));
		admin.post("unitDelect.action", "delTeamId", "TR2");
		assertTrue(admin.page.contains("<span id=\"delTeamId\">TR2</span> 已删除"));
		String deleted = Db.one("SELECT ST_IS_DELETED FROM ZENTEFEN_ORG_TEAM WHERE ST_TEAM_ID = 'TR2'");
		// Either a null result or '1' is accepted as TR2's deleted state.
		assertTrue(deleted == null || "1".equals(deleted));
		assertEquals("1", Db.one("SELECT COUNT(*) FROM zentefen_p_log WHERE event = '删除单位' AND info LIKE '%w_空单位%'"));
	}

	@Test
	public void appConfigListedPagedEditedAndDeleted() throws Exception {
		admin.get("appConfigList.action", "appId", "CMS", "pageSize", "1");
		assertTrue(admin.page, admin.page.contains("内容管理系统") && admin.page.contains("共 2 条，第 1/2 页"));
		admin.get("appConfigList.action", "appId", "CMS", "configName", "RES_CONFIG_FILE");
		assertTrue(admin.page.contains("value=\"platform/resaccess-hibernate.cfg.xml\""));
		admin.post("appConfigOp.action", "appId", "CMS", "opType", "save", "configInfo.str_m_name", "W_ITEM", "configInfo.str_m_value", "v1");
		assertTrue(admin.page.contains("<td>W_ITEM</td><td>v1</td>"));
		// Saving a name that already exists updates its value instead of adding a row, so the
		// total goes from two to three, not four.
		admin.post("appConfigOp.action", "appId", "CMS", "opType", "save", "configInfo.str_m_name", "W_ITEM", "configInfo.str_m_value", "v2");
		assertTrue(admin.page.contains("<td>W_ITEM</td><td>v2</td>") && admin.page.contains("共 3 条"));
		assertEquals("v2", Db.one("SELECT config_value FROM zentefen_p_app_config WHERE app_id = 'CMS' AND config_name = 'W_ITEM'"));
		admin.get("appConfigOp.action", "appId", "CMS", "opType", "del", "delConfigName", "W_ITEM");
		assertFalse(admin.page.contains("W_ITEM"));
		assertNull(Db.one("SELECT config_value FROM zentefen_p_app_config WHERE app_id = 'CMS' AND config_name = 'W_ITEM'"));
	}
}
