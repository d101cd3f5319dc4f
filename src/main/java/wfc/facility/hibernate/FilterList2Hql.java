package wfc.facility.hibernate;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import wfc.facility.util.FilterList;
import wfc.facility.util.StrucFilter;

/**
 * Turns the entries of a FilterList into an HQL condition (without "where") and an HQL order
 * list (without "order by"). Values are never written into the HQL: each becomes a named
 * parameter (:flp_0, :flp_1, ... so they cannot clash with property names), collected in
 * getParamVals() for the conditions built so far; a collection value is a List for
 * setParameterList. Holds that state, so take a new instance per statement.
 * <br>Operators, as in FilterList2Criteria: =, != (or &lt;&gt;), &gt;, &gt;=, &lt;, &lt;=, between, in,
 * like (anywhere), ilike (anywhere, ignoring case), like_exact, like_left (starts with),
 * like_right (ends with), notlikeleft, not_like_right, notandlike (not like anywhere), orlike
 * (a List of values, any matching ignoring case), group_or / group_and (a List of StrucFilter).
 * A null value gives "is null" for "=" and "is not null" for any other operator. Another
 * operator, or a field that is not a property path, throws IllegalArgumentException, so that a
 * delete is never run with a condition silently left out.
 */
public class FilterList2Hql
{
	private static final String PARAM_PREFIX = "flp_";

	private final Map paramVals = new HashMap();

	private FilterList2Hql()
	{
	}

	/**
	 * A new instance on every call, since an instance collects the parameters of its statement.
	 */
	public static FilterList2Hql getInstance()
	{
		return new FilterList2Hql();
	}

	/**
	 * Named parameter values of every condition built by this instance.
	 */
	public Map getParamVals()
	{
		return paramVals;
	}

	public String toHqlCondition(Class clazz, String alias, FilterList filterList)
	{
		return toHqlCondition(clazz.getName(), alias, filterList);
	}

	/**
	 * The entries of filterList for entityName (sort entries left out) ANDed, each on
	 * alias.field; "" when there are none or filterList is null.
	 */
	public String toHqlCondition(String entityName, String alias, FilterList filterList)
	{
		StringBuffer hql = new StringBuffer();
		if (filterList == null)
			return "";
		Iterator iter = filterList.getFilterListByInfo(entityName).iterator();
		while (iter.hasNext())
		{
			StrucFilter filter = (StrucFilter)iter.next();
			if (filter.operator != null && filter.field != null)
				append(hql, " and ", toCondition(alias, filter));
		}
		return hql.toString();
	}

	/**
	 * @param clazzMap alias used in the HQL → Class or entity name of that alias
	 * @return the conditions of every entity, ANDed; "" when there are none
	 */
	public String toHqlCondition(Map clazzMap, FilterList filterList)
	{
		StringBuffer hql = new StringBuffer();
		Iterator iter = clazzMap.entrySet().iterator();
		while (iter.hasNext())
		{
			Map.Entry entry = (Map.Entry)iter.next();
			append(hql, " and ", toHqlCondition(entityName(entry.getValue()), (String)entry.getKey(), filterList));
		}
		return hql.toString();
	}

	/**
	 * @param clazzMap alias used in the HQL → Class or entity name of that alias
	 * @return "alias.field asc, ..." from the sort entries of every entity; "" when there are none
	 */
	public String toHqlOrder(Map clazzMap, FilterList filterList)
	{
		StringBuffer hql = new StringBuffer();
		if (filterList == null)
			return "";
		Iterator iter = clazzMap.entrySet().iterator();
		while (iter.hasNext())
		{
			Map.Entry entry = (Map.Entry)iter.next();
			List sortList = filterList.getSortList(entityName(entry.getValue()));
			for (int i = 0; i < sortList.size(); i++)
			{
				StrucFilter filter = (StrucFilter)sortList.get(i);
				String order = "ASC".equalsIgnoreCase(filter.sort) ? " asc" : " desc";
				append(hql, ", ", property((String)entry.getKey(), filter.field) + order);
			}
		}
		return hql.toString();
	}

	private String toCondition(String alias, StrucFilter filter)
	{
		String op = filter.operator.toLowerCase();
		Object value = filter.valueOne;
		if ("group_or".equals(op) || "group_and".equals(op))
			return toGroup(alias, filter.valueOne, "group_or".equals(op) ? " or " : " and ");
		String prop = property(alias, filter.field);
		if (value == null)
			return prop + ("=".equals(op) ? " is null" : " is not null");
		if ("=".equals(op) || ">".equals(op) || ">=".equals(op) || "<".equals(op) || "<=".equals(op))
			return prop + " " + op + " " + param(value);
		if ("!=".equals(op) || "<>".equals(op))
			return prop + " <> " + param(value);
		if ("between".equals(op))
			return prop + " between " + param(value) + " and " + param(filter.valueTwo);
		if ("in".equals(op))
		{
			Collection values = (Collection)value;
			// "in ()" is not valid HQL; an empty list matches nothing.
			return values.isEmpty() ? "1 = 0" : prop + " in (" + param(new ArrayList(values)) + ")";
		}
		if ("like".equals(op))
			return prop + " like " + param("%" + value + "%");
		if ("ilike".equals(op))
			return "lower(" + prop + ") like " + param(("%" + value + "%").toLowerCase());
		if ("like_exact".equals(op))
			return prop + " like " + param(value);
		if ("like_left".equals(op))
			return prop + " like " + param(value + "%");
		if ("like_right".equals(op))
			return prop + " like " + param("%" + value);
		if ("notlikeleft".equals(op))
			return prop + " not like " + param(value + "%");
		if ("not_like_right".equals(op))
			return prop + " not like " + param("%" + value);
		if ("notandlike".equals(op))
			return prop + " not like " + param("%" + value + "%");
		if ("orlike".equals(op))
		{
			StringBuffer hql = new StringBuffer();
			Iterator iter = ((Collection)value).iterator();
			while (iter.hasNext())
				append(hql, " or ", "lower(" + prop + ") like " + param(("%" + iter.next() + "%").toLowerCase()));
			return hql.length() == 0 ? null : "(" + hql + ")";
		}
		throw new IllegalArgumentException("Unsupported filter operator: " + filter.operator);
	}

	private String toGroup(String alias, Object subFilters, String joiner)
	{
		if (!(subFilters instanceof List))
			return null;
		StringBuffer hql = new StringBuffer();
		Iterator iter = ((List)subFilters).iterator();
		while (iter.hasNext())
		{
			StrucFilter sub = (StrucFilter)iter.next();
			if (sub.operator != null && sub.field != null)
				append(hql, joiner, toCondition(alias, sub));
		}
		return hql.length() == 0 ? null : "(" + hql + ")";
	}

	private String param(Object value)
	{
		String name = PARAM_PREFIX + paramVals.size();
		paramVals.put(name, value);
		return ":" + name;
	}

	private static void append(StringBuffer hql, String joiner, String condition)
	{
		if (condition == null || condition.length() == 0)
			return;
		if (hql.length() > 0)
			hql.append(joiner);
		hql.append(condition);
	}

	private static String entityName(Object entity)
	{
		return entity instanceof Class ? ((Class)entity).getName() : String.valueOf(entity);
	}

	private static String property(String alias, String field)
	{
		if (!field.matches("[A-Za-z_$][\\w$]*(\\.[A-Za-z_$][\\w$]*)*"))
			throw new IllegalArgumentException("Not a property path: " + field);
		return (alias == null || alias.length() == 0) ? field : alias + "." + field;
	}
}
