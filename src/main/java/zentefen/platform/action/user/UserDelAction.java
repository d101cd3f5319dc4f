/*
 * Unregisters one or more users whose ids arrive as a semicolon-separated string and writes one
 * platform log entry per user. When the separation-of-duties flag is on, each deletion is passed
 * to CheckManagerImpl.setDelUser and logged as submitted for review; otherwise the user is first
 * removed from teamId and only then deleted. The operator named in the log is the session's
 * "currentPerson".
 */
package zentefen.platform.action.user;

import com.opensymphony.xwork.Action;
import com.opensymphony.xwork.ActionContext;

import java.util.ArrayList;

import zentefen.platform.CheckManagerImpl;
import zentefen.platform.LogHelper;
import zentefen.platform.OrgMHelper;
import zentefen.platform.OrgQHelper;

import wfc.facility.org.common.UserInfo;
import wfc.facility.util.string.StringUtil;
import wfc.service.log.Log;

public class UserDelAction implements Action {
    private String teamId; //被删除人所在组织id
    /**
     * Overwritten for every user processed, so after execute it holds the helper return code of
     * the last user handled in the non-separation branch.
     */
    private int result;
    private String userIds;

    public void setTeamId(String teamId) {
        this.teamId = teamId;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public String getTeamId() {
        return teamId;
    }

    public int getResult() {
        return result;
    }

    public String execute() throws Exception {
        Log.debug("=== UserDelAction come in ===");
        OrgMHelper orgMHelper = new OrgMHelper();
        OrgQHelper orgQHelper = new OrgQHelper();

        // Read once before the loop, so every user in one request goes through the same branch.
        boolean separationFlag = new CheckManagerImpl().getSeparationFlag();
        ArrayList userIdList;
        userIdList = StringUtil.getString2ArrayList(userIds, ";");
        //日志
        UserInfo userInfo = (UserInfo) ActionContext.getContext().getSession().get("currentPerson");

        for (int i = 0; i < userIdList.size(); i++) {
            String userId = (String) userIdList.get(i);
            //被注销人账号
            UserInfo user = orgQHelper.getUser(userId);

            // Built before the outcome is known; the branches below append the success or failure
            // text.
            String logInfo = "\r\n用户" + userInfo.name + "(" + userInfo.account + ") 注销用户 " + user.name + "(" + user.account + ")";

            // Log outcome code: 0 for success, set to 2 on either helper failure.
            int outCome = 0; //成功
            if (separationFlag) {
                new CheckManagerImpl().setDelUser(userId);
                logInfo += "成功，并提交审核";

            } else {

                // The team removal must return 0 before delUser is attempted; a nonzero code skips
                // the deletion and logs failure.
                result = orgMHelper.delUserFromTeam(teamId, userId);

                if (result == 0) {
                    result = orgMHelper.delUser(userId);
                    if (result == 0) {//成功
                        logInfo += "成功";
                    } else { //失败
                        logInfo += "失败";
                        outCome = 2;
                    }
                } else {
                    logInfo += "失败";
                    outCome = 2;
                }
            }


            //增加日志
            LogHelper.log("PLATFORM", "注销用户", outCome, 1, userInfo.userId, userInfo.account, logInfo, userInfo, null);

        }
        return "success";
    }

    public String getUserIds() {
        return userIds;
    }

    public void setUserIds(String userIds) {
        this.userIds = userIds;
    }
}
