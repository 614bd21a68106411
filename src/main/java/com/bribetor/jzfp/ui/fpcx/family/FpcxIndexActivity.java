/*
 * Shows the poverty-results summary for the user's own administrative area and lets the user
 * switch between two household sets, "P" and "Y". onCreate reloads the Cache when no user id is
 * held. It then wires the views and click handlers, which read Cache.USER_ORG_TYPE and
 * Cache.USER_AREA_CODE, and starts AsyGetData. The task fetches one response for the cached area
 * code and keeps two string maps from it, mapData and premapData, plus a URL-decoded rule text. It
 * then shows mapData. The toggle icon switches which map is displayed and changes the poorType
 * that the two clickable layouts pass to the screens they open.
 */
package com.bribetor.jzfp.ui.fpcx.family;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bribetor.jzfp.client.family.FamilyClient;
import com.bribetor.jzfp.lxx.R;
import com.bribetor.jzfp.ui.BaseActivity;
import com.bribetor.jzfp.ui.WebAppActivity;
import com.bribetor.jzfp.utils.Cache;
import com.bribetor.jzfp.utils.EncodeUtils;
import com.bribetor.jzfp.utils.StringHelper;
import com.bribetor.jzfp.view.CustomProgressDialog;

import java.util.HashMap;
import java.util.Map;

/**
 * 扶贫数据
 */
public class FpcxIndexActivity extends BaseActivity {

    /**
     * Labels that setData fills from the chosen map: dbl and wdbl get a percent sign appended,
     * currentRank shows "rank" and currentScore shows "zhzbdf".
     */
    private TextView areaName,/*行政区划名字*/
            dbl,
            wdbl,
            currentRank,/*当前地区排名*/
            currentRankText,/*当前地区排名文字*/
            currentScore;/*当前地区分数*/

    private ImageView poorIcon,/*开关按钮*/
            zbgz;/*指标规则*/

    private RelativeLayout tpzbphLayout /*指标排行*/,
            tpzbLayout /*贫困指标*/,
            htpzbph_second_line;/*排名标签图层*/

    private FamilyClient familyClient = new FamilyClient();

    /**
     * true pairs with poorType "P" and the poor icon, false with "Y" and the pre-poor icon; the
     * click handler always changes all three together.
     */
    private boolean switche = true;/*开关*/

    /**
     * Both maps stay empty until a load succeeds, so toggling earlier makes dbl and wdbl show
     * "null%", because a missing key concatenates as null.
     */
    private Map<String,String> poorMap = new HashMap<String,String>();/*在籍贫困户*/

    private Map<String,String> prePoorMap = new HashMap<String,String>();/*预脱贫户*/

    private String poorType = "P";/*P在籍贫困户，Y预脱贫户*/

    /**
     * Stays null until the first successful load; both rule icons hand it to the web page as
     * "content".
     */
    private String ruleDesc;/*指标规则*/

    private ImageView htpzbphRule;/*排行指标规则*/

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android requires window features to be requested before setContentView adds the content.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.fpcx_index);
        activity = this;
        if (getIntent() != null) {
        }
        // Must run before initLayout, which reads Cache.USER_AREA_CODE and Cache.USER_ORG_TYPE
        // straight away.
        if (Cache.USER_ID == null || Cache.USER_ID.equals("")) {
            loadCache();
        }
        initLayout();
        // Started after initLayout so that onPostExecute finds the labels already bound.
        new AsyGetData().execute("");
    }

    private void initLayout() {
        initTopPanel(R.id.topPanel, "贫困户成效", 0, 2);
        // 加载行政区划名称
        areaName = (TextView) findViewById(R.id.areaName);
        dbl = (TextView) findViewById(R.id.dbl);
        wdbl = (TextView) findViewById(R.id.wdbl);
        // 当前地区排名
        currentRank = (TextView) findViewById(R.id.current_rank);
        // 当前地区分数
        currentScore = (TextView) findViewById(R.id.current_score);
        // 当前地区排名文字
        currentRankText = (TextView) findViewById(R.id.current_rank_text);
        //开关
        poorIcon = (ImageView) findViewById(R.id.poor_icon);
        //指标规则
        zbgz = (ImageView) findViewById(R.id.zbgz);
        //排行指标规则
        htpzbphRule = (ImageView) findViewById(R.id.htpzbph_rule);
        //贫困指标图层
        tpzbLayout = (RelativeLayout) findViewById(R.id.tpzb_layout);
        //户退排行图层
        tpzbphLayout = (RelativeLayout) findViewById(R.id.tpzbph_layout);
        //贫困指标第二行排名标签图层
        htpzbph_second_line = (RelativeLayout) findViewById(R.id.htpzbph_second_line);
        // Flips the displayed set without a new request, reusing the maps kept from the last load.
        poorIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (switche) {
                    switche = false;
                    poorIcon.setImageResource(R.drawable.fpcx_prepoor_icon);
                    poorType = "Y";
                    setData(prePoorMap);
                } else {
                    switche = true;
                    poorIcon.setImageResource(R.drawable.fpcx_poor_icon);
                    poorType = "P";
                    setData(poorMap);
                }
            }
        });
        // This handler and the one for htpzbphRule are identical: each opens the web page with an
        // empty url and the decoded rule text as its content.
        zbgz.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, WebAppActivity.class);
                intent.putExtra("title", "指标规则");
                intent.putExtra("url", "");
                intent.putExtra("content", ruleDesc);
                startActivity(intent);
            }
        });
        htpzbphRule.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, WebAppActivity.class);
                intent.putExtra("title", "指标规则");
                intent.putExtra("url", "");
                intent.putExtra("content", ruleDesc);
                startActivity(intent);
            }
        });
        tpzbLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Org type "4" opens the household list for the user's own area directly; every
                // other type first goes through the area picker. Either way the current poorType
                // is passed on.
                if (Cache.USER_ORG_TYPE.equals("4")) {
                    Intent intent = new Intent(context, FpcxIndexFamilyListActivity.class);
                    intent.putExtra("areacode", StringHelper.convertToString(Cache.USER_AREA_CODE
                            .get("areaCode")));
                    intent.putExtra("areaname", StringHelper.convertToString(Cache.USER_AREA_CODE
                            .get("areaName")));
                    intent.putExtra("poorType", poorType);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(context, AreaActivity.class);
                    intent.putExtra("poorType", poorType);
                    startActivity(intent);
                }
            }
        });
        tpzbphLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Org type "0" opens the rank list; any other type opens the ranking detail for
                // the user's own area with type "0".
                if (Cache.USER_ORG_TYPE.equals("0")) {
                    Intent intent = new Intent(context, FpcxRankListActivity.class);
                    intent.putExtra("poorType", poorType);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(context, FpcxphDetailActivity.class);
                    intent.putExtra("type", "0");
                    intent.putExtra("areaCode", StringHelper.convertToString(Cache.USER_AREA_CODE
                            .get("areaCode")));
                    intent.putExtra("areaName", StringHelper.convertToString(Cache.USER_AREA_CODE
                            .get("areaName")));
                    intent.putExtra("poorType", poorType);
                    startActivity(intent);
                }
            }
        });
        areaName.setText(StringHelper.convertToString(Cache.USER_AREA_CODE
                .get("areaName")));
        // The ranking prefix depends on org type; for example, type "2" shows "本市排名第". Type "0"
        // hides the second ranking line, and any unlisted type leaves the prefix empty.
        String parentArea = "";
        if (Cache.USER_ORG_TYPE.equals("0")) {
            htpzbph_second_line.setVisibility(View.GONE);
        } else if (Cache.USER_ORG_TYPE.equals("1")) {
            parentArea = "本省排名第";
        } else if (Cache.USER_ORG_TYPE.equals("2")) {
            parentArea = "本市排名第";
        } else if (Cache.USER_ORG_TYPE.equals("3")) {
            parentArea = "本县排名第";
        } else if (Cache.USER_ORG_TYPE.equals("4")) {
            parentArea = "本乡镇排名第";
        }
        currentRankText.setText(parentArea);
    }

    @SuppressWarnings("rawtypes")
    private void setData(Map<String,String> data) {
        // Values are strings from the response map and are shown unformatted apart from the
        // percent sign.
        dbl.setText(data.get("dbl") + "%");
        wdbl.setText(data.get("wdbl") + "%");
        currentRank.setText(data.get("rank"));
        currentScore.setText(data.get("zhzbdf"));
    }

    /**
     * Returns "000" or "001", but onPostExecute ignores that result and judges success from the
     * response map's own resCode.
     */
    private class AsyGetData extends AsyncTask<String,Integer,String> {
        @Override
        protected void onPreExecute() {
            progressDialog = CustomProgressDialog.show(FpcxIndexActivity.this,
                    "", "数据获取中,请稍候...", true);
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            String resCode = null;
            try {
                // A blocking network call, made on the worker thread; any exception becomes code
                // "001" and leaves resMap unchanged.
                resMap = familyClient.getFpcxMap(StringHelper.convertToString(Cache.USER_AREA_CODE.get("areaCode")));
                resCode = "000";
            } catch (Exception e) {
                e.printStackTrace();
                resCode = "001";
            }
            return resCode;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                // Only a response whose resCode is "000" replaces the maps; otherwise the server's
                // resMsg is shown in a toast.
                if (resMap.get("resCode") != null
                        && resMap.get("resCode").equals("000")) {
                    @SuppressWarnings("unchecked") Map<String,Object> data = (Map<String,Object>) resMap.get("data");
                    poorMap = (Map<String,String>) data.get("mapData");
                    prePoorMap = (Map<String,String>) data.get("premapData");
                    // The rule text comes inside a nested map and is URL-decoded once here, so the
                    // web page gets plain text.
                    ruleDesc = EncodeUtils.urlDecode(((Map<String,String>) data.get("ruleDecMap")).get("ruleDec"));
                    // Always shows the "P" map after loading, whatever state the toggle is in.
                    setData(poorMap);
                } else {
                    showToast("获取数据失败，失败原因："
                            + resMap.get("resMsg"));
                }
            } catch (Exception e) {
                // Cast errors or missing keys are only logged; the dialog is still dismissed
                // below.
                e.printStackTrace();
            }
            // Placed after the try so the dialog closes on success, on a server error and on an
            // exception.
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
        }
    }
}
