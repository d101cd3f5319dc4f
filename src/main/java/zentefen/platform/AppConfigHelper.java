/*
 * Keeps one helper per application id in front of the AppConfig bean "platform.AppConfig" taken
 * from the Spring context. getInstance builds a helper on the first request for an id, preloads
 * all of that app's items into its configMap, then stores it in the static appConfigHelperMap, and
 * later requests for that id get the stored helper. The AppConfig reference is static and shared;
 * the constructor, getInstance and the read methods set it back to null on failure, so
 * getAppConfig looks the bean up again on the next call. Single-item reads check configMap first,
 * while writes and deletes go to the store and then adjust configMap.
 */
package zentefen.platform;

import java.util.ArrayList;
import java.util.HashMap;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import zentefen.platform.util.spring.ZentefenSpringContext;

public class AppConfigHelper{

	private final static Log log = LogFactory.getLog(AppConfigHelper.class);
	/**
	 * Shared by every helper instance. It is reset to null after a failed call so the next call
	 * fetches the bean from Spring again (getAppConfig).
	 */
	private static AppConfig appConfig = null;

	/**
	 * Application id passed as app_id on every call to the store.
	 */
	private String str_m_appid;

	/**
	 * Config names read by getAppUserView and getAppDataSource; those two getters always go to the
	 * store and skip configMap.
	 */
	private final static String USER_VIEW = "USER_VIEW";
	//数据源
	private final static String DATASOURCE = "DATASOURCE";
	
	//配置项缓存
	private HashMap configMap;
	
	//按appId缓存的实例
	private static HashMap appConfigHelperMap = new HashMap();
	
	/**
	 * The bean lookup happens only while the shared reference is null; a failed lookup leaves it
	 * null so the next helper retries.
	 */
	private AppConfigHelper(String appId) throws PlatformException{
		try{
			str_m_appid = appId;
			configMap = new HashMap();
			//缓存AppConfig
			if(appConfig == null){
				//获取spring的platform.AppConfig
				appConfig = (AppConfig)ZentefenSpringContext.getInstance().getBean("platform.AppConfig");
			}
		}
		catch(Exception e){
			log.debug("Initial appConfigHelper error " + e.toString());
			appConfig = null;//获取失败时将appConfig重新置为空
			throw new PlatformException(e.toString());
		}
	}
	
	/**
	 * Defaults the application id to "PLATFORM".
	 */
	private AppConfigHelper() throws PlatformException{
		this("PLATFORM");	
	}
	
	//appConfig为空时重新获取spring的platform.AppConfig
	private static AppConfig getAppConfig(){
		// Lazy lookup, so any call after a reset fetches the bean from Spring again.
		if(appConfig == null){
			appConfig = (AppConfig)ZentefenSpringContext.getInstance().getBean("platform.AppConfig");
		}
		return appConfig;
	}

	//按appId缓存实例
	public static synchronized AppConfigHelper getInstance(String appId) throws PlatformException {
		// The method is synchronized, so concurrent first requests for one appId build and preload
		// a single helper.
		try{
			AppConfigHelper appConfigHelper = (AppConfigHelper)appConfigHelperMap.get(appId);
			if(appConfigHelper == null){
				appConfigHelper = new AppConfigHelper(appId);
				//获取app的配置项
				appConfigHelper.getAppConfigItems();
				// The helper is stored only after the preload succeeds, so a failed load leaves no
				// entry and the next request tries again.
				appConfigHelperMap.put(appId, appConfigHelper);
			}
			return appConfigHelper;
		}
		catch(Exception e){
			e.printStackTrace();
			appConfig = null;//获取失败时将appConfig重新置为空
			throw new PlatformException(e.toString());
		}
		
	}
	
	public static AppConfigHelper getInstance() throws PlatformException{
		return getInstance("PLATFORM");
	}
	
	//清空缓存
	public void clearCache(){
		// Drops the cached helpers of every application, not only this one; the next getInstance
		// for an id rebuilds its helper and reloads its items from the store.
		if(appConfigHelperMap.isEmpty()){
			return;
		  }else{
			  appConfigHelperMap.clear();
		  }
		}
	
	//数据源
	public String getAppDataSource() throws PlatformException{
		try{
			log.debug("AppConfigHelper.getAppDataSource()");
			return getAppConfig().getAppConfigItem(str_m_appid, DATASOURCE);
		}
		catch (Exception e){
			log.error("GetAppDataSource error " + e.toString());
			appConfig = null;//获取失败时将appConfig重新置为空
			throw new PlatformException(e.toString());
		}
	}
	
	public String getAppUserView()  throws PlatformException{
		try{
			log.debug("AppConfigHelper.getAppUserView()");
			return getAppConfig().getAppConfigItem(str_m_appid,USER_VIEW);
		}
		catch (Exception e){
			log.error("GetAppConfigItem error " + e.toString());
			appConfig = null;//获取失败时将appConfig重新置为空
			throw new PlatformException(e.toString());
		}
	}
	
	public String getAppConfigItem(String name) throws PlatformException{
		try{
			log.debug("=======getAppConfigItem(String name) name=" + name);
			// On a miss the store is queried and the result cached; a name with no row caches
			// null, which counts as a miss again, so every later call for it queries the store.
			String ret = (String)configMap.get(name);
			log.debug("======= 从appConfigHelperMap 拿出ret::::::::" + ret);
			if(ret == null){
				ret = getAppConfig().getAppConfigItem(str_m_appid,name);
				configMap.put(name, ret);
			}
			return ret;
		}
		catch (Exception e){
			log.error("GetAppConfigItem error " + e.toString());
			appConfig = null;//获取失败时将appConfig重新置为空
			throw new PlatformException(e.toString());
		}
	}
	
	//获取app的配置项
	public ArrayList getAppConfigItems() throws PlatformException{
		try{
			log.debug("调用AppConfigHelper.getAppConfigItems()");
			// Each returned name/value pair overwrites any value already held in configMap for
			// that name.
			ArrayList retList = getAppConfig().getAppConfigItems(str_m_appid);
			for(int i =0;i<retList.size();i++){
				StrucConfigItem configItem = (StrucConfigItem) retList.get(i);
				configMap.put(configItem.str_m_name, configItem.str_m_value);
			}
			return retList;
		}
		catch (Exception e){
			log.error("GetAppConfigItems error " + e.toString());
			appConfig = null;//获取失败时将appConfig重新置为空
			throw new PlatformException(e.toString());
		}
	}
	
	public void setAppConfigItem(String name,String value) throws PlatformException{
		try{
			log.debug("AppConfigHelper.setAppConfigItem(String name,String value):name="+name+", value="+value);
			getAppConfig().setAppConfigItem(str_m_appid,name,value);
			//如果不为空说明已经存在该键值对
			if(configMap.get(name) != null){
				// Only a name already cached with a non-null value is updated; any other name is
				// left out and is read from the store on its next getAppConfigItem call.
				configMap.put(name, value);//更新缓存中的数据
			}
		}
		catch (Exception e){
			// Unlike the read methods, a failed write leaves the shared appConfig reference in
			// place.
			log.error("SetAppConfigItem error " + e.toString());
			throw new PlatformException(e.toString());
		}
	}
	
	public void deleteAppConfigItem(String name) throws PlatformException{
		try{
			log.debug("AppConfigHelper.deleteAppConfigItem(String name)");
			getAppConfig().deleteAppConfigItem(str_m_appid,name);
			// Runs only after the store delete succeeds, so a failed delete keeps the cached
			// value.
			configMap.remove(name);//同时从缓存中删除数据
		}
		catch (Exception e){
			log.error("DeleteAppConfigItem error " + e.toString());
			throw new PlatformException(e.toString());
		}
	}
}
