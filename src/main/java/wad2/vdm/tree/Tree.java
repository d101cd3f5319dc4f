package wad2.vdm.tree;

import java.util.List;

/**
 * A tree built by CommonTreeBuilder: its top nodes (TreeNode).
 */
public class Tree {
	private final List topNodes;

	Tree(List topNodes) {
		this.topNodes = topNodes;
	}

	public List getTopNodes() {
		return topNodes;
	}
}
