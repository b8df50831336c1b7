/*
 * Runs an Alipay payment with the order string given at construction and reports the outcome to
 * the caller's Handler. PayTask.pay returns only once a result string exists, so this is meant to
 * run off the main thread. The result arrives as a Message whose what is Ali_SDK_PAY_FLAG and
 * whose obj holds the string.
 */
package cn.cysanex.sale.model.dao.pay;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.alipay.sdk.app.PayTask;

public class AliPayWorker implements Runnable
{
	public static final int Ali_SDK_PAY_FLAG = 1; //支付宝回调flag
	public static final int Ali_SDK_CHECK_FLAG = 2; //支付宝支付产生的线程标识符
	
	private String mParam = null;
	
	private Activity mCaller = null;
	private Handler mCallerHandler = null;
	
	public AliPayWorker(String param, Activity activity, Handler handler)
	{
		mParam = param;
		mCaller = activity;
		mCallerHandler = handler;
	}
	
	@Override
	public void run()
	{
		PayTask alipay = new PayTask(mCaller);
		String result = alipay.pay(mParam);

		Message msg = new Message();
		msg.what = Ali_SDK_PAY_FLAG;
		msg.obj = result;
		mCallerHandler.sendMessage(msg);
	}

}
