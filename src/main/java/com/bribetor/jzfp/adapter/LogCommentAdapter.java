/*
 * Fills one comment row per map with its user name, content and time. Each value passes through
 * StringHelper.convertToString before it is set on the row's text views.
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
 * A log's comments: userName, commentContent and commentTime of each. A null list shows none.
 */
public class LogCommentAdapter extends BaseAdapter {

	private List<Map> list;

	public LogCommentAdapter(Context context, List<Map> list) {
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
			// A reused row has its views looked up again with findViewById on each call. All three
			// fields are overwritten, so no text from an earlier comment stays behind.
			convertView = LayoutInflater.from(context).inflate(R.layout.list_item_comment, parent, false);
		}
		Map map = list.get(position);
		((TextView) convertView.findViewById(R.id.tv_comment_name)).setText(StringHelper.convertToString(map.get("userName")));
		((TextView) convertView.findViewById(R.id.tv_comment_content)).setText(StringHelper.convertToString(map.get("commentContent")));
		((TextView) convertView.findViewById(R.id.tv_comment_time)).setText(StringHelper.convertToString(map.get("commentTime")));
		return convertView;
	}
}
