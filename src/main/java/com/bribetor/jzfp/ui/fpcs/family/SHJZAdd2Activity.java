/*
 * Second step of a social-assistance entry form. It takes the field values passed in the "formMap"
 * extra, derives yearly aid amounts from them and submits the whole form. onCreate builds the rows
 * in initView first; in edit mode editView then refills the reporter rows from the "subMap"
 * record, using views that initView looked up. On save, verifyMessage copies the displayed amounts
 * back into the shared map. The map is then serialized to JSON and submitted by an AsyncTask, and
 * success closes both this screen and SHJZAdd1Activity.instance.
 */
package com.bribetor.jzfp.ui.fpcs.family;

import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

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

import java.util.HashMap;
import java.util.Map;

public class SHJZAdd2Activity extends BaseActivity {
	private Button save;
	/**
	 * The existing record from the "subMap" extra; it supplies id and, in edit mode, the reporter
	 * fields.
	 */
	private Map<String,Object> dataMap;
	/**
	 * Written by doInBackground and read in onPostExecute, which runs after it on the UI thread.
	 */
	private Map<String,Object> saveResult;
	/**
	 * Form values, replaced by the "formMap" extra when present. initView reads them,
	 * verifyMessage adds the amounts, and the save click serializes the whole map.
	 */
	private Map map=new HashMap();
	private FamilyClient client = new FamilyClient(); 
	
	private RelativeLayout shjzJZHJBXX;//救助后基本信息
	private RelativeLayout geLeiJZJNZSR;//各类救助金年总收入
	private RelativeLayout jiaTNDBJSR;//家庭年最低生活保障金收入
	private RelativeLayout jiaTNWBGYJSR;//家庭年五保供养金收入
	private RelativeLayout jiaTNYLJZJSR;//家庭年医疗救助金收入
	private RelativeLayout jiaTNLSJZJSR;//家庭年临时救助金收入
	
	private RelativeLayout reportUser;//填表人
	private RelativeLayout reportPhone;//填表人联系电话
	private RelativeLayout reportTime;//填表时间
	/**
	 * Set after initView runs, yet still correct on save, because the click listener reads this
	 * field only when clicked.
	 */
	private String bussId;
	private String projectId;
	private String operateType;
	/**
	 * Stays null when no "subMap" extra with an id is passed.
	 */
	private String id;
	private HouseHoldInfo houseHoleInfo;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fpcs_f_shjz_add2);
		
		
		bundle = getIntent().getExtras();
		if(getIntent().getSerializableExtra("subMap")!=null){
			SerializableMap tmpMap = (SerializableMap) getIntent().getSerializableExtra("subMap");
			if(tmpMap != null){
				dataMap = tmpMap.getMap();
				if(dataMap!=null){
					id = StringHelper.convertToString(dataMap.get("id"));
				}
			}
		}
		if(getIntent().getSerializableExtra("formMap")!=null){
			SerializableMap saveTmpMap = (SerializableMap) getIntent().getSerializableExtra("formMap");
			if(saveTmpMap != null){
				this.map = saveTmpMap.getMap();
			}
		}
		// Runs before HouseHoldInfo, projectId and operateType are read, so only code that runs at
		// click time may rely on those fields.
		initView();
		if(getIntent().getExtras()!=null){
			// Whenever extras exist, a HouseHoldInfo entry is required, since PK_ID is read
			// without a null check.
			houseHoleInfo=(HouseHoldInfo) getIntent().getExtras().getSerializable("HouseHoldInfo");
			bussId = houseHoleInfo.PK_ID;
			projectId = getIntent().getExtras().getString("projectId");
			operateType = getIntent().getExtras().getString("operateType");
			// Edit mode also requires dataMap, because editView reads from it directly.
			if(operateType!=null&&operateType.equals("edit")){
				editView(dataMap);
			}
		}
	}
	
	private void initView() {
		// Each key read here must be present in map, since a missing one makes equals throw. An
		// empty value counts as 0.0, and a non-numeric one throws NumberFormatException.
		double tempAid = Double.parseDouble(StringHelper.convertToString(map.get("linShiJZJE").equals("")?"0.0":map.get("linShiJZJE")));
		double medicalAid = Double.parseDouble(StringHelper.convertToString(map.get("yiLiaoJZJE").equals("")?"0.0":map.get("yiLiaoJZJE")));
		// The month counts are trimmed before the empty check, so whitespace alone counts as 0;
		// the other fields are not trimmed.
		int wuBaoYueF = Integer.parseInt(StringHelper.convertToString(map.get("wuBaoXSYF")).trim().equals("")?"0":StringHelper.convertToString(map.get("wuBaoXSYF")).trim());
		int wuBaoRenS = Integer.parseInt(StringHelper.convertToString(map.get("wuBaoGYRS").equals("")?"0":map.get("wuBaoGYRS")));
		double wuBaoYuePingJ = Double.parseDouble(StringHelper.convertToString(map.get("yueRenJLQGYJ").equals("")?"0.0":map.get("yueRenJLQGYJ")));
		// For example, 12 months × 300.0 per person × 2 persons gives 7200.0.
		double wuBaoAid = wuBaoYueF*wuBaoYuePingJ*wuBaoRenS;
		int diBaoYueF = Integer.parseInt(StringHelper.convertToString(map.get("diBaoXSYF")).trim().equals("")?"0":StringHelper.convertToString(map.get("diBaoXSYF")).trim());
		int diBaoRenS = Integer.parseInt(StringHelper.convertToString(map.get("xiangShouDBRS").equals("")?"0":map.get("xiangShouDBRS")));
		double diBaoYuePingJ = Double.parseDouble(StringHelper.convertToString(map.get("yueRenJBZSP").equals("")?"0.0":map.get("yueRenJBZSP")));
		// Same product in another order: 3 persons × 200.0 × 12 months gives 7200.0.
		double diBaoAid = diBaoRenS*diBaoYuePingJ*diBaoYueF;
		initTopPanel(R.id.topPanel, "社会救助信息录入", 0, 2);
		shjzJZHJBXX = (RelativeLayout)findViewById(R.id.shjzJZHJBXX);
		((TextView)shjzJZHJBXX.findViewById(R.id.row_name)).setText("救助后基本信息");
		((TextView)shjzJZHJBXX.findViewById(R.id.row_name)).setTextColor(Color.parseColor("#333333"));
		((TextView)shjzJZHJBXX.findViewById(R.id.row_info)).setHint("");
		
		geLeiJZJNZSR = (RelativeLayout)findViewById(R.id.geLeiJZJNZSR);
		((TextView)geLeiJZJNZSR.findViewById(R.id.row_name)).setText("各类救助金年总收入（元）");
		((TextView)geLeiJZJNZSR.findViewById(R.id.row_info)).setText((diBaoAid+wuBaoAid+medicalAid+tempAid)+"");
		
		jiaTNDBJSR = (RelativeLayout)findViewById(R.id.jiaTNDBJSR);
		((TextView)jiaTNDBJSR.findViewById(R.id.row_info)).setText(diBaoAid+"");
		((TextView)jiaTNDBJSR.findViewById(R.id.row_name)).setText("家庭年低保金收入(元)");
		jiaTNWBGYJSR = (RelativeLayout)findViewById(R.id.jiaTNWBGYJSR);
		((TextView)jiaTNWBGYJSR.findViewById(R.id.row_info)).setText(wuBaoAid+"");
		((TextView)jiaTNWBGYJSR.findViewById(R.id.row_name)).setText("家庭年五保供养金收入(元)");
		jiaTNYLJZJSR = (RelativeLayout)findViewById(R.id.jiaTNYLJZJSR);
		((TextView)jiaTNYLJZJSR.findViewById(R.id.row_info)).setText(medicalAid+"");
		((TextView)jiaTNYLJZJSR.findViewById(R.id.row_name)).setText("家庭年医疗救助金收入(元)");
		jiaTNLSJZJSR = (RelativeLayout)findViewById(R.id.jiaTNLSJZJSR);
		((TextView)jiaTNLSJZJSR.findViewById(R.id.row_info)).setText(tempAid+"");
		((TextView)jiaTNLSJZJSR.findViewById(R.id.row_name)).setText("家庭年临时救助金收入(元)");
		
		reportUser = (RelativeLayout)findViewById(R.id.reportUser);
		((TextView)reportUser.findViewById(R.id.row_name)).setText("填表责任人");
		((TextView)reportUser.findViewById(R.id.row_info)).setText(Cache.USER_NAME);
		reportPhone = (RelativeLayout)findViewById(R.id.reportPhone);
		((TextView)reportPhone.findViewById(R.id.row_name)).setText("填表人联系电话");
		((TextView)reportPhone.findViewById(R.id.row_info)).setInputType(InputType.TYPE_CLASS_PHONE);//设置为电话号码输入
		reportTime = (RelativeLayout)findViewById(R.id.reportTime);
		((TextView)reportTime.findViewById(R.id.row_name)).setText("填表时间");
		((TextView)reportTime.findViewById(R.id.row_info)).setText("由系统生成");
		save = (Button)findViewById(R.id.save_member_information);
		save.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// verifyMessage runs first, so the amounts are in map before it is serialized.
				if(verifyMessage()){
					String dataInfo = JSONUtil.writeMapJSON(map);
					// The reporter name and phone are read from the row EditTexts at click time,
					// so any edits the user made are sent.
					AsySaveInfo asyFamilyInfo = new AsySaveInfo(id,bussId,projectId,StringHelper.convertToString(((EditText)reportUser.findViewById(R.id.row_info)).getText()),StringHelper.convertToString(((EditText)reportPhone.findViewById(R.id.row_info)).getText()),dataInfo);
					asyFamilyInfo.execute("");
				}
			}
		});
	}

	private void editView(Map<String,Object> dataMap) {
		initTopPanel(R.id.topPanel, "社会救助信息编辑", 0, 2);
		((EditText)reportUser.findViewById(R.id.row_info)).setText(StringHelper.convertToString(dataMap.get("reportUser")));
		((EditText)reportPhone.findViewById(R.id.row_info)).setText(StringHelper.convertToString(dataMap.get("reportPhone")));
		((TextView)reportTime.findViewById(R.id.row_info)).setText(StringHelper.convertToString(dataMap.get("reportTime")));
	}
	
	private boolean verifyMessage() {
		boolean flag = true;
		// Stores the displayed text rather than the computed doubles, and stores it even when
		// validation then fails.
		map.put("geLeiJZJNZSR", StringHelper.convertToString(((TextView)geLeiJZJNZSR.findViewById(R.id.row_info)).getText()));
		map.put("jiaTNDBJSR", StringHelper.convertToString(((TextView)jiaTNDBJSR.findViewById(R.id.row_info)).getText()));
		map.put("jiaTNWBGYJSR", StringHelper.convertToString(((TextView)jiaTNWBGYJSR.findViewById(R.id.row_info)).getText()));
		map.put("jiaTNWBGYJSR", StringHelper.convertToString(((TextView)jiaTNWBGYJSR.findViewById(R.id.row_info)).getText()));
		map.put("jiaTNYLJZJSR", StringHelper.convertToString(((TextView)jiaTNYLJZJSR.findViewById(R.id.row_info)).getText()));
		map.put("jiaTNLSJZJSR", StringHelper.convertToString(((TextView)jiaTNLSJZJSR.findViewById(R.id.row_info)).getText()));

		// Only the reporter name is required; the phone may be left empty.
		if(StringHelper.convertToString(((EditText)reportUser.findViewById(R.id.row_info)).getText()).equals("")){
			showToast("填表责任人不能为空");
			return false;
		}
		return flag;
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}


	/**
	 * Copies its arguments at construction, so edits made after the click do not change what is
	 * sent.
	 */
	private class AsySaveInfo extends AsyncTask<String, Integer, String> {
		private String id;
		private String bussId;
		private String projectId;
		private String reportUser;
		private String reportPhone;
		private String dataInfo;

		public AsySaveInfo(String id, String bussId,String projectId,String reportUser,String reportPhone, String dataInfo) {
			this.id = id;
			this.bussId = bussId;
			this.projectId = projectId;
			this.reportUser = reportUser;
			this.reportPhone = reportPhone;
			this.dataInfo = dataInfo;
		}

		@Override
		protected void onPreExecute() {
			// Dismissed at the end of onPostExecute.
			progressDialog = CustomProgressDialog.show(activity, "", "数据提交中,请稍候...", true);
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			// "000" or "001" tells only whether the request threw; the server's own result code is
			// checked from saveResult.
			String res = "000";
			try {
				FamilyClient familyClient = new FamilyClient();
				saveResult = familyClient.saveFamilyFpcs(id,bussId,projectId,reportUser,reportPhone,dataInfo);
			} catch (Exception e) {
				e.printStackTrace();
				res = "001";
			}
			return res;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			try {
				if (result.equals("000")) {
					ToastUtil toast = new ToastUtil(activity);
					// A null saveResult or any code other than "000" shows a failure toast and
					// keeps the screen open for another try.
					if(saveResult != null && "000".equals(saveResult.get("resCode"))){
						toast.setText("保存成功");		
						// Also closes the first step through its static instance, which must be
						// set at this point.
						SHJZAdd1Activity.instance.finish();
 						finish();
					}else{
						toast.setText("保存失败");
					}
					// Reached only when the request did not throw; a network failure ("001")
					// is reported in the branch below.
					toast.showToast(4000L);
				} else {
					// Reached when the request threw ("001").
					showToast("保存失败");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Sits outside the try, so the dialog closes even if the toast code throws.
			if(progressDialog!=null){
				progressDialog.dismiss();
			}
		}
	}
}
