/*
 * Receives the WeChat payment result. onCreate builds the API with the shared WXPayManager.APP_ID
 * and hands it the launching intent; handleIntent then calls back into onResp. onResp maps the
 * three known result codes to a toast, a local broadcast and finish(). The same action string is
 * broadcast for all three outcomes.
 */
package cn.oblevio.shop.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.Toast;

import cn.oblevio.shop.R;
import cn.oblevio.shop.utils.LogUtils;
import cn.oblevio.shop.utils.WXPayManager;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler{
	
	private IWXAPI api;
	
	/**
	 * Compared directly against BaseResp.errCode in onResp.
	 */
	private final static int SUCCESS = 0, FAIL = -1, CANCEL = -2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setBackgroundDrawableResource(R.color.black);
		api = WXAPIFactory.createWXAPI(this, WXPayManager.APP_ID);
		api.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replaces the stored intent so that later getIntent calls return the newest one and not
		// the launching one.
		setIntent(intent);
		api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		Intent intent = null;
		switch (resp.errCode) {
		case SUCCESS:
			Toast.makeText(this, "支付成功", Toast.LENGTH_SHORT).show();
			//发送微信支付成功的广播
			intent = new Intent("cn.oblevio.shop.intent.action.WX_PAY_SUCCESS");
			LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
			LogUtils.e("TAG", "微信支付成功、、、、发送成功的广播");
			finish();
			break;
		case FAIL:
			Toast.makeText(this, "支付失败", Toast.LENGTH_SHORT).show();
			//发送微信支付成功的广播
			intent = new Intent("cn.oblevio.shop.intent.action.WX_PAY_SUCCESS");
			LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
			LogUtils.e("TAG", "微信支付失败、、、、");
			finish();
			break;
		case CANCEL:
			Toast.makeText(this, "支付取消", Toast.LENGTH_SHORT).show();
			// Clears the shared static APP_ID, so a later onCreate in this process passes null to
			// createWXAPI unless it is set again elsewhere.
			WXPayManager.APP_ID = null;
			//发送微信支付成功的广播
			intent = new Intent("cn.oblevio.shop.intent.action.WX_PAY_SUCCESS");
			LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
			LogUtils.e("TAG", "微信支付取消、、、、");
			finish();
			break;
		// Any other code shows nothing, sends no broadcast and leaves the activity open.
		default:
			break;
		}
	}

}
