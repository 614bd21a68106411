/*
 * Bundles the x labels with the bar data sets. Entries of different sets that share an x index
 * form one group. Both lists are kept as passed, not copied, so later changes to them show here.
 */
package com.bribetor.jzfp.chats.data;

import com.bribetor.jzfp.chats.utils.ValueFormatter;

import java.util.List;

/**
 * 柱状图的全部数据：x 轴标签和各组数据，同一 x 序号的柱子并排成一组。
 */
public class BarData {
	private final List<String> xVals;
	private final List<BarDataSet> dataSets;
	/** 组与组之间的空隙，占一根柱子宽度的百分比 */
	private float groupSpace = 50f;

	public BarData(List<String> xVals, List<BarDataSet> dataSets) {
		this.xVals = xVals;
		this.dataSets = dataSets;
	}

	public List<String> getXVals() {
		return xVals;
	}

	public List<BarDataSet> getDataSets() {
		return dataSets;
	}

	/** 给每一组数据设同一个数值格式 */
	public void setValueFormatter(ValueFormatter formatter) {
		// Applies only to the sets in the list now; a set added to the list later keeps its own
		// formatter.
		for (BarDataSet set : dataSets) {
			set.setValueFormatter(formatter);
		}
	}

	public float getGroupSpace() {
		return groupSpace;
	}

	public void setGroupSpace(float groupSpace) {
		this.groupSpace = groupSpace;
	}
}
