/*
 * Runs the withdraw-to-Alipay form, where the user enters an account, real name, amount, phone
 * number and SMS code. The starting balance arrives as a Float extra under OBLEVIO_MONEY and caps
 * the amount. getCode requests an SMS for the phone and, on success, runs GetCodeTask to lock the
 * button through a 120-second countdown. withdrawSubmit validates every field with checkUserInput
 * and verifies the code with the server. On a 200 reply it opens StaffMeilibaoDialog carrying the
 * entered values. The help link shows a dialog that showHelpDialog builds once and reuses.
 */
package cn.oblevio.shop.activity.workbench.beautybell;

import cn.oblevio.shop.StaffMeilibaoDialog;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import cn.oblevio.shop.R;
import cn.oblevio.shop.activity.base.BaseActivity;
import cn.oblevio.shop.constant.ConstUrl;
import cn.oblevio.shop.network.callback.NetCallBack;
import cn.oblevio.shop.view.CheckEdit;
import cn.oblevio.shop.view.PriceEditText;
import cn.oblevio.shop.view.dialog.SmsAlertDialog;

import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.duohuo.dhroid.ioc.annotation.InjectExtra;
import net.duohuo.dhroid.ioc.annotation.InjectView;
import net.duohuo.dhroid.net.DhNet;
import net.duohuo.dhroid.net.Response;

/**
 * use : 提现到支付宝
 */

public class StaffMeilibaoWithdrawAlipay extends BaseActivity {

    /**
     * Intent extra key for the balance; the injected field falls back to "0" when the extra is
     * absent.
     */
    public static final String OBLEVIO_MONEY = "oblevio_money";

    @InjectView(id = R.id.tv_oblevio_money)
    TextView tvOblevioMoney; // 美丽宝余额
    @InjectView(id = R.id.edit_alipay_account)
    CheckEdit editAccount; // 支付宝账号
    @InjectView(id = R.id.edit_name)
    CheckEdit editName; // 真实姓名
    @InjectView(id = R.id.edit_money)
    CheckEdit editMoney; // 提现金额
    @InjectView(id = R.id.edit_phone_number)

    CheckEdit editPhoneNumber; // 手机号
    @InjectView(id = R.id.edit_code)
    CheckEdit editCode; // 验证码
    @InjectView(id = R.id.tv_help, click = "onClick")
    TextView tvHelp; // 帮助

    /**
     * Shown at the top of the screen and used as the upper bound for the amount in checkUserInput.
     */
    @InjectExtra(name = OBLEVIO_MONEY, def = "0")
    Float oblevioMoney;
    @InjectView(id = R.id.btn_getcode, click = "onClick")
    Button btnGetCode;
    @InjectView(id = R.id.ly_ok, click = "onClick")
    View lyOk;
    /**
     * account, name, money and code are overwritten on each checkUserInput call, so they hold the
     * last values checked rather than the live field contents.
     */
    private String code;
    private Dialog dialogTip;
    private View viewHelpDialog;
    private String account;
    private String name;

    private float money;
    private int phoneNumber;

    /**
     * Length of the SMS resend countdown in seconds; GetCodeTask starts from it.
     */
    public final int LIMIT_TIME = 120;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.staff_meilibao_withdraw_alipay);
        setTitle("提现到支付宝");
        tvOblevioMoney.setText(oblevioMoney + "");
        editMoney.addTextChangedListener(new PriceEditText.PriceTextWatcher(editMoney));
    }

    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ly_ok:
                withdrawSubmit();
                break;
            case R.id.btn_getcode:
                getCode();
                break;
            case R.id.tv_help:
                showHelpDialog();
                break;
        }
    }


    /**
     * The first call builds the dialog and later calls reuse it, so dialogTip and viewHelpDialog
     * are set together and stay non-null once created.
     */
    public void showHelpDialog() {
        if (dialogTip == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            viewHelpDialog = LayoutInflater.from(this).inflate(R.layout.staff_meilibao_dialog_help, null);
            dialogTip = builder.create();
            dialogTip.show();
            // Set on the window after show(), so the custom layout replaces the content
            // AlertDialog installs when it is first shown.
            dialogTip.getWindow().setContentView(viewHelpDialog);
            viewHelpDialog.findViewById(R.id.tv_ok).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (dialogTip != null && dialogTip.isShowing()) {
                        // Pressing OK tints the button LightGray before dismissing; the reuse
                        // branch below restores tclrW so the button looks normal each time the
                        // dialog reopens.
                        v.setBackgroundColor(getResources().getColor(R.color.LightGray));
                        dialogTip.dismiss();
                    }

                }
            });
        } else {
            viewHelpDialog.findViewById(R.id.tv_ok).setBackgroundColor(getResources().getColor(R.color.tclrW));
            dialogTip.show();
        }
    }


    public void withdrawSubmit() {
        if (checkUserInput()) {


            code = editCode.getText().toString();
            if (code == null || code.length() != 6) {
                show("请输入6位的验证码");
            } else {
                final String url = ConstUrl.get("/user/check/code", 3);
                DhNet dhNet = getDhNet();
                dhNet.setUrl(url);
                dhNet.addParam("mobile", editPhoneNumber.getText().toString());
                dhNet.addParam("mobile_code", editCode.getText().toString());
                // Flag 4 matches the flag sent with the SMS request in getCode.
                dhNet.addParam("flag", 4);

                dhNet.doPostInDialog(new NetCallBack(getActivity()) {
                    @Override
                    public void doInUI(Response response, Integer transfer) {
                        // Only 200 opens the confirmation; 303 marks the code field, 400 shows a
                        // toast, and any other code shows nothing.
                        if (response.getCode() == 200) {
                            StaffMeilibaoDialog.MSG msg = new StaffMeilibaoDialog.MSG();
                            msg.userName = editName.getText().toString();
                            // Parsed again from the field; checkUserInput has already shown it
                            // parses and lies between 50 and the balance.
                            msg.cash = Float.parseFloat(editMoney.getText().toString());
                            msg.phoneNumber = editPhoneNumber.getText().toString();
                            msg.withDrawAccount = editAccount.getText().toString();
                            msg.type = 0;
                            StaffMeilibaoDialog dialog = new StaffMeilibaoDialog(StaffMeilibaoWithdrawAlipay.this.getBaseActivity(), msg);
                            dialog.show();
                        } else if (response.getCode() == 303) {
                            editCode.setError("验证码错误或已过期");
                        } else if (response.getCode() == 400) {
                            StaffMeilibaoWithdrawAlipay.this.show("请求异常");
                        }
                    }
                });
            }

        }
    }

    public void getCode() {
        // The edit type is set before check() so the phone rules are the ones applied.
        editPhoneNumber.setEditType(CheckEdit.EditType.Phone);
        if (!editPhoneNumber.check()) {
            show("您输入的电话号码有误，请重新输入");
        } else {
            Map<String, Object> par = getPar();
            par.put("mobile", editPhoneNumber.getText().toString());
            par.put("flag", 4);
            SmsAlertDialog.userGetSms(getBaseActivity(), par).doPostInDialog(new NetCallBack(getActivity()) {
                @Override
                public void doInUI(Response response, Integer transfer) {
                    super.doInUI(response, transfer);
                    if (response.isSuccess()) {
                        // The countdown starts only after the server accepts the SMS request; a
                        // failed request leaves the button enabled.
                        GetCodeTask task = new GetCodeTask(btnGetCode);
                        task.execute();
                    }
                }
            });
        }
    }

    /**
     * Checks fields in screen order and stops at the first failure, putting focus and an error on
     * that field. The amount block is the exception: it records the failure in result and carries
     * on. Returns true only when every field passes.
     */
    public boolean checkUserInput() {
        boolean result = true;
        account = editAccount.getText().toString();
        if (account == null || account.length() <= 0) {
            editAccount.requestFocus();
            editAccount.setError("账号不能为空");
            return false;
        }
        // 账号须为手机号或邮箱
        Pattern p1 = Pattern.compile("[1][0-9]\\d{9}");//验证手机号的正则表达式
        Pattern p2 = Pattern.compile("^\\w+([\\.-]?\\w+)*@\\w+([\\.-]?\\w+)*(\\.\\w{2,3})+$");//验证邮箱正确的正则表达式
        Matcher m1 = p1.matcher(account);
        Matcher m2 = p2.matcher(account);
        if (!m1.matches() && !m2.matches()) {
            editAccount.requestFocus();
            editAccount.setError("账号格式不对");
            return false;
        }
        name = editName.getText().toString();
        if (name == null || name.length() <= 0) {
            editName.requestFocus();
            editName.setError("姓名不能为空");
            return false;
        }
        try {
            String strMoney = editMoney.getText().toString();
            if (strMoney == null || "".equals(strMoney)) {
                editMoney.requestFocus();
                editMoney.setError("请输入提现金额");
                return false;
            }
            money = Float.parseFloat(editMoney.getText().toString());
            // With a balance of 120, an amount of 130 fails here, 30 fails the minimum below, and
            // 80 passes both.
            if (money > oblevioMoney) {
                editMoney.requestFocus();
                editMoney.setError("输入的提现金额大于美丽宝余额，请重新输入");
                return false;
            }

            if (money < 50) {
                editMoney.requestFocus();
                editMoney.setError("提现金额不能小于50元");
                return false;
            }

        } catch (Exception e) {
            editMoney.requestFocus();
            editMoney.setError("金额输入有误");
            editMoney.setText("");
            // 金额有误时仍继续校验手机号和验证码，但结果为失败
            result = false;
            e.printStackTrace();
        }
        editPhoneNumber.setEditType(CheckEdit.EditType.Phone);
        // A bad phone number returns false here without setting a field error; getCode shows a
        // toast for the same check.
        if (!editPhoneNumber.check()) {
            return false;
        }
        code = editCode.getText().toString();
        if (code == null || code.length() != 6) {
            editCode.requestFocus();
            editCode.setError("请输入6位的验证码");
            return false;
        }
        return result;
    }

    /**
     * A time of 0 gives a short toast and any other value a long one.
     */
    public void show(String info, int time) {
        if (time == 0) {
            Toast.makeText(this, info, Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(this, info, Toast.LENGTH_LONG).show();
        }
    }

    public void show(String info) {
        Toast.makeText(this, info, Toast.LENGTH_SHORT).show();
    }

    /**
     * As an inner class it reads the activity's LIMIT_TIME; a new instance is needed for each
     * countdown because an AsyncTask can execute only once.
     */
    public class GetCodeTask extends AsyncTask<Void, Integer, Integer> {
        Button btn;

        public GetCodeTask(Button btn) {
            this.btn = btn;
        }

        @Override
        protected void onPreExecute() {
            // Runs on the UI thread before the background loop, so the button cannot send a second
            // SMS request during the countdown.
            btn.setEnabled(false);
        }

        @Override
        protected Integer doInBackground(Void... params) {
            int time = LIMIT_TIME;
            // The post-decrement means 120 one-second ticks from LIMIT_TIME 120. The first label
            // shown is "剩余时间119s".
            while (time-- > 0) {
                // publishProgress hands each value to onProgressUpdate on the UI thread. The last
                // label shown is "剩余时间0s", which stays for one final one-second sleep before the
                // loop ends.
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
            btn.setText("剩余时间" + values[0] + "s");
        }

        @Override
        protected void onPostExecute(Integer integer) {
            // Back on the UI thread after the last tick, the label returns to its original text
            // and the button is enabled again.
            btn.setText("获取验证码");
            btn.setEnabled(true);
        }

    }

}
