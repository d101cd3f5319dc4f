package gov.util.spring;

import zentefen.platform.util.spring.ZentefenSpringContext;

/**
 * Second accessor of the same Spring context as ZentefenSpringContext.
 */
public class SpringContext {
	private static final SpringContext instance = new SpringContext();

	public static SpringContext getInstance() {
		return instance;
	}

	public Object getBean(String name) {
		return ZentefenSpringContext.getInstance().getBean(name);
	}
}
