/*
 * Full-screen popup that shows a caller-chosen layout over a translucent white background. It
 * dismisses itself when a finger is lifted above the top of the layout's pop_layout child. Callers
 * look up child views through findViewById, which searches the inflated layout.
 */
package cn.oblevio.shop.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;

import cn.oblevio.shop.R;
import cn.oblevio.shop.utils.LogUtils;

public class SelectPicPopupWindow extends PopupWindow {
    private Button btn_cancel;
    private View mMenuView;

    public SelectPicPopupWindow(Activity context, int res) {
        // A style of 0 makes the three-argument constructor use the default PopupAnimation.
        this(context, res, 0);
    }

    public SelectPicPopupWindow(Activity context, int res, int style) {
        super(context);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mMenuView = inflater.inflate(res, null);
        // 设置SelectPicPopupWindow的View
        this.setContentView(mMenuView);
        // 设置SelectPicPopupWindow弹出窗体的宽
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // 设置SelectPicPopupWindow弹出窗体的高
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // 设置SelectPicPopupWindow弹出窗体可点击
        this.setFocusable(true);
        // 设置SelectPicPopupWindow弹出窗体动画效果
        if (style == 0) {
            this.setAnimationStyle(R.style.PopupAnimation);
        } else {
            this.setAnimationStyle(style);
        }

        // ARGB colour: white with alpha 0xb0 (176 of 255), about 69% opaque.
        ColorDrawable dw = new ColorDrawable(0xb0ffffff);
        // 设置SelectPicPopupWindow弹出窗体的背景
        this.setBackgroundDrawable(dw);
        // mMenuView添加OnTouchListener监听判断获取触屏位置如果在选择框外面则销毁弹出框
        mMenuView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // pop_layout is looked up on every touch; if the layout has none, no touch
                // dismisses the window.
                View pop_layout = mMenuView.findViewById(R.id.pop_layout);
                if (pop_layout != null) {
                    int height = pop_layout.getTop();
                    int y = (int) event.getY();
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        // The touch y is measured within mMenuView and compared with pop_layout's
                        // top. For example, a top of 400 and an ACTION_UP at y 120 dismisses the
                        // window.
                        if (y < height) {
                            dismiss();
                        }
                    }
                }
                // Returning true consumes every touch on the content view, including down and move
                // events.
                return true;
            }
        });
    }

    public View findViewById(int id) {
        return mMenuView.findViewById(id);
    }

    /**
     * The touch handler above also closes the window through this override, so every dismissal is
     * logged.
     */
    @Override
    public void dismiss() {
        LogUtils.log("dismiss");
        super.dismiss();
    }

    public void setDismissTop() {
    }
}
