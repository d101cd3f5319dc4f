package com.lanrelio.security.spi.handler;

import java.io.InputStream;
import java.util.Properties;

/**
 * Reads the settings file zentefen.properties from the class path. A system property of the
 * same name takes precedence over the file.
 */
public class PropertyUtil {
	private static final String FILE = "/zentefen.properties";
	private static Properties props;

	private static synchronized Properties load() {
		if (props == null) {
			Properties p = new Properties();
			try {
				InputStream in = PropertyUtil.class.getResourceAsStream(FILE);
				if (in != null) {
					try {
						p.load(in);
					} finally {
						in.close();
					}
				}
			} catch (Exception e) {
				throw new IllegalStateException("cannot read " + FILE, e);
			}
			props = p;
		}
		return props;
	}

	public static String getStrProperty(String key) {
		String value = System.getProperty(key);
		if (value == null) {
			value = load().getProperty(key);
		}
		return value == null ? null : value.trim();
	}
}
