/*
 * Answers account and organisation queries by delegating to the OrgQHelper organisation API,
 * returning users as the zentefen UserInfo model and organisations as TeamInfo. Every lookup goes
 * through one lazily created OrgQHelper kept in _orgQHelpler. Relation queries are built as
 * FilterList conditions on TeamRelationInfo or UserRelationInfo fields, and each matching relation
 * is then resolved to a user or team with a second lookup. OrgException is printed and swallowed,
 * so depending on the method the caller receives an empty or partly filled list, an empty
 * placeholder object, false or null instead of an exception.
 */
package com.lanrelio.security.spi.zentefen;

import com.lanrelio.security.model.OrganInfo;
import com.lanrelio.security.model.UserInfo;
import com.lanrelio.security.model.zentefen.TeamInfo;
import com.lanrelio.security.model.zentefen.ext.ZentefenExtConfigUtil;
import com.lanrelio.security.spi.AccountService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import zentefen.platform.OrgQHelper;

import wfc.facility.org.common.TeamContainInfo;
import wfc.facility.org.common.TeamRelationInfo;
import wfc.facility.org.common.UserRelationInfo;
import wfc.facility.org.exception.OrgException;
import wfc.facility.util.FilterList;

public class AccountServiceImpl implements AccountService {

	@Override
	public Map getExtentionOrganInfo(String organId) {
		// The empty map is returned only when getOrgan yields null. For a null or empty id,
		// getOrgan returns a placeholder TeamInfo, so the result is that placeholder's ext info
		// rather than this map.
		Map<String,Object> map = new HashMap<String,Object>();
		OrganInfo organInfo = getOrgan(organId);
		if(null!=organInfo){
			map = organInfo.getExtInfo();
		}
		
		
		return map;
	}

	
	@Override
	public Map getExtentionUserInfo(String userId) {
		Map<String,Object> map = new HashMap<String,Object>();
		// Follows the same rule as getExtentionOrganInfo, built on getUser and its placeholder for
		// a null or empty id.
		UserInfo userInfo = getUser(userId);
		if(null!=userInfo){
			map = userInfo.getExtInfo();
		}
		return map;
	}
	
	@Override
	public List getTeamsByUserId(String userId, String relationType,boolean hasPublic) {
		
		List teamList = new ArrayList();
		FilterList filterList = new FilterList();
		// Selects team relations of type "P" whose subId matches the user through "like" and whose
		// relation equals relationType. When hasPublic is false, relations with a null appId are
		// excluded.
		filterList.add(TeamRelationInfo.class.getName(), "like", "subId", userId);
		filterList.add(TeamRelationInfo.class.getName(), "=", "relation", relationType);	
		filterList.add(TeamRelationInfo.class.getName(), "=", "type", "P");
		if(!hasPublic)
			filterList.add(TeamRelationInfo.class.getName(), "!=", "appId", null);	
		
		
		
		try {
			List relationlist = getOrgQHelper().getTeamRelations(filterList);
			
			// Each relation's mainId is resolved to its team. An OrgException here stops the loop,
			// so the teams added before it are still returned.
			for(Iterator it = relationlist.iterator();it.hasNext();){
				teamList.add(getOrgQHelper().getTeam(((TeamRelationInfo)it.next()).mainId));
			}
		} catch (OrgException e) {
			e.printStackTrace();
		}
		return teamList;
	}
	
	
	@Override
	public List getTeamsByUserIdAndAppId(String userId, String relationType,String appId,boolean hasPublic) {
		
		List teamList = new ArrayList();
		FilterList filterList = new FilterList();
		filterList.add(TeamRelationInfo.class.getName(), "like", "subId", userId);
		filterList.add(TeamRelationInfo.class.getName(), "=", "relation", relationType);	
		filterList.add(TeamRelationInfo.class.getName(), "=", "type", "P");
		// With hasPublic the appId condition uses "in" with a value built from appId. Appending
		// ',' and then replacing every ',' with '#' turns "A1" into "A1#". Without hasPublic the
		// appId must match exactly.
		if(hasPublic){
			StringBuffer sbuffer = new StringBuffer();
			sbuffer.append(appId).append(',');
			sbuffer.append("");
			String temp = sbuffer.toString().replace(',', '#');
			filterList.add(TeamRelationInfo.class.getName(), "in", "appId", temp);
		}
		else
			filterList.add(TeamRelationInfo.class.getName(), "=", "appId", appId);			
		
		
		try {
			List relationlist = getOrgQHelper().getTeamRelations(filterList);
			
			for(Iterator it = relationlist.iterator();it.hasNext();){
				teamList.add(getOrgQHelper().getTeam(((TeamRelationInfo)it.next()).mainId));
			}
		} catch (OrgException e) {
			e.printStackTrace();
		}
		return teamList;
	}
	
	
	
	/**
	 * Shared by the sub-team and sub-user queries. It lists relations whose mainId equals teamId
	 * and whose type is the given code, and resolves each subId as a user for "P" or as a team for
	 * "T". Any other code yields an empty list. The relation condition is added only when
	 * relationType is non-empty.
	 */
	private List getSubItemsByTeamId(String teamId, String relationType,boolean hasPublic,String type) {
		
		
		List itemList = new ArrayList();
		FilterList filterList = new FilterList();
		filterList.add(TeamRelationInfo.class.getName(), "=", "mainId", teamId);
		filterList.add(TeamRelationInfo.class.getName(), "=", "type", type);

		if(null!=relationType&&!(("").equals(relationType)))
			filterList.add(TeamRelationInfo.class.getName(), "=", "relation", relationType);	
		if(!hasPublic)
			filterList.add(TeamRelationInfo.class.getName(), "!=", "appId", null);
		
		try {
			List relationlist = getOrgQHelper().getTeamRelations(filterList);
			
			for(Iterator it = relationlist.iterator();it.hasNext();){
				TeamRelationInfo model = (TeamRelationInfo)it.next();
				String subId = model.subId;
				// Relations with a null or empty subId are skipped, so the result can be shorter
				// than the number of matching relations.
				if(null!=subId&&!(("").equals(subId))){
					if(type.equals("P"))
						itemList.add(getOrgQHelper().getUser(subId));
					else if(type.equals("T"))
						itemList.add(getOrgQHelper().getTeam(subId));
				}
			}
		} catch (OrgException e) {
			e.printStackTrace();
		}
		return itemList;
	}
	
	/**
	 * Differs from getSubItemsByTeamId in three ways: mainId is matched with "like", the relation
	 * condition is added for any non-null relationType (including an empty one), and appId is
	 * always constrained.
	 */
	private List getSubItemsByTeamIdAndAppId(String teamId, String relationType,String appId,boolean hasPublic,String type) {
		
		
		List itemList = new ArrayList();
		FilterList filterList = new FilterList();
		filterList.add(TeamRelationInfo.class.getName(), "like", "mainId", teamId);	
		if(null!=relationType)
			filterList.add(TeamRelationInfo.class.getName(), "=", "relation", relationType);	
		filterList.add(TeamRelationInfo.class.getName(), "=", "type", type);
		// With hasPublic, a nested FilterList is attached as a group_or entry, so a relation
		// matches when its appId equals the given appId or is null. Otherwise only the exact appId
		// matches.
		if(hasPublic){
			FilterList temp = new FilterList();
			temp.add(TeamRelationInfo.class.getName(), "=", "appId", appId);
			temp.add(TeamRelationInfo.class.getName(), "=", "appId", null);
			filterList.add(TeamRelationInfo.class.getName(), "group_or", "GROUP_OR", temp);
			
		}
		else 
			filterList.add(TeamRelationInfo.class.getName(), "=", "appId", appId);
		
		try {
			List relationlist = getOrgQHelper().getTeamRelations(filterList);
			
			for(Iterator it = relationlist.iterator();it.hasNext();){
				TeamRelationInfo model = (TeamRelationInfo)it.next();
				String subId = model.subId;
				if(null!=subId&&!(("").equals(subId))){
					if(type.equals("P"))
						itemList.add(getOrgQHelper().getUser(subId));
					else if(type.equals("T"))
						itemList.add(getOrgQHelper().getTeam(subId));
				}
			}
		} catch (OrgException e) {
			e.printStackTrace();
		}
		return itemList;
	}
	
	
	
	/**
	 * These four public methods differ only in the type code they pass: "T" returns teams and "P"
	 * returns users.
	 */
	@Override
	public List getSubTeamsByTeamId(String teamId, String relationType,boolean hasPublic){
		return getSubItemsByTeamId(teamId,relationType,hasPublic,"T");
	}
	
	@Override
	public List getSubUsersByTeamId(String teamId, String relationType,boolean hasPublic){
		return getSubItemsByTeamId(teamId,relationType,hasPublic,"P");
	}
	
	@Override
	public List getSubTeamsByTeamIdAndAppId(String teamId, String relationType,String appId,boolean hasPublic){
		return getSubItemsByTeamIdAndAppId(teamId,relationType,appId,hasPublic,"T");
	}
	
	@Override
	public List getSubUsersByTeamIdAndAppId(String teamId, String relationType,String appId,boolean hasPublic){
		return getSubItemsByTeamIdAndAppId(teamId,relationType,appId,hasPublic,"P");
	}
	
	
	@Override
	public List getUsersByUserId(String userId, String relationType,
			boolean hasPublic) {
		List userlist = new ArrayList();
		List relationList = new ArrayList();
		List tempList = null;
		FilterList filterList = new FilterList();
		// Matches user-to-user relations of type "P" whose subId matches userId through "like",
		// then returns the users named by each relation's mainId.
		filterList.add(UserRelationInfo.class.getName(),
				"like", "subId", userId);
		filterList.add(UserRelationInfo.class.getName(),
				"=", "relation", relationType);
		filterList.add(UserRelationInfo.class.getName(),
				"=", "type", "P");

		try {
			tempList = getOrgQHelper().getUserRelations(filterList);
			if (null != tempList && tempList.size() > 0) {
				relationList.addAll(tempList);
			}
		} catch (OrgException e1) {
			e1.printStackTrace();
		}

		// Each user lookup has its own try, so a failed lookup skips only that relation; the
		// team-relation methods stop at the first failure instead.
		for (int i = 0; i < relationList.size(); i++) {
			UserRelationInfo temp = (UserRelationInfo) relationList.get(i);
			try {
				userlist.add(getOrgQHelper().getUser(temp.mainId));
			} catch (OrgException e) {
				e.printStackTrace();
			}
		}
		return userlist;
	}
	
	
	@Override
	public List getUsersByUserIdAndAppId(String userId, String relationType,
			String appId, boolean hasPublic) {
		List userlist = new ArrayList();
		List relationList = new ArrayList();
		List tempList = null;
		FilterList filterList = new FilterList();
		filterList.add(UserRelationInfo.class.getName(), "like", "subId",
				userId);
		filterList.add(UserRelationInfo.class.getName(), "=", "relation",
				relationType);
		filterList.add(UserRelationInfo.class.getName(), "=", "type", "P");
		// This variant adds an exact appId condition to the same relation query as
		// getUsersByUserId.
		filterList.add(UserRelationInfo.class.getName(), "=", "appId", appId);

		try {
			tempList = getOrgQHelper().getUserRelations(filterList);
			if (null != tempList && tempList.size() > 0) {
				relationList.addAll(tempList);
			}
		} catch (OrgException e1) {
			e1.printStackTrace();
		}

		for (int i = 0; i < relationList.size(); i++) {
			UserRelationInfo temp = (UserRelationInfo) relationList.get(i);
			try {
				userlist.add(getOrgQHelper().getUser(temp.mainId));
			} catch (OrgException e) {
				e.printStackTrace();
			}
		}
		return userlist;
	}


	/**
	 * Holds the helper that getOrgQHelper creates on first use and reuses afterwards. Because the
	 * field is protected, a subclass can assign it beforehand, and that instance will then be
	 * used.
	 */
	protected OrgQHelper _orgQHelpler = null;
	
	private OrgQHelper getOrgQHelper(){
		try {
			// If the constructor throws, the error is printed and null is returned. The field
			// stays null, so the next call tries to create the helper again.
			if (_orgQHelpler == null) {
				_orgQHelpler = new OrgQHelper();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return _orgQHelpler;
	}
	
	@Override
	public UserInfo getUser(String userId) {
		// A null or empty id, or an OrgException, returns this empty placeholder rather than null.
		// A found user must be the zentefen UserInfo subtype, because an uncaught cast follows the
		// lookup.
		UserInfo userInfo = new com.lanrelio.security.model.zentefen.UserInfo();
		try {
			if (userId != null && !(("").equals(userId)))
				userInfo = (com.lanrelio.security.model.zentefen.UserInfo) getOrgQHelper().getUser(userId);
		} catch (OrgException e) {
			e.printStackTrace();
		}
		
		return userInfo;
	}

	@Override
	public UserInfo getUserByAccount(String loginName) {
		// Uses the same placeholder rule as getUser, keyed by login name instead of id.
		UserInfo userInfo = new com.lanrelio.security.model.zentefen.UserInfo();
		try {
			if (null!=loginName && !(("").equals(loginName))){
				userInfo = (com.lanrelio.security.model.zentefen.UserInfo)getOrgQHelper().getUserByAccount(loginName);
				
			}
		
		} catch (OrgException e) {
			e.printStackTrace();
		}
		
		return userInfo;
	}

	@Override
	public List getUsersByName(String userName) {
		List userInfoList = new ArrayList();
		try {
			if (userName != null && !(("").equals(userName))) {
				FilterList filter = new FilterList();
				// The name condition is set on the wfc UserInfo class name and uses "like". A null
				// or empty name returns an empty list without running a query.
				filter.add(wfc.facility.org.common.UserInfo.class.getName(),"like","name",userName);
				userInfoList = getOrgQHelper().getUsers(filter);
			}
		} catch (OrgException e) {
			e.printStackTrace();
		}
		System.out.println(userInfoList.size());
		return userInfoList;
	}

	@Override
	public List getUsersByFilter() {
		return null;
	}

	@Override
	public OrganInfo getOrgan(String organId) {
		// A null or empty id, or an OrgException, returns an empty TeamInfo. When the lookup
		// returns null for an unknown id, that null is returned.
		OrganInfo teamInfo = new TeamInfo();
		try {
			if (organId != null && !(("").equals(organId)))
				teamInfo = (TeamInfo) getOrgQHelper().getTeam(organId);
		} catch (OrgException e) {
			e.printStackTrace();
		}
		return teamInfo;
	}

	@Override
	public OrganInfo getOrganByCode(String organCode) {
		return null;
	}

	@Override
	public List getOrgansByName(String organName) {
		List teamInfoList = new ArrayList();
		try {
			if (organName != null && !(("").equals(organName))) {
				FilterList filter = new FilterList();
				// The name is matched through "like" on TeamInfo's teamName field.
				filter.add(TeamInfo.class.getName(), "like", "teamName", organName);
				teamInfoList = getOrgQHelper().getTeams(filter);
			}

		} catch (OrgException e) {
			e.printStackTrace();
		}

		return teamInfoList;

	}

	@Override
	public List getParentOrgans(String organId) {
		List teamInfoList = new ArrayList();
		try {
			// Parents are the teams that list organId as a member team.
			if (organId != null && !(("").equals(organId)))
				teamInfoList = getOrgQHelper().getTeamsByMemberTeam(organId);
		} catch (OrgException e) {
			e.printStackTrace();
		}
		return teamInfoList;
		
	}

	@Override
	public List getChildOrgans(String organId) {
		List teamInfoList = new ArrayList();
		try {
			// Children are the direct member teams of organId. getAllChildOrgans reads the
			// containment records instead.
			if (organId != null && !(("").equals(organId)))
				teamInfoList = getOrgQHelper().getMemberTeams(organId);
		} catch (OrgException e) {
			e.printStackTrace();
		}
		return teamInfoList;
	}
	
	
	@Override
	public List getAllChildOrgans(String organId) {
		
		List teamInfoList = new ArrayList();
		
		try{
		FilterList filter = new FilterList();
		// Unlike the other lookups, organId is not checked for null or empty before the query.
		// Each TeamContainInfo row with this teamId contributes the team named by its ctId.
		filter.add(TeamContainInfo.class.getName(), "=", "teamId", organId);
		ArrayList teamContainList = getOrgQHelper().getTeamContains(filter);
		teamInfoList  = new ArrayList();
		if (teamContainList != null){
			for (int i = 0; i < teamContainList.size(); i++) {
				TeamContainInfo teamContainInfo = (TeamContainInfo) teamContainList.get(i);
				// An OrgException during this loop leaves the teams added so far in the returned
				// list.
				teamInfoList.add(getOrgQHelper().getTeam(teamContainInfo.ctId));
			}
		}}catch (OrgException e) {
			e.printStackTrace();
		}
		return teamInfoList;
	}

	@Override
	public List getBrotherOrgans(String organId) {
		return null;
	}

	@Override
	public List getTopOrgansByOrgan(String organId) {
		List teamInfoList = new ArrayList();
		if (organId != null && !(("").equals(organId)))
			teamInfoList = getOrgQHelper().getTopTeamsByTeam(organId);
		return teamInfoList;

	}
	
	@Override
	public List getTopOrgans() {
		List teamInfoList = new ArrayList();
		teamInfoList = getOrgQHelper().getTopTeams();
		return teamInfoList;

	}

	@Override
	public List getUsersByOrgan(String organId) {
		
		List userInfoList = new ArrayList();
		try {
			if (organId != null && !(("").equals(organId))){
				userInfoList = getOrgQHelper().getUsersByTeam(organId);
			}
		} catch (OrgException e) {
			e.printStackTrace();
		}
		return userInfoList;
		
	}

	@Override
	public List getOrgansByUser(String userId) {
		List teamInfoList = new ArrayList();
		try {
			if (userId != null && !(("").equals(userId)))
				teamInfoList = getOrgQHelper().getUserTeams(userId);
		} catch (OrgException e) {
			e.printStackTrace();
		}

		return teamInfoList;
		
	}

	@Override
	public boolean isUserInOrgan(String userId, String organId) {
		boolean isInOrgan = false;
		try {
			// Both ids must be non-empty, otherwise the result is false. The helper takes the team
			// id first and the user id second.
			if (organId != null && !(("").equals(organId)) && userId != null
					&& !(("").equals(userId)))
				isInOrgan = getOrgQHelper().isUserInTeam(organId, userId);
		} catch (OrgException e) {
			e.printStackTrace();
		}

		return isInOrgan;
	}

	@Override
	public List getAdminsByOrgan(String organId) {
		return null;
	}

	@Override
	public boolean isAdminOfOrgan(String userId, String organId) {
		return false;
	}

	@Override
	public UserInfo getUserByCert(String certificate) {
		// Matches on the "ca" field of the user bean named by ZentefenExtConfigUtil. The first match
		// is returned; no match or an OrgException gives null, unlike getUser.
		FilterList filter = new FilterList();
		filter.add(ZentefenExtConfigUtil.getExtUserInfoBeanName(), "=", "ca", certificate);
		try {
			List list = getOrgQHelper().getUsers(filter);
			if (null == list || list.size() <= 0) {
				return null;
			}
			// If several users share the same certificate value, the one returned depends on the
			// order of the list that OrgQHelper returns.
			return (UserInfo) list.get(0);
		} catch (OrgException e) {
			e.printStackTrace();
			return null;
		}
	}

}
