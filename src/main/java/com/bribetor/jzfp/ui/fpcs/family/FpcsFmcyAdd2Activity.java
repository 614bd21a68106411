/*
 * Second screen of a multi-step entry form for one record's work income and loan details. onCreate
 * takes the record identifiers and a serializable field map from the launching Intent and builds
 * eleven labelled input rows. In edit mode it fills those rows from the map. On Next, saveVerify
 * writes every row's trimmed text back into that same map and starts FpcsFmcyAdd3Activity with the
 * map and the same identifiers, so values from earlier steps travel on with the new ones.
 */
package com.bribetor.jzfp.ui.fpcs.family;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.text.method.NumberKeyListener;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.bribetor.jzfp.lxx.R;
import com.bribetor.jzfp.ui.BaseActivity;
import com.bribetor.jzfp.utils.timepicker.DateTimePickerDialog;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FpcsFmcyAdd2Activity extends BaseActivity {
	private LinearLayout row_wuGongSR,row_danKuaiDW,row_danKuaiZH,row_danKuaiYT,row_danKuaiLX,row_danKuai_start_time,row_danKuai_end_time,row_danKuaiZE,row_liLv,row_huZhuZJZYF,row_tieXiJE;
	private TextView row_danKuai_start_time_tv,row_danKuai_end_time_tv;
	private EditText row_wuGongSR_et,row_danKuaiDW_et,row_danKuaiZH_et,row_danKuaiYT_et,row_danKuaiLX_et,row_danKuaiZE_et,row_liLv_et,row_huZhuZJZYF_et,row_tieXiJE_et;
	/**
	 * Date pattern for the picker's default value only; the chosen date text comes from
	 * DateTimePickerDialog itself.
	 */
	private SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd");
	private String wuGongSR,danKuaiDW,danKuaiZH,danKuaiYT,danKuaiLX,danKuai_start_time,danKuai_end_time,danKuaiZE,liLv,huZhuZJZYF,tieXiJE;
	/**
	 * Replaced in onCreate by the map passed from the previous step; this empty map remains only
	 * when the Intent carries no extras bundle.
	 */
	private Map<String,Object> dataMap = new HashMap<String,Object>();
	/**
	 * Reassigned to the newest instance on every onCreate, so it refers to whichever copy of this
	 * screen was created last.
	 */
	public static Activity instance;
	private String id;
	private String projectId;
	private String bussId;
	private String operateType;
	private Button nextBtn;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fpcs_f_fmcy_add2);
		
		// activity is inherited from BaseActivity and is used below as the Context for the picker
		// and list dialogs.
		activity = this;
		instance = this;
		
		intent = getIntent();
		if(intent !=null){
			id=intent.getStringExtra("id");
			projectId=intent.getStringExtra("projectId");
			bussId=intent.getStringExtra("bussId");
			operateType=intent.getStringExtra("operateType");
		}
		
		// The extras are read separately from the string extras above because the field map is
		// stored as a Serializable under "data_map".
		Bundle bundle = intent.getExtras();
        if (bundle != null)
			dataMap = (Map<String,Object>) bundle.getSerializable("data_map");
        if(dataMap == null){
        	// finish() does not return, so the rest of onCreate still runs; editView checks for a
        	// null map itself.
        	showToast("参数传递错误");
        	finish();
        }
		
		initTopPanel(R.id.topPanel, "富民产业信息录入", 0, 2);
		
		initView();
		// Any operateType other than "edit", including null, leaves every row empty.
		if(operateType!=null&&operateType.equals("edit")){
			editView(dataMap);
		}
	}
	
	
	// 初始化控件
	private void initView() {
		
		row_wuGongSR = (LinearLayout) findViewById(R.id.row_wuGongSR);
		((TextView) row_wuGongSR.findViewById(R.id.row_name)).setText("务工收入"+"(元)");
		row_wuGongSR_et = (EditText) row_wuGongSR.findViewById(R.id.row_info);
		row_wuGongSR_et.setHint("请填写");
		// Decimal keyboard; the length filter caps the text at 12 characters, counting the decimal
		// point.
		row_wuGongSR_et.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
		row_wuGongSR_et.setFilters(new InputFilter[]{new InputFilter.LengthFilter(12)});
		
		row_danKuaiDW = (LinearLayout) findViewById(R.id.row_danKuaiDW);
		((TextView) row_danKuaiDW.findViewById(R.id.row_name)).setText("贷款单位");
		row_danKuaiDW_et = (EditText) row_danKuaiDW.findViewById(R.id.row_info);
		row_danKuaiDW_et.setHint("请填写");
		row_danKuaiDW_et.setFilters(new InputFilter[]{new InputFilter.LengthFilter(100)});
		
		row_danKuaiZH = (LinearLayout) findViewById(R.id.row_danKuaiZH);
		((TextView) row_danKuaiZH.findViewById(R.id.row_name)).setText("贷款账户");
		row_danKuaiZH_et = (EditText) row_danKuaiZH.findViewById(R.id.row_info);
		row_danKuaiZH_et.setHint("请填写");
		row_danKuaiZH_et.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
		row_danKuaiZH_et.setFilters(new InputFilter[]{new InputFilter.LengthFilter(30)});
		// setKeyListener also applies the listener's getInputType, so the phone keyboard chosen
		// here replaces the decimal type set two lines up. Only the digits 0-9 are accepted, so
		// account numbers cannot contain a point.
		row_danKuaiZH_et.setKeyListener(new NumberKeyListener(){

			@Override
			public int getInputType() {
				/**
				 * 弹出电话号码键盘
				 */
				return InputType.TYPE_CLASS_PHONE;
			}

			@Override
			protected char[] getAcceptedChars() {
				/**
				 * 只允许输入数字0-9
				 */
				char[] data = {'1','2','3','4','5','6','7','8','9','0',};
				return data;
			}
		
			
	    });
		row_danKuaiLX = (LinearLayout) findViewById(R.id.row_danKuaiLX);
		((TextView) row_danKuaiLX.findViewById(R.id.row_name)).setText("贷款类型");
		row_danKuaiLX_et = (EditText) row_danKuaiLX.findViewById(R.id.row_info);
		row_danKuaiLX_et.setFilters(new InputFilter[]{new InputFilter.LengthFilter(50)});
		row_danKuaiLX_et.setHint("请填写");
		
		
		row_danKuai_start_time = (LinearLayout) findViewById(R.id.row_danKuai_start_time);
		((TextView) row_danKuai_start_time.findViewById(R.id.row_name)).setText("贷款起始时间");
		row_danKuai_start_time_tv = (TextView) row_danKuai_start_time.findViewById(R.id.row_info);
		row_danKuai_start_time_tv.setHint("请选择");
		row_danKuai_start_time_tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The clicked view is the row's own row_info TextView, which setDate writes the
				// chosen date into.
				setDate((TextView)v,sf);
			}
		});
		
		row_danKuai_end_time = (LinearLayout) findViewById(R.id.row_danKuai_end_time);
		((TextView) row_danKuai_end_time.findViewById(R.id.row_name)).setText("贷款截止时间");
		row_danKuai_end_time_tv = (TextView) row_danKuai_end_time.findViewById(R.id.row_info);
		row_danKuai_end_time_tv.setHint("请选择");
		row_danKuai_end_time_tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setDate((TextView)v,sf);
			}
		});
		
		row_danKuaiZE = (LinearLayout) findViewById(R.id.row_danKuaiZE);
		((TextView) row_danKuaiZE.findViewById(R.id.row_name)).setText("贷款总额"+"(元)");
		row_danKuaiZE_et = (EditText) row_danKuaiZE.findViewById(R.id.row_info);
		row_danKuaiZE_et.setHint("请填写");
		row_danKuaiZE_et.setFilters(new InputFilter[]{new InputFilter.LengthFilter(12)});
		row_danKuaiZE_et.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
		
		row_danKuaiYT = (LinearLayout) findViewById(R.id.row_danKuaiYT);
		((TextView) row_danKuaiYT.findViewById(R.id.row_name)).setText("贷款用途");
		row_danKuaiYT_et = (EditText) row_danKuaiYT.findViewById(R.id.row_info);
		row_danKuaiYT_et.setFilters(new InputFilter[]{new InputFilter.LengthFilter(250)});
		row_danKuaiYT_et.setHint("请填写");
		
		row_liLv = (LinearLayout) findViewById(R.id.row_liLv);
		((TextView) row_liLv.findViewById(R.id.row_name)).setText("利率"+"(%)");
		row_liLv_et = (EditText) row_liLv.findViewById(R.id.row_info);
		row_liLv_et.setHint("请填写");
		row_liLv_et.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
		row_liLv_et.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
		
		row_huZhuZJZYF = (LinearLayout) findViewById(R.id.row_huZhuZJZYF);
		((TextView) row_huZhuZJZYF.findViewById(R.id.row_name)).setText("互助资金占用费");
		row_huZhuZJZYF_et = (EditText) row_huZhuZJZYF.findViewById(R.id.row_info);
		row_huZhuZJZYF_et.setFilters(new InputFilter[]{new InputFilter.LengthFilter(12)});
		row_huZhuZJZYF_et.setHint("请填写");
		row_huZhuZJZYF_et.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
		
		row_tieXiJE = (LinearLayout) findViewById(R.id.row_tieXiJE);
		((TextView) row_tieXiJE.findViewById(R.id.row_name)).setText("贴息金额(元)");
		row_tieXiJE_et = (EditText) row_tieXiJE.findViewById(R.id.row_info);
		row_tieXiJE_et.setHint("请填写");
		row_tieXiJE_et.setFilters(new InputFilter[]{new InputFilter.LengthFilter(12)});
		row_tieXiJE_et.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
		
		nextBtn = (Button) findViewById(R.id.nextBtn);
		nextBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				saveVerify();
			}
		});
	}
	
	/**
	 * Performs no checks: empty rows are stored as empty strings, and the next screen is started
	 * whatever the contents.
	 */
	private void saveVerify() {
		
		wuGongSR = row_wuGongSR_et.getText().toString().trim();
		danKuaiDW = row_danKuaiDW_et.getText().toString().trim();
		danKuaiZH = row_danKuaiZH_et.getText().toString().trim();
		danKuaiLX=row_danKuaiLX_et.getText().toString().trim();
		danKuai_start_time = row_danKuai_start_time_tv.getText().toString().trim();
		danKuai_end_time = row_danKuai_end_time_tv.getText().toString().trim();
		danKuaiYT = row_danKuaiYT_et.getText().toString().trim();
		danKuaiZE =  row_danKuaiZE_et.getText().toString().trim();
		liLv = row_liLv_et.getText().toString().trim();
		huZhuZJZYF = row_huZhuZJZYF_et.getText().toString().trim();
		tieXiJE = row_tieXiJE_et.getText().toString().trim();
	
		// Keys must match those read in editView; the start and end dates are stored as
		// "danKuaiSJ" and "danKuaiJSSJ", not under their field names.
		dataMap.put("wuGongSR", wuGongSR);
		dataMap.put("danKuaiDW", danKuaiDW);
		dataMap.put("danKuaiZH", danKuaiZH);
		dataMap.put("danKuaiLX", danKuaiLX);
		dataMap.put("danKuaiSJ",danKuai_start_time);
		dataMap.put("danKuaiJSSJ", danKuai_end_time);
		dataMap.put("danKuaiZE", danKuaiZE);
		dataMap.put("danKuaiYT", danKuaiYT);
		dataMap.put("liLv", liLv);
		dataMap.put("huZhuZJZYF", huZhuZJZYF);
		dataMap.put("tieXiJE", tieXiJE);
		
		// This screen is not finished, so pressing back from the next step returns here with the
		// entered values still in place.
		intent = new Intent();
		intent.setClass(this,FpcsFmcyAdd3Activity.class);
		intent.putExtra("id", id);
		intent.putExtra("projectId", projectId);
		intent.putExtra("bussId", bussId);
		intent.putExtra("operateType", operateType);
		Bundle bundle = new Bundle();
		// The cast holds because the map is either a HashMap created here or the map that was
		// deserialized from the incoming bundle.
		bundle.putSerializable("data_map", (Serializable) dataMap);
		intent.putExtras(bundle);
		startActivity(intent);
	}
	
	/**
	 * Shows a list dialog over list, one row per map, with the columns named in from bound to
	 * tv_city. Every map must hold "text" and "key" entries, because a click reads both with
	 * toString and no null check.
	 */
	private void setselectValueDialog(View v,final List<Map<String, Object>> list, String[] from) {
		final TextView textView = (TextView) v;
		final AlertDialog dlg = new AlertDialog.Builder(this).create();
		// show() comes first so the AlertDialog has installed its own layout before
		// window.setContentView replaces it; in the other order, the dialog's setup would
		// overwrite the custom view.
		dlg.show();
		Window window = dlg.getWindow();
		window.setContentView(R.layout.listview_dialog_view);

		ListView listView = (ListView) window.findViewById(R.id.city_list);
		
		Button closeBtn = (Button) window.findViewById(R.id.closeBtn);
		closeBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dlg.cancel();
			}
		});
		
		SimpleAdapter simpleAdapter = new SimpleAdapter(activity, list,
				R.layout.list_item_city, from, new int[] { R.id.tv_city });
		listView.setAdapter(simpleAdapter);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long rowId) {
				Map<String, Object> map = list.get(position);
				// The visible label is the item's "text"; the "key" goes into the tag below.
				textView.setText(map.get("text").toString());
				// Keys shorter than 10 characters are stored unchanged. Longer ones keep their
				// first 10 characters plus "...", so a 12-character "ABCDEFGHIJKL" becomes
				// "ABCDEFGHIJ...". A key of exactly 10 characters also gains "...".
				textView.setTag(map.get("key").toString().length()<10?map.get("key").toString():map.get("key").toString().substring(0,10)+"...");
				dlg.cancel();
			}
		});
	}

	/**
	 * Opens the date picker preset to today's date, formatted with format (yyyy-MM-dd here). The
	 * picked string is written into v unchanged.
	 */
	private void setDate(TextView v, SimpleDateFormat format) {
		final TextView textView = v;
		// The picker's second argument is passed through as given.
		DateTimePickerDialog dialog = new DateTimePickerDialog(activity,1,new DateTimePickerDialog.OnDateTimeSetListener() {
					@Override
					public void onDateSet(String dateTimeStr, int year,int month, int date, int mHour, int min) {
						((TextView) textView.findViewById(R.id.row_info)).setText(dateTimeStr);
					}
				});
		dialog.setDefaultValue(format.format(new Date()));
		dialog.show();
	}
	
	
	/**
	 * Fills each row from the map and keeps the matching String field in step with it. A missing
	 * or null entry becomes "". Any other value is shown through toString and trimmed, so a Double
	 * 4.35 stored under "liLv" appears as "4.35".
	 */
	private void editView(Map<String, Object> dataMap) {
		if(dataMap!=null){
			wuGongSR=dataMap.get("wuGongSR")==null?"":dataMap.get("wuGongSR").toString().trim();
			row_wuGongSR_et.setText(wuGongSR);
			danKuaiDW=dataMap.get("danKuaiDW")==null?"":dataMap.get("danKuaiDW").toString().trim();
			row_danKuaiDW_et.setText(danKuaiDW);	
			danKuaiZH=dataMap.get("danKuaiZH")==null?"":dataMap.get("danKuaiZH").toString().trim();
			row_danKuaiZH_et.setText(danKuaiZH);
			danKuaiLX=dataMap.get("danKuaiLX")==null?"":dataMap.get("danKuaiLX").toString().trim();
			row_danKuaiLX_et.setText(danKuaiLX);
			// Reads the date keys that saveVerify writes, so edits made here survive a round trip
			// through the later screens.
			danKuai_start_time=dataMap.get("danKuaiSJ")==null?"":dataMap.get("danKuaiSJ").toString().trim();
			row_danKuai_start_time_tv.setText(danKuai_start_time);
			danKuai_end_time=dataMap.get("danKuaiJSSJ")==null?"":dataMap.get("danKuaiJSSJ").toString().trim();
			row_danKuai_end_time_tv.setText(danKuai_end_time);
			danKuaiZE=dataMap.get("danKuaiZE")==null?"":dataMap.get("danKuaiZE").toString().trim();
			row_danKuaiZE_et.setText(danKuaiZE);
			liLv=dataMap.get("liLv")==null?"":dataMap.get("liLv").toString().trim();
			row_liLv_et.setText(liLv);
			huZhuZJZYF=dataMap.get("huZhuZJZYF")==null?"":dataMap.get("huZhuZJZYF").toString().trim();
			row_huZhuZJZYF_et.setText(huZhuZJZYF);
			danKuaiYT=dataMap.get("danKuaiYT")==null?"":dataMap.get("danKuaiYT").toString().trim();
			row_danKuaiYT_et.setText(danKuaiYT);
			tieXiJE=dataMap.get("tieXiJE")==null?"":dataMap.get("tieXiJE").toString().trim();
			row_tieXiJE_et.setText(tieXiJE);
		}
	}
}
