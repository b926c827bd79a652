/*
 * Changes the login password of the current user. checkUserInput validates the old password, the
 * new one and its confirmation. The account (the user's stored mobile from UserDataUtils), the old
 * hash and the new hash are then posted to /shop/change/password. A 200 reply caches the new hash
 * and returns RESULT_CODE, while 400, 300 and 301 each show a message and leave the screen open.
 * toLogOut separately sends the user to MainActivity with a login request.
 */
package cn.oblevio.shop.activity.others;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import cn.oblevio.component.util.EncryptUtils;
import cn.oblevio.shop.R;
import cn.oblevio.shop.activity.base.BaseActivity;
import cn.oblevio.shop.constant.ConstUrl;
import cn.oblevio.shop.network.callback.NetCallBack;
import cn.oblevio.shop.utils.UserDataUtils;

import net.duohuo.dhroid.ioc.annotation.InjectView;
import net.duohuo.dhroid.net.DhNet;
import net.duohuo.dhroid.net.Response;

public class UsrEditPasswd extends BaseActivity{
    /**
     * Set only when the server accepts the change; cancelling finishes without setResult, so the
     * caller gets the default RESULT_CANCELED.
     */
    public static final int RESULT_CODE = 0X04;
    @InjectView(id=R.id.edit_old_passwd)EditText editOldPasswd;
    @InjectView(id=R.id.edit_new_passwd_1)EditText editNewPasswd1;
    @InjectView(id=R.id.edit_new_passwd_2)EditText editNewPasswd2;
    @InjectView(id=R.id.ly_cancel,click="onClick")View lyCancel;
    @InjectView(id=R.id.ly_ok,click="onClick")View lyOk;
    public static void startActivityForResult(Activity activity,int requestCode){
        Intent intent = new Intent(activity, UsrEditPasswd.class);
        activity.startActivityForResult(intent,requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.usr_edit_passwd);
        this.setTitle("修改密码");
    }
    public void onClick(View view){
        switch (view.getId()){
            case R.id.ly_cancel:
                finish();
                break;
            case R.id.ly_ok:
                doEditPasswd();
                break;
        }
    }

    private void doEditPasswd(){
        if (checkUserInput()){
            String url = ConstUrl.get("/shop/change/password",3);
            DhNet dhNet = getDhNet();
            dhNet.setUrl(url);
            // The account is not a typed field: it is the mobile held by UserDataUtils, read
            // through getInstanceForcusRefresh rather than getInstance.
            dhNet.addParam("oblevio_account", UserDataUtils.getInstanceForcusRefresh().getUser_mobile());
            // Both passwords go out as hashes from getMD5Code, so the server receives the same
            // form that was cached when the password was last set.
            dhNet.addParam("old_password",getMD5Code(editOldPasswd.getText().toString()));
            dhNet.addParam("new_password",getMD5Code(editNewPasswd1.getText().toString()));

            dhNet.doPostInDialog(new NetCallBack(getActivity()) {
                @Override
                public void doInUI(Response response, Integer Tag) {
                    // code=200操作成功 code=400请求异常 code=300用户不存在 code=301原密码错误
                    super.doInUI(response, Tag);
                    if(response.code== 200){
                        Toast.makeText(getActivity(), "更新成功", Toast.LENGTH_SHORT).show();
                        // The cached password hash is updated to the new value before finishing,
                        // so it matches what the server now holds.
                        UserDataUtils.getInstance().setUser_pass_word(getMD5Code(editNewPasswd1.getText().toString()));
                        setResult(RESULT_CODE);
                        finish();

                    }else if(response.code==400){
                        Toast.makeText(getActivity(), "请求异常", Toast.LENGTH_SHORT).show();

                    }else if(response.code==300){
                        Toast.makeText(getActivity(), "用户不存在", Toast.LENGTH_SHORT).show();

                    }else if(response.code==301){
                        Toast.makeText(getActivity(),"旧密码错误",Toast.LENGTH_SHORT).show();
                    }


                }
            });
        }
    }
    /**
     * Returns true only after every check passes, stopping at the first failure: old password
     * non-empty, new password non-empty, confirmation equal to it, old length at least 6,
     * confirmation length at least 6. For example, old "abc12" fails on length, and a new "12345"
     * typed twice fails on the last check.
     */
    private boolean checkUserInput(){
        boolean result = false;
        String oldPasswd = editOldPasswd.getText().toString();
        // This reads the confirmation field. Its length check runs only after it is known to equal
        // the first new-password field, so checking it covers the new password too.
        String newPasswd = editNewPasswd2.getText().toString(); // 新密码
        if(oldPasswd==null||oldPasswd.length()==0){
            editOldPasswd.requestFocus();
            // The error text is built with Html.fromHtml so it shows in red.
            editOldPasswd.setError(Html.fromHtml("<font color='red'>请输入现登录密码</font>"));
        }else{
            String passwd1 = editNewPasswd1.getText().toString(); //新密码
            if (passwd1==null||passwd1.length()==0){
                editNewPasswd1.requestFocus();
                editNewPasswd1.setError(Html.fromHtml("<font color='red'>请输入新密码</font>"));
            }else{
                String passwd2 = editNewPasswd2.getText().toString(); //再次新密码
                if (!passwd1.equals(passwd2)){
                    editNewPasswd2.requestFocus();
                    editNewPasswd2.setError(Html.fromHtml("<font color='red'>两次密码输入不一致</font>"));
                }
                else if(oldPasswd!=null&&oldPasswd.length()<6){ //原密码至少6位
                    editOldPasswd.requestFocus();
                    editOldPasswd.setError(Html.fromHtml("<font color='red'>请输入6-20位字母或者数字</font>"));
                }
                else if(newPasswd!=null&&newPasswd.length()<6){ //新密码至少6位
                    editNewPasswd2.requestFocus();
                    editNewPasswd2.setError(Html.fromHtml("<font color='red'>请输入6-20位字母或者数字</font>"));
                }
                else {
                    result = true;
                }
            }
        }
        return result;
    }

    /**
     * Clears the activities above MainActivity with FLAG_ACTIVITY_CLEAR_TOP and passes
     * IS_TO_LOGIN=true, then finishes this screen.
     */
    public void toLogOut(){
        Intent intent = new Intent(this, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("IS_TO_LOGIN",true);
        startActivity(intent);
        finish();
    }
    /**
     * 获取密码的MD5加密
     */
    private String getMD5Code(String str){
        // Null passes through as null; any other string is hashed with EncryptUtils.toMD5.
        if(str==null){
            return null;
        }else{ //不为空
            return EncryptUtils.toMD5(str);
        }
    }
}
