package zentefen.platform;

import wfc.facility.org.common.MemberTeamInfo;
import wfc.facility.org.common.MemberUserInfo;
import wfc.facility.org.common.TeamInfo;
import wfc.facility.org.common.TeamRelationInfo;
import wfc.facility.org.common.UserInfo;
import wfc.facility.org.common.UserRelationInfo;
import wfc.facility.org.exception.OrgException;
import wfc.facility.org.service.OrgBaseHelper;

/**
 * <p>Title: OrgMHelper</p>
 * <p>Description: org management API, the counterpart of OrgQHelper. Each call goes to the
 * configured platform.OrgManage service.</p>
 */
public class OrgMHelper extends OrgBaseHelper {

	/**
	 * Adds a user; the password is given in plain text and stored hashed.
	 * @return the new user id
	 */
	public String addUser(UserInfo userInfo) throws OrgException {
		return getOrgManage().addUser(userInfo);
	}

	/** Marks the user deleted and removes its memberships and relations. */
	public int delUser(String userId) throws OrgException {
		return getOrgManage().delUser(userId);
	}

	/** Marks a deleted user live again. */
	public int unDelUser(String userId) throws OrgException {
		return getOrgManage().unDelUser(userId);
	}

	/** Writes the set fields of userInfo to the user userInfo.userId. */
	public int setUser(UserInfo userInfo) throws OrgException {
		return getOrgManage().setUser(userInfo);
	}

	/** Changes the password after checking the old one (both in plain text). */
	public int setPassword(String userId, String newPassword, String oldPassword) throws OrgException {
		return getOrgManage().setPassword(userId, newPassword, oldPassword);
	}

	/** Sets the password without the old one (administrator). */
	public int setUserPasswordAdmin(String userId, String newPassword) throws OrgException {
		return getOrgManage().setUserPasswordAdmin(userId, newPassword);
	}

	/**
	 * Adds a team (no parent yet: see addTeamToTeam).
	 * @return the new team id
	 */
	public String addTeam(TeamInfo teamInfo) throws OrgException {
		return getOrgManage().addTeam(teamInfo);
	}

	/** Marks the team deleted; refused while it has members. */
	public int delTeam(String teamId) throws OrgException {
		return getOrgManage().delTeam(teamId);
	}

	/** Marks a deleted team live again. */
	public int unDelTeam(String teamId) throws OrgException {
		return getOrgManage().unDelTeam(teamId);
	}

	public int setTeam(TeamInfo teamInfo) throws OrgException {
		return getOrgManage().setTeam(teamInfo);
	}

	/** Puts the user memberUserInfo.memberId into the team memberUserInfo.teamId. */
	public int addUserToTeam(MemberUserInfo memberUserInfo) throws OrgException {
		return getOrgManage().addUserToTeam(memberUserInfo);
	}

	public int delUserFromTeam(String teamId, String userId) throws OrgException {
		return getOrgManage().delUserFromTeam(teamId, userId);
	}

	/** Puts the team memberTeamInfo.memberId under the team memberTeamInfo.teamId. */
	public int addTeamToTeam(MemberTeamInfo memberTeamInfo) throws OrgException {
		return getOrgManage().addTeamToTeam(memberTeamInfo);
	}

	public int delTeamFromTeam(String teamId, String subTeamId) throws OrgException {
		return getOrgManage().delTeamFromTeam(teamId, subTeamId);
	}

	public int addUserRelation(UserRelationInfo userRelationInfo) throws OrgException {
		return getOrgManage().addUserRelation(userRelationInfo);
	}

	public int delUserRelation(String userId, String relation, String subId, String type) throws OrgException {
		return getOrgManage().delUserRelation(userId, relation, subId, type);
	}

	public int addTeamRelation(TeamRelationInfo teamRelationInfo) throws OrgException {
		return getOrgManage().addTeamRelation(teamRelationInfo);
	}

	public int delTeamRelation(String teamId, String relation, String subId, String type) throws OrgException {
		return getOrgManage().delTeamRelation(teamId, relation, subId, type);
	}
}
