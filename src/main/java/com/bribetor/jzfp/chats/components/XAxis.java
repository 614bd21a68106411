/*
 * Holds one x axis setting: whether labels may be thinned out when they do not fit. It is true
 * unless changed with setAdjustXLabels.
 */
package com.bribetor.jzfp.chats.components;

/**
 * x 轴：标签写在图表下方。
 */
public class XAxis {

	public enum XAxisPosition {
		BOTTOM
	}

	/** 标签放不下时隔几个写一个 */
	private boolean adjustXLabels = true;

	/** 标签总写在下方 */
	public void setPosition(XAxisPosition position) {
	}

	public boolean isAdjustXLabels() {
		return adjustXLabels;
	}

	public void setAdjustXLabels(boolean adjustXLabels) {
		this.adjustXLabels = adjustXLabels;
	}
}
