/*
 * Sends GET requests with a progress dialog to paths built by ConstUrl.get(..., 6), each scoped by
 * the current shop_id. Each response phase is passed to the caller's NetCallBack through a wrapper
 * bound to the activity. In doInUI the wrapper runs the base NetCallBack handling before the
 * caller's handler.
 */
package cn.oblevio.shop.model;

import android.app.Activity;

import cn.oblevio.shop.constant.ConstUrl;
import cn.oblevio.shop.network.callback.NetCallBack;
import cn.oblevio.shop.utils.UserDataUtils;

import java.util.List;

import net.duohuo.dhroid.net.DhNet;
import net.duohuo.dhroid.net.Response;

public class CardInfoModel {

	/**
	 * Fetches the shop's card list filtered by flag. Both doInBackground and doInUI are forwarded
	 * to callBack.
	 */
	public static void queryCardList(DhNet dhNet, int flag, Activity activity, NetCallBack callBack) {
		String url = ConstUrl.get("/card/list", 6);
		dhNet.setUrl(url);
		dhNet.addParam("shop_id", UserDataUtils.getInstance().getShop_id());
		dhNet.addParam("flag", flag);
		// Unlike doInUI, this background hook does not call the superclass before forwarding.
		dhNet.doGetInDialog(new NetCallBack(activity) {
			@Override
			public void doInBackground(Response response) {
				callBack.doInBackground(response);

			}

			@Override
			public void doInUI(Response response, Integer transfer) {
				super.doInUI(response, transfer);
				callBack.doInUI(response, transfer);
			}
		});
	}

	public static void getOffMassageList(DhNet dhNet, List<Integer> list, Activity activity, NetCallBack callBack) {
		String url = ConstUrl.get("/massage/list", 6);
		dhNet.setUrl(url);
		dhNet.addParam("shop_id", UserDataUtils.getInstance().getShop_id());
		// Joins the ids with commas, e.g. [3, 7, 9] gives "3,7,9"; an empty list gives an empty
		// string, which is still sent as exclude_id_list.
		StringBuffer str = new StringBuffer();
		for (int i = 0; i < list.size(); i++) {
			if (i == 0) {
				str.append(list.get(i));
			} else {
				str.append("," + String.valueOf(list.get(i)));
			}
		}
		dhNet.addParam("exclude_id_list", str.toString());
		dhNet.doGetInDialog(new NetCallBack(activity) {
			@Override
			public void doInBackground(Response response) {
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
