package wfc.facility.org.persistent;

import java.util.ArrayList;

import zentefen.platform.component.dao.DAOException;
import zentefen.platform.component.dao.DAOHelper;

import wfc.facility.org.common.MemberInfo;

/**
 * Membership rows (teamId, memberId, tmName): the member, a user or a team, belongs to teamId.
 */
public class MemberDAO extends OrgDAO {
	public MemberDAO(Class infoClass, DAOHelper daoHelper) {
		super(infoClass, daoHelper);
	}

	/** Inserts the membership; returns the row count. */
	public int addMember(MemberInfo member) throws DAOException {
		checkNotNullPara(member.teamId, "teamId");
		checkNotNullPara(member.memberId, "memberId");
		return insert(member);
	}

	/** Removes the membership of memberId in teamId; returns the number of rows removed. */
	public int delMember(String teamId, String memberId) throws DAOException {
		checkNotNullPara(teamId, "teamId");
		checkNotNullPara(memberId, "memberId");
		MemberInfo cnd = (MemberInfo) getNewInfo();
		cnd.teamId = teamId;
		cnd.memberId = memberId;
		return delete(cnd);
	}

	/** Removes every membership of memberId; returns the number of rows removed. */
	public int delMember(String memberId) throws DAOException {
		checkNotNullPara(memberId, "memberId");
		MemberInfo cnd = (MemberInfo) getNewInfo();
		cnd.memberId = memberId;
		return delete(cnd);
	}

	/** The membership of memberId in teamId, or null. */
	public MemberInfo getMember(String teamId, String memberId) throws DAOException {
		checkNotNullPara(teamId, "teamId");
		checkNotNullPara(memberId, "memberId");
		MemberInfo cnd = (MemberInfo) getNewInfo();
		cnd.teamId = teamId;
		cnd.memberId = memberId;
		ArrayList al = select(cnd);
		return al.isEmpty() ? null : (MemberInfo) al.get(0);
	}

	/** Sets tmName of the membership (teamId, memberId); returns the row count. */
	public int setMember(MemberInfo member) throws DAOException {
		checkNotNullPara(member.teamId, "teamId");
		checkNotNullPara(member.memberId, "memberId");
		MemberInfo cnd = (MemberInfo) getNewInfo();
		cnd.teamId = member.teamId;
		cnd.memberId = member.memberId;
		MemberInfo val = (MemberInfo) getNewInfo();
		val.tmName = member.tmName;
		return update(cnd, val);
	}
}
