package zentefen.platform;

import wfc.facility.org.common.UserInfo;

/**
 * 
 * 管理策略接口<br>
 */
public interface CheckManager {
	
	/**
	 * 挂起用户<br>
	 * @param String userId 用户ID
	 * @return void
	 */
	public void hangupUser(String userId);
	
	/**
	 * 拒绝用户<br>
	 * @param String userId 用户ID
	 * @return void
	 */
	public void denyUser(String userId);
	
	/**
	 * 通过用户<br>
	 * @param String userId 用户ID
	 * @return void
	 */
	public void agreeUser(String userId);
	
	/**
	 * 挂起角色<br>
	 * @param String appId 应用ID
	 * @param String roleId 角色ID
	 * @return void
	 */
	public void hangupRole(String appId, String roleId);
	
	/**
	 * 拒绝角色<br>
	 * @param String appId 应用ID
	 * @param String roleId 角色ID
	 * @return void
	 */
	public void denyRole(String appId, String roleId);
	
	/**
	 * 通过角色<br>
	 * @param String appId 应用ID
	 * @param String roleId 角色ID
	 * @return void
	 */
	public void agreeRole(String appId, String roleId);
	
	/**
	 * 检验用户是否允许登录<br>
	 * @param UserInfo userInfo 用户信息
	 * @return boolean 是否允许登录
	 */
	public boolean validUserForLogin(UserInfo userInfo);
	
	/**
	 * 获取用户状态（中文）<br>
	 * @param UserInfo userInfo 用户信息
	 * @return String 用户状态（中文）
	 */
	public String getUserStateCn(UserInfo userInfo);
	
	
	/**
	 * 获取角色状态（中文）<br>
	 * @param String state 角色状态
	 * @return String 角色状态（中文）
	 */
	public String getRoleStateCn(String state);
}
