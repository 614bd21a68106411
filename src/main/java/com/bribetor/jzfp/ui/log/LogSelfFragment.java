/*
 * Shows the signed-in user's own help logs as a paged, pull-to-refresh list, and opens a log's
 * details when it is tapped. It is laid out like the ranking fragment, but it requests logs for
 * Cache.USER_ID and inflates fragment_loglist. onCreate retains the instance so rows survive view
 * recreation, and initLayout reattaches the adapter and wires the scroll, refresh, selection and
 * click listeners. onStart loads when no rows are held, and each DataTask fetches one page in the
 * background and merges it on the main thread. The attached footer means more pages may follow,
 * and locked prevents overlapping load-more requests.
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
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.bribetor.jzfp.adapter.LogListAdapter;
import com.bribetor.jzfp.client.log.LogClient;
import com.bribetor.jzfp.lxx.R;
import com.bribetor.jzfp.model.SerializableMap;
import com.bribetor.jzfp.ui.BaseFragment;
import com.bribetor.jzfp.utils.Cache;
import com.bribetor.jzfp.view.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 本人的帮扶日志
 */
public class LogSelfFragment extends BaseFragment {

    private Map<String, Object> resInfo = new HashMap<String, Object>();
    private LogClient client = null;
    private LogListAdapter adapter;
    private PullToRefreshListView listView;
    /**
     * True while a DataTask is between onPreExecute and the finally block of onPostExecute;
     * load-more is ignored in that span.
     */
    private boolean locked = false;
    private int pageNo = 0;
    private int pageSize = 10;
    /**
     * Chosen by the last trigger: 1 (refresh) clears dataList before adding the page, 0
     * (load-more) appends it.
     */
    private int rfsflag = 0;
    private boolean replaceOnLoad = false;
    private LinearLayout loading;
    private LinearLayout list_footer;
    List<Map> dataList = new ArrayList<Map>();

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            listView.onRefreshComplete();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps dataList, adapter and pageNo across activity recreation; onCreateView then builds
        // a fresh view around them.
        this.setRetainInstance(true);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_loglist, container, false);
        initLayout(view);
        return view;
    }

    public void initLayout(View view) {
        list_footer = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.list_footer, null);
        loading = (LinearLayout) list_footer.findViewById(R.id.loading);
        listView = (PullToRefreshListView) view.findViewById(R.id.lv_log);
        // A retained adapter is set on the newly inflated list so that the kept rows show without
        // a request.
        if (adapter != null) {
            listView.setAdapter(adapter);
        }


        /**
         * 滑动到列表底部时加载更多数据
         */
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Triggers when scrolling stops with the final row visible, which is the footer
                // when one is attached.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && view.getLastVisiblePosition() == view.getCount() - 1) {
                    if (locked) {
                        return;
                    }
                    loadRemnantListItem(); //加载更多数据
                    // The task's onPostExecute runs after this line on the main thread, so it sees
                    // 0 and appends.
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
                // Re-adding the footer right after removing it leaves exactly one, so load-more
                // works again after a short page.
                updateViews();
                rfsflag = 1;
                // Restart from page 1; because refresh does not check locked, it can start while
                // another task is running.
                pageNo = 0;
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
                // Only the footer is filtered out; other positions are one ahead of dataList, so
                // position 1 opens row 0.
                if (list_footer == view) return;
                Map map = dataList.get(position - 1);
                Intent intent = new Intent(getActivity(), LogDetailActivity.class);
                Bundle bundle = new Bundle();
                SerializableMap myMap = new SerializableMap();
                // The row is wrapped in SerializableMap so it can go into the Bundle under the key
                // "map" for LogDetailActivity.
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
        // Checking the count first ensures the footer is added only once.
        if (listView.getFooterViewsCount() == 0) { //未添加底部视图
            listView.addFooterView(list_footer);
        }
    }

    private void loadRemnantListItem() {
        // Without a footer, which is removed after a short page, there is nothing more to load and
        // the call does nothing.
        if (listView.getFooterViewsCount() != 0) {
            loading.setVisibility(View.VISIBLE);
            new DataTask().execute();
        }
    }

    @Override
    public void onStart() {
        // The first page is loaded only while the list is empty, so retained rows are kept on
        // restart.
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
            // Closes any dialog that is already showing; this task opens none itself.
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            locked = true;
        }

        @Override
        protected Boolean doInBackground(String... params) {
            client = new LogClient();
            try {
                // Pre-increment: the first call requests page 1; a failure steps it back.
                pageNo++;
                // Rows are requested for the user id held in Cache.
                resInfo = client.getSelfLogList(Cache.USER_ID, pageNo, pageSize);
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
                    // Only resCode "000" is treated as success; for any other reply the resMsg
                    // toast is shown when present.
                    if (resInfo != null && "000".equals(resInfo.get("resCode"))) {
                        Map<String, Object> resultData = (Map<String, Object>) resInfo.get("data");
                        if (resultData != null && resultData.size() > 0) {
                            // The rows for this page are under "pager" in the "data" map.
                            List<Map<String, String>> resultList = (List<Map<String, String>>) resultData.get("pager");

                            if (rfsflag == 1) {
                                dataList.clear();
                            }

                            if (replaceOnLoad) {
                                replaceOnLoad = false;
                                dataList.clear();
                                dataList.addAll(resultList);
                            } else dataList.addAll(resultList);

                            // The first successful page creates the adapter; later pages modify
                            // dataList and notify the adapter.
                            if (adapter == null) {
                                adapter = new LogListAdapter(getActivity(), dataList);
                                listView.setAdapter(adapter);
                            } else {
                                adapter.notifyDataSetChanged();
                            }

                            // A full page (at least PAGE_SIZE rows) keeps the footer for another
                            // request; a shorter page removes it, ending load-more.
                            if (resultList != null && resultList.size() >= PAGE_SIZE) {
                                updateViews();
                            } else {
                                listView.removeFooterView(list_footer);
                            }
                        } else {
                            // When "data" is missing or empty, the rows are left as they are and a
                            // toast is shown.
                            showToast("暂无数据!");
                        }
                    } else {
                        if (resInfo != null && resInfo.get("resMsg") != null && resInfo.get("resMsg") != null) {
                            Toast.makeText(getActivity(), resInfo.get("resMsg").toString(), Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // The finally block runs on every path through the try, so the list is unlocked,
                // the refresh header closes and any dialog is dismissed.
                locked = false;
                listView.onRefreshComplete();
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
            }
        }
    }
}
