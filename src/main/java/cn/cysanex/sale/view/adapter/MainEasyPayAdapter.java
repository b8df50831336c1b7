package cn.cysanex.sale.view.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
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
 * @Description: 商品列表适配器
 */
public class MainEasyPayAdapter extends MyBaseAdapter<MobileInfo> {

	/**
	 * Button codes passed to btnClicked, which use them to pick the action a listener runs.
	 */
	public static final int POP_REDUCE = 1;
	public static final int POP_ADD = 2;

	public MainEasyPayAdapter(Context context) {
		super(context);
	}

	public View getView(int position, View view, ViewGroup viewGroup) {
		if (view == null) {
			view = inflater.inflate(R.layout.main_easypay_item, null);
		}

		ImageLoader imageLoader = new ImageLoader(AppContext.getInstance()
				.getRequestQueue(), ImageCacheUtil.getInstance());

		NetworkImageView goodsimg = ViewHolder.get(view, R.id.goodsimg);
		TextView goodstitle = ViewHolder.get(view, R.id.goodstitle);
		TextView goodspec = ViewHolder.get(view, R.id.goodspec);
		TextView goodsprice = ViewHolder.get(view, R.id.goodsprice);
		TextView pop_reduce = ViewHolder.get(view, R.id.pop_reduce);
		TextView pop_add = ViewHolder.get(view, R.id.pop_add);
		TextView pop_num = ViewHolder.get(view, R.id.pop_num);

		MobileInfo mobile = itemList.get(position);
		goodsimg.setImageUrl(mobile.Ico, imageLoader);
		goodstitle.setText(mobile.Name);
		goodspec.setText(mobile.ItemName);
		goodsprice.setText(context.getResources()
				.getString(R.string.price_sign) + mobile.Price);

		// The count is kept in the row's MobileInfo, so a reused view shows its own item's count.
		// Listeners are rebuilt on each bind so they act on this row's count view and item.
		pop_num.setText(String.valueOf(mobile.Quantity));
		pop_reduce.setOnClickListener(btnClicked(POP_REDUCE, pop_num, mobile));
		pop_add.setOnClickListener(btnClicked(POP_ADD, pop_num, mobile));
		return view;
	}

	/**
	 * Returns a listener that reads the count shown in tvNum, changes it by one and writes it
	 * back, to the view and to the item.
	 */
	private View.OnClickListener btnClicked(final int btn, final TextView tvNum, final MobileInfo mobile) {
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (btn) {
				case POP_REDUCE:
					int buyNum = StringUtils.toInt(tvNum.getText());
					buyNum--;
					// The count stops at zero. From "0" the decrement gives -1, so the text stays
					// "0".
					if (buyNum < 0) {
						break;
					}
					tvNum.setText(String
								.valueOf(buyNum));
					mobile.Quantity = buyNum;
					break;
				case POP_ADD:
					buyNum = StringUtils.toInt(tvNum.getText());
					buyNum++;
					// Adding has no upper bound here.
					tvNum.setText(String.valueOf(buyNum));
					mobile.Quantity = buyNum;
					break;
				}
			}
		};
	}
	
}
