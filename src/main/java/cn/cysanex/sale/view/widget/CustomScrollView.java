/*
 * A ScrollView that reports its vertical scroll offset to one listener on every scroll change.
 */
package cn.cysanex.sale.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * 可监听滚动位置的ScrollView
 */
public class CustomScrollView extends ScrollView {

	public interface OnScrollListener {
		void onScroll(int scrollY);
	}

	private OnScrollListener onScrollListener;
	/**
	 * Not read here; it is set by the screen that owns the view.
	 */
	public int actFlag; // 所在界面的标记

	public CustomScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnScrollListener(OnScrollListener onScrollListener) {
		this.onScrollListener = onScrollListener;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		// With no listener set, scrolling is simply not reported; only the new top offset t is
		// passed on.
		if (onScrollListener != null) {
			onScrollListener.onScroll(t);
		}
	}
}
