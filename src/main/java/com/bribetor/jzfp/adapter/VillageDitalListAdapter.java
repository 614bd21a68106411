/*
 * Lists village attribute rows as a name and a value with its unit. Rows whose DictValue is B2a,
 * B2b or B2c stay in the list but are shown blank. Views are recycled through a ViewHolder kept as
 * the row's tag.
 */
package com.bribetor.jzfp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bribetor.jzfp.lxx.R;
import com.bribetor.jzfp.utils.StringHelper;

import java.util.List;
import java.util.Map;

public class VillageDitalListAdapter extends BaseAdapter {
	private LayoutInflater infalter;
	/**
	 * Raw Map rows keyed DictValue, DictName, basicValue and DictUnit.
	 */
	private List<Map> date;
	private Context context;
	   
	   public VillageDitalListAdapter(Context context,List<Map> date)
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
		  Map map = date.get(position);
	    ViewHolder holder;
		if (view == null) {
			// 解析convertview
			view = infalter.inflate(R.layout.village_dital_list_item, null);
			holder = new ViewHolder();
			holder.VilageNatureName = (TextView)view.findViewById(R.id.village_dital_nature_name);
			holder.VilageNatureNumber = (TextView)view.findViewById(R.id.village_dital_nature_number);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		// Both texts are cleared first, so a recycled row that lands on an excluded code shows
		// nothing instead of the previous row's text.
		holder.VilageNatureName.setText("");
		holder.VilageNatureNumber.setText("");
	      // Only rows whose DictValue is not B2a, B2b or B2c get text. DictName must be non-null
	      // because toString is called on it, and the number is joined with its unit, so
	      // basicValue "12" and DictUnit "km" give "12km".
	      if(!("B2a".equals(StringHelper.convertToString(map.get("DictValue"))))&&!("B2b".equals(StringHelper.convertToString(map.get("DictValue"))))&&!("B2c".equals(StringHelper.convertToString(map.get("DictValue")))))
	      {
	    	  holder.VilageNatureName.setText(map.get("DictName").toString());
	    	  holder.VilageNatureNumber.setText(StringHelper.convertToString(map.get("basicValue"))+StringHelper.convertToString(map.get("DictUnit")));
	    	  
	      }

	      return view;
	 }
	    
	 /**
	  * Cached name and number views for one row.
	  */
	 class  ViewHolder{
		private TextView VilageNatureName;
		private TextView VilageNatureNumber;
	}
	}
