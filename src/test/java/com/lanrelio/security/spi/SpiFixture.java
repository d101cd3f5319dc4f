package com.lanrelio.security.spi;

import com.lanrelio.security.client.util.WSCreateService;
import com.lanrelio.security.model.zentefen.TeamInfo;
import com.lanrelio.security.model.zentefen.UserInfo;

import java.util.Collections;

import testsupport.TestServer;

/**
 * Shared set-up of the SPI tests: the published services on loopback, reached the way
 * WSCreateService builds its proxies (client.xml, ws.baseUrl pointed at the test server), and
 * data made through the services themselves.
 */
final class SpiFixture {
	private static int seq;

	private SpiFixture() {
	}

	/** Starts the web application once and returns the client factory pointed at it. */
	static WSCreateService remote() throws Exception {
		System.setProperty("ws.baseUrl", TestServer.start() + "/services");
		System.setProperty("webServiceIp", "");
		return WSCreateService.getInstance();
	}

	static synchronized String tag(String prefix) {
		return prefix + System.currentTimeMillis() % 100000000 + "_" + (++seq);
	}

	/** Adds a team named name (no order) under T1; returns its id. */
	static String addTeam(AccountUpdateService upd, String name) {
		TeamInfo t = new TeamInfo();
		t.teamName = name;
		t.teamAbbrName = name;
		return upd.addTeamInfo(t, Collections.singleton("T1"));
	}

	/** Adds a valid user with the given account (name "N" + account) to team teamId. */
	static UserInfo addUser(AccountUpdateService upd, String account, String teamId) {
		UserInfo u = new UserInfo();
		u.account = account;
		u.name = "N" + account;
		u.teamId = teamId;
		u.isVaild = "1";
		u.state = "0";
		u.loginStatus = "0";
		u.nLastFailTime = new Long(0);
		u.ca = "CA-" + account;
		u.extHrPeopleInfoId = "HR-" + account;
		u.extPeopleWorkNum = "W-" + account;
		u.userId = upd.addUserInfo(u, null);
		return u;
	}
}
