/*
 * Binds only each MobileInfo item's Ico image into main_mobile_item rows from the inherited list;
 * no text fields are set here.
 */
package cn.cysanex.sale.view.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import cn.cysanex.sale.AppContext;
import cn.cysanex.sale.model.entity.MobileInfo;
import cn.cysanex.sale.util.ImageCacheUtil;
import cn.cysanex.sale.util.ViewHolder;
import cn.weldarix.sale.R;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;

/**
 * @Description: 商品列表适配器
 */
public class MainMobileAdapter extends MyBaseAdapter<MobileInfo> {


	public MainMobileAdapter(Context context) {
		super(context);
	}

	public View getView(int position, View view, ViewGroup viewGroup) {
		if (view == null) {
			view = inflater.inflate(R.layout.main_mobile_item, null);
		}

		NetworkImageView goodsimg = ViewHolder.get(view, R.id.goodsimg);
		RelativeLayout layout = ViewHolder.get(view, R.id.shopcar_details);

		// A fresh ImageLoader per bind, over the app-wide request queue and ImageCacheUtil cache.
		ImageLoader imageLoader = new ImageLoader(AppContext.getInstance()
				.getRequestQueue(), ImageCacheUtil.getInstance());
		MobileInfo mobile = itemList.get(position);
		// Setting the URL on a recycled NetworkImageView replaces the image of the row it showed
		// before.
		goodsimg.setImageUrl(mobile.Ico, imageLoader);

		return view;
	}

}
