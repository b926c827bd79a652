/*
 * Full-screen popup that shows any given layout over a translucent backdrop, with a popup
 * animation and focus so it receives touches and keys. Callers find their buttons through
 * findViewById, which searches the inflated layout, and every dismiss is logged.
 */
package cn.oblevio.shop.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;

import cn.oblevio.shop.R;
import cn.oblevio.shop.utils.LogUtils;

public class PicSelDialog extends PopupWindow{
	private Button btn_cancel;
	private View mMenuView;

	public PicSelDialog(Activity context,int resource) {
	super(context);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(resource,
				null);
		// 设置弹出窗体的View
		this.setContentView(mMenuView);
		// 设置弹出窗体的宽
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		// 设置弹出窗体的高
		this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		// 设置弹出窗体可点击
		this.setFocusable(true);
		// 设置弹出窗体动画效果
		this.setAnimationStyle(R.style.PopupAnimation);
		// 实例化一个ColorDrawable颜色为半透明
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		// 设置弹出窗体的背景
		this.setBackgroundDrawable(dw);

	}
	/**
	 * Searches the inflated layout, since PopupWindow has no findViewById of its own.
	 */
	public View findViewById(int id){
		return mMenuView.findViewById(id);
	}
	@Override
	public void dismiss() {
		LogUtils.log("dismiss");
		super.dismiss();
	};
}
