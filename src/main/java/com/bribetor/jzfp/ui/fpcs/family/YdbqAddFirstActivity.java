/*
 * Collects the first page of a relocation record for one household and passes it on to
 * YdbqAddSecondActivity. onCreate reads the household, an optional saved map and a project id from
 * the Intent, binds the views and attaches the watchers and pickers in init, then fills the fields
 * from the saved map if one was passed. A background request for dictionary data returns the
 * family member list, which sets the member count used to split the original housing area per
 * person. Text watchers keep the amount fields to two decimal places and keep the total-investment
 * label equal to the sum of the four amount fields. The submit button checks the required fields
 * and bundles all values into a map for the next screen.
 */
package com.bribetor.jzfp.ui.fpcs.family;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.bribetor.jzfp.client.family.FamilyClient;
import com.bribetor.jzfp.lxx.R;
import com.bribetor.jzfp.model.HouseHoldInfo;
import com.bribetor.jzfp.model.SerializableMap;
import com.bribetor.jzfp.ui.BaseActivity;
import com.bribetor.jzfp.utils.Cache;
import com.bribetor.jzfp.utils.StringHelper;
import com.bribetor.jzfp.utils.timepicker.DateTimePickerDialog;
import com.bribetor.jzfp.view.CustomProgressDialog;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class YdbqAddFirstActivity extends BaseActivity {
	/**
	 * Set to the current instance in onCreate and used as the Context for the date picker dialogs.
	 */
	public static Activity activity;
	private Button submentBTn;
	private HouseHoldInfo houseHoldInfo;
	private TextView zcxssjValTV,yjyyzfmzValTV,ztzNumTV,dkStarttimeTV,dkEndtimeTV,dkyhNameTV;
	private EditText yyzfmzNumET,gjhsjbzjjNumET,qtbzzjNumET,qzzczjNumET,txdkzjNumET,dkllNumET,txjeNumTv;
	/**
	 * Gives each date picker today's date as its default value.
	 */
	private SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
	/**
	 * Previously saved record passed in as "subMap", or null when the form starts empty; it is
	 * forwarded unchanged to the next screen.
	 */
	private Map<String, Object> dataMap = null;
	private String projectId;

	private FamilyClient familyClient;
	/**
	 * Size of the family member list from the dictionary response; it stays 0 until the response
	 * handler sets it.
	 */
	private int familyMembers;
	/**
	 * Saved original housing area from setData, kept in a field because the response handler uses
	 * it after onCreate has returned.
	 */
	private String yuanYouZFMJStr;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.fpcs_f_ydbq_add_first);
		activity = this;

		if (getIntent() != null) {
			Serializable microSerializable = getIntent().getSerializableExtra("HouseHoldInfo");
			SerializableMap serializableMap = (SerializableMap) getIntent().getSerializableExtra("subMap");
			if (microSerializable != null) {
				houseHoldInfo = (HouseHoldInfo) microSerializable;
			}
			if (serializableMap != null) {
				dataMap = serializableMap.getMap();
			}
			projectId = getIntent().getStringExtra("projectId");
		}
		init();
		if (dataMap != null) {
			setData();
		}

	}

	private void init() {
		initTopPanel(R.id.topPanel, "易地搬迁", 0, 2);
		submentBTn = (Button) findViewById(R.id.next_submit_btn);

		zcxssjValTV = (TextView) findViewById(R.id.zcxssj_val_tv);
		yyzfmzNumET = (EditText) findViewById(R.id.yyzfmz_num_et);
		yjyyzfmzValTV = (TextView) findViewById(R.id.yjyyzfmz_val_tv);
		ztzNumTV = (TextView) findViewById(R.id.ztz_num_tv);
		gjhsjbzjjNumET = (EditText) findViewById(R.id.gjhsjbzjj_num_et);
		qtbzzjNumET = (EditText) findViewById(R.id.qtbzzj_num_et);
		qzzczjNumET = (EditText) findViewById(R.id.qzzczj_num_et);
		txdkzjNumET = (EditText) findViewById(R.id.txdkzj_num_et);
		dkStarttimeTV = (TextView) findViewById(R.id.dk_starttime_tv);
		dkEndtimeTV = (TextView) findViewById(R.id.dk_endtime_tv);
		dkyhNameTV = (TextView) findViewById(R.id.dkyh_name_tv);
		dkllNumET = (EditText) findViewById(R.id.dkll_num_et);
		txjeNumTv = (EditText) findViewById(R.id.txje_num_tv);

		// Each of the four amount fields gets its own listener instance, but every instance
		// recomputes from all four fields, so editing any one of them refreshes the total.
		gjhsjbzjjNumET.addTextChangedListener(new EditChangedListener());
		qtbzzjNumET.addTextChangedListener(new EditChangedListener());
		qzzczjNumET.addTextChangedListener(new EditChangedListener());
		txdkzjNumET.addTextChangedListener(new EditChangedListener());

		yyzfmzNumET.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			} 

			public void afterTextChanged(android.text.Editable s) {
				String tempVal = yyzfmzNumET.getText().toString();
				// Counts the characters after the last dot and drops the final one when there are
				// more than two, so "3.456" becomes "3.45". The setText call runs this watcher
				// again on the shortened text, while this call carries on with the trimmed value.
				if (tempVal.contains(".") && tempVal.substring(tempVal.lastIndexOf(".")+1, tempVal.length()).length() > 2) {
					showToast("小数点后最多两位哦！");
					tempVal = tempVal.substring(0, tempVal.length() -1);
					yyzfmzNumET.setText(tempVal);
				}
				// An empty field or a lone dot is treated as 0 so that parseDouble does not throw
				// while the user is still typing.
				if (tempVal.equals("") || tempVal.equals(".")) {
					tempVal = "0";
				}
				// Rounds the per-person area to two decimals. For example, 100 split over 3
				// members gives 33.333…, times 100 is 3333.33, which rounds to 3333 and shows as
				// 33.33.
				double totleNum = Double.parseDouble(tempVal)/familyMembers;
				long l1 = Math.round(totleNum * 100);
				double ret = l1 / 100.0;
				yjyyzfmzValTV.setText("" + ret);
			}
		});

		yjyyzfmzValTV.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showToast("该值自动计算生成，无需填写！");
			}
		});
		yyzfmzNumET.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showToast("该值不能被更改！");
			}
		});
		if (Cache.USER_ID == null || Cache.USER_ID.equals("")) {
			loadCache();
		}
		dkStarttimeTV.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				DateTimePickerDialog startTicker = new DateTimePickerDialog(activity, 1,
						new DateTimePickerDialog.OnDateTimeSetListener() {
					@Override
					public void onDateSet(String datetime, int year, int month, int day, int hour, int minute) {
						// The dialog's year, month and day are joined with Chinese date unit
						// characters. setData shows a stored value as it is, so the saved text
						// keeps this format.
						dkStarttimeTV.setText(year + "年" + month + "月" + day + "日");
					}
				});
				startTicker.setDefaultValue(df.format(new Date()));
				startTicker.show();
			}
		});

		// Unlike the loan dates, the policy time keeps only the year and month.
		zcxssjValTV.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				DateTimePickerDialog endPicker = new DateTimePickerDialog(activity, 4,
						new DateTimePickerDialog.OnDateTimeSetListener() {
					@Override
					public void onDateSet(String datetime, int year, int month, int day, int hour, int minute) {
						zcxssjValTV.setText(year + "年" + month + "月");
					}
				});
				endPicker.setDefaultValue(df.format(new Date()));
				endPicker.show();
			}
		});

		dkEndtimeTV.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				DateTimePickerDialog endPicker = new DateTimePickerDialog(activity, 1,
						new DateTimePickerDialog.OnDateTimeSetListener() {
					@Override
					public void onDateSet(String datetime, int year, int month, int day, int hour, int minute) {
						dkEndtimeTV.setText(year + "年" + month + "月" + day + "日");
					}
				});
				endPicker.setDefaultValue(df.format(new Date()));
				endPicker.show();
			}
		});

		submentBTn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String zcxssjVal = zcxssjValTV.getText().toString();
				String yyzfmzNumVal = yyzfmzNumET.getText().toString();
				String yjyyzfmzNumVal = yjyyzfmzValTV.getText().toString();
				String ztzNumVal = ztzNumTV.getText().toString();
				String gjhsjbzjjNumVal = gjhsjbzjjNumET.getText().toString();
				String qtbzzjNumVal = qtbzzjNumET.getText().toString();
				String qzzczjNumVal = qzzczjNumET.getText().toString();
				String txdkzjNumVal = txdkzjNumET.getText().toString();
				String dkStarttimeVal = dkStarttimeTV.getText().toString();
				String dkEndtimeVal = dkEndtimeTV.getText().toString();
				String dkyhNameVal = dkyhNameTV.getText().toString();
				String dkllNumVal = dkllNumET.getText().toString();
				String txjeNumVal = txjeNumTv.getText().toString();

				// The "点击选择" prompt text that setData writes counts as no selection, so a form
				// that was never touched is rejected here.
				if (zcxssjVal.equals("") || zcxssjVal.equals("点击选择")) {
					showToast("政策享受时间不能为空");
					return;
				}

				// The three required amounts are checked in order. The first failing check shows a
				// message or corrects the field, and ends this click without opening the next
				// screen.
				if (gjhsjbzjjNumVal.equals("")) {
					showToast("国家和省级补助资金不能为空");
					gjhsjbzjjNumET.requestFocus();
				} else if (gjhsjbzjjNumVal.contains(".") && gjhsjbzjjNumVal.substring(gjhsjbzjjNumVal.lastIndexOf(".")+1, gjhsjbzjjNumVal.length()).length() > 2) {
					showToast("国家和省级补助资金，小数点后最多两位哦！");
					gjhsjbzjjNumET.requestFocus();
					gjhsjbzjjNumET.setSelection(gjhsjbzjjNumVal.length());
				} else if (gjhsjbzjjNumVal.contains(".") && gjhsjbzjjNumVal.substring(gjhsjbzjjNumVal.lastIndexOf("."), gjhsjbzjjNumVal.length()).trim().equals(".")){
					gjhsjbzjjNumVal = gjhsjbzjjNumVal.substring(0,gjhsjbzjjNumVal.length()-1);
					gjhsjbzjjNumET.setText(gjhsjbzjjNumVal);
					gjhsjbzjjNumET.setSelection(gjhsjbzjjNumVal.length());
				}else if (qtbzzjNumVal.equals("")) {
					showToast("其他补助资金不能为空");
					qtbzzjNumET.requestFocus();
				} else if (qtbzzjNumVal.contains(".") && qtbzzjNumVal.substring(qtbzzjNumVal.lastIndexOf(".")+1, qtbzzjNumVal.length()).length() > 2) {
					showToast("其他补助资金，小数点后最多两位哦！");
					qtbzzjNumET.setSelection(qtbzzjNumVal.length());
					qtbzzjNumET.requestFocus();
				} else if (qtbzzjNumVal.contains(".") && qtbzzjNumVal.substring(qtbzzjNumVal.lastIndexOf("."), qtbzzjNumVal.length()).trim().equals(".")){
					qtbzzjNumVal = qtbzzjNumVal.substring(0,qtbzzjNumVal.length()-1);
					qtbzzjNumET.setText(qtbzzjNumVal);
					qtbzzjNumET.setSelection(qtbzzjNumVal.length());
				} else if (qzzczjNumVal.equals("")) {
					showToast("群众自筹资金不能为空");
					qzzczjNumET.requestFocus();
				} else if (qzzczjNumVal.contains(".") && qzzczjNumVal.substring(qzzczjNumVal.lastIndexOf(".")+1, qzzczjNumVal.length()).length() > 2) {
					showToast("群众自筹资金，小数点后最多两位哦！");
					qzzczjNumET.setSelection(qzzczjNumVal.length());
					qzzczjNumET.requestFocus();
				} else if (qzzczjNumVal.contains(".") && qzzczjNumVal.substring(qzzczjNumVal.lastIndexOf("."), qzzczjNumVal.length()).trim().equals(".")){
					qzzczjNumVal = qzzczjNumVal.substring(0,qzzczjNumVal.length()-1);
					qzzczjNumET.setText(qzzczjNumVal);
					qzzczjNumET.setSelection(qzzczjNumVal.length());
				} else {

					// The loan dates are optional, so the prompt text is saved as an empty string
					// instead of being rejected.
					if (dkStarttimeVal.equals("点击选择")) {
						dkStarttimeVal = "";
					}
					if (dkEndtimeVal.equals("点击选择")) {
						dkEndtimeVal = "";
					}
					// These keys match the ones setData reads, so a map saved here can be loaded
					// back into this form.
					Map<String,Object> saveMap = new HashMap<String,Object>();
					saveMap.put("zhengCeXXSJ",zcxssjVal);
					saveMap.put("yuanYouZFMJ",yyzfmzNumVal);
					saveMap.put("zongTouZ",ztzNumVal);
					saveMap.put("guoJiaHSJBZZJ",gjhsjbzjjNumVal);
					saveMap.put("qiTaBZZJ",qtbzzjNumVal);
					saveMap.put("qunZhongZCZJ",qzzczjNumVal);
					saveMap.put("tieXiDKZJ",txdkzjNumVal);
					saveMap.put("daiKuanKSSJ",dkStarttimeVal);
					saveMap.put("daiKuanJSSJ",dkEndtimeVal);
					saveMap.put("daiKuanyhYH", dkyhNameVal);
					saveMap.put("daiKuanLL",dkllNumVal);
					saveMap.put("tieXiJE",txjeNumVal);
					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					bundle.putSerializable("HouseHoldInfo", houseHoldInfo);
					// The original saved map is passed on only when one was supplied. The new
					// values always travel separately as "saveMap".
					if (dataMap != null) {
						SerializableMap tmpMap=new SerializableMap();
						tmpMap.setMap(dataMap);
						bundle.putSerializable("subMap", tmpMap);
					}
					SerializableMap saveTempMap=new SerializableMap();
					saveTempMap.setMap(saveMap);
					bundle.putSerializable("saveMap", saveTempMap);
					intent.putExtras(bundle);
					intent.putExtra("projectId", projectId);
					intent.setClass(context, YdbqAddSecondActivity.class);
					startActivity(intent);

				}
			}
		});
		getDictVals();
	}

	/**
	 * Setting the four amount fields here fires their listeners, so the total label is recomputed
	 * from the loaded amounts. The sum replaces the zongTouZ value that is written into it first.
	 */
	private void setData() {
		String zhengCeXXSJ = StringHelper.convertToString(dataMap.get("zhengCeXXSJ"));
		String dataYear = StringHelper.convertToString(dataMap.get("dataYear"));
		yuanYouZFMJStr = StringHelper.convertToString(dataMap.get("yuanYouZFMJ"));
		String zongTouZ = StringHelper.convertToString(dataMap.get("zongTouZ"));
		String guoJiaHSJBZZJ = StringHelper.convertToString(dataMap.get("guoJiaHSJBZZJ"));
		String qiTaBZZJ = StringHelper.convertToString(dataMap.get("qiTaBZZJ"));
		String qunZhongZCZJ = StringHelper.convertToString(dataMap.get("qunZhongZCZJ"));
		String tieXiDKZJ = StringHelper.convertToString(dataMap.get("tieXiDKZJ"));
		String daiKuanKSSJ = StringHelper.convertToString(dataMap.get("daiKuanKSSJ"));
		String daiKuanJSSJ = StringHelper.convertToString(dataMap.get("daiKuanJSSJ"));
		String daiKuanyhYH = StringHelper.convertToString(dataMap.get("daiKuanyhYH"));
		String daiKuanLL = StringHelper.convertToString(dataMap.get("daiKuanLL"));
		String tieXiJE = StringHelper.convertToString(dataMap.get("tieXiJE"));
		
		// An empty or missing stored date shows the "点击选择" prompt, which the submit handler then
		// treats as unset.
		if(zhengCeXXSJ != null && !zhengCeXXSJ.equals("")) {
			zcxssjValTV.setText(zhengCeXXSJ);			
		} else {
			zcxssjValTV.setText("点击选择");	
		}
		
		yyzfmzNumET.setText(yuanYouZFMJStr);
		ztzNumTV.setText(zongTouZ);
		gjhsjbzjjNumET.setText(guoJiaHSJBZZJ);
		qtbzzjNumET.setText(qiTaBZZJ);
		qzzczjNumET.setText(qunZhongZCZJ);
		txdkzjNumET.setText(tieXiDKZJ);
		
		if(daiKuanKSSJ != null && !daiKuanKSSJ.equals("")) {
			dkStarttimeTV.setText(daiKuanKSSJ);			
		} else {
			dkStarttimeTV.setText("点击选择");	
		}
		if(daiKuanJSSJ != null && !daiKuanJSSJ.equals("")) {
			dkEndtimeTV.setText(daiKuanJSSJ);		
		} else {
			dkEndtimeTV.setText("点击选择");	
		}
		dkyhNameTV.setText(daiKuanyhYH);
		dkllNumET.setText(daiKuanLL);
		txjeNumTv.setText(tieXiJE);

	}
	/**
	 * Keeps each of the four amount fields to at most two decimals and writes their sum into the
	 * total-investment label after every edit.
	 */
	class EditChangedListener implements TextWatcher {
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}
		@Override
		public void afterTextChanged(Editable arg0) {
			String gjhsjbzjjNumVal = gjhsjbzjjNumET.getText().toString();
			String qtbzzjNumVal = qtbzzjNumET.getText().toString();
			String qzzczjNumVal = qzzczjNumET.getText().toString();
			String txdkzjNumVal = txdkzjNumET.getText().toString();

			// Works like the area watcher: one extra decimal digit is removed, so "1.234" becomes
			// "1.23". The setText inside runs this listener again for the shortened text.
			if(gjhsjbzjjNumVal.contains(".") && gjhsjbzjjNumVal.substring(gjhsjbzjjNumVal.lastIndexOf(".")+1,gjhsjbzjjNumVal.length()).length()>2) {
				showToast("小数点后最多两位哦！");
				gjhsjbzjjNumVal = gjhsjbzjjNumVal.substring(0,gjhsjbzjjNumVal.length()-1);
				gjhsjbzjjNumET.setText(gjhsjbzjjNumVal);
				gjhsjbzjjNumET.setSelection(gjhsjbzjjNumVal.length());
			}

			if(qtbzzjNumVal.contains(".") && qtbzzjNumVal.substring(qtbzzjNumVal.lastIndexOf(".")+1,qtbzzjNumVal.length()).length()>2) {
				showToast("小数点后最多两位哦！");
				qtbzzjNumVal = qtbzzjNumVal.substring(0,qtbzzjNumVal.length()-1);
				qtbzzjNumET.setText(qtbzzjNumVal);
				qtbzzjNumET.setSelection(qtbzzjNumVal.length());
			}

			if(qzzczjNumVal.contains(".") && qzzczjNumVal.substring(qzzczjNumVal.lastIndexOf(".")+1,qzzczjNumVal.length()).length()>2) {
				showToast("小数点后最多两位哦！");
				qzzczjNumVal = qzzczjNumVal.substring(0,qzzczjNumVal.length()-1);
				qzzczjNumET.setText(qzzczjNumVal);
				qzzczjNumET.setSelection(qzzczjNumVal.length());
			}

			if(txdkzjNumVal.contains(".") && txdkzjNumVal.substring(txdkzjNumVal.lastIndexOf(".")+1,txdkzjNumVal.length()).length()>2) {
				showToast("小数点后最多两位哦！");
				txdkzjNumVal = txdkzjNumVal.substring(0,txdkzjNumVal.length()-1);
				txdkzjNumET.setText(txdkzjNumVal);
				txdkzjNumET.setSelection(txdkzjNumVal.length());
			}			

			// Empty fields add nothing to the total. For example, "1.5", "2", "" and "0.25" sum to
			// 3.75.
			if (gjhsjbzjjNumVal.equals("")){
				gjhsjbzjjNumVal = "0";
			}
			if (qtbzzjNumVal.equals("")){
				qtbzzjNumVal = "0";
			}
			if (qzzczjNumVal.equals("")){
				qzzczjNumVal = "0";
			}
			if (txdkzjNumVal.equals("")){
				txdkzjNumVal = "0";
			}

			// Floats are used, so the sum can show binary noise, such as 0.1 + 0.2 giving 0.3 plus
			// a tiny fraction. A field that does not parse yet, such as a lone "." or "-", counts
			// as 0.
			float num = parseAmount(gjhsjbzjjNumVal) + parseAmount(qtbzzjNumVal)
					+ parseAmount(qzzczjNumVal) + parseAmount(txdkzjNumVal);
			ztzNumTV.setText(String.valueOf(num));
		}
	}
	/**
	 * Returns 0 for any text that Float.parseFloat rejects, so a half-typed field never stops the
	 * total from updating.
	 */
	private float parseAmount(String val) {
		try {
			return Float.parseFloat(val);
		} catch (NumberFormatException e) {
			return 0f;
		}
	}
	/**
	 * Shows a blocking progress dialog, then runs the network call off the main thread. The result
	 * comes back through getBannerHandler, with what set to 0 on success and 1 on any exception,
	 * including a missing household, since PK_ID is read inside the try.
	 */
	private void getDictVals() {
		progressDialog= CustomProgressDialog.show(this,"", "正在加载菜单数据,请稍候...", true);
		new Thread() {
			public void run() {
				Message msg = getBannerHandler.obtainMessage();
				try {
					familyClient=new FamilyClient();
					// resMap is written on the worker thread and read by the handler only after
					// the message posts, so the handler sees the finished response.
					resMap=familyClient.getDictVals(projectId,houseHoldInfo.PK_ID);
					msg.what = 0;
				} catch (Exception e) {
					e.printStackTrace();
					msg.what = 1;
				}
				getBannerHandler.sendMessage(msg);
			}
		}.start();
	}
	/**
	 * Created when the Activity is constructed, so it is bound to that thread's looper. This lets
	 * handleMessage update views directly.
	 */
	Handler getBannerHandler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			try {
				switch (msg.what) {
				case 0:
					// Only resCode "000" counts as success. Any other code shows the server's
					// resMsg.
					if (resMap.get("resCode") != null && resMap.get("resCode").equals("000")) {
						Map<String,Object> comMap=(Map<String, Object>) resMap.get("data");
						List<Map<String,Object>> list=(List<Map<String, Object>>) comMap.get("familyMembers");
						// The member count must be set before the next setText, because that
						// setText fires the area watcher, which divides by familyMembers.
						familyMembers = list.size();
						yyzfmzNumET.setText(StringHelper.convertToString(((Map) resMap.get("data")).get("aae013")));
						// This casts to int and so truncates to two decimals instead of rounding.
						// It overwrites the value the watcher just wrote: 2 split over 3 members
						// shows 0.66 here, while the watcher gives 0.67.
						yjyyzfmzValTV.setText(""+(int)((Float.parseFloat(yuanYouZFMJStr) / familyMembers) * 100) / 100.0);
					}else
						showToast("数据获取失败，失败原因："+resMap.get("resMsg"));

					break;
				case 1:
					showToast("数据获取失败");
					break;
				}
				super.handleMessage(msg);
			} catch (Exception e) {
				e.printStackTrace();
			}finally {
				// The finally block dismisses the progress dialog whether the response succeeded,
				// failed or threw while being handled.
				if (progressDialog != null)
					progressDialog.dismiss();
			}
		}
	};
}
