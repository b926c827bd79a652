/*
 * A FrameLayout that adds one wrap-content test button in its Context-only constructor and logs
 * its click, its touch interception and its touch handling. Each override only logs and then
 * defers to FrameLayout, so event dispatch is unchanged.
 */
package cn.oblevio.shop.view;

import android.content.Context;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

public class ChildContainer extends FrameLayout {

    private static final String TAG = "ChildContainer";

    public ChildContainer(Context context) {
        super(context);
        Button btnTest = new Button(context);

        btnTest.setText("测试按钮");

        btnTest.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i(TAG, TAG + " : 我响应了单击事件");
            }
        });

        LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        addView(btnTest, params);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        Log.i(TAG, TAG + " : onInterceptTouchEvent()");
        // Returning the superclass result keeps children such as the button receiving touches as
        // usual.
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Log.i(TAG, TAG + " : onTouchEvent()");
        return super.onTouchEvent(event);
    }
}
