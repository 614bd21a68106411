/*
 * Lists attachment maps, one row each, showing only FILE_NAME. The list is untyped, so each
 * element is cast to Map when its row is built.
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
 * A task's attachments by FILE_NAME; the screens open a tapped row's FILE_URL. A null list shows
 * none.
 */
public class TaskFjListAdapter extends BaseAdapter {

	/**
	 * Elements must be Maps, since getView casts each one; a null list shows no rows.
	 */
	private List list;

	public TaskFjListAdapter(Context context, List list) {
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
			// A recycled row is reused as it is; only its name text is replaced below.
			convertView = LayoutInflater.from(context).inflate(R.layout.list_item_fj, parent, false);
		}
		Map map = (Map) list.get(position);
		((TextView) convertView.findViewById(R.id.tv_fj_name)).setText(StringHelper.convertToString(map.get("FILE_NAME")));
		return convertView;
	}
}
