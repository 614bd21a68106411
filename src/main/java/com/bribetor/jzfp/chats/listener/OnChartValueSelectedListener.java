/*
 * Receives chart taps: onValueSelected gets the entry hit, its data set index and a Highlight, and
 * onNothingSelected handles a miss.
 */
package com.bribetor.jzfp.chats.listener;

import com.bribetor.jzfp.chats.data.Entry;
import com.bribetor.jzfp.chats.utils.Highlight;

/**
 * 点击图表时的回调：点中柱子或扇形时给出那个值，没点中时调用 onNothingSelected。
 */
public interface OnChartValueSelectedListener {

	void onValueSelected(Entry e, int dataSetIndex, Highlight h);

	void onNothingSelected();
}
