/*
 * Shows a paged, pull-to-refresh list of household records fetched through SysClient, using filter
 * values passed in the launching Intent. onCreate reads those extras, picks the title from
 * searchType and the "from" extra, wires the views and starts AsyGetList for the first page. Each
 * AsyGetList run advances pageNo, calls one of two client queries chosen by searchType, and then
 * merges the rows into dataList, which the adapter shares. rfsflag decides whether the list is
 * cleared before the merge. locked stops scroll and selection triggers from starting a second load
 * while one runs, and the footer's presence marks whether more pages may exist.
 */
package com.bribetor.jzfp.ui.household;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bribetor.jzfp.adapter.HouseHoldListAdapter;
import com.bribetor.jzfp.client.sys.SysClient;
import com.bribetor.jzfp.lxx.R;
import com.bribetor.jzfp.ui.BaseActivity;
import com.bribetor.jzfp.utils.Cache;
import com.bribetor.jzfp.utils.StringHelper;
import com.bribetor.jzfp.view.CustomProgressDialog;
import com.bribetor.jzfp.view.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

/**
 * 贫困户查询结果列表
 *
 * @className：HouseholdListActivity
 */
public class HouseholdListActivity extends BaseActivity {
    private LayoutInflater mInflater;
    private PullToRefreshListView listContainer;// 显示listview控件
    private List<Map<String, Object>> temp = new ArrayList<Map<String, Object>>();
    private SysClient sysClient = new SysClient();// 接口调用Client
    private String selected_areaCode;
    private String selected_areaName;
    private String selected_type;
    private String selected_measure_id;
    private String selected_personName;
    /**
     * The one list the adapter holds; it is only cleared and refilled in place, so the adapter's
     * reference to it stays valid.
     */
    private List<Map<String, Object>> dataList = new ArrayList<Map<String, Object>>();
    /**
     * Rows of the most recently loaded page only, kept so the footer check can compare its size.
     */
    private List<Map<String, Object>> resultList = new ArrayList<Map<String, Object>>();
    /**
     * Set to 1 by pull-to-refresh and by the search dialog, and to 0 by the load-more triggers;
     * onPostExecute reads it to decide whether to clear dataList first.
     */
    private int rfsflag = 0;// 是否刷新listview，1:刷新，0：不刷新
    private HouseHoldListAdapter adapter;
    private ProgressBar footProcess;
    private TextView footText;
    private LinearLayout list_footer;
    /**
     * True from onPreExecute until the finally block in onPostExecute; only the scroll and
     * footer-selection triggers check it, while refresh and the search dialog start a load
     * regardless.
     */
    private boolean locked = false;
    private boolean replaceFlag = false;
    /**
     * Page last requested. It is incremented before each request and decremented on failure, so
     * after page 3 fails it is back at 2 and the next load asks for page 3 again.
     */
    private int pageNo = 0;
    private int pageSize = 15;
    private LinearLayout loading;
    private TextView areaNameView;
    private Button mSearchBtn;
    private String selected_houseCode;
    private TextView titleHuTV;
    private String state = "";
    private String way = "";
    private String selected_zpyy;
    private String selected_fpzt;
    private String year;
    private String group_id;
    private String channelId;
    private String typeId;
    private Map<String, Object> resMap;
    private String allFamily;
    private String allMember;
    /**
     * Holds the running instance from onCreate until onDestroy.
     */
    public static HouseholdListActivity listActivity;
    /**
     * A searchType of "160105" selects the measure query and its title; any other value uses the
     * key query.
     */
    private String mSearchType="",mFrom;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must run before setContentView, because Android rejects window features requested after
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.household_list_activity);
        listActivity = this;

        // 初始化progressDialog信息，展示数据加载
        if (progressDialog != null) {
            // Any dialog already on screen is dismissed first, so only one progress dialog is
            // open; onPostExecute dismisses the new one after every load.
            progressDialog.dismiss();
        }
        activity = this;
        progressDialog = CustomProgressDialog.show(activity, "", "数据加载中,请稍候...",
                true);

        // 解析从上一Activity获取的参数
        Intent intent = getIntent();
        mFrom=intent.getStringExtra("from");
        allFamily=intent.getStringExtra("allFamily");
        allMember=intent.getStringExtra("allMember");
        intent.putExtra("allFamily",allFamily);
        intent.putExtra("allMember",allMember);
        // The Intent must carry extras and a non-null searchType, since getString is called on the
        // bundle and equals on mSearchType here and in AsyGetList.
        Bundle bundle = intent.getExtras();
        selected_areaCode = bundle.getString("areaCode");
        selected_areaName = bundle.getString("areaName");
        selected_type = bundle.getString("type");
        selected_houseCode = bundle.getString("houseCode");
        selected_personName = bundle.getString("personName");
        selected_measure_id = bundle.getString("fpMeasureId");
        group_id = bundle.getString("groupId");
        mSearchType = bundle.getString("searchType");
        state = bundle.getString("state");
        way = bundle.getString("way");
        selected_zpyy = bundle.getString("mainReason");
        selected_fpzt = bundle.getString("rePoorState");
        year = bundle.getString("year");
        // 绘制topPanel
        if(mSearchType.equals("160105")){
            initTopPanel(R.id.topPanel, "贫困户措施查询结果", 0, 2);
        }else{
            // Only when "from" is "fpdx" is the top panel's search button made visible with its
            // own icon.
            if(StringHelper.isNotBlank(mFrom)&&mFrom.equals("fpdx"))
            {
                initTopPanel(R.id.topPanel, "贫困户查询结果", 1, 2);
                topPanel_.searchBtn.setImageResource(R.drawable.village_search_btn);
                topPanel_.searchBtn.setVisibility(View.VISIBLE);
            }else{
                initTopPanel(R.id.topPanel, "贫困户查询结果", 0, 2);
            }

        }
        // The listener is attached in every branch and opens the name search dialog.
        topPanel_.searchBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTextInputDialAlert();
            }
        });
        // 初始化加载数据控件
        initView();

        // 首次查询第一页数据
        if (dataList == null || dataList.size() == 0) {
            new AsyGetList().execute("");
        }
    }

    /**
     * 异步加载显示数据
     *
     * @className：AsyGetList
     */
    private class AsyGetList extends
            AsyncTask<String, Integer, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            locked = true;
        }

        // 后台运行的子线程
        @Override
        protected String doInBackground(String... params) {
            // "001" means the client call threw and "000" means it returned; whether the server
            // accepted the query is checked separately through resMap's own resCode.
            String resCode = "001";
            try {
                pageNo++;
                // A new local client is used for each request, shadowing the field.
                SysClient sysClient = new SysClient();
                if (mSearchType.equals("160105")) {
                    // 调用获取数据接口
                    resMap = sysClient.getHouseListByMeasure(
                            selected_areaCode, selected_measure_id,pageNo,pageSize);
                }
                else {
                    resMap = sysClient.getHouseListByKey(selected_areaCode, selected_type, group_id,selected_houseCode, selected_personName,
                            state, way, selected_zpyy,selected_fpzt,year,pageNo,pageSize);
                }

                resCode = "000";
            } catch (Exception e) {
                e.printStackTrace();
                // Undoes the increment so the same page is requested next time.
                pageNo--;
            }
            return resCode;
        }

        // onPostExecute方法用于在执行完后台任务后更新UI
        @Override
        protected void onPostExecute(String result) {

            super.onPostExecute(result);
            try {
                // When the call threw, only the finally block and the dialog dismissal run.
                if (result.equals("000")) {
                    Map<String, Object> data;
                    if (resMap != null
                            && "000".equals(resMap.get("resCode"))) {

                        // The two queries return different shapes: the measure query puts the row
                        // list directly under "data", while the key query wraps it in a map
                        // holding "houseInfoList" and "totalRow".
                        if (mSearchType.equals("160105")) {
                            resultList = (List<Map<String, Object>>) resMap.get("data");
                        } else {
                            data = (Map<String, Object>) resMap.get("data");
                            resultList = (List<Map<String, Object>>) data
                                    .get("houseInfoList");
                            // For "fpdx" the count is left out because titleHuTV already shows
                            // overall totals.
                            if(StringHelper.isNotBlank(mFrom)&&mFrom.equals("fpdx")){
                                // 不显示住户数
                                areaNameView.setText(selected_areaName
                                        );
                            }else{
                                // With areaName "X" and totalRow 42 this shows "X  共42户符合条件".
                                areaNameView.setText(selected_areaName
                                        + "  共" + data.get("totalRow")
                                        + "户符合条件");
                            }

                        }

                        // 判断是否重新刷新数据
                        if (rfsflag == 1) {
                            dataList.clear();
                        }
                        // A null page leaves dataList unchanged, though the adapter is still
                        // notified below.
                        if (resultList != null) {
                            if (replaceFlag) {
                                replaceFlag = false;
                                dataList.clear();
                                dataList.addAll(resultList);
                            } else {
                                dataList.addAll(resultList);
                            }

                        }
                        // 定义适配器
                        if (adapter == null) {
                            adapter = new HouseHoldListAdapter(
                                    HouseholdListActivity.this.activity, dataList);

                            listContainer.setAdapter(adapter);
                        } else {
                            adapter.notifyDataSetChanged();
                        }
                        /**
                         * 不足一页数据时移除上拉加载框
                         */
                        if(resultList != null && resultList.size()>=PAGE_SIZE) {
                            updateViews();
                        }
                        else {
                            listContainer.removeFooterView(list_footer);
                        }
                    } else {
                        // The server rejected the query, so the page counter is rolled back and
                        // its message, if any, is shown.
                        pageNo--;
                        if (resMap != null && resMap.get("resMsg") != null) {
                            showToast(resMap.get("resMsg").toString());
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Runs even when the merge throws, so the lock is always released and the refresh
                // animation always ends.
                locked = false;
                listContainer.onRefreshComplete();
            }

            if (progressDialog != null) { // 加载完数据后，关闭进度条
                progressDialog.dismiss();
            }

        }
    }

    /**
     * 初始化加载数据控件
     */
    private void initView() {
        // 初始化Cache数据
        if (Cache.USER_ID == null || Cache.USER_ID.equals("")) {
            // The cache is reloaded before Cache.USER_AREA_CODE is read below.
            loadCache();
        }
        // With no area name passed in, the user's own area name is shown.
        if (StringUtils.isBlank(selected_areaName)) {
            // 默认使用用户所在地区名称
            selected_areaName = StringHelper
                    .convertToString(Cache.USER_AREA_CODE.get("areaName"));
        }
        areaNameView = (TextView) activity.findViewById(R.id.areaNameView);
        areaNameView.setText(selected_areaName);
        mSearchBtn = (Button) activity.findViewById(R.id.searchIconView);
        titleHuTV = (TextView) activity.findViewById(R.id.titleHu_tv);
        // Any non-blank "from" hides the area search button.
        if(StringHelper.isNotBlank(mFrom)){
            //隐藏search按钮
            mSearchBtn.setVisibility(View.GONE);
            if(mFrom.equals("fpdx")) {
                // allFamily and allMember must be non-null here, because their lengths set the
                // span ranges. With "120" and "350" the text is "全部120户/350人" (11 chars): the
                // family span covers 2..5 and the member span covers 7..10, just before the final
                // "人".
                StringBuffer sb = new StringBuffer();
                sb.append("全部").append(allFamily).append("户/").append(allMember).append("人");
                String areaInfo = sb.toString();
                Spannable rankSpan = new SpannableString(areaInfo);
                rankSpan.setSpan(new RelativeSizeSpan(1.2f), 2, allFamily.length() + 2,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); // 户数放大显示
                rankSpan.setSpan(new RelativeSizeSpan(1.2f), areaInfo.length() - allMember.length() - 1,
                        areaInfo.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); // 人数放大显示
                rankSpan.setSpan(new StyleSpan(Typeface.BOLD), 2, allFamily.length() + 2,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                rankSpan.setSpan(new StyleSpan(Typeface.BOLD), areaInfo.length() - allMember.length() - 1,
                        areaInfo.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                titleHuTV.setText(rankSpan);
                titleHuTV.setVisibility(View.VISIBLE);
            }
        }
        // Closes this screen; this only matters when no "from" extra hid the button.
        mSearchBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The footer is inflated once and then added or removed as the paging state changes.
        list_footer = (LinearLayout) LayoutInflater.from(this).inflate(
                R.layout.list_footer, null);
        loading = (LinearLayout) list_footer.findViewById(R.id.loading);

        listContainer = (PullToRefreshListView) activity
                .findViewById(R.id.listView);

        listContainer.setOnScrollListener(new AbsListView.OnScrollListener() {
            // 滚动时一直回调，直到停止滚动时才停止回调。单击时回调一次。
            public void onScroll(AbsListView arg0, int firstVisibleItem,
                                 int arg2, int arg3) {
            }

            // 滚动状态变化时回调
            // scrollState有三种状态，分别是SCROLL_STATE_IDLE（空闲状态）、
            // SCROLL_STATE_TOUCH_SCROLL（触摸后滚动）和SCROLL_STATE_FLING（滑翔状态）
            public void onScrollStateChanged(AbsListView view, int scrollState) {

                // Loads the next page when scrolling stops with the last row visible; getCount
                // includes header and footer views.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
                        && view.getLastVisiblePosition() == view.getCount() - 1) {

                    if (!locked) {
                        loadRemnantListItem();
                        // Setting this after execute still works, because onPostExecute runs later
                        // on this same UI thread.
                        rfsflag = 0;
                    }
                }
            }
        });

        listContainer.setonRefreshListener(new PullToRefreshListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // 下拉刷新时从第一页重新加载
                listContainer.removeFooterView(list_footer);
                updateViews();
                rfsflag = 1;
                pageNo = 0;
                // 加载数据操作
                new AsyGetList().execute("");


            }
        });

        /** 选中底部加载项时加载下一页 */
        listContainer.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> arg0, View arg1,
                                       int arg2, long arg3) {

                // Selecting the footer, for example with a keyboard, also loads the next page.
                if (list_footer == arg1) {
                    if (!locked) {
                        loadRemnantListItem();
                        rfsflag = 0;
                    }
                }
            }

            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });
        /** 监听listView的条目单击事件 */
        listContainer.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> arg0, View arg1,
                                    int position, long id) {
            }
        });
    }

    /**
     * Opens a dialog that filters by head-of-household name and reloads from page 1. The dialog is
     * shown before its window content is replaced, so the dialog's own content setup does not
     * overwrite the custom layout.
     */
    private void showTextInputDialAlert() {
        final AlertDialog dlg = new AlertDialog.Builder(this).create();
        dlg.show();
        Window window = dlg.getWindow();
        window.setContentView(R.layout.textinput_dialog_view);
        window.setLayout(getEqumentWidth(this),
                getEqumentHeight(this));

        final EditText inputView = (EditText) window
                .findViewById(R.id.textInputView);
        // Prefills the field when a name filter is already active.
        if(!StringHelper.convertToString(selected_personName).equals("")) {
            inputView.setText(selected_personName);
        }
        inputView.setHint("请输入户主姓名");

        Button btn = (Button) window.findViewById(R.id.closeBtn);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dlg.cancel();
            }
        });

        Button saveBtn = (Button) window.findViewById(R.id.saveBtn);
        saveBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dlg.cancel();
                // A non-blank name starts a fresh search from page 1 and hides the totals header.
                // A blank input clears the name filter and also starts a fresh search from page 1.
                if(!StringHelper.isBlank(inputView.getText().toString())) {
                    selected_personName=String.valueOf(inputView.getText()).trim();
                    rfsflag = 1;
                    pageNo = 0;
                    titleHuTV.setVisibility(View.GONE);
                }else{
                    selected_personName="";
                    rfsflag = 1;
                    pageNo = 0;
                    inputView.setText("");
                    titleHuTV.setVisibility(View.VISIBLE);
                }

                // 加载数据操作
                new AsyGetList().execute("");

            }
        });
        // 允许对话框中的输入框获取焦点并弹出软键盘
        dlg.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        dlg.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
    }
    /**
     * Stores a location on the first row whose PK_ID equals id; longitude goes in POSTIONX and
     * latitude in POSTIONY. Every row checked before the match must have a PK_ID, since equals is
     * called on it.
     */
    public void getIdTolocation(String id,double latitude,double longitude,String location){
        for(int i=0;i<dataList.size();i++){
            if(dataList.get(i).get("PK_ID").equals(id)){
                dataList.get(i).put("POSTIONX",longitude);
                dataList.get(i).put("POSTIONY",latitude);
                dataList.get(i).put("POSTIONADDRESS",location);
                break;
            }
        }
        if (adapter != null) {
            // Redraws the list so the updated row shows its new values.
            adapter.notifyDataSetChanged();
        }
    }
    /**
     * Adds the footer only when none is attached, so repeated calls never add a second one.
     */
    private void updateViews()
    {
        if(listContainer.getFooterViewsCount() == 0)
        {
            listContainer.addFooterView(list_footer);
        }
    }
    /**
     * Loads the next page only while the footer is attached, since its absence marks the last
     * page; the footer's loading view is shown first.
     */
    private void loadRemnantListItem()
    {
        if(listContainer.getFooterViewsCount() != 0 )
        {
            loading.setVisibility(View.VISIBLE);
            new AsyGetList().execute("");
        }
    }

    /**
     * Any message sent to this handler ends the pull-to-refresh animation.
     */
    private Handler handler = new Handler()
    {
        public void handleMessage(Message paramAnonymousMessage)
        {
            HouseholdListActivity.this.listContainer.onRefreshComplete();
        }
    };

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * 启动本页面并传入查询条件
     */
    public static void invoke(Activity activity, String areaCode,
                              String areaName, String type,String houseCode, String personName, String fpMeasureId, String groupId, String searchType, String state, String way,String zpyy,String fpzt,String year)
    {
        Intent intent = new Intent(activity, HouseholdListActivity.class);
        intent.putExtra("areaCode", areaCode);
        intent.putExtra("areaName", areaName);
        intent.putExtra("fpMeasureId",fpMeasureId);
        intent.putExtra("groupId",groupId);
        intent.putExtra("searchType",searchType);
        intent.putExtra("type", type);
        intent.putExtra("houseCode",houseCode);
        intent.putExtra("personName",personName);
        intent.putExtra("state", state);
        intent.putExtra("way", way);
        intent.putExtra("mainReason", zpyy);
        intent.putExtra("rePoorState", fpzt);
        intent.putExtra("year", year);
        activity.startActivity(intent);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the static reference so it does not outlive the destroyed activity.
        listActivity = null;
    }


}
