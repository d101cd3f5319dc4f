package wfc.facility.hibernate;

import java.io.Serializable;
import java.sql.SQLException;

import org.hibernate.Session;

/**
 * Reads and writes one lob property of a stored entity inside the given session. The entity is
 * named by its mapped class or entity name and found by its id. BasicDao runs these calls in its
 * Hibernate callbacks; a changed entity is written when that session is flushed.
 */
public interface LobHandler
{
	void setBlob(Session session, Serializable id, Class clazz, String propertyName, byte[] content);
	void setBlob(Session session, Serializable id, String entityName, String propertyName, byte[] content);
	void setClob(Session session, Serializable id, Class clazz, String propertyName, String content);
	void setClob(Session session, Serializable id, String entityName, String propertyName, String content);
	/**
	 * Returns the stored value: a Blob or Clob when the property is mapped so, else the byte[] or
	 * String itself; null when the property is empty.
	 */
	Object getLob(Session session, Serializable id, Class clazz, String propertyName) throws SQLException;
	Object getLob(Session session, Serializable id, String entityName, String propertyName) throws SQLException;
	/** Empties the property (sets it to null). */
	void clearLob(Session session, Serializable id, Class clazz, String propertyName);
	void clearLob(Session session, Serializable id, String entityName, String propertyName);
}
