/*
 * Delivery address entity of a user; Order.getOrderUrl copies its contact and location fields into
 * the order request.
 */
package cn.cysanex.sale.model.entity;

import java.io.Serializable;

/**
 * 用户地址
 * 
 */
public class Address extends BaseEntity implements Serializable {

	public static final long	serialVersionUID	= 1L;

	public String				AddressId;			// 地址Id

	public String				Province;			// 省

	public String				City;		        // 市

	public String				Xian;				// 县

	public String				Address;			// 地址

	public String				LinkMan;			// 收货人姓名

	public String				LinkPhone;			// 联系人电话

	public String				ZipCode;			// 邮政编码

	public String				UserId;				// 用户Id

	public Boolean				IsDefault;			// 是否是默认地址

	/**
	 * Joins the parts as Province/City/Xian:Address ZipCode, and a null part prints as null; e.g.
	 * P, C, X, "Rd 1" and a null ZipCode give "P/C/X:Rd 1 null".
	 */
	public String toString() {
		return Province + "/" + City + "/" + Xian + ":" + Address + " " + ZipCode;
	}
}
