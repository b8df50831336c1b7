/*
 * Caches a list row's child views in a SparseArray stored as the row's tag, so each id is looked
 * up once per row.
 */
package cn.cysanex.sale.util;

import android.util.SparseArray;
import android.view.View;

/**
 * 列表行的控件缓存，保存在行的tag中
 */
public class ViewHolder {

	@SuppressWarnings("unchecked")
	public static <T extends View> T get(View row, int id) {
		// The cast assumes the row's tag is used for nothing else.
		SparseArray<View> holder = (SparseArray<View>) row.getTag();
		if (holder == null) {
			holder = new SparseArray<View>();
			row.setTag(holder);
		}
		View child = holder.get(id);
		// A missing id stores null, so it is searched again on the next call.
		if (child == null) {
			child = row.findViewById(id);
			holder.put(id, child);
		}
		return (T) child;
	}
}
