/*
 * Fetches a fixed set of shop settings by name in one POST and stores each setting's flag in
 * SharedPreferences under its own key. For the fee settings it also stores the value. Then it
 * reports the CUSTOMER_INFO_FEE_FUN flag to the listener. All of this runs in doInBackground, and
 * doInUI only runs the base handling. Nothing is cached and the listener is not called unless the
 * response succeeds, so earlier cached values stay until a later query succeeds.
 */
package cn.oblevio.shop.model;

import android.app.Activity;

import cn.oblevio.shop.constant.ConstUrl;
import cn.oblevio.shop.entity.workbench.SeparateInfo;
import cn.oblevio.shop.interfaces.card.FeeFunFlagListener;
import cn.oblevio.shop.network.callback.NetCallBack;
import cn.oblevio.shop.utils.JsonModelUtils;
import cn.oblevio.shop.utils.SharePreferencesUtils;
import cn.oblevio.shop.utils.UserDataUtils;

import net.duohuo.dhroid.net.DhNet;
import net.duohuo.dhroid.net.Response;

public class QueryIsOpenSeparateModel {
    public static void queryResult(DhNet dhNet, final Activity activity, final FeeFunFlagListener listenr) {
        final String  url= ConstUrl.get("/settings/query/by/name",6);
        dhNet.setUrl(url);
        UserDataUtils userDataUtils = UserDataUtils.getInstance();
        // If UserDataUtils.getInstance() returns null, no request is sent and the listener is
        // never called.
        if (userDataUtils != null) {
            dhNet.addParam("shop_id",userDataUtils.getShop_id());
            // tenant_id comes from the TENANTID preference and is -1 when that key is absent; the
            // cast expects an Integer to have been stored.
            dhNet.addParam("tenant_id", (Integer) SharePreferencesUtils.get(activity, "TENANTID", -1));
            // The names are sent as one comma-separated param_name_list. Each one matches a
            // SeparateInfo getter read below, so adding a setting needs both a name here and a put
            // there.
            StringBuffer str = new StringBuffer();
            str.append("CARD_PRESENT_SEPARATE_FLAG");
            str.append(",CUSTOMER_INFO_FEE_FUN");
            str.append(",SET_CUSTOMER_INFO_FEE_CARD");
            str.append(",SET_CUSTOMER_INFO_FEE_STORE_CARD");
            str.append(",SET_CUSTOMER_INFO_FEE_SPECIFIC_CARD");
            str.append(",SET_CUSTOMER_INFO_FEE_SPECIFIC_STORE_CARD");
            str.append(",SYS_CONSUMESMS");
            str.append(",STORE_CARD_BUY_CI_CARD");
            str.append(",STORE_CARD_CONSUME_OFF_CARD");
            str.append(",IS_AGENT_VERIFY_MOBILE_FLAG");//短信验证码
            dhNet.addParam("param_name_list",str.toString());
            dhNet.doPost(new NetCallBack(activity) {
                @Override
                public void doInBackground(Response response) {
                    super.doInBackground(response);
                    // On failure nothing is written and the listener is not told, so earlier
                    // cached values stay in place.
                    if(response.isSuccess()){
                        SeparateInfo separateInfo = JsonModelUtils.getEntityFrom(response.content, SeparateInfo.class);
                        SharePreferencesUtils utils = new SharePreferencesUtils(activity);
                        // Preference keys differ from the setting names, e.g. SYS_CONSUMESMS is
                        // stored as is_sms_open and STORE_CARD_CONSUME_OFF_CARD as
                        // buy_off_massage_flag; readers must use the stored keys.
                        utils.put("param_flag", separateInfo.getCARD_PRESENT_SEPARATE_FLAG().getParam_flag());
                        utils.put("fee_fun_flag", separateInfo.getCUSTOMER_INFO_FEE_FUN().getParam_flag());
                        utils.put("fee_card_flag", separateInfo.getSET_CUSTOMER_INFO_FEE_CARD().getParam_flag());
                        utils.put("store_card_flag", separateInfo.getSET_CUSTOMER_INFO_FEE_STORE_CARD().getParam_flag());
                        utils.put("specific_card_flag", separateInfo.getSET_CUSTOMER_INFO_FEE_SPECIFIC_CARD().getParam_flag());
                        utils.put("specific_store_card_flag", separateInfo.getSET_CUSTOMER_INFO_FEE_SPECIFIC_STORE_CARD().getParam_flag());

                        // Only the five fee-related settings also have their param_value stored.
                        utils.put("fee_fun_value", separateInfo.getCUSTOMER_INFO_FEE_FUN().getParam_value());
                        utils.put("fee_card_value", separateInfo.getSET_CUSTOMER_INFO_FEE_CARD().getParam_value());
                        utils.put("store_card_value", separateInfo.getSET_CUSTOMER_INFO_FEE_STORE_CARD().getParam_value());
                        utils.put("specific_card_value", separateInfo.getSET_CUSTOMER_INFO_FEE_SPECIFIC_CARD().getParam_value());
                        utils.put("specific_store_card_value", separateInfo.getSET_CUSTOMER_INFO_FEE_SPECIFIC_STORE_CARD().getParam_value());
                        utils.put("is_sms_open", separateInfo.getSYS_CONSUMESMS().getParam_flag());
                        utils.put("buy_ci_card_flag", separateInfo.getSTORE_CARD_BUY_CI_CARD().getParam_flag());
                        utils.put("buy_off_massage_flag", separateInfo.getSTORE_CARD_CONSUME_OFF_CARD().getParam_flag());
                        utils.put("is_agent_verify_mobile_flag",separateInfo.getIS_AGENT_VERIFY_MOBILE_FLAG().getParam_flag());

                        // The listener gets the same flag just stored under fee_fun_flag. It is
                        // called from doInBackground, not doInUI.
                        int flag = separateInfo.getCUSTOMER_INFO_FEE_FUN().getParam_flag();
                        listenr.hasFeeFunFlag(flag);
                    }

                }
                @Override
                public void doInUI(Response response, Integer transfer) {
                    super.doInUI(response, transfer);
                }
            });
        }
    }

}
