/*
 * Adapter for a ranking list in which each row map supplies an area name, rank and score, and a
 * tap on the row opens FpzsphDetailActivity for that area. getView reuses recycled views through a
 * ViewHolder kept in the view's tag, then binds the current row and tags the row layout with its
 * map.
 */
package com.bribetor.jzfp.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bribetor.jzfp.lxx.R;
import com.bribetor.jzfp.ui.fpzs.FpzsphDetailActivity;
import com.bribetor.jzfp.utils.StringHelper;

import java.util.List;
import java.util.Map;

public class FpzsRankListAdapter extends BaseAdapter {

	private List<Map<String,Object>> dataList;
	private LayoutInflater infalter;
	private Context context;
	/**
	 * Holds only the row most recently bound by getView, so by the time a click arrives it is
	 * usually not the clicked row.
	 */
	private Map<String,Object> map;
	
	class ViewHolder{
		private LinearLayout rankListItem;
		private TextView areaName;
		private TextView rank;
		private TextView score;
		private TextView scoreText;
	}
	public FpzsRankListAdapter(Context context,List<Map<String,Object>> dataList){
		this.context = context;
		this.infalter = LayoutInflater.from(context);
		this.dataList=dataList;
		customFont = Typeface.createFromAsset(this.context.getAssets(), "fonts/Reducto.ttf");
	}
	@Override
	public int getCount() {
		return dataList.size();
	}

	@Override
	public Object getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		map = dataList.get(position);
		ViewHolder holder =null;
		// Child views are looked up only when a new view is inflated; recycled views return their
		// holder from the tag.
		if(view==null){
			view = infalter.inflate(R.layout.fpcx_rank_list_item, null);
			holder=new ViewHolder();
			holder.rankListItem=(LinearLayout) view.findViewById(R.id.rank_list_item);
			holder.scoreText=(TextView) view.findViewById(R.id.scoreText);
			holder.areaName=(TextView) view.findViewById(R.id.area_name);
			holder.rank=(TextView) view.findViewById(R.id.rank);
			holder.score=(TextView) view.findViewById(R.id.score);
			
			view.setTag(holder);
		}else{
			holder = (ViewHolder) view.getTag();
		}
		holder.scoreText.setText("精准指数");
		// The row map travels on the view's tag, so the click handler reads the row that view
		// currently shows even after recycling rebinds it.
		holder.rankListItem.setTag(map);
		holder.areaName.setText(StringHelper.convertToString(map.get("CNAME")));
		holder.rank.setText(StringHelper.convertToString(map.get("RANK")));
		holder.score.setText(StringHelper.convertToString(map.get("ZS")));
		holder.rank.setTypeface(customFont);
		holder.score.setTypeface(customFont);
		holder.rankListItem.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Map<String,Object> map = (Map<String, Object>) v.getTag();
				Intent intent=new Intent(context,FpzsphDetailActivity.class);
				// The detail screen receives type "1" together with the area code from CCODE and
				// the area name from CNAME.
				intent.putExtra("type", "1");
				intent.putExtra("areaCode", StringHelper.convertToString(map.get("CCODE")));
				intent.putExtra("areaName", StringHelper.convertToString(map.get("CNAME")));
				context.startActivity(intent);
			}
		});
		return view;
	}
	
}
