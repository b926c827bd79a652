/*
 * Full-width, wrap-content popup around a caller-supplied view, with no background; it is
 * focusable and touchable but outside touches do not close it. Reflection switches off the popup's
 * touch-modal mode. The content view is made visible when shown as a drop-down and gone on
 * dismiss. isDismiss is a flag callers set and read; this class never changes it itself.
 */
package cn.oblevio.shop.view;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import java.lang.reflect.Method;

public class StaffWorkSpacePopWindow extends PopupWindow {

    private Activity context;

    private View mMenuView;
    /**
     * Starts true and is changed only through setDismiss.
     */
    private boolean isDismiss=true;


    public StaffWorkSpacePopWindow(Activity context, View v) {
        super(context);
        this.context = context;
        // 设置SelectPicPopupWindow的View
        this.setContentView(v);
        // 设置SelectPicPopupWindow弹出窗体的宽
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // 设置SelectPicPopupWindow弹出窗体的高
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // 实例化一个ColorDrawable颜色为透明
        ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
        // 设置SelectPicPopupWindow弹出窗体的背景
        this.setBackgroundDrawable(null);
        this.setBackgroundDrawable(null);
        this.getContentView().setVisibility(View.VISIBLE);
        this.setFocusable(true);
        this.setTouchable(true);
        this.setOutsideTouchable(false);
        // False is passed so the popup does not keep touches that land outside it.
        setPopupWindowTouchModal(this, false);
    }

    public boolean isDismiss() {
        return isDismiss;
    }

    public void setDismiss(boolean dismiss) {
        isDismiss = dismiss;
    }


    public static void setPopupWindowTouchModal(PopupWindow popupWindow, boolean touchModal) {
        // A null popup is ignored.
        if (null == popupWindow) {
            return;
        }
        // setTouchModal is not public, so it is found by name and made accessible. Any failure is
        // only printed and the popup keeps its default mode.
        Method method;
        try {
            method = PopupWindow.class.getDeclaredMethod("setTouchModal", boolean.class);
            method.setAccessible(true);
            method.invoke(popupWindow, touchModal);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void dismiss() {
        // The content is hidden before the platform dismissal, and showAsDropDown makes it visible
        // again.
        StaffWorkSpacePopWindow.this.getContentView().setVisibility(View.GONE);
        super.dismiss();
    }
    @Override
    public void showAsDropDown(View anchor) {
        StaffWorkSpacePopWindow.this.getContentView().setVisibility(View.VISIBLE);
        super.showAsDropDown(anchor);
    }

    /**
     * Searches whatever view setContentView last set.
     */
    public View findViewById(int id) {
        return getContentView().findViewById(id);
    }

}
