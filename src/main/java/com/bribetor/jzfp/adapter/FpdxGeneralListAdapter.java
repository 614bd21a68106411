/*
 * Adapter that renders one summary card per row map, showing the year, the user's area name and
 * household/person counts for the whole population and for four categories, with numbers and unit
 * characters styled through spans. getView inflates a fresh item layout for every position, looks
 * up each TextView, applies the inherited customFont, writes the "户"/"人" text and then passes each
 * view to getSpan, which rereads the text just set and restyles it. The ISNEW value of each row
 * decides whether the prepool block is shown.
 */
package com.bribetor.jzfp.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bribetor.jzfp.lxx.R;
import com.bribetor.jzfp.utils.Cache;
import com.bribetor.jzfp.utils.StringHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class FpdxGeneralListAdapter extends BaseAdapter {
	private Context context;
    private LayoutInflater mInflater; // 得到一个LayoutInfalter对象用来导入布局
    /**
     * Gray colour that getSpan gives to the unit character after each number; Color.parseColor
     * needs this "#RRGGBB" form.
     */
    private final String COLOR_GRAY="#979797";
    
    class ViewHolder
    {
    	private TextView yearTV;
    	private TextView xzqh;
        private TextView row_qbhhrk;
        private TextView pool_h;
        private TextView pool_r;
        private TextView prepool_h;
        private TextView prepool_r;
        private TextView pooled_h;
        private TextView pooled_r;
        private TextView repool_h;
        private TextView repool_r;
        private LinearLayout itemLL;
    }
    
    /**
     * The constructor replaces this default empty list with the caller's list, so getView reads
     * the caller's rows as they are when it runs.
     */
    List<Map<String,Object>> list = new ArrayList<Map<String,Object>>();
    
    public FpdxGeneralListAdapter(Context context, List<Map<String,Object>> list){
        this.list=list;
        this.context = context;
        mInflater = LayoutInflater.from(context);
        // The font is loaded from assets once per adapter so getView does not read the asset again
        // for every row.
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
        // Each row is a map keyed by upper-case field names; a missing key reaches the
        // concatenations below as null and prints as "null".
        final Map row = list.get(position);
        ViewHolder holder = new ViewHolder();
        // A new layout is inflated on each call and convertView is not reused, so visibility
        // changes made below never carry over to another row.
        convertView = mInflater.inflate(R.layout.fpdx_general_list_item_new, null);
        holder.prepool_h=(TextView) convertView.findViewById(R.id.prepool_h);
        holder.prepool_h.setTypeface(customFont);
        holder.prepool_r=(TextView) convertView.findViewById(R.id.prepool_r);
        holder.prepool_r.setTypeface(customFont);
        
        holder.itemLL=(LinearLayout) convertView.findViewById(R.id.item_ll);
        
        holder.yearTV=(TextView) convertView.findViewById(R.id.year_tv);
        holder.yearTV.setTypeface(customFont);
        //row参数传值
        holder.itemLL.setTag(row);
        
        holder.row_qbhhrk=(TextView) convertView.findViewById(R.id.row_qbhhr);
        holder.row_qbhhrk.setTypeface(customFont);
        holder.xzqh = (TextView) convertView.findViewById(R.id.xzqh);
        holder.pool_h=(TextView) convertView.findViewById(R.id.pool_h);
        holder.pool_h.setTypeface(customFont);
        holder.pool_r=(TextView) convertView.findViewById(R.id.pool_r);
        holder.pool_r.setTypeface(customFont);
        holder.pooled_h=(TextView) convertView.findViewById(R.id.pooled_h);
        holder.pooled_h.setTypeface(customFont);
        holder.pooled_r=(TextView) convertView.findViewById(R.id.pooled_r);
        holder.pooled_r.setTypeface(customFont);
        holder.repool_h=(TextView) convertView.findViewById(R.id.repool_h);
        holder.repool_h.setTypeface(customFont);
        holder.repool_r=(TextView) convertView.findViewById(R.id.repool_r);
        holder.repool_r.setTypeface(customFont);
        
        int start = 0; 
		int end = 0;
		//户
		String text = "全部" + row.get("ALL_FAMILY") + "户/" + row.get("ALL_MEMBER") + "人";
		start = text.indexOf("全部");
		end = text.indexOf("户");
		SpannableString ss = new SpannableString(text);
		// With ALL_FAMILY 12 and ALL_MEMBER 40 the text is "全部12户/40人": "全部" starts at 0 and is 2
		// characters long, and the first "户" is at 4, so the family span covers [2,4) = "12". This
		// relies on the family value itself containing no "户".
		ss.setSpan(new RelativeSizeSpan(1.5f), start + "全部".length(),end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		ss.setSpan(new StyleSpan(Typeface.BOLD), start + "全部".length(),end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		//人
		start = text.indexOf("/");
		end = text.indexOf("人");
		// "/" sits at 5 and "人" at 8, so the member span covers [6,8) = "40", enlarged 1.5 times
		// and bolded like the family count.
		ss.setSpan(new RelativeSizeSpan(1.5f), start + 1,end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		ss.setSpan(new StyleSpan(Typeface.BOLD), start + 1,end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        
        holder.row_qbhhrk.setText(ss);
        // The area name comes from the cached user area, not from the row, so every card shows the
        // same region.
        holder.xzqh.setText(StringHelper.convertToString(Cache.USER_AREA_CODE.get("areaName")));
        
        holder.yearTV.setText(StringHelper.convertToString(row.get("YEAR"))+"年");
        // getSpan must run after setText, because it restyles whatever text the view holds at that
        // moment.
        getSpan(context, holder.yearTV, "年", 0.7f,COLOR_GRAY);
        
        holder.pool_h.setText(row.get("POOR_FAMILY")+"户");
        getSpan(context, holder.pool_h, "户", 0.7f,COLOR_GRAY);
        holder.pool_r.setText(row.get("POOR_MEMBER")+"人");
        getSpan(context, holder.pool_r, "人", 0.7f,COLOR_GRAY);
        
        holder.prepool_h.setText(row.get("NO_FAMILY")+"户");
        getSpan(context, holder.prepool_h, "户", 0.7f,COLOR_GRAY);
        holder.prepool_r.setText(row.get("NO_POOR_MEMBER")+"人");
        getSpan(context, holder.prepool_r, "人", 0.7f,COLOR_GRAY);
        
        holder.pooled_h.setText(row.get("PRE_NO_POOR")+"户");
        getSpan(context, holder.pooled_h, "户", 0.7f,COLOR_GRAY);
        holder.pooled_r.setText(row.get("PRE_NO_MEMBER")+"人");
        getSpan(context, holder.pooled_r, "人", 0.7f,COLOR_GRAY);
        
        holder.repool_h.setText(row.get("FP_POOR")+"户");
        getSpan(context, holder.repool_h, "户", 0.7f,COLOR_GRAY);
        holder.repool_r.setText(row.get("FP_POOR_MEMBER")+"人");
        getSpan(context, holder.repool_r, "人", 0.7f,COLOR_GRAY);
        
        
        // A null ISNEW, or any value other than 0, shows the prepool icon and block; only 0 hides
        // them. A non-numeric value makes Integer.parseInt throw NumberFormatException.
        if(row.get("ISNEW")==null||Integer.parseInt(row.get("ISNEW")+"") != 0){
        	convertView.findViewById(R.id.prepool_iv).setVisibility(View.VISIBLE);
        	convertView.findViewById(R.id.prepool_ll).setVisibility(View.VISIBLE);
        }else {
			convertView.findViewById(R.id.prepool_iv).setVisibility(View.GONE);
			convertView.findViewById(R.id.prepool_ll).setVisibility(View.GONE);
		}
        
        return convertView;
    }
    
    /**
     * Restyles the view's current text around the first occurrence of key: everything before it is
     * bolded, and the single character at that index is scaled by relativeSize and coloured. For
     * "35户" with key "户", end is 2, so "35" at [0,2) turns bold and "户" at [2,3) shrinks to 0.7
     * and turns gray. The key must be present, since an indexOf result of -1 gives invalid span
     * ranges and setSpan throws; only one character is styled, so key is expected to be one
     * character long.
     */
    public void getSpan(Context context,TextView textTV,String key,float relativeSize, String color){
   	 int start = 0; 
		int end = 0;
		String text = textTV.getText().toString();
		end = text.indexOf(key);
		SpannableString ss = new SpannableString(text);
		ss.setSpan(new RelativeSizeSpan(relativeSize), end,end+ 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		ss.setSpan(new StyleSpan(Typeface.BOLD), start,end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		ss.setSpan(new ForegroundColorSpan(Color.parseColor(color)), end,end+ 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		textTV.setText(ss);
   }

}
