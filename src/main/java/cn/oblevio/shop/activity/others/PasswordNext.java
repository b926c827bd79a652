/*
 * Drives the second step of password recovery: it shows the phone number passed in by the previous
 * screen, starts a two-minute resend countdown on a background thread, and checks the entered SMS
 * code with the server. The countdown thread and the UI thread share count and flag, and onDestroy
 * clears flag so the loop stops with the screen. When the countdown ends, the resend label gets
 * onClickListener back, and its handler restarts the countdown and asks for a new code. A
 * successful code check opens PasswordFinish with the same phone number and closes this screen.
 */
package cn.oblevio.shop.activity.others;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import cn.oblevio.shop.App;
import cn.oblevio.shop.R;
import cn.oblevio.shop.activity.base.BaseActivity;
import cn.oblevio.shop.constant.ConstUrl;
import cn.oblevio.shop.network.callback.NetCallBack;
import cn.oblevio.shop.utils.DialogUtils;
import cn.oblevio.shop.utils.UserDataUtils;
import cn.oblevio.shop.utils.Utils;
import cn.oblevio.shop.view.dialog.SmsAlertDialog;

import java.util.Map;

import net.duohuo.dhroid.net.DhNet;
import net.duohuo.dhroid.net.Response;

public class PasswordNext extends BaseActivity {

    /**
     * Shared with the countdown so that, once the timer reaches zero, a tap on the resend label
     * asks for a new SMS code.
     */
    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            onRegetSmsNext(v);
        }
    };
    private DialogUtils dialogUitls;
    private Dialog dialog;
    /**
     * 界面组件
     */
    View btn_next;
    TextView edit_seal, text_tag;
    /**
     * 传递过来 本界面的信息
     */
    public static final String PHONE = "PHONE";
    /**
     * Read from the PHONE extra in onCreate and sent as the mobile parameter of both requests.
     */
    private String phone;
    int count;
    /**
     * Countdown length in minutes; onTaskSms turns it into seconds, so 2 gives 120.
     */
    int minute = 2;
    boolean outFlag = false;
    /**
     * Loop guard of the countdown thread; volatile so the worker sees the write that onDestroy
     * makes on the UI thread and leaves its loop within about one second.
     */
    volatile boolean flag = true;

    @Override
    protected void beforeOnCreate(Bundle savedInstanceState) {
        super.beforeOnCreate(savedInstanceState);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.password_next);
        btn_next = findViewById(R.id.btn_next);
        btn_next.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                btn_nextClick(v);
            }
        });

        edit_seal = (TextView) findViewById(R.id.edit_seal);
        text_tag = (TextView) findViewById(R.id.text_tag);

        setTitle("找回密码");
        // 获取传递过来的参数
        Intent intent = getIntent();
        phone = intent.getStringExtra(PHONE);
        text_tag.setText("已向你的手机号" + phone + "发送验证码");
        dialogUitls = new DialogUtils(this);
        dialog = dialogUitls.getLoad();
        // The countdown starts as soon as the screen opens, so the label cannot be tapped for the
        // first two minutes.
        onTaskSms((TextView) findViewById(R.id.get_pic), onClickListener);
    }

    @Override
    protected void onDestroy() {
        flag = false;
        super.onDestroy();
    }

    // 数据校验
    private boolean check() {
        // This local shadows the field of the same name and has nothing to do with the countdown.
        boolean flag = true;
        if (("" + edit_seal.getText()).trim().equals("")) {
            edit_seal.setFocusable(true);
            edit_seal.requestFocus();
            edit_seal.setError(Utils.redText("校验码不能为空"));
            Toast.makeText(getBaseContext(), "校验码不能为空", Toast.LENGTH_SHORT)
                    .show();
        } else {
            edit_seal.setError(null);
            if (!(("" + edit_seal.getText()).trim().length() < 3 || ("" + edit_seal
                    .getText()).trim().length() > 10)) {
                edit_seal.setError(null);
                flag = false;
            } else {
                edit_seal.setFocusable(true);
                edit_seal.requestFocus();
                edit_seal.setError(Utils.redText("请输入6个字符"));
                Toast.makeText(getBaseContext(), "请输入6个字符", Toast.LENGTH_SHORT)
                        .show();
            }
        }
        return flag;
    }

    /**
     * Reached through the resend label, whose listener is attached only once a countdown has
     * ended, so a new countdown thread starts after the old one has exited.
     */
    public void onRegetSmsNext(View v) {
        {
            dialog.show();
            // 开启线程
            onTaskSms((TextView) findViewById(R.id.get_pic), onClickListener);
            Map<String, Object> par = UserDataUtils.getPar();
            par.put("mobile", ("" + phone).trim());
            par.put("flag", 2);
            SmsAlertDialog.userGetSms(getBaseActivity(),
                    par).doPostInDialog(new NetCallBack(getBaseActivity()) {

                @Override
                public void doInUI(Response response, Integer transfer) {
                    super.doInUI(response, transfer);
                    if (response.isSuccess()) {
                        BaseActivity.toast("请求成功");
                    } else {
                        if (ConstUrl.LOG_ENABLE) {
                            App.toast(response.msg);
                        }
                    }
                    // The loading dialog shown at the start is hidden after either outcome, so a
                    // failed request does not leave it on screen.
                    dialogUitls.hideLoad();
                }
            });
        }
    }

    // 线程
    private void onTaskSms(final TextView get_sms,
                           final View.OnClickListener onClickListener) {
        new Thread(new Runnable() {

            @Override
            public void run() {
                outFlag = true;
                // Resets the shared counter; with minute at 2 it starts at 120.
                count = minute * 60;
                while (flag) {
                    if (count >= 0) {
                        // Copied into a final local because count keeps changing on this thread
                        // before the posted runnable runs.
                        final int current = count;
                        get_sms.post(new Runnable() {

                            @Override
                            public void run() {
                                get_sms.setText(current + "秒后重试");
                                // Removing the listener on every tick keeps the label from
                                // starting a second request while the countdown runs.
                                get_sms.setOnClickListener(null);
                            }
                        });
                        // Counts from 120 down through 0, so the label shows 121 values over about
                        // two minutes before the else branch runs.
                        count--;
                        try {
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    } else {
                        get_sms.post(new Runnable() {

                            @Override
                            public void run() {
                                get_sms.setText("点击重新获取");
                                // Gives back the resend handler; the break that follows ends the
                                // thread.
                                get_sms.setOnClickListener(onClickListener);
                            }
                        });
                        break;
                    }
                }
            }
        }).start();
    }

    public void btn_nextClick(View v) {
        // check() returns false for an acceptable code, so the request is sent only then.
        if (!check()) {
            Map<String, Object> par = UserDataUtils.getPar();
            par.put("mobile", phone);
            par.put("mobile_code", "" + edit_seal.getText());
            DhNet dhNet = getDhNet(ConstUrl.get("/user/check/code", 3), par);
            dhNet.doPostInDialog(new NetCallBack(this, false) {
                @Override
                public void doInUI(Response response, Integer transfer) {
                    super.doInUI(response, transfer);
                    if (response.isSuccess()) {
                        BaseActivity.toast("验证成功");
                        Intent intent = new Intent(PasswordNext.this,
                                PasswordFinish.class);
                        intent.putExtra(PHONE, phone);
                        PasswordNext.this.startActivity(intent);
                        // Finishing removes this screen from the back stack, so Back from
                        // PasswordFinish does not return here.
                        PasswordNext.this.finish();
                    } else {
                        // A server failure shows its message only when logging is enabled;
                        // otherwise this branch shows nothing.
                        if (ConstUrl.LOG_ENABLE) {
                            App.toast(response.msg);
                        }
                    }
                }
            });
        }
    }
}
