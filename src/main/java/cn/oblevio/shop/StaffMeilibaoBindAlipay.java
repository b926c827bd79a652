/*
 * Collects an Alipay account, a name, a phone number and a six-digit SMS code, checks them in that
 * order, and posts them to the shop server's pay-binding endpoint with flag 0. Callers launch it
 * through the static startActivityForResult. On a successful response the parsed AccountBean is
 * returned under "ACCOUNT_BEAN" with result code 2, and the screen finishes. The get-code button
 * hands the phone field and the button to SimpleUtil.getCode, and a help link offers to dial a
 * hotline.
 */
package cn.oblevio.shop;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import cn.oblevio.shop.callback.NetCallBack;
import cn.oblevio.shop.constant.ConstUrl;
import cn.oblevio.shop.entity.AccountBean;
import cn.oblevio.shop.utils.SimpleUtil;
import cn.oblevio.shop.utils.UserDataUtils;
import cn.oblevio.shop.view.CheckEdit;

import com.zf.iosdialog.widget.AlertDialog;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.duohuo.dhroid.ioc.annotation.InjectView;
import net.duohuo.dhroid.net.DhNet;
import net.duohuo.dhroid.net.Response;

import org.json.JSONObject;

public class StaffMeilibaoBindAlipay extends BaseActivity implements View.OnClickListener {
	
	@InjectView(id = R.id.edit_alipay_account) EditText editAccount;
	@InjectView(id = R.id.edit_name) EditText editName;
	@InjectView(id = R.id.edit_phone_number) CheckEdit editPhoneNumber;
	@InjectView(id = R.id.edit_code) EditText editCode;
	@InjectView(id = R.id.btn_getcode) Button btnGetCode;
	/**
	 * Result code returned on success; the bank-card and WeChat screens return 1 and 3, so a
	 * caller handling all three in one onActivityResult can tell them apart.
	 */
	public static final int RESULT_SUCCESS = 2;

	/**
	 * Launches this screen for a result; the requestCode belongs to the caller and is never read
	 * here.
	 */
	public static void startActivityForResult(Activity context,int requestCode) {
		Intent intent = new Intent(context,StaffMeilibaoBindAlipay.class);
		context.startActivityForResult(intent, requestCode);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.staff_meilibao_bind_alipay);
		setTitle("绑定支付宝");
		addListener();
	}

	private void addListener() {
		// Only these three ids are registered, so they are the only cases onClick can receive.
		findViewById(R.id.btn_getcode).setOnClickListener(this);
		findViewById(R.id.tv_help).setOnClickListener(this);
		findViewById(R.id.ly_ok).setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		//绑定支付宝账号
			case R.id.ly_ok:
				bindAlipay();
				break;
		//获取验证码
			case R.id.btn_getcode:
				// Focus moves to the code field so the user can type the code as soon as it
				// arrives.
				SimpleUtil.getCode(this,editPhoneNumber,btnGetCode);
				editCode.requestFocus();
				break;
			//不能获取验证码？
			case R.id.tv_help:
				doCanNotGetCode();
				break;
		}
	}
	
	//未收到手机验证码
	private void doCanNotGetCode(){
		final AlertDialog dialog = new AlertDialog(this).builder();
		dialog.setMsg("是否呼叫\n4000-000-000");
		dialog.setPositiveButton("确定", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// ACTION_CALL places the call directly instead of opening the dialer, so the app
				// needs the CALL_PHONE permission for this to start.
				Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + "4000000000"));
				startActivity(intent);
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
	 * Checks run top to bottom and stop at the first failure, which gets the focus and an error,
	 * so at most one error shows at a time; the method returns true only when every check passes.
	 */
	private boolean checkUserInput() {
		boolean isCheckPass = true;
		String payAccount = editAccount.getText().toString();
		if (payAccount == null || payAccount.length() <= 0) {
			editAccount.requestFocus();
			editAccount.setError(Html.fromHtml("<font color='red'>账号不能为空</font>"));
			isCheckPass = false;
		} else {
			Pattern pattern1 = Pattern.compile("[1][0-9]\\d{9}");
			Pattern pattern2 = Pattern.compile("^\\w+([\\.-]?\\w+)*@\\w+([\\.-]?\\w+)*(\\.\\w{2,3})+$");
			Matcher m1 = pattern1.matcher(payAccount);
			Matcher m2 = pattern2.matcher(payAccount);
			if (!m1.matches() && !m2.matches()) {
				editAccount.requestFocus();
				editAccount.setError(Html.fromHtml("<font color='red'>账号格式不对</font>"));
				isCheckPass = false;
			} else {
				String payName = editName.getText().toString();
				if (payName == null || payName.length() <= 0) {
					editName.requestFocus();
					editName.setError("姓名不能为空");
					isCheckPass = false;
				}else{
					// The type is set before check() so the CheckEdit validates as a phone number;
					// this branch sets no error or focus itself, unlike the others.
					editPhoneNumber.setEditType(CheckEdit.EditType.Phone);
					if (!editPhoneNumber.check()) {
						isCheckPass = false;
					}else{
						String checkcode = editCode.getText().toString();
						// Only the length is tested, and it must be exactly 6: "12345" and
						// "1234567" fail, and the characters are not checked.
						if (checkcode == null || checkcode.length() != 6) {
							editCode.requestFocus();
							editCode.setError("请输入6位的验证码");
							isCheckPass = false;
						}
					}
				}
			}
		}
		return isCheckPass;
	}
	
	//绑定支付宝
	private void bindAlipay() {
		// Nothing is sent unless every field passes validation.
		if (checkUserInput()) {
			 doBindAlipay();
		}
	}
	
	private void doBindAlipay() {
		// The same endpoint serves all three bind screens; the flag sent below tells the server
		// which kind is being bound (0 here, 1 for WeChat, 2 for bank card).
		String url = ConstUrl.get("/pay/bind/mobile", ConstUrl.TYPE.SHOP_CLIENT);
		DhNet dhNet = getDhNet();
		dhNet.setUrl(url);
		dhNet.addParam("user_id", UserDataUtils.getInstance().getUser_id());
		dhNet.addParam("user_name", editName.getText().toString());
		dhNet.addParam("check_code", editCode.getText().toString());
		dhNet.addParam("user_mobile", editPhoneNumber.getText().toString());
		dhNet.addParam("account_number", editAccount.getText().toString());
		dhNet.addParam("flag", 0);
		dhNet.doPostInDialog(new NetCallBack(this) {
			@Override
			public void doInUI(Response response, Integer transfer) {
				super.doInUI(response, transfer);
				// super.doInUI runs first. On a failed response nothing more happens here, and the
				// screen stays open for another try.
				if(response.success){
					JSONObject jo = response.jSONObj();
					// The response is parsed with the same static parser the account screen uses,
					// so the bean handed back has the shape that screen expects.
					AccountBean accountBean = StaffMeilibaoMyAccount.parseAccountBeanJson(jo);
					Intent intent = new Intent();
					intent.putExtra("ACCOUNT_BEAN", accountBean);
					StaffMeilibaoBindAlipay.this.setResult(RESULT_SUCCESS, intent);
					StaffMeilibaoBindAlipay.this.finish();
				}
			}
		});
	}
}
