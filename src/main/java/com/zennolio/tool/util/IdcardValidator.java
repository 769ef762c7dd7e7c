/*
 * isValidatedAllIdcard chooses its rules by length and short-circuits on the format regex first.
 * The substring and digit arithmetic that follow therefore only ever see digits, apart from a
 * final X. Null, and any length other than 15 or 18, is rejected.
 */
package com.zennolio.tool.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 居民身份证号码校验（15 位和 18 位）：地区码、出生日期，18 位另验校验码。
 */
public class IdcardValidator {

	/**
	 * The lookup wraps the two digits in commas, so only a whole listed code can match.
	 */
	private static final String PROVINCE_CODES =
			",11,12,13,14,15,21,22,23,31,32,33,34,35,36,37,41,42,43,44,45,46,50,51,52,53,54,61,62,63,64,65,71,81,82,91,";
	private static final int[] WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
	private static final char[] CHECK_CODES = {'1', '0', 'X', '9', '8', '7', '6', '5', '4', '3', '2'};

	public boolean isValidatedAllIdcard(String idcard) {
		if (idcard == null) {
			return false;
		}
		if (idcard.length() == 15) {
			// A 15-digit number carries a two-digit birth year in digits 6 to 11, so 800101 is
			// checked as 19800101.
			return idcard.matches("\\d{15}") && isValidProvince(idcard)
					&& isValidDate("19" + idcard.substring(6, 12));
		}
		if (idcard.length() == 18) {
			// The regex lets the last character be x in either case, and toUpperCase then compares
			// it with 'X'.
			return idcard.matches("\\d{17}[\\dXx]") && isValidProvince(idcard)
					&& isValidDate(idcard.substring(6, 14))
					&& Character.toUpperCase(idcard.charAt(17)) == checkCode(idcard);
		}
		return false;
	}

	private boolean isValidProvince(String idcard) {
		return PROVINCE_CODES.contains("," + idcard.substring(0, 2) + ",");
	}

	/** yyyyMMdd 是否为 1900 年以后、今天以前的真实日期 */
	private boolean isValidDate(String yyyyMMdd) {
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
		// Strict parsing rejects impossible dates such as 19800230 instead of rolling them into
		// March.
		format.setLenient(false);
		try {
			Date date = format.parse(yyyyMMdd);
			// The lower bound is exclusive, so 19000101 itself fails, while today's date passes.
			return date.after(format.parse("19000101")) && !date.after(new Date());
		} catch (ParseException e) {
			return false;
		}
	}

	private char checkCode(String idcard) {
		int sum = 0;
		for (int i = 0; i < 17; i++) {
			sum += (idcard.charAt(i) - '0') * WEIGHTS[i];
		}
		// The weighted sum of the first 17 digits, taken modulo 11, indexes CHECK_CODES. A
		// remainder of 2 requires 'X'.
		return CHECK_CODES[sum % 11];
	}
}
