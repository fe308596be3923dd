/*
 * Formats a number with at least two digits, so 5 becomes "05" and 12 stays "12".
 */
package com.dk.mp.apps.schedule.utils;

import java.text.DecimalFormat;

public class NumberHelper {

	/**
	 * 保证小于10的月份与天数始终是两位 LeftPad_Tow_Zero(int number)
	 **/
	public static String LeftPad_Tow_Zero(int number) {
		DecimalFormat format = new DecimalFormat("00");
		return format.format(number);
	}
}
