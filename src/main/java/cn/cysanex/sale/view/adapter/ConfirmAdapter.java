/*
 * Binds MobileInfo items from the inherited list into confirmorder_item rows showing image, name,
 * price, spec and quantity, with the buy box hidden.
 */
package cn.cysanex.sale.view.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.cysanex.sale.AppContext;
import cn.cysanex.sale.model.entity.MobileInfo;
import cn.cysanex.sale.util.ImageCacheUtil;
import cn.cysanex.sale.util.StringUtils;
import cn.cysanex.sale.util.ViewHolder;
import cn.weldarix.sale.R;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;

/**   
 * @Description: 确认订单列表适配器
 */
public class ConfirmAdapter extends MyBaseAdapter<MobileInfo> {

	/**
	 * Built once in the constructor and shared by every row, on the app-wide request queue and
	 * ImageCacheUtil cache.
	 */
	private ImageLoader imageLoader;

	public ConfirmAdapter(Context context) {
		super(context);
		imageLoader = new ImageLoader(AppContext.getInstance()
				.getRequestQueue(), ImageCacheUtil.getInstance());
	}
	
	public View getView(int position, View view, ViewGroup viewGroup) {
		if (view == null) {
			// Inflated only when no recycled row is given; every field is set below, so a recycled
			// row's old content is overwritten.
			view = inflater.inflate(R.layout.confirmorder_item, null);
		}
		NetworkImageView goodsimg = ViewHolder.get(view, R.id.goodsimg);
		TextView title = ViewHolder.get(view, R.id.goodstitle);
		TextView price = ViewHolder.get(view, R.id.goodsprice);
		TextView spec = ViewHolder.get(view, R.id.goodspec);
		TextView num = ViewHolder.get(view, R.id.goodsnum);
		LinearLayout lin_icon_box = ViewHolder.get(view,R.id.lin_buy_box);
		
		MobileInfo mobile = itemList.get(position);
		
		goodsimg.setImageUrl(mobile.Ico, imageLoader);
		// A null or empty ItemName shows as "无" after the spec label.
		String specName = StringUtils.isEmpty(mobile.ItemName) ? "无" : mobile.ItemName;
		
		title.setText(mobile.Name);
		// The whole item is stored on the title view so code holding that view can get it back.
		title.setTag(mobile);
		price.setText(context.getResources().getString(R.string.price_sign)+String.valueOf(mobile.Price));
		spec.setText(context.getResources().getString(R.string.goods_spec)+specName);
		num.setText(context.getResources().getString(R.string.price_take)+String.valueOf(mobile.Quantity));
		// Hidden on every bind, recycled views included.
		lin_icon_box.setVisibility(View.GONE);
		return view;
	}

}
