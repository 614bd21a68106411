/*
 * Collects the second page of a dangerous-house rebuild record: plan year, government subsidy,
 * self-raised funds, loan amount, loan start and end dates, and whether the loan is
 * interest-subsidised. onCreate reads ids, an operate type, an edit flag and two serializable maps
 * from the launching Intent, then binds the rows. In edit mode it prefills them from the data map,
 * and it locks them when editing is not allowed. The next button copies every row back into that
 * same map and hands it, with subListMap and the ids, to FpcsWfgzAdd3Activity. dataMap is the
 * shared state carried from step to step, and subListMap supplies the option list for the yes/no
 * picker.
 */
package com.bribetor.jzfp.ui.fpcs.family;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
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
import com.bribetor.jzfp.utils.StringHelper;
import com.bribetor.jzfp.utils.timepicker.DateTimePickerDialog;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FpcsWfgzAdd2Activity extends BaseActivity {
	/**
	 * Points at the most recently created instance of this screen; it is set in onCreate and never
	 * cleared in this class.
	 */
	public static Activity instance = null;
	private Button nextBtn;
	private LinearLayout row_house_approve_rebuild_year;
	private TextView row_house_approve_rebuild_year_tv;  //批准列入危房改造计划年度
	private LinearLayout row_house_subsidies;
	private EditText row_house_subsidies_et;   //政府补助资金
	private LinearLayout row_house_zichouzj;
	private EditText row_house_zichouzj_et;  //自筹资金
	private LinearLayout row_house_daikuanje;
	private EditText row_house_daikuanje_et;  //贷款金额
	private LinearLayout row_house_daikuan_start_time;
	private TextView row_house_daikuan_start_time_tv;  //贷款起始时间
	private LinearLayout row_house_daikuan_end_time;
	private TextView row_house_daikuan_end_time_tv;  //贷款截止时间	
	private LinearLayout row_house_tiexi;
	private TextView row_house_tiexi_tv;   //是否为贴息贷款
	
	/**
	 * Used only to seed the two loan date pickers with today's date; the plan-year picker builds
	 * its own year-only format.
	 */
	private SimpleDateFormat sf =new SimpleDateFormat("yyyy-MM-dd");//日期格式化
	
	/**
	 * Copied from the launching Intent and forwarded unchanged to the next step in saveVerify.
	 */
	private String id;
	private String projectId;
	private String bussId;
	private String operateType;
	/**
	 * Defaults to true when the Intent carries no isCanEdit extra.
	 */
	private boolean isCanEdit;
	
	/**
	 * Working copies of the row values: editView fills them from dataMap, and saveVerify
	 * overwrites them from the views before writing them back.
	 */
	private String house_approve_rebuild_year;
	private String house_subsidies;
	private String house_zichouzj;
	private String house_daikuanje;
	private String house_daikuan_start_time;
	private String house_daikuan_end_time;
	private String house_tiexi;	
	
	/**
	 * Received as data_map, updated by saveVerify under fixed keys and sent on again; editView
	 * reads the same keys, so the key strings in both methods must stay in step.
	 */
	private Map<String, Object> dataMap = new HashMap<String, Object>();  //参数数据列表
	/**
	 * Holds lists of key/value option maps; this screen reads only the isWTXDK entry, as the
	 * choices for the interest-subsidy row.
	 */
	private Map<String, Object> subListMap = new HashMap<String, Object>();  //子项列表
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fpcs_f_wfgz_house_rebulid_add2);

        // activity is inherited state; setDate, setDate3 and the option adapter use it as their
        // Context.
        activity = this;
        instance = this;
        
        initTopPanel(R.id.topPanel,"危房改造信息录入",0,2);
        
        //获取参数
        intent = getIntent();
        if(intent != null){
        	id= intent.getStringExtra("id");
        	projectId = intent.getStringExtra("projectId");
        	bussId = intent.getStringExtra("bussId");
	        operateType = intent.getStringExtra("operateType");
	        isCanEdit = intent.getBooleanExtra("isCanEdit", true);
		}
        // The two maps travel inside the extras bundle and are cast back from Serializable,
        // mirroring how saveVerify packs them.
        Bundle bundle = intent.getExtras();
        if (bundle != null) {  	
        	dataMap = (Map<String, Object>) bundle.getSerializable("data_map");
        	subListMap = (Map<String, Object>) bundle.getSerializable("subListMap");
        }
        
        if(dataMap == null){
        	showToast("参数传递错误");
        	finish();
        }
        
        // Views must be bound before editView and setEditState run, because both write straight
        // into them.
        initView();
        
        // Only the exact string edit triggers prefilling; a null or any other operate type leaves
        // every row showing its hint.
        if(operateType!=null&&operateType.equals("edit")){
        	editView(dataMap);
        }
        
        // This runs after editView; in edit mode the values that editView filled in are kept.
        if(!isCanEdit){
        	setEditState(false);
        }
        
    }
    
    /**
     * Each row is an included layout with a row_name label and a row_info value, so each row is
     * found by its own id and then searched for those two child ids; row_info is cast to EditText
     * in money rows and to TextView in picker rows.
     */
    private void initView(){
    	row_house_approve_rebuild_year = (LinearLayout)findViewById(R.id.row_house_approve_rebuild_year);//批准列入危房改造计划年度 
    	((TextView)row_house_approve_rebuild_year.findViewById(R.id.row_name)).setText("批准列入危房改造计划年度");
    	row_house_approve_rebuild_year_tv =(TextView)row_house_approve_rebuild_year.findViewById(R.id.row_info);//批准列入危房改造计划年度 值
    	row_house_approve_rebuild_year_tv.setHint("请选择");
    	row_house_approve_rebuild_year_tv.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				setDate3(row_house_approve_rebuild_year_tv);//日期选择
			}
    	});
    	
    	row_house_subsidies = (LinearLayout)findViewById(R.id.row_house_subsidies);//政府补助资金
    	((TextView)row_house_subsidies.findViewById(R.id.row_name)).setText("政府补助资金(元)");
    	row_house_subsidies_et =(EditText)row_house_subsidies.findViewById(R.id.row_info);//政府补助资金 
    	// Money rows accept at most 12 characters; no numeric check is made here, so the text is
    	// stored exactly as typed apart from trimming.
    	row_house_subsidies_et.setFilters(new InputFilter[] { new InputFilter.LengthFilter(12) });
    	
    	row_house_zichouzj = (LinearLayout)findViewById(R.id.row_house_zichouzj);//自筹资金
    	((TextView)row_house_zichouzj.findViewById(R.id.row_name)).setText("自筹资金(元)");
    	row_house_zichouzj_et =(EditText)row_house_zichouzj.findViewById(R.id.row_info);//自筹资金 
    	row_house_zichouzj_et.setFilters(new InputFilter[] { new InputFilter.LengthFilter(12) });
    	
    	row_house_daikuanje = (LinearLayout)findViewById(R.id.row_house_daikuanje);//贷款金额
    	((TextView)row_house_daikuanje.findViewById(R.id.row_name)).setText("贷款金额(元)");
    	row_house_daikuanje_et =(EditText)row_house_daikuanje.findViewById(R.id.row_info);//贷款金额 
    	row_house_daikuanje_et.setFilters(new InputFilter[] { new InputFilter.LengthFilter(12) });
    	
    	row_house_daikuan_start_time = (LinearLayout)findViewById(R.id.row_house_daikuan_start_time);//贷款起始时间 
    	((TextView)row_house_daikuan_start_time.findViewById(R.id.row_name)).setText("贷款起始时间");
    	row_house_daikuan_start_time_tv =(TextView)row_house_daikuan_start_time.findViewById(R.id.row_info);//贷款起始时间 值
    	row_house_daikuan_start_time_tv.setHint("请选择");
    	row_house_daikuan_start_time_tv.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// Passing the clicked view works because findViewById on a view returns that view
				// when its own id matches, so the picker writes back into this same row.
				setDate((TextView)v,sf);//日期选择
			}
    	});
    	
    	row_house_daikuan_end_time = (LinearLayout)findViewById(R.id.row_house_daikuan_end_time);//贷款截至时间
    	((TextView)row_house_daikuan_end_time.findViewById(R.id.row_name)).setText("贷款截至时间");
    	row_house_daikuan_end_time_tv =(TextView)row_house_daikuan_end_time.findViewById(R.id.row_info);//贷款截至时间 值
    	row_house_daikuan_end_time_tv.setHint("请选择");
    	row_house_daikuan_end_time_tv.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				setDate((TextView)v,sf);//日期选择
			}
    	});
    	row_house_tiexi = (LinearLayout)findViewById(R.id.row_house_tiexi);//是否为贴息贷款
    	((TextView)row_house_tiexi.findViewById(R.id.row_name)).setText("是否为贴息贷款");
    	row_house_tiexi_tv =(TextView)row_house_tiexi.findViewById(R.id.row_info);//是否为贴息贷款 值
    	row_house_tiexi_tv.setHint("请选择");
    	row_house_tiexi_tv.setOnClickListener(new View.OnClickListener(){	
			@Override
			public void onClick(View v) {
				List<HashMap<String, Object>> list=new ArrayList<HashMap<String,Object>>();
				// The options come from subListMap under the same isWTXDK key that saveVerify
				// later writes the answer to; the ArrayList created just above is simply replaced.
				list=(List<HashMap<String, Object>>)subListMap.get("isWTXDK");  //是否为贴息贷款
				setselectValueDialog(v,list);
			}
    	});
    	
    	nextBtn=(Button)findViewById(R.id.nextBtn);
    	nextBtn.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
             	saveVerify();
			}	
    	});
    }
    
    /**
     * Toggles input on all seven fields. Passing false outside edit mode also blanks most of the
     * displayed values, but not the self-raised funds (zichouzj) field.
     */
    private void setEditState(boolean state){
    	// Picker rows are locked by making them unclickable, and typed rows by disabling the
    	// EditText.
    	row_house_approve_rebuild_year_tv.setClickable(state);
    	row_house_daikuan_start_time_tv.setClickable(state);
    	row_house_daikuan_end_time_tv.setClickable(state);
    	row_house_tiexi_tv.setClickable(state);
    	row_house_subsidies_et.setEnabled(state);
    	row_house_zichouzj_et.setEnabled(state);
    	row_house_daikuanje_et.setEnabled(state);
    	row_house_subsidies_et.setEnabled(state);
    	// Clearing happens only when locking a screen that is not in edit mode, so prefilled
    	// values in edit mode stay visible.
    	if(!state && !"edit".equals(operateType)){
    		row_house_approve_rebuild_year_tv.setText("");
    		row_house_daikuan_start_time_tv.setText("");
    		row_house_daikuan_end_time_tv.setText("");
    		row_house_tiexi_tv.setText("");
    		row_house_subsidies_et.setText("");
    		row_house_daikuanje_et.setText("");
    		
    		row_house_approve_rebuild_year_tv.setText("");
    		row_house_subsidies_et.setText("");
    	}
    }

	/**
	 * Reads every row as trimmed text, stores it in dataMap (blank rows become empty strings) and
	 * opens FpcsWfgzAdd3Activity; no value is rejected here.
	 */
	private void saveVerify() {
		
		house_approve_rebuild_year = row_house_approve_rebuild_year_tv.getText().toString().trim();        //批准列入危房改造计划年度
		house_subsidies = row_house_subsidies_et.getText().toString().trim();                               //政府补助资金
		house_zichouzj = row_house_zichouzj_et.getText().toString().trim();                               //自筹资金
		house_daikuanje = row_house_daikuanje_et.getText().toString().trim();                                           //贷款金额
		house_daikuan_start_time = row_house_daikuan_start_time_tv.getText().toString().trim();    //贷款起始时间
		house_daikuan_end_time =  row_house_daikuan_end_time_tv.getText().toString().trim(); //贷款截至时间
		house_tiexi = row_house_tiexi_tv.getText().toString().trim();  //是否为贴息贷款
		//转换数字
		if(StringHelper.isNotBlank(house_tiexi)){
        	if(house_tiexi.equals("否")){
        		house_tiexi = "0";
        	}else if(house_tiexi.equals("是")){
        		house_tiexi = "1";
        	}
        }
		
		 // These keys are the ones editView reads, so a record opened for editing makes the round
		 // trip through this screen unchanged apart from trimming.
		 dataMap.put("piZLRWFGZJHND", house_approve_rebuild_year);        //批准列入危房改造计划年度
		 dataMap.put("zhengFuBZZJ", house_subsidies);                                      //政府补助资金
		 dataMap.put("ziChouZJ", house_zichouzj);                                          //自筹资金
		 dataMap.put("daiKuanJE", house_daikuanje);                                        //贷款金额
		 dataMap.put("daiKuanQSSJ", house_daikuan_start_time);        //贷款起始时间    
		 dataMap.put("daiKuanJZSJ", house_daikuan_end_time);         //贷款截至时间
		 dataMap.put("isWTXDK", house_tiexi);       //是否为贴息贷款
		 
		 // Replaces the inherited intent field. The ids, operate type and edit flag go forward as
		 // typed extras, and the two maps go as Serializable entries in a bundle, matching how
		 // onCreate reads them here.
		 intent = new Intent();
		 intent.setClass(this, FpcsWfgzAdd3Activity.class);
		 intent.putExtra("id", id);
		 intent.putExtra("projectId", projectId);
		 intent.putExtra("bussId", bussId);
		 intent.putExtra("operateType", operateType);
		 intent.putExtra("isCanEdit", isCanEdit);
		 
		 Bundle bundle = new Bundle();
		 bundle.putSerializable("data_map",(Serializable)dataMap);
		 bundle.putSerializable("subListMap", (Serializable)subListMap);
		 intent.putExtras(bundle);

		 startActivity(intent);
	}
	//日期设置
   private void setDate(final TextView textView,SimpleDateFormat simpleDateFormat){

	   DateTimePickerDialog dateTimePicKDialog = new DateTimePickerDialog(activity,1,new DateTimePickerDialog.OnDateTimeSetListener() {
 		   @Override
 		   public void onDateSet(String dateTime,int year, int month, int day,int hour, int minute) {
 			   TextView info  = (TextView) textView.findViewById(R.id.row_info);
 			   info.setText(dateTime);
 		   }
      });
      dateTimePicKDialog.setDefaultValue(simpleDateFormat.format(new Date()));
      dateTimePicKDialog.show();
   } 
   
   //选择年份
   private void setDate3(final TextView textView){
	   SimpleDateFormat simpleDateFormat=new SimpleDateFormat("yyyy");;
	   DateTimePickerDialog dateTimePicKDialog = new DateTimePickerDialog(activity,7,new DateTimePickerDialog.OnDateTimeSetListener() {
 		   @Override
 		   public void onDateSet(String dateTime,int year, int month, int day,int hour, int minute) {
 			   TextView info  = (TextView) textView.findViewById(R.id.row_info);
 			   info.setText(dateTime);
 		   }
      });
      dateTimePicKDialog.setDefaultValue(simpleDateFormat.format(new Date()));
      dateTimePicKDialog.show();
   } 
	
	/**
	 * Builds a bare AlertDialog, shows it, and then replaces its window content with a layout
	 * holding the option list and a close button.
	 */
	private void setselectValueDialog(View v,final List<HashMap<String,Object>> list){
		final TextView textView=(TextView)v;
	  	final AlertDialog dlg = new AlertDialog.Builder(this).create();
	  	dlg.show();			  	
	  	Window window = dlg.getWindow();
	  	window.setContentView(R.layout.listview_dialog_view);
        ListView lv = (ListView)window.findViewById(R.id.city_list);
        Button closeBtn=(Button)window.findViewById(R.id.closeBtn);
        closeBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dlg.cancel();
			}
		});
        // Each option map is displayed by its value entry; its key entry is read only when a row
        // is picked.
        SimpleAdapter adapter = new SimpleAdapter(activity, list, R.layout.list_item_city, new String[]{"value"}, new int[] { R.id.tv_city });	
         
        lv.setAdapter(adapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
		          public void onItemClick(AdapterView<?> parent, View view,
		                  int position, long id){
		        	  
		        	  // The picked value text goes into the row and its key into the view's tag;
		        	  // saveVerify reads only the text, which is why it maps 是 and 否 back to
		        	  // codes.
		        	  Map<String,Object> renkuMap=list.get(position);
		        	  textView.setText(renkuMap.get("value").toString());
		        	  textView.setTag(renkuMap.get("key").toString());
        
		        	  dlg.cancel();
		          }
		      });
		     
		  } 
	
	/**
	 * Sets each working field and its row from dataMap, turning a missing key into an empty string
	 * and trimming every present value.
	 */
	private void editView(Map<String,Object> dataMap){
		 
		 if(dataMap != null){
			 house_approve_rebuild_year = dataMap.get("piZLRWFGZJHND")==null?"":dataMap.get("piZLRWFGZJHND").toString().trim();   //批准列入危房改造计划年度 
			 row_house_approve_rebuild_year_tv.setText(house_approve_rebuild_year);
			 house_subsidies = dataMap.get("zhengFuBZZJ")==null?"":dataMap.get("zhengFuBZZJ").toString().trim();                          //政府补助资金
			 row_house_subsidies_et.setText(house_subsidies);
			 house_zichouzj = dataMap.get("ziChouZJ")==null?"":dataMap.get("ziChouZJ").toString().trim();                                 //自筹资金 
			 row_house_zichouzj_et.setText(house_zichouzj);
			 house_daikuanje = dataMap.get("daiKuanJE")==null?"":dataMap.get("daiKuanJE").toString().trim();                       //贷款金额
			 row_house_daikuanje_et.setText(house_daikuanje);
			 house_daikuan_start_time = dataMap.get("daiKuanQSSJ")==null?"":dataMap.get("daiKuanQSSJ").toString().trim();    //贷款起始时间    
			 row_house_daikuan_start_time_tv.setText(house_daikuan_start_time);
			 house_daikuan_end_time = dataMap.get("daiKuanJZSJ")==null?"":dataMap.get("daiKuanJZSJ").toString().trim();          //贷款截至时间
			 row_house_daikuan_end_time_tv.setText(house_daikuan_end_time);
			 house_tiexi = dataMap.get("isWTXDK")==null?"":dataMap.get("isWTXDK").toString().trim();             //是否为贴息贷款
			//数字转换为文字
			if(StringHelper.isNotBlank(house_tiexi)){
	        	if(house_tiexi.equals("0")){
	        		house_tiexi = "否";
	        	}else if(house_tiexi.equals("1")){
	        		house_tiexi = "是";
	        	}
	        	row_house_tiexi_tv.setText(house_tiexi);
	        }
		}
	}     

}
