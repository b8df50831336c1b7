/*
 * Shows a list of mobile products fetched from a product-list endpoint and opens a detail screen
 * when one is tapped. onCreate binds the header and the list view, then starts a worker thread
 * that queues a GsonRequest. Its callbacks fill one Message and post it to mHandler, which builds
 * the adapter and keeps the product list in the list field. The item-click listener reads that
 * same field, so a tapped row position indexes straight into the loaded list.
 */
package cn.cysanex.sale.view.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.cysanex.sale.AppContext;
import cn.cysanex.sale.model.dao.restApi.GsonRequest;
import cn.cysanex.sale.model.entity.MobileInfo;
import cn.cysanex.sale.model.entity.MobileListRes;
import cn.cysanex.sale.view.adapter.MainMobileAdapter;
import cn.cysanex.sale.view.widget.HeaderBar;
import cn.weldarix.sale.R;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.HashMap;
import java.util.List;

public class MainMobileActivity extends BaseActivity {
	private HeaderBar headerbar;
	private ListView mobile_list;
	private MainMobileAdapter mobileAdapter;
	/**
	 * Set only by mHandler after a non-empty load; the click listener indexes into it by row
	 * position.
	 */
	private List<MobileInfo> list;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_mobile);
		// Must run first, because initData's handler and setItemClick both use mobile_list.
		findViewById();
		initData();
		setItemClick();
	}

	private void findViewById() {
		headerbar = (HeaderBar) findViewById(R.id.header);
		headerbar.txtTitle.setVisibility(View.VISIBLE);
		headerbar.search_goods.setVisibility(View.GONE);
		headerbar.main_shopping_message.setVisibility(View.GONE);
		headerbar.txtTitle.setText(getString(R.string.shopping_mobile));
		headerbar.setBackInfo();
		mobile_list = (ListView) findViewById(R.id.mobile_list);
	}

	private void initData() {
		loaderData();
	}

	private void loaderData() {
		new Thread() {
			public void run() {
				// One Message per load, filled by whichever callback fires: what carries the
				// product count or -1, and obj carries the list or the VolleyError.
				final Message msg = new Message();
				GsonRequest<MobileListRes> gsonRequest = new GsonRequest<MobileListRes>("http://api.store.example/api/Product/GetProductList/10040",
						null, MobileListRes.class, new Response.Listener<MobileListRes>() {
							@Override
							public void onResponse(MobileListRes mobiles) {
								// A nonzero errcode only shows errmsg; no message is sent, so the
								// list stays as it was.
								if (mobiles.errcode != 0) {
									showMessage(mobiles.errmsg, 1000);
								} else {
									List<MobileInfo> list = mobiles.Products;
									if (list != null) {
										// For example, three products give what = 3; an empty list
										// gives 0, which mHandler ignores just like -1.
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
								msg.what = -1;
								msg.obj = err;
								mHandler.sendMessage(msg);
							}
						});
				AppContext.getInstance().getRequestQueue().add(gsonRequest);
			}
		}.start();
	}

	/**
	 * The activity is constructed on the main thread, so this Handler delivers there and
	 * handleMessage may touch views.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// msg.what holds the item count, or -1 on failure
			if (msg.what > 0) {
				list = (List<MobileInfo>) msg.obj;
				mobileAdapter = new MainMobileAdapter(MainMobileActivity.this);
				mobileAdapter.setItems(list);
				mobile_list.setAdapter(mobileAdapter);
			}
		}
	};

	private void setItemClick() {
		mobile_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Passes the product's Id under the key id to GoodsDetails.
				MobileInfo goods = list.get(position);
				HashMap<String,Object> params = new HashMap<String,Object>();
				params.put("id",goods.Id);
				startNewActivity(GoodsDetails.class,params);
			}
		});
	}

}
