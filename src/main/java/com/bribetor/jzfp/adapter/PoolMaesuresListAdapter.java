/*
 * Shows measure items two per row. Each row map's "leftItem" and "rightItem" maps supply a
 * "fpxmCnt" count and a "proName" title. Row colours alternate by position. Tapping a half reads
 * the row map back from that view's tag, picks that half's item, and opens
 * PoolMeasuresSubListActivity with the household, the item and filedSetMap as serializable extras.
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
import com.bribetor.jzfp.model.HouseHoldInfo;
import com.bribetor.jzfp.model.SerializableMap;
import com.bribetor.jzfp.ui.fpcs.family.PoolMeasuresSubListActivity;
import com.bribetor.jzfp.utils.StringHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PoolMaesuresListAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater mInflater;
	List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
	private HouseHoldInfo houseHoldInfo;
	/**
	 * This adapter never reads it; it only passes it to the sub-list screen on each click.
	 */
	private Map<String,Object> filedSetMap;
	
	public PoolMaesuresListAdapter(Context context,
			List<Map<String, Object>> list, HouseHoldInfo houseHoldInfo, Map<String,Object> filedSetMap) {
		this.list = list;
		this.context = context;
		this.houseHoldInfo = houseHoldInfo;
		mInflater = LayoutInflater.from(context);
       this.filedSetMap = filedSetMap;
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
		Map<String, Object> dataMap = list.get(position);
		// A new row and holder are built on every call because convertView is ignored, so the
		// holder set as the tag is never read back.
		View view = mInflater.inflate(R.layout.pool_measures_list_item, null);

		ViewHolder holder = new ViewHolder();
		holder.leftLL = (LinearLayout) view.findViewById(R.id.left_ll);
		holder.NumLeftTV = (TextView) view.findViewById(R.id.num_left_tv);
		holder.titleLeftTV = (TextView) view.findViewById(R.id.title_left_tv);
		holder.rightLL = (LinearLayout) view.findViewById(R.id.right_ll);
		holder.numRightTV = (TextView) view.findViewById(R.id.num_right_tv);
		holder.titleRightTV = (TextView) view.findViewById(R.id.title_right_tv);
		view.setTag(holder);

		holder.leftLL.setTag(dataMap);

		// Every row map must contain leftItem, since calling get on a missing one throws here.
		holder.NumLeftTV.setText(StringHelper.convertToString(((Map<String,Object>)dataMap.get("leftItem")).get("fpxmCnt")));
		holder.titleLeftTV.setText(StringHelper.convertToString(((Map<String,Object>)dataMap.get("leftItem")).get("proName")));

		// Without a rightItem the right cell is INVISIBLE, so it keeps its space and the left cell
		// keeps its width; an invisible view receives no clicks, so its listener cannot fire.
		if (dataMap.get("rightItem") != null) {
			holder.rightLL.setVisibility(View.VISIBLE);
			holder.rightLL.setTag(dataMap);
			holder.numRightTV.setText(StringHelper.convertToString(((Map<String,Object>)dataMap.get("rightItem")).get("fpxmCnt")));
			holder.titleRightTV.setText(StringHelper.convertToString(((Map<String,Object>)dataMap.get("rightItem")).get("proName")));
		} else {
			holder.rightLL.setVisibility(View.INVISIBLE);
		}
		

		
		// Positions 0, 2 and 4 get blue and 1 and 3 get orange; a position is never negative, so
		// one branch always runs.
		if (position % 2 == 0) {
			holder.leftLL.setBackgroundResource(R.drawable.bg_poor_measures_blue);
			holder.titleLeftTV.setBackgroundResource(R.color.bg_pool_measures_blue);
			holder.rightLL.setBackgroundResource(R.drawable.bg_poor_measures_blue);
			holder.titleRightTV.setBackgroundResource(R.color.bg_pool_measures_blue);
		} else if(position % 2 == 1){
			holder.leftLL.setBackgroundResource(R.drawable.bg_poor_measures_orange);
			holder.titleLeftTV.setBackgroundResource(R.color.bg_pool_measures_orange);
			holder.rightLL.setBackgroundResource(R.drawable.bg_poor_measures_orange);
			holder.titleRightTV.setBackgroundResource(R.color.bg_pool_measures_orange);
		}
		
        // The listener reads the row map from the view's tag set above instead of capturing
        // dataMap, then forwards only the left item.
        holder.leftLL.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Map<String, Object> tempMap = (Map<String, Object>) ((Map<String, Object>) v
						.getTag()).get("leftItem");
				returnActivity(tempMap);
			}
		});

		holder.rightLL.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Map<String, Object> tempMap = (Map<String, Object>) ((Map<String, Object>) v
						.getTag()).get("rightItem");
				returnActivity(tempMap);
			}
		});
		return view;
	}
	
	/**
	 * Each map is wrapped in SerializableMap because putSerializable takes a Serializable and Map
	 * does not extend it.
	 */
	private void returnActivity(Map<String, Object> dataMap) {
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putSerializable("HouseHoldInfo", houseHoldInfo);

		SerializableMap tmpMap = new SerializableMap();
		tmpMap.setMap(dataMap);
		bundle.putSerializable("dataMap", tmpMap);
		
		SerializableMap tmpSetMap = new SerializableMap();
		tmpSetMap.setMap(filedSetMap);
		bundle.putSerializable("filedSetMap", tmpSetMap);
		
		intent.putExtras(bundle);
		intent.setClass(context, PoolMeasuresSubListActivity.class);
		
		context.startActivity(intent);
	}

	class ViewHolder {
		private LinearLayout leftLL;
		private TextView NumLeftTV;
		private TextView titleLeftTV;
		private LinearLayout rightLL;
		private TextView numRightTV;
		private TextView titleRightTV;
	}
}
