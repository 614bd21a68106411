/*
 * Form screen for entering or editing one household's loan record. onCreate reads the household,
 * project id, optional existing record and operation type from the launching Intent, fills the
 * views, then starts NameGetInfo to fetch the member list and the institution and loan-use
 * dictionaries. The picker rows become clickable only after that fetch succeeds, and chosen
 * dictionary keys are kept in view tags while their labels are shown as text. A TextWatcher on the
 * rate field keeps the annual-interest view derived from amount and rate. Both save buttons run
 * verifyMessage, which checks fields in a fixed order and hands a JSON map to AsySaveInfo; its
 * type code decides whether the screen closes or reopens blank for the next entry.
 */
package com.bribetor.jzfp.ui.fpcs.family;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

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
import com.bribetor.jzfp.utils.timepicker.DateTimePickerDialog;
import com.bribetor.jzfp.view.CustomProgressDialog;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.apache.commons.lang.StringUtils;

/**
 * 精准扶贫专项贷款信息录入界面
 * 
 */
public class FpcsJzfpzxdkAddActivity extends BaseActivity {

	/**
	 * Client used by AsySaveInfo for the save call; NameGetInfo creates its own instance for the
	 * dictionary fetch.
	 */
	private FamilyClient familyClient = new FamilyClient();

	private Activity activity;
	/**
	 * Adapter of whichever picker dialog was opened most recently; each dialog replaces it with
	 * one bound to its own list.
	 */
	private FPTypeListAdapter typeAdapter;
	
	//下拉列表数据
	private List<Map<String, Object>> memberList = new ArrayList<Map<String, Object>>();
	/**
	 * Picker entries built by NameGetInfo, each a map with "key" and "text"; memberList entries
	 * also carry "cardId" and "huzhuGX". These lists are only appended to and never cleared.
	 */
	private List<Map<String, Object>> jrjgList = new ArrayList<Map<String, Object>>();
	private List<Map<String, Object>> ytList = new ArrayList<Map<String, Object>>();
	
	/**
	 * Id of the record being edited, taken from the subMap extra; it stays empty when no subMap is
	 * passed and is sent unchanged to saveFamilyFpcs.
	 */
	private String id = "";
	/**
	 * Household key (HouseHoldInfo.PK_ID), passed both to the dictionary fetch and to the save.
	 */
	private String bussId = "";
	private String projectId = "";
	private String reportUser = "";
	private String reportPhone = "";
	/**
	 * JSON text of the validated form, built by verifyMessage and passed to AsySaveInfo.
	 */
	private String dataInfo = "" ;
	/**
	 * "edit" makes onCreate prefill from dataMap and makes NameGetInfo resolve the stored keys to
	 * labels; "create" is what AsySaveInfo passes when it reopens a blank form.
	 */
	private String operateType;
	
	/***信息变量**/
	/**贷款金融机构**/
	private String daiKuanJRJG ;
	/**
	 * Shows the institution label; its tag holds the dictionary key that verifyMessage submits.
	 */
	private TextView daiKuanJRJGEdit;
	/**贷款人姓名**/
	private String daiKuanRXM ;
	private TextView daiKuanRXMEdit;
	/**贷款人身份证号**/
	private String daiKuanRSFZH ;
	private TextView daiKuanRSFZHEdit;
	/**银行账号**/
	private String yingHangZH ;
	private EditText yingHangZHEdit;
	/**贷款金额**/
	private String daiKuanJE ;
	private EditText daiKuanJEEdit;
	/**基准利率**/
	private String jiZhunLL ;
	private EditText jiZhunLLEdit;
	/**年利息**/
	private String nianLiX ;
	/**
	 * Display-only value recomputed from amount and rate by nianLiXListener and by editView.
	 */
	private TextView nianLiXEdit;
	/**还款期限**/
	private String huanKuanQX ;
	private EditText huanKuanQXEdit;
	/**贴息金额**/
	private String tieXiJE;
	private EditText tieXiJEEdit;
	/**年增加收入**/
	private String nianZengJSR ;
	private EditText nianZengJSREdit;
	/**政策享受时间**/
	private String zhengCeXXSJ ;
	private TextView zhengCeXXSJEdit;
	/**贷款用途**/
	private String daiKuanYT ;
	/**
	 * Loan-use view with the same split as the institution view: label as text, key as tag.
	 */
	private TextView daiKuanYTEdit;
	/**贷款日期**/
	private String daiKuanRQ ;
	private TextView daiKuanRQEdit;
	/**填表人及联系电话**/
	private EditText reportUserEdit;
	private EditText reportPhoneEdit;
	/** 按钮 */
	private Button saveBtn;
	private Button saveBuiltBtn;

	
	/**
	 * Raw getDictVals response, written on NameGetInfo's background thread and read in its
	 * onPostExecute.
	 */
	private Map<String, Object> xialaResult;
	/**
	 * Save response, written on AsySaveInfo's background thread and read in its onPostExecute.
	 */
	private Map<String, Object> saveResult;
	/**
	 * Existing record from the subMap extra; it stays null when no subMap is passed, yet editView
	 * reads from it in edit mode.
	 */
	private Map<String, Object> dataMap;
	
	/**
	 * Household from the launching Intent; initViews reads its name and card id, so it has to be
	 * set before initViews runs.
	 */
	private HouseHoldInfo houseHoleInfo;
	DecimalFormat df = new DecimalFormat("0.00"); 
	
	
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.fpcs_f_jzfpzxdk_add);
		activity = this;
		initTopPanel(R.id.topPanel, "精准扶贫专项贷款信息录入", 0 ,2);
		// A subMap extra means an existing record: its map is kept for editView and NameGetInfo,
		// and its "id" identifies the record on save.
		if (getIntent().getSerializableExtra("subMap") != null) {
			// 得到传过来的map
			dataMap = (Map<String, Object>) ((SerializableMap) getIntent()
					.getSerializableExtra("subMap")).getMap();
			id = StringHelper.convertToString(dataMap.get("id"));
		}
		// Whenever extras exist, a HouseHoldInfo entry is expected in them, because PK_ID is read
		// from it without a check.
		if (getIntent().getExtras() != null) {
			houseHoleInfo = (HouseHoldInfo) getIntent().getExtras()
					.getSerializable("HouseHoldInfo");
			bussId = houseHoleInfo.PK_ID;
			projectId = getIntent().getExtras().getString("projectId");
		}
		// Runs after houseHoleInfo is read, since it uses that object, and before editView, which
		// writes into the views it looks up.
		initViews();
		if (getIntent().getExtras() != null) {
			// 得到 操作类型
			operateType = getIntent().getExtras().getString("operateType");

			// Only the exact string "edit" prefills from dataMap; any other value, including none,
			// just fills in the cached user name as reporter.
			if (operateType != null && operateType.equals("edit")) {
				editView(dataMap);
			} else {
				// 如果是添加
				reportUserEdit.setText(Cache.USER_NAME);
			}
		}
		

		// Without a project id the dictionaries are never fetched, so the member, institution, use
		// and both date rows get no click handlers.
		if (StringUtils.isNotEmpty(projectId)) {
			NameGetInfo myTaskParams = new NameGetInfo(projectId, bussId);
			myTaskParams.execute("");
		}
		
		// Moves initial focus to the borrower-name row rather than to the first text field.
		findViewById(R.id.daiKuanRXM_layout).requestFocus();
		
	}

	/**
	 * 初始化views
	 * 
	 */
	private void initViews() {
		
		daiKuanJRJGEdit = (TextView) findViewById(R.id.daiKuanJRJG);
		
		this.daiKuanYTEdit = (TextView) findViewById(R.id.daiKuanYT);
		this.daiKuanRQEdit = (TextView) findViewById(R.id.daiKuanRQ);
		this.zhengCeXXSJEdit = (TextView) findViewById(R.id.zhengCeXXSJ);
		this.reportUserEdit = (EditText) findViewById(R.id.reportUser);
		this.reportPhoneEdit = (EditText) findViewById(R.id.reportPhone);
		this.daiKuanRXMEdit  = (TextView) findViewById(R.id.daiKuanRXM);
		// Defaults the borrower name and card id to the household's own; choosing a member in
		// showMembersDialAlert later replaces both.
		this.daiKuanRXMEdit.setText(houseHoleInfo.PERSON_NAME);
		this.daiKuanRSFZHEdit  = (TextView) findViewById(R.id.daiKuanRSFZH);
		this.daiKuanRSFZHEdit.setText(houseHoleInfo.CARD_ID);
		this.yingHangZHEdit = (EditText) findViewById(R.id.yingHangZH);
		this.daiKuanJEEdit = (EditText) findViewById(R.id.daiKuanJE);
		this.jiZhunLLEdit = (EditText) findViewById(R.id.jiZhunLL);
		this.nianLiXEdit = (TextView) findViewById(R.id.nianLiX);
		// Only rate edits trigger the interest recalculation; changing the amount alone leaves the
		// interest view as it was until the rate text changes.
		this.jiZhunLLEdit.addTextChangedListener(new nianLiXListener());
		this.huanKuanQXEdit = (EditText) findViewById(R.id.huanKuanQX);
		this.tieXiJEEdit = (EditText) findViewById(R.id.tieXiJE);
		this.nianZengJSREdit = (EditText) findViewById(R.id.nianZengJSR);
		
		if(StringUtils.isNotBlank(operateType) && operateType.equals("create")){
			this.daiKuanRXMEdit.setText(houseHoleInfo.PERSON_NAME);
			this.daiKuanRSFZHEdit.setText(houseHoleInfo.CARD_ID);
			this.reportUserEdit.setText(Cache.USER_NAME);
		}
		if(Cache.USER_ID == null || Cache.USER_ID.equals("")){
			loadCache();
		}
		saveBtn = (Button) findViewById(R.id.save_btn);
		saveBuiltBtn = (Button) findViewById(R.id.save_built_btn);
		// Code "2" saves and then reopens a blank form for the same household, while "1" saves and
		// closes; AsySaveInfo.onPostExecute reads the code.
		saveBuiltBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				verifyMessage("2");
			}
		});
		saveBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				verifyMessage("1");
			}
		});
	
	}
	
	/**
	 * 创建贷款用途下拉框
	 * 
	 */
	private void showYtListDialAlert() {
		// The dialog is shown before its window content is replaced, because an AlertDialog builds
		// its own layout when first shown and would otherwise cover the custom one. With an empty
		// list only the close button works.
		final AlertDialog dlg = new AlertDialog.Builder(this).create();

		dlg.show();
		Window window = dlg.getWindow();
		window.setContentView(R.layout.listview_dialog_view);
		Button closeBtn = (Button) window.findViewById(R.id.closeBtn);
		closeBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dlg.cancel();
			}
		});

		ListView cityListView = (ListView) window.findViewById(R.id.city_list);
		
		if (ytList != null && ytList.size() != 0) {
			typeAdapter = new FPTypeListAdapter(FpcsJzfpzxdkAddActivity.this, ytList);
			cityListView.setAdapter(typeAdapter);
			cityListView
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {

							Map<String, Object> map = ytList
									.get(position);
							TextView ytTextView = (TextView)daiKuanYTEdit.findViewById(R.id.daiKuanYT);
							ytTextView.setText(map.get("text").toString());
							// Keeps the key in the activity field and shows the label in the view.
							daiKuanYT = map.get("key").toString();;
							dlg.cancel();

						}
					});
		}
	}
	
	/**
	 * 创建贷款金融机构下拉框
	 * 
	 */
	private void showJrjgListDialAlert() {
		final AlertDialog dlg = new AlertDialog.Builder(this).create();

		dlg.show();
		Window window = dlg.getWindow();
		window.setContentView(R.layout.listview_dialog_view);
		Button closeBtn = (Button) window.findViewById(R.id.closeBtn);
		closeBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dlg.cancel();
			}
		});

		ListView cityListView = (ListView) window.findViewById(R.id.city_list);
		
		if (jrjgList != null && jrjgList.size() != 0) {
			typeAdapter = new FPTypeListAdapter(FpcsJzfpzxdkAddActivity.this, jrjgList);
			cityListView.setAdapter(typeAdapter);
			cityListView
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
							Map<String, Object> map = jrjgList
									.get(position);
							TextView ytTextView = (TextView)daiKuanJRJGEdit.findViewById(R.id.daiKuanJRJG);
							ytTextView.setText(map.get("text").toString());
							// Keeps the institution key in the activity field and shows its label
							// in the view.
							daiKuanJRJG = map.get("key").toString();
							dlg.cancel();

						}
					});
		}
	}
	
	/**
	 * 设置输入框文本可选并隐藏软键盘
	 * 
	 * @param arg0
	 */
	@SuppressLint("NewApi")
	private void initEditText(EditText arg0) {
		// Keeps the field selectable as raw multi-line text and hides the soft keyboard for the
		// window that currently has focus.
		arg0.setRawInputType(InputType.TYPE_TEXT_FLAG_MULTI_LINE);
		arg0.setTextIsSelectable(true);
		InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		im.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
				InputMethodManager.HIDE_NOT_ALWAYS);
			
	}
	
	
	/**
	 * 创建通用下拉选择框，选中项的key存入控件tag
	 * 
	 */
	private void memeberSexListDialAlert(final TextView daiKuanRXMEdit,final List  list) {
		final AlertDialog dlg = new AlertDialog.Builder(this).create();
		
		dlg.show();
		Window window = dlg.getWindow();
		window.setContentView(R.layout.listview_dialog_view);
		ListView cityListView = (ListView) window.findViewById(R.id.city_list);
		Button closeBtn = (Button) window.findViewById(R.id.closeBtn);
		closeBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dlg.cancel();
			}
		});
		// Unlike the dialogs above there is no empty-list check, so an empty list opens a dialog
		// with no rows.
		typeAdapter = new FPTypeListAdapter(FpcsJzfpzxdkAddActivity.this,
				list);
		cityListView.setAdapter(typeAdapter);
		cityListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						Map<String,Object> map=(Map<String,Object>)list.get(position);
						daiKuanRXMEdit.setText(map.get("text").toString());
						// The key goes into the view's tag, which is where verifyMessage reads it
						// with getViewTag; the text is only for display.
						daiKuanRXMEdit.setTag(map.get("key").toString());
						dlg.cancel();
					}
				});
	}
	

	/**
	 * 显示成员
	 */
	private void showMembersDialAlert() {
		final AlertDialog dlg = new AlertDialog.Builder(this).create();

		dlg.show();
		Window window = dlg.getWindow();
		window.setContentView(R.layout.listview_dialog_view);
		Button closeBtn = (Button) window.findViewById(R.id.closeBtn);
		closeBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dlg.cancel();
			}
		});

		ListView cityListView = (ListView) window.findViewById(R.id.city_list);
		// Nothing is bound when the member list is empty or not yet fetched, so only the close
		// button responds.
		if (memberList != null && memberList.size() != 0) {
			typeAdapter = new FPTypeListAdapter(FpcsJzfpzxdkAddActivity.this, memberList);
			cityListView.setAdapter(typeAdapter);
			cityListView
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
							Map<String, Object> map = memberList.get(position);
							TextView ytTextView = (TextView)daiKuanRXMEdit.findViewById(R.id.daiKuanRXM);
							ytTextView.setText(map.get("text").toString());
							
							// Member rows use the AAD001 value as both key and text, so daiKuanRXM
							// gets the same name that is shown; the "cardId" value fills both the
							// card-id view and its field.
							daiKuanRXM = map.get("key").toString();
							daiKuanRSFZHEdit.setText(StringHelper.convertToString(map.get("cardId")));
							daiKuanRSFZH = StringHelper.convertToString(map.get("cardId"));
							dlg.cancel();

						}
					});
		}
	}

	
	/**
	 * Returns null for a null or empty map, otherwise a TreeMap copy ordered by MapKeyComparator;
	 * keys "b","a","c" come out as "a","b","c". A null key makes compareTo throw.
	 */
	public Map<String,Object> sortMapByKey(Map<String,Object> map){    
        if (map == null||map.isEmpty()) {    
            return null;   
        }    
        Map<String,Object> res=new TreeMap<String,Object>(new MapKeyComparator());    
        res.putAll(map);   
        return res;   
    }    
	
    /**
     * Natural String order by UTF-16 code units, so "B" sorts before "a".
     */
    public class MapKeyComparator implements Comparator<String>{    
        @Override
        public int compare(String str1, String str2) {          
            return str1.compareTo(str2);   
        }      
    } 

	
	
	
	/**
	 * 校验输入并提交保存
	 */
	private void verifyMessage(String type) {
		// Every value is re-read from the views so that later typing and picker choices count;
		// institution and use come from the view tags, everything else from the view text.
		daiKuanJRJG = getViewTag(daiKuanJRJGEdit);
		daiKuanRXM = getTextViewText(daiKuanRXMEdit);
		// An empty name view falls back to the household's own name.
		if(daiKuanRXM == null || daiKuanRXM.equals("")){
			daiKuanRXM = houseHoleInfo.PERSON_NAME;
		}
		daiKuanRSFZH = getTextViewText(daiKuanRSFZHEdit);
		yingHangZH = getViewText(yingHangZHEdit);
		daiKuanJE = getViewText(daiKuanJEEdit);
		jiZhunLL = getViewText(jiZhunLLEdit);
		nianLiX = getTextViewText(nianLiXEdit);
		huanKuanQX = getViewText(huanKuanQXEdit);
		tieXiJE = getViewText(tieXiJEEdit);
		nianZengJSR = getViewText(nianZengJSREdit);
		zhengCeXXSJ = getTextViewText(zhengCeXXSJEdit);
		daiKuanYT = getViewTag(daiKuanYTEdit);
		daiKuanRQ = getTextViewText(daiKuanRQEdit);
		reportUser = getViewText(reportUserEdit);
		reportPhone = getViewText(reportPhoneEdit);

		// The checks run in this order and only the first failing one shows a toast; nothing is
		// submitted until all pass. The phone number may be left blank, but when given it must
		// pass checkPhone.
		if (StringUtils.isBlank(zhengCeXXSJ)) {
			Toast.makeText(activity, "请选择政策享受时间", Toast.LENGTH_SHORT).show();
		}else if (StringUtils.isBlank(daiKuanRXM)) {
			Toast.makeText(activity, "请选择贷款人姓名", Toast.LENGTH_SHORT).show();
		}else if (StringUtils.isBlank(daiKuanJRJG)) {
			Toast.makeText(activity, "请选择贷款金融机构", Toast.LENGTH_SHORT).show();
		}else if (StringUtils.isBlank(yingHangZH)) {
			Toast.makeText(activity, "请填写银行帐号", Toast.LENGTH_SHORT).show();
		}else if (StringUtils.isBlank(daiKuanYT)) {
			Toast.makeText(activity, "请选择贷款用途", Toast.LENGTH_SHORT).show();
		}else if (StringUtils.isBlank(daiKuanJE)) {
			Toast.makeText(activity, "请填写贷款金额", Toast.LENGTH_SHORT).show();
		}else if (StringUtils.isBlank(jiZhunLL)) {
			Toast.makeText(activity, "请填写基准利率", Toast.LENGTH_SHORT).show();
		}else if (StringUtils.isBlank(daiKuanRQ)) {
			Toast.makeText(activity, "请选择贷款日期", Toast.LENGTH_SHORT).show();
		}else if (StringUtils.isBlank(huanKuanQX)) {
			Toast.makeText(activity, "请填写还款期限", Toast.LENGTH_SHORT).show();
		}else if (StringUtils.isBlank(tieXiJE)) {
			Toast.makeText(activity, "请填写贴息金额", Toast.LENGTH_SHORT).show();
		}else if (StringUtils.isBlank(nianZengJSR)) {
			Toast.makeText(activity, "请填写年增加收入", Toast.LENGTH_SHORT).show();
		} else if (StringUtils.isBlank(reportUser)) {
			Toast.makeText(activity, "请填写填表责任人", Toast.LENGTH_SHORT).show();
		} else if (StringUtils.isNotBlank(reportPhone) && !StringHelper.checkPhone(reportPhone) ) {
			Toast.makeText(activity, "请填写正确的填表人联系电话", Toast.LENGTH_SHORT).show();
		} else {
			// Values go in exactly as read from the views, so amounts are sent as typed rather
			// than in two-decimal form.
			Map<String,Object> map = new HashMap<String,Object>() ;
			map.put("daiKuanJRJG", daiKuanJRJG);
			map.put("daiKuanRXM", daiKuanRXM);
			map.put("daiKuanRSFZH", daiKuanRSFZH);
			map.put("yingHangZH", yingHangZH);
			map.put("daiKuanJE", daiKuanJE);
			map.put("jiZhunLL", jiZhunLL);
			map.put("huanKuanQX", huanKuanQX);
			map.put("tieXiJE", tieXiJE);
			map.put("nianZengJSR", nianZengJSR);
			map.put("zhengCeXXSJ", zhengCeXXSJ);
			map.put("daiKuanYT", daiKuanYT);
			map.put("daiKuanRQ", daiKuanRQ);
			map.put("reportUser", reportUser);
			map.put("reportPhone", reportPhone);
			dataInfo = JSONUtil.writeMapJSON(map);
			// The type code is handed on so that AsySaveInfo's onPostExecute can choose between
			// closing and reopening.
			AsySaveInfo myTaskParams = new AsySaveInfo(type,id,bussId,projectId,reportUser,reportPhone,dataInfo);
			myTaskParams.execute("");
		}

	}

	private String getTextViewText(TextView textView) {
		// Each reader passes its value through convertToString so that callers always receive a
		// String, whether the source is view text or a tag object.
		return StringHelper.convertToString(textView.getText());
	}
	
	private String getViewText(EditText editText) {
		return StringHelper.convertToString(editText.getText());
	}
	
	private String getViewTag(TextView textView) {
		return StringHelper.convertToString(textView.getTag());
	}

	/**
	 * 编辑界面点击数据
	 * 
	 */
	private void editView(Map<String, Object> map) {
		// Loads every stored value into both the fields and the views; the views are later re-read
		// by verifyMessage.
		daiKuanJRJG = StringHelper.convertToString(map.get("daiKuanJRJG"));
		daiKuanRXM = StringHelper.convertToString(map.get("daiKuanRXM"));
		daiKuanRSFZH = StringHelper.convertToString(map.get("daiKuanRSFZH"));
		yingHangZH = StringHelper.convertToString(map.get("yingHangZH"));
		daiKuanJE = StringHelper.convertToString(map.get("daiKuanJE"));
		jiZhunLL = StringHelper.convertToString(map.get("jiZhunLL"));
		DecimalFormat df1 = new DecimalFormat("0.00"); 
		// Uses the same formula as nianLiXListener: amount × rate / 100 × 30 / 365 × 12, so 10000
		// at 4.35 gives 435, then 13050, then about 35.7534, then 429.04. parseDouble throws here
		// unless both stored values parse as numbers, and nothing here catches it.
		String nianLixStr =df1.format(Double.parseDouble(StringHelper.convertToString(map.get("daiKuanJE"))) * Double.parseDouble(StringHelper.convertToString(map.get("jiZhunLL")))/100 * 30/365 * 12) ;
		nianLiX = nianLixStr;
		huanKuanQX = StringHelper.convertToString(map.get("huanKuanQX"));
		tieXiJE = StringHelper.convertToString(map.get("tieXiJE"));
		nianZengJSR = StringHelper.convertToString(map.get("nianZengJSR"));
		huanKuanQX = StringHelper.convertToString(map.get("huanKuanQX"));
		zhengCeXXSJ = StringHelper.convertToString(map.get("zhengCeXXSJ"));
		daiKuanYT = StringHelper.convertToString(map.get("daiKuanYT"));
		daiKuanRQ = StringHelper.convertToString(map.get("daiKuanRQ"));
		reportUser = StringHelper.convertToString(map.get("reportUser"));
		reportPhone = StringHelper.convertToString(map.get("reportPhone"));
		
		// The institution and use views show the raw stored keys at first; NameGetInfo later
		// replaces them with labels and puts the keys in the tags.
		daiKuanJRJGEdit.setText(daiKuanJRJG);
		daiKuanRXMEdit.setText(daiKuanRXM);
		daiKuanRSFZHEdit.setText(daiKuanRSFZH);
		yingHangZHEdit.setText(yingHangZH);
		
		// Setting the rate fires nianLiXListener while the amount field has not been filled yet;
		// the next line then overwrites that result with the value computed from the stored data.
		jiZhunLLEdit.setText(jiZhunLL);
		nianLiXEdit.setText(nianLiX);
		huanKuanQXEdit.setText(huanKuanQX);
		zhengCeXXSJEdit.setText(zhengCeXXSJ);
		daiKuanYTEdit.setText(daiKuanYT);
		daiKuanRQEdit.setText(daiKuanRQ);
		// Non-blank amount, subsidy and income are shown with two decimals, so "5000" becomes
		// "5000.00"; a stored value that is not a number makes parseDouble throw.
		if(StringHelper.isNotBlank(daiKuanJE)){
			double daikuanje = Double.parseDouble(daiKuanJE);
			DecimalFormat df = new DecimalFormat("0.00"); 
			String daiKuanJE = df.format(daikuanje);
			daiKuanJEEdit.setText(daiKuanJE);
		}else{
			daiKuanJEEdit.setText(daiKuanJE);
		}
		
		if(StringHelper.isNotBlank(tieXiJE)){
			double tiexi = Double.parseDouble(tieXiJE);
			DecimalFormat df = new DecimalFormat("0.00"); 
			String tieXiJE = df.format(tiexi);
			tieXiJEEdit.setText(tieXiJE);
		}else{
			tieXiJEEdit.setText(tieXiJE);
		}
		
		if(StringHelper.isNotBlank(nianZengJSR)){
			double nianzeng = Double.parseDouble(nianZengJSR);
			DecimalFormat df = new DecimalFormat("0.00"); 
			String nianZengJSR = df.format(nianzeng);
			nianZengJSREdit.setText(nianZengJSR);
		}else{
			nianZengJSREdit.setText(nianZengJSR);
		}
		reportUserEdit.setText(reportUser);
		reportPhoneEdit.setText(reportPhone);
		
	
	}
	
	
	/**
	 * Attached only to the rate field; on every change it reads amount and rate and rewrites the
	 * interest view.
	 */
	private class nianLiXListener implements TextWatcher{

		@Override
		public void afterTextChanged(Editable arg0) {
			
		}

		@Override
		public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
				int arg3) {
			
		}

		@Override
		public void onTextChanged(CharSequence arg0, int arg1, int arg2,
				int arg3) {
			String nianLiX = StringHelper.convertToString(nianLiXEdit.getText());
			String daiKuanJE=StringHelper.convertToString(daiKuanJEEdit.getText());
			String jiZhunLL=StringHelper.convertToString(jiZhunLLEdit.getText());
			// When the amount has more than two decimals, one trailing character is removed per
			// rate change: "12.345" becomes "12.34".
			if(daiKuanJE.contains(".")){
				if(daiKuanJE.substring(daiKuanJE.lastIndexOf(".")+1,daiKuanJE.length()).length()>2){
					showToast("小数点后最多两位哦！");
					daiKuanJE = daiKuanJE.substring(0, daiKuanJE.length()-1);
					daiKuanJEEdit.setText(daiKuanJE);
				}
			}
			if(StringUtils.isBlank(nianLiX)){
				
			}
			// Blank inputs count as 0, so an empty amount or rate gives "0.00".
			if(StringUtils.isBlank(daiKuanJE)){
				daiKuanJE="0";
			}
			if(StringUtils.isBlank(jiZhunLL)){
				jiZhunLL="0";
			}
			DecimalFormat df = new DecimalFormat("0.00"); 
			String nianLixStr;
			// Text such as "." or "-" fails to parse; the method then returns early and the
			// interest view keeps its previous value.
			try {
				nianLixStr =df.format(Double.parseDouble(daiKuanJE) * Double.parseDouble(jiZhunLL)/100 * 30/365 * 12) ;
			} catch (NumberFormatException e) {
				return;
			}
			nianLiXEdit.setText(nianLixStr);
			
		}
		
	}
	
	/**
	 * Opens the picker in mode 4 and writes the chosen year and month joined by "-", padding
	 * months below 10 with a zero, so 5 becomes "05".
	 */
	private class zhengceXSSJListener implements View.OnClickListener{

		@Override
		public void onClick(View arg0) {
			DateTimePickerDialog picker = new DateTimePickerDialog(activity, 4 ,new DateTimePickerDialog.OnDateTimeSetListener() {
				
				@Override
				public void onDateSet(String dateTime ,int year, int monthOfYear, int dayOfMonth ,int hourOfDay,int minute) {
					zhengCeXXSJEdit.setText(year + "-" + (monthOfYear  < 10 ? "0" + monthOfYear : monthOfYear));
				}
			});
			// The picker opens preset to the current month, formatted with this pattern.
			SimpleDateFormat df = new SimpleDateFormat("yyyy年MM月");//设置日期格式
			picker.setDefaultValue(df.format(new Date()));
			picker.show();
		}
		
	} 
	
	private class daiKuanJRJGListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			showJrjgListDialAlert();
		}
		
	} 
	
	private class daiKuanYTListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			showYtListDialAlert();
		}
		
	} 
	
	private class daiKuanRQListener implements View.OnClickListener{

		@Override
		public void onClick(View arg0) {
			// Opens the picker in mode 1 and writes the chosen year, month and day joined by "-",
			// padding month and day below 10 with a leading zero.
			DateTimePickerDialog picker = new DateTimePickerDialog(activity, 1 ,new DateTimePickerDialog.OnDateTimeSetListener() {
				
				@Override
				public void onDateSet(String dateTime ,int year, int monthOfYear, int dayOfMonth ,int hourOfDay,int minute) {
					daiKuanRQEdit.setText(year + "-" + (monthOfYear  < 10 ? "0" + monthOfYear : monthOfYear) + "-" + (dayOfMonth  < 10 ? "0" + dayOfMonth : dayOfMonth));
				}
			});
			SimpleDateFormat df = new SimpleDateFormat("yyyy年MM月dd日");//设置日期格式
			picker.setDefaultValue(df.format(new Date()));
			picker.show();
		}
		
	} 
	
	
	
	/**
	 * Fetches the member list and the institution and use dictionaries once, then builds the
	 * picker lists and installs the row click handlers.
	 */
	private class NameGetInfo extends AsyncTask<String, Integer, String> {

		private String projectId ;
		private String bussId ;

		public NameGetInfo(String projectId, String bussId) {
			this.projectId = projectId;
			this.bussId = bussId;
		}

		@Override
		protected void onPreExecute() {

			super.onPreExecute();

		}

		@Override
		protected String doInBackground(String... arg0) {

			try {
				FamilyClient familyClient = new FamilyClient();
				// The response is stored in the activity field for onPostExecute; any exception
				// becomes status "001" and is only logged.
				xialaResult = (Map<String, Object>)familyClient.getDictVals(projectId,bussId);
				return "000";
			} catch (Exception e) {
				e.printStackTrace();
				return "001";

			}

		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);

			try {
				// Both the task status and the server's resCode must be "000"; otherwise no list
				// is filled and no row gets a click handler.
				if (result.equals("000")) {
					if (xialaResult != null && "000".equals(xialaResult.get("resCode"))) {
						
						Map<String, Object> xialaMap= (Map<String, Object>)xialaResult.get("data");
						List<Map<String,Object>> tempMapList = (List<Map<String,Object>>)xialaMap.get("familyMembers");
						Map<String,Object> jrjgMap= (Map<String,Object>)xialaMap.get("daiKuanJRJG");
						Map<String,Object> ytMap= (Map<String,Object>)xialaMap.get("daiKuanYT");
						Map<String,Object> tempMap ;
						
						for (Map<String,Object> map : tempMapList) {
							tempMap = new HashMap<String,Object>();
							// AAD001 serves as both key and display text, AAD003 as card id, and
							// AAD004 is kept as "huzhuGX".
							tempMap.put("key", map.get("AAD001"));
							tempMap.put("text",  map.get("AAD001"));
							tempMap.put("cardId", map.get("AAD003"));
							tempMap.put("huzhuGX", map.get("AAD004"));
							memberList.add(tempMap);
				        }
						// The institution and use maps go from key to label; each entry becomes
						// one picker row, in the map's own iteration order.
						for (Map.Entry<String, Object> entry : jrjgMap.entrySet()) {
							Map<String,Object> map = new HashMap<String,Object>();
							map.put("key", entry.getKey());
							map.put("text",  entry.getValue());
							jrjgList.add(map);
				        }
						// A null operateType makes equals throw; the catch below only logs it, and
						// the click handlers further down are then never installed.
						if(operateType.equals("edit")){
							daiKuanJRJG =  StringHelper.convertToString(dataMap.get("daiKuanJRJG"));
							// The label is looked up by the stored key, and the key goes into the
							// tag so that an untouched edit form still submits it.
							daiKuanJRJGEdit.setText(StringHelper.convertToString(jrjgMap.get(daiKuanJRJG)));
							daiKuanJRJGEdit.setTag(daiKuanJRJG);
						}
						
						for (Map.Entry<String, Object> entry : ytMap.entrySet()) {
							Map<String,Object> map = new HashMap<String,Object>();
							map.put("key", entry.getKey());
							map.put("text",  entry.getValue());
							ytList.add(map);
				        }
						if(operateType.equals("edit")){
							daiKuanYT =  StringHelper.convertToString(dataMap.get("daiKuanYT"));
							daiKuanYTEdit.setText(StringHelper.convertToString(ytMap.get(daiKuanYT)));
							daiKuanYTEdit.setTag(daiKuanYT);
						}
						// The rows become clickable only here, so pickers open only after a
						// successful fetch.
						findViewById(R.id.daiKuanRXM_layout).setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								showMembersDialAlert();
							}
						});
						// Institution and use rows use the generic dialog, which leaves the chosen
						// key in the view tag for verifyMessage.
						findViewById(R.id.daiKuanJRJG_layout).setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								memeberSexListDialAlert(daiKuanJRJGEdit,jrjgList);
							}
						});
						findViewById(R.id.daiKuanYT_layout).setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								memeberSexListDialAlert(daiKuanYTEdit,ytList);
							}
						});
						findViewById(R.id.zhengceXSSJ_layout).setOnClickListener(new zhengceXSSJListener());
						findViewById(R.id.daiKuanRQ_layout).setOnClickListener(new daiKuanRQListener());
					}
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}

		}

	}
	
	/**
	 * Sends one validated form to the server, then shows the outcome and either closes or reopens
	 * the screen according to the type code.
	 */
	private class AsySaveInfo extends AsyncTask<String, Integer, String> {

		private String id ;
		private String bussId ;
		private String projectId ;
		private String reportUser ;
		private String reportPhone ;
		private String type ;
		private String dataInfo ;
		public AsySaveInfo(String type, String id, String bussId,
				String projectId, String reportUser, String reportPhone ,
				String dataInfo) {
			// The constructor takes copies of the form values at the moment of submission, so
			// later edits do not reach this request.
			this.type = type;
			this.id = id;
			this.bussId = bussId;
			this.projectId = projectId;
			this.reportUser = reportUser;
			this.reportPhone = reportPhone;
			this.dataInfo = dataInfo;
		}

		@Override
		protected void onPreExecute() {

			// The progress dialog opened here is closed in onPostExecute whether or not the save
			// succeeds.
			progressDialog = CustomProgressDialog.show(activity, "", "数据提交中,请稍候...", true);
			super.onPreExecute();

		}

		@Override
		protected String doInBackground(String... arg0) {

			try {
				// The server response lands in the activity's saveResult, which onPostExecute
				// checks for resCode "000".
				saveResult = familyClient.saveFamilyFpcs(id, bussId, projectId, reportUser, reportPhone, dataInfo);
				return "000";
			} catch (Exception e) {
				e.printStackTrace();
				return "001";

			}

		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);

			boolean saved = false;
			try {
				// A toast reports the outcome. The dialog is always dismissed; the screen is
				// closed only after a successful save.
				ToastUtil toast = new ToastUtil(activity);
				if (result.equals("000")) {
					if (saveResult != null && "000".equals(saveResult.get("resCode"))) {
						toast.setText("保存成功");
						saved = true;
					} else if(saveResult != null) {
						// A response without resMsg makes toString throw; the catch only logs it
						// and no toast is shown.
						toast.setText(saveResult.get("resMsg").toString());
					} else {
						toast.setText("保存失败");
					}
				} else {
					toast.setText("保存失败");
				}
				toast.showToast(4000);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			if (!saved) {
				return;
			}
			// Type "2" finishes this screen and starts a new one for the same household and
			// project with operateType "create" and no subMap, so the new form begins with an
			// empty id.
			if(type!=null&&type.equals("2")){
				FpcsJzfpzxdkAddActivity.this.finish();
				Intent intent = new Intent(activity,FpcsJzfpzxdkAddActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("HouseHoldInfo", houseHoleInfo);
				intent.putExtras(bundle);
				intent.putExtra("operateType", "create");
				intent.putExtra("projectId", projectId);
				startActivity(intent);
			}else{
				FpcsJzfpzxdkAddActivity.this.finish();
			}
		}
	}
}
