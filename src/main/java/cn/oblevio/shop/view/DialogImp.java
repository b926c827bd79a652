/*
 * Creates and shows a new ProgressDialog on each call and returns it so the caller can dismiss it;
 * toasts use the short duration.
 */
package cn.oblevio.shop.view;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import net.duohuo.dhroid.dialog.IDialog;

/**
 * App 绑定到 IocContainer 的 IDialog: 转圈进度框 (可带文字) 与短提示。
 */
public class DialogImp implements IDialog {

	@Override
	public Dialog showProgressDialog(Context context) {
		return showProgressDialog(context, "");
	}

	@Override
	public Dialog showProgressDialog(Context context, String msg) {
		ProgressDialog dialog = new ProgressDialog(context);
		// Null or empty text falls back to 加载中..., and outside taps do not close the dialog.
		dialog.setMessage(TextUtils.isEmpty(msg) ? "加载中..." : msg);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
		return dialog;
	}

	@Override
	public void showToastShort(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}
}
