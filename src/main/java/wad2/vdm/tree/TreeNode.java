package wad2.vdm.tree;

import java.util.List;

/**
 * A node of a Tree: id and name read from its data object, its level (0 for top nodes) and its
 * sub nodes, which are loaded from the builder's sub node method the first time they are asked for.
 */
public class TreeNode {
	private final CommonTreeBuilder builder;
	private final String id;
	private final String name;
	private final Object data;
	private final int level;
	private List children;

	TreeNode(CommonTreeBuilder builder, String id, String name, Object data, int level) {
		this.builder = builder;
		this.id = id;
		this.name = name;
		this.data = data;
		this.level = level;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public Object getData() {
		return data;
	}

	public int getLevel() {
		return level;
	}

	/** @return whether the sub nodes have been loaded */
	public boolean isLoaded() {
		return children != null;
	}

	/** @return the sub nodes (TreeNode), loading them first if they are not loaded yet */
	public synchronized List getChildren() {
		if (children == null) {
			children = builder.loadChildren(this);
		}
		return children;
	}
}
