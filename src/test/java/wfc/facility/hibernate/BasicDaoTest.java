/*
 * Exercises BasicDao on ResAccessInfo rows through the session factory that HibernateToolManager
 * builds from one config file. rule saves a row with app CMS and group G1 and returns its
 * generated id. Each test uses its own resId, so rows that other tests leave in the shared
 * database do not change its counts. The tests cover paged HQL and Criteria queries,
 * FilterList-driven update, query and delete, value conversion for a public-field bean, and lob
 * access.
 */
package wfc.facility.hibernate;

import static org.junit.Assert.*;

import gov.util.dao.ResultPage;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.hibernate.HibernateException;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.dao.DataAccessException;

import testsupport.TestDatabase;
import wfc.facility.right.common.ResAccessInfo;
import wfc.facility.util.FilterList;

/** BasicDao with FilterList2Hql, FilterList2Criteria, the lob handler and HibernateToolManager. */
public class BasicDaoTest {
	private static final String CFG = "platform/resaccess-hibernate.cfg.xml";
	private static final String CLS = ResAccessInfo.class.getName();
	private static BasicDao dao;

	@BeforeClass
	public static void setUp() throws Exception {
		TestDatabase.init();
		// One dao serves every test. getHibernateUtil returns the same factory for the same path,
		// as the first test asserts.
		dao = new BasicDao(HibernateToolManager.getInstance().getHibernateUtil(CFG).getSessionFactory());
	}

	private static String rule(String resId, String op, String type, long minLevel) {
		ResAccessInfo r = new ResAccessInfo();
		r.setResId(resId);
		r.setResApp("CMS");
		r.setAccessGroup("G1");
		r.setOperation(op);
		r.setAccessType(type);
		r.setMinLevel(new Long(minLevel));
		return (String) dao.save(r);
	}

	private static FilterList ofRes(String resId) {
		FilterList f = new FilterList();
		f.add(CLS, "=", "resId", resId);
		return f;
	}

	@Test
	public void sessionFactoryIsSharedAndWritesToTheConfiguredDatabase() throws Exception {
		HibernateToolManager m = HibernateToolManager.getInstance();
		assertSame(m.getHibernateUtil(CFG).getSessionFactory(), m.getHibernateUtil(CFG).getSessionFactory());
		String id = rule("BD_SET", "OP", "R", 1);
		// The generated id has 32 characters. It is read back with plain JDBC to show the row
		// reached the database named by jdbc.url.
		assertEquals(32, id.length());
		try (Connection con = TestDatabase.connect();
				PreparedStatement ps = con.prepareStatement("select ST_RES_ID from ZENTEFEN_RES_ACCESS where ST_ID = ?")) {
			ps.setString(1, id);
			ResultSet rs = ps.executeQuery();
			assertTrue(rs.next());
			assertEquals("BD_SET", rs.getString(1));
		}
	}

	@Test(expected = HibernateException.class)
	public void missingConfigFileFails() {
		HibernateToolManager.getInstance().getHibernateUtil("platform/missing.cfg.xml");
	}

	@Test
	public void pagedHqlQueryCountsTheRows() {
		for (int i = 0; i < 3; i++)
			rule("BD_PAGE", "OP" + i, "R", i);
		Map p = new HashMap();
		p.put("rid", "BD_PAGE");
		assertEquals(3, dao.count("select r from ResAccessInfo r where r.resId = :rid", p));
		// The returned list is as long as the total match count, with rows outside the page left
		// null. For three rows, begin 2 and count 5 leave index 0 null and put OP2, the third by
		// operation, at index 2.
		List page = dao.query("from ResAccessInfo r where r.resId = :rid order by r.operation", p, 2, 5);
		assertEquals(3, page.size());
		assertNull(page.get(0));
		assertEquals("OP2", ((ResAccessInfo) page.get(2)).getOperation());
	}

	@Test
	public void pagingFromRowZeroAndCountsOfUpperCaseHql() {
		for (int i = 0; i < 3; i++)
			rule("BD_ZERO", "OP" + i, "R", i);
		Map p = new HashMap();
		p.put("rid", "BD_ZERO");
		// From begin 0 with count 2, index 1 holds OP1 while index 2 lies past the page and is
		// null, yet the list still has three slots.
		List page = dao.query("from ResAccessInfo r where r.resId = :rid order by r.operation", p, 0, 2);
		assertEquals(3, page.size());
		assertEquals("OP1", ((ResAccessInfo) page.get(1)).getOperation());
		assertNull(page.get(2));
		// A result range count of 10 makes findAll return a ResultPage, whose current page holds
		// all three matching rows.
		FilterList f = new FilterList() {
			public int getResultRangeCount() {
				return 10;
			}
		};
		f.add(CLS, "=", "resId", "BD_ZERO");
		assertEquals(3, ((ResultPage) dao.findAll(ResAccessInfo.class, f)).getCurrentPageSize());

		// count has to handle upper-case SELECT, FROM and WHERE and a DISTINCT projection. The
		// three rows share one resId, so the distinct count is 1.
		assertEquals(3, dao.count("SELECT r FROM ResAccessInfo r WHERE r.resId = :rid", p));
		assertEquals(1, dao.count("SELECT DISTINCT(r.resId) FROM ResAccessInfo r WHERE r.resId = :rid", p));
	}

	@Test
	public void filterListDrivesHqlUpdateQueryAndDelete() {
		rule("BD_HQL", "DOC_EDIT", "R", 1);
		rule("BD_HQL", "DOC_READ", "T", 2);
		rule("BD_HQL", "DOC_PRINT", "A", 3);
		FilterList f = ofRes("BD_HQL");
		FilterList either = new FilterList();
		either.add(CLS, "ilike", "operation", "edit");
		either.add(CLS, "=", "accessType", "T");
		// group_or nests the alternatives list as one OR group: operation ilike edit matches
		// DOC_EDIT, and accessType T matches DOC_READ. So bulkUpdate sets author on two of the
		// three rows.
		f.add(CLS, "group_or", "operation", either);
		Map values = new HashMap();
		values.put("author", "bulk");
		assertEquals(2, dao.bulkUpdate(ResAccessInfo.class, f, values));

		FilterList q = new FilterList();
		q.add(CLS, "=", "author", "bulk");
		q.add(CLS, "operation", "DESC");
		// The alias map binds r to ResAccessInfo, so the FilterList conditions and the DESC
		// ordering attach to the given HQL. The two updated rows then come back as DOC_READ before
		// DOC_EDIT.
		Map aliases = new HashMap();
		aliases.put("r", ResAccessInfo.class);
		Map p = new HashMap();
		p.put("rid", "BD_HQL");
		List l = dao.getQueryList(q, "from ResAccessInfo r where r.resId = :rid", aliases, p);
		assertEquals(2, l.size());
		assertEquals("DOC_READ", ((ResAccessInfo) l.get(0)).getOperation());

		FilterList bad = ofRes("BD_HQL");
		bad.add(CLS, "near", "operation", "x");
		try {
			// The unknown operator near is rejected with IllegalArgumentException. No row is
			// removed, since the later delete still finds two of the three rows and leaves one.
			dao.delete(ResAccessInfo.class, bad);
			fail("unknown operator accepted");
		} catch (IllegalArgumentException e) {
		}
		FilterList d = ofRes("BD_HQL");
		// in takes a collection. DOC_EDIT and DOC_PRINT go, and DOC_READ remains.
		d.add(CLS, "in", "operation", Arrays.asList(new String[] { "DOC_EDIT", "DOC_PRINT" }));
		assertEquals(2, dao.delete(ResAccessInfo.class, d));
		assertEquals(1, dao.findAll(ResAccessInfo.class, ofRes("BD_HQL")).size());
	}

	@Test
	public void criteriaPagesAndConvertsValuesOfPublicNumberFields() {
		for (int i = 1; i <= 5; i++)
			rule("BD_CRIT", "OP" + i, "R", i * 1000);
		FilterList f = new FilterList() {
			public int getResultRangeBegin() {
				return 2;
			}

			public int getResultRangeCount() {
				return 2;
			}
		};
		f.add(CLS, "=", "resId", "BD_CRIT");
		f.add(CLS, "operation", "ASC");
		// Over OP1 to OP5 ordered ascending, begin 2 and count 2 give a two-row page starting at
		// OP2. getTotalSize still counts all five matches.
		ResultPage page = (ResultPage) dao.findAll(ResAccessInfo.class, f);
		assertEquals(5, page.getTotalSize());
		assertEquals(2, page.size());
		assertEquals("OP2", ((ResAccessInfo) page.get(0)).getOperation());

		// LevelRule has a public Long field: the "custom" value ">=4000" must become a Long
		BasicDao levels = new BasicDao(HibernateToolManager.getInstance()
				.getHibernateUtil("hibernatetest/levelrule.cfg.xml").getSessionFactory());
		FilterList g = new FilterList();
		g.add(LevelRule.class.getName(), "=", "resId", "BD_CRIT");
		g.add(LevelRule.class.getName(), "custom", "minLevel", ">=4000");
		List found = levels.findAll(LevelRule.class, g);
		assertNotNull(found);
		// The BD_CRIT levels are 1000 to 5000, so only 4000 and 5000 pass ">=4000".
		assertEquals(2, found.size());
	}

	@Test
	public void lobPropertyIsWrittenReadAndCleared() {
		String id = rule("BD_LOB", "OP", "R", 1);
		// The lob calls accept the entity either as a Class or as a class name. clearLob leaves
		// the property null, and an unknown id raises DataAccessException.
		dao.setClob(id, ResAccessInfo.class, "description", "规则说明 text");
		assertEquals("规则说明 text", dao.getClob(id, CLS, "description"));
		dao.clearLob(id, ResAccessInfo.class, "description");
		assertNull(dao.getClob(id, ResAccessInfo.class, "description"));
		try {
			dao.getClob("no-such-id", ResAccessInfo.class, "description");
			fail("missing row accepted");
		} catch (DataAccessException e) {
		}
	}
}
