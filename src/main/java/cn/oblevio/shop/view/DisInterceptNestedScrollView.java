/*
 * Asks its parent not to intercept on every touch event, so drags stay with this view.
 */
package cn.oblevio.shop.view;

import android.content.Context;
import android.support.v4.widget.NestedScrollView;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 不让父布局拦截触摸的 NestedScrollView (CoordinatorLayout 里 TextViewBehavior 依赖它的位置)。
 */
public class DisInterceptNestedScrollView extends NestedScrollView {

	public DisInterceptNestedScrollView(Context context) {
		super(context);
	}

	public DisInterceptNestedScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public DisInterceptNestedScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Repeated on each event because a ViewGroup clears this request when a new ACTION_DOWN
		// arrives.
		getParent().requestDisallowInterceptTouchEvent(true);
		return super.dispatchTouchEvent(ev);
	}
}
