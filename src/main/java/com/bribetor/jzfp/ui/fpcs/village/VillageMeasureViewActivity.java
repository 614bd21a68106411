/*
 * Fetches the details of one village measure on a background thread and renders them as a vertical
 * stack of inflated row blocks. onCreate takes the key "fpxmVillageKey" from the serialized
 * "subMap" extra and the "projectId" extra, builds the image display options, and calls
 * getMeasure. getMeasure shows a progress dialog, stores the response in the inherited resMap
 * field and posts a message to getConditionHandler on the main thread. When the response code is
 * "000" and data is present, the handler passes the list to iniView, which hands each entry to
 * initUIItem. initUIItem chooses a layout from the entry's itemType and recurses into nested
 * lists.
 */
package com.bribetor.jzfp.ui.fpcs.village;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bribetor.jzfp.client.village.VillageClient;
import com.bribetor.jzfp.lxx.R;
import com.bribetor.jzfp.model.HouseHoldInfo;
import com.bribetor.jzfp.model.SerializableMap;
import com.bribetor.jzfp.ui.BaseActivity;
import com.bribetor.jzfp.ui.index.ShowBigImage;
import com.bribetor.jzfp.utils.StringHelper;
import com.bribetor.jzfp.view.CustomProgressDialog;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VillageMeasureViewActivity extends BaseActivity{
	private String fpxmPKey;//扶贫项目key
	private String projectId;//项目id
	private HouseHoldInfo houseHoleInfo;
	private String bussId;
	private VillageClient client = new VillageClient();
	/**
	 * Replaced by the serialized sub-item map when the "subMap" extra is present; otherwise it
	 * stays an empty map.
	 */
	private Map<String,Object> dataMap = new HashMap<String,Object>();
	private List<Map<String,Object>> dataList = new ArrayList<Map<String,Object>>();
	DisplayImageOptions options;
	LayoutInflater inflater;
	private LinearLayout measuresView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.family_measure_view);
		activity = this;
		options = new DisplayImageOptions.Builder()
		.showStubImage(R.drawable.empty_photo)
		.showImageForEmptyUri(R.drawable.empty_photo)
		.showImageOnFail(R.drawable.empty_photo).cacheInMemory(true)
		.cacheOnDisc(true).build();
		
		// Without "subMap", fpxmPKey stays null and is passed to the detail request as null.
		if(this.getIntent().getSerializableExtra("subMap")!=null){
			SerializableMap subMap = (SerializableMap)this.getIntent().getSerializableExtra("subMap");
			dataMap = subMap.getMap();
			fpxmPKey = StringHelper.convertToString(dataMap.get("fpxmVillageKey"));
		}
		if(this.getIntent().getExtras()!=null){
			projectId = this.getIntent().getExtras().getString("projectId");
		}
		inflater = getLayoutInflater();
		measuresView = (LinearLayout)findViewById(R.id.measure_view);
		initTopPanel(R.id.topPanel,StringHelper.convertToString("措施详情"), 0 ,2);
		getMeasure();
	}
	//获取措施
	private void getMeasure(){
		// The handler dismisses this dialog on message code 0, on code 1, and when an exception is
		// thrown while rendering.
		progressDialog = CustomProgressDialog.show(activity, "", "数据获取中,请稍候...", true);
		new Thread(){
			@Override
			public void run() {
				// The message comes from the handler, so it is delivered on the main thread, where
				// views may be changed.
				Message msg = getConditionHandler.obtainMessage();
				try {
					// resMap is written on the worker thread before sendMessage and read only
					// afterwards in the handler, so the message hand-off orders the write before
					// the read.
					resMap = client.getVillageMeasureDetail(fpxmPKey,projectId);
					msg.what = 0;
				} catch (Exception e) {
					e.printStackTrace();
					msg.what = 1;
				}
				getConditionHandler.sendMessage(msg);
			}
		}.start();
	}
	Handler getConditionHandler = new Handler(){
		public void handleMessage(Message msg) {
			try {
				switch (msg.what) {
				case 0:
					// If the code is not "000" or data is missing, nothing is rendered and the
					// container stays empty, but the dialog is still dismissed.
					if ( resMap.get("resCode")!=null && resMap.get("resCode").equals("000") && resMap.get("data")!=null) {
						dataList = (List<Map<String, Object>>)resMap.get("data");
						iniView(dataList);
					}
					if(progressDialog!=null){
						progressDialog.dismiss();
					}
					break;
				case 1:
					if(progressDialog!=null){
						progressDialog.dismiss();
					}
					break;
				default:
					break;
				}
				super.handleMessage(msg);
			} catch (Exception e) {
				e.printStackTrace();
				if(progressDialog!=null){
					progressDialog.dismiss();
				}
			}
		};
	};
	/**
	 * Each block is inflated without a parent. initUIItem decides whether to attach it and where,
	 * so an entry with an unrecognised itemType adds nothing.
	 */
	public void iniView(List list){
		for(int i=0;i<list.size();i++){
			LinearLayout blockLL = (LinearLayout)inflater.inflate(R.layout.family_measure_view_block, null);
			Map map = (Map)list.get(i);
			initUIItem(blockLL,map);
		}
		// Types 1 and 3 each add two children (a spacer and the block) and the other types add
		// one, so this count is not the number of entries.
		Log.i(getClass().getName(), "--"+measuresView.getChildCount());
	}
	public void initUIItem(LinearLayout blockLL,Map map){
		// Only the type 2 branch uses this width.
		int screenWidth = getScreenWidth(activity);
		// If an entry has no itemType, toString throws a NullPointerException. The handler's catch
		// absorbs it, and entries after that one are not rendered.
		if(map.get("itemType").toString().equals("1")){
			blockLL.setBackgroundResource(R.drawable.user_reg_input);
			LinearLayout line = (LinearLayout)inflater.inflate(R.layout.family_measure_view_height20_line, null);
			LinearLayout linearLayout = (LinearLayout)inflater.inflate(R.layout.family_messure_view_row_block, null);
			TextView key = (TextView)linearLayout.findViewById(R.id.key);
			key.setTextColor(getResources().getColor(R.color.mianyi_guihua));
			key.setTextSize(16);
			TextView value = (TextView)linearLayout.findViewById(R.id.value);
			key.setText(map.get("itemName").toString());
			value.setText(map.get("itemValue")==null?"":map.get("itemValue").toString());
			linearLayout.findViewById(R.id.left_line).setVisibility(View.VISIBLE);
			blockLL.addView(linearLayout);
			measuresView.addView(line);
			measuresView.addView(blockLL);
		}else if(map.get("itemType").toString().equals("2")){
			LinearLayout linearLayout = (LinearLayout)inflater.inflate(R.layout.family_messure_view_row_block, null);
			TextView key = (TextView)linearLayout.findViewById(R.id.key);
			TextView value = (TextView)linearLayout.findViewById(R.id.value);
			key.setMaxWidth(screenWidth*2/3);
			key.setMinWidth(screenWidth/3);
			value.setMinWidth(screenWidth/3);
			value.setMaxWidth(screenWidth*2/3);
			key.setText(map.get("itemName").toString());
			String itemValue = "";
			if(map.get("itemValue")!=null){
				itemValue = map.get("itemValue").toString();
			}
			value.setText(itemValue);
			linearLayout.findViewById(R.id.left_line).setVisibility(View.GONE);
			blockLL.addView(linearLayout);
			measuresView.addView(blockLL);
		}else if(map.get("itemType").toString().equals("3")){
			blockLL.setBackgroundResource(R.drawable.user_reg_input);
			LinearLayout line = (LinearLayout)inflater.inflate(R.layout.family_measure_view_height20_line, null);
			LinearLayout linearLayout = (LinearLayout)inflater.inflate(R.layout.family_messure_view_row_block, null);
			TextView key = (TextView)linearLayout.findViewById(R.id.key);
			key.setTextColor(getResources().getColor(R.color.mianyi_guihua));
			key.setTextSize(16);
			TextView value = (TextView)linearLayout.findViewById(R.id.value);
			key.setText(map.get("itemName").toString());
			value.setText("");
			linearLayout.findViewById(R.id.left_line).setVisibility(View.VISIBLE);
			blockLL.addView(linearLayout);
			measuresView.addView(line);
			measuresView.addView(blockLL);
			
			// Here itemValue must be a List of maps; any other type fails the cast.
			List list = (List)map.get("itemValue");
			for(int i=0;i<list.size();i++){
				LinearLayout blockLL1 = (LinearLayout)inflater.inflate(R.layout.family_measure_view_block, null);
				Map map1 = (Map)list.get(i);
				initUIItem(blockLL1,map1);
			}
		}else if(map.get("itemType").toString().equals("4")){
			LinearLayout linearLayout = (LinearLayout)inflater.inflate(R.layout.family_measure_view_line, null);
			blockLL.addView(linearLayout);
			measuresView.addView(blockLL);
		}else if(map.get("itemType").toString().equals("5")){
			LinearLayout linearLayout = (LinearLayout)inflater.inflate(R.layout.family_messure_view_image_block, null);
			LinearLayout imagesLL = (LinearLayout)linearLayout.findViewById(R.id.images);
			TextView key = (TextView)linearLayout.findViewById(R.id.key);
			key.setText(map.get("itemName").toString());
			List list = (List)map.get("itemValue");
			for(int i=0;i<list.size();i++){
				ImageView imageView = new ImageView(this);
				imageView.setMaxWidth(300);
				imageView.setMaxHeight(300);
				String img = "";
				if(list.get(i)==null){
					img = "";
				}else{
					img = list.get(i).toString();
				}
				if(!img.equals("")){
					// The URL is stored in the view's tag so that the click handler reads it from
					// the clicked view and passes it to ShowBigImage as "url".
					imageView.setTag(img);
					// The options show empty_photo as the stub, for an empty URI and on failure,
					// and cache images in memory and on disc.
					imageLoader.displayImage(img, imageView, options);
					imageView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
							Intent intent = new Intent();
							intent.setClass(activity, ShowBigImage.class);
							intent.putExtra("url", arg0.getTag().toString());
							startActivity(intent);
						}
					});
					imagesLL.addView(imageView);
				}
			}
			blockLL.addView(linearLayout);
			measuresView.addView(blockLL);
		}
	}
	/**
	 * 得到屏幕宽(像素)
	 * @param context
	 * @return  屏幕宽(像素)
	 * 
	 */
	public static int getScreenWidth(Context context) {
	    // Returns the default display's width in pixels.
	    WindowManager manager = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
	    Display display = manager.getDefaultDisplay();
	    return display.getWidth();
	}
}
