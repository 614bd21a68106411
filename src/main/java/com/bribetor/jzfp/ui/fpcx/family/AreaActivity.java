/*
 * Lets the user drill down through an area hierarchy, showing the indicator rows that FamilyClient
 * returns for the current area code and poor type. hUserAreaList is a breadcrumb that starts with
 * the user's own area from Cache. Clicking a row whose code ends in zeros pushes that row onto it
 * and reloads, clicking a breadcrumb entry truncates back to that entry, and the back key pops one
 * level. A row whose code does not end in 000 opens FpcxIndexFamilyListActivity for that area
 * instead. Every reload goes through AsyGetList, which reads mAreaCode and mPoorType when it runs
 * and replaces resultList with the response.
 */
package com.bribetor.jzfp.ui.fpcx.family;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.bribetor.jzfp.adapter.FpcxListAdapter;
import com.bribetor.jzfp.adapter.HorizontalListViewAdapter;
import com.bribetor.jzfp.client.family.FamilyClient;
import com.bribetor.jzfp.lxx.R;
import com.bribetor.jzfp.ui.BaseActivity;
import com.bribetor.jzfp.utils.Cache;
import com.bribetor.jzfp.utils.HorizontalListView.HorizontalListView;
import com.bribetor.jzfp.utils.StringHelper;
import com.bribetor.jzfp.view.CustomProgressDialog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @Description: 按地区逐级显示户脱贫指标。
 */

public class AreaActivity extends BaseActivity {

    // 区域列表
    private ListView mPulltoRefreshListView;

    private FpcxListAdapter mAdapter;

    /**
     * Code of the area whose rows are shown; each AsyGetList call queries it, and every navigation
     * path sets it before starting one.
     */
    private String mAreaCode;

    private String mAreaZhenCode;

    // 区域列表数据
    private List<Map<String, Object>> resultList = new ArrayList<>();

    // 脱贫状态切换按钮
    private Button mPoorStateBtn;

    // 用户区域码集合
    private List<Map<String, Object>> hUserAreaList = new ArrayList<>();

    // 对应区域水平列表
    private HorizontalListView horizontalListView;

    // 水平列表适配器
    private HorizontalListViewAdapter hListViewAdapter;

    /**
     * Either "P" or "Y"; the toggle button flips between them and shows the matching icon.
     */
    private String mPoorType = "P";

    private String mAreaName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_area);
        activity = this;
        init();
    }

    private void init() {
        mAreaZhenCode = "";
        // The intent must carry poorType, because it is compared with equals just below.
        mPoorType = getIntent().getStringExtra("poorType");
        initTopPanel(R.id.topPanel, "户脱贫指标", 0, 2);
        // Starts at the user's own area; the same cached map object becomes the root of the
        // breadcrumb, so keys written into breadcrumb entries also land in Cache.USER_AREA_CODE.
        mAreaCode = Cache.USER_AREA_CODE.get("areaCode").toString();
        hUserAreaList.add(Cache.USER_AREA_CODE);

        mPoorStateBtn = (Button) findViewById(R.id.poor_state);
        if (mPoorType.equals("P")) {
            mPoorStateBtn.setBackgroundResource(R.drawable.fpcx_poor_icon);
        } else {
            mPoorStateBtn.setBackgroundResource(R.drawable.fpcx_prepoor_icon);
        }

        mPoorStateBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each press flips the type and reloads the current area with the new type.
                if (mPoorType.equals("P")) {
                    mPoorStateBtn.setBackgroundResource(R.drawable.fpcx_prepoor_icon);
                    mPoorType = "Y";
                    new AsyGetList().execute();
                } else {
                    mPoorStateBtn.setBackgroundResource(R.drawable.fpcx_poor_icon);
                    mPoorType = "P";
                    new AsyGetList().execute();
                }

            }
        });

        horizontalListView = (HorizontalListView) findViewById(R.id.horizontallistview);
        hListViewAdapter = new HorizontalListViewAdapter(activity, hUserAreaList);
        horizontalListView.setAdapter(hListViewAdapter);

        horizontalListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long arg3) {
                // Example: with a four-level breadcrumb, clicking position 1 makes that entry's
                // code current, and dispHorizontal cuts the list down to two entries.
                mAreaCode = hUserAreaList.get(position).get("areaCode").toString();
                dispHorizontal(position);
                hListViewAdapter.notifyDataSetChanged();
                // Re-applies the icon for the current type, so the button matches mPoorType after
                // navigation.
                if (mPoorType.equals("P")) {
                    mPoorStateBtn.setBackgroundResource(R.drawable.fpcx_poor_icon);
                } else {
                    mPoorStateBtn.setBackgroundResource(R.drawable.fpcx_prepoor_icon);
                }
                // Codes of 11 characters or fewer are ignored; any code ending in ten, eight or
                // six zeros also ends in 000, so this test passes exactly for codes ending in 000,
                // and only those reload.
                if (StringHelper.isNotBlank(mAreaCode) && 11 < mAreaCode.length()) {
                    if (mAreaCode.endsWith("0000000000") || mAreaCode.endsWith("00000000") || mAreaCode.endsWith("000000") || mAreaCode.endsWith("000") ) {
                        new AsyGetList().execute();
                    }
                }

            }
        });
        mPulltoRefreshListView = (ListView) findViewById(R.id.listView);
        mPulltoRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mPoorType.equals("P")) {
                    mPoorStateBtn.setBackgroundResource(R.drawable.fpcx_poor_icon);
                } else {
                    mPoorStateBtn.setBackgroundResource(R.drawable.fpcx_prepoor_icon);
                }
                // Rows carry their code and name under CCODE and CNAME.
                mAreaCode = resultList.get(position).get("CCODE").toString();
                mAreaName = resultList.get(position).get("CNAME").toString();
                if (StringHelper.isNotBlank(mAreaCode) && 11 < mAreaCode.length()) {
                    // 编码以零结尾的上级区域继续下钻，否则进入户列表
                    if (mAreaCode.endsWith("0000000000") || mAreaCode.endsWith("00000000") || mAreaCode.endsWith("000000") || mAreaCode.endsWith("000")) {
                        // Example: a 12-character code such as 123456789000 is pushed as a new
                        // level and its child rows are loaded, while 123456789012 goes to the else
                        // branch and opens the family list.
                        addToHorizontal(position);
                        new AsyGetList().execute();
                        hListViewAdapter.notifyDataSetChanged();
                        if (mAreaCode.endsWith("000")) {
                            mAreaZhenCode = mAreaCode;
                        }
                    }else {
                        Map<String,Object> map = new HashMap<>();
                        map.put("areaCode", mAreaCode);
                        map.put("areaName", mAreaName);
                        // The leaf area is appended to the breadcrumb before the whole list is
                        // serialized into the intent, and taken off again once the screen is started.
                        hUserAreaList.add(map);
                        intent = new Intent(AreaActivity.this, FpcxIndexFamilyListActivity.class);
                        bundle = new Bundle();
                        intent.putExtra("areacode", mAreaCode);
                        intent.putExtra("poorType", mPoorType);
                        intent.putExtra("areaname", mAreaName);
                        bundle.putSerializable("mAreaList", (Serializable) hUserAreaList);
                        intent.putExtras(bundle);
                        AreaActivity.this.startActivity(intent);
                        hUserAreaList.remove(map);
                        // Restores the code to the level still on screen so that later reloads
                        // query that level and not the leaf.
                        mAreaCode = hUserAreaList.get(hUserAreaList.size() - 1).get("areaCode").toString();
                    }
                }
            }
        });

        // First load, for the user's own area.
        new AsyGetList().execute();

    }

    /**
     * Truncates the breadcrumb to positions 0 through position; because the del flag is written
     * into every entry, kept and dropped maps always differ, so removeAll, which matches by
     * equals, drops only the entries after position.
     */
    private void dispHorizontal(int position) {
        if (hUserAreaList != null && hUserAreaList.size() > 0) {
            for (int i = 0; i < hUserAreaList.size(); i++) {
                if (i <= position) {
                    hUserAreaList.get(i).put("del", "f");
                } else {
                    hUserAreaList.get(i).put("del", "t");
                }
            }
            List<Map<String, Object>> tempList = new ArrayList<>();
            for (Map<String, Object> map : hUserAreaList) {
                if (map.get("del").equals("t")) {
                    tempList.add(map);
                }
            }
            hUserAreaList.removeAll(tempList);

        }
    }

    /**
     * Copies the clicked row's CNAME and CCODE into a new breadcrumb entry under areaName and
     * areaCode, the key the breadcrumb handlers read back.
     */
    private void addToHorizontal(int pos) {
        Map<String, Object> map = new HashMap<>();
        map.put("areaName", resultList.get(pos).get("CNAME"));
        map.put("areaCode", resultList.get(pos).get("CCODE"));
        hUserAreaList.add(map);
    }

    @Override
    public void onBackPressed() {
        // With more than one level, back removes the deepest level and reloads its parent; at the
        // root it closes the screen.
        if (hUserAreaList != null && hUserAreaList.size() > 1) {
            List<Map<String, Object>> tempList = new ArrayList<>();
            tempList.add(hUserAreaList.get(hUserAreaList.size() - 1));
            hUserAreaList.removeAll(tempList);
            hListViewAdapter.notifyDataSetChanged();
            mAreaCode = hUserAreaList.get(hUserAreaList.size() - 1).get("areaCode").toString();
            new AsyGetList().execute();
        } else {
            finish();
        }
    }

    // 获取地区脱贫指标数据
    private class AsyGetList extends AsyncTask<String, Integer, String> {
        /**
         * Opens the loading dialog, which onPostExecute dismisses in its finally block.
         */
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = CustomProgressDialog.show(AreaActivity.this, "", "数据加载中,请稍候...", true);
        }

        protected String doInBackground(String... arg0) {
            // Returns "000" when the call completed and "001" when it threw; the server's own
            // resCode is checked separately in onPostExecute.
            String result = "000";
            try {
                FamilyClient familyClient = new FamilyClient();
                // resMap is written here on the worker thread and read back in onPostExecute on
                // the main thread.
                resMap = familyClient.GetFpcxAreaData(mAreaCode, mPoorType);
                result = "000";
            } catch (Exception e) {
                result = "001";
                e.printStackTrace();
            }

            return result;
        }

        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                if (result.equals("000")) {
                    if (resMap != null && "000".equals(resMap.get("resCode"))) {
                        // 列表项目添加数据之前，先清空数据
                        if (resultList.size() > 0) {
                            resultList.clear();
                        }
                        // Rows come from data.fpcxList; a fresh adapter is bound after every load,
                        // so the list view rebuilds from resultList each time.
                        Map<String, Object> dataMap = (Map<String, Object>) resMap.get("data");
                        resultList.addAll((List<Map<String, Object>>) dataMap.get("fpcxList"));
                        mAdapter = new FpcxListAdapter(activity, resultList);
                        mPulltoRefreshListView.setAdapter(mAdapter);
                    } else {
                        // A non-success response leaves the previous rows on screen and shows
                        // resMsg if there is one.
                        if (resMap != null && resMap.get("resMsg") != null) {
                            showToast(resMap.get("resMsg").toString());
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Runs whatever the outcome, so the dialog closes even when reading the response
                // throws.
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }

            }
        }
    }
}
