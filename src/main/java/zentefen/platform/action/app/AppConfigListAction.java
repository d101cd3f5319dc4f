/*
 * WebWork action that, for one appId, loads the application record and its config items and keeps
 * only the page chosen by the inherited splitPages. It also prepares configInfo for the view: an
 * empty item when no configName is given (an add form), or else that item's name and its current
 * value read from the AppConfigHelper. Getters and setters let the framework bind request values
 * in and expose results out.
 */
package zentefen.platform.action.app;

import java.util.ArrayList;
import java.util.List;

import zentefen.platform.AppConfigHelper;
import zentefen.platform.AppMngHelper;
import zentefen.platform.StrucApp;
import zentefen.platform.StrucConfigItem;

import wfc.facility.util.webwork.action.PageSplitAction;

/**
 *  描述：       应用配置管理
 */
public class AppConfigListAction extends PageSplitAction{
	
	/**
	 * Must be bound before execute, since both the application lookup and the AppConfigHelper
	 * instance are keyed by it.
	 */
	private String appId ;
	private StrucApp appInfo;
	private List appConfigList;
	private String configName; 
	private StrucConfigItem configInfo;
	
	public String execute() throws Exception {
		AppMngHelper amh = new AppMngHelper();
		//读出AppInfo
		appInfo = amh.getApp(appId);
		//创建AppConfigHelper
		AppConfigHelper ach =AppConfigHelper.getInstance(appId);
		//读出AppConfigItems
		List list = ach.getAppConfigItems();
		// The cast needs getAppConfigItems to return an ArrayList at runtime, otherwise a
		// ClassCastException is thrown before any paging happens.
		appConfigList = super.splitPages((ArrayList)list);
		//如果ConfigName为null，新增项，否则显示ConfigItem
		if (configName ==null )
			configInfo = new StrucConfigItem();
		else { 
			//获取配置信息
			String ConfigValue = ach.getAppConfigItem(configName);
			//生成ConfigInfo
			configInfo = new StrucConfigItem();
			configInfo.str_m_name = configName;
			configInfo.str_m_value = ConfigValue;
		}
	
		// Returns "success" on every path; errors from the helpers propagate as exceptions.
		return "success";
	}
	
	
	public List getAppConfigList() {
		return appConfigList;
	}
	public String getAppId() {
		return appId;
	}
	public StrucApp getAppInfo() {
		return appInfo;
	}
	public StrucConfigItem getConfigInfo() {
		return configInfo;
	}
	public String getConfigName() {
		return configName;
	}
	public void setAppConfigList(List appConfigList) {
		this.appConfigList = appConfigList;
	}
	public void setAppId(String appId) {
		this.appId = appId;
	}
	public void setAppInfo(StrucApp appInfo) {
		this.appInfo = appInfo;
	}
	public void setConfigInfo(StrucConfigItem configInfo) {
		this.configInfo = configInfo;
	}
	public void setConfigName(String configName) {
		this.configName = configName;
	}
}
