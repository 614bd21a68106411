/*
 * Binds family-member maps to rows that show name, relation and sex, read from the NAME, REL and
 * SEX keys. Rows are recycled. When convertView is null, getView inflates a row and caches its
 * three text views in an ItemHolder. Otherwise it reads that holder back from the view's tag.
 */
package com.bribetor.jzfp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bribetor.jzfp.lxx.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Listview适配器---家庭成员界面风格一
 * 
 *
 */

public class ListViewFamilyMemberAdapter extends android.widget.BaseAdapter{
	private List<Map<String, String>> list = new ArrayList<Map<String, String>>();
	private Context context;
	private LayoutInflater mInflater ;
	private Map<String, String> map;
	
	public ListViewFamilyMemberAdapter(Context context, List<Map<String, String>>mapList) {
		super();
		this.context = context;
		this.list = mapList;
		mInflater = LayoutInflater.from(this.context);
	}

	class ItemHolder{
		public TextView headedRelation;
		public TextView name;
		public TextView sex;
	}
	
	/**
	 * h and map are overwritten on every getView call and only hold the row currently being bound.
	 */
	private ItemHolder h;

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
			convertView = mInflater.inflate(R.layout.family_member_list_item_style_1, null);	
			h.name = (TextView)convertView.findViewById(R.id.member_name);
			h.headedRelation = (TextView)convertView.findViewById(R.id.member_relation);
			h.sex = (TextView)convertView.findViewById(R.id.member_sex);	
			
			convertView.setTag(h);
		} else {
			// The tag set on first inflation is what lets a recycled row skip the findViewById
			// lookups.
			h = (ItemHolder)convertView.getTag();
		}
		map = list.get(position);
		h.name.setText(map.get("NAME"));
		h.headedRelation.setText(map.get("REL"));
		h.sex.setText(map.get("SEX"));
		
		return convertView;
	}
}
