/*
 * Lets the user drill down through areas for a single year. A horizontal breadcrumb bar starts
 * with the cached user area, and a list below it shows the current area's child areas. Tapping a
 * non-village child adds it to the breadcrumb and reloads. Tapping a village opens
 * HouseholdListActivity. Tapping a crumb, the back button or the back key trims the breadcrumb and
 * reloads that level. Each load runs AsyGetList, which fetches the year's totals and then chains
 * AsyGetChildList for the child rows. The two tasks share mAreaCode and the inherited resMap and
 * progressDialog, and the dialog opened by the first task is closed by the second or, on failure,
 * by the first.
 */
package com.bribetor.jzfp.ui.fpdx;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.TextView;

import com.bribetor.jzfp.adapter.FpdxListAdapter;
import com.bribetor.jzfp.adapter.HorizontalListViewAdapter;
import com.bribetor.jzfp.client.family.FamilyClient;
import com.bribetor.jzfp.lxx.R;
import com.bribetor.jzfp.ui.BaseActivity;
import com.bribetor.jzfp.ui.household.HouseholdListActivity;
import com.bribetor.jzfp.ui.household.HouseholdSearchActivity;
import com.bribetor.jzfp.ui.sys.IndividualCenterActivity;
import com.bribetor.jzfp.ui.sys.ScanActivity;
import com.bribetor.jzfp.ui.sys.SettingActivity;
import com.bribetor.jzfp.utils.Cache;
import com.bribetor.jzfp.utils.HorizontalListView.HorizontalListView;
import com.bribetor.jzfp.utils.StringHelper;
import com.bribetor.jzfp.view.CustomProgressDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FpdxListActivity extends BaseActivity{
    private HorizontalListView horizontalListView;//区域列表渲染
    private ListView mPulltoRefreshListView;
    private HorizontalListViewAdapter hListViewAdapter;// 区域列表适配器
    private FpdxListAdapter mAdapter;  //家庭信息列表适配器
    /**
     * These are the breadcrumb entries, keyed by "areaCode" and "areaName". The last entry is
     * always the area currently being shown.
     */
    private List<Map<String,Object>> hUserAreaList = new ArrayList<Map<String,Object>>();// 横向显示用户层级区域
    /**
     * These are the child-area rows from the last successful AsyGetChildList. List clicks index
     * into this field, so it must stay the same list the adapter was given.
     */
    private List<Map<String,Object>> resultList = new ArrayList<Map<String,Object>>();
    private TextView mAreaInfoTV;
    private String mAreaCode;
    private String mAreaName;
    /**
     * mPoorType is not read anywhere in this class.
     */
    private String mPoorType = "P";
    private String year;
    private String isNew;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.family_fpdx_list);
        activity = this;
        Bundle bundle = getIntent().getExtras();
        if (bundle != null && !bundle.equals("")) {
            // If the extras lack "year", year stays null, and both the title and the requests
            // receive that null (the title shows "扶贫对象-null").
            year = bundle.getString("year");
            isNew = bundle.getString("isNew");
        }
        init();
    }
    /**
     * @Title: init
     * @Description: 初始化组件
     * @return: void
     */
    private void init() {
        initTopPanel(R.id.topPanel, "扶贫对象-"+year, 1,2);
        // This is set up after initTopPanel so the search icon and its click action are the last
        // ones applied; the button opens the household search for the same year.
        topPanel_.searchBtn.setImageResource(R.drawable.village_search_btn_white);
        topPanel_.searchBtn.setVisibility(View.VISIBLE);
        topPanel_.searchBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, HouseholdSearchActivity.class);
                intent.putExtra("searchType", "");
                intent.putExtra("year", year);
                startActivity(intent);
            }
        });

        // 当前用户区域编号
        mAreaCode = Cache.USER_AREA_CODE.get("areaCode").toString();

        // 横向显示用户层级区域初始化
        hUserAreaList.add(Cache.USER_AREA_CODE);
        mAreaInfoTV = (TextView)findViewById(R.id.fpdx_all_tv);
        mAreaInfoTV.setTypeface(customFont);

        horizontalListView = (HorizontalListView) findViewById(R.id.horizontallistview);
        hListViewAdapter = new HorizontalListViewAdapter(activity, hUserAreaList);
        horizontalListView.setAdapter(hListViewAdapter);
        horizontalListView.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                // The code is read before trimming, so the tapped crumb becomes the current area.
                // For example, tapping index 1 of three crumbs keeps indexes 0 and 1 and reloads
                // index 1's area.
                mAreaCode = hUserAreaList.get(pos).get("areaCode").toString();

                dispHorizontal(pos);
                hListViewAdapter.notifyDataSetChanged();

                // 判断只能点击到村级别
                if (StringHelper.isNotBlank(mAreaCode) && 11 < mAreaCode.length()) {
                    if (mAreaCode.endsWith("0000000000")
                            || mAreaCode.endsWith("00000000")
                            || mAreaCode.endsWith("000000")
                            || mAreaCode.endsWith("000")) {
                        new AsyGetList().execute();
                    }
                }
            }
        });
        mPulltoRefreshListView = (ListView) findViewById(R.id.listView);
        //行政区域点击项点击事件
        mPulltoRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // mAreaCode is set before either branch, because AsyGetList reads this field in
                // the background when it loads the child level.
                mAreaCode = resultList.get(position).get("AREA_CODE").toString();
                mAreaName = resultList.get(position).get("AREA_NAME").toString();
                // String.valueOf turns a missing count into the text "null", which is passed on as
                // is.
                String ALL_FAMILY = String.valueOf(resultList.get(position).get("ALL_FAMILY"));
                String ALL_MEMBER = String.valueOf(resultList.get(position).get("ALL_MEMBER"));
                // 判断只能点击到村级别
                if (StringHelper.isNotBlank(mAreaCode) && 11 < mAreaCode.length()) {
                    // A code ending in none of the zero suffixes is treated as a village and opens
                    // the household list. A code ending in "000" instead becomes a new breadcrumb
                    // and is loaded in place. Codes of 11 characters or fewer do nothing.
                    if(!mAreaCode.endsWith("0000000000")
                            && !mAreaCode.endsWith("00000000")
                            && !mAreaCode.endsWith("000000")
                            && !mAreaCode.endsWith("000")) {
                        //进入户信息列表界面
                        Intent intent = new Intent(activity, HouseholdListActivity.class);
                        intent.putExtra("areaCode", mAreaCode);
                        intent.putExtra("areaName", mAreaName);
                        intent.putExtra("from", "fpdx");
                        intent.putExtra("fpMeasureId", "");
                        intent.putExtra("searchType", "");
                        intent.putExtra("type", "");
                        intent.putExtra("houseCode", "");
                        intent.putExtra("personName", "");
                        intent.putExtra("state", "");
                        intent.putExtra("way", "");
                        intent.putExtra("allFamily", ALL_FAMILY);
                        intent.putExtra("allMember", ALL_MEMBER);
                        intent.putExtra("year", year);
                        startActivity(intent);
                    }else{
                        // The crumb is added from the same row before the reload, so after the
                        // load the last breadcrumb matches mAreaCode.
                        addToHorizontal(position);
                        new AsyGetList().execute();
                        hListViewAdapter.notifyDataSetChanged();
                    }
                }
            }
        });

        new AsyGetList().execute();
    }

    // 横向导航条处理
    private void dispHorizontal(int position) {
        // Marks entries up to position with "del"="f" and those after it with "t", then removes
        // the "t" entries. For example, with four crumbs and position 1, indexes 2 and 3 are
        // removed and two remain.
        if (hUserAreaList != null && 0 < hUserAreaList.size()) {
            for (int i = 0; i < hUserAreaList.size(); i++) {
                if(i <= position){
                    hUserAreaList.get(i).put("del", "f");
                }else{
                    hUserAreaList.get(i).put("del", "t");
                }
            }

            List<Map<String,Object>> tempList = new ArrayList<Map<String,Object>>();
            for (Map<String,Object> dbMap : hUserAreaList) {
                if(dbMap.get("del").equals("t")){
                    tempList.add(dbMap);
                }
            }
            hUserAreaList.removeAll(tempList);
        }
    }

    @SuppressWarnings("unchecked")
	private void addToHorizontal(int pos) {
        // The entry is built with the same "areaName" and "areaCode" keys as the cached user-area
        // map, because the breadcrumb click and back handlers read "areaCode".
        Map<String,Object> map = new HashMap();
        map.put("areaName", resultList.get(pos).get("AREA_NAME"));
        map.put("areaCode",resultList.get(pos).get("AREA_CODE"));
        hUserAreaList.add(map);
    }

    /**
     * @Title: initTopPanelButtons
     * @Description: 顶部按钮个性化设置
     * @param rightType
     * @param leftType
     * @return: void
     */
    @Override
    public void initTopPanelButtons(int rightType, int leftType) {

        // leftType picks the left button: 0 or an unknown value hides it, 1 opens the personal
        // center, and 2 acts as a back button that walks up the breadcrumb.
        switch (leftType){
            case 0://无按钮
                topPanel_.menuBtn.setVisibility(View.GONE);

                break;
            case 1://个人中心按钮
                topPanel_.menuBtn.setImageResource(R.drawable.top_panel_user);
                topPanel_.menuBtn.setVisibility(View.VISIBLE);
                topPanel_.menuBtn.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, IndividualCenterActivity.class);
                        startActivity(intent);
                    }
                });
                break;
            case 2:// 返回
                topPanel_.menuBtn.setImageResource(R.drawable.top_panel_back);
                topPanel_.menuBtn.setVisibility(View.VISIBLE);
                topPanel_.menuBtn.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 去掉一层，返回到前一层
                        if(hUserAreaList != null && 1 < hUserAreaList.size()){
                            List<Map<String,Object>> tempList = new ArrayList<Map<String,Object>>();
                            tempList.add(hUserAreaList.get(hUserAreaList.size() -1 ));
                            hUserAreaList.removeAll(tempList);
                            hListViewAdapter.notifyDataSetChanged();

                            mAreaCode = hUserAreaList.get(hUserAreaList.size() -1  ).get("areaCode").toString();

                            new AsyGetList().execute();
                        }else{
                            finish();
                        }
                    }
                });
                break;
            default://无按钮
                topPanel_.menuBtn.setVisibility(View.GONE);
        }

        // rightType picks the right button: 0 or an unknown value hides it, 1 opens settings, and
        // 6 opens the scanner.
        switch (rightType){
            case 0://无按钮
                topPanel_.searchBtn.setVisibility(View.GONE);
                break;
            case 1://设置按钮
                topPanel_.searchBtn.setVisibility(View.VISIBLE);
                topPanel_.searchBtn.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(activity, SettingActivity.class);
                        startActivity(intent);
                    }
                });
                break;
            case 2:

                topPanel_.searchBtn.setVisibility(View.VISIBLE);
                topPanel_.searchBtn.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });
                break;
            case 3:

                topPanel_.searchBtn.setVisibility(View.VISIBLE);
                topPanel_.searchBtn.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });
                break;
            case 6://扫码按钮
                topPanel_.searchBtn.setImageResource(R.drawable.icon_scan);
                topPanel_.searchBtn.setVisibility(View.VISIBLE);
                topPanel_.searchBtn.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(activity, ScanActivity.class);
                        startActivity(intent);
                    }
                });
                break;
            default://无
                topPanel_.searchBtn.setVisibility(View.GONE);
                break;
        }
    }
    /**
     * @Title: onBackPressed
     * @Description: 回退键作为区域导航条返回上一层
     * @see android.app.Activity#onBackPressed()
     * @return: void
     */
    @Override
    public void onBackPressed() {
        // 去掉一层，返回到前一层
        if(hUserAreaList != null && 1 < hUserAreaList.size()){
            List<Map<String,Object>> tempList = new ArrayList<Map<String,Object>>();
            tempList.add(hUserAreaList.get(hUserAreaList.size() -1 ));
            hUserAreaList.removeAll(tempList);
            hListViewAdapter.notifyDataSetChanged();

            mAreaCode = hUserAreaList.get(hUserAreaList.size() -1  ).get("areaCode").toString();

            new AsyGetList().execute();
        }else{
            finish();
        }
    }

    //异步请求家庭信息列表
    private class AsyGetList extends AsyncTask<String, Integer, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = CustomProgressDialog.show(FpdxListActivity.this, "", "数据加载中,请稍候...", true);
        }
        @Override
        protected String doInBackground(String... params) {
            // The status stays "001" unless getFpdxList returns without throwing. Only "000" lets
            // onPostExecute read the response and chain the child-list load.
            String status = "001";
            try {
                FamilyClient familyClient = new FamilyClient();

                resMap = familyClient.getFpdxList(mAreaCode,year);

                status = "000";
            } catch (Exception e) {
                e.printStackTrace();
            }
            return status;
        }
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                // 返回结果成功
                if (result.equals("000") ) {
                    // 返回结果不为空
                    if (resMap != null && "000".equals(resMap.get("resCode"))) {
                        // Looks for the row whose YEAR, compared as text, equals year. If no row
                        // matches, or the list is empty, dataMap stays empty and both counts
                        // become "null".
                        List<Map<String,Object>> dataList = (List<Map<String,Object>>) resMap.get("data");
                        Map<String,Object> dataMap = new HashMap<String, Object>();
                        if(dataList != null && dataList.size() > 0 ){
                            for (int i = 0; i < dataList.size(); i++) {
                                if(dataList.get(i).get("YEAR") != null){
                                    String yr = "" + dataList.get(i).get("YEAR");
                                    if(yr.equals(""+year)){
                                        dataMap = dataList.get(i);
                                        break;
                                    }
                                }
                            }
                        }
                        String ALL_FAMILY = String.valueOf(dataMap.get("ALL_FAMILY"));
                        String ALL_MEMBER = String.valueOf(dataMap.get("ALL_MEMBER"));

                        // The text is "全部" + family count + "户/" + member count + "人". For
                        // example, with counts 12 and 35 it is "全部12户/35人", which has length 9.
                        // The family span then covers 2 to 4 ("12"), and the member span covers
                        // 9-2-1=6 to 8 ("35").
                        StringBuffer sb = new StringBuffer();
                        sb.append("全部"+ALL_FAMILY+"户/").append(ALL_MEMBER+"人");
                        String areaInfo = sb.toString();
                        Spannable allSpan = new SpannableString(areaInfo);
                        allSpan.setSpan(new RelativeSizeSpan(1.2f), 2, 2+ALL_FAMILY.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        allSpan.setSpan(new RelativeSizeSpan(1.2f), areaInfo.length()-ALL_MEMBER.length()-1, areaInfo.length()-1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        allSpan.setSpan(new StyleSpan(Typeface.BOLD), 2, 2+ALL_FAMILY.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        allSpan.setSpan(new StyleSpan(Typeface.BOLD), areaInfo.length()-ALL_MEMBER.length()-1, areaInfo.length()-1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        mAreaInfoTV.setText(allSpan);
                    } else {
                        if(resMap != null && resMap.get("resMsg") != null){
                            showToast(resMap.get("resMsg").toString());
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }finally{
                // The chain depends only on the request succeeding, not on resCode, so the child
                // rows still load when the totals come back with an error code. On failure no
                // second task runs, so the dialog is closed here.
                if(result.equals("000")){
                    //该地区下孩子节点信息
                    new AsyGetChildList().execute("");
                }else{
                    if(progressDialog != null){
                        progressDialog.dismiss();
                    }
                }
            }
        }
    }

    //异步请求家庭列表该地区下孩子节点信息(其中包括户或者人)
    private class AsyGetChildList extends AsyncTask<String, Integer, String> {
        @Override
        protected void onPreExecute() {
            // No dialog is opened here, because this task always runs after AsyGetList, which left
            // its dialog open for this task to close.
            super.onPreExecute();
        }
        @Override
        protected String doInBackground(String... params) {
            String status = "001";
            try {
                FamilyClient familyClient = new FamilyClient();
                // This overwrites the shared resMap. That is only fine because AsyGetList's
                // onPostExecute has already finished reading it before starting this task.
                resMap = familyClient.getFpdxChildList(mAreaCode,year);
                status = "000";
            } catch (Exception e) {
                e.printStackTrace();
            }
            return status;
        }
        @SuppressWarnings("unchecked")
		@Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                // 返回结果成功
                if (result.equals("000") ) {
                    // 返回结果不为空
                    if (resMap != null && "000".equals(resMap.get("resCode"))) {
                        // 清空已有数据
                        if(resultList != null && 0 < resultList.size()){
                            // Clearing empties the list that the current adapter still holds, and
                            // the field is then pointed at the new response list, which gets a
                            // fresh adapter.
                            resultList.clear();
                        }
                        resultList = (List<Map<String,Object>>) resMap.get("data");

                        mAdapter = new FpdxListAdapter(activity, resultList,isNew);
                        mPulltoRefreshListView.setAdapter(mAdapter);
                    } else {
                        if(resMap != null && resMap.get("resMsg") != null){
                            showToast(resMap.get("resMsg").toString());
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // The dialog is dismissed on every outcome, which ends the loading state that
                // AsyGetList started.
                if(progressDialog != null){
                    progressDialog.dismiss();
                }
            }
        }
    }
}
