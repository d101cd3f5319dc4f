package wfc.facility.org.service;

import wfc.facility.org.common.MemberTeamInfo;
import wfc.facility.org.common.MemberUserInfo;
import wfc.facility.org.common.TeamInfo;
import wfc.facility.org.common.TeamRelationInfo;
import wfc.facility.org.common.UserInfo;
import wfc.facility.org.common.UserRelationInfo;
import wfc.facility.org.exception.OrgException;

/**
 * The nine setters choose which helper, conversion rule and info classes an implementation works
 * with. OrgBaseHelper calls all of them before handing out an instance, so callers that go through
 * it need not call them again.
 */
public interface OrgManage {

   /**
   * 设定DAO辅助类
   * @param daoHelperClassName DAO辅助类类名
   */
   public  void setDAOHelper(String daoHelperClassName )throws OrgException;

  /**
   * 设定转换规则类
   */
    public void setConversionRule(String conversionRuleClassName)throws OrgException;

	/**
		 * 设定UserInfo类名
		 */
	public  int setUserInfoClassName(String className)throws OrgException;
	/**
		 * 设定TeamInfo类名
		 */
   public  int setTeamInfoClassName(String className)throws OrgException;

   /**
		 * 设定MemberTeam类名
		 */
   public  int setMemberTeamInfoClassName(String className)throws OrgException;
   /**
		 * 设定MemberUser类名
		 */
   public int setMemberUserInfoClassName(String className)throws OrgException;
   /**
		 * 设定TeamContain类名
		 */
   public int setTeamContainInfoClassName(String className)throws OrgException;
   /**
		 * 设定TeamRelation类名
		 */
   public int setTeamRelationInfoClassName(String className)throws OrgException;
   /**
		 * 设定UserRelation类名
		 */
   public int setUserRelationInfoClassName(String className)throws OrgException;



  /**
   *  新增加用户
   *  @return  用户ID
   */
   public String addUser(UserInfo userInfo)throws OrgException;
    /**
     * 删除用户
     * @param userId 用户id
     * @return 删除结果
     */
   public int delUser(String userId)throws OrgException;
    /**
     * 恢复用户
     * @param userId
     * @return
     */
   public int unDelUser(String userId)throws OrgException;
  /**
   * 修改用户信息
   * @param userInfo
   * @return
   */
   public int setUser(UserInfo userInfo)throws OrgException;
  /**
* 修改用户密码
* @param newPassword
* @param oldPassword
* @return
* TODO 密码是否需要加密daoHelper.encrypt(password);
*/
   public int setPassword(String userId,String newPassword,String oldPassword)throws OrgException;
  /**
* 修改用户密码
* @param userId
* @param newPassword
* @return
*/
   public int setUserPasswordAdmin(String userId,String newPassword)throws OrgException;

  /**
   * 增加部门
   * @param teamInfo
   * @return
   */
   public String addTeam(TeamInfo teamInfo)throws OrgException;
  /**
		 * 删除部门
		 * @param teamId
		 * @return
		 */
   public  int delTeam(String teamId )throws OrgException;
  /**
			* 恢复部门
			* @param teamId
			* @return
			*/
   public  int unDelTeam(String teamId )throws OrgException;


  /**
		 * 设定部门属性
		 * @param teamInfo
		 * @return
		 */
   public int setTeam(TeamInfo teamInfo )throws OrgException;

  /**
		  *新增加用户与部门的关系
		  * @param memberUserInfo
		  * @return
		  */
   public int addUserToTeam(MemberUserInfo memberUserInfo )throws OrgException;
  /**
		* 删除用户与组织的关系
		* @param teamId
		* @param userId
		* @return
		*/
     public int delUserFromTeam(String teamId,String userId )throws OrgException;
  /**
		* 设定用户与组织的关系
		* @return
		*/
     public int setUserInTeam( MemberUserInfo memberUserInfo)throws OrgException;
  /**
		 *  新增加组织与组织的关系
		 * @param memberTeamInfo
		 * @return
		 */
     public int addTeamToTeam( MemberTeamInfo memberTeamInfo )throws OrgException;
  /**
		 * 删除组织与组织的关系
		 * @param teamId
		 * @param subTeamId
		 * @return
		 */
     public int delTeamFromTeam(String teamId,String subTeamId )throws OrgException;
  /**
		 * 设定组织与组织的关系
		 * @param memberTeamInfo
		 * @return
		 */
     public int setTeamInTeam(  MemberTeamInfo memberTeamInfo)throws OrgException;
  /**
		  * 新增加用户与用户的关系
		  * @param userRelationInfo
		  * @return
		  */

   public int addUserRelation(UserRelationInfo userRelationInfo)throws OrgException;
  /**
	   * 删除用户与用户的关系
	   * @param userId
	   * @param relation
	   * @param subId
	   * @param type
	   * @return
	   */
   public int delUserRelation(String userId,String relation,String subId,String type)throws OrgException;
  /**
	  * 删除用户与用户的关系
	  * @param userId
	  * @param relation
	  * @param type
	  * @return
	  */
   public int delUserRelation(String userId,String relation,String type)throws OrgException;

  /**
	 * 新增加组织之间的关系
	 * @param teamRelationInfo
	 * @return
	 */
  public int addTeamRelation(TeamRelationInfo teamRelationInfo)throws OrgException;
  /**
	  * 删除组织之间的关系
	  * @param teamId
	  * @param relation
	  * @param subId
	  * @param type
	  * @return
	  */
  public int delTeamRelation(String teamId,String relation,String subId,String type)throws OrgException;
  /**
 * 删除组织之间的关系
 * @param teamId
 * @param relation
 * @param type
 * @return
 */
  public int delTeamRelation(String teamId,String relation,String type)throws OrgException;
/**
* 登陆
* @return
*/
 public int login(String account,String ip,String host,String password)throws OrgException;
 /**
  * 登出
  * @return
  */
public int Logout(String sessionId )throws OrgException;
}
