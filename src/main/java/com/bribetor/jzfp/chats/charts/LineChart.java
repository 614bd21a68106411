/*
 * Takes all geometry, axes, labels, legend and touch handling from BarChart and overrides only
 * drawDataSet, so each set becomes a polyline through the centres of its entries' x slots.
 */
package com.bribetor.jzfp.chats.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import com.bribetor.jzfp.chats.data.BarDataSet;
import com.bribetor.jzfp.chats.data.BarEntry;

import java.util.List;

/**
 * 折线图：数据、坐标轴、标签和图例与柱状图相同，每组数据画成一条折线，各点上方写数值。
 */
public class LineChart extends BarChart {

	public LineChart(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void drawDataSet(Canvas canvas, int s, BarDataSet set) {
		List<BarEntry> entries = set.getYVals();
		paint.setStrokeWidth(2 * density);
		for (int k = 0; k < entries.size(); k++) {
			BarEntry e = entries.get(k);
			float x = xPixel(e.getXIndex());
			float y = yPixel(e.getVal());
			paint.setColor(set.getColor(k));
			if (k > 0) {
				// Segments join consecutive entries in list order, and each segment takes the
				// colour of its later point.
				canvas.drawLine(xPixel(entries.get(k - 1).getXIndex()), yPixel(entries.get(k - 1).getVal()), x, y, paint);
			}
			canvas.drawCircle(x, y, 3 * density, paint);
			paint.setColor(set.getValueTextColor());
			canvas.drawText(format(set.getValueFormatter(), e.getVal()), x, y - 6 * density, paint);
		}
		// Reset so lines drawn later, including the next frame's grid, use the hairline width
		// again.
		paint.setStrokeWidth(0);
	}
}
