package com.lanrelio.security.spi;

import javax.servlet.http.HttpServletRequest;

/**
 * Login, logout and password services of the unified account platform. A wrong password makes
 * the authenticate methods throw rather than return false.
 */
public interface AuthenticationService {

	/**
	 * Logs the account in; the caller's address is taken from the web service request, if any.
	 */
	public boolean authenticate(String loginName, String password) throws Exception;

	/**
	 * Logs the account in for a local caller that passes its own servlet request (may be null).
	 * The request cannot cross the wire, so the web service does not publish this method.
	 */
	public boolean authenticateInternal(String loginName, String password,
			HttpServletRequest request) throws Exception;

	/**
	 * Logs the account in with an MD5 password digest made with the given timestamp, and logs the
	 * login for appId.
	 */
	public boolean authenticateByAppIdForMD5(String loginName, String password, String appId,
			String timestamp) throws Exception;

	/**
	 * Logs the account in and logs the login for appId.
	 */
	public boolean authenticateByAppId(String loginName, String password, String appId)
			throws Exception;

	/**
	 * Logs in the user whose certificate is the given one.
	 */
	public boolean authenticateByCert(String certificate);

	/**
	 * Sets the user's password to resetCode (administrator reset).
	 */
	public void resetPassword(String userId, String resetCode);

	public void logout(String userId);

	/**
	 * @return true when the old password matched and the new one was stored
	 */
	public boolean updatePassword(String userId, String oldPassword, String newPassword);

	public boolean authenticateByOrganAndPinYinName(String pinYinName, String password,
			String organId);
}
