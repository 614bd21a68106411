/*
 * Draws one PieDataSet as a ring of arcs on a plain View, with value and label text at the middle
 * of each slice and optional centre text. Slice angles are each value's share of the sum, starting
 * at rotationAngle and running clockwise. animateXY scales the angles and the radius by
 * elapsed-time phases, and onDraw keeps invalidating until both reach 1. computeOval derives the
 * circle from the current size for both drawing and tap hit testing, so taps are matched against
 * the full, unanimated slices.
 */
package com.bribetor.jzfp.chats.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.bribetor.jzfp.chats.data.Entry;
import com.bribetor.jzfp.chats.data.PieData;
import com.bribetor.jzfp.chats.data.PieDataSet;
import com.bribetor.jzfp.chats.listener.OnChartValueSelectedListener;
import com.bribetor.jzfp.chats.utils.Highlight;
import com.bribetor.jzfp.chats.utils.ValueFormatter;

import java.text.DecimalFormat;
import java.util.List;

/**
 * 饼图：每个值一块扇形，扇形上写数值和标签，可留中间的圆孔并在中心写字。
 * 点中扇形时通知 OnChartValueSelectedListener。
 */
public class PieChart extends View {
	/**
	 * Shared by all drawing steps; onDraw sets the style, stroke, alignment and size each time it
	 * needs them.
	 */
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final DecimalFormat plainFormat = new DecimalFormat("0.##");
	/**
	 * Outer circle of the pie, rewritten by computeOval.
	 */
	private final RectF oval = new RectF();
	/**
	 * Circle through the middle of the ring; arcs are stroked on it so that a single stroke covers
	 * the ring from the hole edge to the outer edge.
	 */
	private final RectF ring = new RectF();
	private final float density;
	private PieData data;
	private OnChartValueSelectedListener listener;
	private String description = "";
	private String noDataText = "";
	private String centerText;
	/** 单位 dp */
	private float centerTextSize = 12f;
	private boolean drawCenterText = true;
	private boolean usePercentValues;
	private boolean drawHoleEnabled = true;
	private boolean holeColorTransparent;
	/** 圆孔半径，占饼半径的百分比 */
	private float holeRadius = 40f;
	private int holeColor = Color.WHITE;
	/** 第一块扇形的起始角度，顺时针 */
	private float rotationAngle;
	/**
	 * Uptime when animateXY was last called; it is not read while both durations are 0 or less.
	 */
	private long animStart;
	private int animDurationX;
	private int animDurationY;

	public PieChart(Context context, AttributeSet attrs) {
		super(context, attrs);
		density = getResources().getDisplayMetrics().density;
	}

	public void setData(PieData data) {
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

	public void setCenterText(String centerText) {
		this.centerText = centerText;
	}

	public void setCenterTextSize(float centerTextSize) {
		this.centerTextSize = centerTextSize;
	}

	public void setDrawCenterText(boolean drawCenterText) {
		this.drawCenterText = drawCenterText;
	}

	/** 为 true 时扇形上写各值占总数的百分数，而不是值本身 */
	public void setUsePercentValues(boolean usePercentValues) {
		this.usePercentValues = usePercentValues;
	}

	public void setDrawHoleEnabled(boolean drawHoleEnabled) {
		this.drawHoleEnabled = drawHoleEnabled;
	}

	/** 为 true 时圆孔不填色，露出图表后面的背景 */
	public void setHoleColorTransparent(boolean holeColorTransparent) {
		this.holeColorTransparent = holeColorTransparent;
	}

	public void setHoleRadius(float holeRadius) {
		this.holeRadius = holeRadius;
	}

	public void setHoleColor(int holeColor) {
		this.holeColor = holeColor;
	}

	public void setRotationAngle(float rotationAngle) {
		this.rotationAngle = rotationAngle;
	}

	/** 饼图不能用手转动 */
	public void setRotationEnabled(boolean rotationEnabled) {
	}

	/** 从现在起，扇形角度在 durationX 毫秒内、半径在 durationY 毫秒内由零长到全值 */
	public void animateXY(int durationX, int durationY) {
		animStart = SystemClock.uptimeMillis();
		animDurationX = durationX;
		animDurationY = durationY;
		invalidate();
	}

	private float phase(int duration) {
		// A duration of 0 or less means no animation. Otherwise the phase is the elapsed fraction
		// capped at 1, so 300 ms into 1000 ms gives 0.3.
		if (duration <= 0) {
			return 1f;
		}
		return Math.min(1f, (SystemClock.uptimeMillis() - animStart) / (float) duration);
	}

	/**
	 * Only the single data set is checked; with no entries the chart shows noDataText.
	 */
	private boolean hasValues() {
		return data != null && !data.getDataSet().getYVals().isEmpty();
	}

	/**
	 * Plain sum of all values; slice sweeps and percentages divide by it.
	 */
	private float total() {
		float total = 0;
		for (Entry e : data.getDataSet().getYVals()) {
			total += e.getVal();
		}
		return total;
	}

	private void computeOval() {
		// The top 20 dp is left for the description. The circle fills the smaller of the width and
		// the remaining height, less 4 dp, centred in the remaining area. A 400 × 300 px view at
		// density 1 gives r = 280 / 2 − 4 = 136.
		float top = 20 * density;
		float r = Math.min(getWidth(), getHeight() - top) / 2f - 4 * density;
		float cx = getWidth() / 2f;
		float cy = top + (getHeight() - top) / 2f;
		oval.set(cx - r, cy - r, cx + r, cy + r);
	}

	private float holePixels(float radius) {
		// The hole is a percentage of the given radius, so a radius of 136 with a holeRadius of 40
		// gives 54.4 px; it is 0 when the hole is off.
		return drawHoleEnabled ? radius * holeRadius / 100f : 0f;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		paint.setStyle(Paint.Style.FILL);
		paint.setTextAlign(Paint.Align.RIGHT);
		paint.setTextSize(12 * density);
		paint.setColor(Color.DKGRAY);
		// The description is drawn before the data check, so it shows even without data.
		if (description != null) {
			canvas.drawText(description, getWidth() - 4 * density, 14 * density, paint);
		}
		if (!hasValues()) {
			paint.setTextAlign(Paint.Align.CENTER);
			canvas.drawText(noDataText, getWidth() / 2f, getHeight() / 2f, paint);
			return;
		}
		float phaseX = phase(animDurationX);
		float phaseY = phase(animDurationY);
		// While either phase is below 1 the view invalidates itself, so frames keep coming until
		// both animations finish.
		if (phaseX < 1f || phaseY < 1f) {
			invalidate();
		}
		computeOval();
		float cx = oval.centerX();
		float cy = oval.centerY();
		// The radius grows with phaseY, and the hole grows with it because it is a percentage of
		// r.
		float r = oval.width() / 2f * phaseY;
		float hole = holePixels(r);
		PieDataSet set = data.getDataSet();
		List<Entry> entries = set.getYVals();
		float total = total();

		// 扇形画成从圆孔到外圈的粗弧，圆孔处不着色
		paint.setStyle(Paint.Style.STROKE);
		// The stroke width is the ring's thickness and the arc runs on its midline, so the stroke
		// spans exactly from hole to r. With r 136 and hole 54.4, the width is 81.6 on a circle of
		// radius 95.2.
		paint.setStrokeWidth(r - hole);
		float mid = (r + hole) / 2f;
		ring.set(cx - mid, cy - mid, cx + mid, cy + mid);
		float angle = rotationAngle;
		for (int k = 0; k < entries.size(); k++) {
			// Sweep is the value's share of 360° scaled by phaseX; once finished, values 1 and 3
			// give 90° and 270°.
			float sweep = entries.get(k).getVal() / total * 360f * phaseX;
			paint.setColor(set.getColor(k));
			canvas.drawArc(ring, angle, sweep, false, paint);
			// Each slice starts where the previous one ended, so below phaseX 1 the pie is only
			// partly drawn, starting from rotationAngle.
			angle += sweep;
		}
		paint.setStyle(Paint.Style.FILL);
		paint.setStrokeWidth(0);
		// With the hole off, hole is 0 and nothing is drawn here; a transparent hole leaves the
		// ring's unstroked centre as it is.
		if (hole > 0 && !holeColorTransparent) {
			paint.setColor(holeColor);
			canvas.drawCircle(cx, cy, hole, paint);
		}

		// 每块扇形中间写数值，下一行写它的标签
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(set.getValueTextSize() * density);
		paint.setColor(set.getValueTextColor());
		List<String> xVals = data.getXVals();
		// Angles are walked again from rotationAngle with the same sweeps, so each text lands at
		// its slice's middle angle on the ring's midline.
		angle = rotationAngle;
		for (Entry e : entries) {
			float sweep = e.getVal() / total * 360f * phaseX;
			double rad = Math.toRadians(angle + sweep / 2f);
			float x = cx + mid * (float) Math.cos(rad);
			float y = cy + mid * (float) Math.sin(rad);
			// Percent mode shows each value's share out of 100, so 3 out of a total of 4 gives 75,
			// shown as "75" without a formatter.
			float value = usePercentValues ? e.getVal() / total * 100f : e.getVal();
			ValueFormatter formatter = set.getValueFormatter();
			canvas.drawText(formatter != null ? formatter.getFormattedValue(value) : plainFormat.format(value), x, y, paint);
			// Labels come from the x values at the entry's x index; an index past the end of the
			// list shows the value alone.
			if (e.getXIndex() < xVals.size()) {
				canvas.drawText(xVals.get(e.getXIndex()), x, y + paint.getTextSize(), paint);
			}
			angle += sweep;
		}
		if (drawCenterText && centerText != null) {
			paint.setTextSize(centerTextSize * density);
			paint.setColor(Color.BLACK);
			// Shifting down by a third of the text size places the text roughly on the vertical
			// centre.
			canvas.drawText(centerText, cx, cy + paint.getTextSize() / 3f, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// There is no drag handling, so every release counts as a tap; returning true keeps the
		// gesture with this view.
		if (event.getAction() == MotionEvent.ACTION_UP) {
			select(event.getX(), event.getY());
		}
		return true;
	}

	private void select(float x, float y) {
		if (listener == null) {
			return;
		}
		if (hasValues()) {
			// Uses the full radius, not the animated one, so taps made during an animation match
			// the finished slices.
			computeOval();
			float dx = x - oval.centerX();
			float dy = y - oval.centerY();
			float r = oval.width() / 2f;
			double dist = Math.sqrt(dx * dx + dy * dy);
			// Only points on the ring itself, between the hole and the outer edge, can hit a
			// slice.
			if (dist <= r && dist >= holePixels(r)) {
				// With y growing downward, atan2 gives angles clockwise from the positive x axis,
				// the same direction drawArc uses; subtracting rotationAngle puts the first
				// slice's start at 0°.
				float angle = (float) Math.toDegrees(Math.atan2(dy, dx)) - rotationAngle;
				// Normalises into 0 .. 360 because % keeps the sign, so −30 becomes 330.
				angle = (angle % 360f + 360f) % 360f;
				float total = total();
				float start = 0;
				for (Entry e : data.getDataSet().getYVals()) {
					float sweep = e.getVal() / total * 360f;
					// Slices are half-open, so a point on a boundary belongs to the later slice.
					if (angle >= start && angle < start + sweep) {
						// The data set index is always 0, since the pie has a single set.
						listener.onValueSelected(e, 0, new Highlight());
						return;
					}
					start += sweep;
				}
			}
		}
		// Reached for taps off the ring or inside the hole, and when the chart has no data.
		listener.onNothingSelected();
	}
}
