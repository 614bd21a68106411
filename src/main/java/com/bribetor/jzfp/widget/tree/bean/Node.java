/*
 * A tree node with an id and name fixed at construction. Parent, children, level and expanded are
 * package-private and are filled in by TreeListViewAdapter, which also creates nodes.
 */
package com.bribetor.jzfp.widget.tree.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * A tree node built from a FileBean; level 0 is a root.
 */
public class Node {
	private String id;
	private String name;
	Node parent;
	List<Node> children = new ArrayList<Node>();
	int level;
	boolean expanded;

	Node(String id, String name) {
		this.id = id;
		this.name = name;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public int getLevel() {
		return level;
	}

	public boolean isExpanded() {
		return expanded;
	}

	/**
	 * A node with no children is a leaf, so tapping it never toggles expanded.
	 */
	public boolean isLeaf() {
		return children.isEmpty();
	}
}
