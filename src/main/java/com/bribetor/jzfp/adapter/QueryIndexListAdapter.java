/*
 * Shows a two-column menu in which each row map holds a required leftItem and an optional
 * rightItem, each carrying name, icon, desc and value keys. getView fills both halves and tags
 * each one with the whole row map. A click takes its own half out of that map and passes it to
 * returnActivity, which dispatches on the value code. Some codes start a search or village screen
 * with the item map as an extra, two of them after logging a Umeng event, and the others only show
 * a notice.
 */
package com.bribetor.jzfp.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bribetor.jzfp.lxx.R;
import com.bribetor.jzfp.model.SerializableMap;
import com.bribetor.jzfp.ui.fpcs.family.FpcsSearchIndexActivity;
import com.bribetor.jzfp.ui.fpcs.village.search.VillageSearchActivity;
import com.bribetor.jzfp.ui.household.HouseholdSearchActivity;
import com.bribetor.jzfp.ui.query.VillageInfoSerachActivity;
import com.bribetor.jzfp.utils.StringHelper;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class QueryIndexListAdapter extends BaseAdapter {
	private LayoutInflater mInflater;

	/**
	 * Each entry is one row of up to two menu items, not a single item.
	 */
	List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();

	/**
	 * Holds the code of the last launch that carried a searchType extra. Only 160101 and 160105
	 * write it.
	 */
	private String mSearchType = "";

	public QueryIndexListAdapter(Context context, List<Map<String, Object>> list) {
		this.list = list;
		this.context = context;
		this.mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int arg0) {
		return list.get(arg0);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup arg2) {

		final Map<String, Object> dataMap = list.get(position);
		// A fresh row is inflated on every call, ignoring any recycled convertView, so each call
		// builds a new holder and new listeners.
		convertView = mInflater.inflate(R.layout.query_index_list_item, null);
		ViewHolder holder = new ViewHolder();
		holder.leftLL = (LinearLayout) convertView.findViewById(R.id.left_ll);
		holder.leftName = (TextView) convertView.findViewById(R.id.left_name);
		holder.leftDesc = (TextView) convertView.findViewById(R.id.left_desc);

		holder.leftImage = (ImageView) convertView.findViewById(R.id.left_icon);
		holder.rightLL = (LinearLayout) convertView.findViewById(R.id.right_ll);
		holder.rightName = (TextView) convertView.findViewById(R.id.right_name);
		holder.rightDesc = (TextView) convertView.findViewById(R.id.right_desc);
		holder.rightImage = (ImageView) convertView
				.findViewById(R.id.right_icon);
		convertView.setTag(holder);

		// leftItem must be present. Its icon is a drawable resource id kept as a string and
		// converted back with Integer.parseInt.
		holder.leftLL.setTag(dataMap);
		holder.leftName.setText(StringHelper.convertToString(((Map<String, Object>)dataMap.get("leftItem")).get("name")));
		holder.leftImage.setImageResource(Integer.parseInt(StringHelper.convertToString(((Map<String, Object>) dataMap.get("leftItem")).get("icon"))));
		holder.leftDesc.setText(StringHelper.convertToString(((Map<String, Object>) dataMap.get("leftItem")).get("desc")));

		// When rightItem is null the half is made INVISIBLE rather than GONE, so it keeps its
		// space in the row and its text and tag are left unset.
		if(dataMap.get("rightItem") != null){
			holder.rightLL.setVisibility(View.VISIBLE);
			holder.rightLL.setTag(dataMap);
			holder.rightName.setText(StringHelper.convertToString(((Map<String, Object>) dataMap.get("rightItem")).get("name")));
			holder.rightImage.setImageResource(Integer.parseInt(StringHelper.convertToString(((Map<String, Object>) dataMap.get("rightItem")).get("icon"))));
			holder.rightDesc.setText(StringHelper.convertToString(((Map<String, Object>)dataMap.get("rightItem")).get("desc")));
		}else{
			holder.rightLL.setVisibility(View.INVISIBLE);
		}



		// Both halves carry the whole row map as their tag, and each listener picks its own half's
		// map out of it.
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

		return convertView;
	}

	/**
	 * Routes by the item's value, which must be non-null because equals is called on it. Codes not
	 * listed here do nothing, and only the launching branches use the Intent built above.
	 */
	private void returnActivity(Map<String,Object> dataMap){
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		SerializableMap tmpMap = new SerializableMap();
		tmpMap.setMap(dataMap);
		bundle.putSerializable("dataMap", tmpMap);
		intent.putExtras(bundle);
		// For 160101 and 160105 a Umeng event is sent, with the map {"__ct__": "1"} and event
		// value 1, before the activity starts. The code is also added as the searchType extra next
		// to the dataMap extra.
		if (dataMap.get("value").equals("160101")) {// 农户查询
			Map<String,String> m = new HashMap<String,String>();
			m.put("__ct__", String.valueOf(1));
			MobclickAgent.onEventValue(context, "search_pkhcx", m, 1);
			intent.setClass(context, HouseholdSearchActivity.class);
			mSearchType = "160101";
			intent.putExtra("searchType", mSearchType);
			context.startActivity(intent);
		} else if (dataMap.get("value").equals("160102")) {
			intent.setClass(context, VillageInfoSerachActivity.class);
			context.startActivity(intent);
		} else if (dataMap.get("value").equals("160103")) {
			// These codes only show a notice and start no screen.
			showToast("功能建设中......");
		} else if (dataMap.get("value").equals("160104")) {
			showToast("功能建设中......");
		} else if (dataMap.get("value").equals("160105")) {
			Map<String,String> m = new HashMap<String,String>();
			m.put("__ct__", String.valueOf(1));
			MobclickAgent.onEventValue(context, "search_hcscx", m, 1);
			intent.setClass(context, FpcsSearchIndexActivity.class);
			mSearchType = "160105";
			intent.putExtra("searchType", mSearchType);
			context.startActivity(intent);
		} else if (dataMap.get("value").equals("160106")) {
			intent.setClass(context, VillageSearchActivity.class);
			context.startActivity(intent);
	}else if(dataMap.get("value").equals("160107")){
			showToast("功能建设中......");
		}else if(dataMap.get("value").equals("160108")){
			showToast("功能建设中......");
		}
	}

	/**
	 * Cached views for one row; filled fresh on every getView call.
	 */
	class ViewHolder {
		private LinearLayout leftLL;
		private TextView leftName;
		private TextView leftDesc;
		private ImageView leftImage;
		private LinearLayout rightLL;
		private TextView rightName;
		private TextView rightDesc;
		private ImageView rightImage;
	}

}
