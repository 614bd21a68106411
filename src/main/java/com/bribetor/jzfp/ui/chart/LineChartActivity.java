/*
 * Reuses the bar chart screen with a line layout and a default chart id.
 */
package com.bribetor.jzfp.ui.chart;

import android.os.Bundle;

import com.bribetor.jzfp.lxx.R;

/**
 * 折线图页：与 BarChartActivity 相同，按 chartId（缺省 "04"）取 SysClient.getChartData 的数据，只是每组数据画成一条折线。
 */
public class LineChartActivity extends BarChartActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Written into the intent before super.onCreate, so the extra is already there during the
		// superclass's creation. A chartId passed by the caller is kept.
		if (getIntent().getStringExtra("chartId") == null) {
			getIntent().putExtra("chartId", "04");
		}
		super.onCreate(savedInstanceState);
	}

	/** BarChartActivity 的版面换成 chart1 为 LineChart 的 activity_chart_line */
	@Override
	public void setContentView(int layoutResID) {
		// Ignores the layout id it receives; every call gets the line layout.
		super.setContentView(R.layout.activity_chart_line);
	}
}
