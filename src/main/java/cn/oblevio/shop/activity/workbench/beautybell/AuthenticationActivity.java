/*
 * Asks the logged-in user to re-enter the login password before a payment password may be set. The
 * next button stays disabled until the CheckEdit field reports the entry as finished. On tap,
 * checkPassword hashes the typed text with EncryptUtils.toMD5 and compares it with the value
 * stored under "user_pass_word". A match opens SetPaymentPasswordActivity with firstTimeSet true
 * and closes this screen. A mismatch shows a dialog offering a retry or the forgot-password route
 * to the Password screen.
 */
package cn.oblevio.shop.activity.workbench.beautybell;

import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.oblevio.component.util.EncryptUtils;
import cn.oblevio.shop.R;
import cn.oblevio.shop.activity.base.BaseActivity;
import cn.oblevio.shop.activity.others.Password;
import cn.oblevio.shop.utils.UserDataUtils;
import cn.oblevio.shop.utils.Utils;
import cn.oblevio.shop.view.CheckEdit;
import cn.oblevio.shop.view.dialog.StaffStatusDialog;

/**
 * Description     修改支付密码验证--输入密码
 */
public class AuthenticationActivity extends BaseActivity implements View.OnClickListener{

    private TextView tvPhone;
    private Button btn_next;

    private TextView act_tv_title;
    private boolean isRight = false;
    private CheckEdit editPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setActionBarView(R.layout.usr_staff_waitpay_alipay_actionbar);

        super.onCreate(savedInstanceState);
        setTitle("身份验证");
        setContentView(R.layout.workbench_meilibao_authentication);

        initView();
    }

    private void initView(){
        tvPhone = (TextView) findViewById(R.id.tv_phone);
        String phone = UserDataUtils.getInstance().getUser_tel();
        // Keeps the first three characters, inserts four asterisks and appends everything from
        // index 7 on, so an 11-digit number becomes three digits, "****" and its last four digits;
        // the stored number must have at least 7 characters or substring throws.
        String phoneStr = phone.substring(0, 3) + "****" + phone.substring(7);
        SpannableString ss = new SpannableString("您正在为账号" + phoneStr + "设置支付密码");
        // The prefix "您正在为账号" is 6 characters, and an 11-digit number masks to 11 characters, so
        // indices 6 to 17 colour exactly the masked number; a number of any other length shifts
        // this range.
        ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.blue)), 6,17, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvPhone.setText(ss);

        btn_next = (Button) findViewById(R.id.btn_next);

        act_tv_title = (TextView)findViewById(R.id.act_tv_title);
        act_tv_title.setText("身份验证");

        findViewById(R.id.tv_cancel).setOnClickListener(this);

        findViewById(R.id.tv_forget).setOnClickListener(this);
        findViewById(R.id.btn_next).setOnClickListener(this);

        // Disabled from the start, so a click cannot reach checkPassword before CheckEdit reports
        // a complete entry.
        btn_next.setClickable(false);
        btn_next.setBackgroundResource(R.drawable.new_login_btn2);

        editPassword = (CheckEdit)findViewById(R.id.edit_password);
        editPassword.setOnClickListener(this);

        // Toggles both clickability and background together, keeping the button's look in step
        // with whether it accepts clicks.
        editPassword.setmOnInputFinishListener(new CheckEdit.OnPasswordInputFinish() {
            @Override
            public void inputFinish() {
                btn_next.setClickable(true);
                btn_next.setBackgroundResource(R.drawable.new_login_btn);
            }

            @Override
            public void inputNotFinish() {
                btn_next.setClickable(false);
                btn_next.setBackgroundResource(R.drawable.new_login_btn2);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_cancel:
                finish();
                break;
            case R.id.btn_next:
                if (checkPassword()){
                    Intent intentNext = new Intent();
                    intentNext.setClass(AuthenticationActivity.this,SetPaymentPasswordActivity.class);
                    intentNext.putExtra("firstTimeSet",true);
                    startActivity(intentNext);
                    finish();
                }else {
                    showPwdErrorDialog();
                }
                break;
            case R.id.tv_forget:
                toPwdActivity();
                break;
        }
    }

    private void showPwdErrorDialog(){
        final StaffStatusDialog staffStatusDialog = new StaffStatusDialog(AuthenticationActivity.this);
        // "确定" clears the field for another try, while "忘记密码" closes the dialog and leaves for
        // password recovery.
        staffStatusDialog.builder().setNoText("忘记密码").setYesText("确定").setText("登录密码有误，请重新输入").
                setYesButton(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        editPassword.setText("");
                        staffStatusDialog.dismiss();
                    }
                }).setNoButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                staffStatusDialog.dismiss();
                toPwdActivity();
            }
        }).show();
    }

    /**
     * Opens the Password screen with isShowTel set and finishes this one, so going back does not
     * return to this check.
     */
    private void toPwdActivity(){
        Intent intent = new Intent(AuthenticationActivity.this, Password.class);
        intent.putExtra("isShowTel",true);
        startActivity(intent);
        finish();
    }


    private boolean checkPassword(){
        // A missing stored value comes back as null and can never equal the hash, so the check
        // fails.
        String user_pass_word = Utils.getPropertyInstance().getString("user_pass_word", null);
        if(EncryptUtils.toMD5(editPassword.getText().toString()).equals(user_pass_word)){
            isRight = true;
        }
        return isRight;
    }
}
