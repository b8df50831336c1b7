/*
 * Shows one product. onCreate binds the views and wires the buttons, then fetches the product
 * named by the "id" intent extra through the app's Volley request queue. A successful reply fills
 * the image carousel, title, price, spec line and HTML description through initData. The reply is
 * kept as mobileInfo and its stock as num_max. Buy-now, add-to-cart and choose-spec taps open a
 * ShopCartPopupWindow built from those two values, and add_cart_flag tells it which action opened
 * it. The bottom action bar becomes visible once any parsed reply arrives, whatever its errcode.
 */
package cn.cysanex.sale.view.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.cysanex.sale.AppContext;
import cn.cysanex.sale.model.dao.restApi.GsonRequest;
import cn.cysanex.sale.model.entity.MobileInfo;
import cn.cysanex.sale.util.StringUtils;
import cn.cysanex.sale.util.UIHelper;
import cn.cysanex.sale.view.widget.AdView;
import cn.cysanex.sale.view.widget.CustomProgress;
import cn.cysanex.sale.view.widget.CustomScrollView;
import cn.cysanex.sale.view.widget.HeaderBar;
import cn.cysanex.sale.view.widget.ShopCartPopupWindow;
import cn.weldarix.sale.R;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;

/**
 * 商品详情
 * 
 */
public class GoodsDetails extends BaseActivity implements CustomScrollView.OnScrollListener {
	/**
	 * Click codes passed to btnClick. Each is one more than the previous, so BTN_BUYNOW to
	 * BTN_COLLET are 1 to 5 and the codes below continue from 6 to 9, keeping every value
	 * distinct.
	 */
	public static final int BTN_BUYNOW = 1;
	public static final int BTN_CART = BTN_BUYNOW + 1;
	public static final int BTN_SHARE = BTN_CART + 1;
	public static final int BTN_CHOOSE = BTN_SHARE + 1;
	public static final int BTN_COLLET = BTN_CHOOSE + 1;

	public static final int POP_REDUCE = BTN_COLLET + 1;
	public static final int POP_ADD = POP_REDUCE + 1;
	public static final int BTN_SURE = POP_ADD + 1;
	public static final int ADD_EVALUUATE = BTN_SURE + 1;

	private CustomScrollView scroll_goods_box;
	private HeaderBar headerbar;
	private ImageView buyImg;
	private FrameLayout frame;
	private TextView btn_collet, btn_buynow, btn_cart, btn_share,
			goodsTitle, goodsPrice, goods_spec;
	private Bitmap mBitmap;
	private RelativeLayout choose_like;
	private ShopCartPopupWindow shopCartPopupWindow;

	private WebView goods_detail_webview;

	private LinearLayout relbottom;

	/**
	 * 1：立即购买 2：加入购物车
	 */
	private int add_cart_flag = -1;

	/**
	 * Last vertical offset reported by the scroll view through onScroll.
	 */
	private int scollY1;

	private Intent intent;
	/**
	 * Stock from the latest product reply. It stays 0 until initData runs and is passed to every
	 * ShopCartPopupWindow.
	 */
	private int num_max = 0;
	private AdView adView;
	private CustomProgress mProgress;
	private String id;
	/**
	 * Null until a successful reply. The popup listeners pass it as is, so a tap before loading
	 * finishes hands the popup null.
	 */
	private MobileInfo mobileInfo;
	/**
	 * Tracks which of the two collect-button states is shown. It starts false, so the first tap
	 * switches to the collected icon and label.
	 */
	private boolean isCollet = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.goodsdetails);
		// Kept so setNetHttp can read the "id" extra.
		intent = getIntent();
		findViewById();
		setListener();
		// Views must be found before listeners are attached and before the request callbacks touch
		// relbottom and the text views.
		setNetHttp();
	}

	private void findViewById() {
		headerbar = (HeaderBar) findViewById(R.id.header);
		headerbar.txtTitle.setVisibility(View.VISIBLE);
		headerbar.search_goods.setVisibility(View.GONE);
		headerbar.main_shopping_message.setVisibility(View.GONE);
		headerbar.setBackInfo();
		headerbar.txtTitle.setText(getString(R.string.goods_detail));

		btn_collet = (TextView) findViewById(R.id.btn_collet);
		btn_buynow = (TextView) findViewById(R.id.btn_buynow);
		btn_cart = (TextView) findViewById(R.id.btn_cart);
		btn_share = (TextView) findViewById(R.id.btn_share);

		adView = (AdView) findViewById(R.id.adView);
		goodsTitle = (TextView) findViewById(R.id.goodstitle);
		goodsPrice = (TextView) findViewById(R.id.goodsprice);
		goods_spec = (TextView) findViewById(R.id.goods_spec);
		choose_like = (RelativeLayout) findViewById(R.id.choose_like);
		relbottom = (LinearLayout) findViewById(R.id.relbottom);
		goods_detail_webview = (WebView) findViewById(R.id.goods_detail_webview);
		scroll_goods_box = (CustomScrollView) findViewById(R.id.scroll_goods_box);
	}

	private void setListener() {
		btn_buynow.setOnClickListener(btnClick(BTN_BUYNOW));
		btn_cart.setOnClickListener(btnClick(BTN_CART));
		btn_share.setOnClickListener(btnClick(BTN_SHARE));
		choose_like.setOnClickListener(btnClick(BTN_CHOOSE));
		btn_collet.setOnClickListener(btnClick(BTN_COLLET));
		scroll_goods_box.setOnScrollListener(this);
		scroll_goods_box.actFlag = 1;
	}

	private void setNetHttp() {
		// Shown before the id check, and dismissed only from the two request callbacks below.
		mProgress = CustomProgress.show(GoodsDetails.this, getResources()
				.getString(R.string.msg_loading), true, null);
		id = intent.getStringExtra("id");
		if (!StringUtils.isEmpty(id)) {
			// The id is appended to the path as given, so an id of 42 requests the path ending in
			// GetProductInfo/42.
			String baseUrl = "http://api.shop.example/api/Product/GetProductInfo/" + id;
			// No parameter map is passed; GsonRequest parses the reply into MobileInfo.
			GsonRequest<MobileInfo> gsonRequest = new GsonRequest<MobileInfo>(
					baseUrl, null, MobileInfo.class,
					new Response.Listener<MobileInfo>() {
						public void onResponse(MobileInfo nres) {
							// A nonzero errcode shows errmsg for 1000 and leaves the fields
							// unfilled. The dialog is still closed and the bottom bar still shown.
							if (nres.errcode != 0) {
								showMessage(nres.errmsg, 1000);
							} else {
								initData(nres);
							}
							CustomProgress.dismiss(mProgress);
							relbottom.setVisibility(View.VISIBLE);
						}
					}, new Response.ErrorListener() {
						// Network or parse failures show the error's text and close the dialog.
						// relbottom is not made visible on this path.
						public void onErrorResponse(VolleyError err) {
							showMessage(err.toString(), 1000);
							CustomProgress.dismiss(mProgress);
						}
					});
			AppContext.getInstance().getRequestQueue().add(gsonRequest);
		}
	}

	private void initData(MobileInfo mInfo) {
		// The reply is kept for the popup. ProductId is overwritten with the id this screen was
		// opened with, and Id is set to an empty string before it is handed on.
		mobileInfo = mInfo;
		mobileInfo.ProductId = id;
		mobileInfo.Id = "";
		num_max = mInfo.Stock;
		ArrayList<String> mImageUrlList = new ArrayList<String>();
		// Copies DetailImgs into a list for the carousel in the same order, so three URLs give a
		// three-item list. A null DetailImgs throws here.
		for (int i = 0; i < mInfo.DetailImgs.length; i++) {
			mImageUrlList.add(mInfo.DetailImgs[i]);

		}
		adView.setImageResources(mImageUrlList, null, 0);
		goodsTitle.setText(mInfo.Name);
		// Price is appended to the price_sign string by string concatenation.
		goodsPrice.setText(getResources().getString(R.string.price_sign)
				+ mInfo.Price);
		goods_spec.setText(mInfo.ItemId);
		// The description HTML is prefixed with UIHelper.WEB_STYLE and loaded with a null base
		// URL.
		goods_detail_webview.loadDataWithBaseURL(null,
				UIHelper.WEB_STYLE + mInfo.Description, "text/html", "utf-8", null);
	}

	/**
	 * Builds one listener per click code. The code is captured in the closure and tested on each
	 * click, so all buttons share this dispatch.
	 */
	private View.OnClickListener btnClick(final int btn) {
		return new View.OnClickListener() {
			public void onClick(View v) {
				// Buy-now sets add_cart_flag to 1 and cart sets it to 2. The flag is set before
				// the login check, so it keeps its value even when the user is sent to login
				// instead of the popup.
				if ((btn == BTN_BUYNOW) || (btn == BTN_CART)) {
					if (btn == BTN_BUYNOW) {
						add_cart_flag = 1;
					} else if (btn == BTN_CART) {
						add_cart_flag = 2;
					}
					if (!AppContext.getInstance().isLogin()) {
						UIHelper.showLogin(v.getContext(), 1);
					} else {
						shopCartPopupWindow = new ShopCartPopupWindow(
								GoodsDetails.this, add_cart_flag, mobileInfo,
								num_max);
						// A new popup is created on every tap, replacing the previous reference.
						shopCartPopupWindow.getPopupWindow();
					}
				} else if (btn == BTN_COLLET) {
					// Toggles between the collected and uncollected look by swapping icon, label
					// and isCollet, with a toast for each direction.
					if (!isCollet) {
						Drawable drawable = getResources().getDrawable(
								R.drawable.iconfont_guanzhued);
						// setCompoundDrawables draws with the bounds already set on the drawable,
						// so they are set to its minimum size first.
						drawable.setBounds(0, 0, drawable.getMinimumWidth(),
								drawable.getMinimumHeight());
						btn_collet.setCompoundDrawables(null, drawable, null,
								null);
						btn_collet.setText(R.string.goods_colleted);
						isCollet = true;
						UIHelper.ToastMessage(v.getContext(), "收藏成功");
					} else {
						Drawable drawable = getResources().getDrawable(
								R.drawable.iconfont_guanzhu);
						drawable.setBounds(0, 0, drawable.getMinimumWidth(),
								drawable.getMinimumHeight());
						btn_collet.setCompoundDrawables(null, drawable, null,
								null);
						btn_collet.setText(R.string.goods_collet);
						isCollet = false;
						UIHelper.ToastMessage(v.getContext(), "取消收藏");
					}

				} else if (btn == BTN_CHOOSE) {
					// Choose-spec uses showLoginTip rather than showLogin. When logged in, it
					// always opens the popup in cart mode (flag 2).
					if (!AppContext.getInstance().isLogin()) {
						UIHelper.showLoginTip(v.getContext());
					} else {
						add_cart_flag = 2;
						shopCartPopupWindow = new ShopCartPopupWindow(
								GoodsDetails.this, add_cart_flag, mobileInfo,
								num_max);
						shopCartPopupWindow.getPopupWindow();
					}
				}
			}
		};
	}

	@Override
	public void onScroll(int scrollY) {
		scollY1 = scrollY;
	}
}
