/*
 * builder inflates the layout, hides every optional part and creates the Dialog. The setters then
 * fill in and reveal parts, and the two show flags record which buttons were set. show decides the
 * final button layout from those flags, so builder must come first and every setter must come
 * before show. isShowing is the only method that works before builder.
 */
package cn.oblevio.shop.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import cn.oblevio.shop.R;

/**
 * iOS 风格的提示框: new MyAlertDialog(ctx).builder().setTitle().setMsg().setPositiveButton().show().
 * 按钮点击后先回调再关闭; 两个按钮都没设置时显示一个 "确定" 关闭按钮。
 */
public class MyAlertDialog {
	private Context context;
	private Dialog dialog;
	private TextView txt_title;
	private TextView txt_msg;
	private Button btn_neg;
	private Button btn_pos;
	private View img_line;
	private View btn_close;
	/**
	 * Set by setPositiveButton and setNegativeButton; show uses them to choose which buttons and
	 * whether the divider appear.
	 */
	private boolean showPosBtn = false;
	private boolean showNegBtn = false;

	public MyAlertDialog(Context context) {
		this.context = context;
	}

	public MyAlertDialog builder() {
		View view = LayoutInflater.from(context).inflate(R.layout.view_alert_dialog, null);
		txt_title = (TextView) view.findViewById(R.id.view_alert_title);
		txt_msg = (TextView) view.findViewById(R.id.view_alert_msg);
		btn_neg = (Button) view.findViewById(R.id.view_alert_neg);
		btn_pos = (Button) view.findViewById(R.id.view_alert_pos);
		img_line = view.findViewById(R.id.view_alert_line);
		btn_close = view.findViewById(R.id.view_alert_close);
		txt_title.setVisibility(View.GONE);
		txt_msg.setVisibility(View.GONE);
		btn_neg.setVisibility(View.GONE);
		btn_pos.setVisibility(View.GONE);
		img_line.setVisibility(View.GONE);
		btn_close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog = new Dialog(context, R.style.ViewsDialog);
		dialog.setContentView(view, new ViewGroup.LayoutParams( // 布局根的宽度 (inflate 时无父) 在这里给
				context.getResources().getDimensionPixelSize(R.dimen.views_dialog_width), ViewGroup.LayoutParams.WRAP_CONTENT));
		return this;
	}

	public MyAlertDialog setTitle(String title) {
		txt_title.setVisibility(View.VISIBLE);
		txt_title.setText(title);
		return this;
	}

	public MyAlertDialog setMsg(String msg) {
		// The first call shows the line with msg, and each later non-empty call adds a line, so
		// setMsg("A") then setMsg("B") gives "A\nB".
		if (txt_msg.getVisibility() == View.VISIBLE) {
			// 再设的一条是第一条下面的提示行 (空的不加)
			if (!TextUtils.isEmpty(msg)) {
				txt_msg.append("\n" + msg);
			}
			return this;
		}
		txt_msg.setVisibility(View.VISIBLE);
		txt_msg.setText(msg);
		return this;
	}

	public MyAlertDialog setCancelable(boolean cancel) {
		dialog.setCancelable(cancel);
		return this;
	}

	public MyAlertDialog setBtnCloseGone(boolean gone) {
		((View) btn_close.getParent()).setVisibility(gone ? View.GONE : View.VISIBLE); // 关闭 goes with its picture
		return this;
	}

	public MyAlertDialog setPositiveButton(String text, final View.OnClickListener listener) {
		showPosBtn = true;
		btn_pos.setText(text);
		// A later call replaces both the text and the listener. The listener runs before the
		// dialog closes, and a null listener just closes it.
		btn_pos.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onClick(v);
				}
				dialog.dismiss();
			}
		});
		return this;
	}

	public MyAlertDialog setNegativeButton(String text, final View.OnClickListener listener) {
		showNegBtn = true;
		btn_neg.setText(text);
		btn_neg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onClick(v);
				}
				dialog.dismiss();
			}
		});
		return this;
	}

	public void setOnDissMiss(DialogInterface.OnDismissListener listener) {
		dialog.setOnDismissListener(listener);
	}

	public void show() {
		if (!showPosBtn && !showNegBtn) {
			// The default is added before the visibility lines below, so it appears as the
			// positive button.
			setPositiveButton("确定", null);
		}
		btn_pos.setVisibility(showPosBtn ? View.VISIBLE : View.GONE);
		btn_neg.setVisibility(showNegBtn ? View.VISIBLE : View.GONE);
		// The divider between the buttons shows only when both are present.
		img_line.setVisibility(showPosBtn && showNegBtn ? View.VISIBLE : View.GONE);
		dialog.show();
	}

	public boolean isShowing() {
		// Checks for a missing dialog, so this returns false before builder.
		return dialog != null && dialog.isShowing();
	}

	public void dismiss() {
		dialog.dismiss();
	}
}
