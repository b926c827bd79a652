/*
 * Runs a WeChat payment for a pay code. pay shows a confirm dialog, requestPay asks the server for
 * payment parameters, listen waits for the local broadcast that ends the WeChat flow, and
 * checkPaid then asks the server whether the code is paid. The success callback fires only on that
 * server answer, whatever the broadcast reports. One shared instance holds the current Activity,
 * callback and receiver, so a later getInstance or setCallBack replaces the ones a payment still
 * in progress will use.
 */
package cn.oblevio.shop.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.Toast;

import java.util.Map;

import org.json.JSONObject;

import cn.oblevio.shop.constant.ConstUrl;
import cn.oblevio.shop.entity.WXPayResponseBean;
import cn.oblevio.shop.network.base.NetRequest;
import cn.oblevio.shop.network.base.XNetCallback;

/**
 * 线上支付 (微信): 按支付码向支付服务下单, 调起微信支付; 微信返回后向支付服务查询,
 * 只有支付服务确认已支付时才回调 onSucess.
 */
public class PayUtils {

	/** 微信支付结束 (成功, 失败或取消) 时 WXPayEntryActivity 发的广播 */
	private static final String ACTION_WX_PAY = "cn.oblevio.shop.intent.action.WX_PAY_SUCCESS";
	/** 按支付码查询是否已支付 */
	private static final String PAY_STATUS_PATH = "/pay/status";

	public interface PayCallBack {
		void onSucess(String pay_code);
	}

	private static PayUtils instance;

	private Activity activity;
	private PayCallBack callBack;
	private BroadcastReceiver receiver;

	public static synchronized PayUtils getInstance(Activity activity) {
		if (instance == null) {
			instance = new PayUtils();
		}
		instance.activity = activity;
		return instance;
	}

	public void setCallBack(PayCallBack callBack) {
		this.callBack = callBack;
	}

	/**
	 * 确认后用微信支付
	 */
	public void pay(View v, final String pay_code, String name, String price) {
		new AlertDialog.Builder(activity).setTitle(name).setMessage("微信支付 " + price + "元")
				.setNegativeButton("取消", null).setPositiveButton("支付", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						requestPay(pay_code);
					}
				}).show();
	}

	private void requestPay(final String pay_code) {
		Map<String, Object> par = NetRequest.getCommonParams();
		par.put("pay_code", pay_code);
		NetRequest.request(activity, NetRequest.Method.GET, ConstUrl.get("/pay.app", 8), par, new XNetCallback() {
			@Override
			public void onInterSuccess(String result) {
				WXPayResponseBean bean = JsonModelUtils.getEntityFrom(result, WXPayResponseBean.class);
				if (bean != null && bean.getStatus() == 200 && bean.getData() != null) {
					// The receiver is registered before WeChat is launched, so the closing
					// broadcast cannot arrive before anyone is listening.
					listen(pay_code);
					new WXPayManager(activity).requestWXPay(bean.getData());
				} else {
					// A null bean shows a generic failure message; otherwise the server's content
					// text is shown.
					Toast.makeText(activity, bean == null ? "支付失败" : bean.getContent(), Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFailure(String msg) {
				Toast.makeText(activity, "支付失败", Toast.LENGTH_SHORT).show();
			}
		});
	}

	/** 等微信支付结束, 然后查询 */
	private void listen(final String pay_code) {
		final LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(activity.getApplicationContext());
		// Dropping the previous receiver means only the latest pay code is checked when a
		// broadcast arrives.
		if (receiver != null) {
			lbm.unregisterReceiver(receiver);
		}
		receiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// Unregistering on the first broadcast limits each payment to one status check.
				lbm.unregisterReceiver(this);
				receiver = null;
				checkPaid(pay_code);
			}
		};
		lbm.registerReceiver(receiver, new IntentFilter(ACTION_WX_PAY));
	}

	private void checkPaid(final String pay_code) {
		Map<String, Object> par = NetRequest.getCommonParams();
		par.put("pay_code", pay_code);
		NetRequest.request(activity, NetRequest.Method.GET, ConstUrl.get(PAY_STATUS_PATH, 8), par, new XNetCallback() {
			@Override
			public void onInterSuccess(String result) {
				JSONObject jo;
				try {
					jo = new JSONObject(result);
				} catch (Exception e) {
					LogUtils.e("PayUtils", "pay status: " + e.getMessage());
					return;
				}
				JSONObject data = jo.optJSONObject("data");
				// Counts as paid only when status is 200, data is present and data.paid is true;
				// any other reply, a parse failure or a network failure leaves the callback
				// uncalled.
				boolean paid = jo.optInt("status") == 200 && data != null && data.optBoolean("paid");
				if (paid && callBack != null) {
					callBack.onSucess(pay_code);
				}
			}

			@Override
			public void onFailure(String msg) {
				LogUtils.e("PayUtils", "pay status: " + msg);
			}
		});
	}
}
