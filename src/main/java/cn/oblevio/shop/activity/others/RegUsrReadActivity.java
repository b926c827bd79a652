/*
 * Shows the user agreement: the screen only sets the reg_user_read layout and the title "用户协议".
 */
package cn.oblevio.shop.activity.others;

import android.os.Bundle;

import cn.oblevio.shop.R;
import cn.oblevio.shop.activity.base.BaseActivity;

/** 用户协议 */
public class RegUsrReadActivity extends BaseActivity {

	@Override
	protected void beforeOnCreate(Bundle savedInstanceState) {
		super.beforeOnCreate(savedInstanceState);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.reg_user_read);
		setTitle("用户协议");
	}
}
