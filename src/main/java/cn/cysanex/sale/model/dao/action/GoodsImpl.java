/*
 * Declares an empty public class that holds no state or behaviour.
 */
package cn.cysanex.sale.model.dao.action;

public class GoodsImpl {
}
