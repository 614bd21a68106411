/*
 * Turns a chart value into its label text. LargeValueFormatter implements it, and YAxis and each
 * DataSet hold one.
 */
package com.bribetor.jzfp.chats.utils;

/**
 * 把图表上的数值变成要显示的文字。
 */
public interface ValueFormatter {

	String getFormattedValue(float value);
}
