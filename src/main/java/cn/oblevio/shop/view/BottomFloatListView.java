/*
 * Watches raw touch moves on the list and slides the bar given to setBottomBar down by its own
 * height or back to 0. It always passes the event on, so the list still scrolls.
 */
package cn.oblevio.shop.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import me.maxwin.view.XListView;

/**
 * 带浮动底栏的 XListView: 手指上推 (往下看) 时把 setBottomBar 给的底栏滑出屏幕,
 * 手指下拉 (往回看) 时滑回来。
 */
public class BottomFloatListView extends XListView {
	private ViewGroup bottomBar;
	private float lastY;
	private final int touchSlop;

	public BottomFloatListView(Context context) {
		this(context, null);
	}

	public BottomFloatListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setBottomBar(ViewGroup bottomBar) {
		this.bottomBar = bottomBar;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			float dy = ev.getRawY() - lastY;
			// lastY moves only when the bar animates, so small moves add up. With a slop of 8px, a
			// finger going from 500 to 490 gives dy -10 and hides the bar.
			if (bottomBar != null && Math.abs(dy) > touchSlop) {
				bottomBar.animate().translationY(dy < 0 ? bottomBar.getHeight() : 0).setDuration(200).start();
				lastY = ev.getRawY();
			}
			break;
		}
		return super.onTouchEvent(ev);
	}
}
