/*
 * Builds a modal dialog in which the user requests a phone verification code and then submits it.
 * Call builder() first, since it inflates the layout, finds the views, creates the Dialog and the
 * countdown timer; every setter and show() relies on those fields. The send view starts the timer
 * and then notifies the caller, and the submit view hands the trimmed code to the caller's
 * callback. A dismiss listener clears the dialog field, so after a dismissal builder() has to run
 * again before show() or dismiss().
 */
package cn.oblevio.shop.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import cn.oblevio.shop.R;
import cn.oblevio.shop.utils.ToastUtil;
import cn.oblevio.shop.view.common.CodeCountDownTimer;

/*
 *  手机验证码 对话框
 */
public class PhoneVerifyCodeDialog {
    private Context context;
    /**
     * Set to null by the dismiss listener installed in builder(); isShow() is the only method here
     * that checks for that state.
     */
    private Dialog dialog;
    private View view;
    private final WindowManager windowManager;
    private final Display display;
    private EditText etVerifyCode;
    private TextView tvGetVerifyCode;
    private TextView tvSubmit;
    private TextView tvCancel;
    private CodeCountDownTimer mTimer;

    public PhoneVerifyCodeDialog(Context context) {
        this.context = context;
        windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
    }

    /**
     * Each call inflates a fresh view tree and creates a new Dialog and timer, replacing whatever
     * an earlier call created.
     */
    public PhoneVerifyCodeDialog builder() {
        view = LayoutInflater.from(context).inflate(
                R.layout.dialog_phone_verfiy_code, null);

        etVerifyCode = (EditText) view.findViewById(R.id.et_phone_verify_code);
        tvGetVerifyCode = (TextView) view.findViewById(R.id.tv_get_phone_verify_code);
        tvSubmit = (TextView) view.findViewById(R.id.tv_phone_verify_code_submit);
        tvCancel = (TextView) view.findViewById(R.id.tv_phone_verify_code_cancel);
        tvCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Goes through dismiss(), so the dismiss listener also runs and clears the dialog
                // field.
                dismiss();
            }
        });

        dialog = new Dialog(context, R.style.AlertDialogStyle);
        dialog.setContentView(view);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            public void onDismiss(DialogInterface dialog2) {
                dialog = null;
            }
        });

        // The timer is bound to the send-code view with the values 60000 and 990; a new one is
        // made on every builder() call.
        mTimer = new CodeCountDownTimer(context, tvGetVerifyCode, 60000, 990);

        return this;
    }

    /**
     * The submit view keeps its label from the layout until this is called, and it does nothing
     * when tapped until a callback is set here.
     */
    public PhoneVerifyCodeDialog setPositiveButton(final String text, final ClickDialog clikDialog) {

        tvSubmit.setText(text);
        tvSubmit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                String verifyCode = etVerifyCode.getText().toString().trim();

                // The text is trimmed before the check, so input of only spaces is rejected
                // like an empty field. Otherwise the trimmed text is passed on.
                if (TextUtils.isEmpty(verifyCode)) {
                    ToastUtil.showToast(context, "请输入手机验证码");
                } else
                    clikDialog.onClickDialog(verifyCode);
            }
        });

        return this;
    }

    public PhoneVerifyCodeDialog setSendVerifyCodeButton(final SendVerifyCodeListener sendVerifyCodeListener) {
        tvGetVerifyCode.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The timer is started before the caller's send callback runs, and this happens on
                // every tap of the send view.
                mTimer.start();
                sendVerifyCodeListener.onSendVerifyCodeLisenter();
            }
        });

        return this;
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public void show() {
        dialog.show();
    }

    public PhoneVerifyCodeDialog setCanceledOnTouchOutside(boolean cancel) {
        dialog.setCanceledOnTouchOutside(cancel);
        return this;
    }

    public boolean isShow() {
        // The null check is needed because dismissing sets dialog to null; after a dismissal this
        // returns false.
        return dialog != null ? dialog.isShowing() : false;
    }

    public interface ClickDialog {
        void onClickDialog(String verifyCode);
    }

    public interface SendVerifyCodeListener {
        void onSendVerifyCodeLisenter();
    }
}
