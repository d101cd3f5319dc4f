/*
 * Drives the organisation services through OrgQHelper for queries and OrgMHelper for changes,
 * using the seeded team T1 and user P1. team adds a team and, given a parent, places it under that
 * parent. user adds a valid user with password pw and IP range "*", and places it in a team when
 * one is given. member fills the team and member ids of either membership type. Each test creates
 * its own teams and users with distinct names and accounts, since the database is shared across
 * tests and duplicate team names are refused.
 */
package zentefen.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.ArrayList;

import org.junit.BeforeClass;
import org.junit.Test;

import testsupport.TestDatabase;
import wfc.facility.org.common.MemberInfo;
import wfc.facility.org.common.MemberTeamInfo;
import wfc.facility.org.common.MemberUserInfo;
import wfc.facility.org.common.TeamContainInfo;
import wfc.facility.org.common.TeamInfo;
import wfc.facility.org.common.TeamRelationInfo;
import wfc.facility.org.common.UserInfo;
import wfc.facility.org.common.UserRelationInfo;
import wfc.facility.org.exception.OrgException;
import wfc.facility.org.service.OrgManage;
import wfc.facility.util.FilterList;
import wfc.facility.util.StringTool;

/**
 * The organisation jobs through OrgQHelper and OrgMHelper (services platform.OrgQuery and
 * platform.OrgManage), on the schema and seed.
 */
public class OrgHelperTest {
	private static OrgQHelper q;
	private static OrgMHelper m;

	@BeforeClass
	public static void setUp() throws Exception {
		TestDatabase.init();
		q = new OrgQHelper();
		m = new OrgMHelper();
	}

	private static String team(String name, String parent) throws OrgException {
		TeamInfo t = new TeamInfo();
		t.teamName = name;
		t.nTeamOrder = new Long(1);
		String id = m.addTeam(t);
		if (parent != null)
			m.addTeamToTeam(member(new MemberTeamInfo(), parent, id));
		return id;
	}

	private static String user(String account, String teamId) throws OrgException {
		UserInfo u = new UserInfo();
		u.account = account;
		u.name = "Name of " + account;
		u.password = "pw";
		u.isVaild = "1";
		u.ipRange = "*";
		u.loginStatus = "0";
		String id = m.addUser(u);
		if (teamId != null)
			m.addUserToTeam(member(new MemberUserInfo(), teamId, id));
		return id;
	}

	/**
	 * The type parameter hands back the same MemberTeamInfo or MemberUserInfo that was passed in,
	 * so addTeamToTeam and addUserToTeam take it without a cast.
	 */
	private static <T extends MemberInfo> T member(T mi, String teamId, String memberId) {
		mi.teamId = teamId;
		mi.memberId = memberId;
		return mi;
	}

	private static String ids(ArrayList list) {
		StringBuffer b = new StringBuffer();
		for (int i = 0; i < list.size(); i++) {
			Object o = list.get(i);
			b.append(i == 0 ? "" : ",");
			// Any element that is neither a team nor a user is taken as a TeamContainInfo, whose
			// teamId is the containing team.
			b.append(o instanceof TeamInfo ? ((TeamInfo) o).teamId : o instanceof UserInfo ? ((UserInfo) o).userId
					: ((TeamContainInfo) o).teamId);
		}
		return b.toString();
	}

	private static boolean has(ArrayList list, String id) {
		// Wrapping in commas makes has match whole ids only: looking for T1 in "T1001,T1002" finds
		// nothing.
		return ("," + ids(list) + ",").indexOf("," + id + ",") >= 0;
	}

	@Test
	public void addTeamUnderParentKeepsContainment() throws Exception {
		String a = team("Team A", "T1");
		String b = team("Team B", a);
		// Generated team ids are T1 followed by at least three digits.
		assertTrue(a.matches("T1\\d{3,}"));
		assertTrue(has(q.getMemberTeams("T1"), a));
		assertEquals("T1", ids(q.getTeamsByMemberTeam(a)));
		// Containment reaches every ancestor, so T1 contains b through a, and each team also
		// contains itself.
		assertNotNull(q.getTeamContain("T1", b));
		assertNotNull(q.getTeamContain(b, b));
		assertTrue(has(q.getTopTeams(), "T1") && !has(q.getTopTeams(), a));
		assertEquals("T1", ids(q.getTopTeamsByTeam(b)));
		FilterList f = new FilterList();
		f.add(TeamContainInfo.class.getName(), "=", "ctId", b);
		f.add(TeamContainInfo.class.getName(), "teamId", "ASC");
		// Sorted by teamId, the containers of b are T1, a and b.
		assertEquals("T1," + a + "," + b, ids(q.getTeamContains(f)));

		// Detaching b from a also drops T1's containment of b, but b's self-containment stays.
		m.delTeamFromTeam(a, b);
		assertNull(q.getTeamContain("T1", b));
		assertNotNull(q.getTeamContain(b, b));
		try {
			team("Team A", null);
			fail("duplicate team name accepted");
		} catch (OrgException e) {
			// indexOf must be above 0 because toString puts the exception class before the
			// message.
			assertTrue(e.toString().indexOf("addTeam failed with duplicate name") > 0);
		}
		try {
			m.addTeamToTeam(member(new MemberTeamInfo(), "T1", a));
			fail("duplicate membership accepted");
		} catch (OrgException expected) {
		}
	}

	@Test
	public void addUserAndLookUp() throws Exception {
		String team = team("Team U", "T1");
		String id = user("u_look", team);
		// User ids are P1 followed by at least three digits. getUser returns the extended UserInfo
		// subclass, with the password stored as StringTool.encrypt of the plain text.
		assertTrue(id.matches("P1\\d{3,}"));
		UserInfo u = q.getUser(id);
		assertTrue(u instanceof com.lanrelio.security.model.zentefen.UserInfo);
		assertEquals(StringTool.encrypt("pw"), u.password);
		assertEquals(team, u.teamId);
		assertEquals(id, q.getUserByAccount("u_look").userId);
		assertEquals(id, ids(q.getUsersByTeam(team)));
		assertTrue(q.isUserInTeam("T1", id));
		FilterList f = new FilterList();
		f.add(UserInfo.class.getName(), "like", "name", "u_look");
		assertEquals(id, ids(q.getUsers(f)));

		assertNull(q.getUser("P999999"));
		try {
			m.addUserToTeam(member(new MemberUserInfo(), team, "P999999"));
			fail("unknown user joined a team");
		} catch (OrgException expected) {
		}
	}

	@Test
	public void moveAndRemoveMembership() throws Exception {
		String from = team("Team From", "T1");
		String to = team("Team To", "T1");
		String id = user("u_move", from);
		m.addUserToTeam(member(new MemberUserInfo(), to, id));
		// delUserFromTeam returns 0 here. Leaving from moves the user's teamId to the remaining
		// team to, and leaving the last team sets it to "". A second removal from to also returns
		// 0.
		assertEquals(0, m.delUserFromTeam(from, id));
		assertEquals(to, ids(q.getUserTeams(id)));
		assertEquals(to, q.getUser(id).teamId);
		assertNotNull(q.getMemberUser(to, id));

		assertEquals(0, m.delUserFromTeam(to, id));
		assertEquals("", ids(q.getUserTeams(id)));
		assertEquals("", q.getUser(id).teamId);
		assertEquals(0, m.delUserFromTeam(to, id));
	}

	@Test
	public void relationsAndTheirCleanupOnDelete() throws Exception {
		String leader = user("u_leader", "T1");
		String secretary = user("u_secretary", "T1");
		String district = team("District", "T1");
		String section = team("Section", null);
		UserRelationInfo ur = new UserRelationInfo();
		ur.mainId = leader;
		ur.relation = "SC";
		ur.subId = secretary;
		ur.type = "P";
		m.addUserRelation(ur);
		assertEquals(secretary, ids(q.findSecretsByLeader(leader)));
		assertEquals(leader, ids(q.findLeadersBySecret(secretary)));
		// A user relation is addressed by main id, relation, sub id and type together.
		m.delUserRelation(leader, "SC", secretary, "P");
		assertNull(q.getUserRelation(leader, "SC", secretary, "P"));

		ur.relation = "DM";
		ur.subId = section;
		ur.type = "T";
		// The same object is reused for a team-typed relation from the leader to section.
		m.addUserRelation(ur);
		TeamRelationInfo tr = new TeamRelationInfo();
		tr.mainId = district;
		tr.relation = "DS";
		tr.subId = section;
		tr.type = "T";
		m.addTeamRelation(tr);
		tr.mainId = section;
		tr.subId = district;
		// The relation object is reused with main and sub swapped, so district and section are
		// related in both directions.
		m.addTeamRelation(tr);
		assertEquals(section, ids(q.findDistrictsByLeader(leader)));
		assertTrue(q.isSubDistricts(district, section));

		// Deleting section also removes the relations that name it: the leader's DM relation and
		// both DS team relations.
		m.delTeam(section);
		assertEquals("", ids(q.findDistrictsByLeader(leader)));
		assertFalse(q.isSubDistricts(district, section));
		assertNull(q.getUserRelation(leader, "DM", section, "T"));
		assertNull(q.getTeamRelation(section, "DS", district, "T"));
	}

	@Test
	public void deleteAndUndelete() throws Exception {
		String team = team("Team Gone", "T1");
		String id = user("u_gone", team);
		try {
			// A team that still has a member user cannot be deleted. After the user is
			// soft-deleted (isDeleted "1"), the later delTeam succeeds.
			m.delTeam(team);
			fail("team with members deleted");
		} catch (OrgException expected) {
		}
		m.delUser(id);
		assertEquals("1", q.getUser(id).isDeleted);
		// Account lookup and team listing skip deleted users, while getUser still returns them.
		assertNull(q.getUserByAccount("u_gone"));
		assertEquals("", ids(q.getUsersByTeam(team)));
		m.unDelUser(id);
		assertEquals("0", q.getUser(id).isDeleted);

		m.delTeam(team);
		assertEquals("1", q.getTeam(team).isDeleted);
		// Deleting a team drops its self-containment, and undeleting restores it.
		assertNull(q.getTeamContain(team, team));
		FilterList f = new FilterList();
		f.add(TeamInfo.class.getName(), "=", "teamId", team);
		assertEquals(team, ids(q.getTeamsDeleted(f)));
		m.unDelTeam(team);
		assertEquals("0", q.getTeam(team).isDeleted);
		assertNotNull(q.getTeamContain(team, team));
		team("Team Gone", null);
	}

	@Test
	public void passwordChangesAllowLogin() throws Exception {
		String id = user("u_pw", "T1");
		// The admin setter needs no old password. setPassword takes the new password, then the old
		// one, and refuses a wrong old one with OrgException.
		m.setUserPasswordAdmin(id, "admin1");
		assertEquals(StringTool.encrypt("admin1"), q.getUser(id).password);
		assertEquals(id, q.login("u_pw", "127.0.0.1", "localhost", "admin1").userId);

		m.setPassword(id, "mine2", "admin1");
		assertEquals(id, q.login("u_pw", "127.0.0.1", "localhost", "mine2").userId);
		try {
			m.setPassword(id, "mine3", "wrong");
			fail("wrong old password accepted");
		} catch (OrgException expected) {
		}
		try {
			q.login("u_pw", "127.0.0.1", "localhost", "admin1");
			// Any exception counts here as a refused login.
			fail("old password still logs in");
		} catch (Exception expected) {
		}
	}

	@Test
	public void orgManageLoginChecksThePassword() throws Exception {
		String id = user("u_om", null);
		OrgManage om = (OrgManage) ServiceLocator.getService("platform.OrgManage");
		// The DAO helper class is set on the service before login is called.
		om.setDAOHelper("wfc.facility.org.persistent.OrgDAOHelper");
		// This login answers 1 or 0 instead of throwing, both for a wrong password and for an
		// unknown account.
		assertEquals(1, om.login("u_om", "127.0.0.1", "localhost", "pw"));
		assertEquals(0, om.login("u_om", "127.0.0.1", "localhost", "wrong"));
		assertEquals(0, om.login("u_none", "127.0.0.1", "localhost", "pw"));
		m.delUser(id);
	}

	@Test
	public void userRolesOfAnApplicationStayFilteredWhenCached() throws Exception {
		UserInfo admin = q.getUser("P1");
		// P1 has one role in PLATFORM and none in CMS, and a null application returns all of its
		// roles. Asking for CMS right after PLATFORM still gives 0, so the first answer does not
		// carry over to another application.
		assertEquals(1, q.getUserRoles(admin, "PLATFORM").size());
		assertEquals(0, q.getUserRoles(admin, "CMS").size());
		assertEquals(1, q.getUserRoles(admin, null).size());
	}
}
