/*
 * Shows a list of maps, one row per map, with the row text taken from a single key chosen at
 * construction; the subclasses differ only in the key they pass to the protected constructor. Rows
 * are recycled through a ViewHolder stored as the view's tag, so findViewById runs once per
 * inflated row rather than on every bind.
 */
package com.bribetor.jzfp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bribetor.jzfp.lxx.R;
import com.bribetor.jzfp.utils.StringHelper;

import java.util.List;
import java.util.Map;

/**
 * 字典选择列表：每行显示一项的名称，默认取 "text"（另有 "key" 为其代码）
 */
public class FPTypeListAdapter extends BaseAdapter {

	private List<? extends Map<String, ?>> list;
	/** 显示的名称所在的键 */
	private String nameKey;
	private LayoutInflater layoutInflater;

	public FPTypeListAdapter(Context context, List<? extends Map<String, ?>> list) {
		this(context, list, "text");
	}

	protected FPTypeListAdapter(Context context, List<? extends Map<String, ?>> list, String nameKey) {
		super(context);
		this.list = list;
		this.nameKey = nameKey;
		this.layoutInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			// Inflating against parent with attachToRoot false lets the row layout's own layout
			// params apply, while the ListView still adds the row itself.
			convertView = layoutInflater.inflate(R.layout.fp_type_list_item, parent, false);
			holder = new ViewHolder();
			holder.nameTV = (TextView) convertView.findViewById(R.id.type_name_tv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.nameTV.setText(StringHelper.convertToString(list.get(position).get(nameKey)));
		return convertView;
	}

	class ViewHolder {
		private TextView nameTV;
	}
}
