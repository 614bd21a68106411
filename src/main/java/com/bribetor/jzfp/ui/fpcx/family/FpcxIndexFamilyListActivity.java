/*
 * Shows a paged, pull-to-refreshable list of households for one area, filtered by a household-name
 * string and a poor status that the toggle icon switches between "" and "Y". Intent extras supply
 * the area, the filter, the starting poorType, the entry point and an optional area list, which is
 * forwarded to the search screen. Every load runs AsyGetData, which advances pageNo and requests
 * that page. It then appends the rows to dataList or replaces them, according to rfsflag. The list
 * footer is kept only after a full page, and its presence is what allows scrolling or selecting it
 * to request the next page. locked is set before each request and cleared in finally, so
 * scroll-triggered loads cannot overlap.
 */
package com.bribetor.jzfp.ui.fpcx.family;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bribetor.jzfp.adapter.FpcxIndexFamilyListAdapter;
import com.bribetor.jzfp.client.family.FamilyClient;
import com.bribetor.jzfp.lxx.R;
import com.bribetor.jzfp.ui.BaseActivity;
import com.bribetor.jzfp.ui.query.FpcxInfoSerachActivity;
import com.bribetor.jzfp.utils.StringHelper;
import com.bribetor.jzfp.view.CustomProgressDialog;
import com.bribetor.jzfp.view.PullToRefreshListView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 贫困指标列表
 */
@SuppressWarnings("ALL")
public class FpcxIndexFamilyListActivity extends BaseActivity {

    private TextView areaName;/*行政区划名称*/

    private PullToRefreshListView listView;

    /**
     * Used only to pass through to the search screen when the search button is pressed.
     */
    @SuppressWarnings("rawtypes")
    private List<Map<String,Object>> hUserAreaList;/*行政区划列表*/

    private Map<String,Object> resInfo = new HashMap<String,Object>();/*网络请求返回的数据*/

    private FamilyClient familyClient = new FamilyClient();

    /**
     * The adapter holds this same list, so it must be mutated in place, as refresh does with
     * clear(), or replaced together with a new adapter, as the toggle does.
     */
    List<Map<String,Object>> dataList = new ArrayList<Map<String,Object>>();/*存储户退数据*/

    private ImageView poorIcon;

    private String areaCode,/*行政区划代码*/
            mAreaName,/*行政区划名字*/
            houseHold /*按户主查询*/,
            poorType/*在籍贫困户还是预脱贫户*/;

    private boolean switche = true;/*开关*/
    /**
     * Sent as the status parameter of each request: "" for poorType "P", "Y" otherwise.
     */
    private String poorStatus = "";/*是否为预脱贫户*/
    /**
     * Never assigned in this class, so every request sends an empty string here.
     */
    private String isDabiao = "";
    private LinearLayout list_footer, loading;

    private String comeFrom = ""; /*是否从查询页面进入*/
    private FpcxIndexFamilyListAdapter mAdapter;

    /**
     * true from onPreExecute until onPostExecute's finally; scroll and footer-select loads are
     * skipped while it is set.
     */
    private boolean locked = false; /*是否正在加载*/

    /**
     * pageNo is the last page requested; it starts at 0 and is incremented before each call, so
     * the first request asks for page 1. rfsflag 1 makes the next result replace the list.
     */
    private int pageNo = 0, pageSize = 20,
            rfsflag = 0 /*0表示追加，1表示替换*/;

    private boolean pendingFlag = false;

    /**
     * Only the first load after onCreate or after a toggle shows the progress dialog; later pages
     * rely on the footer spinner.
     */
    private boolean isShowFlag = true; /*是否显示加载框*/

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.family_fpcx_zhibiao);
        activity = this;
        if (getIntent() != null) {
            areaCode = getIntent().getStringExtra("areacode");
            mAreaName = getIntent().getStringExtra("areaname");
            // Defaults to an empty string so that a missing extra means no household filter.
            houseHold = getIntent().getStringExtra("household") == null ? "" : getIntent().getStringExtra("household");
            comeFrom = getIntent().getStringExtra("from");
            poorType = getIntent().getStringExtra("poorType");
            // The area list is optional and is read only when the extras bundle carries it.
            Bundle b = getIntent().getExtras();
            if (b != null) {
                if (b.getSerializable("mAreaList") != null) {
                    hUserAreaList = (List<Map<String,Object>>) b
                            .getSerializable("mAreaList");
                }
            }
        }
        initLayout();
        new AsyGetData().execute("");
    }

    /**
     * 设置底部加载
     */
    private void updateViews() {
        if (listView.getFooterViewsCount() == 0) {
            listView.addFooterView(list_footer);
        }
    }

    private void initLayout() {
        initTopPanel(R.id.topPanel, "户脱贫指标", 1, 2);
        topPanel_.searchBtn.setImageResource(R.drawable.village_search_btn);
        topPanel_.searchBtn.setVisibility(View.VISIBLE);
        topPanel_.searchBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // When opened from the search screen, the button just returns there; otherwise it
                // opens a new search screen, forwarding any area list, and closes this one.
                if (StringHelper.isNotBlank(comeFrom)
                        && comeFrom.equals("search")) {
                    finish();
                } else {
                    Intent activity = new Intent(context,
                            FpcxInfoSerachActivity.class);
                    if (hUserAreaList != null && hUserAreaList.size() > 0) {
                        bundle = new Bundle();
                        bundle.putSerializable("mAreaList",
                                (Serializable) hUserAreaList);
                        activity.putExtras(bundle);
                    }
                    startActivity(activity);
                    finish();
                }
            }
        });
        //areaName行政区划名称
        areaName = (TextView) findViewById(R.id.areaName);
        //poorIcon开关
        poorIcon = (ImageView) findViewById(R.id.poor_icon);
        //行政区划判断
        if (StringHelper.isNotBlank(mAreaName)) {
            areaName.setText(mAreaName);
        }
        // A blank or missing poorType keeps the defaults, which are the "P" state with an empty
        // poorStatus.
        if (StringHelper.isNotBlank(poorType)) {
            if (poorType.equals("P")) {
                switche = true;
                poorStatus = "";
                poorIcon.setImageResource(R.drawable.fpcx_poor_icon);
            } else {
                switche = false;
                poorStatus = "Y";
                poorIcon.setImageResource(R.drawable.fpcx_prepoor_icon);
            }
        }
        // Either branch starts over from page 1 with a fresh list and adapter. rfsflag is left as
        // it is, but with an empty list, replacing and appending give the same result.
        poorIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (switche) {
                    switche = false;
                    poorIcon.setImageResource(R.drawable.fpcx_prepoor_icon);
                    poorStatus = "Y";
                    dataList = new ArrayList<Map<String,Object>>();
                    pageNo = 0;
                    isShowFlag = true;
                    mAdapter = new FpcxIndexFamilyListAdapter(activity, dataList);
                    listView.setAdapter(mAdapter);
                    loading.setVisibility(View.GONE);
                    new AsyGetData().execute("");
                } else {
                    switche = true;
                    poorStatus = "";
                    poorIcon.setImageResource(R.drawable.fpcx_poor_icon);
                    dataList = new ArrayList<Map<String,Object>>();
                    pageNo = 0;
                    isShowFlag = true;
                    mAdapter = new FpcxIndexFamilyListAdapter(activity, dataList);
                    listView.setAdapter(mAdapter);
                    loading.setVisibility(View.GONE);
                    new AsyGetData().execute("");
                }
            }
        });
        //listview
        listView = (PullToRefreshListView) findViewById(R.id.mlistView);
        list_footer = (LinearLayout) LayoutInflater.from(this).inflate(
                R.layout.list_footer, null);
        loading = (LinearLayout) list_footer.findViewById(R.id.loading);

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // A load starts only when scrolling stops with the last row visible, which can be
                // the footer. rfsflag is set after execute(), which is still before onPostExecute
                // reads it, because both run on the UI thread.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    if (view.getLastVisiblePosition() == (view.getCount() - 1)) {
                        if (!locked) {
                            loadRemnantListItem();
                            rfsflag = 0;
                        }
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
            }
        });

        listView.setonRefreshListener(new PullToRefreshListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Removing the footer and adding it again guarantees exactly one footer;
                // onPostExecute removes it again if the refreshed page is short.
                listView.removeFooterView(list_footer);
                // 将底部view加入ListVIEW底部
                updateViews();
                rfsflag = 1;
                // Reset to 0 because doInBackground increments before requesting, so the refresh
                // fetches page 1.
                pageNo = 0;
                new AsyGetData().execute("");
            }
        });

        listView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {
                // Selecting the footer with a key or trackball loads the next page, just as
                // scrolling to it does.
                if (list_footer == view) {
                    if (!locked) {
                        loadRemnantListItem();
                        rfsflag = 0;
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
            }
        });
    }

    /**
     * 获取下一页数据
     */
    private void loadRemnantListItem() {
        // A missing footer means the last page was short, so no further request is made.
        if (listView.getFooterViewsCount() != 0) {
            loading.setVisibility(View.VISIBLE);
            new AsyGetData().execute("");
        }
    }

    private void setData(Map<String,String> hashMap) {
    }

    @SuppressWarnings("rawtypes")
    class AsyGetData extends AsyncTask<String,Integer,Boolean> {
        int totalCount = 0;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Closes any dialog left open before deciding whether to show a new one.
            if (progressDialog != null)
                progressDialog.dismiss();
            if (isShowFlag) {
                progressDialog = CustomProgressDialog.show(activity,
                        "", "数据加载中,请稍候...", true);
            }
            isShowFlag = false;
            locked = true;
        }

        @Override
        protected Boolean doInBackground(String... params) {
            // A new client is created for each run, replacing the field's instance.
            familyClient = new FamilyClient();
            try {
                // This runs on the worker thread before the request. A failed request takes the
                // count back, so the next attempt asks for the same page again.
                pageNo++;
                resInfo = familyClient.getFpcxFamilyListMap(areaCode,
                        houseHold, poorStatus, isDabiao, pageNo, PAGE_SIZE);
            } catch (Exception e) {
                e.printStackTrace();
                pageNo--;
                return false;
            }
            return true;
        }

        @SuppressWarnings({"unchecked", "rawtypes"})
        @Override
        protected void onPostExecute(Boolean flag) {
            super.onPostExecute(flag);
            try {
                if (flag) {
                    if (resInfo != null) {
                        // A failed request returns false and shows nothing. A response with any
                        // code other than "000" shows its resMsg, but pageNo stays advanced.
                        if ("000".equals(resInfo.get("resCode"))) {
                            Map<String,Object> data = (Map<String,Object>) resInfo
                                    .get("data");
                            List<Map<String,Object>> resultList = (List<Map<String,Object>>) data
                                    .get("items");
                            if (resultList != null && resultList.size() > 0) {
                                // In replace mode the list is cleared in place so the adapter,
                                // which holds the same instance, sees the new rows.
                                if (rfsflag == 1) {
                                    dataList.clear();
                                    dataList.addAll(resultList);
                                } else {
                                    if (dataList != null)
                                        dataList.addAll(resultList);
                                    else {
                                        dataList = new ArrayList<Map<String,Object>>();
                                        dataList.addAll(resultList);
                                    }
                                }
                            } else {
                                // An empty page leaves the list as it is and shows the toast. For
                                // example, a later page that returns nothing still toasts, and the
                                // footer is then removed.
                                showToast("暂无查询结果！");
                            }
                            // The first successful load creates the adapter; later loads only
                            // notify it and call initState.
                            if (mAdapter == null) {
                                mAdapter = new FpcxIndexFamilyListAdapter(
                                        activity,
                                        dataList);
                                listView.setAdapter(mAdapter);
                            } else {
                                mAdapter.notifyDataSetChanged();
                                mAdapter.initState();
                            }
                            // For example, with a page size of 20, a page of 20 rows keeps the
                            // footer so scrolling can fetch the next page, while a page of 7 rows
                            // removes it and ends paging.
                            if (resultList != null && resultList.size() >= PAGE_SIZE) {
                                updateViews();
                            } else
                                listView.removeFooterView(list_footer);
                        } else if (resInfo != null
                                && resInfo.get("resMsg") != null
                                && resInfo.get("resMsg") != null) {
                            Toast.makeText(activity,
                                    resInfo.get("resMsg").toString(),
                                    Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Runs after every outcome, including exceptions: it unlocks loading, ends the
                // pull-to-refresh animation and closes the dialog.
                locked = false;
                listView.onRefreshComplete();
                if (progressDialog != null)
                    progressDialog.dismiss();
            }
        }
    }
}
