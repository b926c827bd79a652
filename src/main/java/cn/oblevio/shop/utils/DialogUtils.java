/*
 * Builds a centred, back-key-cancellable loading dialog from the dialog_loading layout and keeps
 * one such dialog for showLoad and hideLoad, whose work is handed to App.runInUi.
 */
package cn.oblevio.shop.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import cn.oblevio.shop.App;
import cn.oblevio.shop.R;

public class DialogUtils {
	private Context context;

	public DialogUtils(Context context) {
		this.context = context;
	}

	private TextView textView;

	public Dialog getLoad(String text) {
		View v = LayoutInflater.from(context).inflate(R.layout.dialog_loading,
				null);
		// Kept in a field so post can change the message later; each getLoad call replaces it with
		// the newest dialog's TextView.
		textView = (TextView) v.findViewById(R.id.textView1);
		if (textView != null && text != null) {
			textView.setText(text);
		}
		Dialog loadingDialog = new Dialog(context, R.style.style_dialog_loading);
		loadingDialog.setCancelable(true);// 是否可以按“返回键”消失
		loadingDialog.setContentView(v);
		loadingDialog.getWindow().setGravity(Gravity.CENTER);
		loadingDialog.getWindow().setWindowAnimations(0);
		loadingDialog.setCanceledOnTouchOutside(false);
		return loadingDialog;
	}

	public void post(final String test) {
		App.runInUi(new Runnable() {

			@Override
			public void run() {
				// Needs getLoad or showLoad to have built a dialog first, since textView is only
				// set there.
				textView.setText(test);
			}
		});
	}

	public Dialog getLoad() {
		return getLoad("加载中..");
	}

	private Dialog loadDialog;

	public void showLoad() {
		// The dialog is built once, on the UI thread as showing it is, and reused.
		App.runInUi(new Runnable() {

			@Override
			public void run() {
				if (loadDialog == null) {
					loadDialog = getLoad();
				}
				loadDialog.show();
			}
		});
	}

	public void hideLoad() {
		App.runInUi(new Runnable() {

			@Override
			public void run() {
				// hideLoad before any showLoad does nothing.
				if (loadDialog != null)
					loadDialog.dismiss();
			}
		});
	}
}
