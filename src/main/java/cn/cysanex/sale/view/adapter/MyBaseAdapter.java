/*
 * Base list adapter that holds the items and answers count and item lookups from that list;
 * subclasses supply getView and may use inflater.
 */
package cn.cysanex.sale.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表适配器基类，子类只需实现getView
 */
public abstract class MyBaseAdapter<T> extends BaseAdapter {

	protected Context context;
	protected LayoutInflater inflater;
	protected List<T> itemList = new ArrayList<T>();

	public MyBaseAdapter(Context context) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
	}

	public void setItems(List<T> items) {
		// The given list is kept, not copied, so later changes to it show after the next notify;
		// it must not be null, since getCount calls size.
		itemList = items;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return itemList.size();
	}

	@Override
	public Object getItem(int position) {
		return itemList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position, so ids change when items move.
		return position;
	}
}
