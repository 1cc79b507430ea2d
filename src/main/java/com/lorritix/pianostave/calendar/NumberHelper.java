/*
 * Formats an integer with at least two digits, so 7 becomes "07" and 123 stays "123".
 */
package com.lorritix.pianostave.calendar;

import java.text.DecimalFormat;

public class NumberHelper {

	public static String LeftPad_Tow_Zero(int number) {
		DecimalFormat decimalFormat = new DecimalFormat("00");
		return decimalFormat.format(number);
	}
}
