/*
 * Runs the first page of a household's social-assistance entry form. The form has a policy month
 * and four groups of fields, which verifyMessage counts as dibao, wubao, yiliao and lingshi.
 * onCreate builds every row, takes an existing record from the "subMap" extra and, in edit mode,
 * fills the plain rows from it. It then starts AsyGetSelectVals, which loads dropdown dictionaries
 * into xialaMap and fills the two rows that depend on them. Picker rows show a label as their text
 * and keep the stored code in the view tag. On next, verifyMessage copies every value into map,
 * and SHJZAdd2Activity is started only when each group is either blank or fully filled.
 */
package com.bribetor.jzfp.ui.fpcs.family;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bribetor.jzfp.adapter.SelectListAdapter;
import com.bribetor.jzfp.client.family.FamilyClient;
import com.bribetor.jzfp.lxx.R;
import com.bribetor.jzfp.model.HouseHoldInfo;
import com.bribetor.jzfp.model.SerializableMap;
import com.bribetor.jzfp.ui.BaseActivity;
import com.bribetor.jzfp.utils.StringHelper;
import com.bribetor.jzfp.utils.timepicker.DateTimePickerDialog;
import com.bribetor.jzfp.view.CustomProgressDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

public class SHJZAdd1Activity extends BaseActivity {
	/**
	 * Set in onCreate to the activity being created, so it always points at the most recently
	 * created instance of this page.
	 */
	public static Activity instance = null;
	/**
	 * Existing record read from the "subMap" extra; it stays null when that extra is absent, and
	 * it is forwarded unchanged to the next page under the same key.
	 */
	private Map<String, Object> dataMap;
	private String id;
	/**
	 * Raw reply from getDictVals; onPostExecute reads its "resCode" and "data" entries.
	 */
	private Map<String, Object> selectVals;
	/**
	 * Household passed in the extras; its PK_ID becomes bussId for the dictionary request and the
	 * object itself is forwarded to the next page.
	 */
	private HouseHoldInfo houseHoleInfo;
	private String bussId;
	private String projectId;
	private String operateType;

	/**
	 * Formats today's date as the default value of the policy-month picker.
	 */
	private SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
	private SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
	/**
	 * Form values gathered by verifyMessage, one key per input row, sent to the next page as
	 * "formMap"; it is reused across attempts and every key is rewritten on each call.
	 */
	private Map<String, Object> map = new HashMap<String, Object>();
	/**
	 * Client used only by the background task to fetch the dropdown dictionaries.
	 */
	private FamilyClient client = new FamilyClient();
	/**
	 * Maps a field name such as "baoZhangLB" or "jiuZhuYY1" to a map of code to label; it stays
	 * empty until the fetch succeeds, so pickers opened before then get a null list from
	 * mapToList.
	 */
	private Map<String, Object> xialaMap = new HashMap<String, Object>();
	/**
	 * Options currently shown in the category dialog; item clicks index into this field, so it
	 * must be the same list that was handed to showSelectDialAlert.
	 */
	private ArrayList<Map<String, Object>> listItem_baoZhangLB = new ArrayList<Map<String, Object>>();
	// 界面控件
	/**
	 * 低保政策
	 */
	private RelativeLayout zhengCeXXSJ;// 政策享受时间
	private RelativeLayout shjzZCLS;// 社会救助政策落实情况
	private RelativeLayout shjzDBZC;// 低保政策
	private RelativeLayout xiangShouDBRS;// 享受低保人数(人)
	private RelativeLayout baoZhangLB;// 保障类别
	private RelativeLayout yueRenJBZSP;// 月人均补助水平(元/人/月)
	private RelativeLayout diBaoXSYF;// 低保享受月份
	/**
	 * 五保供养
	 */
	private RelativeLayout shjzWBGY;// 五保供养政策
	private RelativeLayout wuBaoGYRS;// 五保供养人数
	private RelativeLayout yueRenJLQGYJ;// 月人均领取供养金(元/人/月)
	private RelativeLayout wuBaoXSYF;// 五保享受月份
	/**
	 * 医疗救助政策
	 */
	private RelativeLayout shjzYLJZZC;// 医疗救助政策
	private RelativeLayout zhuYuanZFY;// 住院总费用（元）
	private RelativeLayout yiLiaoJZ;// 医疗救助(人次)
	private RelativeLayout yiLiaoJZJE;// 医疗救助金额(元)
	/**
	 * 临时救助政策
	 */
	private RelativeLayout shjzLSJZZC;// 临时救助
	private RelativeLayout linShiJZ;// 临时救助(人次)
	private RelativeLayout linShiJZJE;// 临时救助金额(元)
	private RelativeLayout jiuZhuYY;// 救助原因
	
	private Button nextStep;
	//低保
	private ArrayList<Map<String, Object>> listItem_diBaoKSXSSJ = new ArrayList<Map<String, Object>>();// 低保享受月份
	//五保
	private ArrayList<Map<String, Object>> listItem_wuBaoKSXSSJ = new ArrayList<Map<String, Object>>();//五保享受月份
	//临时
	private ArrayList<Map<String, Object>> listItem_jiuZhuYY1 = new ArrayList<Map<String, Object>>();// 临时救助原因

	/**
	 * 四个板块是否全空判断
	 */
	private boolean dibaoIsBothNone = true;//低保全空标识
	/**
	 * These four flags and the dibao one above are reset to true at the start of each
	 * verifyMessage call and turn false as soon as any field of their group is non-blank.
	 */
	private boolean wubaoIsBothNone = true;//五保全空标识
	private boolean yiliaoIsBothNone = true;//医疗全空标识
	private boolean lingshiIsBothNone = true;//临时全空标识
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The layout must be set before initView, because initView looks up every row by id.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fpcs_f_shjz_add1);
		instance = this;
		initView();
		// A record is present when editing; its id is kept, and the whole map is used both to fill
		// the rows and to be passed on.
		if (getIntent().getSerializableExtra("subMap") != null) {
			SerializableMap tmpMap = (SerializableMap) getIntent().getSerializableExtra("subMap");
			dataMap = tmpMap.getMap();
			id = StringHelper.convertToString(dataMap.get("id"));
		}
		// 判断是修改还是新增，编辑时需要对控件赋值
		if (getIntent().getExtras() != null) {
			// The household extra is read whenever any extras exist, so bussId depends on
			// "HouseHoldInfo" being in the same bundle.
			houseHoleInfo = (HouseHoldInfo) getIntent().getExtras().getSerializable("HouseHoldInfo");
			// 获取业务id
			bussId = houseHoleInfo.PK_ID;
			projectId = getIntent().getExtras().getString("projectId");
			operateType = getIntent().getExtras().getString("operateType");
			// Only the rows that need no dictionary are filled here; the category and aid-reason
			// rows wait for onPostExecute, which can map stored codes to labels.
			if (null != operateType && operateType.equals("edit")) {
				editView(dataMap);
			}
		}
		// The string argument is not used by doInBackground; the task reads projectId and bussId
		// from the activity, so it has to start after they are set above.
		new AsyGetSelectVals().execute("");
	}
	/**
	 * 界面布局
	 */
	public void initView() {
		initTopPanel(R.id.topPanel, "社会救助信息录入", 0, 2);
		/**
		 * 低保政策
		 */
		zhengCeXXSJ = (RelativeLayout) findViewById(R.id.zhengCeXXSJ);
		((TextView) zhengCeXXSJ.findViewById(R.id.row_name)).setText("政策享受时间:");
		((TextView) zhengCeXXSJ.findViewById(R.id.row_info)).setOnClickListener(new OnClickListener() {

			@SuppressWarnings("deprecation")
			@Override
			public void onClick(View v) {
				// The picker's own result string is ignored; onDateSet builds the text from the
				// numeric parts.
				DateTimePickerDialog datePickerDialog = new DateTimePickerDialog(activity, 4,
						new DateTimePickerDialog.OnDateTimeSetListener() {
							// Keeps only year and month with the month zero-padded, so month 7
							// gives year followed by "-07"; day, hour and minute are dropped. This
							// text is what verifyMessage stores as zhengCeXXSJ.
							@Override
							public void onDateSet(String datestr, int dYear, int dMonth, int dDay, int hour, int minute) {
								((TextView) zhengCeXXSJ.findViewById(R.id.row_info)).setText(dYear + "-"
										+ (dMonth < 10 ? "0" + dMonth : dMonth));
							}
						});
				// The picker opens on today's date, formatted with df as year-month-day.
				datePickerDialog.setDefaultValue(df.format(new Date()));
				datePickerDialog.show();
			}
		});

		// This row and the other four rows that only get a dark label and a blank hint serve as
		// headings; verifyMessage never reads them.
		shjzZCLS = (RelativeLayout) findViewById(R.id.shjzZCLS);
		((TextView) shjzZCLS.findViewById(R.id.row_name)).setText("社会救助政策落实情况");
		((TextView) shjzZCLS.findViewById(R.id.row_name)).setTextColor(Color.parseColor("#333333"));
		((TextView) shjzZCLS.findViewById(R.id.row_info)).setHint("");

		shjzDBZC = (RelativeLayout) findViewById(R.id.shjzDBZC);
		((TextView) shjzDBZC.findViewById(R.id.row_name)).setText("低保政策");
		((TextView) shjzDBZC.findViewById(R.id.row_name)).setTextColor(Color.parseColor("#333333"));
		((TextView) shjzDBZC.findViewById(R.id.row_info)).setHint("");

		// Numeric input type narrows the keyboard, but verifyMessage still checks the text against
		// a positive-integer pattern.
		xiangShouDBRS = (RelativeLayout) findViewById(R.id.xiangShouDBRS);
		((TextView) xiangShouDBRS.findViewById(R.id.row_name)).setText("享受低保人数(人)");
		((EditText)xiangShouDBRS.findViewById(R.id.row_info)).setInputType(InputType.TYPE_CLASS_NUMBER);
		
		
		baoZhangLB = (RelativeLayout) findViewById(R.id.baoZhangLB);
		((TextView) baoZhangLB.findViewById(R.id.row_name)).setText("保障类别");
		((TextView) baoZhangLB.findViewById(R.id.row_info)).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The options are rebuilt from xialaMap on each click, so they reflect the latest
				// fetched dictionary; before the fetch succeeds, mapToList returns null.
				if (listItem_baoZhangLB != null) {
					listItem_baoZhangLB.clear();
				}
				listItem_baoZhangLB = (ArrayList<Map<String, Object>>) mapToList("baoZhangLB");
				showSelectDialAlert(listItem_baoZhangLB, "baoZhangLB");

			}
		});

		yueRenJBZSP = (RelativeLayout) findViewById(R.id.yueRenJBZSP);
		((TextView) yueRenJBZSP.findViewById(R.id.row_name)).setText("月人均补助水平(元/人/月)");
		((EditText)yueRenJBZSP.findViewById(R.id.row_info)).setInputType(InputType.TYPE_CLASS_NUMBER);

		diBaoXSYF = (RelativeLayout) findViewById(R.id.diBaoXSYF);
		((TextView) diBaoXSYF.findViewById(R.id.row_name)).setText("当年享受低保月数（个）");
		((TextView) diBaoXSYF.findViewById(R.id.row_info)).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				listItem_diBaoKSXSSJ.clear();
				// Builds twelve options with Integer keys 1 to 12 and labels such as "3个月";
				// picking the third option shows "3个月" and stores 3 in the tag.
				for (int i = 1; i < 13; i++) {
					Map<String, Object> map = new HashMap<String, Object>();
					map.put("key", i);
					map.put("value", i + "个月");
					listItem_diBaoKSXSSJ.add(map);
				}
				showSelectDialAlert(listItem_diBaoKSXSSJ, "diBaoXSYF");

			}
		});

		/**
		 * 五保供养
		 */
		shjzWBGY = (RelativeLayout) findViewById(R.id.shjzWBGY);
		((TextView) shjzWBGY.findViewById(R.id.row_name)).setText("五保供养");
		((TextView) shjzWBGY.findViewById(R.id.row_name)).setTextColor(Color.parseColor("#333333"));
		((TextView) shjzWBGY.findViewById(R.id.row_info)).setHint("");

		wuBaoGYRS = (RelativeLayout) findViewById(R.id.wuBaoGYRS);
		((TextView) wuBaoGYRS.findViewById(R.id.row_name)).setText("五保供养人数（人)");
		((EditText)wuBaoGYRS.findViewById(R.id.row_info)).setInputType(InputType.TYPE_CLASS_NUMBER);
		
		yueRenJLQGYJ = (RelativeLayout) findViewById(R.id.yueRenJLQGYJ);
		((TextView) yueRenJLQGYJ.findViewById(R.id.row_name)).setText("月人均领取供养金（元/人/月）");
		((EditText)yueRenJLQGYJ.findViewById(R.id.row_info)).setInputType(InputType.TYPE_CLASS_NUMBER);
		

		wuBaoXSYF = (RelativeLayout) findViewById(R.id.wuBaoXSYF);
		((TextView) wuBaoXSYF.findViewById(R.id.row_name)).setText("当年享受五保供养月数（个）");
		((TextView) wuBaoXSYF.findViewById(R.id.row_info)).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (listItem_wuBaoKSXSSJ != null) {
					listItem_wuBaoKSXSSJ.clear();
				}
				// Same twelve-month list as the dibao row, rebuilt on each click so repeated opens
				// do not add duplicates.
				for (int i = 1; i < 13; i++) {
					Map<String, Object> map = new HashMap<String, Object>();
					map.put("key", i);
					map.put("value", i + "个月");
					listItem_wuBaoKSXSSJ.add(map);
				}
				showSelectDialAlert(listItem_wuBaoKSXSSJ, "wuBaoXSYF");

			}
		});
		/**
		 * 医疗救助政策
		 */
		shjzYLJZZC = (RelativeLayout) findViewById(R.id.shjzYLJZZC);
		((TextView) shjzYLJZZC.findViewById(R.id.row_name)).setText("医疗救助政策");
		((TextView) shjzYLJZZC.findViewById(R.id.row_name)).setTextColor(Color.parseColor("#333333"));
		((TextView) shjzYLJZZC.findViewById(R.id.row_info)).setHint("");

		zhuYuanZFY = (RelativeLayout) findViewById(R.id.zhuYuanZFY);
		((TextView) zhuYuanZFY.findViewById(R.id.row_name)).setText("住院总费用（元)");
		((EditText)zhuYuanZFY.findViewById(R.id.row_info)).setInputType(InputType.TYPE_CLASS_NUMBER);
		

		yiLiaoJZ = (RelativeLayout) findViewById(R.id.yiLiaoJZ);
		((TextView) yiLiaoJZ.findViewById(R.id.row_name)).setText("医疗救助(人次)");
		((EditText)yiLiaoJZ.findViewById(R.id.row_info)).setInputType(InputType.TYPE_CLASS_NUMBER);

		yiLiaoJZJE = (RelativeLayout) findViewById(R.id.yiLiaoJZJE);
		((TextView) yiLiaoJZJE.findViewById(R.id.row_name)).setText("医疗救助金额(元)");
		((EditText)yiLiaoJZJE.findViewById(R.id.row_info)).setInputType(InputType.TYPE_CLASS_NUMBER);
		

		/**
		 * 临时救助政策
		 */
		shjzLSJZZC = (RelativeLayout) findViewById(R.id.shjzLSJZZC);
		((TextView) shjzLSJZZC.findViewById(R.id.row_name)).setText("临时救助政策");
		((TextView) shjzLSJZZC.findViewById(R.id.row_name)).setTextColor(Color.parseColor("#333333"));
		((TextView) shjzLSJZZC.findViewById(R.id.row_info)).setHint("");

		linShiJZ = (RelativeLayout) findViewById(R.id.linShiJZ);
		((TextView) linShiJZ.findViewById(R.id.row_name)).setText("临时救助(人次)");
		((EditText) linShiJZ.findViewById(R.id.row_info)).setInputType(InputType.TYPE_CLASS_NUMBER);

		jiuZhuYY = (RelativeLayout) findViewById(R.id.jiuZhuYY);
		((TextView) jiuZhuYY.findViewById(R.id.row_name)).setText("救助原因");
		((TextView) jiuZhuYY.findViewById(R.id.row_info)).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (listItem_jiuZhuYY1 != null) {
					listItem_jiuZhuYY1.clear();
				}
				// The reason options come from the dictionary entry "jiuZhuYY1", while the dialog
				// type and the stored field are "jiuZhuYY".
				listItem_jiuZhuYY1 = (ArrayList<Map<String, Object>>) mapToList("jiuZhuYY1");
				// A toast replaces the dialog when the dictionary is missing or has no entries.
				if (listItem_jiuZhuYY1 != null && listItem_jiuZhuYY1.size() > 0) {
					showSelectDialAlert(listItem_jiuZhuYY1, "jiuZhuYY");
				} else {
					showToast("暂无数据！");
				}
			}
		});

		linShiJZJE = (RelativeLayout) findViewById(R.id.linShiJZJE);
		((TextView) linShiJZJE.findViewById(R.id.row_name)).setText("临时救助金额(元)");
		((EditText)linShiJZJE.findViewById(R.id.row_info)).setInputType(InputType.TYPE_CLASS_NUMBER);

		
		nextStep = (Button) findViewById(R.id.next_member_information);
		nextStep.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// verifyMessage both validates the form and fills map, so it has to run before map
				// is packed into the intent.
				if (verifyMessage()) {
					Intent intent = new Intent();
					intent.setClass(SHJZAdd1Activity.this, SHJZAdd2Activity.class);
					Bundle mBundle = new Bundle();
					mBundle.putSerializable("HouseHoldInfo", houseHoleInfo);
					SerializableMap tmpMap = new SerializableMap();
					// dataMap is passed on as it came in, so the next page still has the original
					// record and its id when editing.
					tmpMap.setMap(dataMap);
					mBundle.putSerializable("subMap", tmpMap);
					SerializableMap tmpMap1 = new SerializableMap();
					tmpMap1.setMap(map);
					// Carries this page's validated values; the next page receives them under
					// "formMap".
					mBundle.putSerializable("formMap", tmpMap1);
					intent.putExtras(mBundle);
					intent.putExtra("projectId", projectId);
					intent.putExtra("operateType", operateType);

					
					startActivity(intent);
				}
			}

		});

	}

	/**
	 * Fills the rows from the stored record, using StringHelper.convertToString for each value.
	 * The month rows get a "个月" label as text and the bare count as tag, and a null or empty
	 * stored value leaves both blank. For example, a stored diBaoXSYF of 6 shows "6个月" with tag
	 * "6".
	 */
	private void editView(Map<String, Object> dataMap) {
		initTopPanel(R.id.topPanel, "社会救助信息编辑", 0, 2);
		((TextView) zhengCeXXSJ.findViewById(R.id.row_info)).setText(StringHelper.convertToString(dataMap
				.get("zhengCeXXSJ")));
		((EditText)xiangShouDBRS.findViewById(R.id.row_info)).setText(StringHelper.convertToString(dataMap.get("xiangShouDBRS")));// (人)
		((EditText)yueRenJBZSP.findViewById(R.id.row_info)).setText(StringHelper.convertToString(dataMap.get("yueRenJBZSP")));// (元/人/月)
		((TextView) diBaoXSYF.findViewById(R.id.row_info)).setText(StringHelper.convertToString((dataMap.get("diBaoXSYF")!=null&&!dataMap.get("diBaoXSYF").equals(""))?dataMap.get("diBaoXSYF")+"个月":""));
		((TextView) diBaoXSYF.findViewById(R.id.row_info)).setTag(StringHelper.convertToString(
				(dataMap.get("diBaoXSYF")!=null&&!dataMap.get("diBaoXSYF").equals(""))?dataMap.get("diBaoXSYF"):""));
		((EditText)wuBaoGYRS.findViewById(R.id.row_info)).setText(StringHelper.convertToString(dataMap.get("wuBaoGYRS")));
		((EditText)yueRenJLQGYJ.findViewById(R.id.row_info)).setText(StringHelper.convertToString(dataMap.get("yueRenJLQGYJ")));
		((TextView) wuBaoXSYF.findViewById(R.id.row_info)).setText(StringHelper.convertToString(
				(dataMap.get("wuBaoXSYF")!=null&&!dataMap.get("wuBaoXSYF").equals(""))?dataMap.get("wuBaoXSYF")+"个月":""));
		((TextView) wuBaoXSYF.findViewById(R.id.row_info)).setTag(StringHelper.convertToString(
				(dataMap.get("wuBaoXSYF")!=null&&!dataMap.get("wuBaoXSYF").equals(""))?dataMap.get("wuBaoXSYF"):""));
		((EditText)zhuYuanZFY.findViewById(R.id.row_info)).setText(StringHelper.convertToString(dataMap.get("zhuYuanZFY")));
	    ((EditText) yiLiaoJZ.findViewById(R.id.row_info)).setText(StringHelper.convertToString(dataMap.get("yiLiaoJZ")));
	    ((EditText) yiLiaoJZJE.findViewById(R.id.row_info))
			.setText(StringHelper.convertToString(dataMap.get("yiLiaoJZJE")));
		((EditText)linShiJZ.findViewById(R.id.row_info)).setText(StringHelper.convertToString(dataMap.get("linShiJZ")));
	    ((EditText) linShiJZJE.findViewById(R.id.row_info)).setText(StringHelper.convertToString(dataMap.get("linShiJZJE")));

	}

	/**
	 * 验证信息是否填写规整
	 * @return
	 */
	private boolean verifyMessage() {
		// Returns false after showing one toast for the first problem found. A numeric field must
		// match ^[1-9]\d*, so "12" passes while "0", "012" and "1.5" fail. Picker fields are
		// judged by their tag, not their text. Each group counts its non-blank fields and must end
		// with either none or all of them filled, and at least one group must be non-blank. On
		// true, map holds all fourteen keys, each set to the entered value or an empty string.
		boolean dibaochoose = false;//低保选项填写标准格式
		boolean wubaochoose = false;//五保选项填写标准格式
		boolean yiliaochoose = false;//医疗选项填写标准格式
		boolean linshichoose = false;//临时选项填写标准格式
		// The flags are fields, so they are reset here so that a previous attempt's results do not
		// carry over.
		dibaoIsBothNone = wubaoIsBothNone = yiliaoIsBothNone = lingshiIsBothNone = true;

		// 政策享受时间
		if(((TextView) zhengCeXXSJ.findViewById(R.id.row_info)).getText().equals("")){
			showToast("政策享受时间不能为空");
			return false;	
		}else{
			map.put("zhengCeXXSJ", StringHelper.convertToString(((TextView) zhengCeXXSJ.findViewById(R.id.row_info)).getText()));
		}
		
		// The dibao group has four fields (people count, category, monthly subsidy, months), so a
		// complete group gives a count of 4.
		int dibao=0;//低保填写有效项的数目
		
		// A blank field is allowed and is stored as an empty string; only non-blank text is
		// checked against the pattern.
		if (!StringHelper.convertToString(((TextView) xiangShouDBRS.findViewById(R.id.row_info)).getText()).equals("")) {
			if(!StringHelper.convertToString(((TextView) xiangShouDBRS.findViewById(R.id.row_info)).getText()).matches(
							"^[1-9]\\d*$")){
				showToast("享受低保人数只能输入正整数哦！");
				return false;
			}
			dibaoIsBothNone=false;
			dibao++;
			map.put("xiangShouDBRS",
					StringHelper.convertToString(((TextView) xiangShouDBRS.findViewById(R.id.row_info)).getText()));// (人)
		} else {
			map.put("xiangShouDBRS", "");// (人)
		}
		
		// The category row is judged by its tag, which holds the selected dictionary code; the
		// close button and a fresh form leave it empty.
		if (!StringHelper.convertToString(((TextView) baoZhangLB.findViewById(R.id.row_info))
				.getTag()).equals("")) {
			dibaoIsBothNone=false;
			dibao++;
			map.put("baoZhangLB",
					StringHelper.convertToString(((TextView) baoZhangLB.findViewById(R.id.row_info)).getTag()));
		} else {
			map.put("baoZhangLB", "");
		}
		if (StringHelper.convertToString(((EditText) yueRenJBZSP.findViewById(R.id.row_info)).getText()).equals("")) {
			map.put("yueRenJBZSP", "");// (元/人/月)
		} else {
			// Here the group is marked and counted before the format check, unlike the
			// people-count field; the order makes no difference because a bad value returns false
			// at once.
			dibaoIsBothNone=false;
			dibao++;
			if(!StringHelper.convertToString(((EditText)yueRenJBZSP.findViewById(R.id.row_info)).getText()).toString().matches("^[1-9]\\d*$")){
				showToast("月人均补助水平只能输入正整数哦！");
				return false;
				
			}else{
			map.put("yueRenJBZSP",
					StringHelper.convertToString(((EditText) yueRenJBZSP.findViewById(R.id.row_info)).getText()));
			}
		}
		// The tag holds the month count as set by the picker or by editView, and it is converted
		// to a string for map.
		if (!StringHelper.convertToString(((TextView) diBaoXSYF.findViewById(R.id.row_info))
				.getTag()).equals("")) {
			dibaoIsBothNone=false;
			dibao++;
			map.put("diBaoXSYF",
					StringHelper.convertToString(((TextView) diBaoXSYF.findViewById(R.id.row_info)).getTag()));
		} else {
			map.put("diBaoXSYF", "");
		}
		// The wubao group has three counted fields: people count, monthly amount and months.
		int wubao=0;//五保填写有效项的数目
		
		if (!StringHelper.convertToString(((TextView) wuBaoGYRS.findViewById(R.id.row_info)).getText()).equals("")) {
			if(!StringHelper.convertToString(((TextView) wuBaoGYRS.findViewById(R.id.row_info)).getText()).matches(
			"^[1-9]\\d*$")){
				showToast("五保供养人数只能输入正整数哦！");
				return false;
			}
			wubaoIsBothNone=false;
			wubao++;
			map.put("wuBaoGYRS",
					StringHelper.convertToString(((TextView) wuBaoGYRS.findViewById(R.id.row_info)).getText()));
		} else {
			map.put("wuBaoGYRS", "");
		}
		if (StringHelper.convertToString(((EditText) yueRenJLQGYJ.findViewById(R.id.row_info)).getText()).equals("")) {
			map.put("yueRenJLQGYJ", "");
		} else {
			wubaoIsBothNone=false;
			wubao++;
			if(!StringHelper.convertToString(((EditText) yueRenJLQGYJ.findViewById(R.id.row_info)).getText()).toString().matches("^[1-9]\\d*$")){
				showToast("月人均领取供养金只能输入正整数哦！");
				return false;
				
			}else{
			map.put("yueRenJLQGYJ",
					StringHelper.convertToString(((TextView) yueRenJLQGYJ.findViewById(R.id.row_info)).getText()));
			}
		}
		if (!StringHelper.convertToString(((TextView) wuBaoXSYF.findViewById(R.id.row_info)).getTag()).equals("")) {
			wubaoIsBothNone=false;
			wubao++;
			map.put("wuBaoXSYF",
					StringHelper.convertToString(((TextView) wuBaoXSYF.findViewById(R.id.row_info)).getTag()));
		} else {
			map.put("wuBaoXSYF", "");
		}
		// The yiliao group has three counted fields: total hospital cost, aid person-times and aid
		// amount.
		int yiliao = 0;//医疗填写有效项的数目
		
		if (StringHelper.convertToString(((EditText) zhuYuanZFY.findViewById(R.id.row_info)).getText()).equals("")) {
			map.put("zhuYuanZFY", "");
		} else {
			yiliaoIsBothNone=false;
			yiliao++;
			if(!StringHelper.convertToString(((EditText) zhuYuanZFY.findViewById(R.id.row_info)).getText()).toString().matches("^[1-9]\\d*$")){
				showToast("住院总费用只能输入正整数哦！");
				return false;
				
			}else{
			map.put("zhuYuanZFY",
					StringHelper.convertToString(((TextView) zhuYuanZFY.findViewById(R.id.row_info)).getText()));
			}
		}
		if (!StringHelper.convertToString(((TextView) yiLiaoJZ.findViewById(R.id.row_info)).getText()).equals("")) {
			if(!StringHelper.convertToString(((TextView) yiLiaoJZ.findViewById(R.id.row_info)).getText()).matches(
					"^[1-9]\\d*$")){
				showToast("医疗救助（人次）只能输入正整数哦！");
				return false;
				
			}
			yiliaoIsBothNone=false;
			yiliao++;
			map.put("yiLiaoJZ", StringHelper.convertToString(((TextView) yiLiaoJZ.findViewById(R.id.row_info)).getText()));
		} else {
			map.put("yiLiaoJZ", "");
		}
		if (StringHelper.convertToString(((EditText) yiLiaoJZJE.findViewById(R.id.row_info)).getText()).equals("")) {
			map.put("yiLiaoJZJE", "");

		} else {
			yiliaoIsBothNone=false;
			yiliao++;
			if(!StringHelper.convertToString(((EditText) yiLiaoJZJE.findViewById(R.id.row_info)).getText()).toString().matches("^[1-9]\\d*$")){
				showToast("医疗救助金额只能输入正整数哦！");
				return false;
				
			}else{
			map.put("yiLiaoJZJE",
					StringHelper.convertToString(((TextView) yiLiaoJZJE.findViewById(R.id.row_info)).getText()));
			}
		}
		//临时 
		int lingshi=0;//临时填写有效项的数目
		
		if (StringHelper.convertToString(((EditText) linShiJZJE.findViewById(R.id.row_info)).getText()).equals("")) {
			map.put("linShiJZJE", "");
		} else {
			lingshiIsBothNone=false;
			lingshi++;
			if(!StringHelper.convertToString(((EditText) linShiJZJE.findViewById(R.id.row_info)).getText()).toString().matches("^[1-9]\\d*$")){
				showToast("临时救助金额只能输入正整数哦！");
				return false;
				
			}else{
			map.put("linShiJZJE",
					StringHelper.convertToString(((TextView) linShiJZJE.findViewById(R.id.row_info)).getText()));
			}
		}
		if (!StringHelper.convertToString(((EditText) linShiJZ.findViewById(R.id.row_info)).getText()).equals("")) {
			if(!StringHelper.convertToString(((EditText) linShiJZ.findViewById(R.id.row_info)).getText()).matches(
					"^[1-9]\\d*$")){
				showToast("临时救助（人次）只能输入正整数哦！");
				return false;
				
			}
			lingshiIsBothNone=false;
			lingshi++;
			map.put("linShiJZ", StringHelper.convertToString(((EditText) linShiJZ.findViewById(R.id.row_info)).getText()));
		} else {
			map.put("linShiJZ", "");
		}
		if (!StringHelper.convertToString(((TextView) jiuZhuYY.findViewById(R.id.row_info)).getTag()).equals("")) {
			lingshiIsBothNone=false;
			lingshi++;
			map.put("jiuZhuYY", StringHelper.convertToString(((TextView) jiuZhuYY.findViewById(R.id.row_info)).getTag()));
		} else {
			map.put("jiuZhuYY", "");
		}
		
		//判断
		if(dibaoIsBothNone&&wubaoIsBothNone&&yiliaoIsBothNone&&lingshiIsBothNone){
			showToast("必须填写一项完整的政策！");
			return false;
		}else{
			if(dibaoIsBothNone==false){
					// A partly filled group fails; for example, a dibao people count and subsidy
					// with a blank category and blank months gives dibao 2, which triggers the
					// incomplete message.
					if(dibao==4||dibao==0){
						dibaochoose=true;
					}else{
						showToast("低保政策填写不完整！");
						return false;
					}
			}else{
				dibaochoose=true;
			}
			if(wubaoIsBothNone==false){
				if(wubao==3||wubao==0){
					wubaochoose=true;
				}else{
					showToast("五保供养填写不完整！");
					return false;
				}
		    }else{
		    	wubaochoose=true;
			}
			if(yiliaoIsBothNone==false){
				if(yiliao==3||yiliao==0){
					yiliaochoose=true;
				}else{
					showToast("医疗救助政策填写不完整！");
					return false;
				}
		    }else{
		    	yiliaochoose=true;
			}
			if(lingshiIsBothNone==false){
				if(lingshi==3||lingshi==0){
					linshichoose=true;
				}else{
					showToast("临时救助政策填写不完整！");
					return false;
				}
		    }else{
		    	linshichoose=true;
			}
			
		}
		
		
		
	
		// Each choose flag is true whenever control reaches this point, so the result is true
		// here.
		return (dibaochoose&&wubaochoose&&yiliaochoose&&linshichoose);
	}
	
	/**
	 * Turns the dictionary stored under the given name into rows of {"key": code, "value": label}
	 * for SelectListAdapter. It returns null when xialaMap has no such entry, and the row order
	 * follows the stored map's iteration order.
	 */
	private List<Map<String, Object>> mapToList(String name) {
		List<Map<String, Object>> list = null;
		Map<String, Object> tempMap = (Map<String, Object>) xialaMap.get(name);
		if (tempMap != null) {
			Set<Entry<String, Object>> entryseSet = tempMap.entrySet();
			list = new ArrayList<Map<String, Object>>();
			list.clear();
			for (Entry<String, Object> entry : entryseSet) {
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("key", entry.getKey());
				map.put("value", entry.getValue());
				list.add(map);
			}
		}
		return list;
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Opens a list dialog for one picker row, where the given name selects which row and which
	 * list field the handlers use. The close button clears that row's text and tag, so it works as
	 * "clear selection". An item click copies the chosen label into the text and the code into the
	 * tag.
	 */
	private void showSelectDialAlert(List list, final String name) {
		final String type = name;
		final AlertDialog dlg = new AlertDialog.Builder(this).create();
		// The dialog is shown before its window content is replaced, because AlertDialog installs
		// its own layout when first shown and would otherwise cover the custom view.
		dlg.show();
		Window window = dlg.getWindow();
		window.setContentView(R.layout.listview_dialog_view);
		Button closeBtn = (Button) window.findViewById(R.id.closeBtn);
		closeBtn.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Clearing the tag as well as the text matters, because verifyMessage reads only
				// the tag for picker rows.
				if (type.equals("baoZhangLB")) {
					((TextView) baoZhangLB.findViewById(R.id.row_info)).setText("");
					((TextView) baoZhangLB.findViewById(R.id.row_info)).setTag("");
				} else if (type.equals("diBaoXSYF")) {
					((TextView) diBaoXSYF.findViewById(R.id.row_info)).setText("");
					((TextView) diBaoXSYF.findViewById(R.id.row_info)).setTag("");
				} else if (type.equals("wuBaoXSYF")) {
					((TextView) wuBaoXSYF.findViewById(R.id.row_info)).setText("");
					((TextView) wuBaoXSYF.findViewById(R.id.row_info)).setTag("");
				} else if (type.equals("jiuZhuYY")) {
					((TextView) jiuZhuYY.findViewById(R.id.row_info)).setText("");
					((TextView) jiuZhuYY.findViewById(R.id.row_info)).setTag("");
				}
				dlg.cancel();
			}
		});
		ListView cityListView = (ListView) window.findViewById(R.id.city_list);
		// A non-null empty list closes the dialog at once, while a null list leaves an open dialog
		// with no adapter and only the close button usable.
		if (list != null && list.size() < 1) {
			dlg.cancel();
		} else {
			if (list != null && list.size() > 0) {
				SelectListAdapter Adapter = new SelectListAdapter(this, list);
				cityListView.setAdapter(Adapter);
			}
			cityListView.setOnItemClickListener(new OnItemClickListener() {

				@SuppressWarnings("unchecked")
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
					Map<String, Object> map = null;
					// The position indexes the list field for this type rather than the list
					// parameter, so both must refer to the same list.
					if (type.equals("baoZhangLB")) {
						map = (Map<String, Object>) listItem_baoZhangLB.get(arg2);
						((TextView) baoZhangLB.findViewById(R.id.row_info)).setText(map.get("value").toString());
						((TextView) baoZhangLB.findViewById(R.id.row_info)).setTag(map.get("key"));
					} else if (type.equals("diBaoXSYF")) {
						map = (Map<String, Object>) listItem_diBaoKSXSSJ.get(arg2);
						((TextView) diBaoXSYF.findViewById(R.id.row_info)).setText(map.get("value").toString());
						((TextView) diBaoXSYF.findViewById(R.id.row_info)).setTag(map.get("key"));
					} else if (type.equals("wuBaoXSYF")) {
						map = (Map<String, Object>) listItem_wuBaoKSXSSJ.get(arg2);
						((TextView) wuBaoXSYF.findViewById(R.id.row_info)).setText(map.get("value").toString());
						((TextView) wuBaoXSYF.findViewById(R.id.row_info)).setTag(map.get("key"));
					} else if (type.equals("jiuZhuYY")) {
						// The tag receives the dictionary key object itself, which verifyMessage
						// later converts to a string.
						map = (Map<String, Object>) listItem_jiuZhuYY1.get(arg2);
						((TextView) jiuZhuYY.findViewById(R.id.row_info)).setText(map.get("value").toString());
						((TextView) jiuZhuYY.findViewById(R.id.row_info)).setTag(map.get("key"));
					}
					dlg.cancel();

				}
			});
		}
	}

	/**
	 * 关闭当前界面
	 */
	public void close() {
		finish();
	}

	/** 异步获取字段内容 */
	private class AsyGetSelectVals extends AsyncTask<String, Integer, String> {
		@Override
		protected void onPreExecute() {
			// progressDialog is shared with the rest of the activity and is dismissed at the end
			// of onPostExecute.
			progressDialog = CustomProgressDialog.show(SHJZAdd1Activity.this, "", "数据获取中,请稍候...", true);
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			// "001" stays the result when projectId is absent or the request throws, and "000"
			// marks a completed request.
			String result = "001";
			try {
				// The check reads the intent extra, while the call uses the projectId field copied
				// from it in onCreate.
				if (getIntent().getStringExtra("projectId") != null) {
					selectVals = client.getDictVals(projectId, bussId);
					result = "000";
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@SuppressWarnings({ "unchecked" })
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			try {
				// A failed request shows a toast, while a completed request with a resCode other
				// than "000" changes nothing.
				if (result.equals("000")) {
					if ((selectVals != null) && "000".equals(selectVals.get("resCode"))) {
						// From here on, every picker that calls mapToList sees the fetched
						// dictionaries.
						xialaMap = (Map<String, Object>) selectVals.get("data");
						if (null != operateType && operateType.equals("edit")) {
							// In edit mode, the stored category code is matched against the
							// dictionary to recover its label. When nothing matches, the text
							// stays empty but the tag still holds the stored code, so
							// verifyMessage keeps it.
							listItem_baoZhangLB = (ArrayList<Map<String, Object>>) mapToList("baoZhangLB");
							String bzAddress = "";
							for (int i = 0; i < listItem_baoZhangLB.size(); i++) {
								// Matching uses equals on the raw objects, so a code stored with a
								// different type than the dictionary key, such as a number against
								// a string, finds no label.
								if (listItem_baoZhangLB.get(i).get("key").equals(dataMap.get("baoZhangLB"))) {
									bzAddress = (String) listItem_baoZhangLB.get(i).get("value");
									break;
								}
							}
							((TextView) baoZhangLB.findViewById(R.id.row_info)).setText(StringHelper
									.convertToString(bzAddress));
							((TextView) baoZhangLB.findViewById(R.id.row_info)).setTag(dataMap.get("baoZhangLB"));

							// The aid reason is resolved in the same way, using the "jiuZhuYY1"
							// dictionary and the stored "jiuZhuYY" code.
							listItem_jiuZhuYY1 = (ArrayList<Map<String, Object>>) mapToList("jiuZhuYY1");
							String jiuZYY = "";
							for (int i = 0; i < listItem_jiuZhuYY1.size(); i++) {
								if (listItem_jiuZhuYY1.get(i).get("key").equals(dataMap.get("jiuZhuYY"))) {
									jiuZYY = (String) listItem_jiuZhuYY1.get(i).get("value");
									break;
								}
							}
							((TextView) jiuZhuYY.findViewById(R.id.row_info)).setText(StringHelper.convertToString(jiuZYY));
							((TextView) jiuZhuYY.findViewById(R.id.row_info)).setTag(dataMap.get("jiuZhuYY"));

						}
					}
				} else {
					showToast("获取选项出错");
				}
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			// Runs after the try block, so the progress dialog is dismissed even when filling the
			// rows throws, for example when a dictionary entry is missing and mapToList returns
			// null.
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
		}
	};

}
