/*
 * Builds a tree whose nodes are loaded on demand. The factory is set for dynamic loading with one
 * initial display level and creates a common builder that takes node ids from stCode and names
 * from stName. Two reflective method descriptors supply the top-level nodes and each node's
 * children, and getTree then assembles the tree.
 */
package wad2.vdm.tree.test;

import wad2.vdm.tree.CommonTreeBuilder;
import wad2.vdm.tree.LoadDataMethod;
import wad2.vdm.tree.TreeFactory;

public class DynamicLoadTest {

	public static void main(String[] args) {
		TreeFactory factory = TreeFactory.newInstance();
		factory.setDynamicLoading();
		factory.setDefaultDisplayLevel(1);
		
		CommonTreeBuilder cBuilder = factory.newCommonBuilder();
		cBuilder.setIdSource("stCode");
		cBuilder.setNameSource("stName");
		
		LoadDataMethod topNodeMethod = new LoadDataMethod();
		topNodeMethod.setClassName("wad2.vdm.tree.data.DicHelper");
		topNodeMethod.setMethodName("getDicTypeList");
		cBuilder.setLoadTopNodeMethod(topNodeMethod);
		
		LoadDataMethod subNodeMethod = new LoadDataMethod();
		subNodeMethod.setClassName("wad2.vdm.tree.data.DicHelper");
		subNodeMethod.setMethodName("getSubDicCode");
		subNodeMethod.setParamClasses(new String[]{ "java.lang.String", "java.lang.String", "int" });
		subNodeMethod.setParamValueSrcProperty(1, "stTcode");
		subNodeMethod.setParamValueSrcProperty(2, "stCode");
		subNodeMethod.setParamValueSrcProperty(3, "nmLevel");
		cBuilder.setLoadSubNodeMethod(subNodeMethod);
		
		cBuilder.getTree();
	}
}
