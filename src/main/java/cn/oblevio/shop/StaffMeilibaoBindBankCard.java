/*
 * Binds a bank card. It collects the card number, the holder's name, a bank chosen on
 * StaffMeilibaoChooseBank, a province and city chosen in an AddressFilterDialog, a phone number
 * and an SMS code, then posts them to the pay-binding endpoint with flag 2. The bank arrives
 * through onActivityResult and fills chooseBank and the bank views. The address dialog's callback
 * fills the four current* fields, and doBindBankCard sends them. A successful response returns the
 * parsed AccountBean under "ACCOUNT_BEAN" with result code 1 and finishes the screen.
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
import android.widget.ImageView;
import android.widget.TextView;

import cn.oblevio.shop.callback.NetCallBack;
import cn.oblevio.shop.constant.ConstUrl;
import cn.oblevio.shop.entity.AccountBean;
import cn.oblevio.shop.entity.BankBean;
import cn.oblevio.shop.utils.SimpleUtil;
import cn.oblevio.shop.utils.UserDataUtils;
import cn.oblevio.shop.view.AddressFilterDialog;
import cn.oblevio.shop.view.CheckEdit;
import cn.oblevio.shop.view.ClearEditText;

import com.zf.iosdialog.widget.AlertDialog;

import net.duohuo.dhroid.ioc.annotation.InjectView;
import net.duohuo.dhroid.net.DhNet;
import net.duohuo.dhroid.net.Response;
import net.duohuo.dhroid.util.ViewUtil;

import org.json.JSONObject;

public class StaffMeilibaoBindBankCard extends BaseActivity implements View.OnClickListener {

	@InjectView(id = R.id.edit_bank_account) ClearEditText editBankAccount;
	@InjectView(id = R.id.edit_name) EditText editName;
	@InjectView(id = R.id.edit_phone_number) CheckEdit editPhoneNumber;
	@InjectView(id = R.id.edit_code) CheckEdit editCode;
	@InjectView(id = R.id.btn_getcode) Button btnGetCode;
	@InjectView(id = R.id.iv_bank) ImageView ivBank;
	@InjectView(id = R.id.tv_bank) TextView tvBank;
	@InjectView(id = R.id.tv_city) TextView tvCity;
	/**
	 * Set only in onActivityResult, together with tvBank's text, so it is null until a bank has
	 * been picked.
	 */
	private BankBean chooseBank;
	/**
	 * Success result code for this screen, distinct from the Alipay (2) and WeChat (3) screens.
	 */
	public static final int RESULT_SUCCESS = 1;
	/**
	 * The four province/city fields stay null or 0 until the address dialog reports a choice;
	 * doBindBankCard sends them as they are.
	 */
	private String currentProvinceName;
	private String currentCityName;
	private int currentProvinceId;
	private int currentCityId;
	
	public static void startActivityForResult(Activity context, int requestCode) {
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

	private void addListener() {
		findViewById(R.id.rl_choose_bank).setOnClickListener(this);
		findViewById(R.id.btn_getcode).setOnClickListener(this);
		findViewById(R.id.ly_ok).setOnClickListener(this);
		findViewById(R.id.tv_help).setOnClickListener(this);
		findViewById(R.id.tv_city).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			//选择所在城市
			case R.id.tv_city:
				showChooseCityWindow();
				break;
			//绑定银行卡
			case R.id.ly_ok:
				bindBankCard();
				break;
			//获取验证码
			case R.id.btn_getcode:
				SimpleUtil.getCode(this,editPhoneNumber,btnGetCode);
				editCode.requestFocus();
				break;
			//未收到验证码
			case R.id.tv_help:
				doCanNotGetCode();
				break;
			//选择银行
			case R.id.rl_choose_bank:
				chooseBank();
				break;
		}
	}

	public void chooseBank() {
		Intent intent = new Intent(this, StaffMeilibaoChooseBank.class);
		// The chosen bank comes back in onActivityResult, which acts on result code 2.
		startActivityForResult(intent, 2);
	}
	
	private void bindBankCard() {
		if (checkUserInput()) {
			doBindBankCard();
		}
	}
	
	private void doBindBankCard(){
		String url = ConstUrl.get("/pay/bind/mobile", ConstUrl.TYPE.SHOP_CLIENT);
		DhNet dhNet = getDhNet();
		dhNet.setUrl(url);
		dhNet.addParam("user_id", UserDataUtils.getInstance().getUser_id());
		dhNet.addParam("user_name", editName.getText().toString());
		dhNet.addParam("check_code", editCode.getText().toString());
		dhNet.addParam("user_mobile", editPhoneNumber.getText().toString());
		dhNet.addParam("account_number", editBankAccount.getText().toString());
		// Flag 2 marks a bank card. The region fields below are the city, and the parent fields
		// are the province, both taken from the address dialog.
		dhNet.addParam("flag", 2);
		// chooseBank is non-null here because checkUserInput fails while tvBank still shows its
		// prompt, and tvBank only changes when chooseBank is set.
		dhNet.addParam("bank_type_code", chooseBank.getBankCode());
		dhNet.addParam("bank_type_name", chooseBank.getBankName());
		dhNet.addParam("bank_region_id", currentCityId);
		dhNet.addParam("bank_region_name",currentCityName );
		dhNet.addParam("bank_parent_id", currentProvinceId);
		dhNet.addParam("bank_parent_name", currentProvinceName);
		dhNet.doPostInDialog(new NetCallBack(this) {
			@Override
			public void doInUI(Response response, Integer transfer) {
				super.doInUI(response, transfer);
				// super.doInUI runs first. A failed response leaves the screen open with the
				// inputs intact.
				if(response.success){
					JSONObject jo = response.jSONObj();
					AccountBean accountBean = StaffMeilibaoMyAccount.parseAccountBeanJson(jo);
					Intent intent = new Intent();
					intent.putExtra("ACCOUNT_BEAN", accountBean);
					StaffMeilibaoBindBankCard.this.setResult(RESULT_SUCCESS, intent);
					StaffMeilibaoBindBankCard.this.finish();
				}
			}
		});
	}

	//未收到手机验证码
	private void doCanNotGetCode() {
			final AlertDialog dialog = new AlertDialog(this).builder();
			dialog.setMsg("是否呼叫\n4000-000-000");
			dialog.setPositiveButton("确定", new View.OnClickListener() {
				@Override
				public void onClick(View v) {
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

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only result code 2 is handled. Any other result, such as the user backing out, leaves
		// chooseBank and the bank views unchanged.
		switch (resultCode) {
			case 2:
				chooseBank = (BankBean) data.getSerializableExtra("bank");
				// The bank's logo is loaded from its image URL into ivBank through dhroid's
				// ViewUtil.
				ViewUtil.bindView(ivBank, chooseBank.getImgUrl());
				tvBank.setText(chooseBank.getBankName());
				break;
		}
	}
	
	/**
	 * Checks run in order (card number, name, bank, city, code) and stop at the first failure,
	 * which gets focus and an error; true is returned only if all pass.
	 */
	public boolean checkUserInput(){
		boolean isCheckPass = true;
		String account = editBankAccount.getText().toString();
		if (account == null || account.length() <= 0) {
			editBankAccount.requestFocus();
			editBankAccount.setError(Html.fromHtml("<font color='red'>银行卡号不能为空</font>"));
			isCheckPass = false;
		} else if(account.length() < 15){
			editBankAccount.requestFocus();
			editBankAccount.setError(Html.fromHtml("<font color='red'>请输入正确的银行卡号</font>"));
			isCheckPass = false;
		} else {
			String payName = editName.getText().toString();
			if (payName == null || payName.length() <= 0) {
				editName.requestFocus();
				editName.setError("姓名不能为空");
				isCheckPass = false;
			} else {
				String payBank = tvBank.getText().toString();
				// A blank bank label, or one still showing the prompt text, counts as no bank
				// chosen.
				if (payBank == null || payBank.length() == 0|| payBank.equals("请选择银行")) {
					tvBank.requestFocus();
					tvBank.setError("请选择银行");
					isCheckPass = false;
				} else {
					String payCity =  tvCity.getText().toString();
					// The city label counts as unset while it is blank or shows its prompt. After
					// a choice it reads "province city", e.g. "广东 深圳".
					if (payCity == null || payCity.length() == 0 || payCity.equals("请选择银行开户城市")) {
						tvCity.requestFocus();
						tvCity.setError("请选择开户地");
						isCheckPass = false;
					} else {
						String checkcode = editCode.getText().toString();
						// Only the length is checked, and it must be exactly 6.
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
	
	private void showChooseCityWindow(){
		// A new dialog is built on every tap. Its listener overwrites all four current* fields at
		// once, so the province and city always come from the same choice.
		AddressFilterDialog dialog = new AddressFilterDialog(this, null,null);
		dialog.setOnAddressListener(new AddressFilterDialog.OnAddressChangeListener() {
			@Override
			public void onChanged(int provinceID, String province, int cityID, String city) {
				currentProvinceId = provinceID;
				currentProvinceName = province;
				currentCityId = cityID;
				currentCityName=city;
				tvCity.setText(province + " " + city);
			}
		});
		dialog.showDialog();
	}
}
