package zentefen.platform.util.spring;

import org.springframework.context.ApplicationContext;
import org.springframework.context.support.ClassPathXmlApplicationContext;
import org.springframework.web.context.ContextLoader;

/**
 * Serves the beans of the platform's Spring context: the web application's context when one is
 * running (ContextLoaderListener), otherwise applicationContext.xml loaded from the class path.
 */
public class ZentefenSpringContext {
	private static final ZentefenSpringContext instance = new ZentefenSpringContext();
	private static ApplicationContext standalone;

	public static ZentefenSpringContext getInstance() {
		return instance;
	}

	public Object getBean(String name) {
		return getContext().getBean(name);
	}

	private static synchronized ApplicationContext getContext() {
		ApplicationContext web = ContextLoader.getCurrentWebApplicationContext();
		if (web != null) {
			return web;
		}
		if (standalone == null) {
			standalone = new ClassPathXmlApplicationContext("applicationContext.xml");
		}
		return standalone;
	}
}
