/*
 * Response entity carrying the banner AdInfo list, plus BaseEntity status fields.
 */
package cn.cysanex.sale.model.entity;

import java.util.List;

/**
 * banner列表
 * 
 */
public class Banner extends BaseEntity {

	public List<AdInfo> banners;
}
