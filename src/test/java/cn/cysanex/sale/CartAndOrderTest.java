/*
 * Drives the cart tab, the confirm-order screen and the payment screens against the test server,
 * then checks both what the screens show and what the server stored. Each test logs in, seeds or
 * builds goods, acts through clicks, and waits for the asynchronous answers before asserting. The
 * static AppContext.OrderId is shared by the confirm screen, the Alipay and WeChat paths and the
 * assertions, so tests read or set it to follow which order is being paid. The helpers build goods
 * lines whose names, prices and stocks match the server's catalogue, so every total can be worked
 * out by hand.
 */
package cn.cysanex.sale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;

import cn.cysanex.sale.model.entity.Address;
import cn.cysanex.sale.model.entity.MobileInfo;
import cn.cysanex.sale.view.activity.ConfirmOrder;
import cn.cysanex.sale.view.activity.GoodsDetails;
import cn.cysanex.sale.view.activity.MainActivity;
import cn.cysanex.sale.view.activity.MainMobileActivity;
import cn.cysanex.sale.view.activity.MainPartsActivity;
import cn.cysanex.sale.view.activity.OrderDetail;
import cn.cysanex.sale.view.activity.OrderPayResult;
import cn.cysanex.sale.view.activity.UserAddressList;
import cn.cysanex.sale.wxapi.WXPayEntryActivity;
import cn.weldarix.sale.R;

import com.alipay.sdk.app.PayTask;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** The cart, confirming an order and paying for it, and the payment result. */
public class CartAndOrderTest extends AppTestBase {

	/**
	 * Seeds four of the 64G phone at 1999 and two of product 201 at 89, so the first total is 4 ×
	 * 1999 + 2 × 89 = 8174. After one add on the phone the total shown is 5 × 1999 = 9995, and a
	 * further add is refused because that spec's stock is 5.
	 */
	@Test
	public void cartListsChangesQuantityWithinStockDeletesAndSettles() {
		ask("Cart/AddCart", "UserId", "1", "ProductId", "101", "ItemId", "X20-64G", "Quantity", "4");
		ask("Cart/AddCart", "UserId", "1", "ProductId", "201", "Quantity", "2");
		MainActivity main = cartTab();
		ListView list = main.findViewById(R.id.goodslist);
		// The rows appear only after the server answers, so they are read once both have been laid
		// out.
		waitUntil(() -> list.getChildCount() == 2);
		assertEquals("￥8174.0", text(main, R.id.goods_pirce_all));
		View phone = list.getChildAt(0);
		assertEquals("规格：64G 黑色", text(phone, R.id.goodspec));

		click(phone.findViewById(R.id.pop_add));
		assertEquals("5", text(phone, R.id.pop_num));
		assertEquals("￥9995.00", text(main, R.id.goods_pirce_all));
		click(phone.findViewById(R.id.pop_add));
		assertEquals("购买数量不能大于5", ShadowToast.getTextOfLatestToast());
		assertEquals("5", text(phone, R.id.pop_num));

		// The charger starts at 2, so one reduce takes it to 1 and the second is refused with the
		// lower-bound toast.
		View charger = list.getChildAt(1);
		click(charger.findViewById(R.id.pop_reduce));
		click(charger.findViewById(R.id.pop_reduce));
		assertEquals("购买数量不能小于1", ShadowToast.getTextOfLatestToast());
		click(charger.findViewById(R.id.shopcart_delete));
		// Deleting needs the confirm dialog's button, and the server copy is then checked to hold
		// only the phone line.
		click(latestDialog().findViewById(R.id.exit_btn));
		waitUntil(() -> list.getChildCount() == 1);
		assertEquals(1, ask("Cart/UserCart/1").getAsJsonObject().getAsJsonArray("Products").size());

		// The list came again from the server; settling sends the quantities shown.
		click(list.getChildAt(0).findViewById(R.id.pop_reduce));
		click(main.findViewById(R.id.btn_submit));
		waitForScreen(main);
		Intent confirm = shadowOf(main).getNextStartedActivity();
		assertEquals(ConfirmOrder.class.getName(), confirm.getComponent().getClassName());
		// Type 2 marks a confirm screen opened from the cart, while buy-now uses type 1.
		assertEquals(2, confirm.getIntExtra("type", 0));
		// The reloaded list shows the server's quantity of 4, not the 5 set locally, so one reduce
		// gives 3 and settling stores Totals 3.
		assertEquals(3, ask("Cart/UserCart/1").getAsJsonObject().get("Totals").getAsInt());
	}

	@Test
	public void emptyCartOffersThePhoneAndPartsLists() {
		// Deleting the only line empties the cart, which swaps the list and bottom bar for the
		// empty view whose two buttons open the phone and parts lists.
		ask("Cart/AddCart", "UserId", "1", "ProductId", "201", "Quantity", "1");
		MainActivity main = cartTab();
		ListView list = main.findViewById(R.id.goodslist);
		waitUntil(() -> list.getChildCount() == 1);
		click(list.getChildAt(0).findViewById(R.id.shopcart_delete));
		click(latestDialog().findViewById(R.id.exit_btn));
		waitUntil(() -> main.findViewById(R.id.myempty).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, main.findViewById(R.id.relbottom).getVisibility());
		assertEquals(0, list.getChildCount());
		click(main.findViewById(R.id.shoppingcart_buy_mobile));
		assertEquals(MainMobileActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		click(main.findViewById(R.id.shoppingcart_buy_parts));
		assertEquals(MainPartsActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void cartThatTheServerRefusesEndsTheWaitWithItsMessage() throws Exception {
		MainActivity main = login();
		// Removing the first seeded user makes the server refuse the cart request; the error must
		// reach a toast and the loading dialog must be closed.
		serverData().getAsJsonArray("users").remove(0);
		click(((ViewGroup) main.findViewById(R.id.linContainer)).getChildAt(1));
		waitUntil(() -> "用户不存在".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(latestDialog().isShowing());
	}

	@Test
	public void confirmOrderShowsTotalsAndAddressAndSubmitsTheOrderToPayment() {
		login();
		ConfirmOrder confirm = buyNow("101", "X20-64G", 1999, 5);
		assertEquals("星辰 X20 手机", text(confirm, R.id.goodstitle));
		assertEquals("规格：64G 黑色", text(confirm, R.id.goodspec));
		assertEquals("张三", text(confirm, R.id.buyuser_name));
		assertEquals("广东省/广州市/天河区 天河路100号 510000", text(confirm, R.id.buyuser_address));

		// Stock 5 caps the quantity: a reduce at 1 is refused, and one add gives x2, so both
		// totals show 2 × 1999 = 3998.
		click(confirm.findViewById(R.id.pop_reduce));
		assertEquals("购买数量不能小于1", ShadowToast.getTextOfLatestToast());
		click(confirm.findViewById(R.id.pop_add));
		assertEquals("x2", text(confirm, R.id.goodsnum));
		assertEquals("合计：￥3998.0", text(confirm, R.id.total1));
		assertEquals("￥3998.0", text(confirm, R.id.goods_pirce_all));
		// Four more adds take the quantity from 2 to 5, and the fourth is refused.
		for (int i = 0; i < 4; i++) {
			click(confirm.findViewById(R.id.pop_add));
		}
		assertEquals("购买数量不能大于5", ShadowToast.getTextOfLatestToast());
		assertEquals("5", text(confirm, R.id.pop_num));

		// Alipay is checked at first; clicking children 0 and 2 of the pay box switches between
		// the two so only one stays checked.
		CheckBox wechat = confirm.findViewById(R.id.choose_weixin);
		CheckBox alipay = confirm.findViewById(R.id.choose_zhifubao);
		ViewGroup payBox = confirm.findViewById(R.id.good_jindou_box);
		assertTrue(alipay.isChecked());
		click(payBox.getChildAt(0));
		assertTrue(wechat.isChecked() && !alipay.isChecked());
		click(payBox.getChildAt(2));
		assertTrue(alipay.isChecked() && !wechat.isChecked());

		// No answer is set on the PayTask stub here, and the Alipay call ends with code 4000,
		// which the result screen shows. The stored order keeps the final quantity, 5 × 1999 =
		// 9995, and its id is the one left in AppContext.OrderId.
		click(confirm.findViewById(R.id.btn_buy));
		waitForScreen(confirm);
		OrderPayResult result = next(confirm);
		assertEquals(confirm.getString(R.string.pay_result_fail), text(result, R.id.order_rsttip));
		assertEquals("支付宝支付", text(result, R.id.order_paytype));
		assertEquals("订单支付失败4000", text(result, R.id.order_payamount));
		JsonObject order = newestOrder();
		assertEquals(2, order.get("OrderState").getAsInt());
		assertEquals(9995f, order.get("Total").getAsFloat(), 0);
		assertEquals(AppContext.OrderId, order.get("OrderId").getAsString());
	}

	@Test
	public void weChatOrderIsCreatedAndHandedToWeChat() {
		login();
		// Product 201 has no spec, so itemId is null, and child 0 of the pay box picks WeChat.
		ConfirmOrder confirm = buyNow("201", null, 89, 50);
		click(((ViewGroup) confirm.findViewById(R.id.good_jindou_box)).getChildAt(0));
		click(confirm.findViewById(R.id.btn_buy));
		// No screen opens on this path, so AppContext.OrderId being set is the sign that the order
		// was created.
		waitUntil(() -> AppContext.OrderId != null);
		assertEquals("WeiPay", newestOrder().get("Payment").getAsString());
		// WeChat is not installed here: nothing opens until it hands a result back.
		assertNull(shadowOf(confirm).getNextStartedActivity());
	}

	@Test
	public void confirmOrderFromTheCartListsItsLinesAndTakesAnotherAddress() {
		login();
		// goods() sets the quantity to the whole stock when stock is 3 or less, so these lines
		// carry 2 and 3, giving 2 × 2299 + 3 × 29 = 4685.
		ArrayList<MobileInfo> lines = new ArrayList<MobileInfo>();
		lines.add(goods("101", "X20-128G", 2299, 2));
		lines.add(goods("202", null, 29, 3));
		ConfirmOrder confirm = launch(ConfirmOrder.class, new Intent().putExtra("type", 2).putExtra("sid", lines));
		waitUntil(() -> text(confirm, R.id.buyuser_name).equals("张三"));
		ListView list = confirm.findViewById(R.id.confirm_order_list);
		assertEquals(2, list.getAdapter().getCount());
		// Lines that come from the cart hide their quantity controls.
		assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.lin_buy_box).getVisibility());
		assertEquals("￥4685.0", text(confirm, R.id.goods_pirce_all));
		// Clicking the second line opens its goods details with that line's product id, 202.
		list.performItemClick(list.getChildAt(1), 1, 1);
		Intent goods = shadowOf(confirm).getNextStartedActivity();
		assertEquals(GoodsDetails.class.getName(), goods.getComponent().getClassName());
		assertEquals("202", goods.getStringExtra("id"));

		click(confirm.findViewById(R.id.address_box));
		Intent pick = shadowOf(confirm).getNextStartedActivity();
		assertEquals(UserAddressList.class.getName(), pick.getComponent().getClassName());
		Address other = new Address();
		other.AddressId = "9";
		other.LinkMan = "李四";
		other.LinkPhone = "13900000000";
		other.Province = "浙江省";
		other.City = "杭州市";
		other.Xian = "西湖区";
		other.Address = "文三路1号";
		// The picked address comes back as an activity result with code 1 and the "ad" extra; it
		// has no postcode set, so the address line ends in a bare space where the default one
		// shows 510000.
		shadowOf(confirm).receiveResult(pick, 1, new Intent().putExtra("ad", other));
		assertEquals("李四", text(confirm, R.id.buyuser_name));
		assertEquals("浙江省/杭州市/西湖区 文三路1号 ", text(confirm, R.id.buyuser_address));

		click(confirm.findViewById(R.id.btn_buy));
		waitForScreen(confirm);
		// The stored order takes the picked contact and both lines, so its total is again 4685.
		JsonObject order = newestOrder();
		assertEquals("李四", order.get("Man").getAsString());
		assertEquals(2, order.getAsJsonArray("Items").size());
		assertEquals(2 * 2299 + 3 * 29, order.get("Total").getAsFloat(), 0);
	}

	@Test
	public void alipayAnswersLeadToTheirResult() {
		login();
		// Each pass sets the status the PayTask stub returns and creates a fresh order: 9000 leads
		// to payrst 0 and 8000 to -1, each with its message. The default of 1 in getIntExtra makes
		// a missing extra fail.
		String[] statuses = { "9000", "8000" };
		int[] results = { 0, -1 };
		String[] messages = { "支付成功", "支付结果确认中" };
		for (int i = 0; i < statuses.length; i++) {
			PayTask.answerForTest(statuses[i]);
			ConfirmOrder confirm = buyNow("202", null, 29, 100);
			click(confirm.findViewById(R.id.btn_buy));
			waitForScreen(confirm);
			Intent result = shadowOf(confirm).getNextStartedActivity();
			assertEquals(OrderPayResult.class.getName(), result.getComponent().getClassName());
			assertEquals(results[i], result.getIntExtra("payrst", 1));
			assertEquals(messages[i], result.getStringExtra("paymsg"));
		}

		// Status 6001 opens no result screen: it shows a toast, opens the new order's detail by
		// its numeric id and clears AppContext.OrderId.
		PayTask.answerForTest("6001");
		ConfirmOrder confirm = buyNow("202", null, 29, 100);
		click(confirm.findViewById(R.id.btn_buy));
		waitForScreen(confirm);
		assertEquals("您取消了支付", ShadowToast.getTextOfLatestToast());
		Intent detail = shadowOf(confirm).getNextStartedActivity();
		assertEquals(OrderDetail.class.getName(), detail.getComponent().getClassName());
		assertEquals(newestOrder().get("OrderId").getAsInt(), detail.getIntExtra("orderId", 0));
		assertNull(AppContext.OrderId);
	}

	@Test
	public void paymentResultScreensReportWeChatAndAlipayResults() {
		login();
		// WXPayEntryActivity starts its result screen through the application, so the intent is
		// read from the app shadow and then launched by hand. Code 0 is a WeChat success whose
		// button goes to the main screen.
		launch(WXPayEntryActivity.class, new Intent().putExtra("errCode", 0));
		Intent success = shadowOf(app).getNextStartedActivity();
		assertEquals("WeiPay", success.getStringExtra("paytype"));
		OrderPayResult paid = launch(OrderPayResult.class, success);
		assertEquals("支付成功", text(paid, R.id.order_rsttip));
		assertEquals("微信支付", text(paid, R.id.order_paytype));
		click(paid.findViewById(R.id.btn_payrst));
		assertEquals(MainActivity.class.getName(), shadowOf(paid).getNextStartedActivity().getComponent().getClassName());

		// Code -1 shows errStr followed by the code in brackets, and the button only closes the
		// screen.
		launch(WXPayEntryActivity.class, new Intent().putExtra("errCode", -1).putExtra("errStr", "签名错误"));
		OrderPayResult failed = launch(OrderPayResult.class, shadowOf(app).getNextStartedActivity());
		assertEquals("支付失败", text(failed, R.id.order_rsttip));
		assertEquals("签名错误[-1]", text(failed, R.id.order_payamount));
		click(failed.findViewById(R.id.btn_payrst));
		assertTrue(failed.isFinishing());

		// Code -2 is a cancel: it toasts, opens the detail of the order held in
		// AppContext.OrderId, parsed from "2" to 2, and starts nothing on the application.
		AppContext.OrderId = "2";
		WXPayEntryActivity cancelled = launch(WXPayEntryActivity.class, new Intent().putExtra("errCode", -2));
		assertEquals("您取消了支付", ShadowToast.getTextOfLatestToast());
		assertEquals(2, shadowOf(cancelled).getNextStartedActivity().getIntExtra("orderId", 0));
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	/**
	 * Logs in and switches to the cart tab, child 1 of the tab bar.
	 */
	private MainActivity cartTab() {
		MainActivity main = login();
		click(((ViewGroup) main.findViewById(R.id.linContainer)).getChildAt(1));
		return main;
	}

	/**
	 * Spec names follow the item id's suffix and product 101 gets the phone's catalogue name, so
	 * the lines match what screens read from the server. Quantity is 1 when stock exceeds 3,
	 * otherwise the whole stock.
	 */
	private static MobileInfo goods(String productId, String itemId, float price, int stock) {
		MobileInfo goods = new MobileInfo();
		goods.ProductId = productId;
		goods.ItemId = itemId;
		goods.ItemName = itemId == null ? null : itemId.endsWith("64G") ? "64G 黑色" : "128G 白色";
		goods.Name = productId.equals("101") ? "星辰 X20 手机" : "商品" + productId;
		goods.Price = price;
		goods.Stock = stock;
		goods.Quantity = stock > 3 ? 1 : stock;
		return goods;
	}

	/** Confirm order as the spec sheet's buy-now opens it: one item, quantity 1. */
	private static ConfirmOrder buyNow(String productId, String itemId, float price, int stock) {
		MobileInfo goods = goods(productId, itemId, price, stock);
		goods.Quantity = 1;
		// Waiting for the default buyer's name makes sure the address request has come back before
		// the caller acts.
		ConfirmOrder confirm = launch(ConfirmOrder.class, new Intent().putExtra("type", 1).putExtra("sid", goods));
		waitUntil(() -> text(confirm, R.id.buyuser_name).equals("张三"));
		return confirm;
	}

	private JsonObject newestOrder() {
		// The last element of Orders is taken as the newest, which relies on the server listing
		// orders in creation order; an empty list makes get(-1) throw.
		JsonArray orders = ask("Order/GetMyOrders", "UserId", "1").getAsJsonObject().getAsJsonArray("Orders");
		return orders.get(orders.size() - 1).getAsJsonObject();
	}
}
