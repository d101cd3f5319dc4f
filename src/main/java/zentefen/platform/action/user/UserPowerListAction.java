/*
 * Builds the role listing for one user, grouped first by application and then by role-name prefix,
 * for a page that lays roles out four per row. Roles are fetched ordered by nDisplayOrder; each
 * change of application id in that list triggers a per-application fetch whose roles are split
 * into groups and padded with empty RoleInfo entries to a multiple of four. When the separation
 * flag is on and the user is listed in the SEPARATION_USERID config item, changeble is cleared so
 * the page can lock editing.
 */
package zentefen.platform.action.user;

import com.opensymphony.xwork.Action;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

import zentefen.platform.AppConfigHelper;
import zentefen.platform.AppMngHelper;
import zentefen.platform.CheckManagerImpl;
import zentefen.platform.PlatformConst;
import zentefen.platform.RightQHelper;
import zentefen.platform.StrucApp;

import wfc.facility.right.common.RoleInfo;
import wfc.facility.right.persistent.RightDAOHelper;
import wfc.facility.util.FilterList;
import wfc.service.log.Log;

public class UserPowerListAction implements Action {
    /**
     * Key is a one-entry HashMap from application id to application name; value is a LinkedHashMap
     * from role group name to its padded role list.
     */
    private LinkedHashMap powerMap = new LinkedHashMap();
    private String userId;
    private boolean mangRight; //管理权限
    private boolean changeble=true;

    public boolean isChangeble() {
        return changeble;
    }

    public void setChangeble(boolean changeble) {
        this.changeble = changeble;
    }



    public boolean getMangRight() {
        return mangRight;
    }

    public void setMangRight(boolean mangRight) {
        this.mangRight = mangRight;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserId() {
        return userId;
    }

    /**
     * Returns "" when AppMngHelper finds no application for the id, so the page still gets a
     * label.
     */
    public String getAppNameByAppId(String appId) throws Exception{
        String name = "";
        AppMngHelper appMngHelper = new AppMngHelper();
        StrucApp strucApp = appMngHelper.getApp(appId);
        if(strucApp != null){
           name =  strucApp.app_name;
        }

        return name;
    }

    public String execute() throws Exception {
        Log.debug("=== UserPowerListAction come in ===");
        //分权
        boolean separationFlag = new CheckManagerImpl().getSeparationFlag();
        if (separationFlag) {
            AppConfigHelper ach = AppConfigHelper.getInstance("PLATFORM");
            String separationUserId_str = ach.getAppConfigItem(PlatformConst.SEPARATION_USERID);
            // The match needs a comma on both sides of the id, e.g. ",u1,u2," matches u1, while
            // "u1,u2" does not.
            if (separationUserId_str != null && separationUserId_str.indexOf("," + this.userId + ",") >= 0) {
                changeble = false;
            }
        }
        RightQHelper rightQHelper = new RightQHelper();
        RightDAOHelper daoHelper = RightDAOHelper.getInstance();

        FilterList filterList = new FilterList();
        filterList.add(daoHelper.getRoleInfoClassName(), "nDisplayOrder", "ASC");
        ArrayList roleInfoList = rightQHelper.getRolesByUser(userId,filterList);

        if (roleInfoList != null) {

            String appId = "";
            for (int i = 0; i < roleInfoList.size(); i++) {
                RoleInfo roleInfo = new RoleInfo();
                roleInfo = (RoleInfo) roleInfoList.get(i);

                // appId remembers the previous role's application, so one run of consecutive roles
                // from the same application causes only one per-application fetch.
                if(!appId.equals(roleInfo.appId)){
                  appId = roleInfo.appId;
                  HashMap id_name_map = new HashMap();
                  id_name_map.put(roleInfo.appId, getAppNameByAppId(roleInfo.appId));

                  // Reuses the nDisplayOrder filter, so roles within one application keep display
                  // order before grouping.
                  ArrayList tempList = rightQHelper.getRolesByUser(appId, userId,filterList);
                  ArrayList roleList = new ArrayList();
                  LinkedHashMap roleGroupMap = new LinkedHashMap();
                  if(tempList!=null && tempList.size()>0){
                      String tempGroup = "";
                      int num = 0;
                      for(int j=0; j<tempList.size(); j++){
                          RoleInfo tempRole = (RoleInfo)tempList.get(j);
                          // Roles whose name has no "." fall into the group "其他"; otherwise the
                          // group is the text before the first dot, e.g. "Org.edit" goes to "Org".
                          String roleGroup = "其他";
                          if(tempRole.roleName.indexOf(".")!=-1){
                              roleGroup = tempRole.roleName.substring(0, tempRole.roleName.indexOf("."));
                          }

                          // A group ends when the prefix changes, so groups are consecutive runs;
                          // a later run with a name already in the map replaces the earlier list.
                          if(!tempGroup.equals(roleGroup)){
                              if(!"".equals(tempGroup)){
                                  // Pads the closing group to a multiple of four, e.g. 6 roles
                                  // give 6 % 4 = 2, so 2 blanks are added for 8 cells.
                                  if(num%4>0){
                                      for(int k=0; k<4-(num%4); k++){
                                          roleList.add(new RoleInfo());
                                      }
                                  }
                                  roleGroupMap.put(tempGroup, roleList);
                              }
                              tempGroup = roleGroup;
                              num = 0;
                              roleList = new ArrayList();
                          }
                          roleList.add(tempRole);
                          num++;
                          // The last role has no following group change, so the final group is
                          // padded and stored here.
                          if(j==tempList.size()-1){
                              if(num%4>0){
                                  for(int k=0; k<4-(num%4); k++){
                                      roleList.add(new RoleInfo());
                                  }
                              }
                              roleGroupMap.put(tempGroup, roleList);
                          }
                      }

                  }
                  // Applications with no roles in tempList are still added, with an empty group
                  // map.
                  powerMap.put(id_name_map, roleGroupMap);
           }
            }
        }
        return "success";
    }



    public LinkedHashMap getPowerMap() {
        return powerMap;
    }

    public void setPowerMap(LinkedHashMap powerMap) {
        this.powerMap = powerMap;
    }
}
