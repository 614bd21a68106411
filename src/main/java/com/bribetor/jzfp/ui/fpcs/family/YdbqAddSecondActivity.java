/*
 * Runs the second screen of a household relocation form: it prefills the fields from an existing
 * record, checks the origin and resettlement place text, merges this screen's values into the map
 * from the first screen, and submits the result as JSON in the background. onCreate reads the
 * household, the prefill map and the first screen's map from the intent, then calls init and, when
 * a prefill map came in, setData. init starts a thread that loads the resettlement-mode options
 * and the family member list, and getBannerHandler applies them on the main thread. That handler
 * sets familyMembers, which the area watcher divides by, and reads anZhiMS, which setData sets.
 * AsySaveInfo submits the data and closes both screens only after the server confirms the save.
 */
package com.bribetor.jzfp.ui.fpcs.family;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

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

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 描述：易地搬迁-添加-第二屏
 */
@SuppressLint("SimpleDateFormat")
public class YdbqAddSecondActivity extends BaseActivity {

    /**
     * Selected values are kept in the TextViews' tags as codes and shown as labels in their text;
     * the EditTexts hold free text that the submit handler reads back.
     */
    private TextView azmsValueTV, jsndValueTV, sfwcbqValueTV, rzzfmzValTV, tbsjValueTV;
    private EditText qcdNameET, azdNameET, ywctzNumET, xjzfmzNumET, tbzrrNameET, tbzrrMdnET;
    private Button submentBTn;
    private FamilyClient familyClient;
    private HouseHoldInfo houseHoldInfo;
    private Map<String, Object> dataMap = null;// 定义信息Map
    private Map<String, Object> saveMap = null;// 第一页保存的数据
    /**
     * Response map from saveFamilyFpcs, written on the background thread in doInBackground and
     * read in onPostExecute.
     */
    private Map<String, Object> saveResult;

    /**
     * id stays null unless setData ran, so a new record is submitted with a null id and an edited
     * one with the loaded id.
     */
    private String projectId, id, anZhiMS, reportUser, reportPhone, xinJianZFMJStr;


    /**
     * Used only for the default value of the construction-year picker, which receives today's date
     * as yyyy-MM-dd.
     */
    private SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd"); //设置日期格式

    // 家庭成员数
    private int familyMembers;

    /**
     * Intent extras must be read before init, because init starts the dictionary load with
     * projectId and houseHoldInfo.PK_ID; a missing HouseHoldInfo extra makes that call fail.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to come before setContentView; Android rejects the feature
        // request once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.fpcs_f_ydbq_add_second);
        // Set before init because the picker dialog and the save task use this field as their
        // context.
        activity = this;

        if (getIntent() != null) {
            Serializable ser = getIntent().getSerializableExtra("HouseHoldInfo");
            // subMap carries an existing record for editing and saveMap carries the values entered
            // on the first screen; either may be absent.
            SerializableMap serializableMap = (SerializableMap) getIntent().getSerializableExtra("subMap");
            SerializableMap ser3 = (SerializableMap) getIntent().getSerializableExtra("saveMap");
            if (ser != null) {
                houseHoldInfo = (HouseHoldInfo) ser;
            }
            if (serializableMap != null) {
                dataMap = (serializableMap.getMap());
            }
            if (ser3 != null) {
                saveMap = (ser3.getMap());
            }

            projectId = getIntent().getStringExtra("projectId");
        }

        init();// 初始化
        // setData runs after init has started the dictionary thread, but getBannerHandler is bound
        // to the main thread, so its handleMessage cannot run before onCreate returns and always
        // sees the anZhiMS set here.
        if (dataMap != null && !dataMap.equals("")) {
            setData();
        }
    }


    /**
     * 组件初始化
     */
    private void init() {

        initTopPanel(R.id.topPanel, "易地搬迁", 0,
                2);
        // 初始化保存按钮
        submentBTn = (Button) findViewById(R.id.submit_btn);
        qcdNameET = (EditText) findViewById(R.id.qcd_name_et);
        azdNameET = (EditText) findViewById(R.id.azd_name_et);
        azmsValueTV = (TextView) findViewById(R.id.azms_value_tv);
        jsndValueTV = (TextView) findViewById(R.id.jsnd_value_tv);
        ywctzNumET = (EditText) findViewById(R.id.ywctz_num_et);
        sfwcbqValueTV = (TextView) findViewById(R.id.sfwcbq_value_tv);

        xjzfmzNumET = (EditText) findViewById(R.id.xjzfmz_num_et);
        rzzfmzValTV = (TextView) findViewById(R.id.rzzfmz_val_tv);
        tbzrrNameET = (EditText) findViewById(R.id.tbzrr_name_et);
        tbzrrMdnET = (EditText) findViewById(R.id.tbzrr_mdn_et);
        tbsjValueTV = (TextView) findViewById(R.id.tbsj_value_tv);

        // The reporter name starts as the cached user name; setData overwrites it with the stored
        // reportUser when editing.
        tbzrrNameET.setText(Cache.USER_NAME);
        if (Cache.USER_ID == null || Cache.USER_ID.equals("")) {
            loadCache();
        }
        // Recomputes the per-person area on every edit, using the familyMembers count that
        // getBannerHandler sets once the member list has loaded.
        xjzfmzNumET.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String tempVal = xjzfmzNumET.getText().toString();
                if (tempVal.equals("")) return;
                // Counts the digits after the last dot: "12.345" has length 6 and its dot at index
                // 2, so count is 6 - 3 = 3, the last character is dropped and "12.34" is written
                // back, which fires this watcher again with two decimals.
                if (tempVal.contains(".")) {
                    int count = tempVal.length()
                            - (tempVal.lastIndexOf(".") + 1);
                    if (count > 2) {
                        showToast("小数点后最多两位哦！");
                        tempVal = tempVal.substring(0, tempVal.length() - 1);
                        xjzfmzNumET.setText(tempVal);
                    }
                }

                // A lone "." or a string emptied by trimming is treated as 0 so parseDouble does
                // not throw.
                if (tempVal.equals("") || tempVal.equals(".")) {
                    tempVal = "0";
                }
                // Rounds to two decimals by scaling: 120.5 over 4 members is 30.125, times 100 is
                // 3012.5, Math.round gives 3013 and the result shown is 30.13.
                double totleNum = Double.parseDouble(tempVal);
                double divideMembers = totleNum / familyMembers;
                long multiple = Math.round(divideMembers * 100);
                float ret = (float) (multiple / 100.0);
                rzzfmzValTV.setText(ret + "");
            }
        });

        rzzfmzValTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showToast("该值自动计算生成，无需填写！");
            }
        });

        // Validates in order origin, resettlement place, then reporter name; the first failure
        // shows a toast and returns before anything is sent.
        submentBTn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String qcdNameVal = qcdNameET.getText().toString();
                String azdNameVal = azdNameET.getText().toString();
                // Resettlement mode and completion status are taken from the tags, which hold
                // codes, not from the displayed labels.
                String azmsValueVal = azmsValueTV.getTag() != null ? azmsValueTV.getTag().toString()
                        : "";
                String jsndValueVal = jsndValueTV.getText().toString();
                String ywctzNumVal = ywctzNumET.getText().toString();
                String sfwcbqValueVal = sfwcbqValueTV.getTag() != null ? sfwcbqValueTV.getTag().toString()
                        : "";
                String xjzfmzNumVal = xjzfmzNumET.getText().toString();
                rzzfmzValTV.getText().toString();

                String tbzrrNameVal = tbzrrNameET.getText().toString();
                String tbzrrMdnVal = tbzrrMdnET.getText().toString();
                String tbsjValueVal = tbsjValueTV.getText().toString();

                if (tbsjValueVal.equals("填表时间由系统生成")) {
                    // 填表时间,系统生成
                }

                reportUser = tbzrrNameVal;
                reportPhone = tbzrrMdnVal;
                if (!StringHelper.isTel(reportPhone)) {
                    showToast("手机号码格式不正确");
                }

                String qianchuX = "";
                String qianchuC = "";
                String qianchuZ = "";
                String anzhiX = "";
                String anzhiC = "";
                String anzhiZ = "";

                // The origin is required; the resettlement place below is checked only when it is
                // not empty, so a blank resettlement place is submitted as three empty strings.
                if (qcdNameVal != null && !qcdNameVal.equals("")) {
                    if (qcdNameVal.contains("乡") &&
                            qcdNameVal.contains("村") &&
                            (qcdNameVal.contains("组") || qcdNameVal.contains("社")) &&
                            qcdNameVal.indexOf("乡") < qcdNameVal.indexOf("村") &&
                            qcdNameVal.indexOf("村") < (qcdNameVal.contains("组") ? qcdNameVal.indexOf("组") : qcdNameVal.indexOf("社"))) {
                        // Each piece is the text between consecutive markers. "甲乡乙村丙组" splits into
                        // "甲", "乙" and "丙". A marker that comes out of order is rejected by the
                        // check above.
                        qianchuX = qcdNameVal.substring(0, qcdNameVal.indexOf("乡"));
                        qianchuC = qcdNameVal.substring(qcdNameVal.indexOf("乡") + 1, qcdNameVal.indexOf("村"));
                        if (qcdNameVal.contains("组")) {
                            qianchuZ = qcdNameVal.substring(qcdNameVal.indexOf("村") + 1, qcdNameVal.indexOf("组"));
                        } else if (qcdNameVal.contains("社")) {
                            qianchuZ = qcdNameVal.substring(qcdNameVal.indexOf("村") + 1, qcdNameVal.indexOf("社"));
                        }
                    } else {
                        showToast("迁出地格式不正确，格式为：XX乡XX村XX组(社)");
                        qcdNameET.requestFocus();
                        return;
                    }

                    if (azdNameVal != null && !azdNameVal.equals("")) {
                        if (azdNameVal.contains("乡") &&
                                azdNameVal.contains("村") &&
                                (azdNameVal.contains("组") || azdNameVal.contains("社")) &&
                                azdNameVal.indexOf("乡") < azdNameVal.indexOf("村") &&
                                azdNameVal.indexOf("村") < (azdNameVal.contains("组") ? azdNameVal.indexOf("组") : azdNameVal.indexOf("社"))) {
                            anzhiX = azdNameVal.substring(0, azdNameVal.indexOf("乡"));
                            anzhiC = azdNameVal.substring(azdNameVal.indexOf("乡") + 1, azdNameVal.indexOf("村"));
                            if (azdNameVal.contains("组")) {
                                anzhiZ = azdNameVal.substring(azdNameVal.indexOf("村") + 1, azdNameVal.indexOf("组"));
                            } else if (azdNameVal.contains("社")) {
                                anzhiZ = azdNameVal.substring(azdNameVal.indexOf("村") + 1, azdNameVal.indexOf("社"));
                            }
                        } else {
                            showToast("安置地格式，格式为：XX乡XX村XX组(社)");
                            qcdNameET.requestFocus();
                            return;
                        }
                    }

                } else {
                    showToast("迁出地不能为空");
                    qcdNameET.requestFocus();
                    return;
                }
                // Checked after the place fields, so an empty reporter name is reported only once
                // both places pass.
                if (tbzrrNameVal == null || tbzrrNameVal.equals("")) {
                    showToast("填报人不能为空");
                    return;
                }

                // saveMap must have come in as the saveMap extra; the first screen's values
                // already in it are kept, and these keys are added or replaced.
                saveMap.put("qianChuX", qianchuX);
                saveMap.put("qianChuC", qianchuC);
                saveMap.put("qianChuZ", qianchuZ);
                saveMap.put("anZhiX", anzhiX);
                saveMap.put("anZhiC", anzhiC);
                saveMap.put("anZhiZ", anzhiZ);
                saveMap.put("anZhiMS", azmsValueVal);
                saveMap.put("jianSheND", jsndValueVal);
                saveMap.put("yiWanCTZ", ywctzNumVal);
                saveMap.put("isBQ", sfwcbqValueVal);
                saveMap.put("xinJianZFMJ", xjzfmzNumVal);

                // The whole merged map is sent as one JSON string, while the record id, household
                // id, project, reporter and phone travel as separate arguments.
                String dataInfo = JSONUtil.writeMapJSON(saveMap);
                new AsySaveInfo(id, houseHoldInfo.PK_ID, projectId, reportUser, reportPhone, dataInfo).execute("");
            }
        });

        // 是否完成搬迁
        sfwcbqValueTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The codes 0 and 1 match the isBQ values that setData turns into labels, and the
                // submit handler reads the chosen code from this view's tag.
                Map<String, String> map = new HashMap<String, String>();
                map.put("0", "否");
                map.put("1", "是");
                showSelectDialAlert(sfwcbqValueTV, map);
            }
        });
        // 建设年代
        jsndValueTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DateTimePickerDialog startTicker = new DateTimePickerDialog(YdbqAddSecondActivity.this.activity,
                        7,
                        new DateTimePickerDialog.OnDateTimeSetListener() {

                            @Override
                            public void onDateSet(String dateTimeStr, int year,
                                                  int month, int day, int hour, int minute) {
                                // Only the year is kept, so the construction year is submitted as
                                // text such as "2015".
                                jsndValueTV.setText(year + "");
                            }
                        });
                startTicker.setDefaultValue(df.format(new Date()));
                startTicker.show();
            }
        });

        // 安置模式
        getDictVals();
    }

    /**
     * Reads the stored record into the form; the place parts are joined back into one string so
     * the submit handler can split them again.
     */
    private void setData() {
        id = StringHelper.convertToString(dataMap.get("id"));
        String qianChuX = StringHelper.convertToString(dataMap.get("qianChuX"));
        String qianChuC = StringHelper.convertToString(dataMap.get("qianChuC"));
        String qianChuZ = StringHelper.convertToString(dataMap.get("qianChuZ"));
        String anZhiX = StringHelper.convertToString(dataMap.get("anZhiX"));
        String anZhiC = StringHelper.convertToString(dataMap.get("anZhiC"));
        String anZhiZ = StringHelper.convertToString(dataMap.get("anZhiZ"));
        anZhiMS = StringHelper.convertToString(dataMap.get("anZhiMS"));
        String jianSheND = StringHelper.convertToString(dataMap.get("jianSheND"));
        String yiWanCTZ = StringHelper.convertToString(dataMap.get("yiWanCTZ"));
        String isBQ = StringHelper.convertToString(dataMap.get("isBQ"));
        xinJianZFMJStr = StringHelper.convertToString(dataMap.get("xinJianZFMJ"));
        StringHelper.convertToString(dataMap.get("renJunXJZFMJ"));

        String reportUser = StringHelper.convertToString(dataMap.get("reportUser"));
        String reportTime = StringHelper.convertToString(dataMap.get("reportTime"));
        String reportPhone = StringHelper.convertToString(dataMap.get("reportPhone"));

        // When all three parts are empty the field is cleared and shows the expected format as a
        // hint.
        if ((qianChuX == null || qianChuX.equals(""))
                && (qianChuC == null || qianChuC.equals(""))
                && (qianChuZ == null || qianChuZ.equals(""))) {
            qcdNameET.setText("");
            qcdNameET.setHint("格式为：XX乡XX村XX组(社)");
        } else {
            // The rebuilt text ends in "组(社)", so on resubmit the 组 branch is taken: "甲乡乙村丙组(社)"
            // splits back into "甲", "乙" and "丙" and the trailing "(社)" is ignored.
            qcdNameET.setText(qianChuX + "乡" + qianChuC + "村" + qianChuZ + "组(社)");
        }
        if ((anZhiX == null || anZhiX.equals(""))
                && (anZhiC == null || anZhiC.equals(""))
                && (anZhiZ == null || anZhiZ.equals(""))) {
            azdNameET.setText("");
            azdNameET.setHint("格式为：XX乡XX村XX组(社)");
        } else {
            azdNameET.setText(anZhiX + "乡" + anZhiC + "村" + anZhiZ + "组(社)");
        }

        if (anZhiMS == null || anZhiMS.equals("")) {
            azmsValueTV.setText("请选择");
            azmsValueTV.setTag("");
        } else {
            // A saved mode code is shown as "加载中" until getBannerHandler replaces it with the
            // option's label; the tag already holds the code for submission.
            azmsValueTV.setText("加载中");
            azmsValueTV.setTag(anZhiMS);
        }
        jsndValueTV.setText(jianSheND);
        ywctzNumET.setText(yiWanCTZ);
        // Any isBQ value other than "0" or "1", including an empty one, resets the field to "请选择"
        // with an empty tag.
        if (isBQ != null && isBQ.equals("0")) {
            sfwcbqValueTV.setText("否");
            sfwcbqValueTV.setTag(isBQ);
        } else if (isBQ != null && isBQ.equals("1")) {
            sfwcbqValueTV.setText("是");
            sfwcbqValueTV.setTag(isBQ);
        } else {
            sfwcbqValueTV.setText("请选择");
            sfwcbqValueTV.setTag("");
        }

        xjzfmzNumET.setText(xinJianZFMJStr);

        tbzrrNameET.setText(reportUser);
        tbzrrMdnET.setText(reportPhone);
        tbsjValueTV.setText(reportTime);
    }

    // 异步加载安置模式
    private void getDictVals() {

        // The progress dialog opened here is dismissed in the finally block of getBannerHandler,
        // which runs whether the load succeeds or fails.
        progressDialog = CustomProgressDialog.show(this, "",
                "正在加载菜单数据,请稍候...", true);
        new Thread() {
            @Override
            public void run() {
                // The message is taken from the handler, so it is delivered on the main thread
                // where the views may be touched.
                Message msg = getBannerHandler.obtainMessage();
                try {
                    familyClient = new FamilyClient();
                    // resMap is written on this worker thread and read only in handleMessage after
                    // sendMessage, which orders the write before the read.
                    resMap = familyClient.getDictVals(projectId, houseHoldInfo.PK_ID);
                    msg.what = 0;
                } catch (Exception e) {
                    e.printStackTrace();
                    msg.what = 1;
                }
                // Sent in both cases; what = 1 matches no case in the handler, so a failed load
                // only dismisses the dialog.
                getBannerHandler.sendMessage(msg);
            }
        }.start();
    }


    /**
     * Applies the dictionary response: it sets the resettlement-mode label and picker, counts the
     * family members and shows the initial per-person area.
     */
    Handler getBannerHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                switch (msg.what) {
                    case 0:
                        // A missing or non-"000" resCode shows the server message and skips all
                        // option and member setup, leaving familyMembers unchanged.
                        if (resMap.get("resCode") == null
                                || !resMap.get("resCode").equals("000")) {
                            showToast("数据获取失败，失败原因："
                                    + resMap.get("resMsg"));
                            break;
                        }
                        // The resettlement-mode options, code to label, are read from the qianChuX
                        // entry of the response data; the same map backs the picker set below.
                        final Map<String, String> selMap = (Map<String, String>) ((Map<String, Object>) resMap.get("data")).get("qianChuX");
                        if (anZhiMS == null || anZhiMS.equals("")) {
                            azmsValueTV.setText("请选择");
                            azmsValueTV.setTag("");
                        } else {
                            // The saved code is mapped to its label from the loaded options. The
                            // tag keeps the saved code from setData, so resubmitting without
                            // reselecting keeps anZhiMS.
                            azmsValueTV.setText(selMap.get(anZhiMS));
                        }

                        // The picker is wired only after the options arrive, so tapping the field
                        // earlier has no effect.
                        azmsValueTV.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                showSelectDialAlert(azmsValueTV, selMap);
                            }
                        });
                        // The per-person divisor is the number of entries in the familyMembers
                        // list of the response data.
                        List<Map<String, Object>> familyMemberList = (List<Map<String, Object>>) ((Map<String, Object>) resMap.get("data")).get("familyMembers");
                        familyMembers = familyMemberList.size();
                        // 人均新建住房面积，保留两位小数
                        rzzfmzValTV.setText("" + (int) (Float.parseFloat(xinJianZFMJStr) / familyMembers * 100.0F) / 100.0);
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

    /**
     * 异步保存数据
     */
    private class AsySaveInfo extends AsyncTask<String, Integer, String> {
        /**
         * The values are copied in when the task is created, so edits made during the request do
         * not change what is sent.
         */
        private String id, bussId, projectId, reportUser, reportPhone, dataInfo;

        public AsySaveInfo(String id, String bussId, String projectId, String reportUser, String reportPhone, String dataInfo) {
            this.id = id;
            this.bussId = bussId;
            this.projectId = projectId;
            this.reportUser = reportUser;
            this.reportPhone = reportPhone;
            this.dataInfo = dataInfo;
        }

        @Override
        protected void onPreExecute() {
            // Reuses the progressDialog field that getDictVals also sets; onPostExecute dismisses
            // it.
            progressDialog = CustomProgressDialog.show(activity, "",
                    "数据提交中,请稍候...", true);
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            String result = "";
            try {
                FamilyClient familyClient = new FamilyClient();
                // "000" here means only that the call did not throw; whether the server accepted
                // the data is checked from saveResult in onPostExecute.
                saveResult = familyClient.saveFamilyFpcs(id, bussId, projectId, reportUser, reportPhone, dataInfo);

                result = "000"; //提交成功
            } catch (Exception e) {
                e.printStackTrace();
                result = "001"; // 提交失败
            }
            return result;
        }

        @Override
        protected void onPostExecute(String string) {
            super.onPostExecute(string);
            boolean saved = false;
            try {
                // On "001" a failure toast is shown and both screens stay open.
                if (string.equals("000")) {
                    ToastUtil toast = new ToastUtil(activity);
                    // A save counts as successful only when the call did not throw and the
                    // response's resCode is "000"; any other response shows a failure toast.
                    if (saveResult != null
                            && "000".equals(saveResult.get("resCode"))) {
                        toast.setText("保存成功");
                        saved = true;
                    } else {
                        toast.setText("保存失败");
                    }
                    toast.showToast(4000L);
                } else {
                    ToastUtil toast = new ToastUtil(activity);
                    toast.setText("保存失败");
                    toast.showToast(4000L);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                // The finally block closes the first screen and this one only when the save
                // succeeded, then clears the static reference.
                if (saved) {
                    // The first screen is reached through its static activity field, which may
                    // already be null.
                    if (YdbqAddFirstActivity.activity != null) {
                        YdbqAddFirstActivity.activity.finish();
                    }
                    YdbqAddSecondActivity.this.finish();
                    YdbqAddFirstActivity.activity = null;
                }
            }
        }
    }
}
