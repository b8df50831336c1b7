/*
 * One logistics progress entry: a date string and its message text.
 */
package cn.cysanex.sale.model.entity;

/**
 * 物流信息
 * 
 */
public class ExpressMsg {

	public String	Date;

	public String	Message;
}
