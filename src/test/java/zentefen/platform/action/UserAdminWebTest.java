/*
 * Drives the user list, user view, role list, user query, deletion and review pages as the admin,
 * counting rendered rows and reading states back with SQL. setUp hands Db two units: TU1 under T1
 * and TU2 under TU1. PU1–PU3 and PU5 go with TU1, and PU4 and PU6–PU9 go with TU2, each with two
 * numbers that the queries later filter on. Tests that need separation of duties switch it on
 * through the admin session with PU5 as the separation user, and switch it off in finally.
 */
package zentefen.platform.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

/** Issue 5: user administration pages and the review workflow, logged in as the seeded admin. */
public class UserAdminWebTest {
	private static WebClient admin;

	@BeforeClass
	public static void setUp() throws Exception {
		admin = WebClient.admin();
		Db.team("TU1", "w_用户单位", "T1");
		Db.team("TU2", "w_下级单位", "TU1");
		Db.user("PU1", "w_q1", "TU1", 1, 10);
		Db.user("PU2", "w_q2", "TU1", 2, 20);
		Db.user("PU3", "w_q3", "TU1", 3, 30);
		Db.user("PU4", "w_q4", "TU2", 1, 10);
		Db.user("PU5", "w_sep", "TU1", 4, 40);
		for (int i = 6; i <= 9; i++) {
			Db.user("PU" + i, "w_del" + i, "TU2", 1, 10);
		}
	}

	static int rows(String page) {
		// Counts users on a page by splitting on the view link, escaping '?' because split takes a
		// regex. Three links give four pieces and a count of three.
		return page.split("userInfoView.action\\?userId=").length - 1;
	}

	@Test
	public void unitUserListIsPagedAndHidesSeparatedUsers() throws Exception {
		admin.get("userInfoList.action", "teamId", "TU1", "pageSize", "3");
		// TU1 has four users, so pageSize 3 shows three rows and a total of 4 over 2 pages. The
		// admin is shown with management rights.
		assertEquals(3, rows(admin.page));
		assertTrue(admin.page, admin.page.contains("共 4 条，第 1/2 页") && admin.page.contains("<span id=\"mangRight\">true</span>"));
		admin.get("userInfoList.action", "teamId", "TU1", "pageSize", "3", "pageNo", "2");
		assertEquals(1, rows(admin.page));
		admin.separation(true);
		try {
			admin.get("userInfoList.action", "teamId", "TU1", "pageSize", "3");
			// With PU5 as the separation user it is left out of the list, leaving three users on
			// one page.
			assertTrue(admin.page.contains("共 3 条，第 1/1 页") && !admin.page.contains("w_sep"));
		} finally {
			admin.separation(false);
		}
		WebClient plain = new WebClient();
		plain.post("login.action", "user.account", "w_q1", "user.password", "secret");
		plain.get("userInfoList.action", "teamId", "TU1");
		// A second session, logged in as an ordinary user, sees mangRight false for the same unit.
		assertTrue(plain.page.contains("<span id=\"mangRight\">false</span>"));
	}

	@Test
	public void userViewShowsLevelLists() throws Exception {
		admin.get("userInfoView.action", "userId", "PU2");
		// The numbers 2 and 20 given for PU2 come back as the selected options, while other
		// options such as 厅级 are still listed.
		assertTrue(admin.page, admin.page.contains("w_q2") && admin.page.contains("value=\"2\" selected>科级")
				&& admin.page.contains("value=\"20\" selected>科员") && admin.page.contains(">厅级<"));
		admin.get("userInfoView.action", "userId", "P1");
		assertTrue(admin.page.contains("系统管理员"));
	}

	@Test
	public void userRolesGroupedByApplicationAndPrefix() throws Exception {
		admin.get("userPowerList.action", "userId", "P1");
		// Roles are grouped under an application heading with its id in parentheses. Within it
		// they are grouped by the part of the role name before the dot, so 平台管理.系统管理员 sits in
		// group 平台管理.
		assertTrue(admin.page, admin.page.contains("统一用户平台（PLATFORM）") && admin.page.contains("class=\"group\">平台管理<")
				&& admin.page.contains("平台管理.系统管理员"));
	}

	@Test
	public void userQueryByFieldsRanksAndSubUnits() throws Exception {
		String[] base = { "teamId", "TU1", "user.account", "w_q", "user.name", "", "user.sex", "1" };
		admin.get("userQuery.action", base);
		// Without hasSubUnit only TU1 is searched, so w_q4 in TU2 is absent and three users match.
		assertEquals(3, rows(admin.page));
		assertTrue(admin.page.contains("class=\"mangRight\">true<") && !admin.page.contains("w_q4"));
		admin.get("userQuery.action", concat(base, "hasSubUnit", "T"));
		assertEquals(4, rows(admin.page));
		admin.get("userQuery.action", concat(base, "hasSubUnit", "T", "user.nRank", "1", "user.nRank", "3"));
		// Repeated nRank values match any of them. PU1 and PU4 were given 1 and PU3 was given 3,
		// so three rows match, while PU2 with 2 drops out.
		assertTrue(rows(admin.page) == 3 && admin.page.contains("w_q4") && !admin.page.contains("w_q2"));
		admin.get("userQuery.action", concat(base, "user.nDutyLevel", "20", "user.nDutyLevel", "30", "pageSize", "1"));
		// Duty levels 20 and 30 match PU2 and PU3 in TU1, a total of 2 shown one per page.
		assertTrue(rows(admin.page) == 1 && admin.page.contains("共 2 条"));
	}

	@Test
	public void deleteWithoutSeparation() throws Exception {
		// userIds are separated by ';'. Both users are flagged deleted at once, and each gets its
		// own priority-0 log entry.
		admin.get("userDel.action", "teamId", "TU2", "userIds", "PU6;PU7");
		assertEquals("1", Db.one("SELECT ST_IS_DELETED FROM ZENTEFEN_ORG_USER WHERE ST_USER_ID = 'PU6'"));
		assertEquals("1", Db.one("SELECT ST_IS_DELETED FROM ZENTEFEN_ORG_USER WHERE ST_USER_ID = 'PU7'"));
		assertEquals("2", Db.one("SELECT COUNT(*) FROM zentefen_p_log WHERE event = '注销用户' AND priority = 0"
				+ " AND (info LIKE '%w_del6%' OR info LIKE '%w_del7%')"));
	}

	@Test
	public void deleteWithSeparationGoesThroughReview() throws Exception {
		admin.separation(true);
		try {
			admin.get("userDel.action", "teamId", "TU2", "userIds", "PU8;PU9");
			// With separation on, deletion waits for review: PU8 only moves to state '3' and shows
			// up in the review list.
			assertEquals("3", Db.one("SELECT ST_STATE FROM ZENTEFEN_ORG_USER WHERE ST_USER_ID = 'PU8'"));
			admin.get("checkUserInfoList.action", "teamId", "T1", "pageSize", "100");
			assertTrue(admin.page.contains("w_del8") && admin.page.contains("w_del9") && !admin.page.contains("w_q1"));
			admin.get("checkResult.action", "type", "DEL_USER", "result", "RESULT_AGREE", "objId", "PU8");
			assertEquals("1", Db.one("SELECT ST_IS_DELETED FROM ZENTEFEN_ORG_USER WHERE ST_USER_ID = 'PU8'"));
			admin.get("checkResult.action", "type", "DEL_USER", "result", "RESULT_DENY", "objId", "PU9");
			// Concatenating the state and the deleted flag and taking the first character reads
			// the state, which a denied deletion returns to '0'.
			assertEquals("0", Db.one("SELECT ST_STATE || ST_IS_DELETED FROM ZENTEFEN_ORG_USER WHERE ST_USER_ID = 'PU9'").substring(0, 1));
			assertEquals("0", Db.one("SELECT ST_IS_DELETED FROM ZENTEFEN_ORG_USER WHERE ST_USER_ID = 'PU9'"));
		} finally {
			admin.separation(false);
		}
	}

	@Test
	public void reviewOfUsersAndRoles() throws Exception {
		Db.exec("UPDATE ZENTEFEN_ORG_USER SET ST_STATE = '1' WHERE ST_USER_ID IN ('PU1', 'PU2')");
		Db.exec("INSERT INTO ZENTEFEN_RIGHT_ROLE (ST_ROLE_ID, ST_ROLE_NAME, ST_APP_ID, ST_STATE, NM_DISPLAY_ORDER)"
				+ " VALUES ('RU1', 'w_角色', 'PLATFORM', '1', 9)");
		// separation off: the review changes nothing
		admin.get("checkResult.action", "type", "CHECK_USER", "result", "RESULT_AGREE", "objId", "PU1");
		assertEquals("1", Db.one("SELECT ST_STATE FROM ZENTEFEN_ORG_USER WHERE ST_USER_ID = 'PU1'"));
		admin.separation(true);
		try {
			admin.get("checkResult.action", "type", "CHECK_USER", "result", "RESULT_AGREE", "objId", "PU1");
			assertTrue(admin.page.contains("<span id=\"type\">CHECK_USER</span>"));
			assertEquals("0", Db.one("SELECT ST_STATE FROM ZENTEFEN_ORG_USER WHERE ST_USER_ID = 'PU1'"));
			admin.get("checkResult.action", "type", "CHECK_USER", "result", "RESULT_DENY", "objId", "PU2");
			assertEquals("2", Db.one("SELECT ST_STATE FROM ZENTEFEN_ORG_USER WHERE ST_USER_ID = 'PU2'"));
			// Role reviews also pass appId. A deny sets '2', and a later agree on the same role
			// brings it to '0'.
			admin.get("checkResult.action", "type", "CHECK_ROLE", "result", "RESULT_DENY", "objId", "RU1", "appId", "PLATFORM");
			assertEquals("2", Db.one("SELECT ST_STATE FROM ZENTEFEN_RIGHT_ROLE WHERE ST_ROLE_ID = 'RU1'"));
			admin.get("checkResult.action", "type", "CHECK_ROLE", "result", "RESULT_AGREE", "objId", "RU1", "appId", "PLATFORM");
			assertEquals("0", Db.one("SELECT ST_STATE FROM ZENTEFEN_RIGHT_ROLE WHERE ST_ROLE_ID = 'RU1'"));
			// a refused user may not log in
			WebClient c = new WebClient();
			c.post("login.action", "user.account", "w_q2", "user.password", "secret");
			// PU2, denied above and now in state '2', is refused at login with the suspension
			// message in a 200 page.
			assertTrue(c.page.contains("挂起停用"));
		} finally {
			admin.separation(false);
		}
		// This test makes five review calls, and at least five review entries are required, so
		// entries from other tests or earlier runs do not break the count.
		assertTrue(Integer.parseInt(Db.one("SELECT COUNT(*) FROM zentefen_p_log WHERE event IN ('审核用户', '审核角色')")) >= 5);
		admin.get("checkUserInfoList.action", "teamId", "T1", "pageSize", "100");
		// The trailing '<' matches only the exact name. PU1, agreed above, must no longer be
		// listed for review.
		assertFalse(admin.page.contains("w_q1<"));
	}

	private static String[] concat(String[] a, String... b) {
		String[] r = new String[a.length + b.length];
		System.arraycopy(a, 0, r, 0, a.length);
		System.arraycopy(b, 0, r, a.length, b.length);
		return r;
	}
}
