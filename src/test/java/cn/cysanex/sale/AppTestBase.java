/*
 * Base for the app's Robolectric tests: each test gets a fresh stub server and the real AppContext
 * pointed at it, so every Volley call and image download reaches the stub through rewriteUrl.
 * Helpers idle the main looper until Volley's answers arrive. After each test the queue and server
 * stop and static state is reset, so tests do not see each other's settings or clicks.
 */
package cn.cysanex.sale;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.Parcel;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.cysanex.sale.view.activity.LoginActivity;
import cn.cysanex.sale.view.activity.MainActivity;
import cn.weldarix.sale.R;

import com.alipay.sdk.app.PayTask;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import shopserver.ShopServer;

/**
 * Starts the stub shop server for each test and points the app's setting at it; helpers that act
 * as a user does: type, click, wait for Volley's answer, follow the screen that was opened.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

	protected static final String PHONE = "13812345678";
	protected static final String PASSWORD = "123456";

	protected ShopServer server;
	protected AppContext app;

	@Before
	public void startServer() throws Exception {
		server = new ShopServer(0);
		app = AppContext.getInstance();
		// An empty path points the app at the server's root.
		pointAppAt("");
	}

	/** Points the app's server setting at this path of the stub server. */
	protected void pointAppAt(String path) {
		// rewriteUrl replaces the scheme and host, so URLs with other hosts, such as the one in
		// AddressTest, still reach this server.
		AppConfig.getAppConfig(app).set(AppConfig.CONF_API_SERVER, "http://127.0.0.1:" + server.port() + path);
	}

	@After
	public void stopServer() throws Exception {
		// Static state that a new process starts afresh, before the next test's application starts.
		setStatic(AppConfig.class, "appConfig", null);
		// Resetting lastClickTime keeps the next test's first click from counting as a fast double
		// click.
		setStatic(AppContext.class, "lastClickTime", 0L);
		PayTask.answerForTest(null);
		// The queue stops before the server, so no request is still in flight when the server goes
		// down.
		app.getRequestQueue().stop();
		server.stop();
	}

	private static void setStatic(Class<?> cls, String name, Object value) throws Exception {
		Field f = cls.getDeclaredField(name);
		// setAccessible lets the private field be written.
		f.setAccessible(true);
		f.set(null, value);
	}

	/** Runs the main looper until the condition holds, Volley answering on its own threads. */
	protected static void waitUntil(BooleanSupplier condition) {
		// Up to 200 rounds of 50 ms, about ten seconds, before the test fails.
		for (int i = 0; i < 200; i++) {
			// Volley delivers its answers by posting to the main looper, so the looper must be
			// idled for listeners to run.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
		}
		fail("condition not reached");
	}

	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected static <T extends Activity> T launch(Class<T> cls, Intent intent) {
		// setup drives the screen through create, start and resume, as when it is shown.
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** Opens the screen that the given one started, as the system would. */
	@SuppressWarnings("unchecked")
	protected static <T extends Activity> T next(Activity from) {
		Intent sent = shadowOf(from).getNextStartedActivity();
		assertNotNull("no screen was opened", sent);
		// The system hands the new screen a parcelled copy, not the sender's objects.
		Parcel parcel = Parcel.obtain();
		// Writing and reading back the parcel copies Serializable extras, so the new screen cannot
		// share objects with the sender.
		sent.writeToParcel(parcel, 0);
		parcel.setDataPosition(0);
		Intent intent = Intent.CREATOR.createFromParcel(parcel);
		parcel.recycle();
		try {
			// The class comes from the intent's component, so only explicit intents can be
			// followed.
			return launch((Class<T>) Class.forName(intent.getComponent().getClassName()), intent);
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	protected static void waitForScreen(Activity from) {
		// peek leaves the intent in place, so next can still take it.
		waitUntil(() -> shadowOf(from).peekNextStartedActivity() != null);
	}

	protected static void click(View view) {
		view.performClick();
		// Idling runs whatever the click posted, such as a toast or a screen change.
		idle();
	}

	protected static void type(Activity screen, int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	protected static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	protected static String text(Activity screen, int id) {
		// Searching from the decor view finds ids anywhere in the window.
		return text(screen.getWindow().getDecorView(), id);
	}

	protected static Dialog latestDialog() {
		return ShadowDialog.getLatestDialog();
	}

	/** Logs in on the real login screen and gives the main screen it opens. */
	protected MainActivity login() {
		// The fixed PHONE and PASSWORD must match a user the stub server knows.
		LoginActivity login = launch(LoginActivity.class, new Intent());
		type(login, R.id.username, PHONE);
		type(login, R.id.password, PASSWORD);
		click(login.findViewById(R.id.login));
		waitForScreen(login);
		// The started screen is returned as MainActivity; any other screen there fails the cast.
		return next(login);
	}

	/** The server's state itself, for cases that no call of the app sets up. */
	protected JsonObject serverData() throws Exception {
		// Reads the server's private data field by reflection, so a test can change state that no
		// request can.
		Field data = ShopServer.class.getDeclaredField("data");
		data.setAccessible(true);
		return (JsonObject) data.get(server);
	}

	/** The server's answer to a call, as JSON, for checking its state. */
	protected JsonElement ask(String path, String... params) {
		Map<String, String> form = new HashMap<String, String>();
		// params are name and value pairs: ("UserId", "1", "AddressId", "1") gives {UserId=1,
		// AddressId=1}; an odd count throws ArrayIndexOutOfBoundsException.
		for (int i = 0; i < params.length; i += 2) {
			form.put(params[i], params[i + 1]);
		}
		// Gson turns the server's answer object into a tree, so tests can read its fields by name.
		return new Gson().toJsonTree(server.answer(path, form, null));
	}
}
