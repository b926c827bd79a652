/*
 * Collects a bank card number, the holder's name, a bank picked on StaffMeilibaoChooseBank, a
 * province and city picked in an AddressFilterDialog, a mobile number and a six-digit SMS code. It
 * posts them to the bind endpoint with flag 2. The two pickers store their choices in chooseBank
 * and the current* fields and also write labels into tvBank and tvCity. checkUserInput rejects
 * those labels while they are empty or still show their prompt text, and that check is what stands
 * between the pickers and doBindBankCard. On success the screen returns RESULT_SUCCESS with the
 * AccountBean under "ACCOUNT_BEAN" and finishes.
 */
package cn.oblevio.shop.activity.workbench.beautybell;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.oblevio.shop.R;
import cn.oblevio.shop.activity.base.BaseActivity;
import cn.oblevio.shop.constant.ConstUrl;
import cn.oblevio.shop.entity.AccountBean;
import cn.oblevio.shop.entity.BankBean;
import cn.oblevio.shop.network.callback.NetCallBack;
import cn.oblevio.shop.utils.CallUtils;
import cn.oblevio.shop.utils.SimpleUtil;
import cn.oblevio.shop.utils.UserDataUtils;
import cn.oblevio.shop.view.CheckEdit;
import cn.oblevio.shop.view.ClearEditText;
import cn.oblevio.shop.view.MyAlertDialog;
import cn.oblevio.shop.view.dialog.AddressFilterDialog;

import net.duohuo.dhroid.ioc.annotation.InjectView;
import net.duohuo.dhroid.net.DhNet;
import net.duohuo.dhroid.net.Response;
import net.duohuo.dhroid.util.ViewUtil;

import org.json.JSONObject;

public class StaffMeilibaoBindBankCard extends BaseActivity implements
        View.OnClickListener {

    /**
     * Result code 1 tells the caller a card was bound; the Alipay screen returns 2 instead.
     */
    public static final int RESULT_SUCCESS = 1;// 绑定银行卡成功

    @InjectView(id = R.id.edit_bank_account)
    ClearEditText editBankAccount;
    @InjectView(id = R.id.edit_name)
    EditText editName;
    @InjectView(id = R.id.edit_phone_number)
    CheckEdit editPhoneNumber;
    @InjectView(id = R.id.edit_code)
    CheckEdit editCode;
    @InjectView(id = R.id.btn_getcode)
    Button btnGetCode;
    @InjectView(id = R.id.tv_bank)
    TextView tvBank;
    @InjectView(id = R.id.iv_bank)
    ImageView ivBank;
    @InjectView(id = R.id.tv_city)
    TextView tvCity;
    /**
     * Only the AddressFilterDialog callback fills these. Until it fires, the ids stay 0 and the
     * names stay null, and they are sent as the bank_region and bank_parent parameters.
     */
    private int currentProvinceId, currentCityId;
    private String currentProvinceName, currentCityName; // 开户城市


    /**
     * 标记挑选的银行卡
     */
    private BankBean chooseBank;

    /**
     * 调用银行卡绑定的界面
     * @param context  调用者
     * @param requestCode  请求码
     */
    public static void startActivityForResult(Activity context,int requestCode) {
        // The activity is started for a result so that setResult in doBindBankCard reaches the
        // caller's onActivityResult under requestCode.
        Intent intent = new Intent(context, StaffMeilibaoBindBankCard.class);
        context.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.staff_meilibao_bind_bankcard);
        setTitle("绑定银行卡");


        addListener();
    }

    /**
     * 添加监听事件
     */
    private void addListener() {
        findViewById(R.id.rl_choose_bank).setOnClickListener(this);
        findViewById(R.id.btn_getcode).setOnClickListener(this);
        findViewById(R.id.ly_ok).setOnClickListener(this);
        findViewById(R.id.tv_help).setOnClickListener(this);
        // The city label itself is clickable and opens the province and city picker.
        findViewById(R.id.tv_city).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ly_ok:// 绑定银行卡
                bindBankCard();
                break;
            case R.id.tv_city:// 选择地区
                showChooseCityWindow();
                break;
            case R.id.btn_getcode:// 获取验证码
                SimpleUtil.getCode(this, editPhoneNumber, btnGetCode);
                editCode.requestFocus();
                break;
            case R.id.tv_help:// 无法接收验证码
                doCanNotGetCode();
                break;
            case R.id.rl_choose_bank:// 选择银行
                // 跳转至银行选择界面
                chooseBank();
                break;
        }
    }

    // 跳转至银行选择界面
    public void chooseBank() {
        Intent intent = new Intent(this, StaffMeilibaoChooseBank.class);
        // Request code 2; the picked bank comes back through onActivityResult.
        startActivityForResult(intent, 2);
    }

    /**
     * 绑定银行卡
     */
    private void bindBankCard() {
        if (checkUserInput()) {
            doBindBankCard();
        }
    }

    private void doBindBankCard() {
        String url = ConstUrl.get("/pay/bind/mobile", 6);
        DhNet dhNet = getDhNet();
        dhNet.setUrl(url);
        dhNet.addParam("user_id", UserDataUtils.getInstance().getUser_id());
        dhNet.addParam("user_name", editName.getText().toString());
        dhNet.addParam("check_code", editCode.getText().toString());
        dhNet.addParam("user_mobile", editPhoneNumber.getText().toString());
        dhNet.addParam("account_number", editBankAccount.getText().toString());
        // flag 2 marks a bank-card binding on the same path the Alipay screen uses with flag 0.
        dhNet.addParam("flag", 2);// 绑定银行卡
        // chooseBank is dereferenced here and is set only in onActivityResult, so this relies on
        // the tvBank label check in checkUserInput having passed.
        dhNet.addParam("bank_type_code", chooseBank.getBankCode());
        dhNet.addParam("bank_type_name", chooseBank.getBankName());
        dhNet.addParam("bank_region_id", currentCityId);
        dhNet.addParam("bank_region_name", currentCityName);
        dhNet.addParam("bank_parent_id", currentProvinceId);
        dhNet.addParam("bank_parent_name", currentProvinceName);

        dhNet.doPostInDialog(new NetCallBack(this) {
            @Override
            public void doInUI(Response response, Integer transfer) {
                super.doInUI(response, transfer);
                if (response.success) {// 绑定银行卡成功
                    JSONObject jo = response.jSONObj();
                    AccountBean accountBean = StaffMeilibaoMyAccount.parseAccountBeanJson(jo);//获取当前银行卡信息
                    Intent intent = new Intent();
                    intent.putExtra("ACCOUNT_BEAN", accountBean);
                    StaffMeilibaoBindBankCard.this.setResult(RESULT_SUCCESS,
                            intent);
                    StaffMeilibaoBindBankCard.this.finish();
                } else {// 绑定银行卡失败
                    // Failure shows response.msg only when it is non-empty, so a failed request
                    // without a message produces no toast from this method.
                    String tipMsg = response.msg;
                    if (!TextUtils.isEmpty(tipMsg)) {
                        toast(tipMsg);
                    }
                }
            }

        });

    }


    /**
     * 无法接收短信
     */
    private void doCanNotGetCode() {
        // Same call dialog as the Alipay screen: the confirm button dials the hotline through
        // CallUtils, and cancel only dismisses.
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
     * 回调接口
     *  银行挑选成功接口回调
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Branches on resultCode, not requestCode. A result of 2 carries the picked BankBean under
        // "bank", whose image URL and name fill ivBank and tvBank. Any other result, such as a
        // cancelled pick with resultCode 0, falls through and keeps the earlier choice.
        switch (resultCode) {
            case 2:
                chooseBank = (BankBean) data.getSerializableExtra("bank");
                ViewUtil.bindView(ivBank, chooseBank.getImgUrl());
                tvBank.setText(chooseBank.getBankName());
                break;
        }
    }
    /**
     * 检查用户输入
     *
     * @return true or false
     */
    public boolean checkUserInput() {
        // Checks run in this order: card number, name, bank label, city label, then code. The
        // first failure gets focus and an error. Unlike the Alipay screen, the mobile number is
        // not checked here.
        boolean result;

        result = true;

        String account = editBankAccount.getText().toString();
        if (account != null && account.length() > 0) {
            // Only a minimum length is enforced: a 14-character number such as "12345678901234" is
            // rejected, while 15 or more characters pass, with no upper limit or digit check.
            if (account.length() < 15) {
                editBankAccount.requestFocus();
                editBankAccount.setError(Html
                        .fromHtml("<font color='red'>请输入正确的银行卡号</font>"));
                result = false;
            } else {
                String name = editName.getText().toString();
                if (name != null && name.length() > 0) {
                    String bank = tvBank.getText().toString();
                    // The bank label must be non-empty and differ from its prompt text; only
                    // onActivityResult replaces that text, after a bank is picked.
                    if (bank != null && bank.length() != 0
                            && !bank.equals("请选择银行")) {
                        String address = tvCity.getText().toString();
                        // The city label must likewise differ from its prompt; only the onChanged
                        // callback in showChooseCityWindow rewrites it.
                        if (address != null && address.length() != 0
                                && !address.equals("请选择银行开户城市")) {
                            String code = editCode.getText().toString();
                            // Only the length is tested: the code must be exactly 6 characters.
                            if (code == null || code.length() != 6) {
                                editCode.requestFocus();
                                editCode.setError("请输入6位的验证码");
                                result = false;
                            }
                        } else {
                            tvCity.requestFocus();
                            tvCity.setError("请选择开户地");
                            result = false;
                        }
                    } else {
                        tvBank.requestFocus();
                        tvBank.setError("请选择银行");
                        result = false;
                    }
                } else {
                    editName.requestFocus();
                    editName.setError("姓名不能为空");
                    result = false;
                }
            }
        } else {
            editBankAccount.requestFocus();
            editBankAccount.setError(Html
                    .fromHtml("<font color='red'>银行卡号不能为空</font>"));
            result = false;
        }

        return result;
    }

    private void showChooseCityWindow() {
        AddressFilterDialog dialog = new AddressFilterDialog(this, null, null);
        dialog.setOnAddressListener(new AddressFilterDialog.OnAddressChangeListener() {

            @Override
            public void onChanged(int provinceId, String provinceName,
                                  int cityId, String cityName) {
                // All four values are stored together, so the ids and names sent in doBindBankCard
                // always come from the same pick. The label joins them with a space: province "A"
                // and city "B" show as "A B".
                currentProvinceId = provinceId;
                currentProvinceName = provinceName;
                currentCityId = cityId;
                currentCityName = cityName;
                tvCity.setText(provinceName + " " + cityName);
            }
        });
        dialog.showDialog();

    }
}
