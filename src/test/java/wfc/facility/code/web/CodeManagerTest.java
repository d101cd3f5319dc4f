/*
 * Reads the seeded code table through the CodeManager singleton and through OrgQHelper. Code base
 * CODE_BASE_LEVEL holds four levels whose stAppName is a rank number (科级 is 2, 处级 is 3).
 * OrgQHelper maps between those names and numbers with getRank and getLevel. Unknown codes give
 * null or an empty list, while a null code base raises CodeException.
 */
package wfc.facility.code.web;

import static org.junit.Assert.*;

import java.util.ArrayList;

import org.junit.BeforeClass;
import org.junit.Test;

import testsupport.TestDatabase;
import wfc.facility.code.vo.CodeException;
import wfc.facility.code.vo.CodeItem;
import wfc.facility.util.CommonComparator;
import zentefen.platform.OrgQHelper;

/**
 * The code table, directly and as OrgQHelper reads the levels through the PLATFORM configuration.
 */
public class CodeManagerTest {

	@BeforeClass
	public static void db() throws Exception {
		TestDatabase.init();
	}

	@Test
	public void lookups() throws Exception {
		CodeManager codes = CodeManager.getInstance();
		ArrayList levels = codes.getChildItems("CODE_BASE_LEVEL");
		assertEquals(4, levels.size());
		assertEquals("工作人员", ((CodeItem) levels.get(0)).stName);
		assertEquals("处级", codes.getCodeItemByItemName("CODE_BASE_LEVEL", "处级").stName);
		assertEquals("3", codes.getCodeItemByItemName("CODE_BASE_LEVEL", "处级").stAppName);
		assertEquals("科级", codes.getCodeItemByItemAppName("CODE_BASE_LEVEL", "2").stName);
		// An app name that no item carries gives null rather than an exception.
		assertNull(codes.getCodeItemByItemAppName("CODE_BASE_LEVEL", "99"));
		assertEquals("用户登录", codes.getCodeItem("PLATFORM_EVE_103").stName);
		assertNotNull(codes.getCodeItem("PLATFORM_SRC_0"));
		assertNull(codes.getCodeItem("NO_CODE"));
		assertEquals(0, codes.getChildItems("NO_CODE").size());
		try {
			codes.getChildItems(null);
			fail("an unconfigured code base");
		} catch (CodeException e) {
			// expected
		}
	}

	@Test
	public void levelsThroughOrgQHelper() throws Exception {
		OrgQHelper org = new OrgQHelper();
		// Descending order puts 厅级 first and 工作人员 last, the reverse of the getChildItems order,
		// where 工作人员 is at index 0.
		ArrayList levels = org.getAllLevelsCodeItem(CommonComparator.DESCEND);
		assertEquals("厅级", ((CodeItem) levels.get(0)).stName);
		assertEquals("工作人员", ((CodeItem) levels.get(3)).stName);
		assertEquals(3, org.getRank("处级"));
		assertEquals("科级", org.getLevel(2));
		assertEquals(4, org.getAllDutyLevels().size());
		assertEquals(2, org.getAllGroups().size());
	}
}
