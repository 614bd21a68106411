/*
 * Shows a bar chart plus a text list of label and value rows for the user's area, loaded from the
 * server. initView sets up the chart and starts getChartData, which shows a progress dialog and
 * calls SysClient on a worker thread, storing the reply in the inherited resMap field. The worker
 * posts what 0 or 1 to getBannerHandler, which runs on the main thread. There, a reply whose
 * resCode is "000" is unpacked into unit, title, x labels and series and passed to updateChart.
 * The handler's finally block dismisses the dialog whatever happens.
 */
package com.bribetor.jzfp.ui.analysis;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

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
import com.bribetor.jzfp.chats.utils.ValueFormatter;
import com.bribetor.jzfp.client.sys.SysClient;
import com.bribetor.jzfp.lxx.R;
import com.bribetor.jzfp.ui.BaseActivity;
import com.bribetor.jzfp.utils.Cache;
import com.bribetor.jzfp.utils.StringHelper;
import com.bribetor.jzfp.view.CustomProgressDialog;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 致贫原因柱状图
 */
public class PkhChartActivity extends BaseActivity implements OnChartValueSelectedListener{
	private BarChart mChart;
	private SysClient sysClient;
	/**
	 * chartId is fixed at "02" here, so updateChart applies the 1.8f zoom and gives every series a
	 * single blue colour rather than the five-colour palette.
	 */
	private String id,chartId = "02";
	private LinearLayout dataListLL;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_pkf_chart_bar);
		activity = this;
		// A missing user id means the cached session fields such as USER_AREA_CODE may be empty,
		// so they are reloaded before the data request reads them.
		if (Cache.USER_ID == null || Cache.USER_ID.equals("")) {
			loadCache();
		}
		initView();
	}

	private void initView() {
		initTopPanel(R.id.topPanel, "致贫原因", 0, 2);
		dataListLL = (LinearLayout) findViewById(R.id.data_list_ll);
		mChart = (BarChart) findViewById(R.id.chart1);
		mChart.setOnChartValueSelectedListener(this);

		// no description text
		mChart.setDescription("");

		mChart.setPinchZoom(false);

		mChart.setNoDataText("数据加载中~");

		mChart.setDrawBarShadow(false);

		mChart.setDrawGridBackground(false);

		Legend l = mChart.getLegend();
		if (null != l) {
			l.setForm(Legend.LegendForm.LINE);
			l.setTextSize(11f);
			l.setTextColor(Color.BLUE);
			l.setPosition(Legend.LegendPosition.BELOW_CHART_LEFT);
		}
		XAxis xl = mChart.getXAxis();
		xl.setAdjustXLabels(true);
		xl.setPosition(XAxis.XAxisPosition.BOTTOM);

		YAxis leftAxis = mChart.getAxisLeft();
		leftAxis.setValueFormatter(new LargeValueFormatter());
		leftAxis.setDrawGridLines(false);
		leftAxis.setSpaceTop(25f);
		// The request runs on another thread, but its result is handled on the main thread only
		// after onCreate returns, so the axis setup after this call is still in place when data
		// arrives.
		getChartData();
		mChart.getAxisRight().setEnabled(false);		
	}

	/**
	 * Loads the chart data for the user's area on a worker thread.
	 */
	private void getChartData() {
		progressDialog = CustomProgressDialog.show(this, "", "数据加载中,请稍候...", true);
		new Thread() {
			@SuppressWarnings("unchecked")
			public void run() {
				Message msg = getBannerHandler.obtainMessage();
				try {
					sysClient = new SysClient();
					// Any failure here, including a null USER_AREA_CODE map, falls through to the
					// catch and is reported as what = 1.
					resMap = sysClient.getPkhChartData(StringHelper.convertToString(Cache.USER_AREA_CODE.get("areaCode")));
					msg.what = 0;
				} catch (Exception e) {
					e.printStackTrace();
					// what = 1 makes the handler report the failed load and dismiss the dialog.
					msg.what = 1;
				}
				// The message carries the result back to the main thread, because the chart and
				// list views may only be touched there.
				getBannerHandler.sendMessage(msg);
			}
		}.start();
	}

	/**
	 * Created as a field during construction on the main thread, so it binds to the main looper.
	 */
	Handler getBannerHandler = new Handler() {
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			try {
				switch (msg.what) {
				case 0:// 成功
					// A null reply or a resCode other than "000" draws nothing and shows no toast,
					// leaving the chart with its loading no-data text.
					if (resMap != null && resMap.get("resCode") != null && resMap.get("resCode").equals("000")) {
						Map<String, Object> dataMap = (Map<String, Object>) resMap.get("data");
						updateChart(StringHelper.convertToString(dataMap.get("unit")),
								StringHelper.convertToString(dataMap.get("title")),
								(Map<String, Object>) dataMap.get("xValue"),
								(List<Map<String, Object>>) dataMap.get("data"));
					}
					break; // 成功
				case 1:
					mChart.setNoDataText("获取数据失败,请稍候再试");
					mChart.invalidate();
					showToast("获取数据失败,请稍候再试");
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
	 * Fills the detail list and the bar chart from the loaded data.
	 */
	@SuppressWarnings("unchecked")
	private void updateChart(String unit, String chartDes, Map<String, Object> xValMap, List<Map<String, Object>> chartDataList) {
		// unit is compared with equals, so it must not be null. For example, chartDes "Total" and
		// unit "kg" give the description "Total[单位：kg]".
		if (!unit.equals("")) {
			mChart.setDescription(chartDes + "[单位：" + unit + "]");
		} else {
			mChart.setDescription(chartDes);
		}
		// Clearing first keeps a repeated load from appending a second copy of the rows.
		dataListLL.removeAllViews();
		// xValMap must contain a "value" list of labels; a null map throws here and is caught by
		// the handler.
		List<String> xValList = (List<String>) xValMap.get("value");
		// The detail list uses only the first series; xValList needs at least as many labels as
		// this list has values. With no series the list stays empty and the check below reports it.
		List<String> dataList = (chartDataList != null && chartDataList.size() > 0)
				? (List<String>) chartDataList.get(0).get("value") : new ArrayList<String>();
		for (int i = 0; i < dataList.size(); i++) {
			RelativeLayout detailRL = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.fpzs_detail_zs_item, null);
			TextView leftTV = (TextView) detailRL.findViewById(R.id.left_tv);
			TextView rightTV = (TextView) detailRL.findViewById(R.id.right_tv);
			leftTV.setText(xValList.get(i));
			rightTV.setTypeface(customFont);
			if (!unit.equals("")) {
				// With value "12" and unit "kg" the right column reads "12kg"; with an empty unit
				// it reads "12".
				rightTV.setText(dataList.get(i) + unit);
			} else {
				rightTV.setText(dataList.get(i));
			}
			ImageView leftIconIV = (ImageView) detailRL.findViewById(R.id.left_icon_iv);
			leftIconIV.setVisibility(View.GONE);
			rightTV.setTextColor(getResources().getColor(R.color.common_blue));
			dataListLL.addView(detailRL);
		}
		if(chartId.equals("03")){
			mChart.zoom(7.2f, 1, 0, 0); //缩放
		}else if(chartId.equals("02")){
			mChart.zoom(1.8f, 1, 0, 0); //缩放
		}else if(chartId.equals("05")){
			mChart.zoom(1.2f, 1, 0, 0); //缩放
		}
		// This zoom runs for every chartId after the branch above, so with "02" both the 1.8f and
		// the 1.24f calls are made.
		mChart.zoom(1.24f, 1, 0, 0); //缩放
		// The palette is only applied when chartId is "03".
		ArrayList<Integer> colors = new ArrayList<Integer>();  
		colors.add(getResources().getColor(R.color.common_blue));
		colors.add(getResources().getColor(R.color.font_size_green));
		colors.add(getResources().getColor(R.color.font_size_orange));
		colors.add(getResources().getColor(R.color.font_size_red));
		colors.add(ColorTemplate.getHoloBlue());
		if (chartDataList != null && chartDataList.size() > 0) {
			ArrayList<String> xVals = new ArrayList<String>();
			// The x labels come from xValList as a whole, not from the series length, so every
			// series is drawn against the same label positions.
			for (int i = 0; i < xValList.size(); i++) {
				xVals.add(xValList.get(i) + "");
			}
			ArrayList<BarDataSet> dataSets = new ArrayList<BarDataSet>();
			for (int i = 0; i < chartDataList.size(); i++) {
				ArrayList<BarEntry> yVals = new ArrayList<BarEntry>();
				List<String> values = (List<String>) chartDataList.get(i).get("value");
				for (int j = 0; j < values.size(); j++) {
					// Each value becomes a bar at index j, matching the j-th x label.
					// Float.parseFloat throws on a non-numeric string, which aborts the whole
					// update.
					yVals.add(new BarEntry(Float.parseFloat(values.get(j)), j));
				}
				BarDataSet set = new BarDataSet(yVals, StringHelper.convertToString(chartDataList.get(i).get("name")));
				int[] textColor = { R.color.font_size_blue, R.color.font_size_green, R.color.font_size_red, R.color.font_size_orange, R.color.khaki,
						R.color.darksalmon, R.color.peru, R.color.mediumorchid, R.color.slateblue };
				int colorIndex = (int) (Math.random() * textColor.length);
				int textC = textColor[colorIndex];
				if(chartId.equals("03")){
					set.setColors(colors);
				}else{
					set.setColor(getResources().getColor(R.color.font_size_blue));
				}
				ValueFormatter valueFormatter = new ValueFormatter() {
					@Override
					public String getFormattedValue(float value) {
						// The "#" pattern prints no decimals and rounds half-even, so 12.6 shows
						// as "13" and 12.5 as "12".
						DecimalFormat df1 = new DecimalFormat("#");
						String str1 = df1.format(value);
						return str1;
					}
				};
				set.setValueFormatter(valueFormatter);
				set.setValueTextSize(12); // 设置Y轴数值大小
				set.setValueTextColor(getResources().getColor(R.color.font_size_blue)); //设置Y轴数值颜色
				
				dataSets.add(set);
			}

			BarData data = new BarData(xVals, dataSets);

			YAxis leftAxis = mChart.getAxisLeft();
			// With start at zero off, the left axis minimum can follow the smallest value instead
			// of always starting at 0.
			leftAxis.setStartAtZero(false);
			mChart.getAxisRight().setEnabled(false);
			
			mChart.setData(data);
			
			// Forces a redraw so the new data and zoom show at once.
			mChart.invalidate();
		} else {
			showToast("获取数据失败,请稍候再试");
		}
	}

	@Override
	public void onValueSelected(Entry e, int dataSetIndex, Highlight h) {
		// Selecting a bar only logs the entry and its series index; nothing on screen changes.
		Log.i("Activity", "Selected: " + e.toString() + ", dataSet: " + dataSetIndex);
	}

	@Override
	public void onNothingSelected() {
		Log.i("Activity", "Nothing selected.");
	}

}
