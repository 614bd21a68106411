/*
 * Shows work entries, one recycled row per map, with title and operation time. The department name
 * is added only for users whose cached organisation type is "2". The holder and the current map
 * live in fields and are reassigned on each getView, so they always refer to whichever row was
 * bound last.
 */
package com.bribetor.jzfp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bribetor.jzfp.lxx.R;
import com.bribetor.jzfp.utils.Cache;
import com.bribetor.jzfp.utils.StringHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class WorkListAdapter extends BaseAdapter {
	/**
	 * Raw Map entries, held as passed in; getView casts each one to Map<String, String> without a
	 * check.
	 */
	private List<Map> list = new ArrayList<Map>();
	private Context context;
	private ItemHolder h;
	private Map<String, String> map;
	private LayoutInflater mInflater;
	public WorkListAdapter(Context context,List<Map> mapList){
		this.context = context;
		this.list = mapList;
		mInflater = LayoutInflater.from(context);
	}
	
	@Override
	public int getCount() {
		return list.size();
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
		if (convertView == null) {
			h = new ItemHolder();
			convertView = mInflater.inflate(R.layout.list_item_work, null);
			h.titleView = (TextView) convertView.findViewById(R.id.tv_title);
			h.deptView = (TextView) convertView.findViewById(R.id.tv_dept);
			h.timeView = (TextView) convertView.findViewById(R.id.tv_time);
			convertView.setTag(h);// 此视图会被重用
		} else {
			h = (ItemHolder) convertView.getTag();
		}

		map = (Map<String, String>)list.get(position);
		h.titleView.setText(StringHelper.convertToString(map.get("TITLE")));
		// Visibility is set in both branches below because a recycled row may carry the other
		// state; a null Cache.USER_ORG_TYPE takes the hidden path, since "2".equals accepts null.
		h.timeView.setText(StringHelper.convertToString(map.get("OPERATE_TIME")));

		// 根据用户机构类型判断是否显示单位
		if ("2".equals(Cache.USER_ORG_TYPE)) {
			h.deptView.setText(StringHelper.convertToString(map.get("DEPT_NAME")));
			h.deptView.setVisibility(View.VISIBLE);
		} else {
			// GONE, unlike INVISIBLE, also frees the space the department text would take.
			h.deptView.setVisibility(View.GONE);
		}
		return convertView;
	}

	// ViewHolder,用于缓存
	class ItemHolder {
		public TextView titleView;
		public TextView deptView;
		public TextView timeView;
	}
}
