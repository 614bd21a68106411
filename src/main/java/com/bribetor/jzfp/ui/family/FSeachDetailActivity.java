/*
 * Shows one poor household's detail page: the header, the labelled info rows, and links to
 * sub-pages for production and living conditions, measures, basic info, income, assistance
 * results, responsible persons and family members. The household arrives as a serialized extra,
 * either from invoke or from scanInvoke, which first fetches it by id and converts the server map
 * with changeMapToModel. getSigleCX loads assessment figures on a worker thread, and getCXHandler
 * hands them to initCX on the UI thread, where they colour the income, housing and score tiles.
 * Location updates come back from MapActivity, or from the application's location client through a
 * confirmation dialog, and are stored on houseHoldInfo or sent to the server by AsyGetList.
 */
package com.bribetor.jzfp.ui.family;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.bribetor.jzfp.client.family.FamilyClient;
import com.bribetor.jzfp.client.sys.SysClient;
import com.bribetor.jzfp.jzfpApplication;
import com.bribetor.jzfp.lxx.R;
import com.bribetor.jzfp.model.HouseHoldInfo;
import com.bribetor.jzfp.ui.BaseActivity;
import com.bribetor.jzfp.ui.MainActivity;
import com.bribetor.jzfp.ui.fpcs.family.PoorMeasuresActivity;
import com.bribetor.jzfp.ui.fpcx.family.FpcxReuploadImgActivity;
import com.bribetor.jzfp.ui.fpcx.family.FpcxUploadImgActivity;
import com.bribetor.jzfp.ui.fpcx.family.FpcxYszbActivity;
import com.bribetor.jzfp.ui.household.HouseholdInfoActivity;
import com.bribetor.jzfp.ui.household.HouseholdListActivity;
import com.bribetor.jzfp.ui.household.MapActivity;
import com.bribetor.jzfp.utils.Cache;
import com.bribetor.jzfp.utils.StringHelper;
import com.bribetor.jzfp.utils.ToastUtil;
import com.bribetor.jzfp.view.CustomProgressDialog;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class FSeachDetailActivity extends BaseActivity {

    /**
     * Set to this in onCreate; used for view lookups, dialogs and toasts, including from the inner
     * async task.
     */
    private Activity activity;
    /**
     * Written by AsyGetList on its worker thread and read in onPostExecute after doInBackground
     * returns; stays null if the request threw before assigning it.
     */
    private Map<String, Object> submitLocationResult;
    private RelativeLayout row_zhuangtai, row_id, row_adreass, row_shuXing,
            row_yuanYin, row_phone, postion, way, qita_yuanyin;
    /**
     * Taken from the "HouseHoldInfo" extra in onCreate and left null when the extra is absent;
     * initViews fills the rows only when it is set.
     */
    private HouseHoldInfo houseHoldInfo;
    private TextView poolMeasuresTV, scshzlTV, basicInfoTV;
    private TextView poolIncomeTV, poolResultTV, poolTaskPTV;
    private LocationClient mLocationClient;
    /**
     * latitude, longitude and address hold the last position, from either the location callback or
     * the MapActivity result; the dialog's close button resets them to 0, 0 and "".
     */
    private double latitude;
    private double longitude;
    private String address;
    private TextView fpcsNormalNumTV, fpcsWarningNumTV, fpcx3342TV;
    /**
     * Replaced by the "data" map of a successful assessment response in getCXHandler; starts
     * empty.
     */
    private Map<String, Object> dataMap = new HashMap<String, Object>();
    private LinearLayout sigleCX;
    private FamilyClient familyClient = new FamilyClient();


    /**
     * 调用扫一扫的时候 需要设值
     */
    public static Context mContext;

    @Override
    protected void onCreate(Bundle arg0) {
        // The no-title feature has to be requested before any content is set, so it comes ahead of
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(arg0);
        setContentView(R.layout.family_search_view);
        initTopPanel(R.id.topPanel, "贫困户", 0, 2);
        activity = this;
        // from must be read here because onActivityResult uses it to decide whether to notify the
        // list page.
        if (getIntent() != null) {
            from = getIntent().getStringExtra("from");
            Serializable temp = getIntent().getSerializableExtra("HouseHoldInfo");
            if (temp != null) {
                houseHoldInfo = (HouseHoldInfo) temp;
            }
        }
        initViews();
    }

    /**
     * This "" is replaced in onCreate by getStringExtra, which yields null when the caller passed
     * no "from" extra.
     */
    private String from = "";
    private TextView editTitleView;

    /**
     * Binds the assessment counters and panel, starts the assessment load, wires the sub-page
     * links and, when a household is present, fills the detail rows. It also runs from
     * onActivityResult after a position change, so each call sets new listeners on the same views
     * and reloads the assessment.
     */
    private void initViews() {
        fpcsNormalNumTV = (TextView) findViewById(R.id.fpcs_normal_num_tv);
        fpcsNormalNumTV.setTypeface(customFont);
        fpcsWarningNumTV = (TextView) findViewById(R.id.fpcs_warning_num_tv);
        fpcsWarningNumTV.setTypeface(customFont);
        fpcx3342TV = (TextView) findViewById(R.id.fpcx_3342_tv);
        sigleCX = (LinearLayout) findViewById(R.id.sigle_cx);
        // The assessment panel and its divider are shown only when isHasRight accepts this code;
        // getSigleCX below still runs either way.
        if (isHasRight("160301")) {
            sigleCX.setVisibility(View.VISIBLE);
            findViewById(R.id.line_2).setVisibility(View.VISIBLE);
        } else {
            sigleCX.setVisibility(View.GONE);
            findViewById(R.id.line_2).setVisibility(View.GONE);
        }
        // Starts the background load now; the counters and tiles are filled later, when
        // getCXHandler receives the result.
        getSigleCX();
        // 精准考核
        sigleCX.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, FpcxYszbActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("HouseHoldInfo", houseHoldInfo);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });


        // Cache.USER_ID is sent with the location sign-in in AsyGetList, so the cache is loaded
        // here when the id is null or empty.
        if (Cache.USER_ID == null || Cache.USER_ID.equals("")) {
            loadCache();
        }
        scshzlTV = (TextView) findViewById(R.id.scshzl_btn);
        poolMeasuresTV = (TextView) findViewById(R.id.pool_measures_btn);
        scshzlTV.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Each link logs an analytics event with a "__ct__" count of 1 and a value of 1,
                // then opens its page with the household under the "HouseHoldInfo" key.
                Map<String, String> m = new HashMap<String, String>();
                m.put("__ct__", String.valueOf(1));
                MobclickAgent.onEventValue(context, "poor_family_scshtj", m, 1);
                Intent intent = new Intent(
                        FSeachDetailActivity.this,
                        ProductLivingActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("HouseHoldInfo", houseHoldInfo);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
        // Same pattern as above, with the event key for the measures page.
        poolMeasuresTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Map<String, String> m = new HashMap<String, String>();
                m.put("__ct__", String.valueOf(1));
                MobclickAgent.onEventValue(context, "poor_family_fpcs", m, 1);
                Intent intent = new Intent(FSeachDetailActivity.this,
                        PoorMeasuresActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("HouseHoldInfo", houseHoldInfo);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
        basicInfoTV = (TextView) findViewById(R.id.baseInfoTitleView);
        basicInfoTV.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Map<String, String> m = new HashMap<String, String>();
                m.put("__ct__", String.valueOf(1));
                MobclickAgent.onEventValue(context, "poor_family_jbxx", m, 1);//基本信息
                Intent intent = new Intent(context,
                        HouseholdInfoActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("HouseHoldInfo", houseHoldInfo);
                intent.putExtras(bundle);
                context.startActivity(intent);
            }
        });
        poolIncomeTV = (TextView) findViewById(R.id.income);
        poolIncomeTV.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                Map<String, String> m = new HashMap<String, String>();
                m.put("__ct__", String.valueOf(1));
                MobclickAgent.onEventValue(context, "poor_family_srqk", m, 1);
                Intent intent = new Intent(context, IncomeActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("HouseHoldInfo", houseHoldInfo);
                intent.putExtras(bundle);
                context.startActivity(intent);
            }
        });
        poolResultTV = (TextView) findViewById(R.id.result);
        poolResultTV.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                Map<String, String> m = new HashMap<String, String>();
                m.put("__ct__", String.valueOf(1));
                MobclickAgent.onEventValue(context, "poor_family_bfcx", m, 1);
                Intent intent = new Intent(context,
                        FamilyBfcxListActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("HouseHoldInfo", houseHoldInfo);
                intent.putExtras(bundle);
                context.startActivity(intent);
            }
        });
        poolTaskPTV = (TextView) findViewById(R.id.taskp);
        poolTaskPTV.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                Map<String, String> m = new HashMap<String, String>();
                m.put("__ct__", String.valueOf(1));
                MobclickAgent.onEventValue(context, "poor_family_bfzrr", m, 1);
                Intent intent = new Intent(context, PersonInChargeActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("HouseHoldInfo", houseHoldInfo);
                intent.putExtras(bundle);
                context.startActivity(intent);
            }
        });
        // All row filling and the phone, position and member listeners depend on the household;
        // without one the rows keep their layout defaults.
        if (houseHoldInfo != null && !houseHoldInfo.equals("")) {
            ((TextView) activity.findViewById(R.id.personNameView))
                    .setText(houseHoldInfo.PERSON_NAME);
            ((TextView) activity.findViewById(R.id.family_number))
                    .setText(houseHoldInfo.FAMILY_NUM + "人");
            // The state text colour is picked for three known states; any other value keeps the
            // view's existing colour.
            if (houseHoldInfo.NP_STATE.equals("贫困")) {
                ((TextView) activity.findViewById(R.id.pool_state)).setTextColor(getResources().getColor(
                        R.color.pool));
            } else if (houseHoldInfo.NP_STATE.equals("脱贫")) {
                ((TextView) activity.findViewById(R.id.pool_state)).setTextColor(getResources().getColor(
                        R.color.pooled));
            } else if (houseHoldInfo.NP_STATE.equals("预脱贫")) {
                ((TextView) activity.findViewById(R.id.pool_state)).setTextColor(getResources().getColor(
                        R.color.prepool));
            }
            ((TextView) activity.findViewById(R.id.pool_state))
                    .setText(houseHoldInfo.NP_STATE);

            ((TextView) activity.findViewById(R.id.mian_reson))
                    .setText(houseHoldInfo.MAIN_REASON);

            ((TextView) activity.findViewById(R.id.other_reson))
                    .setText(houseHoldInfo.OTHER_RESON);
            // Each row is an included layout with its own row_name and row_info children, so the
            // lookups are scoped to the row view.
            row_zhuangtai = (RelativeLayout) activity
                    .findViewById(R.id.row_zhuangtai);
            ((TextView) row_zhuangtai.findViewById(R.id.row_name))
                    .setText("贫困状态");
            ((TextView) row_zhuangtai.findViewById(R.id.row_info))
                    .setText(houseHoldInfo.NP_STATE);
            row_id = (RelativeLayout) activity.findViewById(R.id.row_id);
            ((TextView) row_id.findViewById(R.id.row_name))
                    .setText("户主证件号码");
            ((TextView) row_id.findViewById(R.id.row_info))
                    .setText(houseHoldInfo.CARD_ID);
            row_adreass = (RelativeLayout) activity
                    .findViewById(R.id.row_address);
            ((TextView) row_adreass.findViewById(R.id.row_name))
                    .setText("家庭住址");
            ((TextView) row_adreass.findViewById(R.id.row_info))
                    .setText(houseHoldInfo.ADDRESS);
            row_shuXing = (RelativeLayout) activity
                    .findViewById(R.id.row_shuXing);
            ((TextView) row_shuXing.findViewById(R.id.row_name))
                    .setText("贫困户属性");
            ((TextView) row_shuXing.findViewById(R.id.row_info))
                    .setText(houseHoldInfo.NATURE);
            way = (RelativeLayout) activity.findViewById(R.id.way);
            ((TextView) way.findViewById(R.id.row_name)).setText("扶持方式");
            ((TextView) way.findViewById(R.id.row_info)).setText(houseHoldInfo.WAY);
            row_phone = (RelativeLayout) activity.findViewById(R.id.row_phone);
            ((TextView) row_phone.findViewById(R.id.row_name))
                    .setText("联系方式");
            ((TextView) row_phone.findViewById(R.id.row_info))
                    .setText(houseHoldInfo.TEL);
            // Tapping the phone row opens a confirmation dialog before any call is placed.
            row_phone.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    showDialog(houseHoldInfo.TEL);
                }
            });
            postion = (RelativeLayout) activity.findViewById(R.id.postion);
            ((TextView) postion.findViewById(R.id.row_name)).setText("地理位置");
            // An empty or null location address leaves the row blank with a hint that invites the
            // user to set the position.
            if (houseHoldInfo.LOACTIONADDRESS != null && !houseHoldInfo.LOACTIONADDRESS.equals("")) {
                ((TextView) postion.findViewById(R.id.row_info)).setText(houseHoldInfo.LOACTIONADDRESS);
            } else {
                ((TextView) postion.findViewById(R.id.row_info)).setHint("点击上传贫困户地理位置");
            }
            // Opens the map with the stored coordinates, household id and address; request code 1
            // is what onActivityResult checks for.
            postion
                    .setOnClickListener(new View.OnClickListener() {

                        public void onClick(View v) {
                            Intent intent = new Intent();
                            intent.setClass(FSeachDetailActivity.this, MapActivity.class);
                            intent.putExtra("longitude", houseHoldInfo.POSITIONX);
                            intent.putExtra("latitude", houseHoldInfo.POSITIONY);
                            intent.putExtra("mFamilyId", houseHoldInfo.PK_ID);
                            intent.putExtra("mLocation", houseHoldInfo.LOACTIONADDRESS);
                            startActivityForResult(intent, 1);
                        }
                    });

            // Opens the member list with the household's number, area name, person name, id and
            // the full object.
            editTitleView = (TextView) findViewById(R.id.editTitleView);
            editTitleView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Map<String, String> m = new HashMap<String, String>();
                    m.put("__ct__", String.valueOf(1));
                    MobclickAgent.onEventValue(context, "poor_family_jtcy", m, 1);
                    Intent intent = new Intent(v.getContext(), FamilyMessageListActivity.class);
                    intent.putExtra("familyCode", houseHoldInfo.FAMILY_NO);
                    intent.putExtra("cunName", houseHoldInfo.AREA_AME);
                    intent.putExtra("personName", houseHoldInfo.PERSON_NAME);
                    intent.putExtra("familyId", houseHoldInfo.PK_ID);
                    intent.putExtra("houseHoldInfo",houseHoldInfo);
                    startActivity(intent);
                }
            });
        }
    }

    /**
     * Fills the three assessment tiles from the server map; the income and score values are parsed
     * as doubles, so they must be numeric. Income passes when income is at least passingIncome:
     * with income "3500" and passingIncome "3000", the text "3500元\n人均可支配收入" gets a green
     * background and the first four characters are enlarged 1.5x in green. With income "2800", the
     * same range is red.
     */
    public void initCX(Map data) {
        TextView perIncome = (TextView) activity.findViewById(R.id.perincome);
        String tperIncome = data.get("income").toString() + "元\n人均可支配收入";
        // The span ends at the first "元", which covers just the number in front of the appended
        // unit.
        int end = tperIncome.indexOf("元");
        double pIncome = Double.parseDouble(data.get("passingIncome").toString());
        double oIncome = Double.parseDouble(data.get("income").toString());
        if (oIncome >= pIncome) {
            perIncome.setBackgroundResource(R.drawable.income_green);
            SpannableString tSize = getSpan(activity, tperIncome, 0, end, 1.5f, "#34be2d");
            perIncome.setText(tSize);
        } else {
            perIncome.setBackgroundResource(R.drawable.income_red);
            SpannableString tSize = getSpan(activity, tperIncome, 0, end, 1.5f, "#f34e42");
            perIncome.setText(tSize);
        }
        TextView house = (TextView) activity.findViewById(R.id.house);
        house.setText(data.get("wdzf").toString() + "\n安全稳定住房");
        String thouse = house.getText().toString();
        // "有" gives a green housing tile with the span through that character; any other value
        // gives a red tile with the span ending after "无".
        if (data.get("wdzf").equals("有")) {
            house.setBackgroundResource(R.drawable.house_green);
            int hend = thouse.indexOf("有") + 1;
            SpannableString th = getSpan(activity, thouse, 0, hend, 1.3f, "#34be2d");
            house.setText(th);
        } else {
            house.setBackgroundResource(R.drawable.house_red);
            int hend = thouse.indexOf("无") + 1;
            SpannableString th = getSpan(activity, thouse, 0, hend, 1.3f, "#f34e42");
            house.setText(th);
        }
        TextView score = (TextView) activity.findViewById(R.id.score);
        score.setText(data.get("score").toString() + "\n综合得分");
        String tscore = score.getText().toString();
        Double oScore = Double.parseDouble(data.get("score").toString());
        Double pScore = Double.parseDouble(data.get("passingScore").toString());
        // The photo flag is cast straight to Boolean, so the response must carry it as a boolean.
        final boolean isHasPhoto = (Boolean) data.get("photo");
        final String photoId = StringHelper.convertToString(data.get("photoId"));
        final String photoUrl = StringHelper.convertToString(data.get("photoUrl"));
        // The 3342 link is chosen in three steps: if a photo id and URL both exist it opens the
        // re-upload page with them; otherwise, if the score passes and no photo is flagged, it
        // opens the upload page; in every other case it only shows a not-yet-qualified toast.
        if (photoId != null && !photoId.equals("") && photoUrl != null && !photoUrl.equals("")) {
            fpcx3342TV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //去查看3342标准图片
                    Intent intent = new Intent(FSeachDetailActivity.this, FpcxReuploadImgActivity.class);
                    intent.putExtra("imageUrl", photoUrl);
                    intent.putExtra("fileId", photoId);
                    intent.putExtra("familyId", houseHoldInfo.getPK_ID());
                    startActivity(intent);
                }
            });
        } else {
            if (oScore >= pScore && !isHasPhoto) {
                fpcx3342TV.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //需要上传图片的
                        Intent intent = new Intent(FSeachDetailActivity.this, FpcxUploadImgActivity.class);
                        intent.putExtra("houseId", houseHoldInfo.getPK_ID());
                        startActivity(intent);
                    }
                });
            } else {
                fpcx3342TV.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //未达标
                        showToast("该户尚未数据达标！");
                    }
                });
            }
        }

        // Score tile colours: green when the score passes and a photo exists, orange when it
        // passes without a photo, red below the passing score. With score 85 and passingScore 80
        // and no photo, the tile is orange.
        if (oScore >= pScore) {
            if (isHasPhoto) {
                score.setBackgroundResource(R.drawable.score_green);
                // The span covers the score digits, ending just before the appended "综".
                int tend = tscore.indexOf("综");
                SpannableString ts = getSpan(activity, tscore, 0, tend, 1.5f, "#34be2d");
                score.setText(ts);
            } else {
                score.setBackgroundResource(R.drawable.score_orange);
                int tend = tscore.indexOf("综");
                SpannableString ts = getSpan(activity, tscore, 0, tend, 1.5f, "#FF9211");
                score.setText(ts);
            }
        } else {
            score.setBackgroundResource(R.drawable.score_red);
            int tend = tscore.indexOf("综");
            SpannableString ts = getSpan(activity, tscore, 0, tend, 1.5f, "#f34e42");
            score.setText(ts);
        }
    }

    /**
     * Uses the application's shared location client: a finish callback is registered on the
     * application, the options are applied, then the client is started. The first fix stores
     * coordinates and address, stops the client and asks the user to confirm the sign-in.
     */
    private void startLocation() {
        mLocationClient = ((jzfpApplication) activity.getApplication()).mLocationClient;
        ((jzfpApplication) activity.getApplication())
                .setOnLocationFinished(new jzfpApplication.OnLocationFinished() {

                    @Override
                    public void onFinished(BDLocation location) {
                        latitude = location.getLatitude();
                        longitude = location.getLongitude();
                        address = location.getAddrStr();
                        // The client is set to scan every second, so it is stopped after the first
                        // result to end further callbacks.
                        mLocationClient.stop();
                        showDialAlert(address);

                    }
                });
        InitLocation();
        mLocationClient.start();
    }

    /**
     * 签到 提示警告框
     *
     * @param msg
     */
    private void showDialAlert(String msg) {
        // The dialog is shown before its window content is replaced, so the custom layout takes
        // the place of the default alert layout.
        final AlertDialog dlg = new AlertDialog.Builder(activity).create();
        dlg.show();
        Window window = dlg.getWindow();
        window.setContentView(R.layout.msg_dialog_view);

        TextView msgView = (TextView) window.findViewById(R.id.textInputView);
        Button submitBtn = (Button) window.findViewById(R.id.submitBtn);
        Button closeBtn = (Button) window.findViewById(R.id.closeBtn);
        msgView.setText(msg);


        submitBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Submits whatever latitude, longitude and address are stored at the time of the
                // tap.
                new AsyGetList().execute();
                dlg.dismiss();
            }
        });
        closeBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Cancelling clears the captured position so a later submit does not reuse it.
                latitude = 0;
                longitude = 0;
                address = "";
                dlg.dismiss();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a confirmed result from the map page (request code 1) updates the household; a
        // cancelled map leaves everything as it was.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            address = data.getStringExtra("address");
            latitude = data.getDoubleExtra("latitude", 0);
            longitude = data.getDoubleExtra("longitude", 0);
            // POSITIONX receives longitude and POSITIONY latitude, matching the extras that were
            // sent to MapActivity.
            houseHoldInfo.setPOSITIONX(longitude);
            houseHoldInfo.setPOSITIONY(latitude);
            houseHoldInfo.setLOACTIONADDRESS(address);
            houseHoldInfo.LOACTIONADDRESS = address;

            // The list page is told about the new position unless this page was opened with from
            // equal to "fpcx". A blank or missing "from" also triggers the update, when a list page
            // is open (a household opened from a scan or link has none).
            if ((!StringHelper.isNotBlank(from) || !from.equals("fpcx")) && HouseholdListActivity.listActivity != null) {
                HouseholdListActivity.listActivity.getIdTolocation(houseHoldInfo.getPK_ID(), latitude, longitude, address);
            }
            // Rebuilds the page so the position row shows the new address; this also reloads the
            // assessment figures.
            initViews();
        }
    }

    /**
     * Sends the location sign-in with the current user, coordinates, household id and address.
     * "000" means the request returned, and "001" means it threw; the failure case shows the local
     * failure text.
     */
    private class AsyGetList extends AsyncTask<String, Integer, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... arg0) {

            // "000" means the request returned and "001" means it threw; the server's own result
            // code is checked only later, in onPostExecute.
            String s = "000";
            try {

                SysClient sysClient = new SysClient();
                submitLocationResult = sysClient.submitlocationSign(Cache.USER_ID, String.valueOf(latitude), String.valueOf(longitude), houseHoldInfo.PK_ID, address);
            } catch (Exception e) {
                e.printStackTrace();
                s = "001";
            }
            return s;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                // When the request returned, the server's resMsg is shown whether or not resCode
                // is "000". Only a null result map falls back to the local failure text.
                if (result.equals("000")) {
                    final ToastUtil toast = new ToastUtil(activity);
                    if (null != submitLocationResult
                            && "000".equals(submitLocationResult.get("resCode"))) {
                        toast.setText(submitLocationResult.get("resMsg").toString());
                    } else if (null != submitLocationResult) {
                        toast.setText(submitLocationResult.get("resMsg").toString());
                    } else {
                        toast.setText("签到失败");
                    }
                    // Each toast stays visible for 4000 ms.
                    toast.showToast(4000L);
                } else {
                    ToastUtil toast = new ToastUtil(activity);
                    toast.setText("签到失败");
                    toast.showToast(4000L);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    @Override
    protected void onStop() {
        // Stops the shared location client when the page leaves the foreground, so it does not
        // keep scanning in the background.
        if (mLocationClient != null && mLocationClient.isStarted()) {
            mLocationClient.stop();
        }
        super.onStop();
    }

    /**
     * High-accuracy mode, gcj02 coordinates, one-second scan interval and address lookup, so that
     * getAddrStr in the callback has a value.
     */
    private void InitLocation() {
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        option.setCoorType("gcj02"); // 设置坐标类型
        option.setScanSpan(1000);
        option.setIsNeedAddress(true);
        mLocationClient.setLocOption(option);
    }

    /**
     * Entry point for callers that already hold a household model; the model travels as a
     * serializable extra under "HouseHoldInfo".
     */
    public static void invoke(Context context, HouseHoldInfo houseHoldInfo) {
        Intent intent = new Intent(context, FSeachDetailActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("HouseHoldInfo", houseHoldInfo);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }
    /**
     * The confirmation dialog cannot be dismissed by touching outside or pressing back, so only
     * its two buttons close it. Confirming starts ACTION_CALL, which places the call directly and
     * needs the call-phone permission.
     */
    public void showDialog(final String tel){
        final Dialog dialog = new Dialog(context, R.style.dialog);
        dialog.setContentView(R.layout.dialog);
        dialog.setCanceledOnTouchOutside(false); //设置点击dialog以外不可dismiss
        dialog.setCancelable(false);
        TextView verDesc  = (TextView) dialog.findViewById(R.id.iv_content);
        verDesc.setText("您确定拨打电话吗?");
        verDesc.setTextSize(16);
        Button update = (Button) dialog.findViewById(R.id.btn_ok);
        Button cancle = (Button) dialog.findViewById(R.id.btn_cannel);
        update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_CALL,Uri.parse("tel:"+tel));
                startActivity(intent);
                dialog.dismiss();
            }
        });
        cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }
    /**
     * 字符串样式
     *
     * @param context
     * @param str          描述文字
     * @param start        设置起始位置
     * @param end          设置终止位置
     * @param relativeSize 相对字号
     * @param color        文字颜色
     */
    public SpannableString getSpan(Context context, String str, int start, int end, float relativeSize, String color) {

        // Size and colour spans are applied to the same [start, end) range. For example,
        // getSpan(ctx, "92\n综合得分", 0, 2, 1.5f, "#34be2d") enlarges and colours "92" only.
        SpannableString span = new SpannableString(str);
        //设置字号和颜色
        span.setSpan(new RelativeSizeSpan(relativeSize), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        span.setSpan(new ForegroundColorSpan(Color.parseColor(color)), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return span;
    }

    /**
     * Loads the assessment data for the current household on a worker thread and reports back
     * through getCXHandler. what 0 means the call returned and what 1 means it threw. A dialog left
     * from an earlier call is dismissed first; the new one is dismissed in that handler.
     */
    private void getSigleCX() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        progressDialog =
                CustomProgressDialog.show(activity, "", "数据获取中,请稍候...",
                        true);
        // resMap is assigned on this worker thread and read only after the message reaches
        // getCXHandler.
        new Thread() {
            @Override
            public void run() {
                Message msg = getCXHandler.obtainMessage();
                try {
                    resMap = familyClient.getFamilyCX(houseHoldInfo.PK_ID);
                    msg.what = 0;
                } catch (Exception e) {
                    e.printStackTrace();
                    msg.what = 1;
                }
                getCXHandler.sendMessage(msg);
            }

        }.start();

    }

    /**
     * Created when the activity is constructed on the main thread, so handleMessage runs on the UI
     * thread and can update views.
     */
    Handler getCXHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                switch (msg.what) {
                    case 0:
                        // The tiles and counters change only for resCode "000" with a non-null
                        // data map; in every other case only the progress dialog is closed.
                        if (resMap.get("resCode") != null
                                && resMap.get("resCode").equals("000")) {
                            if (resMap.get("data") != null) {
                                dataMap = (Map) resMap.get("data");
                                initCX(dataMap);
                                // zccs fills the normal-measure counter and yccs the warning
                                // counter.
                                fpcsNormalNumTV.setText(StringHelper.convertToString(dataMap.get("zccs")));
                                fpcsWarningNumTV.setText(StringHelper.convertToString(dataMap.get("yccs")));
                            }
                        }
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                        break;
                    case 1: //网络请求失败
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                        break;
                    default:
                        break;
                }
                super.handleMessage(msg);
            } catch (Exception e) {
                e.printStackTrace();
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
            }
        }
    };

    /**
     * Builds a household model from the server's field map. Both MAIN_REASON and REASON_TYPE come
     * from "REASON_TYPE", WAY comes from "POOR_TYPE", and OTHER_RESON comes from "OTHER_REASON".
     * Blank coordinates and member counts become 0, and a blank address becomes "".
     */
    private static HouseHoldInfo changeMapToModel(Map<String, Object> map) {
        HouseHoldInfo houseHoldInfo = new HouseHoldInfo();
        houseHoldInfo.ADDRESS = (String) map.get("ADDRESS");
        houseHoldInfo.AREA_AME = (String) map.get("AREA_AME");
        houseHoldInfo.BANK = (String) map.get("BANK");
        houseHoldInfo.BANK_ACCOUNT = (String) map.get("BANK_ACCOUNT");
        houseHoldInfo.CARD_ID = (String) map.get("CARD_ID");
        houseHoldInfo.FAMILY_NO = (String) map.get("FAMILY_NO");
        houseHoldInfo.MAIN_REASON = (String) map.get("REASON_TYPE");
        houseHoldInfo.NATURE = (String) map.get("NATURE");
        houseHoldInfo.NP_STATE = (String) map.get("NP_STATE");
        houseHoldInfo.PERSON_NAME = (String) map.get("PERSON_NAME");
        houseHoldInfo.PK_ID = (String) map.get("PK_ID");
        houseHoldInfo.REASON_TYPE = (String) map.get("REASON_TYPE");
        houseHoldInfo.STANDARD = (String) map.get("STANDARD");
        houseHoldInfo.TEL = (String) map.get("TEL");
        houseHoldInfo.OTHER_RESON = (String) map.get("OTHER_REASON");
        houseHoldInfo.WAY = (String) map.get("POOR_TYPE");
        String tempPOSITIONX = StringHelper.convertToString(map.get("POSTIONX"));
        // A non-blank value must parse as a double; for example "113.25" becomes 113.25.
        houseHoldInfo.POSITIONX = StringHelper.isBlank(tempPOSITIONX) ? 0.00 : Double.parseDouble(tempPOSITIONX);

        String tempPOSITIONY = StringHelper.convertToString(map.get("POSTIONY"));
        houseHoldInfo.POSITIONY = StringHelper.isBlank(tempPOSITIONY) ? 0.00 : Double.parseDouble(tempPOSITIONY);

        String tempLOACTIONADDRESS = StringHelper.convertToString(map.get("POSTIONADDRESS"));
        tempLOACTIONADDRESS = StringHelper.isBlank(tempLOACTIONADDRESS) ? "" : tempLOACTIONADDRESS;
        houseHoldInfo.LOACTIONADDRESS = tempLOACTIONADDRESS;
        String tempFAMILY_NUM = StringHelper.convertToString(map.get("MEMBER_NUM"));
        houseHoldInfo.FAMILY_NUM = StringHelper.isBlank(tempFAMILY_NUM) ? 0 : Integer.parseInt(tempFAMILY_NUM);
        // FP_STATE "1" gives "是"; any other value, including blank, gives "否".
        if (StringHelper.isNotBlank(StringHelper
                .convertToString(map.get("FP_STATE")))
                && "1".equals(StringHelper.convertToString(map.get("FP_STATE")))) {
            houseHoldInfo.ISREPOOL = "是";
        } else {
            houseHoldInfo.ISREPOOL = "否";
        }

        if (StringHelper.isNotBlank(StringHelper.convertToString(map.get("FP_YEAR")))) {
            houseHoldInfo.FP_YEAR = StringHelper.convertToString(map.get("FP_YEAR"));
        } else {
            houseHoldInfo.FP_YEAR = "";
        }

        // JLS, DSZNH and SNH use three outcomes: "1" gives "是", "0" gives "否", and blank or any
        // other value gives "".
        if (StringHelper.isNotBlank(StringHelper.convertToString(map.get("JLS"))) && "1".equals(StringHelper.convertToString(map.get("JLS")))) {
            houseHoldInfo.JLS = "是";
        } else if (StringHelper.isNotBlank(StringHelper.convertToString(map.get("JLS"))) && "0".equals(StringHelper.convertToString(map.get("JLS")))) {
            houseHoldInfo.JLS = "否";
        } else {
            houseHoldInfo.JLS = "";
        }

        if (StringHelper.isNotBlank(StringHelper.convertToString(map.get("DSZNH"))) && "1".equals(StringHelper.convertToString(map.get("DSZNH")))) {
            houseHoldInfo.DSZNH = "是";
        } else if (StringHelper.isNotBlank(StringHelper.convertToString(map.get("DSZNH"))) && "0".equals(StringHelper.convertToString(map.get("DSZNH")))) {
            houseHoldInfo.DSZNH = "否";
        } else {
            houseHoldInfo.DSZNH = "";
        }

        if (StringHelper.isNotBlank(StringHelper.convertToString(map.get("SNH"))) && "1".equals(StringHelper.convertToString(map.get("SNH")))) {
            houseHoldInfo.SNH = "是";
        } else if (StringHelper.isNotBlank(StringHelper.convertToString(map.get("SNH"))) && "0".equals(StringHelper.convertToString(map.get("SNH")))) {
            houseHoldInfo.SNH = "否";
        } else {
            houseHoldInfo.SNH = "";
        }

        // The text fields below keep their server value when it is not blank, and "" otherwise.
        if (StringHelper.isNotBlank(StringHelper.convertToString(map.get("YPCXXSRS")))) {
            houseHoldInfo.YPCXXSRS = StringHelper.convertToString(map.get("YPCXXSRS"));
        } else {
            houseHoldInfo.YPCXXSRS = "";
        }

        if (StringHelper.isNotBlank(StringHelper.convertToString(map.get("PLAN_YEAR")))) {
            houseHoldInfo.PLAN_YEAR = StringHelper.convertToString(map.get("PLAN_YEAR"));
        } else {
            houseHoldInfo.PLAN_YEAR = "";
        }
        if (StringHelper.isNotBlank(StringHelper.convertToString(map.get("YEAR")))) {
            houseHoldInfo.YEAR = StringHelper.convertToString(map.get("YEAR"));
        } else {
            houseHoldInfo.YEAR = "";
        }
        return houseHoldInfo;
    }

    /**
     * 扫一扫扫描详情页面
     *
     * @param context
     * @param fId     贫困户的id
     */
    public static void scanInvoke(Context context, String fId) {
        // The caller's context is held in a static field, because the static task has no outer
        // activity to start the page from.
        mContext = context;
        // arg0[0] is the household id and arg0[1] the cached collection year; both are passed to
        // getFamilyInfoById.
        new getFamilyInfoAsy().execute(new String[]{fId, Cache.collectYear});
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        //返回本页面时刷新考核情况
        getSigleCX();
    }

    /**
     * Static, so it holds no reference to a detail page; it starts a new one through mContext once
     * the household is fetched.
     */
    private static class getFamilyInfoAsy extends AsyncTask<String, Integer, String> {
        Map<String, Object> resMap = new HashMap<String, Object>();

        @Override
        protected void onPreExecute() {
            // The loading dialog is shown on the main activity only when that activity instance
            // exists.
            if (MainActivity.class != null && MainActivity.mactivity != null) {
                MainActivity.mactivity.startDialog();
            }
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... arg0) {
            String s = "000";
            try {
                SysClient sysClient = new SysClient();
                resMap = sysClient.getFamilyInfoById(arg0[0], arg0[1]);
            } catch (Exception e) {
                e.printStackTrace();
                s = "001";
            }
            return s;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                // The page opens only when the call returned, resCode is "000" and data is present
                // and non-empty; otherwise nothing opens and mContext keeps the caller.
                if (result.equals("000")) {
                    if (resMap != null && "000".equals(resMap.get("resCode"))
                            && resMap.get("data") != null
                            && !resMap.get("data").equals("")) {
                        Map<String, Object> dataMap = (Map) resMap.get("data");
                        HouseHoldInfo houseHoldInfo = changeMapToModel(dataMap);
                        Intent intent = new Intent(mContext, FSeachDetailActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("HouseHoldInfo", houseHoldInfo);
                        intent.putExtras(bundle);
                        mContext.startActivity(intent);
                        // Cleared after a successful start so the static field no longer holds the
                        // caller's context.
                        mContext = null;

                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            } finally {
                // Runs on every path, including exceptions, so the main activity's loading dialog
                // is always closed.
                if (MainActivity.class != null && MainActivity.mactivity != null) {
                    MainActivity.mactivity.dissDialog();
                }
            }
        }
    }

}
