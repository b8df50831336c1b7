/*
 * Lists products for the pay screen. onCreate sets up the header and list, then loaderData queues
 * a product-list request for currentPage. A reply with products is packed into a Message, with
 * what set to the item count and obj set to the list. mHandler builds a MainEasyPayAdapter from
 * that list and sets it on the ListView. Errors and empty results send what as -1 or 0, which the
 * handler ignores.
 */
package cn.cysanex.sale.view.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.cysanex.sale.AppContext;
import cn.cysanex.sale.model.dao.restApi.ApiUrls;
import cn.cysanex.sale.model.dao.restApi.GsonRequest;
import cn.cysanex.sale.model.entity.MobileInfo;
import cn.cysanex.sale.model.entity.MobileListRes;
import cn.cysanex.sale.view.adapter.MainEasyPayAdapter;
import cn.cysanex.sale.view.widget.HeaderBar;
import cn.weldarix.sale.R;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MainEasyPayActivity extends BaseActivity {
	private HeaderBar headerbar;
	private ListView easypay_list;
	private MainEasyPayAdapter mobileAdapter;
	private List<MobileInfo> list;
	/**
	 * Page number sent as "currentpage"; 0 is the page requested when the screen opens.
	 */
	private int currentPage = 0;
	private static final int NEXT_PAGE = 0;
	private static final int BEFORE_PAGE = NEXT_PAGE + 1;
	private static final int EASY_PAY_SUBMIT = BEFORE_PAGE + 1;

	private ImageView before_page;
	private ImageView next_page;
	private TextView easy_pay_submit;
	/**
	 * Created with the activity, so it handles messages on the main thread and may touch the
	 * ListView.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			// Only a positive what carries a non-empty list. 0 (empty list) and -1 (null list or
			// error, where obj may be a VolleyError) skip the cast and leave the list as it was.
			if (msg.what > 0) {
				List<MobileInfo> m = (List<MobileInfo>) msg.obj;
				// A new adapter is built for each reply, so items replace the shown list rather
				// than append to it.
				mobileAdapter = new MainEasyPayAdapter(MainEasyPayActivity.this);
				Log.e("bsy", "m.size()" + m.size());
				mobileAdapter.setItems(m);
				easypay_list.setAdapter(mobileAdapter);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_easypay);
		findViewById();
		setListener();
		initData();
	}

	private void findViewById() {
		headerbar = (HeaderBar) findViewById(R.id.header);
		headerbar.txtTitle.setVisibility(View.VISIBLE);
		headerbar.search_goods.setVisibility(View.GONE);
		headerbar.main_shopping_message.setVisibility(View.GONE);
		headerbar.txtTitle.setText(getString(R.string.shopping_pay));
		headerbar.setBackInfo();
		easypay_list = (ListView) findViewById(R.id.easypay_list);
		easy_pay_submit = (TextView) findViewById(R.id.easy_pay_submit);
	}

	private void setListener() {
		easy_pay_submit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

			}
		});
	}

	private void initData() {
		loaderData(currentPage);
	}

	private void loaderData(final int curretpage) {
		// The thread only builds and queues the request; results reach the list through mHandler.
		new Thread() {
			public void run() {
				// One Message per load, filled by whichever callback runs.
				final Message msg = new Message();
				Map<String, String> params = new HashMap<String, String>();
				params.put("currentpage", String.valueOf(curretpage));
				// The path ends with ApiUrls.getUrlHashcode of the same params map that is sent
				// with the request.
				GsonRequest<MobileListRes> gsonRequest = new GsonRequest<MobileListRes>(
						"http://store.example/Product/GetProductList/" + 10000
								+ "/" + ApiUrls.getUrlHashcode(params), params,
						MobileListRes.class,
						new Response.Listener<MobileListRes>() {
							public void onResponse(MobileListRes mobiles) {
								// A null reply is ignored. A nonzero errcode shows errmsg and
								// sends no message.
								if (mobiles != null) {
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
							}
						}, new Response.ErrorListener() {
							public void onErrorResponse(VolleyError err) {
								msg.what = -1;
								msg.obj = err;
								mHandler.sendMessage(msg);
							}
						});
				AppContext.getInstance().getRequestQueue().add(gsonRequest);
			};
		}.start();
	}

}
