package com.bribetor.jzfp.analysis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bribetor.jzfp.AppTestBase;
import com.bribetor.jzfp.lxx.R;
import com.bribetor.jzfp.ui.MainActivity;
import com.bribetor.jzfp.ui.analysis.PkhChartActivity;
import com.bribetor.jzfp.ui.analysis.WgypPieChartActivity;
import com.bribetor.jzfp.ui.chart.BarChartActivity;
import com.bribetor.jzfp.ui.chart.LineChartActivity;
import com.bribetor.jzfp.utils.Cache;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowCanvas;

public class AnalysisTest extends AppTestBase {

	/** A21: the reason chart and its list count the county's households by main and by other reason. */
	@Test
	public void reasonChartCountsTheAreasHouseholds() {
		MainActivity main = analysisTab(login("county", "123456"));
		main.findViewById(R.id.fx_zpyy_layout).performClick();
		PkhChartActivity chart = open(main, PkhChartActivity.class);
		ViewGroup list = (ViewGroup) chart.findViewById(R.id.data_list_ll);
		waitFor(() -> list.getChildCount() > 0);
		StringBuilder rows = new StringBuilder();
		for (int i = 0; i < list.getChildCount(); i++) {
			rows.append(((TextView) list.getChildAt(i).findViewById(R.id.left_tv)).getText())
					.append(((TextView) list.getChildAt(i).findViewById(R.id.right_tv)).getText()).append(' ');
		}
		assertEquals("缺资金2户 缺技术0户 因病1户 缺劳力1户 因残1户 缺土地1户 因学1户 ", rows.toString());
		// each series draws its own bars: main reasons, then other reasons
		assertTrue(drawn(chart.findViewById(R.id.chart1)).contains("|2|0|1|1|1|1|1|0|1|1|0|0|0|0|缺资金|"));
		// an area with no households (马集镇) has no series: the screen says so
		Cache.USER_AREA_CODE.put("areaCode", "622921102000");
		main.findViewById(R.id.fx_zpyy_layout).performClick();
		open(main, PkhChartActivity.class);
		assertToast("获取数据失败,请稍候再试");
	}

	/** A22: the 五个一批 pie shows the county's poor households by route, and after the P/Y toggle its pre-poor ones. */
	@Test
	public void wgypPieTogglesPoorAndPrePoor() {
		MainActivity main = analysisTab(login("county", "123456"));
		main.findViewById(R.id.fx_wgyp_layout).performClick();
		WgypPieChartActivity chart = open(main, WgypPieChartActivity.class);
		TextView des = (TextView) chart.findViewById(R.id.text_des_tv);
		waitFor(() -> des.getText().length() > 0);
		assertEquals("目前临夏县贫困人口共有4户、18贫困人口，通过发展生产2户（10人），易地搬迁1户（6人），生态补偿0户（0人），"
				+ "发展教育0户（0人），社会保障1户（2人）。", des.getText().toString().trim());
		assertTrue(drawn(chart.findViewById(R.id.chart1)).contains("|50.00%|发展生产|25.00%|易地搬迁|"));
		chart.findViewById(R.id.pool_type_iv).performClick();
		waitFor(() -> des.getText().toString().contains("共有2户、7贫困人口"));
		assertTrue(des.getText().toString().contains("发展教育1户（4人），社会保障1户（3人）"));
		assertTrue(drawn(chart.findViewById(R.id.chart1)).contains("|0.00%|生态补偿|50.00%|发展教育|50.00%|社会保障|"));
	}

	/** A38: the old analysis pager's bar and line chart screens, opened as it opens them, draw their charts' figures. */
	@Test
	public void oldChartScreensDrawTheirFigures() {
		login("county", "123456");
		Intent intent = new Intent().putExtra("id", "1112").putExtra("chartId", "02");
		View bars = Robolectric.buildActivity(BarChartActivity.class, intent).setup().get().findViewById(R.id.chart1);
		intent = new Intent().putExtra("id", "1114").putExtra("chartId", "04");
		View lines = Robolectric.buildActivity(LineChartActivity.class, intent).setup().get().findViewById(R.id.chart1);
		waitFor(() -> drawn(bars).contains("单位") && drawn(lines).contains("年"));
		assertTrue(drawn(bars).startsWith("|贫困人口分布[单位：人]|"));
		assertTrue(drawn(bars).endsWith("|18|3|7|0|4|0|临夏县|康乐县|贫困|预脱贫|脱贫|"));
		assertTrue(drawn(lines).endsWith("|71.2|74.6|68.9|72.3|67.5|70.8|2015年|2016年|韩集镇|土桥镇|马集镇|"));
	}

	private MainActivity analysisTab(MainActivity main) {
		main.findViewById(R.id.btn_find).performClick();
		waitFor(() -> main.findViewById(R.id.fx_zpyy_layout) != null);
		return main;
	}

	/** The texts a chart draws, in order, each followed by "|". */
	private static String drawn(View chart) {
		Canvas canvas = new Canvas(Bitmap.createBitmap(chart.getWidth(), chart.getHeight(), Bitmap.Config.ARGB_8888));
		chart.draw(canvas);
		ShadowCanvas shadow = shadowOf(canvas);
		StringBuilder texts = new StringBuilder("|");
		for (int i = 0; i < shadow.getTextHistoryCount(); i++) {
			texts.append(shadow.getDrawnTextEvent(i).text).append('|');
		}
		return texts.toString();
	}
}
