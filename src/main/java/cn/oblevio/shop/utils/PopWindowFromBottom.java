/*
 * Base class for bottom dialogs built from a layout resource. showDialog creates an AlertDialog
 * and swaps in the layout. It then calls the subclass's onCreate to wire up views, and finally
 * pins the window to the bottom at full width.
 */
package cn.oblevio.shop.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import cn.oblevio.shop.R;

public abstract class PopWindowFromBottom {

	private Context context;
	private int contentView;
	private AlertDialog myDialog;

	public PopWindowFromBottom(Context context, int contentView) {
		this.context = context;
		this.contentView = contentView;
	}

	public int getContentView() {
		return contentView;
	}

	public void setContentView(int contentView) {
		this.contentView = contentView;
	}


	/**
	 * Works only after showDialog has run, since myDialog is null before that.
	 */
	protected View findViewById(int id) {
		return myDialog.getWindow().findViewById(id);
	}

	public abstract void onCreate();

	/**
	 * Each call builds a new dialog and replaces myDialog, so dissMiss acts on the latest one; the
	 * layout is set after show() and onCreate runs after that, so subclasses can find its views.
	 */
	public void showDialog() {
		myDialog = new AlertDialog.Builder(context).create();
		myDialog.show();
		myDialog.getWindow().setContentView(contentView);// 设定显示的界面
		onCreate();
		Window win = myDialog.getWindow();
		win.setWindowAnimations(R.style.PopupAnimation);// 添加动画效果。
		win.setGravity(Gravity.BOTTOM);// 底部显示

		// 调整对话框的显示大小
		WindowManager.LayoutParams lp = myDialog.getWindow().getAttributes();
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		myDialog.getWindow().setAttributes(lp);
	}

	public AlertDialog getMyDialog() {
		return myDialog;
	}

	public void setMyDialog(AlertDialog myDialog) {
		this.myDialog = myDialog;
	}

	/**
	 * Does nothing if showDialog has never been called.
	 */
	public void dissMiss() {
		if (myDialog != null) {
			myDialog.dismiss();
		}
	}

}
