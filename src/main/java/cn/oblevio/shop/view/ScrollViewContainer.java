/*
 * ScrollView whose scrolling can be switched off. With the flag cleared, onInterceptTouchEvent
 * never takes a gesture and onTouchEvent reports nothing handled, so touches reach the children
 * untouched. With the flag set, both defer to ScrollView.
 */
package cn.oblevio.shop.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * 可关掉滚动的 ScrollView: setIs_scoll_enable(false) 后不再拦截和处理滑动, 触摸全交给子视图。
 */
public class ScrollViewContainer extends ScrollView {
	private boolean is_scoll_enable = true;

	public ScrollViewContainer(Context context) {
		super(context);
	}

	public ScrollViewContainer(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ScrollViewContainer(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setIs_scoll_enable(boolean is_scoll_enable) {
		this.is_scoll_enable = is_scoll_enable;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// The superclass is skipped when scrolling is off, so ScrollView does not track the
		// gesture.
		return is_scoll_enable && super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Returning false passes the event back up to the parent.
		return is_scoll_enable && super.onTouchEvent(ev);
	}
}
