/*
 * Shows shipping details for one order passed in the intent: its items, its state and, after a
 * network request, the carrier, tracking number and tracking messages. onCreate binds the views,
 * then initData reads the Order, fills the goods list and status and calls loadInfo. loadInfo's
 * callback passes the parsed Express to initExpressData. A network failure shows the no-tracking
 * notice instead of the record list.
 */
package cn.cysanex.sale.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import cn.cysanex.sale.AppContext;
import cn.cysanex.sale.model.dao.restApi.GsonRequest;
import cn.cysanex.sale.model.entity.Express;
import cn.cysanex.sale.model.entity.MobileInfo;
import cn.cysanex.sale.model.entity.Order;
import cn.cysanex.sale.view.adapter.ExpressGoodsAdapter;
import cn.cysanex.sale.view.adapter.ExpressRecordAdapter;
import cn.cysanex.sale.view.widget.CustomListView;
import cn.cysanex.sale.view.widget.CustomProgress;
import cn.cysanex.sale.view.widget.HeaderBar;
import cn.weldarix.sale.R;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.NetworkImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ExpressInfo extends BaseActivity {

	ExpressGoodsAdapter exGoodsAdapter;
	ExpressRecordAdapter exRecordAdapter;
	private HeaderBar header;

	private NetworkImageView expressImage;
	private TextView textExpressCompany;
	private TextView labExpressNo;
	private TextView textExpressStatus;

	private CustomListView goods_info;
	private CustomListView express_record;

	List<MobileInfo> listG = new ArrayList<MobileInfo>();
	private CustomProgress mProgress;
	private TextView none_express;
	private Order order;
	private Intent intent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_view_express);
		// The intent is stored before initData, which reads the "order" extra from it.
		intent = getIntent();
		findViewById();
		initData();

	}

	private void findViewById() {
		header = (HeaderBar) findViewById(R.id.header);
		header.txtTitle.setVisibility(View.VISIBLE);
		header.search_goods.setVisibility(View.GONE);
		header.main_shopping_message.setVisibility(View.GONE);
		header.txtTitle.setText("物流信息");
		header.setBackInfo();
		expressImage = (NetworkImageView) findViewById(R.id.expressImage);
		textExpressStatus = (TextView) findViewById(R.id.textExpressStatus);
		textExpressCompany = (TextView) findViewById(R.id.textExpressCompany);
		labExpressNo = (TextView) findViewById(R.id.labExpressNo);
		goods_info = (CustomListView) findViewById(R.id.goods_info);
		express_record = (CustomListView) findViewById(R.id.express_record);
		none_express = (TextView) findViewById(R.id.none_express);
	}

	private void initData() {
		// An Order is required under "order", and its Items list backs the goods adapter directly.
		order = (Order) intent.getSerializableExtra("order");
		listG = order.Items;
		exGoodsAdapter = new ExpressGoodsAdapter(this, listG);
		goods_info.setAdapter(exGoodsAdapter);

		textExpressStatus.setText(Order.OrderStatus.toString(order.OrderState));
		// The order id is sent both in the URL path and as the "id" parameter.
		loadInfo(String.valueOf(order.OrderId));
	}

	private void initExpressData(Express ex) {
		// null means no tracking data and comes only from the error callback; otherwise the record
		// list is built from ex.Messages.
		if (ex == null) {
			none_express.setVisibility(View.VISIBLE);
			express_record.setVisibility(View.GONE);
		} else {
			none_express.setVisibility(View.GONE);
			express_record.setVisibility(View.VISIBLE);
			textExpressCompany.setText("信息来源：" + ex.Name);
			labExpressNo.setText("运单编号：" + ex.Number);
			Log.e("ExpressInfo", "ex.Messages==" + ex.Messages);
			exRecordAdapter = new ExpressRecordAdapter(this, ex.Messages);
			express_record.setAdapter(exRecordAdapter);
		}
	}

	/**
	 * 加载数据
	 */
	private void loadInfo(String orderId) {

		mProgress = CustomProgress.show(this,
				getResources().getString(R.string.msg_loading), true, null);

		Map<String, String> params = new HashMap<String, String>();
		params.put("id", orderId);

		GsonRequest<Express> gsonRequest = new GsonRequest<Express>(
				"http://mall.shop.example/Order/WuLiu/" + order.OrderId,
				params, Express.class, new Response.Listener<Express>() {

					@Override
					public void onResponse(Express ex) {
						// A nonzero errcode only shows the message and, unlike the error callback,
						// leaves the record list and the empty notice in their layout state.
						if (ex.errcode != 0) {
							showMessage(ex.errmsg, 1000);
						} else {
							Log.e("ExpressInfo", "scart.getspecs()==" + ex.Messages);
							initExpressData(ex);
						}

						// The progress dialog is dismissed on every path, success or error.
						CustomProgress.dismiss(mProgress);
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError arg0) {
						initExpressData(null);
						CustomProgress.dismiss(mProgress);
					}
				});

		AppContext.getInstance().getRequestQueue().add(gsonRequest);
	}

}
