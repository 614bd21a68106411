/*
 * Shows one row per quarter of family income data held in string-keyed maps, with four income
 * figures and a total drawn in a font loaded from the app's assets. getView reads each map by
 * fixed keys and turns the quarter number into a label.
 */
package com.bribetor.jzfp.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.bribetor.jzfp.lxx.R;

import java.util.List;
import java.util.Map;

public class FamilyBfcxListAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Rows in display order; its size is the row count, and an index into it serves as both item
	 * and id.
	 */
	private List<Map<String,Object>> resInfoList;
	private Activity activity;
	private ListView listView;
	
	 public void setListView(ListView listView){
		 this.listView=listView;
	 }



	public FamilyBfcxListAdapter(Context context, List<Map<String,Object>> ResInfoList) {
		this.context = context;
		this.resInfoList = ResInfoList;
		// Loaded once per adapter and reused for every row's total, so the asset is not read again
		// for each row.
		customFont = Typeface.createFromAsset(context.getAssets(), "fonts/Reducto.ttf");
	}



	@Override
	public int getCount() {
		return resInfoList.size();
	}

	@Override
	public Object getItem(int position) {
		return resInfoList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup arg2) {
		final Map<String,Object> resInfo = (Map<String, Object>) this.getItem(position);
		
		LayoutInflater inflater = LayoutInflater.from(this.context);
		// A fresh row and holder are built on every call, so nothing from a previous row carries
		// over.
		view = inflater.inflate(R.layout.family_bfcx_list_item, null);
		ViewHolder holder = new ViewHolder();
		holder.dataNumTV = (TextView) view.findViewById(R.id.data_num_tv);		
		holder.gongziTV = (TextView) view.findViewById(R.id.income_gongzi);
		holder.jingyingTV = (TextView) view.findViewById(R.id.income_jingying);
		holder.caichanTV = (TextView) view.findViewById(R.id.income_caichan);
		holder.zhuanyiTV = (TextView) view.findViewById(R.id.income_zhuanyi);
		holder.totalTV = (TextView) view.findViewById(R.id.total_tv);
		holder.totalTV.setTypeface(customFont);
		
		// String.valueOf turns a missing key into the text "null", so an absent figure shows as
		// that word rather than failing.
		String datanum = String.valueOf(resInfo.get("datanum"));
		String familyId = String.valueOf(resInfo.get("familyId"));
		String gzxsrzh = String.valueOf(resInfo.get("gzxsrzh"));
		String jyxsrzh = String.valueOf(resInfo.get("jyxsrzh"));
		String ccxsrzh = String.valueOf(resInfo.get("ccxsrzh"));
		String zyxsrzh = String.valueOf(resInfo.get("zyxsrzh"));
		String zhj = String.valueOf(resInfo.get("zhj"));
		
		// Only "1" to "4" get a quarter label; any other value, such as "5" or "null", leaves the
		// text the layout defines.
		if(datanum.equals("1")){
			holder.dataNumTV.setText("第一季度");
		}else if(datanum.equals("2")){
			holder.dataNumTV.setText("第二季度");
		}else if(datanum.equals("3")){
			holder.dataNumTV.setText("第三季度");
		}else if(datanum.equals("4")){
			holder.dataNumTV.setText("第四季度");
		}
		
		holder.gongziTV.setText(gzxsrzh);
		holder.jingyingTV.setText(jyxsrzh);
		holder.caichanTV.setText(ccxsrzh);
		holder.zhuanyiTV.setText(zyxsrzh);
		holder.totalTV.setText(zhj);
	
		return view;
	}

	public class ViewHolder {
		public TextView dataNumTV;
		public TextView gongziTV;
		public TextView jingyingTV;
		public TextView caichanTV;
		public TextView zhuanyiTV;
		public TextView totalTV;
	}
}
