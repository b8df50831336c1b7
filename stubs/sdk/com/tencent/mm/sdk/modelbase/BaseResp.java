/* Stand-in for the WeChat SDK's response base (the SDK can't be had here). */
package com.tencent.mm.sdk.modelbase;

public abstract class BaseResp {
	public int errCode;
	public String errStr;

	public abstract int getType();
}
