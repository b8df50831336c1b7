/*
 * Turns a JSON payment string into a WeChat PayReq and sends it through the WeChat API. Parsing
 * happens once in the constructor, so malformed JSON fails there.
 */
package cn.cysanex.sale.model.dao.pay;

import android.content.Context;

import com.google.gson.Gson;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WxPayWorker
{
	private Context mContext = null;
	private String mParam = null;
	private WxPayInvokeParam mInvokeParam = null;
	
	public WxPayWorker(Context context, String param)
	{
		mContext = context;
		mParam = param;
		// Gson matches JSON keys to WxPayInvokeParam field names; fields with no matching key keep
		// their defaults.
		mInvokeParam = (new Gson()).fromJson(mParam, WxPayInvokeParam.class);
	}
	
	public void SendPayRequest()
	{
		// The same literal is used here and for req.appId, so the two have to agree.
		IWXAPI msgApi = WXAPIFactory.createWXAPI(mContext, "YOUR_WX_APP_ID");
		PayReq req = new PayReq();

		req.appId = "YOUR_WX_APP_ID";
		req.partnerId = mInvokeParam.getPartnerid();
		req.nonceStr = mInvokeParam.getNoncestr();
		req.prepayId = mInvokeParam.getPrepayid();
		req.packageValue = mInvokeParam.getPackageValue();
		req.timeStamp = mInvokeParam.getTimestamp();				
		req.sign = mInvokeParam.getSign();
		
		// The boolean returned by sendReq is discarded.
		msgApi.sendReq(req);
	}
}
