package com.bribetor.jzfp.chats.data;

import android.graphics.Color;

import com.bribetor.jzfp.chats.utils.ColorTemplate;
import com.bribetor.jzfp.chats.utils.ValueFormatter;

import java.util.Collections;
import java.util.List;

/**
 * 柱状图的一组数据：一个名称、一列值和画它们用的颜色与数值文字。
 */
public class BarDataSet {
	private final List<BarEntry> yVals;
	private final String label;
	private List<Integer> colors = Collections.singletonList(ColorTemplate.getHoloBlue());
	private ValueFormatter valueFormatter;
	/** 单位 dp */
	private float valueTextSize = 12f;
	private int valueTextColor = Color.BLACK;

	public BarDataSet(List<BarEntry> yVals, String label) {
		this.yVals = yVals;
		this.label = label;
	}

	public List<BarEntry> getYVals() {
		return yVals;
	}

	public String getLabel() {
		return label;
	}

	public void setColor(int color) {
		colors = Collections.singletonList(color);
	}

	/** 颜色按值的顺序轮流使用 */
	public void setColors(List<Integer> colors) {
		this.colors = colors;
	}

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
