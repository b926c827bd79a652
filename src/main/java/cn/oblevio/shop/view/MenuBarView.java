/*
 * onFinishInflate supplies the default items when the XML gives none, and wires each direct child
 * to setCurrentMenuItem with its position, which both marks the selection and reports it. A view
 * built with only a Context is not inflated, so onFinishInflate never runs and there are no items
 * or click handling.
 */
package cn.oblevio.shop.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import cn.oblevio.shop.R;

/**
 * 底部菜单栏: 直接子视图就是各菜单项; 布局里没给子视图时加载 view_menu_bar
 * (首页 ly_home、商城 ly_shop、购物车 ly_cart、消息 ly_msg、我的 ly_usr)。点击或 setCurrentMenuItem(序号) 选中一项
 * (只有它 selected), 并以该项的 id 回调 OnMenuItemClickListener。
 */
public class MenuBarView extends LinearLayout {
	private OnMenuItemClickListener onMenuItemClickListener;

	public interface OnMenuItemClickListener {
		void onMenuItemClick(int viewId);
	}

	public MenuBarView(Context context) {
		super(context);
	}

	public MenuBarView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		if (getChildCount() == 0) {
			LayoutInflater.from(getContext()).inflate(R.layout.view_menu_bar, this);
		}
		for (int i = 0; i < getChildCount(); i++) {
			final int index = i;
			getChildAt(i).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					setCurrentMenuItem(index);
				}
			});
		}
	}

	public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
		onMenuItemClickListener = listener;
	}

	public void setCurrentMenuItem(int index) {
		// Out-of-range positions are ignored, and selecting the current item again still calls the
		// listener.
		if (index < 0 || index >= getChildCount()) {
			return;
		}
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).setSelected(i == index);
		}
		if (onMenuItemClickListener != null) {
			// A child with no id reports View.NO_ID.
			onMenuItemClickListener.onMenuItemClick(getChildAt(index).getId());
		}
	}
}
