/*
 * Runs the last step of password recovery: it takes the account number from the PHONE intent extra
 * and checks that a new password is entered twice in a valid form. It then posts the password's
 * MD5 digest to the update endpoint. On success it opens the login screen with the same number and
 * closes itself.
 */
package cn.oblevio.shop.activity.others;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import cn.oblevio.shop.App;
import cn.oblevio.shop.LoginActivity;
import cn.oblevio.shop.R;
import cn.oblevio.shop.activity.base.BaseActivity;
import cn.oblevio.shop.constant.ConstUrl;
import cn.oblevio.shop.network.callback.NetCallBack;
import cn.oblevio.shop.utils.Md5Util;
import cn.oblevio.shop.utils.UserDataUtils;
import cn.oblevio.shop.utils.Utils;

import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.duohuo.dhroid.ioc.annotation.InjectView;
import net.duohuo.dhroid.net.DhNet;
import net.duohuo.dhroid.net.Response;

/**
 * 确定密码
 * 
 */
public class PasswordFinish extends BaseActivity {

	@InjectView(id = R.id.edit_secret)
	TextView 			edit_secret;
	@InjectView(id = R.id.edit_secret1)
	TextView 			edit_secret1;
	@InjectView(click = "btn_nextClick", id = R.id.btn_next)
	View 				btn_next;

	public static final int MIN_LENGTH = 6, MAX_LENGTH = 20;

	/**
	 * The extra key the launching screen must set. It is also passed on to LoginActivity.
	 */
	protected static final String PHONE = "PHONE";

	private String phone;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.password_finish);
		
		// This is null when the extra is missing, and it is sent as is in both account fields.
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
			// Only the MD5 digest of the untrimmed first field is sent. check has already limited
			// it to 6 to 20 letters or digits.
			par.put("new_password",  Md5Util.getMd5("" + edit_secret.getText()));
			par.put("oblevio_account", phone);
			DhNet net = getDhNet(ConstUrl.get("/shop/update/password", 3) , par);
			net.doPostInDialog(new NetCallBack(this,false){
				@Override
				public void doInUI(Response response, Integer transfer) {
					super.doInUI(response, transfer);
					if(response.isSuccess()) {
						BaseActivity.toast("修改成功");
						Intent intent = new Intent(PasswordFinish.this, LoginActivity.class);
						intent.putExtra(PHONE, phone);
						startActivity(intent);
						finish();
					} else {
						// The server's message is shown only when LOG_ENABLE is set; otherwise
						// this method adds nothing beyond super.doInUI.
						if(ConstUrl.LOG_ENABLE) {
							App.toast(response.msg);
						}
					}
				}
			});
		}
	}

	private boolean check() {
		boolean hasError = false;
		// 弹出错误提示
		if (("" + edit_secret .getText()).trim().equals("")) {
			hasError = true;
			edit_secret.setFocusable(true);
			edit_secret.requestFocus();
			edit_secret.setError("新密码不能为空");
			Toast.makeText(getBaseContext(), "新密码不能为空", Toast.LENGTH_SHORT).show();
			return hasError;
		}
		edit_secret.setError(null);

		String passwdStr = edit_secret .getText().toString();
		// Example: "abc123" matches, while "abc12" (5 characters) and "abc_123" (underscore) fail.
		// There is no trim here, so spaces also fail.
		Pattern pattern = Pattern.compile(String.format("^[0-9A-Za-z]{%d,%d}$", MIN_LENGTH, MAX_LENGTH));
		Matcher matcher = pattern.matcher(passwdStr);
		
		if(!matcher.matches()) {
			hasError = true;
			edit_secret.setFocusable(true);
			edit_secret.requestFocus();
			edit_secret.setError(Utils.redText("请输入6-20位数字或字母"));
			Toast.makeText(getBaseContext(), "请输入6-20位数字或字母", Toast.LENGTH_SHORT).show();
			return hasError;
		}
		
		edit_secret.setError(null);
		if (("" + edit_secret1.getText()).trim().equals("")) {
			hasError = true;
			edit_secret1.setFocusable(true);
			edit_secret1.requestFocus();
			edit_secret1.setError(Utils.redText("重复密码不能为空"));
			Toast.makeText(getBaseContext(), "重复密码不能为空", Toast.LENGTH_SHORT).show();
			return hasError;
		}
		edit_secret1.setError(null);
		// The repeat field is trimmed but the first is not. Because the first has already passed
		// the no-space pattern, a repeat of "abc123 " still counts as equal.
		if (!("" + edit_secret1.getText()).trim().equals(""
				+ edit_secret .getText())) {
			hasError = true;
			edit_secret1.setFocusable(true);
			edit_secret1.requestFocus();
			edit_secret1.setError(Utils.redText("两次输入密码不一致"));
			Toast.makeText(getBaseContext(), "两次输入密码不一致", Toast.LENGTH_SHORT).show();
			return hasError;
		}
		edit_secret1.setError(null);
		return hasError;
	}
}
