/*
 * Runs one scenario of account and organisation lookups twice: once through the published
 * AccountService proxy from WSCreateService, and once through the in-process AccountService from
 * ZentefenCreateService paired with a direct AccountUpdateServiceImpl. Each run builds its own
 * data through SpiFixture under a fresh tag, so runs against the same database do not collide. The
 * data is a team under T1, a sub-team moved under it, and one user in each, with user and team
 * relations added through OrgMHelper. The ids helper turns result lists into bracketed id strings,
 * so order and membership are compared as text; the other SPI tests reuse it.
 */
package com.lanrelio.security.spi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.lanrelio.security.client.util.WSCreateService;
import com.lanrelio.security.client.util.ZentefenCreateService;
import com.lanrelio.security.model.zentefen.TeamInfo;
import com.lanrelio.security.model.zentefen.UserInfo;
import com.lanrelio.security.spi.zentefen.AccountUpdateServiceImpl;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.junit.Test;

import wfc.facility.org.common.TeamRelationInfo;
import wfc.facility.org.common.UserRelationInfo;
import zentefen.platform.OrgMHelper;

/**
 * Account lookups and the organisation tree, through the published AccountService and locally.
 */
public class AccountServiceTest {

	@Test
	public void lookupsRemote() throws Exception {
		WSCreateService ws = SpiFixture.remote();
		lookups(ws.getAccountService(), ws.getAccountUpdateService());
	}

	@Test
	public void lookupsLocal() throws Exception {
		// Called for its set-up only; the factory it returns is not used here.
		SpiFixture.remote(); // same database as the server
		lookups(ZentefenCreateService.getInstance().getAccountService(), new AccountUpdateServiceImpl());
	}

	private void lookups(AccountService acc, AccountUpdateService upd) throws Exception {
		String a = SpiFixture.tag("acc");
		// Both teams start under T1; the update below replaces sub's parent set with team, giving
		// T1 > team > sub.
		String team = SpiFixture.addTeam(upd, "Team" + a);
		String sub = SpiFixture.addTeam(upd, "Sub" + a);
		TeamInfo subInfo = upd.getTeamInfoByTeamId(sub);
		upd.updateTeamInfo(subInfo, java.util.Collections.singleton(team));
		// u sits in team and other in sub; other's account is a + "o", so its name is "N" + a +
		// "o".
		UserInfo u = SpiFixture.addUser(upd, a, team);
		UserInfo other = SpiFixture.addUser(upd, a + "o", sub);

		assertEquals(a, acc.getUser(u.userId).getLoginName());
		assertNull(acc.getUser("P0none"));
		assertEquals(u.userId, acc.getUserByAccount(a).getUserId());
		assertEquals(u.userId, acc.getUserByCert("CA-" + a).getUserId());
		assertEquals("HR-" + a, acc.getExtentionUserInfo(u.userId).get("extHrPeopleInfoId"));
		// u's name "N" + a is a prefix of the searched name, yet only other is returned.
		assertEquals(ids(acc.getUsersByName("N" + a + "o")), "[" + other.userId + "]");

		assertEquals("Team" + a, acc.getOrgan(team).getName());
		assertEquals("[" + team + "]", ids(acc.getOrgansByName("Team" + a)));
		assertEquals("[" + team + "]", ids(acc.getParentOrgans(sub)));
		// getChildOrgans lists direct children only, so after the move team is under T1 but sub is
		// not.
		assertTrue(ids(acc.getChildOrgans("T1")).contains(team));
		assertFalse(ids(acc.getChildOrgans("T1")).contains(sub));
		// team itself comes first, followed by its descendant sub.
		assertEquals("[" + team + ", " + sub + "]", ids(acc.getAllChildOrgans(team)));
		assertTrue(ids(acc.getTopOrgans()).contains("T1"));
		// From sub the walk goes up through team to the top organ T1.
		assertEquals("[T1]", ids(acc.getTopOrgansByOrgan(sub)));
		assertEquals("[" + u.userId + "]", ids(acc.getUsersByOrgan(team)));
		assertEquals("[" + sub + "]", ids(acc.getOrgansByUser(other.userId)));
		assertTrue(acc.isUserInOrgan(u.userId, team));
		assertFalse(acc.isUserInOrgan(u.userId, sub));

		// relations: P1 leads u, u leads other, and u is an assistant of P1
		OrgMHelper m = new OrgMHelper();
		m.addUserRelation(userRel("P1", "LEAD", u.userId));
		m.addUserRelation(userRel(u.userId, "LEAD", other.userId));
		m.addUserRelation(userRel(u.userId, "ASSIST", "P1"));
		TeamRelationInfo tr = new TeamRelationInfo();
		tr.mainId = team;
		tr.relation = "MANAGE";
		tr.subId = other.userId;
		tr.type = "P";
		tr.appId = "PLATFORM";
		m.addTeamRelation(tr);
		// Both calls return the leader above the given user: P1 for u, and u for other. The ASSIST
		// relation from u to P1 is not counted because only LEAD is asked for.
		assertEquals("[P1]", ids(acc.getUsersByUserId(u.userId, "LEAD", true)));
		assertEquals("[" + u.userId + "]", ids(acc.getUsersByUserIdAndAppId(other.userId, "LEAD", "PLATFORM", false)));
		// The MANAGE relation links team (main) to other (sub), so it is found from either end.
		assertEquals("[" + team + "]", ids(acc.getTeamsByUserId(other.userId, "MANAGE", false)));
		assertEquals("[" + other.userId + "]", ids(acc.getSubUsersByTeamId(team, "MANAGE", false)));
		assertEquals("[" + other.userId + "]", ids(acc.getSubUsersByTeamIdAndAppId(team, "MANAGE", "PLATFORM", false)));
	}

	/**
	 * Builds a relation of type "P" in PLATFORM, with the same fields the TeamRelationInfo above
	 * gets.
	 */
	private static UserRelationInfo userRel(String main, String relation, String sub) {
		UserRelationInfo r = new UserRelationInfo();
		r.mainId = main;
		r.relation = relation;
		r.subId = sub;
		r.type = "P";
		r.appId = "PLATFORM";
		return r;
	}

	/** the ids of a list of users or teams, in list order */
	static String ids(List list) {
		// A null result fails here as an assertion rather than as a NullPointerException in the
		// loop.
		assertNotNull(list);
		List ids = new ArrayList();
		for (Iterator it = list.iterator(); it.hasNext();) {
			Object o = it.next();
			// Any element that is not a UserInfo is cast to TeamInfo, so a list of other types
			// throws ClassCastException. The resulting string has the form "[x, y]".
			ids.add(o instanceof UserInfo ? ((UserInfo) o).userId : ((TeamInfo) o).teamId);
		}
		return ids.toString();
	}
}
