package wfc.facility.org.service;

import zentefen.platform.component.dao.DAOException;

import wfc.facility.org.exception.OrgException;
import wfc.facility.org.persistent.ConversionRule;
import wfc.facility.org.persistent.OrgDAOHelper;

/**
 * Configuration shared by the org service beans: the DAO helper they work through, its
 * conversion rule and the info class names it hands to the DAOs. setDAOHelper must come first.
 */
public class OrgBaseBean {
	protected OrgDAOHelper _daoHelper;

	public OrgBaseBean() {
	}

	/** Takes a new helper of the named OrgDAOHelper class. */
	public void setDAOHelper(String daoHelperClassName) throws OrgException {
		try {
			_daoHelper = OrgDAOHelper.getInstance(daoHelperClassName);
		} catch (DAOException e) {
			throw new OrgException(e);
		}
	}

	/** Gives the helper a new rule of the named ConversionRule class. */
	public void setConversionRule(String conversionRuleClassName) throws OrgException {
		try {
			helper().setConversionRule((ConversionRule) Class.forName(conversionRuleClassName).newInstance());
		} catch (OrgException e) {
			throw e;
		} catch (Exception e) {
			throw new OrgException(e);
		}
	}

	public int setUserInfoClassName(String className) throws OrgException {
		return helper().setUserInfoClassName(className);
	}

	public int setTeamInfoClassName(String className) throws OrgException {
		return helper().setTeamInfoClassName(className);
	}

	public int setMemberTeamInfoClassName(String className) throws OrgException {
		return helper().setMemberTeamInfoClassName(className);
	}

	public int setMemberUserInfoClassName(String className) throws OrgException {
		return helper().setMemberUserInfoClassName(className);
	}

	public int setTeamContainInfoClassName(String className) throws OrgException {
		return helper().setTeamContainInfoClassName(className);
	}

	public int setTeamRelationInfoClassName(String className) throws OrgException {
		return helper().setTeamRelationInfoClassName(className);
	}

	public int setUserRelationInfoClassName(String className) throws OrgException {
		return helper().setUserRelationInfoClassName(className);
	}

	private OrgDAOHelper helper() throws OrgException {
		if (_daoHelper == null)
			throw new OrgException("no DAO helper set: call setDAOHelper first");
		return _daoHelper;
	}
}
