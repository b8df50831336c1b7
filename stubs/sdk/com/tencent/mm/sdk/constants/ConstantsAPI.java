/* Stand-in for the WeChat SDK's constants (the SDK can't be had here). */
package com.tencent.mm.sdk.constants;

public final class ConstantsAPI {
	public static final int COMMAND_PAY_BY_WX = 5;
}
