/*
 * Loads one family's assistance-outcome detail, identified by the familyId, dataYear and dataNum
 * intent extras, and draws it as rows inside measure_view. onCreate reads the extras, binds the
 * container and starts AsyGetDetail, which calls FamilyClient.getFamilyBfcxDetail off the UI
 * thread behind a progress dialog. On a "000" reply, each map in the returned data list is passed
 * with a freshly inflated block to initUIItem, which renders header rows (itemType "1") or value
 * rows (itemType "2"). Other replies toast resMsg when it is present.
 */
package com.bribetor.jzfp.ui.family;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bribetor.jzfp.client.family.FamilyClient;
import com.bribetor.jzfp.lxx.R;
import com.bribetor.jzfp.ui.BaseActivity;
import com.bribetor.jzfp.view.CustomProgressDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 家庭帮扶成效详细页面
 */

public class FamilyBfcxDetailActivity extends BaseActivity{
	private FamilyClient familyClient = new FamilyClient();
	private Map<String,Object> dataMap = new HashMap<String, Object>();
	private List<Map<String,Object>> dataList = new ArrayList<Map<String,Object>>();
	LayoutInflater inflater;
	private String familyId;//家庭ID
	private String dataNum;//数据序号
	private String dataYear;//数据年份

	private LinearLayout measuresView ; 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.family_bfcx_detail);
		initTopPanel(R.id.topPanel, "帮扶成效详情", 0, 2);
		this.activity = this;
		inflater = getLayoutInflater();
		if(getIntent()!=null){
			familyId = getIntent().getStringExtra("familyId");
			dataNum = getIntent().getStringExtra("dataNum");
			dataYear = getIntent().getStringExtra("dataYear");
		}else{
			showToast("参数传递错误! ");
			finish();
		}
		initView();
		// initView must run first, because onPostExecute adds rows to measuresView.
		new AsyGetDetail().execute("");
	}
	/**
	 * 初始化UI元素
	 */
	private void initView(){
		measuresView = (LinearLayout) findViewById(R.id.measure_view) ;
	}
	
	
	/**
	 * 加入到显示的LINELAYOUT ;
	 * @param blockLL
	 * @param map
	 */
	public void initUIItem(LinearLayout blockLL, Map map){
		// For example, on a 1080-pixel-wide screen the key and value text in value rows each get a
		// minimum width of 360 and a maximum of 720 pixels.
		int screenWidth = getScreenWidth(activity);
		
		// itemType and itemName are read with toString(), so a map lacking either throws, and the
		// caller's catch stops adding further rows; itemType values other than 1 and 2 add
		// nothing.
		if(map.get("itemType").toString().equals("1")){// 标题行,显示左侧竖线
			blockLL.setBackgroundResource(R.drawable.user_reg_input );
			LinearLayout line = (LinearLayout)inflater.inflate(R.layout.family_measure_view_height20_line, null);
			LinearLayout linearLayout = (LinearLayout)inflater.inflate(R.layout.family_messure_view_row_block, null);// 带颜色及格式的标题
			TextView key = (TextView) linearLayout.findViewById(R.id.key);
			key.setTextColor(this.getResources().getColor(R.color.mianyi_guihua));
			key.setTextSize(16);// 设置字体大小
			TextView value = (TextView) linearLayout.findViewById(R.id.value);
			key.setText(map.get("itemName").toString());
			// Header rows show the section name on the left and the amount caption in place of a
			// value.
			value.setText("金额(元)");
			linearLayout.findViewById(R.id.left_line).setVisibility(View.VISIBLE);
			blockLL.addView(linearLayout);
			// A spacer line goes in before each header block to separate sections.
			measuresView.addView(line);
			measuresView.addView(blockLL);
			
		}else if(map.get("itemType").toString().equals("2")){// 正常条目
			LinearLayout linearLayout = (LinearLayout)inflater.inflate(R.layout.family_messure_view_row_block, null);// 正常条目
			TextView key = (TextView) linearLayout.findViewById(R.id.key); 
			TextView value = (TextView) linearLayout.findViewById(R.id.value);
			key.setMaxWidth(screenWidth*2/3);
			key.setMinWidth(screenWidth/3);
			value.setMinWidth(screenWidth/3);
			value.setMaxWidth(screenWidth*2/3);
			key.setText(map.get("itemName").toString());
			/**
			 * 处理value值
			 */
			String itemValue = "";
			// A missing itemValue shows as an empty cell rather than throwing.
			if(map.get("itemValue") != null){
				itemValue = map.get("itemValue").toString() ;
			}
			value.setText(itemValue);
			linearLayout.findViewById(R.id.left_line).setVisibility(View.GONE);// 隐藏左侧竖线
			blockLL.addView(linearLayout);
			measuresView.addView(blockLL);
		}
	}
	
	private class AsyGetDetail extends AsyncTask<String, Integer, String>{
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Dismissed in the finally block of onPostExecute whatever the outcome.
			progressDialog = CustomProgressDialog.show(activity, "", "数据加载中,请稍候...", true);
		}

		@Override
		protected String doInBackground(String... params) {
			try{
				familyClient = new FamilyClient();
				resMap = familyClient.getFamilyBfcxDetail(familyId,dataYear,dataNum);
			}catch (Exception e) {
				e.printStackTrace();
				return "001";
			}
			return "000";
		}

		@SuppressWarnings("unchecked")
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			try{
				if(result.equals("000")){
					if(resMap != null && "000".equals(resMap.get("resCode"))){
						// Replaces dataList with the server's list; each item gets its own block
						// because one inflated view can be added to only one parent.
						dataList = (List<Map<String, Object>>) resMap.get("data");
						if(dataList!=null&&dataList.size()>0){
							for(int i=0;i<dataList.size();i++){
								LinearLayout blockLL = (LinearLayout) inflater.inflate(R.layout.family_measure_view_block, null);
								Map m = dataList.get(i);
								initUIItem(blockLL, m);
							}
						}
					}else if(resMap != null && resMap.get("resMsg") != null){
						showToast(resMap.get("resMsg").toString());
					}
				}
			}catch(Exception e){
				e.printStackTrace();
			}finally{
				if(progressDialog != null){
					progressDialog.dismiss();
				}
			}
		}
	}
	
	public static int getScreenWidth(Context context) {
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();  
		// Display width in pixels, which initUIItem uses for the key and value width limits.
		return display.getWidth();
	}

}
