/*
 * Creates and immediately shows a centred AlertDialog built from dialog_alert, then lets the
 * caller fill in the title, the content and the button texts through chained setters. Instances
 * come only from getInstance, since the constructor is private. Each of the two buttons runs the
 * matching DialogCallBack method, if a callback is set, and then dismisses the dialog.
 */
package cn.oblevio.shop.view.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import cn.oblevio.shop.R;

public class MyAlertDialog {

    private AlertDialog myDialog;


    /**
     * 按钮点击回调
     */
    public abstract static class DialogCallBack {

        /**
         * Only onOk must be implemented; onCancel does nothing unless it is overridden.
         */
        public abstract void onOk();


        public void onCancel() {
        }
    }

    private Button btn_cancle;
    private View ly_cancel;

    private Button btn_ok;
    private TextView tv_title;

    private TextView tv_content;

    private DialogCallBack callBack;

    /**
     * The callback is read at click time, so it can be set after the dialog is already on screen.
     */
    public MyAlertDialog setCallBack(DialogCallBack callBack) {
        this.callBack = callBack;
        return this;
    }

    /**
     * 获取一个实例 默认情况下点击返回按钮或者提示窗口外面是可以的点击消失的
     */
    public static MyAlertDialog getInstance(Context mContext) {
        return new MyAlertDialog(mContext, true);
    }

    /**
     * Setters change views of a dialog that is already showing. When no context was given no views
     * exist, and the null checks turn these setters into no-ops.
     */
    public MyAlertDialog setTitle(CharSequence title) {
        if (tv_title != null)
            tv_title.setText(title);
        return this;
    }

    public MyAlertDialog setCancelText(CharSequence text) {

        if (btn_cancle != null)
            btn_cancle.setText(text);
        return this;
    }


    /**
     * Toggles the ly_cancel container rather than the button, so GONE removes the whole cancel
     * area from the layout.
     */
    public MyAlertDialog setCancelEnable(boolean enable) {
        if (btn_cancle != null) {
            if (!enable) {
                ly_cancel.setVisibility(View.GONE);
            } else {
                ly_cancel.setVisibility(View.VISIBLE);
            }
        }
        return this;
    }

    public MyAlertDialog setOkText(CharSequence tetx) {
        if (btn_ok != null)
            btn_ok.setText(tetx);
        return this;
    }

    public MyAlertDialog setContent(CharSequence content) {
        tv_content.setText(content);
        return this;
    }

    private Context context;
    private boolean cancelable;

    private MyAlertDialog(Context context, boolean cancelable) {
        super();
        this.context = context;
        this.cancelable = cancelable;
        initView();
    }

    private void initView() {
        if (context != null) {
            myDialog = new AlertDialog.Builder(context).create();
            myDialog.setCancelable(cancelable);
            // show() comes before setContentView because AlertDialog installs its own layout when
            // first shown, and the buttons and texts can only be looked up after the content is
            // set.
            myDialog.show();
            myDialog.getWindow().setContentView(R.layout.dialog_alert);

            btn_cancle = (Button) myDialog.getWindow().findViewById(R.id.btn_cancle);

            // Cancel path: onCancel runs first and the dialog closes afterwards, whether or not a
            // callback is set.
            myDialog.getWindow().findViewById(R.id.btn_cancle).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (callBack != null) {
                        callBack.onCancel();
                    }
                    myDialog.dismiss();
                }
            });

            ly_cancel = myDialog.getWindow().findViewById(R.id.ly_cancel);

            btn_ok = (Button) myDialog.getWindow().findViewById(R.id.btn_ok);

            // OK path mirrors cancel: onOk, then dismiss.
            myDialog.getWindow().findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (callBack != null) {
                        callBack.onOk();
                    }
                    myDialog.dismiss();
                }
            });

            tv_title = (TextView) myDialog.getWindow().findViewById(R.id.tv_title);

            tv_content = (TextView) myDialog.getWindow().findViewById(R.id.tv_content);

            myDialog.getWindow().setWindowAnimations(R.style.PopupAnimationCenter);
            myDialog.getWindow().setGravity(Gravity.CENTER);
            WindowManager.LayoutParams layoutParams = myDialog.getWindow().getAttributes(); // 获取对话框当前的参数值
            // Full width with CENTER gravity spans the screen horizontally, with the height
            // following the content.
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            myDialog.getWindow().setAttributes(layoutParams);
        }
    }

    /**
     * canceledAble is passed to setCancelable, which decides whether the back key can close the
     * dialog.
     */
    public static MyAlertDialog getInstance(Context mContext, boolean canceledAble) {
        return new MyAlertDialog(mContext, canceledAble);
    }
}
