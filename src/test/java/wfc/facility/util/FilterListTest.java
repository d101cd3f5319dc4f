/*
 * Runs FilterLists as SQL through OrgDAO over three users inserted once into team FLT. It checks
 * operators, ordering, grouped alternatives, null comparisons, long values and rejection of bad
 * entries. team starts every filter with the team condition, so other users in the shared database
 * are excluded. ids appends an ascending userId ordering and returns the matching ids joined by
 * commas. An ordering added before ids runs is therefore the primary sort, with userId only
 * breaking ties.
 */
package wfc.facility.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;

import org.junit.BeforeClass;
import org.junit.Test;
import org.w3c.dom.Node;

import bravavan.util.ResultSetMethod;
import testsupport.TestDatabase;
import wfc.facility.org.common.TeamInfo;
import wfc.facility.org.common.UserInfo;
import wfc.facility.org.persistent.OrgDAO;
import wfc.facility.org.persistent.OrgDAOHelper;
import zentefen.platform.component.dao.DAOException;

/**
 * FilterLists turned into SQL by the engine (getSQLComment, DBTrans) and run on PostgreSQL.
 */
public class FilterListTest {
	private static final String U = UserInfo.class.getName();
	private static OrgDAO users;

	@BeforeClass
	public static void setUp() throws Exception {
		TestDatabase.init();
		users = new OrgDAO(UserInfo.class, OrgDAOHelper.getInstance());
		// Ranks rise with the id while rank orders fall (FL1 has rank 1 and order 3, FL3 has rank
		// 3 and order 1), so sorting by nRankOrder reverses the id order.
		add("FL1", "fl_anna", "Anna Smith", "F", 1, 3);
		add("FL2", "fl_bert", "Bert Smith", "M", 2, 2);
		add("FL3", "fl_cora", "Cora Jones", "F", 3, 1);
	}

	private static void add(String id, String account, String name, String sex, int rank, int order)
			throws DAOException {
		UserInfo u = new UserInfo();
		u.userId = id;
		u.account = account;
		u.name = name;
		u.sex = sex;
		u.nRank = new Integer(rank);
		u.nRankOrder = new Integer(order);
		u.teamId = "FLT";
		u.isDeleted = "0";
		// insert returns the number of rows written, one per user.
		assertEquals(1, users.insert(u));
	}

	/** A filter on the test users, ordered by id unless an ordering is added first. */
	private static FilterList team() {
		FilterList f = new FilterList();
		f.add(U, "=", "teamId", "FLT");
		return f;
	}

	private static String ids(FilterList f) throws DAOException {
		f.add(U, "userId", "ASC");
		StringBuffer b = new StringBuffer();
		ArrayList al = users.list(f);
		for (int i = 0; i < al.size(); i++)
			b.append(i == 0 ? "" : ",").append(((UserInfo) al.get(i)).userId);
		return b.toString();
	}

	@Test
	public void operatorsAndOrderingRunAsSql() throws Exception {
		FilterList f = team();
		f.add(U, "nRankOrder", "ASC");
		assertEquals("FL3,FL2,FL1", ids(f));

		f = team();
		// like on Smith matches Anna and Bert. nRank DESC then puts FL2, with rank 2, before FL1.
		f.add(U, "like", "name", "Smith");
		f.add(U, "nRank", "DESC");
		assertEquals("FL2,FL1", ids(f));

		// '#'-separated values on a numeric column, empty items dropped
		f = team();
		f.add(U, "in", "nRank", "#1#3#");
		assertEquals("FL1,FL3", ids(f));
		f = team();
		// "##" holds only empty items, so after they are dropped the filter matches no row.
		f.add(U, "in", "userId", "##");
		assertEquals("", ids(f));

		f = team();
		f.add(U, "!=", "sex", "F");
		assertEquals("FL2", ids(f));

		FilterList alternatives = new FilterList();
		alternatives.add(U, "=", "account", "fl_anna");
		// A Double compared with the integer rank column still works. The group ORs account
		// fl_anna (FL1) with rank at least 3 (FL3).
		alternatives.add(U, ">=", "nRank", new Double(3));
		f = team();
		f.add(U, "group_or", "GROUP_OR", alternatives);
		assertEquals("FL1,FL3", ids(f));

		f = team();
		// No fixture user has an email, so = null matches all three and <> null matches none: a
		// null value acts as a test for a missing value.
		f.add(U, "=", "email", null);
		assertEquals("FL1,FL2,FL3", ids(f));
		f = team();
		f.add(U, "<>", "email", null);
		assertEquals("", ids(f));
	}

	@Test
	public void rowsKeepLargeIdsAndColumnsOfTheSameName() throws Exception {
		UserInfo cnd = new UserInfo();
		cnd.userId = "FL3";
		UserInfo val = new UserInfo();
		// 9007199254740993 is 2^53+1, which a double cannot represent exactly, so reading back the
		// same Long shows the value never passed through a double.
		val.nGlobalOrder = new Long(9007199254740993L);
		assertEquals(0, users.update(cnd, val));
		assertEquals(new Long(9007199254740993L), ((UserInfo) users.select(cnd).get(0)).nGlobalOrder);

		try (Connection con = TestDatabase.connect(); Statement st = con.createStatement()) {
			ResultSet rs = st.executeQuery("select a.ST_NAME, b.ST_NAME from ZENTEFEN_ORG_USER a join ZENTEFEN_ORG_USER b"
					+ " on a.ST_TEAM_ID = b.ST_TEAM_ID where a.ST_USER_ID = 'FL1' and b.ST_USER_ID = 'FL2'");
			// Both selected columns are named ST_NAME. The row element keeps them as separate
			// children in select order: FL1's name, then FL2's.
			Node row = ResultSetMethod.toXMLComment(rs, "rows", "row").getDocument().getDocumentElement().getFirstChild();
			assertEquals("Anna Smith", row.getChildNodes().item(0).getTextContent());
			assertEquals("Bert Smith", row.getChildNodes().item(1).getTextContent());
		}
	}

	@Test
	public void entriesApplyToTheirClassAndSubclasses() throws Exception {
		FilterList f = new FilterList();
		f.add(TeamInfo.class.getName(), "=", "teamId", "T1");
		// An entry for TeamInfo contributes no SQL for UserInfo, so getSQLComment returns null.
		// The same filter applied to the extended TeamInfo subclass does select team T1.
		assertNull(f.getSQLComment(U, new wfc.facility.org.persistent.ConversionRule()));

		OrgDAO extTeams = new OrgDAO(com.lanrelio.security.model.zentefen.TeamInfo.class, OrgDAOHelper.getInstance());
		ArrayList al = extTeams.list(f);
		assertEquals(1, al.size());
		assertTrue(al.get(0) instanceof com.lanrelio.security.model.zentefen.TeamInfo);
		assertEquals("总部", ((TeamInfo) al.get(0)).teamName);
	}

	@Test
	public void badEntriesFail() throws Exception {
		FilterList f = team();
		// Both an unknown operator and an unknown field are reported as DAOException when list
		// runs.
		f.add(U, "~", "name", "x");
		try {
			users.list(f);
			fail("unknown operator accepted");
		} catch (DAOException expected) {
		}
		f = team();
		f.add(U, "=", "noSuchField", "x");
		try {
			users.list(f);
			fail("unknown field accepted");
		} catch (DAOException expected) {
		}
	}
}
