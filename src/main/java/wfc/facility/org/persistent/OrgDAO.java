package wfc.facility.org.persistent;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Iterator;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import bravavan.sql.DBTrans;
import bravavan.sql.SQLComment;

import zentefen.platform.component.dao.DAOException;
import zentefen.platform.component.dao.DAOHelper;

import wfc.facility.util.FilterList;

/**
 * Generic DAO over the table of one info class. Rows are read and written through the public
 * column fields of the info objects (see ConversionRule); a null field means "not set": it is
 * neither a condition nor a value to write. Every call runs on its own connection.
 */
public class OrgDAO {
	private static final Log log = LogFactory.getLog(OrgDAO.class);

	protected DAOHelper _daoHelper;
	protected Class _infoClass;

	public OrgDAO(Class infoClass, DAOHelper daoHelper) {
		_infoClass = infoClass;
		_daoHelper = daoHelper;
	}

	/** A new info object of the DAO's class, all fields unset. */
	public Object getNewInfo() throws DAOException {
		try {
			return _infoClass.newInstance();
		} catch (Exception e) {
			throw new DAOException(e);
		}
	}

	public void checkNotNullPara(String value, String name) throws DAOException {
		if (value == null)
			throw new DAOException(name + " must not be null");
	}

	/** Inserts the set fields of info as a row; returns the row count. */
	public int insert(Object info) throws DAOException {
		DBTrans trans = _daoHelper.getDBTrans();
		try {
			return trans.insert(toInfo(info), _daoHelper.getConversionRule());
		} catch (Exception e) {
			log.error(e + ": " + trans.getSQLSyntax());
			throw new DAOException(e);
		} finally {
			_daoHelper.closeDBTrans(trans);
		}
	}

	/** The rows equal to cnd in every set field (all rows when none is set). */
	public ArrayList select(Object cnd) throws DAOException {
		DBTrans trans = _daoHelper.getDBTrans();
		try {
			ArrayList al = trans.select(new SQLComment(toInfo(cnd), _daoHelper.getConversionRule()));
			log.debug(trans.getSQLSyntax());
			return al;
		} catch (Exception e) {
			log.error(e + ": " + trans.getSQLSyntax());
			throw new DAOException(e);
		} finally {
			_daoHelper.closeDBTrans(trans);
		}
	}

	/**
	 * Writes the set fields of val into the rows selected by cnd; returns 0 when a row was
	 * written, -1 when none was (the callers, e.g. ReSetUserStatus and UserDelAction, read 0 as ok).
	 */
	public int update(Object cnd, Object val) throws DAOException {
		DBTrans trans = _daoHelper.getDBTrans();
		try {
			return trans.update(new SQLComment(toInfo(cnd), _daoHelper.getConversionRule()), val) > 0 ? 0 : -1;
		} catch (Exception e) {
			log.error(e + ": " + trans.getSQLSyntax());
			throw new DAOException(e);
		} finally {
			_daoHelper.closeDBTrans(trans);
		}
	}

	/** Deletes the rows selected by cnd, which must set a field; returns the row count. */
	public int delete(Object cnd) throws DAOException {
		DBTrans trans = _daoHelper.getDBTrans();
		try {
			return trans.delete(new SQLComment(toInfo(cnd), _daoHelper.getConversionRule()));
		} catch (Exception e) {
			log.error(e + ": " + trans.getSQLSyntax());
			throw new DAOException(e);
		} finally {
			_daoHelper.closeDBTrans(trans);
		}
	}

	/**
	 * The rows that satisfy the entries of f applying to the DAO's class, in their order; all
	 * rows when f is null or has none.
	 */
	public ArrayList list(FilterList f) throws DAOException {
		DBTrans trans = _daoHelper.getDBTrans();
		try {
			SQLComment sc = (f == null) ? null : f.getSQLComment(_infoClass.getName(), _daoHelper.getConversionRule());
			if (sc == null)
				sc = new SQLComment(getNewInfo(), _daoHelper.getConversionRule());
			ArrayList al = trans.select(sc);
			log.debug(trans.getSQLSyntax());
			return al;
		} catch (Exception e) {
			log.error(e + ": " + trans.getSQLSyntax());
			throw new DAOException(e);
		} finally {
			_daoHelper.closeDBTrans(trans);
		}
	}

	/**
	 * info itself when it is of the DAO's class, else a new object of that class carrying the
	 * values of the same-named column fields, so that rows always go to the DAO's table.
	 */
	private Object toInfo(Object info) throws DAOException {
		if (_infoClass.isInstance(info))
			return info;
		Object copy = getNewInfo();
		ConversionRule rule = _daoHelper.getConversionRule();
		for (Iterator it = rule.getColumnFields(info.getClass()).iterator(); it.hasNext();) {
			Field from = (Field) it.next();
			try {
				Field to = _infoClass.getField(from.getName());
				if (rule.isColumnField(to) && to.getType() == from.getType())
					to.set(copy, from.get(info));
			} catch (NoSuchFieldException e) {
				// a field the DAO's class lacks has no column in its table
			} catch (IllegalAccessException e) {
				throw new DAOException(e);
			}
		}
		return copy;
	}
}
