/*
 * Shows an order's goods from the inherited MobileInfo list in main_mobile_item rows, filling
 * image, name, spec, price, original price and quantity.
 */
package cn.cysanex.sale.view.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.cysanex.sale.AppContext;
import cn.cysanex.sale.model.entity.MobileInfo;
import cn.cysanex.sale.util.ImageCacheUtil;
import cn.cysanex.sale.util.ViewHolder;
import cn.weldarix.sale.R;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;

import java.util.List;

/**
 * @Description: 订单详情商品列表适配器
 */
public class OrderGoodsAdapter extends MyBaseAdapter<MobileInfo> {

	public OrderGoodsAdapter(Context context) {
		super(context);
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Same row layout as MainMobileAdapter, which binds only the image.
			convertView = inflater.inflate(R.layout.main_mobile_item, null);
		}

		NetworkImageView goodsimg = ViewHolder.get(convertView, R.id.goodsimg);
		TextView goodstitle = ViewHolder.get(convertView, R.id.goodstitle);
		TextView goodspec = ViewHolder.get(convertView, R.id.goodspec);
		TextView goodsprice = ViewHolder.get(convertView, R.id.goodsprice);
		TextView goods_oldprice = ViewHolder.get(convertView, R.id.goods_oldprice);
		TextView goodsnum = ViewHolder.get(convertView, R.id.goodsnum);

		// Local alias for the inherited list; each field below indexes it at the same position.
		List<MobileInfo> mData = itemList;
		ImageLoader imageLoader = new ImageLoader(AppContext.getInstance()
				.getRequestQueue(), ImageCacheUtil.getInstance());

		goodsimg.setImageUrl(mData.get(position).Ico, imageLoader);
		goodstitle.setText(mData.get(position).Name);
		goodspec.setText(mData.get(position).ItemName);
		// Prices get a literal ￥ prefix instead of the price_sign resource used by the other
		// adapters.
		goodsprice.setText("￥"+String.valueOf(mData.get(position).Price));
		goods_oldprice.setText("￥"+String.valueOf(mData.get(position).OriginalPrice));
		// Quantity is shown after a literal "x" prefix rather than the price_take resource.
		goodsnum.setText("x" + String.valueOf(mData.get(position).Quantity));

		return convertView;
	}

}
