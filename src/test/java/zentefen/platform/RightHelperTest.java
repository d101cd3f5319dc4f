/*
 * Checks the rights queries of RightQHelper and the writes of RightMHelper on the seeded PLATFORM
 * data, plus a small fixture of teams, users and a role written with plain JDBC. Range checks
 * hinge on the team containment rows: a team or user counts as in range when its team lies under a
 * range team. A range row takes effect only while its user holds the role through an assignment.
 * The fixture goes in once before all tests and comes out once after them, so each test that
 * changes an assignment undoes it itself.
 */
package zentefen.platform;

import static org.junit.Assert.*;

import java.sql.Connection;
import java.sql.Statement;
import java.util.ArrayList;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import testsupport.TestDatabase;
import wfc.facility.right.common.OpInfo;
import wfc.facility.right.common.OpRightInfo;
import wfc.facility.right.common.RoleInfo;
import wfc.facility.util.FilterList;

/**
 * Rights: roles, operations and assignments from the seed, right ranges over the team tree, and
 * the writes of RightMHelper. Fixture: team TA under T1 with user PA, top team TB with user PB,
 * and role R_TEST holding PLATFORM_FUNC_ORG with a range of PA over TB (no assignment yet); all
 * removed afterwards, since the other tests share the database.
 */
public class RightHelperTest {

	@BeforeClass
	public static void fixture() throws Exception {
		// Seed data first, then the fixture rows on top of it.
		TestDatabase.init();
		try (Connection con = TestDatabase.connect(); Statement st = con.createStatement()) {
			st.execute("insert into ZENTEFEN_ORG_TEAM (ST_TEAM_ID, ST_TEAM_NAME, ST_IS_DELETED, NM_TOP_TEAM) values"
					+ " ('TA', 'rt-A', '0', 0), ('TB', 'rt-B', '0', 1)");
			// Each containment row pairs an outer team with one it contains, and every fixture
			// team contains itself. The row of T1 containing TA is what puts TA under T1 for the
			// range checks.
			st.execute("insert into ZENTEFEN_ORG_TEAM_CONTAIN (ST_TEAM_ID, ST_CT_ID) values"
					+ " ('TA', 'TA'), ('T1', 'TA'), ('TB', 'TB')");
			// Membership rows name the parent first: TA sits in T1, and TB in team '0' as a top
			// team.
			st.execute("insert into ZENTEFEN_ORG_MEMBER_TEAM (ST_TEAM_ID, ST_MEMBER_ID) values ('T1', 'TA'), ('0', 'TB')");
			st.execute("insert into ZENTEFEN_ORG_USER (ST_USER_ID, ST_ACCOUNT, ST_NAME, ST_TEAM_ID, ST_IS_DELETED) values"
					+ " ('PA', 'rt-a', 'A', 'TA', '0'), ('PB', 'rt-b', 'B', 'TB', '0')");
			st.execute("insert into ZENTEFEN_ORG_MEMBER_USER (ST_TEAM_ID, ST_MEMBER_ID) values ('TA', 'PA'), ('TB', 'PB')");
			st.execute("insert into ZENTEFEN_RIGHT_ROLE (ST_ROLE_ID, ST_ROLE_NAME, ST_APP_ID, ST_STATE, NM_DISPLAY_ORDER)"
					+ " values ('R_TEST', 'rt.role', 'PLATFORM', '0', 2)");
			// R_TEST holds PLATFORM_FUNC_ORG but not RIGHT_CHECK, which the relation checks below
			// rely on.
			st.execute("insert into ZENTEFEN_RIGHT_OP_ROLE_RELATION values ('PLATFORM', 'PLATFORM_FUNC_ORG', 'R_TEST')");
			// Range row for PLATFORM, role R_TEST, user PA and team TB; it grants nothing until PA
			// is assigned R_TEST.
			st.execute("insert into ZENTEFEN_RIGHT_RANGE values ('PLATFORM', 'R_TEST', 'PA', 'TB')");
		}
	}

	@AfterClass
	public static void removeFixture() throws Exception {
		// Rows that point to the role, users or teams are deleted before the rows they point to.
		// R_TEST assignments go too, in case a failing test left one behind.
		try (Connection con = TestDatabase.connect(); Statement st = con.createStatement()) {
			st.execute("delete from ZENTEFEN_RIGHT_RANGE where ST_ROLE_ID = 'R_TEST'");
			st.execute("delete from ZENTEFEN_RIGHT_OP_RIGHT where ST_ROLE_ID = 'R_TEST'");
			st.execute("delete from ZENTEFEN_RIGHT_OP_ROLE_RELATION where ST_ROLE_ID = 'R_TEST'");
			st.execute("delete from ZENTEFEN_RIGHT_ROLE where ST_ROLE_ID = 'R_TEST'");
			st.execute("delete from ZENTEFEN_ORG_MEMBER_USER where ST_MEMBER_ID in ('PA', 'PB')");
			st.execute("delete from ZENTEFEN_ORG_USER where ST_USER_ID in ('PA', 'PB')");
			st.execute("delete from ZENTEFEN_ORG_MEMBER_TEAM where ST_MEMBER_ID in ('TA', 'TB')");
			st.execute("delete from ZENTEFEN_ORG_TEAM_CONTAIN where ST_CT_ID in ('TA', 'TB')");
			st.execute("delete from ZENTEFEN_ORG_TEAM where ST_TEAM_ID in ('TA', 'TB')");
		}
	}

	/**
	 * P1 comes from the seed and its ranges cover T1. TA counts through the containment row, while
	 * TB, an unknown operation, another application and PB without the role all give false.
	 */
	@Test
	public void teamRanges() throws Exception {
		RightQHelper q = new RightQHelper();
		String f = PlatformConst.PLATFORM_FUNC_ORG;
		assertTrue(q.isTeamInRightRanges("PLATFORM", "T1", f, "P1"));
		assertTrue("a team under the range team", q.isTeamInRightRanges("PLATFORM", "TA", f, "P1"));
		assertFalse("a team outside", q.isTeamInRightRanges("PLATFORM", "TB", f, "P1"));
		assertFalse("an operation the role lacks", q.isTeamInRightRanges("PLATFORM", "T1", "NO_SUCH_OP", "P1"));
		assertFalse("another application", q.isTeamInRightRanges("CMS", "T1", f, "P1"));
		assertFalse("a user without the role", q.isTeamInRightRanges("PLATFORM", "TA", f, "PB"));
	}

	@Test
	public void userRanges() throws Exception {
		RightQHelper q = new RightQHelper();
		String f = PlatformConst.PLATFORM_FUNC_ORG;
		assertTrue(q.isUserInRightRanges("PLATFORM", "PA", f, "P1"));
		assertTrue(q.isUserInRightRanges("PLATFORM", "P1", f, "P1"));
		assertFalse(q.isUserInRightRanges("PLATFORM", "PB", f, "P1"));
		assertFalse(q.isUserInRightRanges("PLATFORM", "NOBODY", f, "P1"));
	}

	@Test
	public void rolesOpsAndRights() throws Exception {
		RightQHelper q = new RightQHelper();
		// The three-argument add sorts roles by nDisplayOrder ascending; the four-argument form
		// below filters on opId = RIGHT_CHECK.
		FilterList byOrder = new FilterList();
		byOrder.add(RoleInfo.class.getName(), "nDisplayOrder", "ASC");
		ArrayList roles = q.getRolesByUser("P1", byOrder);
		assertEquals(1, roles.size());
		RoleInfo role = (RoleInfo) roles.get(0);
		assertEquals("PLA_ADMIN", role.roleId);
		assertEquals("0", role.getState());
		// The application narrows the role search: P1 has one role in PLATFORM and none in CMS.
		// getRole with no application still finds PLA_ADMIN.
		assertEquals(1, q.getRolesByUser("PLATFORM", "P1", null).size());
		assertEquals(0, q.getRolesByUser("CMS", "P1", null).size());
		assertEquals("PLA_ADMIN", q.getRole(null, "PLA_ADMIN").roleId);
		assertNull(q.getRole("PLATFORM", "NO_ROLE"));
		// Two PLATFORM roles, one of them R_TEST from the fixture.
		assertEquals(2, q.getRoles("PLATFORM", null).size());

		// With no application given, P1 gets two operations, RIGHT_CHECK first.
		ArrayList ops = q.getOpsByUser(null, "P1", null);
		assertEquals(2, ops.size());
		assertEquals("RIGHT_CHECK", ((OpInfo) ops.get(0)).opId);
		FilterList check = new FilterList();
		check.add("wfc.facility.right.common.OpInfo", "=", "opId", "RIGHT_CHECK");
		assertEquals(1, q.getOpsByUser("PLATFORM", "P1", check).size());
		// PB holds no role, so the filtered list is empty for it.
		assertEquals(0, q.getOpsByUser("PLATFORM", "PB", check).size());
		assertEquals(2, q.getOpsByRole("PLATFORM", "PLA_ADMIN", null).size());
		// The fixture relation makes R_TEST the second role holding PLATFORM_FUNC_ORG.
		assertEquals(2, q.getRolesByOp("PLATFORM", PlatformConst.PLATFORM_FUNC_ORG, null).size());
		assertEquals(2, q.getOps("PLATFORM", null).size());
		assertEquals("审核", ((OpInfo) q.getOp("PLATFORM", "RIGHT_CHECK")).opName);
		assertNotNull(q.getOpRoleRelation("PLATFORM", "RIGHT_CHECK", "PLA_ADMIN"));
		// R_TEST has no relation to RIGHT_CHECK, so the lookup returns null.
		assertNull(q.getOpRoleRelation("PLATFORM", "RIGHT_CHECK", "R_TEST"));
		assertTrue(q.hasRight("PLATFORM", "RIGHT_CHECK", "P1"));
		assertFalse(q.hasRight("PLATFORM", "RIGHT_CHECK", "PB"));
		assertTrue(q.hasRole("PLATFORM", "P1", "PLA_ADMIN"));

		// PLA_ADMIN has a single assignment, to P1.
		ArrayList rights = q.getRightsByRole("PLATFORM", "PLA_ADMIN", null);
		assertEquals(1, rights.size());
		assertEquals("P1", ((OpRightInfo) rights.get(0)).userId);
	}

	@Test
	public void configuredClasses() throws Exception {
		RightQHelper q = new RightQHelper();
		// The configured class names decide which types getRole and getOp return; counts stay as
		// with the default classes.
		q.setRoleInfoClassName("com.lanrelio.security.model.zentefen.RoleInfo");
		q.setOpInfoClassName("com.lanrelio.security.model.zentefen.OpInfo");
		assertEquals("com.lanrelio.security.model.zentefen.RoleInfo", q.getRole("PLATFORM", "PLA_ADMIN").getClass().getName());
		assertEquals("com.lanrelio.security.model.zentefen.OpInfo", q.getOp("PLATFORM", "RIGHT_CHECK").getClass().getName());
		assertEquals(2, q.getOpsByUser("PLATFORM", "P1", null).size());
	}

	@Test
	public void assignSetAndRemove() throws Exception {
		RightQHelper q = new RightQHelper();
		RightMHelper m = new RightMHelper();
		OpRightInfo right = new OpRightInfo();
		right.appId = "PLATFORM";
		right.roleId = "R_TEST";
		right.userId = "PA";
		String f = PlatformConst.PLATFORM_FUNC_ORG;
		assertFalse(q.isTeamInRightRanges("PLATFORM", "TB", f, "PA"));
		assertEquals(0, m.addOpRight(right));
		// A repeated assignment also returns 0, not an error.
		assertEquals("held already", 0, m.addOpRight(right));
		assertTrue(q.hasRole("PLATFORM", "PA", "R_TEST"));
		assertTrue("the range of the assignment", q.isTeamInRightRanges("PLATFORM", "TB", f, "PA"));
		assertTrue(q.isUserInRightRanges("PLATFORM", "PB", f, "PA"));
		assertFalse(q.isTeamInRightRanges("PLATFORM", "T1", f, "PA"));

		RoleInfo role = q.getRole("PLATFORM", "R_TEST");
		// setRole writes the new state and keeps the name as read.
		role.setState(PlatformConst.USER_ROLE_STATE_1);
		assertEquals(0, m.setRole(role));
		assertEquals("1", q.getRole("PLATFORM", "R_TEST").getState());
		assertEquals("rt.role", q.getRole("PLATFORM", "R_TEST").roleName);

		// Removing the assignment leaves the range row in place, so assigning again restores TB.
		// The last removal leaves PA without R_TEST for later tests and the cleanup.
		assertEquals(0, m.delOpRight("PLATFORM", "PA", "R_TEST"));
		assertFalse(q.hasRole("PLATFORM", "PA", "R_TEST"));
		assertFalse(q.isTeamInRightRanges("PLATFORM", "TB", f, "PA"));
		assertEquals("range kept for a new assignment", 0, m.addOpRight(right));
		assertTrue(q.isTeamInRightRanges("PLATFORM", "TB", f, "PA"));
		assertEquals(0, m.delOpRight("PLATFORM", "PA", "R_TEST"));
	}

	@Test
	public void refusedWrites() throws Exception {
		RightMHelper m = new RightMHelper();
		OpRightInfo right = new OpRightInfo();
		right.appId = "PLATFORM";
		right.roleId = "NO_ROLE";
		right.userId = "PA";
		assertEquals(-1, m.addOpRight(right));
		right.roleId = null;
		assertEquals(-1, m.addOpRight(right));
		RoleInfo role = new RoleInfo();
		role.appId = "PLATFORM";
		role.roleId = "NO_ROLE";
		role.state = "0";
		assertEquals(-1, m.setRole(role));
		assertEquals(-1, m.delOpRight("PLATFORM", null, "PLA_ADMIN"));
		assertTrue(new RightQHelper().hasRole("PLATFORM", "P1", "PLA_ADMIN"));
	}
}
