package cn.cysanex.sale;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import cn.cysanex.sale.view.activity.AppStartActivity;
import cn.cysanex.sale.view.activity.ConfirmOrder;
import cn.cysanex.sale.view.activity.GoodsDetails;
import cn.cysanex.sale.view.activity.LoginActivity;
import cn.cysanex.sale.view.activity.MainActivity;
import cn.cysanex.sale.view.activity.MainMobileActivity;
import cn.cysanex.sale.view.activity.MyOrder;
import cn.cysanex.sale.view.activity.OrderPayResult;
import cn.weldarix.sale.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** The app as one whole: from the launcher through the list, details and cart to an order in my orders. */
public class ShopFlowTest extends AppTestBase {

	@Test
	public void aUserBuysAPhoneFromTheListThroughTheCart() {
		LoginActivity login = next(launch(AppStartActivity.class, new Intent()));
		type(login, R.id.username, PHONE);
		type(login, R.id.password, PASSWORD);
		click(login.findViewById(R.id.login));
		waitForScreen(login);
		MainActivity main = next(login);

		click(main.findViewById(R.id.shopping_mobile));
		MainMobileActivity phones = next(main);
		ListView list = phones.findViewById(R.id.mobile_list);
		waitUntil(() -> list.getChildCount() == 3);
		list.performItemClick(list.getChildAt(1), 1, 1);
		GoodsDetails details = next(phones);
		waitUntil(() -> details.findViewById(R.id.relbottom).getVisibility() == View.VISIBLE);
		assertEquals("青云 M8 手机", text(details, R.id.goodstitle));
		click(details.findViewById(R.id.btn_cart));
		click(shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.btn_sure));
		waitUntil(() -> "成功加入购物车".equals(ShadowToast.getTextOfLatestToast())
				&& ask("Cart/UserCart/1").getAsJsonObject().get("Totals").getAsInt() == 1);

		click(((ViewGroup) main.findViewById(R.id.linContainer)).getChildAt(1));
		ListView cart = main.findViewById(R.id.goodslist);
		waitUntil(() -> cart.getChildCount() == 1);
		assertEquals("青云 M8 手机", text(cart.getChildAt(0), R.id.goodstitle));
		assertEquals("￥1299.0", text(main, R.id.goods_pirce_all));

		click(details.findViewById(R.id.btn_buynow));
		click(shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.btn_sure));
		ConfirmOrder confirm = next(details);
		waitUntil(() -> text(confirm, R.id.buyuser_name).equals("张三"));
		assertEquals("￥1299.0", text(confirm, R.id.goods_pirce_all));
		click(confirm.findViewById(R.id.btn_buy));
		waitForScreen(confirm);
		OrderPayResult result = next(confirm);
		assertEquals("支付失败", text(result, R.id.order_rsttip));
		assertEquals(0, ask("Cart/UserCart/1").getAsJsonObject().getAsJsonArray("Products").size());

		click(((ViewGroup) main.findViewById(R.id.linContainer)).getChildAt(3));
		click(((ViewGroup) main.findViewById(R.id.person_btn)).getChildAt(8));
		MyOrder orders = next(main);
		ListView mine = orders.findViewById(R.id.listOrder);
		waitUntil(() -> mine.getChildCount() == 6);
		View newest = mine.getChildAt(5);
		assertEquals("等待支付", text(newest, R.id.textStatus));
		assertEquals("￥1299.0", text(newest, R.id.textTotalCost));
	}
}
