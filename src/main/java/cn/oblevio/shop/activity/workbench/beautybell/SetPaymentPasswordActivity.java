/*
 * First screen of the set-or-change payment password flow; the "firstTimeSet" extra selects the
 * mode. In first-time mode the completed entry is passed straight to
 * SetPaymentPasswordAgainActivity for confirmation. In change mode the entry is sent to a check
 * request, and on success it is forwarded to ChangePaymentPasswordActivity as the old password.
 * The static instance lets later screens in the flow finish this one once the server accepts the
 * password.
 */
package cn.oblevio.shop.activity.workbench.beautybell;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.oblevio.shop.R;
import cn.oblevio.shop.activity.base.BaseActivity;
import cn.oblevio.shop.constant.ConstUrl;
import cn.oblevio.shop.network.base.BaseResponse;
import cn.oblevio.shop.network.base.NetRequest;
import cn.oblevio.shop.network.base.XNetCallback;
import cn.oblevio.shop.utils.JsonModelUtils;
import cn.oblevio.shop.utils.LogUtils;
import cn.oblevio.shop.utils.UserDataUtils;
import cn.oblevio.shop.utils.Utils;
import cn.oblevio.shop.view.common.PassWordText;

import java.util.HashMap;
import java.util.Map;

public class SetPaymentPasswordActivity extends BaseActivity implements
		PassWordText.OnPasswordInputFinish, View.OnClickListener {
	private PassWordText pt;
	private boolean isFisrtSetPwd;
	private String paymentPassword;
	private TextView act_tv_title;
	/**
	 * Holds the latest created screen so SetPaymentPasswordAgainActivity can close it. onDestroy
	 * clears it only while it still points to this object, so an older screen's destroy cannot
	 * null a newer one.
	 */
	public static SetPaymentPasswordActivity instance;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setActionBarView(R.layout.usr_staff_waitpay_alipay_actionbar);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.workbench_meilibao_setpassword_activity);
		instance = this;
		initBundle();
		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every return from a later screen, for example after a mismatch closes the
		// confirmation screen, so entry always restarts empty with the right hint.
		pt.setPwdNull();
		pt.setText(isFisrtSetPwd ? "请设置6位数字支付密码" : "请输入原支付密码");
	}

	@Override
	protected void onDestroy() {
		if (instance == this) {
			instance = null;
		}
		super.onDestroy();
	}

	private void initBundle() {
		// A missing extra counts as first-time setup.
		isFisrtSetPwd = getIntent().getBooleanExtra("firstTimeSet", true);
	}

	private void initView() {
		pt = (PassWordText) findViewById(R.id.passwordtext);
		pt.setOnFinishInput(this);
		findViewById(R.id.tv_cancel).setOnClickListener(this);
		act_tv_title = (TextView) findViewById(R.id.act_tv_title);
		if (isFisrtSetPwd) {
			act_tv_title.setText("设置支付密码");
		} else {
			act_tv_title.setText("修改支付密码");
		}
	}

	@Override
	public void inputFinish() {
		// Called by PassWordText once input is complete; the entry is kept in paymentPassword for
		// both branches.
		paymentPassword = pt.getStrPassword();
		if (!isFisrtSetPwd) {
			checkIsPrePwd();
		} else {
			Intent intent = new Intent(SetPaymentPasswordActivity.this,
					SetPaymentPasswordAgainActivity.class);
			// This branch only runs in first-time mode, so the flag is always true here; the
			// confirmation screen compares its second entry against paymentPassword.
			intent.putExtra("firstTimeSet", isFisrtSetPwd);
			intent.putExtra("paymentPassword", paymentPassword);
			startActivity(intent);
			pt.setText("");
		}
	}

	@Override
	public void inputNotFinish() {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_cancel:
			finish();
			break;
		}
	}

	private void checkIsPrePwd() {
		String url = ConstUrl.get("/app/passwd/check", 8);
		// Common parameters go into the query string, while the user id and entered password
		// travel in the JSON body.
		url = NetRequest.setGetUrl(url, NetRequest.getCommonParams());
		Map<String, Object> params = new HashMap<String, Object>(2);
		params.put("user_id", UserDataUtils.getInstance().getUser_id());
		params.put("pay_pass", paymentPassword);
		NetRequest.requestByJson(this, url, params, new XNetCallback() {

			@Override
			public void onInterSuccess(String json) {
				BaseResponse bean = JsonModelUtils.getEntityFrom(json,
						BaseResponse.class);
				// Status 200 means the old password was accepted. The cached "pay_pass" preference
				// is removed, and the old password goes to the next screen; this screen stays open
				// so the final step can close it.
				if (bean.getStatus() == 200) {
					SharedPreferences pro = Utils.getPropertyInstance();
					pro.edit().remove("pay_pass")
							.commit();
					pt.setText("");
					Intent intent = new Intent(SetPaymentPasswordActivity.this,
							ChangePaymentPasswordActivity.class);
					intent.putExtra("paymentPassword", paymentPassword);
					SetPaymentPasswordActivity.this.startActivity(intent);
				} else {
					// Any other status keeps the user here and clears the entry for another try.
					BaseActivity.toast("您输入的支付密码有误，请重新输入");
					pt.setPwdNull();
				}
			}

			@Override
			public void onFailure(String falure) {
				// A network failure is only logged; the entered digits are not cleared and no
				// message is shown.
				LogUtils.e("DebugLog", "请求失败：" + falure);
			}
		});
	}
}
