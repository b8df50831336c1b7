/*
 * Shows the order confirmation screen for either one item bought directly (type 1, passed as a
 * single MobileInfo) or a list of cart items (any other type, passed as a list). On this screen
 * the user picks an address and one payment channel, then submits. onCreate reads the intent,
 * binds views, fills in prices, requests the user's default address and attaches listeners. Either
 * that address response or an address returned from the address list sets addr and AreaId, and
 * submitting requires them. Submitting runs PaySelect, then SaveOrders posts the order as JSON,
 * stores the returned order id in AppContext.OrderId and hands the payment parameters to the
 * Alipay or WeChat worker. Alipay results return through mAliPayHandler, which opens the result or
 * order detail screen.
 */
package cn.cysanex.sale.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.cysanex.sale.AppContext;
import cn.cysanex.sale.model.dao.pay.AliPayResult;
import cn.cysanex.sale.model.dao.pay.AliPayWorker;
import cn.cysanex.sale.model.dao.pay.WxPayWorker;
import cn.cysanex.sale.model.dao.restApi.GsonRequest;
import cn.cysanex.sale.model.entity.Address;
import cn.cysanex.sale.model.entity.MobileInfo;
import cn.cysanex.sale.model.entity.Order;
import cn.cysanex.sale.util.ImageCacheUtil;
import cn.cysanex.sale.util.StringUtils;
import cn.cysanex.sale.util.UIHelper;
import cn.cysanex.sale.view.adapter.ConfirmAdapter;
import cn.cysanex.sale.view.widget.CustomListView;
import cn.cysanex.sale.view.widget.CustomProgress;
import cn.cysanex.sale.view.widget.HeaderBar;
import cn.weldarix.sale.R;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.NetworkImageView;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ConfirmOrder extends BaseActivity {
	/**
	 * Key passed to frameBoxListener for the address box; payment rows use their beanbox child
	 * index as the key, and this value sits above the indices they use (0 and 2).
	 */
	public static final int ADDRESSBOX = 10;
	private View confirm_order_item; // 单个商品View

	// 选择立即购买界面
	private NetworkImageView goodsImg;
	private TextView goodsTitle;
	private TextView goodsPrice;
	private TextView goodsSpec;
	private TextView goodsNum;
	private TextView pop_add;
	private TextView pop_reduce;
	private TextView pop_num;

	private HeaderBar headerbar;
	private CustomListView confirm_order_list;
	private View view_footer;
	private CustomProgress mProgress;
	private ConfirmAdapter confirmAdapter;
	private List<MobileInfo> lvGoodsData = new ArrayList<MobileInfo>();

	private TextView goodsfreight;
	private TextView goodstotal1;
	private MobileInfo mobileInfo;
	private TextView txtbuyuser_remark;
	private CheckBox choose_weixin;
	private CheckBox choose_zhifubao;
	private LinearLayout beanbox;
	private TextView goods_pirce_all;
	private FrameLayout addressbox;
	private TextView btn_buy;
	private TextView txtbuyuser;
	private TextView txtbuyuser_phone;
	private TextView txtbuyuser_address;
	/**
	 * Read once in onCreate; findViewById, setListener, initData and SaveOrders all branch on it,
	 * and the type 1 paths rely on the single-item views being bound.
	 */
	private int type;// type=1从。立即购买或者在商品列表购买进入，其他情况各类购物车

	/**
	 * Incremented by setTotalData1 with each cart item's Quantity.
	 */
	private int totalNum = 0;
	private Address addr;// 选择或默认地址
	private int beanNum = 0;

	/**
	 * Address id of the current address; btn_buy refuses to submit while it is empty, and only
	 * dealNetWorkAddress sets it.
	 */
	private String AreaId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Intent intent = getIntent();
		// A missing extra yields 0, which takes the cart branch below.
		type = intent.getIntExtra("type", 0);

		setContentView(R.layout.confirmorder);

		// The same "sid" key holds one MobileInfo for type 1 and the item list otherwise, and the
		// list replaces the empty default.
		if (type == 1) {
			mobileInfo = (MobileInfo) intent.getSerializableExtra("sid");
		} else {
			lvGoodsData = (List) intent.getSerializableExtra("sid");
		}

		// Views must be bound before initData writes to them and before setListener attaches to
		// them.
		findViewById();
		initData();

		setListener();
	}

	private void findViewById() {
		headerbar = (HeaderBar) findViewById(R.id.header);
		headerbar.txtTitle.setVisibility(View.VISIBLE);
		headerbar.search_goods.setVisibility(View.GONE);
		headerbar.main_shopping_message.setVisibility(View.GONE);
		headerbar.txtTitle.setText(R.string.order_confirm);
		headerbar.setBackInfo();

		confirm_order_item = findViewById(R.id.confirm_order_item);
		confirm_order_list = (CustomListView) findViewById(R.id.confirm_order_list);

		// The single-item views and quantity buttons are looked up only for type 1; for other
		// types these fields stay null.
		if (type == 1) {
			confirm_order_item.setVisibility(View.VISIBLE);
			confirm_order_list.setVisibility(View.GONE);
			goodsImg = (NetworkImageView) confirm_order_item
					.findViewById(R.id.goodsimg);
			goodsTitle = (TextView) confirm_order_item
					.findViewById(R.id.goodstitle);
			goodsPrice = (TextView) confirm_order_item
					.findViewById(R.id.goodsprice);
			goodsSpec = (TextView) confirm_order_item
					.findViewById(R.id.goodspec);
			goodsNum = (TextView) confirm_order_item.findViewById(R.id.goodsnum);
			pop_reduce = (TextView) confirm_order_item
					.findViewById(R.id.pop_reduce);
			pop_add = (TextView) confirm_order_item.findViewById(R.id.pop_add);
			pop_num = (TextView) confirm_order_item.findViewById(R.id.pop_num);

		} else if (type == 2) {
			confirm_order_item.setVisibility(View.GONE);
			confirm_order_list.setVisibility(View.VISIBLE);
		}

		goodsfreight = (TextView) findViewById(R.id.freight);
		goodstotal1 = (TextView) findViewById(R.id.total1);
		txtbuyuser_remark = (TextView) findViewById(R.id.userremark);
		choose_weixin = (CheckBox) findViewById(R.id.choose_weixin);
		choose_zhifubao = (CheckBox) findViewById(R.id.choose_zhifubao);
		beanbox = (LinearLayout) findViewById(R.id.good_jindou_box);
		goods_pirce_all = (TextView) findViewById(R.id.goods_pirce_all);

		addressbox = (FrameLayout) findViewById(R.id.address_box);
		txtbuyuser = (TextView) findViewById(R.id.buyuser_name);
		txtbuyuser_phone = (TextView) findViewById(R.id.buyuser_mobile);
		txtbuyuser_address = (TextView) findViewById(R.id.buyuser_address);
		btn_buy = (TextView) findViewById(R.id.btn_buy);
	}

	private void setListener() {
		if (type == 1) {
			pop_reduce.setOnClickListener(btnClick(pop_reduce));
			pop_add.setOnClickListener(btnClick(pop_add));
		}

		addressbox.setOnClickListener(frameBoxListener(ADDRESSBOX));

		btn_buy.setOnClickListener(btnClick(btn_buy));

		// Each FrameLayout child gets a listener keyed by its child index, so child 0 toggles
		// WeChat and child 2 toggles Alipay; reordering the layout's children changes which
		// checkbox a row controls.
		for (int i = 0; i < beanbox.getChildCount(); i++) {
			View v = beanbox.getChildAt(i);
			if (v instanceof FrameLayout) {
				v.setOnClickListener(frameBoxListener(i));
			}
		}
	}

	private View.OnClickListener frameBoxListener(final int btn) {
		return new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Rows 0 and 2 act as a pair that can also be cleared: checking one unchecks the
				// other, and tapping a checked one leaves neither checked, which PaySelect then
				// rejects.
				switch (btn) {
				case 0:
					if (choose_weixin.isChecked()) {
						choose_weixin.setChecked(false);
					} else {
						choose_weixin.setChecked(true);
						choose_zhifubao.setChecked(false);
					}

					break;

				case 2:
					if (choose_zhifubao.isChecked()) {
						choose_zhifubao.setChecked(false);
					} else {
						choose_zhifubao.setChecked(true);
						choose_weixin.setChecked(false);
					}
					break;

				case ADDRESSBOX:// 点击地址框
					// The chosen address comes back in onActivityResult when the picker finishes
					// with result code 1.
					startNewActivityForResult(UserAddressList.class,
							1, null);
					break;
				}

			}

		};
	}

	private void initData() {

		// Alipay starts checked, so a submit without touching the payment rows still has a
		// channel.
		choose_zhifubao.setChecked(true);

		// 请求网络
		mProgress = CustomProgress.show(this,
				getResources().getString(R.string.msg_loading), true, null);

		// The progress dialog shown above is dismissed only by the default-address callbacks
		// below.
		if (type == 1) {

			ImageLoader imageLoader = new ImageLoader(AppContext.getInstance()
					.getRequestQueue(), ImageCacheUtil.getInstance());
			goodsImg.setImageUrl(mobileInfo.Thumbnail, imageLoader);

			goodsTitle.setText(mobileInfo.Name);
			goodsPrice.setText(getResources().getString(R.string.price_sign)
					+ mobileInfo.Price);

			String s = mobileInfo.ItemName;
			if (StringUtils.isEmpty(s)) {
				s = "无";
			}
			goodsSpec
					.setText(getResources().getString(R.string.goods_spec) + s);
			// From here on, pop_num's text is the quantity that setTotalData and submission parse.
			pop_num.setText(String.valueOf(mobileInfo.Quantity));

			setTotalData();
		} else {
			// Cart totals are computed straight from the passed list, before the adapter is
			// attached.
			setTotalData1();
			initListViewData();
		}

		// 默认收货地址
		GsonRequest<Address> gsonRequest = new GsonRequest<Address>(
				"http://mall.shop.example/Address/GetUserDefault/"
						+ (AppContext.getInstance().loginUid), null,
				Address.class, new Response.Listener<Address>() {

					@Override
					public void onResponse(Address addr) {
						// A nonzero errcode shows the server message and leaves AreaId unset, so
						// submission stays blocked until the user picks an address.
						if (addr.errcode != 0) {
							showMessage(addr.errmsg, 1000);
						} else {
							dealNetWorkAddress(addr);
						}

						CustomProgress.dismiss(mProgress);
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError arg0) {
						// A network failure only hides the progress; AreaId stays empty and the
						// address box keeps its layout text.
						CustomProgress.dismiss(mProgress);
					}
				});

		AppContext.getInstance().getRequestQueue().add(gsonRequest);
	}

	/**
	 * 确认订单界面上所有按钮监听器
	 */
	private View.OnClickListener btnClick(final TextView btn) {
		return new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (btn == pop_reduce) {
					// The decrement stops at 1: with the value 1, buyNum < 2 holds and a message
					// is shown instead of going to 0.
					int buyNum = StringUtils.toInt(pop_num.getText());
					if (buyNum < 2) {
						showMessage("购买数量不能小于1", 1000);
					} else {
						buyNum--;
						pop_num.setText(String.valueOf(buyNum));
						setTotalData();
					}
					return;
				}

				if (btn == pop_add) {
					int buyNum = StringUtils.toInt(pop_num.getText());
					// The upper bound applies only when Stock is positive. With Stock 5, a
					// quantity of 5 is refused and a quantity of 4 becomes 5; with Stock 0 or
					// less, the add always proceeds.
					if ((buyNum >= (mobileInfo.Stock)) && mobileInfo.Stock > 0) {
						showMessage("购买数量不能大于" + mobileInfo.Stock, 1000);
						return;
					} else {
						buyNum++;
						pop_num.setText(String.valueOf(buyNum));
						setTotalData();
					}
					return;
				}

				// 提交订单
				if (btn == btn_buy) {
					// An address id is required. The quantity is copied back into mobileInfo only
					// at this point, so taps on add or reduce before submitting change only the
					// display.
					if (StringUtils.isEmpty(AreaId)) {
						showMessage("请添加收货地址后再提交!", 1000);
						return;
					} else {
						if (type == 1) {
							mobileInfo.Quantity = StringUtils.toInt(pop_num
									.getText());
						}
					}
					PaySelect();// 选择支付方式
				}

			}

		};
	}

	/**
	 * 向地址显示控件 填充数据
	 * 
	 * @param address
	 */
	private void dealNetWorkAddress(Address address) {
		// 向地址显示控件 填充数据
		if (address != null) {
			// The whole Address is kept so SaveOrders can pass it to Order.getOrderUrl, and AreaId
			// mirrors its AddressId for the submit check.
			addr = address;
			AreaId = address.AddressId;
			txtbuyuser.setVisibility(View.VISIBLE);
			txtbuyuser_phone.setVisibility(View.VISIBLE);

			txtbuyuser.setText(address.LinkMan);
			txtbuyuser_phone.setText(address.LinkPhone);

			String zipCode = "";
			// The line reads Province/City/Xian Address ZipCode, so parts a, b, c, d, e give
			// "a/b/c d e"; without a zip code it ends with an empty string.
			if (!StringUtils.isEmpty(address.ZipCode)) {
				zipCode = address.ZipCode;
			}
			txtbuyuser_address.setText((address.Province + "/" + address.City
					+ "/" + address.Xian + " " + address.Address + " " + zipCode));
		} else {
			// This branch leaves addr and AreaId as they were, so an earlier address still counts
			// for submission.
			txtbuyuser.setVisibility(View.GONE);
			txtbuyuser_phone.setVisibility(View.GONE);
			txtbuyuser_address.setText("+ 添加收货地址");
		}

	}

	private void setTotalData() {
		// Recomputes single-item totals from the quantity text: Price 12.5 and quantity 3 show
		// 37.5 after the price sign in both total fields, and freight always shows 0.
		int num = StringUtils.toInt(pop_num.getText());
		goodsNum.setText(getResources().getString(R.string.price_take)
				+ String.valueOf(num));

		float totalprice = (mobileInfo.Price) * num;
		goodsfreight.setText("0");
		goodstotal1.setText(getResources().getString(R.string.total)
				+ getResources().getString(R.string.price_sign)
				+ String.valueOf(totalprice));
		goods_pirce_all.setText(getResources().getString(R.string.price_sign)
				+ String.valueOf(totalprice));
	}

	private void setTotalData1() {

		float totalprice = 0f; // 总价格
		// Sums Price × Quantity over the cart, so items 10×2 and 5×1 give 25.0; a null or empty
		// list leaves the total at 0.0.
		if ((lvGoodsData != null) && (lvGoodsData.size() > 0)) { // 计算订单的数量
			for (MobileInfo s : lvGoodsData) {
				totalNum += s.Quantity;
				totalprice += (s.Price * s.Quantity);
			}
		}
		goods_pirce_all.setText(getResources().getString(R.string.price_sign)
				+ String.valueOf(totalprice));
	}

	/**
	 * 初始化ListView的数据
	 */
	private void initListViewData() {
		confirmAdapter = new ConfirmAdapter(this);
		confirmAdapter.setItems(lvGoodsData);

		confirm_order_list.setAdapter(confirmAdapter);
		setChildItemClick();
	}

	/**
	 * 为Item设置点击事件
	 */
	private void setChildItemClick() {
		confirm_order_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				MobileInfo mobiles;
				// A row that is itself a TextView carries the MobileInfo as its own tag; otherwise
				// the tag is read from the row's goodstitle child. A row without a tag opens
				// nothing.
				if (view instanceof TextView) {
					mobiles = (MobileInfo) view.getTag();
				} else {
					TextView tv = (TextView) view
							.findViewById(R.id.goodstitle);
					mobiles = (MobileInfo) tv.getTag();
				}
				if (mobiles != null) {
					HashMap<String, Object> params = new HashMap<String, Object>();
					// The detail screen receives only the product id, under "id".
					params.put("id", mobiles.ProductId);
					startNewActivity(GoodsDetails.class, params);
				}
			}
		});
	}

	private void SaveOrders(final String payType) {

		// For type 1 the list is cleared and refilled with the single item on every submit, so
		// getOrderUrl always gets a list and repeated taps don't stack copies.
		if (type == 1) {
			lvGoodsData.clear();
			lvGoodsData.add(mobileInfo);
		}

		// 请求网络
		mProgress = CustomProgress.show(this,
				getResources().getString(R.string.msg_loading), true, null);

		// Params come from the items, address, logged-in user, remark and pay type. They go
		// through Gson to build the JSONObject POST body, and a conversion failure stops before
		// any request is sent.
		Map<String, Object> params = Order.getOrderUrl(lvGoodsData, addr,
				AppContext.getInstance().userInfo, txtbuyuser_remark.getText()
						.toString(), payType);

		Gson gs = new Gson();
		JSONObject jsonObject;
		try {
			jsonObject = new JSONObject(gs.toJson(params));
		} catch (JSONException e1) {
			e1.printStackTrace();
			showMessage("订单提交失败", 1000);
			return;
		}

		// 提交订单
		JsonObjectRequest gsonRequest = new JsonObjectRequest(Request.Method.POST,
				"https://mall.shop.example/Order/CreateOrder", jsonObject,
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						CustomProgress.dismiss(mProgress);

						try {

							// A response that has errcode is treated as an error reply and shows
							// errmsg only when the code is nonzero; with errcode 0 nothing further
							// happens. Only a response without errcode counts as the created
							// order.
							if (response.has("errcode")) {
								int errcode = response.getInt("errcode");
								if (errcode != 0) {
									showMessage(response.getString("errmsg"),
											1000);

								}
							} else {
								// 记录订单号，用于支付完成后查询订单状态
								AppContext.OrderId = response.getString("Id");
								// Only the parameter block for the chosen channel is read. "Ali"
								// goes to a worker on its own thread, which reports through
								// mAliPayHandler; "Wei" is sent from inside this callback.
								if (UIHelper.PAYTYPE_ALI.equals(payType)) {
									String AliParam = response
											.getString("Ali");// 获取正确的 支付宝
																// 支付请求参数
									Log.d("ConfirmOrder", "AliParam="
											+ AliParam);
									AliPayWorker aliPayWorker = new AliPayWorker(
											AliParam, ConfirmOrder.this,
											mAliPayHandler);
									new Thread(aliPayWorker).start();
								} else if (UIHelper.PAYTYPE_WX.equals(payType)) {
									String WxParam = response.getString("Wei");
									Log.e("ConfirmOrder", "WxParam=" + WxParam);
									WxPayWorker wxPayWorker = new WxPayWorker(
											ConfirmOrder.this, WxParam);
									wxPayWorker.SendPayRequest();
								}
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						CustomProgress.dismiss(mProgress);
						showMessage("网络异常：" + error.getMessage(), 1000);
					}
				});

		AppContext.getInstance().getRequestQueue().add(gsonRequest);

	}

	private void PaySelect() {
		String payType = "";
		// WeChat is used if both boxes are checked; the row listeners normally keep at most one
		// checked.
		if (choose_weixin.isChecked()) {
			payType = UIHelper.PAYTYPE_WX;
		} else if (choose_zhifubao.isChecked()) {
			payType = UIHelper.PAYTYPE_ALI;
		} else {
			showMessage("请选择支付方式！", 1000);
			return;
		}
		SaveOrders(payType);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Switches on the result code, not the request code; only result 1 is expected to carry an
		// Address under "ad".
		switch (resultCode) {
		case 1:
			Address address = (Address) data.getExtras().getSerializable("ad");
			if (address != null) {
				dealNetWorkAddress(address);
			}
			break;
		}
	}

	/**
	 * Created as a field initializer, so it is bound to the main thread's looper, and the Alipay
	 * worker posts its results here.
	 */
	private Handler mAliPayHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case AliPayWorker.Ali_SDK_PAY_FLAG: // 支付结果

				AliPayResult payResult = new AliPayResult((String) msg.obj);
				// 支付宝返回此次支付结果及加签，建议对支付宝签名信息拿签约时支付宝提供的公钥做验签
				String resultStatus = payResult.getResultStatus();
				// 判断resultStatus 为“9000”则代表支付成功，具体状态码代表含义可参考接口文档
				HashMap<String, Object> params = new HashMap<String, Object>();
				// Besides the statuses named below, any other status opens the result screen as a
				// failure whose message joins memo and status, so memo "m" and status "s" give
				// "ms".
				if (TextUtils.equals(resultStatus, "9000")) {
					params.put("paytype", UIHelper.PAYTYPE_ALI);
					params.put("payrst", UIHelper.PAY_RESULT_SUCCESS);
					params.put("paymsg", "支付成功");
					startNewActivity(OrderPayResult.class, params);
					return;
				} else {
					// 判断resultStatus 为非“9000”则代表可能支付失败
					// “8000”代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
					if (TextUtils.equals(resultStatus, "8000")) {
						params.put("paytype", UIHelper.PAYTYPE_ALI);
						params.put("payrst", UIHelper.PAY_RESULT_FAIL);
						params.put("paymsg", "支付结果确认中");
						startNewActivity(OrderPayResult.class, params);
						return;
					} else if (TextUtils.equals(resultStatus, "6001")) {
						// On cancel the user goes to the order detail for the stored order id,
						// parsed as an int, and the id is then cleared; the other outcomes leave
						// AppContext.OrderId set.
						showMessage("您取消了支付", 1000);
						params.clear();
						params.put("orderId",
								Integer.parseInt(AppContext.OrderId));
						startNewActivity(OrderDetail.class, params);
						AppContext.OrderId = null;
						return;
					} else {
						// 其他值就可以判断为支付失败，包括用户主动取消支付，或者系统返回的错误
						params.put("paytype", UIHelper.PAYTYPE_ALI);
						params.put("payrst", UIHelper.PAY_RESULT_FAIL);
						params.put("paymsg", String.format("%s%s",
								payResult.getMemo(), resultStatus));

						startNewActivity(OrderPayResult.class, params);
						return;
					}
				}
			// Every branch of the result case returns, so control never falls into this case.
			case AliPayWorker.Ali_SDK_CHECK_FLAG: // 检查结果
				showMessage(String.format("检查结果为:%s", msg.obj.toString()),
						1000);
				break;
			default:
				break;
			}
		};
	};



}
