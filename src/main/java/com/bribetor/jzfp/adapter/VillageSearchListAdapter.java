/*
 * Lists village search results, one recycled row per map, showing name, person and whether the
 * village is poor according to its "VILLAGE_NATURE" code. Tapping a row reads the row map back
 * from the row layout's tag. It then opens VillageDitalActivity with the area code, name, person
 * in charge, nature label and village id as string extras.
 */
package com.bribetor.jzfp.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bribetor.jzfp.lxx.R;
import com.bribetor.jzfp.ui.village.VillageDitalActivity;
import com.bribetor.jzfp.utils.StringHelper;

import java.util.List;
import java.util.Map;

public class VillageSearchListAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Overwritten on every getView, so it holds the last row bound, not the tapped one; the click
	 * handler reads the view tag instead.
	 */
	private Map<String, Object> map;
	private List<Map<String, Object>> date;
	private LayoutInflater infalter;
	
	public VillageSearchListAdapter(Context context,List<Map<String, Object>> date) {
		this.context = context;
		infalter = LayoutInflater.from(context);
		this.date= date;
	}

	@Override
	public int getCount() {
		return date.size();
	}

	@Override
	public Object getItem(int position) {
		return date.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		map = date.get(position);
		ViewHolder holder = null;
		if (view == null) {
			view = infalter.inflate(R.layout.village_list_item, null);
			holder = new ViewHolder();
			holder.VilageName = (TextView) view.findViewById(R.id.village_name);
			holder.VilagePrincipal = (TextView) view.findViewById(R.id.village_principal);
			holder.VilageProperty = (TextView) view.findViewById(R.id.village_property);
			holder.line =(LinearLayout) view.findViewById(R.id.village_list_item);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		holder.VilageName.setText(StringHelper.convertToString(map.get("VILLAGE_NAME")));
		holder.VilagePrincipal.setText(StringHelper.convertToString(map.get("PEOPLE")));
		// Only "01" gives "贫困村"; any other code, including an empty or missing one, gives "非贫困村".
		holder.VilageProperty.setText(StringHelper.convertToString(map.get("VILLAGE_NATURE")).equals("01")?"贫困村":"非贫困村");
		// The tag is refreshed on every bind so that a recycled row opens its current record.
		holder.line.setTag(map);
		holder.line.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				Map<String,Object> dataMap = (Map<String, Object>)v.getTag();
				Intent intent = new Intent(context,VillageDitalActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("area_code",StringHelper.convertToString(dataMap.get("AREA_CODE")));
				bundle.putString("area_name",StringHelper.convertToString(dataMap.get("VILLAGE_NAME")));
				// Read from "PEOPLE_IN_CHARGE", a different key from the "PEOPLE" shown in the
				// row.
				bundle.putString("area_people",StringHelper.convertToString(dataMap.get("PEOPLE_IN_CHARGE")));
				// Compares the raw value, so here only a String "01" counts as poor.
				bundle.putString("area_value","01".equals(dataMap.get("VILLAGE_NATURE"))?"贫困村":"非贫困村");
				bundle.putString("village_id",StringHelper.convertToString(dataMap.get("PK_VILLAGE_ID")));
				intent.putExtras(bundle);
				context.startActivity(intent);
			}
		});
		
		return view;
	}

	class ViewHolder {
		private TextView VilageName;
		private TextView VilagePrincipal;
		private TextView VilageProperty;
		private LinearLayout line;
		
	}

}
