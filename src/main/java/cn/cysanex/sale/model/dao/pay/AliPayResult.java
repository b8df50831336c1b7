/*
 * Parses a payment result of key={value} fields joined by semicolons, keeping only resultStatus
 * and memo; other keys are ignored, and null input leaves both getters null.
 */
package cn.cysanex.sale.model.dao.pay;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 支付宝支付结果："resultStatus={...};memo={...};result={...}"
 */
public class AliPayResult {

	/**
	 * The lazy value stops at the first "}" followed by ";" or the end, so "memo={a}b};x={}" gives
	 * memo "a}b".
	 */
	private static final Pattern FIELD = Pattern.compile("(\\w+)=\\{(.*?)\\}(?=;|$)");

	private String resultStatus;
	private String memo;

	public AliPayResult(String rawResult) {
		Matcher m = FIELD.matcher(rawResult == null ? "" : rawResult);
		while (m.find()) {
			if (m.group(1).equals("resultStatus")) {
				resultStatus = m.group(2);
			} else if (m.group(1).equals("memo")) {
				memo = m.group(2);
			}
		}
	}

	public String getResultStatus() {
		return resultStatus;
	}

	public String getMemo() {
		return memo;
	}
}
