/*
 * Starts a WeChat payment: it shows a progress dialog, requests payment parameters from the pay
 * endpoint with the common request parameters and, on status 200, fills a PayReq from the response
 * and passes it to the WeChat SDK. A non-200 status shows the server's content as a toast, and a
 * network failure only closes the dialog. APP_ID and returnUrl are static, so they keep the values
 * from the latest successful response for the whole process.
 */
package cn.oblevio.shop.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.widget.Toast;

import cn.oblevio.shop.constant.ConstUrl;
import cn.oblevio.shop.entity.WXPayResponseBean;
import cn.oblevio.shop.network.base.NetRequest;
import cn.oblevio.shop.network.base.XNetCallback;

import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.Map;

/**
 * 微信支付
 */
public class WXPayManager {

	private Activity mContext;

	private ProgressDialog mLoadingDialog;

	public static String APP_ID;
	public static String returnUrl;

	public WXPayManager(Activity context) {
		mContext = context;
	}

	public void requestPay() {

		mLoadingDialog = ProgressDialog.show(mContext, "", "正在努力加载中,请稍候...", true);

		String uri = ConstUrl.get("/pay.app",8);

		Map<String, Object> paramsMap = NetRequest.getCommonParams();
		// The common parameters are appended to the URL for the GET and also passed to request.
		uri = NetRequest.setGetUrl(uri, paramsMap);

		NetRequest.request(mContext, NetRequest.Method.GET, uri, paramsMap,
				new XNetCallback() {

					@Override
					public void onInterSuccess(String result) {

						if(mLoadingDialog.isShowing()){
							mLoadingDialog.dismiss();
						}

						WXPayResponseBean wxPayResponseBean = JsonModelUtils
								.getEntityFrom(result, WXPayResponseBean.class);
						// Only status 200 continues to payment; the dialog is dismissed before the
						// response is parsed.
						if (wxPayResponseBean.getStatus() == 200) {

							APP_ID = wxPayResponseBean.getData().getAppid();
							requestWXPay(wxPayResponseBean.getData());
						} else {
							Toast.makeText(mContext,
									wxPayResponseBean.getContent(), Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void onFailure(String failMsg) {
						if(mLoadingDialog.isShowing()){
							mLoadingDialog.dismiss();
						}
					}
				}
		);
	}

	public void requestWXPay(WXPayResponseBean.DataBean dataBean) {


		// Also set in onInterSuccess; set again here so a direct call to requestWXPay still stores
		// it.
		APP_ID = dataBean.getAppid();
		returnUrl= dataBean.getReturn_url();


		PayReq req = new PayReq();
        req.appId			= dataBean.getAppid();
        req.partnerId		= dataBean.getPartnerid();
        req.prepayId		= dataBean.getPrepayid();
        req.nonceStr		= dataBean.getNoncestr();
        req.timeStamp		= dataBean.getTimestamp();
        req.packageValue	= dataBean.getPackageStr();
        req.sign			= dataBean.getSign();
        

		// The app id from the response is registered before sending, so the request goes out under
		// the app id the server returned.
		IWXAPI api = WXAPIFactory.createWXAPI(mContext, req.appId);
		api.registerApp(req.appId);
		api.sendReq(req);
	}
}
