/*
 * Pie slice entries, colored and styled through DataSet.
 */
package com.bribetor.jzfp.chats.data;

import java.util.List;

/**
 * 饼图的数据：每块扇形的值。
 */
public class PieDataSet extends DataSet<Entry> {

	public PieDataSet(List<Entry> yVals, String label) {
		super(yVals);
	}
}
