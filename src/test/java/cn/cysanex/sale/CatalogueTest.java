/*
 * Opens the phone, parts, repair-service and easy-pay lists and the goods details screen against
 * the test server. Lists are waited on until their row count matches the seeded data, and details
 * until the bottom bar shows. The spec and quantity sheet is a PopupWindow found as the
 * application's latest popup, and its choices are checked in the server's cart or in the intent
 * that opens confirm order.
 */
package cn.cysanex.sale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;

import cn.cysanex.sale.model.entity.MobileInfo;
import cn.cysanex.sale.view.activity.ConfirmOrder;
import cn.cysanex.sale.view.activity.GoodsDetails;
import cn.cysanex.sale.view.activity.LoginActivity;
import cn.cysanex.sale.view.activity.MainEasyPayActivity;
import cn.cysanex.sale.view.activity.MainMobileActivity;
import cn.cysanex.sale.view.activity.MainPartsActivity;
import cn.cysanex.sale.view.activity.MainServiceActivity;
import cn.weldarix.sale.R;

import com.android.volley.toolbox.NetworkImageView;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The product lists and goods details with the spec and quantity sheet. */
public class CatalogueTest extends AppTestBase {

	@Test
	public void phoneListShowsTheServersPhonesAndOpensDetails() {
		// Three seeded phones are expected, and the second row opens details with its product id,
		// 102.
		MainMobileActivity phones = launch(MainMobileActivity.class, new Intent());
		ListView list = loadedList(phones, R.id.mobile_list, 3);
		assertEquals("手机", text(phones, R.id.headertitle));
		assertEquals("http://images.shop.example/img/phone1.png",
				((NetworkImageView) list.getChildAt(0).findViewById(R.id.goodsimg)).getImageURL());
		list.performItemClick(list.getChildAt(1), 1, 1);
		Intent details = shadowOf(phones).getNextStartedActivity();
		assertEquals(GoodsDetails.class.getName(), details.getComponent().getClassName());
		assertEquals("102", details.getStringExtra("id"));
	}

	@Test
	public void partsServiceAndEasyPayListsShowTheirRows() {
		Activity parts = launch(MainPartsActivity.class, new Intent());
		loadedList(parts, R.id.parts_list, 2);
		assertEquals("配件", text(parts, R.id.headertitle));
		Activity service = launch(MainServiceActivity.class, new Intent());
		loadedList(service, R.id.hot_list, 2);
		assertEquals("维修服务", text(service, R.id.headertitle));

		// The easy-pay row starts at 0: two adds and a reduce give 1, and two more reduces stop at
		// 0 without going below. Counts belong to items, not views: rebinding the row's view to
		// item 0 shows 0, and binding it back to item 1 shows the 1 set just before.
		Activity easyPay = launch(MainEasyPayActivity.class, new Intent());
		ListView list = loadedList(easyPay, R.id.easypay_list, 2);
		View row = list.getChildAt(1);
		assertEquals("话费充值 100元", text(row, R.id.goodstitle));
		assertEquals("￥98.0", text(row, R.id.goodsprice));
		click(row.findViewById(R.id.pop_add));
		click(row.findViewById(R.id.pop_add));
		click(row.findViewById(R.id.pop_reduce));
		assertEquals("1", text(row, R.id.pop_num));
		click(row.findViewById(R.id.pop_reduce));
		click(row.findViewById(R.id.pop_reduce));
		assertEquals("0", text(row, R.id.pop_num));
		// A row's view scrolled out is bound to another item, and back.
		click(row.findViewById(R.id.pop_add));
		View reused = list.getAdapter().getView(0, row, list);
		assertEquals("0", text(reused, R.id.pop_num));
		assertEquals("1", text(list.getAdapter().getView(1, reused, list), R.id.pop_num));
	}

	@Test
	public void easyPayListShowsASingleProduct() throws Exception {
		// Dropping the second item of list 10000 leaves one row, so a list with a single product
		// must still show it.
		serverData().getAsJsonObject("lists").getAsJsonArray("10000").remove(1);
		loadedList(launch(MainEasyPayActivity.class, new Intent()), R.id.easypay_list, 1);
	}

	@Test
	public void goodsDetailsShowTheProductAndCollectToggles() {
		login();
		// The description is loaded as HTML data into the WebView, and clicking the first pager
		// page neither opens a screen nor closes details. The collect button toggles, toasting on
		// the first click and restoring its plain label on the second.
		GoodsDetails details = details("101");
		assertEquals("星辰 X20 手机", text(details, R.id.goodstitle));
		assertEquals("￥1999.0", text(details, R.id.goodsprice));
		assertEquals("X20-64G", text(details, R.id.goods_spec));
		WebView description = details.findViewById(R.id.goods_detail_webview);
		assertTrue(shadowOf(description).getLastLoadDataWithBaseURL().data.contains("5000mAh"));
		assertEquals(2, ((ViewGroup) details.findViewById(R.id.cycle_indicator)).getChildCount());
		click(((ViewGroup) details.findViewById(R.id.cycle_pager)).getChildAt(0));
		assertNull(shadowOf(details).getNextStartedActivity());
		assertFalse(details.isFinishing());

		click(details.findViewById(R.id.btn_collet));
		assertEquals("已收藏", text(details, R.id.btn_collet));
		assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
		click(details.findViewById(R.id.btn_collet));
		assertEquals("收藏", text(details, R.id.btn_collet));
	}

	@Test
	public void addToCartTakesTheChosenSpecAndQuantityToTheServer() {
		login();
		GoodsDetails details = details("101");
		click(details.findViewById(R.id.btn_cart));
		// The sheet starts on the first spec with stock 5; the second spec has stock 3, so from 1
		// a reduce is refused and three adds reach 3 with the third refused. The chosen item id
		// and quantity are then read back from the server cart.
		View sheet = sheet();
		RadioGroup specs = sheet.findViewById(R.id.goods_spec_box);
		assertEquals(2, specs.getChildCount());
		assertEquals("(库存 5)", text(sheet, R.id.goods_stock));
		click(specs.getChildAt(1));
		assertEquals("(库存 3)", text(sheet, R.id.goods_stock));
		assertEquals("128G 白色", text(sheet, R.id.goods_spec));

		click(sheet.findViewById(R.id.pop_reduce));
		assertEquals("购买数量不能小于1", ShadowToast.getTextOfLatestToast());
		for (int i = 0; i < 3; i++) {
			click(sheet.findViewById(R.id.pop_add));
		}
		assertEquals("3", text(sheet, R.id.pop_num));
		assertEquals("购买数量不能大于3", ShadowToast.getTextOfLatestToast());

		click(sheet.findViewById(R.id.btn_sure));
		waitUntil(() -> "成功加入购物车".equals(ShadowToast.getTextOfLatestToast()) && cart().size() == 1);
		JsonObject line = cart().get(0).getAsJsonObject();
		assertEquals("X20-128G", line.get("ItemId").getAsString());
		assertEquals(3, line.get("Quantity").getAsInt());

		// The back key closes the sheet and lifts the dim; the sheet opens again.
		click(details.findViewById(R.id.btn_cart));
		// The back key goes to the popup's root view as a down and up pair; a window alpha of 1
		// shows the dim set while the sheet was open has been lifted.
		View root = sheet().getRootView();
		root.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		root.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertFalse(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
		assertEquals(1f, details.getWindow().getAttributes().alpha, 0);
		click(details.findViewById(R.id.btn_cart));
		// An add that the server can't take is told as such.
		pointAppAt("/none/");
		click(sheet().findViewById(R.id.btn_sure));
		waitUntil(() -> "加入购物车失败".equals(ShadowToast.getTextOfLatestToast()));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals("加入购物车失败", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void buyNowOpensConfirmOrderAndNeedsALogin() {
		// Logged out, buy now goes to login with type 1 instead of opening the sheet.
		GoodsDetails loggedOut = details("103");
		click(loggedOut.findViewById(R.id.btn_buynow));
		Intent login = shadowOf(loggedOut).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		assertEquals(1, login.getIntExtra("type", 0));

		login();
		GoodsDetails details = details("103");
		// Product 103 has no specs, so the sheet hides its spec box and its confirm goes straight
		// to confirm order with quantity 1.
		click(details.findViewById(R.id.choose_like));
		assertEquals(View.GONE, sheet().findViewById(R.id.lin_spce_box).getVisibility());
		click(details.findViewById(R.id.btn_buynow));
		click(sheet().findViewById(R.id.btn_sure));
		Intent confirm = shadowOf(details).getNextStartedActivity();
		assertEquals(ConfirmOrder.class.getName(), confirm.getComponent().getClassName());
		assertEquals(1, confirm.getIntExtra("type", 0));
		MobileInfo goods = (MobileInfo) confirm.getSerializableExtra("sid");
		assertEquals("103", goods.ProductId);
		assertEquals(1, goods.Quantity);
	}

	private JsonArray cart() {
		// User 1's cart lines as the server holds them.
		return ask("Cart/UserCart/1").getAsJsonObject().getAsJsonArray("Products");
	}

	private static GoodsDetails details(String id) {
		GoodsDetails details = launch(GoodsDetails.class, new Intent().putExtra("id", id));
		// The bottom bar becoming visible is the sign the test uses that the product has loaded.
		waitUntil(() -> details.findViewById(R.id.relbottom).getVisibility() == View.VISIBLE);
		return details;
	}

	private static View sheet() {
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		// Asserting that the popup is showing keeps a closed sheet from being used.
		assertTrue(popup.isShowing());
		return popup.getContentView();
	}

	private static ListView loadedList(Activity screen, int id, int rows) {
		ListView list = screen.findViewById(id);
		// Both the adapter and the exact row count are needed, since rows appear only after the
		// server answers.
		waitUntil(() -> list.getAdapter() != null && list.getChildCount() == rows);
		return list;
	}
}
