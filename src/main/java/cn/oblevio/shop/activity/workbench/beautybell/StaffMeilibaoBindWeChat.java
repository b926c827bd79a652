/*
 * Activity that links a WeChat account, whose authorization result the caller passes in, to a
 * staff member's name and mobile number. The nickname from that result is shown. The user fills in
 * name, phone and a six-digit SMS code. bindWechat checks the input, posts it together with the
 * WeChat openid, nickname and head image URL, and on success returns the parsed AccountBean to the
 * caller under RESULT_SUCCESS before finishing. Two helper dialogs are also offered: one for
 * switching WeChat account, built on first use and reused, and one that offers to dial a support
 * line.
 */
package cn.oblevio.shop.activity.workbench.beautybell;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.oblevio.shop.R;
import cn.oblevio.shop.activity.base.BaseActivity;
import cn.oblevio.shop.constant.ConstPayParams;
import cn.oblevio.shop.constant.ConstUrl;
import cn.oblevio.shop.entity.AccountBean;
import cn.oblevio.shop.entity.WxAuthResult;
import cn.oblevio.shop.network.callback.NetCallBack;
import cn.oblevio.shop.utils.CallUtils;
import cn.oblevio.shop.utils.SimpleUtil;
import cn.oblevio.shop.utils.UserDataUtils;
import cn.oblevio.shop.view.CheckEdit;
import cn.oblevio.shop.view.MyAlertDialog;

import net.duohuo.dhroid.ioc.annotation.InjectView;
import net.duohuo.dhroid.net.DhNet;
import net.duohuo.dhroid.net.Response;

import org.json.JSONObject;

/**
 * Intent int requestCode 请求码 wxAuthResult 微信认证结果 ReturnCode {@link #RESULT_SUCCESS}
 * 接收到的数据: ACCOUNT_BEAN AccountBean
 */
public class StaffMeilibaoBindWeChat extends BaseActivity implements View.OnClickListener {

	@InjectView(id = R.id.edit_name)
	EditText editName;
	@InjectView(id = R.id.edit_phone_number)
	CheckEdit editPhoneNumber;
	@InjectView(id = R.id.edit_code)
	EditText editCode;
	@InjectView(id = R.id.btn_getcode)
	Button btnGetCode;
	/**
	 * Set once in onCreate from the WX_AUTH_RESULT extra; bindWechat later sends its openid,
	 * nickname and head image URL.
	 */
	private WxAuthResult wxAuthResult;
	/**
	 * Callers must compare resultCode against this value: 3 differs from both RESULT_OK (-1) and
	 * RESULT_CANCELED (0), and it is set only after the server confirms the binding.
	 */
	public static final int RESULT_SUCCESS = 3;

	/**
	 * 启动此界面的 入口
	 */
	public static void startActivityForResult(Activity context, WxAuthResult wxAuthResult, int requestCode) {
		Intent intent = new Intent(context, StaffMeilibaoBindWeChat.class);
		// The key must match the one onCreate reads with getSerializableExtra.
		intent.putExtra("WX_AUTH_RESULT", wxAuthResult);
		context.startActivityForResult(intent, requestCode);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.staff_meilibao_bind_wechat);
		wxAuthResult = (WxAuthResult) getIntent().getSerializableExtra("WX_AUTH_RESULT");
		((TextView) findViewById(R.id.tv_nick_name)).setText(wxAuthResult.getNickname());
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
		case R.id.ly_ok:// 绑定
			bindWechat();
			break;
		case R.id.btn_getcode:// 获取验证码
			// Focus moves to the code field right after the request, whatever getCode does with
			// the phone field and button.
			SimpleUtil.getCode(this, editPhoneNumber, btnGetCode);
			editCode.requestFocus();
			break;
		case R.id.tv_help:// 不能获取验证码
			doCanNotGetCode();
			break;

		case R.id.tv_chang_account:// 切换微信账号
			changeWechatAccount();
			break;
		}
	}

	/**
	 * The dialog and its view are created on the first call and kept in fields; later calls only
	 * reset the button colours and show it again.
	 */
	public void changeWechatAccount() {
		if (dialogChangeAccount == null) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			viewChangeAccountDialog = LayoutInflater.from(this).inflate(R.layout.staff_meilibao_dialog_help_wechat, null);
			dialogChangeAccount = builder.create();
			// show() runs before the window's setContentView, so the custom layout replaces the
			// default content once the window exists.
			dialogChangeAccount.show();
			dialogChangeAccount.getWindow().setContentView(viewChangeAccountDialog);
			viewChangeAccountDialog.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (dialogChangeAccount != null && dialogChangeAccount.isShowing()) {
						// The pressed button is turned gray before the dialog closes; on reuse the
						// else branch restores both buttons to tclrW so the gray does not persist.
						v.setBackgroundColor(getResources().getColor(R.color.LightGray));
						dialogChangeAccount.dismiss();
					}
				}
			});

			// Both buttons only dismiss the dialog; neither one switches accounts here.
			viewChangeAccountDialog.findViewById(R.id.tv_ok).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (dialogChangeAccount != null && dialogChangeAccount.isShowing()) {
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

	private Dialog dialogChangeAccount;
	private View viewChangeAccountDialog;

	/**
	 * A new MyAlertDialog is built on every tap; the positive button dials through CallUtils, and
	 * the negative button only dismisses.
	 */
	private void doCanNotGetCode() {
		final MyAlertDialog dialog = new MyAlertDialog(this).builder();
		dialog.setMsg("是否呼叫\n4000-123-456");
		dialog.setPositiveButton("确定", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CallUtils.CallPhone(getActivity(), Uri.parse("tel:4000123456"));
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
	 * Checks stop at the first failing field, so only one error shows at a time. Example: name
	 * "Li", a valid phone and code "12345" give length 5, not 6, so the code field gets the error
	 * and the method returns false.
	 */
	private boolean checkUserInput() {
		boolean result = true;
		String name = editName.getText().toString();
		if (name == null || name.length() <= 0) {
			editName.requestFocus();
			editName.setError("姓名不能为空");
			result = false;
		} else {
			// The edit type is set before check() so that phone rules are applied on every call.
			editPhoneNumber.setEditType(CheckEdit.EditType.Phone);
			if (!editPhoneNumber.check()) {
				result = false;
			} else {

				String code = editCode.getText().toString();
				if (code == null || code.length() != 6) {
					editCode.requestFocus();
					editCode.setError("请输入6位的验证码");
					result = false;
				}
			}
		}
		return result;
	}

	/**
	 * Does nothing unless checkUserInput passes; the request is then posted while a progress
	 * dialog is shown.
	 */
	private void bindWechat() {
		if (checkUserInput()) {
			String url = ConstUrl.get("/pay/bind/mobile", 6);
			DhNet dhNet = getDhNet();
			dhNet.setUrl(url);
			dhNet.addParam("user_id", UserDataUtils.getInstance().getUser_id());
			dhNet.addParam("user_name", editName.getText().toString());
			dhNet.addParam("check_code", editCode.getText().toString());
			dhNet.addParam("user_mobile", editPhoneNumber.getText().toString());
			dhNet.addParam("account_number", wxAuthResult.getOpenid());
			// Flag 1 matches type 1 (WeChat wallet) in StaffMeilibaoDialog.MSG, where the same
			// flag parameter carries the withdrawal type.
			dhNet.addParam("flag", 1);
			dhNet.addParam("app_id", ConstPayParams.APPID);
			dhNet.addParam("wx_user_alias", wxAuthResult.getNickname());
			dhNet.addParam("wx_img_url", wxAuthResult.getHeadimgurl());
			dhNet.doPostInDialog(new NetCallBack(StaffMeilibaoBindWeChat.this) {
				@Override
				public void doInUI(Response response, Integer transfer) {
					// The base NetCallBack handling runs first, then the success or error branch.
					super.doInUI(response, transfer);
					if (response.success) {
						JSONObject jo = response.jSONObj();
						// The response JSON is parsed into an AccountBean and handed back to the
						// caller under ACCOUNT_BEAN before the screen closes.
						AccountBean accountBean = StaffMeilibaoMyAccount.parseAccountBeanJson(jo);
						Intent intent = new Intent();
						intent.putExtra("ACCOUNT_BEAN", accountBean);
						setResult(RESULT_SUCCESS, intent);
						finish();

					} else {
						// 加载数据错误
						String tipMsg = response.msg;
						// An empty server message shows no toast, and the user stays on this
						// screen either way.
						if (!TextUtils.isEmpty(tipMsg)) {
							BaseActivity.toast(tipMsg);
						}
					}
				}

			});
		}
	}

}
