/*
 * Applies one review decision in which type (CHECK_USER, CHECK_ROLE or DEL_USER) together with
 * result (RESULT_AGREE or RESULT_DENY) picks the branch acting on objId, a user, or a role within
 * appId. Each branch adds to a text that starts with the session user's name and account. After
 * the branch, one audit entry is written through LogHelper with eventName and outCome: 0 by
 * default, 2 when deleting a user fails. A pair that matches no branch still logs, with an empty
 * eventName.
 */
package zentefen.platform.action.check;

import com.opensymphony.xwork.Action;
import com.opensymphony.xwork.ActionContext;

import java.util.ArrayList;

import zentefen.platform.CheckManagerImpl;
import zentefen.platform.LogHelper;
import zentefen.platform.OrgMHelper;
import zentefen.platform.OrgQHelper;
import zentefen.platform.PlatformConst;
import zentefen.platform.RightQHelper;

import wfc.facility.org.common.MemberUserInfo;
import wfc.facility.org.common.UserInfo;
import wfc.facility.right.common.RoleInfo;
import wfc.facility.util.FilterList;
import wfc.service.log.Log;

public class CheckResultAction implements Action {
	
	/**
	 * type and result must be non-null, because equals is called on them directly.
	 */
	private String type;
	private String appId;
	private String objId;
	private String result;
    
	public String execute() throws Exception {
		Log.debug("=== CheckResultAction come in ===");
		CheckManagerImpl checkManager = new CheckManagerImpl();
		OrgQHelper orgQHelper = new OrgQHelper();
		OrgMHelper orgMHelper = new OrgMHelper();
		RightQHelper rightQHelper = new RightQHelper();
		
		//当前登陆用户
		UserInfo userInfo = (UserInfo) ActionContext.getContext().getSession().get("currentPerson");
		// The session must hold "currentPerson"; otherwise this line throws NullPointerException.
		String logInfo = "\r\n用户"+userInfo.name+"("+userInfo.account+") ";
		int outCome = 0;
		String eventName = "";
		
		if (type.equals("CHECK_USER") && result.equals("RESULT_AGREE")) { //用户审核同意
			// The target is read before the decision is applied, so the log shows its name and
			// account as they were.
			UserInfo user = orgQHelper.getUser(objId);
			checkManager.agreeUser(objId);
			logInfo += "审核同意用户  "+user.name+"("+user.account+") 权限变更";
			eventName = "审核用户";
		} else if (type.equals("CHECK_USER") && result.equals("RESULT_DENY")) { // 用户审核不同意
			UserInfo user = orgQHelper.getUser(objId);
			checkManager.denyUser(objId);
			logInfo += "审核不同意用户  "+user.name+"("+user.account+") 权限变更，用户状态设置为：不许可";
			eventName = "审核用户";
		} else if (type.equals("CHECK_ROLE") && result.equals("RESULT_AGREE")) { //角色审核同意
			RoleInfo roleInfo = rightQHelper.getRole(appId, objId);
			checkManager.agreeRole(appId, objId);
			logInfo += "审核同意角色  "+roleInfo.roleName+"的功能变更";
			eventName = "审核角色";
		} else if (type.equals("CHECK_ROLE") && result.equals("RESULT_DENY")) { //角色审核不同意
			RoleInfo roleInfo = rightQHelper.getRole(appId, objId);
			checkManager.denyRole(appId, objId);
			logInfo += "审核不同意角色  "+roleInfo.roleName+"的功能变更，角色状态设置为：不许可";
			eventName = "审核角色";
		} else if (type.equals("DEL_USER") && result.equals("RESULT_AGREE")) { //注销用户审核同意  
			//获得要注销的用户对象
			UserInfo user = orgQHelper.getUser(objId);
			
			// Deletion first removes the user from every team it belongs to, found through
			// member-user records whose memberId equals objId, and only then deletes the user
			// itself.
			FilterList filter = new FilterList();
    		filter.add(MemberUserInfo.class.getName(), "=", "memberId", objId);
    		ArrayList list = orgQHelper.getMemberUsers(filter);
    		int delresult = 0;
    		if (list != null) {
    			for (int i = 0; i < list.size(); i++) {
    				MemberUserInfo muInfo = (MemberUserInfo)list.get(i);
    				delresult = orgMHelper.delUserFromTeam(muInfo.teamId, objId);
    				// A positive return stops the loop at the first failed team removal, sets
    				// outCome to 2, and leaves delresult nonzero, so delUser below is skipped.
    				if (delresult > 0) {
    					logInfo += "审核同意注销用户 "+user.name+"("+user.account+")，但操作失败";
	    				outCome = 2;
	    				break;
	    			}
	    		}
	    	}
    		// Reached with 0 when all removals returned 0 or the user had no memberships; for
    		// example, two teams that both return 0 lead to delUser.
    		if (delresult == 0) {
    			delresult = orgMHelper.delUser(objId);
    			if (delresult == 0) {
	    			logInfo += "审核同意注销用户 "+user.name+"("+user.account+")";
	    		} else {
	    			logInfo += "审核同意注销用户 "+user.name+"("+user.account+")，但操作失败";
	    			outCome = 2;
	    		}
			}
		    eventName = "审核用户";
		} else if (type.equals("DEL_USER") && result.equals("RESULT_DENY")) { //注销用户审核不同意
			UserInfo user = orgQHelper.getUser(objId);
			// Denial puts the user back to USER_ROLE_STATE_0; the return of setUser is not
			// checked, so outCome stays 0.
			user.setState(PlatformConst.USER_ROLE_STATE_0);
			orgMHelper.setUser(user);
			logInfo += "审核不同意注销用户 "+user.name+"("+user.account+")";
		    eventName = "审核用户";
		}
		
		//记录日志
		LogHelper.log("PLATFORM", eventName, outCome, 1, userInfo.userId, userInfo.account, logInfo, userInfo, null);
		
		// SUCCESS is returned for every branch; exceptions from the helpers propagate instead.
		return SUCCESS;
	}

	public String getAppId() {
		return appId;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public String getObjId() {
		return objId;
	}

	public void setObjId(String objId) {
		this.objId = objId;
	}

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

}
