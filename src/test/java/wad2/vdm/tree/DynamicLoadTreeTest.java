/*
 * Checks the dictionary tree that CommonTreeBuilder builds over a small hierarchy inserted before
 * the tests. builder takes top nodes from DicHelper.getDicTypeList and children from a named
 * DicHelper method, whose three arguments are read from each parent node's stTcode, stCode and
 * nmLevel properties. One test loads dynamically with display level 1, one loads everything up
 * front, and one names a method that does not exist.
 */
package wad2.vdm.tree;

import static org.junit.Assert.*;

import java.sql.Connection;
import java.sql.Statement;
import java.util.Iterator;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

import testsupport.TestDatabase;

/** The dictionary tree as DynamicLoadTest wires it, on rows of a type written here. */
public class DynamicLoadTreeTest {

	@BeforeClass
	public static void rows() throws Exception {
		TestDatabase.init();
		Connection con = TestDatabase.connect();
		Statement st = con.createStatement();
		// The level 0 row is the type itself. Below it, A and B are at level 1, A1, A2 and B1 at
		// level 2, and A11 at level 3, which gives the chains the assertions walk.
		st.executeUpdate("insert into ZENTEFEN_DIC_CODE (ST_TCODE, ST_CODE, ST_NAME, NM_LEVEL) values "
				+ "('TTREE','TTREE','测试类',0), ('TTREE','A','甲',1), ('TTREE','B','乙',1), ('TTREE','A1','甲一',2), "
				+ "('TTREE','A2','甲二',2), ('TTREE','B1','乙一',2), ('TTREE','A11','甲一一',3)");
		con.close();
	}

	private static CommonTreeBuilder builder(TreeFactory factory, String subMethod) {
		CommonTreeBuilder b = factory.newCommonBuilder();
		b.setIdSource("stCode");
		b.setNameSource("stName");
		LoadDataMethod top = new LoadDataMethod();
		top.setClassName("wad2.vdm.tree.data.DicHelper");
		top.setMethodName("getDicTypeList");
		b.setLoadTopNodeMethod(top);
		LoadDataMethod sub = new LoadDataMethod();
		sub.setClassName("wad2.vdm.tree.data.DicHelper");
		sub.setMethodName(subMethod);
		// Parameter positions are 1-based here: position 1 takes stTcode, 2 takes stCode and 3
		// takes nmLevel, in line with the String, String, int types declared.
		sub.setParamClasses(new String[] { "java.lang.String", "java.lang.String", "int" });
		sub.setParamValueSrcProperty(1, "stTcode");
		sub.setParamValueSrcProperty(2, "stCode");
		sub.setParamValueSrcProperty(3, "nmLevel");
		b.setLoadSubNodeMethod(sub);
		return b;
	}

	private static TreeNode find(List nodes, String id) {
		for (Iterator it = nodes.iterator(); it.hasNext();) {
			TreeNode n = (TreeNode) it.next();
			if (id.equals(n.getId())) {
				return n;
			}
		}
		// fail throws, so the return after it only satisfies the compiler.
		fail("no node " + id + " in " + nodes.size() + " nodes");
		return null;
	}

	private static String ids(List nodes) {
		StringBuffer sb = new StringBuffer();
		for (Iterator it = nodes.iterator(); it.hasNext();) {
			sb.append(((TreeNode) it.next()).getId()).append(' ');
		}
		// trim drops the trailing space, so nodes A and B give "A B" and an empty list gives "".
		return sb.toString().trim();
	}

	@Test
	public void loadsDisplayLevelThenOnDemand() {
		TreeFactory factory = TreeFactory.newInstance();
		factory.setDynamicLoading();
		factory.setDefaultDisplayLevel(1);
		Tree tree = builder(factory, "getSubDicCode").getTree();
		TreeNode type = find(tree.getTopNodes(), "TTREE");
		assertEquals("测试类", type.getName());
		assertTrue(type.isLoaded());
		TreeNode a = find(type.getChildren(), "A");
		assertEquals("A B", ids(type.getChildren()));
		assertEquals("甲", a.getName());
		// With display level 1, the children of the type are loaded but A's children are not. The
		// getChildren call on the next line loads them, and after that isLoaded turns true.
		assertFalse(a.isLoaded());
		assertEquals("A1 A2", ids(a.getChildren()));
		assertTrue(a.isLoaded());
		assertEquals("A11", ids(find(a.getChildren(), "A1").getChildren()));
		assertEquals("B1", ids(find(type.getChildren(), "B").getChildren()));
	}

	@Test
	public void withoutDynamicLoadingEverythingIsLoaded() {
		Tree tree = builder(TreeFactory.newInstance(), "getSubDicCode").getTree();
		TreeNode a1 = find(find(find(tree.getTopNodes(), "TTREE").getChildren(), "A").getChildren(), "A1");
		// Without setDynamicLoading, even nodes below the default display depth, such as A1 at
		// level 2, come back already loaded.
		assertTrue(a1.isLoaded());
		assertTrue(find(a1.getChildren(), "A11").isLoaded());
	}

	@Test
	public void missingMethodIsReported() {
		TreeFactory factory = TreeFactory.newInstance();
		factory.setDynamicLoading();
		try {
			builder(factory, "getNoSuchCode").getTree();
			fail("a missing method must be reported");
		} catch (IllegalStateException e) {
			// The assertion only requires the message to contain the qualified method name
			// followed by "(".
			assertTrue(e.getMessage(), e.getMessage().indexOf("wad2.vdm.tree.data.DicHelper.getNoSuchCode(") >= 0);
		}
	}
}
