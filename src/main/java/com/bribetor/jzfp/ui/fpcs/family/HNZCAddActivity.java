/*
 * A form screen for adding or editing one policy-benefit record for a household: an enjoyment
 * month, a policy type, a payment date, an amount, a remark, the reporter's name and phone, and a
 * report time. onCreate builds the rows, fills them from the "subMap" record in edit mode, then
 * starts AsyGetSelectVals, which loads the policy-type options into listItem that the type dialog
 * later lists. The save button runs verifyMessage, which rebuilds the shared map from the fields;
 * AsySaveInfo then sends it as JSON through FamilyClient.saveFamilyFpcs and closes the screen when
 * the server answers resCode "000". Both tasks share the progressDialog field and write their
 * results into activity fields that their onPostExecute reads.
 */
package com.bribetor.jzfp.ui.fpcs.family;

import android.app.AlertDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bribetor.jzfp.adapter.SelectListAdapter;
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

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

public class HNZCAddActivity extends BaseActivity {
	private RelativeLayout zhengCeXXSJ;
	private RelativeLayout zhengCeLX;
	private RelativeLayout ziJinFFSJ;
	private RelativeLayout buTieJE;
	private RelativeLayout beiZhu;
	private RelativeLayout reportUser;
	private RelativeLayout reportPhone;
	private RelativeLayout reportTime;
	private Button save;
	/**
	 * Record passed in the "subMap" extra; only set when that extra exists, and read by editView
	 * and by the edit branch of the options task.
	 */
	private Map<String, Object> dataMap;
	/**
	 * Taken from the record's "id"; stays null when adding and is passed as-is to the save call.
	 */
	private String id;
	private String projectId;
	private String bussId;
	/**
	 * Options response from getDictVals, written on the background thread and read in
	 * onPostExecute.
	 */
	private Map<String, Object> selectVals;
	private FamilyClient client;
	private SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
	private SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
	/**
	 * Save payload, cleared and refilled by verifyMessage on every save click before it is
	 * serialized.
	 */
	private Map<String, Object> map = new HashMap<String, Object>();
	/**
	 * One map per policy-type option with "key" (code) and "value" (label); the dialog's click
	 * position indexes straight into this list.
	 */
	ArrayList<Map<String, Object>> listItem = new ArrayList<Map<String, Object>>();
	private Map<String, Object> saveResult;
	/**
	 * Only the value "edit" switches on prefilling and the lookup of the stored type label.
	 */
	private String operateType;
	private HouseHoldInfo houseHoleInfo;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fpcs_f_hnzc_add);
		client = new FamilyClient();
		initView();
		if (this.getIntent().getSerializableExtra("subMap") != null) {// 判断subMap是否为空如果为空说明是增加否则是编辑
			dataMap = ((SerializableMap) this.getIntent().getSerializableExtra("subMap")).getMap();
			id = StringHelper.convertToString(dataMap.get("id"));
		}
		// 取传递进来的数据
		if (this.getIntent().getExtras() != null) {
			// When extras exist, the HouseHoldInfo extra is read and its PK_ID becomes bussId,
			// which both the options and save calls send.
			houseHoleInfo = (HouseHoldInfo) this.getIntent().getExtras().getSerializable("HouseHoldInfo");
			bussId = houseHoleInfo.PK_ID;
			projectId = this.getIntent().getExtras().getString("projectId");
			operateType = this.getIntent().getExtras().getString("operateType");
			// Edit mode needs the subMap extra too, since editView reads dataMap; the type row
			// stays blank here and is filled only after the options arrive.
			if (operateType != null && operateType.equals("edit")) {
				editView(dataMap);
			}
		}
		// Until this task finishes, listItem is empty and the type dialog closes itself at once.
		new AsyGetSelectVals().execute("");
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		this.initTopPanel(R.id.topPanel, "惠农政策录入", 0, 2);
		zhengCeXXSJ = (RelativeLayout) findViewById(R.id.zhengCeXXSJ);
		((TextView) zhengCeXXSJ.findViewById(R.id.row_name)).setText("政策享受时间");
		zhengCeLX = (RelativeLayout) findViewById(R.id.zhengCeLX);
		((TextView) zhengCeLX.findViewById(R.id.row_name)).setText("政策类型");
		ziJinFFSJ = (RelativeLayout) findViewById(R.id.ziJinFFSJ);
		((TextView) ziJinFFSJ.findViewById(R.id.row_name)).setText("资金发放时间");
		buTieJE = (RelativeLayout) findViewById(R.id.buTieJE);
		((TextView) buTieJE.findViewById(R.id.row_name)).setText("补贴金额（元）");
		((TextView) buTieJE.findViewById(R.id.row_info)).setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
		beiZhu = (RelativeLayout) findViewById(R.id.beiZhu);
		((TextView) beiZhu.findViewById(R.id.row_name)).setText("备注：");
		reportUser = (RelativeLayout) findViewById(R.id.reportUser);
		((TextView) reportUser.findViewById(R.id.row_name)).setText("填表责任人");
		((TextView) reportUser.findViewById(R.id.row_info)).setText(Cache.USER_NAME);
		reportPhone = (RelativeLayout) findViewById(R.id.reportPhone);
		((TextView) reportPhone.findViewById(R.id.row_name)).setText("填表人联系电话");
		reportTime = (RelativeLayout) findViewById(R.id.reportTime);
		((TextView) reportTime.findViewById(R.id.row_name)).setText("填表时间");
		((TextView) reportTime.findViewById(R.id.row_info)).setText("由系统生成");

		((TextView) zhengCeXXSJ.findViewById(R.id.row_info)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Only year and month of the picked value are kept, e.g. month 3 becomes "-03"
				// after the year and month 11 stays "-11".
				DateTimePickerDialog picker = new DateTimePickerDialog(activity, 4,
						new DateTimePickerDialog.OnDateTimeSetListener() {
							@Override
							public void onDateSet(String datetimeString, int year, int month, int day, int hour,
									int minute) {
								((TextView) zhengCeXXSJ.findViewById(R.id.row_info))
										.setText(year + "-" + (month < 10 ? ("0" + month) : month));
							}
						});
				// The default is today's full date even though this row keeps only year-month.
				picker.setDefaultValue(df.format(new Date()));
				picker.show();
			}
		});

		((TextView) zhengCeLX.findViewById(R.id.row_info)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Passes the same list the item listener indexes, so adapter positions match
				// listItem positions.
				showSelectDialAlert(listItem);
			}
		});

		((TextView) ziJinFFSJ.findViewById(R.id.row_info)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				DateTimePickerDialog picker = new DateTimePickerDialog(activity, 1,
						new DateTimePickerDialog.OnDateTimeSetListener() {
							@Override
							public void onDateSet(String datetimeString, int year, int month, int day, int hour,
									int minute) {
								((TextView) ziJinFFSJ.findViewById(R.id.row_info)).setText(year + "-"
										+ (month < 10 ? ("0" + month) : month) + "-" + (day > 9 ? day : "0" + day));
							}
						});
				picker.setDefaultValue(df.format(new Date()));
				picker.show();
			}
		});

		// 保存
		save = (Button) this.findViewById(R.id.save_member_information);
		save.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// verifyMessage must run first because it is what refills map; on failure nothing
				// is sent.
				if (verifyMessage()) {
					// Reporter name and phone travel as separate arguments, not inside the JSON
					// payload.
					String dataInfo = JSONUtil.writeMapJSON(map);
					AsySaveInfo asySaveInfo = new AsySaveInfo(id, bussId, projectId,
							((TextView) reportUser.findViewById(R.id.row_info)).getText().toString(),
							((TextView) reportPhone.findViewById(R.id.row_info)).getText().toString(), dataInfo);
					asySaveInfo.execute("");
				}
			}
		});

	}

	/**
	 * 编辑状态
	 * 
	 * @param dataMap
	 */
	private void editView(Map<String, Object> dataMap) {
		// Switches the title to the edit wording before copying stored values into the rows.
		this.initTopPanel(R.id.topPanel, "惠农政策编辑", 0, 2);
		((TextView) zhengCeXXSJ.findViewById(R.id.row_info))
				.setText(StringHelper.convertToString(dataMap.get("zhengCeXXSJ")));
		((TextView) ziJinFFSJ.findViewById(R.id.row_info)).setText(StringHelper.convertToString(dataMap.get("ziJinFFSJ")));
		((TextView) buTieJE.findViewById(R.id.row_info)).setText(StringHelper.convertToString(dataMap.get("buTieJE")));
		((TextView) beiZhu.findViewById(R.id.row_info)).setText(StringHelper.convertToString(dataMap.get("beiZhu")));
		((TextView) reportUser.findViewById(R.id.row_info)).setText(StringHelper.convertToString(dataMap.get("reportUser")));
		((TextView) reportPhone.findViewById(R.id.row_info)).setText(StringHelper.convertToString(dataMap.get("reportPhone")));
		((TextView) reportTime.findViewById(R.id.row_info)).setText(StringHelper.convertToString(dataMap.get("reportTime")));
	}

	/**
	 * 字段验证
	 */
	private boolean verifyMessage() {
		// Clearing drops values left from an earlier attempt, so each save sends only what this
		// pass validated.
		map.clear();
		boolean bool = true;
		// The checks are nested, so the first empty field shows its message and stops; later
		// fields are neither checked nor added to map.
		if (StringHelper.convertToString(((TextView) zhengCeXXSJ.findViewById(R.id.row_info)).getText()).equals("")) {
			showToast("政策享受时间不能为空!");
			bool = false;
		} else {
			map.put("zhengCeXXSJ",
					StringHelper.convertToString(((TextView) zhengCeXXSJ.findViewById(R.id.row_info)).getText()));
			if (StringHelper.convertToString(((TextView) zhengCeLX.findViewById(R.id.row_info)).getText()).equals("")) {
				showToast("政策类型不能为空!");
				bool = false;
			} else {
				// Stores the tag, which holds the option code set by the dialog or the options
				// task, rather than the shown label.
				map.put("zhengCeLX", ((TextView) zhengCeLX.findViewById(R.id.row_info)).getTag());
				if (StringHelper.convertToString(((TextView) ziJinFFSJ.findViewById(R.id.row_info)).getText()).equals("")) {
					showToast("资金发放时间不能为空");
					bool = false;
				} else {
					map.put("ziJinFFSJ", ((TextView) ziJinFFSJ.findViewById(R.id.row_info)).getText());
					if (StringHelper.convertToString(((TextView) buTieJE.findViewById(R.id.row_info)).getText()).equals("")) {
						showToast("补贴金额不能为空");
						bool = false;
					} else {
						// Accepts digits with an optional fractional part: "12" and "12.50" pass,
						// while ".5", "12." and "-3" fail.
						if (StringHelper.convertToString(((TextView) buTieJE.findViewById(R.id.row_info)).getText())
								.toString().matches("^\\d+(\\.\\d+)?$")) {
							map.put("buTieJE",
									StringHelper.convertToString(((TextView) buTieJE.findViewById(R.id.row_info)).getText()));
							// The remark is optional and is stored even when empty.
							map.put("beiZhu",
									StringHelper.convertToString(((TextView) beiZhu.findViewById(R.id.row_info)).getText()));
							// Only the reporter name is required; the phone is never checked.
							if (StringHelper.convertToString(((TextView) reportUser.findViewById(R.id.row_info)).getText())
									.equals("")) {
								showToast("填表责任人不能为空");
								bool = false;
							}
						} else {
							bool = false;
							showToast("补贴金额输入不合法");
						}
					}
				}
			}

		}
		return bool;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Holds the values captured at click time, so edits made while the request runs are not sent.
	 */
	private class AsySaveInfo extends AsyncTask<String, Integer, String> {
		private String id;
		private String bussId;
		private String projectId;
		private String dataInfo;
		private String reportUser;
		private String reportPhone;

		public AsySaveInfo(String id, String bussId, String projectId, String reportUser, String reportPhone,
				String dataInfo) {
			this.id = id;
			this.bussId = bussId;
			this.projectId = projectId;
			this.reportUser = reportUser;
			this.reportPhone = reportPhone;
			this.dataInfo = dataInfo;
		}

		@Override
		protected void onPreExecute() {
			progressDialog = CustomProgressDialog.show(activity, "", "数据提交中,请稍候...", true);
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... arg0) {
			// "000" here only means the call threw no exception; the server's own resCode is
			// checked in onPostExecute.
			String result = "000";
			try {
				FamilyClient client = new FamilyClient();
				// The response goes into the activity field saveResult so the UI thread can read
				// it afterwards.
				saveResult = client.saveFamilyFpcs(id, bussId, projectId, reportUser, reportPhone, dataInfo);
			} catch (Exception e) {
				e.printStackTrace();
				result = "001";
			}
			return result; // 返回到 onPostExecute中
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			try {
				if (result.equals("000")) {
					ToastUtil toast = new ToastUtil(activity);
					// Success needs both a completed call and a server resCode of "000"; only then
					// is the screen closed.
					if (saveResult != null && "000".equals(saveResult.get("resCode"))) {
						toast.setText("保存成功");
						finish();
					} else {
						toast.setText("保存失败");
					}
					toast.showToast(4000);
				} else {
					showToast("保存失败");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Dismissed after the try block, so the dialog closes even if showing the message
			// throws.
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
		}
	}

	/**
	 * 获取下拉选项数据
	 */
	private class AsyGetSelectVals extends AsyncTask<String, Integer, String> {
		@Override
		protected void onPreExecute() {
			// Both tasks assign the same progressDialog field, and each dismisses whatever that
			// field holds when it finishes.
			progressDialog = CustomProgressDialog.show(HNZCAddActivity.this, "", "数据获取中,请稍候...", true);
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... arg0) {
			String result = "000";
			try {
				// Checks the intent's projectId extra directly; when it is missing, no request is
				// made and the error toast is shown.
				if (getIntent().getStringExtra("projectId") != null) {
					selectVals = client.getDictVals(projectId, bussId);
				} else {
					result = "001";
				}
			} catch (Exception e) {
				e.printStackTrace();
				result = "001";
			}
			return result; // 返回到 onPostExecute中
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			try {
				if (result.equals("000")) {
					// 添加政策类型选项
					if (selectVals != null && "000".equals(selectVals.get("resCode"))) {
						@SuppressWarnings("unchecked")
						Map<String, Object> tempMap = (Map<String, Object>) ((Map<String, Object>) selectVals.get("data"))
								.get("zhengCeLX");// 政策类型
						Set<Entry<String, Object>> entryseSet = tempMap.entrySet();
						// Cleared so a reload does not duplicate options; the order follows the
						// returned map's iteration order.
						listItem.clear();
						for (Entry<String, Object> entry : entryseSet) {
							Map<String, Object> map = new HashMap<String, Object>();
							map.put("key", entry.getKey());
							map.put("value", entry.getValue());
							listItem.add(map);
						}
						// In edit mode the stored code is looked up to show its label; if no key
						// matches, the text stays "" while the tag keeps the code, so saving then
						// fails the empty-type check.
						if (operateType != null && operateType.equals("edit")) {
							int i = 0;
							String typeName = "";
							for (i = 0; i < listItem.size(); i++) {
								if (listItem.get(i).get("key").equals(dataMap.get("zhengCeLX"))) {
									typeName = (String) listItem.get(i).get("value");
									break;
								}
							}
							((TextView) zhengCeLX.findViewById(R.id.row_info)).setText(StringHelper
									.convertToString(typeName));
							((TextView) zhengCeLX.findViewById(R.id.row_info)).setTag(dataMap.get("zhengCeLX"));

						}
					}
					// 添加完毕
				} else {

					showToast("获取选项出错");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (progressDialog != null) {
				progressDialog.dismiss();
			}

		}
	}

	/**
	 * 选择政策类型
	 * 
	 * @param shList
	 */
	private void showSelectDialAlert(List shList) {

		// The dialog is shown before its window content is replaced, so the custom layout's views
		// are looked up after show.
		final AlertDialog dlg = new AlertDialog.Builder(HNZCAddActivity.this).create();

		dlg.show();
		Window window = dlg.getWindow();
		window.setContentView(R.layout.listview_dialog_view);
		// 关闭按钮，关闭对话框
		Button closeBtn = (Button) window.findViewById(R.id.closeBtn);
		closeBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dlg.cancel();
			}
		});

		ListView cityListView = (ListView) window.findViewById(R.id.city_list);

		// With no options, the dialog is closed as soon as it opens and nothing can be picked.
		if (shList.size() < 1) {
			dlg.cancel();
		} else {
			SelectListAdapter SelectListAdapter = new SelectListAdapter(HNZCAddActivity.this, shList);
			cityListView.setAdapter(SelectListAdapter);
			cityListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					Map<String, Object> map = listItem.get(position);
					((TextView) zhengCeLX.findViewById(R.id.row_info)).setText(map.get("value").toString());
					((TextView) zhengCeLX.findViewById(R.id.row_info)).setTag(map.get("key"));
					dlg.cancel();
				}
			});
		}

	}
}
