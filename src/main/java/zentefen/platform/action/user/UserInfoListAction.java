/*
 * Lists the users of one team for display, optionally split into pages, and reports whether the
 * logged-in user may manage that team. When the separation flag is on, user ids read from the
 * PLATFORM config item SEPARATION_USERID are excluded from the query. The flow is: build the
 * filter, query users by team, paginate unless pagination is false, then check the session user's
 * rights on teamId for the organization function.
 */
package zentefen.platform.action.user;

import com.opensymphony.xwork.ActionContext;

import java.util.ArrayList;

import zentefen.platform.AppConfigHelper;
import zentefen.platform.CheckManagerImpl;
import zentefen.platform.OrgQHelper;
import zentefen.platform.PlatformConst;
import zentefen.platform.RightQHelper;

import wfc.facility.org.common.UserInfo;
import wfc.facility.util.FilterList;
import wfc.facility.util.string.StringUtil;
import wfc.facility.util.webwork.action.PageSplitAction;
import wfc.service.log.Log;

public class UserInfoListAction extends PageSplitAction {
    private ArrayList userInfoList = new ArrayList();
    /**
     * Set by execute from the current user's right ranges over teamId; the page uses it to decide
     * whether management actions are offered.
     */
    private boolean mangRight; //管理权限
    private String teamId;
    private String teamAbbrName;
    /**
     * Defaults to true, so the list is paged unless the request explicitly sets pagination to
     * false.
     */
    private boolean pagination=true;

    public void setUserInfoList(ArrayList userInfoList) {
        this.userInfoList = userInfoList;
    }

    public ArrayList getUserInfoList() {
        return userInfoList;
    }

    public void setMangRight(boolean mangRight) {
        this.mangRight = mangRight;
    }

    public boolean getMangRight() {
        return mangRight;
    }

    public void setTeamId(String teamId) {
        this.teamId = teamId;
    }

    public String getTeamId() {
        return teamId;
    }

    public boolean getPagination() {
        return pagination;
    }

    public void setPagination(boolean pagination) {
        this.pagination = pagination;
    }

    public String getTeamAbbrName() {
        return teamAbbrName;
    }

    public void setTeamAbbrName(String teamAbbrName) {
        this.teamAbbrName = teamAbbrName;
    }

    @Override
    public String execute() throws Exception {
        Log.debug("=== UserInfoListAction come in ===");
        OrgQHelper orgQHelper = new OrgQHelper();
        FilterList userFilter = new FilterList();

        //分权
        boolean separationFlag = new CheckManagerImpl().getSeparationFlag();
        if (separationFlag) {

            AppConfigHelper ach = AppConfigHelper.getInstance("PLATFORM");
            String separationUserId_str = ach.getAppConfigItem(PlatformConst.SEPARATION_USERID);

            // A missing config item adds no exclusion; otherwise the comma-separated value is
            // split and each id gets its own "!=" condition, e.g. "u1,u2" yields userId != u1 and
            // userId != u2.
            if (separationUserId_str != null) {
                String[] separationUserIds = StringUtil.getString2StringArray(separationUserId_str, ",");
                for (int i = 0; i < separationUserIds.length; i++) {
                    userFilter.add(UserInfo.class.getName(), "!=", "userId", separationUserIds[i]);
                }
            }
        }

        userInfoList = orgQHelper.getUsersByTeam(teamId, userFilter);
        if(!pagination){
            setUserInfoList(userInfoList);
        }
        else{
            //分页
            setUserInfoList(super.splitPages(userInfoList));
        }
        Log.debug("是否分页"+pagination);
        //权限
        //以下取当前登录人的权限
        RightQHelper rightQHelper = new RightQHelper();
        // Requires a UserInfo under "currentPerson" in the session.
        UserInfo userInfo = (UserInfo) ActionContext.getContext().getSession().get("currentPerson");
        String userId = userInfo.getUserId();
        //单位管理权限
        setMangRight(rightQHelper.isTeamInRightRanges("PLATFORM", teamId, PlatformConst.PLATFORM_FUNC_ORG, userId));
        return "success";
    }
}
