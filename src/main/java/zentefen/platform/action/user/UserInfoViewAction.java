/*
 * Loads one user by userId for a detail view, together with the full administrative-level code
 * list (in descending order) and the duty-level list that the page offers as choices. The user's
 * current rank and duty level are copied into string fields so the page can preselect the matching
 * entries. mangRight and changeble are only carried through their accessors; execute does not set
 * them.
 */
package zentefen.platform.action.user;

import com.opensymphony.xwork.Action;

import java.util.ArrayList;

import zentefen.platform.OrgQHelper;

import wfc.facility.org.common.UserInfo;
import wfc.facility.util.CommonComparator;
import wfc.service.log.Log;

public class UserInfoViewAction implements Action {
    private UserInfo user = new UserInfo();
    private String userId;
    private boolean mangRight; //管理权限
    private ArrayList administrationLevelList = new ArrayList();
    private String currentRank;
    private ArrayList dutyLevelList = new ArrayList();
    private String currentDutyLevel;
    /**
     * Defaults to true; execute leaves it unchanged.
     */
    private boolean changeble =true;

    public boolean isChangeble() {
        return changeble;
    }

    public void setChangeble(boolean changeble) {
        this.changeble = changeble;
    }

    public void setUser(UserInfo user) {
        this.user = user;
    }

    public UserInfo getUser() {
        return user;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserId() {
        return userId;
    }

    public void setMangRight(boolean mangRight) {
        this.mangRight = mangRight;
    }

    public boolean getMangRight() {
        return mangRight;
    }

    public void setAdministrationLevelList(ArrayList administrationLevelList) {
        this.administrationLevelList = administrationLevelList;
    }

    public ArrayList getAdministrationLevelList() {
        return administrationLevelList;
    }

    public void setCurrentRank(String currentRank) {
        this.currentRank = currentRank;
    }

    public String getCurrentRank() {
        return currentRank;
    }

    public String execute() throws Exception {
        Log.debug("=== UserInfoViewAction come in ===");
        OrgQHelper orgQHelper = new OrgQHelper();
        user = orgQHelper.getUser(userId);
        //取行政级别、职务级别

        //配置信息
        //行政级别
        administrationLevelList = orgQHelper.getAllLevelsCodeItem(CommonComparator.DESCEND);
        //领导职务
        dutyLevelList = orgQHelper.getAllDutyLevels();
        // Calling toString here assumes the loaded user exists and has both rank and duty level
        // set.
        this.currentRank = user.getNRank().toString();
        this.currentDutyLevel = user.getNDutyLevel().toString();
        return "success";
    }

    public ArrayList getDutyLevelList() {
        return dutyLevelList;
    }

    public void setDutyLevelList(ArrayList dutyLevelList) {
        this.dutyLevelList = dutyLevelList;
    }

    public String getCurrentDutyLevel() {
        return currentDutyLevel;
    }

    public void setCurrentDutyLevel(String currentDutyLevel) {
        this.currentDutyLevel = currentDutyLevel;
    }
}
