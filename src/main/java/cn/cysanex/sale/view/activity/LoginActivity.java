/*
 * Signs a user in with a mobile number and password. Input is checked locally, then sent to the
 * login endpoint with the password hashed by RegexUtils.MD5. On success the returned User, tagged
 * with the typed number, is saved and set on AppContext. The screen then finishes or opens
 * MainActivity, depending on the "type" extra. Every failure ends in the same one-button error
 * dialog.
 */
package cn.cysanex.sale.view.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.cysanex.sale.AppContext;
import cn.cysanex.sale.model.dao.restApi.GsonRequest;
import cn.cysanex.sale.model.entity.User;
import cn.cysanex.sale.util.PhoneNumberTextWatcher;
import cn.cysanex.sale.util.RegexUtils;
import cn.cysanex.sale.util.StringUtils;
import cn.cysanex.sale.view.widget.AlertDialog;
import cn.cysanex.sale.view.widget.CustomProgress;
import cn.weldarix.sale.R;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.HashMap;
import java.util.Map;

/**
 * 登录界面
 * 
 */
public class LoginActivity extends BaseActivity {
    //输入手机号
    private EditText userid;
    //输入密码
    private EditText userpwd;
    //登录
    private TextView login;
    //快速注册
    private TextView regist;
    /**
     * Read from the "type" extra, defaulting to 0. A value of 1 closes this screen after login;
     * any other value opens MainActivity.
     */
    private int type;
    private CustomProgress mProgress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.login);
	findViewById();
	setListener();
    }

    private void findViewById() {
	userid = (EditText) findViewById(R.id.username);
	userpwd = (EditText) findViewById(R.id.password);
	login = (TextView) findViewById(R.id.login);
	regist = (TextView) findViewById(R.id.regist);
	//处理来自的商店页面的登录
	type = getIntent().getIntExtra("type", 0);
    }

    private void setListener() {
	PhoneNumberTextWatcher tw = new PhoneNumberTextWatcher(userid);
	userid.addTextChangedListener(tw);
	regist.setOnClickListener(btnClick(regist));
	login.setOnClickListener(btnClick(login));
    }

    private View.OnClickListener btnClick(final TextView btn) {
	return new View.OnClickListener() {
	    public void onClick(View v) {
		// isFastDoubleClick gates both buttons, so a rapid second tap does nothing.
		if (!AppContext.isFastDoubleClick()) {
		    if (btn == login) {
			// Spaces are removed before validation, so a field showing 138 0000 0000 is checked as
			// 13800000000.
			String account = userid.getText().toString()
				.replaceAll(" ", "");
			String pwd = userpwd.getText().toString();
			// Checks run in order: empty account or password first, then the mobile-number format.
			// Only when both pass is the progress dialog shown and the request sent.
			if (StringUtils.isEmpty(account)
				|| StringUtils.isEmpty(pwd)) {
			    showCheckErrorDialog(getString(R.string.login_null));
			} else if (!StringUtils.checkIsMobile(account)) {
			    showCheckErrorDialog(getString(R.string.login_check_error));
			} else {
			    mProgress = CustomProgress
				    .show(v.getContext(), "登录中...", true, null);
			    login(account, pwd);
			}
		    } else if (btn == regist) {
			startNewActivity(RegistActivity.class);
		    }
		}
	    }

	};
    }

    private void login(final String account, String pwd) {
	String baseUrl = "https://api.shop.example/api/Account/Login";
	Map<String, String> params = new HashMap<String, String>();
	params.put("Mobile", account);
	// The plain password is not put in the map; only its RegexUtils.MD5 value is.
	params.put("Password", RegexUtils.MD5(pwd));
	GsonRequest<User> gsonRequest = new GsonRequest<User>(baseUrl, params,
		User.class, new Response.Listener<User>() {
		    @Override
		    public void onResponse(User login) {
			// Dismissed first so the progress dialog is closed before any error dialog appears.
			CustomProgress.dismiss(mProgress);
			if (login.errcode != 0) {
			    showCheckErrorDialog(login.errmsg);
			} else {
			    // The typed account is set on the reply before it is saved and made the current
			    // user.
			    login.setPhoneNumber(account);
			    AppContext.getInstance().saveLoginInfo(login);
			    AppContext.getInstance().setUserInfo(login);
			    if (type == 1) {
				finish();
			    } else
				startNewActivity(MainActivity.class);
			}
		    }
		}, new Response.ErrorListener() {
		    @Override
		    public void onErrorResponse(VolleyError err) {
			CustomProgress.dismiss(mProgress);
			// Network or parse failures show the fixed login_error string, not the VolleyError
			// text.
			showCheckErrorDialog(getString(R.string.login_error));
		    }
		});
	AppContext.getInstance().getRequestQueue().add(gsonRequest);
    }

    /**
     * Builds a dialog with the login_failure title, the given message and only the positive
     * button, labelled login_error_confirm.
     */
    private void showCheckErrorDialog(String msg) {
	AlertDialog dialog = new AlertDialog(this);
	dialog.builder();
	dialog.setTitle(getString(R.string.login_failure));
	dialog.setMsg(msg);
	dialog.btn_neg.setVisibility(View.GONE);
	dialog.btn_pos.setText(getString(R.string.login_error_confirm));
	dialog.show();
    }
}
