/*
 * Shows the registration layout under a header bar whose title is set, whose search and message
 * entries are hidden and which gets the default back action.
 */
package cn.cysanex.sale.view.activity;

import android.os.Bundle;
import android.view.View;

import cn.cysanex.sale.view.widget.HeaderBar;
import cn.weldarix.sale.R;

/**
 *  注册页面
 */
public class RegistActivity extends BaseActivity{
	
	private HeaderBar headerbar;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.regist);
		
		findViewById();
	}
	
	/**
	 * No-argument overload of findViewById(int), used only to configure the header.
	 */
	private void findViewById() {
		headerbar = (HeaderBar) findViewById(R.id.header);
		headerbar.txtTitle.setVisibility(View.VISIBLE);
		headerbar.search_goods.setVisibility(View.GONE);
		headerbar.main_shopping_message.setVisibility(View.GONE);
		headerbar.txtTitle.setText(R.string.regist_title);
		headerbar.setBackInfo();
	}
}
