/*
 * Binds a list of row maps to item views. Each row shows a project name with its count, a state
 * icon picked from a numeric state code, and an optional tip block holding a numbered description
 * list. getView reuses cached views through a ViewHolder and rebinds the row map as the tag of
 * both clickable areas. Their click listeners pass that map to returnActivity, which bundles it
 * with the household and field-set map given to the constructor and opens
 * PoolMeasuresSubListActivity.
 */
package com.bribetor.jzfp.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bribetor.jzfp.lxx.R;
import com.bribetor.jzfp.model.HouseHoldInfo;
import com.bribetor.jzfp.model.SerializableMap;
import com.bribetor.jzfp.ui.fpcs.family.PoolMeasuresSubListActivity;
import com.bribetor.jzfp.utils.StringHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 一户一策Item展示的Adapter
 */
public class PoorMaesuresListAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	/**
	 * Rows in display order; each map is read by key in getView and is sent whole to the next
	 * screen when its row is clicked.
	 */
	List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
	private Context context;
	/**
	 * Never read here; it is passed through unchanged as the "HouseHoldInfo" extra on every click.
	 */
	private HouseHoldInfo houseHoldInfo;
	/**
	 * Also only passed through, wrapped in a SerializableMap under the "filedSetMap" extra.
	 */
	private Map<String,Object> filedSetMap;

	public PoorMaesuresListAdapter(Context context, List<Map<String, Object>> list, HouseHoldInfo houseHoldInfo,Map<String,Object> filedSetMap) {
		this.list = list;// 获取数据
		this.context = context;// 获取上下文
		this.houseHoldInfo = houseHoldInfo;// 获取所属的一户一策
		this.mInflater = LayoutInflater.from(context);
		this.filedSetMap = filedSetMap;//获取选中的字段属性集合
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int arg0) {// 获取数据通过给定Position
		return list.get(arg0);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup arg2) {
		final Map<String, Object> dataMap = list.get(position);
		ViewHolder holder;
		// A null convertView means there is no recycled row, so the layout is inflated and its
		// views are cached in a ViewHolder stored as the view's tag. Otherwise the cached holder
		// is fetched back and only the data is rebound.
		if (convertView == null) {
			// 解析convertview
			convertView = mInflater.inflate(R.layout.poor_measures_list_item,
					null);
			// 根据一户多策的Item布局设置获取界面拉
			holder = new ViewHolder();
			holder.titleTV = (TextView) convertView.findViewById(R.id.title_tv);// 帮扶项目名称
			holder.fpcsStateIV = (ImageView) convertView.findViewById(R.id.fpcs_state_iv);// 帮扶措施状态
			holder.titleRL = (RelativeLayout) convertView.findViewById(R.id.title_rl);// Item主布局
			holder.tipRL = (RelativeLayout) convertView.findViewById(R.id.tip_rl);// 提示总布局
			holder.tipTitleTV = (TextView) convertView.findViewById(R.id.tip_title_tv);// 提示标题内容
			holder.tipContentTV = (TextView) convertView.findViewById(R.id.tip_content_tv);// 提示详细内容
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Tags are rebound on every call because a recycled row may have shown another position,
		// and the click handlers read the map from the tag rather than from position.
		holder.titleRL.setTag(dataMap);
		holder.tipRL.setTag(dataMap);
		String numStr = StringHelper.convertToString(dataMap.get("fpxmCnt"));
		String titleStr = StringHelper.convertToString(dataMap.get("proName"));
		String stateStr = StringHelper.convertToString(dataMap.get("state"));
		// For example, proName "A" with fpxmCnt 3 gives "A(3)".
		holder.titleTV.setText(titleStr + "(" + numStr + ")");// 显示类别名称(数量)
		String tipTitleStr = StringHelper.convertToString(dataMap.get("title"));
		List<String> tipContentList = new ArrayList<String>();

		// A decp of null or of an empty string keeps the empty list. Any other value is cast to
		// List<String>, so it must actually hold such a list.
		if(dataMap.get("decp") != null && !dataMap.get("decp").equals("")){
			tipContentList = (List<String>)dataMap.get("decp");
		}

		String contentStr = "";
		// The tip block is shown only when title is non-empty. Its content is numbered from 1:
		// decp ["A","B"] gives "1、A\n2、B", with no newline after the last item.
		if(tipTitleStr != null && !tipTitleStr.equals("")){
			holder.tipTitleTV.setText(tipTitleStr);
			if(tipContentList != null && tipContentList.size() > 0){
				for(int i=0;i<tipContentList.size();i++){
					if(i == (tipContentList.size() -1)){
						contentStr += (i + 1) + "、" + tipContentList.get(i);
					}else{
						contentStr += (i + 1) + "、" + tipContentList.get(i) + "\n";
					}
				}
				holder.tipContentTV.setText(contentStr);
			}else{
				holder.tipContentTV.setText("");
			}

			holder.tipRL.setVisibility(View.VISIBLE);
		}else{
			holder.tipRL.setVisibility(View.GONE);
		}

		// An empty state sets no image. Otherwise state must parse as an integer, and values
		// outside 0 to 9 match no case and leave the image unchanged.
		if(stateStr != null && !stateStr.equals("")){
			int stateNum = Integer.parseInt(stateStr);
			switch(stateNum){
				case 0://正常
					holder.fpcsStateIV.setImageResource(R.drawable.icon_fpcs_state_normal);
					break;
				// States 1 and 2 share one icon, as do 0, 5, 6 and 8.
				case 1:
					holder.fpcsStateIV.setImageResource(R.drawable.icon_fpcs_state_csjz);
					break;
				case 2://超收减贫
					holder.fpcsStateIV.setImageResource(R.drawable.icon_fpcs_state_csjz);
					break;
				case 3:
					holder.fpcsStateIV.setImageResource(R.drawable.icon_fpcs_state_ygydw);
					break;
				case 4:
					holder.fpcsStateIV.setImageResource(R.drawable.icon_fpcs_state_ygwdy);
					break;
				case 5:
					holder.fpcsStateIV.setImageResource(R.drawable.icon_fpcs_state_normal);
					break;
				case 6:
					holder.fpcsStateIV.setImageResource(R.drawable.icon_fpcs_state_normal);
					break;
				case 7:
					holder.fpcsStateIV.setImageResource(R.drawable.icon_fpcs_state_warning);
					break;
				case 8:
					holder.fpcsStateIV.setImageResource(R.drawable.icon_fpcs_state_normal);
					break;
				case 9://未采集
					holder.fpcsStateIV.setImageResource(R.drawable.icon_fpcs_state_wcj);
					break;
			}
		}

		// The title row and the tip block both open the same screen for this row's map.
		holder.titleRL.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Map<String, Object> map = (Map<String, Object>)view.getTag();
				returnActivity(map);

			}
		});

		holder.tipRL.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Map<String, Object> map = (Map<String, Object>)view.getTag();
				returnActivity(map);
			}
		});

		return convertView;
	}

	/**
	 * 返回点击对应此项目下的帮扶措施列表
	 * @param dataMap
	 */
	private void returnActivity(Map<String,Object> dataMap){
		// Both maps are wrapped in SerializableMap because Bundle.putSerializable takes only
		// Serializable values. The keys "HouseHoldInfo", "dataMap" and "filedSetMap" are the names
		// the extras travel under, and the screen is started from the constructor's context.
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putSerializable("HouseHoldInfo",houseHoldInfo);
		SerializableMap tmpMap = new SerializableMap();
		tmpMap.setMap(dataMap);
		bundle.putSerializable("dataMap",tmpMap);

		SerializableMap tmpSetMap = new SerializableMap();
		tmpSetMap.setMap(filedSetMap);
		bundle.putSerializable("filedSetMap",tmpSetMap);

		intent.putExtras(bundle);
		intent.setClass(context, PoolMeasuresSubListActivity.class);
		context.startActivity(intent);
	}

	/**
	 * Holds the row's looked-up views so that recycled rows skip findViewById.
	 */
	class ViewHolder {
		private TextView titleTV;
		private ImageView fpcsStateIV;
		private RelativeLayout titleRL;
		private RelativeLayout tipRL;
		private TextView tipTitleTV;
		private TextView tipContentTV;
	}

}
