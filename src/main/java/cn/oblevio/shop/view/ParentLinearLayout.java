/*
 * LinearLayout that can swallow every touch meant for its children. With the flag set,
 * onInterceptTouchEvent claims each gesture from ACTION_DOWN on and onTouchEvent reports it
 * consumed, so no child sees it. With the flag clear, both defer to LinearLayout.
 */
package cn.oblevio.shop.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

/**
 * 可整体屏蔽子视图点击的 LinearLayout: setClickAble(true) 后所有触摸由自己截下并吃掉,
 * 子视图收不到 (店铺到期时用); setClickAble(false) 恢复正常。
 */
public class ParentLinearLayout extends LinearLayout {
	/**
	 * Default false, so children receive touches until setClickAble(true) is called.
	 */
	private boolean clickAble = false;

	public ParentLinearLayout(Context context) {
		super(context);
	}

	public ParentLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ParentLinearLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setClickAble(boolean clickAble) {
		this.clickAble = clickAble;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Short-circuits: with the flag set, the superclass is not consulted at all.
		return clickAble || super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return clickAble || super.onTouchEvent(event);
	}
}
