/*
 * Turns each Chinese character of a string into the lowercase initial of its pinyin and passes
 * every other character through. letter first checks a short list of characters with fixed
 * initials. It then encodes the character in GB2312 and finds which SEC_POS range its row-column
 * code falls in, and that range's index picks the letter from LETTERS.
 */
package com.zennolio.tool.util;

import java.io.UnsupportedEncodingException;

/**
 * 汉字转拼音首字母：GB2312 一级汉字按拼音排序，用各字母的起始区位码查表；
 * 地名里的多音字和二级汉字另列。其他字符原样返回。
 */
public class CharacterParser {

	/** 各首字母第一个汉字的区位码，最后一项为一级汉字的结束 */
	private static final int[] SEC_POS = {1601, 1637, 1833, 2078, 2274, 2302, 2433, 2594, 2787, 3106,
			3212, 3472, 3635, 3722, 3730, 3858, 4027, 4086, 4390, 4558, 4684, 4925, 5249, 5590};
	/**
	 * Has no i, u or v, so it is one entry shorter than SEC_POS and SEC_POS[i + 1] stays in
	 * bounds.
	 */
	private static final String LETTERS = "abcdefghjklmnopqrstwxyz";
	/** 多音字（按地名读音）和二级汉字 */
	private static final String SPECIAL_CHARS = "重亳衢泸漯濮儋";
	/**
	 * Aligned by index with SPECIAL_CHARS, so the two strings must keep the same length and order.
	 */
	private static final String SPECIAL_LETTERS = "cbqllpd";

	private static CharacterParser sInstance = new CharacterParser();

	public static CharacterParser getInstance() {
		return sInstance;
	}

	/** 每个汉字换成其拼音首字母（小写），如 北京 → bj */
	public String convert(String text) {
		StringBuilder sb = new StringBuilder(text.length());
		for (int i = 0; i < text.length(); i++) {
			sb.append(letter(text.charAt(i)));
		}
		return sb.toString();
	}

	private char letter(char c) {
		int special = SPECIAL_CHARS.indexOf(c);
		if (special >= 0) {
			return SPECIAL_LETTERS.charAt(special);
		}
		if (c < 0x80) {
			return c;
		}
		byte[] bytes;
		try {
			bytes = String.valueOf(c).getBytes("GB2312");
		} catch (UnsupportedEncodingException e) {
			return c;
		}
		// A character GB2312 cannot encode comes out as one replacement byte, so it is returned
		// unchanged here.
		if (bytes.length != 2) {
			return c;
		}
		// Row and column are each the byte minus 160: bytes 0xB1 0xB1 give 17 * 100 + 17 = 1717,
		// which lies in [1637, 1833) and yields 'b'.
		int secPos = ((bytes[0] & 0xff) - 160) * 100 + ((bytes[1] & 0xff) - 160);
		for (int i = 0; i < LETTERS.length(); i++) {
			if (secPos >= SEC_POS[i] && secPos < SEC_POS[i + 1]) {
				return LETTERS.charAt(i);
			}
		}
		// Codes below 1601 or from 5590 up, such as symbols and characters outside the sorted
		// level, are returned as they are.
		return c;
	}
}
