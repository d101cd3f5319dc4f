package wfc.facility.org.persistent;

import java.util.ArrayList;

import zentefen.platform.component.dao.DAOException;
import zentefen.platform.component.dao.DAOHelper;

import wfc.facility.org.common.TeamContainInfo;

/**
 * Containment rows (teamId, ctId): team teamId contains team ctId, directly or further down. Every
 * live team also has the row (id, id).
 */
public class TeamContainDAO extends OrgDAO {
	public TeamContainDAO(Class infoClass, DAOHelper daoHelper) {
		super(infoClass, daoHelper);
	}

	public void addTeamContain(String teamId, String ctId) throws DAOException {
		checkNotNullPara(teamId, "teamId");
		checkNotNullPara(ctId, "ctId");
		insert(newInfo(teamId, ctId));
	}

	/** The row (teamId, ctId), or null. */
	public TeamContainInfo getTeamContain(String teamId, String ctId) throws DAOException {
		checkNotNullPara(teamId, "teamId");
		checkNotNullPara(ctId, "ctId");
		ArrayList al = select(newInfo(teamId, ctId));
		return al.isEmpty() ? null : (TeamContainInfo) al.get(0);
	}

	/** The rows whose ctId is ctId: their teamId are the teams containing it. */
	public ArrayList getUpTeam(String ctId) throws DAOException {
		checkNotNullPara(ctId, "ctId");
		return select(newInfo(null, ctId));
	}

	/** The rows whose teamId is teamId: their ctId are the teams it contains. */
	public ArrayList getDownTeam(String teamId) throws DAOException {
		checkNotNullPara(teamId, "teamId");
		return select(newInfo(teamId, null));
	}

	/** Deletes the rows whose ctId is ctId. */
	public void delTeamContainByCt(String ctId) throws DAOException {
		checkNotNullPara(ctId, "ctId");
		delete(newInfo(null, ctId));
	}

	/** Deletes the rows whose teamId is teamId. */
	public void delTeamContain(String teamId) throws DAOException {
		checkNotNullPara(teamId, "teamId");
		delete(newInfo(teamId, null));
	}

	private TeamContainInfo newInfo(String teamId, String ctId) throws DAOException {
		TeamContainInfo info = (TeamContainInfo) getNewInfo();
		info.teamId = teamId;
		info.ctId = ctId;
		return info;
	}
}
