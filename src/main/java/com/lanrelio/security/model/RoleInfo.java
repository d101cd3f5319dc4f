package com.lanrelio.security.model;

/**
 * A role of an application as the authorization service hands it out. These getters are also
 * what a web service client receives for it.
 */
public interface RoleInfo {

	public String getRoleId();

	public String getRoleName();

	public String getAppId();

	public String getDescription();
}
