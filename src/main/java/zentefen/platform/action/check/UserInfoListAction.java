/*
 * WebWork action for the user management list. It queries users whose state is not "0" and
 * isDeleted is "0", sorted by nRank descending and then nRankOrder ascending. It keeps either the
 * whole result or only the page picked by the inherited splitPages. It then checks through
 * RightQHelper whether the session user holds the PLATFORM organisation function over teamId, and
 * exposes that as mangRight.
 */
package zentefen.platform.action.check;

import com.opensymphony.xwork.ActionContext;

import java.util.ArrayList;

import zentefen.platform.OrgQHelper;
import zentefen.platform.PlatformConst;
import zentefen.platform.RightQHelper;

import wfc.facility.org.common.UserInfo;
import wfc.facility.util.FilterList;
import wfc.facility.util.webwork.action.PageSplitAction;
import wfc.service.log.Log;

public class UserInfoListAction extends PageSplitAction{

	//非注销的用户信息列表（状态分别为：启用、未审核用户及用户恢复），按排列序号顺序排列
	private ArrayList userInfoList = new ArrayList();
	//是否有更改个人信息的权限
	private boolean mangRight;
	//个人所在的组织机构号
	private String teamId;
	//是否需要分页显示，默认为true
	private boolean pagination = true;
	//设置非注销的用户信息列表
	public void setUserInfoList(ArrayList userInfoList){
		this.userInfoList = userInfoList;
	}
	//获取非注销的用户信息列表
	public ArrayList getUserInfoList() {
		return userInfoList;
	}
	//设置是否有更改个人信息的权限
	public void setMangRight(boolean mangRight) {
		this.mangRight = mangRight;
	}
	//获取是否有更改个人信息的权限
	public boolean getMangRight() {
		return mangRight;
	}
	//设置个人所在的组织机构号
	public void setTeamId(String teamId){
		this.teamId = teamId;
	}
	//获取个人所在的组织机构号
	public String getTeamId(){
		return teamId;
	}
	//获取是否需要分页显示
	public boolean getPagination() {
		return pagination;
	}
	//设置是否需要分页显示
	public void setPagination(boolean pagination) {
		this.pagination = pagination;
	}
	
	public String execute() throws Exception {
		Log.debug("=== UserInfoListAction come in ===");
		OrgQHelper orgQHelper = new OrgQHelper();
		FilterList userFilter = new FilterList();
		//查询非注销的用户信息列表（状态分别为：启用、未审核用户及用户恢复）
		userFilter.add(UserInfo.class.getName(), "!=", "state", "0");
		//let not deletedUser be get
		userFilter.add(UserInfo.class.getName(), "=", "isDeleted", "0");
		//按排列序号顺序排列
		userFilter.add(UserInfo.class.getName(), "nRank", "DESC");
		// Three-argument adds set sort order while four-argument adds are conditions; nRankOrder
		// only orders users that share the same nRank.
		userFilter.add(UserInfo.class.getName(), "nRankOrder", "ASC");
		userInfoList = orgQHelper.getUsers(userFilter);
		//判断是否需要分页显示
		if(pagination != true){
			this.setUserInfoList(userInfoList);
		}else{
			// The value returned by splitPages replaces the full list, so the view sees only what
			// that call returns.
			this.setUserInfoList(super.splitPages(userInfoList));
		}
		Log.debug("是否分页"+pagination);
		RightQHelper rightQHelper = new RightQHelper();
		// 获取当前登录用户的ID
		UserInfo userInfo = (UserInfo) ActionContext.getContext().getSession().get("currentPerson");
		String userId = userInfo.getUserId();
		//判断是否有更改个人信息的权限
		mangRight  = rightQHelper.isTeamInRightRanges("PLATFORM", teamId, PlatformConst.PLATFORM_FUNC_ORG, userId);
		return SUCCESS;
	}
}
