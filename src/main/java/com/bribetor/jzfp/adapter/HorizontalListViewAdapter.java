/*
 * Adapter for a horizontal strip of area names taken from each map's areaName, with a round image
 * before every name except the first. getView inflates a fresh item for each position, so the
 * image hidden at position 0 never needs restoring for other positions.
 */
package com.bribetor.jzfp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bribetor.jzfp.lxx.R;

import java.util.List;
import java.util.Map;

public class HorizontalListViewAdapter extends android.widget.BaseAdapter {

	private Context mContext;

	private List<Map<String, Object>> list;
	private LayoutInflater mInflater;
	private int selectIndex = -1;

	public HorizontalListViewAdapter(Context context, List<Map<String, Object>> list) {
		mContext = context;
		this.list = list;
		mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the row map.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = new ViewHolder();
        convertView = mInflater.inflate(R.layout.horizontal_list_item, null);
        holder.mAreaTv = (TextView) convertView.findViewById(R.id.area_item_name_tv);
        holder.mRoundIv = (ImageView) convertView.findViewById(R.id.area_round_tv);
        convertView.setTag(holder);
        int pos = position;
        //隐藏第一个区域前面的图片
        if (pos == 0) {
        	holder.mRoundIv.setVisibility(View.GONE);
		}
        // toString is called directly, so a map without areaName throws NullPointerException.
        holder.mAreaTv.setText(list.get(pos).get("areaName").toString());

		return convertView;
	}

	private static class ViewHolder {
	    private TextView mAreaTv;
	    private ImageView mRoundIv;
    }

}
