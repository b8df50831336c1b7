package cn.cysanex.sale.model.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 商品信息
 * Extends GoodsSimple, so ItemId, ItemName, Price and Stock are declared there.
 */
public class Goods extends GoodsSimple implements Serializable {

	public String			ProductId;

	public String			Name;

	public float			OriginalPrice;

	public float			Discount;

	public String			Thumbnail;

	public String			Ico;

	public int				OldNum;

	public int				Flag			= 1;

	public int				Quantity;

	public String			Description;

	public List<GoodsSimple>	Items;

	public int				State			= 0;

}
