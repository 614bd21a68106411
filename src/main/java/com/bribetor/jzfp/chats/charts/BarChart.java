/*
 * Draws grouped bars for BarData on a plain View and turns taps into selections. computeGeometry
 * derives the y range, the content rectangle and the group and bar widths from the current size,
 * zoom and data. onDraw and select both call it before barRect places any bar, so those shared
 * fields hold only after a fresh computeGeometry. A horizontal move past the touch slop scrolls
 * offsetX; a release without a drag hit-tests the bars. LineChart reuses all of this and replaces
 * only drawDataSet.
 */
package com.bribetor.jzfp.chats.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.bribetor.jzfp.chats.components.Legend;
import com.bribetor.jzfp.chats.components.XAxis;
import com.bribetor.jzfp.chats.components.YAxis;
import com.bribetor.jzfp.chats.data.BarData;
import com.bribetor.jzfp.chats.data.BarDataSet;
import com.bribetor.jzfp.chats.data.BarEntry;
import com.bribetor.jzfp.chats.listener.OnChartValueSelectedListener;
import com.bribetor.jzfp.chats.utils.Highlight;
import com.bribetor.jzfp.chats.utils.ValueFormatter;

import java.text.DecimalFormat;
import java.util.List;

/**
 * 柱状图：同一 x 序号的各组柱子并排，柱顶写数值，下方写 x 标签和图例，左侧写 y 轴刻度。
 * 横向放大后可以左右拖动；点中柱子时通知 OnChartValueSelectedListener。
 */
public class BarChart extends View {
	/**
	 * Number of y intervals, so labels and grid lines fall at six values from axisMin to axisMax.
	 */
	private static final int Y_LABEL_COUNT = 5;

	private final Legend legend = new Legend();
	private final XAxis xAxis = new XAxis();
	private final YAxis axisLeft = new YAxis();
	private final YAxis axisRight = new YAxis();
	/**
	 * Shared by every drawing step and by LineChart. Each step sets the colour, size, alignment
	 * and stroke it needs, so reordering steps can change what leftover settings they inherit.
	 */
	protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final DecimalFormat plainFormat = new DecimalFormat("0.##");
	/**
	 * Pixels per dp; every dp size below is multiplied by it.
	 */
	protected final float density;
	private final int touchSlop;
	private BarData data;
	private OnChartValueSelectedListener listener;
	private String description = "";
	private String noDataText = "";
	private boolean drawBarShadow;
	private boolean drawGridBackground;
	/**
	 * Horizontal zoom factor; at 1 the x slots exactly fill the content width. Only zoom changes
	 * it.
	 */
	private float zoomX = 1f;
	/**
	 * Pixels the content is scrolled left. computeGeometry clamps it to 0 .. content width ×
	 * (zoomX − 1), so at zoom 1 it becomes 0.
	 */
	private float offsetX;
	/**
	 * downX is where the gesture began and decides when a move becomes a drag; lastX is the
	 * previous move position, used for incremental scrolling.
	 */
	private float downX;
	private float lastX;
	private boolean dragging;
	// 由 computeGeometry 按当前大小和数据算出，绘制和点击都用它
	private final RectF content = new RectF();
	/**
	 * Scratch rectangle that barRect rewrites for each entry; it is valid only until the next
	 * barRect call.
	 */
	private final RectF bar = new RectF();
	/**
	 * The y range that yPixel maps onto the content height.
	 */
	private float axisMin;
	private float axisMax;
	/**
	 * Width of one x index slot, zoom included; barWidth is the width of one data set's bar inside
	 * it.
	 */
	private float groupWidth;
	private float barWidth;

	public BarChart(Context context, AttributeSet attrs) {
		super(context, attrs);
		density = getResources().getDisplayMetrics().density;
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	/**
	 * No redraw is requested here; new data shows on the next draw.
	 */
	public void setData(BarData data) {
		this.data = data;
	}

	public void setOnChartValueSelectedListener(OnChartValueSelectedListener listener) {
		this.listener = listener;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setNoDataText(String noDataText) {
		this.noDataText = noDataText;
	}

	/** 只能用 zoom() 横向放大，不能双指缩放 */
	public void setPinchZoom(boolean pinchZoom) {
	}

	public void setDrawBarShadow(boolean drawBarShadow) {
		this.drawBarShadow = drawBarShadow;
	}

	public void setDrawGridBackground(boolean drawGridBackground) {
		this.drawGridBackground = drawGridBackground;
	}

	public Legend getLegend() {
		return legend;
	}

	public XAxis getXAxis() {
		return xAxis;
	}

	public YAxis getAxisLeft() {
		return axisLeft;
	}

	public YAxis getAxisRight() {
		return axisRight;
	}

	/**
	 * 横向放大 scaleX 倍，每次调用在原来的倍数上相乘，以 x 为基点。纵向不缩放（调用方都传 1）。
	 */
	public void zoom(float scaleX, float scaleY, float x, float y) {
		zoomX *= scaleX;
		// Keeps the point under x fixed, with x measured from the content's left edge. With
		// offsetX 0, x 100 and scaleX 2, offsetX becomes 100, so content that sat at 100 px is
		// again at 100 px.
		offsetX = (offsetX + x) * scaleX - x;
		invalidate();
	}

	/**
	 * True when at least one data set has an entry. Data with only x labels or only empty sets
	 * counts as no data, and the chart shows noDataText.
	 */
	private boolean hasValues() {
		if (data == null) {
			return false;
		}
		for (BarDataSet set : data.getDataSets()) {
			if (!set.getYVals().isEmpty()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Without a formatter, values get at most two decimals, so 3.456 shows as "3.46" and 5.0 as
	 * "5".
	 */
	protected String format(ValueFormatter formatter, float value) {
		return formatter != null ? formatter.getFormattedValue(value) : plainFormat.format(value);
	}

	private void computeGeometry() {
		// min and max start from opposite extremes so the first entry sets both. maxIndex starts
		// at the last x label so every label gets a slot; an entry with a higher x index widens
		// the axis further.
		float min = Float.MAX_VALUE, max = -Float.MAX_VALUE;
		int maxIndex = data.getXVals().size() - 1;
		for (BarDataSet set : data.getDataSets()) {
			for (BarEntry e : set.getYVals()) {
				min = Math.min(min, e.getVal());
				max = Math.max(max, e.getVal());
				maxIndex = Math.max(maxIndex, e.getXIndex());
			}
		}
		// Starting at zero forces the range to include 0, so values from 30 to 80 become 0 .. 80.
		if (axisLeft.isStartAtZero()) {
			min = Math.min(0f, min);
			max = Math.max(0f, max);
		}
		// A flat range falls back to 1 so the space added above still has a size. For 0 .. 80 with
		// a spaceTop of 10, space is 8 and axisMax is 88.
		float range = max > min ? max - min : 1f;
		float space = range * axisLeft.getSpaceTop() / 100f;
		axisMax = max + space;
		// Extra space goes below only when the axis does not start at zero, so a zero baseline
		// stays on the bottom edge.
		axisMin = axisLeft.isStartAtZero() ? min : min - space;

		// Labels are measured at the 10 dp size onDraw uses for them, so the side margins fit the
		// widest label on either axis.
		paint.setTextSize(10 * density);
		float labelWidth = 0;
		for (int k = 0; k <= Y_LABEL_COUNT; k++) {
			float v = axisMin + (axisMax - axisMin) * k / Y_LABEL_COUNT;
			labelWidth = Math.max(labelWidth, paint.measureText(format(axisLeft.getValueFormatter(), v)));
			labelWidth = Math.max(labelWidth, paint.measureText(format(axisRight.getValueFormatter(), v)));
		}
		// An enabled axis reserves the widest label plus 8 dp; a disabled one keeps only a 4 dp
		// gap.
		float left = axisLeft.isEnabled() ? labelWidth + 8 * density : 4 * density;
		float right = axisRight.isEnabled() ? labelWidth + 8 * density : 4 * density;
		// The bottom margin holds the x labels and the legend line; the top 20 dp holds the
		// description.
		float bottom = (14 + legend.getTextSize() + 8) * density;
		content.set(left, 20 * density, getWidth() - right, getHeight() - bottom);

		// Clamped here so dragging past either end, or zooming out, stops at the edge of the data.
		offsetX = Math.max(0f, Math.min(offsetX, content.width() * (zoomX - 1)));
		// Every x index from 0 to maxIndex gets an equal slot; a 300 px content width at zoom 2
		// with 6 slots gives 100 px each.
		groupWidth = content.width() * zoomX / (maxIndex + 1);
		// Each slot holds one bar per data set plus groupSpace percent of a bar as padding. Two
		// sets with a groupSpace of 80 give 100 / 2.8 ≈ 35.7 px per bar.
		barWidth = groupWidth / (data.getDataSets().size() + data.getGroupSpace() / 100f);
	}

	protected float yPixel(float value) {
		// Linear mapping with axisMin at content.bottom and axisMax at content.top; values outside
		// the range land outside the content rectangle.
		return content.bottom - (value - axisMin) / (axisMax - axisMin) * content.height();
	}

	private void barRect(int dataSetIndex, BarEntry e) {
		// Half of the group padding goes on each side, and the sets sit side by side in data-set
		// order. With groupWidth 100, barWidth 35.7 and groupSpace 80, set 1 at index 2 starts at
		// 200 + 14.3 + 35.7 = 250 px past the content's left edge, before scrolling.
		float left = content.left - offsetX + e.getXIndex() * groupWidth
				+ barWidth * data.getGroupSpace() / 200f + dataSetIndex * barWidth;
		// The baseline is 0 clamped into the axis range. Negative bars hang down from it, and a
		// range that is all positive or all negative uses its nearest edge.
		float base = yPixel(Math.max(axisMin, Math.min(0f, axisMax)));
		float top = yPixel(e.getVal());
		// min and max put the edges in order, so the rectangle is valid for values above or below
		// the baseline.
		bar.set(left, Math.min(top, base), left + barWidth, Math.max(top, base));
	}

	/** 画第 s 组数据：每个值一根柱子，柱顶写数值。 */
	protected void drawDataSet(Canvas canvas, int s, BarDataSet set) {
		List<BarEntry> entries = set.getYVals();
		for (int k = 0; k < entries.size(); k++) {
			BarEntry e = entries.get(k);
			barRect(s, e);
			if (drawBarShadow) {
				// The shadow fills the bar's whole column over the content height, behind the bar.
				paint.setColor(0xFFDDDDDD);
				canvas.drawRect(bar.left, content.top, bar.right, content.bottom, paint);
			}
			// Colour is picked by the entry's position k in the set, not by its x index.
			paint.setColor(set.getColor(k));
			canvas.drawRect(bar, paint);
			paint.setColor(set.getValueTextColor());
			// The value sits 3 dp above the rectangle's top, which for a negative bar is the
			// baseline.
			canvas.drawText(format(set.getValueFormatter(), e.getVal()), bar.centerX(), bar.top - 3 * density, paint);
		}
	}

	/** x 序号那一组的中线位置 */
	protected float xPixel(int xIndex) {
		// Used for the x labels and by LineChart for its points, so both follow the same scroll
		// offset as the bars.
		return content.left - offsetX + (xIndex + 0.5f) * groupWidth;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		paint.setTextAlign(Paint.Align.RIGHT);
		paint.setTextSize(12 * density);
		paint.setColor(Color.DKGRAY);
		// The description is drawn before the data check, so it shows even when the chart has no
		// data.
		if (description != null) {
			canvas.drawText(description, getWidth() - 4 * density, 14 * density, paint);
		}
		if (!hasValues()) {
			paint.setTextAlign(Paint.Align.CENTER);
			canvas.drawText(noDataText, getWidth() / 2f, getHeight() / 2f, paint);
			return;
		}
		// Geometry is recomputed on every frame, so changes to size, zoom, drag and data take
		// effect on the next draw.
		computeGeometry();
		if (drawGridBackground) {
			paint.setColor(0xFFEEEEEE);
			canvas.drawRect(content, paint);
		}

		// y 轴刻度和网格线
		paint.setTextSize(10 * density);
		for (int k = 0; k <= Y_LABEL_COUNT; k++) {
			float v = axisMin + (axisMax - axisMin) * k / Y_LABEL_COUNT;
			float y = yPixel(v);
			if (axisLeft.isDrawGridLines()) {
				paint.setColor(Color.LTGRAY);
				canvas.drawLine(content.left, y, content.right, y, paint);
			}
			paint.setColor(Color.DKGRAY);
			if (axisLeft.isEnabled()) {
				paint.setTextAlign(Paint.Align.RIGHT);
				canvas.drawText(format(axisLeft.getValueFormatter(), v), content.left - 4 * density, y + 4 * density, paint);
			}
			if (axisRight.isEnabled()) {
				paint.setTextAlign(Paint.Align.LEFT);
				canvas.drawText(format(axisRight.getValueFormatter(), v), content.right + 4 * density, y + 4 * density, paint);
			}
		}
		// The axis line reuses the dark grey that the label step last set.
		canvas.drawLine(content.left, content.bottom, content.right, content.bottom, paint);

		// 柱子、柱顶数值和 x 标签只画在内容区的横向范围内
		canvas.save();
		// The clip keeps the full height, so value texts above the bars and x labels below the
		// content still draw, while anything scrolled sideways out of the content is hidden.
		canvas.clipRect(content.left, 0, content.right, getHeight());
		paint.setTextAlign(Paint.Align.CENTER);
		List<BarDataSet> sets = data.getDataSets();
		for (int s = 0; s < sets.size(); s++) {
			// Each data set sets its own value text size, in dp.
			paint.setTextSize(sets.get(s).getValueTextSize() * density);
			drawDataSet(canvas, s, sets.get(s));
		}
		paint.setTextSize(10 * density);
		paint.setColor(Color.DKGRAY);
		List<String> xVals = data.getXVals();
		int step = 1;
		if (xAxis.isAdjustXLabels()) {
			float widest = 0;
			for (String label : xVals) {
				widest = Math.max(widest, paint.measureText(label));
			}
			// Skips labels so each one shown has room. A widest label of 50 px plus 4 dp (8 px at
			// density 2) over 20 px slots gives a step of 3, so labels 0, 3, 6 and so on are
			// shown.
			step = Math.max(1, (int) Math.ceil((widest + 4 * density) / groupWidth));
		}
		for (int j = 0; j < xVals.size(); j += step) {
			// Each label is centred under its slot, 12 dp below the content.
			canvas.drawText(xVals.get(j), xPixel(j), content.bottom + 12 * density, paint);
		}
		canvas.restore();

		// 图例：每组一条色线加名称
		paint.setTextAlign(Paint.Align.LEFT);
		paint.setTextSize(legend.getTextSize() * density);
		paint.setStrokeWidth(3 * density);
		float x = 4 * density;
		// Legend entries run left to right on one baseline 6 dp above the bottom, with no
		// wrapping. Each is a 12 dp line in the set's first colour, then its label, then a 12 dp
		// gap.
		float y = getHeight() - 6 * density;
		for (BarDataSet set : sets) {
			paint.setColor(set.getColor(0));
			canvas.drawLine(x, y - legend.getTextSize() * density / 3, x + 12 * density,
					y - legend.getTextSize() * density / 3, paint);
			x += 16 * density;
			paint.setColor(legend.getTextColor());
			canvas.drawText(set.getLabel(), x, y, paint);
			x += paint.measureText(set.getLabel()) + 12 * density;
		}
		// Reset to hairline width so lines drawn on the next frame are thin again.
		paint.setStrokeWidth(0);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		// Each gesture starts as a possible tap; only a move farther than touchSlop from downX
		// turns it into a drag.
		case MotionEvent.ACTION_DOWN:
			downX = lastX = event.getX();
			dragging = false;
			break;
		case MotionEvent.ACTION_MOVE:
			if (Math.abs(event.getX() - downX) > touchSlop) {
				dragging = true;
			}
			if (dragging) {
				// Moving the finger left raises offsetX and brings later groups into view; the
				// value is clamped on the next computeGeometry.
				offsetX += lastX - event.getX();
				lastX = event.getX();
				invalidate();
			}
			break;
		case MotionEvent.ACTION_UP:
			// A release that ends a drag is not a tap, so nothing is selected.
			if (!dragging) {
				select(event.getX(), event.getY());
			}
			break;
		}
		// Consuming every event keeps the whole gesture with this view.
		return true;
	}

	private void select(float x, float y) {
		if (listener == null) {
			return;
		}
		if (hasValues()) {
			// Recomputed so hit testing uses the same rectangles a draw would use at the current
			// size and offset.
			computeGeometry();
			List<BarDataSet> sets = data.getDataSets();
			for (int s = 0; s < sets.size(); s++) {
				for (BarEntry e : sets.get(s).getYVals()) {
					barRect(s, e);
					// The x check ignores bars scrolled outside the content area, which the clip
					// hides.
					if (x >= content.left && x <= content.right && bar.contains(x, y)) {
						// The first hit in data-set order wins, and the index reported is that
						// data set's index.
						listener.onValueSelected(e, s, new Highlight());
						return;
					}
				}
			}
		}
		// Reached for a tap on empty space, and also when the chart has no data.
		listener.onNothingSelected();
	}
}
