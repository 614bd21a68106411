/*
 * Lays out one ranking row per map in list order. Rows are numbered from their position rather
 * than from any value in the data, and the count is worded by the type given at construction.
 */
package com.bribetor.jzfp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bribetor.jzfp.lxx.R;
import com.bribetor.jzfp.utils.StringHelper;

import java.util.List;
import java.util.Map;

/**
 * Ranking rows in server order: rank, USER_NAME, ORG_NAME and the count NUM_TOTAL, counted in logs
 * (type 1) or sign-ins (type 2).
 */
public class RankListAdapter extends BaseAdapter {

	private List<Map> list;
	/**
	 * 1 selects log wording; every other value falls back to sign-in wording.
	 */
	private int type;

	public RankListAdapter(Context context, List<Map> list, int type) {
		super(context);
		this.list = list;
		this.type = type;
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
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.list_item_rank, parent, false);
		}
		// The rank shown is position + 1, so the first row reads 1 whatever the data holds;
		// position 4 shows 5.
		Map map = list.get(position);
		((TextView) convertView.findViewById(R.id.tv_rank)).setText(String.valueOf(position + 1));
		((TextView) convertView.findViewById(R.id.tv_name)).setText(StringHelper.convertToString(map.get("USER_NAME")));
		((TextView) convertView.findViewById(R.id.tv_org)).setText(StringHelper.convertToString(map.get("ORG_NAME")));
		// With type 1 and a NUM_TOTAL of 12 the count reads "日志 12 篇"; with type 2 it reads "签到 12
		// 次".
		String total = StringHelper.convertToString(map.get("NUM_TOTAL"));
		((TextView) convertView.findViewById(R.id.tv_count)).setText(type == 1 ? "日志 " + total + " 篇" : "签到 " + total + " 次");
		return convertView;
	}
}
