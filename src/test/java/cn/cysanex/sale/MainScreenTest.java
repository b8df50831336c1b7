/*
 * Checks the main screen's tab bar and the screens each tab leads to, after logging in through the
 * shared base. The tabs are children of the tab bar, home first, then cart, after-sale and person;
 * each click switches the visible page and recolours the labels. Rows on the person tab either
 * open a screen, show a toast, or log out.
 */
package cn.cysanex.sale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import cn.cysanex.sale.view.activity.AddAfterSale;
import cn.cysanex.sale.view.activity.LoginActivity;
import cn.cysanex.sale.view.activity.MainActivity;
import cn.cysanex.sale.view.activity.MainEasyPayActivity;
import cn.cysanex.sale.view.activity.MainMobileActivity;
import cn.cysanex.sale.view.activity.MainPartsActivity;
import cn.cysanex.sale.view.activity.MainServiceActivity;
import cn.cysanex.sale.view.activity.MyOrder;
import cn.cysanex.sale.view.activity.UserAddressList;
import cn.cysanex.sale.view.activity.UserInfo_Edit;
import cn.weldarix.sale.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** The main screen's tabs and what each tab opens. */
public class MainScreenTest extends AppTestBase {

	@Test
	public void tabsSwitchWithIconAndColourAndBackWarnsOnce() {
		MainActivity main = login();
		ViewGroup tabs = main.findViewById(R.id.linContainer);
		TextView home = main.findViewById(R.id.menu_item_txt1);
		TextView cart = main.findViewById(R.id.menu_item_txt2);
		// The selected tab uses k_main_color and its _sel icon, while the others fall back to
		// store_share and the plain icon.
		int selected = main.getResources().getColor(R.color.k_main_color);
		assertEquals(selected, home.getCurrentTextColor());
		assertTopIcon(home, R.drawable.main_shopping_home_sel);

		click(tabs.getChildAt(1));
		assertEquals(selected, cart.getCurrentTextColor());
		assertTopIcon(cart, R.drawable.main_shopping_shopcart_sel);
		assertEquals(main.getResources().getColor(R.color.store_share), home.getCurrentTextColor());
		assertTopIcon(home, R.drawable.main_shopping_home);
		assertTrue(main.findViewById(R.id.goodslist).isShown());
		assertFalse(main.findViewById(R.id.shopping_mobile).isShown());

		// The first back press only shows the exit tip and leaves the screen open.
		main.onBackPressed();
		assertEquals(main.getString(R.string.msg_tip_exit), ShadowToast.getTextOfLatestToast());
		assertFalse(main.isFinishing());
	}

	private static void assertTopIcon(TextView tab, int drawable) {
		// Index 1 of getCompoundDrawables is the top drawable; comparing constant states matches
		// the icon resource without needing the same Drawable instance.
		assertSame(tab.getResources().getDrawable(drawable).getConstantState(),
				tab.getCompoundDrawables()[1].getConstantState());
	}

	@Test
	public void shoppingTabOpensTheFourLists() {
		MainActivity main = login();
		int[] entries = { R.id.shopping_mobile, R.id.shopping_parts, R.id.shopping_service, R.id.shopping_epay };
		Class<?>[] screens = { MainMobileActivity.class, MainPartsActivity.class, MainServiceActivity.class,
				MainEasyPayActivity.class };
		// Each entry must start its own list screen, pairing the two arrays by position.
		for (int i = 0; i < entries.length; i++) {
			click(main.findViewById(entries[i]));
			assertEquals(screens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		}
	}

	@Test
	public void afterSaleTabOpensTheNewAfterSaleScreen() {
		MainActivity main = login();
		// Child 2 opens the after-sale tab, whose submit button opens the new after-sale form with
		// three kinds, the first selected, and the reason at position 3 read from its dropdown
		// view.
		click(((ViewGroup) main.findViewById(R.id.linContainer)).getChildAt(2));
		click(main.findViewById(R.id.shopping_service_sumbit));
		AddAfterSale afterSale = next(main);
		assertEquals("提交新售后", text(afterSale, R.id.headertitle));
		Spinner kinds = afterSale.findViewById(R.id.after_sale_case_1);
		Spinner reasons = afterSale.findViewById(R.id.after_sale_case_2);
		assertEquals(3, kinds.getAdapter().getCount());
		assertEquals("退货", ((TextView) kinds.getSelectedView()).getText().toString());
		assertEquals("其他原因", ((TextView) reasons.getAdapter().getDropDownView(3, null, reasons)
				.findViewById(R.id.spinner_label)).getText().toString());
	}

	@Test
	public void personTabRowsOpenTheirScreensAndLogOut() {
		MainActivity main = login();
		click(((ViewGroup) main.findViewById(R.id.linContainer)).getChildAt(3));
		ViewGroup rows = main.findViewById(R.id.person_btn);
		// Rows are picked by child index in person_btn: 1 opens the profile, 5 the addresses, 8
		// the orders with action 0, and 3, 10, 12 and 14 only show a toast.
		assertEquals(UserInfo_Edit.class.getName(), opened(main, rows.getChildAt(1)));
		assertEquals(UserAddressList.class.getName(), opened(main, rows.getChildAt(5)));
		Intent orders = clickFor(main, rows.getChildAt(8));
		assertEquals(MyOrder.class.getName(), orders.getComponent().getClassName());
		assertEquals(0, orders.getIntExtra("action", -1));
		String[] messages = { "我的联系方式", "账号安全", "联系我们", "版本信息" };
		int[] rowsWithMessage = { 3, 10, 12, 14 };
		for (int i = 0; i < messages.length; i++) {
			click(rows.getChildAt(rowsWithMessage[i]));
			assertEquals(messages[i], ShadowToast.getTextOfLatestToast());
		}

		// Row 17 logs out: it opens login, finishes the main screen, and clears both the uid held
		// in memory and the stored user.uid.
		assertEquals(LoginActivity.class.getName(), opened(main, rows.getChildAt(17)));
		assertTrue(main.isFinishing());
		assertEquals("", app.loginUid);
		assertNull(AppConfig.getAppConfig(app).get("user.uid"));
	}

	private static Intent clickFor(Activity screen, View row) {
		// Fails at once when the click started nothing, so callers never call getComponent on
		// null.
		click(row);
		Intent intent = shadowOf(screen).getNextStartedActivity();
		assertNotNull(intent);
		return intent;
	}

	private static String opened(Activity screen, View row) {
		return clickFor(screen, row).getComponent().getClassName();
	}
}
