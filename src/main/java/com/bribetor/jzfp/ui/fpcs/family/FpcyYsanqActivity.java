/*
 * Runs a form screen for drinking-water details, loading option dictionaries in the background and
 * handing the filled values to FpcyYsanqSaveActivity. AsyGetInfo fetches key-to-label dictionaries
 * through FamilyClient.getDictVals, and onPostExecute passes them to initMap, which turns them
 * into sorted option lists. Only after that, and only when operateType is "edit", does editView
 * fill the form from dataMap, because it needs the dictionaries to look up labels. Picker text
 * views show a label and keep the chosen key in their tag. The save button runs verifyMessage,
 * which checks two required fields, writes every value back into dataMap and forwards it with the
 * option lists.
 */
package com.bribetor.jzfp.ui.fpcs.family;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.InputType;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bribetor.jzfp.adapter.FPTypeListAdapter;
import com.bribetor.jzfp.client.family.FamilyClient;
import com.bribetor.jzfp.lxx.R;
import com.bribetor.jzfp.model.HouseHoldInfo;
import com.bribetor.jzfp.model.SerializableMap;
import com.bribetor.jzfp.ui.BaseActivity;
import com.bribetor.jzfp.utils.StringHelper;
import com.bribetor.jzfp.utils.timepicker.DateTimePickerDialog;

import io.vov.utils.StringUtils;

import java.text.SimpleDateFormat;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * 扶贫成员edit界面
 */
public class FpcyYsanqActivity extends BaseActivity {
	/**
	 * Points at the most recently created instance of this screen; onCreate overwrites it each
	 * time.
	 */
	public static Activity instance = null;
	private String operateType;
	/**
	 * Either the map from the "subMap" extra or a new empty map; verifyMessage writes the form
	 * values into this same map before forwarding it.
	 */
	private Map<String, Object> dataMap;
	/**
	 * Assigned on the background thread in doInBackground and read in onPostExecute on the UI
	 * thread, which AsyncTask runs only after doInBackground returns.
	 */
	private Map<String, Object> xialaResult;
	
	/**
	 * Each option list holds maps with a "key" and a "text" entry, the shape the dialogs read back
	 * on item click; initMap only appends to them.
	 */
	List<Map<String, Object>> selectListGSFS = new ArrayList<Map<String, Object>>();
	List<Map<String, Object>> selectListSFSQFS = new ArrayList<Map<String, Object>>();
	List<Map<String, Object>> selectListWDJJYSAQ = new ArrayList<Map<String, Object>>();
	List<Map<String, Object>> selectListFPCS = new ArrayList<Map<String, Object>>();
	/**
	 * For the picker views, the visible text is the label and the tag is the key; verifyMessage
	 * reads tags for every picker except the date view, whose text is used.
	 */
	private TextView textViewZcxssj,textViewgsfs,textViewsfsqfs,textViewwdjjysaq,textViewzlsrh,textViewyfpcs;
	private EditText editTextsjdun,editTextsjren,editTextsjhu;
	private LinearLayout linearLayoutgsfsxz,linearLayoutsjdun,linearLayoutsjren,linearLayoutsjhu;

	
	/**
	 * Dictionaries mapping key to label; initMap replaces them with the server maps, and editView
	 * uses them to turn saved keys back into labels.
	 */
	Map<String, Object> xianZhuangGSFSMapV = new HashMap<String, Object>();
	Map<String, Object> bangFuCuoShiMapV = new HashMap<String, Object>();
	Map<String, Object> xianZhuangSFSQFSMapV = new HashMap<String, Object>();
	Map<String, Object> chengXiaoGSFSMapV = new HashMap<String, Object>();
	Map<String, Object> chengXiaoSFSQFSSMapV = new HashMap<String, Object>();
	/**
	 * strXzSJNIAN holds the text of the editTextsjhu field and is stored under "xianZhuangSJHU".
	 */
	String strFPCS,strXzGsfs,strXzSfsqfs,strXzisWdjjysaq,strXzisZlsrh;
	String strZcxssj,strXzSJDUN,strXzSJREN,strXzSJNIAN;
	
	private Button buttonNextinfo;
	private String projectId;
	private FPTypeListAdapter typeAdapter;
	private HouseHoldInfo houseHoleInfo;
	private String bussId;
	private String id;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fpcs_f_ysaq);
		instance = this;
		initTopPanel(R.id.topPanel, "饮水安全", 0, 2);
		
		// An existing record arrives wrapped in a SerializableMap under "subMap"; without it the
		// form starts from an empty map.
		if(getIntent().getSerializableExtra("subMap")!=null){
			SerializableMap tmpMap=(SerializableMap)getIntent().getSerializableExtra("subMap");
			dataMap = tmpMap.getMap();
			id = StringHelper.convertToString(dataMap.get("id"));
			
		}else {
			dataMap = new HashMap<String, Object>();
		}
		if(getIntent().getExtras()!=null){
			// Assumes a HouseHoldInfo extra is present whenever there are any extras; its PK_ID
			// becomes bussId for the next screen.
			houseHoleInfo = (HouseHoldInfo) getIntent().getExtras().getSerializable( "HouseHoldInfo" );
			bussId = houseHoleInfo.PK_ID;
			projectId = getIntent().getExtras().getString("projectId");
		}
		// Started before initView, yet onPostExecute is posted to the main thread and so runs only
		// after onCreate returns, when all views have been looked up.
		AsyGetInfo asy = new AsyGetInfo(this.projectId);
		asy.execute("");
		
		if(getIntent().getExtras()!=null){
			// Read here and checked later in onPostExecute to decide whether to fill the form from
			// dataMap.
			operateType = getIntent().getExtras().getString("operateType");
		}
		initView();
	}
	

	public void initView(){
		TextView tv=(TextView)findViewById(R.id.fpcs_f_ysaq_fpxz_fount);
		tv.getPaint().setFakeBoldText(true);
		textViewZcxssj=(TextView)findViewById(R.id.ysaq_zcxssj_textview);//政策享受时间
		textViewZcxssj.setOnClickListener(new zcxssjListener());
		textViewgsfs=(TextView)findViewById(R.id.ysaq_gsfs_textview);
		textViewgsfs.setOnClickListener(new gsfsListener());
		textViewsfsqfs=(TextView)findViewById(R.id.ysaq_sfsqfs_textview);
		textViewsfsqfs.setOnClickListener(new sfsqfsListener());
		textViewwdjjysaq=(TextView)findViewById(R.id.ysaq_wdjjysaq_textview);
		textViewwdjjysaq.setOnClickListener(new wdjjysaqListener());
		textViewzlsrh=(TextView)findViewById(R.id.ysaq_zlsrh_textview);
		textViewzlsrh.setOnClickListener(new zlsruListener());
		textViewyfpcs=(TextView)findViewById(R.id.ysaq_fpcs_textview);
		textViewyfpcs.setOnClickListener(new fpcsListener());

		
		// Group that gsfsListDialAlert shows for supply keys "1" and "2" and hides for other keys.
		linearLayoutgsfsxz = (LinearLayout) findViewById(R.id.ysaq_public_gsfsxz);
		
		// Only one of these three rows is visible for a given sfsqfs key, as set in
		// sfsqfsListDialAlert and editView.
		linearLayoutsjdun = (LinearLayout) findViewById(R.id.ysaq_sjdun_lin);
		linearLayoutsjren = (LinearLayout) findViewById(R.id.ysaq_sjren_lin);
		linearLayoutsjhu = (LinearLayout) findViewById(R.id.ysaq_sjhu_lin);
		
		editTextsjdun = (EditText) findViewById(R.id.ysaq_sjdun_edittext);
		editTextsjren = (EditText) findViewById(R.id.ysaq_sjren_edittext);
		editTextsjhu = (EditText) findViewById(R.id.ysaq_sjhu_edittext);
		
		buttonNextinfo = (Button) findViewById(R.id.save_ysaq_nextinfo);
		// Saving is not direct: the click only runs validation, which starts the next screen on
		// success.
		buttonNextinfo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				verifyMessage();
			}
		});
	}
	
	/**
	 * 初始化Map对象
	 * @param xialaMap
	 */
	public void initMap(Map<String, Object> xialaMap){
		// A missing dictionary key leaves the field null; sortMapByKey then yields an empty map,
		// so that list gets no entries.
		xianZhuangGSFSMapV = (Map) xialaMap.get("xianZhuangGSFS");
		bangFuCuoShiMapV = (Map) xialaMap.get("bangFuCuoShi");
		xianZhuangSFSQFSMapV = (Map) xialaMap.get("xianZhuangSFSQFS");
		chengXiaoGSFSMapV = (Map) xialaMap.get("chengXiaoGSFS");
		chengXiaoSFSQFSSMapV = (Map) xialaMap.get("chengXiaoSFSQFS");
		
		// TreeMap orders keys as strings, so keys "1", "10", "2" come out in that order, not
		// numerically.
		Map<String, Object> xianZhuangGSFSMap = sortMapByKey(xianZhuangGSFSMapV);
		for (Map.Entry<String, Object> entry : xianZhuangGSFSMap.entrySet()) { 
			// Each dictionary entry becomes a {"key", "text"} map that ListDialAlert and the other
			// dialogs read on selection.
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("key", entry.getKey());
			map.put("text", entry.getValue());
			selectListGSFS.add(map);
			map = null;
		}
		Map<String, Object> xianZhuangSFSQFSMap = sortMapByKey(xianZhuangSFSQFSMapV);
		for (Map.Entry<String, Object> entry : xianZhuangSFSQFSMap.entrySet()) { 
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("key", entry.getKey());
			map.put("text", entry.getValue());
			selectListSFSQFS.add(map);
			map = null;
		}
		// The yes/no list is built locally rather than from the server, with key "1" for 是 and "0"
		// for 否; two pickers share it.
		Map<String,Object>sfwdjjysaq1=new HashMap<String, Object>();
		Map<String,Object>sfwdjjysaq2=new HashMap<String, Object>();
		sfwdjjysaq1.put("key", "1");
		sfwdjjysaq2.put("key", "0");
		sfwdjjysaq1.put("text", "是");
		sfwdjjysaq2.put("text", "否");
		selectListWDJJYSAQ.add(sfwdjjysaq1);
		selectListWDJJYSAQ.add(sfwdjjysaq2);
		// Despite its name, this map holds the sorted bangFuCuoShi dictionary that feeds
		// selectListFPCS.
		Map<String, Object> xianZhuangSFSQFSMap2 = sortMapByKey(bangFuCuoShiMapV);
		for (Map.Entry<String, Object> entry : xianZhuangSFSQFSMap2.entrySet()) { 
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("key", entry.getKey());
			map.put("text", entry.getValue());
			selectListFPCS.add(map);
			map = null;
		}
		
		
	}
	
	@SuppressLint("NewApi")
	private void initEditTextNianfen(TextView txt) {
		txt.setRawInputType(InputType.TYPE_TEXT_FLAG_MULTI_LINE);
		txt.setTextIsSelectable(true);
		// The result is written to the policy-time view found by id, not to txt; the month is
		// zero-padded, so month 3 gives "-03" and month 11 gives "-11".
		DateTimePickerDialog picker = new DateTimePickerDialog(activity, 4, new DateTimePickerDialog.OnDateTimeSetListener() {
			public void onDateSet(String tag, int year, int month, int day,
					int hourOfDay, int minute) {
				TextView xianzhuangshijinetW = (TextView) findViewById(R.id.ysaq_zcxssj_textview);
				xianzhuangshijinetW.setText(year + "-" + (("" + month).length() == 1 ? "0" + month : "" + month));
			}
		});
		// The picker opens on the current year and month, formatted as "yyyy-MM" to match the text
		// written back.
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM");
		picker.setDefaultValue(df.format(new Date()));
		picker.show();
	}

	@SuppressLint("NewApi")
	private void initEditText(TextView et) {
		// Makes the view selectable and hides the soft keyboard before a list dialog opens, since
		// the value comes from the dialog rather than typing.
		et.setRawInputType(InputType.TYPE_TEXT_FLAG_MULTI_LINE);
		et.setTextIsSelectable(true);
		//隐藏系统键盘
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(et.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	}
	

	
	/**
	 * Plain String.compareTo ordering, the same as a TreeMap with no comparator.
	 */
	public class MapKeyComparator implements Comparator<String>{
		@Override
		public int compare(String str1, String str2) {
			return str1.compareTo(str2);
		}
	}
	
	/**
	 * Returns an empty map for null or empty input, so the loops in initMap add nothing for it.
	 */
	public Map<String, Object> sortMapByKey(Map<String, Object> map) {
		// Null or empty input gives an empty sorted map, so the loops in initMap add nothing.
		if (map == null || map.isEmpty()) {
			return new TreeMap<String, Object>(new MapKeyComparator());
		}
		Map<String, Object> sortMap = new TreeMap<String, Object>(new MapKeyComparator());
		// putAll copies the entries into a new TreeMap; the input map is left as it was.
		sortMap.putAll(map);
		return sortMap;
	}
 

	private class fpcsListener implements View.OnClickListener {

		@Override
		public void onClick(View view) {
			initEditText(FpcyYsanqActivity.this.textViewyfpcs);
			ListDialAlert(FpcyYsanqActivity.this.textViewyfpcs, selectListFPCS);
		}
		
	}
	
	/**
	 * This picker and the next both use the shared yes/no list, each keeping its own selected key
	 * in its own tag.
	 */
	private class zlsruListener implements View.OnClickListener {

		@Override
		public void onClick(View view) {
			initEditText(FpcyYsanqActivity.this.textViewzlsrh);
			ListDialAlert(FpcyYsanqActivity.this.textViewzlsrh, selectListWDJJYSAQ);
		}
		
	}

	private class wdjjysaqListener implements View.OnClickListener {

		@Override
		public void onClick(View view) {
			initEditText(FpcyYsanqActivity.this.textViewwdjjysaq);
			ListDialAlert(FpcyYsanqActivity.this.textViewwdjjysaq, selectListWDJJYSAQ);
		}
		
	}
	
	private class sfsqfsListener implements View.OnClickListener {

		@Override
		public void onClick(View view) {
			initEditText(FpcyYsanqActivity.this.textViewsfsqfs);
			sfsqfsListDialAlert(FpcyYsanqActivity.this.textViewsfsqfs, selectListSFSQFS);
		}
		
	}
	
	private class gsfsListener implements View.OnClickListener {

		@Override
		public void onClick(View view) {
			initEditText(FpcyYsanqActivity.this.textViewgsfs);
			gsfsListDialAlert(FpcyYsanqActivity.this.textViewgsfs, selectListGSFS);
		}
		
	}
	
	private class zcxssjListener implements View.OnClickListener {

		@Override
		public void onClick(View view) {
			initEditTextNianfen(FpcyYsanqActivity.this.textViewZcxssj);
		}
	}

	/**
	 * Loads the dropdown dictionaries for projectId and returns "000" or "001" to onPostExecute.
	 */
	private class AsyGetInfo extends AsyncTask<String, Integer, String> {

		private String projectId;

		public AsyGetInfo(String projectId) {
			this.projectId = projectId;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		/**
		 * resCode===000 结果正常
		 * resCode===001 结果异常
		 */
		@Override
		protected String doInBackground(String... params) {
			// "000" means only that getDictVals returned without throwing; the server's own
			// resCode is checked later in onPostExecute.
			String result = "001";
			try {
				FamilyClient client = new FamilyClient();
				xialaResult = client.getDictVals(projectId,null);
				result = "000";
			} catch (Exception e) {
				e.printStackTrace();
				result = "001";
			}
			return result;
		}

		@SuppressWarnings("unchecked")
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			try {
				// Both the task result and the server resCode must be "000" before the
				// dictionaries are used; otherwise the lists stay empty and edit mode shows no
				// saved values.
				if("000".equals(result) ){
					if(xialaResult != null && "000".equals(xialaResult.get("resCode"))) {
						Map<String, Object> xialaMap = (Map<String, Object>) xialaResult.get("data");
						initMap(xialaMap);
						// Running editView here, after initMap, ensures the dictionary maps are
						// loaded when it looks up labels for saved keys.
						if(operateType != null && operateType.equals("edit")){
							editView(dataMap);
						}
				     }
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}
	/**
	 * Generic single-choice dialog: selecting a row sets the view's text to the row's label and
	 * its tag to the row's key, then closes.
	 */
	private void ListDialAlert(TextView e,List l){

		final List list=l;
		final TextView edit=e;
		final AlertDialog dlg = new AlertDialog.Builder(this).create();
		// show() comes before setContentView on the dialog window, so the custom list layout takes
		// the place of the default dialog content.
		dlg.show();
		Window window = dlg.getWindow();
		window.setContentView(R.layout.listview_dialog_view);
		ListView cityListView = (ListView)window.findViewById(R.id.city_list);
		Button closeBtn = (Button)window.findViewById(R.id.closeBtn);
		closeBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dlg.cancel();
			}
		});
		// typeAdapter is replaced on every dialog opening; each dialog keeps its own adapter.
		typeAdapter = new FPTypeListAdapter(this,list);
		cityListView.setAdapter(typeAdapter);
		cityListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				Map<String,Object>map=(Map<String,Object>)list.get(position);// 获取选中项的值
				edit.setText(map.get("text").toString());
				edit.setTag(map.get("key").toString());
				dlg.cancel();
			}
		});
	}
	
	/**
	 * Same dialog as ListDialAlert, and in addition sets which sub-fields are shown for the chosen
	 * supply type.
	 */
	private void gsfsListDialAlert(TextView e,List l){

		final List list=l;
		final TextView edit=e;
		final AlertDialog dlg = new AlertDialog.Builder(this).create();
		dlg.show();
		Window window = dlg.getWindow();
		window.setContentView(R.layout.listview_dialog_view);
		ListView cityListView = (ListView)window.findViewById(R.id.city_list);
		Button closeBtn = (Button)window.findViewById(R.id.closeBtn);
		closeBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dlg.cancel();
			}
		});
		typeAdapter = new FPTypeListAdapter(this,list);
		cityListView.setAdapter(typeAdapter);
		cityListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				Map<String,Object>map=(Map<String,Object>)list.get(position);// 获取选中项的值
				edit.setText(map.get("text").toString());
				edit.setTag(map.get("key").toString());
				// Keys "1" and "2" reveal the sub-group; the three quantity rows are turned on
				// only while textViewyfpcs shows no text.
				if(edit.getTag().equals("1")||edit.getTag().equals("2")){
					linearLayoutgsfsxz.setVisibility(View.VISIBLE);
					if(StringUtils.isBlank(StringHelper.convertToString(textViewyfpcs.getText()))){
						linearLayoutsjdun.setVisibility(View.VISIBLE);
						linearLayoutsjren.setVisibility(View.VISIBLE);
						linearLayoutsjhu.setVisibility(View.VISIBLE);
					}
				} else {
					// Any other key clears the quantity fields and the sfsqfs selection before
					// hiding the group, so values from the earlier choice are not saved.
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
	 * Same dialog as ListDialAlert; the chosen key decides which single quantity row stays
	 * visible, and the other rows' fields are cleared.
	 */
	private void sfsqfsListDialAlert(TextView e,List l){

		final List list=l;
		final TextView edit=e;
		final AlertDialog dlg = new AlertDialog.Builder(this).create();
		dlg.show();
		Window window = dlg.getWindow();
		window.setContentView(R.layout.listview_dialog_view);
		ListView cityListView = (ListView)window.findViewById(R.id.city_list);
		Button closeBtn = (Button)window.findViewById(R.id.closeBtn);
		closeBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dlg.cancel();
			}
		});
		typeAdapter = new FPTypeListAdapter(this,list);
		cityListView.setAdapter(typeAdapter);
		cityListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				Map<String,Object>map=(Map<String,Object>)list.get(position);// 获取选中项的值
				edit.setText(map.get("text").toString());
				edit.setTag(map.get("key").toString());
				// Key "1" keeps the sjdun row, "2" the sjren row, "3" the sjhu row, and "4" hides
				// all three; any other key leaves visibility and text unchanged.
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
	 * 验证必填标签
	 */
	protected void verifyMessage() {
		// Every value is read again from the views on each click; picker values come from tags, so
		// an unselected picker gives whatever convertToString returns for a null tag.
		strZcxssj = StringHelper.convertToString(textViewZcxssj.getText());//政策享受时间(年月)
		strXzGsfs = StringHelper.convertToString(textViewgsfs.getTag());//现状供水方式
		strXzSfsqfs = StringHelper.convertToString(textViewsfsqfs.getTag());
		strXzisWdjjysaq = StringHelper.convertToString(textViewwdjjysaq.getTag());
		strXzisZlsrh = StringHelper.convertToString(textViewzlsrh.getTag());
		strXzSJDUN = StringHelper.convertToString(editTextsjdun.getText());
		strXzSJREN = StringHelper.convertToString(editTextsjren.getText());
		strXzSJNIAN = StringHelper.convertToString(editTextsjhu.getText());
		strFPCS = StringHelper.convertToString(textViewyfpcs.getTag());//现状帮扶措施
		// Only the policy time and the supply type are required; the checks run in order, so only
		// the first failing field's toast is shown.
		if (StringUtils.isBlank(strZcxssj)){
			Toast.makeText(activity, "请填写政策享受时间", Toast.LENGTH_SHORT).show();
		} else if (StringUtils.isBlank(strXzGsfs)) {
			Toast.makeText(activity, "请选择供水方式", Toast.LENGTH_SHORT).show();
		} else {
			
			// Keys match the ones editView reads, so a record sent back to this screen in edit
			// mode fills the same fields.
			dataMap.put("zhengCeXXSJ", strZcxssj);
			dataMap.put("xianZhuangGSFS", strXzGsfs);
			dataMap.put("isXianZhuangZLSRH", strXzisZlsrh);
			dataMap.put("xianZhuangSFSQFS", strXzSfsqfs);
			dataMap.put("xianZhuangSJDUN", strXzSJDUN);
			dataMap.put("xianZhuangSJREN", strXzSJREN);
			dataMap.put("xianZhuangSJHU", strXzSJNIAN);
			dataMap.put("isXianZhuangWDJJYSAQ", strXzisWdjjysaq);
			dataMap.put("bangFuCuoShi", strFPCS);

			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			// The option lists are ArrayLists of HashMaps, so the casts to Serializable hold.
			bundle.putSerializable("selectListGSFS", (Serializable) selectListGSFS);
			bundle.putSerializable("selectListSFSQFS", (Serializable) selectListSFSQFS);
			bundle.putSerializable("selectListWDJJYSAQ", (Serializable) selectListWDJJYSAQ);
			
			// dataMap is wrapped in SerializableMap under "subMap", the same form onCreate expects
			// on the way in.
			SerializableMap tmpMap =new SerializableMap();
			tmpMap.setMap(dataMap);
			bundle.putSerializable("subMap", tmpMap);
			
			SerializableMap tmpMapGSFS =new SerializableMap();
			tmpMapGSFS.setMap(xianZhuangSFSQFSMapV);
			bundle.putSerializable("xianZhuangSFSQFSMapV", tmpMapGSFS);
			
			SerializableMap tmpMapSFSQFS =new SerializableMap();
			tmpMapSFSQFS.setMap(xianZhuangGSFSMapV);
			bundle.putSerializable("xianZhuangGSFSMapV", tmpMapSFSQFS);
			
			// These extras go straight on the intent, and putExtras then merges the bundle's
			// entries into them.
			intent.putExtra("operateType", operateType);
			intent.putExtra("bussId", bussId);
			intent.putExtra("projectId", projectId);	
			
			intent.putExtras(bundle);
			intent.setClass( context, FpcyYsanqSaveActivity.class );
			startActivity( intent );
		}
	}
	
	
	/**
	 * Fills the form from a saved record; any blank key leaves its picker untouched, and the
	 * quantity texts are set whatever their value.
	 */
	private void editView(Map<String, Object> dataMap){
		
		/**  饮水安全（回显）*/
		strZcxssj = StringHelper.convertToString(dataMap.get("zhengCeXXSJ"));//政策享受时间(年月)
		strXzGsfs = StringHelper.convertToString(dataMap.get("xianZhuangGSFS"));//现状供水方式
		strXzSfsqfs = StringHelper.convertToString(dataMap.get("xianZhuangSFSQFS"));
		strXzisWdjjysaq = StringHelper.convertToString(dataMap.get("isXianZhuangWDJJYSAQ"));
		strXzisZlsrh = StringHelper.convertToString(dataMap.get("isXianZhuangZLSRH"));
		strXzSJDUN = StringHelper.convertToString(dataMap.get("xianZhuangSJDUN"));
		strXzSJREN = StringHelper.convertToString(dataMap.get("xianZhuangSJREN"));
		strXzSJNIAN = StringHelper.convertToString(dataMap.get("xianZhuangSJHU"));
		strFPCS = StringHelper.convertToString(dataMap.get("bangFuCuoShi"));//现状帮扶措施

		
		textViewZcxssj.setText(strZcxssj);
		editTextsjdun.setText(strXzSJDUN);
		editTextsjren.setText(strXzSJREN);
		editTextsjhu.setText(strXzSJNIAN);

		if(!StringUtils.isBlank(strXzGsfs)){
			// The label comes from the dictionary loaded in initMap; a null dictionary gives
			// convertToString(null) as the text.
			textViewgsfs.setText(StringHelper.convertToString(xianZhuangGSFSMapV == null ? null : xianZhuangGSFSMapV.get(strXzGsfs)));
			textViewgsfs.setTag(strXzGsfs);
		}
		if(!StringUtils.isBlank(strXzSfsqfs)){
			textViewsfsqfs.setText(StringHelper.convertToString(xianZhuangSFSQFSMapV == null ? null : xianZhuangSFSQFSMapV.get(strXzSfsqfs)));
			textViewsfsqfs.setTag(strXzSfsqfs);
			// Uses the same row visibility rules as sfsqfsListDialAlert, but without clearing
			// fields, so the loaded quantities are kept.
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
			// The label comes from the key alone: "1" shows 是 and any other non-blank key shows 否.
			textViewwdjjysaq.setText(strXzisWdjjysaq.equals("1")?"是":"否");
		}
		if(!StringUtils.isBlank(strXzisZlsrh)){
			textViewzlsrh.setTag(strXzisZlsrh);
			textViewzlsrh.setText(strXzisZlsrh.equals("1")?"是":"否");
		}
		if(!StringUtils.isBlank(strFPCS)){
			// The measure label is looked up in the bangFuCuoShi dictionary, with the same null
			// guard as the other pickers.
			textViewyfpcs.setText(StringHelper.convertToString(bangFuCuoShiMapV == null ? null : bangFuCuoShiMapV.get(strFPCS)));
			textViewyfpcs.setTag(strFPCS);
		}
		

	}
}
