/*
 * Shows the confirmation screen after a withdrawal. onCreate reads a serialized Msg from the
 * launching intent's extras under MSG_INFO. It fills in the amount, fee, holder name and payout
 * account, and picks the icon, title and account text by Msg.type. The OK button's finishClick
 * then opens the balance screen that matches Msg.cashType and closes this one.
 */
package cn.oblevio.shop.activity.workbench.beautybell;

import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.oblevio.shop.R;
import cn.oblevio.shop.activity.base.BaseActivity;
import cn.oblevio.shop.entity.WxAuthResult;
import cn.oblevio.shop.utils.StringUtils;

import java.io.Serializable;

import net.duohuo.dhroid.ioc.annotation.InjectView;
import net.duohuo.dhroid.util.ViewUtil;

public class StaffMeilibaoWithdrawSuccess extends BaseActivity {

	@InjectView(id = R.id.iv_icon)
	ImageView ivIcon;
	@InjectView(id = R.id.tv_cash)
	TextView tvCash;
	@InjectView(id = R.id.tv_fee)
	TextView tvFee;
	@InjectView(id = R.id.tv_name)
	TextView tvName;
	@InjectView(id = R.id.tv_account)
	TextView tvAccount;
	@InjectView(id = R.id.ly_ok,click="finishClick")
	View lyOk;
	public static final String MSG_INFO = "msg_info";

	private Msg msg;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.staff_meilibao_withdraw_success);
		// Every later line reads fields of this Msg, so the launcher must put it in the extras
		// under MSG_INFO.
		msg= (Msg) getIntent().getExtras().get(MSG_INFO);
		tvCash.setText(msg.cash+"元");
		
		String feeStr ="(需扣手续费"+msg.fee+"元)";
		SpannableString ss = new SpannableString(feeStr); 
		// "(需扣手续费" is six characters, so the span runs from index 6 to length-2 and colors only
		// the fee, leaving "元)" plain; with fee "2.00" the text has length 12 and indices 6 to 10
		// are colored.
		ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.c_FF5EBD)),6,feeStr.length()-2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); 
		tvFee.setText(ss);
		tvName.setText(msg.name);
		if (msg.type == 0) {
			ivIcon.setBackgroundResource(R.drawable.icon_alipay);
			setTitle("提现到支付宝");
			tvAccount.setText(StringUtils.convertToHiden(msg.account));
		} else if (msg.type == 1) {
			ivIcon.setBackgroundResource(R.drawable.icon_wechat);
			setTitle("提现到微信");
			tvAccount.setText(msg.wxAuthResult.getNickname());
			ViewUtil.bindView(findViewById(R.id.tv_label_account), "账号昵称:");
		}else if (msg.type == 2) {
			setTitle("提现到银行卡");
			if(msg.img_url!=null&&!"".equals(msg.img_url)){
				ViewUtil.bindView(ivIcon, msg.img_url, "Default"); 
			}else{
				ivIcon.setBackgroundResource(R.drawable.icon_debitcard);
			}
			String tmpAccount="";
			// Only the last four characters of the card number are shown, so "6222021234" becomes
			// "1234"; an account shorter than four characters is shown whole.
			if(msg.account.length()<4){
				tmpAccount=msg.account;
			}else{
				tmpAccount=msg.account.substring(msg.account.length()-4,msg.account.length());
			}
			
			tvAccount.setText(msg.bankName+"  尾号"+tmpAccount);
		}
		
	}
	
	public void finishClick(){
		// A cashType other than 0 or 1 gives the OK button no effect and leaves the screen open.
		switch (msg.cashType) {
		case 0:
			StaffMeilibaoBalance.startActivity(this,StaffMeilibaoBalance.Type.ALLOWANCE);
			finish();
			break;
		case 1:
			StaffMeilibaoBalance.startActivity(this,StaffMeilibaoBalance.Type.INCOME);
			finish();
			break;
		default:
			break;
		}
	}
	
	
	/**
	 * Carries the withdrawal result to this screen as an intent extra, so it and every field type
	 * must stay Serializable.
	 */
	public static class Msg implements Serializable {

		public float cash;
		public String fee;// 手续费
		public int type; // 0 支付宝 ; 1 微信 ;2银行卡
		public String name;
		public String account;
		public WxAuthResult wxAuthResult;
		public int cashType;//0 : 代金券提现   1: 营业收入提现
		public String img_url;
		public String bankName;
	}
}
