/*
 * Collects and submits one education-support record for a member of a household, either as a new
 * record or as an edit of a record passed in. On start it reads the household and project from the
 * launching intent, binds every view, and fetches the member list and the education-type
 * dictionary in the background. The member and type rows respond to taps only after that fetch
 * succeeds. Choosing a type reveals one of six section containers, and each yes/no dialog stores
 * "1" or "0" in a String field while showing, hiding and blanking the rows that depend on it. On
 * save, the common fields are validated and the keys for the chosen type are gathered into a map,
 * serialized to JSON and posted by a second background task. A successful save either closes the
 * screen or reopens it empty for the same household.
 */
package com.bribetor.jzfp.ui.fpcs.family;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bribetor.jzfp.adapter.FPTypeListAdapter;
import com.bribetor.jzfp.client.family.FamilyClient;
import com.bribetor.jzfp.lxx.R;
import com.bribetor.jzfp.model.HouseHoldInfo;
import com.bribetor.jzfp.model.SerializableMap;
import com.bribetor.jzfp.ui.BaseActivity;
import com.bribetor.jzfp.utils.Cache;
import com.bribetor.jzfp.utils.JSONUtil;
import com.bribetor.jzfp.utils.StringHelper;
import com.bribetor.jzfp.utils.ToastUtil;
import com.bribetor.jzfp.utils.timepicker.DateTimePickerDialog;
import com.bribetor.jzfp.view.CustomProgressDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang.StringUtils;

public class FpcsJYActivity extends BaseActivity {
    /**
     * Reporter name, phone and report time views; in create mode the name defaults to the cached
     * user name, and in edit mode all three are filled from the record.
     */
    private EditText reportUserText;
    private EditText reportPhoneText;
    private TextView reportTimeText;
    /**
     * Adapter for whichever pick-list dialog was opened last; every dialog replaces it, so it does
     * not keep one list between dialogs.
     */
    private FPTypeListAdapter typeAdapter;

    /**
     * Reporter values read from the views when saving and passed to the save task as separate
     * arguments, not inside the JSON payload.
     */
    private String reportUser;
    private String reportPhone;
    private String reportTime;

    /**
     * Shows the chosen member's display text; the key that is saved is held separately in
     * patientName.
     */
    private TextView patientNameText;

    /**
     * Dictionary response written by AsyGetInfo on its background thread and read in its
     * onPostExecute; it is expected to hold resCode and a data map with familyMembers and
     * jiaoYuLX.
     */
    private Map<String, Object> xialaResult;

    /**
     * Existing record passed under the "subMap" extra when editing; it supplies the record id and
     * all values that editView copies into the form.
     */
    private Map<String, Object> dataMap;
    /**
     * projectId and bussId go to both background tasks; bussId is taken from the household's
     * PK_ID. id stays null for a new record because it is set only from subMap.
     */
    private String projectId;
    private String id;
    private String bussId;

    private Button save_btn;
    private Button save_built_btn;
    private TextView yuHuZGXText;
    private TextView shengFengZHText;
    private RelativeLayout patientNameLay;
    private TextView jiaoYuLxText;

    /**
     * Only the exact value "edit" switches to prefill mode; any other value, or none, is treated
     * as create.
     */
    private String operateType;    //操作类型  edit create

    private TextView huzhuXMText;
    private TextView huzhuZJHMText;

    /**
     * Household passed in by the caller; initViews reads its head-of-household name and card
     * number, and save-and-new passes it on to the next screen.
     */
    private HouseHoldInfo houseHoleInfo;
    private RelativeLayout zhengCeXXSJLay;
    private TextView zhengCeXXSJText;

    /**
     * Six section containers, one per education type, plus the reporter area; showWhat and
     * editView keep exactly one section visible for types 1 to 6.
     */
    private LinearLayout xueqianLay;
    private LinearLayout yiwuLay;
    private LinearLayout gaozhongLay;
    private LinearLayout zhongzhiLay;
    private LinearLayout gaozhiLay;
    private LinearLayout benkeLay;
    private LinearLayout reportLay;
    private RelativeLayout daiKuanSQSJLay;
    private RelativeLayout nianDuZXDKJELay;
    private RelativeLayout zhongZhiJYXJHXZLay;
    private RelativeLayout isFFZDZYXXGJZXJLay;
    private RelativeLayout faFangZXJSJLay;
    private RelativeLayout faFangZXJJELay;
    private RelativeLayout isMianChuZZXFLay;
    private RelativeLayout isJiuYeZZJYLay;
    private RelativeLayout jiuYeQXZZJYLay;
    private RelativeLayout ruXueSJZZJYLay;
    private RelativeLayout jiuDuYXLay;
    private RelativeLayout isGaoZhiXFHSBFMCLay;
    private RelativeLayout mianChuXFHSBFSJLay;
    private RelativeLayout jylxLay;
    /**
     * Container toggled by showWhat; it is hidden only for an education type outside 1 to 6.
     */
    private RelativeLayout bottomLay;
    private RelativeLayout isXiangShouGKZSFPZCLay;
    private RelativeLayout ruXueSJPTGZLay;
    private RelativeLayout gaoKaoLQYXLay;
    private RelativeLayout luQuZYLay;
    private RelativeLayout puTongGKJYXJHXZLay;

    /**
     * Response from saveFamilyFpcs, written in the background and checked for resCode "000" in
     * onPostExecute.
     */
    private Map<String, Object> saveResult;
    /**
     * Filled by AsyGetInfo, one map per family member with the keys key, text, cardId and huzhuGX;
     * the member dialog reads these keys.
     */
    private List<Map<String, Object>> memberList = new ArrayList<Map<String, Object>>();
    /**
     * Filled by AsyGetInfo from the sorted type dictionary, one key/text map per entry; the key is
     * the code later parsed as an int by showWhat.
     */
    private List<Map<String, Object>> jylxList = new ArrayList<Map<String, Object>>();

    /**
     * Key of the chosen member; it must be non-blank before a save, and it is set only by the
     * member dialog or by editView.
     */
    private String patientName;
    /**
     * Education-type code, "" until chosen; SaveBtnClick compares it with "1" to "6" to decide
     * which section's keys go into the payload.
     */
    private String jiaoYuLX = "";
    private String zhengCeXXSJ="";
    /**
     * Yes/no flag fields default to "" and become "1" or "0" when a dialog item is picked or when
     * editView copies them from the record; an untouched flag is saved as "".
     */
    private String isXueQianJYXZ = "";
    /**
     * Date and text value fields for the sections; at save time most of them are read back from
     * their views, so the views, not these fields, are the source of what is sent.
     */
    private String ruXueSJ = "";
    private String xueQianJYXJHXZ = "";
    private String isXueQianJYLS = "";
    private String jieShouXQJYSJ = "";
    private String isXueQianBJFMCLN = "";
    private String mianChuBJFSJN = "";
    private String isJieShouJWJYXZ = "";
    private String ruXueSJYW = "";
    private String yiWuJYXJHXZ = "";
    private String isHuJiSZDJD = "";
    private String isJieShouJWJYLS = "";
    private String jieshouYWJYSJ = "";
    private String ruXueSJPTGZ = "";
    private String puTongGKJYXJHXZ = "";
    private String heShiCJGK = "";
    private String isXiangShouGKZSFPZC = "";
    private String gaoKaoLQYX = "";
    private String luQuZY = "";
    private String ruXueSJZZJY = "";
    private String zhongZhiJYXJHXZ = "";
    private String isFFZDZYXXGJZXJ = "";
    private String faFangZXJSJ = "";
    private String faFangZXJJE = "";
    private String isMianChuZZXF = "";
    private String isJiuYeZZJY = "";
    private String jiuYeQXZZJY = "";
    private String ruXueSjGZJY = "";
    private String gaoZhiJYXJHXZ = "";
    private String jiuDuYX = "";
    private String isGaoZhiXFHSBFMC = "";
    private String mianChuXFHSBFSJ = "";
    private String isShengYuanDDKLSGZJY = "";
    private String daiKuanSQSJ = "";
    private String nianDuZXDKJE = "";
    private String isJiuYeGZJY = "";
    private String jiuYeQXGZJY = "";
    private String ruXueSJPTBK = "";
    private String puTongBKJYXJGXZ = "";
    private String jiuDuYXPTBK = "";
    private String isShengYuanDDKLSPTBK = "";
    private String daiKuanSQSJPTBK = "";
    private String nianDuZXDKJEPTBK = "";
    private String isJiuYePTBK = "";
    private String jiuYeFXPTBK = "";

    /**
     * Card number and relation of the chosen member, copied from the member list entry and saved
     * alongside patientName.
     */
    private String shengFengZH;
    private String yuHuZGX;
    private TextView isXueQianJYXZText;
    private RelativeLayout isXueQianJYXZLay;
    private TextView xueQianJYXJHXZText;
    private RelativeLayout ruXueSJLay;
    private TextView ruXueSJText;
    private TextView isXueQianJYLSText;
    private RelativeLayout isXueQianJYLSLay;
    private TextView jieShouXQJYSJText;
    private RelativeLayout jieShouXQJYSJLay;
    private TextView isXueQianBJFMCLNText;
    private RelativeLayout isXueQianBJFMCLNLay;
    private TextView mianChuBJFSJNText;
    private RelativeLayout mianChuBJFSJNLay;
    private RelativeLayout xueQianJYXJHXZLay;
    private RelativeLayout isJieShouJWJYXZLay;
    private TextView isJieShouJWJYXZText;
    private RelativeLayout ruXueSJYWLay;
    private TextView ruXueSJYWText;
    private RelativeLayout yiWuJYXJHXZLay;
    private TextView yiWuJYXJHXZText;
    private RelativeLayout isJieShouJWJYLSLay;
    private TextView isJieShouJWJYLSText;
    private RelativeLayout jieshouYWJYSJLay;
    private TextView jieshouYWJYSJText;
    private RelativeLayout isHuJiSZDJDLay;
    private TextView isHuJiSZDJDText;
    private TextView ruXueSJPTGZText;
    private TextView puTongGKJYXJHXZText;
    private RelativeLayout heShiCJGKLay;
    private TextView heShiCJGKText;
    private TextView isXiangShouGKZSFPZCText;
    private TextView gaoKaoLQYXText;
    private TextView luQuZYText;
    private TextView ruXueSJZZJYText;
    private TextView zhongZhiJYXJHXZText;
    private TextView isFFZDZYXXGJZXJText;
    private TextView faFangZXJSJText;
    private TextView faFangZXJJEText;
    private TextView isMianChuZZXFText;
    private TextView isJiuYeZZJYText;
    private TextView jiuYeQXZZJYText;
    private RelativeLayout ruXueSjGZJYLay;
    private TextView ruXueSjGZJYText;
    private RelativeLayout gaoZhiJYXJHXZLay;
    private TextView gaoZhiJYXJHXZText;
    private TextView jiuDuYXText;
    private TextView isGaoZhiXFHSBFMCText;
    private TextView mianChuXFHSBFSJText;
    private RelativeLayout isShengYuanDDKLSGZJYLay;
    private TextView isShengYuanDDKLSGZJYText;
    private TextView daiKuanSQSJText;
    private TextView nianDuZXDKJEText;
    private RelativeLayout isJiuYeGZJYLay;
    private TextView isJiuYeGZJYText;
    private RelativeLayout ruXueSJPTBKLay;
    private RelativeLayout puTongBKJYXJGXZLay;
    private TextView puTongBKJYXJGXZText;
    private RelativeLayout jiuYeQXGZJYLay;
    private TextView jiuYeQXGZJYText;
    private TextView ruXueSJPTBKText;
    private RelativeLayout jiuDuYXPTBKLay;
    private TextView jiuDuYXPTBKText;
    private RelativeLayout isShengYuanDDKLSPTBKLay;
    private RelativeLayout isJiuYePTBKLay;
    private TextView daiKuanSQSJPTBKText;
    private TextView nianDuZXDKJEPTBKText;
    private RelativeLayout jiuYeFXPTBKLay;
    private TextView isShengYuanDDKLSPTBKText;
    private TextView isJiuYePTBKText;
    private RelativeLayout daiKuanSQSJPTBKLay;
    private RelativeLayout nianDuZXDKJEPTBKLay;
    private TextView jiuYeFXPTBKText;
    /**
     * Two-item yes/no list rebuilt by every yes/no dialog; each dialog's item listener reads from
     * it, so it has to be replaced before that dialog's list becomes clickable.
     */
    private List<Map<String, Object>> typeList;

    /**
     * Reads the intent extras first because initViews uses houseHoleInfo at once and starts the
     * dictionary fetch with projectId and bussId; running initViews earlier would find them unset.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fpcs_f_jy);
        activity = this;

        initTopPanel(R.id.topPanel, "教育扶贫", 0, 2);
        // The edit record arrives wrapped in a SerializableMap; when it is absent, dataMap and id
        // remain null, which the save path passes on as a new record.
        if ( getIntent().getSerializableExtra("subMap")!=null ) {
            dataMap = ((SerializableMap) getIntent().getSerializableExtra("subMap")).getMap();
            id = StringHelper.convertToString(dataMap.get("id"));
        }

        if ( getIntent().getExtras()!=null ) {
            // HouseHoldInfo is required here, since its PK_ID is read straight away to form
            // bussId.
            houseHoleInfo = (HouseHoldInfo) getIntent().getExtras().getSerializable("HouseHoldInfo");
            bussId = houseHoleInfo.PK_ID;
            projectId = getIntent().getExtras().getString("projectId");
        }

        initViews();

        // Edit mode prefills every view from dataMap; create mode only defaults the reporter to
        // the logged-in user's cached name.
        if ( getIntent().getExtras()!=null ) {
            operateType = getIntent().getExtras().getString("operateType");
            if ( operateType!=null && operateType.equals("edit") ) {
                editView(dataMap);
            }else{
                reportUserText.setText(Cache.USER_NAME);
            }
        }

        // Moves initial focus to the member row instead of the first editable text field.
        patientNameLay.requestFocus();
    }

    /**
     * Binds all views, wires each date row to a picker and each yes/no row to its dialog, wires
     * the two save buttons, and finally starts the dictionary fetch.
     */
    private void initViews() {
        reportUserText = (EditText)findViewById(R.id.reportUser);
        reportPhoneText = (EditText)findViewById(R.id.reportPhone);
        reportTimeText = (TextView)findViewById(R.id.reportTime);
        patientNameText = (TextView)findViewById(R.id.patientName);
        yuHuZGXText = (TextView)findViewById(R.id.yuHuZGX);
        shengFengZHText = (TextView)findViewById(R.id.shengFengZH);
        patientNameLay = (RelativeLayout) findViewById(R.id.patientNameLay);
        jiaoYuLxText = (TextView) findViewById(R.id.jiaoYuLX);
        jylxLay = (RelativeLayout) findViewById(R.id.jylxLay);
        bottomLay = (RelativeLayout) findViewById(R.id.bottom);

        huzhuXMText = (TextView) findViewById(R.id.huzhuXM); //户主姓名
        huzhuZJHMText = (TextView) findViewById(R.id.huzhuZJHM); //户主证件号码

        // Head-of-household name and card number come straight from the passed household and are
        // display-only.
        huzhuXMText.setText(houseHoleInfo.PERSON_NAME);
        huzhuZJHMText.setText(houseHoleInfo.CARD_ID);

        zhengCeXXSJLay = (RelativeLayout) findViewById(R.id.zhengCeXXSJLay);
        zhengCeXXSJText = (TextView) findViewById(R.id.zhengCeXXSJ);
        // The policy month uses the month-precision picker, which writes "yyyy-MM"; every other
        // date row uses the day-precision picker.
        zhengCeXXSJLay.setOnClickListener(new TimePickerListener1(zhengCeXXSJText));


        xueqianLay = (LinearLayout) findViewById(R.id.xuanqian_area);
        yiwuLay = (LinearLayout) findViewById(R.id.yiwu_area);
        gaozhongLay = (LinearLayout) findViewById(R.id.gaozhong_area);
        zhongzhiLay = (LinearLayout) findViewById(R.id.zhongzhi_area);
        gaozhiLay = (LinearLayout) findViewById(R.id.gaozhi_area);
        benkeLay = (LinearLayout) findViewById(R.id.benke_area);
        reportLay = (LinearLayout) findViewById(R.id.report_area);
        //学前教育信息
        isXueQianJYXZLay = (RelativeLayout) findViewById(R.id.isXueQianJYXZLay);
        // Preschool rows; which of them are visible depends on the yes/no answers handled by
        // showWhatByJSJYXZ, showWhatByJSJYCS and showWhatByBJFCS.
        ruXueSJLay = (RelativeLayout) findViewById(R.id.ruXueSJLay);
        xueQianJYXJHXZLay = (RelativeLayout) findViewById(R.id.xueQianJYXJHXZLay);
        isXueQianJYLSLay = (RelativeLayout) findViewById(R.id.isXueQianJYLSLay);
        jieShouXQJYSJLay = (RelativeLayout) findViewById(R.id.jieShouXQJYSJLay);
        isXueQianBJFMCLNLay = (RelativeLayout) findViewById(R.id.isXueQianBJFMCLNLay);
        mianChuBJFSJNLay = (RelativeLayout) findViewById(R.id.mianChuBJFSJNLay);

        isXueQianJYXZText = (TextView) findViewById(R.id.isXueQianJYXZ);
        xueQianJYXJHXZText = (TextView) findViewById(R.id.xueQianJYXJHXZ);

        isXueQianJYLSText = (TextView) findViewById(R.id.isXueQianJYLS);
        jieShouXQJYSJText = (TextView) findViewById(R.id.jieShouXQJYSJ);
        isXueQianBJFMCLNText = (TextView) findViewById(R.id.isXueQianBJFMCLN);
        mianChuBJFSJNText = (TextView) findViewById(R.id.mianChuBJFSJN);
        ruXueSJText = (TextView)findViewById(R.id.ruXueSJ);
        xueQianJYXJHXZText = (TextView) findViewById(R.id.xueQianJYXJHXZ);

        // Picked dates are written only into the TextView; SaveBtnClick reads them back from these
        // views when saving.
        ruXueSJLay.setOnClickListener(new TimePickerListener(ruXueSJText));
        jieShouXQJYSJLay.setOnClickListener(new TimePickerListener(jieShouXQJYSJText));
        mianChuBJFSJNLay.setOnClickListener(new TimePickerListener(mianChuBJFSJNText));

        // Answer to this question decides whether the enrollment rows or the temporary-attendance
        // rows are shown.
        isXueQianJYXZLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showisXueQianJYXZLayAlert();
            }
        });
        isXueQianJYLSLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showCSXQJYDialAlert();
            }
        });
        isXueQianBJFMCLNLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showCSXQBJFDialAlert();
            }
        });

        //义务教育详细信息
        isJieShouJWJYXZLay = (RelativeLayout) findViewById(R.id.isJieShouJWJYXZLay);
        // Compulsory-education rows, switched in the same way as the preschool ones, except that
        // the household-registration row is shown only for a "yes" answer.
        ruXueSJYWLay = (RelativeLayout) findViewById(R.id.ruXueSJYWLay);
        yiWuJYXJHXZLay = (RelativeLayout) findViewById(R.id.yiWuJYXJHXZLay);
        isJieShouJWJYLSLay = (RelativeLayout) findViewById(R.id.isJieShouJWJYLSLay);
        jieshouYWJYSJLay = (RelativeLayout) findViewById(R.id.jieshouYWJYSJLay);
        isHuJiSZDJDLay = (RelativeLayout) findViewById(R.id.isHuJiSZDJDLay);


        ruXueSJYWText = (TextView) findViewById(R.id.ruXueSJYW);
        yiWuJYXJHXZText = (TextView) findViewById(R.id.yiWuJYXJHXZ);
        isHuJiSZDJDText = (TextView) findViewById(R.id.isHuJiSZDJD);
        isJieShouJWJYLSText = (TextView) findViewById(R.id.isJieShouJWJYLS);
        jieshouYWJYSJText = (TextView) findViewById(R.id.jieshouYWJYSJ);
        isJieShouJWJYXZText = (TextView) findViewById(R.id.isJieShouJWJYXZ);

        ruXueSJYWLay.setOnClickListener(new TimePickerListener(ruXueSJYWText));
        jieshouYWJYSJLay.setOnClickListener(new TimePickerListener(jieshouYWJYSJText));
        isJieShouJWJYXZLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showXZYWJYDialAlert();
            }
        });
        isJieShouJWJYLSLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showCSYWJYDialAlert();
            }
        });
        isHuJiSZDJDLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showHJSZDJDDialAlert();
            }
        });

        //普通高中教育信息
        ruXueSJPTGZText = (TextView) findViewById(R.id.ruXueSJPTGZ);
        // High-school rows have no dependent visibility; every row stays visible inside its
        // section.
        puTongGKJYXJHXZText = (TextView) findViewById(R.id.puTongGKJYXJHXZ);
        heShiCJGKText = (TextView) findViewById(R.id.heShiCJGK);
        isXiangShouGKZSFPZCText = (TextView) findViewById(R.id.isXiangShouGKZSFPZC);
        gaoKaoLQYXText = (TextView) findViewById(R.id.gaoKaoLQYX);
        luQuZYText = (TextView) findViewById(R.id.luQuZY);

        heShiCJGKLay = (RelativeLayout) findViewById(R.id.heShiCJGKLay);
        isXiangShouGKZSFPZCLay = (RelativeLayout) findViewById(R.id.isXiangShouGKZSFPZCLay);
        heShiCJGKLay.setOnClickListener(new TimePickerListener(heShiCJGKText));
        isXiangShouGKZSFPZCLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showGKZSZCDialAlert();
            }
        });
        ruXueSJPTGZLay = (RelativeLayout) findViewById(R.id.ruXueSJPTGZLay);
        ruXueSJPTGZLay.setOnClickListener(new TimePickerListener(ruXueSJPTGZText));

        //中职教育信息
        ruXueSJZZJYLay = (RelativeLayout) findViewById(R.id.ruXueSJZZJYLay);
        // Secondary-vocational rows; the grant time and amount depend on the grant question, and
        // the employment direction depends on the employment question.
        isFFZDZYXXGJZXJLay = (RelativeLayout) findViewById(R.id.isFFZDZYXXGJZXJLay);
        faFangZXJSJLay = (RelativeLayout) findViewById(R.id.faFangZXJSJLay);
        faFangZXJJELay = (RelativeLayout) findViewById(R.id.faFangZXJJELay);
        isMianChuZZXFLay = (RelativeLayout) findViewById(R.id.isMianChuZZXFLay);
        isJiuYeZZJYLay = (RelativeLayout) findViewById(R.id.isJiuYeZZJYLay);
        jiuYeQXZZJYLay = (RelativeLayout) findViewById(R.id.jiuYeQXZZJYLay);

        ruXueSJZZJYText = (TextView)findViewById(R.id.ruXueSJZZJY);
        zhongZhiJYXJHXZText = (TextView)findViewById(R.id.zhongZhiJYXJHXZ);
        isFFZDZYXXGJZXJText = (TextView)findViewById(R.id.isFFZDZYXXGJZXJ);
        faFangZXJSJText = (TextView)findViewById(R.id.faFangZXJSJ);
        faFangZXJJEText = (TextView)findViewById(R.id.faFangZXJJE);
        isMianChuZZXFText = (TextView)findViewById(R.id.isMianChuZZXF);
        isJiuYeZZJYText = (TextView)findViewById(R.id.isJiuYeZZJY);
        jiuYeQXZZJYText = (TextView)findViewById(R.id.jiuYeQXZZJY);

        ruXueSJZZJYLay.setOnClickListener(new TimePickerListener(ruXueSJZZJYText));
        faFangZXJSJLay.setOnClickListener(new TimePickerListener(faFangZXJSJText));
        isFFZDZYXXGJZXJLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showZZZXJDialAlert();
            }
        });
        isMianChuZZXFLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showMCZZXFDialAlert();
            }
        });
        isJiuYeZZJYLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showZZJYDialAlert();
            }
        });

        //高职教育信息
        ruXueSjGZJYLay = (RelativeLayout) findViewById(R.id.ruXueSjGZJYLay);
        // Higher-vocational rows; the fee-waiver time, the loan rows and the employment direction
        // each depend on their own yes/no question.
        gaoZhiJYXJHXZLay = (RelativeLayout) findViewById(R.id.gaoZhiJYXJHXZLay);
        jiuDuYXLay = (RelativeLayout) findViewById(R.id.jiuDuYXLay);
        isGaoZhiXFHSBFMCLay = (RelativeLayout) findViewById(R.id.isGaoZhiXFHSBFMCLay);
        mianChuXFHSBFSJLay = (RelativeLayout) findViewById(R.id.mianChuXFHSBFSJLay);
        isShengYuanDDKLSGZJYLay = (RelativeLayout) findViewById(R.id.isShengYuanDDKLSGZJYLay);
        daiKuanSQSJLay = (RelativeLayout) findViewById(R.id.daiKuanSQSJLay);
        nianDuZXDKJELay = (RelativeLayout) findViewById(R.id.nianDuZXDKJELay);
        isJiuYeGZJYLay = (RelativeLayout) findViewById(R.id.isJiuYeGZJYLay);
        jiuYeQXGZJYLay = (RelativeLayout) findViewById(R.id.jiuYeQXGZJYLay);

        ruXueSjGZJYText = (TextView)findViewById(R.id.ruXueSjGZJY);
        gaoZhiJYXJHXZText = (TextView)findViewById(R.id.gaoZhiJYXJHXZ);
        jiuDuYXText = (TextView)findViewById(R.id.jiuDuYX);
        isGaoZhiXFHSBFMCText = (TextView)findViewById(R.id.isGaoZhiXFHSBFMC);
        mianChuXFHSBFSJText = (TextView)findViewById(R.id.mianChuXFHSBFSJ);
        isShengYuanDDKLSGZJYText = (TextView)findViewById(R.id.isShengYuanDDKLSGZJY);
        daiKuanSQSJText = (TextView)findViewById(R.id.daiKuanSQSJ);
        nianDuZXDKJEText = (TextView)findViewById(R.id.nianDuZXDKJE);
        isJiuYeGZJYText = (TextView)findViewById(R.id.isJiuYeGZJY);
        jiuYeQXGZJYText = (TextView)findViewById(R.id.jiuYeQXGZJY);

        mianChuXFHSBFSJLay.setOnClickListener(new TimePickerListener(mianChuXFHSBFSJText));
        daiKuanSQSJLay.setOnClickListener(new TimePickerListener(daiKuanSQSJText));
        isGaoZhiXFHSBFMCLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showMCSBFDialAlert();
            }
        });
        isShengYuanDDKLSGZJYLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showXYDKDialAlert();
            }
        });
        isJiuYeGZJYLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showGZJYDialAlert();
            }
        });
        ruXueSjGZJYLay.setOnClickListener(new TimePickerListener(ruXueSjGZJYText));

        //普通本科教育信息
        ruXueSJPTBKLay = (RelativeLayout) findViewById(R.id.ruXueSJPTBKLay);
        // Undergraduate rows; the loan time and amount depend on the loan question, and the
        // employment direction depends on the employment question.
        puTongBKJYXJGXZLay = (RelativeLayout) findViewById(R.id.puTongBKJYXJGXZLay);
        jiuDuYXPTBKLay = (RelativeLayout) findViewById(R.id.jiuDuYXPTBKLay);
        isShengYuanDDKLSPTBKLay = (RelativeLayout) findViewById(R.id.isShengYuanDDKLSPTBKLay);
        daiKuanSQSJPTBKLay = (RelativeLayout) findViewById(R.id.daiKuanSQSJPTBKLay);
        nianDuZXDKJEPTBKLay = (RelativeLayout) findViewById(R.id.nianDuZXDKJEPTBKLay);
        isJiuYePTBKLay = (RelativeLayout) findViewById(R.id.isJiuYePTBKLay);
        jiuYeFXPTBKLay = (RelativeLayout) findViewById(R.id.jiuYeFXPTBKLay);

        ruXueSJPTBKText = (TextView)findViewById(R.id.ruXueSJPTBK);
        puTongBKJYXJGXZText = (TextView)findViewById(R.id.puTongBKJYXJGXZ);
        jiuDuYXPTBKText = (TextView)findViewById(R.id.jiuDuYXPTBK);
        isShengYuanDDKLSPTBKText = (TextView)findViewById(R.id.isShengYuanDDKLSPTBK);
        daiKuanSQSJPTBKText = (TextView)findViewById(R.id.daiKuanSQSJPTBK);
        nianDuZXDKJEPTBKText = (TextView)findViewById(R.id.nianDuZXDKJEPTBK);
        isJiuYePTBKText = (TextView)findViewById(R.id.isJiuYePTBK);
        jiuYeFXPTBKText = (TextView)findViewById(R.id.jiuYeFXPTBK);


        daiKuanSQSJPTBKLay.setOnClickListener(new TimePickerListener(daiKuanSQSJPTBKText));
        isShengYuanDDKLSPTBKLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showSYDDKDialAlert();
            }
        });
        isJiuYePTBKLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showBKJYDialAlert();
            }
        });
        ruXueSJPTBKLay.setOnClickListener(new TimePickerListener(ruXueSJPTBKText));

        // Both buttons run the same validation and save path; the string passed in only decides
        // what happens after a successful save.
        save_btn = (Button)findViewById(R.id.save_btn);
        save_built_btn = (Button)findViewById(R.id.save_built_btn);

        // "1" closes the screen after saving, and "2" closes it and opens a fresh create screen
        // for the same household.
        save_btn.setOnClickListener(new SaveBtnClick("1"));
        save_built_btn.setOnClickListener(new SaveBtnClick("2"));
        // Started last because its onPostExecute attaches click listeners to jylxLay and
        // patientNameLay, which have to be bound by then.
        new AsyGetInfo(projectId,bussId).execute("");
    }

    /**
     * Validates the form, builds the JSON payload for the selected education type and starts
     * AsySaveInfo with the button's type code.
     */
    public class SaveBtnClick implements View.OnClickListener {
        private String type;


        public SaveBtnClick(String type) {
            this.type = type;
        }

        /**
         * Checks run in a fixed order and stop at the first failure, each with its own toast:
         * policy month, member, education type, reporter name, then phone format.
         */
        public void onClick(View v) {
            // Read from the view because the month picker writes only the TextView and never the
            // field.
            zhengCeXXSJ = StringHelper.convertToString(zhengCeXXSJText.getText());

            if(StringUtils.isBlank(zhengCeXXSJ)){
                Toast.makeText(activity, "请选择政策享受时间", Toast.LENGTH_SHORT).show();
            }else if ( StringUtils.isBlank(patientName) ) {
                Toast.makeText(activity, "请选择姓名", Toast.LENGTH_SHORT).show();
            }else if ( StringUtils.isBlank(jiaoYuLX) ) {
                Toast.makeText(activity, "请选择教育类型", Toast.LENGTH_SHORT).show();
            }else{
                // The phone number is optional; it is checked with isPhoneNumber only when
                // non-blank, so an empty phone passes.
                reportPhone = StringHelper.convertToString(reportPhoneText.getText());
                reportUser = StringHelper.convertToString(reportUserText.getText());
                if( StringUtils.isBlank(reportUser) ){
                    Toast.makeText(activity, "请填写填表责任人", Toast.LENGTH_SHORT).show();
                    reportUserText.requestFocus();
                } else if(StringUtils.isNotBlank(reportPhone)&&!isPhoneNumber(reportPhone)){
                    Toast.makeText(activity, "请填写正确的填表联系电话", Toast.LENGTH_SHORT).show();
                    reportPhoneText.requestFocus();
                }else {
                    // Common keys go into every payload; patientName, shengFengZH and yuHuZGX come
                    // from fields set by the member dialog or by editView, not from the views.
                    Map<String, Object> map = new HashMap<String, Object>();
                    map.put("zhengCeXXSJ",zhengCeXXSJ);
                    map.put("shengFengZH", shengFengZH);
                    map.put("patientName", patientName);
                    map.put("yuHuZGX", yuHuZGX);
                    map.put("jiaoYuLX", jiaoYuLX);

                    // Only the keys of the selected type are added, so values left over from
                    // another type's section are not sent. Yes/no flags come from fields, while
                    // dates and free text are read from the views.
                    if (jiaoYuLX.equals("1")) {
                        ruXueSJ = StringHelper.convertToString(ruXueSJText.getText());
                        xueQianJYXJHXZ = StringHelper.convertToString(xueQianJYXJHXZText.getText());
                        jieShouXQJYSJ = StringHelper.convertToString(jieShouXQJYSJText.getText());
                        mianChuBJFSJN = StringHelper.convertToString(mianChuBJFSJNText.getText());

                        map.put("isXueQianJYXZ", isXueQianJYXZ);
                        map.put("ruXueSJ", ruXueSJ);

                        map.put("xueQianJYXJHXZ", xueQianJYXJHXZ);

                        map.put("isXueQianJYLS", isXueQianJYLS);
                        map.put("jieShouXQJYSJ", jieShouXQJYSJ);
                        map.put("isXueQianBJFMCLN", isXueQianBJFMCLN);
                        map.put("mianChuBJFSJN", mianChuBJFSJN);
                    } else if (jiaoYuLX.equals("2")) {
                        // Values of rows hidden by a "no" answer were blanked when the answer was
                        // picked, so they are sent as empty strings.
                        ruXueSJYW = StringHelper.convertToString(ruXueSJYWText.getText());
                        yiWuJYXJHXZ = StringHelper.convertToString(yiWuJYXJHXZText.getText());
                        jieshouYWJYSJ = StringHelper.convertToString(jieshouYWJYSJText.getText());
                        map.put("isJieShouJWJYXZ", isJieShouJWJYXZ);
                        map.put("ruXueSJYW", ruXueSJYW);
                        map.put("yiWuJYXJHXZ", yiWuJYXJHXZ);
                        map.put("isHuJiSZDJD", isHuJiSZDJD);
                        map.put("isJieShouJWJYLS", isJieShouJWJYLS);
                        map.put("jieshouYWJYSJ", jieshouYWJYSJ);
                    } else if (jiaoYuLX.equals("3")) {
                        ruXueSJPTGZ = StringHelper.convertToString(ruXueSJPTGZText.getText());
                        puTongGKJYXJHXZ = StringHelper.convertToString(puTongGKJYXJHXZText.getText());
                        heShiCJGK = StringHelper.convertToString(heShiCJGKText.getText());
                        gaoKaoLQYX = StringHelper.convertToString(gaoKaoLQYXText.getText());
                        luQuZY = StringHelper.convertToString(luQuZYText.getText());
                        map.put("ruXueSJPTGZ", ruXueSJPTGZ);
                        map.put("puTongGKJYXJHXZ", puTongGKJYXJHXZ);
                        map.put("heShiCJGK", heShiCJGK);
                        map.put("gaoKaoLQYX", gaoKaoLQYX);
                        map.put("isXiangShouGKZSFPZC", isXiangShouGKZSFPZC);
                        map.put("luQuZY", luQuZY);
                    } else if (jiaoYuLX.equals("4")) {
                        ruXueSJZZJY = StringHelper.convertToString(ruXueSJZZJYText.getText());
                        zhongZhiJYXJHXZ = StringHelper.convertToString(zhongZhiJYXJHXZText.getText());
                        faFangZXJSJ = StringHelper.convertToString(faFangZXJSJText.getText());

                        // The amount is checked as text only. With "12.345" the part after the
                        // last dot has 3 characters, which is more than 2, so saving stops. With
                        // "12." it has 0, so saving stops with the other message. "12.5" and "12"
                        // pass.
                        faFangZXJJE = StringHelper.convertToString(faFangZXJJEText.getText());

                        if (faFangZXJJE.contains(".") && faFangZXJJE.substring(faFangZXJJE.lastIndexOf(".") + 1, faFangZXJJE.length()).length() > 2) {
                            showToast("发放助学金金额，小数点后最多两位哦！");
                            faFangZXJJEText.requestFocus();
                            return;
                        } else if (faFangZXJJE.contains(".") && faFangZXJJE.substring(faFangZXJJE.lastIndexOf(".") + 1, faFangZXJJE.length()).length() == 0) {
                            showToast("请输入合适的发放助学金金额！");
                            faFangZXJJEText.requestFocus();
                            return;
                        }

                        // Employment direction is read last so that a rejected amount returns
                        // before any further fields are read.
                        jiuYeQXZZJY = StringHelper.convertToString(jiuYeQXZZJYText.getText());
                        map.put("ruXueSJZZJY", ruXueSJZZJY);
                        map.put("zhongZhiJYXJHXZ", zhongZhiJYXJHXZ);
                        map.put("isFFZDZYXXGJZXJ", isFFZDZYXXGJZXJ);
                        map.put("faFangZXJSJ", faFangZXJSJ);
                        map.put("faFangZXJJE", faFangZXJJE);
                        map.put("isMianChuZZXF", isMianChuZZXF);
                        map.put("isJiuYeZZJY", isJiuYeZZJY);
                        map.put("jiuYeQXZZJY", jiuYeQXZZJY);

                    } else if (jiaoYuLX.equals("5")) {
                        ruXueSjGZJY = StringHelper.convertToString(ruXueSjGZJYText.getText());
                        gaoZhiJYXJHXZ = StringHelper.convertToString(gaoZhiJYXJHXZText.getText());
                        jiuDuYX = StringHelper.convertToString(jiuDuYXText.getText());
                        mianChuXFHSBFSJ = StringHelper.convertToString(mianChuXFHSBFSJText.getText());
                        daiKuanSQSJ = StringHelper.convertToString(daiKuanSQSJText.getText());

                        // Same two-decimal text check as the grant amount: "800.125" is rejected
                        // for three decimals and "800." for none.
                        nianDuZXDKJE = StringHelper.convertToString(nianDuZXDKJEText.getText());

                        if (nianDuZXDKJE.contains(".") && nianDuZXDKJE.substring(nianDuZXDKJE.lastIndexOf(".") + 1, nianDuZXDKJE.length()).length() > 2) {
                            showToast("年度助学贷款金额，小数点后最多两位哦！");
                            nianDuZXDKJEText.requestFocus();
                            return;
                        } else if (nianDuZXDKJE.contains(".") && nianDuZXDKJE.substring(nianDuZXDKJE.lastIndexOf(".") + 1, nianDuZXDKJE.length()).length() == 0) {
                            showToast("请输入合适的年度助学贷款金额！");
                            nianDuZXDKJEText.requestFocus();
                            return;
                        }

                        jiuYeQXGZJY = StringHelper.convertToString(jiuYeQXGZJYText.getText());
                        map.put("ruXueSjGZJY", ruXueSjGZJY);
                        map.put("gaoZhiJYXJHXZ", gaoZhiJYXJHXZ);
                        map.put("jiuDuYX", jiuDuYX);
                        map.put("isGaoZhiXFHSBFMC", isGaoZhiXFHSBFMC);
                        map.put("mianChuXFHSBFSJ", mianChuXFHSBFSJ);
                        map.put("isShengYuanDDKLSGZJY", isShengYuanDDKLSGZJY);
                        map.put("daiKuanSQSJ", daiKuanSQSJ);
                        map.put("nianDuZXDKJE", nianDuZXDKJE);
                        map.put("isJiuYeGZJY", isJiuYeGZJY);
                        map.put("jiuYeQXGZJY", jiuYeQXGZJY);
                    } else if (jiaoYuLX.equals("6")) {

                        ruXueSJPTBK = StringHelper.convertToString(ruXueSJPTBKText.getText());
                        puTongBKJYXJGXZ = StringHelper.convertToString(puTongBKJYXJGXZText.getText());
                        jiuDuYXPTBK = StringHelper.convertToString(jiuDuYXPTBKText.getText());
                        daiKuanSQSJPTBK = StringHelper.convertToString(daiKuanSQSJPTBKText.getText());
                        // The undergraduate loan amount gets the same check; the return leaves the
                        // form open with focus on the amount field.
                        nianDuZXDKJEPTBK = StringHelper.convertToString(nianDuZXDKJEPTBKText.getText());

                        if (nianDuZXDKJEPTBK.contains(".") && nianDuZXDKJEPTBK.substring(nianDuZXDKJEPTBK.lastIndexOf(".") + 1, nianDuZXDKJEPTBK.length()).length() > 2) {
                            showToast("年度助学贷款金额，小数点后最多两位哦！");
                            nianDuZXDKJEPTBKText.requestFocus();
                            return;
                        } else if (nianDuZXDKJEPTBK.contains(".") && nianDuZXDKJEPTBK.substring(nianDuZXDKJEPTBK.lastIndexOf(".") + 1, nianDuZXDKJEPTBK.length()).length() == 0) {
                            showToast("请输入合适的年度助学贷款金额");
                            nianDuZXDKJEPTBKText.requestFocus();
                            return;
                        }

                        jiuYeFXPTBK = StringHelper.convertToString(jiuYeFXPTBKText.getText());
                        map.put("ruXueSJPTBK", ruXueSJPTBK);
                        map.put("puTongBKJYXJGXZ", puTongBKJYXJGXZ);
                        map.put("jiuDuYXPTBK", jiuDuYXPTBK);
                        map.put("isShengYuanDDKLSPTBK", isShengYuanDDKLSPTBK);
                        map.put("daiKuanSQSJPTBK", daiKuanSQSJPTBK);
                        map.put("nianDuZXDKJEPTBK", nianDuZXDKJEPTBK);
                        map.put("isJiuYePTBK", isJiuYePTBK);
                        map.put("jiuYeFXPTBK", jiuYeFXPTBK);
                    }

                    // The map is serialized here, while the record id, household, project and
                    // reporter values travel as separate arguments to the save task.
                    String dataInfo = JSONUtil.writeMapJSON(map);
                    new AsySaveInfo(type, id, bussId, projectId, reportUser, reportPhone, dataInfo).execute("");
                }
            }
        }
    }

    /**
     * Attached to the type row only after the dictionary loads, so before that the row does
     * nothing when tapped.
     */
    private class jylxLay_click implements View.OnClickListener {
        public void onClick(View v) {
            showTypeListDialAlert();
        }
    }

    /**
     * Shows the dictionary's education types in a list dialog; picking one sets the label and
     * jiaoYuLX and then switches the visible section through showWhat.
     */
    private void showTypeListDialAlert(){
        final AlertDialog dlg = new AlertDialog.Builder(this).create();
        dlg.show();

        Window window = dlg.getWindow();
        window.setContentView(R.layout.listview_dialog_view);

        Button closeBtn = (Button)window.findViewById(R.id.closeBtn);
        closeBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dlg.cancel();
            }
        });

        final ListView listView = (ListView)window.findViewById(R.id.city_list);

        // With an empty type list the dialog still opens, showing only its close button and no
        // items.
        if ( jylxList!=null && jylxList.size()!=0 ) {
            typeAdapter = new FPTypeListAdapter(this, jylxList);
            listView.setAdapter(typeAdapter);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Map<String, Object> map = jylxList.get(position);
                    TextView textView = (TextView)jylxLay.findViewById(R.id.jiaoYuLX);
                    textView.setText(map.get("text").toString());
                    // The key is parsed as an int for showWhat, so a dictionary key that is not
                    // numeric throws NumberFormatException at this point.
                    jiaoYuLX = map.get("key").toString();

                    showWhat(Integer.parseInt(jiaoYuLX));

                    dlg.cancel();
                }
            });
        }
    }


    /**
     * Lists the household members; a pick fills the name, card number and relation both on screen
     * and in the fields that SaveBtnClick sends.
     */
    private void showMembersDialAlert(){
        final AlertDialog dlg = new AlertDialog.Builder(this).create();
        dlg.show();

        Window window = dlg.getWindow();
        window.setContentView(R.layout.listview_dialog_view);

        Button closeBtn = (Button)window.findViewById(R.id.closeBtn);
        closeBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dlg.cancel();
            }
        });

        final ListView listView = (ListView)window.findViewById(R.id.city_list);

        if ( memberList!=null && memberList.size()!=0 ) {
            typeAdapter = new FPTypeListAdapter(this, memberList);
            listView.setAdapter(typeAdapter);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Map<String, Object> map = memberList.get(position);
                    TextView textView = (TextView)patientNameLay.findViewById(R.id.patientName);
                    textView.setText(map.get("text").toString());
                    // The key and the text are both the member's AAD001 value, as AsyGetInfo built
                    // them, so the saved name matches what is displayed.
                    patientName = map.get("key").toString();

                    shengFengZHText.setText(StringHelper.convertToString(map.get("cardId")));
                    yuHuZGXText.setText(StringHelper.convertToString(map.get("huzhuGX")));

                    yuHuZGX = StringHelper.convertToString(map.get("huzhuGX"));
                    shengFengZH = StringHelper.convertToString(map.get("cardId"));

                    dlg.cancel();
                }
            });
        }
    }

    /**
     * Opens the yes/no dialog for the preschool enrollment question; the picked key is stored and
     * passed to showWhatByJSJYXZ, which swaps the enrollment rows for the temporary ones.
     */
    private void showisXueQianJYXZLayAlert(){
        final AlertDialog dlg = new AlertDialog.Builder(this).create();
        dlg.show();

        Window window = dlg.getWindow();
        window.setContentView(R.layout.listview_dialog_view);

        Button closeBtn = (Button)window.findViewById(R.id.closeBtn);
        closeBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dlg.cancel();
            }
        });

        final ListView listView = (ListView)window.findViewById(R.id.city_list);


        // Each yes/no dialog builds its own fresh list with key "1" for yes and "0" for no; these
        // are the only keys the showWhatBy methods act on.
        typeList = new ArrayList<Map<String, Object>>();
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("key","1");
        map.put("text","是");
        typeList.add(map);
        Map<String, Object> map1 = new HashMap<String, Object>();
        map1.put("key","0");
        map1.put("text","否");
        typeList.add(map1);
        // The list was just given two entries, so the adapter and listener are always attached in
        // this dialog.
        if ( typeList!=null && typeList.size()!=0 ) {
            typeAdapter = new FPTypeListAdapter(this, typeList);
            listView.setAdapter(typeAdapter);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Map<String, Object> map = typeList.get(position);
                    TextView textView = (TextView)isXueQianJYXZLay.findViewById(R.id.isXueQianJYXZ);
                    textView.setText(map.get("text").toString());
                    isXueQianJYXZ = map.get("key").toString();
                    showWhatByJSJYXZ(Integer.parseInt(isXueQianJYXZ));
                    dlg.cancel();
                }
            });
        }
    }

    /**
     * 是否接受学前教育
     */
    private void showCSXQJYDialAlert(){
        // A pick stores isXueQianJYLS and shows or hides the acceptance-time row; "0" also blanks
        // that row so its old date is not saved.
        final AlertDialog dlg = new AlertDialog.Builder(this).create();
        dlg.show();

        Window window = dlg.getWindow();
        window.setContentView(R.layout.listview_dialog_view);

        Button closeBtn = (Button)window.findViewById(R.id.closeBtn);
        closeBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dlg.cancel();
            }
        });

        final ListView listView = (ListView)window.findViewById(R.id.city_list);


        typeList = new ArrayList<Map<String, Object>>();
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("key","1");
        map.put("text","是");
        typeList.add(map);
        Map<String, Object> map1 = new HashMap<String, Object>();
        map1.put("key","0");
        map1.put("text","否");
        typeList.add(map1);
        if ( typeList!=null && typeList.size()!=0 ) {
            typeAdapter = new FPTypeListAdapter(this, typeList);
            listView.setAdapter(typeAdapter);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Map<String, Object> map = typeList.get(position);
                    isXueQianJYLSText = (TextView)isXueQianJYLSLay.findViewById(R.id.isXueQianJYLS);
                    isXueQianJYLSText.setText(map.get("text").toString());
                    isXueQianJYLS = map.get("key").toString();

                    showWhatByJSJYCS(Integer.parseInt(isXueQianJYLS));
                    dlg.cancel();
                }
            });
        }
    }

    /**
     * Preschool fee-waiver question; "0" hides and blanks the waiver-time row through
     * showWhatByBJFCS.
     */
    private void showCSXQBJFDialAlert(){
        final AlertDialog dlg = new AlertDialog.Builder(this).create();
        dlg.show();

        Window window = dlg.getWindow();
        window.setContentView(R.layout.listview_dialog_view);

        Button closeBtn = (Button)window.findViewById(R.id.closeBtn);
        closeBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dlg.cancel();
            }
        });

        final ListView listView = (ListView)window.findViewById(R.id.city_list);

        typeList = new ArrayList<Map<String, Object>>();
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("key","1");
        map.put("text","是");
        typeList.add(map);
        Map<String, Object> map1 = new HashMap<String, Object>();
        map1.put("key","0");
        map1.put("text","否");
        typeList.add(map1);
        if ( typeList!=null && typeList.size()!=0 ) {
            typeAdapter = new FPTypeListAdapter(this, typeList);
            listView.setAdapter(typeAdapter);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Map<String, Object> map = typeList.get(position);
                    isXueQianBJFMCLNText = (TextView)isXueQianBJFMCLNLay.findViewById(R.id.isXueQianBJFMCLN);
                    isXueQianBJFMCLNText.setText(map.get("text").toString());
                    isXueQianBJFMCLN = map.get("key").toString();

                    showWhatByBJFCS(Integer.parseInt(isXueQianBJFMCLN));
                    dlg.cancel();
                }
            });
        }
    }



    /**
     * 是否接收义务教育入学安排
     */
    private void showXZYWJYDialAlert(){
        // Compulsory enrollment question; its answer decides through showWhatByJSYWJYXZ whether
        // the enrollment rows and household-registration row are shown, or the temporary rows.
        final AlertDialog dlg = new AlertDialog.Builder(this).create();
        dlg.show();

        Window window = dlg.getWindow();
        window.setContentView(R.layout.listview_dialog_view);

        Button closeBtn = (Button)window.findViewById(R.id.closeBtn);
        closeBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dlg.cancel();
            }
        });

        final ListView listView = (ListView)window.findViewById(R.id.city_list);


        typeList = new ArrayList<Map<String, Object>>();
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("key","1");
        map.put("text","是");
        typeList.add(map);
        Map<String, Object> map1 = new HashMap<String, Object>();
        map1.put("key","0");
        map1.put("text","否");
        typeList.add(map1);
        if ( typeList!=null && typeList.size()!=0 ) {
            typeAdapter = new FPTypeListAdapter(this, typeList);
            listView.setAdapter(typeAdapter);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Map<String, Object> map = typeList.get(position);
                    isJieShouJWJYXZText = (TextView)isJieShouJWJYXZLay.findViewById(R.id.isJieShouJWJYXZ);
                    isJieShouJWJYXZText.setText(map.get("text").toString());
                    isJieShouJWJYXZ = map.get("key").toString();

                    showWhatByJSYWJYXZ(Integer.parseInt(isJieShouJWJYXZ));
                    dlg.cancel();
                }
            });
        }
    }

    /**
     * 是否接收义务教育安排（临时）
     */
    private void showCSYWJYDialAlert(){
        // Temporary compulsory-attendance question; "0" hides and blanks the acceptance-time row.
        final AlertDialog dlg = new AlertDialog.Builder(this).create();
        dlg.show();

        Window window = dlg.getWindow();
        window.setContentView(R.layout.listview_dialog_view);

        Button closeBtn = (Button)window.findViewById(R.id.closeBtn);
        closeBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dlg.cancel();
            }
        });

        final ListView listView = (ListView)window.findViewById(R.id.city_list);


        typeList = new ArrayList<Map<String, Object>>();
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("key","1");
        map.put("text","是");
        typeList.add(map);
        Map<String, Object> map1 = new HashMap<String, Object>();
        map1.put("key","0");
        map1.put("text","否");
        typeList.add(map1);
        if ( typeList!=null && typeList.size()!=0 ) {
            typeAdapter = new FPTypeListAdapter(this, typeList);
            listView.setAdapter(typeAdapter);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Map<String, Object> map = typeList.get(position);
                    isJieShouJWJYLSText = (TextView)isJieShouJWJYLSLay.findViewById(R.id.isJieShouJWJYLS);
                    isJieShouJWJYLSText.setText(map.get("text").toString());
                    isJieShouJWJYLS = map.get("key").toString();

                    showWhatByJSYWJYCS(Integer.parseInt(isJieShouJWJYLS));
                    dlg.cancel();
                }
            });
        }
    }


    /**
     * Vocational-grant question; "0" hides and blanks both the grant time and the grant amount
     * through showWhatByZZZXJ.
     */
    private void showZZZXJDialAlert(){
        final AlertDialog dlg = new AlertDialog.Builder(this).create();
        dlg.show();

        Window window = dlg.getWindow();
        window.setContentView(R.layout.listview_dialog_view);

        Button closeBtn = (Button)window.findViewById(R.id.closeBtn);
        closeBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dlg.cancel();
            }
        });

        final ListView listView = (ListView)window.findViewById(R.id.city_list);

        typeList = new ArrayList<Map<String, Object>>();
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("key","1");
        map.put("text","是");
        typeList.add(map);
        Map<String, Object> map1 = new HashMap<String, Object>();
        map1.put("key","0");
        map1.put("text","否");
        typeList.add(map1);
        if ( typeList!=null && typeList.size()!=0 ) {
            typeAdapter = new FPTypeListAdapter(this, typeList);
            listView.setAdapter(typeAdapter);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Map<String, Object> map = typeList.get(position);
                    isFFZDZYXXGJZXJText = (TextView)isFFZDZYXXGJZXJLay.findViewById(R.id.isFFZDZYXXGJZXJ);
                    isFFZDZYXXGJZXJText.setText(map.get("text").toString());
                    isFFZDZYXXGJZXJ = map.get("key").toString();

                    showWhatByZZZXJ(Integer.parseInt(isFFZDZYXXGJZXJ));
                    dlg.cancel();
                }
            });
        }
    }

    /**
     * 是否就业--中职
     */
    private void showZZJYDialAlert(){
        // Vocational employment question; "0" hides and blanks the employment-direction row.
        final AlertDialog dlg = new AlertDialog.Builder(this).create();
        dlg.show();

        Window window = dlg.getWindow();
        window.setContentView(R.layout.listview_dialog_view);

        Button closeBtn = (Button)window.findViewById(R.id.closeBtn);
        closeBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dlg.cancel();
            }
        });

        final ListView listView = (ListView)window.findViewById(R.id.city_list);


        typeList = new ArrayList<Map<String, Object>>();
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("key","1");
        map.put("text","是");
        typeList.add(map);
        Map<String, Object> map1 = new HashMap<String, Object>();
        map1.put("key","0");
        map1.put("text","否");
        typeList.add(map1);
        if ( typeList!=null && typeList.size()!=0 ) {
            typeAdapter = new FPTypeListAdapter(this, typeList);
            listView.setAdapter(typeAdapter);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Map<String, Object> map = typeList.get(position);
                    isJiuYeZZJYText = (TextView)isJiuYeZZJYLay.findViewById(R.id.isJiuYeZZJY);
                    isJiuYeZZJYText.setText(map.get("text").toString());
                    isJiuYeZZJY = map.get("key").toString();

                    showWhatByZZJY(Integer.parseInt(isJiuYeZZJY));
                    dlg.cancel();
                }
            });
        }
    }

    /**
     * 是否免除高职学费和书本费
     */
    private void showMCSBFDialAlert(){
        // Higher-vocational fee-waiver question; "0" hides and blanks the waiver-time row.
        final AlertDialog dlg = new AlertDialog.Builder(this).create();
        dlg.show();

        Window window = dlg.getWindow();
        window.setContentView(R.layout.listview_dialog_view);

        Button closeBtn = (Button)window.findViewById(R.id.closeBtn);
        closeBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dlg.cancel();
            }
        });

        final ListView listView = (ListView)window.findViewById(R.id.city_list);


        typeList = new ArrayList<Map<String, Object>>();
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("key","1");
        map.put("text","是");
        typeList.add(map);
        Map<String, Object> map1 = new HashMap<String, Object>();
        map1.put("key","0");
        map1.put("text","否");
        typeList.add(map1);
        if ( typeList!=null && typeList.size()!=0 ) {
            typeAdapter = new FPTypeListAdapter(this, typeList);
            listView.setAdapter(typeAdapter);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Map<String, Object> map = typeList.get(position);
                    isGaoZhiXFHSBFMCText = (TextView)isGaoZhiXFHSBFMCLay.findViewById(R.id.isGaoZhiXFHSBFMC);
                    isGaoZhiXFHSBFMCText.setText(map.get("text").toString());
                    isGaoZhiXFHSBFMC = map.get("key").toString();

                    showWhatByMCSBF(Integer.parseInt(isGaoZhiXFHSBFMC));
                    dlg.cancel();
                }
            });
        }
    }

    /**
     * 是否贷款
     */
    private void showXYDKDialAlert(){
        // Higher-vocational loan question; "0" hides and blanks both the loan application time and
        // the annual amount.
        final AlertDialog dlg = new AlertDialog.Builder(this).create();
        dlg.show();

        Window window = dlg.getWindow();
        window.setContentView(R.layout.listview_dialog_view);

        Button closeBtn = (Button)window.findViewById(R.id.closeBtn);
        closeBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dlg.cancel();
            }
        });

        final ListView listView = (ListView)window.findViewById(R.id.city_list);


        typeList = new ArrayList<Map<String, Object>>();
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("key","1");
        map.put("text","是");
        typeList.add(map);
        Map<String, Object> map1 = new HashMap<String, Object>();
        map1.put("key","0");
        map1.put("text","否");
        typeList.add(map1);
        if ( typeList!=null && typeList.size()!=0 ) {
            typeAdapter = new FPTypeListAdapter(this, typeList);
            listView.setAdapter(typeAdapter);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Map<String, Object> map = typeList.get(position);
                    isShengYuanDDKLSGZJYText = (TextView)isShengYuanDDKLSGZJYLay.findViewById(R.id.isShengYuanDDKLSGZJY);
                    isShengYuanDDKLSGZJYText.setText(map.get("text").toString());
                    isShengYuanDDKLSGZJY = map.get("key").toString();

                    showWhatByXYDK(Integer.parseInt(isShengYuanDDKLSGZJY));
                    dlg.cancel();
                }
            });
        }
    }

    /**
     * 是否就业--高职
     */
    private void showGZJYDialAlert(){
        // Higher-vocational employment question; "0" hides and blanks the employment-direction
        // row.
        final AlertDialog dlg = new AlertDialog.Builder(this).create();
        dlg.show();

        Window window = dlg.getWindow();
        window.setContentView(R.layout.listview_dialog_view);

        Button closeBtn = (Button)window.findViewById(R.id.closeBtn);
        closeBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dlg.cancel();
            }
        });

        final ListView listView = (ListView)window.findViewById(R.id.city_list);

        typeList = new ArrayList<Map<String, Object>>();
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("key","1");
        map.put("text","是");
        typeList.add(map);
        Map<String, Object> map1 = new HashMap<String, Object>();
        map1.put("key","0");
        map1.put("text","否");
        typeList.add(map1);
        if ( typeList!=null && typeList.size()!=0 ) {
            typeAdapter = new FPTypeListAdapter(this, typeList);
            listView.setAdapter(typeAdapter);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Map<String, Object> map = typeList.get(position);
                    isJiuYeGZJYText = (TextView)isJiuYeGZJYLay.findViewById(R.id.isJiuYeGZJY);
                    isJiuYeGZJYText.setText(map.get("text").toString());
                    isJiuYeGZJY = map.get("key").toString();

                    showWhatByGZJY(Integer.parseInt(isJiuYeGZJY));
                    dlg.cancel();
                }
            });
        }
    }

    /**
     * 是否申请生源地贷款--本科
     */
    private void showSYDDKDialAlert(){
        // Undergraduate loan question; "0" hides and blanks the undergraduate loan time and
        // amount.
        final AlertDialog dlg = new AlertDialog.Builder(this).create();
        dlg.show();

        Window window = dlg.getWindow();
        window.setContentView(R.layout.listview_dialog_view);

        Button closeBtn = (Button)window.findViewById(R.id.closeBtn);
        closeBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dlg.cancel();
            }
        });

        final ListView listView = (ListView)window.findViewById(R.id.city_list);


        typeList = new ArrayList<Map<String, Object>>();
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("key","1");
        map.put("text","是");
        typeList.add(map);
        Map<String, Object> map1 = new HashMap<String, Object>();
        map1.put("key","0");
        map1.put("text","否");
        typeList.add(map1);
        if ( typeList!=null && typeList.size()!=0 ) {
            typeAdapter = new FPTypeListAdapter(this, typeList);
            listView.setAdapter(typeAdapter);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Map<String, Object> map = typeList.get(position);
                    isShengYuanDDKLSPTBKText = (TextView)isShengYuanDDKLSPTBKLay.findViewById(R.id.isShengYuanDDKLSPTBK);
                    isShengYuanDDKLSPTBKText.setText(map.get("text").toString());
                    isShengYuanDDKLSPTBK = map.get("key").toString();

                    showWhatBySYDDK(Integer.parseInt(isShengYuanDDKLSPTBK));
                    dlg.cancel();
                }
            });
        }
    }

    /**
     * 是否就业--本科
     */
    private void showBKJYDialAlert(){
        // Undergraduate employment question; "0" hides and blanks the undergraduate
        // employment-direction row.
        final AlertDialog dlg = new AlertDialog.Builder(this).create();
        dlg.show();

        Window window = dlg.getWindow();
        window.setContentView(R.layout.listview_dialog_view);

        Button closeBtn = (Button)window.findViewById(R.id.closeBtn);
        closeBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dlg.cancel();
            }
        });

        final ListView listView = (ListView)window.findViewById(R.id.city_list);


        typeList = new ArrayList<Map<String, Object>>();
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("key","1");
        map.put("text","是");
        typeList.add(map);
        Map<String, Object> map1 = new HashMap<String, Object>();
        map1.put("key","0");
        map1.put("text","否");
        typeList.add(map1);
        if ( typeList!=null && typeList.size()!=0 ) {
            typeAdapter = new FPTypeListAdapter(this, typeList);
            listView.setAdapter(typeAdapter);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Map<String, Object> map = typeList.get(position);
                    isJiuYePTBKText = (TextView)isJiuYePTBKLay.findViewById(R.id.isJiuYePTBK);
                    isJiuYePTBKText.setText(map.get("text").toString());
                    isJiuYePTBK = map.get("key").toString();

                    showWhatByBKJY(Integer.parseInt(isJiuYePTBK));
                    dlg.cancel();
                }
            });
        }
    }

    /**
     * High-school poverty-enrollment question; only the label and flag are stored, because no row
     * depends on this answer.
     */
    private void showGKZSZCDialAlert(){
        final AlertDialog dlg = new AlertDialog.Builder(this).create();
        dlg.show();

        Window window = dlg.getWindow();
        window.setContentView(R.layout.listview_dialog_view);

        Button closeBtn = (Button)window.findViewById(R.id.closeBtn);
        closeBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dlg.cancel();
            }
        });

        final ListView listView = (ListView)window.findViewById(R.id.city_list);

        typeList = new ArrayList<Map<String, Object>>();
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("key","1");
        map.put("text","是");
        typeList.add(map);
        Map<String, Object> map1 = new HashMap<String, Object>();
        map1.put("key","0");
        map1.put("text","否");
        typeList.add(map1);
        if ( typeList!=null && typeList.size()!=0 ) {
            typeAdapter = new FPTypeListAdapter(this, typeList);
            listView.setAdapter(typeAdapter);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Map<String, Object> map = typeList.get(position);
                    isXiangShouGKZSFPZCText = (TextView)isXiangShouGKZSFPZCLay.findViewById(R.id.isXiangShouGKZSFPZC);
                    isXiangShouGKZSFPZCText.setText(map.get("text").toString());
                    isXiangShouGKZSFPZC = map.get("key").toString();

                    dlg.cancel();
                }
            });
        }
    }

    /**
     * Household-registration question; only the label and flag are stored, with no dependent rows.
     */
    private void showHJSZDJDDialAlert(){
        final AlertDialog dlg = new AlertDialog.Builder(this).create();
        dlg.show();

        Window window = dlg.getWindow();
        window.setContentView(R.layout.listview_dialog_view);

        Button closeBtn = (Button)window.findViewById(R.id.closeBtn);
        closeBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dlg.cancel();
            }
        });

        final ListView listView = (ListView)window.findViewById(R.id.city_list);


        typeList = new ArrayList<Map<String, Object>>();
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("key","1");
        map.put("text","是");
        typeList.add(map);
        Map<String, Object> map1 = new HashMap<String, Object>();
        map1.put("key","0");
        map1.put("text","否");
        typeList.add(map1);
        if ( typeList!=null && typeList.size()!=0 ) {
            typeAdapter = new FPTypeListAdapter(this, typeList);
            listView.setAdapter(typeAdapter);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Map<String, Object> map = typeList.get(position);
                    isHuJiSZDJDText = (TextView)isHuJiSZDJDLay.findViewById(R.id.isHuJiSZDJD);
                    isHuJiSZDJDText.setText(map.get("text").toString());
                    isHuJiSZDJD = map.get("key").toString();

                    dlg.cancel();
                }
            });
        }
    }

    /**
     * Vocational tuition-waiver question; only the label and flag are stored, with no dependent
     * rows.
     */
    private void showMCZZXFDialAlert(){
        final AlertDialog dlg = new AlertDialog.Builder(this).create();
        dlg.show();

        Window window = dlg.getWindow();
        window.setContentView(R.layout.listview_dialog_view);

        Button closeBtn = (Button)window.findViewById(R.id.closeBtn);
        closeBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dlg.cancel();
            }
        });

        final ListView listView = (ListView)window.findViewById(R.id.city_list);

        typeList = new ArrayList<Map<String, Object>>();
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("key","1");
        map.put("text","是");
        typeList.add(map);
        Map<String, Object> map1 = new HashMap<String, Object>();
        map1.put("key","0");
        map1.put("text","否");
        typeList.add(map1);
        if ( typeList!=null && typeList.size()!=0 ) {
            typeAdapter = new FPTypeListAdapter(this, typeList);
            listView.setAdapter(typeAdapter);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Map<String, Object> map = typeList.get(position);
                    isMianChuZZXFText = (TextView)isMianChuZZXFLay.findViewById(R.id.isMianChuZZXF);
                    isMianChuZZXFText.setText(map.get("text").toString());
                    isMianChuZZXF = map.get("key").toString();

                    dlg.cancel();
                }
            });
        }
    }

    /**根据教育类型显示不同的布局
     * @param type
     */
    private void showWhat(int type){
        // Types 1 to 6 each show one section together with the reporter area and the bottom bar.
        // Any other code hides every section and the bottom bar, so saving is not possible, and
        // shows a toast. For example, 4 leaves only the vocational section visible.
        switch (type) {
            case 1:
                xueqianLay.setVisibility(View.VISIBLE);
                yiwuLay.setVisibility(View.GONE);
                gaozhongLay.setVisibility(View.GONE);
                zhongzhiLay.setVisibility(View.GONE);
                gaozhiLay.setVisibility(View.GONE);
                benkeLay.setVisibility(View.GONE);
                reportLay.setVisibility(View.VISIBLE);
                bottomLay.setVisibility(View.VISIBLE);
                break;
            case 2:
                xueqianLay.setVisibility(View.GONE);
                yiwuLay.setVisibility(View.VISIBLE);
                gaozhongLay.setVisibility(View.GONE);
                zhongzhiLay.setVisibility(View.GONE);
                gaozhiLay.setVisibility(View.GONE);
                benkeLay.setVisibility(View.GONE);
                reportLay.setVisibility(View.VISIBLE);
                bottomLay.setVisibility(View.VISIBLE);
                break;
            case 3:
                xueqianLay.setVisibility(View.GONE);
                yiwuLay.setVisibility(View.GONE);
                gaozhongLay.setVisibility(View.VISIBLE);
                zhongzhiLay.setVisibility(View.GONE);
                gaozhiLay.setVisibility(View.GONE);
                benkeLay.setVisibility(View.GONE);
                reportLay.setVisibility(View.VISIBLE);
                bottomLay.setVisibility(View.VISIBLE);
                break;
            case 4:
                xueqianLay.setVisibility(View.GONE);
                yiwuLay.setVisibility(View.GONE);
                gaozhongLay.setVisibility(View.GONE);
                zhongzhiLay.setVisibility(View.VISIBLE);
                gaozhiLay.setVisibility(View.GONE);
                benkeLay.setVisibility(View.GONE);
                reportLay.setVisibility(View.VISIBLE);
                bottomLay.setVisibility(View.VISIBLE);
                break;
            case 5:
                xueqianLay.setVisibility(View.GONE);
                yiwuLay.setVisibility(View.GONE);
                gaozhongLay.setVisibility(View.GONE);
                zhongzhiLay.setVisibility(View.GONE);
                gaozhiLay.setVisibility(View.VISIBLE);
                benkeLay.setVisibility(View.GONE);
                reportLay.setVisibility(View.VISIBLE);
                bottomLay.setVisibility(View.VISIBLE);
                break;
            case 6:
                xueqianLay.setVisibility(View.GONE);
                yiwuLay.setVisibility(View.GONE);
                gaozhongLay.setVisibility(View.GONE);
                zhongzhiLay.setVisibility(View.GONE);
                gaozhiLay.setVisibility(View.GONE);
                benkeLay.setVisibility(View.VISIBLE);
                reportLay.setVisibility(View.VISIBLE);
                bottomLay.setVisibility(View.VISIBLE);
                break;

            default:
                xueqianLay.setVisibility(View.GONE);
                yiwuLay.setVisibility(View.GONE);
                gaozhongLay.setVisibility(View.GONE);
                zhongzhiLay.setVisibility(View.GONE);
                gaozhiLay.setVisibility(View.GONE);
                benkeLay.setVisibility(View.GONE);
                reportLay.setVisibility(View.VISIBLE);
                bottomLay.setVisibility(View.GONE);
                showToast("该教育类型填报功能正在建设中！");
                break;
        }
    }

    /**
     * Swaps the preschool rows according to the enrollment answer. With "0" the enrollment date
     * and the other enrollment value are blanked and hidden and the temporary rows appear; with
     * "1" the temporary rows are blanked and hidden. The fee-waiver rows stay visible in both
     * cases.
     */
    private void showWhatByJSJYXZ(int type){
        switch (type) {
            case 0:
                // Blanking matters because SaveBtnClick reads these values from the views, so a
                // hidden row would otherwise still send its old text.
                ruXueSJText.setText("");
                xueQianJYXJHXZText.setText("");

                ruXueSJLay.setVisibility(View.GONE);
                xueQianJYXJHXZLay.setVisibility(View.GONE);
                isXueQianJYLSLay.setVisibility(View.VISIBLE);
                jieShouXQJYSJLay.setVisibility(View.VISIBLE);
                isXueQianBJFMCLNLay.setVisibility(View.VISIBLE);
                mianChuBJFSJNLay.setVisibility(View.VISIBLE);

                break;
            case 1:
                isXueQianJYLSText.setText("");
                jieShouXQJYSJText.setText("");

                ruXueSJLay.setVisibility(View.VISIBLE);
                xueQianJYXJHXZLay.setVisibility(View.VISIBLE);
                isXueQianJYLSLay.setVisibility(View.GONE);
                jieShouXQJYSJLay.setVisibility(View.GONE);
                isXueQianBJFMCLNLay.setVisibility(View.VISIBLE);
                mianChuBJFSJNLay.setVisibility(View.VISIBLE);

                break;
            default:
                break;
        }
    }

    /**
     * Compulsory-education version of the same swap; a "0" also blanks and hides the
     * household-registration row, which exists only for the enrollment case.
     */
    private void showWhatByJSYWJYXZ(int type){
        switch (type) {
            case 0:
                ruXueSJYWText.setText("");
                yiWuJYXJHXZText.setText("");
                isHuJiSZDJDText.setText("");

                ruXueSJYWLay.setVisibility(View.GONE);
                yiWuJYXJHXZLay.setVisibility(View.GONE);
                isJieShouJWJYLSLay.setVisibility(View.VISIBLE);
                jieshouYWJYSJLay.setVisibility(View.VISIBLE);
                isHuJiSZDJDLay.setVisibility(View.GONE);

                break;
            case 1:
                isJieShouJWJYLSText.setText("");
                jieshouYWJYSJText.setText("");

                ruXueSJYWLay.setVisibility(View.VISIBLE);
                yiWuJYXJHXZLay.setVisibility(View.VISIBLE);
                isJieShouJWJYLSLay.setVisibility(View.GONE);
                jieshouYWJYSJLay.setVisibility(View.GONE);
                isHuJiSZDJDLay.setVisibility(View.VISIBLE);

                break;
            default:
                break;
        }
    }

    /**
     * Shows or hides the compulsory acceptance-time row; on "1" the row reappears empty if it was
     * blanked by an earlier "0".
     */
    private void showWhatByJSYWJYCS(int type){
        switch (type) {
            case 0:
                jieshouYWJYSJText.setText("");

                jieshouYWJYSJLay.setVisibility(View.GONE);

                break;
            case 1:
                jieshouYWJYSJLay.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    /**
     * Both grant rows move together, and blanking the amount on "0" also keeps it out of the
     * two-decimal check at save time.
     */
    private void showWhatByZZZXJ(int type){
        switch (type) {
            case 0:
                faFangZXJSJText.setText("");
                faFangZXJJEText.setText("");

                faFangZXJSJLay.setVisibility(View.GONE);
                faFangZXJJELay.setVisibility(View.GONE);

                break;
            case 1:
                faFangZXJSJLay.setVisibility(View.VISIBLE);
                faFangZXJJELay.setVisibility(View.VISIBLE);

                break;
            default:
                break;
        }
    }

    /**
     * Keys other than 0 and 1 fall through to default and change nothing here, as in every
     * showWhatBy method.
     */
    private void showWhatByZZJY(int type){
        switch (type) {
            case 0:
                jiuYeQXZZJYText.setText("");

                jiuYeQXZZJYLay.setVisibility(View.GONE);

                break;
            case 1:
                jiuYeQXZZJYLay.setVisibility(View.VISIBLE);

                break;
            default:
                break;
        }
    }

    private void showWhatByMCSBF(int type){
        switch (type) {
            case 0:
                mianChuXFHSBFSJText.setText("");

                mianChuXFHSBFSJLay.setVisibility(View.GONE);

                break;
            case 1:
                mianChuXFHSBFSJLay.setVisibility(View.VISIBLE);

                break;
            default:
                break;
        }
    }

    private void showWhatByGZJY(int type){
        switch (type) {
            case 0:
                jiuYeQXGZJYText.setText("");

                jiuYeQXGZJYLay.setVisibility(View.GONE);

                break;
            case 1:
                jiuYeQXGZJYLay.setVisibility(View.VISIBLE);

                break;
            default:
                break;
        }
    }

    /**
     * Undergraduate loan rows move together; blanking the amount on "0" keeps an old value out of
     * the save check and the payload.
     */
    private void showWhatBySYDDK(int type){
        switch (type) {
            case 0:
                daiKuanSQSJPTBKText.setText("");
                nianDuZXDKJEPTBKText.setText("");

                daiKuanSQSJPTBKLay.setVisibility(View.GONE);
                nianDuZXDKJEPTBKLay.setVisibility(View.GONE);

                break;
            case 1:
                daiKuanSQSJPTBKLay.setVisibility(View.VISIBLE);
                nianDuZXDKJEPTBKLay.setVisibility(View.VISIBLE);

                break;
            default:
                break;
        }
    }

    private void showWhatByBKJY(int type){
        switch (type) {
            case 0:
                jiuYeFXPTBKText.setText("");

                jiuYeFXPTBKLay.setVisibility(View.GONE);

                break;
            case 1:
                jiuYeFXPTBKLay.setVisibility(View.VISIBLE);

                break;
            default:
                break;
        }
    }

    /**
     * Higher-vocational loan rows, handled the same way as the undergraduate pair.
     */
    private void showWhatByXYDK(int type){
        switch (type) {
            case 0:
                daiKuanSQSJText.setText("");
                nianDuZXDKJEText.setText("");

                daiKuanSQSJLay.setVisibility(View.GONE);
                nianDuZXDKJELay.setVisibility(View.GONE);

                break;
            case 1:
                daiKuanSQSJLay.setVisibility(View.VISIBLE);
                nianDuZXDKJELay.setVisibility(View.VISIBLE);

                break;
            default:
                break;
        }
    }

    private void showWhatByJSJYCS(int type){
        switch (type) {
            case 0:
                jieShouXQJYSJText.setText("");

                jieShouXQJYSJLay.setVisibility(View.GONE);

                break;
            case 1:
                jieShouXQJYSJLay.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    private void showWhatByBJFCS(int type){
        switch (type) {
            case 0:
                mianChuBJFSJNText.setText("");

                mianChuBJFSJNLay.setVisibility(View.GONE);

                break;
            case 1:
                mianChuBJFSJNLay.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    /**显示布局
     * @param map
     */
    private void editView(Map<String, Object> map) {
        // Copies the record's common values into fields and views, then picks the section from
        // jiaoYuLX and calls its filler. It sets the type label text directly, and it leaves
        // bottomLay as laid out.
        zhengCeXXSJ = StringHelper.convertToString(map.get("zhengCeXXSJ"));
        jiaoYuLX = StringHelper.convertToString( map.get("jiaoYuLX"));

        reportUser = StringHelper.convertToString(map.get("reportUser"));
        reportPhone = StringHelper.convertToString(map.get("reportPhone"));
        patientName = StringHelper.convertToString(map.get("patientName"));
        yuHuZGX = StringHelper.convertToString(map.get("yuHuZGX"));
        shengFengZH = StringHelper.convertToString(map.get("shengFengZH"));
        // reportTime is shown only when non-blank, so the report-time view keeps its layout text
        // for records without one.
        reportTime = StringHelper.convertToString(map.get("reportTime"));

        zhengCeXXSJText.setText(zhengCeXXSJ);
        yuHuZGXText.setText(yuHuZGX);
        shengFengZHText.setText(shengFengZH);

        patientNameText.setText(patientName);
        reportUserText.setText(reportUser);
        reportPhoneText.setText(reportPhone);
        if ( StringHelper.isNotBlank(reportTime) ) {
            reportTimeText.setText(reportTime);
        }
        // A blank type leaves every section as laid out; a non-numeric one would make parseInt
        // throw.
        if (StringUtils.isNotBlank(jiaoYuLX)){
            switch (Integer.parseInt(jiaoYuLX)){
                case 1:
                    xueqianLay.setVisibility(View.VISIBLE);
                    yiwuLay.setVisibility(View.GONE);
                    gaozhongLay.setVisibility(View.GONE);
                    zhongzhiLay.setVisibility(View.GONE);
                    gaozhiLay.setVisibility(View.GONE);
                    benkeLay.setVisibility(View.GONE);
                    reportLay.setVisibility(View.VISIBLE);
                    jiaoYuLxText.setText("学前教育");

                    xueQianJYEdit(map);

                    break;
                case 2:
                    xueqianLay.setVisibility(View.GONE);
                    yiwuLay.setVisibility(View.VISIBLE);
                    gaozhongLay.setVisibility(View.GONE);
                    zhongzhiLay.setVisibility(View.GONE);
                    gaozhiLay.setVisibility(View.GONE);
                    benkeLay.setVisibility(View.GONE);
                    reportLay.setVisibility(View.VISIBLE);
                    jiaoYuLxText.setText("义务教育");

                    yiWuJYEdit(map);

                    break;
                case 3:
                    xueqianLay.setVisibility(View.GONE);
                    yiwuLay.setVisibility(View.GONE);
                    gaozhongLay.setVisibility(View.VISIBLE);
                    zhongzhiLay.setVisibility(View.GONE);
                    gaozhiLay.setVisibility(View.GONE);
                    benkeLay.setVisibility(View.GONE);
                    reportLay.setVisibility(View.VISIBLE);
                    jiaoYuLxText.setText("普通高中教育");

                    ptgzJYEdit(map);

                    break;
                case 4:
                    xueqianLay.setVisibility(View.GONE);
                    yiwuLay.setVisibility(View.GONE);
                    gaozhongLay.setVisibility(View.GONE);
                    zhongzhiLay.setVisibility(View.VISIBLE);
                    gaozhiLay.setVisibility(View.GONE);
                    benkeLay.setVisibility(View.GONE);
                    reportLay.setVisibility(View.VISIBLE);
                    jiaoYuLxText.setText("中职教育");

                    zzJYEdit(map);

                    break;
                case 5:
                    xueqianLay.setVisibility(View.GONE);
                    yiwuLay.setVisibility(View.GONE);
                    gaozhongLay.setVisibility(View.GONE);
                    zhongzhiLay.setVisibility(View.GONE);
                    gaozhiLay.setVisibility(View.VISIBLE);
                    benkeLay.setVisibility(View.GONE);
                    reportLay.setVisibility(View.VISIBLE);
                    jiaoYuLxText.setText("高职教育");

                    gzJYEdit(map);

                    break;
                case 6:
                    xueqianLay.setVisibility(View.GONE);
                    yiwuLay.setVisibility(View.GONE);
                    gaozhongLay.setVisibility(View.GONE);
                    zhongzhiLay.setVisibility(View.GONE);
                    gaozhiLay.setVisibility(View.GONE);
                    benkeLay.setVisibility(View.VISIBLE);
                    reportLay.setVisibility(View.VISIBLE);
                    jiaoYuLxText.setText("普通本科教育");
                    ptbkJYEdit(map);

                    break;

                default:
                    break;
            }
        }
    }

    /**
     * Sets the preschool rows from the saved flags in three passes, and later passes can undo
     * visibility set by earlier ones. For example, with isXueQianJYXZ "0" and isXueQianJYLS "0",
     * the first pass shows the acceptance-time row and the third hides it again.
     */
    private void xueQianJYEdit(Map<String,Object> map){
        isXueQianJYXZ = StringHelper.convertToString(map.get("isXueQianJYXZ"));
        if(isXueQianJYXZ!=null&&isXueQianJYXZ.equals("1")){
            isXueQianJYXZText.setText("是");
            ruXueSJLay.setVisibility(View.VISIBLE);
            xueQianJYXJHXZLay.setVisibility(View.VISIBLE);
            isXueQianJYLSLay.setVisibility(View.GONE);
            jieShouXQJYSJLay.setVisibility(View.GONE);
            isXueQianBJFMCLNLay.setVisibility(View.VISIBLE);
            mianChuBJFSJNLay.setVisibility(View.VISIBLE);

            ruXueSJ = StringHelper.convertToString(map.get("ruXueSJ"));
            ruXueSJText.setText(ruXueSJ);
            xueQianJYXJHXZ = StringHelper.convertToString(map.get("xueQianJYXJHXZ"));
            xueQianJYXJHXZText.setText(xueQianJYXJHXZ);

        }else if(isXueQianJYXZ!=null&&isXueQianJYXZ.equals("0")){
            isXueQianJYXZText.setText("否");
            ruXueSJLay.setVisibility(View.GONE);
            xueQianJYXJHXZLay.setVisibility(View.GONE);
            isXueQianJYLSLay.setVisibility(View.VISIBLE);
            jieShouXQJYSJLay.setVisibility(View.VISIBLE);
            isXueQianBJFMCLNLay.setVisibility(View.VISIBLE);
            mianChuBJFSJNLay.setVisibility(View.VISIBLE);
        }else{
            ruXueSJLay.setVisibility(View.GONE);
            xueQianJYXJHXZLay.setVisibility(View.GONE);
            isXueQianJYLSLay.setVisibility(View.VISIBLE);
            jieShouXQJYSJLay.setVisibility(View.VISIBLE);
            isXueQianBJFMCLNLay.setVisibility(View.VISIBLE);
            mianChuBJFSJNLay.setVisibility(View.VISIBLE);
        }

        // Waiver time is filled only when the flag is "1"; otherwise the row is hidden and the
        // field keeps its "" default.
        isXueQianBJFMCLN = StringHelper.convertToString(map.get("isXueQianBJFMCLN"));
        if(isXueQianBJFMCLN!=null&&isXueQianBJFMCLN.equals("1")){
            isXueQianBJFMCLNText.setText("是");
            mianChuBJFSJNLay.setVisibility(View.VISIBLE);
            mianChuBJFSJN = StringHelper.convertToString(map.get("mianChuBJFSJN"));
            mianChuBJFSJNText.setText(mianChuBJFSJN);
        }else if(isXueQianBJFMCLN!=null&&isXueQianBJFMCLN.equals("0")){
            isXueQianBJFMCLNText.setText("否");
            mianChuBJFSJNLay.setVisibility(View.GONE);
        }else{
            mianChuBJFSJNLay.setVisibility(View.GONE);
        }

        isXueQianJYLS = StringHelper.convertToString(map.get("isXueQianJYLS"));
        if(isXueQianJYLS!=null&&isXueQianJYLS.equals("1")){
            isXueQianJYLSText.setText("是");
            jieShouXQJYSJLay.setVisibility(View.VISIBLE);
            jieShouXQJYSJ = StringHelper.convertToString(map.get("jieShouXQJYSJ"));
            jieShouXQJYSJText.setText(jieShouXQJYSJ);
        }else if(isXueQianJYLS!=null&&isXueQianJYLS.equals("0")){
            isXueQianJYLSText.setText("否");
            jieShouXQJYSJLay.setVisibility(View.GONE);
        }else{
            jieShouXQJYSJLay.setVisibility(View.GONE);
        }


    }

    /**
     * Same three-pass prefill for compulsory education: the enrollment answer chooses a row group,
     * the temporary-attendance answer then fixes the acceptance-time row, and the
     * household-registration label is set last.
     */
    private void yiWuJYEdit(Map<String,Object> map){
        isJieShouJWJYXZ = StringHelper.convertToString(map.get("isJieShouJWJYXZ"));
        if(isJieShouJWJYXZ!=null&&isJieShouJWJYXZ.equals("1")){
            isJieShouJWJYXZText.setText("是");
            ruXueSJYWLay.setVisibility(View.VISIBLE);
            yiWuJYXJHXZLay.setVisibility(View.VISIBLE);
            isJieShouJWJYLSLay.setVisibility(View.GONE);
            jieshouYWJYSJLay.setVisibility(View.GONE);
            isHuJiSZDJDLay.setVisibility(View.VISIBLE);

            ruXueSJYW = StringHelper.convertToString(map.get("ruXueSJYW"));
            ruXueSJYWText.setText(ruXueSJYW);
            yiWuJYXJHXZ = StringHelper.convertToString(map.get("yiWuJYXJHXZ"));
            yiWuJYXJHXZText.setText(yiWuJYXJHXZ);
        }else if(isJieShouJWJYXZ!=null&&isJieShouJWJYXZ.equals("0")){
            isJieShouJWJYXZText.setText("否");
            ruXueSJYWLay.setVisibility(View.GONE);
            yiWuJYXJHXZLay.setVisibility(View.GONE);
            isJieShouJWJYLSLay.setVisibility(View.VISIBLE);
            jieshouYWJYSJLay.setVisibility(View.VISIBLE);
            isHuJiSZDJDLay.setVisibility(View.GONE);
        }else{
            ruXueSJYWLay.setVisibility(View.GONE);
            yiWuJYXJHXZLay.setVisibility(View.GONE);
            isJieShouJWJYLSLay.setVisibility(View.VISIBLE);
            jieshouYWJYSJLay.setVisibility(View.VISIBLE);
            isHuJiSZDJDLay.setVisibility(View.GONE);
        }

        isJieShouJWJYLS = StringHelper.convertToString(map.get("isJieShouJWJYLS"));
        if(isJieShouJWJYLS!=null&&isJieShouJWJYLS.equals("1")){
            isJieShouJWJYLSText.setText("是");
            jieshouYWJYSJLay.setVisibility(View.VISIBLE);
            jieshouYWJYSJ = StringHelper.convertToString(map.get("jieshouYWJYSJ"));
            jieshouYWJYSJText.setText(jieshouYWJYSJ);
        }else if(isJieShouJWJYLS!=null&&isJieShouJWJYLS.equals("0")){
            isJieShouJWJYLSText.setText("否");
            jieshouYWJYSJLay.setVisibility(View.GONE);
        }else{
            jieshouYWJYSJLay.setVisibility(View.GONE);
        }


        // Only the label is set here; the row's visibility was already decided by the enrollment
        // answer above.
        isHuJiSZDJD = StringHelper.convertToString(map.get("isHuJiSZDJD"));
        if(isHuJiSZDJD!=null&&isHuJiSZDJD.equals("1")){
            isHuJiSZDJDText.setText("是");
        }else if(isHuJiSZDJD!=null&&isHuJiSZDJD.equals("0")){
            isHuJiSZDJDText.setText("否");
        }
    }

    /**
     * High-school values are copied without conditions, since no row depends on an answer; the
     * poverty-enrollment label stays empty unless the flag is "1" or "0".
     */
    private void ptgzJYEdit(Map<String,Object> map){
        ruXueSJPTGZ = StringHelper.convertToString(map.get("ruXueSJPTGZ"));
        puTongGKJYXJHXZ = StringHelper.convertToString(map.get("puTongGKJYXJHXZ"));
        heShiCJGK = StringHelper.convertToString(map.get("heShiCJGK"));
        isXiangShouGKZSFPZC = StringHelper.convertToString(map.get("isXiangShouGKZSFPZC"));
        gaoKaoLQYX = StringHelper.convertToString(map.get("gaoKaoLQYX"));
        luQuZY = StringHelper.convertToString(map.get("luQuZY"));

        ruXueSJPTGZText.setText(ruXueSJPTGZ);
        puTongGKJYXJHXZText.setText(puTongGKJYXJHXZ);
        heShiCJGKText.setText(heShiCJGK);

        if(isXiangShouGKZSFPZC!=null&&isXiangShouGKZSFPZC.equals("1")){
            isXiangShouGKZSFPZCText.setText("是");
        }else if(isXiangShouGKZSFPZC!=null&&isXiangShouGKZSFPZC.equals("0")){
            isXiangShouGKZSFPZCText.setText("否");
        }

        gaoKaoLQYXText.setText(gaoKaoLQYX);
        luQuZYText.setText(luQuZY);
    }

    /**
     * Enrollment values are always shown; grant time and amount are filled only under a "1" grant
     * flag, and the employment direction only under a "1" employment flag.
     */
    private void zzJYEdit(Map<String,Object> map){
        ruXueSJZZJY = StringHelper.convertToString(map.get("ruXueSJZZJY"));
        zhongZhiJYXJHXZ = StringHelper.convertToString(map.get("zhongZhiJYXJHXZ"));

        ruXueSJZZJYText.setText(ruXueSJZZJY);
        zhongZhiJYXJHXZText.setText(zhongZhiJYXJHXZ);

        isFFZDZYXXGJZXJ = StringHelper.convertToString(map.get("isFFZDZYXXGJZXJ"));
        if(isFFZDZYXXGJZXJ!=null&&isFFZDZYXXGJZXJ.equals("1")){
            isFFZDZYXXGJZXJText.setText("是");
            faFangZXJSJLay.setVisibility(View.VISIBLE);
            faFangZXJJELay.setVisibility(View.VISIBLE);

            faFangZXJSJ = StringHelper.convertToString(map.get("faFangZXJSJ"));
            faFangZXJJE = StringHelper.convertToString(map.get("faFangZXJJE"));

            faFangZXJSJText.setText(faFangZXJSJ);
            faFangZXJJEText.setText(faFangZXJJE);
        }else if(isFFZDZYXXGJZXJ!=null&&isFFZDZYXXGJZXJ.equals("0")){
            isFFZDZYXXGJZXJText.setText("否");
            faFangZXJSJLay.setVisibility(View.GONE);
            faFangZXJJELay.setVisibility(View.GONE);
        }else{
            faFangZXJSJLay.setVisibility(View.GONE);
            faFangZXJJELay.setVisibility(View.GONE);
        }

        // Tuition-waiver flag only sets its label, with no rows to toggle.
        isMianChuZZXF = StringHelper.convertToString(map.get("isMianChuZZXF"));
        if(isMianChuZZXF!=null&&isMianChuZZXF.equals("1")){
            isMianChuZZXFText.setText("是");
        }else if(isMianChuZZXF!=null&&isMianChuZZXF.equals("0")){
            isMianChuZZXFText.setText("否");
        }


        isJiuYeZZJY = StringHelper.convertToString(map.get("isJiuYeZZJY"));
        if(isJiuYeZZJY!=null&&isJiuYeZZJY.equals("1")){
            isJiuYeZZJYText.setText("是");
            jiuYeQXZZJYLay.setVisibility(View.VISIBLE);
            jiuYeQXZZJY = StringHelper.convertToString(map.get("jiuYeQXZZJY"));
            jiuYeQXZZJYText.setText(jiuYeQXZZJY);
        }else if(isJiuYeZZJY!=null&&isJiuYeZZJY.equals("0")){
            isJiuYeZZJYText.setText("否");
            jiuYeQXZZJYLay.setVisibility(View.GONE);
        }else{
            jiuYeQXZZJYLay.setVisibility(View.GONE);
        }

    }

    /**
     * Enrollment date, student-status value and school are copied directly; the waiver time, the
     * loan pair and the employment direction each depend on their own flag being "1".
     */
    private void gzJYEdit(Map<String,Object> map){
        ruXueSjGZJY = StringHelper.convertToString(map.get("ruXueSjGZJY"));
        gaoZhiJYXJHXZ = StringHelper.convertToString(map.get("gaoZhiJYXJHXZ"));
        jiuDuYX = StringHelper.convertToString(map.get("jiuDuYX"));

        ruXueSjGZJYText.setText(ruXueSjGZJY);
        gaoZhiJYXJHXZText.setText(gaoZhiJYXJHXZ);
        jiuDuYXText.setText(jiuDuYX);

        isGaoZhiXFHSBFMC =StringHelper.convertToString( map.get("isGaoZhiXFHSBFMC"));
        if(isGaoZhiXFHSBFMC!=null&&isGaoZhiXFHSBFMC.equals("1")){
            isGaoZhiXFHSBFMCText.setText("是");
            mianChuXFHSBFSJLay.setVisibility(View.VISIBLE);

            mianChuXFHSBFSJ = StringHelper.convertToString(map.get("mianChuXFHSBFSJ"));
            mianChuXFHSBFSJText.setText(mianChuXFHSBFSJ);
        }else if(isGaoZhiXFHSBFMC!=null&&isGaoZhiXFHSBFMC.equals("0")){
            isGaoZhiXFHSBFMCText.setText("否");
            mianChuXFHSBFSJLay.setVisibility(View.GONE);
        }else{
            mianChuXFHSBFSJLay.setVisibility(View.GONE);
        }

        isShengYuanDDKLSGZJY = StringHelper.convertToString(map.get("isShengYuanDDKLSGZJY"));
        if(isShengYuanDDKLSGZJY!=null&&isShengYuanDDKLSGZJY.equals("1")){
            isShengYuanDDKLSGZJYText.setText("是");
            daiKuanSQSJLay.setVisibility(View.VISIBLE);
            nianDuZXDKJELay.setVisibility(View.VISIBLE);

            daiKuanSQSJ = StringHelper.convertToString(map.get("daiKuanSQSJ"));
            nianDuZXDKJE = StringHelper.convertToString(map.get("nianDuZXDKJE"));

            daiKuanSQSJText.setText(daiKuanSQSJ);
            nianDuZXDKJEText.setText(nianDuZXDKJE);
        }else if(isShengYuanDDKLSGZJY!=null&&isShengYuanDDKLSGZJY.equals("0")){
            isShengYuanDDKLSGZJYText.setText("否");
            daiKuanSQSJLay.setVisibility(View.GONE);
            nianDuZXDKJELay.setVisibility(View.GONE);
        }else{
            daiKuanSQSJLay.setVisibility(View.GONE);
            nianDuZXDKJELay.setVisibility(View.GONE);
        }

        isJiuYeGZJY = StringHelper.convertToString(map.get("isJiuYeGZJY"));
        if(isJiuYeGZJY!=null&&isJiuYeGZJY.equals("1")){
            isJiuYeGZJYText.setText("是");
            jiuYeQXGZJYLay.setVisibility(View.VISIBLE);
            jiuYeQXGZJY = StringHelper.convertToString(map.get("jiuYeQXGZJY"));
            jiuYeQXGZJYText.setText(jiuYeQXGZJY);

        }else if(isJiuYeGZJY!=null&&isJiuYeGZJY.equals("0")){
            isJiuYeGZJYText.setText("否");
            jiuYeQXGZJYLay.setVisibility(View.GONE);
        }else{
            jiuYeQXGZJYLay.setVisibility(View.GONE);
        }
    }

    /**
     * Undergraduate prefill mirrors gzJYEdit, with one loan pair and one employment-direction row.
     */
    private void ptbkJYEdit(Map<String,Object> map){
        ruXueSJPTBK = StringHelper.convertToString(map.get("ruXueSJPTBK"));
        puTongBKJYXJGXZ = StringHelper.convertToString(map.get("puTongBKJYXJGXZ"));
        jiuDuYXPTBK = StringHelper.convertToString(map.get("jiuDuYXPTBK"));

        ruXueSJPTBKText.setText(ruXueSJPTBK);
        puTongBKJYXJGXZText.setText(puTongBKJYXJGXZ);
        jiuDuYXPTBKText.setText(jiuDuYXPTBK);

        isShengYuanDDKLSPTBK =StringHelper.convertToString( map.get("isShengYuanDDKLSPTBK"));
        if(isShengYuanDDKLSPTBK!=null&&isShengYuanDDKLSPTBK.equals("1")){
            isShengYuanDDKLSPTBKText.setText("是");
            daiKuanSQSJPTBKLay.setVisibility(View.VISIBLE);
            nianDuZXDKJEPTBKLay.setVisibility(View.VISIBLE);

            daiKuanSQSJPTBK = StringHelper.convertToString(map.get("daiKuanSQSJPTBK"));
            nianDuZXDKJEPTBK = StringHelper.convertToString(map.get("nianDuZXDKJEPTBK"));

            daiKuanSQSJPTBKText.setText(daiKuanSQSJPTBK);
            nianDuZXDKJEPTBKText.setText(nianDuZXDKJEPTBK);

        }else if(isShengYuanDDKLSPTBK!=null&&isShengYuanDDKLSPTBK.equals("0")){
            isShengYuanDDKLSPTBKText.setText("否");
            daiKuanSQSJPTBKLay.setVisibility(View.GONE);
            nianDuZXDKJEPTBKLay.setVisibility(View.GONE);
        }else{
            daiKuanSQSJPTBKLay.setVisibility(View.GONE);
            nianDuZXDKJEPTBKLay.setVisibility(View.GONE);
        }

        isJiuYePTBK = StringHelper.convertToString(map.get("isJiuYePTBK"));
        if(isJiuYePTBK!=null&&isJiuYePTBK.equals("1")){
            isJiuYePTBKText.setText("是");
            jiuYeFXPTBKLay.setVisibility(View.VISIBLE);
            jiuYeFXPTBK = StringHelper.convertToString(map.get("jiuYeFXPTBK"));
            jiuYeFXPTBKText.setText(jiuYeFXPTBK);
        }else if(isJiuYePTBK!=null&&isJiuYePTBK.equals("0")){
            isJiuYePTBKText.setText("否");
            jiuYeFXPTBKLay.setVisibility(View.GONE);
        }else{
            jiuYeFXPTBKLay.setVisibility(View.GONE);
        }
    }

    /**
     * 排序
     * @param sourceMap
     * @return
     */
    public Map<String, Object> sortMapByKey(Map<String, Object> sourceMap) {
        // Returns null for a null or empty map, otherwise a new TreeMap holding the same entries
        // in key order; the source map is not changed.
        if (sourceMap == null || sourceMap.isEmpty()) {
            return null;
        }

        Map<String, Object> sortMap = new TreeMap<String, Object>(new MapKeyComparator());
        sortMap.putAll(sourceMap);
        return sortMap;
    }
    /**
     * 比较key的大小，mapKey是字符串，这里比较key的大小也就是比较字符串的大小，这里是根据字符串的字母大小来比较，而不是根据字符串的长度来进行比较
     */
    public class MapKeyComparator implements Comparator<String> {

        /**
         * Plain String ordering compares character by character, so "10" sorts before "2";
         * single-digit type codes such as "1" to "6" come out in numeric order.
         */
        public int compare(String str1, String str2) {
            return str1.compareTo(str2);
        }
    }


    /**
     * matches() has to cover the whole input with one of the two alternatives. "13800138000"
     * passes as 1 followed by ten digits. "010-12345678" passes as an area code, a dash and eight
     * digits. "12345" fails as too short for either.
     */
    private boolean isPhoneNumber(String tel) {
        // 匹配以1开头的11位号码，或可带国际区号、区号的7到8位电话号码
        String regex = "1([\\d]{10})|((\\+[0-9]{2,4})?\\(?[0-9]+\\)?-?)?[0-9]{7,8}";
        // The pattern is compiled again on every call; it runs only once per save attempt.
        Pattern p = Pattern.compile(regex);
        Matcher m = p.matcher(tel);
        return m.matches();
    }


    /**
     * Loads the member list and education-type dictionary for the project and household, and turns
     * them into the two pick lists the dialogs use.
     */
    private class AsyGetInfo extends AsyncTask<String, Integer, String>{
        private String projectId;
        private String bussId;
        public AsyGetInfo(String projectId,String bussId) {
            this.projectId = projectId;
            this.bussId = bussId;
        }
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
        /**
         * Returns "000" when the client call completes and "001" when it throws; the server's own
         * result code is checked separately in onPostExecute.
         */
        @Override
        protected String doInBackground(String... params) {
            try {
                FamilyClient familyClient=new FamilyClient();
                xialaResult = familyClient.getDictVals(projectId,bussId);
                return "000";
            } catch (Exception e) {
                e.printStackTrace();
                return "001";
            }
        }
        /**
         * Runs on the UI thread. It fills memberList and jylxList and only then attaches the
         * member and type click listeners, so a failed call, a non-"000" resCode or an exception
         * while reading the data leaves both rows inert.
         */
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                if ( result.equals("000") ) {
                    if( xialaResult!=null && "000".equals(xialaResult.get("resCode")) ) {
                        Map<String,Object> xialaMap = (Map<String, Object>) xialaResult.get("data");
                        List<Map<String, Object>> tempMapList =  (List<Map<String,  Object>>) xialaMap.get("familyMembers");
                        Map<String,Object> jyMap = (Map<String, Object>) xialaMap.get("jiaoYuLX");
                        // Member fields AAD001, AAD003 and AAD004 are copied to key/text, cardId
                        // and huzhuGX, the keys that showMembersDialAlert reads.
                        for (Map<String, Object> map : tempMapList) {
                            Map<String, Object> tempMap = new HashMap<String, Object>();
                            tempMap.put("key",map.get("AAD001"));
                            tempMap.put("text",map.get("AAD001"));
                            tempMap.put("cardId",map.get("AAD003"));
                            tempMap.put("huzhuGX",map.get("AAD004"));
                            memberList.add(tempMap);
                        }
                        //以下都是下拉列表的内容
                        Map<String, Object> jyTempMap = sortMapByKey(jyMap);
                        // Sorting by key fixes the order of type choices in the dialog; each
                        // dictionary entry becomes one key/text item.
                        for (Map.Entry<String, Object> entry : jyTempMap.entrySet()) {
                            Map<String, Object> map = new HashMap<String, Object>();
                            map.put("key",entry.getKey());
                            map.put("text",entry.getValue());
                            jylxList.add(map);
                        }
                        jylxLay.setOnClickListener(new jylxLay_click());
                        patientNameLay.setOnClickListener(new View.OnClickListener() {
                            public void onClick(View v) {
                                showMembersDialAlert();
                            }
                        });
                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }


    /**
     * 保存信息
     */
    private class AsySaveInfo extends AsyncTask<String, Integer, String>{
        /**
         * Holds copies of the save arguments taken when the button was pressed, so the background
         * call sends those values; type decides the follow-up after success.
         */
        private String type;
        private String id;
        private String bussId;
        private String projectId;
        private String reportUser;
        private String reportPhone;
        private String dataInfo;
        public AsySaveInfo(String type,String id,String bussId,String projectId, String reportUser,
                           String reportPhone, String dataInfo) {
            this.type = type;
            this.id = id;
            this.bussId = bussId;
            this.projectId = projectId;
            this.reportUser = reportUser;
            this.reportPhone = reportPhone;
            this.dataInfo = dataInfo;
        }
        /**
         * The progress dialog is shown before the background call and dismissed in onPostExecute,
         * whatever the outcome.
         */
        @Override
        protected void onPreExecute() {
            progressDialog = CustomProgressDialog.show(activity, "", "数据提交中,请稍候...", true);
            super.onPreExecute();
        }
        /**
         * Returns "000" when the request completes and "001" on an exception; whether the server
         * accepted the record is judged later from saveResult.
         */
        @Override
        protected String doInBackground(String... params) {
            try {
                FamilyClient familyClient=new FamilyClient();
                saveResult = familyClient.saveFamilyFpcs(id,bussId,projectId,reportUser,reportPhone,dataInfo);
                return "000";
            } catch (Exception e) {
                e.printStackTrace();
                return "001";
            }
        }
        /**
         * Success requires both a completed call and resCode "000". Only then is flag set to "1";
         * on any failure the form stays open with its values so the user can try again.
         */
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            String flag = "0";
            try {
                if ( result.equals("000") ) {
                    ToastUtil toast = new ToastUtil(activity);
                    if( saveResult!=null && "000".equals(saveResult.get("resCode")) ) {
                        toast.setText("保存成功");
                        flag = "1";
                    }else{
                        toast.setText("保存失败");
                    }
                    // Success and server-side failure show a 4000 ms toast through ToastUtil,
                    // while a thrown request shows the default short toast.
                    toast.showToast(4000L);
                } else {
                    showToast("保存失败");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            if( progressDialog!=null ) {
                progressDialog.dismiss();
            }

            // Save-and-new closes this screen and opens a fresh one with the same household and
            // project, with operateType "create" and no subMap, so the next save has no id.
            if( "1".equals(flag) && type!=null && type.equals("2") ){//保存并新建
                finish();
                Intent intent = new Intent(activity,FpcsJYActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("HouseHoldInfo", houseHoleInfo);
                intent.putExtras(bundle);

                intent.putExtra("operateType", "create");
                intent.putExtra("projectId", projectId);
                startActivity(intent);
            }else if( "1".equals(flag) && type!=null && type.equals("1") ){//直接保存
                finish();
            }
        }

    }

    /**
     * Opens the day-precision picker, defaulting to today, and writes the chosen date into its own
     * TextView as year-month-day.
     */
    private class TimePickerListener implements View.OnClickListener{

        private TextView textView;

        public TimePickerListener(TextView textView) {
            this.textView = textView;
        }

        public void onClick(View v) {
            DateTimePickerDialog picker=new DateTimePickerDialog(activity, 1, new DateTimePickerDialog.OnDateTimeSetListener() {
                public void onDateSet(String text,int year, int month, int day, int hour, int minute) {
                    // Month and day below 10 get a leading zero, so month 3 and day 12 become "03"
                    // and "12".
                    textView.setText(year +"-"+ (month<10?"0"+month:month) +"-"+ (day<10?"0"+day:day));
                }
            });
            SimpleDateFormat df=new SimpleDateFormat("yyyy年MM月dd日");
            picker.setDefaultValue(df.format(new Date()));
            picker.show();
        }
    }

    /**
     * Month-precision picker for the policy month; it writes only year and month.
     */
    private class TimePickerListener1 implements View.OnClickListener{

        private TextView textView;

        public TimePickerListener1(TextView textView) {
            this.textView = textView;
        }

        public void onClick(View v) {
            DateTimePickerDialog picker=new DateTimePickerDialog(activity, 4, new DateTimePickerDialog.OnDateTimeSetListener() {
                public void onDateSet(String text,int year, int month, int day, int hour, int minute) {
                    // The month is padded when its text has one character, so 5 becomes "05" and
                    // 11 stays "11".
                    textView.setText(year +"-"+ (("" + month).length() == 1 ? "0" + month : "" + month));
                }
            });
            SimpleDateFormat df=new SimpleDateFormat("yyyy-MM");
            picker.setDefaultValue(df.format(new Date()));
            picker.show();
        }
    }
}
