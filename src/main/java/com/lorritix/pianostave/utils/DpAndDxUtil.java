/*
 * Converts dp to pixels, adding 0.5 before truncation to round: 3 dp at density 1.5 gives 5.
 */
package com.lorritix.pianostave.utils;

import android.content.Context;

/**
 * dp与px转换
 */
public class DpAndDxUtil {

	public static int dip2px(Context context, float dpValue) {
		float density = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * density + 0.5f);
	}
}
