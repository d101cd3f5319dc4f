package zentefen.platform.component.dao;

import java.sql.SQLException;

import bravavan.sql.DBTrans;

import wfc.facility.org.persistent.ConversionRule;
import wfc.facility.sys.DB;
import wfc.facility.sys.DbTransUtil;

/**
 * Base of the DAO helpers: holds the conversion rule and opens auto-commit connections on the
 * platform data source. Subclasses supply the ids.
 */
public abstract class DAOHelperImp implements DAOHelper {
	private ConversionRule _conversionRule;

	public DAOHelperImp() {
	}

	public ConversionRule getConversionRule() {
		return _conversionRule;
	}

	/**
	 * Public (not only for subclasses) so that the org service beans can install the rule they
	 * are configured with.
	 */
	public void setConversionRule(ConversionRule rule) {
		_conversionRule = rule;
	}

	public DBTrans getDBTrans() throws DAOException {
		try {
			return DbTransUtil.getDBTrans("zentefenDataSource", true, "zentefen.pla.url", "zentefen.pla.factory");
		} catch (SQLException e) {
			throw new DAOException(e);
		}
	}

	public void closeDBTrans(DBTrans trans) throws DAOException {
		if (trans != null)
			DB.closeConnection(trans.toConnection());
	}
}
