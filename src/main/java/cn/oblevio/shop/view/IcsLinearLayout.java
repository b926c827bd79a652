/*
 * Keeps a copy of the padding it started with so that setPaddingEnable can restore it.
 */
package cn.oblevio.shop.view;

import android.content.Context;
import android.widget.LinearLayout;

/**
 * 标签页指示器里放标签的横向 LinearLayout, 样式取自 themeAttr 指向的样式。
 * setPaddingEnable(false) 去掉它的内边距, true 恢复创建时的内边距。
 */
public class IcsLinearLayout extends LinearLayout {
	/**
	 * Padding from the style, read once in the constructor; later setPadding calls do not change
	 * these values.
	 */
	private final int left, top, right, bottom;

	public IcsLinearLayout(Context context, int themeAttr) {
		super(context, null, themeAttr);
		left = getPaddingLeft();
		top = getPaddingTop();
		right = getPaddingRight();
		bottom = getPaddingBottom();
	}

	public void setPaddingEnable(boolean enable) {
		if (enable) {
			setPadding(left, top, right, bottom);
		} else {
			setPadding(0, 0, 0, 0);
		}
	}
}
