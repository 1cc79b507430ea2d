package com.lorritix.pianostave.utils;

import com.lorritix.pianostave.R;
import com.lorritix.pianostave.app.PianoApp_;

import java.security.MessageDigest;
import java.util.Map;
import java.util.TreeMap;

/**
 * Request signing. The secret is the setting R.string.sign_key, which the server shares.
 */
public class EncryptionMD5 {

	/**
	 * Upper-case hex MD5 of the UTF-8 bytes.
	 */
	public static String MD5(String s) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
			StringBuilder hex = new StringBuilder();
			for (byte b : digest) {
				hex.append(String.format("%02X", b & 0xff));
			}
			return hex.toString();
		} catch (Exception e) {
			ErrorUtils.outErrorLog(e);
			return "";
		}
	}

	/**
	 * Sign of a request: lower-case MD5 of "k1=v1&k2=v2...&key=secret", keys in ascending order.
	 */
	public static String postMd5(Map<String, String> params) {
		StringBuilder text = new StringBuilder();
		for (Map.Entry<String, String> entry : new TreeMap<String, String>(params).entrySet()) {
			text.append(entry.getKey()).append('=').append(entry.getValue()).append('&');
		}
		text.append("key=").append(signKey());
		return MD5(text.toString()).toLowerCase();
	}

	/**
	 * Query suffix that signs a GET: "&time=<seconds>&sign=<md5(action+accountid+time+secret)>".
	 */
	public static String urlMd5(String action, String accountid) {
		long time = System.currentTimeMillis() / 1000;
		return "&time=" + time + "&sign=" + MD5(action + accountid + time + signKey()).toLowerCase();
	}

	private static String signKey() {
		return PianoApp_.getInstance().getString(R.string.sign_key);
	}
}
