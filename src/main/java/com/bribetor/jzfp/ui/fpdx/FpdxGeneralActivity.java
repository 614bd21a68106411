/*
 * Shows the poverty-relief summary rows for the user's area in a list, with one row per year. The
 * rows are fetched from FamilyClient on a background thread, and the result is handed to
 * getConditionHandler on the main thread, which binds it to the list. Tapping a row leads to one
 * of two screens. If the cached user area code ends in zeros, it opens FpdxListActivity for that
 * row's year. Otherwise it opens HouseholdListActivity for that area, passing along the row's
 * counts and year.
 */
package com.bribetor.jzfp.ui.fpdx;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bribetor.jzfp.adapter.FpdxGeneralListAdapter;
import com.bribetor.jzfp.client.family.FamilyClient;
import com.bribetor.jzfp.lxx.R;
import com.bribetor.jzfp.ui.BaseActivity;
import com.bribetor.jzfp.ui.household.HouseholdListActivity;
import com.bribetor.jzfp.utils.Cache;
import com.bribetor.jzfp.utils.StringHelper;
import com.bribetor.jzfp.view.CustomProgressDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FpdxGeneralActivity extends BaseActivity{
    private FamilyClient familyClient = new FamilyClient();
    private Map<String, Object> dataMap = new HashMap<String, Object>();
    private List<Map<String,Object>> dataList = new ArrayList<Map<String,Object>>();
    private FpdxGeneralListAdapter adapter;
    private RelativeLayout nearLayout, shakeLayout;
    private ListView listView;
    private static final String COLOR_YELLOW = "#ffa001";//黄色精准度
    private static final String COLOR_BLUE = "#007feb";//蓝色精准度
    private static final String COLOR_GREEN = "#6ace47";//绿色精准度
    private static final String COLOR_GRAY = "#979797";//灰色

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fpdx_general_activity);
        initTopPanel(R.id.topPanel, "扶贫对象", 0, 2);
        initView();
    }
    public void initView(){
        nearLayout = (RelativeLayout)findViewById(R.id.near_layout);
        listView = (ListView)findViewById(R.id.list_view);
        shakeLayout = (RelativeLayout)findViewById(R.id.shake_layout);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The area always comes from the cached user area, not from the clicked row, so
                // every row opens the same area; only the counts and year differ.
                String mAreaCode = Cache.USER_AREA_CODE.get("areaCode").toString();
                String mAreaName = Cache.USER_AREA_CODE.get("areaName").toString();
                String ALL_FAMILY = StringHelper.convertToString(dataList.get(position).get("ALL_FAMILY"));
                String ALL_MEMBER = StringHelper.convertToString(dataList.get(position).get("ALL_MEMBER"));
                String YEAR = StringHelper.convertToString(dataList.get(position).get("YEAR"));
                // Concatenating with "" turns a missing ISNEW value into the text "null" instead
                // of a null extra.
                String ISNEW = dataList.get(position).get("ISNEW")+"";
                //如果当前区域不是村，则进入
                if(mAreaCode.endsWith("0000000000")
                        || mAreaCode.endsWith("00000000")
                        || mAreaCode.endsWith("000000")
                        || mAreaCode.endsWith("000")){
                    // Any code ending in "000" takes this branch, because each longer zero suffix
                    // also ends in "000". For example, "123456789000" opens FpdxListActivity,
                    // while "123456789012" opens the household list below.
                    Intent intent = null;
                    intent = new Intent(activity, FpdxListActivity.class);
                    intent.putExtra("year", YEAR);
                    intent.putExtra("isNew", ISNEW);
                    startActivity(intent);
                }else{
                    //进入户信息列表界面
                    Intent intent = new Intent(activity, HouseholdListActivity.class);
                    // The filter extras are sent as empty strings, so only the area, the row's
                    // counts and the year carry values.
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
                    intent.putExtra("year", YEAR);
                    startActivity(intent);
                }

            }
        });
        // The load starts only after the views and the click listener exist, because the handler
        // writes into listView.
        getFPDX();
    }

    //获取扶贫对象信息
    private void getFPDX() {
        // The dialog is shown on the UI thread before the worker starts, and every path through
        // getConditionHandler dismisses it again.
        progressDialog = CustomProgressDialog.show(this, "", "数据获取中,请稍候...", true);

        new Thread(){
            public void run(){
                // The network call runs off the main thread. Its map goes into the shared resMap
                // field, and msg.what records 0 for success or 1 for an exception. The message is
                // sent on both paths, so the dialog always gets closed.
                Message msg =  getConditionHandler.obtainMessage();
                try {
                    resMap = familyClient.getFPDXGeneral(Cache.USER_AREA_CODE.get("areaCode").toString());
                    //正常返回结果
                    msg.what = 0;
                } catch (Exception e) {
                    e.printStackTrace();
                    //异常
                    msg.what = 1;
                }
                getConditionHandler.sendMessage(msg);
            }
        }.start();
    }
    /**
     * This handler is created in a field initializer while the activity is being constructed, so
     * it is bound to that thread's looper. That is why handleMessage can safely touch listView and
     * the dialog.
     */
    Handler getConditionHandler = new Handler(){
        public void handleMessage(Message msg){
            try {
                switch (msg.what) {
                    // Only a resCode of "000" with non-null data replaces the list. Any other
                    // response leaves the previous rows in place and just closes the dialog.
                    case 0://加载数据正常
                        //数据加载成功
                        //返回结果不为空，返回数据成功
                        if(resMap.get("resCode") != null && resMap.get("resCode").equals("000") &&
                                resMap.get("data") != null){
                            //获得数据
                            dataList = (List<Map<String,Object>>)resMap.get("data");
                            //初始化adapter选项
                            adapter = new FpdxGeneralListAdapter(context, dataList);
                            // dataList now points to the response's list, and the click listener
                            // reads this same field, so a tapped position maps to the row shown at
                            // that position.
                            listView.setAdapter(adapter);
                        }
                        if(progressDialog != null){
                            progressDialog.dismiss();
                        }
                        break;
                    case 1:
                        if(progressDialog != null){
                            progressDialog.dismiss();
                        }
                        break;
                }
                super.handleMessage(msg);
            } catch (Exception e) {
                // A failed cast or lookup while binding still closes the dialog, so the screen
                // does not stay blocked.
                e.printStackTrace();
                if(progressDialog != null){
                    progressDialog.dismiss();
                }
            }
        }
    };

    /**
     * Styles the first occurrence of key inside the view's current text. Everything before it is
     * bolded, and the single character at the key's position is scaled by relativeSize and tinted
     * with color. For example, with text "12户" and key "户", end is 2: "12" becomes bold and "户"
     * becomes larger and colored. Only one character is styled, even if key is longer.
     */
    public void getSpan(Context context,TextView textTV, String key, float relativeSize, String color) {
        String text = textTV.getText().toString();
        // indexOf returns -1 when key is absent, which gives an invalid span start, so setSpan
        // throws.
        int end = text.indexOf(key);
        SpannableString ss = new SpannableString(text);
        ss.setSpan(new RelativeSizeSpan(relativeSize), end, end+1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);   //相对默认字体大小的 多少倍的字体大小
        ss.setSpan(new StyleSpan(Typeface.BOLD), 0, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(new ForegroundColorSpan(Color.parseColor(color)), end, end+1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        textTV.setText(ss);
    }
}
