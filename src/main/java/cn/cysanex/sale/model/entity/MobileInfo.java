/*
 * Product with one chosen variant, used in list responses and as a cart or order line;
 * Order.getOrderUrl reads only ProductId, ItemId and Quantity from it. Items lists the product's
 * variants, and Flag and State start at 1 and 0 unless set.
 */
package cn.cysanex.sale.model.entity;

import java.io.Serializable;
import java.util.List;

public class MobileInfo extends BaseEntity implements Serializable {

	public String					ProductId;

	public String					ItemId;

	public String					Name;

	public String					ItemName;

	public float					Price;

	public String					Thumbnail;

	public String					Ico;

	public float					Discount;

	public int						Flag	= 1;

	public float					OriginalPrice;

	public int						Selled;

	public Double					Score;

	public int						Quantity;

	public String					CommentStatus;

	public String					Description;

	public int						Stock;

	public int						EarnJin;

	public int						OldNum;

	public String[]					DetailImgs;

	public List<MobileAttr>			Items;

	public int						State	= 0;

}
