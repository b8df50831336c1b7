package cn.cysanex.sale.model.entity;

import java.io.Serializable;

/**
 * 详情产品
 * 
 */
public class MobileAttr implements Serializable {

	/**
	 * One variant of a product, as listed in MobileInfo.Items.
	 */
	public String	ItemId;

	public String	ItemName;

	public float	Price;

	public int		Stock;
}
