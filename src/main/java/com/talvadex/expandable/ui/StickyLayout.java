package com.talvadex.expandable.ui;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

import com.talvadex.expandable.R;

/**
 * 可收起的头部布局（纵向）：子 View sticky_header 是头部，sticky_content 是内容。
 * 向上拖时头部收起；内容已在顶部（OnGiveUpTouchEventListener.giveUpTouchEvent 返回 true）时向下拖，头部展开。
 * 松手时头部收起一半以上就收到底，否则展开。
 */
public class StickyLayout extends LinearLayout {

	public interface OnGiveUpTouchEventListener {
		/** 内容是否已滚到顶部、可以把下拉交给头部。 */
		boolean giveUpTouchEvent(MotionEvent event);
	}

	private View mHeader;
	private int mOriginalHeaderHeight = -1;
	private int mHeaderHeight;
	private OnGiveUpTouchEventListener mGiveUpTouchEventListener;
	private final int mTouchSlop;
	private float mLastY;
	private float mInterceptX;
	private float mInterceptY;
	private ValueAnimator mAnimator;

	public StickyLayout(Context context) {
		this(context, null);
	}

	public StickyLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setOnGiveUpTouchEventListener(OnGiveUpTouchEventListener l) {
		mGiveUpTouchEventListener = l;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		if (mHeader == null) {
			mHeader = findViewById(R.id.sticky_header);
		}
		if (mHeader != null && mOriginalHeaderHeight < 0 && mHeader.getHeight() > 0
				&& findViewById(R.id.sticky_content) != null) {
			mOriginalHeaderHeight = mHeader.getHeight();
			mHeaderHeight = mOriginalHeaderHeight;
		}
	}

	private boolean isSticky() {
		return mOriginalHeaderHeight > 0;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (!isSticky()) {
			return false;
		}
		float x = ev.getX();
		float y = ev.getY();
		boolean intercept = false;
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (mAnimator != null) {
				mAnimator.cancel();
			}
			mInterceptX = x;
			mInterceptY = mLastY = y;
			break;
		case MotionEvent.ACTION_MOVE:
			float dx = x - mInterceptX;
			float dy = y - mInterceptY;
			if (Math.abs(dy) > mTouchSlop && Math.abs(dy) > Math.abs(dx)) {
				if (dy < 0 && mHeaderHeight > 0) {
					intercept = true;
				} else if (dy > 0 && mHeaderHeight < mOriginalHeaderHeight && mGiveUpTouchEventListener != null
						&& mGiveUpTouchEventListener.giveUpTouchEvent(ev)) {
					intercept = true;
				}
			}
			break;
		default:
			break;
		}
		if (intercept) {
			mLastY = y;
		}
		return intercept;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!isSticky()) {
			return super.onTouchEvent(ev);
		}
		float y = ev.getY();
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = y;
			return true;
		case MotionEvent.ACTION_MOVE:
			setHeaderHeight(mHeaderHeight + Math.round(y - mLastY));
			mLastY = y;
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			smoothSetHeaderHeight(mHeaderHeight <= mOriginalHeaderHeight / 2 ? 0 : mOriginalHeaderHeight);
			return true;
		default:
			return true;
		}
	}

	private void smoothSetHeaderHeight(int to) {
		if (mAnimator != null) {
			mAnimator.cancel();
		}
		mAnimator = ValueAnimator.ofInt(mHeaderHeight, to);
		mAnimator.setDuration(200);
		mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				setHeaderHeight((Integer) animation.getAnimatedValue());
			}
		});
		mAnimator.start();
	}

	private void setHeaderHeight(int height) {
		height = Math.max(0, Math.min(height, mOriginalHeaderHeight));
		if (height == mHeaderHeight && mHeader.getLayoutParams().height == height) {
			return;
		}
		mHeaderHeight = height;
		mHeader.getLayoutParams().height = height;
		mHeader.requestLayout();
	}
}
