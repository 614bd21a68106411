/*
 * Shows one ranked area per row: rank, area name, average score, and household and person counts
 * for the reached and unreached groups, with their percentages. Rows are recycled through a
 * ViewHolder stored as the view tag. The custom font loaded once in the constructor is therefore
 * applied only when a row is first inflated, and later calls just rebind text.
 */
package com.bribetor.jzfp.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bribetor.jzfp.lxx.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class FpcxListAdapter extends BaseAdapter {
   List<Map<String,Object>> list = new ArrayList<Map<String, Object>>();
	private LayoutInflater mInflater;
	private Context context;

	public FpcxListAdapter(Context context, List<Map<String, Object>> list) {
		this.list = list;
		this.context = context;
		mInflater = LayoutInflater.from(context);
		// The font file must exist under fonts/ in the app assets, or createFromAsset throws while
		// the adapter is being built.
		customFont = Typeface.createFromAsset(context.getAssets(),  "fonts/Reducto.ttf");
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

		ViewHolder viewHolder;

		Map<String, Object> infoMap = list.get(position);
		// Only a fresh row gets its views looked up and its fonts set. A recycled row reuses the
		// holder from its tag.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.list_item_fpcx, null);
			viewHolder = new ViewHolder();
			viewHolder.mRankTv = (TextView) convertView
					.findViewById(R.id.area_rank_tv);
			viewHolder.mAreaItemTv = (TextView) convertView
					.findViewById(R.id.area_name_item_tv);
			viewHolder.mScoreTv = (TextView) convertView
					.findViewById(R.id.fpcx_average_score_tv);
			viewHolder.mScoreTv.setTypeface(customFont);
			viewHolder.mTolFamilyTv = (TextView) convertView
					.findViewById(R.id.fpcx_tol_hu_tv);
			viewHolder.mTolFamilyTv.setTypeface(customFont);
			viewHolder.mTolPersonTv = (TextView) convertView
					.findViewById(R.id.fpcx_tol_ren_tv);
			viewHolder.mTolPersonTv.setTypeface(customFont);
			viewHolder.mDoneTv = (TextView) convertView
					.findViewById(R.id.fpcx_done_tv);
			viewHolder.mDoneTv.setTypeface(customFont);
			viewHolder.mDoneFamilyTv = (TextView) convertView
					.findViewById(R.id.fpcx_done_hu_tv);
			viewHolder.mDoneFamilyTv.setTypeface(customFont);
			viewHolder.mDonePersonTv=(TextView) convertView
					.findViewById(R.id.fpcx_done_ren_tv);
			viewHolder.mDonePersonTv.setTypeface(customFont);
			viewHolder.mUnDoneTv = (TextView) convertView
					.findViewById(R.id.fpcx_un_done_tv);
			viewHolder.mUnDoneTv.setTypeface(customFont);
			viewHolder.mUnDoneFamilyTv = (TextView) convertView
					.findViewById(R.id.fpcx_un_done_hu_tv);
			viewHolder.mUnDoneFamilyTv.setTypeface(customFont);
			viewHolder.mUnDonePersonTv=(TextView) convertView
					.findViewById(R.id.fpcx_un_done_ren_tv);
			viewHolder.mUnDonePersonTv.setTypeface(customFont);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		// Every key read below must be present, since toString is called on each value. The rank
		// is wrapped in fixed text, so RANK "3" shows as "第3名".
		viewHolder.mRankTv.setText("第"+infoMap.get("RANK").toString()+"名");
		viewHolder.mAreaItemTv.setText(infoMap.get("CNAME").toString());
		viewHolder.mScoreTv.setText(infoMap.get("ZHZBDF").toString());
		// Totals are summed here, not read from the map: DBHS "40" and WDBHS "10" show "50". Both
		// values must be integer strings for Integer.parseInt, and the person total works the same
		// way.
		viewHolder.mTolFamilyTv.setText(String.valueOf(Integer.parseInt(infoMap.get("DBHS").toString())+Integer.parseInt(infoMap.get("WDBHS").toString())));
		viewHolder.mTolPersonTv.setText(String.valueOf(Integer.parseInt(infoMap.get("DBRS").toString())+Integer.parseInt(infoMap.get("WDBRS").toString())));
		// DBL and WDBL are shown as given with a percent sign appended, so "80" displays as "80%".
		viewHolder.mDoneTv.setText(infoMap.get("DBL").toString()+"%");
		viewHolder.mDoneFamilyTv.setText(infoMap.get("DBHS").toString());
		viewHolder.mDonePersonTv.setText(infoMap.get("DBRS").toString());
		viewHolder.mUnDoneTv.setText(infoMap.get("WDBL").toString()+"%");
		viewHolder.mUnDoneFamilyTv.setText(infoMap.get("WDBHS").toString());
		viewHolder.mUnDonePersonTv.setText(infoMap.get("WDBRS").toString());

		return convertView;
	}

	class ViewHolder {
		private TextView mRankTv;
		private TextView mAreaItemTv;
		private TextView mScoreTv;
		private TextView mTolFamilyTv;
		private TextView mTolPersonTv;
		private TextView mDoneTv;
		private TextView mDoneFamilyTv;
		private TextView mDonePersonTv;
		private TextView mUnDoneTv;
		private TextView mUnDoneFamilyTv;
		private TextView mUnDonePersonTv;
	}
}
