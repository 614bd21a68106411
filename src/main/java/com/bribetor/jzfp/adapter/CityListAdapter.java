/*
 * Feeds a list view with one row per AreaCode, showing its area name; a null list gives no rows,
 * and a recycled row is reused when one is offered.
 */
package com.bribetor.jzfp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bribetor.jzfp.lxx.R;
import com.bribetor.jzfp.model.AreaCode;

import java.util.List;

/** 地区选择列表：每行一个地区名称 */
public class CityListAdapter extends BaseAdapter {

	/**
	 * May be null, in which case getCount reports zero and no rows are requested.
	 */
	private List<AreaCode> list;

	public CityListAdapter(Context context, List<AreaCode> list) {
		super(context);
		this.list = list;
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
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
			// Inflated only when no recycled row is offered; the name is set on every call, so a
			// reused row never keeps an earlier area's text.
			convertView = LayoutInflater.from(context).inflate(R.layout.list_item_city, null);
		}
		((TextView) convertView.findViewById(R.id.tv_city)).setText(list.get(position).getAreaName());
		return convertView;
	}
}
