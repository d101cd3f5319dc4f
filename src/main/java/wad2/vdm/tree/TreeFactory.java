package wad2.vdm.tree;

/**
 * Creates tree builders with the factory's loading mode: everything at once (the default) or
 * dynamic loading, where only the top nodes and their sub nodes down to the display level are
 * loaded with the tree and deeper nodes when they are asked for.
 */
public class TreeFactory {
	private boolean dynamicLoading = false;
	private int defaultDisplayLevel = 1;

	public static TreeFactory newInstance() {
		return new TreeFactory();
	}

	/**
	 * Sub nodes below the display level are loaded on demand (TreeNode.getChildren()).
	 */
	public void setDynamicLoading() {
		dynamicLoading = true;
	}

	/**
	 * @param level number of levels below the top nodes loaded with the tree when loading is dynamic
	 */
	public void setDefaultDisplayLevel(int level) {
		defaultDisplayLevel = level;
	}

	public CommonTreeBuilder newCommonBuilder() {
		return new CommonTreeBuilder(dynamicLoading, defaultDisplayLevel);
	}
}
