/*
 * Shows one order fetched from the server by the id passed in the launching intent. onCreate
 * inflates the layout and calls initWidget, which looks up every view, reads orderId and starts
 * getOrderData. Only when the response arrives do bindButtonEvent, bindOrderData and the goods
 * adapter run, so every view field must be looked up before the request is sent. The fetched order
 * is kept in the order field, and the bottom button's click listeners read it later to get the
 * order id.
 */
package cn.cysanex.sale.view.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.cysanex.sale.AppContext;
import cn.cysanex.sale.model.dao.restApi.GsonRequest;
import cn.cysanex.sale.model.entity.Order;
import cn.cysanex.sale.view.adapter.OrderGoodsAdapter;
import cn.cysanex.sale.view.widget.CustomListView;
import cn.cysanex.sale.view.widget.HeaderBar;
import cn.weldarix.sale.R;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * 订单详情页面
 * 
 */
public class OrderDetail extends BaseActivity {

	private HeaderBar headerbar;
	private CustomListView listGoods;
	/**
     * 商品适配器
     */
    private OrderGoodsAdapter goodsAdp;
    
    /**
     * 订单数据
     */
    private Order order;
    
	/**
	 * 收货人信息
	 */
	private TextView textBuyer;
	private TextView textPhone;
	private TextView textAddress;
	private TextView textRemark;
	private RelativeLayout layRemark;
	
	private View spLine;
	
	/**
	 * 底部价格信息
	 */
	private TextView textOrderStatus;
	private TextView textTotalCost;
	private TextView textFreight;
	
	/**
	 * 底部按钮
	 */
	private Button gotoAction;
	
	/**
	 * 订单号信息
	 */
	private TextView textOrderNo;
	private TextView textOrderCreateTime;
	private TextView textOrderPaidTime;
	
	private int orderId;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_detail);
		
		initWidget();
	}

	private void initWidget() {
		headerbar = (HeaderBar) findViewById(R.id.header);
		headerbar.txtTitle.setVisibility(View.VISIBLE);
		headerbar.search_goods.setVisibility(View.GONE);
		headerbar.main_shopping_message.setVisibility(View.GONE);
		headerbar.txtTitle.setText("订单详情");
		headerbar.setBackInfo();
		
		listGoods = (CustomListView) findViewById(R.id.listGoods);
        
        textBuyer = (TextView) findViewById(R.id.textBuyer);
        textPhone = (TextView) findViewById(R.id.textPhone);
        textAddress = (TextView) findViewById(R.id.textAddress);
        textRemark = (TextView) findViewById(R.id.textRemark);
        layRemark = (RelativeLayout) findViewById(R.id.layRemark);
        spLine = findViewById(R.id.spLine);
        
        textOrderStatus = (TextView) findViewById(R.id.textOrderStatus);
        textFreight = (TextView) findViewById(R.id.textFreight);
        textTotalCost = (TextView) findViewById(R.id.textTotalCost);
        textOrderNo   = (TextView)findViewById(R.id.textOrderNo);
        textOrderCreateTime = (TextView)findViewById(R.id.textOrderCreateTime);
        textOrderPaidTime = (TextView)findViewById(R.id.textOrderPaidTime);
        
        gotoAction = (Button)findViewById(R.id.gotoAction);
        
        // Falls back to 0 when the intent has no "orderId" extra, and must be set before
        // getOrderData, which appends it as a path segment of the request.
        orderId = getIntent().getIntExtra("orderId", 0);
        
        getOrderData();
	}
	
	/**
	 * 获取订单数据
	 */
	private void getOrderData(){
		// Sends an asynchronous request with no params map whose body is parsed into an Order;
		// Volley's default delivery runs both listeners on the main thread, which is what lets
		// them touch views directly.
		GsonRequest<Order> gsonRequest = new GsonRequest<Order>(
				"http://mall.shop.example/Order/GetOrderInfo/" + orderId, null,
				Order.class, new Response.Listener<Order>() {

					@Override
					public void onResponse(Order item) {
						if(item!=null){
							// The field is assigned first because bindButtonEvent reads the state
							// from it and the click listeners read OrderId from it later.
							order = item;
							bindButtonEvent(order.OrderState);
							bindOrderData(order);
							// A fresh adapter is made for each response and filled with the
							// order's Items before it is attached to the list.
							goodsAdp = new OrderGoodsAdapter(OrderDetail.this);
							goodsAdp.setItems(order.Items);
					        listGoods.setAdapter(goodsAdp);
						} else {
							// A null parsed body and a network or parse error both end in a long
							// toast, and the views keep their layout defaults.
							Toast.makeText(OrderDetail.this, "数据读取失败!", Toast.LENGTH_LONG).show();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError err) {
						Toast.makeText(OrderDetail.this,"数据读取失败:"+err.getMessage(), Toast.LENGTH_LONG).show();
					}
				});

		AppContext.getInstance().getRequestQueue().add(gsonRequest);
	}

	/**
	 * 绑定底部按钮操作
	 */
	private void bindButtonEvent(int status) {
		// Maps the state to the bottom button: deleted hides it, closed offers deletion, waiting
		// for payment or shipping offers cancellation, in delivery offers receipt confirmation,
		// and received shows the review label. A state matching no case keeps the layout's text
		// and gets no listener.
		switch (order.OrderState) {
		case Order.OrderStatus.ORDER_DELETED:
			gotoAction.setVisibility(View.GONE);
			break;
		case Order.OrderStatus.ORDER_CLOSED:
			gotoAction.setText("删除记录");
			gotoAction.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View view) {
					// The listener reads order at click time, so it uses the order stored by the
					// latest response.
					deleteOrder(order.OrderId);
				}
			});
			break;
		case Order.OrderStatus.ORDER_WAITING_PAY:
			gotoAction.setText("取消订单");
			gotoAction.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View view) {
					cancelOrder(order.OrderId);
				}
			});
			break;
		case Order.OrderStatus.ORDER_WAITING_EXPRESS:
			gotoAction.setText("取消订单");
			gotoAction.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View view) {
					cancelOrder(order.OrderId);
				}
			});
			break;
		case Order.OrderStatus.ORDER_EXPRESSING:
			gotoAction.setText("确认收货");
			gotoAction.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View view) {
					confirmOrder(order.OrderId);
				}
			});
			break;
		case Order.OrderStatus.ORDER_RECEIVED:
			gotoAction.setText("评价");
			gotoAction.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View view) {
					
				}
			});
			break;
		}
	}

	/**
	 * 绑定数据
	 */
	private void bindOrderData(Order order){
        //订单状态
        textOrderStatus.setText(Order.OrderStatus.toString(order.OrderState));
        //收货人信息
        textBuyer.setText(order.Man);
        textPhone.setText(order.Phone);
        textAddress.setText(order.Address);
        
        //备注
        if (order.BuyRemark == null) {
        	// With no remark both the separator and the remark row are removed so the block takes
        	// no space; otherwise only the text is set.
        	spLine.setVisibility(View.GONE);
            layRemark.setVisibility(View.GONE);
		}else {
			textRemark.setText(order.BuyRemark);
		}
        
        //运费
        textFreight.setText("￥"+String.valueOf(order.Freight));
        //订单总价
        textTotalCost.setText("￥"+String.valueOf(order.Total));
        //订单编号
        textOrderNo.setText("订单编号："+order.OrderNum);
        //订单创建时间
        textOrderCreateTime.setText("创建时间："+order.OrderTime);
        //支付时间
        if(order.PayTime!=null){
        	// A null PayTime shows a slash after the label instead of the text "null" that string
        	// concatenation would produce.
        	textOrderPaidTime.setText("付款时间："+order.PayTime);
        } else{
        	textOrderPaidTime.setText("付款时间："+"/");
        }
	}
	
}
