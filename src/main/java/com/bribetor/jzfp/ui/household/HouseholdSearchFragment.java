/*
 * Builds a household search form whose rows pick a city, county, town and village area, a
 * household type from a server list, a household code and a person name, then passes the gathered
 * values to HouseholdListActivity.invoke. The four area rows share the selected_* fields and
 * cascade: a pick at one level opens the next level's list, and the village pick opens the type
 * list. The user's organisation level in Cache.USER_ORG_TYPE locks the upper area rows to the
 * cached codes. An AsyncTask started in onCreateView loads the type list in the background, and
 * the type row has nothing to show until it finishes.
 */
package com.bribetor.jzfp.ui.household;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bribetor.jzfp.adapter.CityListAdapter;
import com.bribetor.jzfp.adapter.FPTypeListAdapter;
import com.bribetor.jzfp.client.sys.SysClient;
import com.bribetor.jzfp.db.AreaCodeService;
import com.bribetor.jzfp.lxx.R;
import com.bribetor.jzfp.model.AreaCode;
import com.bribetor.jzfp.ui.BaseFragment;
import com.bribetor.jzfp.utils.Cache;
import com.bribetor.jzfp.utils.JSONUtil;
import com.bribetor.jzfp.utils.StringHelper;
import com.bribetor.jzfp.utils.ToastUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Each selected_* field is written by the row handlers and dialogs below and read only when the
 * search button is pressed, so the most recent write to selected_areaCode and selected_areaName
 * decides which area is searched.
 */
public class HouseholdSearchFragment extends BaseFragment {
    private Activity activity;
    private AreaCodeService areaCodeDB;
    private CityListAdapter cityAdapter;
    private RelativeLayout row_bianma;
    private RelativeLayout row_cun;
    private RelativeLayout row_pinkun;
    private RelativeLayout row_shi;
    private RelativeLayout row_xian;
    private RelativeLayout row_xiang;
    private RelativeLayout row_xing;
    private Button searchBtn;
    private ToastUtil toastUtil;
    private FPTypeListAdapter typeAdapter;
    private String selected_shi;
    private String selected_xian;
    private String selected_xiang;
    private String selected_cun;
    /**
     * The area prefix sent to the search, taken from the deepest chosen level: the city code
     * without its run of eight zeros, the county code without six zeros, the town code without a
     * trailing "000", or the full village code. It is null after a reset when no city is set.
     */
    private String selected_areaCode;
    private String selected_personName;
    private String selected_houseCode;
    private String selected_areaName;
    /**
     * The "key" value of the chosen type-list entry, null until the user picks one.
     */
    private String selected_type;
    /**
     * Stays null until AsyGetList finishes with a successful response, and showTypeListDialAlert
     * checks for this before building its adapter.
     */
    private List<Map<String, Object>> typeList = null;
    /**
     * Raw response map from SysClient.getPKTypeList, written on the background thread and read in
     * onPostExecute.
     */
    private Map<String, Object> typeResult = null;
    // 9999 stays when the user's organisation level could not be read
    private int USER_ORG_TYPE = 9999;

    /**
     * The layout is inflated before the type list task starts and before initViews, because
     * initViews looks up every row inside contentView.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view returned by the superclass is replaced on the next line by the inflated search
        // layout, so only that layout is returned.
        this.contentView = super.onCreateView(inflater, container, savedInstanceState);
        this.contentView = inflater.inflate(R.layout.fragment_household_search, container, false);
        this.activity = getActivity();
        this.areaCodeDB = new AreaCodeService(this.activity);
        // Runs in parallel with the UI setup. If the user opens the type row before it completes,
        // typeList is still null and the dialog shows no list.
        new AsyGetList().execute(new String[0]);
        initViews();
        return this.contentView;
    }

    @Override
    public void afterSetContentView() {
        initTopPanel(R.id.topPanel, R.string.third_text, 1, 1);
    }

    /**
     * Sets the label, placeholder and click handler of every row. For each area level the user's
     * organisation level covers, it also fills the row from the cached code. The blocks run from
     * city to village, so each one that matches overwrites selected_areaCode and selected_areaName
     * with a more specific value. For example, a level of 2 with cached city and county codes ends
     * with the county prefix and the county name.
     */
    private void initViews() {
        // loadCache is called first so that an empty cached level can be restored before it is
        // parsed.
        if (StringHelper.isBlank(Cache.USER_ORG_TYPE)) {
            loadCache();
        }
        try {
            // When the text is blank or not a number, the exception is swallowed and the field
            // keeps 9999. Because 9999 is above every level threshold, all four area rows are then
            // treated as locked, and the search button refuses to run.
            this.USER_ORG_TYPE = Integer.parseInt(Cache.USER_ORG_TYPE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.row_shi = (RelativeLayout) this.contentView.findViewById(R.id.row_shi);
        ((TextView) this.row_shi.findViewById(R.id.row_name)).setText("市级");
        ((TextView) this.row_shi.findViewById(R.id.row_info)).setText("请选择");
        this.row_shi.setOnClickListener(new shi_click());
        // With a cached city code such as "620100000000", replacing the run of eight zeros leaves
        // "6201" as the area prefix. The replacement is a plain one, so the first such run
        // anywhere in the code is removed.
        if (this.USER_ORG_TYPE > 0 && StringHelper.isNotBlank(Cache.USER_CITY_CODE)) {
            this.selected_shi = Cache.USER_CITY_CODE;
            this.selected_areaCode = this.selected_shi.replace("00000000", "");
            this.selected_areaName = this.areaCodeDB.getAreaNameByCode(this.selected_shi);
            ((TextView) this.row_shi.findViewById(R.id.row_info)).setText(this.selected_areaName);
        }
        this.row_xian = (RelativeLayout) this.contentView.findViewById(R.id.row_xian);
        ((TextView) this.row_xian.findViewById(R.id.row_name)).setText("县级");
        ((TextView) this.row_xian.findViewById(R.id.row_info)).setText("请选择");
        this.row_xian.setOnClickListener(new xian_click());
        // A cached county code such as "620102000000" loses its six-zero run and becomes "620102".
        if (this.USER_ORG_TYPE > 1 && StringHelper.isNotBlank(Cache.USER_COUNTY_CODE)) {
            this.selected_xian = Cache.USER_COUNTY_CODE;
            this.selected_areaCode = this.selected_xian.replace("000000", "");
            this.selected_areaName = this.areaCodeDB.getAreaNameByCode(this.selected_xian);
            ((TextView) this.row_xian.findViewById(R.id.row_info)).setText(this.selected_areaName);
        }
        this.row_xiang = (RelativeLayout) this.contentView.findViewById(R.id.row_xiang);
        ((TextView) this.row_xiang.findViewById(R.id.row_name)).setText("乡级");
        ((TextView) this.row_xiang.findViewById(R.id.row_info)).setText("请选择");
        this.row_xiang.setOnClickListener(new xiang_click());
        if (this.USER_ORG_TYPE > 2 && StringHelper.isNotBlank(Cache.USER_TOWN_CODE)) {
            this.selected_xiang = Cache.USER_TOWN_CODE;
            // Stripping "000" keeps the nine-digit town prefix, for example "620102001000" becomes
            // "620102001". Only a trailing "000" is removed, so zeros inside the code stay.
            this.selected_areaCode = this.selected_xiang.replaceAll("000$", "");
            this.selected_areaName = this.areaCodeDB.getAreaNameByCode(this.selected_xiang);
            ((TextView) this.row_xiang.findViewById(R.id.row_info)).setText(this.selected_areaName);
        }
        this.row_cun = (RelativeLayout) this.contentView.findViewById(R.id.row_cun);
        ((TextView) this.row_cun.findViewById(R.id.row_name)).setText("村");
        ((TextView) this.row_cun.findViewById(R.id.row_info)).setText("请选择");
        this.row_cun.setOnClickListener(new cun_click());
        if (this.USER_ORG_TYPE > 3 && StringHelper.isNotBlank(Cache.USER_VILLAGE_CODE)) {
            this.selected_cun = Cache.USER_VILLAGE_CODE;
            // A village code is used whole as the prefix, because it is the most specific level.
            this.selected_areaCode = this.selected_cun;
            this.selected_areaName = this.areaCodeDB.getAreaNameByCode(this.selected_cun);
            ((TextView) this.row_cun.findViewById(R.id.row_info)).setText(this.selected_areaName);
        }
        this.row_pinkun = (RelativeLayout) this.contentView.findViewById(R.id.row_pinkun);
        ((TextView) this.row_pinkun.findViewById(R.id.row_name)).setText("贫困户属性");
        ((TextView) this.row_pinkun.findViewById(R.id.row_info)).setText("请选择");
        this.row_pinkun.setOnClickListener(new pinkun_click());
        this.row_bianma = (RelativeLayout) this.contentView.findViewById(R.id.row_bianma);
        ((TextView) this.row_bianma.findViewById(R.id.row_name)).setText("户编码");
        ((TextView) this.row_bianma.findViewById(R.id.row_info)).setText("请输入");
        this.row_bianma.setOnClickListener(new bianma_click());
        this.row_xing = (RelativeLayout) this.contentView.findViewById(R.id.row_xing);
        ((TextView) this.row_xing.findViewById(R.id.row_name)).setText("姓名");
        ((TextView) this.row_xing.findViewById(R.id.row_info)).setText("请输入");
        this.row_xing.setOnClickListener(new xing_click());
        // This toast is shown by the handler of any locked area row when the user taps it. The
        // search button changes its text only just before showing the permission message.
        this.toastUtil = new ToastUtil(this.activity);
        this.toastUtil.setText("您不能修改该数据！");
        this.searchBtn = (Button) this.contentView.findViewById(R.id.searchBtn);
        this.searchBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 9999 is the value left when parsing the organisation level failed, so nothing is
                // searched in that case.
                if (HouseholdSearchFragment.this.USER_ORG_TYPE == 9999) {
                    HouseholdSearchFragment.this.toastUtil.setText("没有检测到您的系统权限，请重新登录");
                    HouseholdSearchFragment.this.toastUtil.showToast(2000L);
                    return;
                }
                // Passes the current selections as they stand, so any that were never set go as
                // null. The trailing arguments are always empty strings.
                HouseholdListActivity.invoke(HouseholdSearchFragment.this.activity, HouseholdSearchFragment.this.selected_areaCode, HouseholdSearchFragment.this.selected_areaName, HouseholdSearchFragment.this.selected_type, HouseholdSearchFragment.this.selected_houseCode, HouseholdSearchFragment.this.selected_personName, "", "", "", "", "", "", "", "");
            }
        });
    }

    /**
     * Shows a list dialog for one area level: 0 for cities, 1 for counties of selected_shi, 2 for
     * towns of selected_xian, and 3 for villages of selected_xiang. The dialog is shown before the
     * list is known and is cancelled again when the parent level is blank or the child list is
     * empty. Levels 1 to 3 need their parent selected. Level 0 has no size check, so an empty city
     * list still leaves the dialog open.
     */
    private void showCityDialAlert(final int level) {
        List<AreaCode> templist;
        final AlertDialog dlg = new AlertDialog.Builder(getActivity()).create();
        dlg.show();
        Window window = dlg.getWindow();
        window.setContentView(R.layout.listview_dialog_view);
        Button closeBtn = (Button) window.findViewById(R.id.closeBtn);
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dlg.cancel();
            }
        });
        ListView cityListView = (ListView) window.findViewById(R.id.city_list);
        // Each branch opens a fresh AreaCodeService instead of reusing areaCodeDB, and queries it
        // with the parent code held in the fields.
        if (level == 0) {
            templist = new AreaCodeService(getActivity()).findCityList();
        } else if (level == 1 && StringHelper.isNotBlank(this.selected_shi)) {
            templist = new AreaCodeService(getActivity()).findCountyList(this.selected_shi);
            if (templist.size() <= 0) {
                dlg.cancel();
                return;
            }
        } else if (level == 2 && StringHelper.isNotBlank(this.selected_xian)) {
            templist = new AreaCodeService(getActivity()).findTownList(this.selected_xian);
            if (templist.size() <= 0) {
                dlg.cancel();
                return;
            }
        } else if (level == 3 && StringHelper.isNotBlank(this.selected_xiang)) {
            templist = new AreaCodeService(getActivity()).findVillageList(this.selected_xiang);
            if (templist.size() <= 0) {
                dlg.cancel();
                return;
            }
        } else {
            dlg.cancel();
            return;
        }
        // The list is copied into a final local so that the item-click listener can index it by
        // the clicked position.
        final List<AreaCode> list = templist;
        this.cityAdapter = new CityListAdapter(getActivity(), list);
        cityListView.setAdapter(this.cityAdapter);
        cityListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                AreaCode areaCode = list.get(position);
                // Each case stores the picked code and derives selected_areaCode in the same way
                // initViews does for that level. It does not clear the lower-level fields, because
                // the row click handlers have already reset them before this dialog opened.
                switch (level) {
                    case 0:
                        ((TextView) HouseholdSearchFragment.this.row_shi.findViewById(R.id.row_info)).setText(areaCode.getAreaName());
                        HouseholdSearchFragment.this.selected_shi = areaCode.getAreaCode();
                        HouseholdSearchFragment.this.selected_areaCode = HouseholdSearchFragment.this.selected_shi.replace("00000000", "");
                        break;
                    case 1:
                        ((TextView) HouseholdSearchFragment.this.row_xian.findViewById(R.id.row_info)).setText(areaCode.getAreaName());
                        HouseholdSearchFragment.this.selected_xian = areaCode.getAreaCode();
                        HouseholdSearchFragment.this.selected_areaCode = HouseholdSearchFragment.this.selected_xian.replace("000000", "");
                        break;
                    case 2:
                        ((TextView) HouseholdSearchFragment.this.row_xiang.findViewById(R.id.row_info)).setText(areaCode.getAreaName());
                        HouseholdSearchFragment.this.selected_xiang = areaCode.getAreaCode();
                        HouseholdSearchFragment.this.selected_areaCode = HouseholdSearchFragment.this.selected_xiang.replaceAll("000$", "");
                        break;
                    case 3:
                        ((TextView) HouseholdSearchFragment.this.row_cun.findViewById(R.id.row_info)).setText(areaCode.getAreaName());
                        HouseholdSearchFragment.this.selected_cun = areaCode.getAreaCode();
                        // A village code goes to the search unchanged.
                        HouseholdSearchFragment.this.selected_areaCode = HouseholdSearchFragment.this.selected_cun;
                        break;
                }
                // The name is set after the switch because every level uses the picked entry's
                // name in the same way.
                HouseholdSearchFragment.this.selected_areaName = areaCode.getAreaName();
                dlg.cancel();
                // continue with the next area level, then with the household type
                int nextLevel = level + 1;
                // Levels 0 to 2 open the next area dialog, whose parent check passes because the
                // case above has just set that parent. Picking a village at level 3 ends the area
                // chain and opens the type list.
                if (nextLevel < 4) {
                    HouseholdSearchFragment.this.showCityDialAlert(nextLevel);
                } else {
                    HouseholdSearchFragment.this.showTypeListDialAlert();
                }
            }
        });
    }

    /**
     * Lets the user pick one entry of typeList. Each entry is a map whose "text" value is shown in
     * the type row and whose "key" value becomes selected_type.
     */
    private void showTypeListDialAlert() {
        final AlertDialog dlg = new AlertDialog.Builder(getActivity()).create();
        dlg.show();
        Window window = dlg.getWindow();
        window.setContentView(R.layout.listview_dialog_view);
        Button closeBtn = (Button) window.findViewById(R.id.closeBtn);
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dlg.cancel();
            }
        });
        ListView cityListView = (ListView) window.findViewById(R.id.city_list);
        // The dialog is already shown at this point, so when the list has not loaded it stays open
        // with no adapter until the user closes it.
        if (this.typeList == null || this.typeList.size() == 0) {
            return;
        }
        this.typeAdapter = new FPTypeListAdapter(getActivity(), this.typeList);
        cityListView.setAdapter(this.typeAdapter);
        cityListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Positions match typeList indexes, because the adapter was built from this same
                // list.
                Map<String, Object> map = (Map) HouseholdSearchFragment.this.typeList.get(position);
                ((TextView) HouseholdSearchFragment.this.row_pinkun.findViewById(R.id.row_info)).setText(map.get("text").toString());
                HouseholdSearchFragment.this.selected_type = map.get("key").toString();
                dlg.cancel();
            }
        });
    }

    /**
     * Opens a text entry dialog for one row: level 0 edits the household code with a numeric
     * keyboard, and level 1 edits the person name. Each level prefills the last saved value. Any
     * other level starts empty, and nothing is stored when it is saved.
     */
    private void showTextInputDialAlert(final TextView curInputView, final int level) {
        final AlertDialog dlg = new AlertDialog.Builder(getActivity()).create();
        dlg.show();
        Window window = dlg.getWindow();
        window.setContentView(R.layout.textinput_dialog_view);
        // Sizes the dialog to the fragment's content view, and it is called after show so that the
        // window exists.
        window.setLayout(this.contentView.getWidth(), this.contentView.getHeight());
        final EditText inputView = (EditText) window.findViewById(R.id.textInputView);
        if (level == 0) {
            inputView.setInputType(InputType.TYPE_CLASS_NUMBER);
            if (StringHelper.isNotBlank(this.selected_houseCode)) {
                inputView.setText(this.selected_houseCode);
            }
        } else if (level == 1) {
            if (StringHelper.isNotBlank(this.selected_personName)) {
                inputView.setText(this.selected_personName);
            }
        } else {
            inputView.setText("");
        }
        Button closeBtn = (Button) window.findViewById(R.id.closeBtn);
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dlg.cancel();
            }
        });
        Button saveBtn = (Button) window.findViewById(R.id.saveBtn);
        saveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dlg.cancel();
                // A blank entry puts the row back to its placeholder text, but the raw entered
                // text is still stored below. A blank save therefore leaves an empty or whitespace
                // string rather than null in the selected field.
                if (StringHelper.isBlank(inputView.getText().toString())) {
                    curInputView.setText("请输入");
                } else {
                    curInputView.setText(inputView.getText().toString());
                }
                // nextLevel maps the dialog level to its field: 0 becomes 1 for the household
                // code, and 1 becomes 2 for the person name.
                int nextLevel = level + 1;
                if (nextLevel == 1) {
                    HouseholdSearchFragment.this.selected_houseCode = inputView.getText().toString();
                } else if (nextLevel == 2) {
                    HouseholdSearchFragment.this.selected_personName = inputView.getText().toString();
                }
            }
        });
        // let the soft keyboard show for the input field
        dlg.getWindow().clearFlags(131080);
        // Asks for the soft keyboard as soon as the dialog window takes focus, so typing can start
        // without a tap on the field.
        dlg.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
    }

    /**
     * Handles the city row. When the organisation level is above 0, the row is locked: it shows
     * the toast and restores the cached city code and its name. Otherwise it clears all four area
     * rows and selections and starts the area chain at the city list.
     */
    private class shi_click implements View.OnClickListener {
        private shi_click() {
        }

        @Override
        public void onClick(View v) {
            // The locked branch resets selected_shi but leaves selected_areaCode as it is, so a
            // deeper locked or chosen level keeps deciding the search area.
            if (HouseholdSearchFragment.this.USER_ORG_TYPE > 0) {
                HouseholdSearchFragment.this.toastUtil.showToast(2000L);
                if (!StringHelper.isBlank(Cache.USER_CITY_CODE)) {
                    HouseholdSearchFragment.this.selected_shi = Cache.USER_CITY_CODE;
                    ((TextView) HouseholdSearchFragment.this.row_shi.findViewById(R.id.row_info)).setText(HouseholdSearchFragment.this.areaCodeDB.getAreaNameByCode(HouseholdSearchFragment.this.selected_shi));
                }
            } else {
                ((TextView) HouseholdSearchFragment.this.row_shi.findViewById(R.id.row_info)).setText("请选择");
                ((TextView) HouseholdSearchFragment.this.row_xian.findViewById(R.id.row_info)).setText("请选择");
                ((TextView) HouseholdSearchFragment.this.row_xiang.findViewById(R.id.row_info)).setText("请选择");
                ((TextView) HouseholdSearchFragment.this.row_cun.findViewById(R.id.row_info)).setText("请选择");
                // Clearing every level first means a new city pick can never leave stale county,
                // town or village codes behind. The codes become empty strings, which the blank
                // checks in showCityDialAlert treat as unset.
                HouseholdSearchFragment.this.selected_shi = HouseholdSearchFragment.this.selected_xian = HouseholdSearchFragment.this.selected_xiang = HouseholdSearchFragment.this.selected_cun = "";
                HouseholdSearchFragment.this.selected_areaCode = HouseholdSearchFragment.this.selected_areaName = null;
                HouseholdSearchFragment.this.showCityDialAlert(0);
            }
        }
    }

    /**
     * Handles the county row in the same way at the county level. It is locked when the
     * organisation level is above 1, and otherwise it needs a city before the county list can
     * open.
     */
    private class xian_click implements View.OnClickListener {
        private xian_click() {
        }

        @Override
        public void onClick(View v) {
            if (HouseholdSearchFragment.this.USER_ORG_TYPE > 1) {
                HouseholdSearchFragment.this.toastUtil.showToast(2000L);
                if (!StringHelper.isBlank(Cache.USER_COUNTY_CODE)) {
                    HouseholdSearchFragment.this.selected_xian = Cache.USER_COUNTY_CODE;
                    ((TextView) HouseholdSearchFragment.this.row_xian.findViewById(R.id.row_info)).setText(HouseholdSearchFragment.this.areaCodeDB.getAreaNameByCode(HouseholdSearchFragment.this.selected_xian));
                }
            } else {
                ((TextView) HouseholdSearchFragment.this.row_xian.findViewById(R.id.row_info)).setText("请选择");
                ((TextView) HouseholdSearchFragment.this.row_xiang.findViewById(R.id.row_info)).setText("请选择");
                ((TextView) HouseholdSearchFragment.this.row_cun.findViewById(R.id.row_info)).setText("请选择");
                // Lower levels are cleared before the check, so tapping this row without a city
                // still erases the town and village. selected_areaCode falls back to the city
                // prefix, or to null when no city is set.
                HouseholdSearchFragment.this.selected_xian = HouseholdSearchFragment.this.selected_xiang = HouseholdSearchFragment.this.selected_cun = "";
                HouseholdSearchFragment.this.selected_areaCode = StringHelper.isBlank(HouseholdSearchFragment.this.selected_shi) ? null : HouseholdSearchFragment.this.selected_shi.replace("00000000", "");
                HouseholdSearchFragment.this.selected_areaName = StringHelper.isBlank(HouseholdSearchFragment.this.selected_shi) ? null : HouseholdSearchFragment.this.areaCodeDB.getAreaNameByCode(HouseholdSearchFragment.this.selected_shi);
                // Without a city there is no parent code to query, so a separate toast is built
                // here and the shared locked-row toast is left unchanged.
                if (StringHelper.isBlank(HouseholdSearchFragment.this.selected_shi)) {
                    ToastUtil toastUtil = new ToastUtil(HouseholdSearchFragment.this.activity);
                    toastUtil.setText("请选择市");
                    toastUtil.showToast(2000L);
                } else {
                    HouseholdSearchFragment.this.showCityDialAlert(1);
                }
            }
        }
    }

    /**
     * Handles the town row. It is locked when the organisation level is above 2. Otherwise it
     * clears the town and village selections and needs a county before the town list can open.
     */
    private class xiang_click implements View.OnClickListener {
        private xiang_click() {
        }

        @Override
        public void onClick(View v) {
            if (HouseholdSearchFragment.this.USER_ORG_TYPE > 2) {
                HouseholdSearchFragment.this.toastUtil.showToast(2000L);
                if (!StringHelper.isBlank(Cache.USER_TOWN_CODE)) {
                    HouseholdSearchFragment.this.selected_xiang = Cache.USER_TOWN_CODE;
                    ((TextView) HouseholdSearchFragment.this.row_xiang.findViewById(R.id.row_info)).setText(HouseholdSearchFragment.this.areaCodeDB.getAreaNameByCode(HouseholdSearchFragment.this.selected_xiang));
                }
            } else {
                ((TextView) HouseholdSearchFragment.this.row_xiang.findViewById(R.id.row_info)).setText("请选择");
                ((TextView) HouseholdSearchFragment.this.row_cun.findViewById(R.id.row_info)).setText("请选择");
                HouseholdSearchFragment.this.selected_xiang = HouseholdSearchFragment.this.selected_cun = "";
                if (StringHelper.isBlank(HouseholdSearchFragment.this.selected_xian)) {
                    ToastUtil toastUtil = new ToastUtil(HouseholdSearchFragment.this.activity);
                    toastUtil.setText("请选择县");
                    toastUtil.showToast(2000L);
                } else {
                    // Before the town list opens, the search area falls back to the county, so
                    // closing the dialog without a pick still searches the whole county.
                    HouseholdSearchFragment.this.selected_areaName = HouseholdSearchFragment.this.areaCodeDB.getAreaNameByCode(HouseholdSearchFragment.this.selected_xian);
                    HouseholdSearchFragment.this.selected_areaCode = HouseholdSearchFragment.this.selected_xian.replace("000000", "");
                    HouseholdSearchFragment.this.showCityDialAlert(2);
                }
            }
        }
    }

    /**
     * Handles the village row. It is locked when the organisation level is above 3. Otherwise it
     * clears only the village and needs a town before the village list can open.
     */
    private class cun_click implements View.OnClickListener {
        private cun_click() {
        }

        @Override
        public void onClick(View v) {
            if (HouseholdSearchFragment.this.USER_ORG_TYPE > 3) {
                HouseholdSearchFragment.this.toastUtil.showToast(2000L);
                if (!StringHelper.isBlank(Cache.USER_VILLAGE_CODE)) {
                    HouseholdSearchFragment.this.selected_cun = Cache.USER_VILLAGE_CODE;
                    ((TextView) HouseholdSearchFragment.this.row_cun.findViewById(R.id.row_info)).setText(HouseholdSearchFragment.this.areaCodeDB.getAreaNameByCode(HouseholdSearchFragment.this.selected_cun));
                }
            } else {
                ((TextView) HouseholdSearchFragment.this.row_cun.findViewById(R.id.row_info)).setText("请选择");
                HouseholdSearchFragment.this.selected_cun = "";
                if (StringHelper.isBlank(HouseholdSearchFragment.this.selected_xiang)) {
                    ToastUtil toastUtil = new ToastUtil(HouseholdSearchFragment.this.activity);
                    toastUtil.setText("请选择乡");
                    toastUtil.showToast(2000L);
                } else {
                    HouseholdSearchFragment.this.selected_areaName = HouseholdSearchFragment.this.areaCodeDB.getAreaNameByCode(HouseholdSearchFragment.this.selected_xiang);
                    // The area prefix falls back to the town, with its trailing "000" removed,
                    // until a village is picked.
                    HouseholdSearchFragment.this.selected_areaCode = HouseholdSearchFragment.this.selected_xiang.replaceAll("000$", "");
                    HouseholdSearchFragment.this.showCityDialAlert(3);
                }
            }
        }
    }

    /**
     * The type row can be opened at any time and does not depend on the area rows.
     */
    private class pinkun_click implements View.OnClickListener {
        private pinkun_click() {
        }

        @Override
        public void onClick(View v) {
            HouseholdSearchFragment.this.showTypeListDialAlert();
        }
    }

    /**
     * Opens the text dialog at level 0, which edits the household code.
     */
    private class bianma_click implements View.OnClickListener {
        private bianma_click() {
        }

        @Override
        public void onClick(View v) {
            HouseholdSearchFragment.this.showTextInputDialAlert((TextView) HouseholdSearchFragment.this.row_bianma.findViewById(R.id.row_info), 0);
        }
    }

    /**
     * Opens the text dialog at level 1, which edits the person name.
     */
    private class xing_click implements View.OnClickListener {
        private xing_click() {
        }

        @Override
        public void onClick(View v) {
            HouseholdSearchFragment.this.showTextInputDialAlert((TextView) HouseholdSearchFragment.this.row_xing.findViewById(R.id.row_info), 1);
        }
    }

    /**
     * Loads the household type list off the UI thread. doInBackground returns a status of "000"
     * when the call returns and "001" when it throws. onPostExecute, which runs on the UI thread,
     * uses the response only when that status and the response's own resCode are both "000".
     */
    private class AsyGetList extends AsyncTask<String, Integer, String> {
        private AsyGetList() {
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                SysClient sysClient = new SysClient();
                // The response is kept in a field rather than returned, because the task's result
                // type carries only the status string.
                HouseholdSearchFragment.this.typeResult = sysClient.getPKTypeList();
                return "000";
            } catch (Exception e) {
                e.printStackTrace();
                return "001";
            }
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                // Both checks are needed because the call can return normally with a failure
                // resCode, or with null.
                if (result.equals("000") && HouseholdSearchFragment.this.typeResult != null && "000".equals(HouseholdSearchFragment.this.typeResult.get("resCode"))) {
                    Map<String, Object> resultData = (Map) HouseholdSearchFragment.this.typeResult.get("data");
                    // The entries sit in the response's "data" map under the key "0". Any cast or
                    // null failure here is caught below and leaves typeList null.
                    HouseholdSearchFragment.this.typeList = (List) resultData.get("0");
                    // Besides filling this fragment's list, the result is shared through Cache and
                    // saved as JSON under "sys_pkTypeList" through savaInitParams.
                    Cache.pkTypeListInfo = HouseholdSearchFragment.this.typeList;
                    String typeListJson = JSONUtil.writeListMapJSONObject(HouseholdSearchFragment.this.typeList);
                    Map<String, Object> toSaveMap = new HashMap<>();
                    toSaveMap.put("sys_pkTypeList", typeListJson);
                    HouseholdSearchFragment.this.savaInitParams(toSaveMap);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }
}
