/*
 * Confirm dialog built on AlertDialog that shows its own confirm_dialog layout with a title, a
 * message and two text buttons. Each public constructor inflates the layout, finds the four
 * TextViews and fills them from string resources or strings, rendering String messages as HTML.
 * Cancel dismisses by default; callers attach the confirm action with setOnClickConfirmListener
 * before show, which installs the inflated view.
 */
package cn.cysanex.sale.util;

import android.app.AlertDialog;
import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import cn.weldarix.sale.R;

public class ConfirmDialog extends AlertDialog {

	/**
	 * Public, so callers can change text or style after construction.
	 */
	public TextView textTitle, textMsg, btnConfirm, btnCancel;

	public View view;

	Context context;

	private View.OnClickListener confirmListener;

	/**
	 * Default cancel action: closes the dialog.
	 */
	private View.OnClickListener cancelListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			dismiss();
		}
	};

	/**
	 * Inflates nothing: view and the four TextView fields stay null, so the listener setters and
	 * show cannot work until they are assigned.
	 */
	protected ConfirmDialog(Context context) {
		super(context);
		this.context = context;
	}

	/**
	 * All four arguments are string resource ids, resolved by TextView.setText(int); an unknown id
	 * throws Resources.NotFoundException.
	 */
	public ConfirmDialog(Context context, int titleId, int msgId, int btnconfirmId, int btncancelId) {
		super(context);
		this.context = context;
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		view = inflater.inflate(R.layout.confirm_dialog, null);

		textTitle = (TextView) view.findViewById(R.id.oneBtnInfo);
		textMsg = (TextView) view.findViewById(R.id.tishiInfo);
		btnConfirm = (TextView) view.findViewById(R.id.exit_btn);
		btnCancel = (TextView) view.findViewById(R.id.cancel_btn);
		textTitle.setText(titleId);
		textMsg.setText(msgId);
		btnConfirm.setText(btnconfirmId);
		btnCancel.setText(btncancelId);
		btnConfirm.setOnClickListener(confirmListener);
		btnCancel.setOnClickListener(cancelListener);
	}

	/**
	 * Title is plain text and msg is parsed as HTML, so e.g. "<b>Pay</b> now" shows Pay in bold;
	 * button labels are resource ids.
	 */
	public ConfirmDialog(Context context, String title, String msg, int btnconfirmId, int btncancelId) {
		super(context);
		this.context = context;
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		view = inflater.inflate(R.layout.confirm_dialog, null);

		textTitle = (TextView) view.findViewById(R.id.oneBtnInfo);
		textMsg = (TextView) view.findViewById(R.id.tishiInfo);
		btnConfirm = (TextView) view.findViewById(R.id.exit_btn);
		btnCancel = (TextView) view.findViewById(R.id.cancel_btn);
		textTitle.setText(title);
		textMsg.setText(Html.fromHtml(msg));
		btnConfirm.setText(btnconfirmId);
		btnCancel.setText(btncancelId);
		btnConfirm.setOnClickListener(confirmListener);
		btnCancel.setOnClickListener(cancelListener);
	}

	public ConfirmDialog(Context context, String title, String msg, String btnconfirm, String btncancel) {
		super(context);

		this.context = context;
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		view = inflater.inflate(R.layout.confirm_dialog, null);

		textTitle = (TextView) view.findViewById(R.id.oneBtnInfo);
		textMsg = (TextView) view.findViewById(R.id.tishiInfo);
		btnConfirm = (TextView) view.findViewById(R.id.exit_btn);
		btnCancel = (TextView) view.findViewById(R.id.cancel_btn);
		textTitle.setText(title);
		textMsg.setText(Html.fromHtml(msg));
		btnConfirm.setText(btnconfirm);
		btnCancel.setText(btncancel);
		btnConfirm.setOnClickListener(confirmListener);
		btnCancel.setOnClickListener(cancelListener);
	}

	/**
	 * Replaces the listener set in the constructor; the new listener must call dismiss itself if
	 * the dialog should close.
	 */
	public void setOnClickConfirmListener(View.OnClickListener listener) {
		btnConfirm.setOnClickListener(listener);
	}

	/**
	 * Replaces the default cancel listener, so the new one must call dismiss to keep closing the
	 * dialog.
	 */
	public void setOnClickCancelListener(View.OnClickListener listener) {
		btnCancel.setOnClickListener(listener);
	}

	@Override
	public void dismiss() {
		super.dismiss();

	}

	@Override
	public void show() {
		super.show();

		// Set after super.show() because AlertDialog installs its own content when first shown;
		// set earlier, the custom view would be replaced.
		setContentView(view);

	}

}
