/*
 * Three request helpers aimed at the WeChat host of the current environment. Each adds the
 * caller's params as given and passes both response phases to the caller's callback, each after
 * the base NetCallBack handling. isOpenWechat posts with a progress dialog, while the two list
 * queries are plain GETs without one.
 */
package cn.oblevio.shop.model;

import android.app.Activity;

import cn.oblevio.shop.constant.ConstEnvironment;
import cn.oblevio.shop.entity.environment.EnvironmentEntity;
import cn.oblevio.shop.network.callback.NetCallBack;

import java.util.Map;

import net.duohuo.dhroid.net.DhNet;
import net.duohuo.dhroid.net.Response;

public class WechatFansModel {

	public static void isOpenWechat(DhNet dhNet, Map<String, Object> params, Activity activity,
			NetCallBack callBack) {
		// The host is read on every call, so a change of environment applies to the next request.
		// ConstUrl.get is not used here and no shop_id is added, so callers must put any
		// identifiers in params.
		final EnvironmentEntity currentEnv = ConstEnvironment.getCurrentEnv();
		String url = currentEnv.getWechatHost() + "/wechat/apps/info";
		dhNet.setUrl(url);
		dhNet.addParams(params);
		// POST with a dialog, unlike the two GET list helpers below.
		dhNet.doPostInDialog(new NetCallBack(activity) {
			@Override
			public void doInBackground(Response response) {
				super.doInBackground(response);
				callBack.doInBackground(response);
			}

			@Override
			public void doInUI(Response response, Integer transfer) {
				super.doInUI(response, transfer);
				callBack.doInUI(response, transfer);
			}
		});
	}

	public static void getFansList(DhNet dhNet, Map<String, Object> params, Activity activity,
			NetCallBack callBack) {
		final EnvironmentEntity currentEnv = ConstEnvironment.getCurrentEnv();
		// Differs from getWechatUserList only in its path.
		String url = currentEnv.getWechatHost() + "/mp/user/fans/list";
		dhNet.setUrl(url);
		dhNet.addParams(params);
		dhNet.doGet(new NetCallBack(activity) {
			@Override
			public void doInBackground(Response response) {
				super.doInBackground(response);
				callBack.doInBackground(response);
			}

			@Override
			public void doInUI(Response response, Integer transfer) {
				super.doInUI(response, transfer);
				callBack.doInUI(response, transfer);
			}
		});
	}

	public static void getWechatUserList(DhNet dhNet, Map<String, Object> params, Activity activity,
			NetCallBack callBack) {
		final EnvironmentEntity currentEnv = ConstEnvironment.getCurrentEnv();
		// Same request pattern as getFansList, with the app user list path.
		String url = currentEnv.getWechatHost() + "/wechat/app/user/list";
		dhNet.setUrl(url);
		dhNet.addParams(params);
		dhNet.doGet(new NetCallBack(activity) {
			@Override
			public void doInBackground(Response response) {
				super.doInBackground(response);
				callBack.doInBackground(response);
			}

			@Override
			public void doInUI(Response response, Integer transfer) {
				super.doInUI(response, transfer);
				callBack.doInUI(response, transfer);
			}
		});
	}
}
