/*
 * One page of a product list response: Products for CurrentPage, with Totals and Totalamount.
 */
package cn.cysanex.sale.model.entity;

import java.util.List;

/**
 * 产品列表
 * 
 */
public class MobileListRes extends BaseEntity {

	public float				Totalamount;

	public int					Totals;

	public int					CurrentPage;

	public List<MobileInfo>		Products;
}
