/*
 * Payment response carrying the payment type and its parameters as one string.
 */
package cn.cysanex.sale.model.entity;

/**
 * 支付参数
 * 
 */
public final class PayParam extends BaseEntity {

	public String	PayParams;
	public String	Payment;
}
