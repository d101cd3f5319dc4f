/*
 * Applies a review workflow to users and roles, active only when the PLATFORM config item named by
 * PlatformConst.FLAG_SEPARATION reads as true when the instance is built. Each change loads the
 * user or role through OrgQHelper or RightQHelper, sets one of the PlatformConst state codes and
 * saves it through OrgMHelper or RightMHelper. Suspending and marking for deletion skip any user
 * or role that holds the RIGHT_CHECK operation in PLATFORM. Login checks and user state labels use
 * an effective state built from the user's own state and the states of the user's roles, and
 * exceptions inside the try blocks are printed and swallowed.
 */
package zentefen.platform;

import java.util.ArrayList;
import java.util.List;

import wfc.facility.org.common.UserInfo;
import wfc.facility.right.common.OpRoleRelationInfo;
import wfc.facility.right.common.RoleInfo;
import wfc.facility.util.FilterList;

public class CheckManagerImpl implements CheckManager {

	/**
	 * Read once in the constructor, so a later change to the config item does not affect an
	 * existing instance.
	 */
	private boolean flag;
	
	public CheckManagerImpl(){
		flag = getSeparationFlag();
	}
	
	//根据配置，获取是否分权分责标志
	public boolean getSeparationFlag(){
		// Boolean.valueOf gives true only for "true" in any letter case; null, any other text such
		// as "yes", or any failure leaves false, which turns off every state change below.
		boolean separationFlag = false;
		try{
			AppConfigHelper ach = AppConfigHelper.getInstance("PLATFORM");
			String separationFlag_str = ach.getAppConfigItem(PlatformConst.FLAG_SEPARATION);
			separationFlag = Boolean.valueOf(separationFlag_str);
	  }catch(Exception e){
		  e.printStackTrace();
	  }
	  return separationFlag;
	}
	
	@Override
	public void agreeRole(String appId, String roleId) {
		// With the workflow off this returns without loading or saving anything.
		if(!flag)
			return;
		try{
			RightQHelper rightQHelper = new RightQHelper();
			RoleInfo roleInfo = rightQHelper.getRole(appId, roleId);
			
			//set state = 0
			roleInfo.setState(PlatformConst.USER_ROLE_STATE_0);
			
			// The role is saved with state 0 whether or not it is a reviewer role.
			RightMHelper rightMHelper = new RightMHelper();
			rightMHelper.setRole(roleInfo);
			
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	@Override
	public void agreeUser(String userId) {
		if(!flag)
			return;
		try{
			OrgQHelper orgQHelper = new OrgQHelper();
			UserInfo userInfo = orgQHelper.getUser(userId);
			
			//set state = 0
			userInfo.setState(PlatformConst.USER_ROLE_STATE_0);
			
			OrgMHelper orgMHelper = new OrgMHelper();
			orgMHelper.setUser(userInfo);
			
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	@Override
	public void denyRole(String appId, String roleId) {
		if(!flag)
			return;
		try{
			RightQHelper rightQHelper = new RightQHelper();
			RoleInfo roleInfo = rightQHelper.getRole(appId, roleId);
			
			//set state = 2
			roleInfo.setState(PlatformConst.USER_ROLE_STATE_2);
			
			RightMHelper rightMHelper = new RightMHelper();
			rightMHelper.setRole(roleInfo);
			
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	@Override
	public void denyUser(String userId) {
		if(!flag)
			return;
		// No reviewer check here, so a reviewer can be denied, unlike in hangupUser and
		// setDelUser.
		try{
			OrgQHelper orgQHelper = new OrgQHelper();
			UserInfo userInfo = orgQHelper.getUser(userId);
			
			//state = 2
			userInfo.setState(PlatformConst.USER_ROLE_STATE_2);
			
			OrgMHelper orgMHelper = new OrgMHelper();
			orgMHelper.setUser(userInfo);
			
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	@Override
	public void hangupRole(String appId, String roleId) {
		if(!flag)
			return;
		try{
			RightQHelper rightQHelper = new RightQHelper();
			RoleInfo roleInfo = rightQHelper.getRole(appId, roleId);
			
			// A reviewer role is never suspended; the method returns without saving.
			if(isCheckerRole(roleInfo)){
				//当前角色为审核人角色,不允许被挂起
				return;
			}
			
			//state = 1
			roleInfo.setState(PlatformConst.USER_ROLE_STATE_1);
			
			RightMHelper rightMHelper = new RightMHelper();
			rightMHelper.setRole(roleInfo);
			
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	@Override
	public void hangupUser(String userId) {
		if(!flag)
			return;
		try{
			OrgQHelper orgQHelper = new OrgQHelper();
			UserInfo userInfo = orgQHelper.getUser(userId);
			
			if(isCheckerUser(userInfo)){
				//当前用户为审核人,不允许被挂起
				return;
			}
			
			//state = 1
			userInfo.setState(PlatformConst.USER_ROLE_STATE_1);
			
			OrgMHelper orgMHelper = new OrgMHelper();
			orgMHelper.setUser(userInfo);
			
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Marks the user with state 3 rather than removing the user record; reviewers are skipped.
	 */
	public void setDelUser(String userId) {
		if(!flag)
			return;
		try{
			OrgQHelper orgQHelper = new OrgQHelper();
			UserInfo userInfo = orgQHelper.getUser(userId);
			
			if(isCheckerUser(userInfo)){
				//当前用户为审核人,不允许被删除
				return;
			}
			
			//state = 3
			userInfo.setState(PlatformConst.USER_ROLE_STATE_3);
			
			OrgMHelper orgMHelper = new OrgMHelper();
			orgMHelper.setUser(userInfo);
			
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * Same as setDelUser but for a role: state 3 is set unless the role holds RIGHT_CHECK.
	 */
	public void setDelRole(String appId, String roleId) {
		if(!flag)
			return;
		try{
			RightQHelper rightQHelper = new RightQHelper();
			RoleInfo roleInfo = rightQHelper.getRole(appId, roleId);
			
			if(isCheckerRole(roleInfo)){
				//当前角色为审核人角色,不允许被删除
				return;
			}
			
			//state = 3
			roleInfo.setState(PlatformConst.USER_ROLE_STATE_3);
			
			RightMHelper rightMHelper = new RightMHelper();
			rightMHelper.setRole(roleInfo);
			
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	@Override
	public boolean validUserForLogin(UserInfo userInfo) {
		// With the workflow off every user may log in, whatever the stored state.
		if(!flag)
			return true;
		
		//获取用户的真实状态
		String state = getUserRealState(userInfo);
		
		// Only effective states 1 and 2 block login, so state 3 still passes; e.g. a user in state
		// 0 holding a role in state 2 gets effective state 1 and is refused.
		return isStateValid(state);
	}
	
	/**
	 * 判断角色是否为审核人角色
	 * @param roleInfo
	 * @return
	 */
	private boolean isCheckerRole(RoleInfo roleInfo){
		// True when a relation exists for "PLATFORM", "RIGHT_CHECK" and the role id; any exception
		// yields false, so the role is treated as an ordinary one and the caller goes on to change
		// its state.
		try{
			RightQHelper rightQHelper = new RightQHelper();
			OpRoleRelationInfo opRoleRelationInfo = rightQHelper.getOpRoleRelation(
					"PLATFORM", "RIGHT_CHECK", roleInfo.roleId);
			
			//关系中存在审核人权限
			if(opRoleRelationInfo == null){
				//不是审核人
				return false;
			}else{
				return true;
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		return false;
	}
	
	/**
	 * 判断用户是否为审核人
	 * @param userInfo
	 * @return
	 */
	private boolean isCheckerUser(UserInfo userInfo){
		// Asks for the user's PLATFORM operations filtered to opId RIGHT_CHECK; a non-empty result
		// means reviewer, while null, empty or an exception means not.
		try{
			//验证当前用户是否有审核权限
			RightQHelper rightQHelper = new RightQHelper();
			FilterList filter = new FilterList();
			filter.add("wfc.facility.right.common.OpInfo","=","opId","RIGHT_CHECK");
			ArrayList opList = rightQHelper.getOpsByUser("PLATFORM", userInfo.userId, filter);
			if(opList != null && opList.size() > 0){
				return true;
			}else
				return false;
		}catch(Exception e){
			e.printStackTrace();
		}
		return false;
	}
	
	/**
	 * 验证角色状态是否有效
	 * @param state
	 * @return
	 */
	private boolean isStateValid(String state){
		// Only codes 1 and 2 are invalid; null, 0, 3 and any other code count as valid.
		if(PlatformConst.USER_ROLE_STATE_1.equals(state) ||
				PlatformConst.USER_ROLE_STATE_2.equals(state)){
			return false;
		}else{
			return true;
		}
	}

	@Override
	public String getUserStateCn(UserInfo userInfo) {
		// With the workflow off the label comes from the stored user state alone, without checking
		// roles.
		if(!flag){
			return getStateCn(userInfo.getState());
		}
		
		//获取用户的真实状态
		String state = getUserRealState(userInfo);
		
		return getStateCn(state);
	}

	@Override
	public String getRoleStateCn(String state) {
		
		return getStateCn(state);
	}
	
	/**
	 * 公共方法，根据状态码获取状态中文字符串
	 * @param state
	 * @return
	 */
	private String getStateCn(String state){
		// Null or unknown codes fall through to the state-0 label.
		if(PlatformConst.USER_ROLE_STATE_1.equals(state)){
			return PlatformConst.USER_ROLE_STATECN_1;
		}else if(PlatformConst.USER_ROLE_STATE_2.equals(state)){
			return PlatformConst.USER_ROLE_STATECN_2;
		}else if(PlatformConst.USER_ROLE_STATE_3.equals(state)){
			return PlatformConst.USER_ROLE_STATECN_3;
		}else
			return PlatformConst.USER_ROLE_STATECN_0;
	}
	
	
	/**
	 * 获取用户当前的真实状态
	 * @param userInfo
	 * @return
	 */
	@SuppressWarnings("unchecked")
	private String getUserRealState(UserInfo userInfo){
		
		//如果用户状态是不可用，则直接返回
		if(isStateValid(userInfo.getState())){
			
			// Roles are scanned only when the user's own state is valid, so a user already in
			// state 1 or 2 keeps that state.
			try{
				//遍历用户的所有角色，任一角色不可用则视为挂起
				OrgQHelper orgQHelper = new OrgQHelper();
				List roleList = orgQHelper.getUserRoles(userInfo);
				for(int i = 0; i < roleList.size(); i++){
					RoleInfo tmpRole = (RoleInfo)roleList.get(i);
					
					// The first invalid role ends the scan with state 1 even when that role is in
					// state 2.
					if(!isStateValid(tmpRole.getState())){
						return PlatformConst.USER_ROLE_STATE_1;
					}
				}
			}catch(Exception e){
				// If listing the roles fails, the user's stored state is returned unchanged.
				e.printStackTrace();
			}
		}
		
		return userInfo.getState();
	}
	
}
