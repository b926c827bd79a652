/*
 * Dialog that confirms a withdrawal to Alipay, WeChat wallet or a bank card, depending on
 * MSG.type. It shows the amount and the target account, then asks for the login password. On OK
 * the button is grayed and made unclickable. withDraw then posts the MD5-hashed password plus
 * fields from MSG, adding region and bank-type fields for cards or app and avatar fields for
 * WeChat. On success it opens StaffMeilibaoWithdrawSuccess with a summary and finishes the hosting
 * activity. The button becomes usable again when validation fails or the server reports a wrong
 * login password.
 */
package cn.oblevio.shop.activity.workbench.beautybell;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.oblevio.component.util.EncryptUtils;
import cn.oblevio.shop.R;
import cn.oblevio.shop.activity.base.BaseActivity;
import cn.oblevio.shop.constant.ConstPayParams;
import cn.oblevio.shop.constant.ConstUrl;
import cn.oblevio.shop.entity.WxAuthResult;
import cn.oblevio.shop.network.callback.NetCallBack;
import cn.oblevio.shop.utils.StringUtils;
import cn.oblevio.shop.utils.UserDataUtils;

import java.io.Serializable;

import net.duohuo.dhroid.net.DhNet;
import net.duohuo.dhroid.net.Response;

public class StaffMeilibaoDialog extends AlertDialog implements View.OnClickListener {

	ImageView ivClose;
	TextView tvChargeAccount;
	EditText editMeilijiaPasswd;
	View lyCancel;
	View lyOk;
	TextView tvMoney;
	/**
	 * The hosting activity, which supplies getDhNet, the resources for button backgrounds, and the
	 * success screen that is started before this activity finishes.
	 */
	private BaseActivity context;
	TextView tvLabelAccount;

	/**
	 * Serializable request data built by the caller. type selects the account label and the extra
	 * request fields. bankTypeCode and regionInfo are read only when type is 2, and wxAuthResult
	 * is read when type is 1. checkCode is sent for every type.
	 */
	public static class MSG implements Serializable {
		public float cash;
		public String withDrawAccount;
		/**
		 * 0: 支付宝 1: 微信钱包 2: 银行卡
		 */
		public int type;
		public WxAuthResult wxAuthResult;
		/** 用户姓名 */
		public String userName;
		/** 手机号 */
		public String phoneNumber;
		/** 银行类型, 仅 type=2 时才有 */
		public String bankTypeCode;

		/** 图片地址 */
		public String imgUrl;
		/** 银行名字 */
		public String bankName;
		/** 提现类型 */
		public int cashType;

		public StaffMeilibaoWithdrawChooseCity.RegionInfo regionInfo;
		public String checkCode;
	}

	private MSG msg;

	/**
	 * Views do not exist until onCreate runs on the first show, so init is called from there
	 * rather than here.
	 */
	public StaffMeilibaoDialog(BaseActivity context, MSG msg) {
		super(context);
		this.context = context;
		this.msg = msg;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.staff_meilibao_dialog_login);
		ivClose = (ImageView) findViewById(R.id.iv_close);
		tvChargeAccount = (TextView) findViewById(R.id.tv_charge_account);
		editMeilijiaPasswd = (EditText) findViewById(R.id.edit_meilijia_passwd);
		tvMoney = (TextView) findViewById(R.id.tv_money);
		lyCancel = findViewById(R.id.ly_cancel);
		lyOk = findViewById(R.id.ly_ok);
		tvLabelAccount = (TextView) findViewById(R.id.tv_label_account);
		ivClose.setOnClickListener(this);
		lyCancel.setOnClickListener(this);
		lyOk.setOnClickListener(this);
		init();
	}

	public void init() {
		if (msg != null) {
			/* 显示提现金额 */
			tvMoney.setText(msg.cash + "元");
			if (msg.type == 0) {
				// Alipay and bank accounts are masked through StringUtils.convertToHiden. WeChat
				// instead shows the nickname and relabels the field. Any other type leaves the
				// layout's default text.
				tvChargeAccount.setText(StringUtils.convertToHiden(msg.withDrawAccount) + "(支付宝)");
			} else if (msg.type == 1) {
				tvLabelAccount.setText("账号昵称:");
				tvChargeAccount.setText(msg.wxAuthResult.getNickname() + "(微信钱包)");
			} else if (msg.type == 2) {
				tvChargeAccount.setText(StringUtils.convertToHiden(msg.withDrawAccount) + "(银行卡)");
			}
			lyOk.setClickable(true);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ly_cancel:
			dismiss();
			break;
		case R.id.ly_ok:
			// Disabling comes first so a second tap cannot send a duplicate request while withDraw
			// runs.
			setButtonEnable(lyOk, false);
			withDraw();
			break;
		case R.id.iv_close:
			dismiss();
			break;
		}
	}

	@Override
	public void show() {
		// The flags are changed after super.show, when the window and the content set in onCreate
		// both exist. This lets the password field take focus and keeps the keyboard up.
		super.show();
		// 设置窗口可编辑
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		// 软键盘始终弹出
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
	}

	public void withDraw() {
		if (msg == null) {
			show("参数传递错误");
		} else {
			if (checkUserInput()) {
				String url = ConstUrl.get("/pay/cash/new", 6);
				DhNet dhNet = context.getDhNet();
				dhNet.setUrl(url);
				dhNet.addParam("user_id", UserDataUtils.getInstance().getUser_id());
				dhNet.addParam("shop_id", UserDataUtils.getInstance().getShop_id());
				dhNet.addParam("user_name", msg.userName);
				// Only the MD5 hash produced by getMD5Code is added as the password parameter.
				dhNet.addParam("passwords", getMD5Code(editMeilijiaPasswd.getText().toString()));
				dhNet.addParam("user_mobile", msg.phoneNumber);
				dhNet.addParam("account_number", msg.withDrawAccount);
				dhNet.addParam("cash", msg.cash);
				dhNet.addParam("cash_type", msg.cashType);
				dhNet.addParam("flag", msg.type);
				// regionInfo must be non-null for type 2, because four of its fields are read
				// here.
				if (msg.type == 2) {// 如果提现到银行卡,需要另外传银行卡的类型,和地址相关参数
					dhNet.addParam("bank_type_code", msg.bankTypeCode);
					dhNet.addParam("bank_parent_id", msg.regionInfo.parentId);
					dhNet.addParam("bank_parent_name", msg.regionInfo.parentName);
					dhNet.addParam("bank_region_id", msg.regionInfo.regionId);
					dhNet.addParam("bank_region_name", msg.regionInfo.regionName);
				}
				if (msg.type == 1) {// 如果提现到微信,需要另外上传微信图像和appid
					dhNet.addParam("app_id", ConstPayParams.APPID);
					dhNet.addParam("wx_user_alias", msg.wxAuthResult.getNickname());
					dhNet.addParam("wx_img_url", msg.wxAuthResult.getHeadimgurl());

				}
				// Sent for every type, even when the caller left it null.
				dhNet.addParam("check_code", msg.checkCode);
				dhNet.doPostInDialog(new NetCallBack(context) {
					@Override
					public void doInUI(Response response, Integer transfer) {
						if (response.isSuccess()) {
							// This local msg shadows the field, so the request data is reached
							// through StaffMeilibaoDialog.this.msg.
							StaffMeilibaoWithdrawSuccess.Msg msg = new StaffMeilibaoWithdrawSuccess.Msg();
							msg.type = StaffMeilibaoDialog.this.msg.type;
							msg.cashType = StaffMeilibaoDialog.this.msg.cashType;
							msg.account = StaffMeilibaoDialog.this.msg.withDrawAccount;
							msg.name = StaffMeilibaoDialog.this.msg.userName;
							msg.cash = StaffMeilibaoDialog.this.msg.cash;
							msg.img_url = StaffMeilibaoDialog.this.msg.imgUrl;
							msg.bankName = StaffMeilibaoDialog.this.msg.bankName;
							msg.wxAuthResult = StaffMeilibaoDialog.this.msg.wxAuthResult;
							Intent intent = new Intent(StaffMeilibaoDialog.this.context, StaffMeilibaoWithdrawSuccess.class);
							Bundle data = new Bundle();
							data.putSerializable("msg_info", msg);
							intent.putExtras(data);
							StaffMeilibaoDialog.this.context.startActivity(intent);
							// The hosting activity is finished right after the success screen is
							// started.
							StaffMeilibaoDialog.this.context.finish();
						} else {
							Toast.makeText(StaffMeilibaoDialog.this.context, "error:" + response.getMsg(), Toast.LENGTH_SHORT).show();
							// Only this exact server message re-enables the button. For any other
							// error the toast appears, but the button stays gray and unclickable.
							if ("登录密码不正确".equals(response.getMsg())) {
								setButtonEnable(lyOk, true);
							}

						}
					}
				});
			} else {
				// A validation failure means no request was sent, so the button is restored at
				// once.
				setButtonEnable(lyOk, true);
			}
		}

	}

	/**
	 * Only emptiness is checked; the error goes on the field itself, which is also cleared.
	 */
	public boolean checkUserInput() {
		boolean result = true;
		String passwd = editMeilijiaPasswd.getText().toString();
		if (passwd == null || passwd.length() == 0) {
			editMeilijiaPasswd.setError("请输入密码");
			editMeilijiaPasswd.setText("");
			result = false;
		}
		return result;
	}

	public void show(String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	public View getView() {
		return view;

	}

	private View view;
	private Dialog dialog;

	/**
	 * md5加密
	 * 
	 * @param code
	 */
	private String getMD5Code(String code) {
		String result = null;
		if (code == null) {
			result = null;
		} else {
			result = EncryptUtils.toMD5(code);
		}
		return result;
	}

	/**
	 * Toggles clickability and swaps between the normal and gray backgrounds, using setBackground
	 * on API 16+ and setBackgroundDrawable below that.
	 */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	public void setButtonEnable(View view, boolean isEnable) {
		if (isEnable) {
			view.setClickable(true);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
				view.setBackground(context.getResources().getDrawable(R.drawable.new_login_btn));
			} else {
				view.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.new_login_btn));
			}
		} else {
			view.setClickable(false);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
				view.setBackground(context.getResources().getDrawable(R.drawable.btn_gray));
			} else {
				view.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.btn_gray));
			}
		}
	}

}
