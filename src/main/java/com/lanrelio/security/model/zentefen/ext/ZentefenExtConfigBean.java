package com.lanrelio.security.model.zentefen.ext;

/**
 * Extension configuration (bean "zentefenExtConfigBean"): the user and team classes in use and
 * the prefix of new user ids.
 */
public class ZentefenExtConfigBean {
	private String extUserInfoBeanName;
	private String extTeamInfoBeanName;
	private String userPre;

	public String getExtUserInfoBeanName() {
		return extUserInfoBeanName;
	}

	public void setExtUserInfoBeanName(String extUserInfoBeanName) {
		this.extUserInfoBeanName = extUserInfoBeanName;
	}

	public String getExtTeamInfoBeanName() {
		return extTeamInfoBeanName;
	}

	public void setExtTeamInfoBeanName(String extTeamInfoBeanName) {
		this.extTeamInfoBeanName = extTeamInfoBeanName;
	}

	public String getUserPre() {
		return userPre;
	}

	public void setUserPre(String userPre) {
		this.userPre = userPre;
	}
}
