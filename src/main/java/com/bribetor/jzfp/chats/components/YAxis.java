/*
 * Holds the y axis settings: whether the axis shows, the formatter for its tick text, whether grid
 * lines are drawn, the head room above the largest value, and the start-at-zero flag. Each is a
 * plain field with a default, changed only through its setter.
 */
package com.bribetor.jzfp.chats.components;

import com.bribetor.jzfp.chats.utils.ValueFormatter;

/**
 * y 轴：刻度文字、横向网格线和值域的留白。
 */
public class YAxis {
	private boolean enabled = true;
	/**
	 * Null until setValueFormatter is called; no default formatter is created here.
	 */
	private ValueFormatter valueFormatter;
	private boolean drawGridLines = true;
	/** 最大值之上留出的空白，占值域的百分比 */
	private float spaceTop = 10f;
	private boolean startAtZero = true;

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public ValueFormatter getValueFormatter() {
		return valueFormatter;
	}

	public void setValueFormatter(ValueFormatter valueFormatter) {
		this.valueFormatter = valueFormatter;
	}

	public boolean isDrawGridLines() {
		return drawGridLines;
	}

	public void setDrawGridLines(boolean drawGridLines) {
		this.drawGridLines = drawGridLines;
	}

	public float getSpaceTop() {
		return spaceTop;
	}

	public void setSpaceTop(float spaceTop) {
		this.spaceTop = spaceTop;
	}

	public boolean isStartAtZero() {
		return startAtZero;
	}

	public void setStartAtZero(boolean startAtZero) {
		this.startAtZero = startAtZero;
	}
}
