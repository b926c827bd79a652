/*
 * Withdraws balance to an Alipay account typed in by the user, confirmed by an SMS code. getCode
 * checks the phone field, starts GetCodeTask's countdown on the code button and posts a send
 * request. withdrawSubmit runs checkUserInput over account, name, amount, phone and code, then
 * posts the code for checking. On a 200 reply it opens StaffMeilibaoDialog with a type-0 message
 * built from the fields. The help layout lives in one dialog built on first use and reused
 * afterwards, and account, name, money and code are refreshed as side effects of checkUserInput.
 */
package cn.oblevio.shop;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import cn.oblevio.shop.callback.NetCallBack;
import cn.oblevio.shop.constant.ConstUrl;
import cn.oblevio.shop.view.CheckEdit;
import cn.oblevio.shop.view.PriceEditText;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.duohuo.dhroid.ioc.annotation.InjectExtra;
import net.duohuo.dhroid.ioc.annotation.InjectView;
import net.duohuo.dhroid.net.DhNet;
import net.duohuo.dhroid.net.Response;

/**
 *提现到支付宝界面
 */
public class StaffMeilibaoWithdrawAlipay extends BaseActivity {

    @InjectView(id = R.id.edit_name)
    CheckEdit editName;
    @InjectView(id = R.id.edit_alipay_account)
    CheckEdit editAccount;
    @InjectView(id = R.id.tv_help, click = "onClick")
    TextView tvHelp;
    @InjectView(id = R.id.edit_money)
    CheckEdit editMoney;
    @InjectView(id = R.id.tv_oblevio_money)
    TextView tvOblevioMoney;
    @InjectView(id = R.id.edit_phone_number)
    CheckEdit editPhoneNumber;
    @InjectView(id = R.id.edit_code)
    CheckEdit editCode;
    @InjectView(id = R.id.btn_getcode, click = "onClick")
    Button btnGetCode;
    @InjectView(id = R.id.ly_ok, click = "onClick")
    View lyOk;


    private String account;// 支付宝账号
    public static final String OBLEVIO_MONEY = "oblevio_money";
    /**
     * Ceiling for the amount check; injected from the oblevio_money extra, or 0 when absent.
     */
    @InjectExtra(name = OBLEVIO_MONEY, def = "0")
    Float oblevioMoney;
    private String name;// 支付宝用户名
    private int phoneNumber;// 手机号码
    /**
     * Written by checkUserInput from the amount text; the submit callback parses the text again
     * rather than reading this field.
     */
    private float money;
    /**
     * dialogTip and viewHelpDialog are created together on the first help tap and kept for later
     * taps.
     */
    private Dialog dialogTip;
    private View viewHelpDialog;
    private String code;
    /**
     * Countdown length in seconds. GetCodeTask publishes 119 down to 0, which is 120 ticks of 1 s
     * each, before the button is enabled again.
     */
    public final int LIMIT_TIME = 120;// 倒计时



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.staff_meilibao_withdraw_alipay);
        setTitle("提现到支付宝");
        tvOblevioMoney.setText("" + oblevioMoney);
        editMoney.addTextChangedListener(new PriceEditText.PriceTextWatcher(editMoney));

    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ly_ok:// 提交
                withdrawSubmit();
                break;
            case R.id.btn_getcode://获取验证码
                getCode();
                break;
            case R.id.tv_help:// help
                showHelpDialog();
                break;
        }
    }

    /**
     * 显示帮助对话框
     */
    public void showHelpDialog() {
        if (dialogTip == null) {// dialogTip为空，即创建
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            viewHelpDialog = LayoutInflater.from(this).inflate(
                    R.layout.staff_meilibao_dialog_help, null);
            dialogTip = builder.create();
            dialogTip.show();
            // The custom layout is put on the dialog's window after show(), when the window
            // exists, replacing the builder's default content.
            dialogTip.getWindow().setContentView(viewHelpDialog);
            // dialog的确定按钮
            viewHelpDialog.findViewById(R.id.tv_ok).setOnClickListener(
                    new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // The button turns LightGray as it closes the dialog; the else branch
                            // below restores tclrW before the dialog is shown again.
                            if (dialogTip != null && dialogTip.isShowing()) {
                                v.setBackgroundColor(getResources().getColor(
                                        R.color.LightGray));
                                dialogTip.dismiss();
                            }
                        }
                    });
        } else {// dialogTip不为空，将其显示出来
            // 还原颜色
            viewHelpDialog.findViewById(R.id.tv_ok).setBackgroundColor(
                    getResources().getColor(R.color.tclrW));
            dialogTip.show();
        }

    }

    /**
     * 提现提交
     */
    public void withdrawSubmit() {
        if (checkUserInput()) {
            code = editCode.getText().toString();
            // Same six-character rule as checkUserInput; only the length is checked, not that the
            // characters are digits.
            if (code == null || code.length() != 6) {// 验证码
                show("请输入6位的验证码");
            } else {
                // 验证验证码
                String url = ConstUrl.get("/user/check/code", ConstUrl.TYPE.Auth);
                DhNet dhNet = getDhNet();
                dhNet.setUrl(url);
                dhNet.addParam("mobile",editPhoneNumber.getText().toString());
                dhNet.addParam("mobile_code",editCode.getText().toString());
                // Flag 4 matches the value sent with the SMS request in getCode.
                dhNet.addParam("flag",4);
                // Unlike the callback in getCode, this one does not call super.doInUI first.
                dhNet.doPostInDialog(new NetCallBack(getActivity()) {
                    @Override
                    public void doInUI(Response response, Integer transfer) {
                        // Only 200, 303 and 400 have a reaction; any other code leaves the screen
                        // unchanged with no message.
                        if (response.getCode() == 200) {
                            // Only name, amount, phone, account and type are set; the other MSG
                            // fields keep their defaults, unlike the bound-account withdrawal.
                            StaffMeilibaoDialog.MSG msg = new StaffMeilibaoDialog.MSG();
                            msg.userName = editName.getText().toString();
                            msg.cash = Float.parseFloat(editMoney.getText().toString());
                            msg.phoneNumber = editPhoneNumber.getText().toString();
                            msg.withDrawAccount = editAccount.getText().toString();
                            msg.type = 0;// 提现到支付宝
                            StaffMeilibaoDialog dialog = new StaffMeilibaoDialog(getBaseActivity(), msg);
                            dialog.show();
                        } else if(response.getCode() == 303){
                            editCode.setError("验证码错误或已过期");
                        }
                        else if(response.getCode() == 400){
                            show("请求异常");
                        }
                    }
                });
            }
        }
    }



    /**
     * 获取验证码
     */
    public void getCode() {
        // The Phone type is set before check(), the same order used in checkUserInput.
        editPhoneNumber.setEditType(CheckEdit.EditType.Phone);
        if (!editPhoneNumber.check()) {
            show("您输入的电话号码有误，请重新输入");
        } else {
            // 开启一个定时器
            GetCodeTask task = new GetCodeTask(btnGetCode);
            // The countdown starts before the SMS request is sent and runs its full length
            // whatever the reply, so the button stays disabled even if sending fails.
            task.execute();
            String url = ConstUrl.get("/user/sendsms", ConstUrl.TYPE.Auth);
            DhNet dhNet = getDhNet();
            dhNet.setUrl(url);
            dhNet.addParam("mobile",editPhoneNumber.getText().toString());
            dhNet.addParam("flag",4);
            dhNet.doPostInDialog(new NetCallBack(getActivity()){
                @Override
                public void doInUI(Response response, Integer transfer) {
                    super.doInUI(response, transfer);
                    if(response.isSuccess()){

                    }

                }
            });


        }
    }

    /**
     * 检查用户输入的信息
     */
    public boolean checkUserInput() {
        boolean result = true;
        // 检查账号
        account = editAccount.getText().toString();
        if (account != null && account.length() > 0) {
            // 检查是否符合第三方支付的手机或邮箱的规则
            Pattern patternMobile = Pattern.compile("[1][0-9]\\d{9}");
            Pattern patternEmail = Pattern
                    .compile("^\\w+([\\.-]?\\w+)*@\\w+([\\.-]?\\w+)*(\\.\\w{2,3})+$");

            Matcher mMobile = patternMobile.matcher(account);
            Matcher mEmail = patternEmail.matcher(account);

            if (!mMobile.matches() && !mEmail.matches()) {// 手机格式和邮箱格式都匹配不了
                editAccount.requestFocus();
                editAccount.setError("账号格式不对");
                // Each failed check returns at once with an error on that field, so later fields
                // are not checked.
                return false;
            }
        } else {
            editAccount.requestFocus();
            editAccount.setError("账号不能为空");
            return false;
        }
        // 检查姓名
        name = editName.getText().toString();
        if (name == null || name.length() <= 0) {
            editName.requestFocus();
            editName.setError("姓名不能为空");
            return false;
        }

        // 检查提现金额
        try {
            String moneyText = editMoney.getText().toString();
            if(moneyText == null || "".equals(moneyText)){
                editMoney.requestFocus();
                editMoney.setError("请输入提现金额");
                return false;
            }
            money = Float.parseFloat(editMoney.getText().toString());
            // Order is balance, then minimum: with a balance of 200, 300 is over-balance, 30 is
            // under 50, and 120 passes.
            if (money > oblevioMoney) {
                editMoney.requestFocus();
                editMoney.setError("输入的提现金额大于美丽宝余额，请重新输入");
                return false;
            }
            if (money < 50) {// 提现不能小于50
                editMoney.requestFocus();
                editMoney.setError("提现金额不能小于50元");
                return false;
            }
        } catch (Exception e) {
            // 金额无法解析时继续检查其余输入，但结果为不通过
            editMoney.requestFocus();
            // Text like "1.2.3" makes Float.parseFloat throw NumberFormatException, which lands
            // here and clears the field.
            editMoney.setError("金额输入有误");
            editMoney.setText("");
            result = false;
            e.printStackTrace();
        }
        // 检查电话号码
        editPhoneNumber.setEditType(CheckEdit.EditType.Phone);
        // No error message is set here when the phone check fails.
        if (!editPhoneNumber.check()) {
            return false;
        }
        // 检查验证码
        code = editCode.getText().toString();
        if (code == null || code.length() != 6) {
            editCode.requestFocus();
            editCode.setError("请输入6位的验证码");
            return false;
        }
        // Reaching here with false means only the amount failed to parse.
        return result;
    }

    /**
     * 显示提示信息
     *
     * @param info
     * @param duration
     */
    public void show(String info, int duration) {
        if (duration == 0) {
            Toast.makeText(this, info, Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(this, info, Toast.LENGTH_LONG).show();
        }
    }

    public void show(String info) {
        Toast.makeText(this, info, Toast.LENGTH_SHORT).show();
    }

    /**
     * Inner, non-static class: it reads LIMIT_TIME from the enclosing activity and holds the
     * button it counts on.
     */
    public class GetCodeTask extends AsyncTask<Void, Integer, Integer> {
        Button btn;

        public GetCodeTask(Button btn) {
            this.btn = btn;
        }

        @Override
        protected void onPreExecute() {
            // Runs on the UI thread before doInBackground, so the button is disabled before the
            // first tick.
            btn.setEnabled(false);
        }

        @Override
        protected Integer doInBackground(Void... params) {
            int time = LIMIT_TIME;
            // The decrement comes before publishProgress, which is why the first label shows 119;
            // an interrupt during sleep is caught and the loop just goes on to the next tick.
            while(time > 0){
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
            // Each published value replaces the button label, e.g. 119 then 118, down to 0.
            btn.setText("剩余时间" + values[0] + "s");
        }

        @Override
        protected void onPostExecute(Integer result) {
            // Once the loop ends, the original label comes back and the button can request a new
            // code.
            btn.setText("获取验证码");
            btn.setEnabled(true);
        }
    }

}
