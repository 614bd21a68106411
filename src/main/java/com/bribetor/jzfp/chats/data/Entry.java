/*
 * An immutable value paired with its x index; bar and pie entries build on it.
 */
package com.bribetor.jzfp.chats.data;

/**
 * 图表中的一个值：数值和它在 x 轴上的序号。
 */
public class Entry {
	private final float val;
	private final int xIndex;

	public Entry(float val, int xIndex) {
		this.val = val;
		this.xIndex = xIndex;
	}

	public float getVal() {
		return val;
	}

	public int getXIndex() {
		return xIndex;
	}

	/**
	 * Debug text, for example "Entry, xIndex: 2 val: 3.5".
	 */
	@Override
	public String toString() {
		return "Entry, xIndex: " + xIndex + " val: " + val;
	}
}
