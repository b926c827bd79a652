/*
 * Verifies by SMS code that the user owns the logged-in phone number before a payment password is
 * reset. Sending a code and moving on both first check that the typed number is a valid mobile
 * number equal to the logged-in user's number. exeSend starts the countdown and requests a code,
 * and only a successful reply attaches the watcher that controls the next button. exeNext submits
 * the number and the entered code, and on success opens SetPaymentPasswordActivity with
 * firstTimeSet true and closes this screen.
 */
package cn.oblevio.shop.activity.workbench.beautybell;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.oblevio.shop.R;
import cn.oblevio.shop.activity.base.BaseActivity;
import cn.oblevio.shop.adapter.card.FindPayPwdTelWatcher;
import cn.oblevio.shop.adapter.card.FindPayPwdVerifyCodeWatcher;
import cn.oblevio.shop.constant.ConstUrl;
import cn.oblevio.shop.network.base.BaseResponse;
import cn.oblevio.shop.network.base.NetRequest;
import cn.oblevio.shop.network.base.XNetCallback;
import cn.oblevio.shop.utils.JsonModelUtils;
import cn.oblevio.shop.utils.LogUtils;
import cn.oblevio.shop.utils.UserDataUtils;
import cn.oblevio.shop.utils.Utils;
import cn.oblevio.shop.view.common.CodeCountDownTimer;

import java.util.Map;

/**
 * Description     找回支付密码修改验证
 */
public class FindPayPwdActivity extends BaseActivity implements View.OnClickListener{
    private TextView act_tv_title;
    private EditText editTel;
    private EditText editVerifyCode;
    private TextView tvSendVerifyCode;
    private Button btnNext;
    private CodeCountDownTimer mTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setActionBarView(R.layout.usr_staff_waitpay_alipay_actionbar);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_meilibao_find_pay_pwd);
        initView();
    }

    @Override
    protected void onDestroy() {
        if (mTimer != null) {
            mTimer.cancel();
        }
        super.onDestroy();
    }

    private void initView(){
        findViewById(R.id.tv_cancel).setOnClickListener(this);
        act_tv_title = (TextView)findViewById(R.id.act_tv_title);
        act_tv_title.setText("找回支付密码");
        btnNext = (Button) findViewById(R.id.btn_find_pay_pwd_next);
        btnNext.setOnClickListener(this);
        editTel = (EditText) findViewById(R.id.et_find_pay_pwd_tel);
        editVerifyCode = (EditText) findViewById(R.id.et_find_pay_pwd_verify_code);
        tvSendVerifyCode = (TextView) findViewById(R.id.tv_find_pay_pwd_verify_code);
        tvSendVerifyCode.setOnClickListener(this);
        // The phone field's watcher is given the send-code view, so what is typed can affect that
        // view.
        editTel.addTextChangedListener(new FindPayPwdTelWatcher(this,tvSendVerifyCode));
        // Created once and reused on every send; onDestroy cancels it so it stops ticking after
        // the screen is gone.
        mTimer = new CodeCountDownTimer(this,tvSendVerifyCode,120000,990);
        editVerifyCode.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_cancel:
                finish();
                break;
            case R.id.tv_find_pay_pwd_verify_code:
                sendVerifyCode();
                break;
            case R.id.btn_find_pay_pwd_next:
                next();
                break;
        }
    }

    private void sendVerifyCode( ) {
        String tel = editTel.getText().toString().trim();
        String loginTel = UserDataUtils.getInstance().getUser_tel();
        // The format check comes first, so a malformed number gets the format message even if it
        // also differs from the login number.
        if (!Utils.isMobileNO(tel)){
            toast("手机号格式有误，请重输");
        }else if (!TextUtils.equals(loginTel,tel)){
            toast("请输入已登录账号的手机号码");
        }else {
            exeSend(tel);
        }
    }

    /**
     * Repeats the same two checks as sendVerifyCode, so a number changed after the code was sent
     * is caught before verification.
     */
    private void next() {
        String tel = editTel.getText().toString().trim();
        String loginTel = UserDataUtils.getInstance().getUser_tel();
        if (!Utils.isMobileNO(tel)){
            toast("手机号格式有误，请重输");
        }else if (!TextUtils.equals(loginTel,tel)){
            toast("请输入已登录账号的手机号码");
        }else {
            exeNext(tel);
        }
    }

    private void exeSend(String tel){
        // The countdown starts before the request is made, so it runs whether or not the code is
        // actually sent.
        mTimer.start();
        String url = "/app/sms/code";
        url = ConstUrl.get(url, 8);
        Map<String, Object> params = NetRequest.getCommonParams();
        params.put("phone_no",tel);
        params.put("user_id", UserDataUtils.getInstance().getUser_id());
        url = NetRequest.setGetUrl(url, params);
        NetRequest.request(FindPayPwdActivity.this, NetRequest.Method.GET, url, params, new XNetCallback() {
            @Override
            public void onInterSuccess(String response) {

                // Any status other than 200 is ignored without a message.
                BaseResponse bean = JsonModelUtils.getEntityFrom(response, BaseResponse.class);
                if(bean.getStatus() == 200) {
                    toast("验证码已发送");
                    // The code field gets its watcher only after a successful send, so the next
                    // button's state depends on a code having been requested; each further
                    // successful send adds one more watcher.
                    editVerifyCode.addTextChangedListener(new FindPayPwdVerifyCodeWatcher(FindPayPwdActivity.this,btnNext));
                }
            }

            @Override
            public void onFailure(String failMsg) {
                // Network failures are only logged, and the countdown already started keeps
                // running.
                LogUtils.e("DebugLog", "请求失败：" + failMsg);
            }
        });
    }

    private void exeNext(String tel){
        String url = "/app/sms/checkcode";
        url = ConstUrl.get(url, 8);
        Map<String, Object> params = NetRequest.getCommonParams();
        params.put("phone_no",tel);
        // The entered code is trimmed before sending, so surrounding spaces do not change what is
        // checked.
        params.put("code",editVerifyCode.getText().toString().trim());
        url = NetRequest.setGetUrl(url, params);
        NetRequest.request(this, NetRequest.Method.GET, url, params, new XNetCallback() {
            @Override
            public void onInterSuccess(String response) {

                BaseResponse bean = JsonModelUtils.getEntityFrom(response, BaseResponse.class);
                if (bean.getStatus() == 200){
                    Intent intent = new Intent(FindPayPwdActivity.this,SetPaymentPasswordActivity.class);
                    intent.putExtra("firstTimeSet",true);
                    startActivity(intent);
                    finish();
                }else {
                    // Every non-200 status is reported as a wrong code, whatever the server's
                    // actual reason.
                    toast("验证码输入错误");
                }
            }

            @Override
            public void onFailure(String failMsg) {
                LogUtils.e("DebugLog", "请求失败：" + failMsg);
            }
        });
    }
}
