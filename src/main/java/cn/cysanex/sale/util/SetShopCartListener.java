/*
 * Groups four callbacks for the shopping-cart screen: new total price, select-all state refresh,
 * spec editing of a MobileInfo line, and deletion.
 */
package cn.cysanex.sale.util;

import cn.cysanex.sale.model.entity.MobileInfo;

/**
 * 购物车页面回调接口
 * 
 */
public class SetShopCartListener {

	/**
	 * 购物车页面总价变化时回调
	 * 
	 */
	public interface shopCartChange {

		void setChange(float total);
	}

	/**
	 * 设置"全选"是否选中
	 * 
	 */
	public interface ShopCartChecked {

		void setChecked();
	}

	/**
	 * 编辑规格
	 * 
	 */
	public interface ShopCartEdit {

		void setSpec(MobileInfo goods);
	}

	/**
	 * 删除商品
	 */
	public interface ShopCartDelete {

		void setDetL();
	}

}
