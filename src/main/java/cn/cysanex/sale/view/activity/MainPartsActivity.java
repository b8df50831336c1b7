/*
 * Shows a list of parts products loaded from a product-list endpoint, with no item click handling.
 * onCreate sets up the header and the CustomListView, then loaderData starts a thread that queues
 * a GsonRequest whose callbacks post a single Message to mHandler. mHandler builds a
 * MainPartsAdapter from the list and attaches it, so the loaded list is kept only inside the
 * adapter.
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
import cn.cysanex.sale.view.adapter.MainPartsAdapter;
import cn.cysanex.sale.view.widget.CustomListView;
import cn.cysanex.sale.view.widget.HeaderBar;
import cn.weldarix.sale.R;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.List;

public class MainPartsActivity extends BaseActivity {
	private HeaderBar headerbar;
	private CustomListView parts_list;
	private MainPartsAdapter mobileAdapter;
	private List<MobileInfo> list;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_parts);
		findViewById();
		initData();
	}
	
	private void findViewById() {
		headerbar = (HeaderBar) findViewById(R.id.header);
		headerbar.txtTitle.setVisibility(View.VISIBLE);
		headerbar.search_goods.setVisibility(View.GONE);
		headerbar.main_shopping_message.setVisibility(View.GONE);
		headerbar.txtTitle.setText(getString(R.string.shopping_parts));
		headerbar.setBackInfo();
		parts_list = (CustomListView) findViewById(R.id.parts_list);
	}
	
	private void initData() {
		loaderData();
	}
	
	private void loaderData() {
		new Thread() {
			public void run() {
				// The callbacks share this Message: what is the product count or -1, and obj is
				// the list or the VolleyError.
				final Message msg = new Message();
				GsonRequest<MobileListRes> gsonRequest = new GsonRequest<MobileListRes>("http://api.store.example/api/Product/GetProductList/10041", 
						null, MobileListRes.class, new Response.Listener<MobileListRes>() {
							@Override
							public void onResponse(MobileListRes mobiles) {
								// On a nonzero errcode the message text is shown and nothing is
								// posted to mHandler.
								if (mobiles.errcode != 0) {
									showMessage(mobiles.errmsg, 1000);
								} else {
									List<MobileInfo> list = mobiles.Products;
									if (list != null) {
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
								// Setting -1 keeps mHandler from ever casting the error object in
								// obj to a list.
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
				// Only counts above zero reach here, so empty lists, null lists and errors leave
				// the list view without an adapter.
				List<MobileInfo> m = (List<MobileInfo>) msg.obj;
				mobileAdapter = new MainPartsAdapter(MainPartsActivity.this);
				mobileAdapter.setItems(m);
				parts_list.setAdapter(mobileAdapter);
			}
		}
	};

}
