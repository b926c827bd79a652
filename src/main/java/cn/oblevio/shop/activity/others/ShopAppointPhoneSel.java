/*
 * Collects a phone number, a name and an SMS code, and returns the phone and name to the caller
 * under PHONE and USRNAME with RESULT_CODE once the server accepts the code. The send-code button
 * posts the phone with flag 4 through SmsAlertDialog.userGetSms. On success, dealDeLay starts a
 * background countdown on that button, coordinated between the worker thread and UI posts through
 * the flag and tm fields. Submitting checks all three inputs, then posts the phone and code, also
 * with flag 4, to the check-code endpoint before finishing.
 */
package cn.oblevio.shop.activity.others;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.oblevio.shop.App;
import cn.oblevio.shop.R;
import cn.oblevio.shop.activity.base.BaseActivity;
import cn.oblevio.shop.constant.ConstUrl;
import cn.oblevio.shop.network.callback.NetCallBack;
import cn.oblevio.shop.utils.UserDataUtils;
import cn.oblevio.shop.utils.Utils;
import cn.oblevio.shop.view.CheckEdit;
import cn.oblevio.shop.view.dialog.SmsAlertDialog;

import java.util.Map;

import net.duohuo.dhroid.net.DhNet;
import net.duohuo.dhroid.net.Response;

public class ShopAppointPhoneSel extends BaseActivity {
    /**
     * Request code callers may use; RESULT_CODE is what a successful submit sets.
     */
    public  static final int REQUEST_CODE = 801;
    public  static final int RESULT_CODE = 805;
    public  static final String PHONE="PHONE";
    public  static final String USRNAME="USRNAME";
    private CheckEdit ed_phone;
    private CheckEdit ed_name;
    private CheckEdit ed_phone_checkcode;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shop_appoint_phone);
        setTitle("更换绑定");
        ed_phone = (CheckEdit) findViewById(R.id.ed_phone);
        ed_phone.setEditType(CheckEdit.EditType.Phone);
        ed_name = (CheckEdit) findViewById(R.id.ed_name);

        ed_phone_checkcode = (CheckEdit) findViewById(R.id.ed_phone_checkcode);
        getSer = (TextView) findViewById(R.id.getSer);

        // A send-code tap does nothing until the phone field passes its check.
        getSer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	  if ( ed_phone.check()) {
            		  getSer(v);
            	}
                
            }
        });
        findViewById(R.id.login_ok_layout).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The keyboard is hidden before validation and the network dialog.
                Utils.hideSystemKeyBoard(getBaseActivity());
                onSubmit();
            }
        });

    }

    protected void onSubmit() {
        // All three fields must pass check(); evaluation stops at the first failing one, so later
        // fields are not checked.
        if (ed_phone.check() && ed_name.check() && ed_phone_checkcode.check()) {
            // Base parameters come from UserDataUtils.getPar, and then the flag, mobile number and
            // code are added.
            Map<String, Object> par = UserDataUtils.getPar();
            par.put("flag", 4);
            par.put("mobile", ed_phone.getText());
            par.put("mobile_code", ed_phone_checkcode.getText());
            DhNet net = this.getDhNet(ConstUrl.get("/user/check/code", 3), par);
            net.doPostInDialog(new NetCallBack(this.getBaseActivity(), false) {

                @Override
                public void doInUI(Response response, Integer transfer) {
                    super.doInUI(response, transfer);
                    if (response.isSuccess()) {
                        Intent intent = new Intent();                 
                        intent.putExtra(PHONE, ed_phone.getText().toString());
                        intent.putExtra(USRNAME, ed_name.getText().toString());
                        setResult(RESULT_CODE, intent);
                        getBaseActivity().finish();
                    } else {
                        // Failure messages are shown only when ConstUrl.LOG_ENABLE is set;
                        // otherwise this method shows no toast for a rejected code.
                        if (ConstUrl.LOG_ENABLE) {
                            App.toast(response.msg);
                        }
                    }
                }
            });
        }
    }

    /**
     * True while a countdown thread runs; it stops dealDeLay from starting a second one, and
     * clearing it ends the loop.
     */
    private volatile boolean flag;
    private TextView getSer;
    public void getSer(View view) {
       
        Map<String, Object> par = UserDataUtils.getPar();
        par.put("flag", 4);
        par.put("mobile", ed_phone.getText().toString());
        // Known failure codes map to toasts, and any other code gets no message.
        SmsAlertDialog.userGetSms(getBaseActivity(), par).doPostInDialog(new NetCallBack(ShopAppointPhoneSel.this.getBaseActivity(), false) {
            
            @Override
            public void doInUI(Response response, Integer transfer) {
                if (response.isSuccess()) {
                    dealDeLay();
                } else {
                    if (response.code == -1) {
                    	ShopAppointPhoneSel.toast("参数错误");
                    } else if (response.code == 400) {
                    	ShopAppointPhoneSel.toast("请求异常");
                    } else if (response.code == 4030) {
                    	ShopAppointPhoneSel.toast("手机号码已被列入黑名单");
                    } else if (response.code == 4050) {
                    	ShopAppointPhoneSel.toast("账号被冻结");
                    } else if (response.code == 406) {
                    	ShopAppointPhoneSel.toast("手机格式不正确");
                    } else if (response.code == 408) {
                    	ShopAppointPhoneSel.toast("同一手机号码一分钟之内发送频率超过10条,系统将冻结你的帐号(验证码有效期为1分钟)");
                    }
                }
            }
        });
    }

    /**
     * Seconds left, decremented by the countdown thread and read by both it and the UI thread.
     */
    int tm = 60;
    // counts down the resend button once per second, then re-enables it
    protected void dealDeLay() {
        // The listener is removed first so the button cannot request another code while counting;
        // it is set again when the count reaches zero.
        getSer.setOnClickListener(null);
        if (!flag) {
            tm = 60;
            flag = true;
            // The first label already shows 59, and the thread then sleeps once per remaining
            // second: 59 sleeps take tm from 59 to 0.
            getSer.setText(--tm + "秒后重试");
            new Thread(new Runnable() {
                @Override
                public void run() {
                    while (flag) {
                        if (tm <= 0)
                            break;
                        try {
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        // t is a final copy, so the posted Runnable shows this tick's value even
                        // if tm changes before it runs.
                        final int t = --tm;
                        getSer.post(new Runnable() {
                            @Override
                            public void run() {
                                getSer.setText(t + "秒后重试");
                            }
                        });
                        // At zero the label is set to 0 and then, in post order, reset to the
                        // send-code text with the listener restored; clearing flag lets a later
                        // dealDeLay start again.
                        if (tm == 0) {
                            getSer.post(new Runnable() {
                                
                                @Override
                                public void run() {
                                    getSer.setText("获取验证码");
                                    getSer.setOnClickListener(new View.OnClickListener() {
                                        
                                        @Override
                                        public void onClick(View view) {
                                              getSer(view);
                                        }
                                    });
                                }
                            });
                            
                            flag = false;
                            break;
                        }
                    }

                }
            }).start();

        }
    }
}
