/*
 * Shows one family member's details, fetched by memberId, and lets the user edit or delete that
 * member. onCreate reads the ids and household labels from the launching intent, binds the views,
 * then starts InitView, whose onPostExecute fills each TextView from the first row of the
 * response. The delete button asks for confirmation before DeleteFamilyMemeberAsyn calls the
 * delete service; on success it reopens the household screen and closes this one. Both tasks write
 * the same resInfo field, and each reads it back in its own onPostExecute on the UI thread.
 */
package com.bribetor.jzfp.ui.family;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bribetor.jzfp.client.family.FamilyClient;
import com.bribetor.jzfp.lxx.R;
import com.bribetor.jzfp.ui.BaseActivity;
import com.bribetor.jzfp.utils.StringHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 家庭成员信息详情
 */
public class FamilyMemberMessageActivity extends BaseActivity {
	/**
	 * Household values passed in by the caller; this screen never displays them but forwards them
	 * to the edit screen, and back to the household screen after a delete.
	 */
	private String familyId;
	private String familyCode;
	private String familyArea;
	private String headedName;
	/**
	 * Primary key of the member; the only value sent to the load and delete services.
	 */
	private String memberId;

	private RelativeLayout deleteFamilyMember;
	private TextView editFamilyMember;
	private TextView memeberName;
	private TextView memberSex;
	private TextView memberRelation;
	private TextView numberId;
	private TextView familyNation; // 家庭成员民族
	private TextView isMarried; // 是否结婚了
	private TextView memberEducation; // 教育程度
	private TextView isStudent; // 是否在校学习
	private TextView isHealth; // 是否健康
	private TextView workAbility; // 是否有劳动能力
	private TextView laborSituation; // 务工情况
	private TextView laborTime; // 务工时间
	private TextView isCms; // 是否享受新型农村医疗保险
	private TextView isPension; // 是否享受城市基本养老保险
	private TextView addReason; // 添加原因

	private TextView ageTV; //年龄

	private TextView zzmmTV;//政治面貌
	private TextView bgyyTV;// 变更原因
	private TextView isXyjrTV;
	private TextView fcfsTV;// 帮扶方式
	private TextView isCjdbylbxTV;

	/**
	 * Latest service response, holding resCode, resMsg and data; overwritten by whichever task ran
	 * last.
	 */
	private Map<String,Object> resInfo = new HashMap<String, Object>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.family_member_message);
		// Extras can be absent, in which case every id stays null and the load request is sent
		// with a null memberId.
		Bundle bundle = this.getIntent().getExtras();
		if (bundle != null) {
			this.memberId = bundle.getString("memberId");
			this.familyId = bundle.getString("familyId");
			this.familyArea = bundle.getString("familyArea");
			this.headedName = bundle.getString("headedName");
			this.familyCode = bundle.getString("familyCode");
		}
		// Views must be bound before the task starts, because its onPostExecute writes into them.
		this.initView();
		this.initTopPanel(R.id.topPanel, "家庭成员信息", 0, 2);
		new InitView().execute("");
	}

	private void initView() {
		editFamilyMember = (TextView) this.findViewById(R.id.edit_family_memeber);
		deleteFamilyMember = (RelativeLayout) this.findViewById(R.id.delete_family_member);
		memeberName = (TextView) this.findViewById(R.id.member_name);
		memberSex = (TextView) this.findViewById(R.id.member_sex);
		memberRelation = (TextView) this.findViewById(R.id.member_relation);
		numberId = (TextView) this.findViewById(R.id.number_id);
		familyNation = (TextView) this.findViewById(R.id.family_nation);
		isMarried = (TextView) this.findViewById(R.id.is_married);
		memberEducation = (TextView) this.findViewById(R.id.member_education);
		isStudent = (TextView) this.findViewById(R.id.is_student);
		isHealth = (TextView) this.findViewById(R.id.is_health);
		workAbility = (TextView) this.findViewById(R.id.work_ability);
		laborSituation = (TextView) this.findViewById(R.id.labor_situation);
		laborTime = (TextView) this.findViewById(R.id.labor_time);
		isCms = (TextView) this.findViewById(R.id.is_cms);
		isPension = (TextView) this.findViewById(R.id.is_pension);
		addReason = (TextView) this.findViewById(R.id.add_reason);
		ageTV =  (TextView) this.findViewById(R.id.age_tv);
		zzmmTV = (TextView) this.findViewById(R.id.zzmm_tv);
		bgyyTV = (TextView) this.findViewById(R.id.bgyy_tv);
		isXyjrTV = (TextView) this.findViewById(R.id.is_xyjr_tv);
		fcfsTV = (TextView) this.findViewById(R.id.fcfs_tv);
		isCjdbylbxTV = (TextView) this.findViewById(R.id.is_cjdbylbx_tv);

		// Delete goes through a confirmation dialog rather than running directly.
		deleteFamilyMember.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				FamilyMemberMessageActivity.this.exitDialog();
			}

		});


		editFamilyMember.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Passes memberId along with the household values; the add path in
				// FamilyMessageActivity sends the same keys without memberId.
				Intent intent = new Intent(FamilyMemberMessageActivity.this,FamilyMemberInformationActivity.class);
				intent.putExtra("memberId", memberId);
				intent.putExtra("familyId", familyId);
				intent.putExtra("familyArea", familyArea);
				intent.putExtra("headedName", headedName);
				intent.putExtra("familyCode", familyCode);
				startActivity(intent);
			}

		});

	}

	/**
	 * Only the positive button starts the delete; the negative button has no listener, so choosing
	 * it just closes the dialog.
	 */
	protected void exitDialog() {
		new AlertDialog.Builder(this).setTitle("确认删除").setMessage("您确定要删除成员吗?")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						new DeleteFamilyMemeberAsyn().execute("");
					}
				}).setNegativeButton("取消", null).show();
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	// 异步加载页面
	private class InitView extends AsyncTask<String, Integer, Boolean> {
		/**
		 * Holds the exception message from doInBackground so onPostExecute, on the UI thread, can
		 * show it.
		 */
		String msg = "";

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

		}

		@Override
		protected Boolean doInBackground(String... params) {
			// Runs off the UI thread; any exception from the service call is caught and turned
			// into false, so no view is touched here.
			try {
				// 调用接口
				resInfo = new FamilyClient().familyMemberInput(memberId);
				return true;
			} catch (Exception e) {
				e.printStackTrace();
				msg = e.getMessage();
				return false;
			}
		}

		@SuppressWarnings("unchecked")
		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			// Three outcomes: an exception shows its message, an empty response shows a generic
			// retry toast, and otherwise resCode decides between filling the views and showing
			// resMsg.
			if (result) {
				Log.d("家庭成员信息==RESPONSE", String.valueOf(resInfo.get("resCode")));
				if(!resInfo.isEmpty()){
					//如果返回非空数据
					if (null != resInfo.get("resCode") && resInfo.get("resCode").equals("000")) {//返回成功
						// On success, data is a list of rows and only the first row is used; for
						// example, a list of two maps shows the first. A null or empty list leaves
						// the labels as laid out.
						List<Map<String,Object>> rs = (List<Map<String, Object>>) resInfo.get("data");
						Map<String, Object> map = (rs != null && !rs.isEmpty()) ? rs.get(0) : null;
						if(map!=null) {
							// Each map value is an Object, so it goes through
							// StringHelper.convertToString before setText.
							memeberName.setText(StringHelper.convertToString(map.get("NAME"))); // 家庭成员姓名
							memberSex.setText(StringHelper.convertToString(map.get("SEX"))); // 家庭成员性别
							memberRelation.setText(StringHelper.convertToString(map.get("RELATION"))); // 与户主关系
							numberId.setText(StringHelper.convertToString(map.get("CARD_ID"))); // 身份证号
							familyNation.setText(StringHelper.convertToString(map.get("FAMILY_TYPE_NAME"))); // 家庭成员民族
							isMarried.setText(StringHelper.convertToString(map.get(""))); // 是否结婚了
							memberEducation.setText(StringHelper.convertToString(map.get("CULTURE_NAME"))); // 教育程度
							isStudent.setText(StringHelper.convertToString(map.get("SCHOOL_TYPE_NAME"))); // 是否在校学习
							isHealth.setText(StringHelper.convertToString(map.get("HEALTH_TYPE"))); // 是否健康
							laborSituation.setText(StringHelper.convertToString(map.get("IS_WORK"))); // 工作情况
							workAbility.setText(StringHelper.convertToString(map.get("WORK_TYPE"))); // 是否有劳动能力
							laborTime.setText(StringHelper.convertToString(map.get("WORK_TIME"))); // 务工时间
							isCms.setText(StringHelper.convertToString(map.get("IS_VILLAGE_HEALTH"))); // 是否享受新型农村医疗保险
							isPension.setText(StringHelper.convertToString(map.get("IS_CITY_SAFE"))); // 是否养老保险
							addReason.setText(StringHelper.convertToString(map.get(""))); // 添加原因

							// Map lookups are case-sensitive, so age is read with a lowercase key
							// while the other fields use uppercase names.
							ageTV.setText(StringHelper.convertToString(map.get("age")));
							zzmmTV.setText(StringHelper.convertToString(map.get("POLITICS_STATUS")));
							bgyyTV.setText(StringHelper.convertToString(map.get("CHANGE_REASON")));
							isXyjrTV.setText(StringHelper.convertToString(map.get("XYJR")));
							isCjdbylbxTV.setText(StringHelper.convertToString(map.get("DBYLBX")));
							fcfsTV.setText(StringHelper.convertToString(map.get("HELP_TYPE")));
						}
					}else{
						// resMsg is read only when resCode is missing or differs from "000".
						showToast(resInfo.get("resMsg").toString());
					}
				}else{
					Toast.makeText(activity,"服务器请求失败,请稍候重试!",Toast.LENGTH_SHORT).show();
				}
			} else {
				showToast(msg);
			}

		}

	}



	// 成员删除
	private class DeleteFamilyMemeberAsyn extends AsyncTask<String, Integer, Boolean> {
		String msg = "";

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

		}

		@Override
		protected Boolean doInBackground(String... params) {
			try {
				// 调用接口
				resInfo = new FamilyClient().familyMemberDelete(memberId);
				return true;
			} catch (Exception e) {
				e.printStackTrace();
				msg = e.getMessage();
				return false;
			}
		}

		@SuppressWarnings("unchecked")
		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			if (result) {
				Log.d("成员删除==RESPONSE", resInfo.toString());
				if(!resInfo.isEmpty()){
					//如果返回非空数据
					if (null != resInfo.get("resCode") && resInfo.get("resCode").equals("000")) {//返回成功
						// For a delete, data is a single map rather than a list; its state field
						// reports the outcome, with "0" meaning deleted.
						Map<String,Object> rs = (Map<String, Object>) resInfo.get("data");
						String flag = (String) rs.get("state");
						if(flag.equals("0")) {
							// The household screen reads its labels under cunName and personName,
							// so familyArea and headedName are renamed here.
							Intent intent = new Intent(FamilyMemberMessageActivity.this,FamilyMessageActivity.class);
							intent.putExtra("familyId", familyId);
							intent.putExtra("cunName", familyArea);
							intent.putExtra("personName", headedName);
							intent.putExtra("familyCode", familyCode);
							startActivity(intent);
							// finish() removes this screen, so going back from the household
							// screen does not return to the deleted member.
							finish();
							showToast("删除成功");
						} else {
							// A resCode of "000" with a state other than "0" still counts as a
							// failed delete.
							showToast("删除失败");
						}
					}else{
						showToast(resInfo.get("resMsg").toString());
					}
				}else{
					// An empty response map gets the generic retry message instead of resMsg.
					Toast.makeText(activity,"服务器请求失败,请稍候重试!",Toast.LENGTH_SHORT).show();
				}
			} else {
				// Reached when doInBackground caught an exception; msg holds that exception's
				// message.
				showToast(msg);
			}

		}

	}

}
