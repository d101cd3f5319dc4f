/*
 * WebWork action that applies one change to an application's configuration through the
 * AppConfigHelper for appId. When opType is "save", it writes configInfo's name and value. When
 * opType is "del", it removes the item named delConfigName. For any other opType, including null,
 * it changes nothing, and it returns "success" in all cases.
 */
package zentefen.platform.action.app;

import zentefen.platform.AppConfigHelper;
import zentefen.platform.StrucConfigItem;

import wfc.facility.util.webwork.action.PageSplitAction;

/**
 *  描述：       应用配置管理
 */
public class AppConfigOpAction extends PageSplitAction{
	
	private String appId ;
	/**
	 * Must be non-null when opType is "save", since its fields are read directly.
	 */
	private StrucConfigItem configInfo;
	private String opType;
	private String delConfigName;
	
	public String execute() throws Exception {
		//创建AppConfigHelper
		AppConfigHelper ach =AppConfigHelper.getInstance(appId);
		//如果是添加新的应用配置信息
		if (opType!=null && "save".equals(opType)) {
			//添加配置信息
			ach.setAppConfigItem(configInfo.str_m_name,configInfo.str_m_value);
		}
		//如果是删除已存在的应用配置信息
		if (opType!=null && "del".equals(opType)) {
			//删除配置信息
			ach.deleteAppConfigItem(delConfigName);
		}
		return "success";
	}
	
	public String getAppId() {
		return appId;
	}
	public StrucConfigItem getConfigInfo() {
		return configInfo;
	}
	public String getOpType() {
		return opType;
	}
	public String getDelConfigName() {
		return delConfigName;
	}
	public void setAppId(String appId) {
		this.appId = appId;
	}
	public void setConfigInfo(StrucConfigItem configInfo) {
		this.configInfo = configInfo;
	}
	public void setOpType(String opType) {
		this.opType = opType;
	}
	public void setDelConfigName(String delConfigName) {
		this.delConfigName = delConfigName;
	}
}
