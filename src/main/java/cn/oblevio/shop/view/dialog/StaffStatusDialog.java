/*
 * Builds and holds a Dialog in the Translucent style that shows a message with yes and no labels,
 * in a chainable builder style. builder() must be called first, since it inflates the layout,
 * finds the labels and creates the dialog, and every setter returns this so calls can be chained.
 * The dismiss listener sets the dialog field to null, so a second show or dismiss after closing
 * needs another builder() call. The click listeners passed in do not close the dialog themselves.
 */
package cn.oblevio.shop.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import cn.oblevio.shop.R;

public class StaffStatusDialog {
    private Context context;
    private Dialog dialog;
    private View view;
    private final Display display;
    private final WindowManager windowManager;
    private TextView tv_yes;
    private TextView tv_no;
    private TextView tv_text;
    private View v_view;

    public StaffStatusDialog(Context context) {
        this.context = context;
        windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();

        this.display = display;
    }

    public StaffStatusDialog builder() {
        // 获取自定义Dialog布局的视图
        view = LayoutInflater.from(context).inflate(R.layout.dialog_staff_status, null);

        // 获取自定义Dialog布局中的控件
        tv_yes = (TextView) view.findViewById(R.id.tv_yes);
        tv_no = (TextView) view.findViewById(R.id.tv_no);
        v_view = view.findViewById(R.id.v_view);
        tv_text = (TextView) view.findViewById(R.id.tv_text);

        // 定义Dialog布局和参数
        dialog = new Dialog(context, R.style.Translucent);

        dialog.setContentView(view);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Drops the reference once the dialog closes; after that, show, dismiss and
                // setCanceledOnTouchOutside would act on null until builder() runs again.
                StaffStatusDialog.this.dialog = null;
            }
        });
        return this;
    }

    /**
     * Hides the no label and its divider, leaving a single yes button.
     */
    public StaffStatusDialog cancelNO(){
        v_view.setVisibility(View.GONE);
        tv_no.setVisibility(View.GONE);
        return this;
    }

    public StaffStatusDialog setText(String status) {
        tv_text.setText(status);
        return this;
    }

    public StaffStatusDialog setNoText(String target) {
        tv_no.setText(target);
        return this;
    }

    public StaffStatusDialog setYesText(String status) {
        tv_yes.setText(status);
        return this;
    }

    /**
     * The given listener replaces any earlier one and does not close the dialog, so it has to call
     * dismiss itself.
     */
    public StaffStatusDialog setYesButton(View.OnClickListener onClickListener) {
        tv_yes.setOnClickListener(onClickListener);
        return this;
    }

    public StaffStatusDialog setNoButton(View.OnClickListener onClickListener) {
        tv_no.setOnClickListener(onClickListener);
        return this;
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public void show() {
        dialog.show();
    }

    public void setCanceledOnTouchOutside(boolean cancel) {
        dialog.setCanceledOnTouchOutside(cancel);
    }

    /**
     * A which of 0 hides the no label and 1 hides the yes label. Any other value, such as 2, hides
     * neither label but still hides the divider.
     */
    public StaffStatusDialog setHideBt(int which){
        if(which==0){
            tv_no.setVisibility(View.GONE);
        }else if(which==1){
            tv_yes.setVisibility(View.GONE);
        }
        v_view.setVisibility(View.GONE);
        return this;
    }
}
