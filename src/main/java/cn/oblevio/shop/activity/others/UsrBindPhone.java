/*
 * Lets a logged-in user attach a phone number to the account and set a login password for it.
 * Requesting a code runs a chain of calls: the number's format is checked, /shop/check/account
 * must answer 200, the SMS request goes out through SmsAlertDialog, and a success starts a
 * 120-second countdown on the code button. Confirming runs a second chain: local validation, then
 * /user/check/code verifies the code with flag 4, and only its 200 reply triggers the
 * /user/bind/mobile post. A successful bind updates the cached user in UserDataUtils and the
 * "user_mobile" preference, then returns RESULT_CODE to the caller and closes.
 */
package cn.oblevio.shop.activity.others;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import cn.oblevio.component.util.EncryptUtils;
import cn.oblevio.shop.R;
import cn.oblevio.shop.activity.base.BaseActivity;
import cn.oblevio.shop.constant.ConstUrl;
import cn.oblevio.shop.network.callback.NetCallBack;
import cn.oblevio.shop.utils.ThreadUtils;
import cn.oblevio.shop.utils.UserDataUtils;
import cn.oblevio.shop.utils.Utils;
import cn.oblevio.shop.view.CheckEdit;
import cn.oblevio.shop.view.dialog.SmsAlertDialog;

import java.util.Map;

import net.duohuo.dhroid.ioc.annotation.InjectView;
import net.duohuo.dhroid.net.DhNet;
import net.duohuo.dhroid.net.Response;

public class UsrBindPhone extends BaseActivity {
    /**
     * Set through setResult only after the bind request succeeds, so a caller that started this
     * screen for a result can tell a finished binding from a plain back press.
     */
    public static final int RESULT_CODE = 0X01;
    @InjectView(id=R.id.edit_phone)CheckEdit editPhone;
    @InjectView(id=R.id.edit_code)EditText editCode;
    @InjectView(id=R.id.edit_new_passwd_1)EditText editPasswd1;
    @InjectView(id=R.id.edit_new_passwd_2)EditText editPasswd2;
    /**
     * click="onClick" routes taps on this button, and on the OK view below, to the public
     * onClick(View) method, which branches on the view id.
     */
    @InjectView(id=R.id.btn_getcode,click="onClick")Button btnGetCode;
    @InjectView(id=R.id.ly_ok,click="onClick")View lyOk;

    /**
     * A plain launch gives the caller no result; use startActivityForResult when the caller needs
     * to see RESULT_CODE.
     */
    public static void startActivity(Context context){
        Intent intent = new Intent(context, UsrBindPhone.class);
        context.startActivity(intent);
    }
    public static void startActivityForResult(Activity activity,int requestCode){
        Intent intent = new Intent(activity, UsrBindPhone.class);
        activity.startActivityForResult(intent, requestCode);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The flag is set before super.onCreate, so it is already in place while BaseActivity's
        // own onCreate runs.
        this.setScrollVEnable(true);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.usr_bind_phone);
        this.setTitle("绑定手机");
    }
    public void onClick(View view){
        switch (view.getId()){
            case R.id.ly_ok:
                bindPhone();
                break;

            case R.id.btn_getcode:
                getCode();
                // Focus moves to the code field at once, even when the phone check fails or the
                // requests are still pending.
                editCode.requestFocus();
                break;
        }
    }
    /**
     * Step one of binding: input is validated locally and the typed code is checked on the server;
     * doBindPhone is called only when that check returns 200.
     */
    private void bindPhone(){
        if (checkUserInput()){
            String url = ConstUrl.get("/user/check/code", 3);
            DhNet dhNet = getDhNet();
            dhNet.setUrl(url);
            dhNet.addParam("mobile", editPhone.getText().toString());
            dhNet.addParam("mobile_code", editCode.getText().toString());
            // Flag 4 is the same value doGetCode sends with the SMS request.
            dhNet.addParam("flag",4);
            dhNet.doPostInDialog(new NetCallBack(getActivity()) {
                @Override
                public void doInUI(Response response, Integer Tag) {
                    if(response.getCode()==200){
                        doBindPhone();
                    }else if(response.getCode()==303){
                        // A 303 reply shows the expired-or-wrong-code error on the code field. Any
                        // code other than 200, 303 or 400 falls through with no message.
                        editCode.setError("验证码错误或已过期");
                    }else if(response.getCode()==400){
                        Toast.makeText(getActivity(),"请求异常",Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
    }
    /**
     * Only reached from bindPhone's callback after the code was verified. The user id comes from
     * the cached user in UserDataUtils.
     */
    private void doBindPhone(){
        String url = ConstUrl.get("/user/bind/mobile",3);
        DhNet dhNet = getDhNet();
        dhNet.setUrl(url);
        String userId = UserDataUtils.getInstance().getUser_id();
        dhNet.addParam("user_id",userId);
        dhNet.addParam("phone_number",editPhone.getText().toString());
        // The password is sent as an MD5 hash of the first field; checkUserInput has already made
        // sure the second field matches it.
        dhNet.addParam("password",getMD5Code(editPasswd1.getText().toString()));
        dhNet.doPostInDialog(new NetCallBack(getActivity()) {
            @Override
            public void doInUI(Response response, Integer Tag) {
                super.doInUI(response, Tag);
                if(response.code==200){
                    Toast.makeText(getActivity(),"绑定成功",Toast.LENGTH_SHORT).show();
                    // On success the cached user is updated to match the server: bind flag 1, the
                    // same password hash that was sent, and the new mobile.
                    UserDataUtils.getInstance().setBind_flag(1);
                    UserDataUtils.getInstance().setUser_pass_word(getMD5Code(editPasswd1.getText().toString()));
                    UserDataUtils.getInstance().setUser_mobile(editPhone.getText().toString());
                    // The number is also written to SharedPreferences under "user_mobile";
                    // commit() writes synchronously, so the value is stored before the screen
                    // finishes.
                    SharedPreferences pro = Utils.getPropertyInstance();
                    SharedPreferences.Editor edit = pro.edit();
                    edit.putString("user_mobile", editPhone.getText().toString());
                    edit.commit();//提交数据
                    // setResult must run before finish() for the caller to receive RESULT_CODE.
                    setResult(RESULT_CODE);
                    finish();
                }else if(response.code==400){
                    Toast.makeText(getActivity(),"绑定失败",Toast.LENGTH_SHORT).show();
                }else if(response.code==401){
                    Toast.makeText(getActivity(),"该手机号已被绑定",Toast.LENGTH_SHORT).show();
                }else if(response.code==403){
                    Toast.makeText(getActivity(),"手机号码格式不正确",Toast.LENGTH_SHORT).show();
                }else if(response.code==405){
                    Toast.makeText(getActivity(),"该用户不存在",Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
    /**
     * The checks are nested, so they stop at the first failure and only that field gets focus and
     * an error: phone format, then a code of exactly 6 characters, then a non-empty password, then
     * a matching confirmation. No minimum password length is checked here.
     */
    private boolean checkUserInput(){
        boolean isRight = true;
        editPhone.setEditType(CheckEdit.EditType.Phone);
        if (!editPhone.check()){
            isRight = false;
        }else{
            String code = editCode.getText().toString();
            // The length must be exactly 6: "12345" and "1234567" both fail.
            if (code==null||code.length()!=6){
                editCode.requestFocus();
                editCode.setError("验证码必须是6位");
                isRight = false;
            }else{
                String passwd1 = editPasswd1.getText().toString();
                if (passwd1==null||passwd1.length()==0){
                    editPasswd1.requestFocus();
                    editPasswd1.setError("登录密码不能为空");
                    isRight = false;
                }else{
                    String passwd2 = editPasswd2.getText().toString();
                    // The first password is known to be non-empty here; "abc123" against "abc124"
                    // fails and puts the error on the confirmation field.
                    if (!passwd1.equals(passwd2)){
                        editPasswd2.requestFocus();
                        editPasswd2.setError("两次输入密码不一致");
                        isRight = false;
                    }
                }
            }
        }
        return isRight;
    }
    /**
     * Nothing is sent unless the number passes the phone check; the SMS itself is only requested
     * after the account check in isUserPhoneBind.
     */
    public void getCode(){
        editPhone.setEditType(CheckEdit.EditType.Phone);
        if (editPhone.check()){
            isUserPhoneBind();
        }
    }
    /**
     * Posts the typed number as oblevio_account. A 200 reply goes on to request the SMS, a 300
     * reply shows that the account is already registered, and any other reply does nothing.
     */
    private void isUserPhoneBind(){
        String url = ConstUrl.get("/shop/check/account", 3);
        DhNet dhNet = getDhNet();
        dhNet.setUrl(url);
        UserDataUtils.getInstance().getUser_id();
        dhNet.addParam("oblevio_account", editPhone.getText().toString());
        dhNet.doPostInDialog(new NetCallBack(getActivity()) {
            @Override
            public void doInUI(Response response, Integer Tag) {
                super.doInUI(response, Tag);
                if (response.code == 200) {
                    doGetCode();
                } else if (response.code == 300) {
                    Toast.makeText(getActivity(), "该账号已被注册", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
    /**
     * Builds on the map from getPar(), adds the number and flag 4, and sends it through
     * SmsAlertDialog.userGetSms. The countdown starts only when the response reports success.
     */
    private void doGetCode(){
        Map<String, Object> par = getPar();
        par.put("mobile",editPhone.getText().toString());
        par.put("flag",4);
        SmsAlertDialog.userGetSms(getBaseActivity(),par).doPostInDialog(new NetCallBack(getActivity()) {
            @Override
            public void doInUI(Response response, Integer Tag) {
                super.doInUI(response, Tag);
                if(response.isSuccess()){
                    GetCodeTask getCodeTask = new GetCodeTask(btnGetCode);
                    // executeOnExecutor with a cached pool keeps the countdown from waiting behind
                    // other AsyncTasks on the default serial executor.
                    getCodeTask.executeOnExecutor(ThreadUtils.getCachedThreadPool());
                }
            }
        });
    }
    /**
     * Disables the given button, relabels it once a second with the seconds left, and re-enables
     * it when the loop ends. The button is touched only in the UI-thread callbacks.
     */
    public class GetCodeTask extends AsyncTask<Void,Integer,Integer>{
        public final int LIMIT_TIME =120;
        Button btn;
        public GetCodeTask(Button btn){
            this.btn=btn;
        }
        @Override
        protected void onPreExecute() {
            btn.setEnabled(false);
        }
        @Override
        protected Integer doInBackground(Void... params) {
            // Trace: time goes 120→119 and publishes 119 before the first sleep, and the last pass
            // publishes 0 and then sleeps. The label therefore runs from 119s to 0s over about 120
            // seconds.
            int time = 120;
            while (time>0){
                time--;
                publishProgress(time);
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            return null;
        }
        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            btn.setText("剩余时间"+values[0]+"s");
        }
        @Override
        protected void onPostExecute(Integer integer) {
            // Runs on the UI thread after the loop ends, restoring the original label and making
            // the button usable again.
            btn.setText("获取验证码");
            btn.setEnabled(true);
        }
    }
    /**
     * Null passes through as null; any other string is hashed with EncryptUtils.toMD5. The same
     * helper produces both the hash that is sent and the one that is cached.
     */
    private String getMD5Code(String str){
        if(str==null){
            return null;
        }else{ //不为空
            return EncryptUtils.toMD5(str);
        }
    }
}
