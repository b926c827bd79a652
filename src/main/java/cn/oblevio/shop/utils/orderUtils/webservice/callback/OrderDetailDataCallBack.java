/*
 * Callback that receives an integer return code together with an OrderDetailEntity.
 */
package cn.oblevio.shop.utils.orderUtils.webservice.callback;

import cn.oblevio.shop.entity.OrderDetailEntity;

public interface OrderDetailDataCallBack {
    void onResult(int returnCode, OrderDetailEntity orderDetailEntity);
}
