/*
 * Scroll view whose only child holds two views: a top view, and a second view that is sized to the
 * scroll view's height after the first layout. dispatchTouchEvent routes each gesture. Mostly
 * horizontal moves that start above the second view go to the first view. Vertical drags go to the
 * second view when the outer view has scrolled to that view's top, or when the second view's
 * content is not at its own top. An OnFirstChildOnTopListener reports that last condition, and one
 * is built automatically for a ListView.
 */
package com.shizhefei.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ListView;

import com.shizhefei.view.viewpager.FixTopScrollView;

public class IUScrollView extends FixTopScrollView {
    /**
     * Set by the first global layout callback from children 0 and 1 of the content container.
     * Until then, touches take the default path.
     */
    private View firstView,secondView;
    /**
     * Computed on ACTION_DOWN and read by the ACTION_MOVE events of the same gesture.
     */
    private boolean canPullDown,whetherToDispatchHorizontalMoveEventToFirstView;
    private OnGetHeightListener onGetHeightListener;
    public OnFirstChildOnTopListener onFirstChildOnTopListener;
    private float startX,startY;
    private ViewGroup contentView;

    private ViewTreeObserver.OnGlobalLayoutListener onGlobalLayoutListener = null;
    public IUScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Runs once: the first global layout caches the children, then the listener removes itself
        // so later layouts don't repeat this work.
        onGlobalLayoutListener=new ViewTreeObserver.OnGlobalLayoutListener(){
            @Override
            public void onGlobalLayout() {
                contentView=(ViewGroup) getChildAt(0);
                firstView=contentView.getChildAt(0);
                secondView=contentView.getChildAt(1);
                if (onGlobalLayoutListener != null) {
                    //移除onGlobalLayoutListener
                    getViewTreeObserver().removeGlobalOnLayoutListener(onGlobalLayoutListener);
                    onGlobalLayoutListener = null;

                    //回调
                    if (onGetHeightListener != null){
                        onGetHeightListener.onGetHeight(getHeight());
                    }else if(secondView!=null){
                        // With no height listener, the second view gets this scroll view's height,
                        // so it fills the viewport once it is scrolled to its top.
                        ViewGroup.LayoutParams parms=secondView.getLayoutParams();
                        parms.height=getHeight();
                        secondView.setLayoutParams(parms);
                    }
                }
            }
        };

        //添加onGlobalLayoutListener
        getViewTreeObserver().addOnGlobalLayoutListener(onGlobalLayoutListener);
    }

    //子视图获得焦点时不自动滚动
    @Override
    protected int computeScrollDeltaToGetChildRectOnScreen(Rect rect) {
        return 0;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if(secondView==null||firstView==null||secondView.getVisibility()!=View.VISIBLE){
            return super.dispatchTouchEvent(event);
        }
        if(onFirstChildOnTopListener==null){
            // When no listener is set, one is built only for a ListView. Any other second view
            // keeps plain scrolling.
            if(!(secondView instanceof ListView)){
                return super.dispatchTouchEvent(event);
            }
            final ListView listview=(ListView) secondView;
            onFirstChildOnTopListener=new OnFirstChildOnTopListener() {
                @Override
                public boolean onFirstChildOnTop() {
                    // The list counts as at its top when position 0 is visible and its first
                    // child's top is 0, or when it has no children.
                    if(listview.getFirstVisiblePosition()==0){
                        View itemView=listview.getChildAt(0);
                        return itemView==null||itemView.getTop()==0;
                    }
                    return false;
                }
            };
        }
        int action=event.getAction();
        // ACTION_UP always takes the default path, even when earlier moves were sent to a child.
        if(action ==  MotionEvent.ACTION_UP){
            return super.dispatchTouchEvent(event);
        }else{
            if (action ==  MotionEvent.ACTION_DOWN) {
                startX=event.getX();
                startY=event.getY();
                // Pull-down forwarding needs an unscrolled outer view and a start at or below the
                // second view's top. For example, with the top at 400, a touch at y=450 and
                // scrollY 0 qualifies.
                canPullDown=getScrollY()==0&&startY>=secondView.getTop();
                // This compares the raw touch y without scrollY. The move check below adds scrollY
                // for the stricter test.
                whetherToDispatchHorizontalMoveEventToFirstView=startY<secondView.getTop();
                return super.dispatchTouchEvent(event);
            }

            if(action ==  MotionEvent.ACTION_MOVE){
                float nowX=event.getX();
                float dx=nowX-startX;
                float nowY=event.getY();
                float dy=nowY-startY;
                //ACTION_DOWN事件位置纵坐标小于第二个子视图的顶部位置纵坐标且手势横向滑动时，认为该事件是想操作第一个子视图
                if(whetherToDispatchHorizontalMoveEventToFirstView&&Math.abs(dx)>Math.abs(dy)&&startY+getScrollY()<secondView.getTop()){
                    // Adding scrollY turns the view-space y into the content-space y used by the
                    // first view.
                    event.setLocation(event.getX(), event.getY()+getScrollY());
                    firstView.dispatchTouchEvent(event);
                    return true;
                }
                if(dy<0){//手势向上滑动

                    // Once scrollY reaches the second view's top, upward drags go to the second
                    // view instead of scrolling the outer view.
                    if(getScrollY()>=secondView.getTop()){//第一个视图已经被第二个视图顶住顶部，
                        secondView.dispatchTouchEvent(event);
                        return true;
                    }

                }else{//手势向下滑动

                    if(getScrollY()==0){
                        if(canPullDown){
                            // Subtracting the first view's bottom maps y into the second view's
                            // space. For example, y=450 with a bottom of 400 gives 50. A negative
                            // result leaves the location unchanged.
                            float locY=event.getY()-firstView.getBottom();//换算到第二个视图的纵坐标
                            if(locY>=0){
                                event.setLocation(event.getX(), locY);
                            }
                            secondView.dispatchTouchEvent(event);
                            log("\u7b2c\u4e00\u4e2a\u89c6\u56fe\u9876\u4f4f\u9876\u90e8\u4e14\u521d\u59cb\u89e6\u70b9\u5728\u7b2c\u4e8c\u4e2a\u89c6\u56fe\u4e4b\u4e0b,\u5219\u628a\u4e8b\u4ef6\u4f20\u9012\u7ed9\u7b2c\u4e8c\u4e2a\u89c6\u56fe ********/");
                            return true;
                        }
                    }else if(!onFirstChildOnTopListener.onFirstChildOnTop()){ //第二个视图的第一个子视图没有滑动到顶部,
                        // This is reached when scrollY > 0 and the second view's content is not at
                        // its top, so that content scrolls down before the outer view does. If the
                        // second view is only partly on screen, y is first mapped by adding
                        // scrollY and subtracting the first view's bottom.
                        if(getScrollY()<secondView.getTop()){
                            float locY=event.getY()+getScrollY()-firstView.getBottom();//换算到第二个视图的纵坐标
                            if(locY>=0){
                                event.setLocation(event.getX(), locY);
                            }
                        }
                        secondView.dispatchTouchEvent(event);//手势交给第二个视图处理
                        log("\u7b2c\u4e00\u4e2a\u89c6\u56fe\u6ca1\u6709\u9876\u4f4f\u9876\u90e8\uff0c\u4e14\u7b2c\u4e8c\u4e2a\u89c6\u56fe\u8fd8\u6ca1\u6709\u79cd\u7684\u7b2c\u4e00\u4e2a\u5b50\u89c6\u56fe\u672a\u9876\u4f4f\u9876\u90e8 \uff0c\u5219\u628a\u4e8b\u4ef6\u4f20\u9012\u7ed9\u7b2c\u4e8c\u4e2a\u89c6\u56fe");
                        return true;
                    }

                }

            }

        }
        // Moves not claimed above go through normal outer scrolling.
        return super.dispatchTouchEvent(event);
    }

    public void log(String msg){
        Log.i(getClass().getSimpleName(), msg);
    }
    /**
     * Only the first layout callback reads this, so it must be set before that layout for the
     * second view not to be resized.
     */
    public void setOnGetHeightListener(OnGetHeightListener l){
        this.onGetHeightListener=l;
    }
    /**
     * Setting this enables forwarding for second views that aren't a ListView, and replaces the
     * built-in ListView check.
     */
    public void setOnFirstChildOnTopListener(OnFirstChildOnTopListener l) {
        this.onFirstChildOnTopListener=l;

    }
    public View getFirstView() {
        return firstView;
    }

    /**
     * The first layout callback overwrites both cached views from the hierarchy, so values set
     * before it runs are lost.
     */
    public void setFirstView(View firstView) {
        this.firstView = firstView;
    }

    public View getSecondView() {
        return secondView;
    }

    public void setSecondView(View secondView) {
        this.secondView = secondView;
    }

    public static interface OnGetHeightListener{
        public void onGetHeight(int scrollViewHeight);
    }
    public static interface OnFirstChildOnTopListener{
        public boolean onFirstChildOnTop();
    }
}
