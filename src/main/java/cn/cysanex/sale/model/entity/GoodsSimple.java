/*
 * Minimal product variant with id, name, price and stock; Goods extends it and lists these as
 * Items.
 */
package cn.cysanex.sale.model.entity;

import java.io.Serializable;

/**
 * 列表产品
 */
public class GoodsSimple implements Serializable {

	public static final long	serialVersionUID	= 1L;

	public String				ItemId;

	public String				ItemName;

	public float				Price;

	public int					Stock;

}
