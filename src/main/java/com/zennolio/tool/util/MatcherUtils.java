/*
 * Checks whole strings against fixed patterns for e-mail, mobile number, the number format isQQ
 * expects, and postal code. Each check returns false for null instead of throwing.
 */
package com.zennolio.tool.util;

import java.util.regex.Pattern;

/**
 * 输入格式校验
 */
public class MatcherUtils {

	/**
	 * The part after the last dot must be at least two letters.
	 */
	private static final Pattern EMAIL = Pattern.compile("^[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}$");
	/** 手机号 */
	private static final Pattern PHONE = Pattern.compile("^1[3-9]\\d{9}$");
	/**
	 * Five to eleven digits with no leading zero.
	 */
	private static final Pattern QQ = Pattern.compile("^[1-9]\\d{4,10}$");
	/** 邮政编码 */
	private static final Pattern ZIP_CODE = Pattern.compile("^\\d{6}$");

	public static boolean isEmail(String s) {
		return s != null && EMAIL.matcher(s).matches();
	}

	public static boolean isPhone(String s) {
		return s != null && PHONE.matcher(s).matches();
	}

	public static boolean isQQ(String s) {
		return s != null && QQ.matcher(s).matches();
	}

	public static boolean isZipCode(String s) {
		return s != null && ZIP_CODE.matcher(s).matches();
	}
}
