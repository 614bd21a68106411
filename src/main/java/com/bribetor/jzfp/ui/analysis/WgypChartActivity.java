/*
 * Loads statistics for the cached user's area and shows them as a bar chart under a styled summary
 * paragraph. onCreate reloads cached user data if needed, then initView sets up the chart and
 * calls getChartData. getChartData fetches on a worker thread and posts a result code to
 * getBannerHandler. On the main thread, the handler passes the response to updateChart or shows a
 * failure message. The worker thread and the handler share the inherited resMap and progressDialog
 * fields, so the handler must read resMap only after the message arrives.
 */
package com.bribetor.jzfp.ui.analysis;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.ScaleXSpan;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.Window;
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
 * 五个一批统计柱形图
 */
public class WgypChartActivity extends BaseActivity implements
		OnChartValueSelectedListener {
	/**
	 * Created anew on the worker thread for every fetch.
	 */
	private SysClient sysClient;
	private BarChart mChart;
	private String id;
	private TextView textDesTV;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_wgyp_chart_bar);
		activity = this;
		// getChartData reads Cache.USER_AREA_CODE, so the cache has to be restored before initView
		// starts the request.
		if (Cache.USER_ID == null || Cache.USER_ID.equals("")) {
			loadCache();
		}
		initView();
	}

	private void initView() {
		initTopPanel(R.id.topPanel, "五个一批", 0, 2);
		textDesTV = (TextView) findViewById(R.id.text_des_tv);
		// 初始化图表
		mChart = (BarChart) findViewById(R.id.chart1);
		// Both selection callbacks only write to the log.
		mChart.setOnChartValueSelectedListener(this);
		// 设置无数据分析提示语
		mChart.setNoDataText("数据加载中~");
		mChart.setDescription("");
		mChart.setPinchZoom(false);
		mChart.setDrawBarShadow(false);
		mChart.setDrawGridBackground(false);
		Legend l = mChart.getLegend();
		if (l != null) {
			l.setForm(Legend.LegendForm.LINE);
			l.setTextSize(11f);
			l.setTextColor(Color.BLUE);
			l.setPosition(Legend.LegendPosition.BELOW_CHART_LEFT);

		}
		XAxis xl = mChart.getXAxis();
		xl.setAdjustXLabels(true);
		xl.setPosition(XAxis.XAxisPosition.BOTTOM);
		// 左侧Y轴
		YAxis leftAxis = mChart.getAxisLeft();
		leftAxis.setValueFormatter(new LargeValueFormatter());
		leftAxis.setDrawGridLines(false);
		// Leaves extra room above the tallest bar so the value labels drawn on top of bars have
		// space.
		leftAxis.setSpaceTop(25f);
		// 获取图表数据
		getChartData();
		// 隐藏右侧y轴
		YAxis rightAxis = mChart.getAxisRight();
		// Configuring the axis after starting the fetch is harmless, because the data arrives
		// later through the handler; updateChart disables this axis again.
		rightAxis.setEnabled(false);

	}

	/**
	 * 获取图表数据*
	 * */
	private void getChartData() {
		// Kept in the inherited progressDialog field so the handler's finally block can dismiss it
		// on every outcome.
		progressDialog = CustomProgressDialog.show(com.bribetor.jzfp.ui.analysis.WgypChartActivity.this,
				"", "数据加载中,请稍候...", true);
		new Thread() {
			public void run() {
				// The message is obtained from the handler, so sendMessage delivers it to the
				// handler's thread rather than this worker thread.
				Message msg = getBannerHandler.obtainMessage();
				try {
					sysClient = new SysClient();
					// The response is stored in the shared resMap field; the handler reads it only
					// after receiving the message.
					resMap = sysClient
							.getWgypChartData(
									StringHelper.convertToString(Cache.USER_AREA_CODE
											.get("areaCode")),
									"P");
					// what is 0 when the call returned without throwing and 1 on any exception. A
					// returned map can still hold an error code, which the handler checks.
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
	 * Constructed without a Looper while the activity is being built, so it runs on the main
	 * thread, where view updates are allowed.
	 */
	Handler getBannerHandler = new Handler() {
		public void handleMessage(Message msg) {
			try {
				switch (msg.what) {
				// When resCode is absent or not "000", there is no break, so control falls through
				// into the failure branch below.
				case 0:
					if (resMap != null
							&& resMap.get("resCode") != null
							&& resMap.get("resCode").equals("000")) {
						@SuppressWarnings("unchecked")
						Map<String, Object> dataMap = (Map<String, Object>) resMap
								.get("data");
						// Expects the keys unit, title, des, xValue and data inside the data map.
						// Any exception while building the view is caught below and only printed,
						// and the dialog is still dismissed.
						updateChart(StringHelper.convertToString(dataMap
								.get("unit")), StringHelper
								.convertToString(dataMap.get("title")),
								(Map<String, Object>) dataMap.get("des"),
								(Map<String, Object>) dataMap.get("xValue"),
								(List<Map<String, Object>>) dataMap.get("data"));
						break;
					}

				default:
					mChart.setNoDataText("获取数据失败,请稍候再试");
					mChart.invalidate();
					showToast("获取数据失败,请稍候再试");
					break;
				}
				super.handleMessage(msg);

			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// Runs for success, failure and exceptions alike, so the dialog never stays on
				// screen.
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
			}
		};
	};

	private void updateChart(String unit, String title,
			Map<String, Object> desMap, Map<String, Object> xValMap,
			List<Map<String, Object>> chartDataList) {
		// For example, title "A" with unit "%" becomes "A[单位：%]"; an empty unit leaves just the
		// title.
		if (!unit.equals("")) {
			mChart.setDescription(title + "[单位：" + unit + "]");
		} else {
			mChart.setDescription(title);
		}
		// Scale factor for the numbers inside the summary sentences, so they stand out from the
		// surrounding words.
		float zoomNum = 1.8f;
		int orangeColor = getResources().getColor(R.color.font_size_orange);
		int blueColor = getResources().getColor(R.color.common_blue);
		textDesTV.setTypeface(customFont);
		// The text view is appended to, never cleared, so every call to updateChart adds another
		// copy of the summary.
		textDesTV.append("    ");
		String valStr = "目前"
				+ StringHelper.convertToString(Cache.USER_AREA_CODE
						.get("areaName"));
		SpannableString topMsp = new SpannableString(valStr);
		// Offset 2 skips the two-character prefix "目前". Only the area name is enlarged, condensed
		// to 60% width, bolded and, by the later span, turned orange over the blue base colour.
		topMsp.setSpan(new RelativeSizeSpan(zoomNum), 2, valStr.length(),
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		topMsp.setSpan(new ScaleXSpan(0.6f), 2, valStr.length(),
				Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		topMsp.setSpan(new ForegroundColorSpan(blueColor), 0, valStr.length(),
				Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		topMsp.setSpan(new ForegroundColorSpan(orangeColor), 2,
				valStr.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		topMsp.setSpan(new StyleSpan(Typeface.BOLD), 2, valStr.length(),
				Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		textDesTV.append(topMsp);

		String pkrkStr = "贫困人口共有"
				+ StringHelper.convertToString(desMap.get("PKHS")) + "户、"
				+ StringHelper.convertToString(desMap.get("PKRS"))
				+ "贫困人口，";
		SpannableString pkrkMsp = new SpannableString(pkrkStr);
		// The prefix "贫困人口共有" is 6 characters, so the household count is at [6, 6+len). Then come
		// 2 characters of "户、", and the suffix "贫困人口，" takes 5. With PKHS "12" and PKRS "345", the
		// length is 18 and the spans are [6,8) and [10,13).
		pkrkMsp.setSpan(new RelativeSizeSpan(zoomNum), 2 + 4, StringHelper
				.convertToString(desMap.get("PKHS")).length() + 4 + 2,
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		pkrkMsp.setSpan(new RelativeSizeSpan(zoomNum),
				StringHelper.convertToString(desMap.get("PKHS")).length() + 4
						+ 2 + 2, pkrkStr.length() - 3 - 2,
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		// The whole sentence is blue first; the orange spans set after it cover only the two
		// numbers.
		pkrkMsp.setSpan(new ForegroundColorSpan(blueColor), 0,
				pkrkStr.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		pkrkMsp.setSpan(new ForegroundColorSpan(orangeColor), 2 + 4, StringHelper
				.convertToString(desMap.get("PKHS")).length() + 4 + 2,
				Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		pkrkMsp.setSpan(new ForegroundColorSpan(orangeColor),
				StringHelper.convertToString(desMap.get("PKHS")).length() + 4
						+ 2 + 2, pkrkStr.length() - 3 - 2,
				Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		
		
		textDesTV.append(pkrkMsp);

		String tgfzkStr = "通过发展生产"
				+ StringHelper.convertToString(desMap.get("SCJYHS")) + "户（"
				+ StringHelper.convertToString(desMap.get("SCJYRS"))
				+ "）人，";
		SpannableString tgfzkMsp = new SpannableString(tgfzkStr);
		// The same layout with a 6-character prefix and a 3-character suffix "）人，". With SCJYHS
		// "5" and SCJYRS "20", the string "通过发展生产5户（20）人，" has length 14, giving spans [6,7) and
		// [9,11).
		tgfzkMsp.setSpan(new RelativeSizeSpan(zoomNum), 2 + 4, StringHelper
				.convertToString(desMap.get("SCJYHS")).length() + 4 + 2,
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		tgfzkMsp.setSpan(new RelativeSizeSpan(zoomNum),
				StringHelper.convertToString(desMap.get("SCJYHS")).length() + 4
						+ 2 + 2, tgfzkStr.length() - 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		tgfzkMsp.setSpan(new ForegroundColorSpan(blueColor), 0,
				tgfzkStr.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		tgfzkMsp.setSpan(new ForegroundColorSpan(orangeColor), 2 + 4, StringHelper
				.convertToString(desMap.get("SCJYHS")).length() + 4 + 2,
				Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		tgfzkMsp.setSpan(new ForegroundColorSpan(orangeColor),
				StringHelper.convertToString(desMap.get("SCJYHS")).length() + 4
						+ 2 + 2, tgfzkStr.length() - 3, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		
		textDesTV.append(tgfzkMsp);

		String ydbqStr = "易地搬迁"
				+ StringHelper.convertToString(desMap.get("YMJYHS")) + "户（"
				+ StringHelper.convertToString(desMap.get("YMJYRS"))
				+ "）人，";
		SpannableString ydbqMsp = new SpannableString(ydbqStr);
		// "易地搬迁" is 4 characters, so the household count is at [4, len+4) and the person count at
		// [len+6, length-3).
		ydbqMsp.setSpan(new RelativeSizeSpan(zoomNum), 4, StringHelper
				.convertToString(desMap.get("YMJYHS")).length() + 2+2,
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		ydbqMsp.setSpan(new RelativeSizeSpan(zoomNum),
				StringHelper.convertToString(desMap.get("YMJYHS")).length() + 2
						+ 4, ydbqStr.length() - 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		ydbqMsp.setSpan(new ForegroundColorSpan(blueColor), 0,
				ydbqStr.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		ydbqMsp.setSpan(new ForegroundColorSpan(orangeColor), 4, StringHelper
				.convertToString(desMap.get("YMJYHS")).length() + 2+2,
				Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		ydbqMsp.setSpan(new ForegroundColorSpan(orangeColor),
				StringHelper.convertToString(desMap.get("YMJYHS")).length() + 2
						+ 4, ydbqStr.length() - 3, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		
		textDesTV.append(ydbqMsp);

		String stbcStr = "生态补偿"
				+ StringHelper.convertToString(desMap.get("STJYHS")) + "户（"
				+ StringHelper.convertToString(desMap.get("STJYRS"))
				+ "）人，";
		SpannableString stjyhsMsp = new SpannableString(stbcStr);
		// Same offsets as the previous sentence, since "生态补偿" is also 4 characters.
		stjyhsMsp.setSpan(new RelativeSizeSpan(zoomNum), 4, StringHelper
				.convertToString(desMap.get("STJYHS")).length() + 2 + 2,
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		stjyhsMsp.setSpan(new RelativeSizeSpan(zoomNum),
				StringHelper.convertToString(desMap.get("STJYHS")).length() + 2
						+ 4, stbcStr.length() - 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		stjyhsMsp.setSpan(new ForegroundColorSpan(blueColor), 0,
				stbcStr.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		stjyhsMsp.setSpan(new ForegroundColorSpan(orangeColor), 4, StringHelper
				.convertToString(desMap.get("STJYHS")).length() + 2 + 2,
				Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		stjyhsMsp.setSpan(new ForegroundColorSpan(orangeColor),
				StringHelper.convertToString(desMap.get("STJYHS")).length() + 2
						+ 4, stbcStr.length() - 3, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
	
		
		textDesTV.append(stjyhsMsp);

		String jyjyStr = "发展教育"
				+ StringHelper.convertToString(desMap.get("JYJYHS")) + "户（"
				+ StringHelper.convertToString(desMap.get("JYJYRS"))
				+ "）人，";
		SpannableString jyjyMsp = new SpannableString(jyjyStr);
		// Same 4-character prefix and 3-character suffix pattern as the sentences above.
		jyjyMsp.setSpan(new RelativeSizeSpan(zoomNum), 4, StringHelper
				.convertToString(desMap.get("JYJYHS")).length() + 2 + 2,
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		jyjyMsp.setSpan(new RelativeSizeSpan(zoomNum),
				StringHelper.convertToString(desMap.get("JYJYHS")).length() + 2
						+ 4, jyjyStr.length() - 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		jyjyMsp.setSpan(new ForegroundColorSpan(blueColor), 0,
				jyjyStr.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		jyjyMsp.setSpan(new ForegroundColorSpan(orangeColor), 4, StringHelper
				.convertToString(desMap.get("JYJYHS")).length() + 2 + 2,
				 Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		jyjyMsp.setSpan(new ForegroundColorSpan(orangeColor),
				StringHelper.convertToString(desMap.get("JYJYHS")).length() + 2
						+ 4, jyjyStr.length() - 3,  Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		textDesTV.append(jyjyMsp);

		String shbzStr = "社会保障"
				+ StringHelper.convertToString(desMap.get("YLJYHS")) + "户（"
				+ StringHelper.convertToString(desMap.get("YLJYRS"))
				+ "）人。";
		SpannableString shbzMsp = new SpannableString(shbzStr);
		// The closing "）人。" is still 3 characters, so length-3 again marks the end of the person
		// count.
		shbzMsp.setSpan(new RelativeSizeSpan(zoomNum), 4, StringHelper
				.convertToString(desMap.get("YLJYHS")).length() + 2 + 2,
				 Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		shbzMsp.setSpan(new RelativeSizeSpan(zoomNum),
				StringHelper.convertToString(desMap.get("YLJYHS")).length() + 2
						+ 4, shbzStr.length() - 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		shbzMsp.setSpan(new ForegroundColorSpan(blueColor), 0,
				shbzStr.length(),  Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		shbzMsp.setSpan(new ForegroundColorSpan(orangeColor), 4, StringHelper
				.convertToString(desMap.get("YLJYHS")).length() + 2 + 2,
				 Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		shbzMsp.setSpan(new ForegroundColorSpan(orangeColor),
				StringHelper.convertToString(desMap.get("YLJYHS")).length() + 2
						+ 4, shbzStr.length() - 3, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		textDesTV.append(shbzMsp);

		// Holds the bar labels; each entry of chartDataList carries its own "value" list of number
		// strings.
		List<String> xValList = (List<String>) xValMap.get("value");
		// 无数据时留空，由下方判断给出提示
		List<String> dataList = (chartDataList != null && chartDataList.size() > 0)
				? (List<String>) chartDataList.get(0).get("value") : null;

		ArrayList<Integer> colors = new ArrayList<Integer>();
		colors.add(getResources().getColor(R.color.common_blue));
		colors.add(getResources().getColor(R.color.font_size_green));
		colors.add(getResources().getColor(R.color.font_size_orange));
		colors.add(getResources().getColor(R.color.font_size_red));
		colors.add(ColorTemplate.getHoloBlue());

		// With no data list, only a toast is shown; the summary text has already been appended
		// above.
		if (chartDataList != null && chartDataList.size() > 0) {
			// 创建柱形图数据
			ArrayList<String> xVals = new ArrayList<String>();
			for (int i = 0; i < xValList.size(); i++) {
				xVals.add(xValList.get(i) + "");
			}
			ArrayList<BarDataSet> dataSets = new ArrayList<BarDataSet>();
			for (int i = 0; i < chartDataList.size(); i++) {
				ArrayList<BarEntry> yVals = new ArrayList<BarEntry>();
				List<String> values = (List<String>) chartDataList.get(i).get("value");
				for (int j = 0; j < values.size(); j++) {
					// The x index is the position j, so value j sits under label j of xVals. A
					// non-numeric string throws NumberFormatException, which the handler's catch
					// absorbs.
					yVals.add(new BarEntry(Float.parseFloat(values.get(j)), j));
				}
				// Each map in chartDataList becomes one data set, and its "name" becomes the
				// legend label.
				BarDataSet set = new BarDataSet(yVals, StringHelper
						.convertToString(chartDataList.get(i).get("name")));
				int[] colorArray = { R.color.font_size_grag,
						R.color.font_size_blue, R.color.font_size_green,
						R.color.font_size_red, R.color.font_size_orange,
						R.color.khaki, R.color.darksalmon, R.color.peru,
						R.color.mediumorchid, R.color.slateblue };
				// Every data set gets the same colour and text colour.
				set.setColor(getResources().getColor(R.color.font_size_blue));
				set.setValueTextSize(12f);
				// The "%" pattern multiplies by 100, so the values are expected as fractions; for
				// example, 0.256 is shown as "25.60%".
				ValueFormatter valueFormatter = new ValueFormatter() {
					@Override
					public String getFormattedValue(float value) {
						// 显示为百分比
						DecimalFormat df1 = new DecimalFormat("##.00%");
						return df1.format(value);
					}
				};
				set.setValueFormatter(valueFormatter);
				set.setValueTextColor(getResources().getColor(
						R.color.font_size_blue));
				dataSets.add(set);
			}
			// 创建BarData对象
			BarData data = new BarData(xVals, dataSets);

			YAxis leftAxis = mChart.getAxisLeft();

			// Lets the axis minimum follow the data instead of being fixed at zero.
			leftAxis.setStartAtZero(false);
			mChart.getAxisRight().setEnabled(false);
			// 为图表设置数据
			mChart.setData(data);

			// Forces a redraw so the new data replaces the no-data text.
			mChart.invalidate();
		} else {
			showToast("获取数据失败,请稍候再试");
		}

	}

	@Override
	public void onValueSelected(Entry e, int dataSetIndex, Highlight h) {
		// Selection has no effect beyond this log line.
		Log.i("Activity", "Selected: " + e.toString() + ", dataSet: "
				+ dataSetIndex);
	}

	@Override
	public void onNothingSelected() {
		Log.i("Activity", "Nothing selected.");
	}
}
