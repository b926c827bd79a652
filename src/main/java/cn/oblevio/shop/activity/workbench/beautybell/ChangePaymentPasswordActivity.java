/*
 * Handles the first entry of a new payment password. When PassWordText reports a complete entry,
 * the new value is compared with the old password passed in as "paymentPassword". A match is
 * rejected with a toast and the field is cleared. Otherwise both values go on to
 * SetPaymentPasswordAgainActivity for confirmation, with firstTimeSet false.
 */
package cn.oblevio.shop.activity.workbench.beautybell;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.oblevio.shop.R;
import cn.oblevio.shop.activity.base.BaseActivity;
import cn.oblevio.shop.view.common.PassWordText;

/**
 * Description     修改支付密码设置新密码第一次
 */
public class ChangePaymentPasswordActivity extends BaseActivity implements PassWordText.OnPasswordInputFinish, View.OnClickListener {

    /**
     * A static handle that other screens can use to reach the live instance; it is cleared only
     * when it still points at the instance being destroyed, so a newer instance is not wiped.
     */
    public static ChangePaymentPasswordActivity instance;

    private PassWordText pt;
    private String firstPassword;
    private String paymentPassword;
    private TextView act_tv_title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setActionBarView(R.layout.usr_staff_waitpay_alipay_actionbar);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.workbench_meilibao_setpassword_activity);
        instance = this;
        initBundle();

        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clearing on each resume means that coming back from the confirmation screen starts with
        // an empty entry.
        pt.setPwdNull();
    }

    @Override
    protected void onDestroy() {
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }

    private void initBundle(){
        // If the extra is absent this stays null, the equality check in inputFinish is then always
        // false, and every entry is forwarded.
        paymentPassword = getIntent().getStringExtra("paymentPassword");
    }

    private void initView(){
        pt = (PassWordText) findViewById(R.id.passwordtext);

        act_tv_title = (TextView)findViewById(R.id.act_tv_title);
        act_tv_title.setText("设置新支付密码");

        pt.setText("请设置6位数字支付密码");
        pt.setOnFinishInput(this);
        findViewById(R.id.tv_cancel).setOnClickListener(this);
    }

    @Override
    public void inputFinish() {
        firstPassword = pt.getStrPassword();
        // Compares the new entry with the old payment password, so an unchanged password cannot
        // get past this step.
        if (firstPassword.equals(paymentPassword)){
            toast("新旧密码一样，请重新输入");
            pt.setPwdNull();
        }else {
            // This screen is not finished, so it stays on the stack beneath the confirmation
            // screen and is reset by onResume if the user comes back.
            Intent intent = new Intent(ChangePaymentPasswordActivity.this,SetPaymentPasswordAgainActivity.class);
            intent.putExtra("firstTimeSet",false);
            intent.putExtra("firstPassword",firstPassword);
            intent.putExtra("paymentPassword",paymentPassword);
            startActivity(intent);
        }
    }

    @Override
    public void inputNotFinish() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_cancel:
                finish();
                break;
        }
    }
}
