package cn.cysanex.sale.model.entity;

/**
 * 提交的商品列表
 * One submitted order line, filled by Order.getOrderUrl from a MobileInfo.
 */

public class Orders_Items {

	public String	ProductId;

	public String	ItemId;

	public int		Quantity;

}
