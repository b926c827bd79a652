/*
 * Second step of password recovery: shows the phone the SMS went to and runs a 120-second
 * countdown on the get_pic text before a resend is allowed. A resend posts the SMS request again
 * on a background thread and restarts the countdown. The next button checks the typed SMS code
 * against the server and, on success, opens PasswordFinish with the phone. The countdown threads
 * share count and the volatile flag with the activity, and onDestroy clears flag so a running
 * countdown loop ends.
 */
package cn.oblevio.shop;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import cn.oblevio.shop.callback.NetCallBack;
import cn.oblevio.shop.constant.ConstUrl;
import cn.oblevio.shop.utils.DialogUtils;
import cn.oblevio.shop.utils.UserDataUtils;
import cn.oblevio.shop.utils.Utils;

import java.util.Map;

import net.duohuo.dhroid.net.DhNet;
import net.duohuo.dhroid.net.Response;

public class PasswordNext extends BaseActivity {
	View btn_next;
	TextView edit_seal;
	TextView text_tag;
	/**
	 * Reused as the resend handler; it is attached only when a countdown finishes.
	 */
	View.OnClickListener onClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			onRegetSmsNext(v);
		}
	};
	public static final String PHONE = "PHONE";
	/**
	 * Countdown length in minutes; onTaskSms turns it into seconds (2 gives 120).
	 */
	int minute = 2;
	boolean outFlag = false;
	volatile boolean flag = true;
	int count;
	private String phone;
	private Dialog dialog;
	private DialogUtils dialogUitls;

	@Override
	protected void beforeOnCreate(Bundle savedInstanceState) {
		super.beforeOnCreate(savedInstanceState);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.password_next);
		btn_next = findViewById(R.id.btn_next);
		btn_next.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				btn_nextClick(v);
			}
		});
		edit_seal = (TextView) findViewById(R.id.edit_seal);
		text_tag = (TextView) findViewById(R.id.text_tag);
		setTitle("找回密码");
		phone = getIntent().getStringExtra(PHONE);
		text_tag.setText("已向你的手机号" + phone + "发送验证码");

		dialogUitls = new DialogUtils(this);
		dialog = dialogUitls.getLoad();
		// The countdown starts at once, because the previous screen has just sent the first SMS.
		onTaskSms((TextView) findViewById(R.id.get_pic), onClickListener);
	}

	@Override
	protected void onDestroy() {
		// Clearing flag ends the countdown loop on its next pass instead of leaving it posting to
		// a finished screen.
		flag = false;
		super.onDestroy();
	}

	/**
	 * Returns false only when the code is non-empty and its trimmed length is between 3 and 10
	 * inclusive.
	 */
	private boolean check() {
		boolean checkFlag = true;

		if (("" + edit_seal.getText()).trim().equals("")) {
			edit_seal.setFocusable(true);
			edit_seal.requestFocus();
			edit_seal.setError(Utils.redText("校验码不能为空"));
			Toast.makeText(getBaseContext(), "校验码不能为空", Toast.LENGTH_SHORT)
					.show();
		} else {
			edit_seal.setError(null);
			if (("" + edit_seal.getText()).trim().length() < 3
					|| ("" + edit_seal.getText()).trim().length() > 10) {
				edit_seal.setFocusable(true);
				edit_seal.requestFocus();
				edit_seal.setError(Utils.redText("请输入6个字符"));
				Toast.makeText(getBaseContext(), "请输入6个字符", Toast.LENGTH_SHORT)
						.show();
			} else {
				edit_seal.setError(null);
				checkFlag = false;
			}
		}
		return checkFlag;
	}

	public void onRegetSmsNext(View v) {
		{
			dialog.show();
			// The countdown restarts before the request finishes, so the resend link is disabled
			// right away.
			onTaskSms((TextView) findViewById(R.id.get_pic), onClickListener);
			new Thread(new Runnable() {
				public void run() {
					Map<String, Object> param = UserDataUtils.getPar();
					param.put("mobile", ("" + phone).trim());
					param.put("flag", "2");
					// 获取验证码
					Response response = Utils.post(
							ConstUrl.get("/user/sendsms", ConstUrl.TYPE.Auth), param, null);
					if (response.isSuccess()) {
						toast("请求成功");
					}else if(ConstUrl.LOG_ENABLE){
						App.toast(response.msg);
					}
					dialogUitls.hideLoad();
				}
			}).start();
		}
	}

	/**
	 * Posts a label update for each second, from count=120 down to 0, one second apart, removing
	 * the click listener each time so a resend cannot start mid-count. When count reaches -1, the
	 * label changes and the listener is attached again. If flag is cleared first, the loop exits
	 * without restoring the listener.
	 */
	private void onTaskSms(final TextView get_sms, final View.OnClickListener onClickListener) {
		// 倒数
		new Thread(new Runnable() {
			public void run() {
				outFlag = true;
				count = minute * 60;
				while (flag) {
					if (count >= 0) {
						// Copied into a final local because count keeps changing after the post is
						// queued.
						final int current = count;
						get_sms.post(new Runnable() {
							public void run() {
								get_sms.setText(current + "秒后重试");
								get_sms.setOnClickListener(null);
							}
						});
						count--;
						try {

							Thread.sleep(1 * 1000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					} else {
						get_sms.post(new Runnable() {
							public void run() {
								get_sms.setText("点击重新获取");
								get_sms.setOnClickListener(onClickListener);
							}
						});
						break;
					}
				}

			}
		}).start();
	}

	public void btn_nextClick(View v) {
		if (!check()) {
			Map<String, Object> par = UserDataUtils.getPar();
			par.put("mobile", phone);
			// Sends the untrimmed code, although check() measured its length after trimming.
			par.put("mobile_code", "" + edit_seal.getText());
			DhNet dhNet = getDhNet(
					ConstUrl.get("/user/check/code", ConstUrl.TYPE.Auth), par);
			dhNet.doPostInDialog(new NetCallBack(this, false) {
				@Override
				public void doInUI(Response response, Integer transfer) {
					super.doInUI(response, transfer);
					if (response.isSuccess()) {
						toast("验证成功");
						Intent intent = new Intent(PasswordNext.this,
								PasswordFinish.class);
						intent.putExtra(PHONE, phone);
						startActivity(intent);
						finish();
					}else if(ConstUrl.LOG_ENABLE){
						App.toast(response.msg);
					}
					

				}
			});
		}
	}
}
