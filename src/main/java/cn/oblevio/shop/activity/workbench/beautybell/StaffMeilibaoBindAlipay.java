/*
 * Collects an Alipay account (a phone number or an email), the holder's name, a mobile number and
 * a six-digit SMS code, checks them locally, and posts them to the bind endpoint with flag 0.
 * Callers open it through the static startActivityForResult. On success it returns RESULT_SUCCESS
 * with the parsed AccountBean under the "ACCOUNT_BEAN" extra and then finishes, so the caller
 * reads that extra in its own onActivityResult. The help link opens a dialog that offers to call a
 * support line for users who receive no code.
 */
package cn.oblevio.shop.activity.workbench.beautybell;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import cn.oblevio.shop.R;
import cn.oblevio.shop.activity.base.BaseActivity;
import cn.oblevio.shop.constant.ConstUrl;
import cn.oblevio.shop.entity.AccountBean;
import cn.oblevio.shop.network.callback.NetCallBack;
import cn.oblevio.shop.utils.CallUtils;
import cn.oblevio.shop.utils.SimpleUtil;
import cn.oblevio.shop.utils.UserDataUtils;
import cn.oblevio.shop.view.CheckEdit;
import cn.oblevio.shop.view.MyAlertDialog;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.duohuo.dhroid.ioc.annotation.InjectView;
import net.duohuo.dhroid.net.DhNet;
import net.duohuo.dhroid.net.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class StaffMeilibaoBindAlipay extends BaseActivity implements
        View.OnClickListener {

    @InjectView(id = R.id.edit_alipay_account)
    EditText editAccount;
    @InjectView(id = R.id.edit_name)
    EditText editName;
    @InjectView(id = R.id.edit_phone_number)
    CheckEdit editPhoneNumber;
    @InjectView(id = R.id.edit_code)
    EditText editCode;
    @InjectView(id = R.id.btn_getcode)
    Button btnGetCode;

    /**
     * Result code that tells the caller the binding succeeded; the bank-card screen uses 1, so a
     * caller that launches both screens can tell the results apart.
     */
    public static final int RESULT_SUCCESS=2;//绑定支付宝成功

    /**
     * 调用支付宝绑定的界面
     * @param context  调用者
     * @param requestCode  请求码
     */
    public static void startActivityForResult(Activity context,int requestCode) {
         // The activity is started for a result so that setResult in doBindAlipay reaches the
         // caller's onActivityResult under the given requestCode.
         Intent intent = new Intent(context, StaffMeilibaoBindAlipay.class);
         context.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.staff_meilibao_bind_alipay);
        setTitle("绑定支付宝");

        // This runs after setContentView because findViewById needs the inflated layout to find
        // the buttons.
        addListener();
    }


    /**
     * 添加监听
     */
    private void addListener() {
        findViewById(R.id.btn_getcode).setOnClickListener(this);
        findViewById(R.id.tv_help).setOnClickListener(this);
        findViewById(R.id.ly_ok).setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ly_ok:// 绑定支付宝
                bindAlipay();
                break;
            case R.id.btn_getcode:// 获取验证码
                // Asks SimpleUtil to send a code to the number in editPhoneNumber, passing
                // btnGetCode along with it; focus then moves to the code field so the user can
                // type the code next.
                SimpleUtil.getCode(this, editPhoneNumber, btnGetCode);//获取验证码
                editCode.requestFocus();
                break;
            case R.id.tv_help:// 无法接受验证码
                doCanNotGetCode();
                break;
        }
    }

    /**
     * 无法接收验证码
     */
    private void doCanNotGetCode() {
        // The dialog is final so the anonymous cancel listener can dismiss it; the confirm button
        // dials the fixed hotline through CallUtils.
        final MyAlertDialog dialog = new MyAlertDialog(this).builder();
        dialog.setMsg("是否呼叫\n4000-123-456");
        dialog.setPositiveButton("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CallUtils.CallPhone(getActivity(),
                        Uri.parse("tel:" + "4000123456"));
            }
        });
        dialog.setNegativeButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * 检查用户输入信息
     *
     * @return true or false
     */
    private boolean checkUserInput() {

        // Checks the fields in a fixed order (account, name, phone, code) and stops at the first
        // failure, so only that field gets focus and an error; returns true only when every check
        // passes.
        boolean result;

        result = true;

        String account = editAccount.getText().toString();

        if (account != null && account.length() > 0) {
            Pattern phonePattern = Pattern.compile("[1][0-9]\\d{9}");
            Pattern emailPattern = Pattern
                    .compile("^\\w+([\\.-]?\\w+)*@\\w+([\\.-]?\\w+)*(\\.\\w{2,3})+$");

            Matcher phoneMatcher = phonePattern.matcher(account);
            Matcher emailMatcher = emailPattern.matcher(account);
            if (phoneMatcher.matches() || emailMatcher.matches()) {
                String name = editName.getText().toString();
                if (name != null && name.length() > 0) {
                    // The CheckEdit mode is set to Phone before check(), so check() applies phone
                    // rules; when it fails, this method sets no error of its own.
                    editPhoneNumber.setEditType(CheckEdit.EditType.Phone);
                    if (editPhoneNumber.check()) {
                        String code = editCode.getText().toString();
                        // Only the length is tested: the code must be exactly 6 characters, and
                        // its content is not checked for digits.
                        if (code == null || code.length() != 6) {
                            editCode.requestFocus();
                            editCode.setError("请输入6位的验证码");
                            result = false;
                        }
                    } else {
                        result = false;
                    }
                } else {
                    editName.requestFocus();
                    editName.setError("姓名不能为空");
                    result = false;
                }
            } else {
                editAccount.requestFocus();
                editAccount.setError(Html
                        .fromHtml("<font color='red'>账号格式不对</font>"));
                result = false;

            }
        } else {
            editAccount.requestFocus();
            editAccount.setError(Html
                    .fromHtml("<font color='red'>账号不能为空</font>"));
            result = false;
        }

        return result;
    }

    /**
     * 绑定支付宝
     */
    private void bindAlipay() {
        if (checkUserInput()) {
            doBindAlipay();
        }
    }

    private void doBindAlipay() {
        // flag 0 marks the request as an Alipay binding; the bank-card screen posts to the same
        // path with flag 2 and extra bank fields.
        String url = ConstUrl.get("/pay/bind/mobile", 6);
        DhNet dhNet = getDhNet();
        dhNet.setUrl(url);
        dhNet.addParam("user_id", UserDataUtils.getInstance().getUser_id());
        dhNet.addParam("user_name", editName.getText().toString());
        dhNet.addParam("check_code", editCode.getText().toString());
        dhNet.addParam("user_mobile", editPhoneNumber.getText().toString());
        dhNet.addParam("account_number", editAccount.getText().toString());
        dhNet.addParam("flag", 0);// 绑定支付宝

        dhNet.doPostInDialog(new NetCallBack(this) {
            @Override
            public void doInUI(Response response, Integer transfer) {
                // super.doInUI runs first, so the base NetCallBack handling happens before this
                // screen reads the result.
                super.doInUI(response, transfer);
                if (response.success) {
                    JSONObject jo = response.jSONObj();
                    AccountBean accountBean = StaffMeilibaoMyAccount.parseAccountBeanJson(jo);//获取当前支付宝账号
                    Intent intent = new Intent();
                    intent.putExtra("ACCOUNT_BEAN", accountBean);
                    StaffMeilibaoBindAlipay.this.setResult(RESULT_SUCCESS, intent);
                    StaffMeilibaoBindAlipay.this.finish();
                } else {
                    try {
                        // On failure the raw response text is parsed for "errorMessage" and shown
                        // as a toast; if the text is not JSON or lacks that key, the JSONException
                        // is only printed and no toast appears.
                        String error=new JSONObject(response.result).getString("errorMessage");
                        toast(error);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });

    }
}
