/*
 * Picks the display key from type once, at construction: "00A" gives "name", "160105" gives
 * "PROJECT_NAME", and any other value, including null, gives "text".
 */
package com.bribetor.jzfp.adapter;

import android.content.Context;

import java.util.List;
import java.util.Map;

/**
 * 贫困户查询条件列表，按 type 取显示的名称：
 * "00A" 为字典项（"name"/"value"），"160105" 为扶贫措施（"PROJECT_NAME"），其余为 "text"/"key"
 */
public class FPUserTypeListAdapter extends FPTypeListAdapter {

	public FPUserTypeListAdapter(Context context, List<? extends Map<String, ?>> list, String type) {
		super(context, list, "00A".equals(type) ? "name" : "160105".equals(type) ? "PROJECT_NAME" : "text");
	}
}
