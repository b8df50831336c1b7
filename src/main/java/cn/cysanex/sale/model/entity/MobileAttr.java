package cn.cysanex.sale.model.entity;

import java.io.Serializable;

/**
 * 详情产品
 * One variant of a product, as listed in MobileInfo.Items.
 */
public class MobileAttr implements Serializable {

	public String	ItemId;

	public String	ItemName;

	public float	Price;

	public int		Stock;
}
