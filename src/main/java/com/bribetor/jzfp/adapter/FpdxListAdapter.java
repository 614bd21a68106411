/*
 * Adapter that lists one card per area row, showing the area name, a combined households/persons
 * line and four pairs of household and person counts, all in the inherited customFont. getView
 * inflates a fresh layout, looks up and styles every TextView, builds the combined line with
 * enlarged numbers and fills the counts with String.valueOf. The isNew string given to the
 * constructor applies to every row: when it equals "0", the do section is hidden on each card.
 */
package com.bribetor.jzfp.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bribetor.jzfp.lxx.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class FpdxListAdapter extends BaseAdapter{

	List<Map<String,Object>> list = new ArrayList<Map<String,Object>>();
    private LayoutInflater mInflater; // 得到一个LayoutInfalter对象用来导入布局
    private Context context;
    /**
     * Fixed for the adapter's life; null or any value other than "0" leaves the do section
     * visible.
     */
    private String isNew;
    
    class ViewHolder
    {
        private TextView mAreaNameTV;
        private TextView mAreaInfoTV;
        private TextView mPoorHuTV;
        private TextView mPoorRenTV;
        private TextView mDoPoorHuTV;
        private TextView mDoPoorRenTV;
        private TextView mDoneHuTV;
        private TextView mDoneRenTV;
        private TextView fpdxRepoolHuTV;
        private TextView fpdxRepoolRenTV;
        private LinearLayout fpdxDoLL;
        private View fpdxDoView;
    }
    
    public FpdxListAdapter(Context context, List<Map<String,Object>> list,String isNew){
        this.list = list;
        this.context = context;
        this.isNew = isNew;
        mInflater = LayoutInflater.from(context);
        customFont = Typeface.createFromAsset(this.context.getAssets(), "fonts/Reducto.ttf");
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
        
        Map row = list.get(position);
        
        // A layout is inflated anew on each call and convertView is ignored, so the holder built
        // below is only stored as the view's tag and never read back here.
        convertView = mInflater.inflate(R.layout.family_fpdx_list_item, null);
        ViewHolder holder = new ViewHolder();
        
        holder.mAreaNameTV = (TextView) convertView.findViewById(R.id.area_name);
		holder.mAreaInfoTV = (TextView) convertView.findViewById(R.id.area_info_tv);
		holder.mPoorHuTV = (TextView) convertView.findViewById(R.id.fpdx_un_hu);
		holder.mPoorRenTV = (TextView) convertView.findViewById(R.id.fpdx_un_ren);
		holder.mDoPoorHuTV = (TextView) convertView.findViewById(R.id.fpdx_do_hu);
		holder.mDoPoorRenTV = (TextView) convertView.findViewById(R.id.fpdx_do_ren);
		holder.mDoneHuTV = (TextView) convertView.findViewById(R.id.fpdx_done_hu);
		holder.mDoneRenTV = (TextView) convertView.findViewById(R.id.fpdx_done_ren);
		holder.fpdxRepoolHuTV = (TextView) convertView.findViewById(R.id.fpdx_repool_hu);
		holder.fpdxRepoolRenTV = (TextView) convertView.findViewById(R.id.fpdx_repool_ren);
        
        holder.mAreaNameTV.setTypeface(customFont);
        holder.mAreaInfoTV.setTypeface(customFont);
        holder.mPoorHuTV.setTypeface(customFont);
        holder.mPoorRenTV.setTypeface(customFont);
        holder.mDoPoorHuTV.setTypeface(customFont);
        holder.mDoPoorRenTV.setTypeface(customFont);
        holder.mDoneHuTV.setTypeface(customFont);
        holder.mDoneRenTV.setTypeface(customFont);
        holder.fpdxRepoolHuTV.setTypeface(customFont);
        holder.fpdxRepoolRenTV.setTypeface(customFont);
        
        convertView.setTag(holder);
        
        // String.valueOf turns a missing key into the text "null", which is then measured and
        // styled like a real number.
        String allFamily = String.valueOf(row.get("ALL_FAMILY"));
        String allMember = String.valueOf(row.get("ALL_MEMBER"));
        
    	StringBuffer sb = new StringBuffer();
    	sb.append(allFamily).append("户/").append(allMember).append("人");
    	String areaInfo = sb.toString();
    	Spannable rankSpan = new SpannableString(areaInfo);
    	rankSpan.setSpan(new RelativeSizeSpan(1.2f), 0, allFamily.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    	// With allFamily "12" and allMember "40" the text is "12户/40人" of length 7: the first span
    	// covers [0,2) = "12" and the second covers [7-2-1, 7-1) = [4,6) = "40", the trailing 1
    	// skipping the final "人". Both ranges depend only on the two lengths, so the string layout
    	// built above must not change.
    	rankSpan.setSpan(new RelativeSizeSpan(1.2f), areaInfo.length() - allMember.length() - 1, areaInfo.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        holder.mAreaInfoTV.setText(rankSpan);
    	
        // Unlike the other fields, AREA_NAME is read with toString, so a row without it throws
        // NullPointerException.
        holder.mAreaNameTV.setText(row.get("AREA_NAME").toString());
        holder.mPoorHuTV.setText(String.valueOf(row.get("POOR_FAMILY")));
        holder.mPoorRenTV.setText(String.valueOf(row.get("POOR_MEMBER")));
        holder.mDoPoorHuTV.setText(String.valueOf(row.get("NO_FAMILY")));
        holder.mDoPoorRenTV.setText(String.valueOf(row.get("NO_POOR_MEMBER")));
        holder.mDoneHuTV.setText(String.valueOf(row.get("PRE_NO_POOR")));
        holder.mDoneRenTV.setText(String.valueOf(row.get("PRE_NO_MEMBER")));
        holder.fpdxRepoolHuTV.setText(String.valueOf(row.get("FP_POOR")));
        holder.fpdxRepoolRenTV.setText(String.valueOf(row.get("FP_POOR_MEMBER")));
        // The do views are looked up only when they are hidden; because each call starts from a
        // newly inflated layout, no branch is needed to make them visible again.
        if (isNew != null && isNew.equals("0")) {
        	holder.fpdxDoLL = (LinearLayout) convertView.findViewById(R.id.fpdx_do_ll);
        	holder.fpdxDoView = (View)convertView.findViewById(R.id.fpdx_do_view);
        	holder.fpdxDoLL.setVisibility(View.GONE);
        	holder.fpdxDoView.setVisibility(View.GONE);
		}
        
        return convertView;
    }

}
