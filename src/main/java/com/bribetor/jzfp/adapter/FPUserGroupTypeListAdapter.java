/*
 * Lists group maps by their "GROUP_NAME" value, reusing the key-driven rows of FPTypeListAdapter.
 */
package com.bribetor.jzfp.adapter;

import android.content.Context;

import java.util.List;
import java.util.Map;

/**
 * 贫困户小组列表：每行显示 "GROUP_NAME"（"GROUP_ID" 为其代码）
 */
public class FPUserGroupTypeListAdapter extends FPTypeListAdapter {

	public FPUserGroupTypeListAdapter(Context context, List<? extends Map<String, ?>> list, String type) {
		super(context, list, "GROUP_NAME");
	}
}
