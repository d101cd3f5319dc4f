package com.lanrelio.security.spi;

import com.lanrelio.security.model.OrganInfo;
import com.lanrelio.security.model.UserInfo;

import java.util.List;
import java.util.Map;

/**
 * 账户服务接口
 * 
 * 此接口为安全管理框架依赖的底层账户组织系统应提供服务的定义，对安全管理框架提供服务访问的支持。
 * 
 */
public interface AccountService {
	
	/**
	 * 根据用户编号获取用户信息
	 * 
	 * @param userId
	 *        用户编号
	 * 
	 * @return 用户信息
	 */
	public UserInfo getUser(String userId);
	
	/**
	 * 根据登陆账户获取用户信息
	 * @param userLoginName
	 * 			登陆账户
	 * @return
	 */
	public UserInfo getUserByAccount(String userLoginName);
	
	/**
	 * 根据真实姓名查询用户
	 * @param userName
	 * @return
	 */
	public List getUsersByName(String userName);
	
	/**
	 * 获取用户信息
	 * 
	 * @return 用户信息数组
	 */
	public List getUsersByFilter();

	/**
	 * 根据组织编号获取组织信息
	 * 
	 * @param organId
	 *        组织编号
	 * 
	 * @return 组织信息
	 */
	public OrganInfo getOrgan(String organId);
	
	/**
	 * 根据组织编码获取组织信息
	 * 
	 * @param organCode
	 *        组织机构代码
	 * 
	 * @return 组织信息
	 */
	public OrganInfo getOrganByCode(String organCode);
	
	/**
	 * 按组织名称查询组织
	 * @param organName
	 * @return
	 */
	public List getOrgansByName(String organName);
	
	/**
	 * 根据组织编号获取直接上级组织信息
	 * 
	 * @param organId
	 *        组织编号
	 * 
	 * @return 上级组织信息数组
	 */
	public List getParentOrgans(String organId);

	/**
	 * 根据组织编号获取子级组织信息
	 * 
	 * @param organId
	 *        组织编号
	 * 
	 * @return 子级组织信息数组
	 */
	public List getChildOrgans(String organId);
	
	/**
	 * 根据组织编号获取所有级别的子级组织信息
	 * @param organId
	 *        组织编号
	 * @return 子级组织信息数组
	 */
	public List getAllChildOrgans(String organId);

	/**
	 * 根据组织编号获取兄弟组织信息
	 * 
	 * @param organId
	 *        组织编号
	 * 
	 * @return 兄弟组织信息数组
	 */
	public List getBrotherOrgans(String organId);

	/**
	 * 根据组织编号获取顶级组织，所有组织合称为组织树，组织树至少含有一个顶级组织
	 * 
	 * @param organId
	 *        组织编号
	 * 
	 * @return 所在组织树顶级组织信息数组
	 */
	public List getTopOrgansByOrgan(String organId);
	
	
	/**
	 * 获取系统所有的顶级组织，所有组织合称为组织树，组织树至少含有一个顶级组织
	 * 
	 * @return 所在组织树顶级组织信息数组
	 */
	public List getTopOrgans();

	/**
	 * 获取组织拥有的用户
	 * 
	 * @param organId
	 *        组织编号
	 * 
	 * @return 组织用户信息数组
	 */
	public List getUsersByOrgan(String organId);

	/**
	 * 获取用户所在组织
	 * 
	 * @param userId
	 *        用户编号
	 * 
	 * @return 用户所在组织信息数组
	 */
	public List getOrgansByUser(String userId);

	/**
	 * 判断用户是否在组织拥有的用户中
	 * 
	 * @param userId
	 *        用户编号
	 * 
	 * @param organId
	 *        组织编号
	 * 
	 * @return 结果值
	 */
	public boolean isUserInOrgan(String userId, String organId);

	/**
	 * 获取组织管理员
	 * 
	 * @param organId
	 *        组织编号
	 * 
	 * @return 组织管理员数组
	 */
	public List getAdminsByOrgan(String organId);

	/**
	 * 判断用户是否是组织管理员
	 * 
	 * @param userId
	 *        用户编号
	 * 
	 * @param organId
	 *        组织编号
	 * 
	 * @return 返回判断结果
	 */
	public boolean isAdminOfOrgan(String userId, String organId);
	
	/**
	 * 获取组织扩展信息
	 * @param organId
	 * @return
	 */
	public Map getExtentionOrganInfo(String organId);
	
	/**
	 * 获取用户扩展信息
	 * @param userId
	 * @return
	 */
	public Map getExtentionUserInfo(String userId);
	
	
	/**
	 * 根据用户ID、人员关系分类代码、是否内部使用，查出关联的组织
	 * @param userId
	 * @param relationType
	 * @param hasPublic
	 * @return
	 */
	public List getTeamsByUserId(String userId, String relationType,boolean hasPublic);
	
	
	/**
	 * 根据用户ID、人员关系分类代码、appId、是否内部使用，查出关联的组织
	 * @param userId
	 * @param relationType
	 * @param appId
	 * @param hasPublic
	 * @return
	 */
	public List getTeamsByUserIdAndAppId(String userId, String relationType,String appId,boolean hasPublic);
	
	
	
	/**
	 * 根据组织ID、人员关系分类代码、是否内部使用，查出关联的用户
	 * @param teamId
	 * @param relationType
	 * @param hasPublic
	 * @return
	 */
	public List getSubUsersByTeamId(String teamId, String relationType,boolean hasPublic);
	
	
	/**
	 * 根据组织ID、人员关系分类代码、是否内部使用，查出关联的下级组织信息
	 * @param teamId
	 * @param relationType
	 * @param hasPublic
	 * @return
	 */
	public List getSubTeamsByTeamId(String teamId, String relationType,boolean hasPublic);
	
	/**
	 * 根据组织ID、人员关系分类代码、appId、是否内部使用，查出关联的用户
	 * @param teamId
	 * @param relationType
	 * @param appId
	 * @param hasPublic
	 * @return
	 */
	public List getSubUsersByTeamIdAndAppId(String teamId, String relationType,String appId,boolean hasPublic);
	
	/**
	 * 根据组织ID、人员关系分类代码、appId、是否内部使用，查出关联的下级组织信息
	 * @param teamId
	 * @param relationType
	 * @param appId
	 * @param hasPublic
	 * @return
	 */
	public List getSubTeamsByTeamIdAndAppId(String teamId, String relationType,String appId,boolean hasPublic);
	
	
	/**
	 * 根据用户ID、人员关系分类代码、是否内部使用，查出关联的人员
	 * @param userId
	 * @param relationType
	 * @param hasPublic
	 * @return
	 */
	public List getUsersByUserId(String userId, String relationType,boolean hasPublic);
	
	/**
	 * 根据用户ID、人员关系分类代码、appId、是否内部使用，查出关联的人员
	 * @param userId
	 * @param relationType
	 * @param appId
	 * @param hasPublic
	 * @return
	 */
	public List getUsersByUserIdAndAppId(String userId, String relationType,String appId,boolean hasPublic);
	
	
	/**
	 * 根据用户证书获取用户信息
	 * 
	 * @param certificate
	 *        用户证书
	 * 
	 * @return 用户信息
	 */
	public UserInfo getUserByCert(String certificate);
	
}
