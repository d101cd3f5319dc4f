/*
 * Declares the data access contract over one Hibernate SessionFactory. Nearly every operation
 * comes in two forms, one naming the entity by its mapped Class and one by its entity name. Every
 * method but flush and getQueryList declares Spring's DataAccessException. The lob methods match
 * LobHandler's, minus the Session argument, which the implementation supplies.
 */
package wfc.facility.hibernate;

import java.io.Serializable;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.springframework.dao.DataAccessException;

import wfc.facility.util.FilterList;

/**
 * Data access over one Hibernate SessionFactory: entity CRUD, queries driven by a FilterList,
 * HQL queries with named parameters and lob properties. Implemented by BasicDao.
 */
public interface IBasicDao
{
	Object get(Class clazz, Serializable id) throws DataAccessException;
	Object get(String entityName, Serializable id) throws DataAccessException;

	Serializable save(Object object) throws DataAccessException;
	Serializable save(String entityName, Object object) throws DataAccessException;
	void update(Object object) throws DataAccessException;
	void update(String entityName, Object object) throws DataAccessException;
	void saveOrUpdate(Object object) throws DataAccessException;
	void saveOrUpdate(String entityName, Object object) throws DataAccessException;
	void evict(Object object) throws DataAccessException;
	void flush();

	void delete(Object object) throws DataAccessException;
	void delete(String entityName, Object object) throws DataAccessException;
	void deleteAll(Collection objects) throws DataAccessException;
	/** Deletes the rows the filter list selects and returns their number. */
	int delete(Class clazz, FilterList filterList) throws DataAccessException;
	int delete(String entityName, FilterList filterList) throws DataAccessException;
	int bulkUpdate(Class clazz, FilterList filterList, Map valueMap) throws DataAccessException;
	int bulkUpdate(String entityName, FilterList filterList, Map valueMap) throws DataAccessException;
	int executeUpdate(String hql) throws DataAccessException;

	List findAll(Class clazz, FilterList filterList) throws DataAccessException;
	List findAll(String entityName, FilterList filterList) throws DataAccessException;
	List findByExample(Class clazz, Object exampleObject, FilterList filterList) throws DataAccessException;
	List findByExample(String entityName, Object exampleObject, FilterList filterList) throws DataAccessException;
	/**
	 * paramVals holds the values of the query's named parameters, keyed by name.
	 */
	List query(String hql, Map paramVals) throws DataAccessException;
	/**
	 * rowBegin and rowCount restrict the result to a window of rows, for paging.
	 */
	List query(String hql, Map paramVals, int rowBegin, int rowCount) throws DataAccessException;
	/**
	 * hqlSelect takes the same parameter map as query, so one map can serve both the count and the
	 * page.
	 */
	int count(String hqlSelect, Map paramVals) throws DataAccessException;
	List getQueryList(FilterList filterList, String hql, Map clazzMap, Map paramVals);

	/**
	 * Results here are typed byte[] and String. LobHandler.getLob may return a Blob or Clob, so an
	 * implementation must read those into bytes or text before returning.
	 */
	void setBlob(Serializable id, Class clazz, String propertyName, byte[] content) throws DataAccessException;
	void setBlob(Serializable id, String entityName, String propertyName, byte[] content) throws DataAccessException;
	void setClob(Serializable id, Class clazz, String propertyName, String content) throws DataAccessException;
	void setClob(Serializable id, String entityName, String propertyName, String content) throws DataAccessException;
	byte[] getBlob(Serializable id, Class clazz, String propertyName) throws DataAccessException;
	byte[] getBlob(Serializable id, String entityName, String propertyName) throws DataAccessException;
	String getClob(Serializable id, Class clazz, String propertyName) throws DataAccessException;
	String getClob(Serializable id, String entityName, String propertyName) throws DataAccessException;
	/**
	 * Mirrors LobHandler.clearLob, which sets the property to null.
	 */
	void clearLob(Serializable id, Class clazz, String propertyName) throws DataAccessException;
	void clearLob(Serializable id, String entityName, String propertyName) throws DataAccessException;
}
