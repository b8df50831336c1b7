/*
 * Drives the address screens against the stub server, which starts each test with one address, id
 * 1, for user 1. It covers picking an address for an order, manage mode, the empty list, field
 * checks while adding, the province, city and district picker handing back its result, and editing
 * and deleting. Each save is checked by asking the server for the stored list rather than by
 * trusting the screen.
 */
package cn.cysanex.sale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.cysanex.sale.model.dao.restApi.GsonRequest;
import cn.cysanex.sale.model.entity.Address;
import cn.cysanex.sale.view.activity.Sel_Province;
import cn.cysanex.sale.view.activity.UserAddressConfig;
import cn.cysanex.sale.view.activity.UserAddressList;
import cn.weldarix.sale.R;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** The address list, and adding, editing and deleting an address. */
public class AddressTest extends AppTestBase {

	@Test
	public void addressListPicksForAnOrderAndManages() {
		// The address calls use the logged-in user's id, so each test logs in first.
		login();
		UserAddressList list = addresses();
		ListView rows = list.findViewById(R.id.listAddress);
		assertEquals("张三", text(rows.getChildAt(0), R.id.textName));
		// The address line joins the region path, the detail and the postcode as the list shows
		// them.
		assertEquals("广东省/广州市/天河区:天河路100号 510000", text(rows.getChildAt(0), R.id.textAddress));
		// In its default mode a row click returns the address to the caller with result code 1
		// under "ad", as an order screen expects.
		rows.performItemClick(rows.getChildAt(0), 0, 0);
		assertEquals(1, shadowOf(list).getResultCode());
		assertEquals("1", ((Address) shadowOf(list).getResultIntent().getSerializableExtra("ad")).AddressId);

		UserAddressList manage = addresses();
		// goConfig toggles manage mode and its label; in that mode a row click opens the editor
		// with type 1 instead of returning.
		click(manage.findViewById(R.id.goConfig));
		assertEquals("新增收货地址", text(manage, R.id.goConfig));
		ListView editRows = manage.findViewById(R.id.listAddress);
		editRows.performItemClick(editRows.getChildAt(0), 0, 0);
		Intent edit = shadowOf(manage).getNextStartedActivity();
		assertEquals(UserAddressConfig.class.getName(), edit.getComponent().getClassName());
		assertEquals(1, edit.getIntExtra("type", 0));
		// In manage mode the same button opens the editor with no "addr" extra, which is how the
		// editor knows it is adding.
		click(manage.findViewById(R.id.goConfig));
		Intent add = shadowOf(manage).getNextStartedActivity();
		assertEquals(UserAddressConfig.class.getName(), add.getComponent().getClassName());
		assertTrue(add.getSerializableExtra("addr") == null);
	}

	@Test
	public void emptyAddressListOpensTheAddScreen() {
		login();
		// Deleting the seeded address on the server first leaves user 1 with no addresses.
		ask("Address/DeleteUserAddress/", "UserId", "1", "AddressId", "1");
		UserAddressList list = launch(UserAddressList.class, new Intent());
		// The list loads asynchronously, so the test waits until it has started the next screen.
		waitForScreen(list);
		assertEquals(UserAddressConfig.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
		// Back on the list with no rows, manage still switches modes.
		click(list.findViewById(R.id.goConfig));
		assertEquals("新增收货地址", text(list, R.id.goConfig));
		// Back leaves manage mode instead of closing the screen, which restores the label.
		list.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("管理收货地址", text(list, R.id.goConfig));
	}

	@Test
	public void anEmptyListAnswerReachesTheListenerAsNoList() {
		Object[] got = new Object[1];
		// User 9 has no addresses, so the server answers with an empty list; the listener then
		// gets null, not a list or an error, and "list " + null gives "list null".
		app.getRequestQueue().add(new GsonRequest<List<Address>>("http://shop.example/Address/GetUserAddressList/9", null,
				new TypeToken<List<Address>>() {}, addrs -> got[0] = "list " + addrs, err -> got[0] = err));
		waitUntil(() -> got[0] != null);
		assertEquals("list null", got[0]);
	}

	@Test
	public void addAddressChecksFieldsAndTakesAProvinceCityAndDistrict() {
		login();
		UserAddressConfig config = launch(UserAddressConfig.class, new Intent());
		// Delete is shown only when an existing address is edited.
		assertEquals(View.GONE, config.findViewById(R.id.deleteAddress).getVisibility());
		// Each save reports the first missing field, in the order name, mobile, region, detail.
		save(config, "请输入收货人姓名");
		type(config, R.id.username, "王五");
		save(config, "请输入手机号码");
		type(config, R.id.mobile, "13700001111");
		// PhoneNumberTextWatcher has already grouped the typed digits.
		assertEquals("137 0000 1111", text(config, R.id.mobile));
		save(config, "请选择省市区");

		click(config.findViewById(R.id.sel_province_city));
		// The picker is opened for a result; the test launches it from the captured intent and
		// feeds its result back with receiveResult, as the system would.
		ShadowActivity.IntentForResult pick = shadowOf(config).getNextStartedActivityForResult();
		Sel_Province areas = launch(Sel_Province.class, pick.intent);
		choose(areas, "广东省");
		choose(areas, "深圳市");
		choose(areas, "南山区");
		assertEquals(1, shadowOf(areas).getResultCode());
		shadowOf(config).receiveResult(pick.intent, 1, shadowOf(areas).getResultIntent());
		assertEquals("广东省/深圳市/南山区", text(config, R.id.txtprovinceinfo));
		save(config, "请输入详细信息");

		type(config, R.id.txtaddress, "科技园1号");
		type(config, R.id.postcode, "518000");
		// The postcode is filled but never checked; the screen closes once the server has accepted
		// the save.
		click(config.findViewById(R.id.headeradd));
		waitUntil(config::isFinishing);
		assertEquals("添加地址成功", ShadowToast.getTextOfLatestToast());
		assertEquals(1, shadowOf(config).getResultCode());
		JsonArray saved = ask("Address/GetUserAddressList/1").getAsJsonArray();
		// Index 1 is the new address, after the seeded one at index 0.
		JsonObject added = saved.get(1).getAsJsonObject();
		// The phone reaches the server without the display spaces.
		assertEquals("13700001111", added.get("LinkPhone").getAsString());
		assertEquals("南山区", added.get("Xian").getAsString());
		assertEquals("科技园1号", added.get("Address").getAsString());
	}

	@Test
	public void editAndDeleteAnAddress() {
		login();
		// The editor gets the seeded address exactly as the server stores it.
		Address addr = new Gson().fromJson(ask("Address/GetUserAddressList/1").getAsJsonArray().get(0), Address.class);
		UserAddressConfig edit = launch(UserAddressConfig.class, new Intent().putExtra("addr", addr).putExtra("type", 1));
		assertEquals("广东省/广州市/天河区", text(edit, R.id.txtprovinceinfo));
		assertEquals("天河路100号", text(edit, R.id.txtaddress));
		// Only the name changes, so the region and detail must survive the save unchanged.
		type(edit, R.id.username, "张三丰");
		click(edit.findViewById(R.id.headeradd));
		waitUntil(edit::isFinishing);
		assertEquals("修改地址成功", ShadowToast.getTextOfLatestToast());
		JsonObject changed = ask("Address/GetUserAddressList/1").getAsJsonArray().get(0).getAsJsonObject();
		assertEquals("张三丰", changed.get("LinkMan").getAsString());
		assertEquals("天河路100号", changed.get("Address").getAsString());
		assertEquals("天河区", changed.get("Xian").getAsString());

		// A fresh editor opens for the same address, since the first one has finished.
		UserAddressConfig delete = launch(UserAddressConfig.class, new Intent().putExtra("addr", addr).putExtra("type", 1));
		click(delete.findViewById(R.id.deleteAddress));
		waitUntil(delete::isFinishing);
		// The delete leaves the user with no addresses on the server.
		assertEquals(0, ask("Address/GetUserAddressList/1").getAsJsonArray().size());
	}

	private static UserAddressList addresses() {
		UserAddressList list = launch(UserAddressList.class, new Intent());
		ListView rows = list.findViewById(R.id.listAddress);
		// Waiting for one laid-out row covers the asynchronous load of the single seeded address.
		waitUntil(() -> rows.getChildCount() == 1);
		return list;
	}

	private static void save(UserAddressConfig config, String message) {
		click(config.findViewById(R.id.headeradd));
		// The check runs on the click itself, so the toast is there once the looper has idled,
		// with no waiting.
		assertEquals(message, ShadowToast.getTextOfLatestToast());
	}

	private static void choose(Sel_Province areas, String name) {
		ListView list = areas.findViewById(R.id.listview_area);
		// The adapter was just replaced, so the looper must run to lay out the new rows before
		// they are searched.
		idle();
		for (int i = 0; i < list.getChildCount(); i++) {
			if (((TextView) list.getChildAt(i)).getText().toString().equals(name)) {
				// Only laid-out children are searched, so the name must be on screen.
				list.performItemClick(list.getChildAt(i), i, i);
				return;
			}
		}
		fail("no row " + name);
	}
}
