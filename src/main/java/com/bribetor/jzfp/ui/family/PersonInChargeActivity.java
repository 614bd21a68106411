/*
 * Lists the people responsible for helping one household, fetched by the household's PK_ID.
 * onCreate reads HouseHoldInfo from the intent and calls getChargePerson. That method queries the
 * server on a background thread, stores the reply in resMap and posts to getConditionHandler. When
 * resCode is "000", the handler passes the data to iniView, and it then dismisses the progress
 * dialog. Each person is a list of item maps shown as label and value rows, and the phone-number
 * row opens a confirmation dialog that places a call.
 */
package com.bribetor.jzfp.ui.family;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bribetor.jzfp.client.family.FamilyClient;
import com.bribetor.jzfp.lxx.R;
import com.bribetor.jzfp.model.HouseHoldInfo;
import com.bribetor.jzfp.ui.BaseActivity;
import com.bribetor.jzfp.view.CustomProgressDialog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @description 帮扶责任人
 */
public class PersonInChargeActivity extends BaseActivity {

    LayoutInflater inflater;
    private LinearLayout itemsView;
    private ImageView emptyIV;
    private FamilyClient familyClient = new FamilyClient();
    private Map<String, Object> dataMap = new HashMap<String, Object>();
    private List<Map<String, Object>> dataList = new ArrayList<Map<String, Object>>();
    private HouseHoldInfo houseHoldInfo;
    /**
     * Bound to the activity's thread, so handleMessage may do UI work. A what of 0 means the
     * request returned; a what of 1 means it threw.
     */
    Handler getConditionHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                switch (msg.what) {
                    case 0:
                        // Only a "000" reply with data builds rows; any other reply just closes
                        // the dialog.
                        if (resMap.get("resCode") != null && resMap.get("resCode").equals("000") && resMap.get("data") != null) {
                            dataList = (List<Map<String, Object>>) resMap.get("data");
                            iniView(dataList);
                        }
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                        break;
                    case 1:
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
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

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.person_in_charge_activity);
        initTopPanel(R.id.topPanel, "帮扶责任人", 0, 2);
        inflater = this.getLayoutInflater();
        itemsView = (LinearLayout) this.findViewById(R.id.items_ll);
        emptyIV = (ImageView) this.findViewById(R.id.empty_iv);
        // Set before getChargePerson, which uses activity as the progress dialog's context.
        activity = this;
        if (getIntent() != null) {
            Serializable serializable = getIntent().getSerializableExtra("HouseHoldInfo");
            if (serializable != null) {
                // If the extra is missing, houseHoldInfo stays null. Reading PK_ID then throws
                // inside the worker's try, so the handler gets what 1 and only closes the dialog.
                this.houseHoldInfo = (HouseHoldInfo) serializable;
            }
        }
        getChargePerson();
    }

    /**
     * @description 根据户的PK_ID获得责任人接口数据
     */
    private void getChargePerson() {
        progressDialog = CustomProgressDialog.show(activity, "", "数据获取中,请稍候...", true);
        new Thread() {
            @Override
            public void run() {
                Message msg = getConditionHandler.obtainMessage();
                try {
                    // resMap is written before sendMessage, so the handler reads this reply.
                    resMap = familyClient.familyPersonInCharge(houseHoldInfo.PK_ID);
                    msg.what = 0;
                } catch (Exception e) {
                    e.printStackTrace();
                    msg.what = 1;
                }
                getConditionHandler.sendMessage(msg);
            }
        }.start();
    }

    /**
     * @param list 每个责任人一组条目
     * @description 初始化界面上的条目
     */
    public void iniView(List list) {
        // An empty list adds no rows and shows the empty-state image instead.
        if (list.size() > 0) {
            emptyIV.setVisibility(View.GONE);
            for (int i = 0; i < list.size(); i++) {
                // A spacer goes above each person's group to separate one person from the next.
                LinearLayout line = (LinearLayout) inflater.inflate(R.layout.family_measure_view_height20_line, null);
                itemsView.addView(line);
                // Each element of the data list is itself a list of item maps describing one
                // person.
                List<Map<String, Object>> itemList = (List<Map<String, Object>>) list.get(i);
                for (int j = 0; j < itemList.size(); j++) {
                    // A new row view is inflated for each item; initUIItem adds it to the screen
                    // only when the item is of type 2.
                    LinearLayout blockLL = (LinearLayout) inflater.inflate(R.layout.house_hold_row_style_5, null);
                    Map<String, Object> space = (Map<String, Object>) itemList.get(j);
                    initUIItem(blockLL, space);
                }
            }
        } else {
            emptyIV.setVisibility(View.VISIBLE);
        }
        Log.i(getClass().getName(), "--" + list.size());
    }

    /**
     * @param blockLL view
     * @param map     数据项
     * @description根据每项的type决定生成新的view
     */
    public void initUIItem(LinearLayout blockLL, Map<String, Object> map) {
        // Only key-value items are shown; other types are skipped and their inflated row is
        // discarded. itemValue is read without a null check, so each such item must carry a value.
        if (map.get("itemType").toString().equals("2")) {//key-value行
            TextView key = (TextView) blockLL.findViewById(R.id.row_name);
            TextView value = (TextView) blockLL.findViewById(R.id.row_info);
            key.setText(map.get("itemName").toString());
            value.setText(map.get("itemValue").toString());
            // Only the contact-phone row, labelled 联系电话, becomes clickable. Its number is captured
            // in a final variable so the listener can use it.
            if(map.get("itemName").toString().equals("联系电话")){
                final String tel=map.get("itemValue").toString();
                blockLL.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showDialog(tel);
                    }
                });
            }
            // A divider is added after each row.
            LinearLayout line = (LinearLayout) inflater.inflate(R.layout.family_measure_view_line, null);
            itemsView.addView(blockLL);
            itemsView.addView(line);
        }
    }

    /**
     * @description 拨打电话
     */
    public void showDialog(final String tel) {
        // Back presses and taps outside do not close the dialog, so one of its two buttons must
        // dismiss it.
        final Dialog dialog = new Dialog(context, R.style.dialog);
        dialog.setContentView(R.layout.dialog);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        final TextView verDesc = (TextView) dialog.findViewById(R.id.iv_content);
        verDesc.setText("您确定拨打电话吗?");
        verDesc.setTextSize(16);
        Button update = (Button) dialog.findViewById(R.id.btn_ok);
        Button cancle = (Button) dialog.findViewById(R.id.btn_cannel);
        update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_CALL places the call at once instead of opening the dialer, and on
                // Android it needs the CALL_PHONE permission.
                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+tel));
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

}
