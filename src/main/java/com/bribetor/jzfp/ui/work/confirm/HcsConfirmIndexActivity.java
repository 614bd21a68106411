/*
 * Shows a grid of eleven assistance-measure tiles built locally, with no network call. Each tile
 * is a map holding a project id, a name, an icon and a STATUS flag. STATUS is "1" with the normal
 * icon when isHasRight returns true for that tile's own right code; otherwise it is "0" with the
 * grey icon. Tapping an enabled tile opens MeasureConfirmActivity only for the tile whose
 * PK_PROJECT_ID equals wsfpMap's id. Other enabled tiles show a toast, and disabled tiles show a
 * no-permission toast.
 */
package com.bribetor.jzfp.ui.work.confirm;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.bribetor.jzfp.adapter.FpcsConfirmGridViewAdapter;
import com.bribetor.jzfp.lxx.R;
import com.bribetor.jzfp.ui.BaseActivity;
import com.bribetor.jzfp.utils.Cache;
import com.bribetor.jzfp.utils.StringHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HcsConfirmIndexActivity extends BaseActivity {
    private FpcsConfirmGridViewAdapter fpcsConfirmGridViewAdapter;
    private GridView gridView;
    /**
     * The adapter receives this same list object, and click positions index into it directly, so
     * its order is the grid order.
     */
    private List<Map<String, Object>> dataList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.fpcs_confirm_index);
        super.onCreate(savedInstanceState);
        activity = this;
        // loadCache runs only when Cache.USER_ID is null or empty, and it runs before initLayout
        // performs its rights checks.
        if (Cache.USER_ID == null || Cache.USER_ID.equals("")) {
            loadCache();
        }
        initLayout();
    }

    private void initLayout() {
        initTopPanel(R.id.topPanel, "措施确认", 0, 2);
        gridView = (GridView) findViewById(R.id.gridview);
        // The list must exist before the adapter and the click listener are created, because both
        // of them read it.
        dataList = initDataList();
        fpcsConfirmGridViewAdapter = new FpcsConfirmGridViewAdapter(context, dataList);
        gridView.setAdapter(fpcsConfirmGridViewAdapter);
        gridView.setOnItemClickListener(new ItemClickListener());
    }

    /**
     * 初始化帮扶措施数据
     */
    private List<Map<String, Object>> initDataList() {
        // Every tile follows one pattern. For example, if isHasRight("1604010101") returns false,
        // jzdkMap gets icon_fpcs_jzdk_grey and STATUS "0", and a tap on it then shows the
        // no-permission toast.
        List<Map<String, Object>> tempList = new ArrayList<Map<String, Object>>();
        Map<String, Object> jzdkMap = new HashMap<String, Object>();
        jzdkMap.put("PK_PROJECT_ID", "ff8080814e2fe540014e304b5d010019");
        jzdkMap.put("PROJECT_NAME", "精准贷款");
        // ICON_ID and STATUS are always set in the same branch, so a grey icon always means STATUS
        // "0" and a tap that is refused.
        if (isHasRight("1604010101")) {
            jzdkMap.put("ICON_ID", R.drawable.icon_fpcs_jzdk);
            jzdkMap.put("STATUS", "1");
        } else {
            jzdkMap.put("ICON_ID", R.drawable.icon_fpcs_jzdk_grey);
            jzdkMap.put("STATUS", "0");
        }
        tempList.add(jzdkMap);

        Map<String, Object> fmcyMap = new HashMap<String, Object>();
        fmcyMap.put("PK_PROJECT_ID", "ff8080814e2fdbbb014e3041c6400005");
        fmcyMap.put("PROJECT_NAME", "富名产业");
        if (isHasRight("1604010102")) {
            fmcyMap.put("ICON_ID", R.drawable.icon_fpcs_fmcy);
            fmcyMap.put("STATUS", "1");
        } else {
            fmcyMap.put("ICON_ID", R.drawable.icon_fpcs_fmcy_grey);
            fmcyMap.put("STATUS", "0");
        }
        tempList.add(fmcyMap);

        Map<String, Object> wsfpMap = new HashMap<String, Object>();
        // ItemClickListener compares against this exact id. Changing it here without changing that
        // comparison would leave this tile showing only the toast.
        wsfpMap.put("PK_PROJECT_ID", "ff8080814e2fdbbb014e3048d507000a");
        wsfpMap.put("PROJECT_NAME", "卫生扶贫");
        if (isHasRight("1604010103")) {
            wsfpMap.put("ICON_ID", R.drawable.icon_fpcs_wsfp);
            wsfpMap.put("STATUS", "1");
        } else {
            wsfpMap.put("ICON_ID", R.drawable.icon_fpcs_wsfp_grey);
            wsfpMap.put("STATUS", "0");
        }
        tempList.add(wsfpMap);

        Map<String, Object> jyfpMap = new HashMap<String, Object>();
        jyfpMap.put("PK_PROJECT_ID", "ff8080814e2fd41b014e30457de54a2a");
        jyfpMap.put("PROJECT_NAME", "教育扶贫");
        if (isHasRight("1604010104")) {
            jyfpMap.put("ICON_ID", R.drawable.icon_fpcs_jyfp);
            jyfpMap.put("STATUS", "1");
        } else {
            jyfpMap.put("ICON_ID", R.drawable.icon_fpcs_jyfp_grey);
            jyfpMap.put("STATUS", "0");
        }
        tempList.add(jyfpMap);

        Map<String, Object> ydbqMap = new HashMap<String, Object>();
        ydbqMap.put("PK_PROJECT_ID", "ff8080814e2fd41b014e30480b5d4a2c");
        ydbqMap.put("PROJECT_NAME", "易地搬迁");
        if (isHasRight("1604010105")) {
            ydbqMap.put("ICON_ID", R.drawable.icon_fpcs_ydbq);
            ydbqMap.put("STATUS", "1");
        } else {
            ydbqMap.put("ICON_ID", R.drawable.icon_fpcs_ydbq_grey);
            ydbqMap.put("STATUS", "0");
        }
        tempList.add(ydbqMap);

        Map<String, Object> shjzMap = new HashMap<String, Object>();
        shjzMap.put("PK_PROJECT_ID", "ff8080814e2fe540014e3043c18b0017");
        shjzMap.put("PROJECT_NAME", "社会救助");
        if (isHasRight("1604010106")) {
            shjzMap.put("ICON_ID", R.drawable.icon_fpcs_shjz);
            shjzMap.put("STATUS", "1");
        } else {
            shjzMap.put("ICON_ID", R.drawable.icon_fpcs_shjz_grey);
            shjzMap.put("STATUS", "0");
        }
        tempList.add(shjzMap);

        Map<String, Object> ldlpxMap = new HashMap<String, Object>();
        ldlpxMap.put("PK_PROJECT_ID", "ff8080814e2fdbbb014e304497960006");
        ldlpxMap.put("PROJECT_NAME", "劳动力培训");
        if (isHasRight("1604010107")) {
            ldlpxMap.put("ICON_ID", R.drawable.icon_fpcs_ldlpx);
            ldlpxMap.put("STATUS", "1");
        } else {
            ldlpxMap.put("ICON_ID", R.drawable.icon_fpcs_ldlpx_grey);
            ldlpxMap.put("STATUS", "0");
        }
        tempList.add(ldlpxMap);

        Map<String, Object> ysaqMap = new HashMap<String, Object>();
        ysaqMap.put("PK_PROJECT_ID", "ff8080814e2fdbbb014e3045da910007");
        ysaqMap.put("PROJECT_NAME", "饮水安全");
        if (isHasRight("1604010108")) {
            ysaqMap.put("ICON_ID", R.drawable.icon_fpcs_ysaq);
            ysaqMap.put("STATUS", "1");
        } else {
            ysaqMap.put("ICON_ID", R.drawable.icon_fpcs_ysaq_grey);
            ysaqMap.put("STATUS", "0");
        }
        tempList.add(ysaqMap);

        Map<String, Object> wfgzMap = new HashMap<String, Object>();
        wfgzMap.put("PK_PROJECT_ID", "ff8080814e2fd41b014e304702de4a2b");
        wfgzMap.put("PROJECT_NAME", "危房改造");
        if (isHasRight("1604010109")) {
            wfgzMap.put("ICON_ID", R.drawable.icon_fpcs_wfgz);
            wfgzMap.put("STATUS", "1");
        } else {
            wfgzMap.put("ICON_ID", R.drawable.icon_fpcs_wfgz_grey);
            wfgzMap.put("STATUS", "0");
        }

        tempList.add(wfgzMap);
        Map<String, Object> hnzcMap = new HashMap<String, Object>();
        hnzcMap.put("PK_PROJECT_ID", "ff8080814e2fe540014e304605bc0018");
        hnzcMap.put("PROJECT_NAME", "惠农政策");
        if (isHasRight("1604010110")) {
            hnzcMap.put("ICON_ID", R.drawable.icon_fpcs_hnzc);
            hnzcMap.put("STATUS", "1");
        } else {
            hnzcMap.put("ICON_ID", R.drawable.icon_fpcs_hnzc_grey);
            hnzcMap.put("STATUS", "0");
        }
        tempList.add(hnzcMap);

        Map<String, Object> zxfpMap = new HashMap<String, Object>();
        zxfpMap.put("PK_PROJECT_ID", "8a9299ef506f48bf01506f66468d0002");
        zxfpMap.put("PROJECT_NAME", "专项扶贫");
        if (isHasRight("1604010111")) {
            zxfpMap.put("ICON_ID", R.drawable.icon_fpcs_zxfp);
            zxfpMap.put("STATUS", "1");
        } else {
            zxfpMap.put("ICON_ID", R.drawable.icon_fpcs_zxfp_grey);
            zxfpMap.put("STATUS", "0");
        }
        tempList.add(zxfpMap);
        // The list holds eleven maps in insertion order, which becomes the grid order.
        return tempList;
    }

    /**
     * GridView ItemClickListener实现
     *
     */
    class ItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
            // arg2 is the tapped position and maps straight into dataList, because the adapter
            // shows that same list.
            Map<String, Object> itemMap = dataList.get(arg2);
            // STATUS is compared as a string after StringHelper.convertToString, so only "1"
            // enables a tile. "0", null or any other value falls to the no-permission toast.
            if (itemMap.get("STATUS") != null
                    && StringHelper.convertToString(itemMap.get("STATUS")).equals("1")) {
                // The project id decides navigation, not the position, so reordering tiles in
                // initDataList does not change which tile opens MeasureConfirmActivity.
                if (StringHelper.convertToString(itemMap.get("PK_PROJECT_ID")).equals("ff8080814e2fdbbb014e3048d507000a")) {
                    Intent intent = new Intent();
                    intent.setClass(context, MeasureConfirmActivity.class);
                    startActivity(intent);
                } else {
                    // Every other enabled tile only shows this under-construction toast.
                    showToast("功能建设中。。。");
                }
            } else {
                showToast("您没有权限操作该功能！");
            }
        }
    }
}
