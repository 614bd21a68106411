/*
 * Shows a household's header fields and its member list, and routes to the member detail, member
 * add and household detail screens. onCreate takes the household id and labels from the intent,
 * binds the views, then starts two tasks. ParmInitView stores the service's parameter list in
 * Cache.familyListInfo, and InitView loads members into listItemData, the list the adapter already
 * holds. A row click uses that row's PK_ID as memberId for FamilyMemberMessageActivity.
 */
package com.bribetor.jzfp.ui.family;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bribetor.jzfp.adapter.ListViewFamilyMemberAdapter;
import com.bribetor.jzfp.client.family.FamilyClient;
import com.bribetor.jzfp.lxx.R;
import com.bribetor.jzfp.ui.BaseActivity;
import com.bribetor.jzfp.utils.Cache;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FamilyMessageActivity extends BaseActivity {

	private ListViewFamilyMemberAdapter adapter;
	private ListView pullListView;
	private ImageView detailImageView;
	private RelativeLayout addMemeber;
	/**
	 * Backing list shared with the adapter by reference; rows are appended in place, so the
	 * adapter shows them after notifyDataSetChanged.
	 */
	private List<Map<String, String>> listItemData = new ArrayList<Map<String, String>>();
	private Map<String,Object> resInfo = new HashMap<String, Object>();
	/**
	 * Kept separate from resInfo because both tasks start from onCreate and each reads its own
	 * response.
	 */
	private Map<String, Object> parmResInfo = new HashMap<String, Object>();
	private TextView familyAreaView;
	private TextView headedNameView;
	private TextView familyCodeView;

	private String familyId;
	private String familyCode;
	private String familyArea;
	private String headedName;

	/**
	 * Paging values sent with the member request; this class leaves pageNo at 0, so it asks for
	 * page 0 with a page size of 10.
	 */
	private int pageNo = 0;
	private int pageSize = 10;
	private long exitTime = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.family_message);
		Bundle bundle = this.getIntent().getExtras();
		if (bundle != null) {
			this.familyId = bundle.getString("familyId");
			// The caller's cunName and personName keys are stored as familyArea and headedName.
			this.familyArea = bundle.getString("cunName");
			this.headedName = bundle.getString("personName");
			this.familyCode = bundle.getString("familyCode");
		}

		this.initTopPanel(R.id.topPanel, "户信息 ", 0, 2);
		initView();
		// Both tasks start with execute(), which on API 11 and later runs them one after the other
		// on the serial executor, parameters first.
		new ParmInitView().execute("");
		new InitView().execute("");
	}


	private void initView(){

		detailImageView = (ImageView) this.findViewById(R.id.detail_icon);
		addMemeber = (RelativeLayout) this.findViewById(R.id.add_member);
		pullListView = (ListView) this.findViewById(R.id.family_member_list);
		familyAreaView = (TextView) this.findViewById(R.id.family_area);
		headedNameView = (TextView) this.findViewById(R.id.family_headed_name);
		familyCodeView = (TextView) this.findViewById(R.id.family_id);

		// The adapter is created on the still-empty list, so the ListView exists before any data
		// arrives.
		adapter = new ListViewFamilyMemberAdapter(this, listItemData);
		pullListView.setAdapter(adapter);
		// Header labels come straight from the extras; with no extras they are set to null.
		familyAreaView.setText(familyArea);
		headedNameView.setText(headedName);
		familyCodeView.setText(familyCode);

		pullListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				Intent it = new Intent(v.getContext(), FamilyMemberMessageActivity.class);
				// position indexes listItemData, the same list the adapter displays.
				it.putExtra("memberId", listItemData.get(position).get("PK_ID"));
				it.putExtra("familyId", familyId);
				it.putExtra("familyArea", familyArea);
				it.putExtra("headedName", headedName);
				it.putExtra("familyCode", familyCode);
				startActivity(it);

			}
		});

		addMemeber.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Starts the member form without memberId, unlike the edit path from
				// FamilyMemberMessageActivity.
				Intent intent = new Intent(FamilyMessageActivity.this,FamilyMemberInformationActivity.class);
				intent.putExtra("familyId", familyId);
				intent.putExtra("familyArea", familyArea);
				intent.putExtra("headedName", headedName);
				intent.putExtra("familyCode", familyCode);
				startActivity(intent);
			}

		});

		detailImageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Household detail gets the labels under the same cunName and personName keys this
				// screen reads.
				Intent intent = new Intent(FamilyMessageActivity.this,FamilyDetailActivity.class);
				intent.putExtra("familyId", familyId);
				intent.putExtra("cunName", familyArea);
				intent.putExtra("personName", headedName);
				intent.putExtra("familyCode", familyCode);
				startActivity(intent);
			}

		});

	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
	}


	// 异步加载参数列表
	private class ParmInitView extends AsyncTask<String, Integer, Boolean> {
		String msg = "";

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Boolean doInBackground(String... params) {
			try {
				// 调用接口
				parmResInfo = new FamilyClient().familyParmList();
				return true;
			} catch (Exception e) {
				e.printStackTrace();
				msg = e.getMessage();
				return false;
			}
		}

		@SuppressWarnings({"unchecked", "rawtypes"})
		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			if (result) {
				Log.d("户信息参数==RESPONSE", parmResInfo.toString());
				if(!parmResInfo.isEmpty()){
					//如果返回非空数据
					if (null != parmResInfo.get("resCode") && parmResInfo.get("resCode").equals("000")) {//返回成功
						// data is a map here, with the list under parmList.
						Map<String,Object> parmInfo = (Map<String,Object>) parmResInfo.get("data");
						List rs = (List) parmInfo.get("parmList");
						// Stored in the static Cache.familyListInfo, where it outlives this
						// activity; a failed request leaves whatever value was there before.
						Cache.familyListInfo =  rs;
					}else{
						// resMsg is shown only when resCode is missing or differs from "000".
						showToast(parmResInfo.get("resMsg").toString());
					}
				}else{
					Toast.makeText(activity,"服务器请求失败,请稍候重试!",Toast.LENGTH_SHORT).show();
				}
			} else {
				showToast(msg);
			}
		}
	}

	// 异步加载页面
	private class InitView extends AsyncTask<String, Integer, Boolean> {
		String msg = "";

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

		}

		@Override
		protected Boolean doInBackground(String... params) {
			try {
				// 调用接口
				resInfo = new FamilyClient().familyMessage(familyId, pageNo, pageSize);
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
				Log.d("户信息列表==RESPONSE", String.valueOf(resInfo.get("resCode")));
				if(!resInfo.isEmpty()){
					//如果返回非空数据
					if (null != resInfo.get("resCode") && resInfo.get("resCode").equals("000")) {//返回成功
						// Rows are appended, so running InitView again would add them after the
						// existing ones rather than replacing them.
						List<Map<String,String>> rs = (List<Map<String, String>>) resInfo.get("data");
						listItemData.addAll(rs);
						adapter.notifyDataSetChanged();
					}else{
						showToast(resInfo.get("resMsg").toString());
					}
				}else{
					// An empty response map gets the generic retry message instead of resMsg.
					Toast.makeText(activity,"服务器请求失败,请稍候重试!",Toast.LENGTH_SHORT).show();
				}
			} else {
				showToast(msg);
			}
		}
	}

}
