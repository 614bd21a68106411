/*
 * Shows a pie chart and a styled summary paragraph for the user's area, with data fetched through
 * SysClient on a background thread. onCreate reads the intent extras and calls initView, which
 * sets up the chart and the pool-type toggle and starts the first fetch. Each toggle tap flips
 * poolTypeVal between "P" and "Y" and fetches again. getChartData stores the reply in resMap and
 * posts a message to getBannerHandler, which unpacks the reply on the main thread and hands its
 * parts to updateChart. updateChart rebuilds the summary text from the "des" counts and replaces
 * the chart data with the first series.
 */
package com.bribetor.jzfp.ui.analysis;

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
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.bribetor.jzfp.chats.charts.PieChart;
import com.bribetor.jzfp.chats.data.Entry;
import com.bribetor.jzfp.chats.data.PieData;
import com.bribetor.jzfp.chats.data.PieDataSet;
import com.bribetor.jzfp.chats.listener.OnChartValueSelectedListener;
import com.bribetor.jzfp.chats.utils.Highlight;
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

public class WgypPieChartActivity extends BaseActivity implements OnChartValueSelectedListener {

	private PieChart mChart;
	private SysClient sysClient;
	/**
	 * Read by the worker thread when the request is made, so each fetch sends the value set by the
	 * most recent tap.
	 */
	private String poolTypeVal="P";// "P" or "Y", switched by pooltypeIV
	private TextView textDesTV;
	private ImageView pooltypeIV;
	private String id,chartId="01";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_wgyp_chart_pie);
		// getStringExtra returns null when the intent has no "id" extra.
		id = getIntent().getStringExtra("id");
		activity = this;
		// chartId keeps its default "01" unless the intent carries a non-null "chartId" extra.
		if(getIntent().getStringExtra("chartId")!=null){
			chartId = getIntent().getStringExtra("chartId");
		}

		// Must run after setContentView, because initView looks up views in that layout.
		initView();
	}

	private void initView(){
		super.initTopPanel(R.id.topPanel, "\u4e94\u4e2a\u4e00\u6279", 0, 2);

		textDesTV = (TextView) findViewById(R.id.text_des_tv);

		pooltypeIV = (ImageView) findViewById(R.id.pool_type_iv);
		// The first icon matches the default poolTypeVal of "P".
		if(poolTypeVal!=null&&poolTypeVal.equals("P")){
			pooltypeIV.setImageResource(R.drawable.fpcx_poor_icon);
		}else{
			pooltypeIV.setImageResource(R.drawable.fpcx_prepoor_icon);
		}
		pooltypeIV.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Any value other than "P", including null, switches to "P"; only "P" switches to
				// "Y".
				if(poolTypeVal!=null&&poolTypeVal.equals("P")){
					poolTypeVal = "Y";
					pooltypeIV.setImageResource(R.drawable.fpcx_prepoor_icon);
				}else{
					poolTypeVal = "P";
					pooltypeIV.setImageResource(R.drawable.fpcx_poor_icon);
				}
				// The chart keeps its old data until the new reply is handled.
				getChartData();
			}
		});

		mChart = (PieChart) findViewById(R.id.chart1);
		// Values are drawn as given, so the formatter set in updateChart receives the raw numbers.
		mChart.setUsePercentValues(false);
		// This loading text shows until data is set; handler case 1 replaces it with the failure
		// text.
		mChart.setNoDataText("\u6570\u636e\u52a0\u8f7d\u4e2d~");

		mChart.setHoleColorTransparent(true);
		mChart.setHoleRadius(0f);
		mChart.setHoleColor(getResources().getColor(R.color.font_size_blue));

		// Left blank here; updateChart sets the title once data arrives.
		mChart.setDescription("");

		mChart.setDrawCenterText(true);

		mChart.setDrawHoleEnabled(true);

		mChart.setRotationAngle(0);


		mChart.setRotationEnabled(true);

		// The two callbacks below only write to the log, so selecting a slice changes nothing
		// else.
		mChart.setOnChartValueSelectedListener(this);

		mChart.setCenterText("\u81f4\u8d2b\u539f\u56e0");
		mChart.setCenterTextSize(18f);

		// getChartData returns at once, and its message is handled only after this main-thread
		// work finishes, so the animation starts before any data is set.
		getChartData();
		mChart.animateXY(1500, 1500);

	}

	@Override
	public void onValueSelected(Entry e, int i, Highlight highlight) {
		if (e != null)
			Log.i("VAL SELECTED",
					"Value: " + e.getVal() + ", xIndex: " + e.getXIndex()
							+ ", DataSet index: " + i);
	}

	@Override
	public void onNothingSelected() {
		Log.i("PieChart", "nothing selected");
	}

	/**
	 * Shows a progress dialog, then runs the request on a new thread and always posts exactly one
	 * message to getBannerHandler: what 0 after a reply, or what 1 if the call threw.
	 */
	private void getChartData(){
		// Kept in progressDialog so that the handler's finally block can dismiss it.
		progressDialog = CustomProgressDialog.show(this, "",
				"\u6570\u636e\u52a0\u8f7d\u4e2d,\u8bf7\u7a0d\u5019...", true);
		new Thread() {
			public void run() {
				Message msg = getBannerHandler.obtainMessage();
				try {
					sysClient = new SysClient();
					// The area code comes from Cache.USER_AREA_CODE under "areaCode". The raw
					// reply map goes into resMap, which the handler reads later on the main
					// thread.
					resMap = sysClient.getWgypChartData(StringHelper.convertToString(Cache.USER_AREA_CODE.get("areaCode")),poolTypeVal);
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
	 * Created during activity construction, so handleMessage runs on the main thread, where the
	 * chart and text views may be changed.
	 */
	Handler getBannerHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				switch (msg.what) {
					case 0:
						// A reply whose resCode is not "000" draws nothing and shows no toast, but
						// the dialog is still dismissed in finally.
						if (resMap != null
								&& resMap.get("resCode") != null
								&& resMap.get("resCode").equals("000")) {
							// These unchecked casts assume "data" holds "unit", "title", a "des"
							// map, an "xValue" map and a "data" list. A different shape throws,
							// and the catch below logs it.
							Map<String, Object> dataMap = (Map<String, Object>) resMap.get("data");
							updateChart(StringHelper.convertToString(dataMap.get("unit")),
									StringHelper.convertToString(dataMap.get("title")),
									(Map<String, Object>) dataMap.get("des"),
									(Map<String, Object>) dataMap.get("xValue"),
									(List<Map<String, Object>>) dataMap.get("data"));
						}
						break;
					case 1:
						showToast("\u83b7\u53d6\u6570\u636e\u5931\u8d25,\u8bf7\u7a0d\u5019\u518d\u8bd5");
						mChart.setNoDataText("\u83b7\u53d6\u6570\u636e\u5931\u8d25,\u8bf7\u7a0d\u5019\u518d\u8bd5");
						mChart.invalidate();
						break;
				}
				super.handleMessage(msg);
			}catch (Exception e) {
				e.printStackTrace();
			} finally {
				// The dialog is dismissed after both success and failure. A what of 1 shows a toast,
				// and an empty chart shows the error text instead of the loading text.
				if (progressDialog != null)
					progressDialog.dismiss();
			}
		}
	};

	/**
	 * Rebuilds the description, the summary TextView and the pie data from one reply. The desMap
	 * keys must be present for the offset arithmetic below to line up.
	 */
	private void updateChart(String unit,String chartDes,Map<String,Object> desMap,Map<String,Object> xValMap,List<Map<String, Object>> chartDataList){
		// With chartDes "Count" and unit "people", the description becomes "Count[people]".
		if(unit!=null&&!unit.equals("")){
			mChart.setDescription(chartDes+"["+unit+"]");
		}else{
			mChart.setDescription(chartDes);
		}

		float zoomNum = 1.8f;
		int orangeColor = getResources().getColor(R.color.font_size_orange);
		int blueColor = getResources().getColor(R.color.common_blue);
		// Cleared first, so that repeated fetches after toggling do not append a second paragraph.
		textDesTV.setText("");
		textDesTV.setTypeface(customFont);
		textDesTV.append("    ");
		String valStr = "\u76ee\u524d"+StringHelper.convertToString(Cache.USER_AREA_CODE.get("areaName"));
		SpannableString topMsp = new SpannableString(valStr);
		// The prefix is two characters long, so offsets 2 to the end cover the area name: it is
		// enlarged, narrowed, bold and orange, while the prefix stays blue.
		topMsp.setSpan(new RelativeSizeSpan(zoomNum), 2, valStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		topMsp.setSpan(new ScaleXSpan(0.6f), 2, valStr.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		topMsp.setSpan(new ForegroundColorSpan(blueColor), 0, valStr.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
		topMsp.setSpan(new ForegroundColorSpan(orangeColor), 2, valStr.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
		topMsp.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 2, valStr.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		textDesTV.append(topMsp);

		// Layout: 6-char prefix, PKHS, 2-char separator, PKRS, 5-char suffix. With PKHS "120" and
		// PKRS "450" the string has length 19. The first number spans 6..9 and the second spans
		// 11..14, which is 120's length+6+2 up to length-5.
		String pkrkStr = "\u8d2b\u56f0\u4eba\u53e3\u5171\u6709"+StringHelper.convertToString(desMap.get("PKHS"))+"\u6237\u3001"+StringHelper.convertToString(desMap.get("PKRS"))+"\u8d2b\u56f0\u4eba\u53e3\uff0c";
		SpannableString pkrkMsp = new SpannableString(pkrkStr);
		pkrkMsp.setSpan(new RelativeSizeSpan(zoomNum), 6, StringHelper.convertToString(desMap.get("PKHS")).length()+6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		pkrkMsp.setSpan(new RelativeSizeSpan(zoomNum), StringHelper.convertToString(desMap.get("PKHS")).length()+6+2, pkrkStr.length()-5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		pkrkMsp.setSpan(new ForegroundColorSpan(blueColor), 0, pkrkStr.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
		pkrkMsp.setSpan(new ForegroundColorSpan(orangeColor), 6, StringHelper.convertToString(desMap.get("PKHS")).length()+6, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
		pkrkMsp.setSpan(new ForegroundColorSpan(orangeColor), StringHelper.convertToString(desMap.get("PKHS")).length()+6+2, pkrkStr.length()-5, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
		textDesTV.append(pkrkMsp);

		// Same pattern with a 6-char prefix and a 3-char suffix, so the second number ends at
		// length-3.
		String tgfzkStr = "\u901a\u8fc7\u53d1\u5c55\u751f\u4ea7"+StringHelper.convertToString(desMap.get("SCJYHS"))+"\u6237\uff08"+StringHelper.convertToString(desMap.get("SCJYRS"))+"\u4eba\uff09\uff0c";
		SpannableString tgfzkMsp = new SpannableString(tgfzkStr);
		tgfzkMsp.setSpan(new RelativeSizeSpan(zoomNum), 6, StringHelper.convertToString(desMap.get("SCJYHS")).length()+6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		tgfzkMsp.setSpan(new RelativeSizeSpan(zoomNum), StringHelper.convertToString(desMap.get("SCJYHS")).length()+6+2, tgfzkStr.length()-3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		tgfzkMsp.setSpan(new ForegroundColorSpan(blueColor), 0, tgfzkStr.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
		tgfzkMsp.setSpan(new ForegroundColorSpan(orangeColor), 6, StringHelper.convertToString(desMap.get("SCJYHS")).length()+6, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
		tgfzkMsp.setSpan(new ForegroundColorSpan(orangeColor), StringHelper.convertToString(desMap.get("SCJYHS")).length()+6+2, tgfzkStr.length()-3, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
		textDesTV.append(tgfzkMsp);

		// The remaining sentences use a 4-char prefix, a 2-char middle and a 3-char suffix, so the
		// spans are 4..HS+4 and HS+6..length-3.
		String ydbqStr = "\u6613\u5730\u642c\u8fc1"+StringHelper.convertToString(desMap.get("YMJYHS"))+"\u6237\uff08"+StringHelper.convertToString(desMap.get("YMJYRS"))+"\u4eba\uff09\uff0c";
		SpannableString ydbqMsp = new SpannableString(ydbqStr);
		ydbqMsp.setSpan(new RelativeSizeSpan(zoomNum), 4, StringHelper.convertToString(desMap.get("YMJYHS")).length()+4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		ydbqMsp.setSpan(new RelativeSizeSpan(zoomNum), StringHelper.convertToString(desMap.get("YMJYHS")).length()+4+2, ydbqStr.length()-3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		ydbqMsp.setSpan(new ForegroundColorSpan(blueColor), 0, ydbqStr.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
		ydbqMsp.setSpan(new ForegroundColorSpan(orangeColor), 4, StringHelper.convertToString(desMap.get("YMJYHS")).length()+4, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
		ydbqMsp.setSpan(new ForegroundColorSpan(orangeColor), StringHelper.convertToString(desMap.get("YMJYHS")).length()+4+2, ydbqStr.length()-3, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
		textDesTV.append(ydbqMsp);

		String stbcStr = "\u751f\u6001\u8865\u507f"+StringHelper.convertToString(desMap.get("STJYHS"))+"\u6237\uff08"+StringHelper.convertToString(desMap.get("STJYRS"))+"\u4eba\uff09\uff0c";
		SpannableString stjyhsMsp = new SpannableString(stbcStr);
		stjyhsMsp.setSpan(new RelativeSizeSpan(zoomNum), 4, StringHelper.convertToString(desMap.get("STJYHS")).length()+4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		stjyhsMsp.setSpan(new RelativeSizeSpan(zoomNum), StringHelper.convertToString(desMap.get("STJYHS")).length()+4+2, stbcStr.length()-3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		stjyhsMsp.setSpan(new ForegroundColorSpan(blueColor), 0, stbcStr.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
		stjyhsMsp.setSpan(new ForegroundColorSpan(orangeColor), 4, StringHelper.convertToString(desMap.get("STJYHS")).length()+4, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
		stjyhsMsp.setSpan(new ForegroundColorSpan(orangeColor), StringHelper.convertToString(desMap.get("STJYHS")).length()+4+2, stbcStr.length()-3, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
		textDesTV.append(stjyhsMsp);

		String jyjyStr = "\u53d1\u5c55\u6559\u80b2"+StringHelper.convertToString(desMap.get("JYJYHS"))+"\u6237\uff08"+StringHelper.convertToString(desMap.get("JYJYRS"))+"\u4eba\uff09\uff0c";
		SpannableString jyjyMsp = new SpannableString(jyjyStr);
		jyjyMsp.setSpan(new RelativeSizeSpan(zoomNum), 4, StringHelper.convertToString(desMap.get("JYJYHS")).length()+4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		jyjyMsp.setSpan(new RelativeSizeSpan(zoomNum), StringHelper.convertToString(desMap.get("JYJYHS")).length()+4+2, jyjyStr.length()-3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		jyjyMsp.setSpan(new ForegroundColorSpan(blueColor), 0, jyjyStr.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
		jyjyMsp.setSpan(new ForegroundColorSpan(orangeColor), 4, StringHelper.convertToString(desMap.get("JYJYHS")).length()+4, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
		jyjyMsp.setSpan(new ForegroundColorSpan(orangeColor), StringHelper.convertToString(desMap.get("JYJYHS")).length()+4+2, jyjyStr.length()-3, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
		textDesTV.append(jyjyMsp);

		// The last sentence has a different closing character but the same 3-char suffix length,
		// so its offsets match the three sentences above.
		String shbzStr = "\u793e\u4f1a\u4fdd\u969c"+StringHelper.convertToString(desMap.get("YLJYHS"))+"\u6237\uff08"+StringHelper.convertToString(desMap.get("YLJYRS"))+"\u4eba\uff09\u3002";
		SpannableString shbzMsp = new SpannableString(shbzStr);
		shbzMsp.setSpan(new RelativeSizeSpan(zoomNum), 4, StringHelper.convertToString(desMap.get("YLJYHS")).length()+4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		shbzMsp.setSpan(new RelativeSizeSpan(zoomNum), StringHelper.convertToString(desMap.get("YLJYHS")).length()+4+2, shbzStr.length()-3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		shbzMsp.setSpan(new ForegroundColorSpan(blueColor), 0, shbzStr.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
		shbzMsp.setSpan(new ForegroundColorSpan(orangeColor), 4, StringHelper.convertToString(desMap.get("YLJYHS")).length()+4, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
		shbzMsp.setSpan(new ForegroundColorSpan(orangeColor), StringHelper.convertToString(desMap.get("YLJYHS")).length()+4+2, shbzStr.length()-3, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
		textDesTV.append(shbzMsp);

		// Nine ARGB color ints, handed to the data set in this order.
		ArrayList<Integer> colors = new ArrayList<Integer>();
		colors.add(-8551965);
		colors.add(-548005);
		colors.add(-7279491);
		colors.add(-12303543);
		colors.add(-8604180);
		colors.add(-7518636);
		colors.add(-8354072);
		colors.add(-1715371);
		colors.add(-893823);

		// On a null or empty list a toast is shown and the chart keeps whatever data it had
		// before.
		if(chartDataList!=null&&chartDataList.size()>0){
			ArrayList<String> xVals = new ArrayList<String>();

			// Slice labels come from xValMap's "value" list, each turned into a String.
			List<String> xValList = (List<String>) xValMap.get("value");
			for (int i = 0; i < xValList.size(); i++) {
				xVals.add((xValList.get(i)) + "");
			}

			ArrayList<Entry> yVals = new ArrayList<Entry>();
			// Only the first series is used. Its "value" strings are parsed to floats, and entry i
			// pairs with label i, so both lists must be the same length and in the same order.
			List<String> dataList = (List<String>) chartDataList.get(0).get("value");
			for (int i = 0; i < dataList.size(); i++) {
				yVals.add(new Entry(Float.parseFloat(dataList.get(i)), i));
			}

			// The data set's label comes from the series' "name".
			PieDataSet set = new PieDataSet(yVals, StringHelper.convertToString(chartDataList.get(0).get("name")));

			int[] is = new int[] {
					R.color.font_size_grag, R.color.font_size_blue,
					R.color.font_size_green, R.color.font_size_red,
					R.color.font_size_orange
			};
			set.setColors(colors);
			set.setValueTextSize(14f);
			// DecimalFormat's % pattern multiplies by 100, so 0.1234 is shown as "12.34%".
			ValueFormatter valueFormatter = new ValueFormatter() {
				@Override
				public String getFormattedValue(float value) {
					DecimalFormat df1 = new DecimalFormat("#0.00%");
					return df1.format(value);
				}
			};
			set.setValueFormatter(valueFormatter);
			set.setValueTextColor(getResources().getColor(R.color.white));
			// Combines labels and slices. invalidate redraws the chart with the new data.
			PieData data = new PieData(xVals, set);
			mChart.setData(data);
			mChart.invalidate();
		}else{
			showToast("\u83b7\u53d6\u6570\u636e\u5931\u8d25,\u8bf7\u7a0d\u5019\u518d\u8bd5");
		}
	}
}
