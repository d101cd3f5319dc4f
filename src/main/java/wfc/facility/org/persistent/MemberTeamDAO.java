/*
 * Maintains team-in-team membership rows together with a containment table of team id and
 * contained id pairs. addMember checks the parent team and refuses a pairing the containment table
 * already holds in the reverse direction. It then inserts the membership row and links each
 * up-team of the parent to each down-team of the new member. delMember removes the row and, for
 * each down-team of the member, rebuilds its containment rows from the membership rows alone,
 * using getUpTeams.
 */
package wfc.facility.org.persistent;

import java.util.ArrayList;

import zentefen.platform.component.dao.DAOException;
import zentefen.platform.component.dao.DAOHelper;

import wfc.facility.org.common.MemberInfo;
import wfc.facility.org.common.MemberTeamInfo;
import wfc.facility.org.common.OrgTools;
import wfc.facility.org.common.TeamContainInfo;
import wfc.facility.org.common.TeamInfo;

public class MemberTeamDAO extends MemberDAO{

	public MemberTeamDAO(Class infoClass, DAOHelper daoHelper) {
		super(infoClass, daoHelper);
	}
	
	public int addMember(MemberInfo member)throws DAOException{
		 
		 String teamId = member.teamId;
		 String memberId = member.memberId;
		 
		 OrgDAOHelper helper=(OrgDAOHelper)this._daoHelper;
		 TeamDAO tDao = new TeamDAO(helper.getInfoClass(helper.getTeamInfoClassName()), helper);
		 TeamInfo team = tDao.getTeam(member.teamId);
		 
		 // Only an existing team whose isDeleted is "0" can take a new member.
		 if(team==null || "0".compareTo(team.isDeleted)!=0){
			 throw  new DAOException(new Exception("add team member with unexist teamId"));
		 }
		 
		 TeamContainDAO tcDao = new TeamContainDAO(helper.getInfoClass(helper.getTeamContainInfoClassName()), helper);
		 // memberId is passed in the team position and teamId in the contained position, the
		 // reverse of the calls below. The add is therefore refused when memberId already contains
		 // teamId.
		 if(tcDao.getTeamContain(memberId, teamId) != null)
		 {
			throw  new DAOException(new Exception("addMember failed "));
		 }
		 super.addMember(member);
		 
		 // Cross product: each team id from getUpTeam(teamId) is paired with each contained id
		 // from getDownTeam(memberId), and pairs already stored are skipped. With 2 up rows and 3
		 // down rows, up to 6 containment rows are added.
		 ArrayList alTeam = tcDao.getUpTeam(teamId);
		 ArrayList alCt = tcDao.getDownTeam(memberId);
		 for(int j=0;j<alCt.size();j++){
			 String mId = ((TeamContainInfo)alCt.get(j)).ctId;
			 for(int k=0;k<alTeam.size();k++){
				 String tId = ((TeamContainInfo)alTeam.get(k)).teamId;
				 if(tcDao.getTeamContain(tId, mId)==null){
					 tcDao.addTeamContain(tId, mId);
				 }
			 }
		 }
		 // Success always returns 0; failures surface only as DAOException.
		 return 0;
	 }
	
	public int delMember(String teamId, String memberId)throws DAOException{
		 
		 int i = super.delMember(teamId, memberId);
		 // When the base delete removed nothing, the containment table is left untouched.
		 if(i<1) return 0;		 
		 
		 OrgDAOHelper helper=(OrgDAOHelper)this._daoHelper;
		 	 TeamContainDAO tcDao = new TeamContainDAO(helper.getInfoClass(helper.getTeamContainInfoClassName()), helper);

		 ArrayList alCt = tcDao.getDownTeam(memberId);
		 ArrayList al = null;
		 
		 for(int j=0;j<alCt.size();j++){
			 
			 String mId = ((TeamContainInfo)alCt.get(j)).ctId;
			 // Ancestors are computed before delTeamContainByCt clears mId's rows, then each one
			 // is written back. mId ends up linked to the teams reachable through the remaining
			 // membership rows, and also to itself, because getUpTeams lists its start id first.
			 al = this.getUpTeams(mId);
			 tcDao.delTeamContainByCt(mId);
			 
			 for(int k=0;k< al.size();k++){
				 tcDao.addTeamContain((String)al.get(k), mId);
			 }
		 }
		 return 0;
	 }
	 
	 /**
	  * Breadth-first walk up the membership rows. arr is the queue of ids still to expand and al
	  * is the result, seeded with ctId so the result always starts with ctId. One MemberTeamInfo
	  * condition object is reused, with its memberId reset before each select. A parent teamId is
	  * queued and recorded only when OrgTools.isNodeInList(al, tId) returns nonzero, and the walk
	  * ends when the queue empties.
	  */
	 private ArrayList getUpTeams(String ctId)throws DAOException{
		 		 
		 ArrayList al = new ArrayList();
		 al.add(ctId);
		 
		 ArrayList arr = new ArrayList();
		 arr.add(ctId);
		 String mId;
		 MemberTeamInfo memberInfo = (MemberTeamInfo)this.getNewInfo();
		 
		 while(0 < arr.size()){
			mId = (String)arr.get(0); 
			arr.remove(0);
			memberInfo.memberId = mId;
			
			ArrayList tm = this.select(memberInfo);
			
			for(int m=0;m<tm.size();m++){				 
				String tId = ((MemberTeamInfo)tm.get(m)).teamId;
				if(0!=OrgTools.isNodeInList(al, tId)){
					arr.add(tId);
					al.add(tId);
				}
			 }
		 }	 
		return al;
	}
}
