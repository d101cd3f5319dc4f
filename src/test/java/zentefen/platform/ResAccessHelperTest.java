/*
 * Checks ResAccessHelper against the CMS application of the test database. The tests add access
 * rules of types R, P, T and A, read them back with their generated descriptions, and ask which
 * groups, levels and operations those rules grant. Rules stay in the shared database between
 * tests, so each test uses its own resource ids and groups. That keeps the fixed counts and id
 * lists in one test from picking up rows written by another.
 */
package zentefen.platform;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.orm.hibernate3.HibernateTransactionManager;
import org.springframework.transaction.TransactionStatus;
import org.springframework.transaction.support.DefaultTransactionDefinition;

import testsupport.TestDatabase;
import wfc.facility.hibernate.BasicDao;
import wfc.facility.hibernate.HibernateToolManager;
import wfc.facility.right.common.ResAccessInfo;
import wfc.facility.right.exception.ResAccessException;

/** ResAccessHelper on the seeded CMS application, over rules the tests add. */
public class ResAccessHelperTest {
	/**
	 * Operation filter holding only DOC_READ; most queries pass it, and the delete test compares a
	 * surviving operation against it.
	 */
	private static final ArrayList READ = list("DOC_READ");
	private static ResAccessHelper helper;

	/**
	 * Runs once for the class. The helper is bound to CMS, while the tests still pass the
	 * application explicitly where the methods take one.
	 */
	@BeforeClass
	public static void setUp() throws Exception {
		TestDatabase.init();
		helper = new ResAccessHelper("CMS");
	}

	private static ArrayList list(String... items) {
		return new ArrayList(Arrays.asList(items));
	}

	/**
	 * Adds one rule for a single group and operation. Level names come out as "L" plus the bound
	 * and names as the id plus 名, so min 2000 and max 5000 read L2000 and L5000 in the description
	 * checked below.
	 */
	private static void add(String resId, String type, int min, int max, String group, String op, int days, Date deadline)
			throws Exception {
		helper.addRules("CMS", resId, type, min, "L" + min, max, "L" + max, list(group), list(group + "名"), list(op),
				list(op + "名"), "P1", days, deadline);
	}

	/**
	 * Reduces rules to their resource ids in result order, so whole result lists can be compared
	 * with assertEquals.
	 */
	private static List resIds(List rules) {
		List ids = new ArrayList();
		for (int i = 0; i < rules.size(); i++)
			ids.add(((ResAccessInfo) rules.get(i)).getResId());
		return ids;
	}

	@Test
	public void rulesOfEachTypeGrantAccess() throws Exception {
		assertEquals(ResAccessInfo.class, helper.getResClass());
		// R: two roles x two operations give four rules
		helper.addRules("CMS", "RA_DOC1", "R", 0, "", 10000, "", list("Role01", "Role02"), list("普通用户组", "领导用户组"),
				list("DOC_READ", "DOC_EDIT"), list("浏览", "编辑"), "P1", 0, null);
		// A single P rule for User01 and DOC_PRINT, added directly; together with the four R
		// rules, RA_DOC1 ends up with five.
		ResAccessInfo p = new ResAccessInfo();
		p.setResId("RA_DOC1");
		p.setResApp("CMS");
		p.setAccessGroup("User01");
		p.setAccessGroupName("芦荟");
		p.setAccessType("P");
		p.setOperation("DOC_PRINT");
		p.setOperationName("打印");
		assertNotNull(helper.addResAccessRule(p));
		// A T rule for Unit01 over levels 2000 to 5000, then an A rule with group ALL over 1000 to
		// 3000.
		add("RA_DOC2", "T", 2000, 5000, "Unit01", "DOC_READ", 0, null);
		add("RA_DOC3", "A", 1000, 3000, "ALL", "DOC_READ", 0, null);

		List rules = helper.getResACList("RA_DOC1", "CMS", null);
		assertEquals(5, rules.size());
		// The READ filter keeps only the Role01 and Role02 rules for DOC_READ, so two of the five
		// remain.
		assertEquals(2, helper.getResACList("RA_DOC1", "CMS", READ).size());
		// A P rule description names only group and operation; the T rule description also carries
		// its level range.
		assertEquals("[芦荟]具有[打印]权限", ((ResAccessInfo) helper.getResACList("RA_DOC1", "CMS", list("DOC_PRINT")).get(0)).getDescription());
		assertEquals("[Unit01名][L2000 至 L5000]具有[DOC_READ名]权限",
				((ResAccessInfo) helper.getResACList("RA_DOC2", "CMS", null).get(0)).getDescription());

		// Role02 gets DOC_READ from an R rule with no level given. User01 at level 1 does not,
		// since its one rule grants only DOC_PRINT.
		assertTrue(helper.haveResAccessRight("RA_DOC1", list("Role02"), null, READ));
		assertFalse(helper.haveResAccessRight("RA_DOC1", list("User01"), new Long(1), READ));
		assertTrue(helper.haveResAccessRight("RA_DOC1", list("User01"), null, list("DOC_PRINT")));
		// Level checks on the T rule: 3000 lies within 2000 to 5000, 6000 lies above it, and no
		// level at all grants nothing.
		assertTrue(helper.haveResAccessRight("RA_DOC2", list("Unit01"), new Long(3000), READ));
		assertFalse(helper.haveResAccessRight("RA_DOC2", list("Unit01"), new Long(6000), READ));
		assertFalse(helper.haveResAccessRight("RA_DOC2", list("Unit01"), null, READ));
		// The A rule grants with no groups at level 1500. It does not grant at 4000, above its
		// 3000 bound, even with ALL named, nor when the operation list is empty.
		assertTrue(helper.haveResAccessRight("RA_DOC3", new ArrayList(), new Long(1500), READ));
		assertFalse(helper.haveResAccessRight("RA_DOC3", list("ALL"), new Long(4000), READ));
		assertFalse(helper.haveResAccessRight("RA_DOC3", new ArrayList(), new Long(1500), new ArrayList()));

		// At level 2500 all three resources match: RA_DOC1 through Role01, RA_DOC2 through Unit01
		// within 2000 to 5000, and RA_DOC3 as an A rule within 1000 to 3000. At 500, with no
		// application given, only RA_DOC1 is left, as both ranges start higher.
		assertEquals(list("RA_DOC1", "RA_DOC2", "RA_DOC3"), resIds(helper.getResList("CMS", list("Role01", "Unit01"), new Long(2500), READ)));
		assertEquals(list("RA_DOC1"), resIds(helper.getResList(null, list("Role01", "Unit01"), new Long(500), READ)));
		// The extra condition is written against alias r and narrows the same search to the T
		// rule.
		assertEquals(list("RA_DOC2"), resIds(helper.getResListExt("CMS", list("Role01", "Unit01"), new Long(2500), READ,
				"r.accessType = 'T'")));

		// the sub-HQL selects the same resources inside another query
		String sub = helper.getResACSubHQL(list("Unit01", "O'Brien"), new Long(2500), READ);
		// With Unit01 and O'Brien at 2500, RA_DOC1 drops out because Role01 is not named. The
		// quote in O'Brien must not break the outer query, which the BasicDao runs over the
		// resaccess Hibernate configuration.
		BasicDao dao = new BasicDao(HibernateToolManager.getInstance()
				.getHibernateUtil("platform/resaccess-hibernate.cfg.xml").getSessionFactory());
		assertEquals(list("RA_DOC2", "RA_DOC3"), dao.query("select distinct x.resId from ResAccessInfo x where x.resId in ("
				+ sub + ") order by x.resId", new HashMap()));
	}

	/**
	 * RA_OLD's deadline lies one day back and RA_NEW's one day ahead, both with days 1. Only the
	 * unexpired rule grants, and its stored days come back as a Long.
	 */
	@Test
	public void expiredRulesGrantNothing() throws Exception {
		// Milliseconds in one day.
		long day = 24L * 3600 * 1000;
		add("RA_OLD", "R", 0, 0, "Role09", "DOC_READ", 1, new Date(System.currentTimeMillis() - day));
		add("RA_NEW", "R", 0, 0, "Role09", "DOC_READ", 1, new Date(System.currentTimeMillis() + day));
		assertFalse(helper.haveResAccessRight("RA_OLD", list("Role09"), null, READ));
		assertTrue(helper.haveResAccessRight("RA_NEW", list("Role09"), null, READ));
		assertEquals(new Long(1), ((ResAccessInfo) helper.getResACList("RA_NEW", "CMS", null).get(0)).getDays());
	}

	/**
	 * Two roles times two operations give four rules. Deleting one by id leaves three, and
	 * deleting the same id again must throw ResAccessException.
	 */
	@Test
	public void rulesAreDeletedOneByOneOrPerResource() throws Exception {
		helper.addRules("CMS", "RA_DEL", "R", 0, "", 0, "", list("Role07", "Role08"), list("a", "b"),
				list("DOC_READ", "DOC_EDIT"), list("c", "d"), "P1", 0, null);
		String id = ((ResAccessInfo) helper.getResACList("RA_DEL", "CMS", null).get(0)).getId();
		helper.delResAccessInfo(id);
		assertEquals(3, helper.getResACList("RA_DEL", "CMS", null).size());
		try {
			helper.delResAccessInfo(id);
			fail("deleted a missing rule");
		} catch (ResAccessException e) {
		}
		// Whichever rule went first, only DOC_READ rules survive the DOC_EDIT delete; a null
		// operation list then removes the rest.
		helper.delAllResAccessInfo("RA_DEL", list("DOC_EDIT"));
		assertEquals(READ, list(((ResAccessInfo) helper.getResACList("RA_DEL", "CMS", null).get(0)).getOperation()));
		helper.delAllResAccessInfo("RA_DEL", null);
		assertEquals(0, helper.getResACList("RA_DEL", "CMS", null).size());
	}

	/**
	 * Group values go into the sub-HQL as text, so an Integer among them must fail with
	 * ResAccessException instead of producing a query.
	 */
	@Test
	public void subHqlRefusesValuesItCannotWrite() {
		ArrayList groups = new ArrayList();
		groups.add(new Integer(7));
		try {
			helper.getResACSubHQL(groups, null, null);
			fail("non-String group accepted");
		} catch (ResAccessException e) {
		}
	}

	/**
	 * Both adds run in one Hibernate transaction, with the same object changed between them. Each
	 * must still yield its own id and its own stored row, checked after commit.
	 */
	@Test
	public void oneInstanceAddedTwiceInATransactionGivesTwoRules() throws Exception {
		HibernateTransactionManager tx = new HibernateTransactionManager(HibernateToolManager.getInstance()
				.getHibernateUtil("platform/resaccess-hibernate.cfg.xml").getSessionFactory());
		TransactionStatus status = tx.getTransaction(new DefaultTransactionDefinition());
		ResAccessInfo rule = new ResAccessInfo();
		rule.setResApp("CMS");
		rule.setResId("RA_TX1");
		String first = helper.addResAccessRule(rule);
		rule.setResId("RA_TX2");
		String second = helper.addResAccessRule(rule);
		tx.commit(status);
		assertFalse(first.equals(second));
		assertEquals(1, helper.getResACList("RA_TX1", "CMS", null).size());
		assertEquals(1, helper.getResACList("RA_TX2", "CMS", null).size());
	}

	/**
	 * main must run to its end against CMS without throwing.
	 */
	@Test
	public void mainRunsOnTheCmsApplication() throws Exception {
		ResAccessHelper.main(new String[0]);
	}
}
