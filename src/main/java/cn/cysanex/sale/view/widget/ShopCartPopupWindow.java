/*
 * Shows a bottom purchase panel for one product, with its picture, price, one radio button per
 * spec item, a quantity stepper and a confirm button. getPopupWindow toggles it: with no window it
 * runs initPopuptWindow, which inflates the views, fills them from mobileInfo, wires the
 * listeners, dims the activity to alpha 0.7 and shows a new inner PopupWindow; otherwise it
 * dismisses that window. Picking a spec stores its MobileAttr in goodsStock's tag and sets
 * num_max, which caps the add button. Confirm copies the chosen item and quantity into mobileInfo,
 * then either opens ConfirmOrder (flag 1) or posts to the cart API (flag 2), and closes the panel.
 */
package cn.cysanex.sale.view.widget;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.cysanex.sale.AppContext;
import cn.cysanex.sale.model.dao.restApi.GsonRequest;
import cn.cysanex.sale.model.entity.BaseEntity;
import cn.cysanex.sale.model.entity.MobileAttr;
import cn.cysanex.sale.model.entity.MobileInfo;
import cn.cysanex.sale.util.ImageCacheUtil;
import cn.cysanex.sale.util.StringUtils;
import cn.cysanex.sale.util.UIHelper;
import cn.cysanex.sale.view.activity.BaseActivity;
import cn.cysanex.sale.view.activity.ConfirmOrder;
import cn.weldarix.sale.R;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class ShopCartPopupWindow extends PopupWindow {
	/*
	 * 1.减号 2.加号 3.确定
	 */
	public static final int POP_REDUCE=1;
	public static final int POP_ADD=2;
	public static final int BTN_SURE=3;
	
	private Activity act;
	/**
	 * The window actually shown; this object never shows itself. Null means nothing is open, which
	 * getPopupWindow uses as its toggle.
	 */
	private PopupWindow popupShopCartWindow;
	private LayoutInflater inflater;
	/**
	 * The activity's window attributes, kept so the dismiss listener can restore alpha 1.
	 */
	private WindowManager.LayoutParams params;
	private View shopCartWindow_view;
	private TextView pop_goods_spec; //选择规格后 显示
	private TextView goodsStock;
	private RadioGroup linSpec;
	private TextView pop_reduce;
	private TextView pop_add;
	private TextView pop_num;
	private TextView pop_goods_price;
	private TextView btn_sure;
	private NetworkImageView pop_goods_img;	//图片的网络加载
	private MobileInfo mobileInfo;
	/**
	 * Upper bound for the quantity; a value of 0 or less means no cap. It is replaced by the first
	 * spec's Stock in initData and by each later spec pick.
	 */
	private int num_max=0;//购买商品的最大数量
	private LinearLayout lin_spec_box;//规格组件
	private RelativeLayout goods_change;
	/**
	 * 1 opens ConfirmOrder on confirm, 2 posts to the cart; BTN_SURE (3) hides goods_change.
	 */
	private int add_cart_flag=0;//1 详情 2购物车
	
	public ShopCartPopupWindow(Activity act, int add_cart_flag, MobileInfo mobileInfo,int num_max) {
		this.act=act;
		this.add_cart_flag=add_cart_flag;
		this.mobileInfo = mobileInfo;
		this.num_max=num_max;
		inflater = LayoutInflater.from(act);
	}

	/**
	 * findViewById must run first, because initData and setOnCheckListener use the fields it
	 * fills.
	 */
	protected void initPopuptWindow() {
		findViewById();
		initData();
		setOnCheckListener();

		// 获取当前Activity窗口的LayoutParams对象
		params = act.getWindow().getAttributes();
		// 创建PopupWindow 并初始化 设置宽和高以及其他属性
		popupShopCartWindow = new PopupWindow(shopCartWindow_view, LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT, true);
		popupShopCartWindow.setAnimationStyle(R.style.AnimationMenu);
		
		popupShopCartWindow.setFocusable(true);
		// 更改PopupWindow对应Activity的背景透明值
		params.alpha = 0.7f;
		act.getWindow().setAttributes(params);
		// The view must be focusable in touch mode for the key listener below to get back and menu
		// presses.
		shopCartWindow_view.setFocusableInTouchMode(true);
		shopCartWindow_view.setOnKeyListener(new View.OnKeyListener() {

			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_MENU
						|| keyCode == KeyEvent.KEYCODE_BACK) {
					closePopupWindow();
					return true;
				}
				return false;
			}
		});

		// Runs however the window closes: closePopupWindow, the back key or an outside touch.
		popupShopCartWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				popupShopCartWindow = null;
				params.alpha = 1;
				act.getWindow().setAttributes(params);
			}
		});
		// 设置弹出View
		popupShopCartWindow.showAtLocation(shopCartWindow_view, Gravity.BOTTOM, 0, 0);
		// 给弹出View添加匿名触屏监听事件
		shopCartWindow_view.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// 触摸弹出View时关闭该菜单
				closePopupWindow();
				// Only touches that no child view consumes reach this root listener; returning
				// false leaves the event unconsumed.
				return false;
			}
		});
	}

	/**
	 * Each call either closes an open panel or builds a new one from scratch.
	 */
	public void getPopupWindow() {
		if (null != popupShopCartWindow) {
			closePopupWindow();
		} else {
			initPopuptWindow();
		}
	}

	/**
	 * Dismisses a showing window. Its dismiss listener clears the reference, so the next
	 * getPopupWindow builds a fresh view, and resets the activity dim to alpha 1.
	 */
	private void closePopupWindow() {
		if (null != popupShopCartWindow && popupShopCartWindow.isShowing()) {
			popupShopCartWindow.dismiss();
		}
	}

	/**
	 * Inflates a new view tree on every open, so spec buttons from an earlier open never carry
	 * over.
	 */
	private void findViewById() {
		shopCartWindow_view = inflater.inflate(R.layout.popup_goods_details,
				null);
		pop_goods_img=(NetworkImageView)shopCartWindow_view.findViewById(R.id.goods_img_buy);
		pop_goods_price = (TextView) shopCartWindow_view
				.findViewById(R.id.goods_price);
		pop_goods_spec = (TextView) shopCartWindow_view
				.findViewById(R.id.goods_spec);
		goodsStock = (TextView) shopCartWindow_view
				.findViewById(R.id.goods_stock);
		pop_reduce = (TextView) shopCartWindow_view
				.findViewById(R.id.pop_reduce);
		pop_add = (TextView) shopCartWindow_view.findViewById(R.id.pop_add);
		pop_num = (TextView) shopCartWindow_view.findViewById(R.id.pop_num);
		btn_sure = (TextView) shopCartWindow_view
				.findViewById(R.id.btn_sure);
		lin_spec_box=(LinearLayout)shopCartWindow_view.findViewById(R.id.lin_spce_box);
		linSpec=(RadioGroup)shopCartWindow_view.findViewById(R.id.goods_spec_box);
		goods_change=(RelativeLayout)shopCartWindow_view.findViewById(R.id.goods_change);
		
	}

	private void initData() {
		// A new ImageLoader on each open, backed by the app's shared request queue and
		// ImageCacheUtil's cache.
		ImageLoader imageLoader = new ImageLoader(AppContext.getInstance().getRequestQueue(),ImageCacheUtil.getInstance());
		pop_goods_img.setImageUrl(mobileInfo.Thumbnail, imageLoader);
		
		if(add_cart_flag==BTN_SURE){
			goods_change.setVisibility(View.GONE);
		}
		pop_goods_price.setText(act.getResources().getString(R.string.price_sign)+mobileInfo.Price);
		// With no items, the spec box is hidden and goodsStock keeps no tag, so addShopCart leaves
		// ItemId, ItemName and Stock as they are.
		if(mobileInfo.Items==null||mobileInfo.Items.size()<=0){
			lin_spec_box.setVisibility(View.GONE);
		}else{
			int i=0;
			for (MobileAttr attr : mobileInfo.Items) {  
				// 动态生成Android单选框,这里用的单选按钮,需要其它样式可自己调整
				RadioButton tvcolor = new RadioButton(AppContext.getInstance());
				tvcolor.setPadding(30, 12, 30, 12);//设置内间距
				RadioGroup.LayoutParams lp = new RadioGroup.LayoutParams(
						LayoutParams.WRAP_CONTENT,
						LayoutParams.WRAP_CONTENT);
				lp.setMargins(0, 0, 25, 0);// 设置tv间距
				tvcolor.setLayoutParams(lp);// 设置布局参数
				tvcolor.setBackgroundResource(R.drawable.shape_goods_color);//设置背景
				tvcolor.setTextSize(16);// 设置字体大小
				tvcolor.setTextColor(act.getResources().getColorStateList(R.color.goods_txt_change));// 设置字体颜色
				tvcolor.setText(attr.ItemName);
				tvcolor.setTag(attr);
				tvcolor.setButtonDrawable(new ColorDrawable(Color.TRANSPARENT));
				// RadioGroup gives each added RadioButton an id, which onCheckedChanged later
				// looks up.
				linSpec.addView(tvcolor);
				// The check listener is set only after initData, so checking the first item fires
				// nothing and its labels are set here. With item stocks 5 and 8, num_max is 5
				// until the second item is picked.
				if(i==0){
					goodsStock.setText("(库存 "+String.valueOf(attr.Stock)+")");
					goodsStock.setTag(attr);
					tvcolor.setChecked(true);
					pop_goods_spec.setText(attr.ItemName);
					num_max=attr.Stock;
				}
				i++;
			}  
		}
		
	}
	
	public void setOnCheckListener(){
		pop_reduce.setOnClickListener(btnClicked(POP_REDUCE));
		pop_add.setOnClickListener(btnClicked(POP_ADD));
		btn_sure.setOnClickListener(btnClicked(BTN_SURE));
		linSpec.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// checkedId is the id RadioGroup gave the button; its tag is the MobileAttr set in
				// initData.
				RadioButton btn=(RadioButton)group.findViewById(checkedId);
				btn.setChecked(true);
				MobileAttr attr=(MobileAttr)btn.getTag();
				goodsStock.setText("(库存 "+String.valueOf(attr.Stock)+")");
				goodsStock.setTag(attr);
				pop_goods_spec.setText(attr.ItemName);
				num_max=attr.Stock;
			}
		});
	}

	private View.OnClickListener btnClicked(final int btn) {
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (btn) {
				case POP_REDUCE:
					//减
					int quantity = StringUtils.toInt(pop_num.getText());
					// A shown quantity of 1 stays at 1 and shows a toast, so the quantity never
					// drops below 1.
					if(quantity<2){
						UIHelper.ToastMessage(act, "购买数量不能小于1");
					}else{
						quantity--;
						pop_num.setText(String.valueOf(quantity));
					}
					break;
				case POP_ADD:			
					//加
					int add_quantity = StringUtils.toInt(pop_num.getText());
					// With num_max 5 and 5 shown, a toast appears. With num_max 0, the count grows
					// without limit.
					if(add_quantity >= num_max&&num_max>0){
						UIHelper.ToastMessage(act, "购买数量不能大于"+num_max);
					}else{
						add_quantity++;
						pop_num.setText(String.valueOf(add_quantity));
					}
					break;
				case BTN_SURE:
					//加入购物车
					int [] start_location = new int[2];
					// Window coordinates of the tapped button, handed to saveShopCart.
					v.getLocationInWindow(start_location);
					// This must come before either branch, so mobileInfo carries the chosen item
					// and quantity.
					addShopCart();
					//add_cart_flag 1 详情 2购物车
					if(add_cart_flag==1){
						//商品信息封装
						HashMap<String,Object> params=new HashMap<String,Object>();
						// The whole MobileInfo goes under "sid", together with type 1.
						params.put("sid", mobileInfo);
						params.put("type", 1);
						((BaseActivity)act).startNewActivity(ConfirmOrder.class,params);
					}else if(add_cart_flag==2){
						saveShopCart(start_location);
					}
					//界面结束操作
					closePopupWindow();
					break;
					default:
						break;
				}
			}
		};
	}
	
	/**
	 * 加入购物车
	 */
	private void addShopCart(){
		// Set by initData or by a spec pick; null when the product has no items.
		MobileAttr attr=(MobileAttr)goodsStock.getTag();
		if(attr!=null){
			mobileInfo.ItemId=attr.ItemId;
			mobileInfo.ItemName=attr.ItemName;
			mobileInfo.Stock=attr.Stock;
		}
		mobileInfo.Quantity=StringUtils.toInt(pop_num.getText());
	}
	
	/**
	 * Built on the thread that creates this object, so handleMessage runs there; any message shows
	 * the success toast.
	 */
	Handler handler = new Handler(){
		@SuppressWarnings("deprecation")
		public void handleMessage(Message msg) {
			((BaseActivity)act).showMessage("成功加入购物车", 1000);
		}
	};
	
	/**
	 * 添加购物车  调接口
	 * @param start_location
	 */
	private void saveShopCart(int[] start_location){
		Map<String, String> params = new HashMap<String, String>();
		params.put("UserId", AppContext.getInstance().loginUid);
		params.put("ProductId", mobileInfo.ProductId);
		// ItemId is only sent when a spec item was chosen.
		if(!StringUtils.isEmpty(mobileInfo.ItemId))
			params.put("ItemId", mobileInfo.ItemId);
		params.put("Quantity", String.valueOf(mobileInfo.Quantity));
		
		GsonRequest<BaseEntity> gsonRequest = new GsonRequest<BaseEntity>("https://shop.example/Cart/AddCart",
		params, BaseEntity.class, new Response.Listener<BaseEntity>() {
	@Override
	public void onResponse(BaseEntity code) {
		// A nonzero errcode shows the server's errmsg instead of the success toast.
		if (code.errcode!=0) 
			((BaseActivity)act).showMessage(code.errmsg, 1000);
		else
			// The Timer runs on its own thread, so the toast goes through the handler.
			// It shows 500 ms after the server has taken the item.
			new Timer().schedule(new TimerTask(){
				public void run() {
					 handler.sendEmptyMessage(1);
				}}, 500);
		}
	}, new Response.ErrorListener() {
	@Override
	public void onErrorResponse(VolleyError err) {
		((BaseActivity)act).showMessage("加入购物车失败", 1000);
	}
});

		// Queues the request; the listeners above run when it completes.
		AppContext.getInstance().getRequestQueue().add(gsonRequest);
	}
	
}
