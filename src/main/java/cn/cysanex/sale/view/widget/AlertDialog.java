/*
 * Wraps a styled Dialog built from a layout: builder inflates it and wires both buttons to
 * dismiss, and the setters and show then act on the views builder created.
 */
package cn.cysanex.sale.view.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.weldarix.sale.R;

/**
 * 提示对话框：先调用builder()，再设置标题、内容和按钮
 */
public class AlertDialog {

	private Context context;
	private Dialog dialog;
	private TextView txt_title;
	private TextView txt_msg;
	public Button btn_neg;
	public Button btn_pos;

	public AlertDialog(Context context) {
		this.context = context;
	}

	/**
	 * setTitle, setMsg and show use fields set here, so calling any of them first throws
	 * NullPointerException.
	 */
	public AlertDialog builder() {
		View view = LayoutInflater.from(context).inflate(R.layout.view_alertdialog, null);
		txt_title = (TextView) view.findViewById(R.id.txt_title);
		txt_msg = (TextView) view.findViewById(R.id.txt_msg);
		btn_neg = (Button) view.findViewById(R.id.btn_neg);
		btn_pos = (Button) view.findViewById(R.id.btn_pos);
		dialog = new Dialog(context, R.style.AlertDialogStyle);
		dialog.setContentView(view);
		View.OnClickListener close = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		};
		// By default both buttons only dismiss; callers that need an action set their own listener
		// on the public buttons, which replaces this one.
		btn_pos.setOnClickListener(close);
		btn_neg.setOnClickListener(close);
		return this;
	}

	public AlertDialog setTitle(String title) {
		txt_title.setText(title);
		return this;
	}

	public AlertDialog setMsg(String msg) {
		txt_msg.setText(msg);
		return this;
	}

	public void show() {
		dialog.show();
	}
}
