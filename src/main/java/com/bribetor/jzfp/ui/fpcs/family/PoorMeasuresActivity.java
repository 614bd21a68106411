/*
 * Loads and displays the measure list for one household that arrives in the "HouseHoldInfo" intent
 * extra. Its name and card number are shown at once. A worker thread then fetches the list and
 * stores the response in the inherited resMap field, and a main-thread Handler reads resMap only
 * after the thread's message arrives, so the read always follows the write. On a "000" response
 * code the handler fills a score, six status counts and a list adapter, then scrolls to the top.
 * The progress dialog shown before the thread starts is dismissed whatever the outcome.
 */
package com.bribetor.jzfp.ui.fpcs.family;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.view.Window;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bribetor.jzfp.adapter.PoorMaesuresListAdapter;
import com.bribetor.jzfp.client.family.FamilyClient;
import com.bribetor.jzfp.lxx.R;
import com.bribetor.jzfp.model.HouseHoldInfo;
import com.bribetor.jzfp.ui.BaseActivity;
import com.bribetor.jzfp.utils.Cache;
import com.bribetor.jzfp.utils.StringHelper;
import com.bribetor.jzfp.view.CustomProgressDialog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 扶贫措施
 */
public class PoorMeasuresActivity extends BaseActivity {
    /**
     * Scrolled back to its top once the list adapter has been set.
     */
    private ScrollView scrollView;
    private TextView ygydwNumTV;
    private TextView ygwdyNumTV;
    private TextView cunNameTV;
    private TextView cunNumTV;
    /**
     * Shows yjxx.dfMap.jzzsdf from the response, with any fractional part drawn smaller.
     */
    private TextView sorceTV;
    /**
     * Each of these six count views shows one yjxx.countMap entry: csjz YJZT1, normal YJZT0,
     * warning YJZT7, wcj YJZT9, ygydw YJZT3, ygwdy YJZT4.
     */
    private TextView csjzNumTV;
    private TextView normalNumTV;
    private TextView warningNumTV;
    private TextView wcjNumTV;
    private ListView mListView;
    private PoorMaesuresListAdapter adapter;
    private FamilyClient familyClient = new FamilyClient();
    /**
     * Replaced by data.resultList from the response; the adapter is built only after that
     * replacement, so the initial empty list is never shown.
     */
    private List<Map<String, Object>> dataList = new ArrayList<Map<String, Object>>();
    /**
     * Both init and the request dereference this, so the activity requires the "HouseHoldInfo"
     * extra; without it init throws a NullPointerException.
     */
    private HouseHoldInfo houseHoldInfo;
    private Map<String, Object> fieldSetMap = new HashMap<String, Object>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because Android throws if a window feature is requested
        // after the content has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        //去掉标题栏
        setContentView(R.layout.poor_measures_list);
        activity = this;
        if (getIntent() != null) {
            Serializable tmpSerializable = getIntent().getSerializableExtra("HouseHoldInfo");
            if (tmpSerializable != null) {
                houseHoldInfo = (HouseHoldInfo) tmpSerializable;
            }
        }
        // init must run before the request, because the handler writes into the views that init
        // looks up.
        init();
        getPoolMeasursListData();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    private void init() {
        initTopPanel(R.id.topPanel, R.string.fpcs_f_ysaq_fpcs, 0, 2);
        cunNameTV = (TextView) findViewById(R.id.cun_name_tv);
        cunNumTV = (TextView) findViewById(R.id.cun_num_tv);
        sorceTV = (TextView) findViewById(R.id.sorce_tv);
        scrollView = (ScrollView) findViewById(R.id.scroll_view);
        cunNameTV.setText(houseHoldInfo.PERSON_NAME);
        String cardId = houseHoldInfo.CARD_ID;
        cunNumTV.setText(cardId);
        sorceTV.setTypeface(customFont);
        csjzNumTV = (TextView) findViewById(R.id.csjz_num_tv);
        csjzNumTV.setTypeface(customFont);
        normalNumTV = (TextView) findViewById(R.id.normal_num_tv);
        normalNumTV.setTypeface(customFont);
        warningNumTV = (TextView) findViewById(R.id.warning_num_tv);
        warningNumTV.setTypeface(customFont);
        wcjNumTV = (TextView) findViewById(R.id.wcj_num_tv);
        wcjNumTV.setTypeface(customFont);
        ygydwNumTV = (TextView) findViewById(R.id.ygydw_num_tv);
        ygydwNumTV.setTypeface(customFont);
        ygwdyNumTV = (TextView) findViewById(R.id.ygwdy_num_tv);
        ygwdyNumTV.setTypeface(customFont);
        mListView = (ListView) findViewById(R.id.mlistView);
        // Calls loadCache only when Cache.USER_ID is null or an empty string.
        if (Cache.USER_ID == null || Cache.USER_ID.equals("")) {
            loadCache();
        }
    }

    private void getPoolMeasursListData() {
        // Dismissed in the handler's finally block once the worker's message arrives.
        progressDialog = CustomProgressDialog.show(this, "", "正在加载中,请稍候...", true);
        new Thread() {
            @Override
            public void run() {
                Message msg = getBannerHandler.obtainMessage();
                try {
                    // The household is identified to the server by its PK_ID.
                    resMap = familyClient.getPoolMeasureList(houseHoldInfo.PK_ID);
                    msg.what = 0;
                } catch (Exception e) {
                    e.printStackTrace();
                    msg.what = 1;
                }
                // A message is sent in both outcomes, so the handler always runs and the dialog
                // always closes.
                getBannerHandler.sendMessage(msg);
            }
        }.start();
    }

    /**
     * Created in a field initializer, which runs on the main thread, so it is bound to the main
     * looper and handleMessage may touch views.
     */
    Handler getBannerHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                switch (msg.what) {
                    case 0:
                        // A missing or non-"000" code shows resMsg in a toast and leaves every
                        // view unchanged.
                        if (resMap.get("resCode") == null || !resMap.get("resCode").equals("000")) {
                            showToast("获取数据失败，失败原因：" + resMap.get("resMsg"));
                            break;
                        }
                        // These casts assume the shape data → resultList, fieldsset and yjxx. A
                        // missing key or a different type throws, the exception is caught below,
                        // and the views are left partly filled.
                        dataList = (List<Map<String, Object>>) ((Map<String, Object>) resMap.get("data")).get("resultList");
                        fieldSetMap = (Map<String, Object>) ((Map<String, Object>) resMap.get("data")).get("fieldsset");
                        Map<String, Object> yjxxMap = (Map<String, Object>) ((Map<String, Object>) resMap.get("data")).get("yjxx");
                        String jzzsVal = StringHelper.convertToString(((Map<String, Object>) yjxxMap.get("dfMap")).get("jzzsdf"));
                        SpannableString msp = new SpannableString(jzzsVal);
                        // For "87.25", lastIndexOf gives 2, so ".25" (indices 2 to 5) is drawn at
                        // 0.618 size. "90" has no dot and keeps normal size.
                        if (jzzsVal.contains(".")) {
                            msp.setSpan(new RelativeSizeSpan(0.618f), jzzsVal.lastIndexOf("."), jzzsVal.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        } else {
                            msp.setSpan(new RelativeSizeSpan(1.0f), 0, jzzsVal.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                        sorceTV.setText(msp);
                        csjzNumTV.setText(StringHelper.convertToString(((Map<String, Object>) yjxxMap.get("countMap")).get("YJZT1")));
                        normalNumTV.setText(StringHelper.convertToString(((Map<String, Object>) yjxxMap.get("countMap")).get("YJZT0")));
                        warningNumTV.setText(StringHelper.convertToString(((Map<String, Object>) yjxxMap.get("countMap")).get("YJZT7")));
                        wcjNumTV.setText(StringHelper.convertToString(((Map<String, Object>) yjxxMap.get("countMap")).get("YJZT9")));
                        ygydwNumTV.setText(StringHelper.convertToString(((Map<String, Object>) yjxxMap.get("countMap")).get("YJZT3")));
                        ygwdyNumTV.setText(StringHelper.convertToString(((Map<String, Object>) yjxxMap.get("countMap")).get("YJZT4")));
                        adapter = new PoorMaesuresListAdapter(context, dataList, houseHoldInfo, fieldSetMap);
                        mListView.setAdapter(adapter);
                        // Posting runs the scroll after the layout that setAdapter triggers, so
                        // the page opens at its top.
                        scrollView.post(new Runnable() {
                            @Override
                            public void run() {
                                scrollView.scrollTo(0, 0);
                            }
                        });
                        break;
                    // what 1 (the request threw) lands here: no message is shown, and only the
                    // dialog is dismissed.
                    default:
                        break;
                }
                super.handleMessage(msg);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
            }
        }
    };
}
