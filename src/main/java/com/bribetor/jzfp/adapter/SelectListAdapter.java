/*
 * Rows come from FPTypeListAdapter; this class only fixes the display key to "value".
 */
package com.bribetor.jzfp.adapter;

import android.content.Context;

import java.util.List;
import java.util.Map;

/**
 * 选项列表：每行显示 "value"（"key" 为其代码）
 */
public class SelectListAdapter extends FPTypeListAdapter {

	public SelectListAdapter(Context context, List<? extends Map<String, ?>> list) {
		super(context, list, "value");
	}
}
