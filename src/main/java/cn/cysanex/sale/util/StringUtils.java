/*
 * Null-tolerant string checks and conversions that return a fallback instead of throwing.
 */
package cn.cysanex.sale.util;

import java.util.regex.Pattern;

/**
 * 字符串操作工具类
 */
public class StringUtils {

	private final static Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

	/**
	 * 判断是否为空：null或只含空白
	 */
	public static boolean isEmpty(String input) {
		return input == null || input.trim().length() == 0;
	}

	public static boolean toBool(String b) {
		// Only "true", in any case, gives true; null gives false.
		return Boolean.parseBoolean(b);
	}

	/**
	 * 转换为整数，不是数字时返回0
	 */
	public static int toInt(Object obj) {
		if (obj == null) {
			return 0;
		}
		try {
			// Example: " 12 " gives 12, while "1.5" or "3000000000" give 0.
			return Integer.parseInt(obj.toString().trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/**
	 * 是否为11位的大陆手机号码
	 */
	public static boolean checkIsMobile(String mobile) {
		// The whole string must match, so a formatted "138 1234 5678" fails until its spaces are
		// removed.
		return mobile != null && MOBILE.matcher(mobile).matches();
	}
}
