/*
 * Asks for a payment password together with an SMS-notification switch. onCreate first posts the
 * shop_id to the /sms/flag endpoint, and only the response handler picks a layout, finds the
 * views, sets the title and presets the switch, so every view field stays null until that response
 * arrives. init8Width chooses between an EditText masked with asterisks and a GridPasswordView,
 * and getPasswdStr reads from whichever one was chosen. Cancel calls its listener and then closes
 * the dialog, while OK only calls its listener and leaves closing to it.
 */
package cn.oblevio.shop.view;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import cn.oblevio.shop.BaseActivity;
import cn.oblevio.shop.R;
import cn.oblevio.shop.callback.NetCallBack;
import cn.oblevio.shop.constant.ConstUrl;
import cn.oblevio.shop.utils.UserDataUtils;

import com.jungly.gridpasswordview.GridPasswordView;

import java.util.Map;

import net.duohuo.dhroid.net.DhNet;
import net.duohuo.dhroid.net.JSONUtil;
import net.duohuo.dhroid.net.Response;

/**
 * 自定义弹出框 支付窗口
 */
public class PayPassInputDialog extends AlertDialog implements View.OnClickListener {

	private Context context;
	private View.OnClickListener positiveListener;
	private View.OnClickListener negativeListener;
	private GridPasswordView gpv_customUi6Width;
	private EditText gpv_customUi;
	private View lyCancel;
	private View lyOk;
	private TextView tv_title;
	private String title;
	private UISwitchButton sw_soundenable;
	/**
	 * Fixed at construction: true uses the 8-width EditText layout, false uses the
	 * GridPasswordView layout.
	 */
	private boolean init8Width;
	private int password_delay;
	public int getPassword_delay() {
		return password_delay;
	}

	public void setPassword_delay(int password_delay) {
		this.password_delay = password_delay;
	}

	public PayPassInputDialog(Context context) {
		super(context);
		this.context = context;
	}

	public PayPassInputDialog(Context context, boolean init8) {
		super(context);
		this.context = context;
		this.init8Width = init8;
	}

	/**
	 * Returns an empty string while the chosen input view has not been created yet.
	 */
	public String getPasswdStr() {
		String password = "";
		if(init8Width){
			if (gpv_customUi != null) {
				password = gpv_customUi.getText().toString();
			}
		}else{
			if (gpv_customUi6Width != null) {
				password = gpv_customUi6Width.getPassWord();
			}
		}
		return password;
	}
	/**
	 * Needs the layout that onCreate's response handler sets; before that the switch is null.
	 */
	public boolean getIsSendSms() {
		return sw_soundenable.isChecked();
	}
	/**
	 * Stored and applied when the layout is built, so it can be set before show.
	 */
	public void setTitle(String title) {
		this.title = title;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Map<String, Object> par = UserDataUtils.getPar();
		par.put("shop_id", UserDataUtils.getInstance().getShop_id());
		DhNet dhNet = BaseActivity.getDhNet(getContext(), ConstUrl.get("/sms/flag",ConstUrl.TYPE.SHOP_CLIENT), par);
		dhNet.doPostInDialog(new NetCallBack(getContext()) {

			@Override
			public void doInUI(Response response, Integer transfer) {
				super.doInUI(response, transfer);
				boolean is_send_default = false;
				if (response.isSuccess()) {
					// A send_flag of 1 presets the switch to on; any other value, or a failed
					// request, leaves it off.
					if(JSONUtil.getInt(response.jSONObj(), "send_flag") == 1){
						is_send_default = true; 
					}else{
						is_send_default = false;
					}
					
				}
				if(init8Width){
					setContentView(R.layout.staff_pay_passinput_dialog_8width);
					gpv_customUi = (EditText) findViewById(R.id.gpv_customUi);
					// Shows an asterisk for each typed character instead of the default password
					// dots.
					gpv_customUi.setTransformationMethod(new AsteriskPasswordTransformationMethod());
				}else{
					setContentView(R.layout.staff_pay_passinput_dialog);
					gpv_customUi6Width = (GridPasswordView) findViewById(R.id.gpv_customUi);
					// Forces focus onto the grid's input 200 ms after the layout is set, so typing
					// reaches it without a tap.
					gpv_customUi6Width.postDelayed(new Runnable() {
						@Override
						public void run() {
							gpv_customUi6Width.forceInputViewGetFocus();
						}
					}, 200);
				}
				lyCancel = findViewById(R.id.btn_cancle);
				lyOk = findViewById(R.id.btn_ok);
				lyOk.setOnClickListener(PayPassInputDialog.this);
				lyCancel.setOnClickListener(PayPassInputDialog.this);
				tv_title = (TextView) findViewById(R.id.tv_title);
				if (title != null) {
					tv_title.setText(title);
				}
				sw_soundenable = (UISwitchButton) findViewById(R.id.sw_soundenable);
				sw_soundenable.setChecked(is_send_default);
			}
		});
	}

	@Override
	public void show() {
		super.show();
		// 允许弹出软键盘
		int flag = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM;
		// Clearing these flags lets the window take input focus, and the soft-input mode asks the
		// keyboard to open when the dialog is shown.
		getWindow().clearFlags(flag);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_cancle:
			if (negativeListener != null) {
				negativeListener.onClick(v);
			}
			dismiss();
			break;
		// OK only notifies the listener and falls through to break without dismissing, so the
		// listener decides when to close, for example after reading getPasswdStr.
		case R.id.btn_ok:
			if (positiveListener != null) {
				positiveListener.onClick(v);
			}
		default:
			break;
		}
	}

	public void setPositiveListener(View.OnClickListener positiveListener) {
		this.positiveListener = positiveListener;
	}

	public void setNegativeListener(View.OnClickListener negativeListener) {
		this.negativeListener = negativeListener;
	}

	/**
	 * Keeps the length of the source, so the field shows as many asterisks as characters typed.
	 */
	public class AsteriskPasswordTransformationMethod extends PasswordTransformationMethod {
		@Override
		public CharSequence getTransformation(CharSequence source, View view) {
			return new PasswordCharSequence(source);
		}

		private class PasswordCharSequence implements CharSequence {
			private CharSequence mSource;

			public PasswordCharSequence(CharSequence source) {
				mSource = source; // Store char sequence
			}

			@Override
			public char charAt(int index) {
				return '*'; // Mask every character
			}

			@Override
			public int length() {
				return mSource.length(); // Return default
			}

			@Override
			public CharSequence subSequence(int start, int end) {
				return mSource.subSequence(start, end); // Return default
			}
		}
	}
}
