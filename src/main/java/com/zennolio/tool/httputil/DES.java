/*
 * DES in CBC mode with PKCS5 padding, behind four static entry points that differ only in how the
 * 8-byte key and IV are derived. All of them build a new Cipher through cipher, and all
 * Base64-encode or decode without line breaks.
 */
package com.zennolio.tool.httputil;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * DES/CBC/PKCS5Padding 加解密，明文按 UTF-8，密文为不换行的 Base64。
 */
public class DES {

	/** 密钥和向量都取 key 的 UTF-8 前 8 个字节（不足补 0） */
	public static String encryptDES(String key, String plain) throws Exception {
		byte[] k = eightBytes(key);
		return encrypt(k, k, plain);
	}

	public static String decryptDES(String key, String cipher) throws Exception {
		byte[] k = eightBytes(key);
		return decrypt(k, k, cipher);
	}

	/** 密钥取 sessionKey 从 keyOffset 起的 8 个字符，向量取 sessionSecret 从 ivOffset 起的 8 个字符 */
	public static String encryptDES(String sessionKey, int keyOffset, String plain, String sessionSecret,
			int ivOffset) throws Exception {
		return encrypt(part(sessionKey, keyOffset), part(sessionSecret, ivOffset), plain);
	}

	public static String decryptDES(String sessionKey, int keyOffset, String cipher, String sessionSecret,
			int ivOffset) throws Exception {
		return decrypt(part(sessionKey, keyOffset), part(sessionSecret, ivOffset), cipher);
	}

	private static String encrypt(byte[] key, byte[] iv, String plain) throws Exception {
		byte[] out = cipher(Cipher.ENCRYPT_MODE, key, iv).doFinal(plain.getBytes(StandardCharsets.UTF_8));
		return Base64.encodeToString(out, Base64.NO_WRAP);
	}

	private static String decrypt(byte[] key, byte[] iv, String cipherText) throws Exception {
		byte[] out = cipher(Cipher.DECRYPT_MODE, key, iv).doFinal(Base64.decode(cipherText, Base64.NO_WRAP));
		return new String(out, StandardCharsets.UTF_8);
	}

	private static Cipher cipher(int mode, byte[] key, byte[] iv) throws Exception {
		SecretKeyFactory factory = SecretKeyFactory.getInstance("DES");
		Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
		// DESKeySpec uses the first 8 key bytes, and the IV must be exactly 8 bytes for DES in CBC
		// mode.
		cipher.init(mode, factory.generateSecret(new DESKeySpec(key)), new IvParameterSpec(iv));
		return cipher;
	}

	private static byte[] eightBytes(String key) {
		// Arrays.copyOf truncates to 8 bytes or pads with zeros; for example, "abc" gives 3 key
		// bytes followed by 5 zeros.
		return Arrays.copyOf(key.getBytes(StandardCharsets.UTF_8), 8);
	}

	private static byte[] part(String s, int offset) {
		// The slice is 8 characters, so only ASCII text yields exactly 8 bytes. substring throws
		// if offset + 8 exceeds the string length.
		return s.substring(offset, offset + 8).getBytes(StandardCharsets.UTF_8);
	}
}
