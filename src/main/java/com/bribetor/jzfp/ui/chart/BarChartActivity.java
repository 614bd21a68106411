/*
 * Shows a bar chart of server data in a full-screen activity. onCreate reads the id and chartId
 * extras, with chartId defaulting to "02". initView styles the chart and calls getChartData, which
 * fetches on a background thread and posts the outcome to getBannerHandler. The handler runs on
 * the thread that created the activity; on resCode "000" it unpacks the data map and passes unit,
 * title, x labels and series to updateChart. The chartId steers both the request and, in
 * updateChart, the zoom and colouring. initData builds a fixed one-group chart from literal
 * numbers rather than server data.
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
import com.bribetor.jzfp.chats.components.XAxis;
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

public class BarChartActivity extends BaseActivity implements OnChartValueSelectedListener {
    private BarChart mChart;
    private String id;
    private SysClient sysClient;
    /**
     * Sent to the server and compared in updateChart; it stays "02" unless the intent carries a
     * non-null chartId extra.
     */
    private String chartId = "02";
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window flags and the no-title request come before setContentView, because Android
        // requires requestWindowFeature to be called before content is added.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_chart_bar);
        this.id = this.getIntent().getStringExtra("id");
        this.activity = this;
        if(getIntent().getStringExtra("chartId")!=null){
            this.chartId = getIntent().getStringExtra("chartId");
        }
        // initView needs the layout and chartId in place, since it looks up chart1 and starts the
        // fetch with chartId.
        initView();
    }

    private void initView() {
        initTopPanel(R.id.topPanel, "数据分析图", 0, 2);
        mChart = (BarChart) findViewById(R.id.chart1);
        mChart.setOnChartValueSelectedListener(this);

        // Left empty here; updateChart sets the title and unit once data arrives.
        mChart.setDescription("");

        // X，Y轴的滑动缩放
        mChart.setPinchZoom(false);

        mChart.setDrawBarShadow(false);
        mChart.setDrawGridBackground(false);

        // 折线图例 标签 设置
        Legend l = mChart.getLegend();
        // The legend is styled only when the chart returns one.
        if(l!=null){
            l.setForm(Legend.LegendForm.LINE);
            l.setTextSize(11f);
            l.setTextColor(Color.BLUE);
            //显示位置 左下方
            l.setPosition(Legend.LegendPosition.BELOW_CHART_LEFT);
        }
        XAxis xAxis = mChart.getXAxis();
        xAxis.setAdjustXLabels(true);
        //X轴显示位置
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);


        YAxis leftAxis = mChart.getAxisLeft();
        leftAxis.setValueFormatter(new LargeValueFormatter());
        leftAxis.setDrawGridLines(false);
        leftAxis.setSpaceTop(25f);
        // The reply is posted to this thread's queue, so it cannot be handled before initView
        // returns; the right axis is therefore disabled before any data is drawn.
        getChartData();
        YAxis rightAxis = mChart.getAxisRight();
        rightAxis.setEnabled(false);
    }
    /**
     * Runs the network call off the main thread. what is 0 when getChartData returned, even if
     * resMap holds an error code, and 1 when it threw; the message is obtained from
     * getBannerHandler, so sendMessage delivers it back there.
     */
    private void getChartData(){
        new Thread() {
            public void run() {
                Message msg = getBannerHandler.obtainMessage();
                try {
                    // A new SysClient is created on every call and stored in the field.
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
     * Built with the no-argument constructor while the activity is constructed, so it is bound to
     * that thread's looper and handleMessage can touch mChart.
     */
    Handler getBannerHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Any exception while unpacking is printed and dropped, leaving the chart as it was;
            // this covers a bad cast, a null map or an unparsable value in updateChart.
            try {
                switch (msg.what) {
                    case 0:
                        // Only a response whose resCode equals "000" is drawn. Any other code
                        // leaves the chart as it is; a what of 1 reports the failed load.
                        if (resMap != null && resMap.get("resCode") != null && resMap.get("resCode").equals("000")) {
                            // Expects data to hold unit, title, an xValue map and a data list of
                            // series maps.
                            Map<String, Object> dataMap = (Map<String, Object>) resMap.get("data");
                            updateChart(StringHelper.convertToString(dataMap.get("unit")),StringHelper.convertToString(dataMap.get("title")),(Map<String,Object>)dataMap.get("xValue"),(List<Map<String,Object>>)dataMap.get("data"));
                        }
                        break;
                    case 1:
                        // The no-data text shows only while the chart holds no data; invalidate
                        // redraws it.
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
     * Sets the description, zoom and colours, then turns xValMap.value into x labels and each
     * series map into a BarDataSet whose entry j sits on label j. Example: xValue.value ["A","B"]
     * and one series {name "S", value ["3","5"]} give a bar of 3 at A and a bar of 5 at B. A null
     * or empty series list shows the failure toast and draws nothing.
     */
    private void updateChart(String unit,String chartDes,Map<String,Object> xValMap,List<Map<String,Object>> chartDataList){
        // Example: title "T" with unit "kg" yields "T[单位：kg]", while an empty unit leaves just
        // "T".
        if(!unit.equals("")){
            mChart.setDescription(chartDes+"[单位："+unit+"]");
        }else{
            mChart.setDescription(chartDes);
        }
        // Stretches only the x axis around the origin: 7.2 times for "03", 1.8 for "02" and 1.2
        // for "05"; any other id gets no zoom call.
        if(chartId.equals("03")) {
            mChart.zoom(7.2f, 1f, 0f, 0f);
        }else if(chartId.equals("02")){
            mChart.zoom(1.8f, 1f, 0f, 0f);
        }else if(chartId.equals("05")){
            mChart.zoom(1.2f, 1f, 0f, 0f);
        }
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
        if(chartDataList!=null&&chartDataList.size()>0){
            ArrayList<String> xVals = new ArrayList<String>();
            // Concatenating with "" turns a null label into the text "null".
            List<String> xValList = (List<String>)xValMap.get("value");
            for (int i = 0; i < xValList.size(); i++) {
                xVals.add( xValList.get(i)+"");
            }
            ArrayList<BarDataSet> dataSets = new ArrayList<BarDataSet>();
            for(int i=0;i<chartDataList.size();i++){
                ArrayList<BarEntry> yVals = new ArrayList<BarEntry>();
                List<String> dataList = (List<String>)chartDataList.get(i).get("value");
                for (int j = 0; j < dataList.size(); j++) {
                    // Float.parseFloat throws on null or non-numeric text, and the handler's catch
                    // then abandons the whole update.
                    yVals.add(new BarEntry(Float.parseFloat(dataList.get(j)), j));
                }

                BarDataSet set1 = new BarDataSet(yVals, StringHelper.convertToString(chartDataList.get(i).get("name")));
                int[] textColor = new int[]{
                        R.color.font_size_blue,
                        R.color.font_size_green,
                        R.color.font_size_red,
                        R.color.font_size_orange,
                        R.color.khaki,
                        R.color.darksalmon,
                        R.color.peru,
                        R.color.mediumorchid,
                        R.color.slateblue};
                // Math.random() is below 1, so the index stays within 0..8. For example, 0.5 × 9 =
                // 4.5 truncates to 4, which is khaki. Each series draws its colour independently,
                // so two series can share one.
                int textColorVal = textColor[(int) (Math.random() * textColor.length)];
                // For "03" the bars take the whole palette; other ids colour the bars with the
                // random pick. Value text always uses the random pick.
                if(chartId.equals("03")){
                    //设置颜色
                    set1.setColors(colors);
                }else{
                    set1.setColor(getResources().getColor(textColorVal));
                }
                //设置字体大小
                set1.setValueTextSize(12);
                set1.setValueTextColor(getResources().getColor(textColorVal));

                dataSets.add(set1);
            }
            // Pairs the label list with all series in list order; setData and invalidate below
            // then redraw.
            BarData data = new BarData(xVals, dataSets);

            //竖着的 BarChar
            YAxis leftAxis = mChart.getAxisLeft();
            //设置Y轴的值是否从0开始
            leftAxis.setStartAtZero(false);
            YAxis rightAxis = mChart.getAxisRight();
            rightAxis.setEnabled(false);

            mChart.setData(data);
            mChart.invalidate();
        }else{
            showToast("获取数据失败,请稍候再试");
        }
    }


    /**
     * Builds a fixed chart with the single x label "2015" and four sets, each holding one entry at
     * index 0, so they draw as one group of four bars.
     */
    public void initData(int dataSize,float maxVal) {

        ArrayList<String> xVals = new ArrayList<String>();
        xVals.add("2015");
        ArrayList<BarEntry> yVals1 = new ArrayList<BarEntry>();

        ArrayList<BarEntry> yVals2 = new ArrayList<BarEntry>();

        ArrayList<BarEntry> yVals3 = new ArrayList<BarEntry>();

        ArrayList<BarEntry> yVals4 = new ArrayList<BarEntry>();
            float val = (float) 11861.0;
            yVals1.add(new BarEntry(val, 0));
            float val2 = (float) 39679.0;
            yVals2.add(new BarEntry(val2, 0));
            float val3 = (float) 3587.0;
            yVals3.add(new BarEntry(val3, 0));
            float val4 = (float) 110093.0;
            yVals4.add(new BarEntry(val4, 0));

        // 创建一个数据集,并给它一个类型
        BarDataSet set1 = new BarDataSet(yVals1, "扶贫户");
        //设置颜色
        set1.setColor(getResources().getColor(R.color.font_size_red));
        //设置字体大大小
        set1.setValueTextSize(12);
        set1.setValueTextColor(getResources().getColor(R.color.font_size_red));

        BarDataSet set2 = new BarDataSet(yVals2, "五保户");
        //设置颜色
        set2.setColor(getResources().getColor(R.color.font_size_orange));
        set2.setValueTextSize(12);
        set2.setValueTextColor(getResources().getColor(R.color.font_size_orange));

        BarDataSet set3 = new BarDataSet(yVals3, "低保困难户");
        //设置颜色
        set3.setColor(getResources().getColor(R.color.font_size_blue));
        set3.setValueTextSize(12);
        set3.setValueTextColor(getResources().getColor(R.color.font_size_blue));

        BarDataSet set4 = new BarDataSet(yVals4, "低保户");
        //设置颜色
        set4.setColor(getResources().getColor(R.color.font_size_green));
        set4.setValueTextSize(12);
        set4.setValueTextColor(getResources().getColor(R.color.font_size_green));

        ArrayList<BarDataSet> dataSets = new ArrayList<BarDataSet>();
        dataSets.add(set1);
        dataSets.add(set2);
        dataSets.add(set3);
        dataSets.add(set4);

        BarData data = new BarData(xVals, dataSets);
        // Here LargeValueFormatter formats the bar value labels, whereas initView applies it only
        // to the left axis.
        data.setValueFormatter(new LargeValueFormatter());

        data.setGroupSpace(80f);
        mChart.setData(data);
        mChart.invalidate();
    }

    @Override
    public void onValueSelected(Entry e, int dataSetIndex, Highlight h) {
        // Selection callbacks only log and leave the chart unchanged.
        Log.i("Activity", "Selected: "
                + e.toString() + ", dataSet: " + dataSetIndex);
    }

    @Override
    public void onNothingSelected() {
        Log.i("Activity", "Nothing selected.");
    }

}
