/*
 * A loading dialog created through the static show, which builds, fills and shows it in one call,
 * and closed through the null-safe static dismiss.
 */
package cn.cysanex.sale.view.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import cn.weldarix.sale.R;

/**
 * 加载中对话框
 */
public class CustomProgress extends Dialog {

	public CustomProgress(Context context, int theme) {
		super(context, theme);
	}

	public static CustomProgress show(Context context, CharSequence message, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		CustomProgress dialog = new CustomProgress(context, R.style.Custom_Progress);
		dialog.setContentView(R.layout.custom_progress);
		TextView txt = (TextView) dialog.findViewById(R.id.message);
		// A null or empty message hides the text view and leaves the rest of the layout.
		if (message == null || message.length() == 0) {
			txt.setVisibility(View.GONE);
		} else {
			txt.setText(message);
		}
		dialog.setCancelable(cancelable);
		// The listener runs when the dialog is cancelled, for example by Back when cancelable is
		// true.
		dialog.setOnCancelListener(cancelListener);
		dialog.show();
		return dialog;
	}

	/**
	 * 关闭对话框，可传入null或已关闭的对话框
	 */
	public static void dismiss(CustomProgress dialog) {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}
}
