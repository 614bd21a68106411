/*
 * Shows household records, each a map of named values, as rows with name, nature, reason, address
 * and a status icon, and opens a detail screen when a row is tapped. getView builds each row and
 * attaches a click listener. On a tap, changeMapToModel turns that row's map into a HouseHoldInfo,
 * which is handed to FSeachDetailActivity.invoke. The list passed to the constructor is kept by
 * reference, so getCount and getItem read it as it stands when the list view asks.
 */
package com.bribetor.jzfp.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bribetor.jzfp.lxx.R;
import com.bribetor.jzfp.model.HouseHoldInfo;
import com.bribetor.jzfp.ui.family.FSeachDetailActivity;

import java.util.List;
import java.util.Map;

public class HouseHoldListAdapter extends BaseAdapter{
	
	
	private Context context;
	
	private List<Map<String,Object>> resInfoList;
	
	private ListView listView;




    private Activity activity;
	
	public void setListView(ListView listView) {
		this.listView = listView;
	}
	
	/**
	 * The list is kept by reference and must not be null, since getCount calls size on it without
	 * a check.
	 */
	public HouseHoldListAdapter(Context context, List<Map<String, Object>> ResInfoList) {
		this.context = context;
		this.resInfoList = ResInfoList;
	}

    public void setActivity(Activity activity){
        this.activity = activity;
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
	public View getView(int position, View convertView, ViewGroup parent) {
		Map<String,Object> resInfo = (Map<String,Object>) getItem(position);
		ViewHolder viewHolder = null;
		View view = null;

		//1.代码实例化布局
		 view = LayoutInflater.from(context).inflate(R.layout.house_hold_list_item,null);
		 // A new row and a new holder are built on every call and convertView is not used, so
		 // nothing from an earlier row carries over into this one.
		 viewHolder  = new ViewHolder();
		//查找相应的控件
		viewHolder.nameView = (TextView) view.findViewById(R.id.row_name);
		viewHolder.typeView = (TextView) view.findViewById(R.id.row_type);
		viewHolder.infoView = (TextView) view.findViewById(R.id.row_info);
		viewHolder.poolType = (ImageView)view.findViewById(R.id.pool_type);
        viewHolder.familyAddress = (TextView)view.findViewById(R.id.family_address_tv);
		//设置相应的值
		viewHolder.nameView.setText(resInfo.get("PERSON_NAME").toString());
		viewHolder.typeView.setText(resInfo.get("NATURE").toString());
		viewHolder.infoView.setText(resInfo.get("REASON_TYPE").toString());
        viewHolder.familyAddress.setText(resInfo.get("ADDRESS").toString());
        // NP_STATE picks one of the three listed drawables, and any other value leaves the icon as
        // the layout was inflated. This value and the four texts above all go through toString, so
        // each key must be present and non-null in every map.
        String poolType = resInfo.get("NP_STATE").toString();
        if(poolType.equals("贫困"))
            viewHolder.poolType.setImageDrawable(context.getResources().getDrawable(R.drawable.pool));
        else if (poolType.equals("脱贫"))
            viewHolder.poolType.setImageDrawable(context.getResources().getDrawable(R.drawable.unpool));
        else if (poolType.equals("预脱贫"))
            viewHolder.poolType.setImageDrawable(context.getResources().getDrawable(R.drawable.prepool));



		//设置视图的点击事件
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                // The map is converted only when the row is tapped, and the anonymous listener
                // captures this row's resInfo, so each row opens its own record.
                FSeachDetailActivity.invoke(context, changeMapToModel(resInfo));

			}
		});
		view.setTag(viewHolder);
		
        return view;
	}

    /**
     * String fields are cast directly, so a missing key gives null and a non-String value throws.
     * Several fields read keys with other names: MAIN_REASON and REASON_TYPE both take
     * REASON_TYPE, OTHER_RESON takes OTHER_REASON, WAY takes POOR_TYPE, and the position fields
     * read POSTIONX, POSTIONY and POSTIONADDRESS as spelled.
     */
    private HouseHoldInfo changeMapToModel(Map<String, Object> item) {
        HouseHoldInfo houseHoldInfo = new HouseHoldInfo();
        houseHoldInfo.ADDRESS = (String) item.get("ADDRESS");
        houseHoldInfo.AREA_AME = (String) item.get("AREA_AME");
        houseHoldInfo.BANK = (String) item.get("BANK");
        houseHoldInfo.BANK_ACCOUNT = (String) item.get("BANK_ACCOUNT");
        houseHoldInfo.CARD_ID = (String) item.get("CARD_ID");
        houseHoldInfo.FAMILY_NO = (String) item.get("FAMILY_NO");
        houseHoldInfo.MAIN_REASON = (String) item.get("REASON_TYPE");
        houseHoldInfo.NATURE = (String) item.get("NATURE");
        houseHoldInfo.NP_STATE = (String) item.get("NP_STATE");
        houseHoldInfo.PERSON_NAME = (String) item.get("PERSON_NAME");
        houseHoldInfo.PK_ID = (String) item.get("PK_ID");
        houseHoldInfo.REASON_TYPE = (String) item.get("REASON_TYPE");
        houseHoldInfo.STANDARD = (String) item.get("STANDARD");
        houseHoldInfo.TEL = (String) item.get("TEL");
        houseHoldInfo.OTHER_RESON = (String) item.get("OTHER_REASON");
        houseHoldInfo.WAY = (String) item.get("POOR_TYPE");
        // Absent values default to 0 or to an empty string; present values must already be a
        // Double, Integer or String, or the cast throws.
        houseHoldInfo.POSITIONX = item.get("POSTIONX") == null ? 0 : (Double)item.get("POSTIONX");
        houseHoldInfo.POSITIONY = item.get("POSTIONY") == null ? 0 : (Double)item.get("POSTIONY");
        houseHoldInfo.LOACTIONADDRESS = item.get("POSTIONADDRESS") == null ? "" : (String)item.get("POSTIONADDRESS");
        houseHoldInfo.FAMILY_NUM = item.get("MEMBER_NUM") == null ? 0 : (Integer)item.get("MEMBER_NUM");
        // ISREPOOL becomes 否 only when REPOOR_STATE's text is exactly "0", and 是 for any other
        // value, such as 1 or "2". When the key is absent, the field is not assigned here.
        if(item.get("REPOOR_STATE")  != null){
            if(item.get("REPOOR_STATE").toString().equals("0"))
                houseHoldInfo.ISREPOOL = "否";
            else
                houseHoldInfo.ISREPOOL = "是";
        }
        houseHoldInfo.REPOOLDATE =item.get("REPOOR_TIME") == null ? "" : (String)item.get("REPOOR_TIME");
        return houseHoldInfo;
    }

    public class ViewHolder
	{
		public TextView nameView;
		public TextView typeView;
		public TextView infoView;
		public ImageView poolType;
		public TextView familyAddress;

	}





}
