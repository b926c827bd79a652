/*
 * Takes over downward drags when the bar is fully expanded and the scrolling view is at its top,
 * and adds them up in overScroll to scale the header. Every other pre-scroll goes to the default
 * AppBarLayout behavior. onStopNestedScroll ends the stretch.
 */
package cn.oblevio.shop.behavior;

import android.content.Context;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.util.AttributeSet;
import android.view.View;

/**
 * @desc AppBarLayout 完全展开后继续下拉时, 把它的第一个子视图 (顶部图) 往下拉伸放大,
 * 进度 0~1 回调 onProgressChangeListener; 松手时回弹, 并以 isRelease=true 回调进度 0。
 */
public class AppBarLayoutOverScrollViewBehavior extends AppBarLayout.Behavior {
    /**
     * Extra scale at full stretch, so progress 1 gives a scale of 1.3.
     */
    private static final float MAX_SCALE = 0.3f;
    /**
     * Pull distance in px, clamped to between 0 and the bar height. Any value above 0 means a
     * stretch is in progress.
     */
    private float overScroll;
    private onProgressChangeListener progressChangeListener;

    public interface onProgressChangeListener {
        void onProgressChange(float progress, boolean isRelease);
    }

    public AppBarLayoutOverScrollViewBehavior() {
    }

    public AppBarLayoutOverScrollViewBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnProgressChangeListener(onProgressChangeListener progressChangeListener) {
        this.progressChangeListener = progressChangeListener;
    }

    @Override
    public void onNestedPreScroll(CoordinatorLayout coordinatorLayout, AppBarLayout child, View target, int dx, int dy, int[] consumed, int type) {
        View header = child.getChildAt(0);
        float max = child.getHeight();
        // A stretch starts only when the offset is at least 0 (fully expanded), dy is negative (a
        // pull down) and the target cannot scroll up. While overScroll is above 0, drags in either
        // direction come here until it falls back to 0.
        if (header != null && max > 0 && getTopAndBottomOffset() >= 0
                && ((dy < 0 && !target.canScrollVertically(-1)) || overScroll > 0)) {
            // dy is negative when pulling down, so subtracting it grows overScroll. With a height
            // of 600, dy -60 from 0 gives 60, progress 0.1 and a scale of 1.03. A following dy of
            // +100 clamps it to 0.
            overScroll = Math.max(0, Math.min(max, overScroll - dy));
            float progress = overScroll / max;
            // The pivot sits at the top edge, so the header grows downward and its top stays in
            // place.
            header.setPivotY(0);
            header.setScaleX(1 + progress * MAX_SCALE);
            header.setScaleY(1 + progress * MAX_SCALE);
            // All of dy is consumed, so neither the bar nor the list moves while the header
            // stretches.
            consumed[1] = dy;
            if (progressChangeListener != null) {
                progressChangeListener.onProgressChange(progress, false);
            }
            return;
        }
        super.onNestedPreScroll(coordinatorLayout, child, target, dx, dy, consumed, type);
    }

    @Override
    public void onStopNestedScroll(CoordinatorLayout coordinatorLayout, AppBarLayout child, View target, int type) {
        // Only a stretch that actually happened is reset, so a plain scroll sends no release
        // callback.
        if (overScroll > 0) {
            overScroll = 0;
            View header = child.getChildAt(0);
            if (header != null) {
                // Animates back to normal scale over 200 ms. overScroll is already 0, so the next
                // drag starts from zero.
                header.animate().scaleX(1).scaleY(1).setDuration(200).start();
            }
            if (progressChangeListener != null) {
                progressChangeListener.onProgressChange(0, true);
            }
        }
        super.onStopNestedScroll(coordinatorLayout, child, target, type);
    }
}
