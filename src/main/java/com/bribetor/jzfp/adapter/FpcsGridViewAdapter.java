/*
 * Builds one grid cell per project map, showing an optional icon resource, the project name, and a
 * lock with a plain background for projects whose status is not "1".
 */
package com.bribetor.jzfp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bribetor.jzfp.lxx.R;
import com.bribetor.jzfp.utils.StringHelper;

import java.util.List;
import java.util.Map;

/**
 *
 * 精准扶贫GrideView适配器
 * FpcsGridViewAdapter
 *
 */
public class FpcsGridViewAdapter extends BaseAdapter {

	private List<Map<String, Object>> list;
	private LayoutInflater layoutInflater;

	public FpcsGridViewAdapter(Context context, List<Map<String, Object>> list) {
		this.list = list;
		this.layoutInflater = LayoutInflater.from(context);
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
		View view = null;
		// Each cell is inflated anew; if no inflater exists the method returns null.
		if (layoutInflater != null) {
			view = layoutInflater.inflate(R.layout.fpcs_gridview_item, null);
			ImageView fpcsIconIV = (ImageView) view.findViewById(R.id.fpcs_icon_iv);
			ImageView iconLock = (ImageView) view.findViewById(R.id.icon_lock_iv);
			RelativeLayout itemBgRL = (RelativeLayout) view.findViewById(R.id.item_bg_rl);
			TextView fpcsNameTV = (TextView) view.findViewById(R.id.fpcs_name_tv);
			Map<String,Object> dataMap = list.get(position);
			// ICON_ID must hold a drawable resource id written as digits, which is parsed to an
			// int; non-numeric text throws NumberFormatException, and a null or empty value keeps
			// the layout's icon.
			if(dataMap.get("ICON_ID") != null && !dataMap.get("ICON_ID").equals("")){
				fpcsIconIV.setImageResource(Integer.parseInt(StringHelper.convertToString(dataMap.get("ICON_ID"))));
			}
			fpcsNameTV.setText(StringHelper.convertToString(dataMap.get("PROJECT_NAME")));
			// The project's primary key is kept on the name view as its tag, separate from the
			// text shown.
			fpcsNameTV.setTag(StringHelper.convertToString(dataMap.get("PK_PROJECT_ID")));

			//状态不为1时显示锁并使用白色背景
			String state = StringHelper.convertToString(dataMap.get("STATUS"));
			// The null check sends a null status into the locked branch rather than failing.
			if(state!=null&&state.equals("1")){
				iconLock.setVisibility(View.GONE);
				itemBgRL.setBackgroundResource(R.drawable.mine_layout_bg);
			}else {
				iconLock.setVisibility(View.VISIBLE);
				itemBgRL.setBackgroundResource(R.color.white);
			}
		}
		return view;
	}
}
