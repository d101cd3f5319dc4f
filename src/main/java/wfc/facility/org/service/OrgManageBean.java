/*
 * Carries out the organization write operations and login over the persistence layer: creating,
 * deleting, restoring and updating users and teams, placing users and teams inside teams, and
 * recording user-to-user and team-to-team relations. All methods share the OrgDAOHelper held in
 * _daoHelper, which ejbCreate fills. Each data operation builds a fresh DAO, so DAO objects are
 * never reused across calls. The helper also encrypts passwords: addUser stores the encrypted
 * form, and setPassword and login compare encrypted input against the stored value. Each method
 * chooses the info class for its entity kind: user, team, member user, member team, user relation
 * or team relation.
 */
package wfc.facility.org.service;

import zentefen.platform.component.dao.DAOException;

import wfc.facility.org.common.MemberTeamInfo;
import wfc.facility.org.common.MemberUserInfo;
import wfc.facility.org.common.TeamInfo;
import wfc.facility.org.common.TeamRelationInfo;
import wfc.facility.org.common.UserInfo;
import wfc.facility.org.common.UserRelationInfo;
import wfc.facility.org.exception.OrgException;
import wfc.facility.org.persistent.MemberTeamDAO;
import wfc.facility.org.persistent.MemberUserDAO;
import wfc.facility.org.persistent.OrgDAOHelper;
import wfc.facility.org.persistent.TeamDAO;
import wfc.facility.org.persistent.TeamRelationDAO;
import wfc.facility.org.persistent.UserDAO;
import wfc.facility.org.persistent.UserRelationDAO;

/**
 * Every operation follows one pattern. It takes the OrgDAOHelper _daoHelper, turns the configured
 * info class name into a Class and builds a new DAO from both. It then delegates the call and
 * wraps any DAOException in OrgException. Other runtime exceptions, such as a ClassCastException
 * or NullPointerException, are not wrapped and reach the caller as they are.
 */
public class OrgManageBean extends OrgBaseBean implements OrgManage{

   /**
    * This must run before any other method, because _daoHelper is set only here. Without it, the
    * helper is null and the first helper call throws NullPointerException. A failure is rethrown
    * as a plain Exception that carries only the original exception's text.
    */
   public void ejbCreate () throws Exception
   {
      try
      {
    	  // All operations read this one reference, and nothing else in this class assigns it
    	  // again.
    	  _daoHelper=OrgDAOHelper.getInstance();
      }
      catch(Exception e)
      {
         throw new Exception(e.toString());
      }
   }
/**
 *  新增加用户
 *  @return  用户ID
 */
 public String addUser(UserInfo userInfo)throws OrgException {
	try{
		   // Copied into a local so the whole call works with one helper reference.
		   OrgDAOHelper daoHelper=_daoHelper;
		   String password = userInfo.password;
		   // The caller's UserInfo is changed in place, and its password field keeps the encrypted
		   // value even if a later step in the try fails. For example, a caller that passes
		   // password "a" and then reuses the same object would submit the encrypted text rather
		   // than "a".
		   userInfo.password = daoHelper.encrypt(password);

		   String infoClassName = daoHelper.getUserInfoClassName();
		   Class infoClass = daoHelper.getInfoClass(infoClassName);

		   UserDAO userDAO= new UserDAO(infoClass,daoHelper);
		   // Returns the id the DAO gives for the new user. A DAOException thrown anywhere in the
		   // try, including the class lookup, comes out as OrgException.
		   return userDAO.addUser(userInfo);
	    }catch(DAOException e){
	    	throw new OrgException(e);
	    }

	 }
  /**
   * 删除用户
   * @param userId 用户id
   * @return 删除结果
   */
 public int delUser(String userId)throws OrgException{
	 try{
		   OrgDAOHelper daoHelper=_daoHelper;
		   String infoClassName = daoHelper.getUserInfoClassName();
		   Class infoClass = daoHelper.getInfoClass(infoClassName);

		   UserDAO userDAO= new UserDAO(infoClass,daoHelper);
		   // The DAO's int result is passed through unchanged; this class adds no check on it.
		   return userDAO.delUser(userId);
	    }catch(DAOException e){
	    	throw new OrgException(e);
	    }
 }
 /**
  * 恢复用户
  * @param userId
  * @return
  */
 public int unDelUser(String userId)throws OrgException{
	 try{
		   OrgDAOHelper daoHelper=_daoHelper;
		   String infoClassName = daoHelper.getUserInfoClassName();
		   Class infoClass = daoHelper.getInfoClass(infoClassName);

		   UserDAO userDAO= new UserDAO(infoClass,daoHelper);
		   // Restoring takes only the id, like delUser. What the row must look like to be restored
		   // is left to UserDAO.
		   return userDAO.unDelUser(userId);
	    }catch(DAOException e){
	    	throw new OrgException(e);
	    }
 }
 /**
  * 修改用户信息
  * @param userInfo
  * @return
  */
 public int setUser(UserInfo userInfo)throws OrgException{
	 try{
		   OrgDAOHelper daoHelper=_daoHelper;
		   String infoClassName = daoHelper.getUserInfoClassName();
		   Class infoClass = daoHelper.getInfoClass(infoClassName);

		   UserDAO userDAO= new UserDAO(infoClass,daoHelper);
		   // Unlike addUser, this method passes the password field of userInfo on as given, with
		   // no encrypt call.
		   return userDAO.setUser(userInfo);
	    }catch(DAOException e){
	    	throw new OrgException(e);
	    }
 }
/**
 * 修改用户密码
 * @param newPassword
 * @param oldPassword
 * @return
 * TODO 密码是否需要加密daoHelper.encrypt(password);
 */
 public int setPassword(String userId,String newPassword,String oldPassword)throws OrgException{
	 try{
		   OrgDAOHelper daoHelper=_daoHelper;
		   String infoClassName = daoHelper.getUserInfoClassName();
		   Class infoClass = daoHelper.getInfoClass(infoClassName);

		   UserDAO userDAO= new UserDAO(infoClass,daoHelper);
		   // The stored record is read first. Its password is compared with the encrypted old
		   // password, so the check matches only when the stored value was encrypted by the same
		   // helper.
		   UserInfo tempUserInfo = userDAO.getUser(userId);
		   String tempOldPwd = daoHelper.encrypt(oldPassword);
		   // compareTo returns 0 only for equal strings, so this is an exact, case-sensitive
		   // match. The OrgException thrown on a mismatch is not a DAOException, so it leaves the
		   // method directly rather than through the catch.
		   if( tempUserInfo.password.compareTo(tempOldPwd)==0 )
		   {
			   // newPassword goes to the DAO as given; this method calls encrypt only on the old
			   // password.
			   return userDAO.setPassword(userId,newPassword);
		   }
		   else
			   throw new OrgException("setPassword failed with error old password ");
	    }catch(DAOException e){
	    	throw new OrgException(e);
	    }
 }
 /**
 * 修改用户密码
 * @param userId
 * @param newPassword
 * @return
 */
  public int setUserPasswordAdmin(String userId,String newPassword)throws OrgException{
	  try{
		   OrgDAOHelper daoHelper=_daoHelper;
		   String infoClassName = daoHelper.getUserInfoClassName();
		   Class infoClass = daoHelper.getInfoClass(infoClassName);

		   UserDAO userDAO= new UserDAO(infoClass,daoHelper);
		  // No old password is checked here, so any caller of this method sets the password
		  // directly. The value is passed on without an encrypt call.
		  return userDAO.setPassword(userId,newPassword);
	    }catch(DAOException e){
	    	throw new OrgException(e);
	    }
  }
 /**
  * 增加部门
  * @param teamInfo
  * @return
  */
 public String addTeam(TeamInfo teamInfo)throws OrgException{
	 try{
		   OrgDAOHelper daoHelper=_daoHelper;
		   // Team operations switch to the team info class name, so TeamDAO is built with the team
		   // type rather than the user type.
		   String infoClassName = daoHelper.getTeamInfoClassName();
		   Class infoClass = daoHelper.getInfoClass(infoClassName);

		   TeamDAO teamDAO = new TeamDAO(infoClass,daoHelper);
		   return teamDAO.addTeam(teamInfo);
	    }catch(DAOException e){
	    	throw new OrgException(e);
	    }
 }
 /**
		 * 删除部门
		 * @param teamId
		 * @return
		 */
 public int delTeam(String teamId )throws OrgException{
	 try{
		   OrgDAOHelper daoHelper=_daoHelper;
		   String infoClassName = daoHelper.getTeamInfoClassName();
		   Class infoClass = daoHelper.getInfoClass(infoClassName);

		   TeamDAO teamDAO = new TeamDAO(infoClass,daoHelper);
		   // Deletion is by id only. The int result comes straight from TeamDAO.
		   return teamDAO.delTeam(teamId);
	    }catch(DAOException e){
	    	throw new OrgException(e);
	    }
 }
/**
			* 恢复部门
			* @param teamId
			* @return
			*/
 public int unDelTeam(String teamId)throws OrgException{
	 try{
		   OrgDAOHelper daoHelper=_daoHelper;
		   String infoClassName = daoHelper.getTeamInfoClassName();
		   Class infoClass = daoHelper.getInfoClass(infoClassName);

		   TeamDAO teamDAO = new TeamDAO(infoClass,daoHelper);
		   // As with users, restore takes only the id and leaves any state check to TeamDAO.
		   return teamDAO.unDelTeam(teamId);
	    }catch(DAOException e){
	    	throw new OrgException(e);
	    }
}




 /**
		 * 设定部门属性
		 * @param teamInfo
		 * @return
		 */
 public int setTeam(TeamInfo teamInfo )throws OrgException{
	 try{
		   OrgDAOHelper daoHelper=_daoHelper;
		   String infoClassName = daoHelper.getTeamInfoClassName();
		   Class infoClass = daoHelper.getInfoClass(infoClassName);

		   TeamDAO teamDAO = new TeamDAO(infoClass,daoHelper);
		   // The whole TeamInfo goes to the DAO, which decides which fields it updates.
		   return teamDAO.setTeam(teamInfo);
	    }catch(DAOException e){
	    	throw new OrgException(e);
	    }
 }

 /**
		  *新增加用户与部门的关系
		  * @param memberUserInfo
		  * @return
		  */
 public int addUserToTeam(MemberUserInfo memberUserInfo )throws OrgException{
	 try{
		   OrgDAOHelper daoHelper=_daoHelper;
		   // Membership of a user in a team has its own info class, distinct from both the user
		   // and the team classes.
		   String infoClassName = daoHelper.getMemberUserInfoClassName();
		   Class infoClass = daoHelper.getInfoClass(infoClassName);

		   MemberUserDAO memberUserDAO = new MemberUserDAO(infoClass,daoHelper);
		   return memberUserDAO.addMember(memberUserInfo);
	    }catch(DAOException e){
	    	throw new OrgException(e);
	    }
 }
/**
		* 删除用户与组织的关系
		* @param teamId
		* @param userId
		* @return
		*/
 public int delUserFromTeam(String teamId,String userId )throws OrgException{
	 try{
		   OrgDAOHelper daoHelper=_daoHelper;
		   String infoClassName = daoHelper.getMemberUserInfoClassName();
		   Class infoClass = daoHelper.getInfoClass(infoClassName);

		   MemberUserDAO memberUserDAO = new MemberUserDAO(infoClass,daoHelper);
		   // Arguments reach the DAO in the same order, team first and user second. Swapping them
		   // would name a different pair.
		   return memberUserDAO.delMember(teamId,userId);
	    }catch(DAOException e){
	    	throw new OrgException(e);
	    }
 }
/**
		* 设定用户与组织的关系
		* @return
		*/
 public int setUserInTeam( MemberUserInfo memberUserInfo)throws OrgException{
	 try{
		   OrgDAOHelper daoHelper=_daoHelper;
		   String infoClassName = daoHelper.getMemberUserInfoClassName();
		   Class infoClass = daoHelper.getInfoClass(infoClassName);

		   MemberUserDAO memberUserDAO = new MemberUserDAO(infoClass,daoHelper);
		   // Updates an existing membership described by memberUserInfo, using the same
		   // member-user class as addUserToTeam.
		   return memberUserDAO.setMember(memberUserInfo);
	    }catch(DAOException e){
	    	throw new OrgException(e);
	    }
 }
/**
		 *  新增加组织与组织的关系
		 * @param memberTeamInfo
		 * @return
		 */
 public int addTeamToTeam( MemberTeamInfo memberTeamInfo )throws OrgException{
	 try{
		   OrgDAOHelper daoHelper=_daoHelper;
		   // Team-in-team nesting uses the member-team class. MemberTeamDAO has the same
		   // addMember, delMember and setMember method names as MemberUserDAO but is a separate
		   // type.
		   String infoClassName = daoHelper.getMemberTeamInfoClassName();
		   Class infoClass = daoHelper.getInfoClass(infoClassName);

		   MemberTeamDAO memberTeamDAO = new MemberTeamDAO(infoClass,daoHelper);
		   return memberTeamDAO.addMember(memberTeamInfo);
	    }catch(DAOException e){
	    	throw new OrgException(e);
	    }
 }
/**
		 * 删除组织与组织的关系
		 * @param teamId
		 * @param tmId
		 * @return
		 */
 public int delTeamFromTeam(String teamId,String tmId )throws OrgException{
	 try{
		   OrgDAOHelper daoHelper=_daoHelper;
		   String infoClassName = daoHelper.getMemberTeamInfoClassName();
		   Class infoClass = daoHelper.getInfoClass(infoClassName);

		   MemberTeamDAO memberTeamDAO = new MemberTeamDAO(infoClass,daoHelper);
		   // tmId is the contained team. The containing team comes first, the same order as
		   // delUserFromTeam.
		   return memberTeamDAO.delMember(teamId,tmId);
	    }catch(DAOException e){
	    	throw new OrgException(e);
	    }
 }
/**
		 * 设定组织与组织的关系
		 * @param memberTeamInfo
		 * @return
		 */
 public int setTeamInTeam(  MemberTeamInfo memberTeamInfo)throws OrgException{
	 try{
		   OrgDAOHelper daoHelper=_daoHelper;
		   String infoClassName = daoHelper.getMemberTeamInfoClassName();
		   Class infoClass = daoHelper.getInfoClass(infoClassName);

		   MemberTeamDAO memberTeamDAO = new MemberTeamDAO(infoClass,daoHelper);
		   // Updates the nesting record through the same member-team setup as addTeamToTeam.
		   return memberTeamDAO.setMember(memberTeamInfo);
	    }catch(DAOException e){
	    	throw new OrgException(e);
	    }
 }
/**
		  * 新增加用户与用户的关系
		  * @param userRelationInfo
		  * @return
		  */
 public int addUserRelation(UserRelationInfo userRelationInfo)throws OrgException{
	 try{
		   OrgDAOHelper daoHelper=_daoHelper;
		   // User-to-user relations use their own info class, separate from team membership.
		   String infoClassName = daoHelper.getUserRelationInfoClassName();
		   Class infoClass = daoHelper.getInfoClass(infoClassName);

		   UserRelationDAO userRelationDAO = new UserRelationDAO(infoClass,daoHelper);
		   return userRelationDAO.addRelation(userRelationInfo);
	    }catch(DAOException e){
	    	throw new OrgException(e);
	    }
 }
/**
	   * 删除用户与用户的关系
	   * @param userId
	   * @param relation
	   * @param subId
	   * @param type
	   * @return
	   */
 public int delUserRelation(String userId,String relation,String subId,String type)throws OrgException{
	 try{
		   OrgDAOHelper daoHelper=_daoHelper;
		   String infoClassName = daoHelper.getUserRelationInfoClassName();
		   Class infoClass = daoHelper.getInfoClass(infoClassName);

		   UserRelationDAO userRelationDAO = new UserRelationDAO(infoClass,daoHelper);
		   // This overload passes subId as well, so the DAO receives all four of userId, relation,
		   // subId and type.
		   return userRelationDAO.delRelation(userId,relation,subId,type);
	    }catch(DAOException e){
	    	throw new OrgException(e);
	    }
 }
/**
		  * 删除用户与用户的关系
		  * @param userId
		  * @param relation
		  * @param type
		  * @return
		  */
 public int delUserRelation(String userId,String relation,String type)throws OrgException{
	 try{
		   OrgDAOHelper daoHelper=_daoHelper;
		   String infoClassName = daoHelper.getUserRelationInfoClassName();
		   Class infoClass = daoHelper.getInfoClass(infoClassName);

		   UserRelationDAO userRelationDAO = new UserRelationDAO(infoClass,daoHelper);
		   // This overload passes no subId, so the DAO selects what to delete from userId,
		   // relation and type alone.
		   return userRelationDAO.delRelation(userId,relation,type);
	    }catch(DAOException e){
	    	throw new OrgException(e);
	    }
 }
/**
		 * 新增加组织之间的关系
		 * @param teamRelationInfo
		 * @return
		 */
 public int addTeamRelation(TeamRelationInfo teamRelationInfo)throws OrgException{
	 try{
		   OrgDAOHelper daoHelper=_daoHelper;
		   String infoClassName = daoHelper.getTeamRelationInfoClassName();
		   Class infoClass = daoHelper.getInfoClass(infoClassName);

		   TeamRelationDAO teamRelationDAO = new TeamRelationDAO(infoClass,daoHelper);
		   // Team-to-team relations mirror the user relation methods above, using the team
		   // relation class and TeamRelationDAO.
		   return teamRelationDAO.addRelation(teamRelationInfo);
	    }catch(DAOException e){
	    	throw new OrgException(e);
	    }
 }
/**
		  * 删除组织之间的关系
		  * @param teamId
		  * @param relation
		  * @param subId
		  * @param type
		  * @return
		  */
 public int delTeamRelation(String teamId,String relation,String subId,String type)throws OrgException{
	 try{
		   OrgDAOHelper daoHelper=_daoHelper;
		   String infoClassName = daoHelper.getTeamRelationInfoClassName();
		   Class infoClass = daoHelper.getInfoClass(infoClassName);

		   TeamRelationDAO teamRelationDAO = new TeamRelationDAO(infoClass,daoHelper);
		   // The four-argument form includes subId, like its user relation counterpart.
		   return teamRelationDAO.delRelation(teamId,relation,subId,type);
	    }catch(DAOException e){
	    	throw new OrgException(e);
	    }
 }
/**
	  * 删除组织之间的关系
	  * @param teamId
	  * @param relation
	  * @param type
	  * @return
	  */
 public int delTeamRelation(String teamId,String relation,String type)throws OrgException{
	 try{
		   OrgDAOHelper daoHelper=_daoHelper;
		   String infoClassName = daoHelper.getTeamRelationInfoClassName();
		   Class infoClass = daoHelper.getInfoClass(infoClassName);

		   TeamRelationDAO teamRelationDAO = new TeamRelationDAO(infoClass,daoHelper);
		   // The three-argument form leaves out subId, and matching on the remaining three values
		   // is up to TeamRelationDAO.
		   return teamRelationDAO.delRelation(teamId,relation,type);
	    }catch(DAOException e){
	    	throw new OrgException(e);
	    }
 }
/**
	  * 登陆
	  * @param account
	  * @param ip
	  * @param host
	  * @param password
	  * @return
	  */
 public int login(String account,String ip,String host,String password)throws OrgException{
	 try{
		   OrgDAOHelper daoHelper=_daoHelper;
		   String infoClassName = daoHelper.getUserInfoClassName();
		   Class infoClass = daoHelper.getInfoClass(infoClassName);

		   UserDAO userDAO= new UserDAO(infoClass,daoHelper);
		   // The lookup is by account, not by id. Because && short-circuits, a missing user or an
		   // isVaild value other than "1" returns 0 before encrypt is called; for example, isVaild
		   // "0" with the right password still gives 0. Only a DAOException becomes OrgException.
		   UserInfo userInfo = userDAO.getUserByAccount(account);
		   // 帐号存在、可用且密码一致时返回1，否则返回0
		   return (userInfo != null && "1".equals(userInfo.isVaild) && daoHelper.encrypt(password).equals(userInfo.password)) ? 1 : 0;
	    }catch(DAOException e){
	    	throw new OrgException(e);
	    }
 }
/**
 * 登出
 * @return
 */
public int Logout(String userId )throws OrgException{
	return 1;
}
   public static void main(String [] args)
   {
      try
      {
          try{
          // Builds one UserInfo in memory and passes it nowhere, so running main reaches no DAO
          // and needs no ejbCreate.
          UserInfo user=new UserInfo();
          user.account="g";
          user.name="ade";
          user.sex="ma";
          user.password="a";
          user.ipRange="*";
          user.email="someone@mail.example";
          }catch(Exception e){
        	  e.printStackTrace();
          }

      }
      catch( Exception ex )
      {
         ex.printStackTrace();
      }
   }
}
