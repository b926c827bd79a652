/*
 * Stand-in for com.zf.iosdialog.widget.AlertDialog (an iOS-style dialog library that no registry
 * serves): a Dialog showing the title, message and the negative/positive buttons the caller sets.
 * A button click runs the caller's listener, then closes the dialog. Written from the app's calls:
 * new AlertDialog(context).builder().setTitle/setMsg/setPositiveButton/setNegativeButton/
 * setCancelable/setOnDissMiss/show(), dismiss(), isShowing().
 */
package com.zf.iosdialog.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import cn.oblevio.shop.R;

public class AlertDialog {

	private final Context context;
	private Dialog dialog;
	private TextView txtTitle;
	private TextView txtMsg;
	private Button btnNeg;
	private Button btnPos;
	private View line;

	public AlertDialog(Context context) {
		this.context = context;
	}

	public AlertDialog builder() {
		View view = LayoutInflater.from(context).inflate(R.layout.iosdialog_alert, null);
		txtTitle = (TextView) view.findViewById(R.id.iosdialog_txt_title);
		txtMsg = (TextView) view.findViewById(R.id.iosdialog_txt_msg);
		btnNeg = (Button) view.findViewById(R.id.iosdialog_btn_neg);
		btnPos = (Button) view.findViewById(R.id.iosdialog_btn_pos);
		line = view.findViewById(R.id.iosdialog_line);
		dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(view);
		return this;
	}

	public AlertDialog setTitle(String title) {
		txtTitle.setText(title);
		txtTitle.setVisibility(View.VISIBLE);
		return this;
	}

	public AlertDialog setMsg(String msg) {
		txtMsg.setText(msg);
		txtMsg.setVisibility(View.VISIBLE);
		return this;
	}

	public AlertDialog setCancelable(boolean cancel) {
		dialog.setCancelable(cancel);
		return this;
	}

	public AlertDialog setOnDissMiss(DialogInterface.OnDismissListener listener) {
		dialog.setOnDismissListener(listener);
		return this;
	}

	public AlertDialog setPositiveButton(String text, View.OnClickListener listener) {
		bindButton(btnPos, text, listener);
		return this;
	}

	public AlertDialog setNegativeButton(String text, View.OnClickListener listener) {
		bindButton(btnNeg, text, listener);
		return this;
	}

	private void bindButton(Button button, String text, final View.OnClickListener listener) {
		button.setText(text);
		button.setVisibility(View.VISIBLE);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onClick(v);
				}
				dialog.dismiss();
			}
		});
	}

	/**
	 * If neither button was set, this stub shows no button, so only back or dismiss() closes the
	 * dialog. The library's AlertDialog shows a default confirm button in that case, and it closes
	 * the dialog.
	 */
	public void show() {
		line.setVisibility(btnNeg.getVisibility() == View.VISIBLE && btnPos.getVisibility() == View.VISIBLE
				? View.VISIBLE : View.GONE);
		dialog.show();
		dialog.getWindow().setLayout((int) (context.getResources().getDisplayMetrics().widthPixels * 0.8),
				ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	public void dismiss() {
		dialog.dismiss();
	}

	public boolean isShowing() {
		return dialog != null && dialog.isShowing();
	}
}
