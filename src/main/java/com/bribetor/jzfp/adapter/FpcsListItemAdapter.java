/*
 * Renders each item as a named group whose block is rebuilt from its childItems. The first child
 * becomes a header row with the group name and a large value in the asset font, and each later
 * child becomes a plain name, value and unit row. The outer row is recycled through a holder,
 * while the inner rows are cleared and inflated again on every getView call.
 */
package com.bribetor.jzfp.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bribetor.jzfp.lxx.R;
import com.bribetor.jzfp.utils.StringHelper;

import java.util.List;
import java.util.Map;

/**
 * 精准扶贫条目
 *FpcsListItemAdapter
 *
 */
public class FpcsListItemAdapter extends BaseAdapter {

	private List<Map<String, Object>> date;
	private LayoutInflater infalter;
	private Context context;
	private String poorType;

	/**
	 * constructor
	 * 
	 * @param context
	 * @param listData
	 */
	public FpcsListItemAdapter(Context context,
			List<Map<String, Object>> listData,String indexType) {
		super();
		this.context = context;
		this.infalter = LayoutInflater.from(context);
		this.date = listData;
		poorType=indexType;
		customFont = Typeface.createFromAsset(context.getAssets(), "fonts/Reducto.ttf");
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

	/**
	 * Holds the map of the row most recently bound; getView overwrites it on each call.
	 */
	private Map<String, Object> map;

	@SuppressWarnings("unchecked")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		map = date.get(position);
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = infalter.inflate(R.layout.eleven_fpcs_list_item,
					null);
			holder = new ViewHolder();
			holder.listItemLayout = (LinearLayout) convertView.findViewById(R.id.itemLayout);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The row's whole map is attached to its inner layout as a tag, so the layout carries the
		// data it shows.
		holder.listItemLayout.setTag(map);
		addListView(map, holder.listItemLayout);
		return convertView;
	}

	@SuppressWarnings("unchecked")
	private void addListView(Map<String, Object> map, LinearLayout listItemLayout) {		
		// childItems must be a non-null list of maps, each with an itemValues list of at least two
		// strings; fewer entries throw IndexOutOfBoundsException.
		List<Map<String, Object>> list = (List<Map<String, Object>>) map.get("childItems");
		String csName = StringHelper.convertToString(map.get("itemName"));
		//add view to listItemLayout 
		listItemLayout.removeAllViews();
		// The old children were cleared just above because a recycled layout still holds the
		// previous group's rows; an empty childItems list leaves the block empty.
		for (int i = 0; i < list.size(); i++) {
			Map<String, Object> childMap =list.get(i);
			if(i==0){
				LinearLayout itemLL1 = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.eleven_fpcs_list_item1, null);
				TextView csNameView = (TextView) itemLL1.findViewById(R.id.csName);
				TextView titleName = (TextView) itemLL1.findViewById(R.id.titleName);
				TextView titleValue = (TextView) itemLL1.findViewById(R.id.titleValue);
				TextView titleUnit = (TextView) itemLL1.findViewById(R.id.titleUnit);
				titleValue.setTypeface(customFont);
				csNameView.setText(csName);
				List<String> itemValues = (List<String>) childMap.get("itemValues");
				// The header reads the two values in the opposite order from later rows: index 1
				// is its title and index 0 its value, while the child's own itemName fills the
				// unit slot.
				titleName.setText(itemValues.get(1));
				titleValue.setText(itemValues.get(0));
				titleUnit.setText(StringHelper.convertToString(childMap.get("itemName")));
				listItemLayout.addView(itemLL1);
			}else{
				LinearLayout itemLL2 = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.eleven_fpcs_list_item2, null);
				TextView itemName = (TextView) itemLL2.findViewById(R.id.itemName);
				TextView itemValue = (TextView) itemLL2.findViewById(R.id.itemValue);
				TextView itemUnit = (TextView) itemLL2.findViewById(R.id.itemUnit);
				itemName.setText(StringHelper.convertToString(childMap.get("itemName")));
				List<String> itemValues = (List<String>) childMap.get("itemValues");
				itemValue.setText(itemValues.get(0));
				itemUnit.setText(itemValues.get(1));
				listItemLayout.addView(itemLL2);
			}
		}
	}
	
	/**
	 * ViewHolder
	 *
	 */
	class ViewHolder {

		private LinearLayout listItemLayout;
	}

}
