/*
 * Manages user-in-team membership rows and keeps each user's single teamId field in step with
 * them. addMember checks that the team and the user both exist and are not deleted, inserts the
 * row if it is missing, then points the user's teamId at that team. delMember removes a row, then
 * points teamId at one remaining membership, or at an empty string when none is left.
 */
package wfc.facility.org.persistent;

import java.util.ArrayList;

import zentefen.platform.component.dao.DAOException;
import zentefen.platform.component.dao.DAOHelper;

import wfc.facility.org.common.MemberInfo;
import wfc.facility.org.common.MemberUserInfo;
import wfc.facility.org.common.TeamInfo;
import wfc.facility.org.common.UserInfo;

public class MemberUserDAO extends MemberDAO{
	
	public MemberUserDAO(Class infoClass, DAOHelper daoHelper) {
		super(infoClass, daoHelper);
	}
	
	public int addMember(MemberInfo member)throws DAOException{
		 
		 String teamId = member.teamId;
		 String memberId = member.memberId;
		 
		 OrgDAOHelper helper=(OrgDAOHelper)this._daoHelper;
		 TeamDAO tDao = new TeamDAO(helper.getInfoClass(helper.getTeamInfoClassName()), helper);
		 TeamInfo team = tDao.getTeam(member.teamId);
		 
		 if(team==null || "0".compareTo(team.isDeleted)!=0){
			 throw  new DAOException(new Exception("add user member with unexist team"));
		 }
		 UserDAO uDao = new UserDAO(helper.getInfoClass(helper.getUserInfoClassName()), helper);
		 UserInfo user = uDao.getUser(member.memberId);
		 
		 if(user==null || "0".compareTo(user.isDeleted)!=0){
			 throw  new DAOException(new Exception("add user member with unexist user"));
		 }
		 
		 int i=0;
		 // An existing membership is not an error: the insert is skipped and i stays 0, yet the
		 // user's teamId below is still set.
		 if(this.getMember(teamId, memberId) == null){
			i= super.addMember(member);
		 }
		 // A fresh info object carrying only userId and teamId is passed to setUser, not the user
		 // loaded above.
		 user = (UserInfo)uDao.getNewInfo();
		 user.userId = memberId;
		 user.teamId = teamId;
		 uDao.setUser(user);
		 return i;
	 }
	 
	public int delMember(String teamId, String memberId)throws DAOException{
		int i=super.delMember(teamId, memberId);
		if(i<1) return  0;
		 OrgDAOHelper helper=(OrgDAOHelper)this._daoHelper;
		 UserDAO uDao = new UserDAO(helper.getInfoClass(helper.getUserInfoClassName()), helper);
		 UserInfo user = (UserInfo)uDao.getNewInfo();
		 user.userId = memberId;
		 user.teamId = "";
		 MemberUserInfo cnd=(MemberUserInfo)this.getNewInfo();
		 cnd.memberId=memberId;
		 ArrayList cl=this.select(cnd);
		
		 // The first remaining row from select supplies the new teamId; with no rows left, teamId
		 // stays "". The method returns whatever setUser reports.
		 if(cl.size()>0)
		 {
			 user.teamId=((MemberUserInfo)cl.get(0)).teamId;
		 }
		 
		 return uDao.setUser(user);
	 }
}
