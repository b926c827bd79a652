// Stand-in for AndroidSwipeLayout's SwipeLayout (com.daimajia.swipe, not on Maven Central): a
// FrameLayout whose last child is the surface and whose other children are the menu laid at the
// right edge under it; a left swipe slides the surface open by the menu's width, a right swipe or
// close() slides it back. A tap that is not a swipe counts as a click on the list item.
package com.daimajia.swipe;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.FrameLayout;

/**
 * This stub offers only a right-hand menu under the surface, unlike the library, which also has
 * other drag edges and show modes such as pull-out.
 */
public class SwipeLayout extends FrameLayout {
    private final int mTouchSlop;
    private float mDownX;
    private float mDownY;
    private float mStartTranslation;
    private boolean mDragging;

    public SwipeLayout(Context context) {
        this(context, null);
    }

    public SwipeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    private View getSurfaceView() {
        return getChildCount() == 0 ? null : getChildAt(getChildCount() - 1);
    }

    /** Widest menu child: how far the surface slides open. */
    private int getDragDistance() {
        int distance = 0;
        for (int i = 0; i < getChildCount() - 1; i++) {
            distance = Math.max(distance, getChildAt(i).getMeasuredWidth());
        }
        return distance;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        int width = right - left;
        for (int i = 0; i < getChildCount() - 1; i++) {
            View menu = getChildAt(i);
            menu.layout(width - getPaddingRight() - menu.getMeasuredWidth(), menu.getTop(),
                    width - getPaddingRight(), menu.getBottom());
        }
    }

    public void open() {
        View surface = getSurfaceView();
        if (surface != null) {
            surface.animate().translationX(-getDragDistance()).setDuration(200).start();
        }
    }

    /**
     * This stub shuts at once with no slide, unlike the library's close(), which slides the
     * surface back smoothly.
     */
    public void close() {
        View surface = getSurfaceView();
        if (surface != null) {
            surface.animate().cancel();
            surface.setTranslationX(0);
        }
    }

    private boolean startsDrag(MotionEvent ev) {
        float dx = ev.getX() - mDownX;
        if (!mDragging && Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(ev.getY() - mDownY)) {
            mDragging = true;
            ViewParent parent = getParent();
            if (parent != null) {
                parent.requestDisallowInterceptTouchEvent(true);
            }
        }
        return mDragging;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownX = ev.getX();
            mDownY = ev.getY();
            View surface = getSurfaceView();
            mStartTranslation = surface == null ? 0 : surface.getTranslationX();
            mDragging = false;
            return false;
        }
        return ev.getActionMasked() == MotionEvent.ACTION_MOVE && startsDrag(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        View surface = getSurfaceView();
        if (surface == null) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: // recorded by onInterceptTouchEvent
                return true;
            case MotionEvent.ACTION_MOVE:
                if (startsDrag(ev)) {
                    float tx = mStartTranslation + ev.getX() - mDownX;
                    surface.setTranslationX(Math.max(-getDragDistance(), Math.min(0, tx)));
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (!mDragging) {
                    if (surface.getTranslationX() != 0) {
                        close();
                    } else if (getParent() instanceof AdapterView) {
                        AdapterView<?> list = (AdapterView<?>) getParent();
                        int position = list.getPositionForView(this);
                        if (position != AdapterView.INVALID_POSITION) {
                            list.performItemClick(this, position, list.getItemIdAtPosition(position));
                        }
                    } else {
                        performClick();
                    }
                    return true;
                }
                // fall through: a swipe ends open or closed, whichever is nearer
            case MotionEvent.ACTION_CANCEL:
                if (surface.getTranslationX() < -getDragDistance() / 2f) {
                    open();
                } else {
                    surface.animate().translationX(0).setDuration(200).start();
                }
                mDragging = false;
                return true;
            default:
                return true;
        }
    }
}
