/*
 * Server response base: errcode stays 0 unless the response sets it.
 */
package cn.cysanex.sale.model.entity;

/**
 * 实体父类
 * 
 */
public class BaseEntity {
	public int		errcode	= 0;	// 错误码
	public String	errmsg;			// 错误消息
	public String	Id;
}
