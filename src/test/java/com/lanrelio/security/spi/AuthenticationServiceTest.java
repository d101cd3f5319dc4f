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

		auth.resetPassword(u.userId, "pw1");
		assertTrue(auth.authenticate(a, "pw1"));
		assertEquals("1", upd.getUserInfoByUserId(u.userId).loginStatus);
		auth.logout(u.userId);
		assertEquals("0", upd.getUserInfoByUserId(u.userId).loginStatus);
		try {
			auth.authenticate(a, "wrong");
			fail("a wrong password is refused with an exception");
		} catch (Exception expected) {
		}

		int logs = logins(u.userId, "CMS");
		assertTrue(auth.authenticateByAppId(a, "pw1", "CMS"));
		assertEquals(logs + 1, logins(u.userId, "CMS"));
		String ts = "20240101120000";
		assertTrue(auth.authenticateByAppIdForMD5(a, md5(md5("pw1") + ts), "PLATFORM", ts));
		assertTrue(auth.authenticateByCert("CA-" + a));
		assertFalse(auth.authenticateByCert("CA-none" + a));

		assertFalse(auth.updatePassword(u.userId, "wrong", "pw2"));
		assertTrue(auth.updatePassword(u.userId, "pw1", "pw2"));
		assertTrue(auth.authenticate(a, "pw2"));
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
			rs.next();
			return rs.getInt(1);
		} finally {
			con.close();
		}
	}

	private static String md5(String s) throws Exception {
		byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
		return String.format("%032x", new BigInteger(1, d));
	}
}
