package com.lanrelio.security.spi;

import com.lanrelio.security.model.zentefen.TeamInfo;
import com.lanrelio.security.model.zentefen.UserInfo;

import java.util.List;
import java.util.Set;

/**
 * 账户更新服务接口
 * 
 * 此接口为 获取人员编号、根据人员ID获取人员信息、添加人员、更新人员、删除人员  部门的编号、根据部门编号编号获取部门信息、及上级部门等一系列的依赖的底层账户组织体系
 * 统应提供服务的定义，对安全管理框架提供服务访问的支持。
 * 
 */
public interface AccountUpdateService {	
	/**
	 * 添加用户
	 * 
	 * @param userInfo:提供对用户数据新增实体封装
	 * 		extend：需要删除的（即值为null）的扩展属性Set集合
	 * 
	 * @return 新增用户ID
	 * 
	 */
	public String addUserInfo(UserInfo userInfo, Set<String> extend);
	
	/**
	 * 更新用户
	 * 
	 * @param userInfo:提供对用户数据更新实体封装
	 * 		extend：需要删除的（即值为null）的扩展属性Set集合
	 * 
	 * @return 大于0成功，其它失败
	 * 
	 */
	public int updateUserInfo(UserInfo userInfo, Set<String> extend);
	
	/**
	 * 删除用户
	 * 
	 * @param userId:提供对用户数据删除提供对用户ID数据封装
	 * 
	 * @return 大于0成功，其它失败
	 * 
	 */
	public int deleteUserInfoByUserId(String userId);
	
	/**
	 * 添加部门
	 * 
	 * @param itemInfo:提供对部门数据新增数据封装
	 * 		extend：需要删除的（即值为null）的扩展属性Set集合
	 * 
	 * @return 部门ID
	 * 
	 */
	public String addTeamInfo(TeamInfo itemInfo, Set<String> extend);
	
	/**
	 * 删除部门
	 * 
	 * @param itemId:提供对部门数据删除提供对部门ID数据封装
	 * 
	 * @return 大于0成功，其它失败
	 * 
	 */
	public int deleteTeamInfoByTeamId(String itemId);
	
	/**
	 * 更新部门
	 * 
	 * @param teamInfo:提供对部门数据更新
	 * 		extend：需要删除的（即值为null）的扩展属性Set集合
	 * 
	 * @return 大于0成功，其它失败
	 * 
	 */
	public int updateTeamInfo(TeamInfo teamInfo, Set<String> extend);
	
	
	/**
	 * 根据华尔街人员id 返回统一账户 用户实体
	 * 
	 * @param hrPeopleId 华尔街人员id
	 * 
	 * @return 统一账户的人员信息
	 * 
	 */
	public UserInfo getUserInfoByHrPeopleInfoId(String hrPeopleId);
	
	
	/**
	 * 根据用户ID获取 用户信息实体
	 * @param userId
	 * @return
	 */
	public UserInfo getUserInfoByUserId(String userId);
	
	
	/**
	 * 根据teamId 获取部门信息 实体
	 * 
	 * @param teamId
	 * @return
	 */
	public TeamInfo getTeamInfoByTeamId(String teamId);
	
	
	
	/**
	 * 根据部门ID获取上级部门信息 实体list
	 * 
	 * @param itemId
	 * @return
	 */
	public List getParentTeams(String itemId);
	
}
