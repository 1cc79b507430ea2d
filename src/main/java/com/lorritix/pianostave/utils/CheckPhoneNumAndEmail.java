/*
 * Format checks where null gives false. An email needs a dotted domain ending in two or more
 * letters, and a mobile number is eleven digits starting with 1.
 */
package com.lorritix.pianostave.utils;

import java.util.regex.Pattern;

/**
 * 手机号码与邮箱格式检查
 */
public class CheckPhoneNumAndEmail {

	private static final Pattern EMAIL = Pattern
			.compile("^[A-Za-z0-9._%+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}$");
	// 号段13-19开头的11位手机号
	private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");
	// 绑定、注册时只要求1开头的11位数字,号段由服务端校验
	private static final Pattern MOBILE_BIND = Pattern.compile("^1\\d{10}$");

	public static boolean isEmail(String email) {
		return email != null && EMAIL.matcher(email).matches();
	}

	public static boolean isMobileNum(String mobile) {
		return mobile != null && MOBILE.matcher(mobile).matches();
	}

	/**
	 * Looser than isMobileNum: 12345678901 passes here but fails there.
	 */
	public static boolean isMobileNumBing(String mobile) {
		return mobile != null && MOBILE_BIND.matcher(mobile).matches();
	}
}
