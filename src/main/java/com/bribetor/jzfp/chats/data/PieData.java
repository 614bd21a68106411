/*
 * Pairs the slice labels with the single data set of a pie chart; both are kept as passed.
 */
package com.bribetor.jzfp.chats.data;

import java.util.List;

/**
 * 饼图的全部数据：每块扇形的标签和一组值。
 */
public class PieData {
	private final List<String> xVals;
	private final PieDataSet dataSet;

	public PieData(List<String> xVals, PieDataSet dataSet) {
		this.xVals = xVals;
		this.dataSet = dataSet;
	}

	public List<String> getXVals() {
		return xVals;
	}

	public PieDataSet getDataSet() {
		return dataSet;
	}
}
