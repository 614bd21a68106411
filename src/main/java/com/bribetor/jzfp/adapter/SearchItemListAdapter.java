/*
 * Reuses FPTypeListAdapter's rows unchanged and only tells it to read each row's text from the
 * "name" key.
 */
package com.bribetor.jzfp.adapter;

import android.content.Context;

import java.util.List;
import java.util.Map;

/**
 * 查询条件的字典项列表：每行显示 "name"（"value" 为其代码）
 */
public class SearchItemListAdapter extends FPTypeListAdapter {

	public SearchItemListAdapter(Context context, List<? extends Map<String, ?>> list) {
		super(context, list, "name");
	}
}
