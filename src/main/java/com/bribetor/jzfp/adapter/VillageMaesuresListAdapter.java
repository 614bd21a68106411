/*
 * Feeds a list where each row shows up to two measure tiles for one village, taken from the row
 * map's "leftItem" and optional "rightItem" maps. getView builds each row from scratch, fills each
 * tile's number and title from "fpxmCnt" and "proName", and colours the row blue or orange by its
 * position. A tile click reads the row map back from the tile's tag and passes that side's item to
 * returnActivity. returnActivity starts VillageMeasuresSubListActivity with the item, the shared
 * field-definition map and the village id.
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
import com.bribetor.jzfp.model.SerializableMap;
import com.bribetor.jzfp.ui.fpcs.village.VillageMeasuresSubListActivity;
import com.bribetor.jzfp.utils.StringHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 村帮扶措施列表适配器
 * 
 */
public class VillageMaesuresListAdapter extends BaseAdapter{
	/**
	 * Held as passed in, not copied; the constructor replaces this initial empty list. Each entry
	 * needs a non-null "leftItem" map, because getView casts and reads it without a check.
	 */
	List<Map<String, Object>> list = new ArrayList<Map<String,Object>>();
	private Context context;
	private LayoutInflater mInflater;
	/**
	 * Field definitions handed on unchanged to the sub-list screen on every tile click.
	 */
	private Map<String, Object> filedSetMap;
	/**
	 * Sent as the "village_id" extra on every click.
	 */
	String villageId;
	public VillageMaesuresListAdapter(Context context,List<Map<String,Object>> list,String villageId,Map<String, Object> filedSetMap){
		this.list = list;
		this.filedSetMap = filedSetMap;
		this.villageId = villageId;
		this.context = context;
		mInflater = LayoutInflater.from(context);
	}
	
	@SuppressWarnings({ "unchecked" })
	@Override
	public int getCount() {
		return list.size();
	}

	@SuppressWarnings("unchecked")
	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressWarnings("unchecked")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final Map<String, Object> dataMap = list.get(position);
		// A new view is inflated on every call and convertView is ignored, so nothing from an
		// earlier row carries over, at the cost of one inflate per row shown.
		View view = mInflater.inflate(R.layout.village_measures_list_item, null);
		ViewHolder holder = new ViewHolder();
		holder.leftLL = (LinearLayout)view.findViewById(R.id.left_ll);
		holder.NumLeftTV = (TextView)view.findViewById(R.id.num_left_tv);
		holder.titleLeftTV = (TextView)view.findViewById(R.id.title_left_tv);
		holder.rightLL = (LinearLayout)view.findViewById(R.id.right_ll);
		holder.numRightTV = (TextView)view.findViewById(R.id.num_right_tv);
		holder.titleRightTV = (TextView)view.findViewById(R.id.title_right_tv);
		view.setTag(holder);
		
		holder.leftLL.setTag(dataMap);//将视图绑定数据项，以便于事件响应方法取用
		holder.NumLeftTV.setText(StringHelper.convertToString(((Map<String, Object>)dataMap.get("leftItem")).get("fpxmCnt")));
		holder.titleLeftTV.setText(StringHelper.convertToString(((Map<String, Object>)dataMap.get("leftItem")).get("proName")));
		// With no right item the tile is made INVISIBLE rather than GONE, so it keeps its layout
		// space; its tag is not set in that case.
		if(dataMap.get("rightItem")!=null){
			holder.rightLL.setVisibility(View.VISIBLE);
			holder.rightLL.setTag(dataMap);//将视图绑定数据项，以便于事件响应方法取用
			holder.numRightTV.setText(StringHelper.convertToString(((Map<String, Object>)dataMap.get("rightItem")).get("fpxmCnt")));
			holder.titleRightTV.setText(StringHelper.convertToString(((Map<String, Object>)dataMap.get("rightItem")).get("proName")));
		}else{
			holder.rightLL.setVisibility(View.INVISIBLE);
		}
	
		// Position is never negative, so one branch always runs: row 0 is blue, row 1 orange, row
		// 2 blue again.
		if(position%2==0){
			//设置为蓝色背景
			holder.leftLL.setBackgroundResource(R.drawable.bg_poor_measures_blue);
			holder.titleLeftTV.setBackgroundResource(R.color.bg_pool_measures_blue);
			holder.rightLL.setBackgroundResource(R.drawable.bg_poor_measures_blue);
			holder.titleRightTV.setBackgroundResource(R.color.bg_pool_measures_blue);
		}else if(position%2==1){
			//设置为橙色背景
			holder.leftLL.setBackgroundResource(R.drawable.bg_poor_measures_orange);
			holder.titleLeftTV.setBackgroundResource(R.color.bg_pool_measures_orange);
			holder.rightLL.setBackgroundResource(R.drawable.bg_poor_measures_orange);
			holder.titleRightTV.setBackgroundResource(R.color.bg_pool_measures_orange);
		}
		
		holder.leftLL.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				Map<String,Object> tempMap =  (Map<String, Object>)((Map<String, Object>)v.getTag()).get("leftItem");
				returnActivity(tempMap);
			}
		});
		
		holder.rightLL.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				Map<String,Object> tempMap =  (Map<String, Object>)((Map<String, Object>)v.getTag()).get("rightItem");
				returnActivity(tempMap); 
			}
		});
		return view;
	}
	
	/**
	 * Each map is wrapped in a SerializableMap so it can travel as a Bundle extra under "dataMap"
	 * and "filedSetMap"; then the activity is started from the stored context, once per click.
	 */
	private void returnActivity(Map<String, Object> dataMap){
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		SerializableMap tmpMap=new SerializableMap();
		tmpMap.setMap(dataMap);
		bundle.putSerializable("dataMap", tmpMap);
		SerializableMap tmpSetMap=new SerializableMap();
		tmpSetMap.setMap(filedSetMap);
		bundle.putSerializable("filedSetMap", tmpSetMap);
		intent.putExtras(bundle);
		intent.putExtra("village_id", villageId);
		intent.setClass(context, VillageMeasuresSubListActivity.class); 
		context.startActivity(intent);
	}
	
	/**
	 * 视图容器类
	 */
	class ViewHolder{
		private LinearLayout leftLL;
		private TextView NumLeftTV;
		private TextView titleLeftTV;
		private LinearLayout rightLL;
		private TextView numRightTV;
		private TextView titleRightTV;
		
	}
}
