/*
 * Lists areas by rank with their score, coloured against the threshold dbfs, and opens
 * FpcxphDetailActivity for the tapped area. Each row's data map is stored as the tag of its
 * clickable layout. The click handler therefore reads that row's own map, not the shared map
 * field, which getView overwrites on every call.
 */
package com.bribetor.jzfp.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bribetor.jzfp.lxx.R;
import com.bribetor.jzfp.ui.fpcx.family.FpcxphDetailActivity;
import com.bribetor.jzfp.utils.StringHelper;

import java.util.List;
import java.util.Map;

public class FpcxRankListAdapter extends BaseAdapter {
	
	private Context context;
	private LayoutInflater infalter;
	private String poorType;
	private String dbfs;
	private List<Map<String,Object>> date;
	/**
	 * Holds only the map of the row most recently bound by getView, so it cannot identify a row
	 * later.
	 */
	private Map<String, Object> map;
	
	/**
	 * 构造方法
	 * @param  _context,_dataList
	 */
	public FpcxRankListAdapter(Context _context,List<Map<String,Object>> _dataList,String _dbfs,String _poorType){
		this.context = _context;
		this.infalter = LayoutInflater.from(_context);
		this.date = _dataList;
		this.dbfs=_dbfs;
		this.poorType=_poorType;
		// The font must exist in assets, or createFromAsset throws when the adapter is
		// constructed.
		this.customFont = Typeface.createFromAsset(context.getAssets(),  "fonts/Reducto.ttf");
	}

	@Override
	public int getCount() {
		return date.size();
	}

	@Override
	public Object getItem(int arg0) {
		return date.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup arg2) {
		View rowView = convertView;
		ViewHolder holder = null;
		map=date.get(position);
		
		// A fresh row has its views looked up once. A recycled row takes its holder back from the
		// tag.
		if(rowView == null){
			rowView=infalter.inflate(R.layout.fpcx_rank_list_item, null,false);
			//构造封装的组件集合
			holder = new ViewHolder();	
			holder.rankListItem = (LinearLayout)rowView.findViewById(R.id.rank_list_item);
			holder.areaName = (TextView)rowView.findViewById(R.id.area_name);
		    holder.rank = (TextView)rowView.findViewById(R.id.rank);
		    holder.score = (TextView)rowView.findViewById(R.id.score);
		    rowView.setTag(holder);
		}else{
			holder=(ViewHolder)rowView.getTag();
		}
		// Retagged on every bind, because a recycled row may now show a different position.
		holder.rankListItem.setTag(map);
		holder.rank.setTypeface(customFont);
		holder.score.setTypeface(customFont);
		holder.areaName.setText(StringHelper.convertToString(map.get("CNAME")));
		holder.rank.setText(StringHelper.convertToString(map.get("RANK")));
		// rankListItem score设置为绿字，红字
		String score=StringHelper.convertToString(map.get("ZHZBDF"));
		// Scores at or above dbfs are green and lower ones red: with dbfs "60", a score of "60" is
		// green and "58.5" is red. Both strings must parse as doubles, or getView throws
		// NumberFormatException.
		if(Double.parseDouble(score)>=Double.parseDouble(dbfs)){
			holder.score.setTextColor(Color.rgb(72,155,51));
		}else{
			holder.score.setTextColor(Color.rgb(194,108,107));
		}
		holder.score.setText(StringHelper.convertToString(map.get("ZHZBDF")));
		// 设置rankListItem监听器
		holder.rankListItem.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Reads the map from the tapped view's tag, so the extras describe the tapped row.
				// type is always "1", and poorType is the same for every row of this adapter.
				Map<String, Object> map=(Map<String, Object>)v.getTag();
				Intent intent = new Intent(context, FpcxphDetailActivity.class);
				intent.putExtra("type", "1");
				intent.putExtra("areaCode", StringHelper.convertToString(map.get("CCODE")));
				intent.putExtra("areaName", StringHelper.convertToString(map.get("CNAME")));
				intent.putExtra("poorType", poorType); 
				context.startActivity(intent);
			}
		});
		
		return rowView;
	}
	
	class ViewHolder{
		private LinearLayout rankListItem ;
		private TextView areaName;
		private TextView rank;
		private TextView score;
	}
}
