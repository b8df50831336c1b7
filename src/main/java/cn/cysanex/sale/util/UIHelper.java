/*
 * Shared UI constants and static helpers: payment type names and result codes, check states,
 * list-view action and footer states, and a CSS block for HTML content. The helpers start screens
 * by Intent, show short toasts, and build the login prompt, where a ConfirmDialog's confirm button
 * dismisses it and opens LoginActivity through showLogin with type 1. Helpers that may run from a
 * non-Activity Context add FLAG_ACTIVITY_NEW_TASK before starting.
 */
package cn.cysanex.sale.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import cn.cysanex.sale.view.activity.LoginActivity;
import cn.cysanex.sale.view.activity.MainActivity;
import cn.cysanex.sale.view.activity.OrderPayResult;
import cn.weldarix.sale.R;

import java.sql.Connection;

/**
 * Ui帮助类
 * 
 */

@SuppressWarnings("deprecation")
public class UIHelper {

	/*****************************************************************************************************************/
	/************************************************* 定义常量 *****************************************************/
	/*****************************************************************************************************************/
	/** 支付类型(列表类) */

	public static final String		APP_ID				= "WECHAT_APP_ID_PLACEHOLDER";				// 微信的应用ID

	public static final String		PAYTYPE_WX			= "WeiPay";				// 微信支付

	public static final String		PAYTYPE_ALI			= "AliPay";				// 支付宝支付

	/** 支付结果 */
	public static final int			PAY_RESULT_SUCCESS	= 0;				// 支付成功

	public static final int			PAY_RESULT_FAIL		= -1;				// 支付失败

	public static final int			PAY_RESULT_CANCEL	= -2;				// 支付取消

	public static final int			UNCHECKED			= 0;				// 不选中

	public static final int			CHECKED				= 1;				// 选中

	/**
	 * CSS for HTML content: 16px text with 25px line height, and images capped at 100% width with
	 * auto height so they keep their aspect ratio and do not overflow.
	 */
	public static final String		WEB_STYLE			= "<style>* {font-size:16px;line-height:25px;} p {color:#333;} a {color:#3E62A6;} img {max-width:100%;height:auto;} </style>";

	/** listView滚动状态 */
	public final static int			LISTVIEW_ACTION_INIT		= 1;

	public final static int			LISTVIEW_ACTION_REFRESH		= 2;

	public final static int			LISTVIEW_ACTION_SCROLL		= 3;

	/** ListView中Footer的样式 */
	public final static int			LISTVIEW_DATA_MORE			= 1;

	/**
	 * The action and footer groups reuse the values 1 to 3, e.g. LISTVIEW_ACTION_INIT and
	 * LISTVIEW_DATA_MORE are both 1, so a value only has meaning within its own group.
	 */
	public final static int			LISTVIEW_DATA_LOADING		= 2;

	public final static int			LISTVIEW_DATA_FULL			= 3;

	public final static int			LISTVIEW_DATA_EMPTY			= 4;

	/*****************************************************************************************************************/
	/*************************************************** 定义方法 *****************************************************/
	/*****************************************************************************************************************/

	/**
	 * 返回主页面
	 * 
	 */
	public static void showHome(Activity activity) {

		// finish() removes the calling screen, so Back from MainActivity does not return to it.
		Intent intent = new Intent(activity, MainActivity.class);
		activity.startActivity(intent);
		activity.finish();
	}

	/**
	 * 显示引导页
	 * 
	 */
	public static void showGuide(Activity activity) {
	}

	/**
	 * 显示商品列表
	 * 
	 */
	public static void showGoodsList(Context context) {
	}

	/**
	 * 显示商品详情
	 * 
	 */
	public static void showGoodsDetails(Context context, String id, int buyOrSale) {
	}

	/**
	 * 显示大礼详情
	 * 
	 */
	public static void showGiftDetails(Context context, String id) {
	}

	/**
	 * 显示抽奖界面
	 * 
	 */
	public static void showDrawInfo(Activity act, String imgUrl, String name) {

	}

	/**
	 * 显示产品评价标签页面
	 * 
	 */
	@SuppressWarnings("static-access")
	public static void showGoodsEvaluateAdd(Context context) {
	}

	/**
	 * 显示我的收益
	 * 
	 */
	public static void showMyIncome(Context context) {
	}

	/**
	 * 显示登录界面
	 * 
	 */
	public static void showLogin(Context context, int type) {
		// type travels as the extra "type"; showLoginTip passes 1. No NEW_TASK flag is added, so
		// context should be an Activity, since starting an activity from another Context without
		// that flag generally throws.
		Intent intent = new Intent(context, LoginActivity.class);
		intent.putExtra("type", type);
		context.startActivity(intent);
	}

	/**
	 * 显示注册页面
	 * 
	 */
	public static void showRegist(Context context) {
	}

	/**
	 * 显示提现界面
	 * 
	 */
	public static void showWithDrawal(Context context) {
	}

	public static void showCashout(Context context) {
	}

	public static void showCashoutApply(Context context) {
	}

	public static void showCashoutApplyRes(Context context, String cardNo, String cashPrice) {
	}

	public static void showCashoutList(Context context) {
	}

	/**
	 * 显示签到界面
	 * 
	 */
	public static void showSignIn(Context context) {
	}

	/**
	 * 显示免费赚钱界面
	 * 
	 */
	@SuppressWarnings("static-access")
	public static void showFreeGift(Context context) {
	}

	/**
	 * 显示免费赚金豆
	 * 
	 */
	public static void showIntegralStore(Context context) {
	}

	/**
	 * 显示我的店铺界面
	 * 
	 */
	public static void showMyStore(Context context) {
	}

	/**
	 * 显示活动
	 * 
	 */
	public static void showFreePostage(Context context) {
	}

	/**
	 * 确认订单
	 * 
	 */
	public static void showConfirmOrder(Context context) {
	}

	/**
	 * 购物车确认订单
	 * 
	 */
	public static void showConfirmOrder_cart(Context context) {
	}

	/**
	 * 显示我的购物车
	 * 
	 */
	public static void showMyShopCart(Context context) {
	}

	/**
	 * 显示专场详情
	 * 
	 */
	public static void showActive_Detail(Context context, String title,
			String url, int newsid) {
	}

	/**
	 * 显示我的用户信息
	 * 
	 */
	public static void showUserInfo(Context context) {
	}

	/**
	 * 显示新增地址
	 * 
	 */
	public static void showAddress(Context context, String AreaId, int type) {
	}

	/**
	 * 显示省
	 * 
	 */
	public static void showSelProvince(Context context) {
	}

	/**
	 * 拨打客服电话
	 * 
	 */
	public static void showServicePhone(Context context) {

		String phoneNum = "400-000-0000";
		// ACTION_DIAL only opens the dialer with the number filled in; the user still places the
		// call.
		Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNum));
		// NEW_TASK lets a non-Activity Context, such as the application, start the dialer.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/**
	 * 跳转问题与反馈
	 * 
	 */
	public static void showFeedback(Context context) {

		Intent intent = new Intent(context, Connection.class);
		context.startActivity(intent);
	}

	/**
	 * 显示支付结果
	 * 
	 */
	public static void showPayResult(Context context, String paytype, int payrst, String paymsg) {
		// The three values travel as extras under the keys paytype, payrst and paymsg, so the
		// result screen must read these exact names.
		Intent intent = new Intent(context, OrderPayResult.class);
		intent.putExtra("paytype", paytype);
		intent.putExtra("payrst", payrst);
		intent.putExtra("paymsg", paymsg);
		// 可能由Application的Context调用
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/*****************************************************************************************************************/
	/************************************************* 定义工具类 ***************************************************/
	/*****************************************************************************************************************/
	/**
	 * 短暂显示Toast提示(来自String)
	 * 
	 */
	public static void ToastMessage(Context cont, String msg) {

		// Toasts must be shown from a thread with a Looper, normally the main thread.
		Toast.makeText(cont, msg, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 短暂显示Toast提示(id)
	 * 
	 */
	public static void ToastMessage(Context cont, int msg) {

		// msg is a string resource id here, resolved by Toast; an unknown id throws
		// Resources.NotFoundException.
		Toast.makeText(cont, msg, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 显示Toast提示(来自String, 指定时长)
	 * 
	 */
	public static void ToastMessage(Context cont, String msg, int time) {

		// time is passed straight through and should be Toast.LENGTH_SHORT or Toast.LENGTH_LONG.
		Toast.makeText(cont, msg, time).show();
	}

	/**
	 * 发送App异常崩溃报告
	 * 
	 */
	public static void sendAppCrashReport(final Context cont, final String crashReport) {

	}

	/**
	 * 创建退出对话框
	 * 
	 */
	public static void Exit(final Context cont) {

	}

	/**
	 * 显示登录提示对话框
	 * 
	 */
	public static void showLoginTip(Context cont) {

		// Declared final so the confirm listener below can close this same dialog.
		final ConfirmDialog dialog =
				new ConfirmDialog(cont, R.string.dialog_title, R.string.app_menu_sureLogin,
						R.string.dialog_confirm, R.string.dialog_cancel);

		dialog.setOnClickConfirmListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Closes the prompt first, then opens login with type 1 from the clicked view's
				// Context.
				dialog.dismiss();
				UIHelper.showLogin(v.getContext(), 1);
			}
		});

		// show() installs the custom layout, so the listener set above is bound to the button that
		// appears on screen.
		dialog.show();
	}
}
