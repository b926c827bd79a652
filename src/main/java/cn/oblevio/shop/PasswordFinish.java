/*
 * Last step of password recovery: takes the phone passed in the PHONE extra, checks the two
 * new-password fields, and posts the MD5 of the password to the update endpoint. On success it
 * opens LoginActivity with the phone and finishes. Both requests send the phone as the login name
 * and as the account, as the first step does.
 */
package cn.oblevio.shop;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import cn.oblevio.shop.callback.NetCallBack;
import cn.oblevio.shop.constant.ConstUrl;
import cn.oblevio.shop.utils.Md5Util;
import cn.oblevio.shop.utils.UserDataUtils;
import cn.oblevio.shop.utils.Utils;

import java.util.Map;

import net.duohuo.dhroid.ioc.annotation.InjectView;
import net.duohuo.dhroid.net.DhNet;
import net.duohuo.dhroid.net.Response;

public class PasswordFinish extends BaseActivity {
	@InjectView(id = R.id.edit_secret)
	TextView edit_secret;
	@InjectView(id = R.id.edit_secret1)
	TextView edit_secret1;
	@InjectView(click = "btn_nextClick", id = R.id.btn_next)
	View btn_next;
	/**
	 * Same key value as PasswordNext.PHONE, which is what lets this screen read the phone that
	 * PasswordNext puts in its intent.
	 */
	protected static final String PHONE = "PHONE";
	private String phone;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.password_finish);
		phone = getIntent().getStringExtra(PHONE);
	}

	@Override
	protected void beforeOnCreate(Bundle savedInstanceState) {
		super.beforeOnCreate(savedInstanceState);
	}

	public void btn_nextClick(View v) {
		if (!check()) {
			Map<String, Object> par = UserDataUtils.getPar();
			par.put("user_login_name", phone);
			// Hashes the repeat field without trimming. check() has already made the two fields
			// match exactly, so hashing either field gives the same digest.
			par.put("new_password", Md5Util.getMd5("" + edit_secret1.getText()));
			par.put("oblevio_account", phone);
			DhNet dhNet = getDhNet(ConstUrl.get("/shop/update/password", ConstUrl.TYPE.Auth),
					par);
			dhNet.doPostInDialog(new NetCallBack(this, false) {
				@Override
				public void doInUI(Response response, Integer transfer) {
					super.doInUI(response, transfer);
					if (response.isSuccess()) {
						toast("修改成功");
						Intent intent = new Intent(PasswordFinish.this,
								LoginActivity.class);
						intent.putExtra(PasswordFinish.PHONE, phone);
						startActivity(intent);
						finish();
					}else if(ConstUrl.LOG_ENABLE){
						App.toast(response.msg);
					}
				}
			});
		}
	}

	/**
	 * Returns false only when every check passes. The new password must be non-empty and at least
	 * 6 characters after trimming, and the repeat must be non-empty.
	 */
	private boolean check() {
		boolean checkFlag = true;
		if (("" + edit_secret.getText()).trim().equals("")) {
			edit_secret.setFocusable(true);
			edit_secret.requestFocus();
			edit_secret.setError("新密码不能为空");
			Toast.makeText(getBaseContext(), "新密码不能为空", Toast.LENGTH_SHORT)
					.show();
		} else {
			edit_secret.setError(null);
			if (("" + edit_secret.getText()).trim().length() < 6) {
				edit_secret.setFocusable(true);
				edit_secret.requestFocus();
				edit_secret.setError(Utils.redText("新密码必须大于6个字符"));
				Toast.makeText(getBaseContext(), "新密码必须大于6个字符",
						Toast.LENGTH_SHORT).show();
			} else {
				edit_secret.setError(null);
				if (("" + edit_secret1.getText()).trim().equals("")) {
					edit_secret1.setFocusable(true);
					edit_secret1.requestFocus();
					edit_secret1.setError(Utils.redText("重复密码不能为空"));
					Toast.makeText(getBaseContext(), "重复密码不能为空",
							Toast.LENGTH_SHORT).show();

				} else {
					edit_secret1.setError(null);
					// Compares the raw, untrimmed texts, so "abcdef " and "abcdef" count as
					// different even though both passed the trimmed length check.
					if (!("" + edit_secret1.getText()).equals(
							"" + edit_secret.getText())) {
						edit_secret1.setFocusable(true);
						edit_secret1.requestFocus();
						edit_secret1.setError(Utils.redText("两次输入密码不一致"));
						Toast.makeText(getBaseContext(), "两次输入密码不一致",
								Toast.LENGTH_SHORT).show();
					} else {
						edit_secret1.setError(null);
						checkFlag = false;
					}
				}
			}
		}
		return checkFlag;
	}
}
