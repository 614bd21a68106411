/*
 * Holds one series of entries together with the colors and the value text style used to draw it.
 * getColor cycles through the colors by index. The value formatter stays null until it is set
 * directly or through BarData.setValueFormatter.
 */
package com.bribetor.jzfp.chats.data;

import android.graphics.Color;

import com.bribetor.jzfp.chats.utils.ColorTemplate;
import com.bribetor.jzfp.chats.utils.ValueFormatter;

import java.util.Collections;
import java.util.List;

/**
 * 图表的一组数据：一列值和画它们用的颜色与数值文字。
 */
public class DataSet<T extends Entry> {
	private final List<T> yVals;
	/**
	 * Starts as a single holo blue, so a set that never gets setColors draws every value in that
	 * color.
	 */
	protected List<Integer> colors = Collections.singletonList(ColorTemplate.getHoloBlue());
	private ValueFormatter valueFormatter;
	/** 单位 dp */
	private float valueTextSize = 12f;
	private int valueTextColor = Color.BLACK;

	/**
	 * Keeps the caller's list, not a copy.
	 */
	public DataSet(List<T> yVals) {
		this.yVals = yVals;
	}

	public List<T> getYVals() {
		return yVals;
	}

	/** 颜色按值的顺序轮流使用 */
	public void setColors(List<Integer> colors) {
		this.colors = colors;
	}

	/**
	 * Cycles through the list: with three colors, index 4 gives colors.get(1). The list must not
	 * be empty, because index % 0 throws ArithmeticException.
	 */
	public int getColor(int index) {
		return colors.get(index % colors.size());
	}

	public ValueFormatter getValueFormatter() {
		return valueFormatter;
	}

	public void setValueFormatter(ValueFormatter valueFormatter) {
		this.valueFormatter = valueFormatter;
	}

	public float getValueTextSize() {
		return valueTextSize;
	}

	public void setValueTextSize(float valueTextSize) {
		this.valueTextSize = valueTextSize;
	}

	public int getValueTextColor() {
		return valueTextColor;
	}

	public void setValueTextColor(int valueTextColor) {
		this.valueTextColor = valueTextColor;
	}
}
