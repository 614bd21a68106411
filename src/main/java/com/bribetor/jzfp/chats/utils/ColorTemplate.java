/*
 * Five fixed palettes of five opaque ARGB colors each, plus the holo blue that every DataSet
 * starts with. The palettes are int arrays, so they must be boxed into a List<Integer> before
 * being passed to setColors.
 */
package com.bribetor.jzfp.chats.utils;

/**
 * 图表用的几套颜色（ARGB）。
 */
public class ColorTemplate {

	public static final int[] VORDIPLOM_COLORS = { 0xFF4CAF50, 0xFFFFC107, 0xFF2196F3, 0xFFE91E63, 0xFF9C27B0 };
	public static final int[] JOYFUL_COLORS = { 0xFFFF5722, 0xFFCDDC39, 0xFF00BCD4, 0xFFFF9800, 0xFF3F51B5 };
	public static final int[] COLORFUL_COLORS = { 0xFFD32F2F, 0xFF1976D2, 0xFF388E3C, 0xFFFBC02D, 0xFF7B1FA2 };
	public static final int[] LIBERTY_COLORS = { 0xFF80CBC4, 0xFF4DB6AC, 0xFF26A69A, 0xFF00897B, 0xFF00695C };
	public static final int[] PASTEL_COLORS = { 0xFFF8BBD0, 0xFFD1C4E9, 0xFFBBDEFB, 0xFFC8E6C9, 0xFFFFF9C4 };

	/**
	 * Read each time a DataSet is created, as that set's starting color.
	 */
	public static int getHoloBlue() {
		return 0xFF33B5E5;
	}
}
