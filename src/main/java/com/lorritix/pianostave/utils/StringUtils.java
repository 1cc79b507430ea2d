/*
 * URL-decodes text as UTF-8, where '+' becomes a space: "a%20b+c" gives "a b c".
 */
package com.lorritix.pianostave.utils;

import java.net.URLDecoder;

public class StringUtils {

	/**
	 * 按UTF-8做URL解码,null返回空串,无法解码时原样返回
	 * 
	 * @param text
	 * @return
	 */
	public static String utf8Decode(String text) {
		if (text == null) {
			return "";
		}
		try {
			return URLDecoder.decode(text, "UTF-8");
		} catch (Exception e) {
			ErrorUtils.outErrorLog(e);
			return text;
		}
	}
}
