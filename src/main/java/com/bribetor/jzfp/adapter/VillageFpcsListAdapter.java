/*
 * Only sets FPTypeListAdapter's display key to "PROJECT_NAME"; building and recycling rows come
 * from the parent.
 */
package com.bribetor.jzfp.adapter;

import android.content.Context;

import java.util.List;
import java.util.Map;

/**
 * 村级扶贫措施列表：每行显示 "PROJECT_NAME"
 */
public class VillageFpcsListAdapter extends FPTypeListAdapter {

	public VillageFpcsListAdapter(Context context, List<? extends Map<String, ?>> list) {
		super(context, list, "PROJECT_NAME");
	}
}
