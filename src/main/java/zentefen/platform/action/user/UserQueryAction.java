/*
 * Searches users by the form's account, name, sex, rank and duty-level values, within one team or
 * within a team and the teams it contains, and returns one page of results. Each filled-in field
 * adds a FilterList condition; multi-valued request parameters are joined with '#' for "in"
 * conditions. When the separation flag is on, configured SEPARATION_USERID users are excluded.
 * After paging, mangRightList receives, for each user on the page, "true" or "false" for whether
 * the session user may manage them, in the same order as userInfoList.
 */
package zentefen.platform.action.user;

import com.opensymphony.webwork.ServletActionContext;
import com.opensymphony.xwork.ActionContext;
import com.lanrelio.security.model.zentefen.ext.ZentefenExtConfigUtil;

import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

import zentefen.platform.AppConfigHelper;
import zentefen.platform.CheckManagerImpl;
import zentefen.platform.OrgQHelper;
import zentefen.platform.PlatformConst;
import zentefen.platform.RightQHelper;

import wfc.facility.code.vo.CodeItem;
import wfc.facility.org.common.TeamContainInfo;
import wfc.facility.org.common.TeamInfo;
import wfc.facility.org.common.UserInfo;
import wfc.facility.util.FilterList;
import wfc.facility.util.string.StringUtil;
import wfc.facility.util.webwork.action.PageSplitAction;
import wfc.service.log.Log;

public class UserQueryAction extends PageSplitAction {
    private UserInfo user = new UserInfo();
    private String teamId;
    /**
     * Only the exact value "T" widens the search to the contained teams; any other value, or null,
     * keeps it to teamId.
     */
    private String hasSubUnit;//是否含下级单位用户
    private ArrayList userInfoList = new ArrayList();
    private TeamInfo teamInfo; //查询人员所在组织信息
    /**
     * Parallel to the paged userInfoList: entry i is the string form of the rights check for user
     * i.
     */
    private ArrayList mangRightList = new ArrayList();
    private List<CodeItem> userRankCodeItemList;

    public void setUser(UserInfo user) {
        this.user = user;
    }

    public UserInfo getUser() {
        return user;
    }

    public void setTeamId(String teamId) {
        this.teamId = teamId;
    }

    public String getTeamId() {
        return teamId;
    }

    public void setUserInfoList(ArrayList userInfoList) {
        this.userInfoList = userInfoList;
    }

    public ArrayList getUserInfoList() {
        return userInfoList;
    }

    public void setMangRightList(ArrayList mangRightList) {
        this.mangRightList = mangRightList;
    }

    public ArrayList getMangRightList() {
        return mangRightList;
    }

    public String getHasSubUnit() {
        return hasSubUnit;
    }

    public void setHasSubUnit(String hasSubUnit) {
        this.hasSubUnit = hasSubUnit;
    }

    public TeamInfo getTeamInfo() {
        return teamInfo;
    }

    public void setTeamInfo(TeamInfo teamInfo) {
        this.teamInfo = teamInfo;
    }

    public List<CodeItem> getUserRankCodeItemList() {
        return userRankCodeItemList;
    }

    public void setUserRankCodeItemList(List<CodeItem> userRankCodeItemList) {
        this.userRankCodeItemList = userRankCodeItemList;
    }

    @Override
    public String execute() throws Exception {
        Log.debug("=== UserQueryAction come in ===");
        //分权
        boolean separationFlag = new CheckManagerImpl().getSeparationFlag();

        HttpServletRequest request = ServletActionContext.getRequest();
        OrgQHelper orgQHelper = new OrgQHelper();
        // teamInfo is loaded for display only and does not affect the filter.
        teamInfo = orgQHelper.getTeam(teamId);
        //查询条件
        FilterList filter = new FilterList();
        //账号
        if (!user.account.equals("")) {
            // These checks call equals on the bound account, name and sex, so each must be
            // non-null; an empty string means the field is not filtered.
            filter.add(ZentefenExtConfigUtil.getExtUserInfoBeanName(), "like", "account", user.account);
        }
        //姓名
        if (!user.name.equals("")) {
            filter.add(ZentefenExtConfigUtil.getExtUserInfoBeanName(), "like", "name", user.name);
        }
        //性别
        if (!user.sex.equals("")) {
            //全匹配
            filter.add(ZentefenExtConfigUtil.getExtUserInfoBeanName(), "=", "sex", user.sex);
        }
        //行政级别
        //获取页面传过的参数

        String[] valAry = request.getParameterValues("user.nRank");
        // The rank values are read from the raw request because the form can send several of them
        // for one name.
        StringBuffer sbuffer = new StringBuffer();
        if (null != valAry && valAry.length != 0) {
            for (String val : valAry) {
                sbuffer.append(val).append(",");
            }
            String tempRank = sbuffer.toString();
            if (tempRank.endsWith(",")) {
                tempRank = tempRank.substring(0, tempRank.length() - 1);
            }
            // Example: values "1" and "3" build "1,3," then "1,3" then "1#3", the '#'-separated
            // form used for the "in" condition.
            tempRank = tempRank.replace(',', '#');
            filter.add(ZentefenExtConfigUtil.getExtUserInfoBeanName(), "in", "nRank", tempRank);
        }

        //领导职务
        String[] valAry2 = request.getParameterValues("user.nDutyLevel");
        // Same joining as for rank, applied to the selected duty levels.
        StringBuffer sbuffer2 = new StringBuffer();
        if (null != valAry2 && valAry2.length != 0) {
            for (String val : valAry2) {
                sbuffer2.append(val).append(",");
            }
            String tempDutyLevel = sbuffer2.toString();
            if (tempDutyLevel.endsWith(",")) {
                tempDutyLevel = tempDutyLevel.substring(0, tempDutyLevel.length() - 1);
            }
            tempDutyLevel = tempDutyLevel.replace(',', '#');
            filter.add(ZentefenExtConfigUtil.getExtUserInfoBeanName(), "in", "nDutyLevel", tempDutyLevel);
        }

        Log.debug("============this.hasSubUnit=" + hasSubUnit);
        //含下级组织
        if (hasSubUnit != null && "T".equals(hasSubUnit)) {
            //下级单位id
            FilterList filter_1 = new FilterList();
            filter_1.add(TeamContainInfo.class.getName(), "=", "teamId", teamId);
            ArrayList teamContainList = orgQHelper.getTeamContains(filter_1);
            String ctIds = "";
            if (teamContainList != null) {
                for (int i = 0; i < teamContainList.size(); i++) {
                    TeamContainInfo teamContainInfo = (TeamContainInfo) teamContainList.get(i);
                    ctIds = ctIds + teamContainInfo.ctId + '#';
                }
            }
            // Each ctId is followed by '#' and one '#' is prefixed, e.g. ids c1 and c2 give
            // "#c1#c2#"; with no contained teams the value is just "#".
            ctIds = '#' + ctIds;
            filter.add(ZentefenExtConfigUtil.getExtUserInfoBeanName(), "in", "teamId", ctIds);
            Log.debug("============ctIds=" + ctIds);
        } else {
            // Without sub-units the team condition is an exact match on teamId.
            filter.add(ZentefenExtConfigUtil.getExtUserInfoBeanName(), "=", "teamId", teamId);
        }


        //取得用户信息
        //filter中的condition值见FilterList类

        if (separationFlag) {

            AppConfigHelper ach = AppConfigHelper.getInstance("PLATFORM");
            String separationUserId_str = ach.getAppConfigItem(PlatformConst.SEPARATION_USERID);

            // A missing config item adds no exclusion; otherwise each comma-separated id adds its
            // own "!=" condition.
            if (separationUserId_str != null) {
                String[] separationUserIds = StringUtil.getString2StringArray(separationUserId_str, ",");
                for (int i = 0; i < separationUserIds.length; i++) {
                    filter.add(ZentefenExtConfigUtil.getExtUserInfoBeanName(), "!=", "userId", separationUserIds[i]);
                }
            }
        }

        // The whole match set is fetched, then splitPages keeps only the current page's rows.
        userInfoList = orgQHelper.getUsers(filter);
        //先得到全部数据再经过PageSplitAction，根据所需显示的条数进行分页
        setUserInfoList(super.splitPages(userInfoList));
        //权限
        //以下取当前登录人的权限
        if (getUserInfoList() != null) {
            RightQHelper rightQHelper = new RightQHelper();
            UserInfo userInfo = (UserInfo) ActionContext.getContext().getSession().get("currentPerson");
            String userId = userInfo.getUserId();
            // Only users on the current page are checked, one right-range lookup per row, with the
            // session's "currentPerson" as the operator.
            for (int i = 0; i < getUserInfoList().size(); i++) {
                String opUserId = ((UserInfo) getUserInfoList().get(i)).getUserId();
                boolean b = rightQHelper.isUserInRightRanges("PLATFORM", opUserId, PlatformConst.PLATFORM_FUNC_ORG, userId);
                mangRightList.add("" + b);
            }
        }

        return "success";
    }
}
