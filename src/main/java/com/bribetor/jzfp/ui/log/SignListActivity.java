/*
 * Shows one user's sign-in records as a paged list, for the user id passed in the "userId" extra.
 * A DataTask asks LogClient for the next page in the background, then on the UI thread adds the
 * rows to dataList and refreshes the SignListAdapter. Three triggers start a load: onStart when
 * the list is empty, pull-to-refresh (which resets pageNo and sets rfsflag so old rows are
 * dropped), and reaching the footer by scrolling or selection. The locked flag is set in
 * onPreExecute and cleared in onPostExecute's finally block, and the scroll and selection triggers
 * check it. The footer's presence marks that another page may exist.
 */
package com.bribetor.jzfp.ui.log;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.bribetor.jzfp.adapter.SignListAdapter;
import com.bribetor.jzfp.client.log.LogClient;
import com.bribetor.jzfp.lxx.R;
import com.bribetor.jzfp.ui.BaseActivity;
import com.bribetor.jzfp.view.CustomProgressDialog;
import com.bribetor.jzfp.view.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SignListActivity extends BaseActivity {
    /** 列表 **/
    private PullToRefreshListView listView;

    /** 列表适配器 **/
    private SignListAdapter adapter;

    /** 请求服务返回结果 **/
    private Map<String, Object> resInfo = new HashMap<String, Object>();

    /** 后台请求客户端 **/
    private LogClient client = null;

    /** 加载中锁定标识 **/
    private boolean locked = false;

    /** 加载页码 **/
    private int pageNo = 0;

    /** 页面大小 **/
    private int pageSize = 20;

    /** 刷新标识 **/
    private int rfsflag = 0;

    /** 重新加载标识 **/
    private boolean replaceOnLoad = false;

    /** 列表底部加载视图 **/
    private LinearLayout list_footer;

    /** 正在加载中布局 **/
    private LinearLayout loading;

    /**
     * Rows shown by the adapter; the code changes it in place with clear and addAll and never
     * reassigns it, then calls notifyDataSetChanged after each change.
     */
    List<Map> dataList = new ArrayList<Map>();

    /**
     * Created while the activity is built on the main thread, so handleMessage runs there and may
     * touch listView.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            listView.onRefreshComplete();
        }
    };

    private String userId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loglist);
        initTopPanel(R.id.topPanel, "签到", 0, 2);
        activity = this;
        initLayout();
        // Read in onCreate, which finishes before onStart starts the first DataTask, so the first
        // request already carries the user id.
        userId = getIntent().getExtras().getString("userId");
    }

    /**
     * 初始化布局
     */
    public void initLayout() {
        list_footer = (LinearLayout) LayoutInflater.from(activity).inflate(
                R.layout.list_footer, null);
        loading = (LinearLayout) list_footer.findViewById(R.id.loading);
        listView = (PullToRefreshListView) findViewById(R.id.lv_log);
        // 为ListView注册一个滚动监听器
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Loads only when scrolling has stopped, the last visible position is the list's
                // last item (the footer while it is attached), and no task is running.
                if (scrollState == OnScrollListener.SCROLL_STATE_IDLE
                        && view.getLastVisiblePosition() == view.getCount() - 1
                        && locked == false) {
                    loadRemnantListItem();
                    // Cleared after the task is started; onPostExecute runs later on this same
                    // thread, so it sees 0 and appends instead of clearing.
                    rfsflag = 0;
                }
            }
        });

        listView.setonRefreshListener(new PullToRefreshListView.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // Removing the footer and then calling updateViews ensures exactly one footer is
                // attached before the refresh request.
                listView.removeFooterView(list_footer);
                updateViews();
                rfsflag = 1;// 刷新标识设置为1
                // The background step increments before requesting, so 0 here makes the refresh
                // ask for page 1.
                pageNo = 0; // 列表加载页码
                new DataTask().execute("");
            }

        });

        // 为了能检测到最后一行,listView须注册一个OnItemSelectedListener事件
        listView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {
                // Selecting the footer, for example by keyboard, loads the next page the same way
                // reaching it by scrolling does.
                if (list_footer == view && locked == false) {
                    loadRemnantListItem();
                    rfsflag = 0;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    /**
     * Builds a LogSelfFragment and reads nothing from this activity.
     */
    public static Fragment newInstance() {
        Fragment fragment = new LogSelfFragment();
        return fragment;
    }

    private void updateViews() {
        // The guard keeps the footer attached at most once, whatever the number of calls.
        if (listView.getFooterViewsCount() == 0) {
            listView.addFooterView(list_footer);
        }
    }

    /**
     * 加载剩余的列表项
     */
    private void loadRemnantListItem() {
        // The footer is removed after a short page, so with no footer no further page is
        // requested.
        if (listView.getFooterViewsCount() != 0) {
            loading.setVisibility(View.VISIBLE);
            // No parameters are passed; doInBackground ignores them.
            new DataTask().execute();// 加载下一页列表项
        }
    }


    @Override
    public void onStart() {
        // 初始化数据
        if (dataList == null || dataList.size() == 0) {
            new DataTask().execute("");
        }
        super.onStart();
    }

    /**
     * 数据加载异步任务
     */
    class DataTask extends AsyncTask<String, Integer, Boolean> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // 加载等待框
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            // Any earlier dialog is dismissed first so only one shows while this load runs.
            progressDialog = CustomProgressDialog.show(activity, "",
                    "数据加载中,请稍候...", true);
            locked = true;
        }

        @Override
        protected Boolean doInBackground(String... params) {
            // A new client is made for each task.
            client = new LogClient();
            boolean status = false;
            try {
                // Incremented before the call. A request that throws steps it back, so the same
                // page is requested again.
                pageNo++;
                // pageNo and resInfo are fields written on the background thread and read later in
                // onPostExecute on the UI thread.
                resInfo = client.getSignListByUserId(userId, pageNo, pageSize);
                status = true;
            } catch (Exception e) {
                pageNo--;
                e.printStackTrace();
            }
            return status;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            try {
                // On a failed request nothing is shown, but the finally block still unlocks and
                // ends the refresh.
                if (result) {
                    // Only resCode "000" is handled as success; any other code shows resMsg if
                    // present.
                    if (resInfo != null
                            && "000".equals(resInfo
                            .get("resCode"))) {
                        @SuppressWarnings("unchecked")
                        Map<String, Object> resultData = (Map<String, Object>) resInfo
                                .get("data");
                        if (resultData != null && resultData.size() > 0) {
                            @SuppressWarnings("unchecked")
                            List<Map<String, String>> resultList = (List<Map<String, String>>) resultData
                                    .get("pager");

                            // After pull-to-refresh the old rows are dropped, so with 40 rows
                            // shown and a refreshed page 1 of 20, the list ends with those 20.
                            if (rfsflag == 1) {
                                dataList.clear();
                            }
                            // When set, this replaces the rows once and then resets itself, so
                            // later loads append again.
                            if (replaceOnLoad) {
                                // 重新加载列表标识为true(替换原数据)
                                replaceOnLoad = false;// 重置为false
                                dataList.clear();
                                dataList.addAll(resultList);
                            } else {// 数据追加到原始数据基础上
                                dataList.addAll(resultList);
                            }

                            // The adapter is created on the first page that has data; later pages
                            // only notify it.
                            if (adapter == null) {// 初始化适配器
                                adapter = new SignListAdapter(activity, dataList);
                                listView.setAdapter(adapter);
                            } else {// 通知适配器数据刷新
                                adapter.notifyDataSetChanged();
                            }

                            // 加载更多数据处理
                            if (resultList != null
                                    && resultList.size() >= PAGE_SIZE) {
                                updateViews();
                            } else {// 无更多数据
                                listView.removeFooterView(list_footer);
                            }
                        } else {
                            // An empty or missing "data" map leaves the list and footer unchanged.
                            showToast("暂无数据!");
                        }
                    } else if (resInfo != null
                            && resInfo.get("resMsg") != null
                            && resInfo.get("resMsg") != null) {
                        // 客户端异常信息反馈
                        Toast.makeText(activity, resInfo.get("resMsg").toString(),
                                Toast.LENGTH_SHORT).show();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Runs after any outcome, including a failed cast while parsing, so triggers are
                // never left locked and the dialog and refresh header are always cleared.
                locked = false;// 解除锁定
                listView.onRefreshComplete();
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
            }
        }
    }

}
