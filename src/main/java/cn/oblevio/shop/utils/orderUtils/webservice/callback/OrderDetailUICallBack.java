/*
 * Callback that receives a View, nowButton, and a boolean success flag.
 */
package cn.oblevio.shop.utils.orderUtils.webservice.callback;

import android.view.View;

public interface OrderDetailUICallBack {
    void onResult(View nowButton, boolean isSuccess);
}
