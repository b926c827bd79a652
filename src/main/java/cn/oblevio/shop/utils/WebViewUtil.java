/*
 * Gets a mall token from the server for the app account and keeps it in the one shared instance,
 * and separately writes a token into the WebView cookie store. reflesh stores the token in
 * INSTANCE before it calls the callback, so getMall_access_token returns the latest successful
 * token, or null before any success. synCookies takes the token as an argument rather than reading
 * the stored one.
 */
package cn.oblevio.shop.utils;

import android.content.Context;
import android.net.Uri;
import android.webkit.CookieManager;

import java.util.Map;

import org.json.JSONObject;

import cn.oblevio.shop.constant.ConstUrl;
import cn.oblevio.shop.network.base.NetRequest;
import cn.oblevio.shop.network.base.XNetCallback;

/**
 * 商城 (H5) 网页: 商城登录令牌 mall_access_token 与网页 cookie.
 */
public class WebViewUtil {

	/** 用 app 的登录信息换商城令牌 */
	private static final String MALL_TOKEN_PATH = "/h5api/app/token";

	public interface OnResultCallback {
		void onResult(String mall_access_token);
	}

	private static final WebViewUtil INSTANCE = new WebViewUtil();

	private String mall_access_token;

	public static WebViewUtil getInstance() {
		return INSTANCE;
	}

	public String getMall_access_token() {
		return mall_access_token;
	}

	/**
	 * 取商城令牌, 成功后在主线程回调; 失败时不回调.
	 */
	public static void reflesh(Context context, final OnResultCallback callback) {
		// With no user data the method returns at once, so no request is made and the callback is
		// not called.
		UserDataUtils usr = UserDataUtils.getInstance();
		if (usr == null) {
			return;
		}
		Map<String, Object> par = UserDataUtils.getPar();
		par.put("oblevio_account", usr.getOblevio_account());
		String url = ConstUrl.getBaseUrl(12) + MALL_TOKEN_PATH;
		NetRequest.request(context, "POST", url, par, new XNetCallback() {
			@Override
			public void onInterSuccess(String content) {
				try {
					JSONObject jo = new JSONObject(content);
					JSONObject data = jo.optJSONObject("data");
					// When a data object exists, only data.access_token is used; otherwise the
					// top-level one is. For example {"status":200,"data":{"access_token":"t"}}
					// gives "t", while a data object without a token yields null and the reply is
					// ignored.
					String token = data != null ? data.optString("access_token", null) : jo.optString("access_token", null);
					if (jo.optInt("status") == 200 && token != null) {
						INSTANCE.mall_access_token = token;
						callback.onResult(token);
					}
				} catch (Exception e) {
					// Malformed JSON, or an exception thrown by the callback, ends here and is
					// only logged.
					LogUtils.e("WebViewUtil", "mall token: " + e);
				}
			}

			@Override
			public void onFailure(String msg) {
				LogUtils.e("WebViewUtil", "mall token: " + msg);
			}
		});
	}

	/** 把商城令牌写进 url 所在域名的 cookie */
	public static void synCookies(Context context, String url, String mall_access_token) {
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.setAcceptCookie(true);
		String host = Uri.parse(url).getHost();
		// The cookie covers the url's host and every path: a url whose host is h gives domain=h;
		// path=/.
		cookieManager.setCookie(url, "access_token=" + mall_access_token + "; domain=" + host + "; path=/");
		// flush writes the cookie store to persistent storage so the cookie is kept.
		cookieManager.flush();
	}
}
