package cn.cysanex.sale.model.entity;

/**
 * 提交的商品列表
 * 
 */

public class Orders_Items {

	/**
	 * One submitted order line, filled by Order.getOrderUrl from a MobileInfo.
	 */
	public String	ProductId;

	public String	ItemId;

	public int		Quantity;

}
