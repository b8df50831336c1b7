package cn.cysanex.sale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import cn.cysanex.sale.model.entity.User;
import cn.cysanex.sale.view.activity.AppStartActivity;
import cn.cysanex.sale.view.activity.LoginActivity;
import cn.cysanex.sale.view.activity.MainActivity;
import cn.cysanex.sale.view.activity.RegistActivity;
import cn.weldarix.sale.R;

import org.junit.Test;

/** The start, logging in and the register screen. */
public class StartAndLoginTest extends AppTestBase {

	@Test
	public void startSendsNewUserToLoginAndReturningUserToMain() {
		Activity first = next(launch(AppStartActivity.class, new Intent()));
		assertTrue(first instanceof LoginActivity);

		User saved = new User();
		saved.Id = "1";
		saved.setPhoneNumber(PHONE);
		app.saveLoginInfo(saved);
		// A new process: the application restores the saved login when it starts.
		app.loginUid = "";
		app.userInfo = null;
		app.onCreate();
		Activity again = next(launch(AppStartActivity.class, new Intent()));
		assertTrue(again instanceof MainActivity);
		assertEquals("1", app.getUserInfo().Id);
		assertEquals(PHONE, app.getUserInfo().getPhoneNumber());
	}

	@Test
	public void loginWithPhoneAndPasswordReachesMainAndIsKept() {
		LoginActivity login = launch(LoginActivity.class, new Intent());
		type(login, R.id.username, PHONE);
		assertEquals("138 1234 5678", text(login, R.id.username));
		type(login, R.id.password, PASSWORD);
		click(login.findViewById(R.id.login));
		waitForScreen(login);
		assertTrue(next(login) instanceof MainActivity);
		assertEquals("1", app.loginUid);
		assertEquals("1", AppConfig.getAppConfig(app).get("user.uid"));
	}

	@Test
	public void loginChecksFieldsAndShowsTheServersMessage() throws Exception {
		LoginActivity login = launch(LoginActivity.class, new Intent());
		click(login.findViewById(R.id.login));
		assertEquals(login.getString(R.string.login_null), dialogMessage());

		type(login, R.id.username, "12345");
		type(login, R.id.password, PASSWORD);
		Thread.sleep(600); // past the double-click guard
		click(login.findViewById(R.id.login));
		assertEquals(login.getString(R.string.login_check_error), dialogMessage());

		type(login, R.id.username, PHONE);
		type(login, R.id.password, "wrong");
		Thread.sleep(600);
		click(login.findViewById(R.id.login));
		waitUntil(() -> "密码错误".equals(dialogMessage()));
		assertEquals("", app.loginUid);
	}

	@Test
	public void registerOpensWithItsTitleAndGoesBack() {
		LoginActivity login = launch(LoginActivity.class, new Intent());
		click(login.findViewById(R.id.regist));
		RegistActivity regist = next(login);
		assertEquals("注册", text(regist, R.id.headertitle));
		click(regist.findViewById(R.id.headback));
		assertTrue(regist.isFinishing());
	}

	private static String dialogMessage() {
		Dialog dialog = latestDialog();
		View msg = dialog == null ? null : dialog.findViewById(R.id.txt_msg);
		return msg == null || !dialog.isShowing() ? null : text(dialog.getWindow().getDecorView(), R.id.txt_msg);
	}
}
