/*
 * Formats an integer to at least two digits, e.g. 7 gives "07".
 */
package com.dk.mp.apps.week.utils;

import java.text.DecimalFormat;

public class NumberHelper {
	// 数字小于10左补零
	public static String LeftPad_Tow_Zero(int number) {
		DecimalFormat df = new DecimalFormat("00");
		return df.format(number);
	}
}
