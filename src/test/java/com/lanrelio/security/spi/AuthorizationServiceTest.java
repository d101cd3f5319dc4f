/*
 * Runs one authorization scenario through the published proxy and in process. It makes a team with
 * two users and grants only one of them the PLA_ADMIN role in PLATFORM through RightMHelper. It
 * then compares permission and role lookups for both users as ordered id lists. User lists reuse
 * AccountServiceTest.ids, and keys does the same for operations and roles.
 */
package com.lanrelio.security.spi;

import static com.lanrelio.security.spi.AccountServiceTest.ids;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lanrelio.security.client.util.ZentefenCreateService;
import com.lanrelio.security.model.Permission;
import com.lanrelio.security.model.RoleInfo;
import com.lanrelio.security.spi.zentefen.AccountUpdateServiceImpl;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.junit.Test;

import wfc.facility.right.common.OpRightInfo;
import zentefen.platform.RightMHelper;

/**
 * Permissions and roles of the seeded PLATFORM application (role PLA_ADMIN holding RIGHT_CHECK
 * and PLATFORM_FUNC_ORG) given to a user made here, through the published AuthorizationService
 * and locally.
 */
public class AuthorizationServiceTest {

	@Test
	public void authorizeRemote() throws Exception {
		authorize(SpiFixture.remote().getAuthorizationService());
	}

	@Test
	public void authorizeLocal() throws Exception {
		SpiFixture.remote();
		authorize(ZentefenCreateService.getInstance().getAuthorizationService());
	}

	private void authorize(AuthorizationService az) throws Exception {
		AccountUpdateService upd = new AccountUpdateServiceImpl();
		String a = SpiFixture.tag("authz");
		String team = SpiFixture.addTeam(upd, "T" + a);
		String admin = SpiFixture.addUser(upd, a, team).userId;
		String plain = SpiFixture.addUser(upd, a + "p", team).userId;
		// Checked before the grant, so the later true comes from this grant alone.
		assertFalse(az.hasPermission(admin, "RIGHT_CHECK", "PLATFORM"));
		OpRightInfo right = new OpRightInfo();
		right.appId = "PLATFORM";
		right.roleId = "PLA_ADMIN";
		right.userId = admin;
		// The right binds user, role and application together; the test expects addOpRight to
		// return 0.
		assertEquals(0, new RightMHelper().addOpRight(right));

		assertTrue(az.hasPermission(admin, "RIGHT_CHECK", "PLATFORM"));
		assertFalse(az.hasPermission(plain, "RIGHT_CHECK", "PLATFORM"));
		// The same operation id in another application is denied, so permissions are looked up per
		// application.
		assertFalse(az.hasPermission(admin, "RIGHT_CHECK", "CMS"));
		assertTrue(az.isUserInRole(admin, "PLA_ADMIN", "PLATFORM"));
		assertFalse(az.isUserInRole(plain, "PLA_ADMIN", "PLATFORM"));

		// Expected in exactly this order from every lookup below, while plain gets an empty list.
		String ops = "[RIGHT_CHECK, PLATFORM_FUNC_ORG]";
		assertEquals(ops, keys(az.getPermissionsByApp("PLATFORM")));
		assertEquals(ops, keys(az.getPermissionsByRole("PLA_ADMIN", "PLATFORM")));
		assertEquals(ops, keys(az.getPermissionsByUser(admin)));
		assertEquals(ops, keys(az.getPermissionsByUser(admin, "PLATFORM")));
		assertEquals("[]", keys(az.getPermissionsByUser(plain, "PLATFORM")));
		Permission op = az.getPermissionsById("RIGHT_CHECK", "PLATFORM");
		assertEquals("RIGHT_CHECK/PLATFORM", op.getOpId() + "/" + op.getAppId());

		RoleInfo role = az.getRoleById("PLA_ADMIN");
		assertEquals("PLA_ADMIN/PLATFORM", role.getRoleId() + "/" + role.getAppId());
		assertTrue(keys(az.getRolesByApp("PLATFORM")).contains("PLA_ADMIN"));
		// Dropping the role name's first character still finds the role, so part of a name
		// matches. An unmatched name gives an empty list.
		assertEquals("[PLA_ADMIN]", keys(az.getRolesByName(role.getRoleName().substring(1), "PLATFORM")));
		assertEquals("[]", keys(az.getRolesByName("no such role", "PLATFORM")));
		assertEquals("[PLA_ADMIN]", keys(az.getRolesByPermission("RIGHT_CHECK", "PLATFORM")));
		assertEquals("[PLA_ADMIN]", keys(az.getRolesByUser(admin)));
		assertEquals("[PLA_ADMIN]", keys(az.getRolesByUserAndApp(admin, "PLATFORM")));

		// Only containment is checked, since other users may hold PLA_ADMIN. The next check is
		// exact because the team is new and only admin holds the right.
		assertTrue(ids(az.getUsersByRole("PLA_ADMIN", "PLATFORM")).contains(admin));
		assertEquals("[" + admin + "]", ids(az.getUsersByPermissionAndTeam("PLATFORM", team, "RIGHT_CHECK")));
	}

	/** the ids of a list of operations or roles, in list order */
	private static String keys(List list) {
		List keys = new ArrayList();
		for (Iterator it = list.iterator(); it.hasNext();) {
			Object o = it.next();
			// Anything that is not a Permission is cast to RoleInfo, and unlike ids there is no
			// null check on the list.
			keys.add(o instanceof Permission ? ((Permission) o).getOpId() : ((RoleInfo) o).getRoleId());
		}
		return keys.toString();
	}
}
