package com.lanrelio.security.model;

/**
 * A permission (operation of an application) as the authorization service hands it out. These
 * getters are also what a web service client receives for it.
 */
public interface Permission {

	public String getOpId();

	public String getOpName();

	public String getAppId();

	public String getDescription();
}
