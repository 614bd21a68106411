/*
 * Runs a form for entering or editing a household's labour-training record. onCreate reads the
 * record, code-to-label maps and option lists from the intent. In "edit" mode editView fills the
 * fields and turns stored codes back into labels. Each of the four choice fields opens
 * ListDialAlert, which puts the chosen item's "text" in the view and its "key" in the view's tag.
 * verifyMessage copies tags and typed text into dataMap, serialises it to JSON and starts
 * AsySaveInfo, which calls FamilyClient.saveFamilyFpcs off the UI thread and on success finishes
 * this screen and LdlpxActivity.instance.
 */
package com.bribetor.jzfp.ui.fpcs.family;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.bribetor.jzfp.adapter.FPTypeListAdapter;
import com.bribetor.jzfp.client.family.FamilyClient;
import com.bribetor.jzfp.lxx.R;
import com.bribetor.jzfp.model.HouseHoldInfo;
import com.bribetor.jzfp.model.SerializableMap;
import com.bribetor.jzfp.ui.BaseActivity;
import com.bribetor.jzfp.utils.Cache;
import com.bribetor.jzfp.utils.JSONUtil;
import com.bribetor.jzfp.utils.StringHelper;
import com.bribetor.jzfp.utils.ToastUtil;
import com.bribetor.jzfp.view.CustomProgressDialog;

import io.vov.utils.StringUtils;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class LdlpxSaveActivity extends BaseActivity{
	/**
	 * Holds the most recently created instance; AsySaveInfo.onPostExecute finishes the screen
	 * through it after a successful save.
	 */
	public static Activity instance;
	/**
	 * For each of these four choice views, the visible text is the option label and the tag is the
	 * option code that gets saved.
	 */
	private TextView	textViewldlpxQZQK,textViewlpxJYQX,textViewlpxSFJY,textViewlpxWGSJ;
	private EditText	editTextlpxSRQK,editTextlpxBZ,editTextreportUser,editTextreportPhone;
	private Button    buttonsave;
	String			strldlpxQZQK,strldlpxJYQX,strldlpxSFJY,strldlpxWGSJ,strldlpxSRQK,strldlpxBZ,strReportuser,strReportphone;
	/**
	 * Each choice field has a list of option maps with "text" and "key" entries, shown in the
	 * picker dialog, and a map from stored code to label, used by editView to show a saved
	 * record's label.
	 */
	List<Map<String, Object>> selectListquZhengQK = new ArrayList<Map<String, Object>>();
	Map<String, Object>quZhengQKMapV = new HashMap<String, Object>();
	List<Map<String, Object>> selectListjiuYeQX = new ArrayList<Map<String, Object>>();
	Map<String, Object>jiuYeQXMapV = new HashMap<String, Object>();
	List<Map<String, Object>> selectListnianWuGSJ = new ArrayList<Map<String, Object>>();
	Map<String, Object>nianWuGSJMapV = new HashMap<String, Object>();
	List<Map<String, Object>> selectListldlpxxb = new ArrayList<Map<String, Object>>();
	Map<String, Object>tldlpxxbMapV = new HashMap<String, Object>();
	List<Map<String, Object>> selectListsfjy = new ArrayList<Map<String, Object>>();
	Map<String, Object>sfjyMapV = new HashMap<String, Object>();

	/**
	 * Written by doInBackground on the worker thread and read afterwards in onPostExecute on the
	 * UI thread.
	 */
	private Map<String, Object> saveResult;
	private Map<String, Object> xialaResult;
	private HouseHoldInfo houseHoleInfo;
	private Map<String,Object> dataMap;
	private FPTypeListAdapter   typeAdapter;
	/**
	 * Only the value "edit" triggers editView; any other value or null leaves the form empty apart
	 * from the reporter name.
	 */
	private String operateType;
	private String id;
	private String bussId;
	private String projectId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fpcs_f_ldlpx_save);
        instance = this;
        this.initTopPanel(R.id.topPanel, "劳动力培训信息录入", 0, 2);
        // The record under edit comes in as "subMap"; its map becomes dataMap, and its "id" is
        // sent with the save.
        if(this.getIntent().getSerializableExtra("subMap")!=null){
			SerializableMap sMap = (SerializableMap)this.getIntent().getSerializableExtra("subMap");
			dataMap = sMap.getMap();
			id = StringHelper.convertToString(dataMap.get("id"));
		}
        if(this.getIntent().getSerializableExtra("quZhengQK")!=null){
			SerializableMap sMap = (SerializableMap)this.getIntent().getSerializableExtra("quZhengQK");
			quZhengQKMapV = sMap.getMap();
		}
        if(this.getIntent().getSerializableExtra("jiuYeQX")!=null){
			SerializableMap sMap = (SerializableMap)this.getIntent().getSerializableExtra("jiuYeQX");
			jiuYeQXMapV = sMap.getMap();
		}
        if(this.getIntent().getSerializableExtra("nianWuGSJ")!=null){
			SerializableMap sMap = (SerializableMap)this.getIntent().getSerializableExtra("nianWuGSJ");
			nianWuGSJMapV = sMap.getMap();
		}
        if(this.getIntent().getSerializableExtra("sfjy")!=null){
			SerializableMap sMap = (SerializableMap)this.getIntent().getSerializableExtra("sfjy");
			sfjyMapV = sMap.getMap();
		}
        if(this.getIntent().getExtras()!=null){
   		 operateType = this.getIntent().getExtras().getString("operateType");
   		 bussId = this.getIntent().getExtras().getString("bussId");
   		 projectId = this.getIntent().getExtras().getString("projectId");
   	 }
        // initView must run before editView, because editView writes into the views that initView
        // looks up.
        initView();
        if(operateType!=null&&operateType.equals("edit")){
			editView(dataMap);
		}
    }
    /**
	 * 初始化数据
	 */
	public void initView(){
		//主标题加黑
		TextView foundTextView  = (TextView) this.findViewById(R.id.fpcs_f_ldlpx_xzpxcx_fount);
		//设置字体加粗
		foundTextView.getPaint().setFakeBoldText(true);
		// When the extras are present, the option lists from the intent replace the empty default
		// lists.
		if(this.getIntent().getExtras() != null){
			//获得下拉选项列表
			selectListquZhengQK=(ArrayList<Map<String, Object>>)this.getIntent().getSerializableExtra("selectListquZhengQK");	
			selectListjiuYeQX=(ArrayList<Map<String, Object>>)this.getIntent().getSerializableExtra("selectListjiuYeQX");	
			selectListnianWuGSJ=(ArrayList<Map<String, Object>>)this.getIntent().getSerializableExtra("selectListnianWuGSJ");	
			selectListsfjy=(ArrayList<Map<String, Object>>)this.getIntent().getSerializableExtra("selectListsfjy");	
			projectId = this.getIntent().getExtras().getString("projectId");

		}
		
		textViewldlpxQZQK = (TextView)this.findViewById(R.id.ldlpx_qzqk_textview);
		textViewldlpxQZQK.setOnClickListener(new ldlpxListener());
		textViewlpxJYQX = (TextView)this.findViewById(R.id.ldlpx_jyfx_textview); 
		textViewlpxJYQX.setOnClickListener(new ldlpxListener());
		textViewlpxSFJY = (TextView)this.findViewById(R.id.ldlpx_sfjy_textview); 
		textViewlpxSFJY.setOnClickListener(new ldlpxListener());
		textViewlpxWGSJ = (TextView)this.findViewById(R.id.ldlpx_nwgsj_textview);
		textViewlpxWGSJ.setOnClickListener(new ldlpxListener());
		editTextlpxSRQK = (EditText)this.findViewById(R.id.ldlpx_srqk_edittext);
		
		editTextlpxBZ = (EditText)this.findViewById(R.id.ldlpx_bz_edittext);
		editTextreportPhone=(EditText)this.findViewById(R.id.ldlpx_reportPhone);
		editTextreportUser=(EditText)this.findViewById(R.id.ldlpx_reportUser);
		// The reporter defaults to the logged-in user name; editView may replace it with the
		// record's own reporter.
		editTextreportUser.setText(Cache.USER_NAME);
		buttonsave=(Button)this.findViewById(R.id.save_ldlpx_save);
		buttonsave.setOnClickListener(new View.OnClickListener(){
			
			public void onClick(View v) {
				verifyMessage();
			}
			
		});
	}
	
	public void initMap(Map<String, Object> map) {
		
	}
	@SuppressLint("NewApi")
	private void initEditText(TextView t) {
        int inputType = InputType.TYPE_TEXT_FLAG_MULTI_LINE;  
        t.setRawInputType(inputType);  
        t.setTextIsSelectable(true); 
        InputMethodManager imm = (InputMethodManager )getSystemService(this.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
	}
	
	/**
	 * Shows a dialog listing the maps in list. The layout is put into the dialog window after
	 * show(), and each call creates a new adapter that replaces typeAdapter. Tapping an item
	 * writes its "text" into t and its "key" into t's tag, then closes the dialog. Each item must
	 * be a map with non-null "text" and "key" entries, since both are read with toString().
	 */
	private void ListDialAlert(final TextView t, final List list) {
	      final AlertDialog dlg = new AlertDialog.Builder(this).create();
	      dlg.show();
	      Window window = dlg.getWindow();
	      window.setContentView(R.layout.listview_dialog_view);
	      ListView  cityListView = (ListView)window.findViewById(R.id.city_list);
	      Button closeButton = (Button)window.findViewById(R.id.closeBtn);
	      closeButton.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				dlg.cancel();
			}
	      });
	      typeAdapter = new FPTypeListAdapter(this, list);
	      cityListView.setAdapter(typeAdapter);
	      cityListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
	      public void onItemClick(AdapterView<?> parent, View view, 
	    		  int position,long id) {
	          Map<String, Object> map = (Map<String, Object>)list.get(position);
	          t.setText(map.get("text").toString());
	          t.setTag(map.get("key").toString());
			  dlg.cancel();
			}
	      });
	}
	

	/**
	 * Collects the form into dataMap and starts the save. Only the reporter name is required: if
	 * it is empty, a toast is shown and no request is sent. The choice fields and free text may
	 * all be empty.
	 */
	protected  void verifyMessage(){
	   	strldlpxQZQK =StringHelper.convertToString(textViewldlpxQZQK.getTag());
	   	strldlpxJYQX =StringHelper.convertToString(textViewlpxJYQX.getTag());
	   	strldlpxSFJY =StringHelper.convertToString(textViewlpxSFJY.getTag());
	   	strldlpxWGSJ =StringHelper.convertToString(textViewlpxWGSJ.getTag());
	   	strldlpxSRQK =StringHelper.convertToString(editTextlpxSRQK.getText());
	   	strldlpxBZ =StringHelper.convertToString(editTextlpxBZ.getText());
	   	strReportphone=StringHelper.convertToString(editTextreportPhone.getText());
	   	strReportuser=StringHelper.convertToString(editTextreportUser.getText());

      	// These puts overwrite the loaded record's values but keep any other entries, such as
      	// "id", so they are sent in the JSON as well. Reporter name and phone are passed to the
      	// request separately rather than through dataMap.
      	dataMap.put("quZhengQK", strldlpxQZQK);
      	dataMap.put("isJiuY", strldlpxSFJY);
      	dataMap.put("jiuYeQX", strldlpxJYQX);
      	dataMap.put("nianWuGSJ", strldlpxWGSJ);
      	dataMap.put("shouRuQK", strldlpxSRQK);
      	dataMap.put("beiZhu", strldlpxBZ);
      	if(!strReportuser.equals("")){
      		String dataInfo = JSONUtil.writeMapJSON(dataMap); 
      		
      		// The "" argument is ignored by doInBackground.
      		new AsySaveInfo(id,bussId,projectId,strReportuser,strReportphone,dataInfo).execute("");
      	}else {
      		showToast("填表责任人不能为空！");
      	}
	}
	/**
	 * Fills the form from a saved record. For each choice field with a non-blank code, the label
	 * is looked up in that field's code-to-label map and the code goes into the tag. For example,
	 * a stored quZhengQK of "2" shows quZhengQKMapV's label for "2" and keeps "2" as the tag, so
	 * saving without a change sends "2" again.
	 */
	private void editView(Map<String,Object>m){
		strldlpxQZQK = StringHelper.convertToString(m.get("quZhengQK"));	
		strldlpxSFJY = StringHelper.convertToString(m.get("isJiuY"));//就业
		strldlpxJYQX = StringHelper.convertToString(m.get("jiuYeQX"));
		strldlpxWGSJ = StringHelper.convertToString(m.get("nianWuGSJ"));
		strldlpxSRQK = StringHelper.convertToString(m.get("shouRuQK"));
		strldlpxBZ = StringHelper.convertToString(m.get("beiZhu"));
		
		strReportphone = StringHelper.convertToString(m.get("reportPhone"));
		strReportuser = StringHelper.convertToString(m.get("reportUser"));
		
		editTextlpxSRQK.setText(strldlpxSRQK);
		editTextlpxBZ.setText(strldlpxBZ);
		
		editTextreportPhone.setText(strReportphone);
		// An empty stored reporter falls back to the logged-in user name.
		editTextreportUser.setText(strReportuser.equals("")?Cache.USER_NAME:strReportuser);
		editTextreportPhone.setText(strReportphone);
		
		// A blank code leaves the view unset, so its tag stays null unless the user picks an
		// option.
		if(!StringUtils.isBlank(strldlpxQZQK)){
	    	textViewldlpxQZQK.setText(StringHelper.convertToString(quZhengQKMapV.get(strldlpxQZQK )));
	    	textViewldlpxQZQK.setTag(strldlpxQZQK );
		}
		if(!StringUtils.isBlank(strldlpxSFJY)){
	    	textViewlpxSFJY.setText(StringHelper.convertToString(sfjyMapV.get(strldlpxSFJY )));
	    	textViewlpxSFJY.setTag(strldlpxSFJY );
		}
		if(!StringUtils.isBlank(strldlpxJYQX)){
	    	textViewlpxJYQX.setTag(strldlpxJYQX);
	    	textViewlpxJYQX.setText(StringHelper.convertToString(jiuYeQXMapV.get(strldlpxJYQX )));
		}
    	if(!StringUtils.isBlank(strldlpxWGSJ)){
    		textViewlpxWGSJ.setTag(strldlpxWGSJ);
    		textViewlpxWGSJ.setText(StringHelper.convertToString(nianWuGSJMapV.get(strldlpxWGSJ )));
    	}
	}
    
	@SuppressWarnings("unchecked")
	private class ldlpxListener  implements View.OnClickListener{

		public void onClick(View v) {
			
			// Dispatches on the tapped view's id, pairing each choice view with its own option
			// list.
			switch (v.getId()) {
			case R.id.ldlpx_qzqk_textview :
				initEditText(textViewldlpxQZQK);
			    ListDialAlert(textViewldlpxQZQK,selectListquZhengQK);
				break;
			case R.id.ldlpx_jyfx_textview :
				initEditText(textViewlpxJYQX);
	            ListDialAlert(textViewlpxJYQX,selectListjiuYeQX);
				break;
			case R.id.ldlpx_sfjy_textview :
				initEditText(textViewlpxSFJY);
	            ListDialAlert(textViewlpxSFJY,selectListsfjy);
				break;
			case R.id.ldlpx_nwgsj_textview :
				initEditText(textViewlpxWGSJ);
	            ListDialAlert(textViewlpxWGSJ,selectListnianWuGSJ);
				break;
			}
		}
		
	}
	/**
	 * 保存数据
	 */
	private class AsySaveInfo extends AsyncTask<String, Integer, String> {
		/**
		 * These fields hold the form values as they were when the save was tapped; later edits to
		 * the form do not affect this request.
		 */
		private String id;
		private String bussId;
		private String projectId;
		private String reportUser;
		private String reportPhone;
		private String dataInfo;
		private String type;
		
		public AsySaveInfo(String id,String bussId,String projectId,String reportUser,String reportPhone,String dataInfo){
			this.id = id;
			this.bussId = bussId;
			this.projectId = projectId;
			this.reportUser = reportUser;
			this.reportPhone = reportPhone;
			this.dataInfo = dataInfo;
		}

		@Override
		protected void onPreExecute() {
			// The progress dialog opens before the request starts, and every branch of
			// onPostExecute that does not throw dismisses it.
			progressDialog  = CustomProgressDialog.show(activity, "", "数据提交中,请稍候...", true);
			super.onPreExecute();
		}
		

		
		@Override
		protected String doInBackground(String... params) {
			// "000" here means only that the client call returned without throwing; the server's
			// own outcome is checked in onPostExecute through saveResult's resCode.
			String result = "";
			try{
				FamilyClient  client  =  new  FamilyClient();
				saveResult = client.saveFamilyFpcs(id,bussId,projectId,reportUser,reportPhone,dataInfo);
				result = "000";
			}catch(Exception e){
				e.printStackTrace();
				result = "001";
			}
			return result;
		}
		//运行到结束时
		@Override 
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			try { 
				 // When the call threw ("001"), progressDialog is dismissed and a failure
				 // toast is shown.
				 if(result.equals("000")){
					 ToastUtil toast = new ToastUtil(activity);
					 // A save counts as successful only when the response map's "resCode" is
					 // "000"; a null result or any other code shows the failure toast.
					 if(saveResult!=null&&"000".equals(saveResult.get("resCode"))){
						 toast.setText("保存成功");
						 if(progressDialog!=null)
							 progressDialog.dismiss();
						 // Besides this screen, the screen held in LdlpxActivity.instance is also
						 // finished.
						 LdlpxActivity.instance.finish();
						 instance.finish();
					 }else{
						 toast.setText("保存失败");
						 if(progressDialog!=null)
							 progressDialog.dismiss();	
					 }
					 toast.showToast(4000);
				 }else{
					 if(progressDialog!=null)
						 progressDialog.dismiss();
					 showToast("保存失败");
				 }
			}  catch (Exception e) {   
				e.printStackTrace();
			} 
		}
	}
	/**
	 * Compares keys in natural String order.
	 */
	public class MapKeyComparator implements Comparator<String>{
	    public int compare(String str1, String str2) 
	    {
			return str1.compareTo(str2);
	    }
	}
	/**
	 * Returns null for null or empty input; otherwise returns a new TreeMap holding the same
	 * entries ordered by key. For example, keys "b" and "a" come back iterated as "a", "b".
	 */
	public  Map<String, Object> sortMapByKey(Map<String, Object> map) {
        if (map == null || map.isEmpty()) {
            return null;
        }
        Map<String, Object> sortMap = new TreeMap<String, Object>(
                new MapKeyComparator());
        sortMap.putAll(map);
        return sortMap;
    }

}
