/*
 * Shows a paged list of villages for one area, fetching pages from VillageClient in a background
 * task and appending them to dataList, which backs the list adapter. Loading starts from onStart
 * when the list is empty, from scrolling to the end or selecting the footer, and from
 * pull-to-refresh, which resets the page counter and marks the next result to replace the list.
 * The locked flag is set while a GetVillage task runs and cleared when it posts, so the scroll and
 * footer triggers cannot start a second page load meanwhile. The footer view stays attached only
 * while the last page came back full, and its presence is what allows more pages to be requested.
 */
package com.bribetor.jzfp.ui.fpcs.village.search;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bribetor.jzfp.adapter.VillageSearchListAdapter;
import com.bribetor.jzfp.client.village.VillageClient;
import com.bribetor.jzfp.lxx.R;
import com.bribetor.jzfp.ui.BaseActivity;
import com.bribetor.jzfp.view.CustomProgressDialog;
import com.bribetor.jzfp.view.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VillageSearchListActivity extends BaseActivity {

    private ImageView seachBtn;
    private TextView villageText;//标题显示

    /**
     * Last response from the village client; onPostExecute reads resCode, resMsg and data.areaList
     * from it.
     */
    private Map<String,Object> resInfo = new HashMap<String, Object>();
    private VillageClient client = null;

    private LinearLayout list_footer;
    private ProgressBar footProcess;
    private TextView footText;
    private LinearLayout loading;

    /**
     * True from a task's onPreExecute until its onPostExecute finishes; the scroll and footer
     * triggers skip loading while it is set, but pull-to-refresh does not check it.
     */
    private boolean locked = false;
    /**
     * Number of the last page fetched; 0 means none yet, so the first request, which increments it
     * first, asks for page 1, and the next scroll load asks for page 2.
     */
    private int pageNo = 0;
    private int pageSize = 20;
    /**
     * 1 after a pull-to-refresh, so the next successful result clears dataList before appending;
     * set back to 0 when a scroll or footer load starts.
     */
    private int rfsflag = 0;
    private boolean replaceOnLoad = false;
    private VillageSearchListAdapter adapter;
    private PullToRefreshListView listView;

    private String areaName;
    private String areaCode;
    private String fpcsCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.village_list);
        initTopPanel(R.id.topPanel, R.string.village_list, 0, 2); // 上方返回区域的设置
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        // area_code and fpcs_id are sent with every page request, and area_name is shown as the
        // title.
        areaCode = bundle.getString("area_code");
        areaName = bundle.getString("area_name");
        fpcsCode = bundle.getString("fpcs_id");
        init();
    }

    @SuppressLint("InflateParams")
    public void init() {
        seachBtn = (ImageView) this.findViewById(R.id.village_image_btn);
        villageText = (TextView) this.findViewById(R.id.village_text);
        // The footer is inflated once and then added or removed as pages arrive;
        // loadRemnantListItem checks whether it is currently in the list.
        list_footer = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.list_footer, null);
        loading = (LinearLayout) list_footer.findViewById(R.id.loading);
        listView = (PullToRefreshListView) this.findViewById(R.id.village_listView);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    // A further page loads only when scrolling has stopped with the last row
                    // visible, and that row is the footer while the footer is attached.
                    if (view.getLastVisiblePosition() == (view.getCount() - 1)) {
                        if (!locked) {
                            loadRemnantListItem();
                            // Resetting the flag after execute still takes effect, because
                            // onPostExecute runs later on the main thread, the same thread as this
                            // listener.
                            rfsflag = 0;
                        }
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
        listView.setonRefreshListener(new PullToRefreshListView.OnRefreshListener() {
            public void onRefresh() {
                // Refresh removes the footer and adds it back, then restarts from page 1; with
                // rfsflag at 1, the first result clears the old rows instead of appending to them.
                listView.removeFooterView(list_footer);
                updateViews();
                rfsflag = 1;
                pageNo = 0;
                new GetVillage().execute("");
            }
        });

        listView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                // Reaching the footer by selection, for example through keyboard focus, loads the
                // next page just as scrolling to the end does.
                if (list_footer == view) {
                    if (locked) {
                        return;
                    }
                    loadRemnantListItem();
                    rfsflag = 0;
                }
            }

            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });

        villageText.setText(areaName);
        seachBtn.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                // The image button only closes this screen.
                finish();
            }
        });
    }

    private void updateViews() {
        if (listView.getFooterViewsCount() == 0) {
            listView.addFooterView(list_footer);
        }
    }

    private void loadRemnantListItem() {
        // No footer means the last page was short, so there is nothing more to request.
        if (listView.getFooterViewsCount() == 0) {
        } else {
            loading.setVisibility(View.VISIBLE);
            new GetVillage().execute("");
        }
    }

    public void onStart() {

        // Loads only when nothing is shown yet, so returning to this screen keeps the rows and the
        // page already loaded.
        if (dataList == null || dataList.size()==0) {
            new GetVillage().execute("");
        }
        super.onStart();
    }

    /**
     * Shared list the adapter displays; onPostExecute changes it in place and then notifies the
     * adapter.
     */
    List<Map<String, Object>> dataList = new ArrayList<Map<String, Object>>();

    class GetVillage extends AsyncTask<String, Integer, Boolean> {

        protected void onPreExecute() {
            super.onPreExecute();
            // Any dialog still open from an earlier task is closed, so only one is shown.
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            progressDialog = CustomProgressDialog.show(activity, "", "数据加载中,请稍候...", true);
            locked = true;

        }

        protected Boolean doInBackground(String... params) {
            Boolean isOk = false;
            client = new VillageClient();
            try {
                // The page advances before the call and steps back if the call throws.
                pageNo++;
                resInfo = client.getFPCSVillageList(areaCode, fpcsCode, pageNo, pageSize);
                isOk = true;
            } catch (Exception e) {
                isOk = false;
                pageNo--;
                e.printStackTrace();
            }

            return isOk;

        }

        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            try {
                if (result) {
                    // "000" in resCode marks success; any other response shows its resMsg as a
                    // toast and leaves the list unchanged.
                    if (resInfo != null && "000".equals(resInfo.get("resCode"))) {
                        Map<String, Object> dataMap = (Map<String, Object>) resInfo.get("data");
                        List<Map<String, Object>> resultList = (List<Map<String, Object>>) dataMap.get("areaList");
                        if (resultList == null) {
                            resultList = new ArrayList<Map<String, Object>>();
                        }
                        // Example: after a refresh, page 1 arrives with rfsflag 1, so the old rows
                        // are cleared and replaced; a later scroll load arrives with rfsflag 0 and
                        // is appended.
                        if (rfsflag == 1) {
                            dataList.clear();
                        }
                        if (replaceOnLoad) {
                            replaceOnLoad = false;
                            dataList.clear();
                            dataList.addAll(resultList);
                        } else {
                            dataList.addAll(resultList);
                        }
                        // The adapter is created on the first successful load and bound to
                        // dataList; later loads only notify it.
                        if (adapter == null) {
                            adapter = new VillageSearchListAdapter(VillageSearchListActivity.this, dataList);
                            listView.setAdapter(adapter);
                        } else {
                            adapter.notifyDataSetChanged();
                        }
                        // A page shorter than PAGE_SIZE is taken as the last one and removes the
                        // footer, which stops further loads; a full page keeps the footer or
                        // restores it.
                        if (resultList == null || resultList.size() < PAGE_SIZE) {
                            listView.removeFooterView(list_footer);
                        } else {
                            updateViews();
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
                // Runs on success, on an error response and on an exception alike, so the lock is
                // always released and the refresh header and the dialog are always cleared.
                locked = false;
                listView.onRefreshComplete();
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }

            }
        }
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            listView.onRefreshComplete();
        }
    };
}
