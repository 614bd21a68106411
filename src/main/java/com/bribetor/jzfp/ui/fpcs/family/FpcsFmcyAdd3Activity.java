/*
 * Third screen of a multi-step entry form for one household's income figure and the responsible
 * reporter. It takes a serializable map, "data_map", from the intent, fills the fields from it
 * when operateType is "edit", and on the button press checks the reporter name. It then adds the
 * income to the map, turns the whole map into JSON and sends it through FamilyClient in an
 * AsyncTask. On a "000" result the task finishes the step-one, step-two and this screen through
 * their static instance fields.
 */
package com.bribetor.jzfp.ui.fpcs.family;

import android.app.Activity;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.text.method.NumberKeyListener;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bribetor.jzfp.client.family.FamilyClient;
import com.bribetor.jzfp.lxx.R;
import com.bribetor.jzfp.ui.BaseActivity;
import com.bribetor.jzfp.utils.Cache;
import com.bribetor.jzfp.utils.JSONUtil;
import com.bribetor.jzfp.utils.StringHelper;
import com.bribetor.jzfp.utils.timepicker.DateTimePickerDialog;
import com.bribetor.jzfp.view.CustomProgressDialog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * 富民产业信息录入Activity功能
 * 
 * 
 * **/
public class FpcsFmcyAdd3Activity extends BaseActivity{
	/**
	 * Set in onCreate so the save task can finish this screen by class name, in the same way it
	 * finishes the two earlier step screens.
	 */
	public static Activity instance = null;
	
	/**
	 * id, projectId and bussId come straight from intent extras and are passed unchanged to
	 * saveFamilyFpcs.
	 */
	private String id;
	
	private String  projectId;
	
	private String  bussId;
	
	/**
	 * Only the exact value "edit" turns on prefilling and shows the report-time row; null or any
	 * other value means a new entry.
	 */
	private String operateType;
	
	private LinearLayout row_fuMinCYZSR;		 	
	private EditText row_fuMinCYZSR_et;		
	/**
	 * Read from the edit text at save time and written into dataMap under the same key name.
	 */
	private String  fuMinCYZSR;		 	//富民产业总收入
	
	private LinearLayout row_tianbiaoren;		 
	private EditText row_tianbiaoren_et;		
	/**
	 * The reporter name and phone are sent to the client as separate arguments, not through
	 * dataMap.
	 */
	private String  tianbiaoren;		 //填表人
	
	private LinearLayout row_tianbiaoren_phone; 
	private EditText row_tianbiaoren_phone_et;     
	private String  tianbiaoren_phone;  	//填表人联系电话
	
	private LinearLayout row_tianbiaosj;	 
	private TextView row_tianbiaosj_tv;		 
	/**
	 * Shown only in edit mode, taken from the map's "reportTime" entry.
	 */
	private String   tianbiaosj;		 //填表时间
	
	private SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd");;	
	/**
	 * JSON form of dataMap, built in saveVerify before the task starts, because doInBackground
	 * reads it on another thread.
	 */
	private String dataInfo;
	
	private Button nextBtn;	
	
	/**
	 * Replaced by the intent's "data_map" when extras exist, so it carries the fields gathered by
	 * the earlier steps; this screen adds only the income entry.
	 */
	private Map<String, Object> dataMap = new HashMap<String, Object>();
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.fpcs_f_fmcy_add3);
		activity = this;
		instance = this;
		intent = getIntent();
		if (intent != null) {
			this.id = intent.getStringExtra("id");
			this.projectId = intent.getStringExtra("projectId");
			this.bussId = intent.getStringExtra("bussId");
			this.operateType = intent.getStringExtra("operateType");
		}
		// The extra must hold a Map; the unchecked cast throws ClassCastException for any other
		// serializable type.
		Bundle bundle = intent.getExtras();
		if(bundle != null){
			dataMap  = (Map<String, Object>)bundle.getSerializable("data_map");
		}
		
		if(dataMap == null){
			showToast("参数传递错误");
			this.finish();
		}

		initTopPanel(R.id.topPanel, "富民产业信息录入", 0, 2);
		
		// initView must run before editView, because editView writes into the edit texts that
		// initView looks up.
		initView();
		
		if(operateType!=null&&operateType.equals("edit")){
			editView(dataMap);
		}
		
	}
	private void initView(){
		row_fuMinCYZSR = (LinearLayout)findViewById(R.id.row_fuMinCYZSR);
		((TextView)row_fuMinCYZSR.findViewById(R.id.row_name)).setText("富民产业总收入(元/户)");
		row_fuMinCYZSR_et = (EditText)row_fuMinCYZSR.findViewById(R.id.row_info);
		row_fuMinCYZSR_et.setHint("请填写");
		// Number keyboard with the decimal flag, so a value such as 1234.5 can be typed.
		row_fuMinCYZSR_et.setInputType(InputType.TYPE_CLASS_NUMBER|InputType.TYPE_NUMBER_FLAG_DECIMAL);
		
		row_tianbiaoren = (LinearLayout)findViewById(R.id.row_tianbiaoren);
		((TextView)row_tianbiaoren.findViewById(R.id.row_name)).setText("填表责任人");
		((TextView)row_tianbiaoren.findViewById(R.id.row_name)).setTextColor(Color.parseColor("#333333"));
		row_tianbiaoren_et = (EditText)row_tianbiaoren.findViewById(R.id.row_info);
		row_tianbiaoren_et.setHint("请填写");
		// Prefilled with the cached user name; in edit mode editView overwrites it with
		// "reportUser".
		row_tianbiaoren_et.setText(StringHelper.convertToString(Cache.USER_NAME));
		
		row_tianbiaoren_phone = (LinearLayout)findViewById(R.id.row_tianbiaoren_phone);
		((TextView)row_tianbiaoren_phone.findViewById(R.id.row_name)).setText("填表人联系电话");
		((TextView)row_tianbiaoren_phone.findViewById(R.id.row_name)).setTextColor(Color.parseColor("#333333"));
		row_tianbiaoren_phone_et = (EditText)row_tianbiaoren_phone.findViewById(R.id.row_info);
		row_tianbiaoren_phone_et.setHint("请填写");
		row_tianbiaoren_phone_et.setInputType(InputType.TYPE_CLASS_PHONE);
		// Caps the phone at 12 characters, and the key listener below accepts only the digits 0–9,
		// so a typed "+" or "-" is dropped.
		row_tianbiaoren_phone_et.setFilters(new InputFilter[]{new InputFilter.LengthFilter(12)});
		row_tianbiaoren_phone_et.setKeyListener(new NumberKeyListener() {  
            @Override  
            public int getInputType() {  
                return InputType.TYPE_CLASS_PHONE;
            }  
       
            @Override  
            protected char[] getAcceptedChars() {  
                char[] data = {'1', '2', '3', '4', '5', '6', '7', '8', '9', '0'};  
                return data;  
            }  
        });
		
		row_tianbiaosj = (LinearLayout)findViewById(R.id.row_tianbiaosj);
		((TextView)row_tianbiaosj.findViewById(R.id.row_name)).setText("填表时间");
		((TextView)row_tianbiaosj.findViewById(R.id.row_name)).setTextColor(Color.parseColor("#333333"));
		row_tianbiaosj_tv = (TextView)row_tianbiaosj.findViewById(R.id.row_info);
		row_tianbiaosj_tv.setHint("");
		// Disabled so the user cannot edit the time; only editView fills it.
		row_tianbiaosj_tv.setEnabled(false);
		if(operateType!=null&&operateType.equals("edit")){
			row_tianbiaosj.setVisibility(View.VISIBLE);
		}else{
			row_tianbiaosj.setVisibility(View.GONE);
		}
		
		nextBtn = (Button)findViewById(R.id.nextBtn);
		nextBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				saveVerify();
			}
		});
	}
	
	/**
	 * Each of the four keys becomes "" when null and otherwise its trimmed toString, e.g. a Double
	 * 5000.0 under "fuMinCYZSR" shows as "5000.0". The map keys differ from the field names:
	 * reportUser, reportPhone, reportTime.
	 */
	private void editView(Map<String, Object> data){
		if(data != null){
			
			if(data.get("fuMinCYZSR")==null){fuMinCYZSR="";}else{fuMinCYZSR=data.get("fuMinCYZSR").toString().trim();}
			row_fuMinCYZSR_et.setText(fuMinCYZSR);
			
			if(data.get("reportUser")==null){tianbiaoren="";}else{tianbiaoren=data.get("reportUser").toString().trim();}
			row_tianbiaoren_et.setText(tianbiaoren);
			
			if(data.get("reportPhone")==null){tianbiaoren_phone="";}else{tianbiaoren_phone=data.get("reportPhone").toString().trim();}
			row_tianbiaoren_phone_et.setText(tianbiaoren_phone);
			
			if(data.get("reportTime")==null){tianbiaosj="";}else{tianbiaosj=data.get("reportTime").toString().trim();}
			row_tianbiaosj_tv.setText(tianbiaosj);
		}
	}
	
	/**
	 * 数据校验
	 */
	private void saveVerify(){
		fuMinCYZSR = row_fuMinCYZSR_et.getText().toString().trim();
		tianbiaoren = row_tianbiaoren_et.getText().toString().trim();
		tianbiaoren_phone = row_tianbiaoren_phone_et.getText().toString().trim();
		tianbiaosj = row_tianbiaosj_tv.getText().toString().trim();
		
		// The reporter name is the only required field; an empty income is still saved as "".
		if(StringHelper.isBlank(tianbiaoren)){
			showToast("填表责任人不能为空！");
			return;
		}
		
		// Only the income goes into the map; its key matches the one editView reads, so an edit
		// round-trips.
		dataMap.put("fuMinCYZSR", fuMinCYZSR);
		
		// Serialises the whole map, including every entry passed in from the earlier steps.
		dataInfo = JSONUtil.writeMapJSON(dataMap);
		
		// The "" argument is not read by doInBackground, which uses the activity's fields instead.
		new saveAsync().execute("");
	
		
	}
	
	@SuppressWarnings("deprecation")
	private void setDate(final TextView textView, SimpleDateFormat sf) {
		DateTimePickerDialog dateTimePicKDialog = new DateTimePickerDialog(
				activity, 1, new DateTimePickerDialog.OnDateTimeSetListener() {
					@Override
					public void onDateSet(String dateTimeString, int year,
							int month, int day, int hour, int minute) {
						((TextView)textView.findViewById(R.id.row_info)).setText(dateTimeString);
					}
				});
		dateTimePicKDialog.setDefaultValue(sf.format(new Date()));
		dateTimePicKDialog.show();
	}
	/********************************AsyncTask*****************************************/
	/**
	 * 保存数据
	 */
	private class saveAsync extends AsyncTask<String, Integer, String> {
		/**
		 * Generic failure text set when an exception is caught; onPostExecute replaces it with the
		 * server's resMsg when one exists.
		 */
		String msg = "";
		@Override
        protected void onPreExecute() {
            super.onPreExecute();
            // progressDialog is an inherited field; the finally block in onPostExecute dismisses
            // it.
            progressDialog = CustomProgressDialog.show(activity, "", "数据保存中,请稍候...", true);
        }

        @Override
        protected String doInBackground(String... params) {
        	try{
        		FamilyClient client = new FamilyClient();
        		// resMap is an inherited field written here on the background thread and read
        		// again in onPostExecute.
        		resMap = client.saveFamilyFpcs(id,bussId,projectId,tianbiaoren,tianbiaoren_phone,dataInfo);
        		// "000" means the call returned and the server's own resCode in resMap is "000".
        		if(resMap==null||!"000".equals(resMap.get("resCode"))){
        			return "001";
        		}
        		return "000";
        	}catch (Exception e) {
        	    // Any exception from the client, including a network failure, is reported as
        	    // "001".
        	    e.printStackTrace();
                msg = "数据保存失败 ！";
    	        return "001";
        	}
        }
        @Override
        protected void onPostExecute(String code) {
            super.onPostExecute(code);
            try {
            	// A server reply whose resCode is not "000" arrives here as "001" and is shown as a
            	// failure without closing the flow.
            	if(code.equals("000")){
            		// Repeats the resCode check, so the success toast appears only for a reply
            		// whose resCode is "000".
            		if(resMap!=null&&"000".equals(resMap.get("resCode"))){
            			showToast("数据保存成功 ！");
            		}
            	}else{
            		// On failure resMap may be left over from an earlier request; a missing resMsg
            		// falls back to the generic failure message.
            		if(resMap!=null&&resMap.get("resMsg")!=null&&StringHelper.isNotBlank(resMap.get("resMsg").toString())){
            			msg = resMap.get("resMsg").toString();
            			showToast(msg);
            		}else{
            			showToast("数据保存失败 ！");
            		}
            	}
			} catch (Exception e) {
				e.printStackTrace();
			}finally{
				// Sits in finally so the dialog closes even if a toast call throws.
				if(progressDialog!=null){
				    progressDialog.dismiss();
	            }
				
				// On success all three step screens are finished through their static instances;
				// on failure they stay open so the user can retry.
				if (code.equals("000")) {
					FpcsFmcyAdd1Activity.instance.finish();
					FpcsFmcyAdd2Activity.instance.finish();
					FpcsFmcyAdd3Activity.instance.finish();
				}
            }
        }
	}
}
