/*
 * Menu screen for the payment password that offers two paths. One path changes the password by
 * opening SetPaymentPasswordActivity in change mode; the other opens FindPayPwdActivity to recover
 * it. Cancel closes the screen.
 */
package cn.oblevio.shop.activity.workbench.beautybell;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.oblevio.shop.R;
import cn.oblevio.shop.activity.base.BaseActivity;

/**
 * 支付管理
 */
public class PaymentPasswordManageActivity extends BaseActivity implements
		View.OnClickListener {
	private TextView act_tv_title;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setActionBarView(R.layout.usr_staff_waitpay_alipay_actionbar);
		super.onCreate(savedInstanceState);
		setTitle("支付管理");
		setContentView(R.layout.workbench_meilibao_paymentpasswordmanage);
		initView();
		
	}

	private void initView() {
		act_tv_title = (TextView) findViewById(R.id.act_tv_title);
		act_tv_title.setText("支付管理");
		findViewById(R.id.change_password).setOnClickListener(this);
		findViewById(R.id.find_password).setOnClickListener(this);
		findViewById(R.id.tv_cancel).setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tv_cancel :
				finish();
				break ;
			case R.id.find_password :
				// Recovery leaves this menu on the back stack, so pressing back returns here.
				Intent findIntent = new Intent(PaymentPasswordManageActivity.this, FindPayPwdActivity.class);
				startActivity(findIntent);
				break ;
			case R.id.change_password :
				Intent intent = new Intent(PaymentPasswordManageActivity.this, SetPaymentPasswordActivity.class);
				// Passing false switches SetPaymentPasswordActivity into change mode, where it
				// asks for the old password and verifies it with the server first.
				intent.putExtra("firstTimeSet", false);
				startActivity(intent);
				// The menu closes once the change flow starts, so backing out of that flow does
				// not return here.
				finish();
				break;
		}
		
	}
	
}
