/*
 * Static helpers: a phone-number test against one precompiled pattern, and a null guard that
 * returns its argument so it can wrap a value inline.
 */
package com.beltaro.androidlib.utils;

import android.text.TextUtils;

import java.util.regex.Pattern;

public class Utils {

	private static final Pattern PHONE_NUM = Pattern.compile("^1[3-9]\\d{9}$");

	private Utils() {
	}

	/**
	 * 检查手机号：11位，1开头，第二位3-9
	 */
	public static boolean checkPhoneNum(String phoneNum) {
		// Null or empty input returns false before matching; 13812345678 passes, while 12812345678
		// fails on its second digit.
		return !TextUtils.isEmpty(phoneNum) && PHONE_NUM.matcher(phoneNum).matches();
	}

	/**
	 * Throws NullPointerException with message when reference is null; returns it otherwise.
	 */
	public static <T> T checkNotNull(T reference, String message) {
		if (reference == null) {
			throw new NullPointerException(message);
		}
		return reference;
	}
}
