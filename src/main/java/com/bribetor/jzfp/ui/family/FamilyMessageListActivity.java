/*
 * Shows one household's member list, fetched from the server, under a header with the household's
 * area, head name and code taken from the launching intent. onCreate reads the extras, builds the
 * views and adapter, then starts two background tasks. ParmInitView loads a parameter list into
 * the shared Cache. InitView loads one page of members and appends them to the list the adapter
 * displays. Row clicks, the add-member row and the detail icon each open another screen and pass
 * the same household identifiers along.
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

public class FamilyMessageListActivity extends BaseActivity {

	private ListView pullListView;

	/**
	 * The adapter is built on this same list object, so appending here and calling
	 * notifyDataSetChanged is enough to refresh the rows; the click handler also indexes it by row
	 * position.
	 */
	private List<Map<String,String>> listItemData=new ArrayList<Map<String,String>>();
	private ListViewFamilyMemberAdapter adapter;

	private TextView familyAreaView ,headedNameView,familyCodeView;
	private ImageView detailImageView;
	private RelativeLayout addMemeber;
	private String familyId;
	private String familyArea;
	private String headedName;
	private String familyCode;
	/**
	 * Written by InitView on a background thread and read only in its onPostExecute on the UI
	 * thread.
	 */
	private Map<String, Object> resInfo=new HashMap<String, Object>();
	private Map<String, Object> parmResInfo=new HashMap<String, Object>();
	/**
	 * Sent with each member request, so the first request asks for page 0 with up to 10 rows.
	 */
	private int pageNo=0;
	private int pageSize=10;
	private long exitTime = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.family_list_message);
		// If there are no extras, all four identifiers stay null and are passed on as null to the
		// header views and to every screen opened from here.
		Bundle data=getIntent().getExtras();
		if(data!=null){
			familyId=data.getString("familyId");
			familyArea=data.getString("cunName");
			headedName=data.getString("personName");
			familyCode=data.getString("familyCode");
		}
		initTopPanel(R.id.topPanel, "户成员列表 ", 0, 2);
		// Must run after the extras are read because it copies them into the header text views,
		// and before the tasks because InitView's result goes through the adapter created here.
		initView();
		ParmInitView pinitView=new ParmInitView();
		pinitView.execute("");
		InitView initView=new InitView();
		initView.execute("");
	}

	private void initView() {
		detailImageView = (ImageView)findViewById(R.id.detail_icon);
		addMemeber = (RelativeLayout)findViewById(R.id.add_member);
		pullListView = (ListView) findViewById(R.id.family_member_list);
		familyAreaView= (TextView)findViewById(R.id.family_area);
		headedNameView= (TextView)findViewById(R.id.family_headed_name);
		familyCodeView=(TextView)findViewById(R.id.family_id);
		adapter = new ListViewFamilyMemberAdapter(this, listItemData);
		pullListView.setAdapter(adapter);
		familyAreaView.setText(familyArea);
		headedNameView.setText(headedName);
		familyCodeView.setText(familyCode);
		pullListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				Intent it = new Intent(v.getContext(),FamilyMemberMessageActivity.class);

				// Works because the adapter shows listItemData in order, so position maps directly
				// to the member map whose PK_ID identifies the member.
				it.putExtra("memberId",listItemData.get(position).get("PK_ID"));
				it.putExtra("familyId",familyId);
				it.putExtra("familyArea",familyArea);
				it.putExtra("headedName",headedName);
				it.putExtra("familyCode",familyCode);
				startActivity(it);
			}
		});
		addMemeber.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(FamilyMessageListActivity.this,FamilyMemberInformationActivity.class);
				intent.putExtra("familyId",familyId);
				intent.putExtra("familyArea",familyArea);
				intent.putExtra("headedName",headedName);
				intent.putExtra("familyCode",familyCode);
				startActivity(intent);
			}
		});
		detailImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The detail screen gets the keys "cunName" and "personName", the same keys this
				// activity reads, while the member screens get "familyArea" and "headedName".
				Intent intent = new Intent(FamilyMessageListActivity.this,FamilyDetailActivity.class);
				intent.putExtra("familyId",familyId);
				intent.putExtra("cunName",familyArea);
				intent.putExtra("personName",headedName);
				intent.putExtra("familyCode",familyCode);
				startActivity(intent);
			}
		});
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	private class ParmInitView extends AsyncTask<String, Integer, Boolean> {
		String msg = "";

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Boolean doInBackground(String... arg0) {
			try {
				parmResInfo = new FamilyClient().familyParmList();
			} catch (Exception e) {
				e.printStackTrace();
				msg = e.getMessage();
				return false;
			}
			return true;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			if (result) {
				Log.d("户信息参数==RESPONSE", parmResInfo.toString());
				// An empty map counts as a failed request; only a resCode of "000" counts as
				// success, and any other code shows the server's resMsg.
				if (!parmResInfo.isEmpty()) {
					if (parmResInfo.get("resCode") != null
							&& parmResInfo.get("resCode").equals("000")) {
						// Expects data to be a map whose parmList entry is a list of maps; a
						// different shape throws here on the UI thread.
						List<Map<String,Object>> familyTypeInfo=(List<Map<String,Object>>)((Map<String,Object>)parmResInfo.get("data")).get("parmList");
						// Stored in a static field so that other screens can read the parameter
						// list later.
						Cache.familyListInfo=familyTypeInfo;
					} else {
						showToast(String.valueOf(parmResInfo.get("resMsg")));
					}
				} else {
					Toast.makeText(activity, "服务器请求失败,请稍候重试!",Toast.LENGTH_SHORT).show();
				}
			} else {
				showToast(msg);
			}
		}
	}
	private class InitView extends AsyncTask<String, Integer, Boolean> {
		String msg = "";

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Boolean doInBackground(String... arg0) {
			try {
				// A thrown exception returns false and its message is shown as a toast in
				// onPostExecute.
				resInfo = new FamilyClient().familyMessage(familyId,pageNo,pageSize);
			} catch (Exception e) {
				e.printStackTrace();
				msg = e.getMessage();
				return false;
			}
			return true;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			if (result) {
				Log.d("户信息列表==RESPONSE", String.valueOf(resInfo.get("resCode")));
				if (!resInfo.isEmpty()) {
					if (resInfo.get("resCode") != null
							&& resInfo.get("resCode").equals("000")) {
						List<Map<String, String>> list = (List<Map<String, String>>) resInfo
								.get("data");
						// Appends rather than replaces, so running this task again with the same
						// page would add the rows a second time.
						listItemData.addAll(list);
						adapter.notifyDataSetChanged();
					} else {
						showToast(resInfo.get("resMsg").toString());
					}
				} else {
					Toast.makeText(activity, "服务器请求失败,请稍候重试!",Toast.LENGTH_SHORT).show();
				}
			} else {
				showToast(msg);
			}
		}
	}
}
