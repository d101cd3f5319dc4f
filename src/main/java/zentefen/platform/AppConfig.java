package zentefen.platform;

import java.util.ArrayList;

/**
 * Per-application configuration store (bean "platform.AppConfig").
 */
public interface AppConfig {
	String getAppConfigItem(String appId, String name) throws Exception;

	void setAppConfigItem(String appId, String name, String value) throws Exception;

	void deleteAppConfigItem(String appId, String name) throws Exception;

	ArrayList getAppConfigItems(String appId) throws Exception;
}
