/*
 * Renders the detail page for one Meilibao withdrawal record passed in the intent extras under
 * "withdrawDetail". onCreate sets the layout, reads the BillsWithdrawInfo.DataBean and hands over
 * to initView, which looks up every TextView and then fills them from the bean. Amounts pass
 * through Utils.formatDouble2 and times through Utils.getTimes or Utils.getNormalTimes. The
 * destination and source labels are chosen from the applyWay and walletType codes. A closing
 * switch on handleResult restyles the progress area for processing (10), success (11) or failure
 * (12).
 */
package cn.oblevio.shop.activity.workbench.beautybell;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import cn.oblevio.shop.R;
import cn.oblevio.shop.activity.base.BaseActivity;
import cn.oblevio.shop.entity.beautybell.BillsWithdrawInfo;
import cn.oblevio.shop.utils.Utils;

/**
 * use :美丽宝提现详情
 */

public class StaffMeilibaoWithDrawDetailActivity extends BaseActivity {
    /**
     * Set once in onCreate before initView runs; initView reads it throughout, so that order must
     * be kept.
     */
    private BillsWithdrawInfo.DataBean dataBean;

     private TextView tvDoing;
     private TextView tvDoingDivide;
     private TextView tvWithdrawSuccess;//提现成功
     private TextView tvWithdrawSuccessTime;//提现成功时间
     private TextView tvApplyWithdrawTime;//申请提现时间
     private TextView tvFailCause;//提现失败原因
     private TextView tvMoney;
     private TextView tvFee;
     private TextView tvRealMoney;
     private TextView tvWithdrawTo;
     private TextView tvBillNum;
     private TextView tvWithdrawTime;
     private TextView tvWithdrawFrom;
     private TextView tvBalance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("提现详情");
        setContentView(R.layout.activity_meilibao_withdraw_detail);
        dataBean = (BillsWithdrawInfo.DataBean) getIntent().getExtras().get("withdrawDetail");
        initView();
    }

    private void initView() {
        tvDoing = (TextView) findViewById(R.id.tv_bill_detail_doing);
        // Looked up as a TextView so its text colour can be switched to the green status colour
        // for states 11 and 12.
        tvDoingDivide = (TextView) findViewById(R.id.view_bill_detail_doing_divide);
        tvWithdrawSuccess = (TextView) findViewById(R.id.tv_bill_detail_success);//提现成功
        tvWithdrawSuccessTime = (TextView) findViewById(R.id.tv_bill_detail_success_time);//提现成功时间
        tvApplyWithdrawTime = (TextView) findViewById(R.id.tv_bill_detail_apply_time);//申请提现时间
        tvFailCause = (TextView) findViewById(R.id.tv_withdraw_detail_fail_cause);//提现失败原因
        tvWithdrawTo = (TextView) findViewById(R.id.tv_withdraw_detail_to);//提现到
        tvMoney = (TextView) findViewById(R.id.tv_withdraw_detail_money);//提现金额
        tvRealMoney = (TextView) findViewById(R.id.tv_withdraw_detail_real_money);//实际入账
        tvFee = (TextView) findViewById(R.id.tv_withdraw_detail_fee);//手续费
        tvBillNum = (TextView) findViewById(R.id.tv_withdraw_detail_bill_num);//交易编号
        tvWithdrawTime = (TextView) findViewById(R.id.tv_withdraw_detail_time);//提现时间
        tvWithdrawFrom = (TextView) findViewById(R.id.tv_withdraw_detail_from);//提现来源
        tvBalance = (TextView) findViewById(R.id.tv_withdraw_detail_balance);//余额

        tvMoney.setText("提现金额：" + Utils.formatDouble2(dataBean.getApplyFee()));
        String fee = "(手续费" + Utils.formatDouble2(dataBean.getCommissionFee()) + "元)";
        SpannableString ss = new SpannableString(fee);
        //FF5EBD
        ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.c_FF5EBD)), 4, fee.length() - 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvFee.setText(ss);

        tvRealMoney.setText("实际入账：" + Utils.formatDouble2(dataBean.getRemitFee()) + "元");
        String withDraw;
        // applyWay 0 is Alipay, 1 is WeChat, and every other value is treated as a bank card.
        if (dataBean.getApplyWay() == 0) {
            withDraw = "提现至：　支付宝";
        } else if (dataBean.getApplyWay() == 1) {
            withDraw = "提现至：　微信";
        } else {
            String bankCardNum = dataBean.getApplyAccount();
            // Keeps only the last four characters of the account: "6222020200112233" gives "2233",
            // shown as "（****2233）".
            bankCardNum = bankCardNum.substring(bankCardNum.length() - 4, bankCardNum.length());
            withDraw = "提现至：　银行卡（****" + bankCardNum + "）";
        }
        tvWithdrawTo.setText(withDraw);
        tvBillNum.setText("交易编号：" + dataBean.getApplyOrderNo());
        String withDrawTime = Utils.getTimes(dataBean.getApplyTime());
        tvWithdrawTime.setText("提现时间：" + withDrawTime);

        // The same applyTime feeds two formats: getTimes for the detail row above and
        // getNormalTimes for the progress line.
        String applyTime = Utils.getNormalTimes(dataBean.getApplyTime());
        tvApplyWithdrawTime.setText(applyTime);

        int state = dataBean.getHandleResult();
        String handleTime = Utils.getNormalTimes(dataBean.getHandleTime());
        // Handle time is filled in for every state; state 10 hides it below rather than leaving it
        // empty.
        tvWithdrawSuccessTime.setText(handleTime);
        String withDrawFrom;
        // walletType 1 is the subsidy balance, 2 the revenue balance, and any other value the
        // combined balance.
        if (dataBean.getWalletType() == 1) {
            withDrawFrom = "补贴余额";
        } else if (dataBean.getWalletType() == 2) {
            withDrawFrom = "营收余额";
        } else {
            withDrawFrom = "综合余额";
        }
        tvWithdrawFrom.setText("提现来源：" + withDrawFrom);

        tvBalance.setText("提现后美丽宝余额：" + Utils.formatDouble2(dataBean.getRemainMoney()));
        // States other than 10, 11 and 12 get no restyling and keep the layout's own look.
        switch (state) {
            case 10://"处理中"
                tvWithdrawSuccessTime.setVisibility(View.INVISIBLE);
                break;
            case 11://处理成功
                tvWithdrawSuccess.setTextColor(getResources().getColor(R.color.tclrNormal));
                Drawable drawableSuc = getResources().getDrawable(R.drawable.ic_withdraw_success_yes);
                // setCompoundDrawables draws with the bounds already on the drawable, so without
                // this call the icon would have zero size.
                drawableSuc.setBounds(0, 0, drawableSuc.getMinimumWidth(), drawableSuc.getMinimumHeight());
                tvWithdrawSuccess.setCompoundDrawables(null, drawableSuc, null, null);
                tvDoingDivide.setTextColor(getResources().getColor(R.color.c_2CD41D));
                break;
            case 12://处理失败
                // Failure reuses the success label and its icon slot, replacing text and drawable,
                // and makes the cause row visible.
                tvWithdrawSuccess.setText("提现失败");
                tvFailCause.setVisibility(View.VISIBLE);
                tvFailCause.setText("失败原因：" + dataBean.getResultDes());
                Drawable drawableFail = getResources().getDrawable(R.drawable.ic_withdraw_fail);
                drawableFail.setBounds(0, 0, drawableFail.getMinimumWidth(), drawableFail.getMinimumHeight());
                tvWithdrawSuccess.setCompoundDrawables(null, drawableFail, null, null);
                tvDoingDivide.setTextColor(getResources().getColor(R.color.c_2CD41D));
                break;
        }
    }
}
