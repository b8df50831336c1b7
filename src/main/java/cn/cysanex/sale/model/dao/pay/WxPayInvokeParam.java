/*
 * Holds the signed fields a client passes on to start a mobile payment; with no setters, values
 * arrive only through reflective deserialization, and all of them, timestamp included, stay
 * strings.
 */
package cn.cysanex.sale.model.dao.pay;

/**
 * 微信支付参数，由服务器返回的JSON解析
 */
public class WxPayInvokeParam {

	private String partnerid;
	private String prepayid;
	private String noncestr;
	private String timestamp;
	private String packageValue;
	private String sign;

	public String getPartnerid() {
		return partnerid;
	}

	public String getPrepayid() {
		return prepayid;
	}

	public String getNoncestr() {
		return noncestr;
	}

	public String getTimestamp() {
		return timestamp;
	}

	public String getPackageValue() {
		return packageValue;
	}

	public String getSign() {
		return sign;
	}
}
