/*
 * Logistics response: Name, Number and an array of ExpressMsg progress entries.
 */
package cn.cysanex.sale.model.entity;

/**
 * 物流信息
 * 
 */
public class Express extends BaseEntity {

	public String		Name;
	public String		Number;
	public ExpressMsg[]	Messages;
}
