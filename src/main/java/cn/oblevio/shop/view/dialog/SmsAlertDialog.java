/*
 * Shows a dialog that fetches a verification code for a customer's phone from the server, displays
 * it, and asks the user to type it back. onCreate posts the code request, and only when it
 * succeeds does it set the layout and wire the views, so every view field stays null until then.
 * The refresh labels repeat the same request and replace only the shown code. MyDhNet puts this
 * dialog in front of a request: OK runs isSmsCheck, and on a match it adds the typed code as
 * "code" and then sends the original task. userGetSms builds such a MyDhNet for the SMS path.
 */
package cn.oblevio.shop.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import cn.oblevio.shop.App;
import cn.oblevio.shop.R;
import cn.oblevio.shop.activity.base.BaseActivity;
import cn.oblevio.shop.constant.ConstUrl;
import cn.oblevio.shop.network.callback.NetCallBack;
import cn.oblevio.shop.utils.UserDataUtils;

import java.util.Map;

import net.duohuo.dhroid.net.DhNet;
import net.duohuo.dhroid.net.JSONUtil;
import net.duohuo.dhroid.net.NetTask;
import net.duohuo.dhroid.net.Response;

import org.json.JSONArray;

public class SmsAlertDialog extends Dialog implements View.OnClickListener {

    private View lyCancel, lyOk;


    private View.OnClickListener positiveListener, negativeListener;
    private Context context;
    /**
     * Held as Object and sent as the "mobile_phone" parameter by both the initial request and
     * every refresh.
     */
    private Object mobile_phone;//客户手机号


    public SmsAlertDialog(Context context, Object mobile_phone) {
        super(context);
        this.context = context;
        this.mobile_phone = mobile_phone;
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Makes the window background transparent so only the inflated layout's own drawing is
        // visible.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        Map<String, Object> par = UserDataUtils.getPar();
        par.put("mobile_phone", mobile_phone);
        DhNet dhNet = BaseActivity.getDhNet(getContext(), ConstUrl.get("/user/verification/code/info", 3), par);
        dhNet.doPostInDialog(new NetCallBack(getContext()) {

            @Override
            public void doInUI(Response response, Integer transfer) {
                super.doInUI(response, transfer);
                // The layout is set only on success, so after a failed request the dialog stays
                // empty and isSmsCheck or getCode would hit null views.
                if (response.isSuccess()) {

                    // The "code" value from the response JSON is what the user must type back
                    // exactly, and it is shown in tv_serial.
                    String code = JSONUtil.getString(response.jSONObj(), "code");
                    setContentView(R.layout.sms_alert_dialog);
                    tv_tip = (TextView) findViewById(R.id.tv_tip);
                    tv_serial = (TextView) findViewById(R.id.tv_serial);
                    tv_serial_flesh = (TextView) findViewById(R.id.tv_serial_flesh);
                    ed_input = (TextView) findViewById(R.id.ed_input);
                    tv_serial.setText(code);
                    ed_input.requestFocus();
                    // Tapping either the code itself or its refresh label fetches a new code.
                    tv_serial.setOnClickListener(RefleshClick);
                    tv_serial_flesh.setOnClickListener(RefleshClick);

                    ed_input.addTextChangedListener(new TextWatcher() {

                        @Override
                        public void onTextChanged(CharSequence s, int start,
                                                  int before, int count) {
                            // Clears a stale mismatch message as soon as the user edits, skipping
                            // setText when the tip is already empty.
                            if (!tv_tip.getText().toString().equals("")) {
                                tv_tip.setText("");
                            }
                        }

                        @Override
                        public void beforeTextChanged(CharSequence s,
                                                      int start, int count, int after) {

                        }

                        @Override
                        public void afterTextChanged(Editable s) {

                        }
                    });

                    lyCancel = findViewById(R.id.btn_cancle);
                    lyOk = findViewById(R.id.btn_ok);
                    // Both buttons are routed to this dialog's onClick, which forwards them to the
                    // listeners set from outside.
                    lyOk.setOnClickListener(SmsAlertDialog.this);
                    lyCancel.setOnClickListener(SmsAlertDialog.this);
                } else {
                    App.toast("获取校验码失败");
                    App.toastDebug(response.msg);
                }
            }
        });
    }

    public void show() {
        super.show();

    }


    /**
     * Exact, case-sensitive comparison of the displayed code with the typed text: shown "4821" and
     * typed "4821 " fail. A mismatch sets the error tip and refocuses the input, a match clears
     * the tip, and neither case dismisses the dialog.
     */
    public boolean isSmsCheck() {

        String tv_serial_str = tv_serial.getText().toString();
        String ed_input_str = ed_input.getText().toString();


        boolean flatg = tv_serial_str.equals(ed_input_str);
        if (!flatg) {
            tv_tip.setText("校验码输入错误，请重新输入");
            ed_input.requestFocus();
            return false;

        } else {
            tv_tip.setText("");
            return true;
        }

    }


    /**
     * Never dismisses by itself, so closing the dialog is left to the registered listeners; an
     * unset listener makes that button do nothing.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_cancle:
                if (negativeListener != null) {
                    negativeListener.onClick(v);
                }
                break;
            case R.id.btn_ok:
                if (positiveListener != null) {
                    positiveListener.onClick(v);
                }
                break;
        }
    }

    /**
     * Repeats onCreate's request on the views that already exist; on success only the shown code
     * changes, while the typed text and tip stay as they were.
     */
    private View.OnClickListener RefleshClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            Map<String, Object> par = UserDataUtils.getPar();
            par.put("mobile_phone", mobile_phone);
            DhNet dhNet = BaseActivity.getDhNet(getContext(), ConstUrl.get("/user/verification/code/info", 3), par);
            dhNet.doPostInDialog(new NetCallBack(getContext()) {

                @Override
                public void doInUI(Response response, Integer transfer) {
                    super.doInUI(response, transfer);
                    if (response.isSuccess()) {
                        String code = JSONUtil.getString(response.jSONObj(), "code");
                        ed_input = (TextView) findViewById(R.id.ed_input);
                        tv_serial.setText(code);
                        ed_input.requestFocus();
                    }else {
                        App.toast("获取校验码失败");
                        App.toastDebug(response.msg);
                    }
                }
            });
        }

    };

    public void setPositiveListener(View.OnClickListener positiveListener) {
        this.positiveListener = positiveListener;
    }

    public void setNegativeListener(View.OnClickListener negativeListener) {
        this.negativeListener = negativeListener;
    }

    /**
     * A DhNet whose doPostInDialog asks for the verification code first and sends the real request
     * only after a correct entry. setContext must be called before doPostInDialog, because the
     * dialog is built with this context.
     */
    public static class MyDhNet extends DhNet {
        private Context context;

        public MyDhNet() {
            super();
        }

        public MyDhNet(String path) {
            super(path);
        }

        public MyDhNet(JSONArray path) {
            super(path);
        }

        public MyDhNet(String path, Map<String, Object> params) {
            super(path, params);
        }

        public DhNet doPostInDialog(final NetTask task) {
            // The phone is read from this request's "mobile" parameter and then passed to the
            // dialog, which sends it as "mobile_phone".
            Object mobile_phone = this.getParams().get("mobile");
            final SmsAlertDialog dialog = new SmsAlertDialog(context, mobile_phone);
            dialog.setPositiveListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    boolean smscheck = dialog.isSmsCheck();
                    if (smscheck) {
                        dialog.dismiss();
                        // The typed code is added to this request's parameters before the
                        // superclass post runs, so the server receives it together with the
                        // original fields.
                        MyDhNet.this.getParams().put("code", dialog.getCode());
                        MyDhNet.super.doPostInDialog(task);
                    }

                }
            });
            dialog.setNegativeListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Cancelling only closes the dialog, so the wrapped request is never sent.
                    dialog.dismiss();

                }
            });
            dialog.show();
            // Returns null at once because the actual post happens later, from the OK listener, so
            // callers cannot chain on the result.
            return null;
        }

        public void setContext(Context context) {
            this.context = context;
        }
    }

    /**
     * Builds the SMS request as a MyDhNet with its context already set, so calling doPostInDialog
     * on the result shows the code check first.
     */
    public static DhNet userGetSms(Context context, Map<String, Object> par) {
        MyDhNet dhNet = BaseActivity.getMyDhNet(context, ConstUrl.get("/user/sendsms", 3), par);
        dhNet.setContext(context);
        return dhNet;
    }


    /**
     * Returns the typed text as a String, which is what doPostInDialog puts under "code".
     */
    public Object getCode() {
        return ed_input.getText().toString();
    }

    public TextView tv_serial_flesh;
    private TextView tv_serial;
    private TextView ed_input, tv_tip;

}
