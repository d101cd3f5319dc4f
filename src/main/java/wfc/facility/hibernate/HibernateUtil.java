package wfc.facility.hibernate;

import org.hibernate.SessionFactory;
import org.hibernate.cfg.Configuration;

import com.lanrelio.security.spi.handler.PropertyUtil;

/**
 * One Hibernate set-up: the SessionFactory built from a configuration file on the class path.
 * The database connection is taken from the settings (jdbc.driver, jdbc.url, jdbc.user,
 * jdbc.password) and replaces whatever the file says; a setting that is absent leaves the file's
 * value. Obtained through HibernateToolManager, which keeps one per file.
 */
public class HibernateUtil
{
	private final SessionFactory sessionFactory;

	HibernateUtil(String configFile)
	{
		Configuration cfg = new Configuration().configure(configFile);
		applySetting(cfg, "hibernate.connection.driver_class", "jdbc.driver");
		applySetting(cfg, "hibernate.connection.url", "jdbc.url");
		applySetting(cfg, "hibernate.connection.username", "jdbc.user");
		applySetting(cfg, "hibernate.connection.password", "jdbc.password");
		sessionFactory = cfg.buildSessionFactory();
	}

	public SessionFactory getSessionFactory()
	{
		return sessionFactory;
	}

	private static void applySetting(Configuration cfg, String hibernateKey, String settingKey)
	{
		String value = PropertyUtil.getStrProperty(settingKey);
		if (value != null)
			cfg.setProperty(hibernateKey, value);
	}
}
