/*
 * Drives login, logout, the start-up status reset, the account check and password-reset tokens
 * through the running web application with a WebClient. Results are read straight from the
 * database through Db. Each test works on its own user, added once with password secret in team
 * T1, so locks and status changes stay within one test. Every config flag switched on here is
 * switched back in a finally block, since the other tests expect it off.
 */
package zentefen.platform.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Date;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

import gov.util.spring.SpringContext;
import zentefen.component.pub.common.PasswordResetMap;
import zentefen.platform.OrgQHelper;

/** Issue 4: login, logout, start-up reset, account check, token expiry, through web.xml / xwork.xml / Spring. */
public class LoginWebTest {
	/**
	 * Logged-in admin client, used for the account check and for setting config values.
	 */
	private static WebClient admin;

	@BeforeClass
	public static void setUp() throws Exception {
		admin = WebClient.admin();
		Db.user("PL1", "w_login", "T1", 1, 10);
		Db.user("PL2", "w_lock", "T1", 1, 10);
		Db.user("PL3", "w_reset", "T1", 1, 10);
		Db.user("PL4", "w_wrong", "T1", 1, 10);
		Db.user("PL5", "w_old", "T1", 1, 10);
	}

	@Test
	public void loginPutsUserInSessionAndLogoutWritesOutTime() throws Exception {
		WebClient c = new WebClient();
		// A successful login shows the user's name and a logout link, sets ST_LOGIN_STATUS to 1,
		// and writes a priority-0 log row without out_time. MAX(seq_id) picks this login's row,
		// because other tests log PL1 in as well.
		c.post("login.action", "user.account", "w_login", "user.password", "secret");
		assertTrue(c.page, c.page.contains("name_w_login") && c.page.contains("logout.action"));
		assertEquals("1", Db.one("SELECT ST_LOGIN_STATUS FROM ZENTEFEN_ORG_USER WHERE ST_USER_ID = 'PL1'"));
		String logId = Db.one("SELECT MAX(seq_id) FROM zentefen_p_log WHERE user_id = 'PL1' AND event = '用户登录' AND priority = 0");
		assertNotNull(logId);
		assertNull(Db.one("SELECT out_time FROM zentefen_p_log WHERE seq_id = ?", Long.valueOf(logId)));

		// Logout shows the login form again, sets the status back to 0 and fills out_time on that
		// same log row.
		c.get("logout.action");
		assertTrue(c.page, c.page.contains("user.password"));
		assertEquals("0", Db.one("SELECT ST_LOGIN_STATUS FROM ZENTEFEN_ORG_USER WHERE ST_USER_ID = 'PL1'"));
		assertNotNull(Db.one("SELECT out_time FROM zentefen_p_log WHERE seq_id = ?", Long.valueOf(logId)));
		// After logout the session no longer carries the user.
		c.get("main.action");
		assertFalse(c.page.contains("name_w_login"));
	}

	@Test
	public void sessionEndLogsTheUserOut() throws Exception {
		WebClient c = new WebClient();
		c.post("login.action", "user.account", "w_login", "user.password", "secret");
		String logId = Db.one("SELECT MAX(seq_id) FROM zentefen_p_log WHERE user_id = 'PL1' AND event = '用户登录' AND priority = 0");
		// a new login in the same browser ends the old session: UserInfo.valueUnbound logs the first user out
		c.post("login.action", "user.account", "admin", "user.password", "admin");
		// The first user's status and log row end up as after a logout, although logout.action was
		// never called.
		assertEquals("0", Db.one("SELECT ST_LOGIN_STATUS FROM ZENTEFEN_ORG_USER WHERE ST_USER_ID = 'PL1'"));
		assertNotNull(Db.one("SELECT out_time FROM zentefen_p_log WHERE seq_id = ?", Long.valueOf(logId)));
	}

	@Test
	public void unknownAccountEmptyFormAndMd5Timestamp() throws Exception {
		WebClient c = new WebClient();
		// A plain GET shows the empty form with its lock notice, and an unknown account is
		// refused.
		c.get("login.action");
		assertTrue(c.page, c.page.contains("如果您的密码输错3次"));
		c.post("login.action", "user.account", "nobody", "user.password", "x");
		assertTrue(c.page, c.page.contains("该用户不存在"));
		// Hashed login: the password field carries md5(md5("secret") + ts), each md5 written as 32
		// lowercase hex digits, with ts sent in the timestamp field.
		String ts = String.valueOf(System.currentTimeMillis());
		c.post("login.action", "user.account", "w_login", "user.password", Db.md5(Db.md5("secret") + ts), "timestamp", ts);
		assertTrue(c.page, c.page.contains("name_w_login"));
		c.get("logout.action");
	}

	@Test
	public void wrongPasswordWithoutCounting() throws Exception {
		WebClient c = new WebClient();
		// With FLAG_PASSWORDERROR off, a wrong password is refused but not counted:
		// NM_LAST_FAIL_TIME stays 0 and the log row carries priority 2.
		c.post("login.action", "user.account", "w_wrong", "user.password", "bad");
		assertTrue(c.page, c.page.contains("密码错误"));
		assertEquals("0", Db.one("SELECT NM_LAST_FAIL_TIME FROM ZENTEFEN_ORG_USER WHERE ST_USER_ID = 'PL4'"));
		assertEquals("2", Db.one("SELECT MAX(priority) FROM zentefen_p_log WHERE user_id = 'PL4' AND event = '用户登录'"));
	}

	@Test
	public void wrongPasswordsLockTheAccount() throws Exception {
		// With counting on, three wrong passwords count down 2, 1 and then lock. The right
		// password afterwards still meets the lock, and the lock sets ST_IS_VAILD to 0.
		admin.config("FLAG_PASSWORDERROR", "true");
		try {
			WebClient c = new WebClient();
			c.post("login.action", "user.account", "w_lock", "user.password", "bad");
			assertTrue(c.page, c.page.contains("您还有2次输错密码机会"));
			c.post("login.action", "user.account", "w_lock", "user.password", "bad");
			assertTrue(c.page, c.page.contains("您还有1次输错密码机会"));
			c.post("login.action", "user.account", "w_lock", "user.password", "bad");
			assertTrue(c.page, c.page.contains("账号已被锁定"));
			c.post("login.action", "user.account", "w_lock", "user.password", "secret");
			assertTrue(c.page, c.page.contains("账号已被锁定！请与管理员联系或等30分钟后再登陆"));
			assertEquals("0", Db.one("SELECT ST_IS_VAILD FROM ZENTEFEN_ORG_USER WHERE ST_USER_ID = 'PL2'"));
			assertEquals("0", Db.one("SELECT ST_LOGIN_STATUS FROM ZENTEFEN_ORG_USER WHERE ST_USER_ID = 'PL2'"));
		} finally {
			admin.config("FLAG_PASSWORDERROR", "false");
		}
	}

	@Test
	public void startUpResetsLoggedInUsersWhenConcurrencyIsChecked() throws Exception {
		// PL3 is marked logged in. The start-up listener, run here with a null context, leaves it
		// so while FLAG_LOGINCONCURRENT is off and resets it to 0 once the flag is on.
		Db.exec("UPDATE ZENTEFEN_ORG_USER SET ST_LOGIN_STATUS = '1' WHERE ST_USER_ID = 'PL3'");
		new ReSetUserStatus().contextInitialized(null);
		assertEquals("1", Db.one("SELECT ST_LOGIN_STATUS FROM ZENTEFEN_ORG_USER WHERE ST_USER_ID = 'PL3'"));
		admin.config("FLAG_LOGINCONCURRENT", "true");
		try {
			new ReSetUserStatus().contextInitialized(null);
			assertEquals("0", Db.one("SELECT ST_LOGIN_STATUS FROM ZENTEFEN_ORG_USER WHERE ST_USER_ID = 'PL3'"));
		} finally {
			admin.config("FLAG_LOGINCONCURRENT", "false");
		}
	}

	@Test
	public void accountCheck() throws Exception {
		// The check answers yes for the taken admin account and no for an unused one.
		admin.get("userRepeatCheck.action", "user.account", "admin");
		assertTrue(admin.page, admin.page.contains("<span id=\"repeat\">yes</span>"));
		admin.get("userRepeatCheck.action", "user.account", "w_free_account");
		assertTrue(admin.page, admin.page.contains("<span id=\"repeat\">no</span>"));
	}

	@Test
	public void passwordRulesComeFromTheConfigTable() throws Exception {
		// The same helper sees the changed config values. With warnings off, a 100-day-old date
		// passes validationDate and its age comes out as at least 100; with warnings on and 120
		// set, it no longer passes.
		OrgQHelper h = new OrgQHelper();
		Date old = new Date(System.currentTimeMillis() - 100L * 24 * 3600 * 1000);
		assertFalse(h.getPasswordWarnFlag());
		assertTrue(h.validationDate(old));
		assertTrue(h.getSeparatePasswordWarnTime(old) >= 100);
		admin.config("FLAG_PASSWORDWARN", "true");
		admin.config("SEPARATE_PASSWORDWARN", "120");
		try {
			assertTrue(h.getPasswordWarnFlag());
			assertFalse(h.validationDate(old));
		} finally {
			// Writes back false and 90 for later tests.
			admin.config("FLAG_PASSWORDWARN", "false");
			admin.config("SEPARATE_PASSWORDWARN", "90");
		}
	}

	@Test
	public void oldPasswordIsNamedAfterLoginWhenWarningIsOn() throws Exception {
		// The extra hour keeps the age above 100 whole days, so the warning names 100.
		Db.exec("UPDATE ZENTEFEN_ORG_USER SET DT_LAST_PASSWORD = CURRENT_TIMESTAMP - INTERVAL '100 days 1 hour' WHERE ST_USER_ID = 'PL5'");
		WebClient c = new WebClient();
		c.post("login.action", "user.account", "w_old", "user.password", "secret");
		// With warnings off the login shows no passwordWarn; with the flag on, the same login
		// names the age.
		assertTrue(c.page, c.page.contains("name_w_old") && !c.page.contains("passwordWarn"));
		c.get("logout.action");
		admin.config("FLAG_PASSWORDWARN", "true");
		try {
			c.post("login.action", "user.account", "w_old", "user.password", "secret");
			assertTrue(c.page, c.page.contains("您的密码已使用 100 天"));
			c.get("logout.action");
		} finally {
			admin.config("FLAG_PASSWORDWARN", "false");
		}
	}

	@Test
	public void resetTokensExpire() throws Exception {
		// Tokens sit in the Spring bean's map as lists whose index 1 holds a Date. Only stale's
		// Date is moved 301 seconds back, while fresh keeps its own.
		PasswordResetMap map = (PasswordResetMap) SpringContext.getInstance().getBean("passwordResetMap");
		map.applyToken("fresh");
		map.applyToken("stale");
		((List) map.getResetMap().get("stale")).set(1, new Date(System.currentTimeMillis() - 301000));
		// Waits up to 60 rounds of 500 ms, 30 seconds in all, for the map to drop stale on its
		// own.
		for (int i = 0; i < 60 && map.getResetMap().containsKey("stale"); i++) {
			Thread.sleep(500);
		}
		assertFalse(map.getResetMap().containsKey("stale"));
		assertTrue(map.getResetMap().containsKey("fresh"));
	}
}
