/*
 * Hashes a string's UTF-8 bytes with MD5 into 32 lowercase hex characters.
 */
package cn.cysanex.sale.util;

import java.security.MessageDigest;

/**
 * 加密工具
 */
public class RegexUtils {

	/**
	 * MD5摘要，小写十六进制
	 */
	public static String MD5(String str) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"));
			StringBuilder hex = new StringBuilder();
			for (byte b : digest) {
				// Masking turns the signed byte into 0 to 255, so -1 prints "ff" and 10 prints
				// "0a".
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString();
		} catch (Exception e) {
			// Any failure, including a null input, surfaces as IllegalStateException.
			throw new IllegalStateException(e);
		}
	}
}
