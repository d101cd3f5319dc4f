package com.lanrelio.security.model;

import java.util.Map;

/**
 * Read-only view of a user account as the SPI services hand it out. These getters are also what
 * a web service client receives for a single user (lists carry the whole user bean).
 */
public interface UserInfo {

	public String getUserId();

	/**
	 * The account the user logs in with.
	 */
	public String getLoginName();

	/**
	 * Extension values keyed by property name. The value types depend on the implementation.
	 */
	public Map<String, Object> getExtInfo();
}
