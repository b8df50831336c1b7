/*
 * Holds the app-wide state: the login that onCreate restores from AppConfig and that saveLoginInfo
 * and ExitApp write or clear, one lazily built Volley queue, and settings read through
 * getProperty. The queue's HurlStack gets this object as its UrlRewriter, so every Volley request,
 * and ImageUtil's downloads, pass through rewriteUrl and go to the configured server when one is
 * set. Static helpers reach the object through instance, so they work only after onCreate has run.
 */
package cn.cysanex.sale;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import cn.cysanex.sale.model.entity.User;
import cn.cysanex.sale.util.StringUtils;
import cn.cysanex.sale.view.activity.LoginActivity;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.Volley;

import java.util.Properties;
import java.util.UUID;
import java.util.regex.Matcher;

/**
 * 全局应用程序类：保存登录信息，提供请求队列和配置
 */
public class AppContext extends Application implements HurlStack.UrlRewriter {

	private static final String CONF_USER_ID = "user.uid";
	private static final String CONF_USER_MOBILE = "user.mobile";

	/**
	 * Set in onCreate and null before then, so static helpers such as invalidateVolleyCache and
	 * ExitApp fail if called earlier.
	 */
	private static AppContext instance;
	/**
	 * Shared by every caller of isFastDoubleClick, so a click on one button counts against the
	 * next click on any other.
	 */
	private static long lastClickTime;

	public static String OrderId; // 最近提交的订单号

	public String loginUid = ""; // 未登录时为空
	public User userInfo;
	private RequestQueue requestQueue;

	public static AppContext getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		// 恢复上次保存的登录信息
		String uid = getProperty(CONF_USER_ID);
		// A saved mobile is not required: the user is restored whenever the id is non-blank, and
		// setUserInfo then makes isLogin true.
		if (!StringUtils.isEmpty(uid)) {
			User user = new User();
			user.Id = uid;
			user.setPhoneNumber(getProperty(CONF_USER_MOBILE));
			setUserInfo(user);
		}
	}

	public synchronized RequestQueue getRequestQueue() {
		if (requestQueue == null) {
			// Passing this as the rewriter sends each request URL through rewriteUrl before it is
			// opened.
			requestQueue = Volley.newRequestQueue(this, new HurlStack(this));
		}
		return requestQueue;
	}

	/**
	 * 设置了服务器地址时，把请求的协议和主机换成该地址，路径与参数不变
	 */
	@Override
	public String rewriteUrl(String originalUrl) {
		String server = getProperty(AppConfig.CONF_API_SERVER);
		if (StringUtils.isEmpty(server)) {
			return originalUrl;
		}
		// Example: a setting ending in "api//" has its trailing slashes collapsed to one, and an
		// original URL loses its scheme, host and first slash, so a path "Address/Get/1" gives the
		// setting plus "Address/Get/1". quoteReplacement keeps a $ or backslash in the setting
		// from being read as a group reference.
		return originalUrl.replaceFirst("^[A-Za-z]+://[^/]*/?",
				Matcher.quoteReplacement(server.replaceFirst("/*$", "/")));
	}

	/**
	 * 删除该地址的本地缓存
	 */
	public static void invalidateVolleyCache(String url) {
		getInstance().getRequestQueue().getCache().remove(url);
	}

	public boolean isNetworkConnected() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo ni = cm.getActiveNetworkInfo();
		if (ni == null || !ni.isConnectedOrConnecting()) {
			return false;
		}
		String isAccessNet = getProperty(AppConfig.CONF_AccessNet);
		// A blank setting counts as allowed; otherwise only "true", in any case, allows, so "yes"
		// or "1" reports no network.
		return StringUtils.isEmpty(isAccessNet) || StringUtils.toBool(isAccessNet);
	}

	public PackageInfo getPackageInfo() {
		try {
			return getPackageManager().getPackageInfo(getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			// The fallback has default fields, such as a null versionName, so callers must not
			// rely on them being set.
			return new PackageInfo();
		}
	}

	/**
	 * 本次安装的唯一标识，首次使用时生成并保存
	 */
	public String getAppId() {
		String uniqueID = getProperty(AppConfig.CONF_APP_UNIQUEID);
		if (StringUtils.isEmpty(uniqueID)) {
			uniqueID = UUID.randomUUID().toString();
			// Persisting the new value makes later calls, and later launches, return the same id.
			AppConfig.getAppConfig(this).set(AppConfig.CONF_APP_UNIQUEID, uniqueID);
		}
		return uniqueID;
	}

	public String getProperty(String key) {
		return AppConfig.getAppConfig(this).get(key);
	}

	/**
	 * 保存登录信息，下次启动时恢复
	 */
	public void saveLoginInfo(User user) {
		Properties props = new Properties();
		// Properties rejects null values, so both the id and the phone number must be non-null;
		// both keys go to AppConfig in one set call.
		props.setProperty(CONF_USER_ID, user.Id);
		props.setProperty(CONF_USER_MOBILE, user.getPhoneNumber());
		AppConfig.getAppConfig(this).set(props);
	}

	public void setUserInfo(User user) {
		userInfo = user;
		loginUid = user.Id;
	}

	public User getUserInfo() {
		return userInfo;
	}

	public boolean isLogin() {
		return !StringUtils.isEmpty(loginUid);
	}

	public String getImagePath() {
		return getProperty(AppConfig.SAVE_IMAGE_PATH);
	}

	public void saveImagePath(String path) {
		AppConfig.getAppConfig(this).set(AppConfig.SAVE_IMAGE_PATH, path);
	}

	/**
	 * 防止按钮连续点击：距上次点击不足半秒时返回true
	 */
	public static boolean isFastDoubleClick() {
		long time = System.currentTimeMillis();
		// Example: clicks at 1000 ms and 1300 ms give true. lastClickTime moves on every call, so
		// clicks every 400 ms keep returning true.
		boolean fast = time - lastClickTime < 500;
		lastClickTime = time;
		return fast;
	}

	/**
	 * 退出登录：清除保存的登录信息并回到登录界面
	 */
	public static void ExitApp(Activity activity) {
		AppContext app = getInstance();
		AppConfig.getAppConfig(app).remove(CONF_USER_ID, CONF_USER_MOBILE);
		// Clearing the fields as well as the stored keys makes isLogin false at once, without a
		// restart.
		app.loginUid = "";
		app.userInfo = null;
		Intent intent = new Intent(activity, LoginActivity.class);
		// The two flags start login in a fresh task and drop every screen below it, so Back cannot
		// return to a logged-in screen.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		activity.startActivity(intent);
		activity.finish();
	}
}
