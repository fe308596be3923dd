/*
 * A dialog with five number wheels for picking a date and time, read back as yyyy-MM-dd HH:mm
 * text. The constructor binds the wheels and ties the day range to the chosen year and month. show
 * seeds the wheels from a string and attaches the caller's confirm listener. The caller then reads
 * getResult and calls cancel to close the dialog.
 */
package com.dk.mp.core.view.wheel;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.NumberPicker;

import com.dk.mp.core.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 选择日期和时间(yyyy-MM-dd HH:mm)的滚轮对话框
 */
public class WheelDateAndTime {
	private static final String FORMAT = "yyyy-MM-dd HH:mm";
	private final Dialog dialog;
	private final NumberPicker year, month, day, hour, minute;

	public WheelDateAndTime(Context context) {
		dialog = new Dialog(context, R.style.MyDialog);
		dialog.setContentView(R.layout.core_wheel_5);
		// Years are limited to 1970 through 2100; months and days are 1-based on the wheels.
		year = picker(R.id.wheel3_1, 1970, 2100);
		month = picker(R.id.wheel3_2, 1, 12);
		day = picker(R.id.wheel3_3, 1, 31);
		hour = picker(R.id.wheel5_4, 0, 23);
		minute = picker(R.id.wheel5_5, 0, 59);
		NumberPicker.OnValueChangeListener days = new NumberPicker.OnValueChangeListener() {
			@Override
			public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
				// Recomputes the last day of the chosen month so the day wheel cannot go past it.
				// For example, year 2024 and month 2 give c.set(2024, 1, 1) and a maximum of 29.
				// The wheel's month is 1-based, but Calendar's is 0-based.
				Calendar c = Calendar.getInstance();
				c.set(year.getValue(), month.getValue() - 1, 1);
				day.setMaxValue(c.getActualMaximum(Calendar.DAY_OF_MONTH));
			}
		};
		year.setOnValueChangedListener(days);
		month.setOnValueChangedListener(days);
		dialog.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				cancel();
			}
		});
	}

	private NumberPicker picker(int id, int min, int max) {
		NumberPicker p = (NumberPicker) dialog.findViewById(id);
		p.setMinValue(min);
		p.setMaxValue(max);
		p.setFormatter(new NumberPicker.Formatter() {
			@Override
			public String format(int value) {
				// Pads single digits to two characters, so 7 shows as 07.
				return value < 10 ? "0" + value : String.valueOf(value);
			}
		});
		return p;
	}

	/**
	 * @param time 初始时间，格式不对时用现在
	 * @param ok 点确定时调用
	 */
	public void show(String time, View.OnClickListener ok) {
		Calendar c = Calendar.getInstance();
		// Any parse failure, including a null string, falls back to the current time.
		try {
			c.setTime(new SimpleDateFormat(FORMAT, Locale.CHINA).parse(time));
		} catch (Exception e) {
			c.setTime(new Date());
		}
		year.setValue(c.get(Calendar.YEAR));
		month.setValue(c.get(Calendar.MONTH) + 1);
		// The day range is set before the day value so that, for example, a 31st is within range
		// when the month has 31 days.
		day.setMaxValue(c.getActualMaximum(Calendar.DAY_OF_MONTH));
		day.setValue(c.get(Calendar.DAY_OF_MONTH));
		hour.setValue(c.get(Calendar.HOUR_OF_DAY));
		minute.setValue(c.get(Calendar.MINUTE));
		dialog.findViewById(R.id.ok).setOnClickListener(ok);
		dialog.show();
	}

	public String getResult() {
		Calendar c = Calendar.getInstance();
		c.set(year.getValue(), month.getValue() - 1, day.getValue(), hour.getValue(), minute.getValue());
		return new SimpleDateFormat(FORMAT, Locale.CHINA).format(c.getTime());
	}

	public void cancel() {
		dialog.dismiss();
	}
}
