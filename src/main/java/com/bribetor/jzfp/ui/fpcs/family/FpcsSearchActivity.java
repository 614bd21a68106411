/*
 * Lets the user choose search conditions for one project's household query, then opens
 * FpcsFamilyListActivity with those conditions. onCreate reads the project id and name from the
 * intent. initViews fills the area rows and locks some of them from Cache, based on the user's org
 * level. A background task loads extra dropdown conditions from SysClient into fpcsSearchItemLL.
 * Area rows open chained list dialogs (city, county, town, village) that write the shared
 * selected_* fields, and dropdown dialogs write whereJsonMap; the search button reads both.
 * initViews must run before the task finishes, because the task adds rows to a layout that
 * initViews looks up.
 */
package com.bribetor.jzfp.ui.fpcs.family;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bribetor.jzfp.adapter.CityListAdapter;
import com.bribetor.jzfp.adapter.SearchItemListAdapter;
import com.bribetor.jzfp.client.sys.SysClient;
import com.bribetor.jzfp.db.AreaCodeService;
import com.bribetor.jzfp.lxx.R;
import com.bribetor.jzfp.model.AreaCode;
import com.bribetor.jzfp.ui.BaseActivity;
import com.bribetor.jzfp.utils.Cache;
import com.bribetor.jzfp.utils.JSONUtil;
import com.bribetor.jzfp.utils.StringHelper;
import com.bribetor.jzfp.utils.ToastUtil;
import com.bribetor.jzfp.view.CustomProgressDialog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 查询条件选择
 */
public class FpcsSearchActivity extends BaseActivity {

    /**
     * Kept so the inner click listeners can build ToastUtil instances against this screen.
     */
    private Activity activity;
    /**
     * City row; its row_info text shows the chosen city name or the "请选择" placeholder.
     */
    private RelativeLayout row_shi;
    /**
     * County row; it is reset to the placeholder whenever the city row is re-chosen.
     */
    private RelativeLayout row_xian;
    /**
     * Town row; it is reset whenever the city or county row is re-chosen.
     */
    private RelativeLayout row_xiang;
    /**
     * Village row; unlike the upper rows it stays visible even when the user's level locks it.
     */
    private RelativeLayout row_cun;
    private RelativeLayout row_bianma;
    private RelativeLayout row_xing;


    /**
     * Sends the collected conditions to FpcsFamilyListActivity, or stops with a toast when
     * USER_ORG_TYPE could not be parsed.
     */
    private Button searchBtn;


    /**
     * Lookup used to turn stored area codes into display names when the rows are filled or
     * restored.
     */
    private AreaCodeService areaCodeDB;

    /**
     * Rebuilt on every area dialog, so it only ever holds the list of the dialog currently shown.
     */
    private CityListAdapter cityAdapter;


    /**
     * Container that receives one inflated row per dropdown condition returned by the server.
     */
    private LinearLayout fpcsSearchItemLL;

    /**
     * Sent to SysClient to fetch this project's search items and passed on to the result screen.
     */
    private String proIdVal;      //资源项目ID
    /**
     * Used in the top panel title and passed on to the result screen as "proName".
     */
    private String proNameVal;


    /**
     * 当前用户 行政级别 USER_ORG_TYPE，9999 表示未能获取
     */
    private int USER_ORG_TYPE = 9999;

    //已选择的 省市县乡村
    private String selected_shi;
    /**
     * Full county code; an empty or null value makes the town row refuse to open its dialog.
     */
    private String selected_xian;
    /**
     * Full town code; the village dialog lists the children of this code.
     */
    private String selected_xiang;
    /**
     * Full village code as chosen; selected_areaCode is derived from it.
     */
    private String selected_cun;
    private String selected_type;

    /**
     * Each level strips a different trailing zero run from its full code to build this value, so
     * it gets shorter the higher the chosen level.
     */
    private String selected_areaCode;       //查询条件的所在区域代码，可能是省市县乡村任意一级
    private String selected_areaName;       //查询条件的所在区域名称，可能是省市县乡村任意一级

    private String selected_personName;     //查询条件-----户主姓名
    private String selected_houseCode;      //查询条件-----户编码

    /**
     * Holds one entry per server dropdown item, keyed by itemKey and valued with the chosen dict
     * value; the search button serialises it to JSON as "whereJson".
     */
    private Map<String, String> whereJsonMap = new HashMap<String, String>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The window feature has to be requested before setContentView, or Android rejects it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);  //去除系统标题栏
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fpcs_search);
        activity = this;
        if (getIntent() != null) {
            proIdVal = getIntent().getStringExtra("proId");
            proNameVal  = getIntent().getStringExtra("proName");
        }
        // Title is the project name followed by "查询"; if the intent lacked "proName", the literal
        // text "null" ends up in front.
        initTopPanel(R.id.topPanel, proNameVal+"查询", 0, 2);

        areaCodeDB = new AreaCodeService(activity);

        // Runs before the task starts so that fpcsSearchItemLL is assigned before onPostExecute
        // adds rows to it.
        initViews();
        // Loads the project's dropdown conditions off the UI thread; the rows appear under the
        // area rows once it finishes.
        new getFpcsSearchItemAsy().execute();
    }

    private void initViews() {
        // Calls loadCache when the cached org type is blank, before the value is parsed.
        if (StringHelper.isBlank(Cache.USER_ORG_TYPE)) {
            loadCache();
        }
        try {
            // If parsing fails, USER_ORG_TYPE keeps 9999, and the search button treats that as
            // missing permission.
            USER_ORG_TYPE = Integer.parseInt(Cache.USER_ORG_TYPE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        fpcsSearchItemLL = (LinearLayout) findViewById(R.id.fpcs_search_item_ll);

        //市州
        row_shi = (RelativeLayout) findViewById(R.id.row_shi);
        ((TextView) row_shi.findViewById(R.id.row_name)).setText("市州");
        ((TextView) row_shi.findViewById(R.id.row_info)).setText("请选择");
        row_shi.setOnClickListener(new shi_click());
        // Each level is locked when the org type exceeds that level's index (city 0, county 1,
        // town 2, village 3), so a deeper user gets every level above their own filled in as well.
        if (USER_ORG_TYPE > 0
                && StringHelper.isNotBlank(Cache.USER_CITY_CODE)) {
            selected_shi = Cache.USER_CITY_CODE;
            // String.replace removes every run of eight zeros, so a cached code "123400000000"
            // gives "1234".
            selected_areaCode = selected_shi.replace("00000000", "");
            selected_areaName = areaCodeDB.getAreaNameByCode(selected_shi);
            ((TextView) row_shi.findViewById(R.id.row_info))
                    .setText(selected_areaName);
            // A locked row is hidden, but its values stay in the selected_* fields used by the
            // dialogs and the search.
            row_shi.setVisibility(View.GONE);
        }
        //县区
        row_xian = (RelativeLayout) findViewById(R.id.row_xian);
        ((TextView) row_xian.findViewById(R.id.row_name)).setText("县区");
        ((TextView) row_xian.findViewById(R.id.row_info)).setText("请选择");
        row_xian.setOnClickListener(new xian_click());
        if (USER_ORG_TYPE > 1
                && StringHelper.isNotBlank(Cache.USER_COUNTY_CODE)) {
            selected_xian = Cache.USER_COUNTY_CODE;
            // Overwrites the city-level code set above, so the deepest locked level decides the
            // area; for example "123456000000" gives "123456".
            selected_areaCode = selected_xian.replace("000000", "");
            selected_areaName = areaCodeDB.getAreaNameByCode(selected_xian);
            ((TextView) row_xian.findViewById(R.id.row_info))
                    .setText(selected_areaName);
            row_xian.setVisibility(View.GONE);
        }
        //乡镇
        row_xiang = (RelativeLayout) findViewById(R.id.row_xiang);
        ((TextView) row_xiang.findViewById(R.id.row_name)).setText("乡镇");
        ((TextView) row_xiang.findViewById(R.id.row_info)).setText("请选择");
        row_xiang.setOnClickListener(new xiang_click());
        if (USER_ORG_TYPE > 2
                && StringHelper.isNotBlank(Cache.USER_TOWN_CODE)) {
            selected_xiang = Cache.USER_TOWN_CODE;
            // Here the regex is anchored to the end, so only one trailing "000" is removed:
            // "123456789000" gives "123456789".
            selected_areaCode = selected_xiang.replaceAll("000$", "");
            selected_areaName = areaCodeDB.getAreaNameByCode(selected_xiang);
            ((TextView) row_xiang.findViewById(R.id.row_info))
                    .setText(selected_areaName);
            row_xiang.setVisibility(View.GONE);
        }
        //村
        row_cun = (RelativeLayout) findViewById(R.id.row_cun);
        ((TextView) row_cun.findViewById(R.id.row_name)).setText("村");
        ((TextView) row_cun.findViewById(R.id.row_info)).setText("请选择");
        row_cun.setOnClickListener(new cun_click());
        // The village row is filled but not hidden, so a village-level user still sees it; its
        // click handler refuses changes.
        if (USER_ORG_TYPE > 3
                && StringHelper.isNotBlank(Cache.USER_VILLAGE_CODE)) {
            selected_cun = Cache.USER_VILLAGE_CODE;
            // Village codes are sent in full, with no zeros stripped.
            selected_areaCode = selected_cun;
            selected_areaName = areaCodeDB.getAreaNameByCode(selected_cun);
            ((TextView) row_cun.findViewById(R.id.row_info))
                    .setText(selected_areaName);
        }


        searchBtn = (Button) findViewById(R.id.searchBtn);
        searchBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // 9999 means the org type was never parsed from Cache.
                if (USER_ORG_TYPE == 9999) {
                    showToast("没有检测到您的系统权限，请重新登录");
                    return;
                }
                Intent intent = new Intent(context, FpcsFamilyListActivity.class);
                intent.putExtra("proId", proIdVal);
                intent.putExtra("proName", proNameVal);
                intent.putExtra("areaCode", selected_areaCode);
                intent.putExtra("areaName", selected_areaName);
                // Contains the first dict value of every server item unless the user picked
                // another one.
                intent.putExtra("whereJson", JSONUtil.writeMapSJSON(whereJsonMap));
                // reportDate is also sent as its own extra, with an empty string when no item
                // supplied it.
                if (whereJsonMap.get("reportDate") != null) {
                    intent.putExtra("reportDate", whereJsonMap.get("reportDate"));
                }else{
                    intent.putExtra("reportDate", "");
                }
                startActivity(intent);
            }
        });
    }

    /**
     * 区域 AlertDialog对话框选择
     */
    private void showCityDialAlert(final int level) {
        // Builds a list dialog for area level 0 to 3. The first entry is "全部", which stands for
        // the parent area; choosing any entry opens the next level's dialog until the village
        // level.
        final AlertDialog dlg = new AlertDialog.Builder(this).create();
        dlg.show();
        Window window = dlg.getWindow();
        window.setContentView(R.layout.listview_dialog_view);
        // Closing without choosing resets the area to the parent level's code and name. At the
        // city level it resets to "62" with an empty name.
        Button closeBtn = (Button) window.findViewById(R.id.closeBtn);
        closeBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                //点击关闭按钮
                if (level == 0) {
                    selected_areaName = "";
                    selected_areaCode = "62";
                } else if (level == 1) {
                    selected_areaName = areaCodeDB.getAreaNameByCode(selected_shi);
                    selected_areaCode = selected_shi.replace("00000000", "");
                } else if (level == 2) {
                    selected_areaName = areaCodeDB.getAreaNameByCode(selected_xian);
                    // Same eight-zeros-to-six-zeros pattern as initViews, so closing gives the
                    // same code as the row click set just before the dialog opened.
                    selected_areaCode = selected_xian.replace("000000", "");
                } else if (level == 3) {
                    selected_areaName = areaCodeDB.getAreaNameByCode(selected_xiang);
                    selected_areaCode = selected_xiang.replaceAll("000$", "");
                }
                dlg.cancel();
            }
        });
        ListView cityListView = (ListView) window
                .findViewById(R.id.city_list);
        AreaCode entity = new AreaCode();
        List<AreaCode> templist;
        // Each branch loads the children of the parent code and prepares the "全部" entry with the
        // parent's full code. If the parent is blank, the final else closes the dialog without
        // showing a list.
        if (level == 0) {
            AreaCodeService db = new AreaCodeService(this);
            templist = db.findCityList();
            entity.setAreaName("全部");
            entity.setAreaCode("620000000000");
        } else if (level == 1 && StringHelper.isNotBlank(selected_shi)) {
            AreaCodeService db = new AreaCodeService(this);
            templist = db.findCountyList(selected_shi);
            entity.setAreaName("全部");
            if (selected_shi != null && !selected_shi.equals("")) {
                entity.setAreaCode(selected_shi);
            } else {
                entity.setAreaCode(StringHelper.convertToString(Cache.USER_AREA_CODE
                        .get("areaCode")));
            }
            // With no children the dialog closes at once, so the chain of dialogs ends here and
            // the area stays at the parent set by the caller.
            if (templist.size() <= 0) {
                dlg.cancel();
                return;
            }
        } else if (level == 2 && StringHelper.isNotBlank(selected_xian)) {
            AreaCodeService db = new AreaCodeService(this);
            templist = db.findTownList(selected_xian);
            entity.setAreaName("全部");
            if (selected_xian != null && !selected_xian.equals("")) {
                entity.setAreaCode(selected_xian);
            } else {
                entity.setAreaCode(StringHelper.convertToString(Cache.USER_AREA_CODE
                        .get("areaCode")));
            }
            if (templist.size() <= 0) {
                dlg.cancel();
                return;
            }
        } else if (level == 3 && StringHelper.isNotBlank(selected_xiang)) {
            AreaCodeService db = new AreaCodeService(this);
            templist = db.findVillageList(selected_xiang);
            entity.setAreaName("全部");
            if (selected_xiang != null && !selected_xiang.equals("")) {
                entity.setAreaCode(selected_xiang);
            } else {
                entity.setAreaCode(StringHelper.convertToString(Cache.USER_AREA_CODE
                        .get("areaCode")));
            }
            if (templist.size() <= 0) {
                dlg.cancel();
                return;
            }
        } else {
            dlg.cancel();
            return;
        }
        final List<AreaCode> list = templist;
        // Inserting at index 0 shifts every real child down by one, which is why position 0 always
        // means "全部" in the click handler.
        list.add(0, entity);
        cityAdapter = new CityListAdapter(this, list);
        cityListView.setAdapter(cityAdapter);
        cityListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // list is the same list given to the adapter, so position indexes it directly.
                AreaCode areaCode = (AreaCode) list.get(position);
                switch (level) {
                    case 0:
                        ((TextView) row_shi.findViewById(R.id.row_info))
                                .setText(areaCode.getAreaName());
                        selected_shi = areaCode.getAreaCode();
                        // Only the "全部" code "620000000000" contains ten zeros and becomes "62"; a
                        // city such as "123400000000" falls to the eight-zero branch and becomes
                        // "1234".
                        if (selected_shi.contains("0000000000")) {

                            selected_areaCode = selected_shi.replace("0000000000", "");
                        } else {
                            selected_areaCode = selected_shi.replace("00000000", "");
                        }
                        break;
                    case 1:
                        ((TextView) row_xian.findViewById(R.id.row_info))
                                .setText(areaCode.getAreaName());
                        selected_xian = areaCode.getAreaCode();
                        // The "全部" entry here carries the city code, so it strips like a city; a
                        // real county strips six zeros instead.
                        if (selected_xian.contains("00000000")) {
                            selected_areaCode = selected_xian.replace("00000000", "");
                        } else {
                            selected_areaCode = selected_xian.replace("000000", "");
                        }
                        break;
                    case 2:
                        ((TextView) row_xiang.findViewById(R.id.row_info))
                                .setText(areaCode.getAreaName());
                        selected_xiang = areaCode.getAreaCode();
                        // Picking "全部" keeps the county code and strips six zeros; a real town
                        // only loses its trailing "000".
                        if (selected_xiang.contains("000000")) {
                            selected_areaCode = selected_xiang.replace("000000", "");
                        } else {
                            selected_areaCode = selected_xiang.replaceAll("000$", "");
                        }
                        break;
                    case 3:
                        ((TextView) row_cun.findViewById(R.id.row_info))
                                .setText(areaCode.getAreaName());
                        selected_cun = areaCode.getAreaCode();
                        // Position 0 is "全部", which carries the town code, so it is cut like a
                        // town; any real village code is kept whole.
                        if (position == 0) {
                            selected_areaCode = selected_cun.replaceAll("000$", "");
                        } else {
                            selected_areaCode = selected_cun;
                        }
                        break;
                }
                // The name follows the chosen entry, so choosing "全部" sends "全部" as areaName to
                // the result screen.
                selected_areaName = areaCode.getAreaName();
                dlg.cancel();
                // Chains straight into the child level's dialog. The next call closes itself when
                // the child list is empty.
                int nextLevel = level + 1;
                if (nextLevel < 4) {
                    showCityDialAlert(nextLevel);
                }
            }
        });
    }

    /**
     * Shows the dict entries of one server search item. Choosing an entry updates the row's text
     * and tag and replaces that item's value in whereJsonMap; closing leaves the earlier value in
     * place.
     */
    private void showSearchItemAlert(final List<Map<String, Object>> dictMapList, final TextView tv, final String itemKey) {
        final AlertDialog dlg = new AlertDialog.Builder(this).create();
        dlg.show();
        Window window = dlg.getWindow();
        window.setContentView(R.layout.listview_dialog_view);
        Button closeBtn = (Button) window.findViewById(R.id.closeBtn);
        closeBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                //点击关闭按钮
                dlg.cancel();
            }
        });
        ListView selectListView = (ListView) window
                .findViewById(R.id.city_list);
        SearchItemListAdapter searchItemAdapter = new SearchItemListAdapter(this, dictMapList);
        selectListView.setAdapter(searchItemAdapter);
        selectListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                Map<String, Object> map = dictMapList.get(position);
                tv.setText(StringHelper.convertToString(map.get("name")));
                // The tag keeps the value sent to the server, while the text keeps the display
                // name.
                tv.setTag(StringHelper.convertToString(map.get("value")));
                whereJsonMap.put(itemKey, StringHelper.convertToString(map.get("value")));
                dlg.cancel();
            }
        });
    }

    /**
     * 文字输入 AlertDialog对话框
     */
    private void showTextInputDialAlert(final TextView curInputView, final int level) {
        final AlertDialog dlg = new AlertDialog.Builder(this).create();
        dlg.show();
        Window window = dlg.getWindow();
        window.setContentView(R.layout.textinput_dialog_view);
        window.setLayout(getEqumentWidth(this), getEqumentHeight(this));

        final EditText inputView = (EditText) window.findViewById(R.id.textInputView);
        if (level == 0) {
            inputView.setInputType(InputType.TYPE_CLASS_NUMBER);
            if (StringHelper.isNotBlank(selected_houseCode)) {
                inputView.setText(selected_houseCode);
            }
        } else if (level == 1) {
            if (StringHelper.isNotBlank(selected_personName)) {
                inputView.setText(selected_personName);
            }
        } else {
            inputView.setText("");
        }
        Button closeBtn = (Button) window.findViewById(R.id.closeBtn);
        closeBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dlg.cancel();
            }
        });
        Button saveBtn = (Button) window.findViewById(R.id.saveBtn);
        saveBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dlg.cancel();
                if (StringHelper.isBlank(inputView.getText().toString())) {
                    curInputView.setText("请输入");
                } else {
                    curInputView.setText(inputView.getText().toString());
                }
                int nextLevel = level + 1;
                if (nextLevel == 1) {
                    selected_houseCode = inputView.getText().toString();
                } else if (nextLevel == 2) {
                    selected_personName = inputView.getText().toString();
                }
            }
        });
        dlg.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);//允许对话框获取焦点并使用输入法
        dlg.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);//当前输入框弹出键盘
    }

    /**
     * 点击市
     */
    private class shi_click implements View.OnClickListener {
        /**
         * A locked city only restores the cached code and shows a toast. Otherwise all four rows
         * are cleared, so no lower level can keep a child of a different city.
         */
        public void onClick(View v) {
            if (USER_ORG_TYPE > 0) {
                showToast("您不能修改该数据！");
                if (!StringHelper.isBlank(Cache.USER_CITY_CODE)) {
                    selected_shi = Cache.USER_CITY_CODE;
                    ((TextView) row_shi.findViewById(R.id.row_info))
                            .setText(areaCodeDB.getAreaNameByCode(selected_shi));
                }
            } else {
                ((TextView) row_shi.findViewById(R.id.row_info)).setText("请选择");
                ((TextView) row_xian.findViewById(R.id.row_info)).setText("请选择");
                ((TextView) row_xiang.findViewById(R.id.row_info)).setText("请选择");
                ((TextView) row_cun.findViewById(R.id.row_info)).setText("请选择");
                // The lower selections are cleared too, because their codes only make sense under
                // the old city.
                selected_shi = "";
                selected_xian = "";
                selected_xiang = "";
                selected_cun = "";
                showCityDialAlert(0);
            }
        }
    }

    /**
     * 点击县
     */
    private class xian_click implements View.OnClickListener {
        /**
         * When unlocked, clears county, town and village, then opens the county dialog only if a
         * city is already chosen.
         */
        public void onClick(View v) {
            if (USER_ORG_TYPE > 1) {
                showToast("您不能修改该数据！");
                if (!StringHelper.isBlank(Cache.USER_COUNTY_CODE)) {
                    selected_xian = Cache.USER_COUNTY_CODE;
                    ((TextView) row_xian.findViewById(R.id.row_info))
                            .setText(areaCodeDB.getAreaNameByCode(selected_xian));
                }
            } else {
                ((TextView) row_xian.findViewById(R.id.row_info))
                        .setText("请选择");
                ((TextView) row_xiang.findViewById(R.id.row_info))
                        .setText("请选择");
                ((TextView) row_cun.findViewById(R.id.row_info)).setText("请选择");
                selected_xian = "";
                selected_xiang = "";
                selected_cun = "";
                if (StringHelper.isBlank(selected_shi)) {
                    ToastUtil toastUtil = new ToastUtil(activity);
                    toastUtil.setText("请选择市");
                    toastUtil.showToast(2000L);
                } else {
                    // Sets the area back to the city before the dialog opens, so leaving without a
                    // choice still searches the whole city.
                    selected_areaName = areaCodeDB.getAreaNameByCode(selected_shi);
                    selected_areaCode = selected_shi.replace("00000000", "");
                    showCityDialAlert(1);
                }
            }
        }
    }

    /**
     * 点击乡
     */
    private class xiang_click implements View.OnClickListener {
        /**
         * Same pattern one level down: it needs a county and resets town and village before
         * opening the town dialog.
         */
        public void onClick(View v) {
            if (USER_ORG_TYPE > 2) {
                showToast("您不能修改该数据！");
                if (!StringHelper.isBlank(Cache.USER_TOWN_CODE)) {
                    selected_xiang = Cache.USER_TOWN_CODE;
                    ((TextView) row_xiang.findViewById(R.id.row_info))
                            .setText(areaCodeDB.getAreaNameByCode(selected_xiang));
                }
            } else {
                ((TextView) row_xiang.findViewById(R.id.row_info))
                        .setText("请选择");
                ((TextView) row_cun.findViewById(R.id.row_info)).setText("请选择");
                selected_xiang = "";
                selected_cun = "";
                if (StringHelper.isBlank(selected_xian)) {
                    ToastUtil toastUtil = new ToastUtil(activity);
                    toastUtil.setText("请选择县");
                    toastUtil.showToast(2000L);
                } else {
                    // The county's code and name become the area until a town is picked.
                    selected_areaName = areaCodeDB.getAreaNameByCode(selected_xian);
                    selected_areaCode = selected_xian.replace("000000", "");
                    showCityDialAlert(2);
                }
            }
        }
    }

    /**
     * 点击村
     */
    private class cun_click implements View.OnClickListener {
        /**
         * The village row needs a town first; when unlocked, only the village selection is
         * cleared.
         */
        public void onClick(View v) {
            if (USER_ORG_TYPE > 3) {
                showToast("您不能修改该数据！");
                if (!StringHelper.isBlank(Cache.USER_VILLAGE_CODE)) {
                    selected_cun = Cache.USER_VILLAGE_CODE;
                    ((TextView) row_cun.findViewById(R.id.row_info))
                            .setText(areaCodeDB.getAreaNameByCode(selected_cun));
                }
            } else {
                ((TextView) row_cun.findViewById(R.id.row_info)).setText("请选择");
                selected_cun = "";
                if (StringHelper.isBlank(selected_xiang)) {
                    ToastUtil toastUtil = new ToastUtil(activity);
                    toastUtil.setText("请选择乡");
                    toastUtil.showToast(2000L);
                } else {
                    selected_areaName = areaCodeDB.getAreaNameByCode(selected_xiang);
                    // Town codes are cut by a single trailing "000", matching how the town level
                    // is handled elsewhere.
                    selected_areaCode = selected_xiang.replaceAll("000$", "");
                    showCityDialAlert(3);
                }
            }
        }
    }


    /**
     * 异步获取查询选项
     */
    class getFpcsSearchItemAsy extends AsyncTask<String, Integer, Boolean> {

        /**
         * Shows a blocking progress dialog; onPostExecute always dismisses it in its finally
         * block.
         */
        protected void onPreExecute() {
            progressDialog = CustomProgressDialog.show(FpcsSearchActivity.this,
                    "", "正在加载查询条件,请稍候...", true);
            super.onPreExecute();
        }

        /**
         * Returns true only when the SysClient call did not throw; the response goes into the
         * inherited resMap field for onPostExecute to read.
         */
        protected Boolean doInBackground(String... params) {
            Boolean b = false;

            try {
                SysClient sysClient = new SysClient();
                resMap = sysClient.getFpcsSearchItem(proIdVal);
                b = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return b;
        }

        /**
         * Runs on the UI thread. When the request succeeded and resCode is "000", it adds one
         * clickable row per item whose itemType is "2". Any exception inside the loop stops the
         * remaining items, while rows already added stay on screen.
         */
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            try {
                if (result) {
                    if (resMap.get("resCode") != null && resMap.get("resCode").equals("000")) {
                        List<Map<String, Object>> dataList = (List<Map<String, Object>>) resMap.get("data");
                        if (dataList != null) {
                            RelativeLayout searchItem;
                            TextView rowNameTV;
                            for (int i = 0; i < dataList.size(); i++) {
                                //只处理 itemType 为 2 的查询项
                                if (dataList.get(i) != null
                                        && dataList.get(i).get("itemType").toString().equals("2")) {
                                    searchItem = (RelativeLayout) LayoutInflater.from(context)
                                            .inflate(R.layout.house_hold_row_style_1, null);
                                    rowNameTV = (TextView) searchItem.findViewById(R.id.row_name);
                                    final TextView rowInfoTV = (TextView) searchItem.findViewById(R.id.row_info);
                                    rowNameTV.setText(StringHelper.convertToString(dataList.get(i).get("itemName")));
                                    final List<Map<String, Object>> dectMapList = (List<Map<String, Object>>) dataList.get(i).get("dicts");
                                    // The first dict entry acts as the default selection, so an
                                    // item whose "dicts" list is empty or missing throws here and
                                    // ends the loop.
                                    rowInfoTV.setText(StringHelper.convertToString(dectMapList.get(0).get("name")));
                                    rowInfoTV.setTag(StringHelper.convertToString(dectMapList.get(0).get("value")));

                                    String tempItemKey = StringHelper.convertToString(dataList.get(i).get("itemKey"));
                                    // Seeding whereJsonMap with the default means the search sends
                                    // a value for every item, even one the user never opened.
                                    whereJsonMap.put(tempItemKey, StringHelper.convertToString(dectMapList.get(0).get("value")));

                                    // A final copy is needed so the anonymous listener can capture
                                    // this item's key.
                                    final String itemKey = tempItemKey;
                                    //界面上的 下拉框 点击事件监听
                                    searchItem.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            //弹出下拉框
                                            showSearchItemAlert(dectMapList, rowInfoTV, itemKey);
                                        }
                                    });
                                    // Each row is full width and gets the height of the
                                    // margin_space_50 dimension.
                                    RelativeLayout.LayoutParams llParams = new RelativeLayout.LayoutParams(
                                            RelativeLayout.LayoutParams.FILL_PARENT,
                                            (int) getResources().getDimension(R.dimen.margin_space_50));
                                    fpcsSearchItemLL.addView(searchItem, llParams);
                                }

                            }
                        }
                    } else {
                        showToast("数据获取失败请稍候再试");
                    }
                } else {
                    // A false result means the SysClient call threw, so this is shown as a
                    // connection error instead of a data error.
                    showToast("连接服务器异常请稍候再试", 3000);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Runs on success, failure and exception, so the progress dialog never stays open
                // after the task ends.
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
            }
        }
    }


}
