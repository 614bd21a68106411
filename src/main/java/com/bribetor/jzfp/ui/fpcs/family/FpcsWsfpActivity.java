/*
 * Collects and submits one health-assistance record for a household. onCreate reads the household,
 * project and optional existing record from the launching intent; in edit mode editView fills the
 * form from that record, and initView then binds views and attaches listeners. A background task
 * fetches family members and dictionary maps and turns them into pick lists, each of which shows a
 * label and keeps the chosen key in the view's tag. Text watchers on the three amount fields keep
 * two derived amounts and the self-paid amount current while the user types. verifyMessage copies
 * the form into String fields, checks required entries in a fixed order, packs them as JSON and
 * hands them to SaveMessage, which posts them and either closes the screen or reopens it empty.
 */
package com.bribetor.jzfp.ui.fpcs.family;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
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

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

/**
 * 卫生扶贫信息录入页面
 *
 */
@SuppressLint("NewApi") public class FpcsWsfpActivity extends BaseActivity{

    private HouseHoldInfo houseHoldInfo;//户主信息
	/**
	 * Read from the intent extras; the dictionary task only starts when it is non-empty, and the
	 * save-and-new path passes it on to the next screen.
	 */
	private String projectId;
	/**
	 * Primary key of the household record, passed both to the dictionary request and to the save
	 * request.
	 */
	private String bussId;

	private RelativeLayout huzhuXMLayout;
	private TextView huZhuXMTV;
	private TextView huZhuZJHMTV;
	private TextView huanZheXMTV;
	private TextView huanZheZJHMTV;
	private TextView zhengceXSSJTV;
    private EditText  jiBingMCEdit;
    private TextView  zhenDuanYYJBTV;
    private TextView  zhuYuanSJTV;
    private TextView  zhiLiaoJGTV;
    private EditText  zhuYuanFEdit;
    private EditText  xinNongHBXJEEdit;
    private ImageView jiBingMCSelectImg;
    private EditText  daBingBXBXJEEdit;
    private TextView  xinNongBXTGJETV;
    private TextView  daBingBXBXTGJETV;
    private TextView  baoXiaoSJTV;
    private TextView  reportTimeTV;
    private TextView  ziFuJETV;
    private TextView  huanZheDBXTGMYDTV;
    private TextView  huanZheRWDJTJJJZHJDTV;
    private EditText  reportUserEdit;
    private EditText  reportPhoneEdit;

    private Button saveBtn;
    private Button saveBuiltBtn;
    /**
     * Either "create" or "edit" as sent by the caller; it decides whether editView runs and
     * whether saved dropdown keys are restored after the dictionaries load.
     */
    private String operateType;

    /**
     * Response map from the save request, written on the background thread and read in
     * SaveMessage.onPostExecute, where resCode "000" means success.
     */
    private Map<String, Object> resInfo = new HashMap<String, Object>();
    private FPTypeListAdapter typeAdapter;
    /**
     * Id of the record being edited, taken from the "id" entry of subMap; it stays "" when no
     * subMap was passed, and SaveMessage sends that value as the record id.
     */
    private String cSID = "";
    /**
     * Existing record passed as subMap; editView reads its plain fields, and the dictionary task
     * reads its dropdown keys in edit mode.
     */
    private Map<String, Object> dataMap;
    /**
     * Dictionary response, replaced by the background call; onPostExecute expects resCode plus a
     * "data" map holding the member list and the dropdown maps.
     */
    private Map<String, Object> paramMap = new HashMap<String, Object>();
    /**
     * Patient choices for showMembersDialAlert, each a map with "key", "text" and "cardId"; it is
     * filled only by the dictionary task, so it stays empty until that task succeeds.
     */
    private List<Map<String, Object>> memberList = new ArrayList<Map<String, Object>>();
    /**
     * These String fields hold the last snapshot of the form; verifyMessage refreshes them on
     * every save attempt, and SaveMessage reads reportUser and reportPhone from here instead of
     * from the JSON.
     */
    private String zhengCeXXSJ;
    private String huanZheXM;
    private String huanZheZJHM;
    private String jiBingMC;
    private String zhenDuanYYJB;
    private String zhuYuanSJ;
    private String zhiLiaoJG;
    private String zhuYuanF;
    private String xinNongHBXJE;
    private String xinNongBXTGJE;
    private String daBingBXBXJE;
    private String daBingBXBXTGJE;
    private String baoXiaoSJ;
    private String ziFuJE;
    private String huanZheDBXTGMYD;
    private String huanZheRWDJTJJJZHJD;
    private String reportUser;
    private String reportPhone;
    private String reportTime;
    /**
     * JSON of the validated form, built by verifyMessage and passed into SaveMessage.
     */
    private String dataInfo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fpcs_f_wsfp);
        initTopPanel(R.id.topPanel, "卫生扶贫信息录入", 0, 2);
        // loadCache runs only when the user id is missing; initView later reads Cache.USER_NAME as
        // the default report user.
        if (Cache.USER_ID==null){
            loadCache();
        }
        // An existing record arrives as a SerializableMap extra; without it, dataMap stays null
        // and cSID stays "".
        if(getIntent().getSerializableExtra("subMap")!=null){
            SerializableMap serializableMap = (SerializableMap) getIntent().getSerializableExtra("subMap");
            dataMap  = serializableMap.getMap();
            cSID = StringHelper.convertToString(dataMap.get("id"));
        }

        if(getIntent().getExtras() != null){
            // initView reads houseHoldInfo without a null check, so the launching intent must
            // carry this extra.
            houseHoldInfo = (HouseHoldInfo)getIntent().getExtras().getSerializable("HouseHoldInfo");//户主基础信息
            bussId = houseHoldInfo.PK_ID;//基础信息id（贫困户或致贫对象）
            projectId = getIntent().getExtras().getString("projectId");//项目id
            operateType = getIntent().getExtras().getString("operateType");
            // editView must run before initView. The text watchers are only attached in initView,
            // so filling the amount fields here does not overwrite the stored derived amounts with
            // recomputed ones.
            if(operateType!=null && operateType.equals("edit")){
                editView(dataMap);
            }
        }
        initView();
        // The dropdown dictionaries and patient list load only when a project id was supplied;
        // without one, those rows get no click handlers.
        if(StringUtils.isNotEmpty(projectId)){
            new famliyFpcsXl().execute("");
        }
        // Asks the header row for focus once every view is bound.
        huzhuXMLayout.requestFocus();
    }
    /**
     * Binds every view and attaches the date pickers, amount watchers and the two save buttons.
     * Dropdown rows are wired later by famliyFpcsXl, because their options come from the server.
     */
    private void initView(){
        huZhuXMTV        =(TextView) findViewById(R.id.huZhuXM);
        huZhuZJHMTV      =(TextView) findViewById(R.id.huZhuZJHM);
        huanZheXMTV      =(TextView) findViewById(R.id.huanZheXM);
        huanZheZJHMTV    =(TextView) findViewById(R.id.huanZheZJHM);
        reportUserEdit   =(EditText) findViewById(R.id.reportUser);
        reportPhoneEdit  =(EditText) findViewById(R.id.reportPhone);
        xinNongHBXJEEdit =(EditText) findViewById(R.id.xinNongHBXJE);
        daBingBXBXJEEdit =(EditText) findViewById(R.id.daBingBXBXJE);
        zhuYuanFEdit     =(EditText) findViewById(R.id.zhuYuanF);
        xinNongBXTGJETV  =(TextView) findViewById(R.id.xinNongBXTGJE);
        ziFuJETV         =(TextView) findViewById(R.id.ziFuJE);
        daBingBXBXTGJETV =(TextView) findViewById(R.id.daBingBXBXTGJE);
        zhengceXSSJTV    =(TextView) findViewById(R.id.zhengceXSSJ);
        zhuYuanSJTV      =(TextView) findViewById(R.id.zhuYuanSJ);
        baoXiaoSJTV      =(TextView) findViewById(R.id.baoXiaoSJ);
        jiBingMCEdit     =(EditText) findViewById(R.id.jiBingMC);
        zhenDuanYYJBTV   =(TextView) findViewById(R.id.zhenDuanYYJB);
        zhiLiaoJGTV      =(TextView) findViewById(R.id.zhiLiaoJG);
        huanZheDBXTGMYDTV   =(TextView) findViewById(R.id.huanZheDBXTGMYD);
        huanZheRWDJTJJJZHJDTV=(TextView) findViewById(R.id.huanZheRWDJTJJJZHJD);
        huzhuXMLayout=(RelativeLayout) findViewById(R.id.huZhuXM_layout);
        reportTimeTV     =(TextView) findViewById(R.id.reportTime);
        jiBingMCSelectImg=(ImageView) findViewById(R.id.jiBingMCSelect);
        huZhuXMTV.setText(houseHoldInfo.PERSON_NAME);
        huZhuZJHMTV.setText(houseHoldInfo.CARD_ID);
        // Only new records get defaults: the household head as patient and the cached user name as
        // report user. In edit mode editView has already filled these fields.
        if(StringUtils.isNotBlank(operateType) && operateType.equals("create")){
            huanZheXMTV.setText(houseHoldInfo.PERSON_NAME);
            huanZheZJHMTV.setText(houseHoldInfo.CARD_ID);
            reportUserEdit.setText(Cache.USER_NAME);
        }
        findViewById(R.id.zhengceXSSJ_layout).setOnClickListener(new zhengceXSSJListener());
        // Tapping the value text forwards to its row, so both the row and the text open the same
        // picker.
        zhengceXSSJTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                findViewById(R.id.zhengceXSSJ_layout).performClick();
            }
        });
        findViewById(R.id.zhuYuanSJ_layout).setOnClickListener(new zhuYuanSJListener());
        zhuYuanSJTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                findViewById(R.id.zhuYuanSJ_layout).performClick();
            }
        });
        findViewById(R.id.baoXiaoSJ_layout).setOnClickListener(new baoXiaoSJListener());
        baoXiaoSJTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                findViewById(R.id.baoXiaoSJ_layout).performClick();
            }
        });
        // Each watcher recomputes the derived amounts as its field changes; see setZFJE for the
        // self-paid figure.
        xinNongHBXJEEdit.addTextChangedListener(new xinNongHBXJEListener());
        daBingBXBXJEEdit.addTextChangedListener(new daBingBXBXJEEditListener());
        zhuYuanFEdit.addTextChangedListener(new zhuYuanFEditListener());
        saveBtn = (Button) findViewById(R.id.save_btn);
        saveBtn.setOnClickListener(new  View.OnClickListener(){
            @Override
            public void onClick(View view) {
                // Type "1" saves and closes; type "2", used below, saves and reopens an empty form
                // for the same household.
                verifyMessage("1");
            }
        });
        saveBuiltBtn = (Button) findViewById(R.id.save_built_btn);
        saveBuiltBtn.setOnClickListener(new  View.OnClickListener(){
            @Override
            public void onClick(View view) {
                verifyMessage("2");
            }
        });
    }
    /**
     * Fills the form from a saved record. Blank derived amounts are recomputed from the entered
     * amounts so those boxes are never left empty. The view lookups repeat those in initView
     * because this runs first.
     */
    private void editView(Map<String, Object> map){
        zhengceXSSJTV    =(TextView) findViewById(R.id.zhengceXSSJ);
        huanZheXMTV      =(TextView) findViewById(R.id.huanZheXM);
        jiBingMCEdit     =(EditText) findViewById(R.id.jiBingMC);
        zhenDuanYYJBTV   =(TextView) findViewById(R.id.zhenDuanYYJB);
        zhuYuanSJTV      =(TextView) findViewById(R.id.zhuYuanSJ);
        zhiLiaoJGTV      =(TextView) findViewById(R.id.zhiLiaoJG);
        zhuYuanFEdit     =(EditText) findViewById(R.id.zhuYuanF);
        xinNongHBXJEEdit =(EditText) findViewById(R.id.xinNongHBXJE);
        daBingBXBXJEEdit =(EditText) findViewById(R.id.daBingBXBXJE);
        baoXiaoSJTV      =(TextView) findViewById(R.id.baoXiaoSJ);
        huanZheDBXTGMYDTV   =(TextView) findViewById(R.id.huanZheDBXTGMYD);
        huanZheRWDJTJJJZHJDTV=(TextView) findViewById(R.id.huanZheRWDJTJJJZHJD);
        reportUserEdit   =(EditText) findViewById(R.id.reportUser);
        reportPhoneEdit  =(EditText) findViewById(R.id.reportPhone);
        xinNongBXTGJETV  =(TextView) findViewById(R.id.xinNongBXTGJE);
        ziFuJETV         =(TextView) findViewById(R.id.ziFuJE);
        daBingBXBXTGJETV =(TextView) findViewById(R.id.daBingBXBXTGJE);
        huanZheZJHMTV    =(TextView) findViewById(R.id.huanZheZJHM);
        reportTimeTV     =(TextView) findViewById(R.id.reportTime);
        // Dropdown-backed values (hospital level, result and the two satisfaction fields) are not
        // read here; famliyFpcsXl restores them once their label maps are known.
        zhengCeXXSJ        =StringHelper.convertToString(map.get("zhengCeXXSJ"));
        huanZheXM          =StringHelper.convertToString(map.get("huanZheXM"));
        jiBingMC           =StringHelper.convertToString(map.get("jiBingMC"));
        zhuYuanSJ          =StringHelper.convertToString(map.get("zhuYuanSJ"));
        zhuYuanF           =StringHelper.convertToString(map.get("zhuYuanF"));
        xinNongHBXJE       =StringHelper.convertToString(map.get("xinNongHBXJE"));
        daBingBXBXJE       =StringHelper.convertToString(map.get("daBingBXBXJE"));
        baoXiaoSJ          =StringHelper.convertToString(map.get("baoXiaoSJ"));
        reportUser         =StringHelper.convertToString(map.get("reportUser"));
        reportPhone        =StringHelper.convertToString(map.get("reportPhone"));
        xinNongBXTGJE      =StringHelper.convertToString(map.get("xinNongBXTGJE"));
        ziFuJE             =StringHelper.convertToString(map.get("ziFuJE"));
        daBingBXBXTGJE     =StringHelper.convertToString(map.get("daBingBXBXTGJE"));
        huanZheZJHM        =StringHelper.convertToString(map.get("huanZheZJHM"));
        reportTime       =StringHelper.convertToString(map.get("reportTime"));
        zhengceXSSJTV.setText(zhengCeXXSJ);
        huanZheXMTV.setText(huanZheXM);
        jiBingMCEdit.setText(jiBingMC);
        zhuYuanSJTV.setText(zhuYuanSJ);
        zhuYuanFEdit.setText(zhuYuanF);
        xinNongHBXJEEdit.setText(xinNongHBXJE);
        daBingBXBXJEEdit.setText(daBingBXBXJE);
        baoXiaoSJTV.setText(baoXiaoSJ);
        reportUserEdit.setText(reportUser);
        reportPhoneEdit.setText(reportPhone);
        // 空金额按0计算
        String zhuYuanFNum = StringUtils.isBlank(zhuYuanF) ? "0" : zhuYuanF;
        String xinNongHBXJENum = StringUtils.isBlank(xinNongHBXJE) ? "0" : xinNongHBXJE;
        String daBingBXBXJENum = StringUtils.isBlank(daBingBXBXJE) ? "0" : daBingBXBXJE;
        // A stored value wins. Only a blank one is derived as 5% of the entered amount, e.g. 1000
        // gives 50.00.
        if(StringHelper.isBlank(xinNongBXTGJE)){
            double xinNongHeTGJED = Double.parseDouble(xinNongHBXJENum) * 0.05;
            DecimalFormat df = new DecimalFormat("0.00");
            String xinNongHeTGJEStr = df.format(xinNongHeTGJED);
            xinNongBXTGJETV.setText(xinNongHeTGJEStr);
        }else{
            xinNongBXTGJETV.setText(xinNongBXTGJE);
        }
        // Same rule at 3%: an entered 1000 gives 30.00.
        if(StringHelper.isBlank(daBingBXBXTGJE)){
            double daBingBXBXTGJED = Double.parseDouble(daBingBXBXJENum) * 0.03;
            DecimalFormat df = new DecimalFormat("0.00");
            String daBingBXBXTGJEDStr = df.format(daBingBXBXTGJED);
            daBingBXBXTGJETV.setText(daBingBXBXTGJEDStr);
        }else{
            daBingBXBXTGJETV.setText(daBingBXBXTGJE);
        }
        // Derived as hospital cost minus both reimbursed amounts, e.g. 5000 - 1000 - 300 =
        // 3700.00.
        if(StringHelper.isBlank(ziFuJE)){
            double ziFuJED = Double.parseDouble(zhuYuanFNum) - Double.parseDouble(xinNongHBXJENum) - Double.parseDouble(daBingBXBXJENum);
            DecimalFormat df = new DecimalFormat("0.00");
            String ziFuJEStr = df.format(ziFuJED);
            ziFuJETV.setText(ziFuJEStr);
        }else{
            ziFuJETV.setText(ziFuJE);
        }
        huanZheZJHMTV.setText(huanZheZJHM);
        // The report time is shown only when the record has one, so the layout's default text
        // stays for records without it.
        if(StringHelper.isNotBlank(reportTime)){
            reportTimeTV.setText(reportTime);
        }
    }
    /**
     * Reads the form into the String fields, stops at the first failed check with a toast, and
     * otherwise sends the packed JSON to SaveMessage with the given save type.
     */
    private void verifyMessage(String type){
        zhengCeXXSJ        =getTextViewText(zhengceXSSJTV);
        huanZheXM          =getTextViewText(huanZheXMTV);
        huanZheZJHM        =getTextViewText(huanZheZJHMTV);
        jiBingMC           =getViewText(jiBingMCEdit);
        // Dropdown fields are read from the tag, which holds the chosen dictionary key, not the
        // label on screen.
        zhenDuanYYJB       =getViewTag(zhenDuanYYJBTV);
        zhuYuanSJ          =getTextViewText(zhuYuanSJTV);
        zhiLiaoJG          =getViewTag(zhiLiaoJGTV);
        zhuYuanF           =getViewText(zhuYuanFEdit);
        xinNongHBXJE       =getViewText(xinNongHBXJEEdit);
        xinNongBXTGJE      =getTextViewText(xinNongBXTGJETV);
        daBingBXBXJE       =getViewText(daBingBXBXJEEdit);
        daBingBXBXTGJE     =getTextViewText(daBingBXBXTGJETV);
        baoXiaoSJ          =getTextViewText(baoXiaoSJTV);
        ziFuJE             =getTextViewText(ziFuJETV);
        huanZheDBXTGMYD    =getViewTag(huanZheDBXTGMYDTV);
        huanZheRWDJTJJJZHJD=getViewTag(huanZheRWDJTJJJZHJDTV);
        reportUser         =getViewText(reportUserEdit);
        reportPhone        =getViewText(reportPhoneEdit);
        // Checks run in form order and only the first failure is shown; the derived amounts,
        // reimbursement date and satisfaction fields are optional.
        if(StringUtils.isBlank(zhengCeXXSJ)) {
            Toast.makeText(activity, "请选择政策享受时间", Toast.LENGTH_SHORT).show();
        }else if(StringUtils.isBlank(huanZheXM)) {
            Toast.makeText(activity, "请选择患者", Toast.LENGTH_SHORT).show();
        }else if(StringUtils.isBlank(jiBingMC)) {
            Toast.makeText(activity, "请填写疾病名称", Toast.LENGTH_SHORT).show();
        }else if(StringUtils.isBlank(zhenDuanYYJB)) {
            Toast.makeText(activity, "请选择诊治医院级别", Toast.LENGTH_SHORT).show();
        }else if(StringUtils.isBlank(zhuYuanSJ)) {
            Toast.makeText(activity, "请选择住院时间", Toast.LENGTH_SHORT).show();
        }else if(StringUtils.isBlank(zhiLiaoJG)) {
            Toast.makeText(activity, "请选择治疗结果", Toast.LENGTH_SHORT).show();
        }else if(StringUtils.isBlank(zhuYuanF)) {
            Toast.makeText(activity, "请填写住院费用", Toast.LENGTH_SHORT).show();
        }else if(StringUtils.isBlank(reportUser)) {
            Toast.makeText(activity, "请填写填表责任人", Toast.LENGTH_SHORT).show();
        }else if(StringUtils.isNotBlank(reportPhone) && !StringHelper.checkPhone(reportPhone)) {
            Toast.makeText(activity, "请填写正确的填表人联系电话", Toast.LENGTH_SHORT).show();
        }else{
            //信息封装
            Map<String,Object> map = new HashMap<String,Object>();
            // The map takes raw keys for the dropdown fields and the strings shown for dates and
            // amounts; reportUser and reportPhone are sent as separate arguments by SaveMessage.
            map.put("zhengCeXXSJ",zhengCeXXSJ);
            map.put("huanZheXM",huanZheXM);
            map.put("huanZheZJHM",huanZheZJHM);
            map.put("jiBingMC",jiBingMC);
            map.put("zhenDuanYYJB",zhenDuanYYJB);
            map.put("zhuYuanSJ",zhuYuanSJ);
            map.put("zhiLiaoJG",zhiLiaoJG);
            map.put("zhuYuanF",zhuYuanF);
            map.put("xinNongHBXJE",xinNongHBXJE);
            map.put("xinNongBXTGJE",xinNongBXTGJE);
            map.put("daBingBXBXJE",daBingBXBXJE);
            map.put("daBingBXBXTGJE",daBingBXBXTGJE);
            map.put("baoXiaoSJ",baoXiaoSJ);
            map.put("ziFuJE",ziFuJE);
            map.put("huanZheDBXTGMYD",huanZheDBXTGMYD);
            map.put("huanZheRWDJTJJJZHJD",huanZheRWDJTJJJZHJD);
            dataInfo= JSONUtil.writeMapJSON(map);
            // cSID goes along as the record id, so an edited record is saved under its existing
            // id.
            new SaveMessage(dataInfo,cSID, type).execute("");
        }
    }
    /**
     * Returns the EditText content as a String through StringHelper.convertToString.
     */
    private String getViewText(EditText edit){
        return StringHelper.convertToString(edit.getText());
    }
    /**
     * Returns the tag, which memeberSexListDialAlert sets to the chosen option's key.
     */
    private String getViewTag(TextView text){
        return StringHelper.convertToString(text.getTag());
    }
    private String getTextViewText(TextView text){
        return  StringHelper.convertToString(text.getText());
    }
    private void initTextView(TextView text){
        // Makes the text view selectable and hides the soft keyboard before a pick list opens.
        text.setRawInputType(InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        text.setTextIsSelectable(true);
        ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
                .hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }
    //选择政策享受时间
    private class zhengceXSSJListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            DateTimePickerDialog picker = new DateTimePickerDialog(activity, 4, new DateTimePickerDialog.OnDateTimeSetListener(){

                @Override
                public void onDateSet(String datetime, int year, int month, int day, int hour, int minute) {
                    // Keeps only year and month, with the month zero-padded: month 3 gives year
                    // followed by "-03".
                    zhengceXSSJTV.setText(year+"-"+(month<10?"0"+month:month));
                }
            });
            // The picker opens at the current month, formatted in the pattern the dialog is given
            // here.
            SimpleDateFormat df = new SimpleDateFormat("yyyy年MM月");
            picker.setDefaultValue(df.format(new Date()));
            picker.show();
        }
    }
    /**
     * Shows the patient pick list. The dialog is shown before the empty check, so with no members
     * it opens with only its close button.
     */
    private void showMembersDialAlert(){
        final AlertDialog dlg = new AlertDialog.Builder(this).create();
        dlg.show();
        Window window = dlg.getWindow();
        window.setContentView(R.layout.listview_dialog_view);
        Button btn = (Button) window.findViewById(R.id.closeBtn);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dlg.cancel();
            }
        });
        ListView listView = (ListView) window.findViewById(R.id.city_list);
        if(memberList==null || memberList.size()==0){
            return;
        }
        typeAdapter = new FPTypeListAdapter(this,memberList);
        listView.setAdapter(typeAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // Picking a member fills both patient name and ID number from the same entry; the
                // patient fields take no tag.
                Map<String, Object> map = memberList.get(position);
                huanZheXMTV.setText(map.get("text").toString());//患者姓名
                huanZheZJHMTV.setText(StringHelper.convertToString(map.get("cardId")));//患者证件号码
                dlg.cancel();
            }
        });
    }
    //计算自付金额
    private class zhuYuanFEditListener implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // The watcher reads the field itself rather than s, so it sees the text after any
            // truncation made below.
            String zhuYuanF = StringHelper.convertToString(zhuYuanFEdit.getText());
            // Only the digits after the last dot are counted; past two, one trailing character is
            // removed, e.g. "12.345" becomes "12.34".
            if (zhuYuanF.contains(".")) {
                int plength = zhuYuanF.substring(zhuYuanF.lastIndexOf(".") + 1, zhuYuanF.length()).length();
                if (plength > 2) {
                    showToast("小数点后最多两位哦！");
                    zhuYuanF = zhuYuanF.substring(0, zhuYuanF.length() - 1);
                    // setText here fires this watcher again with the shortened text before the
                    // current call goes on to setZFJE.
                    zhuYuanFEdit.setText(zhuYuanF);
                }
            }
            // The hospital cost only affects the self-paid amount, so no derived reimbursement is
            // recomputed here.
            setZFJE();
        }
        @Override
        public void afterTextChanged(Editable s) {
        }
    }
    private class xinNongHBXJEListener implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            String xinNongHBXJE	 = StringHelper.convertToString(xinNongHBXJEEdit.getText());
            if (xinNongHBXJE.contains(".")) {
                int plength = xinNongHBXJE.substring(xinNongHBXJE.lastIndexOf(".") + 1, xinNongHBXJE.length()).length();
                if (plength > 2) {
                    showToast("小数点后最多两位哦！");
                    xinNongHBXJE = xinNongHBXJE.substring(0, xinNongHBXJE.length() - 1);
                    xinNongHBXJEEdit.setText(xinNongHBXJE);
                }
            }
            // An empty field or a lone "." counts as 0 so parseDouble does not throw while the
            // user is typing.
            if(StringUtils.isBlank(xinNongHBXJE) || ".".equals(xinNongHBXJE)) {
                xinNongHBXJE="0";
            }
            // Derived amount is 5% of the entered figure, e.g. 250 gives 12.50.
            double xinNongBXTGJED =Double.parseDouble(xinNongHBXJE) * 0.05;
            DecimalFormat df = new DecimalFormat("0.00");
            String xinNongBXTGJE = df.format(xinNongBXTGJED);
            xinNongBXTGJETV.setText(xinNongBXTGJE);
            // Called after the derived value so the self-paid amount reflects the new input.
            setZFJE();
        }
        @Override
        public void afterTextChanged(Editable s) {
        }
    }
    private class daBingBXBXJEEditListener implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            String daBingBXBXJE	 = StringHelper.convertToString(daBingBXBXJEEdit.getText());
            if (daBingBXBXJE.contains(".")) {
                int plength = daBingBXBXJE.substring(daBingBXBXJE.lastIndexOf(".") + 1, daBingBXBXJE.length()).length();
                if (plength > 2) {
                    showToast("小数点后最多两位哦！");
                    daBingBXBXJE = daBingBXBXJE.substring(0, daBingBXBXJE.length() - 1);
                    daBingBXBXJEEdit.setText(daBingBXBXJE);
                }
            }
            // An empty field or a lone "." counts as 0, as in the other amount watchers.
            if(StringUtils.isBlank(daBingBXBXJE) || ".".equals(daBingBXBXJE)) {
                daBingBXBXJE="0";
            }
            // Derived amount is 3% of the entered figure, e.g. 250 gives 7.50.
            double daBingBXBXTGJED =Double.parseDouble(daBingBXBXJE) * 0.03;
            DecimalFormat df = new DecimalFormat("0.00");
            String daBingBXBXTGJE = df.format(daBingBXBXTGJED);
            daBingBXBXTGJETV.setText(daBingBXBXTGJE);
            setZFJE();
        }
        @Override
        public void afterTextChanged(Editable s) {
        }
    }

    /**
     * 计算自付金额
     */
    private void setZFJE() {
        // Reads all three amount fields afresh, so any watcher can call this regardless of which
        // field changed.
        String zhuYuanF = StringHelper.convertToString(zhuYuanFEdit.getText());
        String xinNongHBXJE = StringHelper.convertToString(xinNongHBXJEEdit.getText());
        String daBingBXBXJE = StringHelper.convertToString(daBingBXBXJEEdit.getText());
        // Blank or lone "." inputs count as 0 so a half-typed number does not stop the
        // calculation.
        if(StringUtils.isBlank(zhuYuanF) || ".".equals(zhuYuanF)) {
            zhuYuanF="0";
        }
        if(StringUtils.isBlank(xinNongHBXJE) || ".".equals(xinNongHBXJE)) {
            xinNongHBXJE="0";
        }
        if (StringUtils.isBlank(daBingBXBXJE) || ".".equals(daBingBXBXJE)) {
            daBingBXBXJE = "0";
        }
        // Self-paid amount is hospital cost minus both reimbursed amounts, e.g. 5000 - 1000 - 300
        // = 3700.00.
        double ziFuF =Double.parseDouble(zhuYuanF) - Double.parseDouble(xinNongHBXJE) - Double.parseDouble(daBingBXBXJE);
        // A negative result is clamped to zero: cost 500 with 1000 reimbursed gives 0.00, not
        // -500.00.
        if (ziFuF<0){
            ziFuF=0;
        }
        DecimalFormat df = new DecimalFormat("0.00");
        String ziFuFStr = df.format(ziFuF);
        ziFuJETV.setText(ziFuFStr);
    }
    //选择住院时间
    private class zhuYuanSJListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            DateTimePickerDialog picker = new DateTimePickerDialog(activity, 1, new DateTimePickerDialog.OnDateTimeSetListener(){
                @Override
                public void onDateSet(String datetime, int year, int month, int day, int hour, int minute) {
                    // Stored as year-month-day with month and day zero-padded, e.g. month 3, day 7
                    // gives year followed by "-03-07".
                    zhuYuanSJTV.setText(year+"-"+(month<10?"0"+month:month)+"-"+(day<10?"0"+day:day));
                }
            });
            // The picker opens at today's date.
            SimpleDateFormat df = new SimpleDateFormat("yyyy年MM月dd日");
            picker.setDefaultValue(df.format(new Date()));
            picker.show();
        }
    }
    //选择报销时间
    private class baoXiaoSJListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            DateTimePickerDialog picker = new DateTimePickerDialog(activity, 1, new DateTimePickerDialog.OnDateTimeSetListener(){
                @Override
                public void onDateSet(String datetime, int year, int month, int day, int hour, int minute) {
                    // Uses the same year-month-day format as the hospital date.
                    baoXiaoSJTV.setText(year+"-"+(month<10?"0"+month:month)+"-"+(day<10?"0"+day:day));
                }
            });
            SimpleDateFormat df = new SimpleDateFormat("yyyy年MM月dd日");
            picker.setDefaultValue(df.format(new Date()));
            picker.show();
        }
    }
    //通用弹框
    private void memeberSexListDialAlert(final TextView text,final List list){
        final AlertDialog dlg = new AlertDialog.Builder(this).create();
        dlg.show();
        Window window = dlg.getWindow();
        window.setContentView(R.layout.listview_dialog_view);
        ListView cityListView = (ListView) window.findViewById(R.id.city_list);
        Button btn = (Button) window.findViewById(R.id.closeBtn);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dlg.cancel();
            }
        });
        typeAdapter = new FPTypeListAdapter(this,list);
        cityListView.setAdapter(typeAdapter);
        cityListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                Map<String, Object> map = (Map<String, Object>)list.get(position);
                text.setText(map.get("text").toString());
                // Both entries are converted with toString, so every option map needs non-null
                // "key" and "text".
                text.setTag(map.get("key").toString());
                dlg.cancel();
            }
        });
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * 获取家庭成员及下拉选项字典
     *
     */
    private class famliyFpcsXl extends AsyncTask<String, Integer, Boolean> {
        String msg = "";
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Boolean doInBackground(String... params) {
            boolean b = false;
            try{
                // Runs off the UI thread; any exception is caught and turns the result into false.
                paramMap = new FamilyClient().getDictVals(projectId,bussId);
                b = true;
            }catch(Exception e){
                e.printStackTrace();
                msg = e.getMessage();
                b = false;
            }
            return b;
        }
        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            try {
                // Everything below runs only when the call succeeded and resCode is "000". Any
                // missing map throws and is reported by the catch, leaving later dropdowns
                // unwired.
                if (result && paramMap!=null && "000".equals(paramMap.get("resCode"))) {
                    Map<String, Object> xialaMap = (Map<String, Object>)paramMap.get("data");
                    List<Map<String, Object>> huanzheMapList = ( List<Map<String, Object>>) xialaMap.get("familyMembers");
                    //初始化户主成员
                    if(huanzheMapList.isEmpty()){
                        Map<String, Object> tempMap = new HashMap<String, Object>();
                        tempMap.put("key",houseHoldInfo.PK_ID);
                        tempMap.put("text",houseHoldInfo.PERSON_NAME);
                        tempMap.put("cardId",houseHoldInfo.CARD_ID);
                        memberList.add(tempMap);
                    }else{
                        for (Map<String, Object> map:huanzheMapList) {
                            Map<String, Object> tempMap = new HashMap<String, Object>();
                            // Key and label both come from the same member entry, and the ID
                            // number from a second one.
                            tempMap.put("key",map.get("AAD001"));
                            tempMap.put("text",map.get("AAD001"));
                            tempMap.put("cardId",map.get("AAD003"));
                            memberList.add(tempMap);
                        }
                    }
                    //初始化户主成员下拉框
                    findViewById(R.id.huanZheXM_layout).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            initTextView(huanZheXMTV);
                            showMembersDialAlert();
                        }
                    });
                    huanZheXMTV.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            findViewById(R.id.huanZheXM_layout).performClick();
                        }
                    });
                    //疾病列表
                    Map<String, Object> jibingMCMap = (Map<String, Object>)xialaMap.get("jiBingMC");
                    final  List<Map<String, Object>> jiBingList = new ArrayList<Map<String, Object>>();
                    // Each dictionary entry becomes a key/text option map in the form
                    // memeberSexListDialAlert expects.
                    for(Map.Entry<String, Object> entry: jibingMCMap.entrySet()){
                        Map<String, Object> map = new HashMap<String, Object>();
                        map.put("key",entry.getKey());
                        map.put("text",entry.getValue());
                        jiBingList.add(map);
                    }
                    // The disease field stays editable by hand; this icon only offers dictionary
                    // labels to fill it, and verifyMessage reads its text, not its tag.
                    jiBingMCSelectImg.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            memeberSexListDialAlert(jiBingMCEdit, jiBingList);
                        }
                    });
                    //诊治医院级别
                    Map<String, Object> zhenDuanYYJBMap = (Map<String, Object>)xialaMap.get("zhenDuanYYJB");
                    final List<Map<String, Object>> zhenDuanYYJBList = new ArrayList<Map<String, Object>>();
                    for(Map.Entry<String, Object> entry: zhenDuanYYJBMap.entrySet()){
                        Map<String, Object> map = new HashMap<String, Object>();
                        map.put("key",entry.getKey());
                        map.put("text",entry.getValue());
                        zhenDuanYYJBList.add(map);
                    }
                    findViewById(R.id.zhenDuanYYJB_layout).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            initTextView(zhenDuanYYJBTV);
                            memeberSexListDialAlert(zhenDuanYYJBTV,zhenDuanYYJBList);
                        }
                    });
                    zhenDuanYYJBTV.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            findViewById(R.id.zhenDuanYYJB_layout).performClick();
                        }
                    });
                    // In edit mode the saved key from dataMap is looked up in the same dictionary
                    // to show its label, and the key goes into the tag so an unchanged field is
                    // sent back as the same key.
                    if(operateType.equals("edit")){
                        zhenDuanYYJB=StringHelper.convertToString(dataMap.get("zhenDuanYYJB"));
                        zhenDuanYYJBTV.setText(StringHelper.convertToString(zhenDuanYYJBMap.get(zhenDuanYYJB)));
                        zhenDuanYYJBTV.setTag(zhenDuanYYJB);
                    }
                    //治疗结果
                    Map<String, Object> zhiLiaoJGMap = (Map<String, Object>)xialaMap.get("zhiLiaoJG");
                    final List<Map<String, Object>> zhiLiaoJGList = new ArrayList<Map<String, Object>>();
                    for(Map.Entry<String, Object> entry: zhiLiaoJGMap.entrySet()){
                        Map<String, Object> map = new HashMap<String, Object>();
                        map.put("key",entry.getKey());
                        map.put("text",entry.getValue());
                        zhiLiaoJGList.add(map);
                    }
                    findViewById(R.id.zhiLiaoJG_layout).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            initTextView(zhiLiaoJGTV);
                            memeberSexListDialAlert(zhiLiaoJGTV, zhiLiaoJGList);
                        }
                    });
                    zhiLiaoJGTV.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            findViewById(R.id.zhiLiaoJG_layout).performClick();
                        }
                    });
                    // Restores the saved treatment result the same way: label from the dictionary,
                    // key in the tag.
                    if(operateType.equals("edit")){
                        zhiLiaoJG=StringHelper.convertToString(dataMap.get("zhiLiaoJG"));
                        zhiLiaoJGTV.setText(StringHelper.convertToString(zhiLiaoJGMap.get(zhiLiaoJG)));
                        zhiLiaoJGTV.setTag(zhiLiaoJG);
                    }
                    // Satisfaction options are built and wired like the dropdowns above.
                    Map<String, Object> huanzheMYDMap = (Map<String, Object>)xialaMap.get("huanZheDBXTGMYD");
                    final List<Map<String, Object>> huanzheMYDList = new ArrayList<Map<String, Object>>();
                    for(Map.Entry<String, Object> entry: huanzheMYDMap.entrySet()){
                        Map<String, Object> map = new HashMap<String, Object>();
                        map.put("key",entry.getKey());
                        map.put("text",entry.getValue());
                        huanzheMYDList.add(map);
                    }
                    findViewById(R.id.huanZheDBXTGMYD_layout).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            initTextView(huanZheDBXTGMYDTV);
                            memeberSexListDialAlert(huanZheDBXTGMYDTV, huanzheMYDList);
                        }
                    });
                    huanZheDBXTGMYDTV.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            findViewById(R.id.huanZheDBXTGMYD_layout).performClick();
                        }
                    });
                    if(operateType.equals("edit")){
                        huanZheDBXTGMYD=StringHelper.convertToString(dataMap.get("huanZheDBXTGMYD"));
                        huanZheDBXTGMYDTV.setText(StringHelper.convertToString(huanzheMYDMap.get(huanZheDBXTGMYD)));
                        huanZheDBXTGMYDTV.setTag(huanZheDBXTGMYD);
                    }
                    // Last dictionary; it is built the same way, with its saved key restored in
                    // edit mode.
                    Map<String, Object> huanzheHYCDMap = (Map<String, Object>)xialaMap.get("huanZheRWDJTJJJZHJD");
                    final List<Map<String, Object>> huanzheHYCDList = new ArrayList<Map<String, Object>>();
                    for(Map.Entry<String, Object> entry: huanzheHYCDMap.entrySet()){
                        Map<String, Object> map = new HashMap<String, Object>();
                        map.put("key",entry.getKey());
                        map.put("text",entry.getValue());
                        huanzheHYCDList.add(map);
                    }
                    findViewById(R.id.huanZheRWDJTJJJZHJD_layout).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            initTextView(huanZheRWDJTJJJZHJDTV);
                            memeberSexListDialAlert(huanZheRWDJTJJJZHJDTV, huanzheHYCDList);
                        }
                    });
                    huanZheRWDJTJJJZHJDTV.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            findViewById(R.id.huanZheRWDJTJJJZHJD_layout).performClick();
                        }
                    });
                    if(operateType.equals("edit")){
                        huanZheRWDJTJJJZHJD=StringHelper.convertToString(dataMap.get("huanZheRWDJTJJJZHJD"));
                        huanZheRWDJTJJJZHJDTV.setText(StringHelper.convertToString(huanzheHYCDMap.get(huanZheRWDJTJJJZHJD)));
                        huanZheRWDJTJJJZHJDTV.setTag(huanZheRWDJTJJJZHJD);
                    }
                }else{
                    // A false result, a null map or any other resCode shows the same load-failure
                    // toast.
                    showToast("加载下拉选项失败");
                }

            }catch(Exception e){
                e.printStackTrace();
                showToast("加载下拉选项失败");
            }
        }
    }
    /**
     * 保存信息
     */
    private class SaveMessage extends AsyncTask<String, Integer, Boolean> {
        /**
         * Holds its own copies of the payload, the record id and the save type, set by the
         * constructor, so a later form edit does not change a request already in flight.
         */
        String msg = "";
        String dataInfo = "";
        String id = "";
        String type = "";
        private SaveMessage(String dataInfo,String id,String type){
            this.dataInfo = dataInfo;
            this.id = id;
            this.type = type;
        }
        @Override
        protected void onPreExecute() {
            // The progress dialog is stored in the inherited progressDialog field and dismissed in
            // onPostExecute, whatever the outcome.
            progressDialog = CustomProgressDialog.show(activity, "", "数据提交中,请稍候...", true);
            super.onPreExecute();
        }
        @Override
        protected Boolean doInBackground(String... params) {
            boolean b = false;
            try{
                // reportUser and reportPhone are read from the activity fields set by
                // verifyMessage; the other arguments are the record id, the household key, a fixed
                // string and the JSON.
                resInfo = new FamilyClient().saveFamilyFpcs(id,bussId,"ff8080814e2fdbbb014e3048d507000a",reportUser,reportPhone,dataInfo);
                b = true;
            }catch(Exception e){
                e.printStackTrace();
                msg = e.getMessage();
                b = false;
            }
            return b;
        }
        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            boolean saved = false;
            try {
                // A thrown call shows a failure message. A returned response shows success only
                // when resCode is "000".
                ToastUtil toast = new ToastUtil(activity);
                if (result) {
                    if(resInfo!=null && "000".equals(resInfo.get("resCode"))){
                        toast.setText("保存成功");
                        saved = true;
                    }else{
                        toast.setText("保存失败");
                    }
                }else{
                    toast.setText("保存失败");
                }
                toast.showToast(4000L);
            }catch(Exception ex){
                ex.printStackTrace();
            }
            // Dismissed after the toast and before any finish, including when building the toast
            // threw.
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            // On any failure the screen stays open with the user's input, so they can retry.
            if (!saved) {
                return;
            }
            //保存并新建
            if(type!=null && type.equals("2")){
                finish();
                Intent intent = new Intent(activity,FpcsWsfpActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("HouseHoldInfo", houseHoldInfo);//传户主信息
                intent.putExtras(bundle);
                intent.putExtra("operateType","create");
                intent.putExtra("projectId",projectId);
                startActivity(intent);
            }else{
                finish();
            }
        }
    }
}
