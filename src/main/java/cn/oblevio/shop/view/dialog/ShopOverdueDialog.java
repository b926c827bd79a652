/*
 * Provides a Dialog subclass that tells a merchant its shop has expired, with a day count, detail
 * text, an image, and confirm and exit buttons. The constructor sizes the window and inflates the
 * layout, so all setters can be used right after construction. Button taps are passed to two
 * optional listeners, and neither tap closes the dialog by itself.
 */
package cn.oblevio.shop.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.Spanned;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.oblevio.shop.R;

public class ShopOverdueDialog extends Dialog implements View.OnClickListener {
    private Context context;
    private TextView tvDay;
    private TextView tvDetail;
    private Button btnConfirm;
    private WindowManager windowManager;
    private Display display;
    private Button btnExit;



    public void setListener(OnConfirmClickListener listener) {
        this.listener = listener;
    }

    private OnConfirmClickListener listener;
    private ImageView ivOverdue;


    private OnExitClickListener onExitClickListener;


    public ShopOverdueDialog(Context context) {
        super(context, R.style.dialog_shop_overdue);
        this.context = context;
        // setDialogTheme must run before initView, because initView reads the display field that
        // setDialogTheme assigns.
        setDialogTheme();
        initView();
    }

    /**
     * Writes the full screen width into the window's attribute object without calling
     * setAttributes; initView then sets the width again and applies it.
     */
    private void setDialogTheme() {
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(outMetrics);
        getWindow().getAttributes().width = outMetrics.widthPixels;
    }

    private void initView() {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_shop_overdue, null);
        setContentView(view);
        ivOverdue = (ImageView) view.findViewById(R.id.iv_dialog_shop_overdue);
        tvDay = (TextView) view.findViewById(R.id.tv_dialog_shop_overdue_day);
        tvDetail = (TextView) view.findViewById(R.id.tv_dialog_shop_overdue_detail);
        btnConfirm = (Button) view.findViewById(R.id.btn_dialog_shop_overdue_confirm);
        btnConfirm.setOnClickListener(this);
        btnExit = (Button) view.findViewById(R.id.btn_dialog_shop_overdue_login);
        btnExit.setOnClickListener(this);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // Sets the window width to 80% of the display width; for example, 1080 px × 0.8 gives 864
        // px.
        lp.width = (int) (display.getWidth() * 0.8); // 宽度设置为屏幕的0.8
        getWindow().setAttributes(lp);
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
     * Hides the confirm button with GONE, so the layout closes up the space it used.
     */
    public void setConfirmBtnGone(){
        btnConfirm.setVisibility(View.GONE);
    }

    public void setConfirmBtnText(String string){
        btnConfirm.setText(string);
    }

    /**
     * Expects a View visibility constant such as View.VISIBLE or View.GONE.
     */
    public void setExitBtnVisibility(int visibility){
        btnExit.setVisibility(visibility);
    }

    /**
     * 点击退出 监听
     */
    public interface OnExitClickListener{
        void onExit();
    }


    public void setOnExitClickListener(OnExitClickListener onExitClickListener){
        this.onExitClickListener=onExitClickListener;
    }

    /**
     * Both listeners are optional; a tap with no listener set is ignored, and neither branch
     * dismisses the dialog.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_dialog_shop_overdue_confirm:
                if (listener != null) {
                    listener.onConfirm();
                }
                break;

            case R.id.btn_dialog_shop_overdue_login:

                if (onExitClickListener!=null){
                    onExitClickListener.onExit();
                }

                break;
            default:
                break;
        }
    }

    public interface OnConfirmClickListener {
        void onConfirm();
    }
}
