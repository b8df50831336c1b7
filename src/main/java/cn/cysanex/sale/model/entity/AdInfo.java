package cn.cysanex.sale.model.entity;

/**
 * banner列表
 * 
 */
public class AdInfo {

	/**
	 * One banner entry. Banner.banners holds a list of these.
	 */
	public String	Title;

	public int	ActType;

	public String	OpenUrl;

	public String	ImgUrl;

}
