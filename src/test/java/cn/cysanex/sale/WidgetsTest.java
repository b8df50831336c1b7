package cn.cysanex.sale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.cysanex.sale.util.ConfirmDialog;
import cn.cysanex.sale.util.ScrollBorderReceiver;
import cn.cysanex.sale.view.activity.GoodsDetails;
import cn.cysanex.sale.view.activity.LoginActivity;
import cn.cysanex.sale.view.activity.MainActivity;
import cn.cysanex.sale.view.activity.RegistActivity;
import cn.cysanex.sale.view.activity.UserInfo_Edit;
import cn.cysanex.sale.view.fragment.Tab_Person_backup;
import cn.cysanex.sale.view.widget.AdView;
import cn.cysanex.sale.view.widget.CustomRelativeLayout;
import cn.cysanex.sale.view.widget.HeaderBar;
import cn.weldarix.sale.R;

import com.android.volley.toolbox.NetworkImageView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** The widgets and helpers that the screens share. */
public class WidgetsTest extends AppTestBase {

	@Test
	public void headerBarAddsActionsAndCloses() {
		RegistActivity screen = launch(RegistActivity.class, new Intent());
		HeaderBar header = screen.findViewById(R.id.header);
		header.addClickListener(null);
		assertEquals(View.GONE, header.txtAdd.getVisibility());
		boolean[] clicked = { false };
		header.addClickListener(v -> clicked[0] = true);
		assertEquals(View.VISIBLE, header.txtAdd.getVisibility());
		click(header.txtAdd);
		assertTrue(clicked[0]);
		header.setBackClose();
		click(header.txtBack);
		assertTrue(screen.isFinishing());
	}

	@Test
	public void adViewShowsItsImagesAndCycles() {
		RegistActivity screen = launch(RegistActivity.class, new Intent());
		AdView ad = new AdView(screen);
		((ViewGroup) screen.findViewById(R.id.header).getParent()).addView(ad, new ViewGroup.LayoutParams(480, 200));
		List<Integer> clicks = new ArrayList<Integer>();
		ad.setImageResources(Arrays.asList("http://images.shop.example/img/phone1.png",
				"http://images.shop.example/img/phone2.png"), (position, view) -> clicks.add(position), AdView.INDICATOR_DOT);
		idle();
		ViewGroup dots = ad.findViewById(R.id.cycle_indicator);
		assertEquals(2, dots.getChildCount());
		assertBackground(dots.getChildAt(0), R.drawable.white_dot);
		assertBackground(dots.getChildAt(1), R.drawable.dark_dot);
		ViewPager pager = ad.findViewById(R.id.cycle_pager);
		NetworkImageView first = (NetworkImageView) pager.findViewWithTag("http://images.shop.example/img/phone1.png");
		click(first);
		assertEquals(Arrays.asList(0), clicks);

		ad.startImageCycle();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertEquals(1, pager.getCurrentItem());
		assertBackground(dots.getChildAt(1), R.drawable.white_dot);
		assertBackground(dots.getChildAt(0), R.drawable.dark_dot);
		ad.pushImageCycle();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
		assertEquals(1, pager.getCurrentItem());
	}

	private static void assertBackground(View view, int drawable) {
		assertSame(view.getResources().getDrawable(drawable).getConstantState(), view.getBackground().getConstantState());
	}

	@Test
	public void customRelativeLayoutShowsAGoodsCard() {
		Activity screen = launch(RegistActivity.class, new Intent());
		CustomRelativeLayout card = new CustomRelativeLayout(screen);
		card.setHotGoodsTitle("星辰 X20 手机");
		card.setHotGoodsOldPrice("￥2299");
		TextView oldPrice = card.findViewById(R.id.goodsOldPrice);
		assertEquals("星辰 X20 手机", text(card, R.id.goodsTitle));
		assertTrue((oldPrice.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
		int third = screen.getResources().getDisplayMetrics().widthPixels / 3;
		assertEquals(third, card.getGoodsImageView().getLayoutParams().width);
		assertEquals(third, card.getGoodsImageView().getLayoutParams().height);
	}

	@Test
	public void confirmDialogCancelsOrConfirms() {
		Activity screen = launch(RegistActivity.class, new Intent());
		ConfirmDialog dialog = new ConfirmDialog(screen, "删除", "<b>无法恢复</b>", "确认", "取消");
		dialog.show();
		assertEquals("无法恢复", dialog.textMsg.getText().toString());
		click(dialog.btnCancel);
		assertFalse(dialog.isShowing());

		boolean[] confirmed = { false };
		dialog.setOnClickConfirmListener(v -> confirmed[0] = true);
		dialog.show();
		click(dialog.btnConfirm);
		assertTrue(confirmed[0]);
	}

	@Test
	public void loginTipLeadsBackToLogin() {
		GoodsDetails details = launch(GoodsDetails.class, new Intent().putExtra("id", "101"));
		waitUntil(() -> details.findViewById(R.id.relbottom).getVisibility() == View.VISIBLE);
		click(details.findViewById(R.id.choose_like));
		assertEquals(details.getString(R.string.app_menu_sureLogin), text(latestDialog().findViewById(R.id.oneBtnInfo).getRootView(), R.id.tishiInfo));
		click(latestDialog().findViewById(R.id.exit_btn));
		assertFalse(latestDialog().isShowing());
		Intent login = shadowOf(details).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		assertEquals(1, login.getIntExtra("type", 0));
	}

	@Test
	public void scrollBorderReceiverSendsTopAndBottom() {
		List<Integer> got = new ArrayList<Integer>();
		ScrollBorderReceiver receiver = new ScrollBorderReceiver(new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				got.add(msg.what);
			}
		});
		receiver.onReceive(app, new Intent(ScrollBorderReceiver.MSG_ON_TOP));
		receiver.onReceive(app, new Intent(ScrollBorderReceiver.MSG_ON_BOTTOM));
		receiver.onReceive(app, new Intent("other"));
		idle();
		assertEquals(Arrays.asList(ScrollBorderReceiver.ON_TOP, ScrollBorderReceiver.ON_BOTTOM), got);
	}

	@Test
	public void backupPersonFragmentOpensMyInfoAndWallet() {
		MainActivity main = login();
		main.getSupportFragmentManager().beginTransaction().add(R.id.content, new Tab_Person_backup()).commit();
		idle();
		assertTrue(main.findViewById(R.id.record).getBackground().getAlpha() < 255);
		click(main.findViewById(R.id.userinfo_rel));
		assertEquals(UserInfo_Edit.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		ViewGroup wallet = main.findViewById(R.id.wallet_classify);
		String[] labels = { "账户余额", "金豆", "银豆", "优惠券" };
		for (int i = 0; i < labels.length; i++) {
			click(wallet.getChildAt(i));
			assertEquals(labels[i], ShadowToast.getTextOfLatestToast());
		}
	}

	@Test
	public void settingsKeepValuesAndPointRequestsAtTheServer() {
		AppConfig config = AppConfig.getAppConfig(app);
		config.set("perf_voice", "true");
		assertEquals("true", config.get("perf_voice"));
		config.remove("perf_voice");
		assertNull(config.get("perf_voice"));

		String server = "http://127.0.0.1:" + this.server.port();
		assertEquals(server + "/Order/Cancel/", app.rewriteUrl("https://shop.example/Order/Cancel/"));
		assertEquals(server + "/Product/GetProductList/10000/?12", app.rewriteUrl("http://store.example/Product/GetProductList/10000/?12"));
		config.remove(AppConfig.CONF_API_SERVER);
		assertEquals("https://shop.example/Order/Cancel/", app.rewriteUrl("https://shop.example/Order/Cancel/"));
	}
}
