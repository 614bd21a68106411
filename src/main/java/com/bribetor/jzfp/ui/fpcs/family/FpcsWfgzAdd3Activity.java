/*
 * Collects the post-renovation housing details for the third entry screen: a structure picked from
 * a list, the area, an acceptance date, a photo batch, and the reporter's name and phone. onCreate
 * takes the record built so far and the choice lists from the intent bundle, then calls initView,
 * then editView in edit mode, then setEditState for read-only mode. saveVerify copies the views
 * into the shared dataMap and serialises it to JSON. The saveAsync task then sends it through
 * FamilyClient.saveFamilyFpcs off the UI thread. On a "000" result, it finishes steps 1 to 3
 * through their static instance fields.
 */
package com.bribetor.jzfp.ui.fpcs.family;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.text.method.NumberKeyListener;
import android.view.View;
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
import com.bribetor.jzfp.ui.BaseActivity;
import com.bribetor.jzfp.utils.Cache;
import com.bribetor.jzfp.utils.JSONUtil;
import com.bribetor.jzfp.utils.MD5;
import com.bribetor.jzfp.utils.StringHelper;
import com.bribetor.jzfp.utils.timepicker.DateTimePickerDialog;
import com.bribetor.jzfp.view.CustomProgressDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

//危房改造信息录入第3步：改造后住房信息
public class FpcsWfgzAdd3Activity extends BaseActivity{

	private LinearLayout row_house_gaizaohzfjg,row_house_gaizaohzfmj,row_house_yanshousj,row_house_gaizaohzfzp,row_house_tianbiaoren,row_house_tianbiaoren_phone,row_tianbiaosj;
	
	private TextView row_house_gaizaohzfjg_tv, row_house_yanshousj_tv,
			row_tianbiaosj_tv;
	private LinearLayout row_house_gaizaohzfzp_tv;
	private EditText row_house_gaizaohzfmj_et,row_house_tianbiaoren_et,row_house_tianbiaoren_phone_et;
	private Button submitBtn;					//提交按钮
	/**
	 * Snapshot of the form text, refilled from the views by saveVerify before each save; the
	 * background task reads tianbiaoren, tianbiaoren_phone and dataInfo from here, so saveVerify
	 * must set them before execute.
	 */
	private String house_gaizaohzfjg,house_gaizaohzfmj,house_yanshousj,tianbiaoren,tianbiaosj,tianbiaoren_phone,dataInfo;
	private String projectId,bussId;  //项目信息主键&业务表主键
	private String operateType,id;					//操作类型
	/**
	 * Defaults to true when the intent carries no "isCanEdit" extra.
	 */
	private boolean isCanEdit;							//设置录入信息状态：true:可编辑  false:不可编辑
	
	private TextView row_has_house_gaizaohzfzp_tv;
	/**
	 * Photo batch id: empty until the upload screen returns a bizId or editView loads one; it is
	 * sent as objectId to both photo screens and saved under two keys.
	 */
	private String gaizaohzfzp = "";
	private static final int REQUEST_TAKE_PHOTO = 1001; //上传照片请求码
	/**
	 * Used only to format today's date as the picker's starting value.
	 */
	private SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd");
	/**
	 * Replaced by the bundle's "data_map", which is null when that extra is absent, hence the
	 * check in onCreate; saveVerify adds this step's keys to it.
	 */
	private Map<String, Object> dataMap = new HashMap<String, Object>();
	/**
	 * Choice lists from the bundle; "zhuFangJG" holds the structure options, each a map with "key"
	 * and "value" entries.
	 */
	private Map<String, Object> subListMap = new HashMap<String, Object>();
	
	public static Activity instance = null; //保存此activity实例,在提交、保存时finish()
	/**
	 * initView must run before editView and setEditState, since both write into the views it looks
	 * up.
	 */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fpcs_f_wfgz_house_rebulid_add3);
		activity = this;
		instance = this;
		initTopPanel(R.id.topPanel, "危房改造信息录入", 0, 2);
		intent = getIntent();
		if (intent != null) {
			//主键
			id = intent.getStringExtra("id");
			//项目表主键
			projectId = intent.getStringExtra("projectId");
			//业务表主键
			bussId = intent.getStringExtra("bussId");
			//操作类型:edit浏览修改值
			operateType = intent.getStringExtra("operateType");
			// 是否可编辑
			isCanEdit = intent.getBooleanExtra("isCanEdit", true);
		}
		Bundle bundle = intent.getExtras();
		if(bundle!=null){
			dataMap = (Map<String, Object>) bundle.getSerializable("data_map");
			subListMap = (Map<String, Object>) bundle.getSerializable("subListMap");
		}
		
		if (dataMap == null) {
			showToast("参数传递错误");
			this.finish();
		}
		
		initView();
		// Only edit mode fills the form from dataMap; a new entry starts blank apart from the
		// default reporter name.
		if(operateType!=null&&operateType.equals("edit")){
			editView(dataMap);
		}
		if (isCanEdit == false) setEditState(false);
	}

	private void initView() {
		
		//改造后住房结构
		row_house_gaizaohzfjg = (LinearLayout) findViewById(R.id.row_house_gaizaohzfjg);
		((TextView) row_house_gaizaohzfjg.findViewById(R.id.row_name)).setText("改造后住房结构");
		row_house_gaizaohzfjg_tv = (TextView) row_house_gaizaohzfjg.findViewById(R.id.row_info);
		row_house_gaizaohzfjg_tv.setHint("请选择");
		// The structure options come from subListMap's "zhuFangJG" list; the picked entry's value
		// becomes this view's text and its key the view's tag.
		row_house_gaizaohzfjg_tv.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				List<HashMap<String,Object>> applyitem = new ArrayList<HashMap<String, Object>>();;
				applyitem = (List<HashMap<String,Object>>)subListMap.get("zhuFangJG");
				setselectValueDialog(v,applyitem);
			}
		});
		
		//改造后户住房面积(平方米)
		row_house_gaizaohzfmj = (LinearLayout) findViewById(R.id.row_house_gaizaohzfmj);
		((TextView) row_house_gaizaohzfmj.findViewById(R.id.row_name)).setText("改造后房屋面积(平方米)");
		((TextView) row_house_gaizaohzfmj.findViewById(R.id.row_info)).setInputType(InputType.TYPE_CLASS_NUMBER|InputType.TYPE_NUMBER_FLAG_DECIMAL);//设置输入方式为数字类型，并且有小数点，输入小数
		row_house_gaizaohzfmj_et = (EditText)row_house_gaizaohzfmj.findViewById(R.id.row_info);
		
		//验收时间
		row_house_yanshousj = (LinearLayout) findViewById(R.id.row_house_yanshousj);
		((TextView) row_house_yanshousj.findViewById(R.id.row_name)).setText("验收时间");
		row_house_yanshousj_tv = (TextView) row_house_yanshousj.findViewById(R.id.row_info);
		row_house_yanshousj_tv.setHint("请选择");
		row_house_yanshousj_tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// v is the row_info TextView itself, so the callback's findViewById(R.id.row_info)
				// resolves back to this same view.
				setDate((TextView) v, sf);
			}
		});
		
		//改造后住房照片
		row_house_gaizaohzfzp = (LinearLayout) findViewById(R.id.row_house_gaizaohzfzp);
		((TextView) row_house_gaizaohzfzp.findViewById(R.id.row_name)).setText("改造后住房照片");
		row_house_gaizaohzfzp_tv = (LinearLayout) row_house_gaizaohzfzp.findViewById(R.id.row_info);
		row_has_house_gaizaohzfzp_tv = (TextView) row_house_gaizaohzfzp.findViewById(R.id.row_has_pic);
		row_house_gaizaohzfzp_tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Passes the current batch id, which is empty before any upload or loaded record;
				// the result comes back through onActivityResult under REQUEST_TAKE_PHOTO.
				intent = new Intent();
				new MD5();
				intent.putExtra("objectId", gaizaohzfzp);
				intent.setClass(activity, FpcsWfgzPhotoUploadActivity.class);
				startActivityForResult(intent,REQUEST_TAKE_PHOTO);
			}
		});
		//添加显示触发事件
        row_has_house_gaizaohzfzp_tv.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                //实例化Intent对象
                Intent intent = new Intent();
                // Opens the viewer for the same batch id; editView and onActivityResult make this
                // label visible and clickable only once that id is non-blank.
                intent.putExtra("objectId", gaizaohzfzp);
                intent.setClass(activity, FpcsWfgzPhotoViewActivity.class);
                startActivity(intent);
            }
        });
		
		//填表责任人    
		row_house_tianbiaoren = (LinearLayout) findViewById(R.id.row_house_tianbiaoren);
		((TextView) row_house_tianbiaoren.findViewById(R.id.row_name)).setText("填表责任人");
		row_house_tianbiaoren_et = (EditText)row_house_tianbiaoren.findViewById(R.id.row_info);
		// editView overwrites this default with "reportUser" in edit mode.
		row_house_tianbiaoren_et.setText(StringHelper.convertToString(Cache.USER_NAME));//默认登录用户名
		
		//填表人联系电话
		row_house_tianbiaoren_phone = (LinearLayout) findViewById(R.id.row_house_tianbiaoren_phone);
		((TextView) row_house_tianbiaoren_phone.findViewById(R.id.row_name)).setText("填表人联系电话");
		row_house_tianbiaoren_phone_et = (EditText)row_house_tianbiaoren_phone.findViewById(R.id.row_info);
		// Together with the key listener below, the phone field accepts at most 12 characters,
		// each a digit 0-9.
		InputFilter[] filters = {new InputFilter.LengthFilter(12)};//限制输入长度12
		row_house_tianbiaoren_phone_et.setFilters(filters);
		row_house_tianbiaoren_phone_et.setKeyListener(new NumberKeyListener() {  //设置输入方式为数字类型 
			@Override  
		    public int getInputType() {  
		        // Reporting the phone class asks for a phone keypad, while getAcceptedChars still
		        // limits accepted keys to digits.
		        return InputType.TYPE_CLASS_PHONE; 
		    }  
		    @Override  
		    protected char[] getAcceptedChars() {  
		        char[] accepted = new char[]{'1','2','3','4','5','6','7','8','9','0'};  
		        return accepted;  
		    }  
		});
		
		//填表时间
		row_tianbiaosj = (LinearLayout) findViewById(R.id.row_tianbiaosj);
		((TextView) row_tianbiaosj.findViewById(R.id.row_name)).setText("填表时间");
		row_tianbiaosj_tv = (TextView) row_tianbiaosj.findViewById(R.id.row_info);
		row_tianbiaosj_tv.setHint("");
		// The fill time is shown only in edit mode, where editView fills it from "reportTime";
		// saveVerify never writes it back.
		if(operateType!=null&&operateType.equals("edit")){
			row_tianbiaosj.setVisibility(View.VISIBLE);
		}else{
			row_tianbiaosj.setVisibility(View.GONE);
		}
		
		//提交按钮
		submitBtn = (Button) findViewById(R.id.nextBtn);
		submitBtn.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				saveVerify();
			}
			
		});
		
	}

	/**
	 * Toggles the two pickers, the photo row and the area field; the reporter name and phone
	 * fields are left as they are.
	 */
	private void setEditState(final boolean state) {
		row_house_gaizaohzfjg_tv.setClickable(state);
		row_house_yanshousj_tv.setClickable(state);
		row_house_gaizaohzfzp_tv.setClickable(state);
		row_house_gaizaohzfmj_et.setEnabled(state);
		// Read-only mode clears the cached field values; the photo id is kept so the record keeps
		// its photos.
		if (state == false) {
			house_gaizaohzfjg = "";
			house_gaizaohzfmj = "";
			house_yanshousj = "";
			row_has_house_gaizaohzfzp_tv.setClickable(state);
		} 
	}
	
	/**
	 * Reads every value back from the views, so fields cleared by setEditState are refilled from
	 * what the views show.
	 */
	private void saveVerify() {	
		
		// 保存时Map数据
		house_gaizaohzfjg = row_house_gaizaohzfjg_tv.getText().toString().trim();
		house_gaizaohzfmj = row_house_gaizaohzfmj_et.getText().toString().trim();
		house_yanshousj = row_house_yanshousj_tv.getText().toString().trim();
		tianbiaoren= row_house_tianbiaoren_et.getText().toString().trim();
		tianbiaoren_phone=row_house_tianbiaoren_phone_et.getText().toString().trim();
		
		// Only the reporter is required; an empty structure, area or date is saved as an empty
		// string.
		if (StringHelper.isBlank(tianbiaoren)) {
			showToast("填表责任人不能为空！");
		} else {
			// Saves the shown structure text, not the key tag that setselectValueDialog stored on
			// the view.
			dataMap.put("gaiZaoHZFJG", house_gaizaohzfjg);
			dataMap.put("gaiZaoHFWMJ", house_gaizaohzfmj);
			dataMap.put("yanShouSJ", house_yanshousj);
			dataMap.put("gaizaohzfzp", gaizaohzfzp);//为了唯一标识
			dataMap.put("obj2Id", gaizaohzfzp);//为了唯一标识
			// Reporter and phone go to the client as separate arguments, not inside this JSON.
			dataInfo = JSONUtil.writeMapJSON(dataMap);
			//异步保存提交数据
			new saveAsync().execute("");

		}

	}

	@SuppressWarnings("deprecation")
	private void setDate(final TextView view, SimpleDateFormat sdf) {

		DateTimePickerDialog dialog = new DateTimePickerDialog(activity,
				1, new DateTimePickerDialog.OnDateTimeSetListener() {

					@Override
					public void onDateSet(String paramString, int year,
										  int month, int day, int hour, int minute) {
						((TextView) view.findViewById(R.id.row_info))
								.setText(paramString);
					}
				});
		dialog.setDefaultValue(sdf.format(new Date()));
		dialog.show();
	}

	@SuppressWarnings("deprecation")
	private void setselectValueDialog(View view,
									  List<HashMap<String, Object>> list) {
		final TextView tv = (TextView) view;
		// Each call builds a new dialog; the close button and a list pick both cancel it.
		final AlertDialog dlg = new AlertDialog.Builder(this).create();
		dlg.show();
		Window window = dlg.getWindow();
		window.setContentView(R.layout.listview_dialog_view);
		ListView listview = (ListView) window.findViewById(R.id.city_list);
		((Button) window.findViewById(R.id.closeBtn))
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						dlg.cancel();
					}
				});
		// Binds each option map's "value" entry to R.id.tv_city in the list_item_city rows.
		SimpleAdapter mAdapter = new SimpleAdapter(activity, list,
				R.layout.list_item_city, new String[] { "value" },
				new int[] { R.id.tv_city });
		listview.setAdapter(mAdapter);

		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> listview, View view,
									int position, long rowid) {
				@SuppressWarnings("unchecked")
				HashMap<String, Object> map = (HashMap<String, Object>) listview
						.getItemAtPosition(position);
				// The picked map must hold both "value" and "key", or toString throws.
				tv.setText(map.get("value").toString());
				tv.setTag(map.get("key").toString());
				dlg.cancel();
			}
		});
	}

	/**
	 * A missing or null key becomes an empty string, so the views never receive null; the viewer
	 * label follows whether a batch id was loaded.
	 */
	private void editView(Map<String, Object> data) {
		if(data!=null){
			house_gaizaohzfjg = data.get("gaiZaoHZFJG")==null?"":data.get("gaiZaoHZFJG").toString().trim();
			row_house_gaizaohzfjg_tv.setText(house_gaizaohzfjg);
			house_gaizaohzfmj = data.get("gaiZaoHFWMJ")==null?"":data.get("gaiZaoHFWMJ").toString().trim();
			row_house_gaizaohzfmj_et.setText(house_gaizaohzfmj);
			house_yanshousj = data.get("yanShouSJ")==null?"":data.get("yanShouSJ").toString().trim();
			row_house_yanshousj_tv.setText(house_yanshousj);
			tianbiaoren= data.get("reportUser")==null?"":data.get("reportUser").toString().trim();
			row_house_tianbiaoren_et.setText(tianbiaoren);
			tianbiaoren_phone=data.get("reportPhone")==null?"":data.get("reportPhone").toString().trim();
			row_house_tianbiaoren_phone_et.setText(tianbiaoren_phone);
			tianbiaosj= data.get("reportTime")==null?"":data.get("reportTime").toString().trim();
			row_tianbiaosj_tv.setText(tianbiaosj);
			gaizaohzfzp= data.get("gaizaohzfzp")==null?"":data.get("gaizaohzfzp").toString().trim();
			if(StringHelper.isNotBlank(gaizaohzfzp)){
				row_has_house_gaizaohzfzp_tv.setVisibility(View.VISIBLE);
				row_has_house_gaizaohzfzp_tv.setClickable(true);
			}else{
				row_has_house_gaizaohzfzp_tv.setVisibility(View.INVISIBLE);
				row_has_house_gaizaohzfzp_tv.setClickable(false);
			}
		}
	}
	/**
	 * 处理照片上传界面回调返回的数据
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		//如果返回成功
		if(resultCode==RESULT_OK){
			switch (requestCode) {
				case REQUEST_TAKE_PHOTO: 
					if(data!=null){
						// Overwrites the batch id with the returned bizId even when it is blank; a
						// blank id hides the viewer label again.
						gaizaohzfzp = data.getStringExtra("bizId");	
						if (StringHelper.isNotBlank(gaizaohzfzp)){
							row_has_house_gaizaohzfzp_tv.setVisibility(View.VISIBLE);
							row_has_house_gaizaohzfzp_tv.setClickable(true);
						}else{
							row_has_house_gaizaohzfzp_tv.setVisibility(View.INVISIBLE);
							row_has_house_gaizaohzfzp_tv.setClickable(false);
						}
					}						
					break;
				default:
					break;
			}
		}
	}
	
	/**
	 * 异步保存提交数据
	 * 
	 */
	private class saveAsync extends AsyncTask<String, Integer, String> {

		/**
		 * Set only when the client call throws.
		 */
		String msg = "";
		protected void onPreExecute() {
			super.onPreExecute();
			// Shown on the UI thread before the network call; onPostExecute dismisses it in its
			// finally block.
			progressDialog = CustomProgressDialog.show(activity, "", "数据保存中,请稍候...", true);
		}

		@Override
		protected String doInBackground(String... params) {
			// "000" marks a call that returned a "000" resCode, "001" one that threw or reported
			// failure; onPostExecute decides on this.
			String retCode = "000";

			try {
				FamilyClient client = new FamilyClient();
				// resMap is inherited from BaseActivity and read again in onPostExecute on the UI
				// thread.
				resMap = client.saveFamilyFpcs(id,bussId,projectId,tianbiaoren,tianbiaoren_phone,dataInfo);
				if (resMap == null || !"000".equals(resMap.get("resCode"))) {
					retCode = "001";
				}
			} catch (Exception e) {
				e.printStackTrace();
				msg = "数据保存失败 ！";
				retCode = "001";
			}
			return retCode;
		}
		
		protected void onPostExecute(String retCode) {
			super.onPostExecute(retCode);
			try{
				// The success toast needs both the "000" code and resMap still reporting resCode
				// "000".
				if(retCode.equals("000")){
					if (resMap != null && "000".equals(resMap.get("resCode"))) {
						showToast("数据保存成功 ！");
					}
				} else {
					// Reached when the client call threw or reported failure; after a throw resMap
					// holds whatever an earlier save left, or null on the first attempt; any
					// exception from a missing "resMsg" is caught below.
					if (resMap != null&&StringHelper.isNotBlank(resMap.get("resMsg").toString())) {
						msg = resMap.get("resMsg").toString();
						showToast(msg);
					} else {
						showToast("数据保存失败 ！");
					}
				}
			}catch(Exception e){
				e.printStackTrace();
			}finally{
				// Dismissing in finally removes the dialog even when the message lookup above
				// throws.
				if (progressDialog != null) progressDialog.dismiss();
				if(retCode.equals("000")){
					// A "000" retCode means the server reported success. Steps 1
					// and 2 are closed through their static instance fields, so both must have
					// been created before this step.
					FpcsWfgzAdd1Activity.instance.finish();
					FpcsWfgzAdd2Activity.instance.finish();
					FpcsWfgzAdd3Activity.instance.finish();
				}
			}
		}
	}
}
