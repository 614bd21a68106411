/*
 * Shows a form for entering or editing one family member, loading an existing record when a member
 * id is passed and saving it through FamilyClient. onCreate reads family context from the intent
 * extras, wires the fields and starts InitView only for an existing member; InitView fills each
 * field's text and tag from the first data row. Dictionary-backed fields are picked from a dialog
 * that puts the display text in the EditText and the dictionary key in its tag, while the yes/no
 * fields use a fixed list. Save runs verifyMessage, which copies the field values into the
 * activity's string fields, checks them in order and starts SaveMessage, which sends them and on a
 * "000" result returns to FamilyMessageActivity.
 */
package com.bribetor.jzfp.ui.family;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.bribetor.jzfp.adapter.FPTypeListAdapter;
import com.bribetor.jzfp.client.family.FamilyClient;
import com.bribetor.jzfp.lxx.R;
import com.bribetor.jzfp.ui.BaseActivity;
import com.bribetor.jzfp.utils.Cache;
import com.bribetor.jzfp.utils.IDCardUtil;
import com.bribetor.jzfp.utils.StringHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

/**
 * 家庭成员信息录入
 */
public class FamilyMemberInformationActivity extends BaseActivity {

	private String familyMemberId; // 成员Id
	private String familyId;// 家庭Id
	/**
	 * The area, head name and family code are not used by this form; SaveMessage passes them on to
	 * FamilyMessageActivity after a successful save.
	 */
	private String familyArea; // 所在乡镇
	private String headedName;// 户主姓名
	private String familyCode;// 户主编码
	private EditText memberNameEdit,memeberSexEdit,credentialsTypeEdit,numberIdEdit,relationEdit,nationEdit,isMarriedEdit,
		educationEdit,isStudentEdit,isHealthEdit,workAbilityEdit,laborSituationEdit,laborTimeEdit,isCmsEdit,isPensionEdit,
		addReasionEdit;
	/**
	 * Filled by verifyMessage just before SaveMessage starts and read by its background thread;
	 * dictionary fields hold the tag key, the others the typed or shown text.
	 */
	private String memberName,memeberSex,credentialsType,numberId,relation,nation,isMarried,education,isStudent,
	isHealth,workAbility,laborSituation,laborTime,isCms,isPension,addReasion;
	private Button saveBotton;
	/**
	 * Shared by InitView and SaveMessage; each task replaces it with the reply map and reads
	 * resCode, resMsg and data from it in onPostExecute.
	 */
	private Map<String, Object> resInfo = new HashMap<String, Object>();
	/**
	 * Replaced each time a selection dialog opens, so it always refers to the adapter of the
	 * latest dialog.
	 */
	private FPTypeListAdapter typeAdapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.family_member_information_input);
		// Without extras every family value stays null, and since familyMemberId is then empty no
		// existing record is loaded.
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			familyMemberId = bundle.getString("memberId");
			familyId = bundle.getString("familyId");
			familyArea = bundle.getString("familyArea");
			headedName = bundle.getString("headedName");
			familyCode = bundle.getString("familyCode");
		}
		// Cached values are reloaded when no user id is cached; the selection listeners read their
		// option lists from Cache.familyListInfo.
		if(Cache.USER_ID == null ){
			loadCache();
		}
		initView();
		initTopPanel(R.id.topPanel, "家庭成员信息录入", 0, 2);
		// With a member id the form is filled from the server; without one it starts empty for a
		// new member.
		if(StringUtils.isNotEmpty(familyMemberId)){
			new InitView().execute("");
		}
	}

	private void initView() {
		memberNameEdit=(EditText)findViewById(R.id.member_name);//姓名
		memeberSexEdit=(EditText)findViewById(R.id.memeber_sex);//性别
		credentialsTypeEdit=(EditText)findViewById(R.id.credentials_type);//证件类型
		numberIdEdit=(EditText)findViewById(R.id.number_id);//证件号码
		relationEdit=(EditText)findViewById(R.id.relation);//与户主关系
		nationEdit =(EditText)findViewById(R.id.nation);//民族
		isMarriedEdit=(EditText)findViewById(R.id.is_married);//婚否
		educationEdit=(EditText)findViewById(R.id.education);//文化程度
		isStudentEdit=(EditText)findViewById(R.id.is_student);//在校情况
		isHealthEdit=(EditText)findViewById(R.id.is_health);//健康状况
		workAbilityEdit=(EditText)findViewById(R.id.work_ability);//劳动能力
		laborSituationEdit=(EditText)findViewById(R.id.labor_situation);//劳动状况
		laborTimeEdit=(EditText)findViewById(R.id.labor_time);//劳动时间
		isCmsEdit=(EditText)findViewById(R.id.is_cms);//新型合作医疗
		isPensionEdit=(EditText)findViewById(R.id.is_pension);//城镇养老保险
		addReasionEdit=(EditText)findViewById(R.id.add_reasion);//新增原因
		//人员性别（2:人员性别字典表）
		findViewById(R.id.memeber_sex_layout).setOnClickListener(new memeberSexListener());
		//与户主关系(15:与户主的关系)
		findViewById(R.id.relation_layout).setOnClickListener(new relationListener());
		//民族（1:民族字典表）
		findViewById(R.id.nation_layout).setOnClickListener(new nationListener());
		//文化程度（3:文化程度字典表）
		findViewById(R.id.education_layout).setOnClickListener(new educationListener());
		//在校情况（4:在校状态字典表）
		findViewById(R.id.is_student_layout).setOnClickListener(new isStudentListener());
		//健康状况（5:健康类型字典表）
		findViewById(R.id.is_health_layout).setOnClickListener(new isHealthListener());
		//劳动能力（6:劳动能力字典表）
		findViewById(R.id.work_ability_layout).setOnClickListener(new workAbilityListener());
		//劳动情况（7:劳动状况字典表）
		findViewById(R.id.labor_situation_layout).setOnClickListener(new laborSituationListener());
		//新型农村合作（是&否）
		findViewById(R.id.is_cms_layout).setOnClickListener(new isCmsListener());
		//城镇养老保险（是&否）
		findViewById(R.id.is_pension_layout).setOnClickListener(new isPensionListener());
		saveBotton=(Button) findViewById(R.id.save_member_information);
		saveBotton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				verifyMessage();
			}
		});
	}
	/**
	 * Called before a selection dialog opens, so the field stays selectable, multi-line input is
	 * flagged and the soft keyboard is hidden from the currently focused view.
	 */
	@SuppressLint("NewApi") private void initEditText(EditText edit){
		edit.setRawInputType(InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        edit.setTextIsSelectable(true);
		//隐藏输入法
		InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);  
			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	}
	/**
	 * Each list entry is a map whose "text" is shown in the adapter and whose "key" is the
	 * dictionary code; the dialog closes after a pick or on the close button.
	 */
	private void memeberSexListDialAlert(final EditText edit,final List list) {
		final AlertDialog dlg = new AlertDialog.Builder(this).create();
		dlg.show();
		Window window = dlg.getWindow();
		window.setContentView(R.layout.listview_dialog_view);
		ListView cityListView = (ListView) window.findViewById(R.id.city_list);
		Button cmccListBtn = (Button) window.findViewById(R.id.closeBtn);
		cmccListBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dlg.cancel();
			}
		});
		typeAdapter = new FPTypeListAdapter(this, list);
		cityListView.setAdapter(typeAdapter);
		cityListView.setOnItemClickListener(new OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
						// The clicked position indexes straight into the same list given to the
						// adapter, so the entry shown is the entry read.
						Map map = (Map) list.get(position);
						edit.setText(map.get("text").toString());
						// The text is what the user sees; the tag holds the dictionary key that
						// verifyMessage sends for dictionary fields. The key is stored whole.
						edit.setTag(map.get("key").toString());
						dlg.cancel();
					}
		});
	}
	private void memeberSexListDialAlert(final EditText edit) {
		final AlertDialog dlg = new AlertDialog.Builder(this).create();
		dlg.show();
		Window window = dlg.getWindow();
		window.setContentView(R.layout.listview_dialog_view);
		ListView cityListView = (ListView) window.findViewById(R.id.city_list);
		Button cmccListBtn = (Button) window.findViewById(R.id.closeBtn);
		cmccListBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dlg.cancel();
			}
		});
		// Fixed yes/no options where key and text are the same character.
		final List list=new ArrayList();
		Map sMap=new HashMap();
		sMap.put("key","是");
		sMap.put("text","是");
		Map fMap=new HashMap();
		fMap.put("key","否");
		fMap.put("text","否");
		list.add(sMap);
		list.add(fMap);
		
		typeAdapter = new FPTypeListAdapter(this, list);
		cityListView.setAdapter(typeAdapter);
		cityListView.setOnItemClickListener(new OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
						Map map = (Map) list.get(position);
						edit.setText(map.get("text").toString());
						// Keys shorter than 10 characters become the tag unchanged, longer ones
						// are cut to the first 10 plus "..."; with the one-character keys here the
						// tag equals the key.
						edit.setTag(map.get("key").toString().length() < 10 ? map.get("key").toString() : map.get("key").toString().substring(0, 10)+"...");
						dlg.cancel();
					}
		});
	}
	/**
	 * 校验信息
	 */
	protected void verifyMessage() {
		// Dictionary fields (sex, relation, nation, education, student, health, work ability,
		// labor situation) are read from the tag set by the dialog or by InitView, so typed text
		// alone never counts; the yes/no fields are read from their text.
		memberName =StringHelper.convertToString(memberNameEdit.getText());
		memeberSex = StringHelper.convertToString(memeberSexEdit.getTag());
		credentialsType = StringHelper.convertToString(credentialsTypeEdit.getText());
		numberId =StringHelper.convertToString(numberIdEdit.getText());
		relation =StringHelper.convertToString(relationEdit.getTag());
		nation =StringHelper.convertToString(nationEdit.getTag());
		isMarried =StringHelper.convertToString(isMarriedEdit.getText());
		education =StringHelper.convertToString(educationEdit.getTag());
		isStudent =StringHelper.convertToString(isStudentEdit.getTag());
		isHealth =StringHelper.convertToString(isHealthEdit.getTag());
		workAbility =StringHelper.convertToString(workAbilityEdit.getTag());
		laborSituation =StringHelper.convertToString(laborSituationEdit.getTag());
		laborTime =StringHelper.convertToString(laborTimeEdit.getText());
		isCms =StringHelper.convertToString(isCmsEdit.getText());
		isPension =StringHelper.convertToString(isPensionEdit.getText());
		addReasion =StringHelper.convertToString(addReasionEdit.getText());
		// Checks run in this order and only the first failure shows a toast; the save task starts
		// only when every check passes.
		if(StringUtils.isBlank(memberName)){
			Toast.makeText(activity, "请填写正确的姓名", Toast.LENGTH_SHORT).show();
		}else if(StringUtils.isBlank(numberId) || !IDCardUtil.isIDCard(numberId)){
			Toast.makeText(activity, "请填写正确的身份证号", Toast.LENGTH_SHORT).show();
		}else if(StringUtils.isBlank(memeberSex)){
			Toast.makeText(activity, "请填写性别", Toast.LENGTH_SHORT).show();
		}else if(StringUtils.isBlank(relation)){
			Toast.makeText(activity, "请填写与户主关系", Toast.LENGTH_SHORT).show();
		}else if(StringUtils.isBlank(nation)){
			Toast.makeText(activity, "请填写民族", Toast.LENGTH_SHORT).show();
		}else if(StringUtils.isBlank(education)){
			Toast.makeText(activity, "请填写文化程度", Toast.LENGTH_SHORT).show();
		}else if(StringUtils.isBlank(isStudent)){
			Toast.makeText(activity, "请填写在校状况", Toast.LENGTH_SHORT).show();
		}else if(StringUtils.isNotBlank(laborTime) && !laborTime.equals("0") && laborTime.substring(0, 1).equals("0")){
			Toast.makeText(activity, "请填写正确的劳动时间", Toast.LENGTH_SHORT).show();
		}else{
			new SaveMessage().execute("");
		}
	}
/**
 * 	点击“X”按钮触发事件
 */
@SuppressLint("ResourceAsColor") public void clearEditText(View v) {
	// Clears the field whose delete view was pressed; dictionary fields also reset their tag to
	// null so verifyMessage treats them as blank, whereas clearing only the text would leave the
	// old key in place.
	switch (v.getId()) {
	case R.id.number_id_delete://证件号码删除
		numberIdEdit.setText("");
		break;
	case R.id.member_name_delete://成员姓名删除
		memberNameEdit.setText("");
		break;
	case R.id.memeber_sex_delete://人员性别
		memeberSexEdit.setText("");
		memeberSexEdit.setTag(null);
		break;
	case R.id.credentials_type_delete://证件类型
		credentialsTypeEdit.setText("");
		break;
	case R.id.relation_delete://与户主关系
		relationEdit.setText("");
		relationEdit.setTag(null);
		break;
	case R.id.nation_delete://民族
		nationEdit.setText("");
		nationEdit.setTag(null);
		break;
	case R.id.is_married_delete://婚否
		isMarriedEdit.setText("");
		break;
	case R.id.education_delete://文化程度
		educationEdit.setText("");
		educationEdit.setTag(null);
		break;
	case R.id.is_student_delete://在校情况
		isStudentEdit.setText("");
		isStudentEdit.setTag(null);
		break;
	case R.id.is_health_delete://健康状况
		isHealthEdit.setText("");
		isHealthEdit.setTag(null);
		break;
	case R.id.work_ability_delete://劳动能力
		workAbilityEdit.setText("");
		workAbilityEdit.setTag(null);
		break;
	case R.id.labor_situation_delete://劳动情况
		laborSituationEdit.setText("");
		laborSituationEdit.setTag(null);
		break;
	case R.id.labor_time_delete://劳动时间
		laborTimeEdit.setText("");
		break;
	case R.id.is_cms_delete://新型农村合作
		isCmsEdit.setText("");
		break;
	case R.id.is_pension_delete://城镇养老保险
		isPensionEdit.setText("");
		break;
	case R.id.add_reasion_delete://新增原因
		addReasionEdit.setText("");
		break;
	}
}	
	/**
	 * Loads one member's record in the background and fills the form on the UI thread.
	 */
	private class InitView extends AsyncTask<String, Integer, Boolean> {
		String msg = "";

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Boolean doInBackground(String... params) {
			boolean isSuccess = false;
			try {
				FamilyClient dlt = new FamilyClient();
				// Any exception keeps its message so onPostExecute can show it in place of the
				// reply.
				resInfo = dlt.familyMemberInput(familyMemberId);
				isSuccess = true;
			} catch (Exception e) {
				e.printStackTrace();
				msg = e.getMessage();
				isSuccess = false;
			}
			return isSuccess;
		}

		@Override
		protected void onPostExecute(Boolean isSuccess) {
			super.onPostExecute(isSuccess);
			if (isSuccess) {
				Log.d("成员信息录入==RESPONSE", String.valueOf(resInfo.get("resCode")));
				// An empty reply map counts as a failed request; a non-"000" code shows the
				// server's resMsg.
				if (!resInfo.isEmpty()) {
					if (resInfo.get("resCode") != null && resInfo.get("resCode").equals("000")) {
						// Only the first row of the data list is used; each dictionary field gets
						// its display name as text and its code as tag, e.g. sex_name becomes the
						// text and sex the tag.
						Map<String, Object> dataMap = ((List<Map<String, Object>>) resInfo.get("data")).get(0);
						memberNameEdit.setText(StringHelper.convertToString(dataMap.get("name")));
						memeberSexEdit.setText(StringHelper.convertToString(dataMap.get("sex_name")));
						memeberSexEdit.setTag(StringHelper.convertToString(dataMap.get("sex")));
						numberIdEdit.setText(StringHelper.convertToString(dataMap.get("card_id")));
						relationEdit.setText(StringHelper.convertToString(dataMap.get("rel_name")));
						relationEdit.setTag(StringHelper.convertToString(dataMap.get("rel")));
						// The nation field is filled from family_type_name and family_type.
						nationEdit.setText(StringHelper.convertToString(dataMap.get("family_type_name")));
						nationEdit.setTag(StringHelper.convertToString(dataMap.get("family_type")));
						educationEdit.setText(StringHelper.convertToString(dataMap.get("culture_name")));
						educationEdit.setTag(StringHelper.convertToString(dataMap.get("culture")));
						isStudentEdit.setText(StringHelper.convertToString(dataMap.get("school_type_name")));
						isStudentEdit.setTag(StringHelper.convertToString(dataMap.get("school_type")));
						isHealthEdit.setText(StringHelper.convertToString(dataMap.get("health_type_name")));
						isHealthEdit.setTag(StringHelper.convertToString(dataMap.get("health_type")));
						laborSituationEdit.setText(StringHelper.convertToString(dataMap.get("work_type_name")));
						laborSituationEdit.setTag(StringHelper.convertToString(dataMap.get("work_type")));
						workAbilityEdit.setText(StringHelper.convertToString(dataMap.get("labor_type_name")));
						workAbilityEdit.setTag(StringHelper.convertToString(dataMap.get("labor_type")));
						laborTimeEdit.setText(StringHelper.convertToString(dataMap.get("work_time")));
						isCmsEdit.setText(StringHelper.convertToString(dataMap.get("is_village_health")));
						isPensionEdit.setText(StringHelper.convertToString(dataMap.get("is_city_safe")));
					}else {
						showToast(resInfo.get("resMsg").toString());
					}
				}else {
					Toast.makeText(activity,"服务器请求失败,请稍候重试!", Toast.LENGTH_SHORT).show();
				}
			} else {
				showToast(msg);
			}
		}
	}
	/**
	 * Sends the values collected by verifyMessage and, on success, leaves for the family message
	 * screen.
	 */
	private class SaveMessage extends AsyncTask<String, Integer, Boolean> {
		String msg = "";

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Boolean doInBackground(String... params) {
			boolean isSuccess = false;
			try {
				// The save button stays unclickable while the request runs, blocking a second
				// submission; it is re-enabled at the end of onPostExecute on every path.
				saveBotton.setClickable(false);
				FamilyClient dlt = new FamilyClient();
				// familyMemberId is null or empty for a new member, since it comes only from the
				// intent extras.
				resInfo = dlt.familyMemberSave(familyMemberId,familyId,memberName,memeberSex,credentialsType,numberId,relation,nation,isMarried,education,
						isStudent,isHealth,workAbility,laborSituation,laborTime,isCms,isPension,addReasion);
				isSuccess = true;
			} catch (Exception e) {
				e.printStackTrace();
				msg = e.getMessage();
				isSuccess = false;
			}
			return isSuccess;
		}

		@Override
		protected void onPostExecute(Boolean isSuccess) {
			super.onPostExecute(isSuccess);
			if (isSuccess) {
				Log.d("成员信息信息==RESPONSE", String.valueOf(resInfo.get("resCode")));
				if (!resInfo.isEmpty()) {
					if (resInfo.get("resCode") != null && resInfo.get("resCode").equals("000")) {
						// The family extras received in onCreate go back under the keys
						// FamilyMessageActivity reads: cunName for the area and personName for the
						// head's name.
						Intent intent = new Intent(FamilyMemberInformationActivity.this,FamilyMessageActivity.class);
						intent.putExtra("familyId", familyId);
						intent.putExtra("cunName", familyArea);
						intent.putExtra("personName", headedName);
						intent.putExtra("familyCode", familyCode);
						startActivity(intent);
						// This screen is finished so it leaves the back stack, and the success
						// toast is shown afterwards.
						finish();
						showToast("保存成功");
					}else {
						showToast(resInfo.get("resMsg").toString());
					}
				}else {
					saveBotton.setClickable(true);
					Toast.makeText(activity,"服务器请求失败,请稍候重试!", Toast.LENGTH_SHORT).show();
				}
			} else {
				showToast(msg);
			}
			saveBotton.setClickable(true);
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	//人员性别（2:人员性别字典表）
	private class memeberSexListener implements OnClickListener{
			@Override
			public void onClick(View v) {
				initEditText(memeberSexEdit);
				memeberSexListDialAlert(memeberSexEdit,(List)Cache.familyListInfo.get(1).get("2"));
			}
	}
	//与户主关系(15:与户主的关系)
		private class relationListener implements OnClickListener{
				@Override
				public void onClick(View v) {
					initEditText(relationEdit);
					// The relation list is read at position 12 under key "15", so the position and
					// the key are not a fixed offset apart.
					memeberSexListDialAlert(relationEdit,(List)Cache.familyListInfo.get(12).get("15"));
				}
		}
		//民族（1:民族字典表）
		private class nationListener implements OnClickListener{
				@Override
				public void onClick(View v) {
					initEditText(nationEdit);
					memeberSexListDialAlert(nationEdit,(List)Cache.familyListInfo.get(0).get("1"));
				}
		}
		//文化程度（3:文化程度字典表）
		private class educationListener implements OnClickListener{
				@Override
				public void onClick(View v) {
					initEditText(educationEdit);
					memeberSexListDialAlert(educationEdit,(List)Cache.familyListInfo.get(2).get("3"));
				}
		}
		//在校情况（4:在校状态字典表）
		private class isStudentListener implements OnClickListener{
				@Override
				public void onClick(View v) {
					initEditText(isStudentEdit);
					memeberSexListDialAlert(isStudentEdit,(List)Cache.familyListInfo.get(3).get("4"));
				}
		}
		//健康状况（5:健康类型字典表）
		private class isHealthListener implements OnClickListener{
				@Override
				public void onClick(View v) {
					initEditText(isHealthEdit);
					memeberSexListDialAlert(isHealthEdit,(List)Cache.familyListInfo.get(4).get("5"));
				}
		}
		//劳动能力（6:劳动能力字典表）
		private class workAbilityListener implements OnClickListener{
				@Override
				public void onClick(View v) {
					initEditText(workAbilityEdit);
					memeberSexListDialAlert(workAbilityEdit,(List)Cache.familyListInfo.get(5).get("6"));
				}
		}
		//劳动情况（7:劳动状况字典表）
		private class laborSituationListener implements OnClickListener{
				@Override
				public void onClick(View v) {
					initEditText(laborSituationEdit);
					memeberSexListDialAlert(laborSituationEdit,(List)Cache.familyListInfo.get(6).get("7"));
				}
		}
		/**
		 * Yes/no fields use the fixed list; their tag is set but verifyMessage reads their text.
		 */
		private class isCmsListener implements OnClickListener{
			@Override
			public void onClick(View v) {
				initEditText(isCmsEdit);
				memeberSexListDialAlert(isCmsEdit);
			}
		}
		private class isPensionListener implements OnClickListener{
			@Override
			public void onClick(View v) {
				// Unlike isCmsListener, no initEditText call is made, so the keyboard is not
				// hidden before the dialog opens.
				memeberSexListDialAlert(isPensionEdit);
			}
		}
}
