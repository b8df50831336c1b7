/*
 * A ListView that measures all of its rows so it can sit inside a ScrollView, and that can leave
 * touches to its parent.
 */
package cn.cysanex.sale.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

/**
 * 在ScrollView中显示全部行的ListView
 */
public class CustomListView extends ListView {

	/**
	 * attrs is read directly and must be non-null, so this view is meant to be inflated from a
	 * layout.
	 */
	public CustomListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// ListView makes itself clickable; android:clickable="false" in a layout still holds.
		setClickable(attrs.getAttributeBooleanValue("http://schemas.android.com/apk/res/android", "clickable", true));
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// MeasureSpec keeps its mode in the top two bits, so the largest size it holds is
		// Integer.MAX_VALUE >> 2; AT_MOST with that size makes the ListView lay out every row.
		super.onMeasure(widthMeasureSpec,
				MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}

	/** A list that is not clickable, such as an order row's goods, leaves the touch to the row. */
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return isClickable() && super.onTouchEvent(ev);
	}
}
