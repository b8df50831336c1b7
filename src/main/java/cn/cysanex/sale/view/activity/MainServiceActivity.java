/*
 * Shows promotion exchange items in a CustomListView, loaded from a promotion endpoint with a page
 * parameter. The flow matches the product screens: a worker thread queues a GsonRequest, and the
 * response or the error fills one shared Message. mHandler attaches a MainServiceAdapter only when
 * the count in that Message is positive.
 */
package cn.cysanex.sale.view.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import cn.cysanex.sale.AppContext;
import cn.cysanex.sale.model.dao.restApi.GsonRequest;
import cn.cysanex.sale.model.entity.MobileInfo;
import cn.cysanex.sale.model.entity.MobileListRes;
import cn.cysanex.sale.view.adapter.MainServiceAdapter;
import cn.cysanex.sale.view.widget.CustomListView;
import cn.cysanex.sale.view.widget.HeaderBar;
import cn.weldarix.sale.R;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MainServiceActivity extends BaseActivity {
	private HeaderBar headerbar;
	private CustomListView hot_list;
	private MainServiceAdapter mobileAdapter;
	private List<MobileInfo> list;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_service);
		findViewById();
		initData();
	}
	
	private void findViewById() {
		headerbar = (HeaderBar) findViewById(R.id.header);
		headerbar.txtTitle.setVisibility(View.VISIBLE);
		headerbar.search_goods.setVisibility(View.GONE);
		headerbar.main_shopping_message.setVisibility(View.GONE);
		headerbar.txtTitle.setText(getString(R.string.shopping_service));
		headerbar.setBackInfo();
		hot_list = (CustomListView) findViewById(R.id.hot_list);
	}
	
	private void initData() {
		loaderData();
	}
	
	private void loaderData() {
		new Thread() {
			public void run() {
				final Message msg = new Message();
				Map<String, String> params = new HashMap<String, String>();
				// Requests page 0, sent as the string "0"; no other page is asked for here.
				params.put("currentpage", String.valueOf(0));
				GsonRequest<MobileListRes> gsonRequest = new GsonRequest<MobileListRes>("http://web.store.example/Promotion/Exchange", 
						params, MobileListRes.class, new Response.Listener<MobileListRes>() {
							@Override
							public void onResponse(MobileListRes mobiles) {
								// Server-reported errors only show errmsg, and mHandler never
								// hears of them.
								if (mobiles.errcode != 0) {
									showMessage(mobiles.errmsg, 1000);
								} else {
									// The response reuses MobileListRes, so the items arrive in
									// its Products field.
									List<MobileInfo> list = mobiles.Products;
									if (list != null) {
										// what doubles as a flag: a count above zero means show
										// the items, while -1 means a null list or an error.
										msg.what = list.size();
									} else {
										msg.what = -1;
									}
									msg.obj = list;
									mHandler.sendMessage(msg);
								}
							}
						}, new Response.ErrorListener() {
							@Override
							public void onErrorResponse(VolleyError err) {
								// Request failures post -1 with the VolleyError as obj.
								msg.what = -1;
								msg.obj = err;
								mHandler.sendMessage(msg);
							}
						});
				AppContext.getInstance().getRequestQueue().add(gsonRequest);
			}
		}.start();
	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// msg.what holds the item count, or -1 on failure
			if (msg.what > 0) {
				// The list lives only in the adapter; the list field is left untouched.
				List<MobileInfo> m = (List<MobileInfo>) msg.obj;
				mobileAdapter = new MainServiceAdapter(MainServiceActivity.this);
				mobileAdapter.setItems(m);
				hot_list.setAdapter(mobileAdapter);
			}
		}
	};
	

}
