/*
 * Confirms a pending payment with an SMS-notification switch and OK and Cancel buttons. As in the
 * password dialog, onCreate posts shop_id to /sms/flag and builds the layout only in the response
 * handler, presetting the switch from send_flag and applying any stored title. Both buttons call
 * their listener if one is set, then dismiss the dialog.
 */
package cn.oblevio.shop.view;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.oblevio.shop.BaseActivity;
import cn.oblevio.shop.R;
import cn.oblevio.shop.callback.NetCallBack;
import cn.oblevio.shop.constant.ConstUrl;
import cn.oblevio.shop.utils.UserDataUtils;

import java.util.Map;

import net.duohuo.dhroid.net.DhNet;
import net.duohuo.dhroid.net.JSONUtil;
import net.duohuo.dhroid.net.Response;

/**
 * 自定义弹出框 【等待支付】 支付窗口
 */
public class PayWaitCmpDialog extends AlertDialog implements View.OnClickListener {

	private Context context;
	private View.OnClickListener positiveListener;
	private View.OnClickListener negativeListener;
	private View lyCancel;
	private View lyOk;
	private TextView tv_title;
	private String title;
	private UISwitchButton sw_soundenable;

	public PayWaitCmpDialog(Context context) {
		super(context);
		this.context = context;
	}

	/**
	 * Applied only when the layout is built, so setting it after the response has arrived does not
	 * change the shown title.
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
				setContentView(R.layout.staff_pay_waitcmp_dialog);
				tv_title = (TextView) findViewById(R.id.tv_title);
				lyCancel = findViewById(R.id.btn_cancle);
				lyOk = findViewById(R.id.btn_ok);
				sw_soundenable = (UISwitchButton) findViewById(R.id.sw_soundenable);
				sw_soundenable.setChecked(is_send_default);
				lyOk.setOnClickListener(PayWaitCmpDialog.this);
				lyCancel.setOnClickListener(PayWaitCmpDialog.this);
				if (title != null) {
					tv_title.setText(title);
				}
			}
		});
	}

	@Override
	public void show() {
		super.show();
	}
	/**
	 * Valid only after the response handler has found the switch; before that the field is null.
	 */
	public boolean isSmsCheck(){
		return sw_soundenable.isChecked();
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
		case R.id.btn_ok:
			if (positiveListener != null) {
				positiveListener.onClick(v);
			}
			// Dismisses after the positive listener, then falls through to the default break.
			dismiss();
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
	
}
