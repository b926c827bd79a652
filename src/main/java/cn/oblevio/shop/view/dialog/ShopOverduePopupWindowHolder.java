/*
 * Shows the shop-expired notice in a PopupWindow centred over an Activity's decor view and dims
 * the Activity window while it is visible. The constructor inflates the same layout as the dialog
 * version, hides its confirm button, and sizes the popup to 80% of the screen width. Showing dims
 * the window to 0.4, and the dismiss listener restores it to 1. The context must be an Activity,
 * because showing and dimming cast it.
 */
package cn.oblevio.shop.view.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.text.Spanned;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.oblevio.shop.R;

/**
 * 商户过期的弹窗
 */
public class ShopOverduePopupWindowHolder implements View.OnClickListener {

    private Context mContext;
    private PopupWindow mPopupWindow;
    private View contentView;
    private TextView tvDay;
    private TextView tvDetail;
    private Button btnConfirm;
    private ImageView ivOverdue;

    public void setOnConfirmClickListener(
            OnConfirmClickListener onConfirmClickListener) {
        this.onConfirmClickListener = onConfirmClickListener;
    }

    private OnConfirmClickListener onConfirmClickListener;
    private Window mWindow;

    public ShopOverduePopupWindowHolder(Context context) {
        this.mContext = context;
        // 获取Dialog布局
        contentView = LayoutInflater.from(mContext).inflate(
                R.layout.dialog_shop_overdue, null);
        ivOverdue = (ImageView) contentView
                .findViewById(R.id.iv_dialog_shop_overdue);
        tvDay = (TextView) contentView
                .findViewById(R.id.tv_dialog_shop_overdue_day);
        tvDetail = (TextView) contentView
                .findViewById(R.id.tv_dialog_shop_overdue_detail);
        btnConfirm = (Button) contentView
                .findViewById(R.id.btn_dialog_shop_overdue_confirm);
        // The confirm button starts hidden, and no method here makes it visible again.
        btnConfirm.setVisibility(View.GONE);
        WindowManager mWindowManager = (WindowManager) mContext
                .getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        mWindowManager.getDefaultDisplay().getMetrics(displayMetrics);
        int width = displayMetrics.widthPixels;
        int height = displayMetrics.heightPixels;
        mPopupWindow = new PopupWindow(contentView,
                (int) (width * 0.8), WindowManager.LayoutParams.WRAP_CONTENT);
        // With no focus the popup does not take key input, and with outside touches disabled a tap
        // outside does not close it.
        mPopupWindow.setFocusable(false); // PopupWindow不获取焦点
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        mPopupWindow.setOutsideTouchable(false);
        mPopupWindow.setTouchable(true);

        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Runs on every dismissal, whatever caused it, so the dimming is always undone.
                setWindowAlpha(mContext, 1);
            }
        });

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_dialog_shop_overdue_confirm:
                // Dismisses first, which restores the window alpha before the confirm callback
                // runs.
                dissmiss();
                if (onConfirmClickListener != null) {
                    onConfirmClickListener.onConfirm();
                }
                break;

            default:
                break;
        }

    }

    /**
     * 点击确认 监听
     */
    public interface OnConfirmClickListener {
        void onConfirm();
    }

    public void showPopupWindow() {
        // The isShowing guard stops a second show from stacking the popup or dimming the window
        // again.
        if (mPopupWindow != null && !mPopupWindow.isShowing()) {
            mPopupWindow.showAtLocation(((Activity) mContext).getWindow().getDecorView(),
                    Gravity.CENTER, 0, -80);
            setWindowAlpha(mContext, 0.4f);
        }
    }

    /**
     * Does nothing if the popup is not showing, so it is harmless to call more than once.
     */
    public void dissmiss() {
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }
    }

    public void setDay(String day) {
        tvDay.setText(day);
    }

    public void setDetail(Spanned detail) {
        tvDetail.setText(detail);
    }

    public void setImage(int resId) {
        ivOverdue.setImageResource(resId);
    }

    /**
     * Alpha is set on the Activity window's layout attributes and only takes effect once
     * setAttributes is called; the window is kept in mWindow.
     */
    private void setWindowAlpha(Context mContext, float alpha) {
        mWindow = ((Activity) mContext).getWindow();
        WindowManager.LayoutParams lp = mWindow.getAttributes();
        lp.alpha = alpha;
        mWindow.setAttributes(lp);
    }

}
