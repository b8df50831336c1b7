/*
 * Lists shopping-cart items from a caller-supplied list in tab_shopcart_item rows, each with
 * thumbnail, name, spec, current and original price, and minus, plus and delete controls. getView
 * rebinds every field and builds fresh click listeners from setLinBoxOnClick, which capture the
 * row's count view and item. The minus and plus handlers keep the count between 1 and the item's
 * positive stock, write it to both the view and the item, and pass the new line subtotal to the
 * change listener. Delete asks for confirmation, then delShopCart sends a request and reports
 * success through the delete listener.
 */
package cn.cysanex.sale.view.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.cysanex.sale.AppContext;
import cn.cysanex.sale.model.dao.restApi.ApiUrls;
import cn.cysanex.sale.model.dao.restApi.GsonRequest;
import cn.cysanex.sale.model.entity.BaseEntity;
import cn.cysanex.sale.model.entity.MobileInfo;
import cn.cysanex.sale.util.ConfirmDialog;
import cn.cysanex.sale.util.ImageCacheUtil;
import cn.cysanex.sale.util.SetShopCartListener;
import cn.cysanex.sale.util.StringUtils;
import cn.cysanex.sale.util.ViewHolder;
import cn.cysanex.sale.view.activity.BaseActivity;
import cn.cysanex.sale.view.widget.ShopCartPopupWindow;
import cn.weldarix.sale.R;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;

import java.util.List;

public class ShopCartAdapter  extends BaseAdapter {
	/**
	 * Must be a BaseActivity: every message shown goes through a cast to it.
	 */
	private Activity act;
	private List<MobileInfo> list;
	private LayoutInflater inflater;
	private SetShopCartListener.shopCartChange changeListener;
	private SetShopCartListener.ShopCartDelete delListener;
	private SetShopCartListener.ShopCartEdit editListener;
	private SetShopCartListener.ShopCartChecked clecklistener;
	private ShopCartPopupWindow shopCartPopupWindow;
	private int add_cart_flag = -1;
	private String priceSign,goodsSpec,goodsTake;
	public ShopCartAdapter(Activity act, List<MobileInfo>  list) {
		this.act = act;
		this.list = list;
		this.inflater =  LayoutInflater.from(act);
		// Labels are read once here and reused for every row.
		priceSign=act.getResources().getString(R.string.price_sign);
		goodsSpec=act.getResources().getString(R.string.goods_spec);
		goodsTake=act.getResources().getString(R.string.price_take);
	
	}
	/**
	 * 返回显示多少项
	 */
	@Override
	public int getCount() {
		return list.size();
	}
	/**
	 * 获取某一个位置的适配数据
	 */
	@Override
	public Object getItem(int position) {
		return list.get(position);
	}
	
	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// 先获取设值控件
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.tab_shopcart_item, null);
		}
		// Final so the listeners created below can capture it.
		final MobileInfo m = list.get(position);
		
		//控件初始化
		NetworkImageView goodsimg = ViewHolder.get(convertView, R.id.goodsimg);
		ImageLoader imageLoader = new ImageLoader(AppContext.getInstance()
				.getRequestQueue(), ImageCacheUtil.getInstance());
		// Uses the Thumbnail URL rather than Ico.
		goodsimg.setImageUrl(m.Thumbnail, imageLoader);
		
		RelativeLayout shopcar_details = ViewHolder.get(convertView, R.id.shopcar_details);
		ImageView shopcart_delete = ViewHolder.get(convertView, R.id.shopcart_delete);
		
		shopcar_details.setVisibility(View.VISIBLE);
		
		TextView goodstitle = ViewHolder.get(convertView, R.id.goodstitle);
		TextView goodspec = ViewHolder.get(convertView, R.id.goodspec);
		TextView goodsprice = ViewHolder.get(convertView, R.id.goodsprice);
		TextView goods_oldprice = ViewHolder.get(convertView, R.id.goods_oldprice);
		TextView pop_reduce = ViewHolder.get(convertView, R.id.pop_reduce);
		TextView pop_num = ViewHolder.get(convertView, R.id.pop_num);
		TextView pop_add = ViewHolder.get(convertView, R.id.pop_add);

		// A null or empty spec name shows as "无" after the spec label.
		String specName = StringUtils.isEmpty(m.ItemName) ? "无" : m.ItemName;
		//设置控件值
		goodstitle.setText(m.Name);
		goodspec.setText(goodsSpec+specName);
		goodsprice.setText(priceSign+String.valueOf(m.Price));
		goods_oldprice.setText(priceSign+String.valueOf(m.OriginalPrice));
		pop_num.setText(String.valueOf(m.Quantity));
		
		//设置按钮监听
		pop_reduce.setOnClickListener(setLinBoxOnClick(1, pop_num , m));
		pop_add.setOnClickListener(setLinBoxOnClick(2, pop_num , m));
		// Delete needs no count view, so null is passed; case 3 never reads tvNum.
		shopcart_delete.setOnClickListener(setLinBoxOnClick(3, null , m));
		
		// Runs on every bind, so OldNum holds the count as last drawn; clicks change Quantity but
		// leave OldNum until the row is bound again.
		m.OldNum = m.Quantity;
		
		return convertView;
	}
	
	/**
	 * 点击事件集中处理
	 */
	private  View.OnClickListener setLinBoxOnClick(final int index,
			final TextView tvNum, final MobileInfo m) {
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (index) {
				case 1:// 减按钮
					// The count is read back from the view, which holds the number set in getView
					// or by an earlier click.
					int buyNum = StringUtils.toInt(tvNum.getText());
					// Floor of one: a shown 1 gives a message and no change, while a shown 3
					// becomes 2.
					if (buyNum < 2) {
						((BaseActivity) act).showMessage("购买数量不能小于1", 1000);
						break;
					}
					buyNum--;
					tvNum.setText(
							String.valueOf(buyNum));
					m.Quantity = buyNum;
					if(changeListener != null ){
						// Passes this item's subtotal, not the cart total: Quantity 2 at Price 30
						// sends 60.
						changeListener.setChange(m.Quantity * m.Price);
					}
					break;
				case 2:// 加按钮
					 buyNum = StringUtils.toInt(tvNum.getText());
					// Stock caps the count only when positive: with Stock 5 a shown 5 is refused,
					// while with Stock 0 there is no cap.
					if(buyNum >= m.Stock && m.Stock > 0){
						((BaseActivity) act).showMessage("购买数量不能大于"+m.Stock, 1000);
						break;
					}
					buyNum++;
					tvNum.setText(String.valueOf(buyNum));
					m.Quantity = buyNum;
					if(changeListener != null ){
						changeListener.setChange(m.Quantity * m.Price);
					}
					break;
				case 3:// 删除
					final ConfirmDialog dialog = new ConfirmDialog(act, "确认删除订单？", "删除之后将无法恢复",
							R.string.dialog_confirm,R.string.dialog_cancel);
					dialog.setOnClickConfirmListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							dialog.dismiss();
							// Nothing is sent unless the confirm button is pressed; the dialog is
							// dismissed first.
							delShopCart(m.Id);
						}
					});
					dialog.show();
					break;
				}
			}
		};
	}
	
	private void delShopCart(String itemId) {
		// The item id is appended directly to the base URL.
		String url = ApiUrls.getDelCart + itemId;
		GsonRequest<BaseEntity> gsonRequest = new GsonRequest<BaseEntity>(url, null,
				BaseEntity.class, new Response.Listener<BaseEntity>() {
					@Override
					public void onResponse(BaseEntity response) {
						// A nonzero errcode is shown as the server's errmsg; only errcode 0
						// reaches the delete listener, and the adapter's own list is not changed
						// here.
						if (response.errcode != 0) {
							((BaseActivity) act).showMessage(response.errmsg,1000);
						} else {
							if(delListener != null){
								delListener.setDetL();
							}
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError err) {
						((BaseActivity) act).showMessage(err.toString(), 1000);
					}
				});
		// Goes on the same app-wide queue as image loading; Volley delivers the callbacks on the
		// main thread when the reply arrives.
		AppContext.getInstance().getRequestQueue().add(gsonRequest);
	}

	/**
	 * 设置删除监听
	 */
	public void DetListener(SetShopCartListener.ShopCartDelete listener){
		// When no delete listener is set, a successful delete produces no follow-up here.
		delListener = listener;
	}
	/**
	 * 设置编辑监听
	 */
	public void SetGoodSpec(SetShopCartListener.ShopCartEdit listener){
		editListener = listener;
	}
	/**
	 * 设置数量变化监听
	 */
	public void ChangeGoodsNum(SetShopCartListener.shopCartChange listener){
		// Set before clicks to receive subtotals; when null, count changes still update the view
		// and item.
		changeListener = listener;
	}
}
