/*
 * Shows the confirmation screen after a withdrawal. It reads a serialized Msg from the launching
 * intent and shows the amount, payee name, and an account line whose form depends on the
 * withdrawal channel. The OK button returns to the balance screen chosen by Msg.cashType and
 * closes this one.
 */
package cn.oblevio.shop;

import cn.oblevio.shop.activity.workbench.beautybell.StaffMeilibaoBalance;
import cn.oblevio.shop.activity.base.BaseActivity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.oblevio.shop.entity.WxAuthResult;
import cn.oblevio.shop.utils.StringUtils;

import java.io.Serializable;

import net.duohuo.dhroid.ioc.annotation.InjectView;
import net.duohuo.dhroid.util.ViewUtil;

public class StaffMeilibaoWithdrawSuccess extends BaseActivity {

    /**
     * Extras key under which the launching intent must carry a Msg; onCreate reads it right after
     * setContentView.
     */
    public final static String MSG_INFO="msg_info";
    private Msg msg;

    @InjectView(id = R.id.tv_cash)
    TextView tvCash;


    @InjectView(id = R.id.tv_name)
    TextView tvName;

    @InjectView(id = R.id.tv_account)
    TextView tvAccount;

    @InjectView(id = R.id.iv_icon)
    ImageView ivIcon;

    @InjectView(click = "onClick", id= R.id.ly_ok)
    View lyOk;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.staff_meilibao_withdraw_success);
        // Precondition: the intent has extras holding a Msg under MSG_INFO, because every field
        // below is read from it without a null check.
        msg = (Msg)getIntent().getExtras().get(MSG_INFO);
        // The amount is shown as the float's default string plus the yuan unit, e.g. 50.0 becomes
        // "50.0元".
        tvCash.setText(msg.cash+"元");
        tvName.setText(msg.name);

        // type picks the channel: 0 shows a masked account, 1 shows the authorized nickname, and 2
        // shows bank name plus tail digits; any other value leaves the title, icon and account
        // text unset.
        if(msg.type == 0){
            ivIcon.setBackgroundResource(R.drawable.icon_alipay);
            setTitle("提现到支付宝");
            tvAccount.setText(StringUtils.convertToHiden(msg.account));
        } else if(msg.type == 1){
            ivIcon.setBackgroundResource(R.drawable.icon_wechat);
            setTitle("提现到微信");
            tvAccount.setText(msg.wxAuthResult.getNickname());
            ViewUtil.bindView(findViewById(R.id.tv_label_account),"账号昵称:");
        } else if(msg.type == 2){
            setTitle("提现到银行卡");
            // A non-empty img_url is loaded into the icon, with "Default" passed as the fallback;
            // otherwise the built-in debit card drawable is used.
            if(msg.img_url != null && !"".equals(msg.img_url)){
                ViewUtil.bindView(ivIcon,msg.img_url,"Default");
            } else {
                ivIcon.setBackgroundResource(R.drawable.icon_debitcard);
            }
            String tmpAccount="";
            // Only the last four characters are kept, e.g. "6222020012345678" gives "5678";
            // accounts shorter than four characters are shown whole. account must be non-null
            // here.
            if(msg.account.length()<4){
                tmpAccount = msg.account;
            }else{
                tmpAccount = msg.account.substring(msg.account.length()-4,msg.account.length());
            }
            tvAccount.setText(msg.bankName+"  尾号"+tmpAccount);
        }

    }


    /**
     * cashType 0 reopens the balance screen as ALLOWANCE and 1 as INCOME, then finishes; any other
     * value makes the OK button do nothing.
     */
    public void onClick(View v) {

       switch (msg.cashType){
           case 0://瓜分红利
               StaffMeilibaoBalance.startActivity(StaffMeilibaoWithdrawSuccess.this,StaffMeilibaoBalance.Type.ALLOWANCE);
               finish();
               break;
           case 1://瓜分月收入
               StaffMeilibaoBalance.startActivity(StaffMeilibaoWithdrawSuccess.this,StaffMeilibaoBalance.Type.INCOME);
               finish();
               break;
       }
    }

    /**
     * 传递的参数信息
     **/
    public static class Msg implements Serializable {

        public String name;//收款人姓名

        public float cash;//提现金额

        public int type;//提现渠道方式

        public int cashType;//提现类型

        public String account;//提现帐号

        public String bankName;//银行卡名称

        public WxAuthResult wxAuthResult;//微信授权对象

        public String img_url;//银行卡icon图片
    }
}
