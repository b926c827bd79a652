/*
 * Sends a GET for one customer's card, scoped by shop_id, custom_id and card_id. Both response
 * phases go to the caller's callback, each after the base NetCallBack handling.
 */
package cn.oblevio.shop.model;

import android.app.Activity;

import cn.oblevio.shop.constant.ConstUrl;
import cn.oblevio.shop.network.callback.NetCallBack;
import cn.oblevio.shop.utils.UserDataUtils;

import net.duohuo.dhroid.net.DhNet;
import net.duohuo.dhroid.net.Response;

public class StopCardSmsFlagModel {

	public static void queryResult(DhNet dhNet, int custom_id, int card_id, Activity activity, NetCallBack callBack) {
		String url = ConstUrl.get("/custom/card/stop/sms/flag", 6);
		dhNet.setUrl(url);
		dhNet.addParam("shop_id", UserDataUtils.getInstance().getShop_id());
		dhNet.addParam("custom_id", custom_id);
		dhNet.addParam("card_id", card_id);
		// Uses doGet, so unlike CardInfoModel's queries no progress dialog is shown.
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
