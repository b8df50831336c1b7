/*
 * Shows the logged-in user's cart and sends it on to checkout. When the activity is created, the
 * fragment shows a progress dialog and queues a request for the user's cart. The Volley callback
 * packs the result into a Message for mHandler, which picks one of three states from msg.what. The
 * adapter reports quantity changes through change and deletions through delete, and a deletion
 * reloads the whole cart. Submitting posts every item's product id and quantity to the update
 * endpoint, and on success passes the items whose Flag is 1 to ConfirmOrder.
 */
package cn.cysanex.sale.view.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.cysanex.sale.AppContext;
import cn.cysanex.sale.model.dao.restApi.GsonRequest;
import cn.cysanex.sale.model.entity.MobileInfo;
import cn.cysanex.sale.model.entity.MobileListRes;
import cn.cysanex.sale.model.entity.Orders_Items;
import cn.cysanex.sale.util.SetShopCartListener;
import cn.cysanex.sale.view.activity.BaseActivity;
import cn.cysanex.sale.view.activity.ConfirmOrder;
import cn.cysanex.sale.view.activity.GoodsDetails;
import cn.cysanex.sale.view.activity.MainMobileActivity;
import cn.cysanex.sale.view.activity.MainPartsActivity;
import cn.cysanex.sale.view.adapter.ShopCartAdapter;
import cn.cysanex.sale.view.widget.CustomProgress;
import cn.cysanex.sale.view.widget.HeaderBar;
import cn.weldarix.sale.R;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Tab_ShopCart extends Fragment {
	private View rootView;
	private HeaderBar headerbar;
	private ListView shopCartList;
	private TextView txt_price_all;
	private TextView btn_submit;
	private LinearLayout myempty;
	private TextView shoppingcart_buy_mobile;
	private TextView shoppingcart_buy_parts;
	/**
	 * Holds the list last delivered to mHandler; the adapter, the row-click handler and both
	 * submit helpers all use it, so its indices match the visible rows.
	 */
	private List<MobileInfo> mobileData = new ArrayList<MobileInfo>();
	private List<Orders_Items> ordersList = new ArrayList<Orders_Items>();
	private ShopCartAdapter shopCartAdapter;
	private MobileInfo goods;
	private CustomProgress mProgress;
	/**
	 * Collects the Flag == 1 items handed to ConfirmOrder; it is emptied only after that activity
	 * has been started.
	 */
	private List<MobileInfo> lvShopCartData = new ArrayList<MobileInfo>();
	/**
	 * Cart totals from the last load; setTotalText prints totalamountt, and getAllSelectId adjusts
	 * both by each item's quantity change.
	 */
	private float totalamountt = 0.0f;
	private int totalnum = 0;
	private RelativeLayout relbottom;

	public static final int SHOPCAR_EDIT = 0;
	/**
	 * Codes passed to setBtnListener; each returned listener keeps its code and switches on it
	 * when clicked.
	 */
	public static final int BTN_SUBMIT = 1;
	public static final int SHOPPINGCART_BUY_MOBILE = 3;
	public static final int SHOPPINGCART_BUY_PARTS = 4;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// With a null parent the layout_ attributes on the root of tab_shopcart are not applied
		// against the container.
		rootView = inflater.inflate(R.layout.tab_shopcart, null);
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Views must be looked up before the load starts, because mHandler writes into
		// shopCartList, relbottom and myempty.
		findViewById();
		initListViewData();
		setClickListener();
		setChildItemClick();
	}

	private void findViewById() {
		headerbar = (HeaderBar) rootView.findViewById(R.id.header);
		headerbar.txtTitle.setVisibility(View.VISIBLE);
		headerbar.search_goods.setVisibility(View.GONE);
		headerbar.main_shopping_message.setVisibility(View.GONE);
		headerbar.txtBack.setVisibility(View.GONE);
		headerbar.txtTitle.setText("购物车");
		shopCartList = (ListView) rootView.findViewById(R.id.goodslist);
		txt_price_all = (TextView) rootView.findViewById(R.id.goods_pirce_all);
		btn_submit = (TextView) rootView.findViewById(R.id.btn_submit);

		myempty = (LinearLayout) rootView.findViewById(R.id.myempty);
		shoppingcart_buy_mobile = (TextView) rootView
				.findViewById(R.id.shoppingcart_buy_mobile);
		shoppingcart_buy_parts = (TextView) rootView
				.findViewById(R.id.shoppingcart_buy_parts);
		relbottom = (RelativeLayout) rootView.findViewById(R.id.relbottom);
	}

	private void setClickListener() {
		btn_submit.setOnClickListener(setBtnListener(BTN_SUBMIT));
	}

	private void initListViewData() {
		loadlvGoodsData();
	}

	private void loadlvGoodsData() {

		// This dialog is dismissed by every branch of mHandler and by the errcode branch below.
		mProgress = CustomProgress.show(getActivity(), "加载中..", true, null);
		// The thread only enqueues the request; Volley delivers the listener callbacks on the main
		// thread, where mHandler then runs.
		new Thread() {
			@Override
			public void run() {
				// One Message is shared by both callbacks, and only the one that runs fills it in.
				final Message msg = new Message();
				GsonRequest<MobileListRes> gsonRequest = new GsonRequest<MobileListRes>(
						"http://mall.shop.example/Cart/UserCart/"
								+ AppContext.getInstance().loginUid, null,
						MobileListRes.class,
						new Response.Listener<MobileListRes>() {

							@Override
							public void onResponse(MobileListRes m) {
								// A non-zero errcode shows errmsg directly and sends no message,
								// so mHandler does not run for it.
								if (m.errcode != 0) {
									CustomProgress.dismiss(mProgress);
									((BaseActivity) getActivity()).showMessage(
											m.errmsg, 1000);
								} else {
									List<MobileInfo> list = m.Products;
									if (list != null) {
										// what carries the item count: a list of 3 gives 3 and
										// fills the list, an empty list gives 0 and the empty
										// panel, and a missing list gives -1.
										msg.what = list.size();
										totalamountt = m.Totalamount;
										totalnum = m.Totals;
									} else {
										msg.what = -1;
									}
									msg.obj = list;
									mHandler.sendMessage(msg);
								}
							}
						}, new Response.ErrorListener() {

							@Override
							public void onErrorResponse(VolleyError err) {
								msg.what = -1;
								// The error text travels in obj, and the -1 branch reads it back
								// as a String.
								msg.obj = err.toString();
								mHandler.sendMessage(msg);
							}
						});
				AppContext.getInstance().getRequestQueue().add(gsonRequest);
			}
		}.start();

	}

	@SuppressWarnings("unchecked")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// A positive what, for example 3, means msg.obj is a list of 3 items.
			if (msg.what > 0) {

				CustomProgress.dismiss(mProgress);
				mobileData = (List<MobileInfo>) msg.obj;
				shopCartAdapter = new ShopCartAdapter(getActivity(), mobileData);
				// Both callbacks are registered before setAdapter, so the rows can report changes
				// from their first draw.
				shopCartAdapter.ChangeGoodsNum(change);
				shopCartAdapter.DetListener(delete);
				shopCartList.setAdapter(shopCartAdapter);
				setTotalText();
				relbottom.setVisibility(View.VISIBLE);
			} else if (msg.what == 0) {

				CustomProgress.dismiss(mProgress);
				// Clearing the adapter removes rows left from an earlier load, for example after
				// the last item is deleted.
				shopCartList.setAdapter(null);
				relbottom.setVisibility(View.GONE);
				myempty.setVisibility(View.VISIBLE);
				// The buy buttons get their listeners only in the empty state, where myempty is
				// shown.
				shoppingcart_buy_mobile
						.setOnClickListener(setBtnListener(SHOPPINGCART_BUY_MOBILE));
				shoppingcart_buy_parts
						.setOnClickListener(setBtnListener(SHOPPINGCART_BUY_PARTS));
			} else if (msg.what == -1) {

				CustomProgress.dismiss(mProgress);
				String errmsg = (String) msg.obj;
				((BaseActivity) getActivity()).showMessage(errmsg, 1000);
			}
		}

	};

	/**
	 * A deletion reloads the cart from the server instead of editing mobileData, so the list and
	 * totals come back together.
	 */
	private SetShopCartListener.ShopCartDelete delete = new SetShopCartListener.ShopCartDelete() {

		@Override
		public void setDetL() {
			initListViewData();
		}

	};

	private SetShopCartListener.shopCartChange change = new SetShopCartListener.shopCartChange() {

		@Override
		public void setChange(float total) {
			// Formats to two decimals, so 12.5 shows as "12.50" after the price sign, while
			// setTotalText uses String.valueOf and would show "12.5".
			txt_price_all.setText(getResources().getString(R.string.price_sign)
					+ String.format("%.2f", total));

		}
	};

	private void setChildItemClick() {
		shopCartList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// position indexes mobileData directly because the adapter was built on that same
				// list.
				goods = mobileData.get(position);
				HashMap<String, Object> params = new HashMap<String, Object>();
				// GoodsDetails receives the product under the key "id".
				params.put("id", goods.ProductId);
				((BaseActivity) getActivity()).startNewActivity(
						GoodsDetails.class, params);
			}
		});
	}

	private void setTotalText() {
		txt_price_all.setText(getResources().getString(R.string.price_sign)
				+ String.valueOf(totalamountt));
	}

	private View.OnClickListener setBtnListener(final int i) {
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (i) {
				case BTN_SUBMIT: // 立即结算
					updateShopCart();
					break;
				case SHOPPINGCART_BUY_MOBILE:
					((BaseActivity) getActivity())
							.startNewActivity(MainMobileActivity.class);
					break;
				case SHOPPINGCART_BUY_PARTS:
					((BaseActivity) getActivity())
							.startNewActivity(MainPartsActivity.class);
					break;
				}
			}
		};
	}

	/**
	 * Appends every item with Flag 1 to lvShopCartData and returns true if at least one was found.
	 * An empty or null cart, or one with no flagged item, shows the prompt and returns false.
	 */
	private boolean getAllSelectId1() {
		if (mobileData != null && mobileData.size() > 0) {
			for (MobileInfo data : mobileData) {
				if (data.Flag == 1) {
					lvShopCartData.add(data);
					Log.e("bsy", "lvShopCartData.size" + lvShopCartData.size());
				}
			}
			if (lvShopCartData.size() > 0) {
				return true;
			} else {
				((BaseActivity) getActivity()).showMessage("请先选择商品后再提交",
						1000);
				return false;
			}
		} else {
			((BaseActivity) getActivity()).showMessage("请先选择商品后再提交",
					1000);
			return false;
		}
	}

	/**
	 * Builds ordersList from every item, not only flagged ones, and returns {ids, total quantity,
	 * positions, total price}, or null when the cart is empty. For example, items Id 7 with
	 * quantity 2 at price 3.0 and Id 9 with quantity 1 at 5.0 give "7,9", "3", "0,1", "11.0". Each
	 * item also shifts totalamountt by (Quantity - OldNum) * Price.
	 */
	private String[] getAllSelectId() {
		String idStr = "";
		String[] idStrArr = null;
		int num = 0;
		float total = 0.0f;
		String postionStr = "";
		// Cleared first so that a repeated submit does not send items twice.
		ordersList.clear();
		if (mobileData != null && mobileData.size() > 0) {
			int i = 0;
			for (MobileInfo data : mobileData) {
				totalamountt = totalamountt - data.OldNum * data.Price
						+ data.Quantity * data.Price;
				totalnum = totalnum - data.OldNum + data.Quantity;
				idStr += "," + data.Id;
				num += data.Quantity;
				total += data.Price * data.Quantity;
				postionStr += "," + i;
				Orders_Items goods = new Orders_Items();
				goods.ProductId = data.Id;
				goods.Quantity = data.Quantity;
				ordersList.add(goods);
				i++;
			}
			if (idStr.length() > 0) {
				// Each id and position was added with a leading comma, so only the first one has
				// to be cut off.
				idStr = idStr.substring(1);
				postionStr = postionStr.substring(1);
				idStrArr = new String[] { idStr, String.valueOf(num),
						postionStr, String.valueOf(total) };
			}
		}
		return idStrArr;
	}

	private void updateShopCart() {
		if (!AppContext.getInstance().isNetworkConnected())// 判断是否有网络
		{
			((BaseActivity) getActivity()).showMessage("数据连接没有启用，请启用后再操作",
					1000);
		} else {
			String[] updateStrArr = getAllSelectId();
			// A null array means an empty cart, so nothing is sent and no dialog is shown.
			if (updateStrArr == null || updateStrArr.length == 0) {
				return;
			}
			mProgress = CustomProgress.show(getActivity(), getResources()
					.getString(R.string.msg_loading), true, null);
			Map<String, Object> params = new HashMap<String, Object>();
			// Gson serialises the items under CartItems, and the result is parsed into a
			// JSONObject because JsonObjectRequest takes its body in that form.
			params.put("CartItems", ordersList);
			Gson gs = new Gson();
			JSONObject jsonObject;
			try {
				jsonObject = new JSONObject(gs.toJson(params));
			} catch (JSONException e1) {
				e1.printStackTrace();
				return;
			}
			JsonObjectRequest gsonRequest = new JsonObjectRequest(
					Request.Method.POST,
					"http://mall.shop.example/Cart/UpdateCart", jsonObject,
					new Response.Listener<JSONObject>() {
						@Override
						public void onResponse(JSONObject response) {
							CustomProgress.dismiss(mProgress);
							try {
								// A response without errcode only dismisses the dialog.
								if (response.has("errcode")) {
									int errcode = response.getInt("errcode");
									if (errcode != 0) {
										((BaseActivity) getActivity())
												.showMessage(
														response.getString("errmsg"),
														1000);
									} else {
										// Flagged items are picked only after the server has
										// accepted the new quantities.
										if (getAllSelectId1()) {
											HashMap<String, Object> params = new HashMap<String, Object>();
											params.put("sid", lvShopCartData);
											params.put("type", 2);
											((BaseActivity) getActivity())
													.startNewActivity(
															ConfirmOrder.class,
															params);
											// Cleared after the activity starts, so the next
											// submit collects from an empty list.
											lvShopCartData.clear();
										}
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
							((BaseActivity) getActivity()).showMessage(error.toString(), 1000);
						}
					});
			AppContext.getInstance().getRequestQueue().add(gsonRequest);
		}
	}
}
