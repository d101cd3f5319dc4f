package wfc.facility.org.persistent;

import zentefen.platform.component.dao.DAOHelper;

/**
 * Relations whose mainId is a user (rows of UserRelationInfo).
 */
public class UserRelationDAO extends RelationDAO {
	public UserRelationDAO(Class infoClass, DAOHelper daoHelper) {
		super(infoClass, daoHelper);
	}
}
