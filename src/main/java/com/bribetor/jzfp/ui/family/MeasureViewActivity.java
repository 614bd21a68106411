/*
 * Shows the details of one poverty-relief measure as a vertical list of rows built at runtime.
 * onCreate reads the measure key and project id from the intent. getMeasure then fetches the
 * detail on a background thread, stores the reply in the shared resMap and posts a message to
 * getConditionHandler. The handler runs on the thread that created the activity, checks the reply
 * code, passes the data list to iniView and dismisses the progress dialog on every path. iniView
 * hands each item to initUIItem, which picks a row layout by itemType, recurses into sub-items and
 * appends everything to measuresView in list order.
 */
package com.bribetor.jzfp.ui.family;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bribetor.jzfp.client.family.FamilyClient;
import com.bribetor.jzfp.lxx.R;
import com.bribetor.jzfp.model.HouseHoldInfo;
import com.bribetor.jzfp.model.SerializableMap;
import com.bribetor.jzfp.ui.BaseActivity;
import com.bribetor.jzfp.ui.index.ShowBigImage;
import com.bribetor.jzfp.utils.StringHelper;
import com.bribetor.jzfp.view.CustomProgressDialog;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @description 措施详情查看
 */
public class MeasureViewActivity extends BaseActivity {
    /**
     * Measure key taken from the subMap extra and sent with projectId in the detail request; it
     * stays null when subMap is absent.
     */
    private String fpxmPKey;
    private String bussId;
    private String projectId;
    private HouseHoldInfo houseHoleInfo;
    private FamilyClient familyClient = new FamilyClient();
    private Map<String, Object> dataMap = new HashMap<String, Object>();
    /**
     * Top-level items from the reply, each a map that initUIItem reads through its itemType,
     * itemName and itemValue keys.
     */
    private List<Map<String, Object>> dataList = new ArrayList<Map<String, Object>>();
    /**
     * Container in the layout that receives every generated row; the code here only appends to it
     * and never clears it.
     */
    private LinearLayout measuresView;
    LayoutInflater inflater;
    /**
     * Image-loading settings shared by every picture row, built once in onCreate.
     */
    DisplayImageOptions options;
    /**
     * Created with the activity, so handleMessage runs on that thread and may touch views. A what
     * of 0 means the request returned and resMap holds the reply; a what of 1 means the request
     * threw.
     */
    Handler getConditionHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                switch (msg.what) {
                    case 0:
                        // Rows are built only when resCode is "000" and data is present. Any other
                        // reply just closes the dialog and leaves the screen empty.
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
        setContentView(R.layout.family_measure_view);
        options = new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.empty_photo) // 设置图片下载期间显示的图片
                .showImageForEmptyUri(R.drawable.empty_photo) // 设置图片Uri为空或是错误的时候显示的图片
                .showImageOnFail(R.drawable.empty_photo) // 设置图片加载或解码过程中发生错误显示的图片
                .cacheInMemory(true) // 设置下载的图片是否缓存在内存中
                .cacheOnDisc(true) // 设置下载的图片是否缓存在SD卡中
                .build();
        // subMap wraps a Map in a SerializableMap so it can travel in the intent; without it
        // fpxmPKey stays null.
        if (getIntent().getSerializableExtra("subMap") != null) {
            dataMap = ((SerializableMap) getIntent().getSerializableExtra("subMap")).getMap();
            fpxmPKey = StringHelper.convertToString(dataMap.get("fpxmPKey"));
        }
        //获得暂时保存的用户信息
        if (getIntent().getExtras() != null) {
            // A caller that passes any extras must include HouseHoldInfo, because PK_ID is read
            // from it without a null check.
            houseHoleInfo = (HouseHoldInfo) getIntent().getExtras().getSerializable("HouseHoldInfo");
            bussId = houseHoleInfo.PK_ID;
            projectId = getIntent().getExtras().getString("projectId");
        }
        inflater = this.getLayoutInflater();
        measuresView = (LinearLayout) this.findViewById(R.id.measure_view);
        initTopPanel(R.id.topPanel, StringHelper.convertToString("措施详情"), 0, 2);
        // Called last, after the inflater and measuresView are set, because the handler's call to
        // iniView needs both.
        getMeasure();
    }

    /**
     * 获取扶贫措施详情数据
     */
    private void getMeasure() {
        progressDialog = CustomProgressDialog.show(this, "", "数据获取中,请稍候...", true);
        // The network call runs off the main thread; only the message posted back touches the UI.
        new Thread() {
            @Override
            public void run() {
                Message msg = getConditionHandler.obtainMessage();
                try {
                    // resMap is assigned before sendMessage, so the handler reads this reply and
                    // not an older one.
                    resMap = familyClient.getFamilyMeasureDetail(fpxmPKey,projectId);
                    msg.what = 0;
                } catch (Exception e) {
                    e.printStackTrace();
                    // Any failure, including network errors, is reported as what 1, which only
                    // closes the dialog.
                    msg.what = 1;
                }
                getConditionHandler.sendMessage(msg);
            }
        }.start();
    }

    /**
     * @param list
     * @description 初始化界面上的条目
     */
    public void iniView(List<Map<String, Object>> list) {
        for (int i = 0; i < list.size(); i++) {
            // Each top-level item gets its own freshly inflated block; initUIItem decides whether
            // the block is kept and adds it to measuresView.
            LinearLayout blockLL = (LinearLayout) inflater.inflate(R.layout.family_measure_view_block, null);
            Map<String, Object> map = (Map<String, Object>) list.get(i);
            initUIItem(blockLL, map);
        }
        Log.i(getClass().getName(), "--" + measuresView.getChildCount());
    }

    /**
     * @param blockLL view
     * @param map     数据项
     * @description根据每项的type决定生成新的view
     */
    public void initUIItem(LinearLayout blockLL, Map<String, Object> map) {
        // Used to bound the key and value widths in key-value rows. For example, on a
        // 1080-pixel-wide screen each column gets a minimum of 360 and a maximum of 720.
        int screenWidth = MeasureViewActivity.getScreenWidth(this.activity);
        // itemType is read with toString, so an item without it throws and stops the remaining
        // rows. Types 1 and 3 are headers with a spacer above them, and an unknown type matches no
        // branch, so its block is dropped.
        if (map.get("itemType").toString().equals("1")) {//扶贫措施大类文字行
            blockLL.setBackgroundResource(R.drawable.user_reg_input);
            LinearLayout line = (LinearLayout) inflater.inflate(R.layout.family_measure_view_height20_line, null);
            LinearLayout linearLayout = (LinearLayout) inflater.inflate(R.layout.family_messure_view_row_block, null);
            TextView key = (TextView) linearLayout.findViewById(R.id.key);
            key.setTextColor(this.getResources().getColor(R.color.mianyi_guihua));
            key.setTextSize(16);
            TextView value = (TextView) linearLayout.findViewById(R.id.value);
            key.setText(map.get("itemName").toString());
            value.setVisibility(View.GONE);
            value.setText(map.get("itemValue") == null ? "" : map.get("itemValue").toString());
            linearLayout.findViewById(R.id.left_line).setVisibility(View.VISIBLE);
            blockLL.addView(linearLayout);
            // The spacer is added before the block, which leaves a gap above each main-category
            // header.
            measuresView.addView(line);
            measuresView.addView(blockLL);
        } else if (map.get("itemType").toString().equals("2")) {//key-value行
            LinearLayout linearLayout = (LinearLayout) inflater.inflate(R.layout.family_messure_view_row_block, null);
            TextView key = (TextView) linearLayout.findViewById(R.id.key);
            TextView value = (TextView) linearLayout.findViewById(R.id.value);
            // Key and value each get between one third and two thirds of the screen width, so a
            // long label cannot push the value off the row.
            key.setMaxWidth(screenWidth * 2 / 3);
            key.setMinWidth(screenWidth / 3);
            value.setMinWidth(screenWidth / 3);
            value.setMaxWidth(screenWidth * 2 / 3);
            key.setText(map.get("itemName").toString());
            value.setVisibility(View.VISIBLE);
            // A missing itemValue shows as empty text instead of failing.
            value.setText(map.get("itemValue") == null ? "" : map.get("itemValue").toString());
            linearLayout.findViewById(R.id.left_line).setVisibility(View.GONE);
            blockLL.addView(linearLayout);
            measuresView.addView(blockLL);
        } else if (map.get("itemType").toString().equals("3")) {// 扶贫措施小类文字行
            blockLL.setBackgroundResource(R.drawable.user_reg_input);
            LinearLayout line = (LinearLayout) inflater.inflate(R.layout.family_measure_view_height20_line, null);
            LinearLayout linearLayout = (LinearLayout) inflater.inflate(R.layout.family_messure_view_row_block, null);
            TextView key = (TextView) linearLayout.findViewById(R.id.key);
            key.setTextColor(this.getResources().getColor(R.color.mianyi_guihua));
            key.setTextSize(16);
            TextView value = (TextView) linearLayout.findViewById(R.id.value);
            key.setText(map.get("itemName").toString());
            value.setVisibility(View.GONE);
            linearLayout.findViewById(R.id.left_line).setVisibility(View.VISIBLE);
            blockLL.addView(linearLayout);
            measuresView.addView(line);
            measuresView.addView(blockLL);
            // For a subcategory header, itemValue holds a list of child item maps rather than
            // text.
            List<Map<String, Object>> list = (List<Map<String, Object>>) map.get("itemValue");
            //递归调用
            for (int i = 0; i < list.size(); i++) {
                LinearLayout blockLL1 = (LinearLayout) inflater.inflate(R.layout.family_measure_view_block, null);
                initUIItem(blockLL1, (Map<String, Object>) list.get(i));
            }
        } else if (map.get("itemType").toString().equals("4")) {//line
            LinearLayout linearLayout = (LinearLayout) inflater.inflate(R.layout.family_measure_view_line, null);
            blockLL.addView(linearLayout);
            measuresView.addView(blockLL);
        } else if (map.get("itemType").toString().equals("5")) {//image
            LinearLayout linearLayout = (LinearLayout) inflater.inflate(R.layout.family_messure_view_image_block, null);
            LinearLayout imagesLL = (LinearLayout) linearLayout.findViewById(R.id.images);
            TextView key = (TextView) linearLayout.findViewById(R.id.key);
            key.setText(map.get("itemName").toString());
            // For an image row, itemValue is a list of URLs; null or empty entries are skipped and
            // get no ImageView.
            List<?> imagesList = (List<?>) map.get("itemValue");
            for (int i = 0; i < imagesList.size(); i++) {
                ImageView imageView = new ImageView(this);
                imageView.setMaxWidth(300);
                imageView.setMaxHeight(300);
                String imageUrl = imagesList.get(i) == null ? "" : imagesList.get(i).toString();
                if (!imageUrl.equals("")) {
                    // The URL is kept in the tag so the click listener can read it back from the
                    // view that was tapped.
                    imageView.setTag(imageUrl);
                    // Loads asynchronously; the shared options supply the placeholder and the
                    // caching behaviour.
                    imageLoader.displayImage(imageUrl, imageView, options);
                    imageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent();
                            // Opens the full-size viewer and passes the tapped image's URL as the
                            // url extra.
                            intent.setClass(MeasureViewActivity.this, ShowBigImage.class);
                            intent.putExtra("url", v.getTag().toString());
                            startActivity(intent);
                        }
                    });
                    imagesLL.addView(imageView);
                }
            }
            blockLL.addView(linearLayout);
            measuresView.addView(blockLL);
        }
    }

    /**
     * @param context
     * @return 屏幕宽
     * @description获得屏幕宽度
     */
    public static int getScreenWidth(Context context) {
        // Returns the width in pixels of the window manager's default display.
        WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = manager.getDefaultDisplay();
        return display.getWidth();
    }
}
