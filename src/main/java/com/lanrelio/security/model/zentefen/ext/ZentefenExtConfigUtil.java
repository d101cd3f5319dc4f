/*
 * Reads optional settings from the bean named zentefenExtConfigBean in ZentefenSpringContext and
 * falls back to built-in defaults. The user and team info class names default to the
 * wfc.facility.org.common classes, and the user prefix defaults to "P". Each call looks the bean
 * up again, so nothing is cached here.
 */
package com.lanrelio.security.model.zentefen.ext;

import zentefen.platform.util.spring.ZentefenSpringContext;

public class ZentefenExtConfigUtil {

    /**
     * 通过配置获取扩展用户信息类名
     */
    public static String getExtUserInfoBeanName() {
        String templateBeanName = "wfc.facility.org.common.UserInfo";
        ZentefenExtConfigBean zentefenExtConfigBean = getZentefenExtConfigBean();
        if (null != zentefenExtConfigBean) {
            String extUserInfoBeanName = zentefenExtConfigBean.getExtUserInfoBeanName();
            // Both null and empty names keep the default, so configuring "" cannot clear it.
            if (null != extUserInfoBeanName && !"".equals(extUserInfoBeanName)) {
                templateBeanName = extUserInfoBeanName;
            }
        }
        return templateBeanName;
    }

	/**
	 * 获得wegov扩展配置文件的类
	 */
	private static ZentefenExtConfigBean getZentefenExtConfigBean(){
		Object obj = ZentefenSpringContext.getInstance().getBean("zentefenExtConfigBean");
		// Anything that is not a ZentefenExtConfigBean, including null, is treated as no
		// configuration.
		if (null != obj && obj instanceof ZentefenExtConfigBean) {
			return (ZentefenExtConfigBean) obj;
		}
		return null;
	}

	/**
     * 通过配置获取扩展机构信息类名
     */
    public static String getExtTeamInfoBeanName() {
        String templateBeanName = "wfc.facility.org.common.TeamInfo";
        ZentefenExtConfigBean zentefenExtConfigBean = getZentefenExtConfigBean();
        if (null != zentefenExtConfigBean) {
            String extTeamInfoBeanName = zentefenExtConfigBean.getExtTeamInfoBeanName();
            // Follows the same rule as the user class name: only a non-empty value replaces the
            // default.
            if (null != extTeamInfoBeanName && !"".equals(extTeamInfoBeanName)) {
                templateBeanName = extTeamInfoBeanName;
            }
        }
        return templateBeanName;
    }
    
    /**
     * 用户前缀
     */
    public static String getUserPre(){
    	String userPreName = "P";
    	ZentefenExtConfigBean zentefenExtConfigBean = getZentefenExtConfigBean();
        if (null != zentefenExtConfigBean) {
        	String configName = zentefenExtConfigBean.getUserPre();
        	// Only null keeps "P"; unlike the class names, a configured empty string is used as it
        	// stands, giving an empty prefix.
        	if (null != configName) {
        		userPreName = configName;
        	}
        }
    	return userPreName;
    }

}
