/*
 * Scales a TextView inside a CoordinatorLayout whenever the DisInterceptNestedScrollView it
 * depends on moves. The first change records the text's starting position and the toolbar height,
 * and each later change with a positive Y turns the text's current Y into a scale factor from 0 to
 * 1.
 */
package cn.oblevio.shop.behavior;

import android.content.Context;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.Toolbar;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import cn.oblevio.shop.view.DisInterceptNestedScrollView;

/**
 * @desc 随依赖的滚动视图位置缩放TextView
 */
public class TextViewBehavior extends CoordinatorLayout.Behavior<TextView> {

    private float mStartAvatarY;
    private float mStartDependencyY;
    private int mToolBarHeight;
    private int mAvatarMaxHeight;
    private float mStartAvatarX;
    float percent = 0;

    // 此处不能用R.id变量，要根据tag来获取
    private final String TAG_TOOLBAR = "toolbar";

    public TextViewBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean layoutDependsOn(CoordinatorLayout parent, TextView child,
            View dependency) {

        // Only a DisInterceptNestedScrollView dependency triggers onDependentViewChanged.
        return dependency instanceof DisInterceptNestedScrollView;
    }

    @Override
    public boolean onDependentViewChanged(CoordinatorLayout parent,
            TextView child, View dependency) {

        // Zero means not yet recorded, so a start value that really is 0 is read again on every
        // call.
        if (mStartAvatarY == 0) {
            mStartAvatarY = child.getY();
        }
        if (mStartDependencyY == 0) {
            mStartDependencyY = dependency.getY();
        }
        if (mStartAvatarX == 0) {
            mStartAvatarX = child.getX();
        }
        if (mAvatarMaxHeight == 0) {
            mAvatarMaxHeight = child.getHeight();
        }
        if (mToolBarHeight == 0) {
            // A view tagged "toolbar" must exist in the parent, or the lookup returns null and
            // getHeight throws.
            Toolbar toolBar = (Toolbar) parent.findViewWithTag(TAG_TOOLBAR);
            mToolBarHeight = toolBar.getHeight();
        }
        // Scale is the text's height above the toolbar divided by its starting height above it,
        // clamped to 0..1: with toolbar 100, start Y 400 and Y 250, (250-100)/(400-100) = 0.5.
        if (child.getY() <= 0) {
        } else {
            // 缩放比例
             percent = (child.getY() - mToolBarHeight)
                     / (mStartAvatarY - mToolBarHeight);
             if (percent < 0) {
             percent = 0;
             }
             if (percent > 1) {
             percent = 1;
             }
            
             ViewCompat.setScaleX(child, percent);
             ViewCompat.setScaleY(child, percent);
        }
        // Returning false tells CoordinatorLayout that this behavior changed the child's scale but
        // not its position or size.
        return false;
    }
}
