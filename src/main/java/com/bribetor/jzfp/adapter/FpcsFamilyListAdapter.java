/*
 * Lists households from string-keyed maps, showing the person's name, nature, reason type and an
 * icon chosen by poverty state, and makes each row open a detail screen. A click converts the
 * row's map into a HouseHoldInfo and starts SpecificFpcsListActivity with it. The project id and
 * name given to the constructor go along with it and are the same for every row.
 */
package com.bribetor.jzfp.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bribetor.jzfp.lxx.R;
import com.bribetor.jzfp.model.HouseHoldInfo;
import com.bribetor.jzfp.ui.fpcs.family.SpecificFpcsListActivity;

import java.util.List;
import java.util.Map;

public class FpcsFamilyListAdapter extends BaseAdapter {
	private Context context;
	private List<Map<String, Object>> resInfoList;
	private Activity activity;
	private ListView listView;
	private String proId;
	private String proName;

	public void setListView(ListView listView) {
		this.listView = listView;
	}

	public FpcsFamilyListAdapter(Context context,
			List<Map<String, Object>> ResInfoList, String proId, String proName) {
		this.context = context;
		this.resInfoList = ResInfoList;
		this.proId = proId;
		this.proName = proName;

	}

	public void setActivity(Activity activity) {
		this.activity = activity;
	}

	@Override
	public int getCount() {
		return resInfoList.size();
	}

	@Override
	public Object getItem(int position) {
		return resInfoList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup arg2) {
		// Declared final so the click listener below can capture this row's map.
		final Map<String, Object> resInfo = (Map<String, Object>) this
				.getItem(position);

		LayoutInflater inflater = LayoutInflater.from(this.context);
		// Each call inflates a new row, so the listener and icon set below belong to that row
		// alone.
		view = inflater.inflate(R.layout.house_hold_row_style_2, null);
		ViewHolder holder = new ViewHolder();
		holder.nameView = (TextView) view.findViewById(R.id.row_name);
		holder.typeView = (TextView) view.findViewById(R.id.row_type);
		holder.infoView = (TextView) view.findViewById(R.id.row_info);
		holder.poolType = (ImageView) view.findViewById(R.id.pool_type);
		// PERSON_NAME, NATURE, REASON_TYPE and NP_STATE must be non-null, since toString is called
		// on each.
		holder.nameView.setText(resInfo.get("PERSON_NAME").toString());
		holder.typeView.setText(resInfo.get("NATURE").toString());
		holder.infoView.setText(resInfo.get("REASON_TYPE").toString());
		String poolType = resInfo.get("NP_STATE").toString();
		// Three known state strings each pick one drawable; any other state leaves the image the
		// layout supplies.
		if (poolType.equals("贫困")) {
			holder.poolType.setImageDrawable(context.getResources().getDrawable(
					R.drawable.pool));
		} else if (poolType.equals("脱贫")) {
			holder.poolType.setImageDrawable(context.getResources().getDrawable(
					R.drawable.unpool));
		} else if (poolType.equals("预脱贫")) {
			holder.poolType.setImageDrawable(context.getResources().getDrawable(
					R.drawable.prepool));
		}
		
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				Intent intent = new Intent();
                Bundle b = new Bundle();
                // The map is copied into a serializable model so it can travel in the intent's
                // extras under the key HouseHoldInfo.
                b.putSerializable("HouseHoldInfo",changeMapToModel(resInfo));
                intent.putExtras(b);
                intent.putExtra("proId", proId);
                intent.putExtra("proName", proName);
                intent.setClass(context, SpecificFpcsListActivity.class);
                context.startActivity(intent);			
			}
		});
		
		view.setTag(holder);
		return view;
	}

	/**
	 * Copies fourteen entries into model fields of the same names. Each value must be a String or
	 * null, because another type fails the cast with a ClassCastException, and an absent key
	 * leaves its field null.
	 */
	private HouseHoldInfo changeMapToModel(Map<String, Object> resInfo) {
		HouseHoldInfo model = new HouseHoldInfo();
		model.ADDRESS = (String) resInfo.get("ADDRESS");
		model.AREA_AME = (String) resInfo.get("AREA_AME");
		model.BANK = (String) resInfo.get("BANK");
		model.BANK_ACCOUNT = (String) resInfo.get("BANK_ACCOUNT");
		model.CARD_ID = (String) resInfo.get("CARD_ID");
		model.FAMILY_NO = (String) resInfo.get("FAMILY_NO");
		model.MAIN_REASON = (String) resInfo.get("MAIN_REASON");
		model.NATURE = (String) resInfo.get("NATURE");
		model.NP_STATE = (String) resInfo.get("NP_STATE");
		model.PERSON_NAME = (String) resInfo.get("PERSON_NAME");
		model.PK_ID = (String) resInfo.get("PK_ID");
		model.REASON_TYPE = (String) resInfo.get("REASON_TYPE");
		model.STANDARD = (String) resInfo.get("STANDARD");
		model.TEL = (String) resInfo.get("TEL");
		return model;
	}

	public class ViewHolder {
		public TextView nameView, typeView, infoView;
		public ImageView poolType;
	}
}
