/*
 * Shows one family's measure records, loaded by FamilyClient.getConfirmFamilyList and split into
 * two lists, qdResultList and wqdResultList. The family id, address and starting mPoorType come
 * from the launching intent. mPoorType "0" shows wqdResultList, and any other value shows
 * qdResultList. The confirm icon switches between the two by building a new adapter. Tapping a row
 * opens WsfpDetailActivity with that row's FPXM_KEY, and an OK result clears both lists and
 * reloads them. AsyGetList fills resMap in the background, and onPostExecute appends to the lists
 * on the UI thread.
 */
package com.bribetor.jzfp.ui.work.confirm;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bribetor.jzfp.adapter.FamilyConfirmListAdapter;
import com.bribetor.jzfp.client.family.FamilyClient;
import com.bribetor.jzfp.lxx.R;
import com.bribetor.jzfp.ui.BaseActivity;
import com.bribetor.jzfp.view.CustomProgressDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class FamilyConfirmActivity extends BaseActivity {

    private ImageView mConfirmBtn;
    private TextView mAddress;

    private ListView mPulltoRefreshListView;
    private ImageView mNoData;
    private FamilyConfirmListAdapter mAdapter;

    /**
     * onPostExecute fills this list with addAll, and each adapter is built on this list object
     * itself.
     */
    private List<Map<String, Object>> qdResultList = new ArrayList<Map<String, Object>>();
    private List<Map<String, Object>> wqdResultList = new ArrayList<Map<String, Object>>();
    private String familyId;
    private String familyAddress;
    /**
     * Selects the visible list: "0" selects wqdResultList and anything else selects qdResultList.
     * init replaces this default with the intent extra.
     */
    private String mPoorType="0";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fpcs_helath_list);
        activity = this;

        init();
    }

    private void init(){
        familyId = getIntent().getStringExtra("familyId");
        familyAddress = getIntent().getStringExtra("familyAddress");
        mPoorType = getIntent().getStringExtra("mPoorType");
        initTopPanel(R.id.topPanel, "卫生扶贫", 0, 2);

        mConfirmBtn = (ImageView)findViewById(R.id.confirm_icon);
        mAddress = (TextView)findViewById(R.id.areaaddress);
        mNoData = (ImageView)findViewById(R.id.empty);

        mAddress.setText(familyAddress);

        // The starting icon follows the same rule as the lists: the noconfirm drawable for "0" and
        // the confirm drawable for any other value.
        if(mPoorType.equals("0")){
            mConfirmBtn.setBackgroundResource(R.drawable.family_btn_noconfirm);
        }else{
            mConfirmBtn.setBackgroundResource(R.drawable.family_btn_confirm);
        }

        mConfirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Example: from "1", the icon turns to noconfirm, mPoorType becomes "0", and a new
                // adapter over wqdResultList is set. No reload runs, because both lists are
                // already held in memory.
                if(mPoorType.equals("1")){
                    mConfirmBtn.setBackgroundResource(R.drawable.family_btn_noconfirm);
                    mPoorType = "0";
                    mAdapter = new FamilyConfirmListAdapter(activity,wqdResultList);
                    mPulltoRefreshListView.setAdapter(mAdapter);
                    mPulltoRefreshListView.setEmptyView(mNoData);
                }else{
                    mConfirmBtn.setBackgroundResource(R.drawable.family_btn_confirm);
                    mPoorType = "1";
                    mAdapter = new FamilyConfirmListAdapter(activity,qdResultList);
                    mPulltoRefreshListView.setAdapter(mAdapter);
                    mPulltoRefreshListView.setEmptyView(mNoData);
                }
            }
        });

        // The confirm listener only reads this view when tapped, and by then this assignment has
        // run.
        mPulltoRefreshListView = (ListView)findViewById(R.id.listView);
        mPulltoRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String fpxmKey ="";
                // The position indexes the same list the current adapter was built on, because
                // both choices use the same mPoorType test, so the row and the record line up.
                if(mPoorType.equals("0")){
                    fpxmKey = String.valueOf(wqdResultList.get(position).get("FPXM_KEY"));
                }else{
                    fpxmKey = String.valueOf(qdResultList.get(position).get("FPXM_KEY"));
                }
                Intent intent = new Intent(activity, WsfpDetailActivity.class);
                intent.putExtra("fpxmKey",fpxmKey);
                // Request code 1002 is what onActivityResult matches to trigger the reload.
                startActivityForResult(intent, 1002);
            }
        });

        new AsyGetList().execute();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result other than RESULT_OK, such as a cancelled detail screen, leaves both lists as
        // they are.
        if (resultCode == RESULT_OK) {
            switch (requestCode)
            {
                case 1002:
                    // onPostExecute appends with addAll, so without these clears each reload would
                    // duplicate every row.
                    qdResultList.clear();
                    wqdResultList.clear();
                    new AsyGetList().execute();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Returns "000" when the client call completes without throwing and "001" otherwise. The
     * response itself reaches onPostExecute through resMap.
     */
    private class AsyGetList extends AsyncTask<String, Integer, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = CustomProgressDialog.show(activity,"", "数据加载中,请稍候...", true);
        }

        @Override
        protected String doInBackground(String... params) {
            String tag = "000";
            try {
                FamilyClient familyClient = new FamilyClient();
                resMap = familyClient.getConfirmFamilyList(familyId);

            } catch (Exception e) {
                e.printStackTrace();
                tag = "001";
            }

            return tag;
        }

        @SuppressWarnings("unchecked")
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                if (result.equals("000")) {
                    // Rows are used only when resCode equals "000". Otherwise resMsg, if present,
                    // is shown as a toast and the lists stay unchanged.
                    if (resMap != null && "000".equals(resMap.get("resCode"))) {
                        Map<String,Object> dataMap = (Map<String,Object>)resMap.get("data");
                        // Expects data to be a map holding lists under qdList and wqdList. A
                        // missing key or a wrong type throws, and the catch below only prints it.
                        qdResultList.addAll((List<Map<String, Object>>)dataMap.get("qdList"));
                        wqdResultList.addAll((List<Map<String, Object>>)dataMap.get("wqdList"));

                        // The adapter is rebuilt for whatever mPoorType selects now, which may
                        // differ from the starting value if the icon was tapped during the load.
                        if(mPoorType.equals("0")){
                            mAdapter = new FamilyConfirmListAdapter(activity, wqdResultList);
                            mPulltoRefreshListView.setAdapter(mAdapter);
                            mPulltoRefreshListView.setEmptyView(mNoData);
                        }else{
                            mAdapter = new FamilyConfirmListAdapter(activity, qdResultList);
                            mPulltoRefreshListView.setAdapter(mAdapter);
                            mPulltoRefreshListView.setEmptyView(mNoData);
                        }

                    } else if (resMap != null && resMap.get("resMsg") != null) {
                        showToast(resMap.get("resMsg").toString());
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // The finally block runs for "001", for caught exceptions and for success, so the
                // dialog is dismissed whatever the outcome.
                if (progressDialog != null) {
                    //隐藏加载动画
                    progressDialog.dismiss();
                }
            }
        }
    }
}
