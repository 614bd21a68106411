/*
 * Drives a grid of cells, each showing a map's "AAD001" text, with at most one cell drawn as
 * selected.
 */
package com.bribetor.jzfp.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bribetor.jzfp.lxx.R;
import com.bribetor.jzfp.utils.StringHelper;

import java.util.List;
import java.util.Map;

public class PoorGridAdapter extends android.widget.BaseAdapter {
	
	private List<Map> poorList;
	private LayoutInflater mLayoutInflater;
	/**
	 * -1 matches no position, so no cell is highlighted until a selection is set.
	 */
	private int clickTemp = -1;//标识选择的Item
	
	public PoorGridAdapter(Context context, List<Map> list){
		poorList = list;
		mLayoutInflater= LayoutInflater.from(context);
	}

	
	/**
	 * This only records the index; cells repaint the next time the grid calls getView, for example
	 * after notifyDataSetChanged.
	 */
	public void setSeclection(int position) {  
        clickTemp = position;  
    }
	
	@Override
	public int getCount() {
		// A null list yields zero cells.
		return poorList==null ? 0 : poorList.size();
	}

	@Override
	public Object getItem(int position) {
		return poorList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MyGridViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder  = new MyGridViewHolder ();
			// Passing the parent without attaching lets the grid's layout params apply to the
			// cell's root view.
			convertView = mLayoutInflater.inflate(R.layout.grid_item_poor, parent, false);
			viewHolder .TextView = (TextView) convertView.findViewById(R.id.tv_poor);
			convertView.setTag(viewHolder);
		} else {
			viewHolder  = (MyGridViewHolder ) convertView.getTag();
		}
		
		// Both branches set the background and the colour, so a recycled cell never keeps the
		// highlight of its former position.
		if(clickTemp == position){
			viewHolder.TextView.setBackgroundResource(R.drawable.ic_poor_selected);
			viewHolder.TextView.setTextColor(Color.parseColor("#1798f6"));
		}else{
			viewHolder.TextView.setBackgroundResource(R.drawable.ic_poor_normal);
			viewHolder.TextView.setTextColor(Color.parseColor("#000000"));
		}  
		
		Map map = poorList.get(position);
		String text = StringHelper.convertToString(map.get("AAD001")); 
		viewHolder.TextView.setText(text);
		
		return convertView;
	}
	
	private static class MyGridViewHolder {
		TextView TextView;
	}

}
