package wfc.facility.org.service;

import java.io.File;
import java.util.ArrayList;

import wfc.facility.org.common.MemberTeamInfo;
import wfc.facility.org.common.MemberUserInfo;
import wfc.facility.org.common.TeamContainInfo;
import wfc.facility.org.common.TeamInfo;
import wfc.facility.org.common.TeamRelationInfo;
import wfc.facility.org.common.UserInfo;
import wfc.facility.org.common.UserRelationInfo;
import wfc.facility.org.exception.OrgException;

/**
 * Declares the same nine configuration setters as OrgManage, and OrgBaseHelper.getOrgQuery calls
 * all of them. The list queries take a FilterList that may itself contain FilterLists. They return
 * an untyped ArrayList whose items are the matching info objects, so callers must cast each item.
 */
public interface OrgQuery {
    /**
     * 设定DAO辅助类
     * @param daoHelperClassName DAO辅助类类名
     */
    public void setDAOHelper(String daoHelperClassName) throws OrgException;

    /**
     * 设定转换规则类
     */
    public void setConversionRule(String conversionRuleClassName) throws
            OrgException;

    /**
     * 设定User类
     */
    public int setUserInfoClassName(String className) throws OrgException;

    /**
     * 设定Team类
     */
    public int setTeamInfoClassName(String className) throws OrgException;

    /**
     * 设定MemberTeam类
     */
    public int setMemberTeamInfoClassName(String className) throws OrgException;

    /**
     * 设定MemberUser类
     */
    public int setMemberUserInfoClassName(String className) throws
            OrgException;

    /**
     * 设定TeamContain类
     */
    public int setTeamContainInfoClassName(String className) throws
            OrgException;

    /**
     * 设定TeamRelation类
     */
    public int setTeamRelationInfoClassName(String className) throws
            OrgException;

    /**
     * 设定UserRelation类
     */
    public int setUserRelationInfoClassName(String className) throws
            OrgException;

    /**
     * 根据用户ID取得用户
     * @param userId 用户ID
     * @return 用户
     */
    public UserInfo getUser(String userId) throws OrgException;

    /**
     * 根据用户帐号取得用户
     * @param account 用户帐号
     * @return 用户
     */
    public UserInfo getUserByAccount(String account) throws OrgException;

    /**
     * 根据查询条件查询用户
     * @param filter 查询条件，为FilterList,并且可以包含FilterList
     * @return 用户信息，为UserInfo子项
     */
    public ArrayList getUsers(wfc.facility.util.FilterList filter) throws
            OrgException;

    /**
     * 取得已删除的用户
     * @param filter 查询条件，为FilterList,并且可以包含FilterList
     * @return 用户信息，为UserInfo子项
     */
    public ArrayList getUsersDeleted(wfc.facility.util.FilterList filter) throws
            OrgException;

    /**
     * 根据部门ID取得部门信息
     * @param teamId 部门ID
     * @return 部门信息
     */
    public TeamInfo getTeam(String teamId) throws OrgException;


    /**
     * 根据部门名称取得部门信息
     * @param teamName 部门名称
     * @return 部门信息
     */
    public TeamInfo getTeamByName(String teamName) throws OrgException;

    /**
     * 根据查询条件查询部门
     * @param filter 查询条件，为FilterList,并且可以包含FilterList
     * @return 部门信息，为TeamInfo子项
     */
    public ArrayList getTeams(wfc.facility.util.FilterList filter) throws
            OrgException;

    /**
     * 取得已删除的部门
     * @param filter 查询条件，为FilterList,并且可以包含FilterList
     * @return 部门信息，为TeamInfo子项
     */
    public ArrayList getTeamsDeleted(wfc.facility.util.FilterList filter) throws
            OrgException;

    /**
     * 取得用户与部门的关系
     * @param teamId 部门ID
     * @param userId 用户ID
     * @return 用户与部门的关系
     */
    public MemberUserInfo getMemberUser(String teamId, String userId) throws
            OrgException;

    /**
     * 根据查询条件查询用户与部门的关系
     * @param filter 查询条件，为FilterList,并且可以包含FilterList
     * @return 用户与部门的关系集合，为MemberUser子项
     */
    public ArrayList getMemberUsers(wfc.facility.util.FilterList filter) throws
            OrgException;

    /**
     * 取得部门与部门的关系
     * @param teamId 部门ID
     * @param subTeamId 下级部门ID
     * @return 部门与部门的关系
     */
    public MemberTeamInfo getMemberTeam(String teamId, String subTeamId) throws
            OrgException;

    /**
     * 根据查询条件查询部门与部门的关系
     * @param filter 查询条件，为FilterList,并且可以包含FilterList
     * @return 部门与部门的关系集合，为MemberTeam子项
     */
    public ArrayList getMemberTeams(wfc.facility.util.FilterList filter) throws
            OrgException;

    /**
       * 取得用户与部门的关系
       * @param teamId 所属部门
       * @param userId 上级用户
       * @return 用户与用户的关系
       */
    public UserRelationInfo getUserRelation(String teamId, String userId,
                                            String relationName,
                                            String relationType) throws
            OrgException;

    /**
     * 根据查询条件查询用户与用户的关系
     * @param filter 查询条件，为FilterList,并且可以包含FilterList
     * @return 用户与用户的关系集合，为UserRelation子项
     */

    public ArrayList getUserRelations(wfc.facility.util.FilterList
                                      filter) throws OrgException;


    /**
     * Returns one TeamRelationInfo matched on both ids plus the relation name and type. It is the
     * single-record counterpart of getTeamRelations and mirrors getUserRelation.
     */
    public TeamRelationInfo getTeamRelation(String teamId, String relation,
                                            String subId,
                                            String type) throws
            OrgException;

    /**
     * 根据查询条件查询组织与组织的关系
     * @param filter 查询条件，为FilterList,并且可以包含FilterList
     * @return 组织与组织的关系集合，为TeamRelation子项
     */
    public ArrayList getTeamRelations(wfc.facility.util.FilterList
                                      filter) throws OrgException;

    /**
     * Returns the single containment record between teamId and subTeamId. getTeamContains gives
     * the filtered list form.
     */
    public TeamContainInfo getTeamContain(String teamId,
                                            String subTeamId) throws
            OrgException;
    /**
     * 根据查询条件查询包含关系
     * @param filter 查询条件，为FilterList,并且可以包含FilterList
     * @return 包含关系集合，为TeamContain子项
     */
    public ArrayList getTeamContains(wfc.facility.util.FilterList filter) throws
            OrgException;

    /**
     * Returns the users whose userId is a value of field in the rows filterIn selects, and that
     * match userFilter.
     */
    public ArrayList getUsersInCondition(String field,wfc.facility.util.FilterList filterIn,wfc.facility.util.FilterList userFilter) throws OrgException;
    /**
     * This is the join form of the method above: field is taken from the rows of filterIn1 joined
     * to those of filterIn2 on field1 = field2.
     */
    public ArrayList getUsersInCondition(String field,wfc.facility.util.FilterList filterIn1,wfc.facility.util.FilterList filterIn2,
    		                             String field1,String field2,wfc.facility.util.FilterList userFilter) throws OrgException;

    //根据teamId取得包括下级部门在内所有用户，filter传入的是UserInfo
    public ArrayList getUsersInTeamContain(String teamId,wfc.facility.util.FilterList filter) throws OrgException;
    /**
     * This method and getTeamsNotInCondition take the same field, row filter and teamFilter arguments. Keep
     * their signatures in step when changing either one.
     */
    public ArrayList getTeamsInCondition(String field,wfc.facility.util.FilterList filterIn,wfc.facility.util.FilterList teamFilter) throws OrgException;
    public ArrayList getTeamsNotInCondition(String field,wfc.facility.util.FilterList filterNotIn,wfc.facility.util.FilterList teamFilter) throws OrgException;

    /**
     * This is the only member here that does not deal with organisation data, and the only one
     * declared to throw plain Exception. Callers must catch Exception, not just OrgException.
     */
    public void copyFiles(File f1, File f2) throws Exception;

}
