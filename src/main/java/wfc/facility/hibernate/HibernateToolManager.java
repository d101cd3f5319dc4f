package wfc.facility.hibernate;

import java.util.HashMap;
import java.util.Map;

/**
 * Registry of the Hibernate set-ups of the application: one HibernateUtil, and so one
 * SessionFactory, per configuration file, built on first request and shared afterwards.
 */
public class HibernateToolManager
{
	private static final HibernateToolManager instance = new HibernateToolManager();

	private final Map utils = new HashMap();

	private HibernateToolManager()
	{
	}

	public static HibernateToolManager getInstance()
	{
		return instance;
	}

	/**
	 * @param configFile class path resource of a Hibernate configuration file, e.g.
	 *            "platform/resaccess-hibernate.cfg.xml"
	 * @return the set-up built from that file; throws HibernateException when it cannot be built
	 */
	public synchronized HibernateUtil getHibernateUtil(String configFile)
	{
		HibernateUtil util = (HibernateUtil)utils.get(configFile);
		if (util == null)
		{
			util = new HibernateUtil(configFile);
			utils.put(configFile, util);
		}
		return util;
	}
}
