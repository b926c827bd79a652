/*
 * Swipe-right-to-close container. attachToActivity moves the window's content view into this
 * layout and puts this layout in its place in the decor view. onInterceptTouchEvent records each
 * gesture's down point and claims the gesture once it becomes a mostly horizontal rightward drag
 * that did not start on a registered view. onTouchEvent then moves the content with the finger
 * and, on release, finishes the activity or snaps back. downX and downY are shared by both
 * handlers.
 */
package cn.oblevio.shop.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 右滑返回: attachToActivity 把它插到窗口根布局与页面内容之间。从左向右拖动页面,
 * 松手时超过一半宽度就关闭页面, 否则回到原位 (scrollOrigin)。
 * 按在 addViewPager / addScroll 登记过的视图上开始的拖动不触发右滑。
 */
public class SwipeBackLayout extends FrameLayout {
	private Activity activity;
	/**
	 * System touch slop in pixels; a drag must go past it before it counts as a swipe.
	 */
	private final int touchSlop;
	private float downX, downY;
	/**
	 * Set once a gesture qualifies; while it is true, interception keeps returning true and the
	 * events go to onTouchEvent.
	 */
	private boolean swiping;
	private final List<View> ignoredViews = new ArrayList<View>();

	public SwipeBackLayout(Context context) {
		this(context, null);
	}

	public SwipeBackLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void attachToActivity(Activity activity) {
		this.activity = activity;
		ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
		View content = decor.getChildAt(0);
		// The content must leave the decor view before it is added here, because a view can have
		// only one parent.
		decor.removeView(content);
		addView(content);
		decor.addView(this);
	}

	public void addViewPager(ViewPager viewPager) {
		ignoredViews.add(viewPager);
	}

	public void addScroll(View view) {
		ignoredViews.add(view);
	}

	/** 页面回到原位。 */
	public void scrollOrigin() {
		if (getChildCount() > 0) {
			getChildAt(0).setTranslationX(0);
		}
	}

	private boolean inIgnoredView(MotionEvent ev) {
		Rect rect = new Rect();
		for (View view : ignoredViews) {
			// Uses the down position, not the current one, so a gesture is judged by where it
			// began; hidden views are skipped.
			if (view.isShown() && view.getGlobalVisibleRect(rect) && rect.contains((int) downX, (int) downY)) {
				return true;
			}
		}
		return false;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getRawX();
			downY = ev.getRawY();
			swiping = false;
			break;
		case MotionEvent.ACTION_MOVE:
			float dx = ev.getRawX() - downX;
			// Example with a slop of 16: a move 30 px right and 10 px down qualifies; 30 right and
			// 40 down does not, and no leftward move does.
			if (dx > touchSlop && Math.abs(ev.getRawY() - downY) < dx && !inIgnoredView(ev)) {
				swiping = true;
			}
			break;
		}
		return swiping;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (getChildCount() == 0) {
			return super.onTouchEvent(event);
		}
		View content = getChildAt(0);
		switch (event.getAction()) {
		case MotionEvent.ACTION_MOVE:
			// Clamped at 0, so dragging back past the start does not move the page left.
			content.setTranslationX(Math.max(0, event.getRawX() - downX));
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			swiping = false;
			// Uses integer half width: on a 1080 px wide layout, a release at a 600 px offset
			// finishes the activity and one at 500 px snaps back. With no activity attached it
			// always snaps back.
			if (content.getTranslationX() > getWidth() / 2 && activity != null) {
				activity.finish();
			} else {
				scrollOrigin();
			}
			return true;
		}
		// Other actions, including a down that reaches this handler, are consumed so the rest of
		// the gesture keeps arriving.
		return true;
	}
}
