/*
 * Shows a dialog with a single "复制" item; choosing it puts the given text on the clipboard as
 * plain text and shows a short toast.
 */
package cn.oblevio.shop.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

/**
 * 长按文字弹出的 "复制" 对话框
 */
public class SelDialogUtils {

	public void show(final Activity activity, final String text) {
		new AlertDialog.Builder(activity).setItems(new String[] { "复制" }, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				ClipboardManager cm = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
				// "text" is the clip's label, not its content.
				cm.setPrimaryClip(ClipData.newPlainText("text", text));
				Toast.makeText(activity, "已复制", Toast.LENGTH_SHORT).show();
			}
		}).show();
	}
}
