/*
 * The constructor seeds year, month and day with today, and setDefaultValue may overwrite them.
 * show builds one WheelView for each field the type needs and opens an AlertDialog; only the
 * positive button calls dateSet, which reads the wheels back and calls the listener. Any type
 * other than 4 or 7 gets all three wheels. dateSet never writes the fields, so a later show starts
 * from the defaults, not the last pick.
 */
package com.bribetor.jzfp.utils.timepicker;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.widget.LinearLayout;

import java.util.Calendar;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 日期选择对话框，由滚轮选择年、月、日。
 * type 1：年月日，返回 "yyyy-MM-dd"；type 4：年月，返回 "yyyy-MM"；type 7：年，返回 "yyyy"。
 */
public class DateTimePickerDialog {

	private static final int MIN_YEAR = 1900;
	private static final int MAX_YEAR = 2100;

	private Activity activity;
	private int type;
	private OnDateTimeSetListener listener;
	private WheelView yearWheel, monthWheel, dayWheel;
	/** 打开时显示的日期，月份从1开始 */
	private int year, month, day;

	/**
	 * 选定后回调：dateTime 为按 type 格式化的文字，month 从1开始，不选时分时 hour、minute 为0
	 */
	public interface OnDateTimeSetListener {
		void onDateSet(String dateTime, int year, int month, int day, int hour, int minute);
	}

	public DateTimePickerDialog(Activity activity, int type, OnDateTimeSetListener listener) {
		this.activity = activity;
		this.type = type;
		this.listener = listener;
		Calendar calendar = Calendar.getInstance();
		year = calendar.get(Calendar.YEAR);
		month = calendar.get(Calendar.MONTH) + 1;
		day = calendar.get(Calendar.DAY_OF_MONTH);
	}

	/**
	 * 设置默认日期，如 "2016-03-07"、"2016年03月07日"、"2016-03"、"2016"：依次取其中的年、月、日，缺少的部分保持今天
	 */
	public void setDefaultValue(String value) {
		if (value == null) {
			return;
		}
		// Numbers are taken in order of appearance, so "2016年03月07日" gives 2016, 3 and 7, and
		// "2016-03" replaces only year and month. Nothing is range-checked here; the wheels clamp
		// the values when shown.
		int[] parts = { year, month, day };
		Matcher matcher = Pattern.compile("\\d+").matcher(value);
		for (int i = 0; i < parts.length && matcher.find(); i++) {
			parts[i] = Integer.parseInt(matcher.group());
		}
		year = parts[0];
		month = parts[1];
		day = parts[2];
	}

	public void show() {
		LinearLayout layout = new LinearLayout(activity);
		layout.setOrientation(LinearLayout.HORIZONTAL);
		layout.setBackgroundColor(Color.WHITE);
		// The index is the offset from MIN_YEAR; a year outside 1900 to 2100 lands on the nearest
		// end because setCurrentItem clamps.
		yearWheel = addWheel(layout, new NumericWheelAdapter(MIN_YEAR, MAX_YEAR, "年"), year - MIN_YEAR);
		String title = "请选择年份";
		if (type != 7) {
			title = "请选择年月";
			monthWheel = addWheel(layout, new NumericWheelAdapter(1, 12, "月"), month - 1);
		}
		if (type != 7 && type != 4) {
			title = "请选择日期";
			// Starts at index 0; the real day is set only after updateDays has given the wheel the
			// length of the chosen month.
			dayWheel = addWheel(layout, new NumericWheelAdapter(1, 31, "日"), 0);
			// 年、月变化时，日的范围随之变化
			OnWheelChangedListener daysListener = new OnWheelChangedListener() {
				public void onChanged(WheelView wheel, int oldValue, int newValue) {
					updateDays();
				}
			};
			// The year and month wheels already hold their start values, so adding the listeners
			// now keeps those first settings from firing them.
			yearWheel.addChangingListener(daysListener);
			monthWheel.addChangingListener(daysListener);
			updateDays();
			// Clamped to the month's length: day 31 in a 30-day month ends on 30.
			dayWheel.setCurrentItem(day - 1);
		}
		new AlertDialog.Builder(activity).setTitle(title).setView(layout)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dateSet();
					}
				}).setNegativeButton("取消", null).show();
	}

	private WheelView addWheel(LinearLayout layout, WheelAdapter adapter, int current) {
		WheelView wheel = new WheelView(activity);
		wheel.setAdapter(adapter);
		wheel.setCurrentItem(current);
		layout.addView(wheel, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		return wheel;
	}

	/** 按所选年月的天数设置日滚轮 */
	private void updateDays() {
		Calendar calendar = Calendar.getInstance();
		// The wheel index already is the zero-based Calendar month, and day 1 keeps the date valid
		// in any month; February of a leap year gives 29.
		calendar.set(MIN_YEAR + yearWheel.getCurrentItem(), monthWheel.getCurrentItem(), 1);
		// When the new range is shorter than the current day index, WheelView.setAdapter moves the
		// day wheel to its last item.
		dayWheel.setAdapter(new NumericWheelAdapter(1, calendar.getActualMaximum(Calendar.DAY_OF_MONTH), "日"));
	}

	private void dateSet() {
		int y = MIN_YEAR + yearWheel.getCurrentItem();
		// A wheel the type did not build falls back to the field, so type 7 still passes the
		// default month and day to the listener.
		int m = monthWheel == null ? month : monthWheel.getCurrentItem() + 1;
		int d = dayWheel == null ? day : dayWheel.getCurrentItem() + 1;
		String dateTime;
		if (type == 7) {
			// Locale.US keeps ASCII digits whatever the device locale; type 4 with 2016 and month
			// 3 gives "2016-03".
			dateTime = String.format(Locale.US, "%04d", y);
		} else if (type == 4) {
			dateTime = String.format(Locale.US, "%04d-%02d", y, m);
		} else {
			dateTime = String.format(Locale.US, "%04d-%02d-%02d", y, m, d);
		}
		listener.onDateSet(dateTime, y, m, d, 0, 0);
	}

	/** 数字滚轮的数据：min 到 max，每项后加单位 */
	private static class NumericWheelAdapter implements WheelAdapter {
		private int min, max;
		private String label;

		NumericWheelAdapter(int min, int max, String label) {
			this.min = min;
			this.max = max;
			this.label = label;
		}

		public int getItemsCount() {
			// 1900 to 2100 gives 201 items, and index 116 reads "2016年".
			return max - min + 1;
		}

		public String getItem(int index) {
			return index >= 0 && index < getItemsCount() ? (min + index) + label : null;
		}

		public int getMaximumLength() {
			// WheelView sizes its width from this: "2100" plus "年" is 5 characters.
			return String.valueOf(max).length() + label.length();
		}
	}
}
