package zentefen.platform.action.unit;

import com.opensymphony.xwork.ActionContext;
import com.opensymphony.xwork.ActionSupport;

import zentefen.platform.LogHelper;
import zentefen.platform.OrgMHelper;

import wfc.facility.org.common.MemberTeamInfo;
import wfc.facility.org.common.TeamInfo;
import wfc.facility.org.common.UserInfo;

public class UnitSaveAction extends ActionSupport {
	/** 机构信息类 */
	private TeamInfo teamInfo = new TeamInfo();
	/** 父机构的id */
	private String pTeamId = "";
	/** 是否为顶级单位标记 */
	private String isTop = "";
	/** 失败消息 */
	private String errMsg= "";	
	public String execute() throws Exception {
		OrgMHelper omh = new OrgMHelper();		
		if (isTop.equals("0")) {
			teamInfo.setNTopTeam(new Long(0));
		}
		UserInfo userInfo = (UserInfo) ActionContext.getContext().getSession()
				.get("currentPerson");
		/** teamInfo uuid非空，进行修改操作 */
		if (teamInfo.getTeamId() != null) {
			omh.setTeam(teamInfo);
			// 记录日志
			LogHelper.log("PLATFORM", "修改单位信息", 0, 1,userInfo.userId, userInfo.account, "\r\n用户"
							+ userInfo.account + "修改单位" + teamInfo.teamName
							+ "信息成功",userInfo,null);

		} else {
			/** teamInfo uuid为空，进行插入操作处理 */			 
			try {				 	
				String teamId = omh.addTeam(teamInfo);				 
				teamInfo.setTeamId(teamId);				 
				if (pTeamId != null && !"".equals(pTeamId)) {
					MemberTeamInfo mti = new MemberTeamInfo();
					mti.memberId = teamId;
					mti.teamId = pTeamId;
					omh.addTeamToTeam(mti);
				}
				LogHelper.log("PLATFORM", "新增单位", 0, 1,userInfo.userId, userInfo.account, "\r\n用户"
						+ userInfo.account + "添加单位" + teamInfo.teamName
						+ "信息成功",userInfo,null);
			}catch(Exception e){				
				errMsg="添加单位失败！";
				if(e.toString().indexOf("addTeam failed with duplicate name")>0){
					errMsg=errMsg+"\\n失败原因：已有同名单位！";
				}
			}
		}
		return SUCCESS;
	}

	/**
	 * @return Returns the teamInfo.
	 */
	public TeamInfo getTeamInfo() {
		return teamInfo;
	}

	/**
	 * @return Returns the isTop.
	 */
	public String getIsTop() {
		return isTop;
	}

	/**
	 * @return Returns the pTeamId.
	 */
	public String getPTeamId() {
		return pTeamId;
	}

	/**
	 * @param teamInfo
	 *            The teamInfo to set.
	 */
	public void setTeamInfo(TeamInfo teamInfo) {
		this.teamInfo = teamInfo;
	}

	/**
	 * @param isTop
	 *            The isTop to set.
	 */
	public void setIsTop(String isTop) {
		this.isTop = isTop;
	}

	/**
	 * @param PTeamId
	 *            The pTeamId to set.
	 */
	public void setPTeamId(String PTeamId) {
		pTeamId = PTeamId;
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
