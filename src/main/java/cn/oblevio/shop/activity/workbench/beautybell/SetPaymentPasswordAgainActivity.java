/*
 * Confirmation step of the payment password flow, reached from either mode. Completing the
 * PassWordText entry stores it and enables the next button, which greys out again while input is
 * incomplete. On tapping next, the second entry is compared with the password expected for the
 * mode, then its MD5 hash is sent to the set or modify request. On success the user is marked as
 * having a payment password, the cached "pay_pass" preference is removed, and the earlier screens
 * are finished through their static instance fields.
 */
package cn.oblevio.shop.activity.workbench.beautybell;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.oblevio.shop.R;
import cn.oblevio.shop.activity.base.BaseActivity;
import cn.oblevio.shop.constant.ConstUrl;
import cn.oblevio.shop.network.base.BaseResponse;
import cn.oblevio.shop.network.base.NetRequest;
import cn.oblevio.shop.network.base.XNetCallback;
import cn.oblevio.shop.utils.JsonModelUtils;
import cn.oblevio.shop.utils.LogUtils;
import cn.oblevio.shop.utils.Md5Util;
import cn.oblevio.shop.utils.UserDataUtils;
import cn.oblevio.shop.utils.Utils;
import cn.oblevio.shop.view.common.PassWordText;

import java.util.HashMap;
import java.util.Map;

import net.duohuo.dhroid.ioc.annotation.InjectView;

public class SetPaymentPasswordAgainActivity extends BaseActivity implements
		PassWordText.OnPasswordInputFinish, View.OnClickListener {
	@InjectView(id = R.id.passwordtext)
	private PassWordText pt;
	@InjectView(id = R.id.btn_next)
	private LinearLayout btn_next;
	private boolean isFisrtSetPwd;
	/** 修改密码时第一次输入的新密码 */
	private String firstPassword;
	/** 第二次输入的密码 */
	private String secondPassword;
	/** 首次设置时为第一次输入的密码，修改密码时为原密码 */
	private String paymentPassword;
	private TextView act_tv_title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setActionBarView(R.layout.usr_staff_waitpay_alipay_actionbar);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.workbench_meilibao_setpassword_again_activity);
		initBundle();
		initView();
	}
	
	private void initBundle() {
		isFisrtSetPwd = getIntent().getBooleanExtra("firstTimeSet", true);
		// Only the change path supplies this extra, holding the new password; in first-time mode
		// SetPaymentPasswordActivity sends none, so it is null.
		firstPassword = getIntent().getStringExtra("firstPassword");
		paymentPassword = getIntent().getStringExtra("paymentPassword");
	}

	private void initView() {
		act_tv_title = (TextView) findViewById(R.id.act_tv_title);
		// The button starts disabled and grey until PassWordText reports finished input.
		btn_next.setClickable(false);
		btn_next.setBackgroundColor(Color.parseColor("#99C9C9C9"));
		if (isFisrtSetPwd) {
			pt.setText("请再次输入支付密码");
			act_tv_title.setText("设置支付密码");
		} else {
			pt.setText("请再次输入新支付密码");
			act_tv_title.setText("确认新支付密码");
		}
		pt.setOnFinishInput(this);
		findViewById(R.id.tv_cancel).setOnClickListener(this);
		btn_next.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_cancel:
			// Cancel ends the whole flow by also closing the first screen through its static
			// reference.
			SetPaymentPasswordActivity.instance.finish();
			finish();
			break;
		case R.id.btn_next:
			// 密码尚未输入完成
			if (secondPassword == null) {
				break;
			}
			// The comparison target depends on the mode: in first-time mode paymentPassword is the
			// first entry, but in change mode it holds the old password, so the new one from
			// firstPassword is used instead.
			if (isFisrtSetPwd) {
				if (secondPassword.equals(paymentPassword)) {
					setPwd();
				} else {
					// On a mismatch this screen closes, and the previous screen's onResume clears
					// its input for a fresh start.
					finish();
					toast("两次密码输入不一致，请重新输入");
				}
			} else {
				if (secondPassword.equals(firstPassword)) {
					setNewPwd();
				} else {
					finish();
					toast("两次密码输入不一致，请重新输入");
				}
			}
			break;
		}
	}

	@Override
	public void inputFinish() {
		btn_next.setClickable(true);
		btn_next.setBackgroundResource(R.drawable.new_login_btn);
		// The value is not cleared by a later inputNotFinish; only the button's clickability
		// blocks a stale entry.
		secondPassword = pt.getStrPassword();
	}

	@Override
	public void inputNotFinish() {
		btn_next.setClickable(false);
		btn_next.setBackgroundColor(Color.parseColor("#99C9C9C9"));
	}

	private void setPwd() {
		String url = ConstUrl.get("/app/passwd/set", 8);
		url = NetRequest.setGetUrl(url, NetRequest.getCommonParams());
		Map<String, Object> params = new HashMap<String, Object>(3);
		params.put("user_id", UserDataUtils.getInstance().getUser_id());
		params.put("login_account",
				UserDataUtils.getInstance().getOblevio_account());
		// Only the MD5 of the confirmed password is sent, under the key pay_passwd.
		params.put("pay_passwd", Md5Util.getMd5(secondPassword));
		NetRequest.requestByJson(this, url, params, new XNetCallback() {

			@Override
			public void onInterSuccess(String json) {
				BaseResponse bean = JsonModelUtils.getEntityFrom(json,
						BaseResponse.class);
				if (bean.getStatus() == 200) {
					SharedPreferences pro = Utils.getPropertyInstance();
					pro.edit()
							.remove("pay_pass")
							.commit();
					// The local user record is flagged so other screens know a payment password
					// now exists.
					UserDataUtils.getInstance().setSetPayPwd(true);
					BaseActivity.toast("设置成功");
					SetPaymentPasswordAgainActivity.this.finish();
					// Both screens of the first-time flow close after success.
					SetPaymentPasswordActivity.instance.finish();
				} else {
					BaseActivity.toast("设置失败，请重试");
				}
			}

			@Override
			public void onFailure(String falure) {
				LogUtils.e("DebugLog", "请求失败：" + falure);
				BaseActivity.toast("设置失败，请重试");
			}
		});
	}

	private void setNewPwd() {
		String url = ConstUrl.get("/app/passwd/modify", 8);
		url = NetRequest.setGetUrl(url, NetRequest.getCommonParams());
		Map<String, Object> params = new HashMap<String, Object>(3);
		params.put("user_id", UserDataUtils.getInstance().getUser_id());
		params.put("login_account",
				UserDataUtils.getInstance().getOblevio_account());
		// The old password is sent as received from the extras, and the new one as an MD5 hash
		// under new_pay_pass.
		params.put("pay_pass", paymentPassword);
		params.put("new_pay_pass", Md5Util.getMd5(secondPassword));
		NetRequest.requestByJson(this, url, params, new XNetCallback() {

			@Override
			public void onInterSuccess(String json) {
				BaseResponse bean = JsonModelUtils.getEntityFrom(json,
						BaseResponse.class);
				if (bean.getStatus() == 200) {
					SharedPreferences pro = Utils.getPropertyInstance();
					pro.edit()
							.remove("pay_pass")
							.commit();
					UserDataUtils.getInstance().setSetPayPwd(true);
					BaseActivity.toast("设置成功");
					SetPaymentPasswordAgainActivity.this.finish();
					// Three screens of the change flow close after success: this one, the change
					// screen and the first entry screen.
					ChangePaymentPasswordActivity.instance.finish();
					SetPaymentPasswordActivity.instance.finish();
				} else {
					BaseActivity.toast("设置失败，请重试");
				}
			}

			@Override
			public void onFailure(String falure) {
				LogUtils.e("DebugLog", "请求失败：" + falure);
				// Unlike the check step, a network failure here both logs and shows a retry
				// message.
				BaseActivity.toast("设置失败，请重试");
			}
		});
	}
}
