/*
 * Creates, saves, deletes and queries resource access rules by handing each call to a DAO, and
 * every call except getResACSubHQL names the rule class chosen at construction. One constructor
 * takes the rule class and the Hibernate session factory from an application's config items, the
 * other takes them as arguments, and both fall back to the basic rule class (the first also to the
 * bundled config file). addRules turns lists of groups and operations into one rule per pair and
 * saves each through addResAccessRule, which fills in a missing description before the DAO stores
 * it. main runs one query inside a Spring-managed Hibernate transaction.
 */
package zentefen.platform;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.hibernate.SessionFactory;
import org.springframework.orm.hibernate3.HibernateTransactionManager;
import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.TransactionDefinition;
import org.springframework.transaction.TransactionStatus;
import org.springframework.transaction.support.DefaultTransactionDefinition;

import wfc.facility.hibernate.HibernateToolManager;
import wfc.facility.right.common.ResAccessInfo;
import wfc.facility.right.exception.ResAccessException;
import wfc.facility.right.persistent.ResAccessHQLDAO;
import wfc.facility.util.FilterList;
import wfc.facility.util.string.StringUtil;

public class ResAccessHelper {
	private static final Log log = LogFactory.getLog(ResAccessHelper.class);
	/**
	 * Hibernate config used when the application config names none, and also the source of main's
	 * transaction manager.
	 */
	private static final String RES_HIBERNATE_CFG_FILE = "platform/resaccess-hibernate.cfg.xml";
	/**
	 * Loaded by reflection when no rule class is configured or passed in; addRules casts every new
	 * instance to ResAccessInfo, so a configured class must be assignable to it.
	 */
	public static final String BASIC_CLASS_NAME = "wfc.facility.right.common.ResAccessInfo";
	/**
	 * Rule class set once by a constructor; addRules instantiates it, the DAO calls receive it,
	 * and its name qualifies every filter condition.
	 */
	private Class _resClass;
	/**
	 * DAO bound to the session factory chosen at construction.
	 */
	private ResAccessHQLDAO _dao;

	/**
	 * Leaves the rule class and DAO null, since neither field is set here.
	 */
	public ResAccessHelper() {
	}

	/**
	 * Reads RES_CLASS_NAME and RES_CONFIG_FILE from the named application's config, using the
	 * defaults when either is null or empty. Any exception, such as an unknown class name or a
	 * failed session factory lookup, is rethrown wrapped in ResAccessException.
	 */
	public ResAccessHelper(String appId) throws ResAccessException {
		
		try {
			SessionFactory sessionFactory;

			AppConfigHelper appConfig = AppConfigHelper.getInstance(appId);

			//Res Class=======================            
			String className = appConfig.getAppConfigItem("RES_CLASS_NAME");
			if ((className != null) && (!"".equals(className))) {
				_resClass = java.lang.Class.forName(className);
			} else {
				_resClass = java.lang.Class.forName(BASIC_CLASS_NAME);
			}

			//Dao=================================
			String configFileName = appConfig.getAppConfigItem("RES_CONFIG_FILE");
			log.debug("==== configFileName:::"+configFileName);
			log.debug("==== configFileName:::"+configFileName);
			log.debug("==== configFileName:::"+configFileName);
			
			if ((configFileName == null) || ("".equals(configFileName))) {
				configFileName = RES_HIBERNATE_CFG_FILE;
			}
			// The session factory is looked up by config file name through HibernateToolManager,
			// and the DAO is then built on it.
			sessionFactory = HibernateToolManager.getInstance().getHibernateUtil(configFileName).getSessionFactory();
			_dao = new ResAccessHQLDAO(sessionFactory);
		} catch (Exception ex) {
			throw new ResAccessException(ex);
		}
	}

	/**
	 * Uses the given session factory as is, with no config lookup; a null class falls back to the
	 * basic class, and only ClassNotFoundException is wrapped.
	 */
	public ResAccessHelper(SessionFactory sessionFactory, Class resClass) throws ResAccessException {
		try {
			if (resClass != null) {
				_resClass = resClass;
			} else {
				_resClass = java.lang.Class.forName(BASIC_CLASS_NAME);
			}
			_dao = new ResAccessHQLDAO(sessionFactory);
		} catch (ClassNotFoundException ex) {
			throw new ResAccessException(ex);
		}
	}

	public Class getResClass() {
		return _resClass;
	}

	/**
	 * Saves accessGroup.size() times op.size() rules, one for each group and operation pair; for
	 * example 2 groups and 3 operations give 6 rules, and an empty list gives none.
	 * accessGroupName is read at the same index as accessGroup and opNames at the same index as
	 * op, so each must be at least as long as its partner. minLevelName and maxLevelName are used
	 * only in the description.
	 */
	public void addRules(String resApp, String resId, String accessType,
			int minLevel, String minLevelName, int maxLevel,
			String maxLevelName, List accessGroup, List accessGroupName,
			List op, List opNames, String author, int days, Date deadline)
			throws IllegalAccessException, InstantiationException,
			ResAccessException {
		for (int i = 0; i < accessGroup.size(); i++) {
			for (int j = 0; j < op.size(); j++) {
				// A fresh instance for each pair, so no saved rule shares an object with another;
				// reflection failures surface as IllegalAccessException or InstantiationException.
				ResAccessInfo rule = (ResAccessInfo) _resClass.newInstance();
				rule.setAccessGroup((String) accessGroup.get(i));
				rule.setAccessGroupName((String) accessGroupName.get(i));
				rule.setResApp(resApp);
				rule.setResId(resId);
				rule.setAccessType(accessType);
				rule.setMinLevel(new Long(minLevel));
				rule.setMaxLevel(new Long(maxLevel));
				rule.setAuthor(author);
				rule.setOperation((String) op.get(j));
				rule.setOperationName((String) opNames.get(j));

				// Zero days means neither days nor deadline is set, so both keep whatever the new
				// instance holds.
				if (days != 0) {
					rule.setDays(new Long(days));
					rule.setDeadline(deadline);
				}
				// For a group named G, levels named L1 and L3 and an operation named Read, type
				// "A" or "T" gives "[G][L1 至 L3]具有[Read]权限"; any other type gives "[G]具有[Read]权限".
				String desc = "[" + rule.getAccessGroupName() + "]";
				if ("A".equals(rule.getAccessType())
						|| "T".equals(rule.getAccessType())) {
					desc = desc + "[" + minLevelName + " 至 " + maxLevelName + "]";
				}
				desc = desc + "具有[" + rule.getOperationName() + "]权限";

				rule.setDescription(desc);

				// The description is already set, so addResAccessRule stores it unchanged.
				addResAccessRule(rule);
			}
		}
		return;
	}

	/**
	 * Generates a description only when none is set, and that text never includes the level range;
	 * returns the string the DAO returns for the saved rule.
	 */
	public String addResAccessRule(ResAccessInfo resAccessInfo)
			throws ResAccessException {
		if ((resAccessInfo.getDescription() == null)
				|| ("".equals(resAccessInfo.getDescription()))) {
			String desc = "[" + resAccessInfo.getAccessGroupName() + "]";
			desc = desc + "具有[" + resAccessInfo.getOperationName() + "]权限";
			resAccessInfo.setDescription(desc);
		}
		return _dao.addResAccessInfo(resAccessInfo);
	}

	/**
	 * The rule class goes to the DAO along with the resource id and operation list;
	 * testDeleteAllData passes null for the list.
	 */
	public void delAllResAccessInfo(String resId, ArrayList op)
			throws ResAccessException {
		_dao.delAllResAccessInfo(_resClass, resId, op);
		return;
	}

	public void delResAccessInfo(String id) throws ResAccessException {
		_dao.delResAccessInfo(_resClass, id);
		return;
	}

	/**
	 * Matches resId and resApp exactly, and adds an "in" condition on operation only when op is
	 * non-null, so a null op leaves the operation unfiltered.
	 */
	public List getResACList(String resId, String resApp, List op) {
		FilterList filter = new FilterList();
		filter.add(_resClass.getName(), "=", "resId", resId);
		filter.add(_resClass.getName(), "=", "resApp", resApp);
		if (op != null) {
			filter.add(_resClass.getName(), "in", "operation", op);
		}
		return _dao.getResACList(_resClass, filter);
	}

	/**
	 * Uses a filter the caller builds, which should name conditions by the rule class returned
	 * from getResClass.
	 */
	public List getResACList(FilterList filter) {
		return _dao.getResACList(_resClass, filter);
	}

	public ArrayList getResList(String resApp, ArrayList accessGroup,
			Long level, ArrayList op) {
		return _dao.getResList(_resClass, resApp, accessGroup, level, op);
	}

	public ArrayList getResListExt(String resApp, ArrayList accessGroup,
			Long level, ArrayList op, String mapHsql) {
		return _dao.getResListExt(_resClass, resApp, accessGroup, level, op,
				mapHsql);
	}

	public boolean haveResAccessRight(String resId, ArrayList accessGroup,
			Long level, ArrayList op) {
		log.debug("=== this._resClass.name::::"+this._resClass.getName());
		log.debug("=== this._resClass.name::::"+this._resClass.getName());
		log.debug("=== this._resClass.name::::"+this._resClass.getName());
		return _dao.haveResAccessRight(_resClass, resId, accessGroup, level, op);
	}

	/**
	 * The only query here that does not pass the rule class to the DAO.
	 */
	public String getResACSubHQL(ArrayList accessGroup, Long level, ArrayList op)
		throws ResAccessException
	{
		return _dao.getResACSubHQL(accessGroup, level, op);
	}

	/**
	 * Seeds seven sample rules for two resources, one per access type block, reusing one
	 * ResAccessInfo and overwriting its fields before each save. Only the first block leaves the
	 * description unset, so addResAccessRule generates that one; each later block sets its own
	 * text. newId is overwritten and not read.
	 */
	private void testInitData() throws Exception {
		ResAccessInfo resAccessInfo = new ResAccessInfo();
		String newId = "";

		//Type=R
		resAccessInfo.setResId("MVP_DOC_01");
		resAccessInfo.setAccessGroup("Role01");
		resAccessInfo.setAccessGroupName("普通用户组");
		resAccessInfo.setAccessType("R");
		resAccessInfo.setMinLevel(new Long(0)); //TEST ONLY
		resAccessInfo.setMaxLevel(new Long(10000)); //TEST ONLY
		resAccessInfo.setOperation("DOC_READ");
		resAccessInfo.setOperationName("浏览");
		resAccessInfo.setAuthor("0");
		newId = addResAccessRule(resAccessInfo);

		//Type=T
		resAccessInfo.setResId("MVP_DOC_01");
		resAccessInfo.setAccessGroup("Unit01");
		resAccessInfo.setAccessGroupName("组织部干部处");
		resAccessInfo.setAccessType("T");
		resAccessInfo.setMinLevel(new Long(2000));
		resAccessInfo.setMaxLevel(new Long(5000));
		resAccessInfo.setOperation("DOC_READ");
		resAccessInfo.setOperationName("浏览");
		resAccessInfo.setDescription("[组织部干部处(正科级 至 正处级)]具有公文浏览的权限");
		resAccessInfo.setAuthor("0");
		newId = addResAccessRule(resAccessInfo);

		//Type=P
		resAccessInfo.setResId("MVP_DOC_01");
		resAccessInfo.setAccessGroup("User01");
		resAccessInfo.setAccessGroupName("芦荟");
		resAccessInfo.setAccessType("P");
		resAccessInfo.setMinLevel(new Long(0)); //TEST ONLY
		resAccessInfo.setMaxLevel(new Long(10000)); //TEST ONLY
		resAccessInfo.setOperation("DOC_READ");
		resAccessInfo.setOperationName("浏览");
		resAccessInfo.setDescription("[芦荟(组织部干部处)]具有公文浏览的权限");
		resAccessInfo.setAuthor("0");
		newId = addResAccessRule(resAccessInfo);

		//Type=A
		resAccessInfo.setResId("MVP_DOC_01");
		resAccessInfo.setAccessGroup("User01");
		resAccessInfo.setAccessGroupName("ALL");
		resAccessInfo.setAccessType("A");
		resAccessInfo.setMinLevel(new Long(1000));
		resAccessInfo.setMaxLevel(new Long(5000));
		resAccessInfo.setOperation("DOC_READ");
		resAccessInfo.setOperationName("浏览");
		resAccessInfo.setDescription("[所有人(正科级 至 正处级)]具有公文浏览的权限");
		resAccessInfo.setAuthor("0");
		newId = addResAccessRule(resAccessInfo);

		//Type=R
		resAccessInfo.setResId("MVP_DOC_02");
		resAccessInfo.setAccessGroup("Role02");
		resAccessInfo.setAccessGroupName("领导用户组");
		resAccessInfo.setAccessType("R");
		resAccessInfo.setMinLevel(new Long(0)); //TEST ONLY
		resAccessInfo.setMaxLevel(new Long(10000)); //TEST ONLY
		resAccessInfo.setOperation("DOC_READ");
		resAccessInfo.setOperationName("浏览");
		resAccessInfo.setDescription("[领导用户组]具有公文浏览的权限");
		resAccessInfo.setAuthor("0");
		newId = addResAccessRule(resAccessInfo);

		//Type=T
		resAccessInfo.setResId("MVP_DOC_02");
		resAccessInfo.setAccessGroup("Unit02");
		resAccessInfo.setAccessGroupName("组织部宣教处");
		resAccessInfo.setAccessType("T");
		resAccessInfo.setMinLevel(new Long(2000));
		resAccessInfo.setMaxLevel(new Long(5000));
		resAccessInfo.setOperation("DOC_READ");
		resAccessInfo.setOperationName("浏览");
		resAccessInfo.setDescription("[组织部宣教处（）]具有公文浏览的权限");
		resAccessInfo.setAuthor("0");
		newId = addResAccessRule(resAccessInfo);

		//Type=P
		resAccessInfo.setResId("MVP_DOC_02");
		resAccessInfo.setAccessGroup("User02");
		resAccessInfo.setAccessGroupName("宣处");
		resAccessInfo.setAccessType("P");
		resAccessInfo.setMinLevel(new Long(0)); //TEST ONLY
		resAccessInfo.setMaxLevel(new Long(10000)); //TEST ONLY
		resAccessInfo.setOperation("DOC_READ");
		resAccessInfo.setOperationName("浏览");
		resAccessInfo.setDescription("[宣处]具有公文浏览的权限");
		resAccessInfo.setAuthor("0");
		newId = addResAccessRule(resAccessInfo);

	}

	/**
	 * Deletes the one rule with the given id.
	 */
	private void testDeleteData(String id) throws Exception {
		delResAccessInfo(id);
	}

	private void testDeleteAllData(String resId) throws Exception {
		delAllResAccessInfo(resId, null);
	}

	/**
	 * Checks read access on two resources for a user who is in four groups at level 9000, then
	 * lists the resources the same groups can read at level 2000, logging each result.
	 */
	private void testRightCheck() throws Exception {
		ArrayList userAccessGroup = new ArrayList();
		userAccessGroup.add("ALL");
		userAccessGroup.add("User01");
		userAccessGroup.add("Unit01");
		userAccessGroup.add("Role01");

		String op1 = "DOC_READ";
		ArrayList op = new ArrayList();
		op.add(op1);

		boolean right = haveResAccessRight("MVP_DOC_01", userAccessGroup, new Long(9000), op);
		log.debug("User01 have the DOC_READ right of MVP_DOC_01 is " + right);

		right = haveResAccessRight("MVP_DOC_02", userAccessGroup, new Long(9000), op);
		log.debug("User01 have the DOC_READ right of MVP_DOC_02 is " + right);

		ArrayList resList = new ArrayList();
		// A null resApp is passed here, and each list entry is cast to ResAccessInfo.
		resList = getResList(null, userAccessGroup, new Long(2000), op);
		for (int i = 0; i < resList.size(); i++) {
			ResAccessInfo resAc = (ResAccessInfo) resList.get(i);
			log.debug("res = " + resAc.getResId() + " " + resAc.getDescription());
		}

	}

	public static void main(String[] args) throws Exception {
		// The transaction is opened on the default config's session factory before the helper is
		// built. Any exception from building the helper or from the call rolls back before it is rethrown; otherwise the
		// transaction commits.
		PlatformTransactionManager txManager = new HibernateTransactionManager(
				HibernateToolManager.getInstance().getHibernateUtil(RES_HIBERNATE_CFG_FILE).getSessionFactory());
		TransactionDefinition def = new DefaultTransactionDefinition();
		TransactionStatus status = txManager.getTransaction(def);

		try {
			// Builds the helper from the CMS application's config, which may name a different
			// config file than the one the transaction uses.
			ResAccessHelper resAccessHelper = new ResAccessHelper("CMS");
			// Splits "T541" on commas into the group list and passes level 1000 with no
			// operations; the returned HQL is discarded, so only exceptions affect the outcome.
			resAccessHelper.getResACSubHQL(StringUtil.getString2ArrayList("T541", ","), new Long(1000), null);
		}catch(Exception ex){
			txManager.rollback(status);
			throw ex;
		}
		txManager.commit(status);
		
	}

}
