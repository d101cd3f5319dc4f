/*
 * Each public method finds the entity's mapping metadata by name, loads the entity through
 * session.get and then reads or writes the named property through that metadata in POJO mode. The
 * Class overloads only pass on the class name. Writes change the loaded persistent entity, so they
 * reach the database when the session flushes.
 */
package wfc.facility.hibernate;

import java.io.Serializable;
import java.sql.Blob;
import java.sql.Clob;

import org.hibernate.EntityMode;
import org.hibernate.Hibernate;
import org.hibernate.MappingException;
import org.hibernate.ObjectNotFoundException;
import org.hibernate.Session;
import org.hibernate.metadata.ClassMetadata;

/**
 * Default LobHandler: loads the entity in the session and reads or sets the property through the
 * mapping metadata. A property mapped as java.sql.Blob/Clob gets a lob made by the session's
 * LobCreator; one mapped as byte[] or String (e.g. binary or text columns) gets the value itself.
 * Throws ObjectNotFoundException when no entity has the id.
 */
public class CommonLobHandler implements LobHandler
{
	public void setBlob(Session session, Serializable id, Class clazz, String propertyName, byte[] content)
	{
		// Uses the class name, so only entities mapped under their class name are found.
		setBlob(session, id, clazz.getName(), propertyName, content);
	}

	public void setBlob(Session session, Serializable id, String entityName, String propertyName, byte[] content)
	{
		// Metadata is resolved before the entity is loaded, so an unknown entity name fails
		// without any database read.
		ClassMetadata meta = getMetadata(session, entityName);
		Object value = content;
		// The mapped return type decides the value: a Blob property with content {1, 2} gets a new
		// Blob, while a byte[] property gets the array itself. Null content skips lob creation and
		// sets the property to null.
		if (content != null && Blob.class.isAssignableFrom(meta.getPropertyType(propertyName).getReturnedClass()))
			value = Hibernate.getLobCreator(session).createBlob(content);
		meta.setPropertyValue(load(session, id, entityName), propertyName, value, EntityMode.POJO);
	}

	public void setClob(Session session, Serializable id, Class clazz, String propertyName, String content)
	{
		setClob(session, id, clazz.getName(), propertyName, content);
	}

	public void setClob(Session session, Serializable id, String entityName, String propertyName, String content)
	{
		ClassMetadata meta = getMetadata(session, entityName);
		Object value = content;
		// Same rule as setBlob: only a Clob-mapped property is wrapped.
		if (content != null && Clob.class.isAssignableFrom(meta.getPropertyType(propertyName).getReturnedClass()))
			value = Hibernate.getLobCreator(session).createClob(content);
		meta.setPropertyValue(load(session, id, entityName), propertyName, value, EntityMode.POJO);
	}

	public Object getLob(Session session, Serializable id, Class clazz, String propertyName)
	{
		return getLob(session, id, clazz.getName(), propertyName);
	}

	public Object getLob(Session session, Serializable id, String entityName, String propertyName)
	{
		ClassMetadata meta = getMetadata(session, entityName);
		// The result is a Blob or Clob for lob mappings and a byte[] or String otherwise, so
		// callers must check its type.
		return meta.getPropertyValue(load(session, id, entityName), propertyName, EntityMode.POJO);
	}

	public void clearLob(Session session, Serializable id, Class clazz, String propertyName)
	{
		clearLob(session, id, clazz.getName(), propertyName);
	}

	public void clearLob(Session session, Serializable id, String entityName, String propertyName)
	{
		ClassMetadata meta = getMetadata(session, entityName);
		meta.setPropertyValue(load(session, id, entityName), propertyName, null, EntityMode.POJO);
	}

	private ClassMetadata getMetadata(Session session, String entityName)
	{
		ClassMetadata meta = session.getSessionFactory().getClassMetadata(entityName);
		// getClassMetadata gives null for an unmapped name, and this turns that into an error
		// naming the entity.
		if (meta == null)
			throw new MappingException("Unknown entity: " + entityName);
		return meta;
	}

	private Object load(Session session, Serializable id, String entityName)
	{
		// session.get returns null for a missing row rather than a proxy, so a missing entity
		// fails here at once.
		Object entity = session.get(entityName, id);
		if (entity == null)
			throw new ObjectNotFoundException(id, entityName);
		return entity;
	}
}
