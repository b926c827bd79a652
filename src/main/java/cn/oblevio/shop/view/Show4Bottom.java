/*
 * Bottom popup whose content is inflated from a layout resource. It is full width with wrapped
 * height, focusable, and dismissed by an outside touch. findViewById searches the inflated
 * content.
 */
package cn.oblevio.shop.view;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * 底部弹窗: 内容来自布局 layoutId, 宽度铺满, 点外面关闭。findViewById 在内容里查找。
 */
public class Show4Bottom extends PopupWindow {
	private final View contentView;

	public Show4Bottom(Activity context, int layoutId) {
		// Inflated with no parent, so the layout root's own layout parameters are not applied.
		super(LayoutInflater.from(context).inflate(layoutId, null), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		contentView = getContentView();
		setOutsideTouchable(true);
		// A transparent background drawable, which PopupWindow needs on older platform versions
		// before an outside touch will dismiss it.
		setBackgroundDrawable(new ColorDrawable(0x00000000));
	}

	public View findViewById(int id) {
		return contentView.findViewById(id);
	}
}
