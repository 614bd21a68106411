/*
 * Collects the first page of a household's prosperity-industry record (富民产业) and hands the values
 * to the second page. onCreate reads an optional subMap of existing values and the household,
 * project and operation-type extras. It builds the rows in initView and, in edit mode, fills them
 * from the map through editView. Pressing the next button runs saveVerify, which copies each row's
 * trimmed text into the per-field String members and requires only the policy time. It then writes
 * every value into dataMap under its key and starts FpcsFmcyAdd2Activity with that map, so the
 * keys read in editView must match the keys written in saveVerify.
 */
package com.bribetor.jzfp.ui.fpcs.family;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.text.method.NumberKeyListener;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bribetor.jzfp.lxx.R;
import com.bribetor.jzfp.model.HouseHoldInfo;
import com.bribetor.jzfp.model.SerializableMap;
import com.bribetor.jzfp.ui.BaseActivity;
import com.bribetor.jzfp.utils.StringHelper;
import com.bribetor.jzfp.utils.timepicker.DateTimePickerDialog;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * 富民产业（1）页面
 */
public class FpcsFmcyAdd1Activity extends BaseActivity {
    /**
     * Each row is a layout holding a row_name label and a row_info input; the LinearLayout field
     * keeps the row and the matching _tv or _et field keeps its input.
     */
    private LinearLayout row_zhengCeXSSJ;
    /**
     * A TextView rather than an EditText: its text comes only from the year-month picker opened in
     * setDate2 or, in edit mode, from editView.
     */
    private TextView row_zhengCeXSSJ_tv;//享受政策时间
    private LinearLayout row_quanMoYMMS;
    private EditText row_quanMoYMMS_et;//全膜玉米亩数
    private LinearLayout row_tuoDuMLSMS;
    private EditText row_tuoDuMLSMS_et;//脱毒的洋芋(马铃薯)亩数
    private LinearLayout row_niu;
    /**
     * The livestock count rows (niu, yang, zhu, qing) get a digits-only key listener in initView,
     * unlike the area and income rows, which accept a decimal point.
     */
    private EditText row_niu_et;//牛头数
    private LinearLayout row_yang;
    private EditText row_yang_et;//羊头数
    private LinearLayout row_zhu;
    private EditText row_zhu_et;//猪头数
    private LinearLayout row_qing;
    private EditText row_qing_et;//禽头(只)
    private LinearLayout row_shuCaiMS;
    private EditText row_shuCaiMS_et;//蔬菜亩数
    private LinearLayout row_zhongYaoCMS;
    private EditText row_zhongYaoCMS_et;//中药材亩数
    private LinearLayout row_sheShiQS;
    private EditText row_sheShiQS_et;//设施圈舍
    private LinearLayout row_linGuoMS;
    private EditText row_linGuoMS_et;//林果亩数
    private LinearLayout row_miaoMuMS;
    private EditText row_miaoMuMS_et;//苗木亩数
    private LinearLayout row_ciCaoMJ;
    private EditText row_ciCaoMJ_et;//饲草面积
    private LinearLayout row_qiTaTSZZ;
    private EditText row_qiTaTSZZ_et;//其它特色种植
    private LinearLayout row_qiTaTSYZ;
    private EditText row_qiTaTSYZ_et;//其它特色养殖
    private LinearLayout row_zhiZhongMS;
    private EditText row_zhiZhongMS_et;//制种亩数
    private LinearLayout row_zhongYangYSR;
    private EditText row_zhongYangYSR_et;//种养业收入
    private LinearLayout row_zhuanRangCBSRM;
    private EditText row_zhuanRangCBSRM_et;//流转承包土地经营权面积
    private LinearLayout row_zhuanRangCBSR;
    private EditText row_zhuanRangCBSR_et;//流转承包土地经营权收入
    private LinearLayout row_danDongNHSR;
    private EditText row_danDongNHSR_et;//带动农户收入
    private LinearLayout row_danDongFS;
    private EditText row_danDongFS_et;//带动方式
    private LinearLayout row_qiTaFMCYSR;
    private EditText row_qiTaFMCYSR_et;//其他富民产业收入
    private Button nextBtn;//下一步
    /**
     * Static reference to the most recently created instance of this screen, set in onCreate and
     * readable from other classes.
     */
    public static Activity instance;
    /**
     * Holds every field under its storage key and starts empty for a new record. In edit mode
     * onCreate replaces it with the map from the subMap extra, so saveVerify overwrites the form's
     * keys and passes any other entries on unchanged.
     */
    private Map<String, Object> dataMap = new HashMap();
    private SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * Year-month pattern given to setDate2 to format today's date as the picker's default value.
     */
    private SimpleDateFormat sf_2 = new SimpleDateFormat("yyyy-MM");
    private HouseHoldInfo houseHoleInfo;
    /**
     * Primary key of the household, taken from the HouseHoldInfo extra and forwarded to the next
     * page as bussId.
     */
    private String bussId;
    private String projectId;
    /**
     * Compared with "edit" in onCreate; any other value, including null, leaves the form blank. It
     * is forwarded unchanged to the next page.
     */
    private String operateType;//操作类型
    //----------------------------以下为字段--------------------------------
    private String id;
    /**
     * String mirrors of the form rows: editView fills them from dataMap, and saveVerify refreshes
     * them from the views just before storing them.
     */
    private String zhengCeXSSJ;
    private String quanMoYMMS;
    private String tuoDuMLSMS;
    private String niu;
    private String yang;
    private String zhu;
    private String qing;
    private String shuCaiMS;
    private String zhongYaoCMS;
    private String sheShiQS;
    private String linGuoMS;
    private String miaoMuMS;
    private String ciCaoMJ;
    private String qiTaTSZZ;
    private String qiTaTSYZ;
    private String zhiZhongMS;
    private String zhongYangYSR;
    private String zhuanRangCBSRM;
    private String zhuanRangCBSR;
    private String danDongNHSR;
    private String danDongFS;
    private String qiTaFMCYSR;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fpcs_f_fmcy_add1);
        activity = this;
        instance = this;
        //获取上个被插入页面的传值
        if (getIntent().getSerializableExtra("subMap") != null) {
            dataMap = ((SerializableMap) getIntent().getSerializableExtra("subMap")).getMap();
            id = StringHelper.convertToString(dataMap.get("id"));
        }
        // Callers that pass any extras must include HouseHoldInfo, because its PK_ID is read
        // directly once extras exist.
        if (getIntent().getExtras() != null) {
            houseHoleInfo = (HouseHoldInfo) getIntent().getExtras()
                    .getSerializable("HouseHoldInfo");
            bussId = houseHoleInfo.PK_ID;
            projectId = getIntent().getExtras().getString("projectId");//项目id
            operateType = getIntent().getExtras().getString("operateType");//操作类型
        }
        initTopPanel(R.id.topPanel, "富民产业信息录入", 0, 2);
        // initView must run before editView, because editView writes into the views that initView
        // looks up.
        initView();
        //编辑状态
        if (operateType != null && operateType.equals("edit")) {
            editView(dataMap);
        }
    }

    /**
     * Looks up each row by id, sets its label and hint, and configures its input. Animal counts
     * take digits only. Most area and income rows take decimals capped at 12 characters, though
     * the corn and potato rows have no length cap. The two "other" rows and the drive-method row
     * keep the layout's input type and are capped at 100 characters.
     */
    private void initView() {
        row_zhengCeXSSJ = (LinearLayout) this.findViewById(R.id.row_zhengCeXSSJ);
        ((TextView) row_zhengCeXSSJ.findViewById(R.id.row_name)).setText("政策享受时间");
        row_zhengCeXSSJ_tv = (TextView) row_zhengCeXSSJ.findViewById(R.id.row_info);
        row_zhengCeXSSJ_tv.setHint("请选择");
        //年月选择
        row_zhengCeXSSJ_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setDate2((TextView) v, sf_2);
            }
        });

        row_quanMoYMMS = (LinearLayout) this.findViewById(R.id.row_quanMoYMMS);
        ((TextView) row_quanMoYMMS.findViewById(R.id.row_name)).setText("全膜玉米亩数");
        row_quanMoYMMS_et = (EditText) row_quanMoYMMS.findViewById(R.id.row_info);
        row_quanMoYMMS_et.setHint("请填写");
        // Decimal numeric input with no length filter, unlike most other numeric rows.
        row_quanMoYMMS_et.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);

        row_tuoDuMLSMS = (LinearLayout) this.findViewById(R.id.row_tuoDuMLSMS);
        ((TextView) row_tuoDuMLSMS.findViewById(R.id.row_name)).setText("脱毒马铃薯亩数");
        row_tuoDuMLSMS_et = (EditText) row_tuoDuMLSMS.findViewById(R.id.row_info);
        row_tuoDuMLSMS_et.setHint("请填写");
        row_tuoDuMLSMS_et.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);

        row_niu = (LinearLayout) this.findViewById(R.id.row_niu);
        ((TextView) row_niu.findViewById(R.id.row_name)).setText("牛(头)");
        row_niu_et = (EditText) row_niu.findViewById(R.id.row_info);
        row_niu_et.setHint("请填写");
        row_niu_et.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        // Caps the text at 12 characters. Length filters also apply to text set with setText, such
        // as the values loaded by editView.
        row_niu_et.setFilters(new InputFilter[]{new InputFilter.LengthFilter(12)});
        // The listener accepts only the ten digits, so a decimal point or sign cannot be typed
        // even though the input type set above allows decimals. Setting a key listener also
        // replaces the row's input type with the one the listener returns, here the phone keyboard
        // class.
        row_niu_et.setKeyListener(new NumberKeyListener() {
            @Override
            protected char[] getAcceptedChars() {
                char[] numberChars = new char[]{'1', '2', '3', '4', '5', '6',
                        '7', '8', '9', '0'};
                return numberChars;
            }

            @Override
            public int getInputType() {
                return InputType.TYPE_CLASS_PHONE;
            }

        });

        // Same digits-only, 12-character setup as the cattle row.
        row_yang = (LinearLayout) this.findViewById(R.id.row_yang);
        ((TextView) row_yang.findViewById(R.id.row_name)).setText("羊(头)");
        row_yang_et = (EditText) row_yang.findViewById(R.id.row_info);
        row_yang_et.setHint("请填写");
        row_yang_et.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        row_yang_et.setFilters(new InputFilter[]{new InputFilter.LengthFilter(12)});
        row_yang_et.setKeyListener(new NumberKeyListener() {
            @Override
            protected char[] getAcceptedChars() {
                char[] numberChars = new char[]{'1', '2', '3', '4', '5', '6',
                        '7', '8', '9', '0'};
                return numberChars;
            }

            @Override
            public int getInputType() {
                return InputType.TYPE_CLASS_PHONE;
            }

        });

        // Same digits-only, 12-character setup as the cattle row.
        row_zhu = (LinearLayout) this.findViewById(R.id.row_zhu);
        ((TextView) row_zhu.findViewById(R.id.row_name)).setText("猪(头)");
        row_zhu_et = (EditText) row_zhu.findViewById(R.id.row_info);
        row_zhu_et.setHint("请填写");
        row_zhu_et.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        row_zhu_et.setFilters(new InputFilter[]{new InputFilter.LengthFilter(12)});
        row_zhu_et.setKeyListener(new NumberKeyListener() {
            @Override
            protected char[] getAcceptedChars() {
                char[] numberChars = new char[]{'1', '2', '3', '4', '5', '6',
                        '7', '8', '9', '0'};
                return numberChars;
            }

            @Override
            public int getInputType() {
                return InputType.TYPE_CLASS_PHONE;
            }

        });

        // Same digits-only, 12-character setup as the cattle row; the poultry value is stored
        // under the key qin.
        row_qing = (LinearLayout) this.findViewById(R.id.row_qing);
        ((TextView) row_qing.findViewById(R.id.row_name)).setText("禽(只)");
        row_qing_et = (EditText) row_qing.findViewById(R.id.row_info);
        row_qing_et.setHint("请填写");
        row_qing_et.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        row_qing_et.setFilters(new InputFilter[]{new InputFilter.LengthFilter(12)});
        row_qing_et.setKeyListener(new NumberKeyListener() {
            @Override
            protected char[] getAcceptedChars() {
                char[] numberChars = new char[]{'1', '2', '3', '4', '5', '6',
                        '7', '8', '9', '0'};
                return numberChars;
            }

            @Override
            public int getInputType() {
                return InputType.TYPE_CLASS_PHONE;
            }

        });

        // Decimal area row capped at 12 characters; the following area rows are set up the same
        // way.
        row_shuCaiMS = (LinearLayout) this.findViewById(R.id.row_shuCaiMS);
        ((TextView) row_shuCaiMS.findViewById(R.id.row_name)).setText("蔬菜亩数");
        row_shuCaiMS_et = (EditText) row_shuCaiMS.findViewById(R.id.row_info);
        row_shuCaiMS_et.setHint("请填写");
        row_shuCaiMS_et.setFilters(new InputFilter[]{new InputFilter.LengthFilter(12)});
        row_shuCaiMS_et.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);

        row_zhongYaoCMS = (LinearLayout) this.findViewById(R.id.row_zhongYaoCMS);
        ((TextView) row_zhongYaoCMS.findViewById(R.id.row_name)).setText("中药材亩数");
        row_zhongYaoCMS_et = (EditText) row_zhongYaoCMS.findViewById(R.id.row_info);
        row_zhongYaoCMS_et.setFilters(new InputFilter[]{new InputFilter.LengthFilter(12)});
        row_zhongYaoCMS_et.setHint("请填写");
        row_zhongYaoCMS_et.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);

        row_sheShiQS = (LinearLayout) this.findViewById(R.id.row_sheShiQS);
        ((TextView) row_sheShiQS.findViewById(R.id.row_name)).setText("设施圈舍(平方米)");
        row_sheShiQS_et = (EditText) row_sheShiQS.findViewById(R.id.row_info);
        row_sheShiQS_et.setHint("请填写");
        row_sheShiQS_et.setFilters(new InputFilter[]{new InputFilter.LengthFilter(12)});
        row_sheShiQS_et.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);

        row_linGuoMS = (LinearLayout) this.findViewById(R.id.row_linGuoMS);
        ((TextView) row_linGuoMS.findViewById(R.id.row_name)).setText("林果亩数");
        row_linGuoMS_et = (EditText) row_linGuoMS.findViewById(R.id.row_info);
        row_linGuoMS_et.setHint("请填写");
        row_linGuoMS_et.setFilters(new InputFilter[]{new InputFilter.LengthFilter(12)});
        row_linGuoMS_et.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);

        row_miaoMuMS = (LinearLayout) this.findViewById(R.id.row_miaoMuMS);
        ((TextView) row_miaoMuMS.findViewById(R.id.row_name)).setText("苗木亩数 ");
        row_miaoMuMS_et = (EditText) row_miaoMuMS.findViewById(R.id.row_info);
        row_miaoMuMS_et.setFilters(new InputFilter[]{new InputFilter.LengthFilter(12)});
        row_miaoMuMS_et.setHint("请填写");
        row_miaoMuMS_et.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);

        row_ciCaoMJ = (LinearLayout) this.findViewById(R.id.row_ciCaoMJ);
        ((TextView) row_ciCaoMJ.findViewById(R.id.row_name)).setText("饲草面积");
        row_ciCaoMJ_et = (EditText) row_ciCaoMJ.findViewById(R.id.row_info);
        row_ciCaoMJ_et.setFilters(new InputFilter[]{new InputFilter.LengthFilter(12)});
        row_ciCaoMJ_et.setHint("请填写");
        row_ciCaoMJ_et.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);

        // Free-text row that keeps the layout's input type and is limited to 100 characters.
        row_qiTaTSZZ = (LinearLayout) this.findViewById(R.id.row_qiTaTSZZ);
        ((TextView) row_qiTaTSZZ.findViewById(R.id.row_name)).setText("其它种植(产品、面积)");
        row_qiTaTSZZ_et = (EditText) row_qiTaTSZZ.findViewById(R.id.row_info);
        row_qiTaTSZZ_et.setHint("请填写");
        row_qiTaTSZZ_et.setFilters(new InputFilter[]{new InputFilter.LengthFilter(100)});

        row_qiTaTSYZ = (LinearLayout) this.findViewById(R.id.row_qiTaTSYZ);
        ((TextView) row_qiTaTSYZ.findViewById(R.id.row_name)).setText("其它养殖(品种、数量)");
        row_qiTaTSYZ_et = (EditText) row_qiTaTSYZ.findViewById(R.id.row_info);
        row_qiTaTSYZ_et.setHint("请填写");
        row_qiTaTSYZ_et.setFilters(new InputFilter[]{new InputFilter.LengthFilter(100)});

        // Decimal numeric rows for seed-production area, incomes in yuan and transferred land
        // area, each capped at 12 characters.
        row_zhiZhongMS = (LinearLayout) this.findViewById(R.id.row_zhiZhongMS);
        ((TextView) row_zhiZhongMS.findViewById(R.id.row_name)).setText("制种亩数");
        row_zhiZhongMS_et = (EditText) row_zhiZhongMS.findViewById(R.id.row_info);
        row_zhiZhongMS_et.setHint("请填写");
        row_zhiZhongMS_et.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        row_zhiZhongMS_et.setFilters(new InputFilter[]{new InputFilter.LengthFilter(12)});

        row_zhongYangYSR = (LinearLayout) this.findViewById(R.id.row_zhongYangYSR);
        ((TextView) row_zhongYangYSR.findViewById(R.id.row_name)).setText("种养业收入(元)");
        row_zhongYangYSR_et = (EditText) row_zhongYangYSR.findViewById(R.id.row_info);
        row_zhongYangYSR_et.setHint("请填写");
        row_zhongYangYSR_et.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        row_zhongYangYSR_et.setFilters(new InputFilter[]{new InputFilter.LengthFilter(12)});

        row_zhuanRangCBSRM = (LinearLayout) this.findViewById(R.id.row_zhuanRangCBSRM);
        ((TextView) row_zhuanRangCBSRM.findViewById(R.id.row_name)).setText("流转承包土地经营权面积(亩)");
        row_zhuanRangCBSRM_et = (EditText) row_zhuanRangCBSRM.findViewById(R.id.row_info);
        row_zhuanRangCBSRM_et.setHint("请填写");
        row_zhuanRangCBSRM_et.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        row_zhuanRangCBSRM_et.setFilters(new InputFilter[]{new InputFilter.LengthFilter(12)});

        row_zhuanRangCBSR = (LinearLayout) this.findViewById(R.id.row_zhuanRangCBSR);
        ((TextView) row_zhuanRangCBSR.findViewById(R.id.row_name)).setText("流转承包土地经营权收入(元)");
        row_zhuanRangCBSR_et = (EditText) row_zhuanRangCBSR.findViewById(R.id.row_info);
        row_zhuanRangCBSR_et.setHint("请填写");
        row_zhuanRangCBSR_et.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        row_zhuanRangCBSR_et.setFilters(new InputFilter[]{new InputFilter.LengthFilter(12)});

        row_danDongNHSR = (LinearLayout) this.findViewById(R.id.row_danDongNHSR);
        ((TextView) row_danDongNHSR.findViewById(R.id.row_name)).setText("龙头企业、合作社、种养大户等带动农户收入(元)");
        row_danDongNHSR_et = (EditText) row_danDongNHSR.findViewById(R.id.row_info);
        row_danDongNHSR_et.setHint("请填写");
        row_danDongNHSR_et.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        row_danDongNHSR_et.setFilters(new InputFilter[]{new InputFilter.LengthFilter(12)});

        // Free-text row that keeps the layout's input type and is limited to 100 characters.
        row_danDongFS = (LinearLayout) this.findViewById(R.id.row_danDongFS);
        ((TextView) row_danDongFS.findViewById(R.id.row_name)).setText("带动方式");
        row_danDongFS_et = (EditText) row_danDongFS.findViewById(R.id.row_info);
        row_danDongFS_et.setHint("请填写");
        row_danDongFS_et.setFilters(new InputFilter[]{new InputFilter.LengthFilter(100)});

        // Decimal income row capped at 12 characters; the label lists example industries that
        // count toward it.
        row_qiTaFMCYSR = (LinearLayout) this.findViewById(R.id.row_qiTaFMCYSR);
        ((TextView) row_qiTaFMCYSR.findViewById(R.id.row_name)).setText("其他富民产业收入(元)(乡村旅游、民俗文化、光伏发电等增收产业)");
        row_qiTaFMCYSR_et = (EditText) row_qiTaFMCYSR.findViewById(R.id.row_info);
        row_qiTaFMCYSR_et.setHint("请填写");
        row_qiTaFMCYSR_et.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        row_qiTaFMCYSR_et.setFilters(new InputFilter[]{new InputFilter.LengthFilter(12)});

        // The next button is the only caller of saveVerify. It validates the form and moves to the
        // second page; nothing is stored from this screen itself.
        nextBtn = (Button) this.findViewById(R.id.nextBtn);
        nextBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //保存前校验
                saveVerify();
            }
        });
    }

    /**
     * 信息编辑查看
     *
     * @param dataMap
     */
    private void editView(Map<String, Object> dataMap) {
        // Each value is read by key: null becomes an empty string, and anything else is converted
        // with toString and trimmed. For example, if the map held a Double 12.0 under niu, the
        // cattle row would show 12.0, because setText does not go through the digits-only key
        // listener.
        if (dataMap != null) {
            // The stored key is zhengCeXXSJ, which differs from the field name zhengCeXSSJ.
            // saveVerify writes the same key, so both places must change together.
            zhengCeXSSJ = dataMap.get("zhengCeXXSJ") == null ? "" : dataMap.get("zhengCeXXSJ").toString().trim();
            row_zhengCeXSSJ_tv.setText(zhengCeXSSJ);

            quanMoYMMS = dataMap.get("quanMoYMMS") == null ? "" : dataMap.get("quanMoYMMS").toString().trim();
            row_quanMoYMMS_et.setText(quanMoYMMS);

            tuoDuMLSMS = dataMap.get("tuoDuMLSMS") == null ? "" : dataMap.get("tuoDuMLSMS").toString().trim();
            row_tuoDuMLSMS_et.setText(tuoDuMLSMS);

            niu = dataMap.get("niu") == null ? "" : dataMap.get("niu").toString().trim();
            row_niu_et.setText(niu);

            yang = dataMap.get("yang") == null ? "" : dataMap.get("yang").toString().trim();
            row_yang_et.setText(yang);

            zhu = dataMap.get("zhu") == null ? "" : dataMap.get("zhu").toString().trim();
            row_zhu_et.setText(zhu);

            // The poultry value lives under the key qin, which matches what saveVerify writes.
            qing = dataMap.get("qin") == null ? "" : dataMap.get("qin").toString().trim();
            row_qing_et.setText(qing);


            shuCaiMS = dataMap.get("shuCaiMS") == null ? "" : dataMap.get("shuCaiMS").toString().trim();
            row_shuCaiMS_et.setText(shuCaiMS);

            zhongYaoCMS = dataMap.get("zhongYaoCMS") == null ? "" : dataMap.get("zhongYaoCMS").toString().trim();
            row_zhongYaoCMS_et.setText(zhongYaoCMS);

            sheShiQS = dataMap.get("sheShiQS") == null ? "" : dataMap.get("sheShiQS").toString().trim();
            row_sheShiQS_et.setText(sheShiQS);


            linGuoMS = dataMap.get("linGuoMS") == null ? "" : dataMap.get("linGuoMS").toString().trim();
            row_linGuoMS_et.setText(linGuoMS);

            miaoMuMS = dataMap.get("miaoMuMS") == null ? "" : dataMap.get("miaoMuMS").toString().trim();
            row_miaoMuMS_et.setText(miaoMuMS);

            ciCaoMJ = dataMap.get("ciCaoMJ") == null ? "" : dataMap.get("ciCaoMJ").toString().trim();
            row_ciCaoMJ_et.setText(ciCaoMJ);

            qiTaTSZZ = dataMap.get("qiTaTSZZ") == null ? "" : dataMap.get("qiTaTSZZ").toString().trim();
            row_qiTaTSZZ_et.setText(qiTaTSZZ);

            qiTaTSYZ = dataMap.get("qiTaTSYZ") == null ? "" : dataMap.get("qiTaTSYZ").toString().trim();
            row_qiTaTSYZ_et.setText(qiTaTSYZ);

            zhiZhongMS = dataMap.get("zhiZhongMS") == null ? "" : dataMap.get("zhiZhongMS").toString().trim();
            row_zhiZhongMS_et.setText(zhiZhongMS);

            zhongYangYSR = dataMap.get("zhongYangYSR") == null ? "" : dataMap.get("zhongYangYSR").toString().trim();
            row_zhongYangYSR_et.setText(zhongYangYSR);

            zhuanRangCBSRM = dataMap.get("zhuanRangCBSRM") == null ? "" : dataMap.get("zhuanRangCBSRM").toString().trim();
            row_zhuanRangCBSRM_et.setText(zhuanRangCBSRM);

            zhuanRangCBSR = dataMap.get("zhuanRangCBSR") == null ? "" : dataMap.get("zhuanRangCBSR").toString().trim();
            row_zhuanRangCBSR_et.setText(zhuanRangCBSR);

            danDongNHSR = dataMap.get("danDongNHSR") == null ? "" : dataMap.get("danDongNHSR").toString().trim();
            row_danDongNHSR_et.setText(danDongNHSR);

            danDongFS = dataMap.get("danDongFS") == null ? "" : dataMap.get("danDongFS").toString().trim();
            row_danDongFS_et.setText(danDongFS);

            qiTaFMCYSR = dataMap.get("qiTaFMCYSR") == null ? "" : dataMap.get("qiTaFMCYSR").toString().trim();
            row_qiTaFMCYSR_et.setText(qiTaFMCYSR);
        }

    }

    /**
     * 保存前校验
     */
    private void saveVerify() {
        // All rows are read before validation, so the String fields reflect the screen even when
        // validation fails.
        zhengCeXSSJ = row_zhengCeXSSJ_tv.getText().toString().trim();
        quanMoYMMS = row_quanMoYMMS_et.getText().toString().trim();
        tuoDuMLSMS = row_tuoDuMLSMS_et.getText().toString().trim();
        niu = row_niu_et.getText().toString().trim();
        yang = row_yang_et.getText().toString().trim();
        zhu = row_zhu_et.getText().toString().trim();
        qing = row_qing_et.getText().toString().trim();
        shuCaiMS = row_shuCaiMS_et.getText().toString().trim();
        zhongYaoCMS = row_zhongYaoCMS_et.getText().toString().trim();
        sheShiQS = row_sheShiQS_et.getText().toString().trim();
        linGuoMS = row_linGuoMS_et.getText().toString().trim();
        miaoMuMS = row_miaoMuMS_et.getText().toString().trim();
        ciCaoMJ = row_ciCaoMJ_et.getText().toString().trim();
        qiTaTSZZ = row_qiTaTSZZ_et.getText().toString().trim();
        qiTaTSYZ = row_qiTaTSYZ_et.getText().toString().trim();
        zhiZhongMS = row_zhiZhongMS_et.getText().toString().trim();
        zhongYangYSR = row_zhongYangYSR_et.getText().toString().trim();
        zhuanRangCBSRM = row_zhuanRangCBSRM_et.getText().toString().trim();
        zhuanRangCBSR = row_zhuanRangCBSR_et.getText().toString().trim();
        danDongNHSR = row_danDongNHSR_et.getText().toString().trim();
        danDongFS = row_danDongFS_et.getText().toString().trim();
        qiTaFMCYSR = row_qiTaFMCYSR_et.getText().toString().trim();

        // Only the policy time is checked. Every other row is stored as whatever trimmed text it
        // holds, including an empty string.
        if (StringHelper.isBlank(zhengCeXSSJ)) {
            showToast("请选择政策享受时间！");
        } else {
            // The keys written here must match those read in editView (for example zhengCeXXSJ and
            // qin), or an edited record would reload with blank rows.
            dataMap.put("zhengCeXXSJ", zhengCeXSSJ);
            dataMap.put("quanMoYMMS", quanMoYMMS);
            dataMap.put("tuoDuMLSMS", tuoDuMLSMS);
            dataMap.put("niu", niu);
            dataMap.put("yang", yang);
            dataMap.put("zhu", zhu);
            dataMap.put("qin", qing);
            dataMap.put("shuCaiMS", shuCaiMS);
            dataMap.put("zhongYaoCMS", zhongYaoCMS);
            dataMap.put("sheShiQS", sheShiQS);
            dataMap.put("linGuoMS", linGuoMS);
            dataMap.put("miaoMuMS", miaoMuMS);
            dataMap.put("ciCaoMJ", ciCaoMJ);
            dataMap.put("qiTaTSZZ", qiTaTSZZ);
            dataMap.put("qiTaTSYZ", qiTaTSYZ);
            dataMap.put("zhiZhongMS", zhiZhongMS);
            dataMap.put("zhongYangYSR", zhongYangYSR);
            dataMap.put("zhuanRangCBSRM", zhuanRangCBSRM);
            dataMap.put("zhuanRangCBSR", zhuanRangCBSR);
            dataMap.put("danDongNHSR", danDongNHSR);
            dataMap.put("danDongFS", danDongFS);
            dataMap.put("qiTaFMCYSR", qiTaFMCYSR);

            // intent is a field inherited from BaseActivity and is replaced on every successful
            // press of the next button.
            this.intent = new Intent();
            this.intent.setClass(this, FpcsFmcyAdd2Activity.class);
            // id, projectId, bussId and operateType travel as plain string extras; id is null for
            // a new record, and projectId is null if the caller did not send it.
            this.intent.putExtra("id",id);
            this.intent.putExtra("projectId",projectId);
            this.intent.putExtra("bussId",bussId);
            this.intent.putExtra("operateType",operateType);
            Bundle bundle = new Bundle();
            // dataMap is passed whole, including any keys carried over from the original subMap.
            // The cast requires the map instance to be Serializable, which a HashMap is.
            bundle.putSerializable("data_map", (Serializable) dataMap);
            this.intent.putExtras(bundle);
            startActivity(this.intent);
        }
    }

    /**
     * 选择年月
     */
    private void setDate2(final TextView textView, SimpleDateFormat sf) {
        // Opens DateTimePickerDialog with mode value 4 and the inherited activity as its context.
        // The listener writes the chosen date string back into the tapped row.
        DateTimePickerDialog mDateTimePicker = new DateTimePickerDialog(activity, 4, new DateTimePickerDialog.OnDateTimeSetListener() {
            @Override
            public void onDateSet(String dateTime, int type, int yearValue, int monthOfYearValue, int dayOfMonthValue, int timeType) {
                ((TextView) textView.findViewById(R.id.row_info)).setText(dateTime);
            }
        });
        // The sf parameter shadows the field of the same name. With sf_2, the default value is
        // today's date formatted as year-month, so the picker opens on the current month.
        mDateTimePicker.setDefaultValue(sf.format(new Date()));
        mDateTimePicker.show();
    }
}
