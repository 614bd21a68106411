/*
 * Shows a grouped bar chart of server data in a full-screen activity. onCreate reads the id and
 * chartId extras, with chartId defaulting to "02". initView styles the chart and calls
 * getChartData, whose background thread posts a what of 0 or 1 to getBannerHandler. On resCode
 * "000" the handler passes unit, title, x labels and series to updateChart, which gives each
 * series one random colour and draws it. chartId only selects what the server sends, since
 * updateChart does not branch on it. initData instead fills the chart from built-in per-city
 * counts.
 */
package com.bribetor.jzfp.ui.chart;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import com.bribetor.jzfp.chats.charts.BarChart;
import com.bribetor.jzfp.chats.components.Legend;
import com.bribetor.jzfp.chats.components.YAxis;
import com.bribetor.jzfp.chats.data.BarData;
import com.bribetor.jzfp.chats.data.BarDataSet;
import com.bribetor.jzfp.chats.data.BarEntry;
import com.bribetor.jzfp.chats.data.Entry;
import com.bribetor.jzfp.chats.listener.OnChartValueSelectedListener;
import com.bribetor.jzfp.chats.utils.ColorTemplate;
import com.bribetor.jzfp.chats.utils.Highlight;
import com.bribetor.jzfp.chats.utils.LargeValueFormatter;
import com.bribetor.jzfp.client.sys.SysClient;
import com.bribetor.jzfp.lxx.R;
import com.bribetor.jzfp.ui.BaseActivity;
import com.bribetor.jzfp.utils.StringHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class BarsChartActivity extends BaseActivity implements
        OnChartValueSelectedListener {
    private BarChart mChart;
    private String id;
    private SysClient sysClient;
    /**
     * Used only as the request argument; an intent extra replaces the "02" default when present.
     */
    private String chartId = "02";

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The flags and the no-title request come before setContentView, which Android requires
        // for requestWindowFeature.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_chart_bar);
        this.id = this.getIntent().getStringExtra("id");
        this.activity = this;
        if (getIntent().getStringExtra("chartId") != null) {
            this.chartId = getIntent().getStringExtra("chartId");
        }
        initView();
    }

    private void initView() {
        initTopPanel(R.id.topPanel, "数据分析图", 0,
                2);
        mChart = (BarChart) findViewById(R.id.chart1);
        mChart.setOnChartValueSelectedListener(this);

        // Cleared here; updateChart writes the title and unit once data arrives.
        mChart.setDescription("");

        // X，Y轴的滑动缩放
        mChart.setPinchZoom(false);

        mChart.setDrawBarShadow(false);
        mChart.setDrawGridBackground(false);

        // 折线图例 标签 设置
        Legend l = mChart.getLegend();
        // The legend is styled only when the chart returns one.
        if (l != null) {
            l.setForm(Legend.LegendForm.LINE);
            l.setTextSize(11f);
            l.setTextColor(Color.BLUE);
            //显示位置 左下方
            l.setPosition(Legend.LegendPosition.BELOW_CHART_LEFT);
        }
        mChart.getXAxis();

        YAxis leftAxis = mChart.getAxisLeft();
        leftAxis.setValueFormatter(new LargeValueFormatter());
        leftAxis.setDrawGridLines(false);
        leftAxis.setSpaceTop(25f);
        // The handler posts to this thread's queue, so its reply cannot be handled before initView
        // returns, and the right axis is disabled before any data is drawn.
        getChartData();
        YAxis rightAxis = mChart.getAxisRight();
        rightAxis.setEnabled(false);
    }

    /**
     * Fetches on a new thread and reports back through getBannerHandler. what is 0 when
     * getChartData returned, even if resMap carries a non-success code, and 1 when it threw.
     */
    private void getChartData() {
        new Thread() {
            public void run() {
                Message msg = getBannerHandler.obtainMessage();
                try {
                    sysClient = new SysClient();
                    resMap = sysClient.getChartData(chartId);
                    msg.what = 0;
                } catch (Exception e) {
                    e.printStackTrace();
                    msg.what = 1;
                }
                getBannerHandler.sendMessage(msg);
            }
        }.start();
    }

    /**
     * Bound at construction to the looper of the activity's thread, so the chart calls in
     * handleMessage run on that thread.
     */
    Handler getBannerHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Errors while unpacking are printed and the chart stays as it was; these include a
            // bad cast, a null map or an unparsable value.
            try {
                switch (msg.what) {
                    case 0:
                        // Only resCode "000" leads to drawing. Other codes leave the chart
                        // untouched; a what of 1 reports the failed load.
                        if (resMap != null && resMap.get("resCode") != null
                                && resMap.get("resCode").equals("000")) {
                            Map<String, Object> dataMap = (Map<String, Object>) resMap.get("data");
                            updateChart(StringHelper.convertToString(dataMap.get("unit")),
                                    StringHelper.convertToString(dataMap.get("title")), (Map<String, Object>) dataMap.get("xValue"), (List<Map<String, Object>>) dataMap.get("data"));
                        }
                        break;
                    case 1:
                        // The no-data text shows only while the chart is empty; invalidate redraws
                        // it.
                        mChart.setNoDataText("获取数据失败,请稍候再试");
                        mChart.invalidate();
                        showToast("获取数据失败,请稍候再试");
                        break;
                    default:
                        break;
                }
                super.handleMessage(msg);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Converts xValMap.value into labels and each series map's value strings into entries at
     * indices 0, 1, 2 and so on, with one BarDataSet per series named by its name key. Example:
     * series ["1","2"] and ["3","4"] over labels X and Y put bars 1 and 3 at X, and bars 2 and 4
     * at Y. A null or empty series list only shows the toast.
     */
    private void updateChart(String unit, String chartDes, Map<String, Object> xValMap, List<Map<String, Object>> chartDataList) {
        // The unit always goes in square brackets: title "T" with unit "kg" gives "T[kg]", and an
        // empty unit gives "T[]".
        mChart.setDescription(chartDes + "[" + unit + "]");
        // 颜色集合
        ArrayList<Integer> colors = new ArrayList<Integer>();
        for (int c : ColorTemplate.VORDIPLOM_COLORS)
            colors.add(c);
        // 快乐的
        for (int c : ColorTemplate.JOYFUL_COLORS)
            colors.add(c);
        // 多彩的
        for (int c : ColorTemplate.COLORFUL_COLORS)
            colors.add(c);
        // 宽容
        for (int c : ColorTemplate.LIBERTY_COLORS)
            colors.add(c);
        // 粉彩
        for (int c : ColorTemplate.PASTEL_COLORS)
            colors.add(c);
        colors.add(ColorTemplate.getHoloBlue());
        if (chartDataList != null && chartDataList.size() > 0) {
            ArrayList<String> xVals = new ArrayList<String>();
            List<String> xValList = (List<String>) xValMap.get("value");
            for (int i = 0; i < xValList.size(); i++) {
                // Concatenating with "" turns a null label into the text "null".
                xVals.add(xValList.get(i) + "");
            }
            ArrayList<BarDataSet> dataSets = new ArrayList<BarDataSet>();
            for (int i = 0; i < chartDataList.size(); i++) {
                ArrayList<BarEntry> yVals = new ArrayList<BarEntry>();
                List<String> dataList = (List<String>) chartDataList.get(i)
                        .get("value");
                for (int j = 0; j < dataList.size(); j++) {
                    // Float.parseFloat throws on null or non-numeric text, which ends the update
                    // in the handler's catch.
                    yVals.add(new BarEntry(Float.parseFloat(dataList.get(j)), j));
                }

                BarDataSet set1 = new BarDataSet(yVals,
                        StringHelper.convertToString(chartDataList.get(i)
                                .get("name")));
                int[] textColor = new int[]{R.color.font_size_blue,
                        R.color.font_size_green, R.color.font_size_red,
                        R.color.font_size_orange, R.color.khaki,
                        R.color.darksalmon, R.color.peru,
                        R.color.mediumorchid, R.color.slateblue};
                // The index stays within 0..8 because Math.random() is below 1. For example, 0.25
                // × 9 = 2.25 truncates to 2, which is font_size_red. Bars and value text share
                // this colour, and different series may repeat it.
                int textColorVal = textColor[(int) (Math.random() * textColor.length)];
                set1.setColor(getResources().getColor(
                        textColorVal));
                //设置字体大小
                set1.setValueTextSize(12);
                set1.setValueTextColor(getResources().getColor(
                        textColorVal));

                dataSets.add(set1);
            }
            // Combines the labels with all series; setData and invalidate below then redraw the
            // chart.
            BarData data = new BarData(xVals, dataSets);

            //竖着的 BarChar
            YAxis leftAxis = mChart.getAxisLeft();
            //设置Y轴的值是否从0开始
            leftAxis.setStartAtZero(false);
            YAxis rightAxis = mChart.getAxisRight();
            rightAxis.setEnabled(false);

            mChart.setData(data);
            mChart.invalidate();
        } else {
            showToast("获取数据失败,请稍候再试");
        }
    }

    /**
     * Draws built-in data as two sets, household counts (户数) and population (人口). Each set has one
     * entry per city, and the three arrays are 13 long each, so entry i lines up with cityArr[i].
     */
    public void initData(int dataSize, float maxVal) {
        String[] cityArr = {"白银市", "酒泉市", "金昌市", "天水市", "武威市", "庆阳市", "张掖市", "兰州市", "平凉市", "陇南市", "临夏回族自治州", "甘南藏族自治州", "定西市"};
        int[] faliyNum = new int[]{4381, 5732, 682, 28720, 10041, 17299,
                10151, 7823, 18396, 32831, 10917, 3197, 13974};
        int[] personNum = new int[]{9477, 8716, 1015, 74769, 14231, 42671,
                16395, 17232, 40410, 101537, 27968, 7104, 21755};


        ArrayList<String> xVals = new ArrayList<String>();
        for (int i = 0; i < cityArr.length; i++) {
            xVals.add(cityArr[i]);
        }

        ArrayList<BarEntry> yVals1 = new ArrayList<BarEntry>();

        ArrayList<BarEntry> yVals2 = new ArrayList<BarEntry>();


        float val;
        float val2;

        val = maxVal * (float) 10000.0;
        for (int i = 0; i < faliyNum.length; i++) {
            val = (float) faliyNum[i];
            yVals1.add(new BarEntry(val, i));
        }


        for (int i = 0; i < personNum.length; i++) {
            val2 = (float) personNum[i];
            yVals2.add(new BarEntry(val2, i));
        }

        // 创建一个数据集,并给它一个类型
        BarDataSet set1 = new BarDataSet(yVals1, "户数");
        //设置颜色
        set1.setColor(Color.rgb(104, 241, 175));
        //设置字体大大小
        set1.setValueTextSize(12);
        set1.setValueTextColor(getResources().getColor(R.color.font_size_green));

        BarDataSet set2 = new BarDataSet(yVals2, "人口");
        set2.setColor(Color.rgb(164, 228, 251));
        set2.setValueTextSize(12);
        set2.setValueTextColor(getResources().getColor(R.color.font_size_blue));

        ArrayList<BarDataSet> dataSets = new ArrayList<BarDataSet>();
        dataSets.add(set1);
        dataSets.add(set2);

        BarData data = new BarData(xVals, dataSets);
        // LargeValueFormatter formats the bar value labels, and a group space of 80f widens the
        // gap between city groups.
        data.setValueFormatter(new LargeValueFormatter());

        data.setGroupSpace(80f);
        mChart.setData(data);
        mChart.invalidate();
    }

    /**
     * Selections are only logged and leave the chart unchanged.
     */
    @Override
    public void onValueSelected(Entry e, int dataSetIndex, Highlight h) {
        Log.i("Activity", "Selected: " + e.toString() + ", dataSet: "
                + dataSetIndex);
    }

    @Override
    public void onNothingSelected() {
        Log.i("Activity", "Nothing selected.");
    }

}
