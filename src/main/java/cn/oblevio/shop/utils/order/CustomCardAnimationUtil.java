/*
 * Plays a short flying-icon animation from one view's window position to another's, for adding an
 * item to the cart or removing it. Each call to either public method builds a transparent
 * full-window overlay through createAnimaLayout, places a cart ImageView in it at the start view's
 * coordinates, and moves that image by the offset to the end view over 800 ms. The horizontal and
 * vertical moves are separate animations with their own interpolators, so the image follows a
 * curved path. The two methods differ only in the vertical interpolator: accelerating for add,
 * decelerating for delete. No state is shared between calls.
 */
package cn.oblevio.shop.utils.order;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.oblevio.shop.R;

public class CustomCardAnimationUtil {

    /**
     * 加入购物车的动画方法
     */
    public static void startAnimation(Activity activity, View addImage, View view) {

        // getLocationInWindow fills both arrays with x at index 0 and y at index 1, in pixels
        // relative to the window, which is the same origin as the decor view the overlay is
        // attached to.
        final int[] mStartLocation = new int[2];// 一个整型数组，用来存储按钮的在屏幕的X、Y坐标
        final int[] mEndLocation = new int[2];// 一个整型数组，用来存储购物车图标的在屏幕的X、Y坐标
        addImage.getLocationInWindow(mStartLocation);// 获取添加按钮在屏幕的坐标位置
        view.getLocationInWindow(mEndLocation);//获取购物车图标的在屏幕的坐标位置
        final ImageView image = new ImageView(activity);
        image.setImageDrawable(activity.getResources().getDrawable(R.drawable.icon_card_shopcar_blue));
        // A new overlay is created on every call, so animations that overlap each get their own
        // layer.
        ViewGroup mAnimLayout = createAnimaLayout(activity);
        mAnimLayout.addView(image);
        LinearLayout.LayoutParams mAnimLayout_LayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Inside the full-window overlay, these margins put the image's top-left corner on the
        // start view's top-left corner; this works because the overlay sits at the window origin.
        mAnimLayout_LayoutParams.leftMargin = mStartLocation[0];
        mAnimLayout_LayoutParams.topMargin = mStartLocation[1];
        image.setLayoutParams(mAnimLayout_LayoutParams);
        // The offsets are end minus start: a start of (100, 500) and an end of (40, 1200) give
        // endX = -60 and endY = 700, so the image moves 60 px left and 700 px down.
        int endX = mEndLocation[0] - mStartLocation[0];// 动画位移的X坐标
        int endY = mEndLocation[1] - mStartLocation[1];// 动画位移的y坐标
        // Only the X offset is animated here, with Y held at 0, so combining this with the Y-only
        // animation in the set moves each axis exactly once.
        TranslateAnimation translateAnimationX = new TranslateAnimation(//定义动画的起始位置及结束位置
                Animation.ABSOLUTE, 0f, Animation.ABSOLUTE, endX,
                Animation.ABSOLUTE, 0f, Animation.ABSOLUTE, 0f);
        translateAnimationX.setInterpolator(new LinearInterpolator());//动画的执行速率
        translateAnimationX.setRepeatCount(0);
        translateAnimationX.setFillAfter(true);
        TranslateAnimation translateAnimationY = new TranslateAnimation(//定义动画的起始位置及结束位置
                Animation.ABSOLUTE, 0f, Animation.ABSOLUTE, 0f,
                Animation.ABSOLUTE, 0f, Animation.ABSOLUTE, endY);
        // Y accelerates while X moves at a steady rate, so the image drops slowly at first and
        // then faster, tracing a curve instead of a straight line.
        translateAnimationY.setInterpolator(new AccelerateInterpolator());//动画的执行速率
        translateAnimationY.setRepeatCount(0);
        translateAnimationX.setFillAfter(true);
        // Passing false lets each child keep its own interpolator instead of taking the set's, and
        // the curved path depends on that.
        AnimationSet set = new AnimationSet(false);
        set.setFillAfter(false);
        set.addAnimation(translateAnimationX);
        set.addAnimation(translateAnimationY);
        // The set passes this duration to both children, so they start and finish together.
        set.setDuration(800);// 动画的执行时间
        set.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // 动画开始时设置改View可见
                image.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The set does not fill after, so without hiding the image here it would jump back
                // to its start point when the animation ends.
                image.setVisibility(View.GONE);
            }
        });
        // 动画开始
        image.startAnimation(set);
    }

    /**
     * Returns a transparent MATCH_PARENT LinearLayout added to the activity's decor view, so the
     * image is drawn above all the content without changing the existing layouts.
     */
    private static ViewGroup createAnimaLayout(Activity activity) {//创建动画层
        ViewGroup rootView = (ViewGroup) activity.getWindow().getDecorView();
        LinearLayout animLayout = new LinearLayout(activity);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        animLayout.setLayoutParams(lp);
        animLayout.setBackgroundResource(android.R.color.transparent);
        rootView.addView(animLayout);
        return animLayout;
    }

    /**
     * 删除掉购物车的动画方法
     */
    public static void startDelAnimation(Activity activity, View addImage, View view) {

        final int[] mStartLocation = new int[2];// 一个整型数组，用来存储按钮的在屏幕的X、Y坐标
        final int[] mEndLocation = new int[2];// 一个整型数组，用来存储购物车图标的在屏幕的X、Y坐标
        addImage.getLocationInWindow(mStartLocation);// 获取添加按钮在屏幕的坐标位置
        view.getLocationInWindow(mEndLocation);//获取购物车图标的在屏幕的坐标位置
        final ImageView image = new ImageView(activity);
        image.setImageDrawable(activity.getResources().getDrawable(R.drawable.icon_card_shopcar_blue));
        ViewGroup mAnimLayout = createAnimaLayout(activity);
        mAnimLayout.addView(image);
        LinearLayout.LayoutParams mAnimLayout_LayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mAnimLayout_LayoutParams.leftMargin = mStartLocation[0];
        mAnimLayout_LayoutParams.topMargin = mStartLocation[1];
        image.setLayoutParams(mAnimLayout_LayoutParams);
        int endX = mEndLocation[0] - mStartLocation[0];// 动画位移的X坐标
        int endY = mEndLocation[1] - mStartLocation[1];// 动画位移的y坐标
        TranslateAnimation translateAnimationX = new TranslateAnimation(//定义动画的起始位置及结束位置
                Animation.ABSOLUTE, 0f, Animation.ABSOLUTE, endX,
                Animation.ABSOLUTE, 0f, Animation.ABSOLUTE, 0f);
        translateAnimationX.setInterpolator(new LinearInterpolator());//动画的执行速率
        translateAnimationX.setRepeatCount(0);
        translateAnimationX.setFillAfter(true);
        TranslateAnimation translateAnimationY = new TranslateAnimation(//定义动画的起始位置及结束位置
                Animation.ABSOLUTE, 0f, Animation.ABSOLUTE, 0f,
                Animation.ABSOLUTE, 0f, Animation.ABSOLUTE, endY);
        // Here Y decelerates: the image moves fast vertically at first and then slows, the reverse
        // of the curve in the add animation.
        translateAnimationY.setInterpolator(new DecelerateInterpolator());//动画的执行速率
        translateAnimationY.setRepeatCount(0);
        translateAnimationX.setFillAfter(true);
        AnimationSet set = new AnimationSet(false);
        set.setFillAfter(false);
        set.addAnimation(translateAnimationX);
        set.addAnimation(translateAnimationY);
        set.setDuration(800);// 动画的执行时间
        set.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // 动画开始时设置改View可见
                image.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                image.setVisibility(View.GONE);
            }
        });
        // 动画开始
        image.startAnimation(set);
    }
}
