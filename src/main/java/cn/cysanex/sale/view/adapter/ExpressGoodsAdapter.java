/*
 * Shows a caller-supplied list of MobileInfo goods in express_goodsinfo_item rows with image,
 * name, price, spec and quantity. Count, item and id come straight from the list, and getView
 * rebinds every field on each call, whether the row is new or recycled.
 */
package cn.cysanex.sale.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.cysanex.sale.AppContext;
import cn.cysanex.sale.model.entity.MobileInfo;
import cn.cysanex.sale.util.ImageCacheUtil;
import cn.cysanex.sale.util.ViewHolder;
import cn.weldarix.sale.R;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;

import java.util.List;

public class ExpressGoodsAdapter extends BaseAdapter {
	private Context appContext;
	/**
	 * The same List object the caller passed, not a copy; a null list makes getCount throw.
	 */
	private List<MobileInfo> list;
	private LayoutInflater inflater;
	
	public ExpressGoodsAdapter(Context appContext, List<MobileInfo> list) {
		this.appContext = appContext;
		this.list = list;
		this.inflater =  LayoutInflater.from(appContext);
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
		// Ids are just positions, so they do not follow an item when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// 先获取设值控件
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.express_goodsinfo_item, null);
		}
		NetworkImageView goodsimg = ViewHolder.get(convertView, R.id.goodsimg);
		TextView goodstitle = ViewHolder.get(convertView, R.id.goodstitle);
		TextView goodsprice = ViewHolder.get(convertView, R.id.goodsprice);
		TextView goodspec = ViewHolder.get(convertView, R.id.goodspec);
		TextView goodsnum = ViewHolder.get(convertView, R.id.goodsnum);
		
		MobileInfo good = list.get(position);
		// A new loader is built per bind, each on the shared request queue and cache.
		ImageLoader imageLoader = new ImageLoader(AppContext.getInstance()
				.getRequestQueue(), ImageCacheUtil.getInstance());
		goodsimg.setImageUrl(good.Ico, imageLoader);
		goodstitle.setText(good.Name);
		goodsprice.setText(appContext.getResources().getString(R.string.price_sign)+good.Price);
		// Shown raw, without the spec label or the "无" fallback that ConfirmAdapter and
		// ShopCartAdapter use.
		goodspec.setText(good.ItemName);
		goodsnum.setText(appContext.getResources().getString(R.string.price_take)+String.valueOf(good.Quantity));
		return convertView;
	}
	
}
