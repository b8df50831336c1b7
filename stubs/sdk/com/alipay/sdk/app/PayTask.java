/*
 * Stand-in for the Alipay SDK's PayTask (the SDK can't be had here). Alipay is not installed, so
 * every order comes back unpaid, with status 4000, as Alipay answers for an order that was not
 * paid. Only a test's own call to answerForTest may make it answer another status.
 */
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

	private static String testStatus;

	public PayTask(Activity activity) {
	}

	public String pay(String orderInfo) {
		String status = testStatus == null ? "4000" : testStatus;
		String memo = testStatus == null ? "订单支付失败" : "";
		return "resultStatus={" + status + "};memo={" + memo + "};result={}";
	}

	/** For tests only: the status that pay answers from now on; null restores the unpaid answer. */
	public static void answerForTest(String resultStatus) {
		testStatus = resultStatus;
	}
}
