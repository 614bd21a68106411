/*
 * Shows an index ranking for one area. The area code and name come from the launching intent, or
 * from the cached user area when they are absent. A background task fetches the list for that code
 * and binds it to the list view. The worker stores the reply in the inherited resMap, and the
 * completion step on the UI thread reads it there. A progress dialog covers the request until the
 * result has been handled.
 */
package com.bribetor.jzfp.ui.fpzs;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bribetor.jzfp.adapter.FpzsRankListAdapter;
import com.bribetor.jzfp.client.sys.SysClient;
import com.bribetor.jzfp.lxx.R;
import com.bribetor.jzfp.ui.BaseActivity;
import com.bribetor.jzfp.utils.Cache;
import com.bribetor.jzfp.utils.StringHelper;
import com.bribetor.jzfp.view.CustomProgressDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class FpzsRankListActivity extends BaseActivity {

    private String currtAreaName;
    private String currtAreaCode;
    private String dbfs;
    private ListView listView;
    private TextView areaName;
    private ImageView poorIcon;
    private FpzsRankListAdapter adapter;
    private SysClient sysClient = new SysClient();
    private boolean switche = true;
    private String poorType = "P";

    private List<Map<String, Object>> poorListMap = new ArrayList<Map<String, Object>>();
    private List<Map<String, Object>> prePoorListMap = new ArrayList<Map<String, Object>>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.fpcx_rank_list);
        activity = this;
        // Intent extras take priority. An absent or empty value falls back to the logged-in user's
        // area from Cache.USER_AREA_CODE, so a launch without extras opens on the user's own area.
        if (getIntent() != null) {
            currtAreaCode = getIntent().getStringExtra("currtAreaCode");
            currtAreaName = getIntent().getStringExtra("currtAreaName");
        }
        if (currtAreaCode == null || currtAreaCode.equals("")) {
            currtAreaCode = StringHelper.convertToString(Cache.USER_AREA_CODE.get("areaCode"));
        }

        if (currtAreaName == null || currtAreaName.equals("")) {
            currtAreaName = StringHelper.convertToString(Cache.USER_AREA_CODE.get("areaName"));
        }
        initLayout();

        // The fetch starts only after initLayout, because the completion step writes into
        // listView, which must already have been found.
        new AsyGetData().execute("");
    }

    private void initLayout() {
        initTopPanel(R.id.topPanel, "指数排行", 0, 2);
        listView = (ListView) findViewById(R.id.listView);
        areaName = (TextView) findViewById(R.id.areaName);
        poorIcon = (ImageView) findViewById(R.id.poor_icon);
        poorIcon.setVisibility(View.GONE);
        areaName.setText(currtAreaName);
    }

    private class AsyGetData extends AsyncTask<String, Integer, String> {
        @Override
        protected void onPreExecute() {
            progressDialog = CustomProgressDialog.show(FpzsRankListActivity.this, "", "数据获取中,请稍候...", true);
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                // The reply is kept in the inherited resMap rather than returned. The "000"/"001"
                // string only records whether the call threw, and onPostExecute does not read it.
                resMap = sysClient.getFpzsRankList(currtAreaCode);
                return "000";
            } catch (Exception e) {
                e.printStackTrace();
                return "001";
            }
        }

        @SuppressWarnings("unchecked")
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                // A missing or non-"000" resCode shows the server's resMsg in a toast. The return
                // still passes through finally, so the dialog is dismissed on this path too.
                if (resMap.get("resCode") == null || !resMap.get("resCode").equals("000")) {
                    showToast("获取数据失败，失败原因：" + resMap.get("resMsg"));
                    return;
                }
                List<Map<String, Object>> dataList = (List<Map<String, Object>>) resMap.get("data");

                // Each successful fetch builds a new adapter over the returned "data" list,
                // replacing any previous adapter on listView.
                adapter = new FpzsRankListAdapter(context, dataList);
                listView.setAdapter(adapter);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
            }
        }
    }
}
