/*
 * Feeds a list of detail records for one measure, each row showing year and quarter in a header
 * and then one label/value line per field definition. The definitions come from filedSetMap under
 * the proId key. addListView turns their count into keys "List001", "List002" and so on. addItem
 * finds the definition whose "listName" matches a key and adds a line with either the raw value or
 * a dictionary text. Views are recycled through the ViewHolder, so the field lines are rebuilt on
 * every bind.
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

/**
 * 村帮扶措施明细列表适配器
 * 
 */
public class VillageMaesuresSubListAdapter extends BaseAdapter{
	List<Map<String, Object>> list = new ArrayList<Map<String,Object>>();
	private Context context;
	private LayoutInflater mInflater;
	private Map<String, Object> filedSetMap;
	private String proId;
	private List<Map<String,Object>> selectList;
	
	public VillageMaesuresSubListAdapter(Context context,List<Map<String,Object>> list,String proId,List<Map<String,Object>> selectList, Map<String, Object> filedSetMap){
		this.list = list;
		this.context = context;
		this.proId = proId;
		this.selectList = selectList;
		mInflater = LayoutInflater.from(context);
		this.filedSetMap = filedSetMap;
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public int getCount() {
		return list.size();
	}

	@SuppressWarnings("unchecked")
	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressWarnings("unchecked")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final Map<String, Object> dataMap = list.get(position);
		ViewHolder holder = null;
		// Only a new view pays for inflation and view lookups; a reused one brings its holder back
		// from the tag.
		if(convertView==null){
			convertView = mInflater.inflate(R.layout.pool_measures_sub_item, null);
			holder = new ViewHolder();

			holder.contentLL = (LinearLayout)convertView.findViewById(R.id.content_ll);
			holder.topYearInfoTV = (TextView)convertView.findViewById(R.id.top_year_info_tv);
			holder.topRightTV = (TextView)convertView.findViewById(R.id.top_right_tv);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();
		}
			// Binding happens only with a non-null proId; otherwise the view is returned as
			// inflated or as last bound.
			if(proId!=null){
				// String concatenation turns a missing key into the text "null" after the label.
				holder.topYearInfoTV.setText("年份："+dataMap.get("dataYear"));
				holder.topRightTV.setText("季度："+dataMap.get("dataNum"));
				holder.topRightTV.setVisibility(View.VISIBLE);	
				// A recycled view still holds the previous record's field lines; without this they
				// would pile up under the new ones.
				holder.contentLL.removeAllViews();
				addListView(proId,dataMap,holder.contentLL);
			}
		return convertView;
	}
	
	/**
	 * Adds one child row per field definition, using keys "List001", "List002" and so on. A
	 * missing entry for proId throws a NullPointerException.
	 */
	private void addListView(String proId,Map<String, Object> dataMap,LinearLayout viewLL){
		List<Map<String, Object>> filedSetItem = (List<Map<String, Object>>)filedSetMap.get(proId);
		for(int i=0;i<filedSetItem.size();i++){
			// Three definitions give List001, List002, List003; %03d pads to three digits, so i=9
			// gives List010. A definition whose listName falls outside this sequence is never
			// shown.
			String key = String.format("List%03d", i+1);
			addItem(proId,dataMap,viewLL,key);
		}
	}
			
	private void addItem(String proId,Map<String, Object> dataMap,LinearLayout viewLL,String filedKey){
		List<Map<String, Object>> filedSetItem = (List<Map<String, Object>>)filedSetMap.get(proId);
		Map<String, Object> fiedMap = null;
		// Linear scan where the first matching listName wins; with no match fiedMap stays null and
		// no line is added.
		for(int i=0;i<filedSetItem.size();i++){
			if(filedSetItem.get(i).get("listName")!=null&&filedSetItem.get(i).get("listName").equals(filedKey)){
				fiedMap = (Map<String, Object>)filedSetItem.get(i);
				break;
			}
		}
		if(fiedMap!=null){
			// Compared with equals against the String "0", so the flag must be stored as a String;
			// any value other than "0" or "1", including null, adds no line.
			if(fiedMap.get("fieldIsDiction")!=null&&fiedMap.get("fieldIsDiction").equals("0")){
				LayoutInflater layoutInflater = LayoutInflater.from(context);
				RelativeLayout rl= (RelativeLayout)layoutInflater.inflate(R.layout.pool_measures_sub_item_add,null);
				TextView leftTV =(TextView)rl.findViewById(R.id.left_tv);
				TextView rightTV =(TextView)rl.findViewById(R.id.right_tv);
				leftTV.setText(StringHelper.convertToString(fiedMap.get("fieldMean")));
				// The record value is read under the same key as the definition's listName.
				rightTV.setText(StringHelper.convertToString(dataMap.get(filedKey)));
				viewLL.addView(rl);
			}else if(fiedMap.get("fieldIsDiction")!=null&&fiedMap.get("fieldIsDiction").equals("1")){
				String tempVal = StringHelper.convertToString(dataMap.get(filedKey));
				String fiedVal = "";
				// Codes and texts are parallel comma lists matched by index: codes "1,2,3", texts
				// "A,B,C" and value "2" give index 1, shown as "B". No match leaves an empty
				// value, and typeText needs an entry at the matched index.
				String[] typeArr = StringHelper.convertToString(fiedMap.get("fieldDictionType")).split(",");
				String[] typeText = StringHelper.convertToString(fiedMap.get("fleldDictionText")).split(",");
				if(typeArr!=null){
					for(int i=0;i<typeArr.length;i++){
						if(tempVal.equals(typeArr[i])){
							fiedVal = typeText[i];
							break;
						}
					}
					LayoutInflater layoutInflater = LayoutInflater.from(context);
					RelativeLayout rl= (RelativeLayout)layoutInflater.inflate(R.layout.pool_measures_sub_item_add,null);
					TextView leftTV =(TextView)rl.findViewById(R.id.left_tv);
					TextView rightTV =(TextView)rl.findViewById(R.id.right_tv);
					leftTV.setText(StringHelper.convertToString(fiedMap.get("fieldMean")));
					rightTV.setText(fiedVal);
					viewLL.addView(rl);
				}
			}
		}
	}
	
	/**
	 * 视图容器类
	 */
	class ViewHolder{
		private LinearLayout contentLL;
		private TextView topYearInfoTV;
		private TextView topRightTV;
		
	}
}
