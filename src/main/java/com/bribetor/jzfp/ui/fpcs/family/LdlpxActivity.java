/*
 * Collects labour-training details for a trainee chosen from a household's family members and
 * passes them, with four option dictionaries, to LdlpxSaveActivity. onCreate reads the intent
 * extras (an optional prefilled record, the project and household ids, and the operation type),
 * then initView binds the views and starts AsyGetInfo, which loads family members and dictionaries
 * through FamilyClient. When that load succeeds, onPostExecute fills memberList, initMap builds
 * the option lists, and for the "edit" operation editView fills the form; this order matters
 * because editView looks codes up in those maps. Pickers store the chosen option's code in the
 * view's tag and its label as text, and verifyMessage reads the tags back, checks three fields and
 * starts the next screen.
 */
package com.bribetor.jzfp.ui.fpcs.family;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextPaint;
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
import com.bribetor.jzfp.utils.StringHelper;
import com.bribetor.jzfp.utils.timepicker.DateTimePickerDialog;

import io.vov.utils.StringUtils;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * The activity and context references used for toasts, pickers and the next intent are not
 * declared here and so come from BaseActivity.
 */
public class LdlpxActivity extends BaseActivity {
	// 下一步按钮
	private Button buttonNextinfo;
	private TextView ldlpxJcxxTextView;
	// 培训次数
	private TextView ldlpxPxcsTextView;
	// 培训人员姓名
	private TextView ldlpxPxryxmTextview;
	// 培训人员身份证号
	private TextView ldlpxPxrysfzhTextview;
	// 培训人员性别
	private TextView ldlpxPxryxbTextview;
	// 培训人员年龄
	private TextView ldlpxPxrynlEditText;
	// 责任部门
	private EditText ldlpxZrdwEditText;
	// 培训机构
	private EditText ldlpxPxjgEditText;
	// 培训专业
	private EditText ldlpxPxzyEditText;
	// 培训日期
	private TextView ldlpxPxrqTextview;
	// 政策享受时间
	private TextView ldlpxZcxssjTextview;
	// 培训时间
	private TextView ldlpxPxsjTextview;
	// 培训需求
	private TextView ldlpxPxxqTextview;
	// 培训类型
	private TextView ldlpxPxlxTextview;
	// 资金来源
	private TextView ldlpxZjlyTextview;
	// 资金额度
	private EditText ldlpxZjedEditText;
	/**
	 * Copied from the "operateType" extra; only the value "edit" makes the loaded record fill the
	 * form, and it is forwarded unchanged to the next screen.
	 */
	private String operateType;
	private String id;
	/**
	 * Project and household ids, sent with the dictionary request and forwarded to the next
	 * screen; bussId is the PK_ID of the HouseHoldInfo extra.
	 */
	private String projectId;
	private String bussId;
	private HouseHoldInfo houseHoleInfo;
	// 下拉字典及家庭成员数据
	private Map<String, Object> xialaResult;
	/**
	 * Record being built: the incoming subMap in edit mode, otherwise a new map. verifyMessage
	 * writes the form values into it, so keys it does not touch, such as any "id" entry, travel on
	 * to the next screen unchanged.
	 */
	private Map<String, Object> dataMap;

	/**
	 * Replaced by each list dialog, so it only ever backs the dialog opened most recently.
	 */
	private FPTypeListAdapter typeAdapter;

	/**
	 * Family members from the server, each reshaped in onPostExecute into key, text, cardId, nianL
	 * and sex entries; used by the member dialog and by editView.
	 */
	private List<Map<String, Object>> memberList = new ArrayList<Map<String, Object>>();
	// 字典变量
	// 培训需求
	List<Map<String, Object>> selectListpeiXunXQ = new ArrayList<Map<String, Object>>();
	/**
	 * Each dictionary has a list of key/text rows for its dialog and a code-to-label map (the
	 * ...MapV field) for turning a stored code back into its label. For server dictionaries
	 * initMap replaces the map with the one from the response and appends rows to the list.
	 */
	Map<String, Object> peiXunXQMapV = new HashMap<String, Object>();
	// 培训类型
	List<Map<String, Object>> selectListpeiXunLX = new ArrayList<Map<String, Object>>();
	Map<String, Object> peiXunLXMapV = new HashMap<String, Object>();
	// 培训时间
	List<Map<String, Object>> selectListpeiXunSJ = new ArrayList<Map<String, Object>>();
	Map<String, Object> peiXunSJMapV = new HashMap<String, Object>();
	// 资金来源
	List<Map<String, Object>> selectListziJingLY = new ArrayList<Map<String, Object>>();
	Map<String, Object> ziJingLYMapV = new HashMap<String, Object>();
	// 取证情况
	List<Map<String, Object>> selectListquZhengQK = new ArrayList<Map<String, Object>>();
	Map<String, Object> quZhengQKMapV = new HashMap<String, Object>();
	// 就业去向
	List<Map<String, Object>> selectListjiuYeQX = new ArrayList<Map<String, Object>>();
	Map<String, Object> jiuYeQXMapV = new HashMap<String, Object>();
	// 年务工时间
	List<Map<String, Object>> selectListnianWuGSJ = new ArrayList<Map<String, Object>>();
	Map<String, Object> nianWuGSJMapV = new HashMap<String, Object>();
	// 性别
	List<Map<String, Object>> selectListldlpxxb = new ArrayList<Map<String, Object>>();
	Map<String, Object> tldlpxxbMapV = new HashMap<String, Object>();
	// 是否就业（劳动力培训信息表变量）
	List<Map<String, Object>> selectListsfjy = new ArrayList<Map<String, Object>>();
	Map<String, Object> sfjyMapV = new HashMap<String, Object>();

	// 资金来源 培训机构 培训专业 培训日期 培训时间 资金额度
	String strldlpxZjly,strldlpxPxjg, strldlpxPxzy, strldlpxPxrq, strldlpxPxsj,strlldlpxZjed;
	// 培训信息数据
	// 政策享受时间 责任部门 培训人员姓名 培训人员性别 培训人员年龄 培训人员身份证号 培训需求 培训类型
	String strldlpxZcxssj,strldlpxZrdw, strldlpxPxryxm, strldlpxPxryxb,  strldlpxPxrynl,strldlpxPxrysfzh, strldlpxPxxq, strldlpxPxlx;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fpcs_f_ldlpx);
		initTopPanel(R.id.topPanel, "劳动力培训信息录入", 0, 2);
		getIntent().getExtras();
		instance = this;
		// A prefilled record arrives as a SerializableMap under "subMap"; without one the form
		// starts from an empty map.
		if (getIntent().getSerializableExtra("subMap") != null) {
			dataMap = ((SerializableMap) getIntent().getSerializableExtra("subMap")).getMap();
			id = StringHelper.convertToString(dataMap.get("id"));
		} else {
			dataMap = new HashMap<String, Object>();
		}
		// When any extras are present, the HouseHoldInfo extra must be present as well, because
		// its PK_ID is read directly into bussId.
		if (getIntent().getExtras() != null) {
			projectId = getIntent().getExtras().getString("projectId");
			// 得到修改或者是增加的标志
			operateType = getIntent().getExtras().getString("operateType");
			// 基础信息
			houseHoleInfo = (HouseHoldInfo) getIntent().getExtras().getSerializable("HouseHoldInfo");
			bussId = houseHoleInfo.PK_ID;
		}
		// initView starts the background load with projectId and bussId, so both must be set
		// before it runs.
		initView();

	}

	/**
	 * Set in onCreate to the most recently created instance of this screen.
	 */
	public static Activity instance = null;

	public void initView() {
		ldlpxPxcsTextView = (TextView) findViewById(R.id.ldlpx_jcxx_fount);
		ldlpxJcxxTextView = (TextView) findViewById(R.id.ldlpx_pxcs_fount);

		// Both header labels are drawn in fake bold through their paint.
		TextView tv = (TextView) findViewById(R.id.ldlpx_jcxx_fount);
		TextPaint tp = tv.getPaint();
		tp.setFakeBoldText(true);
		TextView tv1 = (TextView) findViewById(R.id.ldlpx_pxcs_fount);
		TextPaint tp1 = tv1.getPaint();
		tp1.setFakeBoldText(true);
		// 政策享受时间
		ldlpxZcxssjTextview = (TextView) findViewById(R.id.ldlpx_zcxssj_textview);
		// 培训日期
		ldlpxPxrqTextview = (TextView) findViewById(R.id.ldlpx_pxrq_textview);
		// 培训人员姓名
		ldlpxPxryxmTextview = (TextView) findViewById(R.id.ldlpx_pxryxm_textview);
		// 培训人员身份证
		ldlpxPxrysfzhTextview = (TextView) findViewById(R.id.ldlpx_pxrysfzh_textview);
		// 培训人员性别
		ldlpxPxryxbTextview = (TextView) findViewById(R.id.ldlpx_pxryxb_textview);
		// 培训需求
		ldlpxPxxqTextview = (TextView) findViewById(R.id.ldlpx_pxxq_textview);
		// 培训类型
		ldlpxPxlxTextview = (TextView) findViewById(R.id.ldlpx_pxlx_textview);
		// 培训时间
		ldlpxPxsjTextview = (TextView) findViewById(R.id.ldlpx_pxsj_textview);
		// 资金来源
		ldlpxZjlyTextview = (TextView) findViewById(R.id.ldlpx_zjly_textview);
		
		// 培训人员年龄
		ldlpxPxrynlEditText = (TextView) findViewById(R.id.ldlpx_nl_editText);
		// 责任部门
		ldlpxZrdwEditText = (EditText) findViewById(R.id.ldlpx_zrdw_editText);
		// 培训机构
		ldlpxPxjgEditText = (EditText) findViewById(R.id.ldlpx_pxjg_edittext);
		// 培训专业
		ldlpxPxzyEditText = (EditText) findViewById(R.id.ldlpx_pxzy_edittext);
		// 资金额度
		ldlpxZjedEditText = (EditText) findViewById(R.id.ldlpx_zjed_editText);

		// Each clickable field gets its own listener instance, and ldlpxListener dispatches on the
		// view id. The ID number, sex and age views get no listener; only member selection or
		// editView fills them.
		ldlpxPxrqTextview.setOnClickListener(new ldlpxListener());
		ldlpxZcxssjTextview.setOnClickListener(new ldlpxListener());
		ldlpxPxryxmTextview.setOnClickListener(new ldlpxListener());
		ldlpxPxxqTextview.setOnClickListener(new ldlpxListener());
		ldlpxPxlxTextview.setOnClickListener(new ldlpxListener());
		ldlpxPxsjTextview.setOnClickListener(new ldlpxListener());
		ldlpxZjlyTextview.setOnClickListener(new ldlpxListener());
		buttonNextinfo = (Button) findViewById(R.id.save_ldlpx_nextinfo);
		// The button only runs verifyMessage, which starts the next screen only when its checks
		// pass.
		buttonNextinfo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				verifyMessage();
			}
		});
		// Until onPostExecute fills them, memberList and the option lists are empty, so a picker
		// opened before then shows no rows.
		AsyGetInfo asyGetInfo = new AsyGetInfo(projectId, bussId);
		asyGetInfo.execute("");

	}

	/**
	 * Called from onPostExecute with the response's data map. For each server dictionary it keeps
	 * the raw code-to-label map and appends one key/text row per entry, in the string order given
	 * by sortMapByKey. The lists are appended to and never cleared, so each call adds its rows
	 * again.
	 */
	public void initMap(Map<String, Object> xialaMap) {
		// 培训需求
		peiXunXQMapV = (Map<String, Object>) xialaMap.get("peiXunXQ");
		// Example: a dictionary {"2":"B","1":"A"} yields the row key "1"/text "A" followed by the
		// row key "2"/text "B".
		Map<String, Object> peiXunXQMap = sortMapByKey(peiXunXQMapV);
		for (Map.Entry<String, Object> entry : peiXunXQMap.entrySet()) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("key", entry.getKey());
			map.put("text", entry.getValue());
			selectListpeiXunXQ.add(map);
		}
		// 培训类型
		peiXunLXMapV = (Map<String, Object>) xialaMap.get("peiXunLX");
		Map<String, Object> peiXunLXMap = sortMapByKey(peiXunLXMapV);
		for (Map.Entry<String, Object> entry : peiXunLXMap.entrySet()) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("key", entry.getKey());
			map.put("text", entry.getValue());
			selectListpeiXunLX.add(map);
		}
		// 培训时间
		peiXunSJMapV = (Map<String, Object>) xialaMap.get("peiXunSJ");
		Map<String, Object> peiXunSJMap = sortMapByKey(peiXunSJMapV);
		for (Map.Entry<String, Object> entry : peiXunSJMap.entrySet()) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("key", entry.getKey());
			map.put("text", entry.getValue());
			selectListpeiXunSJ.add(map);
		}
		// 资金来源
		ziJingLYMapV = (Map<String, Object>) xialaMap.get("ziJingLY");
		Map<String, Object> ziJingLYMap = sortMapByKey(ziJingLYMapV);
		for (Map.Entry<String, Object> entry : ziJingLYMap.entrySet()) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("key", entry.getKey());
			map.put("text", entry.getValue());
			selectListziJingLY.add(map);
		}
		// 取证情况
		quZhengQKMapV = (Map<String, Object>) xialaMap.get("quZhengQK");
		Map<String, Object> quZhengQKMap = sortMapByKey(quZhengQKMapV);
		for (Map.Entry<String, Object> entry : quZhengQKMap.entrySet()) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("key", entry.getKey());
			map.put("text", entry.getValue());
			selectListquZhengQK.add(map);
		}
		// 就业去向
		jiuYeQXMapV = (Map<String, Object>) xialaMap.get("jiuYeQX");
		Map<String, Object> jiuYeQXMap = sortMapByKey(jiuYeQXMapV);
		for (Map.Entry<String, Object> entry : jiuYeQXMap.entrySet()) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("key", entry.getKey());
			map.put("text", entry.getValue());
			selectListjiuYeQX.add(map);
		}
		// 年务工时间
		nianWuGSJMapV = (Map<String, Object>) xialaMap.get("nianWuGSJ");
		Map<String, Object> nianWuGSJMap = sortMapByKey(nianWuGSJMapV);
		for (Map.Entry<String, Object> entry : nianWuGSJMap.entrySet()) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("key", entry.getKey());
			map.put("text", entry.getValue());
			selectListnianWuGSJ.add(map);
		}
		// 性别
		Map<String, Object> sfwdjjysaq1 = new HashMap<String, Object>();
		Map<String, Object> sfwdjjysaq2 = new HashMap<String, Object>();
		sfwdjjysaq1.put("key", "1");
		sfwdjjysaq2.put("key", "2");
		sfwdjjysaq1.put("text", "男");
		sfwdjjysaq2.put("text", "女");
		selectListldlpxxb.add(sfwdjjysaq1);
		selectListldlpxxb.add(sfwdjjysaq2);
		tldlpxxbMapV.put("1", "男");
		tldlpxxbMapV.put("2", "女");

		// 是否
		Map<String, Object> sfwdjjysaq3 = new HashMap<String, Object>();
		Map<String, Object> sfwdjjysaq4 = new HashMap<String, Object>();
		sfwdjjysaq3.put("key", "1");
		sfwdjjysaq4.put("key", "0");
		sfwdjjysaq3.put("text", "是");
		sfwdjjysaq4.put("text", "否");
		selectListsfjy.add(sfwdjjysaq3);
		selectListsfjy.add(sfwdjjysaq4);
		sfjyMapV.put("1", "是");
		sfjyMapV.put("0", "否");
	}

	/**
	 * Dates and free-text fields are read from their displayed text, while the trainee and
	 * dictionary pickers are read from their tags, which hold codes rather than labels; a picker
	 * the user never used has no tag.
	 */
	protected void verifyMessage() {
		strldlpxZcxssj = StringHelper.convertToString(ldlpxZcxssjTextview.getText());
		strldlpxPxrq = StringHelper.convertToString(ldlpxPxrqTextview.getText());
		strldlpxPxryxm = StringHelper.convertToString(ldlpxPxryxmTextview.getTag());
		strldlpxPxxq = StringHelper.convertToString(ldlpxPxxqTextview.getTag());
		strldlpxPxlx = StringHelper.convertToString(ldlpxPxlxTextview.getTag());
		strldlpxPxsj = StringHelper.convertToString(ldlpxPxsjTextview.getTag());
		strldlpxZjly = StringHelper.convertToString(ldlpxZjlyTextview.getTag());
		strldlpxZrdw = StringHelper.convertToString(ldlpxZrdwEditText.getText());
		strldlpxPxjg = StringHelper.convertToString(ldlpxPxjgEditText.getText());
		strldlpxPxzy = StringHelper.convertToString(ldlpxPxzyEditText.getText());
		strlldlpxZjed = StringHelper.convertToString(ldlpxZjedEditText.getText());
		
		
		// Sex is taken from the label shown, not from a tag. Any non-blank value other than "男"
		// or the raw code "1" becomes "2".
		if (!StringUtils.isBlank(StringHelper.convertToString(ldlpxPxryxbTextview.getText()))) {
			String xbText = StringHelper.convertToString(ldlpxPxryxbTextview.getText());
			strldlpxPxryxb = (xbText.equals("男") || xbText.equals("1")) ? "1" : "2";
		}
		// The checks run in this order and only the first failure is reported. The sex value is
		// non-blank only after a member has been picked or an edited record supplied one, so the
		// second check stands for "a trainee was chosen".
		if (StringUtils.isBlank(strldlpxZcxssj)) {
			Toast.makeText(activity, "请填写政策享受时间", Toast.LENGTH_SHORT).show();
		} else if (StringUtils.isBlank(strldlpxPxryxb)) {
			Toast.makeText(activity, "请选择培训人员", Toast.LENGTH_SHORT).show();
		} else if (StringUtils.isBlank(strldlpxPxxq)) {
			Toast.makeText(activity, "请选择培训需求", Toast.LENGTH_SHORT).show();
		} else {

			// Values go in under the server's field names; the trainee entry holds the member key,
			// which is the same value as the name shown.
			dataMap.put("peiXunRXM", strldlpxPxryxm);// 培训人姓名
			dataMap.put("zhengCeXXSJ", strldlpxZcxssj);// 政策享受时间
			dataMap.put("XinBie", strldlpxPxryxb);
			dataMap.put("peiXunXQ", strldlpxPxxq);// 培训需求
			dataMap.put("peiXunLX", strldlpxPxlx);// 培训类型
			dataMap.put("peiXunJG", strldlpxPxjg);// 培训机构
			dataMap.put("zeRenBM", strldlpxZrdw);// 负责部门
			dataMap.put("peiXunZY", strldlpxPxzy);// 培训专业
			dataMap.put("peiXunRQ", strldlpxPxrq);// 培训日期
			dataMap.put("peiXunSJ", strldlpxPxsj);// 培训时间
			dataMap.put("ziJingED", strlldlpxZjed);// 资金额度
			dataMap.put("ziJingLY", strldlpxZjly);// 资金来源
			// Ids and operation type travel as plain extras, while the record and dictionaries go
			// in the bundle, which putExtras merges into the same intent.
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			SerializableMap tmpMap = new SerializableMap();
			tmpMap.setMap(dataMap);
			bundle.putSerializable("subMap", tmpMap);
			intent.putExtra("operateType", operateType);
			intent.putExtra("bussId", bussId);
			intent.putExtra("projectId", projectId);
			// Only these four dictionaries are passed on, as lists and as code-to-text maps; the
			// next screen relies on these keys.
			bundle.putSerializable("selectListquZhengQK", (Serializable) selectListquZhengQK);
			bundle.putSerializable("selectListjiuYeQX", (Serializable) selectListjiuYeQX);
			bundle.putSerializable("selectListnianWuGSJ", (Serializable) selectListnianWuGSJ);
			bundle.putSerializable("selectListsfjy", (Serializable) selectListsfjy);

			SerializableMap tmpMapquZhengQK = new SerializableMap();
			tmpMapquZhengQK.setMap(quZhengQKMapV);
			bundle.putSerializable("quZhengQK", tmpMapquZhengQK);

			SerializableMap tmpMapjiuYeQX = new SerializableMap();
			tmpMapjiuYeQX.setMap(jiuYeQXMapV);
			bundle.putSerializable("jiuYeQX", tmpMapjiuYeQX);

			SerializableMap tmpMapnianWuGSJ = new SerializableMap();
			tmpMapnianWuGSJ.setMap(nianWuGSJMapV);
			bundle.putSerializable("nianWuGSJ", tmpMapnianWuGSJ);

			SerializableMap tmpMapsfjy = new SerializableMap();
			tmpMapsfjy.setMap(sfjyMapV);
			bundle.putSerializable("sfjy", tmpMapsfjy);
			intent.putExtras(bundle);
			// This screen is not finished here, so it stays on the back stack beneath
			// LdlpxSaveActivity with its entries kept.
			intent.setClass(context, LdlpxSaveActivity.class);
			startActivity(intent);
		}

	}

	/*
	 * 修改时界面显示
	 */
	private void editView(Map<String, Object> map) {
		// Fills the form from a stored record. It must run after memberList and the code-to-label
		// maps are filled, because member details and labels are looked up there.
		strldlpxZrdw = StringHelper.convertToString(map.get("zeRenBM")); 
		strldlpxPxjg = StringHelper.convertToString(map.get("peiXunJG"));
		strldlpxPxzy = StringHelper.convertToString(map.get("peiXunZY")); 
		strlldlpxZjed = StringHelper.convertToString(map.get("ziJingED"));
		ldlpxZrdwEditText.setText(strldlpxZrdw);
		ldlpxPxjgEditText.setText(strldlpxPxjg);
		ldlpxPxzyEditText.setText(strldlpxPxzy);
		ldlpxZjedEditText.setText(strlldlpxZjed);
		
		strldlpxZcxssj = StringHelper.convertToString(map.get("zhengCeXXSJ"));
		strldlpxPxrq = StringHelper.convertToString(map.get("peiXunRQ"));
		ldlpxZcxssjTextview.setText(strldlpxZcxssj);
		ldlpxPxrqTextview.setText(strldlpxPxrq);
		
		// The codes are also kept in the string fields, and the sex value kept here is what
		// verifyMessage checks when no member matches and the sex label stays blank.
		strldlpxPxryxm = StringHelper.convertToString(map.get("peiXunRXM"));
		strldlpxPxryxb = StringHelper.convertToString(map.get("XinBie"));
		strldlpxPxxq = StringHelper.convertToString(map.get("peiXunXQ"));
		strldlpxPxlx = StringHelper.convertToString(map.get("peiXunLX"));
		strldlpxPxsj = StringHelper.convertToString(map.get("peiXunSJ"));
		strldlpxZjly = StringHelper.convertToString(map.get("ziJingLY"));
		if (!StringUtils.isBlank(strldlpxPxryxm)) {
			ldlpxPxryxmTextview.setTag(strldlpxPxryxm);
			ldlpxPxryxmTextview.setText(strldlpxPxryxm);
			// Matching is by member key. When nothing matches, the ID number, sex and age views
			// stay empty; every match is applied, so among duplicate keys the last one wins.
			for (Map<String, Object> mapval : memberList) {
				if (mapval.get("key").equals(strldlpxPxryxm)) {
					ldlpxPxrysfzhTextview.setText(StringHelper.convertToString(mapval.get("cardId")));
					ldlpxPxryxbTextview.setText(StringHelper.convertToString(mapval.get("sex")));
					ldlpxPxrynlEditText.setText(StringHelper.convertToString(mapval.get("nianL")));
				}
			}
		}

		// Each stored code goes into the tag and its label is looked up for display, so
		// verifyMessage later reads back the same code; for example, a peiXunXQ code "3" shows the
		// label peiXunXQMapV holds for "3".
		if (!StringUtils.isBlank(strldlpxPxxq)) {
			ldlpxPxxqTextview.setText(StringHelper.convertToString(peiXunXQMapV.get(strldlpxPxxq)));
			ldlpxPxxqTextview.setTag(strldlpxPxxq);
		}
		if (!StringUtils.isBlank(strldlpxPxlx)) {
			ldlpxPxlxTextview.setTag(strldlpxPxlx);
			ldlpxPxlxTextview.setText(StringHelper.convertToString(peiXunLXMapV.get(strldlpxPxlx)));
		}

		if (!StringUtils.isBlank(strldlpxPxsj)) {
			ldlpxPxsjTextview.setTag(strldlpxPxsj);
			ldlpxPxsjTextview.setText(StringHelper.convertToString(peiXunSJMapV.get(strldlpxPxsj)));
		}
		if (!StringUtils.isBlank(strldlpxZjly)) {
			ldlpxZjlyTextview.setText(StringHelper.convertToString(ziJingLYMapV.get(strldlpxZjly)));
			ldlpxZjlyTextview.setTag(strldlpxZjly);
		}
	}

	/**
	 * Opens a year-month picker preset to the current month. The edit argument only gets its input
	 * type and selectable flag; the chosen value is always written to the policy-time view, found
	 * by id.
	 */
	@SuppressLint("NewApi")
	private void initEditTextNianfen(TextView edit) {
		edit.setRawInputType(InputType.TYPE_TEXT_FLAG_MULTI_LINE);
		edit.setTextIsSelectable(true);

		// 年月选择
		DateTimePickerDialog picker = new DateTimePickerDialog(activity, 4, new DateTimePickerDialog.OnDateTimeSetListener() {

			// A one-digit month is padded with a zero, so month 3 is written as the year, "-",
			// "03", while month 11 stays "11".
			@Override
			public void onDateSet(String datetime, int year, int month, int day, int hour, int minute) {
				((TextView) findViewById(R.id.ldlpx_zcxssj_textview)).setText(year + "-" + ((month + "").length() == 1 ? "0" + month : month + ""));
			}
		});
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM");
		picker.setDefaultValue(df.format(new Date()));
		picker.show();
	}

	/**
	 * Opens a full-date picker preset to today; the result is always written to the training-date
	 * view, found by id.
	 */
	@SuppressLint("NewApi")
	private void initEditTextNianYueRifen(TextView edit) {
		edit.setRawInputType(InputType.TYPE_TEXT_FLAG_MULTI_LINE);
		edit.setTextIsSelectable(true);

		// 年月日选择
		DateTimePickerDialog picker = new DateTimePickerDialog(activity, 1, new DateTimePickerDialog.OnDateTimeSetListener() {

			// Month and day are each zero-padded, so month 7 and day 5 give the year followed by
			// "-07-05", which matches the yyyy-MM-dd preset.
			@Override
			public void onDateSet(String datetime, int year, int month, int day, int hour, int minute) {
				((TextView) findViewById(R.id.ldlpx_pxrq_textview))
						.setText(year + "-" + ((month + "").length() == 1 ? "0" + month : month + "") + "-" + ((day + "").length() == 1 ? "0" + day : day + ""));
			}
		});
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
		picker.setDefaultValue(df.format(new Date()));
		picker.show();
	}

	/**
	 * Orders keys by String.compareTo, character by character, not by numeric value.
	 */
	public class MapKeyComparator implements Comparator<String> {

		@Override
		public int compare(String str1, String str2) {
			return str1.compareTo(str2);
		}
	}

	/**
	 * Returns a new TreeMap copy ordered by MapKeyComparator. Example: codes "2", "10" and "1"
	 * come out as "1", "10", "2", so numeric codes above 9 do not sort by value.
	 */
	public Map<String, Object> sortMapByKey(Map<String, Object> map) {
		// This returns an empty map when the dictionary is missing or empty, so the loops in
		// initMap add nothing for it and the rest of initMap still runs.
		if (map == null || map.isEmpty()) {
			return new TreeMap<String, Object>(new MapKeyComparator());
		}

		Map<String, Object> sortMap = new TreeMap<String, Object>(new MapKeyComparator());
		sortMap.putAll(map);
		return sortMap;
	}

	/**
	 * The switch picks the dialog for the tapped view's id; any id without a case does nothing.
	 */
	private class ldlpxListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// The soft keyboard is hidden before the member dialog opens.
			case R.id.ldlpx_pxryxm_textview:
				initEditText(ldlpxPxryxmTextview);
				nameListDialAlert(ldlpxPxryxmTextview, memberList);
				break;
			case R.id.ldlpx_zcxssj_textview:
				// 政策享受时间
				initEditTextNianfen(ldlpxZcxssjTextview);
				break;

			case R.id.ldlpx_pxxq_textview:
				ListDialAlert(ldlpxPxxqTextview, selectListpeiXunXQ);
				break;
			case R.id.ldlpx_pxlx_textview:
				ListDialAlert(ldlpxPxlxTextview, selectListpeiXunLX);
				break;
			case R.id.ldlpx_pxrq_textview:
				// 培训日期
				initEditTextNianYueRifen(ldlpxPxrqTextview);
				break;
			case R.id.ldlpx_pxsj_textview:
				ListDialAlert(ldlpxPxsjTextview, selectListpeiXunSJ);
				break;
			case R.id.ldlpx_zjly_textview:

				ListDialAlert(ldlpxZjlyTextview, selectListziJingLY);
				break;

			default:
				break;
			}

		};
	}

	/**
	 * Shows the family members in a dialog. If the tapped member passes the age and sex check, the
	 * name goes in as text and the member key as tag, and the ID number, sex and age views are
	 * filled from the same entry. The dialog closes after every tap, accepted or not, and its
	 * close button cancels without any change.
	 */
	private void nameListDialAlert(final TextView edit, final List list) {
		AlertDialog dlg = new AlertDialog.Builder(this).create();
		dlg.show();
		Window window = dlg.getWindow();
		// 设置窗口的内容页面,listview_dialog_view.xml文件中定义view内容
		window.setContentView(R.layout.listview_dialog_view);
		// 获得listview的id，这里获取的是整个listview的对象
		ListView cityListView = (ListView) window.findViewById(R.id.city_list);
		// 关闭按钮关闭dialog
		Button cancleBtn = (Button) window.findViewById(R.id.closeBtn);
		cancleBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dlg.cancel();
			}
		});
		typeAdapter = new FPTypeListAdapter(this, list);
		cityListView.setAdapter(typeAdapter);
		cityListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				/*
				 * 判断年龄是否在规定范围内：男性大于15岁小于60岁，女性大于15岁小于55岁
				 */
				final Map map = (Map) list.get(position);
				// Age and sex are re-parsed from the member map on every tap; a missing or
				// non-numeric "nianL" or a missing sex is treated as out of range. The
				// accepted range is 16 to 59 for men and 16 to 54 for women, because both bounds
				// are strict, so a 60-year-old man is rejected.
				int nianL;
				try {
					nianL = Integer.parseInt(String.valueOf(map.get("nianL")));
				} catch (NumberFormatException e) {
					nianL = -1;
				}
				Object sex = map.get("sex");
				// Example: nianL "58" with sex "1" passes because 58 < 60, but with sex "2" it
				// fails because 58 is not below 55; an unparsable age becomes -1 and fails both
				// branches.
				if ((nianL < 60 && nianL > 15 && ("1".equals(sex) || "男".equals(sex)))
						|| (nianL < 55 && nianL > 15 && ("2".equals(sex) || "女".equals(sex)))) {
					edit.setText(map.get("text").toString());
					edit.setTag(map.get("key").toString());
					ldlpxPxrysfzhTextview.setText(StringHelper.convertToString(map.get("cardId")));
					// The sex label receives the member's raw value, "1"/"2" or "男"/"女", which
					// verifyMessage later turns into a code.
					ldlpxPxryxbTextview.setText(StringHelper.convertToString(map.get("sex")));
					ldlpxPxrynlEditText.setText(StringHelper.convertToString(map.get("nianL")));
				}
				else {
					Toast.makeText(activity, "年龄不符合规定（男：16-60岁 女：16-55岁），请重新选择！", Toast.LENGTH_SHORT).show();
				}
				// 关闭dialog
				dlg.cancel();
			}
		});
	}

	/**
	 * Picker for dictionary lists, whose row maps must carry "key" and "text" entries. The tapped
	 * row's text becomes the label and its key the tag, and then the dialog closes; the close
	 * button cancels without changing the field.
	 */
	private void ListDialAlert(final TextView edit, final List list) {
		AlertDialog dlg = new AlertDialog.Builder(this).create();
		dlg.show();
		Window window = dlg.getWindow();
		// 设置窗口的内容页面,listview_dialog_view.xml文件中定义view内容
		window.setContentView(R.layout.listview_dialog_view);
		// 获得listview的id，这里获取的是整个listview的对象
		ListView cityListView = (ListView) window.findViewById(R.id.city_list);
		// 关闭按钮关闭dialog
		Button cancleBtn = (Button) window.findViewById(R.id.closeBtn);
		cancleBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dlg.cancel();
			}
		});

		typeAdapter = new FPTypeListAdapter(this, list);
		cityListView.setAdapter(typeAdapter);
		cityListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				final Map map = (Map) list.get(position);
				edit.setText(map.get("text").toString());
				edit.setTag(map.get("key").toString());
				// 关闭dialog
				dlg.cancel();
			}
		});
	}

	/**
	 * Makes the field selectable rather than editable as free text and hides the soft keyboard
	 * through the window of the currently focused view.
	 */
	@SuppressLint("NewApi")
	private void initEditText(TextView edit) {
		edit.setRawInputType(InputType.TYPE_TEXT_FLAG_MULTI_LINE);
		edit.setTextIsSelectable(true);

		InputMethodManager mInputKeyBoard = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		mInputKeyBoard.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS); // 隐藏键盘

	}

	/**
	 * Loads dictionaries and family members off the main thread. doInBackground stores the
	 * response in the outer xialaResult field and returns "000" on success or "001" if the call
	 * threw; onPostExecute then reads that field back on the main thread.
	 */
	private class AsyGetInfo extends AsyncTask<String, Integer, String> {
		private String projectId;
		private String bussId;

		public AsyGetInfo(String projectId, String bussId) {
			this.projectId = projectId;
			this.bussId = bussId;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			try {
				FamilyClient familyClient = new FamilyClient();
				xialaResult = familyClient.getDictVals(projectId, bussId);
				return "000";
			} catch (Exception e) {
				e.printStackTrace();
				return "001";
			}
		}

		@Override
		protected void onPostExecute(final String result) {
			super.onPostExecute(result);
			try {
				if (result.equals("000")) {
					// Both the call status and the server's resCode must be "000"; otherwise
					// nothing is filled and every picker list stays empty.
					if (xialaResult != null && "000".equals(xialaResult.get("resCode"))) {
						@SuppressWarnings("unchecked")
						Map<String, Object> xialaMap = (Map<String, Object>) xialaResult.get("data");
						// family members
						List<Map<String, Object>> tempMapList = (List<Map<String, Object>>) xialaMap.get("familyMembers");
						// Each member row is reshaped for the member dialog: AAD001 serves as both
						// key and text, AAD003 as cardId, AAD016 as nianL and AAD002 as sex.
						for (Map<String, Object> map : tempMapList) {
							Map<String, Object> tempMap = new HashMap<String, Object>();
							tempMap.put("key", map.get("AAD001"));
							tempMap.put("text", map.get("AAD001"));
							tempMap.put("cardId", map.get("AAD003"));
							tempMap.put("nianL", map.get("AAD016"));
							tempMap.put("sex", map.get("AAD002"));
							memberList.add(tempMap);
						}
						// Members and dictionaries must be in place before editView, which looks
						// member keys and codes up in them.
						initMap(xialaMap);
						if (operateType != null && operateType.equals("edit")) {
							editView(dataMap);
						}
					}
				}

			} catch (Exception e) {
				// Any exception while unpacking is only printed, so the form can be left with some
				// lists filled and others empty.
				e.printStackTrace();
			}
		}
	}
}
