package com.bribetor.jzfp.chats.data;

import android.graphics.Color;

import com.bribetor.jzfp.chats.utils.ColorTemplate;
import com.bribetor.jzfp.chats.utils.ValueFormatter;

import java.util.Collections;
import java.util.List;

/**
 * 饼图的数据：每块扇形的值和画它们用的颜色与数值文字。
 */
public class PieDataSet {
	private final List<Entry> yVals;
	private List<Integer> colors = Collections.singletonList(ColorTemplate.getHoloBlue());
	private ValueFormatter valueFormatter;
	/** 单位 dp */
	private float valueTextSize = 12f;
	private int valueTextColor = Color.BLACK;

	public PieDataSet(List<Entry> yVals, String label) {
		this.yVals = yVals;
	}

	public List<Entry> getYVals() {
		return yVals;
	}

	/** 颜色按扇形的顺序轮流使用 */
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
