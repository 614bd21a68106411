/*
 * Lists the help-log ranking as a paged, pull-to-refresh list, and opens the chosen user's own log
 * list when a row is tapped. onCreate retains the fragment instance, so dataList, adapter and
 * pageNo outlive recreated views, and onCreateView inflates a new view and rewires it through
 * initLayout. onStart starts a DataTask when no rows are held. Each task fetches the next ranking
 * page in the background and then merges the rows on the main thread. The attached footer marks
 * that more pages may exist, and locked keeps scroll or footer selection from starting a second
 * load while one runs.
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

import com.bribetor.jzfp.adapter.RankListAdapter;
import com.bribetor.jzfp.client.log.LogClient;
import com.bribetor.jzfp.lxx.R;
import com.bribetor.jzfp.ui.BaseFragment;
import com.bribetor.jzfp.utils.StringHelper;
import com.bribetor.jzfp.view.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 帮扶日志排行
 */
public class LogRankFragment extends BaseFragment {

    private Map<String, Object> resInfo = new HashMap<String, Object>();
    private LogClient client = null;
    private RankListAdapter adapter;
    private PullToRefreshListView listView;
    /**
     * Set in onPreExecute and cleared in onPostExecute's finally block; the load-more handlers
     * return early while it is true.
     */
    private boolean locked = false;
    /**
     * Last successfully requested page; 0 before any load, since doInBackground increments it
     * before requesting.
     */
    private int pageNo = 0;
    private int pageSize = 20;
    /**
     * 1 tells the next onPostExecute to clear dataList first (refresh); 0 means append
     * (load-more).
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
        // Retaining the instance keeps dataList and adapter when the host activity is recreated,
        // so the rows can be reattached without a new request.
        this.setRetainInstance(true);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.activity_ranklist, container, false);
        initLayout(view);
        return view;
    }

    public void initLayout(View view) {
        list_footer = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.list_footer, null);
        loading = (LinearLayout) list_footer.findViewById(R.id.loading);
        listView = (PullToRefreshListView) view.findViewById(R.id.lv_log);
        // After a retained instance gets a new view, the existing adapter is set on the new list
        // so the old rows show at once.
        if (adapter != null) {
            listView.setAdapter(adapter);
        }


        /**
         * 滑动到列表底部时加载更多数据
         */
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Runs when scrolling settles with the last row visible; when a footer is
                // attached, that row is the footer.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && view.getLastVisiblePosition() == view.getCount() - 1) {
                    if (locked) {
                        return;
                    }
                    loadRemnantListItem(); //加载更多数据
                    // This assignment lands before the task's onPostExecute, which is posted to
                    // the main thread later, so the task appends.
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
                // The footer is removed and then re-added so that exactly one is attached after a
                // refresh, even if a short page had removed it.
                updateViews();
                rfsflag = 1;
                // Reset so the next request is page 1; rfsflag 1 makes the result replace the
                // current rows.
                pageNo = 0;
                // Unlike load-more, refresh starts a task without checking locked.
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
                // Positions run one ahead of dataList. For example, with 20 rows, position 1 maps
                // to row 0, while position 0 and position 21 (the footer) are ignored.
                if (position < 1 || position > dataList.size()) {
                    return;
                }
                Map map = dataList.get(position - 1);
                Intent intent = new Intent(getActivity(), LogListActivity.class);
                Bundle bundle = new Bundle();
                // The row's USER_ID is passed as the "userId" extra, which LogListActivity reads
                // in onCreate to load that user's logs.
                bundle.putString("userId", StringHelper.convertToString(map.get("USER_ID")));
                intent.putExtras(bundle);
                startActivity(intent);
            }

        });
    }

    /**
     * 创建一个新的 LogRankFragment 实例
     *
     * @return 返回新的 LogRankFragment 实例
     */
    public static Fragment newInstance() {
        Fragment fragment = new LogRankFragment();
        return fragment;
    }

    private void updateViews() {
        // The footer count is checked first so the footer is never added twice.
        if (listView.getFooterViewsCount() == 0) { //未添加底部视图
            listView.addFooterView(list_footer);
        }
    }

    private void loadRemnantListItem() {
        // No attached footer means the last page was short, so load-more is skipped.
        if (listView.getFooterViewsCount() != 0) {
            loading.setVisibility(View.VISIBLE);
            new DataTask().execute();
        }
    }

    @Override
    public void onStart() {
        // Only an empty list loads page 1 here, so restarting the fragment with retained rows does
        // not fetch again.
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
            // This only dismisses a dialog that is already open; no new dialog is shown here.
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            locked = true;
        }

        @Override
        protected Boolean doInBackground(String... params) {
            // A new client is created on each run.
            client = new LogClient();
            try {
                // A failed request steps pageNo back, so the next load-more requests the same
                // page again.
                pageNo++;
                resInfo = client.getLogRankList(pageNo, pageSize);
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
                    // Success requires resCode to equal "000"; otherwise resMsg, if present, is
                    // shown as a toast and dataList is left unchanged.
                    if (resInfo != null && "000".equals(resInfo.get("resCode"))) {
                        Map<String, Object> resultData = (Map<String, Object>) resInfo.get("data");
                        if (resultData != null && resultData.size() > 0) {
                            // The page's rows come from "pager" inside the "data" map.
                            List<Map<String, String>> resultList = (List<Map<String, String>>) resultData.get("pager");

                            if (rfsflag == 1) {
                                dataList.clear();
                            }

                            if (replaceOnLoad) {
                                replaceOnLoad = false;
                                dataList.clear();
                                dataList.addAll(resultList);
                            } else dataList.addAll(resultList);

                            // The adapter is built on the first successful load; later loads
                            // change dataList and call notifyDataSetChanged.
                            if (adapter == null) {
                                adapter = new RankListAdapter(getActivity(), dataList, 1);
                                listView.setAdapter(adapter);
                            } else {
                                adapter.notifyDataSetChanged();
                            }

                            // A page with at least PAGE_SIZE rows keeps or restores the footer so
                            // more can be requested; a shorter one removes it and ends load-more.
                            if (resultList != null && resultList.size() >= PAGE_SIZE) {
                                updateViews();
                            } else {
                                listView.removeFooterView(list_footer);
                            }
                        } else {
                            // A missing or empty "data" map only shows a toast.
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
                // Reached on every path through the try, so the list is unlocked and the refresh
                // header is closed even after an exception.
                locked = false;
                listView.onRefreshComplete();
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
            }
        }
    }
}
