/*
 * Reads the shop's SMS account with a GET and stores the combined balance and billingFlag in
 * SharedPreferences. Nothing is passed back to the caller, so the results can only be read from
 * the sms_balance and billingFlag preferences after the request finishes.
 */
package cn.oblevio.shop.model;

import android.app.Activity;

import cn.oblevio.shop.constant.ConstUrl;
import cn.oblevio.shop.network.callback.NetCallBack;
import cn.oblevio.shop.utils.SharePreferencesUtils;
import cn.oblevio.shop.utils.UserDataUtils;

import net.duohuo.dhroid.net.DhNet;
import net.duohuo.dhroid.net.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class QueryMsgFeeModel {
    public static void queryResult(DhNet dhNet, final Activity activity) {
        UserDataUtils userDataUtils = UserDataUtils.getInstance();
        // The shop id goes into the path rather than into a query parameter.
        final String url = ConstUrl.get("/smsctl/" + userDataUtils.getShop_id() + "/account", 6);
        dhNet.setUrl(url);
        dhNet.doGet(new NetCallBack(activity) {
            @Override
            public void doInBackground(Response response) {
                super.doInBackground(response);
               if(response.isSuccess()){
                    try {
                        JSONObject job = response.jSONObj();
                        int billingFlag = job.getInt("billingFlag");
                        JSONObject accountBalance = job.getJSONObject("accountBalance");
                        float cashBalance = (float) accountBalance.getDouble("cashBalance");
                        float giveBalance = (float) accountBalance.getDouble("giveBalance");
                        // The stored balance is cashBalance plus giveBalance as a float, e.g. 12.5
                        // and 3.0 give 15.5.
                        float total = cashBalance + giveBalance;
                        SharePreferencesUtils utils = new SharePreferencesUtils(activity);
                        utils.put("sms_balance",total);
                        utils.put("billingFlag",billingFlag);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void doInUI(Response response, Integer transfer) {
                super.doInUI(response, transfer);
            }
        });
    }

}
