/*
 * Serves read-only queries over the organisation data. Each query method takes the DAO helper held
 * by the base class and resolves the configured info class for one kind of record: user, team,
 * member link, relation or containment. It builds a new DAO for that class and hands the call
 * straight to it. No DAO is kept between calls, and a DAOException from any of them is wrapped in
 * an OrgException so callers see one exception type. User and team queries add an isDeleted
 * condition to the caller's filter, while member, relation and containment queries pass the filter
 * through as given.
 */
package wfc.facility.org.service;

import java.io.File;
import java.util.ArrayList;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import zentefen.platform.component.dao.DAOException;

import wfc.facility.org.common.MemberTeamInfo;
import wfc.facility.org.common.MemberUserInfo;
import wfc.facility.org.common.TeamContainInfo;
import wfc.facility.org.common.TeamInfo;
import wfc.facility.org.common.TeamRelationInfo;
import wfc.facility.org.common.UserInfo;
import wfc.facility.org.common.UserRelationInfo;
import wfc.facility.org.exception.OrgException;
import wfc.facility.org.persistent.MemberTeamDAO;
import wfc.facility.org.persistent.MemberUserDAO;
import wfc.facility.org.persistent.OrgDAOHelper;
import wfc.facility.org.persistent.TeamContainDAO;
import wfc.facility.org.persistent.TeamDAO;
import wfc.facility.org.persistent.TeamRelationDAO;
import wfc.facility.org.persistent.UserDAO;
import wfc.facility.org.persistent.UserRelationDAO;
import wfc.facility.util.FilterList;
import wfc.service.util.FileHelper;

/*
 * 调用OrgDAOHelper，直接访问数据库的bean
 */
public class OrgQueryBean extends OrgBaseBean implements OrgQuery {

	/**
	 * Shared by all instances; only copyFiles writes to it.
	 */
	private static final Log log = LogFactory.getLog(OrgQueryBean.class);  
	
	/**
	 * Hands the copy to FileHelper; on failure it logs the error and rethrows the same exception
	 * object, so the caller gets the original type and stack trace rather than an OrgException.
	 */
	@Override
	public void copyFiles(File src,File des) throws Exception {
		try {
			FileHelper.copyFiles(src, des);
		}catch(Exception ex) {
			log.error("copyFIles error:"+ex);
			throw ex;
		}
	}

	/**
	 * Looks up one user by id; the DAO is built with the class named by getUserInfoClassName, so
	 * the result is of that configured class, and UserDAO decides what an unknown id yields.
	 */
	@Override
	public UserInfo getUser(String userId) throws OrgException {
		try{
			// Local reference to the inherited helper, used both to resolve the info class and as
			// the DAO's own helper.
			OrgDAOHelper daoHelper= this._daoHelper;
			UserDAO userDAO = new UserDAO(daoHelper.getInfoClass(daoHelper.getUserInfoClassName()),daoHelper);
			return userDAO.getUser(userId);
		}catch(DAOException dex){
			throw new OrgException(dex);
		}
	}

	/**
	 * Same path as getUser, but keyed on the account string instead of the id.
	 */
	@Override
	public UserInfo getUserByAccount(String account) throws OrgException {
		try{
			OrgDAOHelper daoHelper= this._daoHelper;
			UserDAO userDAO = new UserDAO(daoHelper.getInfoClass(daoHelper.getUserInfoClassName()),daoHelper);
			return userDAO.getUserByAccount(account);
		}catch(DAOException dex){
			throw new OrgException(dex);
		}
	}

	/**
	 * Lists users not marked deleted; a null filter is replaced by an empty FilterList so the
	 * deletion condition always has a list to join.
	 */
	@Override
	public ArrayList getUsers(FilterList filter) throws OrgException {
		try{
			OrgDAOHelper daoHelper= this._daoHelper;
			UserDAO userDAO = new UserDAO(daoHelper.getInfoClass(daoHelper.getUserInfoClassName()),daoHelper);
			if (filter==null){
				filter = new FilterList();
			}
			// The isDeleted = "0" condition is added to the object the caller passed in, not to a
			// copy, so a FilterList reused for a later call still carries it.
			filter.add(daoHelper.getUserInfoClassName(), "=", "isDeleted", "0");
			return userDAO.list(filter);
		}catch(DAOException dex){
			throw new OrgException(dex);
		}
	}

	/**
	 * Mirror of getUsers that selects rows whose isDeleted value is "1" instead of "0"; the null
	 * handling and the adding to the caller's list are the same.
	 */
	@Override
	public ArrayList getUsersDeleted(FilterList filter) throws OrgException {
		try{
			OrgDAOHelper daoHelper= this._daoHelper;
			UserDAO userDAO = new UserDAO(daoHelper.getInfoClass(daoHelper.getUserInfoClassName()),daoHelper);
			if (filter==null){
				filter = new FilterList();
			}
			filter.add(daoHelper.getUserInfoClassName(), "=", "isDeleted", "1");
			return userDAO.list(filter);
		}catch(DAOException dex){
			throw new OrgException(dex);
		}
	}

	/**
	 * Team counterpart of getUser, resolving the class named by getTeamInfoClassName.
	 */
	@Override
	public TeamInfo getTeam(String teamId) throws OrgException {
		try{
			OrgDAOHelper daoHelper= this._daoHelper;
			TeamDAO teamDAO = new TeamDAO(daoHelper.getInfoClass(daoHelper.getTeamInfoClassName()),daoHelper);
			return teamDAO.getTeam(teamId);
		}catch(DAOException dex){
			throw new OrgException(dex);
		}
	}

	/**
	 * Same path as getTeam, keyed on the team name.
	 */
	@Override
	public TeamInfo getTeamByName(String teamName) throws OrgException {
		try{
			OrgDAOHelper daoHelper= this._daoHelper;
			TeamDAO teamDAO = new TeamDAO(daoHelper.getInfoClass(daoHelper.getTeamInfoClassName()),daoHelper);
			return teamDAO.getTeamByName(teamName);
		}catch(DAOException dex){
			throw new OrgException(dex);
		}
	}

	/**
	 * Team counterpart of getUsers: the isDeleted = "0" condition is tagged with the team info
	 * class name, not the user one, and lands on the caller's list.
	 */
	@Override
	public ArrayList getTeams(FilterList filter) throws OrgException {
		try{
			OrgDAOHelper daoHelper= this._daoHelper;
			TeamDAO teamDAO = new TeamDAO(daoHelper.getInfoClass(daoHelper.getTeamInfoClassName()),daoHelper);
			if (filter==null){
				filter = new FilterList();
			}
			filter.add(daoHelper.getTeamInfoClassName(), "=", "isDeleted", "0");
			return teamDAO.list(filter);
		}catch(DAOException dex){
			throw new OrgException(dex);
		}
	}

	/**
	 * Deleted teams only, with isDeleted = "1"; otherwise identical to getTeams.
	 */
	@Override
	public ArrayList getTeamsDeleted(FilterList filter) throws OrgException {
		try{
			OrgDAOHelper daoHelper= this._daoHelper;
			TeamDAO teamDAO = new TeamDAO(daoHelper.getInfoClass(daoHelper.getTeamInfoClassName()),daoHelper);
			if (filter==null){
				filter = new FilterList();
			}
			filter.add(daoHelper.getTeamInfoClassName(), "=", "isDeleted", "1");
			return teamDAO.list(filter);
		}catch(DAOException dex){
			throw new OrgException(dex);
		}
	}

	/**
	 * Fetches the link between a team and a user. The DAO result is cast to MemberUserInfo, so the
	 * configured member-user info class must be one; otherwise a ClassCastException escapes
	 * without being wrapped as OrgException.
	 */
	@Override
	public MemberUserInfo getMemberUser(String teamId, String userId) throws OrgException {
		try{
			OrgDAOHelper daoHelper= this._daoHelper;
			MemberUserDAO memberUserDAO = new MemberUserDAO(daoHelper.getInfoClass(daoHelper.getMemberUserInfoClassName()),daoHelper);
			return (MemberUserInfo)memberUserDAO.getMember(teamId, userId);
		}catch(DAOException dex){
			throw new OrgException(dex);
		}
	}

	/**
	 * Unlike the user and team lists, this adds no isDeleted condition and does no null
	 * replacement; the filter goes to the DAO unchanged, null included.
	 */
	@Override
	public ArrayList getMemberUsers(FilterList filter) throws OrgException {
		try{
			OrgDAOHelper daoHelper= this._daoHelper;
			MemberUserDAO memberUserDAO = new MemberUserDAO(daoHelper.getInfoClass(daoHelper.getMemberUserInfoClassName()),daoHelper);
			return memberUserDAO.list(filter);
		}catch(DAOException dex){
			throw new OrgException(dex);
		}
	}

	/**
	 * Same as getMemberUser for team-in-team links, with tmId as the second key and a cast to
	 * MemberTeamInfo.
	 */
	@Override
	public MemberTeamInfo getMemberTeam(String teamId, String tmId) throws OrgException {
		try{
			OrgDAOHelper daoHelper= this._daoHelper;
			MemberTeamDAO memberTeamDAO = new MemberTeamDAO(daoHelper.getInfoClass(daoHelper.getMemberTeamInfoClassName()),daoHelper);
			return (MemberTeamInfo)memberTeamDAO.getMember(teamId, tmId);
		}catch(DAOException dex){
			throw new OrgException(dex);
		}
	}

	/**
	 * Filter forwarded as given, with no deletion condition added.
	 */
	@Override
	public ArrayList getMemberTeams(FilterList filter) throws OrgException {
		try{
			OrgDAOHelper daoHelper= this._daoHelper;
			MemberTeamDAO memberTeamDAO = new MemberTeamDAO(daoHelper.getInfoClass(daoHelper.getMemberTeamInfoClassName()),daoHelper);
			return memberTeamDAO.list(filter);
		}catch(DAOException dex){
			throw new OrgException(dex);
		}
	}

	/**
	 * Looks up one relation row by all four keys together; the result is cast to UserRelationInfo,
	 * under the same class-configuration rule as getMemberUser.
	 */
	@Override
	public UserRelationInfo getUserRelation(String userId, String relation, String subId, String type)
			throws OrgException {
		try{
			OrgDAOHelper daoHelper= this._daoHelper;
			UserRelationDAO userRelationDAO = new UserRelationDAO(daoHelper.getInfoClass(daoHelper.getUserRelationInfoClassName()),daoHelper);
			return (UserRelationInfo)userRelationDAO.getRelation(userId, relation, subId, type);
		}catch(DAOException dex){
			throw new OrgException(dex);
		}
	}

	/**
	 * Relation rows matching the filter, forwarded without an isDeleted condition or null
	 * replacement.
	 */
	@Override
	public ArrayList getUserRelations(FilterList filter) throws OrgException {
		try{
			OrgDAOHelper daoHelper= this._daoHelper;
			UserRelationDAO userRelationDAO = new UserRelationDAO(daoHelper.getInfoClass(daoHelper.getUserRelationInfoClassName()),daoHelper);
			return userRelationDAO.list(filter);
		}catch(DAOException dex){
			throw new OrgException(dex);
		}
	}

	/**
	 * Team counterpart of getUserRelation, cast to TeamRelationInfo.
	 */
	@Override
	public TeamRelationInfo getTeamRelation(String teamId, String relation, String subId, String type)
			throws OrgException {
		try{
			OrgDAOHelper daoHelper= this._daoHelper;
			TeamRelationDAO teamRelationDAO = new TeamRelationDAO(daoHelper.getInfoClass(daoHelper.getTeamRelationInfoClassName()),daoHelper);
			return (TeamRelationInfo)teamRelationDAO.getRelation(teamId, relation, subId, type);
		}catch(DAOException dex){
			throw new OrgException(dex);
		}
	}

	/**
	 * Filter forwarded unchanged to the team relation DAO.
	 */
	@Override
	public ArrayList getTeamRelations(FilterList filter) throws OrgException {
		try{
			OrgDAOHelper daoHelper= this._daoHelper;
			TeamRelationDAO teamRelationDAO = new TeamRelationDAO(daoHelper.getInfoClass(daoHelper.getTeamRelationInfoClassName()),daoHelper);
			return teamRelationDAO.list(filter);
		}catch(DAOException dex){
			throw new OrgException(dex);
		}
	}

	/**
	 * TeamContainDAO already returns the typed object, so unlike the member and relation lookups
	 * no cast is needed here.
	 */
	@Override
	public TeamContainInfo getTeamContain(String teamId, String ctId) throws OrgException {
		try{
			OrgDAOHelper daoHelper= this._daoHelper;
			TeamContainDAO teamContainDAO = new TeamContainDAO(daoHelper.getInfoClass(daoHelper.getTeamContainInfoClassName()),daoHelper);
			return teamContainDAO.getTeamContain(teamId, ctId);
		}catch(DAOException dex){
			throw new OrgException(dex);
		}
	}

	/**
	 * Containment rows matching the filter, passed through as given.
	 */
	@Override
	public ArrayList getTeamContains(FilterList filter) throws OrgException {
		try{
			OrgDAOHelper daoHelper= this._daoHelper;
			TeamContainDAO teamContainDAO = new TeamContainDAO(daoHelper.getInfoClass(daoHelper.getTeamContainInfoClassName()),daoHelper);
			return teamContainDAO.list(filter);
		}catch(DAOException dex){
			throw new OrgException(dex);
		}
	}

	/**
	 * Only userFilter gets the null replacement and the isDeleted = "0" condition; field and
	 * filterIn are forwarded to UserDAO.getUsersInCondition exactly as received.
	 */
	@Override
	public ArrayList getUsersInCondition(String field, FilterList filterIn, FilterList userFilter) throws OrgException {
		try{
			OrgDAOHelper daoHelper= this._daoHelper;
			UserDAO userDAO = new UserDAO(daoHelper.getInfoClass(daoHelper.getUserInfoClassName()),daoHelper);
			if (userFilter==null){
				userFilter = new FilterList();
			}
			userFilter.add(daoHelper.getUserInfoClassName(), "=", "isDeleted", "0");
			return userDAO.getUsersInCondition(field, filterIn, userFilter);
		}catch(DAOException dex){
			throw new OrgException(dex);
		}
	}

	/**
	 * Six-argument overload: both inner filters and the two extra field names go through
	 * untouched, and only the last filter is narrowed to non-deleted users.
	 */
	@Override
	public ArrayList getUsersInCondition(String field, FilterList filterIn1, FilterList filterIn2, String field1,
			String field2, FilterList filter) throws OrgException {
		try{
			OrgDAOHelper daoHelper= this._daoHelper;
			UserDAO userDAO = new UserDAO(daoHelper.getInfoClass(daoHelper.getUserInfoClassName()),daoHelper);
			if (filter==null){
				filter = new FilterList();
			}
			filter.add(daoHelper.getUserInfoClassName(), "=", "isDeleted", "0");
			return userDAO.getUsersInCondition(field, filterIn1, filterIn2, field1, field2, filter);
		}catch(DAOException dex){
			throw new OrgException(dex);
		}
	}

	/**
	 * Forwards teamId unchanged and narrows userFilter to non-deleted users in the same way as
	 * getUsers.
	 */
	@Override
	public ArrayList getUsersInTeamContain(String teamId, FilterList userFilter) throws OrgException {
		try{
			OrgDAOHelper daoHelper= this._daoHelper;
			UserDAO userDAO = new UserDAO(daoHelper.getInfoClass(daoHelper.getUserInfoClassName()),daoHelper);
			if (userFilter==null){
				userFilter = new FilterList();
			}
			userFilter.add(daoHelper.getUserInfoClassName(), "=", "isDeleted", "0");
			return userDAO.getUsersInTeamContain(teamId, userFilter);
		}catch(DAOException dex){
			throw new OrgException(dex);
		}
	}

	/**
	 * Team version of getUsersInCondition: teamFilter receives the deletion condition under the
	 * team info class name, and filterIn is passed on as given.
	 */
	@Override
	public ArrayList getTeamsInCondition(String field, FilterList filterIn, FilterList teamFilter)
			throws OrgException {
		try{
			OrgDAOHelper daoHelper= this._daoHelper;
			TeamDAO teamDAO = new TeamDAO(daoHelper.getInfoClass(daoHelper.getTeamInfoClassName()),daoHelper);
			if (teamFilter==null){
				teamFilter = new FilterList();
			}
			teamFilter.add(daoHelper.getTeamInfoClassName(), "=", "isDeleted", "0");
			return teamDAO.getTeamsInCondition(field, filterIn, teamFilter);
		}catch(DAOException dex){
			throw new OrgException(dex);
		}
	}

	/**
	 * teamFilter gets the same isDeleted = "0" condition as in getTeamsInCondition, while
	 * filterNotIn is forwarded untouched to the DAO's NotIn query.
	 */
	@Override
	public ArrayList getTeamsNotInCondition(String field, FilterList filterNotIn, FilterList teamFilter)
			throws OrgException {
		try{
			OrgDAOHelper daoHelper= this._daoHelper;
			TeamDAO teamDAO = new TeamDAO(daoHelper.getInfoClass(daoHelper.getTeamInfoClassName()),daoHelper);
			if (teamFilter==null){
				teamFilter = new FilterList();
			}
			teamFilter.add(daoHelper.getTeamInfoClassName(), "=", "isDeleted", "0");
			return teamDAO.getTeamsNotInCondition(field, filterNotIn, teamFilter);
		}catch(DAOException dex){
			throw new OrgException(dex);
		}
	}

}
