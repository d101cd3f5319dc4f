/*
 * Checks AuthenticationService through the published proxy and in process, then checks that locked
 * and disabled accounts are refused. Accounts live in ZENTEFEN_ORG_USER and logins are recorded in
 * zentefen_p_log. The private helpers open their own JDBC connections through TestDatabase to set
 * lock fields directly and to count log rows, which the services do not expose. The lock test
 * switches the PLATFORM setting FLAG_PASSWORDERROR on and turns it off again in a finally block,
 * so the setting does not outlast the test.
 */
package com.lanrelio.security.spi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.lanrelio.security.client.util.ZentefenCreateService;
import com.lanrelio.security.model.zentefen.UserInfo;
import com.lanrelio.security.spi.zentefen.AccountUpdateServiceImpl;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import org.junit.Test;

import zentefen.platform.AppConfigHelper;

import testsupport.TestDatabase;

/**
 * Logins, logout and passwords, through the published AuthenticationService and locally.
 */
public class AuthenticationServiceTest {

	@Test
	public void authenticateRemote() throws Exception {
		authenticate(SpiFixture.remote().getAuthenticationService());
	}

	@Test
	public void authenticateLocal() throws Exception {
		SpiFixture.remote();
		authenticate(ZentefenCreateService.getInstance().getAuthenticationService());
	}

	private void authenticate(AuthenticationService auth) throws Exception {
		AccountUpdateService upd = new AccountUpdateServiceImpl();
		String a = SpiFixture.tag("authn");
		UserInfo u = SpiFixture.addUser(upd, a, "T1");

		// addUser sets no password, so a known one is set first.
		auth.resetPassword(u.userId, "pw1");
		assertTrue(auth.authenticate(a, "pw1"));
		// A successful authenticate sets loginStatus to "1", and logout sets it back to "0".
		assertEquals("1", upd.getUserInfoByUserId(u.userId).loginStatus);
		auth.logout(u.userId);
		assertEquals("0", upd.getUserInfoByUserId(u.userId).loginStatus);
		try {
			// A wrong password throws rather than returning false, so any Exception counts as the
			// expected refusal.
			auth.authenticate(a, "wrong");
			fail("a wrong password is refused with an exception");
		} catch (Exception expected) {
		}

		// Counts successful CMS login rows before and after the call, so the check holds however
		// many rows earlier runs left behind.
		int logs = logins(u.userId, "CMS");
		assertTrue(auth.authenticateByAppId(a, "pw1", "CMS"));
		assertEquals(logs + 1, logins(u.userId, "CMS"));
		String ts = "20240101120000";
		// The MD5 variant takes md5(md5(password) + timestamp) as lowercase hex, and the same
		// timestamp is also passed as its own argument.
		assertTrue(auth.authenticateByAppIdForMD5(a, md5(md5("pw1") + ts), "PLATFORM", ts));
		// Matches the ca value "CA-" + account that addUser stored; an unknown certificate returns
		// false instead of throwing.
		assertTrue(auth.authenticateByCert("CA-" + a));
		assertFalse(auth.authenticateByCert("CA-none" + a));

		// A wrong old password returns false and leaves pw1 in place, which is why the next call
		// with pw1 still succeeds.
		assertFalse(auth.updatePassword(u.userId, "wrong", "pw2"));
		assertTrue(auth.updatePassword(u.userId, "pw1", "pw2"));
		assertTrue(auth.authenticate(a, "pw2"));
	}

	@Test
	public void lockedAndDisabledAccountsAreRefused() throws Exception {
		SpiFixture.remote();
		AuthenticationService auth = ZentefenCreateService.getInstance().getAuthenticationService();
		AccountUpdateService upd = new AccountUpdateServiceImpl();
		AppConfigHelper config = AppConfigHelper.getInstance("PLATFORM");
		String locked = SpiFixture.tag("lock");
		String disabled = SpiFixture.tag("off");
		auth.resetPassword(SpiFixture.addUser(upd, locked, "T1").userId, "pw1");
		auth.resetPassword(SpiFixture.addUser(upd, disabled, "T1").userId, "pw1");
		// The three cases below depend on this flag being on.
		config.setAppConfigItem("FLAG_PASSWORDERROR", "true");
		try {
			// failures up to the limit, just now: any password is refused
			update("NM_LAST_FAIL_TIME = 3, DT_LAST_FAIL_LOGIN = CURRENT_TIMESTAMP", locked);
			try {
				auth.authenticate(locked, "wrong");
				fail("a locked account is refused");
			} catch (Exception expected) {
			}
			// disabled by hand, an old failure on record: the lock period does not enable it
			update("ST_IS_VAILD = '0', NM_LAST_FAIL_TIME = 1, DT_LAST_FAIL_LOGIN = CURRENT_TIMESTAMP - INTERVAL '1 day'", disabled);
			try {
				auth.authenticate(disabled, "pw1");
				fail("a disabled account is refused");
			} catch (Exception expected) {
			}
			// locked long ago: the lock is lifted
			update("NM_LAST_FAIL_TIME = 3, DT_LAST_FAIL_LOGIN = CURRENT_TIMESTAMP - INTERVAL '1 day'", locked);
			// The account refused above now passes, so the refusal depended on the time of the
			// failures, not only on their count.
			assertTrue(auth.authenticate(locked, "pw1"));
		} finally {
			config.setAppConfigItem("FLAG_PASSWORDERROR", "false");
		}
	}

	/**
	 * The SET clause is pasted into the statement text while the account is bound as a parameter;
	 * the connection is closed in finally even when the update fails.
	 */
	private static void update(String set, String account) throws Exception {
		Connection con = TestDatabase.connect();
		try {
			PreparedStatement ps = con.prepareStatement("UPDATE ZENTEFEN_ORG_USER SET " + set + " WHERE ST_ACCOUNT = ?");
			ps.setString(1, account);
			ps.executeUpdate();
		} finally {
			con.close();
		}
	}

	/** rows of successful logins of userId into appId */
	private static int logins(String userId, String appId) throws Exception {
		Connection con = TestDatabase.connect();
		try {
			PreparedStatement ps = con.prepareStatement(
					"SELECT count(*) FROM zentefen_p_log WHERE user_id = ? AND app_id = ? AND priority = 0");
			ps.setString(1, userId);
			ps.setString(2, appId);
			ResultSet rs = ps.executeQuery();
			// count(*) always yields one row, so the result of next() is not checked.
			rs.next();
			return rs.getInt(1);
		} finally {
			con.close();
		}
	}

	/**
	 * Digests the UTF-8 bytes and formats them as 32 lowercase hex digits. %032x restores the
	 * leading zeros BigInteger drops, so a digest whose first byte is 0x0f still gives 32
	 * characters.
	 */
	private static String md5(String s) throws Exception {
		byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
		return String.format("%032x", new BigInteger(1, d));
	}
}
