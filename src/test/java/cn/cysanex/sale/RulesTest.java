package cn.cysanex.sale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import cn.cysanex.sale.model.dao.pay.AliPayResult;
import cn.cysanex.sale.model.dao.restApi.ApiUrls;
import cn.cysanex.sale.model.entity.Address;
import cn.cysanex.sale.model.entity.MobileInfo;
import cn.cysanex.sale.model.entity.Order;
import cn.cysanex.sale.model.entity.Orders_Items;
import cn.cysanex.sale.model.entity.User;
import cn.cysanex.sale.util.StringUtils;

import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

/** The rules that the screens rest on, each with its edge cases. */
public class RulesTest {

	@Test
	public void stringChecks() {
		assertTrue(StringUtils.isEmpty(null));
		assertTrue(StringUtils.isEmpty(" "));
		assertFalse(StringUtils.isEmpty("a"));
		assertTrue(StringUtils.toBool("true"));
		assertFalse(StringUtils.toBool("yes"));
		assertEquals(12, StringUtils.toInt(" 12"));
		assertEquals(0, StringUtils.toInt("x"));
		assertEquals(0, StringUtils.toInt(null));
		assertTrue(StringUtils.checkIsMobile("13812345678"));
		assertFalse(StringUtils.checkIsMobile("12812345678"));
		assertFalse(StringUtils.checkIsMobile("1381234567"));
		assertFalse(StringUtils.checkIsMobile("138 1234 5678"));
	}

	@Test
	public void alipayResultIsParsed() {
		AliPayResult paid = new AliPayResult("resultStatus={9000};memo={处理成功;已付款};result={partner=\"1\"}");
		assertEquals("9000", paid.getResultStatus());
		assertEquals("处理成功;已付款", paid.getMemo());
		AliPayResult none = new AliPayResult(null);
		assertNull(none.getResultStatus());
		assertNull(none.getMemo());
	}

	@Test
	@SuppressWarnings("unchecked")
	public void orderParamsCarryBuyerAddressAndLines() {
		MobileInfo goods = new MobileInfo();
		goods.ProductId = "101";
		goods.ItemId = "X20-64G";
		goods.Quantity = 2;
		goods.Price = 1999;
		Address adr = new Address();
		adr.LinkMan = "张三";
		adr.Province = "广东省";
		User user = new User();
		user.Id = "1";
		user.setPhoneNumber("13812345678");
		Map<String, Object> params = Order.getOrderUrl(Arrays.asList(goods), adr, user, "快递", "AliPay");
		assertEquals("1", params.get("UserId"));
		assertEquals("13812345678", params.get("Phone"));
		assertEquals("张三", params.get("Man"));
		assertEquals("广东省", params.get("Province"));
		assertEquals("快递", params.get("BuyRemark"));
		assertEquals("AliPay", params.get("Payment"));
		assertEquals("", params.get("Freight"));
		Orders_Items line = ((List<Orders_Items>) params.get("Items")).get(0);
		assertEquals("101", line.ProductId);
		assertEquals("X20-64G", line.ItemId);
		assertEquals(2, line.Quantity);
		assertTrue(((List<?>) Order.getOrderUrl(null, adr, user, "", "WeiPay").get("Items")).isEmpty());
	}

	@Test
	public void orderStatusNames() {
		String[] names = { "已删除", "已关闭", "等待支付", "等待发货", "已发货", "退款中", "已退款" };
		for (int i = 0; i < names.length; i++) {
			assertEquals(names[i], Order.OrderStatus.toString(i));
		}
		assertEquals("已签收", Order.OrderStatus.toString(Order.OrderStatus.ORDER_RECEIVED));
		assertEquals("未出库", Order.OrderStatus.toString(7));
		assertEquals("未出库", Order.OrderStatus.toString(-1));
	}

	@Test
	public void urlHashcodeFollowsTheParams() {
		Map<String, String> page0 = new LinkedHashMap<String, String>();
		page0.put("currentpage", "0");
		Map<String, String> page1 = Collections.singletonMap("currentpage", "1");
		assertEquals("?" + "currentpage0".hashCode(), ApiUrls.getUrlHashcode(page0));
		assertNotEquals(ApiUrls.getUrlHashcode(page0), ApiUrls.getUrlHashcode(page1));
		assertEquals("?0", ApiUrls.getUrlHashcode(Collections.<String, String>emptyMap()));
	}
}
