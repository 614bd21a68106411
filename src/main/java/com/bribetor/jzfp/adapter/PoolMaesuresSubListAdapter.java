/*
 * Lists the records of one measure, proId. Each row shows a year and quarter header and then a
 * stack of label and value lines built on the fly. filedSetMap holds the field settings for each
 * measure. addListView generates one key per setting, and addItem finds the setting whose
 * "listName" matches that key. It then adds a line with the setting's "fieldMean" label and either
 * the record's raw value or a dictionary text looked up from it.
 */
package com.bribetor.jzfp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bribetor.jzfp.lxx.R;
import com.bribetor.jzfp.utils.StringHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PoolMaesuresSubListAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater mInflater;
	List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
	private String proId;
	private List<Map<String, Object>> selectList;
	private Map<String,Object> filedSetMap;

	public PoolMaesuresSubListAdapter(Context context,
			List<Map<String, Object>> list, String proId, List<Map<String, Object>> selectList , Map<String,Object> filedSetMap) {
		this.list = list;
		this.context = context;
		this.proId = proId;
		this.selectList = selectList;
		mInflater = LayoutInflater.from(context);
		this.filedSetMap = filedSetMap;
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
		Map<String, Object> dataMap = list.get(position);

		ViewHolder holder ;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.pool_measures_sub_item,
					null);
			holder = new ViewHolder();
			holder.contentLL = (LinearLayout) convertView
					.findViewById(R.id.content_ll);
			holder.topYearInfoTV = (TextView) convertView
					.findViewById(R.id.top_year_info_tv);
			holder.topRightTV = (TextView) convertView
					.findViewById(R.id.top_right_tv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// With a null proId, the header and content are left as the inflated or recycled view had
		// them.
		if (proId != null) {
			holder.topYearInfoTV.setText("年份：" + dataMap.get("dataYear"));
			holder.topRightTV.setText("季度：" + dataMap.get("dataNum"));

			holder.topRightTV.setVisibility(View.VISIBLE);
			// A recycled row still holds the previous record's lines, so they are cleared before
			// the new ones are appended.
			holder.contentLL.removeAllViews();

			addListView(proId, dataMap, holder.contentLL);
		}

		return convertView;
	}

	/**
	 * 根据扶贫措施明细id加载不同的表现形式
	 * @param proId
	 * @param dataMap
	 * @param viewLL
	 */
	private void addListView(String proId, Map<String, Object> dataMap,
			LinearLayout viewLL) {
		// filedSetMap must hold a list under proId; each setting yields a key such as "List001"
		// for i = 0 and "List010" for i = 9.
		List<Map<String, Object>> filedSetItem = (List<Map<String, Object>>) filedSetMap
				.get(proId);
		// Each addItem call rescans the whole settings list, so the cost grows with the square of
		// the settings count.
		for (int i = 0; i < filedSetItem.size(); i++) {
			String key = String.format("List%03d", i + 1);
			addItem(proId, dataMap, viewLL, key);
		}
	}
	
	/**
	 *  添加具体字段对应的值
	 * @param proId
	 * @param dataMap
	 * @param viewLL
	 * @param key
	 */
	private void addItem(String proId, Map<String, Object> dataMap,
			LinearLayout viewLL, String key) {
		List<Map<String, Object>> filedSetItem = (List<Map<String, Object>>) filedSetMap
				.get(proId);
		Map<String, Object> fiedMap = null;
		// The first setting whose listName equals the key wins; settings without a listName are
		// skipped, and if none match, no line is added for this key.
		for (int i = 0; i < filedSetItem.size(); i++) {
			if (filedSetItem.get(i).get("listName") != null) {
				if (filedSetItem.get(i).get("listName").equals(key)) {
					fiedMap = filedSetItem.get(i);
					break;
				}
			}
		}

		if (fiedMap != null) {
			// The flag is compared with the Strings "0" and "1"; any other value, including a
			// numeric 0 or 1, adds no line.
			if (fiedMap.get("fieldIsDiction") != null 
					&& (fiedMap.get("fieldIsDiction").equals("0"))) {

				RelativeLayout rl = (RelativeLayout) LayoutInflater
						.from(context).inflate(
								R.layout.pool_measures_sub_item_add, null);

				TextView leftTV = (TextView) rl.findViewById(R.id.left_tv);
				TextView rightTV = (TextView) rl.findViewById(R.id.right_tv);

				leftTV.setText(StringHelper.convertToString(fiedMap
						.get("fieldMean")));
				
					// Flag "0" shows the record's value stored under the same key, such as
					// "List001", unchanged.
					rightTV.setText(StringHelper.convertToString(dataMap
							.get(key)));

					viewLL.addView(rl);
				

			} else if (fiedMap.get("fieldIsDiction") != null 
					&& (fiedMap.get("fieldIsDiction").equals("1"))) {
				// Flag "1" maps the record's code through the setting's dictionary before showing
				// it.
				String tempVal = StringHelper.convertToString(dataMap.get(key));
				
				// This stays empty when the code matches no entry, so the line still appears with
				// a blank value.
				String fiedVal = "";
				
				// fieldDictionType and fleldDictionText are parallel comma lists. With types
				// "1,2,3", texts "A,B,C" and value "2", index 1 matches and "B" is shown. The text
				// list must reach the matching index or the lookup throws.
				String[] typeArr = StringHelper.convertToString(fiedMap.get("fieldDictionType")).split(",");
				String[] typeText = StringHelper.convertToString(fiedMap.get("fleldDictionText")).split(",");
				if(typeArr != null){
					for(int i = 0 ; i < typeArr.length ; i++ ){
						if(tempVal.equals(typeArr[i])){
							fiedVal = typeText[i];
							break;
						}
					}
        			RelativeLayout rl = (RelativeLayout) LayoutInflater
	    						.from(context).inflate(
	    								R.layout.pool_measures_sub_item_add, null);
	    
	    			TextView leftTV = (TextView) rl.findViewById(R.id.left_tv);
	    			TextView rightTV = (TextView) rl.findViewById(R.id.right_tv);
	    
	    			leftTV.setText(StringHelper.convertToString(fiedMap
	    						.get("fieldMean")));
	    			rightTV.setText(fiedVal);
	    
	    			viewLL.addView(rl);
			  }
		  }
		}
	}

	class ViewHolder {
		private LinearLayout contentLL;
		private TextView topYearInfoTV;
		private TextView topRightTV;
	}
}
