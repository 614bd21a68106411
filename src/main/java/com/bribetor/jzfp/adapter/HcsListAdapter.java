/*
 * Adapter that shows one block per indicator row, built from the row's childItems list, and opens
 * a drill-down screen when the block is tapped. getView reuses recycled views through a ViewHolder
 * and hands the row map and its container layout to addListView, which clears and refills that
 * layout. The click handler picks its target from the cached user org type: type "4" goes to the
 * family list for the user's own area, and any other type goes to the area screen.
 */
package com.bribetor.jzfp.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bribetor.jzfp.lxx.R;
import com.bribetor.jzfp.ui.fpcs.family.FpcsAreaActivity;
import com.bribetor.jzfp.ui.fpcs.family.FpcsFamilyListActivity;
import com.bribetor.jzfp.utils.Cache;
import com.bribetor.jzfp.utils.StringHelper;

import java.util.List;
import java.util.Map;

public class HcsListAdapter extends BaseAdapter {
	private Context context;
    private LayoutInflater infalter; // 得到一个LayoutInfalter对象用来导入布局
    private List<Map<String,Object>> date;
    /**
     * Passed unchanged to either target screen as the "pkzt" extra.
     */
    private String poorType;
    /**
     * Overwritten on every getView call, so it only ever refers to the last row bound.
     */
    private Map<String,Object> map;
    
    class ViewHolder{
    	private LinearLayout listItemLayout;
    }
    
	public HcsListAdapter(Context context,List<Map<String,Object>> date,String poorType) {
		this.context = context;
		infalter = LayoutInflater.from(context);
		this.date = date;
		this.poorType = poorType;
		customFont = Typeface.createFromAsset(this.context.getAssets(), "fonts/Reducto.ttf");
	}

	@Override
	public int getCount() {
		return date.size();
	}

	@Override
	public Object getItem(int position) {
		return date.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		map = date.get(position);
		ViewHolder holder = null;
		if (view == null) {
			view = infalter.inflate(R.layout.eleven_fpcs_list_item, null);
			holder = new ViewHolder();
			holder.listItemLayout=(LinearLayout) view.findViewById(R.id.itemLayout);
			view.setTag(holder);
		}else{
			holder = (ViewHolder)view.getTag();
		}
		// Tagging the layout with this row lets the click handler read the right map after the
		// view has been recycled for another position.
		holder.listItemLayout.setTag(map);
		addListView(map, holder.listItemLayout);
		holder.listItemLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Map<String,Object> map = (Map<String, Object>) v.getTag();
				// Org type "4" sends the indicator as proId/proName with from "1" to the family
				// list; otherwise it goes as itemCode/itemName to the area screen. In both cases
				// the area code comes from the cached user area, not from the row.
				if (Cache.USER_ORG_TYPE.equals("4")) {
					Intent intent = new Intent(context,FpcsFamilyListActivity.class);
					intent.putExtra("areaCode", StringHelper.convertToString(Cache.USER_AREA_CODE.get("areaCode")));
					// 传递区域名
					intent.putExtra("areaName", StringHelper.convertToString(Cache.USER_AREA_CODE.get("areaName")));
					// 传递指标
					intent.putExtra("proId", StringHelper.convertToString(map.get("itemCode")));
					intent.putExtra("proName", StringHelper.convertToString(map.get("itemName")));
					intent.putExtra("pkzt", poorType);
					intent.putExtra("from", "1");
					StringHelper.convertToString(map.get("itemCode"));
					context.startActivity(intent);
				}else{
					Intent intent = new Intent(context,FpcsAreaActivity.class);
					intent.putExtra("areaCode", StringHelper.convertToString(Cache.USER_AREA_CODE.get("areaCode")));
					intent.putExtra("itemCode", StringHelper.convertToString(map.get("itemCode")));
					intent.putExtra("itemName", StringHelper.convertToString(map.get("itemName")));
					intent.putExtra("pkzt", poorType);
					context.startActivity(intent);
				}
			}
		});
		return view;
	}
	//对LinearLayout中的页面进行赋值
	private void addListView(Map<String, Object> dataMap,LinearLayout viewLL){
		// childItems must be a non-null list; an empty list leaves the container with no children.
		List<Map<String,Object>> listMap = (List<Map<String, Object>>) dataMap.get("childItems");
		String csName = StringHelper.convertToString(dataMap.get("itemName"));
		// Clearing first is needed because a recycled layout still holds the children added for
		// its previous row; without this, children would pile up on every rebind.
		viewLL.removeAllViews();
		for(int i = 0;i<listMap.size();i++){
			Map<String,Object> map = listMap.get(i);
			// The first child becomes a header that also shows the parent's itemName; here
			// itemValues index 1 goes to the name view, index 0 goes to the value view, and the
			// child's own itemName is used as the unit.
			if(i==0){
				LinearLayout addItem1 = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.eleven_fpcs_list_item1, null);
				TextView csNameView = (TextView) addItem1.findViewById(R.id.csName);
				TextView titleName = (TextView) addItem1.findViewById(R.id.titleName);
				TextView titleValue = (TextView) addItem1.findViewById(R.id.titleValue);
				TextView titleUnit = (TextView) addItem1.findViewById(R.id.titleUnit);
				titleValue.setTypeface(customFont);
				csNameView.setText(csName);
				List<String> itemValues = (List<String>) map.get("itemValues");
				titleName.setText(itemValues.get(1));
				titleValue.setText(itemValues.get(0));
				titleUnit.setText(StringHelper.convertToString(map.get("itemName")));
				viewLL.addView(addItem1);
			}else{
				LinearLayout addItem2 = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.eleven_fpcs_list_item2, null);
				TextView itemName = (TextView) addItem2.findViewById(R.id.itemName);
				TextView itemValue = (TextView) addItem2.findViewById(R.id.itemValue);
				TextView itemUnit = (TextView) addItem2.findViewById(R.id.itemUnit);
				itemName.setText(StringHelper.convertToString(map.get("itemName")));
				List<String> itemValues = (List<String>) map.get("itemValues");
				// For later children the order is value at index 0 and unit at index 1. Every
				// itemValues list needs at least two entries, otherwise get(1) throws
				// IndexOutOfBoundsException.
				itemValue.setText(itemValues.get(0));
				itemUnit.setText(itemValues.get(1));
				viewLL.addView(addItem2);
			}
		}
	}

}
