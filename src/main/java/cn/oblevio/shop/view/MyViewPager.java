/*
 * ViewPager meant to sit inside another ViewPager. While a gesture is under way on it, each
 * dispatched event asks the registered parent pager not to intercept. The request is lifted on
 * ACTION_UP or ACTION_CANCEL, so the parent can take later gestures. Without setParentViewPager it
 * behaves as a plain ViewPager.
 */
package cn.oblevio.shop.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 可嵌在另一个 ViewPager 里的 ViewPager: 手指按在它上面时, 外层 ViewPager 不拦截滑动。
 */
public class MyViewPager extends ViewPager {
	private ViewPager parentViewPager;

	public MyViewPager(Context context) {
		super(context);
	}

	public MyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setParentViewPager(ViewPager parentViewPager) {
		this.parentViewPager = parentViewPager;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (parentViewPager != null) {
			int action = ev.getActionMasked();
			// Sent before the super dispatch, so the flag is already set when the parent decides
			// about the following move events.
			parentViewPager.requestDisallowInterceptTouchEvent(action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_CANCEL);
		}
		return super.dispatchTouchEvent(ev);
	}
}
