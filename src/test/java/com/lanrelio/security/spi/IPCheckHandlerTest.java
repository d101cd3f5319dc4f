package com.lanrelio.security.spi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.lanrelio.security.client.util.WSCreateService;

import java.sql.Connection;
import java.sql.ResultSet;

import org.codehaus.xfire.XFireRuntimeException;
import org.codehaus.xfire.fault.XFireFault;
import org.junit.After;
import org.junit.Test;

import testsupport.TestDatabase;

/**
 * The webServiceIp setting in front of every published service: the test client calls from
 * 127.0.0.1.
 */
public class IPCheckHandlerTest {

	@After
	public void admitAll() {
		// Reset after each test so that a refusing setting does not block SPI tests that run later
		// in the same JVM.
		System.setProperty("webServiceIp", "");
	}

	@Test
	public void admits() throws Exception {
		AccountService acc = SpiFixture.remote().getAccountService();
		// Entries are separated by ';', a trailing ';' is allowed, and an empty value admits every
		// caller.
		String[] settings = { "", "127.0.0.1", "0:0:0:0:0:0:0:1;127.0.0.1;", "0:0:0:0:0:0:0:1;127.0.0.1" };
		for (int i = 0; i < settings.length; i++) {
			System.setProperty("webServiceIp", settings[i]);
			assertEquals("admin", acc.getUser("P1").getLoginName());
		}
	}

	@Test
	public void refusesAndLogs() throws Exception {
		WSCreateService ws = SpiFixture.remote();
		String[] settings = { "127.0.0.2", "0:0:0:0:0:0:0:1;", "127.0.0.1x;" };
		for (int i = 0; i < settings.length; i++) {
			System.setProperty("webServiceIp", settings[i]);
			int refused = refusals();
			try {
				ws.getAuthorizationService().hasPermission("P1", "RIGHT_CHECK", "PLATFORM");
				fail("call admitted with webServiceIp " + settings[i]);
			} catch (XFireRuntimeException e) {
				assertTrue(e.getCause() instanceof XFireFault);
				// The fault message the check sends, compared exactly.
				assertEquals("\u975e\u6cd5\u7684webService\u94fe\u63a5", e.getCause().getMessage());
			}
			// Each refused call adds exactly one row.
			assertEquals(refused + 1, refusals());
		}
	}

	/** log rows of refused web service calls from 127.0.0.1 */
	private static int refusals() throws Exception {
		Connection con = TestDatabase.connect();
		try {
			// Priority 1 and log_type 3 mean a refused login, logout or service access, as
			// StrucLog defines them.
			ResultSet rs = con.createStatement().executeQuery("SELECT count(*) FROM zentefen_p_log"
					+ " WHERE app_id = 'PLATFORM' AND priority = 1 AND log_type = 3 AND ip = '127.0.0.1'");
			rs.next();
			return rs.getInt(1);
		} finally {
			con.close();
		}
	}
}
