/*
 * A bar value with its x index; it adds nothing to Entry.
 */
package com.bribetor.jzfp.chats.data;

/**
 * 柱状图中的一个值。
 */
public class BarEntry extends Entry {

	public BarEntry(float val, int xIndex) {
		super(val, xIndex);
	}
}
