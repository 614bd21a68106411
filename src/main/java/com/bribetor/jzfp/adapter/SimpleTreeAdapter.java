/*
 * Turns a Node into one tree list row. A marker on expandable nodes shows whether they are open,
 * and the left padding grows with the node's level.
 */
package com.bribetor.jzfp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.bribetor.jzfp.lxx.R;
import com.bribetor.jzfp.utils.DensityUtil;
import com.bribetor.jzfp.widget.tree.bean.FileBean;
import com.bribetor.jzfp.widget.tree.bean.Node;
import com.bribetor.jzfp.widget.tree.bean.TreeListViewAdapter;

import java.util.List;

/**
 * Tree row: the node name indented by its level, after an open (▼) or closed (▶) marker when it
 * has children.
 */
public class SimpleTreeAdapter<T extends FileBean> extends TreeListViewAdapter<T> {

	public SimpleTreeAdapter(ListView tree, Context context, List<T> datas, int defaultExpandLevel) {
		super(tree, context, datas, defaultExpandLevel);
	}

	@Override
	public View getConvertView(Node node, int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.list_item_tree, parent, false);
		}
		TextView nameView = (TextView) convertView.findViewById(R.id.tv_tree_name);
		// Leaf nodes get an empty marker; a parent shows ▼ while expanded and ▶ while collapsed,
		// each followed by a space.
		String marker = node.isLeaf() ? "" : (node.isExpanded() ? "▼ " : "▶ ");
		nameView.setText(marker + node.getName());
		// The indent is 20 dp per level plus 10 dp, converted to pixels, so level 0 gets 10 dp and
		// level 2 gets 50 dp. Padding is set on every call so a recycled row picks up its new
		// depth.
		convertView.setPadding(DensityUtil.dip2px(mContext, 20 * node.getLevel() + 10), 0, 0, 0);
		return convertView;
	}
}
