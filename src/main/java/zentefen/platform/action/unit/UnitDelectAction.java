/*
 * Deletes an organization unit only when it has no child units and no users, and then logs the
 * deletion for the session's "currentPerson". Otherwise the unit is left in place and errMsg is
 * set. execute returns SUCCESS in both cases, so the caller tells them apart by whether errMsg is
 * still empty.
 */
package zentefen.platform.action.unit;

import com.opensymphony.xwork.ActionContext;
import com.opensymphony.xwork.ActionSupport;

import java.util.ArrayList;

import zentefen.platform.LogHelper;
import zentefen.platform.OrgMHelper;
import zentefen.platform.OrgQHelper;

import wfc.facility.org.common.TeamInfo;
import wfc.facility.org.common.UserInfo;

public class UnitDelectAction extends ActionSupport {
	private String delTeamId= "";	
	/** 失败消息 */
	private String errMsg= "";	

	public String execute() throws Exception {		
		
		OrgMHelper omh=new OrgMHelper();
		OrgQHelper helper = new OrgQHelper();
		// Read before deletion so the unit name is still available for the log and for the error
		// text.
		TeamInfo teamInfo= helper.getTeam(delTeamId);

		ArrayList teamList=helper.getMemberTeams(delTeamId);
		ArrayList userList=helper.getUsersByTeam(delTeamId);		
		if(teamList.size()==0&&userList.size()==0){
			omh.delTeam(delTeamId);
			UserInfo userInfo = (UserInfo) ActionContext.getContext().getSession()
			.get("currentPerson");
			// 记录日志
			LogHelper.log("PLATFORM", "删除单位", 0, 1, userInfo.userId, userInfo.account, "\r\n用户"+userInfo.account+"删除单位"+teamInfo.teamName+"信息成功",userInfo,null);

		}else {
			// The doubled backslashes put literal backslash-n characters into the text, not line
			// breaks.
			errMsg=teamInfo.teamName+" 包含下属单位或人员，不可删除！\\n\\n请先删除下属机构或人员后再删除此机构！";
		}
		
		return SUCCESS;
	}

	/**
	 * @return Returns the delTeamId.
	 */
	public String getDelTeamId() {
		return delTeamId;
	}

	/**
	 * @param delTeamId
	 *            The delTeamId to set.
	 */
	public void setDelTeamId(String delTeamId) {
		this.delTeamId = delTeamId;
	}

	/**
	 * @return Returns the errMsg.
	 */
	public String getErrMsg() {
		return errMsg;
	}

	/**
	 * @param errMsg The errMsg to set.
	 */
	public void setErrMsg(String errMsg) {
		this.errMsg = errMsg;
	}

}
