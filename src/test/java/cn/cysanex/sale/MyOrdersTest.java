/*
 * Checks the order list tabs, order detail and tracking against the server's five seeded orders,
 * whose ids 1 to 5 line up with the rows of the all-orders tab. Each action goes through a confirm
 * dialog and is checked by reading the order's state back from the server. Helpers wait for each
 * screen's server answer before the tests read it.
 */
package cn.cysanex.sale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;

import cn.cysanex.sale.model.entity.Order;
import cn.cysanex.sale.view.activity.ExpressInfo;
import cn.cysanex.sale.view.activity.MyOrder;
import cn.cysanex.sale.view.activity.OrderDetail;
import cn.cysanex.sale.view.activity.OrderPayResult;
import cn.weldarix.sale.R;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** My orders with their actions, order detail and tracking. */
public class MyOrdersTest extends AppTestBase {

	@Test
	public void myOrdersListsEveryStateWithItsButtonsAndActs() {
		login();
		MyOrder orders = myOrders(MyOrder.GOTO_ALL_ORDER, 5);
		ListView list = orders.findViewById(R.id.listOrder);
		// Each pair is the left and right button text for rows 0 to 4, and a null left means that
		// button is gone.
		String[][] buttons = { { null, "删除记录" }, { "取消订单", "付款" }, { "订单详情", "取消订单" },
				{ "查看物流", "确认收货" }, { "查看物流", "评价" } };
		for (int i = 0; i < buttons.length; i++) {
			View row = list.getChildAt(i);
			assertEquals(buttons[i][0] == null ? View.GONE : View.VISIBLE, row.findViewById(R.id.btnLeft).getVisibility());
			if (buttons[i][0] != null) {
				assertEquals(buttons[i][0], text(row, R.id.btnLeft));
			}
			assertEquals(buttons[i][1], text(row, R.id.btnRight));
		}
		// Row 1 is the waiting order with a single item at 1299.
		assertEquals("等待支付", text(list.getChildAt(1), R.id.textStatus));
		assertEquals("共 1 件商品", text(list.getChildAt(1), R.id.textProductNum));
		assertEquals("￥1299.0", text(list.getChildAt(1), R.id.textTotalCost));

		// The goods list inside row 0 is reached with a dispatched touch rather than a click, and
		// it opens the detail of order 1.
		tap(orders, list.getChildAt(0).findViewById(R.id.listGoods));
		assertEquals(1, shadowOf(orders).getNextStartedActivity().getIntExtra("orderId", 0));
		click(list.getChildAt(2).findViewById(R.id.btnLeft));
		assertEquals(OrderDetail.class.getName(), shadowOf(orders).getNextStartedActivity().getComponent().getClassName());
		click(list.getChildAt(3).findViewById(R.id.btnLeft));
		Intent express = shadowOf(orders).getNextStartedActivity();
		assertEquals(ExpressInfo.class.getName(), express.getComponent().getClassName());
		assertEquals(4, ((Order) express.getSerializableExtra("order")).OrderId);

		// Rows map to orders by id minus one: confirming receipt on order 4 stores state 9,
		// cancelling order 3 stores 1, and deleting order 1 stores 0. The list then reloads with
		// four rows, and row 1, now the cancelled order 3, offers 删除记录.
		confirmed(list.getChildAt(3).findViewById(R.id.btnRight), "交易完成!");
		assertEquals(9, state(4));
		confirmed(list.getChildAt(2).findViewById(R.id.btnRight), "订单已取消!");
		assertEquals(1, state(3));
		confirmed(list.getChildAt(0).findViewById(R.id.btnRight), "订单已删除!");
		assertEquals(0, state(1));
		waitUntil(() -> list.getAdapter().getCount() == 4);
		assertEquals("删除记录", text(list.getChildAt(1), R.id.btnRight));
	}

	@Test
	public void payingAWaitingOrderGoesThroughAlipayToTheResult() {
		login();
		MyOrder orders = myOrders(MyOrder.GOTO_ALL_ORDER, 5);
		// Paying row 1 runs the Alipay stub, which with no answer set ends with 4000, so payrst is
		// -1.
		click(((ListView) orders.findViewById(R.id.listOrder)).getChildAt(1).findViewById(R.id.btnRight));
		waitForScreen(orders);
		Intent result = shadowOf(orders).getNextStartedActivity();
		assertEquals(OrderPayResult.class.getName(), result.getComponent().getClassName());
		assertEquals("AliPay", result.getStringExtra("paytype"));
		assertEquals(-1, result.getIntExtra("payrst", 0));
		assertEquals("订单支付失败4000", result.getStringExtra("paymsg"));
	}

	@Test
	public void eachTabKeepsOnlyItsState() {
		login();
		// Each tab loads exactly one order, shown with that tab's state text.
		int[] tabs = { MyOrder.GOTO_WAIT_PAY, MyOrder.GOTO_WAIT_EXPRESS, MyOrder.GOTO_WAIT_RECEIVE };
		String[] states = { "等待支付", "等待发货", "已发货" };
		for (int i = 0; i < tabs.length; i++) {
			MyOrder orders = myOrders(tabs[i], 1);
			assertEquals(states[i], text(((ListView) orders.findViewById(R.id.listOrder)).getChildAt(0), R.id.textStatus));
		}
	}

	@Test
	public void orderDetailShowsTheOrderAndActsOnIt() {
		login();
		// Order 2 waits for payment, so its paid time is "/" and its action cancels it, storing
		// state 1. The closed order 1 hides its remark and offers deletion, and order 4 has a paid
		// time and its action confirms receipt.
		OrderDetail detail = detail(2);
		assertEquals("等待支付", text(detail, R.id.textOrderStatus));
		assertEquals("张三", text(detail, R.id.textBuyer));
		assertEquals("13812345678", text(detail, R.id.textPhone));
		assertEquals("天河路100号", text(detail, R.id.textAddress));
		assertEquals("请尽快发货", text(detail, R.id.textRemark));
		ListView goods = detail.findViewById(R.id.listGoods);
		waitUntil(() -> goods.getChildCount() == 1);
		assertEquals("青云 M8 手机", text(goods.getChildAt(0), R.id.goodstitle));
		assertEquals("x1", text(goods.getChildAt(0), R.id.goodsnum));
		assertEquals("￥1299.0", text(detail, R.id.textTotalCost));
		assertEquals("￥0.0", text(detail, R.id.textFreight));
		assertEquals("订单编号：SO0002", text(detail, R.id.textOrderNo));
		assertEquals("创建时间：2026-11-20 09:00:00", text(detail, R.id.textOrderCreateTime));
		assertEquals("付款时间：/", text(detail, R.id.textOrderPaidTime));
		assertEquals("取消订单", text(detail, R.id.gotoAction));
		confirmed(detail.findViewById(R.id.gotoAction), "订单已取消!");
		assertEquals(1, state(2));

		OrderDetail closed = detail(1);
		assertEquals(View.GONE, closed.findViewById(R.id.layRemark).getVisibility());
		assertEquals("删除记录", text(closed, R.id.gotoAction));
		confirmed(closed.findViewById(R.id.gotoAction), "订单已删除!");
		assertEquals(0, state(1));

		OrderDetail shipped = detail(4);
		assertEquals("付款时间：2026-12-01 08:16:00", text(shipped, R.id.textOrderPaidTime));
		confirmed(shipped.findViewById(R.id.gotoAction), "交易完成!");
		assertEquals(9, state(4));
	}

	@Test
	public void trackingShowsTheCarrierWaybillAndRecords() {
		login();
		MyOrder orders = myOrders(MyOrder.GOTO_WAIT_RECEIVE, 1);
		// The left button of the waiting-receive row opens tracking, whose header shows the title
		// while the search and message controls are hidden.
		click(((ListView) orders.findViewById(R.id.listOrder)).getChildAt(0).findViewById(R.id.btnLeft));
		ExpressInfo express = next(orders);
		assertEquals(View.VISIBLE, express.findViewById(R.id.headertitle).getVisibility());
		assertEquals("物流信息", text(express, R.id.headertitle));
		assertEquals(View.GONE, express.findViewById(R.id.search_goods).getVisibility());
		assertEquals(View.GONE, express.findViewById(R.id.main_shopping_message).getVisibility());
		// The carrier text is filled from the tracking answer, so its being non-empty marks the
		// load; records come later, and the first one's check box is ticked.
		waitUntil(() -> text(express, R.id.textExpressCompany).length() > 0);
		assertEquals("已发货", text(express, R.id.textExpressStatus));
		assertEquals("信息来源：顺丰速运", text(express, R.id.textExpressCompany));
		assertEquals("运单编号：SF1024000004", text(express, R.id.labExpressNo));
		ListView goods = express.findViewById(R.id.goods_info);
		assertEquals("星辰 X20 手机", text(goods.getChildAt(0), R.id.goodstitle));
		ListView records = express.findViewById(R.id.express_record);
		waitUntil(() -> records.getChildCount() == 2);
		assertEquals("快件已到达广州天河营业点", text(records.getChildAt(0), R.id.record_track));
		assertTrue(((CheckBox) records.getChildAt(0).findViewById(R.id.record_img)).isChecked());
		assertEquals("2026-12-01 20:05", text(records.getChildAt(1), R.id.record_time));

		// A hand-built order with state 3 and no items makes tracking answer with a not-shipped
		// toast.
		Order notShipped = new Order();
		notShipped.OrderId = 3;
		notShipped.OrderState = 3;
		notShipped.Items = new java.util.ArrayList<>();
		launch(ExpressInfo.class, new Intent().putExtra("order", notShipped));
		waitUntil(() -> "订单尚未发货".equals(ShadowToast.getTextOfLatestToast()));
	}

	private static MyOrder myOrders(int action, int rows) {
		MyOrder orders = launch(MyOrder.class, new Intent().putExtra("action", action));
		ListView list = orders.findViewById(R.id.listOrder);
		// Waits for the adapter and the exact row count, since rows arrive with the server's
		// answer.
		waitUntil(() -> list.getAdapter() != null && list.getChildCount() == rows);
		return orders;
	}

	/** A finger's tap on the middle of the view, handed to the screen as the system does. */
	private static void tap(Activity screen, View view) {
		// The view must be laid out, otherwise the centre would fall on its top-left corner.
		assertTrue(view.getHeight() > 0);
		int[] at = new int[2];
		view.getLocationInWindow(at);
		// Window coordinates of the view's centre; the down and up events share that point and are
		// 50 ms apart.
		float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
		long now = SystemClock.uptimeMillis();
		screen.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		screen.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
		// Idling a second lets the posted click and any started screen go through before the
		// caller checks.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	private static OrderDetail detail(int orderId) {
		OrderDetail detail = launch(OrderDetail.class, new Intent().putExtra("orderId", orderId));
		// The order number text stays empty until the detail answer arrives.
		waitUntil(() -> text(detail, R.id.textOrderNo).length() > 0);
		return detail;
	}

	/** Clicks an order action, confirms it in the dialog and waits for the server's answer. */
	private static void confirmed(View action, String toast) {
		click(action);
		click(latestDialog().findViewById(R.id.exit_btn));
		waitUntil(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
	}

	private int state(int orderId) {
		// Reads the stored state, so assertions check the server and not just the screen.
		return ask("Order/GetOrderInfo/" + orderId).getAsJsonObject().get("OrderState").getAsInt();
	}
}
