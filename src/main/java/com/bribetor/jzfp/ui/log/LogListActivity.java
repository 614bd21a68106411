/*
 * Shows one user's help logs as a paged, pull-to-refresh list and opens a row's details when it is
 * tapped. onCreate reads the userId extra, onStart starts a DataTask when no rows are held, and
 * each DataTask fetches the next page off the main thread and then merges its rows into dataList
 * and the adapter on the main thread. Scrolling to the last row, or selecting the footer, loads
 * the next page. Pull-to-refresh resets pageNo and rfsflag so that the next result replaces the
 * list. Whether the footer view is attached decides whether more pages can be requested, and
 * locked blocks load-more while a task is running.
 */
package com.bribetor.jzfp.ui.log;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.bribetor.jzfp.adapter.LogListAdapter;
import com.bribetor.jzfp.client.log.LogClient;
import com.bribetor.jzfp.lxx.R;
import com.bribetor.jzfp.model.SerializableMap;
import com.bribetor.jzfp.ui.BaseActivity;
import com.bribetor.jzfp.view.CustomProgressDialog;
import com.bribetor.jzfp.view.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 帮扶日志列表
 */
public class LogListActivity extends BaseActivity {

    private Map<String, Object> resInfo = new HashMap<String, Object>();
    private LogClient client = null;
    private LogListAdapter adapter;
    private PullToRefreshListView listView;
    /**
     * True from a DataTask's onPreExecute until the finally block of its onPostExecute; the scroll
     * and selection handlers return early while it is set.
     */
    private boolean locked = false;
    /**
     * Page number of the last successful request; 0 means none yet, because doInBackground
     * increments it before each request.
     */
    private int pageNo = 0;
    private int pageSize = 10;
    /**
     * When 1, the next onPostExecute clears dataList before adding rows (refresh); when 0, new
     * rows are appended (load-more).
     */
    private int rfsflag = 0;
    private boolean replaceOnLoad = false;
    private LinearLayout loading;
    private LinearLayout list_footer;
    /**
     * Rows shown by the list, in load order; the adapter is built on this list and onItemClick
     * indexes into it.
     */
    List<Map> dataList = new ArrayList<Map>();
    private String userId;

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            listView.onRefreshComplete();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loglist);
        initTopPanel(R.id.topPanel, "帮扶日志",0,2);
        activity = this;
        initLayout();

        // The launching intent must carry extras, or getExtras() returns null and this line
        // throws. The value is read here, before onStart runs the first DataTask that sends it.
        userId = getIntent().getExtras().getString("userId");
    }

    public void initLayout() {
        list_footer = (LinearLayout) LayoutInflater.from(activity).inflate(R.layout.list_footer, null);
        loading = (LinearLayout) list_footer.findViewById(R.id.loading);
        listView = (PullToRefreshListView) findViewById(R.id.lv_log);


        /**
         * 滑动到列表底部时加载更多数据
         */
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Fires once scrolling stops with the last row in view, which is the footer
                // whenever one is attached.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && view.getLastVisiblePosition() == view.getCount() - 1) {
                    if (locked) {
                        return;
                    }
                    loadRemnantListItem(); //加载更多数据
                    // Setting this after the call still applies to that task, because its
                    // onPostExecute runs later on the main thread.
                    rfsflag = 0;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });

        /**
         * 下拉刷新数据
         */
        listView.setonRefreshListener(new PullToRefreshListView.OnRefreshListener() {
            public void onRefresh() {
                //加载之前先把底部视图删除
                listView.removeFooterView(list_footer);
                // Removing and then re-adding the footer leaves exactly one attached, so load-more
                // works again even after a short page removed it.
                updateViews();
                rfsflag = 1;
                // With pageNo at 0, doInBackground requests page 1, and rfsflag 1 makes the result
                // replace the old rows.
                pageNo = 0;
                // This path starts a task without checking locked.
                new DataTask().execute("");
            }
        });
        listView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (list_footer == view) { //加载更多数据
                    if (locked) return;

                    loadRemnantListItem();
                    rfsflag = 0;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }

        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // List positions are one ahead of dataList, so position 1 is row 0. With 10 rows,
                // position 0 and position 11 (the footer) fall outside 1..10 and are ignored.
                if (position < 1 || position > dataList.size()) return;
                Map map = dataList.get(position - 1);
                Intent intent = new Intent(activity, LogDetailActivity.class);
                Bundle bundle = new Bundle();
                SerializableMap myMap = new SerializableMap();
                // The row map is wrapped in SerializableMap so that it can travel in the Bundle
                // under the key "map".
                myMap.setMap(map);
                bundle.putSerializable("map", myMap);
                intent.putExtras(bundle);
                startActivity(intent);
            }

        });
    }

    /**
     * 创建一个新的 LogSelfFragment 实例
     *
     * @return 返回新的 LogSelfFragment 实例
     */
    public static Fragment newInstance() {
        Fragment fragment = new LogSelfFragment();
        return fragment;
    }

    private void updateViews() {
        // Counting footers first keeps the same view from being added twice.
        if (listView.getFooterViewsCount() == 0) { //未添加底部视图
            listView.addFooterView(list_footer);
        }
    }

    private void loadRemnantListItem() {
        // With no footer attached, because the last page came back short, load-more does nothing
        // until a refresh adds the footer back.
        if (listView.getFooterViewsCount() != 0) {
            loading.setVisibility(View.VISIBLE);
            new DataTask().execute();
        }
    }

    @Override
    public void onStart() {
        // Only an empty list triggers a load, so returning to this screen keeps the rows already
        // loaded.
        if (dataList == null || dataList.size() == 0) {
            new DataTask().execute("");
        }

        super.onStart();
    }

    /**
     * 执行一个异步任务，加载数据。
     */
    @SuppressLint("NewApi")
    class DataTask extends AsyncTask<String, Integer, Boolean> {

        @SuppressWarnings("unchecked")
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Any dialog left over from an earlier task is dismissed before a new one is shown, so
            // only one is on screen.
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            progressDialog = CustomProgressDialog.show(activity, "", "数据加载中,请稍候...", true);
            locked = true;
        }

        @Override
        protected Boolean doInBackground(String... params) {
            client = new LogClient();
            try {
                // Runs off the main thread; a failed request steps pageNo back, so the next
                // load-more asks for the same page again.
                pageNo++;
                resInfo = client.getSelfLogList(userId, pageNo, pageSize);
            } catch (Exception e) {
                pageNo--;
                e.printStackTrace();
                return false;
            }

            return true;
        }

        @SuppressWarnings({"unchecked"})
        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            try {
                if (result) {
                    // Only a resCode of "000" counts as success; any other reply shows its resMsg
                    // as a toast, when one is present.
                    if (resInfo != null && "000".equals(resInfo.get("resCode"))) {
                        Map<String, Object> resultData = (Map<String, Object>) resInfo.get("data");
                        if (resultData != null && resultData.size() > 0) {
                            // The page's rows are read from "pager" inside the "data" map.
                            List<Map<String, String>> resultList = (List<Map<String, String>>) resultData.get("pager");

                            if (rfsflag == 1) {
                                dataList.clear();
                            }

                            if (replaceOnLoad) {
                                replaceOnLoad = false;
                                dataList.clear();
                                dataList.addAll(resultList);
                            } else dataList.addAll(resultList);

                            // The first successful load creates the adapter over dataList; later
                            // loads change the list and only notify the adapter.
                            if (adapter == null) {
                                adapter = new LogListAdapter(activity, dataList);
                                listView.setAdapter(adapter);
                            } else {
                                adapter.notifyDataSetChanged();
                            }

                            // A page of at least PAGE_SIZE rows keeps the footer so the next page
                            // can be requested. A shorter page removes it, which stops load-more
                            // until the next refresh.
                            if (resultList != null && resultList.size() >= PAGE_SIZE) {
                                updateViews();
                            } else {
                                listView.removeFooterView(list_footer);
                            }
                        } else {
                            // An empty or missing "data" map leaves dataList unchanged and only
                            // shows a toast.
                            showToast("暂无数据!");
                        }
                    } else {
                        if (resInfo != null && resInfo.get("resMsg") != null && resInfo.get("resMsg") != null) {
                            Toast.makeText(activity, resInfo.get("resMsg").toString(), Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // The finally block runs on success, on a server error and after a caught
                // exception, so each of these paths unlocks the list, ends the refresh header and
                // closes the dialog.
                locked = false;
                listView.onRefreshComplete();
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
            }
        }
    }
}
