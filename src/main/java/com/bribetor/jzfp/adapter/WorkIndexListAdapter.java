/*
 * Feeds a list of work index tiles, two per row, from row maps holding a "leftItem" and an
 * optional "rightItem". Each item has a "code" shown as the number and a "res" shown as the title.
 * getView inflates each row anew and colours it blue or orange by position parity. A tile click
 * reads the row map from the tile's tag and passes that side's item to returnActivity, which shows
 * a toast chosen by the item's code.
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
import com.bribetor.jzfp.utils.StringHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class WorkIndexListAdapter extends BaseAdapter{
	/**
	 * Held as passed in, not copied; each row needs a non-null "leftItem" map.
	 */
	List<Map<String, Object>> list = new ArrayList<Map<String,Object>>();
	private LayoutInflater mInflater;
	public WorkIndexListAdapter(Context context,List<Map<String,Object>> list){
		this.list = list;
		// context is not declared in this class, so this sets the field inherited from
		// BaseAdapter.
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
		// Inflated fresh on each call and convertView is ignored, so tags and listeners are set on
		// a new view every time.
		View view = mInflater.inflate(R.layout.work_index_list_item, null);
		ViewHolder holder = new ViewHolder();
		holder.leftLL = (LinearLayout)view.findViewById(R.id.left_ll);
		holder.NumLeftTV = (TextView)view.findViewById(R.id.num_left_tv);
		holder.titleLeftTV = (TextView)view.findViewById(R.id.title_left_tv);
		holder.rightLL = (LinearLayout)view.findViewById(R.id.right_ll);
		holder.numRightTV = (TextView)view.findViewById(R.id.num_right_tv);
		holder.titleRightTV = (TextView)view.findViewById(R.id.title_right_tv);
		view.setTag(holder);
		
		holder.leftLL.setTag(dataMap);//将视图绑定数据项，以便于事件响应方法取用
		holder.NumLeftTV.setText(StringHelper.convertToString(((Map<String, Object>)dataMap.get("leftItem")).get("code")));
		holder.titleLeftTV.setText(StringHelper.convertToString(((Map<String, Object>)dataMap.get("leftItem")).get("res")));
		if(dataMap.get("rightItem")!=null){
			holder.rightLL.setVisibility(View.VISIBLE);
			holder.rightLL.setTag(dataMap);//将视图绑定数据项，以便于事件响应方法取用
			holder.numRightTV.setText(StringHelper.convertToString(((Map<String, Object>)dataMap.get("rightItem")).get("code")));
			holder.titleRightTV.setText(StringHelper.convertToString(((Map<String, Object>)dataMap.get("rightItem")).get("res")));
		}else{
			// INVISIBLE keeps the empty tile's layout space; no tag is set on it.
			holder.rightLL.setVisibility(View.INVISIBLE);
		}
	
		// Row 0 is blue, row 1 orange, row 2 blue; position is never negative, so one branch
		// always applies.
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
	
	private void returnActivity(Map<String, Object> dataMap){
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		SerializableMap tmpMap=new SerializableMap();
		tmpMap.setMap(dataMap);
		bundle.putSerializable("dataMap", tmpMap);
		intent.putExtras(bundle);
		//根据编号给出提示
		if(dataMap.get("code").equals("1001")){
			showToast("功能建设中…");
		}else if(dataMap.get("code").equals("1002")){
			showToast("功能建设中…");
		}else if(dataMap.get("code").equals("1003")){
			showToast(StringHelper.convertToString(dataMap.get("res")));
		}else if(dataMap.get("code").equals("1004")){
			showToast(StringHelper.convertToString(dataMap.get("res")));
		}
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
