package cn.cysanex.sale.model.entity;

/**
 * banner列表
 * One banner entry. Banner.banners holds a list of these.
 */
public class AdInfo {

	public String	Title;

	public int	ActType;

	public String	OpenUrl;

	public String	ImgUrl;

}
