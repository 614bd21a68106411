package com.bribetor.jzfp.ui.chart;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Window;

import com.bribetor.jzfp.chats.charts.LineChart;
import com.bribetor.jzfp.chats.data.BarData;
import com.bribetor.jzfp.chats.data.BarDataSet;
import com.bribetor.jzfp.chats.data.BarEntry;
import com.bribetor.jzfp.client.sys.SysClient;
import com.bribetor.jzfp.lxx.R;
import com.bribetor.jzfp.ui.BaseActivity;
import com.bribetor.jzfp.utils.StringHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 折线图页：和 BarChartActivity 一样按 chartId 取 SysClient.getChartData 的数据，每组数据画成一条折线。
 */
public class LineChartActivity extends BaseActivity {
    private LineChart mChart;
    private String id;
    private SysClient sysClient;
    private String chartId = "04";

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_chart_line);
        this.id = this.getIntent().getStringExtra("id");
        this.activity = this;
        if (getIntent().getStringExtra("chartId") != null) {
            this.chartId = getIntent().getStringExtra("chartId");
        }
        initTopPanel(R.id.topPanel, "数据分析图", 0, 2);
        mChart = (LineChart) findViewById(R.id.chart1);
        mChart.setDescription("");
        mChart.setNoDataText("数据加载中~");
        mChart.getAxisLeft().setStartAtZero(false);
        mChart.getAxisRight().setEnabled(false);
        getChartData();
    }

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

    Handler getBannerHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                if (msg.what == 0 && resMap != null && "000".equals(resMap.get("resCode"))) {
                    Map<String, Object> dataMap = (Map<String, Object>) resMap.get("data");
                    updateChart(StringHelper.convertToString(dataMap.get("unit")), StringHelper.convertToString(dataMap.get("title")),
                            (Map<String, Object>) dataMap.get("xValue"), (List<Map<String, Object>>) dataMap.get("data"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    private void updateChart(String unit, String chartDes, Map<String, Object> xValMap, List<Map<String, Object>> chartDataList) {
        mChart.setDescription(unit.equals("") ? chartDes : chartDes + "[单位：" + unit + "]");
        if (chartDataList != null && chartDataList.size() > 0) {
            int[] lineColor = {R.color.font_size_blue, R.color.font_size_green, R.color.font_size_red, R.color.font_size_orange};
            ArrayList<BarDataSet> dataSets = new ArrayList<BarDataSet>();
            for (int i = 0; i < chartDataList.size(); i++) {
                ArrayList<BarEntry> yVals = new ArrayList<BarEntry>();
                List<String> dataList = (List<String>) chartDataList.get(i).get("value");
                for (int j = 0; j < dataList.size(); j++) {
                    yVals.add(new BarEntry(Float.parseFloat(dataList.get(j)), j));
                }
                BarDataSet set = new BarDataSet(yVals, StringHelper.convertToString(chartDataList.get(i).get("name")));
                set.setColor(getResources().getColor(lineColor[i % lineColor.length]));
                set.setValueTextColor(getResources().getColor(lineColor[i % lineColor.length]));
                dataSets.add(set);
            }
            mChart.setData(new BarData(new ArrayList<String>((List<String>) xValMap.get("value")), dataSets));
            mChart.invalidate();
        } else {
            showToast("获取数据失败,请稍候再试");
        }
    }
}
