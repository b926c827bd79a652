/*
 * Shows and hides the soft keyboard through the InputMethodManager system service, either for a
 * given text view or for whichever view holds focus in an Activity.
 */
package cn.oblevio.shop.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

/**
 * 软键盘
 */
public class KeyBoardUtil {

	/** 打开软键盘 */
	public static void openKeybord(EditText editText, Context context) {
		editText.requestFocus();
		imm(context).showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
	}

	/** 关闭软键盘 */
	public static void closeKeybord(EditText editText, Context context) {
		imm(context).hideSoftInputFromWindow(editText.getWindowToken(), 0);
	}

	/** 让输入框取得焦点并弹出软键盘 */
	public static void showKeyBoard(final TextView view) {
		view.setFocusable(true);
		view.setFocusableInTouchMode(true);
		view.requestFocus();
		// The show request is posted to the view's message queue, so it runs after the focus
		// request above has been handled.
		view.post(new Runnable() {
			@Override
			public void run() {
				imm(view.getContext()).showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
			}
		});
	}

	/** 隐藏当前界面的软键盘 */
	public static void hideSolfKeyBoard(Activity activity) {
		View focus = activity.getCurrentFocus();
		// Without a focused view there is no window token to hide against, so nothing is done.
		if (focus != null) {
			imm(activity).hideSoftInputFromWindow(focus.getWindowToken(), 0);
		}
	}

	private static InputMethodManager imm(Context context) {
		return (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
	}
}
