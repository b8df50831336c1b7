/*
 * Lists the signed-in user's orders, filtered by the tab chosen through the action intent extra,
 * with action buttons for each order. onCreate wires the header and the list, reads action,
 * registers itself as the EventCallback, and then getData posts the user Id to the orders
 * endpoint. On success, filterDataSet narrows the orders by state, and OrderAdapter renders each
 * order with its goods and two buttons whose labels and handlers depend on the order state.
 * orderStatusChanged re-runs getData, so a status change refetches and refilters with the same
 * action.
 */
package cn.cysanex.sale.view.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import cn.cysanex.sale.AppContext;
import cn.cysanex.sale.model.dao.restApi.GsonRequest;
import cn.cysanex.sale.model.entity.BaseEntity;
import cn.cysanex.sale.model.entity.Order;
import cn.cysanex.sale.util.ViewHolder;
import cn.cysanex.sale.view.adapter.OrderGoodsAdapter;
import cn.cysanex.sale.view.widget.CustomListView;
import cn.cysanex.sale.view.widget.HeaderBar;
import cn.weldarix.sale.R;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyOrder extends BaseActivity implements BaseActivity.EventCallback {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_order);
		
		initWidget();
		getData();
	}
	
	//ui start ============================================================================================================================================
	private HeaderBar headerbar;
	private CustomListView listOrder;
	private OrderAdapter orderAdp;	
	
	private void initWidget(){
		//header
		headerbar = (HeaderBar) findViewById(R.id.header);
		headerbar.txtTitle.setVisibility(View.VISIBLE);
		headerbar.search_goods.setVisibility(View.GONE);
		headerbar.main_shopping_message.setVisibility(View.GONE);
		headerbar.txtTitle.setText(R.string.menu_icon1);
		headerbar.setBackInfo();
		//end header
		
		listOrder = (CustomListView)findViewById(R.id.listOrder);
		
		// Registered so that orderStatusChanged is called back; it reloads the list with the
		// current action.
		bindEventCallback(this);
		
		// A missing extra defaults to GOTO_ALL_ORDER, and values outside 0-3 also show all orders
		// through the default branch.
		action = this.getIntent().getIntExtra("action", GOTO_ALL_ORDER);
		
		listOrder.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
				// orderItems is the filtered list, so positions match the rows the adapter shows.
				orderDetail(orderItems.get(position).OrderId);					
			}
		});
	}
	//ui end ==============================================================================================================================================
	
	private int action;
	/**
	 * Tab codes that filterDataSet matches against order states.
	 */
	public final static int GOTO_ALL_ORDER 		= 0;
	public final static int GOTO_WAIT_PAY		= 1;
	public final static int GOTO_WAIT_EXPRESS	= 2;
	public final static int GOTO_WAIT_RECEIVE	= 3;

	/**
	 * The filtered orders last shown; replaced on every successful reload.
	 */
	private List<Order> orderItems;
	
	private void getData() {
		// Without a connection, only a toast is shown and no request is made.
		if(!isNetworkConnected()){
			Toast.makeText(this, "请检查网络状态!", Toast.LENGTH_SHORT).show();
		}else{
			// Each callback below pairs this with hideLoading.
			showLoading();
			Map<String, String> params = new HashMap<String, String>();
			// Requires a logged-in user, because the Id comes from AppContext's user info.
			params.put("UserId", AppContext.getInstance().getUserInfo().Id);
			GsonRequest<OrderDataModel> gsonRequest = new GsonRequest<OrderDataModel>("http://web.store.example/Order/GetMyOrders",
					params, OrderDataModel.class, new Response.Listener<OrderDataModel>() {
						@Override
						public void onResponse(OrderDataModel item) {
							if (item.errcode == 0) {
								// The current action is applied each time, so a refetch keeps the
								// same tab.
								orderItems = filterDataSet(item.Orders, action);
								orderAdp = new OrderAdapter(MyOrder.this, orderItems);
								listOrder.setAdapter(orderAdp);
							} else {
								// On a nonzero errcode, the adapter from any earlier load stays on
								// screen.
								Toast.makeText(MyOrder.this, "数据读取失败!", Toast.LENGTH_LONG).show();
							}
							hideLoading();
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError err) {
							Toast.makeText(MyOrder.this, "数据读取失败:" + err.getMessage(), Toast.LENGTH_LONG).show();
							hideLoading();
						}
					});
				AppContext.getInstance().getRequestQueue().add(gsonRequest);
		}
	}

	// keeps only the orders whose state matches the requested tab
	private List<Order> filterDataSet(final List<Order> items, final int act) {
		List<Order> newDataSet = new ArrayList<Order>();
		// For example, with act = GOTO_WAIT_PAY and orders in the states waiting-pay, closed and
		// waiting-pay, two orders are kept in their original order.
		switch(act){
		case GOTO_ALL_ORDER:
			// Returns the caller's list itself rather than a copy.
			newDataSet = items;
			break;
		case GOTO_WAIT_PAY:
			for (Order order:items) {
				if (order.OrderState == Order.OrderStatus.ORDER_WAITING_PAY) {
					newDataSet.add(order);
				}
			};
			break;
		case GOTO_WAIT_EXPRESS:
			for (Order order:items) {
				if (order.OrderState == Order.OrderStatus.ORDER_WAITING_EXPRESS) {
					newDataSet.add(order);
				}
			};
			break;
		case GOTO_WAIT_RECEIVE:
			for (Order order:items) {
				if (order.OrderState == Order.OrderStatus.ORDER_EXPRESSING) {
					newDataSet.add(order);
				}
			};
			break;
		default:
			newDataSet = items;
		}
		return newDataSet;
	}
	
	/**
	 * Adapter over a fixed list; a reload builds a new adapter instead of updating this one.
	 */
	private final class OrderAdapter extends BaseAdapter {
		private List<Order> mData;
		private LayoutInflater inflater;
		
		public OrderAdapter(final Context context, final List<Order> list) {
			mData = list;
			inflater = LayoutInflater.from(context);
		}
		@Override
		public int getCount() {
			return mData.size();
		}

		@Override
		public Object getItem(final int position) {
			return mData.get(position);
		}

		@Override
		public long getItemId(final int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, final ViewGroup parent) {
			// Only inflation depends on convertView; all the binding below runs for both new and
			// recycled rows.
			if(convertView == null)
				convertView = inflater.inflate(R.layout.my_order_item, parent,false);
				CustomListView listGoods = ViewHolder.get(convertView, R.id.listGoods);
				Button btnLeft = ViewHolder.get(convertView, R.id.btnLeft);
				Button btnRight = ViewHolder.get(convertView, R.id.btnRight);
				TextView orderStatus = ViewHolder.get(convertView, R.id.textStatus);
				TextView textProductNum = ViewHolder.get(convertView, R.id.textProductNum);
				TextView textTotalCost = ViewHolder.get(convertView, R.id.textTotalCost);
				TextView textFreight = ViewHolder.get(convertView, R.id.textFreight);
				
				orderStatus.setText(Order.OrderStatus.toString(mData.get(position).OrderState));
				// The item count uses Items.size(), so each order needs a non-null Items list.
				textProductNum.setText("共 " + mData.get(position).Items.size() + " 件商品");
				textTotalCost.setText("￥" + mData.get(position).Total);
				textFreight.setText("(含邮费￥" + mData.get(position).Freight + ")");
				
				// A fresh goods adapter per bind, so a recycled row never shows the previous
				// order's goods.
				OrderGoodsAdapter adp = new OrderGoodsAdapter(MyOrder.this);
				adp.setItems(mData.get(position).Items);
				listGoods.setAdapter(adp);
				
				// Both buttons carry the order; setButtonEvent and the click handlers read it back
				// from the tag, so the tags must be set before that call.
				btnLeft.setTag(mData.get(position));
				btnRight.setTag(mData.get(position));
				
				setButtonEvent(btnLeft, btnRight);
	
			return convertView;
		}
		
		private void setButtonEvent(final Button left, final Button right) {
			// Visibility is reset first because a recycled row may have had its buttons hidden for
			// a deleted or closed order.
			left.setVisibility(View.VISIBLE);
			right.setVisibility(View.VISIBLE);
			
			Order order = (Order)left.getTag();
			// States not listed here keep whatever labels and listeners the recycled buttons
			// already had.
			switch(order.OrderState){
			case Order.OrderStatus.ORDER_DELETED:
				left.setVisibility(View.GONE);
				right.setVisibility(View.GONE);
				break;
			case Order.OrderStatus.ORDER_CLOSED:
				left.setVisibility(View.GONE);
				right.setText("删除记录");
				right.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(final View view) {
						// Reading the tag at click time means the handler acts on the row's
						// current order, even after the row is recycled.
						Order curOrder = (Order)view.getTag();
						deleteOrder(curOrder.OrderId);
					}
				});
				break;
			case Order.OrderStatus.ORDER_WAITING_PAY:
				left.setText("取消订单");				
				right.setText("付款");
				
				left.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(final View view) {
						Order curOrder = (Order)view.getTag();
						cancelOrder(curOrder.OrderId);
					}
				});

				right.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(final View view) {
						Order curOrder = (Order)view.getTag();
						payOrder(curOrder.OrderId);
					}
				});
				break;
			case Order.OrderStatus.ORDER_WAITING_EXPRESS:
				left.setText("订单详情");
				right.setText("取消订单");
				
				left.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(final View view) {
						Order curOrder = (Order)view.getTag();
						orderDetail(curOrder.OrderId);
					}
				});
				
				right.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(final View view) {
						Order curOrder = (Order)view.getTag();
						cancelOrder(curOrder.OrderId);
					}
				});
				break;
			case Order.OrderStatus.ORDER_EXPRESSING:
				// Shipping and received orders both open the logistics view with the whole Order,
				// not just its id.
				left.setText("查看物流");
				right.setText("确认收货");
				
				left.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(final View view) {
						Order curOrder = (Order)view.getTag();
						viewOrderEXPRESS(curOrder);
					}
				});
				
				right.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(final View view) {
						Order curOrder = (Order)view.getTag();
						confirmOrder(curOrder.OrderId);
					}
				});

				break;
			case Order.OrderStatus.ORDER_RECEIVED:
				left.setText("查看物流");
				right.setText("评价");
				
				left.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(final View view) {
						Order curOrder = (Order)view.getTag();
						viewOrderEXPRESS(curOrder);
					}
				});
				
				right.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(final View view) {
					}
				});
				break;
			}
		}
	}

	@Override
	public void orderStatusChanged() {
		// Reloads from the server rather than patching orderItems locally.
		getData();
	}
	
	//model ===============================================================================================================================================
	private final class OrderDataModel extends BaseEntity{
		/**
		 * Filled from the response's Orders field; errcode is inherited from BaseEntity.
		 */
		public List<Order> Orders;		
	}
	//model ===============================================================================================================================================
}
