/*
 * A bar data set with a label. setColor makes every bar of the set one color.
 */
package com.bribetor.jzfp.chats.data;

import java.util.Collections;
import java.util.List;

/**
 * 柱状图的一组数据：一个名称和一列值。
 */
public class BarDataSet extends DataSet<BarEntry> {
	private final String label;

	public BarDataSet(List<BarEntry> yVals, String label) {
		super(yVals);
		this.label = label;
	}

	public String getLabel() {
		return label;
	}

	public void setColor(int color) {
		// A one-element list, so getColor's modulo returns this color for every index.
		colors = Collections.singletonList(color);
	}
}
