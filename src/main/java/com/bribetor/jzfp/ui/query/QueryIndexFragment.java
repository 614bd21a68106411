/*
 * Builds the query menu from the "QueryRights" list in Cache.MOBILE_RIGHTS. Each right is tagged
 * with an icon and a description according to its "value", and the rights are laid out two per
 * list row. init loads the cache when there is no user id, before getQueryListData reads the
 * rights.
 */
package com.bribetor.jzfp.ui.query;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.bribetor.jzfp.adapter.QueryIndexListAdapter;
import com.bribetor.jzfp.lxx.R;
import com.bribetor.jzfp.ui.BaseFragment;
import com.bribetor.jzfp.utils.Cache;
import com.bribetor.jzfp.utils.StringHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

public class QueryIndexFragment extends BaseFragment {
    private QueryIndexListAdapter adapter;

    protected Map<String, Object> resMap;
    private ListView mListView;
    private List<Map<String, Object>> dataList = new ArrayList<Map<String, Object>>();


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        contentView = super.onCreateView(inflater, container, savedInstanceState);
        // The inflated layout replaces the value returned by super, and init's view lookup runs
        // after this assignment.
        contentView = inflater.inflate(R.layout.query_index_list, container, false);
        init();
        // Must follow init, because the rights list is read from the cache that init may have just
        // loaded.
        getQueryListData();
        if (StringUtils.isBlank(Cache.USER_ID))
            loadCache();
        return contentView;
    }

    @Override
    public void afterSetContentView() {
        initTopPanel(R.id.topPanel, R.string.second_text, 0, 1);

    }

    private void init() {
        mListView = (ListView) this.findViewById(R.id.mlistView);
        if (Cache.USER_ID == null
                || "".equals(Cache.USER_ID)) {
            loadCache();
        }
    }

    private void getQueryListData() {
        // dataList is the very list stored in the cache, so the "icon" and "desc" entries added
        // below are written into the cached maps themselves.
        dataList = (List<Map<String, Object>>) Cache.MOBILE_RIGHTS.get("QueryRights");
        if (dataList != null && dataList.size() > 0) {
            for (int i = 0; i < dataList.size(); i++) {
                // Any value not listed below gets no icon or desc entry, and its item is still
                // shown.
                String res = StringHelper.convertToString(dataList.get(i).get("value"));
                if (res.equals("160101")) {
                    dataList.get(i).put("icon", R.drawable.query_poor_info);
                    dataList.get(i).put("desc", "按户查询政策享受");
                } else if (res.equals("160102")) {
                    dataList.get(i).put("icon", R.drawable.query_village_info);
                    dataList.get(i).put("desc", "查询所属贫困村");
                } else if (res.equals("160103")) {
                    dataList.get(i).put("icon", R.drawable.query_town_info);
                    dataList.get(i).put("desc", "查询所属贫困乡");
                } else if (res.equals("160104")) {
                    dataList.get(i).put("icon", R.drawable.query_country_info);
                    dataList.get(i).put("desc", "查询所属贫困县");
                } else if (res.equals("160105")) {
                    dataList.get(i).put("icon", R.drawable.query_poor_measure);
                    dataList.get(i).put("desc", "分行业查询政策享受");
                } else if (res.equals("160106")) {
                    dataList.get(i).put("icon", R.drawable.query_village_measure);
                    dataList.get(i).put("desc", "查询享受村措施的贫困村");
                } else if (res.equals("160107")) {
                    dataList.get(i).put("icon", R.drawable.query_town_measure);
                    dataList.get(i).put("desc", "查询享受乡措施的行政乡");
                } else if (res.equals("160108")) {
                    dataList.get(i).put("icon", R.drawable.query_country_measure);
                    dataList.get(i).put("desc", "查询享受县措施的贫困县");
                }
            }
        } else {
            // Reached when the rights list is missing or empty; the pairing loop below then adds
            // no rows and the adapter gets an empty list.
            showToast("暂无查询权限！");
        }

        Log.d("========++++++++++++++", StringHelper.convertToString(getInitParams().get("QueryRights")));

        // 每两项合并为一行（左右各一项）
        List<Map<String, Object>> tempList = new ArrayList<Map<String, Object>>();
        Map<String, Object> tempMap = null;
        // Even indexes start a new row holding "leftItem", and odd indexes add "rightItem" to it.
        // A row is added after its odd item or after the last item, so 5 rights give rows {0,1},
        // {2,3} and {4}, and the last row has no "rightItem".
        for (int i = 0; dataList != null && i < dataList.size(); i++) {

            if (i % 2 == 0) {
                tempMap = new HashMap<String, Object>();
                tempMap.put("leftItem", dataList.get(i));
            } else {
                tempMap.put("rightItem", dataList.get(i));
            }
            if (i % 2 == 1 || i == dataList.size() - 1) {
                tempList.add(tempMap);
            }
        }
        adapter = new QueryIndexListAdapter(getActivity(), tempList);
        mListView.setAdapter(adapter);
    }

}
