package wfc.facility.org.persistent;

import zentefen.platform.component.dao.DAOHelper;

/**
 * Relations whose mainId is a team (rows of TeamRelationInfo).
 */
public class TeamRelationDAO extends RelationDAO {
	public TeamRelationDAO(Class infoClass, DAOHelper daoHelper) {
		super(infoClass, daoHelper);
	}
}
