/*
 * Holds the text size and color of the legend row drawn under the chart. Only these two values are
 * stored.
 */
package com.bribetor.jzfp.chats.components;

import android.graphics.Color;

/**
 * 图例：图表下方一行，每组数据一条色线加名称。
 */
public class Legend {

	public enum LegendForm {
		LINE
	}

	public enum LegendPosition {
		BELOW_CHART_LEFT
	}

	/** 单位 dp */
	private float textSize = 10f;
	/**
	 * ARGB color int for the legend names. It stays black until setTextColor is called.
	 */
	private int textColor = Color.BLACK;

	/** 图例总是色线，总在图表下方左起 */
	public void setForm(LegendForm form) {
	}

	public void setPosition(LegendPosition position) {
	}

	public float getTextSize() {
		return textSize;
	}

	public void setTextSize(float textSize) {
		this.textSize = textSize;
	}

	public int getTextColor() {
		return textColor;
	}

	public void setTextColor(int textColor) {
		this.textColor = textColor;
	}
}
