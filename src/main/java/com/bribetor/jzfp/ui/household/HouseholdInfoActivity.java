/*
 * Presents one household's record, received as a serialized HouseHoldInfo extra, as labeled rows,
 * and passes the same record on to related screens. The sign button opens MapActivity with request
 * code 0. A RESULT_OK reply fills the shared latitude, longitude and address fields, and a confirm
 * dialog then shows the address. Confirming starts a background task that submits those values
 * with the cached user id and the household's PK_ID. startLocation offers another route to the
 * map: it takes one fix from the application's shared LocationClient and opens the map with it,
 * and onStop stops that client if it is still running.
 */
package com.bribetor.jzfp.ui.household;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.bribetor.jzfp.client.sys.SysClient;
import com.bribetor.jzfp.jzfpApplication;
import com.bribetor.jzfp.lxx.R;
import com.bribetor.jzfp.model.HouseHoldInfo;
import com.bribetor.jzfp.ui.BaseActivity;
import com.bribetor.jzfp.ui.family.FamilyMessageListActivity;
import com.bribetor.jzfp.ui.family.ProductLivingActivity;
import com.bribetor.jzfp.ui.fpcs.family.PoolMeasuresActivity;
import com.bribetor.jzfp.utils.Cache;
import com.bribetor.jzfp.utils.ToastUtil;

import java.io.Serializable;
import java.util.Map;

public class HouseholdInfoActivity extends BaseActivity {
    /**
     * This private field hides any inherited field of the same name. onCreate sets it to this
     * activity, and every use inside this class reads it.
     */
    private Activity activity;

    private RelativeLayout row_shenFenZheng;
    private RelativeLayout row_jiaTing;
    private RelativeLayout row_yinHang;
    private RelativeLayout row_zhangHu;
    private RelativeLayout row_dianHua;
    private RelativeLayout row_shiBie;
    private RelativeLayout row_biaoZhun;
    private RelativeLayout row_shuXing;
    private RelativeLayout row_yuanYin;
    private RelativeLayout qita_yuanyin;
    private RelativeLayout way;
    private RelativeLayout is_repool;
    private RelativeLayout repool_time;
    private Button photoBtn;
    private Button signBtn;
    private Button scshzlBtn;
    private Button poolMeasuresBTN;
    private HouseHoldInfo houseHoldInfo;
    private TextView editTitleView;
    private RelativeLayout row_postion;
    private LocationClient mLocationClient;
    /**
     * latitude, longitude and address are shared state. They start at 0, 0 and null and are set by
     * the map result or the location callback. The sign button and the submit task read them, and
     * closing the confirm dialog resets them to 0, 0 and "".
     */
    private double latitude;
    private double longitude;
    private String address;
    /**
     * Written by AsyGetList on its worker thread and read in its onPostExecute. It stays null
     * until the first submission returns a map.
     */
    private Map<String, Object> submitLocationResult;

    @Override
    protected void onCreate(Bundle arg0) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(arg0);
        setContentView(R.layout.house_hold_info_activity);
        initTopPanel(R.id.topPanel, "贫困户信息", 0, 2);
        activity = this;
        // The "HouseHoldInfo" extra, as put by invoke, is a precondition. initViews dereferences
        // houseHoldInfo for every row, so a launch without it ends in a NullPointerException.
        if (getIntent() != null) {
            Serializable seri = getIntent().getSerializableExtra("HouseHoldInfo");
            if (seri != null) {
                houseHoldInfo = (HouseHoldInfo) seri;
            }
        }

        initViews();
    }

    private void initViews() {
        // loadCache runs when the cached user id is empty, because the sign-in submission later
        // sends Cache.USER_ID.
        if (Cache.USER_ID == null || Cache.USER_ID.equals("")) {
            loadCache();
        }

        //按钮“生产生活条件”
        scshzlBtn = (Button) findViewById(R.id.scshzl_btn);
        //按钮“扶贫措施综合查询”
        poolMeasuresBTN = (Button) findViewById(R.id.pool_measures_btn);

        //生产生活条件点击事件
        scshzlBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(HouseholdInfoActivity.this, ProductLivingActivity.class);
                Bundle bundle = new Bundle();
                // Both detail screens receive the whole record under the same "HouseHoldInfo" key
                // that this activity reads.
                bundle.putSerializable("HouseHoldInfo",houseHoldInfo);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
//扶贫措施综合查询点击事件
        poolMeasuresBTN.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(HouseholdInfoActivity.this, PoolMeasuresActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("HouseHoldInfo",houseHoldInfo);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });

        ((TextView) activity.findViewById(R.id.cunNameView)).setText(houseHoldInfo.AREA_AME);
        ((TextView) activity.findViewById(R.id.personNameView)).setText(houseHoldInfo.PERSON_NAME);
        ((TextView) activity.findViewById(R.id.houseCodeView)).setText(houseHoldInfo.FAMILY_NO);

        // Each detail row is a layout containing row_name and row_info. The label is fixed here,
        // and the value is the matching HouseHoldInfo field copied as is, with no formatting.
        row_shenFenZheng = (RelativeLayout) activity.findViewById(R.id.row_shenFenXheng);
        ((TextView) row_shenFenZheng.findViewById(R.id.row_name)).setText("户主证件号码");
        ((TextView) row_shenFenZheng.findViewById(R.id.row_info)).setText(houseHoldInfo.CARD_ID);

        //坐标
        row_postion = (RelativeLayout) activity.findViewById(R.id.postion);
        ((TextView) row_postion.findViewById(R.id.row_name)).setText("地理位置");
        ((TextView) row_postion.findViewById(R.id.row_info)).setText(houseHoldInfo.LOACTIONADDRESS);

        row_jiaTing = (RelativeLayout) activity.findViewById(R.id.row_jiaTing);
        ((TextView) row_jiaTing.findViewById(R.id.row_name)).setText("家庭住址");
        ((TextView) row_jiaTing.findViewById(R.id.row_info)).setText(houseHoldInfo.ADDRESS);

        row_yinHang = (RelativeLayout) activity.findViewById(R.id.row_yinHang);
        ((TextView) row_yinHang.findViewById(R.id.row_name)).setText("开户银行");
        ((TextView) row_yinHang.findViewById(R.id.row_info)).setText(houseHoldInfo.BANK);

        row_zhangHu = (RelativeLayout) activity.findViewById(R.id.row_zhangHu);
        ((TextView) row_zhangHu.findViewById(R.id.row_name)).setText("银行账号");
        ((TextView) row_zhangHu.findViewById(R.id.row_info)).setText(houseHoldInfo.BANK_ACCOUNT);

        row_dianHua = (RelativeLayout) activity.findViewById(R.id.row_dianHua);
        ((TextView) row_dianHua.findViewById(R.id.row_name)).setText("联系电话");
        ((TextView) row_dianHua.findViewById(R.id.row_info)).setText(houseHoldInfo.TEL);

        row_shiBie = (RelativeLayout) activity.findViewById(R.id.row_shiBie);
        ((TextView) row_shiBie.findViewById(R.id.row_name)).setText("贫困状态");
        ((TextView) row_shiBie.findViewById(R.id.row_info)).setText(houseHoldInfo.NP_STATE);

        row_biaoZhun = (RelativeLayout) activity.findViewById(R.id.row_biaoZhun);
        ((TextView) row_biaoZhun.findViewById(R.id.row_name)).setText("识别标准");
        ((TextView) row_biaoZhun.findViewById(R.id.row_info)).setText(houseHoldInfo.STANDARD);

        row_shuXing = (RelativeLayout) activity.findViewById(R.id.row_shuXing);
        ((TextView) row_shuXing.findViewById(R.id.row_name)).setText("贫困户属性");
        ((TextView) row_shuXing.findViewById(R.id.row_info)).setText(houseHoldInfo.NATURE);

        row_yuanYin = (RelativeLayout) activity.findViewById(R.id.row_yuanYin);
        ((TextView) row_yuanYin.findViewById(R.id.row_name)).setText("主要致贫原因");
        ((TextView) row_yuanYin.findViewById(R.id.row_info)).setText(houseHoldInfo.REASON_TYPE);

        qita_yuanyin = (RelativeLayout) activity.findViewById(R.id.qita_yuanYin);
        ((TextView) qita_yuanyin.findViewById(R.id.row_name)).setText("其它致贫原因");
        ((TextView) qita_yuanyin.findViewById(R.id.row_info)).setText(houseHoldInfo.OTHER_RESON);

        way = (RelativeLayout) activity.findViewById(R.id.way);
        ((TextView) way.findViewById(R.id.row_name)).setText("扶持方式");
        ((TextView) way.findViewById(R.id.row_info)).setText(houseHoldInfo.WAY);

        is_repool = (RelativeLayout) activity.findViewById(R.id.is_repool);
        ((TextView) is_repool.findViewById(R.id.row_name)).setText("是否返贫");
        ((TextView) is_repool.findViewById(R.id.row_info)).setText(houseHoldInfo.ISREPOOL);

        repool_time = (RelativeLayout) activity.findViewById(R.id.repool_date);
        ((TextView) repool_time.findViewById(R.id.row_name)).setText("返贫时间");
        ((TextView) repool_time.findViewById(R.id.row_info)).setText(houseHoldInfo.REPOOLDATE);

        editTitleView = (TextView) findViewById(R.id.editTitleView);
        editTitleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The family message list gets the identifiers as separate extras and the whole
                // record under "houseHoldInfo". That key's lowercase h differs from the key this
                // activity reads.
                Intent i = new Intent(v.getContext(), FamilyMessageListActivity.class);
                i.putExtra("familyCode", houseHoldInfo.FAMILY_NO);
                i.putExtra("cunName", houseHoldInfo.AREA_AME);
                i.putExtra("personName", houseHoldInfo.PERSON_NAME);
                i.putExtra("familyId", houseHoldInfo.PK_ID);
                i.putExtra("houseHoldInfo", houseHoldInfo);
                startActivity(i);
            }
        });

        signBtn = (Button) activity.findViewById(R.id.signBtn);
        signBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // Opens the map with the current coordinates, which stay 0, 0 until a map result
                // or location fix has set them. Request code 0 routes the reply to
                // onActivityResult.
                intent.setClass(HouseholdInfoActivity.this, MapActivity.class);
                intent.putExtra("latitude", latitude);
                intent.putExtra("longitude", longitude);
                intent.putExtra("mFamilyId", houseHoldInfo.PK_ID);
                startActivityForResult(intent, 0);
            }
        });

        photoBtn = (Button) activity.findViewById(R.id.photoBtn);
        photoBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent photo = new Intent(HouseholdInfoActivity.this, PhotoUploadActivity.class);
                Bundle bundle = new Bundle();
                // The photo screen receives only the household's PK_ID, as a string under
                // "houseId", not the whole record.
                bundle.putString("houseId", houseHoldInfo.PK_ID);
                photo.putExtras(bundle);
                startActivity(photo);
            }
        });
    }

    private void startLocation() {
        // Uses the client owned by the application object. Its callback is registered there with
        // setOnLocationFinished, then InitLocation applies the options and start() begins
        // locating.
        mLocationClient = ((jzfpApplication) activity.getApplication()).mLocationClient;
        //设置异步回调
        ((jzfpApplication) activity.getApplication()).setOnLocationFinished(new jzfpApplication.OnLocationFinished() {
            @Override
            public void onFinished(BDLocation bdLocation) {
                latitude = bdLocation.getLatitude();
                longitude = bdLocation.getLongitude();

                // Stopping on the first result ends the repeating requests set up by
                // InitLocation's 1000 ms scan span, so the map opens from a single fix.
                mLocationClient.stop();
                //启动地图页面
                Intent intent = new Intent();
                intent.setClass(HouseholdInfoActivity.this, MapActivity.class);
                intent.putExtra("latitude", latitude);
                intent.putExtra("longitude", longitude);
                intent.putExtra("mFamilyId", houseHoldInfo.PK_ID);
                startActivityForResult(intent, 0);
            }
        });
        InitLocation();
        mLocationClient.start();
    }

    private void showDialAlert(String message) {
        // Builds a custom confirm dialog showing message. The submit button sends the stored
        // location, and the close button discards it.
        final AlertDialog dlg = new AlertDialog.Builder(activity).create();
        dlg.show();
        Window window = dlg.getWindow();
        // The layout is set on the window after show(), once the dialog has created its own
        // content, so this view replaces that content.
        window.setContentView(R.layout.msg_dialog_view);
        TextView msgView = (TextView) window.findViewById(R.id.textInputView);
        Button submitBtn = (Button) window.findViewById(R.id.submitBtn);
        Button closeBtn = (Button) window.findViewById(R.id.closeBtn);
        msgView.setText(message);

        submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The task reads latitude, longitude and address from the fields when its
                // background step runs, not from this dialog.
                new AsyGetList().execute();
                dlg.dismiss();
            }
        });

        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing clears the stored place, so the next press of the sign button opens the
                // map at 0, 0.
                latitude = 0;
                longitude = 0;
                address = "";
                dlg.dismiss();
            }
        });
    }

    /**
     * The map opened by the sign-in button (request 0) returns the place it located and saved; that
     * place is offered for the sign-in.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 0 && resultCode == Activity.RESULT_OK) {
            // Missing coordinate extras read as 0. The fields are stored before the dialog opens
            // because its submit button reads the fields, not the intent.
            latitude = data.getDoubleExtra("latitude", 0);
            longitude = data.getDoubleExtra("longitude", 0);
            address = data.getStringExtra("address");
            showDialAlert(address);
        }
    }

    @Override
    protected void onStop() {
        // Only a client that was started is stopped, so leaving the screen ends any locating begun
        // by startLocation.
        if (mLocationClient != null && mLocationClient.isStarted()) {
            mLocationClient.stop();
        }
        super.onStop();
    }

    /**
     * These options must be set before mLocationClient.start(), as startLocation does. Coordinates
     * come back in the gcj02 system and are passed to the map unchanged.
     */
    private void InitLocation() {
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);//设置定位模式：高精度
        option.setCoorType("gcj02");//设置返回的定位结果坐标系
        int span = 1000;
        option.setScanSpan(span);//设置发起定位请求的间隔
        option.setIsNeedAddress(true);//需要地址信息
        mLocationClient.setLocOption(option);
    }

    /**
     * Entry point for other screens. The record goes under "HouseHoldInfo", the key onCreate
     * reads, so this route supplies the extra onCreate needs.
     */
    public static void invoke(Context context, HouseHoldInfo houseHoldInfo) {
        Intent intent = new Intent(context, HouseholdInfoActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("HouseHoldInfo", houseHoldInfo);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    /**
     * 描述：提交位置签到
     */
    private class AsyGetList extends AsyncTask<String, Integer, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                SysClient sysClient = new SysClient();
                // Coordinates are sent as text via String.valueOf, so 30.5 becomes "30.5" and an
                // unset 0 becomes "0.0". The returned map goes to submitLocationResult, and the
                // "000"/"001" result only records whether the call threw.
                submitLocationResult = sysClient.submitlocationSign(Cache.USER_ID, String.valueOf(latitude), String.valueOf(longitude), houseHoldInfo.PK_ID, address);
                return "000";
            } catch (Exception e) {
                e.printStackTrace();
                return "001";
            }
        }

        @Override
        protected void onPostExecute(String type) {
            super.onPostExecute(type);
            try {
                // A request that threw shows the fixed failure text.
                if (type.equals("000")) {
                    ToastUtil toastUtil = new ToastUtil(activity);
                    // The server's resMsg is shown whether or not it answered "000". Only a null
                    // result map falls back to the fixed failure text.
                    if (submitLocationResult != null && "000".equals(submitLocationResult.get("resCode"))) {
                        toastUtil.setText(submitLocationResult.get("resMsg").toString());
                    } else if (submitLocationResult != null) {
                        toastUtil.setText(submitLocationResult.get("resMsg").toString());
                    } else {
                        toastUtil.setText("签到失败");
                    }
                    toastUtil.showToast(4000L);
                } else {
                    ToastUtil toastUtil = new ToastUtil(activity);
                    toastUtil.setText("签到失败");
                    toastUtil.showToast(4000L);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
