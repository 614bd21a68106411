/*
 * Builds a forest of Nodes from the beans in two passes and flattens it in pre-order into
 * allNodes, giving each node its depth. visibleNodes is the subset of allNodes whose ancestors are
 * all expanded. Item clicks on the ListView passed in toggle a node, recompute visibleNodes and
 * refresh. Each visible row is drawn by the subclass's getConvertView.
 */
package com.bribetor.jzfp.widget.tree.bean;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Shows a tree built from a list of FileBeans in a ListView: nodes below defaultExpandLevel start
 * expanded, a tap on a node opens or closes it and is then handed to the listener.
 */
public abstract class TreeListViewAdapter<T extends FileBean> extends BaseAdapter {

	public interface OnTreeNodeClickListener {
		void onClick(Node node, int position);
	}

	protected Context mContext;
	/** 全部节点，按树的先序排列 */
	private List<Node> allNodes = new ArrayList<Node>();
	/** 当前可见的节点 */
	private List<Node> visibleNodes = new ArrayList<Node>();
	private OnTreeNodeClickListener onTreeNodeClickListener;

	public TreeListViewAdapter(ListView tree, Context context, List<T> datas, int defaultExpandLevel) {
		mContext = context;
		// Keyed by id. A later bean with a duplicate id replaces the earlier one here, so children
		// attach to the later node.
		Map<String, Node> byId = new HashMap<String, Node>();
		List<Node> nodes = new ArrayList<Node>();
		for (T bean : datas) {
			Node node = new Node(bean.id, bean.name);
			byId.put(bean.id, node);
			nodes.add(node);
		}
		List<Node> roots = new ArrayList<Node>();
		// A second pass, so that a parent may come after its children in datas.
		for (int i = 0; i < datas.size(); i++) {
			Node node = nodes.get(i);
			// A bean whose pId matches no bean's id becomes a root.
			node.parent = byId.get(datas.get(i).pId);
			if (node.parent == null) {
				roots.add(node);
			} else {
				node.parent.children.add(node);
			}
		}
		for (Node root : roots) {
			// Roots keep their order in datas, and each root's subtree follows it directly in
			// allNodes.
			addNode(root, 0, defaultExpandLevel);
		}
		filterVisible();
		tree.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position indexes visibleNodes directly. This only lines up while the ListView
				// has no header rows and this adapter is the one set on it.
				Node node = visibleNodes.get(position);
				if (!node.isLeaf()) {
					node.expanded = !node.expanded;
					filterVisible();
					notifyDataSetChanged();
				}
				if (onTreeNodeClickListener != null) {
					onTreeNodeClickListener.onClick(node, position);
				}
			}
		});
	}

	private void addNode(Node node, int level, int defaultExpandLevel) {
		node.level = level;
		// For example, defaultExpandLevel 1 expands only level-0 roots, so roots and their
		// children are visible. 0 shows only the roots.
		node.expanded = level < defaultExpandLevel;
		allNodes.add(node);
		for (Node child : node.children) {
			addNode(child, level + 1, defaultExpandLevel);
		}
	}

	/** 父节点都展开的节点才可见 */
	private void filterVisible() {
		visibleNodes.clear();
		for (Node node : allNodes) {
			Node p = node.parent;
			// Climbs while the ancestors are expanded. Reaching null means every ancestor is open,
			// and roots pass at once. The cost for each node is its depth.
			while (p != null && p.expanded) {
				p = p.parent;
			}
			if (p == null) {
				visibleNodes.add(node);
			}
		}
	}

	public void setOnTreeNodeClickListener(OnTreeNodeClickListener onTreeNodeClickListener) {
		this.onTreeNodeClickListener = onTreeNodeClickListener;
	}

	@Override
	public int getCount() {
		return visibleNodes.size();
	}

	@Override
	public Object getItem(int position) {
		return visibleNodes.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position serves as the id, so ids shift whenever a node opens or closes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return getConvertView(visibleNodes.get(position), position, convertView, parent);
	}

	public abstract View getConvertView(Node node, int position, View convertView, ViewGroup parent);
}
