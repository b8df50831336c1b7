/*
 * Order record holding buyer, delivery, money and state fields, plus helpers around it.
 * getOrderUrl turns cart lines, a chosen Address and a User into the key/value map submitted for a
 * new order, with each line reduced to an Orders_Items. OrderStatus names the state codes and
 * turns any code into its display label.
 */
package cn.cysanex.sale.model.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 用户订单信息
 * 
 */
public class Order implements Serializable {

	public int			OrderId;

	public int			UserId;

	public String		Man;

	public String		Phone;

	public String		BuyPhone;

	public String		Province;

	public String		City;

	public String		Xian;

	public String		BuyRemark;

	public String		Address;

	public String		Zipcode;

	public float		PayMoney;

	public float		Total;

	public float		Freight;

	public float		Privilege;

	public int			OrderState;

	public String		OrderNum;

	public String		OrderTime;

	public String		PayTime;

	public String		Payment;

	/**
	 * Ordered lines, each a MobileInfo with its own Quantity.
	 */
	public List<MobileInfo>	Items;

	public String		Ico;

	public int			AddressId;

	public int			UseJinDou;

	// 将订单实例转换为提交的参数
	public static Map<String, Object> getOrderUrl(List<MobileInfo> goodlist, Address adr, User user, String remark, String paytype) {

		// Each cart line becomes one Orders_Items that copies only ProductId, ItemId and Quantity;
		// e.g. two lines with Quantity 3 and 1 give two entries with those quantities. A null or
		// empty goodlist leaves this list empty, and it is still sent under Items.
		List<Orders_Items> _specs = new ArrayList<Orders_Items>();

		if (goodlist != null && goodlist.size() > 0) {
			for (MobileInfo s : goodlist) {
				Orders_Items goods = new Orders_Items();
				goods.ProductId = s.ProductId;
				goods.ItemId = s.ItemId;
				goods.Quantity = s.Quantity;

				_specs.add(goods);
			}
		}

		Map<String, Object> params = new HashMap<String, Object>();

		// user and adr must be non-null, or this or a later line throws NullPointerException.
		params.put("UserId", user.Id);

		// Phone is the account mobile from User, while BuyPhone below is the address's contact
		// phone; both are sent.
		params.put("Phone", user.getPhoneNumber());

		params.put("Man", adr.LinkMan);

		params.put("BuyPhone", adr.LinkPhone);

		params.put("Zipcode", adr.ZipCode);

		params.put("Province", adr.Province);

		params.put("City", adr.City);

		params.put("Xian", adr.Xian);

		params.put("Address", adr.Address);

		params.put("BuyRemark", remark);

		params.put("Payment", paytype);

		params.put("Freight", "");

		params.put("Privilege", "");

		params.put("Items", _specs);

		return params;

	}

	/**
	 * 订单状态枚举定义
	 * 
	 */
	public static final class OrderStatus {
		public static final int	ORDER_DELETED			= 0;										// 已删除的订单

		public static final int	ORDER_CLOSED			= 1;										// 已关闭

		public static final int	ORDER_WAITING_PAY		= 2;										// 等待支付

		public static final int	ORDER_WAITING_EXPRESS	= 3;										// 等待发货

		public static final int	ORDER_EXPRESSING		= 4;										// 已发货

		public static final int	ORDER_REFUNDING			= 5;										// 退款中

		public static final int	ORDER_REFUNDED			= 6;										// 已退款

		public static final int	ORDER_RECEIVED			= 9;										// 已签收

		/**
		 * Codes without a case, such as 7, 8 or any negative value, keep the initial label 未出库;
		 * e.g. toString(3) returns 等待发货 and toString(7) returns 未出库.
		 */
		public static String toString(int val) {
			String result = "未出库";
			switch (val) {
				case ORDER_DELETED:
					result = "已删除";
					break;
				case ORDER_CLOSED:
					result = "已关闭";
					break;
				case ORDER_WAITING_PAY:
					result = "等待支付";
					break;
				case ORDER_WAITING_EXPRESS:
					result = "等待发货";
					break;
				case ORDER_EXPRESSING:
					result = "已发货";
					break;
				case ORDER_REFUNDING:
					result = "退款中";
					break;
				case ORDER_REFUNDED:
					result = "已退款";
					break;
				case ORDER_RECEIVED:
					result = "已签收";
					break;
				default:
					break;
			}
			return result;
		}
	}
}
