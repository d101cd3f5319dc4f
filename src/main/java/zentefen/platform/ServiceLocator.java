package zentefen.platform;

import zentefen.platform.util.spring.ZentefenSpringContext;

/**
 * Looks platform services up by name in the Spring context.
 */
public class ServiceLocator {
	public static Object getService(String name) {
		return ZentefenSpringContext.getInstance().getBean(name);
	}
}
