/*
 * Withdraws part of the balance to an account that is already bound. startActiviy packs the
 * balance, the AccountBean, a cash type and a check code into the intent, and onCreate unpacks
 * them to fill the account row by the bean's type. The bank region row is shown only for type 2.
 * On confirm, checkUserInput must accept the amount before withdrawSubmit copies the bean, the
 * amount, cashType and checkCode into a StaffMeilibaoDialog.MSG. It then opens StaffMeilibaoDialog
 * with that message, which carries everything the dialog receives from this screen.
 */
package cn.oblevio.shop;

import cn.oblevio.shop.activity.workbench.beautybell.StaffMeilibaoWithdrawChooseCity;
import cn.oblevio.shop.activity.base.BaseActivity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.oblevio.shop.entity.AccountBean;
import cn.oblevio.shop.entity.WxAuthResult;
import cn.oblevio.shop.utils.StringUtils;
import cn.oblevio.shop.view.CheckEdit;
import cn.oblevio.shop.view.PriceEditText;

import net.duohuo.dhroid.ioc.annotation.InjectExtra;
import net.duohuo.dhroid.ioc.annotation.InjectView;
import net.duohuo.dhroid.util.ViewUtil;

public class StaffMeilibaoWithdraw extends BaseActivity {
    private static final String OBLEVIO_MONEY = "OBLEVIO_MONEY";
    private static final String ACCOUNT_BEAN = "ACCOUNT_BEAN";
    /**
     * Injected from the OBLEVIO_MONEY extra that startActiviy writes as a float, falling back to
     * "0" when absent; it is the ceiling for the amount check.
     */
    @InjectExtra(name = OBLEVIO_MONEY, def = "0")
    Float meilijiaMoney;
    @InjectView(id = R.id.tv_oblevio_money)
    TextView tvMeilijiaMoney;
    @InjectView(id = R.id.tv_name)
    TextView tvName;
    @InjectView(id = R.id.tv_account)
    TextView tvAccount;
    @InjectView(id = R.id.iv_icon_type)
    ImageView ivPayType;
    @InjectView(id = R.id.tv_pay_type)
    TextView tvPayType;
    @InjectView(id = R.id.ly_ok, click = "onClick")
    View lyOk;
    @InjectView(id = R.id.edit_money)
    CheckEdit editMoney;
    @InjectView(id = R.id.ly_city)
    View lyCity;
    private AccountBean accountBean;
    private int cashType;
    private String checkCode;


    /**
     * Two extras use the class constants and two use literal keys; onCreate must read CASH_TYPE
     * and CHECK_CODE with these same literals.
     */
    public static void startActiviy(Context context, int cashType, float meilijiaMoney, AccountBean accountBean, String checkCode) {
        Intent intent = new Intent(context, StaffMeilibaoWithdraw.class);
        intent.putExtra(OBLEVIO_MONEY, meilijiaMoney);
        intent.putExtra(ACCOUNT_BEAN, accountBean);
        intent.putExtra("CASH_TYPE", cashType);
        intent.putExtra("CHECK_CODE", checkCode);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.staff_meilibao_withdraw_history_first);
        accountBean = (AccountBean) getIntent().getSerializableExtra(ACCOUNT_BEAN);
        // A missing CASH_TYPE reads as 0; the value is only passed on in the message built by
        // withdrawSubmit.
        cashType = getIntent().getIntExtra("CASH_TYPE", 0);
        checkCode = getIntent().getStringExtra("CHECK_CODE");
        tvName.setText(accountBean.userName);
        // Concatenation uses Float's string form, so a balance of 100 shows as "100.0" and 150.5
        // as "150.5".
        tvMeilijiaMoney.setText(""+meilijiaMoney);
        switch (accountBean.accoutType) {
            case 0:// 支付宝
                setTitle("提现到支付宝");
                tvAccount.setText(StringUtils.convertToHiden(accountBean.account));
                ivPayType.setBackgroundResource(R.drawable.icon_alipay);
                tvPayType.setText("支付宝");
                break;
            case 1:// 微信
                setTitle("提现到微信");
                tvAccount.setText(accountBean.wxUserAlias);
                ivPayType.setBackgroundResource(R.drawable.icon_wechat);
                tvPayType.setText("微信钱包");
                break;
            case 2:// 银行卡
                setTitle("提现到银行卡");
                tvAccount.setText(StringUtils.convertToHiden(accountBean.account));
                ViewUtil.bindView(ivPayType,accountBean.imgUrl,"Default");
                tvPayType.setText(accountBean.bankName);
                lyCity.setVisibility(View.VISIBLE);
                // Parent and region names are joined with no separator, and this row is made
                // visible only in the bank card case.
                ViewUtil.bindView(findViewById(R.id.tv_city),accountBean.bankParentName + accountBean.bankRegionName);
                break;
            default:
                break;
        }
        editMoney.addTextChangedListener(new PriceEditText.PriceTextWatcher(editMoney));
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ly_ok:
                withdrawSubmit();
                break;
        }
    }

    public void withdrawSubmit() {
        if (checkUserInput()) {
            // The WeChat and region parts are filled from the bean for every account type, not
            // only types 1 and 2; the openid takes the account field.
            WxAuthResult wxAuthResult = new WxAuthResult();
            wxAuthResult.setNickname(accountBean.wxUserAlias);
            wxAuthResult.setHeadimgurl(accountBean.wxImgUrl);
            wxAuthResult.setOpenid(accountBean.account);
            StaffMeilibaoWithdrawChooseCity.RegionInfo regionInfo = new StaffMeilibaoWithdrawChooseCity.RegionInfo();
            regionInfo.parentId = accountBean.bankParentId;
            regionInfo.parentName = accountBean.bankParentName;
            regionInfo.regionId = accountBean.bankRegionId;
            regionInfo.regionName = accountBean.bankRegionName;
            StaffMeilibaoDialog.MSG msg = new StaffMeilibaoDialog.MSG();
            msg.userName = accountBean.userName;
            // Parsed again from the field text, which checkUserInput has just accepted as between
            // 100 and the balance.
            msg.cash = Float.parseFloat(editMoney.getText().toString());
            msg.cashType = cashType;
            msg.phoneNumber = accountBean.userMobile;
            msg.withDrawAccount = accountBean.account;
            msg.type = accountBean.accoutType;
            msg.imgUrl = accountBean.imgUrl;
            msg.bankTypeCode = accountBean.bankTypeCode;
            msg.bankName = accountBean.bankName;
            msg.regionInfo = regionInfo;
            msg.wxAuthResult = wxAuthResult;
            msg.checkCode = checkCode;
            StaffMeilibaoDialog dialog = new StaffMeilibaoDialog(getBaseActivity(), msg);
            dialog.show();
        }
    }

    public void show(String info, int duration) {
        // Any non-zero duration gives the long toast; 0 gives the short one.
        if (duration == 0) {
            Toast.makeText(this, info, Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(this, info, Toast.LENGTH_LONG).show();
        }
    }

    public boolean checkUserInput() {
        boolean result = true;
        String moneyText = editMoney.getText().toString();
        // Text equal to the input prompt is treated as empty too.
        if (moneyText == null || "".equals(moneyText) || "在此输入提现金额(不少于100元)".equals(moneyText)) {
            editMoney.setError("请输入提现金额");
            // Each failing branch sets one field error; the branches are exclusive, so at most one
            // message shows per call.
            result &= false;
        } else {
            float money = Float.parseFloat(editMoney.getText().toString());
            // Checks run balance first, then minimum: with a balance of 500, 600 reports
            // over-balance, 80 reports under 100, and 250 passes; with a balance of 80, every
            // amount fails.
            if (money > meilijiaMoney) {
                editMoney.setError("输入的提现金额大于美丽宝余额，请重新输入");
                result &= false;
            } else if (money < 100) {//提现不能小于100
                editMoney.setError("提现金额不能小于100元");
                result &= false;
            }
        }
        return result;
    }

}
