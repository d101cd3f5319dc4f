/*
 * Writes log rows with LogHelper.log and reads them back by sequence id through
 * LogInfoDAO.getLogs. The tests update a row, provoke a refused insert and a failed update, and
 * check that OrgQHelper.logout stamps the out time on the login entry named by the user's log id
 * and writes a 用户登出 entry. The last test looks up applications by id.
 */
package zentefen.platform;

import static org.junit.Assert.*;

import java.util.Date;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

import testsupport.TestDatabase;
import wfc.facility.org.common.UserInfo;

/**
 * The log table through LogHelper and LogInfoDAO (and the out time a logout writes), and the
 * application table through AppMngHelper.
 */
public class LogAndAppTest {

	@BeforeClass
	public static void db() throws Exception {
		TestDatabase.init();
	}

	private static StrucLog byId(String id) throws Exception {
		StrucLog cnd = new StrucLog();
		// empty() is called before seq_id is set, so seq_id is the only condition given.
		cnd.empty();
		cnd.seq_id = id;
		List logs = new LogInfoDAO().getLogs(cnd, null, null);
		return logs.isEmpty() ? null : (StrucLog) logs.get(0);
	}

	@Test
	public void logReadAndUpdate() throws Exception {
		UserInfo actor = new UserInfo();
		actor.setLastIp("127.0.0.1");
		actor.setLastHost("localhost");
		// The actor's last IP is what the row records as ip, and the info text keeps its leading
		// CRLF.
		String id = LogHelper.log("PLATFORM", "新增单位", 0, 1, "P1", "admin", "\r\n用户admin新增单位", actor, null);
		assertNotNull(id);
		StrucLog log = byId(id);
		assertEquals("新增单位", log.event);
		assertEquals(0, log.priority);
		assertEquals(1, log.log_type);
		assertEquals("admin", log.account);
		assertEquals("127.0.0.1", log.ip);
		assertNotNull(log.time);
		assertNull(log.out_time);

		log.priority = 1;
		log.info = "\r\n挂起";
		log.out_time = new Date();
		new LogInfoDAO().updateLog(log);
		StrucLog again = byId(id);
		assertEquals(1, again.priority);
		assertEquals("\r\n挂起", again.info);
		assertNotNull(again.out_time);

		StrucLog cnd = new StrucLog();
		cnd.empty();
		cnd.user_id = "P1";
		cnd.event = "新增单位";
		assertTrue(new LogInfoDAO().getLogs(cnd, null, null).size() >= 1);
		// With the epoch as the third argument, the same condition finds nothing, so that Date
		// limits the log time from above.
		assertEquals(0, new LogInfoDAO().getLogs(cnd, null, new Date(0)).size());
	}

	@Test
	public void failures() throws Exception {
		StringBuffer longEvent = new StringBuffer();
		for (int i = 0; i < 300; i++) {
			longEvent.append('x');
		}
		// A 300-character event is refused by the table, and log reports this by returning null
		// rather than throwing.
		assertNull("a row the table refuses", LogHelper.log("PLATFORM", longEvent.toString(), 0, 1, "P1", "admin", "", null, null));
		assertNull(byId("999999999"));
		StrucLog missing = new StrucLog();
		missing.seq_id = "999999999";
		try {
			// Updating a sequence id with no row raises PlatformException instead of silently
			// changing nothing.
			new LogInfoDAO().updateLog(missing);
			fail("no such log row");
		} catch (PlatformException e) {
			// expected
		}
	}

	@Test
	public void logoutWritesOutTime() throws Exception {
		OrgQHelper org = new OrgQHelper();
		UserInfo admin = org.getUserByAccount("admin");
		String id = LogHelper.log("PLATFORM", "用户登录", 0, 3, admin.userId, admin.account, "\r\n用户admin正常登录", admin, null);
		// The log id ties the user to the login entry, which is the row logout stamps with the out
		// time.
		admin.setLogId(id);
		assertTrue(org.logout(admin));
		assertNotNull(byId(id).out_time);
		StrucLog cnd = new StrucLog();
		cnd.empty();
		cnd.event = "用户登出";
		cnd.user_id = "P1";
		assertTrue(new LogInfoDAO().getLogs(cnd, null, null).size() >= 1);
	}

	@Test
	public void applications() throws Exception {
		AppMngHelper apps = new AppMngHelper();
		assertEquals("统一用户平台", apps.getApp("PLATFORM").app_name);
		assertEquals("CMS", apps.getApp("CMS").app_id);
		assertNull(apps.getApp("NO_APP"));
	}
}
