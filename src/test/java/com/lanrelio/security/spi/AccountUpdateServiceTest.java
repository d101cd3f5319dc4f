/*
 * Exercises AccountUpdateService writes and reads through the published proxy and through
 * AccountUpdateServiceImpl in process. It also checks that a user added with a password can
 * authenticate at once. The update scenario renames a team and gives it a new parent, then adds a
 * user and finds it by its HR id. It then renames and moves the user, checks the move through
 * AccountService, and deletes in an order that shows a team with a member survives a delete call.
 */
package com.lanrelio.security.spi;

import static com.lanrelio.security.spi.AccountServiceTest.ids;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.lanrelio.security.client.util.ZentefenCreateService;
import com.lanrelio.security.model.zentefen.TeamInfo;
import com.lanrelio.security.model.zentefen.UserInfo;
import com.lanrelio.security.spi.zentefen.AccountUpdateServiceImpl;
import com.lanrelio.security.spi.zentefen.AuthenticationServiceImpl;

import java.util.Collections;

import org.junit.Test;

/**
 * Adding, changing and deleting users and teams, through the published AccountUpdateService and
 * locally.
 */
public class AccountUpdateServiceTest {

	@Test
	public void updateRemote() throws Exception {
		update(SpiFixture.remote().getAccountUpdateService());
	}

	@Test
	public void updateLocal() throws Exception {
		// Called for its set-up only.
		SpiFixture.remote();
		update(new AccountUpdateServiceImpl());
	}

	@Test
	public void addedUserLogsIn() throws Exception {
		SpiFixture.remote();
		String a = SpiFixture.tag("new");
		UserInfo u = new UserInfo();
		u.setAccount(a);
		u.setName("N" + a);
		u.setTeamId("T1");
		u.setPassword("pw9");
		// The user is added through the same call SpiFixture.addUser uses, but with a password
		// set. That password is what authenticate checks here.
		new AccountUpdateServiceImpl().addUserInfo(u, null);
		assertTrue(new AuthenticationServiceImpl().authenticate(a, "pw9"));
	}

	private void update(AccountUpdateService upd) {
		String a = SpiFixture.tag("upd");
		String parent = SpiFixture.addTeam(upd, "P" + a);
		String team = SpiFixture.addTeam(upd, "T" + a);
		TeamInfo t = upd.getTeamInfoByTeamId(team);
		assertEquals("T" + a, t.teamName);
		// A team added without a level reads back as PLATFORM_TEAMLEVEL0, with addTeam's T1 as its
		// parent.
		assertEquals("PLATFORM_TEAMLEVEL0", t.teamLevel);
		assertEquals("[T1]", ids(upd.getParentTeams(team)));

		t.teamName = "T2" + a;
		// The passed parent set replaces T1 rather than adding to it, as the next assertion shows.
		upd.updateTeamInfo(t, Collections.singleton(parent));
		assertEquals("T2" + a, upd.getTeamInfoByTeamId(team).teamName);
		assertEquals("[" + parent + "]", ids(upd.getParentTeams(team)));

		UserInfo u = SpiFixture.addUser(upd, a, team);
		UserInfo read = upd.getUserInfoByUserId(u.userId);
		assertEquals(a, read.account);
		assertEquals("W-" + a, read.extPeopleWorkNum);
		assertEquals(u.userId, upd.getUserInfoByHrPeopleInfoId("HR-" + a).userId);
		// An unknown HR id yields null, not an exception.
		assertNull(upd.getUserInfoByHrPeopleInfoId("HR-none" + a));

		read.name = "Renamed" + a;
		read.extPinyinAbbrName = "rn";
		read.teamId = parent; // moves the user
		upd.updateUserInfo(read, null);
		read = upd.getUserInfoByUserId(u.userId);
		assertEquals("Renamed" + a, read.name);
		assertEquals("rn", read.extPinyinAbbrName);
		AccountService acc = ZentefenCreateService.getInstance().getAccountService();
		// The move is read back through the in-process AccountService: the user is now listed
		// under parent and no longer under team.
		assertEquals("[" + u.userId + "]", ids(acc.getUsersByOrgan(parent)));
		assertFalse(acc.isUserInOrgan(u.userId, team));

		// a team with a member is not deleted
		upd.deleteTeamInfoByTeamId(parent);
		// The delete call returns without error, but parent is still readable with isDeleted "0"
		// while u is its member.
		assertEquals("0", upd.getTeamInfoByTeamId(parent).isDeleted);
		// Deleted rows stay readable with isDeleted "1"; team has had no member since the move, so
		// its delete takes effect.
		upd.deleteUserInfoByUserId(u.userId);
		assertEquals("1", upd.getUserInfoByUserId(u.userId).isDeleted);
		upd.deleteTeamInfoByTeamId(team);
		assertEquals("1", upd.getTeamInfoByTeamId(team).isDeleted);
	}
}
