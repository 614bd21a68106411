/*
 * Shows a paged, pull-to-refresh list of log entries, loading pages of pageSize rows through
 * LogClient in a DataTask. A load starts from onStart when dataList is empty, when scrolling stops
 * at the bottom, when the footer row is selected, or on pull-down, which resets pageNo and sets
 * rfsflag so the next result replaces the list. The locked flag, set in onPreExecute and cleared
 * in the finally block, stops scroll and footer loads from overlapping. The footer's presence
 * marks that more pages may exist: it is kept after a full page and removed after a short one, and
 * loadRemnantListItem only loads while it is attached. Tapping a row opens LogDetailActivity with
 * that row's map, and the top-right button opens LogReportActivity.
 */
package com.bribetor.jzfp.ui.log;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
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

public class LogAllActivity  extends BaseActivity implements View.OnClickListener {
    public TextView titleText;
    public ImageView menuBtn=null;
    public ImageView searchBtn;
   private LogListAdapter adapter ;
    private PullToRefreshListView listView;
   private LinearLayout list_footer, loading;
    /**
     * Filled on the worker thread by doInBackground and read on the UI thread in onPostExecute.
     */
    private Map<String, Object> resInfo = new HashMap<String, Object>();//服务器返回的结果集
    private LogClient client = null;
    /**
     * True from onPreExecute until the finally block of onPostExecute; scroll and footer loads
     * check it, pull-down does not.
     */
    private boolean locked = false;

    /**
     * Holds the last page loaded; doInBackground requests pageNo + 1 and advances it only when the
     * call returns, so 0 means the next request fetches page 1.
     */
    private int pageNo = 0;

    private int pageSize = 10;
    /**
     * 1 makes the next successful onPostExecute clear dataList before appending; scroll and footer
     * loads set it back to 0.
     */
    private int rfsflag=0;  //刷新标志
    private boolean replaceOnNextLoad = false;
    /**
     * The adapter is built on this same list, so rows are added here and then shown through
     * notifyDataSetChanged.
     */
    List<Map> dataList=new ArrayList<Map>();
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            listView.onRefreshComplete();
        }
    };
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_logalllist);
        activity=this;
        initTopPanel(R.id.topPanel, "日志填报", 0, 2);
        menuBtn = (ImageView) findViewById(R.id.tv_back);
        searchBtn = (ImageView) findViewById(R.id.search);
        searchBtn.setVisibility(View.VISIBLE);
        searchBtn.setImageResource(R.drawable.ic_loginput);
        menuBtn.setOnClickListener(this);
        searchBtn.setOnClickListener(this);
        initLayout();
    }

    public void initLayout(){
        // Inflated without a parent; updateViews and removeFooterView attach and detach it as
        // pages arrive.
        list_footer = (LinearLayout) LayoutInflater.from(activity)
                .inflate(R.layout.list_footer, null);//列表底部的加载条
        loading = (LinearLayout) list_footer.findViewById(R.id.loading);
        listView = (PullToRefreshListView)findViewById(R.id.lv_log);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Fires only once scrolling has stopped with the last position visible, which is
                // the footer row while it is attached.
                if (scrollState == SCROLL_STATE_IDLE && view.getLastVisiblePosition() == (view.getCount() - 1)
                        && !locked ) {
                    loadRemnantListItem();//滑动到底部时加载下一页
                    // Set after execute, but onPostExecute runs later on the UI thread, so that
                    // run still sees 0 and appends.
                    rfsflag=0;
                }
            }
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
            }
        });

        listView.setonRefreshListener(new PullToRefreshListView.OnRefreshListener() {
            public void onRefresh() {
                // Removing and then calling updateViews leaves the footer attached after a
                // refresh, even if an earlier short page had removed it.
                listView.removeFooterView(list_footer);
                updateViews();
                rfsflag=1;//刷新标志
                pageNo=0;//重置页码，请求时递增后从第1页加载
                new DataTask().execute("");
            }
        });
        listView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int position,
                                       long id) {
                if (list_footer == view &&  !locked ) {
                    loadRemnantListItem();//选中底部条时加载下一页
                    rfsflag=0;
                }
            }
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is not a data row, so position p maps to dataList index p - 1; for
                // example, position 3 opens dataList.get(2). Positions past the data, such as the
                // footer, are ignored.
                if (position < 1 || position > dataList.size()) {
                    return;
                }
                Map map=dataList.get(position-1);
                //进入详情
                Intent intent = new Intent(activity, LogDetailActivity.class);
                Bundle bundle = new Bundle();
                SerializableMap myMap=new SerializableMap();
                myMap.setMap(map);//将map数据添加到封装的myMap中
                bundle.putSerializable("map", myMap);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
    }
    private void updateViews() {//更新列表底部条
        // The check stops the same footer from being added twice when several full pages arrive.
        if(listView.getFooterViewsCount()==0){//检查footer
            listView.addFooterView(list_footer);
        }
    }

    private void loadRemnantListItem() {
        // With no footer attached, as after a short last page, bottom scrolls load nothing until a
        // pull-down refresh adds it back.
        if(listView.getFooterViewsCount()!=0){
            loading.setVisibility(View.VISIBLE);
            new DataTask().execute();
        }
    }
    @Override
    public void onStart() {
        // Loads only when the list is empty, so returning from the detail or report screen keeps
        // the rows and page already loaded.
        if((this.dataList==null||this.dataList.size()==0)){
            pageNo=0;
            new DataTask().execute("");
        }
        super.onStart();
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.search://进入日志填报
                Intent intent = new Intent(activity, LogReportActivity.class);
                startActivity(intent);
                break;
            default:
                break;
        }
    }
    /**
     * 非UI线程对象，实现数据的请求获取
     * 内部类，实现非UI线程返回数据，并刷新列表的显示
     */
    class DataTask extends AsyncTask<String, Integer, Boolean> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // progressDialog holds a single dialog, so any one still showing is dismissed before a
            // new one replaces it.
            if(progressDialog!=null){
                progressDialog.dismiss();
            }
            progressDialog = CustomProgressDialog.show(activity, "", "数据加载中,请稍候...", true);
            locked = true;
        }

        @Override
        protected Boolean doInBackground(String... params) {
            boolean b = true;
            client = new LogClient();
            try {
                // Advanced only after the request returns, so a failed page is retried on the
                // next scroll load rather than skipped.
                int nextPage = pageNo + 1;
                resInfo = client.getLogList(nextPage,pageSize);//获取日志列表
                pageNo = nextPage;
            } catch (Exception e) {
                e.printStackTrace();
                b = false;
            }
            return b;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            try {
                if(result){
                    // A normal return alone is not success; the reply's resCode must equal "000".
                    if(resInfo!=null&&"000".equals(resInfo.get("resCode"))){
                        Map<String, Object>  resultData= (Map<String, Object> ) resInfo.get("data");
                        if (resultData!=null&&resultData.size() > 0) {
                            // The page's rows are the list stored under "pager" inside "data".
                            List<Map<String, String>> resultList = (List<Map<String, String>>) resultData.get("pager");
                            if(rfsflag==1){ //下拉刷新时清空旧数据
                                dataList.clear();
                            }
                            if (replaceOnNextLoad) {
                                replaceOnNextLoad = false;
                                dataList.clear();
                                dataList.addAll(resultList);
                            } else {
                                dataList.addAll(resultList);
                            }
                            // Created once, on the first successful page, and bound to dataList;
                            // later pages only notify it.
                            if(adapter==null){
                                adapter = new LogListAdapter(activity, dataList);
                                listView.setAdapter(adapter);
                            } else {
                                adapter.notifyDataSetChanged();
                            }
                            // A page of PAGE_SIZE rows or more keeps the footer so scrolling can
                            // fetch the next page. A shorter page removes it, which ends scroll
                            // loading; for example, a 10-row limit with 7 rows returned removes
                            // the footer.
                            if (resultList != null && resultList.size() >= PAGE_SIZE) {//满页时显示底部加载条
                                updateViews();
                            } else {
                                listView.removeFooterView(list_footer);
                            }
                        } else {
                           // An empty "data" map leaves the list and the footer unchanged.
                           showToast("暂无数据!");
                        }
                    } else if (resInfo!=null&&resInfo.get("resMsg")!=null&&resInfo.get("resMsg")!=null) {//获取数据失败
                        Toast.makeText(activity, resInfo.get("resMsg").toString(), Toast.LENGTH_SHORT).show();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }finally{
                locked = false;
                listView.onRefreshComplete();
                if(progressDialog!=null){
                    progressDialog.dismiss();
                }
            }
        }
    }
}
