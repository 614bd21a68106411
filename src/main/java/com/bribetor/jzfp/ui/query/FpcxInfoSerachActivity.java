/*
 * Lets the user pick an area at city, county, town or village level, plus optional household text,
 * and then opens FpcxIndexFamilyListActivity with the chosen area's code and name. initViews seeds
 * four code/name pairs from Cache and from the "mAreaList" extra, and sets grade to the user's
 * level. The picker dialogs chain downward: a city pick opens the county dialog, a county pick
 * opens the town dialog, and a town pick opens the village dialog. Each pick stores its pair and
 * sets grade to its own level. onClick refuses any picker whose number is not greater than the
 * user's level, and on search it sends the pair that grade selects.
 */
package com.bribetor.jzfp.ui.query;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bribetor.jzfp.adapter.CityListAdapter;
import com.bribetor.jzfp.client.village.VillageClient;
import com.bribetor.jzfp.db.AreaCodeService;
import com.bribetor.jzfp.lxx.R;
import com.bribetor.jzfp.model.AreaCode;
import com.bribetor.jzfp.ui.BaseActivity;
import com.bribetor.jzfp.ui.fpcx.family.FpcxIndexFamilyListActivity;
import com.bribetor.jzfp.utils.Cache;
import com.bribetor.jzfp.utils.StringHelper;
import com.bribetor.jzfp.view.CustomProgressDialog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

/**
 * The activity is the click listener for the search button and the four area rows; the household
 * label has its own listener that opens the text input dialog.
 */
public class FpcxInfoSerachActivity extends BaseActivity implements View.OnClickListener {
    private TextView cityTextView;
    private TextView contyTextView;
    private TextView villageTextView;
    private TextView townTextView;
    private TextView familyTextView;

    private LinearLayout cityView;
    private LinearLayout countyView;
    private LinearLayout villageView;
    private LinearLayout townView;
    private TextView searchView;
    /**
     * Starts at 0; initViews sets it to the user's own level (1 to 3, otherwise 4), so a search with
     * no picking sends that level's code and name.
     */
    private int grade = 0;//区划等级（1市 2 县 3 乡 4 村 ）
    /**
     * Shared by all four picker dialogs; each dialog replaces it with a new adapter over its own
     * list.
     */
    private CityListAdapter cityAdapter;

    /**
     * Filled by DataInit.doInBackground and read in DataInit.onPostExecute; it keeps its previous
     * contents if the fetch throws.
     */
    public Map<String, Object> resInfo = new HashMap<String, Object>();

    /**
     * The four code/name pairs are seeded in initViews, overwritten by dialog picks, and read by
     * the search click. Only the one that grade selects is sent.
     */
    private String areaCodeCitySearch;
    private String areaNameCitySearch;

    private String areaCodeCountySearch;
    private String areaNameCountySearch;

    private String areaCodeTownSearch;
    private String areaNameTownSearch;

    private String areaCodeVillegeSearch;
    private String areaNameVillegeSearch;

    /**
     * Holds the text last saved in the input dialog and is used to prefill that dialog; the search
     * click overwrites it with the label text with its spaces removed.
     */
    private String familySearch;

    private List<Map<String, Object>> hUserAreaList;//管辖权限列表

    private int level;//用户登陆级别，1表示市级用户，2表示县级用户，3表示乡级用户

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must come before setContentView (called from super.onCreate or below), because Android
        // rejects window features requested after content is set.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.family_fpcx_search);
        initTopPanel(R.id.topPanel, "扶贫成效查询", 0, 2);
        activity = this;
        // The area list is read before initViews, because initViews lets its entries override the
        // Cache defaults.
        Bundle bundle = this.getIntent().getExtras();
        if (bundle != null) {
            if (bundle.getSerializable("mAreaList") != null)//管辖区划信息
            {
                hUserAreaList = (List<Map<String, Object>>) bundle.getSerializable("mAreaList");
            }
        }
        initViews();
    }

    private void initViews() {
        searchView = (TextView) findViewById(R.id.bt_search);
        cityView = (LinearLayout) findViewById(R.id.ll_city);
        countyView = (LinearLayout) findViewById(R.id.ll_county);
        townView = (LinearLayout) findViewById(R.id.ll_town);
        villageView = (LinearLayout) findViewById(R.id.ll_village);

        cityTextView = (TextView) findViewById(R.id.tv_city);
        contyTextView = (TextView) findViewById(R.id.tv_county);
        townTextView = (TextView) findViewById(R.id.tv_town);
        villageTextView = (TextView) findViewById(R.id.tv_village);
        familyTextView = (TextView) findViewById(R.id.tv_family);

        // Reloads the cache before parseInt so that a blank org type is not parsed; any value that
        // is not numeric still makes parseInt throw NumberFormatException.
        if (StringUtils.isBlank(Cache.USER_ORG_TYPE))
            loadCache();
        level = Integer.parseInt(Cache.USER_ORG_TYPE);


        // Levels 1 to 3 are kept and every other value becomes 4. For example, level 2 gives grade
        // 2, so a search without picking sends the county pair.
        grade = (level >= 1 && level <= 3) ? level : 4;

        // A label is only overwritten when its name lookup is not blank, but the name fields below
        // take the looked-up value either way.
        String cityName = new AreaCodeService(context).getAreaNameByCode(Cache.USER_CITY_CODE);
        String countyName = new AreaCodeService(context).getAreaNameByCode(Cache.USER_COUNTY_CODE);
        String townName = new AreaCodeService(context).getAreaNameByCode(Cache.USER_TOWN_CODE);
        String villageName = new AreaCodeService(context).getAreaNameByCode(Cache.USER_VILLAGE_CODE);
        if (StringUtils.isNotBlank(cityName))
            cityTextView.setText(cityName);
        if (StringUtils.isNotBlank(countyName))
            contyTextView.setText(countyName);
        if (StringUtils.isNotBlank(townName))
            townTextView.setText(townName);
        if (StringUtils.isNotBlank(villageName))
            villageTextView.setText(villageName);

        areaCodeCitySearch = Cache.USER_CITY_CODE;
        areaNameCitySearch = cityName;

        areaCodeCountySearch = Cache.USER_COUNTY_CODE;
        areaNameCountySearch = countyName;

        areaCodeTownSearch = Cache.USER_TOWN_CODE;
        areaNameTownSearch = townName;

        areaCodeVillegeSearch = Cache.USER_VILLAGE_CODE;
        areaNameVillegeSearch = villageName;

        // Entries are tested from the longest zero suffix down, because a code ending in eight
        // zeros also ends in six and three. Reordering the checks would file city codes as towns.
        // When several entries fall at the same level, the last one wins.
        if (hUserAreaList != null && hUserAreaList.size() > 0) {
            for (Map<String, Object> areaInfo : hUserAreaList) {
                // Each entry must carry non-null "areaCode" and "areaName" values, or toString
                // throws.
                String areaCode = areaInfo.get("areaCode").toString();
                String areaName = areaInfo.get("areaName").toString();
                if (areaCode.endsWith("00000000"))//市
                {
                    areaCodeCitySearch = areaCode;
                    areaNameCitySearch = areaName;
                    cityTextView.setText(areaNameCitySearch);
                } else if (areaCode.endsWith("000000"))//县
                {
                    areaCodeCountySearch = areaCode;
                    areaNameCountySearch = areaName;

                    contyTextView.setText(areaNameCountySearch);
                } else if (areaCode.endsWith("000"))//乡
                {
                    areaCodeTownSearch = areaCode;
                    areaNameTownSearch = areaName;

                    townTextView.setText(areaNameTownSearch);
                } else
                //村
                {
                    areaCodeVillegeSearch = areaCode;
                    areaNameVillegeSearch = areaName;

                    villageTextView.setText(areaNameVillegeSearch);
                }
            }
        }


        searchView.setOnClickListener(this);
        cityView.setOnClickListener(this);
        countyView.setOnClickListener(this);
        townView.setOnClickListener(this);
        villageView.setOnClickListener(this);
        // The text input dialog is opened with a level argument of 1, which that method does not
        // read.
        familyTextView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                showTextInputDialAlert(familyTextView, 1);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    /**
     * 城市选择弹出框
     */

    private void showCityDialAlert() {
        // show() runs before the window attributes are changed, and the size is then applied to
        // the live window. For example, a 1080x1920 display gives an 864 by 1152 dialog.
        final AlertDialog dlg = new AlertDialog.Builder(context).create();
        dlg.setCancelable(true);
        dlg.setCanceledOnTouchOutside(true);
        dlg.show();
        Window window = dlg.getWindow();
        WindowManager windowManager = getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        // 设置窗口高度为屏幕的0.6，宽度为屏幕的0.8
        WindowManager.LayoutParams lParams = window.getAttributes();
        lParams.height = (int) (display.getHeight() * 0.6);
        lParams.width = (int) (display.getWidth() * 0.8);
        window.setAttributes(lParams);
        window.setContentView(R.layout.villege_city_select);
        Button closeBtn = (Button) window.findViewById(R.id.closeBtn);
        closeBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dlg.cancel();
            }
        });
        ListView cityListView = (ListView) window.findViewById(R.id.city_list);
        // Each tap on a row indexes this same list, so the adapter and the handler must be built
        // from one list object.
        final List<AreaCode> list = new AreaCodeService(context).findCityList();
        cityAdapter = new CityListAdapter(context, list);
        cityListView.setAdapter(cityAdapter);
        cityListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // The city pick sets grade to 1 and immediately chains into the county dialog,
                // which uses the city code stored just above.
                AreaCode areaCode = list.get(position);
                cityTextView.setText(areaCode.getAreaName());
                dlg.cancel();
                areaCodeCitySearch = areaCode.getAreaCode();
                areaNameCitySearch = areaCode.getAreaName();
                grade = 1;
                showCountyDialAlert();
            }
        });
    }

    private void showCountyDialAlert() {
        final AlertDialog dlg = new AlertDialog.Builder(context).create();
        dlg.setCancelable(true);
        dlg.setCanceledOnTouchOutside(true);
        dlg.show();
        Window window = dlg.getWindow();
        WindowManager windowManager = getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        // 设置窗口高度为屏幕的0.6，宽度为屏幕的0.8
        WindowManager.LayoutParams lParams = window.getAttributes();
        lParams.height = (int) (display.getHeight() * 0.6);
        lParams.width = (int) (display.getWidth() * 0.8);
        window.setAttributes(lParams);
        window.setContentView(R.layout.villege_city_select);
        Button closeBtn = (Button) window.findViewById(R.id.closeBtn);
        closeBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dlg.cancel();
            }
        });
        ListView cityListView = (ListView) window.findViewById(R.id.city_list);
        // Counties are looked up under the city code currently stored, whether it came from Cache,
        // mAreaList or the city dialog.
        final List<AreaCode> list = new AreaCodeService(context).findCountyList(areaCodeCitySearch);
        // With no counties the dialog is closed and the county and town labels are reset. No row
        // can then be tapped, so grade and the stored pairs stay unchanged.
        if (list.size() <= 0) {
            dlg.cancel();
            contyTextView.setText("请选择");
            townTextView.setText("请选择");
        }
        cityAdapter = new CityListAdapter(context, list);
        cityListView.setAdapter(cityAdapter);
        cityListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // The county pick sets grade to 2 and opens the town dialog under the county code
                // stored here.
                AreaCode areaCode = list.get(position);
                contyTextView.setText(areaCode.getAreaName());
                dlg.cancel();
                areaCodeCountySearch = areaCode.getAreaCode();
                areaNameCountySearch = areaCode.getAreaName();
                grade = 2;
                showTownDialAlert();
            }
        });
    }

    private void showTownDialAlert() {
        final AlertDialog dlg = new AlertDialog.Builder(context).create();
        dlg.setCancelable(true);
        dlg.setCanceledOnTouchOutside(true);
        dlg.show();
        Window window = dlg.getWindow();
        WindowManager windowManager = getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        // 设置窗口高度为屏幕的0.6，宽度为屏幕的0.8
        WindowManager.LayoutParams lParams = window.getAttributes();
        lParams.height = (int) (display.getHeight() * 0.6);
        lParams.width = (int) (display.getWidth() * 0.8);
        window.setAttributes(lParams);
        window.setContentView(R.layout.villege_city_select);
        Button closeBtn = (Button) window.findViewById(R.id.closeBtn);
        closeBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dlg.cancel();
            }
        });
        ListView cityListView = (ListView) window.findViewById(R.id.city_list);
        // Towns are looked up under the stored county code, so a county pick must happen, or be
        // seeded, before this dialog is useful.
        final List<AreaCode> list = new AreaCodeService(context).findTownList(areaCodeCountySearch);
        if (list.size() <= 0) {
            dlg.cancel();
            townTextView.setText("请选择");
        }
        cityAdapter = new CityListAdapter(context, list);
        cityListView.setAdapter(cityAdapter);
        cityListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Unlike the levels above, the town handler stores its pair and grade before
                // cancelling the dialog; the order has no effect on the values.
                AreaCode areaCode = list.get(position);
                townTextView.setText(areaCode.getAreaName());
                areaCodeTownSearch = areaCode.getAreaCode();
                areaNameTownSearch = areaCode.getAreaName();
                grade = 3;
                dlg.cancel();
                showVillageDialAlert();

            }
        });
    }


    private void showVillageDialAlert() {
        final AlertDialog dlg = new AlertDialog.Builder(context).create();
        dlg.setCancelable(true);
        dlg.setCanceledOnTouchOutside(true);
        dlg.show();
        Window window = dlg.getWindow();
        WindowManager windowManager = getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        // 设置窗口高度为屏幕的0.6，宽度为屏幕的0.8
        WindowManager.LayoutParams lParams = window.getAttributes();
        lParams.height = (int) (display.getHeight() * 0.6);
        lParams.width = (int) (display.getWidth() * 0.8);
        window.setAttributes(lParams);
        window.setContentView(R.layout.villege_city_select);
        Button closeBtn = (Button) window.findViewById(R.id.closeBtn);
        closeBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dlg.cancel();
            }
        });
        ListView cityListView = (ListView) window.findViewById(R.id.city_list);
        // Villages are looked up under the stored town code.
        final List<AreaCode> list = new AreaCodeService(context).findVillageList(areaCodeTownSearch);
        if (list.size() <= 0) {
            dlg.cancel();
            villageTextView.setText("请选择");
        }
        cityAdapter = new CityListAdapter(context, list);
        cityListView.setAdapter(cityAdapter);
        cityListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // A village pick is the end of the chain: it sets grade to 4 and opens no further
                // dialog.
                AreaCode areaCode = list.get(position);
                villageTextView.setText(areaCode.getAreaName());
                areaCodeVillegeSearch = areaCode.getAreaCode();
                areaNameVillegeSearch = areaCode.getAreaName();
                grade = 4;
                dlg.cancel();

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_search:
                // grade is 1 to 4 after initViews, so exactly one branch adds "areacode" and
                // "areaname".
                Intent intent = new Intent(context, FpcxIndexFamilyListActivity.class);
                if (grade == 1) {
                    intent.putExtra("areacode", areaCodeCitySearch);
                    intent.putExtra("areaname", areaNameCitySearch);
                } else if (grade == 2) {
                    intent.putExtra("areacode", areaCodeCountySearch);
                    intent.putExtra("areaname", areaNameCountySearch);
                } else if (grade == 3) {
                    intent.putExtra("areacode", areaCodeTownSearch);
                    intent.putExtra("areaname", areaNameTownSearch);
                } else if (grade == 4) {
                    intent.putExtra("areacode", areaCodeVillegeSearch);
                    intent.putExtra("areaname", areaNameVillegeSearch);
                }
                intent.putExtra("from", "search");//从查询界面跳转
                // The search reads the label rather than familySearch and strips every space. For
                // example, "A B" is sent as "AB", and familySearch now holds "AB" for the next
                // dialog.
                familySearch = familyTextView.getText().toString();
                // "household" is added only when the text is not blank, so the receiving screen
                // sees no household key for an empty label.
                if (StringHelper.isNotBlank(familySearch)) {
                    familySearch = familySearch.replace(" ", "");//去除输入的空格
                    intent.putExtra("household", familySearch);
                }

                activity.startActivity(intent);
                break;
            case R.id.ll_city:
                // Picker n is refused when level >= n. A user at level 1 to 3 can never reopen the
                // city picker; only a level below 1 reaches it.
                if (level >= 1) {
                    showToast("您不能修改该数据！");
                    return;
                }
                // Math.min keeps a lower grade already in force. For example, at level 2 grade is
                // 2, and opening the town picker keeps 2 until a town is tapped. If that dialog is
                // cancelled, search still uses the county pair.
                grade = Math.min(grade, 1);
                showCityDialAlert();
                // These lines run right after the dialog opens, not after a pick, so the lower
                // labels are blanked even if the dialog is then cancelled. The stored lower codes
                // are not touched here.
                contyTextView.setText("");
                townTextView.setText("");
                villageTextView.setText("");
                break;
            case R.id.ll_county:
                if (level >= 2) {
                    showToast("您不能修改该数据！");
                    return;
                }
                grade = Math.min(grade, 2);
                showCountyDialAlert();
                townTextView.setText("");
                villageTextView.setText("");
                break;
            case R.id.ll_town:
                if (level >= 3) {
                    showToast("您不能修改该数据！");
                    return;
                }
                grade = Math.min(grade, 3);
                showTownDialAlert();
                villageTextView.setText("");
                break;
            case R.id.ll_village:
                if (level >= 4) {
                    showToast("您不能修改该数据！");
                    return;
                }
                grade = Math.min(grade, 4);
                showVillageDialAlert();
                break;
            default:
                break;
        }

    }


    /**
     * The dialog is shown before its window content and size are set, and it is prefilled from
     * familySearch rather than from the label.
     */
    private void showTextInputDialAlert(final TextView curInputView, int level) {
        final AlertDialog dlg = new AlertDialog.Builder(this).create();
        dlg.show();
        Window window = dlg.getWindow();
        window.setContentView(R.layout.textinput_dialog_view);
        // The size comes from getEqumentWidth and getEqumentHeight, which this class inherits.
        window.setLayout(getEqumentWidth(this), getEqumentHeight(this));
        final EditText inputView = (EditText) window.findViewById(R.id.textInputView);
        if (StringHelper.isNotBlank(familySearch)) {
            inputView.setText(familySearch);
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
                // Saving copies the text to the label, or an empty string when the text is blank,
                // and stores the raw text, spaces included, in familySearch.
                dlg.cancel();
                if (StringHelper.isBlank(inputView.getText().toString())) {
                    curInputView.setText("");
                } else {
                    curInputView.setText(inputView.getText().toString());
                }
                familySearch = inputView.getText().toString();
            }
        });
        // 允许弹出框获取焦点并弹出软键盘
        dlg.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        dlg.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

    }

    /**
     * Fetches area codes off the main thread and stores them through AreaCodeService. The progress
     * dialog opened in onPreExecute is dismissed in onPostExecute, both of which run on the main
     * thread.
     */
    class DataInit extends AsyncTask<String, Integer, String> {
        private VillageClient client;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            client = new VillageClient();
            progressDialog = CustomProgressDialog.show(context, "", "数据加载中,请稍候...", true);
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                // An exception is only printed, so onPostExecute then inspects whatever resInfo
                // held before.
                resInfo = client.getAreaCode();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            // When "resCode" equals the literal checked here, the "areaList" under "data" is
            // saved; any other code shows "resMsg" as a toast.
            if ("000".equals(resInfo.get("resCode"))) {
                Map<String, Object> resultMap = (Map<String, Object>) resInfo.get("data");
                List<Map> mList = (List) resultMap.get("areaList");
                new AreaCodeService(context).saveAreaCodes(mList);
            } else {
                Toast.makeText(context, resInfo.get("resMsg").toString(), Toast.LENGTH_SHORT).show();
            }
        }
    }
}
