/*
 * Maintains relation records that link a main id to a sub id, where type "P" marks the sub id as a
 * user and any other type as a team. addRelation first confirms that the sub id names an existing,
 * undeleted user or team, using a UserDAO or TeamDAO built from the helper's configured bean
 * classes, and then inserts. Every delete and lookup fills a fresh info from getNewInfo with only
 * the given key fields and hands it to the inherited delete or select. The package-private deletes
 * clear rows by main id alone, or by a sub user or sub team.
 */
package wfc.facility.org.persistent;

import java.util.ArrayList;

import zentefen.platform.component.dao.DAOException;
import zentefen.platform.component.dao.DAOHelper;

import wfc.facility.org.common.RelationInfo;
import wfc.facility.org.common.TeamInfo;
import wfc.facility.org.common.UserInfo;


public class RelationDAO extends OrgDAO {
	public RelationDAO(Class infoClass, DAOHelper daoHelper) {
		super(infoClass, daoHelper);
	}

	/**
	 * The cast to OrgDAOHelper means this DAO must be constructed with an OrgDAOHelper.
	 */
	public int addRelation(RelationInfo relationInfo) throws DAOException {

		checkNotNullPara(relationInfo.type, "type");
		OrgDAOHelper daoHelper = (OrgDAOHelper) _daoHelper;
		if (relationInfo.type.compareTo("P") == 0) {
			UserDAO uDao = new UserDAO(daoHelper.getInfoClass(daoHelper.getUserInfoClassName()), daoHelper);
			UserInfo userInfo = uDao.getUser(relationInfo.subId);
			// A user counts as live only when isDeleted is exactly "0"; a missing or deleted user
			// stops the insert with a DAOException.
			if ((userInfo == null) || ("0".compareTo(userInfo.isDeleted) != 0))
				throw new DAOException(new Exception("add relation with unexist user"));
		} else {
			TeamDAO tDao = new TeamDAO(daoHelper.getInfoClass(daoHelper.getTeamInfoClassName()), daoHelper);
			TeamInfo teamInfo = tDao.getTeam(relationInfo.subId);
			if ((teamInfo == null) || ("0".compareTo(teamInfo.isDeleted) != 0))
				throw new DAOException(new Exception("add user member with unexist team"));
		}
		return insert(relationInfo);
	}

	public int delRelation(String mainId, String relation, String subId, String type) throws DAOException {
		this.checkNotNullPara(mainId, "mainId");
		this.checkNotNullPara(relation, "relation");
		this.checkNotNullPara(subId, "subId");
		this.checkNotNullPara(type, "type");
		// Only the four given fields are filled in, so the condition names one specific link.
		RelationInfo relationInfoCnd = (RelationInfo) getNewInfo();
		relationInfoCnd.mainId = mainId;
		relationInfoCnd.relation = relation;
		relationInfoCnd.subId = subId;
		relationInfoCnd.type = type;
		delete(relationInfoCnd);
		return 0;
	}

	/**
	 * Leaves subId unset, so the condition covers every link of this type that the main id holds
	 * under the relation name.
	 */
	public int delRelation(String mainId, String relation, String type) throws DAOException {
		this.checkNotNullPara(mainId, "mainId");
		this.checkNotNullPara(relation, "relation");
		this.checkNotNullPara(type, "type");
		RelationInfo relationInfoCnd = (RelationInfo) getNewInfo();
		relationInfoCnd.mainId = mainId;
		relationInfoCnd.relation = relation;
		relationInfoCnd.type = type;
		delete(relationInfoCnd);
		return 0;
	}


	int delRelation(String mainId) throws DAOException {
		this.checkNotNullPara(mainId, "mainId");
		RelationInfo relationInfoCnd = (RelationInfo) getNewInfo();
		relationInfoCnd.mainId = mainId;
		delete(relationInfoCnd);
		return 0;
	}

	/**
	 * Fixes type "P", so only links whose sub id is this user are targeted, not links where the id
	 * appears as mainId.
	 */
	int delRelationUser(String userId) throws DAOException {
		this.checkNotNullPara(userId, "userId");
		RelationInfo relationInfoCnd = (RelationInfo) getNewInfo();
		relationInfoCnd.subId = userId;
		relationInfoCnd.type = "P";
		delete(relationInfoCnd);
		return 0;
	}

	int delRelationTeam(String teamId) throws DAOException {
		this.checkNotNullPara(teamId, "teamId");
		RelationInfo relationInfoCnd = (RelationInfo) getNewInfo();
		relationInfoCnd.subId = teamId;
		relationInfoCnd.type = "T";
		delete(relationInfoCnd);
		return 0;
	}

	public RelationInfo getRelation(String mainId, String relation, String subId, String type) throws DAOException {
		this.checkNotNullPara(mainId, "mainId");
		this.checkNotNullPara(relation, "relation");
		this.checkNotNullPara(subId, "subId");
		this.checkNotNullPara(type, "type");
		RelationInfo relationInfo = null;
		RelationInfo relationInfoCnd = (RelationInfo) getNewInfo();
		relationInfoCnd.mainId = mainId;
		relationInfoCnd.relation = relation;
		relationInfoCnd.subId = subId;
		relationInfoCnd.type = type;
		ArrayList al = select(relationInfoCnd);
		// When several rows match, the first one that select returns is used; no match gives null.
		if (al.size() > 0) {
			relationInfo = (RelationInfo) al.get(0);
		}
		return relationInfo;
	}

}
