/*
 * Lists villages by area name, responsible person and village nature. Each row's layout opens
 * VillageDitalActivity on click, carrying that village's fields as string extras. Views are
 * recycled through a ViewHolder kept as the row's tag.
 */
package com.bribetor.jzfp.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bribetor.jzfp.lxx.R;
import com.bribetor.jzfp.ui.village.VillageDitalActivity;
import com.bribetor.jzfp.utils.StringHelper;

import java.util.List;
import java.util.Map;

public class VillageListAdapter extends BaseAdapter {
	private LayoutInflater infalter;
	private List<Map<String, Object>> date;
	private Context context;
	/**
	 * Holds only the row currently being bound and is overwritten on each getView call. The click
	 * handler does not read it.
	 */
	private Map<String, Object> map;
	   
	   public VillageListAdapter(Context context,List<Map<String, Object>> date)
	   {
		  this.context=context;
		  this.infalter=LayoutInflater.from(context);
		  this.date=date;
	   }
	    
	   @Override
	   public int getCount()
	   {
		   return date.size();
	  }
	    
	  @Override
	  public Object getItem(int arg0)
	  {
	      return date.get(arg0);
	  }
	    
	  @Override
	  public long getItemId(int position)
	  {
	     return  position;
	  }
	    
	  @Override
	  public View getView(int position, View view, ViewGroup parent)
	  {
		  map = date.get(position);
	    ViewHolder holder;
		// A new row is inflated and its views are cached only when no recycled view is passed in.
		if (view == null) {
			// 解析convertview
			view = infalter.inflate(R.layout.village_list_item, null);
			holder = new ViewHolder();
			holder.VilageName = (TextView)view.findViewById(R.id.village_name);
			holder.VilagePrincipal = (TextView)view.findViewById(R.id.village_principal);
			holder.VilageProperty = (TextView)view.findViewById(R.id.village_property);
			holder.line= (LinearLayout)view.findViewById(R.id.village_list_item);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
	      holder.VilageName.setText(StringHelper.convertToString(map.get("AREA_NAME")));
	      holder.VilagePrincipal.setText(StringHelper.convertToString(map.get("PEOPLE")));
	      holder.VilageProperty.setText(StringHelper.convertToString(map.get("VILLAGE_NATURE_VAL")));
	      // The row's own map is kept as the tag, so a click gets that row's data rather than
	      // whatever the shared map field holds by then. The tag is reset on every bind because
	      // views are recycled.
	      holder.line.setTag(map);
	      holder.line.setOnClickListener(new View.OnClickListener() {
	    	  
	    	  @Override
	    	  public void onClick(View v) {
	    		  // The extras area_code, area_name, area_people, area_value and village_id are
	    		  // taken from AREA_CODE, AREA_NAME, PEOPLE, VILLAGE_NATURE_VAL and VILLAGEID,
	    		  // each converted to a string.
	    		  Map<String, Object> dataMap = (Map<String, Object>)v.getTag();
	    		  Intent intent = new Intent(context,VillageDitalActivity.class);
	    		  Bundle bundle = new Bundle();
	    		  bundle.putString("area_code", StringHelper.convertToString(dataMap.get("AREA_CODE")));
	    		  bundle.putString("area_name", StringHelper.convertToString(dataMap.get("AREA_NAME")));
	    		  bundle.putString("area_people", StringHelper.convertToString(dataMap.get("PEOPLE")));
	    		  bundle.putString("area_value", StringHelper.convertToString(dataMap.get("VILLAGE_NATURE_VAL")));
	    		  bundle.putString("village_id", StringHelper.convertToString(dataMap.get("VILLAGEID")));
	    		  intent.putExtras(bundle);
				  context.startActivity(intent);
	    	  }
	      });
	      return view;
	 }
	    
	 /**
	  * Cached views for one row, including the clickable row layout.
	  */
	 class  ViewHolder{
		private TextView VilageName;
		private TextView VilagePrincipal;
		private TextView VilageProperty;
		private LinearLayout line;
	}
	}
