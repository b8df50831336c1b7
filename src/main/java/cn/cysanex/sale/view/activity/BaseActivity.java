/*
 * Base for screens that need shared helpers: launching activities with map-based extras, a network
 * check, a loading dialog, and order actions. Cancel, confirm-receipt and delete each open a
 * ConfirmDialog first. Only on confirm do they post UserId and OrderId through a Volley
 * GsonRequest; the response toasts, notifies the bound EventCallback and dismisses the dialog.
 * payOrder skips the dialog and fetches payment parameters. It then hands them to an AliPay worker
 * on its own thread, which reports back through mAliPayHandler, or to a WeChat worker. mLoading
 * and mEventCallback are the per-activity state these helpers share.
 */
package cn.cysanex.sale.view.activity;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import cn.cysanex.sale.AppConfig;
import cn.cysanex.sale.AppContext;
import cn.cysanex.sale.model.dao.pay.AliPayResult;
import cn.cysanex.sale.model.dao.pay.AliPayWorker;
import cn.cysanex.sale.model.dao.pay.WxPayWorker;
import cn.cysanex.sale.model.dao.restApi.GsonRequest;
import cn.cysanex.sale.model.entity.BaseEntity;
import cn.cysanex.sale.model.entity.Order;
import cn.cysanex.sale.model.entity.PayParam;
import cn.cysanex.sale.util.ConfirmDialog;
import cn.cysanex.sale.util.StringUtils;
import cn.cysanex.sale.util.UIHelper;
import cn.cysanex.sale.view.widget.CustomProgress;
import cn.weldarix.sale.R;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class BaseActivity extends FragmentActivity {
    /**
     * Set through bindEventCallback. It is called after a successful server reply to cancel,
     * confirm or delete, whatever errcode says, but not after a Volley error.
     */
    public interface EventCallback {
        public void orderStatusChanged();
    }

    /**
     * Holds the dialog returned by the most recent showLoading call; hideLoading dismisses only
     * this one.
     */
    private CustomProgress mLoading;
    /**
     * Stays null until bindEventCallback is called; every use is null-checked.
     */
    private EventCallback mEventCallback;

    /**
     * Created while the activity is constructed on the main thread, so messages are handled there.
     * It is passed to AliPayWorker, which runs on its own thread. Ali_SDK_CHECK_FLAG shows msg.obj
     * as text in a toast.
     */
    private Handler mAliPayHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Messages with any other what value are ignored.
            switch (msg.what) {
                case AliPayWorker.Ali_SDK_PAY_FLAG:
                    // msg.obj holds the raw AliPay result string
                    AliPayResult payResult = new AliPayResult((String) msg.obj);
                    String resultStatus = payResult.getResultStatus();
                    // The branches follow the messages shown: "9000" reports success, "8000"
                    // reports the result is still being confirmed, and "6001" reports that the
                    // user cancelled.
                    if (TextUtils.equals(resultStatus, "9000")) {
                        UIHelper.showPayResult(BaseActivity.this, UIHelper.PAYTYPE_ALI, UIHelper.PAY_RESULT_SUCCESS, "支付成功");
                    } else if (TextUtils.equals(resultStatus, "8000")) {
                        UIHelper.showPayResult(BaseActivity.this, UIHelper.PAYTYPE_ALI, UIHelper.PAY_RESULT_FAIL, "支付结果确认中");
                    } else if (TextUtils.equals(resultStatus, "6001")) {
                        UIHelper.ToastMessage(BaseActivity.this, "您取消了支付");
                    } else {
                        UIHelper.showPayResult(BaseActivity.this, UIHelper.PAYTYPE_ALI, UIHelper.PAY_RESULT_FAIL,
                                String.format("%s%s", payResult.getMemo(), resultStatus));
                    }
                    break;
                case AliPayWorker.Ali_SDK_CHECK_FLAG:
                    // msg.obj must be non-null here, since toString() is called on it.
                    UIHelper.ToastMessage(BaseActivity.this, String.format("检查结果为:%s", msg.obj.toString()));
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Launches cls with no extras.
     */
    public void startNewActivity(Class cls) {
        Intent intent = new Intent(this, cls);
        startActivity(intent);
    }

    @SuppressWarnings("unchecked")
    public void startNewActivity(Class cls, HashMap<String, Object> params) {
        Intent intent = new Intent(this, cls);
        if (params != null) {
            Iterator<String> iterator = params.keySet().iterator();
            while (iterator.hasNext()) {
                String key = iterator.next();
                Serializable val = (Serializable) params.get(key);
                intent.putExtra(key, val);
            }
        }

        startActivity(intent);
    }

    /**
     * Wraps a single value in a Bundle under name. val must be Serializable, or the cast throws.
     */
    public void startActivityWithBean(Class cls, String name, Object val) {
        Intent intent = new Intent(this, cls);
        Bundle mBundle = new Bundle();
        mBundle.putSerializable(name, (Serializable) val);
        intent.putExtras(mBundle);
        startActivity(intent);
    }

    @SuppressWarnings("unchecked")
    public void startNewActivityForResult(Class cls, int request_id, HashMap<String, Object> params) {
        Intent intent = new Intent(this, cls);
        if (params != null) {
            Iterator<String> iterator = params.keySet().iterator();
            while (iterator.hasNext()) {
                String key = iterator.next();
                Serializable val = (Serializable) params.get(key);
                intent.putExtra(key, val);
            }
        }

        startActivityForResult(intent, request_id);
    }

    /**
     * Returns true only when a network is active or connecting and isAccessNet allows access. Any
     * exception from the lookup is treated as offline.
     */
    public boolean isNetworkConnected() {
        NetworkInfo ni = null;
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

        try {
            ni = cm.getActiveNetworkInfo();
            if ((ni != null) && ni.isConnectedOrConnecting()) {
                return (isAccessNet());
            }
            return false;
        } catch (Exception e) {
            return false;
        }
    }

    public boolean isAccessNet() {
        // An unset or empty setting counts as allowed; otherwise the stored text is converted by
        // StringUtils.toBool.
        String isAccessNet = AppContext.getInstance().getProperty(AppConfig.CONF_AccessNet);
        return (StringUtils.isEmpty(isAccessNet)) ? true : StringUtils.toBool(isAccessNet);
    }

    public void showMessage(String p_message, int p_period) {
        // p_period is used as the Toast duration, so it should be Toast.LENGTH_SHORT or
        // Toast.LENGTH_LONG.
        Toast toast = Toast.makeText(this, p_message, p_period);
        toast.show();
    }

    public void showLoading() {
        // Shows the R.string.msg_loading text and keeps the returned dialog in mLoading for
        // hideLoading.
        mLoading = CustomProgress.show(this, getResources().getString(R.string.msg_loading), false, null);
    }

    public void hideLoading() {
        CustomProgress.dismiss(mLoading);
    }

    public void bindEventCallback(EventCallback c){
        // Only one callback is kept, so a later call replaces the earlier one; passing null stops
        // notifications.
        mEventCallback = c;
    }

    public void orderDetail(int orderId) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        // Passed as an Integer extra named "orderId".
        params.put("orderId", orderId);
        startNewActivity(OrderDetail.class, params);
    }

    public void cancelOrder(final int orderId) {
        // Nothing is sent unless the user presses confirm. The dialog stays open until the
        // request's success or error listener dismisses it.
        final ConfirmDialog dialog = new ConfirmDialog(this, "取消订单", "订单被取消后无法恢复,请确认您的操作!", "确认", "取消");
        dialog.setOnClickConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<String, String> params = new HashMap<String, String>();
                // The user id is read when confirm is clicked, so getUserInfo() must return a user
                // at that moment.
                params.put("UserId", AppContext.getInstance().getUserInfo().Id);
                params.put("OrderId", String.valueOf(orderId));
                Response.Listener<BaseEntity> successListener = new Response.Listener<BaseEntity>() {
                    @Override
                    public void onResponse(BaseEntity item) {
                        // An errcode of 0 means success; any other value shows the server's
                        // errmsg.
                        if (item.errcode == 0) {
                            Toast.makeText(AppContext.getInstance(), "订单已取消!", Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(AppContext.getInstance(), "订单取消失败：" + item.errmsg, Toast.LENGTH_LONG).show();
                        }
                        // Runs for both errcode outcomes, so listeners refresh even when the
                        // server refused the cancel.
                        if (mEventCallback != null) {
                            mEventCallback.orderStatusChanged();
                        }
                        dialog.dismiss();
                    }
                };
                Response.ErrorListener errorListener = new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError err) {
                        // On a Volley error only a toast is shown and the dialog closed; the
                        // callback is not notified.
                        Toast.makeText(AppContext.getInstance(), "订单取消失败：" + err.getMessage(), Toast.LENGTH_LONG).show();
                        dialog.dismiss();
                    }
                };
                GsonRequest<BaseEntity> gsonRequest =
                        new GsonRequest<>("https://shop.example/Order/Cancel/", params, BaseEntity.class, successListener, errorListener);
                // Volley delivers the listeners on the main thread, so they can show toasts and
                // dismiss the dialog directly.
                AppContext.getInstance().getRequestQueue().add(gsonRequest);
            }
        });
        dialog.show();
    }

    public void confirmOrder(final int orderId) {
        // Follows the same confirm, post, toast, notify and dismiss flow as cancelOrder, against
        // the Confirm endpoint.
        final ConfirmDialog dialog = new ConfirmDialog(this, "确认收货", "为避免不必要的损失,请确认您的操作!", "确认", "取消");
        dialog.setOnClickConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<String, String> params = new HashMap<String, String>();
                params.put("UserId", AppContext.getInstance().getUserInfo().Id);
                params.put("OrderId", String.valueOf(orderId));
                Response.Listener<BaseEntity> successListener = new Response.Listener<BaseEntity>() {
                    @Override
                    public void onResponse(BaseEntity item) {
                        // An errcode of 0 means the receipt was accepted and the trade is
                        // complete.
                        if (item.errcode == 0) {
                            Toast.makeText(AppContext.getInstance(), "交易完成!", Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(AppContext.getInstance(), "确认收货失败：" + item.errmsg, Toast.LENGTH_LONG).show();
                        }
                        if (mEventCallback != null) {
                            mEventCallback.orderStatusChanged();
                        }
                        dialog.dismiss();
                    }
                };
                Response.ErrorListener errorListener = new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError err) {
                        Toast.makeText(AppContext.getInstance(), "确认收货失败：" + err.getMessage(), Toast.LENGTH_LONG).show();
                        dialog.dismiss();
                    }
                };
                GsonRequest<BaseEntity> gsonRequest =
                        new GsonRequest<>("https://shop.example/Order/Confirm/", params, BaseEntity.class, successListener, errorListener);
                AppContext.getInstance().getRequestQueue().add(gsonRequest);
            }
        });
        dialog.show();
    }

    public void payOrder(final int orderId) {
        // Unlike the other order actions, there is no confirmation dialog and no callback
        // notification here.
        Response.Listener<PayParam> successListener = new Response.Listener<PayParam>() {
            @Override
            public void onResponse(PayParam item) {
                if (item.errcode != 0) {
                    Toast.makeText(AppContext.getInstance(), "订单支付参数获取失败：" + item.errmsg, Toast.LENGTH_LONG).show();
                } else {
                    // The Payment value is compared case-insensitively with "alipay", and every
                    // other value takes the WeChat branch. Payment must be non-null.
                    if (item.Payment.toLowerCase().equals("alipay")) {//支付宝支付
                        AliPayWorker aliPayWorker = new AliPayWorker(item.PayParams, BaseActivity.this, mAliPayHandler);
                        // The worker runs off the main thread; its results come back as messages
                        // handled by mAliPayHandler.
                        Thread payThread = new Thread(aliPayWorker);
                        payThread.start();
                    } else {//微信支付
                        // The WeChat result is not handled in this class.
                        WxPayWorker wxPayWorker = new WxPayWorker(BaseActivity.this, item.PayParams);
                        wxPayWorker.SendPayRequest();
                    }
                }
            }
        };
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError err) {
                Toast.makeText(AppContext.getInstance(), "订单支付参数获取失败：" + err.getMessage(), Toast.LENGTH_LONG).show();
            }
        };
        GsonRequest<PayParam> gsonRequest =
                new GsonRequest<>("https://shop.example/Order/GetOrderPayParams/" + orderId, null, PayParam.class, successListener, errorListener);
        AppContext.getInstance().getRequestQueue().add(gsonRequest);
    }

    public void deleteOrder(final int orderId) {
        // Uses the same flow as cancelOrder against the Delete endpoint, so bound callbacks are
        // also notified when the server refuses.
        final ConfirmDialog dialog = new ConfirmDialog(this, "删除订单", "订单删除后无法恢复,请确认您的操作!", "确认", "取消");
        dialog.setOnClickConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<String, String> params = new HashMap<String, String>();
                params.put("UserId", AppContext.getInstance().getUserInfo().Id);
                params.put("OrderId", String.valueOf(orderId));
                Response.Listener<BaseEntity> successListener = new Response.Listener<BaseEntity>() {
                    @Override
                    public void onResponse(BaseEntity item) {
                        if (item.errcode == 0) {
                            Toast.makeText(AppContext.getInstance(), "订单已删除!", Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(AppContext.getInstance(), "订单删除失败：" + item.errmsg, Toast.LENGTH_LONG).show();
                        }
                        if (mEventCallback != null) {
                            mEventCallback.orderStatusChanged();
                        }
                        dialog.dismiss();
                    }
                };
                Response.ErrorListener errorListener = new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError err) {
                        Toast.makeText(AppContext.getInstance(), "订单删除失败：" + err.getMessage(), Toast.LENGTH_LONG).show();
                        dialog.dismiss();
                    }
                };
                GsonRequest<BaseEntity> gsonRequest =
                        new GsonRequest<>("https://shop.example/Order/Delete/", params, BaseEntity.class, successListener, errorListener);
                AppContext.getInstance().getRequestQueue().add(gsonRequest);
            }
        });
        dialog.show();
    }

    public void viewOrderEXPRESS(final Order order) {
        // The Order is sent as a Serializable extra named "order", so Order must implement
        // Serializable.
        startActivityWithBean(ExpressInfo.class, "order", order);
    }
}
