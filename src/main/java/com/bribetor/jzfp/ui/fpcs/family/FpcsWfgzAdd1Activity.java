/*
 * Runs the first page of a two-page form titled for dilapidated-house renovation entry. The page
 * collects the policy month, whether there is a house, the build period, the structure, the floor
 * area, the danger grade and a photo id. onCreate reads an optional record map and the household
 * and project ids from the intent, then builds the rows in initView and fills local pick lists in
 * initSublistData. In edit mode it shows the stored record through editView. Choosing "无" for the
 * house row goes through the text watcher and setEditState, which clears and locks the house rows
 * and skips the required-field checks. The next button runs saveVerify, which turns labels back
 * into codes, writes them into dataMap and starts FpcsWfgzAdd2Activity with that map, the pick
 * lists and the ids.
 */
package com.bribetor.jzfp.ui.fpcs.family;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.bribetor.jzfp.client.family.FamilyClient;
import com.bribetor.jzfp.lxx.R;
import com.bribetor.jzfp.model.HouseHoldInfo;
import com.bribetor.jzfp.model.SerializableMap;
import com.bribetor.jzfp.ui.BaseActivity;
import com.bribetor.jzfp.utils.StringHelper;
import com.bribetor.jzfp.utils.timepicker.DateTimePickerDialog;
import com.bribetor.jzfp.view.CustomProgressDialog;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Members used but not declared here, such as activity, intent, progressDialog, resMap, showToast
 * and initTopPanel, are inherited from BaseActivity or its parents.
 */
public class FpcsWfgzAdd1Activity extends BaseActivity {
	/**
	 * Each row is a layout holding a row_name label and a row_info value view; initView looks them
	 * up and sets the label text.
	 */
	private LinearLayout row_zhengCeXSSJ,row_has_house,row_house_build_time,row_house_structure,row_house_size,row_house_dange_grade,row_house_photo;
	private TextView row_zhengCeXSSJ_tv,row_has_house_tv,row_house_build_time_tv,row_house_structure_tv,row_house_dange_grade_tv,row_has_photo_tv;
	/**
	 * In the photo row, row_info is a LinearLayout rather than a TextView, so it is kept apart;
	 * tapping it opens the upload screen.
	 */
	private LinearLayout row_house_photo_tv;
	private EditText row_house_size_et;
	private Button nextBtn;
	/**
	 * Set to this object in onCreate, so it refers to the most recently created instance of the
	 * page.
	 */
	public static Activity instance;
	/**
	 * Filled from HouseHoldInfo.PK_ID in onCreate and passed on to the next page as the bussId
	 * extra.
	 */
	private String bussId; //业务ID
	private String operateType;
	/**
	 * Taken from the "id" entry of the subMap extra; it stays null when that extra is absent and
	 * is forwarded as "id".
	 */
	private String id;
	private String projectId;
	/**
	 * Photo object id. It comes from zhuFangZP in edit mode or from bizId after an upload, is set
	 * to "" when the house row is locked, and is saved under both zhuFangZP and objId.
	 */
	private String house_photo;
	private HouseHoldInfo houseHoleInfo;
	/**
	 * Replaced by the map from the subMap extra when one is given; saveVerify adds this page's
	 * fields to it and sends it on as data_map.
	 */
	private Map<String, Object> dataMap = new HashMap<String, Object>();
	/**
	 * Pick lists keyed by field name; each list holds maps with a "key" code and a "value" label.
	 * initSublistData replaces the whole map.
	 */
	private Map<String, Object> subListMap = new HashMap<String, Object>();
	private SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd");
	/**
	 * Formats the current date as year and month only, which is the default offered by the
	 * policy-time picker.
	 */
	private SimpleDateFormat sf_2 = new SimpleDateFormat("yyyy-MM");
	
	/**
	 * These hold values read from or written to the rows. In saveVerify, has_house and
	 * house_dange_grade change from labels to codes.
	 */
	private String zhengCeXSSJ,has_house,house_build_time,house_structure,house_size,house_dange_grade;
	private boolean isCanEdit = true;//有房时，true;无房时,false;
	
	/**
	 * Request code for the photo upload screen; onActivityResult acts only on this code.
	 */
	private static final int REQUEST_TAKE_PHOTO = 1001;
	public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	this.setContentView(R.layout.fpcs_f_wfgz_house_rebulid_add1);
        this.activity = this;
        
        instance = this;
        // subMap carries an existing record, whose "id" entry names it.
        if(getIntent().getSerializableExtra("subMap") != null){
        	SerializableMap sMap = (SerializableMap)getIntent().getSerializableExtra("subMap");
            dataMap = sMap.getMap();
            this.id = StringHelper.convertToString(dataMap.get("id"));
        }
        // Once any extras are present, HouseHoldInfo is expected among them, because its PK_ID is
        // read without a null check.
        if(getIntent().getExtras() != null){
        	houseHoleInfo = (HouseHoldInfo)getIntent().getExtras().getSerializable("HouseHoldInfo");
        	bussId = houseHoleInfo.PK_ID;
        	projectId = getIntent().getExtras().getString("projectId");
        	operateType = getIntent().getExtras().getString("operateType");
        }
        initTopPanel(R.id.topPanel, "危房改造信息录入", 0, 2);  
        // The views must exist before editView fills them. initSublistData only has to run before
        // the first pick dialog opens, since the click handlers read subListMap when tapped.
        initView();
        initSublistData();
        
        // Only "edit" fills the form; any other value, or none, leaves the rows empty for new
        // input.
        if(operateType!= null && operateType.equals("edit")){//编辑情况
        	//回显信息
    		editView(dataMap);
        }
    }
	private void initView(){

		row_zhengCeXSSJ = (LinearLayout) findViewById(R.id.row_zhengCeXSSJ);
		row_zhengCeXSSJ_tv = (TextView) row_zhengCeXSSJ.findViewById(R.id.row_info);
		((TextView) row_zhengCeXSSJ.findViewById(R.id.row_name)).setText("政策享受时间");
		row_zhengCeXSSJ_tv.setHint("请选择");
		// Tapping the policy-time value opens a year-month picker whose default is the current
		// month.
		row_zhengCeXSSJ_tv.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				setDate2((TextView)v,sf_2);
			}
		});
		
		row_has_house = (LinearLayout) findViewById(R.id.row_has_house);
		row_has_house_tv = (TextView) row_has_house.findViewById(R.id.row_info);
		((TextView) row_has_house.findViewById(R.id.row_name)).setText("有无住房");
		row_has_house_tv.setHint("请选择");
		row_has_house_tv.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				List<HashMap<String,Object>> list = new ArrayList<HashMap<String,Object>>();
				//获取字典项
				list = (List<HashMap<String,Object>>)subListMap.get("youWuZF");
				// The dialog writes the chosen label into the tapped view, which then triggers the
				// text watcher below.
				setselectValueDialog(v,list);
			}
		});
		// Keeps the lock state in step with the house text; it fires for picks from the dialog and
		// also for setText calls in editView.
		row_has_house_tv.addTextChangedListener(new TextWatcher(){
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			@Override
			public void afterTextChanged(Editable s) { //当输入框内容改变时调用
				String temp = s.toString();
				if(StringHelper.isNotBlank(temp)){
					// Only the exact label "无" locks the form. "有", any other text, or an empty
					// text unlocks it.
					if(temp.equals("无")){
						isCanEdit = false;
						setEditState(false);
					}else{
						isCanEdit = true;
						setEditState(true);
					}
				}else{
					isCanEdit = true;
					setEditState(true);
				}
				
			}
		});
		 
		row_house_build_time = (LinearLayout) findViewById(R.id.row_house_build_time);
		((TextView) row_house_build_time.findViewById(R.id.row_name)).setText("建造年代");
		row_house_build_time_tv = (TextView) row_house_build_time.findViewById(R.id.row_info);
		row_house_build_time_tv.setHint("请选择");
		row_house_build_time_tv.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				List<HashMap<String,Object>> list = new ArrayList<HashMap<String,Object>>();
				//获取字典项
				list = (List<HashMap<String,Object>>)subListMap.get("jianZaoND");
				setselectValueDialog(v,list);
			}
		});
		row_house_structure = (LinearLayout) findViewById(R.id.row_house_structure);
		((TextView) row_house_structure.findViewById(R.id.row_name)).setText("住房结构");
		row_house_structure_tv = (TextView) row_house_structure.findViewById(R.id.row_info);
		row_house_structure_tv.setHint("请选择");
		row_house_structure_tv.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				List<HashMap<String,Object>> list = new ArrayList<HashMap<String,Object>>();
				//获取字典项
				list = (List<HashMap<String,Object>>)subListMap.get("zhuFangJG");
				setselectValueDialog(v,list);
			}
		});
		
		row_house_size = (LinearLayout) findViewById(R.id.row_house_size);
		((TextView) row_house_size.findViewById(R.id.row_name)).setText("住房建筑面积(平方米)");
		row_house_size_et = (EditText) row_house_size.findViewById(R.id.row_info);
		// Decimal number keyboard, limited to 12 characters; no range check is made on the value.
		row_house_size_et.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);//设置为小数类型
        (row_house_size_et).setFilters(new InputFilter[] { 
        	new InputFilter.LengthFilter(12) //最多输入12个字符 
        });
        
		row_house_dange_grade = (LinearLayout) findViewById(R.id.row_house_dange_grade);
		((TextView) row_house_dange_grade.findViewById(R.id.row_name)).setText("房屋危险性等级");
		row_house_dange_grade_tv = (TextView) row_house_dange_grade.findViewById(R.id.row_info);
		row_house_dange_grade_tv.setHint("请选择");
		(row_house_dange_grade.findViewById(R.id.row_info)).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				List<HashMap<String,Object>> list = new ArrayList<HashMap<String,Object>>();
				//获取字典项
				list = (List<HashMap<String,Object>>)subListMap.get("zhuFangWXXDJ");
				setselectValueDialog(v,list);
			}
		});
		
		row_house_photo = (LinearLayout) findViewById(R.id.row_house_photo);
		((TextView) row_house_photo.findViewById(R.id.row_name)).setText("住房照片");
		row_has_photo_tv = (TextView)row_house_photo.findViewById(R.id.row_has_pic);
		row_house_photo_tv = (LinearLayout) row_house_photo.findViewById(R.id.row_info);
		// Passes the current photo id, which may be null or empty, to the upload screen and waits
		// for its result.
		row_house_photo_tv.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Intent intent=new Intent();
				intent.putExtra("objectId", house_photo);//传照片objId
            	intent.setClass(FpcsWfgzAdd1Activity.this, FpcsWfgzPhotoUploadActivity.class);
    			startActivityForResult(intent, REQUEST_TAKE_PHOTO);
			}
		});
		// Opens the viewer without waiting for a result; the link is shown only when a photo id
		// exists.
		row_has_photo_tv.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Intent intent=new Intent();
				intent.putExtra("objectId", house_photo);//传照片objId
            	intent.setClass(activity, FpcsWfgzPhotoViewActivity.class);
    			startActivity(intent);
			}
		});
		
		nextBtn = (Button) findViewById(R.id.nextBtn);
		nextBtn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				saveVerify();
			}
		});
	}
	/**
	 * 是否无住房，设置编辑状态
	 * @param state true可编辑
	 */
	private void setEditState(boolean state) {
		// Switches clicks on or off for every input row. row_has_photo_tv is only switched off
		// here; turning it back on is left to editView and onActivityResult.
		row_zhengCeXSSJ_tv.setClickable(state);
		row_house_build_time_tv.setClickable(state);
		row_house_structure_tv.setClickable(state);
		row_house_dange_grade_tv.setClickable(state);
		row_house_photo_tv.setClickable(state);
		row_house_size_et.setEnabled(state);
		// Locking also clears every shown value and house_photo, so saveVerify then stores empty
		// strings for them while has_house keeps "无".
		if(!state){
			row_zhengCeXSSJ_tv.setText("");
			row_house_build_time_tv.setText("");
			row_house_structure_tv.setText("");
			row_house_dange_grade_tv.setText("");
			row_house_size_et.setText("");
			row_has_photo_tv.setVisibility(View.INVISIBLE);
			house_photo = "";
			row_has_photo_tv.setClickable(state);
		}
	}
	/**
	 * 回显内容
	 * @param data
	 */
	private void editView(Map<String, Object> data){
		if(data != null){
			// A missing key becomes "" rather than null, and present values are trimmed.
			zhengCeXSSJ = data.get("zhengCeXXSJ") == null? "":data.get("zhengCeXXSJ").toString().trim();
			row_zhengCeXSSJ_tv.setText(zhengCeXSSJ);
			has_house = data.get("youWuZF") == null ? "":data.get("youWuZF").toString().trim();
			if(StringHelper.isNotBlank(has_house)){
				// Stored codes map to labels: "0" to "无" and "1" to "有"; any other code is shown
				// as is. "0" locks the form, and setting "无" runs the watcher, which locks it
				// again. The rows below are filled after this lock, so they show whatever the map
				// holds while staying unclickable.
				if(has_house.equals("0")){
					has_house = "无";
					isCanEdit = false;
					setEditState(false);
				}else if(has_house.equals("1")){
					has_house = "有";
				}
				row_has_house_tv.setText(has_house);
			}
			// Build period and structure are stored as labels and shown unchanged.
			house_build_time = data.get("jianZaoND") == null? "":data.get("jianZaoND").toString().trim();
			row_house_build_time_tv.setText(house_build_time);
			house_structure = data.get("zhuFangJG") == null? "":data.get("zhuFangJG").toString().trim();
			row_house_structure_tv.setText(house_structure);
			house_size = data.get("zhuFangJZMJ") == null? "":data.get("zhuFangJZMJ").toString().trim();
			row_house_size_et.setText(house_size);
			house_dange_grade = data.get("zhuFangWXXDJ") == null? "":data.get("zhuFangWXXDJ").toString().trim();
			if(StringHelper.isNotBlank(house_dange_grade)){
				// Codes 01, 02 and 03 map to the same labels as the zhuFangWXXDJ pick list; other
				// codes are shown raw.
				if(house_dange_grade.equals("01")){
					house_dange_grade = "安全(AB级)";
				}else if(house_dange_grade.equals("02")){
					house_dange_grade = "C级";
				}else if(house_dange_grade.equals("03")){
					house_dange_grade = "D级";
				}
				row_house_dange_grade_tv.setText(house_dange_grade);
			}
			house_photo = data.get("zhuFangZP") == null? "":data.get("zhuFangZP").toString().trim();
			// The view-photo link is shown and clickable only when a photo id is present.
			if(StringHelper.isNotBlank(house_photo)){
				row_has_photo_tv.setVisibility(View.VISIBLE);
				row_has_photo_tv.setClickable(true);
			}else{
				row_has_photo_tv.setVisibility(View.INVISIBLE);
				row_has_photo_tv.setClickable(false);
			}
		}
	}
	/**
	 * 校验第一页信息，校验通过后进入下一页
	 */
	private void saveVerify(){
		// Reads the rows through findViewById on each row layout; these are the same views cached
		// in initView.
		zhengCeXSSJ = ((TextView) row_zhengCeXSSJ.findViewById(R.id.row_info)).getText().toString().trim();
		has_house = ((TextView) row_has_house.findViewById(R.id.row_info)).getText().toString().trim();
		// Reverses editView: "无" becomes "0" and "有" becomes "1"; a blank value stays blank.
		if(StringHelper.isNotBlank(has_house)){
			if(has_house.equals("无")){
				has_house = "0";
			}else if(has_house.equals("有")){
				has_house = "1";
			}
		}
		// Build period and structure are saved as their labels, not as the key the pick dialog
		// stores in the view tag.
		house_build_time = ((TextView) row_house_build_time.findViewById(R.id.row_info)).getText().toString().trim();
		house_structure = ((TextView) row_house_structure.findViewById(R.id.row_info)).getText().toString().trim();
		house_size = ((TextView) row_house_size.findViewById(R.id.row_info)).getText().toString().trim();
		house_dange_grade = ((TextView) row_house_dange_grade.findViewById(R.id.row_info)).getText().toString().trim();
		// Turns the label back into its code; for example "C级" becomes "02", and an unknown label
		// is kept as it is.
		if(StringHelper.isNotBlank(house_dange_grade)){
			if(house_dange_grade.equals("安全(AB级)")){
				house_dange_grade = "01";
			}else if(house_dange_grade.equals("C级")){
				house_dange_grade = "02";
			}else if(house_dange_grade.equals("D级")){
				house_dange_grade = "03";
			}
		}
		
		//有住房时校验必填项，无住房时不校验
		if(isCanEdit){//是否有住房
			if(StringHelper.isBlank(zhengCeXSSJ)){
				showToast("请选择政策享受时间！");
				return;
			}else if(StringHelper.isBlank(has_house)){
				showToast("请选择有无住房！");
				return;
			}else if(StringHelper.isBlank(house_build_time)){
				showToast("请选择建造年代！");
				return;
			}else if(StringHelper.isBlank(house_dange_grade)){
				showToast("请选择房屋危险性等级！");
				return;
			}
		}

		// These keys are the same ones editView reads, so a record coming back in edit mode shows
		// these values.
		dataMap.put("zhengCeXXSJ", zhengCeXSSJ);
		dataMap.put("youWuZF", has_house);
		dataMap.put("jianZaoND", house_build_time);
		dataMap.put("zhuFangJG", house_structure);
		dataMap.put("zhuFangJZMJ", house_size);
		dataMap.put("zhuFangWXXDJ", house_dange_grade);
		dataMap.put("zhuFangZP", house_photo);
		// objId carries the same photo id as zhuFangZP.
		dataMap.put("objId", house_photo);
		// Reuses the inherited intent field for the next page.
		intent = new Intent();
    	this.intent.setClass(this, FpcsWfgzAdd2Activity.class);
    	this.intent.putExtra("id", this.id);
    	this.intent.putExtra("projectId", this.projectId);
    	this.intent.putExtra("bussId", this.bussId);
    	this.intent.putExtra("operateType",operateType);
    	// Passes the lock state on to the next page.
    	this.intent.putExtra("isCanEdit", isCanEdit);
    	Bundle bundle = new Bundle();
    	bundle.putSerializable("data_map", (Serializable)dataMap );
    	bundle.putSerializable("subListMap", (Serializable) subListMap);
		intent.putExtras(bundle);
		// Started without a result and without finishing, so this page stays beneath the next one.
		startActivity(this.intent);
	}
	/**
     * 弹出listview选择框
     * @param v 事件源
     * @param list 字典项
     */
    private void setselectValueDialog(View v,final List<HashMap<String,Object>> list) {
    	// v must be a TextView; the row_info views of the pick rows are TextViews.
    	final TextView textView = (TextView) v;
		final AlertDialog dlg = new AlertDialog.Builder(FpcsWfgzAdd1Activity.this).create();
		// show() runs before setContentView, so the dialog's own layout is already installed and
		// is then replaced by the list layout.
		dlg.show();
		Window window = dlg.getWindow();
		window.setContentView(R.layout.listview_dialog_view);
		
		ListView listView = (ListView) window.findViewById(R.id.city_list);
        Button closeBtn = (Button) window.findViewById(R.id.closeBtn);
        
        closeBtn.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				dlg.cancel();
			}
        });

        // Only the "value" label of each entry is shown in the list.
        SimpleAdapter  adapter = new  SimpleAdapter(activity, list, R.layout.list_item_city,
				new String[]{"value"},
				new int[]{R.id.tv_city});
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The tapped position indexes the same list the adapter shows. For example,
				// picking "砖混结构" sets that text and stores the tag "7".
				Map<String,Object> map = list.get(position);
				textView.setText(map.get("value").toString());
				//存放字典项键值
				textView.setTag(map.get("key").toString());
				dlg.cancel();
			}
		});
     
	}
    /**
     * Same as setDate2, except that it passes picker mode 1.
     */
    private void setDate(TextView view,final SimpleDateFormat format){
    	final TextView textView = view;
    	DateTimePickerDialog dialog = new DateTimePickerDialog(activity,1,new DateTimePickerDialog.OnDateTimeSetListener(){
    		public void onDateSet(String valueText,int year,int month,int day,int hour,int minute){
    			((TextView) textView.findViewById(R.id.row_info)).setText(valueText);
    		}
        });
    	// The picker's default is the current time formatted with the given pattern.
    	dialog.setDefaultValue(format.format(new Date()));
    	dialog.show();
	}
    
    /**
     * Used by the policy-time row with sf_2, so the default is the current year and month.
     */
    private void setDate2(TextView view,final SimpleDateFormat format){
    	final TextView textView = view;
    	// findViewById on the tapped view returns that view itself, because it is the row_info
    	// view.
    	DateTimePickerDialog dialog = new DateTimePickerDialog(activity,4,new DateTimePickerDialog.OnDateTimeSetListener(){
    		public void onDateSet(String valueText,int year,int month,int day,int hour,int minute){
    			((TextView) textView.findViewById(R.id.row_info)).setText(valueText);
    		}
        });
    	dialog.setDefaultValue(format.format(new Date()));
    	dialog.show();
	}

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled result, or any other request code, leaves house_photo unchanged.
        if(resultCode==Activity.RESULT_OK){
            switch (requestCode) {
            case REQUEST_TAKE_PHOTO:
            	if(data != null){
            		// The upload screen returns the photo id under bizId; a blank id hides the
            		// view link, and house_photo keeps that value.
            		house_photo = data.getStringExtra("bizId");
            		if(StringHelper.isNotBlank(house_photo)){
            			row_has_photo_tv.setVisibility(View.VISIBLE);
            			row_has_photo_tv.setClickable(true);
            		}else{
            			row_has_photo_tv.setVisibility(View.INVISIBLE);
            			row_has_photo_tv.setClickable(false);
            		}
            	}
                break;
            }
        }
    }
    /**初始化字典项*/
    private void initSublistData(){
    	// Builds a fresh map on each call, so calling it again replaces every list.
    	subListMap = new HashMap<String, Object>();
    	List<HashMap<String,Object>> list  = null;
    	//有无住房
    	list = new ArrayList<HashMap<String,Object>>();
    	// saveVerify and editView map the 有/无 labels themselves, so only the labels of these
    	// entries affect what is saved.
    	HashMap<String,Object> temp = new HashMap<String, Object>();
    	temp.put("key", "1");
    	temp.put("value", "有");
    	list.add(temp);
    	HashMap<String,Object> temp1 = new HashMap<String, Object>();
    	temp1.put("key", "1");
    	temp1.put("value", "无");
    	list.add(temp1);
    	subListMap.put("youWuZF", list);
    	//建造年代
    	list = new ArrayList<HashMap<String,Object>>();
    	// Build period keys run from "1" to "8" in decade order, starting with before 1949.
    	HashMap<String,Object> temp2 = new HashMap<String, Object>();
    	temp2.put("key", "1");
    	temp2.put("value", "1949年以前");
    	list.add(temp2);
    	HashMap<String,Object> temp3 = new HashMap<String, Object>();
    	temp3.put("key", "2");
    	temp3.put("value", "1950-1959年");
    	list.add(temp3);
    	HashMap<String,Object> temp4 = new HashMap<String, Object>();
    	temp4.put("key", "3");
    	temp4.put("value", "1960-1969年");
    	list.add(temp4);
    	HashMap<String,Object> temp5 = new HashMap<String, Object>();
    	temp5.put("key", "4");
    	temp5.put("value", "1970-1979年");
    	list.add(temp5);
    	HashMap<String,Object> temp6 = new HashMap<String, Object>();
    	temp6.put("key", "5");
    	temp6.put("value", "1980-1989年");
    	list.add(temp6);
    	HashMap<String,Object> temp7 = new HashMap<String, Object>();
    	temp7.put("key", "6");
    	temp7.put("value", "1990-1999年");
    	list.add(temp7);
    	HashMap<String,Object> temp8 = new HashMap<String, Object>();
    	temp8.put("key", "7");
    	temp8.put("value", "2000-2009年");
    	list.add(temp8);
    	HashMap<String,Object> temp9 = new HashMap<String, Object>();
    	temp9.put("key", "8");
    	temp9.put("value", "2010-2019年");
    	list.add(temp9);
    	subListMap.put("jianZaoND", list);
    	//住房结构
    	list = new ArrayList<HashMap<String,Object>>();
    	HashMap<String,Object> temp10 = new HashMap<String, Object>();
    	temp10.put("key", "1");
    	temp10.put("value", "泥草房");
    	list.add(temp10);
    	HashMap<String,Object> temp11 = new HashMap<String, Object>();
    	temp11.put("key", "2");
    	temp11.put("value", "土窑");
    	list.add(temp11);
    	HashMap<String,Object> temp12 = new HashMap<String, Object>();
    	temp12.put("key", "3");
    	temp12.put("value", "土坯、夯土房");
    	list.add(temp12);
    	HashMap<String,Object> temp13 = new HashMap<String, Object>();
    	temp13.put("key", "4");
    	temp13.put("value", "砖、石等简易砌体结构");
    	list.add(temp13);
    	HashMap<String,Object> temp14 = new HashMap<String, Object>();
    	temp14.put("key", "5");
    	temp14.put("value", "竹木、木结构");
    	list.add(temp14);
    	HashMap<String,Object> temp15 = new HashMap<String, Object>();
    	temp15.put("key", "6");
    	temp15.put("value", "砖木、石木、土木结构");
    	list.add(temp15);
    	HashMap<String,Object> temp16 = new HashMap<String, Object>();
    	temp16.put("key", "7");
    	temp16.put("value", "砖混结构");
    	list.add(temp16);
    	HashMap<String,Object> temp17 = new HashMap<String, Object>();
    	temp17.put("key", "8");
    	temp17.put("value", "钢筋混凝土结构");
    	list.add(temp17);
    	HashMap<String,Object> temp18 = new HashMap<String, Object>();
    	temp18.put("key", "9");
    	temp18.put("value", "轻钢结构");
    	list.add(temp18);
    	HashMap<String,Object> temp19 = new HashMap<String, Object>();
    	temp19.put("key", "10");
    	temp19.put("value", "其他结构");
    	list.add(temp19);
    	subListMap.put("zhuFangJG", list);
    	//房屋危险性等级
    	list = new ArrayList<HashMap<String,Object>>();
    	// These keys are the codes that editView and saveVerify translate to and from labels.
    	HashMap<String,Object> temp20 = new HashMap<String, Object>();
    	temp20.put("key", "01");
    	temp20.put("value", "安全(AB级)");
    	list.add(temp20);
    	HashMap<String,Object> temp21 = new HashMap<String, Object>();
    	temp21.put("key", "02");
    	temp21.put("value", "C级");
    	list.add(temp21);
    	HashMap<String,Object> temp36 = new HashMap<String, Object>();
    	temp36.put("key", "03");
    	temp36.put("value", "D级");
    	list.add(temp36);
    	subListMap.put("zhuFangWXXDJ", list);
    	// No row on this page opens this yes/no list, with keys "1" and "0"; it reaches the next
    	// page inside subListMap.
    	list = new ArrayList<HashMap<String,Object>>();
    	HashMap<String,Object> temp22 = new HashMap<String, Object>();
    	temp22.put("key", "1");
    	temp22.put("value", "是");
    	list.add(temp22);
    	HashMap<String,Object> temp23 = new HashMap<String, Object>();
    	temp23.put("key", "0");
    	temp23.put("value", "否");
    	list.add(temp23);
    	subListMap.put("isWTXDK", list);
	}
    /**
	 * 根据业务ID主键获取字典项
	 */
	private class getDicValsList extends AsyncTask<String, Integer, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			//加载菊花
			progressDialog = CustomProgressDialog.show(activity, "",
					"数据初始化,请稍候...", true);
		}
		
		@Override
		protected String doInBackground(String... arg0) {
			// "000" means success and "001" means the call threw; onPostExecute checks these
			// codes.
			String reVal = "000";
			try {
				FamilyClient client = new FamilyClient();
				// The reply is stored in the inherited resMap field.
				resMap = client.getDictVals(projectId, bussId);
			} catch (Exception e) {
				e.printStackTrace();
				reVal = "001";
			}
			return reVal;
		}
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			try {
				// Only "000" rebuilds the lists; on "001" the task just closes the dialog.
				if (result.equals("000")) {
					//初始化字典项
			    	initSublistData();
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				//关闭菊花
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
			}
		}
	}

}
