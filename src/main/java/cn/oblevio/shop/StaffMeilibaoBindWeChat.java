/*
 * Binds a WeChat account that has already been authorised. The caller passes a WxAuthResult under
 * "WX_AUTH_RESULT". Its nickname is shown on screen, and its openid, nickname and head-image URL
 * are posted to the pay-binding endpoint with flag 1 and the app id. The name, phone number and
 * six-digit code are validated first. Success returns the parsed AccountBean with result code 3
 * and finishes. A change-account link opens a help dialog that is built once and reused.
 */
package cn.oblevio.shop;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.oblevio.shop.callback.NetCallBack;
import cn.oblevio.shop.constant.ConstPayParams;
import cn.oblevio.shop.constant.ConstUrl;
import cn.oblevio.shop.entity.AccountBean;
import cn.oblevio.shop.entity.WxAuthResult;
import cn.oblevio.shop.utils.SimpleUtil;
import cn.oblevio.shop.utils.UserDataUtils;
import cn.oblevio.shop.view.CheckEdit;

import net.duohuo.dhroid.ioc.annotation.InjectView;
import net.duohuo.dhroid.net.DhNet;
import net.duohuo.dhroid.net.Response;

import org.json.JSONObject;

public class StaffMeilibaoBindWeChat extends BaseActivity implements View.OnClickListener {
	
	@InjectView(id = R.id.edit_name) EditText editName;
	@InjectView(id = R.id.edit_phone_number) CheckEdit editPhoneNumber;
	@InjectView(id = R.id.edit_code) EditText editCode;
	@InjectView(id = R.id.btn_getcode) Button btnGetCode;
	/**
	 * Read once in onCreate, which uses its nickname at once, so launches must go through
	 * startActivityForResult below to carry the extra.
	 */
	private WxAuthResult wxAuthResult;
	/**
	 * The dialog and its inflated view are created on the first change-account tap and kept for
	 * later taps.
	 */
	private Dialog dialogChangeAccount;
	private View viewChangeAccountDialog;
	/**
	 * Success result code, distinct from the Alipay (2) and bank-card (1) screens.
	 */
	public static final int RESULT_SUCCESS = 3;

	public static void startActivityForResult(Activity context,WxAuthResult wxAuthResult,int requestCode) {
		Intent intent = new Intent(context, StaffMeilibaoBindWeChat.class);
		intent.putExtra("WX_AUTH_RESULT", wxAuthResult);
		context.startActivityForResult(intent, requestCode);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.staff_meilibao_bind_wechat);
		
		wxAuthResult = (WxAuthResult) getIntent().getSerializableExtra("WX_AUTH_RESULT");
		
		((TextView)findViewById(R.id.tv_nick_name)).setText(wxAuthResult.getNickname());
		
		addListener();
	}

	private void addListener() {
		findViewById(R.id.tv_chang_account).setOnClickListener(this);
		findViewById(R.id.btn_getcode).setOnClickListener(this);
		findViewById(R.id.tv_help).setOnClickListener(this);
		findViewById(R.id.ly_ok).setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		//绑定微信账号
			case R.id.ly_ok:
				bindWechat();
				break;
		//获取验证码
			case R.id.btn_getcode:
				SimpleUtil.getCode(this,editPhoneNumber,btnGetCode);
				editCode.requestFocus();
				break;
			//不能获取验证码？
			case R.id.tv_help:
				doCanNotGetCode();
				break;
				//改变微信账号
			case R.id.tv_chang_account:
				changeWechatAccount();
				break;
		}
	}
	
	
	//修改微信账号
	public void changeWechatAccount() {
		// The first call builds and shows the dialog. Later calls reset both button backgrounds to
		// tclrW and show the same dialog again.
		if (dialogChangeAccount == null) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			viewChangeAccountDialog = LayoutInflater.from(this).inflate(R.layout.staff_meilibao_dialog_help_wechat,null);
			dialogChangeAccount = builder.create();
			dialogChangeAccount.show();
			// The custom view is set after show() because an AlertDialog installs its own layout
			// when it is first shown, which would replace content set earlier.
			dialogChangeAccount.getWindow().setContentView(viewChangeAccountDialog);
			
			viewChangeAccountDialog.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (dialogChangeAccount != null&& dialogChangeAccount.isShowing()) {
						// The pressed button turns LightGray before the dialog is dismissed. The
						// else branch below restores both buttons so the next showing starts
						// neutral; both buttons only dismiss.
						v.setBackgroundColor(getResources().getColor(R.color.LightGray));
						dialogChangeAccount.dismiss();
					}
				}
			});
			
			viewChangeAccountDialog.findViewById(R.id.tv_ok).setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (dialogChangeAccount != null&& dialogChangeAccount.isShowing()) {
						v.setBackgroundColor(getResources().getColor(R.color.LightGray));
						dialogChangeAccount.dismiss();
					}
				}
			});
		} else {
			viewChangeAccountDialog.findViewById(R.id.tv_ok).setBackgroundColor(getResources().getColor(R.color.tclrW));
			viewChangeAccountDialog.findViewById(R.id.tv_cancel).setBackgroundColor(getResources().getColor(R.color.tclrW));
			dialogChangeAccount.show();
		}
	}
	
	
	//未收到手机验证码
	private void doCanNotGetCode(){
		final com.zf.iosdialog.widget.AlertDialog dialog = new com.zf.iosdialog.widget.AlertDialog(this).builder();
		dialog.setMsg("是否呼叫\n4000-000-000");
		dialog.setPositiveButton("确定", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// ACTION_CALL dials at once rather than opening the dialer, so the CALL_PHONE
				// permission is needed for it to start.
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
	 * Checks the name, then the phone, then the code, and stops at the first failure; there is no
	 * account field to check because the openid comes from wxAuthResult.
	 */
	private boolean checkUserInput() {
		boolean isCheckPass = true;
			String payName = editName.getText().toString();
			if (payName == null || payName.length() <= 0) {
				editName.requestFocus();
				editName.setError("姓名不能为空");
				isCheckPass = false;
			}else{
				// The type is set before check() so the field validates as a phone number; this
				// branch adds no focus or error itself.
				editPhoneNumber.setEditType(CheckEdit.EditType.Phone);
				if (!editPhoneNumber.check()) {
					isCheckPass = false;
				}else{
					String checkcode = editCode.getText().toString();
					// Only the length is checked, and it must be exactly 6: "12345" fails, and
					// "123456" passes.
					if (checkcode == null || checkcode.length() != 6) {
						editCode.requestFocus();
						editCode.setError("请输入6位的验证码");
						isCheckPass = false;
					}
				}
			}
		return isCheckPass;
	}
	
	//绑定微信
	private void bindWechat() {
		if (checkUserInput()) {
			String url = ConstUrl.get("/pay/bind/mobile", ConstUrl.TYPE.SHOP_CLIENT);
			DhNet dhNet = getDhNet();
			dhNet.setUrl(url);
			dhNet.addParam("user_id", UserDataUtils.getInstance().getUser_id());
			dhNet.addParam("user_name", editName.getText().toString());
			dhNet.addParam("check_code", editCode.getText().toString());
			dhNet.addParam("user_mobile", editPhoneNumber.getText().toString());
			dhNet.addParam("account_number", wxAuthResult.getOpenid());
			// Flag 1 marks WeChat on the shared endpoint. The openid above stands in for the
			// account number that the other screens type in.
			dhNet.addParam("flag", 1);
			dhNet.addParam("app_id", ConstPayParams.APPID);//appid
			dhNet.addParam("wx_user_alias", wxAuthResult.getNickname());
			dhNet.addParam("wx_img_url", wxAuthResult.getHeadimgurl());
			
			dhNet.doPostInDialog(new NetCallBack(this) {
				@Override
				public void doInUI(Response response, Integer transfer) {
					super.doInUI(response, transfer);
					// super.doInUI runs first. On failure the screen stays open; on success the
					// bean goes back to the caller and the screen closes.
					if(response.success){
						JSONObject jo = response.jSONObj();
						AccountBean accountBean = StaffMeilibaoMyAccount.parseAccountBeanJson(jo);
						Intent intent = new Intent();
						intent.putExtra("ACCOUNT_BEAN", accountBean);
						StaffMeilibaoBindWeChat.this.setResult(RESULT_SUCCESS, intent);
						StaffMeilibaoBindWeChat.this.finish();
					}
				}
			});
		}
	}

}
