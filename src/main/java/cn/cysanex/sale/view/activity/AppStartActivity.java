/*
 * Routes launch to the login screen when the stored login uid is empty, or to the main screen with
 * extra "type" set to 0, then finishes itself.
 */
package cn.cysanex.sale.view.activity;

import android.os.Bundle;

import cn.cysanex.sale.AppContext;

import java.util.HashMap;

public class AppStartActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if(AppContext.getInstance().loginUid.equals("")){
			startNewActivity(LoginActivity.class);
		}else{
            HashMap<String, Object> params = new HashMap<String, Object>();
            params.put("type", 0);
			startNewActivity(MainActivity.class, params);
		}
		finish();
	}
}
