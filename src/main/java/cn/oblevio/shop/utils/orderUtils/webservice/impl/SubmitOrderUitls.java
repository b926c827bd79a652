/*
 * Wraps three POST requests keyed by shop id: two fetch a main order id, and one fetches the
 * current stream number and returns it incremented. Each builds its parameters from
 * UserDataUtils.getPar(), adds shop_id, and sends them through a DhNet from BaseActivity.getDhNet
 * with doPostInDialog. Results are handled in NetCallBack.doInUI after the base handling runs.
 * getString does the increment on the digit text while keeping leading zeros.
 */
package cn.oblevio.shop.utils.orderUtils.webservice.impl;

import android.content.Context;
import android.widget.Toast;

import cn.oblevio.shop.activity.base.BaseActivity;
import cn.oblevio.shop.constant.ConstUrl;
import cn.oblevio.shop.network.callback.NetCallBack;
import cn.oblevio.shop.utils.UserDataUtils;

import java.math.BigDecimal;
import java.util.Map;

import net.duohuo.dhroid.net.DhNet;
import net.duohuo.dhroid.net.JSONUtil;
import net.duohuo.dhroid.net.Response;

public class SubmitOrderUitls {

    /**
     * 一种订单号
     */
    public static void getMainOrderIdInterface(final Context context, int shop_id, final GetMainOrderIdInterfaceCallBack callback) {
        Map<String, Object> par = UserDataUtils.getPar();
        par.put("shop_id", shop_id);
        DhNet dhNet = BaseActivity.getDhNet(context, ConstUrl.get("/get/mainorderid", 6), par);
        dhNet.doPostInDialog(new NetCallBack(context) {
            @Override
            public void doInUI(Response response, Integer transfer) {
                super.doInUI(response, transfer);
                if (response.isSuccess()) {
                    // A null callback discards the id; a failed response only shows the server
                    // message as a toast and never reaches the callback.
                    if (callback != null) {
                        // trim runs first, then every double quote is removed wherever it sits,
                        // e.g. a body of "A1001" with a trailing newline becomes A1001.
                        String contentstr = response.content.trim().replaceAll("\"", "");
                        callback.onResult(contentstr);
                    }
                } else {
                    Toast.makeText(context, response.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }


    /**
     * 一种订单号(美容下单)
     */
    public static void getMainOrderIdInterfaceForMeiRong(final Context context, int shop_id, final GetMainOrderIdInterfaceCallBack callback) {
        Map<String, Object> par = UserDataUtils.getPar();
        par.put("shop_id", shop_id);
        // Same request with a different ConstUrl.get argument. Here a failure shows a toast and
        // callback is never called.
        DhNet dhNet = BaseActivity.getDhNet(context, ConstUrl.get("/get/mainorderid", 1), par);
        dhNet.doPostInDialog(new NetCallBack(context) {
            @Override
            public void doInUI(Response response, Integer transfer) {
                super.doInUI(response, transfer);
                if (response.isSuccess()) {
                    if (callback != null) {
                        String contentstr = response.content.trim().replaceAll("\"", "");
                        callback.onResult(contentstr);
                    }
                } else {
                    Toast.makeText(context, response.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }


    public static void getStreamNo(final Context context, int shop_id, final CallBack callBack) {
        Map<String, Object> par = UserDataUtils.getPar();
        par.put("shop_id", shop_id);
        DhNet dhNet = BaseActivity.getDhNet(context, ConstUrl.get("/main/order/get/streamno", 6), par);
        dhNet.doPostInDialog(new NetCallBack(context) {
            @Override
            public void doInUI(Response response, Integer transfer) {
                super.doInUI(response, transfer);
                if (response.isSuccess()) {
                    if (callBack != null) {
                        // stream_no is read as a string so its leading zeros survive into
                        // getString.
                        String stream_no = JSONUtil.getString(response.jSONObj(), "stream_no");
                        int is_enable = JSONUtil.getInt(response.jSONObj(), "is_enable");
                        stream_no = getString(stream_no);
                        callBack.onResult(is_enable, stream_no);
                    }
                } else if (callBack != null) {
                    callBack.onResult(0, "");
                }
            }
        });
    }

    /**
     * 流水号加一，并保留原有的前导零（总长度不超过20位）
     */
    public static String getString(String stream_no) {
        // Works on the text so that leading zeros, which BigDecimal drops, can be restored
        // afterwards.
        char[] chars = stream_no.toCharArray();

        // Counts only the run of zeros at the start; for an all-zero input such as 000 every char
        // counts, giving 0001.
        int maxZero = 0;
        for (char aChar : chars) {
            if ('0' == aChar) {
                maxZero++;
            } else {
                break;
            }
        }

        BigDecimal content1 = new BigDecimal(stream_no);
        BigDecimal add = content1.add(new BigDecimal(1));

        // A carry can lengthen the digits, e.g. 0099 keeps two zeros and becomes 00100, one
        // character longer than the input.
        String string = add.toString();

        // Drops only one zero, e.g. eighteen zeros then 99 (20 chars) gives 100 with seventeen
        // zeros (20 chars); an input with no leading zeros keeps every digit of the sum.
        if (string.length() + maxZero > 20) {
            maxZero = maxZero - 1;
        }
        for (int i = 0; i < maxZero; i++) {
            string = "0" + string;
        }
        return string;
    }

    /**
     * code carries is_enable on success and 0 on failure; stream_no is the incremented value or an
     * empty string.
     */
    public interface CallBack {
        void onResult(int code, String stream_no);
    }

    /**
     * Receives the response body after trimming and quote removal.
     */
    public interface GetMainOrderIdInterfaceCallBack {
        void onResult(String main_order_id);
    }
}
