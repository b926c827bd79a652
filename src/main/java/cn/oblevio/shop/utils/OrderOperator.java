/*
 * Sends order actions for the current shop to the server and reports the outcome through CallBack.
 * When the record's SMS flag is 1, startService first asks for an order code in
 * PayPassInputDialog, then posts the start request. revokeMainOrder posts a close request for a
 * main order. Each request goes through DhNet's in-dialog post, and the handler maps the known
 * response codes to onSuccess or to a fixed failure message.
 */
package cn.oblevio.shop.utils;

import android.content.Context;
import android.view.View;

import cn.oblevio.shop.activity.base.BaseActivity;
import cn.oblevio.shop.constant.ConstUrl;
import cn.oblevio.shop.entity.StaffMainRecordBean;
import cn.oblevio.shop.entity.StaffRecordBean;
import cn.oblevio.shop.network.callback.NetCallBack;
import cn.oblevio.shop.view.dialog.PayPassInputDialog;

import java.util.HashMap;
import java.util.Map;

import net.duohuo.dhroid.net.DhNet;
import net.duohuo.dhroid.net.Response;

public class OrderOperator {

    /**
     * Created on the first call to getInstance and reused after that; the class keeps no other
     * state.
     */
    private static OrderOperator operator;

    private OrderOperator() {

    }

    public static OrderOperator getInstance() {
        if (null == operator) {
            operator = new OrderOperator();
        }
        return operator;
    }

    /**
     * With smsFlag 1, the request is sent only after the user confirms the dialog, and cancelling
     * sends nothing and calls no callback. Any other flag sends the request at once with a null
     * order code.
     */
    public void startService(Context context, final StaffRecordBean recordBean, CallBack callBack) {
        if (recordBean.getSmsFlag() == 1) {
            final PayPassInputDialog dialog = new PayPassInputDialog(context, true);
            dialog.setPositiveListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The entered code is read before the dialog is dismissed, then passed on as
                    // order_sms.
                    String orderSms = dialog.getPasswdStr();
                    dialog.dismiss();
                    doStartService(context, recordBean, orderSms, callBack);
                }
            });
            dialog.setNegativeListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        } else {
            doStartService(context, recordBean, null, callBack);
        }
    }

    private void doStartService(final Context context, StaffRecordBean recordBean, final String orderSms, final CallBack callBack) {
        String url = ConstUrl.get("/custom/order/start", 6);
        Map<String, Object> par = new HashMap<>();
        par.put("order_id", recordBean.getOrderId());
        // The shop id comes from UserDataUtils, so the request applies to whichever shop is stored
        // there when it is sent.
        par.put("shop_id", UserDataUtils.getInstance().getShop_id());
        par.put("order_accesstoken", recordBean.getOrderAccesstoken());
        par.put("order_sms", orderSms);
        DhNet dhNet = BaseActivity.getDhNet(context, url, par);
        // Code 200 calls onSuccess, and 400, 401, 403 and 405 each call onFailure with their own
        // message. Any other code reaches neither method. A null callBack is allowed and is
        // skipped.
        dhNet.doPostInDialog(new NetCallBack(context) {
            @Override
            public void doInUI(Response response, Integer transfer) {
                super.doInUI(response, transfer);
                switch (response.getCode()) {
                    case 200:
                        if (callBack != null) {
                            callBack.onSuccess();
                        }
                        break;
                    case 400:
                        if (callBack != null) {
                            callBack.onFailure("开始服务失败");
                        }
                        break;
                    case 401:
                        if (callBack != null) {
                            callBack.onFailure("订单校验码校验失败");
                        }
                        break;
                    case 403:
                        if (callBack != null) {
                            callBack.onFailure("订单状态不正确");
                        }
                        break;
                    case 405:
                        if (callBack != null) {
                            callBack.onFailure("订单支付校验码错误");
                        }
                        break;
                }
            }
        });
    }

    /**
     * Closes the main order identified by mainBean for the current shop. Code 200 means success,
     * and 400, 401 and 403 give failure messages. Other codes call nothing on callback, which may
     * be null.
     */
    public void revokeMainOrder(final Context context, final StaffMainRecordBean mainBean, final CallBack callback) {

        String url = ConstUrl.get("/main/order/close", 6);
        Map<String, Object> par = new HashMap<>();
        par.put("main_order_id", mainBean.getMainOrderId());
        par.put("shop_id", UserDataUtils.getInstance().getShop_id());
        DhNet dhNet = BaseActivity.getDhNet(context, url, par);
        dhNet.doPostInDialog(new NetCallBack(context) {
            @Override
            public void doInUI(Response response, Integer transfer) {
                super.doInUI(response, transfer);
                switch (response.getCode()) {
                    case 200:
                        if (callback != null) {
                            callback.onSuccess();
                        }
                        break;
                    case 400:
                        if (callback != null) {
                            callback.onFailure("撤销失败");
                        }
                        break;
                    case 401:
                        if (callback != null) {
                            callback.onFailure("订单校验码校验失败");
                        }
                        break;
                    case 403:
                        if (callback != null) {
                            callback.onFailure("该订单不允许撤销");
                        }
                        break;
                }
            }
        });
    }

    /**
     * Receives the result of one request: onSuccess for code 200, or onFailure with a user-facing
     * message for the handled error codes.
     */
    public interface CallBack {
        void onFailure(String msg);

        void onSuccess();
    }

}
