package wfc.facility.right.persistent;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.hibernate.SessionFactory;
import org.springframework.dao.DataAccessException;

import wfc.facility.hibernate.BasicDao;
import wfc.facility.right.common.ResAccessInfo;
import wfc.facility.right.exception.ResAccessException;
import wfc.facility.util.FilterList;

/**
 * Resource access rules (ResAccessInfo or a mapped subclass of it) through Hibernate.
 * <p>A rule grants its operation on its resource to a user who has:</p>
 * <ul>
 * <li>type R (role) or P (person): the rule's accessGroup among the user's access groups;</li>
 * <li>type T (team): the rule's accessGroup among them and a level within minLevel..maxLevel;</li>
 * <li>type A (all): a level within minLevel..maxLevel, whatever the groups.</li>
 * </ul>
 * <p>A null minLevel or maxLevel leaves that side open; a user without a level (null) gets
 * nothing from rules of type T and A. A rule whose deadline has passed grants nothing. A null
 * list of operations means any operation, an empty one none.</p>
 */
public class ResAccessHQLDAO extends BasicDao
{
	public ResAccessHQLDAO(SessionFactory sessionFactory)
	{
		super(sessionFactory);
	}

	/**
	 * Stores the rule as a new row and returns its generated id. The row is written at once and
	 * the instance detached, so the caller may change it and add it again as a further rule.
	 */
	public String addResAccessInfo(ResAccessInfo resAccessInfo) throws ResAccessException
	{
		try
		{
			String id = (String)save(resAccessInfo);
			flush();
			evict(resAccessInfo);
			return id;
		}
		catch (DataAccessException e)
		{
			throw new ResAccessException(e);
		}
	}

	/**
	 * Deletes the rule of class resClass with that id; throws when there is none.
	 */
	public void delResAccessInfo(Class resClass, String id) throws ResAccessException
	{
		try
		{
			Object rule = (id == null) ? null : get(resClass, id);
			if (rule == null)
				throw new ResAccessException("No resource access rule " + id);
			delete(rule);
		}
		catch (DataAccessException e)
		{
			throw new ResAccessException(e);
		}
	}

	/**
	 * Deletes the rules of class resClass on resource resId, only those for the given operations
	 * when op is not null.
	 */
	public void delAllResAccessInfo(Class resClass, String resId, ArrayList op) throws ResAccessException
	{
		if (resId == null)
			throw new ResAccessException("No resource given");
		FilterList filter = new FilterList();
		filter.add(resClass.getName(), "=", "resId", resId);
		if (op != null)
			filter.add(resClass.getName(), "in", "operation", op);
		try
		{
			delete(resClass, filter);
		}
		catch (DataAccessException e)
		{
			throw new ResAccessException(e);
		}
	}

	/**
	 * The rules of class resClass selected by the filter (a ResultPage); null when the query fails.
	 */
	public List getResACList(Class resClass, FilterList filter)
	{
		return findAll(resClass, filter);
	}

	/**
	 * The resources a user may reach: one granting rule per resource, ordered by resource id.
	 * @param resApp application of the resources, or null for any
	 */
	public ArrayList getResList(Class resClass, String resApp, ArrayList accessGroup, Long level, ArrayList op)
	{
		return getResListExt(resClass, resApp, accessGroup, level, op, null);
	}

	/**
	 * As getResList, with a further HQL condition on the rule, whose alias is "r", e.g.
	 * "r.resId in (select d.id from Doc d where d.state = '1')"; null or "" adds nothing.
	 */
	public ArrayList getResListExt(Class resClass, String resApp, ArrayList accessGroup, Long level, ArrayList op, String mapHsql)
	{
		Map params = new HashMap();
		String hql = "from " + resClass.getName() + " r where " + accessCondition(accessGroup, level, op, params);
		if (resApp != null)
			hql += " and r.resApp = " + bind("resApp", resApp, params);
		if (mapHsql != null && mapHsql.trim().length() > 0)
			hql += " and (" + mapHsql + ")";
		List rules = query(hql + " order by r.resId, r.id", params);
		ArrayList result = new ArrayList();
		Set seen = new HashSet();
		for (int i = 0; i < rules.size(); i++)
		{
			ResAccessInfo rule = (ResAccessInfo)rules.get(i);
			if (seen.add(rule.getResId()))
				result.add(rule);
		}
		return result;
	}

	/**
	 * True when a rule of class resClass on resource resId grants one of the operations to a user
	 * with these access groups and this level.
	 */
	public boolean haveResAccessRight(Class resClass, String resId, ArrayList accessGroup, Long level, ArrayList op)
	{
		if (resId == null)
			return false;
		Map params = new HashMap();
		String hql = "select count(r) from " + resClass.getName() + " r where r.resId = "
				+ bind("resId", resId, params) + " and " + accessCondition(accessGroup, level, op, params);
		return ((Number)query(hql, params).get(0)).longValue() > 0;
	}

	/**
	 * An HQL select of the ids of the resources a user may reach, to be embedded by the caller,
	 * e.g. "from Doc d where d.id in (" + subHql + ")". The values are written into it as
	 * literals (quotes doubled); throws when a group or operation is not a String.
	 */
	public String getResACSubHQL(ArrayList accessGroup, Long level, ArrayList op) throws ResAccessException
	{
		try
		{
			return "select r.resId from " + ResAccessInfo.class.getName() + " r where "
					+ accessCondition(accessGroup, level, op, null);
		}
		catch (IllegalArgumentException e)
		{
			throw new ResAccessException(e);
		}
	}

	/**
	 * The granting condition on alias r. With params the values become named parameters put
	 * there; with null they are written as HQL literals.
	 */
	private String accessCondition(List accessGroup, Long level, List op, Map params)
	{
		String levelIn = null;
		if (level != null)
		{
			String l = bind("level", level, params);
			levelIn = "(r.minLevel is null or r.minLevel <= " + l + ") and (r.maxLevel is null or r.maxLevel >= " + l + ")";
		}
		String grants = "";
		if (accessGroup != null && !accessGroup.isEmpty())
		{
			String g = bind("accessGroup", accessGroup, params);
			grants = "(r.accessType in ('R', 'P') and r.accessGroup in (" + g + "))";
			if (levelIn != null)
				grants += " or (r.accessType = 'T' and r.accessGroup in (" + g + ") and " + levelIn + ")";
		}
		if (levelIn != null)
			grants += (grants.length() > 0 ? " or " : "") + "(r.accessType = 'A' and " + levelIn + ")";
		String hql = "(" + (grants.length() > 0 ? grants : "1 = 0") + ")";
		if (op != null)
			hql += op.isEmpty() ? " and 1 = 0" : " and r.operation in (" + bind("operation", op, params) + ")";
		return hql + " and (r.deadline is null or r.deadline >= current_timestamp())";
	}

	private static String bind(String name, Object value, Map params)
	{
		if (params != null)
		{
			params.put(name, value);
			return ":" + name;
		}
		if (value instanceof Long)
			return value.toString();
		if (!(value instanceof Collection))
			return quote(name, value);
		StringBuffer list = new StringBuffer();
		for (Iterator iter = ((Collection)value).iterator(); iter.hasNext();)
			list.append(list.length() > 0 ? ", " : "").append(quote(name, iter.next()));
		return list.toString();
	}

	private static String quote(String name, Object value)
	{
		if (value instanceof String)
			return "'" + ((String)value).replace("'", "''") + "'";
		throw new IllegalArgumentException("Not a String in " + name + ": " + value);
	}
}
