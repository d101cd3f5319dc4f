/*
 * Adapts the account-update interface to the platform organisation helpers: reads go through an
 * OrgQHelper and writes through an OrgMHelper, each created on first use and cached in a field
 * that every method shares. Before a team or user is written, the parse methods turn it into the
 * configured extended bean class by copying the object's bean properties and then its ext-info map
 * onto a new instance. The add and update methods first write the entity and then adjust its
 * memberships: teams are linked under each given parent, and users are attached to their team.
 * Failures are printed and turned into return values such as null, 0 or -1 rather than rethrown.
 */
package com.lanrelio.security.spi.zentefen;

import com.lanrelio.security.model.zentefen.TeamInfo;
import com.lanrelio.security.model.zentefen.UserInfo;
import com.lanrelio.security.model.zentefen.ext.ZentefenExtConfigUtil;
import com.lanrelio.security.spi.AccountUpdateService;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.beanutils.BeanUtils;

import zentefen.platform.OrgMHelper;
import zentefen.platform.OrgQHelper;

import wfc.facility.org.common.MemberTeamInfo;
import wfc.facility.org.common.MemberUserInfo;
import wfc.facility.org.exception.OrgException;
import wfc.facility.util.FilterList;

public class AccountUpdateServiceImpl implements AccountUpdateService {
    /**
     * 根据用户Id获得用户信息
     *
     * @param userId
     * @return
     */
    public UserInfo getUserInfoByUserId(String userId) {
        try {
            // A null or empty id returns null without querying the helper.
            if (userId == null || "".equals(userId)) {
                return null;
            }
            // The cast relies on the query helper returning this package's UserInfo type.
            return (UserInfo) this.getOrgQHelper().getUser(userId);
        } catch (OrgException e) {
            // The error is only printed and null is returned, so callers cannot tell a failed
            // lookup from a missing user.
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 根据机构Id获得机构信息
     *
     * @param teamId
     * @return
     */
    public TeamInfo getTeamInfoByTeamId(String teamId) {
        try {
            if (teamId == null || "".equals(teamId)) {
                return null;
            }
            return (TeamInfo) this.getOrgQHelper().getTeam(teamId);
        } catch (OrgException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 新增机构信息
     *
     * @param teamInfo
     * @param parentTeamIds
     * @return 机构ID
     */
    public String addTeamInfo(TeamInfo teamInfo, Set<String> parentTeamIds) {
        if (null != teamInfo) {
            // The helper receives the extended bean with ext-info entries as properties; if
            // conversion fails, the original object is used.
            teamInfo = this.parseTeamInfo2ExtTeamInfo(teamInfo);
            // Every new team gets this level, replacing any level the caller set.
            teamInfo.setTeamLevel("PLATFORM_TEAMLEVEL0");
            try {
                String teamId = this.getOrgMHelper().addTeam(teamInfo);
                // Parents are linked only when the helper returned a non-empty id; otherwise that
                // null or empty id is returned as is.
                if (null != teamId && !"".equals(teamId)) {
                    //将新增的机构批量挂到所给的上级机构中
                    MemberTeamInfo memberTeamInfo = null;
                    // With a null set the team is created without parents; each id in the set gets
                    // one link with the parent as teamId and the new team as memberId.
                    if (null != parentTeamIds) {
                        for (String s : parentTeamIds) {
                            memberTeamInfo = new MemberTeamInfo();
                            memberTeamInfo.teamId = s;
                            memberTeamInfo.memberId = teamId;
                            this.getOrgMHelper().addTeamToTeam(memberTeamInfo);
                        }
                    }
                }

                // If one parent link throws, the catch returns null even though the team and any
                // earlier links already exist.
                return teamId;
            } catch (OrgException e) {
                e.printStackTrace();
            }
        }
        return null;
    }


    /**
     * 根据机构Id删除机构
     *
     * @param teamId
     * @return
     */
    public int deleteTeamInfoByTeamId(String teamId) {
        try {
            // The id is passed without a blank check, the helper's result is returned as is, and 0
            // is returned on OrgException.
            return this.getOrgMHelper().delTeam(teamId);
        } catch (OrgException e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * 更新机构信息
     *
     * @param parentTeamIds
     * @param teamInfo
     * @return
     */
    public int updateTeamInfo(TeamInfo teamInfo, Set<String> parentTeamIds) {
        // Stays 0 when teamInfo is null.
        int result = 0;
        if (null != teamInfo) {
            teamInfo = this.parseTeamInfo2ExtTeamInfo(teamInfo);
            try {
                String teamId = teamInfo.getTeamId();
                System.out.println(teamId);
                // Memberships are rewritten only when setTeam returns 0, so 0 is treated as
                // success here.
                result = this.getOrgMHelper().setTeam(teamInfo);
                //更新上级机构
                if (0 == result) {
                    // All current parent links are removed before the given set is added; e.g. old
                    // parents {A, B} and new set {B, C} leave B and C, with B removed and linked
                    // again.
                    List<TeamInfo> oldList = this.getOrgQHelper().getTeamsByMemberTeam(teamId);
                    for (TeamInfo t : oldList) {
                        System.out.println(t.getTeamId());
                        this.getOrgMHelper().delTeamFromTeam(t.getTeamId(), teamId);
                    }
                    //将机构批量挂到所给的上级机构中
                    MemberTeamInfo memberTeamInfo = null;
                    // A null set leaves the team with no parents, because the old links are
                    // already gone.
                    if (null != parentTeamIds) {
                        for (String s : parentTeamIds) {
                            memberTeamInfo = new MemberTeamInfo();
                            memberTeamInfo.teamId = s;
                            memberTeamInfo.memberId = teamId;
                            this.getOrgMHelper().addTeamToTeam(memberTeamInfo);
                        }
                    }
                }
            } catch (OrgException e) {
                e.printStackTrace();
                // -1 marks failure apart from the 0 of success; a failure after setTeam can leave
                // only some links removed or added.
                result = -1;
            }
        }
        return result;
    }

    /**
     * 新增人员信息
     *
     * @param userInfo
     * @param teamIds
     * @return 用户ID
     */
    public String addUserInfo(UserInfo userInfo, Set<String> teamIds) {
        if (null != userInfo) {
            // Converted before writing so that the membership below reads ids from the extended
            // bean.
            userInfo = this.parseUserInfo2ExtUserInfo(userInfo);
            try {
                String userId = this.getOrgMHelper().addUser(userInfo);
                if (null != userId && !"".equals(userId)) {
                    //将新增的人员挂到机构中
                    MemberUserInfo memberUserInfo = new MemberUserInfo();
                    // The membership uses the team and user ids on the converted object, not the
                    // id returned by addUser.
                    memberUserInfo.teamId = userInfo.getTeamId();
                    memberUserInfo.memberId = userInfo.getUserId();
                    this.getOrgMHelper().addUserToTeam(memberUserInfo);
                }

                return userId;
            } catch (OrgException e) {
                e.printStackTrace();
            }
        }
        return null;
    }


    /**
     * 根据用户Id删除用户
     *
     * @param userId
     * @return
     */
    public int deleteUserInfoByUserId(String userId) {
        try {
            return this.getOrgMHelper().delUser(userId);
        } catch (OrgException e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * 更新人员信息
     *
     * @param userInfo
     * @param teamIds
     * @return
     */
    public int updateUserInfo(UserInfo userInfo, Set<String> teamIds) {
        int result = 0;
        if (null != userInfo) {
            userInfo = this.parseUserInfo2ExtUserInfo(userInfo);
            try {
                String userId = userInfo.getUserId();
                // The target team is taken from the organ id.
                String teamId = userInfo.getOrganId();
                // The stored record is read before setUser so that the old organ id is still
                // known.
                UserInfo temp = (UserInfo) this.getOrgQHelper().getUser(userId);
                result = this.getOrgMHelper().setUser(userInfo);
                // The user is moved only when a stored user exists and a non-null organ id
                // differs; e.g. stored T1 and new T2 remove the user from T1 and add it to T2,
                // while a null organ id leaves membership unchanged.
                if (null != temp && null != teamId && !teamId.equals(temp.getOrganId())) {
                    this.getOrgMHelper().delUserFromTeam(temp.getOrganId(), temp.getUserId());
                    MemberUserInfo memberUserInfo = new MemberUserInfo();
                    memberUserInfo.memberId = userId;
                    memberUserInfo.teamId = userInfo.getOrganId();
                    this.getOrgMHelper().addUserToTeam(memberUserInfo);
                }
            } catch (Exception e) {
                // Any exception is caught; the result keeps setUser's value if the failure came
                // later, and 0 otherwise.
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * 将wegov机构帐号对象转为扩展后的机构帐号对象。
     *
     * @param teamInfo
     * @return
     */
    public TeamInfo parseTeamInfo2ExtTeamInfo(TeamInfo teamInfo) {
        String teamInfoClassName = ZentefenExtConfigUtil.getExtTeamInfoBeanName();
        // Any object whose runtime class name differs from the configured name is copied,
        // including subclasses of that class.
        if (!teamInfoClassName.equals(teamInfo.getClass().getName())) {
            try {
                // The configured class needs an accessible no-argument constructor.
                Object obj = Class.forName(teamInfoClassName).newInstance();
                BeanUtils.copyProperties(obj, teamInfo);
                Map extInfo = teamInfo.getExtInfo();
                // Map keys are copied as property names after the bean properties, so an ext-info
                // entry overwrites a same-named property; a null map makes BeanUtils throw, so the
                // catch returns the original object.
                BeanUtils.copyProperties(obj, extInfo);
                // The configured class must be a TeamInfo subtype; a failed cast also ends in the
                // catch.
                return (TeamInfo) obj;
            } catch (Exception e) {
                e.printStackTrace();
                return teamInfo;
            }
        }
        return teamInfo;
    }

    /**
     * 将wegov个人帐号对象转为扩展后的个人帐号对象。
     *
     * @param userInfo
     * @return
     */
    public UserInfo parseUserInfo2ExtUserInfo(UserInfo userInfo) {
        String userInfoClassName = ZentefenExtConfigUtil.getExtUserInfoBeanName();
        // Works like the team conversion: same copy order and the same fallback to the original
        // object on any error.
        if (!userInfoClassName.equals(userInfo.getClass().getName())) {
            try {
                Object obj = Class.forName(userInfoClassName).newInstance();
                BeanUtils.copyProperties(obj, userInfo);
                Map extInfo = userInfo.getExtInfo();
                BeanUtils.copyProperties(obj, extInfo);
                return (UserInfo) obj;
            } catch (Exception e) {
                e.printStackTrace();
                return userInfo;
            }
        }
        return userInfo;
    }

    @Override
    public UserInfo getUserInfoByHrPeopleInfoId(String hrPeopleInfoId) {
        if (null == hrPeopleInfoId || "".equals(hrPeopleInfoId)) {
            return null;
        }
        FilterList filterList = new FilterList();
        // Filters on the extHrPeopleInfoId property of the configured extended user class.
        filterList.add(ZentefenExtConfigUtil.getExtUserInfoBeanName(), "=", "extHrPeopleInfoId", hrPeopleInfoId);
        try {
            List list = this.getOrgQHelper().getUsers(filterList);
            if (null == list || list.size() <= 0) return null;
            // When several users match, only the first is returned.
            return (UserInfo) list.get(0);
        } catch (OrgException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Cached helpers shared by every method, created on first use by the getters below.
     */
    protected OrgQHelper _orgQHelpler = null;
    protected OrgMHelper _orgMHelpler = null;

    /**
     * There is no locking; if construction throws, the field stays null and null is returned, so
     * the next call tries again.
     */
    private OrgQHelper getOrgQHelper() {
        try {
            if (_orgQHelpler == null) {
                _orgQHelpler = new OrgQHelper();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return _orgQHelpler;
    }

    private OrgMHelper getOrgMHelper() {
        try {
            if (_orgMHelpler == null) {
                _orgMHelpler = new OrgMHelper();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return _orgMHelpler;
    }

    /**
     * 获取某个机构的上级机构
     *
     * @param teamId
     * @return
     */
    public List getParentTeams(String teamId) {
        // Starts as an empty list, so a blank id or an OrgException returns an empty list rather
        // than null.
        List teamInfoList = new ArrayList();
        try {
            if (null != teamId && !"".equals(teamId)) {
                teamInfoList = this.getOrgQHelper().getTeamsByMemberTeam(teamId);
            }
        } catch (OrgException e) {
            e.printStackTrace();
        }
        return teamInfoList;
    }
}
