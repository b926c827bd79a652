/*
 * Wraps a caller's view in a focusable, full-width PopupWindow and forwards findViewById to that
 * view.
 */
package cn.oblevio.shop.view;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * 下拉弹窗: 以调用方给的 contentView 为内容, 宽度铺满, 点外面关闭。
 * findViewById 在 contentView 里查找。
 */
public class DownWindow extends PopupWindow {
	private final View contentView;

	public DownWindow(Activity context, View contentView) {
		super(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		this.contentView = contentView;
		setOutsideTouchable(true);
		// A background is set so that outside taps can dismiss the window; it is fully
		// transparent.
		setBackgroundDrawable(new ColorDrawable(0x00000000));
	}

	public View findViewById(int id) {
		return contentView.findViewById(id);
	}
}
