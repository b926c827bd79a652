/*
 * Full-width, content-height popup that wraps a caller-supplied content view. It is focusable and
 * not outside-touchable, and it uses reflection to turn touch-modal mode off. The content view is
 * shown when the popup drops down and hidden when it is dismissed. findViewById searches that
 * content view. An isDismiss flag is stored for callers through its getter and setter.
 */
package cn.oblevio.shop.popupwindow;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import java.lang.reflect.Method;

public class StaffWorkSpacePopWindow extends PopupWindow {

    private View mMenuView;
    private Activity context;

    public StaffWorkSpacePopWindow(Activity context, View contentView) {
        super(context);
        this.context = context;
        // 设置popupWindow的内容view
        setContentView(contentView);
        // 设置popupWindow可以获取内容宽度
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // 设置popupWindow可以获取内容高度
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // 设置PopupWindow弹出窗体的背景
        new ColorDrawable(0x00000000);
        setBackgroundDrawable(null);
        setBackgroundDrawable(null);
        // 设置PopupWindow可触摸
        getContentView().setVisibility(View.VISIBLE);
        // Focusable, touchable, not outside-touchable, and then non-modal through the reflective
        // call below.
        setFocusable(true);
        setTouchable(true);
        setOutsideTouchable(false);
        setPopupWindowTouchModal(this, false);
    }

    public boolean isDismiss() {
        return isDismiss;
    }

    public void setDismiss(boolean isDismiss) {
        this.isDismiss = isDismiss;
    }


    /**
     * Defaults to true and changes only through setDismiss. Neither dismiss() nor showAsDropDown()
     * updates it.
     */
    private boolean isDismiss = true;

    /**
     * Invokes PopupWindow's non-public setTouchModal(boolean) by reflection. A null popup returns
     * at once. Any failure, such as the method not existing, is printed and ignored, so the popup
     * keeps its default behaviour.
     */
    public static void setPopupWindowTouchModal(PopupWindow popupWindow, boolean touchModal) {
        if (null == popupWindow) {
            return;
        }
        Method method;
        try {
            method = PopupWindow.class.getDeclaredMethod("setTouchModal", new Class[]{Boolean.TYPE});
            method.setAccessible(true);
            method.invoke(popupWindow, touchModal);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void dismiss() {
        // The content is hidden before dismissing, and showAsDropDown makes it visible again.
        getContentView().setVisibility(View.GONE);
        super.dismiss();
    }

    @Override
    public void showAsDropDown(View anchor) {
        getContentView().setVisibility(View.VISIBLE);
        super.showAsDropDown(anchor);
    }

    /**
     * Looks the id up inside the popup's content view rather than in an activity layout.
     */
    public View findViewById(int id) {
        return getContentView().findViewById(id);
    }
}
