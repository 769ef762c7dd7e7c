/*
 * Hashes bytes with MD5, returning null if the platform lacks the algorithm.
 */
package com.velvatro.tempusmall.wxtpay;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5 {

	/** 字节的 MD5，32 位小写十六进制 */
	public static String getMessageDigest(byte[] buffer) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(buffer);
			StringBuilder sb = new StringBuilder(32);
			for (byte b : digest) {
				// Masking gives the unsigned value 0 to 255; for example, -1 becomes 255 and
				// prints as "ff".
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			return null;
		}
	}
}
