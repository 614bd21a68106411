/*
 * Adds no behaviour of its own; every cell is built by FpcsGridViewAdapter from the same list of
 * maps.
 */
package com.bribetor.jzfp.adapter;

import android.content.Context;

import java.util.List;
import java.util.Map;

/**
 * 措施确认的帮扶措施宫格：与 FpcsGridViewAdapter 相同（ICON_ID、PROJECT_NAME、PK_PROJECT_ID、STATUS）
 */
public class FpcsConfirmGridViewAdapter extends FpcsGridViewAdapter {

	public FpcsConfirmGridViewAdapter(Context context, List<Map<String, Object>> list) {
		super(context, list);
	}
}
