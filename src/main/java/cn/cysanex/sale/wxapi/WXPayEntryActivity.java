/*
 * Receives payment results: onCreate and onNewIntent pass the intent to IWXAPI.handleIntent, which
 * calls onResp. Success and failure go to UIHelper.showPayResult. Cancel shows a toast and, when
 * AppContext holds an order id, opens OrderDetail for it and clears the id. Every pay response
 * finishes the activity.
 */
package cn.cysanex.sale.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import cn.cysanex.sale.AppContext;
import cn.cysanex.sale.util.StringUtils;
import cn.cysanex.sale.util.UIHelper;
import cn.cysanex.sale.view.activity.BaseActivity;
import cn.cysanex.sale.view.activity.OrderDetail;

import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.HashMap;

public class WXPayEntryActivity extends BaseActivity implements
		IWXAPIEventHandler {

	private IWXAPI mWxApi = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mWxApi = WXAPIFactory.createWXAPI(this, null);
		mWxApi.registerApp("YOUR_WX_APP_ID");
		mWxApi.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		// This keeps getIntent returning the latest intent.
		setIntent(intent);
		mWxApi.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {

	}

	@Override
	public void onResp(BaseResp resp) {
		Log.d("WXPayEntryActivity", String.format("WxPay Response: %d", resp.getType()));
		// Responses of other types are only logged, and the activity stays open.
		if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
			PayResp payresp = (PayResp) resp;

			int code = payresp.errCode;
			String paymsg = "";

			switch (code) {
			case UIHelper.PAY_RESULT_SUCCESS:
				paymsg = "支付成功";
				break;
			case UIHelper.PAY_RESULT_FAIL:
				// Formats as errStr plus the code in brackets, for example "msg[-1]".
				paymsg = String.format("%s[%s]", payresp.errStr, code);
				break;
			case UIHelper.PAY_RESULT_CANCEL:
				UIHelper.ToastMessage(this.getApplicationContext(), "您取消了支付");
				if(!StringUtils.isEmpty(AppContext.OrderId)){
					HashMap<String,Object> params=new HashMap<String,Object>();
					params.put("orderId", Integer.parseInt(AppContext.OrderId));
					startNewActivity(OrderDetail.class,params);
					// Clearing the id keeps a later cancel from reopening the same order.
					AppContext.OrderId=null;
				}
				finish();
				// The return skips showPayResult for cancels.
				return;
			default:
				break;
			}

			UIHelper.showPayResult(this.getApplicationContext(), UIHelper.PAYTYPE_WX, payresp.errCode, paymsg);
			finish();
		}
	}
}
