/*
 * Provides generic Hibernate persistence operations through a Spring HibernateTemplate: lookups,
 * saves, updates, deletes, filter-driven deletes and bulk updates, criteria searches, LOB reads
 * and writes, and named-parameter HQL queries with optional paging. Filters arrive as FilterList
 * objects. The FilterList2Hql singleton turns them into HQL conditions, or FilterList2Criteria
 * applies them to a Criteria. The private createQuery helper binds named parameters for the filter
 * deletes, bulk updates and queries, and paged queries call count first to size their result. The
 * template must be set through the session-factory constructor or setSessionFactory before any
 * data call.
 */
package wfc.facility.hibernate;

import java.io.Serializable;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.hibernate.Criteria;
import org.hibernate.HibernateException;
import org.hibernate.Query;
import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.hibernate.criterion.Example;
import org.springframework.dao.DataAccessException;
import org.springframework.orm.hibernate3.HibernateCallback;
import org.springframework.orm.hibernate3.HibernateTemplate;

import wfc.facility.util.FilterList;
import wfc.service.log.Log;
import wfc.service.util.StreamHelper;

/**
 * Apart from fillList and the static getCountHql, the data methods all run their work through
 * hibernateTemplate, mostly inside HibernateCallback instances.
 */
public class BasicDao implements IBasicDao
{
	/**
	 * Left null by the no-argument constructor, so the template-backed methods throw a
	 * NullPointerException until setSessionFactory has run.
	 */
	protected HibernateTemplate hibernateTemplate;
    /**
     * Receives all LOB reads, writes and clears; it is a CommonLobHandler unless replaced with
     * setLobHandler.
     */
    protected LobHandler lobHandler = new CommonLobHandler();

    public BasicDao() {}
    public BasicDao(SessionFactory sessionFactory) 
    {
    	setSessionFactory(sessionFactory);
    }
    public void setSessionFactory(SessionFactory sessionFactory) 
    {
    	// Each call builds a fresh template, so a later call points every method at the new
    	// factory.
    	this.hibernateTemplate = new HibernateTemplate(sessionFactory);
	}
    public void setLobHandler(LobHandler lobHandler)
    {
    	this.lobHandler = lobHandler;
    }
    
	public Object get(Class clazz, Serializable id) throws DataAccessException 
	{
		return this.hibernateTemplate.get(clazz, id);
	}
	public Object get(final String entityName, Serializable id) throws DataAccessException 
	{
		return this.hibernateTemplate.get(entityName, id);
	}
	public void delete(Object object) throws DataAccessException 
	{
		this.hibernateTemplate.delete(object);
	}
	public void delete(final String entityName, final Object object) throws DataAccessException 
    {
		// The entity name lets Hibernate choose the mapping when one class is mapped under more
		// than one entity name.
		this.hibernateTemplate.execute(
		        new HibernateCallback()
		        {
			        public Object doInHibernate(Session session) throws HibernateException
			        {
			        	session.delete(entityName, object);
			        	return null;
			        }
		        });
    }
	public void deleteAll(Collection objects) throws DataAccessException 
	{
		this.hibernateTemplate.deleteAll(objects);
	}
	/**
	 * Deletes rows in one HQL statement without loading entities: the FilterList becomes a
	 * condition on alias c appended to "delete <class name> c where ", and the returned number is
	 * the count of rows removed.
	 */
	public int delete(final Class clazz, final FilterList filterList) throws DataAccessException
    {
	   Integer count = (Integer)this.hibernateTemplate.execute(
           new HibernateCallback()
            {
                public Object doInHibernate(Session session) throws HibernateException
                {
                    String hql = "delete " + clazz.getName() + " c where ";
                    FilterList2Hql filterList2Hql = FilterList2Hql.getInstance();
                    String condition = filterList2Hql.toHqlCondition(clazz, "c", filterList);
                    // The parameter map is read from the same singleton right after
                    // toHqlCondition, so its keys are the named parameters that condition uses.
                    Map paramVals = filterList2Hql.getParamVals();
                    Query query = createQuery(session, hql + condition, paramVals);
                    return new Integer(query.executeUpdate());
                }
            });
	    return count;
    }
	public int delete(final String entityName, final FilterList filterList) throws DataAccessException
    {
	   Integer count = (Integer)this.hibernateTemplate.execute(
           new HibernateCallback()
            {
                public Object doInHibernate(Session session) throws HibernateException
                {
                    String hql = "delete " + entityName + " c where ";
                    FilterList2Hql filterList2Hql = FilterList2Hql.getInstance();
                    String condition = filterList2Hql.toHqlCondition(entityName, "c", filterList);
                    Map paramVals = filterList2Hql.getParamVals();
                    Query query = createQuery(session, hql + condition, paramVals);
                    return new Integer(query.executeUpdate());
                }
            });
        return count;
    }
	
	/**
	 * Runs the given HQL update or delete as written, binds no parameters, and returns the
	 * affected row count.
	 */
	public int executeUpdate(final String hql) throws DataAccessException
    {
	   Integer count = (Integer)this.hibernateTemplate.execute(
           new HibernateCallback()
            {
                public Object doInHibernate(Session session) throws HibernateException
                {
                    Query query = session.createQuery(hql);
                    return new Integer(query.executeUpdate());
                }
            });
	    return count;
    }
	
	public void saveOrUpdate(Object object) throws DataAccessException 
	{
		this.hibernateTemplate.saveOrUpdate(object);
	}
	public void saveOrUpdate(String entityName, Object object) throws DataAccessException 
	{
		this.hibernateTemplate.saveOrUpdate(entityName, object);
	}
	public void update(Object object) throws DataAccessException 
	{
		this.hibernateTemplate.update(object);
	}
	public void update(String entityName, Object object) throws DataAccessException 
	{
		this.hibernateTemplate.update(entityName, object);
	}
	public Serializable save(Object object) throws DataAccessException 
	{
		return this.hibernateTemplate.save(object);
	}
	public Serializable save(String entityName, Object object) throws DataAccessException 
	{
		return this.hibernateTemplate.save(entityName, object);
	}

	public List findAll(Class clazz, FilterList filterList) throws DataAccessException 
	{
		return findByExample(clazz, null, filterList);
	}
	public List findAll(String entityName, FilterList filterList) throws DataAccessException 
	{
		return findByExample(entityName, null, filterList);
	}
	/**
	 * Builds a Criteria on the class, optionally narrowed by query-by-example, then lets
	 * FilterList2Criteria apply the filters and produce the list; findAll reaches here with a null
	 * example.
	 */
	public List findByExample(final Class clazz, final Object exampleObject, final FilterList filterList) throws DataAccessException 
	{
		return this.hibernateTemplate.executeFind(
                new HibernateCallback()
                {
                    public Object doInHibernate(Session session) throws HibernateException
                    {
                        Criteria crit = session.createCriteria(clazz);
                        // Example.create matches on the example's non-null properties by default,
                        // while a null example adds no restriction at all.
                        if (exampleObject != null)
                        	crit.add(Example.create(exampleObject));

                        return FilterList2Criteria.getInstance().getResult(crit, filterList, clazz);
                    }
                });
	}
	public List findByExample(final String entityName, final Object exampleObject, final FilterList filterList) throws DataAccessException 
	{
		return this.hibernateTemplate.executeFind(
				new HibernateCallback()
				{
					public Object doInHibernate(Session session) throws HibernateException
					{
						Criteria crit = session.createCriteria(entityName);
						if (exampleObject != null)
							crit.add(Example.create(exampleObject));

						return FilterList2Criteria.getInstance().getResult(crit, filterList, entityName);
					}
				});
	}

	public void evict(Object object) throws DataAccessException 
    {
		this.hibernateTemplate.evict(object);
	}
	/**
	 * A null content returns at once without opening a session, so null never overwrites the
	 * stored value; the actual write is left to lobHandler inside the template's session.
	 */
	public void setBlob(final Serializable id, final Class clazz, final String propertyName, final byte[] content) throws DataAccessException 
	{
		if (content == null)
			return;
		this.hibernateTemplate.execute(
				new HibernateCallback()
				{
					public Object doInHibernate(Session session) throws HibernateException
					{
                        lobHandler.setBlob(session, id, clazz, propertyName, content);
						return null;
					}
				});
	}
	public void setBlob(final Serializable id, final String entityName, final String propertyName, final byte[] content) throws DataAccessException 
	{
		if (content == null)
			return;
		this.hibernateTemplate.execute(
				new HibernateCallback()
				{
					public Object doInHibernate(Session session) throws HibernateException
					{
                        lobHandler.setBlob(session, id, entityName, propertyName, content);
						return null;
					}
				});
	}
	public void setClob(final Serializable id, final Class clazz, final String propertyName, final String content) throws DataAccessException 
	{
        if (content == null)
            return;
		this.hibernateTemplate.execute(
                new HibernateCallback() 
				{ 
					public Object doInHibernate(Session session) throws HibernateException 
                    {
                        lobHandler.setClob(session, id, clazz, propertyName, content);
                        return null;
					}
                });
	}
	public void setClob(final Serializable id, final String entityName, final String propertyName, final String content) throws DataAccessException 
	{
        if (content == null)
            return;
		this.hibernateTemplate.execute(
                new HibernateCallback() 
				{ 
					public Object doInHibernate(Session session) throws HibernateException 
                    {
                        lobHandler.setClob(session, id, entityName, propertyName, content);
                        return null;
					}
                });
	}

	/**
	 * getLob may yield a java.sql.Blob, which is read fully into a byte array through its binary
	 * stream, or some other value, which is cast to byte[]; null passes through as null, and any
	 * other type throws ClassCastException.
	 */
	public byte[] getBlob(final Serializable id, final Class clazz, final String propertyName) throws DataAccessException 
	{
		return (byte[])this.hibernateTemplate.execute(
				new HibernateCallback()
				{
					public Object doInHibernate(Session session) throws HibernateException, SQLException
					{
                        Object obj = lobHandler.getLob(session, id, clazz, propertyName);
                        if (obj instanceof Blob)
                        {
                        	Blob blob = (Blob)obj;
                            // The stream is read inside the callback, so the bytes are
                            // materialised before the template releases the session.
                            return null == blob ? null : StreamHelper.toByteArray(blob.getBinaryStream());
                        }
                        return (byte[])obj;
					}
				});
	}
	public byte[]  getBlob(final Serializable id, final String entityName, final String propertyName) throws DataAccessException 
	{
		return (byte[])this.hibernateTemplate.execute(
				new HibernateCallback()
				{
					public Object doInHibernate(Session session) throws HibernateException, SQLException
					{
                        Object obj = lobHandler.getLob(session, id, entityName, propertyName);
                        if (obj instanceof Blob)
                        {
                        	Blob blob = (Blob)obj;
                            return null == blob ? null : StreamHelper.toByteArray(blob.getBinaryStream());
                        }
                        return (byte[])obj;
					}
				});
	}
	/**
	 * Same pattern for character data: a Clob is read through its character stream into a String,
	 * any other value is cast to String, and null stays null.
	 */
	public String getClob(final Serializable id, final Class clazz, final String propertyName) throws DataAccessException 
	{
		return (String)this.hibernateTemplate.execute(
				new HibernateCallback()
				{
					public Object doInHibernate(Session session) throws HibernateException, SQLException
					{
                        Object obj = lobHandler.getLob(session, id, clazz, propertyName);
                        if (obj instanceof Clob)
                        {
                        	Clob clob = (Clob)obj;
                            return null == clob ? null : StreamHelper.toStringBuffer(clob.getCharacterStream()).toString();
                        }
                        return (String)obj;
					}
				});
	}
	public String getClob(final Serializable id, final String entityName, final String propertyName) throws DataAccessException 
	{
		return (String)this.hibernateTemplate.execute(
				new HibernateCallback()
				{
					public Object doInHibernate(Session session) throws HibernateException, SQLException
					{
                        Object obj = lobHandler.getLob(session, id, entityName, propertyName);
                        if (obj instanceof Clob)
                        {
                        	Clob clob = (Clob)obj;
                            return null == clob ? null : StreamHelper.toStringBuffer(clob.getCharacterStream()).toString();
                        }
                        return (String)obj;
					}
				});
	}
	/**
	 * Delegates to lobHandler.clearLob inside a template session; unlike setBlob and setClob there
	 * is no early return on any argument.
	 */
	public void clearLob(final Serializable id, final Class clazz, final String propertyName) throws DataAccessException 
	{
		this.hibernateTemplate.execute(
                new HibernateCallback() 
				{ 
					public Object doInHibernate(Session session) throws HibernateException 
                    {
                        lobHandler.clearLob(session, id, clazz, propertyName);
                        return null;
					}
                });
	}
	public void clearLob(final Serializable id, final String entityName, final String propertyName) throws DataAccessException 
	{
		this.hibernateTemplate.execute(
                new HibernateCallback() 
				{ 
					public Object doInHibernate(Session session) throws HibernateException 
                    {
                        lobHandler.clearLob(session, id, entityName, propertyName);
                        return null;
					}
                });
	}
    /**
     * Binds every entry of paramVals by name. List values go through setParameterList, so one
     * parameter can expand to a list as in "in (:ids)". Anything else goes through setParameter.
     * paramVals must not be null, and each key has to name a parameter present in the HQL, since
     * Hibernate rejects unknown names.
     */
    private Query createQuery(Session session, String hql, Map paramVals)
    {
        Query query = session.createQuery(hql);
        Set params = paramVals.keySet();
        Iterator iter = params.iterator();
        while (iter.hasNext())
        {
            String key = (String)iter.next();
            Object value = paramVals.get(key);
            if (value instanceof List)
                query.setParameterList(key, (List)value);
            else
                query.setParameter(key, value);
        }
        return query;
    }
	/**
	 * Returns every matching row; paramVals follows createQuery's rules and so must not be null.
	 */
	public List query(final String hql, final Map paramVals) throws DataAccessException
    {
		return (List)this.hibernateTemplate.execute(
				new HibernateCallback()
				{
					public Object doInHibernate(Session session) throws HibernateException
					{
	                    return createQuery(session, hql, paramVals).list();
			        }
		        });
    }
	/**
	 * Paging applies when both bounds are non-negative and not both zero; otherwise, for example
	 * with rowBegin -1 or the pair 0, 0, all rows come back as a plain list. A paged result is as
	 * long as the total count and holds null everywhere except the fetched page.
	 */
	public List query(final String hql, final Map paramVals, final int rowBegin, final int rowCount) throws DataAccessException
	{
		return (List)this.hibernateTemplate.execute(
				new HibernateCallback()
				{
					public Object doInHibernate(Session session) throws HibernateException
					{
		                Query query = createQuery(session, hql, paramVals);
                        if (rowCount >= 0 && rowBegin >= 0 && !(rowCount == 0 && rowBegin == 0))
                        {
                            // count runs the same HQL again as a separate count query with the
                            // same parameters before the page itself is fetched.
                            int count = count(hql, paramVals);
                            // Pages are 1-based, and rowBegin 0 starts at the first row too. Example:
                            // count 25, rowBegin 21, rowCount 10 gives 25 < 30, so size is 25 - 20 = 5
                            // and only rows 21 to 25 are fetched.
                            int first = Math.max(rowBegin - 1, 0);
                            int size = (count < first + rowCount) ? count - first : rowCount;
                            return fillList(query.setFirstResult(first).setMaxResults(size).list(), count, first, size);
                        }
			            return query.list();
					}
				});
	}
	/**
	 * Builds a list of count slots, all null, then copies the size fetched rows into slots begin
	 * to begin+size-1. Example: count 25, begin 20, size 5 places list elements 0 to 4 at indexes
	 * 20 to 24. list must hold at least size elements, or list.get throws
	 * IndexOutOfBoundsException.
	 */
	public List fillList(List list, int count, int begin, int size)
    {
        List retList = new ArrayList(count);
        for (int i=0; i<count; i++)
        {
            retList.add(null);
        }
        for (int i=begin; i<begin+size; i++)
        {
            retList.set(i, list.get(i - begin));
        }
        return retList;
    }

	/**
	 * Builds one HQL update that sets each valueMap key as a property of alias c from a named
	 * parameter of the same name, then restricts it with the filter condition. Example: keys
	 * status and name give "update E c set c.status = :status, c.name = :name where 1=1 and "
	 * followed by the condition.
	 */
	public int bulkUpdate(final String entityName, final FilterList filterList, final Map valueMap) throws DataAccessException
	{
		return ((Integer)this.hibernateTemplate.execute(
				new HibernateCallback()
				{
					public Object doInHibernate(Session session) throws HibernateException
					{
				        String alias = "c";
				        String hql = "update " + entityName + " " + alias + " set";
				        
				        boolean isFirst = true;
				        Set keySet = valueMap.keySet();
				        Iterator iter = keySet.iterator();
				        while (iter.hasNext())
				        {
				        	String field = (String)iter.next();
				        	// The first field is written without a leading comma, and each later
				        	// one is preceded by one.
				        	if (isFirst)
				        		isFirst = !isFirst;
				        	else
				        		hql += ",";
				        	hql += (" " + alias + "." + field + " = :" + field);
				        }
				        // "1=1" keeps the where clause valid when the filter yields no condition,
				        // and lets a condition be appended with "and".
				        hql += " where 1=1 ";
				        FilterList2Hql filterList2Hql = FilterList2Hql.getInstance();
				        String condition = filterList2Hql.toHqlCondition(entityName, alias, filterList);
				        if (condition != null && !"".equals(condition.trim()))
				        {
				        	hql += "and " + condition;
				            Map paramVals = filterList2Hql.getParamVals();
				            // Filter parameters are merged into the caller's valueMap, which is
				            // changed in place. Set fields and filter parameters share one
				            // namespace, so a filter parameter with a field's name replaces that
				            // field's value.
				            valueMap.putAll(paramVals);
				        }
				        Log.debug("valueMap = " + valueMap);
			            Query query = createQuery(session, hql, valueMap);
			            return new Integer(query.executeUpdate());
					}
				})).intValue();
	}

	public int bulkUpdate(final Class clazz, final FilterList filterList, final Map valueMap) throws DataAccessException
	{
		// The fully qualified class name serves as the entity name in the generated update.
		return bulkUpdate(clazz.getName(), filterList, valueMap);
	}

	/**
	 * Static method for generating a Hibernate query string for a count query
	 * based off of the given hql statement
	 * 
	 * @param hql an hql select query string
	 * @return a count query based off the given hql statement
	 */
	public static String getCountHql(String hql) {
		String countHql = " select count(*) ";

		// "distinct" is recognised in any case, and without it the result is count(*). The
		// returned text is only the select part; count() appends the from clause.
		if (hql.toLowerCase().indexOf("distinct") != -1) {
			int start = hql.toLowerCase().indexOf("distinct");
			int embraceStart = -1;
			int embraceEnd = -1;
			int embraceCount = 0;
			// Example: "select distinct (concat(a.x, a.y)) from A a". This loop sees two '('
			// before the first ')', so embraceCount is 2 and embraceStart marks the outer '('. The
			// next loop decrements past the first ')' and stops at the second, giving "select
			// count( distinct concat(a.x, a.y)) ". If no ')' follows at all, embraceEnd stays -1
			// and " select count(*) " is returned.
			for (int i = start + "distinct".length(); i < hql.length(); i++) {
				if (hql.charAt(i) == '(') {
					if (embraceCount == 0) {
						embraceStart = i;
					}
					embraceCount++;
				}

				if (hql.charAt(i) == ')') {
					break;
				}
			}
			for (int i = start + "distinct".length(); i < hql.length(); i++) {
				if (hql.charAt(i) == ')') {
					if (embraceCount == 1) {
						embraceEnd = i;
						break;
					}
					embraceCount--;
				}
			}
			if (embraceEnd > -1) {
				countHql = "select count( distinct " + hql.substring(embraceStart + 1, embraceEnd) + ") ";
			}
			
			return countHql;
		} else {
			return countHql;
		}
	}

	public int count(final String hqlSelect, final Map paramVals) throws DataAccessException
	{
		//replace the select clause of hqlSelect, up to the first word "from" in any case, with a
		//count query built by getCountHql
		int start = hqlSelect.split("(?i)\\bfrom\\b", 2)[0].length();
		// Example: for "select a from A a where a.x = :x order by a.y", start is 9 and from
		// becomes "from A a where a.x = :x order by a.y".
		String from = hqlSelect.substring(start, hqlSelect.length());

		String count = getCountHql(hqlSelect);

        final String countHql;
		//find and strip out order by (if any)
		int intOrderByStart = (from.toLowerCase()).indexOf("order by ");
		Log.debug("WITH ORDER:" + from);
		// Ordering has no effect on a count, so everything from the order clause on is dropped.
		// Only the lowercase-insensitive text "order by" followed by a single space is found.
		if(intOrderByStart >= 0) {
			from = from.substring(0, intOrderByStart);
			Log.debug("WITHOUT ORDER:" + from);
		}
		
		//now concat the count functionality and the from (without order by's)
		countHql = count + from;
		Log.debug(countHql);

		// Parameters are bound as in createQuery, so paramVals must not be null. The result is
		// cast to Number so either an Integer or a Long count works, and intValue then limits the
		// count to the int range.
		Number countValue = (Number)this.hibernateTemplate.execute(
				new HibernateCallback()
				{
					public Object doInHibernate(Session session) throws HibernateException
					{
		                Query query = session.createQuery(countHql);
		                Set params = paramVals.keySet();
		                Iterator iter = params.iterator();
		                while (iter.hasNext())
		                {
		                    String key = (String)iter.next();
		                    Object value = paramVals.get(key);
		                    if (value instanceof List)
		                        query.setParameterList(key, (List)value);
		                    else
		                        query.setParameter(key, value);
		                }

		                return query.uniqueResult();

					}
				});
        return countValue.intValue();
	}

	public void flush() {
		this.hibernateTemplate.flush();
	}

	/**
	 * The condition is joined with " and ", so hql must already contain a where clause for the
	 * result to parse. The caller's paramVals are added after the filter's own parameters, so on a
	 * name clash the caller's value wins. The order clause is appended last; count strips it again
	 * when the paged query sizes its result. The filter's result range decides whether paging
	 * applies.
	 */
	public List getQueryList(FilterList filterList, String hql, Map clazzMap, Map paramVals) {
		FilterList2Hql filterList2Hql = FilterList2Hql.getInstance();
        String condition = filterList2Hql.toHqlCondition(clazzMap, filterList);
        if (condition != null && !"".equals(condition.trim()))
        {
            hql += " and " +  condition;
        }
        Map paramMap = filterList2Hql.getParamVals();
        if (paramVals != null)
        	paramMap.putAll(paramVals);

        
        String order = filterList2Hql.toHqlOrder(clazzMap, filterList);
        if (order != null && !"".equals(order.trim()))
        {
            hql += " order by " + order;
        }

        return query(hql, paramMap, filterList.getResultRangeBegin(), filterList.getResultRangeCount());
	}
}
