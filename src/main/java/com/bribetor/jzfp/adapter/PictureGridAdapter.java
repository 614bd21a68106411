/*
 * Builds one grid cell per file map and chooses between a loaded picture and a video placeholder
 * from each map's bizType. Cells are recycled, so each branch resets both the image and the
 * visibility of the 视频 marker.
 */
package com.bribetor.jzfp.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bribetor.jzfp.lxx.R;
import com.bribetor.jzfp.utils.StringHelper;

import java.util.List;
import java.util.Map;

/**
 * A log's files as a picture grid: each fileUrl is loaded into its cell; a video (bizType "200")
 * shows a dark cell marked 视频 instead.
 */
public class PictureGridAdapter extends BaseAdapter {

	private List<Map> list;

	public PictureGridAdapter(Context context, List<Map> list) {
		super(context);
		this.list = list;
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
			convertView = LayoutInflater.from(context).inflate(R.layout.grid_item_picture, parent, false);
		}
		Map map = list.get(position);
		ImageView imageView = (ImageView) convertView.findViewById(R.id.iv_picture);
		View videoView = convertView.findViewById(R.id.tv_video);
		// Only a bizType that converts to exactly "200" marks a video; any other or missing value
		// takes the picture path.
		if ("200".equals(StringHelper.convertToString(map.get("bizType")))) {
			// Cancelling the display task for this recycled image view first means a load started
			// for its earlier use is not left running against the grey placeholder.
			imageLoader.cancelDisplayTask(imageView);
			imageView.setImageDrawable(new ColorDrawable(Color.DKGRAY));
			videoView.setVisibility(View.VISIBLE);
		} else {
			imageLoader.displayImage(StringHelper.convertToString(map.get("fileUrl")), imageView, optionsDefault);
			// Hidden again here because a recycled cell may have shown a video before.
			videoView.setVisibility(View.GONE);
		}
		return convertView;
	}
}
