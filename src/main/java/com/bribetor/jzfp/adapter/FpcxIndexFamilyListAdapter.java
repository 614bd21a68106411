/*
 * Renders one expandable row per household from a list of maps, showing owner, address, an overall
 * index and result, and a breakdown of up to seven scored items. Fold state lives in the static
 * isSelected map, keyed by row position. initState resets every position to false, the unfold
 * control marks only its own row true, and notifyDataSetChanged makes getView redraw rows with the
 * detail block shown or hidden. Because isSelected is static, all instances share one map and the
 * last initState call wins. Tapping the basic info block converts the row's otherItems map into a
 * HouseHoldInfo and opens FSeachDetailActivity with it.
 */
package com.bribetor.jzfp.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bribetor.jzfp.lxx.R;
import com.bribetor.jzfp.model.HouseHoldInfo;
import com.bribetor.jzfp.ui.family.FSeachDetailActivity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FpcxIndexFamilyListAdapter extends BaseAdapter{
	
	/**
	 * Maps each position to its expanded flag. getView unboxes this value, so every position from
	 * 0 to getCount()-1 needs an entry, which initState supplies.
	 */
	public static HashMap<Integer, Boolean> isSelected;
	private Context context;
	
	private List<Map<String, Object>> resInfoList;
	private View openView = null;
	
	private Map<String, View> viewMap = new HashMap<String, View>();
	
	private String proId;
	private String proName;
	private Activity activity;
	private ListView listView;
	
	public FpcxIndexFamilyListAdapter(Context context,
			List<Map<String, Object>> ResInfoList) {
		super();
		this.context = context;
		this.resInfoList = ResInfoList;
		// Must run before the first getView, because getView reads isSelected for each position it
		// draws.
		initState();
	}
	
	public void setListView(ListView listView) {
		this.listView = listView;
	}
	
	public void setActivity(Activity activity) {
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

	/**
	 * Builds the row from the map at position. "items" is a list of name/score maps for the
	 * breakdown, and "otherItems" holds the raw household fields that are converted only when the
	 * row is tapped.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final int mPosition = position;
		Map<String, Object> resInfo = (Map<String, Object>) getItem(position);
		final List<Map<String, Object>> itemList = (List<Map<String, Object>>) resInfo.get("items");
		final Map<String, Object> baseInfoMap = (Map) resInfo.get("otherItems");
		String userName,userAddress,reachStadard,reachStadardNum;
		
		// A new row is inflated on every call, so each listener captures this call's position and
		// maps.
		View v = LayoutInflater.from(context).inflate(R.layout.family_fpcx_zhibiao_item, null);
		
		//构造封装的组件集合
		final ViewHolder holder = new ViewHolder();	
		holder.userName = (TextView) v.findViewById(R.id.user_name);
		holder.userAddress = (TextView) v.findViewById(R.id.user_address);
		holder.reachStadard = (TextView) v.findViewById(R.id.reach_standard);
		holder.reachStadardNum = (TextView)v.findViewById(R.id.index_standard_num);
		holder.familyIncomeNum = (TextView) v.findViewById(R.id.poor_family_income);
		holder.familyHouseNum = (TextView)v.findViewById(R.id.poor_family_house_num);
		holder.familyWaterNum = (TextView)v.findViewById(R.id.poor_family_water_num);
		holder.dropoutNum = (TextView)v.findViewById(R.id.poor_family_dropout_num);
		holder.trainPersonNum = (TextView)v.findViewById(R.id.train_person_num);
		holder.attendMedicalNum = (TextView)v.findViewById(R.id.attend_medical_num);
		holder.attendEndowmentInsuranceNum = (TextView)v.findViewById(R.id.attend_endowment_insurance_num);
		holder.basicInfoLL = (LinearLayout)v.findViewById(R.id.basic_info);
		holder.folderDetailLL = (LinearLayout)v.findViewById(R.id.content_fold);
		holder.unFolderDetailLL = (LinearLayout)v.findViewById(R.id.content_unfold);
		holder.indextDetailLL = (LinearLayout)v.findViewById(R.id.index_detail);
		
		// Collapsing clears every flag, so no row stays expanded after the redraw.
		holder.folderDetailLL.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				initState();
				notifyDataSetChanged();
			}
		});
		
		holder.unFolderDetailLL.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Clearing all flags first and then setting only this row keeps at most one row
				// expanded at a time.
				initState();
				isSelected.put(mPosition, true);
				notifyDataSetChanged();
			}
		});
		
		
		
		// Missing header fields show as empty text instead of failing on toString.
		if (resInfo.get("familyOwner")==null) {
			userName ="";
		}else {
			userName = resInfo.get("familyOwner").toString();
		}
		if (resInfo.get("familyAddress")==null) {
			userAddress ="";
		}else {
			userAddress = resInfo.get("familyAddress").toString();
		}
		if (resInfo.get("familyFpcxIndex")==null) {
			reachStadardNum ="";
		}else {
			reachStadardNum = resInfo.get("familyFpcxIndex").toString();
		}
		if (resInfo.get("familyFpcxResult")==null) {
			reachStadard ="";
		}else {
			reachStadard = resInfo.get("familyFpcxResult").toString();
		}
		
		holder.userName.setText(userName);
		holder.userAddress.setText(userAddress);
		holder.reachStadard.setText(reachStadard);
		holder.reachStadardNum.setText(reachStadardNum);

		// The result text sets the colour of both the result and the index number. Any text other
		// than the literal checked here, including an empty one, takes integral_complete.
		if (reachStadard.equals("未达标")){
			holder.reachStadard.setTextColor(context.getResources().getColor(R.color.font_boder_color));
			holder.reachStadardNum.setTextColor(context.getResources().getColor(R.color.font_boder_color));
		}else {
			holder.reachStadard.setTextColor(context.getResources().getColor(R.color.integral_complete));
			holder.reachStadardNum.setTextColor(context.getResources().getColor(R.color.integral_complete));
		}
		
		// Items whose name matches none of the seven branches are skipped, and a TextView with no
		// matching item is left untouched.
		if (itemList!=null && itemList.size()>0) {
			for(Map<String, Object> map: itemList) {
				String score;
				// Each item needs a non-null score that parses as an integer for Integer.parseInt
				// below; otherwise the exception escapes getView.
				score = map.get("score").toString();
				
				if (map.get("name").equals("人均可支配收入")) {
					// Renders "score/max", where max is fixed per item (30, 25, 15, 15, 5, 5, 5 in
					// branch order) and only the score characters are enlarged, bolded and
					// coloured. For score "12" the text is "12/30" and the spans cover indexes 0
					// to 2. Since 12 > 0 the colour is integral_complete, while a score of "0" or
					// below turns red.
					Spannable rankSpan = new SpannableString(score+"/"+30);
					rankSpan.setSpan(new RelativeSizeSpan(2f), 0, score.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					rankSpan.setSpan(new StyleSpan(Typeface.BOLD), 0, score.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					if (Integer.parseInt(score)>0) {
						rankSpan.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.integral_complete)), 0, score.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);						
					} else {
						rankSpan.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.font_size_red)), 0, score.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);						
					}
					holder.familyIncomeNum.setText(rankSpan);
				} else if (map.get("name").equals("有安全稳固住房")) {
					Spannable rankSpan = new SpannableString(score+"/"+25);
					rankSpan.setSpan(new RelativeSizeSpan(2f), 0, score.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);	
					rankSpan.setSpan(new StyleSpan(Typeface.BOLD), 0, score.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					if (Integer.parseInt(score)>0) {
						rankSpan.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.integral_complete)), 0, score.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);						
					} else {
						rankSpan.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.font_size_red)), 0, score.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);						
					}
					holder.familyHouseNum.setText(rankSpan);
				} else if (map.get("name").equals("有安全饮水")) {
					Spannable rankSpan = new SpannableString(score+"/"+15);
					rankSpan.setSpan(new RelativeSizeSpan(2f), 0, score.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);	
					rankSpan.setSpan(new StyleSpan(Typeface.BOLD), 0, score.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					if (Integer.parseInt(score)>0) {
						rankSpan.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.integral_complete)), 0, score.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);						
					} else {
						rankSpan.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.font_size_red)), 0, score.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);						
					}
					holder.familyWaterNum.setText(rankSpan);
				} else if (map.get("name").equals("无因贫辍学学生")) {
					Spannable rankSpan = new SpannableString(score+"/"+15);
					rankSpan.setSpan(new RelativeSizeSpan(2f), 0, score.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);	
					rankSpan.setSpan(new StyleSpan(Typeface.BOLD), 0, score.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					if (Integer.parseInt(score)>0) {
						rankSpan.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.integral_complete)), 0, score.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);						
					} else {
						rankSpan.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.font_size_red)), 0, score.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);						
					}
					holder.dropoutNum.setText(rankSpan);
				} else if (map.get("name").equals("劳动力技能培训")) {
					Spannable rankSpan = new SpannableString(score+"/"+5);
					rankSpan.setSpan(new RelativeSizeSpan(2f), 0, score.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);	
					rankSpan.setSpan(new StyleSpan(Typeface.BOLD), 0, score.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					if (Integer.parseInt(score)>0) {
						rankSpan.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.integral_complete)), 0, score.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);						
					} else {
						rankSpan.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.font_size_red)), 0, score.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);						
					}
					holder.trainPersonNum.setText(rankSpan);
				} else if (map.get("name").equals("参加农村合作医疗")) {
					Spannable rankSpan = new SpannableString(score+"/"+5);
					rankSpan.setSpan(new RelativeSizeSpan(2f), 0, score.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);	
					rankSpan.setSpan(new StyleSpan(Typeface.BOLD), 0, score.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					if (Integer.parseInt(score)>0) {
						rankSpan.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.integral_complete)), 0, score.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);						
					} else {
						rankSpan.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.font_size_red)), 0, score.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);						
					}
					holder.attendMedicalNum.setText(rankSpan);
				} else if (map.get("name").equals("参加农村养老保险")) {
					Spannable rankSpan = new SpannableString(score+"/"+5);
					rankSpan.setSpan(new RelativeSizeSpan(2f), 0, score.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);	
					rankSpan.setSpan(new StyleSpan(Typeface.BOLD), 0, score.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					if (Integer.parseInt(score)>0) {
						rankSpan.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.integral_complete)), 0, score.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);						
					} else {
						rankSpan.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.font_size_red)), 0, score.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);						
					}
					holder.attendEndowmentInsuranceNum.setText(rankSpan);
				}
			}
		}
		
		holder.basicInfoLL.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context,FSeachDetailActivity.class);
				Bundle bundle = new Bundle();
				// Conversion happens on click, not when the row is bound, so a map with unexpected
				// types or a missing REPOOR_STATE throws only when the row is tapped.
				HouseHoldInfo householdInfo = changeMapToModel(baseInfoMap);
				bundle.putSerializable("HouseHoldInfo", householdInfo);
				intent.putExtras(bundle);
				intent.putExtra("from", "fpcx");
				context.startActivity(intent);
				
			}
		});
		v.setTag(holder);
		
		// Expanded rows hide the unfold control and show the fold control and the index detail.
		// Collapsed rows do the opposite, so exactly one of the two controls is visible.
		if (isSelected.get(mPosition)) {
			holder.unFolderDetailLL.setVisibility(View.GONE);
			holder.folderDetailLL.setVisibility(View.VISIBLE);
			holder.indextDetailLL.setVisibility(View.VISIBLE);
		} else {
			holder.unFolderDetailLL.setVisibility(View.VISIBLE);
			holder.folderDetailLL.setVisibility(View.GONE);
			holder.indextDetailLL.setVisibility(View.GONE);
		}
		return v;
	}
	
	/**
	 * Copies the otherItems fields into a HouseHoldInfo. Plain string fields are cast directly and
	 * stay null when absent. POSTIONX and POSTIONY default to 0 and must be Double when present.
	 * MEMBER_NUM defaults to 0 and must be an Integer. POSTIONADDRESS and REPOOR_TIME default to
	 * an empty string. Both MAIN_REASON and REASON_TYPE are read from the REASON_TYPE key.
	 */
	private HouseHoldInfo changeMapToModel (Map<String, Object> map) {
		HouseHoldInfo householdInfo = new HouseHoldInfo();
		householdInfo.ADDRESS = (String) map.get("ADDRESS");
		householdInfo.AREA_AME = (String) map.get("AREA_AME");
		householdInfo.BANK = (String) map.get("BANK");
		householdInfo.BANK_ACCOUNT = (String) map.get("BANK_ACCOUNT");
		householdInfo.CARD_ID = (String) map.get("CARD_ID");
		householdInfo.FAMILY_NO = (String) map.get("FAMILY_NO");
		householdInfo.MAIN_REASON = (String) map.get("REASON_TYPE");
		householdInfo.NATURE = (String) map.get("NATURE");
		householdInfo.NP_STATE = (String) map.get("NP_STATE");
		householdInfo.PERSON_NAME = (String) map.get("PERSON_NAME");
		householdInfo.PK_ID = (String) map.get("PK_ID");
		householdInfo.REASON_TYPE = (String) map.get("REASON_TYPE");
		householdInfo.STANDARD = (String) map.get("STANDARD");
		householdInfo.TEL = (String) map.get("TEL");
		householdInfo.OTHER_RESON = (String) map.get("OTHER_REASON");
		householdInfo.WAY = (String) map.get("POOR_TYPE");
		householdInfo.POSITIONX = map.get("POSTIONX")==null?0D:(Double)map.get("POSTIONX");
		householdInfo.POSITIONY = map.get("POSTIONY")==null?0D:(Double)map.get("POSTIONY");
		householdInfo.LOACTIONADDRESS = map.get("POSTIONADDRESS")==null?"":(String)map.get("POSTIONADDRESS");
		householdInfo.FAMILY_NUM = map.get("MEMBER_NUM")==null?0:(int)map.get("MEMBER_NUM");
		
		// REPOOR_STATE must be present. Its string form "0" maps to one literal, and every other
		// value maps to the other.
		if (map.get("REPOOR_STATE").toString().equals("0")) {
			householdInfo.ISREPOOL = "否";
		} else {
			householdInfo.ISREPOOL = "是";
		}
		householdInfo.REPOOLDATE = map.get("REPOOR_TIME")==null?"":(String)map.get("REPOOR_TIME");
		return householdInfo;
		
	}
	
	/**
	 * Replaces isSelected with a new map that marks every current position false. It must be
	 * called again whenever resInfoList changes size, or getView will unbox a null flag for the
	 * new positions.
	 */
	public void initState() {
		isSelected = new HashMap<Integer, Boolean>();
		for (int i = 0; i < resInfoList.size(); i++) {
			isSelected.put(i, false);
		}
	}
	
	/**
	 * Holds one row's views. getView builds a new holder on every call and stores it as the row
	 * tag.
	 */
	public class ViewHolder{
		public ImageView poolType;
		public TextView userName;
		public TextView userAddress;
		public TextView reachStadard;
		public TextView reachStadardNum;
		public TextView familyIncomeNum;
		public TextView familyHouseNum;
		public TextView familyWaterNum;
		public TextView dropoutNum;
		public TextView trainPersonNum;
		public TextView attendMedicalNum;
		public TextView attendEndowmentInsuranceNum;
		public LinearLayout basicInfoLL;
		public LinearLayout indextDetailLL;
		public LinearLayout folderDetailLL;
		public LinearLayout unFolderDetailLL;
		
	}

}
