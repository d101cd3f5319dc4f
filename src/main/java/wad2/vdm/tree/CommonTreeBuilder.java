package wad2.vdm.tree;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.beanutils.PropertyUtils;

/**
 * Builds a tree from data objects returned by two configured methods: one for the top nodes,
 * one for the sub nodes of a node (its parameters come from the node's data object). A node's
 * id and name are read from the properties named by setIdSource / setNameSource.
 */
public class CommonTreeBuilder {
	private final boolean dynamicLoading;
	private final int displayLevel;
	private String idSource;
	private String nameSource;
	private LoadDataMethod loadTopNodeMethod;
	private LoadDataMethod loadSubNodeMethod;

	CommonTreeBuilder(boolean dynamicLoading, int displayLevel) {
		this.dynamicLoading = dynamicLoading;
		this.displayLevel = displayLevel;
	}

	public void setIdSource(String idSource) {
		this.idSource = idSource;
	}

	public void setNameSource(String nameSource) {
		this.nameSource = nameSource;
	}

	public void setLoadTopNodeMethod(LoadDataMethod loadTopNodeMethod) {
		this.loadTopNodeMethod = loadTopNodeMethod;
	}

	public void setLoadSubNodeMethod(LoadDataMethod loadSubNodeMethod) {
		this.loadSubNodeMethod = loadSubNodeMethod;
	}

	/**
	 * Loads the top nodes and, when loading is dynamic, their sub nodes down to the display level
	 * (otherwise the whole tree).
	 * @return the built tree (a Tree)
	 * @throws IllegalStateException when a configured method or property cannot be used
	 */
	public Tree getTree() {
		if (loadTopNodeMethod == null) {
			throw new IllegalStateException("no method configured to load the top nodes");
		}
		List top = toNodes(loadTopNodeMethod.load(null), 0);
		for (Iterator it = top.iterator(); it.hasNext();) {
			expand((TreeNode) it.next());
		}
		return new Tree(top);
	}

	private void expand(TreeNode node) {
		if (dynamicLoading && node.getLevel() >= displayLevel) {
			return;
		}
		for (Iterator it = node.getChildren().iterator(); it.hasNext();) {
			expand((TreeNode) it.next());
		}
	}

	/** Called by TreeNode the first time its children are asked for. */
	List loadChildren(TreeNode parent) {
		if (loadSubNodeMethod == null) {
			return new ArrayList();
		}
		return toNodes(loadSubNodeMethod.load(parent.getData()), parent.getLevel() + 1);
	}

	private List toNodes(List data, int level) {
		List nodes = new ArrayList();
		for (Iterator it = data.iterator(); it.hasNext();) {
			Object o = it.next();
			nodes.add(new TreeNode(this, text(o, idSource), text(o, nameSource), o, level));
		}
		return nodes;
	}

	private static String text(Object data, String property) {
		Object value = data;
		if (property != null) {
			try {
				value = PropertyUtils.getProperty(data, property);
			} catch (Exception e) {
				throw new IllegalStateException("cannot read property " + property + " of " + data, e);
			}
		}
		return value == null ? null : value.toString();
	}
}
