/*
 * Lists live broadcasts with a thumbnail, title and play-time text. When a row is tapped while the
 * current time lies outside the broadcast's window, it shows a dialog. Rows are recycled through a
 * ViewHolder kept as the view's tag, and the display options built in the constructor are reused
 * for every thumbnail. A liveType of "1" carries start and end dates and is checked against them;
 * any other type is checked by time of day alone.
 */
package com.bribetor.jzfp.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bribetor.jzfp.lxx.R;
import com.bribetor.jzfp.utils.TimeHelper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.List;
import java.util.Map;

public class LiveAdapter extends BaseAdapter{
	
	
	private Context context;
	
	private List<Map<String,Object>> resInfoList;
	
	private ListView listView;
	
	public void setListView(ListView listView) {
		this.listView = listView;
	}
	
	private DisplayImageOptions options;
	
	public LiveAdapter(Context context, List<Map<String, Object>> ResInfoList) {
		this.context = context;
		this.resInfoList = ResInfoList;

        // The default avatar stands in while loading, for an empty URI and on failure, and images
        // are cached in memory and on disc.
        options = new DisplayImageOptions.Builder()
        .showStubImage(R.drawable.default_avatar)
        .showImageForEmptyUri(R.drawable.default_avatar)
        .showImageOnFail(R.drawable.default_avatar)
        .cacheInMemory(true)
        .cacheOnDisc(true)
        .build();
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
		final Map<String,Object> resInfo = (Map<String,Object>) getItem(position);
		ViewHolder viewHolder = null;
		View view = null;

		//1.代码实例化布局
		if(convertView == null){
			view = LayoutInflater.from(context).inflate(
					R.layout.live_item,null);
			//优化，viewholder
			viewHolder  = new ViewHolder();
			//查找相应的控件
			viewHolder.live_img = (ImageView) view.findViewById(R.id.live_img);
			viewHolder.live_title = (TextView) view.findViewById(R.id.live_title);
			viewHolder.live_playtime = (TextView) view.findViewById(R.id.live_playtime);
			
			view.setTag(viewHolder);
		}else{
			view = convertView;
			viewHolder = (ViewHolder) view.getTag();
		}
		
		RelativeLayout leftlayout = (RelativeLayout) view.findViewById(R.id.live_info);
		//设置相应的值
		viewHolder.live_img.setTag(resInfo.get("thumb").toString());
		loadImage(options,viewHolder.live_img);
		viewHolder.live_title.setText(resInfo.get("liveName").toString());
		
		
		String playtime = "";
		
		// liveType is compared with equals against the String "1", so a null value throws, and a
		// non-String such as the Integer 1 falls to the periodic branch. Each time needs at least
		// five characters. For example, startTime "09:30:00" and endTime "11:00:00" give
		// "09:30-11:00", and for type "1" the start date and a space come first.
		if(resInfo.get("liveType").equals("1")){ //非周期性
			 playtime = resInfo.get("startDate").toString() + " ";
			 playtime += resInfo.get("startTime").toString().substring(0, 5);
			 playtime += "-" + resInfo.get("endTime").toString().substring(0, 5);
		}else{ //周期性
			 playtime = resInfo.get("startTime").toString().substring(0, 5);
			 playtime += "-" + resInfo.get("endTime").toString().substring(0, 5);
		}
		
		viewHolder.live_playtime.setText(playtime);
		
		
		// The listener is set again on every bind so it captures this row's resInfo rather than
		// the one a recycled view last showed.
		leftlayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				boolean isShowMessage = false;
				//获取当前日期和时间
				String nowdate = TimeHelper.NowDateFormatToDate();
				String nowtime = TimeHelper.NowDateFormatToTime();
				
				//判断是否点击播放时间
				if (resInfo.get("liveType").equals("1")) {//非周期性直播信息
					
					String nowdatetime = nowdate + " " + nowtime;
					String startDatetime = resInfo.get("startDate").toString() + " " + resInfo.get("startTime").toString();
					String endDatetime = resInfo.get("endDate").toString() + " " + resInfo.get("endTime").toString();
					
					// compareTo is lexicographic, so the check holds only when the current and
					// stored strings share the same zero-padded layout: "09:05" sorts before
					// "10:00", but "9:05" would sort after it. The full stored times are compared,
					// not the five-character display form, and a time equal to either end counts
					// as inside.
					if(nowdatetime.compareTo(startDatetime)< 0 || nowdatetime.compareTo(endDatetime) > 0){
						isShowMessage = true;
			        }
				}else{ //周期性直播信息
					if(nowtime.compareTo(resInfo.get("startTime").toString()) < 0 || nowtime.compareTo(resInfo.get("endTime").toString()) > 0){
						isShowMessage = true;
			        }
				}
				
				if(isShowMessage){
					new AlertDialog.Builder(context)  
			        .setTitle("系统提示")  
			        .setMessage(resInfo.get("liveTip").toString())  
			        .setPositiveButton("确定", new DialogInterface.OnClickListener() {  
			            @Override
			            public void onClick(DialogInterface dialog, int which) { 
			            	showToast("\ufffd?\ufffd\ufffd\u64ad\u653e\u76f4\u64ad!");
			            }  
			        })  
			        .create()  
			        .show();
				}
			}
		});
		
        return view;
	}
	
	
	public class ViewHolder
	{
		public ImageView live_img;
		public TextView live_title;
		public TextView live_playtime;
	}

}
