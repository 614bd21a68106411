/*
 * Provides an Android screen for entering or editing a household's drinking-water record, with
 * four picker text views, three typed number fields and reporter name and phone. onCreate reads
 * the record map, code-to-label maps and option lists from the intent, builds the views, and in
 * "edit" mode fills them from the record. Each picker opens a list dialog that shows the chosen
 * item's "text" and stores its "key" as the view's tag. The first two pickers also show, hide and
 * clear the dependent input rows. Saving copies tags and typed text back into the record, sends it
 * as JSON from an AsyncTask, and on success finishes this screen and the one held in
 * FpcyYsanqActivity.instance.
 */
package com.bribetor.jzfp.ui.fpcs.family;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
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

public class FpcyYsanqSaveActivity extends BaseActivity {
	private Button  buttonsave;
	private LinearLayout linearLayoutgsfsxz;
	private LinearLayout linearLayoutsjdun;
	private LinearLayout  linearLayoutsjren;
	private LinearLayout  linearLayoutsjhu;
	private TextView textViewgsfs;
	private TextView textViewsfsqfs;
	private TextView textViewwdjjysaq;
	private TextView textViewzlsrh;
	private EditText editTextsjdun;
	private EditText editTextsjren;
	private EditText editTextsjhu;
	private FPTypeListAdapter typeAdapter;
    private HouseHoldInfo houseHoleInfo;
    private EditText reportPhoneText;
    private EditText reportUserText;
    private String operateType;
	/**
	 * Reporter phone and name, filled either by editView from the record or by verifyMessage from
	 * the two edit fields.
	 */
	String strReportphone;
	String strReportuser ;
    /**
     * Option lists for the pickers; each entry is a map whose "text" is shown and whose "key"
     * becomes the picked view's tag. initView replaces them with the lists passed in the intent.
     */
    List<Map<String,Object>> selectListGSFS = new ArrayList<Map<String,Object>>();
    List<Map<String,Object>> selectListSFSQFS = new ArrayList<Map<String,Object>>();
    List<Map<String,Object>> selectListWDJJYSAQ = new ArrayList<Map<String,Object>>();
	/**
	 * Code-to-label maps used only by editView, so a stored code such as "2" is shown as its label
	 * rather than as the raw code.
	 */
	Map<String, Object> xianZhuangGSFSMapV =new HashMap<String, Object>();
	Map<String, Object> xianZhuangSFSQFSMapV =new HashMap<String, Object>();
	/**
	 * Snapshot of the current selections and typed values; strXzSJNIAN holds the text of the
	 * editTextsjhu field and is stored under "chengXiaoSJHU".
	 */
	String strXzGsfs;
	String strXzSfsqfs;
	String strXzisWdjjysaq;
	String strXzisZlsrh;
	String strXzSJDUN;
	String strXzSJREN;
	String strXzSJNIAN;
	private String id;
	/**
	 * Record from the "subMap" extra; verifyMessage writes the form values into this same map, so
	 * every other entry it holds is sent back unchanged.
	 */
	private Map<String,Object> dataMap;
	private String bussId;
	private String projectId;
	private Map<String,Object> xialaResult;
	/**
	 * Server response written by the background save thread and read in onPostExecute, where a
	 * "resCode" of "000" counts as success.
	 */
	private Map<String,Object> saveResult;
	/**
	 * Static handle set in onCreate so the save task can finish this screen after a successful
	 * save.
	 */
	public static Activity instance = null;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fpcs_f_ysaq_save);
		instance = this;
		initTopPanel(R.id.topPanel, "饮水安全", 0,2 );

		// The record is optional in the intent; when present, its "id" entry identifies the record
		// for the save call.
		if(getIntent().getSerializableExtra("subMap")!=null)
		{
			dataMap = (Map<String,Object>)((SerializableMap)getIntent().getSerializableExtra("subMap")).getMap();
			id = StringHelper.convertToString(dataMap.get("id"));
		}
		if(getIntent().getSerializableExtra("xianZhuangGSFSMapV")!=null)
		{
			xianZhuangGSFSMapV = (Map<String,Object>)((SerializableMap)getIntent().getSerializableExtra("xianZhuangGSFSMapV")).getMap();
		}
		if(getIntent().getSerializableExtra("xianZhuangSFSQFSMapV")!=null)
		{
			xianZhuangSFSQFSMapV = (Map<String,Object>)((SerializableMap)getIntent().getSerializableExtra("xianZhuangSFSQFSMapV")).getMap();
		}
		if(getIntent().getExtras()!=null){
			operateType = getIntent().getExtras().getString("operateType");
			bussId = getIntent().getExtras().getString("bussId");
			projectId = getIntent().getExtras().getString("projectId");
		}
		initView();
		// editView runs after initView because it writes into the views that initView looks up.
		if (operateType != null && operateType.equals("edit")) {
			editView(dataMap);
		}
	}
	public void initView(){
		//页面样式
		TextView textView_fount = (TextView)findViewById(R.id.fpcs_f_ysaq_xzfpxz_fount);
		textView_fount.getPaint().setFakeBoldText(true);
		
		if(getIntent().getExtras()!=null){
			// Lists from the intent replace the initial empty lists that the picker listeners pass
			// to the dialogs.
			selectListGSFS = (ArrayList<Map<String, Object>>)	getIntent().getSerializableExtra("selectListGSFS");
			selectListSFSQFS =(ArrayList<Map<String, Object>>)	getIntent().getSerializableExtra("selectListSFSQFS");
			selectListWDJJYSAQ = (ArrayList<Map<String, Object>>) getIntent().getSerializableExtra("selectListWDJJYSAQ");
			projectId = getIntent().getExtras().getString("projectId");
		}
		
		 textViewgsfs = (TextView) findViewById(R.id.ysaq_cxgsfs_textview);
		 textViewgsfs.setOnClickListener(new gsfsListener());
		textViewsfsqfs = (TextView) findViewById(R.id.ysaq_cxsfsqfs_textview);
		 textViewsfsqfs.setOnClickListener(new sfsqfsListener());
		textViewwdjjysaq = (TextView) findViewById(R.id.ysaq_cxwdjjysaq_textview);
		 textViewwdjjysaq.setOnClickListener(new wdjjysaqListener());
		textViewzlsrh = (TextView) findViewById(R.id.ysaq_cxzlsrh_textview);
		 textViewzlsrh.setOnClickListener(new zlsruListener());
		linearLayoutgsfsxz = (LinearLayout) findViewById(R.id.ysaq_public_gsfscx);
		linearLayoutsjdun = (LinearLayout) findViewById(R.id.ysaq_sjdun_lincx);
		linearLayoutsjren= (LinearLayout) findViewById(R.id.ysaq_sjren_lincx);
		linearLayoutsjhu = (LinearLayout) findViewById(R.id.ysaq_sjhu_lincx);
		editTextsjdun = (EditText) findViewById(R.id.ysaq_cxsjdun_edittext);
		editTextsjren = (EditText) findViewById(R.id.ysaq_cxsjren_edittext);
		editTextsjhu = (EditText) findViewById(R.id.ysaq_cxsjhu_edittext);
		reportPhoneText = (EditText) findViewById(R.id.ysaq_reportPhone);
		reportUserText = (EditText) findViewById(R.id.ysaq_reportUser);
		// The reporter defaults to the cached user name; editView may later overwrite it with the
		// stored reporter.
		reportUserText.setText(Cache.USER_NAME);
		buttonsave = (Button)findViewById(R.id.save_ysaq_save);
		 buttonsave.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				verifyMessage();
			}
		});
	}
	public void initMap(Map<String,Object> xialaMap){
	}
	@SuppressLint("NewApi")
	private void initEditText(TextView  spview) {
		spview.setRawInputType(InputType.TYPE_TEXT_FLAG_MULTI_LINE);
		spview.setTextIsSelectable(true);
		//不允许弹出输入
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
	}
	/**
	 * Picker for the first field. Keys "1" and "2" reveal the linearLayoutgsfsxz block, and the
	 * three number rows too when the sfsqfs picker still has no text. Any other key clears the
	 * three numbers and the sfsqfs tag and text, then hides the block. For example, picking key
	 * "3" means verifyMessage later saves empty strings for chengXiaoSFSQFS and all three numbers.
	 */
	private void gsfsListDialAlert(final TextView edit, final List list) {
		 final AlertDialog dlg = new AlertDialog.Builder(this).create();
		 dlg.show();
		 Window window = dlg.getWindow();
		 // 设置布局
		 window.setContentView(R.layout.listview_dialog_view);
		 ListView cityListView = (ListView) window.findViewById(R.id.city_list);
		 Button cancel = (Button) window.findViewById(R.id.closeBtn);
		 cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dlg.cancel();
			}
		});

		 // A new adapter is built on each open, so typeAdapter always refers to the dialog opened
		 // last.
		 typeAdapter = new FPTypeListAdapter(this,list);
		 cityListView.setAdapter(typeAdapter);
		 cityListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Each list item must carry both "text" and "key"; both are turned into strings
				// before being stored.
				Map map = (Map) list.get(position);
				edit.setText(map.get("text").toString());
				edit.setTag(map.get("key").toString());
				if(edit.getTag().equals("1")||edit.getTag().equals("2")) {
					linearLayoutgsfsxz.setVisibility(View.VISIBLE);
					if(StringUtils.isBlank(StringHelper.convertToString(textViewsfsqfs.getText()))) {
						linearLayoutsjdun.setVisibility(View.VISIBLE);
						linearLayoutsjren.setVisibility(View.VISIBLE);
						linearLayoutsjhu.setVisibility(View.VISIBLE);
					}
				}else{
					editTextsjdun.setText("");
					editTextsjren.setText("");
					editTextsjhu.setText("");
					textViewsfsqfs.setTag("");
					textViewsfsqfs.setText("");
					linearLayoutgsfsxz.setVisibility(View.GONE);
				}
				dlg.cancel();
			}
		});
	}
	/**
	 * Picker for the sfsqfs field. Keys "1", "2" and "3" each show exactly one number row (dun,
	 * ren, hu in that order) and clear the other two, so only one number is saved. Key "4" hides
	 * and clears all three, and any other key leaves the rows as they were. For example, key "2"
	 * shows only the ren row and empties dun and hu.
	 */
	private void sfsqfsListDialAlert(final TextView edit, final List list) {
		 final AlertDialog dlg = new AlertDialog.Builder(this).create();
		 dlg.show();
		 Window window = dlg.getWindow();
		 // 设置布局
		 window.setContentView(R.layout.listview_dialog_view);
		 ListView cityListView = (ListView) window.findViewById(R.id.city_list);
		 Button cancel = (Button) window.findViewById(R.id.closeBtn);
		 cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dlg.cancel();
			}
		});
		 
		 typeAdapter = new FPTypeListAdapter(this,list);
		 cityListView.setAdapter(typeAdapter);
		 cityListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Map map = (Map) list.get(position);
				edit.setText(map.get("text").toString());
				edit.setTag(map.get("key").toString());
				if(edit.getTag().equals("1")){
					linearLayoutsjdun.setVisibility(View.VISIBLE);
					linearLayoutsjren.setVisibility(View.GONE);
					linearLayoutsjhu.setVisibility(View.GONE);
					editTextsjren.setText("");
					editTextsjhu.setText("");
				}else if(edit.getTag().equals("2")){
					linearLayoutsjdun.setVisibility(View.GONE);
					linearLayoutsjren.setVisibility(View.VISIBLE);
					linearLayoutsjhu.setVisibility(View.GONE);
					editTextsjdun.setText("");
					editTextsjhu.setText("");
				}else if(edit.getTag().equals("3")){
					linearLayoutsjdun.setVisibility(View.GONE);
					linearLayoutsjren.setVisibility(View.GONE);
					linearLayoutsjhu.setVisibility(View.VISIBLE);
					editTextsjdun.setText("");
					editTextsjren.setText("");
				}else if(edit.getTag().equals("4")){ 
					linearLayoutsjdun.setVisibility(View.GONE);
					linearLayoutsjren.setVisibility(View.GONE);
					linearLayoutsjhu.setVisibility(View.GONE);
					editTextsjdun.setText("");
					editTextsjren.setText("");
					editTextsjhu.setText("");
				}

				dlg.cancel();
			}
		});
	}
	/**
	 * Plain picker with no side effects on other views; both yes/no fields use it with
	 * selectListWDJJYSAQ.
	 */
	private void ListDialAlert(final TextView edit, final List list) {
		 final AlertDialog dlg = new AlertDialog.Builder(this).create();
		 dlg.show();
		 Window window = dlg.getWindow();
		 // 设置布局
		 window.setContentView(R.layout.listview_dialog_view);
		 ListView cityListView = (ListView) window.findViewById(R.id.city_list);
		 Button cancel = (Button) window.findViewById(R.id.closeBtn);
		 cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dlg.cancel();
			}
		});

		 typeAdapter = new FPTypeListAdapter(this,list);
		 cityListView.setAdapter(typeAdapter);
		 cityListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Map map = (Map) list.get(position);
				edit.setText(map.get("text").toString());
				edit.setTag(map.get("key").toString());
				dlg.cancel();
			}
		});
	}
	/**
	 * 验证数据
	 */
	protected void verifyMessage() {
		strXzGsfs = StringHelper.convertToString(textViewgsfs.getTag());
		strXzSfsqfs = StringHelper.convertToString(textViewsfsqfs.getTag());
		strXzisWdjjysaq = StringHelper.convertToString(textViewwdjjysaq.getTag());
		strXzisZlsrh = StringHelper.convertToString(textViewzlsrh.getTag());
		strXzSJDUN = StringHelper.convertToString(editTextsjdun.getText());
		strXzSJREN = StringHelper.convertToString(editTextsjren.getText());
		strXzSJNIAN = StringHelper.convertToString(editTextsjhu.getText());
		strReportphone = StringHelper.convertToString(reportPhoneText.getText());
		strReportuser = StringHelper.convertToString(reportUserText.getText());
		dataMap.put("chengXiaoGSFS", strXzGsfs);
		dataMap.put("isChengXiaoZLSRH", strXzisZlsrh);
		dataMap.put("chengXiaoSFSQFS", strXzSfsqfs);
		dataMap.put("chengXiaoSJDUN", strXzSJDUN);
		dataMap.put("chengXiaoSJREN", strXzSJREN);
		dataMap.put("chengXiaoSJHU", strXzSJNIAN);
		dataMap.put("isChengXiaoWDJJYSAQ", strXzisWdjjysaq);
		dataMap.put("chengXiaoSJHU", strXzSJNIAN);
		dataMap.put("isChengXiaoWDJJYSAQ", strXzisWdjjysaq);


		// The reporter name is the only field checked; the record has already been updated above
		// even when this check fails and nothing is sent.
		if (!strReportuser.equals("")) {
			// The whole record is serialised, including entries this screen never edits.
			String dataInfo = JSONUtil.writeMapJSON(dataMap);
			new AsySaveInfo(id, bussId, projectId, strReportuser, strReportphone, dataInfo).execute("");
		} else {
			showToast("填表责任人不能为空！");
		}
	}
	/**
	 * Background save; the constructor takes a copy of the request values so later edits to the
	 * form do not change the request in flight.
	 */
	private class AsySaveInfo extends AsyncTask<String, Integer, String> {
		private String id;
		private String bussId;
		private String projectId;
		private String reportUser;
		private String reportPhone;
		private String dataInfo;
		private String type;
		public AsySaveInfo(String id, String bussId, String projectId, String reportUser, String reportPhone, String dataInfo) {
			this.id = id;
			this.bussId = bussId;
			this.projectId = projectId;
			this.reportUser = reportUser;
			this.reportPhone = reportPhone;
			this.dataInfo = dataInfo;
		}

		protected void onPreExecute() {
			// The progress dialog is shown on the main thread before doInBackground starts and is
			// dismissed in onPostExecute on every outcome.
			progressDialog = CustomProgressDialog.show(activity, "", "数据提交中,请稍候...", true);

			super.onPreExecute();

		}

		@Override
		protected String doInBackground(String... params) {
			try {
				FamilyClient familyClient = new FamilyClient();
				// Runs off the main thread; the response goes into the outer saveResult so
				// onPostExecute can inspect it.
				saveResult  = familyClient.saveFamilyFpcs(id,bussId,projectId,reportUser,reportPhone,dataInfo);
				// "000" here only means the call did not throw; whether the server accepted the
				// record is checked in onPostExecute.
				return "000";
			} catch (Exception e) {
				e.printStackTrace();
				return "001";
			}
		}
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			try {
				// A "001" from doInBackground dismisses the progress dialog and shows a failure
				// toast.
				if (result.equals("000")) {
					ToastUtil toast = new ToastUtil(activity);
					// A null response or any resCode other than the string "000" counts as
					// failure, and the screen stays open so the user can retry.
					if(saveResult==null || !"000".equals(saveResult.get("resCode"))){
						toast.setText("保存失败");
						if (progressDialog != null) {
							progressDialog.dismiss();
						}
					}else{
						toast.setText("保存成功");
						if (progressDialog != null) {
							progressDialog.dismiss();
						}
						// On success both this editor and the screen held in
						// FpcyYsanqActivity.instance are closed.
						FpcyYsanqActivity.instance.finish();
						FpcyYsanqSaveActivity.instance.finish();
					}
					toast.showToast(4000);
				}else{
					if (progressDialog != null) {
						progressDialog.dismiss();
					}
					showToast("保存失败");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	// 编辑界面初始化
	private void editView(Map<String,Object> xialaMap){
		strXzGsfs = StringHelper.convertToString(xialaMap.get("chengXiaoGSFS"));
		strXzSfsqfs = StringHelper.convertToString(xialaMap.get("chengXiaoSFSQFS"));
		strXzisWdjjysaq = StringHelper.convertToString(xialaMap.get("isChengXiaoWDJJYSAQ"));
		strXzisZlsrh = StringHelper.convertToString(xialaMap.get("isChengXiaoZLSRH"));
		strXzSJDUN = StringHelper.convertToString(xialaMap.get("chengXiaoSJDUN"));
		strXzSJREN = StringHelper.convertToString(xialaMap.get("chengXiaoSJREN"));
		strXzSJNIAN = StringHelper.convertToString(xialaMap.get("chengXiaoSJHU"));
		strReportphone = StringHelper.convertToString(xialaMap.get("reportPhone"));
		strReportuser = StringHelper.convertToString(xialaMap.get("reportUser"));

		editTextsjdun.setText(strXzSJDUN);
		editTextsjren.setText(strXzSJREN);
		editTextsjhu.setText(strXzSJNIAN);
		// An empty stored reporter falls back to the cached user name, the same default initView
		// uses.
		reportUserText.setText(strReportuser.equals("")?Cache.USER_NAME:strReportuser);
		reportPhoneText.setText(strReportphone);
		
		if(!StringUtils.isBlank(strXzGsfs)){
			 textViewgsfs.setText(StringHelper.convertToString(xianZhuangGSFSMapV.get(strXzGsfs)));
			 textViewgsfs.setTag(strXzGsfs);
		}
		
		if(!StringUtils.isBlank(strXzSfsqfs)){

			 textViewsfsqfs.setText(StringHelper.convertToString(xianZhuangSFSQFSMapV.get(strXzSfsqfs)));
			 textViewsfsqfs.setTag(strXzSfsqfs);
			 // Row visibility follows the same code-to-row rule as sfsqfsListDialAlert, but the
			 // stored numbers are kept rather than cleared.
			 if("1".equals(strXzSfsqfs)){
				 linearLayoutsjdun.setVisibility(View.VISIBLE);
				 linearLayoutsjren.setVisibility(View.GONE);
				 linearLayoutsjhu.setVisibility(View.GONE);
			 }else if("2".equals(strXzSfsqfs)){
				linearLayoutsjdun.setVisibility(View.GONE);
				 linearLayoutsjren.setVisibility(View.VISIBLE);
				 linearLayoutsjhu.setVisibility(View.GONE);
			 }else if("3".equals(strXzSfsqfs)){
				 linearLayoutsjdun.setVisibility(View.GONE);
				 linearLayoutsjren.setVisibility(View.GONE);
				 linearLayoutsjhu.setVisibility(View.VISIBLE);
			 }else if("4".equals(strXzSfsqfs)){
				 linearLayoutsjdun.setVisibility(View.GONE);
				 linearLayoutsjren.setVisibility(View.GONE);
				 linearLayoutsjhu.setVisibility(View.GONE);
			 }
		}
		
		if(!StringUtils.isBlank(strXzisWdjjysaq)){

			textViewwdjjysaq.setTag(strXzisWdjjysaq);
			textViewwdjjysaq.setText(strXzisWdjjysaq.equals("1")?"是":"否");
		}
		
		if(!StringUtils.isBlank(strXzisZlsrh)){

			textViewzlsrh.setTag(strXzisZlsrh);
			textViewzlsrh.setText(strXzisZlsrh.equals("1")?"是":"否");
		}
	}

	/**
	 * Returns a TreeMap copy ordered by MapKeyComparator, or null for a null or empty map. For
	 * example, keys "b" and "a" come out as "a" then "b".
	 */
	public Map<String, Object> sortMapByKey(Map<String, Object> map) {

		if (map == null || map.isEmpty()) {

			return null;

		}

		Map<String, Object> sortMap = new TreeMap<String, Object>(

				new MapKeyComparator());



		sortMap.putAll(map);



		return sortMap;

	}

	/**
	 * Orders keys by natural String order, compared character by character, so "10" sorts before
	 * "9".
	 */
	public class MapKeyComparator implements Comparator<String> {



		@Override

		public int compare(String str1, String str2) {



			return str1.compareTo(str2);

		}

	}
	 /**
	  * Each picker listener hides the keyboard and then opens its dialog; the zlsrh listener
	  * reuses the wdjjysaq option list.
	  */
	 private class gsfsListener implements OnClickListener{
		 public void onClick(View v) {
	    		initEditText(textViewgsfs);
	        	gsfsListDialAlert(textViewgsfs,selectListGSFS);
			}
	 }
	 private class sfsqfsListener implements OnClickListener{
		 public void onClick(View v) {
	    		initEditText(textViewsfsqfs);
	        	sfsqfsListDialAlert(textViewsfsqfs,selectListSFSQFS);
			}
	 }
	 private class wdjjysaqListener implements OnClickListener{
		 public void onClick(View v) {
	    		initEditText(textViewwdjjysaq);
	        	ListDialAlert(textViewwdjjysaq,selectListWDJJYSAQ);
			}
	 }
	 private class zlsruListener implements OnClickListener{
		 public void onClick(View v) {
	    		initEditText(textViewzlsrh);
	        	ListDialAlert(textViewzlsrh,selectListWDJJYSAQ);
			}
	 }
}
