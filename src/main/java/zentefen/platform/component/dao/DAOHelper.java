package zentefen.platform.component.dao;

import bravavan.sql.DBTrans;

import wfc.facility.org.persistent.ConversionRule;

/**
 * What the DAOs need from their environment: ids, connections and the table/column rule.
 */
public interface DAOHelper {
	/** A new primary key for rows of the given info class. */
	String getId(Object infoClass) throws DAOException;

	/** A DBTrans on a new connection; give it back through closeDBTrans. */
	DBTrans getDBTrans() throws DAOException;

	void closeDBTrans(DBTrans trans) throws DAOException;

	ConversionRule getConversionRule();
}
