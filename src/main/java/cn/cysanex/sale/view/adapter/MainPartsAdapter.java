/*
 * Fills main_parts_item rows from the inherited MobileInfo list with each item's Ico image and
 * nothing else.
 */
package cn.cysanex.sale.view.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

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
public class MainPartsAdapter extends MyBaseAdapter<MobileInfo> {

	public MainPartsAdapter(Context context) {
		super(context);
	}

	public View getView(int position, View view, ViewGroup viewGroup) {
		if (view == null) {
			// Inflated only when there is no recycled view; the image is rebound either way.
			view = inflater.inflate(R.layout.main_parts_item, null);
		}
		
		NetworkImageView goodsimg = ViewHolder.get(view, R.id.goodsimg);

		// Built on every call, sharing the app-wide request queue and ImageCacheUtil cache.
		ImageLoader imageLoader = new ImageLoader(AppContext.getInstance()
				.getRequestQueue(), ImageCacheUtil.getInstance());
		MobileInfo mobile = itemList.get(position);
		goodsimg.setImageUrl(mobile.Ico, imageLoader);
		
		return view;
	}
	
}
